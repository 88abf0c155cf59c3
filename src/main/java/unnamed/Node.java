/*
 * Keeps one node's item table (FileNodes keyed by path), its ordered child groups, up to four
 * special groups, a connection and a packed state/phase pair. load and save move a fixed field
 * sequence to and from a record store keyed by type. setFlags splits one int into state and phase,
 * and isOpen (state exactly 100) gates most check methods, which return 0 or a negative code.
 * Items arrive through updateItem and addMessageTimed and leave through removeKey, which also
 * prunes every group. handleError, hardReset, recover and shutdown each disconnect, recompute
 * lastState, zero the flags and recompute layer in that order.
 */
package unnamed;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import multime.MultiME;

/**
 * Subclasses supply item creation, the state, count and lastState computations, the toggles and
 * the kind, while this class owns storage, the item table and the connection lifecycle.
 */
public abstract class Node extends ViewNode {

    /**
     * Offsets the record-store key in getStoreKey, so each type value gets its own stored record,
     * and is written by writeHeader.
     */
    public int type;

    // name may have the form user@domain (see getHost)
    public String name;
    /**
     * setLabelMode(0) and label mode 3 in getDerivedName both read charAt(0), so the label must be
     * non-empty by then.
     */
    public String label;
    private String ownerName; // see getOwnerName / setOwnerName
    /**
     * High half of the flags: 0 is idle, 1..99 makes getLayer use computeCount, 100 is open, and
     * any positive value counts as locked.
     */
    public int state;
    /**
     * Low 16 bits of the value given to setFlags.
     */
    public int phase;
    public int requestSequence;

    /**
     * Filled from the connection by sendBuffer.
     */
    public final ByteBuilder buffer;

    /**
     * Null until setConnection and again after disconnect; sendNow and sendBuffer use it without a
     * null check.
     */
    public Connection2 connection;

    // label casing mode chosen by setLabelMode: 1 or 2 by the label's first letter,
    // 3 makes getDerivedName lower the first letter
    private int labelMode;

    public long timeoutMillis; // used by sendNow to set the deadline
    public long deadlineMillis; // System.currentTimeMillis() based deadline set by sendNow

    /**
     * Incremented once per addMessageTimed call, persisted by save, and zeroed after buildInfo
     * reports it.
     */
    public int messageCount;
    public int pendingCount;
    /**
     * Bumped by updateLabel and persisted; buildInfo zeroes it only for Group and JabberSession
     * instances.
     */
    public int version;

    /**
     * TreeNode groups in insertion order; save writes these, but not the special groups.
     */
    public final Vector children;
    /**
     * FileNodes keyed by their path; storeItem and removeKey keep the key equal to item.path.
     */
    public final Hashtable items;

    public int wantedStatus;
    /**
     * Recomputed on every failure path before the flags are zeroed.
     */
    public int lastState;

    // cached value returned by getHash(); getLayer() is used while it is zero
    private int cachedHash;

    // marks keyed by item path
    private Hashtable marks;

    static {
        // Registers this class under a tag when it loads; staticClinitSuperClone makes the same
        // call.
        MultiME.classLoaded("ah");
    }

    /**
     * marks starts empty and is replaced by the table read in load.
     */
    public Node(int type, String name, String label) {
        this.type = type;
        this.name = name;
        this.label = label;
        this.buffer = new ByteBuilder();
        this.children = HttpFetchTask.acquireVector();
        this.items = new Hashtable();
        this.marks = new Hashtable();
    }

    public Node(ByteBuilder buf) {
        // Java evaluates arguments left to right, so this reads type, then name, then label: the
        // last three fields writeHeader writes after its leading kind int.
        this(buf.readInt(), buf.readString(), buf.readString());
    }

    public void onPrepare() {
    }

