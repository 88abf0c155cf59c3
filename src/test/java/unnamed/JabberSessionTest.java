/*
 * Runs XMPP accounts against a scripted server that lives in the test's own thread. Each test
 * creates an account through the program's account path and rewrites its stored record so that it
 * dials a local ServerSocket. The test then reads the client's elements one at a time with next()
 * and answers with send(). The helpers S, a, e, q, reply and item build the server's XML from the
 * program's own string table, so both sides use the same names. sync() sends a ping and waits for
 * the answer, so the client has handled all earlier input before the assertions take the lock.
 */
package unnamed;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.MessageDigest;
import java.util.Random;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Element;

/**
 * XMPP accounts (JabberSession, kind 2) against a fake server on 127.0.0.1 that the account's
 * stored host and port point at. The program runs as it does on the phone: AppCore.start launches the
 * main loop (job 0, which ticks every account) and the socket pump (job 1); sign-in starts the
 * reader (job 2). The server is this test's own thread, speaking in the program's element and
 * attribute names (the string ids the client compares with).
 */
public class JabberSessionTest extends EmulatorSupport {
    private static final String DOMAIN = "example.org";
    private static final String PASSWORD = "secret";
    private static final String FRIEND = "friend@example.org";
    // elements named by a long id: tag in the low half, namespace attribute in the high half
    private static final long COMPRESSION = 9976818187334136L;
    private static final long COMPRESS = 9976981395894776L;
    private static final long AUTH = 9134540740369290L;
    private static final long RESPONSE = 9134540740653755L;
    private static final long BIND = 9134678179345421L;
    private static final long SESSION = 9979240548627501L;
    private static final long ROSTER = 4630799379166293L;
    private static final long PING = 3786941384651837L;
    private static final long VERSION = 4912343075353685L;
    private static final long CARD = 2942572289160257L;
    private static final long AWAY = 1253829803013287L;
    /**
     * Plain string ids; each is turned into a name by S before it is compared or written, never
     * used as a number on the wire.
     */
    private static final int IQ = 160695, TYPE = 280826, ID = 131362, TO = 132846, FROM = 292015;
    private static final int GET = 201627, SET = 226023, RESULT = 423062;
    private static final int MESSAGE = 473217, BODY = 282117, PRESENCE = 554102;

    /**
     * Replaced by every connect and closed after each test by closeServer.
     */
    private ServerSocket listener;
    /**
     * The streams of the socket taken last; signIn swaps them for inflating and deflating wrappers
     * once compression is agreed, and every later read and send goes through them.
     */
    private InputStream in;
    private OutputStream out;

    @BeforeClass
    public static void start() throws Exception {
        startProgram();
        // The shipped string data is zero bytes, so all names of one length read alike and the
        // protocol's element names collide. Letters of their own per position keep them apart
        // (no real text).
        synchronized (lock) {
            byte[] data = GameRegistry.getStringData();
            // A fixed seed gives the same names on every run, so a failure repeats.
            Random random = new Random(7);
            for (int i = 0; i < data.length; i++) {
                data[i] = (byte) ('a' + random.nextInt(26));
            }
        }
    }

    @After
    public void closeServer() throws Exception {
        listener.close();
    }

    @Test
    public void signInLoadsRoster() throws Exception {
        JabberSession node = signIn("ann", false, false);
        // A query the server starts; the client has to answer it unprompted, which shows the
        // account is live after sign-in.
        send(e(IQ, a(TYPE, S(GET)) + a(ID, "v1") + a(FROM, DOMAIN), q(VERSION, null)));
        Element version = next();
        assertEquals(S(RESULT), version.getAttribute(S(TYPE)));
        // The child is looked up by the low half of VERSION, the tag; the answer must hold three
        // child nodes.
        assertEquals(3, child(version, S((int) VERSION)).getChildNodes().getLength());
        // The main loop changes the account under this lock, so reads of its state take it too.
        synchronized (lock) {
            assertTrue(node.isOpen());
            // from the own card, which signIn answers
            assertEquals("Nick", node.getOwnerName());
            TreeNode team = group(node, "Team");
            FileNode friend = node.getItem(FRIEND);
            assertEquals("Friend", friend.name);
            assertTrue(team.contains(friend));
            // a contact without a group goes to the default one
            assertTrue(group(node, S(488684)).contains(node.getItem("bob@example.org")));
        }
    }

