/*
 * Holds an actor's equipped items and sums their stat bonuses for StatCalculator. It wears items
 * down in combat and saves them in slot order. An attack costs the slot 0 item one charge, and a
 * received hit costs a randomly picked slot nine. When an item becomes emptied, the owner's stats
 * are refreshed so its bonus drops out of sumStats. scaleStats separately raises a stat array by
 * 13 percent per level.
 */
package game.combat;

import engine.kit.core.base.MathUtil;
import game.GameController;
import game.battle.ItemSlot;
import game.battle.MovableActor;

import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * Five item slots, indexed by each template's arm slot index. Emptied items stay in place
 * but add no stats.
 */
public class EquipSlots {
    /**
     * A null entry means nothing is equipped in that slot.
     */
    private ItemSlot[] slots;
    private MovableActor owner;

    public EquipSlots(MovableActor owner) {
        this.owner = owner;
        this.slots = new ItemSlot[5];
    }

    public ItemSlot getSlot(int index) {
        return !this.isValidSlot(index) ? null : this.slots[index];
    }

    public void damageFirst() {
        // Requires an item in slot 0, which is read without a null check.
        if (!this.slots[0].isEmptied()) {
            this.getSlot(0).addCharges(-1);
            if (this.slots[0].isEmptied()) {
                // Stats are recomputed only on the hit that empties the slot.
                this.owner.spawnInfo.refresh();
            }
        }

    }

    /**
     * The index comes from randomInRange(1, 5), so slot 0 is never chosen here.
     */
    public void damageRandom() {
        int index = MathUtil.randomInRange(1, 5);
        if (this.slots[index] != null && !this.slots[index].isEmptied()) {
            // Nine charges per hit, against one per attack in damageFirst.
            this.getSlot(index).addCharges(-9);
            if (this.slots[index].isEmptied()) {
                GameController.getInstance().messageBanner.showMessage(new StringBuffer().append("\\y1您的\\y3").append(this.slots[index].template.name).append("\\y1已经损坏！").toString());
                // Refreshes only on the hit that empties the item, after the banner is shown.
                this.owner.spawnInfo.refresh();
            }

        }
    }

    public void onHit() { damageRandom(); }

    public void onAttack() { damageFirst(); }

    public ItemSlot equip(ItemSlot slot) { return put(slot); }

    /**
     * The slot index comes from the item's arm template. An index outside 0 to 4 equips nothing
     * and returns null, just as replacing an empty slot does.
     */
    public ItemSlot put(ItemSlot slot) {
        int index = slot.template.arm.getSlotIndex();
        if (!this.isValidSlot(index)) {
            return null;
        } else {
            ItemSlot previous = this.slots[index];
            this.slots[index] = slot;
            return previous;
        }
    }

    private boolean isValidSlot(int index) {
        return index < this.slots.length && index >= 0;
    }

    /**
     * Adds the 14 bonus values of every filled, non-emptied slot. Each getBonusIds array must hold
     * at least 14 values.
     */
    int[] sumStats() {
        int[] totals = new int[14];

        for(int i = 0; i < this.slots.length; ++i) {
            if (this.slots[i] != null && !this.slots[i].isEmptied()) {
                this.addStats(totals, this.slots[i].getBonusIds());
            }
        }

        return totals;
    }

    private void addStats(int[] totals, int[] values) {
        for(int i = 0; i < totals.length; ++i) {
            totals[i] += values[i];
        }

    }

    /**
     * Writes all five slots in index order, empty ones included. load reads them back in the same
     * order.
     */
    public void save(DataOutputStream stream) throws Exception {
        for(int i = 0; i < this.slots.length; ++i) {
            ItemSlot.writeSlot(this.slots[i], stream);
        }

    }

    public void load(DataInputStream stream) throws Exception {
        for(int i = 0; i < this.slots.length; ++i) {
            this.slots[i] = ItemSlot.readSlot(stream);
        }

    }

    /**
     * Multiplies each stat by 100 + 13 × level percent, truncating. At level 2, a stat of 50
     * becomes 50 * 126 / 100 = 63.
     */
    public static int[] scaleStats(int level, int[] stats) {
        int scale = levelScale(level);
        int[] scaled = new int[stats.length];

        for(int i = 0; i < stats.length; ++i) {
            scaled[i] = stats[i] * scale / 100;
        }

        return scaled;
    }

    private static final int levelScale(int level) {
        return 100 + level * 13;
    }
}
