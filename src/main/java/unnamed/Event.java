package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A screen on the stack in GameRegistry slot 264: title, rows, focus and scroll, and the commands
 * AppCore's dispatcher runs after it (12 pops the screen, 199 runs the focused row's code, 200 and 0
 * run nothing).
 *
 * create(rec, args) reads the screen's record from the int table: rec holds type << 16 | flags
 * (flag 1: the screens below show through), then operations follow until 0: 1 title string id,
 * 2 header icon, 3 nextAction, 4 altAction and left soft-key string id, 5 backAction and right
 * soft-key string id, 6 a row (kind, label string id, arg index, code, extra), 7 the tab bar as
 * header. Code writes some of these ints before it creates the screen. Rows: kind 0 shows the
 * label and args[arg] and is left out unless the flag slot extra is 0 or set; kind 2 is a text
 * input (code max length, extra TextBox constraint | input mode << 16); kind 3 a choice over the
 * NUL-separated options of string extra, or of args[arg++] when extra is 0, selecting args[arg];
 * kind 4 toggles setting code. A record without rows shows each arg as a line of text.
 * Operation 8 n: the record goes on at int n, for a record longer than the room before the next.
 */
public final class Event {
    private static final int TRANSPARENT = 1;
    // not a record flag: set by operation 7
    private static final int TAB_BAR = 0x10000;

    public int type;
    public int flags;
    public int icon;
    public String title;
    public int nextAction;
    public int backAction;
    public int altAction;
    public int leftLabel;
    public int rightLabel;
    public Vector items = new Vector();
    public String payload;
    public int selectedIndex;
    public boolean changed;
    public int width;
    public int height;
    public int scrollX;
    public int scrollY;
    public int columns;
    public int repeat;
    public int code;
    private Object resultValue;
    private boolean headerless;
    private int[] rowY;
    private int[] rowH;
    private int contentHeight;

    public static Event create(int rec, Object[] args) {
        Event screen = new Event();
        int head = GameRegistry.getInt(rec);
        screen.type = head >>> 16;
        screen.flags = head & 0xFFFF;
        int op;
        boolean rows = false;
        // a record also ends at the head of the next one (type << 16 is above every operation)
        while ((op = GameRegistry.getInt(++rec)) != 0 && op <= 8) {
            // Operation 7 takes no value; every other operation reads one.
            int value = op != 7 ? GameRegistry.getInt(++rec) : 0;
            switch (op) {
                case 1: screen.title = GameRegistry.getString(value); break;
                case 2: screen.icon = value; break;
                case 3: screen.nextAction = value; break;
                // Operations 4 and 5 read a second int, the soft-key label id.
                case 4: screen.altAction = value; screen.leftLabel = GameRegistry.getInt(++rec); break;
                case 5: screen.backAction = value; screen.rightLabel = GameRegistry.getInt(++rec); break;
                case 6:
                    // value is the row kind; four more ints follow it.
                    screen.addRow(value, GameRegistry.getInt(rec + 1), GameRegistry.getInt(rec + 2),
                        GameRegistry.getInt(rec + 3), GameRegistry.getInt(rec + 4), args);
                    rec += 4;
                    rows = true;
                    break;
                case 7: screen.flags |= TAB_BAR; break;
                // Operation 8: rec is set one short of n because the loop pre-increments.
                default: rec = value - 1; break;
            }
        }
        // Only when no row operation came: each arg becomes a text line.
        for (int i = 0; !rows && args != null && i < args.length; i++) {
            screen.add(Item.of(argAt(args, i), 0));
        }
        screen.layoutArea();
        return screen;
    }

    private static String argAt(Object[] args, int i) {
        return (args == null || i < 0 || i >= args.length || args[i] == null) ? null : args[i].toString();
    }

