package game.data;

import java.io.DataInputStream;

/**
 * The enemies of one encounter. Layout: short typeId, short n, n x short enemy id.
 */
public class EnemyGroupData extends DataRecord {
    public short[] memberIds;

    public void readFrom(DataInputStream in) throws Exception {
        this.typeId = in.readShort();
        this.memberIds = readShortArray(in);
    }

    public DataRecord newInstance() {
        return new EnemyGroupData();
    }
}
