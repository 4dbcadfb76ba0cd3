/*
 * A pooled popup that draws a number as digit frames from a shared sheet, moving it through four
 * stages that each sit higher above the start point. start picks a frame set by type, converts the
 * value to digits and resets the effect to stage 1. tick advances the stages on a countdown. draw
 * shifts every digit frame by the stage's frame-set entry times 10. setSheet must be called first,
 * which EffectStage.loadResources does.
 */
package game.effect;

import javax.microedition.lcdui.Graphics;

import engine.kit.core.sprite.Sprite;
import engine.kit.core.base.MathUtil;
import game.battle.Actor;
import game.battle.GameScreen;

/**
 * 帧效果
 */
public class FrameEffect extends Actor implements GameScreen {
	private static final byte[] frameSetA = new byte[] {
			0, 2, 0, 2
	};

	private static final byte[] frameSetB = new byte[] {
			1, 3, 1, 3
	};
	private static final byte[] frameSetC = new byte[] {
			1, 3, 1, 3
	};

	private static final byte[][] offsets = new byte[][] {
			{
					0, -3
			}, {
					0, -5
			}, {
					0, -12
			}, {
					0, -25
			}
	};

	private static final byte[] frameDurations = new byte[] {
			0, 0, 0, 3
	};

	private int[] basePalette;
	private int[] palette;
	private byte kind;
	private static Sprite sheet;
	private byte frame;
	private int frameTimer;
	private byte[] frames2;

	private void setFrame(byte frame) {
		this.frame = frame;
		// Durations are indexed by stage minus one. Traced from start, stages 2, 3 and 4 begin on
		// ticks 1, 2 and 3, and the effect locks on tick 6.
		frameTimer = frameDurations[frame - 1];
	}

	public static void setSheet(Sprite sheet) {
		FrameEffect.sheet = sheet;
	}

	/**
	 * 开始播放效果
	 * 
	 * @param value   显示的数值
	 * @param type    效果类型
	 * @param screenX 渲染时x偏移值
	 * @param screenY 渲染时y偏移值
	 */
	public void start(int value, byte type, int screenX, int screenY) {
		kind = type;
		// Types other than 1 to 3 keep whatever frames2 held from the previous use.
		switch (this.kind) {
		case 1:
			frames2 = frameSetA;
			break;
		case 2:
			frames2 = frameSetB;
			break;
		case 3:
			frames2 = frameSetC;
			break;
		}
		basePalette = MathUtil.toDigits(value);
		palette = MathUtil.toDigits(value);
		setPosition(screenX, screenY);
		setFrame((byte) 1);
		this.setLocked(false);
	}

	public void tick() {
		if (isFinished()) {
			return;
		}
		switch (frame) {
		case 1:
			if (frameTimer <= 0) {
				setFrame((byte) 2);
			}
			break;

		case 2:
			if (frameTimer <= 0) {
				setFrame((byte) 3);
			}
			break;

		case 3:
			if (frameTimer <= 0) {
				setFrame((byte) 4);
			}
			break;

		case 4:
			if (frameTimer <= 0) {
				this.setLocked(true);
			}
			break;
		}
		this.frameTimer--;
	}

	public void draw(Graphics g) {
		if (isFinished()) {
			return;
		}
		int index = frame - 1;
		// Each frame-set entry selects a bank of 10 digit frames. In stage 2 of type 1 the shift
		// is 20, so a digit 5 becomes frame 25.
		int shift = frames2[index] * 10;
		for (int i = 0; i < palette.length; i++) {
			palette[i] = basePalette[i] + shift;
		}
		sheet.drawFrames(g, palette,
				posX + offsets[index][0],
				posY + offsets[index][1],
				1,
				Graphics.BOTTOM | Graphics.LEFT);
		switch (kind) {
		// Types 2 and 3 also draw frame 40 or 41, 20 px above the digits.
		case 2:
			sheet.drawFrame(g, 40, 0,
					posX + offsets[index][0],
					posY + offsets[index][1] - 20);
			break;
		case 3:
			sheet.drawFrame(g, 41, 0,
					posX + offsets[index][0],
					posY + offsets[index][1] - 20);
			break;
		}
	}

	public GameScreen next() {
		return new FrameEffect();
	}

	public void onEnter() {

	}
}
