/*
 * Asks whether to quit. start shows the prompt through the shared TextRenderer, the left key exits
 * the game and the right key closes the prompt, and paint draws that message with both soft-key
 * labels.
 */
package app.screen.exit;

import app.screen.Scene;

import game.GameScreen;
import game.ui.SoftKeys;
import game.ui.TextRenderer;

import javax.microedition.lcdui.Graphics;

public class ExitConfirmScreen implements Scene {
    private boolean finished = true;

    @Override
    public void start() {
        finished = false;
        TextRenderer.getInstance().showMessage("确定退出游戏吗？");
    }

    @Override
    public boolean isFinished() {
        return finished;
    }

    @Override
    public void update() {
        // Left is checked first, so a frame with both keys down exits.
        if (GameScreen.isLeftDown()) {
            GameScreen.getInstance().exitGame();
            finished = true;
        } else if (GameScreen.isRightDown()) {
            finished = true;// 关闭退出确认对话框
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
}
