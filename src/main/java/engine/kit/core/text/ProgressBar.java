package engine.kit.core.text;

import javax.microedition.lcdui.Graphics;

/**
 * A strip of text in one colour (the scrolling message banner moves it by its x).
 */
public class ProgressBar {
    private int color;
    private TextLayout text;

    public void setColor(int rgb) {
        this.color = rgb;
    }

    public void setText(TextLayout text) {
        this.text = text;
    }

    /**
     * Draws the lines of the text one under another, the first anchored at (x, y) with a
     * Graphics string anchor. The last argument is not used (every caller passes null).
     */
    public void drawBar(Graphics g, int x, int y, int anchor, Object unused) {
        g.setFont(text.getFont());
        g.setColor(color);
        for (int i = 0; i < text.lineCount(); i++) {
            g.drawString(text.getLine(i), x, y + i * text.getLineHeight(), anchor);
        }
    }
}
