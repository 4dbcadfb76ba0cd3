package game.battle2;

import game.ui.ListCursor;

/**
 * Cursor of the bag grid and the task list: it stops at the ends (ListScreen moves forward
 * without checking the end).
 */
public class Cursor extends ListCursor {

    public Cursor(int count) {
        this(count, count);
    }

    public Cursor(int count, int visible) {
        super(count, visible, false);
    }

    public void moveBack(int n) {
        step(-n);
    }

    public void moveForward(int n) {
        step(n);
    }

    public int getFirstVisible() {
        return getFirst();
    }

    public int getLastVisible() {
        return getLast();
    }
}
