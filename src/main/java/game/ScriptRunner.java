package game;

import game.battle2.BattleEvent;
import game.battle2.EventParams;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * The step loop of the script runner, apart from the game objects it drives (SceneLoader).
 * One script runs at a time: each tick the current step is started once, then checked on the
 * following ticks until it reports done, then the step its next index names follows (-1 ends the
 * script), as BattleController.processCommand does for a unit.
 *
 * Script file layout (big-endian): the text table ({@link TextTable}), then {@code short n} and
 * n scripts, each {@code int id, short stepCount} and per step {@code short type, short kind,
 * short slot, short id} (the actor address) {@code byte paramCount, paramCount x int}.
 */
public abstract class ScriptRunner {

    /** Text box step: params [0] text id, [1] screen width less the box width. */
    public static final int TEXT = 80;

    /** Key prompt step, built by BattleHud.buildParams and run by BattleHud. */
    public static final int KEY_PROMPT = 81;

    /** The runner of the current map, set on creation and cleared by release. */
    private static ScriptRunner current;

    /** A script id waiting for a runner that can start it, 0 for none. */
    private static int pending;

    private final Hashtable scripts = new Hashtable();

    private final TextTable texts = new TextTable();

    private byte[] data;

    private EventParams running;

    /** Lines of the text box on show, null while no text step runs. */
    protected String[] lines;

    /** Screen width less the width of the text box on show. */
    protected int margin;

    protected ScriptRunner() {
        current = this;
    }

    /**
     * Starts script id on the current map's runner. Without a runner that can start it now (none
     * yet, the world frozen under a screen that leaves the map, or another script still running)
     * the id is kept until one can; a later request replaces it.
     */
    public static void requestScript(int id) {
        pending = id;
        if (current != null && current.isReady()) {
            current.takePending();
        }
    }

    /**
     * Drops the pending request and stops the running script.
     */
    public static void abortScript() {
        pending = 0;
        if (current != null) {
            current.stop();
        }
    }

    /**
     * Runs a script built by the game (MenuBuilder) on the current map's runner, in place of any
     * running one.
     */
    public static void runScript(EventParams steps) {
        if (current != null) {
            current.run(steps);
        }
    }

    /**
     * Reads the script file entry of an archive; init decodes it.
     */
    public void load(String archive, String entry) {
        String path = archive + "/" + entry;
        try {
            InputStream in = getClass().getResourceAsStream(path);
            if (in == null) {
                throw new IOException("no script file " + path);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[512];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            data = out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes the file read by load into the text table and the scripts.
     */
    public void init() {
        if (data == null) {
            return;
        }
        try {
            read(new DataInputStream(new ByteArrayInputStream(data)));
        } catch (IOException e) {
            e.printStackTrace();
        }
        data = null;
    }

    void read(DataInputStream in) throws IOException {
        texts.read(in);
        int count = in.readShort();
        for (int i = 0; i < count; i++) {
            int id = in.readInt();
            int size = in.readShort();
            EventParams steps = new EventParams(size);
            for (int j = 0; j < size; j++) {
                BattleEvent step = new BattleEvent(in.readShort());
                step.sourceId = in.readShort();
                step.sourceGroup = in.readShort();
                step.sourceIndex = in.readShort();
                step.params = new int[in.readByte()];
                for (int k = 0; k < step.params.length; k++) {
                    step.params[k] = in.readInt();
                }
                step.next = (short) (j + 1 < size ? j + 1 : -1);
                steps.set(j, step);
            }
            scripts.put(new Integer(id), steps);
        }
    }

    public TextTable getTexts() {
        return texts;
    }

    /**
     * True if the script file holds script id.
     */
    public boolean hasScript(int id) {
        return scripts.containsKey(new Integer(id));
    }

    /**
     * True while a script runs.
     */
    public boolean isRunning() {
        return running != null;
    }

    /**
     * Together with isRunning: the script holds control. False only while a started step moves
     * the map player, which needs its own tick for that.
     */
    public boolean isIdle() {
        if (running == null || running.getPhase() == 0) {
            return true;
        }
        BattleEvent step = running.current();
        return step.type == TEXT || step.type == KEY_PROMPT || !movesPlayer(step);
    }

    /**
     * One tick of the running script. A kept request is taken first when no script runs.
     */
    public void tick() {
        if (running == null && pending != 0 && isReady()) {
            takePending();
        }
        if (running == null) {
            return;
        }
        EventParams steps = running;
        BattleEvent step = steps.current();
        if (steps.getPhase() == 0) {
            begin(step);
            steps.markStarted();
            return;
        }
        if (!check(step)) {
            return;
        }
        steps.resetPhase();
        if (step.next >= 0 && step.next < steps.size()) {
            steps.select(step.next);
        } else {
            running = null;
        }
    }

    private void takePending() {
        if (running != null) {
            return;
        }
        EventParams steps = (EventParams) scripts.get(new Integer(pending));
        pending = 0;
        if (steps != null) {
            run(steps);
        }
    }

    private void run(EventParams steps) {
        lines = null;
        running = null;
        if (steps.size() > 0) {
            steps.select(0);
            running = steps;
        }
    }

    private void begin(BattleEvent step) {
        if (step.type == TEXT) {
            lines = texts.getMessages(step.params[0]);
            margin = step.params[1];
        } else if (step.type > 0) {
            startStep(step);
        }
    }

    private boolean check(BattleEvent step) {
        if (step.type <= 0) {
            return true;
        }
        if (step.type == TEXT) {
            if (!confirmPressed()) {
                return false;
            }
            lines = null;
            return true;
        }
        return checkStep(step);
    }

    /**
     * Ends the running script at once.
     */
    protected void stop() {
        running = null;
        lines = null;
    }

    /**
     * Frees the scripts when the map is left; this runner stops being the current one.
     */
    public void release() {
        stop();
        scripts.clear();
        if (current == this) {
            current = null;
        }
    }

    /** True if a request can start now (the world of this map still runs). */
    protected abstract boolean isReady();

    /** Starts a step other than a text box. */
    protected abstract void startStep(BattleEvent step);

    /** Checks a started step other than a text box; true when it is done. */
    protected abstract boolean checkStep(BattleEvent step);

    /** True if the key that closes a text box was pressed. */
    protected abstract boolean confirmPressed();

    /** True if a started step is run by the map player. */
    protected abstract boolean movesPlayer(BattleEvent step);
}
