/*
 * Gives battle and map actors a shared base for position, facing and action, collision-clipped
 * movement and scripted motion steps. Position setters copy each coordinate into the view and the
 * collision body `mover`, so drawing and collision checks follow the actor. Motion is kept as a
 * horizontal offset and a vertical step, each changed by a speed. `stepMove` applies them through
 * collision clipping and records `hitX`/`hitY`, which `updateFacing` reads to choose landing or
 * stop actions. Scripted motion arrives as a `BattleEvent`: `dispatchMotion` starts it by type,
 * then `checkMotion` is called each tick until it returns true. Static helpers tick, cull and
 * paint Vectors of actors and apply area attacks to lists of targets.
 */
package game.battle;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import game.MapView;
import game.GameController;
import game.data.Entity;
import game.entity.Requirement;
import game.battle2.BattleEvent;
import engine.kit.core.geom.ActionScript;

public abstract class MovableActor extends Actor {
   /**
    * Direction code. `faceToward`, `isCrossing` and `scaleByDir` treat 3 as pointing toward
    * smaller x and 4 toward larger x.
    */
   public byte facing;
   /**
    * `setState` gives 1 and 2 their effects: 1 clears offset, step and both speeds, and 2 clears
    * only the horizontal speed. The idle checks treat 13 like 1.
    */
   private byte state;
   protected boolean frozen = false;
   public game.combat.StatCalculator spawnInfo;
   public game.combat.EquipSlots equipment;
   public game.combat.HitResolver hitResolver;
   /**
    * Set by every action or facing change, so the next `tickOrSkip` leaves the newly applied
    * animation on its first frame instead of advancing it.
    */
   private boolean skipNext;
   /**
    * The step before the latest `setStep`. `updateFacing` uses its sign: a negative value means
    * the last vertical step moved toward smaller y.
    */
   protected byte prevStep;
   /**
    * Starts at -1, so the first `setAction` with any other value differs and reaches `applyState`.
    */
   private byte action = -1;
   /**
    * Offset, step and the two speeds are bytes, and their setters cast. A value outside -128..127
    * wraps, so 200 is stored as -56.
    */
   private byte offsetX;
   /**
    * The coordinates before the last real change. `applyPosX`/`applyPosY` write them just before
    * the new value.
    */
   private short prevX;
   private short prevY;
   private byte step;
   private byte speedX;
   private byte speedY;
   /**
    * Shared map for every collision probe, clip, screen conversion and tile conversion. It must be
    * set before any actor moves or draws.
    */
   public static game.PathMapView world;
   public static byte speedScale;
   /**
    * `stepMove` subtracts this from the speed in fixed-step mode.
    */
   public static byte maxSteps;
   /**
    * Upper cap on the step in normal `stepMove`.
    */
   public static byte maxPos;
   /**
    * The deceleration speed passed by `moveAndFace` for moves without lift.
    */
   public static byte turnSpeed;
   /**
    * Shared active region filled by `expandBounds`. Each `updateBounds` tests the actor's
    * collision rectangle against it.
    */
   public static ActionScript bounds = new ActionScript();
   private boolean inBounds;
   /**
    * Overwritten by the paint helpers right before each draw. When set and active, its offsets are
    * added to the screen position.
    */
   public engine.kit.map.ShapeTable camera;
   protected boolean visible = true;
   protected boolean timerActive;
   protected int timer;
   /**
    * Id of the requirement that decides visibility in `applyStartIndex`. Zero or less leaves
    * `visible` untouched.
    */
   protected short startIndex;
   protected game.engine.CollisionBody mover = new game.engine.CollisionBody();
   /**
    * Whether the last `stepMove` was clipped horizontally or vertically, read by `updateFacing`.
    */
   protected boolean hitX;
   protected boolean hitY;

   /**
    * Subclass hook that loads visuals for a new action and facing. It runs before the fields
    * change, so `getAction()` and `getFacing()` still return the old pair inside it.
    */
   protected abstract void applyState(byte action, byte facing);

   public int getCollisionState() {
      return this.mover.getState();
   }

   /**
    * Clips the distance by collision mode, then moves by what remains. It reports blocked when the
    * clip shortened the move: asking for +8 and getting 3 moves 3 and returns true. With `nudge`,
    * it probes one-pixel points just past the leading edge at the top and bottom corners and
    * shifts 5 vertically toward a free corner.
    */
   protected boolean moveX(int distance, int mode, boolean nudge) {
      // A zero distance returns at once, with no clipping and no corner probing.
      if(distance == 0) {
         return false;
      }

      int moved = this.clipMoveX(mode, distance);
      boolean result = this.moveXBy(moved);
      boolean blocked = moved != distance;
      if(blocked & nudge) {
         // when blocked, slide vertically toward whichever front corner is free
         ActionScript box = this.getBounds();
         int top = box.y;
         int bottom = box.y + box.height;
         ActionScript probe = new ActionScript();
         boolean topFree;
         boolean bottomFree;
         if(distance > 0) {
            probe.setRect(box.x + box.width + 1, top, 1, 1);
            topFree = game.engine.CollisionBody.collide(probe, world, this.getSpeedLimit()) == 0;
            probe.y = bottom;
            bottomFree = game.engine.CollisionBody.collide(probe, world, this.getSpeedLimit()) == 0;
         } else {
            probe.setRect(box.x - 1, top, 1, 1);
            topFree = game.engine.CollisionBody.collide(probe, world, this.getSpeedLimit()) == 0;
            probe.y = bottom;
            bottomFree = game.engine.CollisionBody.collide(probe, world, this.getSpeedLimit()) == 0;
         }

         // The bottom corner is tested first, so when both are free the nudge goes +5. The nested
         // call passes `nudge` false, so it cannot bounce back into another nudge.
         if(bottomFree) {
            this.moveY(5, 1, false);
         } else if(topFree) {
            this.moveY(-5, 1, false);
         }
      }

      return blocked || result;
   }

