// Stands in for the program's servers, which cannot be had: the redirector and the IM server of
// the binary-protocol accounts (BinaryImSession, kind 0), listening on 127.0.0.1. The JAD property IM-Server
// points the program's blank redirector address here; the redirector answers the IM server's
// address, and Session speaks the protocol. Every name a reply carries that the program reads by
// a string id is taken from the program's own constants (GameRegistry.getString), so the server
// loads them the way the program starts.
package server;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

import main.Midlet;
import unnamed.ByteBuilder;
import unnamed.GameRegistry;
import unnamed.HttpFetchTask;
import unnamed.AppCore;

public final class StandInServer {
    public final Users users;
    private final ServerSocket redirector;
    private final ServerSocket server;

    /**
     * Listens for the redirector and the IM server (port 0: any free one) and serves the users.
     */
    public StandInServer(Users users, int redirectorPort, int serverPort) throws IOException {
        this.users = users;
        InetAddress local = InetAddress.getByName("127.0.0.1");
        redirector = new ServerSocket(redirectorPort, 50, local);
        server = new ServerSocket(serverPort, 50, local);
        listen(redirector);
        listen(server);
    }

    /** The value of the JAD property IM-Server: the redirector's host:port. */
    public String address() {
        return "127.0.0.1:" + redirector.getLocalPort();
    }

    private void listen(final ServerSocket listener) {
        Thread thread = new Thread() {
            public void run() {
                try {
                    while (true) {
                        Socket socket = listener.accept();
                        if (listener == server) {
                            new Session(users, socket);
                            continue;
                        }
                        // the redirector's answer: the IM server's address as one line (BinaryImSession.onClose, state 3)
                        socket.getOutputStream().write(new ByteBuilder().append("127.0.0.1:" + server.getLocalPort())
                                .append("\r\n").toBytes());
                        socket.close();
                    }
                } catch (IOException closed) {
                }
            }
        };
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Wires MicroEmulator with no window (RecordStores in memory), the way org.microemu.app.Headless
     * does, so the program's classes find their host.
     */
    public static void wireEmulator() {
        EmulatorContext context = new EmulatorContext() {
            private final DisplayComponent display = new NoUiDisplayComponent();
            private final InputMethod input = new J2SEInputMethod();
            private final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
            private final FontManager fonts = new J2SEFontManager();

            public DisplayComponent getDisplayComponent() {
                return display;
            }

            public InputMethod getDeviceInputMethod() {
                return input;
            }

            public DeviceDisplay getDeviceDisplay() {
                return deviceDisplay;
            }

            public FontManager getDeviceFontManager() {
                return fonts;
            }

            public InputStream getResourceAsStream(String name) {
                return StandInServer.class.getResourceAsStream(name);
            }

            // no browser is opened
            public boolean platformRequest(String url) {
                return false;
            }
        };
        new Common(context).initParams(new ArrayList(Arrays.asList(new String[] {"--rms", "memory"})),
                new DeviceEntry("Default device", null, DeviceImpl.DEFAULT_LOCATION, true, false), J2SEDevice.class);
    }

    /**
     * Arguments: the redirector's port, the IM server's port, and the port of the HTTP side
     * (WebServer). Classpath: the microemulator jar and target/classes.
     */
    public static void main(String[] args) throws Exception {
        wireEmulator();
        // the program's start path up to its constants (AppCore.start)
        AppCore.initConstants();
        HttpFetchTask.initPools();
        GameRegistry.startGame(new Midlet());
        Users users = new Users();
        StandInServer stand = new StandInServer(users, Integer.parseInt(args[0]), Integer.parseInt(args[1]));
        WebServer web = new WebServer(users, Integer.parseInt(args[2]));
        System.out.println("IM-Server " + stand.address() + ", HTTP-Server " + web.address());
        Thread.sleep(Long.MAX_VALUE);
    }
}
