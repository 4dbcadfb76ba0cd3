package game.hud;

import game.BattleScreen;
import game.GameController;

/**
 * The in-game HUD (GameController.battleScreen).
 */
public class Hud {

    /**
     * Rebuilds the HUD after the bag changed: it picks its potion cards from the bag when made,
     * and later only while it shows one.
     */
    public static void refresh() {
        GameController controller = GameController.getInstance();
        if (controller.battleScreen != null) {
            controller.battleScreen = new BattleScreen(controller.isTutorial);
            controller.battleScreen.loadResources();
        }
    }
}
