/*
 * Checks MathUtil's digit split, its random helpers and its record store, which keeps one byte
 * array per name.
 */
package engine.kit.core.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import testutil.Emu;

public class MathUtilTest {

    @Test
    public void digitsComeLeastSignificantFirst() {
        // 305 gives 5, 0, 3; zero still yields one digit, not an empty array.
        assertArrayEquals(new int[] { 5, 0, 3 }, MathUtil.toDigits(305));
        assertArrayEquals(new int[] { 0, 1 }, MathUtil.toDigits(10));
        assertArrayEquals(new int[] { 0 }, MathUtil.toDigits(0));
    }

    @Test
    public void randomRangeExcludesTheUpperBound() {
        boolean[] seen = new boolean[3];
        // 2000 draws make it all but certain that each of 3, 4 and 5 comes up.
        for (int i = 0; i < 2000; i++) {
            int v = MathUtil.randomRange(3, 6);
            assertTrue("out of range: " + v, v >= 3 && v < 6);
            seen[v - 3] = true;
            int w = MathUtil.random(2);
            assertTrue("out of range: " + w, w == 0 || w == 1);
        }
        assertTrue(seen[0] && seen[1] && seen[2]);
        // An empty range returns its lower bound.
        assertEquals(7, MathUtil.randomRange(7, 7));
    }

    @Test
    public void recordStoreHoldsOneArray() {
        Emu.init();
        // A name never written reads as null; a second write replaces the whole array.
        assertNull(MathUtil.readRecord("mathUtilTestAbsent"));
        MathUtil.writeRecord("mathUtilTest", new byte[] { 1, 2, 3 });
        assertArrayEquals(new byte[] { 1, 2, 3 }, MathUtil.readRecord("mathUtilTest"));
        MathUtil.writeRecord("mathUtilTest", new byte[] { 9 });
        assertArrayEquals(new byte[] { 9 }, MathUtil.readRecord("mathUtilTest"));
    }
}
