/*
 * Checks the dialog stack's OK and cancel handling; each test frame is a key press and release,
 * one DialogManager update and endFrame. Two counters record which callback ran. Both soft keys
 * pressed together count as OK only, and cancel runs only the cancel callback. A dialog shown from
 * inside an OK callback becomes the new top while the closed one leaves the stack.
 */
package game.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import org.junit.BeforeClass;
import org.junit.Test;

import engine.kit.core.display.ScreenMetrics;
import engine.kit.core.display.StatusChecker;
import engine.kit.core.input.BattleConstants;
import testutil.Emu;

public class OnlineDialogTest {
    /**
     * fired[0] counts OK calls and fired[1] counts cancel calls; JUnit's new instance per test
     * starts both at zero.
     */
    private final int[] fired = new int[2];

    private final Callback ok = new Callback() {
        public void call() {
            fired[0]++;
        }
    };

    private final Callback cancel = new Callback() {
        public void call() {
            fired[1]++;
        }
    };

    @BeforeClass
    public static void setUp() {
        // The emulator and a 240 x 320 screen size are set once for the whole class.
        Emu.init();
        ScreenMetrics.setSize(240, 320, false);
    }

    /** Presses keys between two frames, then runs one frame of the dialog stack. */
    static void press(long keys) {
        // The key goes down and up before update, so the frame still sees a press even though the
        // key is already released.
        StatusChecker.keyDown(keys);
        StatusChecker.keyUp(keys);
        DialogManager.getInstance().update();
        StatusChecker.endFrame();
    }

    @Test
    public void okOrCancelRunsOnlyItsOwnCallback() {
        DialogManager dialogs = DialogManager.getInstance();
        Dialog.show("a", (byte) 1, (byte) 2, ok, cancel);
        press(BattleConstants.SOFT_LEFT | BattleConstants.SOFT_RIGHT);
        assertEquals("both soft keys at once: OK only", 1, fired[0]);
        assertEquals(0, fired[1]);
        assertFalse(dialogs.isShowing());

        Dialog.show("b", (byte) 1, (byte) 2, ok, cancel);
        press(BattleConstants.SOFT_RIGHT);
        assertEquals(1, fired[0]);
        assertEquals(1, fired[1]);
        assertFalse(dialogs.isShowing());

        // A dialog shown from a callback goes on top of the stack; the closed one is dropped.
        final Dialog[] next = new Dialog[1];
        // Its cancel callback is null; only OK is ever pressed on it.
        Dialog.show("c", (byte) 1, (byte) 0, new Callback() {
            public void call() {
                next[0] = Dialog.show("d", (byte) 1, (byte) 2, ok, cancel);
            }
        }, null);
        press(BattleConstants.SOFT_LEFT);
        assertSame(next[0], dialogs.top());
        press(BattleConstants.SOFT_RIGHT);
        assertEquals(2, fired[1]);
        assertFalse(dialogs.isShowing());
    }
}
