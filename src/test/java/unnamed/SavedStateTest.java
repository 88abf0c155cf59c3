package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Damaged settings and account records read at the next start (Node.load,
 * GameRegistry.loadRecords) fall back to the defaults. A second start in this JVM loads what the
 * stop saved; the loop the first start ran stays stopped.
 */
public class SavedStateTest extends EmulatorSupport {
    @Test
    public void damagedRecordsFallBackToDefaults() throws Exception {
        startProgram();
        // Setting 34 shows whether the settings store survived.
        GameRegistry.setInt(34, 1);
        BinaryImSession cut = addAccountWithContact("cut@host");
        addAccountWithContact("kept@host");
        AppCore.stop();

        // an account store too short for its first field leaves that account with its prepared
        // defaults, and the accounts after it still load
        cutTo(HttpFetchTask.toUnsignedString(1629693025 + cut.type), 3);
        startProgram();
        // The cut account lost its contact, while the account stored after it kept its own.
        assertEquals(0, StringUtil.findEntry(0, "cut@host").getPendingGroup().countChildren());
        assertEquals(1, StringUtil.findEntry(0, "kept@host").getPendingGroup().countChildren());
        // Only the account store was cut, so the settings still load.
        assertEquals(1, GameRegistry.getInt(34));

        // cut settings reset everything to the defaults
        AppCore.stop();
        String settings = HttpFetchTask.toUnsignedString(99);
        // Dropping just the last byte is enough to reset every setting.
        cutTo(settings, AppCore.readRecords(settings).length - 1);
        startProgram();
        assertEquals(0, GameRegistry.getInt(34));
        assertEquals(324508639, GameRegistry.getInt(0));
        // After the reset, no accounts are loaded.
        assertEquals(0, StringUtil.nodes.size());

        // so do settings of another version (slot 1 stored as 2)
        GameRegistry.setInt(34, 1);
        AppCore.stop();
        AppCore.saveRecords(settings, AppCore.readRecords(settings).writeVarInt(1).appendByte(1).writeInt(2), false);
        startProgram();
        assertEquals(0, GameRegistry.getInt(34));
        // Slot 1 comes back to 1, and setting 34 is lost along with it.
        assertEquals(1, GameRegistry.getInt(1));
        AppCore.stop();
    }

    private static BinaryImSession addAccountWithContact(String name) {
        StringUtil.checkAccount(0, null, name, "secret");
        BinaryImSession account = (BinaryImSession) StringUtil.findEntry(0, name);
        account.getPendingGroup().add(new Member(account, 21, 65536, 7, "bob@host", "Bob", 0, 0, "", "", "").attach());
        return account;
    }

    private static void cutTo(String store, int length) {
        ByteBuilder record = AppCore.readRecords(store);
        // Shortening the length drops the bytes past it when the record is saved.
        record.length = length;
        AppCore.saveRecords(store, record, false);
    }
}
