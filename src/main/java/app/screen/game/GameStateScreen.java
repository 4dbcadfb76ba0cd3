/*
 * Wraps the controller's spoils screen. start sets mode 1, which starts that screen, and update
 * and paint forward to it while that mode holds. Once the spoils screen reports done, the
 * controller switches to active state 10 and this screen finishes.
 */
package app.screen.game;

import app.screen.Scene;

import game.GameController;

import javax.microedition.lcdui.Graphics;

public class GameStateScreen implements Scene {
    private boolean finished = true;
    /**
     * 屏幕状态
     */
    private byte mode;

    public GameStateScreen() {
    }

    /**
     * Mode 1 starts spoilsScreen. Case 1 falls through to an empty default, so other modes do nothing.
     */
    private void setMode(byte value) {
        this.mode = value;
        switch (this.mode) {
            case 1:
                GameController.getInstance().spoilsScreen.start();
            default:
        }
    }

    @Override
    public void start() {
        this.finished = false;
        this.setMode((byte) 1);
    }

    @Override
    public boolean isPersistent() {
        return true;
    }

    @Override
    public boolean isFinished() {
        return this.finished;
    }

    @Override
    public void update() {
        switch (this.mode) {
            case 1:
                GameController.getInstance().spoilsScreen.update();
                // Done is checked right after the update that may complete it, so the state switch
                // happens within the same update.
                if (GameController.getInstance().spoilsScreen.isDone()) {
                    GameController.getInstance().setActiveState((byte) 10);
                    this.finished = true;
                }
            default:
        }
    }

    @Override
    public void paint(Graphics g) {
        switch (this.mode) {
            case 1:
                GameController.getInstance().spoilsScreen.paint(g);
            default:
        }
    }
}
