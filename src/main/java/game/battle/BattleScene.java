/*
 * Runs the player's fighter in battle as one lazily created instance built on MovableActor. Key
 * masks read through StatusChecker choose an action code, applyState maps each code to a sprite
 * animation, and tick runs the per-frame state machine for walking, the four-hit combo, guarding,
 * skills, hurt and death. Hits go through executeAction, which tests the current frame's box 0
 * against the stage's enemies and props, then raises the combo and the equipment counters. HP, SP
 * and gain live in ValueBuffers that syncBuffers fills from SaveManager.player and saveBuffers
 * writes back. Scripted BattleEvents are begun with startEvent and then polled through updateEvent
 * until it reports done.
 */
package game.battle;

import game.GameController;
import game.SaveManager;
import game.ItemFactory;
import game.ResourceLoader;
import game.ScreenEffect;
import game.SoundManager;
import game.combat.Combatant;
import game.combat.EquipSlots;
import game.combat.HitResolver;
import game.combat.Modifier;
import game.combat.Progression;
import game.combat.StatCalculator;
import game.combat.Unit;
import game.battle2.BattleEvent;
import game.data.GameData;
import game.effect.EffectStage;
import game.data.PlayerTypeData;
import game.level.SpawnPoint;
import game.battle.GameScreen;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import engine.kit.core.input.BattleConstants;
import engine.kit.core.sprite.Sprite;
import engine.kit.core.display.StatusChecker;
import engine.kit.core.geom.ActionScript;
import engine.kit.core.base.Randomizer;
import engine.kit.core.base.ValueBuffer;

public class BattleScene extends MovableActor 
{

	private static byte ANIM_IDLE = 0;

	private static byte ANIM_SKILL = 8;

	private static byte ANIM_HURT = 2;

	private static byte ANIM_DEAD = 4;

	private static byte ANIM_WALK = 3;

	private static byte ANIM_MOVE = 1;

	private static byte ANIM_ATTACK1 = 9;

	private static byte ANIM_ATTACK2 = 10;

	private static byte ANIM_ATTACK3 = 11;

	private static byte ANIM_ATTACK4 = 12;

	private static byte ANIM_FLEE = 17;

	private static byte ANIM_WIN = 16;

	/**
	 * Set when the attack key is pressed during a combo hit; handleAttack moves to the next hit
	 * only when this and actionReady are both set at the end of the animation.
	 */
	private boolean actionHit;
	private boolean actionReady;

	// 按键掩码
	public static long moveLeftMask;
	public static long moveRightMask;
	public static long upMask;
	public static long guardMask;
	public static long attackMask;
	public static long skillMask1;
	public static long num1Mask;
	public static long num3Mask;
	public static long jumpMask;
	public static long num7Mask;
	public static long skillMask4;
	public static long skillMask3;
	public static long skillMask2;

	public PlayerTypeData playerType;

	/**
	 * Each later assignment replaces an earlier one. attackMask ends as KEY_FIRE alone, and
	 * skillMask1 to skillMask4 end on keys 2, 4, 8 and 6. jumpMask and upMask share KEY_UP.
	 */
	public static void initConstants()
	{
		moveLeftMask = BattleConstants.KEY_LEFT;
		moveRightMask = BattleConstants.KEY_RIGHT;
		upMask = BattleConstants.KEY_UP;
		guardMask = BattleConstants.KEY_DOWN;
		attackMask = BattleConstants.KEY_NUM5 | BattleConstants.KEY_FIRE;
		jumpMask = BattleConstants.KEY_UP;
		num1Mask = BattleConstants.KEY_NUM1;
		num3Mask = BattleConstants.KEY_NUM3;
		num7Mask = BattleConstants.KEY_NUM7;
		skillMask1 = BattleConstants.KEY_NUM9;
		skillMask2 = BattleConstants.KEY_NUM0;
		skillMask3 = BattleConstants.KEY_STAR;
		skillMask4 = BattleConstants.KEY_POUND;
		attackMask = BattleConstants.KEY_FIRE;
		skillMask1 = BattleConstants.KEY_NUM2;
		skillMask2 = BattleConstants.KEY_NUM4;
		skillMask4 = BattleConstants.KEY_NUM6;
		skillMask3 = BattleConstants.KEY_NUM8;
		// Knock-back physics of every fighter: a lifted actor rises by its lift, which gravity
		// (speedScale px/tick, each tick) turns into a fall of at most maxPos px a tick; a push
		// along the ground slows by turnSpeed px/tick each tick until it stops. maxSteps is the
		// pull of the fixed-step fall (useFixedStep), kept below speedScale so that one falls too.
		MovableActor.speedScale = 2;
		MovableActor.maxPos = 10;
		MovableActor.maxSteps = 1;
		MovableActor.turnSpeed = 2;
	}

	/**
	 * Reads one signed short. runEvent(-1) later uses it as the spawn point.
	 */
	public void readSpawnIndex(DataInputStream stream)
		throws Exception
	{
		this.spawnIndex = stream.readShort();

	}

	private Sprite frameSprite;

	private int pendingA, pendingB;
	/**
	 * Sprite id of the loaded weapon layer. clearRefs sets it to 0, so the next checkEquipment
	 * reloads the layer whenever the arm's sprite id is not 0.
	 */
	private int armId, lastCount;
	private int spawnIndex;

	/**
	 * Private, so getInstance is the only way to create it. The HitResolver and the ViewSwitcher
	 * are bound to this single instance.
	 */
	private BattleScene() {
		frames.kind = 1;
		hitResolver = new HitResolver(this);
		this.viewSwitcher = new ViewSwitcher(this);
	}

	private static BattleScene instance;

