/*
 * Checks SpriteData's parse of a hand-built sprite record and how Sprite places, mirrors, steps
 * and draws its frames. The record comes from spriteBytes and is described in its comment; the
 * rectangle tests use no image, and the drawing test uses a sheet of two colour bands. Each
 * rectangle read is offset by the sprite's position and, under transform 2, mirrored about it.
 */
package engine.kit.core.sprite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

import engine.kit.core.geom.ActionScript;
import testutil.Emu;

public class SpriteTest {
    /**
     * Frame 0: region (0,0,10,12) at offset (-5,-12) with boxes (1,2,3,4) and (-6,-7,8,9).
     * Frame 1: region (10,0,8,6) at offset (2,-6), no box. Animation 0 = frames 0,1,1;
     * animation 1 = frame 1.
     */
    static byte[] spriteBytes() throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(bo);
        // Frame count, then for each frame its region and draw offset as six shorts, a box-count
        // byte and four shorts per box.
        o.writeShort(2);
        shorts(o, new int[] {0, 0, 10, 12, -5, -12});
        o.writeByte(2);
        shorts(o, new int[] {1, 2, 3, 4, -6, -7, 8, 9});
        shorts(o, new int[] {10, 0, 8, 6, 2, -6});
        o.writeByte(0);
        // Animation count, then for each animation a step count and its frame indices.
        o.writeShort(2);
        shorts(o, new int[] {3, 0, 1, 1});
        shorts(o, new int[] {1, 1});
        return bo.toByteArray();
    }

    private static void shorts(DataOutputStream o, int[] v) throws IOException {
        for (int i = 0; i < v.length; i++) {
            o.writeShort(v[i]);
        }
    }

    private static void assertRect(int x, int y, int w, int h, ActionScript r) {
        // Compared as one string so a failure shows all four values at once.
        assertEquals(x + "," + y + "," + w + "," + h, r.x + "," + r.y + "," + r.width + "," + r.height);
    }

    @Test
    public void parsesFramesBoxesAndHandsOutCopies() throws IOException {
        SpriteData data = new SpriteData(spriteBytes());
        assertRect(-5, -12, 10, 12, data.getDrawnBounds(0));
        assertRect(2, -6, 8, 6, data.getDrawnBounds(1));
        assertRect(1, 2, 3, 4, data.getFrameRect(0, 0));
        assertRect(-6, -7, 8, 9, data.getFrameRect(0, 1));
        // A box index past the frame's boxes, or any box of frame 1, which has none, reads as
        // null.
        assertNull(data.getFrameRect(0, 2));
        assertNull(data.getFrameRect(1, 0));
        // Changing a returned rectangle leaves the stored one alone, so each call hands out a
        // copy.
        data.getFrameRect(0, 0).height--;
        data.getDrawnBounds(0).width = 0;
        assertRect(1, 2, 3, 4, data.getFrameRect(0, 0));
        assertRect(-5, -12, 10, 12, data.getDrawnBounds(0));
        assertEquals(3, data.getStepCount(0));
        // Step 2 of animation 0 is frame 1.
        assertEquals(1, data.getFrameAt(0, 2));
    }

    @Test
    public void rectanglesFollowPositionAndMirror() throws IOException {
        Sprite s = new Sprite(null, new SpriteData(spriteBytes()));
        s.setPosition(100, 50);
        // Box (-6, -7) of frame 0, moved by the position (100, 50), lands at (94, 43); frame 1's
        // offset (2, -6) puts its bounds at (102, 44).
        assertRect(94, 43, 8, 9, s.getBox(1));
        assertRect(101, 52, 3, 4, s.getRect(0, 0));
        assertRect(102, 44, 8, 6, s.getBounds(1));
        s.setAnimation(1);
        // Animation 1 shows frame 1, which has no boxes.
        assertNull(s.getBox(0));
        s.setTransform(2);
        // Mirrored about x 100: bounds spanning 2 to 10 start at 100 - 10 = 90, and box 1 to 4
        // starts at 96; y is unchanged.
        assertRect(90, 44, 8, 6, s.getBounds(1));
        assertRect(96, 52, 3, 4, s.getRect(0, 0));
    }

    @Test
    public void animationEndsOnLastStepThenLoops() throws IOException {
        Sprite s = new Sprite(null, new SpriteData(spriteBytes()));
        s.setAnimation(0);
        assertFalse(s.isDone());
        s.nextFrame();
        assertFalse(s.isDone());
        s.nextFrame();
        // Two steps reach the last of three, frame 1, which counts as done.
        assertTrue(s.isDone());
        assertEquals(1, s.getFrame());
        s.nextFrame();
        // The third step wraps to step 0 and frame 0, while the tick keeps counting to 3.
        assertFalse(s.isDone());
        assertEquals(0, s.getFrameIndex());
        assertEquals(0, s.getFrame());
        assertEquals(3, s.getTick());
        s.nextFrame();
        // restart zeroes both the step and the tick.
        s.restart();
        assertEquals(0, s.getFrameIndex());
        assertEquals(0, s.getTick());
        s.setAnimation(1);
        // A one-step animation is done at once.
        assertTrue(s.isDone());
    }

    private static int pixel(Image img, int x, int y) {
        int[] p = new int[1];
        img.getRGB(p, 0, 1, x, y, 1, 1);
        return p[0] & 0xffffff;
    }

    @Test
    public void drawsRegionAtOffsetAndMirrored() throws IOException {
        Emu.init();
        Image sheet = Image.createImage(18, 12);
        Graphics sg = sheet.getGraphics();
        // Left band blue over x 0 to 4, right band green over 5 to 9: frame 0's region spans both.
        sg.setColor(0x0000aa);
        sg.fillRect(0, 0, 5, 12);
        sg.setColor(0x00aa00);
        sg.fillRect(5, 0, 5, 12);
        Sprite s = new Sprite(new Icon(sheet), new SpriteData(spriteBytes()));
        Image screen = Image.createImage(100, 60);
        Graphics g = screen.getGraphics();
        s.draw(g, 50, 40);
        // Frame 0's offset (-5, -12) from (50, 40) covers x 45 to 54 and y 28 to 39; x 55 is past
        // its edge and stays white.
        assertEquals(0x0000aa, pixel(screen, 45, 28));
        assertEquals(0x00aa00, pixel(screen, 54, 39));
        assertEquals(0xffffff, pixel(screen, 55, 39));
        s.setTransform(2);
        s.draw(g, 50, 20);
        // Mirrored at (50, 20), on rows 8 to 19, the bands swap ends: green at 45, blue at 54.
        assertEquals(0x00aa00, pixel(screen, 45, 8));
        assertEquals(0x0000aa, pixel(screen, 54, 19));
    }
}