    /**
     * Reads back what save() wrote, in the same field order. The child groups that follow the
     * mark table are not read here; the buffer is returned positioned at them so the caller
     * can read them.
     */
    public ByteBuilder load() {
        // The onPrepare hook runs before any stored field is read.
        onPrepare();
        ByteBuilder buf = AppCore.readRecords(getStoreKey());
        ownerName = buf.readString((String) null);
        wantedStatus = buf.readInt();
        messageCount = buf.readInt();
        pendingCount = buf.readInt();
        version = buf.readInt();
        marks = buf.readTable();
        return buf;
    }

    /**
     * Writes fields in the same order load() reads them: owner, wantedStatus, messageCount,
     * pendingCount, version, marks. Change one side only and stored records will misread. The
     * child count is written as zero when includeChildren is false.
     */
    public ByteBuilder save(ByteBuilder buf, boolean includeChildren) {
        // getOwnerName falls back to name, so a node without an owner stores its name here and
        // loads it back as the owner.
        buf.writeString(getOwnerName()).writeInt(wantedStatus).writeInt(messageCount).writeInt(pendingCount).writeInt(version).writeTable(marks);
        // With three groups and includeChildren false, this writes 0 and no group records.
        int count = includeChildren ? children.size() : 0;
        buf.writeInt(count);
        for (int i = 0; i < count; i++) {
            AppCore.treeNodeAt(children, i).writeTo(buf);
        }
        return buf;
    }

    public final int getHash() {
        // Zero means "not cached", so if getCombinedFlags returned 0, every call falls through to
        // getLayer.
        if (cachedHash != 0) {
            return cachedHash;
        }
        return getLayer();
    }

    /*
     * Stores the combined value from ScreenManager so getHash() need not
     * recompute it.
     */
    public final void cacheHash() {
        cachedHash = ScreenManager.getCombinedFlags(this);
    }

    public abstract void reset();

    /*
     * Returns the (name, label) pair identifying this node.
     */
    public String[] getIdentity() {
        return StringUtil.pair(
                name,
                label);
    }

    public abstract int computeState();

    /*
     * Stores the given array in the GameRegistry 241 slot so it can be
     * recovered later by takeScratch.
     */
    public static final Object[] setScratch(Object[] scratch) {
        // The slot is static and shared, so every node sees one scratch array at a time and a
        // later call replaces the earlier one.
        GameRegistry.slots[241] = scratch;
        return scratch;
    }

    /*
     * Returns the first element of the array stored in the 241 slot.
     */
    public static final Object takeScratch() {
        // Reads through GameRegistry.getObject, while setScratch and clearScratch write the slot
        // array directly.
        Object[] scratch = (Object[]) GameRegistry.getObject(241);
        return scratch[0];
    }

    /*
     * Clears the 241 slot.
     */
    public static final void clearScratch() {
        GameRegistry.slots[241] = null;
    }

    /*
     * Returns true only if the given array is exactly the one currently
     * stored in the scratch slot.
     */
    public static final boolean isScratch(Object[] candidate) {
        // Identity comparison: a different array with the same contents does not match.
        if (candidate == GameRegistry.getObject(241)) {
            return true;
        }
        return false;
    }

    /*
     * Allocates a fresh scratch array (via setScratch) and passes it with the
     * tag to GameRegistry.showAlert.
     */
    public static final void logScratch(String tag) {
        // The new array holds two null elements, and takeScratch reads element 0 of it.
        GameRegistry.showAlert(tag, setScratch(new Object[2]));
    }

    /**
     * A null label becomes the empty string and is trimmed, then normalized against name;
     * ownerName is assigned only when the result differs, and this is returned for chaining.
     */
    public final Node setOwnerName(String ownerLabel) {
        String current = ownerName;
        if (ownerLabel == null) {
            ownerLabel = GameRegistry.emptyString;
        }
        ownerLabel = StringUtil.trim(ownerLabel);
        String normalized = StringUtil.normalizeOwner(ownerLabel, name);
        if (!AppCore.equalsObj(normalized, current)) {
            ownerName = normalized;
        }
        return this;
    }

