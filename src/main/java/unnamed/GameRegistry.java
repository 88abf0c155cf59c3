/*
 * Holds the application's global state in integer-indexed tables and drives the screen stack.
 * startGame must run first: it sizes the tables, fills 271 object slots and 2872 int slots from
 * packed constants, then overlays persisted values into a 206-entry cache. Reads below index 206
 * consult that cache before the constants, and setObject edits it, so saveData stores only values
 * that differ from the constants. getString resolves ids either through these slots or as packed
 * offsets into a byte blob. The screen stack is a Vector in slot 264 whose index 0 is the top.
 */
package unnamed;

import java.util.Random;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.Midlet;

import multime.FakeDisplay;
import multime.MultiME;

public abstract class GameRegistry {
    public static Midlet midlet;
    public static Random random;
    public static String emptyString;

    private static Object pendingScreen;
    public static Object[] slots;
    private static Object[] cache;
    private static int[] intSlots;

    public static boolean blinkOn;

    public static int screenWidth;
    public static int screenHeight;

    public static long[] longValues;

    static {
        MultiME.classLoaded("ag");
    }

    public static final void dispatchStart(Node node) {
        StringUtil.confirmRemoveAccount(node);
        // Needs a non-empty screen stack, since the top screen's type is overwritten with 105
        // after the account step.
        getTopScreen().type = 105;
    }

    public static final int readCode(Node page) {
        int code = StringUtil.removeAccount(page);
        // A zero code is reported as 4; every other value passes through unchanged.
        return (code == 0) ? 4 : code;
    }

    public static void initScreens() {
        // Must run before any screen is pushed: getScreenStack casts slot 264 to the Vector
        // installed here.
        Vector stack = HttpFetchTask.acquireVector();
        setObject(264, stack);
        initFonts();
    }

    public static void initFonts() {
        int fontProp = getInt(7);
        // Setting 7 chooses the font size: 0 gives small, 1 gives medium, and any other value gives
        // large.
        int fontSize = (fontProp == 0) ? Font.SIZE_SMALL : (fontProp == 1) ? Font.SIZE_MEDIUM : Font.SIZE_LARGE;

        PaintContext plain = new PaintContext(Font.STYLE_PLAIN, fontSize);
        setObject(208, plain);

        PaintContext bold = new PaintContext(Font.STYLE_BOLD, fontSize);
        setObject(209, bold);

        // Without setting 8 the italic slot reuses the plain context, so both report the same
        // height.
        PaintContext italic = isSet(8) ? new PaintContext(Font.STYLE_ITALIC, fontSize) : plain;
        setObject(210, italic);

        // Slots 211 and 212 reuse the plain context and 213 the bold one, so getFontContext(3) to
        // getFontContext(5) return shared objects.
        setObject(211, plain);
        setObject(212, plain);
        setObject(213, bold);

        // update metrics
        int plainHeight = plain.font.getHeight();
        int boldHeight = bold.font.getHeight();
        // Heights go to ints 272 to 277, one per context slot 208 to 213, so fontHeight(k) matches
        // getFontContext(k); iconOffsetY reads 272.
        setInt(272, plainHeight);
        setInt(273, boldHeight);
        setInt(274, italic.font.getHeight());
        setInt(275, plainHeight);
        setInt(276, plainHeight);
        setInt(277, boldHeight);
    }

    public static void refreshDisplay() {
        // Setting 9 turns off the scroll sync; otherwise the canvas follows the top screen's
        // stored scroll offsets, and an empty stack does nothing.
        if (!isSet(9)) {
            Event screen = getTopScreen();
            if (null != screen) {
                AppCore.canvas.scrollTo(screen.scrollX, screen.scrollY);
            }
        }
    }

    private static Vector getScreenStack() {
        return (Vector) getObject(264);
    }

    public static void pushText(int type, String text) {
        Event event = Event.create(type, StringUtil.splitLines(text));
        pushScreen(event);
    }

    public static void pushWithArgs(int type, String[] args) {
        Event event = Event.create(type, args);
        pushScreen(event);
    }

    public static void pushSimple(int type) {
        Event event = Event.create(type, null);
        pushScreen(event);
    }

