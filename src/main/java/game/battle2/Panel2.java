package game.battle2;

import engine.kit.core.geom.ActionScript;
import engine.kit.core.text.TextLayout;
import game.ui.TextRenderer;

import javax.microedition.lcdui.Graphics;

/**
 * A text box of a fixed size (task descriptions, tutorial banners). Text taller than the box
 * scrolls up by itself: it waits, moves a pixel a frame to its end, waits and starts over.
 */
public class Panel2 {
    /** Frames the text rests at its start and at its end. */
    private static final int PAUSE = 30;

    private final ActionScript area;
    private String source;
    private TextLayout text;
    private boolean centered;
    private int wait;

    public Panel2(int width, int height) {
        area = new ActionScript(0, 0, width, height);
    }

    public void setText(String s) {
        source = s;
        text = TextRenderer.layoutInRect(s, area, centered);
        wait = PAUSE;
    }

    /** One frame of the scrolling. */
    public void update() {
        if (text == null || !TextRenderer.canScroll(text)) {
            return;
        }
        if (wait > 0) {
            wait--;
        } else if (TextRenderer.canScrollDown(text)) {
            TextRenderer.scroll(text, -1);
            if (!TextRenderer.canScrollDown(text)) {
                wait = PAUSE;
            }
        } else {
            TextRenderer.panelFor(text).open();
            wait = PAUSE;
        }
    }

    /**
     * Draws the box with its top-left at (x, y). With HCENTER in anchor each line is centred in
     * the box, otherwise the lines start at x.
     */
    public void paint(Graphics g, int x, int y, int anchor) {
        if (text == null) {
            return;
        }
        boolean centerLines = (anchor & Graphics.HCENTER) != 0;
        if (centerLines != centered) {
            centered = centerLines;
            int scrolled = text.getScrollY();
            text = TextRenderer.layoutInRect(source, area, centered);
            text.setScrollY(scrolled);
        }
        TextRenderer.drawLayout(g, text, x, y);
    }

    public void draw(Graphics g, int x, int y, int anchor) {
        paint(g, x, y, anchor);
    }
}
