package app.task;

import app.equipment.BagManager;
import app.equipment.ItemSlot;

import game.battle.BattleScene;
import game.data.PackageItem;

import java.util.Vector;

/**
 * The live state of one task: 1 offered, 2 accepted and running, 3 accepted with every goal and
 * item count reached (can be handed in). A handed-in task has no TaskProgress; it is a flag of
 * TaskManager.
 */
public class TaskProgress {
    public TaskDef taskDef;
    /** Units defeated, parallel to taskDef.goals. */
    public int[] goalCounts;
    /** Items of each required kind in the bag, parallel to taskDef.requiredItems. */
    public int[] requirementCounts;
    boolean accepted;

    TaskProgress(TaskDef def) {
        this.taskDef = def;
        this.goalCounts = new int[def.goals.size()];
        this.requirementCounts = new int[def.requiredItems.size()];
    }

    public int getState() {
        if (!this.accepted) {
            return 1;
        }
        int i;
        for (i = 0; i < this.goalCounts.length; ++i) {
            if (this.goalCounts[i] < ((TaskGoal) this.taskDef.goals.elementAt(i)).target) {
                return 2;
            }
        }
        for (i = 0; i < this.requirementCounts.length; ++i) {
            if (this.requirementCounts[i] < ((PackageItem) this.taskDef.requiredItems.elementAt(i)).getCount()) {
                return 2;
            }
        }
        return 3;
    }

    /** Accepts the offered task. */
    public void start() {
        this.accepted = true;
        this.countItems();
        TaskManager.getInstance().accept(this);
    }

    /**
     * Hands the task in: takes the required items, then pays gold, experience and the reward
     * items. Does nothing unless the task is in state 3 and not handed in yet.
     */
    public void complete() {
        TaskManager manager = TaskManager.getInstance();
        if (this.getState() != 3 || manager.hasFlag(this.taskDef.typeId)) {
            return;
        }
        int i;
        // Taken before the reward goes in, so a reward of the same kind is not taken back.
        for (i = 0; i < this.taskDef.requiredItems.size(); ++i) {
            take((PackageItem) this.taskDef.requiredItems.elementAt(i));
        }
        BattleScene scene = BattleScene.getInstance();
        scene.wallet.earn(this.taskDef.rewardGold);
        scene.progression.gain(this.taskDef.rewardExp, -1);
        Vector stacks = new Vector();
        for (i = 0; i < this.taskDef.rewardItems.size(); ++i) {
            stacks.addElement(((PackageItem) this.taskDef.rewardItems.elementAt(i)).toItemObject());
        }
        BagManager.getInstance().setItems(stacks);
        manager.finish(this);
    }

    /** Counts a defeated unit against every matching goal that is not reached yet. */
    void countKill(int kind, int type) {
        for (int i = 0; i < this.goalCounts.length; ++i) {
            TaskGoal goal = (TaskGoal) this.taskDef.goals.elementAt(i);
            if (goal.matches(kind, type) && this.goalCounts[i] < goal.target) {
                this.goalCounts[i]++;
            }
        }
    }

    /**
     * Re-counts the required items from the bag. BagManager.listById gives the tier-0 stacks of a
     * type, so a task asks for tier-0 items.
     */
    void countItems() {
        for (int i = 0; i < this.requirementCounts.length; ++i) {
            PackageItem need = (PackageItem) this.taskDef.requiredItems.elementAt(i);
            Vector stacks = BagManager.getInstance().listById(need.getTypeId());
            int have = 0;
            for (int k = 0; k < stacks.size(); ++k) {
                have += ((ItemSlot) stacks.elementAt(k)).getCount();
            }
            this.requirementCounts[i] = have;
        }
    }

    private static void take(PackageItem need) {
        Vector stacks = BagManager.getInstance().listById(need.getTypeId());
        int left = need.getCount();
        for (int k = 0; k < stacks.size() && left > 0; ++k) {
            ItemSlot stack = (ItemSlot) stacks.elementAt(k);
            int n = Math.min(left, stack.getCount());
            stack.reduceCount(n);
            left -= n;
        }
    }
}
