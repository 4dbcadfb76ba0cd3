package game.data;

import java.io.DataInputStream;

/**
 * An NPC shop's stock. Layout: short typeId, short n, n x short item type id.
 */
public class ShopData extends DataRecord {
    public short[] shopItemIds;

    public void readFrom(DataInputStream in) throws Exception {
        this.typeId = in.readShort();
        this.shopItemIds = readShortArray(in);
    }

    public DataRecord newInstance() {
        return new ShopData();
    }
}