    @Test
    public void userCard() throws Exception {
        JabberSession node = signIn("hal", false, false);
        synchronized (lock) {
            GameRegistry.setCurrentViewNode(node.getItem(FRIEND));
            // Returns 0 and sends a card request for the contact in view; next() reads that
            // request.
            assertEquals(0, node.validateName(FRIEND));
        }
        Element request = next();
        assertEquals(FRIEND, request.getAttribute(S(TO)));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
        // A 4x4 PNG encoded by ByteBuilder and nested two elements deep, so the card carries a
        // photo the client can turn into an icon.
        String photo = e(357521, "", e(423045, "", new ByteBuilder().appendBytes(png.toByteArray()).encode().asString()));
        // The reply echoes the request's id, which is how the client matches it to its request.
        send(e(IQ, a(TYPE, S(RESULT)) + a(ID, request.getAttribute(S(ID))) + a(FROM, FRIEND),
                q(CARD, e("n", "", "Fred") + photo + e(423051, "", "likes tea"))));
        sync();
        synchronized (lock) {
            // takeScratch hands back the view built from the card; its hint joins the name and the
            // description, each followed by a newline.
            ItemView card = (ItemView) Node.takeScratch();
            assertEquals("Fred\nlikes tea\n", card.hint);
            assertNotNull(card.icon);
        }
    }

    @Test
    public void messagesBothWays() throws Exception {
        JabberSession node = signIn("cat", false, false);
        // Sent from the full address with the "/pc" resource; the client still files it under the
        // bare roster address. The accented letter checks UTF-8 decoding.
        send(e(MESSAGE, a(FROM, FRIEND + "/pc") + a(TYPE, S(270984)), e(BODY, "", "h\u00e9llo")));
        // from someone not on the roster: dropped
        send(e(MESSAGE, a(FROM, "stranger@example.org"), e(BODY, "", "spam")));
        sync();
        synchronized (lock) {
            FileNode friend = node.getItem(FRIEND);
            // A count of 1 shows the stranger's message was not counted.
            assertEquals(1, node.messageCount);
            assertNull(node.getItem("stranger@example.org"));
            // unread: the contact is in the active list and the account's tab shows it
            assertEquals(1, friend.unreadBits);
            assertTrue(ScreenManager.hasItem(friend));
            assertTrue(ScreenManager.getCombinedFlags(node) != 0);
            assertEquals("h\u00e9llo", friend.historyScreen().valueAt(0));
            friend.chatScreen();
            // Opening the chat screen clears the unread bit.
            assertEquals(0, friend.unreadBits);
            assertEquals(0, friend.sendText("hi <there>"));
        }
        Element sent = next();
        assertEquals(S(MESSAGE), sent.getTagName());
        assertEquals(FRIEND, sent.getAttribute(S(TO)));
        // The parsed body equals the text with its angle brackets, so the client escaped them;
        // otherwise the parser would reject the element or read an extra child.
        assertEquals("hi <there>", child(sent, S(BODY)).getTextContent());
    }

