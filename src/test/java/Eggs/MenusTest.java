/*
 * Walks the title menus with soft keys and list selection, checking each screen by its title.
 * Along the way it checks the sound flag, the high-score text and the item counts of the
 * Instructions and About forms. Each test starts at the main menu. Phone moves the list selection
 * one key press at a time before the choosing key.
 */
package Eggs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

public class MenusTest extends Phone {

    @Test
    public void soundOffAndOnSetTheSoundFlagAndBackLeadsToTheMainMenu() {
        startToMenu();
        choose(1);
        waitForScreen("Settings");
        choose(0);
        waitForScreen("Sound");
        // In the Sound list, item 1 turns sound off and item 0 turns it on, as the asserts after
        // each choice show.
        choose(1);
        waitForScreen("Settings");
        assertFalse(game.soundOn);
        choose(0);
        waitForScreen("Sound");
        choose(0);
        waitForScreen("Settings");
        assertTrue(game.soundOn);
        press(LEFT_SOFT);
        waitForScreen("Menu");
    }

    @Test
    public void highScoresShowTheTopScoreTimesTen() {
        startToMenu();
        // Set before the High scores screen is built, so its text shows 37 times ten.
        game.highScore = 37;
        choose(2);
        waitForScreen("High scores");
        assertEquals("Top score: 370", text());
        press(LEFT_SOFT);
        waitForScreen("Menu");
    }

    @Test
    public void instructionsAndAboutGoBackToTheMainMenu() {
        startToMenu();
        choose(3);
        waitForScreen("Instructions");
        // The Instructions form holds one item and About holds seven, so a change to either layout
        // fails here.
        assertEquals(1, ((Form) current()).size());
        press(LEFT_SOFT);
        waitForScreen("Menu");
        choose(4);
        waitForScreen("About");
        assertEquals(7, ((Form) current()).size());
        press(LEFT_SOFT);
        waitForScreen("Menu");
    }

    @Test
    public void theSelectKeyChoosesOnEveryMenuAsTheSelectSoftKeyDoes() {
        startToMenu();
        // Each choice passes SELECT in place of the right soft key that choose(int) presses.
        choose(1, SELECT);
        waitForScreen("Settings");
        choose(0, SELECT);
        waitForScreen("Sound");
        choose(1, SELECT);
        waitForScreen("Settings");
        assertFalse(game.soundOn);
        press(LEFT_SOFT);
        waitForScreen("Menu");
        choose(0, SELECT);
        waitFor(() -> game.gameState == 40);
        // During play the left soft key opens the Paused list, and its item 0 returns to the
        // canvas with state 40 unchanged.
        press(LEFT_SOFT);
        waitForScreen("Paused");
        choose(0, SELECT);
        waitFor(() -> current() == game);
        assertEquals(40, game.gameState);
    }

    private String text() {
        return ((StringItem) ((Form) current()).get(0)).getText();
    }
}
