/*
 * Recursive-descent reader over a ByteBuilder's text, with one cursor shared by every step.
 * parseValue returns an Object[] for arrays, a Hashtable for objects, a String, a shared constant
 * for three special tokens, or a Long; null marks a place where no value stands. Bad structure
 * throws RuntimeException, and reading past the end throws from charAt because no bounds are
 * checked.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import multime.MultiME;

public final class JsonParser {
    private String content;
    private int pos;

    static {
        MultiME.classLoaded("bf");
    }

    public JsonParser(ByteBuilder buf) {
        this.content = buf.asString();
    }

    private char nextChar() {
        return this.content.charAt(this.pos++);
    }

    private final void backChar() {
        this.pos--;
    }

    private final char skipWhitespace() {
        char c;
        while (((c = nextChar()) == ' '
            || (c == '\t'))
            || (c == '\r')
            || (c == '\n'));
        return c;
    }

    /**
     * At a closer or comma the character is pushed back and null returned. This is how empty
     * arrays, empty objects and empty elements are detected.
     */
    public final Object parseValue() {
        char c;
        if (((c = skipWhitespace()) == '}')
            || (c == ']')
            || (c == ',')) {
            backChar();
            return null;
        }
        if (c == '[') {
            Vector list = HttpFetchTask.acquireVector();
            char next;
            do {
                Object value;
                // Null elements are dropped, so [] yields an empty array and [1,,2] yields two
                // elements.
                if ((value = parseValue()) != null) {
                    list.addElement(value);
                }
                if ((next = skipWhitespace()) == ']') {
                    return StringUtil.toArray(list);
                }
            } while (next == ',');
            throw new RuntimeException();
        }
        if (c == '{') {
            Hashtable dict = new Hashtable();
            char next;
            do {
                String key;
                // Keys are read by parseValue too and converted by AppCore.asString. A null key
                // skips the pair, as in an empty object.
                if ((key = AppCore.asString(parseValue())) != null) {
                    if (skipWhitespace() != ':') {
                        throw new RuntimeException();
                    }
                    // A later duplicate key replaces the earlier value in the Hashtable.
                    dict.put(key, parseValue());
                }
                if ((next = skipWhitespace()) == '}') {
                    return dict;
                }
            } while (next == ',');
            throw new RuntimeException();
        }
        if (c == '"') {
            StringBuffer sb = HttpFetchTask.acquireStringBuffer();
            char ch;
            while (true) {
                if ((ch = nextChar()) == '\\') {
                    char esc = nextChar();
                    sb.append(
                        (esc == 'n') ? '\n' : ((esc == 't') ? '\t' : ((esc == 'r') ? '\r' : ((esc == 'u')
                        ? (char) Integer.parseInt(this.content.substring(this.pos, this.pos += 4), 16) : esc))));
                } else if (ch == '"') {
                    return HttpFetchTask.finishString(sb);
                } else {
                    sb.append(ch);
                }
            }
        }
        // Anything else is a bare token ending at whitespace, a control character, a comma or a
        // closer. The stopping character is pushed back for the caller.
        ByteBuilder token = new ByteBuilder().appendChar(c);
        char ch;
        while (((ch = nextChar()) > ' ')
            && (ch != ',')
            && ((ch != '}')
            && (ch != ']'))) {
            token.appendChar(ch);
        }
        backChar();
        String s;
        if (!StringUtil.isNotEmpty((s = token.asString()))) {
            return null;
        }
        // Two resource strings and one string built from a number map to shared constants.
        if (AppCore.equalsResource(262540, s)) {
            return AppCore.trueValue;
        }
        if (AppCore.equalsResource(328080, s)) {
            return AppCore.falseValue;
        }
        if (AppCore.equalsObj(HttpFetchTask.toUnsignedString(1819047278), s)) {
            return AppCore.sentinel;
        }
        // Any other token must be an integer in long range; a fraction or exponent makes
        // Long.parseLong throw.
        return new Long(Long.parseLong(s));
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("bf");
    }

    public static void staticSuperCleaningRoutine() {}
}
