package game.combat;

import java.util.Vector;

/**
 * Snapshot of an attacker's stats taken at creation. Later stat changes do not reach it.
 */
public class Combatant {
    public int power;
    public int armor;
    public int maxHp;
    public int speed;
    private ValueListener listener;
    int hitRate;
    int evade;
    int critical;
    int resist;
    public byte element;

    public Combatant(StatCalculator stats, int power, int armor, byte element) {
        this.maxHp = stats.getStat(4);
        this.speed = stats.getStat(3);
        this.hitRate = stats.getStat(7);
        this.evade = stats.getStat(11);
        this.critical = stats.getStat(12);
        this.resist = stats.getStat(13);
        // Damage reported through notifyListener goes back to the attacker's own StatCalculator.
        this.listener = stats;
        this.power = power;
        this.armor = armor;
        this.element = element;
    }

    public Combatant(Combatant other) {
        // The copy shares the same listener, so both report to the same stats.
        this.listener = other.listener;
        this.power = other.power;
        this.armor = other.armor;
        this.maxHp = other.maxHp;
        this.speed = other.speed;
        this.hitRate = other.hitRate;
        this.evade = other.evade;
        this.critical = other.critical;
        this.element = other.element;
        this.resist = other.resist;
    }

    void notifyListener(int value) {
        if (this.listener != null) {
            this.listener.onValue(value);
        }
    }

    public void applyModifiers(Vector modifiers) {
        // A null vector is ignored. Every element must be a Modifier.
        if (modifiers != null) {
            for(int i = 0; i < modifiers.size(); ++i) {
                Modifier modifier = (Modifier)modifiers.elementAt(i);
                this.applyModifier(modifier);
            }

        }
    }

    public void applyModifier(Modifier modifier) {
        if (modifier != null) {
            // Offsets add to power and armor, while the scale applies to maxHp and speed. A scale
            // of 115 on maxHp 40 gives 46.
            this.power = modifier.addOffsetA(this.power);
            this.armor = modifier.addOffsetB(this.armor);
            this.maxHp = modifier.applyScale(this.maxHp);
            this.speed = modifier.applyScale(this.speed);
        }
    }
}
