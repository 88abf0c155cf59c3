package unnamed;

/**
 * The third kind of account (kind 3): its groups are IndexedElement, its contacts
 * ConnectionErrors. No line shows its network protocol, so it never goes online: it keeps its
 * saved groups and contacts, and each request reports that the account is not connected.
 */
public final class Group extends Node {

    public Group(ByteBuilder header) {
        super(header);
    }

    public final ByteBuilder load() {
        ByteBuilder in = super.load();
        int count = in.readInt();
        // The saved count comes before the groups. A count of 0 or less reads no groups.
        while (--count >= 0) {
            addGroup(new IndexedElement(this, in));
        }
        return in;
    }

    public final int getKind() {
        return 3;
    }

    /**
     * Status icons of this kind start at 268 (as in HttpFetchTask.handleState); mode 0 is offline.
     */
    public static int phaseFor(int mode) {
        return 268 + mode;
    }

    // The icon of a contact found by a user search (ItemView.readFrom).
    public static int classify(String address, boolean online, boolean away) {
        // The address is not used; only the online and away flags pick the icon. Away is mode 2
        // and online is mode 1.
        return phaseFor(online ? (away ? 2 : 1) : 0);
    }

    /**
     * Sends a message to the contact (ConnectionErrors.sendRecord): it goes into the conversation as
     * outgoing, a line naming sender and subject, then the text.
     */
    public final void upload(FileNode item, String text, long time, String sender, String subject) {
        pendingCount++;
        item.appendRecord(time, HttpFetchTask.finishString(HttpFetchTask.acquireStringBuffer().append(sender).append(' ')
                .append(subject).append('\n').append(text)));
        mark(item.path);
    }

    /**
     * An HttpFetchTask's result (the parsed reply or the failure, tagged 3) goes to the main loop,
     * which hands it to the open screen as its result.
     */
    public final void enqueue(Object[] call) {
        // Slot 0 is overwritten with slot 2, and the same array is queued, not a copy.
        call[0] = call[2];
        HttpFetchTask.sendQueued(call, 1);
    }

    public final int computeState() {
        return phaseFor(isOpen() ? 1 : 0);
    }

    public final int computeCount() {
        // The count icon is always the offline one.
        return phaseFor(0);
    }

    public final int computeLastState() {
        // The connection is dropped before the counters are reset, and the result is always 0.
        disconnect();
        resetCounters();
        return 0;
    }

    // Asks for the group of a new contact, as JabberSession does.
    public final void reset() {
        GameRegistry.pushText(1105, joinNames());
    }

    public final FileNode createItem(String path) {
        return new ConnectionErrors(this, path, path, 0, GameRegistry.emptyString).attachToFolder();
    }

    // A connection attempt fails at once.
    public final void onClose() {
        // The reset runs only when the state is not already 0.
        if (state != 0) {
            hardReset();
        }
    }

    public final int setStatus(int status) {
        return -2140793496; // NodeClosed
    }

    public final int checkCode(int code) {
        // Code 0 checks readiness. Any other code goes to setStatus, which always answers with the
        // not-connected error.
        return AppCore.errorOr(code == 0 ? checkReady() : setStatus(code), 0);
    }

    public final int validateName(String name) {
        return -2140793496; // NodeClosed
    }

    public final int addContactFromForm() {
        return -2140793496; // NodeClosed
    }

    public final int toggleIgnored(FileNode item) {
        return -2145095401;
    }

    public final int toggleVisible(FileNode item) {
        return -2145095401;
    }

    public final int toggleInvisible(FileNode item) {
        return -2145095401;
    }

    // The account screen; the files give this kind none of its own, so it is JabberSession's.
    public final int getMaxSize() {
        return 1685;
    }

    /**
     * Hook: background jobs call back here; this kind starts none.
     */
    public final void handleArgs(Object[] args) {
    }
}
