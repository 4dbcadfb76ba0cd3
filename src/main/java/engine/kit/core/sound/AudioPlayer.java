package engine.kit.core.sound;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * One channel of sound on javax.microedition.media: music (MIDI) or effects (WAV). Tracks are
 * archive entries (archive + "/" + name); ".wav" is audio/x-wav, anything else audio/midi. One
 * track plays at a time; a loop count of -1 repeats it for ever.
 * <p>
 * Sound never stops the game: a track whose player cannot be made (no sound device, missing
 * media classes, unreadable data, any exception) is silent, and every call on it does nothing.
 */
public class AudioPlayer {
    private final boolean music;
    /** Track name to its prefetched Player. */
    private Hashtable players = new Hashtable();
    private Player current;
    private String currentTrack;
    private boolean paused;
    private int level = 100;

    /**
     * @param music true for the music channel: playing the track that is already playing then
     *              lets it run on instead of starting it over
     */
    public AudioPlayer(boolean music) {
        this.music = music;
    }

    /**
     * Loads the named tracks of the archive, each with its loop count. Tracks already loaded are
     * kept as they are (a running one plays on); the others are closed.
     */
    public void setTracks(String archive, String[] names, int[] loops) {
        Hashtable old = players;
        players = new Hashtable();
        for (int i = 0; i < names.length; i++) {
            Player p = (Player) old.remove(names[i]);
            if (p == null) {
                p = load(archive, names[i]);
                if (p != null) {
                    setLoops(p, loops[i]);
                }
            }
            if (p != null) {
                players.put(names[i], p);
            }
        }
        for (Enumeration e = old.elements(); e.hasMoreElements();) {
            Player p = (Player) e.nextElement();
            if (p == current) {
                current = null;
                currentTrack = null;
                paused = false;
            }
            try {
                p.close();
            } catch (Throwable t) {
                // already unusable: nothing to release
            }
        }
    }

    /** Plays a loaded track from its start, stopping the one playing. */
    public void play(String name, int loops) {
        Player p = (Player) players.get(name);
        if (p == null) {
            return;
        }
        if (music && p == current && !paused && isStarted(p)) {
            return;
        }
        stopCurrent();
        current = p;
        currentTrack = name;
        paused = false;
        try {
            setLoops(p, loops);
            p.setMediaTime(0);
            applyLevel(p);
            p.start();
        } catch (Throwable t) {
            // silent track
        }
    }

    /** Loads the track of the archive unless it is loaded, then plays it. */
    public void play(String archive, String name, int loops) {
        if (players.get(name) == null) {
            Player p = load(archive, name);
            if (p != null) {
                players.put(name, p);
            }
        }
        play(name, loops);
    }

    /** Stops the playing track where it is, for resume. */
    public void pause() {
        if (current != null && !paused && isStarted(current)) {
            stopCurrent();
            paused = true;
        }
    }

    /** Continues a track stopped by pause. */
    public void resume() {
        if (paused) {
            paused = false;
            try {
                current.start();
            } catch (Throwable t) {
                // silent track
            }
        }
    }

    /** Nothing plays and nothing waits for resume. */
    public boolean isIdle() {
        return current == null || !paused && !isStarted(current);
    }

    /** The name of the track last played, or null. */
    public String getCurrentTrack() {
        return currentTrack;
    }

    /** Volume 0..100 (values outside are clamped) for every track. */
    public void setLevel(int v) {
        level = v < 0 ? 0 : v > 100 ? 100 : v;
        for (Enumeration e = players.elements(); e.hasMoreElements();) {
            applyLevel((Player) e.nextElement());
        }
    }

    public void setVolume(int v) { setLevel(v); }

    private Player load(String archive, String name) {
        try {
            InputStream in = getClass().getResourceAsStream(archive + "/" + name);
            if (in == null) {
                return null;
            }
            Player p = Manager.createPlayer(in, contentType(name));
            if (p != null) {
                p.realize();
                p.prefetch();
                applyLevel(p);
            }
            return p;
        } catch (Throwable t) {
            return null;
        }
    }

    private static String contentType(String name) {
        return name.toLowerCase().endsWith(".wav") ? "audio/x-wav" : "audio/midi";
    }

    private void stopCurrent() {
        if (current != null) {
            try {
                current.stop();
            } catch (Throwable t) {
                // silent track
            }
        }
    }

    private static boolean isStarted(Player p) {
        try {
            return p.getState() == Player.STARTED;
        } catch (Throwable t) {
            return false;
        }
    }

    private static void setLoops(Player p, int loops) {
        try {
            if (p.getState() == Player.STARTED) {
                p.stop();
            }
            p.setLoopCount(loops);
        } catch (Throwable t) {
            // silent track
        }
    }

    private void applyLevel(Player p) {
        try {
            VolumeControl vc = (VolumeControl) p.getControl("VolumeControl");
            if (vc != null) {
                vc.setLevel(level);
            }
        } catch (Throwable t) {
            // no volume control: the track plays at its own level
        }
    }
}
