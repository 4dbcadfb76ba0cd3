package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import testutil.Game;

/**
 * The start jobs through the real classes: boot, the title's pages, settings, pause and exit.
 */
public class GameScreenTest {

    @Test
    public void bootAsksForSoundThenLoadsToTheTitle() {
        Game game = Game.boot();
        assertEquals(Game.PROMPT, game.state());
        game.step(3);
        assertEquals("the prompt waits for an answer", Game.PROMPT, game.state());
        game.key(Game.SOFT_RIGHT);
        assertEquals("no turns the sound off", 0, SaveManager.optionLevel);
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
        assertEquals(1, ((Byte) Game.get(game.page().getClass(), game.page(), "pageIndex")).intValue());
        game.key(Game.SOFT_RIGHT);
        assertNull(game.page());
        assertEquals(Game.TITLE, game.state());

        // The pause page covers the title after the phone paused the game; back leaves it.
        game.pauseAndResume();
        game.step(1);
        assertTrue(game.pauseShown());
        game.key(Game.SELECT);
        assertTrue("only the back key leaves the pause page", game.pauseShown());
        game.key(Game.SOFT_RIGHT);
        assertFalse(game.pauseShown());
        assertEquals(Game.TITLE, game.state());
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

        SaveManager.optionLevel = 0;
        SaveManager.optionFlag = vibration;
        SaveManager.loadOption();
        assertEquals(saved, SaveManager.optionLevel);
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
}
