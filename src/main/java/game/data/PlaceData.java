package game.data;

import java.io.DataInputStream;

/**
 * Where the fighters of an encounter stand on the battle map, as entity ids of that map.
 * Layout: short typeId, short playerEntity, short bossEntity, short n, n x short memberEntities.
 */
public class PlaceData extends DataRecord {
    /** The player's entity. */
    public int playerEntity;
    /** The boss's entity. */
    public int bossEntity;
    /** One entity per enemy-group member, in member order. */
    public short[] memberEntities;

    public void readFrom(DataInputStream in) throws Exception {
        this.typeId = in.readShort();
        this.playerEntity = in.readShort();
        this.bossEntity = in.readShort();
        this.memberEntities = readShortArray(in);
    }

    public DataRecord newInstance() {
        return new PlaceData();
    }
}