    @Test
    public void presenceAndSubscription() throws Exception {
        JabberSession node = signIn("dan", false, false);
        InputField friend = (InputField) node.getItem(FRIEND);
        send(e(PRESENCE, a(FROM, FRIEND + "/pc"), e(292007, "", S(270984))));
        sync();
        synchronized (lock) {
            assertTrue(friend.online);
            // The presence's child text sets the contact online with the layer mapCode(4) gives.
            assertEquals(node.mapCode(4), friend.layer);
        }
        // Judging by the assertions below, the first typed presence takes the friend offline, and
        // the second, from an address not on the roster, creates a folder entry in the pending
        // group.
        send(e(PRESENCE, a(FROM, FRIEND + "/pc") + a(TYPE, S(619097)), null));
        send(e(PRESENCE, a(FROM, "new@example.org") + a(TYPE, S(618963)), null));
        sync();
        InputField asking;
        synchronized (lock) {
            assertFalse(friend.online);
            asking = (InputField) node.getItem("new@example.org");
            assertTrue(asking.isFolder());
            assertTrue(node.getPendingGroup().contains(asking));
            assertEquals(1, asking.unreadBits);
            // approve, and ask back
            assertEquals(4, asking.resolveMode());
        }
        Element approval = next();
        assertEquals("new@example.org", approval.getAttribute(S(TO)));
        assertEquals(S(684499), approval.getAttribute(S(TYPE)));
        assertEquals(S(618963), next().getAttribute(S(TYPE)));
        // own status, then signing out: the socket closes and the contacts go offline
        synchronized (lock) {
            // Changing the own status sets the layer to mapCode(2) and sends a presence.
            assertEquals(0, node.checkCode(2));
            assertEquals(node.mapCode(2), node.layer);
        }
        Element away = next();
        assertEquals(S(PRESENCE), away.getTagName());
        // The child named by AWAY's low half carries AWAY's high half as its text.
        assertEquals(S((int) (AWAY >> 32)), child(away, S((int) AWAY)).getTextContent());
        // The friend comes back online, so the sign-out below can be seen taking him offline
        // again.
        send(e(PRESENCE, a(FROM, FRIEND + "/pc"), null));
        sync();
        synchronized (lock) {
            assertTrue(friend.online);
            // Signing out in the same locked step resets the state to 0 and marks the friend
            // offline.
            assertEquals(0, node.checkCode(0));
            assertEquals(0, node.state);
            assertFalse(friend.online);
        }
        // End of stream: the client closed its socket.
        assertEquals(-1, in.read());
    }

    @Test
    public void contactMovedAndRemoved() throws Exception {
        JabberSession node = signIn("eve", false, false);
        FileNode friend;
        synchronized (lock) {
            friend = node.getItem(FRIEND);
            // The move goes out as a roster set whose item names the new group.
            assertEquals(0, node.createGroup("Work"));
            assertEquals(0, friend.moveTo(group(node, "Work")));
        }
        Element move = next();
        Element item = child(child(move, S((int) ROSTER)), S(292026));
        assertEquals(S(SET), move.getAttribute(S(TYPE)));
        assertEquals(FRIEND, item.getAttribute(S(206781)));
        assertEquals("Work", child(item, S(357585)).getTextContent());
        // An empty result to the set; the group changes only on the server's push that follows.
        send(reply(move, null));
        // the server pushes the change
        send(e(IQ, a(TYPE, S(SET)) + a(ID, "push1"), q(ROSTER, item(FRIEND, "Friend", "Work"))));
        // The push is answered with its own id. The test reads that answer before it checks the
        // groups.
        assertEquals("push1", next().getAttribute(S(ID)));
        synchronized (lock) {
            friend = node.getItem(FRIEND);
            assertTrue(group(node, "Work").contains(friend));
            assertFalse(group(node, "Team").contains(friend));
            // Removal also goes out as a roster set; its item carries the subscription value
            // checked below.
            assertEquals(0, friend.remove());
        }
        item = child(child(next(), S((int) ROSTER)), S(292026));
        assertEquals(S(423126), item.getAttribute(S(816325)));
        send(e(IQ, a(TYPE, S(SET)) + a(ID, "push2"), q(ROSTER, e(292026, a(206781, FRIEND) + a(816325, S(423126)), null))));
        // Reads the client's answer to push2, so the removal has been handled before the lock is
        // taken.
        next();
        synchronized (lock) {
            assertNull(node.getItem(FRIEND));
            assertFalse(group(node, "Work").contains(friend));
        }
    }

