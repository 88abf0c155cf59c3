package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The account list (StringUtil.nodes): accounts added, renamed and removed the program's way, and
 * its order, kinds and store numbers kept from ba.stop to the next ba.start.
 */
public class AccountListTest extends EmulatorSupport {
    private static String describe() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < StringUtil.nodes.size(); i++) {
            Node node = (Node) StringUtil.nodes.elementAt(i);
            sb.append(node.getKind()).append(' ').append(node.type).append(' ').append(node.name).append(' ')
                    .append(node.label).append(';');
        }
        return sb.toString();
    }

    private static void restart() throws Exception {
        ba.stop();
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
        String list = "0 0 ann@host pw4;2 1 me@jabber pw2;0 2 bob@host pw3;";
        assertEquals(list, describe());

        restart();
        assertEquals(list, describe());
        assertSame(JabberSession.class, StringUtil.findEntry(2, "me@jabber").getClass());

        // removing an account (command 105): the question names it in quotes, its left key removes it
        GameRegistry.setCacheA(StringUtil.findEntry(2, "me@jabber"));
        ba.dispatchCommand(105);
        Event question = GameRegistry.getTopScreen();
        assertEquals(105, question.type);
        assertTrue(text(question, 0).startsWith("'me@jabber'"));
        ba.handleCurrentAlt();
        assertNull(StringUtil.findEntry(2, "me@jabber"));
        restart();
        assertEquals("0 0 ann@host pw4;0 2 bob@host pw3;", describe());
        ba.stop();
    }
}
