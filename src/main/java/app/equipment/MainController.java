/*
 * Runs a tabbed menu scene: a row of four tabs, each backed by a ScreenState, with the selected
 * screen drawn beneath the tab strip. A byte state picks who handles input: in state 1 left and
 * right switch tabs, and in state 2 update goes to the active screen, which hands focus back
 * through showMain. An open ItemActionMenu takes the update ahead of either state. The static
 * sprites, offsets and side flags are shared with the screens, which call setSides to choose the
 * banner tiles that paintSlot draws.
 */
package app.equipment;

import app.screen.Scene;
import game.GameController;
import game.GameScreen;
import game.ResourceLoader;
import game.hud.Hud;
import game.battle.BattleScene;
import game.ui.SelectionCursor;
import javax.microedition.lcdui.Graphics;
import engine.kit.core.display.ScreenMetrics;
import engine.kit.core.display.StatusChecker;
import engine.kit.core.sprite.Sprite;
import engine.kit.core.input.BattleConstants;
import engine.kit.core.geom.ActionScript;

public class MainController implements Scene {
   /**
    * Created lazily by getInstance; screens reach back through it to call showMain.
    */
   private static MainController instance;
   private SelectionCursor selector;
   private ScreenState[] screens;
   private ScreenState current;
   private byte state;
   public static Sprite tabs;
   public static Sprite markers;
   public static Sprite cursorIcon;
   /**
    * Centres a 176 by 208 layout on the display; a width of 240 gives (240 - 176) / 2 = 32, and a
    * display smaller than the layout gives a negative offset.
    */
   public static int offsetX = (ScreenMetrics.width - 176) / 2;
   public static int offsetY = (ScreenMetrics.height - 208) / 2;
   /**
    * Side flags read by paintTiles: leftState 1 draws banner frame 0, and rightState 2 or 4 draws
    * frame 1 or 2; any other value, such as -1, draws nothing on that side.
    */
   static byte rightState;
   static byte leftState;
   /**
    * Set in init and swapped when the display is mirrored; with offsetX 32 and no mirroring, left
    * is 32 and right is 208.
    */
   private static int leftSlotX;
   private static int rightSlotX;
   /**
    * Touch areas that paintButtons re-places on every paintTiles call, hit-tested by isLeftPressed
    * and isRightPressed.
    */
   private static ActionScript leftButton = new ActionScript();
   private static ActionScript rightButton = new ActionScript();
   /**
    * Reported by isDirty and isFinished; enter clears it and refreshAll sets it.
    */
   private boolean needsRefresh = true;

   public static MainController getInstance() {
      if (instance == null) {
         instance = new MainController();
      }

      return instance;
   }

   private MainController() {
   }

   /**
    * State 1 shows the tab bar with only the right banner (frame 2); state 2 resets the current
    * screen to its own starting focus, so current must already be set.
    */
   void setState(byte state) {
      this.state = state;
      switch(state) {
      case 1:
         setSides((byte)-1, (byte)4);
         break;
      case 2:
         this.current.reset();
      }

   }

   /**
    * Always reopens on the first screen, whichever tab was selected before, and clears the
    * finished flag.
    */
   public void enter() {
      this.setState((byte)1);
      this.current = this.screens[0];
      this.current.activate();
      this.selector.reset();
      this.needsRefresh = false;
   }

   /**
    * Must run before enter or paint, because it creates the sprites, the four screens and the
    * selector; refreshCurrent runs before setState so current is set once init returns.
    */
   public void init() {
      if (ScreenMetrics.mirrored) {
         leftSlotX = 176;
         rightSlotX = 0;
      } else {
         leftSlotX = 0;
         rightSlotX = 176;
      }

      leftSlotX += offsetX;
      rightSlotX += offsetX;
      tabs = ResourceLoader.loadSprite(5005001);
      tabs.setPosition(offsetX, offsetY);
      markers = ResourceLoader.loadSprite(5004004);
      cursorIcon = ResourceLoader.loadSprite(2200002);
      // Selector index 0 to 3 maps to these screens in this order.
      this.screens = new ScreenState[4];
      this.screens[0] = new EquipPanel();
      this.screens[1] = WorldMap.getInstance();
      this.screens[2] = new SkillPanel();
      this.screens[3] = new ListScreen();
      this.selector = new SelectionCursor(4);
      this.refreshCurrent();
      this.setState((byte)1);
   }

   private void refreshCurrent() {
      // Each tab change re-activates the newly selected screen so it can reload its data;
      // SkillPanel, for example, recaches unit experience here.
      this.current = this.screens[this.selector.getSelected()];
      this.current.activate();
   }

