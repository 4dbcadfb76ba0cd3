package game.ui;

import engine.kit.core.display.ScreenMetrics;
import engine.kit.core.display.StatusChecker;
import engine.kit.core.geom.ActionScript;
import engine.kit.core.input.BattleConstants;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The two soft-key buttons of the map screen: the left one opens the system menu ("菜单"), the
 * right one the bag ("背包"). Each is its soft key or a tap on its label.
 */
public class ConfirmPrompt {
    /** Left soft key: the system menu. */
    public static ConfirmPrompt menuButton;
    /** Right soft key: the bag. */
    public static ConfirmPrompt bagButton;

    private final String label;
    private final boolean leftKey;
    private final long mask;
    private final ActionScript area = new ActionScript();

    private ConfirmPrompt(String label, boolean leftKey, long mask) {
        this.label = label;
        this.leftKey = leftKey;
        this.mask = mask;
    }

    /**
     * Creates both buttons and places their tap areas on the label corners; needs the screen size
     * (GameScreen.initPages calls it).
     */
    public static void init() {
        menuButton = new ConfirmPrompt("菜单", true, BattleConstants.SOFT_LEFT);
        bagButton = new ConfirmPrompt("背包", false, BattleConstants.SOFT_RIGHT);
        menuButton.place();
        bagButton.place();
    }

    private void place() {
        Font font = TextRenderer.defaultFont;
        int w = font.stringWidth(label) + 2 * SoftKeys.MARGIN;
        int h = font.getHeight() + 2 * SoftKeys.MARGIN;
        int x = leftKey != ScreenMetrics.mirrored ? 0 : ScreenMetrics.width - w;
        area.setBounds(x, ScreenMetrics.height - h, w, h);
    }

    /** The soft key or a tap on the label, this frame. */
    public boolean isConfirmed() {
        return StatusChecker.keys.wasPressed(mask) || StatusChecker.touch.wasTouched(area);
    }

    public void paint(Graphics g) {
        SoftKeys.drawLabel(g, label, leftKey);
    }
}
