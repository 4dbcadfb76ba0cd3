/*
 * Checks the frame-based key state: a press stays visible until endFrame closes the frame, a press
 * made after beginFrame shows only in the next frame, a held key is new for one frame but stays
 * held, and reset drops held and pending keys. The key state is static and shared by every test,
 * so tearDown clears it.
 */
package engine.kit.core.display;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import engine.kit.core.input.BattleConstants;

import org.junit.After;
import org.junit.Test;

public class StatusCheckerTest {
    /**
     * The shared static key state all the tests read.
     */
    private final StatusChecker keys = StatusChecker.keys;

    @After
    public void tearDown() {
        keys.clear();
    }

    @Test
    public void pressAndReleaseBetweenFramesCountsForOneFrame() {
        StatusChecker.keyDown(BattleConstants.FIRE);
        StatusChecker.keyUp(BattleConstants.FIRE);
        // Released already, the key still counts for this frame; endFrame drops it.
        assertTrue(keys.isPressed(BattleConstants.KEY_FIRE));
        assertTrue(keys.wasPressed(BattleConstants.FIRE));
        StatusChecker.endFrame();
        assertFalse(keys.isPressed(BattleConstants.KEY_FIRE));
        assertFalse(keys.wasPressed(BattleConstants.FIRE));
    }

    @Test
    public void pressDuringAFrameIsNewInTheNextFrame() {
        StatusChecker.beginFrame();
        StatusChecker.keyDown(BattleConstants.SOFT_RIGHT);
        StatusChecker.keyUp(BattleConstants.SOFT_RIGHT);
        // Inside an open frame the press is held back until the frame ends, then shows for one
        // frame.
        assertFalse(keys.wasPressed(BattleConstants.SOFT_RIGHT));
        StatusChecker.endFrame();
        assertTrue(keys.wasPressed(BattleConstants.SOFT_RIGHT));
        StatusChecker.endFrame();
        assertFalse(keys.wasPressed(BattleConstants.SOFT_RIGHT));
    }

    @Test
    public void heldKeyKeepsCountingButIsNewOnlyOnce() {
        StatusChecker.keyDown(BattleConstants.LEFT);
        assertTrue(StatusChecker.current.wasPressed(BattleConstants.KEY_LEFT));
        StatusChecker.endFrame();
        StatusChecker.endFrame();
        // After two frames the key is still held but no longer new.
        assertTrue(StatusChecker.instance.isHeld(BattleConstants.KEY_LEFT));
        assertFalse(keys.wasPressed(BattleConstants.KEY_LEFT));
        assertFalse(keys.isPressed(BattleConstants.KEY_RIGHT));
        StatusChecker.keyUp(BattleConstants.LEFT);
        assertFalse(keys.isPressed(BattleConstants.KEY_LEFT));
    }

    @Test
    public void clearForgetsHeldAndPendingKeys() {
        StatusChecker.keyDown(BattleConstants.UP | BattleConstants.NUM5);
        StatusChecker.endFrame();
        StatusChecker.keyDown(BattleConstants.NUM9);
        // reset forgets both the held keys and the one pressed since the last frame; -1L asks
        // about every bit.
        keys.reset();
        assertFalse(keys.isPressed(-1L));
        assertFalse(keys.isAnyKey());
    }
}
