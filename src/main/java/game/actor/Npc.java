/*
 * Runs an NPC whose fields come from a binary record. onEnter places it on a waypoint and builds a
 * PathWalker, and tick then runs a small state machine before steering and advancing the frame. In
 * the idle state a path with several points is walked, with the facing taken from each position
 * change, while a single point defers to advanceIfReady. Event 137 looks up an actor and switches
 * to following it at a fixed step of 8. Drawing adds an optional background, a badge and a label,
 * and performAction starts a script or switches the controller state.
 */
package game.actor;

import app.task.TaskManager;
import app.task.TaskScreen;
import engine.kit.core.sprite.Sprite;
import game.GameController;
import game.GameScreen;
import game.MapView;
import game.ResourceLoader;
import game.battle.MovableActor;
import game.battle2.BattleEvent;
import game.data.DataRecord;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;

public class Npc extends Actor {

   private static final byte STATE_IDLE         = (byte) 1;
   
   private static final byte STATE_FOLLOW       = (byte) 2;
   
   private static final byte STATE_MOVE_TO      = (byte) 3;
   
   private static final byte STATE_PAUSE        = (byte) 4;
   
   /**
    * Set by event 137; followTarget skips the walk while it is null.
    */
   protected MovableActor target;
   
   protected byte npcState;
   
   public PathWalker pathWalker;
   
   /**
    * Waypoints and their pause ticks are read by load and indexed together by PathWalker, so the
    * three arrays need the same length. onEnter reads pathX[pathIndex], so at least one point is
    * needed.
    */
   private short[] pathX;
   
   private short[] pathY;
   
   private short[] pathDelays;
   
   protected byte facingAnimation;
   
   private byte pathIndex;
   
   /**
    * Passed to PathWalker as its mode: 1 bounces between the ends, 2 jumps back to the far end, 3
    * stops at the last point.
    */
   protected byte pathMode;
   
   public int actionId;
   
   public int actionType;
   
   protected boolean showBackground;
   
   protected int idleTicks;
   
   // 小头像
   private Sprite portrait;
   
   // 标识物
   private Sprite badge;
   
   protected byte iconIndex;
   
   public Npc() {
      frames.kind = 12;
   }
   
   protected void setNpcState(byte state) {
      npcState = state;
      switch (state) {
         default:
            break;
      }
   }
   
   // 设置路径点
   public void setPathPoint(int x, int y) {
      // The arrays are created only when absent; otherwise only point 0 is overwritten, and any
      // later points and delays stay.
      if (pathX == null) {
         pathX = new short[1];
         pathY = new short[1];
         pathDelays = new short[1];
      }
      pathX[0] = (short) x;
      pathY[0] = (short) y;
   }
   
   /**
    * Reads the fields in a fixed order that must match the record's writer. save writes a
    * different, shorter layout: id, frame start, x, y, animation and visibility.
    */
   public void load(DataInputStream stream) throws Exception {
      frames.id = stream.readShort();
      int intervalA = stream.readInt();
      int intervalB = stream.readInt();
      frames.setStart(intervalA);
      frames.setEnd(intervalB);
      // 朝向
      facingAnimation = stream.readByte();
      // 背景层
      showBackground = stream.readBoolean();
      iconIndex = stream.readByte();
      // action type
      actionType = stream.readByte();
      // action id
      actionId = stream.readInt();
      // 移动类型
      pathMode = stream.readByte();
      pathX  = DataRecord.readShortArray(stream);
      pathY  = DataRecord.readShortArray(stream);
      pathDelays = DataRecord.readShortArray(stream);
      label = stream.readUTF();
      setVisible(stream.readBoolean());
      startIndex = stream.readShort();
      walkStep = stream.readByte();
   }
   
   public void loadPartial(DataInputStream stream) throws Exception {
      facingAnimation = stream.readByte();
      setVisible(stream.readBoolean());
   }
   
   public void save(DataOutputStream stream) throws Exception {
      stream.writeShort(frames.id);
      stream.writeInt(frames.getStart());
      stream.writeShort(getX());
      stream.writeShort(getY());
      stream.writeByte(view.getAnimation());
      stream.writeBoolean(isVisible());
   }
   
   public void onEnter() {
      // Order matters. The view must be attached before animations are set. The NPC is placed on
      // its start point before PathWalker is built, because the walker's mover starts from the
      // owner's current position. A negative facingAnimation keeps the idle animation.
      attachView();
      setAction((byte) ACTION_IDLE);
      // 面向
      if (facingAnimation >= 0) {
         view.setAnimation(facingAnimation);
      }
      setCollisionFromFrame(0);
      // 起点
      applyPosition(pathX[pathIndex], pathY[pathIndex]);
      setNpcState(STATE_IDLE);
      
      portrait = ResourceLoader.loadSprite(5010004);
      portrait.setAnimation(1);
      // 路径
      pathWalker = new PathWalker(this);
      pathWalker.setMoveMode(walkStep, pathMode);
      // A start flag of true makes the walker head toward higher indices first.
      pathWalker.setPath(pathX, pathY, pathDelays, pathIndex, true);
      
      applyStartIndex();
      // iconIndex is 1-based and 0 or less means no badge, so an iconIndex of 3 shows badge
      // animation 2.
      if (iconIndex > 0) {
         badge = ResourceLoader.loadSprite(1003001);
         badge.setAnimation(iconIndex - 1);
      }
   }
   
