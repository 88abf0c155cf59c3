package unnamed;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;

/**
 * A file URL split into its directory (base, ending with '/') and that directory's entries, for
 * ScreenManager's file browser.
 */
public final class UrlParts {
    public final String base;

    public UrlParts(String target) {
        base = target.substring(0, target.lastIndexOf('/') + 1);
    }

    /**
     * The entry names, directories ending with '/'. Below the top the parent entry (string
     * 197495) comes first; the top ("file:///", ending "//") lists the file system roots. The
     * caller releases the Vector.
     */
    public Vector segments() throws IOException {
        Vector entries = HttpFetchTask.acquireVector();
        Enumeration names;
        FileConnection directory = null;
        try {
            if (base.endsWith("//")) {
                names = FileSystemRegistry.listRoots();
            } else {
                // The parent entry is added before the directory is opened, so it always comes
                // first.
                entries.addElement(GameRegistry.getString(197495));
                names = (directory = (FileConnection) Connector.open(base, Connector.READ)).list();
            }
            while (names.hasMoreElements()) {
                entries.addElement(names.nextElement());
            }
        } finally {
            // This runs even when open or list throws. directory is still null on the roots branch
            // and when open fails.
            AppCore.closeConnection(directory);
        }
        return entries;
    }
}
