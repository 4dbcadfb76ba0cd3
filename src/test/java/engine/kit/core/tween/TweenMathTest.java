/*
 * Checks that TweenMath.advance keeps the fractional part between steps, rounds negative results
 * down, and that negate leaves its argument as it was.
 */
package engine.kit.core.tween;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TweenMathTest {
    @Test
    public void advanceCarriesFractionsAndFloorsNegatives() {
        Tween pos = new Tween();
        Tween speed = new Tween();
        speed.setValue(305);
        for (int i = 0; i < 10; i++) {
            pos = TweenMath.advance(pos, speed);
        }
        // Ten steps of 305 add up to 3050, and getValue reports 30.
        assertEquals(30, pos.getValue());
        pos = TweenMath.advance(new Tween(), TweenMath.negate(speed));
        // One step of -305 reads -4, which is rounded down, not cut toward zero.
        assertEquals(-4, pos.getValue());
        assertEquals(305, speed.getValue());
    }
}
