/*
 * Checks ResourceLoader's cache under the emulator: ids loaded with keep survive unloadAll while
 * the others are dropped, the load mode decides which part of an entry is loaded, each sprite is a
 * new object, and loading an entry the archive lacks throws IllegalArgumentException.
 */
package game;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.BeforeClass;
import org.junit.Test;

import testutil.Emu;

public class ResourceLoaderTest {
    @BeforeClass
    public static void emulator() {
        Emu.init();
    }

    @Test
    public void keptIdsSurviveUnloadAllTheOthersGo() {
        // The final true marks 109004 as kept, so it should outlast unloadAll.
        ResourceLoader.load("/r1", new int[]{109004}, null, true);
        // A later load without keep leaves the id kept.
        ResourceLoader.load("/r1", 109004, null, false);
        ResourceLoader.load("/r1", new int[]{109003}, null, false);
        // Only 109003, never loaded with keep, is expected to go; an explicit unload then removes
        // even the kept id.
        ResourceLoader.unloadAll();
        assertNotNull(ResourceLoader.getCached(109004));
        assertNull(ResourceLoader.getCached(109003));
        ResourceLoader.unload(109004);
        assertNull(ResourceLoader.getCached(109004));
    }

    @Test
    public void modesLoadTheirPartAndEachSpriteIsNew() {
        // Mode 1 loads only the image part, so getData stays null and no sprite can be built from
        // it.
        ResourceLoader.load("/r12", 1201001, null, (byte) 1, false);
        assertNotNull(ResourceLoader.loadImage(1201001));
        assertNull(ResourceLoader.getData(1201001));
        assertNull("a sprite needs both parts", ResourceLoader.loadSprite(1201001));
        // Mode 2 adds the data part, and each loadSprite call is expected to return a different
        // object.
        ResourceLoader.load("/r12", 1201001, null, (byte) 2, false);
        assertNotSame(ResourceLoader.loadSprite(1201001), ResourceLoader.loadSprite(1201001));
        // No entry 1201001_3.png: the palette variant is the plain image.
        ResourceLoader.load("/r12", new int[]{1201001}, new int[][]{{3}}, (byte) 1, false);
        assertSame(ResourceLoader.loadImage(1201001), ResourceLoader.loadIcon(1201001, (short) 3));
        // Drops the entries loaded here so they do not carry into the other tests.
        ResourceLoader.unloadAll();
    }

    @Test(expected = IllegalArgumentException.class)
    public void aMissingEntryFails() {
        // The /r12 archive has no entry 1209999, so this load is expected to throw.
        ResourceLoader.load("/r12", 1209999, null, false);
    }
}
