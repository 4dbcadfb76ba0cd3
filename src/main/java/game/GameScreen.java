package game;

import app.screen.SoundSettingScreen;
import app.screen.exit.ExitConfirmScreen;
import app.screen2.ContinueGameScene;
import app.screen2.LoadingScene;
import app.screen2.MenuScene;
import app.screen2.NewGameScene;
import app.screen2.PauseScene;
import app.screen2.SkipStoryDialog;
import app.screen2.TitleScene;
import engine.kit.core.display.Draw;
import engine.kit.core.display.ScreenMetrics;
import engine.kit.core.display.StatusChecker;
import engine.kit.core.geom.ActionScript;
import engine.kit.core.input.BattleConstants;
import engine.kit.core.sprite.Sprite;
import game.dialog.DialogManager;
import game.ui.ConfirmPrompt;
import game.ui.Widget;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import reward.TimedRewardTracker;

/**
 * The one full-screen canvas: feeds keys and touch to StatusChecker, runs the frame loop (update,
 * then paint) and manages what is shown.
 *
 * States: 0 sound prompt, 1 boot loading, 5 title, 8 game (GameController), 23 purchase dialog.
 * A page (setCurrentPage) is shown over the title or the game, which stays frozen under it, and
 * closing it returns there. Pages: 1 settings, 2 about, 3 help, 4 exit, 6 new game, 7 continue,
 * 8 the title itself; 5 (version gate) has no page in the game. The pause page is shown over
 * everything after the phone paused the game; online dialogs (game.online.DialogManager) over
 * everything else. In the game, the right soft key opens the skip-story page while a script runs.
 */
public class GameScreen extends Canvas implements Runnable {
    private static final byte STATE_PROMPT = 0;
    private static final byte STATE_BOOT = 1;
    private static final byte STATE_TITLE = 5;
    private static final byte STATE_GAME = 8;
    private static final byte STATE_PURCHASE = 23;

    private static final byte PAGE_TITLE = 8;

    private static final int FRAME_MS = 60;

    /** Soft keys as MicroEmulator and most phones report them. */
    private static final int SOFT_LEFT_CODE = -6;
    private static final int SOFT_RIGHT_CODE = -7;

    /** Soft-key labels: frame 0 left "confirm", 1 right "cancel", 2 right "back". */
    private static final int BANNER_ID = 100005;
    /** Page headings: frame 0 settings, 1 help, 2 about. */
    private static final int HEADINGS_ID = 108001;
    /** Settings row labels: frame 0 vibration, 1 volume. */
    private static final int LABELS_ID = 5003003;
    /** Settings values: frames 0 on, 1 off, 2..7 volume steps 0..5. */
    private static final int VALUES_ID = 5003007;
    /** The loading bar; drawn as the loading panel over a map that is not ready. */
    private static final int PANEL_ID = 1201001;

    private static GameScreen instance;

    /** The whole screen, for "tap anywhere" tests. */
    public static ActionScript screenRect;

    /** Soft-key labels, drawn by the screens that show their own key hints. */
    public static Sprite banner;

    private volatile Thread loop;

    private boolean ended;

    private byte state;

    private app.screen.Scene prompt;

    private LoadingScene loading;

    private TitleScene title;

    /** Page scenes by page id (app.screen or app.screen2 scenes). */
    private Object[] pages;

    /** The open page, null when none. */
    private Object page;

    private PauseScene pauseScene;

    private SkipStoryDialog skipStory;

    /** Set when the phone paused or hid the game; the pause page opens on the next frame. */
    private volatile boolean pauseMarked;

    private boolean pauseShown;

    private volatile boolean musicPending;

    private Sprite panel;

    private GameScreen() {
        setFullScreenMode(true);
        setMetrics(getWidth(), getHeight());
    }

    public static GameScreen getInstance() {
        if (instance == null) {
            instance = new GameScreen();
        }
        return instance;
    }

    private void setMetrics(int w, int h) {
        ScreenMetrics.setSize(w, h, hasPointerEvents());
        screenRect = new ActionScript(0, 0, w, h);
    }

