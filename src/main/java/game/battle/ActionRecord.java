package game.battle;

import game.combat.Modifier;
import game.battle2.EventParams;

public class ActionRecord {
    public int id;
    public EventParams params;
    public boolean active;
    public Modifier modifier;
    public boolean visible = true;

    /**
     * Only id is set here; visible starts true.
     */
    public ActionRecord(int _id) {
        this.id = _id;
    }
}
