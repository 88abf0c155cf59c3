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
    public String name;
    // pages loaded; 0 until the letters were fetched
    public int pagesLoaded;
    // unread letters
    public int unreadCount;
    private int status;
    public final Vector entries = new Vector();
    // the page to fetch next, null when nothing is asked for
    public Object nextPage;
    // the letters selected for a common action
    public final Vector selection = new Vector();

    public Record(Object[] fields) {
        id = AppCore.toInt(fields[0]);
        name = (String) fields[1];
        unreadCount = AppCore.toInt(fields[2]);
        status = AppCore.toInt(fields[3]);
    }

    /**
     * The letters a search found (count of them, version the page of the folder searched).
     */
    public Record(Object[] reply, int count, int version) {
        unreadCount = count;
        // Name stays null, so isValid is false. pagesLoaded starts at version and addLetters adds
        // one to it.
        this.pagesLoaded = version;
        addLetters(reply);
    }

    public final boolean isValid() {
        return StringUtil.isNotEmpty(name);
    }

    public final String getName() {
        return name;
    }

    public final boolean isActive() {
        return pagesLoaded > 0;
    }

    public final int status() {
        return status;
    }

    private void addLetters(Object[] reply) {
        // The letters' records are at index 2 of the reply.
        Object[] letters = (Object[]) reply[2];
        for (int i = 0; i < letters.length; i++) {
            entries.addElement(new ExpandableItem((Object[]) letters[i]));
        }
        // Each page adds one; clearing nextPage stops needsRequest from asking again once a page
        // is in.
        pagesLoaded++;
        nextPage = null;
    }

    /**
     * The next page arrived (request). Returns 43, the command that shows the folder.
     */
    public final int addPage(Object[] call) {
        // The reply is at index 2 of the call, and its letters at index 2 of that.
        addLetters((Object[]) call[2]);
        return 43;
    }

    /**
     * The folder's letters were fetched again from the start.
     */
    public final int reloadPage(Object[] call) {
        entries.removeAllElements();
        // Cleared before the page is added, so pagesLoaded ends at 1.
        pagesLoaded = 0;
        return addPage(call);
    }

    /**
     * The letter the server sent in full, for the current letter.
     */
    public final ExpandableItem loadLetter(Object[] call) {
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
        // The count drops only for a letter that was in this folder and is visible, which counts
        // as unread.
        if (entries.removeElement(item) && item.visible) {
            unreadCount--;
        }
        // Dropped from the selection even when it was not in the folder.
        selection.removeElement(item);
    }

    public final void moveTo(ExpandableItem item, Record target) {
        remove(item);
        // A null target only takes the letter out.
        if (target != null) {
            target.entries.addElement(item);
            if (item.visible) {
                target.unreadCount++;
            }
        }
    }

    /**
     * A letter became read or unread.
     */
    public final void notifyChange(boolean wasUnread, boolean unread) {
        if (wasUnread != unread) {
            // Only a real change moves the count, by one.
            unreadCount += unread ? 1 : -1;
        }
    }

    /**
     * Asks for the folder again, from the given page (null: the first). Returns 41, the command
     * that fetches it.
     */
    public final int open(Object page) {
        // With pagesLoaded 0, needsRequest is true until the next page arrives.
        entries.removeAllElements();
        pagesLoaded = 0;
        nextPage = page;
        return 41;
    }

    // The drafts folder (500001) changed: fetch it again when it is next shown.
    public final void touch() {
        open(null);
    }

    public final boolean needsRequest() {
        return pagesLoaded == 0 || nextPage != null;
    }

    // The folder was fetched and has no letters.
    public final boolean isFetchedEmpty() {
        return !needsRequest() && entries.isEmpty();
    }

    public final int request(BinaryImSession account) {
        return account.syncPending();
    }

    /**
     * How a letter of this folder opens (ConnectionErrors.setOpenMode): drafts for editing.
     */
    public final int openMode() {
        return id == 500001 ? 2 : 0;
    }

    public final boolean hasSelection() {
        return !selection.isEmpty();
    }

    public final boolean isSelected(ExpandableItem item) {
        return selection.contains(item);
    }

    // Selects the letter, or drops it from the selection.
    public final void toggleSelected(ExpandableItem item) {
        // removeElement is false when the letter was not selected, so it is added instead.
        if (!selection.removeElement(item)) {
            selection.addElement(item);
        }
    }

    /**
     * Shows the letters (screen type 43), the selected ones marked.
     */
    public final void showLetters() {
        Event event = Event.create(2242, null);
        // When anything is selected, every row is drawn in selection mode.
        boolean selecting = hasSelection();
        for (int i = 0; i < entries.size(); i++) {
            ExpandableItem item = (ExpandableItem) entries.elementAt(i);
            event.add(item.buildRow(selecting, selection.contains(item)));
        }
        GameRegistry.pushScreen(event);
    }

    // The right soft key of the letter list opens the selection menu (command 51).
    public final int selectionMenu() {
        return 51;
    }
}
