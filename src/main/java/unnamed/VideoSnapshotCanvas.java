/*
 * Shows a video preview on a white canvas, lets the user confirm or cancel, and on confirm grabs
 * one frame on a background thread. The frame is scaled to the requested bounds and published
 * through getResult as the bytes, the scaled image and a size summary, while getState reports
 * progress. A caller builds the canvas with create, which registers it as pending and starts
 * playback, and releases it with closeQuietly. The static half turns a selected node or value into
 * a request Event: dispatch methods record the request code in requestId and the selection in
 * registry slot 248. sendResult then rebuilds the item list through buildRequest, which walks the
 * focused owner's groups in either a full or a partial layout.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

import multime.MultiME;
import multime.misc.PublicKeys;

public final class VideoSnapshotCanvas extends Canvas implements Runnable, CommandListener, PublicKeys {
    private Player player;

    private VideoControl videoControl;

    /**
     * 0 while the preview is open, 1 once capture was chosen and the snapshot thread started, -1
     * once cancelled; commandAction moves it away from 0 at most once.
     */
    private int closeState;

    /**
     * Receives the Throwable from startVideo, paint or run, or the capture bundle from run on
     * success; each write replaces the previous one, so callers must tell the cases apart by type.
     */
    private Object result;

    /**
     * Bounds used by scaleImage; together with targetHeight they cap the size of the published
     * snapshot image.
     */
    private int targetWidth;

    private int targetHeight;

    /**
     * Request code from the latest dispatch, dispatchObject or checkPending call; dispatchCurrent
     * replays it and staticSuperCleaningRoutine resets it to 0.
     */
    private static int requestId;

    static {
        // Reports the class load to MultiME under this key, as staticClinitSuperClone also does.
        MultiME.classLoaded("an");
    }

    /**
     * Accepts null, and drops any Throwable from releasing the player, so cleanup paths can call
     * it without checks.
     */
    public static final void closeQuietly(VideoSnapshotCanvas canvas) {
        if (canvas != null) {
            try {
                canvas.releaseVideo();
            } catch (Throwable t) {
                // swallow exception during cleanup
            }
        }
    }

    /**
     * Returns null instead of throwing when construction or registration fails, after releasing
     * whatever was allocated. startVideo keeps its own failures in result, so a non-null canvas
     * may still hold a Throwable in getResult.
     */
    public static final VideoSnapshotCanvas create(int width, int height) {
        VideoSnapshotCanvas result = null;
        try {
            result = new VideoSnapshotCanvas(width, height);
            result.setCommandListener(result);
            GameRegistry.setPending(result);
            result.startVideo();
            return result;
        } catch (Throwable t) {
            closeQuietly(result);
            return null;
        }
    }

    /**
     * The left command gets priority 0 and the right one priority 1; commandAction decides capture
     * or cancel by priority, not by command type.
     */
    private VideoSnapshotCanvas(int width, int height) {
        this.targetWidth = width;
        this.targetHeight = height;
        initLeftCommand();
        initRightCommand();
    }

    private final void initLeftCommand() {
        String label = GameRegistry.getString(-2146945704);
        addLeftCommand(label);
    }

    private final void initRightCommand() {
        String label = GameRegistry.getString(-2146684083);
        addRightCommand(label);
    }

    private final void addLeftCommand(String label) {
        // Flag 17 swaps which command is typed BACK and which OK; only the type changes, so
        // priority 0 stays the capture command.
        addCommand(new Command(label, GameRegistry.isSet(17) ? Command.BACK : Command.OK, 0));
    }

    private final void addRightCommand(String label) {
        addCommand(new Command(label, GameRegistry.isSet(17) ? Command.OK : Command.BACK, 1));
    }

    /**
     * Only clears to white; the video overlay draws itself inside the 1-pixel border set in
     * startVideo. A paint failure is stored in result, not rethrown.
     */
    public final void paint(Graphics graphics) {
        try {
            graphics.setColor(0xffffff);
            graphics.fillRect(0, 0, getWidth(), getHeight());
        } catch (Throwable t) {
            result = t;
        }
    }

    /**
     * Hides the overlay first, ignoring failure, then drops both references, so a second call
     * hands AppCore.closePlayer a null player.
     */
    private void releaseVideo() {
        if (videoControl != null) {
            try {
                videoControl.setVisible(false);
            } catch (Throwable ignored) { }
        }
        videoControl = null;
        AppCore.closePlayer(player);
        player = null;
    }

    /**
     * Creates and realizes a player for the locator string stored under formatKey, closing a
     * partly built player on failure. For the first choice a failure yields null so startVideo can
     * try the fallback; for key 1004824, the fallback, the Throwable is rethrown.
     */
    private static Player createPlayer(int formatKey) throws Throwable {
        Player player = null;
        try {
            player = Manager.createPlayer(GameRegistry.getString(formatKey));
            player.realize();
            return player;
        } catch (Throwable t) {
            AppCore.closePlayer(player);
            if (formatKey == 1004824) {
                throw t;
            }
            return null;
        }
    }

    private void startVideo() {
        try {
            player = createPlayer(1004839);
            if (player == null) {
                player = createPlayer(1004824);
            }
            // The player must be realized before getControl, and the overlay bound by
            // initDisplayMode before location, size or visibility are set, or the video control
            // rejects those calls.
            videoControl = (VideoControl) player.getControl(GameRegistry.getString(808204));
            // Mode 1 is VideoControl.USE_DIRECT_VIDEO, so the video is drawn onto this canvas.
            videoControl.initDisplayMode(1, this);

            try {
                // Places the video 1 pixel in from each edge, leaving a white frame from paint: on
                // a 176x208 canvas the video is 174x206 at (1,1). If the device rejects location
                // or size, full-screen display is used instead.
                videoControl.setDisplayLocation(1, 1);
                videoControl.setDisplaySize(getWidth() - 2, getHeight() - 2);
            } catch (Throwable t) {
                videoControl.setDisplayFullScreen(true);
            }

            videoControl.setVisible(true);
            player.start();
        } catch (Throwable t) {
            // Any failure ends here, including a missing control; the canvas stays up showing only
            // white.
            this.result = t;
        }
    }

    public void keyPressed(int keyCode) {
        MultiME.globalKeyPressed(this, keyCode);
    }

    /**
     * Runs only when MultiME.previewCommandAction does not claim the command. The first unclaimed
     * command decides the outcome; later ones go straight to GameRegistry.queueDisplayCallback,
     * which runs every time.
     */
    public final void commandAction(Command cmd, Displayable screen) {
        boolean handled = MultiME.previewCommandAction(this, cmd, screen);
        if (!handled) {
            if (closeState == 0) {
                try {
                    videoControl.setVisible(false);
                } catch (Throwable ignored) { }
                // Detaching the listener stops further soft-key commands from reaching this
                // method.
                setCommandListener(null);
                // A null command comes from __keyPressed on FIRE and counts as capture, like the
                // priority-0 left command; any other priority cancels without starting run.
                if (cmd == null || cmd.getPriority() == 0) {
                    closeState = 1;
                    // closeState is set to 1 before the thread starts, so a poller never sees 0
                    // while run is in progress.
                    new Thread(this).start();
                    StringUtil.sleep(10);
                } else {
                    closeState = -1;
                }
            }
            GameRegistry.queueDisplayCallback();
        }
    }

    public final int getState() {
        return closeState;
    }

    public final Object getResult() {
        return result;
    }

    /**
     * Runs on the thread started by commandAction, with the overlay already hidden. Snapshot,
     * decoding, scaling and summary all happen here, and any failure replaces result with the
     * Throwable.
     */
    public final void run() {
        try {
            ByteBuilder builder = grabSnapshot();
            Image image = builder.toImage();
            Image snapshot = scaleImage(image);

            StringBuffer buffer = HttpFetchTask.acquireStringBuffer();
            // The summary uses the full-size frame and the encoded byte length: a 320x240 frame of
            // 15000 bytes gives "320x240, 15000 " followed by the registry string.
            buffer.append(image.getWidth());
            buffer.append('x');
            buffer.append(image.getHeight());
            buffer.append(',');
            buffer.append(' ');
            buffer.append(builder.length);
            buffer.append(' ');
            buffer.append(GameRegistry.getString(-2146945492));
            String summary = HttpFetchTask.finishString(buffer);

            result = StringUtil.objects(builder, snapshot, summary);
        } catch (Throwable t) {
            result = t;
        }
    }

    /**
     * Capture a single video frame and wrap it in a
     * {@link ByteBuilder}.
     */
    private final ByteBuilder grabSnapshot() {
        ByteBuilder imageBuilder;
        // getSnapshot later receives this builder's text through asString as its image type
        // argument, so whatever is appended below changes the requested snapshot type.
        imageBuilder = HttpFetchTask.newBufferString(GameRegistry.getString(24));

        int index;
        // Registry int 28 counts from 1; 0 or less leaves the type string unchanged, and 3 reads
        // table entry 2.
        index = GameRegistry.getInt(28) - 1;

        if (index >= 0) {
            // Appends two registry fragments, each followed by a value from the 4-byte entry
            // selected by index.
            imageBuilder.appendResource(349441).appendInt(readOffsetX(index)).appendResource(414982).appendInt(readOffsetY(index));
        }

        byte[] bytes;
        bytes = videoControl.getSnapshot(imageBuilder.asString());

        // The returned builder keeps the type string and now also carries the snapshot bytes and
        // their count; run decodes them with toImage and reports length.
        return imageBuilder.setBytes(bytes, bytes.length);
    }

    /**
     * Entries are 4 bytes each from offset 11133 of the string data, big-endian, first pair here.
     * The high byte keeps its sign and the low byte is masked, so bytes 0x01 and 0x40 give 256 +
     * 64 = 320; index 2 reads offsets 11141 and 11142.
     */
    private static final int readOffsetX(int index) {
        byte[] data; data = GameRegistry.getStringData();
        return (data[11133 + (index << 2)] << 8) + (data[11134 + (index << 2)] & 255);
    }

    /**
     * Reads the second pair of the same 4-byte entry, at offsets 11135 and 11136 plus 4 per index.
     */
    private static final int readOffsetY(int index) {
        byte[] data; data = GameRegistry.getStringData();
        return (data[11135 + (index << 2)] << 8) + (data[11136 + (index << 2)] & 255);
    }

    /**
     * Scale the provided image down to fit within the target bounds.
     * The algorithm attempts to preserve the aspect ratio and uses a
     * nested loop to perform a very naive scaling.  When the source is
     * already smaller than the target bounds the original image is
     * returned unchanged.
     *
     * @param source input image produced by the video snapshot
     * @return scaled image suitable for display on the canvas
     */
    private final Image scaleImage(Image source) {
        // dstH starts as targetHeight and dstW as targetWidth, so dstW is the output width and dstH
        // the output height throughout. Keep that pairing when editing, or the aspect fit and the
        // loops below swap axes.
        int srcH = source.getHeight();
        int dstH = targetHeight;

        int srcW = source.getWidth();

        int dstW = targetWidth;
        // Both sides must fit for the shortcut; an image wider than the bounds but shorter than
        // them is still scaled.
        if (srcW <= dstW && srcH <= dstH) {
            return source;
        }

        // Cross-multiplying delays division to the end: 320x240 into 176x144 gives dh = 176*240 =
        // 42240 and dw = 144*320 = 46080; dh is not larger, so the height becomes 42240/320 = 132
        // and the output is 176x132, still 4:3.
        int dh = dstW * srcH;
        int dw = dstH * srcW;
        if (dh > dw) {
            // Height is the limiting side here: the full target height is kept and the width
            // shrinks to dw/srcH.
            dstW = dw / srcH;
        } else {
            dstH = dh / srcW;
        }

        Image target = Image.createImage(dstW, dstH);
        Graphics graphics = target.getGraphics();

        // Each destination pixel is drawn by clipping to 1x1 and offsetting the whole source so
        // that the chosen source pixel lands at (x,y). With offset x - x*srcW/dstW, source column
        // x*srcW/dstW maps to x. Anchor 20 is TOP|LEFT.
        for (int y = dstH; --y >= 0;) {
            // Computed once per row: for y = 66 with srcH 240 and dstH 132, source row 66*240/132
            // = 120 lands on y, so the offset is 66 - 120 = -54.
            int srcY = y - y * srcH / dstH;
            for (int x = dstW; --x >= 0;) {
                // One clip and one drawImage per output pixel, so 176x132 costs 23232 draws; the
                // clip keeps every other source pixel off the target.
                graphics.setClip(x, y, 1, 1);
                graphics.drawImage(source, x - x * srcW / dstW, srcY, Graphics.TOP | Graphics.LEFT);
            }
        }
        return target;
    }

    /**
     * Slot 249 gets an expanded header and slot 250 a collapsed one; collectPartial reads both and
     * lists the full item set only while the slot-250 header is expanded.
     */
    public static final void registerDefaultItems() {
        TreeNode explicit = new TreeNode((Node) null, GameRegistry.getString(-2145833927)).expand();
        GameRegistry.slots[249] = explicit;
        TreeNode selected = new TreeNode((Node) null, GameRegistry.getString(-2146428697)).collapse();
        GameRegistry.slots[250] = selected;
    }

    public static final void dispatchCurrent() {
        // Replays the last request with requestId and whatever dispatch, dispatchObject or
        // checkPending last stored in slot 248.
        sendResult(requestId, GameRegistry.getObject(248));
    }

    /**
     * Rebuilds the list with registry flag 59 as the combine switch, attaches value and code,
     * hands the event to GameRegistry.replaceScreens and then clears AppCore.resetRequested, so
     * checkPending does not send it again.
     */
    private static final void sendResult(int code, Object value) {
        FocusSlot.refocusCurrent();
        Event event = buildRequest(GameRegistry.isSet(59));
        GameRegistry.replaceScreens(event.withResult(value, code));
        AppCore.resetRequested = false;
    }

    private static void sendRecordResult(Event event) {
        // With no focused row the result is sent with a null payload.
        Item item = event.getFocusedRow();
        Object payload = item == null ? null : item.payload;
        sendResult(event.code, payload);
    }

    /**
     * Records the request and clears the current account, then routes by node kind: a TreeNode
     * toggles expansion and the list is sent at once, returning -1; a FileNode is registered and
     * its own command returned; null or any other node gives -1.
     */
    public static final int dispatch(Event event, ViewNode node) {
        requestId = event.code;
        GameRegistry.slots[248] = node;
        GameRegistry.setCurrentAccount(null);
        GameRegistry.setCurrentViewNode(node);
        if (node == null) {
            return -1;
        }
        TreeNode group = AppCore.asTreeNode(node);
        if (group != null) {
            group.toggle();
            sendRecordResult(event);
            return -1;
        }
        FileNode item = AppCore.asFileNode(node);
        if (item != null) {
            GameRegistry.clearInputText();
            ScreenManager.registerItem(item);
            return item.getCommand();
        }
        return -1;
    }

    public static final int dispatchObject(Event event, Object value) {
        requestId = event.code;
        GameRegistry.slots[248] = value;
        GameRegistry.setCurrentAccount(null);
        GameRegistry.setCurrentViewNode(value);
        if (value != null) {
            // A non-null value yields the fixed code 30; null gives -1 but still overwrites slot
            // 248 and the current view node.
            return 30;
        }
        return -1;
    }

    /**
     * Returns the first hit in order: a Vector in slot 251 gives 122, flag 309 gives 34, and a
     * BinaryImSession with listed entries gives 137. A pending reset is sent before the flag and
     * session checks, and an empty session is dropped before returning 0.
     */
    public static final int checkPending(Event event, Object value) {
        requestId = event.code;
        GameRegistry.slots[248] = value;
        Vector combined = (Vector) GameRegistry.getObject(251);
        if (combined != null) {
            return 122;
        }
        if (AppCore.resetRequested) {
            sendRecordResult(event);
        }
        if (GameRegistry.isSet(309)) {
            return 34;
        }
        BinaryImSession pendingSession = BinaryImSession.instance;
        if (pendingSession != null) {
            int len = StringUtil.sizeOf(pendingSession.listEntries());
            if (len > 0) {
                return 137;
            }
            pendingSession.response = null;
            BinaryImSession.instance = null;
        }
        return 0;
    }

    private static final Event buildRequest(boolean combine) {
        Event event = Event.create(1477, null);
        // The repeat field is set only when registry int 68 is non-zero, and then one higher: 2
        // becomes 3.
        int repeat = GameRegistry.getInt(68);
        if (repeat != 0) {
            event.repeat = repeat + 1;
        }
        if (GameRegistry.isSet(60)) {
            return collectFull(event, combine);
        }
        return collectPartial(event, combine);
    }

    /**
     * The items are collected in a fixed order: the optional buffered groups from flag 72, then
     * the name-grouped entries, then the conference, locked, pending and temporary groups. Each
     * pass is flushed as one wrapped group, and items already in seen are skipped.
     */
    private static final Event collectFull(Event event, boolean combine) {
        // With owner null every node takes part in each pass below; otherwise only the node equal
        // to owner does.
        Vector nodes = StringUtil.nodes;
        int nodeCount = nodes.size();
        Node owner = FocusSlot.getCurrent().owner;

        Vector leftovers = HttpFetchTask.acquireVector();
        Vector seen = null;
        // The groups are buffered, their children gathered into seen, and all emitted as one
        // wrapped group with nothing skipped; seen then hides those items in each later pass.
        // Without flag 72 seen stays null.
        if (GameRegistry.isSet(72)) {
            int index = nodeCount;
            while (--index >= 0) {
                Node current = AppCore.nodeAt(nodes, index);
                if (current == owner || owner == null) {
                    TreeNode group = current.buildGroup();
                    addGroupItems(event, leftovers, true, group, null);
                }
            }
            seen = flattenEntries(leftovers);
            flushGroup(event, leftovers, null);
        }

        boolean includeEmpty = GameRegistry.isSet(62);
        boolean removeSeen = GameRegistry.isSet(61);

        // Flag 61 both merges same-named groups here and, in the four later passes, buffers each
        // pass's groups into one wrapper instead of emitting them one by one.
        Vector entries = groupEntries(removeSeen);
        int groupCount = entries.size();
        for (int index = 0; index < groupCount; ++index) {
            TreeNode group = AppCore.treeNodeAt(entries, index);
            boolean added = false;
            // With flag 62 every header is added up front; otherwise an expanded group's header
            // waits for its first eligible item, so expanded groups with none are left out.
            if (includeEmpty || !group.isExpanded()) {
                event.add(group, false);
                added = true;
            }
            // Items are listed only for an expanded group; a collapsed group is emitted as the
            // group alone.
            if (!group.isExpanded()) {
                continue;
            }
            Vector unseen = group.filtered(seen);
            int innerCount = AppCore.sortVector(unseen);
            while (--innerCount >= 0) {
                FileNode item = AppCore.fileNodeAt(unseen, innerCount);
                if (!isEligible(combine, item)) {
                    continue;
                }
                if (!added) {
                    event.add(group, false);
                    added = true;
                }
                event.add(item, false);
            }
            HttpFetchTask.releaseVector(unseen);
        }

        // entries is emptied and reused as the buffer for the remaining four passes; flushGroup
        // clears it after each.
        entries.removeAllElements();
        int conferenceIndex = nodeCount;
        while (--conferenceIndex >= 0) {
            Node current = AppCore.nodeAt(nodes, conferenceIndex);
            if (current == owner || owner == null) {
                addGroupItems(event, entries, removeSeen, current.getConferenceGroup(), seen);
            }
        }
        flushGroup(event, entries, seen);

        int lockedIndex = nodeCount;
        while (--lockedIndex >= 0) {
            Node current = AppCore.nodeAt(nodes, lockedIndex);
            if (current == owner || owner == null) {
                addGroupItems(event, entries, removeSeen, current.getLockedGroup(), seen);
            }
        }
        flushGroup(event, entries, seen);

        int pendingIndex = nodeCount;
        while (--pendingIndex >= 0) {
            Node current = AppCore.nodeAt(nodes, pendingIndex);
            if (current == owner || owner == null) {
                addGroupItems(event, entries, removeSeen, current.getPendingGroup(), seen);
            }
        }
        flushGroup(event, entries, seen);

        int temporaryIndex = nodeCount;
        while (--temporaryIndex >= 0) {
            Node current = AppCore.nodeAt(nodes, temporaryIndex);
            if (current == owner || owner == null) {
                addGroupItems(event, entries, removeSeen, current.getTemporaryGroup(), seen);
            }
        }
        flushGroup(event, entries, seen);

        HttpFetchTask.releaseVector(entries);
        HttpFetchTask.releaseVector(seen);
        return event;
    }

    /**
     * Gathers the direct children of each buffered group into one newly acquired vector, walking
     * the groups from last to first.
     */
    private static final Vector flattenEntries(Vector groups) {
        Vector result;
        result = HttpFetchTask.acquireVector();
        int index;
        index = groups.size();
        while (--index >= 0) {
            Enumeration children = AppCore.treeNodeAt(groups, index).children.elements();
            StringUtil.appendAll(result, children);
        }
        return result;
    }

    /**
     * A null group is ignored. With buffer set the group waits in target until flushGroup emits
     * it; otherwise it is emitted now, with skip applied.
     */
    private static final void addGroupItems(Event event, Vector target, boolean buffer, TreeNode group, Vector skip) {
        if (group != null) {
            if (!buffer) {
                emitGroup(event, group, skip);
            } else {
                target.addElement(group);
            }
        }
    }

    /**
     * An empty buffer adds nothing, so a pass that found no groups adds no wrapper. Clearing after
     * the emit lets collectFull reuse the same vector.
     */
    private static final void flushGroup(Event event, Vector groups, Vector ignore) {
        if (!groups.isEmpty()) {
            TreeNode wrapper = TreeNode.wrap(groups);
            emitGroup(event, wrapper, ignore);
            groups.removeAllElements();
        }
    }

    private static final Event collectPartial(Event event, boolean combine) {
        Node owner = FocusSlot.getCurrent().owner;
        Vector skip = null;
        TreeNode selected = null;
        // skip is assigned inside the condition: it stays null without flag 72 and is the active
        // list otherwise, even when empty; an empty list adds no headers and leaves selected null.
        if (GameRegistry.isSet(72) && !(skip = StringUtil.collectActive(owner)).isEmpty()) {
            TreeNode group = (TreeNode) GameRegistry.getObject(249);
            event.add(group, false);

            if (group.isExpanded()) {
                int index = AppCore.sortVector(skip);
                while (--index >= 0) {
                    FileNode node = AppCore.fileNodeAt(skip, index);
                    if (!node.isIgnored()) {
                        node.addIfNeeded(event, combine);
                    }
                }
            }
            selected = (TreeNode) GameRegistry.getObject(250);
            event.add(selected, false);
        }

        // The items from collectAll are added unless the selected group from registry slot 250 is
        // collapsed. Items already listed under slot 249 are skipped.
        if (selected == null || selected.isExpanded()) {
            Vector all;
            all = StringUtil.collectAll(owner);
            int index;
            index = AppCore.sortVector(all);
            while (--index >= 0) {
                FileNode node = AppCore.fileNodeAt(all, index);
                if (!node.isIgnored() && (skip == null || !skip.contains(node))) {
                    node.addIfNeeded(event, combine);
                }
            }
            HttpFetchTask.releaseVector(all);
            return event;
        }

        return event;
    }

    /**
     * Without split, returns the sorted groups as they are. With split, consecutive groups of
     * equal name are wrapped together: names A, A, B give two wrappers, one of two groups and one
     * of one.
     */
    private static final Vector groupEntries(boolean split) {
        Vector entries = StringUtil.collectGroups(FocusSlot.getCurrent().owner);
        int count = AppCore.sortVector(entries);
        if (split) {
            Vector grouped = HttpFetchTask.acquireVector();
            int index = 0;
            while (index < count) {
                Vector run = HttpFetchTask.acquireVector();
                String first = AppCore.treeNodeAt(entries, index).name;
                while (index < count) {
                    TreeNode group = AppCore.treeNodeAt(entries, index);
                    if (!AppCore.equalsObj(first, group.name)) {
                        break;
                    }
                    run.addElement(group);
                    ++index;
                }
                grouped.addElement(TreeNode.wrap(run));
            }
            return grouped;
        }
        return entries;
    }

    private static final boolean isEligible(boolean checkAccess, FileNode item) {
        // With checkAccess, an item without a timestamp and not online is rejected. Ignored,
        // temporary, folder, locked and system items are always rejected.
        if (checkAccess && !item.hasTimestamp() && !item.online || item.isIgnored() || item.isTemporary() || item.isFolder() || item.isLocked() || item.isSystem()) {
            return false;
        }
        return true;
    }

    /**
     * A group whose children are all filtered out adds nothing, not even its header; a collapsed
     * group with children adds only its header. The filtered vector is released either way.
     */
    private static final void emitGroup(Event event, TreeNode group, Vector skip) {
        if (group != null) {
            Vector children = group.filtered(skip);
            int childCount = children.size();
            if (childCount > 0) {
                event.add(group, false);
                if (group.isExpanded()) {
                    AppCore.sortVector(children);
                    while (--childCount >= 0) {
                        FileNode node = AppCore.fileNodeAt(children, childCount);
                        event.add(node, false);
                    }
                }
            }
            HttpFetchTask.releaseVector(children);
        }
    }

    /**
     * Null gives 0 without touching the request state; otherwise the item is recorded as
     * dispatchObject does, and the return value comes from AppCore.checkFolder, not from
     * dispatchObject's 30.
     */
    public static final int emitSingle(Event event, FileNode item) {
        if (item != null) {
            dispatchObject(event, item);
            return AppCore.checkFolder(item);
        }
        return 0;
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("an");
    }

    /**
     * Only FIRE is handled, passed to commandAction as a null command and so treated as capture;
     * any Throwable is swallowed.
     */
    public void __keyPressed(int keyCode) {
        try {
            int action = getGameAction(keyCode);
            if (action == Canvas.FIRE) {
                commandAction(null, this);
            }
        } catch (Throwable ignored) { }
    }

    public void keyRepeated(int keyCode) {
        MultiME.globalKeyRepeated(this, keyCode);
    }

    public void __keyRepeated(int keyCode) {
    }

    public void keyReleased(int keyCode) {
        MultiME.globalKeyReleased(this, keyCode);
    }

    public void __keyReleased(int keyCode) {
    }

    public static void staticSuperCleaningRoutine() {
        // After this, dispatchCurrent replays request code 0 until a dispatch method stores a new
        // one.
        requestId = 0;
    }
}
