package unnamed;

import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;

import org.junit.Test;
import org.microemu.MIDletBridge;

import main.Midlet;

/**
 * The screens of the jobs, reached by keys from the first screen through the shipped records, each
 * left by a soft key: first with no account, then with an BinaryImSession account signed in to the stand-in server.
 */
public class JobScreensTest extends FakeImServer {
    /**
     * Key code of the FIRE game action, set once the app has started and pressed by open.
     */
    static int fire;

    /** Presses the keys, then checks the type of the screen on top. */
    static Event at(int type, int... keys) throws Exception {
        // Keys go in the given order, each a full press.
        for (int i = 0; i < keys.length; i++) {
            press(keys[i]);
        }
        Event top = GameRegistry.getTopScreen();
        // Only the type is checked, so a new screen of the same type also passes.
        assertEquals(type, top.type);
        return top;
    }

    /** Moves the focus of the top screen by keys to the first row that carries the code or payload. */
    static Event focus(int code, Object payload) throws Exception {
        Event top = GameRegistry.getTopScreen();
        int i = 0;
        // Payloads match by identity, and the code is ignored when a payload is given; with no
        // matching row, elementAt throws and the test fails.
        while (payload != null ? ((Item) top.items.elementAt(i)).payload != payload : ((Item) top.items.elementAt(i)).code != code) {
            i++;
        }
        // One step at a time toward the row, so this ends only if every press moves the selection.
        while (top.selectedIndex != i) {
            press(key(top.selectedIndex < i ? Canvas.DOWN : Canvas.UP));
        }
        return top;
    }

    /** FIRE on the row with the command code, of the top screen. */
    static Event open(int code, int type) throws Exception {
        focus(code, null);
        return at(type, fire);
    }

    @Test
    public void eachJobOpensByKeysAndItsSoftKeyLeadsBack() throws Exception {
        startApp(new Midlet());
        // -6 and -7 below are the left and right soft keys.
        fire = key(Canvas.FIRE);
        at(2);
        at(1, -6);
        // settings (type 1 as the menu, so it takes its place): sound and vibration, the volume
        // (its left key keeps it), chat settings, memory with a mail to support, the mute toggle
        open(25, 1);
        open(7, 7);
        at(1, -7);
        open(28, 28);
        at(1, -6);
        // Leaving by the left key keeps the volume, so record 53 still reads 50.
        assertEquals(50, GameRegistry.getInt(53));
        open(29, 29);
        at(1, -7);
        open(9, 9);
        open(54, 54);
        at(9, -7);
        at(1, -7);
        // On the menu the mute row toggles in place, so the menu stays on top and flag 54 is set.
        open(54, 1);
        assertTrue(GameRegistry.isSet(54));
        at(1, -7, -6);
        // an account's menu and the camera need an account: a message says so
        open(5, 5);
        // With no account, this row shows the message screen 112 instead of its job.
        open(17, 112);
        at(5, -7);
        at(1, -7);
        open(100, 100);
        open(0x85, 112);
        at(100, -7);
        at(1, -7);
        // web mail takes the place of every screen; its right key lists the contacts
        open(36, 36);
        at(4, -7);
        // left by the menu's first screen, its tab goes and the focus falls back on a tab there is
        at(1, -6);
        open(36, 36);
        at(1, -6);
        open(45, 2);
        // The focus must land on a slot still listed in record 242.
        assertTrue(((Vector) GameRegistry.getObject(242)).contains(FocusSlot.getCurrent()));
        at(1, -6);
        open(4, 4);

        // signed in: presence, an account's jobs, joining a conference
        register(BOB, false);
        BinaryImSession account = login(USER);
        at(1, -6);
        open(5, 5);
        open(17, 17);
        open(1, 49);
        at(4, -6);
        // The chosen presence reaches the signed-in account as state 260.
        assertEquals(260, account.lastState);
        at(1, -6);
        Event accountMenu = open(5, 5);
        open(21, 21);
        at(5, -7);
        open(69, 69);
        at(5, -7);
        open(113, 113);
        at(5, -7);
        open(111, 112);
        at(24, -7);
        at(75, -6);
        at(24, -7);
        // Going back through 24, 75 and 24 must return the very menu object opened above, not a
        // rebuilt one.
        assertSame(accountMenu, at(5, -7));
        at(1, -7);
        open(101, 101);
        at(1, -7);

        // a contact's menu: SMS with its phrases, lists, the card by the * key (its row empties
        // the stack: ConnectionErrors.handleAction)
        open(4, 4);
        // Finds the contact by the identity of its item, not by its row code.
        focus(0, account.getItem(BOB));
        at(30, -7);
        open(65, 65);
        at(87, -6);
        open(99, 99);
        at(87, -7);
        at(65, -7);
        at(40, -7);
        at(4, -7);
        focus(0, account.getItem(BOB));
        at(30, -7);
        open(64, 64);
        at(4, -7);
        at(30, -7);
        press('*');
        // The card comes up late, so this waits up to 50 × 100 ms before the check.
        for (int i = 0; i < 50 && GameRegistry.getTopScreen().type != 96; i++) {
            Thread.sleep(100);
        }
        at(96);
        at(4, -7);
        // writing: the text box's left command gives the text options, then smileys and phrases
        at(40, fire);
        at(63, -6);
        // The command stored at 266 is delivered straight to the text box; the sleep and settle
        // let the next screen come up before at(84).
        MIDletBridge.getMIDletAccess(GameRegistry.midlet).getDisplayAccess()
                .commandAction((Command) GameRegistry.getObject(266), ScreenManager.getTextBox());
        Thread.sleep(100);
        settle();
        at(84);
        open(95, 95);
        at(84, -7);
        open(94, 94);
        at(84, -7);
        open(93, 93);
        at(40, -7);

        // a group's menu, with the list in groups (a toggle of display settings)
        at(4, -7);
        at(1, -6);
        open(26, 26);
        open(60, 26);
        at(1, -6);
        open(4, 4);
        // The account's second child, one of its groups.
        focus(0, account.children.elementAt(1));
        at(5, -7);
        open(69, 69);
        at(5, -7);
        open(70, 70);
        at(5, -7);
        // moving a contact, with a second account of more groups
        BinaryImSession one = login("one@host");
        at(4, -7);
        focus(0, one.getItem(BOB));
        at(30, -7);
        open(86, 86);
        at(4, -7);
    }
}
