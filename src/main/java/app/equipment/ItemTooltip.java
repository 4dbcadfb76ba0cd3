package app.equipment;

import game.ui.TextRenderer;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The name and unit price of the stock item under the shop cursor, and the name colours of
 * items by upgrade tier.
 */
public class ItemTooltip {
    private static ItemTooltip instance;

    /** Name colours of tiers 0, 1-3, 4-6, 7-9 and 10. */
    private static final int[] TIER_COLORS = {0xffffff, 0x91ff8c, 0x9effee, 0xc99eff, 0xffe59e};
    private static final int PRICE_COLOR = 0xffe59e;
    private static final int PADDING = 4;

    private ItemTooltip() {
    }

    public static ItemTooltip getInstance() {
        if (instance == null) {
            instance = new ItemTooltip();
        }
        return instance;
    }

    /** Closes the item detail of the task page (EquipMenu). */
    public void hide() {
        EquipMenu.getInstance().close();
    }

    public static int getColor(game.battle.ItemSlot item) {
        return TIER_COLORS[(item.tier + 2) / 3];
    }

    /**
     * A box just below the cell position (x, y), kept inside the 176 px layout. Nothing for an
     * empty cell (item null).
     */
    public static void paint(Graphics g, game.battle.ItemSlot item, int x, int y) {
        if (item == null) {
            return;
        }
        Font font = TextRenderer.defaultFont;
        String name = item.template.name;
        String price = "单价 " + item.template.buyPrice;
        int w = Math.max(font.stringWidth(name), font.stringWidth(price)) + 2 * PADDING;
        int h = 2 * font.getHeight() + 2 * PADDING;
        int left = Math.max(MainController.offsetX, Math.min(x - w / 2, MainController.offsetX + 176 - w));
        int top = y + PADDING;
        TextRenderer.drawPanel(g, left, top, w, h, 0, 80, true);
        g.setFont(font);
        g.setColor(getColor(item));
        g.drawString(name, left + PADDING, top + PADDING, Graphics.TOP | Graphics.LEFT);
        g.setColor(PRICE_COLOR);
        g.drawString(price, left + PADDING, top + PADDING + font.getHeight(), Graphics.TOP | Graphics.LEFT);
    }
}
