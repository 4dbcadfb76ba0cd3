/*
 * Runs a five-state confirmation dialog. tick reads GameScreen's keys and moves between states,
 * and paint draws the panel, the wrapped text and the buttons for the current state. Each state
 * change wraps that state's message to the text area and centres it, or pins it to the top when it
 * is too tall and lets up and down scroll it. Left on FIRST and then SECOND enters WAITING and
 * starts a thread on this Runnable. finish then moves to PROCESS on a yes or to ASKRETRY
 * otherwise, and ShopConfig takes over on OK or cancel.
 */
package game.dialog;

import engine.kit.core.base.MathUtil;
import engine.kit.core.display.Draw;
import engine.kit.core.geom.ActionScript;
import game.GameScreen;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public abstract class MessageBox implements Runnable {
   
   private int width;
   private int height;
   
   /**
    * Starts at 0, which no case of tick or paint handles, until showFirst runs.
    */
   private byte state;
   // lines
   private String[] lines;
   private boolean confirmed;
   private boolean scrollable;
   /**
    * Swaps the screen sides used by button positions 1 and 2.
    */
   private boolean swapButtons;
   /**
    * Text area inset by LINE_MARGIN; outerRect is the panel drawn behind it.
    */
   private ActionScript innerRect;
   private ActionScript outerRect;
   
   private String messageOne;
   private String messageTwo;
   private String messageThree;
   private String messageFour;
   
   /**
    * Top of the text block, set by fitText when a message is placed and moved by scroll.
    */
   private int textY;
   /**
    * Line count times font height plus 2, minus the gap after the last line.
    */
   private int textHeight;
   
   // 状态：首次该对话消息
   private static final byte STATE_FIRST   = (byte)1;
   // 状态：再次显示消息
   private static final byte STATE_SECOND  = (byte)2;
   // 状态：等待
   private static final byte STATE_WAITING = (byte)3;
   // 状态：处理
   private static final byte STATE_PROCESS = (byte)4;
   // 状态：尝试
   private static final byte STATE_ASKRETRY = (byte)5;
   
   // 边距
   private static final int LINE_MARGIN = 5;
   
   private String storeName;
   
   /**
    * A subclass supplies the texts of FIRST, SECOND, PROCESS and ASKRETRY (none may be null) and
    * the record store that keeps a confirmation.
    */
   protected MessageBox(String messageOne, String messageTwo, String messageThree,
         String messageFour, String storeName) {
      this.messageOne = messageOne;
      this.messageTwo = messageTwo;
      this.messageThree = messageThree;
      this.messageFour = messageFour;
      this.storeName = storeName;
   }
   
   /**
    * Must be called before showFirst, since layout builds the rectangles that setMessage and
    * drawing use.
    */
   public void open(int width, int height, boolean swapButtons) {
      this.width = width;
      this.height = height;
      this.swapButtons = swapButtons;
      layout();
   }

   public void showFirst() {
      setState(STATE_FIRST);
   }
   
   /**
    * The message is wrapped before the state is stored; WAITING uses a fixed text instead of one
    * given to the constructor.
    */
   protected void setState(byte state) {
      switch (state) {
         case STATE_FIRST:
            setMessage(messageOne);
            break;
         case STATE_SECOND:
            setMessage(messageTwo);
            break;
         case STATE_WAITING:
            setMessage("请等待……");
            break;
         case STATE_PROCESS:
            setMessage(messageThree);
            break;
         case STATE_ASKRETRY:
            setMessage(messageFour);
            break;
         default:
            break;
      }
      this.state = state;
   }
   
   /**
    * No case handles WAITING, so keys are ignored there and only finish moves the box on.
    */
   public void tick() {
      switch (state) {
         case STATE_FIRST:
            autoScroll();
            if (GameScreen.isLeftDown()) {
               // 跳到第二个消息
               setState(STATE_SECOND);
            } else if (GameScreen.isRightDown()) {
               // 取消
               handleCancel();
            }
            break;
         case STATE_SECOND:
            autoScroll();
            if (GameScreen.isLeftDown()) {
               setState(STATE_WAITING);
               // The state changes before the thread starts, so later ticks ignore the key and one
               // press starts exactly one thread.
               startThread();
            } else if (GameScreen.isRightDown()) {
               setState(STATE_FIRST);
            }
            break;
         case STATE_PROCESS:
            autoScroll();
            if (GameScreen.isLeftDown()) {
               handleOk();
            }
            break;
         case STATE_ASKRETRY:
            autoScroll();
            if (GameScreen.isLeftDown()) {
               setState(STATE_WAITING);
               startThread();
            } else if (GameScreen.isRightDown()) {
               handleCancel();
            }
            break;
         default:
            break;
      }
   }
   
   /**
    * Button position 1 labels the action tick binds to the left key and position 2 the right
    * key's, for example retry and cancel in ASKRETRY.
    */
   public void paint(Graphics graphics) {
      Draw.saveClip(graphics);
      switch (state) {
         case STATE_FIRST:
         case STATE_SECOND:
            drawText(graphics, Graphics.TOP | Graphics.LEFT);
            drawButton(graphics, (byte) 7, (byte) 1);
            drawButton(graphics, (byte) 5, (byte) 2);
            break;
         case STATE_WAITING:
            drawText(graphics, Graphics.TOP | Graphics.HCENTER);
            break;
         case STATE_PROCESS:
            drawText(graphics, Graphics.TOP | Graphics.HCENTER);
            drawButton(graphics, (byte) 1, (byte) 1);
            break;
         case STATE_ASKRETRY:
            drawText(graphics, Graphics.TOP | Graphics.HCENTER);
            drawButton(graphics, (byte) 6, (byte) 1);
            drawButton(graphics, (byte) 2, (byte) 2);
            break;
         default:
            break;
      }
   }
   
   /**
    * Buttons sit 2 in from the bottom corners. With width 240 and no swap, position 2 is drawn
    * right-anchored at x 238. An unknown position or button draws nothing.
    */
   private void drawButton(Graphics graphics, byte button, byte position) {
      // x, y, anchor
      int x, anchor;
      switch (position) {
         case 1:
            if (swapButtons) {
               x = width - 2;
               anchor = Graphics.BOTTOM | Graphics.RIGHT;
            } else {
               x = 2;
               anchor = Graphics.BOTTOM | Graphics.LEFT;
            }
            break;
         case 2:
            if (swapButtons) {
               x = 2;
               anchor = Graphics.BOTTOM | Graphics.LEFT;
            } else {
               x = width - 2;
               anchor = Graphics.BOTTOM | Graphics.RIGHT;
            }
            break;
         default:
            return;
      }
      int y = height - 2;
      // message
      String message;
      switch (button) {
         case 1:
            message = "确定";
            break;
         case 2:
            message = "取消";
            break;
         case 3:
            message = "是";
            break;
         case 4:
            message = "否";
            break;
         case 5:
            message = "返回";
            break;
         case 6:
            message = "重试";
            break;
         case 7:
            message = "确认";
            break;
         default:
            return;
      }
      // 绘制按钮信息
      graphics.setColor(0xFFD700);
      graphics.drawString(message, x, y, anchor);
   }
   
   private void layout() {
      Font font = Draw.getFont();
      // innerRect
      int innerX = LINE_MARGIN;
      int innerY = LINE_MARGIN;
      int innerW = width - innerX * 2;
      // Leaves a strip for the button row. With height 320 and font height 16, innerH is 320 - 18
      // - 7 = 295, the 7 being 15 / 2 in integer math.
      int innerH = height
            - (font.getHeight() + 2) - innerY * 3 / 2;
      // The outer panel spans the full width and starts one above the text area.
      innerRect = new ActionScript(innerX, innerY, innerW, innerH);
      // outerRect
      outerRect = new ActionScript(0, innerRect.y - 1,
            width, innerRect.height + 1);
   }
   
   /**
    * Each call re-centres or pins the text, so a state change resets any scroll.
    */
   private void setMessage(String message) {
      Font font = Draw.getFont();
      lines = wrapText(message, innerRect.width, font, 0);
      textHeight = (font.getHeight() + 2)
            * lines.length - 2;
      if (fitText()) {
         scrollable = true;
      } else {
         scrollable = false;
      }
   }
   
   /**
    * Greedy wrap by character width; spacing is extra space added after each fitted character.
    * maxWidth must be positive because it divides the capacity estimate. A '\n' ends the line and
    * is dropped, while a width break keeps the character for the next line. "ab\ncd" gives {"ab",
    * "cd"}, and an empty message gives no lines.
    */
   private static String[] wrapText(String message,
         int maxWidth, Font font, int spacing) {
      int length = message.length();
      int start = 0;
      int currentWidth = 0;
      int index = 0;
      // Initial capacity is the estimated line count and grows by 4; a message narrower than
      // maxWidth starts at capacity 0.
      Vector vector = new Vector(font.stringWidth(message)
            / maxWidth, 4);
      while (index < length) {
         for (; index < length; index++) {
            char c = message.charAt(index);
            if (c == '\n') {
               break;
            }
            int charWidth = font.charWidth(c);
            // Spacing added after a character counts only toward whether the next character fits.
            if (currentWidth + charWidth > maxWidth) {
               break;
            }
            currentWidth += charWidth + spacing;
         }
         // 因宽度不足而断行时，下一行从该字符开始
         boolean wrapped = false;
         if (index < length) {
            switch (message.charAt(index)) {
               case '\n':
                  break;
               default:
                  wrapped = true;
                  break;
            }
         }
         // Consecutive newlines give an empty line, so "a\n\nb" gives {"a", "", "b"}; a trailing
         // newline adds no empty line because the outer loop ends first.
         vector.addElement(index > start ? message
               .substring(start, index)
               : "");
         // Skips the newline. After a width break these steps are undone, so the character that
         // did not fit starts the next line.
         index++;
         start = index;
         if (wrapped) {
            start--;
            index--;
         }
         currentWidth = 0;
      }
      int size = vector.size();
      String[] result = new String[size];
      for (int j = 0; j < size; j++) {
         result[j] = (String) vector.elementAt(j);
      }
      return result;
   }
   
   private void autoScroll() {
      if (scrollable) {
         int delta = 0;
         // Up moves the text down by 4 and wins over down when both are held; scroll clamps the
         // result.
         if (GameScreen.isUpKey()) {
            delta = 4;
         } else if (GameScreen.isDownKey()) {
            delta = -4;
         }
         if (delta != 0) {
            scroll(delta, true);
         }
      }
   }
   
   private void drawText(Graphics graphics, int anchor) {
      Draw.saveClip(graphics);
      Draw.drawPanel(graphics, outerRect);
      graphics.setColor(0xFFD700);
      int x = innerRect.x;
      // Centred anchors start from the middle of the text area, other anchors from its left edge.
      if ((anchor & Graphics.HCENTER) != 0) {
         x = innerRect.centerX();
      }
      Draw.drawLines(graphics, lines, x, textY, anchor);
      Draw.restoreClip(graphics);
   }
   
   // 将文本填充到矩形中
   private boolean fitText() {
      boolean overflows;
      // Text taller than the area is pinned to its top and reported as overflowing, which makes it
      // scrollable.
      if (textHeight > innerRect.height) {
         textY = innerRect.y;
         overflows = true;
      } else {
         // 将字符串的中线对齐到内置rect的中心
         textY = innerRect.centerY() - textHeight / 2;
         overflows = false;
      }
      return overflows;
   }
   
   /**
    * With clamping, moving down stops the top at innerRect.y and moving up stops the bottom at the
    * area's bottom. For y 5, height 295 and textHeight 400, textY stays within -100 to 5.
    */
   private void scroll(int delta, boolean clamp) {
      textY += delta;
      if (clamp) {
         if (delta > 0) {
            if (textY > innerRect.y) {
               textY = innerRect.y;
            }
         } else if (delta < 0) {
            if (textY + textHeight < innerRect.y
                  + innerRect.height) {
               textY = innerRect.y + innerRect.height
                     - textHeight;
            }
         }
      }
   }
   
   public boolean isConfirmed() {
      return confirmed;
   }
   
   public boolean isComplete() { return isConfirmed(); }
   
   /**
    * Only a yes is stored, as a single byte under storeName, and shows the PROCESS message; a no
    * offers a retry (ASKRETRY).
    */
   protected void finish(boolean yes) {
      // confirmed is never reset in this class, so once set the box stays confirmed.
      if (yes) {
         confirmed = true;
         saveConfirmation();
         setState(STATE_PROCESS);
      } else {
         setState(STATE_ASKRETRY);
      }
   }
   
   private void saveConfirmation() {
      byte[] data = new byte[1];
      // Only finish calls this, after setting confirmed, so the stored byte is 1.
      data[0] = (byte) (confirmed ? 1 : 0);
      MathUtil.saveRecord(storeName, data);
   }
   
   /**
    * 异步开始线程
    */
   private void startThread() {
      new Thread(this).start();
   }
   
   private void handleOk() {
      // OK and cancel both hand off to ShopConfig's static calls; neither changes this box's
      // state.
      ShopConfig.prepareBattle();
   }
   
   private void handleCancel() {
      ShopConfig.finishBattle();
   }

}
