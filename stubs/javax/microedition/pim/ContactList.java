// Stand-in for JSR-75 javax.microedition.pim.ContactList (see PIM).
package javax.microedition.pim;

import java.util.Vector;

/**
 * A class here; JSR-75 declares ContactList as an interface.
 */
public class ContactList extends PIMList {
    ContactList(Vector items) {
        super(items);
    }

    public Contact createContact() {
        return new Contact(items);
    }
}
