/*
 * Resolves one incoming attack on the owner actor. It covers the evade roll, the damage rolls,
 * movement, facing and the damage numbers shown on screen. The attack's listener hears only the
 * first roll's damage, which drives the attacker's heal and resource gain in StatCalculator.
 * Damage numbers appear only when the owner's frames kind is not 1.
 */
package game.combat;

import engine.kit.core.base.MathUtil;
import game.battle.MovableActor;
import game.effect.EffectStage;
import game.ui.TextRenderer;

public class HitResolver {
    private MovableActor owner;
    /**
     * Set by computeDamage when its crit roll passes. It is cleared before the first roll and
     * copied right after it, so the second roll cannot change the first number's style.
     */
    private boolean wasDoubled;

    public HitResolver(MovableActor owner) {
        this.owner = owner;
    }

    public void resolveAttack(Combatant attack) {
        // Attacks the owner cannot collide with are ignored entirely, and the listener is not
        // told.
        if (owner.canCollide(attack)) {
            // Stat 6 is the dodge percent, capped at 75 by StatCalculator. A passed roll shows
            // only a yellow text label and deals no damage.
            if (owner.spawnInfo != null && TextRenderer.chance(owner.spawnInfo.getStat(6))) {
                EffectStage.getInstance().showNumber(
                        "\u95ea\u907f",
                        this.owner.getX(),
                        this.owner.getY() - this.owner.getBounds().height,
                        0xFFFF00,
                        0,
                        2
                );
            } else {
                boolean hit = false;
                boolean resisted = false;
                this.wasDoubled = false;
                int damage = this.computeDamage(attack);
                // A result of zero or less shows no first number.
                if (damage > 0) {
                    hit = true;
                }
                boolean doubled = this.wasDoubled;

                // A passing extra-hit flag rolls a second blow, which takeDamage also applies; its damage
                // is the style 3 number.
                int second = 0;
                if (TextRenderer.chance(attack.extraHitChance) && (second = this.computeDamage(attack)) > 0) {
                    resisted = true;
                }

                // Armor zero uses the canPass check and any other value uses canInteract. Either
                // way the owner moves by the attack's power, armor and element.
                if (attack.armor == 0) {
                    if (this.owner.canPass(attack)) {
                        this.owner.moveAndFace(attack.power, attack.armor, attack.element);
                    }
                } else if (this.owner.canInteract(attack)) {
                    this.owner.moveAndFace(attack.power, attack.armor, attack.element);
                }

                // The element is used as a direction here: the owner turns to its opposite.
                this.owner.setFacing(MovableActor.opposite(attack.element));
                attack.notifyListener(damage);
                // Kind 1 is the same kind for which StatCalculator adds saved counters.
                if (this.owner.frames.kind != 1) {
                    if (hit) {
                        // Style 2 is used for a doubled roll and style 1 for a normal one.
                        if (doubled) {
                            EffectStage.getInstance().spawnEffect(
                                    damage,
                                    this.owner.getX(),
                                    this.owner.getY() - this.owner.getBounds().height,
                                    (byte) 2
                            );
                        } else {
                            EffectStage.getInstance().spawnEffect(
                                    damage,
                                    this.owner.getX(),
                                    this.owner.getY() - this.owner.getBounds().height,
                                    (byte) 1
                            );
                        }
                    }

                    if (resisted) {
                        EffectStage.getInstance().spawnEffect(
                                second,
                                this.owner.getX(),
                                this.owner.getY() - this.owner.getBounds().height,
                                (byte) 3
                        );
                    }
                }


            }
        }
    }

    private int computeDamage(Combatant attack) {
        // minDamage is the lower bound and maxDamage + 1 the upper one.
        int damage = MathUtil.randomInRange(attack.minDamage, attack.maxDamage + 1);
        // Without spawnInfo the defense step is skipped, and only the crit and adjustFor apply.
        if (this.owner.spawnInfo != null) {
            int defense = this.owner.spawnInfo.getStat(5);
            int diff = defense - attack.defensePierce;
            // Defense 320 against pierce 0 gives 20 percent, so 100 becomes 80. The reduction is
            // capped at 75 percent.
            damage = damage * (100 - StatCalculator.percentFromPoints(diff)) / 100;
        }

        int result;
        // The crit doubles the roll after defense, so a reduced 80 becomes 160.
        if (TextRenderer.chance(attack.critChance)) {
            this.wasDoubled = true;
            result = damage << 1;
        } else {
            result = damage;
        }

        // takeDamage receives the value after the owner's own adjustment.
        result = this.owner.adjustFor(result, attack);
        this.owner.takeDamage(result);
        return result;
    }
}
