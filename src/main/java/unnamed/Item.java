package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;

/**
 * One row of an Event: a run of parts (text, icons, images, gaps and line breaks) drawn left to
 * right, an icon in front, a command code and one payload. Kinds: 0 text or command, 1 node view,
 * 2 text input, 3 choice, 4 toggle of the setting named by code, 5 row with a check box.
 * Input and choice rows carry the form descriptor {key, flags or option text, text or Integer
 * index, Integer max length or Vector options, Event, Item} as payload.
 */
public final class Item {
    /**
     * 0 text or command, 1 node view, 2 text input, 3 choice, 4 setting toggle, 5 check row; the
     * drawing and FIRE handling branch on it.
     */
    public int kind;
    public Object payload;
    public int code;
    /** The low five bits name the background colour of an unfocused row (0: none). */
    public int background;
    public int iconId = -1;
    /** The row's value when it is not an input row. */
    public String label;
    public boolean checked;
    private int minHeight;
    private int pad;
    private final Vector parts = new Vector();

    public Item(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    public static Item of(int icon, String text, int flags, int minHeight) {
        Item item = new Item(1, null).addText(text, 0, 0);
        item.iconId = icon;
        item.background = flags;
        item.minHeight = minHeight;
        return item;
    }

    public static Item of(String text, int font) {
        return new Item(0, null).addText(text, font, 0);
    }

    public static Item make(String label, String value) {
        // The label in font 1, then a byte array part that breaks the line, so the value sits on
        // its own line; label also keeps the value, which valueText returns.
        Item item = new Item(0, null).addText(label, 1, 0).addRaw(HttpFetchTask.emptyBytes).addValue(value);
        item.label = value;
        return item;
    }

    public static Item create(int kind, int icon, String text) {
        Item item = new Item(kind, null).addText(text, 0, 0);
        item.iconId = icon;
        return item;
    }

    public static Item ofImage(PaintContext image) {
        Item item = new Item(0, null);
        item.parts.addElement(image);
        return item;
    }

    /** Cuts text to what fits beside reservedWidth pixels on a screen-wide row. */
    public static String textOf(String text, int reservedWidth, int font) {
        int n = StringUtil.lengthOf(text);
        Font f = GameRegistry.getFontContext(font).font;
        int room = GameRegistry.screenWidth - 4 - reservedWidth;
        // Drops one character at a time from the end until the prefix fits. Room is the screen
        // width minus 2 px margin on each side minus reservedWidth: 176 wide with 20 reserved
        // leaves 152 px.
        while (n > 0 && f.substringWidth(text, 0, n) > room) {
            n--;
        }
        // The same string comes back when nothing had to be cut.
        return n < StringUtil.lengthOf(text) ? text.substring(0, n) : text;
    }

    public Item padding(int pixels) {
        pad = pixels;
        return this;
    }

    /** An icon (a PaintContext.drawChain value) before the next part; negative adds none. */
    public Item addIcon(int icon) {
        if (icon >= 0) {
            parts.addElement(AppCore.boxInt(icon));
        }
        return this;
    }

    public Item addText(String text, int font, int color) {
        if (text != null) {
            parts.addElement(new Object[] {text, AppCore.boxInt(font), AppCore.boxInt(color)});
        }
        return this;
    }

    public Item addValue(String text) {
        return addText(text, 0, 0);
    }

    /** A String is a gap between parts, anything else (the empty byte array) ends the line. */
    public Item addRaw(Object filler) {
        // A null part is read by flow as a 4 px gap and a byte array part as a line break.
        parts.addElement(filler instanceof String ? null : filler);
        return this;
    }

    Object[] form() {
        // Only input (2) and choice (3) rows hold the descriptor array in payload.
        return (kind == 2 || kind == 3) ? (Object[]) payload : null;
    }

    String valueText() {
        Object[] descriptor = form();
        if (descriptor == null) {
            return label;
        }
        // A choice's value text is its index in decimal, not the option's text.
        return kind == 3 ? String.valueOf(AppCore.toInt(descriptor[2])) : (String) descriptor[2];
    }

    /** Lets the row take FIRE itself; -1 when it does not. */
    public int fire(Event screen) {
        // Kinds 2 and 3 open another screen and return without marking the screen changed; 4 and 5
        // change state here and fall through to mark it.
        switch (kind) {
            case 2:
                ScreenManager.create(screen, this, screen.leftLabel, screen.rightLabel, null);
                return 0;
            case 3:
                ConnectionErrors.showRows(form());
                return 0;
            case 4:
                GameRegistry.toggleFlag(code);
                break;
            case 5:
                checked = !checked;
                break;
            default:
                return -1;
        }
        screen.changed = true;
        return 0;
    }

    /**
     * A new text for an input row. Only a choice goes to the screen's handler (AppCore.handleItem, from
     * ConnectionErrors' option list): the handlers read a choice's index.
     */
    public void submitText(Event screen, String text) {
        setText(GameRegistry.nullToEmpty(text));
        screen.changed = true;
    }

    /**
     * Opens the row's text box at once on the draft in slot 254, titled title, labelId on the right
     * command; with a title both commands hand the text back to slot 254 (ScreenManager.commandAction).
     */
    public void prefill(Event screen, int labelId, String title) {
        setText(GameRegistry.getInputText());
        ScreenManager.create(screen, this, screen.leftLabel, labelId, title);
    }

    public void setText(String text) {
        Object[] descriptor = form();
        if (descriptor != null) {
            descriptor[2] = text;
        } else {
            label = text;
        }
    }

    public Item setOptions(String key, String options, int index) {
        Object[] descriptor = form();
        // The row must already have a descriptor, since slot 4 (the Event) is carried over from
        // it. Slot 3 becomes the options split at NUL characters, which the index counts from 0.
        payload = new Object[] {key, options, AppCore.boxInt(index), StringUtil.split(options, '\0'), descriptor[4], this};
        return this;
    }

    public void setOptionsKey(String key, int optionsId) {
        setOptions(key, GameRegistry.getString(optionsId), 0);
    }

    int height(int width) {
        // flow with no context only measures. The result is never below minHeight.
        return Math.max(minHeight, flow(null, 0, 0, width));
    }

    void paint(PaintContext ctx, int x, int y, int width, int height, boolean focused) {
        // A focused row always gets colour 3, whatever its background bits.
        int back = focused ? 3 : background & 31;
        if (back != 0) {
            ctx.setColor(back).fillRect(x, y, width, height);
        }
        if (kind == 4 || kind == 5) {
            // Toggle and check rows give 14 px on the right to a 10x10 box; the text flows in the
            // narrower width. The mark is a 7x7 square 2 px inside the box.
            width -= 14;
            ctx.setColor(0).drawRect(x + width + 1, y + (height >> 1) - 5, 10, 10);
            if (kind == 4 ? GameRegistry.isSet(code) : checked) {
                ctx.fillRect(x + width + 3, y + (height >> 1) - 3, 7, 7);
            }
        }
        flow(ctx, x, y, width);
    }

    /** Lays the parts out in width, drawing them when ctx is given; returns the height used. */
    private int flow(PaintContext ctx, int left, int top, int width) {
        // 2 px margin on each side; pad is added above the first line and again below the last.
        int x = left + 2;
        int right = left + width - 2;
        int y = top + pad;
        int lineHeight = 0;
        if (iconId >= 0) {
            if (ctx != null) {
                ctx.drawChain(iconId, x, y);
            }
            // The leading icon takes 18 px across and makes the first line at least 16 px high.
            x += 18;
            lineHeight = 16;
        }
        int count = parts.size();
        Object value = null;
        Object[] descriptor = form();
        if (descriptor != null) {
            value = descriptor[2];
            if (kind == 3) {
                Vector options = (Vector) descriptor[3];
                int index = AppCore.toInt(value);
                // An index past the options shows no value line.
                value = index < options.size() ? options.elementAt(index) : null;
            }
        }
        // One pass more than there are parts, to draw the value as a font 0, colour 0 text on a
        // line of its own.
        for (int i = 0; i <= count; i++) {
            Object part;
            if (i < count) {
                part = parts.elementAt(i);
            } else if (value != null) {
                part = new Object[] {value, AppCore.boxInt(0), AppCore.boxInt(0)};
                y += lineHeight;
                x = left + 2;
                lineHeight = 0;
            } else {
                break;
            }
            if (part == null) {
                x += 4;
            } else if (part instanceof byte[]) {
                // A break on a line with nothing on it still moves down by font 0's height, so two
                // breaks leave a blank line.
                y += lineHeight == 0 ? GameRegistry.fontHeight(0) : lineHeight;
                x = left + 2;
                lineHeight = 0;
            } else if (part instanceof Integer) {
                if (ctx != null) {
                    ctx.drawChain(AppCore.toInt(part), x, y);
                }
                x += 18;
                lineHeight = Math.max(lineHeight, 16);
            } else if (part instanceof PaintContext) {
                PaintContext image = (PaintContext) part;
                if (ctx != null) {
                    ctx.drawLayer(image, x, y);
                }
                // An image moves y down by its height but leaves x and lineHeight, so the next
                // part starts below it at the same x.
                y += image.image.getHeight();
            } else {
                Object[] text = (Object[]) part;
                String s = (String) text[0];
                int fontSlot = AppCore.toInt(text[1]);
                Font font = GameRegistry.getFontContext(fontSlot).font;
                int fontHeight = font.getHeight();
                int len = s.length();
                int at = 0;
                // an empty text still takes a line, so a row without text shows and takes the focus
                lineHeight = Math.max(lineHeight, fontHeight);
                while (at < len) {
                    // A newline at the cursor gives 0 characters, which ends the current line
                    // below.
                    int n = s.charAt(at) == '\n' ? 0 : fit(font, s, at, right - x);
                    // At the start of a line one character is forced even when it does not fit, so
                    // the loop always moves on in a very narrow width.
                    if (n == 0 && x == left + 2 && s.charAt(at) != '\n') {
                        n = 1;
                    }
                    if (n > 0) {
                        if (ctx != null) {
                            ctx.setColor(AppCore.toInt(text[2])).useFont(fontSlot).drawSubstring(s, at, n, x, y);
                        }
                        x += font.substringWidth(s, at, n);
                        lineHeight = Math.max(lineHeight, fontHeight);
                        at += n;
                    }
                    if (at < len) {
                        // A newline is used up here; otherwise the line wraps before the next
                        // character.
                        if (s.charAt(at) == '\n') {
                            at++;
                        }
                        y += lineHeight == 0 ? fontHeight : lineHeight;
                        x = left + 2;
                        lineHeight = 0;
                    }
                }
            }
        }
        // Height from top: lines used, the last line, and pad below.
        return y + lineHeight + pad - top;
    }

    /** How many chars from from fit in room pixels, ending after a space where one is near. */
    private static int fit(Font font, String s, int from, int room) {
        int end = from;
        int len = s.length();
        int w = 0;
        // Widths add up per character; the loop stops at a newline or at the first character that
        // would pass room.
        while (end < len && s.charAt(end) != '\n' && (w += font.charWidth(s.charAt(end))) <= room) {
            end++;
        }
        // Only a cut made by the width looks for a space; a cut at a newline or the end stays
        // where it is.
        if (end < len && s.charAt(end) != '\n') {
            int space = s.lastIndexOf(' ', end - 1);
            // Breaks after the last space in the run so a word is not split; without one the word
            // is cut. When nothing fit, no space is at or after from and 0 is returned.
            if (space >= from) {
                end = space + 1;
            }
        }
        return end - from;
    }
}
