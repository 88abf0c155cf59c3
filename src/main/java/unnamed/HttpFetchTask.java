package unnamed;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.InputConnection;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;

import multime.MultiME;

public final class HttpFetchTask implements Runnable {

    private Group callback;
    private String firstPart;
    private String secondPart;
    private int number;

    /**
     * After this, a finishing fetch throws on the null callback inside run(), where the error is
     * dropped, so nothing is delivered.
     */
    public final void detach() {
        this.callback = null;
    }

    public final void start2() {
        new Thread(this).start();
    }

     /**
      * Every Throwable is swallowed so a background failure never escapes the worker thread.
      */
     public void run() {
         try {
             fetchAndDeliver();
         } catch (Throwable th) {
         }
     }

    public static byte[] emptyBytes;
    private static Vector bytePool;
    private static Vector vectorPool;
    private static Vector bufferPool;
    private static byte[] longBytes;

    static {
        MultiME.classLoaded("p");
    }

    public HttpFetchTask(Group syncTask, String str, String str2, int i) {
        this.callback = syncTask;
        this.firstPart = str;
        this.secondPart = str2;
        this.number = i;
    }

    private void fetchAndDeliver() {
        try {
            ByteBuilder
                buffer =
                fetchUrl(newBufferInt(458935).append(firstPart)
                    .appendResource(2134109).append(secondPart).appendResource(299133)
                    .append(AppCore.intern(Integer.toString(number))).asString());
            // The result and the failure path both enqueue a three-element tuple tagged 3, with
            // the parsed value or the Throwable in the middle slot, so the consumer tells them
            // apart by type.
            this.callback.enqueue(
                StringUtil.objects(null, new JsonParser(buffer).parseValue(), AppCore.boxInt(3)));
        } catch (Throwable th2) {
            // Any failure, from the connection, a non-200 status or the parser, is delivered
            // instead of being lost; if the callback was detached this throws and run() swallows
            // it.
            this.callback.enqueue(StringUtil.objects(null, th2, AppCore.boxInt(3)));
        }
    }

