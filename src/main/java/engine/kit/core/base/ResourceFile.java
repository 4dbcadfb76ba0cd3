package engine.kit.core.base;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A resource archive such as "/r5": the folder r5 of the jar, one file per named entry. Entries
 * are read with getResourceAsStream when they are opened.
 */
public class ResourceFile {
    private final String path;

    public ResourceFile(String archive) {
        this.path = archive + "/";
    }

    /**
     * The entry called name, or null when the archive has no such entry (or it cannot be read).
     */
    public ResourceEntry open(String name) {
        InputStream in = getClass().getResourceAsStream(path + name);
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return new ResourceEntry(out.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The entries in the order of the names; a missing entry leaves null at its position.
     */
    public ResourceEntry[] loadAll(String[] names) {
        ResourceEntry[] entries = new ResourceEntry[names.length];
        for (int i = 0; i < names.length; i++) {
            entries[i] = open(names[i]);
        }
        return entries;
    }

    public ResourceEntry[] openAll(String[] names) { return loadAll(names); }

    public ResourceEntry[] load(String[] names) { return loadAll(names); }
}
