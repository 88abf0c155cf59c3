package unnamed;

import java.util.Hashtable;

/**
 * XML parser producing XmlElement trees. Tags keep only their local name (the part after ':');
 * text is entity-decoded, attribute values are kept as written. Processing instructions,
 * comments and declarations are skipped.
 *
 * Over a whole text (parse) it returns the root element once it is closed. Over the XMPP
 * reader's buffer it returns the stream's root element as soon as it opens and then each
 * complete child of it; children are not kept under the root. A new root with the same name (a
 * stream restart) replaces the old one.
 */
public final class MarkupParser {
    private final Object[] source;
    private final String text;
    private int pos;
    private XmlElement root;

    /**
     * args are the reader's arguments, read with JabberSession.readChar.
     */
    public MarkupParser(Object[] args) {
        source = args;
        text = null;
    }

    private MarkupParser(String text) {
        source = null;
        this.text = text;
    }

    public static XmlElement parse(String text) {
        return new MarkupParser(text).parseDocument();
    }

    /**
     * Blocks until the next document is complete; the end of a whole text before that throws.
     */
    public XmlElement parseDocument() {
        XmlElement open = root;
        StringBuffer chars = new StringBuffer();
        int c;
        while ((c = read()) >= 0) {
            if (c != '<') {
                chars.append((char) c);
                continue;
            }
            // Text straight under the stream root, or before any tag, is dropped.
            if (open != null && open != root && chars.length() > 0) {
                open.appendText(AppCore.decodeEntities(chars.toString()));
            }
            chars.setLength(0);
            if ((c = read()) == '?' || c == '!') {
                readUntil(chars, ">");
                chars.setLength(0);
                continue;
            }
            if (c == '/') {
                readUntil(chars, ">");
                chars.setLength(0);
                XmlElement done = open;
                // Close tags are not matched by name: any "</" closes the innermost open element.
                open = open.parent;
                // Closing the stream root ends the stream; root is cleared so the next call starts
                // anew.
                if (done == root) {
                    root = null;
                    return done;
                }
                // A child of the root (or a top element of a whole text, whose open and root are
                // both null) is complete and returned alone.
                if (open == root) {
                    return done;
                }
                continue;
            }
            chars.append((char) c);
            c = readUntil(chars, " \t\r\n/>");
            String tag = chars.toString();
            // Without a ':' indexOf gives -1 and the whole name is kept.
            tag = tag.substring(tag.indexOf(':') + 1);
            Hashtable attributes = null;
            while (c != '>' && c != '/' && c >= 0) {
                chars.setLength(0);
                if ((c = readUntil(chars, "=/>")) != '=') {
                    break;
                }
                // only the blanks before a name go: names may be NUL characters, which trim drops
                int start = 0;
                while (start < chars.length() && " \t\r\n".indexOf(chars.charAt(start)) >= 0) {
                    start++;
                }
                String name = chars.toString().substring(start);
                int quote;
                // Skips to the opening quote; the value then runs to the same kind of quote.
                while ((quote = read()) != '"' && quote != '\'' && quote >= 0) {
                }
                chars.setLength(0);
                readUntil(chars, quote == '"' ? "\"" : "'");
                if (attributes == null) {
                    attributes = new Hashtable();
                }
                attributes.put(name, chars.toString());
                c = read();
            }
            chars.setLength(0);
            // Only over the reader: the first element becomes the root, and a same-named element
            // directly under it restarts the stream.
            boolean newRoot = source != null && (root == null || open == root && tag.equals(root.tag));
            XmlElement element = new XmlElement(tag, newRoot ? null : open, attributes);
            if (newRoot) {
                root = element;
                return element;
            }
            // Elements right under the root are not attached to it.
            if (open != null && open != root) {
                open.addChildElement(element);
            }
            if (c != '/') {
                open = element;
                continue;
            }
            readUntil(chars, ">");
            chars.setLength(0);
            if (open == root) {
                return element;
            }
        }
        // Reached only when the input ends before a document closes.
        throw new IllegalArgumentException();
    }

    private int read() {
        if (source != null) {
            return JabberSession.readChar(source);
        }
        return pos < text.length() ? text.charAt(pos++) : -1;
    }

    /**
     * Appends characters until one of stops (or the end); returns the stopping character.
     */
    private int readUntil(StringBuffer target, String stops) {
        int c;
        while ((c = read()) >= 0 && stops.indexOf(c) < 0) {
            target.append((char) c);
        }
        return c;
    }
}