    public static void pushScreen(Event event) {
        AppCore.dirty = true;
        Vector stack = getScreenStack();
        // A screen carrying flag 0x100 is dropped outright when the current top screen has type
        // 63.
        if ((event.flags & 0x100) != 0 && AppCore.eventAt(stack, 0).type == 63) {
            return;
        }
        int type = event.type;
        Event found = null;
        // Walks from the top downward and keeps the deepest screen with the same type or flag
        // 0x100; pushing type 112 stops the walk at an existing 112, which shields it and
        // everything below it.
        for (int i = 0; i < stack.size(); i++) {
            Event screen = AppCore.eventAt(stack, i);
            int screenType = screen.type;
            if (screenType == 112 && type == 112) {
                break;
            }
            if (screenType == type || (screen.flags & 0x100) != 0) {
                found = screen;
            }
        }
        if (found != null) {
            // Popping repeats until the matched screen has left the stack, e.g. with matches at
            // indices 0 and 2, the screen at index 2 is the one that must disappear.
            while (stack.contains(found)) {
                AppCore.popScreen();
            }
        }
        // The stored screen is whatever prepare returns, inserted at index 0 as the new top.
        event = event.prepare();
        stack.insertElementAt(event, 0);
    }

    public static boolean hasScreen(int type) {
        if (findScreen(type) != null)
            return true;
        return false;
    }

    public static Event findScreen(int type) {
        Vector stack = getScreenStack();
        int i = stack.size();
        Event s = null;
        // Scans from the bottom toward the top and stops at the first match, so the oldest screen
        // of that type wins.
        while (--i >= 0) {
            s = AppCore.eventAt(stack, i);
            if (s.type == type)
                break;
        }
        // With no match s ends as the top screen, which this test rejects; an empty stack leaves s
        // null.
        return (s != null && s.type == type) ? s : null;
    }

    public static Object getScreenValue(int type) {
        Event screen = findScreen(type);
        // Requires a screen of that type to exist, since a null from findScreen is dereferenced
        // here.
        return screen.getFocusedRow().payload;
    }

    public static void pushMainMenu() {
        Event event = Event.create(1126, null);
        replaceScreens(event);
    }

    public static void replaceScreens(Event event) {
        Vector stack = getScreenStack();
        while (stack.size() > 0) {
            AppCore.popScreen();
        }
        pushScreen(event);
    }

    public static Event createScreen(int type, String text) {
        Event event = Event.create(type, StringUtil.splitLines(text));
        return event;
    }

    public static Event getTopScreen() {
        Vector stack = getScreenStack();
        return stack.isEmpty() ? null : AppCore.eventAt(stack, 0);
    }

    public static void paintScreens(PaintContext ctx) {
        Vector events = getScreenStack();
        int count = events.size();
        int i;
        // Counting from the top, i stops at the first screen that is not transparent.
        for (i = 0; i < count; i++) {
            if (!AppCore.eventAt(events, i).isTransparent())
                break;
        }
        boolean handled = false;
        // Paints from that screen back to index 0, so higher screens draw over lower ones and
        // screens beneath the opaque one are never painted; the non-short-circuit |= keeps every
        // paint call running.
        do {
            Event event = AppCore.eventAt(events, i);
            handled |= event.paint(ctx, i).isHeaderless();
        } while (--i >= 0);
        // Active items are painted only when no painted screen reported itself headerless.
        if (!handled) {
            ScreenManager.paintActiveItems(ctx);
        }
    }

    public static int iconOffsetY() {
        // Centres a 16-pixel icon in the plain font's line: height 22 gives 3, and height 12 gives
        // max(0, -2), so 0.
        return StringUtil.max(0, (getInt(272) - 16) >> 1);
    }

    public static int moveToBackground() {
        // When setting 281 is set, a placeholder object becomes the pending display, which also
        // restarts deadline 0; the result is always 0.
        if (isSet(281)) {
            setPending(new Object());
        }
        return 0;
    }

    public static String[] getScreenLines(int type) {
        Event event = findScreen(type);
        return event.getLines(20);
    }

    public static String[] getTopLines() {
        Event event = getTopScreen();
        return event.getLines(20);
    }

    public static boolean isTopOverlay() {
        Event event = getTopScreen();
        if (event.type == 120) {
            return true;
        }
        return false;
    }

    public static void resolveValue(Object[] pair) {
        Object value;
        try {
            // pair[0] is the source string and pair[1] a one-element array that receives the image
            // or an error string.
            value = RemoteLoader.fetchImage((String) pair[0]);
        } catch (Throwable t) {
            // A failure whose message parses as an int picks one stored string; any other failure,
            // including a null message, picks the other.
            try {
                Integer.parseInt(t.getMessage());
                value = getString(-2144319489);
            } catch (Throwable ignored) {
                value = getString(-2137044945);
            }
        }
        ((Object[]) pair[1])[0] = value;
    }

