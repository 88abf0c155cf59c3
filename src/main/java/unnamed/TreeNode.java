package unnamed;

import java.util.Vector;

/**
 * A group of contacts (FileNode) of an account, or a synthetic group the contact list builds.
 */
public class TreeNode extends ViewNode {
    // null for the synthetic groups
    public final Node owner;
    public String name;
    public final Vector children = new Vector();
    // collapsed: its contacts are not listed
    public boolean collapsed;
    // the groups a wrap stands for; null for a plain group
    private Vector parts;

    public TreeNode(Node owner, String name) {
        this.owner = owner;
        this.name = name;
    }

    public TreeNode(Node owner, int nameId) {
        this(owner, GameRegistry.getString(nameId));
    }

    /**
     * Reads the header writeTo writes; the subclass then reads the contacts.
     */
    public TreeNode(Node owner, ByteBuilder in) {
        this(owner, in.readString());
    }

    /**
     * Reads a whole group of JabberSession contacts. The contacts of the root group are those
     * outside the roster, so they are marked pending again.
     */
    public TreeNode(Node owner, ByteBuilder in, boolean root) {
        this(owner, in);
        int count = in.readVarInt();
        // The body runs count times; a zero or negative count reads no contacts.
        while (--count >= 0) {
            InputField item = new InputField(owner, in);
            if (root) {
                // The mark is set before attach, so the contact is attached already pending.
                item.markPending();
            }
            add(item.attach());
        }
    }

    public final String getName() {
        return name;
    }

    /**
     * Writes the name, the contact count and the contacts in order.
     */
    public ByteBuilder writeTo(ByteBuilder out) {
        // The order of the name, then the count, then the contacts must match what the reading
        // constructors consume, or every later group in the stream is misread.
        out.writeString(name).writeVarInt(children.size());
        for (int i = 0; i < children.size(); i++) {
            ((FileNode) children.elementAt(i)).writeTo(out);
        }
        return out;
    }

    public final void add(FileNode item) {
        children.addElement(item);
    }

    public final void addIf(FileNode item, boolean include) {
        if (!include) {
            // removeElement drops only the first occurrence; the contains check below keeps a
            // contact from being listed twice.
            children.removeElement(item);
        } else if (!children.contains(item)) {
            add(item);
        }
    }

    public final void removeChild(String path) {
        int i = children.size();
        // The loop walks backwards so that removing one entry does not skip the next, and it
        // removes every contact with that path, not only the first.
        while (--i >= 0) {
            if (((FileNode) children.elementAt(i)).path.equals(path)) {
                children.removeElementAt(i);
            }
        }
    }

    public final boolean contains(FileNode item) {
        return children.contains(item);
    }

    public final int countChildren() {
        return children.size();
    }

    // The contact list's own groups: one starts open, the other closed.
    public final TreeNode expand() {
        collapsed = false;
        return this;
    }

    public final TreeNode collapse() {
        collapsed = true;
        return this;
    }

    public final void toggle() {
        collapsed = !collapsed;
        // When parts is null the loop runs zero times. Each part takes the wrap's new state, so
        // parts that differed before end up in step.
        for (int i = parts == null ? 0 : parts.size(); --i >= 0;) {
            ((TreeNode) parts.elementAt(i)).collapsed = collapsed;
        }
    }

    public final boolean isExpanded() {
        return !collapsed;
    }

    /**
     * The contacts not in skip (which may be null), in a pooled Vector the caller releases.
     */
    public final Vector filtered(Vector skip) {
        Vector result = HttpFetchTask.acquireVector();
        for (int i = 0; i < children.size(); i++) {
            Object item = children.elementAt(i);
            if (skip == null || !skip.contains(item)) {
                result.addElement(item);
            }
        }
        return result;
    }

    /**
     * The groups this one stands for (itself for a plain group), in a pooled Vector.
     */
    public final Vector flatten() {
        Vector result = HttpFetchTask.acquireVector();
        if (parts == null) {
            result.addElement(this);
        } else {
            StringUtil.appendAll(result, parts);
        }
        return result;
    }

    /**
     * One group listing the contacts of several (the caller reuses the Vector). It shows the
     * first group's name and state, and toggling it toggles them all. A single group is returned
     * as it is.
     */
    public static TreeNode wrap(Vector groups) {
        // groups must hold at least one group, because elementAt(0) throws on an empty Vector.
        TreeNode first = (TreeNode) groups.elementAt(0);
        if (groups.size() == 1) {
            return first;
        }
        // With a null owner, hasForm is false for every wrap.
        TreeNode wrap = new TreeNode((Node) null, first.name);
        wrap.collapsed = first.collapsed;
        // The wrap has its own parts and children Vectors, so the caller can reuse groups.
        // Contacts added to a group later do not appear in the wrap.
        wrap.parts = new Vector();
        for (int i = 0; i < groups.size(); i++) {
            TreeNode group = (TreeNode) groups.elementAt(i);
            wrap.parts.addElement(group);
            StringUtil.appendAll(wrap.children, group.children.elements());
        }
        return wrap;
    }

    // Command 71: the account removes the group where Node.checkGroup allows it.
    public final int requestDetails() {
        return owner.checkGroup(this);
    }

    public final int request(String newName) {
        return owner.checkGroupName(this, newName);
    }

    // Only the account's own ordinary groups can be renamed.
    public final boolean hasForm() {
        return owner != null && !owner.isOwnGroup(this);
    }
}
