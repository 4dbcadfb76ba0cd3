package engine.kit.core.text;

import javax.microedition.lcdui.Font;

/**
 * Text already broken into lines (game.ui.TextRenderer does the breaking) for one font and box
 * width, with the pixel width of each line and a vertical scroll offset.
 */
public class TextLayout {
    /** Pixels between two lines, added to the font height. */
    public static final int LINE_GAP = 2;

    private final String[] lines;
    private final int[] lineWidths;
    private final Font font;
    private final int width;
    private int scrollY;

    public TextLayout(String[] lines, Font font, int width) {
        this.lines = lines;
        this.font = font;
        this.width = width;
        this.lineWidths = new int[lines.length];
        for (int i = 0; i < lines.length; i++) {
            lineWidths[i] = font.stringWidth(lines[i]);
        }
    }

    public String getLine(int line) {
        return lines[line];
    }

    public int lineCount() {
        return lines.length;
    }

    public int getLineWidth(int line) {
        return lineWidths[line];
    }

    public Font getFont() {
        return font;
    }

    /** The box width the lines were broken for. */
    public int getWidth() {
        return width;
    }

    public int getLineHeight() {
        return font.getHeight() + LINE_GAP;
    }

    /** Height of all lines. */
    public int getHeight() {
        return lines.length * getLineHeight();
    }

    /** How many pixels the text is scrolled up. */
    public int getScrollY() {
        return scrollY;
    }

    public void setScrollY(int scrollY) {
        this.scrollY = scrollY;
    }
}