    public static void showAlert(String fmt, Object[] args) {
        // The format and arguments are packed into one array and handed to background task 8.
        Object[] msg = StringUtil.objects(fmt, args);
        BackgroundTask.runWith(8, msg);
    }

    // ##################### SYSTEM ##################################

    public static void startGame(Object app) {
        midlet = (Midlet) app;

        random = new Random(seedMillis());
        AppCore.initConstants();
        emptyString = HttpFetchTask.toUnsignedString(0);
        longValues = new long[0];

        // Sizes must match what loadConstants reads: 0x10F (271) objects and 0xB38 (2872) ints,
        // with the cache covering the first 206 object slots.
        slots = new Object[0x10F];
        cache = new Object[206];
        intSlots = new int[0xB38];

        ByteBuilder data = new ByteBuilder(25391, 48742);

        // Constants are unpacked first so loadRecords can overlay the cache afterwards without
        // touching them.
        loadConstants(data.unpack());
        // Persisted overrides come from the record store named by toUnsignedString(99), the same
        // name saveData writes to.
        data = AppCore.readRecords(HttpFetchTask.toUnsignedString(99));
        loadRecords(data);

        PlatformProbe.initialize();
        // Slot 20 becomes 1 only when the platform probe reports neither desktop nor mobile.
        setDebug(!(PlatformProbe.isDesktop() || PlatformProbe.isMobile()));
    }

    public static long seedMillis() {

        // Mixing in the thread hash means two starts within the same millisecond can still get
        // different seeds.
        return System.currentTimeMillis() ^ Thread.currentThread().hashCode();
    }

    public static void vibrate() {
        FakeDisplay.getDisplay(midlet).vibrate(250);
    }

    public static void showMessageById(int id) {
        String message = GameRegistry.getString(id);
        setObject(244, message);
    }

    public static void showMessage(String text) {
        setObject(244, text);
    }

    public static void openUrl(String url) {
        try {
            midlet.platformRequest(url);
        } catch (ConnectionNotFoundException e) {
            // The checked exception is passed through StringUtil.rethrow, so openUrl declares no
            // throws clause.
            throw StringUtil.<RuntimeException>rethrow(e);
        }
    }

    public static String getTotalMemory() {
        long mem = Runtime.getRuntime().totalMemory();
        return AppCore.intern(Long.toString(mem));
    }

    public static String getFreeMemory() {
        long mem = Runtime.getRuntime().freeMemory();
        return AppCore.intern(Long.toString(mem));
    }

    public static void saveData(boolean erase) {
        try {
            // Serializes the whole cache, which holds only values differing from the constants;
            // erase is passed on, and any failure is dropped.
            ByteBuilder data = new ByteBuilder().writeObjects(cache);
            AppCore.saveRecords(HttpFetchTask.toUnsignedString(99), data, erase);
        } catch (Throwable t) {
        }
    }

    // ##################### DATA HANDLING ##########################

    private static void loadConstants(ByteBuilder source) {
        int i;
        byte[] bytes;
        Object item;

        for (i = 0; i < 0x10F; i++) {
            item = source.readObject();
            // Byte arrays in the first 206 slots become strings; those from 206 upward stay raw,
            // which keeps slot 206 the blob that getString slices.
            slots[i] = (item instanceof byte[] && i < 206) ? decodeUtf8(bytes = (byte[]) item, 0, bytes.length) : item;
        }
        for (i = 0; i < 0xB38; i++) {
            // The remaining 2872 ints follow the objects in the same stream, in slot order.
            intSlots[i] = source.readInt();
        }
    }

    private static void loadRecords(ByteBuilder source) {
        try {
            ByteBuilder input = source;

            int index;
            byte[] bytes;
            Object item;
            try {
                Object[] cached = cache;
                // An empty record stream skips both parsing and the marker check, leaving the
                // fresh cache as it is.
                if (input.length > 0) {
                    do {
                        // Each record is a varint index followed by one object; an index of 206 or
                        // more throws and resets the cache.
                        index = input.readVarInt();
                        item = input.readObject();
                        cached[index] = (item instanceof byte[]) ? decodeUtf8(bytes = (byte[]) item, 0, bytes.length) :
                            item;
                    } while (input.length > 0);

                    // stored records must carry the expected marker and version
                    if (AppCore.toInt(cached[0]) != 324508639 || AppCore.toInt(cached[1]) != 1) {
                        throw new Throwable();
                    }
                }
            } catch (Throwable t) {
                // Any failure, from bad data or a wrong marker, discards every loaded override and
                // deletes the stores.
                cache = new Object[206];
                deleteAllRecords();
            }
        } finally {
            // Whether loading succeeded or not, the marker and version are written at indices 0
            // and 1, the values the check above expects on the next load.
            setInt(0, 324508639);
            setInt(1, 1);
        }
    }