    public final String getOwnerName() {
        if (StringUtil.isNotEmpty(ownerName)) {
            return ownerName;
        }
        return name;
    }

    // the special groups (conference, pending, temporary, locked); none by default, subclasses may
    // provide them
    public TreeNode getConferenceGroup() {
        // clearGroup, removeFromGroup and clearIfSet skip null groups, but isOwnGroup compares
        // against these nulls, so a null group argument counts as one of ours.
        return null;
    }

    public TreeNode getPendingGroup() {
        return null;
    }

    public TreeNode getTemporaryGroup() {
        return null;
    }

    public TreeNode getLockedGroup() {
        return null;
    }

    /**
     * Replaces any item with the same path; unread bits carry over only if the old item was
     * visible, e.g. old 0101 with fetched 0010 gives 0111, while a hidden old item leaves 0010.
     */
    public void updateItem(FileNode fetched) {
        FileNode existing;
        byte unreadBitsSaved = 0;
        if ((existing = getItem(fetched.path)) != null) {
            unreadBitsSaved = existing.unreadBits;
        }
        boolean wasVisible = (existing != null) && ScreenManager.hasItem(existing);
        // The layer is computed before the item is stored.
        fetched.layer = fetched.computeIcon();
        // removeKey unregisters the old item and prunes it from every group, so the fetched item
        // sits in no group and is registered again only when the old one was visible.
        removeKey(fetched.path);
        storeItem(fetched);
        if (wasVisible) {
            ScreenManager.registerItem(fetched);
            fetched.unreadBits |= unreadBitsSaved;
        }
    }

    /**
     * Captures the screen manager's items before unregistering them, then drops the groups and
     * every non-folder item; folders stay in the table.
     */
    public final Vector collectRemoved() {
        Vector removed = ScreenManager.getItemsOf(this);
        children.removeAllElements();
        Vector keys = HttpFetchTask.acquireVector();
        Hashtable table = items;
        Enumeration en = table.elements();
        while (en.hasMoreElements()) {
            FileNode f = AppCore.nextFileNode(en);
            if (!f.isFolder()) {
                keys.addElement(f.path);
            }
        }
        // Removal waits until the enumeration ends, so the table is not changed while its elements
        // are being walked.
        int idx = keys.size();
        while (--idx >= 0) {
            table.remove(keys.elementAt(idx));
        }
        // The pending group is not cleared here, though removeKey prunes all four special groups.
        clearGroup(getConferenceGroup());
        clearGroup(getTemporaryGroup());
        clearGroup(getLockedGroup());
        HttpFetchTask.removePending(AppCore.asBinaryImSession(this));
        ScreenManager.unregisterItemsOf(this);
        return removed;
    }

    /**
     * Reads the vector's elements as paths; only paths still present in items get unread bit 1,
     * and missing ones are skipped.
     */
    public final void notifyItems(Vector removed) {
        int idx = removed.size();
        while (--idx >= 0) {
            FileNode f = getItem(AppCore.stringAt(removed, idx));
            if (f != null) {
                f.setUnreadBit(1);
            }
        }
    }

    // no-op on a null group, otherwise drops its child list
    static private void clearGroup(TreeNode group) {
        if (group != null) {
            group.children.removeAllElements();
        }
    }

    /**
     * markModified also selects includeChildren for save; any Throwable from saving or storing is
     * swallowed, so the caller gets no signal of failure.
     */
    public final void flush(boolean markModified) {
        try {
            AppCore.saveRecords(getStoreKey(), save(new ByteBuilder(), markModified),
                    markModified);
        } catch (Throwable t) {
        }
    }

    /**
     * Searches from the last group backward, so when an item sits in several groups the
     * latest-added one wins; the special groups are not searched, and null means no match.
     */
    public final TreeNode findGroup(FileNode target) {
        int idx = children.size();
        while (--idx >= 0) {
            TreeNode group = AppCore.treeNodeAt(children, idx);
            if (group.contains(target)) {
                return group;
            }
        }
        return null;
    }

