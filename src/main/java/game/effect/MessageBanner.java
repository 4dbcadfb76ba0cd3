/*
 * Shows queued messages one at a time as a strip that scrolls from right to left. update moves the
 * current message 3 px per call, starting at the screen's right edge. When the message has fully
 * left the screen, update lays out the next one in the queue. render draws a full-width panel with
 * the text at the current offset.
 */
package game.effect;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import engine.kit.core.display.Draw;
import engine.kit.core.display.ScreenMetrics;
import engine.kit.core.text.ProgressBar;
import engine.kit.core.text.TextLayout;
import game.ui.TextRenderer;

public class MessageBanner {

	private ProgressBar indicator;
	private Vector queue;
	private TextLayout current;
	private int timer;

	public MessageBanner() {
		indicator = new ProgressBar();
		queue = new Vector();
	}

	public void enqueue(String msg) {
		queue.addElement(msg);
	}

	public void showMessage(String msg) { enqueue(msg); }

	public void update() {
		if (current != null) {
			timer = timer - 3;
			if (timer < -current.getLineWidth(0)) {
				current = null;
			}
		}
		if (current == null && queue.size() > 0) {
			current = TextRenderer.instance.layoutText((String) queue.elementAt(0), 2147483647);
			timer = ScreenMetrics.screenWidth;

			indicator.setColor(16770462);
			indicator.setText(current);
			queue.removeElementAt(0);
		}
	}

	public void render(Graphics g, int y) {
		if (current != null) {
			TextRenderer.drawPanel(g,
					0, y,
					ScreenMetrics.screenWidth, Draw.fontHeight + 2,
					0, 60,
					true);
			indicator.drawBar(g, timer, y + 1, 20, null);
		}
	}

}
