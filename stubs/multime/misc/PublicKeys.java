// Stand-in for the porting layer's key interface: a Canvas whose keyPressed/Repeated/Released go to
// MultiME.globalKey... gets the key back through these methods.
package multime.misc;

public interface PublicKeys {
    void __keyPressed(int keyCode);

    void __keyRepeated(int keyCode);

    void __keyReleased(int keyCode);
}
