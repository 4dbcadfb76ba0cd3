/*
 * Draws numbers from a generated 3 x 2 sheet of coloured 10 px cells and checks, by pixel colour,
 * which cell lands where, both for digit strips and for single cells of a sheet cut by cell size.
 */
package engine.kit.core.sprite;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

import testutil.Emu;

public class DigitSpriteTest {
    /** Cell n of the 3 x 2 sheet of 10 px cells has colour COLOURS[n]. */
    private static final int[] COLOURS = {0x110000, 0x220000, 0x330000, 0x440000, 0x550000, 0x660000};

    /**
     * Reads one pixel, dropping the alpha byte so it compares with the plain colours.
     */
    private static int pixel(Image img, int x, int y) {
        int[] p = new int[1];
        img.getRGB(p, 0, 1, x, y, 1, 1);
        return p[0] & 0xffffff;
    }

    private static byte[] sheetPng() throws Exception {
        BufferedImage img = new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB);
        for (int n = 0; n < COLOURS.length; n++) {
            for (int y = 0; y < 10; y++) {
                for (int x = 0; x < 10; x++) {
                    // Cell n sits at column n % 3 and row n / 3: cell 4 covers x 10 to 19, y 10 to
                    // 19.
                    img.setRGB(n % 3 * 10 + x, n / 3 * 10 + y, COLOURS[n]);
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    @Test
    public void glyphNIsCellNAndElementZeroIsRightmost() throws Exception {
        Emu.init();
        byte[] png = sheetPng();
        DigitSprite digits = DigitSprite.create(Icon.fromBytes(png), 2, 3);
        Image screen = Image.createImage(60, 30);
        Graphics g = screen.getGraphics();
        // 3 cells of 10 px, 2 px apart: 34 px wide, right edge at 50, bottom at 25.
        digits.drawDigits(g, new int[] {1, 5, 3}, 50, 25, 2, Graphics.BOTTOM | Graphics.RIGHT);
        // Element 0 (digit 1) is drawn rightmost at x 40 to 49, digit 5 at 28 to 37 and digit 3 at
        // 16 to 25, all on rows 15 to 24; x 27 falls in a gap and keeps the new image's white.
        assertEquals(COLOURS[3], pixel(screen, 16, 15));
        assertEquals(COLOURS[5], pixel(screen, 28, 24));
        assertEquals(COLOURS[1], pixel(screen, 49, 20));
        assertEquals(0xffffff, pixel(screen, 27, 20));

        DigitSprite tiles = DigitSprite.fromData(png, 10, 10);
        // Cell 4 of the 10 x 10 grid drawn at the origin fills 0 to 9 both ways.
        tiles.drawCell(g, 4, 0, 0);
        assertEquals(COLOURS[4], pixel(screen, 0, 0));
        assertEquals(COLOURS[4], pixel(screen, 9, 9));
    }
}
