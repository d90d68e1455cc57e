package unnamed;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;

import adserver.AdServer;

/**
 * Runs RaiderMIDlet in MicroEmulator's Headless host inside the test JVM, record stores in memory,
 * with the stand-in ad server behind the emulator's HTTP proxy. A restart starts a new MIDlet in
 * the same emulator, so the record stores survive it as they do on a phone.
 */
final class Emulator
{

    /** What the MIDlet asked the device to open with platformRequest. */
    static final List<String> requests = new Vector<String>();

    /**
     * False until the first start; after that, a start relaunches the MIDlet in the running
     * emulator.
     */
    private static boolean running;

    static RaiderMIDlet start() throws Exception
    {
        if (!running)
        {
            // Port 0 takes any free port.
            int port = AdServer.start(0).getAddress().getPort();
            System.setProperty("http.proxyHost", "127.0.0.1");
            // Set before the emulator boots, so the MIDlet's HTTP reaches the ad server.
            System.setProperty("http.proxyPort", String.valueOf(port));
            // The text of each message is recorded as a requested link.
            Message.addListener((level, title, text, error) -> requests.add(text));
            running = true;
            Headless.main(new String[] {"--usesystemclassloader", "unnamed.RaiderMIDlet"});
        } else
        {
            if (RaiderMIDlet.instance != null && get(RaiderMIDlet.instance, "gameScreen") != null)
            {
                ((GameScreen) get(RaiderMIDlet.instance, "gameScreen")).stop();
            }
            // a phone starts the MIDlet in a new VM, with its static fields unset
            RaiderMIDlet.instance = null;
            RaiderMIDlet.adBanner = null;
            Field common = Common.class.getDeclaredField("instance");
            common.setAccessible(true);
            ((Common) common.get(null)).initMIDlet(true);
        }
        // Polls until the new MIDlet has set its instance and shown a screen.
        waitFor("the MIDlet to start", () -> RaiderMIDlet.instance != null && shown() != null);
        return (RaiderMIDlet) RaiderMIDlet.instance;
    }

    /** Starts the MIDlet and waits for the main menu after the splash. */
    static RaiderMIDlet startToMenu() throws Exception
    {
        RaiderMIDlet midlet = start();
        waitFor("the main menu", () -> shown() instanceof MainMenu);
        return midlet;
    }

    /** From the main menu, New Game: the game screen once it has drawn a frame. */
    static GameScreen newGame() throws Exception
    {
        key(-5);
        waitFor("the game screen", () -> shown() instanceof GameScreen);
        GameScreen game = (GameScreen) shown();
        waitFor("a frame", () -> (Integer) get(game, "frameCount") > 1);
        return game;
    }

    static Displayable shown()
    {
        // Null until the MIDlet sets its instance, so waits can poll during a start.
        return RaiderMIDlet.instance == null ? null : Display.getDisplay(RaiderMIDlet.instance).getCurrent();
    }

    static boolean destroyed()
    {
        return !(MIDletBridge.getCurrentMIDlet() instanceof RaiderMIDlet);
    }

    /** Presses and releases a key on the shown screen, as the device's keypad does. */
    static void key(int keyCode)
    {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(keyCode);
        // Press and release both, as a real keypad sends them.
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(keyCode);
    }

    /** Waits the time the game loop takes for a few frames. */
    static void frames(int count) throws InterruptedException
    {
        // Assumes about 60 ms per frame of the game loop.
        Thread.sleep(60L * count);
    }

    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException
    {
        long end = System.currentTimeMillis() + 10000;
        // The condition is checked before the clock, so one already true returns at once. This
        // gives up after 10 s, polling every 20 ms.
        while (!condition.getAsBoolean())
        {
            if (System.currentTimeMillis() > end)
            {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    /** The pixel at x, y of an image, without alpha. */
    static int pixel(Image image, int x, int y)
    {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        // getRGB gives ARGB; masking off the alpha lets tests compare with 0xRRGGBB colours.
        return rgb[0] & 0xFFFFFF;
    }

    /** The trial record that AdLoader keeps: "code:trial-tried". */
    static String trialRecord() throws Exception
    {
        // With false, this throws rather than creating the store if the MIDlet has not made it.
        RecordStore store = RecordStore.openRecordStore("Raider", false);
        String record = new String(store.getRecord(1));
        store.closeRecordStore();
        return record;
    }

    static void setTried(int tried) throws Exception
    {
        String record = trialRecord();
        // Keeps everything up to the first '-' and replaces the count: with 49, "C:T-7" becomes
        // "C:T-49".
        byte[] data = (record.substring(0, record.indexOf('-') + 1) + tried).getBytes();
        RecordStore store = RecordStore.openRecordStore("Raider", false);
        store.setRecord(1, data, 0, data.length);
        store.closeRecordStore();
    }

    static int tried() throws Exception
    {
        String record = trialRecord();
        return Integer.parseInt(record.substring(record.indexOf('-') + 1));
    }

    @SuppressWarnings("unchecked")
    static <T> T get(Object target, String name)
    {
        try
        {
            return (T) field(target, name).get(target);
        } catch (IllegalAccessException e)
        {
            throw new IllegalStateException(e);
        }
    }

    static void set(Object target, String name, Object value)
    {
        try
        {
            field(target, name).set(target, value);
        } catch (IllegalAccessException e)
        {
            throw new IllegalStateException(e);
        }
    }

    private static Field field(Object target, String name)
    {
        // Walks up the superclasses so a parent's private fields are found; a subclass field of
        // the same name wins.
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass())
        {
            try
            {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e)
            {
            }
        }
        throw new IllegalArgumentException(name);
    }
}
