package game;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import engine.kit.core.base.ResourceEntry;
import engine.kit.core.base.ResourceFile;
import engine.kit.core.sprite.Icon;
import engine.kit.core.sprite.Sprite;
import engine.kit.core.sprite.SpriteData;

/**
 * The id cache over the archives. Id N of archive A is the image "N.png" (mode 1) and the frame
 * data "N.sprite" (mode 2); a load without a mode takes both. Palette (area) variant P of image N
 * is "N_P.png", or the plain image when the archive has no such entry. Ids loaded with keep set
 * stay through unloadAll (run before each map); the others go with it.
 */
public final class ResourceLoader {
    private static final byte IMAGE = 1;
    private static final byte DATA = 2;
    private static final byte BOTH = IMAGE | DATA;

    /** One cached id. */
    private static final class Entry {
        Icon icon;
        SpriteData data;
        /** Palette variant (Integer) to its Icon. */
        final Hashtable palettes = new Hashtable();
        boolean keep;
    }

    /** Id (Integer) to Entry. */
    private static final Hashtable cache = new Hashtable();

    private ResourceLoader() {
    }

    /**
     * Loads the parts (mode bits) of ids from archive that are not cached yet. palettes, when not
     * null, lists per id the palette variants of its image to load with it.
     */
    public static void load(String archive, int[] ids, int[][] palettes, byte mode, boolean keep) {
        ResourceFile file = new ResourceFile(archive);
        for (int i = 0; i < ids.length; i++) {
            Integer key = new Integer(ids[i]);
            Entry e = (Entry) cache.get(key);
            if (e == null) {
                e = new Entry();
                cache.put(key, e);
            }
            e.keep |= keep;
            if ((mode & IMAGE) != 0) {
                if (e.icon == null) {
                    e.icon = open(file, archive, ids[i] + ".png").toIcon();
                }
                if (palettes != null && palettes[i] != null) {
                    for (int p = 0; p < palettes[i].length; p++) {
                        loadPalette(file, ids[i], palettes[i][p], e);
                    }
                }
            }
            if ((mode & DATA) != 0 && e.data == null) {
                e.data = new SpriteData(open(file, archive, ids[i] + ".sprite"));
            }
        }
    }

    private static void loadPalette(ResourceFile file, int id, int palette, Entry e) {
        Integer key = new Integer(palette);
        if (e.palettes.get(key) == null) {
            ResourceEntry variant = file.open(id + "_" + palette + ".png");
            e.palettes.put(key, variant != null ? variant.toIcon() : e.icon);
        }
    }

    private static ResourceEntry open(ResourceFile file, String archive, String name) {
        ResourceEntry entry = file.open(name);
        if (entry == null) {
            throw new IllegalArgumentException("no entry " + archive + "/" + name);
        }
        return entry;
    }

    public static void load(String archive, int[] ids, int[][] palettes, boolean keep) {
        load(archive, ids, palettes, BOTH, keep);
    }

    public static void load(String archive, int id, int[][] palettes, byte mode, boolean keep) {
        load(archive, new int[]{id}, palettes, mode, keep);
    }

    public static void load(String archive, int id, int[][] palettes, boolean keep) {
        load(archive, new int[]{id}, palettes, BOTH, keep);
    }

    /**
     * Loads both parts of id (not kept) and returns a new sprite over them.
     */
    public static Sprite load(String archive, int id) {
        load(archive, new int[]{id}, null, BOTH, false);
        return loadSprite(id);
    }

    public static void loadResources(String archive, int[] ids, int[][] palettes, byte mode, boolean keep) { load(archive, ids, palettes, mode, keep); }

    public static void loadResources(String archive, int[] ids, int[][] palettes, boolean keep) { load(archive, ids, palettes, keep); }

    public static void loadGroup(String archive, int[] ids, int[][] palettes, byte mode, boolean keep) { load(archive, ids, palettes, mode, keep); }

    public static void loadGroup(String archive, int[] ids, int[][] palettes, boolean keep) { load(archive, ids, palettes, keep); }

    public static void loadResource(String archive, int id, int[][] palettes, boolean keep) { load(archive, id, palettes, keep); }

    public static void loadSceneFile(String archive, int id, int[][] palettes, boolean keep) { load(archive, id, palettes, keep); }

    public static Sprite loadSpriteFile(String archive, int id) { return load(archive, id); }

    /**
     * A new sprite over the cached image and frame data of id (each call its own position and
     * animation); null unless both are cached.
     */
    public static Sprite loadSprite(int id) {
        Entry e = (Entry) cache.get(new Integer(id));
        if (e == null || e.icon == null || e.data == null) {
            return null;
        }
        return new Sprite(e.icon, e.data);
    }

    public static Sprite getSprite(int id) { return loadSprite(id); }

    /**
     * The cached image of id, null when not cached.
     */
    public static Icon loadImage(int id) {
        Entry e = (Entry) cache.get(new Integer(id));
        return e != null ? e.icon : null;
    }

    public static Icon loadIcon(int id) { return loadImage(id); }

    public static Icon getIcon(int id) { return loadImage(id); }

    public static Icon getImage(int id) { return loadImage(id); }

    /**
     * The cached palette variant of id's image, or its plain image when that variant was not
     * loaded; null when id is not cached.
     */
    public static Icon loadIcon(int id, short palette) {
        Entry e = (Entry) cache.get(new Integer(id));
        if (e == null) {
            return null;
        }
        Icon variant = (Icon) e.palettes.get(new Integer(palette));
        return variant != null ? variant : e.icon;
    }

    /**
     * The cached frame data of id, null when not cached.
     */
    public static SpriteData getData(int id) {
        Entry e = (Entry) cache.get(new Integer(id));
        return e != null ? e.data : null;
    }

    public static SpriteData loadFrame(int id) { return getData(id); }

    /**
     * The cache entry of id, null when id is not loaded.
     */
    public static Object getCached(int id) {
        return cache.get(new Integer(id));
    }

    public static Object findResource(int id) { return getCached(id); }

    public static void unload(int id) {
        cache.remove(new Integer(id));
    }

    /**
     * Drops every id not loaded with keep.
     */
    public static void unloadAll() {
        Vector dropped = new Vector();
        for (Enumeration keys = cache.keys(); keys.hasMoreElements();) {
            Object key = keys.nextElement();
            if (!((Entry) cache.get(key)).keep) {
                dropped.addElement(key);
            }
        }
        for (int i = 0; i < dropped.size(); i++) {
            cache.remove(dropped.elementAt(i));
        }
    }
}
