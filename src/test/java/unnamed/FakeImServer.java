package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;
import java.util.concurrent.Callable;

/**
 * A fake server of the binary IM account (aj, kind 0) on 127.0.0.1, for the tests of that account:
 * the JAD property IM-Server points the blank redirector address at it, the redirector answers the
 * real server's address, and the server speaks the 44-byte-header protocol as aj writes and reads it
 * (signIn). Or an account is pointed straight at a listener here in a state of its sign-in
 * (connect), and given its list (login).
 */
public abstract class FakeImServer extends EmulatorSupport {
    static final String USER = "user@host", FRIEND = "friend@host", OTHER = "other@host";
    static final String RETRY = "retry@host";
    static final int ANY = 0x80000000;
    static final Vector received = new Vector(), logins = new Vector();
    static ServerSocket redirector, server;
    // the connection the tests talk to: the signed-in USER's, or the last one login opened
    static OutputStream toClient;
    static Socket client;
    static aj account;

    static class Packet {
        int seq, type;
        String user;
        java.nio.ByteBuffer body;

        int i() { return body.getInt(); }
        long l() { return body.getLong(); }
        byte[] bytes() { byte[] b = new byte[i()]; body.get(b); return b; }
        String s() throws Exception { return new String(bytes(), "UTF-8"); }
        String u() throws Exception { return new String(bytes(), "UTF-16LE"); }
    }

    /** A body writer: little-endian ints, strings with a byte-length prefix. */
    static class Body extends ByteArrayOutputStream {
        Body i(long v) { for (int k = 0; k < 4; k++) write((int) (v >> 8 * k)); return this; }
        Body l(long v) { return i(v).i(v >> 32); }
        Body s(String v) throws Exception { return b(v.getBytes("UTF-8")); }
        Body u(String v) throws Exception { return b(v.getBytes("UTF-16LE")); }
        Body b(byte[] v) { i(v.length); write(v, 0, v.length); return this; }
    }

    static void send(OutputStream out, int type, int seq, Body body) throws Exception {
        Body header = new Body().i(0xDEADBEEF).i(0x00010016).i(seq).i(type).i(body.size());
        header.write(new byte[24]);
        body.writeTo(header);
        synchronized (out) {
            header.writeTo(out);
        }
    }

    static void send(int type, int seq, Body body) throws Exception {
        send(toClient, type, seq, body);
    }

