package app.equipment;

import javax.microedition.lcdui.Graphics;

/**
 * The detail panel of one item (also called EquipmentMenu): name, tier, description and
 * durability, over the spoils and task pages.
 */
public class EquipMenu {
    private static EquipMenu instance;
    private final MessageWindow window = new MessageWindow();

    private EquipMenu() {
    }

    public static EquipMenu getInstance() {
        if (instance == null) {
            instance = new EquipMenu();
        }
        return instance;
    }

    /** withPrice as in MessageWindow.showItemInfo. */
    public void open(game.battle.ItemSlot item, boolean withPrice) {
        this.window.showItemInfo(item, withPrice);
    }

    public void close() {
        this.window.hide();
    }

    /** Draws nothing while closed, so callers may paint it every frame. */
    public void paint(Graphics g, int x, int y) {
        this.window.draw(g, x, y);
    }
}
