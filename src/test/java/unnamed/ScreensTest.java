package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

import main.Midlet;

/**
 * The screen stack, its painting and its keys, with the program started by Midlet.startApp (AppCore.start;
 * its main loop runs as background job 0 and takes the events the canvas queues).
 * The tests rest on no shipped screen record: each writes the records it pushes with
 * GameRegistry.setInt, in the format Event.create reads, and the colours likewise. Their
 * types (7, 9, 14) are ones no handler in AppCore treats apart, so only the records' actions apply.
 */
public class ScreensTest extends EmulatorSupport {
    /**
     * Every colour is distinct, so a single pixel shows which part of the screen painted it.
     */
    private static final int TEXT = 0x102030, BACKGROUND = 0x405060, BAR = 0x708090, FOCUS = 0xA0B0C0,
        PROGRESS = 0xD0E0F0;
    // A soft-key string id the code uses (its text is hidden; any non-zero id shows the key bar).
    private static final int LABEL = -2146223077;
    private static Midlet midlet;

    @BeforeClass
    public static void start() throws Exception {
        startApp(midlet = new Midlet());
        // Colour slots as PaintContext.setColor reads them: 0 text, 1 background, 2 bars, 3 focus,
        // 15 progress bar.
        int[] colours = {TEXT, BACKGROUND, BAR, FOCUS, PROGRESS};
        for (int i = 0; i < 5; i++) {
            // The slot is 334 + (index << 3) + theme. The progress colour takes index 15, so with
            // theme 0 it sits at 334 + 120 = 454.
            GameRegistry.setInt(334 + ((i < 4 ? i : 15) << 3) + GameRegistry.getInt(6), colours[i]);
        }
    }

    /** Only the first screen the start pushed stays, shown on the canvas. */
    @Before
    public void backToFirstScreen() throws Exception {
        synchronized (lock) {
            // Once only the first screen remains, the display callback puts the canvas back and
            // settle waits for the repaint.
            while (stack().size() > 1) {
                AppCore.popScreen();
            }
            GameRegistry.queueDisplayCallback();
        }
        settle();
    }

    private static void record(int rec, int[] ints) {
        for (int i = 0; i < ints.length; i++) {
            GameRegistry.setInt(rec + i, ints[i]);
        }
    }

    private static Vector stack() {
        return (Vector) GameRegistry.getObject(264);
    }