   public void update() {
      // When the action menu's update returns true it takes the whole frame, so neither the tab
      // bar nor the screen sees input.
      if (!ItemActionMenu.getInstance().update()) {
         switch(this.state) {
         case 1:
            this.handleInput();
            break;
         case 2:
            this.current.update();
         }

      }
   }

   public void paint(Graphics g) {
      paintSlot(g, offsetX, offsetY, this.selector.getSelected());
      this.paintTabs(g, offsetX, offsetY);
      // Screens draw 26 pixels below the strip origin, the same row paintTabs uses for its
      // markers.
      this.current.paint(g, offsetX, offsetY + 26);
      // Painted last so the action menu covers both the tabs and the screen.
      ItemActionMenu.getInstance().paint(g);
   }

   /**
    * Keys are checked in priority order, so only one action runs per frame; down passes focus in
    * only when the current screen's canLeave allows it, and the cancel input ends the scene
    * through refreshAll.
    */
   void handleInput() {
      if (GameScreen.isLeftKey()) {
         this.selector.moveLeft(1);
         this.refreshCurrent();
      } else if (GameScreen.isRightKey()) {
         this.selector.moveRight(1);
         this.refreshCurrent();
      } else if (GameScreen.isDownKey()) {
         if (this.current.canLeave()) {
            this.setState((byte)2);
         }
      } else if (isRightPressed()) {
         this.refreshAll();
      }

   }

   private void refreshAll() {
      this.needsRefresh = true;
      Hud.refresh();
      GameController.world.timeline.onFinish();
      BattleScene.current().spawnInfo.refresh();
   }

   void showMain() {
      this.setState((byte)1);
   }

   public static void setSides(byte left, byte right) {
      leftState = left;
      rightState = right;
   }

   /**
    * Draws the strip frame for the selected tab, then the banner tiles one pixel above that
    * frame's bottom edge.
    */
   public static void paintSlot(Graphics g, int x, int y, int tab) {
      tabs.drawAt(g, tab, 0, x, y);
      paintTiles(g, leftState, rightState, tabs.getBounds(tab).height + y - 1);
   }

   private void paintTabs(Graphics g, int x, int y) {
      int first = this.selector.getFirst();
      int last = this.selector.getLast();
      int selected = this.selector.getSelected();
      y += 26;
      // Splits 146 pixels evenly between the tabs; with four tabs spacing is 36, so with x at 32
      // the marker for tab 0 sits at 32 + 15 + 0 + 18 = 65.
      int spacing = 146 / this.selector.getCount();

      for(int i = first; i <= last; ++i) {
         int markerX = x + 15 + spacing * i + spacing / 2;
         markers.drawAt(g, i, 0, markerX, y);
         // The animated cursor marks the selected tab only while the tab bar has focus.
         if (selected == i && this.state == 1) {
            cursorIcon.animate();
            cursorIcon.draw(g, markerX, y - 14);
         }
      }

   }

   /**
    * Draws nothing; it only places two 30 by 30 touch squares whose bottom edge is at y, one at
    * each end of the 176-wide layout, swapping them when the display is mirrored.
    */
   public static void paintButtons(int y) {
      int size = 30;
      int left = (ScreenMetrics.width - 176) / 2;
      if (ScreenMetrics.mirrored) {
         leftButton.setBounds(left + 176 - size, y - size, size, size);
         rightButton.setBounds(left, y - size, size, size);
      } else {
         leftButton.setBounds(left, y - size, size, size);
         rightButton.setBounds(left + 176 - size, y - size, size, size);
      }

   }

   public static void paintTiles(Graphics g, int left, int right, int y) {
      paintButtons(y);
      if (left == 1) {
         GameScreen.banner.drawAt(g, 0, 0, leftSlotX, y);
      }

      switch(right) {
      case 2:
         GameScreen.banner.drawAt(g, 1, 0, rightSlotX, y);
         break;
      case 4:
         GameScreen.banner.drawAt(g, 2, 0, rightSlotX, y);
      }

   }

   public boolean isDirty() {
      return this.needsRefresh;
   }

   public boolean isReady() {
      return true;
   }

   public void start() { this.enter(); }

   public boolean isFinished() { return this.isDirty(); }

   public boolean isPersistent() { return this.isReady(); }

   /**
    * Either the confirm key or a tap on leftButton counts; isRightPressed pairs the cancel key
    * with rightButton in the same way.
    */
   public static boolean isLeftPressed() {
      return StatusChecker.input.wasPressed(BattleConstants.CONFIRM) || GameScreen.isAreaPressed(leftButton, 0);
   }

   public static boolean isRightPressed() {
      return StatusChecker.input.wasPressed(BattleConstants.CANCEL_KEY) || GameScreen.isAreaPressed(rightButton, 0);
   }
}
