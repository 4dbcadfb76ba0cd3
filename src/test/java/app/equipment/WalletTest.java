/*
 * Checks that spend is all or nothing: a sum above the balance is refused and leaves it unchanged,
 * while the exact balance empties it.
 */
package app.equipment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class WalletTest {

    @Test
    public void spendRefusesMoreThanThePurseHolds() {
        Wallet wallet = new Wallet();
        wallet.earn(100);
        assertFalse(wallet.spend(101));
        assertEquals(100, wallet.getMoney());
        assertTrue(wallet.spend(100));
        assertEquals(0, wallet.getMoney());
    }
}
