/*
 * A map object of stage 22 that reads a sprite id and a frame after the base record. Its draw does
 * nothing and isActive returns false.
 */
package game.entity;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

public class Decoration extends MapObject {

    private short spriteId;
    private short frame;

    public Decoration() {
        this.frames.stage = 22;
    }

    @Override
    public void readData(DataInputStream ds) throws Exception {
        super.readData(ds);
        spriteId = ds.readShort();
        frame = ds.readShort();
    }

    public void draw(Graphics g) {
    }

    public boolean isActive() {
        return false;
    }
}
