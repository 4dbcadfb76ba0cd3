package game.entity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import engine.kit.core.geom.ActionScript;

/**
 * A sensor fires once per entry into its area: it stays silent while armed and is disarmed only
 * once the actor has left; in edge mode only a crossing of an enabled edge fires.
 */
public class SensorTest {

    /** An actor with an 8 x 8 box whose top-left is its position. */
    static class Walker extends MapObject {
        Walker(int x, int y) {
            mover.setRect(new ActionScript(0, 0, 8, 8));
            setPositions(x, y);
        }
    }

    private static Sensor sensor(boolean edges, boolean left) {
        Sensor s = new Sensor();
        s.checkInside = edges;
        s.checkLeft = left;
        s.setArea(new ActionScript(100, 100, 40, 40));
        return s;
    }

    @Test
    public void firesOncePerEntry() {
        Sensor s = sensor(false, true);
        Walker w = new Walker(60, 110);
        assertFalse("outside", s.isTriggered(w));
        w.setPositions(104, 110);
        assertTrue("any overlap", s.isTriggered(w));
        s.arm();
        assertFalse("armed, still inside", s.isTriggered(w));
        assertFalse("not left yet", s.isBlocked(w));
        w.setPositions(60, 110);
        assertTrue("left the area", s.isBlocked(w));
        s.disarm();
        w.setPositions(104, 110);
        assertTrue("entered again", s.isTriggered(w));
    }

    @Test
    public void edgeModeFiresOnlyOnAnEnabledCrossing() {
        Walker w = new Walker(104, 110);
        w.setPositions(110, 110);
        assertFalse("moved about inside", sensor(true, true).isTriggered(w));
        w.setPositions(96, 110);
        w.setPositions(104, 110);
        assertTrue("crossed the left edge", sensor(true, true).isTriggered(w));
        w.setPositions(96, 110);
        w.setPositions(104, 110);
        assertFalse("left edge disabled", sensor(true, false).isTriggered(w));
    }
}