    private void addRow(int kind, int labelId, int arg, int code, int extra, Object[] args) {
        String label = GameRegistry.getString(labelId);
        Item row = new Item(kind, null).addText(label, 0, 0);
        row.code = code;
        if (kind == 0) {
            // A kind 0 row with a flag slot is dropped unless that slot is set.
            if (extra != 0 && !GameRegistry.isSet(extra)) {
                return;
            }
            row.label = argAt(args, arg);
            row.addRaw(label).addText(row.label, 0, 0);
        } else if (kind == 2) {
            // Text input payload: label, constraint and mode, initial text, max length, this
            // screen, the row.
            row.payload = new Object[] {label, AppCore.boxInt(extra), GameRegistry.nullToEmpty(argAt(args, arg)),
                AppCore.boxInt(code), this, row};
        } else if (kind == 3) {
            // When the options come from args, arg moves on so the selected index is read from the
            // next arg.
            String options = extra != 0 ? GameRegistry.getString(extra) : argAt(args, arg++);
            String index = argAt(args, arg);
            row.payload = new Object[] {label, null, null, null, this, row};
            row.setOptions(label, GameRegistry.nullToEmpty(options),
                index == null ? 0 : StringUtil.parseBounded(index, 0, 9999, 0));
        }
        add(row);
    }

    private Item row(int index) {
        return (Item) items.elementAt(index);
    }

    public Event add(ViewNode node, boolean checkable) {
        Item row = node.createView(type);
        if (checkable) {
            row.kind = 5;
        }
        return add(row);
    }

    public Event add(Item row) {
        items.addElement(row);
        return this;
    }

    public Event addItem(String label, Object value) {
        Item row = Item.of(label, 0);
        row.label = label;
        row.payload = value;
        return add(row);
    }

    public Event addText(int icon, String text) {
        return add(Item.create(0, icon, text));
    }

    public Event addToggle(int labelId, int slot) {
        Item row = Item.of(GameRegistry.getString(labelId), 0);
        row.kind = 4;
        row.code = slot;
        return add(row);
    }

    public Event addOption(int icon, int labelId, int code) {
        Item row = Item.create(0, icon, GameRegistry.getString(labelId));
        row.code = code;
        return add(row);
    }

    public Event addMore(int labelId, Object source) {
        return addItem(GameRegistry.getString(labelId), source);
    }

    /** A grid cell showing icon key, carrying text. */
    public Event addCell(int key, String text) {
        Item cell = Item.create(0, key, text);
        cell.code = key;
        cell.payload = text;
        return add(cell);
    }

    /** The row with command code from takes code to, or leaves the screen unless flag slot flag is set. */
    public Event remapCode(int from, int to, int flag) {
        // Walks backwards so removeElementAt does not shift rows not yet visited.
        for (int i = items.size(); --i >= 0;) {
            Item row = row(i);
            if (row.code == from) {
                if (flag == 0 || GameRegistry.isSet(flag)) {
                    row.code = to;
                } else {
                    items.removeElementAt(i);
                }
            }
        }
        return this;
    }

    /** Focuses the row that carries value. */
    public Event focusOn(Object value) {
        // Matches by identity. The loop runs downward, so the lowest matching index ends up
        // focused.
        for (int i = items.size(); value != null && --i >= 0;) {
            if (row(i).payload == value) {
                select(i);
            }
        }
        return this;
    }

    public Event withResult(Object value, int code) {
        this.code = code;
        return focusOn(value);
    }

    /**
     * Heads the screen with the conference, or else the account: its icon and name; then a check row
     * for each contact of the account that is not the conference or already one of its members.
     */
    public Event forMember(Node account, Member conference) {
        ViewNode source = conference != null ? conference : account;
        Vector contacts = (conference != null ? conference.folder : account).listItems();
        for (int i = 0; i < contacts.size(); i++) {
            FileNode contact = (FileNode) contacts.elementAt(i);
            // Without a conference every contact is listed. With one, the conference itself and
            // paths already in its names are left out.
            if (conference == null || contact != conference && !conference.names.contains(contact.path)) {
                add(contact, true);
            }
        }
        // The vector goes back to the pool once its contents are added.
        HttpFetchTask.releaseVector(contacts);
        return setHeading(source.getLayer(), source.getName());
    }

    public Event withImage(Image image) {
        return add(Item.ofImage(new PaintContext(image)));
    }

    /** A check row for each line; a line shows its text up to the first NUL. */
    public Event withList(Vector lines, Object focus) {
        for (int i = 0; i < lines.size(); i++) {
            String line = AppCore.stringAt(lines, i);
            int end = line.indexOf(0);
            Item row = Item.of(end < 0 ? line : line.substring(0, end), 0);
            row.kind = 5;
            row.label = line;
            row.payload = line;
            add(row);
        }
        return focusOn(focus);
    }

    public Event select(int index) {
        selectedIndex = index;
        showFocus();
        return this;
    }

