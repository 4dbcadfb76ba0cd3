/*
 * A pooled floating text popup that rises from a world position and then expires. show stores the
 * text and its style, and start resets the position, unlocks the actor and gives it 10 ticks of
 * life. tick lifts it 2 units per tick and locks it when its life runs out. draw converts the
 * stored world position to screen coordinates on every frame, through the tile map's world state,
 * so the text keeps up with camera movement.
 */
package game.effect;

import javax.microedition.lcdui.Graphics;

import engine.kit.core.display.Draw;
import engine.kit.core.geom.Point;
import engine.kit.core.sprite.DigitSprite;
import engine.kit.map.WorldState;
import game.GameController;
import game.battle.Actor;
import game.battle.GameScreen;

/**
 * 伤害数字？
 */
class DamageNumber extends Actor implements GameScreen {
	private int value;
	private int posX2, posY2;
	private short lifeTimer;
	private DigitSprite digitSprite;
	private int[] digitFrames;
	private Point position = new Point();
	private String text;
	private int color, fontSize, mode;
	/** 1 draws the value, 2 the styled text. */
	private int renderMode;

	void show(String message, int x, int y, int color, int size, int showMode) {
		renderMode = 2;
		this.text = message;
		this.color = color;
		this.fontSize = size;
		this.mode = showMode;
		start(x, y);
	}

	private void start(int x, int y) {
		this.posX2 = x;
		this.posY2 = y;
		this.setLocked(false);
		this.lifeTimer = 10;
	}

	public void tick() {
		if (isFinished()) {
			return;
		}
		// Over its 10-tick life the text climbs 20 world units in total.
		posY2 -= 2;
		lifeTimer--;
		if (lifeTimer <= 0) {
			this.setLocked(true);
		}
	}

	public void draw(Graphics g) {
		if (isFinished()) {
			return;
		}
		switch (renderMode) {
		case 1:
			renderValue(g);
			break;

		case 2:
			renderStyled(g);
			break;
		}
	}

	private void renderStyled(Graphics g) {
		updatePosition();
		// Mode 0 uses the short drawText call. Modes 1 and 2 both anchor at bottom-centre and use
		// the given font size. Any other mode draws nothing.
		switch (mode) {
		case 0:
			Draw.drawText(g, text, position.x, position.y, color);
			break;
		case 1:
			Draw.drawText(g, text, position.x, position.y,
					color, fontSize,
					Graphics.BOTTOM | Graphics.HCENTER);
			break;
		case 2:
			Draw.drawText(g, text, position.x, position.y,
					color, fontSize,
					Graphics.BOTTOM | Graphics.HCENTER);
			break;
		}
	}

	private void updatePosition() {
		WorldState worldState = GameController.getInstance().tileMap.getWorldState();
		position.x = worldState.toScreenX(posX2);
		position.y = worldState.toScreenY(posY2);
	}

	private void renderValue(Graphics g) {
		updatePosition();
		if (digitSprite != null) {
			digitSprite.drawDigits(g, digitFrames, position.x, position.y, 0,
					Graphics.BOTTOM | Graphics.HCENTER);
		} else {
			String text = value > 0 ? "+" + value : "-" + value;
			g.drawString(text, position.x, position.y, Graphics.BOTTOM | Graphics.HCENTER);
		}
	}

	public GameScreen next() {
		return new DamageNumber();
	}

	public void onEnter() {
		setLocked(false);
	}

}