    /**
     * A null target does nothing; hardReset clears the item's messages before it is removed.
     */
    public final void removeItem(FileNode target, boolean hardReset) {
        if (target != null) {
            if (hardReset) {
                target.clearMessages();
            }
            removeKey(target.path);
            // Runs even when the path was absent from items, so an item missing from the table is
            // still unregistered.
            ScreenManager.unregisterItem(target);
        }
    }

    // removes an item, unregisters it from the screen manager and prunes it from every group
    private void removeKey(String key) {
        // An unknown key leaves everything unchanged.
        FileNode item = (FileNode) items.get(key);
        if (item != null) {
            ScreenManager.unregisterItem(item);
            items.remove(key);
            int idx = children.size();
            while (--idx >= 0) {
                AppCore.treeNodeAt(children, idx).removeChild(key);
            }
            removeFromGroup(key, getConferenceGroup());
            removeFromGroup(key, getPendingGroup());
            removeFromGroup(key, getTemporaryGroup());
            removeFromGroup(key, getLockedGroup());
        }
    }

    // no-op on a null group, otherwise removes the keyed child from it
    public static void removeFromGroup(String key, TreeNode group) {
        if (group != null) {
            group.removeChild(key);
        }
    }

    public static void logError(Object[] call, int result, int msgId) {
        // Reads call[2], so the array needs at least three elements.
        StringBuffer sb = AppCore.formatQuoted(msgId, call[2]);
        sb.append('\n').append(GameRegistry.getString(-2146232287)).append(' ').append(result);
        HttpFetchTask.queueObject(sb);
    }

    private final String getStoreKey() {
        // The base plus type wraps past Integer.MAX_VALUE for large types; e.g. type 2 gives key
        // value 1629693027.
        return HttpFetchTask.toUnsignedString(1629693025 + type);
    }

    /**
     * Records the escaped kind, a terminator and the text on the item with timestamp 0, but only
     * while open.
     */
    public int checkAdd(FileNode f, String text, String kind) {
        if (!isOpen()) {
            return -2140793496; // NodeClosed
        }
        StringBuffer sb = HttpFetchTask.newStringBuffer(271197);
        sb.append(StringUtil.escape(kind));
        f.appendRecord(0L, HttpFetchTask
                .finishString(StringUtil.terminate(sb).append(text)));
        return 0;
    }

    public abstract int validateName(String name);

    public final String getName() {
        return name;
    }

    /**
     * Returns a new vector copied from the table in the table's enumeration order, so changing it
     * does not touch items.
     */
    public final Vector listItems() {
        Vector result = HttpFetchTask.acquireVector();
        Enumeration en = items.elements();
        while (en.hasMoreElements()) {
            result.addElement(en.nextElement());
        }
        return result;
    }

    public abstract int toggleIgnored(FileNode f);

    public abstract int toggleVisible(FileNode f);

    public abstract int toggleInvisible(FileNode f);

    public abstract int computeLastState();

    // clears timing values, resets all items and recomputes the layer
    public final void resetCounters() {
        // timeoutMillis is zeroed too, so sendNow stops setting deadlines until a timeout is set
        // again.
        deadlineMillis = timeoutMillis = 0;
        Enumeration en = items.elements();
        while (en.hasMoreElements()) {
            FileNode f = AppCore.nextFileNode(en);
            f.reset();
        }
        AppCore.resetRequested = true;
        // The layer is recomputed after the items are reset, so computeState sees their reset
        // values.
        layer = computeState();
    }

    public final FileNode getItem(Object key) {
        return (FileNode) items.get(key);
    }

    private void storeItem(FileNode item) {
        items.put(item.path, item);
    }

    public final void addGroup(TreeNode group) {
        children.addElement(group);
    }

    public int checkItem(FileNode file) {
        // Folders pass even while the node is closed.
        if (file.isFolder() || isOpen()) {
            return 0;
        }
        return -2140793496; // NodeClosed
    }

