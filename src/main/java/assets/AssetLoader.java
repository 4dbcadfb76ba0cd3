package assets;

/**
 * Tracks whether the map being entered is ready to run. start() is called when a map is requested
 * (GameController.enterMap), before GameLoadScreen loads it; the map tick calls reset() once
 * the map runs, the first time from GameController.enterBattle. Until then the map is neither
 * updated nor given input, and GameScreen's loading panel is drawn over it.
 */
public class AssetLoader {
    private static AssetLoader instance;

    private boolean loaded = true;

    private AssetLoader() {
    }

    public static AssetLoader getInstance() {
        if (instance == null) {
            instance = new AssetLoader();
        }
        return instance;
    }

    /**
     * A new map is being loaded.
     */
    public void start() {
        loaded = false;
    }

    /**
     * The map ticks: its loading is over.
     */
    public void reset() {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }
}
