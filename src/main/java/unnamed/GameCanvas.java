package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

import multime.MultiME;
import multime.misc.PublicKeys;

/**
 * The one canvas every screen is drawn on. Painting goes to AppCore's paint routine under its lock;
 * keys go to the event queue the main loop reads: the left soft key (-6) and the right one (-7)
 * as markers 1 and 2, any other key as {0, key, game action}.
 */
public final class GameCanvas extends Canvas implements PublicKeys {
    private final PaintContext context = new PaintContext();

    /** The size is the one the start measured on a full-screen canvas, so it is not set again. */
    public GameCanvas(int width, int height) {
        // Width and height are not used.
        setFullScreenMode(true);
    }

    protected void paint(Graphics g) {
        context.g = g;
        AppCore.paint(context);
    }

    public void repaintNow() {
        repaint();
        // serviceRepaints makes the paint finish before this call returns.
        serviceRepaints();
    }

    /** Called as the canvas is shown again: everything must be drawn anew. */
    public void activate() {
        setFullScreenMode(true);
        AppCore.dirty = true;
    }

    public Displayable getScreen() {
        return this;
    }

    /** Screens draw at their own scroll offsets; the canvas only has to draw them again. */
    public void scrollTo(int x, int y) {
        repaint();
    }

    /** Fonts or size changed: every screen on the stack measures its area again. */
    public void resetLayout() {
        Vector stack = (Vector) GameRegistry.getObject(264);
        // Screens are prepared from the top of the stack down.
        for (int i = stack.size(); --i >= 0;) {
            AppCore.eventAt(stack, i).prepare();
        }
        AppCore.dirty = true;
    }

    public void keyPressed(int keyCode) {
        MultiME.globalKeyPressed(this, keyCode);
    }

    public void __keyPressed(int keyCode) {
        if (keyCode == -6) {
            HttpFetchTask.queueFirstMarker();
        } else if (keyCode == -7) {
            HttpFetchTask.queueSecondMarker();
        } else {
            int action = 0;
            // getGameAction may throw for key codes that have no game action. Those keys then go
            // out with action 0.
            try {
                action = getGameAction(keyCode);
            } catch (Throwable ignored) {
            }
            HttpFetchTask.queueTriple(0, keyCode, action);
        }
    }

    public void keyRepeated(int keyCode) {
        MultiME.globalKeyRepeated(this, keyCode);
    }

    public void __keyRepeated(int keyCode) {
    }

    public void keyReleased(int keyCode) {
        MultiME.globalKeyReleased(this, keyCode);
    }

    public void __keyReleased(int keyCode) {
    }
}
