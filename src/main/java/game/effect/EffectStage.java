/*
 * Singleton that owns the battle's pooled popups, a four-sprite combo counter and a health gauge
 * for a target actor. loadResources must run before use: it hands the frame sheet to FrameEffect
 * and builds the counter sprites. release drops all of these, so the resources must be loaded
 * again before further use. update and render walk the pools and the counter on every frame.
 * start, tickScene and renderScene show the gauge for one actor for a limited time.
 */
package game.effect;

import javax.microedition.lcdui.Graphics;

import engine.kit.core.display.Draw;
import engine.kit.core.display.ScreenMetrics;
import engine.kit.core.sprite.DigitSprite;
import engine.kit.core.sprite.Icon;
import engine.kit.core.sprite.Sprite;
import engine.kit.core.base.MathUtil;
import game.ResourceLoader;
import game.battle.BattleScene;
import game.battle.MovableActor;
import pool.ObjectPool;

/**
 * 特效舞台？
 */
public class EffectStage {
	private static EffectStage instance;
	private ObjectPool textPool = new ObjectPool(new DamageNumber());
	private ObjectPool numberPool = new ObjectPool(new DamageNumber());
	private ObjectPool framePool = new ObjectPool(new FrameEffect());
	private TimedSprite[] sprites;
	private int frameCounter;
	private MovableActor owner;
	private Sprite gauge;
	private Icon icon;
	private DigitSprite digits;

	private int maxValue;
	private int showTimer;
	private int barX;

	private EffectStage() {
	}

	public static EffectStage getInstance() {
		if (instance == null) {
			instance = new EffectStage();
		}
		return instance;
	}

	public void loadResources() {
		int framesBin = 2100001;
		ResourceLoader.load("/r21", framesBin, null, false);
		FrameEffect.setSheet(ResourceLoader.getSprite(framesBin));
		initSprites();
		ResourceLoader.load("/r1", new int[] {
				5003008,
				5010003
		}, null, false);

		gauge = ResourceLoader.getSprite(5010003);
		digits = DigitSprite.create(
				ResourceLoader.getIcon(5004007), 1, 10);
		icon = ResourceLoader.getIcon(5004006);
	}

	public void release() {
		textPool.clear();
		numberPool.clear();
		framePool.clear();
		sprites = null;
		gauge = null;
		owner = null;
		icon = null;
		digits = null;
	}

	public void showNumber(String text, int x, int y, int color, int size, int mode) {
		DamageNumber tile = (DamageNumber) numberPool.obtain();
		tile.show(text, x, y, color, size, mode);
	}

	public void update() {
		textPool.updateAndRecycle();
		numberPool.updateAndRecycle();
		framePool.updateAndRecycle();
		tickFrames();
	}

	public void render(Graphics g) {
		textPool.paint(g);
		numberPool.paint(g);
		framePool.paint(g);
		renderSprites(g);
	}

	/**
	 * @param value  :显示的数值
	 * @param worldX :x 目标坐标x
	 * @param worldY :y 目标坐标y
	 * @param type   :type
	 */
	public void spawnEffect(int value, int worldX, int worldY, byte type) {

		// World coordinates become jittered screen coordinates here, so repeated hits on one spot
		// spread out; FrameEffect then draws in screen space.
		int sx = screenX(worldX);
		int sy = screenY(worldY);
		FrameEffect tile = (FrameEffect) framePool.obtain();
		tile.start(value, type, sx, sy);
	}

	/**
	 * 坐标转换，得到屏幕上的y坐标
	 * 
	 * @param y
	 * @return
	 */
	private int screenY(int y) {
		int screenY = MovableActor.world.getWorldState().toScreenY(y);
		// Shifts the point upward by MathUtil.random(30) pixels.
		screenY += -MathUtil.random(30);
		return screenY;
	}

	/**
	 * 坐标转换，得到屏幕上的x坐标
	 * 
	 * @param x
	 * @return
	 */
	private int screenX(int x) {
		int screenX = MovableActor.world.getWorldState().toScreenX(x);
		// Spreads x around the target by MathUtil.random(30) - 15.
		screenX += MathUtil.random(30) - 15;
		return screenX;
	}

