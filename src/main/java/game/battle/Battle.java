/*
 * Drives one enemy in battle: loadLevel picks its data and stats, onEnter fills its health pool
 * and sets action 1 and state 1, and tick runs a per-frame switch on the current action and then
 * on the state. takeDamage lowers the pool. Once the defeat animation (action 25) finishes,
 * settleRewards pays gold, exp and score and removes the enemy from the world. loadLevel must come
 * before onEnter, because onEnter refreshes spawnInfo and reads levelData.
 */
package game.battle;

import engine.kit.core.base.ValueBuffer;
import engine.kit.core.geom.ActionScript;
import game.GameController;
import game.combat.Combatant;
import game.combat.HitResolver;
import game.combat.Progression;
import game.combat.StatCalculator;
import game.data.EnemyData;
import game.data.GameData;
import game.effect.EffectStage;
import app.task.TaskManager;

/**
 * getHealth reports the current resourcePool value and getMaxHealth reports its maximum.
 */
public class Battle extends MovableActor {
	/**
	 * Stays null until loadLevel runs. Almost every method reads it, so none of them can be used
	 * before loadLevel.
	 */
	public EnemyData levelData;
	/**
	 * Its maximum is set and the value refilled only in onEnter, so before that it reports
	 * whatever the buffer starts with.
	 */
	private ValueBuffer resourcePool = new ValueBuffer();
	private byte phase;
	/**
	 * handleEncounter sets it when the player is within attackReach. resetCooldownIfReady clears
	 * it, but only when it starts an attack.
	 */
	private boolean retryPending;
	/**
	 * Ticks left before the next attack may start. It reaches zero and then stops going down.
	 */
	private short cooldown;
	
	public int getMaxHealth() {
		return resourcePool.getMax();
	}
	
	/**
	 * The enemy starts locked and stays that way until onEnter unlocks it.
	 */
	public Battle() {
		frames.kind = 2;
		setInactive(true);
		hitResolver = new HitResolver(this);
	}
	
	public void heal(int amount) {
		resourcePool.increase(amount);
	}
	
	public void loadLevel(int index) {
		levelData = GameData.getEnemy((short) index);
		spawnInfo = new StatCalculator(this, GameData.getStatTable(levelData.statTableId));
		spawnInfo.refresh();
		frames.setId(levelData.imageId);
		frames.setSubId(levelData.frameDataId);
		frames.setAreaId(levelData.paletteVariant);
	}
	
	public int getHealth() {
		return resourcePool.getValue();
	}
	
	/**
	 * Maps each state code to an animation. Codes with no case keep the current animation, and 61
	 * and 62 share animation 9.
	 */
	protected void applyState(byte newState, byte prevState) {
		switch (newState) {
			case 1:
				view.setAnimation(0);
				break;
			case 3:
				view.setAnimation(5);
				break;
			case 24:
				view.setAnimation(2);
				break;
			case 25:
				view.setAnimation(3);
				break;
			case 27:
				view.setAnimation(4);
				break;
			case 61:
				view.setAnimation(9);
				break;
			case 62:				
				view.setAnimation(9);
				break;
			case 2:
				view.setAnimation(1);
				break;
			case 32:
				view.setAnimation(6);
				break;
			case 116:
				view.setAnimation(0);
				break;
			case 35:
				view.setAnimation(8);
		}
		setRunAnim(prevState);
	}
	
	/**
	 * Zero or negative amounts are ignored. A value still above zero replays action 24 and restarts
	 * the effect. Reaching zero switches to action 25 only while in state 1.
	 */
	public void takeDamage(int amount) {
		if (amount > 0) {
			resourcePool.decrease(amount);
			// the controller may keep the value from dropping to zero
			if (GameController.getInstance().isSaveAllowed()
					&& resourcePool.getValue() <= 0)
				resourcePool.setValue(1);
			if (resourcePool.getValue() > 0) {
				setAction((byte) 24);
				EffectStage.getInstance().start(this);
			} else if (getState() == 1)
				setAction((byte) 25);
		}
	}
	
