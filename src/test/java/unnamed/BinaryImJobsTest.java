package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextBox;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;

import server.User;

/**
 * The jobs of the binary IM account (BinaryImSession) beyond sign-in, against the stand-in server, each
 * started where the UI starts it: a command (AppCore.dispatchCommand), the left soft key of its
 * shipped form (AppCore.handleLeftSoftKey), FIRE on a row, a text box command, or a screen handler. The
 * other users are accounts of the same program: bob (signed in, listing the user) and carol (not
 * signed in).
 */
public class BinaryImJobsTest extends FakeImServer {
    @BeforeClass
    public static void start() throws Exception {
        startUserAndBob();
        register(CAROL, false);
    }

    /** Types into a row of the top screen as its text box does. */
    static void type(int row, String text) {
        Event screen = GameRegistry.getTopScreen();
        ((Item) screen.items.elementAt(row)).submitText(screen, text);
    }

    /** FIRE on each row of the top screen that carries the contact or address; false if none does. */
    static boolean check(Object member) {
        Event screen = GameRegistry.getTopScreen();
        boolean found = false;
        for (int i = 0; i < screen.items.size(); i++) {
            Item row = (Item) screen.items.elementAt(i);
            // Every row with that payload is fired, so a contact shown on two rows is toggled
            // twice.
            if (member.equals(row.payload)) {
                screen.select(i);
                assertEquals(0, row.fire(screen));
                found = true;
            }
        }
        return found;
    }

    /**
     * This polls 50 times at 100 ms, about 5 seconds. It returns old on timeout, so callers fail
     * on their own checks instead of hanging.
     */
    static Event topAfter(Event old) throws Exception {
        for (int i = 0; i < 50; i++) {
            synchronized (lock) {
                if (GameRegistry.getTopScreen() != old) {
                    return GameRegistry.getTopScreen();
                }
            }
            Thread.sleep(100);
        }
        return old;
    }

    /** The add form of command 3 for the account: address, name and request text, sent. */
    static void add(BinaryImSession account, String address, String name, String text) {
        // One hold of lock covers the whole form, from choosing the account to sending. The rows
        // are the ones addContactFromForm reads: 0 address, 3 name, 5 text.
        synchronized (lock) {
            GameRegistry.setCurrentAccount(account);
            AppCore.dispatchCommand(3);
            type(0, address);
            type(3, name);
            type(5, text);
            AppCore.handleLeftSoftKey();
        }
    }