    public int checkTimed(FileNode f, String text, long time) {
        if (isOpen()) {
            return 0;
        }
        return -2140793496; // NodeClosed
    }

    public final boolean isOwnGroup(TreeNode group) {
        return group == getConferenceGroup() || group == getPendingGroup() || group == getTemporaryGroup() || group == getLockedGroup();
    }

    public int checkGroupName(TreeNode group, String name) {
        // Checks run in order: own group, blank name, closed; a closed node with a blank name gets
        // the blank-name code.
        if (isOwnGroup(group)) {
            return -2141645076; // group is one of ours
        }
        if (!StringUtil.isNotEmpty(name)) {
            return -2144526156; // blank name
        }
        if (!isOpen()) {
            return -2140793496; // NodeClosed
        }
        return 0;
    }

    public int checkGroup(TreeNode group) {
        if (isOwnGroup(group)) {
            return -2141645076; // group is one of ours
        }
        // A group that still has children is rejected before the open check.
        if (group.countChildren() > 0) {
            return -2143021243;
        }
        if (!isOpen()) {
            return -2140793496; // NodeClosed
        }
        return 0;
    }

    /**
     * Writes the trimmed name back into names[0] even when the check fails; folders are renamed at
     * once even while closed, and other items are only approved.
     */
    public int checkNames(FileNode f, String[] names) {
        String newName = names[0];
        if (newName == null) {
            newName = GameRegistry.emptyString;
        }

        newName = StringUtil.trim(newName);
        names[0] = newName;

        if (!StringUtil.isNotEmpty(newName)) {
            return -2144526156; // blank name
        }

        if (f.isFolder()) {
            f.setName(newName);
        } else if (isOpen() == false) {
            return -2140793496; // NodeClosed
        }

        return 0;
    }

    public final void writeHeader(ByteBuilder out) {
        // Writes the kind first, then the three fields the buffer constructor reads.
        out.writeInt(getKind()).writeInt(type).writeString(name).writeString(label);
    }

    /**
     * Adding 32 maps 'A'..'Z' to 'a'..'z', so "Work" becomes "work"; other first characters are
     * shifted by 32 without becoming lowercase letters.
     */
    public final String getDerivedName() {
        if (labelMode == 3) {
            StringBuffer sb = HttpFetchTask.acquireStringBuffer();
            return HttpFetchTask.finishString(sb.append((char) (label.charAt(0) + 32))
                    .append(AppCore.substringFrom(label, 1)));
        }
        return label;
    }

    /**
     * Open (state 100) also counts as locked, so rename and connect refuse an open node.
     */
    public final boolean isLocked() {
        return state > 0;
    }

    public int getExtra() {
        return 0;
    }

    public final void sendBuffer() {
        // Needs connection set.
        connection.readInto(buffer);
    }

    public final Vector selectActive() {
        Vector active = HttpFetchTask.acquireVector();
        Enumeration all = items.elements();
        while (all.hasMoreElements()) {
            FileNode f = AppCore.nextFileNode(all);
            if (f.isActive()) {
                active.addElement(f);
            }
        }
        return active;
    }

    /**
     * The group has no owning node and takes its title from the registry; expand() decides what is
     * returned.
     */
    public final TreeNode buildGroup() {
        TreeNode group = new TreeNode((Node) null, GameRegistry.getString(-2145833927));
        Enumeration all = items.elements();
        while (all.hasMoreElements()) {
            FileNode f = AppCore.nextFileNode(all);
            if (f.isActive()) {
                group.add(f);
            }
        }
        return group.expand();
    }

    public final void unmarkIfIgnored(FileNode item) {
        if (item.isIgnored()) {
            unmark(item.path);
        }
    }

    public final void unmark(String path) {
        marks.remove(path);
    }

    public final void mark(String path) {
        // Stores the boxed current time, which save persists with the marks table.
        marks.put(path, AppCore.boxInt(StringUtil.now()));
    }

