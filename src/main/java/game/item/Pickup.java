package game.item;

import game.entity.MapObject;

/**
 * A map object the player takes by holding the action key while touching it (the chest,
 * game.entity.Teleporter); LevelData.pickups lists them.
 */
public abstract class Pickup extends MapObject {

    /** True while the object can be taken now. */
    public abstract boolean canPickUp();

    /** Takes the object. */
    public abstract void pickUp();
}
