package game.dialog;

import platform.billing.BillingService;

/**
 * The purchase dialog that unlocks map 1_1 in the paid modes: asks, confirms the price, then
 * sends the request through the billing service on its own thread. A paid answer confirms the
 * purchase, any other answer offers a retry.
 */
public class ActivationBox extends MessageBox {
   /** The item asked of the billing service. */
   private static final String ITEM = "关卡激活";
   
   public ActivationBox() {
      super("关卡激活\n免费体验到此结束。激活后即可进入后续关卡，继续您的冒险！",
            "您将购买：" + ITEM + "\n资费：" + ShopConfig.priceText + "\n是否确认购买？",
            "您已成功购买：\n" + ITEM,
            "购买未成功，是否重试？",
            "activation");
   }
   
   public void run() {
      finish(BillingService.requestPurchase(ITEM));
   }
}
