/*
 * Picks a quantity as a multiple of a step: index runs from 1 to max and wraps at both ends on the
 * right and left keys. value is always step*index, recomputed after every change. createBounded
 * derives max from a total range and returns null when not even one step fits. create takes max
 * directly. draw paints the icon with the index above and the value below.
 */
package app.equipment;

import game.GameScreen;
import game.ResourceLoader;
import engine.kit.core.sprite.DigitSprite;
import engine.kit.core.sprite.Sprite;
import engine.kit.core.base.MathUtil;

import javax.microedition.lcdui.Graphics;

class Spinner {
    private int step;
    private int value;
    private int max;
    private int index;
    private DigitSprite upperDigits;
    private DigitSprite lowerDigits;
    private Sprite icon;

    private Spinner() {
        this.icon = ResourceLoader.loadSprite(5004021);
        this.lowerDigits = DigitSprite.create(ResourceLoader.loadImage(310013), 1, 10);
        this.upperDigits = DigitSprite.create(ResourceLoader.loadImage(310008), 1, 12);
        // Starting at 1 means the first value shown is one step.
        this.index = 1;
    }

    /**
     * Example: totalRange 25 and step 10 give max 2, so the values are 10 and 20. A totalRange of
     * 5 gives max 0, and null is returned.
     */
    static Spinner createBounded(int totalRange, int stepSize) {
        Spinner spinner = new Spinner();
        spinner.step = stepSize;
        spinner.max = totalRange / stepSize;
        if (spinner.max < 1) {
            return null;
        }
        spinner.recalculate();
        return spinner;
    }

    static Spinner create(int upperLimit, int stepSize) {
        Spinner spinner = new Spinner();
        spinner.step = stepSize;
        spinner.max = upperLimit;
        spinner.recalculate();
        return spinner;
    }

    /**
     * Right on max wraps to 1, and left on 1 wraps to max; other keys change nothing.
     */
    void handleInput() {
        if (GameScreen.isRightKey()) {
            ++this.index;
            if (this.index > this.max) {
                this.index = 1;
            }
            this.recalculate();
        } else if (GameScreen.isLeftKey()) {
            --this.index;
            if (this.index < 1) {
                this.index = this.max;
            }
            this.recalculate();
        }
    }

    private void recalculate() {
        this.value = this.step * this.index;
    }

    /**
     * The index is drawn 27 px above and the value 11 px above the given point, offset right by 14
     * and 10 px.
     */
    void draw(Graphics g, int x, int y) {
        int offsetX = 14;
        int offsetY = 27;
        this.icon.paint(g, x, y);
        this.upperDigits.drawNumber(g, MathUtil.toDigits(this.index), x + offsetX, y - offsetY, 0, 33);
        offsetX = 10;
        offsetY = 11;
        this.lowerDigits.drawNumber(g, MathUtil.toDigits(this.value), x + offsetX, y - offsetY, 0, 33);
    }

    int getValue() {
        return this.value;
    }

    int getIndex() {
        return this.index;
    }
}
