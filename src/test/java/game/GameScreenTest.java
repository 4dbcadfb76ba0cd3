/*
 * Boots the MIDlet through the testutil Game driver and checks how screens answer to keys and
 * frames. It reads private fields by reflection through Game.get. Each test starts from its own
 * boot, title or new game, and a MessageListener collects what the emulator reports.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

import app.screen.game.MainMenuScreen;
import engine.kit.core.text.TextLayout;
import game.ui.ListCursor;
import testutil.Game;

/**
 * The start jobs through the real classes: boot, the title's pages, settings, pause over the map,
 * exit and the in-game menu.
 */
public class GameScreenTest {

    @Test
    public void bootAsksForSoundThenLoadsToTheTitle() {
        Game game = Game.boot();
        // Boot begins at the sound prompt, which does not time out.
        assertEquals(Game.PROMPT, game.state());
        game.step(3);
        assertEquals("the prompt waits for an answer", Game.PROMPT, game.state());
        game.key(Game.SOFT_RIGHT);
        // Answering no with the right soft key sets the sound level to 0.
        assertEquals("no turns the sound off", 0, SaveManager.optionLevel);
        // Allows up to 40 frames of loading before the title must appear.
        game.stepUntilState(Game.TITLE, 40);
        assertNull(game.page());
    }

    @Test
    public void pagesOpenOverTheTitleAndReturnToIt() throws Exception {
        Game game = Game.bootToTitle();
        // Help: the right key flips to the next page, the back key closes it.
        game.selectTitleItem(3);
        assertSame(game.pageScene(3), game.page());
        game.key(Game.RIGHT);
        // pageIndex is a Byte field, so it is read by reflection and unboxed.
        assertEquals(1, ((Byte) Game.get(game.page().getClass(), game.page(), "pageIndex")).intValue());
        game.key(Game.SOFT_RIGHT);
        assertNull(game.page());
        assertEquals(Game.TITLE, game.state());
    }

    @Test
    public void pauseShowsThePausePageUntilItsBackKeyReturnsToTheMap() throws Exception {
        Game game = Game.newGame();
        int x = Game.player().getX();
        // The phone pauses the MIDlet (pauseApp) and resumes it (startApp).
        game.pauseAndResume();
        // The pause page is expected one frame after the resume.
        game.step(1);
        assertTrue(game.pauseShown());
        game.hold(Game.RIGHT, 5);
        assertTrue("only the back key leaves the pause page", game.pauseShown());
        assertEquals("the map stands still under it", x, Game.player().getX());
        game.key(Game.SOFT_RIGHT);
        assertFalse(game.pauseShown());
        game.hold(Game.RIGHT, 5);
        assertTrue("the map runs again", Game.player().getX() > x);
    }

    @Test
    public void settingsChangeSurvivesAReloadOfTheOptionRecord() {
        Game game = Game.bootToTitle();
        assertTrue("yes turns the sound on", SaveManager.optionLevel > 0);
        boolean vibration = SaveManager.optionFlag;
        // The menu shows the level as a step 0..5 of 16; right moves one step up (60 -> 64).
        int saved = (SaveManager.optionLevel * 5 / 80 + 1) % 6 * 16;
        game.selectTitleItem(2);
        assertSame(game.pageScene(1), game.page());
        // Row 0 is vibration (left switches it), key 8 moves down to row 1, the volume; back
        // saves and closes the page.
        game.key(Game.LEFT);
        game.key('8');
        game.key(Game.RIGHT);
        game.key(Game.SOFT_RIGHT);
        assertNull(game.page());

        // The values in memory are overwritten before loadOption, so the asserts can only pass if
        // leaving the page wrote the record.
        SaveManager.optionLevel = 0;
        SaveManager.optionFlag = vibration;
        SaveManager.loadOption();
        assertEquals(saved, SaveManager.optionLevel);
        // The left key on row 0 flipped the vibration flag.
        assertEquals(!vibration, SaveManager.optionFlag);
    }