	/**
	 * Gives true when there is no victim, when this enemy is in state 2, or when the victim's
	 * armor is at least 12 in size. Armor -12 passes, while 11 or -11 does not.
	 */
	public boolean canInteract(Combatant victim) {
		if (victim == null)
			return true;
		
		if (getState() == 2)
			return true;
		if (Math.abs(victim.armor) >= 12)
			return true;
		return false;
	}
	
	public void onEnter() {
		setInactive(false);
		spawnInfo.refresh();
		frames.stage = levelData.typeId;
		// The maximum is stat 8 scaled as a percentage by hpPoolPercent, truncated toward zero. Stat
		// 200 with hpPoolPercent 50 gives 100.
		resourcePool.setMax(spawnInfo.getStat(8) * GameData.hpPoolPercent / 100);
		resourcePool.reset();
		setCollisionFromFrame(0);
		setActionAndFacing((byte) 1, phase);
		setState((byte) 1);
		clearFrozen();
	}
	
	public void onDefeat() {
		setAction((byte) 116);
	}
	
	/**
	 * Action 25 returns early, so a dying enemy neither counts down its cooldown nor runs the
	 * state logic. Rewards are paid only once its animation reports done.
	 */
	public void tick() {
		if (isFinished())
			return;
		preTick();
		switch (getAction()) {
			case 116:
				advanceIfReady((byte) 2);
				break;
			case 24:
				turnIfMoving((byte) 1, (byte) 25);
				break;
			case 25:
				if (view.isDone()) {
					setInactive(true);
					settleRewards();
				}
				postTick();
				return;
			case 1:
			case 2:
				handleEncounter();
				break;
			case 71:
				castSkill(5, 12);
				advanceIfReady((byte) 1);
				break;
			case 3:
			case 4:
				pressSkill((byte) 1);
		}
		tickCooldown();
		// Case 2 falls through to default, which does nothing more.
		switch (getState()) {
			case 1:
				if (isAlive() && !isFinished())
					autoRetry();
				break;
			case 2:
				resolveAttack();
			default:
				break;
		}
		postTick();
	}
	
	/**
	 * A horizontal step larger than 5 in either direction picks action 61. For example, dx -6
	 * gives 61, and dx 5 gives 24.
	 */
	protected void moveBy(int dx, int dy) {
		super.moveBy(dx, dy);
		if (Math.abs(dx) > 5)
			setAction((byte) 61);
		else
			setAction((byte) 24);
	}
	
	public boolean isAlive() {
		return resourcePool.getValue() > 0;
	}
	
	/**
	 * If the player can be engaged and is within reach, action 1 is kept and an attack is queued.
	 * If the player is out of reach, the enemy steps by walkStep, falling back to action 2 when
	 * the step cannot be made. If the player cannot be engaged, the enemy simply idles in action
	 * 1.
	 */
	private void handleEncounter() {
		MovableActor target = GameController.world.player;
		if (target.isAlive() && target.canBeEngaged()) {
			faceToward((Actor) target);
			int pending = 0;
			retryPending = false;
			if (checkTarget())
				retryPending = true;
			if ((retryPending)
					|| pending != 0)
				setAction((byte) 1);
			else
				retreat((byte) 2);
		} else
			setAction((byte) 1);
	}

	private boolean checkTarget() {
		MovableActor teamLeader = GameController.world.player;
		// Only horizontal distance counts. A distance exactly equal to attackReach is still in range.
		boolean inRange = Math.abs(teamLeader.getX() - getX()) <= levelData.attackReach;
		if (inRange) {
			if (!isCrossing(teamLeader))
				faceToward((Actor) teamLeader);
		}
		return inRange;
	}
	
	private boolean isCooldownReady() {
		return cooldown == 0;
	}
	
	private void tickCooldown() {
		if (cooldown > 0)
			--cooldown;
	}
	
