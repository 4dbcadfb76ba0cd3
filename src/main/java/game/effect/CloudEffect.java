/*
 * Spawns cloud sprites just outside the viewport and moves them across it as a looping scene
 * effect. onEnter loads the cloud sprite if it is missing. tick spawns on a countdown, then
 * updates every cloud through MovableActor.updateAll. draw paints the clouds with camera offsets,
 * and the effect never reports itself finished.
 */
package game.effect;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import engine.kit.core.base.MathUtil;
import engine.kit.map.WorldState;
import game.GameController;
import game.ResourceLoader;
import game.battle.GameScreen;
import game.battle.MovableActor;

/**
 * 特效 -- 云
 */
public class CloudEffect implements GameScreen {

	private Vector clouds;
	private int spawnTimer;

	public CloudEffect() {
		clouds = new Vector();
	}

	public void onEnter() {
		if (ResourceLoader.getSprite(909003) == null) {
			ResourceLoader.load("/r9", new int[] {
					909003
			}, null, false);
		}
	}

	public void tick() {
		spawnCloud();
		MovableActor.updateAll(clouds);
	}

	private void spawnCloud() {
		// spawnTimer starts at 0, so the first tick spawns at once; after that a cloud appears
		// every 101 ticks, as the timer counts from 100 down to -1.
		this.spawnTimer--;
		if (spawnTimer < 0) {

			spawnTimer = 100;
			WorldState viewport = GameController.getInstance().viewport;
			CloudSprite tile = new CloudSprite(ResourceLoader.getSprite(909003));
			// Roughly half of the clouds start 100 px left of the view and move right at 2 to 4
			// per tick. The rest start 20 px past the right edge and move left.
			if (MathUtil.random(100) > 50) {
				tile.setPosition(
						viewport.getLeft() - 100,
						MathUtil.randomRange(viewport.getTop(), viewport.getTop() + viewport.getHeight()));
				tile.setMotion(
						MathUtil.randomRange(2, 4),
						0,
						120);
			} else {
				tile.setPosition(
						viewport.getLeft() + viewport.getWidth() + 20,
						MathUtil.randomRange(viewport.getTop(), viewport.getTop() + viewport.getHeight()));
				tile.setMotion(
						-MathUtil.randomRange(2, 4),
						0,
						120);
			}
			int frame = MathUtil.random(11);
			tile.view.setFrame(frame);
			clouds.addElement(tile);
		}
	}

	public void draw(Graphics g) {
		MovableActor.paintAllWithCamera(g, clouds);
	}

	public GameScreen next() {
		return new CloudEffect();
	}

	public boolean isFinished() {
		return false;
	}

}
