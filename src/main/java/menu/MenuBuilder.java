package menu;

import engine.kit.core.geom.ActionScript;
import game.GameController;
import game.PathMapView;
import game.SceneLoader;
import game.battle.MovableActor;
import game.battle2.BattleEvent;
import game.battle2.BattleHud;
import game.battle2.EventParams;

import java.util.Vector;

/**
 * Builds a script step by step (the tutorials of BattleHud) and hands it to the current map's
 * script runner.
 */
public class MenuBuilder {

    private final Vector steps = new Vector();

    private int width;

    private int actorKind;

    private int actorSlot;

    private int actorId;

    private int actorStepsLeft;

    public static MenuBuilder create() {
        return new MenuBuilder();
    }

    /**
     * The text boxes of the script are the screen width less this.
     */
    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * The script opens with a text box of message textId.
     */
    public void setTitle(int textId) {
        steps.insertElementAt(GameController.getInstance().dialogQueue.getItem(textId), 0);
    }

    /**
     * A key prompt step (type 81): waits until the keypad digit mode is held.
     */
    public void addItem(int mode, ActionScript frame, boolean hold, int textId, boolean anyKey) {
        steps.addElement(BattleHud.buildParams(mode, frame, hold, textId, anyKey));
    }

    /**
     * A walk step (type 133) for the map actor at (kind, slot, id): to pixel (x, y) with the
     * given walk step. count keeps the last value, as the step factories do.
     */
    public void addItem(int kind, int slot, int id, int x, int y, int step, int count) {
        BattleEvent event = new BattleEvent(133);
        event.sourceId = kind;
        event.sourceGroup = slot;
        event.sourceIndex = id;
        event.params = new int[] {x, y, step};
        event.count = count;
        steps.addElement(event);
    }

    /**
     * A walk step (type 109) of the battle player to the centre of column x, feet on the top
     * edge of row y (where getTileY found them), at the given speed. The player is addressed as
     * BattleHud addresses it (1, 0, 1).
     */
    public void addItem(int x, int y, int speed) {
        PathMapView map = MovableActor.world;
        BattleEvent event = new BattleEvent(109);
        event.sourceId = 1;
        event.sourceGroup = 0;
        event.sourceIndex = 1;
        event.params = new int[] {map.tileX(x) + map.getTileWidth() / 2,
                map.tileY(y), speed};
        steps.addElement(event);
    }

    /**
     * Appends a ready step; while setGrid has steps left, it gets that actor address.
     */
    public void addItem(BattleEvent event) {
        if (actorStepsLeft > 0) {
            event.sourceId = actorKind;
            event.sourceGroup = actorSlot;
            event.sourceIndex = actorId;
            actorStepsLeft--;
        }
        steps.addElement(event);
    }

    /**
     * The next count ready steps (addItem(BattleEvent)) act on the actor at (kind, slot, id):
     * BattleScene.makeEvent leaves its steps without an address.
     */
    public void setGrid(int kind, int slot, int id, int count) {
        actorKind = kind;
        actorSlot = slot;
        actorId = id;
        actorStepsLeft = count;
    }

    /**
     * Links the steps in order and starts the script.
     */
    public void show() {
        int size = steps.size();
        EventParams list = new EventParams(size);
        for (int i = 0; i < size; i++) {
            BattleEvent event = (BattleEvent) steps.elementAt(i);
            if (event.type == SceneLoader.TEXT) {
                event.params[1] = width;
            }
            event.next = (short) (i + 1 < size ? i + 1 : -1);
            list.set(i, event);
        }
        SceneLoader.runScript(list);
    }
}
