package engine.kit.core.sprite;

import javax.microedition.lcdui.Image;

/**
 * A decoded image. Sprites, digit strips and tile sets cut their pictures out of it.
 */
public class Icon {
    private final Image image;

    public Icon(Image image) {
        this.image = image;
    }

    /**
     * Decodes PNG bytes (an archive entry). Bytes that are not an image throw
     * IllegalArgumentException, as Image.createImage does.
     */
    public static Icon fromBytes(byte[] png) {
        return new Icon(Image.createImage(png, 0, png.length));
    }

    public Image getImage() {
        return image;
    }

    public int getWidth() {
        return image.getWidth();
    }

    public int getHeight() {
        return image.getHeight();
    }
}
