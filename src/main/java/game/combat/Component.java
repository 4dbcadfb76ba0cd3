/*
 * Base for parts with a depth level that can be refreshed and reset.
 */
package game.combat;

public abstract class Component {
    public short depth;

    public abstract void refresh();

    public abstract void reset();
}
