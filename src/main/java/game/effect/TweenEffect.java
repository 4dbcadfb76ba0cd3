/*
 * A pooled particle whose position is held in Tween values and moved on every tick. It finishes
 * once life drops below zero, which is after 51 ticks for the life of 50 that ParticleSystem
 * gives. setup stores the first speed argument in speedX and the second in speedY. tick advances
 * posX by negated speedX plus speedY and posY by speedX plus speedY, then moves the sprite there.
 * setSprite must be called before tick or draw.
 */
package game.effect;

import javax.microedition.lcdui.Graphics;

import engine.kit.core.sprite.Sprite;
import engine.kit.core.tween.Tween;
import engine.kit.core.tween.TweenMath;
import game.battle.GameScreen;

class TweenEffect implements GameScreen {
	private Tween posX = new Tween();
	private Tween posY = new Tween();
	private Tween speedY = new Tween();
	private Tween speedX = new Tween();

	private int life;
	private Sprite sprite;

	public void setSprite(Sprite sprite) {
		this.sprite = sprite;
	}

	private int getPosX() {
		return posX.getValue();
	}

	private int getPosY() {
		return posY.getValue();
	}

	public void tick() {
		Tween speedY = TweenMath.add(
				TweenMath.negate(speedX),
				this.speedY);
		Tween speedX = TweenMath.add(
				TweenMath.copy(this.speedX),
				this.speedY);
		posX = TweenMath.advance(posX, speedY);
		posY = TweenMath.advance(posY, speedX);
		life--;
		sprite.update();
		sprite.setPosition(getPosX(), getPosY());
	}

	void setup(int posX, int posY, int life, int speedY, int speedX) {
		this.posX.setValue(posX);
		this.posY.setValue(posY);
		this.life = life;

		this.speedX.setValue(speedY);
		this.speedY.setValue(speedX);
	}

	public void draw(Graphics g) {
		sprite.draw(g);
	}

	public boolean isFinished() {
		return life < 0;
	}

	public GameScreen next() {
		return new TweenEffect();
	}

	public void onEnter() {

	}
}
