package unnamed;

import static org.junit.Assert.*;

import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The binary IM account (BinaryImSession, kind 0) against the stand-in server: sign-in and the list, messages
 * both ways with bob (a second account of the program, listing the user), the status each sees,
 * and refused passwords.
 */
public class BinaryImTest extends FakeImServer {
    /**
     * The user and bob sign in once for the whole class, so every test here shares both accounts
     * and sees whatever state the earlier tests left.
     */
    @BeforeClass
    public static void start() throws Exception {
        startUserAndBob();
    }

    @Test
    public void signsInAndReadsTheContactList() throws Exception {
        final Member friend = (Member) user.getItem(BOB);
        // bob signed in after the user: the user sees him online
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Bob counts as online only once the user's side has handled his status, so this
                // has to be polled rather than read once.
                return friend.computeIcon() == 156;
            }
        });
        synchronized (lock) {
            // the removed group is left out
            assertEquals(2, user.children.size());
            TreeNode friends = (TreeNode) user.children.elementAt(0);
            assertEquals("Friends", friends.name);
            assertEquals("Bob", friend.name);
            assertEquals("89161234567,+200", friend.aliases);
            // Bob is listed under Work, the second of the two groups that remain.
            assertSame(user.children.elementAt(1), user.findGroup(friend));
            // carol, whose request is not answered yet, is in the special group of those too
            Member carol = (Member) user.getItem(CAROL);
            assertEquals(155, carol.computeIcon());
            assertSame(carol, user.getTemporaryGroup().children.elementAt(0));
            assertTrue(((Member) user.getLockedGroup().children.elementAt(0)).isLocked());
            // Carol, bob and dad: the three contacts register gives the user.
            assertEquals(3, user.items.size());
            // the server's interval of 30 s is raised to 45 s
            assertEquals(45000L, user.timeoutMillis);
        }
    }

    @Test
    public void sendsAndReceivesMessages() throws Exception {
        final Member friend = (Member) user.getItem(BOB);
        synchronized (lock) {
            assertEquals(0, friend.sendText("hi there"));
        }
        // Bob's account lists the user, so it gets a contact for the user once it has handled the
        // list.
        final Member back = await(bob, USER, true);
        await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // Wait on both sides together: bob holds the text, and the user's own copy of it
                // has reached 2 in its third field.
                return "hi there".equals(lastText(back)) && ((Object[]) messages(friend).lastElement())[2].equals(2);
            }
        });
        // The count is read before bob writes, so the +1 below counts only "hello".
        int count = user.messageCount;
        synchronized (lock) {
            assertEquals(0, back.sendText("hello"));
        }
        await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return "hello".equals(lastText(friend));
            }
        });
        final Event chat;
        synchronized (lock) {
            assertEquals(count + 1, user.messageCount);
            Object[] got = (Object[]) messages(friend).lastElement();
            // An incoming message has 0 in its third field and a non-zero fourth field.
            assertEquals(0, ((Integer) got[2]).intValue());
            assertTrue(((Long) got[3]).longValue() != 0L);
            // unread: bob is in the active list and the account shows the new-message icon
            assertTrue(ScreenManager.getItemsOf(user).contains(BOB));
            assertTrue(ScreenManager.getCombinedFlags(user) != 0);
            // the user opens bob's chat, which reads it
            GameRegistry.setCurrentViewNode(friend);
            AppCore.dispatchCommand(40);
            chat = GameRegistry.getTopScreen();
            assertEquals(40, chat.type);
            assertFalse(ScreenManager.getItemsOf(user).contains(BOB));
            assertEquals(0, ScreenManager.getCombinedFlags(user));
            // This is sent while the lock is still held after the chat was captured, so the
            // top-screen comparison below is against the chat as it was before "again".
            assertEquals(0, back.sendText("again"));
        }
        // the message arrives, and the open chat is built again to show it
        await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                Event top = GameRegistry.getTopScreen();
                return "again".equals(lastText(friend)) && top != chat && top.type == 40;
            }
        });
    }

    @Test
    public void changesAndReceivesStatus() throws Exception {
        final Member seen = await(bob, USER, true);
        synchronized (lock) {
            // Setting the own status returns 4, and the own layer becomes 157, the icon bob should
            // then show for the user.
            assertEquals(4, user.checkCode(2));
            assertEquals(157, user.getLayer());
        }
        await(new Callable<Boolean>() {
            public Boolean call() {
                return seen.computeIcon() == 157;
            }
        });
    }

    @Test
    public void retriesARefusedPasswordInLowerCaseAndRefusesAWrongOne() throws Exception {
        register("retry@host", false);
        // The password is registered as "secret", so only a retry in lower case can sign this
        // account in.
        final BinaryImSession retry = signIn("retry@host", "Secret");
        register("wrong@host", false);
        final BinaryImSession wrong = signIn("wrong@host", "Other");
        // Node.shutdown stops the account first and queues its error screen
        await(new Callable<Boolean>() {
            public Boolean call() {
                // The error screen only appears after the wrong account has stopped, so all three
                // conditions are awaited together.
                return retry.isOpen() && wrong.state == 0 && GameRegistry.getTopScreen().type == 112;
            }
        });
        // The label keeps the lower-case password that was accepted.
        assertEquals("secret", retry.label);
        synchronized (lock) {
            // refused in lower case too: the account stops, and its error names it
            assertFalse(wrong.isOpen());
            assertNull(wrong.connection);
            assertEquals(112, GameRegistry.getTopScreen().type);
            assertTrue(GameRegistry.getTopScreen().title.startsWith("'wrong@host'"));
        }
    }
}
