/*
 * Drives the shared bag singleton through stacking, the all-or-nothing store, its save record, a
 * stack moved by key input and equipping from a stack. The item tables are read once for the
 * class, and the bag is cleared before each test, which also zeroes the money, so every test
 * starts from the same empty state. Save records are read back field by field to check their
 * layout: a short cell count, six bytes per cell, then four trailing bytes that load restores as
 * the money.
 */
package app.equipment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import engine.kit.core.display.StatusChecker;
import engine.kit.core.input.BattleConstants;
import game.battle.BattleScene;
import game.data.GameData;
import testutil.Emu;

/**
 * Items of the generated tables: 7001/7002 potions (stack 99), 1002 sword and 3001/3002 robes
 * (stack 1; 1002 has 600 charges).
 */
public class BagManagerTest {
    private BagManager bag;

    /**
     * Runs once for the class, so every test shares the loaded tables.
     */
    @BeforeClass
    public static void loadTables() {
        Emu.init();
        GameData.loadAll();
    }

    @Before
    public void emptyBag() {
        bag = BagManager.getInstance();
        // clearBag also sets the wallet to zero, as bagRecordKeepsStacksAndMoney checks, so money
        // from an earlier test never carries over.
        bag.clearBag();
    }

    /**
     * Qualified because this package's ItemSlot is the bag stack that assertCounts casts to; this
     * builds the item placed into such a stack.
     */
    private static game.battle.ItemSlot item(int typeId) {
        return new game.battle.ItemSlot(typeId);
    }

    /** One frame of bag input with key bits pressed. */
    private void press(long bits) {
        // The key is down only while update runs; endFrame then closes the frame so the same key
        // reads as new on the next press.
        StatusChecker.keyDown(bits);
        bag.update();
        StatusChecker.keyUp(bits);
        StatusChecker.endFrame();
    }

    /**
     * Saves the bag and reads back the type of its first cell: the record opens with the
     * cell-count short, then the first cell's type short.
     */
    private static int firstCellType(BagManager bag) throws Exception {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        bag.save(new DataOutputStream(body));
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(body.toByteArray()));
        in.readShort();
        return in.readShort();
    }

    /**
     * Compares every stack's count in list order, so both the split and the number of stacks are
     * checked.
     */
    private static void assertCounts(Vector stacks, int... counts) {
        int[] actual = new int[stacks.size()];
        for (int i = 0; i < actual.length; i++) {
            actual[i] = ((ItemSlot) stacks.elementAt(i)).getCount();
        }
        assertArrayEquals(counts, actual);
    }

    @Test
    public void stacksMergeUpToMaxStack() {
        bag.addItem(item(7001), 150);
        // 150 at 99 per stack: one full stack and 51 left over.
        assertCounts(bag.listById(7001), 99, 51);
        // The partial stack is topped up first; the rest opens a new stack.
        bag.addItem(item(7001), 60);
        // 51 + 60: 48 fill the second stack to 99 and the remaining 12 open a third.
        assertCounts(bag.listById(7001), 99, 99, 12);
    }

    @Test
    public void storeIfRoomAddsWhatFitsAndAFullBagRefuses() {
        // Swords stack to 1, so 20 of them take 20 of the 21 cells.
        assertTrue(bag.storeIfRoom(item(1002), 20));
        assertEquals(20, bag.listById(1002).size());
        // One cell is left: room for 99 potions, not 100.
        assertFalse(bag.storeIfRoom(item(7001), 100));
        // A refused store adds nothing at all, not even the 99 that would fit.
        assertEquals(0, bag.listById(7001).size());
        assertTrue(bag.storeIfRoom(item(7001), 99));
        assertCounts(bag.listById(7001), 99);
        // With every cell taken and the potion stack at 99, even a single item is refused.
        assertFalse(bag.storeIfRoom(item(1002), 1));
        assertFalse(bag.storeIfRoom(item(7001), 1));
        assertEquals(20, bag.listById(1002).size());
    }

    @Test
    public void bagRecordKeepsStacksAndMoney() throws Exception {
        game.battle.ItemSlot sword = item(1002);
        sword.tier = 3;
        bag.addItem(sword, 1);
        bag.addItem(item(7002), 42);
        Wallet wallet = BattleScene.getInstance().wallet;
        wallet.earn(1234);
        ByteArrayOutputStream first = new ByteArrayOutputStream();
        bag.save(new DataOutputStream(first));

        DataInputStream body = new DataInputStream(new ByteArrayInputStream(first.toByteArray()));
        // Cell count, then the sword's cell: type, tier, its 600 charges and a count of 1.
        assertEquals(21, body.readShort());
        assertEquals(1002, body.readShort());
        assertEquals(3, body.readByte());
        assertEquals(600, body.readShort());
        assertEquals(1, body.readByte());
        // 2 bytes of count, 21 cells of 6 bytes and 4 trailing bytes: 132 in all.
        assertEquals(2 + 21 * 6 + 4, first.size());

        bag.clearBag();
        assertEquals(0, wallet.getMoney());
        assertEquals(0, bag.listById(7002).size());
        // Loading brings back the money as well as the stacks; saving again gives the same bytes,
        // so nothing is lost or reordered.
        bag.load(new DataInputStream(new ByteArrayInputStream(first.toByteArray())));
        assertEquals(1234, wallet.getMoney());
        assertCounts(bag.listById(7002), 42);
        ByteArrayOutputStream second = new ByteArrayOutputStream();
        bag.save(new DataOutputStream(second));
        assertArrayEquals(first.toByteArray(), second.toByteArray());
    }

    @Test
    public void movingAStackSwapsItWithTheCellDroppedOn() throws Exception {
        bag.addItem(item(7001), 5);
        // The potions take the first cell and the 7002 stack the next.
        bag.addItem(item(7002), 7);
        ItemSlot potion = (ItemSlot) bag.listById(7001).elementAt(0);
        bag.setState((byte) 0);
        bag.setStatus((byte) 5);
        press(BattleConstants.RIGHT);
        press(BattleConstants.SOFT_LEFT);
        // After the two frames the first cell holds 7002: the two stacks traded cells.
        assertEquals(7002, firstCellType(bag));
        // The stack object itself moved, so holders of it (the battle HUD cards) still find it.
        assertTrue(bag.contains(potion));
        assertCounts(bag.listById(7001), 5);
    }

    @Test
    public void equippingWearsTheItemAndPutsTheOldPieceInTheBag() {
        BattleScene scene = BattleScene.getInstance();
        // Gives the scene fresh equipment before pieces are put on.
        scene.initState();
        scene.equipment.put(item(1001));
        game.battle.ItemSlot oldRobe = item(3001);
        // The old robe is worn in slot 2, the slot the new robe must take.
        scene.equipment.put(oldRobe);
        bag.addItem(item(3002), 1);
        ItemSlot stack = (ItemSlot) bag.listById(3002).elementAt(0);

        // Wearing the bag's robe empties its stack and sends the very robe object worn before back
        // into the bag.
        ItemActionMenu.finishSlotAction(stack);

        assertEquals(3002, scene.equipment.getSlot(2).template.typeId);
        assertEquals(0, bag.listById(3002).size());
        assertSame(oldRobe, ((ItemSlot) bag.listById(3001).elementAt(0)).getItem());
    }
}
