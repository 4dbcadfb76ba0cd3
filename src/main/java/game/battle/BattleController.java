/*
 * Drives a battle unit through commands, each a chain of steps copied from slot templates.
 * setupUnit and then onEnter load stats, size the health pool, build the templates and register
 * commands 1, 3, 4, 6 and 10. tick runs the current command's steps, starting each through
 * applyMotionType and polling it through checkMotion until its own test and the base motion check
 * both pass. When a chain ends, executeCommand picks the next one while the scene is active.
 * takeDamage interrupts with command 3, or with command 4 on death, whose final step locks the
 * unit and pays out gold and experience.
 */
package game.battle;

import engine.kit.core.geom.ActionScript;
import engine.kit.core.base.IntMap;
import engine.kit.core.base.MathUtil;
import engine.kit.core.base.ValueBuffer;
import game.GameController;
import game.combat.Combatant;
import game.combat.HitResolver;
import game.data.GameData;
import game.battle2.BattleEvent;
import game.battle2.EventParams;
import java.util.Vector;

public abstract class BattleController extends MovableActor {

    /**
     * Current/max pair. onEnter sets max and refills it, and takeDamage drains current. Once current
     * is zero or below, command 4 is selected and isAlive turns false.
     */
    protected ValueBuffer healthPool = new ValueBuffer();

    /**
     * Animation indices that applyState hands to the view. The _ALT fields hold the same numbers
     * as OP_ONE and OP_TEN, and none is final, so reassigning one changes the mapping for every
     * unit.
     */
    public static byte OP_NONE = 0;
    public static byte OP_ONE = 1;
    public static byte OP_ONE_ALT = 1;
    public static byte OP_TWO = 2;
    public static byte OP_THREE = 3;
    public static byte OP_FOUR = 4;
    public static byte OP_FIVE = 5;
    public static byte OP_SIX = 6;
    public static byte OP_NINE = 9;
    public static byte OP_EIGHT = 8;
    public static byte OP_TEN = 10;
    public static byte OP_TEN_ALT = 10;
    public static byte OP_ELEVEN = 11;

    /**
     * Step templates filled by initSlots. Commands never run these objects directly: buildSlotList
     * copies each one, but each copy shares the template's params array, so a start handler that
     * writes params (opAdvance, opComputeRange) also writes the template.
     */
    protected BattleEvent moveSlot;
    protected BattleEvent attackSlot;
    protected BattleEvent itemSlot;
    protected BattleEvent waitSlot;
    protected BattleEvent guardSlot;
    protected BattleEvent targetSlot;
    protected BattleEvent spellSlot;
    protected BattleEvent rangeSlot;
    protected BattleEvent moveRangeSlot;
    protected BattleEvent stateCaseSlot;
    protected BattleEvent skillSlot;
    protected BattleEvent skillSlotTwo;
    protected BattleEvent itemSlotTwo;
    protected BattleEvent escapeSlot;
    protected BattleEvent guardCheckSlot;

    /**
     * Command whose steps tick runs. selectCommand replaces it and rewinds to step 0, and
     * canCollide reads its collidable flag.
     */
    protected ActionRecord currentCommand;
    protected int tickCount;
    public game.data.BossTypeData unitStats;
    /**
     * Counts hits survived; takeDamage raises it only while health stays above zero.
     */
    protected int hitCount;
    /**
     * Health band 0, 1 or 2, kept by updatePhase.
     */
    public byte phase;
    /**
     * Spawn position and facing that onEnter applies, so they must be set before it runs.
     */
    public short startX;
    public short startY;
    public byte startFacing;
    /**
     * Set by every takeDamage call. It is cleared, together with waitingInput, once a finished
     * chain hands over to executeCommand or command 1.
     */
    public boolean actionPending;
    public boolean waitingInput;
    /**
     * Check counter for type 305 steps, zeroed by opReset when such a step starts; as a single
     * field it serves one timed step at a time.
     */
    public int timerCount;
    /**
     * Copied from unitStats by setupUnit and passed as the distance to the 309 and 310 templates.
     */
    public int stopDistance;
    /**
     * Registered commands keyed by ActionRecord id.
     */
    private IntMap commands = new IntMap();

    public boolean isAlive() {
        return healthPool.getCurrent() > 0;
    }

    public void heal(int amount) {
        healthPool.add(amount);
    }

    public int getHealth() {
        return healthPool.getCurrent();
    }

