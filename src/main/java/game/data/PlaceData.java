package game.data;

import java.io.DataInputStream;

/**
 * Where the fighters of an encounter stand on the battle map, as entity ids of that map.
 * Layout: short typeId, short mapX, short mapY, short n, n x short tileIds.
 */
public class PlaceData extends DataRecord {
    /** The player's entity. */
    public int mapX;
    /** The boss's entity. */
    public int mapY;
    /** One entity per enemy-group member, in member order. */
    public short[] tileIds;

    public void readFrom(DataInputStream in) throws Exception {
        this.typeId = in.readShort();
        this.mapX = in.readShort();
        this.mapY = in.readShort();
        this.tileIds = readShortArray(in);
    }

    public DataRecord newInstance() {
        return new PlaceData();
    }
}
