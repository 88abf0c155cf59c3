package unnamed;

import java.util.Vector;

/**
 * A contact of an account (Node). Node.items keeps it by path and the account's groups (TreeNode)
 * list it. It holds the messages of its conversation for the session.
 */
public abstract class FileNode extends ViewNode {
    public final Node folder;
    public final String path;
    public String name;
    // bit 1: unread messages; ScreenManager keeps the items with bits in its active list
    public byte unreadBits;
    public boolean online;
    public boolean dirty;
    // when the contact last sent a typing notification, in seconds
    public int typingTime;
    // each message is {Long time, String text, Integer state, Long id}; states below
    private final Vector messages = new Vector();

    private static final int INCOMING = 0;
    private static final int SENDING = 1;
    private static final int SENT = 2;
    private static final int DELIVERED = 3;

    public FileNode(Node folder, String path, String name) {
        this.folder = folder;
        this.path = path;
        this.name = name;
    }

    public FileNode(Node folder, ByteBuilder in) {
        // The reading order (path, then name) must match writeTo.
        this(folder, in.readString(), in.readString());
    }

    /**
     * Subclasses append their own fields after these, and their reading constructors read them
     * in the same order after this class's.
     */
    public ByteBuilder writeTo(ByteBuilder out) {
        return out.writeString(path).writeString(name);
    }

    public final String getName() {
        return name;
    }

    /** Questions name a contact (AppCore.formatQuoted appends it), as Node's name an account. */
    public final String toString() {
        return name;
    }

    /** A contact is known by its address (Event.listAt hands the checked ones to requests). */
    public final String key() {
        return path;
    }

    /** The contact list walks its sorted items from the last one up, so items sort the other way. */
    public int compareTo(Object other) {
        // Negating the parent's result reverses the order. Any subclass override must keep this
        // sign, or the list shows contacts back to front.
        return -super.compareTo(other);
    }

    public final void setName(String name) {
        this.name = name;
    }

    public abstract int computeIcon();

    /**
     * Called when the account goes offline; subclasses clear their status and call this.
     */
    public void reset() {
        ScreenManager.removeItemFromList(this);
        layer = computeIcon();
    }

    public final void setOnline(boolean online) {
        this.online = online;
    }

    public final void updateFlags() {
        // The flag is cleared first, so repeated calls do the work once per change.
        if (dirty) {
            dirty = false;
            layer = computeIcon();
            folder.unmarkIfIgnored(this);
            AppCore.dirty = true;
        }
    }

    public final void setUnreadBit(int bit) {
        unreadBits |= bit;
        ScreenManager.registerItem(this);
    }

    /**
     * Only bit 1 (unread messages) is ever set, so any bits give the new-message icon that
     * ScreenManager.paintActiveItems draws too.
     */
    public static int typeFromBits(int bits) {
        // The bits are not looked at; every caller gets the same icon.
        return 16384;
    }

    // Kinds of contact. The base class answers for item kinds that have none of these states.

    public boolean isFolder() {
        // In this class a folder is exactly a pending contact. Subclasses that override isPending
        // change canRename, canMove and canDelete too.
        return isPending();
    }

    public boolean isPending() {
        return false;
    }

    public boolean isIgnored() {
        return false;
    }

    public boolean isOnVisibleList() {
        return false;
    }

    public boolean isOnInvisibleList() {
        return false;
    }

    public boolean isSystem() {
        return false;
    }

    public boolean isLocked() {
        return false;
    }

    public boolean isTemporary() {
        return false;
    }

    public boolean isConference() {
        return false;
    }

    // Menu rows of the contact (ConnectionErrors.setItemFlags); the protocol decides these.
    public abstract boolean isPackaged();

    public abstract boolean isShared();

    public abstract boolean isSynced();

    public abstract boolean isEncrypted();

    public abstract boolean isArchived();

    // Menu rows that follow from the checks of the matching Node request.
    public final boolean canRename() {
        return isFolder() || folder.isOpen();
    }

    public final boolean canMove() {
        // Moving also needs more than one entry in the account's children.
        return !isFolder() && folder.isOpen() && folder.children.size() > 1;
    }

    public final boolean canCopy() {
        return folder.isOpen() && (isPending() || isTemporary());
    }

