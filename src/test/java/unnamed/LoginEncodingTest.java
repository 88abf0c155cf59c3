package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The encodings the logins rest on: BinaryImSession's packets (a 44-byte header written by BinaryImSession.buildRequest,
 * split by ByteBuilder.takePacket) and the base64 and MD5 members the BinaryImSession and XMPP logins use,
 * against the vectors of RFC 4648 and RFC 1321.
 */
public class LoginEncodingTest extends FakeImServer {
    @BeforeClass
    public static void start() throws Exception {
        // One program for every test in the class.
        startProgram();
    }

    @Test
    public void packetsAreFramedAndACutReplyWaitsForItsRest() throws Exception {
        // the server's address is in (BinaryImSession.onClose, state 4): the next step sends the first request
        BinaryImSession account = (BinaryImSession) connect(0, "user", 4 << 16);
        Socket socket = client;
        // A missing packet fails the read after 10 s instead of hanging the test.
        socket.setSoTimeout(10000);
        InputStream in = socket.getInputStream();
        ByteBuilder received = new ByteBuilder();

        ByteBuilder init = nextPacket(in, received);
        assertEquals(0xDEADBEEF, init.intAt(0));
        assertEquals(0x10016, init.intAt(4));
        assertEquals(0, init.intAt(8));
        assertEquals(4097, init.intAt(12));
        assertEquals(4, init.intAt(16));
        // 44-byte header plus the 4-byte body length given at offset 16.
        assertEquals(48, init.length);

        // the server's interval (4098), cut inside its body: nothing is handled until the rest is in
        ByteBuilder reply = new ByteBuilder().writeInt(0xDEADBEEF).writeInt(0x10016).writeInt(0).writeInt(4098)
                .writeInt(4).writeZeros(24).writeInt(30);
        OutputStream out = socket.getOutputStream();
        out.write(reply.bytes, 0, 46);
        out.flush();
        // Waits up to 200 × 25 ms for all 46 bytes to be buffered, then 200 ms more for any early
        // handling to show.
        for (int i = 0; i < 200 && account.buffer.length != 46; i++) {
            Thread.sleep(25);
        }
        Thread.sleep(200);
        // Held so the reading thread cannot change the buffer or timeout between the two checks.
        synchronized (lock) {
            assertEquals(46, account.buffer.length);
            // Still 0: the interval was not taken from the cut packet.
            assertEquals(0, account.timeoutMillis);
        }
        assertEquals(0, in.available());
        // The last 2 bytes complete the 48-byte packet.
        out.write(reply.bytes, 46, 2);
        out.flush();

        // the login answers it: the auth request and the login go out in one write, one after the other
        ByteBuilder auth = nextPacket(in, received);
        assertEquals(1, auth.intAt(8));
        assertEquals(4240, auth.intAt(12));
        ByteBuilder login = nextPacket(in, received);
        assertEquals(2, login.intAt(8));
        assertEquals(4216, login.intAt(12));
        // The login's body starts after the 44-byte header.
        assertEquals("user", login.skip(44).readString());
        socket.close();
    }

    private static ByteBuilder nextPacket(InputStream in, ByteBuilder received) throws Exception {
        ByteBuilder packet;
        // Leftover bytes stay in received, so the second of two packets sent in one write is found
        // on the next call.
        while ((packet = received.takePacket()) == null) {
            // At least 1 byte, so the read blocks for data instead of spinning on an empty stream.
            received.readFrom(in, Math.max(1, in.available()));
        }
        return packet;
    }

    @Test
    public void base64AndMd5MatchTheStandardVectors() {
        // Lengths 0 to 6 cover every remainder of 3, so each padding case ("==", "=", none) is
        // met.
        String[] plain = {"", "f", "fo", "foo", "foob", "fooba", "foobar"};
        String[] base64 = {"", "Zg==", "Zm8=", "Zm9v", "Zm9vYg==", "Zm9vYmE=", "Zm9vYmFy"};
        for (int i = 0; i < plain.length; i++) {
            assertEquals(base64[i], ByteBuilder.wrap(plain[i]).encode().asString());
            assertEquals(plain[i], new ByteBuilder().appendDecoded(base64[i]).asString());
            assertEquals(plain[i], ByteBuilder.wrap(base64[i]).unwrap().asString());
        }

        // The 62- and 80-character inputs need a second 64-byte block; anything from 56 bytes on
        // leaves no room for the length in the first block.
        String[] text = {"", "a", "abc", "message digest", "abcdefghijklmnopqrstuvwxyz",
                "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789",
                "12345678901234567890123456789012345678901234567890123456789012345678901234567890"};
        String[] md5 = {"d41d8cd98f00b204e9800998ecf8427e", "0cc175b9c0f1b6a831c399e269772661",
                "900150983cd24fb0d6963f7d28e17f72", "f96b697d7cb7938d525a2f31aaf161d0",
                "c3fcd3d76192e4007dfb496cca67e13b", "d174ab98d277d9f5a5611c2c9f419d9f",
                "57edf4a22be3c955ac49da2e2107b67a"};
        for (int i = 0; i < text.length; i++) {
            assertEquals(md5[i], ByteBuilder.wrap(text[i]).digest().toHex());
        }

        // bytes above 127 (a digest) both ways
        ByteBuilder digest = ByteBuilder.wrap("").digest();
        // 16 bytes encode to 24 characters ending in "==".
        assertEquals("1B2M2Y8AsgTpgAmY7PhCfg==", digest.encode().asString());
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", digest.unwrap().toHex());
    }
}
