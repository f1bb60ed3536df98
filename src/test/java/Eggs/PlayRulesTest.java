/*
 * Checks play rules by writing eggs straight into the game's parallel egg arrays while the game
 * thread is stopped, then waiting for frames to catch, drop or remove them. Each test begins with
 * phaseTimer 0, so no thrown egg mixes with the placed ones. Kind 0 eggs cost a life when missed.
 * Kinds 1 to 5 act as items whose effects on lives, speed, score and the quota are checked one
 * catch at a time.
 */
package Eggs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PlayRulesTest extends Phone {

    /**
     * Eggs placed at x 120 are never caught in these tests. They fall or leave without reaching
     * the kitty.
     */
    private static final int FAR = 120;

    /**
     * Starts play with no egg thrown for the next ten seconds.
     */
    private void startQuietPlay() {
        startPlaying();
        withGameStopped(() -> game.phaseTimer = 0);
    }

    /** Puts an egg of the kind, standing still at x and y, into the next slot. */
    private void egg(int kind, int x, int y) {
        // The post-increment takes slot eggCount and raises the count, so eggs fill slots 0, 1 and
        // so on in call order. eggX holds x shifted left by 4, so x 30 is stored as 480. Velocity
        // and acceleration 0 keep the egg still until the game changes them.
        int slot = game.eggCount++;
        game.eggKind[slot] = (byte) kind;
        game.eggState[slot] = 0;
        game.eggX[slot] = x << 4;
        game.eggY[slot] = y;
        game.eggVelocity[slot] = 0;
        game.eggAccel[slot] = 0;
    }

    /** Puts an egg of the kind into the kitty's catch box and waits until it is caught. */
    private void catchEgg(int kind) {
        // The wait for eggCount 0 holds only while no other egg is in play, which quiet play
        // arranges.
        withGameStopped(() -> egg(kind, game.kittyX + 10, 100));
        waitFor(() -> game.eggCount == 0);
    }

    @Test
    public void caughtEggAddsLevelPlusOneAndCountsTowardTheQuota() {
        startQuietPlay();
        // At levelIndex 2 one egg scores 3, the level plus one. eggsLeft staying 3 shows that a
        // catch costs no life.
        withGameStopped(() -> game.levelIndex = 2);
        catchEgg(0);
        assertEquals(3, game.score);
        assertEquals(1, game.eggsCollected);
        assertEquals(3, game.eggsLeft);
    }

    @Test
    public void itemsDoWhatTheirKindSays() {
        startQuietPlay();
        // Kind 1 lowers eggsLeft from 3 to 2. Kind 2 sets moveStep 8 and brings the score to 5.
        // Kind 3 sets moveStep 2. Once powerTimer runs out, moveStep returns to 4.
        catchEgg(1);
        assertEquals(2, game.eggsLeft);
        catchEgg(2);
        assertEquals(8, game.moveStep);
        assertEquals(5, game.score);
        catchEgg(3);
        assertEquals(2, game.moveStep);
        withGameStopped(() -> game.powerTimer = 2);
        waitFor(() -> game.moveStep == 4);
        // Each kind 4 catch adds a life: 2 becomes 3, and after two more catches eggsLeft is 4.
        catchEgg(4);
        assertEquals(3, game.eggsLeft);
        catchEgg(4);
        catchEgg(4);
        assertEquals(4, game.eggsLeft);
        assertEquals(10 + 5 + 5 + 25, game.score);
        // After this catch eggsCollected is 2 and play stays in state 40, so the quota is not yet
        // met.
        catchEgg(5);
        assertEquals(2, game.eggsCollected);
        assertEquals(40, game.gameState);
    }

    @Test
    public void missedEggCostsALifeAndMissedItemDoesNot() {
        startQuietPlay();
        // A kind 1 egg at y 111 leaves without costing a life. A kind 0 egg at the same spot first
        // reaches eggState 1 with messageKind 2, then costs one life when it is removed.
        withGameStopped(() -> egg(1, FAR, 111));
        waitFor(() -> game.eggCount == 0);
        assertEquals(3, game.eggsLeft);
        withGameStopped(() -> egg(0, FAR, 111));
        waitFor(() -> game.eggState[0] == 1);
        assertEquals(2, game.messageKind);
        waitFor(() -> game.eggCount == 0);
        assertEquals(2, game.eggsLeft);
    }

    @Test
    public void removedEggIsJudgedByItsOwnKindNotByTheEggMovedIntoItsSlot() {
        startQuietPlay();
        // Slot 0 is caught while slot 1, pushed by negative acceleration, is still in play. Score
        // 1 and eggsLeft 3 show that the catch was scored as the kind 0 egg, not as the item moved
        // into its slot.
        withGameStopped(() -> {
            egg(0, game.kittyX + 10, 100);
            egg(1, FAR, 40);
            game.eggAccel[1] = -40;
        });
        waitFor(() -> game.eggCount == 1);
        assertEquals(1, game.score);
        assertEquals(3, game.eggsLeft);
        withGameStopped(() -> {
            // Resetting eggCount drops the leftover egg, so egg() refills from slot 0. Slot 0 then
            // uses eggState 19, as GameOverTest does, to be removed as a loss while a kind 2 item
            // takes its place.
            game.eggCount = 0;
            egg(0, FAR, 120);
            game.eggState[0] = 19;
            egg(2, FAR, 40);
            game.eggAccel[1] = -40;
        });
        waitFor(() -> game.eggCount == 1);
        assertEquals(2, game.eggsLeft);
    }

    /**
     * A landed egg moved into the slot of a caught or removed egg keeps counting where it was: it
     * does not land again, which would start the lost-egg delay of phaseTimer 310 once more.
     */
    @Test
    public void landedEggMovedIntoAnotherSlotDoesNotLandAgain() {
        startQuietPlay();
        // Slot 0 is caught, and the landed egg in slot 1 moves into slot 0. A phaseTimer under 100
        // afterwards shows it did not land again.
        withGameStopped(() -> {
            egg(0, game.kittyX + 10, 100);
            egg(0, FAR, 120);
            game.eggState[1] = 5;
        });
        waitFor(() -> game.eggCount == 0);
        assertTrue(game.phaseTimer < 100);
        // Now slot 0 is a landed kind 2 item and slot 1 a landed kind 0 egg. eggsLeft ends at 1
        // because each of the two landed kind 0 eggs costs one of the 3 lives, and the item costs
        // none.
        withGameStopped(() -> {
            game.phaseTimer = 0;
            egg(2, FAR, 120);
            game.eggState[0] = 1;
            egg(0, FAR, 120);
            game.eggState[1] = 5;
        });
        waitFor(() -> game.eggCount == 0);
        assertTrue(game.phaseTimer < 100);
        assertEquals(1, game.eggsLeft);
    }

    @Test
    public void meetingTheQuotaClearsTheLevel() {
        startQuietPlay();
        // Three collected plus this catch meet the quota and give state 50. The next level then
        // needs 5 eggs.
        withGameStopped(() -> game.eggsCollected = 3);
        catchEgg(0);
        assertEquals(50, game.gameState);
        assertEquals(5, game.eggsNeeded);
        waitFor(() -> game.gameState == 30);
        assertEquals(1 + 4 * 2, game.score);
        assertEquals(1, game.levelIndex);
        assertEquals(0, game.eggsCollected);
        waitFor(() -> game.gameState == 40);
        // With eggsNeeded set to 8, the eighth egg gives state 50 and eggsNeeded is still 8 at
        // that point.
        withGameStopped(() -> {
            game.phaseTimer = 0;
            game.eggsNeeded = 8;
            game.eggsCollected = 7;
        });
        catchEgg(0);
        assertEquals(50, game.gameState);
        assertEquals(8, game.eggsNeeded);
    }
}
