/*
 * Checks the binary table format and the shipped game tables. One test writes two prop records
 * with DataOutputStream, in the field order that readList takes them, and reads every field back.
 * Another test calls loadAll and checks that ids in one table resolve in another: props to
 * packages, packages to props, enemy groups to enemies to stat tables, and shop stock and the
 * market list to props. The last test checks that unknown ids give null and that a missing
 * resource file throws.
 */
package game.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;
import java.util.Vector;

import org.junit.Test;

public class GameDataTest {

    /**
     * Writes one prop record in read order: id, name, description (the name plus "!"), an int,
     * icon animation, kind, extra, charges, then buy, sell and market prices and the stack size. A
     * negative slot writes false for the arm flag and no arm block, so that record is shorter.
     */
    private static void writeProp(DataOutputStream o, int id, String name, int kind, int extra,
            int charges, int slot) throws Exception {
        o.writeShort(id);
        o.writeUTF(name);
        o.writeUTF(name + "!");
        o.writeInt(310003);
        o.writeShort(4);
        o.writeShort(kind);
        o.writeShort(extra);
        o.writeShort(charges);
        o.writeInt(30);
        o.writeInt(10);
        o.writeInt(25);
        o.writeShort(99);
        // The arm block follows only when this flag is true. The second record and the trailing
        // short both read back correctly, which shows the reader takes the block under the same
        // rule.
        o.writeBoolean(slot >= 0);
        if (slot >= 0) {
            o.writeShort(slot);
            o.writeInt(180002);
            o.writeBoolean(true);
            // Writes fourteen stat shorts 0, 3, 6 and so on, so stats[13] reads back as 13 * 3 =
            // 39.
            for (int i = 0; i < 14; i++) {
                o.writeShort(i * 3);
            }
        }
    }

    private static int key(Enumeration keys) {
        return ((Integer) keys.nextElement()).intValue();
    }

    @Test
    public void tableReadBackGivesTheRecordsWritten() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(bytes);
        // The record count readList takes first; two records follow.
        o.writeShort(2);
        writeProp(o, 7001, "金创药", 3, 30, 0, -1);
        writeProp(o, 1002, "紫电剑", 0, 0, 600, 3);
        o.writeShort(-1); // what follows the table stays unread

        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        Vector props = new Vector();
        GameData.readList(in, props, new PropData());
        assertEquals(2, props.size());
        // Reading -1 here shows readList consumed both records, including the second one's arm
        // block, and nothing more.
        assertEquals(-1, in.readShort());

        PropData potion = (PropData) props.elementAt(0);
        assertEquals(7001, potion.typeId);
        assertEquals("金创药", potion.name);
        assertEquals("金创药!", potion.description);
        assertEquals(310003, potion.iconSheet);
        assertEquals(4, potion.iconAnimation);
        assertEquals(3, potion.kind);
        assertEquals(30, potion.extra);
        assertEquals(30, potion.buyPrice);
        assertEquals(10, potion.sellPrice);
        assertEquals(25, potion.marketPrice);
        assertEquals(99, potion.maxStack);
        // The potion was written with slot -1, so it has no arm; it is still usable and not
        // arm-linked.
        assertTrue(!potion.hasArm() && potion.isUsable() && !potion.isArmLinked());

        PropData sword = (PropData) props.elementAt(1);
        assertEquals(600, sword.maxCharges);
        assertTrue(sword.hasArm() && sword.isUsable() && sword.isArmLinked());
        assertEquals(3, sword.arm.getSlotIndex());
        assertEquals(180002, sword.arm.spriteId);
        assertEquals(39, sword.arm.stats[13]);
    }

    @Test
    public void shippedTablesHoldEveryIdTheCallersPass() {
        // Each test calls loadAll first because every lookup below reads the static tables it
        // fills.
        GameData.loadAll();
        int[] items = {7001, 7002, 8101, 8102, 12001, 12002, 12003, 12004};
        for (int i = 0; i < items.length; i++) {
            assertNotNull("item " + items[i], GameData.getProp(items[i]));
        }
        for (int slot = 0; slot < 5; slot++) {
            // Arm ids follow (slot + 1) * 1000 + 1, so slot 0 is 1001 and slot 4 is 5001; each
            // must report its own slot index.
            assertEquals(slot, GameData.getArm((slot + 1) * 1000 + 1).getSlotIndex());
        }
        assertNotNull(GameData.getStatTable(1));
        PlayerTypeData player = (PlayerTypeData) GameData.types.get(1);
        assertTrue(player.attacks.size() >= 4 && player.weaponBehind.length >= 19);
        for (int id = 1; id <= 3; id++) {
            assertTrue(GameData.getSkill(id).effects.size() > 0);
            BossTypeData boss = GameData.getBossType(id);
            assertNotNull(GameData.getStatTable(boss.statTableId));
            // Each boss's first frame id and first animation id must equal its image id and
            // frame-data id.
            assertEquals(boss.imageId, boss.frameIds[0]);
            assertEquals(boss.frameDataId, boss.animIds[0]);
        }
        assertNotNull(GameData.getPackage(2002));
        assertNotNull(GameData.getPackage(2003));

        for (Enumeration e = GameData.props.keys(); e.hasMoreElements();) {
            PropData p = GameData.getProp(key(e));
            // Props of kind 11 carry a package id in extra, so each one's package must exist.
            if (p.kind == 11) {
                assertNotNull("package of " + p.typeId, GameData.getPackage(p.extra));
            }
        }
        for (Enumeration e = GameData.packages.keys(); e.hasMoreElements();) {
            Vector content = GameData.getPackage(key(e)).getItems();
            for (int i = 0; i < content.size(); i++) {
                assertNotNull(GameData.getProp(((PackageItem) content.elementAt(i)).getTypeId()));
            }
        }
        for (Enumeration e = GameData.enemyGroups.keys(); e.hasMoreElements();) {
            short[] members = GameData.getEnemyGroup(key(e)).memberIds;
            // Place 1 must have at least as many member entities as any group has members.
            assertTrue(GameData.getPlace(1).memberEntities.length >= members.length);
            for (int i = 0; i < members.length; i++) {
                assertNotNull(GameData.getStatTable(GameData.getEnemy(members[i]).statTableId));
            }
        }
        short[] stock = GameData.getShop(1).shopItemIds;
        for (int i = 0; i < stock.length; i++) {
            assertNotNull(GameData.getProp(stock[i]));
        }
        Vector market = new Vector();
        // The market list is loaded straight into a local vector of ShortPair records; each first
        // value must be a known prop id.
        GameData.loadList("/r15", "AHPropData.std", market, new ShortPair());
        assertTrue(market.size() > 0);
        for (int i = 0; i < market.size(); i++) {
            assertNotNull(GameData.getProp(((ShortPair) market.elementAt(i)).first));
        }
    }

    @Test
    public void unknownIdsAndEntries() {
        GameData.loadAll();
        // Callers check these two for null: a map mob without enemies, a chest id without a package.
        assertNull(GameData.getEnemyGroup(0));
        assertNull(GameData.getPackage(-1));
        try {
            // A missing file surfaces as a RuntimeException; reaching fail() means nothing was
            // thrown.
            GameData.loadList("/r15", "Missing.std", new Vector(), new ShortPair());
            fail();
        } catch (RuntimeException expected) {
        }
    }
}
