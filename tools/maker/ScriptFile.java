package maker;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Writer of a map's script file, the /r13 entry named by the map's .gdf header (read by
 * game.ScriptRunner). Usage:
 * <pre>
 * ScriptFile s = new ScriptFile();
 * s.text(1, "line one", "line two");
 * s.script(100).say(1).act(1, 0, 0, ScriptFile.WALK_TO, 120, 80, 5).say(2);
 * Maker.entry("r13", mapName, s.toBytes());
 * </pre>
 * Layout (big-endian): {@code short textCount}, per text {@code int id, byte lineCount,
 * lineCount x UTF}; {@code short scriptCount}, per script {@code int id, short stepCount}, per
 * step {@code short type, short kind, short slot, short id, byte paramCount, paramCount x int}.
 */
public final class ScriptFile {

    /** Text box: [text id, screen width less the box width]. */
    public static final int TEXT = 80;
    /** Key prompt (BattleHud): [mode 0-9, x, y, w, h, hold, pointer x, pointer y, text id, any]. */
    public static final int KEY_PROMPT = 81;
    /** Battle player faces x: [x]. */
    public static final int FACE_X = 100;
    /** Battle player walks to x, then stands at (x, y): [x, y, speed]. */
    public static final int WALK_X = 109;
    /** Battle player plays an action: [action, 1 = stop when done]. */
    public static final int ACTION = 110;
    /** Battle player starts skill 1-3: [skill]. */
    public static final int SKILL = 112;
    /** Battle player stands at (x, y): [x, y]. */
    public static final int PLACE_BATTLE = 119;
    /** Timed action: [action (0 keep), facing (-1 keep, -2 reverse), ticks (-1 animation), 0]. */
    public static final int TIMED = 130;
    /** Slide to x: [x, offset, speed, scale flag, collide flag, 0]. */
    public static final int SLIDE_X = 131;
    /** Slide to y: [y, step, speed, scale flag, collide flag, 0]. */
    public static final int SLIDE_Y = 132;
    /** Map actor walks to a pixel: [x, y, walk step]. */
    public static final int WALK_TO = 133;
    /** Set facing (1 up, 2 down, 3 left, 4 right): [facing]. */
    public static final int FACE = 134;
    /** Play an animation: [animation, ticks (-1 until it ends), 0]. */
    public static final int ANIMATE = 135;
    /** Place the actor: [x, y]. */
    public static final int PLACE = 136;
    /** NPC follows the actor at [kind, slot, id]. */
    public static final int FOLLOW = 137;
    /** Command, the last step of its script: [1, shop id] opens that shop, [2, 0] the save prompt. */
    public static final int COMMAND = 90;

    private final Vector texts = new Vector();
    private final Vector scripts = new Vector();

    /** One script: its id and its steps in order. */
    public static final class Script {
        final int id;
        final Vector steps = new Vector();

        Script(int id) {
            this.id = id;
        }

        /** A step that acts on no actor (text boxes, key prompts). */
        public Script step(int type, int... params) {
            return act(0, 0, 0, type, params);
        }

        /** A step for the actor LevelData.findByKind(kind, slot, id) finds (kind 1 = player). */
        public Script act(int kind, int slot, int id, int type, int... params) {
            if (params.length > 127) {
                throw new IllegalArgumentException("too many params in script " + this.id);
            }
            steps.addElement(new int[][] {{type, kind, slot, id}, params});
            return this;
        }

        /** A full-width text box showing message textId. */
        public Script say(int textId) {
            return step(TEXT, textId, 0);
        }
    }

    /** Adds message id with its lines. */
    public ScriptFile text(int id, String... lines) {
        if (lines.length > 127) {
            throw new IllegalArgumentException("too many lines in text " + id);
        }
        texts.addElement(new Object[] {Integer.valueOf(id), lines});
        return this;
    }

    /** Adds script id; its steps are appended to the result. */
    public Script script(int id) {
        Script s = new Script(id);
        scripts.addElement(s);
        return s;
    }

    public byte[] toBytes() {
        return Maker.bytes(new Maker.Body() {
            public void write(DataOutputStream o) throws IOException {
                o.writeShort(texts.size());
                for (int i = 0; i < texts.size(); i++) {
                    Object[] t = (Object[]) texts.elementAt(i);
                    String[] lines = (String[]) t[1];
                    o.writeInt(((Integer) t[0]).intValue());
                    o.writeByte(lines.length);
                    for (int j = 0; j < lines.length; j++) {
                        o.writeUTF(lines[j]);
                    }
                }
                o.writeShort(scripts.size());
                for (int i = 0; i < scripts.size(); i++) {
                    Script s = (Script) scripts.elementAt(i);
                    if (s.steps.isEmpty()) {
                        throw new IllegalStateException("script " + s.id + " has no steps");
                    }
                    o.writeInt(s.id);
                    o.writeShort(s.steps.size());
                    for (int j = 0; j < s.steps.size(); j++) {
                        int[][] step = (int[][]) s.steps.elementAt(j);
                        for (int k = 0; k < 4; k++) {
                            o.writeShort(step[0][k]);
                        }
                        o.writeByte(step[1].length);
                        for (int k = 0; k < step[1].length; k++) {
                            o.writeInt(step[1][k]);
                        }
                    }
                }
            }
        });
    }
}
