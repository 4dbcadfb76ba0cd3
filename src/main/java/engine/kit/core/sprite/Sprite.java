package engine.kit.core.sprite;

import javax.microedition.lcdui.Graphics;

import engine.kit.core.geom.ActionScript;

/**
 * An animated image: an Icon cut up by a SpriteData, with its own position, the current
 * animation and the step within it.
 * <p>
 * Each nextFrame moves one step. Stepping past the last step starts the animation over, so idle
 * and cursor animations run on by themselves; isDone is true while the last step is the current
 * one, which callers check once per tick (Effect counts runs this way, MovableActor restarts on
 * it). setAnimation always starts the animation from its first step.
 * <p>
 * An "image a" in drawFrame, getBounds and getRect(a, box) is the first step of animation a when
 * the step is not given. The rectangle getters return fresh copies in the coordinates the sprite
 * is drawn in: offset by its position and, under transform 2, mirrored about it.
 */
public class Sprite {
    public SpriteData sheet;
    private Icon icon;
    private int x;
    private int y;
    private int animation;
    private int step;
    private int tick;
    private int transform;
    private boolean visible = true;

    public Sprite(Icon icon, SpriteData sheet) {
        this.icon = icon;
        this.sheet = sheet;
    }

    public boolean isLoaded() {
        return icon != null && sheet != null;
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    /** 0 draws as is, 2 mirrors (TRANS_MIRROR). */
    public void setTransform(int transform) {
        this.transform = transform;
    }

    public int getTransform() {
        return transform;
    }

    /** A hidden sprite draws nothing. */
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /** Selects animation a and starts it from its first step. */
    public void setAnimation(int a) {
        animation = a;
        restart();
    }

    public void setFrame(int a) { setAnimation(a); }

    public void setSequence(int a) { setAnimation(a); }

    public int getAnimation() {
        return animation;
    }

    public int getAnimationIndex() { return getAnimation(); }

    /** Replays the current animation from its first step. */
    public void restart() {
        step = 0;
        tick = 0;
    }

    public void rewind() { restart(); }

    /** One tick: the next step, or the first one again after the last. */
    public void nextFrame() {
        tick++;
        step++;
        if (step >= sheet.getStepCount(animation)) {
            step = 0;
        }
    }

    public void animate() { nextFrame(); }

    public void update() { nextFrame(); }

    public void tick() { nextFrame(); }

    public void advance() { nextFrame(); }

    /** The last step of the current animation is the one shown. */
    public boolean isDone() {
        return step == sheet.getStepCount(animation) - 1;
    }

    public boolean isAnimDone() { return isDone(); }

    public boolean isAnimationDone() { return isDone(); }

    public boolean isFinished() { return isDone(); }

    /** The frame shown now (an index into the SpriteData frames). */
    public int getFrame() {
        return sheet.getFrameAt(animation, step);
    }

    /** The step within the current animation. */
    public int getFrameIndex() {
        return step;
    }

    /** Ticks since the animation was set or restarted; unlike the step it keeps counting. */
    public int getTick() {
        return tick;
    }

    /** The current frame at (x, y). */
    public void draw(Graphics g, int x, int y) {
        if (visible) {
            sheet.drawFrame(g, icon, getFrame(), x, y, transform);
        }
    }

    public void paint(Graphics g, int x, int y) { draw(g, x, y); }

    public void drawAt(Graphics g, int x, int y) { draw(g, x, y); }

    public void paintAt(Graphics g, int x, int y) { draw(g, x, y); }

    /** The current frame at the sprite position. */
    public void draw(Graphics g) {
        draw(g, x, y);
    }

    public void paint(Graphics g) { draw(g); }

    /** Step {@code step} of animation a at (x, y), whatever animation is running. */
    public void drawFrame(Graphics g, int a, int step, int x, int y) {
        if (visible) {
            sheet.drawFrame(g, icon, sheet.getFrameAt(a, step), x, y, transform);
        }
    }

    public void paintFrame(Graphics g, int a, int step, int x, int y) { drawFrame(g, a, step, x, y); }

    public void drawAt(Graphics g, int a, int step, int x, int y) { drawFrame(g, a, step, x, y); }

    public void draw(Graphics g, int a, int step, int x, int y) { drawFrame(g, a, step, x, y); }

    /**
     * A row of glyph images (image n = animation n), laid out without their offsets and placed
     * by anchor like a string. Element 0 is drawn rightmost.
     */
    public void drawFrames(Graphics g, int[] glyphs, int x, int y, int spacing, int anchor) {
        if (!visible) {
            return;
        }
        int width = spacing * (glyphs.length - 1);
        for (int i = 0; i < glyphs.length; i++) {
            width += sheet.getFrameWidth(sheet.getFrameAt(glyphs[i], 0));
        }
        int left = DigitSprite.anchorX(x, width, anchor);
        for (int i = glyphs.length - 1; i >= 0; i--) {
            int frame = sheet.getFrameAt(glyphs[i], 0);
            sheet.drawRegion(g, icon, frame, left,
                    DigitSprite.anchorY(y, sheet.getFrameHeight(frame), anchor));
            left += sheet.getFrameWidth(frame) + spacing;
        }
    }

    /** Box {@code box} of the current frame, or null when the frame has none. */
    public ActionScript getBox(int box) {
        return place(sheet.getFrameRect(getFrame(), box));
    }

    public ActionScript getRect(int box) { return getBox(box); }

    public ActionScript getFrameBounds(int box) { return getBox(box); }

    public ActionScript getArea(int box) { return getBox(box); }

    public ActionScript getArea() { return getBox(0); }

    /** Box {@code box} of image a, or null when it has none. */
    public ActionScript getRect(int a, int box) {
        return place(sheet.getFrameRect(sheet.getFrameAt(a, 0), box));
    }

    /** The drawn bounds of image a. */
    public ActionScript getBounds(int a) {
        return place(sheet.getDrawnBounds(sheet.getFrameAt(a, 0)));
    }

    private ActionScript place(ActionScript r) {
        if (r != null) {
            r.x = transform == 2 ? x - r.x - r.width : x + r.x;
            r.y += y;
        }
        return r;
    }
}
