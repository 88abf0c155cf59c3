package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Image;

import main.Midlet;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A numbered background job started by id: job 8 (GameRegistry.resolveValue), which
 * ConnectionErrors.openLink starts through Node.logScratch, fetches a picture on its own thread
 * and hands the result, or its error text, back in the scratch array that the screen reads.
 */
public class BackgroundJobTest extends EmulatorSupport {
    private static ServerSocket server;

    @BeforeClass
    public static void startServer() throws Exception {
        ba.start(new Midlet(), 176, 220, false);
        server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        new Thread() {
            public void run() {
                try {
                    while (true) {
                        answer(server.accept());
                    }
                } catch (Exception closed) {
                }
            }
        }.start();
    }

    @AfterClass
    public static void stop() throws Exception {
        server.close();
        ba.stop();
    }

    // a 3x2 PNG for any request
    private static void answer(Socket socket) throws Exception {
        InputStream in = socket.getInputStream();
        StringBuffer request = new StringBuffer();
        while (request.indexOf("\r\n\r\n") < 0) {
            request.append((char) in.read());
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", png);
        OutputStream out = socket.getOutputStream();
        out.write(("HTTP/1.0 200 OK\r\nContent-Length: " + png.size() + "\r\n\r\n").getBytes("ISO-8859-1"));
        png.writeTo(out);
        out.flush();
        Thread.sleep(200);
        socket.close();
    }

    private static Object fetch(String url) throws InterruptedException {
        Node.logScratch(url);
        for (int i = 0; i < 100 && Node.takeScratch() == null; i++) {
            Thread.sleep(50);
        }
        return Node.takeScratch();
    }

    private static String url(int port, String path) {
        // the query keeps the address valid for both request forms HttpClient.fetch chooses from
        return "http://127.0.0.1:" + port + path + "?q=1";
    }

    @Test
    public void jobHandsBackItsResult() throws Exception {
        Object result = fetch(url(server.getLocalPort(), "/a.png"));
        assertTrue(String.valueOf(result), result instanceof Image);
        assertEquals(3, ((Image) result).getWidth());
        assertEquals(2, ((Image) result).getHeight());
        // the waiting screen (102) then moves on to the picture screen
        assertEquals(0x6a, ConnectionErrors.checkDraft());
    }

    @Test
    public void failureComesBackAsItsText() throws Exception {
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        closed.close();
        assertEquals(GameRegistry.getString(-2137044945), fetch(url(closed.getLocalPort(), "/a.png")));
        assertEquals(0x6a, ConnectionErrors.checkDraft());
    }
}
