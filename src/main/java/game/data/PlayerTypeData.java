package game.data;

import game.combat.Modifier;

import java.io.DataInputStream;
import java.util.Vector;

/**
 * The player's class. Experience for level d is expPerLevelSquared*d*d + expPerLevel*d + expBase.
 * Layout: short typeId, short expPerLevelSquared, short expPerLevel, short expBase,
 * short moveSpeed, short collisionFrame, short n, n x Modifier (attacks), short m,
 * m x boolean (weaponBehind).
 */
public class PlayerTypeData extends DataRecord {
    public int expPerLevelSquared;
    public int expPerLevel;
    public int expBase;
    /** Walk step in battle. */
    public int moveSpeed;
    /** Frame whose rectangle is the collision rectangle. */
    public int collisionFrame;
    /** One Modifier per combo stage. */
    public Vector attacks = new Vector();
    /** Per body animation: the weapon layer is drawn under the body. */
    public boolean[] weaponBehind;

    public void readFrom(DataInputStream in) throws Exception {
        this.typeId = in.readShort();
        this.expPerLevelSquared = in.readShort();
        this.expPerLevel = in.readShort();
        this.expBase = in.readShort();
        this.moveSpeed = in.readShort();
        this.collisionFrame = in.readShort();
        GameData.readList(in, this.attacks, new Modifier());
        this.weaponBehind = new boolean[in.readShort()];
        for (int i = 0; i < this.weaponBehind.length; ++i) {
            this.weaponBehind[i] = in.readBoolean();
        }
    }

    public DataRecord newInstance() {
        return new PlayerTypeData();
    }
}
