/*
 * Keeps one lazily created ActivationBox dialog, opened at screen size with the soft-key swap flag
 * when the manager is first built. update ticks it and, while confirmPending is set, finishes it
 * as a yes once the confirm input is active.
 */
package game.dialog;

import engine.kit.core.display.ScreenMetrics;
import engine.kit.core.display.StatusChecker;
import engine.kit.core.input.BattleConstants;

import javax.microedition.lcdui.Graphics;

public class DialogManager {
   
   private static DialogManager instance;
   
   private MessageBox dialog = new ActivationBox();
   
   private boolean confirmPending = false;
   
   private DialogManager() {
      initDialog();
   }
   
   public static DialogManager getInstance() {
      if (instance == null) {
         instance = new DialogManager();
      }
      return instance;
   }
   
   public MessageBox getDialog() {
      return dialog;
   }
   
   private void initDialog() {
      try {
         dialog.open(ScreenMetrics.screenWidth, ScreenMetrics.screenHeight,
               ScreenMetrics.swapSoftKeys);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }
   
   public void show() {
      dialog.showFirst();
   }
   
   public void update() {
      dialog.tick();
      if (confirmPending) {
         if (StatusChecker.current.isActive(BattleConstants.CONFIRM)) {
            dialog.finish(true);
         }
      }
   }
   
   public void paint(Graphics canvas) {
      dialog.paint(canvas);
   }
   
}
