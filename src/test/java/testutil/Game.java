package testutil;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import app.equipment.BagManager;
import app.equipment.ItemSlot;
import app.screen.game.GameLoadScreen;
import app.screen.game.GameStateScreen;
import app.task.TaskManager;
import game.GameController;
import game.GameMidlet;
import game.GameScreen;
import game.actor.Mob;
import game.battle.BattleScene;
import game.battle.MovableActor;
import game.online.DialogManager;

/**
 * The whole game started as the phone starts it: game.GameMidlet under a headless MicroEmulator
 * (240x320 device, record stores in memory). The frame loop is stopped at once; a test presses
 * keys and steps frames itself, each frame also painted into an off-screen image.
 */
public final class Game {
    /** Key codes of the emulated phone. */
    public static final int UP = -1;
    public static final int DOWN = -2;
    public static final int LEFT = -3;
    public static final int RIGHT = -4;
    public static final int SELECT = -5;
    public static final int SOFT_LEFT = -6;
    public static final int SOFT_RIGHT = -7;

    /** GameScreen states and page ids. */
    public static final byte PROMPT = 0;
    public static final byte TITLE = 5;
    /** TitleScene's state once its menu takes keys. */
    private static final byte TITLE_MENU = 6;
    /** The record stores of a save. */
    public static final String[] STORES = {"hasRecord", "playerData", "bag", "stageData"};

    public final GameMidlet midlet;
    public final GameScreen screen;
    private final Graphics g = Image.createImage(240, 320).getGraphics();

    private Game(GameMidlet midlet) {
        this.midlet = midlet;
        this.screen = GameScreen.getInstance();
    }

    /** A fresh start of the MIDlet, left at the sound prompt. */
    public static Game boot() {
        // A new canvas, as in a new process: the one of an earlier boot stays with its emulator.
        set(GameScreen.class, null, "instance", null);
        Headless.main(new String[] {"--device", "org/microemu/device/large/device.xml",
                "--appclassloader", "system", "game.GameMidlet"});
        Game game = new Game(GameMidlet.getInstance());
        game.stopLoop();
        return game;
    }

    /**
     * Boots, answers the sound prompt with yes, runs the boot loading and the title's intro (the
     * first title of the test run) until the title menu takes keys.
     */
    public static Game bootToTitle() {
        Game game = boot();
        game.toTitleMenu();
        return game;
    }

    /** Answers the sound prompt with yes and steps until the title menu takes keys. */
    public void toTitleMenu() {
        key(SOFT_LEFT);
        stepUntilState(TITLE, 40);
        Object title = get(GameScreen.class, screen, "title");
        for (int i = 0; i < 200 && ((Byte) get(title.getClass(), title, "state")).byteValue() != TITLE_MENU; i++) {
            step(1);
        }
    }

    /** Deletes the record stores of a save (Emu.init() must have run). */
    public static void deleteSaves() {
        for (int i = 0; i < STORES.length; i++) {
            try {
                RecordStore.deleteRecordStore(STORES[i]);
            } catch (RecordStoreException e) {
                // not there
            }
        }
    }

    /** A new game from a clean slate: no save, title item 0 (new game), its first map entered. */
    public static Game newGame() {
        Game game = newGameLoading();
        game.enterMap();
        return game;
    }

    /** As newGame(), but left on the first map's load screen. */
    public static Game newGameLoading() {
        Emu.init();
        deleteSaves();
        Game game = bootToTitle();
        game.selectTitleItem(0);
        return game;
    }

    /** The actor the player moves on the map. */
    public static MovableActor player() {
        return GameController.world.current;
    }

    /** How many items of the type the bag holds, over all its stacks. */
    public static int count(int typeId) {
        Vector stacks = BagManager.getInstance().listById(typeId);
        int n = 0;
        for (int i = 0; i < stacks.size(); i++) {
            n += ((ItemSlot) stacks.elementAt(i)).getCount();
        }
        return n;
    }

    /** Loads the task block of a save with task 1 handed in and none accepted. */
    public static void handInTask1() throws IOException {
        TaskManager.getInstance().load(new DataInputStream(new ByteArrayInputStream(new byte[] {0, 1, 0, 1, 0, 0})));
    }

    private void stopLoop() {
        screen.stop();
        // The loop may be inside one last frame; let it end before the test steps frames.
        sleep(200);
    }

    /** Puts a key down (no frame runs). */
    public void press(int code) {
        call(Canvas.class, screen, "keyPressed", code);
    }

    /** Lets a key go (no frame runs). */
    public void release(int code) {
        call(Canvas.class, screen, "keyReleased", code);
    }

    /** Presses and releases a key between two frames, then runs one frame. */
    public void key(int code) {
        press(code);
        release(code);
        step(1);
    }

    /** key() for each code in turn. */
    public void keys(int... codes) {
        for (int i = 0; i < codes.length; i++) {
            key(codes[i]);
        }
    }

    /** Holds a key down for the given frames, then releases it and runs one more frame. */
    public void hold(int code, int frames) {
        press(code);
        step(frames);
        release(code);
        step(1);
    }

    /** Runs a map's load screen to its end, declining a score upload on the way, and enters. */
    public void enterMap() {
        load();
        step(30);
    }

