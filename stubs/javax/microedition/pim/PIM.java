// Stand-in for JSR-75 javax.microedition.pim.PIM: one contact list, kept in memory for the run.
package javax.microedition.pim;

import java.util.Vector;

public class PIM {
    public static final int CONTACT_LIST = 1;

    private static final String LIST_NAME = "Contacts";
    private static PIM instance;

    private final Vector contacts = new Vector();

    public static synchronized PIM getInstance() {
        if (instance == null) {
            instance = new PIM();
        }
        return instance;
    }

    public String[] listPIMLists(int pimListType) {
        return pimListType == CONTACT_LIST ? new String[] { LIST_NAME } : new String[0];
    }

    public PIMList openPIMList(int pimListType, int mode) throws PIMException {
        return openPIMList(pimListType, mode, LIST_NAME);
    }

    public PIMList openPIMList(int pimListType, int mode, String name) throws PIMException {
        if (pimListType != CONTACT_LIST || !LIST_NAME.equals(name)) {
            throw new PIMException(name);
        }
        return new ContactList(contacts);
    }
}
