/*
 * Plays a screen transition, then performs the step tied to its mode. start picks a slide when the
 * controller has a pending event or is in the tutorial, and a fade otherwise. It then reverses the
 * transition for mode 2 or starts it for modes 3, 4, 6 and 7. update advances the animation; once
 * it finishes, it finishes the screen and runs the mode's action on GameController, while paint
 * draws the animation.
 */
package app.screen.game;

import app.screen.Scene;

import engine.kit.transition.FadeTransition;
import engine.kit.transition.SlideTransition;
import engine.kit.transition.Transition;
import game.GameController;

import javax.microedition.lcdui.Graphics;

public class TransitionScreen implements Scene {
    /**
     * 屏幕类型
     */
    private byte mode;
    /**
     * 结束
     */
    private boolean finished = true;
    /**
     * 动画
     */
    private Transition animation;

    public TransitionScreen(byte mode) {
        this.mode = mode;
    }

    @Override
    public void start() {
        if (GameController.getInstance().pendingEvent != null || GameController.getInstance().isTutorial) {
            this.animation = new SlideTransition(8, 12, 8, 0);
        } else {
            this.animation = new FadeTransition();
        }
        switch (this.mode) {
            case 2 -> animation.reverse();
            // Any other mode neither starts nor reverses the animation.
            case 3, 4, 6, 7 -> animation.start();
            default -> {
            }
        }
        this.finished = false;
    }

    @Override
    public boolean isPersistent() {
        return true;
    }

    @Override
    public boolean isFinished() {
        return this.finished;
    }

    @Override
    public void update() {
        this.animation.update();
        if (this.animation.isFinished()) {
            this.finished = true;
            // The default label sits between cases, but matching still goes by label, so modes 6
            // and 7 are reached; other modes do nothing here.
            switch (this.mode) {
                case 2:
                    if (GameController.getInstance().isTutorial) {
                        GameController.getInstance().setActiveState((byte) 11);
                    }
                    break;
                case 3:
                    GameController.getInstance().handleSelection();
                    break;
                case 4:
                    GameController.getInstance().setActiveState((byte) 4);
                    break;
                default:
                    break;
                case 6:
                    // The current map state is saved before the pending event's target map is
                    // entered, and the event is applied after arrival.
                    GameController.getInstance().saveMapState();
                    GameController.getInstance().enterMap(GameController.getInstance().pendingEvent.targetMapId,
                            GameController.getInstance().pendingEvent.targetSubId);
                    GameController.getInstance().pendingEvent.apply();
                    break;
                case 7:
                    // Mode 7 returns to the map recorded in savedMapId and savedMapSubId.
                    GameController.getInstance().saveMapState();
                    GameController.getInstance().enterMap(GameController.getInstance().savedMapId,
                            GameController.getInstance().savedMapSubId);
            }
        }
    }

    @Override
    public void paint(Graphics g) {
        this.animation.paint(g);
    }
}
