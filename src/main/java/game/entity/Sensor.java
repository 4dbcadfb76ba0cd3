/*
 * An area sensor with a one-shot latch. isTriggered can fire only while the sensor is unarmed, and
 * the caller arms it on firing. isBlocked reports when the armed actor has left the area, so the
 * caller can disarm it. The area is the one given to setArea, or the world view area when
 * useViewArea is set. With checkInside the sensor fires only when the actor crosses an enabled
 * edge; otherwise it fires on containment.
 */
package game.entity;

import game.battle.MovableActor;
import engine.kit.core.geom.ActionScript;

import java.io.DataInputStream;

public class Sensor {

    public short delay = 0;
    public boolean checkInside;
    public boolean checkLeft;
    public boolean checkRight;
    public boolean checkTop;
    public boolean checkBottom;
    public boolean useViewArea;
    private boolean armed;
    private ActionScript cache = new ActionScript();

    /**
     * These defaults, containment firing with every edge enabled, hold until readData replaces
     * them.
     */
    public Sensor() {
        checkInside = false;
        checkLeft = true;
        checkRight = true;
        checkTop = true;
        checkBottom = true;
        useViewArea = false;
    }

    public void readData(DataInputStream ds) throws Exception {
        delay = ds.readShort();
        checkInside = ds.readBoolean();
        checkLeft = ds.readBoolean();
        checkRight = ds.readBoolean();
        checkTop = ds.readBoolean();
        checkBottom = ds.readBoolean();
        useViewArea = ds.readBoolean();
    }

    public void setArea(ActionScript area) {
        cache.copyFrom(area);
    }

    private ActionScript areaFor(MovableActor actor) {
        // Works on a copy so the cached area is never modified. When useViewArea is set, the view
        // area replaces it.
        ActionScript zone = new ActionScript(cache);
        if (useViewArea) {
            zone.copyFrom(MovableActor.world.getWorldState().getArea());
        }
        return zone;
    }

    public boolean isTriggered(MovableActor actor) {
        if (!armed) {
            ActionScript frame = areaFor(actor);
            if (actor.containsBounds(frame)) {
                if (!checkInside) {
                    return true;
                }
                // fire only when the actor crossed an enabled edge since its previous position
                int x = actor.getX();
                int y = actor.getY();
                short px = actor.getPrevX();
                short py = actor.getPrevY();
                int left = frame.x;
                int right = frame.x + frame.width;
                int top = frame.y;
                int bottom = frame.y + frame.height;
                // A crossing needs the previous position strictly outside and the current one on
                // or inside. For example, with left 100, prevX 96 and x 102 fire, while prevX 100
                // does not.
                if (checkLeft && px < left && x >= left) {
                    return true;
                }
                if (checkRight && px > right && x <= right) {
                    return true;
                }
                if (checkTop && py < top && y >= top) {
                    return true;
                }
                if (checkBottom && py > bottom && y <= bottom) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns true only when the sensor is armed and the actor is no longer within the area. An
     * unarmed sensor always returns false.
     */
    public boolean isBlocked(MovableActor actor) {
        boolean inside = true;
        if (armed && !actor.containsBounds(areaFor(actor))) {
            inside = true;
            return inside;
        }
        return !inside;
    }

    public void arm() {
        armed = true;
    }

    public void disarm() {
        armed = false;
    }
}
