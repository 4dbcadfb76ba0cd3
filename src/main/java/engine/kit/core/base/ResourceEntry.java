package engine.kit.core.base;

import engine.kit.core.sprite.Icon;

/**
 * The bytes of one archive entry (see ResourceFile).
 */
public class ResourceEntry {
    private final byte[] data;

    public ResourceEntry(byte[] data) {
        this.data = data;
    }

    public byte[] getBytes() {
        return data;
    }

    public byte[] getData() { return getBytes(); }

    public byte[] readBytes() { return getBytes(); }

    /**
     * Decodes the entry as a PNG image.
     */
    public Icon toIcon() {
        return Icon.fromBytes(data);
    }

    public Icon getIcon() { return toIcon(); }

    public Icon createIcon() { return toIcon(); }
}
