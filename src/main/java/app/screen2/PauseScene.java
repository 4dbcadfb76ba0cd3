/*
 * Shows a pause screen: entering marks it unfinished, and pressing the menu soft key ends it.
 */
package app.screen2;

import engine.kit.core.display.Draw;
import engine.kit.core.display.ScreenMetrics;
import game.ui.SoftKeys;

import javax.microedition.lcdui.Graphics;

public class PauseScene implements Scene{
    private boolean finished = true;

    public void enter() {
        finished = false;
    }

    public boolean isReady() {
        return true;
    }

    public boolean isFinished() {
        return finished;
    }


    public void update() {
        if (SoftKeys.menu.isPressed()) {
            finished = true;
        }
    }


    public void paint(Graphics g) {
        // Clears the whole screen each frame, so nothing behind the pause text shows through.
        Draw.clearScreen(g);
        Draw.drawText(g, "暂停", ScreenMetrics.centerX, ScreenMetrics.centerY, 0xf0f038, 0x803828,65);
        SoftKeys.drawHint(g, (byte) 4);
    }

}