    public int getMaxHealth() {
        return healthPool.getMax();
    }

    /**
     * Moves horizontally within the world's left and right bounds and returns moveClamped's
     * result; a zero dx moves nothing and returns false.
     */
    public boolean moveXBy(int dx) {
        if (dx != 0) {
            return moveClamped(dx, world.getLeft(), world.getRight());
        }
        return false;
    }

    public boolean canInteract(Combatant combatant) {
        return false;
    }

    public BattleController() {
        // kind 3 is set on frames before any sprite is built from them.
        frames.kind = 3;
        hitResolver = new HitResolver(this);
    }

    /**
     * Must run before onEnter, which reads unitStats and spawnInfo. stopDistance takes
     * unitStats.stopDistance; the level argument only sets spawnInfo.level.
     */
    public void setupUnit(int typeID, int level) {
        unitStats = GameData.getBossType(typeID);
        frames.stage = (short) typeID;
        stopDistance = unitStats.stopDistance;
        game.combat.StatTable table = GameData.getStatTable(unitStats.statTableId);
        spawnInfo = new game.combat.StatCalculator(this, table);
        // Read back as this unit's level by onBattleEnd when sizing rewards.
        spawnInfo.depth = (short) level;
    }

    public void onEnter() {
        frames.setId(unitStats.imageId);
        frames.setSubId(unitStats.frameDataId);
        // Builds the view from the ids set just above; later step handlers and sendMessage read
        // view without a null check.
        attachView();
        // Stats are recomputed before stat 8 is read to size the pool.
        spawnInfo.refresh();

        int tickRate = spawnInfo.getStat(8);
        // Integer percent scaling: stat 8 of 200 with hpPoolPercent 150 gives a max of 200 * 150 /
        // 100 = 300. The result is truncated, so 7 * 33 / 100 gives 2.
        healthPool.setMax(tickRate * GameData.hpPoolPercent / 100);
        healthPool.refill();

        // Templates must exist before buildCommands copies them; copySlot reads src.params and
        // src.type, so a null template would throw.
        initSlots();
        buildCommands();
        setState((byte) 1);
        setActionAndFacing((byte) 1, startFacing);
        setCollisionFromFrame(0);
        moveTo(startX, startY);
        clearFrozen();
        // Leaves command 1 current, so tick has steps to run from the first frame.
        selectCommand(1);
    }

    protected void registerCommand(ActionRecord record) {
        commands.put(record.id, record);
    }

    protected ActionRecord getCommand(int action) {
        return (ActionRecord) commands.get(action);
    }

    protected void selectCommand(int action) {
        // An id with no registered record yields null here, and the next line then throws.
        currentCommand = getCommand(action);
        currentCommand.steps.select(0);
    }

    protected void setSlots(ActionRecord record, BattleEvent[] slots) {
        // Replaces any earlier step list with fresh linked copies.
        record.steps = buildSlotList(slots);
    }

    protected void configureCommand(ActionRecord record, boolean allowMove,
            game.combat.Modifier modifier) {
        // The allowMove argument is stored as hasModifier; while it is true, checkMotion sends the
        // modifier on every check of this command's steps.
        record.hasModifier = allowMove;
        record.modifier = modifier;
    }

    protected void setCommandFlag(ActionRecord record, boolean flag) {
        // Read by canCollide while this command is current.
        record.collidable = flag;
    }

    /**
     * Registers ids 1, 3, 4, 10 and 6, each built from a template filled by initSlots.
     */
    protected void buildCommands() {
        buildMoveCommand();
        buildAttackCommand();
        buildItemCommand();
        buildSkillCommand();
        buildWaitCommand();
    }

    private void buildMoveCommand() {
        // Command 1: one 501 step that plays action 1 until its animation ends. onEnter and an
        // inactive scene both fall back to it.
        ActionRecord record = new ActionRecord(1);
        setSlots(record, new BattleEvent[] { moveSlot });
        setCommandFlag(record, true);
        registerCommand(record);
    }

    private void buildAttackCommand() {
        // Command 3, chosen by enterWaitState after a survived hit: one 501 step that plays action
        // 24 until its animation ends.
        ActionRecord record = new ActionRecord(3);
        setSlots(record, new BattleEvent[] { attackSlot });
        setCommandFlag(record, true);
        registerCommand(record);
    }

