/*
 * Emits a short burst of sprite particles in three layered waves, each from its own pool. It
 * starts paused; after resume, each tick spawns particles for a limited window, then updates and
 * recycles all three pools. Wave 1 spawns on ticks 1 to 29, wave 2 on ticks 1 to 39 and wave 3 on
 * ticks 9 to 49. render draws wave 3 last, so it appears on top.
 */
package game.effect;

import javax.microedition.lcdui.Graphics;

import engine.kit.core.display.ScreenMetrics;
import engine.kit.core.sprite.Sprite;
import engine.kit.core.base.MathUtil;
import game.ResourceLoader;
import pool.ObjectPool;

/**
 * 粒子系统？
 */
public class ParticleSystem {
	private ObjectPool wave3Pool = new ObjectPool(new TweenEffect());
	private ObjectPool wave2Pool = new ObjectPool(new TweenEffect());
	private ObjectPool wave1Pool = new ObjectPool(new TweenEffect());
	private int frameCount;
	private boolean paused = true;

	public void resume() {
		this.paused = false;
	}

	private void spawnWaves() {
		frameCount++;
		if (frameCount < 30) {
			spawnWave(wave1Pool, 18, 24, 2, 10, 12, 320);
		}
		if (frameCount < 40) {
			spawnWave(wave2Pool, 6, 18, 2, 14, 16, 330);
		}
		if (frameCount < 50 && frameCount > 8) {
			spawnWave(wave3Pool, 0, 6, 1, 18, 20, 340);
		}
	}

	private void spawnWave(ObjectPool wavePool, int frameMin, int frameMax,
			int count, int speedMin, int speedMax, int baseSpeed) {
		for (int n = 0; n < count; n++) {
			TweenEffect wave = (TweenEffect) wavePool.obtain();
			Sprite sprite = ResourceLoader.getSprite(109002);
			// Particles enter just left of the screen, at a y between 10 and about four thirds of
			// the screen height. Each gets a life of 50 and its wave's speeds.
			sprite.setFrame(MathUtil.randomRange(frameMin, frameMax));
			wave.setSprite(sprite);
			wave.setup(
					-MathUtil.randomRange(10, 30),
					MathUtil.randomRange(10, ScreenMetrics.screenHeight + ScreenMetrics.screenHeight / 3),
					50, baseSpeed,
					MathUtil.randomRange(speedMin, speedMax));
		}
	}

	public void tick() {
		if (paused) {
			return;
		}
		spawnWaves();
		wave1Pool.updateAndRecycle();
		wave2Pool.updateAndRecycle();
		wave3Pool.updateAndRecycle();
	}

	public void render(Graphics g) {
		wave1Pool.paint(g);
		wave2Pool.paint(g);
		wave3Pool.paint(g);
	}

}
