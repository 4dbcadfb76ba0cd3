/*
 * Builds a Camera over a small tile map whose camera block is fed from bytes, moves a stub target
 * and checks where the view's top left corner ends up. It also checks the culling bounds the
 * camera hands to the actors.
 */
package game;

import static org.junit.Assert.assertEquals;

import engine.kit.map.WorldState;
import game.battle.MovableActor;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import org.junit.Test;

public class CameraTest {
    /**
     * The view is 100 x 80 px.
     */
    private final WorldState view = new WorldState(0, 0, 100, 80);
    /**
     * Only the target's position matters here, so its state and tick hooks do nothing.
     */
    private final MovableActor target = new MovableActor() {
        protected void applyState(byte action, byte facing) {
        }

        public void tick() {
        }
    };

    /** A camera on a cols x rows map of 16 px tiles, with the given camera block. */
    private Camera camera(int cols, int rows, int marginX, int marginY, int speed)
            throws IOException {
        // The block holds three two-byte values, each with a zero high byte: margin X, margin Y
        // and speed.
        Camera.readCameraData(new DataInputStream(new ByteArrayInputStream(new byte[] {
            0, (byte) marginX, 0, (byte) marginY, 0, (byte) speed })));
        PathMapView map = new PathMapView(16, 16);
        // The layers are indexed by row, then column.
        map.setTiles(null, new short[2][rows][cols]);
        map.setWorld(view);
        return new Camera(view, map);
    }

    private void follow(Camera camera, int x, int y, boolean snap) {
        target.setPosition(x, y);
        camera.setTarget(target, snap);
        camera.update();
    }

    private void assertView(int left, int top) {
        assertEquals(left, view.getLeft());
        assertEquals(top, view.getTop());
    }

    @Test
    public void centredViewStaysInsideTheMap() throws IOException {
        Camera camera = camera(20, 10, 0, 0, 0);
        camera.centered = true;
        follow(camera, 10, 10, true);
        assertView(0, 0);
        follow(camera, 315, 155, false);
        // Centring on 315,155 would give 265,115, but the view is clamped to the 320x160 map at
        // 320-100 = 220 and 160-80 = 80.
        assertView(220, 80);
        follow(camera, 160, 80, false);
        assertView(110, 40);
        // Every update hands the view, plus the cull margins, to the actors.
        assertEquals(110 - 32, MovableActor.bounds.x);
        assertEquals(40 - 16, MovableActor.bounds.y);
        assertEquals(100 + 64, MovableActor.bounds.width);

        // A map smaller than the view sits in its middle.
        camera = camera(4, 3, 0, 0, 0);
        camera.centered = true;
        follow(camera, 60, 40, true);
        // A 64x48 map inside the 100x80 view is centred at (64-100)/2 = -18 and (48-80)/2 = -16.
        assertView(-18, -16);
    }

    @Test
    public void uncentredViewWaitsForTheMarginAndMovesAtItsSpeed() throws IOException {
        Camera camera = camera(40, 40, 20, 10, 4);
        follow(camera, 200, 200, true);
        // Snapping puts the target in the middle of the view: 200-50 = 150 and 200-40 = 160.
        assertView(150, 160);
        follow(camera, 215, 205, false);
        // Offsets of 15,5 from the centre stay within the 20,10 margins, so the view does not
        // move.
        assertView(150, 160);
        follow(camera, 230, 211, false);
        // Offsets of 30,11 go past the margins by 10 and 1. x moves only 4, the speed, while y
        // makes up its full 1.
        assertView(154, 161);
    }
}
