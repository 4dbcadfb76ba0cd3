/*
 * Tracks experience for a Component and raises its depth when the bar fills, up to a cap. The
 * threshold for a level is quadCoef × level² + linCoef × level + constantTerm. It is recomputed
 * whenever the level or the coefficients change. After any level gain, the owner is refreshed and
 * then reset once.
 */
package game.combat;

import engine.kit.core.base.ValueBuffer;

import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * Experience towards the next owner level. The counter's limit is the amount needed and its value
 * the amount gained; getExpNeeded returns the limit and getExp the value.
 */
public class Progression {
    private Component owner;
    private ValueBuffer counter;
    /**
     * Defaults to 0, so nothing is gained until setCap sets a value above the owner's depth.
     */
    private int cap;
    private int quadCoef = 1;
    private int linCoef = 1;
    private int constantTerm = 1;

    public void setCap(int cap) {
        this.cap = cap;
    }

    public void setMaxLevel(int cap) { setCap(cap); }

    public Progression(Component owner) {
        this.owner = owner;
        this.counter = new ValueBuffer();
        // Uses the owner's depth at construction. The default coefficients 1, 1, 1 give a
        // threshold of 3 at depth 1.
        this.recalcThreshold();
    }

    public int getExpNeeded() {
        return this.counter.getLimit();
    }

    public int getExp() {
        return this.counter.getValue();
    }

    public void gain(int amount, int sourceLevel) {
        // A sourceLevel of -1 means the amount is used unscaled.
        if (sourceLevel != -1) {
            amount = scaleByDiff(amount, sourceLevel, this.owner.depth);
        }

        this.addExp(amount);
    }

    private void addExp(int amount) {
        // At or above the cap, gains are dropped entirely.
        if (this.owner.depth >= this.cap) {
        } else {
            boolean leveled = false;

            int remaining = amount;
            // Leftover carries across levels. With 10 needed and 25 gained: level up, 15 remain,
            // then 15 is added against the new threshold. At the cap the rest only fills the bar.
            while (remaining > 0) {
                int needed = this.getExpNeeded() - this.getExp();
                if (needed > remaining || this.owner.depth >= this.cap) {
                    this.counter.add(remaining);
                    remaining = 0;
                } else {
                    leveled = true;
                    remaining -= needed;
                    this.levelUp();
                }
            }

            // Runs once, however many levels were gained in this call.
            if (leveled) {
                this.owner.refresh();
                this.owner.reset();
            }

        }
    }

    private void levelUp() {
        ++this.owner.depth;
        this.recalcThreshold();
    }

    /**
     * Starting a level resets the bar to zero.
     */
    private void recalcThreshold() {
        int limit = this.threshold(this.owner.depth);
        this.counter.setLimit(limit);
        this.counter.setValue(0);
    }

    /**
     * Each level of difference shifts the amount by 10 percent, up to +100 percent. Ten or more
     * levels below gives a flat 1. Gaining 50 from level 7 at level 5 gives 50 * 120 / 100 = 60.
     */
    public static final int scaleByDiff(int amount, int sourceLevel, int ownLevel) {
        int diff = sourceLevel - ownLevel;
        if (diff <= -10) {
            return 1;
        } else {
            if (diff >= 10) {
                diff = 10;
            }

            return amount * (100 + diff * 10) / 100;
        }
    }

    /**
     * Unlike recalcThreshold, this keeps the current experience value.
     */
    public void setCoefficients(int quadCoef, int linCoef, int constantTerm) {
        this.quadCoef = quadCoef;
        this.linCoef = linCoef;
        this.constantTerm = constantTerm;
        int limit = this.threshold(this.owner.depth);
        this.counter.setLimit(limit);
    }

    public void setGrowth(int quadCoef, int linCoef, int constantTerm) {
        setCoefficients(quadCoef, linCoef, constantTerm);
    }

    private final int threshold(int level) {
        return this.quadCoef * level * level + this.linCoef * level + this.constantTerm;
    }

    /**
     * Only the value is saved. load rebuilds the limit from the owner's depth, so that depth must
     * already be loaded when load runs.
     */
    public void save(DataOutputStream stream) throws Exception {
        stream.writeInt(this.counter.getValue());
    }

    public void load(DataInputStream stream) throws Exception {
        this.recalcThreshold();
        int value = stream.readInt();
        this.counter.setValue(value);
    }
}
