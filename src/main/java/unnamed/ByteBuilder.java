package unnamed;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Growable byte buffer read from the front: bytes[0..length) is always the unread content, so a
 * read shifts the rest down. Numbers are little-endian, text is UTF-8 unless a member says
 * otherwise. Almost every member returns this.
 */
public final class ByteBuilder {
    /**
     * Standard Base64 alphabet: a character's index is its 6-bit value, which both encode and
     * appendDecoded rely on.
     */
    private static final String BASE64 = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
    private static final String HEX = "0123456789abcdef";
    /**
     * MD5 rotation amounts, four per round; digest picks one with round * 4 + i % 4.
     */
    private static final byte[] MD5_SHIFTS = {7, 12, 17, 22, 5, 9, 14, 20, 4, 11, 16, 23, 6, 10, 15, 21};

    public byte[] bytes;
    public int length;

    public ByteBuilder() {
        bytes = new byte[16];
    }

    public ByteBuilder(byte[] content) {
        bytes = content;
        length = content.length;
    }

    /**
     * A count, then each member address.
     */
    public ByteBuilder(Vector addresses) {
        this();
        writeInt(addresses.size());
        for (int i = 0; i < addresses.size(); i++) {
            writeString((String) addresses.elementAt(i));
        }
    }

    /**
     * The bundled resource whose name the packed code gives; size is only the first capacity.
     */
    public ByteBuilder(int nameCode, int size) {
        this(HttpFetchTask.toUnsignedString(nameCode), size);
    }

    public ByteBuilder(String name) {
        this(name, 4096);
    }

    /**
     * Reads the whole resource. ensure(1) after each read keeps at least one free byte, because a
     * read asking for zero bytes returns 0 and the loop would never reach the end.
     */
    private ByteBuilder(String name, int size) {
        bytes = new byte[size];
        InputStream in = AppCore.openResource(name);
        try {
            int read;
            while ((read = in.read(bytes, length, bytes.length - length)) >= 0) {
                length += read;
                ensure(1);
            }
        } catch (IOException e) {
            throw new RuntimeException(e.toString());
        } finally {
            AppCore.closeInput(in);
        }
    }

    public static ByteBuilder wrap(String text) {
        return new ByteBuilder().append(text);
    }

    private void ensure(int n) {
        if (length + n > bytes.length) {
            // Grows to twice the needed size, so appends cost amortized constant time; for example
            // 16 bytes plus 1 gives 34.
            byte[] grown = new byte[(length + n) * 2];
            System.arraycopy(bytes, 0, grown, 0, length);
            bytes = grown;
        }
    }

    public ByteBuilder clear() {
        length = 0;
        return this;
    }

    public ByteBuilder setBytes(byte[] content, int n) {
        return clear().appendBytes(content, 0, n);
    }

    // ---------------------------------------------------------------- text

    public ByteBuilder append(String s) {
        if (s != null) {
            for (int i = 0; i < s.length(); i++) {
                appendChar(s.charAt(i));
            }
        }
        return this;
    }

    /**
     * UTF-8 for one char of up to three bytes; each half of a surrogate pair is encoded on its
     * own. For example 0xE9 gives C3 A9.
     */
    public ByteBuilder appendChar(int c) {
        if (c < 0x80) {
            return appendByte(c);
        }
        if (c < 0x800) {
            return appendByte(0xC0 | c >> 6).appendByte(0x80 | c & 63);
        }
        return appendByte(0xE0 | c >> 12).appendByte(0x80 | c >> 6 & 63).appendByte(0x80 | c & 63);
    }

    /**
     * Only the low 8 bits of b are kept.
     */
    public ByteBuilder appendByte(int b) {
        ensure(1);
        bytes[length++] = (byte) b;
        return this;
    }

    public ByteBuilder appendBytes(byte[] b) {
        return appendBytes(b, 0, b.length);
    }

    public ByteBuilder appendBytes(byte[] b, int off, int n) {
        ensure(n);
        System.arraycopy(b, off, bytes, length, n);
        length += n;
        return this;
    }

