// Stands in for the program's servers: one registered user of the stand-in IM server (see
// StandInServer), kept for the run.
package server;

import java.util.Hashtable;
import java.util.Vector;

import unnamed.ByteBuilder;
import unnamed.GameRegistry;
import unnamed.StringUtil;
import unnamed.BinaryImSession;

public final class User {
    /**
     * A group or a contact of the user's list, in the fields the login list carries. Its place
     * in the list is its id: groups from 0, contacts from 20. A removed one stays with head bit 0
     * set, so the ids of the others hold.
     */
    public static final class Entry {
        public int head;
        public int group;
        public String address;
        public String name;
        // 1 until the contact answers the authorisation request
        public int auth;
        public String aliases = "";

        public boolean isRemoved() {
            return (head & 1) != 0;
        }
    }

    /**
     * A packet kept for the user: sent at once when signed in, and again at the next sign-in
     * until the phone acknowledges its id (4113); one with id 0 is sent once.
     */
    static final class Queued {
        int id;
        String from;
        boolean request;
        int type;
        ByteBuilder body;
    }

    public final String address;
    final String password;
    // the registration fields, by the column numbers of the user card (and of the search form);
    // 0 and 1 are the address's parts
    public final String[] fields = new String[16];
    public final Vector groups = new Vector();
    public final Vector contacts = new Vector();
    // per contact or conference address: Object[] {time in s, Boolean sent by this user, text, id}
    final Hashtable history = new Hashtable();
    final Vector queue = new Vector();
    // what the phone sent with its status (4130) and login: the status, its label and the client
    public int status;
    public String note = "";
    public String client = "";
    // the key of the web-session request (4132), for the HTTP side
    public String sessionKey;
    Session session;

    User(String address, String password, String[] given) {
        this.address = address;
        this.password = password;
        for (int i = 0; i < given.length && i < fields.length; i++) {
            fields[i] = given[i];
        }
        int at = address.indexOf('@');
        fields[0] = at < 0 ? address : address.substring(0, at);
        fields[1] = at < 0 ? "" : address.substring(at + 1);
        // the client puts a contact in a group that exists, so a new list starts with one, unnamed
        addGroup(2, "");
    }

    /**
     * A new group in the lowest free place below 20, as the phone numbers it (BinaryImSession.nextFreeIndex).
     */
    public Entry addGroup(int head, String name) {
        int id = 0;
        while (id < groups.size() && !((Entry) groups.elementAt(id)).isRemoved()) {
            id++;
        }
        Entry group = new Entry();
        group.head = head;
        group.name = name;
        if (id < groups.size()) {
            groups.setElementAt(group, id);
        } else {
            groups.addElement(group);
        }
        return group;
    }

    /**
     * Removes a group; the order (top byte) of the groups after it moves down by one.
     */
    public void removeGroup(Entry group) {
        int order = group.head >>> 24;
        for (int i = 0; i < groups.size(); i++) {
            Entry other = (Entry) groups.elementAt(i);
            if (other.head >>> 24 > order) {
                other.head -= 1 << 24;
            }
        }
        group.head |= 1;
    }

    public Entry addContact(int head, int group, String address, String name, int auth) {
        Entry contact = new Entry();
        contact.head = head;
        contact.group = group;
        contact.address = address;
        contact.name = name;
        contact.auth = auth;
        contacts.addElement(contact);
        return contact;
    }

    /**
     * A contact of phone numbers only (a comma list), under the address the program gives it.
     */
    public Entry addPhones(String name, String aliases) {
        Entry contact = addContact(0x100000, 103, BinaryImSession.decodeName(aliases), name, 0);
        contact.aliases = aliases;
        return contact;
    }

    public int idOf(Entry contact) {
        return 20 + contacts.indexOf(contact);
    }

    public Entry entry(int id) {
        return id >= 20 && id < 20 + contacts.size() ? (Entry) contacts.elementAt(id - 20) : null;
    }

    /**
     * The contact listed (not removed) under the address, or null.
     */
    public Entry listed(String address) {
        for (int i = contacts.size() - 1; i >= 0; i--) {
            Entry contact = (Entry) contacts.elementAt(i);
            if (!contact.isRemoved() && contact.address.equals(address)) {
                return contact;
            }
        }
        return null;
    }

    public int firstGroup() {
        for (int i = 0; i < groups.size(); i++) {
            if (!((Entry) groups.elementAt(i)).isRemoved()) {
                return i;
            }
        }
        return 0;
    }

    /**
     * The status others see: the user's own while signed in, else 0.
     */
    int statusSeen() {
        return session != null ? status : 0;
    }

    /**
     * The user card in the columns of the program's field list (ItemView.readFieldValues): names
     * and the phone as UTF-16, the others as UTF-8; 10 and 11 are the status and its label.
     */
    ByteBuilder writeCard(ByteBuilder out) {
        for (int i = 0; i < 13; i++) {
            String value = i == 10 ? Integer.toString(statusSeen()) : i == 11 ? (session != null ? note : "")
                    : GameRegistry.nullToEmpty(fields[i]);
            if (i >= 2 && i <= 4 || i == 7 || i == 12) {
                out.writeUtf(value);
            } else {
                out.writeString(value);
            }
        }
        return out;
    }

    /**
     * The name the phone signs its requests with (BinaryImSession.setOwnerName): the names of the card, or the
     * address's first part.
     */
    String ownerName() {
        return StringUtil.formatName(fields[2], fields[3], fields[4], fields[0]);
    }

    void remember(String contact, long time, boolean sent, String text, long id) {
        Vector kept = (Vector) history.get(contact);
        if (kept == null) {
            history.put(contact, kept = new Vector());
        }
        kept.addElement(new Object[] {new Long(time), sent ? Boolean.TRUE : Boolean.FALSE, text, new Long(id)});
    }
}
