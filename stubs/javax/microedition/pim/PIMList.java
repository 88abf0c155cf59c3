// Stand-in for JSR-75 javax.microedition.pim.PIMList over the in-memory items of PIM.
package javax.microedition.pim;

import java.util.Enumeration;
import java.util.Vector;

public class PIMList {
    // The fields of a contact this stand-in keeps (JSR-75 Contact field ids).
    static final int FORMATTED_NAME = 105, NAME = 106, NICKNAME = 107, TEL = 115;
    static final int NAME_SIZE = 5;

    final Vector items;

    PIMList(Vector items) {
        this.items = items;
    }

    public Enumeration items() throws PIMException {
        synchronized (items) {
            return ((Vector) items.clone()).elements();
        }
    }

    // Nothing to release: the items stay in PIM for the next openPIMList.
    public void close() throws PIMException {
    }

    public boolean isSupportedField(int field) {
        return field == FORMATTED_NAME || field == NAME || field == NICKNAME || field == TEL;
    }

    public int stringArraySize(int stringArrayField) {
        return NAME_SIZE;
    }

    public boolean isSupportedArrayElement(int stringArrayField, int stringArrayElement) {
        return stringArrayField == NAME && stringArrayElement >= 0 && stringArrayElement < NAME_SIZE;
    }
}
