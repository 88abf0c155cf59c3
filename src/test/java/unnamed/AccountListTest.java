package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The account list (StringUtil.nodes): accounts added, renamed and removed the program's way, and
 * its order, kinds and store numbers kept from AppCore.stop to the next AppCore.start, with a text setting
 * and each account's contacts outside its server list (Node.save and its subclasses' writers).
 */
public class AccountListTest extends EmulatorSupport {
    /**
     * The text holds characters outside ASCII, and the euro sign is outside Latin-1, so a store
     * that narrowed characters would fail the equality checks after the restart.
     */
    private static final String TEXT = "Gr\u00fc\u00dfe \u20ac";

    private static String describe() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < StringUtil.nodes.size(); i++) {
            Node node = (Node) StringUtil.nodes.elementAt(i);
            // Each account is written as kind, store number, name and label, separated by spaces
            // and ended by ';'. The expected strings use this order.
            sb.append(node.getKind()).append(' ').append(node.type).append(' ').append(node.name).append(' ')
                    .append(node.label).append(';');
        }
        return sb.toString();
    }

    private static void restart() throws Exception {
        AppCore.stop();
        startProgram();
    }

    @Test
    public void listKeepsOrderThroughRenameRemoveAndRestart() throws Exception {
        startProgram();
        // a registered account, as HttpFetchTask.checkRegistration stores it
        Node.setScratch(new Object[] {null, null, null, null, null, "0", null, "Ann@Host", "0", "pw1"});
        assertEquals(4, HttpFetchTask.checkRegistration());
        assertEquals(0, StringUtil.checkAccount(2, null, "me@jabber", "pw2"));
        assertEquals(0, StringUtil.checkAccount(0, null, "bob@host", "pw3"));
        // the same name again changes that account only
        assertEquals(0, StringUtil.checkAccount(0, null, "ann@host", "pw4"));
        // The second checkAccount for "ann@host" changed the first account in place: it kept store
        // number 0 and took password pw4. No fourth entry was added.
        String list = "0 0 ann@host pw4;2 1 me@jabber pw2;0 2 bob@host pw3;";
        assertEquals(list, describe());
        // a text setting, and the contacts outside the server lists with their marks: a contact as
        // BinaryImSession.makeMember adds it, a sender outside the roster as JabberSession adds it
        GameRegistry.setObject(26, TEXT);
        BinaryImSession ann = (BinaryImSession) StringUtil.findEntry(0, "ann@host");
        ann.getPendingGroup().add(new Member(ann, 21, 65536, 7, "bob@host", TEXT, 0, 0, "123,456", "", "").attach());
        ann.mark("bob@host");
        JabberSession jabber = (JabberSession) StringUtil.findEntry(2, "me@jabber");
        jabber.getPendingGroup().add(new InputField(jabber, "cat@jabber", "Cat", null, null).markPending().attach());

        // Everything checked from here on comes back from what stop saved.
        restart();
        assertEquals(list, describe());
        assertEquals(TEXT, GameRegistry.getString(26));
        ann = (BinaryImSession) StringUtil.findEntry(0, "ann@host");
        Member bob = (Member) ann.getItem("bob@host");
        assertSame(bob, ann.getPendingGroup().children.elementAt(0));
        assertEquals(TEXT, bob.name);
        assertEquals(65536, bob.contactFlags);
        assertEquals("123,456", bob.aliases);
        assertTrue(ann.isMarked(bob));
        jabber = (JabberSession) StringUtil.findEntry(2, "me@jabber");
        InputField cat = (InputField) jabber.getItem("cat@jabber");
        assertSame(cat, jabber.getPendingGroup().children.elementAt(0));
        assertTrue(cat.pending);

        // removing an account (command 105): the question names it in quotes, its left key removes it
        GameRegistry.setCurrentAccount(StringUtil.findEntry(2, "me@jabber"));
        AppCore.dispatchCommand(105);
        Event question = GameRegistry.getTopScreen();
        assertEquals(105, question.type);
        assertTrue(text(question, 0).startsWith("'me@jabber'"));
        AppCore.handleLeftSoftKey();
        assertNull(StringUtil.findEntry(2, "me@jabber"));
        restart();
        // Store numbers are not renumbered after a removal, so bob keeps 2 and number 1 stays
        // unused.
        assertEquals("0 0 ann@host pw4;0 2 bob@host pw3;", describe());
        AppCore.stop();
    }
}
