/*
 * STAND-IN, not the real SDK. The online platform's sign-in SDK cannot be had; this plain stand-in
 * answers the calls platform.bridge.PlatformBridge makes so the game builds and runs without it.
 * It contacts no server, signs nobody in and uploads nothing: every login and every score upload
 * is reported as failed because no platform is present.
 */
package platform.sdk;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.midlet.MIDlet;

import platform.bridge.BridgeConfig;
import platform.sdk.bridge.LoginListener;

/**
 * The SDK's static interface. Safe to call from several threads.
 */
public final class PlatformSdk {
    /** The status of every answer: not "0" (success), since nothing reached a platform. */
    private static final String NO_PLATFORM = "1";

    private static final String LOGIN_TEXT = "未检测到互动平台，无法登录。";

    private static final String UPLOAD_TEXT = "未检测到互动平台，积分未上传。";

    /** Non-null once reset or init loaded the SDK (PlatformBridge.isLoaded). */
    public static PlatformSdk instance;

    /** Values handed over by putValue and setLevel, by type; kept here, never sent. */
    private static final Hashtable values = new Hashtable();

    private PlatformSdk() {
    }

    /**
     * Loads the SDK afresh and forgets the values handed over so far.
     */
    public static synchronized void reset() {
        values.clear();
        instance = new PlatformSdk();
    }

    /**
     * Signs in: loads the SDK if needed and reports the outcome to a LoginListener config. There
     * is no platform, so the outcome is always a failure text.
     */
    public static void init(MIDlet midlet, BridgeConfig config) {
        synchronized (PlatformSdk.class) {
            if (instance == null) {
                instance = new PlatformSdk();
            }
        }
        if (config instanceof LoginListener) {
            ((LoginListener) config).onResult(LOGIN_TEXT);
        }
    }

    /**
     * Would open the platform's own application; there is none, so this only says so.
     */
    public static void start(MIDlet midlet) {
        System.out.println("PlatformSdk stand-in: no platform application to start");
    }

    /**
     * The answer to an upload: {status, text for the player}. Always a failure.
     */
    public static String[] getStrings(int type, String key) {
        return new String[] {NO_PLATFORM, UPLOAD_TEXT};
    }

    /**
     * The values handed over for type ("key=value" and "level=n"), in order.
     */
    public static synchronized String[] getValues(int type) {
        Vector list = (Vector) values.get(new Integer(type));
        String[] out = new String[list == null ? 0 : list.size()];
        if (list != null) {
            list.copyInto(out);
        }
        return out;
    }

    /**
     * True once a player is signed in, which never happens without a platform.
     */
    public static boolean isReady() {
        return false;
    }

    public static synchronized void clear() {
        values.clear();
    }

    public static synchronized void putValue(int type, String key, String value) {
        add(type, key + "=" + value);
    }

    public static synchronized void setLevel(int levelType, int level) {
        add(levelType, "level=" + level);
    }

    private static void add(int type, String entry) {
        Integer k = new Integer(type);
        Vector list = (Vector) values.get(k);
        if (list == null) {
            list = new Vector();
            values.put(k, list);
        }
        list.addElement(entry);
    }
}
