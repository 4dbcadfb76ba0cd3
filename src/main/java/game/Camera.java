package game;

import engine.kit.map.WorldState;
import game.battle.MovableActor;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * The follow camera: moves a view after a target actor and keeps it inside the map. Centred, the
 * target is held at the view's centre; otherwise it may move up to marginX / marginY pixels from
 * the centre before the view follows. The view moves at most speed pixels per axis and update,
 * or at once when speed is 0; a snap puts the target at the centre at once. A map narrower or
 * lower than the view is centred in it. Every update also hands the view rectangle to
 * MovableActor.expandBounds, which decides the actors drawn and ticked.
 */
public class Camera {
    private static int marginX;
    private static int marginY;
    private static int speed;

    public boolean centered;
    private final WorldState view;
    private final PathMapView map;
    private MovableActor target;
    private boolean snap;

    public Camera(WorldState view, PathMapView map) {
        this.view = view;
        this.map = map;
    }

    /**
     * Reads the camera block of a .gdf (big-endian): short marginX, short marginY, short speed.
     */
    public static void readCameraData(DataInputStream in) throws IOException {
        marginX = in.readShort();
        marginY = in.readShort();
        speed = in.readShort();
    }

    /** Follows actor; with snap the next update puts the view on it at once. */
    public void setTarget(MovableActor actor, boolean snap) {
        target = actor;
        this.snap = snap;
    }

    public void update() {
        if (target != null) {
            int x = goal(view.getLeft(), target.getX() - view.getWidth() / 2, marginX,
                    map.getLeft(), map.getRight() - view.getWidth());
            int y = goal(view.getTop(), target.getY() - view.getHeight() / 2, marginY,
                    map.getTopEdge(), map.getBottomEdge() - view.getHeight());
            if (!snap && speed > 0) {
                x = approach(view.getLeft(), x);
                y = approach(view.getTop(), y);
            }
            view.setPosition(x, y);
            snap = false;
        }
        MovableActor.expandBounds(view.getArea());
    }

    /**
     * Where the view edge should go: at the centred position (always on a snap), or only as far
     * as the dead zone needs, then kept between min and max.
     */
    private int goal(int current, int centred, int margin, int min, int max) {
        int pos = centred;
        if (!centered && !snap) {
            pos = Math.min(Math.max(current, centred - margin), centred + margin);
        }
        if (max < min) {
            return (min + max) / 2;
        }
        return Math.min(Math.max(pos, min), max);
    }

    private static int approach(int from, int to) {
        if (to > from) {
            return Math.min(from + speed, to);
        }
        return Math.max(from - speed, to);
    }
}
