package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.util.Random;
import java.util.zip.Deflater;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The XML parser over a whole text and over the XMPP reader's buffer, and the inflater of the
 * compressed incoming stream.
 */
public class MarkupTest {
    @BeforeClass
    public static void pools() {
        // Set up before any parse in this class.
        HttpFetchTask.initPools();
    }

    @Test
    public void wholeDocumentKeepsNestingAttributesAndDecodedText() {
        // The declaration and comment are skipped, and the prefix is dropped from the root's tag.
        XmlElement root = MarkupParser.parse("<?xml version=\"1.0\"?><!-- feed --><rss:feed v=\"2\">"
            + "<entry id='a&amp;b'><title>x &lt;y&gt; &#65;&#105;</title><empty/></entry><entry/></rss:feed>");
        assertEquals("feed", root.tag);
        assertEquals(2, root.children.size());
        XmlElement entry = root.childAt(0);
        assertSame(root, entry.parent);
        // &#65; and &#105; decode to 'A' and 'i'.
        assertEquals("x <y> Ai", entry.findChild("title").text.toString());
        // attribute values stay as written; ScreenManager.parseEntries decodes its own
        assertEquals("<entry id=\"a&amp;amp;b\"><title>x &lt;y&gt; Ai</title><empty/></entry>", entry.toString());

        try {
            // An unclosed root throws IllegalArgumentException.
            MarkupParser.parse("<feed><entry>text</entry>");
            fail();
        } catch (IllegalArgumentException e) {
            // the root never closes
        }
    }

    /** As JabberSession's reader: bytes arrive in pieces under the buffer's lock. */
    @Test(timeout = 20000)
    public void streamGivesRootThenEachStanzaAcrossPieces() throws Exception {
        // Slot 1 holds the buffer the parser reads, slot 2 the parser, which is built on this same
        // array.
        final Object[] args = StringUtil.objects(null, new ByteBuilder(), null);
        args[2] = new MarkupParser(args);
        // é is 2 bytes and € is 3 in UTF-8, so 3-byte pieces cut characters across appends.
        final byte[] in = ("<stream:stream to='x'><features><b/></features> <message><body>h\u00e9\u20ac</body></message>"
            + "<stream:stream id='2'><iq/>").getBytes("UTF-8");
        new Thread() {
            public void run() {
                for (int i = 0; i < in.length; i += 3) {
                    ByteBuilder buffer = (ByteBuilder) args[1];
                    synchronized (buffer) {
                        buffer.appendBytes(in, i, Math.min(3, in.length - i));
                    }
                    StringUtil.sleep(5);
                }
            }
        }.start();
        MarkupParser parser = (MarkupParser) args[2];
        // The stream's root is returned as soon as it opens, without waiting for its close; each
        // later call returns one child.
        assertEquals("stream", parser.parseDocument().tag);
        assertEquals("<features><b/></features>", parser.parseDocument().toString());
        assertEquals("h\u00e9\u20ac", parser.parseDocument().findChild("body").text.toString());
        // A second stream opening comes back as an empty element holding its attributes.
        assertEquals("<stream id=\"2\"/>", parser.parseDocument().toString());
        assertEquals("<iq/>", parser.parseDocument().toString());
    }

    /** What Deflater writes, sync-flushed per message, fed in random pieces as BinaryImSession reads packets. */
    @Test
    public void taskInflatesDeflaterStreamFedInPieces() throws Exception {
        // A fixed seed keeps the data and the piece sizes the same on every run.
        Random random = new Random(8);
        ByteArrayOutputStream plain = new ByteArrayOutputStream();
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        Deflater deflater = new Deflater();
        // 128 KB holds the largest output, the 70 044-byte packet stored at level 0.
        byte[] out = new byte[1 << 17];
        // stored, fixed and dynamic blocks; the last packet is longer than the 32 KB window
        int[] levels = {0, 1, 6, 9};
        int[] sizes = {5000, 30, 20000, 70000};
        for (int k = 0; k < 4; k++) {
            // a 44-byte packet header with the body length at offset 16, then a body of mixed text
            ByteBuilder packet = new ByteBuilder().writeZeros(16).writeInt(sizes[k]).writeZeros(24);
            for (int i = 0; i < sizes[k]; i++) {
                // Packet 1 is only the 7-letter cycle; the others get a random byte at about one
                // place in 4.
                packet.appendByte(k != 1 && random.nextInt(4) == 0 ? random.nextInt(256) : 'a' + i % 7);
            }
            plain.write(packet.bytes, 0, packet.length);
            deflater.setLevel(levels[k]);
            // the new level applies from this call on
            packed.write(out, 0, deflater.deflate(out, 0, out.length, Deflater.SYNC_FLUSH));
            deflater.setInput(packet.toBytes());
            int n;
            // Keep draining until nothing comes out and the deflater wants input, so each packet
            // ends on its own sync flush.
            while ((n = deflater.deflate(out, 0, out.length, Deflater.SYNC_FLUSH)) > 0 || !deflater.needsInput()) {
                packed.write(out, 0, n);
            }
        }
        byte[] stream = packed.toByteArray();
        Task task = Task.create();
        ByteBuilder received = new ByteBuilder();
        ByteBuilder inflated = new ByteBuilder();
        int packets = 0;
        for (int i = 0; i < stream.length; ) {
            // Pieces of 1 to 700 bytes, often cutting blocks and packets.
            int n = Math.min(1 + random.nextInt(700), stream.length - i);
            received.appendBytes(stream, i, n);
            i += n;
            ByteBuilder packet;
            // A packet cut short stays in the task until its rest arrives.
            while ((packet = task.process(received).takePacket()) != null) {
                inflated.appendBuffer(packet);
                packets++;
            }
            // Each call consumes everything received so far.
            assertEquals(0, received.length);
        }
        assertEquals(4, packets);
        assertArrayEquals(plain.toByteArray(), inflated.toBytes());
    }
}
