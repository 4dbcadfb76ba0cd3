/*
 * Recycles game objects: obtain takes one from the free list or, if that is empty, from the
 * factory, calls onEnter and marks it active. Each update ticks every active object and moves
 * finished ones to the free list for reuse; paint draws the active ones in order, and clear drops
 * both lists.
 */
package pool;

import game.battle.GameScreen;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class ObjectPool {
	private static ObjectPool instance;
	private Vector activeList;
	private GameScreen factory;
	private Vector freeList;
	
	public ObjectPool(GameScreen factory) {
		this.factory = factory;
		this.freeList = new Vector();
		this.activeList = new Vector();
	}

	/**
	 * The controller's shared pool, updated and painted in its state 35 and cleared with every
	 * map. It is made without a factory, so obtain cannot be used on it.
	 */
	public static ObjectPool getInstance() {
		if (instance == null) {
			instance = new ObjectPool(null);
		}
		return instance;
	}

	public GameScreen obtain() {
		GameScreen obj;
		if (this.freeList.size() > 0) {
			// Reuses the most recently freed object, so removing it from the end of the Vector
			// shifts nothing.
			obj = (GameScreen) this.freeList.lastElement();
			this.freeList.removeElementAt(this.freeList.size() - 1);
		}
		else {
			obj = this.factory.next();
		}
		obj.onEnter();
		this.activeList.addElement(obj);
		return obj;
	}
	
	public void updateAndRecycle() {
		// Walks backwards so removing element i does not skip the one after it.
		for (int i = this.activeList.size() - 1; i >= 0; --i) {
			GameScreen obj = (GameScreen) this.activeList.elementAt(i);
			obj.tick();
			if (obj.isFinished()) {
				this.activeList.removeElementAt(i);
				this.freeList.addElement(obj);
			}
		}
	}
	
	public void update() { updateAndRecycle(); }

	public void paint(Graphics g) {
		int count = this.activeList.size();
		
		for (int i = 0; i < count; ++i) {
			GameScreen obj = (GameScreen) this.activeList.elementAt(i);
			obj.draw(g);
		}
	}
	
	public void clear() {
		this.activeList.removeAllElements();
		this.freeList.removeAllElements();
	}
}
