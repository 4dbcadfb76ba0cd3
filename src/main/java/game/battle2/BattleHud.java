/*
 * Drives a battle prompt overlay through static state that all its methods share. Callers pack a
 * prompt into a BattleEvent's ten-slot params with newParams or buildParams. start then reads the
 * focus point, picks the stage frame from the mode and lays the dialog messages into a banner.
 * checkHit tests the mode's flag mask, and paint draws until a hit. setStage must run before
 * buildParams, start or paint, and start must run before checkHit or paint.
 */
package game.battle2;

import game.GameController;
import game.SaveManager;
import game.battle.BattleScene;
import game.battle.MovableActor;
import game.ui.TextRenderer;
import engine.kit.core.input.BattleConstants;
import engine.kit.core.geom.ActionScript;
import engine.kit.core.sprite.Sprite;
import engine.kit.core.display.ScreenMetrics;
import engine.kit.core.display.StatusChecker;
import menu.MenuBuilder;

import javax.microedition.lcdui.Graphics;

public class BattleHud {

    private static Sprite stage;
    private static boolean active;
    private static int originX;
    private static int originY;
    private static String[] messages;
    private static Panel2 banner;

    public static void setStage(Sprite m) {
        stage = m;
    }

    /**
     * Slot layout: 0 mode, 1–4 frame x, y, width and height, 5 hold as 1/0, 6–7 focus x and y, 8
     * dialog index, 9 all as 1/0. start, checkHit, isTerminal and slotFor read these slots by
     * index, so the order must not change.
     */
    public static BattleEvent newParams(int mode, int a1, int a2, int a3, int a4,
                                        boolean hold, int focusX, int focusY, int dialogIndex, boolean all) {
        BattleEvent ev = new BattleEvent(81);
        ev.params = new int[]{mode, a1, a2, a3, a4, hold ? 1 : 0, focusX, focusY, dialogIndex, all ? 1 : 0};
        return ev;
    }

    /**
     * A null frame is replaced by a new ActionScript, so its default fields fill slots 1–4. stage
     * must already be set, because its first rect supplies the height.
     */
    public static BattleEvent buildParams(int mode, ActionScript frame, boolean hold, int dialogIndex, boolean all) {
        if (frame == null) {
            frame = new ActionScript();
        }
        ActionScript rect = stage.getRect(0);
        // The focus point is the screen centre, lowered by half the stage frame's height (the
        // frame stands on it), e.g. centre y 160 and height 80 give y 200.
        return newParams(mode, frame.x, frame.y, frame.width, frame.height, hold,
                ScreenMetrics.centerX, ScreenMetrics.centerY + rect.height / 2, dialogIndex, all);
    }

    /**
     * Creates the banner that checkHit and paint use, so this must run first. The banner is 40
     * pixels narrower than the screen and 60 tall.
     */
    public static void start(BattleEvent ev) {
        originX = ev.params[6];
        originY = ev.params[7];
        stage.setFrame(slotFor(ev.params[0]));
        active = true;
        messages = GameController.getInstance().loader.getTexts().getMessages(ev.params[8]);
        banner = new Panel2(ScreenMetrics.width - 40, 60);
        banner.setText(TextRenderer.layout(messages));
    }

    /**
     * When slot 9 is 0, every bit of the mask must be set; otherwise any one bit is enough. Only
     * modes 0–9 have a mask, and any other mode gives 0. A hit clears active, so paint stops until
     * start runs again.
     */
    public static boolean checkHit(BattleEvent ev) {
        long mask = flagFor(ev.params[0]);
        boolean hit;
        if (ev.params[9] == 0) {
            hit = StatusChecker.instance.hasAll(mask);
        } else {
            hit = StatusChecker.instance.hasAny(mask);
        }
        banner.update();
        active = !hit;
        return hit;
    }

    private static long flagFor(int mode) {
        switch (mode) {
            case 0: return BattleConstants.FLAG_0;
            case 1: return BattleConstants.FLAG_1;
            case 2: return BattleConstants.FLAG_2;
            case 3: return BattleConstants.FLAG_3;
            case 4: return BattleConstants.FLAG_4;
            case 5: return BattleConstants.FLAG_5;
            case 6: return BattleConstants.FLAG_6;
            case 7: return BattleConstants.FLAG_7;
            case 8: return BattleConstants.FLAG_8;
            case 9: return BattleConstants.FLAG_9;
            default: return 0L;
        }
    }

