/*
 * Keeps a list of generated item entries, topped up to 20, and shows it as four pages of five.
 * Each entry is a random prop-data item valued at a random fraction of its computed value.
 * rowIndex (0–3) picks the page and colIndex (0–4) the entry, so the selection is
 * rowIndex*5+colIndex. The action button opens ItemActionMenu for that entry, and the back button
 * returns to the map menu. The menu gets input first in update and is painted last. reset empties
 * the list once enough time has passed since the shared lastRefreshTime.
 */
package app.equipment;

import app.screen.Scene;
import game.GameController;
import game.LevelData;
import game.ResourceLoader;
import game.data.GameData;
import game.data.ShortPair;
import game.hud.HudEvents;
import engine.kit.core.display.ScreenMetrics;
import engine.kit.core.sprite.DigitSprite;
import engine.kit.core.sprite.Sprite;
import engine.kit.core.base.MathUtil;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class ItemListScreen implements Scene {
    private boolean finished = true;
    private Vector entries;
    private Sprite slotFrame;
    private Sprite cursorIcon;
    private DigitSprite countDigits;
    /**
     * Filled by loadData with ShortPair records: first is the item id, and second is passed to
     * BagManager.createSlot.
     */
    private Vector propData = new Vector();
    private int rowIndex;
    private int colIndex;
    /**
     * Static, so it is shared by all instances; each constructor overwrites it with the current
     * time.
     */
    private static long lastRefreshTime;

    public ItemListScreen() {
        lastRefreshTime = System.currentTimeMillis();
        this.entries = new Vector();
        this.loadData();
    }

    private void loadData() {
        GameData.loadList("/r15", "AHPropData.std", this.propData, new ShortPair());
        this.slotFrame = ResourceLoader.loadSprite(2200001);
        this.cursorIcon = ResourceLoader.loadSprite(2200002);
        this.countDigits = DigitSprite.create(ResourceLoader.loadImage(2200003), 1, 10);
    }

    private void useItem(ItemSlot slot) {
        byte[] actions = new byte[]{11, 0, 7};
        ItemActionMenu menu = ItemActionMenu.getInstance();
        int slotX = MainController.offsetX + 20;
        // Same vertical position that drawEntries uses for the selected row, so the menu opens
        // beside that entry.
        int slotY = this.getSlotY(this.colIndex);
        menu.openForSlot(slot, slotX, slotY, actions);
        ItemActionMenu.showPrice = true;
    }

    /**
     * Stores the discounted value as the cached value, which getValue then returns in place of
     * marketPrice*count. Example: a base of 200 with a factor of 70 gives 200*70/100 = 140, using
     * integer division.
     */
    private void addRandomEntry() {
        int idx = MathUtil.randomBelow(this.propData.size());
        ShortPair pair = (ShortPair)this.propData.elementAt(idx);
        game.battle.ItemSlot item = LevelData.createItem(pair.first);
        ItemSlot newEntry = BagManager.createSlot(item, pair.second);
        int baseValue = newEntry.computeValue();
        newEntry.setCachedValue(baseValue * MathUtil.randomBetween(60, 85) / 100);
        this.entries.addElement(newEntry);
    }

    /**
     * Vector.removeElement matches with ItemSlot.equals, which compares only item type and tier.
     * So the first entry with the same type and tier is removed, which need not be this exact
     * object.
     */
    public void removeEntry(ItemSlot slot) {
        this.entries.removeElement(slot);
    }

    public void onItemBought(ItemSlot slot) { this.removeEntry(slot); }

    private ItemSlot getCurrentEntry() {
        return (ItemSlot)this.entries.elementAt(this.getSelectedIndex());
    }

    public void update() {
        if (ItemActionMenu.getInstance().update()) {
            return;
        }
        // Action and back presses are checked before the arrow keys, and only one input is handled
        // per frame.
        if (MainController.isLeftPressed()) {
            this.useItem(this.getCurrentEntry());
        } else if (MainController.isRightPressed()) {
            this.exitToMain();
        } else if (game.GameScreen.isLeftKey()) {
            --this.rowIndex;
            if (this.rowIndex < 0) {
                this.rowIndex = 3;
            }
        } else if (game.GameScreen.isRightKey()) {
            ++this.rowIndex;
            if (this.rowIndex > 3) {
                this.rowIndex = 0;
            }
        } else if (game.GameScreen.isUpKey()) {
            --this.colIndex;
            if (this.colIndex < 0) {
                this.colIndex = 4;
            }
        } else if (game.GameScreen.isDownKey()) {
            ++this.colIndex;
            if (this.colIndex > 4) {
                this.colIndex = 0;
            }
        }
        // Runs every frame, so an entry removed by a purchase is replaced on the next update.
        int size = this.entries.size();
        while (size < 20) {
            this.addRandomEntry();
            ++size;
        }
    }

    public void paint(Graphics g) {
        int startX = MainController.offsetX;
        int startY = MainController.offsetY;
        MainController.paintSlot(g, startX, startY, 12);
        // Vertical position of the page markers. Four frames are spaced 16 px apart from
        // centerX-24; frame 5 marks the current page and frame 6 the others, with arrow frames at
        // ±30.
        int rowSpacing = startY + 198;
        int slotSpacing = ScreenMetrics.centerX - 24;
        int i = 0;
        while (i <= 3) {
            this.slotFrame.paintFrame(g, i == this.rowIndex ? 5 : 6, 0, slotSpacing, rowSpacing);
            slotSpacing += 16;
            ++i;
        }
        this.cursorIcon.paintFrame(g, 3, 0, ScreenMetrics.centerX - 30, rowSpacing);
        this.cursorIcon.paintFrame(g, 4, 0, ScreenMetrics.centerX + 30, rowSpacing);
        this.drawEntries(g);
        ItemActionMenu.getInstance().paint(g);
    }

    /**
     * Draws the five entries of the current page from last to first, each at getSlotY of its
     * position on the page. Example: rowIndex 2 draws indices 14 down to 10. The cursor is painted
     * right after the selected entry.
     */
    private void drawEntries(Graphics g) {
        int start = this.rowIndex * 5;
        int colX = MainController.offsetX + 4;
        int end = start + 5;
        while (--end >= start) {
            int rowY = this.getSlotY(end - start);
            this.drawEntry(g, (ItemSlot)this.entries.elementAt(end), colX, rowY);
            if (end != this.getSelectedIndex()) continue;
            this.cursorIcon.nextFrame();
            this.cursorIcon.paint(g, colX + 13, rowY + 18);
        }
    }

    private int getSelectedIndex() {
        return this.rowIndex * 5 + this.colIndex;
    }

    /**
     * Rows are 29 px apart starting 37 px below the panel, so position 4 sits at offsetY+153.
     */
    private int getSlotY(int index) {
        return MainController.offsetY + 37 + index * 29;
    }

    /**
     * Draws two frame layers, the item icon, the name in its tooltip colour, and the value digits.
     */
    private void drawEntry(Graphics g, ItemSlot slot, int x, int y) {
        if (slot == null) {
            return;
        }
        this.slotFrame.setPosition(x, y);
        this.slotFrame.paintFrame(g, 0, 0, x, y);
        this.slotFrame.paintFrame(g, 2, 0, x, y);
        BagManager.drawSlot(g, slot, x + 13, y + 23, true);
        game.battle.ItemSlot item = slot.getItem();
        g.setColor(ItemTooltip.getColor(item));
        g.drawString(item.template.name, x + 39, y + 23, 36);
        this.countDigits.drawNumber(g, MathUtil.toDigits(slot.getValue()), x + 116, y + 14, 0, 20);
    }

    private void exitToMain() {
        this.finished = true;
        HudEvents.onBack();
        GameController.getInstance().openMenuFromMap();
    }

    /**
     * The restock time is checked only here, not in update, so a list that has gone stale is
     * cleared only when the screen restarts.
     */
    public void reset() {
        this.finished = false;
        long currentTime = System.currentTimeMillis();
        // Restock after 20 minutes.
        if (currentTime - lastRefreshTime > 1200000L) {
            lastRefreshTime = currentTime;
            this.entries.removeAllElements();
        }
        int size = this.entries.size();
        while (size < 20) {
            this.addRandomEntry();
            ++size;
        }
    }

    public boolean canLeave() {
        return true;
    }

    public void start() { this.reset(); }

    public boolean isPersistent() { return this.canLeave(); }

    public boolean isFinished() {
        return this.finished;
    }
}
