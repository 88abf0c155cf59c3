// Stands in for the program's servers: one phone's connection to the stand-in IM server
// (StandInServer). It reads and writes the packets as BinaryImSession does (a 44-byte header: 0xDEADBEEF,
// 0x10016, sequence, type, body length, 24 zero bytes; little-endian), with the program's own
// ByteBuilder, and does the work on the user store (Users).
package server;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Random;
import java.util.Vector;

import unnamed.ByteBuilder;
import unnamed.GameRegistry;
import unnamed.HttpFetchTask;
import unnamed.StringUtil;

final class Session implements Runnable {
    private static final Random random = new Random();

    private final Users users;
    private final Socket socket;
    private final OutputStream out;
    // the signed-in user, or null before the login
    private User user;

    Session(Users users, Socket socket) throws IOException {
        this.users = users;
        this.socket = socket;
        out = socket.getOutputStream();
        Thread thread = new Thread(this);
        thread.setDaemon(true);
        thread.start();
    }

    public void run() {
        try {
            InputStream in = socket.getInputStream();
            ByteBuilder input = new ByteBuilder();
            while (true) {
                ByteBuilder packet;
                while ((packet = input.takePacket()) != null) {
                    if (packet.intAt(0) != 0xDEADBEEF) {
                        return;
                    }
                    int seq = packet.intAt(8);
                    int type = packet.intAt(12);
                    synchronized (users) {
                        handle(type, seq, packet.skip(44));
                    }
                }
                input.readFrom(in, Math.max(1, in.available()));
            }
        } catch (Throwable closedOrUnreadable) {
        } finally {
            close();
        }
    }

    /**
     * Signs the user out: the users who list it see it offline.
     */
    void close() {
        synchronized (users) {
            if (user != null && user.session == this) {
                user.session = null;
                tellWatchers(user);
            }
            user = null;
        }
        try {
            socket.close();
        } catch (IOException e) {
        }
    }

