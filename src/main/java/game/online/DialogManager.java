package game.online;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The stack of online dialogs, drawn over everything by GameScreen. Only the top visible dialog
 * is updated and drawn (each one reads the soft keys and covers the whole screen); dialogs hidden
 * by their buttons or by a worker are dropped. push may come from worker threads.
 */
public class DialogManager {
    private static DialogManager instance;

    private final Vector dialogs = new Vector();

    private DialogManager() {
    }

    public static synchronized DialogManager getInstance() {
        if (instance == null) {
            instance = new DialogManager();
        }
        return instance;
    }

    /**
     * Puts dialog on top; it stays until it is hidden.
     */
    public synchronized void push(Dialog dialog) {
        dialogs.addElement(dialog);
    }

    /**
     * True while a dialog is visible; GameScreen then gives it the frame's input alone.
     */
    public boolean isShowing() {
        return top() != null;
    }

    /**
     * Updates the top dialog. Runs outside the lock, so a callback may push the next dialog or
     * start a worker that does.
     */
    public void update() {
        Dialog d = top();
        if (d != null) {
            d.update();
        }
    }

    public void paint(Graphics g) {
        Dialog d = top();
        if (d != null) {
            d.draw(g);
        }
    }

    /**
     * Drops the hidden dialogs and returns the last visible one, null when none is left.
     */
    synchronized Dialog top() {
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (!((Dialog) dialogs.elementAt(i)).visible) {
                dialogs.removeElementAt(i);
            }
        }
        return dialogs.isEmpty() ? null : (Dialog) dialogs.lastElement();
    }
}
