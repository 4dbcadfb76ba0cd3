/*
 * A map enemy built on Npc, driven by a small state machine from tick. In state 1 a flying mob
 * that sees an engageable player within range switches to state 2 and chases. Straying more than
 * 100 pixels from where the chase began sends it to state 3 to walk back, and finishing that walk
 * returns it to 1. Touching an engageable player starts an encounter. collectReward puts the mob
 * into state 4, where it is neither drawn nor updated, and a timed mob counts idleTicks down from
 * there back to state 1.
 */
package game.actor;

import engine.kit.core.sprite.Sprite;
import game.GameController;
import game.MapView;
import game.ResourceLoader;
import game.battle.MovableActor;
import game.dialog.ShopConfig;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;

/**
 * 怪物类
 */
public class Mob extends Npc {
    public short enemyGroupId;
    public short bossId;
    private boolean flying;
    private short duration;
    /**
     * Multiplied by 16 to give the sight range in pixels that checkSkillTrigger uses, so tier 3
     * gives 48.
     */
    private byte tier;
    public short placeId;
    public byte targetMapId;
    public byte targetSubId;
    public byte enemyLevel;
    public short reward;
    /**
     * True only when duration is positive. An untimed mob stays in state 4 once it gets there,
     * because onPauseCompleted returns at once.
     */
    private boolean timed;
    /**
     * Set only by loadPartial. onEnter reapplies stateCode only when it is 4, so any other saved
     * code is ignored.
     */
    private boolean triggered;
    private byte stateCode;
    private Sprite aura;
    /**
     * Where the current chase began. followTarget measures the 100-pixel leash from this point,
     * and state 3 walks back to it.
     */
    private short startX;
    private short startY;

    /**
     * Reads must follow the data order exactly: base fields first, then bossId, enemyGroupId,
     * placeId, flying, duration, tier, target map id and sub id (the battle map), enemyLevel, reward.
     */
    public void load(DataInputStream in) throws Exception {
        super.load(in);
        this.bossId = in.readShort();
        this.enemyGroupId = in.readShort();
        this.placeId = in.readShort();
        this.flying = in.readBoolean();
        this.duration = in.readShort();
        this.timed = this.duration > 0;
        this.tier = in.readByte();
        this.targetMapId = in.readByte();
        this.targetSubId = in.readByte();
        this.enemyLevel = in.readByte();
        this.reward = in.readShort();
    }

    public void save(DataOutputStream out) throws Exception {
        out.writeByte(this.npcState);
        out.writeShort(this.idleTicks);
        System.out.println(this.frames.id + " " + this.npcState + " " + this.idleTicks);
    }

    /**
     * Reads a byte and then a short, the same order in which save writes npcState and idleTicks.
     */
    public void loadPartial(DataInputStream in) throws Exception {
        this.triggered = true;
        this.stateCode = in.readByte();
        this.idleTicks = in.readShort();
        System.out.println(this.frames.id + " " + this.stateCode + " " + this.idleTicks);
    }

    public void onEnter() {
        super.onEnter();
        if (this.triggered && this.stateCode == 4) {
            setNpcState(this.stateCode);
        }
        this.aura = ResourceLoader.loadSprite(5010004);
        // Boss takes priority over flying when choosing the aura frame.
        if (this.bossId > 0) {
            this.aura.setFrame(3);
        } else if (this.flying) {
            this.aura.setFrame(4);
        } else {
            this.aura.setFrame(5);
        }
    }

    public void tick() {
        if (!isActive()) return;

        // State 4 skips the base tick, the sight check and the collision check, so a hidden mob
        // neither moves nor starts an encounter.
        if (this.npcState == 4) {
            onPauseCompleted();
            return;
        }

        super.tick();
        checkSkillTrigger();
        tryLockTarget();
    }

    private void tryLockTarget() {
        if (!GameController.world.player.canBeEngaged()) return;

        // The paused flag lets only one mob start an event. It is set before startEncounter.
        if (!GameController.paused && intersects(GameController.world.player)) {
            GameController.paused = true;
            GameController.getInstance().startEncounter(this);
            GameController.world.player.setAction((byte) 1);
        }
    }

    private void checkSkillTrigger() {
        if (!this.flying) return;
        if (this.npcState != 1) return;

        // Example: tier 2 gives a 32-pixel range. The player must also be engageable, so both the
        // post-entry cooldown and disabled control keep flying mobs idle.
        if (GameController.world.player.canBeEngaged() && isWithinRange(GameController.world.player, this.tier * 16)) {
            setNpcState((byte) 2);
        }
    }

    protected void setNpcState(byte newState) {
        super.setNpcState(newState);
        switch (newState) {
            case 2:
                this.target = GameController.world.player;
                // The chase origin is recorded at the moment the chase starts, before following
                // moves the mob.
                this.startX = (short) getX();
                this.startY = (short) getY();
                break;
            case 3:
                walkTo(this.startX, this.startY);
                break;
        }
    }

    protected void followTarget(MovableActor target) {
        // Once the target is cleared, as detachView does, the chase ends and the mob goes back to
        // state 1.
        if (this.target == null) {
            setNpcState((byte) 1);
            return;
        }
        super.followTarget(target);
        // Each axis is checked on its own. Example: with startX 50, reaching x 151 is enough to
        // send the mob home, whatever y is.
        if (Math.abs(getX() - this.startX) > 100 || Math.abs(getY() - this.startY) > 100) {
            setNpcState((byte) 3);
        }
    }

    protected void onMoveCompleted() {
        // Returns to state 1 only when the moved flag is clear at the end of a move.
        if (!this.moved) {
            setNpcState((byte) 1);
        }
    }

    protected void onPauseCompleted() {
        if (!this.timed) return;
        // Example: duration 3 counts idleTicks down 3, 2, 1, 0, and the tick that reaches 0 sets
        // state 1.
        if (this.idleTicks <= 0) return;
        this.idleTicks--;
        if (this.idleTicks <= 0) {
            setNpcState((byte) 1);
        }
    }

    public void collectReward() {
        // idleTicks is set before the state change so that the countdown starts from the full
        // duration.
        this.idleTicks = this.duration;
        setNpcState((byte) 4);
        // Each collected reward raises ShopConfig.maxCount by 10.
        ShopConfig.maxCount += 10;
    }

    public void draw(Graphics g) {
        if (this.npcState == 4) return;
        if (!isActive()) return;
        super.draw(g);
    }

    public void paintOverlay(Graphics g, MapView info, int x, int y) {
        if (this.npcState == 4) return;
        if (!isActive()) return;

        // With icons off, the mob shows as a 2x2 dot centred on (x, y).
        if (info.showsIcons()) {
            this.aura.draw(g, x, y);
            this.aura.tick();
        } else {
            g.setColor(65280);
            g.fillRect(x - 1, y - 1, 2, 2);
        }

        // The overlay's secondary view is drawn 4 pixels above the marker and animated along with
        // it.
        if (this.overlay.secondaryView != null) {
            this.overlay.secondaryView.draw(g, x, y - 4);
            this.overlay.secondaryView.tick();
        }
    }

    /**
     * The encounter has taken the game to the battle map: the mob's map is gone, so it lets go of
     * its view and its chase target.
     */
    public void apply() {
        detachView();
    }

    public void detachView() {
        super.detachView();
        this.target = null;
    }
}
