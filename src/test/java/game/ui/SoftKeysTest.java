/*
 * Checks that a soft key reads as pressed only within the frame of its press. Repeated reads in
 * that frame agree, and endFrame clears the press. A key held across a frame end is not pressed
 * again, and SoftKeys.reset drops a press made before it.
 */
package game.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import engine.kit.core.display.StatusChecker;
import engine.kit.core.input.BattleConstants;

public class SoftKeysTest {

    @Test
    public void aPressIsSeenInItsFrameOnly() {
        SoftKeys.reset();
        StatusChecker.keyDown(BattleConstants.SOFT_LEFT);
        StatusChecker.keyUp(BattleConstants.SOFT_LEFT);
        assertTrue(SoftKeys.ok.isPressed());
        // A second read in the same frame still sees the press, so reading does not consume it.
        assertTrue(SoftKeys.ok.isPressed());
        assertFalse(SoftKeys.rightKey.isPressed());
        StatusChecker.endFrame();
        assertFalse(SoftKeys.ok.isPressed());

        // Pressed in one frame and still held after endFrame, the key does not count as a new
        // press.
        StatusChecker.keyDown(BattleConstants.FIRE);
        StatusChecker.endFrame();
        assertFalse("a held key is not pressed again", SoftKeys.ok.isPressed());
        StatusChecker.keyUp(BattleConstants.FIRE);

        StatusChecker.keyDown(BattleConstants.SOFT_RIGHT);
        SoftKeys.reset();
        assertFalse(SoftKeys.menu.isPressed());
        // Releasing the key and ending the frame leave the key state clear for later tests.
        StatusChecker.keyUp(BattleConstants.SOFT_RIGHT);
        StatusChecker.endFrame();
    }
}
