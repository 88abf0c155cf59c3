/*
 * Inflates a zlib stream that arrives in pieces and keeps all decoding state between calls.
 * process appends new bytes to input and runs step until one runs out of bits; the bit state saved
 * before that step is put back, so it is retried whole on the next call. step dispatches on mode
 * and moves from the zlib header to block headers, then to stored bytes or coded symbols, until
 * the last block ends. Each decoded byte goes into a 32 KB window that also serves
 * back-references, and flush copies the window's new bytes into output for the caller. Fixed-code
 * tables are built once and shared by every instance.
 */
package unnamed;

/**
 * Inflater for the compressed incoming stream (a zlib stream, RFC 1950/1951) that an account
 * switches on after the compression handshake. The stream arrives in pieces: process takes what
 * came in and decodes every whole symbol; a symbol or block header cut off at the end of the
 * input waits for the next call.
 */
public final class Task {
    /**
     * Indexed by length symbol minus 257: base plus LENGTH_EXTRA bits gives the match length, e.g.
     * symbol 266 is index 9, base 13 with one extra bit, so 13 or 14.
     */
    private static final short[] LENGTH_BASE = {3, 4, 5, 6, 7, 8, 9, 10, 11, 13, 15, 17, 19, 23, 27, 31,
        35, 43, 51, 59, 67, 83, 99, 115, 131, 163, 195, 227, 258};
    private static final byte[] LENGTH_EXTRA = {0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2,
        3, 3, 3, 3, 4, 4, 4, 4, 5, 5, 5, 5, 0};
    /**
     * Indexed by distance code: base plus DISTANCE_EXTRA bits gives how far back the match starts,
     * e.g. code 4 is base 5 with one extra bit, so 5 or 6.
     */
    private static final short[] DISTANCE_BASE = {1, 2, 3, 4, 5, 7, 9, 13, 17, 25, 33, 49, 65, 97, 129,
        193, 257, 385, 513, 769, 1025, 1537, 2049, 3073, 4097, 6145, 8193, 12289, 16385, 24577};
    private static final byte[] DISTANCE_EXTRA = {0, 0, 0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6,
        7, 7, 8, 8, 9, 9, 10, 10, 11, 11, 12, 12, 13, 13};
    // order in which a dynamic block sends the code lengths of its code-length alphabet
    private static final byte[] ORDER = {16, 17, 18, 0, 8, 7, 9, 6, 10, 5, 11, 4, 12, 3, 13, 2, 14, 1, 15};

    /**
     * Built on the first fixed block seen by any instance, then reused: 288 literal/length codes
     * and 30 distance codes of length 5.
     */
    private static short[][] fixedLiterals;
    private static short[][] fixedDistances;

    private final ByteBuilder input = new ByteBuilder();
    private final ByteBuilder output = new ByteBuilder();
    /**
     * 32768 bytes covers the largest deflate distance; indexes wrap with & 32767.
     */
    private final byte[] window = new byte[32768];
    private int windowPos;
    /**
     * Window bytes from flushedPos up to windowPos are decoded but not yet copied to output.
     */
    private int flushedPos;
    private int inPos;
    private int bitBuffer;
    private int bitCount;

    // 0 zlib header, 1 block header, 2 stored bytes, 3 coded symbols, 4 stream ended
    private int mode;
    private boolean lastBlock;
    private int storedLeft;
    private short[][] literals;
    private short[][] distances;

    public static Task create() {
        return new Task();
    }

    /**
     * Only the two buffers are emptied; mode, window and bit state are left as they are.
     */
    public static void release(Task task) {
        if (task != null) {
            task.input.clear();
            task.output.clear();
        }
    }

