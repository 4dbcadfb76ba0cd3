/*
 * Runs start-up loading behind a progress bar. Each update runs the task tied to the current step,
 * then adds 5, and paint reveals frame 4 of the bar sprite in proportion to step. Tasks go in step
 * order: sound, then sprites and data, assets, world setup, the title page and the saved records.
 * At 100, finish hands over to GameScreen state 5.
 */
package app.screen2;

import app.equipment.BagManager;
import app.equipment.MainController;
import app.task.ResultPage;
import app.task.TaskManager;
import engine.kit.core.display.Draw;
import engine.kit.core.display.ScreenMetrics;
import engine.kit.core.input.BattleConstants;
import engine.kit.core.geom.ActionScript;
import engine.kit.core.sprite.Sprite;
import game.GameController;
import game.GameInfo;
import game.GameScreen;
import game.ResourceLoader;
import game.SaveManager;
import game.ScreenEffect;
import game.SoundManager;
import game.actor.Actor;
import game.battle.BattleScene;
import game.battle2.BattleHud;
import game.data.GameData;
import game.ui.SoftKeys;
import game.ui.Panel;
import game.ui.TextRenderer;
import reward.TimedRewardTracker;

import javax.microedition.lcdui.Graphics;

/**
 * 资源加载场景
 */
public class LoadingScene implements Scene {
    private Sprite sprite;

    private boolean finished;

    /**
     * Counts from 0 to 100 in fives and stops advancing at 100, so it never leaves byte range.
     */
    private byte step;

    /**
     * The three load flags are not reset by enter, so a second pass over the steps replays the bar
     * but skips loads already done.
     */
    private boolean levelLoaded = false;

    private boolean spritesLoaded = false;

    private boolean worldInited = false;


    public void enter() {
        step = 0;
        finished = false;
        sprite = ResourceLoader.load("/r12", 1201001);
        sprite.setPosition(ScreenMetrics.centerX, ScreenMetrics.height - 20);
    }


    public boolean isReady() {
        return false;
    }


    public boolean isFinished() {
        return finished;
    }

    /**
     * 每帧前进 5 步，在特定步数执行对应的加载任务，到达 100 时结束
     */
    public void update() {
        // From step 0, updates 1 to 20 see steps 0 to 95 and the 21st update sees 100, so finish
        // comes after the step-60 loads and no case ever fires at 100.
        if (step == 100) {
            finish();
        } else {
            switch (step) {
                default:
                    break;
                case 20:
                    this.loadStageOne();
                    break;
                case 30:
                    this.loadStageTwo();
                    break;
                case 40:
                    this.initWorld();
                    break;
                case 5:
                    SoundManager.getInstance().resume();
                    break;
                case 50:
                    GameScreen.getInstance().initTitlePage();
                    break;
                case 55:
                    SaveManager.loadHasRecord();
                    break;
                case 60:
                    SaveManager.loadPlayer();
                    SaveManager.loadBag();
                    SaveManager.loadStages();
                    break;
            }

            step = (byte) (step + 5);
        }
    }

    public void paint(Graphics g) {
        Draw.clearScreen(g);
        sprite.draw(g);
        // 计算当前进度
        ActionScript bounds = new ActionScript(sprite.getBounds(4));
        // Integer math with the multiply done first: a bar 120 wide at step 40 is cut to 120 * 40
        // / 100 = 48.
        bounds.width = bounds.width * this.step / 100;
        // 绘制进度条
        Draw.saveClip(g);
        // The clip limits frame 4 to the cut width, and restoring it afterwards keeps later
        // drawing unclipped.
        Draw.clipTo(g, bounds);
        sprite.drawFrame(g, 4, 0, sprite.getX(), sprite.getY());
        Draw.restoreClip(g);
    }


    private void initPalette() {
        TextRenderer.getPanel().clear();

        // Five tags and five colours, passed in matching order.
        String[] tags = new String[]{"y1", "y2", "y3", "y4", "y5"};

        int[] colors = new int[]{0xffe59e, 0x91ff8c, 0xc99eff, 0x9effee, 0xff6f6f};

        TextRenderer.setPalette(colors, tags);
    }


