package unnamed;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Static helpers for strings, vectors and time, and the registry of accounts: the Node list
 * that is loaded at start, stepped on every tick and saved at stop.
 */
public final class StringUtil {

    // All accounts, in the order they are stored and shown.
    public static Vector nodes;

    // Result of the last update check: null while it runs, an Integer text id or the reply.
    private static Object update;

    // ##################### ACCOUNTS ##################################

    // The account list holds each account's header (kind, type, name, label); Node.flush keeps the rest.
    private static String listKey() {
        return HttpFetchTask.toUnsignedString(98);
    }

    public static Vector load() {
        Vector list = new Vector();
        try {
            // The list is read from the same key that saveList writes.
            ByteBuilder in = AppCore.readRecords(listKey());
            // Each Node constructor reads its header fields from in, so the loop ends only once
            // every header has been consumed.
            while (in.length > 0) {
                Node node = newNode(in.readInt(), in);
                list.addElement(node);
                try {
                    node.load();
                } catch (Throwable e) {
                    // a missing or damaged store leaves the account with its prepared defaults
                }
            }
        } catch (Throwable e) {
        }
        // nodes is set even after a failure, to the accounts read so far, so it is never left null
        // once load has run.
        return nodes = list;
    }

    // Kinds: 0 BinaryImSession, 2 JabberSession, 3 Group, 4 PlatformProbe.
    private static Node newNode(int kind, ByteBuilder header) {
        switch (kind) {
        case 0:
            return new BinaryImSession(header);
        case 2:
            return new JabberSession(header);
        case 3:
            return new Group(header);
        // Kind 1 and any unknown kind also become a PlatformProbe.
        default:
            return new PlatformProbe(header);
        }
    }

    /**
     * Only headers are written, in list order; load rebuilds nodes in this same order.
     */
    private static void saveList() {
        ByteBuilder out = new ByteBuilder();
        for (int i = 0; i < nodes.size(); i++) {
            ((Node) nodes.elementAt(i)).writeHeader(out);
        }
        AppCore.saveRecords(listKey(), out, false);
    }

    /**
     * Every account stores its own data before the header list is rewritten; chunked is passed on
     * to Node.flush.
     */
    public static void save(boolean chunked) {
        for (int i = 0; i < nodes.size(); i++) {
            ((Node) nodes.elementAt(i)).flush(chunked);
        }
        saveList();
    }

    // Steps every account's state machine once.
    public static void tick() {
        // Stepping from the end means an account that removes itself during run does not shift the
        // ones still to be stepped.
        for (int i = nodes.size(); --i >= 0;) {
            ((Node) nodes.elementAt(i)).run();
        }
    }

    public static Node findEntry(int kind, String name) {
        for (int i = 0; i < nodes.size(); i++) {
            Node node = (Node) nodes.elementAt(i);
            if (node.getKind() == kind && node.name.equals(name)) {
                return node;
            }
        }
        return null;
    }

    /**
     * Stores name and label on the given account, on the account of that kind and name, or on a
     * new one; returns 0 or the error code of Node.rename.
     */
    public static int checkAccount(int kind, Node node, String name, String label) {
        if (node == null && (node = findEntry(kind, name)) == null) {
            // The new type is one more than the highest in use, 0 with no accounts: types 0 and 2
            // give 3.
            int type = 0;
            for (int i = nodes.size(); --i >= 0;) {
                type = max(type, ((Node) nodes.elementAt(i)).type + 1);
            }
            // The header is type, name, label, as a Node constructor reads it once the kind has
            // been taken off.
            node = newNode(kind, new ByteBuilder().writeInt(type).writeString(name).writeString(label));
            node.onPrepare();
            nodes.addElement(node);
            // The new account's header is stored at once; its own data is written by a later save.
            saveList();
            return 0;
        }
        // An existing account keeps its type; only rename decides the result code.
        return node.rename(name, label);
    }

    public static int startSession(Node node) {
        return node.setLabelMode(0);
    }

    // Asks whether to remove the account (screen 76).
    public static void confirmRemoveAccount(Node node) {
        AppCore.setHeader(76, AppCore.formatQuoted(-2146352954, node.name));
    }

    // Removes the account asked about by confirmRemoveAccount.
    public static int removeAccount(Node node) {
        // Only the header list is rewritten; the account's own store is left as it is.
        node.disconnect();
        nodes.removeElement(node);
        saveList();
        return 0;
    }

