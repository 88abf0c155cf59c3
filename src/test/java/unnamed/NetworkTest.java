package unnamed;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.Hashtable;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The program's HTTP fetches (RemoteLoader; the picture job 8, the statistics job 7) and its socket units (Connection2,
 * pumped by ScreenManager's queue job), each against a server on 127.0.0.1.
 */
public class NetworkTest extends EmulatorSupport {
    static String base;
    /**
     * The server thread writes this and the test thread polls it, so it is volatile to let each
     * read see the latest body.
     */
    static volatile String lastBody;
    // the statistics' question: whether the phone holds this class
    static final String QUESTION = "javax.microedition.pim.PIM";

    @BeforeClass
    public static void start() throws Exception {
        startProgram();
        final ServerSocket server = listen();
        base = "http://127.0.0.1:" + server.getLocalPort();
        new Thread() {
            public void run() {
                try {
                    while (true) {
                        answer(server.accept());
                    }
                } catch (IOException e) {
                    // test ends
                }
            }
        }.start();
    }

    static ServerSocket listen() throws IOException {
        return new ServerSocket(0, 10, InetAddress.getByName("127.0.0.1"));
    }

    /** A minimal HTTP/1.0 server: the reply depends on the path of the request. */
    static void answer(Socket client) throws IOException {
        InputStream in = client.getInputStream();
        StringBuffer head = new StringBuffer();
        // The head is read one byte at a time up to the blank line, so none of the body is
        // buffered away from the readFully below.
        while (!head.toString().endsWith("\r\n\r\n")) {
            head.append((char) in.read());
        }
        String text = head.toString();
        int at = text.toLowerCase().indexOf("content-length:");
        // The offset 15 is the length of "content-length:". The lower-cased copy keeps the same
        // indexes, so "Content-Length: 4\r\n" gives " 4", which trims to 4. With no such header
        // the body is empty.
        byte[] body = new byte[at < 0 ? 0 : Integer.parseInt(text.substring(at + 15, text.indexOf('\r', at)).trim())];
        new DataInputStream(in).readFully(body);
        lastBody = new String(body, "UTF-8");
        // This is the path between the first two spaces of the request line, so "POST /image?id=1
        // HTTP/1.0" gives "/image?id=1".
        String path = text.substring(text.indexOf(' ') + 1, text.indexOf(' ', text.indexOf(' ') + 1));
        byte[] reply;
        if (path.startsWith("/page")) {
            reply = "<page v='2'><item>x &amp; y</item><item/></page>".getBytes("UTF-8");
        } else if (path.startsWith("/table")) {
            Hashtable status = new Hashtable();
            status.put("code", new Integer(200));
            // RemoteLoader.fetchArray reads this back as [7, status] in
            // descriptorAndTableRepliesAreDecoded.
            ByteBuilder array = new ByteBuilder().appendByte(3).writeVarInt(2).appendByte(1).writeInt(7).writeTable(status);
            reply = array.toBytes();
        } else if (path.equals("/")) {
            // a URL of the program's own, whose address is blank: the statistics' question
            reply = ("<q><e>" + QUESTION + "</e></q>").getBytes("UTF-8");
        } else if (path.startsWith("/image")) {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            // A 3 by 2 picture, so the tests can recognise it by its width and height.
            ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", png);
            reply = png.toByteArray();
        } else {
            reply = new byte[0];
        }
        OutputStream out = client.getOutputStream();
        // An empty reply is sent as 404, so every path not handled above fails the fetch.
        out.write(((reply.length > 0 ? "HTTP/1.0 200 OK" : "HTTP/1.0 404 Not Found") + "\r\nContent-Length: "
            + reply.length + "\r\n\r\n").getBytes("UTF-8"));
        out.write(reply);
        // Closing the socket marks the end of the HTTP/1.0 reply. Each connection serves only one
        // request.
        client.close();
    }

