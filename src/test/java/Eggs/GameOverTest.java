/*
 * Plays to a game over by setting up, with the game thread stopped, one egg whose loss ends the
 * game, and then reads the first record of the store "Egg". A first game sets the high score to
 * 12. A second, lower game leaves both the record and the high score as they were.
 */
package Eggs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GameOverTest extends Phone {

    /** Plays until the last life is lost with the score, then reads the record store "Egg". */
    private String loseLastLifeWith(int score) {
        // All egg fields are written while no frame runs. eggsLeft 0 makes this egg's loss the
        // last one.
        withGameStopped(() -> {
            game.eggsLeft = 0;
            game.score = score;
            game.eggCount = 1;
            game.eggKind[0] = 0;
            game.eggY[0] = 120;
            game.eggState[0] = 19;
        });
        // The record is read only after state 60 is reached, so the save must be done by then.
        waitFor(() -> game.gameState == 60);
        return new StringRecordStore("Egg").readString();
    }

    @Test
    public void lastEggMissedEndsTheGameAndKeepsANewHighScore() {
        startPlaying();
        assertEquals("12/true/false/**************************", loseLastLifeWith(12));
        assertTrue(game.newHighScore);
        assertEquals(12, game.highScore);
        press(52);
        waitFor(() -> game.gameState == 10);
        waitForScreen("Menu");
        choose(0);
        waitFor(() -> game.gameState == 40);
        // Score 11 is below the stored 12, so the record still begins with 12 and newHighScore
        // turns false.
        assertEquals("12/true/false/**************************", loseLastLifeWith(11));
        assertFalse(game.newHighScore);
        assertEquals(12, game.highScore);
    }
}
