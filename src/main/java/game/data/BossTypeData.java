package game.data;

import game.combat.Modifier;

import java.io.DataInputStream;

/**
 * A boss. Layout: short typeId, short stopDistance, short statTableId, int imageId,
 * int frameDataId, short n, n x int frameIds, short m, m x int animIds, Modifier skillA,
 * Modifier aiMode, short walkSpeed, short chaseSpeed, short dashSpeed, short phase0HpPercent,
 * short phase1HpPercent.
 */
public class BossTypeData extends DataRecord {
    /** Distance at which the boss stops approaching. */
    public int stopDistance;
    /** StatTable id. */
    public int statTableId;
    /** Image id in /r8, one of frameIds. */
    public int imageId;
    /** Frame data id in /r8, one of animIds. */
    public int frameDataId;
    /** Images (/r8) loaded with the boss. */
    public int[] frameIds;
    /** Frame data (/r8) loaded with the boss. */
    public int[] animIds;
    public Modifier skillA = new Modifier();
    public Modifier aiMode = new Modifier();
    public int walkSpeed;
    public int chaseSpeed;
    public int dashSpeed;
    /** HP percent at or above which the boss is in phase 0. */
    public int phase0HpPercent;
    /** HP percent at or above which the boss is in phase 1, else 2. */
    public int phase1HpPercent;

    public void readFrom(DataInputStream in) throws Exception {
        this.typeId = in.readShort();
        this.stopDistance = in.readShort();
        this.statTableId = in.readShort();
        this.imageId = in.readInt();
        this.frameDataId = in.readInt();
        this.frameIds = readIntArray(in);
        this.animIds = readIntArray(in);
        this.skillA.readFrom(in);
        this.aiMode.readFrom(in);
        this.walkSpeed = in.readShort();
        this.chaseSpeed = in.readShort();
        this.dashSpeed = in.readShort();
        this.phase0HpPercent = in.readShort();
        this.phase1HpPercent = in.readShort();
    }

    private static int[] readIntArray(DataInputStream in) throws Exception {
        int[] values = new int[in.readShort()];
        for (int i = 0; i < values.length; ++i) {
            values[i] = in.readInt();
        }
        return values;
    }

    public DataRecord newInstance() {
        return new BossTypeData();
    }
}
