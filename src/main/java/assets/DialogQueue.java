package assets;

import game.ScriptRunner;
import game.battle2.BattleEvent;

/**
 * Makes the text box steps of the scripts the game builds (GameController.dialogQueue).
 */
public class DialogQueue {

    /**
     * A text box step showing message id of the current map's text table, as wide as the
     * screen until MenuBuilder.show sets the script's width.
     */
    public BattleEvent getItem(int id) {
        BattleEvent step = new BattleEvent(ScriptRunner.TEXT);
        step.params = new int[] {id, 0};
        return step;
    }
}
