/*
 * Resumes a saved game: with a save record, entering calls enterMap with the saved level and stage
 * ids and leaves the scene finished. Without one, it shows a notice on the shared text panel and
 * stays open until ok is pressed.
 */
package app.screen2;

import game.GameController;
import game.SaveManager;
import game.ui.SoftKeys;
import game.ui.TextRenderer;

import javax.microedition.lcdui.Graphics;

public class ContinueGameScene implements Scene{
    /**
     * Starts true because the path that has a save record never clears it.
     */
    private boolean finished = true;

    public void enter() {
        if (!SaveManager.getHasRecord()) {
            TextRenderer.getPanel().show("开始游戏后才能继续游戏");
            finished = false;
        } else {
            GameController.getInstance().enterMap(SaveManager.player.levelId, SaveManager.player.stageId);
        }
    }


    public boolean isReady() {
        return true;
    }


    public boolean isFinished() {
        return finished;
    }

    public void update() {
        if (SoftKeys.ok.isPressed()) {
            finished = true;
        }
    }


    public void paint(Graphics g) {
        if (finished) {
            return;
        }

        TextRenderer.getPanel().paint(g);
        SoftKeys.drawHint(g, (byte) 1);
    }

}
