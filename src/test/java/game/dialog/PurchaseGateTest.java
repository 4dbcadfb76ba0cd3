/*
 * Drives the purchase gate in two ways while reading the box's private state through reflection as
 * its request thread runs. The first test boots to the title, starts a new game and walks through
 * the village and map 2 into the gate's purchase state. There, the unpaid answer leaves the box in
 * its retry state, a retry gets the same answer, and cancel returns to the title with map 0
 * loaded. The second test opens an ActivationBox directly with PaidBilling installed and checks
 * that the box completes in its PROCESS state.
 */
package game.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import engine.kit.core.display.ScreenMetrics;
import engine.kit.core.display.StatusChecker;
import engine.kit.core.input.BattleConstants;
import game.GameController;
import game.GameInfo;
import platform.billing.PaidBilling;
import testutil.Emu;
import testutil.Game;

/**
 * The purchase gate of map 1_1: closed on the billing stand-in's unpaid answer, open only on a
 * paid answer that a test sets.
 */
public class PurchaseGateTest {
    /**
     * Byte codes compared against the box's private state field and the game state; they must
     * match the values those classes use.
     */
    private static final byte PURCHASE = 23;
    private static final byte WAITING = 3;
    private static final byte PROCESS = 4;
    private static final byte ASKRETRY = 5;

    private static byte state(MessageBox box) {
        // Reads the private state field by reflection and unboxes the Byte.
        return ((Byte) Game.get(MessageBox.class, box, "state")).byteValue();
    }

    /** Waits until the box's request thread has answered, stepping the game if there is one. */
    private static void awaitAnswer(MessageBox box, Game game) throws InterruptedException {
        // Polls at most 500 times, 20 ms apart (about 10 seconds), while the state stays WAITING;
        // when there is a game, it steps one frame per poll.
        for (int i = 0; i < 500 && state(box) == WAITING; i++) {
            Thread.sleep(20);
            if (game != null) {
                game.step(1);
            }
        }
        assertTrue("the request never answered", state(box) != WAITING);
    }

    @Test
    public void unpaidAnswerKeepsMap11ClosedAndCancelReturnsToTheTitle() throws Exception {
        Game game = Game.bootToTitle();
        byte mode = GameInfo.state;
        // Sets GameInfo.state to 3 for this test; the finally block restores the old value so
        // other tests see it unchanged.
        GameInfo.state = 3;
        try {
            // The gate is the dialog manager's box, and it must start incomplete.
            MessageBox gate = DialogManager.getInstance().getDialog();
            assertFalse(gate.isComplete());
            // A new game starts on map 1_1 with no gate; the village's warp pad leads to the
            // field, whose pad leads back to map 1_1 through the gate.
            game.selectTitleItem(0);
            game.enterMap();
            Game.player().setPositions(440, 350);
            game.hold(Game.DOWN, 6);
            game.enterMap();
            assertEquals(2, GameController.getInstance().mapId);
            game.hold(Game.LEFT, 8);
            game.stepUntilState(PURCHASE, 30);
            // Two OK presses on the purchase screen send the request.
            game.key(Game.SOFT_LEFT);
            game.key(Game.SOFT_LEFT);
            awaitAnswer(gate, game);
            assertFalse(gate.isComplete());
            assertEquals("unpaid offers a retry, not the success text", ASKRETRY, state(gate));
            // OK on the retry prompt sends the request again.
            game.key(Game.SOFT_LEFT);
            awaitAnswer(gate, game);
            assertEquals("the retry is refused too", ASKRETRY, state(gate));
            assertEquals(PURCHASE, game.state());
            // Cancel from the retry state leaves the purchase screen for the title.
            game.key(Game.SOFT_RIGHT);
            assertFalse(gate.isComplete());
            assertEquals(Game.TITLE, game.state());
            assertEquals("map 1_1 stays closed", 0, GameController.getInstance().mapId);
        } finally {
            GameInfo.state = mode;
        }
    }

    @Test
    public void onlyATestSetPaidAnswerConfirmsThePurchase() throws Exception {
        Emu.init();
        ScreenMetrics.setSize(240, 320, false);
        // Installs a billing service whose charge returns true; the finally block restores the
        // default so later tests get the unpaid answer.
        PaidBilling.install();
        try {
            MessageBox box = new ActivationBox();
            box.open(240, 320, false);
            box.showFirst();
            // Each of the two frames runs a SOFT_LEFT press and release, a tick and endFrame,
            // matching the two OK presses of the first test.
            for (int i = 0; i < 2; i++) {
                StatusChecker.keyDown(BattleConstants.SOFT_LEFT);
                StatusChecker.keyUp(BattleConstants.SOFT_LEFT);
                box.tick();
                StatusChecker.endFrame();
            }
            // With no game here, awaitAnswer only sleeps between polls.
            awaitAnswer(box, null);
            assertTrue(box.isComplete());
            assertEquals(PROCESS, state(box));
        } finally {
            PaidBilling.restore();
        }
    }
}
