package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static testutil.Game.count;
import static testutil.Game.player;

import java.lang.reflect.Method;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

import app.screen.game.SaveSlotScreen;
import app.screen.game.StageSelectScreen;
import engine.kit.map.WorldState;
import game.actor.PlayerActor;
import testutil.Game;

/**
 * Walking the committed maps from a new game: the village loads, walls stop the player, the chest
 * fills the bag, the warps change map and spawn point.
 */
public class MapPlayTest {
    private Game game;
    private GameController gc;

    @Before
    public void newGame() {
        game = Game.newGame();
        gc = GameController.getInstance();
        assertTrue(gc.isWaitingState());
    }

    private void tap(int x, int y) {
        try {
            Method down = Canvas.class.getDeclaredMethod("pointerPressed", new Class[] {int.class, int.class});
            Method up = Canvas.class.getDeclaredMethod("pointerReleased", new Class[] {int.class, int.class});
            down.setAccessible(true);
            up.setAccessible(true);
            down.invoke(game.screen, new Object[] {Integer.valueOf(x), Integer.valueOf(y)});
            up.invoke(game.screen, new Object[] {Integer.valueOf(x), Integer.valueOf(y)});
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        game.step(1);
    }

    @Test
    public void villageLoadsAndTheFenceStopsTheWalk() {
        LevelData world = GameController.world;
        assertEquals(1, gc.mapId);
        assertEquals(30, gc.tileMap.getColumnCount());
        assertEquals(25, gc.tileMap.getRowCount());
        assertTrue(player() instanceof PlayerActor);
        assertEquals("new game spawn point 1", 240, player().getX());
        assertEquals(250, player().getY());
        assertEquals(6, world.markers.size());
        assertNotNull("task NPC", world.findByKind(12, 0, 101));
        assertNotNull("task NPC", world.findByKind(12, 0, 102));
        assertEquals(1, world.pickups.size());
        assertEquals(1, world.npcs.size());

        // The fence's lower edge is y 208; the player's box is 8 px high above its feet.
        game.hold(Game.UP, 40);
        assertEquals(216, player().getY());
        assertEquals(240, player().getX());
    }

    @Test
    public void heldActionOpensTheChestAndItsPackageReachesTheBag() {
        int potions = count(7001);
        int stones = count(8101);
        player().setPositions(60, 334);
        // Key 5, as the villager tells.
        game.press(Canvas.KEY_NUM5);
        for (int i = 0; i < 30 && !(gc.currentState instanceof SaveSlotScreen); i++) {
            game.step(1);
        }
        game.release(Canvas.KEY_NUM5);
        assertTrue("the loot panel is open", gc.currentState instanceof SaveSlotScreen);
        game.key(Game.SOFT_LEFT);
        // Package 101: 5 x 7001 and 1 x 8101.
        assertEquals(potions + 5, count(7001));
        assertEquals(stones + 1, count(8101));
    }

    @Test
    public void warpsLoadTheOtherMapAtTheirSpawnPoints() {
        // Just above the village's warp pad (top edge y 360), then down onto it.
        player().setPositions(440, 350);
        game.hold(Game.DOWN, 6);
        game.enterMap();
        assertTrue(gc.isWaitingState());
        assertEquals(2, gc.mapId);
        assertEquals(80, player().getX());
        assertEquals(200, player().getY());

        // The field's pad ends at x 56; walk left onto it.
        game.hold(Game.LEFT, 8);
        game.enterMap();
        assertTrue(gc.isWaitingState());
        assertEquals(1, gc.mapId);
        assertEquals("village spawn point 2", 408, player().getX());
        assertEquals(340, player().getY());
    }

    @Test
    public void miniMapButtonOpensAMapThatZoomsScrollsAndCloses() {
        // The HUD's button hangs from the top right corner (the emulator has a touch screen).
        tap(223, 34);
        assertTrue(gc.currentState instanceof StageSelectScreen);
        Object mini = gc.currentState;
        MapView view = (MapView) Game.get(StageSelectScreen.class, mini, "stageGrid");
        WorldState scroll = (WorldState) Game.get(StageSelectScreen.class, mini, "scroller");
        assertEquals(8, view.getScale());
        game.key(Canvas.KEY_NUM3);
        assertEquals(9, view.getScale());
        // A zoom button takes a new press after a frame without one.
        game.step(1);
        game.key(Canvas.KEY_NUM1);
        game.step(1);
        game.key(Canvas.KEY_NUM1);
        assertEquals(7, view.getScale());
        int x = scroll.getX();
        game.key(Game.RIGHT);
        assertEquals(x + 10, scroll.getX());
        game.key(Game.SOFT_RIGHT);
        assertNull(gc.currentState);
    }
}