    // Setting 21: the stream is compressed both ways; sign-in by the digest mechanism.
    @Test
    public void compressedStreamAndDigest() throws Exception {
        // Setting 21 is global; it is reset at the end so later tests in the class run
        // uncompressed.
        GameRegistry.setInt(21, 1);
        JabberSession node = signIn("fay", true, true);
        send(e(MESSAGE, a(FROM, FRIEND), e(BODY, "", "zipped")));
        sync();
        synchronized (lock) {
            assertEquals("zipped", node.getItem(FRIEND).historyScreen().valueAt(0));
            node.getItem(FRIEND).sendText("back");
        }
        assertEquals("back", child(next(), S(BODY)).getTextContent());
        GameRegistry.setInt(21, 0);
    }

    // A refused password whose first letter is a capital is tried once more with a small one.
    @Test
    public void refusedSignInRetriesOnceInLowerCase() throws Exception {
        JabberSession node = connect("gus", "Secret");
        // Only the plain mechanism is offered, so both tries show their password in clear text.
        String plain = e(684594, "", e("m", "", S(356938)));
        open(plain);
        // The first try sends the password exactly as given.
        assertEquals("Secret", plainPassword(next(), "gus"));
        send(e(488574, "", null));
        // After the refusal the client opens a new connection, which has to be accepted before the
        // second stream opens.
        accept();
        open(plain);
        // The second try has the first letter in lower case.
        assertEquals("secret", plainPassword(next(), "gus"));
        send(e(488574, "", null));
        // A second refusal ends it: the socket closes with no third try, and the account is back
        // in state 0.
        assertEquals(-1, in.read());
        synchronized (lock) {
            assertEquals(0, node.state);
        }
    }

    // ------------------------------------------------------------------ the fake server

    /**
     * Creates the account through the program's path, stores this server as its host and port in
     * the account's record, connects it and accepts its socket.
     */
    private JabberSession connect(String user, String password) throws Exception {
        String jid = user + "@" + DOMAIN;
        listener = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        // A client that never connects fails the test after 30 s instead of hanging it.
        listener.setSoTimeout(30000);
        JabberSession node;
        synchronized (lock) {
            assertEquals(0, StringUtil.checkAccount(2, null, jid, password));
            node = (JabberSession) StringUtil.findEntry(2, jid);
            // Serialises the account's record. The tail cut off below is then replaced by the
            // local host and the listener's port.
            ByteBuilder record = node.save(new ByteBuilder(), true);
            record.length -= 8; // no host, port 0 yet
            record.writeString("127.0.0.1").writeInt(listener.getLocalPort());
            // The edited record is stored before load, so the account reads back with this
            // server's address and connect dials it.
            AppCore.saveRecords(HttpFetchTask.toUnsignedString(1629693025 + node.type), record, false);
            node.load();
            assertEquals(0, node.connect());
        }
        // The accept runs after the lock is released, so the program's jobs can go on while this
        // thread waits.
        accept();
        return node;
    }

    private void accept() throws Exception {
        Socket socket = listener.accept();
        // Reads that stall for 30 s throw instead of blocking forever.
        socket.setSoTimeout(30000);
        in = socket.getInputStream();
        out = socket.getOutputStream();
    }