   /**
    * Collision-clipped move with no corner sliding. Callers use the result to learn whether the
    * move was cut short.
    */
   public boolean tryMoveX(int distance, int mode) {
      return this.moveX(distance, mode, false);
   }

   /**
    * Vertical counterpart of `moveX`. It returns only whether the clip shortened the move; the
    * probes sit just past the bottom or top edge, at the left and right corners.
    */
   protected boolean moveY(int distance, int mode, boolean nudge) {
      if(distance == 0) {
         return true;
      }

      int moved = this.clipMoveY(mode, distance);
      this.moveYBy(moved);
      boolean blocked = moved != distance;
      if(blocked & nudge) {
         // when blocked, slide horizontally toward whichever front corner is free
         ActionScript box = this.getBounds();
         int left = box.x;
         int right = box.x + box.width;
         ActionScript probe = new ActionScript();
         boolean leftFree;
         boolean rightFree;
         if(distance > 0) {
            probe.setRect(left, box.y + box.height + 1, 1, 1);
            leftFree = game.engine.CollisionBody.collide(probe, world, this.getSpeedLimit()) == 0;
            probe.x = right;
            rightFree = game.engine.CollisionBody.collide(probe, world, this.getSpeedLimit()) == 0;
         } else {
            probe.setRect(left, box.y - 1, 1, 1);
            leftFree = game.engine.CollisionBody.collide(probe, world, this.getSpeedLimit()) == 0;
            probe.x = right;
            rightFree = game.engine.CollisionBody.collide(probe, world, this.getSpeedLimit()) == 0;
         }

         // The right corner is tested first, so when both are free the slide goes +5 in x.
         if(rightFree) {
            this.moveX(5, 1, false);
         } else if(leftFree) {
            this.moveX(-5, 1, false);
         }
      }

      return blocked;
   }

   protected boolean tryMoveY(int distance, int mode) {
      return this.moveY(distance, mode, false);
   }

   /**
    * Called once per tick. It eats one frame advance after an action or facing change, and does
    * nothing when there is no view.
    */
   protected void tickOrSkip() {
      if(this.skipNext) {
         this.skipNext = false;
      } else if(this.view != null) {
         this.view.nextFrame();
      }

   }

   public void setAction(byte action) {
      this.setActionAndFacing(action, this.facing);
   }

   public void setFacing(byte facing) {
      this.setActionAndFacing(this.action, facing);
   }

   /**
    * An unchanged pair does nothing, so calling this every tick with the same values does not
    * restart the animation.
    */
   public void setActionAndFacing(byte action, byte facing) {
      if(this.action != action || this.facing != facing) {
         this.applyActionAndFacing(action, facing);
      }
   }

   /**
    * Unconditional form, used by `applyDirection` to reapply even an identical pair. `applyState`
    * runs first, then the flag and fields are set.
    */
   protected void applyActionAndFacing(byte action, byte facing) {
      this.applyState(action, facing);
      this.setSkipNext(true);
      this.facing = facing;
      this.action = action;
   }

   protected void setSkipNext(boolean skipNext) {
      this.skipNext = skipNext;
   }

   public void setOffsets(int offsetX, int step) {
      this.setOffsetX(offsetX);
      this.setStep(step);
   }

   public void setOffsetX(int offsetX) {
      this.offsetX = (byte)offsetX;
   }

   /**
    * Keeps the old step in `prevStep` before storing the new one, so `updateFacing` can compare
    * the two across a `stepMove`.
    */
   public void setStep(int step) {
      this.prevStep = this.step;
      this.step = (byte)step;
   }

   public final int getOffsetX() {
      return this.offsetX;
   }

   public final int getStep() {
      return this.step;
   }

   public void setSpeedX(int speedX) {
      this.speedX = (byte)speedX;
   }

   public void setSpeedY(int speedY) {
      this.speedY = (byte)speedY;
   }

   public final int getSpeedX() {
      return this.speedX;
   }

   public final int getSpeedY() {
      return this.speedY;
   }

   /**
    * State 1 zeroes offset, step and both speeds; state 2 zeroes only `speedX`. Any other value is
    * just stored. Zeroing through `setOffsets` also moves the old step into `prevStep`.
    */
   public void setState(byte state) {
      switch(state) {
      case 1:
         this.setOffsets(0, 0);
         this.speedX = 0;
         this.speedY = 0;
         break;
      case 2:
         this.speedX = 0;
      }

      this.state = state;
   }

   public byte getState() {
      return this.state;
   }

   /**
    * Negates the step, so a positive lift moves toward smaller y. For example, `moveBy(4, 6)`
    * enters state 2 with offset 4 and step -6.
    */
   protected void moveBy(int offsetX, int step) {
      this.startMove(offsetX, -step);
   }

   /**
    * Ignores non-positive distances. The offset is scaled and signed by direction, and the speed
    * takes the opposite sign so each tick decays the offset toward zero. With direction 3, the
    * offset is negative and the speed is +speed.
    */
   private void applyDirectedMove(byte direction, int distance, int speed) {
      if(distance > 0) {
         int scaled = scaleByDir(distance, direction);
         this.setMove(scaled, scaled > 0?-speed:speed);
      }

   }

   /**
    * Shifts the actor one pixel toward larger y, then enters state 2 with zero offset and step.
    */
   protected void resetMotion() {
      this.setY(this.getY() + 1);
      this.startMove(0, 0);
   }

