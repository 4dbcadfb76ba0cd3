package game.data;

import game.combat.Modifier;

import java.io.DataInputStream;

/**
 * A boss. Layout: short typeId, short moveType, short defense, int hpMax, int attack,
 * short n, n x int frameIds, short m, m x int animIds, Modifier skillA, Modifier aiMode,
 * short walkSpeed, short chaseSpeed, short dashSpeed, short element, short moveSpeed.
 */
public class BossTypeData extends DataRecord {
    /** Distance at which the boss stops approaching. */
    public int moveType;
    /** StatTable id. */
    public int defense;
    /** Image id in /r8, one of frameIds. */
    public int hpMax;
    /** Frame data id in /r8, one of animIds. */
    public int attack;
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
    public int element;
    /** HP percent at or above which the boss is in phase 1, else 2. */
    public int moveSpeed;

    public void readFrom(DataInputStream in) throws Exception {
        this.typeId = in.readShort();
        this.moveType = in.readShort();
        this.defense = in.readShort();
        this.hpMax = in.readInt();
        this.attack = in.readInt();
        this.frameIds = readIntArray(in);
        this.animIds = readIntArray(in);
        this.skillA.readFrom(in);
        this.aiMode.readFrom(in);
        this.walkSpeed = in.readShort();
        this.chaseSpeed = in.readShort();
        this.dashSpeed = in.readShort();
        this.element = in.readShort();
        this.moveSpeed = in.readShort();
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
