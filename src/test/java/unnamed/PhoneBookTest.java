package unnamed;

import static org.junit.Assert.*;

import java.util.Enumeration;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.pim.Contact;
import javax.microedition.pim.ContactList;
import javax.microedition.pim.PIM;
import javax.microedition.pim.PIMItem;

import org.junit.Test;

/**
 * The phone book (JSR-75 stand-in): command 74 lists its contacts and the left key copies the
 * checked ones into it with the number in international form (ba.saveContacts); command 75 lists
 * them and the left key adds the checked ones to the chosen aj account as phone contacts
 * (aj.checkVector, a request to the stand-in server). The lists' shipped records (2657, 2648): type =
 * command, the left key applies, then closes the list.
 */
public class PhoneBookTest extends FakeImServer {

    @Test
    public void copiesIntoThePhoneBookAndImportsIntoTheAccount() throws Exception {
        ContactList book = (ContactList) PIM.getInstance().openPIMList(PIM.CONTACT_LIST, 3);
        Contact ann = book.createContact();
        ann.addStringArray(106, 0, new String[] {null, "Ann", null, null, null});
        ann.addString(115, 0, "5551234");
        ann.commit();
        startProgram();
        final aj account = login("pb@host");

        synchronized (lock) {
            ba.dispatchCommand(74);
        }
        Event list = GameRegistry.getTopScreen();
        assertEquals(1, list.items.size());
        press(key(Canvas.FIRE));
        press(-6);
        assertNotSame(list, GameRegistry.getTopScreen());
        Enumeration items = book.items();
        items.nextElement();
        PIMItem copy = (PIMItem) items.nextElement();
        assertEquals("+5551234", copy.getString(115, 0));
        assertEquals("Ann", copy.getStringArray(106, 0)[1]);
        assertFalse(items.hasMoreElements());

        synchronized (lock) {
            GameRegistry.setCacheA(account);
            ba.dispatchCommand(75);
        }
        assertEquals(2, GameRegistry.getTopScreen().items.size());
        press(key(Canvas.FIRE));
        press(-6);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return account.getGroupD().countChildren() == 2;
            }
        });
        Member imported = (Member) account.getGroupD().children.elementAt(1);
        assertEquals("Ann", imported.name);
        assertEquals("5551234", imported.aliases);
        assertTrue(imported.isLocked());
        assertEquals("5551234", ((server.User.Entry) users.find("pb@host").contacts.lastElement()).aliases);
    }
}
