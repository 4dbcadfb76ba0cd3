package app.equipment;

/**
 * The player's money (BattleScene.wallet). It is stored at the end of the "bag" record body (see
 * BagManager.save), since no other saved layout holds it.
 */
public class Wallet {
    private int money;

    public int getMoney() {
        return this.money;
    }

    /**
     * Replaces the amount: the "bag" record is read, or the bag is wiped for a new game.
     */
    void setMoney(int amount) {
        this.money = amount;
    }

    public void earn(int amount) {
        this.money += amount;
    }

    /**
     * Takes the amount out of the purse. More than the purse holds is refused and nothing is
     * taken.
     */
    public boolean spend(int amount) {
        if (amount > this.money) {
            return false;
        }
        this.money -= amount;
        return true;
    }
}
