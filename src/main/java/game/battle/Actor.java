/*
 * Keeps a battle actor's position as two shorts and mirrors every coordinate change onto an
 * optional sprite view built from frames. attachView creates the view, detachView drops it, and
 * draw paints only while one is attached. Subclasses supply the per-frame tick.
 */
package game.battle;

import javax.microedition.lcdui.Graphics;

public abstract class Actor {
    public MapKey frames = new MapKey();
    protected short posX;
    protected short posY;
    public engine.kit.core.sprite.Sprite view;
    private boolean locked;

    public final void setPosition(int x, int y) {
        setX(x);
        setY(y);
    }

    public void setX(int x) {
        // Narrowed to short, so values outside -32768..32767 wrap in the stored field while the
        // view still gets the full int.
        this.posX = (short) x;
        if (view != null) {
            view.setX(x);
        }
    }

    public void setY(int y) {
        this.posY = (short) y;
        if (view != null) {
            view.setY(y);
        }
    }

    public final int getX() {
        return this.posX;
    }

    public final int getY() {
        return this.posY;
    }

    public final boolean isFinished() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public abstract void tick();

    public void draw(Graphics g) {
        if (view == null) {
            return;
        }
        view.paint(g, posX, posY);
    }

    public final void attachView() {
        this.view = frames.buildSprite();
    }

    public void detachView() {
        this.view = null;
    }
}