   /**
    * Meant to run after `stepMove`. While the previous step was negative, a vertical block zeroes
    * the step, and a step of zero or more in the fall action switches to the land action.
    * Otherwise, a horizontal block zeroes the offset, and a vertical block enters state 1, sets
    * the stop action when `canMove` is false and calls `stopIfDone`.
    */
   protected void updateFacing(byte fallAction, byte landAction, byte stopAction) {
      byte current = this.getAction();
      if(this.prevStep < 0) {
         if(this.hitY) {
            this.setStep(0);
         }

         if(this.getStep() >= 0 && current == fallAction) {
            this.setAction(landAction);
         }
      } else {
         if(this.hitX) {
            this.setOffsetX(0);
            if(!this.canMove() && current != landAction) {
               this.setAction(landAction);
            }
         }

         if(this.hitY) {
            this.setState((byte)1);
            if(!this.canMove()) {
               this.setAction(stopAction);
            }

            this.stopIfDone();
         }
      }

   }

   /**
    * `shouldStop` is true on ground, so `finishMove` runs only when the actor is not standing on
    * anything.
    */
   protected void stopIfDone() {
      if(this.shouldStop()) {
         return;
      }
      this.finishMove();
   }

   protected boolean canMove() {
      return false;
   }

   /**
    * Only the first argument is stored. The second has no effect.
    */
   protected void setSpeed(int speedY, int unused) {
      this.speedY = (byte)speedY;
   }

   protected void startMove(int offsetX, int step) {
      this.setState((byte)2);
      this.setOffsets(offsetX, step);
   }

   /**
    * Fixed-step mode adds `speedY - maxSteps` with no cap. Otherwise the speed is added and capped
    * at `maxPos`: a step of -6 with speed 2 becomes -4, and a step of 7 with speed 2 and `maxPos`
    * 8 becomes 8. The horizontal move uses the offset read before the update, and this method
    * never changes the offset.
    */
   protected void stepMove() {
      int currentStep = this.getStep();
      int currentOffset = this.getOffsetX();
      if(this.useFixedStep()) {
         this.setStep(this.getStep() + (this.speedY - maxSteps));
      } else {
         int next = currentStep + this.speedY;
         if(next > maxPos) {
            next = maxPos;
         }

         this.setStep(next);
      }

      this.hitX = this.tryMoveX(currentOffset, 1);
      this.hitY = this.tryMoveY(this.getStep(), 1);
   }

   protected boolean useFixedStep() {
      return false;
   }

   /**
    * Mode 1 clips against the actor's own mask and mode 2 against a fixed mask of 6. Any other
    * mode yields 0, so the actor stays put and the move counts as blocked.
    */
   private int clipMoveX(int mode, int distance) {
      int result = 0;
      switch(mode) {
      case 1:
         result = this.clipXBySolid(distance);
         break;
      case 2:
         result = this.clipXByFixedMask(distance);
         break;
      default:
         break;
      }

      return result;
   }

   /**
    * Mode 1 uses landing rules, mode 2 the fixed mask and mode 3 the plain mask. Any other mode
    * yields 0 movement.
    */
   private int clipMoveY(int mode, int distance) {
      int result = 0;
      switch(mode) {
      case 1:
         result = this.clipYByLanding(distance);
         break;
      case 2:
         result = this.clipYByFixedMask(distance);
         break;
      case 3:
         result = this.clipYBySolid(distance);
         break;
      default:
         break;
      }

      return result;
   }

   /**
    * The sign of the distance picks the side to clip against, each with its own mask. Zero passes
    * through unchanged without touching the world.
    */
   protected int adjustX(int distance, int leftMask, int rightMask) {
      int result = distance;
      if(distance > 0) {
         result = this.mover.clipRight(distance, world, rightMask);
      } else if(distance < 0) {
         result = this.mover.clipLeft(distance, world, leftMask);
      }

      return result;
   }

   protected int adjustY(int distance, int upMask, int downMask) {
      int result = distance;
      if(distance > 0) {
         result = this.mover.clipDown(distance, world, downMask);
      } else if(distance < 0) {
         result = this.mover.clipUp(distance, world, upMask);
      }

      return result;
   }

   protected int clipXBySolid(int distance) {
      int mask = this.getSpeedLimit();
      return this.adjustX(distance, mask, mask);
   }

   protected int clipXByFixedMask(int distance) {
      int mask = 6;
      return this.adjustX(distance, mask, mask);
   }

   protected int clipYByFixedMask(int distance) {
      int mask = 6;
      return this.adjustY(distance, mask, mask);
   }

   /**
    * Downward moves add bit 0x20 to the mask, the same bit `isOnGround` tests, so what counts as
    * ground when standing also stops a fall. Upward moves use the plain mask.
    */
   protected int clipYByLanding(int distance) {
      return this.adjustY(distance, this.getSpeedLimit(), this.getSpeedLimit() | 0x20);
   }

   protected int clipYBySolid(int distance) {
      int mask = this.getSpeedLimit();
      return this.adjustY(distance, mask, mask);
   }

   /**
    * A non-zero collision test at the current rectangle, using the same mask as downward landing.
    */
   protected boolean isOnGround() {
      return this.mover.test(world, this.getSpeedLimit() | 0x20) != 0;
   }

   /**
    * Base collision mask for clips and corner probes. Subclasses can return another mask.
    */
   protected int getSpeedLimit() {
      return 70;
   }

   protected void setMove(int offsetX, int speedX) {
      this.setOffsetX(offsetX);
      this.speedX = (byte)speedX;
   }

   /**
    * Acts only when speed and offset have opposite signs, meaning the offset is decaying. It moves
    * by the offset with collision, then adds the speed. The new offset is kept while it keeps its
    * sign; otherwise offset and speed are cleared. With offset -5 and speed 2 the offset goes -3,
    * then -1, then would be 1, so it resets.
    */
   protected void handleReverse() {
      boolean slowingLeft = this.speedX > 0 && this.offsetX < 0;
      boolean slowingRight = this.speedX < 0 && this.offsetX > 0;
      if(slowingLeft || slowingRight) {
         this.tryMoveX(this.offsetX, 1);
         int next = this.offsetX + this.speedX;
         if(slowingLeft && next < 0 || slowingRight && next > 0) {
            this.setOffsetX(next);
         } else {
            this.resetSpeed();
         }
      }

   }

