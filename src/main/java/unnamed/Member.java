package unnamed;

import java.util.Vector;

/**
 * A contact of an BinaryImSession account; its groups are SpriteEntry.
 */
public final class Member extends FileNode {
    public final int id;
    // the server's contact flags: 4 invisible list, 8 visible list, 0x10 ignored, 0x80 conference,
    // 0x10000 not in the server list, 0x100000 phone numbers only
    public int contactFlags;
    public int groupId;
    // comma list of phone numbers
    public String aliases;
    // bit 1: not authorized
    private int authFlags;
    private int status;
    // the status code as text, which picks the icon together with status
    private String note;
    // the contact's client
    public String detail;
    // the contact's last posted status text
    public String summary;
    // a conference's topic and members; names is null until the server sent them
    public String title;
    public Vector names;

    public Member(BinaryImSession owner, int id, int flags, int groupId, String address, String name, int authFlags, int status,
            String aliases, String note, String client) {
        super(owner, address, name);
        this.id = id;
        this.contactFlags = flags;
        this.groupId = groupId;
        this.authFlags = authFlags;
        this.status = status;
        this.aliases = aliases;
        this.note = note;
        this.detail = client;
    }

    /**
     * Reads what writeTo writes: the list fields; the status is not kept.
     */
    public Member(Node owner, ByteBuilder in) {
        // Fields in the order writeTo writes them; status starts at 0, so a read contact is
        // offline until the server reports it.
        super(owner, in);
        id = in.readVarInt();
        contactFlags = in.readVarInt();
        groupId = in.readVarInt();
        authFlags = in.readVarInt();
        aliases = in.readString();
    }

    public final ByteBuilder writeTo(ByteBuilder out) {
        // Field order must stay in step with the reading constructor.
        return super.writeTo(out).writeVarInt(id).writeVarInt(contactFlags).writeVarInt(groupId).writeVarInt(authFlags).writeString(aliases);
    }

    public final Member attach() {
        // Online exactly when status is not 0.
        setOnline(status != 0);
        folder.updateItem(this);
        return this;
    }

    public final int computeIcon() {
        return BinaryImSession.mapCodeFor(path, status, note);
    }

    public final void reset() {
        status = 0;
        setOnline(false);
        super.reset();
    }

    public final boolean isPending() {
        return (contactFlags & 0x10000) != 0;
    }

    public final boolean isIgnored() {
        return (contactFlags & 0x10) != 0;
    }

    public final boolean isOnVisibleList() {
        return (contactFlags & 8) != 0;
    }

    public final boolean isOnInvisibleList() {
        return (contactFlags & 4) != 0;
    }

    public final boolean isConference() {
        return (contactFlags & 0x80) != 0;
    }

    public final boolean isSystem() {
        // A conference still in the server list.
        return isConference() && !isPending();
    }

    public final boolean isLocked() {
        return (contactFlags & 0x100000) != 0;
    }

    public final boolean isTemporary() {
        return (authFlags & 1) != 0;
    }

    public final boolean isPackaged() {
        return true;
    }

    public final boolean isShared() {
        return isTemporary();
    }

    public final boolean isSynced() {
        return !isConference();
    }

    public final boolean isEncrypted() {
        return !isLocked();
    }

    public final boolean isArchived() {
        return isConference();
    }

    public final String phoneList() {
        return aliases;
    }

    public final String getLabel() {
        return note;
    }

    public final int toggledFlags(int bit) {
        // Only computes the flipped flags; contactFlags is left as it is.
        return contactFlags ^ bit;
    }

    /**
     * A status change from the server. Returns 0 when the status changed, 1 when it did not.
     */
    public final int updateStatus(int status, String note, String client) {
        // Worked out before the overwrite. Note and client are replaced even when the status is
        // the same.
        int result = status != this.status ? 0 : 1;
        this.status = status;
        this.note = note;
        detail = client;
        setOnline(status != 0);
        dirty = true;
        updateFlags();
        return result;
    }

    public final void applyNames(String name, String aliases) {
        setName(name);
        this.aliases = aliases;
    }

    /**
     * The server dropped the contact from the list: it stays as a contact outside the list.
     */
    public final void markRemoved() {
        // Sets the bit isPending reads before the contact goes to the pending group.
        contactFlags |= 0x10000;
        folder.updateItem(this);
        folder.getPendingGroup().add(this);
    }

    /**
     * Status text posted by the contact: a long id and an int time come before the text.
     */
    public final void applyStatusText(int flags, ByteBuilder in) {
        // 12 bytes: 8 for the long id and 4 for the int time.
        in.skip(12);
        summary = in.readEncoded(null);
        AppCore.dirty = true;
    }

    /**
     * The reply to requestHistory: a count, then for each message its time (seconds), its flags
     * (4: sent by the user) and its text.
     */
    public final void applyHistory(ByteBuilder in) {
        int count = in.readInt();
        // A count of 0 or below reads nothing.
        while (--count >= 0) {
            // Seconds to milliseconds: 1700 becomes 1700000.
            long time = in.readLong() * 1000L;
            int flags = in.readInt();
            String text = in.readEncoded(null);
            // Messages the user sent are stored as sent records and confirmed under the same time;
            // received ones go in as incoming text.
            if ((flags & 4) != 0) {
                appendRecord(time, text);
                confirmSent(time);
            } else {
                addText(time, text, 0L);
            }
        }
    }

    /**
     * The folder of a Member must be a BinaryImSession; every request below casts it.
     */
    public final void sendTyping() {
        ((BinaryImSession) folder).sendTyping(this);
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    /**
     * The conference's members and topic; both null drops them so they are asked for again.
     */
    public final void setMembers(Vector names, String title) {
        this.names = names;
        this.title = title;
    }

    /**
     * Lists the conference members as check rows (those checked are removed): a contact's own row,
     * or the address.
     */
    public final Event fillNames(Event event, Vector names) {
        for (int i = 0; i < names.size(); i++) {
            String address = (String) names.elementAt(i);
            FileNode item;
            if ((item = folder.getItem(address)) != null) {
                // A known contact appears with its own row; an unknown address gets a check row
                // carrying the address as payload, so the checked ones can be read back.
                event.add(item, true);
            } else {
                Item row = Item.create(5, 0x9a, address);
                row.payload = address;
                event.add(row);
            }
        }
        return event;
    }

    // Requests. Each returns the account's error code, 0 when the request went out.

    public final int requestMembers() {
        return ((BinaryImSession) folder).requestMembers(this);
    }

    /**
     * Adds (mode 3) or removes (mode 8) the addresses to or from the conference.
     */
    public final int changeMembers(Vector addresses, int mode) {
        return ((BinaryImSession) folder).invite(this, addresses, mode);
    }

    public final int sendAlarm() {
        return ((BinaryImSession) folder).sendAlarm(this);
    }

    public final int requestAdd(BinaryImSession source, String text) {
        return source.sendToNode(this, text);
    }

    public final void requestHistory() {
        ((BinaryImSession) folder).sendLongs(this, messageIds());
    }
}
