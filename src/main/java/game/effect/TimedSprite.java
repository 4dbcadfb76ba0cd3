/*
 * A sprite actor whose frame index n maps to the frame pair 2n and 2n+1; EffectStage uses it for
 * the counter digits. showFrame applies action 2, which shows the second frame of the pair. tick
 * then calls advanceIfReady with action 1, whose applyState shows the first frame. Hidden sprites
 * neither tick nor draw.
 */
package game.effect;

import javax.microedition.lcdui.Graphics;

import game.ResourceLoader;
import game.battle.MovableActor;

/**
 * 定时渲染 sprite
 */
public class TimedSprite extends MovableActor {
	private int baseFrame, altFrame;

	public TimedSprite(int spriteId) {
		view = ResourceLoader.getSprite(spriteId);
	}

	private static final int toFrameIndex(int index) {
		return index * 2;
	}

	public void setFrameIndex(int index) {
		baseFrame = toFrameIndex(index);
		altFrame = baseFrame + 1;
	}

	public void showFrame() {
		applyActionAndFacing((byte) 2, (byte) 3);
	}

	public void tick() {
		if (!this.isVisible()) {
			return;
		}
		switch (getAction()) {
		case 2:
			advanceIfReady((byte) 1);
			break;
		}
		advanceFrame();
	}

	protected void applyState(byte action, byte facing) {
		switch (action) {
		case 1:
			view.setFrame(baseFrame);
			break;
		case 2:
			view.setFrame(altFrame);
			break;
		}
	}

	public void draw(Graphics g) {
		if (isVisible()) {
			view.drawAt(g, getX(), getY());
		}
	}
}