   protected void resetSpeed() {
      this.speedX = 0;
      this.setOffsetX(0);
   }

   /**
    * Scales the value with `FixedMath` and negates it for direction 3. Every other direction keeps
    * the positive value.
    */
   public static int scaleByDir(int value, byte direction) {
      int scaled = engine.kit.core.base.FixedMath.scale(value);
      if(direction == 3) {
         return -scaled;
      }
      return scaled;
   }

   /**
    * Equal values are skipped, so `prevX` and the view are only touched by real changes.
    */
   public void setX(int x) {
      if(this.getX() != x) {
         this.applyPosX(x);
      }

   }

   public void setY(int y) {
      if(this.getY() != y) {
         this.applyPosY(y);
      }

   }

   protected void applyPosX(int x) {
      // The previous position is recorded before the update. The view and collision body move with
      // the position. setX and setY skip equal values, so prevX and prevY keep the last real
      // change, while applyPosition always records them.
      this.prevX = (short)this.getX();
      this.posX = (short)x;
      if(this.view != null) {
         this.view.setX(x);
      }

      this.mover.setX(x);
   }

   protected void applyPosY(int y) {
      this.prevY = (short)this.getY();
      this.posY = (short)y;
      if(this.view != null) {
         this.view.setY(y);
      }

      this.mover.setY(y);
   }

   /**
    * Always writes both axes and both previous values, even when nothing moved.
    */
   protected void applyPosition(int x, int y) {
      this.applyPosX(x);
      this.applyPosY(y);
   }

   /**
    * Switches action only after the current animation has finished. A null view is not checked
    * here.
    */
   public void advanceIfReady(byte action) {
      if(this.view.isAnimationDone()) {
         this.setAction(action);
      }

   }

   public void setPositions(int x, int y) {
      this.applyPosition(x, y);
   }

   public final short getPrevX() {
      return this.prevX;
   }

   public final short getPrevY() {
      return this.prevY;
   }

   /**
    * Copies the area and widens it by 32 on the left and right and by 16 on the top and bottom. An
    * area at x 100, width 240 becomes x 68, width 304.
    */
   public static final void expandBounds(ActionScript area) {
      bounds.copyFrom(area);
      bounds.x -= 32;
      bounds.width += 64;
      bounds.y -= 16;
      bounds.height += 32;
   }

   /**
    * Caches the overlap with the shared `bounds`. The update and paint helpers read this cached
    * flag.
    */
   public void updateBounds() {
      this.inBounds = this.getBounds().overlaps(bounds);
   }

   public boolean isInBounds() {
      return this.inBounds;
   }

   /**
    * Converts world x through the map viewport and adds the camera offset only when a camera is
    * set and active. `getScreenY` follows the same rule.
    */
   public int getScreenX() {
      return this.camera != null && this.camera.isActive()?world.getViewport().toScreenX(this.getX()) + this.camera.getOffsetX():world.getViewport().toScreenX(this.getX());
   }

   public int getScreenY() {
      return this.camera != null && this.camera.isActive()?world.getViewport().toScreenY(this.getY()) + this.camera.getOffsetY():world.getViewport().toScreenY(this.getY());
   }

   public int getTileX() {
      return world.toTileX(this.getX());
   }

   public int getTileY() {
      return world.toTileY(this.getY());
   }

   public void moveRelative(int dx, int dy) {
      this.moveXBy(dx);
      this.moveYBy(dy);
   }

   /**
    * Moves by a non-zero delta through `setX` and always returns false.
    */
   public boolean moveXBy(int dx) {
      if(dx != 0) {
         this.setX(this.getX() + dx);
      }

      return false;
   }

   public void moveYBy(int dy) {
      if(dy != 0) {
         this.setY(this.getY() + dy);
      }

   }

   public byte getAction() {
      return this.action;
   }

   public byte getFacing() {
      return this.facing;
   }

   /**
    * A tie in x picks 3.
    */
   public void faceToward(Actor other) {
      this.setFacing((byte)(this.getX() >= other.getX()?3:4));
   }

   /**
    * True when the two face each other: the left one faces 4 and the right one faces 3. With equal
    * x, this actor is taken as the left one.
    */
   public boolean isCrossing(MovableActor other) {
      if(this.getX() <= other.getX()) {
         if(this.getFacing() == 4 && other.getFacing() == 3) {
            return true;
         }
      } else if(this.getFacing() == 3 && other.getFacing() == 4) {
         return true;
      }

      return false;
   }

   /**
    * Swaps 3 with 4 and 1 with 2. Any other code returns 0.
    */
   public static byte opposite(byte direction) {
      int result = 0;
      if(direction == 3) {
         result = 4;
      } else if(direction == 4) {
         result = 3;
      } else if(direction == 1) {
         result = 2;
      } else if(direction == 2) {
         result = 1;
      }

      return (byte)result;
   }

   public ActionScript getBounds() {
      return this.mover.getRect();
   }

   protected boolean intersects(MovableActor other) {
      return this.mover.intersects(other.mover);
   }

   /**
    * Directions 3 and 5 mirror the sprite with transform 2. The collision body gets the same
    * transform, so its rectangle flips with the image.
    */
   protected void setWalkAnim(byte direction) {
      int transform = 0;
      if(direction == 3 || direction == 5) {
         transform = 2;
      }

      this.view.setTransform(transform);
      this.mover.setTransform(transform);
   }

   /**
    * Mirrors on directions 4 and 6, the reverse of `setWalkAnim`.
    */
   protected void setRunAnim(byte direction) {
      int transform = 0;
      if(direction == 4 || direction == 6) {
         transform = 2;
      }

      this.view.setTransform(transform);
      this.mover.setTransform(transform);
   }