    @Test
    public void addsAndRemovesAContact() throws Exception {
        register("new@host", false);
        add(user, "new@host", "New", "let me in");
        final Member added = await(user, "new@host", true);
        final User stored = users.find(USER);
        // The server's id arrives after the contact appears, so the test waits for it to become
        // nonzero before comparing.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return added.id != 0;
            }
        });
        synchronized (lock) {
            assertEquals(stored.idOf(stored.listed("new@host")), added.id);
            assertEquals("New", added.name);
            assertTrue(added.isTemporary());
            // A newly added contact goes into the account's first group.
            assertSame(user.children.elementAt(0), user.findGroup(added));
            // command 11 asks with the contact's name in quotes; its left key removes it
            GameRegistry.setCurrentViewNode(added);
            AppCore.dispatchCommand(11);
            assertEquals(11, GameRegistry.getTopScreen().type);
            assertTrue(text(GameRegistry.getTopScreen(), 0).startsWith("'New'"));
            AppCore.handleLeftSoftKey();
        }
        await(user, "new@host", false);
        assertNull(stored.listed("new@host"));
        // the request waits for new@host: it signs in and finds it
        BinaryImSession fresh = login("new@host", false);
        Member asker = await(fresh, USER, true);
        synchronized (lock) {
            assertTrue(asker.isPending());
            assertEquals("let me in", lastText(asker));
        }
    }

    @Test
    public void showsAndAnswersAnAuthorisationRequest() throws Exception {
        final BinaryImSession asker = login("asker@host", false);
        // The card name joins fields 2 and 4 with a space: "Ann" and "Asker" give "Ann Asker".
        users.find("asker@host").fields[2] = "Ann";
        users.find("asker@host").fields[4] = "Asker";
        synchronized (lock) {
            AppCore.dispatchCommand(4);
        }
        add(asker, USER, "User", "add me please");
        final Member pending = await(user, "asker@host", true);
        // an asker not listed is named by its card
        await(new Callable<Boolean>() {
            public Boolean call() {
                return "Ann Asker".equals(pending.name);
            }
        });
        // the open contact list is built again with the asker
        await(new Callable<Boolean>() {
            public Boolean call() {
                Vector rows = GameRegistry.getTopScreen().items;
                for (int i = 0; i < rows.size(); i++) {
                    if (((Item) rows.elementAt(i)).payload == pending) {
                        return true;
                    }
                }
                return false;
            }
        });
        synchronized (lock) {
            assertTrue(pending.isPending());
            assertTrue(user.getPendingGroup().children.contains(pending));
            assertEquals("add me please", lastText(pending));
            // the answer form of the contact menu (code 66, form 689): createReply's arguments in
            // the rows BinaryImSession.addContactFromForm reads (0 address, 3 name, 5 text, 6 yes/no, 7 group)
            GameRegistry.setCurrentAccount(null);
            GameRegistry.setCurrentViewNode(pending);
            AppCore.dispatchCommand(66);
            assertEquals("asker@host", GameRegistry.getTopLines()[0]);
            type(5, "welcome");
            AppCore.handleLeftSoftKey();
        }
        await(new Callable<Boolean>() {
            public Boolean call() {
                // The answer replaces the pending contact with a new Member rather than changing
                // it, so the test waits for a different object.
                return user.getItem("asker@host") != pending;
            }
        });
        synchronized (lock) {
            Member listed = (Member) user.getItem("asker@host");
            assertFalse(listed.isPending());
            assertSame(user.children.elementAt(0), user.findGroup(listed));
            assertFalse(user.getPendingGroup().children.contains(pending));
        }
        // the answer goes back: the asker sees the user online and reads the text
        final Member answered = (Member) asker.getItem(USER);
        await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return answered.online && "welcome".equals(lastText(answered));
            }
        });
        // After the answer, both server entries have auth 0.
        assertEquals(0, users.find("asker@host").listed(USER).auth);
        assertEquals(0, users.find(USER).listed("asker@host").auth);
    }

    @Test
    public void looksUpAUserCard() throws Exception {
        users.find(BOB).fields[2] = "Robert";
        users.find(BOB).fields[4] = "Brown";
        Event wait;
        synchronized (lock) {
            GameRegistry.setCurrentAccount(null);
            GameRegistry.setCurrentViewNode(user.getItem(BOB));
            AppCore.dispatchCommand(85);
            wait = GameRegistry.getTopScreen();
        }
        // This fails if no answer replaces the wait screen within about 5 seconds.
        assertNotSame(wait, topAfter(wait));
        ItemView view = (ItemView) GameRegistry.getObject(256);
        assertSame(user, view.owner);
        assertEquals("Robert Brown", view.fullName);
        assertEquals(BOB, view.address);
    }

    /** A conference command that asks for the members first; the screen it opens on the answer. */
    static Event members(Member room, int command) throws Exception {
        Event wait;
        synchronized (lock) {
            GameRegistry.setCurrentAccount(null);
            GameRegistry.setCurrentViewNode(room);
            AppCore.dispatchCommand(command);
            wait = GameRegistry.getTopScreen();
        }
        return topAfter(wait);
    }

    @Test
    public void createsAndJoinsConferencesAndListsMembers() throws Exception {
        // The counters are read first, so the checks below expect an increase of one, whatever
        // earlier tests did.
        int created = GameRegistry.getInt(22), joined = GameRegistry.getInt(195);
        synchronized (lock) {
            GameRegistry.setCurrentAccount(user);
            AppCore.dispatchCommand(113);
            type(0, "Room");
            // the account's contacts are check rows after the form's
            assertTrue(check(user.getItem(BOB)) && check(user.getItem(CAROL)));
            AppCore.handleLeftSoftKey();
        }
        assertEquals(created + 1, GameRegistry.getInt(22));
        final Member room = await(user, lastAdded(), true);
        synchronized (lock) {
            assertTrue(room.isConference());
            assertEquals("Room", room.name);
        }
        // bob is a member: his phone lists the conference, and reads what the user writes in it
        await(new Callable<Boolean>() {
            public Boolean call() {
                Member listed = (Member) bob.getItem(room.path);
                return listed != null && !listed.isPending();
            }
        });
        synchronized (lock) {
            assertEquals(0, room.sendText("hello all"));
        }
        await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                String text = lastText(bob.getItem(room.path));
                return text != null && text.endsWith("hello all");
            }
        });
        // remove (command 97): the members as check rows; the checked one goes
        Event members = members(room, 97);
        assertEquals(3, members.items.size());
        synchronized (lock) {
            assertTrue(check(user.getItem(CAROL)));
            AppCore.handleLeftSoftKey();
        }
        // the server takes the requests in order: the change, then the question
        assertFalse(memberNames(room).contains(CAROL));
        // invite (command 114): the account's contacts that are not members
        members(room, 114);
        synchronized (lock) {
            // BOB is already a member, so the invite screen has no row for him.
            assertFalse(check(user.getItem(BOB)));
            assertTrue(check(user.getItem(CAROL)));
            AppCore.handleLeftSoftKey();
        }
        assertTrue(memberNames(room).contains(CAROL));
        synchronized (lock) {
            GameRegistry.setCurrentAccount(user);
            AppCore.dispatchCommand(101);
            type(0, "Lounge");
            AppCore.handleLeftSoftKey();
        }
        assertEquals(joined + 1, GameRegistry.getInt(195));
        await(new Callable<Boolean>() {
            public Boolean call() {
                Vector items = user.getConferenceGroup().children;
                return items.size() == 2 && "Lounge".equals(((FileNode) items.lastElement()).name);
            }
        });
    }

    /** The path of the conference the user's account added last. */
    static String lastAdded() throws Exception {
        final Vector contacts = users.find(USER).contacts;
        await(new Callable<Boolean>() {
            public Boolean call() {
                // This waits until the server's last entry has head 128, so the address read next
                // belongs to the new conference and not to an older contact.
                return ((User.Entry) contacts.lastElement()).head == 128;
            }
        });
        return ((User.Entry) contacts.lastElement()).address;
    }

    /** The conference's members as the server answers them (command 97's question, read back). */
    static Vector memberNames(final Member room) throws Exception {
        synchronized (lock) {
            // Clearing names first lets the wait below see the fresh answer rather than the
            // previous list.
            room.setMembers(null, null);
            assertEquals(0, room.requestMembers());
        }
        await(new Callable<Boolean>() {
            public Boolean call() {
                return room.names != null;
            }
        });
        return room.names;
    }

    /** The OK command of the text box over box; the screen it opens. */
    static Event ok(Event box) throws Exception {
        TextBox text = ScreenManager.getTextBox();
        // The command goes through the emulator's display access, as a real press of the OK
        // command (object 266) does.
        MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction((Command) GameRegistry.getObject(266), text);
        Event next = topAfter(box);
        assertEquals(84, next.type);
        return next;
    }

    @Test
    public void writesAMessageFromTheChat() throws Exception {
        Member friend = (Member) user.getItem(BOB);
        Event box;
        synchronized (lock) {
            // the chat (code 40), its left key: write (63), a text box titled with the contact's name
            GameRegistry.setCurrentAccount(null);
            GameRegistry.setCurrentViewNode(friend);
            AppCore.dispatchCommand(40);
            AppCore.handleLeftSoftKey();
            box = GameRegistry.getTopScreen();
        }
        TextBox text = ScreenManager.getTextBox();
        assertEquals(friend.name, text.getTitle());
        text.setString("typed here");
        // its OK command opens the text options (84); their row 2 keeps the text and writes
        // again, on the text kept; then row 0 sends
        Event options = ok(box);
        synchronized (lock) {
            options.select(2);
        }
        // The key goes through the canvas, as a hardware key press does.
        AppCore.canvas.keyPressed(AppCore.canvas.getKeyCode(Canvas.FIRE));
        box = topAfter(options);
        assertEquals("typed here", ScreenManager.getTextBox().getString());
        ok(box);
        // A fresh options screen has row 0 selected, so FIRE sends the text.
        AppCore.canvas.keyPressed(AppCore.canvas.getKeyCode(Canvas.FIRE));
        final Member got = await(bob, USER, true);
        await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return "typed here".equals(lastText(got));
            }
        });
        synchronized (lock) {
            assertEquals("typed here", lastText(friend));
            // After sending, the chat is on top again.
            assertEquals(40, GameRegistry.getTopScreen().type);
        }
    }

    // The text box's right command sends at once; an account gone offline refuses it, and
    // writing again gives the text back (ScreenManager.takePendingInput).
    @Test
    public void textAnOfflineAccountRefusesComesBackWhenWritingAgain() throws Exception {
        BinaryImSession writer = login("writer@host");
        Event box;
        synchronized (lock) {
            // The account is offline before the chat opens, so the right command (object 267) is
            // refused.
            writer.disconnect();
            GameRegistry.setCurrentAccount(null);
            GameRegistry.setCurrentViewNode(writer.getItem(BOB));
            AppCore.dispatchCommand(40);
            AppCore.handleLeftSoftKey();
            box = GameRegistry.getTopScreen();
        }
        TextBox text = ScreenManager.getTextBox();
        text.setString("not sent");
        MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction((Command) GameRegistry.getObject(267), text);
        // The refusal opens a screen of type 112, not the chat.
        assertEquals(112, topAfter(box).type);
        synchronized (lock) {
            AppCore.dispatchCommand(40);
            AppCore.handleLeftSoftKey();
        }
        assertEquals("not sent", ScreenManager.getTextBox().getString());
        // emptied, the right command leads back to the chat
        box = GameRegistry.getTopScreen();
        ScreenManager.getTextBox().setString("");
        MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction((Command) GameRegistry.getObject(267), ScreenManager.getTextBox());
        assertEquals(40, topAfter(box).type);
    }

    @Test
    public void sendsAnSmsWithTheLeadingEightAsSeven() throws Exception {
        Member friend = (Member) user.getItem(BOB);
        // outgoing is private, so it is read through reflection.
        Field outgoing = Connection2.class.getDeclaredField("outgoing");
        outgoing.setAccessible(true);
        synchronized (lock) {
            // the form of command 65 (2077): the phones, the chosen one, the text
            GameRegistry.setCurrentAccount(null);
            GameRegistry.setCurrentViewNode(friend);
            AppCore.dispatchCommand(65);
            type(2, "see you");
            // the send row (code 40) of the options screen; the connection keeps what it sends
            // until the socket pump, held off here, writes it
            synchronized (user.connection) {
                assertEquals(0, ConnectionErrors.handleField(40, friend));
                ByteBuilder sent = (ByteBuilder) outgoing.get(user.connection);
                // ISO-8859-1 maps each byte to one char, so byte sequences can be searched with
                // indexOf.
                String bytes = new String(sent.bytes, 0, sent.length, "ISO-8859-1");
                // The number is sent with its leading 8 as 7: 89161234567 goes out as 79161234567.
                // The chat keeps the number as entered, as checked below.
                assertTrue(bytes.indexOf("79161234567") >= 0);
                // the text in UTF-16, low byte first (ByteBuilder.writeUtf)
                assertTrue(bytes.indexOf(new String("see you".getBytes("UTF-16LE"), "ISO-8859-1")) >= 0);
            }
            String kept = lastText(friend);
            assertTrue(kept, kept.indexOf("89161234567") >= 0 && kept.endsWith("see you"));
        }
    }

    @Test
    public void opensAWebPageWithASessionKey() throws Exception {
        final Vector urls = new Vector();
        Field field = Common.class.getDeclaredField("emulatorContext");
        field.setAccessible(true);
        // The real context is kept, and the proxy forwards every call to it, so return values stay
        // those of the test context.
        final Object context = field.get(MIDletBridge.getMicroEmulator());
        // the test context opens no browser (platformRequest gives false, which openUrl ignores);
        // this one also keeps the address
        field.set(MIDletBridge.getMicroEmulator(), Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {EmulatorContext.class}, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        if (method.getName().equals("platformRequest")) {
                            urls.addElement(args[0]);
                        }
                        return method.invoke(context, args);
                    }
                }));
        synchronized (lock) {
            GameRegistry.setCurrentViewNode(user.getItem(BOB));
            // a contact's web page choice (screen type 142), its first row
            assertEquals(-1, PlatformProbe.handleChoice(1));
        }
        // The page opens on another thread, so the test waits up to about 5 seconds for the
        // address.
        for (int i = 0; i < 50 && urls.isEmpty(); i++) {
            Thread.sleep(100);
        }
        String url = (String) urls.elementAt(0);
        // The address must carry the user's name followed by '&' and must end with "=" and the
        // user's session key.
        assertTrue(url, url.indexOf(USER + "&") > 0 && url.endsWith("=" + users.find(USER).sessionKey));
    }
}
