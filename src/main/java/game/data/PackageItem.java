package game.data;

import app.equipment.BagManager;
import game.LevelData;

import java.io.DataInputStream;

/**
 * An item of a package (chest, loot, gift) or a task's item list: type, tier and count.
 * Layout: short typeId, byte tier, short count.
 */
public class PackageItem extends DataRecord {
    private int tier;
    private int count;

    public void readFrom(DataInputStream in) throws Exception {
        this.typeId = in.readShort();
        this.tier = in.readByte();
        this.count = in.readShort();
    }

    public DataRecord newInstance() {
        return new PackageItem();
    }

    public int getTypeId() {
        return this.typeId;
    }

    public int getTier() {
        return this.tier;
    }

    /** The count of the item. */
    public int getCount() {
        return this.count;
    }

    /** A new bag stack of this item at its tier. */
    public app.equipment.ItemSlot toItemObject() {
        game.battle.ItemSlot item = LevelData.createItem(this.typeId);
        item.tier = (byte) this.tier;
        return BagManager.createSlot(item, this.count);
    }
}
