package app.equipment;

import engine.kit.core.base.ValueBuffer;
import engine.kit.core.text.TextLayout;
import game.ui.TextRenderer;

import javax.microedition.lcdui.Graphics;

/**
 * The text window of the item menus: prompts, results, item info and comparisons in a framed box
 * across the top of the 176x208 layout. The text may hold the colour tags \y1..\y5.
 * ItemActionMenu shares one window (getInstance); EquipMenu and Panels own one each.
 */
public class MessageWindow {
    private static MessageWindow instance;

    /** Box width, centred in the 176 px layout, and the space around the text. */
    private static final int WIDTH = 160;
    private static final int PADDING = 5;

    private TextLayout text;
    private boolean visible;

    MessageWindow() {
    }

    public static MessageWindow getInstance() {
        if (instance == null) {
            instance = new MessageWindow();
        }
        return instance;
    }

    public void show(String message) {
        this.text = TextRenderer.getInstance().layoutText(message, WIDTH - 2 * PADDING);
        this.visible = true;
    }

    /**
     * The piece worn in the candidate's slot (null when the slot is empty) above the candidate.
     */
    public void showCompare(game.battle.ItemSlot equipped, game.battle.ItemSlot candidate) {
        StringBuffer b = new StringBuffer("\\y5已装备：\n");
        if (equipped == null) {
            b.append("\\y1无");
        } else {
            appendItem(b, equipped, false);
        }
        b.append("\n\\y5此装备：\n");
        appendItem(b, candidate, false);
        this.show(b.toString());
    }

    /**
     * Name, upgrade tier, description and durability; withPrice adds the shop's unit price (the
     * item is on sale).
     */
    public void showItemInfo(game.battle.ItemSlot item, boolean withPrice) {
        StringBuffer b = new StringBuffer();
        appendItem(b, item, withPrice);
        this.show(b.toString());
    }

    private static void appendItem(StringBuffer b, game.battle.ItemSlot item, boolean withPrice) {
        b.append("\\y3").append(item.template.name);
        if (item.tier > 0) {
            b.append(" +").append(item.tier);
        }
        b.append('\n').append(item.template.description);
        ValueBuffer charges = item.getCharges();
        if (charges != null) {
            b.append("\n\\y2耐久 ").append(charges.getValue()).append('/').append(charges.getMax());
        }
        if (withPrice) {
            b.append("\n\\y4单价 ").append(item.template.buyPrice);
        }
    }

    /** Forgets the text. */
    public void clear() {
        this.text = null;
    }

    public void hide() {
        this.visible = false;
    }

    /**
     * The box, centred in the 176 px layout whose top-left is (x, y); nothing while hidden or
     * empty.
     */
    public void draw(Graphics g, int x, int y) {
        if (!this.visible || this.text == null) {
            return;
        }
        int boxX = x + (176 - WIDTH) / 2;
        TextRenderer.drawPanel(g, boxX, y, WIDTH, this.text.getHeight() + 2 * PADDING, 0, 80, true);
        TextRenderer.drawLayout(g, this.text, boxX + PADDING, y + PADDING);
    }
}
