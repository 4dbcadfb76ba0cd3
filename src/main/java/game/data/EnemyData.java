package game.data;

import java.io.DataInputStream;

/**
 * A normal enemy; typeId is also its type for tasks. Layout: short typeId, short sightRange,
 * int hp, int exp, short moveSpeed, short dropGold, short dropItem, short element,
 * boolean isBoss, short score, short appearTurn.
 */
public class EnemyData extends DataRecord {
    /** StatTable id. */
    public int sightRange;
    /** Image id in /r7. */
    public int hp;
    /** Frame data id in /r7. */
    public int exp;
    /** Palette variant of the image; 0 = the plain image. */
    public short moveSpeed;
    /** Horizontal attack reach in pixels. */
    public int dropGold;
    /** Ticks between attacks. */
    public short dropItem;
    /** Walk step per tick. */
    public int element;
    /** Pays the boss gold and experience multipliers. */
    public boolean isBoss;
    public int score;
    /** Face frame of the HP gauge (5010003). */
    public int appearTurn;

    public void readFrom(DataInputStream in) throws Exception {
        this.typeId = in.readShort();
        this.sightRange = in.readShort();
        this.hp = in.readInt();
        this.exp = in.readInt();
        this.moveSpeed = in.readShort();
        this.dropGold = in.readShort();
        this.dropItem = in.readShort();
        this.element = in.readShort();
        this.isBoss = in.readBoolean();
        this.score = in.readShort();
        this.appearTurn = in.readShort();
    }

    public DataRecord newInstance() {
        return new EnemyData();
    }
}
