/*
 * Gates a trigger on save flags and task flags. Each of the four checks applies only when its id
 * is above 0, and all of them must pass, so all-zero ids always pass.
 */
package game.entity;

import game.SaveManager;
import app.task.TaskManager;

import java.io.DataInputStream;

public class Requirement {

    public short triggerId;
    private short requireFlag;
    private short blockFlag;
    private short requireItem;
    private short blockItem;

    public void readData(DataInputStream ds) throws Exception {
        triggerId = ds.readShort();
        requireFlag = ds.readShort();
        blockFlag = ds.readShort();
        requireItem = ds.readShort();
        blockItem = ds.readShort();
    }

    public boolean isMet() {
        // A required flag must equal exactly 1, so a value of 2 fails. A blocking flag fails the
        // check only at exactly 1.
        if (requireFlag > 0 && SaveManager.player.getFlag(requireFlag) != 1) {
            return false;
        }
        if (blockFlag > 0 && SaveManager.player.getFlag(blockFlag) == 1) {
            return false;
        }
        if (requireItem > 0 && !TaskManager.getInstance().hasFlag(requireItem)) {
            return false;
        }
        if (blockItem > 0 && TaskManager.getInstance().hasFlag(blockItem)) {
            return false;
        }
        return true;
    }
}
