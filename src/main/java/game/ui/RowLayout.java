package game.ui;

import engine.kit.core.geom.ActionScript;

/**
 * Rows of one height with a gap before each, stacked from the top of an area. Only as many rows
 * as fit in the area are shown; the menus scroll them with their cursor's window.
 */
public class RowLayout {
    private final int x;
    private final int y;
    private final int width;
    private final int rowHeight;
    private final int gap;
    private final int visibleRows;

    public RowLayout(ActionScript area, int rowHeight, int gap) {
        this.x = area.x;
        this.y = area.y;
        this.width = area.width;
        this.rowHeight = rowHeight;
        this.gap = gap;
        this.visibleRows = Math.max(1, area.height / (rowHeight + gap));
    }

    /** How many rows fit in the area (at least one). */
    protected int getVisibleRows() {
        return visibleRows;
    }

    /** Top of row i when row first is the topmost one shown. */
    protected int rowTop(int i, int first) {
        return y + gap + (i - first) * (rowHeight + gap);
    }

    /** Horizontal centre of the area, where the rows are drawn. */
    public int getX() {
        return x + width / 2;
    }
}
