/*
 * Boots the emulator, game data and task data once, and before each test deletes every save and
 * empties the bag, tasks and stage store. The tests then check that loading with no stores gives a
 * fresh player and the default bag, that saving and reloading into fresh objects restores each
 * part and writes byte-identical records, and that deleteAllRecords removes the stores and resets
 * the player even when some store was never written.
 */
package game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static testutil.Game.count;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import app.equipment.BagManager;
import app.task.TaskManager;
import engine.kit.core.base.MathUtil;
import game.battle.BattleScene;
import game.data.GameData;
import testutil.Emu;
import testutil.Game;

/**
 * The save records through SaveManager: "playerData", "bag", "stageData", "hasRecord".
 */
public class SaveManagerTest {
    @BeforeClass
    public static void boot() {
        Emu.init();
        GameData.loadAll();
        // The skill icons createSkills needs.
        ResourceLoader.load("/r16", new int[] {5004013}, null, true);
        TaskManager.getInstance().loadTaskData();
        BattleScene.getInstance().initState();
    }

    @Before
    public void noSave() {
        // Each test starts as a phone with no save: the stores are deleted and the in-memory bag,
        // tasks and stage store are emptied.
        Game.deleteSaves();
        BagManager.getInstance().clearBag();
        TaskManager.getInstance().reset();
        SaveManager.stageStore.clear();
        // With no playerData store, loadPlayer is expected to build a new player, as the first
        // test asserts.
        SaveManager.loadPlayer();
    }

    /**
     * Changes one value in each saved part (position, phase, a flag, a counter, a finished task,
     * an active unit, level and experience, a bag item, money and a stage entry) so a round trip
     * can show that each one is kept.
     */
    private static BattleScene playSomeGame() throws Exception {
        SaveManager.player.levelId = 2;
        SaveManager.player.stageId = 3;
        SaveManager.player.savedX = 120;
        SaveManager.player.savedY = 96;
        SaveManager.player.phase = 4;
        SaveManager.player.setFlag(998);
        SaveManager.player.counters[5] = 5;
        Game.handInTask1();
        BattleScene scene = BattleScene.getInstance();
        // Unit 1 is inactive after a reset, as the delete test asserts, so activating it shows
        // that the unit state is saved.
        BattleScene.units[1].activate();
        scene.spawnInfo.depth = 7;
        scene.progression.gain(5, 7);
        BagManager.getInstance().addItem(LevelData.createItem(7002), 7);
        scene.wallet.earn(321);
        // The bytes stored under sceneKey(1, 1) are compared element by element after the reload.
        SaveManager.stageStore.put(SaveManager.sceneKey(1, 1), new byte[] {1, 0, 5});
        return scene;
    }

    @Test
    public void missingStoresGiveANewPlayerAndTheDefaultBag() {
        // hasRecord is set true in memory first, so the load must clear it when no store exists.
        SaveManager.setHasRecord(true);
        SaveManager.loadHasRecord();
        assertFalse(SaveManager.getHasRecord());
        assertEquals(1, BattleScene.getInstance().spawnInfo.depth);
        // A fresh player's savedX is Integer.MIN_VALUE, unlike any position playSomeGame sets.
        assertEquals(Integer.MIN_VALUE, SaveManager.player.savedX);
        assertEquals(1001, BattleScene.getInstance().equipment.getSlot(0).template.typeId);
        SaveManager.loadBag();
        // The default bag holds 50 each of items 7001 and 7002.
        assertEquals(50, count(7001));
        assertEquals(50, count(7002));
    }

