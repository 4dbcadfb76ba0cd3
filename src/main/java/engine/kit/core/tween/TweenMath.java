package engine.kit.core.tween;

/**
 * Arithmetic on Tweens; each call returns a new Tween and leaves its arguments alone.
 */
public final class TweenMath {
    private TweenMath() {
    }

    public static Tween add(Tween a, Tween b) {
        return of(a.raw + b.raw);
    }

    public static Tween negate(Tween a) {
        return of(-a.raw);
    }

    public static Tween copy(Tween a) {
        return of(a.raw);
    }

    /**
     * One tick of motion: pos moved by speed / SCALE, i.e. a speed is given in hundredths of a
     * unit per tick (a speed set to 305 moves 3.05 px a tick).
     */
    public static Tween advance(Tween pos, Tween speed) {
        return of(pos.raw + speed.raw / Tween.SCALE);
    }

    private static Tween of(int raw) {
        Tween t = new Tween();
        t.raw = raw;
        return t;
    }
}
