package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Settings and accounts written at stop (ba.stop: Node.save and its subclasses' writers,
 * GameRegistry.saveData) and read back at the next start (Node.load, GameRegistry.loadRecords).
 * A second start in this JVM loads what the stop saved; the loop the first start ran stays stopped.
 */
public class SavedStateTest extends EmulatorSupport {
    private static final String TEXT = "Gr\u00fc\u00dfe \u20ac";

    /**
     * What a plain stop keeps (no server groups): an int and a text setting, and each account's
     * marks and the contacts outside its server list.
     */
    @Test
    public void settingsAndAccountsSurviveRestart() throws Exception {
        startProgram();
        GameRegistry.setInt(34, 1);
        GameRegistry.setObject(26, TEXT);

        StringUtil.checkAccount(0, null, "user@host", "secret");
        aj account = (aj) StringUtil.findEntry(0, "user@host");
        // a contact outside the server list, as aj.makeMember adds it
        account.getGroupB().add(new Member(account, 21, 65536, 7, "bob@host", TEXT, 0, 0, "123,456", "", "").attach());
        account.mark("bob@host");

        StringUtil.checkAccount(2, null, "me@jabber", "pw");
        JabberSession jabber = (JabberSession) StringUtil.findEntry(2, "me@jabber");
        // a sender outside the roster, as JabberSession adds it
        jabber.getGroupB().add(new InputField(jabber, "ann@jabber", "Ann", null, null).markPending2().attach());

        ba.stop();
        startProgram();

        assertEquals(1, GameRegistry.getInt(34));
        assertEquals(TEXT, GameRegistry.getString(26));

        aj loaded = (aj) StringUtil.findEntry(0, "user@host");
        Member bob = (Member) loaded.getItem("bob@host");
        assertSame(bob, loaded.getGroupB().children.elementAt(0));
        assertEquals(TEXT, bob.name);
        assertEquals(65536, bob.contactFlags);
        assertEquals("123,456", bob.aliases);
        assertTrue(loaded.isMarked(bob));

        JabberSession jabberLoaded = (JabberSession) StringUtil.findEntry(2, "me@jabber");
        InputField ann = (InputField) jabberLoaded.getItem("ann@jabber");
        assertSame(ann, jabberLoaded.getGroupB().children.elementAt(0));
        assertEquals("Ann", ann.name);
        assertTrue(ann.pending);
        ba.stop();
    }

    @Test
    public void damagedRecordsFallBackToDefaults() throws Exception {
        startProgram();
        GameRegistry.setInt(34, 1);
        aj cut = addAccountWithContact("cut@host");
        addAccountWithContact("kept@host");
        ba.stop();

        // an account store too short for its first field leaves that account with its prepared
        // defaults, and the accounts after it still load
        cutTo(HttpFetchTask.toUnsignedString(1629693025 + cut.type), 3);
        startProgram();
        assertEquals(0, StringUtil.findEntry(0, "cut@host").getGroupB().countChildren());
        assertEquals(1, StringUtil.findEntry(0, "kept@host").getGroupB().countChildren());
        assertEquals(1, GameRegistry.getInt(34));

        // cut settings reset everything to the defaults
        ba.stop();
        String settings = HttpFetchTask.toUnsignedString(99);
        cutTo(settings, ba.readRecords(settings).length - 1);
        startProgram();
        assertEquals(0, GameRegistry.getInt(34));
        assertEquals(324508639, GameRegistry.getInt(0));
        assertEquals(0, StringUtil.nodes.size());

        // so do settings of another version (slot 1 stored as 2)
        GameRegistry.setInt(34, 1);
        ba.stop();
        ba.saveRecords(settings, ba.readRecords(settings).writeVarInt(1).appendByte(1).writeInt(2), false);
        startProgram();
        assertEquals(0, GameRegistry.getInt(34));
        assertEquals(1, GameRegistry.getInt(1));
        ba.stop();
    }

    private static aj addAccountWithContact(String name) {
        StringUtil.checkAccount(0, null, name, "secret");
        aj account = (aj) StringUtil.findEntry(0, name);
        account.getGroupB().add(new Member(account, 21, 65536, 7, "bob@host", "Bob", 0, 0, "", "", "").attach());
        return account;
    }

    private static void cutTo(String store, int length) {
        ByteBuilder record = ba.readRecords(store);
        record.length = length;
        ba.saveRecords(store, record, false);
    }
}
