/*
 * Draws and drives the status display in one of two modes fixed at construction. In battle, update
 * reads five slot keys, or touches on the frame layer's areas, and runs three skill uses and two
 * potion cards. It can also drink automatically at or below half HP or SP, and counts down a
 * cooldown that all potions share. In battle, paint draws the level, the HP, SP and experience
 * bars (each clipped to its ratio), then the slot icons and key hints. Outside battle only the
 * minimap panel is updated and drawn, next to the shared hud. loadResources must run before update
 * or paint, because both use the sprites and panel it creates.
 */
package game;

import app.equipment.BagManager;
import app.equipment.ItemSlot;

import engine.kit.core.base.MathUtil;
import engine.kit.core.base.ResourceEntry;
import engine.kit.core.base.ResourceFile;
import engine.kit.core.geom.ActionScript;
import engine.kit.core.input.BattleConstants;
import engine.kit.core.display.Draw;
import engine.kit.core.display.ScreenMetrics;
import engine.kit.core.display.StatusChecker;
import engine.kit.core.sprite.DigitSprite;
import engine.kit.core.sprite.Icon;
import engine.kit.core.sprite.Sprite;
import engine.kit.core.sprite.SpriteData;

import game.battle.BattleScene;
import game.battle2.BattleHud;
import game.ui.Panel;

