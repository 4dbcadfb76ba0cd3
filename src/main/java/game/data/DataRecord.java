package game.data;

import java.io.DataInputStream;

/**
 * One record of a data table. A table entry is {@code short n} followed by n records, and every
 * table record starts with its {@code short typeId} key (see GameData).
 */
public abstract class DataRecord {
    public short typeId;

    public abstract void readFrom(DataInputStream in) throws Exception;

    /** A fresh record of the same class, for loaders that read lists by prototype. */
    public abstract DataRecord newInstance();

    /**
     * Reads {@code short n} and then n shorts.
     */
    public static short[] readShortArray(DataInputStream in) throws Exception {
        short[] values = new short[in.readShort()];
        for (int i = 0; i < values.length; ++i) {
            values[i] = in.readShort();
        }
        return values;
    }
}
