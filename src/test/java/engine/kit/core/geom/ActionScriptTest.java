/*
 * Checks ActionScript's mirror flag and its overlap test.
 */
package engine.kit.core.geom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ActionScriptTest {

    @Test
    public void mirrorFlagFlipsOnlyWhenItChanges() {
        ActionScript r = new ActionScript(4, 0, 10, 8);
        r.setFlags(ActionScript.MIRROR);
        // Mirroring maps x to -(x + width): -(4 + 10) gives -14; setting it again changes nothing,
        // and clearing it restores 4.
        assertEquals(-14, r.x);
        r.setFlags(ActionScript.MIRROR);
        assertEquals(-14, r.x);
        r.setFlags(0);
        assertEquals(4, r.x);
    }

    @Test
    public void overlapNeedsASharedPixel() {
        ActionScript r = new ActionScript(0, 0, 10, 10);
        // Only a shared pixel counts: (9, 9) lies in both, while a box starting at 10 only touches
        // the edge.
        assertTrue(r.overlaps(new ActionScript(9, 9, 5, 5)));
        assertFalse(r.overlaps(new ActionScript(10, 0, 5, 5)));
        assertFalse(r.overlaps(new ActionScript(0, 10, 5, 5)));
    }
}
