package game;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The program's start: the phone creates this MIDlet and calls startApp. It puts the one
 * GameScreen on the display, boots it and runs its frame loop; pauseApp and destroyApp stop the
 * loop and the sound.
 */
public class GameMidlet extends MIDlet {
    /**
     * The game's settings resource: "key=value" lines, '#' starts a comment line.
     */
    private static final String SETTINGS = "/r1/game.properties";

    private static GameMidlet instance;

    private static Hashtable settings;

    private GameScreen screen;

    private boolean destroyed;

    public GameMidlet() {
        instance = this;
    }

    /**
     * The running MIDlet.
     */
    public static GameMidlet getInstance() {
        return instance;
    }

    /**
     * First call: shows the screen and boots the game. Later calls (after pauseApp) run the loop
     * again; the pause page the screen marked is then shown until the player leaves it.
     */
    protected void startApp() {
        if (screen == null) {
            screen = GameScreen.getInstance();
            // Booted before it is shown, so the first paint finds the sound prompt ready.
            screen.boot();
            Display.getDisplay(this).setCurrent(screen);
        }
        screen.start();
    }

    protected void pauseApp() {
        SoundManager.getInstance().pause();
        screen.pause();
    }

    /**
     * Stops the loop and the sound. Runs once even when both the exit prompt and the platform call
     * it.
     */
    protected void destroyApp(boolean unconditional) {
        if (!destroyed) {
            destroyed = true;
            if (screen != null) {
                screen.end();
            }
            SoundManager.getInstance().pause();
        }
    }

    /**
     * Ends the program: what the exit prompt's confirm and a platform request that needs the
     * MIDlet gone lead to.
     */
    void exit() {
        destroyApp(true);
        notifyDestroyed();
    }

    /**
     * The value of key in the settings resource, null when absent. Values that differ per
     * distribution live there rather than in code (the web address, the new game's map).
     */
    public static String getSetting(String key) {
        if (settings == null) {
            settings = readSettings();
        }
        return (String) settings.get(key);
    }

    private static Hashtable readSettings() {
        Hashtable table = new Hashtable();
        String text;
        try {
            InputStream in = GameMidlet.class.getResourceAsStream(SETTINGS);
            if (in == null) {
                throw new IOException("missing");
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[256];
            for (int n = in.read(buf); n > 0; n = in.read(buf)) {
                out.write(buf, 0, n);
            }
            in.close();
            text = new String(out.toByteArray(), "UTF-8");
        } catch (IOException e) {
            throw new RuntimeException("cannot read " + SETTINGS + ": " + e);
        }
        int start = 0;
        while (start < text.length()) {
            int end = text.indexOf('\n', start);
            if (end < 0) {
                end = text.length();
            }
            String line = text.substring(start, end).trim();
            int eq = line.indexOf('=');
            if (eq > 0 && !line.startsWith("#")) {
                table.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
            }
            start = end + 1;
        }
        return table;
    }
}
