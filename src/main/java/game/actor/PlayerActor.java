/*
 * The actor the player controls. Each tick it counts down an engagement cooldown, then either
 * finishes a move in progress or reads the keypad, lets the action key collect a pickup, and
 * advances its animation. In idle action the fire/OK key first tries to talk to a nearby NPC;
 * otherwise the direction keys take a fixed 3-pixel step. In walking action they move by
 * getBaseSpeed, which getStepX and getStepY also return for path steering. canBeEngaged gates mob
 * chases and encounters, and the draw methods paint the sprite, an optional matching layer and the
 * minimap marker.
 */
package game.actor;

import engine.kit.core.display.Draw;
import engine.kit.core.display.StatusChecker;
import engine.kit.core.geom.ActionScript;
import engine.kit.core.sprite.Sprite;
import engine.kit.core.input.BattleConstants;
import game.GameController;
import game.MapView;
import game.ResourceLoader;
import game.SaveManager;
import game.battle2.BattleEvent;
import game.item.Pickup;
import options.Options;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

/**
 * 玩家角色类 - 玩家控制的角色实现
 */
public class PlayerActor extends Actor {
    /**
     * Static, so it applies to every player instance. While it is false, canBeEngaged is false and the
     * label above the player is drawn.
     */
    private static boolean controlEnabled = true;
    private Sprite aura;
    /**
     * Ticks left during which canBeEngaged is false. onEnter sets it to 20, and tick lowers it by
     * one each tick but never below zero.
     */
    private int cooldown;
    /**
     * Read by loadExtra. It is used as the spawn event when there is no saved position and
     * GameController.spawnPoint is 0.
     */
    private int savedValue;
    private Sprite secondarySprite;

    public boolean checkMotion(BattleEvent event) {
        tickOrSkip();
        return super.checkMotion(event);
    }

    public void onEnter() {
        setAction((byte) 1);
        // Integer.MIN_VALUE in either saved coordinate means no position is stored, so the spawn
        // event places the player instead.
        if (SaveManager.player.savedX == Integer.MIN_VALUE || SaveManager.player.savedY == Integer.MIN_VALUE) {
            runEvent(GameController.spawnPoint == 0 ? this.savedValue : GameController.spawnPoint);
        } else {
            applyPosition(SaveManager.player.savedX, SaveManager.player.savedY);
            this.view.setAnimation(SaveManager.player.phase);
        }
        // Example: standing at (100, 200), the box spans x 96 to 104 and y 192 to 200.
        setSize(8, 8);
        setSkipNext(false);
        // For 20 ticks canBeEngaged returns false, so mobs cannot lock onto or start chasing the
        // player right after entering.
        this.cooldown = 20;
        this.aura = ResourceLoader.loadSprite(5010004);
        this.aura.setFrame(2);
    }

    public void loadExtra(DataInputStream in) throws Exception {
        this.savedValue = in.readShort();
    }

    public void tick() {
        if (this.cooldown > 0) {
            this.cooldown--;
        }
        // While a move is in progress the keys are not read. Input resumes only once moved is
        // false and the controller allows input.
        if (this.moved) {
            updateMoveState();
        } else if (GameController.getInstance().isInputEnabled()) {
            handleDirectionalInput();
        }
        // Pickups and the animation update run every tick, whether or not any input was handled.
        checkPickup();
        tickOrSkip();
    }

    private void checkPickup() {
        if (StatusChecker.keys.isHeld(BattleConstants.keyAction)) {
            // Because of the return, at most one pickup is taken per tick: the first one that
            // intersects and can be picked up.
            for (int i = 0; i < GameController.world.pickups.size(); i++) {
                Pickup p = (Pickup) GameController.world.pickups.elementAt(i);
                if (intersects(p) && p.canPickUp()) {
                    p.pickUp();
                    return;
                }
            }
        }
    }

    private void handleDirectionalInput() {
        switch (getAction()) {
            case 1:
                // Interaction comes first. If an NPC is found nearby, no movement happens this
                // tick.
                if (StatusChecker.keys.isHeld(BattleConstants.KEY_FIRE | BattleConstants.KEY_OK)) {
                    if (tryInteract()) return;
                }
                moveDefault();
                break;
            case 2:
                handleMove();
                break;
        }
    }

