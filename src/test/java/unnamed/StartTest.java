package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import main.Midlet;

import org.junit.Test;

/**
 * The first start as a new user sees it: main.Midlet started with no accounts shows the first
 * screen of the shipped data (record 1460, type 2), painted in the shipped colours; the left soft
 * key opens the menu, the right one goes back, and the program's own quit ends it.
 */
public class StartTest extends EmulatorSupport {

    @Test
    public void firstScreenMenuAndQuit() throws Exception {
        startApp(new Midlet());
        Event first = GameRegistry.getTopScreen();
        assertEquals(2, first.type);
        assertEquals(4, first.items.size());

        Image image = paint();
        int w = GameRegistry.screenWidth;
        int h = GameRegistry.screenHeight;
        // the first row, under the title bar, is selected: the focus colour across the screen
        assertEquals(colour(3), pixel(image, w / 2, 25));
        // The bottom key bar is painted in colour slot 2.
        assertEquals(colour(2), pixel(image, w - 3, h - 2));

        press(-6);
        Event menu = GameRegistry.getTopScreen();
        assertEquals(1, menu.type);
        press(key(Canvas.DOWN));
        assertEquals(1, menu.selectedIndex);
        // The right soft key leaves the menu.
        press(-7);
        assertEquals(first, GameRegistry.getTopScreen());

        // the right soft key of the first screen asks to quit; its first row quits
        press(-7);
        assertEquals(31, GameRegistry.getTopScreen().type);
        // The first row quits, which sets both flags.
        press(key(Canvas.FIRE));
        assertTrue(AppCore.exitRequested);
        assertTrue(AppCore.stopped);
    }
}
