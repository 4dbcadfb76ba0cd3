/*
 * Builds a list of ambient scene effects from a data stream and drives them as a group. load reads
 * a short count, then that many UTF names, and turns each name into an effect by its lowercase
 * suffix. initAll must run before tick and render, because an effect such as GlowEffect gets its
 * sprite only in onEnter.
 */
package game.effect;

import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import game.battle.GameScreen;

public class EffectList {
	
	private Vector effects;

	public EffectList() {
		effects = new Vector();
	}

	public void load(DataInputStream stream) throws Exception {
		short effCount = stream.readShort();
		for (int i = 0; i < effCount; i++) {
			String name = stream.readUTF();
			GameScreen effect = createEffect(name);
			// Unmatched names give null, and those are skipped here.
			if (effect != null)
				effects.addElement(effect);
		}
	}

	private static GameScreen createEffect(String name) {
		GameScreen effect = null;
		String name2 = name.toLowerCase();
		if (name2.endsWith("yun")) {
			effect = new CloudEffect();
		} else if (name2.endsWith("yu")) {
			// no effect is created for this suffix
		} else if (name2.endsWith("guang")) {
			effect = new GlowEffect(909002);
		}
		return effect;
	}

	public void initAll() {
		for (int i = 0; i < effects.size(); i++) {
			((GameScreen) effects.elementAt(i)).onEnter();
		}
	}

	public void tick() {
		for (int i = 0; i < effects.size(); i++) {
			((GameScreen) effects.elementAt(i)).tick();
		}
	}

	public void render(Graphics g) {
		for (int i = 0; i < effects.size(); i++) {
			((GameScreen) effects.elementAt(i)).draw(g);
		}
	}
}