    private void handleMove() {
        // Keys are checked left, right, up, down, and the first pressed wins. The walk animation
        // is set only on a change of direction.
        if (StatusChecker.keys.isPressed(BattleConstants.KEY_LEFT)) {
            if (getFacing() != 3) {
                setActionAndFacing((byte) 2, (byte) 3);
            }
            moveX(-identity(getBaseSpeed()), 1, true);
        } else if (StatusChecker.keys.isPressed(BattleConstants.KEY_RIGHT)) {
            if (getFacing() != 4) {
                setActionAndFacing((byte) 2, (byte) 4);
            }
            moveX(identity(getBaseSpeed()), 1, true);
        } else if (StatusChecker.keys.isPressed(BattleConstants.KEY_UP)) {
            if (getFacing() != 1) {
                setActionAndFacing((byte) 2, (byte) 1);
            }
            moveY(-identity(getBaseSpeed()), 1, true);
        } else if (StatusChecker.keys.isPressed(BattleConstants.KEY_DOWN)) {
            if (getFacing() != 2) {
                setActionAndFacing((byte) 2, (byte) 2);
            }
            moveY(identity(getBaseSpeed()), 1, true);
        } else {
            // With no direction key pressed the action drops back to 1, so the next tick goes
            // through moveDefault.
            setAction((byte) 1);
        }
    }

    private int identity(int x) {
        return x;
    }

    private void moveDefault() {
        // Unlike handleMove, this steps a fixed 3 pixels whatever the fast-move option, and it
        // sets action and facing on every press.
        if (StatusChecker.keys.isPressed(BattleConstants.KEY_LEFT)) {
            setActionAndFacing((byte) 2, (byte) 3);
            moveX(-3, 1, true);
        } else if (StatusChecker.keys.isPressed(BattleConstants.KEY_RIGHT)) {
            setActionAndFacing((byte) 2, (byte) 4);
            moveX(3, 1, true);
        } else if (StatusChecker.keys.isPressed(BattleConstants.KEY_UP)) {
            setActionAndFacing((byte) 2, (byte) 1);
            moveY(-3, 1, true);
        } else if (StatusChecker.keys.isPressed(BattleConstants.KEY_DOWN)) {
            setActionAndFacing((byte) 2, (byte) 2);
            moveY(3, 1, true);
        } else if (StatusChecker.keys.isHeld(BattleConstants.keyAction)) {
        }
        // State 1 is set after every call, including calls where no key was pressed.
        setState((byte) 1);
    }

    public boolean isInBounds() {
        return true;
    }

    public boolean isAlive() {
        return true;
    }

    private boolean tryInteract() {
        // The world is searched with a radius of 30, and only the NPC it returns is acted on.
        Npc npc = GameController.world.findNpcNear(this, 30);
        if (npc != null) {
            npc.performAction();
            return true;
        }
        return false;
    }

    public boolean canBeEngaged() {
        // The post-entry cooldown and the static control flag must both allow it. Mobs check this
        // before chasing or starting an encounter.
        if (this.cooldown > 0) return false;
        return controlEnabled;
    }

    public void draw(Graphics g) {
        if (isFinished()) return;
        if (!this.visible) return;
        // The shared background sprite is drawn at the screen position first, under the player's
        // view.
        Actor.background.draw(g, getScreenX(), getScreenY());
        if (this.view != null) {
            int x = getScreenX();
            int y = getScreenY();
            this.view.draw(g, x, y);
            if (this.secondarySprite != null) {
                // The secondary layer uses the main view's current animation and frame index, so
                // the two layers stay in step.
                this.secondarySprite.drawFrame(g, this.view.getAnimation(), this.view.getFrameIndex(), x, y);
            }
        }
        this.overlay.render(g);
        if (!controlEnabled) {
            Draw.drawText(g, "不遇敌", getScreenX(), getScreenY() - 40, 16776960, 0, 33);
        }
    }

    public void onFinish() {
        if (this.view == null) {
            // Loads the resource only when no sprite exists yet, before the animation needs it.
            ResourceLoader.loadResource("/r25", 4000001, null, false);
            this.view = ResourceLoader.loadSprite(4000001);
        }
        // Action, facing and position are reapplied so that a newly loaded sprite shows the right
        // animation at the current spot.
        applyActionAndFacing(getAction(), getFacing());
        applyPosition(getX(), getY());
    }

    public void paintOverlay(Graphics g, MapView info, int x, int y) {
        // Anchor 17 is HCENTER|TOP, so the label is centred on x with its top 3 pixels below the
        // marker point.
        if (info.showsLabels()) {
            g.setColor(15915666);
            g.drawString("主角", x, y + 3, 17);
        }
        if (info.showsIcons()) {
            this.aura.draw(g, x, y);
            this.aura.tick();
        } else {
            g.setColor(16711680);
            g.fillRect(x - 1, y - 1, 2, 2);
        }
    }

    /** A w x h collision box centred on the position, its bottom edge on it (the feet). */
    private void setSize(int w, int h) {
        this.mover.setRect(new ActionScript(-w / 2, -h, w, h));
    }

    public int getStepY() {
        return getBaseSpeed();
    }

    public int getStepX() {
        return getBaseSpeed();
    }

    public int getBaseSpeed() {
        // At normal speed the superclass step is used. The fast-move option fixes the step at 8
        // pixels for both walking and steering.
        if (!Options.getInstance().isFastMove()) return super.getStepY();
        return 8;
    }
}
