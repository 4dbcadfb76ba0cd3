/*
 * A battle controller that adds command 14, pairing the wait slot with a reward event, and picks
 * between commands 6 and 14 by tick count. On result 1 it spawns units across the world width.
 * prepareBattle either switches the page or enters the world and records entry 522 on the saved
 * player.
 */
package game.battle;

import game.GameController;
import game.GameInfo;
import game.ResourceLoader;
import game.SaveManager;
import app.equipment.BagManager;

import app.task.TaskManager;

public class RewardScreen extends BattleController {
    /**
     * Counted each tick after the base tick runs; nothing in this class reads it.
     */
    private int tickCount2;
    private game.battle2.BattleEvent rewardItems;

    public void tick() {
        super.tick();
        this.tickCount2++;
    }

    public void onEnter() {
        super.onEnter();
        // Loads resource 1009001, the same id that onResult spawns.
        ResourceLoader.load("/r10", 1009001, null, false);
    }

    public void executeCommand() {
        // Commands 1, 3, 6 and 14 all go through the tick-count choice; 4 and any other id do
        // nothing.
        switch (this.currentCommand.id) {
            case 1:
            case 3:
            case 6:
            case 14:
                // Once tickCount reaches 100 it is reset and command 14, the one built in
                // buildRewardCommand, is chosen. Below that, command 6 is chosen.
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

    protected void buildCommands() {
        super.buildCommands();
        buildRewardCommand();
    }

    private void buildRewardCommand() {
        ActionRecord command = new ActionRecord(14);
        // rewardItems is still null here unless initSlots ran before buildCommands.
        setSlots(command, new game.battle2.BattleEvent[]{this.waitSlot, this.rewardItems});
        configureCommand(command, true, this.unitStats.aiMode);
        setCommandFlag(command, false);
        registerCommand(command);
    }

    protected void initSlots() {
        super.initSlots();
        this.rewardItems = createOp315((byte) 5, new int[]{15}, new int[]{1});
    }

    protected void onResult(int r) {
        Actor scene = BattleScene.current();
        if (r == 1) {
            // one spawn every 80 pixels across the world width, at the scene's height
            for (int i = 20; i < MovableActor.world.getWidth(); i += 80) {
                game.combat.Combatant rewardUnit = createAttack(0, 0);
                // Each spawn targets its own new combatant from createAttack.
                GameController.world.spawn(1009001, 0, (byte) 3, i, scene.getY(), 3).setTarget(rewardUnit, false);
            }
        }
    }

    public void prepareBattle() {
        // In state 5 only the page changes; the world is not entered and no entry is recorded.
        switch (GameInfo.state) {
            case 5:
                game.GameScreen.getInstance().setCurrentPage((byte) 5);
                return;
            default:
                GameController.getInstance().spoilsScreen.loadPackage(2003);
                GameController.world.enter(this);
                TaskManager.getInstance().onEvent(this);
                // Records entry 522 on the saved player.
                SaveManager.player.addEntry(522);
                return;
        }
    }

    public int getFlags() {
        return 52;
    }
}
