/*
 * Drives a single text-entry TextBox and its two soft commands, keeps a list of active file nodes
 * with their unread bits and typing timers, runs background fetches that write results or errors
 * into shared Object[] argument arrays, and manages a polled connection queue plus two image
 * caches. Most state lives in GameRegistry.slots at fixed indexes: the TextBox at 265, the
 * commands at 266 and 267, the caches at 234, 235 and 262, and the typing list at 247. Methods
 * cooperate through these slots rather than through fields. startQueues must run before createUnit
 * or releaseUnit, and runQueueLoop polls until loadQueue becomes null. initBuffers must precede
 * loadCachedImage, touchCache and evictStaleImages, and initLock must precede loadImage.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import multime.MultiME;

/**
 * One instance exists per shown text box; it is the box's CommandListener and carries the context
 * needed when a soft key is pressed.
 */
public final class ScreenManager implements CommandListener {
	/**
	 * Every reader dereferences this without a null check, so it has to hold a Vector whenever
	 * they run; staticSuperCleaningRoutine sets it back to null.
	 */
	public static Vector activeItems;
	/**
	 * Connections being pumped by runQueueLoop; a null value ends that loop, and releaseUnit and
	 * stopQueues lock on this Vector itself.
	 */
	private static Vector loadQueue;
	/**
	 * Released connections waiting for runQueueLoop to close them; waitForDrain spins until it is
	 * empty.
	 */
	private static Vector doneQueue;
	/**
	 * Laid out as [0] the owning Event, [1] the Item being edited, [2] a boxed boolean that is
	 * true when create received a non-empty title; commandAction branches on [2].
	 */
	private Object[] state;
	
	static {
		MultiME.classLoaded("am");
	}
	
	private ScreenManager(Object[] arg) {
		state = arg;
	}
	
	/**
	 * The item payload holds [1] packed flags, [2] the initial text and [3] the maximum length;
	 * the low 16 flag bits are the TextField constraint and the high 16 bits pick an input mode,
	 * so flags 0x20000 mean constraint 0 with mode 2.
	 */
	public static final ScreenManager create(Event screen, Item item,
		int leftCmd, int rightCmd, String title) {
		Object[] data = (Object[]) item.payload;
		ScreenManager manager =
			new ScreenManager(StringUtil.objects(screen, item, AppCore.boxBool(StringUtil.isNotEmpty(title))));
		int flags = AppCore.toInt(data[1]);
		String initial = (String) data[2];
		int maxLen = AppCore.toInt(data[3]);
		
		// Trimming keeps the initial text within maxLen, because a TextBox rejects contents longer
		// than its maximum size.
		if (initial.length() > maxLen) {
			initial = AppCore.substringTo(initial, maxLen);
		}
		
		return manager.configureInput(title, initial, maxLen, flags, leftCmd, rightCmd);
	}
	
	public final void commandAction(Command command, Displayable screen) {
		// When the preview hook reports that it handled the command, nothing else runs.
		if (MultiME.previewCommandAction(this, command, screen)) {
			return;
		}
		
		// makeLeftCommand always uses priority 0 and makeRightCommand uses 1, so priority alone
		// tells the two soft keys apart.
		boolean isLeft = command.getPriority() == 0;
		// With a title, either key stores the typed text and queues a send tagged with which key
		// was pressed; without a title, only the left key submits the text to the item, and the
		// right key just closes.
		if (AppCore.toBool(state[2])) {
			GameRegistry.setInputText(((TextBox) screen).getString());
			HttpFetchTask.sendQueued(AppCore.boxBool(isLeft), 1);
		} else if (isLeft) {
			((Item) state[1]).submitText((Event) state[0],
				AppCore.intern(((TextBox) screen).getString()));
		}
		// Runs for both keys and both modes, so every press ends by scheduling the display update.
		GameRegistry.queueDisplayCallback();
	}
	
	/**
	 * Prepares the box, applies an initial input mode, attaches both commands and this listener,
	 * and then hands the box to the registry as pending; create returns the result.
	 */
	private final ScreenManager configureInput(String title, String content,
		int maxLen, int flags, int leftLabelIdx, int rightLabelIdx) {
		// Masking with 65535 passes only the low 16 bits (the constraint) on, while the input mode
		// is read from the high half below.
		setupTextBox(title, content, maxLen, flags & 65535);
		
		try {
			TextBox textBox = getTextBox();
			int softQwerty = GameRegistry.getInt(57);
			int inputMode = flags >>> 16;
			// Mode 2 with setting 57 equal to 1 picks one input mode string; mode 1, or setting 57
			// equal to 2, picks the other; any other pair leaves the mode as setupTextBox left it.
			if (inputMode == 2 && ((1 == softQwerty))) {
				textBox.setInitialInputMode(GameRegistry.getString(786447));
			} else if (((1 == inputMode) || (2 == softQwerty))) {
				textBox.setInitialInputMode(GameRegistry.getString(983040));
			}
		} catch (Throwable ignored) {}
		
		setLeftCommandText(leftLabelIdx);
		setRightCommandText(rightLabelIdx);
		((Displayable) getTextBox()).setCommandListener(this);
		GameRegistry.setPending(getTextBox());
		return this;
	}

	/**
	 * Either reconfigures the TextBox in slot 265 or replaces it with a new one, then strips both
	 * soft commands so configureInput can attach fresh ones.
	 */
	private static final void setupTextBox(String title, String content,
	int maxLen, int constraint) {
		// Constraint 34 is swapped for SENSITIVE | NON_PREDICTIVE, and the content is dropped so
		// the box opens empty.
		if (constraint == 34) {
			constraint = TextField.SENSITIVE | TextField.NON_PREDICTIVE;
			content = null;
		}
		// A PHONENUMBER box rejects text with characters outside its set, so one character failing
		// isSafeChar downgrades the constraint to ANY; the scan keeps going, but the result is the
		// same.
		if (constraint == TextField.PHONENUMBER) {
			int textLen = StringUtil.lengthOf(content);
			while (--textLen >= 0) {
				if (!StringUtil.isSafeChar(content.charAt(textLen))) {
					constraint = TextField.ANY;
				}
			}
		}
		// content may be null here after the constraint 34 case.
		if (StringUtil.lengthOf(content) > maxLen) {
			content = AppCore.substringTo(content, maxLen);
		}

		// Only desktop reuses the existing box; elsewhere the thrown Throwable, like any failure
		// while reconfiguring (for example when slot 265 is still empty), falls through to
		// building a new TextBox.
		try {
			if (!PlatformProbe.isDesktop()) {
				throw new Throwable();
			}
			TextBox textBox = getTextBox();
			// Title and text are cleared and the listener detached before setConstraints, so old
			// text cannot clash with the new constraint and no events reach the old listener
			// during the change.
			textBox.setTitle(GameRegistry.emptyString);
			textBox.setString(GameRegistry.emptyString);
			((Displayable) textBox).setCommandListener(null);
			textBox.setConstraints(constraint);
			textBox.setTitle(title);
			if (content != null) {
				textBox.setString(content);
			}
			textBox.setMaxSize(maxLen);
			textBox.setInitialInputMode(null);
		} catch (Throwable platException) {
			setTextBox(new TextBox(title, content, maxLen, constraint));
		}
		// Clears slots 266 and 267 for whichever box is now stored, so later setLeftCommand and
		// setRightCommand calls start from none.
		removeLeftCommand();
		removeRightCommand();
	}

