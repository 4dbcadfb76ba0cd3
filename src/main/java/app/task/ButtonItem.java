/*
 * A task-screen entry of kind 2 that draws a frame with its text centred on it and, when
 * activated, closes the task screen and then runs its stored action id.
 */
package app.task;

import engine.kit.core.display.Draw;

import game.GameController;

import javax.microedition.lcdui.Graphics;

class ButtonItem extends TaskItem {
	private int actionId;
	
	ButtonItem(String text, int id) {
		this.text = text;
		this.actionId = id;
		// 按钮类型
		this.kind = 2;
	}
	
	void draw(Graphics g, int x, int y) {
		TaskScreen.drawFrame(g, x, y, 9);
		
		Draw.drawText(g, this.text, x, y - Draw.fontHeight / 2, 0xffffff, 0, 0x11);
	}
	
	/**
	 * The screen is closed before the action runs, so anything the action opens is not closed by
	 * this call.
	 */
	void activate() {
		TaskScreen.getInstance().close();
		GameController.getInstance().runAction(this.actionId);
	}
}
