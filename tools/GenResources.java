import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.Deflater;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;

import javax.microedition.lcdui.TextField;

import unnamed.ByteBuilder;
import unnamed.HttpFetchTask;

/**
 * Writes the data files in src/main/resources in their plainest working form, with the program's
 * own ByteBuilder and name helpers (README, "Data files"). Strings are zero bytes but for the '%'
 * of each formatted template and the items of two lists, a '@' or a byte below 14: no text. Ints
 * are 0 except the notices' gate 319, the colours and the screen records (Event.create's format)
 * the jobs need.
 */
public class GenResources {
    // string ids of zero bytes: LABEL one byte (a title or soft key that shows, with no text),
    // EIGHT eight bytes (a choice of eight empty options); rows have the empty string 0
    static final int LABEL = 1 << 16;
    static final int EIGHT = 8 << 16;
    // the constraint of address rows: any text, since MicroEmulator's keys give no '@' under EMAILADDR
    static final int ANY = TextField.ANY;
    /**
     * Ids run from 271 to 3142, after the 0x10F (271) tagged objects. That is why set() subtracts
     * 271 and why the last spill area ends at 3143.
     */
    static final int[] ints = new int[0xB38];
    // the two lists whose items the code splits: the domains and the card's column names
    static final int DOMAINS = 2826712, COLUMNS = 7477510;
    // the templates AppCore.formatQuoted formats: each holds its '%' marker as its first byte
    static final int[] TEMPLATES = {-2146352954, -2144792587, -2144059273, -2145697621, -2144987047,
        -2144987009, -2143151963, -2145118155};
    // free ints where a record's body goes on when its room is full (operation 8): after the
    // colours, the rooms of records 885 and 763 after their own ints, after record 3071, the
    // rooms of records 1190, 1818 and 2320 after their own ints and end of 0, and of the records
    // of commands nothing dispatches (27, 33, 56, 117, 129, 132, 35, 80, 67) after a head and an end of 0
    static int[][] spill = {{590, 678}, {891, 1039}, {830, 870}, {3080, 3143}, {1212, 1262}, {1834, 1886},
        {1405, 1460}, {1737, 1804}, {2686, 2714}, {2325, 2338}, {3046, 3071}, {2367, 2387}, {1576, 1594},
        {2176, 2193}, {2757, 2774}, {2937, 2972}};

    static void set(int id, int value) {
        // A zero never claims an int, so a later non-zero value may still go there. Writing the
        // same value twice passes. Any other second value throws, and that catches records and
        // spill areas that overlap.
        if (ints[id - 271] != 0 && ints[id - 271] != value) {
            throw new IllegalStateException("int " + id + " used twice");
        }
        ints[id - 271] = value;
    }

    /** The ints an operation of a record takes, its own included. */
    static int length(int op) {
        // Matches the builders: row is 6 ints, left and right 3, {7} 1, title, next, {2, 0}, {1,
        // 252} and the 8 jump 2.
        return op == 7 ? 1 : op == 6 ? 6 : op == 4 || op == 5 ? 3 : 2;
    }

    /** The first spill area with room for need ints, or else for least. */
    static int[] area(int need, int least) {
        for (int i = 0; i < spill.length; i++) {
            if (spill[i][0] + need <= spill[i][1]) {
                return spill[i];
            }
        }
        // A second pass takes the smaller need. It then has least equal to need, so it returns
        // null instead of recursing again when nothing fits.
        return least < need ? area(least, least) : null;
    }

    static int[] row(int kind, int arg, int code, int extra) {
        // Op 6, then the kind, the empty string 0, the arg, the code and the extra int. Six ints,
        // as length(6) counts.
        return new int[] {6, kind, 0, arg, code, extra};
    }

    static int[] title() {
        return new int[] {1, LABEL};
    }

    static int[] next(int action) {
        return new int[] {3, action};
    }

    static int[] left(int action) {
        return new int[] {4, action, LABEL};
    }

    static int[] right(int action) {
        return new int[] {5, action, LABEL};
    }

    static int[] menu(int[] codes) {
        int[] rows = new int[0];
        for (int i = 0; i < codes.length; i++) {
            rows = cat(rows, row(0, 0, codes[i], 0));
        }
        return rows;
    }

