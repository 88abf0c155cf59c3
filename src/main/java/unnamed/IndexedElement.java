package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import multime.MultiME;

public final class IndexedElement extends TreeNode {
    public final int index;

    static {
        MultiME.classLoaded("be");
    }

    public IndexedElement(Group parent, int id, String key) {
        super(parent, key);
        this.index = id;
    }

    /**
     * Reads a child count, then that many nodes, then the index, all from the same buffer in this
     * order.
     */
    public IndexedElement(Node parent, ByteBuilder buf) {
        super(parent, buf);
        int i = buf.readInt();
        while (--i >= 0) {
            add(new ConnectionErrors(parent, buf).readNode());
        }
        this.index = buf.readInt();
    }

    public IndexedElement(Group parent, int ref) {
        this(parent, -1, GameRegistry.getString(ref));
    }

    public final ByteBuilder writeTo(ByteBuilder buf) {
        // Writes the index as a short, while the reading constructor reads an int, so the two
        // formats differ.
        return super.writeTo(buf).appendShort(this.index);
    }

    public final ByteBuilder toPacketWith(String label) {
        Vector children = flatten();
        int size = children.size();
        ByteBuilder formData = new ByteBuilder()
            .appendInt(200)
            .appendInt(size << 1);
        for (int i = 0; i < size; i++) {
            int flag;
            IndexedElement item = ba.indexedItemAt(children, i);
            flag = item.index;
            if (-1 != flag) {
                formData.appendInt(flag);
            }
        }
        HttpFetchTask.releaseVector(children);
        return new ByteBuilder()
            .appendString(label)
            .appendInt(this.index)
            .appendByte(1)
            .appendBuilder(formData);
    }

    /**
     * True when every direct child is enabled, including when there are none.
     */
    public final boolean isPlain() {
        Enumeration e = this.children.elements();
        while (e.hasMoreElements()) {
            if (!ba.nextElement(e).isEnabled()) {
                return false;
            }
        }
        return true;
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("be");
    }

    public static void staticSuperCleaningRoutine() {}
}
