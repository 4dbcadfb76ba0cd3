package app.equipment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testutil.Game.count;

import java.util.Vector;

import org.junit.Test;

import game.GameController;
import game.LevelData;
import game.battle.BattleScene;
import testutil.Game;

/**
 * The shops of a new game, by the keys: the village shopkeeper's shop (buy with the spinner, sell
 * from the bag, a full bag refused) and the market of the system menu.
 */
public class ShopJobsTest {
    @Test
    public void shopkeeperBuysAndSellsAndTheMarketSellsAListedEntry() {
        Game game = Game.newGame();
        GameController gc = GameController.getInstance();
        Wallet purse = BattleScene.getInstance().wallet;
        BagManager bag = BagManager.getInstance();

        // The shopkeeper (script 110) says his line, then opens shop 1.
        Game.player().setPositions(120, 150);
        game.keys(Game.SELECT, Game.SELECT);
        game.step(5);
        assertTrue("the shop is open", gc.currentState instanceof BagScreen);

        // Down past the stock into the bag; sell 5 of the first stack (7001, 10 each).
        game.keys(Game.DOWN, Game.DOWN, Game.SOFT_LEFT, Game.RIGHT, Game.SOFT_LEFT);
        game.keys(Game.RIGHT, Game.RIGHT, Game.RIGHT, Game.RIGHT, Game.SOFT_LEFT, Game.SOFT_LEFT);
        assertEquals(45, count(7001));
        assertEquals(50, purse.getMoney());

        // Up into the stock; buy one 7001 at 30 (the spinner allows 50 / 30 = 1).
        game.keys(Game.UP, Game.UP, Game.SOFT_LEFT, Game.RIGHT, Game.SOFT_LEFT, Game.SOFT_LEFT);
        assertEquals(46, count(7001));
        assertEquals(20, purse.getMoney());

        // A full bag: the purchase is refused with its message and costs nothing.
        bag.addItem(LevelData.createItem(7002), 49);
        for (int i = 0; i < 19; i++) {
            bag.addItem(LevelData.createItem(3001), 1);
        }
        purse.earn(100);
        game.keys(Game.RIGHT, Game.SOFT_LEFT, Game.RIGHT, Game.SOFT_LEFT, Game.SOFT_LEFT);
        assertEquals("the message stays up", 9, ((Byte) Game.get(ItemActionMenu.class,
                ItemActionMenu.getInstance(), "state")).byteValue());
        assertEquals(120, purse.getMoney());
        assertEquals(99, count(7002));
        game.keys(Game.SOFT_LEFT, Game.SOFT_RIGHT);
        game.step(10);
        assertEquals("back on the map", null, gc.currentState);

        // The market: system menu, its second item; buy the first listed entry.
        bag.clearBag();
        purse.earn(5000);
        game.keys(Game.SOFT_LEFT, Game.DOWN, Game.SOFT_LEFT);
        assertTrue("the market is open", gc.currentState == gc.marketScreen);
        Vector entries = (Vector) Game.get(ItemListScreen.class, gc.marketScreen, "entries");
        assertEquals(20, entries.size());
        ItemSlot entry = (ItemSlot) entries.elementAt(0);
        game.keys(Game.SOFT_LEFT, Game.SOFT_LEFT, Game.SOFT_LEFT);
        assertEquals(5000 - entry.getValue(), purse.getMoney());
        assertEquals(entry.getCount(), count(entry.getItem().template.typeId));
        assertEquals(19, entries.size());
    }
}
