package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextBox;

import org.junit.Test;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;

/**
 * The jobs of the binary IM account (aj) beyond sign-in, against FakeImServer, each started where
 * the UI starts it: a command (ba.dispatchCommand), the left soft key of its shipped form
 * (ba.handleCurrentAlt), FIRE on a row, a text box command, or a screen handler.
 */
public class BinaryImJobsTest extends FakeImServer {
    static boolean ready;

    /** Signs in once and takes the login's status packet and its weekly feed refresh (4132). */
    static synchronized aj ready() throws Exception {
        aj account = signIn();
        if (!ready) {
            expect(4130, 1);
            expect(4132, ANY);
            ready = true;
        }
        return account;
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
            if (member.equals(row.payload)) {
                screen.select(i);
                assertEquals(0, row.fire(screen));
                found = true;
            }
        }
        return found;
    }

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

    static Member await(aj account, String address, boolean present) throws Exception {
        for (int i = 0; i < 50 && (account.getItem(address) != null) != present; i++) {
            Thread.sleep(100);
        }
        assertEquals(present, account.getItem(address) != null);
        return (Member) account.getItem(address);
    }

    static byte[] base64(byte[] in) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        String digits = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
        int bits = 0, n = 0;
        for (int i = 0; i < in.length; i++) {
            int v = digits.indexOf(in[i]);
            if (v >= 0) {
                bits = bits << 6 | v;
                if ((n += 6) >= 8) {
                    out.write(bits >> (n -= 8));
                }
            }
        }
        return out.toByteArray();
    }

    @Test
    public void addsAndRemovesAContact() throws Exception {
        aj account = ready();
        synchronized (lock) {
            GameRegistry.setCacheA(account);
            ba.dispatchCommand(3);
            type(0, "new@host");
            type(3, "New");
            type(5, "let me in");
            ba.handleCurrentAlt();
        }
        assertEquals("new@host", expect(4128, ANY).s());
        Packet add = expect(4121, 0);
        add.i();
        // the first group's id, the address, the name, 4 zero bytes, the request text in Base64
        assertEquals(0, add.i());
        assertEquals("new@host", add.s());
        assertEquals("New", add.u());
        add.i();
        Packet owner = new Packet();
        owner.body = java.nio.ByteBuffer.wrap(base64(add.bytes())).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        assertEquals(2, owner.i());
        assertEquals(USER, owner.u());
        assertEquals("let me in", owner.u());
        send(4122, add.seq, new Body().i(0).i(31));
        Member added = await(account, "new@host", true);
        synchronized (lock) {
            assertEquals(31, added.id);
            assertEquals("New", added.name);
            assertSame(account.children.elementAt(0), account.findGroup(added));
            // command 11 asks with the contact's name in quotes; its left key removes it
            GameRegistry.setCacheB(added);
            ba.dispatchCommand(11);
            assertEquals(11, GameRegistry.getTopScreen().type);
            assertTrue(text(GameRegistry.getTopScreen(), 0).startsWith("'New'"));
            ba.handleCurrentAlt();
        }
        Packet remove = expect(4123, 31);
        remove.i();
        assertEquals(1, remove.i());
        remove.i();
        assertEquals("new@host", remove.s());
        send(4124, remove.seq, new Body().i(0));
        await(account, "new@host", false);
    }

    @Test
    public void showsAndAnswersAnAuthorisationRequest() throws Exception {
        aj account = ready();
        send(4105, 0, new Body().i(6).i(8).s("Asker@host").u("add me please"));
        Member asker = await(account, "asker@host", true);
        // the unknown sender is looked up by name
        Packet lookup = expect(4137, ANY);
        lookup.i();
        assertEquals("asker", lookup.s());
        synchronized (lock) {
            assertTrue(asker.isPending());
            assertTrue(account.getGroupB().children.contains(asker));
            assertEquals("add me please", ((Object[]) messages(asker).elementAt(0))[1]);
            // the answer form of the contact menu (code 66, form 689): createReply's arguments in
            // the rows aj.getPending reads (0 address, 3 name, 5 text, 6 yes/no, 7 group)
            GameRegistry.setCacheA(null);
            GameRegistry.setCacheB(asker);
            ba.dispatchCommand(66);
            assertEquals("asker@host", GameRegistry.getTopLines()[0]);
            type(5, "welcome");
            ba.handleCurrentAlt();
        }
        assertEquals("asker@host", expect(4128, ANY).s());
        Packet add = expect(4121, 0);
        send(4122, add.seq, new Body().i(0).i(32));
        for (int i = 0; i < 50 && account.getItem("asker@host") == asker; i++) {
            Thread.sleep(100);
        }
        synchronized (lock) {
            Member listed = (Member) account.getItem("asker@host");
            assertFalse(listed.isPending());
            assertTrue(listed.isTemporary());
            assertSame(account.children.elementAt(0), account.findGroup(listed));
            assertFalse(account.getGroupB().children.contains(asker));
        }
    }

    @Test
    public void looksUpAUserCard() throws Exception {
        aj account = ready();
        Event wait;
        synchronized (lock) {
            GameRegistry.setCacheA(null);
            GameRegistry.setCacheB(account.getItem(FRIEND));
            ba.dispatchCommand(85);
            wait = GameRegistry.getTopScreen();
        }
        Packet query = expect(4137, ANY);
        query.i();
        assertEquals("friend", query.s());
        assertEquals(1, query.i());
        assertEquals("host", query.s());
        // one row of two columns; the column names the code knows are hidden text, so no
        // column is read and the card holds only what needs none
        send(4136, query.seq, new Body().i(1).i(2).i(1).i(0).s("").s("x").s("a").s("b"));
        Event card = topAfter(wait);
        assertNotSame(wait, card);
        ItemView view = (ItemView) GameRegistry.getObject(256);
        assertSame(account, view.owner);
        assertEquals(2, card.items.size());
    }

    /** A conference command that asks for the members first; the screen it opens on the answer. */
    static Event members(Member room, int command) throws Exception {
        Event wait;
        synchronized (lock) {
            GameRegistry.setCacheA(null);
            GameRegistry.setCacheB(room);
            ba.dispatchCommand(command);
            wait = GameRegistry.getTopScreen();
        }
        Packet ask = expect(4104, 0x400000);
        ask.i();
        assertEquals("room7@conf", ask.s());
        // a data block of subtype 2: the members and the topic
        send(4105, 0, new Body().i(0).i(0x400000).s("room7@conf").u("").i(1).i(2).u("").i(1).i(2)
                .s(FRIEND).s("stranger@host").s("Topic"));
        return topAfter(wait);
    }

    /** The change of members the left key sends: the room, 8 zero bytes, the mode, one address. */
    static void expectChange(int mode, String address) throws Exception {
        Packet change = expect(4104, 0x400000);
        change.i();
        assertEquals("room7@conf", change.s());
        change.l();
        change.i();
        assertEquals(mode, change.i());
        change.i();
        assertEquals(1, change.i());
        assertEquals(address, change.s());
    }

    @Test
    public void createsAndJoinsConferencesAndListsMembers() throws Exception {
        aj account = ready();
        int created = GameRegistry.getInt(22), joined = GameRegistry.getInt(195);
        synchronized (lock) {
            GameRegistry.setCacheA(account);
            ba.dispatchCommand(113);
            type(0, "Room");
            // the account's contacts are check rows after the form's
            assertTrue(check(account.getItem(FRIEND)) && check(account.getItem(OTHER)));
            ba.handleCurrentAlt();
        }
        Packet create = expect(4121, 128);
        create.l();
        create.i();
        assertEquals("Room", create.u());
        // 12 zero bytes, the lengths of the block and of the address list, then the list
        create.l();
        create.l();
        create.i();
        assertEquals(2, create.i());
        assertEquals(new HashSet(Arrays.asList(new String[] {FRIEND, OTHER})),
                new HashSet(Arrays.asList(new String[] {create.s(), create.s()})));
        assertEquals(created + 1, GameRegistry.getInt(22));
        send(4122, create.seq, new Body().i(0).i(40).s("Room7@conf"));
        Member room = await(account, "room7@conf", true);
        synchronized (lock) {
            assertTrue(room.isConference());
            assertEquals("Room", room.name);
        }
        // remove (command 97): the members as check rows; the checked one goes, mode 8
        Event members = members(room, 97);
        assertEquals(2, members.items.size());
        assertSame(account.getItem(FRIEND), ((Item) members.items.elementAt(0)).payload);
        assertEquals(0x9a, ((Item) members.items.elementAt(1)).iconId);
        synchronized (lock) {
            assertTrue(check("stranger@host"));
            ba.handleCurrentAlt();
        }
        expectChange(8, "stranger@host");
        // invite (command 114): the account's contacts that are not members, mode 3
        members(room, 114);
        synchronized (lock) {
            assertFalse(check(account.getItem(FRIEND)));
            assertTrue(check(account.getItem(OTHER)));
            ba.handleCurrentAlt();
        }
        expectChange(3, OTHER);
        synchronized (lock) {
            GameRegistry.setCacheA(account);
            ba.dispatchCommand(101);
            type(0, "Lounge");
            ba.handleCurrentAlt();
        }
        Packet join = expect(4196, 1);
        join.i();
        assertEquals("Lounge", join.u());
        assertEquals(joined + 1, GameRegistry.getInt(195));
    }

    /** The OK command of the text box over box; the screen it opens. */
    static Event ok(Event box) throws Exception {
        TextBox text = ScreenManager.getTextBox();
        MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction((Command) GameRegistry.getObject(266), text);
        Event next = topAfter(box);
        assertEquals(84, next.type);
        return next;
    }

    @Test
    public void writesAMessageFromTheChat() throws Exception {
        aj account = ready();
        Member friend = (Member) account.getItem(FRIEND);
        Event box;
        synchronized (lock) {
            // the chat (code 40), its left key: write (63), a text box titled with the contact's name
            GameRegistry.setCacheA(null);
            GameRegistry.setCacheB(friend);
            ba.dispatchCommand(40);
            ba.handleCurrentAlt();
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
        ba.canvas.keyPressed(ba.canvas.getKeyCode(Canvas.FIRE));
        box = topAfter(options);
        assertEquals("typed here", ScreenManager.getTextBox().getString());
        ok(box);
        ba.canvas.keyPressed(ba.canvas.getKeyCode(Canvas.FIRE));
        Packet out = expect(4104, 0);
        out.i();
        assertEquals(FRIEND, out.s());
        assertEquals("typed here", out.u());
        synchronized (lock) {
            assertEquals("typed here", ((Object[]) messages(friend).lastElement())[1]);
            assertEquals(40, GameRegistry.getTopScreen().type);
        }
    }

    @Test
    public void sendsAnSmsWithTheLeadingEightAsSeven() throws Exception {
        aj account = ready();
        Member other = (Member) account.getItem(OTHER);
        synchronized (lock) {
            // the form of command 65 (2077): the phones, the chosen one, the text
            GameRegistry.setCacheA(null);
            GameRegistry.setCacheB(other);
            ba.dispatchCommand(65);
            type(2, "see you");
            // the send row (code 40) of the options screen
            assertEquals(0, ConnectionErrors.handleField(40, other));
            String kept = (String) ((Object[]) messages(other).lastElement())[1];
            assertTrue(kept, kept.indexOf("89161234567") >= 0 && kept.endsWith("see you"));
        }
        Packet sms = expect(4153, 0);
        sms.i();
        assertTrue(new String(sms.bytes(), "UTF-8").endsWith("79161234567"));
        assertEquals("see you", sms.u());
    }

    @Test
    public void opensAWebPageWithASessionKey() throws Exception {
        aj account = ready();
        final Vector urls = new Vector();
        Field field = Common.class.getDeclaredField("emulatorContext");
        field.setAccessible(true);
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
            GameRegistry.setCacheB(account.getItem(FRIEND));
            // a contact's web page choice (screen type 142), its first row
            assertEquals(-1, PlatformProbe.handleChoice(1));
        }
        Packet session = expect(4132, ANY);
        assertEquals(0, session.body.remaining());
        send(4133, session.seq, new Body().i(1).s("KEY42"));
        for (int i = 0; i < 50 && urls.isEmpty(); i++) {
            Thread.sleep(100);
        }
        String url = (String) urls.elementAt(0);
        assertTrue(url, url.indexOf(USER + "&") > 0 && url.endsWith("=KEY42"));
    }
}
