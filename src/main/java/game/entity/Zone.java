/*
 * A plain rectangle record: x, y, width and height as shorts, then a type byte, read in that
 * order.
 */
package game.entity;

import java.io.DataInputStream;

public class Zone {

    public short x;
    public short y;
    public short width;
    public short height;
    public byte type;

    public void readData(DataInputStream ds) throws Exception {
        x = ds.readShort();
        y = ds.readShort();
        width = ds.readShort();
        height = ds.readShort();
        type = ds.readByte();
    }
}