   public void applyMotionType(BattleEvent motion) {
      super.applyMotionType(motion);
      switch (motion.type) {
         case 133:
            faceTowardMotion(motion);
            break;
         case 137:
            // The three event values identify the actor to follow.
            target = GameController.world.findActor(motion.params[0], motion.params[1], motion.params[2]);
            setNpcState(STATE_FOLLOW);
            break;
         default:
            break;
      }
   }
   
   /**
    * State handling runs first, then steering while moved, and the frame advances on every tick
    * whatever the state.
    */
   public void tick() {
      switch (npcState) {
         case STATE_IDLE:
            // With more than one waypoint the walker moves the NPC and updateDirectionFromDelta
            // turns the position change into a facing; otherwise advanceIfReady handles the idle
            // NPC.
            if (pathX.length > 1) {
               pathWalker.tick();
               updateDirectionFromDelta((byte) ACTION_MOVE);
            } else {
               advanceIfReady((byte) STATE_IDLE);
            }
            break;
         case STATE_FOLLOW:
            followTarget(target);
            break;
         case STATE_MOVE_TO:
            onMoveCompleted();
            break;
         case STATE_PAUSE:
            onPauseCompleted();
            break;
         default:
            break;
      }
      if (moved) {
         updateMoveState();
      }
      advanceFrame();
   }
   
   /**
    * Empty here; tick calls these on each tick while in the move-to and pause states, so
    * subclasses can override them.
    */
   protected void onMoveCompleted() {
   }
   
   protected void onPauseCompleted() {
   }

   /**
    * TaskScreen's lists are cleared first. Types 1 and 2 both start the script, but only for a
    * positive id, and type 3 sets controller state 8. TaskManager is told in every case, so type 2
    * with id 0 starts nothing but still notifies.
    */
   public void performAction() {
      TaskScreen.getInstance().clearLists();
      if (actionType == 1) {
         if (actionId > 0) {
            GameScreen.startScript(actionId);
         }
      } else if (actionType == 2) {
         if (actionId > 0) {
            GameScreen.startScript(actionId);
         }
      } else if (actionType == 3) {
         GameController.getInstance().setActiveState((byte) 8);
      }
      TaskManager.getInstance().onEvent(this);
   }

   public void draw(Graphics graphics) {
      if (this.isFinished()) {
         return;
      }
      if (this.visible == false) {
         return;
      }
      // 是否绘制背景层
      if (showBackground) {
         background.draw(graphics, getScreenX(), getScreenY());
      }
      // 绘制视图
      if (view != null) {
         int screenX = getScreenX();
         int screenY = getScreenY();
         view.draw(graphics, screenX, screenY);
         if (badge != null) {
            // The badge advances one frame per draw call and is drawn 60 above the actor's screen
            // point.
            badge.nextFrame();
            // 绘制图标
            badge.draw(graphics, screenX, screenY - 60);
         }
      }
      overlay.render(graphics);
      // Any label ending in "null", and an empty one, is skipped; otherwise it is drawn centred 3
      // below the screen point in labelColor.
      if (label.endsWith("null")) {
         return;
      }
      if (label.equals("")) {
         return;
      }
      // 绘制标签
      graphics.setColor(labelColor);
      graphics.drawString(label, getScreenX(), getScreenY() + 3,
            Graphics.TOP | Graphics.HCENTER);
   }
   
   /**
    * Unlike draw, this skips only a null label or exactly "null". The portrait is loaded in
    * onEnter, so onEnter must run before this is called with icons shown; without icons a 2 by 2
    * green dot marks the spot.
    */
   public void paintOverlay(Graphics graphics, MapView state, int screenX, int screenY) {
      if (this.label == null) {
         return;
      }
      if (this.label.equals("null")) {
         return;
      }
      if (state.showLabels()) {
         graphics.setColor(0xf2da92);
         graphics.drawString(this.label, screenX, screenY + 3,
               Graphics.TOP | Graphics.HCENTER);
      }
      // 绘制当前人物的头像
      if (state.showIcons()) {
         portrait.draw(graphics, screenX, screenY);
         portrait.nextFrame();
      } else {
         graphics.setColor(0x00ff00);
         graphics.fillRect(screenX - 1, screenY - 1, 2, 2);
      }
      if (this.overlay.secondaryView != null) {
         // Drawn 4 higher than the portrait and advanced after drawing.
         this.overlay.secondaryView.draw(graphics, screenX, screenY - 4);
         this.overlay.secondaryView.nextFrame();
      }
   }
   
   public int getWalkStepX() {
      // While following, reports 8 instead of the stored walk step.
      if (this.npcState == STATE_FOLLOW) {
         return 8;
      }
      return super.getWalkStepX();
   }
   
   /**
    * Same rule as the X step: while following, this axis also moves 8 per tick, whatever walkStep
    * holds.
    */
   public int getWalkStepY() {
      if (npcState == STATE_FOLLOW) {
         return 8;
      } else {
         return super.getWalkStepY();
      }
   }

}
