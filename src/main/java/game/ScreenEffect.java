package game;

import game.ui.TextRenderer;

import javax.microedition.lcdui.Graphics;

/**
 * The full-screen flash drawn over the map when the player is hurt: a red cover that rises and
 * falls over a few map ticks.
 */
public class ScreenEffect {
    private static final int FLASH_COLOR = 0xff0000;

    /**
     * Cover level (0..100) at the top of the wave.
     */
    private static final int FLASH_LEVEL = 50;

    private static final int FLASH_TICKS = 6;

    private static ScreenEffect instance;

    /**
     * Cover level per tick of a flash, built by initWave().
     */
    private int[] wave;

    /**
     * Ticks of the running flash still to show; 0 when none runs.
     */
    private int ticksLeft;

    private ScreenEffect() {
    }

    public static ScreenEffect getInstance() {
        if (instance == null) {
            instance = new ScreenEffect();
        }
        return instance;
    }

    /**
     * Builds the level table once at boot: half a sine wave over FLASH_TICKS ticks.
     */
    public void initWave() {
        wave = new int[FLASH_TICKS];
        for (int i = 0; i < FLASH_TICKS; i++) {
            wave[i] = (int) (FLASH_LEVEL * Math.sin(Math.PI * (i + 1) / (FLASH_TICKS + 1)));
        }
    }

    /**
     * Starts a flash, or starts it again if one is running.
     */
    public void flash() {
        ticksLeft = FLASH_TICKS;
    }

    public void update() {
        if (ticksLeft > 0) {
            ticksLeft--;
        }
    }

    public void paint(Graphics g) {
        if (ticksLeft > 0) {
            TextRenderer.drawWindow(g, FLASH_COLOR, wave[FLASH_TICKS - ticksLeft]);
        }
    }

    /**
     * Drops a running flash (on map entry).
     */
    public void reset() {
        ticksLeft = 0;
    }
}
