package maker;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The task table r15/TaskData.std (read by app.task.TaskManager.loadTaskData; record layout on
 * app.task.TaskDef) and the task page's reward header 5004017 in r16.
 */
public final class TaskData {
    private TaskData() {
    }

    /** Marker NPC (map object id) of the elder who offers task 1. */
    static final int ELDER = 101;
    /** Marker NPC of the wounded disciple who offers task 2. */
    static final int DISCIPLE = 102;

    /**
     * id, preTask, NPC, kind, title, accept, progress, complete and log texts, then goals
     * {unit kind (2 enemy, 3 boss), unit type, count, name}, items to hand in {item, tier, count},
     * gold, exp, reward package.
     */
    static final Object[][] TASKS = {
        {1, 0, ELDER, 2, "山下除妖",
            "\\y1少侠来得正好！近日山下妖气弥漫，\\y3小妖\\y1四处伤人。还请少侠出手，除掉\\y35\\y1只小妖！",
            "\\y1山下的\\y3小妖\\y1还没有除尽，少侠千万小心。",
            "\\y1少侠果然身手不凡！这是峨眉的一点心意，请收下。",
            "\\y1守山长老托付：除掉山下作乱的\\y3小妖\\y1，再回来复命。",
            new int[][] {{2, 1, 5}}, new String[] {"小妖"}, new int[][] {},
            200, 100, 101},
        {2, 1, DISCIPLE, 2, "送药救人",
            "\\y1师兄与妖物交手受了重伤……少侠能否帮我带\\y33\\y1瓶\\y4金创药\\y1来？杂货铺里可以买到。",
            "\\y4金创药\\y1带来了吗？师兄的伤势可拖不得了！",
            "\\y1有了这些\\y4金创药\\y1，师兄的伤很快就能好起来。多谢少侠！",
            "\\y1受伤的峨眉弟子需要\\y33\\y1瓶\\y4金创药\\y1，带给他。",
            new int[][] {}, new String[] {}, new int[][] {{7001, 0, 3}},
            300, 150, 102},
    };

    public static void make() {
        Maker.entry("r15", "TaskData.std", Maker.bytes(new Maker.Body() {
            public void write(DataOutputStream o) throws IOException {
                o.writeShort(TASKS.length);
                for (int i = 0; i < TASKS.length; i++) {
                    task(o, TASKS[i]);
                }
            }
        }));
        // Reward strip header of the task page, centred 18 px below the strip's top.
        Maker.sprite("r16", "5004017", 150, 12, 0x5a4424).frame(0, 0, 150, 12, -75, -6);
    }

    private static void task(DataOutputStream o, Object[] t) throws IOException {
        o.writeShort(num(t[0]));
        o.writeShort(num(t[1]));
        o.writeShort(num(t[2]));
        o.writeByte(num(t[3]));
        for (int k = 4; k <= 8; k++) {
            o.writeUTF((String) t[k]);
        }
        int[][] goals = (int[][]) t[9];
        String[] names = (String[]) t[10];
        o.writeShort(goals.length);
        for (int k = 0; k < goals.length; k++) {
            o.writeByte(goals[k][0]);
            o.writeShort(goals[k][1]);
            o.writeShort(goals[k][2]);
            o.writeUTF(names[k]);
        }
        int[][] items = (int[][]) t[11];
        o.writeShort(items.length);
        for (int k = 0; k < items.length; k++) {
            o.writeShort(items[k][0]);
            o.writeByte(items[k][1]);
            o.writeShort(items[k][2]);
        }
        o.writeInt(num(t[12]));
        o.writeInt(num(t[13]));
        o.writeShort(num(t[14]));
    }

    private static int num(Object o) {
        return ((Integer) o).intValue();
    }
}
