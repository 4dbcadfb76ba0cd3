/*
 * A learnable skill whose depth scales the template's effect modifiers. A Progression levels it up
 * to 9, a cooldown counts down each tick, and it draws an icon with a cooldown overlay. refresh
 * rebuilds one Modifier per template effect. nextFrame hands those modifiers out in order, and
 * resetCooldown restarts both the cooldown and that order. save and load keep depth, the active
 * flag and experience.
 */
package game.combat;

import engine.kit.core.geom.ActionScript;
import engine.kit.core.sprite.Sprite;
import game.data.GameData;
import game.data.SkillData;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;

public class Unit extends Component {
    /**
     * Per-cast modifiers, rebuilt on each refresh.
     */
    private Modifier[] frames;
    /**
     * Index of the next modifier to hand out.
     */
    private int frameIndex;
    public Progression progression;
    private Sprite effectSprite;
    /**
     * The cooldown value at the last reset, used as the overlay's full height.
     */
    private int maxCooldown;
    private SkillData template;
    public int unitId;
    private boolean active;
    private int cooldown;
    Sprite sprite;
    ActionScript spriteInfo;
    int spriteFrame;
    int normalFrame;

    public boolean isActive() {
        return this.active;
    }

    public void activate() {
        this.active = true;
    }

    public boolean isLearned() { return isActive(); }

    public void learn() { activate(); }

    /**
     * Depth starts at 1 and the cap is 9, so experience can raise the skill from 1 to 9. refresh
     * runs here so the modifiers exist before the first cast.
     */
    public Unit(int unitId) {
        this.depth = 1;
        this.active = false;
        this.unitId = unitId;
        this.template = GameData.getSkill(unitId);
        this.progression = new Progression(this);
        this.progression.setCoefficients(this.template.expPerLevelSquared, this.template.expPerLevel, this.template.expBase);
        this.progression.setCap(9);
        this.refresh();
    }

    public void refresh() {
        // Each depth level adds template.scalePerLevel to every frame's scale. A scalePerLevel of 5 at depth 3
        // turns a base of 100 into 115.
        int scaleBonus = this.template.scalePerLevel * this.depth;
        // A new array each time. The template's modifiers are only read, and copies are stored.
        this.frames = new Modifier[this.template.effects.size()];

        for(int i = 0; i < this.frames.length; ++i) {
            Modifier source = (Modifier)this.template.effects.elementAt(i);
            this.frames[i] = new Modifier();
            this.frames[i].setScale(source.getScale() + scaleBonus);
            this.frames[i].setOffsets(source.getOffsetA(), source.getOffsetB());
        }

    }

    public void reset() {
    }

    /**
     * Sets both values to the template cooldown so the overlay starts at full height.
     */
    public void resetCooldown() {
        this.cooldown = this.template.cooldown;
        this.maxCooldown = this.cooldown;
        this.frameIndex = 0;
    }

    /**
     * Counts the cooldown down to zero and plays the effect sprite until it reports finished, then
     * drops it.
     */
    public void tick() {
        if (this.cooldown > 0) {
            --this.cooldown;
            if (this.cooldown == 0) {
            }
        }
        if (this.effectSprite != null) {
            this.effectSprite.advance();
            if (this.effectSprite.isFinished()) {
                this.effectSprite = null;
            }
        }
    }

    public boolean isReady() {
        return this.cooldown == 0;
    }

    public boolean isCooledDown() { return isReady(); }

    public void update() { tick(); }

    /**
     * The SP a cast takes: the skill's base cost plus its cost per level.
     */
    public int computeCost() {
        return this.template.costBase + this.depth * this.template.costPerLevel;
    }

    public int getCost() { return computeCost(); }

    /**
     * Past the end it keeps returning the last modifier: with 3 modifiers, calls give index 0, 1,
     * 2, 2 and so on until resetCooldown. With no modifiers, the index becomes -1 and the lookup
     * throws.
     */
    public Modifier nextFrame() {
        System.out.println(this.frameIndex);
        if (this.frameIndex >= this.frames.length) {
            this.frameIndex = this.frames.length - 1;
        }
        Modifier frame = this.frames[this.frameIndex];
        ++this.frameIndex;
        return frame;
    }

    public Modifier getModifier() { return nextFrame(); }

    /**
     * Caches the bounds of the active frame, which size the cooldown overlay.
     */
    public void setSprite(Sprite sprite, int spriteFrame, int normalFrame) {
        this.sprite = sprite;
        this.spriteFrame = spriteFrame;
        this.normalFrame = normalFrame;
        this.spriteInfo = this.sprite.getBounds(this.spriteFrame);
    }

    public void setIcons(Sprite sprite, int spriteFrame, int normalFrame) {
        setSprite(sprite, spriteFrame, normalFrame);
    }

    public void render(Graphics g, int x, int y, boolean showCooldown, boolean forceActive) {
        if (this.sprite != null) {
            int frame = this.spriteFrame;
            // Inactive units draw normalFrame unless forceActive is set.
            if (!this.isActive() && !forceActive) {
                frame = this.normalFrame;
            }

            this.sprite.drawFrame(g, frame, 0, x, y);
            if (this.cooldown != 0 && showCooldown) {
                // Dark overlay shrinking as the cooldown runs out
                int overlayHeight = this.cooldown * this.spriteInfo.height / this.maxCooldown;
                g.setColor(0);
                g.fillRect(x - this.spriteInfo.width / 2, y - overlayHeight, this.spriteInfo.width, overlayHeight);
            }
        }

        if (this.effectSprite != null) {
            this.effectSprite.paint(g, x, y);
        }

    }

    /**
     * The field order must match load: depth, the active flag, then the progression value.
     */
    public void save(DataOutputStream stream) throws Exception {
        stream.writeShort(this.depth);
        stream.writeBoolean(this.active);
        this.progression.save(stream);
    }

    public void load(DataInputStream stream) throws Exception {
        this.depth = stream.readShort();
        this.active = stream.readBoolean();
        this.progression.load(stream);
    }
}
