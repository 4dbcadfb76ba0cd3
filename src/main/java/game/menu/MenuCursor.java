package game.menu;

import game.ui.ListCursor;

/**
 * Cursor of a MenuList: up and down go round the items; the window shows the rows that fit.
 */
public class MenuCursor extends ListCursor {

    MenuCursor(int count, int visible) {
        super(count, visible, true);
    }

    public int getSelected() {
        return getIndex();
    }

    public void moveUp() {
        step(-1);
    }

    public void moveDown() {
        step(1);
    }
}
