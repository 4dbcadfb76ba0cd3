/*
 * Moves its owner along a tile path from the world's path finder. setTarget fills path. Each
 * stepToward call moves the owner toward the centre of the node at the end of the vector, by at
 * most one step per axis, and drops the node once both axes are within a step. The return is a bit
 * set: 16 when the path is empty or finished, otherwise 32 plus direction bits for any turn
 * needed.
 */
package game.actor;

import engine.kit.map.TileMap;
import game.PathMapView;
import game.battle.MovableActor;

import java.util.Vector;

/**
 * 转向器类 - 处理移动路径和转向逻辑
 */
public class Steering {
    private Actor owner;
    /**
     * Nodes are consumed from the end, so the next tile to visit is always lastElement.
     */
    protected Vector path = new Vector();
    /**
     * Counts the moves stepToward makes. setActive resets it to zero whether activating or
     * deactivating.
     */
    private short steps = 0;
    private boolean active = false;
    protected short targetX;
    protected short targetY;

    public Steering(Actor owner) {
        this.owner = owner;
    }

    public void setActive(boolean active) {
        this.active = active;
        this.steps = 0;
    }

    public byte stepToward() {
        byte facing = 32;
        int targetX = this.owner.getX();
        int targetY = this.owner.getY();
        TileMap s = MovableActor.world;

        if (this.path.size() > 0) {
            PathNode targetNode = (PathNode) this.path.lastElement();
            int halfTileWidth = s.getTileWidth() / 2;
            // The aim point is the tile centre: tileX of the column plus half a tile width, and
            // likewise for y.
            int nextX = s.tileX(targetNode.column) + halfTileWidth;
            int halfTileHeight = s.getTileHeight() / 2;
            int nextY = s.tileY(targetNode.row) + halfTileHeight;
            int maxYStep = this.owner.getStepY();
            int maxXStep = this.owner.getStepX();

            // Arrival needs both axes strictly within one step of the centre.
            if (isReached(targetX, targetY, nextX, nextY, maxXStep, maxYStep)) {
                this.path.removeElement(targetNode);
                if (this.path.size() == 0) {
                    // On the last node the owner is set to its current position rather than
                    // snapped to the tile centre, and 16 is returned.
                    this.owner.setPositions(targetX, targetY);
                    setActive(false);
                    return (byte) 16;
                }
                targetNode = (PathNode) this.path.lastElement();
                nextX = s.tileX(targetNode.column) + halfTileWidth;
                nextY = s.tileY(targetNode.row) + halfTileHeight;
                int ownerX = this.owner.getTileX();
                int ownerY = this.owner.getTileY();
                int currentDir = this.owner.getFacing();

                // Bits are added only when the facing must change: 2 toward a larger column unless
                // facing 4, 1 toward a smaller column unless facing 3, 8 toward a larger row
                // unless facing 2, and 4 toward a smaller row unless facing 1. Both axes can add a
                // bit, for example 32 + 2 + 8 = 42.
                if (ownerX < targetNode.column) {
                    if (this.owner.getFacing() != 4) {
                        facing += 2;
                    }
                } else if (ownerX > targetNode.column) {
                    if (currentDir != 3) {
                        facing++;
                    }
                }

                if (ownerY < targetNode.row) {
                    if (currentDir != 2) {
                        facing += 8;
                    }
                } else if (ownerY > targetNode.row) {
                    if (currentDir != 1) {
                        facing += 4;
                    }
                }
            }

            // Example: x 100, centre 110, step 3 goes 103, 106, 109, and then |109 - 110| < 3
            // snaps x to 110.
            if (Math.abs(targetX - nextX) < maxXStep) {
                targetX = (short) nextX;
            } else if (targetX > nextX) {
                targetX -= maxXStep;
            } else if (targetX < nextX) {
                targetX += maxXStep;
            }

            if (Math.abs(targetY - nextY) < maxYStep) {
                targetY = (short) nextY;
            } else if (targetY > nextY) {
                targetY -= maxYStep;
            } else if (targetY < nextY) {
                targetY += maxYStep;
            }

            this.owner.setPositions(targetX, targetY);
            this.steps++;
        } else {
            facing = 16;
            setActive(false);
        }
        return facing;
    }

    private boolean isReached(int currentX, int currentY, int nextX, int nextY, int maxXStep, int maxYStep) {
        boolean arrived = false;
        if (Math.abs(currentX - nextX) < maxXStep && Math.abs(currentY - nextY) < maxYStep) {
            arrived = true;
        }
        return arrived;
    }

    public void setTargetFromScreen(int screenX, int screenY) {
        TileMap s = MovableActor.world;
        if (s != null) {
            setTarget(s.columnAt(screenX), s.rowAt(screenY));
        }
    }

    public void setTarget(int targetX, int targetY) {
        PathMapView s = MovableActor.world;
        // Asking for the owner's own tile leaves the current path and target untouched.
        if (s != null && (this.owner.getTileX() != targetX || this.owner.getTileY() != targetY)) {
            this.targetX = (short) targetX;
            this.targetY = (short) targetY;
            this.path = s.findPath(this.owner.getTileX(), this.owner.getTileY(), this.targetX, this.targetY, false, false);
        }
    }
}
