package app.task;

import app.equipment.MainController;
import app.screen.Scene;

import engine.kit.core.display.Draw;
import engine.kit.core.display.ScreenMetrics;

import game.GameController;
import game.GameScreen;
import game.battle2.Cursor;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The task dialog of an NPC, shown over the map as GameController.currentState (a persistent
 * screen: the map stops while it is up). It lists the NPC's tasks and a "离开" button; a task
 * opens its page, a ResultPage(false) that accepts or hands in the task and closes the dialog.
 */
public class TaskScreen implements Scene {
    private static final int ROWS = 5;
    private static final int ROW_HEIGHT = 30;

    private static TaskScreen instance;

    /** TaskItem elements. */
    private Vector items = new Vector();
    private Cursor cursor;
    private ResultPage page = new ResultPage(false);
    private boolean pageOpen;
    private boolean closed = true;

    public static TaskScreen getInstance() {
        if (instance == null) {
            instance = new TaskScreen();
        }
        return instance;
    }

    private TaskScreen() {
    }

    /** Empties the entries; Npc.performAction calls it before every NPC action. */
    public void clearLists() {
        this.items.removeAllElements();
    }

    void addTask(TaskProgress task) {
        this.items.addElement(new TaskItem(task));
    }

    /**
     * Adds the leave button and shows the dialog, unless the NPC's own action already put up a
     * screen (action type 3).
     */
    void show() {
        GameController controller = GameController.getInstance();
        if (controller.currentState != null) {
            return;
        }
        this.items.addElement(new ButtonItem("\u79bb\u5f00", 0));
        controller.currentState = this;
        this.start();
    }

    public void start() {
        this.cursor = new Cursor(this.items.size(), ROWS);
        this.pageOpen = false;
        this.closed = false;
        MainController.setSides((byte) 1, (byte) 4);
    }

    void openPage(TaskProgress task) {
        this.page.open(task);
        this.pageOpen = true;
    }

    public void close() {
        this.closed = true;
    }

    public void update() {
        if (this.pageOpen) {
            this.page.update();
            return;
        }
        if (GameScreen.isUpKey()) {
            this.cursor.moveBack(1);
        } else if (GameScreen.isDownKey()) {
            this.cursor.moveForward(1);
        } else if (MainController.isRightPressed()) {
            this.close();
        } else if (MainController.isLeftPressed()) {
            ((TaskItem) this.items.elementAt(this.cursor.getIndex())).activate();
        }
    }

    public void paint(Graphics g) {
        if (this.pageOpen) {
            this.page.paint(g);
            return;
        }
        MainController.paintSlot(g, MainController.offsetX, MainController.offsetY, 7);
        int first = this.cursor.getFirstVisible();
        int last = this.cursor.getLastVisible();
        int y = MainController.offsetY + 40;
        for (int i = first; i <= last; ++i) {
            ((TaskItem) this.items.elementAt(i)).draw(g, ScreenMetrics.centerX, y);
            if (i == this.cursor.getIndex()) {
                MainController.cursorIcon.nextFrame();
                MainController.cursorIcon.paint(g, ScreenMetrics.centerX - 64, y);
            }
            y += ROW_HEIGHT;
        }
    }

    public boolean isFinished() {
        return this.closed;
    }

    public boolean isPersistent() {
        return true;
    }

    /**
     * A button frame centred on (x, y): w x 8 pixels wide, one text line high.
     */
    static void drawFrame(Graphics g, int x, int y, int w) {
        int width = w * 8;
        int height = Draw.fontHeight + 6;
        int left = x - width / 2;
        int top = y - height / 2;
        g.setColor(0x28304a);
        g.fillRect(left, top, width, height);
        g.setColor(0xc8a860);
        g.drawRect(left, top, width - 1, height - 1);
    }
}
