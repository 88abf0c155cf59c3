// Stand-in for the porting layer's display: with one MIDlet it is the MIDlet's own lcdui Display.
package multime;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class FakeDisplay {
    private FakeDisplay() {
    }

    public static Display getDisplay(MIDlet midlet) {
        return Display.getDisplay(midlet);
    }
}
