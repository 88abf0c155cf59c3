package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import multime.MultiME;

public final class PlatformProbe extends JabberSession {

	// Fields
	private String boundJid;
	public static int firstIndex;
	private static int secondIndex;
	private static boolean runtimeFlag;
	private static boolean isDesktopFlag;
	private static boolean isMobileFlag;
	private static boolean isTabletFlag;
	private static boolean isEmulatorFlag;

	static {
		MultiME.classLoaded("ao");
	}

	public PlatformProbe(int kind, String jid, String displayLabel) {
		super(kind, jid, displayLabel);
	}

	public PlatformProbe(ByteBuilder source) {
		super(source);
	}

	public final String getDomain() {
		return GameRegistry.getString(1077179);
	}

	public final int getPort() {
		return 5222;
	}

	public final int getExtra() {
		return 749483;
	}

	public final String getServerHost() {
		return GameRegistry.getString(1404854);
	}

	public final int getKind() {
		return 4;
	}

	public final int mapCode(int rawCode) {
		if (rawCode == 0) {
			return 211;
		}
		return 213;
	}

	public final int computeCount() {
		return 212;
	}

	public final boolean isServiceJid() {
		return true;
	}

	public final void handleVersion(XmlElement element) {
		String text;
		int capacity;
		sendPacket(XmlElement.fromLong(9134540740369290L).setAttr(619058, GameRegistry.getString(1011659))
				.appendText(HttpFetchTask.newBufferString(getDerivedName())
				.appendBuffer(HttpFetchTask.concatBuffer(AppCore.substringFrom(text = AppCore.bufferToString(element.text), 24),
				HttpFetchTask.newBufferWithInt(capacity = HttpFetchTask.concatBuffer(AppCore.substring(text, 3, 19),
				HttpFetchTask.newBufferString(name)).length)
				.append(HttpFetchTask.newBufferWithInt(capacity).append(getDerivedName()).asString()))).encode().asString()));
	}

	public final int getMaxSize() {
		GameRegistry.setInt(1728, 213);
		GameRegistry.setInt(1732, 211);
		return 1720;
	}

	public final Object[] buildArgs() {
		return null;
	}

	public final boolean isReady() {
		return true;
	}

	public final void onPresence(XmlElement element) {
		boundJid = JabberSession.stripResource(element.getChildValue(206781));
	}

	public final String getJid() {
		return boundJid;
	}

	public static final void processRequest(Member member) {
		try {
			BinaryImSession account = (BinaryImSession) member.folder;
			Object[] result = (Object[]) GameRegistry.getObject(241);
			Throwable t = AppCore.asThrowable(result[0]);
			if (t != null) {
				throw t;
			}

			XmlElement response = (XmlElement) result[0];
			XmlElement body = response.findChildByKey(282117);
			XmlElement error = body.findChildByKey(342132);
			if (error != null) {
				int code = StringUtil.parseCode(AppCore.bufferToString(error.text));
				if (code != 555) {
					throw new RuntimeException(AppCore.bufferToString(error.text));
				}

				AppCore.popScreen();
				ConnectionErrors.queueConfig(account);
				return;
			}

			Vector accounts = StringUtil.binaryAccounts();
			StringBuffer names = HttpFetchTask.acquireStringBuffer();
			int accountIndex = 0;

			for (int k = 0; k < accounts.size(); k++) {
				String accountName = AppCore.nodeAt(accounts, k).name;
				names.append(accountName).append('\u0000');
				if (accountName.equals(account.name)) {
					accountIndex = k;
				}
			}

			GameRegistry.slots[258] = body;

			String pathA = getPathA();
			if (AppCore.equalsResource(282383, pathA)) {
				GameRegistry.slots[258] = null;
				ConnectionErrors.setOption(-2132915243, 3558496);
				return;
			}

			firstIndex = 0;
			secondIndex = 0;
			GameRegistry.pushWithArgs(2433, StringUtil.strings(member.path, member.folder.getOwnerName(), getArgumentString(544299), getArgumentString(544291),
				buildParams(), buildCommand(), getPathB(), HttpFetchTask.finishString(names), AppCore.intern(Integer.toString(accountIndex))));

			GameRegistry.slots[258] = body;
			GameRegistry.addInt(202, 1);
		} catch (Throwable e) {
			HttpFetchTask.showError(e);
			GameRegistry.slots[258] = null;
		}
	}

