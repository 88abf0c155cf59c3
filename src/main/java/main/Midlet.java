package main;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

import unnamed.GameRegistry;
import unnamed.AppCore;

/**
 * The start: the first startApp starts the program with the screen size (the start launches the
 * main loop as background job 0); a later startApp shows its screen again.
 */
public class Midlet extends MIDlet {
    private boolean started;

    protected void startApp() {
        if (started) {
            GameRegistry.queueDisplayCallback();
            return;
        }
        // Set before starting, so a resume after a pause never runs AppCore.start a second time.
        started = true;
        // A full-screen Canvas measured before it is shown gives the size the program paints in.
        Canvas screen = new Canvas() {
            protected void paint(Graphics g) {
            }
        };
        screen.setFullScreenMode(true);
        AppCore.start(this, screen.getWidth(), screen.getHeight(), false);
    }

    // The program keeps running while paused; it needs nothing here.
    protected void pauseApp() {
    }

    // Also called by the program itself when it quits (AppCore.tickWith).
    public void destroyApp(boolean unconditional) {
        // Saving has to come first, because the MIDlet counts as finished once notifyDestroyed
        // returns.
        AppCore.stop();
        notifyDestroyed();
    }
}
