/*
 * Holds the reward panel of a task page: a Vector of item slots with a cursor, plus gold and
 * experience totals. Callers set the items and add the totals, then call buildGlyphs, which turns
 * the totals into digit arrays and resets the cursor to the first slot. moveCursor cycles the
 * cursor with the left and right keys, and getSelectedItem hands the slot under it to the detail
 * view. paint draws the slots, counts and cursor from right to left, then the two totals. The
 * static arrowImage and font sprites are shared by every instance and are assigned in
 * ResultPage.loadResources.
 */
package app.task;

import app.equipment.BagManager;
import app.equipment.ItemSlot;
import app.equipment.MainController;

import engine.kit.core.sprite.DigitSprite;
import engine.kit.core.sprite.Sprite;
import engine.kit.core.display.ScreenMetrics;
import engine.kit.core.base.MathUtil;

import game.GameScreen;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class OptionList {
	private Vector items = new Vector();
	private int selected;
	public int gold;
	public int exp;
	private int[] goldDigits;
	private int[] expDigits;
	
	private Sprite header;
	public static Sprite arrowImage;
	public static DigitSprite font;
	
	public OptionList(Sprite header) {
		this.header = header;
	}
	
	public void setItems(Vector items) {
		this.items = items;
	}
	
	public void addGold(int amount) {
		this.gold += amount;
	}
	
	public void addExp(int value) {
		this.exp += value;
	}
	
	public Vector getItems() {
		return this.items;
	}
	
	public void buildGlyphs() {
		// A zero total becomes null so paint skips that number entirely; totals added after this
		// call are not drawn until it runs again.
		this.goldDigits = (this.gold == 0) ? null : MathUtil.toDigits(this.gold);
		this.expDigits = (this.exp == 0) ? null : MathUtil.toDigits(this.exp);
		this.selected = 0;
	}
	
	/**
	 * The cursor wraps at both ends, e.g. with 3 items pressing left at 0 gives -1, which becomes
	 * 2.
	 */
	public void moveCursor() {
		if (this.items.size() == 0) {
			return;
		}
		if (GameScreen.isLeftKey()) {
			this.selected--;
			if (this.selected < 0) {
				this.selected = this.items.size() - 1;
			}
		} else if (GameScreen.isRightKey()) {
			
			this.selected++;
			
			if (this.selected >= this.items.size()) {
				this.selected = 0;
			}
		}
	}
	
	public game.battle.ItemSlot getSelectedItem() {
		if (this.items.size() == 0) {
			return null;
		}
		return ((ItemSlot) this.items.elementAt(this.selected)).getItem();
	}
	
	public void paint(Graphics g, int x, int y) {
		int i;
		
		if (this.header != null) {
			this.header.paint(g, ScreenMetrics.centerX, y + 18);
		}
		
		ItemSlot slot;
		int ox = 13;
		int ox2 = 21;
		// Starts at the rightmost slot: with 3 items dx is x + 13 + 42 = x + 55, and each step
		// left subtracts 21, so slot 0 lands at x + 13.
		int dx = x + ox + ox2 * (this.items.size() - 1);
		int dy = y + 59;
		
		for (i = this.items.size(); --i >= 0;) {
			slot = (ItemSlot) this.items.elementAt(i);
			slot.setPosition(dx, dy);
			slot.draw(g);
			// Each slot's count is drawn 2 pixels above its position; the cursor goes 12 pixels
			// above it.
			BagManager.iconSheet.paintDigits(g, MathUtil.toDigits(slot.getCount()), dx, dy - 2, 0, 0x21);
			if (this.selected == i) {
				MainController.cursorIcon.nextFrame();
				MainController.cursorIcon.paint(g, dx, dy - 12);
			}
			dx -= 21;
		}
		
		dy = y + 32;
		if (this.goldDigits != null) {
			BagManager.drawDigits(g, this.goldDigits, x + 15, dy);
		}
		if (this.expDigits != null) {
			dx = x + 107;
			// Frame 3 of the arrow sheet and the experience digits share the same anchor point.
			arrowImage.paintFrame(g, 3, 0, dx, dy);
			font.paintDigits(g, this.expDigits, dx, dy, 0, 0x24);
		}
	}
}
