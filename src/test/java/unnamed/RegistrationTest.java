package unnamed;

import static org.junit.Assert.*;

import java.util.Vector;
import java.util.concurrent.Callable;

import org.junit.Test;

import server.Users;
import server.WebServer;

/**
 * Registration as the user runs it: command 22 opens the form, the rows are typed, its left key
 * sends it (job 4) to the stand-in's HTTP side, started here, and the poll of screen 13 reads
 * the reply (HttpFetchTask.checkRegistration).
 */
public class RegistrationTest extends EmulatorSupport {
    private static void register(String address, String password) throws Exception {
        synchronized (lock) {
            // Pops back to the first screen so that command 22 opens a fresh form each time.
            while (((Vector) GameRegistry.getObject(264)).size() > 1) {
                AppCore.popScreen();
            }
            AppCore.dispatchCommand(22);
            // Row 2 of the form holds the address and row 4 the password.
            Event form = GameRegistry.getTopScreen();
            ((Item) form.items.elementAt(2)).submitText(form, address);
            ((Item) form.items.elementAt(4)).submitText(form, password);
            // The left soft key sends the form.
            AppCore.handleLeftSoftKey();
        }
    }

    @Test
    public void registersFromTheFormAndRefusesATakenAddress() throws Exception {
        Users users = new Users();
        WebServer web = new WebServer(users, 0);
        startProgram();
        // no HTTP-Server: nothing is sent, the code's error path shows
        register("ann@host", "secret");
        // Both the error and the refusal end on screen 112.
        top(112);
        assertNull(users.find("ann@host"));

        setJadProperty("HTTP-Server", web.address());
        register("ann@host", "secret");
        await(new Callable<Boolean>() {
            public Boolean call() {
                // The account exists only after the reply has been read.
                return StringUtil.findEntry(0, "ann@host") != null;
            }
        });
        assertEquals("secret", StringUtil.findEntry(0, "ann@host").label);

        // the same address again is refused: the form comes back with the holder's picture
        register("ann@host", "other");
        top(112);
        synchronized (lock) {
            Vector stack = (Vector) GameRegistry.getObject(264);
            // The form below the top screen still holds the address that was typed.
            assertEquals("ann@host", ((Event) stack.elementAt(stack.size() - 2)).valueAt(2));
            assertNotNull(GameRegistry.getObject(253));
            // The refusal adds no second account.
            assertEquals(1, StringUtil.nodes.size());
        }
        // The refused attempt leaves the stored password as it was.
        assertEquals("secret", StringUtil.findEntry(0, "ann@host").label);
    }
}
