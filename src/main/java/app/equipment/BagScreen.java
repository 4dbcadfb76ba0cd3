/*
 * Shows one shared bag of 14 cells and passes each frame's input either to the cell cursor or to
 * BagManager. The current mode decides which one gets the keys. The item action menu always gets
 * the first chance at input: when its update returns true, nothing else runs that frame. In mode 0
 * the grid moves its cursor, and pressing down on the last column switches to mode 1, where
 * BagManager.update handles input. start and reset clear the done flag, return to mode 0 and reset
 * both cursors and BagManager.
 */
package app.equipment;

import app.screen.Scene;
import game.LevelData;
import game.ResourceLoader;
import game.hud.HudEvents;
import engine.kit.core.sprite.Sprite;

import javax.microedition.lcdui.Graphics;

public class BagScreen implements Scene {
    private static BagScreen instance;
    private ItemGrid bag;
    private Sprite background;
    private byte[] cursorOffsets;
    private byte mode;
    /**
     * Starts true, so the screen reports itself finished until start or reset clears it.
     */
    private boolean done = true;

    private BagScreen() {
        this.init();
    }

    public static BagScreen getInstance() {
        if (instance == null) {
            instance = new BagScreen();
        }
        return instance;
    }

    private void init() {
        // Handed unchanged to ItemActionMenu.openForSlot whenever the menu opens from a bag cell.
        this.cursorOffsets = new byte[]{0, 7, 4};
        this.background = ResourceLoader.loadSprite(5004020);
        this.bag = new ItemGrid();
        // Two columns by seven rows gives 14 cells, addressed in ItemGrid as column*7+row.
        this.bag.setSize(2, 7);
    }

    /**
     * fillEmptyCells first replaces every cell, so earlier contents are dropped. Each id becomes a
     * slot with count -1, which reduceCount never lowers and isEmpty does not treat as empty. Ids
     * beyond the 14th get no cell, because placeItem returns -1 once the grid is full.
     */
    public void loadItems(short[] itemIds) {
        this.bag.fillEmptyCells();
        int i = 0;
        while (i < itemIds.length) {
            game.battle.ItemSlot item = LevelData.createItem(itemIds[i]);
            ItemSlot slot = new ItemSlot();
            slot.setItem(item);
            slot.setCount(-1);
            this.bag.placeItem(slot);
            ++i;
        }
    }

    /**
     * Mode 1 also switches BagManager to its own mode 1. Any other value only changes the field.
     */
    private void setMode(byte m) {
        this.mode = m;
        switch (this.mode) {
            case 0: {
                MainController.setSides((byte)1, (byte)4);
                break;
            }
            case 1: {
                BagManager.getInstance().setMode((byte)1);
                MainController.setSides((byte)1, (byte)4);
            }
        }
    }

    public void update() {
        // A true result means the open menu consumed this frame's input.
        if (ItemActionMenu.getInstance().update()) {
            return;
        }
        switch (this.mode) {
            case 0: {
                this.handleInput();
                break;
            }
            case 1: {
                BagManager.getInstance().update();
            }
        }
    }

    private void handleInput() {
        // This is checked before the grid sees the key, so down on the last column hands control
        // to BagManager instead of being ignored by the grid.
        if (this.bag.isXAtEnd() && game.GameScreen.isDownKey()) {
            this.setMode((byte)1);
            return;
        }
        this.bag.handleInput();
        // The action buttons are read after the grid has moved, so they act on the cell the cursor
        // has just reached.
        if (MainController.isLeftPressed()) {
            // The menu opens only on a filled cell.
            if (!this.bag.isCurrentCellEmpty()) {
                ItemSlot slot = this.bag.getCurrentCell();
                ItemActionMenu.getInstance().openForSlot(slot, slot.getX(), slot.getY(), this.cursorOffsets);
                ItemActionMenu.showPrice = true;
            }
        } else if (MainController.isRightPressed()) {
            this.finish();
        }
    }

    public void paint(Graphics g) {
        int startX = MainController.offsetX;
        int startY = MainController.offsetY;
        MainController.paintSlot(g, startX, startY, 4);
        this.background.paint(g, startX + 88, startY + 20);
        BagManager.getInstance().paintGrid(g, this.bag, startX, startY + 29, false);
        BagManager.getInstance().paintDetails(g, startX, startY + 111);
        // Only mode 0 draws the cursor and tooltip, placed from the selected cell's stored
        // position. The action menu is painted afterwards so it lies on top.
        switch (this.mode) {
            case 0: {
                ItemSlot selectedSlot = this.bag.getCurrentCell();
                MainController.cursorIcon.nextFrame();
                MainController.cursorIcon.paint(g, selectedSlot.getX(), selectedSlot.getY() - 12);
                ItemTooltip.paint(g, selectedSlot.getItem(), selectedSlot.getX(), selectedSlot.getY());
            }
        }
        ItemActionMenu.getInstance().paint(g);
    }

    public void resetMode() {
        this.setMode((byte)0);
    }

    /**
     * HudEvents.onBack runs before the flag is set.
     */
    public void finish() {
        HudEvents.onBack();
        this.done = true;
    }

    public void reset() {
        this.done = false;
        this.setMode((byte)0);
        this.bag.resetCursors();
        BagManager.getInstance().reset();
    }

    public boolean canLeave() {
        return true;
    }

    public void start() { this.reset(); }

    /**
     * Always true, because canLeave always returns true.
     */
    public boolean isPersistent() { return this.canLeave(); }

    public boolean isFinished() {
        return this.done;
    }
}
