package app.cache;

/**
 * The heap the decoded pictures come from. GameLoadScreen releases it before it loads a map, after
 * GameController has dropped the previous map's objects and its ResourceLoader entries.
 */
public class ResourcePool {
    private static ResourcePool instance;

    private ResourcePool() {
    }

    public static ResourcePool getInstance() {
        if (instance == null) {
            instance = new ResourcePool();
        }
        return instance;
    }

    /**
     * Returns the memory of the dropped map to the heap now, so the new map's images do not fail to
     * decode on a phone with a small heap.
     */
    public void release() {
        System.gc();
    }
}
