package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Canvas;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The phone book (JSR-75 stand-in, the file contacts.txt in the phone's folder user.home): the
 * account menu's row 23 asks, then command 74 lists its contacts and the left key copies the
 * checked ones into it with the number in international form (AppCore.saveContacts); command 75 lists
 * them and the left key adds the checked ones to the chosen BinaryImSession account as phone contacts
 * (BinaryImSession.checkVector, a request to the stand-in server). The lists' shipped records (2657, 2648):
 * type = command, the left key applies, then closes the list.
 */
public class PhoneBookTest extends FakeImServer {
    @Rule
    public TemporaryFolder phone = new TemporaryFolder();

    @Test
    public void copiesIntoThePhoneBookAndImportsIntoTheAccount() throws Exception {
        // the stand-in reads the file of the folder user.home names at its first open
        System.setProperty("user.home", phone.getRoot().getPath());
        // One contact per line, as the name, a tab, then the number.
        File book = new File(phone.getRoot(), "contacts.txt");
        Charset utf8 = Charset.forName("UTF-8");
        Files.write(book.toPath(), "Ann\t5551234\n".getBytes(utf8));
        startProgram();
        final BinaryImSession account = login("pb@host");

        // the signed-in account's menu: its export row asks (type 23), the left key lists (74)
        synchronized (lock) {
            AppCore.dispatchCommand(5);
        }
        Event menu = GameRegistry.getTopScreen();
        // Moves down one row at a time until the row with code 23 is selected, at most once per
        // row.
        for (int i = 0; i < menu.items.size() && ((Item) menu.items.elementAt(menu.selectedIndex)).code != 23; i++) {
            press(key(Canvas.DOWN));
        }
        press(key(Canvas.FIRE));
        assertEquals(23, GameRegistry.getTopScreen().type);
        // -6 is the left soft key.
        press(-6);
        Event list = GameRegistry.getTopScreen();
        assertEquals(74, list.type);
        assertEquals(1, list.items.size());
        // FIRE checks the only contact, and the left key copies it and closes the list.
        press(key(Canvas.FIRE));
        press(-6);
        assertNotSame(list, GameRegistry.getTopScreen());
        // The copy is added as a new line with the number prefixed by "+", and the original line
        // stays.
        assertEquals(Arrays.asList("Ann\t5551234", "Ann\t+5551234"), Files.readAllLines(book.toPath(), utf8));

        synchronized (lock) {
            GameRegistry.setCurrentAccount(account);
            AppCore.dispatchCommand(75);
        }
        // The list now holds the original line and the copy.
        assertEquals(2, GameRegistry.getTopScreen().items.size());
        // Only the first row is checked, and that row has the number without "+".
        press(key(Canvas.FIRE));
        press(-6);
        // The import goes through the server, so this waits for the second child.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return account.getLockedGroup().countChildren() == 2;
            }
        });
        // The imported contact follows the one the account already had.
        Member imported = (Member) account.getLockedGroup().children.elementAt(1);
        assertEquals("Ann", imported.name);
        assertEquals("5551234", imported.aliases);
        assertTrue(imported.isLocked());
        assertEquals("5551234", ((server.User.Entry) users.find("pb@host").contacts.lastElement()).aliases);
    }
}
