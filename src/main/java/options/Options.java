package options;

import game.GameMidlet;

/**
 * Play options fixed per distribution in the game's settings resource (see
 * GameMidlet.getSetting), not chosen by the player.
 */
public class Options {
    private static Options instance;

    private final boolean fastMove;

    private Options() {
        fastMove = "true".equals(GameMidlet.getSetting("move.fast"));
    }

    public static Options getInstance() {
        if (instance == null) {
            instance = new Options();
        }
        return instance;
    }

    /**
     * True when the player walks 8 px a step instead of the base step.
     */
    public boolean isFastMove() {
        return fastMove;
    }
}
