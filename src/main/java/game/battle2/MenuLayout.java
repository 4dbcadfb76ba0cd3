package game.battle2;

import engine.kit.core.geom.ActionScript;
import game.ui.RowLayout;

/**
 * Rows of the settings page: count rows of one stride in an area, scrolled by the cursor this
 * layout creates.
 */
public class MenuLayout extends RowLayout {
    private final int count;
    private SelectionCursor cursor;

    /**
     * @param stride height of one row
     * @param gap    space before each row
     */
    public MenuLayout(ActionScript area, int count, int stride, int gap) {
        super(area, stride, gap);
        this.count = count;
    }

    /** A new cursor over the rows; rowY follows its window. */
    public SelectionCursor createCursor() {
        cursor = new SelectionCursor(count, getVisibleRows());
        return cursor;
    }

    /** Top of row i, which must lie in the cursor's window. */
    public int rowY(int i) {
        return rowTop(i, cursor.getFirst());
    }
}
