/*
 * A looping scene effect that shows one sprite. onEnter loads the sprite from "/r9" by its id and
 * fetches it, so onEnter must run before tick or draw. The effect never finishes.
 */
package game.effect;

import javax.microedition.lcdui.Graphics;

import engine.kit.core.sprite.Sprite;
import game.ResourceLoader;
import game.battle.GameScreen;

/**
 * 特效 -- 光
 */
public class GlowEffect implements GameScreen {
	private int spriteId;
	private Sprite sprite;

	public GlowEffect(int spriteId) {
		this.spriteId = spriteId;
	}

	public void onEnter() {
		ResourceLoader.load("/r9", new int[] {
				spriteId
		}, null, false);
		sprite = ResourceLoader.getSprite(spriteId);
	}

	public void tick() {
		sprite.update();
	}

	public void draw(Graphics g) {
		sprite.draw(g);
	}

	public GameScreen next() {
		return new GlowEffect(spriteId);
	}

	public boolean isFinished() {
		return false;
	}

}
