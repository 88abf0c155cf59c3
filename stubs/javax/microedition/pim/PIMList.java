// Stand-in for JSR-75 javax.microedition.pim.PIMList over the items of PIM, read from its file.
package javax.microedition.pim;

import java.util.Enumeration;
import java.util.Vector;

public class PIMList {
    // The fields of a contact this stand-in keeps (JSR-75 Contact field ids): the name, of which the
    // given name alone, and the number.
    static final int NAME = 106, TEL = 115;
    static final int NAME_SIZE = 5, NAME_GIVEN = 1;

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
        return field == NAME || field == TEL;
    }

    /**
     * Any field gives 5 here; JSR-75 rejects a non-array field.
     */
    public int stringArraySize(int stringArrayField) {
        return NAME_SIZE;
    }

    public boolean isSupportedArrayElement(int stringArrayField, int stringArrayElement) {
        return stringArrayField == NAME && stringArrayElement == NAME_GIVEN;
    }
}
