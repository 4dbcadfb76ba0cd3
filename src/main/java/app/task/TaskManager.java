package app.task;

import game.actor.Npc;
import game.battle.MovableActor;
import game.data.GameData;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The tasks: their definitions (read once at boot) and the player's progress. A task is offered
 * (state 1) while it is neither accepted nor handed in and its preTask is handed in; accepted
 * tasks are active (states 2 and 3) until handed in; a handed-in task sets the task flag of its
 * id, which map Requirements test through hasFlag.
 */
public class TaskManager {
    private static TaskManager instance;

    /** TaskDef elements, in table order. */
    private Vector defs = new Vector();
    /** TaskProgress elements in state 1. */
    private Vector offered = new Vector();
    /** TaskProgress elements accepted and not handed in, in the order they were accepted. */
    private Vector active = new Vector();
    /** Ids (Integer) of the handed-in tasks. */
    private Hashtable done = new Hashtable();

    public static TaskManager getInstance() {
        if (instance == null) {
            instance = new TaskManager();
        }
        return instance;
    }

    private TaskManager() {
    }

    /**
     * Reads the task table, /r15/TaskData.std (layout on TaskDef). GameData must be loaded, since
     * the reward packages are looked up.
     */
    public void loadTaskData() {
        this.defs.removeAllElements();
        GameData.loadList("/r15", "TaskData.std", this.defs, new TaskDef());
        this.refreshAvailable();
    }

    /**
     * Each tick of the map: keeps the item counts of the active tasks in step with the bag, which
     * also fills up through loot, shops and pickups.
     */
    public void update() {
        this.countItems();
    }

    /** Rebuilds the offered tasks from the definitions and the progress. */
    public void refreshAvailable() {
        this.offered.removeAllElements();
        for (int i = 0; i < this.defs.size(); ++i) {
            TaskDef def = (TaskDef) this.defs.elementAt(i);
            if (this.findActive(def.typeId) == null && !this.hasFlag(def.typeId)
                    && (def.preTask <= 0 || this.hasFlag(def.preTask))) {
                this.offered.addElement(new TaskProgress(def));
            }
        }
    }

    /** The accepted tasks not handed in yet (TaskProgress), as the task log lists them. */
    public Vector getActiveTasks() {
        return this.active;
    }

    /** The bag changed while the map is not ticking (the bag menu): re-count at once. */
    public void markDirty() {
        this.countItems();
    }

    /**
     * A marker NPC was talked to: its tasks (accepted ones first, then offered ones) are shown in
     * the task dialog, if it has any. Any other actor was defeated: it counts for the goals of
     * the active tasks that match its kind and type (MapKey kind and stage).
     */
    public void onEvent(MovableActor actor) {
        if (actor instanceof Npc) {
            this.talk(actor.frames.id);
            return;
        }
        for (int i = 0; i < this.active.size(); ++i) {
            ((TaskProgress) this.active.elementAt(i)).countKill(actor.frames.kind, actor.frames.stage);
        }
    }

    public void onGoalProgress(MovableActor actor) { onEvent(actor); }

    private void talk(int npcId) {
        TaskScreen screen = TaskScreen.getInstance();
        int found = 0;
        for (int pass = 0; pass < 2; ++pass) {
            Vector list = pass == 0 ? this.active : this.offered;
            for (int i = 0; i < list.size(); ++i) {
                TaskProgress task = (TaskProgress) list.elementAt(i);
                if (task.taskDef.npcId == npcId) {
                    screen.addTask(task);
                    ++found;
                }
            }
        }
        if (found > 0) {
            screen.show();
        }
    }

    /** True once task {@code id} has been handed in. */
    public boolean hasFlag(int id) {
        return this.done.containsKey(new Integer(id));
    }

    /**
     * The task block of the "playerData" record:
     * <pre>
     * short n; n x short id                                  handed-in tasks
     * short n; n x (short id, byte g, g x short goal count)  accepted tasks
     * </pre>
     * Item counts are not stored: they are counted from the bag.
     */
    public void save(DataOutputStream out) throws IOException {
        out.writeShort(this.done.size());
        Enumeration ids = this.done.keys();
        while (ids.hasMoreElements()) {
            out.writeShort(((Integer) ids.nextElement()).intValue());
        }
        out.writeShort(this.active.size());
        for (int i = 0; i < this.active.size(); ++i) {
            TaskProgress task = (TaskProgress) this.active.elementAt(i);
            out.writeShort(task.taskDef.typeId);
            out.writeByte(task.goalCounts.length);
            for (int k = 0; k < task.goalCounts.length; ++k) {
                out.writeShort(task.goalCounts[k]);
            }
        }
    }

    /**
     * Reads the block save wrote, replacing the progress. A task id the table no longer has is
     * skipped; goal counts beyond the task's goals are dropped.
     */
    public void load(DataInputStream in) throws IOException {
        this.clearProgress();
        int n = in.readShort();
        for (int i = 0; i < n; ++i) {
            this.done.put(new Integer(in.readShort()), Boolean.TRUE);
        }
        n = in.readShort();
        for (int i = 0; i < n; ++i) {
            TaskDef def = this.findDef(in.readShort());
            TaskProgress task = def == null ? null : new TaskProgress(def);
            int goals = in.readByte();
            for (int k = 0; k < goals; ++k) {
                int count = in.readShort();
                if (task != null && k < task.goalCounts.length) {
                    task.goalCounts[k] = count;
                }
            }
            if (task != null) {
                task.accepted = true;
                this.active.addElement(task);
            }
        }
        this.refreshAvailable();
    }

    /** New game: forgets all progress; the definitions stay. */
    public void reset() {
        this.clearProgress();
        this.refreshAvailable();
    }

    /** TaskProgress.start: the offered task becomes active. */
    void accept(TaskProgress task) {
        this.offered.removeElement(task);
        this.active.addElement(task);
    }

    /** TaskProgress.complete: the task is handed in. */
    void finish(TaskProgress task) {
        this.active.removeElement(task);
        this.done.put(new Integer(task.taskDef.typeId), Boolean.TRUE);
        this.countItems();
    }

    private void clearProgress() {
        this.done.clear();
        this.active.removeAllElements();
    }

    private void countItems() {
        for (int i = 0; i < this.active.size(); ++i) {
            ((TaskProgress) this.active.elementAt(i)).countItems();
        }
    }

    private TaskProgress findActive(int id) {
        for (int i = 0; i < this.active.size(); ++i) {
            TaskProgress task = (TaskProgress) this.active.elementAt(i);
            if (task.taskDef.typeId == id) {
                return task;
            }
        }
        return null;
    }

    private TaskDef findDef(int id) {
        for (int i = 0; i < this.defs.size(); ++i) {
            TaskDef def = (TaskDef) this.defs.elementAt(i);
            if (def.typeId == id) {
                return def;
            }
        }
        return null;
    }
}
