package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import game.actor.PathNode;

import java.util.Vector;

import org.junit.Test;

public class PathMapViewTest {

    /** '.' is walkable terrain (code 0), '#' a wall (code 1). */
    private static PathMapView map(String[] rows) {
        short[][][] layers = new short[2][rows.length][rows[0].length()];
        for (int r = 0; r < rows.length; r++) {
            for (int c = 0; c < rows[r].length(); c++) {
                layers[1][r][c] = (short) (rows[r].charAt(c) == '#' ? 1 : 0);
            }
        }
        PathMapView map = new PathMapView(16, 16);
        map.setTiles(null, layers);
        return map;
    }

    /** The path as "x,y" steps from the target back to the start. */
    private static String steps(Vector path) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < path.size(); i++) {
            PathNode n = (PathNode) path.elementAt(i);
            sb.append(n.x).append(',').append(n.y).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void pathGoesRoundAWall() {
        PathMapView map = map(new String[] {
            ".....",
            ".###.",
            "..#..",
        });
        assertEquals("3,2 4,2 4,1 4,0 3,0 2,0 1,0 0,0 0,1 0,2 1,2",
                steps(map.findPath(1, 2, 3, 2, false, false)));
    }

    @Test
    public void noPathIntoAClosedArea() {
        PathMapView map = map(new String[] {
            ".....",
            ".###.",
            ".#.#.",
            ".###.",
        });
        assertTrue(map.findPath(0, 0, 2, 2, false, false).isEmpty());
    }

    @Test
    public void theCheaperOfTwoRoutesToAnOpenTileWins() {
        PathMapView map = map(new String[] {
            ".#...",
            ".....",
            ".#...",
        });
        // Tile 2,1 is first reached by the diagonal step from 3,0 and then more cheaply along
        // row 1; the path must keep the straight route.
        assertEquals("0,0 0,1 1,1 2,1 3,1 4,1", steps(map.findPath(4, 1, 0, 0, true, false)));
    }
}
