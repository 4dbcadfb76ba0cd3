package game;

import game.battle.ItemSlot;

/**
 * Makes items by type id.
 */
public class ItemFactory {
    private ItemFactory() {
    }

    /** A new item of type {@code typeId}, with its view built; the same as LevelData.createItem. */
    public static ItemSlot create(int typeId) {
        return LevelData.createItem(typeId);
    }
}