	public static BattleScene getInstance() {
		if (instance == null) {
			instance = new BattleScene();
		}
		return instance;
	}

	/**
	 * current, getHero and getController all return the same instance as getInstance.
	 */
	public static BattleScene current() { return getInstance(); }

	public static BattleScene getHero() { return getInstance(); }

	public static BattleScene getController() { return getInstance(); }

	/** Boot (step 30): the skill units; their icons (5004013) are loaded by then. */
	public static void prepare() { createSkills(); }

	/** Boot (step 40): the player's empty containers, which loadPlayer or createPlayer fill. */
	public static void reset() { getInstance().initState(); }

	/** Boot (step 40): the key masks and the physics constants. */
	public void begin() { initConstants(); }

	/** New game: fresh containers (level 1, no experience) before createPlayer fills them. */
	public void resetAll() { initState(); }

	/** Drops the battle sprites; the player and its containers stay. */
	public static void release() { getInstance().clearRefs(); }

	public void clear() { clearRefs(); }

	public void sync() { saveBuffers(); }

	/** A restart of the fight (GameController.restartFight) spawns the player here. */
	public void setSpawnIndex(int spawnId) { this.spawnIndex = spawnId; }

	/**
	 * Goes through startSkill, so the state, SP, learned and cooldown checks all apply.
	 */
	public void useSkill(byte skillId) { startSkill(skillId); }

	/** Potions are used by themselves at half HP or SP (BattleScreen) while this is set. */
	public boolean isAutoUse() { return this.autoUse; }

	/**
	 * Builds a type 110 event (see makeEvent) that plays action id once it is started.
	 */
	public BattleEvent actionItem(byte id, boolean value) { return makeEvent(id, value); }

	public void saveActors(DataOutputStream stream) throws Exception { saveSkills(stream); }

	public void loadActors(DataInputStream stream) throws Exception { loadSkills(stream); }

	private ViewSwitcher viewSwitcher;

	/**
	 * Clears busy, resets motion, shows the actor in state 1, recomputes the stats and zeroes both
	 * combo counters.
	 */
	public void onEnter()
	{
		this.busy = false;
		this.resetBattle();

		// While GameController holds a pending event, the player is not placed at the saved spawn
		// point here.
		if (GameController.getInstance().pendingEvent == null)
		{
			this.runEvent(-1);
		}

		this.spawnInfo.update();

		comboCount = 0;
		maxCombo = 0;
	}

	/**
	 * Replaces every container, including the hpBuffer made by the field initializer. Stats come
	 * from stat table 1 and player type 1, and progression is capped at level 99 with growth from
	 * the type's three experience coefficients.
	 */
	public void initState() {
		this.hpBuffer = new ValueBuffer();
		this.spBuffer = new ValueBuffer();
		this.gainBuffer = new ValueBuffer();
		this.equipment = new EquipSlots(this);
		this.spawnInfo = new StatCalculator(this, GameData.getStatTable(1));
		this.playerType = (PlayerTypeData) GameData.types.get(1);
		this.spawnInfo.depth = 1;
		this.progression = new Progression(this.spawnInfo);

		  this.progression.setMaxLevel(99);
	      this.progression.setGrowth(playerType.expPerLevelSquared, playerType.expPerLevel, playerType.expBase);
	}

	private void resetBattle()
	{
		this.clearMotion();
		this.setVisible(true);
		this.stop();
	}

	private void clearMotion() { resetSpeed(); }

	/**
	 * State 1 is the idle state, which applyState maps to ANIM_IDLE.
	 */
	private void stop() { setState((byte) 1); }

	/**
	 * checkEquipment reads equipment slot 0, so initState must run before this.
	 */
	public void loadSprites()
	{
		this.view = ResourceLoader.loadSprite(600001);
		this.frameSprite = ResourceLoader.loadSprite(600002);
		this.checkEquipment();
	}

	// 武器改变时重新加载武器图层
	public void checkEquipment()
	{
		boolean refresh = false;
		// The weapon layer's image id comes from the arm data of the item template in equipment
		// slot 0.
		int armType = GameData.getArm(this.equipment.getSlot(0).template.typeId).spriteId;
		// The layer is reloaded only when the arm's sprite id changes, and the old image is
		// unloaded first. The frame data always comes from 182001, while the image comes from
		// armId.
		if (armId != armType)
		{
			ResourceLoader.unload( armId);
			this.weaponSprite = null;
			this.armId = armType;
			ResourceLoader.load( "/r18", armId, null, (byte) 1, false);
			ResourceLoader.load( "/r18", 182001, null, (byte) 2, false);
			this.weaponSprite = new Sprite(ResourceLoader.getImage(armId), ResourceLoader.getData(182001));
		}
		if (refresh)
		{
			applyActionAndFacing(getAction(), getFacing());
			applyPosition(getX(), getY());
		}
	}

	private int comboCount;
	public int maxCombo;

	/**
	 * Recomputes the stats, then sets each maximum (stat 8 for HP, stat 9 for SP) before its value
	 * is taken from the saved record.
	 */
	public void syncBuffers() {
		PlayerState context = SaveManager.player;
		this.spawnInfo.update();
		this.hpBuffer.setMax(this.spawnInfo.getStat(8));
		this.hpBuffer.setValue(context.hp);
		// A record with hp 0 or less gives a full HP bar, so a save taken at death loads a living
		// player.
		if (this.hpBuffer.getValue() <= 0) {
			this.hpBuffer.refill();
		}
		this.spBuffer.setMax(this.spawnInfo.getStat(9));
		this.setResource(context.sp);
		// SP is not in the record either (PlayerState.sp): a loaded player starts with it full.
		if (context.hp <= 0) {
			this.spBuffer.refill();
		}
		this.gainBuffer.setValue(context.gain);
	}
	
