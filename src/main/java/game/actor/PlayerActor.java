package game.actor;

import engine.kit.core.display.Draw;
import engine.kit.core.display.StatusChecker;
import engine.kit.core.sprite.Sprite;
import engine.kit.core.input.BattleConstants;
import game.GameController;
import game.MapView;
import game.ResourceLoader;
import game.SaveManager;
import game.battle.BattleScene;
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
     * Static, so it applies to every player instance. While it is false, isMoving is false and the
     * label above the player is drawn.
     */
    private static boolean controlEnabled = true;
    private Sprite aura;
    private int cooldown;
    private int savedValue;
    private Sprite secondarySprite;

    public boolean checkMotion(BattleEvent event) {
        updateState();
        return super.checkMotion(event);
    }

    public void onEnter() {
        setAction((byte) 1);
        // Integer.MIN_VALUE in either saved coordinate means no saved position. A spawn point of 0
        // then falls back to the value read by loadExtra.
        if (SaveManager.player.resetValueA == Integer.MIN_VALUE || SaveManager.player.resetValueB == Integer.MIN_VALUE) {
            placeAtSpawn(GameController.spawnPoint == 0 ? this.savedValue : GameController.spawnPoint);
        } else {
            setPosition2(SaveManager.player.resetValueA, SaveManager.player.resetValueB);
            this.sprite.setFrame(SaveManager.player.phase);
        }
        setSize(8, 8);
        setSkipNext(0);
        // For 20 ticks isMoving returns false, so mobs cannot lock onto or start chasing the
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
        // Input is read only when no move is in progress and the controller allows it. Pickups and
        // the state update run every tick.
        if (this.moved) {
            continueMove();
        } else if (GameController.getInstance().isInputEnabled()) {
            handleDirectionalInput();
        }
        checkPickup();
        updateState();
    }

    private void checkPickup() {
        // Takes at most one pickup per tick: the first touching one that allows it.
        if (StatusChecker.keys.isHeld(BattleScene.KEY_ACTION)) {
            for (int i = 0; i < GameController.world.pickups.size(); i++) {
                Pickup p = (Pickup) GameController.world.pickups.elementAt(i);
                if (isTouching(p) && p.canPickUp()) {
                    p.pickUp();
                    return;
                }
            }
        }
    }

    private void handleDirectionalInput() {
        switch (getAction()) {
            case 1:
                // An interaction with an NPC within 30 uses up the tick. Movement runs only if no
                // NPC was found.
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
        // Keys are checked left, right, up, down, and the first pressed wins. setMove is called
        // only on a change of direction.
        if (StatusChecker.keys.isPressed(BattleScene.KEY_LEFT)) {
            if (getDirection() != 3) {
                setMove((byte) 2, (byte) 3);
            }
            moveX(-identity(getBaseSpeed()), 1, true);
        } else if (StatusChecker.keys.isPressed(BattleScene.KEY_RIGHT)) {
            if (getDirection() != 4) {
                setMove((byte) 2, (byte) 4);
            }
            moveX(identity(getBaseSpeed()), 1, true);
        } else if (StatusChecker.keys.isPressed(BattleScene.KEY_UP)) {
            if (getDirection() != 1) {
                setMove((byte) 2, (byte) 1);
            }
            moveBy(-identity(getBaseSpeed()), 1, true);
        } else if (StatusChecker.keys.isPressed(BattleScene.KEY_DOWN)) {
            if (getDirection() != 2) {
                setMove((byte) 2, (byte) 2);
            }
            moveBy(identity(getBaseSpeed()), 1, true);
        } else {
            // With no direction key pressed, the player returns to action 1.
            setAction((byte) 1);
        }
    }

    private int identity(int x) {
        return x;
    }

    private void moveDefault() {
        if (StatusChecker.keys.isPressed(BattleScene.KEY_LEFT)) {
            // Moving from idle uses a fixed step of 3, while handleMove uses getBaseSpeed.
            setMove((byte) 2, (byte) 3);
            moveX(-3, 1, true);
        } else if (StatusChecker.keys.isPressed(BattleScene.KEY_RIGHT)) {
            setMove((byte) 2, (byte) 4);
            moveX(3, 1, true);
        } else if (StatusChecker.keys.isPressed(BattleScene.KEY_UP)) {
            setMove((byte) 2, (byte) 1);
            moveBy(-3, 1, true);
        } else if (StatusChecker.keys.isPressed(BattleScene.KEY_DOWN)) {
            setMove((byte) 2, (byte) 2);
            moveBy(3, 1, true);
        } else if (StatusChecker.keys.isHeld(BattleScene.KEY_ACTION)) {
        }
        // Runs whether or not a key was handled.
        applyState((byte) 1);
    }

    public boolean isInBounds() {
        return true;
    }

    public boolean isTurning() {
        return true;
    }

    private boolean tryInteract() {
        Npc npc = GameController.world.findNpcNear(this, 30);
        if (npc != null) {
            npc.interact();
            return true;
        }
        return false;
    }

    public boolean isMoving() {
        // Mob locking and chasing both require this to be true.
        if (this.cooldown > 0) return false;
        return controlEnabled;
    }

    public void draw(Graphics g) {
        if (isFinished()) return;
        if (!this.visible) return;
        Actor.shadow.draw(g, getScreenX(), getScreenY());
        if (this.sprite != null) {
            int x = getScreenX();
            int y = getScreenY();
            this.sprite.draw(g, x, y);
            if (this.secondarySprite != null) {
                // Drawn with the main sprite's animation and frame so both layers stay in step.
                this.secondarySprite.drawFrame(g, this.sprite.getAnimation(), this.sprite.getFrame(), x, y);
            }
        }
        this.overlay.draw(g);
        if (!controlEnabled) {
            // Anchor 33 is HCENTER|BOTTOM, so the text is centred 40 pixels above the player.
            Draw.drawText(g, "不遇敌", getScreenX(), getScreenY() - 40, 16776960, 0, 33);
        }
    }

    public void onFinish() {
        if (this.sprite == null) {
            // Loads the resource only when no sprite exists yet, before setAnimation needs it.
            ResourceLoader.loadResource("/r25", 4000001, null, false);
            this.sprite = ResourceLoader.loadSprite(4000001);
        }
        setAnimation(getAction(), getDirection());
        setPosition2(getX(), getY());
    }

    public void paintOverlay(Graphics g, MapView info, int x, int y) {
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

    public int getStepY() {
        return getBaseSpeed();
    }

    public int getStepX() {
        return getBaseSpeed();
    }

    public int getBaseSpeed() {
        // Calls super.getStepY because this class's getStepY calls back here, so calling it
        // directly would recurse without end. Fast move gives 8 on both axes.
        if (!Options.getInstance().isFastMove()) return super.getStepY();
        return 8;
    }
}
