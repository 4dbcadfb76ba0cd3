/*
 * Shows the opening sound dialog and turns its answer into the session volume. start builds the
 * dialog sized to the screen, and update drives it until it is done. A confirm keeps a saved level
 * or defaults it, a cancel mutes, and each pushes the level to SoundManager and finishes the
 * screen.
 */
package app.screen;

import engine.kit.core.display.ScreenMetrics;
import engine.kit.dialog.Dialog;
import game.GameInfo;
import game.SaveManager;
import game.SoundManager;

import javax.microedition.lcdui.Graphics;

public class StartupScreen implements Scene {
    private boolean finished;
    private Dialog dialog;

    @Override
    public boolean isFinished() {
        return finished;
    }

    @Override
    public void start() {
        finished = false;
        // The dialog is built from GameInfo.flagInt and sized with the screen width, height and
        // density.
        dialog = new Dialog(GameInfo.flagInt);
        dialog.setup(ScreenMetrics.width, ScreenMetrics.height, ScreenMetrics.density);
    }

    @Override
    public void update() {
        dialog.update();
        if (dialog.isDone()) {
            // 通过对话框，保存声音状态
            new SoundSettingScreen().start();
            if (dialog.isConfirmed()) {
                applyDefaultSound();
            } else {
                clearSound();
            }
            // paint reads the dialog, so this screen must not be painted once it has been
            // answered.
            dialog = null;
        }
    }


    /**
     * 根据当前会话音量设置应用默认声音。
     */
    private void applyDefaultSound() {
        // Same rule as the sound setting screen: 0 becomes 60, any other level stays.
        if (SaveManager.optionLevel == 0) {
            SaveManager.optionLevel = 60;
        }
        SoundManager.getInstance().setVolume(SaveManager.optionLevel);
        finished = true;
    }

    /**
     * 清除当前会话音量。
     */
    private void clearSound() {
        SaveManager.optionLevel = 0;
        SoundManager.getInstance().setVolume(SaveManager.optionLevel);
        finished = true;
    }

    @Override
    public void paint(Graphics g) {
        dialog.paint(g);
    }

    @Override
    public boolean isPersistent() {
        return true;
    }
}