	private static final XmlElement getFirstArg() {
		return getConfig().findChildByKey(544291);
	}

	private static final XmlElement getSecondArg() {
		return getConfig().findChildByKey(544299);
	}

	public static final String getArgumentString(int key) {
		return StringUtil.cleanList(joinValues(getConfig().findChildByKey(key)));
	}

	public static final String buildParams() {
		Vector firstVec = StringUtil.split(joinValues(getFirstArg()), ',');
		String first = AppCore.stringAt(firstVec, firstIndex);
		Vector secondVec = StringUtil.split(joinValues(getSecondArg()), ',');
		return composePath(first, AppCore.stringAt(secondVec, secondIndex));
	}

	private static final XmlElement getConfig() {
		return (XmlElement) GameRegistry.getObject(258);
	}

	private static final String joinValues(XmlElement element) {
		StringBuffer sb = HttpFetchTask.acquireStringBuffer();
		for (int i = 0; i < element.children.size(); i++) {
			XmlElement child = element.childAt(i);
			String text = AppCore.bufferToString(child.text);
			sb.append(text);
			sb.append(',');
		}
		return HttpFetchTask.finishString(sb);
	}

	public static final String buildCommand() {
		String pathA = getPathA();
		return HttpFetchTask.finishString(HttpFetchTask.acquireStringBuffer().append(pathA).append(' ').append(getSuffix()));
	}

	public static final String getPathA() {
		return getConfig().getChildValue(478729);
	}

	public static final String getPathB() {
		return getConfig().getChildValue(347672);
	}

	private static final String getSuffix() {
		return getConfig().getChildValue(544272);
	}

	private static final String composePath(String first, String second) {
		String entry = findEntry(first, second);
		return HttpFetchTask.finishString(HttpFetchTask.acquireStringBuffer().append(entry).append(' ').append(getSuffix())
				.append(GameRegistry.getString(-2147004790)));
	}

	// Searches backwards for the entry whose two attributes match both values
	private static final String findEntry(String first, String second) {
		XmlElement entries = getConfig().findChildByKey(413213);
		for (int i = entries.children.size(); --i >= 0;) {
			XmlElement entry = entries.childAt(i);
			if (AppCore.equalsObj(first, entry.getAttr(478771)) && AppCore.equalsObj(second, entry.getAttr(478778))) {
				return AppCore.bufferToString(entry.text);
			}
		}
		return null;
	}

	public static final int incrementAndRefresh() {
		GameRegistry.addInt(204, 1);
		GameRegistry.getTopScreen().refresh();
		return 0;
	}

	public static final int handleChoice(int choice) {
		BinaryImSession target = (BinaryImSession) AppCore.asMember(AppCore.viewNodeSlot(GameRegistry.slots)).folder;
		if (choice == 1) {
			ConnectionErrors.setBinding(target, 3558496);
			return -1;
		} else if (choice == 2) {
			ConnectionErrors.setBinding(target, 3034530);
			return -1;
		}
		return 0;
	}

	public static final void clearSlot() {
		GameRegistry.slots[258] = null;
	}

	public static final String getLabelAt(int screenType) {
		Event screen = GameRegistry.findScreen(screenType);
		int row = (screenType == 142) ? 2 : 1;
		Item elem = AppCore.itemAt(screen.items, row);
		Object[] params = (Object[]) elem.payload;
		int index = AppCore.toInt(params[2]);
		Vector list = StringUtil.split(joinValues(getFirstArg()), ',');
		return AppCore.stringAt(list, index);
	}

	public static final String getItemAt(int screenType) {
		String username;
		Event screen = GameRegistry.findScreen(screenType);
		if (screenType == 142) {
			Item elem = AppCore.itemAt(screen.items, 1);
			Object[] params = (Object[]) elem.payload;
			int index = AppCore.toInt(params[2]);
			Vector list = StringUtil.split(joinValues(getSecondArg()), ',');
			username = AppCore.stringAt(list, index);
		} else {
			username = StringUtil.normalize(screen.valueAt(0));
		}
		return username;
	}

