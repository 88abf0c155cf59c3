// Stands in for the program's servers, which cannot be had: their HTTP side, listening on
// 127.0.0.1, which the JAD property HTTP-Server points the program's blank addresses at.
// RemoteLoader sends the whole URL the program built, percent-encoded, in the query or as the
// body of a POST. The server reads it by the program's own strings (GameRegistry.getString, by
// the ids of the code that builds it) and answers in the markup that code reads, built with the
// program's XmlElement, so it writes no name out.
package server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.Hashtable;
import java.util.Vector;

import javax.imageio.ImageIO;

import unnamed.GameRegistry;
import unnamed.StringUtil;
import unnamed.XmlElement;
import unnamed.AppCore;

public final class WebServer implements Runnable {
    // in a request's pattern: a value, the text up to the next of the program's strings
    private static final int VALUE = 0;
    // registration (ScreenManager.sendItem): the base, then each name and its value
    private static final int[] REGISTRATION = {2119114, 1332732, VALUE, 1070608, VALUE, 1201696, VALUE, 546354,
        VALUE, 1005114, VALUE, 1136201, VALUE, 1005146, VALUE, 611945, VALUE, 546418, VALUE, 546426, VALUE, 677506,
        VALUE, 611980, VALUE, 218773, VALUE, 1136280, VALUE, 1398441, VALUE, 153297, -2146028798};
    // a user's picture (ConnectionErrors.openLink): the first part of the domain, '/', the local part
    private static final int[] PICTURE = {1722635, VALUE, 1001765};
    // the picture a refused registration names (ScreenManager.parseEntries)
    private static final int[] REFUSAL_PICTURE = {2119114, VALUE};
    // statistics (AppCore.callUrl): the question, then the phone's report
    private static final int[] QUESTION = {1446814, 529302, 725897};
    private static final int[] REPORT = {2691949, VALUE};
    // the feed (HttpFetchTask.buildFeedQuery): the account and its web-session key (4132); with
    // a third value, an address to drop from the account's feed
    private static final int[] FEED = {2983750, VALUE, 329460, VALUE};
    private static final int[] FEED_DROP = {2983750, VALUE, 329460, VALUE, 493427, VALUE};
    // the tag of an element the code reads by place: one character, which MarkupParser needs
    private static final String PLAIN = "\0";
    // a refusal's status: one HttpFetchTask.messageIdFor does not name, so its general message shows
    private static final String TAKEN = "1";
    // what the statistics ask the phone (AppCore.logSystemInfo): system properties (p), JAD properties
    // (j) and classes that exist (e)
    private static final String[][] QUESTIONS = {{"p", "microedition.platform"}, {"p", "microedition.locale"},
        {"j", "MIDlet-Version"}, {"e", "javax.microedition.pim.PIM"}};

    private final Users users;
    private final ServerSocket listener;
    // per account, the addresses dropped from its feed
    private final Hashtable dropped = new Hashtable();

    /**
     * Listens on the port (0: any free one) and serves the users, one request a connection.
     */
    public WebServer(Users users, int port) throws IOException {
        this.users = users;
        listener = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(this);
        thread.setDaemon(true);
        thread.start();
    }

    /** The value of the JAD property HTTP-Server. */
    public String address() {
        return "127.0.0.1:" + listener.getLocalPort();
    }

    public void run() {
        try {
            while (true) {
                Socket socket = listener.accept();
                try {
                    serve(socket);
                } catch (IOException e) {
                }
                socket.close();
            }
        } catch (IOException closed) {
        }
    }

