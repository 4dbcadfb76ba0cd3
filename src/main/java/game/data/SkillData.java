package game.data;

import game.combat.Modifier;

import java.io.DataInputStream;
import java.util.Vector;

/**
 * A player skill. Skill experience for level d is expPerLevelSquared*d*d + expPerLevel*d +
 * expBase. Layout: short typeId, short expPerLevelSquared, short expPerLevel, short expBase,
 * short scalePerLevel, short cooldown, short costBase, short costPerLevel, short n, n x Modifier.
 */
public class SkillData extends DataRecord {
    public int expPerLevelSquared;
    public int expPerLevel;
    public int expBase;
    /** Scale percent added to every effect per skill expPerLevelSquared. */
    public int scalePerLevel;
    /** Ticks before the skill can be cast again. */
    public int cooldown;
    public int costBase;
    public int costPerLevel;
    /** The Modifier of each hit, in order; the last one repeats. */
    public Vector effects = new Vector();

    public void readFrom(DataInputStream in) throws Exception {
        this.typeId = in.readShort();
        this.expPerLevelSquared = in.readShort();
        this.expPerLevel = in.readShort();
        this.expBase = in.readShort();
        this.scalePerLevel = in.readShort();
        this.cooldown = in.readShort();
        this.costBase = in.readShort();
        this.costPerLevel = in.readShort();
        GameData.readList(in, this.effects, new Modifier());
    }

    public DataRecord newInstance() {
        return new SkillData();
    }
}
