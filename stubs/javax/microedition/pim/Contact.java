// Stand-in for JSR-75 javax.microedition.pim.Contact (see PIMItem).
package javax.microedition.pim;

import java.util.Vector;

/**
 * A class here; JSR-75 declares Contact as an interface.
 */
public class Contact extends PIMItem {
    Contact(Vector list) {
        super(list);
    }
}
