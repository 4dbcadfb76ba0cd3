package game.ui;

import engine.kit.core.text.TextLayout;

import javax.microedition.lcdui.Font;

/**
 * Text laid out by TextRenderer: plain lines (the colour tags taken out) with the colour runs of
 * each line, the height of the box it is shown in and how it is placed and scrolled there.
 */
public class TextBox extends TextLayout {
    /** Style bit: each line centred in the box width. */
    static final int CENTER = 1;
    /** Style bit: the text scrolls round (it comes back in below the box once it has left it). */
    static final int LOOP = 2;
    /** Style bit: the text hangs down from the draw point; without it (and LOOP) it ends there. */
    static final int TOP = 4;

    /** Per line: start index and colour of each run, in pairs. */
    private final int[][] runs;
    /** Height of the box, 0 when the box is as tall as the text. */
    private final int viewHeight;
    private final int style;

    TextBox(String[] lines, int[][] runs, Font font, int width, int viewHeight, int style) {
        super(lines, font, width);
        this.runs = runs;
        this.viewHeight = viewHeight;
        this.style = style;
        setScrollY(startScroll());
    }

    /** Shows the text from its start again, with a fresh key repeat for scrolling it. */
    public void open() {
        setScrollY(startScroll());
        TextScroller.reset();
    }

    /** A scrolling list starts below the box, any other text at its first line. */
    private int startScroll() {
        return isLoop() ? -viewHeight : 0;
    }

    int[] getRuns(int line) {
        return runs[line];
    }

    boolean isCentered() {
        return (style & CENTER) != 0;
    }

    boolean isLoop() {
        return (style & LOOP) != 0;
    }

    boolean hangsDown() {
        return (style & (TOP | LOOP)) != 0;
    }

    /** Height drawn: the box, or the text when the box has no height of its own. */
    int getViewHeight() {
        return viewHeight > 0 ? viewHeight : getHeight();
    }

    /** Largest scroll that still fills the box. */
    int getMaxScroll() {
        return Math.max(0, getHeight() - getViewHeight());
    }

    /** Moves the text by dy pixels (negative = up), clamped, or round for a scrolling list. */
    void scroll(int dy) {
        int s = getScrollY() - dy;
        if (isLoop()) {
            if (s > getHeight()) {
                s = -getViewHeight();
            } else if (s < -getViewHeight()) {
                s = getHeight();
            }
        } else {
            s = Math.max(0, Math.min(getMaxScroll(), s));
        }
        setScrollY(s);
    }
}