    static int[] cat(int[] a, int[] b) {
        int[] c = new int[a.length + b.length];
        System.arraycopy(a, 0, c, 0, a.length);
        System.arraycopy(b, 0, c, a.length, b.length);
        return c;
    }

    /**
     * A screen record at id, with room ints before the next record id the code names (or an int
     * it writes): the body ends with 0, or fills the room and ends at the next head; where the
     * rest does not fit, operation 8 carries it on in a spill area.
     */
    static void screen(int id, int room, int type, int flags, int[][] parts) {
        int[] body = new int[0];
        for (int i = 0; i < parts.length; i++) {
            body = cat(body, parts[i]);
        }
        set(id, type << 16 | flags);
        int at = id + 1;
        int end = id + room;
        int[] area = null;
        for (int k = 0, n; k < body.length; k += n) {
            int rest = body.length - k;
            n = length(body[k]);
            // Jump out of the room before an operation when three things hold. The rest of the
            // body can't fit with its ending 0. It isn't the case that the rest ends exactly at
            // the next head of the record's own room, which needs no 0. And this operation plus a
            // two-int jump would pass end. For example, with room 7 and a body of {7}, left and
            // right, {7} goes at id+1 and left at id+2 to id+4. Right would need id+5 to id+9, so
            // the 8 goes at id+5 and its target at id+6.
            if (at + rest >= end && (area != null || at + rest != end) && at + n + 2 > end) {
                // Before asking for a new area, move the current area's free start past the 8 and
                // its target. Otherwise area() could hand back the ints just written, and set()
                // would throw on the clash.
                if (area != null) {
                    area[0] = at + 2;
                }
                set(at, 8);
                // Ask for room for the whole rest plus its ending 0. Failing that, ask for room
                // for just this operation and a further jump.
                area = area(rest + 1, n + 2);
                set(at + 1, area[0]);
                at = area[0];
                end = area[1];
            }
            for (int i = 0; i < n; i++) {
                set(at++, body[k + i]);
            }
        }
        // Keep the ending 0 after a spilled body out of the area's free ints. The array is already
        // 0 there, so no set() is needed.
        if (area != null) {
            area[0] = at + 1;
        }
    }

    static void colours() {
        // slots: 0 text, 1 background, 2 bars, 3 focus, 4-14 row backgrounds, 15 progress,
        // 16-31 other text; a theme (setting 6) picks light or dark and one of four accents
        int[] light = {0x000000, 0xFFFFFF, 0, 0, 0xF0F0F0, 0xE6F2E6, 0xFFF2D9, 0xF7E1E1, 0xE1ECF7, 0xEFE6F7,
            0xE6F7F7, 0xF7F7E1, 0xEBEBEB, 0xF2F2F2, 0xE1E1E1, 0x3070C0, 0x404040, 0x000000, 0x606060,
            0x800000, 0x8090A0, 0x008000, 0x000080, 0x808000, 0x800080, 0x006060, 0xA05000, 0x505050,
            0x0000C0, 0x707070, 0xC00000, 0x303030};
        // Each pair is the bar colour (slot 2) and the focus colour (slot 3). Ids 334 to 589 take
        // the 256 colours, ending just before the first spill area at 590.
        int[][] accents = {{0xC8D4E8, 0x8CB4E8}, {0xCCE4CC, 0x8CCC8C}, {0xF0DCC0, 0xE8B478}, {0xD8D8D8, 0xB0B0B0}};
        for (int theme = 0; theme < 8; theme++) {
            boolean dark = (theme & 1) != 0;
            for (int slot = 0; slot < 32; slot++) {
                // Bit 0 of the theme picks dark, and the upper two bits pick one of the four
                // accent pairs for slots 2 and 3. The light table holds 0 there.
                int colour = slot == 2 || slot == 3 ? accents[theme >> 1][slot - 2] : light[slot];
                if (dark) {
                    // In dark themes the accent slots are halved per channel and slot 15 keeps its
                    // colour. Every other slot is inverted. For example, theme 5, slot 3 takes
                    // 0xE8B478 and gets 0x745A3C at id 334 + 24 + 5 = 363.
                    colour = slot == 2 || slot == 3 ? colour >> 1 & 0x7F7F7F : slot == 15 ? colour : colour ^ 0xFFFFFF;
                }
                set(334 + (slot << 3) + theme, colour);
            }
        }
    }