    public Event setTitle(String text) {
        title = text;
        layoutArea();
        return this;
    }

    public Event setHeading(int icon, String text) {
        this.icon = icon;
        return setTitle(text);
    }

    /** Edits reach the rows at once (Item.submitText), so this only marks them as taken. */
    public void finishEditing() {
        changed = false;
    }

    public String valueAt(int index) {
        return row(index).valueText();
    }

    public String[] getLines(int max) {
        String[] lines = new String[max];
        // Slots past the last row stay null.
        for (int i = Math.min(max, items.size()); --i >= 0;) {
            lines[i] = valueAt(i);
        }
        return lines;
    }

    /** What the checked rows from row index on carry: the line, or a node's key. */
    public Vector listAt(int index) {
        Vector list = HttpFetchTask.acquireVector();
        for (int i = index; i < items.size(); i++) {
            Item row = row(i);
            if (row.kind == 5 && row.checked) {
                // A node payload contributes its key, anything else the payload itself.
                list.addElement(row.payload instanceof ViewNode ? ((ViewNode) row.payload).key() : row.payload);
            }
        }
        return list;
    }

    public Object result() {
        return resultValue;
    }

    /** An async result for this screen: {Integer tag, value}. */
    public void onResult(int tag, Object[] data) {
        // The tag in data[0] is not used; a one-element array clears the result.
        resultValue = data.length > 1 ? data[1] : null;
    }

    public int indexOf(Item row) {
        return items.indexOf(row);
    }

    public Item getFocusedRow() {
        // null when there are no rows.
        return selectedIndex < items.size() ? row(selectedIndex) : null;
    }

    public Event prepare() {
        layoutArea();
        showFocus();
        return this;
    }

    public boolean isTransparent() {
        return (flags & TRANSPARENT) != 0;
    }

    public boolean isHeaderless() {
        return headerless;
    }

    /** Rows changed: keep the focus on a row and draw again. */
    public void refresh() {
        showFocus();
        AppCore.dirty = true;
    }

    public void moveUp() {
        move(-step(), true);
    }

    public void moveDown() {
        move(step(), true);
    }

    public void moveLeft() {
        if ((flags & TAB_BAR) != 0) {
            showTab(FocusSlot.previousItem());
        } else if (columns > 1) {
            move(-1, false);
        } else {
            pageUp();
        }
    }

    public void moveRight() {
        if ((flags & TAB_BAR) != 0) {
            showTab(FocusSlot.nextItem());
        } else if (columns > 1) {
            move(1, false);
        } else {
            pageDown();
        }
    }

    /** Opens the tab beside the current one, if any: its role is its command (4 contacts, 36 web mail). */
    private static void showTab(FocusSlot tab) {
        if (tab != null) {
            FocusSlot.setCurrent(tab);
            AppCore.dispatchCommand(tab.role);
        }
    }

    public void pageUp() {
        move(-page(), false);
    }

    public void pageDown() {
        move(page(), false);
    }

    public void home() {
        move(-items.size(), false);
    }

    public void end() {
        move(items.size(), false);
    }

    private int step() {
        return columns > 1 ? columns : 1;
    }

    private int page() {
        // Rows that fit in the view times the column count. For example a height of 200 with
        // 18-pixel lines gives 11 per column.
        return Math.max(1, height / lineHeight()) * step();
    }

    private static int lineHeight() {
        // Slot 272 is the font size, at least 16, plus 2 pixels of spacing. For example 12 gives
        // 18.
        return Math.max(16, GameRegistry.getInt(272)) + 2;
    }

    /** A row taller than the view scrolls by lines before the focus moves past it. */
    private void move(int delta, boolean byLine) {
        layout();
        int sel = selectedIndex;
        if (byLine && columns <= 1 && sel < items.size()) {
            // The focused row runs past the bottom of the view, so scroll it by one line instead
            // of moving the focus.
            if (delta > 0 && rowY[sel] + rowH[sel] > scrollY + height) {
                scrollY += lineHeight();
                return;
            }
            if (delta < 0 && rowY[sel] < scrollY) {
                scrollY = Math.max(rowY[sel], scrollY - lineHeight());
                return;
            }
        }
        // No clamping here; showFocus, through select, clamps the index.
        select(sel + delta);
    }

