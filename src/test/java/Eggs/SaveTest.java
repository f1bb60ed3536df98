/*
 * Checks that each of three ways out saves the high score and sound flag for the next start. Those
 * ways are the Exit game item, the left soft key on the menu and the right soft key during play.
 * It also checks that a record that cannot be read falls back to defaults while the game still
 * reaches its main menu.
 */
package Eggs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The record store "Egg" lives in files under a new home folder, so that the next start reads what
 * the last one saved.
 */
public class SaveTest extends Phone {

    @Rule
    public TemporaryFolder home = new TemporaryFolder();

    @Before
    public void useNewHome() {
        // Runs before each test, so every start reads and writes the store under that test's own
        // empty folder.
        System.setProperty("user.home", home.getRoot().getPath());
    }

    private void startWithFiles() {
        startToMenu("--rms", "file");
    }

    /** Sets what the exit must save, with the game on its main menu. */
    private void setHighScoreAndSoundOff(int highScore) {
        startWithFiles();
        // Written straight into the canvas fields while the menu shows, so the next start must
        // read these values and not defaults.
        game.highScore = highScore;
        game.soundOn = false;
    }

    private void assertNextStartReads(int highScore, boolean soundOn) {
        waitFor(this::ended);
        startWithFiles();
        assertEquals(highScore, game.highScore);
        assertEquals(soundOn, game.soundOn);
    }

    @Test
    public void exitGameItemSavesAndEnds() {
        setHighScoreAndSoundOff(9);
        choose(5);
        assertNextStartReads(9, false);
    }

    @Test
    public void exitSoftKeyOnTheMenuSavesAndEnds() {
        setHighScoreAndSoundOff(8);
        press(LEFT_SOFT);
        assertNextStartReads(8, false);
    }

    @Test
    public void rightSoftKeyDuringPlaySavesAndEnds() {
        setHighScoreAndSoundOff(7);
        choose(0);
        waitFor(() -> game.gameState == 40);
        press(RIGHT_SOFT);
        assertNextStartReads(7, false);
    }

    @Test
    public void damagedRecordFallsBackAndTheGameStillStarts() {
        startWithFiles();
        // Replaces the last record with one whose first field is not a number. The next start must
        // fall back to high score 0, sound on and vibration off.
        new StringRecordStore("Egg").updateLastString("x/false/true/");
        midlet.exitApp();
        assertNextStartReads(0, true);
        assertFalse(game.vibeOn);
        assertTrue(current() instanceof MainMenu);
    }
}
