package engine.kit.map;

import javax.microedition.lcdui.Graphics;

/**
 * Paints the band of rows a tile map hands over (game.PathMapView.setRange).
 */
public interface LayerCallback {
    /** The map changed: what was drawn before is out of date. */
    void onNotify();

    /**
     * Paints the band from world (worldX, worldY) on, placed through the map's view. The clip is
     * already the band and the shake offset is already translated in.
     */
    void paintLayer(Graphics g, TileMap map, int worldX, int worldY);
}
