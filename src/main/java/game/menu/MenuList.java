package game.menu;

import engine.kit.core.geom.ActionScript;
import game.ui.RowLayout;

/**
 * A vertical list of count rows in an area (the in-game system menu), with its cursor.
 */
public class MenuList extends RowLayout {
    private final MenuCursor cursor;

    /**
     * @param rowHeight height of one row
     * @param gap       space before each row
     */
    public MenuList(ActionScript area, int count, int rowHeight, int gap) {
        super(area, rowHeight, gap);
        cursor = new MenuCursor(count, getVisibleRows());
    }

    public MenuCursor getCursor() {
        return cursor;
    }

    /** Top of item i, which must lie in the cursor's window. */
    public int getItemY(int i) {
        return rowTop(i, cursor.getFirst());
    }
}