    // With a single account: opens it, as choosing it in the account list (screen 15) does.
    public static int openSingle() {
        // Needs at least one account: firstElement throws on an empty list.
        return ConnectionErrors.nodeCode((Node) nodes.firstElement());
    }

    // Accounts in a pooled vector: 0 all, 1 connected, 3 of kind 0.
    private static Vector select(int which) {
        // The result is pooled; a caller gives it back with HttpFetchTask.releaseVector, as
        // connectedCount does.
        Vector result = HttpFetchTask.acquireVector();
        synchronized (nodes) {
            for (int i = 0; i < nodes.size(); i++) {
                Node node = (Node) nodes.elementAt(i);
                // && binds tighter than ||, so each test pairs with its own which value; any other
                // value selects nothing.
                if (which == 0 || which == 1 && node.isOpen() || which == 3 && node.getKind() == 0) {
                    result.addElement(node);
                }
            }
        }
        return result;
    }

    public static Vector allAccounts() {
        return select(0);
    }

    public static Vector connectedAccounts() {
        return select(1);
    }

    public static Vector binaryAccounts() {
        return select(3);
    }

    public static int connectedCount() {
        Vector open = select(1);
        int count = open.size();
        HttpFetchTask.releaseVector(open);
        return count;
    }

    // Items (0), active items (1) or groups (2) of the owner, or of every account when owner is null.
    private static Vector collect(Node owner, int which) {
        Vector result = HttpFetchTask.acquireVector();
        for (int i = 0; i < nodes.size(); i++) {
            Node node = (Node) nodes.elementAt(i);
            if (owner == null || owner == node) {
                Vector part = which == 0 ? node.listItems() : which == 1 ? node.selectActive() : node.children;
                // The Enumeration overload adds without clearing, so parts of several accounts
                // accumulate in result.
                appendAll(result, part.elements());
                // Groups are the account's own children vector, not a pooled copy, so it must not
                // be released.
                if (which != 2) {
                    HttpFetchTask.releaseVector(part);
                }
            }
        }
        return result;
    }

    public static Vector collectAll(Node owner) {
        return collect(owner, 0);
    }

    public static Vector collectActive(Node owner) {
        return collect(owner, 1);
    }

    public static Vector collectGroups(Node owner) {
        return collect(owner, 2);
    }

    // Setting 3 counts the runs of ConnectionErrors.initApp.
    public static int launchCount() {
        return GameRegistry.getInt(3);
    }

    // The code names no address for the update check, so it ends with its failure text.
    public static void reset() {
        update = AppCore.boxInt(-2144518654);
    }

    public static Object pendingUpdate() {
        return update;
    }

    // Slot 221 holds the address given by the application property 221.
    public static String supportAddress() {
        return GameRegistry.getString(221);
    }

    // The code does not show this part of the upload address.
    public static String serverBase() {
        return GameRegistry.emptyString;
    }

    public static boolean isSupported(int status) {
        // 0 to 63 inclusive; negative codes are unsupported.
        return status >= 0 && status < 64;
    }

    // ##################### STRINGS ##################################

    /**
     * Tokens between separators in a pooled vector; inner empty tokens are kept, a trailing
     * separator adds none and an empty text gives none.
     */
    public static Vector split(String text, char separator) {
        Vector parts = HttpFetchTask.acquireVector();
        int length = text.length();
        // "a,,b," gives "a", "", "b"; ",a" gives "", "a". text must not be null.
        for (int start = 0, end; start < length; start = end + 1) {
            if ((end = text.indexOf(separator, start)) < 0) {
                end = length;
            }
            parts.addElement(text.substring(start, end));
        }
        return parts;
    }

    // A NUL-separated list from the string resources.
    public static Vector list(int id) {
        return split(GameRegistry.getString(id), '\0');
    }

    public static String listItem(int id, int index) {
        Vector items = list(id);
        String item = AppCore.stringAt(items, index);
        // The item is a String of its own, so the vector can go back to the pool first.
        HttpFetchTask.releaseVector(items);
        return item;
    }

    public static String[] splitLines(String text) {
        return toStringArray(split(text, '\n'));
    }

    // Lines without CR; empty lines are dropped.
    public static Vector toLines(String text) {
        Vector lines = split(removeChar(text, '\r'), '\n');
        lines.removeElement(GameRegistry.emptyString);
        return lines;
    }