    public static void deleteAllRecords() {
        try {
            String[] names = MultiME.listRecordStores("ag");
            int i = names.length;
            // Deletes stores from the last name to the first, ignoring each failure; the loop ends
            // once i has gone below zero.
            do {
                try {
                    String name = names[--i];
                    MultiME.deleteRecordStore(name, "ag");
                } catch (Throwable t) {}
            } while (i >= 0);
        } catch (Throwable t) {
        }
    }

    // ##################### UI SUPPORT ##################################

    public static void setPending(Object screen) {
        pendingScreen = screen;

        // Each change of pending display restarts deadline 0 with the timeout chosen by setting
        // 13.
        ConnectionErrors.setDeadline(0, getTimeoutMillis());
    }

    public static boolean flushPending() {
        Object pending;
        if (null != (pending = pendingScreen)) {
            // The canvas is activated before it is made the current displayable.
            if (pending == AppCore.canvas) {
                AppCore.canvas.activate();
            }
            FakeDisplay.getDisplay(midlet).setCurrent(AppCore.asDisplayable(pending));
            ConnectionErrors.setDeadline(0, getTimeoutMillis());
            // Clearing the field makes each pending display shown once; a later call returns false
            // until setPending runs again.
            pendingScreen = null;
            return true;
        }
        return false;
    }

    // ##################### ACCESSORS AND MUTATORS ###########################

    public static Object getObject(int index) {
        Object[] array = slots;
        return slots[index];
    }

    private static void setDebug(boolean debug) {
        slots[20] = AppCore.boxInt(debug ? 1 : 0);
    }

    public static Image getBackgroundImage() {
        return (Image) getObject(207);
    }

    public static byte[] getStringData() {
        return (byte[]) slots[206];
    }

    public static String decodeUtf8(byte[] bytes, int off, int len) {
        StringBuffer sb = HttpFetchTask.acquireStringBuffer();
        int end = off + len;
        int lead, second;
        char c;
        while (off < end) {
            lead = bytes[off] & 0xFF;
            // A clear top bit is plain ASCII; otherwise one or two continuation bytes follow, and
            // off is advanced past them.
            if ((lead & 0x80) == 0) {
                sb.append((char) lead);
            } else {
                second = bytes[++off] & 0xFF;
                // Leads below 224 (0xE0) form two-byte sequences, e.g. C3 A9 gives (0x03 << 6) |
                // 0x29 = 0xE9; larger leads are read as three bytes.
                if (lead < 224) {
                    c = (char) (((lead & 0x1F) << 6) | (second & 0x3F));
                } else {
                    second = ((second & 0x3F) << 6);
                    c = (char) (((lead & 0x0F) << 12) | second | (bytes[++off] & 0x3F));
                }
                sb.append(c);
            }
            off++;
        }

        return HttpFetchTask.finishString(sb);
    }

    private static Object lookupRaw(int index) {
        Object cached;
        // Below 206 a non-null cache override wins; otherwise, and for all higher indices, the
        // constant slot answers.
        return (index < 206 && (null != (cached = cache[index]))) ? cached : slots[index];
    }

    public static String takeString(int id) {
        String str = getString(id);
        // Reads through getString, then nulls the constant slot for that id.
        slots[id] = null;
        return str;
    }

    public static String getString(int id) {
        if (id == 0) {
            return emptyString;
        }

        int len;
        // Non-zero high bits mark a packed id: low 16 bits are the offset into slot 206, and the
        // high bits are the length, e.g. 0x00050010 reads 5 bytes at offset 16.
        if ((len = (id >>> 16)) != 0) {
            byte[] data = getStringData();
            int off = id & 0xFFFF;
            // Bit 0x8000 of the length selects UTF-8 decoding of len & 0x7FFF bytes; without it
            // the bytes go to bytesRangeToString.
            return ((len & 0x8000) == 0) ? AppCore.bytesRangeToString(data, off, len) : decodeUtf8(data, off, len & 0x7FFF);
        } else {
            Object raw;
            if (null == (raw = lookupRaw(id))) {
                return null;
            }
            // Raw byte arrays, which survive loading only at indices 206 and above, are converted
            // with bytesToString instead of decodeUtf8.
            return (raw instanceof byte[]) ? AppCore.bytesToString((byte[]) raw) :
                (String) raw;
        }
    }