    public final boolean canShare() {
        return folder.isOpen() && !isLocked();
    }

    public final boolean canDelete() {
        return isFolder() || folder.isOpen();
    }

    public final boolean canSend() {
        return folder.isOpen() && !isLocked();
    }

    public final boolean canEdit() {
        return folder.isOpen() && phoneList().length() > 0;
    }

    public final boolean canDownload() {
        return folder.isOpen() && !isConference();
    }

    public final boolean canSelect() {
        return isActive();
    }

    public final boolean canRefresh() {
        return folder.isOpen() && !isPending();
    }

    /**
     * Comma list of the contact's phone numbers; empty for kinds without them.
     */
    public String phoneList() {
        return GameRegistry.emptyString;
    }

    public final boolean isEnabled() {
        return online;
    }

    // A conversation was held this session.
    public final boolean isActive() {
        return !messages.isEmpty();
    }

    // The account keeps a time mark for the contact (set by a message, kept across restarts).
    public final boolean hasTimestamp() {
        return folder.isMarked(this);
    }

    /**
     * The command a list row of this contact runs: open its conversation.
     */
    public final int getCommand() {
        return 40;
    }

    public final void addIfNeeded(Event event, boolean hideOffline) {
        // A contact is hidden only when hiding is asked, it is offline, and the account holds no
        // time mark for it.
        if (!hideOffline || online || hasTimestamp()) {
            event.add(this, false);
        }
    }

    /**
     * Typing notification received. ScreenManager.expireOldItems calls clearTyping after 10 s.
     */
    public final void onTyping() {
        // Typing times are kept in seconds, unlike message times, which are in milliseconds.
        typingTime = StringUtil.now();
        ScreenManager.addItemToList(this);
    }

    public final void clearTyping() {
        ScreenManager.removeItemFromList(this);
    }

    /**
     * Hook: tells the contact that the user is typing, for protocols that have such a message.
     */
    public void sendTyping() {
    }

    /**
     * An incoming message. A time of 0 means now; id is the server's id of the message.
     */
    public final void addText(long time, String text, long id) {
        addRecord(time, text, INCOMING, id);
        clearTyping();
        setUnreadBit(1);
        folder.mark(path);
        // The contact's group is opened so the new message shows in the list.
        TreeNode group;
        // Opening the group comes first. Only when that reports false and the contact has a group
        // is the group updated instead.
        if (!folder.expandGroupOf(this) && (group = folder.findGroup(this)) != null) {
            folder.updateGroup(group);
        }
        AppCore.notifyKind(0);
    }

    /**
     * An outgoing message, waiting for the server to confirm it.
     */
    public final void appendRecord(long time, String text) {
        addRecord(time, text, SENDING, 0L);
    }

    private void addRecord(long time, String text, int state, long id) {
        // A time of 0 becomes the current clock in milliseconds. Outgoing messages carry id 0, so
        // messageIds reports 0 for them.
        messages.addElement(new Object[] {new Long(time != 0L ? time : System.currentTimeMillis()), text,
                new Integer(state), new Long(id)});
        AppCore.dirty = true;
        // the open chat of this contact shows it: its poll (ConnectionErrors.checkLocked) builds it again
        Event chat;
        if (AppCore.viewNodeSlot(GameRegistry.slots) == this && (chat = GameRegistry.findScreen(40)) != null) {
            chat.changed = true;
        }
    }

    public final void confirmSent(long time) {
        setState(time, SENT, 0, 0L);
    }

    /**
     * Marks the outgoing message sent at the given time as delivered. A non-zero textId adds that
     * string to the message; a non-zero when replaces its time.
     */
    public final void setDelivered(long time, int textId, long when) {
        setState(time, DELIVERED, textId, when);
    }

    private void setState(long time, int state, int textId, long when) {
        int i = messages.size();
        while (--i >= 0) {
            Object[] message = (Object[]) messages.elementAt(i);
            // The newest outgoing message whose time equals the given time wins, because the
            // search runs from the end. Incoming messages with the same time are skipped. When
            // nothing matches, nothing changes.
            if (((Long) message[0]).longValue() == time && ((Integer) message[2]).intValue() != INCOMING) {
                message[2] = new Integer(state);
                if (textId != 0) {
                    // The message keeps its text, and the string for textId follows on a new line.
                    message[1] = HttpFetchTask.finishString(HttpFetchTask.acquireStringBuffer().append(message[1])
                            .append('\n').append(GameRegistry.getString(textId)));
                }
                if (when != 0L) {
                    // Once its time is replaced, a later call must pass the new time; the old one
                    // no longer finds this message.
                    message[0] = new Long(when);
                }
                AppCore.dirty = true;
                return;
            }
        }
    }

