/*
 * Checks the clip stack: clipTo intersects with the current clip, restoreClip brings back the clip
 * saved last, and on an empty stack it resets to the whole screen set by ScreenMetrics.
 */
package engine.kit.core.display;

import static org.junit.Assert.assertArrayEquals;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

import testutil.Emu;

public class DrawTest {

    private static int[] clip(Graphics g) {
        return new int[] { g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight() };
    }

    @Test
    public void clipStackRestoresNestedClipsAndTheScreenWhenEmpty() {
        Emu.init();
        ScreenMetrics.setSize(240, 320, false);
        Graphics g = Image.createImage(240, 320).getGraphics();
        Draw.clearScreen(g);
        Draw.saveClip(g);
        Draw.clipTo(g, 10, 10, 100, 100);
        Draw.saveClip(g);
        Draw.clipTo(g, 50, 0, 100, 320);
        // 50 to 150 meets 10 to 110 across, and 0 to 320 meets 10 to 110 down: x 50, y 10, width
        // 60, height 100.
        assertArrayEquals(new int[] { 50, 10, 60, 100 }, clip(g));
        Draw.restoreClip(g);
        assertArrayEquals(new int[] { 10, 10, 100, 100 }, clip(g));
        Draw.restoreClip(g);
        assertArrayEquals(new int[] { 0, 0, 240, 320 }, clip(g));
        // With nothing saved, restore discards any clip set directly.
        g.setClip(5, 5, 5, 5);
        Draw.restoreClip(g);
        assertArrayEquals(new int[] { 0, 0, 240, 320 }, clip(g));
    }
}
