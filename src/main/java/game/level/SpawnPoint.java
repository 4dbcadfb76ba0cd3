package game.level;

import game.data.Entity;

/**
 * A spawn point of the current map's spawn table (game.MapData): an actor placed here faces
 * direction and enters area areaId.
 */
public class SpawnPoint extends Entity {
    public byte direction;
    public int areaId;
}
