/*
 * A cloud actor that moves by its horizontal offset each tick. A cloud moving right locks itself
 * once it is 100 px past the world's right edge; one moving left locks itself below x = -100.
 * Locking is passed on to any trailing cloud.
 */
package game.effect;

import engine.kit.core.sprite.Sprite;
import game.battle.MovableActor;

class CloudSprite extends MovableActor {
	private CloudSprite trail;
	private int size;

	CloudSprite(Sprite sprite) {
		this.view = sprite;
		setCollisionFromFrame(0);
	}

	void setMotion(int x, int y, int size) {
		setOffsets(x, y);
		this.size = size;
	}

	public void tick() {
		moveRelative(getOffsetX(), getStep());
		if (trail != null) {
			trail.setPosition(getX() + size / 2, getY() + size);
		}
		// 移动出右边屏幕
		if (getOffsetX() > 0) {
			if (getX() > world.getRightEdge() + 100) {
				setLocked(true);
			}
		}
		// 移动出左边屏幕
		else if (getX() < -100) {

			setLocked(true);
		}
	}

	protected void applyState(byte action, byte facing) {

	}

	public void setLocked(boolean locked) {
		super.setLocked(locked);
		if (trail != null) {
			trail.setLocked(locked);
		}
	}
}