	/**
	 * Keeps the move within the world's left and right edges. A direction of 0 returns false
	 * without moving.
	 */
	public boolean moveXBy(int direction) {
		if (direction != 0) {
			return this.moveClamped(direction, MovableActor.world.getLeft(),
					MovableActor.world.getRight());
		}
		return false;
	}

	
	/**
	 * Drops all three sprites and zeroes armId, so loadSprites reloads everything, the weapon
	 * layer included.
	 */
	public void clearRefs() {
		this.frameSprite = null;
		this.view = null;
		this.weaponSprite = null;

		this.pendingA = 0;
		this.pendingB = 0;
		this.armId = 0;
		this.lastCount = 0;
	}

	/**
	 * Maps the new action code to an animation and returns early while no view is loaded. Codes
	 * with no case keep the current animation, but the collision frame and setRunAnim still run.
	 */
	protected void applyState(byte state, byte prevState)
	{
		if (view == null){ 
			return;
		}
		
		switch (state)
		{
		case 1:
			view.setAnimation(ANIM_IDLE);
			break;

		case 2:
			view.setAnimation(ANIM_MOVE);
			break;

		case 3:
			// Each combo hit starts with both flags cleared, so moving on to the next hit needs a
			// fresh press during this hit.
			resetFlags();
			view.setAnimation(ANIM_ATTACK1);
			break;

		case 4:
			resetFlags();
			view.setAnimation(ANIM_ATTACK2);
			break;

		case 5:
			resetFlags();
			view.setAnimation(ANIM_ATTACK3);
			break;

		case 6:
			resetFlags();
			view.setAnimation(ANIM_ATTACK4);
			break;

		case 24:
			view.setAnimation(ANIM_HURT);
			break;
		case 25:
			this.view.setAnimation(ANIM_DEAD);
			// The death animation also puts the actor back into state 1, which ends any knock-back
			// motion.
			this.stop();
			break;

		case 27:
			this.view.setAnimation(ANIM_WALK);
			break;

		case 33:
			view.setAnimation(ANIM_SKILL);
			break;

		case 34:
			view.setAnimation(ANIM_FLEE);
			break;

		case 35:
			view.setAnimation(0);
			break;

		case 36:
			view.setAnimation(ANIM_WIN);
			break;

		case 61:
			view.setAnimation(5);
			break;

		case 62:
			view.setAnimation(5);
			break;

		case 70:
			view.setAnimation(18);
			break;

		case 71:
			view.setAnimation(13);
			break;
			
		case 72:
			view.setAnimation(18);
			break;

		case 73:
			view.setAnimation(14);
			break;

		case 74:
			view.setAnimation(15);
			break;

		case 75:
			view.setAnimation(15);
			break;
		
		case 120:
			view.setAnimation(18);
			break;
		case 121:
			view.setAnimation(0);
			break;
		}
		this.applyCollisionFrame(state);
		this.setRunAnim(prevState);
	}

	// 战斗单位的状态机
	public void tick()
	{

		// Nothing runs until sprites are loaded or after the actor is finished. After that come
		// the action switch, the state switch, the timer, the skill units and the frame advance,
		// in that order.
		if (this.view == null)
		{
			return;
		}
		
		if (isFinished())
		{
			return;
		}

		switch (getAction())
		{
		case 1:
		case 33:
			this.handleIdle();
			break;
		case 2:
			this.handleMove();
			break;
		case 3:
			this.handleAttack();
			this.tryGuard();
			break;
		case 4:
			this.handleAttack();
			this.tryGuard();
			break;
		case 5:
			this.handleAttack();
			this.tryGuard();
			break;
		case 6:
			// The fourth hit also pushes the fighter one step a frame toward its facing.
			this.tryMoveX(MovableActor.scaleByDir(1, this.getFacing()), 1);
			this.handleAttack();
			this.tryGuard();
			break;
		case 24:
			this.queueStates((byte) 1, (byte) 25);
			break;
		case 25:
			this.handleDone();
			break;
		case 27:
			this.setVisible(true);
			// Returning here skips the state switch, the timer, the unit updates and the frame
			// advance for the dead player.
			GameController.getInstance().onPlayerDead();
			return;
		case 32:
			this.nextState((byte) 35);
			break;
		case 34:
			// Guarding lasts only while the guard key is pressed. Letting go returns to idle.
			if (!StatusChecker.current.isPressed(guardMask)) {
				this.setAction((byte) 1);
			}
			break;
		case 35:
			this.nextState((byte) 1);
			break;
		case 36:
			// A hit taken while guarding restarts the block animation and then returns to guard
			// (34), or to idle if the key is released.
			this.restartAnimation();
			this.nextState((byte) 34);
			if (!StatusChecker.current.isPressed(guardMask)) {
				this.setAction((byte) 1);
			}
			break;

		// Skill 1 plays sounds on ticks 1 and 18, clears the screen effect on tick 5 and shakes on
		// tick 18. Hits land on every frame that has box 0. When the animation ends, busy is
		// cleared and idle resumes.
		case 71:
			if (this.view.getTick() == 1) {
				SoundManager.getInstance().playEffect("1.wav", 1);
			}
			if (this.view.getTick() == 5) {
				GameController.getInstance().clearEffect();
			}
			if (this.view.getTick() == 18) {
				SoundManager.getInstance().playEffect("3.wav", 1);
				GameController.getInstance().shake(1, false);
			}
			this.handleEffects();
			if (this.view.isDone()) {
				this.setAction((byte) 1);
				this.busy = false;
			}
			break;
		// Action 72 leads into the skill 2 animation (73) once its own animation is done.
		case 72:
			if (this.view.isDone()) {
				this.setAction((byte) 73);
				GameController.getInstance().clearEffect();
			}
			break;
		case 73:
			int frame = this.view.getTick();
			if (frame == 1 || frame == 12) {
				SoundManager.getInstance().playEffect("1.wav", 1);
			} else if (frame == 7 || frame == 13) {
				SoundManager.getInstance().playEffect("2.wav", 1);
			} else if (frame == 34) {
				SoundManager.getInstance().playEffect("3.wav", 1);
			}
			this.handleEffects();
			if (this.view.isDone()) {
				this.setAction((byte) 1);
				GameController.getInstance().clearEffect();
				this.busy = false;
			}
			break;
		case 75:
			if (this.view.getTick() == 1) {
				SoundManager.getInstance().playEffect("1.wav", 1);
			}
			this.handleEffects();
			if (this.view.isDone()) {
				this.setAction((byte) 1);
				GameController.getInstance().clearEffect();
				this.busy = false;
			}
			break;
		case 89:
			this.nextState((byte) 1);
			break;
		case 120:
		case 121:
			this.nextState((byte) 1);
			break;
		default:
			break;
		}
		
		// This switch reads the movement state, not the action. State 2 is where knock-back motion
		// is stepped by handleMenu.
		switch (getState())
		{
		case 1:
		case 13:
			this.stopIfDone();
			break;
		case 2:
			this.handleMenu();
			break;
		default:
			break;
		}

		this.tickTimer(true);

		// Skill units update only while busy is false, so not during a skill animation.
		if (this.isBusy() == false)
		{
			for(int i=0;i<units.length;i++){
				units[i].update();
			}
		}
		
		advanceFrame();
		}
		