    private void showFocus() {
        layout();
        int n = items.size();
        // With no rows the index becomes 0.
        selectedIndex = Math.max(0, Math.min(selectedIndex, n - 1));
        if (n > 0) {
            int top = rowY[selectedIndex];
            int bottom = top + rowH[selectedIndex];
            if (bottom > scrollY + height) {
                scrollY = bottom - height;
            }
            // A row taller than the view is aligned to its top.
            if (top < scrollY || bottom - top > height) {
                scrollY = top;
            }
        }
        // Content shorter than the view gives a scroll position of 0.
        scrollY = Math.max(0, Math.min(scrollY, contentHeight - height));
    }

    private int headerHeight() {
        return ((flags & TAB_BAR) != 0 || icon > 0 || StringUtil.isNotEmpty(title)) ? lineHeight() + 2 : 0;
    }

    private int footerHeight() {
        return (leftLabel != 0 || rightLabel != 0) ? lineHeight() : 0;
    }

    private void layoutArea() {
        width = GameRegistry.screenWidth;
        height = GameRegistry.screenHeight - headerHeight() - footerHeight();
    }

    private void layout() {
        int n = items.size();
        int cols = step();
        int line = lineHeight();
        rowY = new int[n];
        rowH = new int[n];
        int y = 0;
        for (int i = 0; i < n; i++) {
            // Grid rows share one line height; cell i sits on row i / cols.
            rowY[i] = cols > 1 ? (i / cols) * line : y;
            rowH[i] = cols > 1 ? line : row(i).height(width);
            y = rowY[i] + rowH[i];
        }
        contentHeight = y;
    }

    public Event paint(PaintContext ctx, int depth) {
        int w = GameRegistry.screenWidth;
        int h = GameRegistry.screenHeight;
        int header = headerHeight();
        int bottom = h - footerHeight();
        // Width and height are recomputed on each paint from the current screen size.
        layoutArea();
        layout();
        ctx.setClip(0, 0, w, h);
        int top = header;
        if (isTransparent()) {
            // A see-through screen bottom-aligns its rows above the footer, so the screens below
            // show above them.
            top = bottom - Math.min(contentHeight, height);
        } else {
            ctx.setColor(1).fillRect(0, 0, w, h);
        }
        // Recorded while painting, so isHeaderless reflects the last paint.
        headerless = header == 0;
        if ((flags & TAB_BAR) != 0) {
            FocusSlot.paintAll(ctx, header);
        } else if (header != 0) {
            ctx.setColor(2).fillRect(0, 0, w, header);
            if (icon > 0) {
                // Centres a 16-pixel icon in the header; the title starts after it at x 20.
                ctx.drawChain(icon, 2, (header - 16) >> 1);
            }
            ctx.drawText(0, 1, GameRegistry.nullToEmpty(title), icon > 0 ? 20 : 2, (header - GameRegistry.fontHeight(1)) >> 1, Graphics.TOP | Graphics.LEFT);
        }
        int cols = step();
        int cell = width / cols;
        for (int i = 0; i < items.size(); i++) {
            int y = top + rowY[i] - scrollY;
            // Only rows overlapping the area between header and footer are drawn.
            if (y < bottom && y + rowH[i] > top) {
                ctx.setClip(0, top, w, bottom - top);
                if (isTransparent()) {
                    ctx.setColor(1).fillRect(0, y, w, rowH[i]);
                }
                row(i).paint(ctx, (i % cols) * cell, y, cell, rowH[i], i == selectedIndex);
            }
        }
        ctx.setClip(0, 0, w, h);
        if (bottom < h) {
            int y = bottom + ((h - bottom - GameRegistry.fontHeight(1)) >> 1);
            ctx.setColor(2).fillRect(0, bottom, w, h - bottom);
            if (leftLabel != 0) {
                ctx.drawText(0, 1, GameRegistry.nullToEmpty(GameRegistry.getString(leftLabel)), 2, y, Graphics.TOP | Graphics.LEFT);
            }
            if (rightLabel != 0) {
                ctx.drawText(0, 1, GameRegistry.nullToEmpty(GameRegistry.getString(rightLabel)), w - 2, y, Graphics.TOP | Graphics.RIGHT);
            }
        }
        // The progress bar is drawn only at depth 0.
        if (depth == 0) {
            HttpFetchTask.paintProgress(ctx, bottom);
        }
        return this;
    }
}