    private void initWorld() {
        if (!worldInited) {
            ScreenEffect.getInstance().initWave();

            TaskManager.getInstance().loadTaskData();

            // 初始化战斗场景
            BattleScene.reset();
            BattleScene.getController().begin();

            // The flag is raised before the remaining calls, so this block is entered at most once
            // per scene instance.
            worldInited = true;
            BagManager.getInstance().load();
            MainController.getInstance().init();
            BagManager.getInstance().save();

            // 初始化游戏屏幕
            GameScreen.getInstance().initPages();
            // 初始化控制器
            GameController.getInstance().initStateObjects();
        }
    }


    private void finish() {
        if (GameInfo.flagInt) {
            SoundManager.getInstance().playSound("/r4", "menu.mid", 1);
            SoundManager.getInstance().setVolume(SaveManager.optionLevel);
        }
        sprite = null;
        finished = true;
        GameScreen.getInstance().setState((byte) 5);
    }

    /**
     * Step 20 loads the shared sprite sets before GameScreen.initLoader, then all game data and
     * the timed reward state; the guard makes it run at most once.
     */
    private void loadStageOne() {
        if (!levelLoaded) {
            loadSprites();
            GameScreen.getInstance().initLoader();
            GameData.loadAll();
            TimedRewardTracker.getInstance().load();
            levelLoaded = true;
        }
    }

    /**
     * Step 30 loads menu and HUD assets, prepares the battle scene and sets the text colour
     * palette; initPalette also clears the shared text panel.
     */
    private void loadStageTwo() {
        if (!spritesLoaded) {
            loadAssets();
            BattleScene.prepare();
            initPalette();
            spritesLoaded = true;
        }
    }



    /**
     * Each archive is loaded twice, with byte arguments 1 and 2, and the second id list is a
     * subset of the first in both /r16 and /r22.
     */
    private void loadSprites() {
        ResourceLoader.load("/r16", new int[]{5005001, 5004003, 5004004, 5004005, 5004006, 5004007,
                5004009, 5004013, 5004015, 5004017, 5004018, 310013, 310015,
                310004,310005, 310003, 310008,
                5004019, 5004020, 5004021, 5004022}, null, (byte) 1, true);
        ResourceLoader.load("/r16", new int[]{5005001, 5004003, 5004004, 5004013, 310003,
                310015, 310004,310005, 5004015, 5004017, 5004018, 5004020, 5004021}, null, (byte) 2, true);
        ResultPage.loadResources();
        ResourceLoader.load("/r22", new int[]{2200001, 2200002, 2200003}, null, (byte) 1, true);
        ResourceLoader.load("/r22", new int[]{2200001, 2200002}, null, (byte) 2, true);
    }

    /**
     * Each getSprite call comes after the load of its archive, so this order must hold: /r1 before
     * the arrows, the HUD stage and confirmButton, and /r10 before Actor.background.
     */
    private void loadAssets() {
        ResourceLoader.load("/r1", new int[]{100005, 100002, 100003, 100004,
                108001, 5003003, 5003004, 5003007, 5010001, 5010002, 5010004,
                5010005, 5010006, 5010008, 5010009}, null, true);
        ResourceLoader.load("/r1", new int[]{100001}, null, (byte) 1, true);

        // 设置光标图标
        SoftKeys.setArrows(ResourceLoader.getSprite(5003004));
        ResourceLoader.load("/r11", new int[]{701001}, null, true);

        BattleHud.setStage(ResourceLoader.getSprite(5010008));
        GameController.confirmButton = new Panel(ResourceLoader.getSprite(5010009), 0, 0, false);
        GameController.confirmButton.setStyle(BattleConstants.titleStyle);

        // 缓存背景
        ResourceLoader.load("/r10", 1100010, null, true);
        Actor.background = ResourceLoader.getSprite(1100010);

    }
}
