/*
 * One attack's numbers. They are taken from a StatCalculator's final stats or copied from another
 * combatant, adjusted by modifiers, then resolved by HitResolver against a target. The calculator
 * is kept as the listener that hears the damage dealt.
 */
package game.combat;

import java.util.Vector;

public class Combatant {
    public int power;
    public int armor;
    public int minDamage;
    public int maxDamage;
    private ValueListener listener;
    /**
     * Percent chance that computeDamage doubles a roll.
     */
    int critChance;
    int evade;
    /**
     * Subtracted from the target's defense stat before that stat becomes a reduction percent.
     */
    int defensePierce;
    /**
     * Percent chance of a second damage roll in resolveAttack.
     */
    int extraHitChance;
    public byte element;

    /**
     * Reads stats 3, 4, 7, 11, 12 and 13 from the calculator. Power, armor and element come from
     * the caller instead.
     */
    public Combatant(StatCalculator stats, int power, int armor, byte element) {
        this.minDamage = stats.getStat(4);
        this.maxDamage = stats.getStat(3);
        this.critChance = stats.getStat(7);
        this.evade = stats.getStat(11);
        this.defensePierce = stats.getStat(12);
        this.extraHitChance = stats.getStat(13);
        this.listener = stats;
        this.power = power;
        this.armor = armor;
        this.element = element;
    }

    /**
     * Gives a separate combatant whose fields can change without touching other. Both keep the
     * same listener.
     */
    public Combatant(Combatant other) {
        this.listener = other.listener;
        this.power = other.power;
        this.armor = other.armor;
        this.minDamage = other.minDamage;
        this.maxDamage = other.maxDamage;
        this.critChance = other.critChance;
        this.evade = other.evade;
        this.defensePierce = other.defensePierce;
        this.element = other.element;
        this.extraHitChance = other.extraHitChance;
    }

    void notifyListener(int value) {
        if (this.listener != null) {
            this.listener.onValue(value);
        }
    }

    /**
     * Applies the modifiers in list order. A null list is skipped, and applyModifier skips null
     * elements.
     */
    public void applyModifiers(Vector modifiers) {
        if (modifiers != null) {
            for(int i = 0; i < modifiers.size(); ++i) {
                Modifier modifier = (Modifier)modifiers.elementAt(i);
                this.applyModifier(modifier);
            }

        }
    }

    public void applyModifier(Modifier modifier) {
        if (modifier != null) {
            // Offsets add to power and armor, while the scale applies to minDamage and maxDamage. A
            // scale of 115 on minDamage 40 gives 46.
            this.power = modifier.addOffsetA(this.power);
            this.armor = modifier.addOffsetB(this.armor);
            this.minDamage = modifier.applyScale(this.minDamage);
            this.maxDamage = modifier.applyScale(this.maxDamage);
        }
    }
}
