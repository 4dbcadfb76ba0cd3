/*
 * Checks that add clamps at the maximum (4 + 20 gives 10), where isReady turns true, while
 * subtract has no floor: 10 - 15 leaves -5.
 */
package engine.kit.core.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ValueBufferTest {

    @Test
    public void addStopsAtMaxAndSubtractMayGoBelowZero() {
        ValueBuffer b = new ValueBuffer();
        b.setMax(10);
        b.setValue(4);
        assertFalse(b.isReady());
        b.add(20);
        assertEquals(10, b.getValue());
        assertTrue(b.isReady());
        b.subtract(15);
        assertEquals(-5, b.getValue());
    }
}
