/*
 * Asks whether to save here. start shows the question, the left soft key saves through
 * GameController and shows a banner message, the right key dismisses it, and either answer
 * finishes the screen.
 */
package app.screen.game;

import app.screen.Scene;

import game.GameController;
import game.ui.SoftKeys;
import game.ui.TextRenderer;

import javax.microedition.lcdui.Graphics;

public class SaveConfirmScreen implements Scene {
    /**
     * 结束
     */
    private boolean finished = true;

    @Override
    public void start() {
        // Soft keys are cleared before the prompt appears, so a key state recorded before start
        // does not answer it.
        SoftKeys.reset();
        TextRenderer.getInstance().showMessage("是否在此存档？");
        finished = false;
    }

    @Override
    public void update() {
        if (SoftKeys.leftKey.isPressed()) {
            GameController.getInstance().saveGame();
            //显示提示信息
            GameController.getInstance().messageBanner.showMessage("\\y1游戏已存储");
            finished = true;
        } else if (SoftKeys.rightKey.isPressed()) {
            finished = true;// 关闭对话框
        }
    }

    @Override
    public void paint(Graphics g) {
        TextRenderer.getInstance().paint(g);
        SoftKeys.drawKey(g, (byte) 1);
        SoftKeys.drawKey(g, (byte) 2);
    }

    @Override
    public boolean isPersistent() {
        return true;
    }

    @Override
    public boolean isFinished() {
        return finished;
    }
}