    private void buildSkillCommand() {
        // Command 10: one 305 step that plays action 101 and finishes after 30 checks, rewinding
        // the animation whenever it ends before then.
        ActionRecord record = new ActionRecord(10);
        setSlots(record, new BattleEvent[] { skillSlot });
        setCommandFlag(record, true);
        registerCommand(record);
    }

    /**
     * Command 4 is what takeDamage selects once the pool is empty. Its single 506 step waits for the
     * animation, then locks the unit and pays out rewards.
     */
    private void buildItemCommand() {
        ActionRecord record = new ActionRecord(4);
        setSlots(record, new BattleEvent[] { itemSlot });
        // Not collidable, so canCollide reports false while the death step plays, unless saving is
        // allowed.
        setCommandFlag(record, false);
        registerCommand(record);
    }

    protected void buildWaitCommand() {
        // Command 6 chains five steps: face the target, close to stopDistance, play action 3, face
        // the target again, then play action 4. waitSlot is copied twice, so the first and fourth
        // steps are separate objects.
        ActionRecord record = new ActionRecord(6);
        setSlots(record, new BattleEvent[] {
                waitSlot, guardSlot, skillSlotTwo, waitSlot, itemSlotTwo
        });
        // Every check of these steps sends unitStats.skillA through sendMessage.
        configureCommand(record, true, unitStats.skillA);
        registerCommand(record);
    }

    private EventParams buildSlotList(BattleEvent[] templates) {
        // Example: five templates give steps whose next links are 1, 2, 3, 4 and -1.
        int total = templates.length;
        EventParams list = new EventParams(total);
        for (int i = 0; i < total; i++) {
            linkSlot(list, templates[i], i, total);
        }
        return list;
    }

    // Each copied step points to the following one; the last step ends the chain with -1.
    private static void linkSlot(EventParams list, BattleEvent template, int index,
            int total) {
        BattleEvent slot = copySlot(template);
        if (index == total - 1) {
            slot.next = -1;
        } else {
            slot.next = (short) (index + 1);
        }
        list.set(index, slot);
    }

    private static BattleEvent copySlot(BattleEvent src) {
        // Only type and the params reference carry over; mode is not copied, and next is filled in
        // by linkSlot.
        BattleEvent dst = new BattleEvent();
        dst.params = src.params;
        dst.type = src.type;
        return dst;
    }

    public abstract void executeCommand();

    protected void moveBy(int dx, int dy) {
        super.moveBy(dx, dy);
        // Every relative move switches to action 61, which applyState maps to animation 10.
        setAction((byte) 61);
    }

    public void tick() {
        // A locked unit, such as one whose death step has finished, does nothing further.
        if (isFinished()) {
            return;
        }

        // State 2 only runs motion and frame updates: no step processing and no tick counting.
        if (getState() == 2) {
            setSpeed(MovableActor.speedScale, MovableActor.maxPos);
            stepMotion();
            updateFacing((byte) 61, (byte) 62, (byte) 1);
            advanceFrame();
            return;
        }

        tickCount++;
        handleReverse();

        boolean ready = false;
        // Steps advance only while canContinue allows, so action 27 freezes the chain.
        if (currentCommand.steps != null && canContinue()) {
            ready = processCommand(currentCommand.steps);
        }

        // The health test keeps a finished death chain away from executeCommand; by then
        // onBattleEnd has already locked the unit.
        if (ready && canContinue() && healthPool.getCurrent() > 0) {
            // An inactive scene sends the unit back to command 1 instead of letting the subclass
            // choose.
            if (BattleScene.getInstance().isActive()) {
                executeCommand();
            } else {
                selectCommand(1);
            }
            actionPending = false;
            waitingInput = false;
        }
    }

    // Returns true once the last step of the list has completed.
    protected boolean processCommand(EventParams list) {
        boolean done = false;
        BattleEvent slot = list.current();

        // A step with type 0 or below counts as the end of the list.
        if (slot.type <= 0) {
            return true;
        }

        // The phase is read before markStarted, so the tick that starts a step never checks it,
        // and each step spans at least two ticks.
        byte type = list.getPhase();
        if (type == 0) {
            applyMotionType(slot);
            list.markStarted();
        }

        boolean finished = false;
        if (type == 1) {
            finished = checkMotion(slot);
        }

        BattleEvent current = list.current();
        // Advancing needs the check to have passed and the list's current step to still have the
        // type of the step just checked.
        if (slot.type == current.type && finished) {
            list.resetPhase();

            short nextSlot = slot.next;
            // A next of -1, or any index out of range, ends the chain and reports true.
            if (nextSlot >= 0 && nextSlot < list.size()) {
                list.select(nextSlot);
            } else {
                done = true;
            }
        }

        return done;
    }

