/*
 * Reads the test archive /rT, holding a.bin ("AB") and b.bin ("xyz"): open gives null for a
 * missing entry or a missing archive, and loadAll returns one slot per name in the order asked,
 * null where an entry is absent.
 */
package engine.kit.core.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ResourceFileTest {

    @Test
    public void entriesComeByNameInOrderAndMissingOnesAreNull() {
        ResourceFile archive = new ResourceFile("/rT");
        assertArrayEquals("AB".getBytes(), archive.open("a.bin").getBytes());
        assertNull(archive.open("none.bin"));
        assertNull(new ResourceFile("/rNone").open("a.bin"));

        ResourceEntry[] entries = archive.loadAll(new String[] { "b.bin", "none.bin", "a.bin" });
        assertEquals(3, entries.length);
        assertArrayEquals("xyz".getBytes(), entries[0].getBytes());
        assertNull(entries[1]);
        assertArrayEquals("AB".getBytes(), entries[2].getBytes());
    }
}