	// 按住防御键时进入防御状态
	private boolean tryGuard() {
		// Returns true after switching to guard, so the calling handler ignores the other keys
		// that frame.
		if (StatusChecker.current.isPressed(
				BattleScene.guardMask)) {
			this.setAction((byte) 34);
			return true;
		}
		return false;
	}
	
	/**
	 * Runs only on frames whose view has box 0. The active skill unit's modifier, if any, rides
	 * along with the hit.
	 */
	public boolean handleEffects() {
		if (this.view.getBox(0) != null) {
			Vector vector = new Vector();
			Modifier modfier = this.activeUnit.getModifier();
			if (modfier != null) {
				vector.addElement(modfier);
			}
			this.executeAction(false, vector);
			return true;
		}
		return false;
	}
		 

	/**
	 * Values of 0 or less are ignored. Otherwise the value is subtracted and equipment is told of
	 * the hit. For example, hp 30 and a value of 30 leave 0, which sets death (25). A survivor
	 * goes to block (36) if guarding, or else to hurt (24) with the screen flash and the reset
	 * keys released.
	 */
	public void takeDamage(int value) {
		if (value <= 0) {
			return;
		}
		this.hpBuffer.subtract(value);
		this.equipment.onHit();
		if (this.hpBuffer.getValue() > 0) {
			
			if (isGuarding()) {
				this.setAction((byte) 36);
			}else{
				this.setAction((byte) 24);
				this.releaseInput(StatusChecker.resetMask);
				ScreenEffect.getInstance().flash();
			}
			
		} 
		else {
			this.setAction((byte) 25);
		}
		// Any damage taken breaks the combo and vibrates for 500 in every case.
		this.setCombo(0);
		GameController.vibrate(500);
	}

	/**
	 * Guard comes first, then attack, then walking 3 a frame left or right.
	 */
	private void handleIdle() {

		if (this.tryGuard()){
			return;
		}

		if (StatusChecker.current.isPressed(
				BattleScene.attackMask)) {
			this.startAttack();
		} else if (StatusChecker.current.isPressed(
				BattleScene.moveLeftMask)) {
			// Action 2 is walking. Facing 3 is left and facing 4 is right, as stepToward also
			// reads them.
			this.applyActionCode((byte) 2, (byte) 3);
			this.tryMoveX(-3, 1);
		} else if (StatusChecker.current.isPressed(
				BattleScene.moveRightMask)) {
			this.applyActionCode((byte) 2, (byte) 4);
			this.tryMoveX(3, 1);
		}
		if (this.view.isDone()) {
			// 随机播放待机动作
			if (Randomizer.nextInt(100) > 90 && this.getAction() != 33) {
				this.setAction((byte) 33);
			} else {
				this.setAction((byte) 1);
			}
		}
	}

	private void startAttack() {
		this.setAction((byte) 3);
	}

	/**
	 * Walking speed comes from playerType.moveSpeed. Releasing every key returns to idle.
	 */
	private void handleMove() {
		
		if (this.tryGuard()) {
			return;
		}

		if (StatusChecker.current.isPressed(
				BattleScene.attackMask)) {
			this.startAttack();
		} else if (StatusChecker.current.isHeld(BattleScene.guardMask)) {
			this.setAction((byte) 34);
		} else if (StatusChecker.current.isPressed(BattleScene.moveLeftMask)) {
			if (this.getDirection() != 3) {
				this.applyActionCode((byte) 2, (byte) 3);
			}
			int delta = -this.scaleSpeed(this.playerType.moveSpeed);
			this.tryMoveX(delta, 1);
		} else if (StatusChecker.current.isPressed(BattleScene.moveRightMask)) {
			if (this.getDirection() != 4) {
				this.applyActionCode((byte) 2, (byte) 4);
			}
			int delta = this.scaleSpeed(this.playerType.moveSpeed);
			this.tryMoveX(delta, 1);
		} else {
			this.setAction((byte) 1);
		}
	}
	
