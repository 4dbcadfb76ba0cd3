/*
 * Shows three party units from BattleScene.units, each with an experience bar and a number taken
 * from its depth, and lets the player move a cursor between them. A byte state tracks focus: 0
 * means focus has gone back to MainController, 1 moves the row cursor, and 2 shows Panels for the
 * chosen unit until the cancel input hides it. Row movement follows the transitions table, and
 * activate snapshots the unit values that paint then draws.
 */
package app.equipment;

import game.GameScreen;
import game.ResourceLoader;
import game.battle.BattleScene;
import game.combat.Unit;
import javax.microedition.lcdui.Graphics;
import engine.kit.core.display.Draw;
import engine.kit.core.sprite.DigitSprite;
import engine.kit.core.sprite.Icon;
import engine.kit.core.sprite.Sprite;
import engine.kit.core.base.MathUtil;

public class SkillPanel extends ScreenState {
   /**
    * Index into transitions, not a row id; ids are index plus one.
    */
   int cursor;
   short[][] transitions;
   private static final short[][] itemOffsets = new short[][]{{25, 15}, {25, 65}, {25, 114}};
   Icon label;
   DigitSprite valueText;
   Sprite frame;
   byte state;
   private int[][] digits = new int[5][];
   private int[] currentValues = new int[5];
   private int[] maxValues = new int[5];
   /**
    * Maps a row position to its index in BattleScene.units.
    */
   final int[] slotIndices = new int[]{0, 1, 2};

   public SkillPanel() {
      this.init();
   }

   /**
    * Called by MainController when focus enters this tab, so each entry starts on row 1 with the
    * cursor shown.
    */
   void reset() {
      this.setState((byte)1);
      this.selectRow(1);
   }

   void init() {
      // Each row: row id, then the id reached in each of the four directions (-1 if none).
      this.transitions = new short[][]{{1, -1, 2, -1, -1}, {2, 1, 3, -1, -1}, {3, 2, -1, -1, -1}};
      this.selectRow(1);
      this.label = ResourceLoader.loadIcon(5004006);
      this.valueText = DigitSprite.create(ResourceLoader.loadIcon(5004007), 1, 10);
      this.frame = ResourceLoader.loadSprite(5004015);
   }

   /**
    * Each state sets MainController's banner sides: 0 clears both, 1 shows left frame 0 and right
    * frame 2, and 2 shows only the right one.
    */
   void setState(byte state) {
      this.state = state;
      switch(this.state) {
      case 0:
         MainController.setSides((byte)-1, (byte)-1);
         break;
      case 1:
         MainController.setSides((byte)1, (byte)4);
         break;
      case 2:
         MainController.setSides((byte)-1, (byte)4);
      }

   }

   void update() {
      switch(this.state) {
      case 1:
         this.handleInput();
         break;
      case 2:
         if (MainController.isRightPressed()) {
            Panels.getInstance().hide();
            this.setState((byte)1);
         }
      }

   }

   private void handleInput() {
      if (GameScreen.isUpKey()) {
         // Up from the top row has no target, so it hands focus back to the tab bar; down from the
         // bottom row does nothing.
         if (!this.tryMove(1)) {
            this.finish();
         }
      } else if (GameScreen.isDownKey()) {
         this.tryMove(2);
      } else if (MainController.isRightPressed()) {
         this.finish();
      } else if (MainController.isLeftPressed()) {
         this.setState((byte)2);
         // Row id minus one gives the slot position; cursor 2 holds id 3, which selects
         // BattleScene.units[slotIndices[2]].
         Panels.getInstance().show(BattleScene.units[this.slotIndices[this.transitions[this.cursor][0] - 1]]);
      }

   }

   /**
    * Direction indexes columns 1 to 4 of the cursor's row; a target id t moves the cursor to index
    * t - 1, which holds only while the row ids are 1, 2, 3 in order.
    */
   private boolean tryMove(int direction) {
      short target = this.transitions[this.cursor][direction];
      if (target != -1) {
         this.cursor = target - 1;
         return true;
      } else {
         return false;
      }
   }

   /**
    * Scans every row, so the last matching id wins; an unknown id leaves the cursor unchanged.
    */
   public void selectRow(int id) {
      for(int i = 0; i < this.transitions.length; ++i) {
         if (this.transitions[i][0] == id) {
            this.cursor = i;
         }
      }

   }

   public void finish() {
      this.setState((byte)0);
      MainController.getInstance().showMain();
   }

   void paint(Graphics g, int x, int y) {
      short selected = this.transitions[this.cursor][0];

      for(int i = 0; i < 3; ++i) {
         int itemX = x + itemOffsets[i][0];
         int itemY = y + itemOffsets[i][1];
         Unit unit = BattleScene.units[this.slotIndices[i]];
         unit.render(g, itemX + 11, itemY + 21, false, false);
         this.drawBar(g, itemX + 20, itemY + 20, this.digits[i], this.currentValues[i], this.maxValues[i]);
         // selected is a row id, so i == selected - 1 finds its row; the cursor shows only in
         // state 1 and is hidden while Panels is open.
         if (i == selected - 1 && this.state == 1) {
            MainController.cursorIcon.draw(g, itemX + 11, itemY + 10);
            MainController.cursorIcon.animate();
         }
      }

      // Frames at y + 55 and y + 111 fall between the row offsets 15, 65 and 114.
      this.frame.drawAt(g, 0, 0, x + 35, y + 55);
      this.frame.drawAt(g, 0, 0, x + 35, y + 111);
      // Painted last so the panel opened in state 2 covers the rows.
      Panels.getInstance().paintAt(g, x, y - 5);
   }

   void drawBar(Graphics g, int x, int y, int[] digits, int current, int max) {
      int barX = x + 5;
      int barY = y;
      int barWidth = 45;
      g.setColor(721948);
      g.fillRect(barX, barY - 1, barWidth, 3);
      g.setColor(16711716);
      // Multiplying before dividing keeps precision: a current of 30 against a max of 120 fills 45
      // * 30 / 120 = 11 pixels; max must be non-zero, since integer division by zero throws.
      g.fillRect(barX, barY - 1, barWidth * current / max, 3);
      Draw.drawIcon(g, this.label, barX, barY - 5, 36);
      this.valueText.draw(g, digits, barX + this.label.getWidth() + 2, barY - 5, 0, 36);
   }

   /**
    * Values are cached here rather than in paint, so the bars show what the units held when the
    * tab was last selected.
    */
   public void activate() {
      for(int i = 0; i < 3; ++i) {
         Unit unit = BattleScene.units[this.slotIndices[i]];
         this.digits[i] = MathUtil.toDigits(unit.depth);
         this.currentValues[i] = unit.progression.getExp();
         this.maxValues[i] = unit.progression.getExpNeeded();
      }

   }
}
