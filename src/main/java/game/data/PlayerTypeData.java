package game.data;

import game.combat.Modifier;

import java.io.DataInputStream;
import java.util.Vector;

/**
 * The player's class. Experience for level d is hpGrowth*d*d + spGrowth*d + attackGrowth.
 * Layout: short typeId, short hpGrowth, short spGrowth, short attackGrowth, short moveSpeed,
 * short paletteId, short n, n x Modifier (attacks), short m, m x boolean (weaponBehind).
 */
public class PlayerTypeData extends DataRecord {
    public int hpGrowth;
    public int spGrowth;
    public int attackGrowth;
    /** Walk step in battle. */
    public int moveSpeed;
    /** Frame whose rectangle is the collision rectangle. */
    public int paletteId;
    /** One Modifier per combo stage. */
    public Vector attacks = new Vector();
    /** Per body animation: the weapon layer is drawn under the body. */
    public boolean[] weaponBehind;

    public void readFrom(DataInputStream in) throws Exception {
        this.typeId = in.readShort();
        this.hpGrowth = in.readShort();
        this.spGrowth = in.readShort();
        this.attackGrowth = in.readShort();
        this.moveSpeed = in.readShort();
        this.paletteId = in.readShort();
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
