/*
 * Shows the five equipment slots of the current battle scene above the BagManager panel, and lets
 * the player move between slots or down into the bag. The byte state chooses focus: 1 gives it to
 * BagManager, 2 moves a slot cursor along the nodes table, and 0 marks the return to
 * MainController's tab bar. Confirming on a filled slot opens ItemActionMenu at that slot with the
 * action list set in reset.
 */
package app.equipment;

import game.GameScreen;
import game.battle.BattleScene;
import game.battle.ItemSlot;
import javax.microedition.lcdui.Graphics;

public class WorldMap extends ScreenState {
   private static WorldMap instance;
   private byte[] actions;
   public byte state;
   int nodeIndex;
   short[][] nodes;
   /**
    * Indexed by node id minus one, and the same index picks the equipment slot, so node 5 is drawn
    * at (134, 20).
    */
   private static final int[][] slotOffsets = new int[][]{{19, 20}, {157, 20}, {19, 43}, {157, 43}, {134, 20}};

   public static WorldMap getInstance() {
      if (instance == null) {
         instance = new WorldMap();
      }

      return instance;
   }

   private WorldMap() {
      this.resetNodes();
   }

   void resetNodes() {
      this.initNodes();
   }

   /**
    * Called when MainController passes focus in, so every entry starts with the bag focused (state
    * 1).
    */
   void reset() {
      // This actions array is passed unchanged to ItemActionMenu.openForItem.
      this.actions = new byte[]{0, 3, 10};
      this.setState((byte)1);
   }

   void setState(byte state) {
      this.state = state;
      switch(this.state) {
      case 1:
         BagManager.getInstance().setState((byte)0);
         break;
      case 2:
         MainController.setSides((byte)1, (byte)4);
         // Each return to slot focus puts the cursor back on node 3, the lower-left slot at (19,
         // 43).
         this.selectNode(3);
      }

   }

   public void update() {
      switch(this.state) {
      case 1:
         BagManager.getInstance().close();
         break;
      case 2:
         this.handleInput();
      }

   }

   private ItemSlot currentNode() {
      // Node id minus one is the equipment slot index; callers check the result for null.
      return BattleScene.current().equipment.getSlot(this.nodes[this.nodeIndex][0] - 1);
   }

   public void focusSlots() {
      this.setState((byte)2);
   }

   void paint(Graphics g, int x, int y) {
      this.paintNodes(g, x, y);
      BagManager.getInstance().paint(g, x, y + 85);
   }

   private void paintNodes(Graphics g, int x, int y) {
      int count = slotOffsets.length;
      short selected = this.nodes[this.nodeIndex][0];

      for(int i = 0; i < count; ++i) {
         int slotX = x + slotOffsets[i][0];
         int slotY = y + slotOffsets[i][1];
         ItemSlot slot = BattleScene.current().equipment.getSlot(i);
         if (slot != null) {
            // Storing the drawn position lets handleInput open the action menu at slot.getX(),
            // slot.getY().
            slot.setPosition(slotX, slotY + 11);
            slot.paintAt(g, slotX, slotY + 11);
         }

         // The cursor is drawn only while the slots have focus.
         if (i == selected - 1 && this.state == 2) {
            MainController.cursorIcon.draw(g, slotX, slotY);
            MainController.cursorIcon.animate();
         }
      }

   }

   private void initNodes() {
      // Each row: node id, then the id reached in each of the four directions (-1 if none).
      this.nodes = new short[][]{{1, -1, 3, 2, 5}, {2, -1, 4, 5, 1}, {3, 1, -1, 4, 4}, {4, 2, -1, 3, 3}, {5, -1, 4, 1, 2}};
      // Node 3 sits at index 2, so the cursor starts there.
      this.selectNode(3);
   }

   /**
    * Left and right use columns 3 and 4, up and down columns 1 and 2; up with no target returns to
    * the tab bar, and down with no target, from node 3 or 4, gives focus to the bag.
    */
   private void handleInput() {
      if (GameScreen.isLeftKey()) {
         this.tryMove(3);
      } else if (GameScreen.isRightKey()) {
         this.tryMove(4);
      } else if (GameScreen.isUpKey()) {
         if (!this.tryMove(1)) {
            this.finish();
         }
      } else if (GameScreen.isDownKey()) {
         if (!this.tryMove(2)) {
            this.setState((byte)1);
         }
      } else if (MainController.isRightPressed()) {
         this.finish();
      } else if (MainController.isLeftPressed()) {
         ItemSlot slot = this.currentNode();
         if (slot != null) {
            ItemActionMenu.getInstance().openForItem(slot, slot.getX(), slot.getY(), this.actions);
            // Cleared only after the menu has opened, and only for menus opened from an equipment
            // slot.
            ItemActionMenu.showPrice = false;
         }
      }

   }

   private boolean tryMove(int direction) {
      short target = this.nodes[this.nodeIndex][direction];
      if (target != -1) {
         this.nodeIndex = target - 1;
         return true;
      } else {
         return false;
      }
   }

   /**
    * Scans every node, so the last matching id wins; an unknown id keeps the current index.
    */
   public void selectNode(int id) {
      for(int i = 0; i < this.nodes.length; ++i) {
         if (this.nodes[i][0] == id) {
            this.nodeIndex = i;
         }
      }

   }

   public void finish() {
      this.setState((byte)0);
      MainController.getInstance().showMain();
   }

   /**
    * Shows the bag as soon as the tab is selected, before focus enters the screen.
    */
   public void activate() {
      BagManager.getInstance().show();
   }
}