   /**
    * Skips finished or hidden actors. Position comes from `getScreenX`/`getScreenY`, so the
    * current camera and viewport apply.
    */
   public void draw(Graphics g) {
      if(this.isFinished()) {
         return;
      }
      if(!this.visible) {
         return;
      }
      if(this.view != null) {
         int screenX = this.getScreenX();
         int screenY = this.getScreenY();
         this.view.paint(g, screenX, screenY);
      }
   }

   /**
    * Paints at given screen coordinates and ignores the visible flag, the finished state and the
    * camera.
    */
   public void paintAt(Graphics g, int x, int y) {
      if(this.view != null) {
         this.view.paint(g, x, y);
      }

   }

   /**
    * An overlap test, not full containment: any shared area counts.
    */
   public boolean containsBounds(ActionScript area) {
      return area.overlaps(this.mover.getRect());
   }

   /**
    * A frame of -1 means the view's current frame. The rectangle's height is reduced by one before
    * it becomes the collision rectangle.
    */
   protected void setCollisionFromFrame(int frame) {
      int index = frame == -1?this.view.getFrame():frame;
      ActionScript rect = this.view.sheet.getFrameRect(index, 0);
      --rect.height;
      this.mover.setRect(rect);
   }

   /**
    * Uses the drawn bounds of the current frame and adds flag 2 when the view is mirrored.
    */
   protected void refreshFrame() {
      int frame = this.view.getFrame();
      ActionScript rect = this.view.sheet.getDrawnBounds(frame);
      if(this.view.getTransform() == 2) {
         rect.setFlags(2);
      }

      this.mover.setRect(rect);
   }

   public void onHit(MovableActor target) {
   }

   public void takeDamage(int value) {
   }

   public boolean canCollide(game.combat.Combatant combatant) {
      return false;
   }

   /**
    * Faces away from the given direction and scales the distance by it. A non-zero lift starts a
    * jump-like move through `moveBy`. Otherwise a non-zero distance starts a decaying horizontal
    * move at `turnSpeed`. With direction 3, the facing becomes 4 and the offset is negative.
    */
   public void moveAndFace(int distance, int lift, byte direction) {
      this.setFacing(opposite(direction));
      int scaled = scaleByDir(distance, direction);
      if(lift != 0) {
         this.moveBy(scaled, lift);
         return;
      }

      if(distance != 0) {
         this.applyDirectedMove(direction, distance, (int)turnSpeed);
      }

   }

   public boolean canInteract(game.combat.Combatant combatant) {
      return true;
   }

   public boolean canPass(game.combat.Combatant combatant) {
      return true;
   }

   public void setVisible(boolean visible) {
      this.visible = visible;
   }

   public boolean isVisible() {
      return this.visible;
   }

   /**
    * Walks backward, so `removeElementAt` never shifts an unvisited actor into the current slot.
    * Bounds are refreshed before each tick.
    */
   public static void updateAll(Vector actors) {
      int index = actors.size();
      while(--index >= 0) {
         MovableActor actor = (MovableActor)actors.elementAt(index);
         actor.updateBounds();
         actor.tick();
         if(actor.isFinished()) {
            actors.removeElementAt(index);
         }
      }
   }

   /**
    * Out-of-bounds actors keep their state untouched but are still removed once finished.
    */
   public static void updateAllAndCull(Vector actors) {
      int index = actors.size();
      while(--index >= 0) {
         MovableActor actor = (MovableActor)actors.elementAt(index);
         actor.updateBounds();
         if(actor.isInBounds()) {
            actor.tick();
         }

         if(actor.isFinished()) {
            actors.removeElementAt(index);
         }
      }
   }

   /**
    * Draws every actor in order with the camera cleared.
    */
   public static void paintAll(Graphics g, Vector actors) {
      paintAllWith(g, actors, (engine.kit.map.ShapeTable)null);
   }

   /**
    * Draws only actors whose cached `inBounds` flag is set, with no camera.
    */
   public static void paintAllWithCamera(Graphics g, Vector actors) {
      paintVisible(g, actors, (engine.kit.map.ShapeTable)null);
   }

   public static void paintAllWith(Graphics g, Vector actors, engine.kit.map.ShapeTable camera) {
      int count = actors.size();

      for(int index = 0; index < count; ++index) {
         MovableActor actor = (MovableActor)actors.elementAt(index);
         // The camera stays stored on the actor after painting, until the next paint call replaces
         // it.
         actor.camera = camera;
         actor.draw(g);
      }

   }

   public static void paintVisible(Graphics g, Vector actors, engine.kit.map.ShapeTable camera) {
      int count = actors.size();

      for(int index = 0; index < count; ++index) {
         MovableActor actor = (MovableActor)actors.elementAt(index);
         if(actor.isInBounds()) {
            actor.camera = camera;
            actor.draw(g);
         }
      }

   }

   /**
    * Advances or skips one frame only when no animation was requested and a view exists.
    */
   protected void stopOnNoAnim(boolean animate) {
      if(!animate && this.view != null) {
         this.tickOrSkip();
      }
   }

   /**
    * Params hold action, facing, duration and a counter. The counter starts at the duration, and
    * `applyMotion` resets it to 0.
    */
   public static BattleEvent newTimedMotion(int type, int sourceId, int sourceGroup, int sourceIndex, int action, int facing, int duration) {
      BattleEvent event = new BattleEvent(type);
      event.sourceId = sourceId;
      event.sourceGroup = sourceGroup;
      event.sourceIndex = sourceIndex;
      event.params = new int[4];
      event.params[0] = action;
      event.params[1] = facing;
      event.params[2] = duration;
      event.params[3] = duration;
      return event;
   }

