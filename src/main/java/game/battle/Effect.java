/*
 * A battle effect actor that plays one animation sequence, chosen by its kind, and can follow a
 * source actor's position. On each tick it pushes its first box against a target combatant.
 * Construction only picks the template frame. onEnter must run next, and both factory methods call
 * it. tick counts finished animation cycles down from repeatCount and locks the effect when they
 * run out. Template 1000099 skips that countdown, and draw places its view straight at the actor's
 * position.
 */
package game.battle;

import game.GameController;
import game.ResourceLoader;
import game.combat.Combatant;
import engine.kit.core.geom.ActionScript;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class Effect extends MovableActor implements GameScreen {
    /**
     * Animation cycles left before the effect locks. It starts at 1, and once it is zero it stays
     * zero.
     */
    private short repeatCount;
    private Combatant target;
    private MovableActor source;
    private int templateId;
    private byte kind;
    /**
     * False until the first tick after onEnter or restart. That first tick applies the target
     * without advancing the frame.
     */
    private boolean started;
    /**
     * Chooses between the two area pushes and the single push in applyTarget.
     */
    private boolean areaMode;

    public void setTarget(Combatant target, boolean areaMode) {
        this.target = target;
        this.areaMode = areaMode;
    }

    public Effect(int templateId, int kind) {
        this.repeatCount = 1;
        this.templateId = templateId;
        this.frames.setCurrent(templateId);
        this.kind = (byte)kind;
    }

    public void onEnter() {
        // Loads the template resource only on a cache miss.
        if (ResourceLoader.getCached(this.templateId) == null) {
            ResourceLoader.loadResource("/r10", this.templateId, null, false);
        }

        this.attachView();
        this.applyActionAndFacing((byte)1, this.getFacing());
        this.initFrame();
        this.started = false;
    }

    public static Effect create(int templateId, int kind, byte facing, int x, int y) {
        Effect effect = new Effect(templateId, kind);
        effect.onEnter();
        effect.setFacing(facing);
        effect.setPosition(x, y);
        return effect;
    }

    /**
     * Reuses the effect at a new place without reloading: it resets the action, clears started and
     * unlocks. repeatCount is not restored, so a count that already reached zero locks the effect
     * again at the end of its next finished cycle.
     */
    public void restart(byte facing, int x, int y) {
        this.setPosition(x, y);
        this.applyActionAndFacing((byte)1, facing);
        this.started = false;
        this.setLocked(false);
    }

    /**
     * Places the effect on the source at once. If the source is already finished, the effect is
     * locked before its first tick.
     */
    public static Effect createFrom(int templateId, int kind, byte facing, MovableActor source) {
        Effect effect = new Effect(templateId, kind);
        effect.onEnter();
        effect.setFacing(facing);
        effect.source = source;
        effect.applySource();
        return effect;
    }

    // Follows the source actor and locks once the source has finished
    private void applySource() {
        if (this.source != null) {
            this.setPosition(this.source.getX(), this.source.getY());
            if (this.source.isFinished()) {
                this.setLocked(true);
            }
        }
    }

    /**
     * Zero is rejected. A negative count is never decremented by countDown, which only lowers
     * positive counts, so the effect then never locks itself.
     */
    public void setRepeat(int count) {
        if (count == 0) {
            throw new IllegalArgumentException();
        } else {
            this.repeatCount = (short)((byte)count);
        }
    }

    /**
     * Ignores state and always selects the sequence given by kind, then applies facing through
     * setRunAnim.
     */
    protected void applyState(byte state, byte facing) {
        this.view.setSequence(this.kind);
        this.setRunAnim(facing);
    }

    @Override
    public void tick() {
        // Once finished, the effect does nothing more, including target pushes.
        if (!this.isFinished()) {
            switch(this.templateId) {
                case 1000099:
                    break;
                default:
                    this.countDown();
                    break;
            }
            // Runs before the frame advances, so the pushed box belongs to the current frame.
            this.applyTarget();
            if (this.started) {
                this.advanceFrame();
            } else {
                this.started = true;
            }
        }
    }

    /**
     * Moves to the source first. Then, each time the view reports its sequence done, it uses up
     * one repeat. With repeatCount 2, the effect locks at the end of the second cycle.
     */
    private void countDown() {
        this.applySource();
        if (this.view.isDone()) {
            if (this.repeatCount > 0) {
                --this.repeatCount;
            }

            if (this.repeatCount == 0) {
                this.setLocked(true);
            }
        }

    }

    /**
     * Box 0 of the current view is the hit area. In area mode it is pushed against both the
     * world's hit list and its area hit list. Otherwise it is pushed against the single event
     * actor.
     */
    private void applyTarget() {
        if (this.target != null) {
            ActionScript spriteInfo = this.view.getBox(0);
            if (this.areaMode) {
                this.applyEffect(GameController.world.hitEvent, spriteInfo, this.target, null, false);

                this.applyEffect(GameController.world.areaHitEvent, spriteInfo, this.target, null, false);

            } else {
                this.applyEffect(GameController.world.singleEvent, spriteInfo, this.target, null);
            }
        }
    }

    public void draw(Graphics g) {
        switch(this.templateId) {
            case 1000099:
                this.view.drawAt(g, posX, posY);
                break;
            default:
                super.draw(g);
                break;
        }
    }

    private void initFrame() {
        this.refreshFrame();
    }

    private boolean applyEffect(Vector targets, ActionScript area, Combatant attack, Vector modifiers,
            boolean single) {
        return this.tryPush(targets, area, attack, modifiers, single);
    }

    private boolean applyEffect(MovableActor target, ActionScript area, Combatant attack,
            Vector modifiers) {
        return this.tryPushOne(target, area, attack, modifiers);
    }

    /**
     * Returns a fresh effect of the same template and kind that has not been entered yet. Its
     * target, source, position and repeat count are all defaults.
     */
    public GameScreen next() {
        return new Effect(this.templateId, this.kind);
    }
}
