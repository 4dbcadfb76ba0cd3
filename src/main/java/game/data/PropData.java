package game.data;

import java.io.DataInputStream;

/**
 * An item template. Layout: short typeId, UTF name, UTF description, int value (icon sheet),
 * short target (animation in the sheet), short kind, short extra, short sortOrder (max charges,
 * 0 = none), int duration (buy price), int cost (sell price), int price (market base),
 * short maxStack, boolean hasArm, then the ArmData when hasArm.
 */
public class PropData extends DataRecord {
    public String name;
    public String description;
    public int value;
    public int target;
    /** Use effect, see game.battle.ItemSlot.applyEffect; 0 = not used from the bag. */
    public int kind;
    public int extra;
    public int sortOrder;
    public int duration;
    public int cost;
    public int price;
    public int maxStack;
    /** The equipment record; null for items that are not worn. */
    public ArmData arm;
    public ArmData equipInfo;

    public void readFrom(DataInputStream in) throws Exception {
        this.typeId = in.readShort();
        this.name = in.readUTF();
        this.description = in.readUTF();
        this.value = in.readInt();
        this.target = in.readShort();
        this.kind = in.readShort();
        this.extra = in.readShort();
        this.sortOrder = in.readShort();
        this.duration = in.readInt();
        this.cost = in.readInt();
        this.price = in.readInt();
        this.maxStack = in.readShort();
        if (in.readBoolean()) {
            this.arm = new ArmData();
            this.arm.readFrom(in);
        }
        this.equipInfo = this.arm;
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
