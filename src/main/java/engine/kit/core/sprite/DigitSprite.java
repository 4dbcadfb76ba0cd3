package engine.kit.core.sprite;

import javax.microedition.lcdui.Graphics;

/**
 * An image cut into equal cells, numbered row by row from the top-left: cell n of a digit strip
 * is the glyph of n (10 and above are symbols such as "/" or "%"), cell n of a tile set is tile n.
 */
public class DigitSprite {
    private final Icon icon;
    private final int cellWidth;
    private final int cellHeight;
    private final int columns;

    private DigitSprite(Icon icon, int cellWidth, int cellHeight) {
        this.icon = icon;
        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;
        this.columns = icon.getWidth() / cellWidth;
    }

    /** The image split into rows x cols cells. */
    public static DigitSprite create(Icon img, int rows, int cols) {
        return new DigitSprite(img, img.getWidth() / cols, img.getHeight() / rows);
    }

    /** PNG bytes cut into cells of cellW x cellH (the map tile set). */
    public static DigitSprite fromData(byte[] png, int cellW, int cellH) {
        return new DigitSprite(Icon.fromBytes(png), cellW, cellH);
    }

    /** Cell n with its top-left at (x, y). */
    public void drawCell(Graphics g, int cell, int x, int y) {
        g.drawRegion(icon.getImage(), cell % columns * cellWidth, cell / columns * cellHeight,
                cellWidth, cellHeight, 0, x, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * The glyphs in a row, {@code spacing} px apart, placed by anchor like a string. Element 0 is
     * drawn rightmost, so the least significant digit first (MathUtil.toDigits) reads correctly.
     */
    public void drawDigits(Graphics g, int[] glyphs, int x, int y, int spacing, int anchor) {
        int step = cellWidth + spacing;
        int left = anchorX(x, glyphs.length * step - spacing, anchor);
        int top = anchorY(y, cellHeight, anchor);
        for (int i = glyphs.length - 1; i >= 0; i--) {
            drawCell(g, glyphs[i], left, top);
            left += step;
        }
    }

    public void drawNumber(Graphics g, int[] glyphs, int x, int y, int spacing, int anchor) {
        drawDigits(g, glyphs, x, y, spacing, anchor);
    }

    public void paintDigits(Graphics g, int[] glyphs, int x, int y, int spacing, int anchor) {
        drawDigits(g, glyphs, x, y, spacing, anchor);
    }

    public void draw(Graphics g, int[] glyphs, int x, int y, int spacing, int anchor) {
        drawDigits(g, glyphs, x, y, spacing, anchor);
    }

    /** Left edge of a box of the given width anchored at x (HCENTER, RIGHT, else LEFT). */
    static int anchorX(int x, int width, int anchor) {
        if ((anchor & Graphics.HCENTER) != 0) {
            return x - width / 2;
        }
        if ((anchor & Graphics.RIGHT) != 0) {
            return x - width;
        }
        return x;
    }

    /** Top edge of a box of the given height anchored at y (VCENTER, BOTTOM, else TOP). */
    static int anchorY(int y, int height, int anchor) {
        if ((anchor & Graphics.VCENTER) != 0) {
            return y - height / 2;
        }
        if ((anchor & Graphics.BOTTOM) != 0) {
            return y - height;
        }
        return y;
    }
}
