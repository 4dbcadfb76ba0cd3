package engine.kit.transition;

import javax.microedition.lcdui.Graphics;

/**
 * A screen change drawn over the scene: start() covers the screen step by step, reverse()
 * uncovers it. One update is one step. isFinished() is true only after the update that completes
 * the run, so a caller polling it every update sees it once per start or reverse. Until started,
 * nothing is drawn; after a forward run the screen stays covered.
 */
public abstract class Transition {
    /** Steps from uncovered to covered. */
    private final int length;
    /** 0 = uncovered .. length = covered. */
    private int progress;
    /** +1 while covering, -1 while uncovering, 0 when still. */
    private int direction;
    private boolean finished;

    protected Transition(int length) {
        this.length = length;
    }

    public void start() {
        progress = 0;
        direction = 1;
        finished = false;
    }

    public void reverse() {
        progress = length;
        direction = -1;
        finished = false;
    }

    public void update() {
        finished = false;
        if (direction != 0) {
            progress += direction;
            if (progress <= 0 || progress >= length) {
                direction = 0;
                finished = true;
            }
        }
    }

    public boolean isFinished() {
        return finished;
    }

    public void paint(Graphics g) {
        paint(g, progress, length);
    }

    /** Draws the cover for progress out of length (0 = nothing covered). */
    protected abstract void paint(Graphics g, int progress, int length);
}