    @Test
    public void everyRecordRoundTrips() throws Exception {
        BattleScene scene = playSomeGame();
        // The experience is read from the scene, not fixed, so the test checks only that it is
        // above zero and survives the round trip.
        int exp = scene.progression.getExp();
        assertTrue(exp > 0);
        SaveManager.savePlayer();
        SaveManager.saveBag();
        SaveManager.saveStages();
        byte[] player = MathUtil.readRecord("playerData");
        byte[] bag = MathUtil.readRecord("bag");
        byte[] stages = MathUtil.readRecord("stageData");

        // Another program run: fresh objects, then the records.
        SaveManager.player = new game.battle.PlayerState();
        // Each in-memory part is rebuilt empty before the loads, so any value that matches
        // afterwards came from the records.
        TaskManager.getInstance().reset();
        scene.initState();
        BattleScene.createSkills();
        BagManager.getInstance().clearBag();
        SaveManager.stageStore.clear();
        SaveManager.loadPlayer();
        SaveManager.loadBag();
        SaveManager.loadStages();

        assertEquals(2, SaveManager.player.levelId);
        assertEquals(3, SaveManager.player.stageId);
        assertEquals(120, SaveManager.player.savedX);
        assertEquals(4, SaveManager.player.phase);
        assertEquals(1, SaveManager.player.getFlag(998));
        assertEquals("HP is full after a load", -1, SaveManager.player.hp);
        assertTrue(TaskManager.getInstance().hasFlag(1));
        assertTrue(BattleScene.units[1].isActive());
        assertEquals(7, scene.spawnInfo.depth);
        assertEquals(exp, scene.progression.getExp());
        assertEquals(7, count(7002));
        assertEquals(321, scene.wallet.getMoney());
        assertArrayEquals(new byte[] {1, 0, 5}, (byte[]) SaveManager.stageStore.get(SaveManager.sceneKey(1, 1)));

        // Saving the reloaded state again must give the same bytes as the first save, so any field
        // that a load drops or changes shows up as a differing record.
        SaveManager.savePlayer();
        SaveManager.saveBag();
        SaveManager.saveStages();
        assertArrayEquals(player, MathUtil.readRecord("playerData"));
        assertArrayEquals(bag, MathUtil.readRecord("bag"));
        assertArrayEquals(stages, MathUtil.readRecord("stageData"));
    }

    @Test
    public void deleteAllRecordsStartsANewPlayer() throws Exception {
        BattleScene scene = playSomeGame();
        SaveManager.setHasRecord(true);
        SaveManager.saveHasRecord();
        SaveManager.saveBag();
        SaveManager.savePlayer();
        SaveManager.saveStages();

        // Besides removing the stores, this is expected to reset the player, tasks, level,
        // experience, units, bag, money and stage store in memory.
        SaveManager.deleteAllRecords();

        // Each store name in Game.STORES must read back as null, and the name is the failure
        // message.
        for (int i = 0; i < Game.STORES.length; i++) {
            assertNull(Game.STORES[i], MathUtil.readRecord(Game.STORES[i]));
        }
        assertEquals(Integer.MIN_VALUE, SaveManager.player.savedX);
        assertEquals(0, SaveManager.player.getFlag(998));
        assertEquals(0, SaveManager.player.counters[5]);
        assertFalse(TaskManager.getInstance().hasFlag(1));
        scene = BattleScene.getInstance();
        assertEquals(1, scene.spawnInfo.depth);
        assertEquals(0, scene.progression.getExp());
        assertFalse(BattleScene.units[1].isActive());
        assertEquals(50, count(7001));
        assertEquals(50, count(7002));
        assertEquals(0, scene.wallet.getMoney());
        assertTrue(SaveManager.stageStore.isEmpty());
    }

    @Test
    public void deleteAllRecordsStartsANewPlayerWhenAStoreWasNeverSaved() throws Exception {
        playSomeGame();
        // Only the bag and the player; no "hasRecord" or "stageData" store exists.
        SaveManager.saveBag();
        SaveManager.savePlayer();

        // No "hasRecord" or "stageData" store exists here; the delete must still remove the player
        // store and reset memory.
        SaveManager.deleteAllRecords();

        assertNull(MathUtil.readRecord("playerData"));
        assertEquals(1, BattleScene.getInstance().spawnInfo.depth);
        assertEquals(50, count(7001));
        assertTrue(SaveManager.stageStore.isEmpty());
    }
}
