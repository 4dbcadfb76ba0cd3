package game.ui;

import engine.kit.core.display.StatusChecker;
import engine.kit.core.geom.ActionScript;
import engine.kit.core.sprite.Sprite;

import javax.microedition.lcdui.Graphics;

/**
 * An on-screen button: one picture of a sprite, another while it is pressed. A tap on the picture
 * or its bound key presses it; isClicked is true in the frame the press starts (every frame of
 * the press for a repeating button). Buttons may share one sprite.
 */
public class Panel {
    private final Sprite sprite;
    private final int idleFrame;
    private final int pressedFrame;
    private final boolean repeat;
    private int x;
    private int y;
    private long key;
    /** Graphics anchor placing the picture at the position; -1: the picture's own offsets. */
    private int anchor = -1;
    private boolean held;
    private boolean clicked;

    /**
     * @param idleFrame    picture (animation) shown normally
     * @param pressedFrame picture shown while pressed
     * @param repeat       clicked in every frame of a press, not only the first
     */
    public Panel(Sprite sprite, int idleFrame, int pressedFrame, boolean repeat) {
        this.sprite = sprite;
        this.idleFrame = idleFrame;
        this.pressedFrame = pressedFrame;
        this.repeat = repeat;
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /** Key mask (BattleConstants) that presses the button as a tap does. */
    public void setKey(long key) {
        this.key = key;
    }

    /** Places the picture's bounds by a Graphics anchor at the position (e.g. TOP | RIGHT). */
    public void setStyle(int anchor) {
        this.anchor = anchor;
    }

    /** Once per frame: reads the key and the tap. */
    public void update() {
        boolean down = (key != 0 && StatusChecker.keys.isPressed(key))
                || StatusChecker.touch.isTouched(area(idleFrame));
        clicked = down && (repeat || !held);
        held = down;
    }

    public boolean isClicked() {
        return clicked;
    }

    public boolean isDone() {
        return isClicked();
    }

    public boolean isSelected() {
        return isClicked();
    }

    public boolean isTriggered() {
        return isClicked();
    }

    public void paint(Graphics g) {
        int frame = held ? pressedFrame : idleFrame;
        ActionScript r = area(frame);
        ActionScript own = sprite.getBounds(frame);
        sprite.drawFrame(g, frame, 0, x + r.x - own.x, y + r.y - own.y);
    }

    /** Bounds of picture frame where the button is. */
    private ActionScript area(int frame) {
        sprite.setPosition(x, y);
        ActionScript r = sprite.getBounds(frame);
        if (anchor >= 0) {
            if ((anchor & Graphics.RIGHT) != 0) {
                r.x = x - r.width;
            } else if ((anchor & Graphics.HCENTER) != 0) {
                r.x = x - r.width / 2;
            } else {
                r.x = x;
            }
            if ((anchor & (Graphics.BOTTOM | Graphics.BASELINE)) != 0) {
                r.y = y - r.height;
            } else if ((anchor & Graphics.VCENTER) != 0) {
                r.y = y - r.height / 2;
            } else {
                r.y = y;
            }
        }
        return r;
    }
}