    /**
     * Spill areas are used up in call order, so reordering these calls moves where overflowing
     * bodies land. Any clash with a non-zero int throws in set().
     */
    static void screens() {
        // the first screen with no accounts (type 2): register an account, display settings,
        // the menu, quit; left key the menu, right key quit
        screen(1460, 17, 2, 0, new int[][] {title(), next(199), left(120), right(31), menu(new int[] {22, 26, 120, 31})});
        // the menu (type 1, ConnectionErrors.handleCommand): contacts, accounts, add a contact,
        // register, display settings, an account's menu (5), settings (25), join a conference
        // (101), web mail (36), pictures (100), the first screen, quit
        screen(678, 11, 1, 0, new int[][] {title(), next(199), left(199), right(12),
            menu(new int[] {4, 15, 3, 22, 26, 5, 25, 101, 36, 100, 45, 31})});
        // the contact list (type 4): tab bar, left key the menu, right key a contact's menu
        // (its handler: VideoSnapshotCanvas.dispatchObject)
        screen(1477, 7, 4, 0, new int[][] {{7}, left(120), right(0)});
        // messages (ConnectionErrors.closeWithCode writes the head): the text in slot 252
        screen(1886, 9, 112, 0x300, new int[][] {{1, 252}, next(12), right(12)});
        // questions and notices of AppCore.setHeader / setFooterKey (the code writes the head)
        screen(2666, 9, 0, 0, new int[][] {left(12), right(12)});
        screen(2675, 9, 0, 0, new int[][] {left(12), right(12)});
        // the quit dialog (resetAll writes type 31; clearPost type 16 hides the row of flag 302):
        // row 8 opens the address of ConnectionErrors.handleKeyEight and ends the program
        screen(1262, 15, 31, 0x241, new int[][] {next(199), right(12), row(0, 0, 8, 0x12e), row(0, 0, 12, 0)});
        // the account choice of ConnectionErrors.showListResult (type 39), which writes +3 and +5
        screen(1919, 7, 39, 0, new int[][] {{7}, next(0), left(0)});
        // display settings (type 26, ScreenManager.saveItemList): language, large font (8),
        // a tab for each account (69), light on the menu (11), theme (6), the list in groups (60,
        // VideoSnapshotCanvas.buildRequest: a group's menu opens there) and its empty groups (62,
        // so one can be removed); left key applies
        screen(1137, 53, 26, 0, new int[][] {title(), left(12), right(12), row(3, 1, 0, 0), row(4, 0, 8, 0),
            row(4, 0, 69, 0), row(4, 0, 11, 0), row(3, 2, 0, EIGHT), row(4, 0, 60, 0), row(4, 0, 62, 0)});
        // the option list of a choice row (type 32, ConnectionErrors.showRows)
        screen(1811, 7, 32, 0, new int[][] {next(12), right(12)});
        // the registration form (type 20, HttpFetchTask.submitProfile / ScreenManager.sendItem):
        // 16 fields; 1 phone, 2 address, 3 domain of list 2826712, 4 the password
        int[] form = cat(row(2, 0, 64, 0), row(2, 0, 20, TextField.PHONENUMBER));
        form = cat(form, cat(row(2, 0, 64, ANY), row(3, 0, 0, 2826712)));
        form = cat(form, cat(row(2, 0, 64, 0), row(2, 0, 64, 0)));
        // Rows 6 to 15 bring the form to 16 fields.
        for (int i = 6; i < 16; i++) {
            form = cat(form, row(2, 0, 64, 0));
        }
        screen(1052, 53, 20, 0, new int[][] {title(), left(0), right(12), form});
        // the account list (type 15) and the memory figures (command 9)
        screen(1908, 11, 15, 0, new int[][] {left(0), right(12)});
        // (its lines args 0-2; the update check, 57, and a mail to support, 54, showing no arg)
        screen(885, 6, 9, 0, new int[][] {next(199), right(12), row(0, 0, 0, 0), row(0, 1, 0, 0), row(0, 2, 0, 0),
            row(0, 3, 57, 0), row(0, 3, 54, 0)});
        // a contact's conversation (type 40; left key writes, command 63; it takes the place of
        // the contact list, so the right key lists the contacts again), its messages (type 123),
        // its edit form (type 19: name, three phones), the letters (type 43)
        screen(2215, 9, 40, 0, new int[][] {left(63), right(4)});
        screen(2224, 9, 123, 0, new int[][] {next(12), right(12)});
        screen(2233, 9, 19, 0, new int[][] {title(), left(12), right(12), row(2, 0, 64, 0),
            row(2, 1, 20, TextField.PHONENUMBER), row(2, 2, 20, TextField.PHONENUMBER), row(2, 3, 20, TextField.PHONENUMBER)});
        screen(2242, 14, 43, 0, new int[][] {left(52), right(0)});
        // a contact's menu (type 30, ConnectionErrors.setItemFlags writes the head and the flags
        // of the requests' checks): chat, write (0x123 canSend), messages, SMS (0x124 canEdit:
        // phones), members (0x12a: a conference), add or answer a request (0x120 canCopy), edit
        // (0x11e canRename), remove (0x122), close the chat (0x129), move (0x11f canMove), invite
        // to the conference (0x12a), the visible and invisible lists (0x12c: a contact of BinaryImSession); no
        // card row (85): ConnectionErrors.handleAction would pop the contact list under it too and
        // leave no screen, so the card is the * key's (AppCore.getCommand 11); its room ends at a spill area
        screen(763, 67, 30, 9, new int[][] {next(199), right(12), row(0, 0, 40, 0), row(0, 0, 63, 0x123),
            row(0, 0, 123, 0), row(0, 0, 65, 0x124), row(0, 0, 97, 0x12a),
            row(0, 0, 66, 0x120), row(0, 0, 19, 0x11e), row(0, 0, 11, 0x122), row(0, 0, 1, 0x129),
            row(0, 0, 86, 0x11f), row(0, 0, 114, 0x12a), row(0, 0, 64, 0x12c)});
        // add a contact (command 3; type 66, Node.addContactFromForm on the left key): BinaryImSession reads rows 0
        // address, 3 name, 5 message, 6 a yes/no choice, 7 the group; JabberSession (and the
        // fixed-server kind, whose code writes +8 and +12: its room ends there) rows 1 address,
        // 2 name, 3 the group
        int[] binaryIm = cat(row(2, 0, 64, ANY), cat(row(2, 0, 64, 0), row(2, 0, 64, 0)));
        binaryIm = cat(binaryIm, cat(row(2, 0, 64, 0), cat(row(2, 0, 64, 0), row(2, 0, 255, 0))));
        // 2 << 16 is, like EIGHT, a string id of two zero bytes: the two empty options of the
        // yes/no choice.
        binaryIm = cat(binaryIm, cat(row(3, 0, 0, 2 << 16), row(3, 0, 0, 0)));
        screen(1619, 66, 66, 0, new int[][] {left(0), right(12), binaryIm});
        int[] jabber = cat(row(2, 0, 64, 0), cat(row(2, 0, 64, ANY), cat(row(2, 0, 64, 0), row(3, 0, 0, 0))));
        screen(1685, 35, 66, 0, new int[][] {left(0), right(12), jabber});
        // Same body as 1685, but a room of 8 holds only the left key before the jump. The right
        // key and the rows go to a spill area.
        screen(1720, 8, 66, 0, new int[][] {left(0), right(12), jabber});
        // add or answer a found contact (BinaryImSession.createReply: address, mail flag, short name, name,
        // account, request text, yes/no; type 66, BinaryImSession.addContactFromForm reads rows 0, 3, 5, 6 and 7, the
        // group, of which these args hold none)
        screen(689, 59, 66, 0, new int[][] {left(0), right(12), row(2, 0, 64, ANY), row(0, 1, 0, 0), row(0, 2, 0, 0),
            row(2, 3, 64, 0), row(0, 4, 0, 0), row(2, 5, 255, 0), row(3, 6, 0, 2 << 16), row(3, 7, 0, 0)});
        // add a contact to a group (command 21, JabberSession.reset: args the group names; type 21,
        // ConnectionErrors.getNodeCode reads rows 1 address, 2 name, 3 the group)
        screen(1105, 21, 21, 0, new int[][] {left(12), right(12), row(0, 1, 0, 0), row(2, 1, 64, ANY), row(2, 1, 64, 0),
            row(3, 0, 0, 0)});
        // a new conference (ConnectionErrors.openMessage: the code's name; type 113, sendQuery
        // reads rows 0 name, 1 yes/no, and the contacts checked from row 3 on, which
        // Event.forMember adds) and joining one (showProperty; type 101, getConnectionCode reads row 0)
        screen(1385, 18, 113, 0, new int[][] {left(12), right(12), row(2, 0, 64, 0), row(3, 1, 0, 2 << 16),
            row(0, 1, 0, 0)});
        screen(1895, 13, 101, 0, new int[][] {left(12), right(12), row(2, 0, 64, 0)});
        // a conference's contacts to invite (type 114, ConnectionErrors.runQuery: Event.forMember's
        // check rows) and its members to remove (type 97, runStored: Member.fillNames' check rows)
        screen(2387, 9, 114, 0, new int[][] {left(12), right(12)});
        screen(2396, 9, 97, 0, new int[][] {left(12), right(12)});
        // the people of the feed (ConnectionErrors.loadListing, type 138: their node rows); Enter or
        // the left key opens the focused one's menu (140, type 140, handleSelectAction: 0 adds it,
        // form 689, 1 drops it from the feed, 0x66 closes the menu for the next action, its card 139)
        screen(2405, 9, 138, 0, new int[][] {next(140), left(140), right(12)});
        screen(2414, 19, 140, 0, new int[][] {next(139), right(12), menu(new int[] {0, 1, 0x66})});
        // an SMS (HttpFetchTask.showPhoneChoice: phones, the chosen one, text; type 65, the left key
        // keeps the text and opens the options, 87) and its options (type 87,
        // ConnectionErrors.handleField: send, then the chat again; add the saved text; save the
        // text; AppCore.translateText; a saved phrase into the text, 99)
        screen(2077, 17, 65, 0, new int[][] {left(87), right(12), row(0, 0, 0, 0), row(3, 0, 0, 0), row(2, 2, 120, 0)});
        screen(2094, 36, 87, 0, new int[][] {next(199), left(199), right(12), menu(new int[] {40, 0, 1, 2}), row(0, 2, 99, 0)});
        // writing a message (command 63, ScreenManager.launchItem opens row 0's text box at once;
        // its left key, as the box's, gives the text options, 84) and the text options (type 84,
        // HttpFetchTask.handleTextOption: send, add the saved text, save it, translateText, drop;
        // then smileys 93, a phrase into the text 95, the text as a phrase 94)
        screen(2193, 13, 63, 0, new int[][] {left(84), right(12), row(2, 0, 1000, 0)});
        screen(2206, 9, 84, 0, new int[][] {next(199), right(12), menu(new int[] {0, 1, 2, 3, 4}),
            row(0, 2, 93, 0), row(0, 2, 95, 0), row(0, 2, 94, 0)});
        // the phone book (command 111, ConnectionErrors.showNotes; type 24 gives 75) and its lists
        // of commands 75 (the checked entries into the chosen account) and 74 (into the phone
        // book); the left key applies, then closes the list
        screen(1039, 13, 24, 0, new int[][] {title(), left(0), right(12)});
        screen(2648, 9, 75, 0, new int[][] {title(), left(12), right(12)});
        screen(2657, 9, 74, 0, new int[][] {title(), left(12), right(12)});
        // an account's menu (command 5; type 5, ConnectionErrors.handleMenu: each row first picks
        // the account): presence 17, search (BinaryImSession) or add to a group 21, a new group 69, a new
        // conference 113, import from the phone book 111, export to it 23, remove the account 76
        screen(1311, 50, 5, 0, new int[][] {title(), right(12), menu(new int[] {17, 21, 69, 113, 111, 23, 76})});
        // the settings (command 25, ConnectionErrors.openSettings adds the accounts, two toggles and
        // three rows; type 1): sound and vibration 7, volume 28, chat settings 29, memory 9, mute
        screen(1804, 7, 1, 0, new int[][] {title(), next(199), right(12), menu(new int[] {7, 28, 29, 9}), row(4, 0, 54, 0)});
        // sound and vibration (type 7): mute, the volume setting, vibration for the events of
        // AppCore.notifyKind (39 + 2n)
        int[] toggles = new int[0];
        int[] flags = {54, 52, 39, 41, 43, 45, 47, 49};
        for (int i = 0; i < flags.length; i++) {
            toggles = cat(toggles, row(4, 0, flags[i], 0));
        }
        screen(1530, 44, 7, 0, new int[][] {title(), right(12), toggles});
        // the volume (type 28, ConnectionErrors.updateCounter reads row 0 into setting 53) and the
        // chat settings (type 29, initAfter reads row 0 into setting 63; args: it, the options of
        // AppCore.joinValues)
        screen(1818, 68, 28, 0, new int[][] {title(), left(12), right(12), row(2, 0, 3, TextField.NUMERIC)});
        screen(1190, 72, 29, 0, new int[][] {title(), left(12), right(12), row(2, 0, 2, TextField.NUMERIC), row(3, 1, 0, 0)});
        // presence (command 17, Node.filterReply; type 17, dispatchNode writes the status into
        // record 1933 at +2 and +11), then the status itself (type 49, handleState on the left key):
        // its header icon, the int at +11 ends the record
        screen(1926, 7, 17, 0, new int[][] {next(49), left(49), right(12), menu(new int[] {1, 2})});
        // {2, 0} is a two-int operation; the status and the int at +11 that ends this record are
        // written here at run time.
        screen(1933, 13, 49, 0, new int[][] {{2, 0}, left(0), right(12), title()});
        // move a contact (command 86; type 86: the groups, getChildCodeFor), a group's menu (type 5:
        // a new group 69, rename 70, the question of 71), a new group (type 69, resolveNode reads
        // row 0) and a group's new name (type 70, resolveGroup reads row 0)
        screen(2070, 7, 86, 0, new int[][] {left(0), right(12)});
        screen(748, 15, 5, 0, new int[][] {title(), right(12), menu(new int[] {69, 70, 71})});
        screen(1361, 13, 69, 0, new int[][] {left(12), right(12), row(2, 0, 64, 0)});
        screen(1374, 11, 70, 0, new int[][] {left(12), right(12), row(2, 0, 64, 0)});
        // the visible and invisible lists of a contact (command 64; type 64,
        // ConnectionErrors.toggleVisibility rows 0 and 1):
        // setFlagsSized writes +8 and +12, here titles
        screen(2039, 31, 64, 0, new int[][] {left(0), right(12), title(), next(0), title(), row(0, 0, 0, 0), row(0, 0, 1, 0)});
        // the search of BinaryImSession (command 21, HttpFetchTask.initStore; type 21, showWarning reads the lines
        // HttpFetchTask.parseRecord takes: 1 address, 2 domain, 3 name, 4-7 numbers, 8-10 the
        // option levels, of which arg 0 holds the first, 11-13 texts, 14-16 numbers; the input rows
        // take args past arg 0, so they open blank), its results
        // (type 73: Enter the card 96, left add 66) and the card (type 96; ItemView.buildFields
        // writes the left label at +3; the left key opens the link, 102; from a contact's menu
        // ConnectionErrors.handleAction leaves it alone on the stack, so the right key lists the
        // contacts)
        int[] search = cat(row(0, 0, 0, 0), cat(row(2, 1, 64, ANY), row(3, 0, 0, 2826712)));
        for (int i = 3; i < 17; i++) {
            // Rows 3 and 11 to 13 take 64 chars of text. Rows 4 to 7 and 14 to 16 take 3 digits.
            // Rows 8 to 10 are choices with arg 0 for row 8 and arg 2 for rows 9 and 10, giving 17
            // rows with row 0.
            boolean text = i == 3 || i > 10 && i < 14;
            search = cat(search, i >= 8 && i <= 10 ? row(3, i == 8 ? 0 : 2, 0, 0)
                : row(2, i, text ? 64 : 3, text ? 0 : TextField.NUMERIC));
        }
        screen(3071, 9, 21, 0, new int[][] {left(44), right(12), search});
        screen(2013, 9, 73, 0, new int[][] {left(0), right(12)});
        screen(2311, 9, 96, 0, new int[][] {left(0), right(4)});
        // a picture (type 106, ConnectionErrors.showImage) and a snapshot (type 134; in a chat the
        // left key sends it, 107)
        screen(2320, 18, 106, 0, new int[][] {right(12)});
        screen(2626, 13, 134, 0, new int[][] {right(12)});
        screen(2639, 9, 134, 0, new int[][] {left(0), right(12)});
        // pictures (command 100; type 100, handleCode133: the camera 0x85 and the phone book 0x6f,
        // each for a connected account) and the camera (type 133, handleAnswer)
        screen(1594, 25, 100, 0, new int[][] {title(), right(12), menu(new int[] {0x85, 0x6f})});
        screen(2594, 11, 133, 0, new int[][] {right(12)});
        // web mail (command 36: the accounts, type 36; Enter picks one and opens its folders, 37),
        // the folders (type 38; Enter opens one, 41) and a mail to write (type 54, rows 0-4 of
        // HttpFetchTask.composeFields; the left key sends it, 79: BinaryImSession.sendProfile)
        screen(2714, 7, 36, 0, new int[][] {{7}, next(37), left(120), right(4)});
        screen(2734, 14, 38, 0, new int[][] {next(41), right(12)});
        screen(3018, 26, 54, 0, new int[][] {title(), left(79), right(12), row(2, 0, 255, 0),
            row(2, 1, 255, TextField.EMAILADDR), row(2, 2, 255, 0), row(2, 3, 255, 0), row(2, 4, 1000, 0)});
        // a newer version (type 59: row 0, args 0 the address, 1 the version)
        screen(2022, 17, 59, 0, new int[][] {left(0), right(12), row(0, 0, 0, 0), row(0, 1, 0, 0)});
        // smileys (type 93, ScreenManager.logObject), saved phrases into the text (type 95) and
        // the text as a phrase (types 94 and 98, setFlag252): then writing again, 63 (the right key
        // of the smileys opens the chat itself, AppCore.handleRightSoftKey); a phrase into an SMS (type 99,
        // showSearch)
        screen(2256, 9, 93, 0, new int[][] {next(63), right(0)});
        screen(2265, 9, 95, 0, new int[][] {next(63), right(12)});
        screen(2274, 9, 94, 0, new int[][] {next(63), right(12)});
        screen(2139, 9, 98, 0, new int[][] {next(63), right(12)});
        screen(2130, 9, 99, 0, new int[][] {right(12)});
        // the registration form again with a picture (HttpFetchTask.showProfile: args the two
        // values of the server, then rows 2-15 of record 1052's form; type 20), row 16 asks for a
        // new picture (8, sendStartup2)
        int[] again = cat(row(2, 0, 64, 0), cat(row(2, 1, 20, TextField.PHONENUMBER), cat(row(2, 2, 64, ANY),
            cat(row(3, 3, 0, 2826712), row(2, 4, 64, 0)))));
        // Rows 5 to 15 follow rows 0 to 4, with row 16 added after them.
        for (int i = 5; i < 16; i++) {
            again = cat(again, row(2, i, 64, 0));
        }
        screen(1946, 67, 20, 0, new int[][] {title(), next(199), left(0), right(12), again, row(0, 16, 8, 0)});
    }

