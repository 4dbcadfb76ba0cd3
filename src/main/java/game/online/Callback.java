package game.online;

/**
 * What a Dialog button runs when it is chosen.
 */
public interface Callback {
    void call();
}
