package unnamed;

import static org.junit.Assert.*;

import java.security.MessageDigest;
import java.util.Vector;

import org.junit.Test;

/**
 * The binary IM account (aj, kind 0) signed in against FakeImServer: sign-in, messages, status.
 */
public class BinaryImTest extends FakeImServer {
    @Test
    public void signsInAndReadsTheContactList() throws Exception {
        aj account = signIn();
        assertTrue("state " + account.state, account.isOpen());
        Packet login = (Packet) logins(USER).elementAt(0);
        assertArrayEquals(MessageDigest.getInstance("MD5").digest("Secret".getBytes()), login.bytes());
        assertEquals(22, login.i());
        // the status chosen before login goes out once the list is in
        expect(4130, 1);
        synchronized (lock) {
            assertEquals(1, account.children.size());
            TreeNode friends = (TreeNode) account.children.elementAt(0);
            assertEquals("Friends", friends.name);
            Member friend = (Member) account.getItem(FRIEND);
            assertEquals("Friend", friend.name);
            assertSame(friends, account.findGroup(friend));
            assertEquals(156, friend.computeMode());
            // an empty name falls back to the address
            assertEquals(OTHER, account.getItem(OTHER).name);
            // the server's interval of 30 s is raised to 45 s; a passed deadline sends a keep-alive
            assertEquals(45000L, account.timeoutMillis);
            account.deadlineMillis = 1L;
        }
        expect(4102, ANY);
    }

    @Test
    public void sendsAndReceivesMessages() throws Exception {
        aj account = signIn();
        Member friend;
        synchronized (lock) {
            friend = (Member) account.getItem(FRIEND);
            assertEquals(0, friend.sendText("hi there"));
        }
        Packet out = expect(4104, ANY);
        assertEquals(0, out.i());
        assertEquals(FRIEND, out.s());
        assertEquals("hi there", out.u());
        send(4114, out.seq, new Body().i(0));

        int count = account.messageCount;
        send(4105, 0, new Body().i(5).i(0).s(FRIEND).u("hello").l(0).l(77));
        Packet receipt = expect(4113, ANY);
        assertEquals(FRIEND, receipt.s());
        assertEquals(5, receipt.i());
        synchronized (lock) {
            assertEquals(count + 1, account.messageCount);
            Vector messages = messages(friend);
            assertEquals(2, messages.size());
            Object[] sent = (Object[]) messages.elementAt(0);
            assertEquals("hi there", sent[1]);
            assertEquals(2, ((Integer) sent[2]).intValue());
            Object[] got = (Object[]) messages.elementAt(1);
            assertEquals("hello", got[1]);
            assertEquals(0, ((Integer) got[2]).intValue());
            assertEquals(77L, ((Long) got[3]).longValue());
        }
    }

    @Test
    public void changesAndReceivesStatus() throws Exception {
        aj account = signIn();
        synchronized (lock) {
            assertEquals(4, account.checkCode(2));
            assertEquals(157, account.getLayer());
        }
        expect(4130, 2);
        Member other = (Member) account.getItem(OTHER);
        assertEquals(155, other.computeMode());
        send(4111, 0, new Body().i(1).s("").u("").u("").s(OTHER).i(0).s("client"));
        for (int i = 0; i < 50 && !"client".equals(other.detail); i++) {
            Thread.sleep(100);
        }
        synchronized (lock) {
            assertEquals("client", other.detail);
            assertEquals(156, other.computeMode());
        }
    }

    @Test
    public void retriesARefusedPasswordInLowerCase() throws Exception {
        signIn();
        aj retry;
        synchronized (lock) {
            StringUtil.checkAccount(0, null, RETRY, "Secret");
            assertEquals(0, (retry = (aj) StringUtil.findEntry(0, RETRY)).connect());
        }
        for (int i = 0; i < 100 && !retry.isOpen(); i++) {
            Thread.sleep(100);
        }
        assertTrue(retry.isOpen());
        assertEquals("secret", retry.label);
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        assertArrayEquals(md5.digest("Secret".getBytes()), ((Packet) logins(RETRY).elementAt(0)).bytes());
        assertArrayEquals(md5.digest("secret".getBytes()), ((Packet) logins(RETRY).elementAt(1)).bytes());
    }
}
