package engine.kit.map;

import engine.kit.core.base.ResourceEntry;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reads a tile layout entry (big-endian):
 * <pre>
 * byte layers, short rows, short cols,
 * then layers * rows * cols shorts, layer by layer, each layer row by row from the top.
 * </pre>
 * Layers 0 .. layers-2 are drawn in that order, bottom first: each value is a cell of the tile set
 * (row by row from its top-left), {@link TileMap#NO_TILE} (-1) leaves the cell empty. The last
 * layer is not drawn: it holds the terrain code of each tile (0 to 7, see
 * game.PathMapView.matchesFlags; 0, 3 and 4 are walkable, -1 is none and blocks). A layout
 * therefore has at least two layers.
 */
public class TileParser {

    /** The layout as [layer][row][col]; a truncated entry throws IllegalArgumentException. */
    public static short[][][] parse(ResourceEntry entry) {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(entry.getBytes()));
        try {
            int layers = in.readByte();
            int rows = in.readShort();
            int cols = in.readShort();
            short[][][] map = new short[layers][rows][cols];
            for (int l = 0; l < layers; l++) {
                for (int r = 0; r < rows; r++) {
                    for (int c = 0; c < cols; c++) {
                        map[l][r][c] = in.readShort();
                    }
                }
            }
            return map;
        } catch (IOException ex) {
            throw new IllegalArgumentException("bad tile layout: " + ex);
        }
    }
}
