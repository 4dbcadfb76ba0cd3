/*
 * Offers a choice after a fight: the left soft key asks GameController to restart the fight and
 * the right one returns to the title. Only start touches finished here; update leaves it false and
 * hands both outcomes to GameController.
 */
package app.screen.game;

import app.screen.Scene;

import engine.kit.core.display.Draw;
import engine.kit.core.display.ScreenMetrics;
import game.GameController;
import game.ui.SoftKeys;

import javax.microedition.lcdui.Graphics;

public class ContinueConfirmScreen implements Scene {
    /**
     * 结束
     */
    private boolean finished = true;

    @Override
    public void start() {
        finished = false;
    }

    @Override
    public boolean isPersistent() {
        return true;
    }

    @Override
    public boolean isFinished() {
        return finished;
    }

    @Override
    public void update() {
        if (SoftKeys.leftKey.isPressed()) {
            GameController.getInstance().restartFight();
        } else if (SoftKeys.rightKey.isPressed()) {
            GameController.getInstance().returnToTitle();
        }
    }

    @Override
    public void paint(Graphics g) {
        Draw.clearScreen(g);
        g.setColor(16776960);
        // Anchor 17 is HCENTER | TOP, so the question starts at the vertical middle, centred
        // across the screen.
        g.drawString("是否继续游戏？", ScreenMetrics.centerX, ScreenMetrics.centerY, 17);
        SoftKeys.drawKey(g, (byte) 1);
        SoftKeys.drawKey(g, (byte) 2);
    }
}