    // With the shipped (zero-byte) strings HttpClient.isLocalUrl matches every URL, so each fetch
    // is sent inline, as a POST of its query: the URLs here carry one.
    @Test(timeout = 20000)
    public void imageJobShowsFetchedImageOrItsFailure() throws Exception {
        // The result or the error lands in slot 0, and the URL goes in slot 2.
        Object[] params = StringUtil.objects(null, null, base + "/image?id=1");
        ConnectionErrors.fetchInto(params);
        Image image = (Image) params[0];
        assertEquals(3, image.getWidth());
        assertEquals(2, image.getHeight());
        // The query travels as the body, so the server sees it as the body and not in the path.
        assertEquals("id=1", lastBody);

        params = StringUtil.objects(null, null, base + "/missing?id=1");
        ConnectionErrors.fetchInto(params);
        assertTrue(params[0] instanceof IOException);

        // A port that was just closed refuses the connection, which gives the failure path.
        ServerSocket closed = listen();
        closed.close();
        params = StringUtil.objects(null, null, "http://127.0.0.1:" + closed.getLocalPort() + "/image?id=1");
        ConnectionErrors.fetchInto(params);
        assertTrue(params[0] instanceof IOException);
    }

    /**
     * Job 8 (GameRegistry.resolveValue), which ConnectionErrors.openLink starts through
     * Node.logScratch, fetches a picture on its own thread and hands the result, or its error text,
     * back in the scratch array that the screen reads; the waiting screen (102) then moves on to
     * the picture screen.
     */
    @Test(timeout = 20000)
    public void pictureJobHandsBackItsResultOrItsFailureText() throws Exception {
        Object result = fetchInBackground(base + "/image?q=1");
        assertTrue(String.valueOf(result), result instanceof Image);
        assertEquals(3, ((Image) result).getWidth());
        assertEquals(2, ((Image) result).getHeight());
        // Both a success and a failure leave checkDraft at 0x6a.
        assertEquals(0x6a, ConnectionErrors.checkDraft());

        ServerSocket closed = listen();
        closed.close();
        // On a failure the scratch array holds the error text, not an exception.
        assertEquals(GameRegistry.getString(-2137044945),
            fetchInBackground("http://127.0.0.1:" + closed.getLocalPort() + "/image?q=1"));
        assertEquals(0x6a, ConnectionErrors.checkDraft());
    }

    /**
     * Job 7, the statistics a sign-in sends once in three days (AppCore.reportSystemInfoIfDue): the questions
     * come from the server the JAD property HTTP-Server names, and the report answers each.
     */
    @Test(timeout = 20000)
    public void statisticsAnswerTheServersQuestions() throws Exception {
        setJadProperty("HTTP-Server", base.substring(7));
        synchronized (lock) {
            // With setting 16 at 0 the report counts as due.
            GameRegistry.setInt(16, 0);
            AppCore.reportSystemInfoIfDue();
        }
        // the report is a parameter of the URL the body carries, so it is encoded twice
        String report = "";
        // This polls until the report arrives; the test timeout bounds the wait. String.valueOf
        // turns a body that has not arrived yet into "null".
        while (report.indexOf(QUESTION) < 0) {
            Thread.sleep(50);
            report = StringUtil.unescape(StringUtil.unescape(String.valueOf(lastBody)));
        }
        assertTrue(report, report.indexOf("n=\"" + QUESTION + "\">true<") >= 0);
    }

    /**
     * This polls every 50 ms, up to 100 times, so at most 5 s. It returns null if nothing arrived
     * in that time.
     */
    private static Object fetchInBackground(String url) throws InterruptedException {
        Node.logScratch(url);
        for (int i = 0; i < 100 && Node.takeScratch() == null; i++) {
            Thread.sleep(50);
        }
        return Node.takeScratch();
    }

    @Test(timeout = 20000)
    public void descriptorAndTableRepliesAreDecoded() {
        XmlElement page = RemoteLoader.fetchDescriptor(base + "/page?q=a%20b");
        // The body keeps the query still encoded, with %20 left as it is.
        assertEquals("q=a%20b", lastBody);
        // The single-quoted attribute comes back in double quotes, and the &amp; entity is kept.
        assertEquals("<page v=\"2\"><item>x &amp; y</item><item/></page>", page.toString());

        Object[] reply = RemoteLoader.fetchArray(base + "/table?q=1");
        assertEquals(new Integer(7), reply[0]);
        assertEquals(new Integer(200), ((Hashtable) reply[1]).get("code"));
    }

    /**
     * Status 0 means the unit is still connecting. This waits up to 100 × 50 ms for 1 (connected)
     * or -1 (failed or closed).
     */
    static int statusOf(Connection2 unit) throws InterruptedException {
        for (int i = 0; i < 100 && unit.getStatus() == 0; i++) {
            Thread.sleep(50);
        }
        return unit.getStatus();
    }

