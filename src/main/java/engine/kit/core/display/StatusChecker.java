package engine.kit.core.display;

import engine.kit.core.geom.ActionScript;

/**
 * Key and pointer state, fed by the canvas (game.GameScreen) and read by the scenes.
 * <p>
 * Feeding: keyDown/keyUp with BattleConstants bits, pointerDown/pointerUp with screen
 * coordinates, beginFrame before a frame's update and endFrame after its paint. A key counts as
 * pressed from its keyDown until the endFrame after its keyUp, so a press and release between two
 * frames is still seen for one frame. wasPressed is the edge: true only in the frame of the
 * keyDown. A press that arrives while a frame runs is kept for the next frame, so no screen
 * misses it after having looked.
 * <p>
 * keys, current, keyState, input and instance are one key-state object; touch and touchState
 * are one pointer-state object.
 */
public class StatusChecker {
    public static final StatusChecker keys = new StatusChecker();
    public static final StatusChecker current = keys;
    public static final StatusChecker keyState = keys;
    public static final StatusChecker input = keys;
    public static final StatusChecker instance = keys;
    public static final StatusChecker touch = new StatusChecker();
    public static final StatusChecker touchState = touch;
    /** Every key: the mask that drops all held keys (BattleScene.releaseInput after a hit). */
    public static final long resetMask = -1L;
    /** Milliseconds of one frame, which is also the length of one screen-shake step. */
    public static final int FRAME_MS = 60;

    private long held;
    private long pressed;
    /** Presses that arrived while a frame ran, seen from the next frame on. */
    private long late;
    private static boolean inFrame;
    /** The last pointer position. */
    public int pointerX;
    public int pointerY;
    private boolean pointerHeld;
    private boolean pointerPressed;
    private boolean pointerLate;

    private StatusChecker() {
    }

    public static synchronized void keyDown(long bits) {
        keys.held |= bits;
        if (inFrame) {
            keys.late |= bits;
        } else {
            keys.pressed |= bits;
        }
    }

    public static synchronized void keyUp(long bits) {
        keys.held &= ~bits;
    }

    public static synchronized void pointerDown(int x, int y) {
        touch.pointerX = x;
        touch.pointerY = y;
        touch.pointerHeld = true;
        if (inFrame) {
            touch.pointerLate = true;
        } else {
            touch.pointerPressed = true;
        }
    }

    public static synchronized void pointerUp(int x, int y) {
        touch.pointerX = x;
        touch.pointerY = y;
        touch.pointerHeld = false;
    }

    /**
     * A frame starts: presses from now on wait for the next frame.
     */
    public static synchronized void beginFrame() {
        inFrame = true;
    }

    /**
     * Ends the frame: the presses seen in it are no longer new; those that came during it are.
     */
    public static synchronized void endFrame() {
        keys.pressed = keys.late;
        keys.late = 0;
        touch.pointerPressed = touch.pointerLate;
        touch.pointerLate = false;
        inFrame = false;
    }

    /**
     * A key of mask is held now or was pressed since the last endFrame.
     */
    public boolean isPressed(long mask) {
        return ((held | pressed) & mask) != 0;
    }

    public boolean isHeld(long mask) { return isPressed(mask); }

    public boolean isDown(long mask) { return isPressed(mask); }

    public boolean isKeyPressed(long mask) { return isPressed(mask); }

    public boolean isActive(long mask) { return isPressed(mask); }

    public boolean hasAny(long mask) { return isPressed(mask); }

    /**
     * Every key of mask is held now or was pressed since the last endFrame.
     */
    public boolean hasAll(long mask) {
        return ((held | pressed) & mask) == mask;
    }

    /**
     * A key of mask went down since the last endFrame (the edge).
     */
    public boolean wasPressed(long mask) {
        return (pressed & mask) != 0;
    }

    /**
     * Some key went down since the last endFrame.
     */
    public boolean isAnyKey() {
        return pressed != 0;
    }

    /**
     * The pointer is down inside r now, or went down there since the last endFrame.
     */
    public boolean isTouched(ActionScript r) {
        return (pointerHeld || pointerPressed) && inside(r);
    }

    /**
     * The pointer went down inside r since the last endFrame (the edge).
     */
    public boolean wasTouched(ActionScript r) {
        return pointerPressed && inside(r);
    }

    private boolean inside(ActionScript r) {
        return pointerX >= r.x && pointerX < r.x + r.width && pointerY >= r.y && pointerY < r.y + r.height;
    }

    /**
     * Forgets the keys of mask, pressed or held, until they go down again.
     */
    public void release(long mask) {
        synchronized (StatusChecker.class) {
            held &= ~mask;
            pressed &= ~mask;
            late &= ~mask;
        }
    }

    /**
     * Forgets every pending key and pointer state.
     */
    public void clear() {
        synchronized (StatusChecker.class) {
            release(resetMask);
            pointerHeld = false;
            pointerPressed = false;
            pointerLate = false;
        }
    }

    public void reset() { clear(); }
}
