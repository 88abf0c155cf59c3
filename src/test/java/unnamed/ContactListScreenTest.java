package unnamed;

import static org.junit.Assert.*;

import java.util.concurrent.Callable;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/**
 * The contact list screen (command 4: VideoSnapshotCanvas.buildRequest, record 1477) of two BinaryImSession
 * accounts signed in to the stand-in server with the same list (FakeImServer.login: Friends holding
 * an unauthorized contact, Work holding bob, a phone contact), under the list settings: flat or grouped (60),
 * equal group names merged (61), empty groups shown (62), offline contacts hidden (59), active
 * chats first (72); and a tab per account (69). A row is "[group]" ("[*]" for the special groups,
 * whose names are hidden strings) or "contact@account".
 */
public class ContactListScreenTest extends FakeImServer {

    @Test
    public void listFollowsTheListSettings() throws Exception {
        // This class has no class-level start, so the test starts the program itself and signs in
        // two listed accounts.
        startProgram();
        final BinaryImSession one = login("one@host");
        final BinaryImSession two = login("two@host");
        assertEquals("Bob@one Bob@two Carol@two Carol@one Dad@two Dad@one ", rows());
        // With offline contacts hidden and nobody online yet, no rows are left.
        assertEquals("", rows(59));
        assertEquals("[Work] Bob@one [Work] Bob@two [*] Dad@two [*] Dad@one [*] Carol@two [*] Carol@one ", rows(60));
        assertEquals("[Work] Bob@two Bob@one [*] Dad@one Dad@two [*] Carol@one Carol@two ", rows(60, 61));
        assertEquals("[Friends] [Friends] [Work] [Work] [*] Dad@two [*] Dad@one [*] Carol@two [*] Carol@one ",
                rows(60, 59, 62));

        // bob signs in (an account of his own, listing nobody), so both see him online; he writes to two
        final FileNode bob = two.getItem(BOB);
        // Bob signs in without a list, so his own account adds no rows of its own.
        login(BOB, false);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return bob.online && one.getItem(BOB).online;
            }
        });
        assertEquals("Bob@one Bob@two ", rows(59));
        assertEquals("[Work] Bob@two [Work] Bob@one [*] Dad@two [*] Dad@one [*] Carol@two [*] Carol@one ", rows(60, 59));
        write(BOB, "two@host", "hello");
        await(new Callable<Boolean>() {
            public Boolean call() {
                return bob.isActive();
            }
        });
        // bob's account leaves the phone, so only the two accounts' rows remain
        synchronized (lock) {
            StringUtil.removeAccount(StringUtil.findEntry(0, BOB));
        }
        assertEquals("[*] Bob@two [*] ", rows(72));
        // FIRE on the closed group of the others opens it
        press(key(Canvas.DOWN));
        press(key(Canvas.DOWN));
        press(key(Canvas.FIRE));
        assertEquals("[*] Bob@two [*] Bob@one Carol@two Carol@one Dad@two Dad@one ", top());
        assertEquals("[*] Bob@two [Work] Bob@one [*] Dad@two [*] Dad@one [*] Carol@two [*] Carol@one ", rows(60, 72));

        // a tab per account (setting 69, applied as display settings apply it): right and left
        // open the next and the previous account's list, and stop at the last and the first
        synchronized (lock) {
            GameRegistry.setInt(69, 1);
            FocusSlot.initItems();
        }
        assertEquals("Bob@one Carol@one Dad@one ", rows());
        press(key(Canvas.RIGHT));
        assertEquals("Bob@two Carol@two Dad@two ", top());
        press(key(Canvas.RIGHT));
        assertEquals("Bob@two Carol@two Dad@two ", top());
        press(key(Canvas.LEFT));
        assertEquals("Bob@one Carol@one Dad@one ", top());
    }

    private static String top() {
        synchronized (lock) {
            return show(GameRegistry.getTopScreen());
        }
    }

    /**
     * All five list settings are cleared before the given ones are set, so each call starts from
     * the same base. Setting 69 is not in this list, so once it is on it stays on for later calls.
     */
    private static String rows(int... settings) {
        int[] all = {59, 60, 61, 62, 72};
        for (int i = 0; i < all.length; i++) {
            GameRegistry.setInt(all[i], 0);
        }
        for (int i = 0; i < settings.length; i++) {
            GameRegistry.setInt(settings[i], 1);
        }
        synchronized (lock) {
            AppCore.dispatchCommand(4);
            Event list = GameRegistry.getTopScreen();
            assertEquals(4, list.type);
            return show(list);
        }
    }

    private static String show(Event list) {
        StringBuffer rows = new StringBuffer();
        for (int i = 0; i < list.items.size(); i++) {
            Object row = ((Item) list.items.elementAt(i)).payload;
            if (row instanceof TreeNode) {
                String name = ((TreeNode) row).name;
                // A name holding a NUL char is shown as "*", so the expected rows never depend on
                // the special groups' text.
                rows.append('[').append(name.indexOf(0) < 0 ? name : "*").append("] ");
            } else {
                // The account part is the folder name before '@', e.g. "Bob@one" for Bob in
                // one@host.
                rows.append(((FileNode) row).name).append('@').append(AppCore.prefixBefore(((FileNode) row).folder.name, '@')).append(' ');
            }
        }
        return rows.toString();
    }
}
