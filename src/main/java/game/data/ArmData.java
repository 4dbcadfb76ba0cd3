package game.data;

import java.io.DataInputStream;

/**
 * The equipment part of an item template: the slot it is worn in, the weapon layer image and
 * the stat bonus at tier 0. Layout: short slotIndex, int spriteId, boolean upgradable,
 * 14 x short stats.
 */
public class ArmData {
    /** Weapon layer image in /r18 (frame data 182001); 0 for pieces that draw no layer. */
    public int spriteId;
    public int[] stats = new int[14];
    private int slotIndex;
    private boolean upgradable;

    void readFrom(DataInputStream in) throws Exception {
        this.slotIndex = in.readShort();
        this.spriteId = in.readInt();
        this.upgradable = in.readBoolean();
        for (int i = 0; i < this.stats.length; ++i) {
            this.stats[i] = in.readShort();
        }
    }

    /** Equipment slot 0..4 (0 = weapon). */
    public int getSlotIndex() {
        return this.slotIndex;
    }


    boolean isUpgradable() {
        return this.upgradable;
    }
}
