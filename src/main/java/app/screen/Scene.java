package app.screen;

import javax.microedition.lcdui.Graphics;

/**
 * A screen run by GameController as its current state, or by GameScreen as a page: start() once,
 * then update() and paint() each frame until isFinished().
 */
public interface Scene {
    void start();

    void update();

    void paint(Graphics g);

    boolean isFinished();

    /**
     * True when the map world must not update while this screen is up.
     */
    boolean isPersistent();
}
