package unnamed;

import static org.junit.Assert.*;

import java.util.Vector;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

import server.WebServer;

/**
 * The HTTP jobs of a signed-in binary IM account against the stand-in's HTTP side, started here
 * (the JAD property HTTP-Server): a user's picture (command 102, job 8) from the card the search
 * finds, and the feed the web-session key opens (job 18).
 */
public class WebJobsTest extends FakeImServer {
    static WebServer web;
    static BinaryImSession account;

    @BeforeClass
    public static void signInWithTheWebServer() throws Exception {
        startProgram();
        web = new WebServer(users(), 0);
        // Set before the login, so the account's HTTP jobs go to this server.
        setJadProperty("HTTP-Server", web.address());
        register(BOB, false);
        register(CAROL, false);
        users.register("new@host.net", "x", new String[] {null, null, "New", null, null, "2"});
        account = login(USER);
    }

    /** The account's search form (command 21) with the text in its address row, sent by its left key. */
    static void search(String address) {
        synchronized (lock) {
            GameRegistry.setCurrentAccount(account);
            AppCore.dispatchCommand(21);
            Event form = GameRegistry.getTopScreen();
            ((Item) form.items.elementAt(1)).submitText(form, address);
            AppCore.handleLeftSoftKey();
        }
    }

    @Test
    public void searchesAUserAndShowsTheirCardAndPicture() throws Exception {
        // the results list the user found by name; Enter opens the card
        search("new@host.net");
        Event found = top(73);
        synchronized (lock) {
            assertEquals(1, found.items.size());
            assertEquals("New", ((ItemView) ((Item) found.items.elementAt(0)).payload).fullName);
        }
        press(key(Canvas.FIRE));
        Event card = top(96);
        assertEquals("new@host.net", ((ItemView) GameRegistry.getObject(256)).address);
        // the card's left key shows the picture (command 102); its right key leads back to the card
        press(-6);
        assertEquals(1, top(106).items.size());
        press(-7);
        // The same object: going back shows the card again rather than building a new one.
        assertSame(card, GameRegistry.getTopScreen());
        // a search that finds no one gives the code's message for that, not a failure's text
        search("nobody");
        assertEquals(GameRegistry.getString(-2145305175), top(112).title);
    }

    @Test
    public void feedListsTheOtherUsersAndDropsOne() throws Exception {
        // the login's feed request: the server's reply gives the key the feed is opened with
        await(new Callable<Boolean>() {
            public Boolean call() {
                return account.response != null;
            }
        });
        synchronized (lock) {
            // bob and carol are in the contact list already
            Vector listed = account.listEntries();
            assertEquals(1, listed.size());
            assertEquals("new@host.net", ((ItemView) listed.elementAt(0)).address);
            assertEquals("New", ((ItemView) listed.elementAt(0)).fullName);
            AppCore.dispatchCommand(4);
        }
        // the contact list gives the feed's notice (137); its left key lists the people (138);
        // Enter opens the menu of one (140), whose second row drops it from the feed
        top(137);
        press(-6);
        assertEquals(1, GameRegistry.getTopScreen().items.size());
        press(key(Canvas.FIRE));
        assertEquals(140, GameRegistry.getTopScreen().type);
        // DOWN moves to the menu's second row, the one that drops the user.
        press(key(Canvas.DOWN));
        press(key(Canvas.FIRE));
        // The phone drops the entry at once, before the server has heard of it.
        synchronized (lock) {
            // no one is left to list: the code's message says so
            assertTrue(account.listEntries().isEmpty());
            assertEquals(112, GameRegistry.getTopScreen().type);
        }
        // a new feed, once the drop has reached the server, lists no one
        int listed = 1;
        // A feed asked for before the drop reached the server may still list the user, so up to
        // five fresh feeds are tried. listed starts at 1 so the loop is entered.
        for (int i = 0; i < 5 && listed > 0; i++) {
            synchronized (lock) {
                assertEquals(0, account.resetEntries());
            }
            await(new Callable<Boolean>() {
                public Boolean call() {
                    return account.response != null;
                }
            });
            synchronized (lock) {
                listed = account.listEntries().size();
            }
        }
        // Five feeds in a row that all still list the user fail here.
        assertEquals(0, listed);
    }
}
