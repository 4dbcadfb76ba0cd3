/*
 * Lifecycle a screen implements: enter, tick, draw, finish check, successor.
 */
package game.battle;

import javax.microedition.lcdui.Graphics;

public interface GameScreen {
    void onEnter();

    void tick();

    void draw(Graphics graphics);

    boolean isFinished();

    GameScreen next();
}
