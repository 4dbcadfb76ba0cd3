package game.actor;

import game.battle.MovableActor;
import motion.MotionPath;

/**
 * 受控角色类 - 可编程控制移动的角色
 */
public class ControlledActor extends MovableActor {
    private MotionPath controller;

    protected void applyState(byte resource, byte layer) {
    }

    public void setConfig(MotionPath controller) {
        this.controller = controller;
    }

    /**
     * Position comes only from the controller. Nothing happens until setConfig sets one, and the
     * actor locks once the path finishes.
     */
    public void tick() {
        if (isFinished()) return;
        if (this.controller == null) return;

        this.controller.update();
        applyPosition(this.controller.getX(), this.controller.getY());
        if (this.controller.isFinished()) {
            setLocked(true);
        }
    }
}
