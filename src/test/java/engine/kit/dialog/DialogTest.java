/*
 * Drives a Dialog through the shared static key state in StatusChecker to check which soft key
 * answers it and how.
 */
package engine.kit.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import engine.kit.core.display.StatusChecker;
import engine.kit.core.input.BattleConstants;

public class DialogTest {
    /**
     * Clears the static keys first so presses from an earlier call cannot leak in. An asking
     * dialog must still be open after one update with no key held. keyUp and endFrame put the key
     * state back to idle for the next call.
     */
    private static Dialog answer(boolean ask, long key) {
        StatusChecker.keys.clear();
        Dialog d = new Dialog(ask);
        d.setup(240, 320, 1);
        if (ask) {
            d.update();
            assertFalse(d.isDone());
        }
        StatusChecker.keyDown(key);
        d.update();
        StatusChecker.keyUp(key);
        StatusChecker.endFrame();
        assertTrue(d.isDone());
        return d;
    }

    @Test
    public void leftSoftConfirmsRightSoftCancels() {
        assertTrue(answer(true, BattleConstants.SOFT_LEFT).isConfirmed());
        assertFalse(answer(true, BattleConstants.SOFT_RIGHT).isConfirmed());
        // A dialog built with false reports no confirmation even after the left soft key.
        assertFalse(answer(false, BattleConstants.SOFT_LEFT).isConfirmed());
    }
}
