package game.data;

import game.combat.Modifier;

import java.io.DataInputStream;
import java.util.Vector;

/**
 * A player skill. Skill experience for level d is level*d*d + cost*d + range. Layout:
 * short typeId, short level, short cost, short range, short duration, short cooldown,
 * short power, short targets, short n, n x Modifier.
 */
public class SkillData extends DataRecord {
    public int level;
    public int cost;
    public int range;
    /** Scale percent added to every effect per skill level. */
    public int duration;
    /** Ticks before the skill can be cast again. */
    public int cooldown;
    public int power;
    public int targets;
    /** The Modifier of each hit, in order; the last one repeats. */
    public Vector effects = new Vector();

    public void readFrom(DataInputStream in) throws Exception {
        this.typeId = in.readShort();
        this.level = in.readShort();
        this.cost = in.readShort();
        this.range = in.readShort();
        this.duration = in.readShort();
        this.cooldown = in.readShort();
        this.power = in.readShort();
        this.targets = in.readShort();
        GameData.readList(in, this.effects, new Modifier());
    }

    public DataRecord newInstance() {
        return new SkillData();
    }
}