	private void startCooldown() {
		// tickCooldown lowers this by one per tick, so an attackCooldown of 30 waits 30 ticks.
		cooldown = levelData.attackCooldown;
		setAction((byte) 3);
	}
	
	private void pressSkill(byte nextAction) {
		castSkill(5, 0);
		advanceIfReady(nextAction);
	}
	
	/**
	 * Does nothing when the view has no box 0. Otherwise it pushes an attack built from power and
	 * armor at the player.
	 */
	private void castSkill(int power, int armor) {
		ActionScript table = view.getBox(0);
		if (table != null)
			tryPushOne(GameController.world.player, table,
					createAttack(power, armor), null);
	}
	
	/**
	 * The step is walkStep signed by the facing direction. A successful move returns the enemy to
	 * action 1.
	 */
	void retreat(byte nextAction) {
		int displacement = MovableActor.scaleByDir((int) levelData.walkStep,
				getFacing());
		if (moveXBy(displacement))
			setAction((byte) 1);
		else
			setAction(nextAction);
	}
	
	/**
	 * A zero step reports false without moving. Otherwise the move is clamped between the world's
	 * left and right edges.
	 */
	public boolean moveXBy(int dx) {
		if (dx != 0)
			return moveClamped(dx, MovableActor.world.getLeft(), MovableActor.world.getRight());
		return false;
	}
	
	public boolean canCollide(Combatant victim) {
		if (!isAlive())
			return false;
		else
			return true;
	}
	
	/**
	 * After the motion step, the facing update targets action 25 if health ran out, or action 1 if
	 * not.
	 */
	private void resolveAttack() {
		setSpeed(MovableActor.speedScale, MovableActor.maxPos);
		stepMotion();
		if (!isAlive())
			updateFacing((byte) 61, (byte) 62, (byte) 25);
		else
			updateFacing((byte) 61, (byte) 62, (byte) 1);
	}
	
	private void autoRetry() {
		resetCooldownIfReady();
	}
	
	/**
	 * Both conditions are needed, so a queued attack waits until the cooldown reaches zero.
	 */
	private void resetCooldownIfReady() {
		if ((retryPending) && (isCooldownReady())) {
			startCooldown();
			retryPending = false;
		}
	}
	
	/**
	 * The depth compared against is the BattleScene's own spawnInfo depth.
	 */
	private void settleRewards() {
		// Bosses use bossGoldMultiplier for gold and bossExpMultiplier for exp; other enemies use 1.
		// Only the gold is adjusted by the difference from the player's level.
		boolean mul = (levelData).isBoss;
		int goldCap = GameData.killGold(spawnInfo.depth, mul
				? GameData.bossGoldMultiplier
										 : 1);
		int goldDrop = Progression.scaleByDiff(goldCap, spawnInfo.depth,
				BattleScene.getInstance().spawnInfo.depth);
		GameController.getInstance().spoilsScreen.addGold(goldDrop);
		int expCap = GameData.killExp(spawnInfo.depth, mul
				? GameData.bossExpMultiplier
								: 1);
		GameController.getInstance().spoilsScreen.addExp(expCap);
		GameController.getInstance().spoilsScreen.addScore((levelData).score);
		GameController.world.removeEnemy(this);
		TaskManager.getInstance().onGoalProgress(this);
	}
	
	public boolean canMove(Combatant scene) {
		return false;
	}
	
	/**
	 * canMove returns false here, so base comes back unchanged. When it is true, the value drops
	 * to a quarter (base 100 gives 25) and action 34 is set.
	 */
	public int adjustFor(int base, Combatant scene) {
		int benefit = base;
		if (canMove(scene)) {
			benefit >>= 2;
			setAction((byte) 34);
		}
		return benefit;
	}
	
	public int getFlags() {
		return levelData.faceFrame;
	}

	public void setInactive(boolean inactive) { setLocked(inactive); }

	/** Places the enemy at a spawn entity of the battle map. */
	public void setFrame(int spawnId) { runEvent(spawnId); }

	private void preTick() { handleReverse(); }

	private void postTick() { tickOrSkip(); }
}
