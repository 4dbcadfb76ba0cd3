/*
 * Holds a script-firing counter read from level data. While ready, each tick starts script value
 * and spends one charge. Readiness comes from the Requirement that matches triggerId.
 */
package game.entity;

import game.GameController;
import game.GameScreen;

import java.io.DataInputStream;

public class Countdown {

    public short code;
    public short remaining;
    public int value;
    public boolean ready;
    protected short triggerId;

    public Countdown() {
        ready = true;
    }

    /**
     * With a triggerId of 0 or below, or with no matching requirement, the counter stays ready.
     */
    public void refresh() {
        ready = true;
        if (triggerId > 0) {
            Requirement req = GameController.world.findRequirement(triggerId);
            if (req != null) {
                ready = req.isMet();
            }
        }
    }

    public void readData(DataInputStream ds) throws Exception {
        code = ds.readShort();
        remaining = ds.readShort();
        value = ds.readInt();
        triggerId = ds.readShort();
        // Evaluated again by LevelData once the requirements are loaded; after that readiness
        // changes only when refresh is called again.
        refresh();
    }

    public void tick() {
        if (!ready) {
            return;
        }
        if (hasCharges()) {
            GameScreen.startScript(value);
            consume();
        }
    }

    /**
     * A remaining of -1 never runs out, because consume only lowers positive values. For example,
     * 2 fires on two ticks and then stops.
     */
    private boolean hasCharges() {
        if (remaining != -1 && remaining <= 0) {
            return false;
        }
        return true;
    }

    public void consume() {
        if (remaining > 0) {
            remaining--;
        }
    }
}