	/**
	 * Skills start only from idle, walking, any combo hit or guarding, and only for a living,
	 * unfinished actor. Any other action, such as a running skill or hurt, ignores the request.
	 */
	public void startSkill(byte skillId){
		
		if(this.isFinished() || !this.isAlive()){
			return;
		}
		byte state = this.getAction();
		if(state == 1 
				|| state == 2 
				|| state == 3 
				|| state == 4 
				|| state == 5
				|| state == 6
				|| state == 34){ 
			if(this.canUseSkill(skillId)){
				
				this.activateSkill(skillId);
			}
		}
	}

	private boolean canUseSkill(byte skillId){
		// skillId is 1-based, so 1 reads units[0].
		Unit unit = unitAt(skillId);
		// Checks run in this order: learned, then enough SP for the cost, then cooldown. The first
		// failure shows a yellow message above the head.
		if(!unit.isLearned()){
			EffectStage.getInstance().showNumber("技能未学习", this.getX(),
					this.getY() - getBounds().height, 0xffff00, 0, 2);
			return false;
		}
		if(unit.getCost() > this.spBuffer.getValue()){
			EffectStage.getInstance().showNumber("体力不足", this.getX(),
					this.getY() - getBounds().height, 0xffff00, 0, 2);
			return false;
		}
		if(!unit.isCooledDown()){
			EffectStage.getInstance().showNumber("技能冷却中", this.getX(),
					this.getY() - getBounds().height, 0xffff00, 0, 2);
			return false;
		}
		return true;
	}
	
	public boolean isBusy(){
		return this.busy;
	}

	public void setBusy(boolean busy) { this.busy = busy; }

	private void resetFlags() {
		this.actionHit = false;
		this.actionReady = false;
	}

	// 普通攻击连段
	private void handleAttack()
	{
		// Hits 1 to 4 (actions 3 to 6) use attacks entries 0 to 3. Hit 2 has no sound, and only
		// hit 4 shakes the screen.
		int attackIndex = 0;
		boolean shake = false;
		byte state = this.getAction();
		String sound = null;
		switch (state)
		{
		case 3:
			attackIndex = 0;
			sound = "2.wav";
			break;
		case 4:
			attackIndex = 1;
			break;
		case 5:
			attackIndex = 2;
			sound = "2.wav";
			break;
		case 6:
			attackIndex = 3;
			sound = "3.wav";
			shake = true;
			break;
		default:
			break;
		}
		
		Vector vector = new Vector();
		vector.addElement(this.playerType.attacks.elementAt(attackIndex));
		// The sound plays only on frames where the swing struck something.
		if (this.executeAction(shake, vector))
		{
			this.actionReady = true;
			if (sound != null)
			{
				SoundManager.getInstance().playEffect(sound, 1);
			}
		}
		if (StatusChecker.current.isPressed(BattleScene.attackMask))
		{
			this.actionHit = true;
		}
		this.actionReady = true;
		
		// At the end of the animation, a queued press moves 3 to 4, 4 to 5 and 5 to 6. Hit 4, or
		// no press, returns to idle. For example, a press during hit 1 gives hit 2, and no press
		// during hit 2 gives idle.
		if (this.view.isDone())
		{
			if (this.actionReady && this.actionHit)
			{
				
				if (state == 3)
				{
					this.setAction((byte) 4);
					return;
				}
				if (state == 4)
				{
					this.setAction((byte) 5);
					return;
				}
				if (state == 5)
				{
					this.setAction((byte) 6);
					return;
				}
			}
			this.setAction((byte) 1);
		}
	}

	/**
	 * Returns false on frames without box 0. Enemies and props are both tested, so one swing can
	 * strike both, and the shake happens even on a miss. modifiers is null when called from
	 * updateActionEvent.
	 */
	private boolean executeAction(boolean shake, Vector modifiers)
	{
		ActionScript script = this.view.getBox(0);
		if (script == null)
		{
			return false;
		}
		Combatant target = this.createAttack(0, 0);
		
		boolean hitEnemies = this.hitTargets(GameController.stage.enemies, script, target, modifiers, false);
		boolean hitProps = this.hitTargets(GameController.stage.props, script, target, modifiers, false);
		if (shake)
		{
			GameController.getInstance().shake(1, false);
		}
		if (hitEnemies == false && hitProps == false)
		{
			return false;
		}
		// Every frame that connects adds one to the combo.
		this.addCombo();
		this.equipment.onAttack();
		return true;
	}
	
	/**
	 * Spawns the hit effect at the struck actor's top edge (y minus its height), turned to the
	 * player's facing.
	 */
	public void onHit(MovableActor actor)
	{
		int effectY = actor.getY() - actor.getBounds().height;
		
		GameController.stage.spawnEffect(1002003, 0,
				this.getDirection(), actor.getX(),
				effectY, 3);
	}

	public boolean canCollide(Combatant combatant)
	{
		
		// The player cannot be struck while dead, frozen, in action 92, during a skill (busy), or
		// in the death actions 25 and 27 (canMove).
		if (!this.isAlive() | this.frozen | (getAction() == 92))
		{
			return false;
		}
		if (this.busy)
		{
			return false;
		}
		if (canMove())
		{
			return false;
		}
		return true;
	}
	
	public boolean canInteract(Combatant combatant)
	{
		// Same as canCollide, and also false while guarding or blocking.
		if (!this.canCollide(null))
		{
			return false;
		}
		if (this.isGuarding())
		{
			return false;
		}
		return true;
	}
	
	private boolean isGuarding(){
		return this.getAction() == 34 
		|| this.getAction() == 36;
	}
	
	/**
	 * Once the death animation (25) ends, action 27 makes the next tick report the death.
	 */
	private void handleDone() {
		if (this.view.isDone()) {
			this.setAction((byte) 27);
		}
	}
	
