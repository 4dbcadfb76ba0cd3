/*
 * A data record holding two small offsets and a percent scale that adjust combatant values. Its
 * defaults of 0, 0 and 100 leave a value unchanged. readFrom fills them in the order scale, offset
 * A, offset B.
 */
package game.combat;

import game.data.DataRecord;

import java.io.DataInputStream;

public class Modifier extends DataRecord {
    /**
     * Stored as bytes, so setOffsets keeps only the low 8 bits of each argument.
     */
    private byte offsetA = 0;
    private byte offsetB = 0;
    private short scalePercent = 100;

    public Modifier() {
    }

    public int getScale() {
        return this.scalePercent;
    }

    public int getOffsetA() {
        return this.offsetA;
    }

    public int getOffsetB() {
        return this.offsetB;
    }

    public void setOffsets(int offsetA, int offsetB) {
        this.offsetA = (byte)offsetA;
        this.offsetB = (byte)offsetB;
    }

    public void setScale(int scalePercent) {
        this.scalePercent = (short)scalePercent;
    }

    public int addOffsetA(int value) {
        return value + this.offsetA;
    }

    public int addOffsetB(int value) {
        return value + this.offsetB;
    }

    /**
     * Integer division truncates: 99 at scale 150 gives 148.
     */
    public int applyScale(int value) {
        return value * this.scalePercent / 100;
    }

    public DataRecord newInstance() {
        return new Modifier();
    }

    public void readFrom(DataInputStream stream) throws Exception {
        this.scalePercent = stream.readShort();
        this.offsetA = stream.readByte();
        this.offsetB = stream.readByte();
    }
}
