/*
 * Walks an owner along waypoint arrays with a Mover, switching between two phases. In the move
 * phase the mover's position is copied to the owner each tick. In the pause phase the owner waits
 * for the reached waypoint's delay. When a pause runs out, the mode picks the next waypoint: 1
 * bounces between the ends, 2 restarts from the opposite end by placing the owner there directly,
 * and 3 runs once to the last point.
 */
package game.actor;

import game.battle.MovableActor;
import pool.Mover;

public class PathWalker {
   
   private MovableActor owner;
   
   private Mover mover;
   
   private short[] xs;
   
   private short[] ys;
   
   private short[] delays;
   
   private short index;
   
   private boolean finished = false;
   
   private boolean pingPong;
   
   private byte mode;
   
   private byte phase;
   
   private int pauseTicks;
   
   private static final byte PHASE_MOVE  = (byte) 1;
   
   private static final byte PHASE_PAUSE = (byte) 2; 
   
   public PathWalker(MovableActor owner) {
      this.owner = owner;
      mover = new Mover();
      // Starting in the pause phase with pauseTicks 0 means the first tick advances at once, so
      // index 0 with pingPong true heads for waypoint 1.
      phase = PHASE_PAUSE;
      mover.reset(owner.getX(), owner.getY());
   }
   
   // 设置移动参数和模式
   public void setMoveMode(int value, byte moveMode) {
      mover.setSpeed(value, 0);
      this.mode = moveMode;
   }
   
   // 设置移动路径
   public void setPath(short[] xs, short[] ys, short[] delays, int startIndex,
         boolean pingPong) {
      this.xs = xs;
      this.ys = ys;
      this.delays = delays;
      index = (short) startIndex;
      this.pingPong = pingPong;
      this.finished = false;
   }
   
   public void tick() {
      // With one point or none there is nowhere to go; this check also keeps mode 1's xs.length -
      // 2 from going negative.
      if (xs.length <= 1) {
         return;
      }
      switch (phase) {
         case PHASE_MOVE:
            boolean moverDone = mover.step();
            owner.setPosition(mover.getX(), mover.getY());
            if (moverDone) {
               startPause();
            }
            break;
         case PHASE_PAUSE:
            pauseTicks--;
            if (pauseTicks <= 0) {
               // Set first: a mode 2 jump to the far end starts a pause of its own.
               phase = PHASE_MOVE;
               advanceWaypoint();
            }
            break;
         default:
            break;
      }
   }
   
   private void moveToWaypoint() {
      owner.setPosition(xs[index], ys[index]);
   }
   
   private void startPause() {
      phase = PHASE_PAUSE;
      // The delay belongs to the waypoint just reached; 0 or less resumes on the next tick.
      pauseTicks = delays[index];
   }
   
   // 初始化mover并开始移动
   private void startMoveToWaypoint() {
      mover.moveTo(owner.getX(), owner.getY(), xs[index], ys[index]);
   }
   
   // 前进到下一个路径点，循环或停止
   private void advanceWaypoint() {
      switch (mode) {
         // With three points the order is 0, 1, 2, 1, 0, 1, 2. Reaching the top turns back to
         // length - 2, and reaching 1 on the way down jumps to 0 and turns forward.
         case 1:
            if (pingPong) {
               if (index < xs.length - 1) {
                  index++;
                  startMoveToWaypoint();
               } else {
                  pingPong = false;
                  index = (short) (xs.length - 2);
                  startMoveToWaypoint();
               }
            } else if (index > 1) {
               index--;
               startMoveToWaypoint();
            } else {
               index = 0;
               pingPong = true;
               startMoveToWaypoint();
            }
            break;
         case 2:
            if (pingPong) {
               if (index < xs.length - 1) {
                  index++;
                  startMoveToWaypoint();
               } else {
                  // The owner is set on point 0 directly and waits there; pingPong stays true, so
                  // the forward pass repeats.
                  index = 0;
                  moveToWaypoint();
                  startPause();
               }
            } else if (index > 0) {
               index--;
               startMoveToWaypoint();
            } else {
               index = (short) (xs.length - 1);
               moveToWaypoint();
               startPause();
            }
            break;
         case 3:
            if (index < xs.length - 1) {
               index++;
               startMoveToWaypoint();
            } else {
               finished = true;
            }
            break;
         default:
            break;
      }
   }
}