    protected boolean canContinue() {
        // Action 27 blocks both step processing and command execution in tick.
        if (getAction() == 27) {
            return false;
        }
        return true;
    }

    /**
     * Needs unitStats and stopDistance from setupUnit. createOp310 and createOp309 place arguments
     * in params by position, not by name. For targetSlot, 14 is the action, stopDistance the stop
     * distance and walkSpeed the step. For guardSlot, 2 is the action, stopDistance the distance
     * and chaseSpeed the step.
     */
    protected void initSlots() {
        moveSlot = createOp501((byte) 1);
        skillSlotTwo = createOp501((byte) 3);
        itemSlotTwo = createOp501((byte) 4);
        escapeSlot = createOp501((byte) 5);
        guardCheckSlot = createOp501((byte) 6);
        targetSlot = createOp310(14, stopDistance, unitStats.walkSpeed);
        guardSlot = createOp309(2, stopDistance, unitStats.chaseSpeed);
        waitSlot = createOp307();
        itemSlot = createFlagOp((byte) 25);
        attackSlot = createOp501((byte) 24);
        rangeSlot = createOp518((byte) 71, unitStats.walkSpeed);
        moveRangeSlot = createOp518((byte) 73, unitStats.dashSpeed);
        stateCaseSlot = createOp519((byte) 14, unitStats.walkSpeed);
        skillSlot = createOp305((byte) 101, 30, false);
        spellSlot = createOp305((byte) 70, 8, false);
    }

    /**
     * Start handler for a step, run once on the tick the step begins. Types 130 to 136 go to
     * inherited movement handlers; an unknown type starts nothing.
     */
    public void applyMotionType(BattleEvent slot) {
        switch (slot.type) {
            case 130:
                applyMotion(slot);
                break;
            case 131:
                beginSlide(slot);
                break;
            case 132:
                beginSlideAdjust(slot);
                break;
            case 134:
                applyDirection(slot);
                break;
            case 135:
                startMotion(slot);
                break;
            case 136:
                applyPosition(slot);
                break;
            case 305:
                opReset(slot);
                break;
            case 307:
                faceTarget(slot);
                break;
            case 309:
                opCheckTarget(slot);
                break;
            case 310:
                opAdvance(slot);
                break;
            case 315:
                opSelect(slot);
                break;
            case 501:
                opDoAlt(slot);
                break;
            case 502:
                faceTowardMotion(slot);
                break;
            case 504:
                setState(slot);
                break;
            case 506:
                opDo(slot);
                break;
            case 512:
                opState(slot);
                break;
            case 518:
                opSet(slot);
                break;
            case 519:
                opComputeRange(slot);
                break;
            default:
                break;
        }
    }

    public boolean checkMotion(BattleEvent slot) {
        // super.checkMotion runs on every check, and the step's own test is ANDed with it, so a
        // type with no case below, such as 134, 136 or 307, finishes as soon as the base motion
        // check passes.
        boolean motionDone = super.checkMotion(slot);
        boolean result = true;

        switch (slot.type) {
            case 130:
            case 131:
            case 132:
            case 135:
                // super.checkMotion has already stepped these once this check.
                result = motionDone;
                break;
            case 305:
                result = checkTimer(slot);
                break;
            case 309:
                result = checkDistance(slot);
                break;
            case 310:
                result = checkTarget(slot);
                break;
            case 315:
                result = checkSelect(slot);
                break;
            case 501:
                result = checkOp501(slot);
                break;
            case 502:
                result = isFacingMotion(slot);
                break;
            case 504:
                result = checkLoadDone(slot);
                break;
            case 506:
                result = onBattleEnd(slot);
                break;
            case 512:
                result = checkReady(slot);
                break;
            case 518:
                result = checkMove(slot);
                break;
            case 519:
                result = checkCase(slot);
                break;
            default:
                result = true;
                break;
        }

        // The modifier goes out on every check of the step, not only on the one that finishes it.
        if (currentCommand.hasModifier) {
            sendMessage(currentCommand.modifier);
        }

        result = result & motionDone;
        stopOnNoAnim(result);
        return result;
    }

