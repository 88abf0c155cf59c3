package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.Datagram;
import javax.microedition.io.DatagramConnection;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Image;

/**
 * HTTP fetches by URL (statics) and, as an instance, a file on the phone read or written through
 * FileConnection.
 */
public final class RemoteLoader {
    // JAD property naming the DNS server ("host:port") that resolveSrv asks
    private static final String RESOLVER_PROPERTY = "DNS-Server";
    // JAD property naming the HTTP server ("host:port") of the URLs whose address is blank
    private static final String SERVER_PROPERTY = "HTTP-Server";

    private final FileConnection file;
    private InputStream input;
    private OutputStream output;

    public RemoteLoader(String path) throws IOException {
        file = (FileConnection) Connector.open(path);
    }

    public long getSize() throws IOException {
        return file.fileSize();
    }

    public void readInto(ByteBuilder target, int length) throws IOException {
        target.readFrom(input(), length);
    }

    /**
     * Sends the whole file as part of the client's request body.
     */
    public HttpClient copyTo(HttpClient client) throws IOException {
        // A pooled buffer, handed back once the file is sent.
        byte[] buffer = HttpFetchTask.acquireBytes(2048);
        ByteBuilder chunk = new ByteBuilder();
        int n;
        // A read of 0 or less ends the copy.
        while ((n = input().read(buffer)) > 0) {
            client.write(chunk.appendBytes(buffer, 0, n));
        }
        HttpFetchTask.releaseBytes(buffer);
        return client;
    }

    /**
     * Writes the client's response body into the file, creating it.
     */
    public void copyFrom(HttpClient client) throws IOException {
        if (!file.exists()) {
            file.create();
        }
        // Kept in the field so close() closes it.
        output = file.openOutputStream();
        byte[] buffer = HttpFetchTask.acquireBytes(2048);
        int n;
        // Only a negative count ends the copy; 0 keeps reading.
        while ((n = client.readInto(buffer)) >= 0) {
            output.write(buffer, 0, n);
        }
        HttpFetchTask.releaseBytes(buffer);
    }

    public boolean exists() {
        return file.exists();
    }

    public void deleteFile() throws IOException {
        file.delete();
    }

    public void close() {
        AppCore.closeInput(input);
        AppCore.closeOutput(output);
        AppCore.closeConnection(file);
    }

    private InputStream input() throws IOException {
        // Opened once and reused, so readInto and copyTo go on where the last read stopped.
        return input != null ? input : (input = file.openInputStream());
    }

    /**
     * Start-up, once the canvas exists: the keep-alive cache HttpClient.open uses.
     */
    public static void init() {
        HttpClient.initCache();
    }

    /**
     * Command 2, and the first screen when setting 4 is set: the start screen, the screen of type
     * 2 that AppCore.popScreen closes through closeStartScreen.
     */
    public static void openStartScreen() {
        GameRegistry.pushScreen(Event.create(1460, null));
    }

    /**
     * Only a hook: closing screen type 2 (AppCore.popScreen) has nothing of openStartScreen to undo.
     */
    public static void closeStartScreen() {
    }

    public static ByteBuilder fetchBytes(String url) {
        return (ByteBuilder) exchange(url)[0];
    }

    public static String fetchString(String url) {
        return fetchBytes(url).asString();
    }

    public static XmlElement fetchDescriptor(String url) {
        return MarkupParser.parse(fetchString(url));
    }

    public static Image fetchImage(String url) {
        return fetchBytes(url).toImage();
    }

    public static Object[] fetchArray(String url) {
        return (Object[]) fetchBytes(url).toValue(null, false);
    }

    /**
     * The decoded body and the response headers (filled when the request went over a socket).
     */
    public static Object[] fetchPair(String url) {
        Object[] reply = exchange(url);
        // The decoded value replaces the body in the same array; the headers stay at index 1.
        reply[0] = ((ByteBuilder) reply[0]).toValue(null, false);
        return reply;
    }

    /**
     * Downloads url into the file it names (HttpClient.fetchObject): Integer 1 when the file
     * exists already, 0 when fetched. kind is 6 for the download callers and 7 for AppCore.runTask;
     * what 7 selects is not visible.
     */
    public static Object request(String url, int kind) {
        try {
            return HttpClient.fetchObject(url);
        } catch (Throwable e) {
            // Any failure goes on unchecked.
            throw StringUtil.<RuntimeException>rethrow(e);
        }
    }