	private void initSprites() {
		ResourceLoader.load("/r21",
				new int[] { 2100001, 2100002 },
				null, false);
		sprites = new TimedSprite[4];
		for (int i = 0; i < sprites.length; i++) {
			sprites[i] = new TimedSprite(2100002);
			sprites[i].setVisible(false);
		}
		// The last slot shows frame index 10 (sprite frames 20 and 21) at x 88 and 10 px lower.
		// The three digit slots sit at x 10, 25 and 40.
		sprites[3].setFrameIndex(10);
		final int y = 130;
		int x = 10;
		sprites[0].setPosition(x, y);
		x += 15;
		sprites[1].setPosition(x, y);
		x += 15;
		sprites[2].setPosition(x, y);
		x += 48;
		sprites[3].setPosition(x, y + 10);
	}

	public void setNumber(int number) {
		int count = sprites.length;
		for (int i = 0; i < count; i++) {
			sprites[i].setVisible(false);
		}
		if (number == 0) {
			return;
		}
		// Capping at 999 keeps at most three digits, so pos below never drops under 0.
		if (number >= 999) {
			number = 999;
		}
		frameCounter = 0;
		int[] digits = MathUtil.toDigits(number);
		// Digits are right-aligned in the slots before the last one. For two digits pos starts at
		// 1, so sprites[1] gets digits[1] and sprites[2] gets digits[0].
		int pos = count - digits.length - 1;
		int i = digits.length;
		while (--i >= 0) {
			sprites[pos].setVisible(true);
			sprites[pos].setFrameIndex(digits[i]);
			pos++;
		}
		sprites[count - 1].setVisible(true);
		for (int j = 0; j < count; j++) {
			sprites[j].showFrame();
		}
	}

	private void tickFrames() {
		if (sprites == null) {
			return;
		}
		frameCounter++;
		// If setNumber is not called again for 25 ticks, the current BattleScene's combo is reset
		// to 0.
		if (frameCounter > 24) {
			frameCounter = 0;
			BattleScene.current().setCombo(0);
		}
		for (int i = 0; i < sprites.length; i++) {
			sprites[i].tick();
		}
	}

	private void renderSprites(Graphics g) {
		if (sprites == null) {
			return;
		}
		for (int i = sprites.length; --i >= 0;) {
			sprites[i].draw(g);
		}
	}

	public void start(MovableActor owner) {
		barX = ScreenMetrics.screenWidth - 70;
		this.owner = owner;
		// The value from getFlags() is the frame index drawn later as the gauge background. The
		// gauge stays for 50 ticks unless its owner finishes first.
		maxValue = owner.getFlags();
		gauge.setPosition(barX, 20);
		showTimer = 50;
	}

	public void tickScene() {
		if (showTimer > 0) {
			showTimer--;
			if (showTimer == 0) {
				owner = null;
			}
		}
		if (owner != null && owner.isFinished()) {
			owner = null;
		}
	}

	public void renderScene(Graphics g) {
		if (owner != null) {
			gauge.drawFrame(g, maxValue, 0, barX, 20);
			Draw.saveClip(g);
			// The fill is clipped to 61 px scaled by health: 30 of 60 health gives w = 30,
			// starting at barX + 3. Multiplying before dividing keeps integer precision.
			int w = 61 * owner.getHealth() / owner.getMaxHealth();
			Draw.clipTo(g, barX + 3, 0, w, ScreenMetrics.screenHeight);
			gauge.drawFrame(g, 56, 0, barX, 20);

			Draw.restoreClip(g);
			Draw.drawIcon(g, icon,
					barX - 16, 20,
					Graphics.BOTTOM | Graphics.RIGHT);

			// Draws the owner's spawnInfo.depth as digits just left of the bar, beside the icon.
			int[] digits = MathUtil.toDigits(owner.spawnInfo.depth);
			this.digits.drawDigits(g, digits,
					barX - 18, 20, 0,
					Graphics.BOTTOM | Graphics.LEFT);
		}
	}
}
