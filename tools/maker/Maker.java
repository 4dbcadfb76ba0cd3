package maker;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.imageio.ImageIO;

/**
 * The resource maker: writes the placeholder art, silent audio, data tables, maps and scripts
 * under src/main/resources. It is not part of the game. Each part of the game has its own class
 * here with a {@code public static void make()}; main runs every one listed in PARTS.
 *
 * Build and run from the project root:
 * {@code javac -d target/maker tools/maker/*.java && java -cp target/maker maker.Maker src/main/resources}
 */
public final class Maker {
    static final String[] PARTS = {"maker.StartScreens", "maker.UiArt", "maker.MapArt", "maker.BattleArt",
        "maker.RewardArt", "maker.DataTables", "maker.TaskData", "maker.Maps"};

    private static File outputDir = new File("src/main/resources");
    private static final Vector sprites = new Vector();

    public interface Body {
        void write(DataOutputStream out) throws IOException;
    }

    public static void main(String[] args) throws Exception {
        if (args.length > 0) {
            outputDir = new File(args[0]);
        }
        for (int i = 0; i < PARTS.length; i++) {
            Class.forName(PARTS[i]).getMethod("make").invoke(null);
        }
        for (int i = 0; i < sprites.size(); i++) {
            ((SpriteFile) sprites.elementAt(i)).write();
        }
    }

    /** Writes one raw entry: the file rN/name. */
    public static void entry(String archive, String name, byte[] bytes) {
        try {
            File dir = new File(outputDir, archive);
            dir.mkdirs();
            FileOutputStream fo = new FileOutputStream(new File(dir, name));
            fo.write(bytes);
            fo.close();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public static byte[] bytes(Body body) {
        try {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bo);
            body.write(dos);
            dos.flush();
            return bo.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** A PNG of one flat colour. */
    public static byte[] png(int w, int h, int rgb) {
        try {
            BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    img.setRGB(x, y, rgb);
                }
            }
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            ImageIO.write(img, "png", bo);
            return bo.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** Only the image of an id: id.png. */
    public static void image(String archive, String id, int w, int h, int rgb) {
        entry(archive, id + ".png", png(w, h, rgb));
    }

    /** The image and the frame data of an id: id.png and id.sprite, written when main ends. */
    public static SpriteFile sprite(String archive, String id, int w, int h, int rgb) {
        SpriteFile s = new SpriteFile(archive, id, w, h, rgb);
        sprites.addElement(s);
        return s;
    }

    /** A MIDI file with one empty track. */
    public static void midi(String archive, String name) {
        entry(archive, name, bytes(new Body() {
            public void write(DataOutputStream o) throws IOException {
                o.writeBytes("MThd");
                o.writeInt(6);
                o.writeShort(0);
                o.writeShort(1);
                o.writeShort(96);
                o.writeBytes("MTrk");
                o.writeInt(4);
                o.write(new byte[] {0, (byte) 0xFF, 0x2F, 0});
            }
        }));
    }

    /** A short silent 8 kHz mono 8-bit WAV. */
    public static void wav(String archive, String name) {
        final int samples = 800;
        entry(archive, name, bytes(new Body() {
            public void write(DataOutputStream o) throws IOException {
                o.writeBytes("RIFF");
                o.writeInt(Integer.reverseBytes(36 + samples));
                o.writeBytes("WAVEfmt ");
                o.writeInt(Integer.reverseBytes(16));
                o.writeShort(Short.reverseBytes((short) 1));
                o.writeShort(Short.reverseBytes((short) 1));
                o.writeInt(Integer.reverseBytes(8000));
                o.writeInt(Integer.reverseBytes(8000));
                o.writeShort(Short.reverseBytes((short) 1));
                o.writeShort(Short.reverseBytes((short) 8));
                o.writeBytes("data");
                o.writeInt(Integer.reverseBytes(samples));
                for (int i = 0; i < samples; i++) {
                    o.write(128);
                }
            }
        }));
    }
}
