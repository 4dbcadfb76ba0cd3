/*
 * Lists the player's active tasks as one state of the equipment menu. activate copies them from
 * TaskManager into an array and creates a Cursor over them with five visible rows. Mode 1 moves
 * the cursor, exits on up at the top or on the back button, and opens a ResultPage for the chosen
 * task in mode 2. Mode 2 follows the page's stage: stage 1 advances and returns to mode 1 on back,
 * and stage 2 drops to stage 1 on back or cancel. Mode 0 is idle after leaving.
 */
package app.equipment;

import app.task.ResultPage;
import app.task.TaskManager;
import app.task.TaskProgress;
import game.battle2.Cursor;
import engine.kit.core.input.BattleConstants;
import engine.kit.core.display.Draw;
import engine.kit.core.display.ScreenMetrics;
import engine.kit.core.display.StatusChecker;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class ListScreen extends ScreenState {
    /**
     * setMode and update switch on the literals 0, 1 and 2, which match these three constants.
     */
    private final byte idleMode = 0;
    private final byte selectMode = 1;
    private final byte confirmMode = 2;
    private byte mode;
    private Cursor grid;
    private int[] rowOffsets;
    private ResultPage list;
    private boolean hasItems;
    private TaskProgress[] entries;

    public ListScreen() {
        this.initRowOffsets();
        this.list = new ResultPage(true);
    }

    /**
     * setMode(selectMode) already sets the sides to (1, 4); the second call sets the same values
     * again.
     */
    void reset() {
        this.setMode(selectMode);
        MainController.setSides((byte)1, (byte)4);
    }

    void setMode(byte m) {
        this.mode = m;
        switch (this.mode) {
            case 0: {
                MainController.setSides((byte)-1, (byte)-1);
                break;
            }
            case 1: {
                MainController.setSides((byte)1, (byte)4);
                break;
            }
            case 2: {
                MainController.setSides((byte)-1, (byte)4);
            }
        }
    }

    /**
     * Produces row positions 22, 52, 82, 112 and 142, which are 30 px apart.
     */
    void initRowOffsets() {
        this.rowOffsets = new int[5];
        int y = 22;
        int i = 0;
        while (i < this.rowOffsets.length) {
            int baseY = y;
            y += 30;
            this.rowOffsets[i] = baseY;
            ++i;
        }
    }

    void update() {
        switch (this.mode) {
            case 1: {
                if (game.GameScreen.isUpKey()) {
                    // Up on the first task leaves the screen instead of moving.
                    if (this.grid.getIndex() == 0) {
                        this.exitScreen();
                        break;
                    }
                    this.grid.moveBack(1);
                    break;
                }
                if (game.GameScreen.isDownKey()) {
                    this.grid.moveForward(1);
                    break;
                }
                if (MainController.isRightPressed()) {
                    this.exitScreen();
                    break;
                }
                if (!MainController.isLeftPressed()) break;
                this.selectEntry();
                break;
            }
            case 2: {
                switch (this.list.getStage()) {
                    case 1: {
                        this.list.checkAdvance();
                        if (!MainController.isRightPressed()) break;
                        ItemTooltip.getInstance().hide();
                        this.setMode(selectMode);
                        break;
                    }
                    case 2: {
                        // Either the back button or the battle cancel key returns the page from
                        // stage 2 to stage 1.
                        if (!MainController.isRightPressed() && !StatusChecker.instance.isKeyPressed(BattleConstants.CANCEL_KEY)) break;
                        ItemTooltip.getInstance().hide();
                        this.list.setStage((byte)1);
                    }
                }
            }
        }
    }

    /**
     * Opens the ResultPage for the task under the cursor and switches to confirm mode, where
     * update follows the page's stages.
     */
    void selectEntry() {
        int idx = this.grid.getIndex();
        this.list.open(this.entries[idx]);
        this.setMode(confirmMode);
    }

    void paint(Graphics g, int theX, int theY) {
        if (!this.hasItems) {
            return;
        }
        // rowOffsets holds five entries indexed relative to the first visible row, matching the
        // five visible rows given to the Cursor in activate.
        int startIdx = this.grid.getFirstVisible();
        int endIdx = this.grid.getLastVisible();
        int selectedIdx = this.grid.getIndex();
        int i = startIdx;
        while (i <= endIdx) {
            int y = this.rowOffsets[i - startIdx] + theY;
            // Subtracting half the font height centres each title vertically on its row offset.
            Draw.drawText(g, this.entries[i].taskDef.title, ScreenMetrics.centerX - 10, y - Draw.fontHeight / 2, 16776911, 0, 17);
            // Tasks whose state is 3 and whose kind is 2 get an extra marker glyph in red.
            if (this.entries[i].getState() == 3 && this.entries[i].taskDef.kind == 2) {
                Draw.drawText(g, "\u5b8c", ScreenMetrics.centerX + 62, y - Draw.fontHeight / 2, 16711680, 0, 20);
            }
            if (this.mode == 1 && i == selectedIdx) {
                MainController.cursorIcon.nextFrame();
                MainController.cursorIcon.paint(g, ScreenMetrics.centerX + 50, y);
            }
            ++i;
        }
        if (this.mode == 2) {
            this.list.paint(g);
        }
    }

    void exitScreen() {
        this.setMode(idleMode);
        MainController.getInstance().showMain();
    }

    /**
     * With no active tasks, hasItems becomes false and a zero-length array and Cursor are still
     * created. paint then draws nothing and canLeave reports false.
     */
    public void activate() {
        this.hasItems = true;
        Vector t = TaskManager.getInstance().getActiveTasks();
        int size = t.size();
        if (size == 0) {
            this.hasItems = false;
        }
        this.entries = new TaskProgress[size];
        int i = 0;
        while (i < size) {
            this.entries[i] = (TaskProgress)t.elementAt(i);
            ++i;
        }
        this.grid = new Cursor(this.entries.length, 5);
    }

    boolean canLeave() {
        return this.hasItems;
    }
}
