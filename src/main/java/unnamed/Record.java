package unnamed;

import java.util.Vector;

/**
 * A folder of the BinaryImSession account's web mail, holding its letters (ExpandableItem). It must be
 * declared in this package so that the name does not mean java.lang.Record.
 *
 * The server's folder record is read by position: id, name, unread count, status. A reply with
 * letters holds their count at index 1 and their records at index 2.
 */
public final class Record extends ViewNode {
    public int id;
    public String key;
    // pages loaded; 0 until the letters were fetched
    public int version;
    // unread letters
    public int size;
    private int status;
    public final Vector entries = new Vector();
    // the page to fetch next, null when nothing is asked for
    public Object current;
    // the letters selected for a common action
    public final Vector parts = new Vector();

    public Record(Object[] fields) {
        id = AppCore.toInt(fields[0]);
        key = (String) fields[1];
        size = AppCore.toInt(fields[2]);
        status = AppCore.toInt(fields[3]);
    }

    /**
     * The letters a search found (count of them, version the page of the folder searched).
     */
    public Record(Object[] reply, int count, int version) {
        size = count;
        this.version = version;
        addLetters(reply);
    }

    public final boolean isValid() {
        return StringUtil.isNotEmpty(key);
    }

    public final String getName() {
        return key;
    }

    public final boolean isActive() {
        return version > 0;
    }

    public final int status() {
        return status;
    }

    private void addLetters(Object[] reply) {
        Object[] letters = (Object[]) reply[2];
        for (int i = 0; i < letters.length; i++) {
            entries.addElement(new ExpandableItem((Object[]) letters[i]));
        }
        version++;
        current = null;
    }

    /**
     * The next page arrived (request). Returns 43, the command that shows the folder.
     */
    public final int applyFields(Object[] call) {
        addLetters((Object[]) call[2]);
        return 43;
    }

    /**
     * The folder's letters were fetched again from the start.
     */
    public final int applyList(Object[] call) {
        entries.removeAllElements();
        version = 0;
        return applyFields(call);
    }

    /**
     * The letter the server sent in full, for the current letter.
     */
    public final ExpandableItem itemFrom(Object[] call) {
        return AppCore.expandableSlot(GameRegistry.slots).load((Object[]) call[2]);
    }

    public final ExpandableItem find(Object key) {
        int i = entries.size();
        while (--i >= 0) {
            ExpandableItem item = (ExpandableItem) entries.elementAt(i);
            if (item.label.equals(key)) {
                return item;
            }
        }
        return null;
    }

    public final void remove(ExpandableItem item) {
        if (entries.removeElement(item) && item.visible) {
            size--;
        }
        parts.removeElement(item);
    }

    public final void moveTo(ExpandableItem item, Record target) {
        remove(item);
        if (target != null) {
            target.entries.addElement(item);
            if (item.visible) {
                target.size++;
            }
        }
    }

    /**
     * A letter became read or unread.
     */
    public final void notifyChange(boolean wasUnread, boolean unread) {
        if (wasUnread != unread) {
            size += unread ? 1 : -1;
        }
    }

    /**
     * Asks for the folder again, from the given page (null: the first). Returns 41, the command
     * that fetches it.
     */
    public final int open(Object page) {
        entries.removeAllElements();
        version = 0;
        current = page;
        return 41;
    }

    // The drafts folder (500001) changed: fetch it again when it is next shown.
    public final void touch() {
        open(null);
    }

    public final boolean needsRequest() {
        return version == 0 || current != null;
    }

    // The folder was fetched and has no letters.
    public final boolean isOpen() {
        return !needsRequest() && entries.isEmpty();
    }

    public final int request(BinaryImSession account) {
        return account.syncPending();
    }

    /**
     * How a letter of this folder opens (ConnectionErrors.setOpenMode): drafts for editing.
     */
    public final int statusCode() {
        return id == 500001 ? 2 : 0;
    }

    public final boolean hasPending() {
        return !parts.isEmpty();
    }

    public final boolean contains(ExpandableItem item) {
        return parts.contains(item);
    }

    // Selects the letter, or drops it from the selection.
    public final void addEntry(ExpandableItem item) {
        if (!parts.removeElement(item)) {
            parts.addElement(item);
        }
    }

    /**
     * Shows the letters (screen type 43), the selected ones marked.
     */
    public final void activate() {
        Event event = Event.create(2242, null);
        boolean selecting = hasPending();
        for (int i = 0; i < entries.size(); i++) {
            ExpandableItem item = (ExpandableItem) entries.elementAt(i);
            event.add(item.buildRow(selecting, parts.contains(item)));
        }
        GameRegistry.pushScreen(event);
    }

    // The right soft key of the letter list opens the selection menu (command 51).
    public final int selectionMenu() {
        return 51;
    }
}
