package maker;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * A placeholder sprite: one flat-coloured image and its {@code .sprite} frame data.
 *
 * Layout of a {@code .sprite} entry (big-endian):
 * short frameCount; per frame: short x, y, w, h (region of the image), short ox, oy (the region
 * is drawn with its top-left at position + (ox, oy)), byte boxCount, per box short x, y, w, h
 * (relative to the position); short animCount; per animation: short stepCount, per step short
 * frame (one tick a step). Without any anim() call every frame is its own one-step animation.
 */
public final class SpriteFile {
    private final String archive;
    private final String id;
    private final int width;
    private final int height;
    private final int rgb;
    private final Vector frames = new Vector();
    private final Vector anims = new Vector();

    SpriteFile(String archive, String id, int width, int height, int rgb) {
        this.archive = archive;
        this.id = id;
        this.width = width;
        this.height = height;
        this.rgb = rgb;
    }

    public SpriteFile frame(int x, int y, int w, int h, int ox, int oy) {
        frames.addElement(new Vector());
        ((Vector) frames.lastElement()).addElement(new int[] {x, y, w, h, ox, oy});
        return this;
    }

    /** A box of the last frame, relative to the sprite position. */
    public SpriteFile box(int x, int y, int w, int h) {
        ((Vector) frames.lastElement()).addElement(new int[] {x, y, w, h});
        return this;
    }

    /** n frames, each the region (0, 0, w, h) drawn at offset (ox, oy). */
    public SpriteFile frames(int n, int w, int h, int ox, int oy) {
        for (int i = 0; i < n; i++) {
            frame(0, 0, w, h, ox, oy);
        }
        return this;
    }

    public SpriteFile anim(int... steps) {
        anims.addElement(steps);
        return this;
    }

    void write() {
        if (frames.isEmpty()) {
            frame(0, 0, width, height, 0, 0);
        }
        if (anims.isEmpty()) {
            for (int i = 0; i < frames.size(); i++) {
                anims.addElement(new int[] {i});
            }
        }
        Maker.image(archive, id, width, height, rgb);
        Maker.entry(archive, id + ".sprite", Maker.bytes(new Maker.Body() {
            public void write(DataOutputStream o) throws IOException {
                o.writeShort(frames.size());
                for (int i = 0; i < frames.size(); i++) {
                    Vector f = (Vector) frames.elementAt(i);
                    writeShorts(o, (int[]) f.elementAt(0));
                    o.writeByte(f.size() - 1);
                    for (int b = 1; b < f.size(); b++) {
                        writeShorts(o, (int[]) f.elementAt(b));
                    }
                }
                o.writeShort(anims.size());
                for (int i = 0; i < anims.size(); i++) {
                    int[] steps = (int[]) anims.elementAt(i);
                    o.writeShort(steps.length);
                    writeShorts(o, steps);
                }
            }
        }));
    }

    private static void writeShorts(DataOutputStream o, int[] values) throws IOException {
        for (int i = 0; i < values.length; i++) {
            o.writeShort(values[i]);
        }
    }
}
