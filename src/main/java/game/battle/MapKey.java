/*
 * Holds an object's kind, stage, flags and id, plus two sprite resource ids and an area id.
 * buildSprite uses those ids to load an icon and a frame and pair them into a sprite.
 */
package game.battle;

import engine.kit.core.sprite.SpriteData;
import engine.kit.core.sprite.Icon;
import engine.kit.core.sprite.Sprite;
import game.ResourceLoader;

public final class MapKey {
    public byte kind;
    public short stage;
    public short flags;
    /** The object id: map objects, markers and mobs are found by it (LevelData.findByKind). */
    public short id;
    private int currentId;
    private int subId;
    private short areaId;

    public MapKey() {
        this.currentId = 0;
        this.subId = 0;
        this.areaId = (short) 0;
    }

    /**
     * Sets both resource ids to the same value; setId and setSubId each change only one of them.
     */
    public void setCurrent(int id) {
        this.currentId = id;
        this.subId = id;
    }

    public void setAreaId(int areaId) {
        // The value is narrowed to a short, so values outside the short range wrap.
        this.areaId = (short) areaId;
    }

    public void setId(int id) {
        this.currentId = id;
    }

    public int getId() {
        return this.currentId;
    }

    public void setSubId(int id) {
        this.subId = id;
    }

    public int getSubId() {
        return this.subId;
    }

    /**
     * setStart, getStart, setEnd and setParam are aliases for setId, getId, setSubId and
     * setCurrent.
     */
    public void setStart(int value) { setId(value); }

    public int getStart() { return getId(); }

    public void setEnd(int value) { setSubId(value); }

    public void setParam(int value) { setCurrent(value); }

    /**
     * Returns null if either resource fails to load, so callers must handle a missing sprite.
     */
    public Sprite buildSprite() {
        Icon icon = ResourceLoader.loadIcon(this.currentId, this.areaId);
        SpriteData frame = ResourceLoader.loadFrame(this.subId);
        if (icon == null || frame == null) {
            return null;
        }
        return new Sprite(icon, frame);
    }
}
