/*
 * Builds Requirement records from five shorts and checks isMet against the player's save flags and
 * handed-in tasks. It then loads the village map twice to show that countdown header 1 takes its
 * ready flag from the requirement as it stands at load time. Before each test the emulator, a
 * fresh PlayerState and the task manager are reset. After each test the task manager is reset
 * again, so a handed-in task does not carry over.
 */
package game.entity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import app.task.TaskManager;
import engine.kit.core.base.StageDataStore;
import game.GameController;
import game.LevelData;
import game.SaveManager;
import game.battle.PlayerState;
import testutil.Emu;
import testutil.Game;

/**
 * Requirements gate on save flags and handed-in tasks; a countdown gated by one follows it from
 * the moment its map is loaded.
 */
public class RequirementTest {

    @Before
    public void fresh() {
        Emu.init();
        SaveManager.player = new PlayerState();
        SaveManager.player.init();
        TaskManager.getInstance().reset();
    }

    @After
    public void noTasks() {
        TaskManager.getInstance().reset();
    }

    /**
     * Writes a leading 1, then the needed flag, the barring flag, the needed task and the barring
     * task as shorts; the all-zero case below shows that zero adds no condition.
     */
    private static Requirement requirement(int flag, int noFlag, int task, int noTask)
            throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        int[] v = {1, flag, noFlag, task, noTask};
        for (int i = 0; i < v.length; i++) {
            out.writeShort(v[i]);
        }
        Requirement r = new Requirement();
        r.readData(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
        return r;
    }

    @Test
    public void flagsAndTasksGate() throws Exception {
        // Before any flag is set or task handed in, only the two barring requirements are met.
        Requirement needsFlag = requirement(7, 0, 0, 0);
        Requirement barredByFlag = requirement(0, 7, 0, 0);
        Requirement needsTask = requirement(0, 0, 1, 0);
        Requirement barredByTask = requirement(0, 0, 0, 1);
        assertFalse(needsFlag.isMet());
        assertTrue(barredByFlag.isMet());
        assertFalse(needsTask.isMet());
        assertTrue(barredByTask.isMet());
        assertTrue("no conditions", requirement(0, 0, 0, 0).isMet());

        // Setting flag 7 and handing in task 1 flips all four results.
        SaveManager.player.addEntry(7);
        Game.handInTask1();
        assertTrue(needsFlag.isMet());
        assertFalse(barredByFlag.isMet());
        assertTrue(needsTask.isMet());
        assertFalse(barredByTask.isMet());
    }

    /** The village's entrance scene (countdown 1) plays only until the elder's task is done. */
    @Test
    public void countdownFollowsTheRequirementLoadedAfterIt() throws Exception {
        // The first load sees task 1 still open, so countdown 1 is ready; after the hand-in, a
        // fresh load makes it not ready.
        assertTrue(loadVillage().ready);
        Game.handInTask1();
        assertFalse(loadVillage().ready);
    }

    private static Countdown loadVillage() {
        LevelData world = new LevelData();
        // The new world is installed as GameController.world before load, and header 1 is then
        // read from its private headers store by reflection.
        GameController.world = world;
        world.load("m1_1");
        StageDataStore headers = (StageDataStore) Game.get(LevelData.class, world, "headers");
        return (Countdown) headers.get(1);
    }
}
