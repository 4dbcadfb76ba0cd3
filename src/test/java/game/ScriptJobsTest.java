package game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static testutil.Game.player;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

import app.equipment.BagScreen;
import app.screen.game.ContinueConfirmScreen;
import app.screen.game.SaveConfirmScreen;
import app.screen2.SkipStoryDialog;
import engine.kit.core.sprite.Sprite;
import game.battle.BattleScene;
import game.battle.MovableActor;
import game.battle2.BattleHud;
import testutil.Game;

/**
 * The scripts of a new game's maps: NPC talk and the trigger's scene hold the map until their
 * last line or a skip, scripts open the shop and the save prompt, and the first event battle
 * runs the key-prompt tutorial once.
 */
public class ScriptJobsTest {
    private Game game;
    private GameController gc;

    @Before
    public void newGame() {
        game = Game.newGameLoading();
        game.enterMapAndWait();
        gc = GameController.getInstance();
    }

    /** Steps until a screen of the type is over the map, at most max frames. */
    private void stepUntil(Class screen, int max) {
        for (int i = 0; i < max && !screen.isInstance(gc.currentState); i++) {
            game.step(1);
        }
        assertTrue(screen.getName(), screen.isInstance(gc.currentState));
    }

    /** Steps until the next key prompt shows, at most 100 frames. */
    private void stepToPrompt() {
        for (int i = 0; i < 100 && !((Boolean) Game.get(BattleHud.class, null, "active")).booleanValue(); i++) {
            game.step(1);
        }
        assertTrue("a key prompt", ((Boolean) Game.get(BattleHud.class, null, "active")).booleanValue());
    }

    private String[] lines() {
        return gc.loader.lines;
    }

    private String[] text(int id) {
        return gc.loader.getTexts().getMessages(id);
    }

    /** Talks to marker NPC id from just below it (a frame to settle there first). */
    private void talkTo(int id) {
        MovableActor npc = GameController.world.findByKind(12, 0, id);
        player().setPositions(npc.getX(), npc.getY() + 20);
        game.step(1);
        game.key(Game.SELECT);
    }

    @Test
    public void talkAndTheTriggerSceneHoldTheMapUntilTheirLastLineOrASkip() {
        // The woodcutter walks his path; his talk shows line by line.
        MovableActor woodcutter = GameController.world.findByKind(12, 0, 1);
        int x = woodcutter.getX();
        game.step(10);
        assertTrue(woodcutter.getX() != x);
        talkTo(1);
        assertArrayEquals(text(1), lines());
        x = player().getX();
        game.hold(Game.LEFT, 5);
        assertEquals("no walking while a line shows", x, player().getX());
        game.key(Game.SELECT);
        game.step(1);
        assertArrayEquals("the next line after the key", text(2), lines());
        game.key(Game.SELECT);
        assertNull(lines());
        assertFalse(gc.loader.isRunning());
        game.hold(Game.LEFT, 5);
        assertTrue("the map takes keys again", player().getX() < x);

        // The trigger by the elder's hall: a line, a walk to the elder, his line; then a skip.
        player().setPositions(400, 300);
        for (int i = 0; i < 30 && lines() == null; i++) {
            game.step(1);
        }
        assertArrayEquals(text(21), lines());
        game.key(Game.SELECT);
        for (int i = 0; i < 200 && lines() == null; i++) {
            game.step(1);
        }
        assertArrayEquals(text(22), lines());
        assertTrue("walked to the elder", Math.abs(player().getX() - 376) <= 3
                && Math.abs(player().getY() - 168) <= 3);
        game.key(Game.SOFT_RIGHT);
        assertTrue(game.page() instanceof SkipStoryDialog);
        game.key(Game.SOFT_LEFT);
        assertNull(game.page());
        assertFalse(gc.loader.isRunning());
        assertNull(lines());
    }

    @Test
    public void scriptsOpenTheShopAndTheSavePromptWhoseClosingOffersNoSkip() {
        talkTo(3);
        assertArrayEquals(text(11), lines());
        game.key(Game.SELECT);
        stepUntil(BagScreen.class, 5);
        game.key(Game.SOFT_RIGHT);
        game.stepWhileScreen(20);
        assertNull("no skip-story dialog", game.page());

        talkTo(4);
        assertArrayEquals(text(12), lines());
        game.key(Game.SELECT);
        stepUntil(SaveConfirmScreen.class, 100);
        game.key(Game.SOFT_RIGHT);
        game.stepWhileScreen(20);
        assertNull(gc.currentState);
        assertNull("no skip-story dialog", game.page());
        assertFalse(gc.loader.isRunning());
    }

    @Test
    public void firstEventBattleRunsTheKeyPromptTutorialOncePerSave() {
        player().setPositions(440, 350);
        game.hold(Game.DOWN, 6);
        game.enterMapAndWait();
        game.step(25);
        game.walkInto(1);
        game.enterMapAndWait();
        assertEquals(10, gc.mapId);
        assertArrayEquals("the tutorial's title", text(10), lines());
        assertTrue(SaveManager.player.getFlag(999) != 0);

        game.key(Game.SELECT);
        stepToPrompt();
        Sprite pointer = (Sprite) Game.get(BattleHud.class, null, "stage");
        int bannerTop = ((Integer) Game.get(BattleHud.class, null, "originY")).intValue()
                - pointer.getRect(0).height - 63;
        assertTrue("the prompt's text is on screen", bannerTop >= 0);

        // Keys 6, 4, 5, 8 and 5 as asked: the scripted walks and swings end, and no foe strikes
        // until the tutorial is over; then the fighter walks on his own.
        BattleScene fighter = BattleScene.current();
        int hp = fighter.hpBuffer.getValue();
        int[] keys = {Canvas.KEY_NUM6, Canvas.KEY_NUM4, Canvas.KEY_NUM5, Canvas.KEY_NUM8};
        for (int i = 0; i < keys.length; i++) {
            game.hold(keys[i], 3);
            stepToPrompt();
        }
        game.hold(Canvas.KEY_NUM5, 3);
        assertFalse("the tutorial is over", gc.loader.isRunning());
        assertEquals("no blow landed", hp, fighter.hpBuffer.getValue());
        int x = fighter.getX();
        game.hold(Canvas.KEY_NUM4, 12);
        assertTrue("walks on", fighter.getX() < x);
        fighter.hpBuffer.setValue(1);
        stepUntil(ContinueConfirmScreen.class, 1000);

        game.key(Game.SOFT_LEFT);
        game.stepWhileScreen(100);
        assertEquals("the fight runs again", 10, gc.mapId);
        assertFalse("without the tutorial", gc.loader.isRunning());
        // Leave for the title, which ends the encounter.
        fighter.hpBuffer.setValue(1);
        stepUntil(ContinueConfirmScreen.class, 1000);
        game.key(Game.SOFT_RIGHT);
        assertEquals(Game.TITLE, game.state());
    }
}