    /** Takes the first packet of the type, and with a first int of first unless that is ANY. */
    static Packet expect(int type, int first) throws Exception {
        for (int wait = 0; wait < 100; wait++) {
            synchronized (received) {
                for (int i = 0; i < received.size(); i++) {
                    Packet p = (Packet) received.elementAt(i);
                    if (p.type == type && (first == ANY || p.body.getInt(0) == first)) {
                        received.removeElementAt(i);
                        return p;
                    }
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no packet " + type);
    }

    /** Accepts connections (redirector: answers the server's address) or serves one client. */
    static class Peer extends Thread {
        final ServerSocket listener;
        final Socket client;

        Peer(ServerSocket listener, Socket client) {
            this.listener = listener;
            this.client = client;
            setDaemon(true);
            start();
        }

        public void run() {
            try {
                while (client == null) {
                    Socket next = listener.accept();
                    if (listener == redirector) {
                        next.getOutputStream().write(("127.0.0.1:" + server.getLocalPort() + "\r\n").getBytes());
                    } else {
                        new Peer(null, next);
                    }
                }
                serve(client);
            } catch (Throwable e) {
            }
        }
    }

    static void serve(Socket socket) throws Exception {
        OutputStream out = socket.getOutputStream();
        DataInputStream in = new DataInputStream(socket.getInputStream());
        String user = null;
        while (true) {
            byte[] header = new byte[44];
            in.readFully(header);
            java.nio.ByteBuffer h = java.nio.ByteBuffer.wrap(header).order(java.nio.ByteOrder.LITTLE_ENDIAN);
            assertEquals(0xDEADBEEF, h.getInt());
            assertEquals(0x00010016, h.getInt());
            Packet p = new Packet();
            p.seq = h.getInt();
            p.type = h.getInt();
            byte[] body = new byte[h.getInt()];
            in.readFully(body);
            p.body = java.nio.ByteBuffer.wrap(body).order(java.nio.ByteOrder.LITTLE_ENDIAN);
            if (p.type == 4097) {
                send(out, 4098, p.seq, new Body().i(30));
            } else if (p.type == 4216) {
                user = p.user = p.s();
                logins.addElement(p);
                if (user.equals(RETRY) && logins(RETRY).size() == 1) {
                    // a refusal other than 65, 66 and 68 lets the account try again
                    send(out, 4101, 0, new Body().i(0).i(0));
                    continue;
                }
                if (user.equals(USER)) {
                    toClient = out;
                }
                send(out, 4100, 0, new Body());
                // two groups (the second hidden by head bit 0), each with one field beyond the
                // spec's first two; two contacts, each with one int beyond the first twelve fields (the
                // second has two phone numbers)
                Body list = new Body().i(0).i(2).s("uss").s("uusuuuusssuuu")
                        .i(0).u("Friends").s("x").i(1).u("Hidden").s("y");
                list.i(0).i(0).s(FRIEND).u("Friend").i(0).i(1).s("").s("").u("").u("").i(0).s("").i(9);
                list.i(0).i(0).s(OTHER).u("").i(0).i(0).s("89161234567,+4930123").s("").u("").u("").i(0).s("").i(9);
                send(out, 4151, 0, list);
            } else if (out == toClient) {
                received.addElement(p);
            }
        }
    }

    /** The login packets of one account, read up to the password digest. */
    static Vector logins(String user) {
        Vector found = new Vector();
        for (int i = 0; i < logins.size(); i++) {
            if (((Packet) logins.elementAt(i)).user.equals(user)) {
                found.addElement(logins.elementAt(i));
            }
        }
        return found;
    }

    /** Starts the program, creates the account through its own path and signs it in, once. */
    static synchronized aj signIn() throws Exception {
        if (account != null) {
            return account;
        }
        redirector = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        setJadProperty("IM-Server", "127.0.0.1:" + redirector.getLocalPort());
        new Peer(redirector, null);
        new Peer(server, null);
        startProgram();
        synchronized (lock) {
            assertEquals(0, StringUtil.checkAccount(0, null, USER, "Secret"));
            account = (aj) StringUtil.findEntry(0, USER);
            assertEquals(0, account.connect());
        }
        for (int i = 0; i < 100 && !account.isOpen(); i++) {
            Thread.sleep(100);
        }
        return account;
    }

    static Vector messages(FileNode item) throws Exception {
        Field f = FileNode.class.getDeclaredField("messages");
        f.setAccessible(true);
        return (Vector) f.get(item);
    }

    /**
     * Creates the account as the account screen does, points it at a new listener here and puts it
     * in the state given; client is the connection it opens.
     */
    static Node connect(int kind, String name, int flags) throws Exception {
        ServerSocket listener = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        Node node;
        synchronized (lock) {
            StringUtil.checkAccount(kind, null, name, "secret");
            node = StringUtil.findEntry(kind, name);
            node.setConnection("127.0.0.1:" + listener.getLocalPort());
            node.setFlags(flags);
        }
        client = listener.accept();
        listener.close();
        return node;
    }

    /** An aj account put past its first request (state 5, as aj.onClose leaves it), signed in with the list below. */
    static aj login(String name) throws Exception {
        final aj node = (aj) connect(0, name, 327760);
        toClient = client.getOutputStream();
        new Peer(null, client);
        // the login reply: two groups and a flagged one, then three contacts in the server's
        // contact layout, a phone-only one among them
        Body list = new Body().i(0).i(3).s("us").s("uussuussssus")
                .i(0x01000002).u("Friends").i(1).u("Hidden").i(0x02000002).u("Work");
        contact(list, 0, 0, "carol", "Carol", 1, "");
        contact(list, 8, 2, "bob", "Bob", 0, "+100,+200");
        contact(list, 0x100000, 0, "dad", "Dad", 0, "+300");
        send(4151, 0, list);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return node.isOpen();
            }
        });
        return node;
    }

    private static void contact(Body out, int flags, int group, String address, String name, int auth, String phones)
            throws Exception {
        out.i(flags).i(group).s(address).u(name).i(auth).i(0).s(phones).s("").u("").u("").i(0).s("");
    }

    /** The body of a message from bob (4373) with its text and message id. */
    static Body fromBob(String text, long id) throws Exception {
        return new Body().i(1).i(7).s("bob").i(4).i(14).u(text).i(10).i(8).l(id);
    }
}
