// Stands in for the program's servers: one registered user of the stand-in, kept for the run.
package server;

import unnamed.StringUtil;

public final class User {
    public final String address;
    final String password;
    // the registration fields, by the column numbers of the user card; 0 and 1 are the address's
    // parts
    public final String[] fields = new String[16];
    // the key of the web-session request (4132), for the HTTP side
    public String sessionKey;

    User(String address, String password, String[] given) {
        this.address = address;
        this.password = password;
        for (int i = 0; i < given.length && i < fields.length; i++) {
            fields[i] = given[i];
        }
        int at = address.indexOf('@');
        fields[0] = at < 0 ? address : address.substring(0, at);
        fields[1] = at < 0 ? "" : address.substring(at + 1);
    }

    /**
     * The user's name: the names of the card, or the address's first part.
     */
    String ownerName() {
        return StringUtil.formatName(fields[2], fields[3], fields[4], fields[0]);
    }
}
