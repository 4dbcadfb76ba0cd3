package game.hud;

/**
 * Notices from the screens over the map.
 */
public class HudEvents {

    /**
     * A shop or the market closed: the bag may hold new potions for the HUD.
     */
    public static void onBack() {
        Hud.refresh();
    }
}
