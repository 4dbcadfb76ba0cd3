/*
 * Checks TaskManager against the real task table: counting kills toward a goal, handing in an item
 * task, and the save block. The player scene and a map world are set up once; each test then
 * reloads the definitions, resets all progress and clears the bag. Tasks are built from a second
 * copy of the definitions and started by accepted, which leaves them listed as active; the states
 * asserted are 1 before start, 2 while running and 3 once the goal is met.
 */
package app.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testutil.Game.count;

import app.equipment.BagManager;
import game.GameController;
import game.LevelData;
import game.battle.Battle;
import game.battle.BattleScene;
import game.data.GameData;
import game.data.PackageItem;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import testutil.Emu;

/**
 * The task rules on the real task table (r15/TaskData.std): task 1 asks for 5 kills of enemy
 * type 1, task 2 (after task 1) for 3 of item 7001.
 */
public class TaskManagerTest {
    /**
     * The item task 2 asks for.
     */
    private static final int POTION = 7001;

    private TaskManager tasks;
    /** Definitions read apart from the manager's, to build TaskProgress objects from. */
    private Vector defs;

    @BeforeClass
    public static void boot() {
        Emu.init();
        GameData.loadAll();
        // The player scene is set up once; its wallet and level take the rewards.
        BattleScene.getInstance().initState();
        // A reward can raise the level, and a level-up shows its effect in the map world.
        LevelData world = new LevelData();
        // The player scene is both the current and the focused object of the world, and that world
        // is installed as both world and stage.
        world.current = world.focus = BattleScene.getInstance();
        GameController.world = GameController.stage = world;
    }

    @Before
    public void setUp() {
        tasks = TaskManager.getInstance();
        tasks.loadTaskData();
        // reset clears the flags and active tasks an earlier test left.
        tasks.reset();
        // An empty bag makes potion counts start from zero.
        BagManager.getInstance().clearBag();
        defs = new Vector();
        GameData.loadList("/r15", "TaskData.std", defs, new TaskDef());
    }

    /**
     * Starts task id from its definition, first checking it is new; fails the test when the table
     * has no such id.
     */
    private TaskProgress accepted(int id) {
        for (int i = 0; i < defs.size(); i++) {
            TaskDef def = (TaskDef) defs.elementAt(i);
            if (def.typeId == id) {
                TaskProgress task = new TaskProgress(def);
                assertEquals(1, task.getState());
                task.start();
                return task;
            }
        }
        throw new AssertionError("no task " + id);
    }

    /**
     * A bare unit carrying only a kind and a type in its frames, the two values kills are matched
     * on.
     */
    private static Battle unit(int kind, int type) {
        Battle unit = new Battle();
        unit.frames.kind = (byte) kind;
        unit.frames.stage = (short) type;
        return unit;
    }

    @Test
    public void killsOfTheGoalsKindAndTypeOnlyCountUpToTheTarget() {
        TaskProgress task = accepted(1);
        assertEquals(2, task.getState());
        assertTrue(tasks.getActiveTasks().contains(task));

        // Neither a kill of another type nor a unit of another kind sent through onEvent moves the
        // count.
        tasks.onGoalProgress(unit(2, 2));
        tasks.onEvent(unit(3, 1));
        assertEquals(0, task.goalCounts[0]);

        for (int i = 0; i < 4; i++) {
            tasks.onGoalProgress(unit(2, 1));
        }
        // Four of five kills: still running.
        assertEquals(2, task.getState());
        tasks.onGoalProgress(unit(2, 1));
        tasks.onGoalProgress(unit(2, 1));
        // Six kills in all, but the count stops at the target of 5 and the task is done.
        assertEquals(5, task.goalCounts[0]);
        assertEquals(3, task.getState());
    }

    @Test
    public void handingInTakesTheItemsPaysOnceAndSetsTheFlag() {
        TaskProgress task = accepted(2);
        BagManager.getInstance().addItem(LevelData.createItem(POTION), 2);
        // update recounts the carried potions: 2 of the 3 asked for, so the task keeps running.
        tasks.update();
        assertEquals(2, task.requirementCounts[0]);
        assertEquals(2, task.getState());
        // Handing in too early does nothing: no flag, no potions taken.
        task.complete();
        assertFalse(tasks.hasFlag(2));
        assertEquals(2, count(POTION));

        BagManager.getInstance().addItem(LevelData.createItem(POTION), 3);
        // With 5 carried, markDirty is enough for the task to read as done.
        tasks.markDirty();
        assertEquals(3, task.getState());

        // The reward's potions are summed from the definition so the expected count follows the
        // table.
        int rewardPotions = 0;
        for (int i = 0; i < task.taskDef.rewardItems.size(); i++) {
            PackageItem item = (PackageItem) task.taskDef.rewardItems.elementAt(i);
            if (item.getTypeId() == POTION) {
                rewardPotions += item.getCount();
            }
        }
        int gold = BattleScene.getInstance().wallet.getMoney();
        // Handing in takes 3 potions, pays the gold and the package, sets flag 2 and drops the
        // task from the active list.
        task.complete();
        assertTrue(tasks.hasFlag(2));
        assertFalse(tasks.getActiveTasks().contains(task));
        assertEquals(gold + task.taskDef.rewardGold, BattleScene.getInstance().wallet.getMoney());
        assertEquals(5 - 3 + rewardPotions, count(POTION));

        // A second hand-in pays nothing more.
        task.complete();
        assertEquals(gold + task.taskDef.rewardGold, BattleScene.getInstance().wallet.getMoney());
        assertEquals(5 - 3 + rewardPotions, count(POTION));
    }

    @Test
    public void saveBlockRoundTripsAndResetKeepsTheDefinitions() throws Exception {
        BagManager.getInstance().addItem(LevelData.createItem(POTION), 3);
        TaskProgress bring = accepted(2);
        tasks.update();
        // Task 2 is finished, so its flag goes into the block; task 1 stays active with 3 kills.
        bring.complete();
        TaskProgress kill = accepted(1);
        for (int i = 0; i < 3; i++) {
            tasks.onGoalProgress(unit(2, 1));
        }

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        tasks.save(out);
        // The skill records follow the block in "playerData".
        out.writeShort(0x5ca1);

        // Between save and load the manager is emptied.
        tasks.reset();
        assertFalse(tasks.hasFlag(2));
        assertEquals(0, tasks.getActiveTasks().size());

        // Loaded after reset: task 1 must still resolve to its definition.
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        tasks.load(in);
        // The marker right after the block reads back, so load consumed exactly the bytes save
        // wrote.
        assertEquals(0x5ca1, in.readShort());
        // Flags, active tasks, kill counts and the running state all come back.
        assertTrue(tasks.hasFlag(2));
        assertFalse(tasks.hasFlag(1));
        assertEquals(1, tasks.getActiveTasks().size());
        TaskProgress loaded = (TaskProgress) tasks.getActiveTasks().elementAt(0);
        assertEquals(kill.taskDef.typeId, loaded.taskDef.typeId);
        assertEquals(3, loaded.goalCounts[0]);
        assertEquals(2, loaded.getState());
    }
}
