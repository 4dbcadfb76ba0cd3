package app.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import app.equipment.BagManager;
import app.equipment.ItemSlot;
import app.equipment.ListScreen;
import app.equipment.MainController;
import app.screen.game.GameStateScreen;
import game.GameController;
import game.SaveManager;
import game.actor.Mob;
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

    private static int count(int typeId) {
        Vector stacks = BagManager.getInstance().listById(typeId);
        int n = 0;
        for (int i = 0; i < stacks.size(); i++) {
            n += ((ItemSlot) stacks.elementAt(i)).getCount();
        }
        return n;
    }

    private void canvasKey(String name, int code) {
        try {
            Method m = Canvas.class.getDeclaredMethod(name, new Class[] {int.class});
            m.setAccessible(true);
            m.invoke(game.screen, new Object[] {Integer.valueOf(code)});
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Runs a load screen to the map and lets the screens over it end. */
    private void enterMap() {
        game.enterMap();
        for (int i = 0; i < 100 && gc.currentState != null && !DialogManager.getInstance().isShowing(); i++) {
            game.step(1);
        }
    }

    /** Talks to the NPC standing near (x, y): its task dialog opens. */
    private void talk(int x, int y) {
        GameController.world.current.setPositions(x, y);
        game.key(Game.SELECT);
        assertTrue("the task dialog", gc.currentState == TaskScreen.getInstance());
    }

    /** Walks into field mob id, wins the fight (select held) and takes the spoils. */
    private void fight(int mobId) {
        Mob mob = (Mob) GameController.world.findByKind(13, 0, mobId);
        GameController.world.current.setPositions(mob.getX() - 24, mob.getY());
        canvasKey("keyPressed", Game.RIGHT);
        for (int i = 0; i < 60 && gc.pendingEvent == null; i++) {
            game.step(1);
        }
        canvasKey("keyReleased", Game.RIGHT);
        enterMap();
        for (int i = 0; i < 3000 && !(gc.currentState instanceof GameStateScreen); i++) {
            canvasKey("keyPressed", Game.SELECT);
            game.step(1);
        }
        canvasKey("keyReleased", Game.SELECT);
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
        game.key(Game.SOFT_LEFT);
        game.key(Game.SOFT_LEFT);
        assertEquals(null, gc.currentState);
        TaskProgress imps = (TaskProgress) tasks.getActiveTasks().elementAt(0);
        assertEquals(1, imps.taskDef.typeId);
        assertEquals(2, imps.getState());

        // The bag menu's task tab lists it.
        game.key(Game.SOFT_RIGHT);
        game.key(Game.RIGHT);
        game.key(Game.RIGHT);
        game.key(Game.RIGHT);
        game.key(Game.DOWN);
        assertSame(MainController.getInstance(), gc.currentState);
        Object[] listed = (Object[]) Game.get(ListScreen.class, ((Object[]) Game.get(MainController.class,
                gc.currentState, "screens"))[3], "entries");
        assertSame(imps, listed[0]);
        game.key(Game.SOFT_RIGHT);
        game.key(Game.SOFT_RIGHT);

        // The field's imps: each won fight counts its imps, up to 5.
        SaveManager.player.setFlag(999);
        player.progression.gain(100000, -1);
        GameController.world.current.setPositions(440, 350);
        game.hold(Game.DOWN, 6);
        enterMap();
        game.step(25);
        fight(1);
        int kills = imps.goalCounts[0];
        assertTrue(kills > 0);
        fight(2);
        assertTrue(imps.goalCounts[0] > kills);
        // Away from the mobs until the first one is back (300 ticks).
        GameController.world.current.setPositions(80, 300);
        game.step(320);
        fight(1);
        assertEquals(5, imps.goalCounts[0]);
        assertEquals("done: marked in the tab", 3, imps.getState());

        // Back in the village the elder takes it: gold, experience and package 101.
        GameController.world.current.setPositions(70, 200);
        game.hold(Game.LEFT, 10);
        enterMap();
        int money = player.wallet.getMoney();
        int level = player.spawnInfo.depth;
        int exp = player.progression.getCapacity();
        int potions = count(7001);
        int stones = count(8101);
        talk(376, 150);
        game.key(Game.SOFT_LEFT);
        game.key(Game.SOFT_LEFT);
        assertTrue(tasks.hasFlag(1));
        assertEquals(money + 200, player.wallet.getMoney());
        assertTrue(player.spawnInfo.depth > level || player.progression.getCapacity() > exp);
        assertEquals(potions + 5, count(7001));
        assertEquals(stones + 1, count(8101));
        assertFalse("the entrance scene is off", GameController.world.findRequirement(1).isMet());

        // The disciple's task, offered now: the potions are in the bag, so it is handed in at once.
        talk(420, 164);
        game.key(Game.SOFT_LEFT);
        game.key(Game.SOFT_LEFT);
        TaskProgress potion = (TaskProgress) tasks.getActiveTasks().elementAt(0);
        assertEquals(3, potion.getState());
        talk(420, 164);
        game.key(Game.SOFT_LEFT);
        game.key(Game.SOFT_LEFT);
        assertTrue(tasks.hasFlag(2));
        assertEquals(0, tasks.getActiveTasks().size());
        assertEquals(potions + 5 - 3 + 10, count(7001));
        assertEquals(1, count(8102));
        assertEquals(money + 200 + 300, player.wallet.getMoney());
    }
}
