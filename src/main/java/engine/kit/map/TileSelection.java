package engine.kit.map;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Offscreen cache of the tile band: the band is drawn into an image of w x h pixels and blitted
 * each frame. The image is redrawn only after onNotify or when the band's origin in the world
 * moves. The image is opaque, so empty cells in the band show black.
 */
public class TileSelection implements LayerCallback {
    private final Image cache;
    private final Graphics cacheGraphics;
    private boolean stale = true;
    private int cacheX;
    private int cacheY;

    /** w: the view width, h: the band height, both in pixels. */
    public TileSelection(int w, int h) {
        cache = Image.createImage(w, h);
        cacheGraphics = cache.getGraphics();
    }

    public void onNotify() {
        stale = true;
    }

    public void paintLayer(Graphics g, TileMap map, int worldX, int worldY) {
        if (stale || worldX != cacheX || worldY != cacheY) {
            cacheGraphics.setColor(0);
            cacheGraphics.fillRect(0, 0, cache.getWidth(), cache.getHeight());
            map.drawArea(cacheGraphics, worldX, worldY, cache.getWidth(), cache.getHeight(), 0, 0);
            cacheX = worldX;
            cacheY = worldY;
            stale = false;
        }
        WorldState view = map.getWorldState();
        g.drawImage(cache, view.toScreenX(worldX), view.toScreenY(worldY),
                Graphics.TOP | Graphics.LEFT);
    }
}
