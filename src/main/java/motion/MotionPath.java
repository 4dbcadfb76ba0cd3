package motion;

/**
 * A path a scripted actor follows (game.actor.ControlledActor): one update per tick, then the
 * actor is placed at the path's position; the actor stops once the path is finished.
 */
public interface MotionPath {
    void update();

    int getX();

    int getY();

    boolean isFinished();
}