    public final boolean isMarked(FileNode item) {
        if (marks.get(item.path) != null) {
            return true;
        }
        return false;
    }

    /**
     * A missing connection is tolerated; setFlags(0) zeroes both state and phase.
     */
    public final void disconnect() {
        if (connection != null) {
            connection.close();
        }
        connection = null;
        setFlags(0);
    }

    public final int priorityOf(Object item) {
        return 0;
    }

    /**
     * Refused while state is positive, including when open.
     */
    public int rename(String name, String label) {
        if (isLocked()) {
            return -2139417138;
        }
        this.name = name;
        this.label = label;
        return 0;
    }

    public abstract int setStatus(int value);

    /**
     * With the base checkReady both branches return 0; on an idle node this calls setLabelMode(0),
     * which also moves it to state 1, phase 10.
     */
    public final int getState() {
        if (isLocked()) {
            return checkReady();
        }
        return setLabelMode(0);
    }

    public int checkReady() {
        if (isLocked()) {
            return 0;
        }
        return -2142301030;
    }

    // mode 0 picks 2 for an uppercase first letter of the label, else 1
    public final int setLabelMode(int mode) {
        if (isLocked()) {
            return -2139155223;
        }
        if (mode != 0) {
            labelMode = mode;
        } else {
            char first = label.charAt(0);
            // "Bob" gives 2; "bob" or "7up" gives 1.
            labelMode = (first >= 'A' && first <= 'Z') ? 2 : 1;
        }
        // 65546 is 0x1000A: setFlags splits it into state 1 and phase 10.
        setFlags(65546);
        return 0;
    }

    public int checkMove(FileNode item, TreeNode from, TreeNode to) {
        // Same-group moves are rejected before the open check.
        if (from == to) {
            return -2144200823;
        }
        if (isOpen()) {
            return 0;
        }
        return -2140793496; // NodeClosed
    }

    public final int connect() {
        // The reset request is set even when the connection attempt is refused.
        AppCore.resetRequested = true;
        if (isLocked()) {
            return -2139417138;
        }
        return StringUtil.startSession(this);
    }

    public int createGroup(String text) {
        if (!isOpen()) {
            return -2140793496; // NodeClosed
        }
        if (!StringUtil.isNotEmpty(text)) {
            return -2144526156; // blank name
        }
        return 0;
    }

    public abstract int getKind();

    public abstract void onClose();

    public final void updateLabel() {
        label = getDerivedName();
        // version grows on every call, even if the label is unchanged.
        version++;
    }

    // low 16 bits go to phase, high bits to state
    public final void setFlags(int newFlags) {
        // e.g. 65546 gives phase 10 and state 1, and 6553600 (100 shifted up by 16) gives state
        // 100, which is open.
        phase = newFlags & 65535;
        state = newFlags >>> 16;
    }

    public int checkBatch(String[] names) {
        if (isOpen()) {
            return 0;
        }
        return -2140793496; // NodeClosed
    }

    public final int checkNameAndDomain(String name, String domain) {
        // Unlike checkGroupName, the closed check comes first here, before the name and domain
        // checks.
        if (isOpen() == false) {
            return -2140793496; // NodeClosed
        }

        name = StringUtil.trim(name);
        if (!StringUtil.isNotEmpty(name)) {
            return -2144526156; // blank name
        }

        domain = StringUtil.trim(domain);
        if (!StringUtil.isNotEmpty(domain)) {
            return -2143021125; // blank domain
        }

        return 0;
    }

    public abstract int addContactFromForm();

    public final int sendNow(ByteBuilder buf) {
        // Bytes are counted before sending, so they count even if send throws.
        AppCore.addBytesSent(buf.length);

        connection.send(buf);

        // With a timeout of 30000 at time t the deadline becomes t+30000; a zero timeout leaves
        // the old deadline unchanged.
        if (timeoutMillis > 0) {
            deadlineMillis = System.currentTimeMillis() + timeoutMillis;
        }

        return 0;
    }

