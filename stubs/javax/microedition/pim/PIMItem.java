// Stand-in for JSR-75 javax.microedition.pim.PIMItem: field values in memory; commit keeps the item in
// its list and writes the list's file (PIM).
package javax.microedition.pim;

import java.util.Hashtable;
import java.util.Vector;

public class PIMItem {
    private final Vector list;
    // field id -> Vector of values (String or String[]); attributes are not kept
    private final Hashtable fields = new Hashtable();

    PIMItem(Vector list) {
        this.list = list;
    }

    /**
     * Any field is kept here; JSR-75 throws IllegalArgumentException for an unsupported one.
     */
    public void addString(int field, int attributes, String value) {
        values(field).addElement(value);
    }

    public void addStringArray(int field, int attributes, String[] value) {
        values(field).addElement(value);
    }

    public int countValues(int field) {
        return values(field).size();
    }

    public String getString(int field, int index) {
        return (String) values(field).elementAt(index);
    }

    public String[] getStringArray(int field, int index) {
        return (String[]) values(field).elementAt(index);
    }

    public void commit() throws PIMException {
        synchronized (list) {
            if (!list.contains(this)) {
                list.addElement(this);
            }
        }
        PIM.getInstance().write();
    }

    private Vector values(int field) {
        Integer key = new Integer(field);
        Vector values = (Vector) fields.get(key);
        if (values == null) {
            fields.put(key, values = new Vector());
        }
        return values;
    }
}
