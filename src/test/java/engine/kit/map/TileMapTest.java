/*
 * Checks how pixel and tile coordinates convert into each other on a map of 5 columns by 3 rows of
 * 16x8 px tiles, built from two layers, including the pixels just outside each edge.
 */
package engine.kit.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TileMapTest {

    @Test
    public void pixelsAndTilesMeetAtTheMapEdges() {
        TileMap map = new TileMap(16, 8);
        map.setTiles(null, new short[2][3][5]);
        // Pixel -1 maps to tile -1, not 0, so the division rounds down and a pixel left of the map
        // cannot land in column 0.
        assertEquals(-1, map.toTileX(-1));
        assertEquals(0, map.toTileX(0));
        assertEquals(0, map.toTileX(15));
        assertEquals(1, map.toTileX(16));
        assertEquals(4, map.toTileX(79));
        assertEquals(-1, map.toTileY(-1));
        assertEquals(2, map.toTileY(23));
        assertEquals(3, map.toTileY(24));
        // The right edge is 5 x 16 = 80 and the bottom edge is 3 x 8 = 24, one past the last
        // pixel. They convert to column 5 and row 3, which the inBounds checks below reject.
        assertEquals(80, map.getRight());
        assertEquals(24, map.getBottomEdge());
        assertEquals(64, map.tileX(4));
        assertEquals(16, map.tileY(2));
        assertTrue(map.inBounds(4, 2));
        assertFalse(map.inBounds(map.toTileX(map.getRight()), 0));
        assertFalse(map.inBounds(0, map.toTileY(map.getBottomEdge())));
        assertFalse(map.inBounds(map.toTileX(-1), 0));
        // Column 5 lies outside the map, so getTile answers NO_TILE instead of reading a layer.
        assertEquals(TileMap.NO_TILE, map.getTile(5, 0));
    }
}