    public final int sendIfOpen(ByteBuilder buf) {
        if (isOpen()) {
            return sendNow(buf);
        }
        return -2140793496; // NodeClosed
    }

    public final boolean isOpen() {
        // Only exactly 100 is open; states 1..99 are locked but not open.
        if (state == 100) {
            return true;
        }
        return false;
    }

    public final void setConnection(String server) {
        connection = ScreenManager.createUnit(server);
    }

    public final void run() {
        // Any Throwable from the progress update or onClose is routed to handleError rather than
        // escaping.
        try {
            HttpFetchTask.updateProgress(this);
            onClose();
        } catch (Throwable t) {
            handleError(t);
        }
    }

    public final void handleError(Throwable t) {
        // A null Throwable fails instanceof and takes the queued-text branch.
        if (t != null && t instanceof IOException) {
            ConnectionErrors.setFocus(this);
        } else {
            HttpFetchTask.queueNodeText(this, StringUtil.describeError(t));
        }
        disconnect();
        lastState = computeLastState();
        setFlags(0);
        layer = computeState();
    }

    public abstract FileNode createItem(String path);

    public abstract int computeCount();

    public final int getLayer() {
        // States 1..99 use computeCount; 0 and values of 100 or more use the stored layer.
        if ((state > 0) && (state < 100)) {
            return computeCount();
        }
        return layer;
    }

    public final void addMessage(String path, long ts, String msg) {
        addMessageTimed(path, ts, msg, 0);
    }

    public final void addMessageTimed(String path, long ts, String msg, long extra) {
        FileNode f = getItem(path);
        // A missing path goes to createItem; whether the new item is stored in items is left to
        // the subclass.
        if (f == null) {
            f = createItem(path);
        }
        messageCount++;
        f.addText(ts, msg, extra);
    }

    // builds the report record and resets the counters it contains
    public ByteBuilder buildInfo() {
        // The counters are written before resetVersionCounts runs, so the record carries the
        // values at call time.
        ByteBuilder buf = new ByteBuilder();
        buf.putInt(515, PlatformProbe.getSeed());
        buf.putString(300, GameRegistry.nullToEmpty(GameRegistry.getString(26)));
        buf.putString(305, name);
        buf.putString(306, GameRegistry.getString(getExtra()));
        buf.putInt(563, version);
        buf.putInt(564, pendingCount);
        buf.putInt(565, messageCount);
        resetVersionCounts();
        return buf;
    }

    private final void resetVersionCounts() {
        if (this instanceof Group || this instanceof JabberSession) {
            version = 0;
        }
        pendingCount = 0;
        messageCount = 0;
    }

    public final void hardReset() {
        // The message is queued before disconnecting.
        HttpFetchTask.queueNodeMessage(this, -2142498786);
        disconnect();
        lastState = computeLastState();
        setFlags(0);
        layer = computeState();
    }

    private static void addIf(Vector target, FileNode item, boolean include) {
        if (include) {
            target.addElement(item);
        }
    }

    public final Vector selectIgnored() {
        Vector visible = HttpFetchTask.acquireVector();
        Enumeration all = items.elements();
        while (all.hasMoreElements()) {
            FileNode f = AppCore.nextFileNode(all);
            addIf(visible, f, f.isIgnored());
        }
        return visible;
    }

    public final Vector selectVisible() {
        Vector enabled = HttpFetchTask.acquireVector();
        Enumeration all = items.elements();
        while (all.hasMoreElements()) {
            FileNode f = AppCore.nextFileNode(all);
            addIf(enabled, f, f.isOnVisibleList());
        }
        return enabled;
    }

    public final Vector selectInvisible() {
        Vector selected = HttpFetchTask.acquireVector();
        Enumeration all = items.elements();
        while (all.hasMoreElements()) {
            FileNode f = AppCore.nextFileNode(all);
            addIf(selected, f, f.isOnInvisibleList());
        }
        return selected;
    }