    public static boolean isSet(int index) {
        if (getInt(index) != 0) {
            return true;
        }
        return false;
    }

    public static int takeInt(int id) {
        int val = getInt(id);
        setInt(id, 0);
        return val;
    }

    public static int getInt(int index) {
        // Below 271 the value is a boxed object read through lookupRaw, so overrides win; from 271
        // up intSlots is indexed directly, e.g. 272 reads intSlots[1].
        if (index < 271) {
            return AppCore.toInt(lookupRaw(index));
        }
        return intSlots[index - 271];
    }

    public static boolean setBool(int index, boolean b) {
        setInt(index, b ? 1 : 0);
        return b;
    }

    public static void setInt(int index, int val) {
        // Writes below 271 go to object slots; at 271 or above the offset is 0x10F, which is 271,
        // the same as in getInt.
        if (index < 271) {
            setObject(index, AppCore.boxInt(val));
        } else {
            intSlots[index - 0x10F] = val;
        }
    }

    public static void setStringOrDefault(int index, String str) {
        setObject(index, (null != str) ? str : emptyString);
    }

    public static void setStringFromId(int id) {
        setObject(252, getString(id));
    }

    public static void setBufferText(StringBuffer sb) {
        setObject(26, HttpFetchTask.finishString(sb));
    }

    public static void setClockText(ByteBuilder builder) {
        setObject(268, builder.asString());
    }

    public static Object setObject(int index, Object val) {
        Object[] cached = cache;
        // Indices from 206 upward bypass the cache and write the slot itself.
        if (index >= cached.length) {
            slots[index] = val;
        } else {
            Object old;
            // Below 206 the constant slot is never changed: the cache keeps val only when it
            // differs from the constant. With slots[30] = "A", storing "A" clears cache[30] and
            // storing "B" keeps "B".
            if ((old = slots[index]) == null && val != null) {
                cached[index] = val;
            } else if (old == null || old.equals(val)) {
                cached[index] = null;
            } else {
                cached[index] = val;
            }
        }
        return val;
    }

    public static String getStringOrDefault(int id) {
        int ref;
        // The int at id is itself a string id; 0 yields the empty string at once, and a missing
        // string also yields it.
        if ((ref = getInt(id)) == 0) {
            return emptyString;
        }
        return nullToEmpty(getString(ref));
    }

    public static String getLocalized(int id) {
        return nullToEmpty(getString(getInt(id)));
    }

    public static String nullToEmpty(String val) {
        return (val != null) ? val : emptyString;
    }

    public static PaintContext getFontContext(int index) {
        return (PaintContext) slots[index + 208];
    }

    public static int fontHeight(int id) {
        return getInt(id + 272);
    }

    public static void setScreenSize(int width, int height) {
        screenWidth = width;
        screenHeight = height;
    }

    public static String getAppProperty(int key) {
        return AppCore.intern(midlet.getAppProperty(getString(key)));
    }

    public static void updateBlink() {
        // True during the first 1024 ms of every 2048 ms window of the clock, so the flag flips
        // about once a second.
        blinkOn = ((int) System.currentTimeMillis() & 0x7FF) < 1024;
    }

    public static void addInt(int id, int val) {
        setInt(id, val + getInt(id));
    }

    public static void setCurrentAccount(Object obj) {
        setObject(214, obj);
    }

    public static void setCurrentViewNode(Object obj) {
        setObject(215, obj);
    }

    public static int plainTextWidth(String text) {
        PaintContext block = getFontContext(0);

        return block.stringWidth(text);
    }

    public static int boldTextWidth(String text) {
        PaintContext block = getFontContext(1);

        return block.stringWidth(text);
    }

    public static int indexOfKey(String text, int key) {
        // Masking with 0xFFFFFFFFL treats key as unsigned 32 bits, so -1 becomes 4294967295 before
        // longToString.
        return indexOfPacked(text, key & 0xFFFFFFFFL);
    }

