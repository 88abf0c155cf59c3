package unnamed;

import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;

import main.Midlet;

/**
 * The contact-list model: the groups and contacts an account gets from its server, kept across a
 * restart (StringUtil.save / load: Node.save, TreeNode.writeTo and their readers), a contact moved
 * to another group, messages counted. Each account talks to a test server on 127.0.0.1 and the
 * program's own loop handles what that server sends.
 */
public class ContactListTest extends EmulatorSupport {
    // the lock the program's loop holds while it steps the accounts
    static Object lock;
    private static Socket server;

    @BeforeClass
    public static void startProgram() throws Exception {
        ba.start(new Midlet(), 176, 220, false);
        Field field = ba.class.getDeclaredField("lock");
        field.setAccessible(true);
        lock = field.get(null);
    }

    @Test
    public void ajAccountReadsBackWithGroupsAndContacts() throws Exception {
        login("alice");
        aj loaded = (aj) restart(0, "alice");

        // the groups in the server's order with their ids and flags; the flagged one is left out
        assertEquals(2, loaded.children.size());
        SpriteEntry friends = (SpriteEntry) loaded.children.elementAt(0);
        SpriteEntry work = (SpriteEntry) loaded.children.elementAt(1);
        assertEquals("Friends", friends.name);
        assertEquals(0, friends.startPos);
        assertEquals(0x01000002, friends.flags2);
        assertEquals("Work", work.name);
        assertEquals(2, work.startPos);

        Member bob = (Member) loaded.getItem("bob");
        assertEquals(1, work.countChildren());
        assertTrue(work.contains(bob));
        assertEquals("Bob", bob.name);
        assertEquals(21, bob.id);
        assertEquals(2, bob.groupId);
        assertEquals("+100,+200", bob.aliases);

        // the contact flags keep each contact in its lists and special groups
        assertTrue(bob.isVideoType());
        Member carol = (Member) loaded.getItem("carol");
        assertTrue(friends.contains(carol));
        assertTrue(carol.isTemporary());
        assertSame(carol, loaded.getGroupC().children.elementAt(0));
        assertEquals(1, loaded.getGroupC().countChildren());
        assertTrue(((FileNode) loaded.getGroupD().children.elementAt(0)).isLocked());
        assertEquals(1, loaded.getGroupD().countChildren());
        assertEquals(3, loaded.items.size());
    }

    @Test
    public void contactMovesToAnotherGroup() throws Exception {
        final aj account = login("mover");
        final Member bob;
        final TreeNode friends;
        TreeNode work;
        synchronized (lock) {
            bob = (Member) account.getItem("bob");
            friends = (TreeNode) account.children.elementAt(0);
            work = account.findGroup(bob);
            assertEquals(0, bob.moveTo(friends));
        }
        ByteBuilder request = receive(4123);
        assertEquals(21, request.readInt());
        assertEquals(8, request.readInt());
        assertEquals(0, request.readInt());
        assertEquals("bob", request.readString());
        send(4122, seq, new ByteBuilder().writeInt(0));
        await(new Callable<Boolean>() {
            public Boolean call() {
                return account.findGroup(bob) == friends;
            }
        });
        assertFalse(work.contains(bob));
        assertEquals(0, bob.groupId);

        aj loaded = (aj) restart(0, "mover");
        assertEquals(0, ((TreeNode) loaded.children.elementAt(1)).countChildren());
        assertTrue(((TreeNode) loaded.children.elementAt(0)).contains(loaded.getItem("bob")));
    }

