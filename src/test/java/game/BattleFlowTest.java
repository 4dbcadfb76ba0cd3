package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testutil.Game.count;
import static testutil.Game.player;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

import app.screen.game.ContinueConfirmScreen;
import app.screen.game.GameStateScreen;
import game.actor.Mob;
import game.battle.BattleScene;
import game.combat.Unit;
import testutil.Game;

/**
 * Encounters from a new game on the field map: touching a mob leads to the fight on the battle
 * map, and from there to the spoils and back, or to the continue prompt.
 */
public class BattleFlowTest {
    private Game game;
    private GameController gc;

    @Before
    public void newGameOnTheField() {
        game = Game.bootToTitle();
        boolean saved = SaveManager.getHasRecord();
        game.selectTitleItem(0);
        if (saved) {
            // "A new game clears every record; go on?"
            game.key(Game.SOFT_LEFT);
        }
        gc = GameController.getInstance();
        game.enterMapAndWait();
        assertEquals("the map runs", null, gc.currentState);
        // The battle tutorial counts as seen.
        SaveManager.player.setFlag(999);
        // The village's warp pad leads to the field.
        player().setPositions(440, 350);
        game.hold(Game.DOWN, 6);
        game.enterMapAndWait();
        assertEquals("the map runs", null, gc.currentState);
        assertEquals(2, gc.mapId);
        // Mobs take no notice of a player who has just arrived.
        game.step(25);
    }

    /** Walks into mob id of the field until its encounter begins, then runs into the fight. */
    private void encounter(int mobId) {
        Mob mob = game.walkInto(mobId);
        assertTrue("the mob's encounter begins", gc.pendingEvent == mob);
        game.enterMapAndWait();
        assertEquals("the map runs", null, gc.currentState);
        assertEquals(10, gc.mapId);
        assertTrue(player() instanceof BattleScene);
    }

    @Test
    public void theImpKingFightEndsInSpoilsForPurseAndBagAndTheMobIsGone() {
        BattleScene fighter = BattleScene.current();
        // Level 3, as the field's fights and the two tasks bring.
        fighter.progression.gain(270, -1);
        int level = fighter.spawnInfo.depth;
        assertEquals(3, level);
        int exp = fighter.progression.getExp();
        int money = fighter.wallet.getMoney();
        int stones = count(8101);
        int potions = count(7001);
        encounter(3);
        assertEquals("the group of three and the boss", 3, GameController.world.items.size());
        assertEquals(1, GameController.world.controllers.size());
        assertEquals("in his arena", 2, gc.mapSubId);
        awaken(fighter);

        // Attack, drinking potions when low; the foes come to the player.
        game.fightToSpoils();
        game.step(1);
        assertTrue("the spoils are shown", gc.currentState instanceof GameStateScreen);
        assertTrue("won with a few potions", potions - count(7001) <= 15);
        int gold = ((Integer) field(gc.spoilsScreen, "slotList", "gold")).intValue();
        assertTrue(gold > 500);

        game.key(Game.SOFT_LEFT);
        assertEquals(money + gold, fighter.wallet.getMoney());
        assertTrue("experience credited", fighter.spawnInfo.depth > level
                || fighter.progression.getExp() > exp);
        // Loot package 2003 of the boss: 3 upgrade stones (and a robe of tier 1).
        assertEquals(stones + 3, count(8101));

        game.enterMapAndWait();
        assertEquals("the map runs", null, gc.currentState);
        assertEquals(2, gc.mapId);
        Mob king = (Mob) GameController.world.findByKind(13, 0, 3);
        assertEquals("the imp king stays hidden", 4, ((Byte) field(king, "npcState")).byteValue());

        // The learned skills are part of the player record; SP is not (0 in a new process), a
        // loaded player has it full.
        SaveManager.savePlayer();
        BattleScene.createSkills();
        assertTrue(!BattleScene.units[0].isActive());
        SaveManager.player.sp = 0;
        SaveManager.loadPlayer();
        assertTrue(BattleScene.units[0].isActive() && BattleScene.units[2].isActive());
        fighter.syncBuffers();
        assertEquals(fighter.spBuffer.getMax(), fighter.spBuffer.getValue());
    }