    // Answers the sign-in up to the roster.
    private JabberSession signIn(String user, boolean zlib, boolean digest) throws Exception {
        String jid = user + "@" + DOMAIN;
        JabberSession node = connect(user, PASSWORD);
        String mechanisms = e(684594, "", e("m", "", S(digest ? 684623 : 356938)));
        // Compression is offered, the method the client asks for is checked, it is confirmed, and
        // only then are the streams wrapped.
        if (zlib) {
            open(q(COMPRESSION, e("m", "", S(291368))) + mechanisms);
            Element request = next();
            assertEquals(S((int) COMPRESS), request.getTagName());
            assertEquals(S(291368), child(request, S(422444)).getTextContent());
            send(e(684574, "", null));
            in = new InflaterInputStream(in);
            // The second argument makes each flush push out all deflated data, so every send
            // reaches the client whole.
            out = new DeflaterOutputStream(out, true);
        }
        // A fresh stream is opened, after compression when it is on or as the first stream
        // otherwise, and it offers the mechanisms.
        open(mechanisms);
        Element auth = next();
        assertEquals(S((int) AUTH), auth.getTagName());
        if (digest) {
            checkDigest(user);
        } else {
            assertEquals(PASSWORD, plainPassword(auth, user));
        }
        send(e(488559, "", null));
        // After a successful sign-in the client opens a new stream; this one offers binding.
        open(e(291853, "", null));
        Element bind = next();
        assertEquals(S(SET), bind.getAttribute(S(TYPE)));
        assertNotNull(child(child(bind, S((int) BIND)), S(554204)));
        // The bound address gets the resource "r".
        send(reply(bind, q(BIND, e("j", "", jid + "/r"))));
        Element session = next();
        assertNotNull(child(session, S((int) SESSION)));
        send(reply(session, null));
        Element roster = next();
        assertEquals(S(GET), roster.getAttribute(S(TYPE)));
        assertNotNull(child(roster, S((int) ROSTER)));
        // Two roster items: the friend named and in Team, and bob with no name or group, who ends
        // up in the default group.
        send(reply(roster, q(ROSTER, item(FRIEND, "Friend", "Team") + item("bob@example.org", null, null))));
        // the own card request, then the initial presence
        Element card = next();
        assertEquals(jid, card.getAttribute(S(TO)));
        send(reply(card, q(CARD, e(161011, "", "Nick"))));
        assertEquals(S(PRESENCE), next().getTagName());
        return node;
    }

    // The plain mechanism's answer: authorization id, user, password.
    private static String plainPassword(Element auth, String user) {
        assertEquals(S(356938), auth.getAttribute(S(619058)));
        // A limit of -1 keeps the empty first field: "\0gus\0Secret" splits to "", "gus" and
        // "Secret".
        String[] plain = decode(auth.getTextContent()).split("\0", -1);
        assertEquals(user, plain[1]);
        return plain[2];
    }

    // The client's digest answer to a challenge, recomputed here with the standard's formula.
    private void checkDigest(String user) throws Exception {
        String nonce = "4n0nce";
        // A challenge carrying the nonce, quoted, in base64.
        send(e(619622, "", new ByteBuilder().append(S(422528) + "\"" + nonce + "\"").encode().asString()));
        Element response = next();
        assertEquals(S((int) RESPONSE), response.getTagName());
        String answer = decode(response.getTextContent());
        int from = answer.indexOf(S(1471111)) + S(1471111).length();
        // The client's own nonce is cut from between the two markers, so the expected answer can
        // be rebuilt with it.
        String cnonce = answer.substring(from, answer.indexOf(S(1864349), from));
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        // The raw bytes of the first digest are fed in. digest() at the next line then adds
        // ":nonce:cnonce" to them before hashing, giving the first hex value.
        md5.update(md5.digest((user + ":" + DOMAIN + ":" + PASSWORD).getBytes("UTF-8")));
        String first = hex(md5.digest((":" + nonce + ":" + cnonce).getBytes("UTF-8")));
        String second = hex(md5.digest((S(1209039) + DOMAIN).getBytes("UTF-8")));
        String digest = hex(md5.digest((first + ":" + nonce + S(684741) + cnonce + ":" + S(269194) + ":" + second).getBytes("UTF-8")));
        // The whole decoded answer is compared, so the field order and quoting have to match
        // exactly.
        assertEquals(S(684651) + user + S(619125) + DOMAIN + S(619134) + nonce + S(1471111) + cnonce + S(1864349) + DOMAIN
                + S(815801) + digest + S(1012449), answer);
    }

