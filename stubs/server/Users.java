// Stands in for the program's servers: the user store of the stand-in (StandInServer), kept for
// the run. Sign-in on the IM server checks it; registration over HTTP (HTTP-Server) adds to it.
package server;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import unnamed.ByteBuilder;
import unnamed.GameRegistry;

public final class Users {
    /**
     * A conference: its address (a number and the program's conference domain), its name and
     * its members.
     */
    static final class Conference {
        String address;
        String name;
        final Vector members = new Vector();
    }

    private final Hashtable users = new Hashtable();
    private final Hashtable conferences = new Hashtable();
    private long lastId;

    /**
     * Registers a user under the address (lower case); fields by the user card's column numbers
     * (User.fields). False when the address is taken.
     */
    public synchronized boolean register(String address, String password, String[] fields) {
        address = address.toLowerCase();
        if (users.containsKey(address)) {
            return false;
        }
        users.put(address, new User(address, password, fields));
        return true;
    }

    public synchronized User find(String address) {
        return (User) users.get(address.toLowerCase());
    }

    /**
     * The user, when the digest is that of the password (the login sends the MD5 of it), else null.
     */
    synchronized User check(String address, byte[] digest) {
        User user = find(address);
        if (user == null || !Arrays.equals(digest(user.password), digest)) {
            return null;
        }
        return user;
    }

    private static byte[] digest(String password) {
        return new ByteBuilder().append(password).digest().toBytes();
    }

    /**
     * The user the web-session key (4132) was given to, for the HTTP side.
     */
    public synchronized User bySession(String key) {
        for (Enumeration e = users.elements(); e.hasMoreElements();) {
            User user = (User) e.nextElement();
            if (key.equals(user.sessionKey)) {
                return user;
            }
        }
        return null;
    }

    synchronized Vector all() {
        Vector all = new Vector();
        for (Enumeration e = users.elements(); e.hasMoreElements();) {
            all.addElement(e.nextElement());
        }
        return all;
    }

    /**
     * The users whose fields equal (ignoring case) every value the query gives, by field number.
     */
    synchronized Vector search(String[] query) {
        Vector found = all();
        for (int i = found.size() - 1; i >= 0; i--) {
            User user = (User) found.elementAt(i);
            for (int f = 0; f < query.length; f++) {
                if (query[f] != null && query[f].length() > 0 && !query[f].equalsIgnoreCase(user.fields[f])) {
                    found.removeElementAt(i);
                    break;
                }
            }
        }
        return found;
    }

    synchronized long nextId() {
        return ++lastId;
    }

    synchronized Conference conference(String address) {
        return (Conference) conferences.get(address);
    }

    synchronized Conference conferenceNamed(String name) {
        for (Enumeration e = conferences.elements(); e.hasMoreElements();) {
            Conference room = (Conference) e.nextElement();
            if (room.name.equalsIgnoreCase(name)) {
                return room;
            }
        }
        return null;
    }

    /**
     * A new conference; its domain is the one the program marks conferences by (BinaryImSession.readContactList).
     */
    synchronized Conference newConference(String name) {
        Conference room = new Conference();
        room.name = name;
        room.address = nextId() + GameRegistry.getString(752320);
        conferences.put(room.address, room);
        return room;
    }
}
