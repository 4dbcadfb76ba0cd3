/*
 * Base for menu sub-states: subclasses supply update, paint and reset; canLeave defaults to true.
 */
package app.equipment;

import javax.microedition.lcdui.Graphics;

abstract class ScreenState {
    abstract void update();

    abstract void paint(Graphics g, int theX, int theY);

    abstract void reset();

    boolean canLeave() {
        return true;
    }

    public void activate() {
    }
}
