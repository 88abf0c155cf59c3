/*
 * Represents one list entry built from a positional record and then filled with links and texts
 * from a table by load. The constructor and applyProps set the flags and texts. load reads its
 * Hashtable, picking the url key by toggled, and turns the nested list into ServerLink children.
 * buildRow draws the entry as a list row, and emitBody pushes a detail screen that lists those
 * children. The make* methods wrap selected fields in event 3018. toggle clears url, so load has
 * to run again before url is used.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import multime.MultiME;

public final class ExpandableItem extends ViewNode {
    /**
     * Set by load from one of two table keys chosen by toggled, and cleared by toggle. It is sent
     * by makeHeader, makeSummary and emitBody, and passed through wrapText by makeDetail and
     * makeFooter.
     */
    public String url;
    private String summary;
    private String detail;
    private String prefix;
    private String openTag;
    private String suffix;
    private String closeTag;
    private String title;
    private String subtitle;
    private String header;
    private String footer;
    private String hint;
    private int time;
    public final String label;
    public boolean visible;
    private boolean expandable;
    public boolean toggled;
    public boolean checked;
    /**
     * Filled by buildChildren: null when the source list is empty, missing or fails to convert.
     * Otherwise it holds the items in reverse, with a link for the whole table first when there
     * are several.
     */
    public Object[] children;

    static {
        MultiME.classLoaded("bb");
    }

    public final String getName() {
        return null;
    }

    /**
     * Reads a positional record, using only indexes 0, 1, 6, 7, 9, 10, 15, 20, 22 and 23, so the
     * array must be at least 24 long. Numeric flags count as true when nonzero, and text fields
     * pass through entity decoding.
     */
    public ExpandableItem(Object[] fields) {
        this.label       = (String) fields[0];
        this.visible     = ((AppCore.toInt(fields[1]) != 0) ? true : false);
        this.expandable  = ((AppCore.toInt(fields[6]) != 0) ? true : false);
        this.title       = AppCore.decodeEntities((String) fields[7]);
        this.time        = AppCore.toInt(fields[10]);
        this.checked     = ((AppCore.toInt(fields[15]) != 0) ? true : false);
        this.subtitle    = AppCore.decodeEntities((String) fields[20]);
        this.header      = AppCore.decodeEntities((String) fields[22]);
        this.footer      = AppCore.decodeEntities((String) fields[23]);
        this.hint        = AppCore.decodeEntities((String) fields[9]);
        // An empty hint is replaced by a registry string.
        if (!StringUtil.isNotEmpty(this.hint)) {
            this.hint = GameRegistry.getString(-2146343852);
        }
    }

    /**
     * Applies a partial update in which an empty field leaves the matching flag as it was. The
     * record, when given, receives the visibility before and after the update.
     */
    public final void applyProps(Object[] fields, Record record) {
        boolean wasVisible = this.visible;
        if (StringUtil.isNotEmpty((String) fields[0])) {
            this.checked = ((AppCore.toInt(fields[0]) != 0) ? true : false);
        }
        if (StringUtil.isNotEmpty((String) fields[1])) {
            this.visible = ((AppCore.toInt(fields[1]) == 0) ? true : false);
        }
        if (record != null) {
            record.notifyChange(wasVisible, this.visible);
        }
    }

    /**
     * Converts the table's nested list into ServerLink objects, each also given the table's value
     * under key 943174. A null or empty list gives null.
     */
    private static Object[] buildChildren(Object[] items, Hashtable table) {
        int count = (items == null) ? 0 : items.length;
        if (count == 0) {
            return null;
        }
        try {
            Vector links = HttpFetchTask.acquireVector();
            // Walking backwards stores the items in reverse. emitBody lists them from the end,
            // which restores source order.
            for (int i = count - 1; i >= 0; i--) {
                links.addElement(new ServerLink(
                    (Hashtable) items[i],
                    AppCore.hashStringKey(table, 943174)));
            }
            // With several items, a link built from the whole table goes first; three items give
            // [table, item 2, item 1, item 0]. A single item gets no such entry.
            if (items.length > 1) {
                links.insertElementAt(new ServerLink(table), 0);
            }
            return StringUtil.toArray(links);
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * fields[2] must be an array whose first element is a Hashtable. The url key depends on
     * toggled, so call this again after toggle. Returns this for chaining.
     */
    public final ExpandableItem load(Object[] fields) {
        Hashtable table = (Hashtable) ((Object[]) fields[2])[0];
        this.url = AppCore.trimLeading(AppCore.hashStringKey(table, this.toggled ? 943149 : 1205275));
        this.summary = AppCore.hashStringKey(table, 681099);
        this.detail = AppCore.hashStringKey(table, 615573);
        this.prefix = AppCore.hashStringKey(table, 812190);
        this.openTag = AppCore.decodeEntities(AppCore.hashStringKey(table, 681130));
        this.suffix = AppCore.decodeEntities(AppCore.hashStringKey(table, 681140));
        this.closeTag = AppCore.decodeEntities(AppCore.hashStringKey(table, 484542));
        this.children = buildChildren(AppCore.hashArrayKey(table, 746555), table);
        return this;
    }

    /**
     * Visibility picks color slots 25/26 with font 1, or 27/28 with font 0, and also the row
     * background.
     */
    public final Item buildRow(boolean showIcon, boolean selected) {
        int labelColor;
        int hintColor;
        int font;
        if (this.visible) {
            labelColor = 25;
            hintColor = 26;
            font = 1;
        } else {
            labelColor = 27;
            hintColor = 28;
            font = 0;
        }
        String timeText = DateTime.formatRelativeAt(this.time);
        // Width kept free beside the title is the time text plus 18 for each icon on that line. A
        // time 30 wide with both the expand icon and the leading icon gives 66.
        int titleReserved = GameRegistry.plainTextWidth(timeText)
            + (this.expandable ? 18 : 0)
            + (showIcon ? 18 : 0);
        // The hint line reserves 18 each for the visible and checked icons.
        int hintReserved = (this.visible ? 18 : 0)
            + (this.checked ? 18 : 0);
        Item row = new Item(1, null);
        row.payload = this;
        row.background = this.visible ? 133150 : 30;
        return row
            .padding(5)
            .addIcon(showIcon ? (selected ? 25 : 24) : -1)
            .addText(Item.textOf(this.title, titleReserved, font), font, labelColor)
            .addRaw(GameRegistry.emptyString)
            .addIcon(this.expandable ? 221 : -1)
            .addText(timeText, 0, 29)
            .addRaw(HttpFetchTask.emptyBytes)
            .addIcon(this.visible ? 257 : -1)
            .addText(Item.textOf(this.hint, hintReserved, font), font, hintColor)
            .addRaw(GameRegistry.emptyString)
            .addIcon(this.checked ? 268 : -1)
            .addRaw(HttpFetchTask.emptyBytes)
            .padding(5);
    }

    /**
     * Starts from HttpFetchTask.buildMessage. Only when registry flag 194 is set does it append
     * each nonblank line of text with prefix in front and a newline after. Blank lines and both CR
     * and LF breaks are dropped, so a, CR, LF, LF, b gives prefix a newline prefix b newline.
     */
    private String wrapText(String text) {
        String message = HttpFetchTask.buildMessage();
        StringBuffer sb = HttpFetchTask.acquireStringBuffer().append(message);
        if (GameRegistry.isSet(194)) {
            int length = text.length();
            StringBuffer part = HttpFetchTask.acquireStringBuffer();
            int i = 0;
            do {
                char ch;
                // The loop runs one step past the end. At i == length, short-circuiting skips
                // charAt and the last line is flushed.
                if ((i == length)
                || ((ch = text.charAt(i)) == '\r')
                || (ch == '\n')) {
                    if (part.length() != 0) {
                        sb.append(this.prefix).append(part).append('\n');
                        part.setLength(0);
                    }
                } else {
                    part.append(ch);
                }
            } while (++i <= length);
        }
        return HttpFetchTask.finishString(sb);
    }

    /**
     * All four make* methods create event 3018 and differ only in the five values passed to
     * composeFields. This one sends header, label, footer, hint and url.
     */
    public final Event makeHeader() {
        return Event.create(3018,
            HttpFetchTask.composeFields(this.header, this.label, this.footer, this.hint, this.url));
    }

    public final Event makeSummary() {
        return Event.create(3018,
            HttpFetchTask.composeFields(null, null, null, this.summary, this.url));
    }

    /**
     * Detail and footer both pass url through wrapText. Detail puts closeTag first, while footer
     * sends openTag and suffix.
     */
    public final Event makeDetail() {
        return Event.create(3018,
            HttpFetchTask.composeFields(this.closeTag, null, null, this.detail, wrapText(this.url)));
    }

    public final Event makeFooter() {
        return Event.create(3018,
            HttpFetchTask.composeFields(this.openTag, null, this.suffix, this.detail, wrapText(this.url)));
    }

    /**
     * Builds the detail screen: hint, subtitle and full time, optional header and footer sections,
     * then a link count, the url item and the link list. It pushes the screen and, for a visible
     * entry, queues the list.
     */
    public final void emitBody() {
        Item card = new Item(0, null);
        card.background = 30;
        Item body = card.addText(this.hint, 1, 0).addRaw(HttpFetchTask.emptyBytes).addValue(this.subtitle)
            .addRaw(HttpFetchTask.emptyBytes)
            .addText(DateTime.formatFullAt(this.time), 0, 29).addRaw(HttpFetchTask.emptyBytes);
        // Header and footer sections appear only when their text is non-empty, each under its own
        // registry caption.
        if (StringUtil.isNotEmpty(this.header)) {
            String caption = StringUtil.copyString(GameRegistry.getString(-2146868948));
            body.addText(caption, 1, 0).addText(this.header, 0, 27).addRaw(HttpFetchTask.emptyBytes);
        }
        if (StringUtil.isNotEmpty(this.footer)) {
            String caption = StringUtil.copyString(GameRegistry.getString(-2146737829));
            body.addText(caption, 1, 0).addText(this.footer, 0, 27).addRaw(HttpFetchTask.emptyBytes);
        }
        Event event = Event.create(2748, null).add(body.padding(5));
        Object[] links = null;
        int showLinks;
        // The count row and link list need expandable and a non-null children. links keeps the
        // array for the loop below.
        if ((showLinks = ((this.expandable && (links = this.children) != null)
            ? 1 : 0)) != 0) {
            Item countRow = new Item(0, null);
            countRow.background = 133150;
            Item item = countRow.padding(5);
            String caption = StringUtil.copyString(GameRegistry.getString(-2144967579));
            item = item.addText(caption, 1, 25);
            // The number of links listed below; with several, the parent's own link at 0 is not one.
            int linkCount = StringUtil.max(1, this.children.length - 1);
            String countText = AppCore.intern(Integer.toString(linkCount));
            event.add(item.addText(countText, 1, 25).addRaw(HttpFetchTask.emptyBytes).padding(5));
        }
        String linkUrl = this.url;
        // The url is passed as both values of the item placed between the count row and the list.
        event.addItem(linkUrl, linkUrl);
        if (showLinks != 0) {
            Item linkList = new Item(0, null);
            linkList.background = 133120;
            Item item = linkList.padding(5);
            // the first link is skipped when there is more than one
            int i = links.length, first = (links.length == 1 ? 0 : 1);
            // Walks from the last link down, which undoes buildChildren's reversal: [table, item
            // 2, item 1, item 0] shows item 0, item 1, item 2.
            while (--i >= first) {
                item.addIcon(221).addValue(((ServerLink) links[i]).getName()).addRaw(HttpFetchTask.emptyBytes);
            }
            event.add(item.padding(5));
        }
        GameRegistry.pushScreen(event);
        // Only a visible entry becomes the list slot, sets registry int 318 to 2, and queues that
        // list on the session taken from GameRegistry.slots.
        if (this.visible) {
            GameRegistry.setListSlot(this);
            GameRegistry.setInt(318, 2);
            ConnectionErrors.queueList((BinaryImSession) AppCore.nodeSlot(GameRegistry.slots), GameRegistry.getListSlot());
        }
    }

    /**
     * Flips which table key load reads url from, and clears url until load runs again.
     */
    public final void toggle() {
        this.toggled = (!this.toggled);
        this.url = null;
    }

    /**
     * Registers this as the list slot, then sends command 2774 with two flags: whether links exist
     * (expandable and children present), and toggled.
     */
    public final void sendToggleState() {
        GameRegistry.setListSlot(this);
        GameRegistry.pushWithArgs(2774, StringUtil.pair(
            StringUtil.flagText(this.expandable && (this.children != null)),
            StringUtil.flagText(this.toggled)));
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("bb");
    }

    public static void staticSuperCleaningRoutine() {}
}
