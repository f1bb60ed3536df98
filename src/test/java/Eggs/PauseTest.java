/*
 * Pauses play with the left soft key and checks three things. State 100 freezes phaseTimer, Resume
 * returns to state 40 with the kitty where it was, and the second item leads to state 10 and then
 * the main menu.
 */
package Eggs;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PauseTest extends Phone {

    @Test
    public void leftSoftKeyPausesResumeGoesOnAndBackToTitleLeadsToTheMenu() {
        startPlaying();
        withGameStopped(() -> game.phaseTimer = 0);
        press(LEFT_SOFT);
        waitForScreen("Paused");
        assertEquals(100, game.gameState);
        int kittyX = game.kittyX;
        int phaseTimer = game.phaseTimer;
        // 300 ms spans several 100 ms frames, so an unchanged phaseTimer shows that frames stop
        // while paused.
        sleep(300);
        assertEquals(phaseTimer, game.phaseTimer);
        choose(0);
        waitFor(() -> current() == game);
        assertEquals(40, game.gameState);
        assertEquals(kittyX, game.kittyX);
        press(LEFT_SOFT);
        waitForScreen("Paused");
        choose(1);
        waitFor(() -> current() == game);
        assertEquals(10, game.gameState);
        waitForScreen("Menu");
    }
}
