package platform.billing;

/**
 * Test only: makes the billing stand-in answer "paid" until restore. Nothing outside the tests
 * can do this.
 */
public final class PaidBilling extends BillingService {
    protected boolean charge(String item) {
        return true;
    }

    public static void install() {
        service = new PaidBilling();
    }

    public static void restore() {
        service = new BillingService();
    }
}
