package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;
import java.util.concurrent.Callable;

import server.StandInServer;
import server.User;
import server.Users;

/**
 * The binary IM accounts (BinaryImSession, kind 0) against the stand-in server (server.StandInServer, in this
 * JVM on free ports): the JAD property IM-Server points the program at its redirector, users are
 * registered in its store, and accounts sign in through the program's own path. The other users
 * a test needs are further accounts of the same program.
 */
public abstract class FakeImServer extends EmulatorSupport {
    static final String USER = "user@host", BOB = "bob@host", CAROL = "carol@host";
    static Users users;
    static BinaryImSession user, bob;
    // a socket the program opened to a listener here (connect)
    static Socket client;

    /** The server, started once; the program has started. */
    static synchronized Users users() throws Exception {
        // The server is shared by every test class in the JVM. Ports 0 pick free ones, and
        // IM-Server is set only this once.
        if (users == null) {
            StandInServer server = new StandInServer(users = new Users(), 0, 0);
            setJadProperty("IM-Server", server.address());
        }
        return users;
    }

    /**
     * Registers the user (password "secret"), and with list the list: Friends holding carol (the
     * request not answered yet), a removed group, Work holding bob (in the visible list, two
     * phones), and dad of phone numbers only.
     */
    static User register(String address, boolean list) throws Exception {
        users().register(address, "secret", new String[0]);
        User user = users.find(address);
        // The list is only built for a user with no contacts yet, so registering the same address
        // again keeps the first list.
        if (list && user.contacts.isEmpty()) {
            User.Entry friends = (User.Entry) user.groups.elementAt(0);
            // The store's existing first group is reused as Friends.
            friends.head = 0x01000002;
            friends.name = "Friends";
            // Hidden is added and removed again, so the store holds a removed group that the
            // client must leave out.
            User.Entry hidden = user.addGroup(0x02000002, "Hidden");
            user.addGroup(0x03000002, "Work");
            user.removeGroup(hidden);
            user.addContact(0, 0, CAROL, "Carol", 1);
            user.addContact(8, 2, BOB, "Bob", 0).aliases = "89161234567,+200";
            user.addPhones("Dad", "+300");
        }
        return user;
    }

    /** Creates the account as the account screen does and starts its sign-in. */
    static BinaryImSession signIn(String address, String password) throws Exception {
        synchronized (lock) {
            assertEquals(0, StringUtil.checkAccount(0, null, address, password));
            BinaryImSession account = (BinaryImSession) StringUtil.findEntry(0, address);
            // This only starts the sign-in; login waits for isOpen.
            assertEquals(0, account.connect());
            return account;
        }
    }

    /** Registers the user with the list, or without it, and signs the account in. */
    static BinaryImSession login(String address, boolean list) throws Exception {
        register(address, list);
        final BinaryImSession account = signIn(address, "secret");
        await(new Callable<Boolean>() {
            public Boolean call() {
                return account.isOpen();
            }
        });
        return account;
    }

    static BinaryImSession login(String address) throws Exception {
        return login(address, true);
    }

    /** Starts the program: the user signs in with the list, then bob, who lists the user. */
    static void startUserAndBob() throws Exception {
        startProgram();
        user = login(USER);
        // Bob lists the user, so bob's account receives the user's status and messages.
        register(BOB, false).addContact(0, 0, USER, "User", 0);
        bob = login(BOB, false);
    }

    /** The account of from (signed in once, with no list if new here) writes to the address. */
    static void write(String from, String to, String text) throws Exception {
        BinaryImSession account;
        synchronized (lock) {
            account = (BinaryImSession) StringUtil.findEntry(0, from);
        }
        // The login runs outside the lock because it waits, and a wait cannot succeed while the
        // lock is held.
        if (account == null) {
            account = login(from, false);
        }
        synchronized (lock) {
            FileNode item = account.getItem(to);
            // An address the account does not list yet gets a new item before the send.
            assertEquals(0, (item != null ? item : account.createItem(to)).sendText(text));
        }
    }

    /** Waits until the account holds the address, or no longer does. */
    static Member await(final Node account, final String address, final boolean present) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return (account.getItem(address) != null) == present;
            }
        });
        // When present is false, this is null.
        return (Member) account.getItem(address);
    }

    static Vector messages(FileNode item) throws Exception {
        Field f = FileNode.class.getDeclaredField("messages");
        f.setAccessible(true);
        return (Vector) f.get(item);
    }

    /** The text of the last message the contact holds, or null. */
    static String lastText(FileNode item) throws Exception {
        Vector messages = messages(item);
        return messages.isEmpty() ? null : (String) ((Object[]) messages.lastElement())[1];
    }

    /**
     * Creates the account as the account screen does, points it at a new listener here and puts it
     * in the state given; client is the connection it opens.
     */
    static Node connect(int kind, String name, int flags) throws Exception {
        // Loopback only, with a backlog of one: just the one program connection is expected.
        ServerSocket listener = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        Node node;
        synchronized (lock) {
            StringUtil.checkAccount(kind, null, name, "secret");
            node = StringUtil.findEntry(kind, name);
            node.setConnection("127.0.0.1:" + listener.getLocalPort());
            node.setFlags(flags);
        }
        // Accepted outside the lock so the main loop can step and open the connection.
        client = listener.accept();
        // Closing the listener leaves the accepted socket open.
        listener.close();
        return node;
    }
}
