package app.equipment;

import game.GameInfo;
import game.combat.Unit;

import javax.microedition.lcdui.Graphics;

/**
 * The detail panel of a skill on the skills tab: its name, level and description
 * (GameInfo.skillNames / skillDescriptions, indexed by the unit id, which starts at 1).
 */
public class Panels {
    private static Panels instance;
    private final MessageWindow window = new MessageWindow();

    private Panels() {
    }

    public static Panels getInstance() {
        if (instance == null) {
            instance = new Panels();
        }
        return instance;
    }

    public void show(Unit unit) {
        int index = unit.unitId - 1;
        this.window.show("\\y5" + GameInfo.skillNames[index] + "\n\\y3等级 " + unit.depth + "\n"
                + GameInfo.skillDescriptions[index]);
    }

    public void hide() {
        this.window.hide();
    }

    /** Draws nothing while hidden. */
    public void paintAt(Graphics g, int x, int y) {
        this.window.draw(g, x, y);
    }
}
