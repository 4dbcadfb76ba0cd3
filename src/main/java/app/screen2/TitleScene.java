/*
 * Runs the title screen, and loadSprites must run before update and paint, which use its sprites.
 * The first entry plays an intro before the menu in state 6: state 1 animates the gauge, state 2
 * pauses for 30 updates, and state 3 runs the window countdown. Later entries go straight to state
 * 6. There, the next and previous keys move a cursor over itemSlots, and ok runs useItem, which
 * switches GameScreen pages or starts website and online actions. The scene never reports itself
 * finished.
 */
package app.screen2;

import engine.kit.core.base.ResourceEntry;
import engine.kit.core.base.ResourceFile;
import engine.kit.core.display.Draw;
import engine.kit.core.display.ScreenMetrics;
import engine.kit.core.display.StatusChecker;
import engine.kit.core.input.BattleConstants;
import engine.kit.core.sprite.Icon;
import engine.kit.core.sprite.Sprite;
import engine.kit.core.sprite.SpriteData;
import game.GameInfo;
import game.GameScreen;
import game.ResourceLoader;
import game.SaveManager;
import game.SoundManager;
import game.battle2.SelectionCursor;
import game.effect.ParticleSystem;
import game.ui.SoftKeys;
import game.ui.TextRenderer;
import game.online.ScoreUploader;

import javax.microedition.lcdui.Graphics;

/**
 * 标题菜单场景
 */
public class TitleScene implements Scene {
    /** 首次进入标记 */
    private static boolean firstEntry = true;
    /**
     * 0 without a save record and 1 with one; enter uses it as the cursor's start index.
     */
    private int startMode;
    /** 标题图像 */
    private Sprite titleSprite;
    /** 阶段图像 */
    private Sprite stageSprite;
    /** 道具图像 */
    private Sprite itemSprite;
    private Sprite gauge;
    /** 当前阶段状态 */
    private byte state;
    private int originX;
    private Sprite leftButton;
    private Sprite rightButton;
    /**
     * Static, so the item list picked by the latest enter is shared by every TitleScene.
     */
    private static byte[] itemSlots;

    /** 选择光标 */
    private SelectionCursor cursor;
    /** 动画计时/偏移量 */
    private int countdown = 100;
    private ParticleSystem effect = new ParticleSystem();
    /** 阶段延迟计数 */
    private int delay = 100;

    public TitleScene() {
        init();
    }

    private void setState(byte state) {
        this.state = state;
        switch (this.state) {
            case 1:
                // Music starts only when none is playing, so coming back to the title does not
                // restart a running track.
                if (SoundManager.getInstance().isMusicIdle()) {
                    SoundManager.getInstance().playMusic("menu.mid", -1);
                }
                gauge.setFrame(0);
                // Resets the window countdown that state 3 counts down.
                countdown = 100;
                break;
            case 6:
                enterPhase();
                break;
        }
    }


    public void enter() {
        itemSprite = ResourceLoader.getSprite(100002);

        // Builds the menu item ids. Item 2 appears only with touch mode or GameInfo.flagInt, items
        // 8, 10 and 11 only when GameInfo.state is not 1, and 10 and 11 only while ScoreUploader
        // reports state 0.
        if (!ScreenMetrics.touchMode && !GameInfo.flagInt) {
            if (GameInfo.state == 1) {
                itemSlots = new byte[]{0, 1, 3, 4, 5};
            } else if (ScoreUploader.getInstance().getState() == 0) {
                itemSlots = new byte[]{0, 1, 10, 11, 8, 3, 4, 5};
            } else {
                itemSlots = new byte[]{0, 1, 8, 3, 4, 5};
            }
        } else {
            if (GameInfo.state == 1) {
                itemSlots = new byte[]{0, 1, 2, 3, 4, 5};
            } else if (ScoreUploader.getInstance().getState() == 0) {
                itemSlots = new byte[]{0, 1, 10, 11, 8, 2, 3, 4, 5};
            } else {
                itemSlots = new byte[]{0, 1, 8, 2, 3, 4, 5};
            }

        }

        this.cursor = new SelectionCursor(itemSlots.length);

        // Every item list starts with ids 0 and 1, so either start index lands on the same id in
        // any list.
        if (SaveManager.getHasRecord()){
            startMode = 1;
        } else {
            startMode = 0;
        }
        // 设置选择项起始索引
        // 新游戏时为0，继续游戏时为1
        cursor.setStart(startMode);

        // firstEntry is static, so only the first entry across all TitleScene instances plays the
        // intro.
        if (firstEntry) {
            firstEntry = false;
            this.setState((byte) 1);
        } else {
            this.setState((byte) 6);
        }
    }