    protected void sendMessage(game.combat.Modifier mod) {
        // Hit box 0 of the view; without one nothing is sent. Otherwise the single modifier goes
        // in a one-element list to dispatchHit, aimed at GameController.world.paused.
        ActionScript condition = view.getBox(0);
        if (condition != null) {
            Vector list = new Vector();
            list.addElement(mod);
            dispatchHit(GameController.world.paused, condition,
                    createAttack(0, 0), list);
        }
    }

    protected void faceTowardMotion(BattleEvent slot) {
        // Acts only in state 1. Faces 4 when the unit is at or left of params[1], otherwise 3; for
        // example x 100 with params[1] 150 faces 4. setPosition writes the current coordinates
        // back through setX and setY, which also pushes them to the view.
        if (getState() == 1) {
            int x = getX();
            int y = getY();
            int dir = 3;

            if (x <= slot.params[1]) {
                dir = 4;
            }

            setPosition(x, y);
            setActionAndFacing((byte) slot.params[0], (byte) dir);
        }
    }

    protected boolean isFacingMotion(BattleEvent slot) {
        boolean done = false;
        // In state 1 or 13 the unit walks toward params[1] by params[2] per check, and the step
        // finishes on arrival with action 1. In state 2 it only runs motion, and if that returns
        // it to state 1 it turns and restarts the walk; that branch never finishes the step.
        switch (getState()) {
            case 13:
            case 1: {
                int targetX = slot.params[1];
                int step = slot.params[2];
                done = stepToward(targetX, getY(), step);

                if (done) {
                    setAction((byte) 1);
                }

                updateWalk();
                break;
            }
            case 2: {
                prepareAction();
                if (getState() == 1) {
                    faceTowardMotion(slot);
                }
                break;
            }
            default:
                break;
        }
        return done;
    }

    private void prepareAction() {
        // The same motion update as tick's state 2 branch, without advanceFrame.
        setSpeed(MovableActor.speedScale, MovableActor.maxPos);
        stepMotion();
        updateFacing((byte) 61, (byte) 62, (byte) 1);
    }

    /**
     * y is not read. Done when tryMoveX reports true, or once x passes targetX in the facing
     * direction. Facings other than 3 and 4 never trigger the position test.
     */
    private boolean stepToward(int targetX, int y, int step) {
        boolean triggered = false;
        byte dir = getFacing();

        if (tryMoveX(MovableActor.scaleByDir(step, dir), 1)) {
            return true;
        }

        // Facing 4 heads toward larger x and facing 3 toward smaller x, as the arrival tests below
        // show.
        int pos = getX();
        if (dir == 4) {
            if (pos >= targetX) {
                triggered = true;
            }
        } else if (dir == 3 && pos <= targetX) {
            triggered = true;
        }

        return triggered;
    }

    private void setState(BattleEvent slot) {
        // Type 504 plays params[0]; checkLoadDone finishes the step once the animation ends.
        setAction((byte) slot.params[0]);
    }

    private boolean checkLoadDone(BattleEvent slot) {
        boolean done = false;
        if (view.isAnimDone()) {
            return true;
        }
        return done;
    }

    /**
     * Thresholds are percents of max, checked phase0HpPercent first. With max 300, phase0HpPercent 50
     * and phase1HpPercent 25: current 150 gives phase 0, current 100 gives 1, current 50 gives 2. setPhase
     * is called only on a change.
     */
    protected byte updatePhase() {
        int current = healthPool.getCurrent();
        int total = healthPool.getMax();
        int newPhase;

        // Cross-multiplying by 100 compares against the percent without dividing, so no integer
        // truncation enters the test.
        if (current * 100 >= total * unitStats.phase0HpPercent) {
            newPhase = 0;
        } else if (current * 100 >= total * unitStats.phase1HpPercent) {
            newPhase = 1;
        } else {
            newPhase = 2;
        }

        if (newPhase != phase) {
            setPhase((byte) newPhase);
        }

        // Returns the band even when it is unchanged.
        return (byte) newPhase;
    }

    public void setPhase(byte newPhase) {
        phase = newPhase;
    }

    public BattleEvent createFlagOp(byte flag) {
        // Type 506: opDo plays params[0] at the current facing, and onBattleEnd finishes the step.
        BattleEvent slot = new BattleEvent(506);
        slot.params = new int[1];
        slot.params[0] = flag;
        slot.mode = 3;
        return slot;
    }

    private void opDo(BattleEvent slot) {
        setActionAndFacing((byte) slot.params[0], getFacing());
    }

