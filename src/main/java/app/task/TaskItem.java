package app.task;

import engine.kit.core.display.Draw;

import javax.microedition.lcdui.Graphics;

/**
 * An entry of the task dialog (TaskScreen): kind 1 is a task of the NPC, which opens its page;
 * ButtonItem (kind 2) runs an action.
 */
class TaskItem {
    String text;
    int kind;
    private TaskProgress task;

    TaskItem() {
    }

    TaskItem(TaskProgress task) {
        this.task = task;
        this.text = task.taskDef.title;
        this.kind = 1;
    }

    /** Centred on (x, y); a task that can be handed in gets the log's red "完". */
    void draw(Graphics g, int x, int y) {
        TaskScreen.drawFrame(g, x, y, 13);
        Draw.drawText(g, this.text, x, y - Draw.fontHeight / 2, 0xffffff, 0, 0x11);
        if (this.task.getState() == 3) {
            Draw.drawText(g, "\u5b8c", x + 56, y - Draw.fontHeight / 2, 0xff0000, 0, 0x14);
        }
    }

    void activate() {
        TaskScreen.getInstance().openPage(this.task);
    }
}
