package game.engine;

import engine.kit.core.geom.ActionScript;
import game.PathMapView;

/**
 * An actor's box against the terrain of a tile map. The box is kept relative to the actor's
 * position (setX/setY follow the actor) and mirrored about it under transform 2, as the sprite is.
 * Terrain is tested through PathMapView.matchesFlags: a mask bit n matches the tiles whose terrain
 * code maps to that bit (mask 70 = codes 1, 2 and 7, the solid ground; 0x20 = code 5, a floor that
 * is solid from above only). Cells outside the map never match.
 */
public class CollisionBody {
    /** The box relative to the position, unmirrored. */
    private final ActionScript local = new ActionScript();
    /** The box in world pixels, rebuilt by getRect. */
    private final ActionScript world = new ActionScript();
    private int x;
    private int y;
    private int transform;
    /** The terrain flag last found under the box by test. */
    private int state;

    public CollisionBody() {
    }

    /**
     * The first flag of mask matched by a tile under the rectangle (world pixels), or 0.
     */
    public static int collide(ActionScript probe, PathMapView map, int mask) {
        if (probe.width <= 0 || probe.height <= 0) {
            return 0;
        }
        int lastCol = map.toTileX(probe.x + probe.width - 1);
        int lastRow = map.toTileY(probe.y + probe.height - 1);
        for (int row = map.toTileY(probe.y); row <= lastRow; row++) {
            for (int col = map.toTileX(probe.x); col <= lastCol; col++) {
                int flag = map.matchesFlags(col, row, mask);
                if (flag != 0) {
                    return flag;
                }
            }
        }
        return 0;
    }

    /**
     * The part of a move of dist pixels to the right (dist > 0) made before the box would enter a
     * matching tile: dist itself when the way is free, 0 when the box already touches one.
     */
    public int clipRight(int dist, PathMapView map, int mask) {
        ActionScript box = getRect();
        ActionScript probe = new ActionScript(box.x + box.width, box.y, 1, box.height);
        for (int d = 0; d < dist; d++, probe.x++) {
            if (collide(probe, map, mask) != 0) {
                return d;
            }
        }
        return dist;
    }

    /** As clipRight for a move to the left (dist < 0); the result is 0 or negative. */
    public int clipLeft(int dist, PathMapView map, int mask) {
        ActionScript box = getRect();
        ActionScript probe = new ActionScript(box.x - 1, box.y, 1, box.height);
        for (int d = 0; d > dist; d--, probe.x--) {
            if (collide(probe, map, mask) != 0) {
                return d;
            }
        }
        return dist;
    }

    /** As clipRight for a move down (dist > 0). */
    public int clipDown(int dist, PathMapView map, int mask) {
        ActionScript box = getRect();
        ActionScript probe = new ActionScript(box.x, box.y + box.height, box.width, 1);
        for (int d = 0; d < dist; d++, probe.y++) {
            if (collide(probe, map, mask) != 0) {
                return d;
            }
        }
        return dist;
    }

    /** As clipRight for a move up (dist < 0); the result is 0 or negative. */
    public int clipUp(int dist, PathMapView map, int mask) {
        ActionScript box = getRect();
        ActionScript probe = new ActionScript(box.x, box.y - 1, box.width, 1);
        for (int d = 0; d > dist; d--, probe.y--) {
            if (collide(probe, map, mask) != 0) {
                return d;
            }
        }
        return dist;
    }

    /**
     * The flag of mask matched by the row of pixels just under the box (what the box stands on),
     * or 0; kept as the state.
     */
    public int test(PathMapView map, int mask) {
        ActionScript box = getRect();
        state = collide(new ActionScript(box.x, box.y + box.height, box.width, 1), map, mask);
        return state;
    }

    public int getState() {
        return state;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    /** 2 mirrors the box about the position; any other value draws it as given. */
    public void setTransform(int transform) {
        this.transform = transform;
    }

    /**
     * Takes the box of a sprite frame, relative to the position. A rectangle flagged as mirrored
     * (ActionScript.MIRROR) is turned back first, so the transform alone decides the side.
     */
    public void setRect(ActionScript rect) {
        local.copyFrom(rect);
        local.setFlags(0);
    }

    /** The box in world pixels; the same object is refilled on every call. */
    public ActionScript getRect() {
        world.setBounds(transform == 2 ? x - local.x - local.width : x + local.x, y + local.y,
                local.width, local.height);
        return world;
    }

    public boolean intersects(CollisionBody other) {
        return getRect().overlaps(other.getRect());
    }
}