    public final void clearMessages() {
        messages.removeAllElements();
        // Every unread bit is dropped, not just bit 1, so the item also leaves ScreenManager's
        // active list.
        unreadBits = 0;
        ScreenManager.unregisterItem(this);
    }

    /**
     * Ends the conversation: its messages go and the account drops the contact's time mark.
     */
    public final void closeChat() {
        clearMessages();
        folder.unmark(path);
    }

    /**
     * The server ids of the messages held, for a history request.
     */
    public final long[] messageIds() {
        // The ids keep the order of the messages, oldest first as they were added.
        long[] ids = new long[messages.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = ((Long) ((Object[]) messages.elementAt(i))[3]).longValue();
        }
        return ids;
    }

    private String[] messageTexts() {
        String[] texts = new String[messages.size()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = (String) ((Object[]) messages.elementAt(i))[1];
        }
        return texts;
    }

    /**
     * The conversation (screen type 40): one text row per message. Showing it reads the unread
     * messages.
     */
    public final Event chatScreen() {
        // Unread state is cleared before the screen is built, so opening the chat counts as
        // reading.
        unreadBits = 0;
        ScreenManager.unregisterItem(this);
        return Event.create(2215, messageTexts());
    }

    /**
     * The message list (screen type 123): each row carries its text, shown in full when chosen.
     */
    public final Event historyScreen() {
        Event event = Event.create(2224, null);
        String[] texts = messageTexts();
        for (int i = 0; i < texts.length; i++) {
            event.addItem(texts[i], texts[i]);
        }
        return event;
    }

    /**
     * The edit form (screen type 19): the name and up to three phone numbers.
     */
    public final Event editScreen() {
        String[] fields = {name, null, null, null};
        Vector phones = StringUtil.split(phoneList(), ',');
        // At most three numbers are used and any more are dropped. Missing ones stay null in the
        // form.
        for (int i = 0; i < 3 && i < phones.size(); i++) {
            fields[i + 1] = (String) phones.elementAt(i);
        }
        // The split vector is handed back only after its elements are copied into fields.
        HttpFetchTask.releaseVector(phones);
        return Event.create(2233, fields);
    }

    // Requests. Each returns the account's error code, 0 when the request went out.

    public final int sendText(String text) {
        long time = System.currentTimeMillis();
        int error;
        // The record is added only when the account accepts the request (error 0). It uses the
        // same time, so confirmSent and setDelivered can find it by that value.
        if ((error = folder.checkTimed(this, text, time)) == 0) {
            appendRecord(time, text);
            folder.mark(path);
        }
        return error;
    }

    public final int sendSms(String text, String phone) {
        return folder.checkAdd(this, text, phone);
    }

    // Reads the edit form of editScreen.
    public final int submitEdit() {
        return folder.checkNames(this, GameRegistry.getTopLines());
    }

    public final int remove() {
        return folder.checkItem(this);
    }

    public final int moveTo(TreeNode group) {
        return folder.checkMove(this, folder.findGroup(this), group);
    }

    public final int toggleIgnored() {
        return folder.toggleIgnored(this);
    }

    public final int toggleVisible() {
        return folder.toggleVisible(this);
    }

    public final int toggleInvisible() {
        return folder.toggleInvisible(this);
    }

    /**
     * Uploads the camera snapshot (photo) or the files named on the top screen; the links come
     * back to sendLinks.
     */
    public final int sendFile(boolean photo) {
        Event form = GameRegistry.getTopScreen();
        if (photo) {
            return AppCore.startPhotoUpload(form.valueAt(0));
        }
        return AppCore.startUpload(form.valueAt(0), form.valueAt(1));
    }

    // The links of an upload go to the contact as a message.
    public final void sendLinks(String links) {
        sendText(links);
    }
}