	/**
	 * Every state uses the one collision frame from playerType.
	 */
	private void applyCollisionFrame(final byte state) {
		this.setCollisionFromFrame(this.playerType.collisionFrame);
	}
	
	/**
	 * Steps knock-back motion with the gravity values set by initConstants, then picks action 61
	 * or 62, ending in 25 if HP is 0 or in 32, which tick moves on through 35 to idle.
	 */
	private void handleMenu()
	{
		this.setSpeed(MovableActor.speedScale, MovableActor.maxPos);
		this.stepMove();
		if (!this.isAlive())
		{
			this.setActionAndFacing((byte) 61, (byte) 62, (byte) 25);
		}
		else
		{
			this.setActionAndFacing((byte) 61, (byte) 62, (byte) 32);
		}
	}

	protected void moveBy(int dx, int dy) {
		super.moveBy(dx, dy);
		// A shift of more than 5 in a single call, such as a dx of -6, counts as a knock-back
		// (61). A walking step of 3 does not.
		if (Math.abs(dx) > 5) {
			this.setAction((byte) 61);
		}
	}

	// 处于死亡状态时返回 true
	protected boolean canMove() {
		// Despite the name, this is true only in the death actions 25 and 27.
		byte state = this.getAction();
		if (state != 25 && state != 27) {
			return false;
		}
		return true;
	}

	public void setResource(int value) {
		this.spBuffer.setValue(value);
	}


	public void addResource(int value) {
		this.spBuffer.add(value);
	}

	public int getMaxSp()
	{
		return this.spBuffer.getMax();
	}

	// 连击数加一并记录最高连击
	public void addCombo()
	{
		// comboCount rises by one for each connecting frame. maxCombo keeps the highest value
		// since onEnter.
		comboCount++;
		if (this.comboCount > this.maxCombo)
		{
			this.maxCombo = this.comboCount;
		}

		this.setCombo(this.comboCount);
	}

	/**
	 * Also updates the on-screen number. takeDamage calls this with 0.
	 */
	public void setCombo(int value)
	{
		this.comboCount = value;
		EffectStage.getInstance().setNumber(value);
	}

	/**
	 * Types 100 and 109 face toward params[0], 110 plays an action, 112 starts a skill, 119
	 * teleports to params[0] and params[1], and 130 and 132 start motion. Other types do nothing.
	 */
	public void startEvent(BattleEvent event) {
		switch (event.type) {
		case 100:
		case 109:
			this.faceEvent(event);
			break;
		case 110:
			this.startActionEvent(event);
			break;
		case 112:
			this.startSkillEvent(event);
			break;
		case 119:
			this.teleport(event);
			break;
		case 130:
			this.startPathEvent(event);
			break;
		case 132:
			this.startWaitEvent(event);
			break;
		default:
			break;
		}
	}

	/**
	 * Types without a case finish on their first update. finishEvent receives the result on every
	 * call.
	 */
	public boolean updateEvent(BattleEvent event) {
		boolean done;
		switch (event.type) {
		case 109:
			done = this.walkToEvent(event);
			break;
		case 110:
			done = this.updateActionEvent(event);
			break;
		case 112:
			done = this.updateSkillEvent(event);
			break;
		case 130:
			done = this.updatePathEvent(event);
			break;
		case 132:
			done = this.updateWaitEvent(event);
			break;
		default:
			done = true;
			break;
		}
		this.finishEvent(done);
		return done;
	}

	protected void teleport(BattleEvent event) {
		this.setPosition(event.params[0], event.params[1]);
	}

	protected void faceEvent(BattleEvent event) {
		if (getState() == 1) {
			int x = getX();
			int y = getY();
			// Faces right (4) when the actor is at or left of params[0]. For example, x 50 with a
			// target of 80 gives 4.
			int direction = x <= event.params[0] ? 4 : 3;
			this.setPosition(x, y);
			this.applyActionCode((byte) 2, (byte) direction);
		}
	}

	/**
	 * params holds the target x, the target y and the speed. Arrival is judged on x alone, and the
	 * actor then snaps exactly onto the target point.
	 */
	protected boolean walkToEvent(BattleEvent event) {
		boolean arrived = false;
		switch (getState()) {
		case 1:
		case 13:
			{
				int targetX = event.params[0];
				int targetY = event.params[1];
				arrived = this.stepToward(targetX, targetY, event.params[2]);
				if (arrived) {
					this.setAction((byte) 1);
					this.setPosition(targetX, targetY);
				}
				this.stopIfDone();
				break;
			}
		// During knock-back motion (state 2), the motion is finished first, and the actor turns
		// toward the target once it is back in state 1.
		case 2:
			this.stopWalking();
			if (getState() == 1) {
				this.faceEvent(event);
			}
			break;
		default:
			break;
		}
		this.resumeTimer();
		return arrived;
	}

	private void resumeTimer() {
		if (isAlive()) {
			this.tickTimer(true);
		}
	}

	private void stopWalking() {
		this.setSpeed(MovableActor.speedScale, MovableActor.maxPos);
		this.stepMove();
		this.setActionAndFacing((byte) 61, (byte) 62, (byte) 1);
	}

	// 朝当前方向移动，到达目标 x 时返回 true
	private boolean stepToward(int targetX, int targetY, int speed) {
		// Arrival is x at or past the target in the facing direction, so an overshoot still
		// counts. A facing other than 3 or 4 never arrives.
		boolean arrived = false;
		byte direction = getDirection();
		this.tryMoveX(MovableActor.scaleByDir(speed, direction), 1);
		int x = getX();
		if (direction == 4) {
			if (x >= targetX) {
				arrived = true;
			}
		} else if (direction == 3 && x <= targetX) {
			arrived = true;
		}
		return arrived;
	}

