/*
 * An area trigger. onEnter builds a rectangle at the object's position, using the recorded width
 * and height, and hands it to the sensor found by aiId. Each tick then activates effectId once per
 * player entry, using the sensor's arm and disarm latch.
 */
package game.entity;

import game.GameController;
import game.battle.MovableActor;
import engine.kit.core.geom.ActionScript;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

public class Trigger extends MapObject {

    private short effectId;
    private short aiId;
    private Sensor ai;
    private short areaWidth;
    private short areaHeight;

    public Trigger() {
        this.frames.stage = 12;
    }

    /**
     * Reads area width, area height, effect id and sensor id after the base record, in that order.
     */
    @Override
    public void readData(DataInputStream ds) throws Exception {
        super.readData(ds);
        areaWidth = ds.readShort();
        areaHeight = ds.readShort();
        effectId = ds.readShort();
        aiId = ds.readShort();
    }

    @Override
    public void onEnter() {
        ActionScript anchor = ActionScript.of(getX(), getY(), areaWidth, areaHeight);
        ai = GameController.world.findSensor(aiId);
        ai.setArea(anchor);
    }

    /**
     * Runs only through MapObject.tick, so the record's visible flag must be true or the trigger
     * never fires.
     */
    @Override
    protected void updateAction() {
        MovableActor player = GameController.world.paused;
        if (!player.isAlive()) {
            return;
        }
        if (ai.isTriggered(player)) {
            ai.arm();
            GameController.world.activateEffect(effectId);
        } else if (ai.isBlocked(player)) {
            ai.disarm();
        }
    }

    public void draw(Graphics g) {
    }

    public boolean isActive() {
        return false;
    }
}