	public static final void setField(Event screen, Item item) {
		Vector screenEntries = screen.items;
		Item other = item;
		int row = 4;
		if (other == screenEntries.elementAt(1)) {
			Object[] params = (Object[]) item.payload;
			secondIndex = AppCore.toInt(params[2]);
		} else if (other == screenEntries.elementAt(2)) {
			Object[] params = (Object[]) item.payload;
			firstIndex = AppCore.toInt(params[2]);
		} else if (other == screenEntries.elementAt(3)) {
			Object[] params = (Object[]) item.payload;
			int index = AppCore.toInt(params[2]);
			String selectedName = AppCore.stringAt((Vector) params[3], index);
			Item secondItem = AppCore.itemAt(screenEntries, 1);
			params = (Object[]) secondItem.payload;
			String joined = joinLines((Vector) params[3]);
			ConnectionErrors.submitAccount((Member) AppCore.viewNodeSlot(GameRegistry.slots), 
				(BinaryImSession) StringUtil.findEntry(0, selectedName), joined);
			return;
		}
		screen.items.setElementAt(Item.make(GameRegistry.getString(-2146218377), buildParams()), row);
		screen.refresh();
	}

	private static final String joinLines(Vector values) {
		ByteBuilder bb = new ByteBuilder();
		for (int i = 0; i < values.size(); i++) {
			String text = AppCore.stringAt(values, i);
			bb.append(text).appendChar(',');
		}
		return StringUtil.normalize(bb.asString());
	}

	public static final BinaryImSession selectedAccount() {
		Event screen = GameRegistry.findScreen(142);
		Vector entries = screen.items;
		Item elem = AppCore.itemAt(entries, 3);
		Object[] params = (Object[]) elem.payload;
		int index = AppCore.toInt(params[2]);
		String selectedName = AppCore.stringAt((Vector) params[3], index);
		return (BinaryImSession) StringUtil.findEntry(0, selectedName);
	}

	public static final int storeParams(Object[] params) {
		GameRegistry.slots[259] = params;
		return 134;
	}

	public static final void showImage() {
		Event event = Event.create(GameRegistry.hasScreen(40) ? 2639 : 2626,
				StringUtil.pair((String) null, (String) ((Object[]) GameRegistry.getObject(259))[2]));
		Image img = (Image) ((Object[]) GameRegistry.getObject(259))[1];
		GameRegistry.pushScreen(event.withImage(img));
	}

	public static final int checkFlag() {
		GameRegistry.getTopScreen().refresh();
		if (GameRegistry.hasScreen(40)) {
			return 107;
		}
		return 0;
	}

	public static final ByteBuilder getBuffer() {
		Object[] params = (Object[]) GameRegistry.getObject(259);
		return (ByteBuilder) params[0];
	}

