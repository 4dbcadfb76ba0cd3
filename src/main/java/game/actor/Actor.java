/*
 * Builds the map-actor layer on top of MovableActor. walkTo hands a point to Steering and raises
 * moved, and subclasses call updateMoveState while moved. Each steering step returns direction
 * bits that become an action and a facing. Event type 133 starts such a walk with a step size
 * taken from the event, and checkMotion counts the event done once moved drops. Drawing layers the
 * shared background, the view and the overlay at the actor's screen position.
 */
package game.actor;

import engine.kit.core.sprite.Sprite;
import game.battle.MovableActor;
import game.battle.ViewSwitcher;
import game.battle2.BattleEvent;

import javax.microedition.lcdui.Graphics;

/**
 * Base for map actors. Movement goes through steering: a target is set, then applySteeringStep steps
 * toward it on each tick while moved is true. The overlay is drawn over the view.
 */
public abstract class Actor extends MovableActor {
   
   /**
    * Tick counter for followTarget; it wraps after 10, so re-targeting happens on every 11th call.
    */
   protected short stepCount;
   
   /**
    * Raised by walkTo and cleared by updateMoveState when Steering reports bit 0x10;
    * isFacingMotion reports this flag inverted.
    */
   protected boolean moved = false;
   
   protected ViewSwitcher overlay;

   /**
    * Returned for both axes by getWalkStepX and getWalkStepY; event 133 and Npc.load overwrite it.
    */
   protected byte walkStep = 5;

   protected static final int ACTION_IDLE = 1;   // 站立
   
   protected static final int ACTION_MOVE = 2;   // 移动
   
   public Steering steering;
   
   /**
    * Npc's drawing treats the literal "null" as no label.
    */
   public String label = "null";
   
   public int labelColor = 255;
   
   /**
    * Shared by every actor and drawn by Actor.draw without a null check, so it must be set before
    * any actor draws.
    */
   public static Sprite background;
   
   public Actor() {
      overlay = new ViewSwitcher(this);
      steering = new Steering(this);
   }
   
   /**
    * Bits are tested in a fixed priority. 0x10 idles and keeps the current facing, then 0x01,
    * 0x02, 0x04 and 0x08 walk with facing 3, 4, 1 and 2, then 0x20 walks and keeps the facing.
    * With none of these set the action is unchanged. For example 0x05 matches 0x01 first and faces
    * 3.
    */
   protected byte applySteeringStep() {
      byte dirBits = steering.stepToward();
      if ((dirBits & 0x10) != 0) {
         setActionAndFacing((byte) ACTION_IDLE, facing);
      } else if ((dirBits & 0x01) != 0) {
         setActionAndFacing((byte) ACTION_MOVE, (byte) 3);
      } else if ((dirBits & 0x02) != 0) {
         setActionAndFacing((byte) ACTION_MOVE, (byte) 4);
      } else if ((dirBits & 0x04) != 0) {
         setActionAndFacing((byte) ACTION_MOVE, (byte) 1);
      } else if ((dirBits & 0x08) != 0) {
         setActionAndFacing((byte) ACTION_MOVE, (byte) 2);
      } else if ((dirBits & 0x20) != 0) {
         setActionAndFacing((byte) ACTION_MOVE, facing);
      }
      return dirBits;
   }
   
   /**
    * Maps facing 1, 2, 3, 4 to animation rows 2, 0, 1, 3, plus 4 when moving, so ACTION_MOVE with
    * facing 4 gives 7. Any other facing returns without touching the view; any mode other than
    * ACTION_MOVE uses the idle row.
    */
   protected void applyState(byte mode, byte dir) {
      int index;
      switch (dir) {
         case 1:
            index = 2;
            break;
         case 2:
            index = 0;
            break;
         case 3:
            index = 1;
            break;
         case 4:
            index = 3;
            break;
         default:
            return;
      }
      switch (mode) {
         case ACTION_MOVE:
            index = index + 4;
            break;
         default:
            break;
      }
      view.setAnimation(index);
   }
   
   protected void updateMoveState() {
      byte dirBits = applySteeringStep();
      if ((dirBits & 0x10) != 0) {
         moved = false;
      }
   }
   