   /**
    * Action 0 keeps the current action. Facing -1 keeps the current facing and -2 reverses it
    * through `opposite`.
    */
   protected void applyMotion(BattleEvent event) {
      byte action = (byte)event.params[0];
      byte currentAction = this.getAction();
      if(action == 0) {
         action = currentAction;
      }

      byte facing = (byte)event.params[1];
      byte currentFacing = this.getFacing();
      if(facing == -1) {
         facing = currentFacing;
      } else if(facing == -2) {
         facing = opposite(currentFacing);
      }

      this.setActionAndFacing(action, facing);
      event.params[3] = 0;
   }

   /**
    * A duration of -1 waits for the animation to end, and 0 finishes at once. Any other value
    * counts calls: with duration 3 the counter goes 1, 2, 3, and the third call returns true.
    */
   protected boolean tickMotion(BattleEvent event) {
      int duration = event.params[2];
      if(duration == -1) {
         if(this.view.isAnimationDone()) {
            return true;
         }
         return false;
      }
      if(duration == 0) {
         return true;
      }
      ++event.params[3];
      if(event.params[3] >= duration) {
         return true;
      }
      return false;
   }

   /**
    * Builds a type-20 event whose four params are stored exactly as given.
    */
   public static BattleEvent newIndexedMotion(int first, int second, int third, int fourth) {
      BattleEvent event = new BattleEvent(20);
      event.params = new int[4];
      event.params[0] = first;
      event.params[1] = second;
      event.params[2] = third;
      event.params[3] = fourth;
      return event;
   }

   /**
    * Starts animation `params[0]` and resets the counter in `params[2]`, matching the layout built
    * by `newSteppedMotion`.
    */
   protected void startMotion(BattleEvent event) {
      this.view.setAnimation(event.params[0]);
      event.params[2] = 0;
   }

   /**
    * Same rules as `tickMotion`, with the duration in `params[1]` and the counter in `params[2]`.
    */
   protected boolean tickCount(BattleEvent event) {
      int duration = event.params[1];
      if(duration == -1) {
         if(this.view.isAnimationDone()) {
            return true;
         }
         return false;
      }
      if(duration == 0) {
         return true;
      }
      ++event.params[2];
      if(event.params[2] >= duration) {
         return true;
      }
      return false;
   }

   protected void applyPosition(BattleEvent event) {
      this.applyPosition(event.params[0], event.params[1]);
   }

   protected void applyDirection(BattleEvent event) {
      byte facing = (byte)event.params[0];
      this.applyActionAndFacing(this.getAction(), facing);
   }

   /**
    * Params are target x, offset, speed, scale flag, collide flag and direction flag, so the array
    * needs at least six entries. The direction is stored back in `params[5]` for `slideX`. Offset
    * and speed are scaled and signed by direction only when the scale flag is set; otherwise the
    * raw values are used as given.
    */
   protected void beginSlide(BattleEvent event) {
      int x = this.getX();
      boolean forward = event.params[0] >= x;
      event.params[5] = BattleEvent.toFlag(forward);
      int offset = event.params[1];
      int speed = event.params[2];
      if(BattleEvent.fromFlag(event.params[3])) {
         offset = engine.kit.core.base.FixedMath.scale(offset);
         speed = engine.kit.core.base.FixedMath.scale(speed);
         if(!forward) {
            offset = -offset;
            speed = -speed;
         }
      }

      this.setOffsetX(offset);
      this.setSpeedX(speed);
   }

   protected boolean slideX(BattleEvent event) {
      return this.slideTo(event.params[0], BattleEvent.fromFlag(event.params[4]), BattleEvent.fromFlag(event.params[5]));
   }

   /**
    * Moves by the current offset, then adds speed to the offset for the next call. On reaching or
    * passing targetX it snaps exactly onto it and returns true. With collision, a blocked step
    * ends the slide at once, as in slideYTo.
    */
   protected boolean slideTo(int targetX, boolean collide, boolean forward) {
      int offset = this.getOffsetX();
      int speed = this.getSpeedX();
      if(collide) {
         if(this.tryMoveX(offset, 1)) {
            return true;
         }
      } else {
         this.moveXBy(offset);
      }

      int nextOffset = offset + speed;
      int x = this.getX();
      boolean reached = false;
      // `forward` picks the comparison, so an overshoot still counts as arrival. Moving forward
      // from 195 with offset 8 gives 203, which is at least a target of 200, so x snaps to 200.
      if(forward) {
         if(x >= targetX) {
            x = targetX;
            reached = true;
         }
      } else if(x <= targetX) {
         x = targetX;
         reached = true;
      }

      this.setX(x);
      this.setOffsetX(nextOffset);
      return reached;
   }

   /**
    * Vertical form of `beginSlide`, using the same six-param layout and writing the step and
    * `speedY`.
    */
   protected void beginSlideAdjust(BattleEvent event) {
      int y = this.getY();
      boolean forward = event.params[0] >= y;
      event.params[5] = BattleEvent.toFlag(forward);
      int step = event.params[1];
      int speed = event.params[2];
      if(BattleEvent.fromFlag(event.params[3])) {
         step = engine.kit.core.base.FixedMath.scale(step);
         speed = engine.kit.core.base.FixedMath.scale(speed);
         if(!forward) {
            step = -step;
            speed = -speed;
         }
      }

      this.setStep(step);
      this.setSpeedY(speed);
   }

   protected boolean slideY(BattleEvent event) {
      return this.slideYTo(event.params[0], BattleEvent.fromFlag(event.params[4]), BattleEvent.fromFlag(event.params[5]));
   }

