package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.jar.Manifest;

import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.junit.BeforeClass;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;

import main.Midlet;
import server.StandInServer;

/**
 * Base class of tests that need lcdui Images and Fonts or RecordStores: wires MicroEmulator once
 * per test class as the stand-in server does (StandInServer.wireEmulator), and
 * starts and drives the program as the phone does.
 */
public abstract class EmulatorSupport {
    // the lock the program's main loop holds while it steps; each start makes a new one
    static Object lock;

    @BeforeClass
    public static void wireEmulator() {
        StandInServer.wireEmulator();
    }

    /** Starts the program as main.Midlet does, at a fixed screen size. */
    static void startProgram() throws Exception {
        // A fixed screen of 176 by 220 keeps layout-dependent results the same on every run.
        AppCore.start(new Midlet(), 176, 220, false);
        takeLock();
    }

    /** Starts the MIDlet as the device does. */
    static void startApp(Midlet midlet) throws Exception {
        Method start = MIDlet.class.getDeclaredMethod("startApp");
        start.setAccessible(true);
        start.invoke(midlet);
        takeLock();
    }

    /**
     * Each start makes a new lock, so this is read again after every start; a reference kept from
     * an earlier start would lock nothing the loop uses.
     */
    private static void takeLock() throws Exception {
        Field field = AppCore.class.getDeclaredField("lock");
        field.setAccessible(true);
        lock = field.get(null);
    }

    /** A property of the JAD the program reads (MIDlet.getAppProperty). */
    static void setJadProperty(String name, String value) throws Exception {
        Field jad = Common.class.getDeclaredField("jad");
        jad.setAccessible(true);
        ((Manifest) jad.get(MIDletBridge.getMicroEmulator())).getMainAttributes().putValue(name, value);
    }

    /** Waits, taking the lock for each look, until done holds. */
    static void await(Callable<Boolean> done) throws Exception {
        // Up to 200 looks, 25 ms apart (about 5 s). The condition is checked under the lock so it
        // sees a whole step of the loop, and the sleep is taken outside the lock so the loop can
        // run. Never call this while holding the lock yourself, or the loop cannot step and the
        // wait fails.
        for (int i = 0; i < 200; i++) {
            synchronized (lock) {
                if (done.call()) {
                    return;
                }
            }
            Thread.sleep(25);
        }
        fail("the account did not handle what the server sent");
    }

    /** Waits until the top screen is of the type; returns it. */
    static Event top(final int type) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return GameRegistry.getTopScreen().type == type;
            }
        });
        return GameRegistry.getTopScreen();
    }

    /** Waits until the main loop has taken every queued event and ended the tick that ran it. */
    static void settle() throws Exception {
        Vector queue = (Vector) GameRegistry.getObject(237);
        // Waits up to 250 × 20 ms (5 s) for the queue to empty.
        for (int i = 0; i < 250 && !queue.isEmpty(); i++) {
            Thread.sleep(20);
        }
        // An empty queue only means the last event was taken; this pause lets the tick that runs
        // it finish.
        Thread.sleep(150);
        synchronized (lock) {
            assertTrue(queue.isEmpty());
        }
    }

    /** Queues a key as the canvas does and settles. */
    static void press(int keyCode) throws Exception {
        AppCore.canvas.keyPressed(keyCode);
        settle();
    }

    static int key(int gameAction) {
        return AppCore.canvas.getKeyCode(gameAction);
    }

    /** The first text a row of a screen shows. */
    static String text(Event screen, int row) throws Exception {
        Field parts = Item.class.getDeclaredField("parts");
        parts.setAccessible(true);
        return (String) ((Object[]) ((Vector) parts.get(screen.items.elementAt(row))).elementAt(0))[0];
    }

    static Image paint() {
        Image image = Image.createImage(GameRegistry.screenWidth, GameRegistry.screenHeight);
        AppCore.canvas.paint(image.getGraphics());
        return image;
    }

    static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        // The mask drops the alpha byte, so results compare with plain 0xRRGGBB values.
        return rgb[0] & 0xFFFFFF;
    }

    /** The colour of a slot in the current theme (setting 6), as PaintContext reads it. */
    static int colour(int slot) {
        // Each slot spans eight ids, one per theme: slot 2 in theme 1 reads id 334 + 16 + 1 = 351.
        return GameRegistry.getInt(334 + (slot << 3) + GameRegistry.getInt(6));
    }
}
