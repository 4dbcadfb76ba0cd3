package game.battle;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

import engine.kit.core.display.ScreenMetrics;
import game.GameController;
import game.ResourceLoader;
import game.SceneLoader;
import game.battle2.BattleEvent;
import game.combat.Unit;
import game.data.GameData;
import game.effect.EffectStage;
import testutil.Emu;

/**
 * The fight's rules on the player fighter, an enemy and a boss built from the game data, outside
 * a map.
 */
public class BattleRulesTest {
    private static BattleScene player;

    @BeforeClass
    public static void newPlayer() {
        Emu.init();
        ScreenMetrics.setSize(240, 320, false);
        GameData.loadAll();
        ResourceLoader.load("/r16", new int[] {5004013, 5004018}, null, true);
        ResourceLoader.load("/r16", new int[] {5004006, 5004007}, null, (byte) 1, true);
        // The fight runs (map state 2) with no script.
        GameController.getInstance().loader = new SceneLoader();
        GameController.getInstance().setState((byte) 2);
        BattleScene.getController().begin();
        BattleScene.prepare();
        BattleScene.reset();
        player = BattleScene.current();
        player.createPlayer();
        player.syncBuffers();
        EffectStage.getInstance().loadResources();
    }

    /** One blow of the enemy on the player; the HP it took. */
    private static int strike(Battle foe) {
        player.hpBuffer.setValue(10000);
        player.hitResolver.resolveAttack(foe.createAttack(0, 0));
        return 10000 - player.hpBuffer.getValue();
    }

    @Test
    public void damageIsTheRollLessDefenceDoubledByACritQuarteredByGuardAndNoneOnADodge() {
        Battle foe = new Battle();
        foe.loadLevel(1);
        int[] attacker = foe.spawnInfo.getStats();
        attacker[3] = 100; // max and min damage: a roll of 100
        attacker[4] = 100;
        attacker[7] = 0; // crit %
        attacker[12] = 0; // defence ignored
        attacker[13] = 0; // extra hit %
        int[] target = player.spawnInfo.getStats();
        target[5] = 320; // 320 defence points take 20 %
        target[6] = 0; // dodge %
        player.busy = false;
        player.setAction((byte) 1);

        assertEquals(80, strike(foe));
        attacker[7] = 100;
        assertEquals("crit", 160, strike(foe));
        player.setAction((byte) 34);
        assertEquals("guarding", 40, strike(foe));
        target[6] = 100;
        assertEquals("dodged", 0, strike(foe));
    }

    @Test
    public void aSkillNeedsLearningEnoughSpAndItsCooldownOver() {
        Unit unit = BattleScene.units[0];
        int cost = unit.getCost();
        player.hpBuffer.setValue(100);
        player.busy = false;
        player.setAction((byte) 1);
        player.spBuffer.setValue(cost);
        player.useSkill((byte) 1);
        assertEquals("not learned", 1, player.getAction());

        player.learnSkill(0);
        player.spBuffer.setValue(cost - 1);
        player.useSkill((byte) 1);
        assertEquals("too little SP", 1, player.getAction());

        player.spBuffer.setValue(cost);
        player.useSkill((byte) 1);
        assertEquals(71, player.getAction());
        assertEquals(0, player.spBuffer.getValue());

        // The cast is over; the unit cools down while no skill runs (BattleScene.tick).
        player.busy = false;
        player.setAction((byte) 1);
        player.spBuffer.setValue(cost);
        for (int i = 1; i < GameData.getSkill(1).cooldown; i++) {
            unit.update();
        }
        player.useSkill((byte) 1);
        assertEquals("still cooling down", 1, player.getAction());
        unit.update();
        player.useSkill((byte) 1);
        assertEquals(71, player.getAction());
    }

    @Test
    public void aBossWorksThroughItsAttackCommandToTheEndAndStartsTheNext() {
        player.busy = false;
        player.hpBuffer.setValue(10000);
        player.setPositions(200, 200);
        GameController.world.current = player;
        GameController.world.paused = player;
        BattleController boss = GameController.world.createController(2, 1);
        // Within its stop distance, so the approach ends at once.
        boss.setPositions(230, 200);

        StringBuffer steps = new StringBuffer();
        BattleEvent last = null;
        for (int tick = 0; tick < 200 && steps.toString().split(" ").length < 7; tick++) {
            boss.tick();
            BattleEvent step = boss.currentCommand.steps.current();
            if (boss.currentCommand.id == 6 && step != last) {
                steps.append(step.type == 501 ? "501:" + step.params[0] : "" + step.type).append(' ');
                last = step;
            }
        }
        // Face the player, close in, swing (action 3), face again, swing (action 4); then the
        // list is done and command 6 is chosen again (tickCount under 100).
        assertEquals("307 309 501:3 307 501:4 307 309 ", steps.toString());
    }
}
