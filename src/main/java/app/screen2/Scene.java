package app.screen2;

import javax.microedition.lcdui.Graphics;

/**
 * A page run by GameScreen: enter() once, then update() and paint() each frame until
 * isFinished().
 */
public interface Scene {
    void enter();

    /**
     * False while the page must not be interrupted by the pause page (the boot loading).
     */
    boolean isReady();

    boolean isFinished();

    void update();

    void paint(Graphics g);
}
