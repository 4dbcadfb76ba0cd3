/*
 * Tile map view that adds a painting band and an A* path search over its tiles. paint splits the
 * viewport by rows. The map draws the parts above bandTop and below bandBottom itself, and a
 * registered LayerCallback paints the band between them under a clip; when a cursor is active, its
 * offset shifts all of it. With no callback, drawArea draws the whole viewport. setRange turns
 * tile rows into those pixel bounds and needs tileHeight to be set. findPath tests tiles with
 * isWalkable, which goes through matchesFlags, and returns the route as PathNode steps linked by
 * parent.
 */
package game;

import engine.kit.map.LayerCallback;
import engine.kit.map.ShapeTable;
import engine.kit.map.TileMap;
import engine.kit.core.display.Draw;
import game.actor.PathNode;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class PathMapView extends TileMap {
	private LayerCallback callback;
	private int bandTop;
	private int bandBottom;
	/**
	 * Public toggles, all set to true by the constructor: drawLeft gates the map part above the
	 * band, drawCenter the callback band and drawRight the part below it.
	 */
	public boolean drawLeft;
	public boolean drawCenter;
	public boolean drawRight;
	private ShapeTable cursor;

	public PathMapView(int width, int height) {
		super(width, height);
		resetFlags();
	}

	public void setCallback(LayerCallback callback) {
		this.callback = callback;
	}

	public void setRange(int from, int to) {
		// Rows are inclusive: setRange(2, 4) with 16 px tiles gives bandTop 32 and bandBottom 80,
		// covering rows 2 to 4.
		bandTop = from * tileHeight;
		bandBottom = (to + 1) * tileHeight;
	}

	private void resetFlags() {
		drawLeft = true;
		drawCenter = true;
		drawRight = true;
	}

	public void notifyCallback() {
		if (callback != null) {
			callback.onNotify();
		}
	}

	public void setCursor(ShapeTable cursor) {
		this.cursor = cursor;
	}

	public void paint(Graphics g) {
		int x = viewport.getX();
		int y = viewport.getY();
		int w = this.viewport.getWidth();
		int h = this.viewport.getHeight();
		int px = this.viewport.getScreenX();
		int py = this.viewport.getScreenY();
		int dx = 0;
		int dy = 0;
		// The cursor offset moves the screen origin of the map parts, while the callback receives
		// it through translate.
		if (cursor != null && cursor.isActive()) {
			dx = cursor.getOffsetX();
			dy = cursor.getOffsetY();
			px += dx;
			py += dy;
		}
		if (callback != null) {
			// The callback paints the band between bandTop and bandBottom; the map fills above and below it
			int topY = y;
			// World-pixel height above the band. It is zero or less when the viewport starts at or
			// past bandTop, which skips this part.
			int topHeight = bandTop - topY;
			if (drawLeft && topHeight > 0) {
				drawArea(g, x, topY, w, topHeight, px, py);
			}
			// When the viewport top is already inside the band, the band starts there, and its
			// screen y moves down by the same amount.
			int centerY = Math.max(y, bandTop);
			int centerHeight = bandBottom - centerY;
			int centerPy = py + (centerY - y);
			if (drawCenter) {
				Draw.saveClip(g);
				// clipRect intersects the current clip; saving and restoring keeps the band clip
				// off the part below.
				g.clipRect(px, centerPy, w, centerHeight);
				g.translate(dx, dy);
				callback.paintLayer(g, this, x, centerY);
				g.translate(-dx, -dy);
				Draw.restoreClip(g);
			}
			// bottomY always equals bandBottom. With viewport y 40, height 100 and bandBottom 80,
			// bottomHeight is 60, drawn at screen py + 40.
			int bottomY = y + (bandBottom - y);
			int bottomHeight = h - (bandBottom - y);
			int bottomPy = py + (bandBottom - y);
			if (drawRight && bottomHeight > 0) {
				drawArea(g, x, bottomY, w, bottomHeight, px, bottomPy);
			}
		} else {
			drawArea(g, x, y, w, h, px, py);
		}
	}

	public void dispose() {
		super.dispose();
		callback = null;
	}

	public boolean isWalkable(int x, int y) {
		// Walkable means matching flag 1, 8 or 16, which matchesFlags pairs with tile values 0, 3
		// and 4.
		return matchesFlags(x, y, 1 | 8 | 16) != 0;
	}

	/**
	 * Tests the tile against each requested bit in a fixed order and returns the first bit that
	 * matches, or 0. The bit-to-tile pairs are 1:0, 2:1, 4:2, 8:3, 16:4, 32:5, 64:7 and 128:6.
	 */
	public int matchesFlags(int x, int y, int flags) {
		int tile = getTile(x, y);
		if ((flags & 1) != 0 && tile == 0) {
			return 1;
		}
		if ((flags & 4) != 0 && tile == 2) {
			return 4;
		}
		if ((flags & 2) != 0 && tile == 1) {
			return 2;
		}
		if ((flags & 32) != 0 && tile == 5) {
			return 32;
		}
		if ((flags & 16) != 0 && tile == 4) {
			return 16;
		}
		if ((flags & 8) != 0 && tile == 3) {
			return 8;
		}
		if ((flags & 64) != 0 && tile == 7) {
			return 64;
		}
		if ((flags & 128) != 0 && tile == 6) {
			return 128;
		}
		return 0;
	}

	// A* search over tiles; the returned steps run from the target back to the start
	public Vector findPath(int startX, int startY, int endX, int endY, boolean allowDiagonal,
			boolean inPixels) {
		Vector openList = new Vector();
		Vector closedList = new Vector();
		Vector path = new Vector();
		int sx = startX;
		int sy = startY;
		int ex = endX;
		int ey = endY;
		// With inPixels set, all four coordinates are first turned into tile indices.
		if (inPixels) {
			sx = toTileX(startX);
			sy = toTileY(startY);
			ex = toTileX(endX);
			ey = toTileY(endY);
		}
		// An empty vector comes back when either end is off the map, the target tile is not
		// walkable, or start equals target; the start tile's own walkability is not checked.
		if (!inBounds(sx, sy) || !inBounds(ex, ey)) {
			return path;
		}
		if (!isWalkable(ex, ey)) {
			return path;
		}
		if (sx == ex && sy == ey) {
			return path;
		}
		PathNode startNode = new PathNode(sx, sy);
		// The key built from the column count identifies a tile in every list lookup below.
		startNode.computeKey(columns);
		startNode.parent = null;
		startNode.computeCost();
		startNode.estimate(ex, ey);
		startNode.computeTotal();
		openList.addElement(startNode);
		PathNode targetNode = new PathNode(ex, ey);
		targetNode.computeKey(columns);
		int targetId = targetNode.key;
		PathNode found = null;
		// Both lists are scanned linearly on each pass. If the open list empties without reaching
		// the target, found stays null and the path is empty.
		while (openList.size() > 0) {
			PathNode current = cheapestNode(openList);
			openList.removeElement(current);
			closedList.addElement(current);
			for (int dy = current.y - 1; dy <= current.y + 1; dy++) {
				for (int dx = current.x - 1; dx <= current.x + 1; dx++) {
					// Without this flag only straight moves are considered
					if (!allowDiagonal) {
						if (dx == current.x - 1) {
							if (dy == current.y - 1 || dy == current.y + 1) {
								continue;
							}
						} else if (dx == current.x + 1) {
							if (dy == current.y - 1 || dy == current.y + 1) {
								continue;
							}
						}
					}
					if (!inBounds(dx, dy) || !isWalkable(dx, dy)) {
						continue;
					}
					PathNode tmpNode = new PathNode(dx, dy);
					tmpNode.computeKey(columns);
					// This also skips the current tile itself, which was moved to the closed list
					// above.
					if (findNodeAt(closedList, tmpNode.key) != null) {
						continue;
					}
					// A diagonal step needs both neighbouring straight tiles to be walkable
					boolean diagonalBlocked = false;
					// From (5,5) to (6,6), for example, both (6,5) and (5,6) must be walkable, so
					// no path cuts a blocked corner.
					if (dx == current.x - 1) {
						if (dy == current.y - 1) {
							if (!isWalkable(current.x - 1, current.y)
									|| !isWalkable(current.x, current.y - 1)) {
								diagonalBlocked = true;
							}
						} else if (dy == current.y + 1) {
							if (!isWalkable(current.x - 1, current.y)
									|| !isWalkable(current.x, current.y + 1)) {
								diagonalBlocked = true;
							}
						}
					} else if (dx == current.x + 1) {
						if (dy == current.y - 1) {
							if (!isWalkable(current.x + 1, current.y)
									|| !isWalkable(current.x, current.y - 1)) {
								diagonalBlocked = true;
							}
						} else if (dy == current.y + 1) {
							if (!isWalkable(current.x + 1, current.y)
									|| !isWalkable(current.x, current.y + 1)) {
								diagonalBlocked = true;
							}
						}
					}
					if (diagonalBlocked) {
						continue;
					}
					if (findNodeByKey(openList, tmpNode.key) == null) {
						openList.addElement(tmpNode);
						tmpNode.parent = current;
						tmpNode.computeCost();
						tmpNode.estimate(ex, ey);
						tmpNode.computeTotal();
					} else {
						tmpNode = findNodeByKey(openList, tmpNode.key);
						PathNode altNode = new PathNode(dx, dy);
						altNode.parent = current;
						altNode.computeCost();
						if (altNode.cost < tmpNode.cost) {
							tmpNode.parent = current;
							tmpNode.computeCost();
							tmpNode.computeTotal();
						}
					}
				}
			}
			// The search stops as soon as the target enters the open list, before it is expanded.
			targetNode = findNodeByKey(openList, targetId);
			if (targetNode != null) {
				found = targetNode;
				break;
			}
		}
		if (found != null) {
			// Following parent links yields the target first and the start node last.
			for (PathNode step = found; step != null; step = step.parent) {
				path.addElement(step);
			}
		}
		return path;
	}

	/**
	 * Linear scan returning the first node with the key, or null.
	 */
	private PathNode findNodeByKey(Vector list, int key) {
		int size = list.size();
		for (int i = 0; i < size; i++) {
			PathNode node = (PathNode) list.elementAt(i);
			if (node.key == key) {
				return node;
			}
		}
		return null;
	}

	/**
	 * Same scan as findNodeByKey; here it is used on the closed list.
	 */
	private PathNode findNodeAt(Vector list, int key) {
		int size = list.size();
		for (int i = 0; i < size; i++) {
			PathNode node = (PathNode) list.elementAt(i);
			if (node.key == key) {
				return node;
			}
		}
		return null;
	}

	private PathNode cheapestNode(Vector list) {
		// Needs a non-empty list. The strict comparison keeps the earliest node on ties.
		PathNode best = (PathNode) list.elementAt(0);
		int size = list.size();
		for (int i = 1; i < size; i++) {
			PathNode node = (PathNode) list.elementAt(i);
			if (node.total < best.total) {
				best = node;
			}
		}
		return best;
	}
}