import settings.DisplaySettings;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class BattleScreen {
	private Icon panelBackground;
	private Sprite barSprite;
	private Sprite expSprite;
	private DigitSprite levelDigits;
	private ActionScript hpBarClip;
	private ActionScript mpBarClip;
	private ActionScript expBarClip;
	private Sprite frameLayer;
	private Sprite keyFrame;
	private ItemSlot primaryCard;
	private ItemSlot secondaryCard;
	private boolean inBattle;
	private final int maxSlots = 5;
	private final int slotCount = 5;
	/**
	 * Ticks before another potion may be taken, so a held key or the auto-use drinks one at a
	 * time.
	 */
	private int cardWait;

	/**
	 * Pixel offsets of the five slots from the anchor (centerX, bottomY), 23 px apart. Entries 0-2
	 * are the skills, 3 is the primary card and 4 the secondary card, in the same order as the
	 * keys checked in update.
	 */
	private final int slotOffsets[][] = { { -36, -4 }, { -13, -4 }, { 10, -4 }, { 33, -4 }, { 56, -4 } };
	/**
	 * Picks which entries of BattleScene.units are drawn in the three skill slots.
	 */
	private final int slotIndices[] = { 0, 1, 2 };
	private Panel minimap;

	/**
	 * Cards are looked up at once, so the card slots hold bag items before the first update.
	 */
	public BattleScreen(boolean inBattle) {
		this.inBattle = inBattle;
		fetchCards();
	}

	public void loadResources() {
		ResourceFile resourceSet = new ResourceFile("/r12");
		// The entries are read by position in the requested name order, so each image pairs with
		// its sprite data at 2/3, 4/5, 6/7 and 8/9.
		ResourceEntry images[] = resourceSet.loadAll(new String[] { "lv.png", "lvNums.png", "hsp.png", "hsp.sprite",
				"skillBg.png", "skillBg.sprite", "skillKey.png", "skillKey.sprite", "exp.png", "exp.sprite" });
		panelBackground = images[0].toIcon();
		levelDigits = DigitSprite.create(images[1].toIcon(), 1, 10);
		barSprite = new Sprite(images[2].toIcon(), new SpriteData(images[3]));
		barSprite.setPosition(5, 5);
		// The rectangles of the bar sprite's first two parts give the full HP and MP bar extents;
		// paint narrows their width by the current ratio.
		hpBarClip = barSprite.getRect(0, 0);
		mpBarClip = barSprite.getRect(0, 1);
		frameLayer = new Sprite(images[4].toIcon(), new SpriteData(images[5]));
		frameLayer.setPosition(ScreenMetrics.centerX, ScreenMetrics.bottomY);
		keyFrame = new Sprite(images[6].toIcon(), new SpriteData(images[7]));
		expSprite = new Sprite(images[8].toIcon(), new SpriteData(images[9]));
		minimap = new Panel(ResourceLoader.getSprite(5010006), 0, 0, false);
		minimap.setStyle(BattleConstants.panelStyle);
		minimap.setPosition(ScreenMetrics.rightX - 5, 22);
	}

	/**
	 * Drops the card if the bag no longer holds it, and fetches again when it was dropped or
	 * emptied, so the slot moves to the first remaining item of that type. If none is found, an
	 * emptied card stays in place, because fetchCards assigns only on a match.
	 */
	private void refreshSecondaryCard() {
		if (secondaryCard != null) {
			if (!BagManager.getInstance().contains(secondaryCard)) {
				secondaryCard = null;
				fetchCards();
			} else if (secondaryCard.isEmpty()) {
				fetchCards();
			}
		}
	}

	/**
	 * Same rule as refreshSecondaryCard, applied to the primary slot.
	 */
	private void refreshPrimaryCard() {
		if (primaryCard != null) {
			if (!BagManager.getInstance().contains(primaryCard)) {
				primaryCard = null;
				fetchCards();
			} else if (primaryCard.isEmpty()) {
				fetchCards();
			}
		}
	}

	/**
	 * Takes the first bag entry of each of the two item types. A type with no entries leaves its
	 * slot as it was, which may be null.
	 */
	private void fetchCards() {
		Vector primary = BagManager.getInstance().findByType(0x1b59);
		if (primary.size() > 0) {
			primaryCard = (ItemSlot) primary.elementAt(0);
		}
		Vector secondary = BagManager.getInstance().findByType(0x1b5a);
		if (secondary.size() > 0) {
			secondaryCard = (ItemSlot) secondary.elementAt(0);
		}
	}

	public void update() {
		if (inBattle) {
			BattleScene battle = BattleScene.getInstance();
			// The else-if chain takes at most one slot action per tick; when several are held, the
			// lowest slot wins.
			if (StatusChecker.keys.isPressed(BattleConstants.keySlot1) || isSlotPressed(0)) {
				battle.useSkill((byte) 1);
			} else if (StatusChecker.keys.isPressed(BattleConstants.keySlot2) || isSlotPressed(1)) {
				battle.useSkill((byte) 2);
			} else if (StatusChecker.keys.isPressed(BattleConstants.keySlot3) || isSlotPressed(2)) {
				battle.useSkill((byte) 3);
			} else if (StatusChecker.keys.isPressed(BattleConstants.keySlot4) || isSlotPressed(3)) {
				useCard(primaryCard);
				refreshPrimaryCard();
			} else if (StatusChecker.keys.isPressed(BattleConstants.keySlot5) || isSlotPressed(4)) {
				useCard(secondaryCard);
				refreshSecondaryCard();
			}
			// Automatic use at half health or mana
			if (battle.isAutoUse()) {
				// Integer percentage: 49 of 100 HP gives 49, and 101 of 200 gives 50, so both
				// trigger. Because useCard sets cardWait, an HP potion taken here, or a card
				// pressed earlier in this tick, blocks the SP potion until the wait runs out.
				int hpPct = battle.hpBuffer.getCurrent() * 100 / battle.hpBuffer.getMax();
				if (hpPct <= 50) {
					useCard(primaryCard);
					refreshPrimaryCard();
				}
				int mpPct = battle.spBuffer.getCurrent() * 100 / battle.spBuffer.getMax();
				if (mpPct <= 50) {
					useCard(secondaryCard);
					refreshSecondaryCard();
				}
			}
			// The decrement comes after every use, so a wait of 10 set in one tick lets the next
			// potion through exactly ten ticks later.
			if (cardWait > 0) {
				cardWait--;
			}
		} else {
			minimap.update();
			if (minimap.isTriggered()) {
				// Triggering the minimap hands control to active state 2 of the controller.
				GameController.getInstance().setActiveState((byte) 2);
			}
		}
	}

	public void paint(Graphics g) {
		if (!inBattle) {
			if (DisplaySettings.getInstance().isEnabled()) {
				minimap.paint(g);
			}
			BattleHud.paint(g);
			return;
		}
		int levelX = 78;
		int levelY = 32;
		// Anchor 36 is BOTTOM | LEFT in MIDP Graphics; the level digits follow right after the
		// background icon.
		Draw.drawIcon(g, panelBackground, levelX, levelY, 36);
		levelDigits.drawDigits(g, MathUtil.toDigits(BattleScene.getInstance().spawnInfo.depth),
				levelX + panelBackground.getWidth(), levelY, 0, 36);
		barSprite.drawFrame(g, 0, 0, 5, 5);
		Draw.saveClip(g);
		// The filled frame is drawn through a clip whose width is current/max of the full bar: 30
		// of 120 HP on a 60 px bar shows 15 px. saveClip and restoreClip keep the narrowed clip
		// from cutting later drawing.
		g.setClip(hpBarClip.x, hpBarClip.y,
				BattleScene.getInstance().hpBuffer.getCurrent() * hpBarClip.width / BattleScene.getInstance().hpBuffer.getMax(),
				hpBarClip.height);
		barSprite.drawFrame(g, 1, 0, 5, 5);
		Draw.restoreClip(g);
		Draw.saveClip(g);
		g.setClip(mpBarClip.x, mpBarClip.y,
				BattleScene.getInstance().spBuffer.getCurrent() * mpBarClip.width / BattleScene.getInstance().spBuffer.getMax(),
				mpBarClip.height);
		// Frame 1 is drawn again; only the MP clip decides which part of it shows.
		barSprite.drawFrame(g, 1, 0, 5, 5);
		Draw.restoreClip(g);
		int expX = 64;
		int expY = 74;
		// The position is set before getRect, in the same order as the HP and MP rectangles were
		// taken after setPosition(5, 5).
		expSprite.setPosition(expX, expY);
		expBarClip = expSprite.getRect(0, 0);
		expSprite.drawFrame(g, 0, 0, expX, expY);
		Draw.saveClip(g);
		g.setClip(expBarClip.x, expBarClip.y,
				BattleScene.getInstance().progression.getExp() * expBarClip.width / BattleScene.getInstance().progression.getExpNeeded(),
				expBarClip.height);
		expSprite.drawFrame(g, 1, 0, expX, expY);
		Draw.restoreClip(g);
		BattleHud.paint(g);
		frameLayer.paint(g);
		// Each icon sits 9 px left of and 1 px below its slot's key-frame position.
		for (int i = 0; i < 3; i++) {
			BattleScene.units[slotIndices[i]].render(g, ScreenMetrics.centerX + slotOffsets[i][0] - 9,
					ScreenMetrics.bottomY + slotOffsets[i][1] + 1, true, false);
		}
		if (primaryCard != null) {
			primaryCard.drawAt(g, ScreenMetrics.centerX + slotOffsets[3][0] - 9,
					ScreenMetrics.bottomY + slotOffsets[3][1] + 1);
		}
		if (secondaryCard != null) {
			secondaryCard.drawAt(g, ScreenMetrics.centerX + slotOffsets[4][0] - 9,
					ScreenMetrics.bottomY + slotOffsets[4][1] + 1);
		}
		// Key hints appear when GameInfo.showKeyHints forces them or the device has no touch
		// screen.
		if (GameInfo.showKeyHints || !ScreenMetrics.touchScreen) {
			for (int i = 0; i < slotOffsets.length; i++) {
				keyFrame.drawFrame(g, i, 0, ScreenMetrics.centerX + slotOffsets[i][0],
						ScreenMetrics.bottomY + slotOffsets[i][1]);
			}
		}
	}

	/**
	 * Takes one potion of the card, as the bag does: a heal at full HP or a draught at full SP is
	 * refused, and so is any potion once the player has fallen.
	 */
	private void useCard(ItemSlot card) {
		// A missing or emptied card, or a wait still running from the previous potion, makes this
		// a no-op.
		if (card == null || card.isEmpty() || cardWait > 0) {
			return;
		}
		game.battle.ItemSlot potion = card.getItem();
		BattleScene battle = BattleScene.getInstance();
		// The checks come before reduceCount, so a refused potion is not used up.
		if (!battle.isAlive() || (potion.template.kind == 3 && battle.hpBuffer.isReady())
				|| (potion.template.kind == 5 && battle.spBuffer.isReady())) {
			return;
		}
		card.reduceCount(1);
		potion.applyEffect();
		cardWait = 10;
	}

	public boolean isSlotPressed(int index) {
		// Touch test on the frame layer area with the same index as slotOffsets.
		return GameScreen.hitTest(frameLayer.getArea(index), 0);
	}
}