    /**
     * Maps a mode to a stage frame, e.g. mode 4 gives frame 2. Modes 7 and 8 share frame 4, and
     * every unlisted mode, including 2, gets frame 0.
     */
    private static int slotFor(int mode) {
        switch (mode) {
            case 2: return 0;
            case 4: return 2;
            case 5: return 1;
            case 6: return 3;
            case 7: return 4;
            case 8: return 4;
            default: return 0;
        }
    }

    public static void process(BattleEvent ev) {
        switch (ev.params[0]) {
        }
    }

    public static boolean isTerminal(BattleEvent ev) {
        switch (ev.params[0]) {
            case 1:
            case 2:
            case 3:
            case 4:
                return false;
            default:
                return true;
        }
    }

    public static void paint(Graphics g) {
        if (!active) {
            return;
        }
        TextRenderer.draw(g, 0, 60);
        stage.draw(g, originX, originY);
        stage.update();
        ActionScript rect = stage.getRect(0);
        // The banner sits 3 pixels above a 60-pixel band over the stage frame, e.g. originY 200
        // and frame height 80 give y 57.
        banner.draw(g, 20, originY - rect.height - 60 - 3, 17);
    }

    public static void deactivate() {
        active = false;
    }

    public static void buildMoveMenu() {
        // Runs only while save flag 998 is clear and sets the flag after showing, so the menu
        // appears once per save.
        if (SaveManager.player.getFlag(998) != 0) {
            return;
        }
        MovableActor selected = GameController.world.paused;
        // Snaps the paused actor to a 16-pixel grid, e.g. x 37 becomes 32. Each text entry is then
        // followed by a target 32 pixels above, below, left or right of that point.
        int x = (selected.getX() / 16) * 16;
        int y = (selected.getY() / 16) * 16;
        MenuBuilder menu = MenuBuilder.create();
        menu.setWidth(40);
        menu.setTitle(226);
        menu.addItem(2, null, false, 221, false);
        menu.addItem(1, 0, 0, x, y - 32, 10, 1);
        menu.addItem(8, null, false, 222, false);
        menu.addItem(1, 0, 0, x, y + 32, 10, 1);
        menu.addItem(4, null, false, 223, false);
        menu.addItem(1, 0, 0, x - 32, y, 10, 1);
        menu.addItem(6, null, false, 224, false);
        menu.addItem(1, 0, 0, x + 32, y, 10, 1);
        menu.addItem(GameController.getInstance().dialogQueue.getItem(225));
        menu.show();
        SaveManager.player.setFlag(998);
    }

    public static void buildActionMenu() {
        // Guarded by save flag 999 in the same way, so it shows once per save.
        if (SaveManager.player.getFlag(999) != 0) {
            return;
        }
        MenuBuilder menu = MenuBuilder.create();
        menu.setWidth(40);
        menu.setTitle(10);
        menu.addItem(6, null, false, 1, false);
        menu.addItem(BattleScene.getHero().getTileX() + 5, BattleScene.getHero().getTileY(), 10);
        menu.addItem(4, null, false, 2, false);
        menu.addItem(BattleScene.getHero().getTileX(), BattleScene.getHero().getTileY(), 10);
        menu.setGrid(1, 0, 1, 4);
        menu.addItem(5, null, false, 3, false);
        menu.addItem(BattleScene.getHero().actionItem((byte) 3, false));
        menu.addItem(BattleScene.getHero().actionItem((byte) 4, false));
        menu.addItem(BattleScene.getHero().actionItem((byte) 5, false));
        menu.addItem(BattleScene.getHero().actionItem((byte) 6, false));
        menu.addItem(8, null, false, 4, false);
        menu.addItem(MovableActor.newTimedMotion(130, 1, 0, 1, 34, BattleScene.getHero().getFacing(), 30));
        menu.addItem(5, null, false, 5, false);
        menu.show();
        SaveManager.player.setFlag(999);
    }
}
