package testutil;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * MicroEmulator 2.0.4 in-process and headless, for plain JUnit tests.
 * <p>
 * Call {@code Emu.init()} first (e.g. in a {@code @BeforeClass} method); repeated calls, or a
 * call after testutil.Game started the game, do nothing. Afterwards
 * {@code Image.createImage(..)}, {@code Image.getGraphics()}, {@code Font.getDefaultFont()},
 * {@code Canvas} key codes and {@code RecordStore} work: the device
 * is the 240x320 "large" device (DeviceFactory.getDevice()) and record stores live in memory for
 * the whole test JVM (use distinct store names per test). No MIDlet runs, so
 * {@code Display.getDisplay(midlet)} and {@code MIDlet.getAppProperty} are not available.
 */
public final class Emu {
    private static boolean ready;

    private Emu() {
    }

    public static synchronized void init() {
        // Nothing to do when this JVM already runs an emulator, e.g. one started by testutil.Game.
        if (ready || org.microemu.MIDletBridge.getMicroEmulator() != null) {
            return;
        }
        System.setProperty("java.awt.headless", "true");
        final J2SEInputMethod inputMethod = new J2SEInputMethod();
        daemonTimer(inputMethod);
        EmulatorContext context = new EmulatorContext() {
            private final DisplayComponent component = new NoUiDisplayComponent();
            private final DeviceDisplay display = new J2SEDeviceDisplay(this);
            private final FontManager fonts = new J2SEFontManager();

            public DisplayComponent getDisplayComponent() { return component; }

            public InputMethod getDeviceInputMethod() { return inputMethod; }

            public DeviceDisplay getDeviceDisplay() { return display; }

            public FontManager getDeviceFontManager() { return fonts; }

            public InputStream getResourceAsStream(String name) { return Emu.class.getResourceAsStream(name); }

            public boolean platformRequest(String url) { return false; }
        };
        // Common registers itself with MIDletBridge; initParams loads the device and the
        // in-memory record store manager, as org.microemu.app.Headless does.
        Common common = new Common(context);
        List params = new ArrayList();
        params.add("--rms");
        params.add("memory");
        if (!common.initParams(params, new DeviceEntry("Large", null,
                "org/microemu/device/large/device.xml", true, false), J2SEDevice.class)) {
            throw new IllegalStateException("MicroEmulator did not start");
        }
        ready = true;
    }

    /**
     * J2SEInputMethod starts a non-daemon Timer that would keep the test JVM alive; swap in a
     * daemon one.
     */
    private static void daemonTimer(J2SEInputMethod inputMethod) {
        try {
            Field f = J2SEInputMethod.class.getDeclaredField("keyReleasedDelayTimer");
            f.setAccessible(true);
            ((Timer) f.get(inputMethod)).cancel();
            f.set(inputMethod, new Timer(true));
        } catch (Exception e) {
            throw new IllegalStateException("unexpected MicroEmulator build: " + e);
        }
    }
}