    static void write(File dir, String name, byte[] data) throws Exception {
        // the names are absolute class-path names
        FileOutputStream out = new FileOutputStream(new File(dir, name.substring(1)));
        out.write(data);
        out.close();
    }

    static byte[] zlib(ByteBuilder b) {
        // Deflater without nowrap writes the zlib format, with header and Adler-32, not raw
        // deflate.
        Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION);
        deflater.setInput(b.toBytes());
        deflater.finish();
        byte[] buf = new byte[b.length + 64];
        // One deflate call into a buffer 64 bytes larger than the input. Only the n bytes it wrote
        // are kept.
        int n = deflater.deflate(buf);
        byte[] compressed = new byte[n];
        System.arraycopy(buf, 0, compressed, 0, n);
        return compressed;
    }

    public static void main(String[] args) throws Exception {
        // The output directory must already exist, since FileOutputStream creates no parent
        // directories.
        File dir = new File(args[0]);
        HttpFetchTask.initPools();
        // constants (GameRegistry.loadConstants): 0x10F tagged objects, then 0xB38 ints
        ByteBuilder constants = new ByteBuilder();
        // 0x10F is 271 objects with ids 0 to 270, so the ints that follow start at id 271. Each
        // object is a tag byte: 2 bytes with a var-int length, 1 an int, 0 a runtime object.
        for (int i = 0; i < 0x10F; i++) {
            // Branch order matters: the string ids below 206 are tested before the getInt branch
            // that would otherwise take them. Ids 116 and 207 to 270 not named here are runtime
            // objects.
            if (i == 206) {
                // 98304 bytes covers every offset a 16-bit low half can give.
                byte[] data = new byte[98304];                                 // string data, no text
                for (int t = 0; t < TEMPLATES.length; t++) {
                    // The low 16 bits of a string id are its offset into the data, so every
                    // template's first byte becomes '%'.
                    data[TEMPLATES[t] & 0xFFFF] = '%';
                }
                // the domain list: a '@' alone as each item (HttpFetchTask.parseRecord cuts it off)
                for (int b = 0; b < DOMAINS >>> 16; b += 2) {
                    // The high 16 bits are the list's length. Writing every second byte leaves a
                    // zero byte between the '@' items.
                    data[(DOMAINS & 0xFFFF) + b] = '@';
                }
                // the card's columns: items 0 to 12 each one distinct non-printing byte
                // (ItemView.readFieldValues), 13 down, so that the feed's name element, which
                // shares items 8 and 9 (268566), holds no blank MarkupParser ends a name at
                for (int item = 0; item < 13; item++) {
                    // Item 0 gets 13 and item 12 gets 1, so no item is zero and no two are equal.
                    data[(COLUMNS & 0xFFFF) + 2 * item] = (byte) (13 - item);
                }
                constants.appendByte(2).writeVarInt(data.length).appendBytes(data);
            } else if (i == 24 || i == 25 || i == 26 || i == 27 || i == 29 || i >= 75 && i < 90
                    || i == 189 || i == 192 || i == 193 || i == 219 || i == 221 || i >= 229 && i <= 233) {
                constants.appendByte(2).writeVarInt(0);                        // strings read by getString: empty
            } else if (i >= 222 && i <= 226) {
                constants.appendByte(2).writeVarInt(1).appendByte(0);          // System.getProperty keys: "\0"
            } else if (i < 206 && i != 116) {
                // settings read by getInt: 0, but the clock's hours (58, less 13: none) and the
                // commands of the keys *, #, 0-9 (177-188, AppCore.getCommand: the number itself,
                // 0 hides offline contacts (10), * a contact's card (11))
                constants.appendByte(1).writeInt(i == 58 ? 13 : i == 177 ? 11 : i == 179 ? 10
                        : i > 179 && i <= 188 ? i - 179 : 0);
            } else {
                constants.appendByte(0);                                       // runtime objects
            }
        }
        set(319, 1);                                                           // notices on (AppCore.notifyEvent)
        // Colours and screens must run before the ints are written out below.
        colours();
        screens();
        // The ints follow the 271 tagged objects in id order, from id 271 up.
        for (int i = 0; i < ints.length; i++) {
            constants.writeInt(ints[i]);
        }
        write(dir, HttpFetchTask.toUnsignedString(25391), zlib(constants));
        // search option tree (HttpFetchTask.initStore, read without unpack): an empty Object[]
        write(dir, HttpFetchTask.toUnsignedString(25135), new ByteBuilder().appendByte(3).writeVarInt(0).toBytes());
        // markup for AppCore.loadTree: a root with one child, whose text (an option of AppCore.joinValues) is
        // one NUL, as a child with no text would show as the word null
        write(dir, HttpFetchTask.toUnsignedString(25903), zlib(new ByteBuilder().append("<x><x>\0</x></x>")));
        // tile image 0, the only one zero string data selects: a blank 64x64 PNG
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A new ARGB image has all pixels zero, so the PNG is fully transparent.
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB), "png", png);
        write(dir, HttpFetchTask.longToString(113724026151215L), png.toByteArray());
    }
}
