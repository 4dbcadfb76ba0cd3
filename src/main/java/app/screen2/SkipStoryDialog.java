/*
 * Asks whether to skip the story. Entering clears SoftKeys and shows the question on the shared
 * text panel; ok calls GameScreen.skipScript and cancel just closes, and both finish the scene.
 */
package app.screen2;

import game.GameScreen;
import game.ui.SoftKeys;
import game.ui.TextRenderer;

import javax.microedition.lcdui.Graphics;

public class SkipStoryDialog implements Scene{
    private boolean finished = true;

    public void enter() {
        // SoftKeys is cleared first, so the key that opened the dialog does not answer it.
        SoftKeys.reset();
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
        if (SoftKeys.ok.isPressed()) {
            GameScreen.skipScript();
            finished = true;
        } else if (SoftKeys.cancel.isPressed()) {
            finished = true;
        }
    }

    public void paint(Graphics g) {
        // Unlike the other dialogs, paint has no finished check; it draws the window every frame,
        // under the panel text.
        TextRenderer.drawWindow(g, 0, 60);
        TextRenderer.getPanel().paint(g);
        SoftKeys.drawHint(g, (byte) 1);
        SoftKeys.drawHint(g, (byte) 2);
    }
}
