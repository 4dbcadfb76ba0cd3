/*
 * Loads a battle map in stages while showing a progress bar and a random tip. start releases
 * pooled resources, resets progress and lays out the tip. Each update runs the step for the
 * current progress value and adds 10, so the load spans ten updates. At 100 it waits for a key or
 * a screen tap, then enters the battle and drops the bar sprite, while paint fills the bar in
 * proportion to progress.
 */
package app.screen.game;

import app.cache.ResourcePool;
import app.screen.Scene;

import engine.kit.core.base.MathUtil;
import engine.kit.core.display.Draw;
import engine.kit.core.display.ScreenMetrics;
import engine.kit.core.display.StatusChecker;
import engine.kit.core.geom.ActionScript;
import engine.kit.core.sprite.Sprite;
import engine.kit.core.text.TextLayout;
import game.GameController;
import game.GameInfo;
import game.ResourceLoader;
import game.SaveManager;
import game.GameScreen;
import game.SoundManager;
import game.effect.EffectStage;
import game.effect.TextPopup;
import game.ui.TextRenderer;

import javax.microedition.lcdui.Graphics;

public class GameLoadScreen implements Scene {
    public GameLoadScreen() {
    }


    /**
     * 结束
     */
    private boolean finished = true;

    /**
     * Counts 0 to 100 in steps of 10 and also sets the bar's fill fraction.
     */
    private byte progress;
    private TextLayout background;
    /**
     * 加载页面的loading条
     */
    private Sprite loadingImage;


    @Override
    public void start() {
        // Pooled resources are released before anything for the new map is loaded.
        ResourcePool.getInstance().release();
        progress = 0;
        // The tip box is 5 pixels in from each side and 90 pixels high; paint draws the layout at
        // the same 5, 3 offset.
        final ActionScript area = new ActionScript(5, 3, ScreenMetrics.width - 10, 90);
        // idx is used directly as an index, so it must stay below tips.length. An empty
        // tips cannot be indexed.
        int idx = MathUtil.random(0, GameInfo.tips.length);
        background = TextRenderer.layout(GameInfo.tips[idx], area, (byte) 5);
        finished = false;
    }


    @Override
    public void update() {
        GameController controller = GameController.getInstance();
        if (progress != 100) {
            // Order matters: the map is loaded at 10 before tiles at 20, and the scene and battle
            // data at 30 read the controller's map ids. Value 70 has no case, so that update only
            // advances the counter.
            switch (progress) {
                case 0:
                    loadImage();
                    break;
                case 10:
                    SoundManager.getInstance().resume();
                    controller.loadCurrentMap();
                    // Map music starts only when GameInfo.flagInt is set, and then at the saved
                    // volume.
                    if (GameInfo.flagInt) {
                        SoundManager.getInstance().playStateMusic(controller.mapId, controller.mapSubId);
                        SoundManager.getInstance().setVolume(SaveManager.optionLevel);
                    }

                    break;
                case 20:
                    controller.initOverlays();
                    controller.loadTiles();
                    break;
                case 30:
                    SaveManager.loadScene(controller.mapId, controller.mapSubId);
                    SaveManager.loadBattle();
                    break;
                case 40:
                    // Tutorial maps load the effect stage's resources; other maps load scene file
                    // /r10.
                    if (controller.isTutorial) {
                        EffectStage.getInstance().loadResources();
                    } else {
                        ResourceLoader.loadSceneFile("/r10", 1003001, null, false);
                    }
                    break;
                case 50:
                    controller.textPopup = new TextPopup();
                    GameController.world.initLayers();
                    break;
                case 60:
                    GameController.world.reset();
                    GameController.world.refresh();
                    controller.restartMap();
                    break;
                case 80:
                    controller.battleScreen = new game.BattleScreen(GameController.getInstance().isTutorial);
                    controller.battleScreen.loadResources();
                    GameController.world.rebuild();
                    break;
                case 90:
                    controller.initScripts();
            }

            progress += 10;
        } else if (StatusChecker.keyState.isAnyKey() || GameScreen.isAreaPressed(GameScreen.screenRect, 0)) {
            finished = true;
            controller.enterBattle();
            releaseImage();
        }

    }

    @Override
    public void paint(Graphics g) {
        Draw.clearScreen(g);
        // loadingImage stays null until the step at progress 0 runs, so a paint before the first
        // update shows only the tip.
        if (loadingImage != null) {
            loadingImage.draw(g);
            final ActionScript barSlot = new ActionScript(loadingImage.getBounds(4));
            // Scales the bar slot to the progress percent: a 120-pixel slot at progress 30 becomes
            // 120 * 30 / 100 = 36 pixels wide.
            barSlot.width = barSlot.width * progress / 100;
            // Frame 4 is drawn through a clip set to that partial slot, and the old clip is
            // restored afterwards so later drawing is not cut off.
            Draw.saveClip(g);
            Draw.clipTo(g, barSlot);
            loadingImage.drawFrame(g, 4, 0, loadingImage.getX(), loadingImage.getY());
            Draw.restoreClip(g);
        }
        if (progress >= 100) {
            final TextRenderer textRenderer = TextRenderer.getInstance();
            textRenderer.reset();
            if (textRenderer.isShowing()) {
                g.setColor(6093311);
                // Anchor 33 is HCENTER | BOTTOM, putting the bottom of the prompt 45 pixels above
                // the screen's lower edge.
                g.drawString("按任意键继续", ScreenMetrics.centerX, ScreenMetrics.height - 45, 33);
            }
        }
        TextRenderer.drawLayout(g, background, 5, 3);
    }

    @Override
    public boolean isPersistent() {
        return true;
    }

    @Override
    public boolean isFinished() {
        return this.finished;
    }

    private void loadImage() {
        this.loadingImage = ResourceLoader.loadSpriteFile("/r12", 1201001);
        // The bar is centred across the screen, 20 pixels above the bottom.
        this.loadingImage.setPosition(ScreenMetrics.centerX, ScreenMetrics.height - 20);
    }

    private void releaseImage() {
        this.loadingImage = null;
    }
}
