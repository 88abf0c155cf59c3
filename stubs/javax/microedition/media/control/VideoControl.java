// Stand-in for JSR-135 javax.microedition.media.control.VideoControl, the camera API (absent from
// MicroEmulator 2.0.4): the members the camera canvas calls. A Player hands it out; MicroEmulator's
// Manager.createPlayer(String) gives no player, so on this host nothing implements it.
package javax.microedition.media.control;

import javax.microedition.media.MediaException;

public interface VideoControl extends GUIControl {
    void setDisplayLocation(int x, int y);

    void setDisplaySize(int width, int height) throws MediaException;

    void setDisplayFullScreen(boolean fullScreenMode) throws MediaException;

    void setVisible(boolean visible);

    /**
     * No MediaException here, unlike JSR-135.
     */
    byte[] getSnapshot(String imageType);
}
