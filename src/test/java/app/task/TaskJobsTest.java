package app.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static testutil.Game.count;

import org.junit.Test;

import app.equipment.ListScreen;
import app.equipment.MainController;
import game.GameController;
import game.SaveManager;
import game.battle.BattleScene;
import game.online.DialogManager;
import testutil.Game;

/**
 * The village tasks of a new game, by the keys: the elder's task (5 imps of the field, fought for
 * real) and the disciple's (3 potions carried), from the offer to the reward.
 */
public class TaskJobsTest {
    private Game game;
    private GameController gc;

    /** Runs a load screen to the map and lets the screens over it end. */
    private void enterMap() {
        game.enterMap();
        for (int i = 0; i < 100 && gc.currentState != null && !DialogManager.getInstance().isShowing(); i++) {
            game.step(1);
        }
    }

    /** Talks to the NPC standing near (x, y): its task dialog opens. */
    private void talk(int x, int y) {
        Game.player().setPositions(x, y);
        game.key(Game.SELECT);
        assertTrue("the task dialog", gc.currentState == TaskScreen.getInstance());
    }

    /** Walks into field mob id, wins the fight (select held) and takes the spoils. */
    private void fight(int mobId) {
        game.walkInto(mobId);
        enterMap();
        game.fightToSpoils();
        game.key(Game.SOFT_LEFT);
        enterMap();
        assertEquals(2, gc.mapId);
    }

    @Test
    public void tasksGoFromTheOfferToTheReward() {
        game = Game.bootToTitle();
        game.selectTitleItem(0);
        gc = GameController.getInstance();
        enterMap();
        TaskManager tasks = TaskManager.getInstance();
        BattleScene player = BattleScene.getInstance();
        assertTrue("the entrance scene is on", GameController.world.findRequirement(1).isMet());

        // The elder offers his task: open its page, accept.
        talk(376, 150);
        game.keys(Game.SOFT_LEFT, Game.SOFT_LEFT);
        assertEquals(null, gc.currentState);
        TaskProgress imps = (TaskProgress) tasks.getActiveTasks().elementAt(0);
        assertEquals(1, imps.taskDef.typeId);
        assertEquals(2, imps.getState());

        // The bag menu's task tab lists it.
        game.keys(Game.SOFT_RIGHT, Game.RIGHT, Game.RIGHT, Game.RIGHT, Game.DOWN);
        assertSame(MainController.getInstance(), gc.currentState);
        Object[] listed = (Object[]) Game.get(ListScreen.class, ((Object[]) Game.get(MainController.class,
                gc.currentState, "screens"))[3], "entries");
        assertSame(imps, listed[0]);
        game.keys(Game.SOFT_RIGHT, Game.SOFT_RIGHT);

        // The field's imps: each won fight counts its imps, up to 5.
        SaveManager.player.setFlag(999);
        player.progression.gain(100000, -1);
        Game.player().setPositions(440, 350);
        game.hold(Game.DOWN, 6);
        enterMap();
        game.step(25);
        fight(1);
        int kills = imps.goalCounts[0];
        assertTrue(kills > 0);
        fight(2);
        assertTrue(imps.goalCounts[0] > kills);
        // Away from the mobs until the first one is back (300 ticks).
        Game.player().setPositions(80, 300);
        game.step(320);
        fight(1);
        assertEquals(5, imps.goalCounts[0]);
        assertEquals("done: marked in the tab", 3, imps.getState());

        // Back in the village the elder takes it: gold, experience and package 101.
        Game.player().setPositions(70, 200);
        game.hold(Game.LEFT, 10);
        enterMap();
        int money = player.wallet.getMoney();
        int level = player.spawnInfo.depth;
        int exp = player.progression.getExp();
        int potions = count(7001);
        int stones = count(8101);
        talk(376, 150);
        game.keys(Game.SOFT_LEFT, Game.SOFT_LEFT);
        assertTrue(tasks.hasFlag(1));
        assertEquals(money + 200, player.wallet.getMoney());
        assertTrue(player.spawnInfo.depth > level || player.progression.getExp() > exp);
        assertEquals(potions + 5, count(7001));
        assertEquals(stones + 1, count(8101));
        assertFalse("the entrance scene is off", GameController.world.findRequirement(1).isMet());

        // The disciple's task, offered now: the potions are in the bag, so it is handed in at once.
        talk(420, 164);
        game.keys(Game.SOFT_LEFT, Game.SOFT_LEFT);
        TaskProgress potion = (TaskProgress) tasks.getActiveTasks().elementAt(0);
        assertEquals(3, potion.getState());
        talk(420, 164);
        game.keys(Game.SOFT_LEFT, Game.SOFT_LEFT);
        assertTrue(tasks.hasFlag(2));
        assertEquals(0, tasks.getActiveTasks().size());
        assertEquals(potions + 5 - 3 + 10, count(7001));
        assertEquals(1, count(8102));
        assertEquals(money + 200 + 300, player.wallet.getMoney());
    }
}
