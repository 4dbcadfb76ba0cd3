package game.data;

/**
 * A placement on the current map, found by its id: an actor put there stands at (x, y) and then
 * lands at landingY. game.level.SpawnPoint extends it.
 */
public class Entity {
    public int id, x, y, landingY;
}