    /** As BinaryImSession.readBody and waitForConnection use a unit: wait for the status, send, poll for a line. */
    @Test(timeout = 20000)
    public void unitExchangesBytesWhilePumped() throws Exception {
        ServerSocket peer = listen();
        Connection2 unit = ScreenManager.createUnit("127.0.0.1:" + peer.getLocalPort());
        // The unit connects on its own, so accept must come first for the status to reach 1.
        Socket socket = peer.accept();
        assertEquals(1, statusOf(unit));

        unit.send(ByteBuilder.wrap("ping\n"));
        byte[] got = new byte[5];
        new DataInputStream(socket.getInputStream()).readFully(got);
        assertEquals("ping\n", new String(got, "UTF-8"));

        // The line is split over two writes 300 ms apart, so takeLine must wait for the "\r\n".
        // The "rest" after it stays in the buffer.
        socket.getOutputStream().write("po".getBytes("UTF-8"));
        Thread.sleep(300);
        socket.getOutputStream().write("ng\r\nrest".getBytes("UTF-8"));
        ByteBuilder buffer = new ByteBuilder();
        String line = null;
        for (int i = 0; i < 50 && line == null; i++) {
            Thread.sleep(100);
            unit.readInto(buffer);
            line = buffer.takeLine();
        }
        assertEquals("pong", line);

        // A second close is allowed and leaves the status at -1.
        unit.close();
        unit.close();
        assertEquals(-1, unit.getStatus());
        // The read timeout turns a peer that was never closed into a failure instead of a hang.
        socket.setSoTimeout(5000);
        assertEquals(-1, socket.getInputStream().read());
        peer.close();
    }

    @Test
    public void refusedUnitFailsAndItsReaderLearnsWhy() throws Exception {
        ServerSocket closed = listen();
        closed.close();
        Connection2 unit = ScreenManager.createUnit("127.0.0.1:" + closed.getLocalPort());
        assertEquals(-1, statusOf(unit));
        try {
            // Throwable is caught so that fail()'s AssertionError also reaches the check below and
            // fails it.
            unit.readInto(new ByteBuilder());
            fail();
        } catch (Throwable e) {
            assertTrue(e instanceof IOException);
        }
    }

    /** The XMPP server lookup: an SRV query to the DNS server the JAD property names. */
    @Test(timeout = 20000)
    public void serverLookupReadsSrvAnswer() throws Exception {
        final DatagramSocket dns = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
        setJadProperty("DNS-Server", "127.0.0.1:" + dns.getLocalPort());
        // 512 bytes is the usual size limit of a DNS message over UDP.
        final byte[] query = new byte[512];
        final DatagramPacket packet = new DatagramPacket(query, 512);
        new Thread() {
            public void run() {
                try {
                    dns.receive(packet);
                    // the question, then one answer: a pointer to the question's name, type 33,
                    // class 1, ttl, length, priority, weight, port 5269, "chat" + the domain
                    ByteArrayOutputStream reply = new ByteArrayOutputStream();
                    // The reply starts by echoing the query: the 12-byte header, then the
                    // question.
                    reply.write(query, 0, packet.getLength());
                    // The 0xC0 12 pointer refers to the name at offset 12. The port 20, 0x95 is 20
                    // × 256 + 149 = 5269. The 0xC0 14 pointer refers to "example.org" inside the
                    // question.
                    reply.write(new byte[] {(byte) 0xC0, 12, 0, 33, 0, 1, 0, 0, 1, 0, 0, 15, 0, 0, 0, 0, 20, (byte) 0x95,
                        4, 'c', 'h', 'a', 't', (byte) 0xC0, 14});
                    byte[] answer = reply.toByteArray();
                    // 0x81 sets the response bit and the recursion-desired bit in the flags.
                    answer[2] = (byte) 0x81;
                    // Byte 7 is the low byte of the answer count.
                    answer[7] = 1;
                    dns.send(new DatagramPacket(answer, answer.length, packet.getSocketAddress()));
                } catch (IOException e) {
                    // the lookup fails
                }
            }
        }.start();
        assertEquals("chat.example.org:5269", RemoteLoader.resolveSrv("a.example.org"));
        // Past the 12-byte header the question is the labels 1 "a", 7 "example", 3 "org", then 0,
        // type 33 and class 1.
        assertArrayEquals(new byte[] {1, 'a', 7, 'e', 'x', 'a', 'm', 'p', 'l', 'e', 3, 'o', 'r', 'g', 0, 0, 33, 0, 1},
            Arrays.copyOfRange(query, 12, packet.getLength()));
        dns.close();
    }
}
