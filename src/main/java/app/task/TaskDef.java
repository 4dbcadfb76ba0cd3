package app.task;

import game.data.DataRecord;
import game.data.GameData;
import game.data.PackageItem;

import java.io.DataInputStream;
import java.util.Vector;

/**
 * One task of the task table (entry TaskData.std of /r15, loaded by TaskManager.loadTaskData).
 * Record layout, after the table's {@code short n}:
 * <pre>
 * short id              task id; also its flag (TaskManager.hasFlag) once handed in
 * short preTask         offered only after this task was handed in; 0 = always offered
 * short npcId           map object id of the marker NPC that offers the task and takes it back
 * byte  kind            2 = goals and items are listed in the log and "完" marks it ready
 * UTF   title, acceptText, progressText, completeText, resultText
 * short n; n x (byte unit kind, short unit type, short target, UTF name)   goals
 * short n; n x PackageItem (short item type, byte tier, short count)       items to hand in
 * int gold; int exp; short reward package (PackageData id; 0 = no items)
 * </pre>
 */
public class TaskDef extends DataRecord {
    public String title;
    /** Shown by the NPC while the task is offered. */
    public String acceptText;
    /** Shown by the NPC while the task runs. */
    public String progressText;
    /** Shown by the NPC when the task can be handed in. */
    public String completeText;
    /** The task log's description. */
    public String resultText;
    /** The log and the dialog read one value under these two names. */
    public int kind;
    public int goalType;
    int preTask;
    int npcId;
    /** TaskGoal elements. */
    public Vector goals = new Vector();
    /** PackageItem elements: type, tier and count to hand in. */
    public Vector requiredItems = new Vector();
    /** PackageItem elements of the reward package. */
    public Vector rewardItems = new Vector();
    /** Reward gold. */
    public int rewardGold;
    /** Reward experience. */
    public int rewardExp;

    /**
     * The reward package is looked up here, so GameData must be loaded first.
     */
    public void readFrom(DataInputStream in) throws Exception {
        this.typeId = in.readShort();
        this.preTask = in.readShort();
        this.npcId = in.readShort();
        this.kind = in.readByte();
        this.goalType = this.kind;
        this.title = in.readUTF();
        this.acceptText = in.readUTF();
        this.progressText = in.readUTF();
        this.completeText = in.readUTF();
        this.resultText = in.readUTF();
        int n = in.readShort();
        for (int i = 0; i < n; ++i) {
            TaskGoal goal = new TaskGoal();
            goal.kind = in.readByte();
            goal.type = in.readShort();
            goal.target = in.readShort();
            goal.name = in.readUTF();
            this.goals.addElement(goal);
        }
        n = in.readShort();
        for (int i = 0; i < n; ++i) {
            PackageItem item = new PackageItem();
            item.readFrom(in);
            this.requiredItems.addElement(item);
        }
        this.rewardGold = in.readInt();
        this.rewardExp = in.readInt();
        int pkg = in.readShort();
        if (pkg > 0) {
            this.rewardItems = GameData.getPackage(pkg).getItems();
        }
    }

    public DataRecord newInstance() {
        return new TaskDef();
    }
}
