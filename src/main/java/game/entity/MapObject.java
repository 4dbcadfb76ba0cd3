/*
 * Base for level objects. readData reads the shared record, which each subclass extends by calling
 * super first. tick runs the updateAction hook and then advances the frame, but only while the
 * object is not finished and is visible.
 */
package game.entity;

import game.battle.MovableActor;

import java.io.DataInputStream;

public class MapObject extends MovableActor {

    protected byte offset;
    private byte flag;

    public int getFlag() {
        return flag;
    }

    public MapObject() {
        frames.kind = 6;
    }

    public void readData(DataInputStream ds) throws Exception {
        frames.id = ds.readShort();
        int sheetId = ds.readInt();
        frames.setParam(sheetId);
        // The short is cut to a byte, so a stored 200 becomes -56.
        offset = (byte) ds.readShort();
        visible = ds.readBoolean();
        flag = ds.readByte();
        startIndex = ds.readShort();
        posX = ds.readShort();
        posY = ds.readShort();
    }

    @Override
    protected void applyState(byte action, byte facing) {
    }

    @Override
    public void tick() {
        if (isFinished()) {
            return;
        }
        if (!isVisible()) {
            return;
        }
        updateAction();
        advanceFrame();
    }

    protected void updateAction() {
    }

    /**
     * The animation index is variant plus offset, e.g. offset 3 and variant 1 give 4.
     */
    protected int scale(int variant) {
        return variant + offset;
    }
}