    /**
     * Start order: the saved options, the sound players, then the sound prompt; the boot loading
     * follows the prompt. The pause page exists from here on, as the phone may pause the game at
     * any time.
     */
    void boot() {
        SaveManager.loadOption();
        SoundManager.getInstance().init();
        pauseScene = new PauseScene();
        prompt = new SoundSettingScreen();
        prompt.start();
        loading = new LoadingScene();
        state = STATE_PROMPT;
    }

    /**
     * Runs the frame loop on its own thread, unless it runs already.
     */
    public void start() {
        if (loop == null) {
            loop = new Thread(this);
            loop.start();
        }
    }

    /**
     * Ends the frame loop after the frame in progress.
     */
    public void stop() {
        loop = null;
    }

    /**
     * The MIDlet is destroyed: stop the loop; the frame in progress paints no more (the platform
     * no longer serves repaints).
     */
    void end() {
        stop();
        ended = true;
    }

    /**
     * The phone pauses the game: stop the loop and show the pause page once it runs again.
     */
    void pause() {
        stop();
        pauseMarked = true;
    }

    public void run() {
        Thread me = Thread.currentThread();
        while (loop == me) {
            long t = System.currentTimeMillis();
            frame();
            long wait = FRAME_MS - (System.currentTimeMillis() - t);
            try {
                Thread.sleep(wait > 1 ? wait : 1);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /**
     * One frame: update, paint, then the end of the frame for the key edges.
     */
    public void frame() {
        StatusChecker.beginFrame();
        synchronized (this) {
            update();
        }
        if (!ended) {
            repaint();
            serviceRepaints();
        }
        StatusChecker.endFrame();
    }

    private void update() {
        if (pauseMarked) {
            pauseMarked = false;
            if (isReady(current())) {
                pauseScene.enter();
                pauseShown = true;
            }
        }
        // Only time on a map counts as play (TimedRewardTracker): elsewhere the clock is held.
        if (state >= STATE_TITLE && (pauseShown || state != STATE_GAME)) {
            TimedRewardTracker.getInstance().hold();
        }
        if (pauseShown) {
            pauseScene.update();
            if (pauseScene.isFinished()) {
                pauseShown = false;
                if (SaveManager.optionLevel > 0) {
                    markMusicPending();
                }
            }
            return;
        }
        if (musicPending) {
            musicPending = false;
            SoundManager.getInstance().resume();
        }
        game.online.DialogManager online = game.online.DialogManager.getInstance();
        if (online.isShowing()) {
            online.update();
            return;
        }
        if (page != null) {
            Object open = page;
            updateScene(open);
            if (page == open && isFinished(open)) {
                page = null;
            }
            return;
        }
        switch (state) {
            case STATE_PROMPT:
                prompt.update();
                if (prompt.isFinished()) {
                    prompt = null;
                    state = STATE_BOOT;
                    loading.enter();
                }
                break;
            case STATE_BOOT:
                // LoadingScene ends itself with setState(5).
                loading.update();
                break;
            case STATE_TITLE:
                title.update();
                break;
            case STATE_GAME:
                GameController gc = GameController.getInstance();
                gc.update();
                // The right soft key offers to skip a running story, unless a screen is up.
                if (state == STATE_GAME && page == null && gc.currentState == null && gc.loader != null
                        && gc.loader.isRunning() && isRightDown()) {
                    openPage(skipStory);
                }
                break;
            case STATE_PURCHASE:
                DialogManager.getInstance().update();
                break;
        }
    }

    protected synchronized void paint(Graphics g) {
        if (pauseShown) {
            pauseScene.paint(g);
            return;
        }
        switch (state) {
            case STATE_PROMPT:
                if (prompt != null && !prompt.isFinished()) {
                    prompt.paint(g);
                }
                break;
            case STATE_BOOT:
                if (!loading.isFinished()) {
                    loading.paint(g);
                }
                break;
            case STATE_TITLE:
                title.paint(g);
                break;
            case STATE_GAME:
                GameController.getInstance().paint(g);
                break;
            case STATE_PURCHASE:
                // The dialog draws its panel and buttons only: the map under it is covered first.
                Draw.paint(g);
                DialogManager.getInstance().paint(g);
                break;
        }
        if (page != null && !isFinished(page)) {
            paintScene(page, g);
        }
        game.online.DialogManager.getInstance().paint(g);
    }

    /**
     * The scene that gets the updates now, null in the game and the purchase dialog.
     */
    private Object current() {
        if (page != null) {
            return page;
        }
        switch (state) {
            case STATE_PROMPT:
                return prompt;
            case STATE_BOOT:
                return loading;
            case STATE_TITLE:
                return title;
            default:
                return null;
        }
    }

    public void setState(byte state) {
        this.state = state;
        if (state == STATE_TITLE) {
            title.enter();
        } else if (state == STATE_PURCHASE) {
            DialogManager.getInstance().show();
        }
    }

    /**
     * Opens page id over the title or the game. Page 8 is the title itself: it closes any page and
     * loads the title pictures again (a map load drops them).
     */
    public void setCurrentPage(byte id) {
        if (id == PAGE_TITLE) {
            page = null;
            title.loadSprites();
            setState(STATE_TITLE);
        } else {
            openPage(pages[id]);
        }
    }

    private void openPage(Object scene) {
        page = scene;
        if (scene != null) {
            enterScene(scene);
        }
    }

    /**
     * Switches to the game before a map loads; a page that led there (continue) is dropped.
     */
    public void enterGame() {
        page = null;
        state = STATE_GAME;
    }

    /**
     * Starts a new game on the map the settings name (newgame.map, newgame.sub).
     */
    public void startNewGame() {
        GameController.getInstance().enterMap(Integer.parseInt(GameMidlet.getSetting("newgame.map")),
                Integer.parseInt(GameMidlet.getSetting("newgame.sub")));
    }

    /**
     * "More games": asks the phone to open the game's web address (setting "website"). If the
     * phone can do that only without the game running, the game ends.
     */
    public void openWebsite() {
        try {
            if (GameMidlet.getInstance().platformRequest(GameMidlet.getSetting("website"))) {
                GameMidlet.getInstance().exit();
            }
        } catch (ConnectionNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * The exit prompt's confirm: stops the sound and ends the MIDlet.
     */
    public void exitGame() {
        GameMidlet.getInstance().exit();
    }

    /**
     * Music should start again when it can (sound turned on, the pause page left).
     */
    public void markMusicPending() {
        musicPending = true;
    }

    /**
     * Boot step 20: the loading panel.
     */
    public void initLoader() {
        panel = ResourceLoader.loadSprite(PANEL_ID);
        panel.setPosition(ScreenMetrics.centerX, ScreenMetrics.height - 20);
    }

    /**
     * Boot step 40, after the menu pictures are loaded: the soft-key labels, the pages and the map
     * screen's soft-key buttons.
     */
    public void initPages() {
        banner = ResourceLoader.loadSprite(BANNER_ID);
        pages = new Object[PAGE_TITLE + 1];
        pages[1] = MenuScene.createSettingsMenu(widget(HEADINGS_ID, 0), widget(LABELS_ID, 1),
                widget(LABELS_ID, 0), widget(VALUES_ID, 2), widget(VALUES_ID, 0));
        pages[2] = MenuScene.createListMenu(GameInfo.infoTexts, widget(HEADINGS_ID, 2));
        pages[3] = MenuScene.createPageMenu(GameInfo.helpSections, widget(HEADINGS_ID, 1));
        pages[4] = new ExitConfirmScreen();
        pages[6] = new NewGameScene();
        pages[7] = new ContinueGameScene();
        ConfirmPrompt.init();
        skipStory = new SkipStoryDialog();
    }

    private static Widget widget(int id, int frame) {
        Widget w = new Widget(ResourceLoader.loadSprite(id));
        w.setFrame(frame);
        return w;
    }

    /**
     * Boot step 50: the title page.
     */
    public void initTitlePage() {
        title = new TitleScene();
        title.loadSprites();
    }

    /**
     * Starts script id (see SceneLoader.requestScript).
     */
    public static void startScript(int id) {
        SceneLoader.requestScript(id);
    }

    /**
     * Skips the running story.
     */
    public static void skipScript() {
        SceneLoader.abortScript();
    }

    public static void paintPanel(Graphics g) {
        instance.panel.draw(g);
    }

    public static void updatePanel() {
        instance.panel.nextFrame();
    }

    /**
     * True when a tap of this frame hit area, grown by margin on every side.
     */
    public static boolean isAreaPressed(ActionScript area, int margin) {
        return StatusChecker.touch.wasTouched(new ActionScript(area.x - margin, area.y - margin,
                area.width + 2 * margin, area.height + 2 * margin));
    }

    public static boolean hitTest(ActionScript area, int margin) { return isAreaPressed(area, margin); }

    /** Up pressed this frame. */
    public static boolean isUpKey() {
        return StatusChecker.keys.wasPressed(BattleConstants.KEY_UP);
    }

    /** Down pressed this frame. */
    public static boolean isDownKey() {
        return StatusChecker.keys.wasPressed(BattleConstants.KEY_DOWN);
    }

    /** Left pressed this frame. */
    public static boolean isLeftKey() {
        return StatusChecker.keys.wasPressed(BattleConstants.KEY_LEFT);
    }

    /** Right pressed this frame. */
    public static boolean isRightKey() {
        return StatusChecker.keys.wasPressed(BattleConstants.KEY_RIGHT);
    }

    /** Left soft key or select pressed this frame. */
    public static boolean isLeftDown() {
        return StatusChecker.keys.wasPressed(BattleConstants.CONFIRM);
    }

    /** Right soft key pressed this frame. */
    public static boolean isRightDown() {
        return StatusChecker.keys.wasPressed(BattleConstants.CANCEL_KEY);
    }

    protected void keyPressed(int keyCode) {
        long bits = toBits(keyCode);
        if (bits != 0) {
            StatusChecker.keyDown(bits);
        }
    }

    protected void keyReleased(int keyCode) {
        long bits = toBits(keyCode);
        if (bits != 0) {
            StatusChecker.keyUp(bits);
        }
    }

    /**
     * The BattleConstants bit of a key code: digits, star and pound by their character codes, the
     * soft keys by their codes, the rest by game action (arrows and select); 0 for other keys.
     */
    private long toBits(int keyCode) {
        if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
            return BattleConstants.KEY_NUM0 << (keyCode - KEY_NUM0);
        }
        switch (keyCode) {
            case KEY_STAR:
                return BattleConstants.STAR;
            case KEY_POUND:
                return BattleConstants.POUND;
            case SOFT_LEFT_CODE:
                return BattleConstants.SOFT_LEFT;
            case SOFT_RIGHT_CODE:
                return BattleConstants.SOFT_RIGHT;
        }
        int action;
        try {
            action = getGameAction(keyCode);
        } catch (IllegalArgumentException e) {
            return 0;
        }
        switch (action) {
            case UP:
                return BattleConstants.UP;
            case DOWN:
                return BattleConstants.DOWN;
            case LEFT:
                return BattleConstants.LEFT;
            case RIGHT:
                return BattleConstants.RIGHT;
            case FIRE:
                return BattleConstants.FIRE;
            default:
                return 0;
        }
    }

    protected void pointerPressed(int x, int y) {
        StatusChecker.pointerDown(x, y);
    }

    protected void pointerReleased(int x, int y) {
        StatusChecker.pointerUp(x, y);
    }

    protected void sizeChanged(int w, int h) {
        setMetrics(w, h);
    }

    /**
     * The phone hid the game (a call, another application): silence it and show the pause page.
     */
    protected void hideNotify() {
        SoundManager.getInstance().pause();
        pauseMarked = true;
    }

    private static boolean isReady(Object scene) {
        return !(scene instanceof app.screen2.Scene) || ((app.screen2.Scene) scene).isReady();
    }

    private static void enterScene(Object scene) {
        if (scene instanceof app.screen2.Scene) {
            ((app.screen2.Scene) scene).enter();
        } else {
            ((app.screen.Scene) scene).start();
        }
    }

    private static void updateScene(Object scene) {
        if (scene instanceof app.screen2.Scene) {
            ((app.screen2.Scene) scene).update();
        } else {
            ((app.screen.Scene) scene).update();
        }
    }

    private static void paintScene(Object scene, Graphics g) {
        if (scene instanceof app.screen2.Scene) {
            ((app.screen2.Scene) scene).paint(g);
        } else {
            ((app.screen.Scene) scene).paint(g);
        }
    }

    private static boolean isFinished(Object scene) {
        if (scene instanceof app.screen2.Scene) {
            return ((app.screen2.Scene) scene).isFinished();
        }
        return ((app.screen.Scene) scene).isFinished();
    }
}
