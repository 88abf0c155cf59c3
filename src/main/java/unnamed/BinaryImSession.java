/*
 * Runs one messaging account over a binary packet protocol, and also a set of web requests for
 * records. Every outgoing packet is built by buildRequest, which puts a 44-byte header in front
 * with a per-connection sequence number at offset 8 and the packet type at offset 12. onClose
 * walks the connection through states 0 to 4, then reads complete packets through nextPacket and
 * routes each one by that type field. Requests that expect a reply pass through enqueue, which
 * stores an Object[] holding the sequence number and a reply kind in pendingCalls; dispatchPending
 * later finds that entry by id, runs the handler for the kind and removes the entry. The web half
 * leaves each reply or error in call[2] through handleArgs, and dispatchIndex routes a stored
 * result by index; static runForever runs its own loop that waits for idle accounts before probing
 * a server.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import multime.MultiME;

public final class BinaryImSession extends Node
{

    /**
     * Set only by openTask and cleared by releaseTask in state 0; while it is non-null, nextPacket
     * passes the raw receive buffer through task.process before splitting packets.
     */
    private Task task;

    /**
     * The temporary, conference and locked groups are filled from item predicates in updateItem,
     * not from the server's group list; each is created in onPrepare with a fixed type number.
     */
    private SpriteEntry temporarySlot;

    private SpriteEntry conferenceSlot;

    /**
     * Holds members made locally by makeMember before the server confirms them; unlike the other
     * three groups it is written by save and read back by load.
     */
    private SpriteEntry pendingSlot;

    private SpriteEntry lockedSlot;

    /**
     * Requests waiting for a reply; each entry starts with the request id and the reply kind.
     */
    private Vector pendingCalls;

    /**
     * Set by readFlags when the server sends the key of resource 689321, and never cleared here;
     * createReply reads it for addresses that do not end with key 558529.
     */
    private boolean flagged;

    /**
     * Record list rebuilt by parseRoster from a web reply; collectSizes sums its unread counts and
     * sessionToSave checks its statuses before saving.
     */
    public Vector records;

    /**
     * Session value for the web requests: loaded and saved with the node, set by handleArgs case
     * 2, set to null by fetchLogin and to the empty string by rename; applySession adds it to a
     * URL only when it is non-empty.
     */
    private String sessionText;

    /**
     * Collects header values from every web reply through mergeTable, later values replacing
     * earlier ones under the same key; rewriteIds reads it through lookupName.
     */
    private Hashtable table;

    /**
     * Record built by handleSyncCount from the last count reply; findEntry and findRecordFor
     * search it before the records list.
     */
    private Record currentRecord;

    /**
     * Time of the last sighting of an online BinaryImSession, in the units of StringUtil.now;
     * watchdogLoop compares the gap with 7200 and runForever resets it after each wait.
     */
    private static int lastCheck;

    /**
     * Packets buffered while a new instance is starting.
     */
    private ByteBuilder pendingBuffer;

    /**
     * Element stored by setActive; listEntries, findLabel and removeEntry read its children, and
     * resetEntries sets it to null before asking for a fresh list.
     */
    public XmlElement response;

    /**
     * Last session for which setActive ran with create true and an element that has children;
     * staticSuperCleaningRoutine clears it.
     */
    public static BinaryImSession instance;

    /**
     * Reports the class to MultiME when it is initialised; staticClinitSuperClone makes the same
     * call on demand.
     */
    static
    {
        MultiME.classLoaded("aj");
    }

    /**
     * This class adds nothing to either constructor; the groups, pending calls and tables come
     * from onPrepare.
     */
    public BinaryImSession(int type, String name, String label)
    {
        super(type, name, label);
    }

    public BinaryImSession(ByteBuilder header)
    {
        super(header);
    }

    /**
     * Reads back what save wrote after the Node part: a group count and that many groups, then the
     * pending group, then the session string, so the order must match save. A zero or negative
     * count adds no groups, and the return value is always null.
     */
    public final ByteBuilder load()
    {
        ByteBuilder stored;
        int count = (stored = super.load()).readInt();
        while (--count >= 0)
        {
            addGroup(createSlot(stored));
        }
        pendingSlot = createSlot(stored);
        sessionText = stored.readString();
        return null;
    }

    /**
     * Builds the per-session state: wanted status 1, the four fixed groups, the pending-call and
     * record vectors, the header table and the layer for lastState. rename calls it again, which
     * replaces all of these with new objects, so calls still waiting for replies are dropped. The
     * helper session made in probeConnection, named by resource 689538, returns at the first line
     * and gets none of this state.
     */
    public final void onPrepare()
    {
        if (isProbe()) return;

        super.onPrepare();

        wantedStatus = 1;
        temporarySlot = createSlot(-2145551488);
        conferenceSlot = createSlot(-2146010174);
        pendingSlot = createSlot(-2146272402);
        lockedSlot = createSlot(-2145027171);
        pendingCalls = HttpFetchTask.acquireVector();
        records = HttpFetchTask.acquireVector();
        table = new Hashtable();
        // The layer follows lastState through computeState, e.g. 155 when lastState is 0.
        layer = computeState();
    }

    private final SpriteEntry createSlot(ByteBuilder stored)
    {
        return new SpriteEntry(this, stored);
    }

    private final SpriteEntry createSlot(int type)
    {
        return new SpriteEntry(this, type);
    }

    public final int getKind()
    {
        return 0;
    }

    /**
     * A nonzero code from Node.rename is returned unchanged and nothing is reset. On success the
     * session string becomes empty rather than null, and onPrepare rebuilds the groups, vectors
     * and table so nothing tied to the old name carries over.
     */
    public final int rename(String newName, String newLabel)
    {
        int r;
        if (0 != (r = super.rename(newName, newLabel))) return r;

        sessionText = GameRegistry.emptyString;
        onPrepare();
        return 0;
    }

    /**
     * True only when name equals the string of resource 689538, the name probeConnection gives its
     * helper session; onPrepare, buildAuth and buildLoginRequest branch on it.
     */
    private final boolean isProbe()
    {
        if (AppCore.equalsResource(689538, name)) return true;
        return false;
    }

    /**
     * Appends the pending group and then the session string after the Node data, the order load
     * reads them in; sessionToSave may give null instead of the session text.
     */
    public final ByteBuilder save(ByteBuilder buf, boolean includeChildren)
    {
        return pendingSlot.writeTo(super.save(buf, includeChildren)).writeString(sessionToSave());
    }

    /**
     * Checks the suffixes at indexes 4 down to 0 of list 2826712 against the end of the login
     * name. On a match at index k it returns the name before '@', the label and k as text, so a
     * name ending in the suffix at index 2 gives "2". With no match it returns the whole name, the
     * label and "0"; a match at index 0 also yields "0", but with the name cut at '@'.
     */
    public final String[] getIdentity()
    {
        Vector suffixes = StringUtil.list(2826712);
        String login = this.name;
        int index = 5;
        do
        {
            if (--index < 0)
            {
                return StringUtil.strings(login, label, AppCore.intern(Integer.toString(0)));
            }
        }
        while (!login.endsWith(AppCore.stringAt(suffixes, index)));
        return StringUtil.strings(AppCore.prefixBefore(login, '@'), label, AppCore.intern(Integer.toString(index)));
    }

    /**
     * Maps lastState to a layer number: states 0 to 3 give 155 to 158, 260 and 516 give 159 and
     * 160, and any other state uses its high byte, so 772 gives 157 + 3 = 160. The explicit cases
     * win over the formula: 260 would give 158 by the formula but returns 159.
     */
    public final int computeState()
    {
        switch (lastState)
        {
        case 0: return 155;
        case 1: return 156;
        case 2: return 157;
        case 3: return 158;
        case 260: return 159;
        case 516: return 160;
        default: return 157 + (lastState >> 8);
        }
    }

    public final int computeCount()
    {
        return 153;
    }

    public final TreeNode getConferenceGroup()
    {
        return conferenceSlot;
    }

    public final TreeNode getPendingGroup()
    {
        return pendingSlot;
    }

    public final TreeNode getTemporaryGroup()
    {
        return temporarySlot;
    }

    public final TreeNode getLockedGroup()
    {
        return lockedSlot;
    }

    /**
     * Items are keyed by lowercased, interned addresses, so callers pass keys in that form.
     */
    private Member findMember(String key)
    {
        return (Member) getItem(key);
    }

    /**
     * Reads the next string and looks it up in the lowercased, interned form the contact list
     * uses, so an address that differs only in case still finds its member.
     */
    private final Member memberOf(ByteBuilder packet)
    {
        return findMember(packet.readString().toLowerCase().intern());
    }

    /**
     * After this nextPacket reads the buffer directly again; Task.release is called with the
     * current value even when it is already null.
     */
    private final void releaseTask()
    {
        Task.release(task);
        task = null;
    }

    /**
     * Main tick: steps through the connection phases, then handles incoming packets.
     */
    public final void onClose()
    {
        switch (state)
        {
        // State 0 clears buffered bytes and drops the task, so a later connection starts without
        // leftover input or decoding.
        case 0:
            buffer.clear();
            releaseTask();
            setFlags(0);
            break;

        case 1:
            AppCore.dirty = true;
            // Sequence numbers restart at 0 for each new connection, so the first request
            // buildRequest makes after this carries 0 at offset 8.
            requestSequence = 0;
            // The first connection comes from key 1145465; runForever opens its first connection
            // from the string of the same resource.
            connection = ScreenManager.createFromKey(1145465);
            setFlags(131092);
            break;

        case 2:
            // While the connection reports any status other than 1, the same flags are set again
            // on each tick, so this case repeats until the connection is open.
            setFlags(131102);
            if (connection.getStatus() == 1)
            {
                setFlags(196648);
                AppCore.dirty = true;
            }
            break;

        case 3:
        {
            sendBuffer();
            String error;
            // A complete line from the first connection ends this step: its length is counted as
            // received bytes, that connection is closed and the line goes to setConnection before
            // the state moves on. readBody and runForever follow the same pattern, opening a
            // second connection from the line read. Until a full line arrives nothing changes.
            if (null != (error = buffer.takeLine()))
            {
                AppCore.addBytesReceived(error.length());
                buffer.clear();
                disconnect();
                setConnection(error);
                setFlags(262204);
                AppCore.dirty = true;
            }
            break;
        }

        case 4:
            // The same wait as state 2, now for the connection set up from the line; once it
            // reports status 1 the init request (type 4097) goes out and packet handling begins.
            setFlags(262214);
            if (connection.getStatus() == 1)
            {
                sendInit();
                setFlags(327760);
                AppCore.dirty = true;
            }
            break;

        default:
            break;
        }

        // Packet handling runs only from state 5 on; states 0 to 4 only set up the connection.
        if (state >= 5)
        {
            // The bytes that sendBuffer adds to buffer are counted as received, measured as the
            // length difference across the call.
            int size = buffer.length;
            sendBuffer();
            AppCore.addBytesReceived(buffer.length - size);
            ByteBuilder packet;
            // Each pass takes one complete packet; nextPacket returns null when none is complete,
            // which ends the loop for this tick.
            while ((packet = nextPacket()) != null)
            {
                int type;
                // While phase is 85, every packet except 4151 is copied into pendingBuffer instead
                // of being handled. nextPacket replays them once phase changes. pendingBuffer is
                // created in startSession.
                if ((type = packet.intAt(12)) != 4151 && phase == 85)
                {
                    forwardPacket(packet);
                    continue;
                }
                // Incoming packets share buildRequest's 44-byte header layout: the sequence number
                // at offset 8, echoing the request it answers, and the type at offset 12. After
                // skip(44) every handler reads from the start of the body.
                int requestId = packet.intAt(8);
                packet.skip(44);
                // Types sent to dispatchPending with type 0 begin with a result int; 4231, 4232
                // and 4372 pass their own type instead, which leaves result at 0 and the body
                // unread for the handler.
                switch (type)
                {
                case 4098: handleTimeout(packet); break;
                case 4100: startSession(); break;
                case 4101: handleStatusCode(packet); break;
                case 4105: receiveMessage(packet, 0L); break;
                case 4111: handleUpdate(packet); break;
                case 4114: dispatchPending(packet, requestId, 0); break;
                case 4115: hardReset(); break;
                case 4117: readFlags(packet); break;
                case 4122: dispatchPending(packet, requestId, 0); break;
                case 4124: dispatchPending(packet, requestId, 0); break;
                case 4129: handleRemoveLocal(packet); break;
                case 4133: dispatchPending(packet, requestId, 0); break;
                case 4136: dispatchPending(packet, requestId, 0); break;
                case 4151: handleLogin(packet); break;
                case 4160: dispatchPending(packet, requestId, 0); break;
                case 4168: handleBlock(packet); break;
                case 4195: handleHeader(packet); break;
                case 4231: dispatchPending(packet, requestId, type); break;
                case 4232: dispatchPending(packet, requestId, type); break;
                case 4355: applyTimed(packet); break;
                case 4372: dispatchPending(packet, requestId, type); break;
                case 4373: readTaggedMessage(packet); break;
                default: break;
                }
                // The packet is cleared after any handler, including handlers that read only part
                // of it.
                packet.clear();
                // Set after every packet that reaches the switch, including types with no case.
                AppCore.resetRequested = true;
            }
            // deadlineMillis is set by handleTimeout. The keep-alive goes out only after a server
            // interval has been received.
            if (timeoutMillis > 0L && ConnectionErrors.isPast(deadlineMillis)) sendNow(buildRequest(4102, null));
        }
    }

    /**
     * Packets held back during phase 85 are replayed first, in arrival order, once phase is
     * different; an empty pendingBuffer is dropped so later calls read the live buffer. With a
     * task, the live buffer goes through task.process before a packet is taken.
     */
    private final ByteBuilder nextPacket()
    {
        if (phase != 85 && pendingBuffer != null)
        {
            if (pendingBuffer.length > 0) return pendingBuffer.takePacket();
            pendingBuffer = null;
        }
        if (task != null) return task.process(buffer).takePacket();
        return buffer.takePacket();
    }

    /**
     * Only a 4372 reply to a buildLongs request (reply kind 18, member in call[2]) has an effect;
     * replies of any other type for that kind are dropped.
     */
    private static void dispatchCallback(int type, Object[] call, ByteBuilder packet)
    {
        if (type == 4372)
        {
            ((Member) call[2]).applyHistory(packet);
        }
    }

    /**
     * Marks the pending timed message with the matching id as delivered.
     */
    private final void applyTimed(ByteBuilder packet)
    {
        // Searches newest to oldest for a reply-kind-11 entry from buildTimed whose id equals the
        // id in this body; without one the packet is ignored. The entry stays in pendingCalls, and
        // call[3], which held the time passed to checkTimed, is replaced by the server time, so a
        // later handleTimed confirms with that value.
        int id = packet.readInt();
        int index = pendingCalls.size();
        Object[] call;
        do
        {
            if (--index < 0) return;
        }
        while (AppCore.toInt((call = AppCore.objectArrayAt(pendingCalls, index))[0]) != id || AppCore.toInt(call[1]) != 11);
        FileNode member = (Member) call[2];
        // The sent time is read before call[3] is overwritten below.
        long sent = AppCore.longAt3(call);
        long now = packet.readLong();
        member.setDelivered(sent, 0, now);
        call[3] = new Long(now);
    }

    /**
     * The packet still has its 44-byte header here, since forwarding happens before skip(44), so
     * takePacket can split the copy again on replay.
     */
    private final void forwardPacket(ByteBuilder packet)
    {
        pendingBuffer.appendBuffer(packet);
    }

    /**
     * Hands a reply to the pending request with the given id and drops that request.
     */
    private final void dispatchPending(ByteBuilder packet, int requestId, int type)
    {
        // Entries are searched newest first by the id that enqueue stored; an unknown id returns
        // at once and leaves pendingCalls unchanged. Handlers that send further requests append to
        // pendingCalls, which leaves index pointing at the matched entry for the removal at the
        // end. Reply kind 9, from buildAlarm, has no case, so its reply only removes the entry.
        int result = type == 0 ? packet.readInt() : 0;
        Vector calls;
        int index = (calls = this.pendingCalls).size();
        Object[] call;
        do
        {
            if (--index < 0) return;
        }
        while (AppCore.toInt((call = AppCore.objectArrayAt(calls, index))[0]) != requestId);
        // Reply kinds are the numbers the build methods box into call[1], e.g. 13 from
        // buildMoveRequest and 20 from buildRefresh and buildRemoveEntry.
        switch (AppCore.toInt(call[1]))
        {
        case 0: handleRenamed(result, call); break;
        case 1: handleGroupRenamed(result, call); break;
        case 2: handleItemUpdated(result, call); break;
        case 3: handleSlotRemoved(result, call); break;
        case 4: handleCreated(result, call); break;
        case 5: handlePhoneContactCreated(result, call, packet); break;
        case 6: handleContactResult(result, call); break;
        case 7: handleLookupResult(result, call, packet); break;
        case 8: handleIndex(result, call, packet); break;
        case 10: handleNewItem(result, call, packet); break;
        case 11: handleTimed(result, call); break;
        case 12: handleFlagged(result, call); break;
        case 13: handleMoveResult(result, call); break;
        case 14: handleLabel(result, call, packet); break;
        case 15: handleConferenceCreated(result, call, packet); break;
        case 16: handleSearch(result, packet); break;
        case 17: handleMembersReply(result, call); break;
        case 18: dispatchCallback(type, call, packet); break;
        case 19: handleSpecial(type); break;
        case 20: handleCallback(result, call, packet); break;
        case 21: handleMembers(result, call, packet); break;
        case 22: handlePlain(result, call, packet); break;
        case 23: handleTake(result, call, packet); break;
        case 24: handleNamed(result, call, packet); break;
        case 25: handleCheck(result, call, packet); break;
        default: break;
        }
        calls.removeElementAt(index);
    }

    /**
     * Turns a host and a code or digit string into a layer number, with a second set of values
     * when the host ends with key 558529. Codes 0 to 3 are fixed. Otherwise three digit strings
     * from resources map to fixed pairs, and any other string is parsed from its eighth character:
     * a supported number p other than 25 or 31 gives p + 157, the same value computeState gives
     * for a state with p in its high byte. Parse errors and unmatched cases fall through to the
     * end.
     */
    public static final int mapCodeFor(String host, int code, String digits)
    {
        boolean primary = AppCore.endsWithKey(host, 558529);
        try
        {
            switch (code)
            {
            case 0:
                if (primary) return 255;
                return 155;
            case 1:
                if (primary) return 256;
                return 156;
            case 2:
                if (primary) return 16318720;
                return 157;
            case 3:
                if (primary) return 263;
                return 154;
            default:
            {
                if (AppCore.equalsResource(686923, digits))
                {
                    if (primary) return 16449792;
                    return 160;
                }
                if (AppCore.equalsResource(752448, digits))
                {
                    if (primary) return 16384256;
                    return 159;
                }
                if (AppCore.equalsResource(883541, digits))
                {
                    if (primary) return 1835264;
                    return 1835164;
                }
                int part;
                if (StringUtil.isSupported(part = Integer.parseInt(AppCore.substringFrom(digits, 7))) && part != 25 && part != 31)
                {
                    return part + 157;
                }
                break;
            }
            }
        }
        catch (Throwable error)
        {
        }
        // Fallback: a code with bit 31 set gives 158, or 16515328 for the primary host, and any
        // other code gives 156, or 256; e.g. code 7 with digits that match nothing and do not
        // parse ends as 156.
        if ((code & 0x80000000) != 0)
        {
            if (primary) return 16515328;
            return 158;
        }
        if (primary) return 256;
        return 156;
    }

    /**
     * Builds an address from an alias list by keeping its first comma-separated entry and
     * appending the string of resource 424634, so "111,222" gives "111" plus that suffix.
     * readContactList and handlePhoneContactCreated use it for contacts kept under aliases.
     */
    public static final String decodeName(String name)
    {
        return AppCore.concatStrings(stripTail(name), GameRegistry.getString(424634));
    }

    private static final String stripTail(String name)
    {
        return AppCore.stringAt(StringUtil.split(name, ','), 0);
    }

    /**
     * Reply kind 19, from buildTaskRequest: a 4231 reply creates a task before logging in, so
     * later input goes through it; any other reply type logs in without one.
     */
    private final void handleSpecial(int type)
    {
        if (type == 4231)
        {
            openTask();
            return;
        }
        sendLogin();
    }

    /**
     * pendingBuffer is created right after setFlags and before onClose takes the next packet,
     * because forwardPacket appends to it without a null check.
     */
    private final void startSession()
    {
        setFlags(393301);
        pendingBuffer = new ByteBuilder();
        updateLabel();
    }

    /**
     * Skips four bytes and branches on one byte: 65, 66 and 68 each disconnect with their own
     * message code through disconnectWith, and any other value calls recover.
     */
    private final void handleStatusCode(ByteBuilder packet)
    {
        AppCore.reportSystemInfoIfDue();
        switch (packet.skip(4).readByte())
        {
        case 65: disconnectWith(-2133950529); return;
        case 66: disconnectWith(-2135850867); return;
        case 68: disconnectWith(-2135981762); return;
        default: recover(); return;
        }
    }

    /**
     * With create true an element without children is ignored, leaving response and instance as
     * they were; with create false any element replaces response, but instance stays unchanged.
     */
    public final void setActive(XmlElement element, boolean create)
    {
        if (create && StringUtil.sizeOf(element.children) == 0) return;
        this.response = element;
        if (create) instance = this;
    }

    public final void sendTyping(FileNode item)
    {
        sendNow(buildTyping(item));
    }

    /**
     * Type 4104 body of flags 1024, the item and 8 zero bytes; it is sent without enqueue, so no
     * pending entry waits for a reply.
     */
    private final ByteBuilder buildTyping(FileNode item)
    {
        return buildRequest(4104, HttpFetchTask.newBufferWithInt(1024).writeItem(item).writeZeros(8));
    }

    /**
     * Result 0 means success; any other value is passed to shutdown. On success the body holds a
     * group count, two field-spec strings, the groups and then the contacts; readContactList reads
     * until the body is empty, so it must come last. The removed-item list is taken before the
     * lists are read and passed to notifyItems at the end.
     */
    private final void handleLogin(ByteBuilder packet)
    {
        int error;
        if ((error = packet.readInt()) == 0)
        {
            Vector queued = collectRemoved();
            int count = packet.readInt();
            String groupSpec = packet.readString();
            String contactSpec = packet.readString();
            readGroupList(packet, count, groupSpec);
            readContactList(packet, contactSpec);

            setFlags(6553700);
            setStatus(wantedStatus);

            // at most once a week, with a single active account
            if (StringUtil.connectedAccounts().size() == 1 && StringUtil.abs(StringUtil.now() - GameRegistry.getInt(199)) > 604800)
            {
                // Timestamp 199 is updated before the query goes out, so a login within 604800 of
                // it skips the query even if this one gets no reply.
                GameRegistry.setInt(199, StringUtil.now());
                sendDefaultQuery();
            }
            // This runs only on the account's first login.
            if (version == 1)
            {
                // Hands setting 221, lowercased and interned, to background task 13; an empty or
                // missing value sends nothing.
                notifyNamed(GameRegistry.nullToEmpty(GameRegistry.getString(221)).toLowerCase().intern());
                markFirstLaunch();
            }
            notifyItems(queued);
        }
        else shutdown(error);

        // Runs after both success and failure.
        AppCore.reportSystemInfoIfDue();
    }

    private final void sendDefaultQuery()
    {
        sendNow(buildRefresh(true));
    }

    /**
     * Reply kind 20, from buildRefresh or buildRemoveEntry. Only result 1 acts: background task 18
     * gets an array whose slot 0 is the array itself, slot 2 the reply string, slot 3 this session
     * and slot 4 the request's call[2], a Boolean or an address. Any throwable, e.g. from a short
     * body, is ignored.
     */
    private final void handleCallback(int result, Object[] call, ByteBuilder packet)
    {
        try
        {
            if (result == 1)
            {
                Object[] args;
                (args = StringUtil.objects(null, null, packet.readString(), this, call[2]))[0] = args;
                BackgroundTask.runWith(18, args);
            }
        }
        catch (Throwable error)
        {
        }
    }

    private final void notifyNamed(String address)
    {
        if (StringUtil.isNotEmpty(address))
        {
            BackgroundTask.runWith(13, StringUtil.objects(address, this));
        }
    }

    /**
     * Setting 309 is set only when the launch count is exactly 1, and is never cleared here.
     */
    private static void markFirstLaunch()
    {
        if (StringUtil.launchCount() == 1)
        {
            GameRegistry.setInt(309, 1);
        }
    }

    /**
     * Reads the group list; each field named in spec after the second is skipped.
     */
    private final void readGroupList(ByteBuilder packet, int count, String spec)
    {
        // Group ids are the position i in the list, counted over every entry including those with
        // bit 0 of head set, which are read but not added, so ids can have gaps.
        for (int i = 0; i < count; i++)
        {
            int head = packet.readInt();
            String name = packet.readEncoded(spec);
            if ((head & 1) == 0)
            {
                addGroup(new SpriteEntry(this, i, head, name));
            }
            // Spec characters from index 2 describe the remaining fields of an entry: 'u' is a
            // 4-byte value, and anything else is a field that skipField steps over. For a
            // four-character spec ending in "uu", each entry skips two 4-byte values after its
            // name.
            for (int c = 2; c < spec.length(); c++)
            {
                if (spec.charAt(c) == 'u') packet.skip(4);
                else packet.skipField();
            }
        }
    }

    /**
     * Reads the contact list; each field named in spec after the twelfth is skipped.
     */
    private final void readContactList(ByteBuilder packet, String spec)
    {
        // Contacts are read until the body is empty, so this list must be the last part of the
        // packet. Ids start at 20 and rise by one per entry, skipped ones included, so the fifth
        // entry gets 24 whether or not the earlier ones were added.
        String empty = GameRegistry.emptyString;
        int id = 20;
        while (packet.length > 0)
        {
            int head = packet.readInt();
            int groupId = packet.readInt();
            String address;
            String name;
            // An empty display name after decoding falls back to the address.
            if ((name = AppCore.decodeEntities(packet.readEncoded(address = packet.readString().toLowerCase().intern()))).length() == 0)
            {
                name = address;
            }
            int authFlags = packet.readInt();
            int status = packet.readInt();
            String aliases = StringUtil.normalize(packet.readString());
            String note = packet.readString();
            // Two encoded fields and an int are read only to keep the position; the twelve fields
            // read for each entry match the first twelve spec characters, which is why the
            // trailing loop starts at index 12.
            packet.readEncoded(null);
            packet.readEncoded(null);
            packet.readInt();
            String text = packet.readString();

            // Plain contacts, without 0x100000 and other than the address of resource 332682:
            // those whose address ends with key 752320 get bit 0x80 and lose their text, note and
            // aliases.
            if ((head & 0x100000) == 0 && !AppCore.equalsResource(332682, address))
            {
                if (AppCore.endsWithKey(address, 752320))
                {
                    head |= 0x80;
                    text = empty;
                    note = empty;
                    aliases = empty;
                }
            }
            else
            {
                // The entry is forced into the 0x100000 form and bits 0x9c are cleared. Without
                // aliases it also gets bit 0, so it is not added.
                head = (head | 0x100000) & ~0x9c;
                // For example head 0x94 with aliases "111,222" becomes 0x100000 and takes address
                // decodeName("111,222"); with empty aliases it becomes 0x100001 and is skipped
                // below.
                if (StringUtil.isNotEmpty(aliases)) address = decodeName(aliases);
                else head |= 1;
                text = empty;
                note = empty;
            }

            if ((head & 1) == 0)
            {
                // Bit 0x10000 is cleared from the stored flags; makeMember and addMember set it on
                // members created locally. findSlot puts a contact with an unknown group id into
                // the first group.
                findSlot(groupId).add(new Member(this, id, head & ~0x10000, groupId, address, name, authFlags, status, aliases, note, text).attach());
            }

            for (int c = 12; c < spec.length(); c++)
            {
                if (spec.charAt(c) == 'u') packet.skip(4);
                else packet.skipField();
            }
            id++;
        }
    }

    /**
     * Reads a tagged record and passes it on as a flat command.
     */
    private final void readTaggedMessage(ByteBuilder packet)
    {
        // Flags default to 132, which is 0x80 | 0x04, so receiveMessage skips one field after the
        // text unless a tag changes this; the type default doubles as the marker that no type tag
        // arrived.
        int flags = 132;
        int type = -2139062144;
        long when = 0L;
        long wait = 0L;
        String address = GameRegistry.emptyString;
        String text = GameRegistry.emptyString;
        int kind = 0;
        String owner = null;
        String plain = null;
        String rejected = null;
        ByteBuilder attachment = null;

        // The body is a sequence of (tag, size, value) records. Known tags read their value, and
        // the rest skip size bytes. Processing happens only once the packet is empty.
        outer: while (true)
        {
            if (packet.length == 0)
            {
                // A record with no address tag is treated as a reply: dispatchPending runs with
                // the type tag's value as request id and a body holding the int 0, so its result
                // is 0.
                if (address.length() == 0)
                {
                    dispatchPending(HttpFetchTask.newBufferWithInt(0), type, 0);
                    return;
                }
                // A rejected-content tag replaces the text with the string of resource 525910
                // followed by that content.
                if (rejected != null)
                {
                    text = HttpFetchTask.finishString(HttpFetchTask.newStringBuffer(525910).append(rejected));
                }
                ByteBuilder extra = new ByteBuilder();
                // Only tag 11 sets 0x400000. Such a record is dropped when its kind is 6 or 7,
                // when plain text or owner is empty, or when tag 6 or 15 set 0x400 or 0x4000.
                // Otherwise the extra block carries kind, plain text, owner and any attachment,
                // the order in which dispatchData and its readers take them.
                if ((flags & 0x400000) != 0)
                {
                    if (kind == 7 || kind == 6) return;
                    if (!StringUtil.isNotEmpty(plain)) return;
                    if (!StringUtil.isNotEmpty(owner)) return;
                    if ((flags & 0x4400) != 0) return;
                    extra.writeInt(kind).writeUtf(plain).writeString(owner);
                    if (attachment != null) extra.writeBlock(attachment);
                }
                // The rebuilt command has the layout receiveMessage reads: type, flags, address,
                // text, 4 zero bytes, extra block, time. Wait is passed separately.
                receiveMessage(HttpFetchTask.newBufferWithInt(type).writeInt(flags).writeString(address).writeUtf(text).writeZeros(4).writeBlock(extra).writeLong(when), wait);
                return;
            }
            // Known tags read their value by type and do not use size, so the stream stays aligned
            // only when size matches that value's encoding.
            int tag = packet.readInt();
            int size = packet.readInt();
            switch (tag)
            {
            case 0: type = packet.readInt(); continue;
            case 1: address = packet.readString().toLowerCase().intern(); continue;
            case 2: packet.skip(size); continue;
            // Tag 3 arrives in seconds and is kept in milliseconds: 30 becomes 30000.
            case 3: wait = packet.readLong() * 1000L; continue;
            case 4: text = packet.readEncoded(null); continue;
            case 5: packet.skip(size); continue;
            // Tags 6, 7 and 15 set flags that receiveMessage acts on: 0x400 leads to activateItem,
            // 8 makes the content a caption, and 0x4000 selects a fixed text.
            case 6: flags |= 0x400; continue;
            case 7: packet.skip(size); flags |= 8; continue;
            case 8: packet.skip(size); continue;
            // Exactly size raw bytes are read and turned into a string.
            case 9: rejected = new ByteBuilder(packet.readBytes(HttpFetchTask.newBytes(size))).asString(); continue;
            case 10: when = packet.readLong(); continue;
            case 11:
            {
                // Nested records follow the same tag and size layout; parts 2 to 6 set the kind,
                // and part 6 sets kind 6, which drops the record at the end.
                flags |= 0x400000;
                ByteBuilder part = new ByteBuilder(packet.readBytes(HttpFetchTask.newBytes(size)));
                while (true)
                {
                    if (part.length == 0) continue outer;
                    int partTag = part.readInt();
                    int partSize = part.readInt();
                    switch (partTag)
                    {
                    case 0: owner = part.readString(); continue;
                    case 1: part.skip(partSize); continue;
                    case 2: kind = 5; owner = part.readString(); continue;
                    case 3: kind = 3; attachment = new ByteBuilder(part.readBytes(HttpFetchTask.newBytes(partSize))).unwrap(); continue;
                    case 4: kind = 8; attachment = new ByteBuilder(part.readBytes(HttpFetchTask.newBytes(partSize))).unwrap(); continue;
                    case 5: kind = 9; part.skip(partSize); continue;
                    case 6: kind = 6; part.skip(partSize); continue;
                    case 7: plain = part.readEncoded(null); continue;
                    default: part.skip(partSize); continue;
                    }
                }
            }
            // Bit 4 is cleared after the reply request, so receiveMessage does not skip the 8
            // bytes for it.
            case 12: sendNow(buildBuddyRequest(packet.readLong())); flags &= ~4; continue;
            // Tag 14 carries nested address and text parts; once they are read the text is
            // rewritten and marked hidden.
            case 14:
            {
                ByteBuilder part = new ByteBuilder(packet.readBytes(HttpFetchTask.newBytes(size)));
                while (true)
                {
                    if (part.length == 0)
                    {
                        // Text becomes "+address\ntext" and flags 0x2800 are set. receiveMessage
                        // treats this as hidden and stores it under the address.
                        text = HttpFetchTask.finishString(HttpFetchTask.acquireStringBuffer().append('+').append(address).append('\n').append(text));
                        flags |= 0x2800;
                        continue outer;
                    }
                    int partTag = part.readInt();
                    int partSize = part.readInt();
                    switch (partTag)
                    {
                    case 1: address = part.readString().toLowerCase().intern(); continue;
                    case 2: text = part.readEncoded(null); continue;
                    default: part.skip(partSize); continue;
                    }
                }
            }
            case 15: flags |= 0x4000; continue;
            // Unknown tags are stepped over by their size.
            default: packet.skip(size); continue;
            }
        }
    }

    /**
     * Reads a flat command laid out as type, flags, address and content, then picks one path by
     * flags: 0x400000 goes to dispatchData, 0x2800 to alias lookup, 8 to caption handling or
     * removal, and the rest to ordinary, typing or fixed-text messages. Only the dispatchData path
     * returns before sendSync, so every other command with a received type is acknowledged.
     */
    private final void receiveMessage(ByteBuilder command, long wait)
    {
        int type = command.readInt();
        int flags = command.readInt();
        String name = command.readString().toLowerCase().intern();
        // Bit 0x400 is passed to readContent as its boolean.
        String content = command.readContent((flags & 0x400) != 0);
        String text = null;
        String caption = null;
        if ((flags & 8) != 0)
        {
            caption = content;
        }
        else
        {
            // Tags are decoded before links, and encodeMarkup can produce both forms.
            text = decodeLinks(decodeTags(content));
        }
        int skipped;
        // skipped is 1 when 0x80 is set; it skips one field here and narrows the later skip from 8
        // bytes to 4.
        if ((skipped = (flags & 0x80) != 0 ? 1 : 0) != 0)
        {
            command.skipField();
        }
        if ((flags & 0x400000) != 0)
        {
            if ((flags & 0x4400) == 0)
            {
                dispatchData(name, text, wait, command);
            }
            return;
        }
        // Nothing is skipped when any of 0x4000, 0x2000, 0x800, 0x400 or 8 is set; hidden,
        // caption, typing and fixed-text commands never read the trailing time.
        if ((flags & 0x6c08) == 0)
        {
            command.skip(skipped != 0 ? 4 : 8);
        }
        int hidden = flags & 0x2800;
        // -2139062144 is readTaggedMessage's default type, which means no type tag arrived. Only
        // a received type is echoed back through sendSync.
        if (type != -2139062144)
        {
            // Hidden commands are acknowledged under the address of resource 1079946 rather than
            // the sender.
            sendSync(hidden != 0 ? GameRegistry.getString(1079946) : name, type);
        }
        // Hidden text goes to the contact that has an alias equal to the name, found through a
        // freshly built alias table; with no such contact it is queued as a string made from
        // resource 271197, '+', the name, a newline and the text.
        if (hidden != 0)
        {
            FileNode item;
            if ((item = findByAlias(name)) != null)
            {
                item.addText(0L, text, 0L);
                return;
            }
            HttpFetchTask.queueObject(HttpFetchTask.newStringBuffer(271197).append('+').append(name).append('\n').append(text));
            return;
        }
        Member member = findMember(name);
        // A caption from a known, confirmed member removes that member and sends a delete request
        // (type 4128); from anyone else it is stored as a message with the caption and a kind-3
        // notification.
        if ((flags & 8) != 0)
        {
            if (member != null && !member.isPending())
            {
                member.markRemoved();
                sendDelete(name);
                return;
            }
            AppCore.notifyKind(3);
            addMessage(name, 0L, caption);
            return;
        }
        // Ordinary messages pass for any sender, even unknown ones, but 0x400 and 0x4000 commands
        // pass only for a known member that is neither temporary nor pending.
        if (member != null && !member.isTemporary() && !member.isPending() || (flags & 0x400) == 0 && (flags & 0x4000) == 0)
        {
            if ((flags & 0x4000) != 0)
            {
                addMessage(name, wait, GameRegistry.getString(-2143191588));
                return;
            }
            if ((flags & 0x400) != 0)
            {
                activateItem(member);
                return;
            }
            // The last long of the command is read as the message time.
            addMessageTimed(name, wait, text, command.readLong());
        }
    }

    private static void activateItem(FileNode item)
    {
        if (item != null) item.onTyping();
    }

    /**
     * The first int must be positive before the kind int is read; kinds other than 0, 2, 3 and 5
     * to 9 are dropped. Kinds 3 and 8 read a name list, the other action kinds only the sender
     * line, and each action kind uses its own resource text.
     */
    private final void dispatchData(String name, String text, long wait, ByteBuilder data)
    {
        if (data.readInt() > 0)
        {
            switch (data.readInt())
            {
            case 0: deliverMessage(name, text, wait, data); return;
            case 2: readGroups(name, data); return;
            case 3: readAction(true, name, -2144173587, data); return;
            case 5: readAction(false, name, -2144632289, data); return;
            case 6: readAction(false, name, -2144501174, data); return;
            case 7: readAction(false, name, -2143911206, data); return;
            case 8: readAction(true, name, -2144435593, data); return;
            case 9: readAction(false, name, -2143976795, data); return;
            default: break;
            }
        }
    }

    /**
     * Replaces numbered tags with the matching entries of a symbol list.
     */
    public static final String decodeTags(String text)
    {
        // Each marker match is followed by a decimal key starting 13 characters after the marker's
        // start and ending at the next '>'. Keys 0 to 9 select symbols 64 to 73 and keys 10 to 41
        // select symbols 0 to 31, so key 3 gives symbol 67 and key 15 symbol 5. Other numbers and
        // non-numbers produce nothing, and a marker with no later '>' ends the loop, dropping the
        // rest of the text.
        Vector symbols = StringUtil.list(-2077474401);
        StringBuffer output = HttpFetchTask.acquireStringBuffer();
        String marker = GameRegistry.getString(883403);
        int end;
        for (int i = 0; i < text.length(); i = end + 1)
        {
            int start;
            if ((start = text.indexOf(marker, i)) < 0)
            {
                output.append(AppCore.substringFrom(text, i));
                break;
            }
            output.append(AppCore.substring(text, i, start));
            int from = start + 13;
            if ((end = text.indexOf(62, from)) < 0) break;
            String key = AppCore.substring(text, from, end);
            try
            {
                int value;
                if ((value = Integer.parseInt(key)) < 42 && value >= 0)
                {
                    output.append(AppCore.stringAt(symbols, value + (value >= 10 ? -10 : 64)));
                }
            }
            catch (Throwable error)
            {
            }
        }
        return HttpFetchTask.finishString(output);
    }

    /**
     * Keeps only the inner text of link tags.
     */
    public static final String decodeLinks(String text)
    {
        // For each open tag the attribute is searched from 10 characters after the tag start, the
        // kept text starts 6 characters after the attribute and ends at the close string, and the
        // next search starts 9 characters after that. Text between the open tag and the attribute
        // is dropped, and a missing attribute or close ends the loop, dropping the rest.
        // encodeMarkup writes open, a number, attribute, symbol and close, so this keeps its
        // symbol.
        StringBuffer output = HttpFetchTask.acquireStringBuffer();
        String open = GameRegistry.getString(686808);
        String attribute = GameRegistry.getString(424692);
        String close = GameRegistry.getString(621282);
        int end;
        for (int i = 0; i < text.length(); i = end + 9)
        {
            int start;
            if ((start = text.indexOf(open, i)) < 0)
            {
                output.append(AppCore.substringFrom(text, i));
                break;
            }
            output.append(AppCore.substring(text, i, start));
            int from;
            if ((from = text.indexOf(attribute, start + 10)) < 0) break;
            from += 6;
            if ((end = text.indexOf(close, from)) < 0) break;
            output.append(AppCore.substring(text, from, end));
        }
        return HttpFetchTask.finishString(output);
    }

    /**
     * Type 4113 sends the address with the int receiveMessage passes, which is the received type;
     * it is not enqueued.
     */
    private final void sendSync(String address, int flags)
    {
        sendNow(buildRequest(4113, new ByteBuilder().writeString(address).writeInt(flags)));
    }

    /**
     * An unknown address gets a local pending member at once and an add request through addMember.
     */
    private final Member findOrCreate(String address, String name)
    {
        Member member;
        if ((member = findMember(address)) != null) return member;
        return addMember(address, name);
    }

    private final void deliverMessage(String name, String text, long wait, ByteBuilder data)
    {
        // Reads the encoded sender name, the owner address for the header line and the message
        // time, in that order; the delivered text is the header line followed by the message.
        messageCount++;
        findOrCreate(name, data.readEncoded(null)).addText(wait, formatLine(data.readString()).append(text).toString(), data.readLong());
    }

    public final StringBuffer formatLine(String address)
    {
        // Shows the item's name when the address belongs to an item, else the address itself,
        // followed by a separator and a newline.
        String shownName = displayName(address);
        return StringUtil.separate(HttpFetchTask.acquireStringBuffer().append(shownName), true).append('\n');
    }

    private final String displayName(String address)
    {
        FileNode item;
        if ((item = getItem(address)) != null) return item.name;
        return address;
    }

    /**
     * Fills the member's member list from an encoded field that is skipped, a positive flag, a
     * count and that many addresses lowercased and interned, plus an optional trailing string when
     * bytes remain. An unknown sender returns before anything is read.
     */
    private final void readGroups(String name, ByteBuilder data)
    {
        Member member;
        if (null == (member = findMember(name))) return;
        data.readEncoded(null);
        Vector groups = HttpFetchTask.acquireVector();
        if (data.readInt() > 0)
        {
            int count = data.readInt();
            while (--count >= 0)
            {
                groups.addElement(data.readString().toLowerCase().intern());
            }
        }
        member.setMembers(groups, data.length > 0 ? data.readString() : null);
    }

    /**
     * Builds a line from the sender header, the action's resource text and a space, then for
     * listed kinds the display names of the listed addresses. With three names separate gets true,
     * true and false, so no separator follows the last one.
     */
    private final void readAction(boolean listed, String address, int resource, ByteBuilder data)
    {
        FileNode sender;
        if (null == (sender = findMember(address))) return;
        // skipField steps over the plain-text field that readTaggedMessage writes before the
        // owner.
        StringBuffer text = formatLine(data.skipField().readString()).append(GameRegistry.getString(resource)).append(' ');
        if (listed && data.readInt() > 0)
        {
            int count = data.readInt();
            while (--count >= 0)
            {
                StringUtil.separate(text.append(displayName(data.readString())), count != 0);
            }
        }
        messageCount++;
        sender.addText(0L, text.toString(), 0L);
    }

    private final Member addMember(String address, String name)
    {
        // The request uses flags 128 and the first group; the local pending member gets 65664,
        // which is 65536 plus that 128.
        sendNow(buildNewItem(128, address, name, GameRegistry.emptyString, AppCore.spriteAt(children, 0), false));
        return makeMember(65664, address, name);
    }

    private final ByteBuilder buildBuddyRequest(long time)
    {
        // Type 4126 with the long from tag 12; sent without enqueue, so no reply is awaited.
        return buildRequest(4126, new ByteBuilder().writeLong(time));
    }

    /**
     * Key and value pairs until the body is empty: key 885901 sets the owner name, key 1016986
     * raises an alert for a nonzero parsed code, key 689321 sets flagged, and every other value is
     * skipped.
     */
    private final void readFlags(ByteBuilder packet)
    {
        while (packet.length > 0)
        {
            String key;
            if (AppCore.equalsResource(885901, key = packet.readString()))
            {
                setOwnerName(packet.readEncoded(null));
                continue;
            }
            if (AppCore.equalsResource(1016986, key))
            {
                int id;
                if ((id = StringUtil.parseCode(packet.readEncoded(null))) != 0)
                {
                    notifyAlert(id, null, null);
                }
                continue;
            }
            if (AppCore.equalsResource(689321, key))
            {
                flagged = true;
                packet.skipField();
                continue;
            }
            packet.skipField();
        }
    }

    private final void sendInit()
    {
        sendNow(buildInit());
    }

    private final ByteBuilder buildInit()
    {
        // Type 4097 whose body is the single int 120; sent by onClose state 4 and by
        // probeConnection.
        return buildRequest(4097, HttpFetchTask.newBufferWithInt(120));
    }

    private final void handleTimeout(ByteBuilder packet)
    {
        // The interval is the server's value but at least 25 on tablets and 45 elsewhere, times
        // 1000: a server value of 30 gives 45000 off tablets, and 60 gives 60000. The first
        // deadline is one interval from now, and the login follows at once, through a task request
        // when setting 21 is on.
        long interval = timeoutMillis = StringUtil.max(packet.readInt(), PlatformProbe.isTablet() ? 25 : 45) * 1000;
        deadlineMillis = System.currentTimeMillis() + interval;
        sendNow(GameRegistry.isSet(21) ? buildTaskRequest() : buildLoginRequest());
    }

    private final void openTask()
    {
        // The task is set before the login goes out, so every packet read from now on, the login
        // reply included, passes through it.
        task = Task.create();
        sendLogin();
    }

    private final ByteBuilder buildTaskRequest()
    {
        // Type 4233 with an empty body and reply kind 19, which handleSpecial answers by logging
        // in with or without a task.
        return enqueue(StringUtil.objects(buildRequest(4233, HttpFetchTask.newEmptyBuffer()), AppCore.boxInt(19)));
    }

    private final void sendLogin()
    {
        sendNow(buildLoginRequest());
    }

    private final ByteBuilder buildAuth()
    {
        // The helper session sends no auth packet: an empty buffer goes in front of its login.
        if (isProbe()) return new ByteBuilder();
        return buildRequest(4240, HttpFetchTask.newBufferFromResource(2065746));
    }

    private final ByteBuilder buildLoginRequest()
    {
        // The login body is name, the secret block, -1 or 22 depending on setting 34, a version
        // string (null when setting 34 is on), a resource, the capability block and buildInfo.
        // buildModeChange makes the same -1 or 22 choice.
        ByteBuilder secret = HttpFetchTask.newBufferFrom(getDerivedName());
        boolean plain;
        // The auth packet is concatenated in front of the login request, so both go out in one
        // send. When isProbe is true, auth is empty and the secret is sent undigested.
        return buildAuth().appendBuffer(buildRequest(4216,
                new ByteBuilder().writeString(name).writeBlock(isProbe() ? secret : secret.digest())
                        .writeInt((plain = GameRegistry.isSet(34)) ? -1 : 22).writeString(plain ? null : getVersionString())
                        .appendResource(948986).writeBlock(buildCapabilities()).appendBuffer(buildInfo())));
    }

    /**
     * Any throwable while building the query string is replaced by the string of resource 2128648.
     */
    private static String getVersionString()
    {
        try
        {
            return AppCore.buildQueryString();
        }
        catch (Throwable error)
        {
            return GameRegistry.getString(2128648);
        }
    }

    private static ByteBuilder buildCapabilities()
    {
        // A fixed sequence of resource bytes and tagged packed values, ending with the platform
        // build id; nothing in it depends on the session.
        return HttpFetchTask.newBufferFromResource(1014426).appendResource(459243).writeTag(2097177).appendPacked(4423776686951391594L)
                .writeTag(2097372).appendPacked(1030516845).writeTag(2097374).appendPacked(1030712676)
                .writeTag(2097375).appendPacked(263946658160L).append(PlatformProbe.buildId());
    }

    public final ByteBuilder buildInfo()
    {
        // Fixed keyed values come first: seed, two setting strings, version, size text, flags,
        // build id, an app property and capability entries.
        ByteBuilder info = new ByteBuilder().putInt(515, PlatformProbe.getSeed()).putString(300, GameRegistry.nullToEmpty(GameRegistry.getString(26)))
                .putInt(513, version).putString(335, GameRegistry.getSizeText()).putFlag(14549315).putFlag(14614852)
                .putFlag(14811461).putString(387, PlatformProbe.buildId()).putString(389, GameRegistry.nullToEmpty(GameRegistry.getString(27)))
                .putString(402, GameRegistry.getAppProperty(983408)).putCapability(131586).putCapability(197246)
                .putCapability(4784767).putCapability(4850304).putInt(665, 379).putCapability(13107908)
                .putCapability(13173445).putCapability(13238982).putCapability(13304519).putCapability(13370056);
        // Every node that is not a BinaryImSession adds its own info as a block after tag 816,
        // walking from the last node to the first.
        int index = StringUtil.nodes.size();
        while (--index >= 0)
        {
            Node node;
            if (AppCore.asBinaryImSession(node = AppCore.nodeAt(StringUtil.nodes, index)) == null)
            {
                info.writeInt(816).writeBlock(node.buildInfo());
            }
        }
        return info;
    }

    /**
     * Returns the group with this group id, searched from the last group; an unknown id gets the
     * first group.
     */
    private SpriteEntry findSlot(int id)
    {
        Vector slots;
        int index = (slots = this.children).size();
        SpriteEntry slot;
        do
        {
            if (--index < 0) return AppCore.spriteAt(this.children, 0);
        }
        while ((slot = AppCore.spriteAt(slots, index)).groupId != id);
        return slot;
    }

    /**
     * Wraps a request body with the packet header.
     */
    private final ByteBuilder buildRequest(int type, ByteBuilder body)
    {
        // The header is 44 bytes: a constant int, 65558, the sequence number, the type, the body
        // length (0 for a null body) and 24 zero bytes. requestSequence is incremented after use,
        // so requests carry 0, 1, 2 and so on after each reset in onClose state 1, and enqueue
        // reads the number back from offset 8.
        return HttpFetchTask.newBufferWithInt(-559038737).writeInt(65558).writeInt(requestSequence++).writeInt(type)
                .writeInt(body != null ? body.length : 0).writeZeros(24).appendBuffer(body);
    }

    /**
     * Queues the message code for this node, closes the connection, then runs checkReady, which
     * sends a logout request and resets state.
     */
    private final void disconnectWith(int code)
    {
        HttpFetchTask.queueNodeCode(this, code);
        disconnect();
        checkReady();
    }

    /**
     * Clears every waiting call, so replies to requests from the closed connection can no longer
     * match, and returns 0, which checkReady stores as lastState.
     */
    public final int computeLastState()
    {
        disconnect();
        pendingCalls.removeAllElements();
        resetCounters();
        return 0;
    }

    private final void handleBlock(ByteBuilder packet)
    {
        // The plain count, message and reason come first; when 16 or more bytes remain, 8 are
        // skipped and encoded versions replace reason and then message. A throwable stops the
        // replacement and keeps what was read so far.
        int count = packet.readInt();
        String message = packet.readString();
        String reason = packet.readString();
        if (packet.length >= 16)
        {
            try
            {
                reason = packet.skip(8).readEncoded(null);
                message = packet.readEncoded(null);
            }
            catch (Throwable error)
            {
            }
        }
        notifyAlert(count, message, reason);
    }

    private final void notifyAlert(int count, String message, String reason)
    {
        // Does nothing unless setting 190 or 191 is on: 191 builds header 108 from message, reason
        // and count, and 190 adds this node to the pending list when there is something to show.
        boolean showMessage = GameRegistry.isSet(191);
        boolean notifyUser;
        if ((notifyUser = GameRegistry.isSet(190)) || showMessage)
        {
            AppCore.notifyKind(2);
            if (message != null)
            {
                // A message over 30 characters is cut at end - 1 when its last '<' sits past index
                // 1; with the last '<' at 35 the cut falls at 34.
                int end = message.lastIndexOf(60);
                if (message.length() > 30 && end > 1)
                {
                    message = AppCore.substringTo(message, end - 1);
                }
            }
            if (showMessage)
            {
                StringBuffer text = HttpFetchTask.acquireStringBuffer();
                if (reason != null && message != null)
                {
                    // With both message and reason, the header names the message and quotes the
                    // reason, adds a count line when count is positive, and ends with the text of
                    // resource -2144762599.
                    AppCore.setHeader(108,
                            HttpFetchTask.finishString(text.append(GameRegistry.getString(-2145549133)).append(message).append(' ').append('"').append(reason)
                                    .append('"').append('.').append('\n')
                                    .append(new StringBuffer()
                                            .append(count > 0
                                                    ? new StringBuffer().append(GameRegistry.getString(-2146816159)).append(count)
                                                            .append(GameRegistry.getString(pluralSuffix(count))).append('\n').toString()
                                                    : GameRegistry.emptyString)
                                            .append(GameRegistry.getString(-2144762599)).toString())));
                }
                else if (count > 0)
                {
                    // Without both strings only the count line and the closing text are shown, and
                    // nothing is set when count is zero or less.
                    AppCore.setHeader(108,
                            HttpFetchTask.finishString(text.append(GameRegistry.getString(-2146816159)).append(count).append(GameRegistry.getString(pluralSuffix(count)))
                                    .append('\n').append(GameRegistry.getString(-2144762599))));
                }
            }
            if (notifyUser && (count > 0 || reason != null && message != null))
            {
                HttpFetchTask.addPending(this);
            }
        }
    }

    /**
     * Picks the plural form for a count: one, few or many.
     */
    private static final int pluralSuffix(int number)
    {
        // 1, 21 and 101 take the first form; 2 to 4, 22 and 34 the second; 0, 5 to 20, 25 and 111
        // the third. 12 and 111 fall to the third because their last two digits lie from 11 to 19.
        int ones;
        if ((ones = number % 10) == 1 && number % 100 != 11)
        {
            return -2145811248;
        }
        if (ones <= 4 && ones != 0 && (number % 100 <= 10 || number % 100 >= 20))
        {
            return -2145811200;
        }
        return -2145942295;
    }

    public final void reset()
    {
        HttpFetchTask.initStore();
    }

    /**
     * A nonzero code from the Node check is returned; otherwise the parsed values go out as a
     * batch request.
     */
    public final int checkBatch(String[] values)
    {
        int r;
        if ((r = super.checkBatch(values)) != 0) return r;
        return sendNow(buildBatch(HttpFetchTask.parseRecord(values)));
    }

    private final ByteBuilder buildBatch(String[] values)
    {
        // Index 9 is held back and written last as a plain string; every other non-empty value
        // goes out as its index and a masked value. The mask (1 << i) & 0x1c is nonzero only for i
        // of 2, 3 and 4, e.g. 8 for i = 3 and 0 for i = 5.
        ByteBuilder body = new ByteBuilder();
        for (int i = 0; i < values.length; i++)
        {
            String value;
            if (i != 9 && StringUtil.isNotEmpty(value = values[i]))
            {
                body.writeInt(i).writeMasked(value, 1 << i & 0x1c);
            }
        }
        if (StringUtil.isNotEmpty(values[9]))
        {
            body.writeInt(9).writeString(values[9]);
        }
        // Type 4137 with reply kind 8; call[2] is a fresh scratch array that handleIndex fills.
        return enqueue(StringUtil.objects(buildRequest(4137, body), AppCore.boxInt(8), Node.setScratch(new Object[2])));
    }

    /**
     * Fills the scratch array only while it is still the current scratch: result 0 stores the text
     * of resource -2145305175, 1 the item list from the body, and other values the result as text.
     */
    private final void handleIndex(int result, Object[] call, ByteBuilder packet)
    {
        Object[] target;
        if (Node.isScratch(target = (Object[]) call[2]))
        {
            target[0] = result == 0 ? GameRegistry.getString(-2145305175) : result == 1 ? readItems(packet) : AppCore.intToString(result);
        }
    }

    /**
     * The logout request (type 4194) goes out before disconnect, while the connection still
     * exists; computeLastState then clears waiting calls, and the counters are reset.
     */
    public final int checkReady()
    {
        int r;
        if (0 != (r = super.checkReady())) return r;

        sendNow(buildRequest(4194, null));
        disconnect();
        lastState = computeLastState();
        resetCounters();
        return 0;
    }

    /**
     * Status 0 means going offline through checkReady. Any other status is stored in wantedStatus
     * first, which handleLogin sends again after login; when open it is sent at once, when locked
     * an error code comes back, and otherwise setLabelMode(0) runs.
     */
    public final int setStatus(int target)
    {
        if (target == 0) return checkReady();
        this.wantedStatus = target;
        if (isOpen()) return sendNow(buildModeChange(target));
        if (isLocked()) return -2142366050;
        return setLabelMode(0);
    }

    private final ByteBuilder buildModeChange(int mode)
    {
        // lastState and layer change before the request is sent, without waiting for a reply. Mode
        // 3 is sent as -2147483647 and other modes as their low three bits, so 260 goes out as 4
        // and 2 as 2.
        this.lastState = mode;
        layer = computeState();
        return buildRequest(4130, HttpFetchTask.newBufferWithInt(mode != 3 ? mode & 7 : -2147483647).writeString(modeLabel(mode))
                .writeUtf(modeHint(mode)).writeZeros(4).writeInt(GameRegistry.isSet(34) ? -1 : 22));
    }

    /**
     * Modes 1 and 3 share a label; 260 and 516 use resources 752448 and 686923, the ones
     * mapCodeFor compares; any other mode gets resource 465249 with its high byte appended, e.g. 3
     * for mode 772.
     */
    private static String modeLabel(int mode)
    {
        switch (mode)
        {
        case 1: return GameRegistry.getString(555816);
        case 2: return GameRegistry.getString(555824);
        case 3: return GameRegistry.getString(555816);
        case 260: return GameRegistry.getString(752448);
        case 516: return GameRegistry.getString(686923);
        default: return AppCore.concatInt(GameRegistry.getString(465249), mode >> 8);
        }
    }

    /**
     * Fixed modes have their own hint resource; any other mode uses resource 86 plus its high
     * byte, e.g. 89 for mode 772.
     */
    private static String modeHint(int mode)
    {
        switch (mode)
        {
        case 1: return GameRegistry.getString(-2146684309);
        case 2: return GameRegistry.getString(-2146665630);
        case 3: return GameRegistry.getString(-2146684309);
        case 260: return GameRegistry.getString(-2145569370);
        case 516: return GameRegistry.getString(-2145831465);
        default: return GameRegistry.getString(86 + (mode >> 8));
        }
    }

    /**
     * Keeps the request for its reply and returns its packet, or null when not connected.
     */
    private final ByteBuilder enqueue(Object[] call)
    {
        // call[0] holds the built packet on entry and its sequence number, read from offset 8, on
        // exit; dispatchPending matches that number against the reply header. The other slots stay
        // as the caller set them, with call[1] as the reply kind.
        if (isLocked())
        {
            ByteBuilder packet = (ByteBuilder) call[0];
            call[0] = AppCore.boxInt(packet.intAt(8));
            pendingCalls.addElement(call);
            return packet;
        }
        return null;
    }

    private final SpriteEntry firstSlot()
    {
        return AppCore.spriteAt(children, 0);
    }

    /**
     * After the Node update, the locked, conference and temporary groups are each refreshed with
     * their own condition; pending items never count as conferences here.
     */
    public final void updateItem(FileNode item)
    {
        super.updateItem(item);
        lockedSlot.addIf(item, item.isLocked());
        conferenceSlot.addIf(item, item.isConference() && !item.isPending());
        temporarySlot.addIf(item, item.isTemporary());
    }

    private Member findByAlias(String address)
    {
        // Builds the full alias table on every lookup, so its cost grows with all contacts and
        // their aliases.
        return (Member) buildTable((Member) null).get(address);
    }

    public final Hashtable getTable()
    {
        return buildTable((Member) null);
    }

    /**
     * Maps every alias to its contact, leaving out the excluded one.
     */
    private final Hashtable buildTable(Member exclude)
    {
        // Each alias of each contact other than exclude maps to that contact; when two contacts
        // share an alias, the one enumerated later replaces the earlier one.
        Hashtable result = new Hashtable();
        Enumeration elements = items.elements();
        while (elements.hasMoreElements())
        {
            Member member;
            if ((member = AppCore.nextMember(elements)) != exclude)
            {
                Vector aliases;
                int index = (aliases = StringUtil.split(member.aliases, ',')).size();
                while (--index >= 0)
                {
                    result.put(aliases.elementAt(index), member);
                }
                HttpFetchTask.releaseVector(aliases);
            }
        }
        return result;
    }

    public final int checkMove(FileNode item, TreeNode from, TreeNode to)
    {
        int r;
        if (0 != (r = super.checkMove(item, from, to))) return r;
        // The item keeps its current name in the move request.
        return sendNow(buildMoveRequest((Member) item, (SpriteEntry) to, item.name));
    }

    private final ByteBuilder buildMoveRequest(Member member, SpriteEntry slot, String name)
    {
        // Type 4123 body of contact id, flags, target group id, the item, name and aliases; reply
        // kind 13 keeps member, target group and name for handleMoveResult.
        return enqueue(StringUtil.objects(buildRequest(4123, HttpFetchTask.newBufferWithInt(member.id).writeInt(member.contactFlags).writeInt(slot.groupId)
                .writeItem(member).writeUtf(name).writeString(member.aliases)), AppCore.boxInt(13), member, slot, name));
    }

    /**
     * On result 0 the old group is looked up before the member's group id and name change; then
     * the member leaves it by path and joins the target. Other results are logged.
     */
    private final void handleMoveResult(int result, Object[] call)
    {
        if (result == 0)
        {
            Member member = (Member) call[2];
            TreeNode oldGroup = findGroup(member);
            SpriteEntry slot = (SpriteEntry) call[3];
            member.groupId = slot.groupId;
            member.setName((String) call[4]);
            oldGroup.removeChild(member.path);
            slot.add(member);
            return;
        }
        Node.logError(call, result, -2144987047);
    }

    public final int createGroup(String name)
    {
        int r;
        if (0 != (r = super.createGroup(name))) return r;
        return sendNow(buildAddRequest(name));
    }

    private final ByteBuilder buildAddRequest(String name)
    {
        // The new group's flags hold its order in the top byte and 2 in the low bits: with three
        // groups they are 3 << 24 | 2, or 50331650. handleSlotRemoved reads the same top byte.
        int flags;
        return enqueue(StringUtil.objects(buildRequest(4121, HttpFetchTask.newBufferWithInt(flags = children.size() << 24 | 2).writeZeros(8).writeUtf(name).writeZeros(12)),
                AppCore.boxInt(4), name, AppCore.boxInt(flags)));
    }

    /**
     * Lowest group id below 20 not yet taken.
     */
    private final int nextFreeIndex()
    {
        // The inner loop reaching i == size means no group has this id. With groups 0, 1 and 3 the
        // result is 2; if 0 to 19 are all taken it returns 0.
        Vector slots;
        int size = (slots = this.children).size();
        for (int id = 0; id < 20; id++)
        {
            for (int i = 0; i <= size; i++)
            {
                if (i == size) return id;
                if (AppCore.spriteAt(slots, i).groupId == id) break;
            }
        }
        return 0;
    }

    private final void handleCreated(int result, Object[] call)
    {
        // The id is chosen locally with nextFreeIndex, not taken from the reply; flags and name
        // come from the request.
        if (result == 0)
        {
            addGroup(new SpriteEntry(this, nextFreeIndex(), AppCore.toInt(call[3]), (String) call[2]));
            return;
        }
        Node.logError(call, result, -2144987009);
    }

    public final int addPhoneContact(String[] parts)
    {
        // Checks in order: connection, a non-empty name in parts[0], non-empty joined aliases from
        // parts 1 to 3, and that no other contact holds any of them; each failure has its own
        // code.
        if (!isOpen()) return -2140793496;
        String name;
        if (!StringUtil.isNotEmpty(name = parts[0])) return -2144526156;
        String aliases;
        if (!StringUtil.isNotEmpty(aliases = joinPhones(parts))) return -2142883726;
        int r;
        if (0 != (r = checkPhonesFree((Member) null, aliases))) return r;
        return sendNow(buildPhoneContactRequest(name, aliases));
    }

    private static String joinPhones(String[] parts)
    {
        // Joins parts 1, 2 and 3 with commas before normalising, so "111", "" and "333" first
        // become "111,,333".
        return StringUtil.normalize(HttpFetchTask.newBufferFrom(parts[1]).appendChar(44).append(parts[2]).appendChar(44).append(parts[3]).asString());
    }

    private final ByteBuilder buildPhoneContactRequest(String name, String aliases)
    {
        // Reply kind 5 keeps name, aliases and the first group for handlePhoneContactCreated.
        return enqueue(StringUtil.objects(buildRequest(4121, HttpFetchTask.newBufferFromResource(1145513).writeUtf(name).writeString(aliases).writeZeros(8)),
                AppCore.boxInt(5), name, aliases, firstSlot()));
    }

    private final void handlePhoneContactCreated(int result, Object[] call, ByteBuilder packet)
    {
        // The new contact takes its id from the reply, its address from the first alias through
        // decodeName, flags 1048576 (0x100000, the bit readContactList forces for alias contacts)
        // and group id 103, and goes into the group stored with the request.
        if (result == 0)
        {
            TreeNode slot = (SpriteEntry) call[4];
            int id = packet.readInt();
            String aliases;
            String address = decodeName(aliases = (String) call[3]);
            String name = (String) call[2];
            String empty = GameRegistry.emptyString;
            slot.add(new Member(this, id, 1048576, 103, address, name, 0, 0, aliases, empty, empty).attach());
            return;
        }
        Node.logError(call, result, -2144987009);
    }

    /**
     * Pending items pass without a request. A locked member must keep at least one alias, and the
     * new aliases must not belong to any other contact.
     */
    public final int checkNames(FileNode item, String[] parts)
    {
        int r;
        if (0 != (r = super.checkNames(item, parts))) return r;
        if (item.isPending()) return 0;
        Member member = (Member) item;
        String aliases = joinPhones(parts);
        if (member.isLocked() && !StringUtil.isNotEmpty(aliases))
        {
            return -2142883726;
        }
        int error;
        if (0 != (error = checkPhonesFree(member, aliases))) return error;
        return sendNow(buildRenameRequest(member, parts[0], aliases));
    }

    /**
     * Fails when one of the aliases already belongs to another contact.
     */
    private final int checkPhonesFree(Member exclude, String aliases)
    {
        // The contact being edited is left out of the table, so its own aliases do not count as
        // taken. Empty aliases always pass, and the first alias found in the table ends the search
        // with an error code.
        if (StringUtil.isNotEmpty(aliases))
        {
            Vector list = StringUtil.split(aliases, ',');
            Hashtable known = buildTable(exclude);
            int index = list.size();
            do
            {
                if (--index < 0)
                {
                    HttpFetchTask.releaseVector(list);
                    return 0;
                }
            }
            while (known.get(list.elementAt(index)) == null);
            return -2142010560;
        }
        return 0;
    }

    private final ByteBuilder buildRenameRequest(Member member, String name, String aliases)
    {
        // Reply kind 0 keeps the member, new name and aliases for handleRenamed, which applies
        // them only on result 0.
        return enqueue(StringUtil.objects(buildRequest(4123, HttpFetchTask.newBufferWithInt(member.id).writeInt(member.contactFlags).writeInt(member.groupId)
                .writeString(member.path).writeUtf(name).writeString(aliases)), AppCore.boxInt(0), member, name, aliases));
    }

    private static void handleRenamed(int result, Object[] call)
    {
        if (result == 0)
        {
            ((Member) call[2]).applyNames((String) call[3], (String) call[4]);
            return;
        }
        Node.logError(call, result, -2144987047);
    }

    /**
     * Pending members are sent again as a new-item request with flags 48 in the first group.
     * Otherwise bit 0x10 decides: when set, 0x10 and 0x20 are both cleared, else both are set, so
     * 0x30 becomes 0 and 0x01 becomes 0x31.
     */
    public final int toggleIgnored(FileNode item)
    {
        Member member;
        int flags = (member = (Member) item).contactFlags;
        return sendNow(member.isPending() ? buildNewItem(48, member.path, member.name, GameRegistry.emptyString, firstSlot(), false)
                : buildFlagged(member, (flags & 0x10) != 0 ? flags & ~0x30 : flags | 0x10 | 0x20));
    }

    private ByteBuilder buildNewItem(int flags, String address, String name, String owner, SpriteEntry slot, boolean post)
    {
        // Type 4121 body of flags, group id, address, name, 4 zero bytes, the owner block and 1 or
        // 0 for post; reply kind 10 keeps address, name, group and flags for handleNewItem.
        return enqueue(StringUtil.objects(buildRequest(4121, HttpFetchTask.newBufferWithInt(flags).writeInt(slot.groupId).writeString(address).writeUtf(name)
                .writeZeros(4).writeBlock(buildOwnerPart(owner)).writeInt(post ? 1 : 0)), AppCore.boxInt(10), address, name, slot,
                AppCore.boxInt(flags)));
    }

    private final void handleNewItem(int result, Object[] call, ByteBuilder packet)
    {
        // On success the id comes from the reply and the group from the request. A failure with
        // result 1 for an address that is already a conference is not logged; every other failure
        // is.
        String address = (String) call[2];
        if (result == 0)
        {
            int flags;
            int authFlags;
            int status;
            // Flag 0x80 creates the contact with authFlags 0 and status 1. Any other flags give
            // authFlags 1 and status 0.
            if (((flags = AppCore.toInt(call[5])) & 0x80) != 0)
            {
                authFlags = 0;
                status = 1;
            }
            else
            {
                authFlags = 1;
                status = 0;
            }
            SpriteEntry slot = (SpriteEntry) call[4];
            int id = packet.readInt();
            int groupId = slot.groupId;
            String name = (String) call[3];
            String empty = GameRegistry.emptyString;
            slot.add(new Member(this, id, flags, groupId, address, name, authFlags, status, empty, empty, empty).attach());
            return;
        }
        FileNode item;
        if (result != 1 || (item = getItem(address)) == null || !item.isConference())
        {
            Node.logError(call, result, -2144987009);
        }
    }

    private final void handleUpdate(ByteBuilder packet)
    {
        // Body: a status value, a status address string, two encoded fields that are skipped, then
        // the contact address read through memberOf.
        int value = packet.readInt();
        String address = packet.readString();
        packet.readEncoded(null);
        packet.readEncoded(null);
        Member member;
        // Locked contacts ignore updates. A signal fires only for a nonzero value that updateStatus
        // accepts.
        if ((member = memberOf(packet)) != null && !member.isLocked())
        {
            packet.readInt();
            if (member.updateStatus(value, address, packet.readString()) == 0 && value != 0)
            {
                AppCore.notifyKind(1);
            }
        }
    }

    public final int toggleVisible(FileNode item)
    {
        return checkFlagged((Member) item, 8);
    }

    public final int toggleInvisible(FileNode item)
    {
        return checkFlagged((Member) item, 4);
    }

    /**
     * toggledFlags computes the new flags, which are stored on the member only when the reply
     * confirms them.
     */
    private final int checkFlagged(Member member, int flag)
    {
        return sendNow(buildFlagged(member, member.toggledFlags(flag)));
    }

    private final ByteBuilder buildFlagged(Member member, int flags)
    {
        return enqueue(StringUtil.objects(buildRequest(4123, HttpFetchTask.newBufferWithInt(member.id).writeInt(flags).writeInt(member.groupId).writeItem(member)
                .writeUtf(member.name).writeString(member.aliases)), AppCore.boxInt(12), member, AppCore.boxInt(flags)));
    }

    /**
     * Stores the confirmed flags, refreshes the virtual groups through updateItem, then puts the
     * member into the group that matches its group id.
     */
    private final void handleFlagged(int result, Object[] call)
    {
        if (result == 0)
        {
            Member member;
            (member = (Member) call[2]).contactFlags = AppCore.toInt(call[3]);
            updateItem(member);
            findSlot(member.groupId).add(member);
            return;
        }
        Node.logError(call, result, -2144987047);
    }

    public final int sendAlarm(Member member)
    {
        return sendNow(buildAlarm(member));
    }

    private final ByteBuilder buildAlarm(Member member)
    {
        // Type 4104 with flags 16512 and a fixed resource text; reply kind 9 has no handler, so
        // its reply only clears the pending entry.
        return enqueue(StringUtil.objects(buildRequest(4104, HttpFetchTask.newBufferWithInt(16512).writeItem(member).writeUtf(GameRegistry.getString(-2125431332)).writeZeros(4)),
                AppCore.boxInt(9)));
    }

    public final int validateName(String name)
    {
        if (!isOpen()) return -2140793496;
        // Reply kind 7 with a fresh scratch array as call[3], which handleLookupResult fills with
        // the first item or the result code as text.
        return sendNow(buildSearch(name, 7, null, Node.setScratch(new Object[2])));
    }

    private final void handleLookupResult(int result, Object[] call, ByteBuilder packet)
    {
        Object[] target;
        if (Node.isScratch(target = (Object[]) call[3]))
        {
            target[0] = result == 1 ? readItems(packet).elementAt(0) : AppCore.intToString(result);
        }
    }

    public final int checkAdd(FileNode item, String name, String phone)
    {
        int r;
        if (0 != (r = super.checkAdd(item, name, phone))) return r;
        return sendNow(buildContactRequest((Member) item, name, phone));
    }

    private final ByteBuilder buildContactRequest(Member member, String name, String phone)
    {
        // Contact body from resource 65941 followed by the phone; reply kind 6 keeps member, name
        // and phone.
        ByteBuilder contact = HttpFetchTask.newBufferFromResource(65941);
        // eleven digits with a leading 8 are sent with a leading 7 instead
        if (phone.length() == 11 && phone.charAt(0) == '8')
        {
            // For example "89991234567" is sent as "79991234567".
            contact.appendChar(55).append(phone.substring(1));
        }
        else contact.append(phone);
        return enqueue(StringUtil.objects(buildRequest(4153, HttpFetchTask.newEmptyBuffer().writeBlock(contact).writeUtf(name)), AppCore.boxInt(6), member,
                name, phone));
    }

    /**
     * Here 1 is the success value; anything else is logged.
     */
    private static void handleContactResult(int result, Object[] call)
    {
        if (result != 1)
        {
            Node.logError(call, result, -2143151963);
        }
    }

    /**
     * Pending items are removed locally without a request; others are sent with bit 0 set and
     * removed when the reply is 0.
     */
    public final int checkItem(FileNode item)
    {
        int r;
        if (0 != (r = super.checkItem(item))) return r;
        if (item.isPending())
        {
            removeItem(item, true);
            return 0;
        }
        return sendNow(buildItemUpdate((Member) item));
    }

    private final ByteBuilder buildItemUpdate(Member member)
    {
        // Bit 0 is the same bit that makes readContactList skip an entry.
        return enqueue(StringUtil.objects(buildRequest(4123, HttpFetchTask.newBufferWithInt(member.id).writeInt(member.contactFlags | 1).writeInt(member.groupId)
                .writeString(member.path).writeUtf(member.name).writeString(member.aliases)), AppCore.boxInt(2), member));
    }

    private final void handleItemUpdated(int result, Object[] call)
    {
        if (result == 0)
        {
            removeItem((FileNode) call[2], true);
            return;
        }
        Node.logError(call, result, -2145118155);
    }

    public final int checkGroup(TreeNode group)
    {
        int r;
        if (0 != (r = super.checkGroup(group))) return r;
        return sendNow(buildSlotRemoval((SpriteEntry) group));
    }

    private final ByteBuilder buildSlotRemoval(SpriteEntry slot)
    {
        // Group flags with bit 0 set and the name twice; reply kind 3 keeps the group.
        return enqueue(StringUtil.objects(buildRequest(4123, HttpFetchTask.newBufferWithInt(slot.groupId).writeInt(slot.groupFlags | 1).writeZeros(4)
                .writeUtf(slot.name).writeUtf(slot.name).writeZeros(4)), AppCore.boxInt(3), slot));
    }

    private final void handleSlotRemoved(int result, Object[] call)
    {
        // On result 0 every group ordered after the removed one moves up one place before the
        // removal: with orders 0, 1, 2, 3 and group 1 removed, groups 2 and 3 become 1 and 2.
        if (result == 0)
        {
            SpriteEntry slot;
            int order = (slot = (SpriteEntry) call[2]).groupFlags >>> 24;
            Vector slots;
            int index = (slots = this.children).size();
            while (--index >= 0)
            {
                SpriteEntry other;
                if ((other = AppCore.spriteAt(slots, index)).groupFlags >>> 24 > order)
                {
                    other.decrementOrder();
                }
            }
            slots.removeElement(slot);
            return;
        }
        Node.logError(call, result, -2145118155);
    }

    public final void sendLongs(Member member, long[] values)
    {
        sendNow(buildLongs(member, values));
    }

    private final ByteBuilder buildLongs(Member member, long[] values)
    {
        // Type 4369: the item, -1 as a long, setting 63 negated, then the longs; reply kind 18
        // keeps the member for dispatchCallback.
        return enqueue(StringUtil.objects(buildRequest(4369, new ByteBuilder().writeItem(member).writeLong(-1L).writeInt(-GameRegistry.getInt(63))
                .writeLongs(values)), AppCore.boxInt(18), member));
    }

    public final int checkTimed(FileNode item, String text, long time)
    {
        int r;
        if (0 != (r = super.checkTimed(item, text, time))) return r;
        // pendingCount rises before the request is built and sent.
        pendingCount++;
        return sendNow(buildTimed(item, text, time));
    }

    private final ByteBuilder buildTimed(FileNode item, String text, long time)
    {
        // Type 4104 body of the item, the text with markup encoded and 4 zero bytes; call[3] holds
        // the time, which applyTimed may replace with the server time before handleTimed reads it.
        return enqueue(StringUtil.objects(buildRequest(4104, HttpFetchTask.newEmptyBuffer().writeItem(item).writeUtf(encodeMarkup(text)).writeZeros(4)),
                AppCore.boxInt(11), item, new Long(time)));
    }

    private static void handleTimed(int result, Object[] call)
    {
        if (result == 0)
        {
            ((Member) call[2]).confirmSent(AppCore.longAt3(call));
            return;
        }
        Node.logError(call, result, -2143151963);
    }

    /**
     * Replaces symbols from the symbol list with tags; the reverse of decodeTags and decodeLinks.
     */
    private static final String encodeMarkup(String text)
    {
        // Only characters in the specials string start a search. Symbols are tried from the last
        // index down, and the first that starts at i is written: indexes below 32 and 64 to 73 as
        // marker, number and '>' with numbers index + 10 and index - 64, and 32 to 63 and 74
        // upward as link tags numbered 300 to 331, 410, 412, 417 or 432. Index 5 becomes key 15
        // and index 70 key 6, which decodeTags maps back to 5 and 70.
        String specials = GameRegistry.getString(621291);
        StringBuffer output = HttpFetchTask.acquireStringBuffer();
        Vector symbols = StringUtil.list(-2077474401);
        int length = text.length();
        for (int i = 0; i < length; i++)
        {
            char c;
            if (specials.indexOf(c = text.charAt(i)) >= 0)
            {
                int index = symbols.size();
                while (--index >= 0)
                {
                    String symbol;
                    if (text.indexOf(symbol = AppCore.stringAt(symbols, index), i) != i) continue;
                    if (index >= 32 && (index < 64 || index >= 74))
                    {
                        output.append(GameRegistry.getString(686808))
                                .append(index < 64 ? index + 268
                                        : index == 74 ? 410 : index == 75 ? 412 : index == 76 ? 417 : 432)
                                .append(GameRegistry.getString(424692)).append(symbol).append(GameRegistry.getString(621282));
                    }
                    else
                    {
                        output.append(GameRegistry.getString(883403)).append(StringUtil.digits(index + (index < 32 ? 10 : -64))).append('>');
                    }
                    // i steps past the whole symbol; the loop's own i++ covers its last character.
                    i += symbol.length() - 1;
                    break;
                }
                // index is -1 only when no symbol matched, and the character is then kept as it
                // is.
                if (index == -1) output.append(c);
            }
            else output.append(c);
        }
        HttpFetchTask.releaseVector(symbols);
        return HttpFetchTask.finishString(output);
    }

    /**
     * Reply kind 14 renames the placeholder from the search result in handleLabel.
     */
    public final FileNode createItem(String name)
    {
        return createNamed(name, 14);
    }

    private final Member createNamed(String name, int replyKind)
    {
        Member member;
        // The placeholder member goes into the pending group before the search is sent and is
        // returned at once, with the address as its name too.
        sendNow(buildSearch(name, replyKind, member = makeMember(65536, name, name), null));
        return member;
    }

    /**
     * Members made here have id 0 and group 0 until the server answers.
     */
    private final Member makeMember(int flags, String address, String name)
    {
        String empty = GameRegistry.emptyString;
        Member member;
        pendingSlot.add(member = new Member(this, 0, flags, 0, address, name, 0, 0, empty, empty, empty).attach());
        return member;
    }

    private final void handleLabel(int result, Object[] call, ByteBuilder packet)
    {
        FileNode member = (Member) call[2];
        if (result == 1)
        {
            member.setName(AppCore.itemViewAt(readItems(packet), 0).fullName);
        }
    }

    public final Event createReply(ItemView view)
    {
        String address;
        boolean primary;
        // mail is true only for addresses that do not end with key 558529 while flagged is set;
        // addresses that do end with it are shown without the part after '@'.
        boolean mail = !(primary = AppCore.endsWithKey(address = view.address, 558529)) && flagged;
        return Event.create(689, StringUtil.objects(address, AppCore.intern(Integer.toString(mail ? 1 : 0)),
                primary ? AppCore.prefixBefore(address, '@') : address, view.fullName, getName(), GameRegistry.getString(-2139874158),
                StringUtil.flagText(mail)));
    }

    private final ByteBuilder buildSearch(String query, int replyKind, Member member, Object[] target)
    {
        // Type 4137 splits the query at '@': "user@host" sends "user", then 1, then "host".
        // call[2] holds the member and call[3] the target, which different reply kinds read.
        return enqueue(StringUtil.objects(buildRequest(4137, HttpFetchTask.newBufferWithInt(0).writeString(AppCore.prefixBefore(query, '@')).writeInt(1)
                .writeString(AppCore.suffixAfter(query, '@'))), AppCore.boxInt(replyKind), member, target));
    }

    private final void handleSearch(int result, ByteBuilder packet)
    {
        // Reply kind 16 from addIfMissing: a result of 1 applies the first entry found.
        if (result == 1)
        {
            applyEntry(AppCore.itemViewAt(readItems(packet), 0));
        }
    }

    private final void applyEntry(ItemView view)
    {
        String address;
        FileNode member;
        // Only a member already in the list is renamed and requested again as a contact, in the
        // first group with post set.
        if (null != (member = findMember(address = view.address)))
        {
            String name;
            member.setName(name = view.fullName);
            requestContact(address, name, GameRegistry.getString(-2139874158), firstSlot(), true);
        }
    }

    private final Vector readItems(ByteBuilder packet)
    {
        Vector result = HttpFetchTask.acquireVector();
        Vector fields = StringUtil.list(7477510);
        // Body: column count, row count, an unused int, the column keys lowercased, then rows;
        // reading stops at the row count.
        int columns = packet.readInt();
        int count = packet.readInt();
        packet.readInt();
        Vector keys = HttpFetchTask.acquireVector();
        int i = columns;
        while (--i >= 0)
        {
            keys.addElement(packet.readString().toLowerCase().intern());
        }
        // Reading stops early if the packet runs out before count rows.
        while (--count >= 0 && packet.length > 0)
        {
            result.addElement(new ItemView(this).readFieldValues(packet, columns, keys, fields));
        }
        HttpFetchTask.releaseVector(fields);
        HttpFetchTask.releaseVector(keys);
        return result;
    }

    public final int addContactFromForm()
    {
        // Form lines: 0 address, 3 contact name, 5 message, 6 post flag, 7 group position.
        String[] values = GameRegistry.getTopLines();
        String contactName;
        String message;
        int r;
        if ((r = checkNameAndDomain(contactName = values[3], message = values[5])) != 0)
        {
            return r;
        }
        return requestContact(values[0], contactName, message, AppCore.spriteAt(children, AppCore.toInt(values[7])),
                AppCore.isNonZero(values[6]));
    }

    /**
     * A confirmed member that is temporary is moved into the chosen group and sent a subscription
     * with flags 524300 when posting or 12 otherwise; any other confirmed member returns an error
     * code. Unknown or pending addresses first get a delete request (type 4128) and then a
     * new-item request with flags 0.
     */
    private final int requestContact(String address, String name, String message, SpriteEntry slot, boolean post)
    {
        Member member;
        if ((member = findMember(address)) != null && !member.isPending())
        {
            if (member.isTemporary())
            {
                sendNow(buildMoveRequest(member, slot, name));
                return sendNow(buildSubscription(address, message, post ? 524300 : 12));
            }
            return -2143336675;
        }
        sendDelete(address);
        return sendNow(buildNewItem(0, address, name, message, slot, post));
    }

    private final void sendDelete(String address)
    {
        sendNow(buildDequeue(address));
    }

    private final ByteBuilder buildOwnerPart(String message)
    {
        // Encoded block of int 2, the owner name and the message.
        return HttpFetchTask.newBufferWithInt(2).writeUtf(getOwnerName()).writeUtf(message).encode();
    }

    private final ByteBuilder buildSubscription(String address, String message, int flags)
    {
        return buildRequest(4104, HttpFetchTask.newBufferWithInt(flags).writeString(address).writeBlock(buildOwnerPart(message)).writeZeros(4));
    }

    private final ByteBuilder buildDequeue(String address)
    {
        return buildRequest(4128, new ByteBuilder().writeString(address));
    }

    public final int requestMembers(Member member)
    {
        if (!isOpen()) return -2140793496;
        return sendNow(buildMembersRequest(member));
    }

    private final ByteBuilder buildMembersRequest(Member member)
    {
        // Type 4104 with flags 4194304, the item and a resource; reply kind 17 is shared with
        // invite.
        return enqueue(StringUtil.objects(buildRequest(4104, HttpFetchTask.newBufferWithInt(4194304).writeItem(member).appendResource(1082690)), AppCore.boxInt(17),
                member));
    }

    private static void handleMembersReply(int result, Object[] call)
    {
        // Result 32769 queues a fixed text instead of logging, and 0 means success.
        if (result == 32769)
        {
            HttpFetchTask.queueText(-2144304368);
            return;
        }
        if (result != 0)
        {
            Node.logError(call, result, -2143151963);
        }
    }

    public final int checkGroupName(TreeNode group, String name)
    {
        int r;
        if (0 != (r = super.checkGroupName(group, name))) return r;
        return sendNow(buildRename((SpriteEntry) group, name));
    }

    private final ByteBuilder buildRename(SpriteEntry slot, String name)
    {
        // Type 4123 with the group id, flags and the new name twice; reply kind 1 sets the name
        // only on result 0.
        return enqueue(StringUtil.objects(buildRequest(4123, HttpFetchTask.newBufferWithInt(slot.groupId).writeInt(slot.groupFlags).writeZeros(4).writeUtf(name)
                .writeUtf(name).writeZeros(4)), AppCore.boxInt(1), slot, name));
    }

    private static void handleGroupRenamed(int result, Object[] call)
    {
        if (result == 0)
        {
            ((TreeNode) call[2]).name = (String) call[3];
            return;
        }
        Node.logError(call, result, -2144987047);
    }

    private final void handleHeader(ByteBuilder packet)
    {
        // The group int comes first, then the contact address; the rest of the body goes to
        // applyStatusText.
        int group = packet.readInt();
        Member member;
        if (null != (member = memberOf(packet))) member.applyStatusText(group, packet);
    }

    private final void handleRemoveLocal(ByteBuilder packet)
    {
        Member member;
        // Only confirmed members are marked removed; pending ones stay.
        if (null != (member = findMember(packet.readString().toLowerCase().intern())) && !member.isPending())
        {
            member.markRemoved();
        }
    }

    public final int requestSlot()
    {
        if (!isOpen()) return -2140793496;
        String[] values;
        String address;
        // Form lines: 2 address (required), 3 nonzero for kind 5 else 20, 4 a long value. A fixed
        // text is queued, and the request is sent without enqueue.
        if (!StringUtil.isNotEmpty(address = (values = GameRegistry.getTopLines())[2])) return -2145830117;
        HttpFetchTask.queueText(-2144041198);
        return sendNow(buildPolling(AppCore.toInt(values[3]) != 0 ? 5 : 20, address, Long.parseLong(values[4])));
    }

    private final ByteBuilder buildPolling(int kind, String address, long value)
    {
        return buildRequest(4196, HttpFetchTask.newBufferWithInt(kind).writeUtf(address).writeLong(value));
    }

    public final int createConference(String title, boolean withSelf, Vector members)
    {
        // A title and at least one member are required; counter 22 rises before the request.
        if (!StringUtil.isNotEmpty(title)) return -2144526156;
        if (members.isEmpty()) return -2145105298;
        GameRegistry.addInt(22, 1);
        return sendNow(buildConference(title, withSelf, members));
    }

    private final ByteBuilder buildConference(String title, boolean withSelf, Vector members)
    {
        // With withSelf the own name is written after the member block inside the list.
        ByteBuilder list = new ByteBuilder().writeBlock(new ByteBuilder(members));
        return enqueue(StringUtil.objects(buildRequest(4121, HttpFetchTask.newBufferWithInt(128).writeZeros(8).writeUtf(title).writeZeros(12)
                .writeBlock(withSelf ? list.writeString(this.name) : list)), AppCore.boxInt(15), title));
    }

    private final void handleConferenceCreated(int result, Object[] call, ByteBuilder packet)
    {
        if (result == 0)
        {
            // The conference joins the first group with flags 128 and status 1; its address comes
            // from the reply and its name from the request.
            SpriteEntry slot = firstSlot();
            int id = packet.readInt();
            int groupId = slot.groupId;
            String address = packet.readString().toLowerCase().intern();
            String name = (String) call[2];
            String empty = GameRegistry.emptyString;
            slot.add(new Member(this, id, 128, groupId, address, name, 0, 1, empty, empty, empty).attach());
            return;
        }
        Node.logError(call, result, -2144987009);
    }

    public final int joinConference(String name)
    {
        if (!StringUtil.isNotEmpty(name)) return -2145830117;
        // Type 4196 with kind 1, the name and 8 zero bytes; counter 195 rises first and no reply
        // is awaited.
        GameRegistry.addInt(195, 1);
        return sendNow(buildJoin(name));
    }

    private final ByteBuilder buildJoin(String name)
    {
        return buildRequest(4196, HttpFetchTask.newBufferWithInt(1).writeUtf(name).writeZeros(8));
    }

    public final int invite(Member member, Vector members, int mode)
    {
        if (members.isEmpty()) return -2145105298;
        return sendNow(buildInvite(member, members, mode));
    }

    private final ByteBuilder buildInvite(Member member, Vector members, int mode)
    {
        return enqueue(StringUtil.objects(buildRequest(4104, HttpFetchTask.newBufferWithInt(4194304).writeItem(member).writeZeros(8)
                .writeBlock(HttpFetchTask.newBufferWithInt(mode).writeBlock(new ByteBuilder(members)))), AppCore.boxInt(17), member));
    }

    public final int sendLoginRequest()
    {
        // Starts background task 17 with a fresh scratch array, a platform buffer and a URL
        // carrying name, label and the first value of the top screen; it returns 0 before any
        // result.
        BackgroundTask.runWith(17, StringUtil.objects(Node.setScratch(new Object[2]), PlatformProbe.getBuffer(),
                HttpFetchTask.newBufferFromResource(1443540).appendResource(398203).appendResource(1083138).writeInt(826106687).param(1541516, name)
                        .param(66125, label).param(65827, GameRegistry.getTopScreen().valueAt(0)).asString()));
        return 0;
    }

    public final void addIfMissing(String address)
    {
        // Skips the own name and known addresses; others get a placeholder and a search with reply
        // kind 16.
        if (!AppCore.equalsObj(address, name) && getItem(address) == null)
        {
            createNamed(address, 16);
        }
    }

    /**
     * Waits until no online account of this kind was seen for two hours.
     */
    private static final void watchdogLoop()
    {
        // Polls about every 3 seconds but looks at accounts only once 7200 has passed since
        // lastCheck. When AppCore.stopped is set the loop throws, and the throwable leaves through
        // sneakyThrow with no throws clause, which also ends runForever.
        try
        {
            while (true)
            {
                Thread.sleep(3072L);
                if (AppCore.stopped) throw new Throwable();
                if (StringUtil.now() - lastCheck >= 7200)
                {
                    int idle = 0;
                    Vector nodes;
                    int index = StringUtil.sizeOf(nodes = StringUtil.allAccounts());
                    while (--index >= 0)
                    {
                        Node node;
                        // Finding an online BinaryImSession resets the clock. idle stays 1 only when some other
                        // account is online and no BinaryImSession is; with nobody online it stays 0 and the
                        // wait goes on.
                        if (!(node = AppCore.nodeAt(nodes, index)).isOpen()) continue;
                        if (node instanceof BinaryImSession)
                        {
                            idle = 0;
                            lastCheck = StringUtil.now();
                            break;
                        }
                        idle = 1;
                    }
                    HttpFetchTask.releaseVector(nodes);
                    // Returns only when some account was online and no BinaryImSession was.
                    if (idle != 0) return;
                }
            }
        }
        catch (Throwable error)
        {
            throw BinaryImSession.<RuntimeException>sneakyThrow(error);
        }
    }

    public static final void runForever() throws InterruptedException
    {
        while (true)
        {
            // After each wait the clock restarts, then the chain runs inside out: open a
            // connection from resource 1145465, wait for it, read one line, open a second
            // connection from that line, wait, and probe it. The loop then waits again.
            watchdogLoop();
            lastCheck = StringUtil.now();
            probeConnection(waitForConnection(ScreenManager.createUnit(readBody(waitForConnection(ScreenManager.createUnit(GameRegistry.getString(1145465)))))));
        }
    }

    /**
     * Polls every 100 ms until the received bytes hold a complete line. The connection is closed
     * in finally whether a line arrived or reading failed, and failures are rethrown unchecked.
     */
    private static final String readBody(Connection2 connection) throws InterruptedException
    {
        try
        {
            try
            {
                ByteBuilder received = new ByteBuilder();
                String line;
                do
                {
                    Thread.sleep(100L);
                    connection.readInto(received);
                }
                while ((line = received.takeLine()) == null);
                return line;
            }
            finally
            {
                closeConnection(connection);
            }
        }
        catch (Throwable error)
        {
            throw BinaryImSession.<RuntimeException>sneakyThrow(error);
        }
    }

    /**
     * Uses a helper session named by resource 689538, which isProbe recognises, so it skips
     * onPrepare's setup, sends no auth and sends its secret undigested. It sends init, waits for
     * the first complete packet and logs in only when that packet's type is 4098, the type
     * handleTimeout answers; then it waits 5 seconds and closes the connection.
     */
    private static final void probeConnection(Connection2 connection) throws InterruptedException
    {
        try
        {
            try
            {
                String name = GameRegistry.getString(689538);
                BinaryImSession probe;
                (probe = new BinaryImSession(-1, name, name)).connection = connection;
                probe.sendInit();
                ByteBuilder received = new ByteBuilder();
                ByteBuilder packet;
                do
                {
                    Thread.sleep(100L);
                    connection.readInto(received);
                }
                while ((packet = received.takePacket()) == null);
                if (packet.intAt(12) == 4098)
                {
                    probe.sendLogin();
                    Thread.sleep(5000L);
                }
            }
            finally
            {
                closeConnection(connection);
            }
        }
        catch (Throwable error)
        {
            throw BinaryImSession.<RuntimeException>sneakyThrow(error);
        }
    }

    private static final void closeConnection(Connection2 connection)
    {
        // A null connection is ignored.
        if (connection != null) connection.close();
    }

    private static final Connection2 waitForConnection(Connection2 connection) throws InterruptedException
    {
        // Waits while the status is 0; a final status other than 1 closes the connection, which is
        // still returned.
        int status;
        do
        {
            Thread.sleep(100L);
        }
        while ((status = connection.getStatus()) == 0);
        if (status != 1) connection.close();
        return connection;
    }

    private String buildLoginUrl()
    {
        // The name followed by the bytes of resource 618458.
        return HttpFetchTask.newBufferFrom(name).appendBuffer(HttpFetchTask.newBufferFromResource(618458)).asString();
    }

    private String buildUrlPart(String query)
    {
        // Splits the query at its first '&'. The result is label, then the text after '&', then a
        // hex string built from the text before '&' with a digest of name, extended by the first
        // 16 hex characters of a digest of label, then digested and hex-encoded twice.
        int split;
        return HttpFetchTask.newBufferFrom(label)
                .appendBuffer(HttpFetchTask.concatBuffer(AppCore.substringFrom(query, (split = query.indexOf(38)) + 1),
                        HttpFetchTask.newBufferFrom(HttpFetchTask.newBufferFrom(HttpFetchTask.concatBuffer(AppCore.substringTo(query, split), HttpFetchTask.newBufferFrom(name).digest()).digest()
                                .append(AppCore.substringTo(HttpFetchTask.newBufferFrom(label).digest().toHex(), 16)).digest().toHex()).digest()
                                .toHex()))).asString();
    }

    /**
     * Rebuilds records from the array in call[8], walking it backwards and inserting at the front
     * so the array's order is kept; invalid entries are left out. Returns 38, the id that
     * createView answers with buildView.
     */
    private final int parseRoster(Object[] call)
    {
        records.removeAllElements();
        Object[] list;
        int index = (list = (Object[]) call[8]).length;
        while (--index >= 0)
        {
            Record record;
            if ((record = new Record((Object[]) list[index])).isValid())
            {
                records.insertElementAt(record, 0);
            }
        }
        return 38;
    }

    private int startWebRequest(String url)
    {
        // Starts background task 10 with {this, url, null, 1}; the 1 in call[3] selects case 1 in
        // handleArgs, which leaves its result in call[2]. Returns 0 at once.
        Node.setScratch(BackgroundTask.runWith(10, StringUtil.objects(this, url, null, AppCore.boxInt(1))));
        return 0;
    }

    public final int sendWebRequest(ByteBuilder data)
    {
        return startWebRequest(data.asString());
    }

    public final int sendDefaultRequest()
    {
        return startWebRequest(GameRegistry.getString(2188742));
    }

    private static void joinAndRecord(Object[] call) throws InterruptedException
    {
        // Waits for the call's thread, then passes call[2], where handleArgs leaves the reply or
        // error, to StringUtil.raise.
        BackgroundTask.threadOf(call).join();
        StringUtil.raise(call[2]);
    }

    private final void fetchLogin() throws InterruptedException
    {
        // sessionText is cleared before logging in again; the call runs case 0, which fetches the
        // login text and hands it to fetchUrlPart, whose case 2 stores the new session.
        sessionText = null;
        joinAndRecord(StringUtil.objects(this, AppCore.resourcePlus(812519, buildLoginUrl()), null, AppCore.boxInt(0)));
    }

    private final void fetchUrlPart(String query) throws InterruptedException
    {
        // Case 2 with the name and the derived URL part as parameters.
        joinAndRecord(StringUtil.objects(this, new ByteBuilder().appendParam(2975219, name).appendParam(615968, buildUrlPart(query)).asString(), null,
                AppCore.boxInt(2)));
    }

    /**
     * True when the reply's second slot equals resource 419228, or when the reply has a header
     * table with a nonzero integer under key 1148273; false otherwise, including when there is no
     * header table.
     */
    private static boolean needsRefresh(Object[] result)
    {
        Object[] reply;
        Hashtable headers;
        Integer code;
        if (!AppCore.equalsResource(419228, (String) (reply = (Object[]) result[1])[1]) && (reply.length <= 2
                || (headers = AppCore.asHashtable(reply[2])) == null || (code = AppCore.asInteger(headers.get(GameRegistry.getString(1148273)))) == null
                || code.intValue() == 0))
        {
            return false;
        }
        return true;
    }

    /**
     * Slot 2 of the array in registry slot 241, or null when that slot is empty.
     */
    private static final Object currentResult()
    {
        Object[] scratch;
        if (null != (scratch = (Object[]) GameRegistry.getObject(241))) return scratch[2];
        return null;
    }

    /**
     * Copies every header entry, replacing values already stored under the same key.
     */
    private final void mergeTable(Hashtable headers)
    {
        Enumeration keys = headers.keys();
        while (keys.hasMoreElements())
        {
            String key;
            table.put(key = AppCore.nextString(keys), headers.get(key));
        }
    }

    private final String rewriteIds(String url)
    {
        // Tries three URL prefixes; each matching URL gets two parameters from the header table.
        return replaceId(replaceId(replaceId(url, 555218, 1147847, 1213400), 555433, 1147921, 1213474), 686443, 1278954, 1344509);
    }

    private final String replaceId(String url, int prefix, int first, int second)
    {
        // Only URLs that start with resource 2385314 followed by the given prefix change.
        if (!url.startsWith(HttpFetchTask.newBufferFromResource(2385314).appendResource(prefix).asString())) return url;
        return HttpFetchTask.newBufferFrom(url).param(621104, lookupName(first)).param(686649, lookupName(second)).asString();
    }

    private final String lookupName(int key)
    {
        return AppCore.hashStringKey(table, key);
    }

    private final String applySession(String url)
    {
        return withSuffix(url, sessionText);
    }

    private static String withSuffix(String url, String session)
    {
        // An empty or null session leaves the URL as it is; otherwise the session is URL-encoded
        // into parameter 424100.
        if (StringUtil.isNotEmpty(session))
        {
            return HttpFetchTask.newBufferFrom(url).param(424100, StringUtil.encodeUrl(session)).asString();
        }
        return url;
    }

    private final Object[] fetchBlock(String url) throws InterruptedException
    {
        // Ids are rewritten before the session parameter is added.
        return RemoteLoader.fetchArray(applySession(rewriteIds(url)));
    }

    /**
     * Runs a web request; the reply or the error is stored in call[2].
     */
    public final void handleArgs(Object[] call)
    {
        Object result = null;
        try
        {
            // Every URL is resource 2385314 followed by call[1]; call[3] selects the mode.
            String url = AppCore.resourcePlus(2385314, call[1]);
            switch (AppCore.toInt(call[3]))
            {
            case 0:
            {
                // Case 0 reports the fetched text as its result even though fetchUrlPart runs
                // afterwards; a failure there replaces it with the throwable.
                String text = RemoteLoader.fetchString(url);
                result = text;
                fetchUrlPart(text);
                break;
            }
            case 1:
            {
                Object[] reply;
                // A stale reply triggers one login and one refetch; the second reply is used
                // whatever it holds.
                if (needsRefresh(reply = fetchBlock(url)))
                {
                    fetchLogin();
                    reply = fetchBlock(url);
                }
                mergeTable((Hashtable) reply[0]);
                result = reply[1];
                break;
            }
            case 2:
            {
                result = RemoteLoader.fetchPair(url);
                mergeTable((Hashtable) ((Object[]) ((Object[]) result)[0])[0]);
                String session;
                // The session is the value under key 329549 up to its first ';', so "abc;path=/"
                // gives "abc". Without that value a throwable with a fixed message becomes the
                // result and sessionText is kept.
                if ((session = AppCore.hashStringKey((Hashtable) ((Object[]) result)[1], 329549)) == null)
                {
                    throw new Throwable(GameRegistry.getString(-2144333718));
                }
                sessionText = AppCore.prefixBefore(session, ';');
                break;
            }
            default:
                break;
            }
        }
        catch (Throwable error)
        {
            result = error;
        }
        // call[2] is written in every case: with the result, the throwable, or null for an unknown
        // mode.
        call[2] = result;
    }

    public final int syncPending()
    {
        Event event = GameRegistry.findScreen(68);
        Record record = AppCore.recordSlot(GameRegistry.slots);
        // The key comes from screen 68 when it is open, else from the current record's name; the
        // page sent is one more than the pages already loaded of an active record, so 2 loaded
        // pages ask for 3.
        String key = event != null ? event.valueAt(0) : record != null ? record.name : null;
        int recordVersion = record != null && record.isActive() ? record.pagesLoaded : 0;
        if (!StringUtil.isNotEmpty(key))
        {
            return -2145830117;
        }
        return sendWebRequest(HttpFetchTask.newBufferFromResource(2194001).param(490098, key).param(288151, AppCore.intern(Integer.toString(recordVersion + 1))));
    }

    private final int handleSyncCount(Object[] call)
    {
        Object[] reply;
        int count;
        // A count of zero or less sets a fixed message and returns 112. Otherwise a new record
        // built from the reply becomes currentRecord and the current folder, and 43 is returned.
        if ((count = AppCore.toInt((reply = (Object[]) call[2])[1])) <= 0)
        {
            GameRegistry.setStringFromId(-2145305175);
            return 112;
        }
        Record record;
        int recordVersion = (record = AppCore.recordSlot(GameRegistry.slots)) != null && record.isActive() ? record.pagesLoaded : 0;
        GameRegistry.setCurrentFolder(currentRecord = new Record(reply, count, recordVersion));
        return 43;
    }

    public final Item createView(int id)
    {
        // Id 38 gives this session's summary view; any other id is passed to Node as 0.
        if (id == 38) return buildView();
        return super.createView(0);
    }

    private final Item buildView()
    {
        Item item = new Item(1, null);
        item.payload = this;
        item.iconId = 630335587;
        // Rows: padding, the name, an empty line, the unread total, empty bytes and padding.
        return item.padding(5).addText(name, 1, 31).addRaw(GameRegistry.emptyString).addText(collectSizes(), 1, 31).addRaw(HttpFetchTask.emptyBytes).padding(5);
    }

    private final String collectSizes()
    {
        int total = 0;
        int index = StringUtil.sizeOf(records);
        while (--index >= 0)
        {
            total += AppCore.recordAt(records, index).unreadCount;
        }
        // A zero total gives the empty string, so no number is shown.
        if (total > 0) return AppCore.intern(Integer.toString(total));
        return GameRegistry.emptyString;
    }

    public final int sendEntries(Vector selection)
    {
        // Setting 317 is written into the request, and when 316 is on and 317 off an extra
        // resource is added. Each selected entry adds one parameter, last selection first.
        ByteBuilder request = HttpFetchTask.newBufferFromResource(2259154).writeSetting(317);
        if (GameRegistry.isSet(316) && !GameRegistry.isSet(317))
        {
            request.appendResource(621091);
        }
        int index = selection.size();
        while (--index >= 0)
        {
            request.param(131362, AppCore.expandableAt(selection, index).label);
        }
        return sendWebRequest(request);
    }

    private final int syncAll()
    {
        Vector selection;
        int index = (selection = GameRegistry.getListSlot()).size();
        while (--index >= 0)
        {
            // Each selected entry moves from the current record to the record whose id is setting
            // 317; entries of all records are then cleared and 43 is returned.
            AppCore.recordSlot(GameRegistry.slots).moveTo(AppCore.expandableAt(selection, index), findRecord(GameRegistry.getInt(317)));
        }
        clearRecords();
        return 43;
    }

    public final Record findRecord(int id)
    {
        int index = StringUtil.sizeOf(records);
        Record record;
        do
        {
            // Searches from the last record; null when no id matches.
            if (--index < 0) return null;
        }
        while ((record = AppCore.recordAt(records, index)).id != id);
        return record;
    }

    /**
     * The current record is searched first, then records from last to first; findRecordFor uses
     * the same order, so both return the entry and the record that holds it.
     */
    private final ExpandableItem findEntry(Object key)
    {
        ExpandableItem item;
        if (currentRecord != null && (item = currentRecord.find(key)) != null)
        {
            return item;
        }
        int index = StringUtil.sizeOf(records);
        ExpandableItem found;
        do
        {
            if (--index < 0) return null;
        }
        while ((found = AppCore.recordAt(records, index).find(key)) == null);
        return found;
    }

    private final Record findRecordFor(Object key)
    {
        Record current;
        if ((current = this.currentRecord) != null && current.find(key) != null)
        {
            return current;
        }
        int index = StringUtil.sizeOf(records);
        Record record;
        do
        {
            if (--index < 0) return null;
        }
        while ((record = AppCore.recordAt(records, index)).find(key) == null);
        return record;
    }

    private final void clearRecords()
    {
        // Only the entries are cleared; the records stay in the list.
        if (currentRecord != null)
        {
            currentRecord.entries.removeAllElements();
        }
        int index = StringUtil.sizeOf(records);
        while (--index >= 0)
        {
            AppCore.recordAt(records, index).entries.removeAllElements();
        }
    }

    public final Vector otherRecords(Record record)
    {
        // Works on a copy, so records itself is not changed; record 500002 and the given record
        // are left out.
        Vector allRecords = this.records;
        Vector result;
        (result = StringUtil.appendAll(HttpFetchTask.acquireVector(), allRecords)).removeElement(findRecord(500002));
        result.removeElement(record);
        return result;
    }

    public final int sendVectorB(Vector selection)
    {
        ByteBuilder request = HttpFetchTask.newBufferFromResource(2455796).writeSetting(318);
        int index = selection.size();
        while (--index >= 0)
        {
            request.param(131362, AppCore.expandableAt(selection, index).label);
        }
        return sendWebRequest(request);
    }

    private final int handleSyncResult(Object[] call)
    {
        Hashtable results;
        // Each key in the result table updates its entry with the properties under that key;
        // entries are then cleared, and 52 is returned when that screen exists, else 43.
        Enumeration keys = (results = (Hashtable) call[2]).keys();
        while (keys.hasMoreElements())
        {
            Object key = keys.nextElement();
            findEntry(key).applyProps((Object[]) results.get(key), findRecordFor(key));
        }
        clearRecords();
        if (GameRegistry.hasScreen(52)) return 52;
        return 43;
    }

    public final int sendVectorC(Vector selection)
    {
        ByteBuilder request = HttpFetchTask.newBufferFromResource(5404953);
        int index = selection.size();
        while (--index >= 0)
        {
            request.param(131362, AppCore.expandableAt(selection, index).label);
        }
        return sendWebRequest(request);
    }

    private int flushAll()
    {
        // Removes the selected entries from the current record, clears all entries, leaves the
        // screen, resets setting 314 and reopens the record at its next page.
        Record record = AppCore.recordSlot(GameRegistry.slots);
        Vector selection;
        int index = (selection = GameRegistry.getListSlot()).size();
        while (--index >= 0)
        {
            record.remove(AppCore.expandableAt(selection, index));
        }
        clearRecords();
        AppCore.popScreen();
        GameRegistry.setInt(314, 0);
        return record.open(record.nextPage);
    }

    public final int sendPending(ExpandableItem item)
    {
        String key;
        // Needs the first value of the top screen; otherwise an error code comes back without a
        // request.
        if (!StringUtil.isNotEmpty(key = GameRegistry.getTopScreen().valueAt(0))) return -2144968395;
        return sendWebRequest(HttpFetchTask.newBufferFromResource(3438955).param(131362, item.label).param(686495, key));
    }

    private static int checkErrorResult(Object[] call)
    {
        String error;
        // A string under key 427060 in the first table counts as an error: one of two fixed texts
        // is queued either way, and 43 is returned only on error.
        HttpFetchTask.queueText((error = AppCore.asString(AppCore.hashObjectKey((Hashtable) ((Object[]) call[2])[0], 427060))) != null ? -2145287110 : -2144172965);
        if (error != null) return 43;
        return 0;
    }

    public final int sendFlagged(ExpandableItem item)
    {
        // The resource chosen depends on whether the item is checked.
        return sendWebRequest(HttpFetchTask.newBufferFromResource(6775741).appendResource(item.checked ? 353334 : 615460).param(131362, item.label));
    }

    public final int sendRecord(Record record)
    {
        return sendWebRequest(HttpFetchTask.newBufferFromResource(1271115).appendInt(record.id).param(550238, GameRegistry.getTopScreen().valueAt(0)));
    }

    public final int getMaxSize()
    {
        return 1619;
    }

    /**
     * Code 17 is accepted with no action; other codes set the status, and errorOr with 4 decides
     * the returned value.
     */
    public final int checkCode(int code)
    {
        if (code != 17)
        {
            return AppCore.errorOr(setStatus(code), 4);
        }
        return 0;
    }

    public final Event filterReply(Event event)
    {
        // Calls remapCode for 48 triples (i + 161, i + 90, i + 4), i from 0 to 49. The skipped i
        // of 21 and 27 have i + 4 equal to 25 and 31, the parts mapCodeFor refuses, and i + 161
        // equals (i + 4) + 157, the value mapCodeFor gives that part; i = 0 gives 161, 90 and 4.
        for (int i = 0; i <= 49; i++)
        {
            if (i != 21 && i != 27)
            {
                event.remapCode(i + 161, i + 90, i + 4);
            }
        }
        return event;
    }

    public final int checkVector(Vector list)
    {
        int r;
        if ((r = super.checkVector(list)) != 0) return r;
        String empty = GameRegistry.emptyString;
        // parts[2] and parts[3] stay empty, so each entry supplies only one alias to joinPhones.
        String[] parts = StringUtil.strings(null, null, empty, empty);
        int index = list.size();
        int error;
        do
        {
            // Entries are added from last to first; the first nonzero code stops the loop and is
            // returned, leaving the entries before it unadded.
            if (--index < 0) return 0;
            Vector fields = StringUtil.split(AppCore.stringAt(list, index), '\0');
            parts[0] = AppCore.stringAt(fields, 0);
            parts[1] = StringUtil.lower(AppCore.stringAt(fields, 1));
        }
        while ((error = addPhoneContact(parts)) == 0);
        return error;
    }

    public final boolean acceptName(String address)
    {
        // The address is lowercased and looked up among every contact's aliases.
        if (buildTable((Member) null).get(StringUtil.lower(address)) != null) return true;
        return false;
    }

    public final Event buildEvents()
    {
        // This session's view comes first, then one view per record in list order, with focus on
        // the current record slot.
        Event event = Event.create(2734, null).add(createView(38));
        Vector allRecords = this.records;
        for (int i = 0; i < allRecords.size(); i++)
        {
            event.add(AppCore.recordAt(allRecords, i).createView(38));
        }
        return event.focusOn(AppCore.recordSlot(GameRegistry.slots));
    }

    public final int sendConfigRequest()
    {
        String[] values = GameRegistry.getTopLines();
        ByteBuilder request = HttpFetchTask.newBufferFromResource(4487647).append(StringUtil.serverBase()).param(156850, values[0])
                .param(156860, values[2]).param(484491, values[3]).param(293420, values[4]);
        String[] list;
        if (StringUtil.count(list = StringUtil.toStringArray(StringUtil.split(values[5], '\0'))) != 0)
        {
            request.param(531388, HttpClient.join(list));
        }
        setLookup(list);
        return sendWebRequest(request);
    }

    private static int handleFileResult(Object[] call)
    {
        String url;
        // A URL under key 358979 makes this a failure carrying that URL; otherwise
        // handleBoolean(false) decides.
        if (StringUtil.isNotEmpty(url = AppCore.asString(AppCore.hashObjectKey((Hashtable) call[2], 358979))))
        {
            return ConnectionErrors.failWith(url);
        }
        return ConnectionErrors.handleBoolean(false);
    }

    private final String markRecord(String value)
    {
        // Touches record 500001 when a value is present and returns the value unchanged, so it
        // fits inline in a parameter chain.
        if (value != null)
        {
            findRecord(500001).touch();
        }
        return value;
    }

    public final int sendProfile()
    {
        String[] values = GameRegistry.getTopLines();
        return sendWebRequest(HttpFetchTask.newBufferFromResource(3570089).param(156850, values[0]).param(621128, markRecord(values[1]))
                .param(156860, values[2]).param(484491, values[3]).param(293420, values[4]));
    }

    private final int handleAlias(Object[] call)
    {
        // Returns handleBoolean(true) whether or not a value was found.
        markRecord(AppCore.asString(AppCore.hashObjectKey((Hashtable) call[2], 138216)));
        return ConnectionErrors.handleBoolean(true);
    }

    public static final int dispatchIndex(int index)
    {
        // Uses the session in the registry's node slot rather than an instance, with the result
        // read from slot 241.
        return ((BinaryImSession) AppCore.nodeSlot(GameRegistry.slots)).dispatchResult(index, currentResult());
    }

    private final int dispatchResult(int index, Object result)
    {
        // A null result means nothing has arrived yet and gives 0; a throwable becomes a failure
        // with its description.
        if (result == null) return 0;
        if (result instanceof Throwable)
        {
            return ConnectionErrors.failWith(StringUtil.describeError((Throwable) result));
        }
        return dispatchCase(index, (Object[]) result);
    }

    private final int dispatchCase(int index, Object[] call)
    {
        // Indexes 0 to 9 have their own handlers and any other index runs flushAll; cases 3 and 10
        // upward do not use the result.
        switch (index)
        {
        case 0: return checkErrorResult(call);
        case 1: return AppCore.recordSlot(GameRegistry.slots).addPage(call);
        case 2: return parseRoster(call);
        case 3: return syncAll();
        case 4: return handleSyncResult(call);
        case 5: return dispatchItem(call);
        case 6: return handleSyncCount(call);
        case 7: return handleFileResult(call);
        case 8: return handleAlias(call);
        case 9: return AppCore.recordSlot(GameRegistry.slots).reloadPage(call);
        default: return flushAll();
        }
    }

    private static int dispatchItem(Object[] call)
    {
        return dispatchAction(AppCore.recordSlot(GameRegistry.slots).loadLetter(call));
    }

    public static int dispatchAction(ExpandableItem item)
    {
        // Setting 312 picks the output: 0 emits the body, 1 to 3 push the header, summary or
        // detail screen, and anything else pushes the footer. The return is always 0.
        switch (GameRegistry.getInt(312))
        {
        case 0:
            item.emitBody();
            break;
        case 1:
            GameRegistry.pushScreen(item.makeHeader());
            break;
        case 2:
            GameRegistry.pushScreen(item.makeSummary());
            break;
        case 3:
            GameRegistry.pushScreen(item.makeDetail());
            break;
        default:
            GameRegistry.pushScreen(item.makeFooter());
            break;
        }
        return 0;
    }

    /**
     * Session text, unless a record has status 259.
     */
    private final String sessionToSave()
    {
        // Checked from the last record; one record with status 259 makes the saved session null.
        Vector allRecords;
        int index = (allRecords = this.records).size();
        do
        {
            if (--index < 0) return sessionText;
        }
        while (AppCore.recordAt(allRecords, index).status() != 259);
        return null;
    }

    public final int sendLookup()
    {
        String key;
        // An empty first value of the top screen returns an error code; otherwise background task
        // 14 gets the URL built by the server link in registry slot 116, with the session added.
        if (StringUtil.isNotEmpty(key = GameRegistry.getTopScreen().valueAt(0)))
        {
            Node.setScratch(BackgroundTask.runWith(14, StringUtil.objects(this, applySession(((ServerLink) GameRegistry.getObject(116)).buildUrl(key)))));
            return 0;
        }
        return -2145689132;
    }

    public static final String getCurrentMeta()
    {
        // Slot 1 of the array stored in registry slot 269.
        return (String) ((Object[]) GameRegistry.getObject(269))[1];
    }

    public static void runFetch(Object[] call)
    {
        Object result;
        try
        {
            // call sits in slot 269 only while the request runs; finally empties the slot even
            // when the request throws, and call[0] then holds the reply or the throwable.
            setLookup(call);
            result = RemoteLoader.request((String) call[1], 6);
        }
        catch (Throwable error)
        {
            result = error;
        }
        finally
        {
            setLookup(null);
        }
        call[0] = result;
    }

    public static final void runFetchAndStore(Object[] call)
    {
        // The target is call[0] and the descriptor URL is call[2]; success stores a fixed resource
        // string in target[0], failure the throwable, and slot 269 is emptied either way.
        Object[] target = (Object[]) call[0];
        Object result;
        try
        {
            setLookup(call);
            AppCore.findValue(RemoteLoader.fetchDescriptor((String) call[2]));
            result = GameRegistry.getString(-2143529617);
        }
        catch (Throwable error)
        {
            result = error;
        }
        finally
        {
            setLookup(null);
        }
        target[0] = result;
    }

    public static final void setLookup(Object value)
    {
        GameRegistry.slots[269] = value;
    }

    public static final ByteBuilder currentPacket()
    {
        // HttpClient polls this during an upload; an emptied slot means nothing is pending.
        Object[] call = (Object[]) GameRegistry.getObject(269);
        return call != null ? (ByteBuilder) call[1] : null;
    }

    public final Vector listEntries()
    {
        Vector result = HttpFetchTask.acquireVector();
        // Only children whose address attribute 101 is not yet an item become views. Attribute 115
        // sets the layer: 0 gives 154, 1 gives 315, anything else 316.
        Vector nodes = response.children;
        for (int i = 0; i < StringUtil.sizeOf(nodes); i++)
        {
            XmlElement node;
            String address;
            if (getItem(address = (node = AppCore.xmlAt(nodes, i)).getAttr(101)) == null)
            {
                ItemView view = new ItemView(this);
                view.address = address;
                view.fullName = AppCore.bufferToString(node.text);
                ViewNode entry = view;
                int kind;
                entry.layer = (kind = node.getIntAttr(115)) != 0 ? kind == 1 ? 315 : 316 : 154;
                result.addElement(view);
            }
        }
        return result;
    }

    public final String findLabel(String address)
    {
        try
        {
            Vector nodes = response.children;
            for (int i = 0; i < nodes.size(); i++)
            {
                XmlElement node;
                int option;
                // The first child with this address and option 102 from 1 to 15 gives localized
                // text 3055 + option, e.g. 3059 for option 4; any throwable gives null.
                if ((node = AppCore.xmlAt(nodes, i)).getAttr(101).equals(address) && (option = node.getIntAttr(102)) > 0 && option <= 15)
                {
                    return GameRegistry.getLocalized(option + 3055);
                }
            }
            return null;
        }
        catch (Throwable error)
        {
        }
        return null;
    }

    /**
     * Drops the entry; true while entries remain.
     */
    public final boolean removeEntry(String address)
    {
        try
        {
            // The removal request goes out before the list is searched, so it is sent even when
            // the address is not listed.
            sendNow(buildRemoveEntry(address));
            Vector nodes;
            int index = (nodes = response.children).size();
            do
            {
                if (--index < 0) return false;
            }
            while (!AppCore.xmlAt(nodes, index).getAttr(101).equals(address));
            nodes.removeElementAt(index);
            if (!nodes.isEmpty()) return true;
            return false;
        }
        catch (Throwable error)
        {
        }
        return false;
    }

    public final int resetEntries()
    {
        if (!isOpen()) return -2140793496;
        // response is cleared before the refresh request, so the list reads as absent until
        // setActive stores a new element.
        response = null;
        return sendNow(buildRefresh(false));
    }

    private final ByteBuilder buildRefresh(boolean all)
    {
        // buildRefresh and buildRemoveEntry send the same type 4132 request with an empty body and
        // reply kind 20; only call[2] differs, a Boolean or the address, which handleCallback
        // passes on to its background task.
        return enqueue(StringUtil.objects(buildRequest(4132, null), AppCore.boxInt(20), AppCore.boxBool(all)));
    }

    private final ByteBuilder buildRemoveEntry(String address)
    {
        return enqueue(StringUtil.objects(buildRequest(4132, null), AppCore.boxInt(20), address));
    }

    public final int sendToNode(FileNode item, String text)
    {
        if (!isOpen()) return -2140793496;
        // The scratch call collects two answers: slot 2 the member list or the given text, slot 3
        // the reply to the kind-22 request, with the item's phone list in slot 4. Without text, an
        // unlocked item first sends a search with reply kind 21 whose call[3] is this array, and a
        // locked item uses its phone list alone.
        Object[] call = Node.setScratch(StringUtil.objects(null, name, null, null, item != null ? item.phoneList() : null));
        if (text != null)
        {
            call[2] = text;
        }
        else if (!item.isLocked())
        {
            int r;
            if ((r = sendNow(buildSearch(item.path, 21, null, call))) != 0) return r;
        }
        else
        {
            call[2] = joinUnique(GameRegistry.emptyString, (String) call[4]);
        }
        // fireIfComplete starts background task 20 once slots 2 and 3 are both filled, whichever
        // reply comes last.
        return sendNow(buildTaskCall(call, 22));
    }

    public final int sendIndex(int type)
    {
        // Reply kind 23 fills slot 2 and starts background task 21; slots 3 and 4 hold the
        // platform label and item for the type.
        return sendNow(buildTaskCall(Node.setScratch(StringUtil.objects(null, name, null, PlatformProbe.getLabelAt(type), PlatformProbe.getItemAt(type))), 23));
    }

    private final ByteBuilder buildTaskCall(Object[] call, int replyKind)
    {
        // Type 4132 with an empty body; call[2] of the pending entry is the scratch array that the
        // handler compares with registry slot 241.
        return enqueue(StringUtil.objects(buildRequest(4132, null), AppCore.boxInt(replyKind), call));
    }

    private final void handleMembers(int result, Object[] call, ByteBuilder packet)
    {
        try
        {
            Object[] active;
            // Replies for an array that is no longer the active one in slot 241 are ignored. An
            // empty joined list stores the text of resource -2141686322 in slot 0 instead, and
            // throwables are swallowed.
            if (result == 1 && call[3] == (active = (Object[]) GameRegistry.getObject(241)))
            {
                String members;
                if (StringUtil.isNotEmpty(members = joinUnique(AppCore.itemViewAt(readItems(packet), 0).members(), (String) active[4])))
                {
                    active[2] = members;
                    fireIfComplete(active);
                    return;
                }
                active[0] = GameRegistry.getString(-2141686322);
            }
        }
        catch (Throwable error)
        {
        }
    }

    private static final String joinUnique(String first, String second)
    {
        // second comes before first in the joined list: first "a,b" and second "b,c" give
        // "b,c,a,b" before uniqueList.
        return uniqueList(StringUtil.normalize(HttpFetchTask.newBufferFrom(second).appendChar(44).append(first).asString()));
    }

    /**
     * Removes repeated entries from a comma separated list.
     */
    private static final String uniqueList(String list)
    {
        // Keeps the last occurrence of each value in list order: "b,c,a,b" gives "c,a,b", as the
        // backward scan collects b, a, c and the backward write reverses them.
        Vector unique = HttpFetchTask.acquireVector();
        Vector parts;
        int index = (parts = StringUtil.split(list, ',')).size();
        while (--index >= 0)
        {
            if (!unique.contains(parts.elementAt(index)))
            {
                unique.addElement(parts.elementAt(index));
            }
        }
        ByteBuilder result = new ByteBuilder();
        int i = unique.size();
        while (--i >= 0)
        {
            result.append(AppCore.stringAt(unique, i));
            if (i > 0)
            {
                result.appendChar(44);
            }
        }
        return result.asString();
    }

    private static void handlePlain(int result, Object[] call, ByteBuilder packet)
    {
        try
        {
            Object[] active;
            // Slot 3 gets the reply string when this reply belongs to the active array; completion
            // then depends on slot 2.
            if (result == 1 && call[2] == (active = (Object[]) GameRegistry.getObject(241)))
            {
                active[3] = packet.readString();
                fireIfComplete(active);
            }
        }
        catch (Throwable error)
        {
        }
    }

    private static void handleTake(int result, Object[] call, ByteBuilder packet)
    {
        Object[] active;
        // For the active array, slot 2 gets the reply string and background task 21 starts at
        // once.
        if (result == 1 && call[2] == (active = (Object[]) GameRegistry.getObject(241)))
        {
            active[2] = packet.readString();
            BackgroundTask.runWith(21, active);
        }
    }

    private static void fireIfComplete(Object[] call)
    {
        if (call[2] != null && call[3] != null)
        {
            BackgroundTask.runWith(20, call);
        }
    }

    public final int sendNamed(String name)
    {
        return sendNow(buildNamed(name, Node.setScratch(new Object[2])));
    }

    /**
     * Reply kind 24 keeps the scratch target in call[2] and the base URL in call[3].
     */
    private final ByteBuilder buildNamed(String name, Object target)
    {
        return enqueue(StringUtil.objects(buildRequest(4132, null), AppCore.boxInt(24), target, name));
    }

    private final void handleNamed(int result, Object[] call, ByteBuilder packet)
    {
        // For the active target, the base URL with the session name and the reply string as
        // parameters is opened.
        if (result == 1 && call[2] == (Object[]) GameRegistry.getObject(241))
        {
            GameRegistry.openUrl(HttpFetchTask.newBufferFrom((String) call[3]).appendParam(413183, name).param(329460, packet.readString()).asString());
        }
    }

    public final int sendCheck()
    {
        if (!isOpen()) return -2140793496;
        // Reply kind 25 with a scratch array of {null, name, null}; handleCheck fills slot 2 and
        // starts background task 22.
        return sendNow(buildTaskCall(Node.setScratch(StringUtil.objects(null, name, null)), 25));
    }

    private static void handleCheck(int result, Object[] call, ByteBuilder packet)
    {
        try
        {
            Object[] active;
            if (result == 1 && call[2] == (active = (Object[]) GameRegistry.getObject(241)))
            {
                active[2] = packet.readString();
                BackgroundTask.runWith(22, active);
            }
        }
        catch (Throwable error)
        {
        }
    }

    public static void staticClinitSuperClone()
    {
        MultiME.classLoaded("aj");
    }

    public static void staticSuperCleaningRoutine()
    {
        // Resets both statics, so a later watchdog check measures from time 0.
        lastCheck = 0;
        instance = null;
    }

    /**
     * Rethrows any throwable without declaring it.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // T is erased to Throwable, so the cast does nothing at run time and the original
        // throwable, checked or not, is thrown unchanged; callers write throw sneakyThrow(...) so
        // Java's flow rules see the statement end.
        throw (T) thrown;
    }
}
