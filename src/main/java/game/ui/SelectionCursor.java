package game.ui;

/**
 * The tab cursor of MainController: left and right go round the tabs, all of which are shown.
 */
public class SelectionCursor extends ListCursor {

    public SelectionCursor(int count) {
        super(count, count, true);
    }

    public int getSelected() {
        return getIndex();
    }

    public void moveLeft(int n) {
        step(-n);
    }

    public void moveRight(int n) {
        step(n);
    }
}