    /**
     * Reads a request (HTTP/1.1, whose header names may be the program's NUL characters) and
     * answers it, the URL from its query, or else from its body.
     */
    private void serve(Socket socket) throws IOException {
        DataInputStream in = new DataInputStream(socket.getInputStream());
        String line = readLine(in);
        String query = line.indexOf('?') < 0 ? null : line.substring(line.indexOf('?') + 1, line.lastIndexOf(' '));
        int length = 0;
        while ((line = readLine(in)).length() > 0) {
            int colon = line.indexOf(':');
            if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("Content-Length")) {
                length = Integer.parseInt(line.substring(colon + 1).trim());
            }
        }
        byte[] body = new byte[length];
        in.readFully(body);
        byte[] reply;
        try {
            reply = answer(URLDecoder.decode(query != null ? query : new String(body, "UTF-8"), "UTF-8"));
        } catch (RuntimeException e) {
            reply = null;
        }
        OutputStream out = socket.getOutputStream();
        out.write(((reply != null ? "HTTP/1.1 200 OK" : "HTTP/1.1 404 Not Found") + "\r\nContent-Length: "
                + (reply != null ? reply.length : 0) + "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
        if (reply != null) {
            out.write(reply);
        }
        out.flush();
    }

    private static String readLine(DataInputStream in) throws IOException {
        StringBuffer line = new StringBuffer();
        int c;
        while ((c = in.read()) >= 0 && c != '\n') {
            if (c != '\r') {
                line.append((char) c);
            }
        }
        return line.toString();
    }

    /** The reply to the program's URL, or null when the server holds no answer. */
    private synchronized byte[] answer(String url) throws IOException {
        String[] values;
        if ((values = read(url, REGISTRATION)) != null) {
            return register(values);
        }
        if (read(url, QUESTION) != null) {
            return questions();
        }
        if (read(url, REPORT) != null) {
            // a report is taken; it has no reply
            return new byte[0];
        }
        if ((values = read(url, FEED_DROP)) != null || (values = read(url, FEED)) != null) {
            User user = users.bySession(values[1]);
            if (user == null || !user.address.equals(values[0])) {
                return null;
            }
            return values.length > 2 ? drop(user, values[2]) : feed(user);
        }
        if ((values = read(url, PICTURE)) != null || (values = read(url, REFUSAL_PICTURE)) != null) {
            return picture(values[0]);
        }
        return null;
    }

    /**
     * Reads a URL by the program's own strings: each id's string in turn, VALUE standing for a
     * value, which runs up to the next string and holds no NUL character (the hidden parts are
     * NUL characters). The values, or null when the URL is not of that form.
     */
    private static String[] read(String url, int[] pattern) {
        Vector values = new Vector();
        int at = 0;
        for (int i = 0; i < pattern.length; i++) {
            if (pattern[i] != VALUE) {
                String part = GameRegistry.getString(pattern[i]);
                if (!url.startsWith(part, at)) {
                    return null;
                }
                at += part.length();
                continue;
            }
            int end = i + 1 < pattern.length ? url.indexOf(GameRegistry.getString(pattern[i + 1]), at) : url.length();
            if (end < 0 || url.substring(at, end).indexOf(0) >= 0) {
                return null;
            }
            values.addElement(url.substring(at, end));
            at = end;
        }
        if (at != url.length()) {
            return null;
        }
        String[] found = new String[values.size()];
        values.copyInto(found);
        return found;
    }

    private static byte[] bytes(XmlElement reply) throws IOException {
        return reply.toString().getBytes("UTF-8");
    }

    /** A key and its value as ScreenManager.parseEntries reads them. */
    private static XmlElement entry(int key, String value) {
        return new XmlElement(PLAIN, null, null).setAttr(264052, GameRegistry.getString(key)).setAttr(349907, value);
    }

    /**
     * Registers the address (values 1 and 2) with the password (3); the form's other rows, in
     * the order the program sends them, fill the user card's columns from 2, past the status
     * columns 10 and 11. Rows 0 and 1 (values 0 and 13) are the ones a refusal gives back. A
     * taken address is refused with a picture of its holder.
     */
    private byte[] register(String[] values) throws IOException {
        String address = values[1] + '@' + values[2];
        String[] card = new String[13];
        int column = 2;
        for (int i = 4; i < 13; i++) {
            card[column] = values[i];
            column = column == 9 ? 12 : column + 1;
        }
        XmlElement reply = new XmlElement(PLAIN, null, null);
        if (users.register(address, values[3], card)) {
            return bytes(reply.addChildElement(entry(399706, "0")));
        }
        return bytes(reply.addChildElement(entry(399706, TAKEN)).addChildElement(entry(153102, values[0]))
                .addChildElement(entry(1136280, values[13])).addChildElement(entry(1267390, picturePath(users.find(address)))));
    }

    /** The path of a user's picture, as ConnectionErrors.openLink names it. */
    private static String picturePath(User user) {
        String domain = user.fields[1];
        return (domain.indexOf('.') < 0 ? domain : AppCore.prefixBefore(domain, '.')) + '/' + user.fields[0];
    }

    /**
     * The picture of the user named by the first part of the domain and the local part: a PNG
     * of 5 by 5 blocks, mirrored, drawn from the address.
     */
    private byte[] picture(String path) throws IOException {
        Vector all = users.all();
        for (int i = 0; i < all.size(); i++) {
            User user = (User) all.elementAt(i);
            if (!path.equals(picturePath(user))) {
                continue;
            }
            int bits = user.address.hashCode();
            BufferedImage image = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 40; x++) {
                for (int y = 0; y < 40; y++) {
                    int column = Math.min(x / 8, 4 - x / 8);
                    image.setRGB(x, y, (bits >>> column * 5 + y / 8 & 1) != 0 ? bits >>> 8 : 0xFFFFFF);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        }
        return null;
    }

    /** The statistics' question: each child's tag the kind, its text the name. */
    private static byte[] questions() throws IOException {
        XmlElement question = new XmlElement(PLAIN, null, null);
        for (int i = 0; i < QUESTIONS.length; i++) {
            question.addChild(QUESTIONS[i][0], QUESTIONS[i][1]);
        }
        return bytes(question);
    }

    private Vector droppedBy(User user) {
        Vector addresses = (Vector) dropped.get(user.address);
        if (addresses == null) {
            dropped.put(user.address, addresses = new Vector());
        }
        return addresses;
    }

    /**
     * The feed (HttpFetchTask.toFeedItems): the other users, but those the account dropped, each
     * with its kind (the card's column 5, as ItemView reads it), address, option 0 and name.
     */
    private byte[] feed(User user) throws IOException {
        XmlElement feed = new XmlElement(PLAIN, null, null);
        Vector all = users.all();
        for (int i = 0; i < all.size(); i++) {
            User other = (User) all.elementAt(i);
            if (other == user || droppedBy(user).contains(other.address)) {
                continue;
            }
            XmlElement item = new XmlElement(PLAIN, null, null);
            item.addChild(GameRegistry.getString(203058), StringUtil.digits(StringUtil.parseBounded(other.fields[5], 1, 2, 0)));
            item.addChild(GameRegistry.getString(348370), other.address);
            item.addChild(GameRegistry.getString(952198), StringUtil.digits(0));
            // the name last: should two names be the same string, the code reads the last
            item.addChild(GameRegistry.getString(296834), "");
            item.addChild(GameRegistry.getString(268566), other.ownerName());
            feed.addChildElement(item);
        }
        return bytes(feed);
    }

    private byte[] drop(User user, String address) {
        droppedBy(user).addElement(address);
        return new byte[0];
    }
}
