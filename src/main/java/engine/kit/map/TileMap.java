package engine.kit.map;

import engine.kit.core.sprite.DigitSprite;

import javax.microedition.lcdui.Graphics;

/**
 * A grid of tiles in layers of short cell ids (the layout from TileParser), drawn through a tile
 * set and seen through a WorldState. The last layer holds the terrain codes read by getTile and is
 * not drawn; the layers before it are drawn bottom first, skipping NO_TILE cells. The map spans
 * world pixels 0 (inclusive) to columns * tile width and rows * tile height (exclusive).
 */
public class TileMap {
    /** A drawn cell with this value is empty; getTile gives it outside the map. */
    public static final short NO_TILE = -1;

    protected int tileWidth;
    /** The tile height: the pixel step of one row. */
    protected int tileHeight;
    protected int columns;
    protected int rows;
    protected WorldState viewport;
    private DigitSprite tileset;
    private short[][][] layers;

    public TileMap(int tileW, int tileH) {
        tileWidth = tileW;
        tileHeight = tileH;
    }

    public void setWorld(WorldState view) {
        viewport = view;
    }

    public WorldState getWorldState() {
        return viewport;
    }

    public WorldState getViewport() {
        return getWorldState();
    }

    /** The tile set (cells of the tile size) and the layout as [layer][row][col]. */
    public void setTiles(DigitSprite tileset, short[][][] layers) {
        this.tileset = tileset;
        this.layers = layers;
        rows = layers[0].length;
        columns = layers[0][0].length;
    }

    /** Frees the tiles; the map is empty until the next setTiles. */
    public void dispose() {
        tileset = null;
        layers = null;
        rows = 0;
        columns = 0;
    }

    public void clear() {
        dispose();
    }

    public int getRowCount() {
        return rows;
    }

    public int getColumnCount() {
        return columns;
    }

    /**
     * Draws the world rectangle (worldX, worldY, w, h) with its top-left at (screenX, screenY),
     * clipped to that rectangle.
     */
    public void drawArea(Graphics g, int worldX, int worldY, int w, int h, int screenX,
            int screenY) {
        if (layers == null || w <= 0 || h <= 0) {
            return;
        }
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();
        g.clipRect(screenX, screenY, w, h);
        int firstCol = Math.max(0, toTileX(worldX));
        int lastCol = Math.min(columns - 1, toTileX(worldX + w - 1));
        int firstRow = Math.max(0, toTileY(worldY));
        int lastRow = Math.min(rows - 1, toTileY(worldY + h - 1));
        for (int l = 0; l < layers.length - 1; l++) {
            short[][] layer = layers[l];
            for (int r = firstRow; r <= lastRow; r++) {
                int y = screenY + r * tileHeight - worldY;
                for (int c = firstCol; c <= lastCol; c++) {
                    int cell = layer[r][c];
                    if (cell != NO_TILE) {
                        tileset.drawCell(g, cell, screenX + c * tileWidth - worldX, y);
                    }
                }
            }
        }
        g.setClip(clipX, clipY, clipW, clipH);
    }

    /** The terrain code of a tile (last layer), or NO_TILE outside the map. */
    public int getTile(int col, int row) {
        if (layers == null || !inBounds(col, row)) {
            return NO_TILE;
        }
        return layers[layers.length - 1][row][col];
    }

    public boolean inBounds(int col, int row) {
        return col >= 0 && col < columns && row >= 0 && row < rows;
    }

    /** World pixel x to column, rounding down: -1 gives -1, not 0. */
    public int toTileX(int px) {
        return px >= 0 ? px / tileWidth : (px + 1) / tileWidth - 1;
    }

    public int toTileY(int py) {
        return py >= 0 ? py / tileHeight : (py + 1) / tileHeight - 1;
    }

    public int columnAt(int px) {
        return toTileX(px);
    }

    public int rowAt(int py) {
        return toTileY(py);
    }

    /** The world x of a column's left edge. */
    public int tileX(int col) {
        return col * tileWidth;
    }

    /** The world y of a row's top edge. */
    public int tileY(int row) {
        return row * tileHeight;
    }

    public int getTileWidth() {
        return tileWidth;
    }

    public int getTileHeight() {
        return tileHeight;
    }

    public int getLeft() {
        return 0;
    }

    public int getRight() {
        return columns * tileWidth;
    }

    public int getLeftEdge() {
        return getLeft();
    }

    public int getRightEdge() {
        return getRight();
    }

    public int getTopEdge() {
        return 0;
    }

    public int getBottomEdge() {
        return rows * tileHeight;
    }

    /** The map width in pixels. */
    public int getWidth() {
        return getRight() - getLeft();
    }
}
