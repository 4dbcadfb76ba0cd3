/*
 * Stores item slots in a flat array addressed by two Cursors: xCursor chooses the column and
 * yCursor the row, giving index = column*rowCount+row. setSize must run before any other method,
 * since it creates both cursors and the cells. Up and down keys move the column cursor, and left
 * and right move the row cursor, with no wrapping at the edges. The other methods place items in
 * the first empty cell, stack them with mergeItem, check capacity with canFitItems, collect slots
 * of a type, and save or load every cell as a binary record.
 */
package app.equipment;

import game.battle2.Cursor;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

class ItemGrid {
    private Cursor xCursor;
    private Cursor yCursor;
    private ItemSlot[] cells;

    void resetCursors() {
        this.yCursor.reset();
        this.xCursor.reset();
    }

    int getColumnCount() {
        return this.xCursor.getCount();
    }

    int getRowCount() {
        return this.yCursor.getCount();
    }

    boolean isXAtStart() {
        return this.xCursor.getIndex() == 0;
    }

    boolean isXAtEnd() {
        return this.xCursor.getIndex() == this.xCursor.getCount() - 1;
    }

    boolean isYAtStart() {
        return this.yCursor.getIndex() == 0;
    }

    boolean isYAtEnd() {
        return this.yCursor.getIndex() == this.yCursor.getCount() - 1;
    }

    ItemSlot cellAt(int column, int row) {
        int idx = this.indexOf(column, row);
        return this.cells[idx];
    }

    private int indexOf(int column, int row) {
        // Example for a 2x7 grid: column 1, row 3 gives 1*7+3 = 10.
        return column * this.yCursor.getCount() + row;
    }

    ItemSlot[] getCells() {
        return this.cells;
    }

    /**
     * cellAt stays in bounds only while the array holds at least columns*rows cells, because the
     * cursors are not resized here.
     */
    void setCells(ItemSlot[] cellArray) {
        this.cells = cellArray;
    }

    ItemSlot getCurrentCell() {
        return this.cellAt(this.xCursor.getIndex(), this.yCursor.getIndex());
    }

    void collectItems(Vector result, int itemTypeId) {
        this.collectItemsOfTier(result, itemTypeId, 0);
    }

    /**
     * Adds the grid's own slot objects in ascending index order. Cells that are empty, hold no
     * item, or hold another type or tier are skipped.
     */
    void collectItemsOfTier(Vector result, int itemTypeId, int tier) {
        for (int i = 0; i < this.cells.length; ++i) {
            game.battle.ItemSlot item = this.cells[i].getItem();
            if (item == null || item.template.typeId != itemTypeId || item.tier != tier || this.cells[i].isEmpty()) continue;
            result.addElement(this.cells[i]);
        }
    }

    /**
     * Returns -1 when every cell is occupied.
     */
    private int findFirstEmptyIndex() {
        for (int i = 0; i < this.cells.length; ++i) {
            if (!this.cells[i].isEmpty()) continue;
            return i;
        }
        return -1;
    }

    private int countEmptyCells() {
        int count = 0;
        for (int i = 0; i < this.cells.length; ++i) {
            if (!this.cells[i].isEmpty()) continue;
            ++count;
        }
        return count;
    }

    /**
     * Copies the source's item reference and count into the first empty cell; the source object
     * itself is not stored. Returns the cell index, or -1 with no change when the grid is full.
     */
    int placeItem(ItemSlot source) {
        int idx = this.findFirstEmptyIndex();
        if (idx >= 0) {
            ItemSlot slot = this.cells[idx];
            slot.copyFrom(source);
        }
        return idx;
    }

    void setSize(int column, int row) {
        this.yCursor = new Cursor(row);
        this.xCursor = new Cursor(column);
        // The column parameter is reused to hold the product, for example 2*7 = 14 cells.
        this.cells = new ItemSlot[column *= row];
        // Filling every cell means no element is ever null, which isEmpty and the loops rely on.
        this.fillEmptyCells();
        this.resetCursors();
    }

    void fillEmptyCells() {
        for (int i = 0; i < this.cells.length; ++i) {
            this.cells[i] = new ItemSlot();
        }
    }

    boolean canFitItem(ItemSlot slot) {
        return this.canFitItems(slot.getItem(), slot.getCount(), slot.getMaxStack());
    }

