package game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import org.junit.Before;
import org.junit.Test;

import app.equipment.BagScreen;
import app.screen.game.ContinueConfirmScreen;
import app.screen.game.GameLoadScreen;
import app.screen.game.SaveConfirmScreen;
import app.screen2.SkipStoryDialog;
import engine.kit.core.sprite.Sprite;
import game.actor.Mob;
import game.battle.BattleScene;
import game.battle.MovableActor;
import game.battle2.BattleHud;
import game.online.DialogManager;
import testutil.Emu;
import testutil.Game;

/**
 * The scripts of a new game's maps: NPC talk and the trigger's scene hold the map until their
 * last line or a skip, scripts open the shop and the save prompt, and the first event battle
 * runs the key-prompt tutorial once.
 */
public class ScriptJobsTest {
    private static final String[] STORES = {"hasRecord", "playerData", "bag", "stageData"};

    private Game game;
    private GameController gc;

    @Before
    public void newGame() {
        Emu.init();
        for (int i = 0; i < STORES.length; i++) {
            try {
                RecordStore.deleteRecordStore(STORES[i]);
            } catch (RecordStoreException e) {
                // not there
            }
        }
        game = Game.bootToTitle();
        game.selectTitleItem(0);
        gc = GameController.getInstance();
        enterMap();
    }

    /** Runs the load screen to its end (declining a score upload) and the screens over the map. */
    private void enterMap() {
        for (int i = 0; i < 300; i++) {
            Object s = gc.currentState;
            if (DialogManager.getInstance().isShowing()) {
                game.key(Game.SOFT_RIGHT);
            } else if (s instanceof GameLoadScreen
                    && ((Byte) Game.get(GameLoadScreen.class, s, "progress")).byteValue() == 100) {
                game.key(Game.SELECT);
                stepWhile(true, 100);
                return;
            }
            game.step(1);
        }
        throw new AssertionError("no map loaded");
    }

    /** Steps while a screen is over the map (stillScreen) or until one is, at most max frames. */
    private void stepWhile(boolean stillScreen, int max) {
        for (int i = 0; i < max && (gc.currentState != null) == stillScreen; i++) {
            game.step(1);
        }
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

    private void hold(int code, int frames) {
        canvas("keyPressed", code);
        game.step(frames);
        canvas("keyReleased", code);
        game.step(1);
    }

    private void canvas(String name, int code) {
        try {
            Method m = Canvas.class.getDeclaredMethod(name, new Class[] {int.class});
            m.setAccessible(true);
            m.invoke(game.screen, new Object[] {Integer.valueOf(code)});
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static MovableActor player() {
        return GameController.world.current;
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
        hold(Game.LEFT, 5);
        assertEquals("no walking while a line shows", x, player().getX());
        game.key(Game.SELECT);
        game.step(1);
        assertArrayEquals("the next line after the key", text(2), lines());
        game.key(Game.SELECT);
        assertNull(lines());
        assertFalse(gc.loader.isLoading());
        hold(Game.LEFT, 5);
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
        assertFalse(gc.loader.isLoading());
        assertNull(lines());
    }

    @Test
    public void scriptsOpenTheShopAndTheSavePromptWhoseClosingOffersNoSkip() {
        talkTo(3);
        assertArrayEquals(text(11), lines());
        game.key(Game.SELECT);
        stepUntil(BagScreen.class, 5);
        game.key(Game.SOFT_RIGHT);
        stepWhile(true, 20);
        assertNull("no skip-story dialog", game.page());

        talkTo(4);
        assertArrayEquals(text(12), lines());
        game.key(Game.SELECT);
        stepUntil(SaveConfirmScreen.class, 100);
        game.key(Game.SOFT_RIGHT);
        stepWhile(true, 20);
        assertNull(gc.currentState);
        assertNull("no skip-story dialog", game.page());
        assertFalse(gc.loader.isLoading());
    }

    @Test
    public void firstEventBattleRunsTheKeyPromptTutorialOncePerSave() {
        player().setPositions(440, 350);
        hold(Game.DOWN, 6);
        enterMap();
        game.step(25);
        Mob mob = (Mob) GameController.world.findByKind(13, 0, 1);
        player().setPositions(mob.getX() - 24, mob.getY());
        canvas("keyPressed", Game.RIGHT);
        for (int i = 0; i < 60 && gc.pendingEvent == null; i++) {
            game.step(1);
        }
        canvas("keyReleased", Game.RIGHT);
        enterMap();
        assertEquals(10, gc.mapId);
        assertArrayEquals("the tutorial's title", text(10), lines());
        assertTrue(SaveManager.player.getFlag(999) != 0);

        game.key(Game.SELECT);
        stepToPrompt();
        Sprite pointer = (Sprite) Game.get(BattleHud.class, null, "stage");
        int bannerTop = ((Integer) Game.get(BattleHud.class, null, "originY")).intValue()
                - pointer.getRect(0).height - 63;
        assertTrue("the prompt's text is on screen", bannerTop >= 0);

        // Keys 6, 4 and 5 as asked; a fall in the attack steps that follow ends the tutorial.
        BattleScene fighter = BattleScene.current();
        hold(Canvas.KEY_NUM6, 3);
        stepToPrompt();
        hold(Canvas.KEY_NUM4, 3);
        stepToPrompt();
        fighter.hpBuffer.setValue(1);
        hold(Canvas.KEY_NUM5, 3);
        stepUntil(ContinueConfirmScreen.class, 1000);

        game.key(Game.SOFT_LEFT);
        stepWhile(true, 100);
        assertEquals("the fight runs again", 10, gc.mapId);
        assertFalse("without the tutorial", gc.loader.isLoading());
        // Leave for the title, which ends the encounter.
        fighter.hpBuffer.setValue(1);
        stepUntil(ContinueConfirmScreen.class, 1000);
        game.key(Game.SOFT_RIGHT);
        assertEquals(Game.TITLE, game.state());
    }
}