    /**
     * Consumes in and returns the builder holding everything decoded and not yet taken.
     */
    public ByteBuilder process(ByteBuilder in) {
        input.appendBuffer(in);
        in.clear();
        while (true) {
            // A step only commits its effects after all its bits are read, so putting these three
            // back undoes a partial step completely.
            int pos = inPos;
            int bits = bitBuffer;
            int count = bitCount;
            if (!step()) {
                // out of input: back to the last whole step
                inPos = pos;
                bitBuffer = bits;
                bitCount = count;
                break;
            }
        }
        // after the last block nothing more is decoded, its checksum included
        input.skip(mode == 4 ? input.length : inPos);
        inPos = 0;
        flush();
        return output;
    }

    private boolean step() {
        switch (mode) {
            case 0:
                // The two header bytes are consumed but their value is not used.
                if (bits(16) < 0) {
                    return false;
                }
                mode = 1;
                return true;
            case 1:
                return readBlockHeader();
            case 2: {
                if (storedLeft == 0) {
                    endBlock();
                    return true;
                }
                int b = bits(8);
                if (b < 0) {
                    return false;
                }
                put(b);
                storedLeft--;
                return true;
            }
            case 3:
                return readSymbol();
            default:
                return false;
        }
    }

    private boolean readBlockHeader() {
        int header = bits(3);
        if (header < 0) {
            return false;
        }
        lastBlock = (header & 1) != 0;
        int type = header >> 1;
        if (type == 0) {
            // Stored data starts on a byte boundary, so the rest of the current byte is dropped;
            // the second 16-bit word is read and discarded.
            bits(bitCount & 7);
            int length = bits(16);
            if (length < 0 || bits(16) < 0) {
                return false;
            }
            storedLeft = length;
            mode = 2;
        } else if (type == 1) {
            if (fixedLiterals == null) {
                // One array serves both fixed alphabets: literal lengths at 0-287, then 30
                // distance lengths of 5 at 288-317.
                byte[] lengths = new byte[318];
                for (int i = 0; i < 318; i++) {
                    lengths[i] = (byte) (i < 144 ? 8 : i < 256 ? 9 : i < 280 ? 7 : i < 288 ? 8 : 5);
                }
                fixedDistances = table(lengths, 288, 30);
                fixedLiterals = table(lengths, 0, 288);
            }
            literals = fixedLiterals;
            distances = fixedDistances;
            mode = 3;
        } else if (type == 2) {
            if (!readTables()) {
                return false;
            }
            mode = 3;
        } else {
            throw new IllegalStateException();
        }
        return true;
    }

    private boolean readTables() {
        int literalCount;
        int distanceCount;
        int codeCount;
        if ((literalCount = bits(5)) < 0 || (distanceCount = bits(5)) < 0 || (codeCount = bits(4)) < 0) {
            return false;
        }
        literalCount += 257;
        // The distance count is HDIST + 1, so HLIT 29 and HDIST 0 give 286 + 1 = 287 lengths.
        int total = literalCount + distanceCount + 1;
        byte[] lengths = new byte[total];
        byte[] codeLengths = new byte[19];
        // 4 to 19 code-length codes arrive in ORDER; any that are not sent stay 0.
        for (int i = 0; i < codeCount + 4; i++) {
            int length = bits(3);
            if (length < 0) {
                return false;
            }
            codeLengths[ORDER[i]] = (byte) length;
        }
        short[][] codes = table(codeLengths, 0, 19);
        for (int i = 0; i < total; ) {
            int symbol = decode(codes);
            if (symbol < 0) {
                return false;
            }
            if (symbol < 16) {
                lengths[i++] = (byte) symbol;
                continue;
            }
            // 16 repeats the previous length 3-6 times, 17 and 18 write 3-10 and 11-138 zeros
            int extra = bits(symbol == 18 ? 7 : symbol - 14);
            if (extra < 0) {
                return false;
            }
            byte length = symbol == 16 ? lengths[i - 1] : 0;
            for (int repeat = extra + (symbol == 18 ? 11 : 3); repeat > 0; repeat--) {
                lengths[i++] = length;
            }
        }
        // Both tables are cut from the same lengths array, because a repeat code may run across
        // the literal/distance boundary.
        literals = table(lengths, 0, literalCount);
        distances = table(lengths, literalCount, total - literalCount);
        return true;
    }

