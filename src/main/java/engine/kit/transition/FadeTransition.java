/*
 * Covers the screen for a Transition in one of three ways by progress: nothing at 0, solid black
 * at full length, and in between a reused buffer of uniform translucent black pixels blended over
 * the screen band by band.
 */
package engine.kit.transition;

import javax.microedition.lcdui.Graphics;

import engine.kit.core.display.ScreenMetrics;

/**
 * The screen fades to black (or back) over {@link #STEPS} steps, drawn with a translucent
 * black layer.
 */
public class FadeTransition extends Transition {
    public static final int STEPS = 10;
    /** Rows drawn per drawRGB call. */
    private static final int ROWS = 16;

    private int[] layer;
    private int layerAlpha = -1;

    public FadeTransition() {
        super(STEPS);
    }

    protected void paint(Graphics g, int progress, int length) {
        int width = ScreenMetrics.width;
        int height = ScreenMetrics.height;
        if (progress <= 0) {
            return;
        }
        if (progress >= length) {
            g.setColor(0);
            g.fillRect(0, 0, width, height);
            return;
        }
        // Opacity grows linearly with progress; with the 10 steps, progress 5 gives 255 * 5 / 10 =
        // 127.
        int alpha = 255 * progress / length;
        // The buffer is rebuilt when the screen width changes, and must then be refilled whatever
        // its last alpha.
        if (layer == null || layer.length != width * ROWS) {
            layer = new int[width * ROWS];
            layerAlpha = -1;
        }
        if (alpha != layerAlpha) {
            int argb = alpha << 24;
            for (int i = 0; i < layer.length; i++) {
                layer[i] = argb;
            }
            layerAlpha = alpha;
        }
        for (int y = 0; y < height; y += ROWS) {
            // The last band may be shorter; on a 300-pixel-high screen it starts at y = 288 and
            // draws 12 rows.
            g.drawRGB(layer, 0, width, 0, y, width, Math.min(ROWS, height - y), true);
        }
    }
}
