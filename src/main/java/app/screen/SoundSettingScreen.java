/*
 * Asks the player whether to turn sound on, showing a sprite with two lines of text and two soft
 * keys. start loads the image and sprite data, then update waits for a soft-key press. The left
 * key enables sound and the right key mutes it. Both write the shared SaveManager.optionLevel,
 * push it to SoundManager and finish the screen.
 */
package app.screen;

import engine.kit.core.base.ResourceEntry;
import engine.kit.core.base.ResourceFile;
import engine.kit.core.display.Draw;
import engine.kit.core.display.ScreenMetrics;
import engine.kit.core.sprite.Icon;
import engine.kit.core.sprite.Sprite;
import engine.kit.core.sprite.SpriteData;
import game.SaveManager;
import game.SoundManager;
import game.ui.SoftKeys;

import javax.microedition.lcdui.Graphics;

public class SoundSettingScreen implements Scene {
    /**
     * Starts true, so the screen reads as finished until start runs.
     */
    private boolean finished = true;
    private Sprite view;

    public void paint(Graphics g) {
        Draw.clearScreen(g);
        int y = ScreenMetrics.centerY;
        view.drawAt(g, ScreenMetrics.centerX, y);
        // Anchor 17 is Graphics.HCENTER | Graphics.TOP, so both lines are centred on the middle
        // column, the second one font height plus 2 pixels lower.
        Draw.drawText(g, "是否开启声音？", ScreenMetrics.centerX, y, 16768644, 4528909, 17);
        y += Draw.fontHeight + 2;
        Draw.drawText(g, "开启声音，增强游戏体验。", ScreenMetrics.centerX, y, 5030088, 1451067, 17);
        SoftKeys.drawKey(g, (byte) 1);
        SoftKeys.drawKey(g, (byte) 2);
    }

    @Override
    public void start() {
        finished = false;
        ResourceFile sceneFile = new ResourceFile("/r1");
        // Entries come back in the order of the name array: res[0] holds the image and res[1] the
        // sprite definition.
        ResourceEntry[] res = sceneFile.loadAll(new String[]{"sound.png", "sound.sprite"});
        Icon img = res[0].getIcon();
        SpriteData data = new SpriteData(res[1]);
        view = new Sprite(img, data);
        view.setFrame(0);
    }

    @Override
    public boolean isFinished() {
        return finished;
    }

    @Override
    public void update() {
        if (SoftKeys.leftKey.isPressed()) {
            saveSoundOn();
        } else if (SoftKeys.rightKey.isPressed()) {
            saveSoundOff();
        }
    }


    private void saveSoundOn() {
        // A saved level of 0 means muted, so turning sound on falls back to 60; any non-zero level
        // already saved is kept.
        if (SaveManager.optionLevel == 0) {
            SaveManager.optionLevel = 60;
        }
        SoundManager.getInstance().setVolume(SaveManager.optionLevel);
        // paint reads view, so start must run again before this screen is painted anew.
        view = null;
        finished = true;
    }

    private void saveSoundOff() {
        SaveManager.optionLevel = 0;
        SoundManager.getInstance().setVolume(SaveManager.optionLevel);
        view = null;
        finished = true;
    }

    @Override
    public boolean isPersistent() {
        return true;
    }
}
