package settings;

import engine.kit.core.display.ScreenMetrics;

/**
 * What the map screens draw besides the world.
 */
public class DisplaySettings {
    private static DisplaySettings instance;

    private DisplaySettings() {
    }

    public static DisplaySettings getInstance() {
        if (instance == null) {
            instance = new DisplaySettings();
        }
        return instance;
    }

    /**
     * True when the mini-map button is drawn: it is a button to tap, so only on a touch screen.
     */
    public boolean isEnabled() {
        return ScreenMetrics.touchMode;
    }
}
