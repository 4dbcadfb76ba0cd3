package pool;

import motion.MotionPath;

/**
 * A vertical drift: the position stays at the offset for delay ticks, then moves speed pixels
 * down (negative: up) on each of count ticks, and the path is finished.
 */
public class MotionConfig implements MotionPath {
    private int x;
    private int y;
    private int speed;
    private int delay;
    private int count;

    public void setOffset(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void update() {
        if (delay > 0) {
            delay--;
        } else if (count > 0) {
            y += speed;
            count--;
        }
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public boolean isFinished() {
        return delay <= 0 && count <= 0;
    }
}
