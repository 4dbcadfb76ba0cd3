package engine.kit.core.base;

/**
 * Random numbers for the battle code; the same source as MathUtil.
 */
public final class Randomizer {

    private Randomizer() {
    }

    /**
     * A random number in 0..n-1.
     */
    public static int nextInt(int n) {
        return MathUtil.random(n);
    }
}
