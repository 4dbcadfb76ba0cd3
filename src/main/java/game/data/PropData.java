package game.data;

import java.io.DataInputStream;

/**
 * An item template. Layout: short typeId, UTF name, UTF description, int iconSheet, short
 * iconAnimation (in the sheet), short kind, short extra, short maxCharges (0 = none), int buyPrice,
 * int sellPrice, int marketPrice (market base),
 * short maxStack, boolean hasArm, then the ArmData when hasArm.
 */
public class PropData extends DataRecord {
    public String name;
    public String description;
    public int iconSheet;
    public int iconAnimation;
    /** Use effect, see game.battle.ItemSlot.applyEffect; 0 = not used from the bag. */
    public int kind;
    public int extra;
    public int maxCharges;
    public int buyPrice;
    public int sellPrice;
    public int marketPrice;
    public int maxStack;
    /** The equipment record; null for items that are not worn. */
    public ArmData arm;

    public void readFrom(DataInputStream in) throws Exception {
        this.typeId = in.readShort();
        this.name = in.readUTF();
        this.description = in.readUTF();
        this.iconSheet = in.readInt();
        this.iconAnimation = in.readShort();
        this.kind = in.readShort();
        this.extra = in.readShort();
        this.maxCharges = in.readShort();
        this.buyPrice = in.readInt();
        this.sellPrice = in.readInt();
        this.marketPrice = in.readInt();
        this.maxStack = in.readShort();
        if (in.readBoolean()) {
            this.arm = new ArmData();
            this.arm.readFrom(in);
        }
    }

    public DataRecord newInstance() {
        return new PropData();
    }

    public boolean hasArm() {
        return this.arm != null;
    }

    /** Equipment is put on, other items are used by their kind. */
    public boolean isUsable() {
        return this.kind != 0 || hasArm();
    }

    /** Equipment that can be upgraded with stone 8101. */
    public boolean isArmLinked() {
        return hasArm() && this.arm.isUpgradable();
    }
}
