/*
 * A pickup with a three-step action cycle. onEnter sets idle action 1, and pickUp or activate sets
 * action 2. Once that animation finishes, the loot for targetId opens and the object holds action
 * 3.
 */
package game.entity;

import game.GameController;
import game.item.Pickup;

import java.io.DataInputStream;

public class Teleporter extends Pickup {

    private int targetId;

    public Teleporter() {
        this.frames.stage = 9;
    }

    @Override
    public void readData(DataInputStream ds) throws Exception {
        super.readData(ds);
        targetId = ds.readInt();
    }

    @Override
    public void onEnter() {
        applyPosition(posX, posY);
        setAction((byte) 1);
        setCollisionFromFrame(0);
    }

    /**
     * Each action plays animation (action − 1) plus the offset.
     */
    @Override
    protected void applyState(byte action, byte facing) {
        switch (action) {
            case 1:
                view.setAnimation(scale(0));
                break;
            case 2:
                view.setAnimation(scale(1));
                break;
            case 3:
                view.setAnimation(scale(2));
                break;
            default:
                break;
        }
    }

    @Override
    protected void updateAction() {
        switch (getAction()) {
            case 2:
                if (view.isAnimDone()) {
                    GameController.getInstance().openLoot(targetId);
                    // Moving to action 3 leaves this branch, so the loot opens only once.
                    setAction((byte) 3);
                }
                break;
            default:
                break;
        }
    }

    public boolean isActivated() {
        byte action = getAction();
        return (action == 2) || (action == 3);
    }

    public boolean isIdle() {
        return (!isActivated());
    }

    public void activate() {
        setAction((byte) 2);
    }

    /**
     * Possible only before activation, since actions 2 and 3 count as activated.
     */
    public boolean canPickUp() { return isIdle(); }

    public void pickUp() { activate(); }
}
