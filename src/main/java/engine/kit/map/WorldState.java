package engine.kit.map;

import engine.kit.core.geom.ActionScript;

import java.util.Vector;

/**
 * The view: a window of width x height world pixels whose top-left is at (left, top) in the world
 * and which is drawn with its top-left at (screenX, screenY) on screen. The world position starts
 * at 0, 0 and is moved by scrolling (the mini-map) or by game.Camera.
 */
public class WorldState {
    private int left;
    private int top;
    private final int width;
    private final int height;
    private final int screenX;
    private final int screenY;
    private final Vector objects = new Vector();
    private final ActionScript area = new ActionScript();

    /** A view of w x h pixels placed at (x, y) on screen. */
    public WorldState(int x, int y, int w, int h) {
        screenX = x;
        screenY = y;
        width = w;
        height = h;
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getX() {
        return getLeft();
    }

    public int getY() {
        return getTop();
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getScreenX() {
        return screenX;
    }

    public int getScreenY() {
        return screenY;
    }

    /** World x to screen x: wx - left + screenX. */
    public int toScreenX(int wx) {
        return wx - left + screenX;
    }

    public int toScreenY(int wy) {
        return wy - top + screenY;
    }

    public void scrollX(int d) {
        left += d;
    }

    public void scrollY(int d) {
        top += d;
    }

    /** Puts the view's top-left at world (x, y). */
    public void setPosition(int x, int y) {
        left = x;
        top = y;
    }

    /** Actors ticked with the view (MovableActor.updateAll); nothing registers any yet. */
    public Vector getObjects() {
        return objects;
    }

    /** The view rectangle in world pixels; the same object is refilled on every call. */
    public ActionScript getArea() {
        area.x = left;
        area.y = top;
        area.width = width;
        area.height = height;
        return area;
    }
}