	public static void initialize() {
		ensureSeed();

		String hexId = validateHex(GameRegistry.getAppProperty(219));
		storeSession(hexId);

		GameRegistry.setObject(221, GameRegistry.getAppProperty(221));

		int[] propertyIds = { 222, 223, 224, 225, 226 };
		int idx = 0;
		while (true) {
			String value = AppCore.intern(System.getProperty(GameRegistry.getString(propertyIds[idx])));
			GameRegistry.setStringOrDefault(propertyIds[idx], value);
			idx = idx + 1;
			if (idx - 5 >= 0) break;
		}

		try {
			String cls = GameRegistry.takeString(227);
			Class.forName(cls);
			runtimeFlag = true;
		} catch (Throwable t) {
			try {
				String cls = GameRegistry.takeString(228);
				Class.forName(cls);
				runtimeFlag = true;
			} catch (Throwable ignored) {}
		}

		String channel = GameRegistry.nullToEmpty(GameRegistry.getString(27));
		if (!StringUtil.isNotEmpty(channel)) {
			channel = buildId();
			GameRegistry.setObject(27, channel);
		}

		GameRegistry.setBool(278, StringUtil.isNotEmpty(GameRegistry.nullToEmpty(GameRegistry.getString(224))));

		GameRegistry.setBool(279, StringUtil.isNotEmpty(GameRegistry.nullToEmpty(GameRegistry.getString(225))));

		String ua = GameRegistry.getString(222);
		ua = ua.toLowerCase().intern();

		isMobileFlag = GameRegistry.indexOfPacked(ua, 7163382462464028531L) >= 0 || GameRegistry.indexOfKey(ua, 842019699) == 0
				|| GameRegistry.indexOfKey(ua, 842019703) == 0;

		isDesktopFlag = GameRegistry.indexOfPacked(ua, 418380476270L) >= 0;

		isTabletFlag = GameRegistry.indexOfKey(ua, 761620851) == 0 || GameRegistry.indexOfKey(ua, 1903060322) == 0;

		boolean emulator = false;
		if (GameRegistry.indexOfPacked(ua, 29113373327974771L) >= 0 || GameRegistry.indexOfKey(ua, 6514035) == 0 || GameRegistry.indexOfKey(ua, 6841203) == 0 || GameRegistry.indexOfKey(ua, 6842227) == 0 || GameRegistry.indexOfKey(ua, 29799) == 0) {
			emulator = true;
		}
		isEmulatorFlag = emulator;

		GameRegistry.setBool(281, isDesktopFlag || isMobileFlag);
		GameRegistry.setBool(280, runtimeFlag || isEmulatorFlag);

		int minutes = GameRegistry.getInt(15);
		if (minutes == 0) {
			minutes = StringUtil.minutes();
			GameRegistry.setInt(15, minutes);
		}

		loadSelection();
	}

	private static void ensureSeed() {
		while (true) {
			try {
				String seed = GameRegistry.getString(25);
				int val = StringUtil.parseCode(seed);

				if (val > 106) {
					return;
				}
				throw new Throwable();
			} catch (Throwable t) {
				GameRegistry.setObject(25, AppCore.intern(Integer.toString(GameRegistry.random.nextInt())));
			}
		}
	}

	private static void storeSession(String hexId) {
		GameRegistry.setStringOrDefault(220, hexId);
		if (StringUtil.isNotEmpty(GameRegistry.getString(26))) return;

		if (hexId != null) {
			GameRegistry.setObject(26, hexId);
			return;
		}

		// 32 hex digits: the current time followed by a random value and the seed
		StringBuffer hex = HttpFetchTask.acquireStringBuffer();
		for (int i = 0; i < 2; i++) {
			long bits;
			if (i != 0) {
				int rand = GameRegistry.random.nextInt();
				String saved = GameRegistry.getString(25);
				int parsed = StringUtil.parseCode(saved);
				bits = ((long) rand << 32) | (long) parsed;
			} else {
				bits = System.currentTimeMillis();
			}
			for (int bit = 0; bit < 64; bit += 4) {
				int nibble = (int) (bits >>> (60 - bit)) & 15;
				hex.append((char) (nibble < 10 ? 48 + nibble : 97 + nibble - 10));
			}
		}
		GameRegistry.setBufferText(hex);
	}

	private static String validateHex(String value) {
		if (StringUtil.lengthOf(value) != 32) return null;
		for (int i = 32; --i >= 0;) {
			char ch = value.charAt(i);
			if ((ch < '0' || ch > '9') && (ch < 'a' || ch > 'f')) {
				return null;
			}
		}
		return value;
	}

	public static int getSeed() {
		return StringUtil.parseCode(GameRegistry.getString(25));
	}

	private static String getProperty(int key) {
		return AppCore.intern(System.getProperty(GameRegistry.getString(key)));
	}

	public static boolean isKnownPlatform() {
		if (AppCore.startsWithKey(GameRegistry.getString(222), 655822)) {
			return true;
		}
		if (AppCore.startsWithKey(GameRegistry.getString(222), 262616)) {
			return true;
		}
		return false;
	}

