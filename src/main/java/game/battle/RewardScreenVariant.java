/*
 * Uses the same command flow as RewardScreen, but command 14 pairs the wait slot with the escape
 * slot and no extra slots are built. prepareBattle loads package 2002, enters the world, notifies
 * the task manager and records entry 512.
 */
package game.battle;

import game.GameController;
import game.GameInfo;
import game.ResourceLoader;
import game.SaveManager;

import app.task.TaskManager;

public class RewardScreenVariant extends BattleController {
    public void executeCommand() {
        // Once the tick count reaches 100 it is reset and command 14 is chosen; before that,
        // command 6 is chosen.
        switch (this.currentCommand.id) {
            case 1:
            case 3:
            case 6:
            case 14:
                if (this.tickCount >= 100) {
                    this.tickCount = 0;
                    selectCommand(14);
                    return;
                } else {
                    selectCommand(6);
                    return;
                }
            case 4:
                return;
            default:
                return;
        }
    }

    public void onEnter() {
        super.onEnter();
        // Loads resource 1000009 on entry.
        ResourceLoader.load("/r10", 1000009, null, false);
    }

    protected void buildCommands() {
        super.buildCommands();
        buildRewardCommand();
    }

    private void buildRewardCommand() {
        ActionRecord cmd = new ActionRecord(14);
        // Uses escapeSlot where RewardScreen uses its own reward event.
        setSlots(cmd, new game.battle2.BattleEvent[]{this.waitSlot, escapeSlot});
        configureCommand(cmd, true, this.unitStats.aiMode);
        setCommandFlag(cmd, false);
        registerCommand(cmd);
    }

    /**
     * Adds no slots beyond the base set.
     */
    protected void initSlots() {
        super.initSlots();
    }

    public void prepareBattle() {
        // State 5 only switches the page to 5; the world is not entered.
        switch (GameInfo.state) {
            case 5:
                game.GameScreen.getInstance().setCurrentPage((byte) 5);
                return;
            default:
                GameController.getInstance().spoilsScreen.loadPackage(2002);
                GameController.world.enter(this);
                TaskManager.getInstance().onEvent(this);
                SaveManager.player.addEntry(512);
                return;
        }
    }

    /**
     * Returns the constant 54, where RewardScreen returns 52.
     */
    public int getFlags() {
        return 54;
    }
}
