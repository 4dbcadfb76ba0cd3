/*
 * Tests ScriptRunner through a subclass whose hooks log each step started and checked, with flags
 * for readiness and the confirm key. A script file is written in memory with DataOutputStream and
 * handed to read; the tests then drive tick by hand and check the text table, the order in which
 * steps start and are checked, text lines waiting for confirm, and how the static requestScript
 * and abortScript queue or drop a script. After each test abortScript and release run, so no
 * request or script carries into the next.
 */
package game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import game.battle2.BattleEvent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.After;
import org.junit.Test;

public class ScriptRunnerTest {

    /** Records the steps it is handed; a step is done once params[0] checks have run. */
    static class Runner extends ScriptRunner {
        /**
         * While false, a requested script is not started.
         */
        boolean ready = true;
        boolean confirm;
        String log = "";

        protected boolean isReady() {
            return ready;
        }

        protected void startStep(BattleEvent step) {
            log += "s" + step.type + "@" + step.sourceId + "," + step.sourceGroup + ","
                    + step.sourceIndex + " ";
        }

        /**
         * Counts params[0] down on each check; the step is done when it reaches zero, so a step
         * with params {2, 9} ends on its second check.
         */
        protected boolean checkStep(BattleEvent step) {
            log += "c" + step.type + " ";
            return --step.params[0] <= 0;
        }

        protected boolean confirmPressed() {
            return confirm;
        }

        /**
         * A step with sourceId 1 counts as moving the map player, which makes isIdle false while
         * it runs.
         */
        protected boolean movesPlayer(BattleEvent step) {
            return step.sourceId == 1;
        }
    }

    /** Script 7: player step 130 (done after 2 checks), text 5, step 135 of actor (13, 0, 4). */
    private static Runner loaded() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // The data read reads: a count of text groups, then id 5, its line count and two UTF
        // lines; then a count of scripts, script id 7 and its three steps.
        out.writeShort(1);
        out.writeInt(5);
        out.writeByte(2);
        out.writeUTF("你好");
        out.writeUTF("second");
        out.writeShort(1);
        out.writeInt(7);
        out.writeShort(3);
        step(out, 130, 1, 0, 1, new int[] {2, 9});
        // The text step's params hold text id 5 and the margin 40 that the test later reads.
        step(out, ScriptRunner.TEXT, 0, 0, 0, new int[] {5, 40});
        step(out, 135, 13, 0, 4, new int[] {1});
        Runner runner = new Runner();
        runner.read(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
        return runner;
    }

    private static void step(DataOutputStream out, int type, int kind, int slot, int id,
            int[] params) throws IOException {
        // Each step is its type, the source's kind, slot and id as shorts, then the param count as
        // a byte and each param as an int.
        out.writeShort(type);
        out.writeShort(kind);
        out.writeShort(slot);
        out.writeShort(id);
        out.writeByte(params.length);
        for (int i = 0; i < params.length; i++) {
            out.writeInt(params[i]);
        }
    }

    private static void ticks(ScriptRunner runner, int n) {
        for (int i = 0; i < n; i++) {
            runner.tick();
        }
    }

    @After
    public void clear() {
        ScriptRunner.abortScript();
        new Runner().release();
    }

    @Test
    public void fileGivesTextsAndScripts() throws IOException {
        Runner runner = loaded();
        assertArrayEquals(new String[] {"你好", "second"}, runner.getTexts().getMessages(5));
        assertEquals(0, runner.getTexts().getMessages(6).length);
        assertTrue(runner.hasScript(7));
        assertFalse(runner.hasScript(8));
    }

    @Test
    public void stepsStartOnceThenAreCheckedUntilDoneAndTextWaitsForTheKey() throws IOException {
        Runner runner = loaded();
        ScriptRunner.requestScript(7);
        assertTrue(runner.isRunning());
        assertTrue(runner.isIdle());
        // The first tick only starts step 130; it is not checked until the next tick.
        runner.tick();
        assertEquals("s130@1,0,1 ", runner.log);
        // a started step of the map player lets the world tick it
        assertFalse(runner.isIdle());
        // Two checks take params[0] from 2 to 0, which ends step 130.
        ticks(runner, 2);
        assertEquals("s130@1,0,1 c130 c130 ", runner.log);
        // The text step never reaches startStep; its lines and margin show, and the runner waits
        // idle for the confirm key.
        ticks(runner, 3);
        assertArrayEquals(new String[] {"你好", "second"}, runner.lines);
        assertEquals(40, runner.margin);
        assertTrue(runner.isIdle());
        runner.confirm = true;
        // Confirm clears the lines; the next two ticks start step 135 and check it once, which
        // ends the script.
        runner.tick();
        assertNull(runner.lines);
        ticks(runner, 2);
        assertEquals("s130@1,0,1 c130 c130 s135@13,0,4 c135 ", runner.log);
        assertFalse(runner.isRunning());
    }

    @Test
    public void requestWaitsForARunnerThatCanStartIt() throws IOException {
        ScriptRunner.requestScript(7);
        Runner runner = loaded();
        runner.ready = false;
        // A request made before any runner exists is kept until a ready runner ticks.
        runner.tick();
        assertFalse(runner.isRunning());
        runner.ready = true;
        runner.tick();
        assertTrue(runner.isRunning());
        // a request during a script waits for its end
        ScriptRunner.requestScript(7);
        runner.confirm = true;
        while (runner.isRunning()) {
            runner.tick();
        }
        // The queued request starts on the tick after the running script ends.
        runner.tick();
        assertTrue(runner.isRunning());
        // one the map lacks is dropped
        ScriptRunner.abortScript();
        // Script 8 is not in the loaded file, so the request is dropped on the next tick.
        ScriptRunner.requestScript(8);
        runner.tick();
        assertFalse(runner.isRunning());
    }

    @Test
    public void abortStopsTheScriptAndDropsTheRequest() throws IOException {
        Runner runner = loaded();
        runner.ready = false;
        ScriptRunner.requestScript(7);
        // Aborting before the start drops the pending request, so the tick after readiness returns
        // starts nothing.
        ScriptRunner.abortScript();
        runner.ready = true;
        runner.tick();
        assertFalse(runner.isRunning());
        ScriptRunner.requestScript(7);
        ticks(runner, 4);
        // After four ticks the script is still running; abort ends it and clears any shown lines.
        ScriptRunner.abortScript();
        assertFalse(runner.isRunning());
        assertNull(runner.lines);
    }
}