    /**
     * Scans the rows from top to bottom - 1 across the whole width. The mask drops the alpha byte.
     */
    private static boolean hasColour(Image image, int colour, int top, int bottom) {
        int w = image.getWidth();
        int[] rgb = new int[w * (bottom - top)];
        image.getRGB(rgb, 0, w, 0, top, w, bottom - top);
        for (int i = 0; i < rgb.length; i++) {
            if ((rgb[i] & 0xFFFFFF) == colour) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void messageBoxIsPushedPaintedAndPoppedByTheRightSoftKey() throws Exception {
        int depth = stack().size();
        int w = GameRegistry.screenWidth;
        int h = GameRegistry.screenHeight;
        int line;
        synchronized (lock) {
            // AppCore.setHeader writes the head of record 2666; the rest: header icon, right key pops.
            record(2667, new int[] {2, 1, 5, 12, LABEL, 0});
            AppCore.setFooterKey(57, LABEL);
            // A message box (flag 0x100) takes the place of the one already shown.
            AppCore.setHeader(150, "MMMM\nWWWW");
            assertEquals(depth + 1, stack().size());
            assertEquals(150, GameRegistry.getTopScreen().type);
            line = GameRegistry.getInt(272);
        }
        Image image = paint();
        // The header is as tall as a line, at least 16, plus 4; a line of 14 gives 20.
        int header = Math.max(16, line) + 4;
        // Pixels are taken at x = w - 3, near the right edge, away from the text.
        assertEquals(BAR, pixel(image, w - 3, 1));
        // The first line of the box is focused, just under the header.
        assertEquals(FOCUS, pixel(image, w - 3, header + 1));
        assertEquals(BACKGROUND, pixel(image, w - 3, header + line + 1));
        // The second text line, "WWWW", is painted in the text colour.
        assertTrue(hasColour(image, TEXT, header + line, header + 2 * line));
        assertEquals(BAR, pixel(image, w - 3, h - 2));

        // -7 is the right soft key.
        press(-7);
        assertEquals(depth, stack().size());
        assertFalse(150 == GameRegistry.getTopScreen().type);
    }

    @Test
    public void transparentScreenIsPaintedOverTheOneBelow() throws Exception {
        int depth = stack().size();
        synchronized (lock) {
            // Command 5 pushes screen 1311: header icon, a text row, the right key pops.
            record(1311, new int[] {7 << 16, 2, 1, 6, 0, LABEL, 0, 0, 0, 5, 12, LABEL, 0});
            AppCore.dispatchCommand(5);
            // Command 7 pushes screen 1530: see-through, one toggle row, the right key pops.
            record(1530, new int[] {14 << 16 | 1, 6, 4, LABEL, 0, 54, 0, 5, 12, 0, 0});
            AppCore.dispatchCommand(7);
            assertEquals(depth + 2, stack().size());
        }
        Image image = paint();
        // The header of the screen below, and the row of the top one over its key bar.
        assertEquals(BAR, pixel(image, GameRegistry.screenWidth - 3, 1));
        // The focus colour in the bottom row shows the top screen's row painted over the key bar
        // of the screen below.
        assertEquals(FOCUS, pixel(image, GameRegistry.screenWidth - 20, GameRegistry.screenHeight - 2));
    }

    @Test
    public void signInProgressIsPaintedOnTheTopScreen() throws Exception {
        Node account = new JabberSession(2, "me@127.0.0.1", "me");
        // The low 16 bits, 50, fill the bar to (w - 2) / 2. With w = 240 that is x = 119.
        account.setFlags(3 << 16 | 50);
        synchronized (lock) {
            HttpFetchTask.updateProgress(account);
        }
        Image image = paint();
        int y = GameRegistry.screenHeight;
        // Scans upward along column 2 to find the bar's row.
        while (--y > 0 && pixel(image, 2, y) != PROGRESS) {
        }
        int end = (GameRegistry.screenWidth - 2) / 2;
        assertEquals(PROGRESS, pixel(image, end, y));
        assertEquals(BAR, pixel(image, end + 1, y));
        // 100 of 100 removes the bar.
        account.setFlags(100 << 16 | 100);
        synchronized (lock) {
            HttpFetchTask.updateProgress(account);
        }
        assertFalse(hasColour(paint(), PROGRESS, 0, GameRegistry.screenHeight));
    }

    @Test
    public void textBoxOfAnInputRowWritesItsTextBackIntoTheRow() throws Exception {
        Event screen;
        synchronized (lock) {
            // Command 47 pushes screen 870: an input row of 20 characters, any text.
            record(870, new int[] {9 << 16, 6, 2, LABEL, 0, 20, 0, 5, 12, LABEL, 0});
            AppCore.dispatchCommand(47);
            screen = GameRegistry.getTopScreen();
        }
        Display display = Display.getDisplay(midlet);
        int fire = key(Canvas.FIRE);
        press(fire);
        // FIRE on an input row opens the TextBox that ScreenManager holds.
        TextBox box = ScreenManager.getTextBox();
        assertSame(box, display.getCurrent());
        assertEquals("", box.getString());
        box.setString("hello");
        // The left command writes the text back into the row.
        command(box, 266);
        assertEquals("hello", screen.valueAt(0));
        assertSame(AppCore.canvas, display.getCurrent());

        // The right command leaves the row as it was.
        press(fire);
        // Reopening the box shows the row's current text.
        assertEquals("hello", box.getString());
        box.setString("other");
        command(box, 267);
        assertEquals("hello", screen.valueAt(0));
        assertSame(AppCore.canvas, display.getCurrent());
    }

    /** Runs a TextBox command (slot 266 left, 267 right) as the device does when its key is pressed. */
    private static void command(TextBox box, int slot) throws Exception {
        // The command goes through MIDletBridge, as a key press on the device would; the sleep and
        // settle let the program handle it.
        MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().commandAction((Command) GameRegistry.getObject(slot), box);
        Thread.sleep(100);
        settle();
    }
}