    @Test
    public void incomingMessagesAreCounted() throws Exception {
        final aj account = login("reader");
        final FileNode bob = account.getItem("bob");
        ByteBuilder message = new ByteBuilder().writeInt(1).writeInt(7).writeString("bob").writeInt(4).writeInt(14)
                .writeUtf("hello").writeInt(10).writeInt(8).writeLong(77L);
        send(4373, 0, message);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return bob.isActive();
            }
        });
        synchronized (lock) {
            assertEquals(1, account.messageCount);
            assertArrayEquals(new long[] {77L}, bob.messageIds());
            // unread: the contact is in the active list and the account shows the new-message icon
            assertTrue(ScreenManager.getItemsOf(account).contains("bob"));
            assertTrue(ScreenManager.getCombinedFlags(account) != 0);
            assertTrue(bob.hasTimestamp());
            bob.chatScreen();
            assertFalse(ScreenManager.getItemsOf(account).contains("bob"));
            assertEquals(0, ScreenManager.getCombinedFlags(account));
        }
        Node loaded = restart(0, "reader");
        assertEquals(1, loaded.messageCount);
        assertTrue(loaded.getItem("bob").hasTimestamp());
    }

    @Test
    public void jabberAccountReadsBackWithGroupsAndContacts() throws Exception {
        final JabberSession account;
        ServerSocket listener = listen();
        synchronized (lock) {
            StringUtil.checkAccount(2, null, "me@host", "secret");
            account = (JabberSession) StringUtil.findEntry(2, "me@host");
            account.setConnection("127.0.0.1:" + listener.getLocalPort());
            // the state once the connection is asked for (JabberSession.onClose, state 3)
            account.setFlags(262174);
        }
        server = listener.accept();
        listener.close();
        // the roster as the reader hands it on once parsed: an iq result holding the query
        XmlElement roster = XmlElement.ofName(160695).setCodeAttr(423062);
        XmlElement query = roster.addChildLong(4630799379166293L);
        query.addChildElement(rosterItem("ann@host", "Ann", "Friends"));
        query.addChildElement(rosterItem("bob@host", "Bob", "Work"));
        query.addChildElement(rosterItem("cat@host", null, "Friends"));
        Method enqueue = JabberSession.class.getDeclaredMethod("enqueue", Object.class);
        enqueue.setAccessible(true);
        enqueue.invoke(account, roster);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return account.isOpen();
            }
        });
        String groups;
        synchronized (lock) {
            groups = account.joinNames();
        }
        JabberSession loaded = (JabberSession) restart(2, "me@host");
        assertEquals(groups, loaded.joinNames());
        assertEquals(2, loaded.children.size());
        TreeNode friends = (TreeNode) loaded.children.elementAt(0);
        assertEquals("Friends", friends.name);
        assertEquals(2, friends.countChildren());
        FileNode ann = loaded.getItem("ann@host");
        assertTrue(friends.contains(ann));
        assertEquals("Ann", ann.name);
        assertFalse(ann.isFolder());
        assertSame(loaded.children.elementAt(1), loaded.findGroup(loaded.getItem("bob@host")));
    }

    private static XmlElement rosterItem(String jid, String name, String group) {
        XmlElement item = XmlElement.ofName(292026).setAttr(206781, jid).setAttr(264052, name).setAttr(816325, "both");
        item.addChild(GameRegistry.getString(357585), group);
        return item;
    }

    // ---------------------------------------------------------------- the aj server side

    static int seq;

    private static ServerSocket listen() throws Exception {
        return new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
    }

    /** Creates the account as the account screen does and signs it in with the list below. */
    static aj login(String name) throws Exception {
        final aj account;
        ServerSocket listener = listen();
        synchronized (lock) {
            StringUtil.checkAccount(0, null, name, "secret");
            account = (aj) StringUtil.findEntry(0, name);
            account.setConnection("127.0.0.1:" + listener.getLocalPort());
            // the state after the server's greeting (aj.onClose, state 4)
            account.setFlags(327760);
        }
        server = listener.accept();
        server.setSoTimeout(5000);
        listener.close();
        // the login reply: two groups and a flagged one, then three contacts in the server's
        // contact layout, a phone-only one among them
        ByteBuilder list = new ByteBuilder().writeInt(0).writeInt(3).writeString("us").writeString("uussuussssus");
        list.writeInt(0x01000002).writeUtf("Friends").writeInt(1).writeUtf("Hidden").writeInt(0x02000002).writeUtf("Work");
        contact(list, 0, 0, "carol", "Carol", 1, "");
        contact(list, 8, 2, "bob", "Bob", 0, "+100,+200");
        contact(list, 0x100000, 0, "dad", "Dad", 0, "+300");
        send(4151, 0, list);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return account.isOpen();
            }
        });
        return account;
    }

    private static void contact(ByteBuilder out, int flags, int group, String address, String name, int auth, String phones) {
        out.writeInt(flags).writeInt(group).writeString(address).writeUtf(name).writeInt(auth).writeInt(0).writeString(phones)
                .writeString("").writeUtf("").writeUtf("").writeInt(0).writeString("");
    }

    static void send(int type, int id, ByteBuilder body) throws Exception {
        ByteBuilder packet = new ByteBuilder().writeInt(0xDEADBEEF).writeInt(65558).writeInt(id).writeInt(type)
                .writeInt(body.length).writeZeros(24).appendBuffer(body);
        server.getOutputStream().write(packet.bytes, 0, packet.length);
    }

    /** The body of the next request of this type the account sent; seq is its id. */
    static ByteBuilder receive(int type) throws Exception {
        DataInputStream in = new DataInputStream(server.getInputStream());
        while (true) {
            ByteBuilder header = new ByteBuilder(new byte[44]);
            in.readFully(header.bytes);
            byte[] body = new byte[header.intAt(16)];
            in.readFully(body);
            if (header.intAt(12) == type) {
                seq = header.intAt(8);
                return new ByteBuilder(body);
            }
        }
    }

    // Saves every account and reads them back, as a stop and the next start do.
    private static Node restart(int kind, String name) {
        synchronized (lock) {
            StringUtil.save(true);
            StringUtil.load();
            return StringUtil.findEntry(kind, name);
        }
    }

    static void await(Callable<Boolean> done) throws Exception {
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
}
