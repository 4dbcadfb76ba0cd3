package game.battle2;

/**
 * A list of steps with a cursor on the current one and its phase: 0 not started yet, 1 started
 * (checked on each later tick until done).
 */
public class EventParams {

    private BattleEvent[] steps;

    private int index;

    private byte phase;

    public EventParams(int size) {
        steps = new BattleEvent[size];
    }

    public void set(int i, BattleEvent step) {
        steps[i] = step;
    }

    /**
     * Moves the cursor to step i, which starts afresh.
     */
    public void select(int i) {
        index = i;
        phase = 0;
    }

    public BattleEvent current() {
        return steps[index];
    }

    public byte getPhase() {
        return phase;
    }

    public void markStarted() {
        phase = 1;
    }

    public void resetPhase() {
        phase = 0;
    }

    public int size() {
        return steps.length;
    }
}
