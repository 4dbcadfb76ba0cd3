/*
 * Drives TimedRewardTracker by writing its private millisecond fields through reflection and
 * calling update, save and load. Each test starts with the controller in state 2, an empty bag and
 * zero accumulated and session time. play(ms) backdates lastTickMillis so that the next update
 * sees ms of elapsed time. Rewards are counted in the bag, and the saved record is rewritten with
 * another day's key to show the time resets. A full game run checks that title and pause time do
 * not count and that the HUD timer's placeholder colour is gone after the last milestone.
 */
package reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testutil.Game.count;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import app.equipment.BagManager;
import engine.kit.core.base.MathUtil;
import engine.kit.core.display.ScreenMetrics;
import game.GameController;
import game.GameScreen;
import game.LevelData;
import game.ResourceLoader;
import game.data.GameData;
import game.effect.MessageBanner;
import testutil.Emu;
import testutil.Game;

/**
 * Play-time rewards: 12001-12004 at 10, 20, 30 and 60 minutes of one day's play on a map.
 */
public class TimedRewardTrackerTest {
    private static TimedRewardTracker tracker;

    @BeforeClass
    public static void boot() {
        Emu.init();
        ScreenMetrics.setSize(240, 320, false);
        GameData.loadAll();
        // The spoils frame GameController builds.
        ResourceLoader.load("/r16", new int[] {5004018}, null, true);
        tracker = TimedRewardTracker.getInstance();
    }

    @Before
    public void newDay() throws Exception {
        GameController.getInstance().setState((byte) 2);
        BagManager.getInstance().clearBag();
        set("accumulatedMillis", 0L);
        set("sessionMillis", 0L);
    }

    private static void set(String field, long value) throws Exception {
        // getDeclaredField with setAccessible reaches the private long; a renamed field makes this
        // throw NoSuchFieldException.
        Field f = TimedRewardTracker.class.getDeclaredField(field);
        f.setAccessible(true);
        f.setLong(tracker, value);
    }

    private static long get(String field) throws Exception {
        Field f = TimedRewardTracker.class.getDeclaredField(field);
        f.setAccessible(true);
        return f.getLong(tracker);
    }

    /** One map tick that comes ms after the previous one. */
    private static void play(long ms) throws Exception {
        set("lastTickMillis", System.currentTimeMillis() - ms);
        // update adds the gap since lastTickMillis to the accumulated time.
        tracker.update();
    }

    @Test
    public void eachMilestoneIsGrantedOnceAndOneTickMayPassTwo() throws Exception {
        // 590 s is under the 600 s mark; 20 s more brings the total to 610 s and grants 12001.
        play(590000);
        assertEquals(0, count(12001));
        play(20000);
        assertEquals(1, count(12001));
        // One more second past the mark grants nothing more.
        play(1000);
        assertEquals("granted once", 1, count(12001));
        Vector banner = (Vector) Game.get(MessageBanner.class, GameController.getInstance().messageBanner,
                "queue");
        // The latest banner message contains the reward's name somewhere after its first
        // character.
        assertTrue(((String) banner.lastElement()).indexOf(LevelData.createItem(12001).template.name) > 0);

        // 611 s + 1300 s passes 20 and 30 minutes in one tick.
        play(1300000);
        assertEquals(1, count(12002));
        assertEquals(1, count(12003));
        assertEquals(0, count(12004));
        // 1911 s plus 1800 s is 3711 s, past 3600 s, so 12004 is granted.
        play(1800000);
        assertEquals(1, count(12004));
    }

    @Test
    public void theTimeSurvivesAReloadTheSameDayAndStartsAgainTheNextDay() throws Exception {
        set("accumulatedMillis", 700000L);
        // save stores the time under the current day's key, so a load on the same day restores 700
        // s.
        tracker.save();
        set("accumulatedMillis", 0L);
        tracker.load();
        assertEquals(700000L, get("accumulatedMillis"));

        // The record of another day: the day of month in the key differs.
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(MathUtil.readRecord("encouragement")));
        // The record holds an int day key followed by a long time.
        int key = in.readInt();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Moves the day-of-month part (key % 100) by one, down unless it is 1 or lower, so the key
        // no longer matches today.
        out.writeInt(key % 100 > 1 ? key - 1 : key + 1);
        out.writeLong(in.readLong());
        MathUtil.writeRecord("encouragement", bytes.toByteArray());
        tracker.load();
        assertEquals(0L, get("accumulatedMillis"));

        // The key's tokens: weekday, month and day of month (below 100).
        Calendar c = Calendar.getInstance();
        c.set(2013, Calendar.MAY, 14, 12, 0, 0);
        // DateUtil.format gives the weekday, month and day of month as text.
        assertEquals("Tue May 14", DateUtil.format(c.getTime().getTime()));
    }

    /** The colour at the timer's first glyph (the placeholder digits are 0xfff2c0). */
    private static int hudPixel(Game game) throws Exception {
        Image shot = Image.createImage(240, 320);
        Method paint = GameScreen.class.getDeclaredMethod("paint", Graphics.class);
        paint.setAccessible(true);
        paint.invoke(game.screen, shot.getGraphics());
        int[] rgb = new int[1];
        // Samples one pixel 4 px right of centre and 6 px above the bottom, where the timer's
        // first glyph is drawn.
        shot.getRGB(rgb, 0, 1, ScreenMetrics.centerX + 4, ScreenMetrics.height - 6, 1, 1);
        // Alpha is masked off before comparing with the placeholder colour.
        return rgb[0] & 0xffffff;
    }

    @Test
    public void throughTheGameOnlyMapTimeCountsAndTheHudShowsTheCountdown() throws Exception {
        Game game = Game.bootToTitle();
        set("accumulatedMillis", 0L);
        // Ten minutes on the title and ten on the pause page are not play.
        set("lastTickMillis", System.currentTimeMillis() - 600000L);
        // A step on the title with a ten-minute gap must not add to the time.
        game.step(1);
        game.selectTitleItem(0);
        game.enterMap();
        game.pauseAndResume();
        set("lastTickMillis", System.currentTimeMillis() - 600000L);
        game.step(1);
        game.key(Game.SOFT_RIGHT);
        game.step(2);
        // Neither ten-minute gap counted, so 12001 is not granted and the timer still shows its
        // placeholder digits.
        assertTrue(get("accumulatedMillis") < 600000L);
        assertEquals(0, count(12001));
        assertEquals(0xfff2c0, hudPixel(game));

        set("accumulatedMillis", 599000L);
        set("lastTickMillis", System.currentTimeMillis() - 1000L);
        // 599 s plus the 1 s gap reaches 600 s on map frames and grants 12001.
        game.step(2);
        assertEquals(1, count(12001));
        set("accumulatedMillis", 3600000L);
        // At 3600 s every milestone has been passed.
        game.step(2);
        assertTrue("no countdown after the last milestone", hudPixel(game) != 0xfff2c0);
    }
}