    /**
     * As enterMap(), but after the key it steps only while a screen is over the map (fade, battle
     * start banner), at most 100 frames.
     */
    public void enterMapAndWait() {
        load();
        stepWhileScreen(100);
    }

    /** Runs the load screen to 100 %, declining a score upload on the way, and presses select. */
    private void load() {
        GameController gc = GameController.getInstance();
        for (int i = 0; i < 300; i++) {
            if (DialogManager.getInstance().isShowing()) {
                key(SOFT_RIGHT);
            } else if (gc.currentState instanceof GameLoadScreen
                    && ((Byte) get(GameLoadScreen.class, gc.currentState, "progress")).byteValue() == 100) {
                key(SELECT);
                return;
            }
            step(1);
        }
        throw new AssertionError("no map loaded");
    }

    /** Steps while a screen is over the map, at most max frames. */
    public void stepWhileScreen(int max) {
        for (int i = 0; i < max && GameController.getInstance().currentState != null; i++) {
            step(1);
        }
    }

    /**
     * Walks right into field mob id from 24 px to its left until its encounter begins (at most 60
     * frames), then lets the key go.
     */
    public Mob walkInto(int mobId) {
        Mob mob = (Mob) GameController.world.findByKind(13, 0, mobId);
        player().setPositions(mob.getX() - 24, mob.getY());
        press(RIGHT);
        for (int i = 0; i < 60 && GameController.getInstance().pendingEvent == null; i++) {
            step(1);
        }
        release(RIGHT);
        return mob;
    }

    /**
     * Attacks with the select key down (pressed again each frame: a blow taken drops the keys
     * held), drinking a potion (*) below 40 % HP, until the spoils show, at most 3000 frames, then
     * lets it go.
     */
    public void fightToSpoils() {
        BattleScene fighter = BattleScene.current();
        for (int i = 0; i < 3000 && !(GameController.getInstance().currentState instanceof GameStateScreen); i++) {
            if (fighter.hpBuffer.getValue() * 5 < fighter.hpBuffer.getMax() * 2) {
                key(Canvas.KEY_STAR);
            }
            press(SELECT);
            step(1);
        }
        release(SELECT);
    }

    public void step(int frames) {
        for (int i = 0; i < frames; i++) {
            screen.frame();
            call(GameScreen.class, screen, "paint", g);
        }
    }

    public void stepUntilState(byte wanted, int maxFrames) {
        for (int i = 0; i < maxFrames && state() != wanted; i++) {
            step(1);
        }
        if (state() != wanted) {
            throw new AssertionError("state " + state() + " after " + maxFrames + " frames, wanted " + wanted);
        }
    }

    /** The phone pauses the game and resumes it (MicroEmulator minimised and restored). */
    public void pauseAndResume() throws Exception {
        MIDletBridge.getMIDletAccess(midlet).pauseApp();
        MIDletBridge.getMIDletAccess(midlet).startApp();
        stopLoop();
    }

    /** Moves the title cursor to menu id and selects it with the select key. */
    public void selectTitleItem(int id) {
        Object title = get(GameScreen.class, screen, "title");
        byte[] items = (byte[]) get(title.getClass(), null, "itemSlots");
        for (int i = 0; i < items.length && items[cursorIndex(title)] != id; i++) {
            key(RIGHT);
        }
        if (items[cursorIndex(title)] != id) {
            throw new AssertionError("no title item " + id);
        }
        key(SELECT);
    }

    private static int cursorIndex(Object title) {
        Object cursor = get(title.getClass(), title, "cursor");
        return ((Integer) call(cursor.getClass(), cursor, "getIndex")).intValue();
    }

    public byte state() {
        return ((Byte) get(GameScreen.class, screen, "state")).byteValue();
    }

    /** The open page scene, null when none. */
    public Object page() {
        return get(GameScreen.class, screen, "page");
    }

    /** The scene of page id. */
    public Object pageScene(int id) {
        return ((Object[]) get(GameScreen.class, screen, "pages"))[id];
    }

    public boolean pauseShown() {
        return ((Boolean) get(GameScreen.class, screen, "pauseShown")).booleanValue();
    }

    /** True once the MIDlet has ended: destroyed, and the emulator runs it no longer. */
    public boolean ended() {
        return ((Boolean) get(GameMidlet.class, midlet, "destroyed")).booleanValue()
                && MIDletBridge.getCurrentMIDlet() != midlet;
    }

    public static Object get(Class type, Object target, String field) {
        try {
            Field f = type.getDeclaredField(field);
            f.setAccessible(true);
            return f.get(target);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static void set(Class type, Object target, String field, Object value) {
        try {
            Field f = type.getDeclaredField(field);
            f.setAccessible(true);
            f.set(target, value);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static Object call(Class type, Object target, String name, Object... args) {
        Class[] types = new Class[args.length];
        for (int i = 0; i < args.length; i++) {
            types[i] = args[i] instanceof Integer ? int.class : args[i] instanceof Graphics ? Graphics.class
                    : args[i].getClass();
        }
        try {
            Method m = null;
            for (Class c = type; m == null; c = c.getSuperclass()) {
                try {
                    m = c.getDeclaredMethod(name, types);
                } catch (NoSuchMethodException e) {
                    if (c.getSuperclass() == null) {
                        throw e;
                    }
                }
            }
            m.setAccessible(true);
            return m.invoke(target, args);
        } catch (java.lang.reflect.InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static void sleep(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