   /**
    * Vertical form of `slideTo`: it moves by the step, adds `speedY` for the next call, and snaps
    * onto `targetY` on reaching or passing it. A blocked collision move ends the slide before the
    * step changes.
    */
   protected boolean slideYTo(int targetY, boolean collide, boolean forward) {
      int step = this.getStep();
      int speed = this.getSpeedY();
      if(collide) {
         if(this.tryMoveY(step, 1)) {
            return true;
         }
      } else {
         this.moveYBy(step);
      }

      int nextStep = step + speed;
      int y = this.getY();
      boolean reached = false;
      if(forward) {
         if(y >= targetY) {
            y = targetY;
            reached = true;
         }
      } else if(y <= targetY) {
         y = targetY;
         reached = true;
      }

      this.setY(y);
      this.setStep(nextStep);
      return reached;
   }

   /**
    * Params hold animation, duration and a counter. `startMotion` resets the counter, and
    * `tickCount` reads the layout.
    */
   public static BattleEvent newSteppedMotion(int type, int sourceId, int sourceGroup, int sourceIndex, int animation, int duration) {
      BattleEvent event = new BattleEvent(type);
      event.sourceId = sourceId;
      event.sourceGroup = sourceGroup;
      event.sourceIndex = sourceIndex;
      event.params = new int[3];
      event.params[0] = animation;
      event.params[1] = duration;
      event.params[2] = duration;
      return event;
   }

   /**
    * Params hold action, target x and distance, read by `faceTowardMotion`. The source fields are
    * copied from this actor's `frames`.
    */
   public BattleEvent newMotionFor(short type, byte action, int targetX, int distance) {
      BattleEvent event = new BattleEvent(type);
      event.params = new int[3];
      event.params[0] = action;
      event.params[1] = targetX;
      event.params[2] = distance;
      event.sourceId = this.frames.kind;
      event.sourceGroup = this.frames.stage;
      event.sourceIndex = this.frames.id;
      return event;
   }

   /**
    * Faces 4 when the target is at or right of the actor, otherwise 3. The offset is the scaled
    * distance with a speed of 0, so the slide keeps a constant pace.
    */
   protected void faceTowardMotion(BattleEvent event) {
      byte action = (byte)event.params[0];
      int x = this.getX();
      int targetX = event.params[1];
      int distance = event.params[2];
      int direction = x <= targetX?4:3;
      int speed = scaleByDir(distance, (byte)direction);
      this.setActionAndFacing(action, (byte)direction);
      this.setOffsetX(speed);
      this.setSpeedX(0);
   }

   /**
    * Slides with collision toward `params[1]`, treating facing 4 as forward. It uses the offset
    * left by `faceTowardMotion`.
    */
   protected boolean isFacingMotion(BattleEvent event) {
      return this.slideTo(event.params[1], true, this.getFacing() == 4);
   }

   public void onEnter() {
   }

   /**
    * An unknown id does nothing. Otherwise the actor is placed at the entity's x and y, then y is
    * replaced by `landingY`. State 1 clears all motion, and the entity is marked used.
    */
   public void runEvent(int id) {
      Entity entity = GameController.world.findEntity(id);
      if(entity != null) {
         this.setPositions(entity.x, entity.y);
         this.setY(entity.landingY);
         this.setState((byte)1);
         GameController.world.markUsed(entity.id);
      }

   }

   /**
    * Types 130–136 start their step. Type 133 and unknown types are ignored.
    */
   public void dispatchMotion(BattleEvent event) {
      switch(event.type) {
      case 130:
         this.applyMotion(event);
         return;
      case 131:
         this.beginSlide(event);
         return;
      case 132:
         this.beginSlideAdjust(event);
         return;
      case 134:
         this.applyDirection(event);
         return;
      case 135:
         this.startMotion(event);
         return;
      case 136:
         this.applyPosition(event);
      default:
      }
   }

   /**
    * Types without per-tick work, including 134 and 136, report done on the first check.
    */
   public boolean checkMotion(BattleEvent event) {
      switch(event.type) {
      case 130:
         return this.tickMotion(event);
      case 131:
         return this.slideX(event);
      case 132:
         return this.slideY(event);
      case 135:
         return this.tickCount(event);
      default:
         return true;
      }
   }

   public boolean isActive() {
      return true;
   }

   public void clearFrozen() {
      this.frozen = false;
   }

   /**
    * Clamps to the range shrunk by half the collision width, but only when the actor starts inside
    * it and is not frozen. An actor already outside moves freely. With range 0–320 and width 20,
    * the limits are 10 and 310, and x 305 plus 10 becomes 310 and returns true.
    */
   protected boolean moveClamped(int dx, int minX, int maxX) {
      boolean clamped = false;
      int halfWidth = this.getBounds().width >> 1;
      int low = minX + halfWidth;
      int high = maxX - halfWidth;
      int x = this.getX();
      int next = x + dx;
      if(x >= low && x <= high && !this.frozen) {
         if(next < low) {
            next = low;
            clamped = true;
         } else if(next > high) {
            next = high;
            clamped = true;
         }
      }

      this.setX(next);
      return clamped;
   }

   /**
    * Vertical form of `moveClamped` using half the height. It reports nothing.
    */
   protected void clampMove(int dy, int minY, int maxY) {
      int halfHeight = this.getBounds().height >> 1;
      int low = minY + halfHeight;
      int high = maxY - halfHeight;
      int y = this.getY();
      int next = y + dy;
      if(y >= low && y <= high && !this.frozen) {
         if(next < low) {
            next = low;
         } else if(next > high) {
            next = high;
         }
      }

      this.setY(next);
   }

   public boolean isBlocking() {
      return true;
   }

   /**
    * Once `updateIdleState` reports idle in state 1 or 13, picks the turn action for a live actor
    * and the idle action otherwise.
    */
   protected void turnIfMoving(byte turnAction, byte idleAction) {
      if(this.updateIdleState()) {
         byte current = this.getState();
         if(current == 1 || current == 13) {
            if(this.isAlive()) {
               this.setAction(turnAction);
            } else {
               this.setAction(idleAction);
            }
         }
      }

   }

