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
            press(key(Canvas.DOWN));
        }
    }

    @Test
    public void settingsChangedOnTheirScreenSurviveRestart() throws Exception {
        Midlet midlet = new Midlet();
        startApp(midlet);
        assertFalse(GameRegistry.isSet(8));
        int fire = key(Canvas.FIRE);
        // The left key opens the menu, four rows down is the display settings row, and FIRE opens
        // it.
        press(-6);
        down(4);
        press(fire);
        Event settings = GameRegistry.getTopScreen();
        assertEquals(26, settings.type);
        // The second row toggles the large font.
        down(1);
        press(fire);
        assertTrue(GameRegistry.isSet(8));
        // the theme row opens its options; the second one is taken
        down(3);
        press(fire);
        assertEquals(32, GameRegistry.getTopScreen().type);
        down(1);
        // The second option picks theme 1 and returns to the settings screen.
        press(fire);
        assertEquals(settings, GameRegistry.getTopScreen());
        assertEquals(1, GameRegistry.getInt(6));
        // Remembers the background colour that theme 1 gives, to compare after the restart.
        int background = colour(1);
        press(-6);

        // The MIDlet is destroyed, so the new one has to take the settings from what was stored.
        midlet.destroyApp(true);
        startApp(new Midlet());
        assertTrue(GameRegistry.isSet(8));
        assertEquals(1, GameRegistry.getInt(6));
        assertEquals(background, colour(1));
    }
}