    @Test
    public void exitAsksAndConfirmEndsTheMidlet() {
        Game game = Game.bootToTitle();
        game.selectTitleItem(5);
        assertSame(game.pageScene(4), game.page());
        game.key(Game.SOFT_RIGHT);
        assertNull("cancel returns to the title", game.page());
        assertFalse(game.ended());

        game.selectTitleItem(5);
        game.key(Game.SOFT_LEFT);
        assertTrue(game.ended());
    }

    /**
     * Reads the title object from GameScreen's private title field, then the index of that
     * object's cursor.
     */
    private static int titleCursor(Game game) {
        Object title = Game.get(GameScreen.class, game.screen, "title");
        return ((ListCursor) Game.get(title.getClass(), title, "cursor")).getIndex();
    }

    /**
     * The page's pageView field holds the TextLayout whose scroll offset shows movement.
     */
    private static int scrollOf(Object page) {
        return ((TextLayout) Game.get(page.getClass(), page, "pageView")).getScrollY();
    }

    @Test
    public void titleMovesOneItemPerPressPagesScrollAndMoreGamesAsksThePhone() throws Exception {
        final Vector messages = new Vector();
        // The emulator reports the phone's request as a message, whose text is collected here.
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable e) {
                messages.addElement(text);
            }
        });
        Game game = Game.bootToTitle();
        int index = titleCursor(game);
        // Holding the key for five frames moves the cursor one item, so a held key does not
        // repeat.
        game.hold(Game.RIGHT, 5);
        assertEquals("a held key moves one item", index + 1, titleCursor(game));

        // About scrolls by itself; Help scrolls with the down key.
        game.selectTitleItem(4);
        int top = scrollOf(game.page());
        game.step(10);
        assertTrue(scrollOf(game.page()) != top);
        game.key(Game.SOFT_RIGHT);
        game.selectTitleItem(3);
        game.key(Game.DOWN);
        assertTrue(scrollOf(game.page()) > 0);
        game.key(Game.SOFT_RIGHT);

        // More games: the phone is asked to open the address the settings give.
        game.selectTitleItem(8);
        // Polls up to 100 times at 20 ms, about two seconds, rather than expecting the message at
        // once.
        for (int i = 0; i < 100 && messages.isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertTrue(((String) messages.firstElement()).endsWith(GameMidlet.getSetting("website")));
        assertEquals(Game.TITLE, game.state());
    }

    @Test
    public void inGameMenuResumesOpensPagesAndReturnsToTheTitleOnConfirm() {
        Game game = Game.newGame();
        GameController gc = GameController.getInstance();
        // Items: resume, shop, settings, help, back to title.
        game.key(Game.SOFT_LEFT);
        assertTrue(gc.currentState instanceof MainMenuScreen);
        game.key(Game.SELECT);
        assertNull("resume closes the menu", gc.currentState);

        game.key(Game.SOFT_LEFT);
        // The held key moves one item, to shop, and the next press reaches settings.
        game.hold(Game.DOWN, 5);
        game.key(Game.DOWN);
        game.key(Game.SELECT);
        assertSame("a held key moves one item: settings", game.pageScene(1), game.page());
        game.key(Game.SOFT_RIGHT);
        // Down from settings is help, page 3.
        game.key(Game.DOWN);
        game.key(Game.SELECT);
        assertSame(game.pageScene(3), game.page());
        game.key(Game.SOFT_RIGHT);
        assertTrue("the pages leave the menu open", gc.currentState instanceof MainMenuScreen);

        // Down from help is back to title. Select opens its prompt and the right soft key cancels
        // it.
        game.key(Game.DOWN);
        game.key(Game.SELECT);
        game.key(Game.SOFT_RIGHT);
        assertTrue("cancel stays in the game", gc.currentState instanceof MainMenuScreen);
        assertTrue(gc.isWaitingState());
        // Select opens the prompt again, and the left soft key confirms it.
        game.key(Game.SELECT);
        game.key(Game.SOFT_LEFT);
        assertEquals(Game.TITLE, game.state());
        // Returning to the title closes the map, leaving mapId at 0.
        assertEquals("the map is closed", 0, gc.mapId);
    }
}