	/**
	 * params[0] is the action id and params[1] is the flag as 1 or 0.
	 */
	public BattleEvent makeEvent(byte id, boolean value)
	{
		BattleEvent tmp = new BattleEvent();
		tmp.type = 110;
		tmp.params = new int[2];
		tmp.params[0] = id;
		tmp.params[1] = value ? 1 : 0;
		tmp.count = 1;
		return tmp;
	}

	private void startActionEvent(BattleEvent event) {
		this.setAction((byte) event.params[0]);
	}

	/**
	 * In state 1, hit checks run without modifiers each frame, and the event is done when the
	 * animation ends.
	 */
	private boolean updateActionEvent(BattleEvent event) {
		boolean done = false;
		switch (getState()) {
		case 1:
			{
				this.executeAction(false, null);
				if (this.view.isDone()) {
					this.setAction((byte) 1);
					done = true;
				}
				// When params[1] is 1 (see makeEvent), stopIfDone runs each frame of the action.
				if (event.params[1] == 1) {
					this.stopIfDone();
				}
				break;
			}
		case 2:
			this.stopWalking();
			break;
		default:
			break;
		}
		this.resumeTimer();
		return done;
	}

	private void startSkillEvent(BattleEvent event) {
		this.activateSkill((byte) event.params[0]);
	}

	/**
	 * Skill events finish on their first update, and the skill animation then carries on through
	 * tick.
	 */
	private boolean updateSkillEvent(BattleEvent event) {
		return true;
	}

	private int scaleSpeed(int speed) {
		return speed;
	}

	public void draw(Graphics graphics) { paint(graphics); }

	/**
	 * Draws nothing while the actor is finished, hidden or not yet loaded. weaponSprite and
	 * frameSprite must have been set by loadSprites.
	 */
	public void paint(Graphics graphics) {
		if (isFinished()) {
			return;
		}
		if (!visible) {
			return;
		}
		if (this.view != null) {
			if (!this.view.isLoaded()) {
				return;
			}
			int screenX = getScreenX();
			int screenY = getScreenY();
			int animation = this.view.getAnimationIndex();
			int frame = this.view.getFrameIndex();
			// 根据动作决定武器图层画在人物前还是后
			if (this.playerType.weaponBehind[animation]) {
				this.weaponSprite.draw(graphics, animation, frame, screenX, screenY);
				this.view.draw(graphics, screenX, screenY);
			} else {
				this.view.draw(graphics, screenX, screenY);
				this.weaponSprite.draw(graphics, animation, frame, screenX, screenY);
			}
			this.frameSprite.draw(graphics, animation, frame, screenX, screenY);
		}
	}

	// -1 表示使用读档得到的出生点
	public void runEvent(int spawnId) {
		// -1 picks the spawnIndex read from the save or set by setSpawnIndex. The stage then
		// enters that point's area.
		int index = spawnId == -1 ? this.spawnIndex : spawnId;
		SpawnPoint point = GameController.stage.getSpawnPoint(index);
		this.placeAt(point.x, point.y);
		this.applyActionCode((byte) 120, point.direction);
		this.setState((byte) 1);
		GameController.stage.enterArea(point.areaId);
	}

	/**
	 * Builds a new record with five starting items, fresh skills, full HP and SP (stats 8 and 9 at
	 * depth 1), chapter 1, 4 lives and gain 0.
	 */
	public void createPlayer() {
		SaveManager.player = new PlayerState();
		SaveManager.player.init();
		PlayerState record = SaveManager.player;
		// This requires initState to have run first, since it uses equipment and spawnInfo.
		this.equipment.equip(ItemFactory.create(1001));
		this.equipment.equip(ItemFactory.create(2001));
		this.equipment.equip(ItemFactory.create(3001));
		this.equipment.equip(ItemFactory.create(4001));
		this.equipment.equip(ItemFactory.create(5001));
		// This replaces any skill units made by prepare, so learned skills start over.
		createSkills();
		this.spawnInfo.depth = 1;
		this.spawnInfo.update();
		record.hp = this.spawnInfo.getStat(8);
		record.chapter = 1;
		record.lives = 4;
		record.sp = this.spawnInfo.getStat(9);
		record.gain = 0;
	}

	public void learnSkill(int index) {
		units[index].learn();
	}

	/**
	 * SaveManager.player must exist, through createPlayer or a load, before this runs.
	 */
	public void saveBuffers() {
		SaveManager.player.hp = this.hpBuffer.getValue();
		SaveManager.player.sp = this.spBuffer.getValue();
		SaveManager.player.gain = this.gainBuffer.getValue();
	}

	public ViewSwitcher getViewSwitcher() {
		return this.viewSwitcher;
	}


	public void heal(int value) {
		this.hpBuffer.add(value);
	}

	public int getHealth() { return getHp(); }

	public int getMaxHealth() { return getMaxHp(); }

	public int getHp() {
		return this.hpBuffer.getValue();
	}

	public int getMaxHp() {
		return this.hpBuffer.getMax();
	}

	public boolean isAlive() {
		return this.hpBuffer.getValue() > 0;
	}

	/**
	 * Enemies close in and attack only while the player can be struck (alive, not casting) and no
	 * script runs.
	 */
	public boolean canBeEngaged() { return canCollide(null) && isActive(); }

	/** The boss acts only while no script runs (input enabled). */
	public boolean isActive() { return GameController.getInstance().isInputEnabled(); }

	// 防御时伤害减为四分之一
	public int adjustFor(int damage, Combatant source) { return adjustDamage(damage, source); }