    private boolean onBattleEnd(BattleEvent slot) {
        if (view.isAnimDone()) {
            // Locking makes isFinished true, so from then on tick returns at once, and canCollide
            // reports false unless saving is allowed.
            setLocked(true);

            // Gold starts from this unit's level and is then scaled by the gap between it and the
            // scene's spawnInfo.depth; experience uses its base value unscaled.
            int goldBase = GameData.killGold(spawnInfo.depth, GameData.bossGoldMultiplier);
            int gold = game.combat.Progression.scaleByDiff(goldBase,
                    spawnInfo.depth, BattleScene.getInstance().spawnInfo.depth);
            GameController.getInstance().spoilsScreen
                    .addGold(gold);

            int expBase = GameData.killExp(spawnInfo.depth, GameData.bossExpMultiplier);
            GameController.getInstance().spoilsScreen
                    .addExp(expBase);

            // The spoils screen starts from here (the last foe ends the fight), so the gold and
            // exp are added first.
            prepareBattle();

            return true;
        }
        // Until the animation ends, no reward is paid and the step stays open.
        return false;
    }

    abstract void prepareBattle();

    public BattleEvent createOp501(byte id) {
        // Type 501 with room for two params: only params[0], the action, is set, and params[1]
        // stays 0. checkOp501 finishes the step when the animation ends.
        BattleEvent slot = new BattleEvent(501);
        slot.params = new int[2];
        slot.params[0] = id;
        slot.mode = 3;
        return slot;
    }

    private void opDoAlt(BattleEvent slot) {
        setActionAndFacing((byte) slot.params[0], getFacing());
    }

    private boolean checkOp501(BattleEvent slot) {
        boolean done = false;
        if (view.isAnimDone()) {
            done = true;
        }
        return done;
    }

    public BattleEvent createOp305(byte id, int timeout, boolean loop) {
        // Type 305 layout: [0] action, [1] check limit, [2] 0 when loop is true and 1 when false.
        // Example: createOp305(101, 30, false) gives {101, 30, 1}.
        BattleEvent slot = new BattleEvent(305);
        slot.params = new int[3];
        slot.params[0] = id;
        slot.params[1] = timeout;
        slot.params[2] = loop ? 0 : 1;
        slot.mode = 3;
        return slot;
    }

    private void opReset(BattleEvent slot) {
        setActionAndFacing((byte) slot.params[0], getFacing());
        // Zeroed at the start, so the limit counts only this step's checks.
        timerCount = 0;
    }

    private boolean checkTimer(BattleEvent slot) {
        boolean expired = false;
        short limit = (short) slot.params[1];
        timerCount++;

        // Example with limit 30: checks 1 to 29 can only replay or rewind the animation, and the
        // 30th returns true.
        if (timerCount >= limit) {
            expired = true;
        } else if (view.isAnimDone()) {
            // params[2] of 0 replays the action from its start; 1 rewinds the view instead.
            if (slot.params[2] == 0) {
                setActionAndFacing((byte) slot.params[0], getFacing());
            } else {
                view.rewind();
            }
        }

        return expired;
    }

    private void opState(BattleEvent slot) {
        // Type 512 plays params[0] without touching facing; checkReady finishes the step when the
        // animation ends.
        setAction((byte) slot.params[0]);
    }

    private boolean checkReady(BattleEvent slot) {
        boolean done = false;
        if (view.isAnimDone()) {
            done = true;
        }
        return done;
    }

    public BattleEvent createOp307() {
        // Type 307 has no params. Its start turns toward GameController.world.paused, and with no
        // check of its own it finishes once the base motion check passes.
        BattleEvent slot = new BattleEvent(307);
        slot.mode = 3;
        slot.params = new int[0];
        slot.mode = 3;
        return slot;
    }

    private void faceTarget(BattleEvent slot) {
        faceToward(GameController.world.paused);
    }

    public BattleEvent createOp518(byte id, int distance) {
        // Type 518 layout: [0] action, [1] horizontal step applied on each check.
        BattleEvent slot = new BattleEvent(518);
        slot.params = new int[2];
        slot.params[0] = id;
        slot.params[1] = distance;
        slot.mode = 3;
        return slot;
    }

    private void opSet(BattleEvent slot) {
        setAction((byte) slot.params[0]);
    }

