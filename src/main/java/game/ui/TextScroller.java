package game.ui;

import engine.kit.core.display.StatusChecker;
import engine.kit.core.input.BattleConstants;

/**
 * Up/down scrolling of the text boxes while a key is held: one step on the press, then, after a
 * short delay, one step every frame.
 */
public final class TextScroller {
    /** Frames a key must be held before the steps repeat. */
    private static final int REPEAT_DELAY = 5;

    private static long heldKey;
    private static int heldFrames;

    private TextScroller() {
    }

    /**
     * Reads the keys once per frame: -1 to scroll towards the start, 1 towards the end, 0 for no
     * step this frame.
     */
    static int poll() {
        long key = 0;
        if (StatusChecker.keys.isHeld(BattleConstants.KEY_UP)) {
            key = BattleConstants.KEY_UP;
        } else if (StatusChecker.keys.isHeld(BattleConstants.KEY_DOWN)) {
            key = BattleConstants.KEY_DOWN;
        }
        if (key != heldKey) {
            heldKey = key;
            heldFrames = 0;
        } else {
            heldFrames++;
        }
        if (key == 0 || (heldFrames > 0 && heldFrames < REPEAT_DELAY)) {
            return 0;
        }
        return key == BattleConstants.KEY_UP ? -1 : 1;
    }

    /** Forgets the held key (a dialog closed), so the next press steps at once. */
    public static void reset() {
        heldKey = 0;
        heldFrames = 0;
    }
}
