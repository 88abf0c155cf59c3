// Stand-in for the porting layer the program was built against (a container that ran MIDlets
// inside one host MIDlet). Only the members the program calls; each hands on to plain MIDP.
// The last String argument names the calling class; with one MIDlet there is nothing to route.
package multime;

import java.io.InputStream;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import multime.misc.PublicKeys;

public final class MultiME {
    private MultiME() {
    }

    // Hook: the container noted each class load to reset statics later; one MIDlet needs nothing.
    public static void classLoaded(String className) {
    }

    public static RecordStore openRecordStore(String name, boolean create, String caller)
            throws RecordStoreException {
        return RecordStore.openRecordStore(name, create);
    }

    public static String[] listRecordStores(String caller) {
        return RecordStore.listRecordStores();
    }

    public static void deleteRecordStore(String name, String caller) throws RecordStoreException {
        RecordStore.deleteRecordStore(name);
    }

    // The MIDlet's own resources (the callers' names are absolute). The caller's class may be a
    // JDK class such as String, whose loader holds none of them, so this class's loader reads them.
    public static InputStream getResourceAsStream(Class cls, String name, String caller) {
        return MultiME.class.getResourceAsStream(name);
    }

    // Hook: the container could take a command for itself first; with one MIDlet none is taken.
    public static boolean previewCommandAction(CommandListener listener, Command command, Displayable screen) {
        return false;
    }

    // The container saw every key first; with one MIDlet each goes straight to the canvas.
    public static void globalKeyPressed(PublicKeys canvas, int keyCode) {
        canvas.__keyPressed(keyCode);
    }

    public static void globalKeyRepeated(PublicKeys canvas, int keyCode) {
        canvas.__keyRepeated(keyCode);
    }

    public static void globalKeyReleased(PublicKeys canvas, int keyCode) {
        canvas.__keyReleased(keyCode);
    }
}
