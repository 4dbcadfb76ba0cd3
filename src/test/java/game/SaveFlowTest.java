package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static testutil.Game.count;

import java.util.Vector;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.RecordStoreManager;
import org.microemu.app.Common;

import app.equipment.BagManager;
import app.screen.game.SaveConfirmScreen;
import engine.kit.core.base.MathUtil;
import game.battle.BattleScene;
import game.effect.MessageBanner;
import testutil.Game;

/**
 * The save jobs from the title, as the player runs them: new game (autosave on the first map), the
 * save point, Continue after a restart, and new game over a save. Each boot of the harness starts
 * with empty record stores: a phone with no save.
 */
public class SaveFlowTest {
    /**
     * The phone runs the game again, up to the title menu. Each boot of the harness gets empty
     * record stores, so the stores of the last run are handed to the new one, as a phone keeps them.
     */
    private static Game restart() {
        RecordStoreManager stores = MIDletBridge.getRecordStoreManager();
        Game game = Game.boot();
        ((Common) MIDletBridge.getMicroEmulator()).setRecordStoreManager(stores);
        game.toTitleMenu();
        return game;
    }

    /** New game on a fresh phone, some play, the save point, a restart, then Continue. */
    @Test
    public void savedGameContinuesAfterARestart() {
        Game game = Game.newGame();
        GameController gc = GameController.getInstance();
        assertTrue(gc.isWaitingState());
        assertTrue("the first map saves at once", SaveManager.getHasRecord());
        assertNotNull(MathUtil.readRecord("playerData"));

        int mapId = gc.mapId;
        BattleScene scene = BattleScene.getInstance();
        scene.progression.gain(100000, 1);
        int level = scene.spawnInfo.depth;
        assertTrue(level > 1);
        BagManager.getInstance().addItem(LevelData.createItem(7002), 7);
        int potions = count(7002);
        scene.wallet.earn(321);
        int money = scene.wallet.getMoney();
        int x = GameController.world.current.getX() + 24;
        int y = GameController.world.current.getY() + 16;
        GameController.world.current.setPositions(x, y);

        gc.openSavePrompt();
        for (int i = 0; i < 100 && !(gc.currentState instanceof SaveConfirmScreen); i++) {
            game.step(1);
        }
        game.key(Game.SOFT_LEFT);
        Vector banner = (Vector) Game.get(MessageBanner.class, gc.messageBanner, "queue");
        assertTrue(banner.contains("\\y1游戏已存储"));

        // The phone runs the game again: what is in memory now must not count.
        BagManager.getInstance().clearBag();
        SaveManager.player = new game.battle.PlayerState();
        scene.spawnInfo.depth = 1;
        game = restart();
        game.selectTitleItem(1);
        game.enterMap();
        assertTrue(gc.isWaitingState());
        assertEquals(mapId, gc.mapId);
        assertEquals(x, GameController.world.current.getX());
        assertEquals(y, GameController.world.current.getY());
        assertEquals(level, BattleScene.getInstance().spawnInfo.depth);
        assertEquals(potions, count(7002));
        assertEquals(money, BattleScene.getInstance().wallet.getMoney());
    }

    /** New game over a save asks first; confirmed, the player starts over and is saved again. */
    @Test
    public void newGameOverASaveAsksThenStartsOver() {
        Game game = Game.newGame();
        assertTrue(GameController.getInstance().isWaitingState());
        BagManager.getInstance().addItem(LevelData.createItem(7002), 7);
        BattleScene.getInstance().progression.gain(100000, 1);
        GameController.getInstance().saveGame();

        game = restart();
        game.selectTitleItem(0);
        assertEquals("the erase prompt is open", game.pageScene(6), game.page());
        game.key(Game.SOFT_RIGHT);
        assertTrue("cancel keeps the save", SaveManager.getHasRecord());
        game.selectTitleItem(0);
        game.key(Game.SOFT_LEFT);
        game.enterMap();
        assertTrue(GameController.getInstance().isWaitingState());
        assertEquals(1, BattleScene.getInstance().spawnInfo.depth);
        assertEquals(50, count(7002));
        assertTrue("the new game is saved on its first map", SaveManager.getHasRecord());
    }
}
