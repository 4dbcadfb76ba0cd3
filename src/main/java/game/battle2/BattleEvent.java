package game.battle2;

/**
 * One step of a script or of a unit's command list: a type, its int parameters and the address
 * of the actor it acts on (sourceId, sourceGroup, sourceIndex = LevelData.findByKind kind, slot,
 * id). Steps start once and are then checked every tick until they report done.
 */
public class BattleEvent {

    /** Step type; 0 or less counts as done. */
    public int type;

    /** Parameters by position; some steps write state back into them while running. */
    public int[] params;

    /** Index of the next step in its list, -1 for the last one. */
    public short next = -1;

    /** Written by the boss step factories; nothing reads it. */
    public int mode;

    /** Written by the step factories; nothing reads it. */
    public int count;

    public int sourceId;

    public int sourceGroup;

    public int sourceIndex;

    public BattleEvent() {
    }

    public BattleEvent(int type) {
        this.type = type;
    }

    public static int toFlag(boolean value) {
        return value ? 1 : 0;
    }

    public static boolean fromFlag(int value) {
        return value != 0;
    }
}
