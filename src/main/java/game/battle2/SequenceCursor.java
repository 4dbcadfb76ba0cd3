package game.battle2;

import game.ui.ListCursor;

/**
 * Cursor of the item action menu: right and left go round the actions, all of which are shown.
 */
public class SequenceCursor extends ListCursor {

    public SequenceCursor(int count) {
        super(count, count, true);
    }

    public int getCurrent() {
        return getIndex();
    }

    public void moveRight(int n) {
        step(n);
    }

    public void moveLeft(int n) {
        step(-n);
    }
}
