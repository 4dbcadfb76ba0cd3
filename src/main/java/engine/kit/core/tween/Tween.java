package engine.kit.core.tween;

/**
 * A fixed-point value with {@link #SCALE} raw units per whole unit (two decimal places).
 * setValue and getValue work in whole units (pixels for a position); TweenMath works on the raw
 * value, so fractions add up from tick to tick.
 */
public class Tween {
    /** Raw units per whole unit. */
    public static final int SCALE = 100;

    int raw;

    public void setValue(int value) {
        raw = value * SCALE;
    }

    /** The whole part, rounded down (-0.5 gives -1). */
    public int getValue() {
        return raw >= 0 ? raw / SCALE : -((-raw + SCALE - 1) / SCALE);
    }
}
