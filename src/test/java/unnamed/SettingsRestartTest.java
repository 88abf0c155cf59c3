package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import main.Midlet;

import org.junit.Test;

/**
 * Settings changed on the display settings screen (menu row 5, record 1137, type 26): the large
 * font toggle (setting 8) and the theme choice (setting 6) are there after the MIDlet is closed
 * and started again.
 */
public class SettingsRestartTest extends EmulatorSupport {

    private static void down(int times) throws Exception {
        for (int i = 0; i < times; i++) {
            StartTest.press(StartTest.key(Canvas.DOWN));
        }
    }

    @Test
    public void settingsChangedOnTheirScreenSurviveRestart() throws Exception {
        Midlet midlet = new Midlet();
        StartTest.startApp(midlet);
        assertFalse(GameRegistry.isSet(8));
        int fire = StartTest.key(Canvas.FIRE);
        StartTest.press(-6);
        down(4);
        StartTest.press(fire);
        Event settings = GameRegistry.getTopScreen();
        assertEquals(26, settings.type);
        down(1);
        StartTest.press(fire);
        assertTrue(GameRegistry.isSet(8));
        // the theme row opens its options; the second one is taken
        down(3);
        StartTest.press(fire);
        assertEquals(32, GameRegistry.getTopScreen().type);
        down(1);
        StartTest.press(fire);
        assertEquals(settings, GameRegistry.getTopScreen());
        assertEquals(1, GameRegistry.getInt(6));
        int background = StartTest.colour(1);
        StartTest.press(-6);

        midlet.destroyApp(true);
        StartTest.startApp(new Midlet());
        assertTrue(GameRegistry.isSet(8));
        assertEquals(1, GameRegistry.getInt(6));
        assertEquals(background, StartTest.colour(1));
    }
}
