package pool;

/**
 * Moves a point along a straight line at a fixed number of pixels per tick (game.actor.PathWalker
 * walks an NPC's waypoints with it). The longer axis advances by the step each tick, the other in
 * proportion, and the last tick lands exactly on the target.
 */
public class Mover {
    private int x;
    private int y;
    private int fromX;
    private int fromY;
    private int toX;
    private int toY;
    private int step;
    private int ticks;
    private int total;

    /** Places the point at (x, y), with no move under way. */
    public void reset(int x, int y) {
        this.x = x;
        this.y = y;
        this.ticks = 0;
        this.total = 0;
    }

    /** Pixels per tick along the longer axis. */
    public void setSpeed(int step, int unused) {
        this.step = step;
    }

    /**
     * Starts a move from (fromX, fromY) to (toX, toY). With a step of 0 or less the point
     * arrives on the next tick.
     */
    public void moveTo(int fromX, int fromY, int toX, int toY) {
        this.fromX = fromX;
        this.fromY = fromY;
        this.toX = toX;
        this.toY = toY;
        this.x = fromX;
        this.y = fromY;
        int length = Math.max(Math.abs(toX - fromX), Math.abs(toY - fromY));
        // For example a length of 10 at step 4 takes 3 ticks: 4, 8, then 10.
        this.total = step > 0 ? (length + step - 1) / step : 1;
        this.ticks = 0;
    }

    /** One tick of the move; true once the point is on the target. */
    public boolean step() {
        if (ticks < total) {
            ticks++;
            x = fromX + (toX - fromX) * ticks / total;
            y = fromY + (toY - fromY) * ticks / total;
        }
        return ticks >= total;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
