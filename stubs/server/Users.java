// Stands in for the program's servers: the users the stand-in holds for the run, as far as its
// HTTP side (WebServer) needs them. Registration over HTTP adds to them.
package server;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class Users {
    private final Hashtable users = new Hashtable();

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

    public synchronized boolean checkPassword(String address, String password) {
        User user = find(address);
        return user != null && user.password.equals(password);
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
}
