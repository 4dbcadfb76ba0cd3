/*
 * Wraps one item template as a movable actor that carries a tier and, when the template's
 * maxCharges is above 0, a charge buffer. applyEffect switches on the template kind to change the
 * current battle, the saved player counters, the bag or the worn equipment. writeSlot and readSlot
 * store a slot as a short id, a byte tier and a short charge count, with 65535 marking an absent
 * value. Drawing uses the template's icon animation, either at the actor's screen position or at
 * given coordinates.
 */
package game.battle;

import engine.kit.core.base.ValueBuffer;
import game.GameController;
import game.LevelData;
import game.SaveManager;
import app.equipment.BagManager;
import game.combat.EquipSlots;
import game.data.GameData;
import game.data.PropData;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;

public class ItemSlot extends MovableActor {
    /**
     * Template from GameData; it supplies the icon, kind, extra value, charge limit and equipment
     * stats.
     */
    public PropData template;
    /**
     * getBonusIds scales equipment stats by this tier, and writeSlot stores it as one byte.
     */
    public byte tier;
    /**
     * Null for items without charges; every charge method checks for null before use.
     */
    private ValueBuffer charges;

    /**
     * Charges exist only when maxCharges is above 0, with maxCharges as the maximum. Otherwise
     * getCharges returns null and the charge methods fall back to defaults.
     */
    public ItemSlot(int templateId) {
        this.frames.kind = 7;
        // The getProp result is used with no null check, so templateId must name an existing prop.
        this.template = GameData.getProp(templateId);
        this.frames.setCurrent(this.template.iconSheet);
        if (this.template.maxCharges > 0) {
            this.charges = new ValueBuffer();
            this.charges.setMax(this.template.maxCharges);
            this.charges.reset();
        }
    }

    public void resetCharges() {
        if (this.charges != null) {
            this.charges.reset();
        }
    }

    /**
     * True only for a charged item whose count is exactly 0; an item without charges never reports
     * empty.
     */
    public boolean isEmptied() {
        if (this.charges == null) {
            return false;
        }
        if (this.charges.getValue() == 0) {
            return true;
        }
        return false;
    }

    /**
     * An item without charges is always ready; otherwise the buffer decides.
     */
    public boolean isReady() {
        if (this.charges == null) {
            return true;
        }
        return this.charges.isReady();
    }

    /**
     * May return null, so callers must check before use.
     */
    public ValueBuffer getCharges() {
        return this.charges;
    }

    /**
     * Has no effect on an item without charges.
     */
    public void addCharges(int value) {
        if (this.charges != null) {
            this.charges.add(value);
        }
    }

    /**
     * Kind 12, and any kind not listed, does nothing.
     */
    public void applyEffect() {
        BattleScene battle = BattleScene.current();
        switch (this.template.kind) {
            case 3:
                // extra is a percentage of max health, truncated by integer division: extra 25
                // with a maximum of 300 heals 75.
                battle.heal((battle.getMaxHealth() * this.template.extra) / 100);
                return;
            case 4:
                // A skill in progress is dropped before action 35 is set.
                battle.setBusy(false);
                battle.setAction((byte) 35);
                return;
            case 5:
                // The same percentage rule applies to getMaxHp: extra 10 with 250 adds 25.
                battle.addResource((battle.getMaxHp() * this.template.extra) / 100);
                return;
            case 9:
                // extra picks which saved counters grow and by how much; any other value changes
                // nothing.
                switch (this.template.extra) {
                    case 1:
                        SaveManager.player.counters[5] = SaveManager.player.counters[5] + 5;
                        return;
                    case 2:
                        SaveManager.player.counters[3] = SaveManager.player.counters[3] + 5;
                        SaveManager.player.counters[4] = SaveManager.player.counters[4] + 5;
                        return;
                    case 3:
                        SaveManager.player.counters[8] = SaveManager.player.counters[8] + 10;
                        return;
                    case 4:
                        SaveManager.player.counters[9] = SaveManager.player.counters[9] + 10;
                        return;
                    default:
                        return;
                }
            case 11:
                // The bag is reset before the loot view opens for the id held in extra.
                BagManager.getInstance().reset();
                GameController.getInstance().openLoot(this.template.extra);
                return;
            case 12:
                return;
            case 50: {
                // The item is worn; the piece it replaces goes to the bag.
                ItemSlot item = battle.equipment.put(this);
                if (item != null) {
                    BagManager.getInstance().addItem(item, 1);
                    return;
                }
                return;
            }
            default:
                return;
        }
    }

    public int[] getBonusIds() {
        // The zeroed 14-entry array is returned only when the template has no arm data; otherwise
        // the tier-scaled arm stats are returned.
        int[] ids = new int[14];
        if (this.template.hasArm()) {
            return EquipSlots.scaleStats(this.tier, this.template.arm.stats);
        }
        return ids;
    }

    public static void writeSlot(ItemSlot slot, DataOutputStream d) throws Exception {
        // All three fields are written even for a null slot, so every record has the same size and
        // the stream stays aligned.
        if (slot == null) {
            d.writeShort(65535);
            d.writeByte(0);
            d.writeShort(65535);
            return;
        }
        // typeId is written as a short, so a value of 65535 would read back as -1 and be taken as
        // an empty slot.
        d.writeShort(slot.template.typeId);
        d.writeByte(slot.tier);
        if (slot.charges == null) {
            // 65535 reads back as -1, which readSlot treats as no saved count.
            d.writeShort(65535);
        } else {
            d.writeShort(slot.charges.getValue());
        }
    }

    public static ItemSlot readSlot(DataInputStream d) throws Exception {
        // All three fields are read before the empty check, so the next record still starts at the
        // right place.
        short id = d.readShort();
        byte t = d.readByte();
        short c = d.readShort();
        // an id of -1 marks an empty slot
        if (id == -1) {
            return null;
        }
        ItemSlot slot = LevelData.createItem(id);
        // The saved tier overwrites whatever tier createItem gave the new slot.
        slot.tier = t;
        // A charge count of -1 leaves the count that createItem set. Counts above 32767 would
        // also read back as negative.
        if (c >= 0) {
            slot.charges.setValue(c);
        }
        return slot;
    }

    public void tick() {
    }

    public void draw(Graphics g) {
        // Nothing is drawn once the actor is finished or hidden, or when it has no view.
        if (isFinished() || !this.visible || this.view == null) {
            return;
        }
        int sx = getScreenX();
        int sy = getScreenY();
        this.view.draw(g, this.template.iconAnimation, 0, sx, sy);
    }

    /**
     * Draws at the given coordinates and checks only for a view, not for visibility or the
     * finished state.
     */
    public void paintAt(Graphics g, int x, int y) {
        if (this.view != null) {
            this.view.draw(g, this.template.iconAnimation, 0, x, y);
        }
    }

    /**
     * The name shown is the template's description.
     */
    public String getName() {
        return this.template.description;
    }

    protected void applyState(byte state, byte layer) {
    }
}