    // Joins header continuation lines (starting with a space or tab) to the line before.
    public static String unfold(String text) {
        StringBuffer sb = HttpFetchTask.acquireStringBuffer();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            char next = i + 1 < text.length() ? text.charAt(i + 1) : 0;
            // CR is dropped only before LF; a lone CR is kept.
            if (c == '\r' && next == '\n') {
                continue;
            }
            // The LF becomes a space and the leading blank stays, so "a\r\n b" becomes "a  b" with
            // two spaces.
            sb.append(c == '\n' && (next == ' ' || next == '\t') ? ' ' : c);
        }
        return HttpFetchTask.finishString(sb);
    }

    public static String joinPair(String first, String second) {
        StringBuffer sb = HttpFetchTask.acquireStringBuffer();
        // NUL separates the two, the same separator list uses.
        return HttpFetchTask.finishString(sb.append(first).append('\0').append(second));
    }

    public static boolean isNotEmpty(String text) {
        return text != null && text.length() > 0;
    }

    public static int lengthOf(String text) {
        return text == null ? 0 : text.length();
    }

    public static String trim(String text) {
        // Throws on null; use isNotEmpty or lengthOf where null can occur.
        return text.trim();
    }

    // A phone number or list entry as it goes into a line of text: without blanks around it.
    public static String escape(String text) {
        return trim(text);
    }

    public static String removeChar(String text, char c) {
        StringBuffer sb = HttpFetchTask.acquireStringBuffer();
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) != c) {
                sb.append(text.charAt(i));
            }
        }
        return HttpFetchTask.finishString(sb);
    }

    public static String lower(String text) {
        return text.toLowerCase();
    }

    public static boolean isDigit(int c) {
        return c >= '0' && c <= '9';
    }

    // Characters a phone-number TextBox accepts.
    public static boolean isSafeChar(char c) {
        return isDigit(c) || c == '+' || c == '*' || c == '#';
    }

    public static int hexValue(int c) {
        // (c | 32) lowers the case of a letter, so 'F' and 'f' both give 15; only 0-9, a-f and A-F
        // give a hex digit value.
        return isDigit(c) ? c - '0' : (c | 32) - 'a' + 10;
    }

    private static char hexDigit(int value) {
        // value must be 0 to 15; letters come out upper case.
        return (char) (value < 10 ? '0' + value : 'A' + value - 10);
    }

    public static int find(String text, int id) {
        return text.indexOf(GameRegistry.getString(id));
    }

    // Percent-encodes the UTF-8 bytes of everything but letters, digits and "-_.*".
    public static String encodeUrl(String text) {
        byte[] bytes;
        try {
            bytes = text.getBytes("UTF-8");
        } catch (Throwable e) {
            // Falls back to the platform encoding when UTF-8 is not available.
            bytes = text.getBytes();
        }
        StringBuffer sb = HttpFetchTask.acquireStringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            // The mask makes bytes 0 to 255, so a byte above 127 becomes two hex digits: "é" is C3
            // A9 in UTF-8 and gives "%C3%A9".
            int b = bytes[i] & 255;
            if (isDigit(b) || (b | 32) >= 'a' && (b | 32) <= 'z' || b == '-' || b == '_' || b == '.' || b == '*') {
                sb.append((char) b);
            } else {
                // A space becomes "%20", never '+'.
                sb.append('%').append(hexDigit(b >> 4)).append(hexDigit(b & 15));
            }
        }
        return HttpFetchTask.finishString(sb);
    }

    // Undoes encodeUrl.
    public static String unescape(String text) {
        return new ByteBuilder().appendEscaped(text).asString();
    }

    // A comma list with its entries trimmed and the empty ones dropped.
    public static String normalize(String list) {
        // " a, ,b ," gives "a,b".
        Vector parts = split(list, ',');
        StringBuffer sb = HttpFetchTask.acquireStringBuffer();
        for (int i = 0; i < parts.size(); i++) {
            String part = AppCore.stringAt(parts, i).trim();
            if (part.length() > 0) {
                (sb.length() > 0 ? sb.append(',') : sb).append(part);
            }
        }
        HttpFetchTask.releaseVector(parts);
        return HttpFetchTask.finishString(sb);
    }

    // A comma list turned into the NUL-separated list that choice screens take.
    public static String cleanList(String list) {
        list = list.replace(',', '\0');
        // Only one trailing separator is dropped: "a,b," gives "a\0b".
        return list.endsWith("\0") ? list.substring(0, list.length() - 1) : list;
    }

    // Ends a label: "name" becomes "name: ".
    public static StringBuffer terminate(StringBuffer sb) {
        return sb.append(':').append(' ');
    }

    /**
     * Adds ": " only when more is true.
     */
    public static StringBuffer separate(StringBuffer sb, boolean more) {
        return more ? terminate(sb) : sb;
    }

    public static String copyString(String label) {
        return HttpFetchTask.finishString(terminate(HttpFetchTask.acquireStringBuffer().append(label)));
    }

    // Null when the owner label is empty or the account name itself, so getOwnerName falls back.
    public static String normalizeOwner(String label, String name) {
        // label must not be null.
        return label.length() == 0 || label.equals(name) ? null : label;
    }

    // The non-empty name parts joined by spaces, or the address when there are none.
    public static String formatName(String first, String middle, String last, String address) {
        StringBuffer sb = HttpFetchTask.acquireStringBuffer();
        String[] parts = strings(first, middle, last);
        for (int i = 0; i < 3; i++) {
            if (isNotEmpty(parts[i])) {
                (sb.length() > 0 ? sb.append(' ') : sb).append(parts[i]);
            }
        }
        // ("Ann", null, "Lee", address) gives "Ann Lee"; all three empty or null gives address.
        return sb.length() > 0 ? HttpFetchTask.finishString(sb) : address;
    }

    public static String flagText(boolean flag) {
        return digits(flag ? 1 : 0);
    }

    public static String digits(int n) {
        return AppCore.intern(Integer.toString(n));
    }

    public static String twoDigits(int n) {
        StringBuffer sb = HttpFetchTask.acquireStringBuffer();
        // A single digit gets a leading zero: 7 gives "07", 12 gives "12".
        return HttpFetchTask.finishString((n < 10 ? sb.append('0') : sb).append(n));
    }

    // The number when the text parses and lies within min and max, otherwise fallback.
    public static int parseBounded(String text, int min, int max, int fallback) {
        try {
            // Null, empty or non-numeric text and numbers outside the int range all end in the
            // catch and give fallback.
            int n = Integer.parseInt(text.trim());
            return n >= min && n <= max ? n : fallback;
        } catch (Throwable e) {
            return fallback;
        }
    }

    public static int parseCode(String text) {
        // Bad text and "0" both give 0.
        return parseBounded(text, Integer.MIN_VALUE, Integer.MAX_VALUE, 0);
    }

    // A two-valued field: first or first + 1, anything else is 0 (unset).
    public static int decode(int first, int value) {
        // With first 5, the values 5 and 6 are kept and 7 gives 0.
        return value == first || value == first + 1 ? value : 0;
    }

    public static String describeError(Throwable error) {
        String message = error == null ? null : error.getMessage();
        // A null error gives the text "null".
        return message != null ? message : String.valueOf(error);
    }

    // Throws a stored failure; any other result is left alone.
    public static void raise(Object result) {
        if (result instanceof Throwable) {
            // rethrow never returns; the throw only ends this path for the compiler.
            throw StringUtil.<RuntimeException>rethrow((Throwable) result);
        }
    }

    // Throws any Throwable, checked or not, unchanged.
    static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so a checked exception leaves unchanged, without a wrapper.
        throw (T) thrown;
    }

    // An HTTP status other than success ends the request with the code as its message.
    public static void reportStatus(int code) throws IOException {
        // The message is the bare code: 404 gives "404".
        throw new IOException(Integer.toString(code));
    }

    private static String randomHex(int digits) {
        StringBuffer sb = HttpFetchTask.acquireStringBuffer();
        while (--digits >= 0) {
            // The mask gives 0 to 15, one hex digit per call.
            sb.append(Character.toLowerCase(hexDigit(GameRegistry.random.nextInt() & 15)));
        }
        return HttpFetchTask.finishString(sb);
    }

    // 32 random hex digits: multipart boundaries, request ids and nonces.
    public static String randomToken() {
        return randomHex(32);
    }

    public static String getDataFileName() {
        // 8 random lower-case hex digits.
        return randomHex(8);
    }

    // ##################### ARRAYS AND VECTORS ##################################

    public static int sizeOf(Vector v) {
        return v == null ? 0 : v.size();
    }

    public static int count(Object[] a) {
        return a == null ? 0 : a.length;
    }

    public static String[] toStringArray(Vector v) {
        String[] a = new String[v.size()];
        v.copyInto(a);
        return a;
    }

    public static Object[] toArray(Vector v) {
        Object[] a = new Object[v.size()];
        v.copyInto(a);
        return a;
    }

    // Takes the first element, or null when the vector is empty.
    public static Object pop(Vector v) {
        // Locks v, as addTo and removeElement do, so a take and an add on the same queue do not
        // interleave.
        synchronized (v) {
            if (v.isEmpty()) {
                return null;
            }
            Object first = v.elementAt(0);
            v.removeElementAt(0);
            return first;
        }
    }

    public static void removeElement(Vector v, Object o) {
        synchronized (v) {
            v.removeElement(o);
        }
    }

    public static void addTo(Vector v, Object o) {
        synchronized (v) {
            v.addElement(o);
        }
    }

    // target is emptied first, so it ends as a copy of source
    public static Vector appendAll(Vector target, Vector source) {
        target.removeAllElements();
        return appendAll(target, source.elements());
    }

    public static Vector appendAll(Vector target, Enumeration source) {
        while (source.hasMoreElements()) {
            target.addElement(source.nextElement());
        }
        return target;
    }

    public static void swapItems(Vector v, int i, int j) {
        Object o = v.elementAt(i);
        v.setElementAt(v.elementAt(j), i);
        v.setElementAt(o, j);
    }

    public static void arraycopy(int[] from, int fromIndex, int[] to, int toIndex, int count) {
        System.arraycopy(from, fromIndex, to, toIndex, count);
    }

    public static byte[] zeroed(byte[] a) {
        for (int i = a.length; --i >= 0;) {
            a[i] = 0;
        }
        return a;
    }

    public static void clearArgs(Object[] a) {
        for (int i = a.length; --i >= 0;) {
            a[i] = null;
        }
    }

    public static int max(int a, int b) {
        return a > b ? a : b;
    }

    public static int min(int a, int b) {
        return a < b ? a : b;
    }

    public static int abs(int a) {
        // Integer.MIN_VALUE has no positive int and stays negative.
        return a < 0 ? -a : a;
    }

    // month counts from 0; every fourth year is a leap year, as in DateTime
    public static int daysInMonth(int month, int year) {
        // From August on the odd/even rule flips: month 3 (April) gives 30, month 7 (August) 31,
        // month 10 (November) 30.
        return month == 1 ? ((year & 3) == 0 ? 29 : 28) : 31 - ((month > 6 ? month + 1 : month) & 1);
    }

    public static String[] pair(String a, String b) {
        return new String[] {a, b};
    }

    public static String[] strings(String a) {
        return new String[] {a};
    }

    public static String[] strings(String a, String b, String c) {
        return new String[] {a, b, c};
    }

    public static String[] strings(String a, String b, String c, String d) {
        return new String[] {a, b, c, d};
    }

    public static String[] strings(String a, String b, String c, String d, String e) {
        return new String[] {a, b, c, d, e};
    }

    public static String[] strings(String a, String b, String c, String d, String e, String f, String g, String h,
            String i) {
        return new String[] {a, b, c, d, e, f, g, h, i};
    }

    public static Object[] objects(Object a) {
        return new Object[] {a};
    }

    public static Object[] objects(Object a, Object b) {
        return new Object[] {a, b};
    }

    public static Object[] objects(Object a, Object b, Object c) {
        return new Object[] {a, b, c};
    }

    public static Object[] objects(Object a, Object b, Object c, Object d) {
        return new Object[] {a, b, c, d};
    }

    public static Object[] objects(Object a, Object b, Object c, Object d, Object e) {
        return new Object[] {a, b, c, d, e};
    }

    public static Object[] objects(Object a, Object b, Object c, Object d, Object e, Object f) {
        return new Object[] {a, b, c, d, e, f};
    }

    public static Object[] objects(Object a, Object b, Object c, Object d, Object e, Object f, Object g) {
        return new Object[] {a, b, c, d, e, f, g};
    }

    public static int[] intTriple(int a, int b, int c) {
        return new int[] {a, b, c};
    }

    // ##################### TIME ##################################

    // Seconds since 1970.
    public static int now() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    // Minutes since 1970 (setting 16 is compared with it in steps of 4320, three days).
    public static int minutes() {
        return (int) (System.currentTimeMillis() / 60000);
    }

    public static void sleep(int millis) {
        try {
            // An interrupt ends the wait early and is swallowed.
            Thread.sleep(millis);
        } catch (InterruptedException e) {
        }
    }
}
