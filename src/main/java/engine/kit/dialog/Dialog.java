package engine.kit.dialog;

import javax.microedition.lcdui.Graphics;

import engine.kit.core.display.Draw;
import engine.kit.core.display.StatusChecker;
import engine.kit.core.geom.ActionScript;
import engine.kit.core.input.BattleConstants;

/**
 * The start-up prompt "turn sound on?": a box with the question over a dark screen and the
 * yes/no labels above the soft keys. It reads its own keys (the same edges as game.ui.SoftKeys):
 * the left soft key or fire answers yes, the right soft key no.
 */
public class Dialog {
    private static final String QUESTION = "是否开启声音？";
    private static final String YES = "是";
    private static final String NO = "否";

    private final boolean ask;
    private int width;
    private int height;
    private int margin;
    private boolean done;
    private boolean confirmed;

    /**
     * @param ask false when the handset has no sound to offer: the first update then ends the
     *            dialog with "no", without waiting for a key
     */
    public Dialog(boolean ask) {
        this.ask = ask;
    }

    /**
     * @param density layout scale in percent (ScreenMetrics.density, 100 on 240 x 320); it scales
     *                the margins
     */
    public void setup(int width, int height, int density) {
        this.width = width;
        this.height = height;
        this.margin = 4 * density / 100;
    }

    public void update() {
        if (done) {
            return;
        }
        if (!ask) {
            done = true;
        } else if (StatusChecker.keys.wasPressed(BattleConstants.CONFIRM)) {
            confirmed = true;
            done = true;
        } else if (StatusChecker.keys.wasPressed(BattleConstants.CANCEL_KEY)) {
            done = true;
        }
    }

    public boolean isDone() {
        return done;
    }

    /** True when the answer was yes. */
    public boolean isConfirmed() {
        return confirmed;
    }

    public void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, width, height);
        int boxH = Draw.fontHeight + 4 * margin;
        int boxY = (height - boxH) / 2;
        Draw.drawPanel(g, new ActionScript(margin, boxY, width - 2 * margin, boxH));
        g.setFont(Draw.getFont());
        g.setColor(0xffffff);
        g.drawString(QUESTION, width / 2, boxY + 2 * margin, Graphics.TOP | Graphics.HCENTER);
        g.drawString(YES, margin, height - margin, Graphics.BOTTOM | Graphics.LEFT);
        g.drawString(NO, width - margin, height - margin, Graphics.BOTTOM | Graphics.RIGHT);
    }
}