    private boolean readSymbol() {
        int symbol = decode(literals);
        if (symbol < 0) {
            return false;
        }
        if (symbol < 256) {
            put(symbol);
            return true;
        }
        if (symbol == 256) {
            endBlock();
            return true;
        }
        // E.g. symbol 265 becomes index 8: base 11 with one extra bit, so a length of 11 or 12.
        symbol -= 257;
        int extra = bits(LENGTH_EXTRA[symbol]);
        if (extra < 0) {
            return false;
        }
        int length = LENGTH_BASE[symbol] + extra;
        int code = decode(distances);
        if (code < 0 || (extra = bits(DISTANCE_EXTRA[code])) < 0) {
            return false;
        }
        // A negative from wraps to the window's end via & 32767. Copying one byte at a time lets a
        // match overlap its own output, so distance 1 with length 5 repeats the last byte five
        // times.
        int from = windowPos - DISTANCE_BASE[code] - extra;
        while (length-- > 0) {
            put(window[from++ & 32767]);
        }
        return true;
    }

    private void endBlock() {
        mode = lastBlock ? 4 : 1;
    }

    /**
     * The next n bits, least significant first, or -1 when the input has too few.
     */
    private int bits(int n) {
        while (bitCount < n) {
            if (inPos == input.length) {
                return -1;
            }
            // Whole bytes are added above the bits already held, least significant first; n is at
            // most 16, so the buffer never passes 23 bits.
            bitBuffer |= (input.bytes[inPos++] & 255) << bitCount;
            bitCount += 8;
        }
        int value = bitBuffer & ((1 << n) - 1);
        bitBuffer >>>= n;
        bitCount -= n;
        return value;
    }

    /**
     * Decodes one symbol with a canonical code table {count per length, symbols in code order}.
     */
    private int decode(short[][] code) {
        // value is the code read so far, most significant bit first; first is the first code of
        // the current length and index counts the symbols with shorter codes. E.g. with count[1]=0
        // and count[2]=3, two bits giving 0 to 2 select symbols[0] to symbols[2].
        int value = 0;
        int first = 0;
        int index = 0;
        for (int length = 1; length < 16; length++) {
            int bit = bits(1);
            if (bit < 0) {
                return -1;
            }
            value |= bit;
            int count = code[0][length];
            if (value - first < count) {
                return code[1][index + value - first];
            }
            index += count;
            first = (first + count) << 1;
            value <<= 1;
        }
        // No code of 15 bits or fewer matched the input.
        throw new IllegalStateException();
    }

    private static short[][] table(byte[] lengths, int offset, int n) {
        short[] count = new short[16];
        short[] symbols = new short[n];
        for (int i = 0; i < n; i++) {
            // count[0] counts unused symbols; decode never reads it because it starts at length 1.
            count[lengths[offset + i]]++;
        }
        short[] next = new short[16];
        // next[length] is the number of symbols with shorter nonzero codes. Symbols of equal
        // length therefore stay in ascending order, as canonical codes require.
        for (int length = 1; length < 15; length++) {
            next[length + 1] = (short) (next[length] + count[length]);
        }
        for (int i = 0; i < n; i++) {
            if (lengths[offset + i] != 0) {
                symbols[next[lengths[offset + i]]++] = (short) i;
            }
        }
        return new short[][] {count, symbols};
    }

    private void put(int b) {
        window[windowPos++] = (byte) b;
        // Before wrapping, all unflushed bytes are copied out; the old contents stay in the window
        // for later back-references.
        if (windowPos == 32768) {
            flush();
            windowPos = 0;
            flushedPos = 0;
        }
    }

    private void flush() {
        output.appendBytes(window, flushedPos, windowPos - flushedPos);
        flushedPos = windowPos;
    }
}