   public void walkTo(int x, int y) {
      steering.setTargetFromScreen(x, y);
      moved = true;
   }

   /**
    * Square test, inclusive: an actor exactly range away on both axes counts as within.
    */
   public final boolean isWithinRange(MovableActor other, int range) {
      int dx = Math.abs(getX() - other.getX());
      if (dx > range) {
         return false;
      }
      int dy = Math.abs(getY() - other.getY());
      if (dy > range) {
         return false;
      }
      return true;
   }
   
   /**
    * The counter advances even with a null target, which only skips the walkTo.
    */
   protected void followTarget(MovableActor target) {
      stepCount++;
      if (stepCount > 10) {
         stepCount = 0;
         if (target != null) {
            walkTo(target.getX(), target.getY());
         }
      }
   }
   
   public boolean moveXBy(int delta) {
      if (delta != 0) {
         return moveClamped(delta, world.getLeftEdge(), world.getRightEdge());
      } else {
         return false;
      }
   }
   
   public void moveYBy(int delta) {
      if (delta != 0) {
         clampMove(delta, world.getTopEdge(), world.getBottomEdge());
      }
   }
   
   // 根据Motion面向新目标
   public void faceTowardMotion(BattleEvent motion) {
      // The event's first two values are the target point, and the third becomes the walk step.
      walkTo(motion.params[0], motion.params[1]);
      walkStep = (byte) motion.params[2];
   }
   
   public boolean isFacingMotion(BattleEvent motion) {
      return !moved;
   }
   
   public void applyMotionType(BattleEvent motion) {
      super.applyMotionType(motion);
      switch (motion.type) {
         case 133:
            faceTowardMotion(motion);
            break;
         default:
            break;
      }
   }
   
   public boolean checkMotion(BattleEvent motion) {
      boolean result = super.checkMotion(motion);
      boolean status = true;
      switch (motion.type) {
         case 133:
            status = isFacingMotion(motion);
            break;
         default:
         	break;
      }
      return result && status;
   }
   
   public ViewSwitcher getLinked() {
      return overlay;
   }
   
   /**
    * Replaces the overlay with a fresh one, so whatever the old overlay held is dropped.
    */
   public void onDie() {
      overlay = new ViewSwitcher(this);
   }
   
   public void draw(Graphics graphics) {
      if (this.isFinished()) {
         return;
      }
      if (this.visible == false) {
         return;
      }
      background.draw(graphics, getScreenX(), getScreenY());
      // 绘制视图
      if (view != null) {
         int screenX = getScreenX();
         int screenY = getScreenY();
         view.draw(graphics, screenX, screenY);
      }
      overlay.render(graphics);
   }
   
   /**
    * Overridable hook: getStepX and getStepY route through these, so a subclass override such as
    * Npc's while following changes the step.
    */
   public int getWalkStepX() {
      return walkStep;
   }
	
   public int getWalkStepY() {
      return walkStep;
   }

   /** Walk step in pixels per tick, as Steering moves the actor: across and down. */
   public int getStepX() {
      return getWalkStepX();
   }

   public int getStepY() {
      return getWalkStepY();
   }
   
   /**
    * Previous position for updateDirectionFromDelta, kept as short and starting at 0, so the first
    * call measures from the origin.
    */
   private short lastX;
   
   private short lastY;
   
   /**
    * The larger axis of the change picks the facing, and a tie goes to the vertical. dx 5, dy 2
    * faces 4, while dx 3, dy -3 faces 1. No change sets idle and leaves the facing as it was.
    */
   protected void updateDirectionFromDelta(byte action) {
      int x = this.getX();
      int y = this.getY();
      int dx = x - lastX;
      int dy = y - lastY;
      lastX = (short) x;
      lastY = (short) y;
      if (dx == 0 && dy == 0) {
         setAction((byte) ACTION_IDLE);
         return;
      }
      int dir;
      if (Math.abs(dx) > Math.abs(dy)) {
         if (dx > 0) {
            dir = 4;
         } else {
            dir = 3;
         }
      } else if (dy > 0) {
         dir = 2;
      } else {
         dir = 1;
      }
      setActionAndFacing(action, (byte) dir);
   }

}
