/*
 * Shows the loot gathered from a fight or package and lets the player inspect it before
 * collecting. Gold, experience and items build up in the option list as foes and packages are
 * added. In state 1 the list can be browsed, and confirming an entry opens the equipment menu for
 * it (state 2). The left soft key or a tap on the banner credits everything to the wallet,
 * progression and bag and finishes. paint layers the slot, list, frame, banner, confirm button and
 * equipment menu.
 */
package app.screen.game;

import app.equipment.BagManager;
import app.equipment.EquipMenu;
import app.equipment.MainController;
import app.screen.Scene;
import app.task.OptionList;

import engine.kit.core.display.ScreenMetrics;
import engine.kit.core.display.StatusChecker;
import engine.kit.core.input.BattleConstants;
import engine.kit.core.sprite.Sprite;
import game.GameController;
import game.GameScreen;
import game.LevelData;
import game.ResourceLoader;
import game.battle.BattleScene;
import game.data.GameData;
import game.data.PackageData;
import game.dialog.ShopConfig;
import game.ui.SoftKeys;

import javax.microedition.lcdui.Graphics;

public class SaveSlotScreen implements Scene {
    private boolean finished = true;
    private byte state;
    private OptionList slotList;
    private Sprite frame;

    /**
     * Type 2 shows frame 1 of the border sprite; any other type shows frame 0.
     */
    public SaveSlotScreen(byte type) {
        // start does not rebuild the list, so totals added before start are kept until they are
        // collected.
        slotList = new OptionList(null);
        frame = ResourceLoader.loadSprite(5004018);
        if (type == 2) {
            frame.setFrame(1);
        } else {
            frame.setFrame(0);
        }
    }

    @Override
    public void start() {
        setState((byte) 1);
        MainController.setSides((byte) 1, (byte) -1);
        slotList.buildGlyphs();
        finished = false;
    }

    /**
     * Entering state 2 opens the equipment menu on the selected entry; state 1 needs no setup.
     */
    private void setState(byte value) {
        this.state = value;
        switch (this.state) {
            case 2:
                EquipMenu.getInstance().open(slotList.getSelectedItem(), false);
                break;
        }
    }

    @Override
    public boolean isPersistent() {
        return true;
    }

    @Override
    public boolean isFinished() {
        return this.finished;
    }

    @Override
    public void update() {
        switch (this.state) {
            case 1:
                // Collecting credits the accumulated gold, experience and items, then replaces the
                // list so they cannot be credited a second time.
                if (MainController.isLeftPressed() || GameScreen.isAreaPressed(GameScreen.banner.getArea(), 0)) {
                    BattleScene.getInstance().wallet.earn(slotList.gold);
                    BattleScene.getInstance().progression.gain(slotList.exp, -1);
                    BagManager.getInstance().setItems(slotList.getItems());
                    SoftKeys.reset();
                    StatusChecker.keyState.reset();
                    StatusChecker.touchState.reset();
                    slotList = new OptionList(null);
                    this.finished = true;
                }
                // The confirm button is still updated in the same update that collected.
                GameController.confirmButton.update();
                if (GameController.confirmButton.isDone()) {
                    // A confirm with no selected entry leaves the screen in state 1.
                    if (slotList.getSelectedItem() != null) {
                        setState((byte) 2);
                    }
                    break;
                } else {
                    slotList.moveCursor();
                    break;
                }
            case 2:
                // State 2 returns to state 1 on either soft key or while the action key is down,
                // closing the menu.
                if (MainController.isLeftPressed() || MainController.isRightPressed() || StatusChecker.keyState.isDown(BattleConstants.keyAction)) {
                    setState((byte) 1);
                    EquipMenu.getInstance().close();
                    break;
                }
                break;
        }
    }

    /**
     * Gold of a defeated foe or a package, credited on confirm. Adds to the gold instead of setting
     * it, so repeated calls accumulate.
     */
    public void addGold(int amount) {
        this.slotList.addGold(amount);
    }

    /** Experience of a defeated foe, credited on confirm. */
    public void addExp(int amount) {
        this.slotList.addExp(amount);
    }

    /** A foe's score goes to the score the game uploads (game.dialog.ShopConfig.maxCount). */
    public void addScore(int score) { ShopConfig.maxCount += score; }

    public boolean isDone() { return isFinished(); }

    /**
     * A loot package for this screen: collects the items of type i. If a package exists for i, its
     * money is also added to the gold.
     */
    public void loadPackage(int i) {
        LevelData.collectFromType(i, slotList.getItems());
        PackageData packageData = GameData.getPackage(i);
        if (packageData != null) {
            this.addGold(packageData.money);
        }
    }

    @Override
    public void paint(Graphics g) {
        int x = MainController.offsetX;
        int y = ScreenMetrics.centerY - 55;
        MainController.paintSlot(g, x, y, 6);
        slotList.paint(g, x, y + 20);
        frame.drawAt(g, ScreenMetrics.centerX, y + 20);
        GameScreen.banner.paint(g);
        // The confirm button is drawn only when the list holds items, 109 pixels below the slot's
        // top.
        if (slotList.getItems().size() != 0) {
            GameController.confirmButton.setPosition(ScreenMetrics.centerX, y + 109);
            GameController.confirmButton.paint(g);
        }
        // The equipment menu is painted last in every state, at the main controller's offset.
        EquipMenu.getInstance().paint(g, x, MainController.offsetY);
    }

}