    /**
     * The body (ByteBuilder) and the response headers of a GET (or a POST where HttpClient
     * chooses one).
     */
    private static Object[] exchange(String url) {
        HttpClient client = null;
        try {
            // HttpClient.open speaks HTTP over a socket to a "host/path" address; a URL with a
            // scheme goes through HttpConnection. A blank address (no scheme) goes to the server
            // the JAD property names, which reads the whole URL from the query.
            String server = GameRegistry.midlet.getAppProperty(SERVER_PROPERTY);
            if (url.indexOf("://") < 0 && server != null) {
                url = AppCore.concatStrings(AppCore.concatStrings("http://", server), AppCore.concatStrings("/?", StringUtil.encodeUrl(url)));
            }
            // After the rewrite, a scheme-less address reaches HttpClient.open only when the
            // property is not set.
            client = url.indexOf("://") < 0 ? HttpClient.open(url) : HttpClient.fetch(url);
            ByteBuilder body = client.readBody();
            return new Object[] {body, client.headers};
        } catch (Throwable e) {
            throw StringUtil.<RuntimeException>rethrow(e);
        } finally {
            // Runs on success and failure; client is null when opening failed.
            AppCore.closeHttp(client);
        }
    }

    /**
     * Asks the DNS server named by the JAD property for the SRV record of name; returns
     * "target:port" of the first answer, or null when there is no answer or no server is set.
     */
    public static String resolveSrv(String name) {
        String resolver = GameRegistry.midlet.getAppProperty(RESOLVER_PROPERTY);
        if (resolver == null) {
            return null;
        }
        DatagramConnection connection = null;
        try {
            connection = (DatagramConnection) Connector.open(AppCore.concatStrings("datagram://", resolver));
            // header: id 1, recursion desired, one question; then the name as labels, type SRV
            // (33), class IN (1)
            byte[] data = new byte[512];
            // Bytes 0-1 are the id (1), byte 2 sets recursion desired, bytes 4-5 the question
            // count (1); the question starts at offset 12.
            data[1] = 1;
            data[2] = 1;
            data[5] = 1;
            int pos = 12;
            int start = 0;
            int end;
            do {
                if ((end = name.indexOf('.', start)) < 0) {
                    end = name.length();
                }
                // Each label is preceded by its length: "a.b" gives 1 'a' 1 'b', ending at offset
                // 18 with a zero byte, type at 19-20, class at 21-22, 23 bytes in all (18 + 5).
                data[pos++] = (byte) (end - start);
                while (start < end) {
                    // Each char is cut to its low byte.
                    data[pos++] = (byte) name.charAt(start++);
                }
                // Steps over the dot.
                start++;
            } while (end < name.length());
            data[pos + 2] = 33;
            data[pos + 4] = 1;
            connection.send(connection.newDatagram(data, pos + 5));
            Datagram reply = connection.newDatagram(512);
            connection.receive(reply);
            data = reply.getData();
            // The question's name plus 2 bytes of type and 2 of class.
            pos = readName(data, 12, null) + 4;
            // The answer count is the word at offset 6.
            for (int answers = word(data, 6); answers > 0; answers--) {
                pos = readName(data, pos, null);
                // After the name: type (2), class (2), TTL (4), data length (2), then priority,
                // weight, port at +14 and the target name at +16.
                if (word(data, pos) == 33) {
                    StringBuffer target = new StringBuffer();
                    readName(data, pos + 16, target);
                    return target.append(':').append(word(data, pos + 14)).toString();
                }
                // Skips the 10 fixed bytes and the record's data.
                pos += 10 + word(data, pos + 8);
            }
            return null;
        } catch (Throwable e) {
            throw StringUtil.<RuntimeException>rethrow(e);
        } finally {
            AppCore.closeConnection(connection);
        }
    }

    private static int word(byte[] data, int pos) {
        // Unsigned big-endian 16-bit value.
        return (data[pos] & 255) << 8 | data[pos + 1] & 255;
    }

    /**
     * Appends the dotted name at pos to target (if any), following compression pointers; returns
     * the position after the name.
     */
    private static int readName(byte[] data, int pos, StringBuffer target) {
        int after = -1;
        int length;
        while ((length = data[pos] & 255) != 0) {
            // A length byte of 192 or more is a pointer: its low 6 bits and the next byte give the
            // offset.
            if (length >= 192) {
                if (after < 0) {
                    // Only the first pointer fixes where the name ends in the message.
                    after = pos + 2;
                }
                pos = (length & 63) << 8 | data[pos + 1] & 255;
                continue;
            }
            if (target != null) {
                if (target.length() > 0) {
                    target.append('.');
                }
                for (int i = 1; i <= length; i++) {
                    target.append((char) (data[pos + i] & 255));
                }
            }
            pos += length + 1;
        }
        // Without a pointer the name ends after its zero byte.
        return after < 0 ? pos + 1 : after;
    }
}