    /**
     * The awakening in the imp king's arena (script 300 of r13 m10_2) starts at the spawn; the foes
     * hold while its first box waits, then each box is closed at once. Its casts teach the skills,
     * which the HUD keys then gate by SP and cooldown.
     */
    private void awaken(BattleScene fighter) {
        Unit[] units = BattleScene.units;
        assertTrue(!units[0].isActive() && !units[1].isActive() && !units[2].isActive());
        int hp = fighter.hpBuffer.getValue();
        for (int i = 0; i < 30 && gc.loader.lines == null; i++) {
            game.step(1);
        }
        game.step(200);
        assertEquals("no blow lands while the box waits", hp, fighter.hpBuffer.getValue());
        for (int i = 0; i < 100 && (i == 0 || gc.loader.isRunning()); i++) {
            if (gc.loader.lines != null) {
                game.key(Game.SOFT_LEFT);
            } else {
                game.step(1);
            }
        }
        assertTrue("its casts teach", units[0].isActive() && units[1].isActive() && units[2].isActive());
        for (int i = 0; i < 60 && fighter.busy; i++) {
            game.step(1);
        }
        int sp = units[0].getCost() - 1;
        fighter.spBuffer.setValue(sp);
        game.key(Canvas.KEY_NUM1);
        assertTrue("too little SP", fighter.getAction() != 71 && fighter.spBuffer.getValue() == sp);
        // A draught from slot 5 (20 % of the HP, one stack item).
        int draughts = count(7002);
        game.key(Canvas.KEY_POUND);
        sp += fighter.hpBuffer.getMax() / 5;
        assertEquals(sp, fighter.spBuffer.getValue());
        assertEquals(draughts - 1, count(7002));
        game.key(Canvas.KEY_NUM1);
        assertTrue("the awakening's cast cools down", fighter.getAction() != 71
                && fighter.spBuffer.getValue() == sp);
    }

    /** Leaves the player one blow from the end and lets the enemies strike. */
    private void fall(BattleScene fighter) {
        fighter.hpBuffer.setValue(1);
        for (int i = 0; i < 1000 && !(gc.currentState instanceof ContinueConfirmScreen); i++) {
            game.step(1);
        }
        assertTrue("the continue prompt", gc.currentState instanceof ContinueConfirmScreen);
    }

    @Test
    public void fallingInTheFightAsksToContinueYesFightsAgainNoEndsAtTheTitle() {
        encounter(1);
        BattleScene fighter = BattleScene.current();
        int fullHp = fighter.hpBuffer.getValue();
        // A potion from slot 4 heals 30 %; none is taken at full HP, nor once fallen.
        int potions = count(7001);
        fighter.hpBuffer.setValue(fullHp / 2);
        game.key(Canvas.KEY_STAR);
        assertEquals(fullHp / 2 + fullHp * 3 / 10, fighter.hpBuffer.getValue());
        fighter.hpBuffer.refill();
        game.step(10);
        game.key(Canvas.KEY_STAR);
        fighter.hpBuffer.setValue(0);
        game.key(Canvas.KEY_STAR);
        assertEquals(potions - 1, count(7001));
        fighter.hpBuffer.refill();
        fall(fighter);

        game.key(Game.SOFT_LEFT);
        game.stepWhileScreen(100);
        assertEquals("the fight runs again", null, gc.currentState);
        assertEquals(10, gc.mapId);
        assertEquals(fullHp, fighter.hpBuffer.getValue());
        assertEquals("the group anew", 3, GameController.world.items.size());

        fall(fighter);
        game.key(Game.SOFT_RIGHT);
        assertEquals(Game.TITLE, game.state());
    }

    /** A field of target, or of the object in the first field when a path of two is given. */
    private static Object field(Object target, String... path) {
        Object value = target;
        for (int i = 0; i < path.length; i++) {
            value = read(value, path[i]);
        }
        return value;
    }

    private static Object read(Object target, String name) {
        for (Class c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(target);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        throw new IllegalArgumentException(name);
    }
}
