/*
 * A tree node carrying an integer index, given directly, set to -1 by the resource-name
 * constructor, or read from a ByteBuilder. The reading constructor reads a varint child count,
 * builds each child as a ConnectionErrors attached to its folder, then reads the index. writeTo
 * appends the index after the superclass data. toPacketWith flattens the subtree into a packet of
 * indexes, and isPlain reports whether all children are enabled.
 */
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

    public IndexedElement(Node parent, ByteBuilder buf) {
        super(parent, buf);
        int i = buf.readVarInt();
        // The count comes first, so in this stream the children precede the index.
        while (--i >= 0) {
            add(new ConnectionErrors(parent, buf).attachToFolder());
        }
        this.index = buf.readInt();
    }

    public IndexedElement(Group parent, int ref) {
        this(parent, -1, GameRegistry.getString(ref));
    }

    public final ByteBuilder writeTo(ByteBuilder buf) {
        return super.writeTo(buf).writeInt(this.index);
    }

    /**
     * The form block holds 200 and twice the flattened size, then each flattened element's index,
     * skipping -1 entries. The label, this node's index and a 1 byte precede that block.
     */
    public final ByteBuilder toPacketWith(String label) {
        Vector elements = flatten();
        int size = elements.size();
        ByteBuilder formData = new ByteBuilder()
            .writeInt(200)
            .writeInt(size << 1);
        for (int i = 0; i < size; i++) {
            int itemIndex;
            IndexedElement item = AppCore.indexedAt(elements, i);
            itemIndex = item.index;
            if (-1 != itemIndex) {
                formData.writeInt(itemIndex);
            }
        }
        // The flattened vector is released through HttpFetchTask once its indexes are copied.
        HttpFetchTask.releaseVector(elements);
        return new ByteBuilder()
            .writeString(label)
            .writeInt(this.index)
            .appendByte(1)
            .appendBuffer(formData);
    }

    /**
     * An empty child list counts as plain.
     */
    public final boolean isPlain() {
        Enumeration e = this.children.elements();
        while (e.hasMoreElements()) {
            if (!AppCore.nextFileNode(e).isEnabled()) {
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
