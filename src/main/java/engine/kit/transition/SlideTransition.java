package engine.kit.transition;

import javax.microedition.lcdui.Graphics;

import engine.kit.core.display.ScreenMetrics;

/**
 * Black horizontal bands slide across the screen one after another, the top band first.
 */
public class SlideTransition extends Transition {
    private final int bandHeight;
    private final int steps;
    private final int lag;
    private final int direction;

    /**
     * @param bandHeight height of a band in pixels
     * @param steps      steps one band takes to cross the screen
     * @param lag        steps between the start of the top band and that of the bottom one
     * @param direction  0: the bands come in from the left edge; any other value: from the right
     */
    public SlideTransition(int bandHeight, int steps, int lag, int direction) {
        super(steps + lag);
        this.bandHeight = bandHeight;
        this.steps = steps;
        this.lag = lag;
        this.direction = direction;
    }

    protected void paint(Graphics g, int progress, int length) {
        int width = ScreenMetrics.width;
        int bands = (ScreenMetrics.height + bandHeight - 1) / bandHeight;
        g.setColor(0);
        for (int i = 0; i < bands; i++) {
            int begin = bands > 1 ? i * lag / (bands - 1) : 0;
            int done = progress - begin;
            if (done > 0) {
                int w = done >= steps ? width : width * done / steps;
                g.fillRect(direction == 0 ? 0 : width - w, i * bandHeight, w, bandHeight);
            }
        }
    }
}
