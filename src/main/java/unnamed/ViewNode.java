package unnamed;

import multime.MultiME;

public abstract class ViewNode {
    /**
     * -1 is the layer used until a subclass sets one or overrides getLayer.
     */
    public int layer = -1;
    public int flags;

    static {
        MultiME.classLoaded("bg");
    }

    public abstract String getName();

    public int getWidth() {
        return 0;
    }

    public int getHeight() {
        return 0;
    }

    public int measure(Object context) {
        return 0;
    }

    public int getLayer() {
        return layer;
    }

    public Node getTarget() {
        return null;
    }

    /** The order AppCore.sortVector puts nodes in: by name, ignoring case. */
    public int compareTo(Object other) {
        return getName().toLowerCase().compareTo(((ViewNode) other).getName().toLowerCase());
    }

    /** What names this node to the user and in lists of checked rows; nodes with an address override it. */
    public String key() {
        return getName();
    }

    /**
     * Command 71 (ConnectionErrors.getSizeCode): a group overrides this to remove itself and
     * returns the error code; other nodes have nothing to do.
     */
    public int requestDetails() {
        return 0;
    }

    /**
     * The view records this node as its owner so it can be traced back to the node.
     */
    public Item createView(int formWidth) {
        Item view = Item.of(getLayer(), getName(), this.flags, getHeight());
        view.payload = this;
        return view;
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("bg");
    }

    public static void staticSuperCleaningRoutine() {}
}
