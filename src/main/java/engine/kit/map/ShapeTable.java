package engine.kit.map;

/**
 * A screen shake: a table of {dx, dy} offsets shown one per frame. setFrame(n) and updateFrame()
 * begin a shake at step n; step(), called at the end of every update, keeps the current step's
 * offset for the paint that follows and moves on, so steps n to the last are each painted once.
 * The shake then ends: isActive() is false and the offsets are 0.
 */
public class ShapeTable {
    private final byte[][] offsets;
    private int frame;
    private boolean active;
    private int offsetX;
    private int offsetY;

    public ShapeTable(byte[][] offsets) {
        this.offsets = offsets;
        reset();
    }

    /** Resets the table: no shake runs until the next setFrame and updateFrame. */
    public void reset() {
        frame = offsets.length;
        end();
    }

    /** Sets the step the next shake begins at. */
    public void setFrame(int n) {
        frame = n;
    }

    /** Loads the current step's offset and runs the shake; a step outside the table ends it. */
    public void updateFrame() {
        if (frame < 0 || frame >= offsets.length) {
            end();
            return;
        }
        offsetX = offsets[frame][0];
        offsetY = offsets[frame][1];
        active = true;
    }

    /**
     * The per-update step: shows the current step's offset and moves to the next one; after the
     * last step the shake ends.
     */
    public void step() {
        if (active) {
            updateFrame();
            frame++;
        }
    }

    /** The number of steps in the table. */
    public int getFrameCount() {
        return offsets.length;
    }

    public boolean isActive() {
        return active;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }

    private void end() {
        active = false;
        offsetX = 0;
        offsetY = 0;
    }
}