   /**
    * In state 1 or 13 the offset keeps decaying. Idle needs both a zero offset and a finished
    * animation. A finished animation is restarted only after that check, so the check still sees
    * it as done.
    */
   protected boolean updateIdleState() {
      boolean idle = false;
      byte current = this.getState();
      if(current != 2 && (current == 1 || current == 13)) {
         this.handleReverse();
         if(this.getOffsetX() == 0 && this.view.isAnimationDone()) {
            idle = true;
         }
      }

      if(this.view.isAnimationDone()) {
         this.view.restart();
      }

      return idle;
   }

   public boolean isAlive() {
      return true;
   }

   public void heal(int value) {
   }

   public void addResource(int value) {
   }

   public int getExtraX() {
      return 0;
   }

   public int getExtraY() {
      return 0;
   }

   protected boolean shouldStop() {
      return this.isOnGround();
   }

   /**
    * Sets action 12 after resetting motion unless `canMove` allows movement.
    */
   protected void finishMove() {
      this.resetMotion();
      if(!this.canMove()) {
         this.setAction((byte)12);
      }

   }

   public void startTimer(int timer) {
      this.timerActive = true;
      this.timer = timer;
   }

   public void stopTimer() {
      this.timerActive = false;
      this.timer = 0;
      if(this.view != null) {
         this.view.setVisible(true);
      }

   }

   /**
    * With `blink`, the view shows on even counts and hides on odd ones. The timer stops only after
    * dropping below 0, so `startTimer(2)` runs three ticks: shown, hidden, shown.
    */
   protected void tickTimer(boolean blink) {
      if(this.timerActive) {
         if(blink) {
            boolean show = this.timer % 2 == 0;
            if(this.view != null) {
               this.view.setVisible(show);
            }
         }

         --this.timer;
         if(this.timer < 0) {
            this.stopTimer();
         }
      }

   }

   /**
    * Returns null when no `spawnInfo` is set. Otherwise it builds an attack carrying the current
    * facing.
    */
   public game.combat.Combatant createAttack(int power, int armor) {
      return this.spawnInfo != null?new game.combat.Combatant(this.spawnInfo, power, armor, this.getFacing()):null;
   }

   /**
    * A null area hits nothing. The modifiers go onto a new `Combatant` built from `attack`, not
    * onto the passed object.
    */
   public boolean tryPush(Vector targets, ActionScript area, game.combat.Combatant attack, Vector modifiers, boolean single) {
      if(area == null) {
         return false;
      }

      game.combat.Combatant copy = new game.combat.Combatant(attack);
      copy.applyModifiers(modifiers);
      return pushAll(this, targets, area, copy, single);
   }

   public boolean tryPushOne(MovableActor target, ActionScript area, game.combat.Combatant attack, Vector modifiers) {
      if(area == null) {
         return false;
      }

      game.combat.Combatant copy = new game.combat.Combatant(attack);
      copy.applyModifiers(modifiers);
      return pushTarget(this, target, area, copy);
   }

   /**
    * On overlap, the target's `hitResolver` resolves the attack first, then the source gets
    * `onHit`.
    */
   private static boolean pushTarget(MovableActor source, MovableActor target, ActionScript area, game.combat.Combatant attack) {
      boolean hit = false;
      if(area.overlaps(target.getBounds())) {
         target.hitResolver.resolveAttack(attack);
         hit = true;
      }

      if(hit) {
         source.onHit(target);
      }

      return hit;
   }

   /**
    * Targets are tried in Vector order, and the loop ends as soon as the hit limit is used up. An
    * empty list returns false.
    */
   private static boolean pushAll(MovableActor source, Vector targets, ActionScript area, game.combat.Combatant attack, boolean single) {
      int count = targets.size();
      if(count == 0) {
         return false;
      }

      // at most one target when single, otherwise up to five
      int remaining = single?1:5;
      boolean hit = false;

      for(int index = 0; index < count; ++index) {
         if(pushTarget(source, (MovableActor)targets.elementAt(index), area, attack)) {
            hit = true;
            if(--remaining <= 0) {
               return hit;
            }
         }
      }

      return hit;
   }

   public int adjustFor(int value, game.combat.Combatant combatant) {
      return value;
   }

   public void onUpdate() {
   }

   protected void stepMotion() {
      this.stepMove();
   }

   /** The health pool's current value (the enemy HP gauge, item heals); 0 for actors without one. */
   public int getHealth() {
      return 0;
   }

   /** The health pool's maximum; 0 for actors without one. */
   public int getMaxHealth() {
      return 0;
   }

   /**
    * The top edge on screen, from the screen y minus the height of frame 0's bounds.
    */
   public int getViewTop() {
      return this.getScreenY() - this.view.getFrameBounds(0).height;
   }

   public ViewSwitcher getLinked() {
      return null;
   }

   public void onDie() {
   }

   public void onFinish() {
   }

   public int getFlags() {
      return 0;
   }

   public void paintOverlay(Graphics g, MapView screen, int x, int y) {
   }

   public void onLoad() {
   }

   /**
    * When the requirement exists, visibility follows whether it is met. A missing requirement
    * leaves `visible` as it was.
    */
   public void applyStartIndex() {
      if(this.startIndex > 0) {
         Requirement requirement = GameController.world.findRequirement(this.startIndex);
         if(requirement != null) {
            this.visible = requirement.isMet();
         }
      }

   }

   // Map walking (game.actor, game.entity): names the map actors use.

   protected void advanceFrame() {
      this.tickOrSkip();
   }

   /**
    * Whether other actors may engage this one now (mobs lock on, enemies close in). PlayerActor
    * withholds it for a while after entering a map.
    */
   public boolean canBeEngaged() {
      return true;
   }

   /** Starts a script step on this actor; checkMotion then runs it until it reports done. */
   public void applyMotionType(BattleEvent event) {
      this.dispatchMotion(event);
   }
}
