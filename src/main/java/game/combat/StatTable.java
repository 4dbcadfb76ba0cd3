/*
 * A data record of a type id and 14 stat pairs, read interleaved as base then growth. valueAt
 * returns base + growth × level, so base 20 with growth 3 gives 35 at level 5.
 */
package game.combat;

import game.data.DataRecord;

import java.io.DataInputStream;

public class StatTable extends DataRecord {
    private short[] baseValues = new short[14];
    private short[] growthValues = new short[14];

    public void readFrom(DataInputStream stream) throws Exception {
        this.typeId = stream.readShort();

        for(int i = 0; i < this.baseValues.length; ++i) {
            this.baseValues[i] = stream.readShort();
            this.growthValues[i] = stream.readShort();
        }

    }

    int valueAt(int level, int index) {
        return this.baseValues[index] + this.growthValues[index] * level;
    }

    public DataRecord newInstance() {
        return new StatTable();
    }
}
