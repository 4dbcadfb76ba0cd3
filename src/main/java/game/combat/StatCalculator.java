/*
 * Builds an actor's 14 final stats from its level table, adds saved counters for kind 1 actors,
 * then adds equipment bonuses and applies derived stats. refresh recomputes everything and then
 * calls the owner's onLoad. reset only calls onUpdate. As a ValueListener, it turns damage the
 * owner deals into healing and resource gain.
 */
package game.combat;

import game.SaveManager;
import game.battle.MovableActor;

public class StatCalculator extends Component implements ValueListener {
    /**
     * HitResolver reads index 5 as defense and index 6 as dodge. getStats returns this same array.
     */
    private int[] finalStats;
    private MovableActor owner;
    private int[] baseStats;
    private StatTable table;

    public StatCalculator(MovableActor owner, StatTable table) {
        this.owner = owner;
        this.table = table;
        this.finalStats = new int[14];
        this.baseStats = new int[14];
    }

    public int getStat(int index) {
        return this.finalStats[index];
    }

    public int[] getStats() {
        return this.finalStats;
    }

    /**
     * Order matters: base, then equipment, then derived stats, because the derived steps add to
     * and cap the summed values.
     */
    public void refresh() {
        this.computeBase();
        this.applyModifiers();
        this.applyDerived();
        this.owner.onLoad();
    }

    public void update() { refresh(); }

    private void computeBase() {
        int i;
        if (this.owner.frames.kind == 1) {
            for(i = 0; i < this.baseStats.length; ++i) {
                // depth is this component's level, and the table gives base plus growth times that
                // level.
                this.baseStats[i] = this.table.valueAt(this.depth, i) + SaveManager.player.counters[i];
            }
        } else {
            for(i = 0; i < this.baseStats.length; ++i) {
                this.baseStats[i] = this.table.valueAt(this.depth, i);
            }
        }

    }

    private void applyModifiers() {
        if (this.owner.equipment != null) {
            int[] bonus = this.owner.equipment.sumStats();

            for(int i = 0; i < this.finalStats.length; ++i) {
                this.finalStats[i] = this.baseStats[i] + bonus[i];
            }
        } else {
            for(int i = 0; i < this.finalStats.length; ++i) {
                this.finalStats[i] = this.baseStats[i];
            }
        }

    }

    /**
     * Each refresh starts the final stats from base plus bonus, so derived additions do not pile
     * up across refreshes.
     */
    private void applyDerived() {
        this.deriveSecondary();
        this.deriveDodge();
        this.deriveRegen();
    }

    /**
     * Stat 1 adds one dodge point per 10. 45 in stat 1 plus 3 dodge gives 4 + 3 = 7.
     */
    private final void deriveDodge() {
        int dodge = this.finalStats[1] / 10 + this.finalStats[6];
        if (dodge > 75) {
            dodge = 75;
        }

        this.finalStats[6] = dodge;
    }

    /**
     * Stat 0 adds its full value to stat 3 and half of it to stat 4, so 30 gives +30 and +15.
     */
    private final void deriveSecondary() {
        int first = this.finalStats[0] / 1;
        int second = this.finalStats[0] / 2;
        this.finalStats[3] += first;
        this.finalStats[4] += second;
    }

    /**
     * Stat 2 adds ten times its value to stat 8 and five times its value to stat 9.
     */
    private final void deriveRegen() {
        int first = this.finalStats[2] * 10;
        int second = this.finalStats[2] * 5;
        this.finalStats[8] += first;
        this.finalStats[9] += second;
    }

    /**
     * One percent per 16 points, truncated and capped at 75. Zero or negative points give 0, and
     * 1200 points already reach 75.
     */
    public static final int percentFromPoints(int points) {
        int percent = 0;
        if (points > 0) {
            percent = points >> 4;
            if (percent > 75) {
                percent = 75;
            }
        }

        return percent;
    }

    /**
     * Damage dealt feeds back through stat 10 and stat 11. 200 damage at stat 10 of 5 triggers
     * heal(10).
     */
    public void onValue(int value) {
        this.applyHeal(value);
        this.applyMpGain(value);
    }

    private void applyHeal(int value) {
        int percent = this.getStat(10);
        if (percent == 0) {
        } else {
            int amount = value * percent / 100;
            if (amount <= 0) {
            } else {
                this.owner.heal(amount);
            }
        }
    }

    /**
     * Stat 11 works like stat 10 but feeds addResource.
     */
    private void applyMpGain(int value) {
        int percent = this.getStat(11);
        if (percent == 0) {
        } else {
            int amount = value * percent / 100;
            if (amount <= 0) {
            } else {
                this.owner.addResource(amount);
            }
        }
    }

    public void reset() {
        this.owner.onUpdate();
    }
}
