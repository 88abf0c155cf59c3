package unnamed;

import static org.junit.Assert.*;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Vector;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.microemu.device.Device;
import org.microemu.device.DeviceFactory;

/**
 * New-message notice (AppCore.notifyKind(0) -> notifyEvent): each incoming message (bob's, through the stand-in server)
 * vibrates through the Display; the sound (AppCore.playSound: a stream built from the constants for
 * Manager.createPlayer) is left out while setting 54 (silent) is on, and plays at most once a
 * second (the shipped int 319 opens the gate of all notices).
 */
public class NotificationTest extends FakeImServer {
    /**
     * Collects the argument of every vibrate call the program makes.
     */
    static final Vector vibrations = new Vector();

    @Test
    public void messagesVibrateAndSoundUnlessSilentAtMostOncePerSecond() throws Exception {
        final Device device = DeviceFactory.getDevice();
        // The device is swapped before the program starts, so its Display reaches the proxy. The
        // proxy records each vibrate and passes every call on to the real device.
        DeviceFactory.setDevice((Device) Proxy.newProxyInstance(Device.class.getClassLoader(), new Class[] {Device.class},
                new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        if (method.getName().equals("vibrate")) {
                            vibrations.addElement(args[0]);
                        }
                        return method.invoke(device, args);
                    }
                }));
        startProgram();
        final BinaryImSession account = login("n@host");
        // Reads the private static field, hence get(null).
        Field stream = AppCore.class.getDeclaredField("soundStream");
        stream.setAccessible(true);
        // new message (event 0): sound 1, vibrate on
        GameRegistry.setInt(38, 1);
        GameRegistry.setInt(39, 1);

        // Silent is on: the message still vibrates, but no sound stream is built.
        GameRegistry.setInt(54, 1);
        message(account, 1);
        assertEquals(1, vibrations.size());
        assertEquals(250, vibrations.elementAt(0));
        assertNull(stream.get(null));

        GameRegistry.setInt(54, 0);
        message(account, 2);
        InputStream sound = (InputStream) stream.get(null);
        assertNotNull(sound);
        // a MIDI track ends with the end-of-track event
        byte[] end = new byte[4];
        // Skips to the last 4 bytes: delta 0, then the meta event FF 2F with length 0.
        sound.skip(sound.available() - 4);
        sound.read(end);
        assertArrayEquals(new byte[] {0, -1, 0x2F, 0}, end);

        // A third message within the second vibrates again but keeps the same stream object, so no
        // new sound is built.
        message(account, 3);
        assertEquals(3, vibrations.size());
        assertSame(sound, stream.get(null));
    }

    /**
     * count is the total number of bob's messages so far, so the wait ends once this one has
     * arrived.
     */
    private static void message(BinaryImSession account, final int count) throws Exception {
        final FileNode bob = account.getItem(BOB);
        write(BOB, "n@host", "hello");
        await(new Callable<Boolean>() {
            public Boolean call() {
                return bob.messageIds().length == count;
            }
        });
    }
}
