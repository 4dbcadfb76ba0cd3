package engine.kit.core.display;

/**
 * The screen size and the values derived from it. The fields that share a meaning (width and
 * screenWidth, touchMode and touchScreen, ...) are filled together by setSize, which the canvas
 * calls before any scene runs; do not assign them one by one.
 */
public final class ScreenMetrics {
    public static int width;
    public static int height;
    public static int screenWidth;
    public static int screenHeight;
    public static int centerX;
    public static int centerY;
    public static int screenCenterX;
    public static int screenCenterY;
    /** The bottom edge: the y that a BOTTOM anchor puts flush with the screen (= height). */
    public static int bottomY;
    public static int bottom;
    /** The right edge (= width). */
    public static int rightX;
    /** Origin of the screen area. */
    public static final int left = 0;
    public static final int top = 0;
    /** The y the TextPopup line is centred on: mid-screen, where TextPopup lays its text out. */
    public static int hudY;
    /** Layout scale in percent of the 240-pixel base the art is made for (100 on 240x320). */
    public static int density;
    public static boolean touchMode;
    public static boolean touchScreen;
    public static boolean landscape;
    /** Handset family: 0, a plain MIDP 2.0 handset (family 18 would drop the map band). */
    public static final int platform = 0;
    public static final int variant = platform;
    /** Soft keys are not swapped on a plain MIDP 2.0 handset. */
    public static final boolean mirrored = false;
    public static final boolean swapSoftKeys = mirrored;
    /** Trial build flag; false unless a build sets it. */
    public static boolean trialMode;

    private ScreenMetrics() {
    }

    /**
     * Sets the canvas size (w x h) and whether it has a touch screen, and fills every field
     * derived from them.
     */
    public static void setSize(int w, int h, boolean touch) {
        width = screenWidth = w;
        height = screenHeight = h;
        centerX = screenCenterX = w / 2;
        centerY = screenCenterY = h / 2;
        bottomY = bottom = h;
        rightX = w;
        hudY = h / 2;
        density = Math.min(w, h) * 100 / 240;
        touchMode = touchScreen = touch;
        landscape = w > h;
    }
}
