/*
 * STAND-IN, not a real billing service. The operator billing the purchase dialog sends through
 * cannot be had; this plain stand-in charges nothing, contacts nothing and answers every purchase
 * request "unpaid", so the purchase gate stays closed.
 */
package platform.billing;

/**
 * Charges for an item and says whether it was paid.
 */
public class BillingService {
    /**
     * The service that answers. Package-private: no game code can replace it; only a test in this
     * package does.
     */
    static BillingService service = new BillingService();

    /**
     * Asks for item to be charged; true only when it was paid.
     */
    public static boolean requestPurchase(String item) {
        return service.charge(item);
    }

    /**
     * The stand-in's answer: never paid, as no billing service is present.
     */
    protected boolean charge(String item) {
        return false;
    }
}
