/*
 * Runs one HTTP GET plus JSON parse on a background thread and posts the outcome to a receiver
 * group, and also holds many static screen handlers for accounts, category pickers, error texts,
 * previews, feeds, progress bars and a text message queue, plus pools for byte arrays, vectors and
 * string buffers. The static handlers share state through GameRegistry slots: 237 to 240 for the
 * queue and its markers, 241 for the last request result, 245 and 246 for the progress and pending
 * lists, 253 for a profile image, 258 for the session and 270 for the category tree. initPools
 * must run before any pool or longToString call, and initQueue, initPending and initProgressList
 * must fill their slots before those lists are used.
 */
package unnamed;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.InputConnection;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;

import multime.MultiME;

/**
 * An instance performs one fetch; its fields are set once in the constructor, and the only
 * instance state that changes afterwards is the callback cleared by detach.
 */
public final class HttpFetchTask implements Runnable {

    /**
     * Receiver of the result. After detach sets it to null, enqueue throws in both paths of
     * fetchAndDeliver, run swallows that, and the result is dropped.
     */
    private Group callback;
    private String firstPart;
    private String secondPart;
    /**
     * Appended to the URL as decimal text; for example 42 adds the characters 42 at the end.
     */
    private int number;

    public final void detach() {
        this.callback = null;
    }

    public final void start() {
        // Each call starts a new thread that fetches again; nothing stops a second start on the
        // same instance.
        new Thread(this).start();
    }

     public void run() {
         // Catches every Throwable, including one raised from the failure path of fetchAndDeliver
         // when the callback is already null.
         try {
             fetchAndDeliver();
         } catch (Throwable ignored) {
         }
     }

    /**
     * Shared zero-length array handed out for empty requests; it is null until initPools runs.
     */
    public static byte[] emptyBytes;
    /**
     * Pooled byte arrays of 1 to 8192 bytes, at most 20, searched newest first and evicted oldest
     * first.
     */
    private static Vector bytePool;
    /**
     * Emptied vectors kept for reuse, at most 8.
     */
    private static Vector vectorPool;
    /**
     * Emptied StringBuffers kept for reuse by finishString, at most 8.
     */
    private static Vector bufferPool;
    /**
     * Eight-byte scratch array for longToString, which also uses it as its lock.
     */
    private static byte[] longBytes;

    static {
        MultiME.classLoaded("p");
    }

    /**
     * Only stores the arguments; no network work happens until start.
     */
    public HttpFetchTask(Group receiver, String first, String second, int value) {
        this.callback = receiver;
        this.firstPart = first;
        this.secondPart = second;
        this.number = value;
    }

    private void fetchAndDeliver() {
        try {
            // The URL is resource 458935, then first, resource 2134109, second, resource 299133,
            // and finally number as decimal text.
            ByteBuilder
                buffer =
                fetchUrl(newBufferFromResource(458935).append(firstPart)
                    .appendResource(2134109).append(secondPart).appendResource(299133)
                    .append(AppCore.intern(Integer.toString(number))).asString());
            // The whole body is parsed as one JSON value and sent as a three-element array: null,
            // the value, and boxed 3.
            this.callback.enqueue(
                StringUtil.objects(null, new JsonParser(buffer).parseValue(), AppCore.boxInt(3)));
        } catch (Throwable failure) {
            // A failure is sent in the same three-element shape, so the middle element is either
            // the parsed value or the Throwable.
            this.callback.enqueue(StringUtil.objects(null, failure, AppCore.boxInt(3)));
        }
    }