	public static boolean isDesktop() {
		if (isDesktopFlag) return true;
		return false;
	}

	public static boolean isMobile() {
		if (isMobileFlag) return true;
		return false;
	}

	public static boolean isTablet() {
		if (isTabletFlag) return true;
		return false;
	}

	public static boolean hasLongProperties() {
		boolean allLong;
		int i;

		allLong = true;
		i = 228;

		while (++i <= 233) {
			String value = GameRegistry.getAppProperty(i);
			int len = StringUtil.lengthOf(value);
			allLong &= len > 100;
		}

		return allLong;
	}

	public static boolean isHostA() {
		if (GameRegistry.isSet(279)) return true;
		return false;
	}

	private static boolean isFeatureOn() {
		if (GameRegistry.isSet(282)) return true;
		return false;
	}

	public static String buildId() {
		return AppCore.concatStrings(HttpFetchTask.toUnsignedString(1818845549), loadKey());
	}

	private static String loadKey() {
		try {
			String key = GameRegistry.getAppProperty(852351);
			if (!StringUtil.isNotEmpty(key)) {
				return GameRegistry.emptyString;
			}

			Vector tokens = StringUtil.split(new ByteBuilder().appendDecoded(key).asString(), '\u0000');
			ByteBuilder result = new ByteBuilder();
			String encoded = AppCore.stringAt(tokens, 0);
			int sum = 0;

			// every second character is XOR-decoded; the sum of the decoded codes is checked against the token list
			for (int i = -1; (i += 2) < encoded.length();) {
				char c = encoded.charAt(i);
				int decoded = c ^ 'Z';
				result.appendChar(decoded);
				sum += decoded;
			}

			if (sum == AppCore.intAt1(tokens)) {
				return result.asString();
			}
			throw new RuntimeException();

		} catch (Throwable e) {
			return HttpFetchTask.toUnsignedString(589505327);
		}
	}

	public static Vector getTokens() {
		if (isFeatureOn()) {
			String list = readRawList();
			return StringUtil.split(list, ' ');
		}
		return StringUtil.list(-2145320625);
	}

	private static String readRawList() {
		String raw = getProperty(1573153);
		raw = StringUtil.removeChar(raw, '\r');
		raw = StringUtil.removeChar(raw, '\n');
		return raw;
	}

	private static void loadSelection() {
		try {
			Vector tokens = StringUtil.split(readRawList(), ' ');
			if (tokens.size() == 0) return;

			String code = getProperty(1442105);
			int codeLen = code.length();
			if (codeLen != 4) return;

			if (GameRegistry.getString(24) == null) {
				String selected = AppCore.stringAt(tokens, 0);
				GameRegistry.setObject(24, selected);

				// order the tokens by length, longest first
				for (int i = tokens.size(); --i > 0;) {
					for (int j = i; --j >= 0;) {
						String a = AppCore.stringAt(tokens, i);
						String b = AppCore.stringAt(tokens, j);
						int aLen = a.length();
						int bLen = b.length();
						if (aLen <= bLen) continue;
						StringUtil.swapItems(tokens, i, j);
					}
				}

				for (int i = tokens.size(); --i >= 0;) {
					String item = AppCore.stringAt(tokens, i);

					if (item.indexOf(HttpFetchTask.toUnsignedString(4673610)) >= 0 || item.indexOf(HttpFetchTask.toUnsignedString(1195724874)) >= 0
							|| item.indexOf(HttpFetchTask.toUnsignedString(6778986)) >= 0 || item.indexOf(HttpFetchTask.toUnsignedString(1734701162)) >= 0) {
						GameRegistry.setObject(24, item);
						break;
					}
				}
			}

			GameRegistry.setInt(282, 1);
		} catch (Throwable e) {}
	}

	public static void staticClinitSuperClone() {
		MultiME.classLoaded("ao");
	}

	public static void staticSuperCleaningRoutine() {
		firstIndex = 0;
		secondIndex = 0;
		runtimeFlag = false;
		isDesktopFlag = false;
		isMobileFlag = false;
		isTabletFlag = false;
		isEmulatorFlag = false;
	}
}
