package game.ui;

import engine.kit.core.display.ScreenMetrics;
import engine.kit.core.display.StatusChecker;
import engine.kit.core.input.BattleConstants;
import engine.kit.core.sprite.Sprite;

import javax.microedition.lcdui.Graphics;

/**
 * The soft keys of the prompts and pages: key views that report a press once (in the frame it
 * happened), the key hints at the bottom corners and the arrow icons.
 */
public final class SoftKeys {

    /** One key view: any key of its mask pressed since the last frame end. */
    public static final class Key {
        private final long mask;

        Key(long mask) {
            this.mask = mask;
        }

        public boolean isPressed() {
            return StatusChecker.keys.wasPressed(mask);
        }
    }

    /** Confirm: left soft key or select. */
    public static final Key ok = new Key(BattleConstants.SOFT_LEFT | BattleConstants.FIRE);
    public static final Key leftKey = ok;
    /** Cancel / back: right soft key. */
    public static final Key rightKey = new Key(BattleConstants.SOFT_RIGHT);
    public static final Key cancel = rightKey;
    public static final Key menu = rightKey;
    public static final Key okKey = rightKey;
    /** Direction keys left and right (settings values). */
    public static final Key left = new Key(BattleConstants.KEY_LEFT);
    public static final Key right = new Key(BattleConstants.KEY_RIGHT);

    /** Hint codes: 1 confirm (left), 2 cancel (right), 4 back (right). */
    private static final byte HINT_OK = 1;
    private static final byte HINT_CANCEL = 2;
    private static final byte HINT_BACK = 4;

    private static final int LABEL_RGB = 0xffffff;
    /** Space between a label and the screen edges. */
    static final int MARGIN = 2;

    /** Arrow icons: animation 0 up, 1 down, 2 left, 3 right. */
    private static Sprite arrows;

    private SoftKeys() {
    }

    /** Forgets every pending press, so the key that closed a screen does not reach the next. */
    public static void reset() {
        StatusChecker.keys.clear();
        StatusChecker.touch.clear();
    }

    /** Draws the label of hint 1, 2 or 4 at its bottom corner. */
    public static void drawHint(Graphics g, byte hint) {
        switch (hint) {
            case HINT_OK:
                drawLabel(g, "确定", true);
                break;
            case HINT_CANCEL:
                drawLabel(g, "取消", false);
                break;
            case HINT_BACK:
                drawLabel(g, "返回", false);
                break;
            default:
                break;
        }
    }

    public static void drawKey(Graphics g, byte hint) {
        drawHint(g, hint);
    }

    /**
     * Draws a soft-key label at the bottom corner of the left or right soft key (swapped on
     * phones whose soft keys are mirrored).
     */
    public static void drawLabel(Graphics g, String text, boolean leftKey) {
        g.setFont(TextRenderer.defaultFont);
        g.setColor(LABEL_RGB);
        if (leftKey != ScreenMetrics.mirrored) {
            g.drawString(text, MARGIN, ScreenMetrics.height - MARGIN, Graphics.BOTTOM | Graphics.LEFT);
        } else {
            g.drawString(text, ScreenMetrics.width - MARGIN, ScreenMetrics.height - MARGIN,
                    Graphics.BOTTOM | Graphics.RIGHT);
        }
    }

    /** Draws arrow dir (1 up, 2 down, 3 left, 4 right) centred at (x, y). */
    public static void drawIcon(Graphics g, byte dir, int x, int y) {
        arrows.drawFrame(g, dir - 1, 0, x, y);
    }

    /** The arrow icons (boot step 30, sprite 5003004). */
    public static void setArrows(Sprite arrows) {
        SoftKeys.arrows = arrows;
    }
}