    /**
     * Opens the URL, checks for status 200, reads the body in chunks into a ByteBuilder, and
     * closes the stream and the connection on success and on failure alike.
     */
    private static ByteBuilder fetchUrl(String url) {
        HttpConnection httpConnection = null;
        InputStream inputStream = null;
        try {
            httpConnection = (HttpConnection) Connector.open(url);
            // The header has to be set before getResponseCode, because that call sends the request
            // and ends the setup phase of the connection.
            httpConnection.setRequestProperty("Accept-Language", "ru,ru-RU;q=0.9,en;q=0.8");
            int responseCode = httpConnection.getResponseCode();
            if (responseCode != HttpConnection.HTTP_OK) {
                // Any status other than 200 becomes an exception whose message is just the code;
                // for example 404 gives the message 404, and fetchAndDeliver delivers it as a
                // failure.
                throw new RuntimeException(AppCore.intern(Integer.toString(responseCode)));
            }
            inputStream = ((InputConnection) httpConnection).openInputStream();
            ByteBuilder buffer = new ByteBuilder();
            // The pool may return an array longer than 2048; read then fills up to its full
            // length.
            byte[] chunk = acquireBytes(2048);
            while (true) {
                int read = inputStream.read(chunk);
                // A negative count marks end of stream. A read may return fewer bytes than the
                // array holds, so only the count actually read is appended.
                if (read < 0) {
                    break;
                }
                buffer.appendBytes(chunk, 0, read);
            }
            // The chunk goes back to the pool only on this success path.
            releaseBytes(chunk);
            ByteBuilder body = buffer;
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Throwable ignored) {
                }
            }
            if (httpConnection != null) {
                try {
                    httpConnection.close();
                } catch (Throwable ignored) {
                }
            }
            return body;
        } catch (Throwable failure) {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Throwable ignored) {
                }
            }
            if (httpConnection != null) {
                try {
                    httpConnection.close();
                } catch (Throwable ignored) {
                }
            }
            throw HttpFetchTask.<RuntimeException>sneakyThrow(failure);
        }
    }

    /**
     * Makes the member's folder the current account, then opens the message screen with the
     * member's title, the support address and the standard body.
     */
    public static final void showAnnouncement(Member member) {
        GameRegistry.setCurrentAccount(member.folder);
        pushMessageScreen(member.title, StringUtil.supportAddress(), buildMessage());
    }

    /**
     * Starts with the text of resource 192, adds two line breaks, then the texts of 193 and
     * -2142150269; the pooled buffer is returned by finishString.
     */
    public static final String buildMessage() {
        return finishString(
           newStringBuffer(192).append('\n').append('\n').append(GameRegistry.getString(193))
               .append(GameRegistry.getString(-2142150269)));
    }

    /**
     * Fills only the first, second and fifth of the composed fields; the third and fourth stay
     * null.
     */
    private static void pushMessageScreen(String first, String address, String text) {
        GameRegistry.pushWithArgs(3018, composeFields(first, address, null, null, text));
    }

    /**
     * Same screen as pushMessageScreen, but the first field is null.
     */
    public static final void sendDefaultMessage() {
        GameRegistry.pushWithArgs(3018,
            composeFields(null, StringUtil.supportAddress(), null, null, buildMessage()));
    }

    /**
     * Edits are committed first, so the line comparisons below see the current text.
     */
    public static final int closeIfUnchanged() {
        GameRegistry.getTopScreen().finishEditing();
        return anyLinePairDiffers() ? 0 : 12;
    }

    /**
     * Builds nine strings: the five arguments, then first, third, fourth and fifth again. For
     * example (a, b, null, null, c) gives a, b, null, null, c, a, null, null, c; the second value
     * is not repeated.
     */
    public static final String[] composeFields(String first, String second, String third, String fourth, String fifth) {
        return StringUtil.strings(first, second, third, fourth, fifth, first,
                third, fourth, fifth);
    }

    private static boolean anyLinePairDiffers() {
        // Returns true as soon as any of the four line pairs differ; closeIfUnchanged then returns
        // 0, or 12 when all pairs match.
        return differs(6) || differs(39) || differs(56) || differs(73);
    }

    private static final boolean differs(int linePair) {
        String line = (GameRegistry.getTopLines())[linePair & 15];
        String empty = GameRegistry.emptyString;
        // A null line counts as the shared empty string, so a null line and an empty line compare
        // equal.
        if (line == null) {
            line = empty;
        }
        String otherLine = (GameRegistry.getTopLines())[linePair >> 4];
        String otherEmpty = GameRegistry.emptyString;
        if (otherLine == null) {
            otherLine = otherEmpty;
        }
        return !line.equals(otherLine);
    }

    /**
     * Decodes the category tree from the two resource numbers into slot 270, then opens screen
     * 3071 with the top-level names.
     */
    public static final void initStore() {
        (GameRegistry.slots)[270] = new ByteBuilder(25135, 44280).toValue(null, false);
        GameRegistry.pushText(3071, level1Options());
    }

    /**
     * Each tree entry is an Object[] whose element 0 is an id, whose second element is read
     * through secondOf as its name, and whose element 2, when present, holds its children. Each
     * name is prefixed with char 0 after the base text of the resource.
     */
    private static final String level1Options() {
        StringBuffer buffer = newStringBuffer(-2146687055);
        Object[] entries = (Object[]) GameRegistry.getObject(270);
        for (int i = 0; i < entries.length; i++) {
            buffer.append((char) 0).append(
                AppCore.secondOf(entries[i]));
        }
        return finishString(buffer);
    }

    private static final void appendChildNames(StringBuffer buffer, Object[] entry) {
        // Only three-element entries have children; shorter entries leave the buffer unchanged.
        if (entry.length == 3) {
            Object[] children = (Object[]) entry[2];
            for (int i = 0; i < children.length; i++) {
                buffer.append((char) 0).append(
                    AppCore.secondOf(children[i]));
            }
        }
    }

    /**
     * Selections are 1-based and 0 means nothing chosen, in which case only the base text of
     * resource -2146687668 is returned.
     */
    private static final String level2Options(int level1Selection) {
        int level1Index = level1Selection - 1;
        StringBuffer buffer = newStringBuffer(-2146687668);
        if (level1Index >= 0) {
            appendChildNames(buffer, (Object[]) ((Object[]) GameRegistry.getObject(270))[level1Index]);
        }
        return finishString(buffer);
    }

    /**
     * Walks the tree from the top-level entry at level1Selection - 1, through its children array,
     * to the second-level entry at level2Index, and lists that entry's children.
     */
    private static final String level3Options(int level2Selection, int level1Selection) {
        int level2Index = level2Selection - 1;
        StringBuffer buffer = newStringBuffer(-2146687668);
        if (level2Index >= 0) {
            appendChildNames(buffer, (Object[]) ((Object[]) ((Object[])
                    (((Object[])
                            (GameRegistry.getObject(270)))[level1Selection - 1]))[2])[level2Index]);
        }
        return finishString(buffer);
    }

    /**
     * Finds the dependent picker items on the screen by key, then rebuilds the option lists that
     * depend on the item whose key is in the changed payload. The payload holds the key at 0 and
     * the 1-based selection at 2.
     */
    public static final void handleEvent(Event event, Item item) {
        Object[] data = (Object[]) item.payload;
        String changedKey = (String) (data)[0];
        int selection = AppCore.toInt(data[2]);
        String level1Key = GameRegistry.getString(-2146621610);
        String level2Key = GameRegistry.getString(-2146621597);
        String level3Key = GameRegistry.getString(-2146752656);
        String switchKey = GameRegistry.getString(-2145900738);
        String optionKey = GameRegistry.getString(-2145769605);
        String otherOptionKey = GameRegistry.getString(-2145638507);
        Item level2Item = null;
        Item level3Item = null;
        Item switchItem = null;
        Item optionItem = null;
        Item otherOptionItem = null;
        int level1Selection = 0;
        int i = event.items.size();
        // Scans from the last item to the first, so when two items share a key, the one with the
        // lowest index is kept.
        while (--i >= 0) {
            Item candidate = AppCore.itemAt(event.items, i);
            // Only kind 3 items are matched; the top-level item supplies only its current
            // selection.
            if (candidate.kind == 3) {
                String key = (String) ((Object[]) (candidate.payload))[0];
                if (AppCore.equalsObj(key, switchKey)) {
                    switchItem = candidate;
                    continue;
                }
                if (AppCore.equalsObj(key, level2Key)) {
                    level2Item = candidate;
                    continue;
                }
                if (AppCore.equalsObj(key, level3Key)) {
                    level3Item = candidate;
                    continue;
                }
                if (AppCore.equalsObj(key, optionKey)) {
                    optionItem = candidate;
                    continue;
                }
                if (AppCore.equalsObj(key, otherOptionKey)) {
                    otherOptionItem = candidate;
                    continue;
                }
                if (AppCore.equalsObj(key, level1Key)) {
                    level1Selection = AppCore.toInt(((Object[]) candidate.payload)[2]);
                }
            }
        }
        if (AppCore.equalsObj(changedKey, level1Key)) {
            level2Item.setOptions(level2Key, level2Options(selection), 0);
            // A new top-level choice also resets the third level to the base list, so no
            // third-level choice from the old branch is left.
            level3Item.setOptions(level3Key, GameRegistry.getString(-2146687668), 0);
        } else if (AppCore.equalsObj(changedKey, level2Key)) {
            level3Item.setOptions(level3Key, level3Options(selection, level1Selection), 0);
        } else if (AppCore.equalsObj(changedKey, switchKey)) {
            // Changing the switch resets both option lists to fixed key lists, and changing either
            // option resets the switch, so the two sides reset each other.
            optionItem.setOptionsKey(optionKey, -2141182242);
            otherOptionItem.setOptionsKey(otherOptionKey, -2136988098);
        } else if (AppCore.equalsObj(changedKey, optionKey) || AppCore.equalsObj(changedKey, otherOptionKey)) {
            switchItem.setOptionsKey(switchKey, -2137512538);
        }
        // Repaints once, after every dependent item has been updated.
        event.refresh();
    }

    /**
     * Builds a 16-slot record from form values. A non-empty address in values[1] fills slots 0 and
     * 1; otherwise a non-empty values[3] fills them; only when both are empty are the remaining
     * detail slots filled.
     */
    public static final String[] parseRecord(String[] values) {
        String[] fields = new String[16];
        String defaultDomain = AppCore.substringFrom(
                StringUtil.listItem(2826712, AppCore.toInt(values[2])), 1);
        String address;
        if (StringUtil.isNotEmpty(values[1])) {
            address = values[1].toLowerCase().intern();
            // 64 is the code of the at sign. For example "Ann@Host" gives "ann" in slot 0 and
            // "host" in slot 1, because the text was lowercased first.
            if (address.indexOf(64) >= 0) {
                fields[0] = AppCore.prefixBefore(address, '@');
                fields[1] = AppCore.suffixAfter(address, '@');
            } else {
                fields[0] = address;
                // The default domain is the list item chosen by values[2] with its first character
                // removed.
                fields[1] = defaultDomain;
            }
        } else if (StringUtil.isNotEmpty(values[3])) {
            fields[0] = values[3];
            fields[1] = GameRegistry.getString(492994);
        } else {
            fields[2] = values[11];
            fields[3] = values[12];
            fields[4] = values[13];
            fields[5] = formatCount(values[4]);
            fields[7] = formatCount(values[5]);
            fields[8] = formatCount(values[6]);
            fields[12] = formatCount(values[7]);
            // Category indices are 1-based, and 0 or less means none was chosen.
            int level1Index = AppCore.toInt(values[8]) - 1;
            if (level1Index >= 0) {
                Object[] level1Entry = (Object[]) ((Object[]) (GameRegistry.getObject(270)))[level1Index];
                fields[15] = AppCore.intern(Integer.toString(AppCore.toInt(level1Entry[0])));
                int level2Index = AppCore.toInt(values[9]) - 1;
                if (level2Index >= 0) {
                    Object[] level2Entry = (Object[]) (((Object[]) (level1Entry[2])))[level2Index];
                    fields[11] = AppCore.intern(Integer.toString(AppCore.toInt(level2Entry[0])));
                    // The top-level id stays in slot 15 only when no second level is chosen. A
                    // second-level choice puts its id in slot 11 and clears slot 15, and a
                    // third-level choice then overwrites slot 11. For example values 2, 1, 0 give
                    // slot 11 the id of the first child of the second top-level entry.
                    fields[15] = null;
                    int level3Index = AppCore.toInt(values[10]) - 1;
                    if (level3Index >= 0) {
                        Object[] level3Entry = (Object[]) (((Object[]) (level2Entry[2])))[level3Index];
                        fields[11] = AppCore.intern(Integer.toString(AppCore.toInt(level3Entry[0])));
                    }
                }
            }
            fields[13] = formatCount(values[14]);
            fields[14] = formatCount(values[15]);
            fields[9] = formatCount(values[16]);
        }
        return fields;
    }

    private static final String formatCount(String text) {
        // The parse is bounded to 0 through 999 with 0 as the default; any result that is not
        // positive becomes the shared empty string instead of "0".
        int count = StringUtil.parseBounded(text, 0, 999, 0);
        return count > 0 ? AppCore.intern(Integer.toString(count)) : GameRegistry.emptyString;
    }

    /**
     * Fails with a message when there are no accounts; otherwise opens the picker with the names
     * and the position of the focused account.
     */
    public static final void showChoice() {
        Vector entries = StringUtil.binaryAccounts();
        if (entries.isEmpty()) {
            ConnectionErrors.failCode(-2143465624);
            return;
        }
        // Screen 2495 is used for exactly one account and 2474 for several. indexOf returns -1
        // when the focused owner is not in the list, and max turns that into 0.
        GameRegistry.pushWithArgs(entries.size() == 1 ? 2495 : 2474,
                StringUtil.strings(null, joinNames(entries),
                AppCore.intern(Integer.toString(
                        StringUtil.max(0, entries.indexOf(FocusSlot.getCurrent().owner))))));
    }

    public static final int submitInput(Event event) {
        GameRegistry.getTopScreen().finishEditing();
        // An empty first value sets a message and returns 112 without submitting anything.
        if (!StringUtil.isNotEmpty(event.valueAt(0))) {
            GameRegistry.setStringFromId(-2144710737);
            return 112;
        }
        // With more than two items, item 1 is a choice whose payload holds the selected index at 2
        // and the name vector at 3. Otherwise the account name is the plain value 1.
        if (event.items.size() > 2) {
            Object[] data = (Object[]) AppCore.itemAt(event.items, 1).payload;
            int index = AppCore.toInt(data[2]);
            ConnectionErrors.submitName(
                (BinaryImSession) StringUtil.findEntry(0, AppCore.stringAt((Vector) data[3], index)),
                event.valueAt(0));
        } else {
            ConnectionErrors.submitName((BinaryImSession) StringUtil.findEntry(0, event.valueAt(1)),
                event.valueAt(0));
        }
        // Returns -1 after a submit and 112 for empty input.
        return -1;
    }

    /**
     * Resolves the account on screen 152 the same way submitInput does.
     */
    public static final BinaryImSession selectedAccount() {
        Event currentEvent = GameRegistry.findScreen(152);
        if (currentEvent.items.size() > 2) {
            Object[] data = (Object[]) AppCore.itemAt(currentEvent.items, 1).payload;
            int index = AppCore.toInt(data[2]);
            return (BinaryImSession) StringUtil.findEntry(0, AppCore.stringAt((Vector) data[3], index));
        }
        return (BinaryImSession) StringUtil.findEntry(0, currentEvent.valueAt(1));
    }

    /**
     * Resolves the account for every action, but only action 3 binds it, with code 3100112, and
     * returns -1; every other action returns 0 without binding.
     */
    public static final int handleAction(int action) {
        BinaryImSession account;
        Event event = GameRegistry.findScreen(152);
        if (event.items.size() > 2) {
            Object[] data = (Object[]) AppCore.itemAt(event.items, 1).payload;
            int index = AppCore.toInt(data[2]);
            account = (BinaryImSession) StringUtil.findEntry(0, AppCore.stringAt((Vector) data[3], index));
        } else {
            account = (BinaryImSession) StringUtil.findEntry(0, event.valueAt(1));
        }
        if (action != 3) {
            return 0;
        }
        ConnectionErrors.setBinding(account, 3100112);
        return -1;
    }

    /**
     * Names are separated by char 0 with no trailing separator; for example a and b give a, char
     * 0, b.
     */
    private static final String joinNames(Vector accounts) {
        StringBuffer buffer = acquireStringBuffer();
        int i = 0;
        while (i < accounts.size()) {
            if (i != 0) {
                buffer.append((char) 0);
            }
            buffer.append(AppCore.nodeAt(accounts, i).name);
            i++;
        }
        return finishString(buffer);
    }

    /**
     * Clears the current account and view node, then reads the login result from slot 241: element
     * 0 is a Throwable or the XML root, and element 1 is the account name.
     */
    public static final void initSession() {
        GameRegistry.setCurrentAccount(null);
        GameRegistry.setCurrentViewNode(null);
        try {
            Object[] result = (Object[]) GameRegistry.getObject(241);
            Throwable failure = AppCore.asThrowable(result[0]);
            if (failure != null) {
                throw failure;
            }
            XmlElement session = ((XmlElement) (result[0])).findChildByKey(282117);
            XmlElement error = session.findChildByKey(342132);
            if (error != null) {
                // Error code 555 is the one that does not fail. It pops the current screen and
                // queues a configuration step for the named account, and every other code is
                // thrown as its raw error text.
                int code = StringUtil.parseCode(AppCore.bufferToString(error.text));
                if (code != 555) {
                    throw new RuntimeException(AppCore.bufferToString(error.text));
                }
                AppCore.popScreen();
                ConnectionErrors.queueConfig((BinaryImSession) StringUtil.findEntry(0, (String) (result[1])));
                return;
            }
            (GameRegistry.slots)[258] = session;
            // The session element was stored in slot 258 first, so both branches below see it.
            if (!AppCore.equalsResource(282383, PlatformProbe.getPathA())) {
                PlatformProbe.firstIndex = 0;
                GameRegistry.pushWithArgs(2512,
                    StringUtil.strings(AppCore.stringAt(StringUtil.split(PlatformProbe.getArgumentString(544299), '\0'), 0),
                        PlatformProbe.getArgumentString(544291), PlatformProbe.buildParams(), PlatformProbe.buildCommand(),
                        PlatformProbe.getPathB()));
                // Counter 200 rises by one each time this screen is opened.
                GameRegistry.addInt(200, 1);
                return;
            }
            PlatformProbe.clearSlot();
            ConnectionErrors.setOption(-2132915243, 3558496);
        } catch (Throwable e) {
            // Every failure, including a thrown error text, goes through showError and then clears
            // the probe slot.
            showError(e);
            PlatformProbe.clearSlot();
        }
    }

    /**
     * Maps a numeric code at the start of the message to a resource text; a code that is not
     * listed leaves the original message unchanged.
     */
    public static final void showError(Object error) {
        int messageId;
        // ConnectionErrors.checkFailure also passes a plain error text.
        String message = error instanceof Throwable ? ((Throwable) error).getMessage() : (String) error;
        // For example a message parsed as 550 is shown as the text of -2143530878. Codes 701 and
        // 703 map to the same text.
        switch (StringUtil.parseCode(message)) {
            case 403:
                messageId = -2141499431;
                break;
            case 500:
                messageId = -2142351308;
                break;
            case 550:
                messageId = -2143530878;
                break;
            case 551:
                messageId = -2144186178;
                break;
            case 552:
                messageId = -2142809872;
                break;
            case 553:
                messageId = -2143399625;
                break;
            case 554:
                messageId = -2143530635;
                break;
            case 555:
                messageId = -2140712527;
                break;
            case 556:
                messageId = -2136387048;
                break;
            case 557:
                messageId = -2144578879;
                break;
            case 700:
                messageId = -2144775443;
                break;
            case 701:
                messageId = -2140253418;
                break;
            case 702:
                messageId = -2142219388;
                break;
            case 703:
                messageId = -2140253418;
                break;
            default:
                messageId = 0;
                break;
        }
        if (messageId != 0) {
            message = GameRegistry.getString(messageId);
        }
        ConnectionErrors.failText(message);
    }

    /**
     * Choices 1, 2 and 3 bind the resolved account with three different codes and return -1; any
     * other choice returns 0 without binding.
     */
    public static final int handleSelection(int choice) {
        BinaryImSession account;
        Event event = GameRegistry.findScreen(152);
        if (event.items.size() > 2) {
            Object[] data = (Object[]) AppCore.itemAt(event.items, 1).payload;
            int index = AppCore.toInt(data[2]);
            account = (BinaryImSession) StringUtil.findEntry(0, AppCore.stringAt((Vector) data[3], index));
        } else {
            account = (BinaryImSession) StringUtil.findEntry(0, event.valueAt(1));
        }
        if (choice == 1) {
            ConnectionErrors.setBinding(account, 3558496);
            return -1;
        }
        if (choice == 2) {
            ConnectionErrors.setBinding(account, 3034530);
            return -1;
        } else if (choice == 3) {
            ConnectionErrors.setBinding(account, 3100112);
            return -1;
        } else {
            return 0;
        }
    }

    public static final void showPhoneChoice(FileNode file, int phoneIndex, String text) {
        // The split is used only to test for an empty list; the screen gets the cleaned list, the
        // index as decimal text, and the text.
        Vector parts = StringUtil.split(file.phoneList(), ',');
        if (parts.isEmpty()) {
            ConnectionErrors.failCode(-2143862941);
            return;
        }
        GameRegistry.pushWithArgs(2077, StringUtil.strings(
                StringUtil.cleanList(file.phoneList()),
                AppCore.intern(Integer.toString(phoneIndex)), text));
    }

    public static final int keepLineAsInput() {
        GameRegistry.getTopScreen().finishEditing();
        GameRegistry.setInputText((GameRegistry.getTopLines())[2]);
        return 0;
    }

    public static final int trimTextBox() {
        // Runs only when checkDeadline for slot 2 with 3000 ms passes. It always returns 0.
        if (ConnectionErrors.checkDeadline(2, 3000L)) {
            TextBox box = ScreenManager.getTextBox();
            if (box != null) {
                String text = AppCore.textOf(box);
                // With flag 32 set, the text is replaced by its encodeCyrillic form, and setString
                // is called only when that form differs.
                if (GameRegistry.isSet(32)) {
                    String filtered = AppCore.encodeCyrillic(text);
                    if (!AppCore.equalsObj(filtered, text)) {
                        box.setString(filtered);
                    }
                } else {
                    // Otherwise the text is cut to its limit when it is too long.
                    int excess = charsOverLimit(text);
                    if (excess > 0) {
                        box.setString(AppCore.substringTo(text, text.length() - excess));
                    }
                }
            }
        }
        return 0;
    }

    // Characters over the limit: 39 when the text has any non-ASCII character, else 120.
    private static final int charsOverLimit(String text) {
        // A character with any bit above the low seven set is non-ASCII. For example 45 characters
        // with one such character give 6, so the text is cut to 39; 50 plain ASCII characters give
        // -70, and nothing is cut.
        int length = text.length();
        int i = length;
        while (--i >= 0) {
            if ((text.charAt(i) & ~0x7f) != 0) {
                return length - 39;
            }
        }
        return length - 120;
    }

    /**
     * The pending list in slot 246 comes from the vector pool.
     */
    public static void initPending() {
        (GameRegistry.slots)[246] = acquireVector();
    }

    public static boolean hasPending() {
        return !((Vector) GameRegistry.getObject(246)).isEmpty();
    }

    /**
     * Removing first keeps each entry at most once and moves a re-added entry to the end. When
     * flag 190 is clear, the call only removes the entry.
     */
    public static void addPending(BinaryImSession entry) {
        AppCore.flashIfEnabled();
        removePending(entry);
        if (GameRegistry.isSet(190)) {
            ((Vector) GameRegistry.getObject(246)).addElement(entry);
        }
    }

    public static void removePending(BinaryImSession entry) {
        StringUtil.removeElement((Vector) GameRegistry.getObject(246), entry);
    }

    public static void clearPending() {
        ((Vector) GameRegistry.getObject(246)).removeAllElements();
    }

    /**
     * Polls every 500 ms for up to about 15 seconds; on timeout the argument is queued, and if
     * the program stops first nothing is queued.
     */
    public static void waitForResult(Object[] args) throws InterruptedException {
        // The budget drops by 500 before each check, so there are 30 sleeps through 0 before -500
        // triggers the queue, for 15 s in all. AppCore.stopped is read only after each sleep.
        int remaining = 15000;
        do {
            remaining -= 500;
            if (remaining < 0) {
                sendQueued(args, 1);
                return;
            }
            Thread.sleep(500);
        } while (!AppCore.stopped);
    }

    public static final void launchRequest() {
        // checkLaunch runs first, and its 0 or message id decides what setFooterOrError shows.
        AppCore.setFooterOrError(148,
                -2145361400, checkLaunch(), 0);
    }

    private static final int checkLaunch() {
        // Empty text returns message id -2145689132 and starts nothing; otherwise background task
        // 19 runs with the request built from value 1 of screen 145.
        String text = GameRegistry.getTopScreen().valueAt(0);
        if (StringUtil.isNotEmpty(text)) {
            BackgroundTask.runWith(19, Node.setScratch(StringUtil.objects(
                    null, buildRequestPair(getStringAt(1), text))));
            return 0;
        }
        return -2145689132;
    }

    private static final String buildRequestPair(String url, String text) {
        // Adds parameter 616129 holding the text followed by the last path segment of the URL.
        return newBufferString(url).appendParam(616129,
            AppCore.concatStrings(text, lastSegment(url))).asString();
    }

    private static final String lastSegment(String path) {
        // 47 is the slash. For example "a/b/c.jpg" gives "c.jpg"; with no slash, lastIndexOf is
        // -1, so the whole string is kept.
        return AppCore.substringFrom(path, path.lastIndexOf(47) + 1);
    }

    /**
     * An Integer status means the request finished: non-zero sets a failure message, while zero
     * pops back to the nearest type 145 screen and sets a success message; both return 112. A
     * Throwable fails with its text, and anything else returns 0.
     */
    public static final int checkResponse() {
        Object[] result = (Object[]) GameRegistry.getObject(241);
        Integer status = AppCore.asInteger(result[0]);
        if (status != null) {
            if (status.intValue() != 0) {
                GameRegistry.setStringFromId(-2141822424);
                return 112;
            }
            while (GameRegistry.getTopScreen().type != 145) {
                AppCore.popScreen();
            }
            GameRegistry.setStringFromId(-2145820177);
            return 112;
        }
        Throwable failure = AppCore.asThrowable(result[0]);
        if (failure != null) {
            return ConnectionErrors.failWith(failure.toString());
        }
        return 0;
    }

    public static final void showPreview() {
        Event screen;
        // A recorded error wins over any result.
        if (ScreenManager.getLastError() != null) {
            showMissing();
            return;
        }
        Object content = ScreenManager.getLastResult();
        Image image = AppCore.asImage(content);
        if (image != null) {
            // Slot 2551 is set to 220 for an image preview and to 221 for a text preview.
            GameRegistry.setInt(2551, 220);
            screen = makePreviewScreen().withImage(image);
        } else {
            Object[] entries = AppCore.asObjectArray(content);
            if (entries != null) {
                // A non-empty array is shown as a list of entries, and an empty one is reported as
                // missing.
                if (entries.length != 0) {
                    ConnectionErrors.showEntries(entries);
                    return;
                } else {
                    showMissing();
                    return;
                }
            }
            GameRegistry.setInt(2551, 221);
            // Any other result is cast to String and shown as a single text item.
            screen = makePreviewScreen().add(Item.of((String) content, 0));
        }
        GameRegistry.pushScreen(screen);
    }

    private static final void showMissing() {
        ConnectionErrors.failText(GameRegistry.getString(-2142350279));
    }

    /**
     * The header shows the last name, type and formatted size.
     */
    private static final Event makePreviewScreen() {
        return Event.create(2549, StringUtil.strings(ScreenManager.getLastName(), ScreenManager.getLastType(), formatSize()));
    }

    /**
     * Below 1024 the raw text is kept with the first suffix. Below 1048576 the whole kibibytes are
     * shown, for example 1536 gives 1. Larger sizes get one decimal: 3670016 gives 3 whole
     * mebibytes with 524288 left over, that remainder >> 10 is 512, and 10 * 512 / 1024 is 5, so
     * the result reads 3.5.
     */
    private static final String formatSize() {
        String sizeText = ScreenManager.getLastLabel();
        int size = AppCore.toInt(sizeText);
        return size < 1024 ? AppCore.concatStrings(sizeText, GameRegistry.getString(-2146945492))
            : size < 1048576 ? AppCore.concatStrings(
                AppCore.intern(Integer.toString(size >> 10)), GameRegistry.getString(-2146413527))
            : finishString(
                acquireStringBuffer().append(size >> 20).append('.').append(
                StringUtil.digits(
                        (10 * ((size - ((size >> 20) << 20)) >> 10)) / 1024)).append(
                GameRegistry.getString(-2146348008)));
    }

    public static final String getStringAt(int index) {
        return (GameRegistry.findScreen(145)).valueAt(index);
    }

    /**
     * Collects the typed text and the second char-0 field of each list row into one
     * char-0-terminated string, stored as the top screen's payload for handleSubmit.
     */
    public static final void sendAction() {
        String text = GameRegistry.getTopScreen().valueAt(0);
        Vector list = GameRegistry.getTopScreen().listAt(1);
        StringBuffer buffer = acquireStringBuffer();
        appendText(buffer, text);
        // Rows are added from the last to the first, so the first row ends up last.
        for (int i = list.size() - 1; i >= 0; i--) {
            appendText(buffer, AppCore.stringAt(
                    StringUtil.split(AppCore.stringAt(list, i), '\0'), 1));
        }
        AppCore.setFooterKey(110, -2146094163);
        GameRegistry.getTopScreen().payload = finishString(buffer);
    }

    private static final void appendText(StringBuffer buffer, String text) {
        // Empty pieces are skipped, and each kept piece is followed by char 0, including the last.
        if (StringUtil.isNotEmpty(text)) {
            buffer.append(text);
            buffer.append((char) 0);
        }
    }

    public static final int handleSubmit(BinaryImSession entry, Event event) {
        Object[] result = (Object[]) GameRegistry.getObject(241);
        // A null slot 241 means no request has run yet, so the first call splits the stored
        // payload and starts one.
        if (result == null) {
            Vector parts =
                    StringUtil.split(GameRegistry.getTopScreen().payload,
                    '\0');
            // An empty payload queues a message and returns 4 without a request.
            if (parts.isEmpty()) {
                sendQueued(GameRegistry.getString(-2143396879), 1);
                return 4;
            }
            ByteBuilder joined = new ByteBuilder();
            int i = 1;
            // Part 0 becomes the request; parts 1 and later are kept on the event, each followed
            // by byte 0.
            while (i < parts.size()) {
                joined.appendObject(
                        parts.elementAt(i)).appendByte(0);
                i++;
            }
            event.payload = joined.asString();
            AppCore.runTask(
                Node.setScratch(new Object[2]),
                newBufferFromResource(416664).append(AppCore.stringAt(parts, 0)).appendByte(0).appendParam(5462942,
                    entry.name).asString());
            return 0;
        }
        Object outcome = result[0];
        // A Throwable outcome fails with its text; any other non-null outcome clears the scratch
        // object; both a null outcome and that clearing path return 0.
        if (outcome != null) {
            if (outcome instanceof Throwable) {
                return ConnectionErrors.failWith(outcome.toString());
            }
            Node.clearScratch();
        }
        return 0;
    }

    public static final void showProfile() {
        Object[] result = (Object[]) GameRegistry.getObject(241);
        // A non-null element 0 is a failure, shown as its text.
        if (result[0] != null) {
            ConnectionErrors.failText((result)[0].toString());
            return;
        }
        String firstField = (String) (result)[3];
        String secondField = (String) (result)[4];
        Image image = (Image) (result)[6];
        // Pops every screen while a type 20 screen remains, then keeps the image in slot 253 for
        // submitProfile.
        while (GameRegistry.hasScreen(20)) {
            AppCore.popScreen();
        }
        (GameRegistry.slots)[253] = image;
        // A seven-element result carries only the two name fields. A longer one has fourteen more
        // strings at 7 through 20, plus a status code at 5 that is reported after the screen
        // opens.
        if ((result).length == 7) {
            GameRegistry.pushWithArgs(1946,
                    StringUtil.pair(firstField, secondField));
            return;
        }
        GameRegistry.pushWithArgs(1946,
            new String[] {firstField, secondField,
            (String) (result)[7],
            (String) (result)[8],
            (String) (result)[9],
            (String) (result)[10],
            (String) (result)[11],
            (String) (result)[12],
            (String) (result)[13],
            (String) (result)[14],
            (String) (result)[15],
            (String) (result)[16],
            (String) (result)[17],
            (String) (result)[18],
            (String) (result)[19],
            (String) (result)[20]});
        ConnectionErrors.failCode(messageIdFor(
                AppCore.toInt(result[5])));
    }

    /**
     * Maps each listed status code to its own message id; an unlisted code gets the fallback
     * -2142741680.
     */
    private static final int messageIdFor(int code) {
        int messageId;
        if (code == 78) {
            messageId = -2144053536;
        } else if (code == 101) {
            messageId = -2142284012;
        } else if (code == 114) {
            messageId = -2140121245;
        } else if (code == 150) {
            messageId = -2143856685;
        } else if (code == 152) {
            messageId = -2145691638;
        } else if (code == 154) {
            messageId = -2139858907;
        } else if (code == 155) {
            messageId = -2139727719;
        } else if (code == 175) {
            messageId = -2138023665;
        } else if (code == 555) {
            messageId = -2142545505;
        } else if (code == 573) {
            messageId = -2142742038;
        } else if (code == 4003) {
            messageId = -2139792846;
        } else if (code == 4004) {
            messageId = -2140644697;
        } else if (code == 5005) {
            messageId = -2143200497;
        } else {
            messageId = -2142741680;
        }
        return messageId;
    }

    public static final void onSelectionChanged(Event event, Item item) {
        Vector items = event.items;
        // Reacts only to the choice at position 4, copying the selected string into item 5, or
        // null for choice 0.
        if (item == items.elementAt(4)) {
            Object[] data = (Object[]) (item.payload);
            int index = AppCore.toInt(data[2]);
            AppCore.itemAt(items, 5).submitText(event, index == 0 ? null : AppCore.stringAt((Vector) data[3], index));
        }
    }

    public static final void submitProfile() {
        String[] topLines = GameRegistry.getTopLines();
        String name = topLines[2];
        String address = !AppCore.containsAnyOf(name, 2826712) ? AppCore.concatStrings(name, StringUtil.listItem(2826712, AppCore.toInt(topLines[3]))) : name;
        if (!AppCore.isValidEmail(address)) {
            ConnectionErrors.failCode(-2136796169);
            return;
        }
        AppCore.setFooterKey(13, -2146223077);
        ScreenManager.sendItem(address, (Image) GameRegistry.getObject(253), topLines);
    }

    public static final int checkRegistration() {
        Object[] result = (Object[]) GameRegistry.getObject(241);
        if (result[0] != null) {
            return ConnectionErrors.failWith((result)[0].toString());
        }
        // Element 5 equal to the interned "0" means success. Otherwise the method returns 0 when
        // element 5 or 6 is missing and 20 when both are present.
        if (!AppCore.equalsObj(AppCore.intern(Integer.toString(0)), result[5])) {
            return (result[5] == null || result[6] == null) ? 0 : 20;
        }
        String name = (String) (result)[7];
        // A name without the at sign, code 64, gets the domain chosen by element 8 appended; the
        // result is lowercased before the account check.
        if (name.indexOf(64) < 0) {
            name = newBufferString(name).append(StringUtil.listItem(2826712, AppCore.toInt(result[8]))).asString();
        }
        String address = name.toLowerCase().intern();
        int errorId = StringUtil.checkAccount(0, null,
                address, (String) (result)[9]);
        // A non-zero error id sets its message and returns 112. Success opens a window for the new
        // account and returns 4.
        if (0 != errorId) {
            GameRegistry.setStringFromId(errorId);
            return 112;
        }
        ConnectionErrors.addWindow(StringUtil.findEntry(0, address));
        return 4;
    }

    /**
     * Stores the values in int slots 1935 and 1944; handleState later reads slot 1935.
     */
    public static final void setValues(int statusIcon, int otherValue) {
        GameRegistry.setInt(1935, statusIcon);
        GameRegistry.setInt(1944, otherValue);
    }

    public static final int handleState(Node node) {
        GameRegistry.getTopScreen().finishEditing();
        int command = GameRegistry.getInt(1935);
        if (node.getKind() == 0) {
            // For kind 0 the offset from 157 goes into bits 8 and up, plus 4; for example 160
            // gives 3 << 8 + 4 = 772. Other kinds shift the offset from 268 by 16 and add 1, so
            // 270 gives 131073.
            command = ((command - 157) << 8) + 4;
        } else {
            command = ((command - 268) << 16) + 1;
        }
        return AppCore.errorOr(node.setStatus(command), 4);
    }

    public static void initProgressList() {
        (GameRegistry.slots)[245] = acquireVector();
    }

    /**
     * Adds the node only once and marks the display dirty only when the list really changed.
     */
    private static void addProgress(Node node) {
        Vector nodes = (Vector) GameRegistry.getObject(245);
        if (!nodes.contains(node)) {
            nodes.addElement(node);
            AppCore.dirty = true;
        }
    }

    private static void removeProgress(Node node) {
        Vector nodes = (Vector) GameRegistry.getObject(245);
        if (nodes.contains(node)) {
            nodes.removeElement(node);
            AppCore.dirty = true;
        }
    }

    public static void paintProgress(PaintContext paint, int bottom) {
        Vector nodes = (Vector) GameRegistry.getObject(245);
        int size = nodes.size();
        if (size > 0) {
            // Rows are at least 18 pixels tall and overlap by one, so the block is size *
            // (rowHeight - 1). For example two nodes with int 272 at 14 give rowHeight 18 and a
            // 34-pixel block, with rows at bottom - 34 and bottom - 17.
            int rowHeight = StringUtil.max(16, GameRegistry.getInt(272)) + 2;
            int blockHeight = size * (rowHeight - 1);
            paint.fillRectColor(2, 0, bottom - blockHeight, GameRegistry.screenWidth, blockHeight);
            for (int row = size; row > 0; row--) {
                paintProgressRow(paint, AppCore.nodeAt(nodes, row - 1),
                            bottom - blockHeight + (rowHeight - 1) * (row - 1), rowHeight);
            }
        }
    }

    private static void paintProgressRow(PaintContext paint, Node node, int top, int height) {
        paint.setColor(15);
        int progress = node.phase;
        // The bar width is proportional to phase out of 100; a 240-pixel screen at 50 gives 119
        // pixels.
        paint.fillRect(1, top + 1, ((GameRegistry.screenWidth - 2) * progress) / 100, height - 2);
        // The icon is centred for a 16-pixel height, and the label is centred for the height in
        // int slot 272.
        paint.drawChain(node.getLayer(), 5, top + ((height - 16) >> 1));
        paint.drawBuffer(acquireStringBuffer().append(node).append(' ').append(progress).append('%'),
                top + ((height - GameRegistry.getInt(272)) >> 1));
    }

    public static void updateProgress(Node node) {
        // A state of 0 or less, or exactly 100, takes the node off the progress list; any other
        // state keeps it listed.
        if (node.state <= 0 || node.state == 100) {
            removeProgress(node);
        } else {
            addProgress(node);
        }
    }

    /**
     * Element 3 is the account and element 2 the value. A Boolean in element 4 fetches and parses
     * the feed and applies it with that flag; a string there is sent as an extra parameter and the
     * response is ignored. Every failure is silently dropped.
     */
    public static void loadFeed(Object[] args) {
        try {
            BinaryImSession entry = (BinaryImSession) (args)[3];
            String value = (String) (args)[2];
            if (args[4] instanceof Boolean) {
                entry.setActive(
                    parseFeed(RemoteLoader.fetchBytes(buildFeedQuery(entry, value))),
                    AppCore.asBoolean(args[4]));
            } else {
                RemoteLoader.fetchBytes(
                    buildFeedQuery(entry, value, (String) args[4]));
            }
        } catch (Throwable ignored) {
        }
    }

    private static String buildFeedQuery(BinaryImSession entry, String value) {
        return new ByteBuilder().appendParam(2983750, entry.name)
            .appendParam(329460, value).asString();
    }

    private static String buildFeedQuery(BinaryImSession entry, String value, String extra) {
        // Same query as the two-argument form, with parameter 493427 appended.
        return new ByteBuilder().append(buildFeedQuery(entry, value))
            .appendParam(493427, extra).asString();
    }

    // Inside CDATA sections, ASCII bytes are written as numeric character references.
    private static XmlElement parseFeed(ByteBuilder buffer) {
        ByteBuilder output = new ByteBuilder();
        boolean inCdata = false;
        // Copies the feed byte by byte; inside a CDATA section ASCII bytes are emitted as "&#NN;"
        // so the markup parser reads them as text, e.g. byte 60 becomes "&#60;" and 110 becomes
        // "&#110;".
        while (buffer.length > 0) {
            int readByte = buffer.readByte();
            if (inCdata) {
                // Bytes 93, 93, 62 close the section; the two bytes after the current one are
                // skipped with it.
                if (readByte == 93 && buffer.byteAt(0) == 93 && buffer.byteAt(1) == 62) {
                    buffer.skip(2);
                    inCdata = false;
                } else if (readByte >= 128) {
                    output.appendByte(readByte);
                } else {
                    output.appendByte(38).appendByte(35);
                    // Values 100 to 127 get a leading 1 and lose 100, and the rest is always
                    // written as two digits, so 7 becomes &#07; and 110 becomes &#110;. Bytes from
                    // 128 up are copied unchanged.
                    if (readByte >= 100) {
                        output.appendByte(49);
                        readByte -= 100;
                    }
                    output.appendByte(48 + (readByte / 10)).appendByte(48 + (readByte % 10)).appendByte(59);
                }
            } else if (readByte == 60 && buffer.startsWithCdata()) {
                // After the opening byte, the remaining eight bytes of the section opener are
                // skipped.
                buffer.skip(8);
                inCdata = true;
            } else {
                output.appendByte(readByte);
            }
        }
        // The input buffer has been consumed by now and is cleared.
        buffer.clear();
        return toFeedItems(MarkupParser.parse(output.asString()));
    }

    /**
     * Turns each child of the parsed feed into a new element with four attributes and a text body,
     * each taken from one of the child's values.
     */
    private static XmlElement toFeedItems(XmlElement feed) {
        XmlElement items = new XmlElement(114);
        for (int i = 0; i < StringUtil.sizeOf(feed.children); i++) {
            XmlElement child = feed.childAt(i);
            items.addChildElement(new XmlElement(105)
                .putAttr(115, child.getChildValue(203058))
                .putAttr(101, child.getChildValue(348370))
                .putAttr(114, child.getChildValue(296834))
                .putAttr(102, child.getChildValue(952198))
                .appendText(child.getChildValue(268566)));
        }
        return items;
    }

    /**
     * Slot 237 holds the queue. Slots 238 to 240 hold separate one-element marker arrays, and 238
     * also serves as the wake-up monitor.
     */
    public static void initQueue() {
        (GameRegistry.slots)[237] = acquireVector();
        (GameRegistry.slots)[238] = new int[] {
                1
        };
        (GameRegistry.slots)[239] = new int[] {
                2
        };
        (GameRegistry.slots)[240] = new int[] {
                3
        };
    }

    public static void queueFirstMarker() {
        sendQueued(
            GameRegistry.getObject(238), 1);
    }

    public static void queueSecondMarker() {
        sendQueued(
            GameRegistry.getObject(239), 1);
    }

    public static void queueThirdMarker() {
        sendQueued(
            GameRegistry.getObject(240), 1);
    }

    public static void queueTriple(int first, int second, int third) {
        sendQueued(StringUtil.intTriple(first, second, third), 1);
    }

    public static void queueWithArgs(int code, int[] values) {
        sendQueued(StringUtil.objects(AppCore.boxInt(code), values),
            code);
    }

    /**
     * Appends under the queue lock, then wakes one waiter on the marker in slot 238.
     */
    public static void sendQueued(Object item, int priority) {
        Vector queue = (Vector) GameRegistry.getObject(237);
        synchronized (queue) {
            queue.addElement(item);
            if (priority == 0) {
                // drops older entries whose first element is 0, keeping the one just added
                for (int i = queue.size() - 2; i >= 0; i--) {
                    Object[] entry = AppCore.asObjectArray(queue.elementAt(i));
                    if (entry != null) {
                        Integer first = AppCore.asInteger(entry[0]);
                        if (first != null && first.intValue() == 0) {
                            queue.removeElementAt(i);
                        }
                    }
                }
            }
        }
        Object monitor = GameRegistry.getObject(238);
        synchronized (monitor) {
            monitor.notify();
        }
    }

    /**
     * Waits on the marker at most 50 ms and only when the queue looks empty, so a notify sent
     * between the check and the wait costs at most that delay.
     */
    public static Object takeQueued() throws InterruptedException {
        Vector queue = (Vector)
                GameRegistry.getObject(237);
        if (queue.isEmpty()) {
            Object monitor = GameRegistry.getObject(238);
            synchronized (monitor) {
                monitor.wait(50L);
            }
        }
        return StringUtil.pop(queue);
    }

    public static void queueText(int textId) {
        sendQueued(GameRegistry.getString(textId), 1);
    }

    public static void queueObject(Object message) {
        sendQueued(message.toString(), 1);
    }

    public static void queueNumbered(int code) {
        // The text of -2144042093 followed by the code.
        sendQueued(
            AppCore.concatInt(
                GameRegistry.getString(-2144042093),
            code), 1);
    }

    public static void queueNodeMessage(Node node, int textId) {
        queueNodeText(node, GameRegistry.getString(textId));
    }

    public static void queueNodeText(Node node, String text) {
        // The node, formatted through resource -2144792587, is followed directly by the text.
        queueObject(AppCore.formatQuoted(-2144792587,
            node).append(text));
    }

    public static void queueNodeCode(Node node, int code) {
        // The formatted node is followed by a line break, the text of -2146232287, a space and the
        // code.
        queueObject(
            AppCore.formatQuoted(-2144792587,
            node).append('\n').append(
                GameRegistry.getString(-2146232287)).append(' ').append(code));
    }

    public static final void showTextOptions() {
        // The screen gets two flags: whether input text exists, and whether slot 255 holds a saved
        // text.
        GameRegistry.pushWithArgs(2206, StringUtil.pair(StringUtil.flagText(
                StringUtil.isNotEmpty(GameRegistry.getInputText())),
                StringUtil.flagText(
                StringUtil.isNotEmpty(GameRegistry.getString(255)))));
    }

    /**
     * Option 0 sends the text, queues any error id, clears slot 254 and returns 40. Options 1 and
     * 3 rewrite the input and reopen the chat, and option 2 saves the text to slot 255 before
     * reopening it; all three return 63. Option 4 clears the input and returns 40, and anything
     * else returns 0.
     */
    public static final int handleTextOption(int option, FileNode file) {
        String text = GameRegistry.getInputText();
        switch (option) {
            case 0:
                int result = file.sendText(text);
                if (0 != result) {
                    queueText(result);
                }
                (GameRegistry.slots)[254] = null;
                return 40;
            case 1:
                GameRegistry.setInputText(finishString(AppCore.prefixBuffer().append(GameRegistry.getString(255))));
                break;
            case 2:
                GameRegistry.setStringOrDefault(255, text);
                ConnectionErrors.openChat(file);
                return 63;
            case 3:
                GameRegistry.setInputText(AppCore.translateText(text));
                break;
            case 4:
                GameRegistry.clearInputText();
                return 40;
            default:
                return 0;
        }
        ConnectionErrors.openChat(file);
        return 63;
    }

    /**
     * Must run before any pool call or longToString, since every pool and scratch array is null
     * until then.
     */
    public static void initPools() {
        bytePool = new Vector();
        vectorPool = new Vector();
        bufferPool = new Vector();
        emptyBytes = new byte[0];
        longBytes = newBytes(8);
    }

    /**
     * Any length of zero or less returns the shared empty array.
     */
    public static byte[] newBytes(int length) {
        return length > 0 ? new byte[length] : emptyBytes;
    }

    // Reuses a pooled array that is large enough; otherwise drops the oldest pooled one and allocates.
    public static byte[] acquireBytes(int length) {
        if (length == 0) {
            return emptyBytes;
        }
        Vector pool = bytePool;
        synchronized (pool) {
            int size = pool.size();
            for (int i = size - 1; i >= 0; i--) {
                byte[] pooled = AppCore.bytesAt(pool, i);
                if (pooled.length >= length) {
                    pool.removeElementAt(i);
                    return StringUtil.zeroed(pooled);
                }
            }
            // When no pooled array fits, the oldest is evicted to shrink the pool; the fresh array
            // is not pooled until released.
            if (size > 0) {
                pool.removeElementAt(0);
            }
            return new byte[length];
        }
    }

    public static void releaseBytes(byte[] bytes) {
        // Only arrays of 1 to 8192 bytes are kept. A full pool of 20 drops its oldest array first.
        if (bytes != null && bytes.length <= 8192 && bytes.length > 0) {
            Vector pool = bytePool;
            synchronized (pool) {
                if (pool.size() >= 20) {
                    pool.removeElementAt(0);
                }
                pool.addElement(bytes);
            }
        }
    }

    public static Vector acquireVector() {
        // Reuses an emptied pooled vector when one is available, otherwise creates a new one.
        Vector vector = (Vector) StringUtil.pop(vectorPool);
        return vector != null ? vector : new Vector();
    }

    public static void releaseVector(Vector vector) {
        if (vector != null) {
            // Clears and trims the vector, so it must not be used after release. At most 8 vectors
            // are kept.
            vector.removeAllElements();
            vector.trimToSize();
            Vector pool = vectorPool;
            synchronized (pool) {
                if (pool.size() < 8) {
                    pool.addElement(vector);
                }
            }
        }
    }

    public static ByteBuilder newEmptyBuffer() {
        return new ByteBuilder().writeInt(0);
    }

    public static ByteBuilder newBufferWithInt(int value) {
        return new ByteBuilder().writeInt(value);
    }

    public static ByteBuilder newBufferFrom(String text) {
        return new ByteBuilder().append(text);
    }

    public static ByteBuilder newBufferFromResource(int id) {
        return new ByteBuilder().appendResource(id);
    }

    public static ByteBuilder concatBuffer(String text, ByteBuilder builder) {
        return new ByteBuilder().append(text).appendBuffer(builder);
    }

    public static ByteBuilder appendSuffix(String text, ByteBuilder builder) {
        // The builder's text is appended through appendEncoded rather than copied as raw bytes.
        return new ByteBuilder().append(text).appendEncoded(builder.asString());
    }

    public static ByteBuilder newBufferString(String text) {
        return new ByteBuilder().append(text);
    }

    public static ByteBuilder newEncodedBuffer(String text) {
        return new ByteBuilder().appendEncoded(text);
    }

    public static ByteBuilder newBufferFromItem(FileNode file) {
        return new ByteBuilder().writeItem(file);
    }

    public static String toUnsignedString(int value) {
        // Masking keeps negative ints to four bytes; -1 becomes 4294967295, four bytes of 255.
        return longToString(value & 4294967295L);
    }

    public static String longToString(long value) {
        // Writes the low byte first, stopping when the rest is zero; for example 0x1234 gives
        // bytes 0x34, 0x12. Zero gives an empty range, and a negative long uses all eight bytes
        // because the shift is unsigned.
        byte[] bytes = longBytes;
        synchronized (bytes) {
            long rest = value;
            int count = 0;
            while (rest != 0) {
                int nextCount = count + 1;
                bytes[count] = (byte) ((int) rest);
                rest >>>= 8;
                count = nextCount;
            }
            return AppCore.bytesRangeToString(bytes, 0, count);
        }
    }

    public static StringBuffer acquireStringBuffer() {
        StringBuffer buffer = (StringBuffer) StringUtil.pop(bufferPool);
        return buffer != null ? buffer : new StringBuffer();
    }

    /**
     * A pooled buffer prefilled with the text of the given resource id.
     */
    public static StringBuffer newStringBuffer(int id) {
        String text;
        text = GameRegistry.getString(id);
        return acquireStringBuffer().append(text);
    }

    /**
     * The buffer is emptied and may be pooled, so it must not be used after this call. At most 8
     * buffers are kept.
     */
    public static String finishString(StringBuffer buffer) {
        String text = AppCore.intern(buffer.toString());
        buffer.setLength(0);
        Vector pool = bufferPool;
        synchronized (pool) {
            if (pool.size() < 8) {
                pool.addElement(buffer);
            }
        }
        return text;
    }

    public static void staticClinitSuperClone() {
        // Makes the same classLoaded call as the static initializer.
        MultiME.classLoaded("p");
    }

    public static void staticSuperCleaningRoutine() {
        // Drops every pool and scratch array; initPools must run again before any of them is used.
        bytePool = null;
        vectorPool = null;
        bufferPool = null;
        longBytes = null;
        emptyBytes = null;
    }

    /**
     * The cast to T is erased, so the original throwable is thrown unchecked. The declared return
     * type only lets callers write throw in front of the call.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