    void send(int type, int seq, ByteBuilder body) {
        ByteBuilder packet = new ByteBuilder().writeInt(0xDEADBEEF).writeInt(0x10016).writeInt(seq).writeInt(type)
                .writeInt(body.length).writeZeros(24).appendBuffer(body);
        try {
            synchronized (out) {
                out.write(packet.bytes, 0, packet.length);
                out.flush();
            }
        } catch (IOException e) {
            // its reader ends and signs it out
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * The untyped reply (BinaryImSession.dispatchPending) to the request seq: a result, then what follows.
     */
    private void reply(int type, int seq, int result, ByteBuilder rest) {
        send(type, seq, new ByteBuilder().writeInt(result).appendBuffer(rest));
    }

    private void handle(int type, int seq, ByteBuilder body) {
        switch (type) {
        case 4097: send(4098, seq, new ByteBuilder().writeInt(30)); return;
        case 4216: login(seq, body); return;
        default: break;
        }
        if (user == null) {
            return;
        }
        switch (type) {
        case 4104: post(seq, body); break;
        case 4113: acknowledge(body.readString(), body.readInt()); break;
        case 4121: add(seq, body); break;
        case 4123: modify(seq, body); break;
        case 4128: dropRequests(body.readString().toLowerCase()); break;
        case 4130: setStatus(body); break;
        case 4132: reply(4133, seq, 1, new ByteBuilder().writeString(user.sessionKey)); break;
        case 4137: search(seq, body); break;
        case 4153: sms(seq); break;
        case 4194: close(); break;
        case 4196: join(body.readInt(), body.readEncoded(null)); break;
        case 4369: history(seq, body); break;
        default: break;
        }
    }

    // ------------------------------------------------------------------ sign-in and list

    /**
     * The login (4216): address, MD5 of the password, then the client's data. A wrong password
     * gets the refusal the phone answers by trying again or telling the user (BinaryImSession.handleStatusCode).
     */
    private void login(int seq, ByteBuilder body) {
        String address = body.readString().toLowerCase();
        byte[] digest = body.readBytes(new byte[body.readInt()]);
        body.readInt();
        String client = body.readString();
        User found = users.check(address, digest);
        if (found == null) {
            send(4101, seq, new ByteBuilder().writeInt(0).writeInt(0));
            return;
        }
        if (found.session != null) {
            found.session.close();
        }
        user = found;
        user.session = this;
        user.client = client;
        user.status = 0;
        user.sessionKey = Long.toString(random.nextLong() & Long.MAX_VALUE, 36);
        send(4100, seq, new ByteBuilder());
        send(4151, 0, list());
        // the owner's name, under the key the program reads it by (BinaryImSession.readFlags)
        send(4117, 0, new ByteBuilder().writeString(GameRegistry.getString(885901)).writeUtf(user.ownerName()));
        Vector queue = user.queue;
        for (int i = 0; i < queue.size(); i++) {
            User.Queued queued = (User.Queued) queue.elementAt(i);
            send(queued.type, 0, queued.body);
            if (queued.id == 0) {
                queue.removeElementAt(i--);
            }
        }
    }

    /**
     * The contact list (BinaryImSession.handleLogin): the groups, then the contacts with the status each shows.
     */
    private ByteBuilder list() {
        ByteBuilder list = new ByteBuilder().writeInt(0).writeInt(user.groups.size()).writeString("us")
                .writeString("uussuussssus");
        for (int i = 0; i < user.groups.size(); i++) {
            User.Entry group = (User.Entry) user.groups.elementAt(i);
            list.writeInt(group.head).writeUtf(group.name);
        }
        for (int i = 0; i < user.contacts.size(); i++) {
            User.Entry contact = (User.Entry) user.contacts.elementAt(i);
            User other = users.find(contact.address);
            boolean shown = other != null && contact.auth == 0 && other.session != null;
            list.writeInt(contact.head).writeInt(contact.group).writeString(contact.address).writeUtf(contact.name)
                    .writeInt(contact.auth).writeInt((contact.head & 0x80) != 0 ? 1 : shown ? other.status : 0)
                    .writeString(contact.aliases).writeString(shown ? other.note : "").writeUtf("").writeUtf("")
                    .writeInt(0).writeString(shown ? other.client : "");
        }
        return list;
    }

    /**
     * A status (4130): the mode, its label and hint; the users who list this one and were
     * answered see it (4111).
     */
    private void setStatus(ByteBuilder body) {
        user.status = body.readInt();
        user.note = body.readString();
        tellWatchers(user);
    }

    private void tellWatchers(User who) {
        Vector all = users.all();
        for (int i = 0; i < all.size(); i++) {
            User watcher = (User) all.elementAt(i);
            User.Entry entry = watcher.listed(who.address);
            if (watcher.session != null && entry != null && entry.auth == 0) {
                watcher.session.send(4111, 0, status(who));
            }
        }
    }

    private static ByteBuilder status(User who) {
        boolean on = who.session != null;
        return new ByteBuilder().writeInt(who.statusSeen()).writeString(on ? who.note : "").writeUtf("").writeUtf("")
                .writeString(who.address).writeInt(0).writeString(on ? who.client : "");
    }

    // ------------------------------------------------------------------ the list's changes

    /**
     * 4121: a group, a conference, a phone contact or a contact (with the authorisation request
     * to the other user) is added; the reply gives the new contact's id.
     */
    private void add(int seq, ByteBuilder body) {
        ByteBuilder phones = HttpFetchTask.newBufferFromResource(1145513);
        if (startsWith(body, phones)) {
            body.skip(phones.length);
            String name = body.readEncoded(null);
            String aliases = body.readString();
            reply(4122, seq, 0, new ByteBuilder().writeInt(user.idOf(user.addPhones(name, aliases))));
            return;
        }
        int flags = body.readInt();
        if (body.intAt(4) == 0) {
            String name = body.skip(8).readEncoded(null);
            body.skip(12);
            if ((flags & 0x80) != 0) {
                createConference(seq, name, body);
                return;
            }
            user.addGroup(flags, name);
            reply(4122, seq, 0, new ByteBuilder());
            return;
        }
        int group = body.readInt();
        String address = body.readString().toLowerCase();
        String name = body.readEncoded(null);
        body.skip(4);
        // the request text: Base64 of 2, the sender's name and the text (BinaryImSession.buildOwnerPart)
        ByteBuilder owner = new ByteBuilder(body.readBytes(new byte[body.readInt()])).unwrap();
        owner.readInt();
        owner.readEncoded(null);
        String text = owner.readEncoded(null);
        if (user.listed(address) != null) {
            reply(4122, seq, 1, new ByteBuilder());
            return;
        }
        boolean conference = (flags & 0x80) != 0;
        User.Entry contact = user.addContact(flags, group, address, name, conference ? 0 : 1);
        reply(4122, seq, 0, new ByteBuilder().writeInt(user.idOf(contact)));
        Users.Conference room = users.conference(address);
        if (conference && room != null && !room.members.contains(user)) {
            room.members.addElement(user);
        }
        if (flags == 0) {
            request(address, text);
        }
    }

    private static boolean startsWith(ByteBuilder body, ByteBuilder prefix) {
        if (body.length < prefix.length) {
            return false;
        }
        for (int i = 0; i < prefix.length; i++) {
            if (body.bytes[i] != prefix.bytes[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * 4123: a contact (id from 20) or a group (id below 20) changed: flags, group, name and phones,
     * or removed (flag 1).
     */
    private void modify(int seq, ByteBuilder body) {
        int id = body.readInt();
        int flags = body.readInt();
        int group = body.readInt();
        if (id < 20) {
            if (id >= user.groups.size()) {
                reply(4124, seq, 1, new ByteBuilder());
                return;
            }
            User.Entry entry = (User.Entry) user.groups.elementAt(id);
            if ((flags & 1) != 0) {
                user.removeGroup(entry);
            } else {
                entry.name = body.readEncoded(null);
            }
            reply(4124, seq, 0, new ByteBuilder());
            return;
        }
        User.Entry contact = user.entry(id);
        if (contact == null || !contact.address.equals(body.readString().toLowerCase())) {
            reply(4124, seq, 1, new ByteBuilder());
            return;
        }
        contact.head = flags;
        contact.group = group;
        contact.name = body.readEncoded(null);
        contact.aliases = body.readString();
        Users.Conference room = users.conference(contact.address);
        if (contact.isRemoved() && room != null) {
            room.members.removeElement(user);
        }
        reply(4124, seq, 0, new ByteBuilder());
    }

    // ------------------------------------------------------------------ messages and requests

    /**
     * 4104, by its flags: a conference's members asked or changed (0x400000), an authorisation
     * request (8), an alert (0x4000), a typing notice (0x400), or a message.
     */
    private void post(int seq, ByteBuilder body) {
        int flags = body.readInt();
        String to = body.readString().toLowerCase();
        if ((flags & 0x400000) != 0) {
            changeConference(seq, to, body);
            return;
        }
        if ((flags & 8) != 0) {
            ByteBuilder owner = new ByteBuilder(body.readBytes(new byte[body.readInt()])).unwrap();
            owner.readInt();
            owner.readEncoded(null);
            request(to, owner.readEncoded(null));
            return;
        }
        User other = users.find(to);
        if ((flags & 0x4400) != 0) {
            if (other != null) {
                deliver(other, 0, false, 4373, tagged(1, new ByteBuilder().writeString(user.address))
                        .writeInt((flags & 0x4000) != 0 ? 15 : 6).writeInt(0));
            }
            if ((flags & 0x4000) != 0) {
                reply(4114, seq, 0, new ByteBuilder());
            }
            return;
        }
        String text = body.readEncoded(null);
        long id = users.nextId();
        long now = System.currentTimeMillis();
        // the server's time of the message, then its acknowledgement (BinaryImSession.applyTimed, handleTimed)
        send(4355, 0, new ByteBuilder().writeInt(seq).writeLong(now));
        reply(4114, seq, 0, new ByteBuilder());
        user.remember(to, now / 1000, true, text, id);
        Users.Conference room = users.conference(to);
        if (room != null) {
            for (int i = 0; i < room.members.size(); i++) {
                User member = (User) room.members.elementAt(i);
                if (member != user) {
                    member.remember(to, now / 1000, false, text, id);
                    deliver(member, 0, false, 4105, roomMessage(room, user.address, text, id));
                }
            }
        } else if (other != null) {
            other.remember(user.address, now / 1000, false, text, id);
            deliver(other, (int) id, false, 4373, tagged(0, new ByteBuilder().writeInt((int) id))
                    .appendBuffer(tagged(1, new ByteBuilder().writeString(user.address)))
                    .appendBuffer(tagged(3, new ByteBuilder().writeLong(now / 1000)))
                    .appendBuffer(tagged(4, new ByteBuilder().writeUtf(text)))
                    .appendBuffer(tagged(10, new ByteBuilder().writeLong(id))));
        }
    }

    /** One record of a tagged message (4373, BinaryImSession.readTaggedMessage): tag, size, value. */
    private static ByteBuilder tagged(int tag, ByteBuilder value) {
        return new ByteBuilder().writeInt(tag).writeBlock(value);
    }

    /**
     * The authorisation request of this user to the address (a flagged record, BinaryImSession.receiveMessage);
     * when the other user already lists this one, it is the answer: both are authorised and see
     * each other.
     */
    private void request(String address, String text) {
        User other = users.find(address);
        if (other == null) {
            return;
        }
        User.Entry back = other.listed(user.address);
        if (back == null) {
            int id = (int) users.nextId();
            deliver(other, id, true, 4373, tagged(0, new ByteBuilder().writeInt(id))
                    .appendBuffer(tagged(1, new ByteBuilder().writeString(user.address))).appendBuffer(tagged(7, new ByteBuilder()))
                    .appendBuffer(tagged(4, new ByteBuilder().writeUtf(text))));
            return;
        }
        back.auth = 0;
        user.listed(address).auth = 0;
        if (other.session != null) {
            other.session.send(4111, 0, status(user));
        }
        send(4111, 0, status(other));
        if (text.length() > 0) {
            long id = users.nextId();
            deliver(other, (int) id, false, 4373, tagged(0, new ByteBuilder().writeInt((int) id))
                    .appendBuffer(tagged(1, new ByteBuilder().writeString(user.address)))
                    .appendBuffer(tagged(4, new ByteBuilder().writeUtf(text))).appendBuffer(tagged(10, new ByteBuilder().writeLong(id))));
        }
    }

    /**
     * Sends a packet to the user, and keeps it for the next sign-in while the user is away or,
     * with an id, until the phone acknowledges it.
     */
    private void deliver(User to, int id, boolean request, int type, ByteBuilder body) {
        if (id != 0 || to.session == null) {
            User.Queued queued = new User.Queued();
            queued.id = id;
            queued.from = user.address;
            queued.request = request;
            queued.type = type;
            queued.body = body;
            to.queue.addElement(queued);
        }
        if (to.session != null) {
            to.session.send(type, 0, body);
        }
    }

    /** 4113: the phone took the record with this id. */
    private void acknowledge(String address, int id) {
        for (int i = user.queue.size() - 1; i >= 0; i--) {
            if (((User.Queued) user.queue.elementAt(i)).id == id) {
                user.queue.removeElementAt(i);
            }
        }
    }

    /** 4128: the requests waiting from the address are dropped (BinaryImSession.sendDelete). */
    private void dropRequests(String address) {
        for (int i = user.queue.size() - 1; i >= 0; i--) {
            User.Queued queued = (User.Queued) user.queue.elementAt(i);
            if (queued.request && address.equals(queued.from)) {
                user.queue.removeElementAt(i);
            }
        }
    }

    /**
     * 4369: the last messages with the contact (the count is negative), leaving out those the
     * phone holds by id; reply 4372 (Member.applyHistory).
     */
    private void history(int seq, ByteBuilder body) {
        String with = body.readString().toLowerCase();
        body.readLong();
        int count = -body.readInt();
        long[] held = new long[body.readInt()];
        for (int i = 0; i < held.length; i++) {
            held[i] = body.readLong();
        }
        Vector kept = (Vector) user.history.get(with);
        Vector chosen = new Vector();
        for (int i = kept == null ? -1 : kept.size() - 1; i >= 0 && chosen.size() < count; i--) {
            Object[] message = (Object[]) kept.elementAt(i);
            if (!contains(held, ((Long) message[3]).longValue())) {
                chosen.insertElementAt(message, 0);
            }
        }
        ByteBuilder posts = new ByteBuilder().writeInt(chosen.size());
        for (int i = 0; i < chosen.size(); i++) {
            Object[] message = (Object[]) chosen.elementAt(i);
            posts.writeLong(((Long) message[0]).longValue()).writeInt(message[1] == Boolean.TRUE ? 4 : 0)
                    .writeUtf((String) message[2]);
        }
        send(4372, seq, posts);
    }

    private static boolean contains(long[] values, long value) {
        for (int i = 0; i < values.length; i++) {
            if (values[i] == value) {
                return true;
            }
        }
        return false;
    }

    /** 4153: an SMS is taken and acknowledged with result 1. */
    private void sms(int seq) {
        reply(4160, seq, 1, new ByteBuilder());
    }

    // ------------------------------------------------------------------ search and card

    /**
     * 4137: field number and value pairs (2 to 4 in UTF-16); reply 4136 with the users found as
     * cards, in the columns named by the program's field list (BinaryImSession.readItems).
     */
    private void search(int seq, ByteBuilder body) {
        String[] query = new String[16];
        while (body.length > 0) {
            int field = body.readInt();
            String value = field >= 2 && field <= 4 ? body.readEncoded(null) : body.readString();
            if (field >= 0 && field < query.length) {
                query[field] = value;
            }
        }
        Vector found = users.search(query);
        if (found.isEmpty()) {
            reply(4136, seq, 0, new ByteBuilder());
            return;
        }
        Vector names = StringUtil.list(7477510);
        ByteBuilder cards = new ByteBuilder().writeInt(13).writeInt(found.size()).writeInt(found.size());
        for (int i = 0; i < 13; i++) {
            cards.writeString(i < names.size() ? (String) names.elementAt(i) : "");
        }
        for (int i = 0; i < found.size(); i++) {
            ((User) found.elementAt(i)).writeCard(cards);
        }
        reply(4136, seq, 1, cards);
    }

    // ------------------------------------------------------------------ conferences

    private void createConference(int seq, String name, ByteBuilder body) {
        // a block: the member list (count, addresses), then the creator's own address if given
        body.readInt();
        body.readInt();
        Vector addresses = new Vector();
        for (int count = body.readInt(); count > 0; count--) {
            addresses.addElement(body.readString().toLowerCase());
        }
        Users.Conference room = users.newConference(name);
        room.members.addElement(user);
        User.Entry contact = user.addContact(128, user.firstGroup(), room.address, name, 0);
        reply(4122, seq, 0, new ByteBuilder().writeInt(user.idOf(contact)).writeString(room.address));
        invite(room, addresses);
    }

    /**
     * Adds the registered users among the addresses; each gets a message of the conference, so
     * its phone lists it (BinaryImSession.deliverMessage).
     */
    private void invite(Users.Conference room, Vector addresses) {
        for (int i = 0; i < addresses.size(); i++) {
            User member = users.find((String) addresses.elementAt(i));
            if (member != null && !room.members.contains(member)) {
                room.members.addElement(member);
                deliver(member, 0, false, 4105, roomMessage(room, user.address, "", users.nextId()));
            }
        }
    }

    /** A conference's message as a data block of subtype 0 (BinaryImSession.dispatchData). */
    private static ByteBuilder roomMessage(Users.Conference room, String from, String text, long id) {
        return new ByteBuilder().writeInt(0).writeInt(0x400000).writeString(room.address).writeUtf(text).writeInt(1).writeInt(0)
                .writeUtf(room.name).writeString(from).writeLong(id);
    }

    /**
     * 4104 with flag 0x400000: the members asked for (the program's resource follows the address;
     * answered with a data block of subtype 2, the members and the topic), or added (mode 3) or
     * removed (mode 8).
     */
    private void changeConference(int seq, String address, ByteBuilder body) {
        Users.Conference room = users.conference(address);
        if (room == null) {
            reply(4114, seq, 1, new ByteBuilder());
            return;
        }
        ByteBuilder ask = HttpFetchTask.newBufferFromResource(1082690);
        if (body.length == ask.length && startsWith(body, ask)) {
            reply(4114, seq, 0, new ByteBuilder());
            ByteBuilder members = new ByteBuilder().writeInt(0).writeInt(0x400000).writeString(room.address).writeUtf("")
                    .writeInt(1).writeInt(2).writeUtf("").writeInt(1).writeInt(room.members.size());
            for (int i = 0; i < room.members.size(); i++) {
                members.writeString(((User) room.members.elementAt(i)).address);
            }
            send(4105, 0, members.writeString(room.name));
            return;
        }
        body.skip(8).readInt();
        int mode = body.readInt();
        body.readInt();
        Vector addresses = new Vector();
        for (int count = body.readInt(); count > 0; count--) {
            addresses.addElement(body.readString().toLowerCase());
        }
        if (mode == 3) {
            invite(room, addresses);
        } else {
            for (int i = 0; i < addresses.size(); i++) {
                room.members.removeElement(users.find((String) addresses.elementAt(i)));
            }
        }
        reply(4114, seq, 0, new ByteBuilder());
    }

    /**
     * 4196: joins a conference by name (kind 1; one is made when none has it) or by address; the
     * phone lists it on its first message.
     */
    private void join(int kind, String name) {
        Users.Conference room = users.conference(name.toLowerCase());
        if (room == null) {
            room = users.conferenceNamed(name);
        }
        if (room == null && kind == 1) {
            room = users.newConference(name);
        }
        if (room == null || room.members.contains(user)) {
            return;
        }
        room.members.addElement(user);
        deliver(user, 0, false, 4105, roomMessage(room, user.address, "", users.nextId()));
    }
}
