package game.effect;

import javax.microedition.lcdui.Graphics;

import engine.kit.core.display.Draw;
import engine.kit.core.display.ScreenMetrics;
import engine.kit.core.geom.ActionScript;
import engine.kit.core.text.TextLayout;
import game.GameScreen;
import game.ResourceLoader;
import game.ui.TextRenderer;
import game.battle2.Panel;

/**
 * 文本动画
 */
public class TextPopup {
	public static int width = 176;

	private TextLayout layout;
	private Panel panel;
	private TextLayout currentFrame;
	private ActionScript position;

	private int lineIndex;
	/**
	 * 状态 1->2->3
	 */
	private byte state;
	private boolean active;
	private int waitTimer;

	public TextPopup() {
		position = new ActionScript();
		// width is static, so each new popup sets it to the screen width minus 20 for all
		// instances.
		width = ScreenMetrics.screenWidth - 20;
		panel = Panel.create(
				ResourceLoader.getSprite(100004),
				20, 0, 3, 3, 3, 3);
	}

	private void setState(byte state) {
		this.state = state;
		switch (this.state) {
		case 1:
			panel.setSize(getLineWidth(), 6);
			break;
		case 2:
			waitTimer = 40;
			panel.setSize(getLineWidth(), 30);
			break;
		}
	}

	/**
	 * 显示文本
	 * 
	 * @param text
	 */
	public void show(String text) {
		layout = TextRenderer.instance.layoutText(text, width);
		lineIndex = 0;
		active = true;
		beginLine();
	}

	public void showLines(String[] lines) {
		show(TextRenderer.joinLines(lines));
	}

	private void beginLine() {
		this.position.setBounds(
				ScreenMetrics.screenCenterX - layout.getLineWidth(lineIndex),
				ScreenMetrics.screenCenterY,
				layout.getLineWidth(lineIndex), 30);
		currentFrame = TextRenderer.layoutInRect(layout.getLine(lineIndex),
				position, false);
		setState((byte) 1);
	}

	public void update() {
		if (!active) {
			return;
		}
		switch (state) {
		case 1:
			// From 6 the height goes 11, 16, 21, 26, 31, so opening takes five updates. The panel
			// then snaps to 30 and holds for 40 updates.
			panel.setSize(panel.getWidth(), panel.getHeight() + 5);
			if (panel.getHeight() >= 30) {
				panel.setSize(getLineWidth(), 30);
				setState((byte) 2);
			}
			break;
		case 2:
			waitTimer--;
			if (waitTimer <= 0) {
				setState((byte) 3);
			}
			break;
		case 3:
			panel.setSize(panel.getWidth(), panel.getHeight() - 5);
			// Closing also takes five updates, from 25 down to 5. The next line's state 1 then
			// resets the height to 6.
			if (panel.getHeight() <= 6) {
				panel.setSize(panel.getWidth(), 30);
				lineIndex++;
				if (lineIndex >= layout.lineCount()) {
					active = false;
				} else {
					beginLine();
				}
			}
			break;
		}
		if (GameScreen.isLeftDown()
				|| GameScreen.isRightDown()) {
			active = false;
		}
	}

	public boolean isActive() {
		return active;
	}

	private int getLineWidth() {
		return layout.getLineWidth(lineIndex) + 20;
	}

	public void render(Graphics g, int y) {
		if (!active) {
			return;
		}
		// Heights of 7 or less are not drawn, so the panel is hidden at its thinnest.
		if (panel.getHeight() <= 7) {
			return;
		}
		panel.setPosition(
				ScreenMetrics.screenCenterX - panel.getWidth() / 2,
				y - panel.getHeight() / 2);
		panel.draw(g, 0, 60);
		if (state == 2) {
			TextRenderer.drawLayout(g, currentFrame,
					ScreenMetrics.screenCenterX - layout.getLineWidth(lineIndex) / 2,
					y - Draw.fontHeight / 2);
		}
	}

}
