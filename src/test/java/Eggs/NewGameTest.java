/*
 * Follows a new game through states 20, 30 and 40, then walks the kitty with held keys until it
 * stops at x -10 on one side and 82 on the other. A second test presses and releases another key
 * while one is held. The held key must keep moving the kitty.
 */
package Eggs;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NewGameTest extends Phone {

    @Test
    public void walksInThenPlaysAndTheKittyWalksToItsLimits() {
        startToMenu();
        choose(0);
        waitFor(() -> game.gameState == 20);
        assertEquals(game, current());
        waitFor(() -> game.gameState == 30);
        waitFor(() -> game.gameState == 40);
        // No egg is thrown while the kitty walks.
        withGameStopped(() -> game.phaseTimer = 0);
        // Read after the thread restarts, so the wait compares against where the walk began.
        int startX = game.kittyX;
        hold(52);
        waitFor(() -> game.kittyX < startX);
        assertWalksTo(-10, 52);
        hold(54);
        waitFor(() -> game.kittyX > -10);
        assertWalksTo(82, 54);
    }

    @Test
    public void releasingAFireKeyKeepsTheOtherHeldKeys() {
        startPlaying();
        withGameStopped(() -> {
            game.phaseTimer = 0;
            game.kittyX = 60;
        });
        hold(52);
        press(53);
        // Taken after key 53 was pressed and released, so the wait shows that held key 52 still
        // moves the kitty left.
        int kittyX = game.kittyX;
        waitFor(() -> game.kittyX < kittyX);
        release(52);
        // Holding the right soft key during play ends the MIDlet, which SaveTest also expects.
        hold(RIGHT_SOFT);
        waitFor(this::ended);
    }

    /** Holds the key until the kitty stands still, at the limit. */
    private void assertWalksTo(int limit, int key) {
        // Three seconds of holding must carry the kitty all the way to the limit, so a slower walk
        // fails this assert.
        sleep(3000);
        assertEquals(limit, game.kittyX);
        release(key);
    }
}