    private boolean checkMove(BattleEvent slot) {
        // Moves by params[1] on every check, signed by the facing, and finishes when the animation
        // ends, wherever the unit is then.
        moveXBy(MovableActor.scaleByDir(slot.params[1], getFacing()));
        return view.isAnimDone();
    }

    public BattleEvent createOp519(byte id, int flag) {
        // Type 519: started by opComputeRange and checked through isFacingMotion.
        return newMotionFor((short) 519, id, 0, flag);
    }

    private void opComputeRange(BattleEvent slot) {
        // The retreat x is chosen once per start and stored in params[1], an array shared with the
        // template.
        slot.params[1] = pickRetreatX();
        faceTowardMotion(slot);
    }

    // Picks a random x in the half of the stage that lies away from the target.
    private int pickRetreatX() {
        int leftBound = MovableActor.world.getLeft() + 20;
        int rightBound = MovableActor.world.getRight() - 20;
        int center = (leftBound + rightBound) / 2;

        // Example: bounds 0 and 400 give 20, 380 and a center of 200. A target at 250 yields an x
        // between 20 and 200; a target at 200 or less yields one between 200 and 380.
        if (GameController.world.paused.getX() > center) {
            return MathUtil.random(leftBound, center);
        }
        return MathUtil.random(center, rightBound);
    }

    private boolean checkCase(BattleEvent slot) {
        return isFacingMotion(slot);
    }

    public BattleEvent createOp310(int action, int maxDistance, int speed) {
        BattleEvent slot = new BattleEvent(310);
        // Type 310 layout: [0] speed, [1] stop x filled in at start, [2] action, [3] maximum
        // distance.
        slot.params = new int[4];
        slot.params[0] = speed;
        slot.params[1] = 0;
        slot.params[2] = action;
        slot.params[3] = maxDistance;
        slot.mode = 3;
        return slot;
    }

    public void opAdvance(BattleEvent slot) {
        // The stop x is fixed when the step starts, so later target movement is not followed.
        slot.params[1] = computeTarget(GameController.world.paused,
                slot.params[3], slot.params[0]);
        setActionAndFacing((byte) slot.params[2], getFacing());
    }

    // Faces the target and returns the x to stop at, at most maxDist away from it.
    private int computeTarget(Actor target, int maxDist, int speed) {
        faceToward(target);

        int targetX = target.getX();
        int dist = Math.abs(targetX - getX());

        // When already nearer than maxDist, the stop point sits at the current distance from the
        // target instead.
        if (dist < maxDist) {
            maxDist = dist;
        }

        int moveStep;
        int newX;

        // Facing 3 stops on the target's larger-x side and moves by -speed; otherwise it stops on
        // the smaller-x side with +speed. Example: facing 4, target x 300, own x 100, maxDist 40
        // and speed 3 give 260 and an offset of 3.
        if (getFacing() == 3) {
            moveStep = -speed;
            newX = targetX + maxDist;
        } else {
            newX = targetX - maxDist;
            moveStep = speed;
        }

        setOffsetX(moveStep);
        return newX;
    }

    /**
     * Finishes when slideTo reports arrival at the stored params[1].
     */
    private boolean checkTarget(BattleEvent slot) {
        return slideTo(slot.params[1], true, getFacing() == 4);
    }

    private BattleEvent createOp309(int action, int distance, int speed) {
        // Type 309 layout: [0] speed, [1] action, [2] distance, [3] 0.
        BattleEvent slot = new BattleEvent(309);
        slot.params = new int[4];
        slot.params[0] = speed;
        slot.params[1] = action;
        slot.params[2] = distance;
        slot.params[3] = 0;
        slot.mode = 3;
        return slot;
    }

    private void opCheckTarget(BattleEvent slot) {
        // Only the facing and x offset that computeTarget sets are used here; the stop x is
        // recomputed on each check.
        computeTarget(GameController.world.paused, slot.params[2],
                slot.params[0]);
        setActionAndFacing((byte) slot.params[1], getFacing());
    }

    private boolean checkDistance(BattleEvent slot) {
        MovableActor other = GameController.world.paused;

        // Done as soon as the horizontal gap is within params[2], tested before any move.
        if (distanceTo(other) <= slot.params[2]) {
            return true;
        }

        // Re-aims at the target's current position on every check, so a moving target is followed;
        // this check returns false even if slideTo arrives.
        slideTo(computeTarget(other, slot.params[2], slot.params[0]), true, getFacing() == 4);

        return false;
    }

