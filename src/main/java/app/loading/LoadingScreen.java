package app.loading;

import app.screen.Scene;
import engine.kit.core.display.Draw;
import engine.kit.core.display.ScreenMetrics;

import javax.microedition.lcdui.Graphics;

/**
 * Shown on a battle map once its fade-in ends (GameController state 11): holds the world still
 * under a start banner for a moment, so the fight does not begin the instant the picture appears.
 */
public class LoadingScreen implements Scene {
    private static final int HOLD_TICKS = 20;

    private int ticksLeft;

    public void start() {
        ticksLeft = HOLD_TICKS;
    }

    public void update() {
        ticksLeft--;
    }

    public void paint(Graphics g) {
        Draw.drawText(g, "战斗开始", ScreenMetrics.centerX, ScreenMetrics.centerY, 0xf0f038, 0x803828, 65);
    }

    public boolean isFinished() {
        return ticksLeft <= 0;
    }

    public boolean isPersistent() {
        return true;
    }
}
