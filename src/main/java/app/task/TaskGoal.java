package app.task;

/**
 * One goal of a task: defeat {@code target} map units of one kind and type. The unit is matched
 * by its MapKey: {@code kind} 2 is an enemy (game.battle.Battle), 3 a boss
 * (game.battle.BattleController), and {@code type} its {@code frames.stage} (EnemyData or boss
 * type id).
 */
public class TaskGoal {
    /** Name shown in the task log, e.g. the enemy's name. */
    public String name;
    public int target;
    int kind;
    int type;

    boolean matches(int unitKind, int unitType) {
        return this.kind == unitKind && this.type == unitType;
    }
}
