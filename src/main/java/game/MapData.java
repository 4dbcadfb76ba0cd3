package game;

import game.level.SpawnPoint;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;

/**
 * The map block of a .gdf: the spawn table. Layout (big-endian):
 * <pre>
 * short n; n x (short id, short x, short y, short landingY, byte direction, short areaId)
 * </pre>
 * Ids are unique within a map; a later record with the same id replaces the earlier one.
 */
public class MapData {
    private final Hashtable points = new Hashtable();

    public void readFrom(DataInputStream in) throws IOException {
        points.clear();
        int n = in.readShort();
        for (int i = 0; i < n; i++) {
            SpawnPoint p = new SpawnPoint();
            p.id = in.readShort();
            p.x = in.readShort();
            p.y = in.readShort();
            p.landingY = in.readShort();
            p.direction = in.readByte();
            p.areaId = in.readShort();
            points.put(new Integer(p.id), p);
        }
    }

    /** The spawn point with this id, or null. */
    public SpawnPoint getSpawnPoint(int id) {
        return (SpawnPoint) points.get(new Integer(id));
    }

    /** An actor was placed at spawn point id; nothing reads that, so nothing is kept. */
    public void markUsed(int id) {
    }

    /** Starts the map afresh (load, restart after death); the table keeps no state to reset. */
    public void clear() {
    }

    /** The map is entered; the table keeps no state to reset. */
    public void prepare() {
    }
}