    /**
     * Appends the other builder's unread bytes without consuming them; null appends nothing.
     */
    public ByteBuilder appendBuffer(ByteBuilder b) {
        return b == null ? this : appendBytes(b.bytes, 0, b.length);
    }

    // one byte per char, for text that holds bytes
    private ByteBuilder appendLatin(String s) {
        for (int i = 0; i < s.length(); i++) {
            appendByte(s.charAt(i));
        }
        return this;
    }

    public ByteBuilder appendInt(int value) {
        return append(String.valueOf(value));
    }

    /**
     * Values 0 to 9 get a leading zero, so 7 gives "07".
     */
    public ByteBuilder appendPadded(int value) {
        if (value < 10) {
            appendByte('0');
        }
        return appendInt(value);
    }

    public ByteBuilder appendObject(Object o) {
        return append(String.valueOf(o));
    }

    public ByteBuilder appendResource(int id) {
        String s = GameRegistry.getString(id);
        // Ids into the ASCII table may hold binary data (the sound prefix), so each char is one byte.
        return id >= 0x10000 ? appendLatin(s) : append(s);
    }

    public ByteBuilder appendPacked(long value) {
        return appendLatin(HttpFetchTask.longToString(value));
    }

    /**
     * Two bytes, high byte first (line break and boundary dashes of the HTTP body).
     */
    public ByteBuilder appendPair(int value) {
        return appendByte(value >> 8).appendByte(value);
    }

    public ByteBuilder appendParam(int id, String value) {
        return appendResource(id).append(value);
    }

    /**
     * Appends "&name=value"; value goes in as given, without URL encoding.
     */
    public ByteBuilder param(int id, String value) {
        return appendByte('&').appendResource(id).appendByte('=').append(value);
    }

    public ByteBuilder appendPart(String s) {
        return append(s).appendByte(':');
    }

    public ByteBuilder appendEntry(String s) {
        return append(s).appendByte(0);
    }

    /**
     * Turns the zero separators into spaces, so the text can go into a header or a token list.
     */
    public ByteBuilder compact() {
        for (int i = 0; i < length; i++) {
            if (bytes[i] == 0) {
                bytes[i] = ' ';
            }
        }
        return this;
    }

    /**
     * The low 16 bits are a string id; the high 16 bits are one char appended after that string.
     */
    public ByteBuilder writeTag(int tag) {
        return append(GameRegistry.getString(tag & 0xFFFF)).appendChar(tag >>> 16);
    }

    public ByteBuilder writeSetting(int index) {
        return appendInt(GameRegistry.getInt(index));
    }

    public ByteBuilder appendEncoded(String s) {
        return append(StringUtil.encodeUrl(s));
    }

    /**
     * Appends s with its %XX escapes turned back into bytes.
     */
    public ByteBuilder appendEscaped(String s) {
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // A '%' needs two more chars after it, else it is copied as is. Non-hex digits make
            // parseInt throw.
            if (c == '%' && i + 2 < s.length()) {
                appendByte(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else {
                appendChar(c);
            }
        }
        return this;
    }

    public String toDecodedString() {
        return new ByteBuilder().appendEscaped(asString()).asString();
    }

    // ---------------------------------------------------------------- binary writing

    private void setInt(int at, int value) {
        // Little-endian, in place; the caller must already have room, since nothing grows here.
        for (int i = 0; i < 4; i++) {
            bytes[at + i] = (byte) (value >> (i << 3));
        }
    }

    public ByteBuilder writeInt(int value) {
        ensure(4);
        setInt(length, value);
        length += 4;
        return this;
    }

    public ByteBuilder writeLong(long value) {
        // Low word first, matching readLong.
        return writeInt((int) value).writeInt((int) (value >>> 32));
    }

    public ByteBuilder writeLongs(long[] values) {
        writeInt(values.length);
        for (int i = 0; i < values.length; i++) {
            writeLong(values[i]);
        }
        return this;
    }

    /**
     * Seven bits per byte, low group first, high bit set while more follow. For example 300 gives
     * AC 02. The unsigned shift means a negative value takes five bytes.
     */
    public ByteBuilder writeVarInt(int value) {
        while ((value & ~127) != 0) {
            appendByte(value & 127 | 128);
            value >>>= 7;
        }
        return appendByte(value);
    }

    public ByteBuilder writeZeros(int n) {
        ensure(n);
        for (int i = 0; i < n; i++) {
            bytes[length++] = 0;
        }
        return this;
    }

    /**
     * Byte length, then UTF-8; null is written as an empty string.
     */
    public ByteBuilder writeString(String s) {
        // Writes a zero placeholder, appends the text, then patches in its byte count. For example
        // "é" gives 02 00 00 00 C3 A9. append(null) writes nothing, so null becomes an empty
        // field.
        int start = writeInt(0).length;
        append(s);
        setInt(start - 4, length - start);
        return this;
    }

    /**
     * Byte length, then UTF-16LE.
     */
    public ByteBuilder writeUtf(String s) {
        if (s == null) {
            s = GameRegistry.emptyString;
        }
        // The prefix counts bytes, two per char: "ab" gives 04 00 00 00 61 00 62 00.
        writeInt(s.length() << 1);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            appendByte(c).appendByte(c >> 8);
        }
        return this;
    }

