package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import multime.MultiME;

public final class PlatformProbe extends JabberSession {

	// Fields
	private String label2;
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

	public PlatformProbe(int param1, String param2, String param3) {
		super(param1, param2, param3);
	}

	public PlatformProbe(ByteBuilder param1) {
		super(param1);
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

	public final String getHost2() {
		return GameRegistry.getString(1404854);
	}

	public final int getKind() {
		return 4;
	}

	public final int mapCode(int param1) {
		if (param1 == 0) {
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

	public final void handleVersion(XmlElement param1) {
		String attrText;
		int capacity;
		sendPacket(XmlElement.fromLong(9134540740369290L).setAttr(619058, GameRegistry.getString(1011659))
				.appendText((Object) HttpFetchTask.newBufferString(getDerivedName())
				.appendBuffer(HttpFetchTask.concatBuffer(AppCore.substringFrom(attrText = AppCore.bufferToString(param1.text), 24),
				HttpFetchTask.newBufferWithCapacity(capacity = HttpFetchTask.concatBuffer(AppCore.substring(attrText, 3, 19),
				HttpFetchTask.newBufferString(name)).length)
				.append(HttpFetchTask.newBufferWithCapacity(capacity).append(getDerivedName()).asString()))).encode().asString()));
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

	public final void onPresence(XmlElement param1) {
		label2 = JabberSession.stripResource(param1.getChildValue(206781));
	}

	public final String getJid() {
		return label2;
	}

	public static final void processRequest(Member param1) {
		try {
			BinaryImSession conflg = (BinaryImSession) param1.folder;
			Object[] screenState = (Object[]) GameRegistry.getObject(241);
			Throwable t = AppCore.asThrowable(screenState[0]);
			if (t != null) {
				throw t;
			}

			XmlElement config = (XmlElement) screenState[0];
			XmlElement req = config.findChildByKey(282117);
			XmlElement err = req.findChildByKey(342132);
			if (err != null) {
				int code = StringUtil.parseCode(AppCore.bufferToString(err.text));
				if (code != 555) {
					throw new RuntimeException(AppCore.bufferToString(err.text));
				}

				AppCore.resetState();
				ConnectionErrors.queueConfig(conflg);
				return;
			}

			Vector handlers = StringUtil.entries();
			StringBuffer buf = HttpFetchTask.acquireStringBuffer();
			int targetIndex = 0;

			for (int k = 0; k < handlers.size(); k++) {
				String name = AppCore.nodeAt(handlers, k).name;
				buf.append(name).append('\u0000');
				if (name.equals(conflg.name)) {
					targetIndex = k;
				}
			}

			GameRegistry.slots[258] = req;

			String pathA = getPathA();
			if (AppCore.equalsResource(282383, pathA)) {
				GameRegistry.slots[258] = null;
				ConnectionErrors.setOption(-2132915243, 3558496);
				return;
			}

			firstIndex = 0;
			secondIndex = 0;
			GameRegistry.pushWithArgs(2433, StringUtil.strings(param1.path, param1.folder.getOwnerName(), getArgumentString(544299), getArgumentString(544291),
				buildParams(), buildCommand(), getPathB(), HttpFetchTask.finishString(buf), AppCore.intern(Integer.toString(targetIndex))));

			GameRegistry.slots[258] = req;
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

	public static final String getArgumentString(int param1) {
		return StringUtil.cleanList(joinValues(getConfig().findChildByKey(param1)));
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

	private static final String joinValues(XmlElement param1) {
		StringBuffer sb = HttpFetchTask.acquireStringBuffer();
		for (int i = 0; i < param1.children.size(); i++) {
			XmlElement child = param1.childAt(i);
			String text = AppCore.bufferToString(child.text);
			sb.append(text);
			sb.append(',');
		}
		return HttpFetchTask.finishString(sb);
	}

	public static final String buildCommand() {
		String part1 = getPathA();
		return HttpFetchTask.finishString(HttpFetchTask.acquireStringBuffer().append((Object) part1).append(' ').append(getSuffix()));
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

	private static final String composePath(String param1, String param2) {
		String entry = findEntry(param1, param2);
		return HttpFetchTask.finishString(HttpFetchTask.acquireStringBuffer().append((Object) entry).append(' ').append(getSuffix())
				.append(GameRegistry.getString(-2147004790)));
	}

	// Searches backwards for the entry whose two attributes match both values
	private static final String findEntry(String param1, String param2) {
		XmlElement entries = getConfig().findChildByKey(413213);
		for (int i = entries.children.size(); --i >= 0;) {
			XmlElement entry = entries.childAt(i);
			if (AppCore.equalsObj(param1, (Object) entry.getAttr(478771)) && AppCore.equalsObj(param2, (Object) entry.getAttr(478778))) {
				return AppCore.bufferToString(entry.text);
			}
		}
		return null;
	}

	public static final int reset2() {
		int one = 1;
		GameRegistry.addInt(204, one);
		Event topScreen = GameRegistry.getTopScreen();
		topScreen.refresh();
		return 0;
	}

	public static final int handleChoice(int param1) {
		BinaryImSession target = (BinaryImSession) AppCore.asMember(AppCore.viewNodeSlot(GameRegistry.slots)).folder;
		if (param1 == 1) {
			ConnectionErrors.setBinding(target, 3558496);
			return -1;
		} else if (param1 == 2) {
			ConnectionErrors.setBinding(target, 3034530);
			return -1;
		}
		return 0;
	}

	public static final void clearSlot() {
		GameRegistry.slots[258] = null;
	}

	public static final String getLabelAt(int param1) {
		Event screen = GameRegistry.findScreen(param1);
		int ref = (param1 == 142) ? 2 : 1;
		Item elem = AppCore.itemAt(screen.items, ref);
		Object[] params = (Object[]) elem.payload;
		int index = AppCore.toInt(params[2]);
		String argsStr = joinValues(getFirstArg());
		Vector list = StringUtil.split(argsStr, ',');
		return AppCore.stringAt(list, index);
	}

	public static final String getItemAt(int param1) {
		String username;
		Event screen = GameRegistry.findScreen(param1);
		if (param1 == 142) {
			int ref = 1;
			Item elem = AppCore.itemAt(screen.items, ref);
			Object[] params = (Object[]) elem.payload;
			int index = AppCore.toInt(params[2]);
			String argsStr = joinValues(getSecondArg());
			Vector list = StringUtil.split(argsStr, ',');
			username = AppCore.stringAt(list, index);
		} else {
			String argsStr = screen.valueAt(0);
			username = StringUtil.normalize(argsStr);
		}
		return username;
	}

	public static final void setField(Event param1, Item param2) {
		Vector screenEntries = param1.items;
		Item other = param2;
		int target = 4;
		if (other == screenEntries.elementAt(1)) {
			Object[] params = (Object[]) param2.payload;
			secondIndex = AppCore.toInt(params[2]);
		} else if (other == screenEntries.elementAt(2)) {
			Object[] params = (Object[]) param2.payload;
			firstIndex = AppCore.toInt(params[2]);
		} else if (other == screenEntries.elementAt(3)) {
			Object[] params = (Object[]) param2.payload;
			int index = AppCore.toInt(params[2]);
			String selectedName = AppCore.stringAt((Vector) params[3], index);
			Item selected2 = AppCore.itemAt(screenEntries, 1);
			params = (Object[]) selected2.payload;
			String paramsStr = joinLines((Vector) params[3]);
			ConnectionErrors.submitAccount((Member) AppCore.viewNodeSlot(GameRegistry.slots), 
				(BinaryImSession) StringUtil.findEntry(0, selectedName), paramsStr);
			return;
		}
		param1.items.setElementAt(Item.make(GameRegistry.getString(-2146218377), buildParams()), target);
		param1.refresh();
	}

	private static final String joinLines(Vector param1) {
		ByteBuilder bb = new ByteBuilder();
		for (int i = 0; i < param1.size(); i++) {
			String text = AppCore.stringAt(param1, i);
			bb.append(text).appendChar(',');
		}
		return StringUtil.normalize(bb.asString());
	}

	public static final BinaryImSession getTarget2() {
		Event screen = GameRegistry.findScreen(142);
		Vector entries = screen.items;
		int index = 3;
		Item elem = AppCore.itemAt(entries, index);
		Object[] params = (Object[]) elem.payload;
		int idx = AppCore.toInt(params[2]);
		String selectedName = AppCore.stringAt((Vector) params[3], idx);
		int constA = 0;
		return (BinaryImSession) StringUtil.findEntry(constA, selectedName);
	}

	public static final int storeParams(Object[] param1) {
		GameRegistry.slots[259] = param1;
		return 134;
	}

	public static final void showImage() {
		boolean flag = GameRegistry.hasScreen(40);
		Event event = Event.create(flag ? 2639 : 2626,
				StringUtil.pair((String) null, (String) ((Object[]) GameRegistry.getObject(259))[2]));
		Image img = (Image) ((Object[]) GameRegistry.getObject(259))[1];
		Event imgEvent = event.withImage(img);
		GameRegistry.pushScreen(imgEvent);
	}

	public static final int checkFlag() {
		Event top = GameRegistry.getTopScreen();
		top.refresh();
		boolean flag = GameRegistry.hasScreen(40);
		if (flag) {
			return 107;
		}
		return 0;
	}

	public static final ByteBuilder getBuffer() {
		Object[] ctx = (Object[]) GameRegistry.getObject(259);
		return (ByteBuilder) ctx[0];
	}

	public static void initialize() {
		ensureSeed();

		String session = validateHex(GameRegistry.getAppProperty(219));
		storeSession(session);

		GameRegistry.setObject(221, GameRegistry.getAppProperty(221));

		int[] pairs = { 222, 223, 224, 225, 226 };
		int idx = 0;
		while (true) {
			String val = AppCore.intern(System.getProperty(GameRegistry.getString(pairs[idx])));
			GameRegistry.setStringOrDefault(pairs[idx], val);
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
			} catch (Throwable t2) {}
		}

		String channel = GameRegistry.nullToEmpty(GameRegistry.getString(27));
		if (!StringUtil.isNotEmpty(channel)) {
			channel = buildId();
			GameRegistry.setObject(27, channel);
		}

		boolean flagA = StringUtil.isNotEmpty(GameRegistry.nullToEmpty(GameRegistry.getString(224)));
		GameRegistry.setBool(278, flagA);

		boolean flagB = StringUtil.isNotEmpty(GameRegistry.nullToEmpty(GameRegistry.getString(225)));
		GameRegistry.setBool(279, flagB);

		String ua = GameRegistry.getString(222);
		ua = ua.toLowerCase().intern();

		isMobileFlag = GameRegistry.indexOfChar(ua, 7163382462464028531L) >= 0 || GameRegistry.indexOfKey(ua, 842019699) == 0
				|| GameRegistry.indexOfKey(ua, 842019703) == 0;

		isDesktopFlag = GameRegistry.indexOfChar(ua, 418380476270L) >= 0;

		isTabletFlag = GameRegistry.indexOfKey(ua, 761620851) == 0 || GameRegistry.indexOfKey(ua, 1903060322) == 0;

		boolean mul = false;
		int r5 = GameRegistry.indexOfChar(ua, 29113373327974771L);
		if (r5 >= 0 || GameRegistry.indexOfKey(ua, 6514035) == 0 || GameRegistry.indexOfKey(ua, 6841203) == 0 || GameRegistry.indexOfKey(ua, 6842227) == 0 || GameRegistry.indexOfKey(ua, 29799) == 0) {
			mul = true;
		}
		isEmulatorFlag = mul;

		GameRegistry.setBool(281, isDesktopFlag || isMobileFlag);
		GameRegistry.setBool(280, runtimeFlag || isEmulatorFlag);

		int defVal = GameRegistry.getInt(15);
		if (defVal == 0) {
			defVal = StringUtil.minutes();
			GameRegistry.setInt(15, defVal);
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

	private static void storeSession(String s) {
		GameRegistry.setStringOrDefault(220, s);
		if (StringUtil.isNotEmpty(GameRegistry.getString(26))) return;

		if (s != null) {
			GameRegistry.setObject(26, s);
			return;
		}

		// 32 hex digits: the current time followed by a random value and the seed
		StringBuffer hex = HttpFetchTask.acquireStringBuffer();
		for (int i = 0; i < 2; i++) {
			long longVal;
			if (i != 0) {
				int rand = GameRegistry.random.nextInt();
				String saved = GameRegistry.getString(25);
				int parsed = StringUtil.parseCode(saved);
				longVal = ((long) rand << 32) | (long) parsed;
			} else {
				longVal = System.currentTimeMillis();
			}
			for (int bit = 0; bit < 64; bit += 4) {
				int nibble = (int) (longVal >>> (60 - bit)) & 15;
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

	private static String getProperty(int idx) {
		return AppCore.intern(System.getProperty(GameRegistry.getString(idx)));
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
		boolean flag;
		int i;

		flag = true;
		i = 228;

		while (++i <= 233) {
			String value = GameRegistry.getAppProperty(i);
			int len = StringUtil.lengthOf(value);
			flag &= len > 100;
		}

		return flag;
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
