/*
 * Shows the in-game menu: a framed list of image or text items with a selection frame, driven by
 * up, down and the two soft keys. start loads the sprites, picks the item ids and builds a
 * scrolling list inside a tab rectangle. update moves the cursor or acts on the chosen id, and
 * paint draws the slot, the title and the visible rows. Choosing return to menu first raises a
 * confirmation; while it shows, up and down are ignored and the soft keys answer the prompt.
 */
package app.screen.game;

import app.equipment.MainController;
import app.screen.Scene;

import engine.kit.core.display.Draw;
import engine.kit.core.display.ScreenMetrics;
import engine.kit.core.display.StatusChecker;
import engine.kit.core.geom.ActionScript;
import engine.kit.core.input.BattleConstants;
import engine.kit.core.sprite.Icon;
import engine.kit.core.sprite.Sprite;
import game.GameController;
import game.GameInfo;
import game.GameScreen;
import game.ResourceLoader;
import game.menu.MenuCursor;
import game.menu.MenuList;
import game.ui.SoftKeys;
import game.ui.TextRenderer;

import javax.microedition.lcdui.Graphics;

public class MainMenuScreen implements Scene {
    /**
     * Frame t of this sprite is the picture for item id t; when the sprite is null, text labels
     * are drawn instead.
     */
    public Sprite menuImage;
    /**
     * 选择菜单列表
     */
    private byte[] menuItems;
    private MenuCursor menuCursor;

    /**
     * Fallback text used only when menuImage is null. Each label is stored twice in id order, so
     * item type t reads entry t * 2, and every value in menuItems must be 9 or below.
     */
    private final static String[] menuLabels = {
            "开始游戏",
            "开始游戏",
            "继续游戏",
            "继续游戏",
            "设置",
            "设置",
            "帮助",
            "帮助",
            "关于",
            "关于",
            "退出",
            "退出",
            "重新开始",
            "重新开始",
            "返回菜单",
            "返回菜单",
            "更多游戏",
            "更多游戏",
            "仙灵商铺",
            "仙灵商铺"
    };
    private MenuList menuList;

    /**
     * 标题图片
     */
    private Icon titleImage;

    /**
     * 确认
     */
    private boolean confirming = false;

    /**
     * 选择框
     */
    private Sprite selectionFrame;

    /**
     * 结束
     */
    private boolean finished = true;

    @Override
    public void start() {
        menuImage = ResourceLoader.loadSprite(100002);
        selectionFrame = ResourceLoader.loadSprite(100003);
        // In trial mode or with GameInfo.flagInt set, id 2 goes between 9 and 3, giving five rows
        // instead of four.
        if (ScreenMetrics.trialMode || GameInfo.flagInt) {
            menuItems = new byte[]{1, 9, 2, 3, 7};
        } else {
            menuItems = new byte[]{1, 9, 3, 7};
        }
        final ActionScript area = MainController.tabs.getRect(2, 0);
        // Row height comes from frame 0 of the menu sprite, so every item is treated as that tall.
        this.menuList = new MenuList(area, this.menuItems.length, menuImage.getBounds(0).height, 5);
        this.menuCursor = this.menuList.getCursor();
        this.titleImage = ResourceLoader.loadIcon(5004022);
        finished = false;
        menuCursor.reset();
        MainController.setSides((byte) 1, (byte) 4);
    }

    private void drawMenuItems(Graphics g, int left, int y) {
        MenuCursor cursor = this.menuList.getCursor();
        final int first = cursor.getFirst();
        final int last = cursor.getLast();
        final int selected = cursor.getSelected();
        final int x = this.menuList.getX();
        // Only rows in the cursor's window, first to last inclusive, are drawn.
        for (int v = first; v <= last; v++) {
            // Each row is drawn 20 pixels below the list's item position; text uses anchor 33,
            // HCENTER | BOTTOM.
            final int itemY = this.menuList.getItemY(v) + 20;
            final byte type = this.menuItems[v];
            if (this.menuImage != null) {
                this.menuImage.drawFrame(g, type, 0, x, itemY);
            } else {
                g.setColor(16776960);
                // type * 2 picks the first copy of each label; for id 3 that is index 6, 帮助.
                g.drawString(MainMenuScreen.menuLabels[type * 2], x, itemY, 33);
            }
            if (v == selected) {
                this.selectionFrame.drawFrame(g, 0, 0, x, itemY);
            }
        }
    }

    @Override
    public void update() {
        this.handleInput();
    }

    private void handleInput() {
        // Sides are set again on every update, as well as in start.
        MainController.setSides((byte) 1, (byte) 4);
        if (StatusChecker.keyState.wasPressed(BattleConstants.keyUp)) {
            if (!this.confirming) {
                this.menuCursor.moveUp();
            }
        } else if (StatusChecker.keyState.wasPressed(BattleConstants.keyDown)) {
            if (!this.confirming) {
                this.menuCursor.moveDown();
            }
        } else if (MainController.isLeftPressed()) {
            // Soft-key state is cleared before the press is acted on.
            SoftKeys.reset();
            // With the prompt showing, left confirms: the menu closes and the game returns to the
            // title.
            if (this.confirming) {
                this.resetState();
                GameController.getInstance().returnToTitle();
            } else {
                this.selectItem();
            }
        } else if (MainController.isRightPressed()) {
            SoftKeys.reset();
            // Right cancels the prompt if it is showing; otherwise it closes the menu.
            if (this.confirming) {
                this.confirming = false;
            } else {
                this.resetState();
            }
        }
    }

    @Override
    public void paint(Graphics g) {
        // Centres a 176 by 208 area; on a 240 by 320 screen left is 32 and top is 56.
        final int left = (ScreenMetrics.width - 176) / 2;
        final int top = (ScreenMetrics.height - 208) / 2;
        MainController.paintSlot(g, left, top, 2);
        Draw.drawIcon(g, this.titleImage, ScreenMetrics.centerX, top + 7, 17);
        this.drawMenuItems(g, left, top + 20);
        if (this.confirming) {
            TextRenderer.getInstance().paint(g);
        }
    }

    private void selectItem() {
        final int selectionIndex = this.menuCursor.getSelected();
        // Ids 1 and 9 close the menu. Ids 2 and 3 only switch the GameScreen page and leave it
        // open, and id 7 raises the confirmation. Any other id does nothing.
        switch (this.menuItems[selectionIndex]) {
            case 1:
                GameController.getInstance().openMenuFromMap();
                this.resetState();
                break;
            case 3:
                GameScreen.getInstance().setCurrentPage((byte) 3);
                break;
            case 2:
                GameScreen.getInstance().setCurrentPage((byte) 1);
                break;
            case 7:
                this.confirming = true;
                TextRenderer.getInstance().showMessage("确定返回主菜单吗？");
                break;
            case 9:
                this.resetState();
                GameController.getInstance().setActiveState((byte) 3);
                break;
        }
    }

    /**
     * Both closing paths clear any pending confirmation, so the next start begins without it.
     */
    private void resetState() {
        this.confirming = false;
        this.finished = true;
    }

    @Override
    public boolean isFinished() {
        return finished;
    }

    @Override
    public boolean isPersistent() {
        return true;
    }
}
