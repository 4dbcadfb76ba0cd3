package app.screen2;

import game.GameScreen;
import game.h.Input;
import game.h.TextRenderer;

import javax.microedition.lcdui.Graphics;

public class SkipStoryDialog implements Scene{
    /**
     * Reports finished until enter() runs.
     */
    private boolean finished = true;

    public void enter() {
        // Input is cleared first, so the key that opened the dialog does not answer it.
        Input.reset();
        TextRenderer.getPanel().show("精彩剧情怎能错过？是否确认跳过剧情？");
        finished = false;
    }


    public boolean isReady() {
        return true;
    }


    public boolean isFinished() {
        return finished;
    }


    public void update() {
        if (Input.ok.isPressed()) {
            // Confirming unloads the level. Cancel only closes the dialog.
            GameScreen.unloadLevel();
            finished = true;
        } else if (Input.cancel.isPressed()) {
            finished = true;
        }
    }

    public void paint(Graphics g) {
        TextRenderer.drawWindow(g, 0, 60);
        TextRenderer.getPanel().paint(g);
        Input.drawHint(g, (byte) 1);
        Input.drawHint(g, (byte) 2);
    }
}
