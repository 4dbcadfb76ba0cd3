/*
 * Starts a new game: with no save record, entering calls startNewGame at once and leaves the scene
 * finished. With a record, it shows a warning and waits: ok wipes the records, stores the cleared
 * flag and starts the game, and cancel only closes.
 */
package app.screen2;

import game.GameScreen;
import game.SaveManager;
import game.ui.SoftKeys;
import game.ui.TextRenderer;

import javax.microedition.lcdui.Graphics;

public class NewGameScene implements Scene{
   private boolean finished = true;

    public void enter() {
        if (SaveManager.getHasRecord()) {
            TextRenderer.getPanel().show("新游戏会清空所有记录，是否继续？");
            finished = false;
        } else {
            GameScreen.getInstance().startNewGame();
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
            SaveManager.deleteAllRecords();
            // The flag is cleared in memory and then written, so later has-record checks see no
            // save.
            SaveManager.setHasRecord(false);
            SaveManager.saveHasRecord();
            GameScreen.getInstance().startNewGame();
            finished = true;
        } else if (SoftKeys.cancel.isPressed()) {
            finished = true;
        }
    }


    public void paint(Graphics g) {
        if (finished) {
            return;
        }

        TextRenderer.getPanel().paint(g);
        SoftKeys.drawHint(g, (byte) 1);
        SoftKeys.drawHint(g, (byte) 2);
    }
}
