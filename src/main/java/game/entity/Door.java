/*
 * A map object of stage 17 whose record adds an open flag. On entry it is placed, set to action 1
 * with its current facing, and redrawn.
 */
package game.entity;

import java.io.DataInputStream;

public class Door extends MapObject {

    private boolean open;

    public Door() {
        this.frames.stage = 17;
    }

    @Override
    public void readData(DataInputStream ds) throws Exception {
        super.readData(ds);
        open = ds.readBoolean();
    }

    @Override
    public void onEnter() {
        applyPosition(posX, posY);
        applyActionAndFacing((byte) 1, getFacing());
        refreshFrame();
    }

    @Override
    protected void applyState(byte action, byte facing) {
        switch (action) {
            case 1:
                view.setAnimation(scale(0));
                break;
            default:
                break;
        }
        // The frame is set after the animation for every action: frame 2 when open, frame 0 when
        // closed.
        if (open) {
            view.setFrame(2);
        } else {
            view.setFrame(0);
        }
    }
}
