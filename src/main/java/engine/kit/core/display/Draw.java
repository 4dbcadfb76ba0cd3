package engine.kit.core.display;

import engine.kit.core.geom.ActionScript;
import engine.kit.core.sprite.Icon;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Static drawing helpers on the ScreenMetrics screen, with the UI font and a small clip stack.
 * <p>
 * saveClip pushes the current clip and restoreClip pops it; the stack holds CLIP_DEPTH entries
 * (a push on a full stack drops the oldest), and a pop on an empty stack restores the whole
 * screen. clearScreen empties the stack.
 */
public final class Draw {
    private static final Font FONT = Font.getDefaultFont();
    /** Height of the UI font. */
    public static final int fontHeight = FONT.getHeight();
    private static final int CLIP_DEPTH = 8;
    private static final int[][] clips = new int[CLIP_DEPTH][4];
    private static int depth;
    private static final int PANEL_FILL = 0x182040;
    private static final int PANEL_BORDER = 0xE0D8B0;

    private Draw() {
    }

    public static Font getFont() {
        return FONT;
    }

    /**
     * Resets the clip to the whole screen and fills it black.
     */
    public static void clearScreen(Graphics g) {
        depth = 0;
        g.setClip(0, 0, ScreenMetrics.width, ScreenMetrics.height);
        fillBackground(g, 0);
    }

    public static void clearBackground(Graphics g) { clearScreen(g); }

    /**
     * Fills the screen (inside the current clip) with rgb.
     */
    public static void fillBackground(Graphics g, int rgb) {
        g.setColor(rgb);
        g.fillRect(0, 0, ScreenMetrics.width, ScreenMetrics.height);
    }

    /**
     * The backdrop of a full-screen dialog: the whole screen in the panel colour.
     */
    public static void paint(Graphics g) {
        fillBackground(g, PANEL_FILL);
    }

    public static void saveClip(Graphics g) {
        if (depth == CLIP_DEPTH) {
            int[] oldest = clips[0];
            System.arraycopy(clips, 1, clips, 0, CLIP_DEPTH - 1);
            clips[CLIP_DEPTH - 1] = oldest;
            depth--;
        }
        int[] c = clips[depth++];
        c[0] = g.getClipX();
        c[1] = g.getClipY();
        c[2] = g.getClipWidth();
        c[3] = g.getClipHeight();
    }

    public static void restoreClip(Graphics g) {
        if (depth == 0) {
            g.setClip(0, 0, ScreenMetrics.width, ScreenMetrics.height);
            return;
        }
        int[] c = clips[--depth];
        g.setClip(c[0], c[1], c[2], c[3]);
    }

    /**
     * Narrows the clip to the rectangle, so the gauge frame drawn next shows only its filled part.
     */
    public static void clipTo(Graphics g, int x, int y, int w, int h) {
        g.clipRect(x, y, w, h);
    }

    public static void clipTo(Graphics g, ActionScript r) {
        clipTo(g, r.x, r.y, r.width, r.height);
    }

    public static void drawIcon(Graphics g, Icon icon, int x, int y, int anchor) {
        g.drawImage(icon.getImage(), x, y, anchor);
    }

    /**
     * A string in rgb with a one-pixel outline in outlineRgb.
     */
    public static void drawText(Graphics g, String s, int x, int y, int rgb, int outlineRgb, int anchor) {
        g.setFont(FONT);
        g.setColor(outlineRgb);
        g.drawString(s, x - 1, y, anchor);
        g.drawString(s, x + 1, y, anchor);
        g.drawString(s, x, y - 1, anchor);
        g.drawString(s, x, y + 1, anchor);
        g.setColor(rgb);
        g.drawString(s, x, y, anchor);
    }

    /**
     * A plain string centred above (x, y), the way the damage texts are placed.
     */
    public static void drawText(Graphics g, String s, int x, int y, int rgb) {
        g.setFont(FONT);
        g.setColor(rgb);
        g.drawString(s, x, y, Graphics.BOTTOM | Graphics.HCENTER);
    }

    /**
     * A filled box with a one-pixel border.
     */
    public static void drawPanel(Graphics g, ActionScript r) {
        g.setColor(PANEL_FILL);
        g.fillRect(r.x, r.y, r.width, r.height);
        g.setColor(PANEL_BORDER);
        g.drawRect(r.x, r.y, r.width - 1, r.height - 1);
    }

    /**
     * One line per font height + 2 pixels, in the current colour.
     */
    public static void drawLines(Graphics g, String[] lines, int x, int y, int anchor) {
        g.setFont(FONT);
        for (int i = 0; i < lines.length; i++) {
            g.drawString(lines[i], x, y + i * (fontHeight + 2), anchor);
        }
    }

    public static void drawHLine(Graphics g, int y) {
        g.drawLine(0, y, ScreenMetrics.width - 1, y);
    }

    public static void drawVLine(Graphics g, int x) {
        g.drawLine(x, 0, x, ScreenMetrics.height - 1);
    }

    /**
     * A message send (not drawing): writes body in UTF-8 to address through the MIDP connection
     * framework (e.g. "socket://127.0.0.1:5000"). Throws when the address is missing or cannot be
     * reached.
     */
    public static void post(String address, String body) throws Exception {
        java.io.OutputStream out = javax.microedition.io.Connector.openOutputStream(address);
        try {
            out.write(body.getBytes("UTF-8"));
            out.flush();
        } finally {
            out.close();
        }
    }
}