    public void loadSprites() {
        ResourceLoader.load("/r1", new int[]{109001, 109002, 109003, 109004}, null, false);
        this.titleSprite = ResourceLoader.getSprite(109001);
        this.gauge = ResourceLoader.getSprite(109003);
        this.gauge.setPosition(ScreenMetrics.centerX, ScreenMetrics.height - 40);
        this.leftButton = ResourceLoader.getSprite(109004);
        this.leftButton.setFrame(1);
        this.rightButton = ResourceLoader.getSprite(109004);
        // stageSprite is built from the 109001 image and sprite data in /r1 only when
        // GameInfo.state is not 1, and handleInput animates it only then.
        if (GameInfo.state != 1) {
            ResourceFile file = new ResourceFile("/r1");
            ResourceEntry[] entries = file.load(new String[]{"109001.png", "109001.sprite"});
            Icon icon = entries[0].createIcon();
            SpriteData def = new SpriteData(entries[1]);
            this.stageSprite = new Sprite(icon, def);
        }

    }

    private void enterPhase() {
        // Menu items are drawn around originX, which is set here when state 6 begins.
        this.originX = ScreenMetrics.centerX;
        if (SoundManager.getInstance().isMusicIdle()) {
            SoundManager.getInstance().playMusic("menu.mid", -1);
        }
    }


        private void init() {
        }

        public void update() {
            // The gauge animates in every state, not only during the intro.
            gauge.animate();
            switch (state) {
                case 1:
                    // State 2 lasts 30 updates from here, because delay is set right after the
                    // state change.
                    if (gauge.isAnimationDone()) {
                        gauge.setFrame(1);
                        setState((byte) 2);
                        delay = 30;
                        //粒子效果
                        effect.resume();

                    }
                    break;
                case 2:
                    --this.delay;
                    effect.tick();
                    if (this.delay <= 0) {
                        setState((byte) 3);
                    }
                    break;
                case 3:
                    effect.tick();
                    // Starting from 100 and subtracting 3 per update, countdown reaches -2 on the
                    // 34th update; it is clamped to 0 before the menu starts.
                    countdown -= 3;
                    if (countdown <= 0) {
                        countdown = 0;
                        setState((byte) 6);
                    }
                    break;
                case 6:
                    effect.tick();
                    handleInput();
                    break;
            }
        }

    private void handleInput() {
        // Next and previous move one item per press (a held key would skip items every frame). Ok
        // uses isPressed. Only one of the three acts per frame.
        if (StatusChecker.keys.wasPressed(BattleConstants.nextKey)) {
            cursor.moveNext(1);
        } else if (StatusChecker.keys.wasPressed(BattleConstants.prevKey)) {
            cursor.movePrev(1);
        } else if (SoftKeys.ok.isPressed()) {
            int index = cursor.getIndex();
            useItem(itemSlots[index]);
        }

        if (GameInfo.state != 1 && this.stageSprite != null) {
            stageSprite.animate();
        }

    }


    public void paint(Graphics g) {
        Draw.clearScreen(g);
        this.titleSprite.drawAt(g, ScreenMetrics.centerX, ScreenMetrics.centerY);
        switch (state) {
            case 1:
            case 2:
                // States 1 to 3 draw the window from countdown, which holds at 100 in states 1 and
                // 2 and falls to 0 during state 3.
                TextRenderer.drawWindow(g, 0, this.countdown);
                gauge.draw(g);
                break;
            case 3:
                TextRenderer.drawWindow(g, 0, this.countdown);
                break;
            case 6:
                if (GameInfo.state != 1) {
                    drawSecondary(g);
                }

                drawItems(g, itemSlots);
                break;
        }

        this.effect.render(g);
    }

    private void drawItems(Graphics g, byte[] id) {
        // Item ids double as frame numbers: selecting id 8 draws frame 8 of itemSprite.
        byte index = id[this.cursor.getIndex()];
        int y = ScreenMetrics.height - 15;
        itemSprite.drawFrame(g, index, 0, this.originX, y);
        this.rightButton.animate();
        leftButton.animate();
        // The arrow buttons sit 40 to each side of the item, on the row 15 above the bottom of the
        // screen.
        rightButton.drawAt(g, originX + 40, y);
        leftButton.drawAt(g, originX - 40, y);
    }

    private void drawSecondary(Graphics g) {
        if (stageSprite == null) {
            return;
        }
    }




    /**
     * 根据选中的菜单项执行相应操作
     * @param id 菜单项ID
     */
    private void useItem(int id) {
        GameScreen gameScreen = GameScreen.getInstance();
        // Ids 0 to 5 open GameScreen pages 6, 7, 1, 3, 2 and 4 in that order; only ids present in
        // itemSlots can reach this switch.
        switch(id) {
            default:
                break;
            case 0:
                gameScreen.setCurrentPage((byte) 6);
                break;
            case 1:
                gameScreen.setCurrentPage((byte) 7);
                break;
            case 2:
                gameScreen.setCurrentPage((byte) 1);
                break;
            case 3:
                gameScreen.setCurrentPage((byte) 3);
                break;
            case 4:
                gameScreen.setCurrentPage((byte) 2);
                break;
            case 5:
                gameScreen.setCurrentPage((byte) 4);
                break;
            case 8:
                gameScreen.openWebsite();
                break;
            case 10:
                ScoreUploader.getInstance().runOnlineAction();
                break;
            case 11:
                ScoreUploader.getInstance().runOnlineTask();
                break;
        }
    }

    public boolean isReady() {
        return true;
    }

    /**
     * Always false; the scene never ends by itself.
     */
    public boolean isFinished() {
        return false;
    }
}
