package pool;

import motion.MotionPath;

/**
 * A straight move in a window of ticks: from the start position, each tick from first to last
 * (counted from 1) moves stepX and stepY pixels; after tick last the path is finished.
 */
public class TimedConfig implements MotionPath {
    private int x;
    private int y;
    private int stepX;
    private int stepY;
    private int first;
    private int last;
    private int ticks;

    public void setRange(int first, int last) {
        this.first = first;
        this.last = last;
    }

    public void setMotion(int x, int y, int stepY, int stepX) {
        this.x = x;
        this.y = y;
        this.stepY = stepY;
        this.stepX = stepX;
    }

    public void update() {
        if (ticks >= last) {
            return;
        }
        ticks++;
        if (ticks >= first) {
            x += stepX;
            y += stepY;
        }
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public boolean isFinished() {
        return ticks >= last;
    }
}
