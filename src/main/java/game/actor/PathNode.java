package game.actor;

/**
 * A tile in an A* search (game.PathMapView.findPath). A straight step costs 10 and a diagonal one
 * 14; the estimate to the target is the same measure without walls, so it never overestimates.
 */
public class PathNode {
    public final int x;
    public final int y;
    /** The same as x and y, under the names Steering reads. */
    public final int column;
    public final int row;
    /** A unique id of the tile: y * columns + x. */
    public int key;
    public PathNode parent;
    /** The cost from the start along the parents. */
    public int cost;
    /** cost plus the estimate to the target. */
    public int total;
    private int estimate;

    public PathNode(int col, int row) {
        x = col;
        y = row;
        column = col;
        this.row = row;
    }

    public void computeKey(int columns) {
        key = y * columns + x;
    }

    public void computeCost() {
        if (parent == null) {
            cost = 0;
        } else if (parent.x != x && parent.y != y) {
            cost = parent.cost + 14;
        } else {
            cost = parent.cost + 10;
        }
    }

    public void estimate(int tx, int ty) {
        int dx = Math.abs(tx - x);
        int dy = Math.abs(ty - y);
        estimate = 10 * (dx + dy) - 6 * Math.min(dx, dy);
    }

    public void computeTotal() {
        total = cost + estimate;
    }
}
