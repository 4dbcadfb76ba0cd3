package game.ui;

/**
 * An index over {@code count} entries with a window of at most {@code visible} entries that
 * follows the index (the menus and lists draw getFirst()..getLast()). A wrapping cursor goes round
 * at the ends, a clamping one stops there. The named cursors of the menus extend this one.
 */
public class ListCursor {
    private final int count;
    private final int visible;
    private final boolean wrap;
    private int index;
    private int first;

    public ListCursor(int count, int visible, boolean wrap) {
        this.count = count;
        this.visible = Math.max(1, visible);
        this.wrap = wrap;
    }

    /** Back to the first entry. */
    public void reset() {
        index = 0;
        first = 0;
    }

    /** Selects entry i (kept within 0..count-1) and brings it into the window. */
    public void setIndex(int i) {
        index = Math.max(0, Math.min(count - 1, i));
        if (index < first) {
            first = index;
        } else if (index >= first + visible) {
            first = index - visible + 1;
        }
    }

    /** Moves delta entries (negative = back), wrapping or clamping at the ends. */
    public void step(int delta) {
        if (count == 0) {
            return;
        }
        int i = index + delta;
        if (wrap) {
            i %= count;
            if (i < 0) {
                i += count;
            }
        }
        setIndex(i);
    }

    public int getIndex() {
        return index;
    }

    public int getCount() {
        return count;
    }

    /** First entry of the window. */
    public int getFirst() {
        return first;
    }

    /** Last entry of the window (first - 1 when there are no entries). */
    public int getLast() {
        return Math.min(count, first + visible) - 1;
    }
}
