package engine.kit.core.geom;

/**
 * A rectangle: x, y, width, height, plus flags (MIRROR for a box of a mirrored sprite).
 */
public class ActionScript {
    /** Flag bit: the rectangle belongs to a sprite drawn with transform 2 (mirrored). */
    public static final int MIRROR = 2;

    public int x;
    public int y;
    public int width;
    public int height;
    private int flags;

    public ActionScript() {
    }

    public ActionScript(int x, int y, int w, int h) {
        setBounds(x, y, w, h);
    }

    public ActionScript(ActionScript copy) {
        copyFrom(copy);
    }

    public static ActionScript of(int x, int y, int w, int h) {
        return new ActionScript(x, y, w, h);
    }

    public void setBounds(int x, int y, int w, int h) {
        this.x = x;
        this.y = y;
        this.width = w;
        this.height = h;
    }

    public void setRect(int x, int y, int w, int h) { setBounds(x, y, w, h); }

    public void copyFrom(ActionScript o) {
        setBounds(o.x, o.y, o.width, o.height);
        flags = o.flags;
    }

    public void set(ActionScript o) { copyFrom(o); }

    /**
     * The rectangles share at least one pixel.
     */
    public boolean overlaps(ActionScript o) {
        return x < o.x + o.width && o.x < x + width && y < o.y + o.height && o.y < y + height;
    }

    public int centerX() {
        return x + width / 2;
    }

    public int centerY() {
        return y + height / 2;
    }

    /**
     * Sets the flags. When the MIRROR bit changes, the rectangle (relative to the sprite's
     * position) is mirrored about the vertical axis through that position, as the sprite is.
     */
    public void setFlags(int f) {
        if (((flags ^ f) & MIRROR) != 0) {
            x = -x - width;
        }
        flags = f;
    }
}