    public static int indexOfPacked(String str, long value) {
        return str.indexOf(HttpFetchTask.longToString(value));
    }

    // ########################## Accessors and Mutators ###############################

    public static void setCurrentFolder(Object obj) {
        setObject(216, obj);
    }

    public static void setCurrentLetter(Object obj) {
        setObject(217, obj);
    }

    public static Vector getListSlot() {
        return (Vector) getObject(218);
    }

    public static void setListSlot(Object items) {
        Vector list;
        // A single ExpandableItem is wrapped in a fresh one-element Vector; anything else is cast
        // to Vector as given.
        if (items instanceof ExpandableItem) {
            list = HttpFetchTask.acquireVector();
            list.addElement(items);
        } else {
            list = (Vector) items;
        }
        setObject(218, list);
    }

    public static boolean toggleFlag(int id) {
        boolean next;
        // Flips the stored flag and returns the new state.
        return setBool(id, next = !isSet(id));
    }

    public static String getSizeText() {
        ByteBuilder builder = new ByteBuilder();

        builder.appendInt(screenWidth);
        // 0x78 is the character 'x', giving text such as 240x320.
        builder.appendChar(0x78);
        builder.appendInt(screenHeight);

        return builder.asString();
    }

    public static void setCodeFromText(String text) {
        setInt(63, StringUtil.parseBounded(text, 5, 99, 20));
    }

    public static String getInputText() {
        return nullToEmpty(getString(254));
    }

    public static void clearInputText() {
        slots[254] = null;
    }

    public static void setInputText(String text) {
        setObject(254, text);
    }

    public static void queueDisplayCallback() {
        setPending(AppCore.canvas.getScreen());
    }

    private static long getTimeoutMillis() {
        // Setting 13 values 1 to 4 pick 15 s, 30 s, 1 min or 5 min; any other value gives
        // 0xFFFFFFFF ms, about 49.7 days.
        switch (getInt(13)) {
            case 1:
                return 15000L;
            case 2:
                return 30000L;
            case 3:
                return 60000L;
            case 4:
                return 300000L;
        }
        return 0xFFFFFFFFL;
    }

    public static void clearImageSlots() {
        setObject(234, null);
        setObject(235, null);
        setObject(207, null);
    }

    public static void loadBackground() {
        if (PlatformProbe.isHostA()) {
            // Runs only where isHostA reports true; the background is cleared first, so a failed
            // download leaves none.
            setBackground(null);
            String url = getString(29);
            if (StringUtil.isNotEmpty(url)) {
                RemoteLoader stream = null;
                try {
                    stream = new RemoteLoader(url);
                    ByteBuilder builder = new ByteBuilder();
                    stream.readInto(builder, (int) stream.getSize());
                    Image img = builder.toImage();

                    int targetHeight = GameRegistry.screenHeight;
                    int imgHeight = img.getHeight();
                    int imgWidth = img.getWidth();
                    int targetWidth = GameRegistry.screenWidth;

                    // tile the image over the whole screen when sizes differ
                    if (imgWidth != targetWidth || imgHeight != targetHeight) {
                        Image tiled = Image.createImage(targetWidth, targetHeight);
                        Graphics gfx = tiled.getGraphics();

                        // Columns start at x = 0 and rows are bottom-aligned, moving up until y
                        // falls below 0: a 100x150 image on 240x320 lands at x 0, 100, 200 and y
                        // 170, 20, -130.
                        int x = 0;
                        do {
                            int y = targetHeight;
                            do {
                                gfx.drawImage(img, x, y - imgHeight, Graphics.TOP | Graphics.LEFT);
                            } while ((y -= imgHeight) >= 0);
                        } while ((x += imgWidth) < targetWidth);

                        img = tiled;
                    }
                    setBackground(img);
                } catch (Throwable t) {
                } finally {
                    // Download and decode failures are swallowed; the stream is closed either way.
                    AppCore.closeRemote(stream);
                }
            }
        }
    }

    private static void setBackground(Image img) {
        setObject(207, img);
    }

    public static void staticClinitSuperClone() {
        {MultiME.classLoaded("ag");}
    }

    public static void staticSuperCleaningRoutine() {
        // Resets every static field to its default, releasing the tables, the midlet and any
        // pending display.
        midlet = null;
        random = null;
        emptyString = null;

        pendingScreen = null;
        slots = null;
        intSlots = null;
        cache = null;

        blinkOn = false;
        screenWidth = screenHeight = 0;

        longValues = null;
    }
}