	private static boolean hasText() {
		if (getText().length() != 0) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the interned box text, or the registry's empty string when that text is null or
	 * reading it throws, so callers can call length() without checks.
	 */
	private static String getText() {
		try {
			String content = AppCore.intern(getTextBox().getString());
			String fallback = GameRegistry.emptyString;
			String result = content;
			return null == result ? fallback : result;
		} catch (Throwable ex) {
			return GameRegistry.emptyString;
		}
	}

	/**
	 * Slot 332 holds the label index of the right command now shown; the swap happens only when it
	 * equals oldLabel, so repeated calls with the same state leave the command alone.
	 */
	private static void replaceRightCommand(int oldLabel, int newLabel) {
		if (GameRegistry.getInt(332) == oldLabel) {
			setRightCommandText(newLabel);
			GameRegistry.setPending(getTextBox());
		}
	}

	public static final TextBox getTextBox() {
		return (TextBox) GameRegistry.getObject(265);
	}

	private static final void setTextBox(Object box) {
		GameRegistry.slots[265] = box;
	}

	private static final Command getLeftCommand() {
		return (Command) GameRegistry.getObject(266);
	}

	private static final Command getRightCommand() {
		return (Command) GameRegistry.getObject(267);
	}

	/**
	 * Detaches the stored command from the current box before clearing the slot, so each side has
	 * at most one command attached.
	 */
	private static final void removeLeftCommand() {
		Command previous;
		if (null != (previous = getLeftCommand())) {
			((Displayable) getTextBox()).removeCommand(previous);
		}
		GameRegistry.slots[266] = null;
	}

	private static final void removeRightCommand() {
		Command previous;
		if (null != (previous = getRightCommand())) {
			((Displayable) getTextBox()).removeCommand(previous);
		}
		GameRegistry.slots[267] = null;
	}

	private static final void setLeftCommand(Command command) {
		removeLeftCommand();
		if (command != null) {
			((Displayable) getTextBox()).addCommand(command);
		}
		GameRegistry.slots[266] = command;
	}

	private static final void setRightCommand(Command command) {
		removeRightCommand();
		if (command != null) {
			((Displayable) getTextBox()).addCommand(command);
		}
		GameRegistry.slots[267] = command;
	}

	/**
	 * The label index is kept in slot 331 (332 for the right side) so replaceRightCommand can
	 * later compare against it.
	 */
	private static final void setLeftCommandText(int labelIdx) {
		GameRegistry.setInt(331, labelIdx);
		makeLeftCommand(GameRegistry.getString(labelIdx));
	}

	private static final void setRightCommandText(int labelIdx) {
		GameRegistry.setInt(332, labelIdx);
		makeRightCommand(GameRegistry.getString(labelIdx));
	}

	private static final void makeLeftCommand(String label) {
		// Flag 17 swaps which side gets BACK and which gets OK; the priorities stay 0 and 1 either
		// way.
		setLeftCommand(new Command(label, (GameRegistry.isSet(17) ? Command.BACK : Command.OK), 0));
	}

	private static final void makeRightCommand(String label) {
		setRightCommand(new Command(label, (GameRegistry.isSet(17) ? Command.OK : Command.BACK), 1));
	}

	/**
	 * A saved failed text is restored into the input text once and then cleared; the return value
	 * is the input text after that restore.
	 */
	private static final String takePendingInput() {
		// Text that failed to send (handleResult) goes back into slot 254, which prefill shows.
		String result = ScreenManager.pendingInput;
		ScreenManager.pendingInput = null;
		if (result != null) {
			GameRegistry.setInputText(result);
		}
		return GameRegistry.getInputText();
	}
	
	public static final void launchItem(FileNode node) {
		Event queryScreen;
		// The first item is prefilled with one of the two labels that updateItemState swaps
		// between, chosen by whether restored or earlier input text is non-empty, plus the node's
		// name.
		GameRegistry.pushScreen(queryScreen = Event.create(2193, null));
		AppCore.itemAt(queryScreen.items, 0).prefill(queryScreen,
			StringUtil.isNotEmpty(takePendingInput()) ? -2146296201 : -2146684083,
			node.name);
	}

	/**
	 * isNew shows the text options; otherwise the screen is closed and any non-empty input is sent
	 * to the viewed node. On a non-zero error code the text is kept for the next launchItem and
	 * the failure is reported. The input text is cleared in both outcomes.
	 */
	public static final void handleResult(boolean isNew) {
		if (isNew) {
			HttpFetchTask.showTextOptions();
		} else {
			AppCore.popScreen();
			String text;
			int errorCode;
			if (StringUtil.isNotEmpty(text = GameRegistry.getInputText()) &&
				0 != (errorCode = ((FileNode) AppCore.viewNodeSlot(GameRegistry.slots)).sendText(text))) {
				ScreenManager.pendingInput = text;
				ConnectionErrors.failCode(errorCode);
			}
			GameRegistry.clearInputText();
		}
	}

	public static final int updateItemState(FileNode node) {
		try {
			if (hasText()) {
				// Non-empty text turns the first label into the second, and empty text turns it
				// back; when the current label already matches, nothing changes.
				replaceRightCommand(-2146684083, -2146296201);
			} else {
				replaceRightCommand(-2146296201, -2146684083);
			}
			// The typing check is skipped entirely unless flag 35 is set and gate 4 has expired.
			if (GameRegistry.isSet(35)
					&& ConnectionErrors.isExpired(4)) {
				int currentLen;
				// The length is recorded and node.sendTyping called only when the length changed
				// to a non-zero value and gate 5 is open; gate 5 is then rescheduled for 10 s
				// while gate 4 is rescheduled for 5 s on every pass.
				if ((currentLen = (getText().length())) != GameRegistry.getInt(308)
						&& ((0 != currentLen) && ConnectionErrors.isExpired(5))) {
					GameRegistry.setInt(308, currentLen);
					node.sendTyping();
					ConnectionErrors.setDeadline(5, 10000L);
				}
				ConnectionErrors.setDeadline(4, 5000L);
			}
		} catch (Throwable ignored) {}
		// Always returns 0, and exceptions from the checks above are swallowed.
		return 0;
	}
	
	public static boolean hasActiveItems() {
		if (!activeItems.isEmpty()) {
			return true;
		}
		return false;
	}
	
	/**
	 * Combines the unread bits of active nodes whose folder equals folder, or of all active nodes
	 * when folder is null. Example: bits 1 and 4 give 5, which goes to typeFromBits. If no bits
	 * are set it returns 0 without calling typeFromBits.
	 */
	public static int getCombinedFlags(Node folder) {
		int flags = 0;
		
		int i = (activeItems).size();
		while (--i >= 0) {
			FileNode node;
			if (!((folder != (node = AppCore.fileNodeAt(activeItems, i)).folder)
					&& (null != folder))) {
				flags |= node.unreadBits;
			}
		}
		
		if (flags == 0) {
			return 0;
		}
		
		return FileNode.typeFromBits(flags);
	}
	
	/**
	 * The flash runs on every call, even for a node already listed; the folder's cacheHash runs
	 * only when the list actually changes.
	 */
	public static void registerItem(FileNode node) {
		AppCore.flashIfEnabled();
		
		if (!(activeItems).contains(node)) {
			activeItems.addElement(node);
			node.folder.cacheHash();
		}
	}
	
	/**
	 * Returns the paths in reverse list order because the scan runs backward; the Vector comes
	 * from HttpFetchTask.acquireVector.
	 */
	public static Vector getItemsOf(Node parent) {
		Vector result = HttpFetchTask.acquireVector();
		
		int i = (activeItems).size();
		while (--i >= 0) {
			FileNode node;
			if ((node = AppCore.fileNodeAt(activeItems, i)).folder == parent) {
				result.addElement(node.path);
			}
		}
		
		return result;
	}

	public static void unregisterItemsOf(Node parent) {
		int i = (activeItems).size();
		
		// Walking from the end keeps the indexes still to be visited valid while unregisterItem
		// removes elements.
		while (--i >= 0) {
			FileNode node;
			if ((node = AppCore.fileNodeAt(activeItems, i)).folder == parent) {
				unregisterItem(node);
			}
		}
	}
	
	public static void unregisterItem(FileNode node) {
		if ((activeItems).contains(node)) {
			activeItems.removeElement(node);
			node.folder.cacheHash();
		}
	}
	
	public static boolean hasItem(Object node) {
		if ((null != node)
				&& activeItems.contains(node)) {
			return true;
		}
		return false;
	}
	
	public static void paintActiveItems(PaintContext context) {
		if (hasActiveItems()) {
			// Clips drawing to the top 17 pixels and draws the indicator chain 17 pixels from the
			// right edge, only while any node is active.
			context.setClip(0, 0, GameRegistry.screenWidth, 17);
			context.drawChain(
				16384,
				(GameRegistry.screenWidth - 17), 1);
		}
	}
	
	/**
	 * On return out[0] holds either the fetched descriptor or the Throwable that stopped it;
	 * callers tell the two apart by type.
	 */
	public static void fetchInto(Object[] out) {
		try {
			out[0] = RemoteLoader.fetchDescriptor(buildQuery(out));
		} catch (Throwable error) {
			out[0] = error;
		}
	}
	
	/**
	 * args[1] and args[3] go into the query as given, while args[2] is URL-encoded.
	 */
	private static String buildQuery(Object[] args) {
		return new ByteBuilder().appendParam(3966868, (String) args[1])
			.append((String) args[3]).appendParam(414308,
			StringUtil.encodeUrl((String) args[2]))
			.appendResource(1083365).asString();
	}
	
	/**
	 * The error child's text is thrown so that the catch stores it in out[0]; a missing outer
	 * element also ends there as a thrown exception. On success out[0] is one of two registry
	 * strings, chosen by whether the child value equals 1.
	 */
	public static void parseResponse(Object[] out) {
		try {
			XmlElement response;
			XmlElement errElem;
			if ((null != (errElem = (response = RemoteLoader.fetchDescriptor(
					buildAuthQuery(out)).findChildByKey(282117))
					.findChildByKey(342132)))) {
				throw new RuntimeException(AppCore.bufferToString(errElem.text));
			}
			out[0] = AppCore.toInt(response.getChildValue(488559)) == 1 ? GameRegistry.getString(-2141681675) : GameRegistry.getString(-2145417139);
		} catch (Throwable error) {
			out[0] = error;
		}
	}
	
	/**
	 * args[1] and args[2] are appended as given, then args[4] and args[3] are URL-encoded in that
	 * order.
	 */
	private static String buildAuthQuery(Object[] args) {
		return new ByteBuilder().appendResource(2656148)
			.appendParam(1411024,
			(String) args[1]).append((String) args[2]).appendParam(348528,
		StringUtil.encodeUrl((String) args[4])).appendParam(479598,
		StringUtil.encodeUrl((String) args[3])).appendResource(1083365).asString();
	}
	
	public static void fetchAsync(Object[] arg) {
		try {
			arg[0] = RemoteLoader.fetchDescriptor(buildSimpleQuery(arg));
		} catch (Throwable error) {
			arg[0] = error;
		}
	}
	
	private static String buildSimpleQuery(Object[] args) {
		return new ByteBuilder().appendResource(2590612).appendParam(886892, (String) args[1])
			.append((String) args[2]).appendResource(1083365).asString();
	}
	
	/**
	 * With flag 282 set, the pushed text joins the index of the token matching resource 24 (0 if
	 * none matches, the last match if several) with every token followed by a NUL. Example: tokens
	 * a, b, c with b matching push "1" and "a\0b\0c\0".
	 */
	public static final void saveItemList() {
		if (GameRegistry.isSet(282)) {
			StringBuffer sb = HttpFetchTask.acquireStringBuffer();
			int selectedIndex = 0;
			int i = 0;
			Vector tokens;
			for (tokens = PlatformProbe.getTokens(); i < (tokens).size(); i++) {
				String token;
				if (AppCore.equalsResource(24, token = (AppCore.stringAt(tokens, i)))) {
					selectedIndex = i;
				}
				sb.append(token).append('\0');
			}
			GameRegistry.pushText(
				1137, StringUtil.joinPair(AppCore.intern(Integer.toString(selectedIndex)),
				HttpFetchTask.finishString(sb)));
		} else {
			GameRegistry.pushSimple(1137);
		}
	}
	
	public static final int resetState() {
		GameRegistry.getTopScreen().finishEditing();
		// Editing on the top screen is committed first, so that its value 0 is current when it
		// picks the token stored in slot 24.
		GameRegistry.setObject(24,
				AppCore.stringAt(PlatformProbe.getTokens(), AppCore.toInt(
				GameRegistry.getTopScreen().valueAt(0))));
		GameRegistry.initFonts();
		(AppCore.canvas).resetLayout();
		AppCore.lastMinute = -1;
		AppCore.updateClock();
		FocusSlot.initItems();
		GameRegistry.loadBackground();
		return 0;
	}
	
	/**
	 * Only the fifth item (index 4) copies payload[2] into setting 6; changes to other items are
	 * ignored.
	 */
	public static final void onItemChanged(Event screen, Item item) {
		if (item == screen.items.elementAt(4)) {
			GameRegistry.setInt(
				6, AppCore.toInt(((Object[]) item.payload)[2]));
		}
	}
	
	public static void initLock() {
		// Creates the monitor that loadImage synchronizes on, so image loads run one at a time.
		GameRegistry.slots[263] = new Object();
	}
	
	/**
	 * Returns a ready Image or null. The first request stores the src string itself as a
	 * placeholder and starts background task 23. Later requests for that key find a String, the
	 * cast to Image throws, and the catch returns null, so only one load starts per src until
	 * loadImage replaces the placeholder.
	 */
	public static Image getImage(String src) {
		Hashtable imageCache;
		if (null == (imageCache = (getImageCache()))) {
			GameRegistry.slots[262] = imageCache = new Hashtable();
		}
		
		try {
			Image cached;
			if (null != (cached = (Image) imageCache.get(src))) {
				return cached;
			}
		} catch (Throwable ex) {
			return null;
		}
		
		imageCache.put(src, src);
		try {
			BackgroundTask.runWith(23, src);
		} catch (Throwable ignored) {}
		
		return null;
	}
	
	/**
	 * Input must split on ':' into at least four parts, with parts 0 and 2 matching fixed
	 * resources; the URL is then base (slot 260) + fixed path + part 1 + '/' + part 3 + fixed
	 * suffix. Any failure is rethrown unchecked.
	 */
	private static String buildImageUrl(String input) {
		try {
			Vector parts = StringUtil.split(input, ':');
			
			if (!AppCore.equalsResource(203573,
			AppCore.stringAt(parts, 0))
			|| !AppCore.equalsResource(482461,
			AppCore.stringAt(parts, 2))) {
				throw new Throwable();
			}
			
			String baseUrl = GameRegistry.getString(260);
			StringBuffer sb = HttpFetchTask.acquireStringBuffer()
				.append(baseUrl).append(GameRegistry.getString(679096));
			sb.append(parts.elementAt(1)).append('/');
			sb.append(parts.elementAt(3)).append(GameRegistry.getString(416962));
			return HttpFetchTask.finishString(sb);
		} catch (Throwable error) {
			throw ScreenManager.<RuntimeException>rethrowUnchecked(error);
		}
	}
	
	private static Hashtable getImageCache() {
		return (Hashtable) GameRegistry.getObject(262);
	}
	
	public static void loadImage(Object[] out) {
		try {
			synchronized (
			GameRegistry.getObject(263)) {
				// Slot 260 is set to empty before the fetch, so only the first call ever fetches
				// the configuration; when its status is not 200 this call returns and later calls
				// skip the fetch and go on to build URLs from the empty base.
				if (null == (GameRegistry.getString(260))) {
					GameRegistry.setObject(260,  GameRegistry.emptyString);
					Hashtable table;
					if (200 != AppCore.toInt(AppCore.hashObjectKey(
						table = ((Hashtable) RemoteLoader.fetchArray(
					GameRegistry.getString(6184018))[1]),
					399706))) {
						return;
					}
					
					GameRegistry.setObject(260, AppCore.hashStringKey(table,
					548016));
					GameRegistry.slots[261] = AppCore.hashObjectKey(table,
					399706);
				}
				String src;
				String url = buildImageUrl(src = (String) out[0]);
				Image img = null;
				try {
					// The record store copy is tried first; only when it yields no image is the
					// network used, and the downloaded bytes are then saved under src.
					img = AppCore.readRecords(src).toImage();
				} catch (Throwable ignored) {}
				
				if (null == img) {
					ByteBuilder response;
					img = (response = RemoteLoader.fetchBytes(url)).toImage();
					AppCore.saveRecords(src, response, true);
				}
				
				(getImageCache()).put(src, img);
				AppCore.dirty = true;
			}
		} catch (Throwable ignored) {}
	}

	public static final void initItems(FileNode target) {
		int columnCount;
		int i;
		Event screen = Event.create(2256, null);
		// Example: a 240-pixel-wide screen gives (240 - 15) / 26 = 8 columns.
		screen.columns = columnCount = (GameRegistry.screenWidth - 15) / 26;
		
		if (target instanceof ConnectionErrors) {
			Vector labels = StringUtil.list(14173643);
			for(i = 0; i < 43; i++) {
				String label;
				// Labels of length 0 or 1 are skipped, so their ids 110 + i get no cell.
				if (((label = (AppCore.stringAt(labels, i))).length())
					> 1) {
					screen.addCell(110 + i, label);
				}
			}
		} else if (target instanceof InputField) {
			Vector labels = StringUtil.list(8013475);
			for (i = 0; i < 37; i++) {
				String label;
				if (((label = (AppCore.stringAt(labels, i))).length())
				> 1) {
					screen.addCell(
						318 + i, label);
				}
			}
		} else {
			Vector labels = StringUtil.list(-2077474401);
			
			// Labels 0 to 63 get ids 46 to 109 and are added first, then labels 64 to 73 get ids
			// 36 to 45, then four more labels get fixed ids.
			for(i = 10; i < 74; i++) {
				screen.addCell(36 + i, (AppCore.stringAt(labels, i - 10)));
			}
			
			for(i = 0; i < 10; i++) {
				screen.addCell(36 + i, (AppCore.stringAt(labels, i + 64)));
			}
			screen.addCell(142, (AppCore.stringAt(labels, 74)));
			screen.addCell(137, (AppCore.stringAt(labels, 75)));
			screen.addCell(210, (AppCore.stringAt(labels, 76)));
			screen.addCell(205, (AppCore.stringAt(labels, 77)));
		}
		
		GameRegistry.pushScreen(screen);
	}
	
	public static final int logObject(Object value) {
		// Sets the input text to the prefix buffer followed by value's string form and always
		// returns 0.
		GameRegistry.setInputText(HttpFetchTask.finishString(
			AppCore.prefixBuffer().append(value)));
		return 0;
	}
	
	public static void initQueueSlot() {
		Vector queue = HttpFetchTask.acquireVector();
		GameRegistry.slots[247] = queue;
	}
	
	/**
	 * Clears typing for every queued node whose typingTime is more than 10 units of StringUtil.now
	 * behind. Example: now 100 clears a time of 89 but keeps 90.
	 */
	public static void expireOldItems() {
		int now = StringUtil.now();
		Vector queue;
		int i = (queue = ((Vector) GameRegistry.getObject(247))).size();
		while (--i >= 0) {
			FileNode item;
			if ((now - ((item = AppCore.fileNodeAt(
				queue, i)).typingTime) > 10)) {
				item.clearTyping();
			}
		}
	}
	
	public static void addItemToList(FileNode item) {
		// Removing first keeps each node at most once and moves a re-added node to the end.
		removeItemFromList(item);
		((Vector) GameRegistry.getObject(247)).addElement(item);
	}
	
	public static void removeItemFromList(FileNode item) {
		((Vector) GameRegistry.getObject(247)).removeElement(item);
		AppCore.dirty = true;
	}
	
	public static void fetchPath(String text) {
		// The array is registered as scratch with the path in [1], matching the slots fetchData
		// reads; postTable uses [7] instead.
		queueFetch(Node.setScratch(new Object[8]), text);
	}
	
	public static void postTable(Hashtable table) {
		queueTableFetch(Node.setScratch(new Object[8]), table);
	}
	
	private static void queueFetch(Object[] arg, String path) {
		arg[1] = path;
		BackgroundTask.runWith(19, arg);
	}
	
	private static void queueTableFetch(Object[] arg, Hashtable table) {
		arg[7] = table;
		BackgroundTask.runWith(19, arg);
	}
	
	/**
	 * Slot 241 holds an array in the layout fetchData fills: [0] error, [3] label, [4] name, [5]
	 * result, [6] type.
	 */
	public static Throwable getLastError() {
		return (Throwable) ((Object[]) GameRegistry.getObject(241))[0];
	}
	
	public static Object getLastResult() {
		return ((Object[]) GameRegistry.getObject(241))[5];
	}
	
	public static String getLastName() {
		return (String) ((Object[]) GameRegistry.getObject(241))[4];
	}
	
	public static String getLastType() {
		return (String) ((Object[]) GameRegistry.getObject(241))[6];
	}
	
	public static String getLastLabel() {
		return (String) ((Object[]) GameRegistry.getObject(241))[3];
	}
	
	/**
	 * Returns false only when both the error and the result are null.
	 */
	public static boolean hasLastResult() {
		Object[] last;
		if ((null == (last = ((Object[]) GameRegistry.getObject(241)))[0])
			&& (null == last[5])) {
			return false;
		}
		return true;
	}

	/**
	 * A two-element array takes the synchronous path. Otherwise a table in [7] is read directly; a
	 * batch already in [2] is read from its single table or stored whole in [5]; and with neither,
	 * the path is fetched and its list stored in [2]. Any Throwable ends up in [0].
	 */
	public static void fetchData(Object[] out) {
		try {
			if (out.length == 2) {
				fetchSync(out);
			} else {
				Hashtable source;
				if (null == (source = ((Hashtable) out[7]))) {
					if (null != out[2]) {
						Object[] batch;
						if (1 == (batch = ((Object[]) out[2])).length) {
							fillFromTable(out, ((Hashtable) batch[0]));
						} else {
							out[5] = batch;
						}
						return;
					}
					String path = (String) out[1];
					out[2] = (AppCore.hashObjectKey(
							(Hashtable)
							(RemoteLoader.fetchBytes(new ByteBuilder().append(path)
							.appendChar((path.indexOf('?') < 0) ? '?' : '&').appendResource(873607).asString()).toValue(null,
							false)), 611476));
					
					// Requeuing only while out is still the registered scratch array lets the next
					// pass read the batch from [2]; an array replaced by a newer request stops
					// here.
					if (Node.isScratch(out)) {
						BackgroundTask.runWith(19, out);
					}
				} else {
					fillFromTable(out, source);
				}
			}
		} catch (Throwable e) {
			out[0] = e;
		}
	}

	private static void fillFromTable(Object[] out, Hashtable source) throws InterruptedException {
		// Fills [3], [6] and [4] from string keys; [5] gets a fetched image only when an image URL
		// exists and the flag at key 939173 is non-zero, and otherwise a default registry string.
		out[3] = AppCore.hashStringKey(source, 545949);
		out[6] = AppCore.hashStringKey(source, 349372);
		out[4] = AppCore.hashStringKey(source, 526209);
		String imgUrl;
		out[5] = null != (imgUrl = AppCore.hashStringKey(source, 611507)) && (0 != AppCore.toInt(AppCore.hashObjectKey(source, 939173))) ? RemoteLoader.fetchImage(imgUrl) : GameRegistry.getString(-2144643903);
	}
	
	private static void fetchSync(Object[] out) {
		Object result = null;
		try {
			// The lookup is in place only for this request; the finally clears it whether the
			// request succeeds or throws.
			BinaryImSession.setLookup(out);
			result = RemoteLoader.request((String) out[1], 6);
		} catch (Throwable e) {
			result = e;
		} finally {
			BinaryImSession.setLookup(null);
		}
		out[0] = result;
	}
	
	public static void processEntryEvent(int entryId, Member member) {
		AppCore.setFooterOrError(91,
			-2146094163, member.requestMembers(), entryId);
	}
	
	public static int getPendingCount(Member member) {
		// A member without names always counts as 0; otherwise the count comes from setting 311.
		if (null == member.names) {
			return 0;
		}
		return GameRegistry.getInt(311);
	}
	
	public static final void showKeyboard() {
		GameRegistry.pushScreen(ConnectionErrors.fillSlots(
			Event.create
			(2265, null)));
	}
	
	public static final int logWithTrace(Object value) {
		// Closes two screens before storing value the same way logObject does.
		AppCore.popScreen();
		AppCore.popScreen();
		GameRegistry.setInputText(HttpFetchTask.finishString(
			AppCore.prefixBuffer().append(value)));
		return 0;
	}
	
	public static void sendStartup() {
		sendRequest(0, GameRegistry.getString(3298762), Node.setScratch(new Object[7]));
	}
	
	private static ByteBuilder createBuilder() {
		return new ByteBuilder().appendResource(2119114);
	}
	
	private static ByteBuilder createSecondBuilder() {
		return new ByteBuilder().appendResource(2119114);
	}

	/**
	 * label is split at '@', with each side lowercased and interned ("Ab@Cd" gives "ab" and "cd").
	 * The 21-slot array keeps [3] kind and [4] fields[1] for parseEntries to compare, and [6] the
	 * logo so an unchanged config can reuse it.
	 */
	public static void sendItem(String label, Image logo, String[] fields) {
		String kind;
		String name;
		String price;
		String limit;
		String enableTasks;
		String recurrence;
		String quota;
		String toEmail;
		String toPhone;
		String title;
		String fromEmail;
		String fromPhone;
		String expiresAt;
		sendRequest(0, (createBuilder().appendParam(1332732,
			(kind = fields[0])).appendParam(1070608,
			(AppCore.prefixBefore(label, '@')).toLowerCase().intern()).appendParam(
				1201696, (AppCore.suffixAfter(label, '@')).toLowerCase().intern()

			).appendParam(546354, (name = fields[4])).appendParam(1005114,
			(price = fields[5]))
			.appendParam(1136201, (limit = fields[7])).appendParam(1005146,
			(enableTasks = fields[8]))
			.appendParam(611945, (recurrence = fields[9]))
			.appendParam(546418, (quota = fields[10]))
			.appendParam(546426, (toEmail = fields[11])).appendParam(677506,
			(toPhone = fields[12]))
			.appendParam(611980, (title = fields[13])).appendParam(
				218773, (fromEmail = fields[14])).appendParam(
				1136280, (fromPhone = fields[1])).appendParam(
				1398441, (expiresAt = fields[15]))
			.appendParam(153297, GameRegistry.getString(-2146028798)).asString()),
			Node.setScratch(new Object[]{null, null, null, kind, fromPhone,
			null, logo, fields[2], fields[3], name, price, fields[6], limit,
			enableTasks, recurrence, quota, toEmail, toPhone, title, fromEmail,
			expiresAt}));
	}
	
	/**
	 * Type 0 asks parseConfig for a descriptor and type 1 asks for an image; the URL goes in [2].
	 */
	private static void sendRequest(int type, String url, Object[] arg) {
		arg[1] = AppCore.boxInt(type);
		arg[2] = url;
		BackgroundTask.runWith(4, arg);
	}
	
	public static void parseConfig(Object[] arg) {
		try {
			String url = (String) arg[2];
			// Type 0 parses the descriptor, which may issue a type 1 request that later fills [6];
			// every failure, including the explicit throws in parseEntries, lands in [0].
			if (AppCore.toInt(arg[1]) == 0) {
				parseEntries(arg, RemoteLoader.fetchDescriptor(url));
			} else {
				arg[6] = RemoteLoader.fetchImage(url);
			}
		} catch (Throwable error) {
			arg[0] = error;
		}
	}
	
	/**
	 * Scans children from the last one back, reading attribute 264052 as the key and 349907 as the
	 * value. Two keys update [3] and [4], and a changed value in either clears the image in [6];
	 * another supplies the decoded image URL, and key 399706 goes to [5].
	 */
	private static void parseEntries(Object[] arg, XmlElement descriptor) {
		int i;
		String attrVal;
		Vector children;
		String configUrl = null;
		
		i = (children = descriptor.children).size();
		while (--i >= 0) {
			XmlElement child;
			attrVal = (child = AppCore.xmlAt(
				children, i)).getAttrByKey(349907);
			String attrKey;
			if (AppCore.equalsResource(153102, (attrKey = (child.getAttrByKey(264052))))) {
				if (!AppCore.equalsObj(attrVal, arg[3])) {
					arg[6] = null;
				}
				arg[3] = attrVal;
				continue;
			}
			if (AppCore.equalsResource(1136280, attrKey)) {
				if (!AppCore.equalsObj(attrVal, arg[4])) {
					arg[6] = null;
				}
				arg[4] = attrVal;
				continue;
			}
			if (AppCore.equalsResource(1267390, attrKey)) {
				configUrl = AppCore.decodeEntities(attrVal);
			} else if (AppCore.equalsResource(399706, attrKey)) {
				arg[5] = attrVal;
				// A zero count stops parsing at once, before the [3]/[4] check and without an
				// image request; a non-numeric value throws NumberFormatException.
				if (Integer.parseInt(attrVal) == 0) {
					return;
				}
			}
		}
		
		if ((null == arg[3]) || (null == arg[4])) {
			throw new RuntimeException();
		}
		
		// A surviving image means neither compared value changed, so nothing is refetched.
		if (null != (arg[6])) {
			return;
		}
		
		if (arg.length == 21) {
			arg[20] = null;
		}
		ByteBuilder url = createSecondBuilder().append(configUrl);
		// Reuses the same array for the type 1 request, so the image fetched by parseConfig lands
		// in [6] beside the parsed values.
		sendRequest(1, url.asString(), arg);
	}
	
	public static void startQueues() {
		// Fresh queues are created before task 1 is launched, so runQueueLoop finds a non-null
		// loadQueue.
		loadQueue = HttpFetchTask.acquireVector();
		doneQueue = HttpFetchTask.acquireVector();
		BackgroundTask.launch(1);
	}
	
	private static void waitForDrain() {
		// Busy-waits, yielding each time, until flushQueue has moved every released unit out.
		while (!doneQueue.isEmpty()) {
			Thread.yield();
		}
	}
	
	public static void stopQueues() {
		try {
			Vector items;
			// releaseUnit locks this same Vector again; Java monitors are reentrant, so that
			// nested lock succeeds, and the backward loop is unaffected by its removals.
			synchronized (items = ScreenManager.loadQueue) {
				int i = (items).size();
				while (--i >= 0) {
					releaseUnit(AppCore.connectionAt(items, i));
				}
			}
			waitForDrain();
			// Nulling loadQueue is what ends runQueueLoop's outer loop.
			loadQueue = null;
			doneQueue = null;
		} catch (Throwable ignored) {}
    }
    
    public static Connection2 createFromKey(int keyIndex) {
	    return createUnit(GameRegistry.getString(keyIndex));
    }

	public static Connection2 createUnit(String url) {
		return enqueue(new Connection2(url));
	}
	
	private static Connection2 enqueue(Connection2 unit) {
		StringUtil.addTo(ScreenManager.loadQueue, unit);
		return unit;
	}
	
	/**
	 * The unit leaves the load queue under its lock and goes to doneQueue, where runQueueLoop
	 * closes it.
	 */
	public static void releaseUnit(Connection2 unit) {
		Vector queue;
		synchronized (queue = ScreenManager.loadQueue) {
			(queue).removeElement(unit);
		}
		StringUtil.addTo(doneQueue, unit);
	}
	
	public static void runQueueLoop() {
		try {
			// One 1024-byte buffer is shared by every pump call on this thread.
			byte[] buf = HttpFetchTask.acquireBytes(1024);
			
			Vector pending = HttpFetchTask.acquireVector();
			Vector queue;
			while (null != (queue = loadQueue)) {
				// Only the copy is made under the lock; pumping runs outside it so other threads
				// can enqueue or release units in the meantime.
				synchronized (queue) {
					StringUtil.appendAll(pending, queue);
				}
				
				int idx = (pending).size();
				while (--idx >= 0) {
					(AppCore.connectionAt(pending, idx)).pump(buf);
				}
				
				// The pending buffer is also handed to flushQueue as its scratch list; appendAll empties
				// it first, so it then holds only the released units, and those are closed.
				flushQueue(doneQueue, pending);
				// Waits 100 ms between passes, so the loop polls instead of blocking.
				Thread.sleep(100);
			}
		} catch (Throwable wrapped) {
			throw ScreenManager.<RuntimeException>rethrowUnchecked(wrapped);
		}
	}
	
	/**
	 * A null drained queue (after stopQueues) is skipped. Units are moved out and the queue
	 * cleared under its lock, and close runs after the lock is released.
	 */
	private static void flushQueue(Vector drained, Vector buffer) {
		if (null != (drained)) {
			synchronized (drained) {
				StringUtil.appendAll(buffer, drained);
				(drained).removeAllElements();
			}
			
			int i = (buffer).size();
			while (--i >= 0) {
				(AppCore.connectionAt(buffer, i)).close();
			}
		}
	}
	
	public static final void openResource(Event parentScreen, Item currentItem, String url, String targetPath, Object itemData, Vector supportedFormats) {
		try {
			if (itemData == null) {
				// itemData defaults to targetPath and ends up as the new screen's title.
				itemData = targetPath;
			}
			
			UrlParts parts = new UrlParts(targetPath);
			String baseUrl = parts.base;
			
			Event newScreen = (GameRegistry.createScreen(2605, baseUrl));
			
			Vector segments = parts.segments();
			for (int i = 0; i < StringUtil.sizeOf(segments); i++) {
				String segment = (AppCore.stringAt(segments, i));
				String resolvedUrl;
				if (!AppCore.equalsResource(197495, segment)) {
					resolvedUrl = AppCore.concatStrings(baseUrl, segment);
				} else {
					int baseLen = baseUrl.length();
					int lastSlash = baseUrl.lastIndexOf('/', baseLen - 2);
					resolvedUrl = AppCore.substringTo(baseUrl, 1 + lastSlash);
				}
				int formatType = classifyPath(segment, resolvedUrl, supportedFormats);
				Item item = (Item.create(0, formatType, segment));
				item.label = (resolvedUrl);
				// The seven payload entries are in the order processEntry unpacks them.
				item.payload = (StringUtil.objects(parentScreen, currentItem, baseUrl, url, segment, resolvedUrl, supportedFormats));
				newScreen.add(item);
			}
			HttpFetchTask.releaseVector(segments);
			
			newScreen.setTitle((String) itemData);
			GameRegistry.pushScreen(newScreen);
		} catch (Throwable ignored) {}
	}

	/**
	 * Each comma entry loses its first character ("*.jpg" gives ".jpg"), and the lowercased URL
	 * must end with one of them; both Vectors go back to the pool before returning.
	 */
	private static final boolean matchesSuffix(String formatList, String url) {
		Vector exts = HttpFetchTask.acquireVector();
		Vector extRaw = StringUtil.split(formatList, ',');
		for (int i = (extRaw).size(); --i >= 0; ) {
			(exts).addElement(AppCore.substringFrom(
				(AppCore.stringAt(
					extRaw, i)), 1));
		}
		HttpFetchTask.releaseVector(extRaw);
		String lowerUrl = ((url).toLowerCase()).intern();

		int j = StringUtil.sizeOf(exts);
		do {
			if (--j < 0) {
				HttpFetchTask.releaseVector(exts);
				return false;
			}
		} while (!(lowerUrl.endsWith(
			AppCore.stringAt(exts, j))));

		HttpFetchTask.releaseVector(exts);
		return true;
	}
	
	private static final boolean isAbsolutePath(String targetPath) {
		// An empty string throws StringIndexOutOfBoundsException here.
		if (targetPath.charAt(0) == '/') {
			return true;
		}
		return false;
	}
	
	/**
	 * The checks run in order, so a leading slash wins over a trailing one: "/x/" gives 222, "x/"
	 * gives 234, a listed URL gives 25, and anything else gives 221.
	 */
	private static final int classifyPath(String raw, String resolved, Vector supportedFormats) {
		if (isAbsolutePath(raw)) {
			return 222;
		}
		if (AppCore.endsWithSlash(resolved)) {
			return 234;
		}
		
		if (supportedFormats.contains(resolved)) {
			return 25;
		}
		
		return 221;
	}
	
	public static final int processStrict(Object payload) {
		// Unless isHostA holds, both entry points return 0 without doing anything; processLenient
		// differs only by passing strict as false.
		return !PlatformProbe.isHostA() ?
			0 : processEntry(payload, true);
	}
	
	public static final int processLenient(Object payload) {
		return !PlatformProbe.isHostA() ?
			0 : processEntry(payload, false);
	}
	
	/**
	 * Returns 0 when the item's text was set to the target, and -1 otherwise. A file target must
	 * match the suffix list; a directory is opened as a new screen unless strict mode, the source
	 * matching resource 197514 and the target not being the parent entry together select the
	 * directory itself.
	 */
	private static final int processEntry(Object payload, boolean strict) {
		if (null != payload) {
			Object[] data;
			Event parentScreen = (Event) (data = (Object[]) payload)[0];
			Item currentItem = (Item) data[1];
			Object itemData = data[2];
			String sourceUrl = (String) data[3];
			String targetPath = (String) data[4];
			String targetUrl = (String) data[5];
			Vector supportedFormats = (Vector) data[6];
			
			if (isAbsolutePath(targetPath)) {
				return -1;
			}
			
			if (!(AppCore.endsWithSlash(targetUrl))) {
				if (!matchesSuffix(sourceUrl, targetUrl)) {
					return -1;
				}
				currentItem.setText(targetUrl);
			} else {
				if (!strict || !AppCore.equalsResource(
					197514, sourceUrl)
					|| (AppCore.equalsResource(197495,
					targetPath))) {
					openResource(parentScreen, currentItem, sourceUrl, targetUrl, itemData, supportedFormats);
					return -1;
				}
				currentItem.setText(targetUrl);
			}
			return 0;
		}
		return -1;
	}
	
	public static void initBuffers() {
		// Layout is 16 decoded images at 0..15 followed by their 16 source byte arrays at 16..31;
		// stamps holds one last-use stamp per image slot.
		Object[] bufs = new Object[32];
		GameRegistry.slots[234] = bufs;
		int[] stamps = new int[16];
		GameRegistry.slots[235] = stamps;
	}
	
	public static int readByte(int i) {
		// Masking gives the unsigned value, so a stored byte of -1 reads as 255.
		return 255 & (GameRegistry.getStringData()[i + 509]);
	}
	
	private static int[] getIntBuffer() {
		return ((int[]) (GameRegistry.getObject(235)));
	}
	
	private static void stampIndex(int i) {
		// Records the current counter 283 value as slot i's last use; evictStaleImages measures
		// idleness from it.
		getIntBuffer()[i] = GameRegistry.getInt(283);
	}
	
	public static void touchCache() {
		// Holds the image array's lock so the counter cannot change while eviction compares
		// stamps.
		synchronized ((Object[]) GameRegistry.getObject(234)) {
			GameRegistry.addInt(283, 1);
		}
	}
	
	public static void evictStaleImages() {
		Object[] imgs;
		synchronized (imgs = (Object[]) GameRegistry.getObject(234)) {
			// Idle time is a subtraction, so it stays right when counter 283 wraps past the int
			// range. Example: counter 50 and stamp 20 give 30, which drops the Image but keeps its
			// bytes.
			int currentMark = GameRegistry.getInt(283);
			int[] marks = getIntBuffer();
			int slot = 16;
			while (--slot >= 0) {
				int idle;
				// A slot idle for more than 16 ticks of counter 283 loses its decoded Image; after
				// more than 32 ticks its raw bytes in imgs[slot + 16] are released too, so a slot
				// idle between 17 and 32 ticks can be rebuilt from bytes without regenerating
				// them.
				if ((idle = (currentMark - marks[slot])) > 16) {
					imgs[slot] = null;
					if (idle > 32) {
						HttpFetchTask.releaseBytes((byte[])
							imgs[slot + 16]);
						imgs[slot + 16] = null;
					}
				}
			}
		}
	}
	
	/**
	 * Valid indexes are 0 to 15. The slot is stamped first so it counts as fresh, then the decoded
	 * Image is reused, or it is rebuilt from the cached bytes, or the bytes are regenerated from
	 * the packed constant offset by i << 8.
	 */
	public static Image loadCachedImage(int i) {
		Object[] imgs;
		synchronized (imgs = (Object[]) GameRegistry.getObject(234)) {
			stampIndex(i);
			
			if (null != imgs[i]) {
				return ((Image) imgs[i]);
			}
			
			try {
				byte[] cached;
				if (null == (cached = ((byte[]) imgs[i + 16]))) {
					ByteBuilder packed = new ByteBuilder(
						HttpFetchTask.longToString(
							113724026151215L + (i << 8)));
					cached = packed.toBytes();
					imgs[i + 16] = cached;
				}
				return ((Image) (imgs[i] = Image.createImage(
					cached,
					0, cached.length)));
			} catch (Throwable e) {
				// On a decode failure both entries are cleared and an uncached 1x1 image is
				// returned, so the next call tries again.
				imgs[i + 16] = null;
				imgs[i] = null;
			}
			
			return Image.createImage(1, 1);
		}
	}
	
	public static void staticClinitSuperClone() {
		MultiME.classLoaded("am");
	}
	
	/**
	 * Drops every static reference; nulling loadQueue also stops a running runQueueLoop.
	 */
	public static void staticSuperCleaningRoutine() {
		pendingInput = null;
		activeItems = null;
		loadQueue = null;
		doneQueue = null;
	}
	
	/**
	 * Lets a checked Throwable leave a method that declares none: the cast to the inferred type is
	 * unchecked and erased, so the original exception object propagates unchanged and the
	 * RuntimeException return type only lets callers write "throw ScreenManager.<RuntimeException>rethrowUnchecked(e)".
	 */
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable e) throws T {
		@SuppressWarnings("unchecked") T typed = (T) e;
		throw typed;
	}
	
	/**
	 * Text whose send failed in handleResult; takePendingInput reads it once and clears it.
	 */
	private static String pendingInput;
	
}
