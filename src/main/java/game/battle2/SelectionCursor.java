package game.battle2;

import game.ui.ListCursor;

/**
 * Cursor of the title items and the settings rows: next and previous go round the entries (the
 * title always draws both arrows).
 */
public class SelectionCursor extends ListCursor {

    public SelectionCursor(int count) {
        this(count, count);
    }

    SelectionCursor(int count, int visible) {
        super(count, visible, true);
    }

    public void setStart(int index) {
        setIndex(index);
    }

    public void moveNext(int n) {
        step(n);
    }

    public void movePrev(int n) {
        step(-n);
    }
}