    public ByteBuilder writeMasked(String value, int mask) {
        return mask != 0 ? writeUtf(value) : writeString(value);
    }

    public ByteBuilder writeItem(FileNode item) {
        return writeString(item.path);
    }

    public ByteBuilder writeBlock(ByteBuilder b) {
        return writeInt(b.length).appendBuffer(b);
    }

    public ByteBuilder putInt(int key, int value) {
        return writeInt(key).writeInt(value);
    }

    public ByteBuilder putString(int key, String value) {
        return writeInt(key).writeString(value);
    }

    /**
     * Key in the low half, the id of the string value in the high half.
     */
    public ByteBuilder putFlag(int packed) {
        return putString(packed & 0xFFFF, GameRegistry.getString(packed >>> 16));
    }

    /**
     * Key in the low half, the value in the high half.
     */
    public ByteBuilder putCapability(int packed) {
        return putInt(packed & 0xFFFF, packed >>> 16);
    }

    /**
     * For each set entry its index and the value, with no count: the reader stops at the end.
     */
    public ByteBuilder writeObjects(Object[] values) {
        // Indices are varints and skipped null slots cost nothing.
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null) {
                writeVarInt(i).writeObject(values[i]);
            }
        }
        return this;
    }

    public ByteBuilder writeTable(Hashtable table) {
        return writeObject(table);
    }

    // tag 0 null, 1 Integer, 2 byte[] or String, 3 Object[], 4 Hashtable
    private ByteBuilder writeObject(Object o) {
        if (o instanceof Integer) {
            return appendByte(1).writeInt(((Integer) o).intValue());
        }
        if (o instanceof String) {
            o = new ByteBuilder().append((String) o).toBytes();
        }
        if (o instanceof byte[]) {
            byte[] b = (byte[]) o;
            return appendByte(2).writeVarInt(b.length).appendBytes(b);
        }
        if (o instanceof Object[]) {
            Object[] a = (Object[]) o;
            appendByte(3).writeVarInt(a.length);
            for (int i = 0; i < a.length; i++) {
                writeObject(a[i]);
            }
            return this;
        }
        if (o instanceof Hashtable) {
            Hashtable t = (Hashtable) o;
            appendByte(4).writeVarInt(t.size());
            for (Enumeration e = t.keys(); e.hasMoreElements();) {
                Object key = e.nextElement();
                writeObject(key).writeObject(t.get(key));
            }
            return this;
        }
        return appendByte(0);
    }

    // ---------------------------------------------------------------- reading

    public ByteBuilder skip(int n) {
        // a count beyond the content makes the copy throw
        System.arraycopy(bytes, n, bytes, 0, length - n);
        length -= n;
        return this;
    }

    public int byteAt(int i) {
        return bytes[i] & 255;
    }

    public int readByte() {
        int b = byteAt(0);
        skip(1);
        return b;
    }

    /**
     * Little-endian: bytes[off] is the lowest byte.
     */
    public int intAt(int off) {
        int value = 0;
        for (int i = 3; i >= 0; i--) {
            value = value << 8 | bytes[off + i] & 255;
        }
        return value;
    }

    public int readInt() {
        int value = intAt(0);
        skip(4);
        return value;
    }

    /**
     * The n-byte value inside the field at the front, which stays unread.
     */
    public int readInt(int n) {
        // Skips a 4-byte prefix and reads n bytes, little-endian. For example n = 2 with bytes[4]
        // = 0x34 and bytes[5] = 0x12 gives 0x1234.
        int value = 0;
        while (--n >= 0) {
            value = value << 8 | bytes[4 + n] & 255;
        }
        return value;
    }

    public long readLong() {
        // The low word is masked so its sign bit does not fill the high half.
        long value = intAt(0) & 0xFFFFFFFFL | (long) intAt(4) << 32;
        skip(8);
        return value;
    }

    /**
     * Inverse of writeVarInt. No cap on the number of bytes, so a long run of bytes with the high
     * bit set shifts past 32 bits.
     */
    public int readVarInt() {
        int value = 0;
        int shift = 0;
        int b;
        do {
            value |= ((b = readByte()) & 127) << shift;
            shift += 7;
        } while (b >= 128);
        return value;
    }

    public byte[] readBytes(byte[] target) {
        System.arraycopy(bytes, 0, target, 0, target.length);
        skip(target.length);
        return target;
    }

    public ByteBuilder skipField() {
        return skip(readInt());
    }

    public String readString() {
        int n = readInt();
        // Decoded before skip, which would move the bytes away.
        String s = GameRegistry.decodeUtf8(bytes, 0, n);
        skip(n);
        return s;
    }

    /**
     * An empty field gives def, so a null written by writeString comes back null.
     */
    public String readString(String def) {
        String s = readString();
        return s.length() == 0 ? def : s;
    }

    /**
     * A UTF-16LE field; def only when no field is left.
     */
    public String readEncoded(String def) {
        if (length < 4) {
            return def;
        }
        int n = readInt();
        // An odd byte count drops the last byte from the text, but skip(n) still consumes it.
        char[] chars = new char[n >> 1];
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (bytes[2 * i] & 255 | (bytes[2 * i + 1] & 255) << 8);
        }
        skip(n);
        return new String(chars);
    }

    /**
     * The message text: 8-bit when utf8, else UTF-16LE.
     */
    public String readContent(boolean utf8) {
        return utf8 ? readString() : readEncoded(null);
    }

    /**
     * One tagged object; strings come back as byte[].
     */
    public Object readObject() {
        return toValue(null, true);
    }

    public Hashtable readTable() {
        return (Hashtable) toValue(null, false);
    }

    /**
     * One tagged object (see writeObject), or def when nothing is left; strings come back as
     * String unless keepBytes.
     */
    public Object toValue(Object def, boolean keepBytes) {
        if (length == 0) {
            return def;
        }
        int tag = readByte();
        if (tag == 1) {
            return new Integer(readInt());
        }
        if (tag == 0) {
            return null;
        }
        // Every tag other than 0 and 1 is followed by a count. Any tag other than 2 or 3 is read
        // as a Hashtable.
        int n = readVarInt();
        if (tag == 2) {
            byte[] b = readBytes(new byte[n]);
            return keepBytes ? b : GameRegistry.decodeUtf8(b, 0, n);
        }
        if (tag == 3) {
            Object[] a = new Object[n];
            for (int i = 0; i < n; i++) {
                a[i] = toValue(null, keepBytes);
            }
            return a;
        }
        Hashtable t = new Hashtable();
        while (--n >= 0) {
            t.put(toValue(null, keepBytes), toValue(null, keepBytes));
        }
        return t;
    }

    public ByteBuilder readFrom(InputStream in, int n) throws IOException {
        // Blocks until all n bytes are in. On EOF the bytes already read stay appended.
        ensure(n);
        while (n > 0) {
            int read;
            if ((read = in.read(bytes, length, n)) < 0) {
                throw new EOFException();
            }
            length += read;
            n -= read;
        }
        return this;
    }

    /**
     * The next line without its CR LF once a whole line is in, else null.
     */
    public String takeLine() {
        for (int i = 0; i < length; i++) {
            if (bytes[i] == '\n') {
                // The CR is dropped only when it directly precedes the LF.
                String line = GameRegistry.decodeUtf8(bytes, 0, i > 0 && bytes[i - 1] == '\r' ? i - 1 : i);
                skip(i + 1);
                return line;
            }
        }
        return null;
    }

    /**
     * The next whole packet (44-byte header, body length at offset 16), or null until it is in.
     */
    public ByteBuilder takePacket() {
        int n;
        // length is checked against 44 first, so intAt(16) reads only bytes already received. For
        // example a body length of 100 takes a 144-byte packet.
        if (length < 44 || length < (n = 44 + intAt(16))) {
            return null;
        }
        ByteBuilder packet = new ByteBuilder().appendBytes(bytes, 0, n);
        skip(n);
        return packet;
    }

    /**
     * The text up to the next delimiter, which is consumed too; null delimiters mean spaces,
     * controls and zero bytes.
     */
    public String nextToken(String delimiters) {
        int i = 0;
        // indexOf gets the sign-extended byte, so a byte of 0x80 or above never matches a
        // delimiter. With null delimiters, any byte up to 32 unsigned ends the token.
        while (i < length && (delimiters == null ? (bytes[i] & 255) > ' ' : delimiters.indexOf(bytes[i]) < 0)) {
            i++;
        }
        String token = GameRegistry.decodeUtf8(bytes, 0, i);
        // The delimiter is consumed only when one was found before the end.
        skip(i < length ? i + 1 : i);
        return token;
    }

    /**
     * True when the next bytes are the rest of a CDATA section opener.
     */
    public boolean startsWithCdata() {
        // Starts without '<', which the caller has already consumed.
        String rest = "![CDATA[";
        for (int i = 0; i < rest.length(); i++) {
            if (i >= length || bytes[i] != rest.charAt(i)) {
                return false;
            }
        }
        return true;
    }

    // ---------------------------------------------------------------- conversions

    public String asString() {
        return GameRegistry.decodeUtf8(bytes, 0, length);
    }

    public byte[] toBytes() {
        byte[] copy = new byte[length];
        System.arraycopy(bytes, 0, copy, 0, length);
        return copy;
    }

    public Image toImage() {
        return Image.createImage(bytes, 0, length);
    }

    public InputStream toInputStream() {
        return new ByteArrayInputStream(bytes, 0, length);
    }

    /**
     * File name suffix for the content, packed low byte first: png by its signature, else jpg.
     */
    public int getTypeCode() {
        // A PNG file starts 0x89 'P' 'N' 'G', so byte 1 tells PNG apart.
        return length > 1 && bytes[1] == 'P' ? 0x676E702E : 0x67706A2E;
    }

    /**
     * The Base64 form of at most 768 bytes from off (whole groups, so chunks join up).
     */
    public ByteBuilder slice(int off) {
        // 768 is 256 groups of three bytes, so only the last chunk can carry '=' padding and
        // chunks concatenate into valid Base64.
        return new ByteBuilder().appendBytes(bytes, off, Math.min(768, length - off)).encode();
    }

    /**
     * Base64 in place.
     */
    public ByteBuilder encode() {
        byte[] b = toBytes();
        clear();
        // Each three bytes become four chars. A short tail gives n + 1 chars plus '=': "Ma"
        // encodes to "TWE=".
        for (int i = 0; i < b.length; i += 3) {
            int n = Math.min(3, b.length - i);
            int v = (b[i] & 255) << 16 | (n > 1 ? (b[i + 1] & 255) << 8 : 0) | (n > 2 ? b[i + 2] & 255 : 0);
            for (int k = 0; k < 4; k++) {
                appendByte(k <= n ? BASE64.charAt(v >> 18 - 6 * k & 63) : '=');
            }
        }
        return this;
    }

    /**
     * Appends the bytes of Base64 text; other characters (padding, line breaks) are skipped.
     */
    public ByteBuilder appendDecoded(String text) {
        // Bits build up in value; once 8 or more are pending, the top 8 become a byte. Bits left
        // over at the end are dropped. High bits shifted out of value do not matter, since
        // appendByte keeps only 8.
        int value = 0;
        int bits = 0;
        for (int i = 0; i < text.length(); i++) {
            int d;
            if ((d = BASE64.indexOf(text.charAt(i))) >= 0) {
                value = value << 6 | d;
                if ((bits += 6) >= 8) {
                    appendByte(value >> (bits -= 8));
                }
            }
        }
        return this;
    }

    /**
     * Base64-decodes the content in place.
     */
    public ByteBuilder unwrap() {
        // The text is taken before clear, because decoding rewrites the same buffer.
        String text = asString();
        return clear().appendDecoded(text);
    }

    /**
     * Replaces the content with its MD5 digest (16 bytes).
     */
    public ByteBuilder digest() {
        int n = length;
        // MD5 padding: 0x80, zeros up to 56 mod 64, then the bit length as a little-endian long.
        // For example 3 bytes pad to one 64-byte block, and 56 bytes pad to two.
        appendByte(128);
        while ((length & 63) != 56) {
            appendByte(0);
        }
        writeLong((long) n << 3);
        int[] h = {0x67452301, 0xEFCDAB89, 0x98BADCFE, 0x10325476};
        int[] x = new int[16];
        for (int off = 0; off < length; off += 64) {
            for (int i = 0; i < 16; i++) {
                x[i] = intAt(off + 4 * i);
            }
            int a = h[0], b = h[1], c = h[2], d = h[3];
            for (int i = 0; i < 64; i++) {
                int f, g;
                if (i < 16) {
                    f = b & c | ~b & d;
                    g = i;
                } else if (i < 32) {
                    f = d & b | ~d & c;
                    g = 5 * i + 1 & 15;
                } else if (i < 48) {
                    f = b ^ c ^ d;
                    g = 3 * i + 5 & 15;
                } else {
                    f = c ^ (b | ~d);
                    g = 7 * i & 15;
                }
                int s = MD5_SHIFTS[i >> 4 << 2 | i & 3];
                // Round constant: the low 32 bits of floor(|sin(i + 1)| * 2^32). The cast goes
                // through long because a direct double-to-int cast would clamp values of 2^31 and
                // above.
                int v = a + f + x[g] + (int) (long) (Math.abs(Math.sin(i + 1)) * 4294967296.0);
                a = d;
                d = c;
                c = b;
                // Rotates left by s, then adds to b.
                b += v << s | v >>> 32 - s;
            }
            h[0] += a;
            h[1] += b;
            h[2] += c;
            h[3] += d;
        }
        clear();
        // Little-endian words give the digest bytes in standard MD5 order.
        for (int i = 0; i < 4; i++) {
            writeInt(h[i]);
        }
        return this;
    }

    public String toHex() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            // Lowercase, two chars per byte, high nibble first.
            sb.append(HEX.charAt(bytes[i] >> 4 & 15)).append(HEX.charAt(bytes[i] & 15));
        }
        return sb.toString();
    }

    /**
     * Outgoing XMPP bytes; once the stream is compressed they go as deflate stored blocks (the
     * zlib header went out raw before), which any inflater reads without shared state.
     */
    public ByteBuilder pack(boolean compressed) {
        if (compressed) {
            byte[] b = toBytes();
            clear();
            // Stored blocks hold at most 65535 bytes. The 0 header byte means not final and
            // uncompressed. LEN and its complement NLEN follow, little-endian. Empty content
            // writes no block.
            for (int off = 0; off < b.length; off += 65535) {
                int n = Math.min(65535, b.length - off);
                appendByte(0).appendByte(n).appendByte(n >> 8).appendByte(~n).appendByte(~n >> 8);
                appendBytes(b, off, n);
            }
        }
        return this;
    }

    /**
     * The bundled resources are zlib streams.
     */
    public ByteBuilder unpack() {
        return Task.create().process(this);
    }
}