	/**
	 * Guarding or blocking divides damage by 4 and rounds down, for example 10 to 2 and 3 to 0.
	 */
	public int adjustDamage(int damage, Combatant source) {
		if (isGuarding()) {
			return damage >> 2;
		}
		return damage;
	}

	/**
	 * Makes three units with ids 1 to 3. Unit i takes the icon frames in unitSlots row i.
	 */
	public static void createSkills() {
		units = new Unit[3];
		Sprite icons = ResourceLoader.loadSprite(5004013);
		for (int i = 0; i < units.length; i++) {
			units[i] = new Unit(i + 1);
			units[i].setIcons(icons, unitSlots[i][0], unitSlots[i][1]);
		}
	}

	/**
	 * saveSkills and loadSkills walk the units in the same order, so the stream layout follows the
	 * unit count.
	 */
	public void saveSkills(DataOutputStream stream) throws Exception {
		for (int i = 0; i < units.length; i++) {
			units[i].save(stream);
		}
	}

	public void loadSkills(DataInputStream stream) throws Exception {
		for (int i = 0; i < units.length; i++) {
			units[i].load(stream);
		}
	}

	public Unit unitAt(byte skillId) {
		return units[skillId - 1];
	}

	/**
	 * Ids 1 to 3 start actions 71, 73 and 75 with their screen effects. Any other id returns
	 * before busy, cooldown or SP are touched. startSkillEvent calls this directly, without the
	 * canUseSkill checks.
	 */
	public void activateSkill(byte skillId) {
		switch (skillId) {
		case 1:
			GameController.getInstance().playEffect((byte) 21);
			this.setAction((byte) 71);
			break;
		case 2:
			GameController.getInstance().playEffect((byte) 14);
			this.setAction((byte) 73);
			break;
		case 3:
			GameController.getInstance().playEffect((byte) 14);
			this.setAction((byte) 75);
			break;
		default:
			return;
		}
		this.busy = true;
		this.activeUnit = units[skillId - 1];
		this.activeUnit.resetCooldown();
		this.activeUnit.activate();
		// The cost is taken from SP after the cooldown restarts.
		this.spBuffer.subtract(this.activeUnit.getCost());
	}

	/**
	 * False during a skill, while input is disabled, or in the post-knock-back actions 32 and 35.
	 */
	public boolean canAct() {
		if (this.busy) {
			return false;
		}
		if (!GameController.getInstance().isInputEnabled()) {
			return false;
		}
		byte state = getAction();
		if (state != 32 && state != 35) {
			return true;
		}
		return false;
	}

	/** After a level-up (Progression): the new maxima, refilled, with the revive effect. */
	public void onUpdate() { revive(); }

	/**
	 * The effect is placed at the stage focus, not necessarily at this actor. The maxima are
	 * refreshed from the stats before both bars refill.
	 */
	public void revive() {
		MovableActor focus = GameController.stage.focus;
		GameController.stage.spawnEffect(1000010, 0, (byte) 3, focus.getX(), focus.getY() - focus.getBounds().height, 3);
		this.hpBuffer.setMax(this.spawnInfo.getStat(8));
		this.spBuffer.setMax(this.spawnInfo.getStat(9));
		this.spBuffer.refill();
		this.hpBuffer.refill();
		SoundManager.getInstance().playEffect("4.wav", 1);
	}

	/**
	 * Only the maxima change here; the current values are not refilled.
	 */
	public void resetBuffers() {
		this.hpBuffer.setMax(this.spawnInfo.getStat(8));
		this.spBuffer.setMax(this.spawnInfo.getStat(9));
	}
	
	  public ValueBuffer hpBuffer = new ValueBuffer();
	  public ValueBuffer spBuffer;
	  public ValueBuffer gainBuffer;
	  public app.equipment.Wallet wallet = new app.equipment.Wallet();

	private Sprite weaponSprite;

	private Unit activeUnit;
	
	/**
	 * Shared by every caller and null until createSkills runs, which tick's unit loop needs.
	 */
	public static Unit[] units;
	
	public Progression progression;
	
	
	  static final int[][] unitSlots = new int[][] { 
          new int[] { 0, 1 }, 
          new int[] { 2, 3 }, 
          new int[] { 4, 5 }, 
          new int[] { 6, 7 }, 
          new int[] { 8, 9 } };
	
	/**
	 * Set by activateSkill and cleared when the skill animation ends. While it is set, the player
	 * cannot be struck, skill units do not update and canAct is false.
	 */
	public boolean busy;

	public boolean autoUse;

	private byte getDirection() { return getFacing(); }

	private void applyActionCode(byte action, byte facing) { setActionAndFacing(action, facing); }

	/**
	 * The three codes are passed on to updateFacing unchanged.
	 */
	private void setActionAndFacing(byte fallAction, byte landAction, byte stopAction) {
		updateFacing(fallAction, landAction, stopAction);
	}

	private void queueStates(byte turnAction, byte idleAction) {
		turnIfMoving(turnAction, idleAction);
	}

	private void nextState(byte action) { advanceIfReady(action); }

	private void restartAnimation() { this.view.restart(); }

	private void releaseInput(long mask) { StatusChecker.current.release(mask); }


	private boolean hitTargets(Vector targets, ActionScript area, Combatant attack,
			Vector modifiers, boolean single) {
		return tryPush(targets, area, attack, modifiers, single);
	}

	private void placeAt(int x, int y) { setPositions(x, y); }

	private void startPathEvent(BattleEvent event) { applyMotion(event); }

	private boolean updatePathEvent(BattleEvent event) { return tickMotion(event); }

	private void startWaitEvent(BattleEvent event) { beginSlideAdjust(event); }

	private boolean updateWaitEvent(BattleEvent event) { return slideY(event); }

	private void finishEvent(boolean done) { stopOnNoAnim(done); }
}
