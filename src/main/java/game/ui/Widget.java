package game.ui;

import engine.kit.core.geom.ActionScript;
import engine.kit.core.sprite.Sprite;

import javax.microedition.lcdui.Graphics;

/**
 * A sprite shown as one picture of a page (a heading, a label, a value): setFrame picks the
 * picture (animation), update steps it, draw shows it at the widget position.
 */
public class Widget {
    private final Sprite sprite;

    public Widget(Sprite sprite) {
        this.sprite = sprite;
    }

    public void setPosition(int x, int y) {
        sprite.setPosition(x, y);
    }

    public void setFrame(int frame) {
        sprite.setAnimation(frame);
    }

    public void update() {
        sprite.nextFrame();
    }

    public void draw(Graphics g) {
        sprite.draw(g);
    }

    /** Bounds of the picture shown, at the widget position. */
    public ActionScript getBounds() {
        return sprite.getBounds(sprite.getAnimation());
    }
}
