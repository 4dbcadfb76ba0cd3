package game.data;

import java.io.DataInputStream;
import java.util.Vector;

/**
 * A package of items and money: a chest, a boss's loot or the content of a gift item.
 * Layout: short typeId, int money, short n, n x PackageItem.
 */
public class PackageData extends DataRecord {
    /** Money the package gives. */
    public int money;
    private Vector items = new Vector();

    public void readFrom(DataInputStream in) throws Exception {
        this.typeId = in.readShort();
        this.money = in.readInt();
        GameData.readList(in, this.items, new PackageItem());
    }

    public DataRecord newInstance() {
        return new PackageData();
    }

    /** The PackageItems of the package. */
    public Vector getItems() {
        return this.items;
    }
}
