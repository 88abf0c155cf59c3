// Stand-in for JSR-75 javax.microedition.pim.PIM: the phone's one contact list, kept in the file
// contacts.txt in the phone's folder (System property user.home), read at the first open and
// written at each commit (PIMItem): one contact a line, its name, a tab and its number, in UTF-8.
package javax.microedition.pim;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Vector;

public class PIM {
    public static final int CONTACT_LIST = 1;

    private static final String LIST_NAME = "Contacts";
    private static PIM instance;

    private File file;
    private Vector contacts;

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

    /**
     * The mode argument is ignored in this stub, and an invalid list type throws PIMException,
     * whereas JSR-75 throws IllegalArgumentException for an invalid type or mode.
     */
    public synchronized PIMList openPIMList(int pimListType, int mode, String name) throws PIMException {
        if (pimListType != CONTACT_LIST || !LIST_NAME.equals(name)) {
            throw new PIMException(name);
        }
        if (contacts == null) {
            file = new File(System.getProperty("user.home"), "contacts.txt");
            contacts = read();
        }
        return new ContactList(contacts);
    }

    private Vector read() throws PIMException {
        Vector read = new Vector();
        if (!file.exists()) {
            return read;
        }
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            try {
                String line;
                while ((line = in.readLine()) != null) {
                    if (line.length() > 0) {
                        // a line without a tab is a name with an empty number
                        int tab = line.indexOf('\t');
                        String[] name = new String[PIMList.NAME_SIZE];
                        name[PIMList.NAME_GIVEN] = tab < 0 ? line : line.substring(0, tab);
                        Contact contact = new Contact(read);
                        contact.addStringArray(PIMList.NAME, 0, name);
                        contact.addString(PIMList.TEL, 0, tab < 0 ? "" : line.substring(tab + 1));
                        read.addElement(contact);
                    }
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new PIMException(e.toString());
        }
        return read;
    }

    void write() throws PIMException {
        synchronized (contacts) {
            try {
                Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
                try {
                    for (int i = 0; i < contacts.size(); i++) {
                        PIMItem contact = (PIMItem) contacts.elementAt(i);
                        out.write(contact.getStringArray(PIMList.NAME, 0)[PIMList.NAME_GIVEN] + '\t'
                                + contact.getString(PIMList.TEL, 0) + '\n');
                    }
                } finally {
                    out.close();
                }
            } catch (IOException e) {
                throw new PIMException(e.toString());
            }
        }
    }
}
