package engine.kit.core.base;

/**
 * Unit conversion for script distances and speeds.
 */
public final class FixedMath {

    private FixedMath() {
    }

    /**
     * Script and data units to pixels. The data is laid out for the 240x320 screen this build
     * runs on, so one unit is one pixel, the same as BattleScene.scaleSpeed.
     */
    public static int scale(int v) {
        return v;
    }
}
