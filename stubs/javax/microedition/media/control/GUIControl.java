// Stand-in for JSR-135 javax.microedition.media.control.GUIControl (absent from MicroEmulator 2.0.4).
package javax.microedition.media.control;

import javax.microedition.media.Control;

/**
 * JSR-135 also declares the constant USE_GUI_PRIMITIVE, absent here.
 */
public interface GUIControl extends Control {
    Object initDisplayMode(int mode, Object arg);
}
