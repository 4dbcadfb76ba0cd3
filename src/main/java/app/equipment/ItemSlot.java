/*
 * Holds one bag cell: a reference to a battle item, a count, a screen position and an optional
 * cached value. A cell is empty when its count is 0 or it holds no item. Clearing drops the item,
 * zeroes the count and sets the cached value to -1. Equality compares only item type and tier.
 * getValue prefers a positive cached value and otherwise computes marketPrice*count.
 */
package app.equipment;


import javax.microedition.lcdui.Graphics;

public class ItemSlot {
    private game.battle.ItemSlot item;
    private short count;
    private short posX;
    private short posY;
    private int cachedValue;

    ItemSlot() {
        this.item = null;
        this.count = 0;
    }

    /**
     * Copies only the item reference and count; the position and cached value stay as they were.
     */
    void copyFrom(ItemSlot source) {
        this.setItem(source.item);
        this.count = source.count;
    }

    void setItem(game.battle.ItemSlot data) {
        this.item = data;
    }

    public game.battle.ItemSlot getItem() {
        return this.item;
    }

    /**
     * Returns -1 for a slot with no item, which mergeItem compares against the incoming type.
     */
    int getItemType() {
        if (item == null) {
            return -1;
        }
        return item.template.typeId;
    }

    public void reduceCount(int amount) {
        // A count of -1 is never reduced.
        if (this.count == -1) {
            return;
        }
        // Example: a count of 3 reduced by 5 gives -2, which is at or below 0, so the slot is
        // cleared.
        this.count = (short)(this.count - amount);
        if (this.count <= 0) {
            this.clear();
        }
    }

    private void clear() {
        this.count = 0;
        this.item = null;
        this.cachedValue = -1;
    }

    /**
     * The int is cast to short. Only an argument of exactly 0 clears the slot; negative counts
     * such as -1 are kept.
     */
    public void setCount(int c) {
        this.count = (short)c;
        if (c == 0) {
            this.clear();
        }
    }

    public int getCount() {
        return this.count;
    }

    /**
     * A slot with no item reports a stack size of 1.
     */
    int getMaxStack() {
        if (this.item == null) {
            return 1;
        }
        return this.item.template.maxStack;
    }

    public boolean isEmpty() {
        return this.count == 0 || this.item == null;
    }

    /**
     * Draws at the stored position set by setPosition, and draws nothing when the slot is empty.
     */
    public void draw(Graphics g) {
        if (this.isEmpty()) {
            return;
        }
        if (this.item == null) {
            return;
        }
        this.item.paintAt(g, this.posX, this.posY);
    }

    public int getX() {
        return this.posX;
    }

    public int getY() {
        return this.posY;
    }

    public void setPosition(int x, int y) {
        this.posX = (short)x;
        this.posY = (short)y;
    }

    public void drawAt(Graphics g, int x, int y) {
        if (this.item == null) {
            return;
        }
        this.item.paintAt(g, x, y);
    }

    /**
     * Count, position and cached value are ignored. Two slots without items are equal, and two
     * slots with items are equal when type id and tier match.
     */
    public boolean equals(Object obj) {
        if (obj.getClass() != this.getClass()) {
            return false;
        }
        ItemSlot other = (ItemSlot)obj;
        if (this.item == null && other.item != null) {
            return false;
        }
        if (this.item != null && other.item == null) {
            return false;
        }
        if (this.item != null && other.item != null) {
            if (this.item.template.typeId != other.item.template.typeId) {
                return false;
            }
            if (this.item.tier != other.item.tier) {
                return false;
            }
        }
        return true;
    }

    /**
     * The cached value is used only when above 0, so the initial 0 and the -1 left by clear both
     * fall through to computeValue. Example: marketPrice 50 and count 3 give 150.
     */
    public int getValue() {
        if (this.isEmpty()) {
            return 0;
        }
        if (this.cachedValue > 0) {
            return this.cachedValue;
        }
        return this.computeValue();
    }

    public int computeValue() {
        if (this.isEmpty()) {
            return 0;
        }
        return this.item.template.marketPrice * this.count;
    }

    public void setCachedValue(int value) {
        this.cachedValue = value;
    }
}
