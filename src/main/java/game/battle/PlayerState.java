/*
 * Stores saved player progress: position, phase, level and stage ids, rank, a set of collected ids
 * used as flags, and 14 stat counters. save and load handle the same fields in the same order, so
 * load must be given a stream written by save.
 */
package game.battle;

import engine.kit.core.base.StageDataStore;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;

public class PlayerState {
    public byte phase;
    public short sceneIndex;
    public int hp;
    /**
     * save writes and load reads exactly counters.length ints, so the 14-entry length must stay
     * the same for old saves to load.
     */
    public int[] counters;
    /**
     * Used as a set of ids: only the keys matter, and every stored value is 1.
     */
    public StageDataStore collected;
    public byte version;
    public byte flag;
    public int levelId;
    public int stageId;
    public int rank;
    public int savedX;
    public int savedY;
    /** Battle values kept across map changes (BattleScene.saveBuffers/syncBuffers); not saved. */
    public int sp;
    public int gain;
    public int chapter;
    public int lives;

    public PlayerState() {
        // Integer.MIN_VALUE marks that no position is saved.
        this.savedX = Integer.MIN_VALUE;
        this.savedY = Integer.MIN_VALUE;
        this.collected = new StageDataStore();
        this.counters = new int[14];
    }

    /**
     * Clears the phase and the saved position but keeps flags and counters.
     */
    public void resetPhase() {
        this.phase = (byte) 0;
        this.savedX = Integer.MIN_VALUE;
        this.savedY = Integer.MIN_VALUE;
    }

    public void clear() { resetPhase(); }

    /** A new player: no saved position, no story flags, no permanent stat bonuses. */
    public void init() {
        resetPhase();
        this.collected.clear();
        this.counters = new int[14];
    }

    /**
     * Returns 1 if the id is in collected and 0 otherwise.
     */
    public int hasEntry(int id) {
        if ((Integer) this.collected.get(id) == null) {
            return 0;
        }
        return 1;
    }

    public void addEntry(int id) {
        this.collected.put(id, new Integer(1));
    }

    public int getFlag(int id) { return hasEntry(id); }

    public void setFlag(int id) { addEntry(id); }

    /**
     * sceneIndex, hp and the battle values from sp onward are never written, so they keep whatever
     * values they had when a save is loaded.
     */
    public void save(DataOutputStream d) throws Exception {
        d.writeByte(this.version);
        d.writeByte(this.flag);
        d.writeInt(this.levelId);
        d.writeInt(this.stageId);
        d.writeInt(this.rank);
        d.writeInt(this.savedX);
        d.writeInt(this.savedY);
        d.writeByte(this.phase);
        d.writeInt(this.collected.size());
        Enumeration keys = this.collected.keys();
        while (keys.hasMoreElements()) {
            // Keys are written in the table's enumeration order; load adds them back one by one
            // and does not depend on that order.
            d.writeInt(((Integer) keys.nextElement()).intValue());
        }
        for (int i = 0; i < this.counters.length; i++) {
            d.writeInt(this.counters[i]);
        }
    }

    public void load(DataInputStream d) throws Exception {
        this.version = d.readByte();
        this.flag = d.readByte();
        this.levelId = d.readInt();
        this.stageId = d.readInt();
        this.rank = d.readInt();
        this.savedX = d.readInt();
        this.savedY = d.readInt();
        this.phase = d.readByte();
        // Clearing first keeps flags from an earlier session from surviving the load.
        this.collected.clear();
        int count = d.readInt();
        for (int i = 0; i < count; i++) {
            addEntry(d.readInt());
        }
        for (int i = 0; i < this.counters.length; i++) {
            this.counters[i] = d.readInt();
        }
    }
}