    private static ByteBuilder fetchUrl(String str) {
        HttpConnection httpConnection = null;
        InputStream inputStream = null;
        try {
            httpConnection = (HttpConnection) Connector.open(str);
            httpConnection.setRequestProperty("Accept-Language", "ru,ru-RU;q=0.9,en;q=0.8");
            int responseCode = httpConnection.getResponseCode();
            // Any status other than 200, including redirects, fails the fetch; the message is the
            // bare numeric code, so callers that map errors by code can read it from the message.
            if (responseCode != 200) {
                throw new RuntimeException(AppCore.intern(Integer.toString(responseCode)));
            }
            inputStream = ((InputConnection) httpConnection).openInputStream();
            ByteBuilder buffer = new ByteBuilder();
            byte[] acquiredBytes = acquireBytes(2048);
            while (true) {
                // A read of 0 bytes loops again; only a negative return ends the body.
                int read = inputStream.read(acquiredBytes);
                if (read < 0) {
                    break;
                }
                buffer.appendBytes(acquiredBytes, 0, read);
            }
            // The read buffer goes back to the pool only on the success path; when reading throws,
            // it is left to the garbage collector instead.
            releaseBytes(acquiredBytes);
            ByteBuilder buffer2 = buffer;
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Throwable th) {
                }
            }
            if (httpConnection != null) {
                try {
                    httpConnection.close();
                } catch (Throwable th2) {
                }
            }
            return buffer2;
        } catch (Throwable th3) {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Throwable th4) {
                }
            }
            if (httpConnection != null) {
                try {
                    httpConnection.close();
                } catch (Throwable th5) {
                }
            }
            // The original failure propagates unchanged after both resources are closed; close
            // errors are swallowed so they never replace it.
            throw HttpFetchTask.<RuntimeException>sneakyThrow(th3);
        }
    }

    public static final void showAnnouncement(Member parser) {
        GameRegistry.setCacheA(parser.folder);
        pushMessageScreen(parser.title, StringUtil.supportAddress(), buildMessage());
    }

    public static final String buildMessage() {
        return finishString(
           newStringBuffer(192).append('\n').append('\n').append(GameRegistry.getString(193))
               .append(GameRegistry.getString(-2142150269)));
    }

    private static void pushMessageScreen(String str, String str2, String str3) {
        GameRegistry.pushWithArgs(3018, composeFields(str, str2, null, null, str3));
    }

    public static final void sendDefaultMessage() {
        GameRegistry.pushWithArgs(3018,
            composeFields(null, StringUtil.supportAddress(), null, null, buildMessage()));
    }

    public static final int verifyIntegrity() {
        GameRegistry.getTopScreen().finishEditing();
        return anyLinePairDiffers() ? 0 : 12;
    }

    /**
     * The first, third, fourth and fifth values are passed twice, filling the later fields with
     * the same text.
     */
    public static final String[] composeFields(String str, String str2, String str3, String str4, String str5) {
        return StringUtil.strings(str, str2, str3, str4, str5, str,
                str3, str4, str5);
    }

    private static boolean anyLinePairDiffers() {
        // Returns true as soon as any of the four line pairs differ; verifyIntegrity then returns
        // 12, or 0 when all pairs match.
        return differs(6) || differs(39) || differs(56) || differs(73);
    }

    private static final boolean differs(int i) {
        // The low four bits and the high bits of the argument pick the two line indexes to
        // compare, e.g. 39 compares lines 7 and 2; a null line counts as the empty string.
        String str = (GameRegistry.getTopLines())[i & 15];
        String str2 = GameRegistry.emptyString;
        if (str == null) {
            str = str2;
        }
        String str3 = (GameRegistry.getTopLines())[i >> 4];
        String str4 = GameRegistry.emptyString;
        if (str3 == null) {
            str3 = str4;
        }
        return !str.equals(str3);
    }

    public static final void initStore() {
        (GameRegistry.slots)[270] = new ByteBuilder(25135, 44280).toValue(null, false);
        GameRegistry.pushText(3071, level1Options());
    }

    private static final String level1Options() {
        StringBuffer buffer = newStringBuffer(-2146687055);
        Object[] objArr = (Object[]) GameRegistry.getObject(270);
        for (int i = 0; i < objArr.length; i++) {
            buffer.append((char) 0).append(
                AppCore.secondOf(objArr[i]));
        }
        return finishString(buffer);
    }

    private static final void appendChildNames(StringBuffer stringBuffer, Object[] objArr) {
        // Only three-element entries carry a child list in slot 2; other entries add nothing.
        if (objArr.length == 3) {
            Object[] objArr2 = (Object[]) objArr[2];
            for (int i = 0; i < objArr2.length; i++) {
                stringBuffer.append((char) 0).append(
                    AppCore.secondOf(objArr2[i]));
            }
        }
    }

    private static final String level2Options(int i) {
        int i2 = i - 1;
        StringBuffer buffer = newStringBuffer(-2146687668);
        // Indexes are 1-based; 0 means no selection and yields the header text only.
        if (i2 >= 0) {
            appendChildNames(buffer, (Object[]) ((Object[]) GameRegistry.getObject(270))[i2]);
        }
        return finishString(buffer);
    }

    private static final String level3Options(int i, int i2) {
        int i3 = i - 1;
        StringBuffer buffer = newStringBuffer(-2146687668);
        if (i3 >= 0) {
            appendChildNames(buffer, (Object[]) ((Object[]) ((Object[])
                    (((Object[])
                            (GameRegistry.getObject(270)))[i2 - 1]))[2])[i3]);
        }
        return finishString(buffer);
    }

    /**
     * Scans the screen items from last to first; with duplicate keys the earliest item wins
     * because it is assigned last.
     */
    public static final void handleEvent(Event event, Item item) {
        Object[] objArr = (Object[]) item.payload;
        String str = (String) (objArr)[0];
        int index = AppCore.toInt(objArr[2]);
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
        int level1Index = 0;
        int i2 = event.items.size();
        while (--i2 >= 0) {
            Item candidate = AppCore.itemAt(event.items, i2);
            if (candidate.kind == 3) {
                String key = (String) ((Object[]) (candidate.payload))[0];
                if (AppCore.equalsObj(key, (Object) switchKey)) {
                    switchItem = candidate;
                    continue;
                }
                if (AppCore.equalsObj(key, (Object) level2Key)) {
                    level2Item = candidate;
                    continue;
                }
                if (AppCore.equalsObj(key, (Object) level3Key)) {
                    level3Item = candidate;
                    continue;
                }
                if (AppCore.equalsObj(key, (Object) optionKey)) {
                    optionItem = candidate;
                    continue;
                }
                if (AppCore.equalsObj(key, (Object) otherOptionKey)) {
                    otherOptionItem = candidate;
                    continue;
                }
                if (AppCore.equalsObj(key, (Object) level1Key)) {
                    level1Index = AppCore.toInt(((Object[]) candidate.payload)[2]);
                }
            }
        }
        // The level item lookups assume the matching items exist on the screen; a missing one
        // throws here.
        if (AppCore.equalsObj(str, (Object) level1Key)) {
            level2Item.setOptions(level2Key, level2Options(index), 0);
            // Changing the first level resets the third level to its empty option list, since its
            // old choices belonged to the previous selection.
            level3Item.setOptions(level3Key, GameRegistry.getString(-2146687668), 0);
        } else if (AppCore.equalsObj(str, (Object) level2Key)) {
            level3Item.setOptions(level3Key, level3Options(index, level1Index), 0);
        } else if (AppCore.equalsObj(str, (Object) switchKey)) {
            optionItem.setOptionsKey(optionKey, -2141182242);
            otherOptionItem.setOptionsKey(otherOptionKey, -2136988098);
        } else if (AppCore.equalsObj(str, (Object) optionKey) || AppCore.equalsObj(str, (Object) otherOptionKey)) {
            switchItem.setOptionsKey(switchKey, -2137512538);
        }
        event.refresh();
    }

    /**
     * Returns 16 fields. A non-empty field 1 is split at "@" into name and domain, with the list
     * default domain when there is no "@"; otherwise field 3 is used; only when both are empty are
     * the counts and the nested selection filled.
     */
    public static final String[] parseRecord(String[] strArr) {
        String[] strArr2 = new String[16];
        String substring = AppCore.substringFrom(
                StringUtil.listItem(2826712, AppCore.toInt((Object) strArr[2])), 1);
        String lowerCase;
        if (StringUtil.isNotEmpty(strArr[1])) {
            lowerCase = strArr[1].toLowerCase().intern();
            if (lowerCase.indexOf(64) >= 0) {
                strArr2[0] = AppCore.prefixBefore(lowerCase, '@');
                strArr2[1] = AppCore.suffixAfter(lowerCase, '@');
            } else {
                strArr2[0] = lowerCase;
                strArr2[1] = substring;
            }
        } else if (StringUtil.isNotEmpty(strArr[3])) {
            strArr2[0] = strArr[3];
            strArr2[1] = GameRegistry.getString(492994);
        } else {
            strArr2[2] = strArr[11];
            strArr2[3] = strArr[12];
            strArr2[4] = strArr[13];
            strArr2[5] = formatCount(strArr[4]);
            strArr2[7] = formatCount(strArr[5]);
            strArr2[8] = formatCount(strArr[6]);
            strArr2[12] = formatCount(strArr[7]);
            // Selection indexes are 1-based; a deeper selection overrides the result and clears
            // field 15, so only one of fields 11 and 15 is set.
            int index = AppCore.toInt((Object) strArr[8]) - 1;
            if (index >= 0) {
                Object[] objArr2 = (Object[]) ((Object[]) (GameRegistry.getObject(270)))[index];
                strArr2[15] = AppCore.intern(Integer.toString(AppCore.toInt(objArr2[0])));
                int index2 = AppCore.toInt((Object) strArr[9]) - 1;
                if (index2 >= 0) {
                    Object[] objArr3 = (Object[]) (((Object[]) (objArr2[2])))[index2];
                    strArr2[11] = AppCore.intern(Integer.toString(AppCore.toInt(objArr3[0])));
                    strArr2[15] = null;
                    int index3 = AppCore.toInt((Object) strArr[10]) - 1;
                    if (index3 >= 0) {
                        Object[] objArr4 = (Object[]) (((Object[]) (objArr3[2])))[index3];
                        strArr2[11] = AppCore.intern(Integer.toString(AppCore.toInt(objArr4[0])));
                    }
                }
            }
            strArr2[13] = formatCount(strArr[14]);
            strArr2[14] = formatCount(strArr[15]);
            strArr2[9] = formatCount(strArr[16]);
        }
        return strArr2;
    }

    private static final String formatCount(String str) {
        // Counts outside 0 to 999 or unparsable text fall back to 0, and 0 is shown as an empty
        // string.
        int b = StringUtil.parseBounded(str, 0, 999, 0);
        return b > 0 ? AppCore.intern(Integer.toString(b)) : GameRegistry.emptyString;
    }

    public static final void showChoice() {
        Vector entries = StringUtil.entries();
        if (entries.isEmpty()) {
            ConnectionErrors.failCode(-2143465624);
            return;
        }
        // A single entry uses a different screen; the current owner's position is selected, or 0
        // when it is absent.
        GameRegistry.pushWithArgs(entries.size() == 1 ? 2495 : 2474,
                StringUtil.strings(null, joinNames(entries),
                AppCore.intern(Integer.toString(
                        StringUtil.max(0, entries.indexOf(FocusSlot.getCurrent().owner))))));
    }

    public static final int submitInput(Event event) {
        GameRegistry.getTopScreen().finishEditing();
        if (!StringUtil.isNotEmpty(event.valueAt(0))) {
            GameRegistry.setStringFromId(-2144710737);
            return 112;
        }
        // With more than two items the entry comes from the chooser at item 1; otherwise the text
        // field at 1 names it directly.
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
        return -1;
    }

    public static final BinaryImSession currentItem() {
        Event currentEvent = GameRegistry.findScreen(152);
        if (currentEvent.items.size() > 2) {
            Object[] data = (Object[]) AppCore.itemAt(currentEvent.items, 1).payload;
            int index = AppCore.toInt(data[2]);
            return (BinaryImSession) StringUtil.findEntry(0, AppCore.stringAt((Vector) data[3], index));
        }
        return (BinaryImSession) StringUtil.findEntry(0, currentEvent.valueAt(1));
    }

    public static final int handleAction(int i) {
        BinaryImSession n;
        Event event = GameRegistry.findScreen(152);
        if (event.items.size() > 2) {
            Object[] data = (Object[]) AppCore.itemAt(event.items, 1).payload;
            int index = AppCore.toInt(data[2]);
            n = (BinaryImSession) StringUtil.findEntry(0, AppCore.stringAt((Vector) data[3], index));
        } else {
            n = (BinaryImSession) StringUtil.findEntry(0, event.valueAt(1));
        }
        // The entry is resolved before the check, so an empty or unmatched screen can throw even
        // for ignored actions.
        if (i != 3) {
            return 0;
        }
        ConnectionErrors.setBinding(n, 3100112);
        return -1;
    }

    private static final String joinNames(Vector vector) {
        StringBuffer acquiredBuffer = acquireStringBuffer();
        int i = 0;
        while (i < vector.size()) {
            if (i != 0) {
                acquiredBuffer.append((char) 0);
            }
            acquiredBuffer.append(AppCore.nodeAt(vector, i).name);
            i++;
        }
        return finishString(acquiredBuffer);
    }

    public static final void initSession() {
        GameRegistry.setCacheA(null);
        GameRegistry.setCacheB(null);
        try {
            Object[] objArr = (Object[]) GameRegistry.getObject(241);
            Throwable failure = AppCore.asThrowable(objArr[0]);
            // A stored failure is rethrown so it takes the same error path as parse failures.
            if (failure != null) {
                throw failure;
            }
            XmlElement session = ((XmlElement) (objArr[0])).findChildByKey(282117);
            XmlElement error = session.findChildByKey(342132);
            if (error != null) {
                int code = StringUtil.parseCode(AppCore.bufferToString(error.text));
                // Only error 555 is handled by reopening the entry; any other error code is raised
                // and shown.
                if (code != 555) {
                    throw new RuntimeException(AppCore.bufferToString(error.text));
                }
                AppCore.resetState();
                ConnectionErrors.queueConfig((BinaryImSession) StringUtil.findEntry(0, (String) (objArr[1])));
                return;
            }
            (GameRegistry.slots)[258] = session;
            // On other platforms the device fields are shown and a step is scheduled; the probe
            // state is reset to 0 first.
            if (!AppCore.equalsResource(282383, PlatformProbe.getPathA())) {
                PlatformProbe.firstIndex = 0;
                GameRegistry.pushWithArgs(2512,
                    StringUtil.strings(AppCore.stringAt(StringUtil.split(PlatformProbe.getArgumentString(544299), '\0'), 0),
                        PlatformProbe.getArgumentString(544291), PlatformProbe.buildParams(), PlatformProbe.buildCommand(),
                        PlatformProbe.getPathB()));
                GameRegistry.addInt(200, 1);
                return;
            }
            PlatformProbe.clearSlot();
            ConnectionErrors.setOption(-2132915243, 3558496);
        } catch (Throwable e) {
            showError(e);
            PlatformProbe.clearSlot();
        }
    }

    public static final void showError(Object e) {
        int i;
        // ConnectionErrors.checkFailure also passes a plain error text.
        String message = e instanceof Throwable ? ((Throwable) e).getMessage() : (String) e;
        // Known codes are replaced by their localized text; anything else shows the raw message.
        switch (StringUtil.parseCode(message)) {
            case 403:
                i = -2141499431;
                break;
            case 500:
                i = -2142351308;
                break;
            case 550:
                i = -2143530878;
                break;
            case 551:
                i = -2144186178;
                break;
            case 552:
                i = -2142809872;
                break;
            case 553:
                i = -2143399625;
                break;
            case 554:
                i = -2143530635;
                break;
            case 555:
                i = -2140712527;
                break;
            case 556:
                i = -2136387048;
                break;
            case 557:
                i = -2144578879;
                break;
            case 700:
                i = -2144775443;
                break;
            case 701:
                i = -2140253418;
                break;
            case 702:
                i = -2142219388;
                break;
            case 703:
                i = -2140253418;
                break;
            default:
                i = 0;
                break;
        }
        if (i != 0) {
            message = GameRegistry.getString(i);
        }
        ConnectionErrors.failText(message);
    }

    public static final int handleSelection(int i) {
        BinaryImSession n;
        Event event = GameRegistry.findScreen(152);
        if (event.items.size() > 2) {
            Object[] data = (Object[]) AppCore.itemAt(event.items, 1).payload;
            int index = AppCore.toInt(data[2]);
            n = (BinaryImSession) StringUtil.findEntry(0, AppCore.stringAt((Vector) data[3], index));
        } else {
            n = (BinaryImSession) StringUtil.findEntry(0, event.valueAt(1));
        }
        if (i == 1) {
            ConnectionErrors.setBinding(n, 3558496);
            return -1;
        }
        if (i == 2) {
            ConnectionErrors.setBinding(n, 3034530);
            return -1;
        } else if (i == 3) {
            ConnectionErrors.setBinding(n, 3100112);
            return -1;
        } else {
            return 0;
        }
    }

    public static final void showSetting(FileNode file, int i, String str) {
        Vector parts = StringUtil.split(file.phoneList(), ',');
        if (parts.isEmpty()) {
            ConnectionErrors.failCode(-2143862941);
            return;
        }
        GameRegistry.pushWithArgs(2077, StringUtil.strings(
                StringUtil.cleanList(file.phoneList()),
                AppCore.intern(Integer.toString(i)), str));
    }

    public static final int clearAndReset() {
        GameRegistry.getTopScreen().finishEditing();
        GameRegistry.setSlot254Text((GameRegistry.getTopLines())[2]);
        return 0;
    }

    public static final int trimTextBox() {
        // Runs at most once per 3 seconds of timer 2, so edits are checked lazily rather than on
        // every keystroke.
        if (ConnectionErrors.checkDeadline(2, 3000L)) {
            TextBox box = ScreenManager.getTextBox();
            if (box != null) {
                String textOf = AppCore.textOf(box);
                if (GameRegistry.isSet(32)) {
                    String filtered = AppCore.encodeCyrillic(textOf);
                    if (!AppCore.equalsObj(filtered, (Object) textOf)) {
                        box.setString(filtered);
                    }
                } else {
                    int excess = charsOverLimit(textOf);
                    if (excess > 0) {
                        // Cuts the excess from the end, e.g. 45 characters with Cyrillic text are
                        // truncated to 39.
                        box.setString(AppCore.substringTo(textOf, textOf.length() - excess));
                    }
                }
            }
        }
        return 0;
    }

    // Characters over the limit: 39 when the text has any non-ASCII character, else 120.
    private static final int charsOverLimit(String str) {
        // Scans every character, so one non-ASCII character anywhere lowers the limit; a result of
        // zero or less means the text fits.
        int length = str.length();
        int i = length;
        while (--i >= 0) {
            if ((str.charAt(i) & ~0x7f) != 0) {
                return length - 39;
            }
        }
        return length - 120;
    }

    public static void initPending() {
        (GameRegistry.slots)[246] = acquireVector();
    }

    public static boolean hasPending() {
        return !((Vector) GameRegistry.getObject(246)).isEmpty();
    }

    public static void addPending(BinaryImSession entry) {
        AppCore.flashIfEnabled();
        appendPending(entry);
        if (GameRegistry.isSet(190)) {
            ((Vector) GameRegistry.getObject(246)).addElement(entry);
        }
    }

    public static void appendPending(BinaryImSession entry) {
        StringUtil.removeElement((Vector) GameRegistry.getObject(246), entry);
    }

    public static void clearPending() {
        ((Vector) GameRegistry.getObject(246)).removeAllElements();
    }

    /**
     * Polls every 500 ms for up to about 15 seconds; on timeout the argument is queued, and if
     * the program stops first nothing is queued.
     */
    public static void waitForResult(Object[] objArr) throws InterruptedException {
        int i = 15000;
        do {
            i -= 500;
            if (i < 0) {
                sendQueued(objArr, 1);
                return;
            }
            Thread.sleep(500);
        } while (!AppCore.stopped);
    }

    public static final void launchRequest() {
        AppCore.setFooterOrError(148,
                -2145361400, checkLaunch(), 0);
    }

    private static final int checkLaunch() {
        String text = GameRegistry.getTopScreen().valueAt(0);
        if (StringUtil.isNotEmpty(text)) {
            BackgroundTask.runWith(19, Node.setScratch(StringUtil.objects(
                    (Object) null, (Object) buildRequestPair(getStringAt(1), text))));
            return 0;
        }
        return -2145689132;
    }

    private static final String buildRequestPair(String str, String str2) {
        return newBufferString(str).appendParam(616129,
            AppCore.concatStrings(str2, lastSegment(str))).asString();
    }

    private static final String lastSegment(String str) {
        return AppCore.substringFrom(str, str.lastIndexOf(47) + 1);
    }

    public static final int checkResponse() {
        Object[] objArr = (Object[]) GameRegistry.getObject(241);
        Integer asInteger = AppCore.asInteger(objArr[0]);
        if (asInteger != null) {
            if (asInteger.intValue() != 0) {
                GameRegistry.setStringFromId(-2141822424);
                return 112;
            }
            while (GameRegistry.getTopScreen().type != 145) {
                AppCore.resetState();
            }
            GameRegistry.setStringFromId(-2145820177);
            return 112;
        }
        Throwable e = AppCore.asThrowable(objArr[0]);
        if (e != null) {
            return ConnectionErrors.failWith(e.toString());
        }
        return 0;
    }

    public static final void showPreview() {
        Event screen;
        if (ScreenManager.getLastError() != null) {
            showMissing();
            return;
        }
        Object content = ScreenManager.getLastResult();
        Image asImage = AppCore.asImage(content);
        if (asImage != null) {
            GameRegistry.setInt(2551, 220);
            screen = makePreviewScreen().withImage(asImage);
        } else {
            Object[] asArray = AppCore.asObjectArray(content);
            if (asArray != null) {
                if (asArray.length != 0) {
                    ConnectionErrors.showEntries(asArray);
                    return;
                } else {
                    showMissing();
                    return;
                }
            }
            GameRegistry.setInt(2551, 221);
            screen = makePreviewScreen().add(Item.of((String) content, 0));
        }
        GameRegistry.pushScreen(screen);
    }

    private static final void showMissing() {
        ConnectionErrors.failText(GameRegistry.getString(-2142350279));
    }

    private static final Event makePreviewScreen() {
        return Event.create(2549, StringUtil.strings(ScreenManager.getLastName(), ScreenManager.getLastType(), formatSize()));
    }

    private static final String formatSize() {
        String sizeText = ScreenManager.getLastLabel();
        int size = AppCore.toInt((Object) sizeText);
        // Below 1024 the raw text is shown; below 1 MiB whole KiB; above that MiB with one digit,
        // e.g. 1572864 gives 1.5.
        return size < 1024 ? AppCore.concatStrings(sizeText, GameRegistry.getString(-2146945492))
            : size < 1048576 ? AppCore.concatStrings(
                AppCore.intern(Integer.toString(size >> 10)), GameRegistry.getString(-2146413527))
            : finishString(
                acquireStringBuffer().append(size >> 20).append('.').append(
                StringUtil.digits(
                        (10 * ((size - ((size >> 20) << 20)) >> 10)) / 1024)).append(
                GameRegistry.getString(-2146348008)));
    }

    public static final String getStringAt(int i) {
        return (GameRegistry.findScreen(145)).valueAt(i);
    }

    public static final void sendAction() {
        String text = GameRegistry.getTopScreen().valueAt(0);
        Vector list = GameRegistry.getTopScreen().listAt(1);
        StringBuffer acquiredBuffer = acquireStringBuffer();
        appendText(acquiredBuffer, text);
        // Entries are taken from last to first, each adding the second NUL-separated field; empty
        // strings are skipped and every piece ends with NUL.
        for (int size = list.size() - 1; size >= 0; size--) {
            appendText(acquiredBuffer, AppCore.stringAt(
                    StringUtil.split(AppCore.stringAt(list, size), '\0'), 1));
        }
        AppCore.setFooterKey(110, -2146094163);
        GameRegistry.getTopScreen().payload = finishString(acquiredBuffer);
    }

    private static final void appendText(StringBuffer stringBuffer, String str) {
        if (StringUtil.isNotEmpty(str)) {
            stringBuffer.append(str);
            stringBuffer.append((char) 0);
        }
    }

    public static final int handleSubmit(BinaryImSession entry, Event event) {
        Object[] objArr = (Object[]) GameRegistry.getObject(241);
        // No stored result yet means the request has not been sent: the first payload part is the
        // target and the rest are forwarded NUL-separated.
        if (objArr == null) {
            Vector parts =
                    StringUtil.split(GameRegistry.getTopScreen().payload,
                    '\0');
            if (parts.isEmpty()) {
                sendQueued(GameRegistry.getString(-2143396879), 1);
                return 4;
            }
            ByteBuilder joined = new ByteBuilder();
            int i = 1;
            while (i < parts.size()) {
                joined.appendObject(
                        parts.elementAt(i)).appendByte(0);
                i++;
            }
            event.payload = joined.asString();
            AppCore.runTask(
                Node.setScratch(new Object[2]),
                newBufferInt(416664).append(AppCore.stringAt(parts, 0)).appendByte(0).appendParam(5462942,
                    entry.name).asString());
            return 0;
        }
        Object obj = objArr[0];
        if (obj != null) {
            if (obj instanceof Throwable) {
                return ConnectionErrors.failWith(obj.toString());
            }
            Node.clearScratch();
        }
        return 0;
    }

    public static final void showProfile() {
        Object[] objArr = (Object[]) GameRegistry.getObject(241);
        if (objArr[0] != null) {
            ConnectionErrors.failText((objArr)[0].toString());
            return;
        }
        String str = (String) (objArr)[3];
        String str2 = (String) (objArr)[4];
        Image image = (Image) (objArr)[6];
        while (GameRegistry.hasScreen(20)) {
            AppCore.resetState();
        }
        (GameRegistry.slots)[253] = image;
        // A seven-element result has only the two names; longer results must hold fields up to
        // index 20.
        if ((objArr).length == 7) {
            GameRegistry.pushWithArgs(1946,
                    StringUtil.pair(str, str2));
            return;
        }
        GameRegistry.pushWithArgs(1946,
            new String[] {str, str2,
            (String) (objArr)[7],
            (String) (objArr)[8],
            (String) (objArr)[9],
            (String) (objArr)[10],
            (String) (objArr)[11],
            (String) (objArr)[12],
            (String) (objArr)[13],
            (String) (objArr)[14],
            (String) (objArr)[15],
            (String) (objArr)[16],
            (String) (objArr)[17],
            (String) (objArr)[18],
            (String) (objArr)[19],
            (String) (objArr)[20]});
        ConnectionErrors.failCode(messageIdFor(
                AppCore.toInt(objArr[5])));
    }

    /**
     * Unknown codes fall back to one generic message.
     */
    private static final int messageIdFor(int i) {
        int i2;
        if (i == 78) {
            i2 = -2144053536;
        } else if (i == 101) {
            i2 = -2142284012;
        } else if (i == 114) {
            i2 = -2140121245;
        } else if (i == 150) {
            i2 = -2143856685;
        } else if (i == 152) {
            i2 = -2145691638;
        } else if (i == 154) {
            i2 = -2139858907;
        } else if (i == 155) {
            i2 = -2139727719;
        } else if (i == 175) {
            i2 = -2138023665;
        } else if (i == 555) {
            i2 = -2142545505;
        } else if (i == 573) {
            i2 = -2142742038;
        } else if (i == 4003) {
            i2 = -2139792846;
        } else if (i == 4004) {
            i2 = -2140644697;
        } else if (i == 5005) {
            i2 = -2143200497;
        } else {
            i2 = -2142741680;
        }
        return i2;
    }

    public static final void onSelectionChanged(Event event, Item item) {
        Vector vector = event.items;
        // Only changes to item 4 refresh item 5; selection 0 clears it.
        if (item == vector.elementAt(4)) {
            Object[] objArr = (Object[]) (item.payload);
            int index = AppCore.toInt(objArr[2]);
            AppCore.itemAt(vector, 5).submitText(event, index == 0 ? null : AppCore.stringAt((Vector) objArr[3], index));
        }
    }

    public static final void submitProfile() {
        String[] topLines = GameRegistry.getTopLines();
        String str = topLines[2];
        String address = !AppCore.containsAnyOf(str, 2826712) ? AppCore.concatStrings(str, StringUtil.listItem(2826712, AppCore.toInt((Object) topLines[3]))) : str;
        if (!AppCore.isValidEmail(address)) {
            ConnectionErrors.failCode(-2136796169);
            return;
        }
        AppCore.setFooterKey(13, -2146223077);
        ScreenManager.sendItem(address, (Image) GameRegistry.getObject(253), topLines);
    }

    public static final int checkRegistration() {
        Object[] objArr = (Object[]) GameRegistry.getObject(241);
        if (objArr[0] != null) {
            return ConnectionErrors.failWith((objArr)[0].toString());
        }
        if (!AppCore.equalsObj(AppCore.intern(Integer.toString(0)), objArr[5])) {
            // A non-zero status returns 20 only when both fields 5 and 6 are present.
            return (objArr[5] == null || objArr[6] == null) ? 0 : 20;
        }
        String str = (String) (objArr)[7];
        // An account name without "@" gets the list domain chosen by field 8 appended, then is
        // lowercased.
        if (str.indexOf(64) < 0) {
            str = newBufferString(str).append(StringUtil.listItem(2826712, AppCore.toInt(objArr[8]))).asString();
        }
        String intern = str.toLowerCase().intern();
        int a = StringUtil.checkAccount(0, null,
                intern, (String) (objArr)[9]);
        if (0 != a) {
            GameRegistry.setStringFromId(a);
            return 112;
        }
        ConnectionErrors.addWindow(StringUtil.findEntry(0, intern));
        return 4;
    }

    public static final void setValues(int i, int i2) {
        GameRegistry.setInt(1935, i);
        GameRegistry.setInt(1944, i2);
    }

    public static final int handleState(Node node) {
        GameRegistry.getTopScreen().finishEditing();
        int bs = GameRegistry.getInt(1935);
        if (node.getKind() == 0) {
            // The setting index is shifted by its base into a packed command: type 0 uses bits
            // from 8 with low value 4, others bits from 16 with low value 1.
            bs = ((bs - 157) << 8) + 4;
        } else {
            bs = ((bs - 268) << 16) + 1;
        }
        return AppCore.errorOr(node.setStatus(bs), 4);
    }

    public static void initProgressList() {
        (GameRegistry.slots)[245] = acquireVector();
    }

    private static void addProgress(Node node) {
        Vector vector = (Vector) GameRegistry.getObject(245);
        if (!vector.contains(node)) {
            vector.addElement(node);
            AppCore.dirty = true;
        }
    }

    private static void removeProgress(Node node) {
        Vector vector = (Vector) GameRegistry.getObject(245);
        if (vector.contains(node)) {
            vector.removeElement(node);
            AppCore.dirty = true;
        }
    }

    public static void paintProgress(PaintContext paint, int i) {
        Vector vector = (Vector) GameRegistry.getObject(245);
        int size = vector.size();
        if (size > 0) {
            // Rows are at least 18 pixels high; adjacent rows overlap by one pixel, and the block
            // sits directly above the given y.
            int j = StringUtil.max(16, GameRegistry.getInt(272)) + 2;
            int size2 = size * (j - 1);
            paint.fillRectColor(2, 0, i - size2, GameRegistry.screenWidth, size2);
            for (int i2 = size; i2 > 0; i2--) {
                paintProgressRow(paint, AppCore.nodeAt(vector, i2 - 1),
                            i - size2 + (j - 1) * (i2 - 1), j);
            }
        }
    }

    private static void paintProgressRow(PaintContext paint, Node node, int i, int i2) {
        paint.setColor(15);
        int progress = node.flags3;
        // The bar width is the progress percent of the screen width minus 2, so 50 on a 240-pixel
        // screen gives 119.
        paint.fillRect(1, i + 1, ((GameRegistry.screenWidth - 2) * progress) / 100, i2 - 2);
        paint.drawChain(node.getLayer(), 5, i + ((i2 - 16) >> 1));
        paint.drawBuffer(acquireStringBuffer().append(node).append(' ').append(progress).append('%'),
                i + ((i2 - GameRegistry.getInt(272)) >> 1));
    }

    public static void updateProgress(Node node) {
        // Nodes at 0 or below, or exactly 100, leave the overlay; others join it once.
        if (node.state <= 0 || node.state == 100) {
            removeProgress(node);
        } else {
            addProgress(node);
        }
    }

    public static void loadFeed(Object[] objArr) {
        try {
            BinaryImSession entry = (BinaryImSession) (objArr)[3];
            String str = (String) (objArr)[2];
            if (objArr[4] instanceof Boolean) {
                entry.setActive(
                    parseFeed(RemoteLoader.fetchBytes(buildFeedQuery(entry, str))),
                    AppCore.asBoolean(objArr[4]));
            } else {
                RemoteLoader.fetchBytes(
                    buildFeedQuery(entry, str, (String) objArr[4]));
            }
        } catch (Throwable th) {
        }
    }

    private static String buildFeedQuery(BinaryImSession entry, String str) {
        return new ByteBuilder().appendParam(2983750, entry.name)
            .appendParam(329460, str).asString();
    }

    private static String buildFeedQuery(BinaryImSession entry, String str, String str2) {
        return new ByteBuilder().append(buildFeedQuery(entry, str))
            .appendParam(493427, str2).asString();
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
                // Bytes 93, 93, 62 end the section; the two look-ahead bytes are consumed here.
                if (readByte == 93 && buffer.byteAt(0) == 93 && buffer.byteAt(1) == 62) {
                    buffer.skip(2);
                    inCdata = false;
                } else if (readByte >= 128) {
                    output.appendByte(readByte);
                } else {
                    output.appendByte(38).appendByte(35);
                    // Values 100 to 127 need three digits: a leading "1" is written and 100
                    // subtracted, so 110 becomes "1", "1", "0".
                    if (readByte >= 100) {
                        output.appendByte(49);
                        readByte -= 100;
                    }
                    output.appendByte(48 + (readByte / 10)).appendByte(48 + (readByte % 10)).appendByte(59);
                }
            } else if (readByte == 60 && buffer.hasNextTag()) {
                // Skips the remaining eight bytes of the section opener after the "<" already
                // read.
                buffer.skip(8);
                inCdata = true;
            } else {
                output.appendByte(readByte);
            }
        }
        buffer.clear();
        return toFeedItems(MarkupParser.parse(output.asString()));
    }

    /**
     * Each child becomes an element with attributes 115, 101, 114 and 102 and a value, all taken
     * from named child values; a missing children list gives an empty result.
     */
    private static XmlElement toFeedItems(XmlElement xmlElement) {
        XmlElement items = new XmlElement(114);
        for (int i = 0; i < StringUtil.sizeOf(xmlElement.children); i++) {
            XmlElement child = xmlElement.childAt(i);
            items.addChildElement(new XmlElement(105)
                .putAttr(115, child.getChildValue(203058))
                .putAttr(101, child.getChildValue(348370))
                .putAttr(114, child.getChildValue(296834))
                .putAttr(102, child.getChildValue(952198))
                .appendText((Object) child.getChildValue(268566)));
        }
        return items;
    }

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

    public static void queueTriple(int i, int i2, int i3) {
        sendQueued(StringUtil.intTriple(i, i2, i3), 1);
    }

    public static void queueWithArgs(int i, int[] iArr) {
        sendQueued(StringUtil.objects(AppCore.boxInt(i), iArr),
            i);
    }

    /**
     * A priority of 0 makes the new entry replace any queued entries whose first element is the
     * integer 0; other entries are always kept.
     */
    public static void sendQueued(Object obj, int i) {
        Vector vector = (Vector) GameRegistry.getObject(237);
        synchronized (vector) {
            vector.addElement(obj);
            if (i == 0) {
                // drops older entries whose first element is 0, keeping the one just added
                for (int size = vector.size() - 2; size >= 0; size--) {
                    Object[] asArray = AppCore.asObjectArray(vector.elementAt(size));
                    if (asArray != null) {
                        Integer asInteger = AppCore.asInteger(asArray[0]);
                        if (asInteger != null && asInteger.intValue() == 0) {
                            vector.removeElementAt(size);
                        }
                    }
                }
            }
        }
        // The marker array stored in slot 238 doubles as the wake-up monitor for takeQueued, so
        // that slot must not be replaced while a consumer waits.
        Object obj2 = GameRegistry.getObject(238);
        synchronized (obj2) {
            obj2.notify();
        }
    }

    /**
     * Waits at most 50 ms when the queue is empty and may still return null, so callers must poll
     * again.
     */
    public static Object takeQueued() throws InterruptedException {
        Vector vector = (Vector)
                GameRegistry.getObject(237);
        if (vector.isEmpty()) {
            Object obj = GameRegistry.getObject(238);
            synchronized (obj) {
                // A notify sent before this wait starts is missed; the 50 ms limit bounds the
                // delay this causes.
                obj.wait(50L);
            }
        }
        return StringUtil.pop(vector);
    }

    public static void queueText(int i) {
        sendQueued(GameRegistry.getString(i), 1);
    }

    public static void queueObject(Object obj) {
        sendQueued(obj.toString(), 1);
    }

    public static void queueNumbered(int i) {
        sendQueued(
            AppCore.concatInt(
                GameRegistry.getString(-2144042093),
            i), 1);
    }

    public static void queueNodeMessage(Node node, int i) {
        queueNodeText(node, GameRegistry.getString(i));
    }

    public static void queueNodeText(Node node, String str) {
        queueObject(AppCore.formatQuoted(-2144792587,
            node).append(str));
    }

    public static void queueNodeCode(Node node, int i) {
        queueObject(
            AppCore.formatQuoted(-2144792587,
            node).append('\n').append(
                GameRegistry.getString(-2146232287)).append(' ').append(i));
    }

    public static final void showTextOptions() {
        GameRegistry.pushWithArgs(2206, StringUtil.pair(StringUtil.flagText(
                StringUtil.isNotEmpty(GameRegistry.getSlot254Text())),
                StringUtil.flagText(
                StringUtil.isNotEmpty(GameRegistry.getString(255)))));
    }

    public static final int handleTextOption(int i, FileNode file) {
        String text = GameRegistry.getSlot254Text();
        switch (i) {
            // Case 0 applies the text, reporting a non-zero result, and clears slot 254; cases 1
            // and 3 fall through to reopen the file.
            case 0:
                int result = file.sendText(text);
                if (0 != result) {
                    queueText(result);
                }
                (GameRegistry.slots)[254] = null;
                return 40;
            case 1:
                GameRegistry.setSlot254Text(finishString(AppCore.prefixBuffer().append(GameRegistry.getString(255))));
                break;
            case 2:
                GameRegistry.setStringOrDefault(255, text);
                ConnectionErrors.openParent(file);
                return 63;
            case 3:
                GameRegistry.setSlot254Text(AppCore.translateText(text));
                break;
            case 4:
                GameRegistry.clearSlot254();
                return 40;
            default:
                return 0;
        }
        ConnectionErrors.openParent(file);
        return 63;
    }

    public static void initPools() {
        bytePool = new Vector();
        vectorPool = new Vector();
        bufferPool = new Vector();
        emptyBytes = new byte[0];
        // The shared 8-byte scratch array used by longToString; a long needs at most 8 bytes.
        longBytes = newBytes(8);
    }

    public static byte[] newBytes(int i) {
        return i > 0 ? new byte[i] : emptyBytes;
    }

    // Reuses a pooled array that is large enough; otherwise drops the oldest pooled one and allocates.
    public static byte[] acquireBytes(int i) {
        // A zero length returns the shared empty array, which must never be released or written
        // to.
        if (i == 0) {
            return emptyBytes;
        }
        Vector vector = bytePool;
        synchronized (vector) {
            int size = vector.size();
            for (int i2 = size - 1; i2 >= 0; i2--) {
                byte[] bArr = AppCore.bytesAt(vector, i2);
                if (bArr.length >= i) {
                    vector.removeElementAt(i2);
                    return StringUtil.zeroed(bArr);
                }
            }
            // When nothing fits, the oldest entry is dropped so repeated large requests gradually
            // clear small arrays from the pool.
            if (size > 0) {
                vector.removeElementAt(0);
            }
            return new byte[i];
        }
    }

    public static void releaseBytes(byte[] bArr) {
        // Only arrays from 1 to 8192 bytes are pooled; larger ones and the shared empty array are
        // left to the garbage collector.
        if (bArr != null && bArr.length <= 8192 && bArr.length > 0) {
            Vector vector = bytePool;
            synchronized (vector) {
                // The pool holds at most 20 arrays; the oldest is evicted to make room.
                if (vector.size() >= 20) {
                    vector.removeElementAt(0);
                }
                vector.addElement(bArr);
            }
        }
    }

    public static Vector acquireVector() {
        Vector vector = (Vector) StringUtil.pop(vectorPool);
        return vector != null ? vector : new Vector();
    }

    public static void releaseVector(Vector vector) {
        if (vector != null) {
            // The vector is emptied and trimmed before pooling, so a reused vector starts empty;
            // at most 8 are kept.
            vector.removeAllElements();
            vector.trimToSize();
            Vector vector2 = vectorPool;
            synchronized (vector2) {
                if (vector2.size() < 8) {
                    vector2.addElement(vector);
                }
            }
        }
    }

    public static ByteBuilder newEmptyBuffer() {
        return new ByteBuilder().writeInt(0);
    }

    public static ByteBuilder newBufferWithCapacity(int i) {
        return new ByteBuilder().writeInt(i);
    }

    public static ByteBuilder newBufferFrom(String str) {
        return new ByteBuilder().append(str);
    }

    public static ByteBuilder newBufferInt(int i) {
        return new ByteBuilder().appendResource(i);
    }

    public static ByteBuilder concatBuffer(String str, ByteBuilder builder) {
        return new ByteBuilder().append(str).appendBuffer(builder);
    }

    public static ByteBuilder appendSuffix(String str, ByteBuilder builder) {
        return new ByteBuilder().append(str).appendEncoded(builder.asString());
    }

    public static ByteBuilder newBufferString(String str) {
        return new ByteBuilder().append(str);
    }

    public static ByteBuilder newEncodedBuffer(String str) {
        return new ByteBuilder().appendEncoded(str);
    }

    public static ByteBuilder newBufferFromItem(FileNode file) {
        return new ByteBuilder().writeItem(file);
    }

    public static String toUnsignedString(int i) {
        // Masking with 0xFFFFFFFF turns a negative int into its unsigned value, e.g. -1 becomes
        // 4294967295, before byte conversion.
        return longToString(i & 4294967295L);
    }

    /**
     * Writes the value's bytes least significant first and stops at the highest non-zero byte,
     * e.g. 0x0102 gives two bytes 0x02, 0x01; zero gives an empty result.
     */
    public static String longToString(long j) {
        byte[] bArr = longBytes;
        // The shared 8-byte scratch array is locked so concurrent calls don't overwrite each
        // other's bytes.
        synchronized (bArr) {
            long j2 = j;
            int i2 = 0;
            while (j2 != 0) {
                int i3 = i2 + 1;
                bArr[i2] = (byte) ((int) j2);
                j2 >>>= 8;
                i2 = i3;
            }
            return AppCore.bytesRangeToString(bArr, 0, i2);
        }
    }

    public static StringBuffer acquireStringBuffer() {
        StringBuffer stringBuffer = (StringBuffer) StringUtil.pop(bufferPool);
        return stringBuffer != null ? stringBuffer : new StringBuffer();
    }

    public static StringBuffer newStringBuffer(int i) {
        String text;
        text = GameRegistry.getString(i);
        return acquireStringBuffer().append((Object) text);
    }

    /**
     * The text is taken before the buffer is cleared and pooled; the caller must not use the
     * buffer afterwards, since another caller may get it from the pool.
     */
    public static String finishString(StringBuffer stringBuffer) {
        String internOrNull = AppCore.intern(stringBuffer.toString());
        stringBuffer.setLength(0);
        Vector vector = bufferPool;
        synchronized (vector) {
            // At most 8 buffers are kept; extra ones are dropped.
            if (vector.size() < 8) {
                vector.addElement(stringBuffer);
            }
        }
        return internOrNull;
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("p");
    }

    /**
     * After this, pool and conversion methods fail until initPools runs again.
     */
    public static void staticSuperCleaningRoutine() {
        bytePool = null;
        vectorPool = null;
        bufferPool = null;
        longBytes = null;
        emptyBytes = null;
    }

    /**
     * Rethrows any Throwable, checked or not, without wrapping it; the generic cast is unchecked,
     * so the caller's "throw" only satisfies the compiler and is never reached.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
