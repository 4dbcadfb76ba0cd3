/*
 * A map object that fires when the player crosses its sensor area and draws a label and icon on a
 * map overlay. onEnter must run before any tick or paint, because it links the sensor found by
 * aiId, gives it this object's bounds and loads the icon sprite. Each firing runs the reward
 * script, or takes the exit for frames.id when there is no reward.
 */
package game.entity;

import game.GameController;
import game.GameScreen;
import game.MapView;
import game.ResourceLoader;
import game.battle.MovableActor;
import engine.kit.core.sprite.Sprite;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

public class Npc extends MapObject {

    private int rewardId;
    private byte rank;
    private byte level;
    private short spawnPoint;
    private short aiId;
    private String label;
    private Sprite sprite;
    public Sensor ai;

    public Npc() {
        this.frames.stage = 14;
    }

    /**
     * Fields must be read in this order after the base record: level before rank, then
     * spawnPoint, sensor id, reward and label.
     */
    @Override
    public void readData(DataInputStream ds) throws Exception {
        super.readData(ds);
        level = ds.readByte();
        rank = ds.readByte();
        spawnPoint = ds.readShort();
        aiId = ds.readShort();
        rewardId = ds.readInt();
        label = ds.readUTF();
    }

    @Override
    public void onEnter() {
        attachView();
        applyPosition(posX, posY);
        setCollisionFromFrame(0);
        ai = GameController.world.findSensor(aiId);
        ai.setArea(getBounds());
        sprite = ResourceLoader.loadSprite(5010004);
        sprite.setFrame(0);
        applyStartIndex();
    }

    @Override
    protected void updateAction() {
        MovableActor player = GameController.world.paused;
        if (!player.isAlive()) {
            return;
        }
        // Arming makes it fire once per entry. The sensor stays armed until the player leaves its
        // area; isBlocked then turns true and disarm lets it fire again.
        if (ai.isTriggered(player)) {
            ai.arm();
            if (rewardId > 0) {
                GameScreen.startScript(rewardId);
            } else {
                GameController.getInstance().takeExit(frames.id);
            }
        } else if (ai.isBlocked(player)) {
            ai.disarm();
        }
    }

    public int getLevel() {
        return level;
    }

    public int getRank() {
        return rank;
    }

    public int getSpawnPoint() {
        return spawnPoint;
    }

    @Override
    public void paintOverlay(Graphics g, MapView overlay, int x, int y) {
        if (!isVisible()) {
            return;
        }
        // Labels ending in "null" are skipped. Anchor 33 (BOTTOM | HCENTER) centres the text on x
        // with its bottom 4 pixels above y.
        if (!label.endsWith("null") && overlay.showLabel()) {
            g.setColor(15915666);
            g.drawString(label, x, y - 4, 33);
        }
        if (overlay.showIcon()) {
            sprite.draw(g, x + 6, y + 6);
            sprite.update();
        } else {
            // Without the icon, a 2×2 dot marks the position.
            g.setColor(255);
            g.fillRect(x, y, 2, 2);
        }
    }
}
