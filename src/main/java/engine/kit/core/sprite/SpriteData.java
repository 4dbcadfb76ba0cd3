package engine.kit.core.sprite;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

import engine.kit.core.base.ResourceEntry;
import engine.kit.core.geom.ActionScript;

/**
 * Frames, boxes and animations of a ".sprite" entry. Layout (big-endian):
 * <pre>
 * short frameCount
 *   per frame: short x, y, w, h      region of the image
 *              short ox, oy          the region is drawn with its top-left at pos + (ox, oy)
 *              byte boxCount; per box: short x, y, w, h   (relative to the sprite position)
 * short animCount
 *   per animation: short stepCount; per step: short frameIndex   (one tick per step)
 * </pre>
 * The rectangles handed out are fresh copies: callers shrink or flag them in place.
 */
public class SpriteData {
    /** Per frame: x, y, w, h, ox, oy. */
    private final short[][] frames;
    /** Per frame: x, y, w, h of each box in turn. */
    private final short[][] boxes;
    /** Per animation: the frame index of each step. */
    private final short[][] animations;

    public SpriteData(ResourceEntry entry) {
        this(entry.getBytes());
    }

    public SpriteData(byte[] data) {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        try {
            int frameCount = in.readShort();
            frames = new short[frameCount][6];
            boxes = new short[frameCount][];
            for (int f = 0; f < frameCount; f++) {
                for (int i = 0; i < 6; i++) {
                    frames[f][i] = in.readShort();
                }
                boxes[f] = new short[in.readByte() * 4];
                for (int i = 0; i < boxes[f].length; i++) {
                    boxes[f][i] = in.readShort();
                }
            }
            int animCount = in.readShort();
            animations = new short[animCount][];
            for (int a = 0; a < animCount; a++) {
                animations[a] = new short[in.readShort()];
                for (int i = 0; i < animations[a].length; i++) {
                    animations[a][i] = in.readShort();
                }
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("truncated sprite data: " + e);
        }
    }

    /**
     * Box {@code box} of the frame, relative to the sprite position, or null when the frame has
     * fewer boxes.
     */
    public ActionScript getFrameRect(int frame, int box) {
        short[] b = boxes[frame];
        int i = box * 4;
        if (i >= b.length) {
            return null;
        }
        return new ActionScript(b[i], b[i + 1], b[i + 2], b[i + 3]);
    }

    /**
     * The drawn bounds of the frame, relative to the sprite position: (ox, oy, w, h).
     */
    public ActionScript getDrawnBounds(int frame) {
        short[] f = frames[frame];
        return new ActionScript(f[4], f[5], f[2], f[3]);
    }

    int getStepCount(int animation) {
        return animations[animation].length;
    }

    int getFrameAt(int animation, int step) {
        return animations[animation][step];
    }

    int getFrameWidth(int frame) {
        return frames[frame][2];
    }

    int getFrameHeight(int frame) {
        return frames[frame][3];
    }

    /**
     * Draws the frame region with its top-left at (x + ox, y + oy). Transform 2 (TRANS_MIRROR)
     * flips it about x, so the region then ends at x - ox.
     */
    void drawFrame(Graphics g, Icon icon, int frame, int x, int y, int transform) {
        short[] f = frames[frame];
        int dx = transform == 2 ? x - f[4] - f[2] : x + f[4];
        g.drawRegion(icon.getImage(), f[0], f[1], f[2], f[3], transform, dx, y + f[5],
                Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Draws the frame region unmirrored with its top-left at (x, y), ignoring its offset.
     */
    void drawRegion(Graphics g, Icon icon, int frame, int x, int y) {
        short[] f = frames[frame];
        g.drawRegion(icon.getImage(), f[0], f[1], f[2], f[3], 0, x, y,
                Graphics.TOP | Graphics.LEFT);
    }
}
