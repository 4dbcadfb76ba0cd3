/*
 * Draws one of two sprites at its owner's screen position, preferring the primary view and falling
 * back to the secondary. mergeView folds a new sprite into the secondary slot by animation
 * priority: animation 3 outranks 1, and both outrank whatever arrives. render updates the chosen
 * sprite and then paints it on each call.
 */
package game.battle;

import javax.microedition.lcdui.Graphics;

public class ViewSwitcher {
    private MovableActor owner;
    public engine.kit.core.sprite.Sprite primaryView;
    public engine.kit.core.sprite.Sprite secondaryView;

    public ViewSwitcher(MovableActor owner) {
        this.owner = owner;
    }

    public void setPrimaryView(engine.kit.core.sprite.Sprite view) {
        this.primaryView = view;
    }

    public void mergeView(engine.kit.core.sprite.Sprite view) {
        // A null argument clears the slot, and an empty slot simply takes the new sprite.
        if (view == null || this.secondaryView == null) {
            this.secondaryView = view;
            return;
        }
        // When either sprite is on animation 3, or failing that on 1, the current sprite is kept
        // and switched to that animation, and the new one is dropped.
        if (this.secondaryView.getAnimation() == 3 || view.getAnimation() == 3) {
            this.secondaryView.setAnimation(3);
            return;
        }
        if (this.secondaryView.getAnimation() == 1 || view.getAnimation() == 1) {
            this.secondaryView.setAnimation(1);
            return;
        }
        this.secondaryView = view;
    }

    public void render(Graphics g) {
        int x = owner.getScreenX();
        int y = owner.getViewTop();
        if (primaryView != null) {
            primaryView.update();
            primaryView.paint(g, x, y);
        } else if (secondaryView != null) {
            secondaryView.update();
            secondaryView.paint(g, x, y);
        }
    }
}