    // Reads the client's stream open, then opens the server's stream with the given features.
    private void open(String features) throws Exception {
        // The client's stream header is fixed apart from the domain.
        String header = S(8155888) + DOMAIN + HttpFetchTask.longToString(15906);
        byte[] bytes = new byte[header.length()];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) read();
        }
        // ISO-8859-1 maps each byte to one char, so the byte count read equals the header's
        // length.
        assertEquals(header, new String(bytes, "ISO-8859-1"));
        send("<" + S(395182) + ">" + e(553455, "", features));
    }

    // A server ping; the client's answer shows that it has handled everything sent before.
    private void sync() throws Exception {
        // The client handles input in order, so its answer to the ping means everything sent
        // before it has been applied.
        send(e(IQ, a(TYPE, S(GET)) + a(ID, "ping") + a(FROM, DOMAIN), q(PING, null)));
        Element pong = next();
        assertEquals(S(RESULT), pong.getAttribute(S(TYPE)));
        assertEquals("ping", pong.getAttribute(S(ID)));
        assertEquals(DOMAIN, pong.getAttribute(S(TO)));
    }

    private int read() throws Exception {
        int c = in.read();
        // End of stream throws, so next() cannot loop forever on -1.
        if (c < 0) {
            throw new EOFException();
        }
        return c;
    }

    // The next top-level element the client sent (keep-alive spaces skipped).
    private Element next() throws Exception {
        ByteArrayOutputStream xml = new ByteArrayOutputStream();
        int depth = 0;
        int prev = 0;
        boolean closing = false;
        while (true) {
            int c = read();
            // Bytes before the first '<', such as keep-alive spaces, are dropped.
            if (xml.size() == 0 && c != '<') {
                continue;
            }
            xml.write(c);
            closing = prev == '<' ? c == '/' : closing;
            // On '>' the depth falls by one for a closing tag, stays the same for a self-closing
            // one and rises for an opening one. For "<a><b/></a>" it goes 1, 1, 0 and stops at the
            // last '>'.
            if (c == '>' && (depth += closing ? -1 : prev == '/' ? 0 : 1) == 0) {
                break;
            }
            prev = c;
        }
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml.toByteArray()))
                .getDocumentElement();
    }

    private void send(String xml) throws Exception {
        out.write(xml.getBytes("UTF-8"));
        out.flush();
    }

    private static Element child(Element parent, String tag) {
        // Searches all descendants, not only direct children, and gives null when the tag is
        // absent.
        return (Element) parent.getElementsByTagName(tag).item(0);
    }

    private static TreeNode group(Node node, String name) {
        for (int i = 0; i < node.children.size(); i++) {
            TreeNode group = (TreeNode) node.children.elementAt(i);
            // Groups are matched by exact name; null comes back when none matches.
            if (group.name.equals(name)) {
                return group;
            }
        }
        return null;
    }

    private static String S(int id) {
        return GameRegistry.getString(id);
    }

    private static String a(int name, String value) {
        // The attribute starts with a space, so several can be joined straight after a tag name.
        return " " + S(name) + "=\"" + value + "\"";
    }

    private static String e(String tag, String attributes, String inner) {
        // A null inner gives a self-closing tag; an empty one gives an open and close pair.
        return "<" + tag + attributes + (inner == null ? "/>" : ">" + inner + "</" + tag + ">");
    }

    private static String e(int tag, String attributes, String inner) {
        return e(S(tag), attributes, inner);
    }

    private static String q(long name, String inner) {
        // The high half, shifted without sign, names the namespace attribute's value. A null inner
        // becomes "", so the element is never self-closing.
        return e(S((int) name), a(357140, S((int) (name >>> 32))), inner == null ? "" : inner);
    }

    private static String reply(Element iq, String inner) {
        // A result carrying the request's id.
        return e(IQ, a(TYPE, S(RESULT)) + a(ID, iq.getAttribute(S(ID))), inner);
    }

    private static String item(String jid, String name, String group) {
        // The name attribute is left out when null, and a null group makes the item self-closing.
        return e(292026, a(206781, jid) + a(816325, S(292019)) + (name == null ? "" : a(264052, name)),
                group == null ? null : e(357585, "", group));
    }

    private static String decode(String base64) {
        return new ByteBuilder().appendDecoded(base64).asString();
    }

    private static String hex(byte[] bytes) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            // 256 plus the byte gives three hex digits, and the first is dropped, keeping a
            // leading zero: 0x0a gives "10a", then "0a".
            sb.append(Integer.toHexString(256 + (bytes[i] & 255)).substring(1));
        }
        return sb.toString();
    }
}
