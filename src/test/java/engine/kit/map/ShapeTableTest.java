/*
 * Checks that a ShapeTable of x,y offset rows steps through the rows after the frame it is set to.
 * It then goes inactive with zero offsets, and stays inactive after a reset.
 */
package engine.kit.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ShapeTableTest {

    @Test
    public void eachStepFromTheStartIsPaintedOnceThenTheShakeEnds() {
        ShapeTable shake = new ShapeTable(new byte[][] { { 1, 2 }, { 3, 4 }, { 5, 6 } });
        assertFalse(shake.isActive());
        // Frame 1 is the start, so the first step shows row 1 (3,4) and row 0 is never painted.
        shake.setFrame(1);
        shake.updateFrame();
        // stop() closes every update; the paint after it shows the offset it leaves.
        shake.step();
        assertTrue(shake.isActive());
        assertEquals(3, shake.getOffsetX());
        assertEquals(4, shake.getOffsetY());
        shake.step();
        assertEquals(5, shake.getOffsetX());
        assertEquals(6, shake.getOffsetY());
        // Stepping past the last row ends the shake and puts both offsets back to 0.
        shake.step();
        assertFalse(shake.isActive());
        assertEquals(0, shake.getOffsetX());
        assertEquals(0, shake.getOffsetY());

        // Starting at frame 0 and then resetting gives a step that leaves the shake inactive.
        shake.setFrame(0);
        shake.updateFrame();
        shake.reset();
        shake.step();
        assertFalse(shake.isActive());
    }
}
