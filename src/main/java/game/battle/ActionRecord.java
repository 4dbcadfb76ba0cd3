package game.battle;

import game.combat.Modifier;
import game.battle2.EventParams;

public class ActionRecord {
    public int id;
    public EventParams steps;
    public boolean hasModifier;
    public Modifier modifier;
    public boolean collidable = true;

    /**
     * Only id is set here; collidable starts true.
     */
    public ActionRecord(int _id) {
        this.id = _id;
    }
}
