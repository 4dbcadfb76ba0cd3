package game.data;

import java.io.DataInputStream;

/**
 * A normal enemy; typeId is also its type for tasks. Layout: short typeId, short statTableId,
 * int imageId, int frameDataId, short paletteVariant, short attackReach, short attackCooldown,
 * short walkStep, boolean isBoss, short score, short faceFrame.
 */
public class EnemyData extends DataRecord {
    /** StatTable id. */
    public int statTableId;
    /** Image id in /r7. */
    public int imageId;
    /** Frame data id in /r7. */
    public int frameDataId;
    /** Palette variant of the image; 0 = the plain image. */
    public short paletteVariant;
    /** Horizontal attack reach in pixels. */
    public int attackReach;
    /** Ticks between attacks. */
    public short attackCooldown;
    /** Walk step per tick. */
    public int walkStep;
    /** Pays the boss gold and experience multipliers. */
    public boolean isBoss;
    public int score;
    /** Face frame of the HP gauge (5010003). */
    public int faceFrame;

    public void readFrom(DataInputStream in) throws Exception {
        this.typeId = in.readShort();
        this.statTableId = in.readShort();
        this.imageId = in.readInt();
        this.frameDataId = in.readInt();
        this.paletteVariant = in.readShort();
        this.attackReach = in.readShort();
        this.attackCooldown = in.readShort();
        this.walkStep = in.readShort();
        this.isBoss = in.readBoolean();
        this.score = in.readShort();
        this.faceFrame = in.readShort();
    }

    public DataRecord newInstance() {
        return new EnemyData();
    }
}