    public BattleEvent createOp315(byte id, int[] ids, int[] values) {
        BattleEvent slot = new BattleEvent(315);
        // Layout: [0] action, [1] count n, then n frame ids, then their n results. Example: ids
        // {3, 7} with values {10, 20} give {id, 2, 3, 7, 10, 20}. values must not be longer than
        // ids, or the copy runs past the array.
        slot.params = new int[2 + ids.length * 2];
        slot.params[0] = id;
        slot.params[1] = ids.length;

        for (int i = 0; i < ids.length; i++) {
            slot.params[2 + i] = ids[i];
        }
        for (int i = 0; i < values.length; i++) {
            slot.params[2 + ids.length + i] = values[i];
        }

        slot.mode = 3;
        return slot;
    }

    private void opSelect(BattleEvent slot) {
        setActionAndFacing((byte) slot.params[0], getFacing());
    }

    private boolean checkSelect(BattleEvent slot) {
        // onResult fires on every check during which the view shows a listed frame, so a frame
        // held for several ticks fires it several times; the step ends with the animation.
        for (int i = 0; i < slot.params[1]; i++) {
            if (view.getFrame() == slot.params[2 + i]) {
                onResult(slot.params[2 + slot.params[1] + i]);
            }
        }
        return view.isAnimDone();
    }

    /** Places the boss at a spawn entity of the battle map. */
    public void setFrame(int spawnId) {
        runEvent(spawnId);
    }

    protected void moveTo(int x, int y) {
        setPositions(x, y);
    }

    protected void updateWalk() {
        stopIfDone();
    }

    protected boolean dispatchHit(MovableActor target, ActionScript area, Combatant attack,
            Vector modifiers) {
        return tryPushOne(target, area, attack, modifiers);
    }

    /**
     * Hook for type 315 results; it does nothing here.
     */
    protected void onResult(int result) {
    }

    private int distanceTo(Actor target) {
        // Horizontal distance only.
        return Math.abs(target.getX() - getX());
    }

    public boolean canCollide(game.combat.Combatant other) {
        // While saving is allowed, the unit always collides, even when locked or dead.
        if (GameController.getInstance().isSaveAllowed()) {
            return true;
        }

        if (isFinished() || !isAlive()) {
            return false;
        }

        return currentCommand.collidable;
    }

    public void takeDamage(int amount) {
        healthPool.subtract(amount);
        actionPending = true;

        // While saving is allowed, the pool is held at 1, so the unit never reaches the death
        // command.
        if (GameController.getInstance().isSaveAllowed()
                && healthPool.getCurrent() <= 0) {
            healthPool.setCurrent(1);
        }

        // Death replaces the current command at once; no effect, hit count or phase update
        // follows.
        if (healthPool.getCurrent() <= 0) {
            selectCommand(4);
        } else {
            game.effect.EffectStage.getInstance().start(this);
            hitCount++;
            // The hit command is selected before the phase is updated, so command 3 is already
            // current when setPhase runs.
            enterWaitState();
            updatePhase();
        }
    }

    protected void enterWaitState() {
        selectCommand(3);
    }

    public void applyState(byte state, byte extra) {
        // Maps an action id to an animation index. Unlisted ids keep the current animation, but
        // setRunAnim still receives extra. Ids 61 and 125 share animation 10, while 6 and 101 use
        // the literals 10 and 8.
        switch (state) {
            case 1:
                view.setAnimation(OP_NONE);
                break;
            case 2:
                view.setAnimation(OP_ONE);
                break;
            case 3:
                view.setAnimation(OP_FIVE);
                break;
            case 4:
                view.setAnimation(OP_SIX);
                break;
            case 5:
                view.setAnimation(OP_NINE);
                break;
            case 6:
                view.setAnimation(10);
                break;
            case 25:
                view.setAnimation(OP_THREE);
                break;
            case 70:
                view.setAnimation(OP_EIGHT);
                break;
            case 101:
                view.setAnimation(8);
                break;
            case 14:
                view.setAnimation(OP_ONE_ALT);
                break;
            case 72:
                view.setAnimation(OP_TEN_ALT);
                break;
            case 73:
                view.setAnimation(OP_ELEVEN);
                break;
            case 24:
                view.setAnimation(OP_TWO);
                break;
            case 27:
                view.setAnimation(OP_FOUR);
                break;
            case 125:
            case 61:
                view.setAnimation(OP_TEN);
                break;
            default:
                break;
        }
        setRunAnim(extra);
    }
}
