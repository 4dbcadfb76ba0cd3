package game;

import engine.kit.map.WorldState;
import game.battle.MovableActor;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The mini-map: the tile map drawn at scale pixels per tile through a view of its own, with map
 * actors drawn by their paintOverlay. Walkable and empty tiles are left open (the background and
 * grid show through), every other tile is a block of wall colour. Sprite icons and the grid show
 * from iconScale pixels per tile up, name labels from labelScale up.
 */
public class MapView {
    private static final int WALL_COLOR = 0x8C7A5B;

    private final int iconScale;
    private final int labelScale;
    private PathMapView map;
    private WorldState view;
    private int scaleX = 8;
    private int scaleY = 8;

    public MapView(int iconScale, int labelScale) {
        this.iconScale = iconScale;
        this.labelScale = labelScale;
    }

    public void setTileMap(PathMapView m) {
        map = m;
    }

    public void setViewport(WorldState v) {
        view = v;
    }

    /** Pixels per tile, 1 to 16; the point at the view's centre stays there. */
    public void setScale(int sx, int sy) {
        if (view != null) {
            int cx = view.getLeft() + view.getWidth() / 2;
            int cy = view.getTop() + view.getHeight() / 2;
            view.setPosition(cx * sx / scaleX - view.getWidth() / 2,
                    cy * sy / scaleY - view.getHeight() / 2);
        }
        scaleX = sx;
        scaleY = sy;
    }

    public int getScale() {
        return scaleX;
    }

    /** The top layer of actors (LevelData.tiles): the view opens centred on its first actor. */
    public void setTiles(Vector top) {
        if (top.size() > 0) {
            MovableActor a = (MovableActor) top.elementAt(0);
            view.setPosition(toMapX(a.getX()) - view.getWidth() / 2,
                    toMapY(a.getY()) - view.getHeight() / 2);
        }
    }

    public boolean isGridVisible() {
        return scaleX >= iconScale;
    }

    public boolean showsIcons() {
        return scaleX >= iconScale;
    }

    public boolean showIcons() {
        return showsIcons();
    }

    public boolean showIcon() {
        return showsIcons();
    }

    public boolean showsLabels() {
        return scaleX >= labelScale;
    }

    public boolean showLabels() {
        return showsLabels();
    }

    public boolean showLabel() {
        return showsLabels();
    }

    /** The tiles in view, blocked ones as wall blocks. */
    public void paint(Graphics g) {
        int left = view.getLeft();
        int top = view.getTop();
        int firstCol = Math.max(0, floorDiv(left, scaleX));
        int lastCol = Math.min(map.getColumnCount() - 1,
                floorDiv(left + view.getWidth() - 1, scaleX));
        int firstRow = Math.max(0, floorDiv(top, scaleY));
        int lastRow = Math.min(map.getRowCount() - 1, floorDiv(top + view.getHeight() - 1, scaleY));
        g.setColor(WALL_COLOR);
        for (int r = firstRow; r <= lastRow; r++) {
            for (int c = firstCol; c <= lastCol; c++) {
                if (map.getTile(c, r) != PathMapView.NO_TILE && !map.isWalkable(c, r)) {
                    g.fillRect(view.toScreenX(c * scaleX), view.toScreenY(r * scaleY), scaleX,
                            scaleY);
                }
            }
        }
    }

    /** Lets every actor of the list draw its marker at its mini-map position. */
    public void paintLayer(Graphics g, Vector actors) {
        for (int i = 0; i < actors.size(); i++) {
            MovableActor a = (MovableActor) actors.elementAt(i);
            a.paintOverlay(g, this, view.toScreenX(toMapX(a.getX())),
                    view.toScreenY(toMapY(a.getY())));
        }
    }

    private int toMapX(int wx) {
        return wx * scaleX / map.getTileWidth();
    }

    private int toMapY(int wy) {
        return wy * scaleY / map.getTileHeight();
    }

    private static int floorDiv(int a, int b) {
        return a >= 0 ? a / b : (a + 1) / b - 1;
    }
}