    /**
     * Free room is the empty cells times the stack size, plus the headroom of existing tier-0
     * stacks of the same type. Example: 3 empty cells, stack size 10, and stacks of 4 and 10 give
     * 30+6+0 = 36. An amount of 36 fits; 37 does not.
     */
    boolean canFitItems(game.battle.ItemSlot item, int amount, int maxStackSize) {
        int size = this.countEmptyCells();
        Vector<ItemSlot> gatheredSlots = new Vector<ItemSlot>();
        this.collectItems(gatheredSlots, item.template.typeId);
        int emptySpace = size * maxStackSize;
        for (int i = 0; i < gatheredSlots.size(); ++i) {
            emptySpace += maxStackSize - gatheredSlots.elementAt(i).getCount();
        }
        return emptySpace >= amount;
    }

    boolean isCurrentCellEmpty() {
        return this.getCurrentCell().isEmpty();
    }

    /**
     * Scans from the last cell backwards, topping up non-full stacks that match only on item type,
     * with tier not compared. The rest is placed in first-empty cells in chunks of at most
     * maxStack, rewriting the argument's count each time. Example: stack size 10, incoming 15, an
     * existing stack of 7. The stack becomes 10, leaving 12, which is placed as 10 and then 2.
     * Returns the last cell touched, or -1.
     */
    int mergeItem(ItemSlot slot) {
        int idx = -1;
        int remaining = slot.getCount();
        int maxStackSize = slot.getMaxStack();
        int i = this.cells.length;
        while (--i >= 0) {
            ItemSlot existingSlot = this.cells[i];
            if (existingSlot.getItemType() != slot.getItemType()) continue;
            int existingCount = existingSlot.getCount();
            if (existingCount >= maxStackSize) continue;
            idx = i;
            existingCount += remaining;
            // The whole remainder fits in this stack, so the scan stops.
            if (existingCount <= maxStackSize) {
                existingSlot.setCount(existingCount);
                remaining = 0;
                break;
            }
            existingSlot.setCount(maxStackSize);
            remaining = existingCount - maxStackSize;
        }
        while (remaining > 0) {
            if (remaining > maxStackSize) {
                slot.setCount(maxStackSize);
                remaining -= maxStackSize;
            } else {
                slot.setCount(remaining);
                remaining = 0;
            }
            idx = this.placeItem(slot);
        }
        return idx;
    }

    /**
     * Handles at most one key per call, checked in the order up, down, left, right. Returns true
     * only when a cursor actually moved.
     */
    boolean handleInput() {
        if (game.GameScreen.isUpKey()) {
            if (!this.isXAtStart()) {
                this.xCursor.moveBack(1);
                return true;
            }
        } else if (game.GameScreen.isDownKey()) {
            if (!this.isXAtEnd()) {
                this.xCursor.moveForward(1);
                return true;
            }
        } else if (game.GameScreen.isLeftKey()) {
            if (!this.isYAtStart()) {
                this.yCursor.moveBack(1);
                return true;
            }
        } else if (game.GameScreen.isRightKey() && !this.isYAtEnd()) {
            this.yCursor.moveForward(1);
            return true;
        }
        return false;
    }

    /**
     * Reads a short cell count, then for each cell an item record followed by a count byte. A
     * count of 0 leaves the cell empty, even though its item record was still read to keep the
     * stream aligned.
     */
    void load(DataInputStream in) throws Exception {
        short slotCount = in.readShort();
        ItemSlot[] loadedSlots = new ItemSlot[slotCount];
        for (int i = 0; i < slotCount; ++i) {
            loadedSlots[i] = new ItemSlot();
            game.battle.ItemSlot savedItem = game.battle.ItemSlot.readSlot(in);
            byte count = in.readByte();
            if (count == 0) continue;
            loadedSlots[i].setItem(savedItem);
            loadedSlots[i].setCount(count);
        }
        this.setCells(loadedSlots);
    }

    /**
     * Writes the same layout that load reads. writeByte keeps the low 8 bits, so a count of -1 is
     * written as 0xFF and comes back as -1 from the signed readByte.
     */
    void save(DataOutputStream out) throws Exception {
        ItemSlot[] slots = this.getCells();
        int count = slots.length;
        out.writeShort(count);
        for (int i = 0; i < count; ++i) {
            ItemSlot current = slots[i];
            game.battle.ItemSlot item = current.getItem();
            game.battle.ItemSlot.writeSlot(item, out);
            out.writeByte(current.getCount());
        }
    }
}
