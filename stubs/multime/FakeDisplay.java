// Stand-in for the porting layer's display: with one MIDlet it hands on to the MIDlet's own lcdui Display.
package multime;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public final class FakeDisplay {
    private final Display display;

    private FakeDisplay(Display display) {
        this.display = display;
    }

    public static FakeDisplay getDisplay(MIDlet midlet) {
        return new FakeDisplay(Display.getDisplay(midlet));
    }

    /**
     * The screen already shown stays as it is: MicroEmulator would notify it shown and then
     * hidden, and a text box so hidden takes no more keys (the program shows its text box again
     * when it relabels a soft key, ScreenManager.replaceRightCommand).
     */
    public void setCurrent(Displayable next) {
        if (next != display.getCurrent()) {
            display.setCurrent(next);
        }
    }

    public boolean vibrate(int millis) {
        return display.vibrate(millis);
    }

    public boolean flashBacklight(int millis) {
        return display.flashBacklight(millis);
    }
}
