package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The contact-list model: the groups and contacts an account gets from its server, kept across a
 * restart (StringUtil.save / load: Node.save, TreeNode.writeTo and their readers), a contact's list
 * toggled, the contact moved to another group and the emptied group removed, a message left
 * unread, a connection the server closes. The BinaryImSession accounts sign in to the stand-in server
 * (FakeImServer.login: its list); the program's own loop handles what the server sends.
 */
public class ContactListTest extends FakeImServer {
    @BeforeClass
    public static void start() throws Exception {
        // The program starts once for the class. Each test uses its own account name
        // ("mover@host", "dropped", "me@host"), so the tests do not share accounts.
        startProgram();
    }

    @Test
    public void contactMovesToAnotherGroup() throws Exception {
        final BinaryImSession account = login("mover@host");
        final Member bob;
        final TreeNode friends;
        TreeNode work;
        synchronized (lock) {
            bob = (Member) account.getItem(BOB);
            friends = (TreeNode) account.children.elementAt(0);
            work = account.findGroup(bob);
            // off the visible list (screen 64): bob stays in his group
            assertEquals(0, bob.toggleVisible());
        }
        await(new Callable<Boolean>() {
            public Boolean call() {
                return !bob.isOnVisibleList();
            }
        });
        synchronized (lock) {
            assertSame(work, account.findGroup(bob));
            assertEquals(0, bob.moveTo(friends));
        }
        await(new Callable<Boolean>() {
            public Boolean call() {
                return account.findGroup(bob) == friends;
            }
        });
        // By now the client has confirmed the move, so the old group no longer holds him.
        assertFalse(work.contains(bob));
        assertEquals(0, bob.groupId);
        // The move is checked in the server's store too, not only on the client.
        assertEquals(0, users.find("mover@host").listed(BOB).group);

        // command 71 on the emptied group asks, and its left key removes the group
        synchronized (lock) {
            GameRegistry.setCurrentViewNode(work);
            AppCore.dispatchCommand(71);
            assertEquals(71, GameRegistry.getTopScreen().type);
            // The left soft key answers the question command 71 asked, which removes the group.
            AppCore.handleLeftSoftKey();
        }
        await(new Callable<Boolean>() {
            public Boolean call() {
                return account.children.size() == 1;
            }
        });
        // The server keeps removed groups in its vector, so Work stays at index 2, after Friends
        // and the removed Hidden, and is only flagged as removed.
        assertTrue(((server.User.Entry) users.find("mover@host").groups.elementAt(2)).isRemoved());

        // a message from bob, still unread when the program stops
        final int count = account.messageCount;
        write(BOB, "mover@host", "hello");
        await(new Callable<Boolean>() {
            public Boolean call() {
                return account.messageCount == count + 1;
            }
        });

        // the restart brings back the group with its id and flags, the contacts with theirs, the
        // special groups and the unread count
        BinaryImSession loaded = (BinaryImSession) restart(0, "mover@host");
        assertEquals(count + 1, loaded.messageCount);
        assertEquals(1, loaded.children.size());
        SpriteEntry group = (SpriteEntry) loaded.children.elementAt(0);
        assertEquals(0, group.groupId);
        // This is the head register gave Friends (0x01000002), read back unchanged.
        assertEquals(0x01000002, group.groupFlags);
        Member moved = (Member) loaded.getItem(BOB);
        assertTrue(group.contains(moved));
        assertEquals(21, moved.id);
        assertEquals(0, moved.groupId);
        assertFalse(moved.isOnVisibleList());
        Member carol = (Member) loaded.getItem(CAROL);
        assertTrue(carol.isTemporary());
        assertSame(carol, loaded.getTemporaryGroup().children.elementAt(0));
        assertTrue(((Member) loaded.getLockedGroup().children.elementAt(0)).isLocked());
    }

    @Test
    public void aConnectionTheServerClosesFailsTheAccount() throws Exception {
        // signed in past its first request, to a listener here that then closes the socket
        final BinaryImSession account = (BinaryImSession) connect(0, "dropped", 327760);
        // Closing this end makes the account's next read fail.
        client.close();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return account.state == 0;
            }
        });
        synchronized (lock) {
            // Node.handleError: the account's error screen names it, and its connection is gone
            assertEquals(109, GameRegistry.getTopScreen().type);
            // The error text opens with the account name in quotes.
            assertTrue(text(GameRegistry.getTopScreen(), 0).startsWith("'dropped'"));
            assertNull(account.connection);
        }
    }

    @Test
    public void jabberAccountReadsBackWithGroupsAndContacts() throws Exception {
        // the state once the connection is asked for (JabberSession.onClose, state 3)
        final JabberSession account = (JabberSession) connect(2, "me@host", 262174);
        // the roster as the reader hands it on once parsed: an iq result holding the query
        XmlElement roster = XmlElement.ofName(160695).setCodeAttr(423062);
        XmlElement query = roster.addChildLong(4630799379166293L);
        query.addChildElement(rosterItem("ann@host", "Ann", "Friends"));
        query.addChildElement(rosterItem("bob@host", "Bob", "Work"));
        // Cat has no name, which shows the roster reader accepts a missing name.
        query.addChildElement(rosterItem("cat@host", null, "Friends"));
        // Private enqueue is called by reflection, so the roster goes through the same queue as
        // parsed server input without any server.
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
            // The group names are read before the restart so the reloaded account can be compared
            // with them.
            groups = account.joinNames();
        }
        JabberSession loaded = (JabberSession) restart(2, "me@host");
        assertEquals(groups, loaded.joinNames());
        assertEquals(2, loaded.children.size());
        TreeNode friends = (TreeNode) loaded.children.elementAt(0);
        assertEquals("Friends", friends.name);
        // Friends holds ann and cat.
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

    // Saves every account and reads them back, as a stop and the next start do.
    private static Node restart(int kind, String name) {
        // Saves every account and loads them all again. findEntry then returns the reloaded
        // account, so callers must use it instead of the one they held.
        synchronized (lock) {
            StringUtil.save(true);
            StringUtil.load();
            return StringUtil.findEntry(kind, name);
        }
    }
}
