package game.data;

import java.io.DataInputStream;

/**
 * Two shorts: in the market list, an item type id and a stack count. Layout: short first,
 * short second (no typeId key: the list is read in order).
 */
public class ShortPair extends DataRecord {
    public short first;
    public short second;

    public void readFrom(DataInputStream in) throws Exception {
        this.first = in.readShort();
        this.second = in.readShort();
    }

    public DataRecord newInstance() {
        return new ShortPair();
    }
}