    // returns the part of the name before '@', or the whole name
    public final String getHost() {
        String fullName = this.name;
        // 64 is '@'; e.g. "ab@cd" gives "ab", and a name without '@' is returned whole.
        int at = fullName.indexOf(64);
        if (at >= 0) {
            return AppCore.substringTo(fullName, at);
        }
        return fullName;
    }

    public final void recover() {
        disconnect();
        lastState = computeLastState();
        setFlags(0);
        layer = computeState();
        // After the flags are zeroed, mode 2 switches to mode 3, and setLabelMode then moves the
        // node to state 1, phase 10; other modes queue a message instead.
        if (labelMode == 2) {
            setLabelMode(3);
        } else {
            HttpFetchTask.queueNodeMessage(this, -2144333718);
        }
    }

    public final void shutdown(int code) {
        // checkReady's result is discarded.
        checkReady();
        disconnect();
        lastState = computeLastState();
        setFlags(0);
        layer = computeState();
        HttpFetchTask.queueNumbered(code);
    }

    /**
     * Unlike addMessage, a missing item is ignored and messageCount is left unchanged.
     */
    public final void addIntMessage(String path, long ts, int textId) {
        FileNode f = getItem(path);
        if (f != null) {
            f.setDelivered(ts, textId, 0L);
        }
    }

    public Event createReply(ItemView view) {
        return null;
    }

    public abstract int getMaxSize();

    public abstract int checkCode(int code);

    public Event filterReply(Event event) {
        return null;
    }

    public abstract void handleArgs(Object[] args);

    // names of the child groups, each followed by '\0'
    public final String joinNames() {
        // Groups "A" and "B" give "A\0B\0"; with no groups the result is empty.
        StringBuffer sb = HttpFetchTask.acquireStringBuffer();
        int i;
        for (i = 0; i < children.size(); i++) {
            TreeNode group = AppCore.treeNodeAt(children, i);
            sb.append(group.name).append('\0');
        }
        return HttpFetchTask.finishString(sb);
    }

    public void onItemAdded(FileNode item) {
    }

    public int checkVector(Vector v) {
        if (v.isEmpty()) {
            return -2145105298;
        }
        return 0;
    }

    public boolean acceptName(String name) {
        return false;
    }

    public Hashtable getTable() {
        return null;
    }

    public final String toString() {
        return name;
    }

    /**
     * With registry flag 61 unset only the given group is expanded; when it is set, every child
     * group sharing its name is expanded.
     */
    public final void updateGroup(TreeNode selected) {
        if (!GameRegistry.isSet(61)) {
            selected.collapsed = false;
        } else {
            clearGroupFlags(selected.name);
        }
    }

    // clears the "collapsed" flag on every child group whose name matches
    public final void clearGroupFlags(String name) {
        int idx = children.size();
        while (--idx >= 0) {
            TreeNode group = AppCore.treeNodeAt(children, idx);
            if (group.name.equals(name)) {
                group.collapsed = false;
            }
        }
    }

    // clears the first special group matching the item's kind; false if none matches
    public final boolean expandGroupOf(FileNode item) {
        // The groups are checked in the order pending, conference, locked, temporary and only the
        // first match is cleared. An item that is both a folder and a system item clears only the
        // pending group.
        if (!clearIfSet(getPendingGroup(), item.isFolder())
                && !clearIfSet(getConferenceGroup(), item.isSystem())
                && !clearIfSet(getLockedGroup(), item.isLocked())
                && !clearIfSet(getTemporaryGroup(), item.isTemporary())) {
            return false;
        }
        return true;
    }

    // if the flag is set and the group exists, clears it and reports success
    private static boolean clearIfSet(TreeNode group, boolean flag) {
        if (flag && group != null) {
            group.collapsed = false;
            return true;
        }
        return false;
    }

    /**
     * Repeats the static initializer's registration call.
     */
    public static void staticClinitSuperClone() {
        MultiME.classLoaded("ah");
    }

    public static void staticSuperCleaningRoutine() {
    }
}
