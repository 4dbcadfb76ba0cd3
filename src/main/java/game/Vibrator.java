package game;

import javax.microedition.lcdui.Display;

/**
 * Shakes the phone: the preview when vibration is switched on in the settings, and the feedback of
 * a screen shake (GameController.sendAudioEvent, only while SaveManager.optionFlag is set).
 */
public class Vibrator {
    private static Vibrator instance;

    private Vibrator() {
    }

    public static Vibrator getInstance() {
        if (instance == null) {
            instance = new Vibrator();
        }
        return instance;
    }

    /**
     * Vibrates for ms milliseconds. A phone without a vibrator ignores it.
     */
    public void vibrate(int ms) {
        Display.getDisplay(GameMidlet.getInstance()).vibrate(ms);
    }
}
