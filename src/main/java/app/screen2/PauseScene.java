package app.screen2;

import f.a.b.b.Draw;
import f.a.b.b.ScreenMetrics;
import game.h.Input;

import javax.microedition.lcdui.Graphics;

public class PauseScene implements Scene{
    /**
     * Reports finished until enter() runs.
     */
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
        // Only the menu key leaves the pause screen. Other keys are ignored.
        if (Input.menu.isPressed()) {
            finished = true;
        }
    }


    public void paint(Graphics g) {
        Draw.clearScreen(g);
        Draw.drawText(g, "暂停", ScreenMetrics.centerX, ScreenMetrics.centerY, 0xf0f038, 0x803828,65);
        // Hint 4 is the same hint the settings and page menus show for leaving.
        Input.drawHint(g, (byte) 4);
    }

}
