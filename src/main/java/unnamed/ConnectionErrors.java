package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import multime.MultiME;

public final class ConnectionErrors extends FileNode {
	
	public static long[] deadlines;
	
	public String text;
	private int mode;

	public ConnectionErrors(Group parent, String name, String label, int file, String protocol) {
		super(parent, name, label);
		this.mode = (0 != file ? 1 : 0);
		this.text = protocol;
	}

	public ConnectionErrors(Node folder, ByteBuilder in) {
		super(folder, in);
		this.text = in.readString();
	}

	public final ConnectionErrors attachToFolder() {
		setMarked(false);
		this.folder.updateItem(this);
		return this;
	}

	public final ByteBuilder joinPath(ByteBuilder sb) {
		return super.joinPath(sb).writeString(this.text);
	}

	public final int computeMode() {
		return Group.phaseFor(this.mode);
	}

	public final boolean isOnline() {
		return this.mode != 0;
	}

	public final boolean isPackaged() {
		return true;
	}

	public final boolean isShared() {
		return false;
	}

	public final boolean isSynced() {
		return false;
	}

	public final boolean isEncrypted() {
		return true;
	}

	public final boolean isArchived() {
		return false;
	}

	public final void reset() {
		this.mode = 0;
		setMarked(false);
		super.reset();
	}
	
	public final void applyMode() {
		setMarked(this.mode != 0);
		dirty=true;
		updateFlags();
	}
	
	public final void setMode(int mode) {
		this.mode = (mode != 0 ? 1 : 0);
		applyMode();
	}

	public static final void queueVector(BinaryImSession parent, Vector nodes) {
		AppCore.setFooterOrError(78, -2145361722, parent.sendVectorC(nodes), 0);
	}
	public static final void queueAll(BinaryImSession root) {
		AppCore.setFooterOrError(118, -2145361400, root.sendLookup(), 0);
	}

	public static final int handleLoadError() {
		Integer i;
		
		Object val = ((Object[]) GameRegistry.getObject(241))[0];
		if ((i = AppCore.asInteger(val)) != null) {
			int errorCode = i.intValue();
			if (0==errorCode) {
				HttpFetchTask.queueText(-2145820177);
				return 52;
			}
			GameRegistry.setStringFromId(-2141822424);
			return 112;
		}
		final Throwable t;
		if ((t = AppCore.asThrowable(val)) != null) {
			return failWith(t.toString());
		}
		return 0;
	}
	public static final void pushEntry(ExpandableItem record) {
		GameRegistry.pushScreen(AppCore.addEach(Event.create(2998,null),record.children));
	}
	public static final void queueItem(BinaryImSession root, ExpandableItem entry) {
		AppCore.setFooterOrError(18, -2144443778, root.sendFlagged(entry), 0);
	}
	public static final int storeCache(Object val) {
		GameRegistry.setCacheD( AppCore.asExpandable(val));
		return 0;
	}

	public static final int handleReply(Event idx, Record client, final Object payload2) {
		Integer i;
		if ((i = AppCore.asInteger(payload2)) != null) {
			GameRegistry.setInt(0x13a, 0);
			return client.open(i);
		}
		else {
			GameRegistry.setInt(0x13a, idx.selectedIndex);
			ExpandableItem r;
			if ((r = AppCore.asExpandable(payload2)) == null) {
				return 38;
			}
			GameRegistry.setCacheD(r);
			if (client.hasPending()) {
				client.addEntry(r);
				return 43;
			}
			reportStatus(client);
			return 0;
		}
	}

	public static final void clearCaches() {
		GameRegistry.setCacheD(null);
		GameRegistry.setListSlot(null);
	}

	public static final void updateSelection(Record client, final ExpandableItem entry4) {
		final boolean suffix;
		final boolean partsCopy;
		final int len;
		final Vector parts;
		final boolean httpsOk ;

		httpsOk = ( entry4 != null && !client.contains(entry4));
		suffix = (entry4 != null && client.contains(entry4));
		if ( (len = (parts = client.parts).size())>  0) {
			partsCopy = true;
		} else {
			partsCopy = false;
		}

		boolean isHead= ( entry4 != null && len == 0 );
		GameRegistry.setListSlot(len==0?null:parts);
		GameRegistry.pushWithArgs(2887, StringUtil.strings(HttpFetchTask.finishString(HttpFetchTask.newStringBuffer(-2146017382).append(len).append(')')), StringUtil.flagText(httpsOk), StringUtil.flagText(suffix), StringUtil.flagText(partsCopy), StringUtil.flagText(isHead)));
	}
	public static final int handleCode(int index, Record client, ExpandableItem entry) {
		if (index == 0) {
			client.addEntry(entry);
			return 43;
		}
		if (index == 54 || index == 68) {
			AppCore.resetState();
		}
		return 0;
	}
	public static final void queueRecord(BinaryImSession parent, Record record) {
		AppCore.setFooterOrError(58, -2146094163, parent.sendRecord(record), 0);
	}
	public static final void refreshList(BinaryImSession entry2) {
		GameRegistry.pushScreen(entry2.buildEvents());
		if (GameRegistry.isSet(0x139)) {
 			Record a = entry2.findRecord(0);
 			GameRegistry.setCacheC(a);
 			handleRecord(entry2, a);
		} else {
			GameRegistry.setCacheC(null);
		}
		setFlag313(false);
	}

	public static final int storeValue(Object val) {
		if (AppCore.asRecord(val) == null) {
			return 12;
		}
		GameRegistry.setCacheC(val);
		return 0;
	}
	private static void setFlag313(boolean flag) {
		GameRegistry.setBool(0x139, flag);
	}
	
	public static final void handleRecord(BinaryImSession parent, Record record) {
		if (record.isOpen()) {
			GameRegistry.pushSimple(2972);
			return;
		} else if (!record.needsRequest()) {
			record.activate();
			return;
		}
		AppCore.setFooterOrError(41, -2145100355, record.request(parent), 0);
	}
	public static final void handleEmpty(BinaryImSession parent) {
		if (!parent.records.isEmpty() && !GameRegistry.hasScreen(38)) {
			refreshList(parent);
			return;
		}
		AppCore.setFooterOrError(37, -2144903786, parent.sendDefaultRequest(), 0);
	}
	public static final void handleEntry(BinaryImSession parent, ExpandableItem entry) {
		if (entry.url == null) {
			AppCore.setFooterOrError(48, -2145362463, parent.sendPending(entry), 0);
			return;
		}
		BinaryImSession.dispatchAction(entry);
	}
	private static int setStatus312(int i) {
		GameRegistry.setInt(0x138, i);
		return 48;
	}
	private static int reportStatus(Record client) {
		return setStatus312(client.statusCode());
	}
	public static final void updateCard(ExpandableItem entry3) {
		GameRegistry.setListSlot(entry3);
		GameRegistry.pushWithArgs(0xb14, StringUtil.pair(StringUtil.flagText(entry3.toggled), StringUtil.flagText(entry3.checked)));
	}
	private static void clearStatus() {
		GameRegistry.setInt(0x13d, (GameRegistry.isSet(0x13b)?-1:500002));
	}
	public static final int mapCodeAction(int code) {
		clearStatus();
		switch (code) {
		case 0:
			GameRegistry.setInt(0x13e, 2);
			break;
		case 1:
			GameRegistry.setInt(0x13e, 1);
			break;
		case 2:
			GameRegistry.setInt(0x13e, 6);
			break;
		case 3:
			GameRegistry.setInt(0x13e, 7);
			break;
		case 4:
			return setStatus312(3);
		case 5:
			return setStatus312(1);
		case 6:
			return setStatus312(2);
		case 60:
			if (GameRegistry.isSet(0x13c)) {
				GameRegistry.setInt(0x13d, 0);
				return 42;
			}
		default:
			return 0;
		}
		return 72;
	}
	
	public static final void queueList(BinaryImSession parent, Vector channels) {
		AppCore.setFooterOrError(72, -2145623894, parent.sendVectorB(channels), 0);
	}

	private static void setMode6() {
		GameRegistry.setInt(0x13e, 6);
	}

	private static void setMode7() {
		GameRegistry.setInt(0x13e, 7);
	}

	public static final int handleSwitch(int code, Record client) {
		clearStatus();
		switch (code) {

		case 0:
			GameRegistry.setInt(0x13e, 2);
			break;

		case 1:
			GameRegistry.setInt(0x13e, 1);
			break;

		case 2:
			setMode6();
			break;

		case 3:
			setMode7();
			break;

		case 4:
			client.parts.removeAllElements();
			return 43;

		case 60:
			if (GameRegistry.isSet(0x13c)) {
				GameRegistry.setInt(0x13d, 0);
				return 42;
			}

		default:
			return 0;
		}
		return 72;
	}

	public static final void queueTable(BinaryImSession parent, Vector entries) {
		AppCore.setFooterOrError(42, -2145623922, parent.sendEntries(entries), 0);
	}
	public static final int openMain() {
		GameRegistry.getTopScreen().finishEditing();
		if (!GameRegistry.isSet(0xbe)) {
			HttpFetchTask.clearPending();
		}
		return 0;
	}
	public static final void openFirst() {
		FocusSlot.ensureSpecial();
		FocusSlot.focusOwner(36, null);
		HttpFetchTask.clearPending();
		Vector ids;
		GameRegistry.replaceScreens(AppCore.addEach(Event.create(2714,null),ids=StringUtil.connectedAccounts()));
		if (ids.size() == 1) {
			GameRegistry.setCacheA(ids.firstElement());
			handleEmpty((BinaryImSession) AppCore.nodeSlot(GameRegistry.slots));
		}
	}
	public static final int storeObject(Object payload) {
		setFlag313(true);
		GameRegistry.setCacheA(payload);
		return 0;
	}

	public static final int checkFlags52() {
		if (GameRegistry.hasScreen(52)) {
			return 52;
		}
		else if (GameRegistry.hasScreen(43)) {
			return 43;
		}
		AppCore.resetState();
		return 0;
	}
	public static final void queueOptions(BinaryImSession parent) {
		AppCore.setFooterOrError(81, -2146606874, parent.syncPending(), 0);
	}
	public static final void showEntryFor(BinaryImSession parent, Record client) {
		GameRegistry.pushScreen(AppCore.addEach(Event.create(2928,null),parent.otherRecords(client)));
	}
	public static final int setSortCode(Record client) {
		GameRegistry.setInt(0x13d, client.id);
		return 0;
	}
	
	public static final void handleAckItem(BinaryImSession parent) {
		AppCore.setFooterOrError(82, -2145361120, parent.sendConfigRequest(), 0);
	}

	public static final void handleMessageItem(BinaryImSession parent) {
		AppCore.setFooterOrError(79, -2144705728, parent.sendProfile(), 0);
	}
	public static final int handleBoolean(boolean enabled) {
		AppCore.runCommand(4);
		warnCode (enabled ? -2145229925 : -2144246934 );
		return 0;
	}
	public static final int checkFlags43() {
		if (GameRegistry.hasScreen(43)) {
			return 43;
		}
		AppCore.resetState();
		AppCore.resetState();
		return -1;
	}
	public static final int handleEntryAction(int code, ExpandableItem entry) {
		if (code <= 2) {
			AppCore.resetState();
		}
		switch (code) {
		case 0:
			GameRegistry.pushScreen(entry.makeHeader());
			return -1;
		case 1:
			GameRegistry.pushScreen(entry.makeSummary());
			return -1;
		case 2:
			GameRegistry.pushScreen(entry.makeDetail());
			return -1;
		case 48:
			entry.toggle();
			break;
		case 60:
			if (GameRegistry.isSet(0x13c)) {
				GameRegistry.setInt(0x13d, 0);
				return 42;
			}
		}
		return 0;
	}
	public static final void updateStats() {
		GameRegistry.setInt(0x12d, 1);
		GameRegistry.pushWithArgs(0x375, StringUtil.strings(GameRegistry.getTotalMemory(), GameRegistry.getFreeMemory(), AppCore.resourcePlus(PlatformProbe.hasLongProperties()? 466848 : 597911, GameRegistry.getAppProperty(0xd1f8a))));
	}
	public static final void openAccount() {
		GameRegistry.pushScreen(AppCore.addEach(Event.create(1908,null),StringUtil.nodes).withOwner(FocusSlot.getCurrent().owner));
		GameRegistry.getTopScreen().nextAction = 0x88;
	}
	public static final int handleNodeCheck(Node node) {
		if (node == null) {
			return 4;
		}
		return AppCore.errorOr(4, 4);
	}
	private static int countFolders() {
		int size;
		if ((size = StringUtil.nodes.size()) == 0) {
			GameRegistry.setStringFromId(-2143735967);
			return 112;
		}
		if (1 == size) {
			return StringUtil.openSingle();
		}
		return 0;
	}
	public static final void openAccountList() {
		GameRegistry.pushScreen(AppCore.addEach(Event.create(1908,null),StringUtil.nodes).withOwner(FocusSlot.getCurrent().owner));
	}
	public static final int nodeCode(Node node) {
		if (node == null) {
			return StringUtil.openSingle();
		}
		return AppCore.errorOr(node.getState(),4);
	}
	public static final void openSettings() {
		final Event menu=AppCore.addEachFlagged(Event.create(1804,null),StringUtil.nodes);
		menu.addToggle(-2145044920,0x10);
		menu.addToggle(-2145307027,0x1f);
		menu.addOption(-1,-2144323954,0x03).addOption(-1,-2143799618,0x04).addOption(-1,-2145110282,0x02);
		GameRegistry.pushScreen(menu);
	}
	public static final int storeAndCode(int code, Object payload) {
		GameRegistry.setCacheA(payload);
		if (payload != null) {
			return 47;
		}
		if (code > 4) {
			return code;
		}
		GameRegistry.setInt(0x12e, code);
		return 76;
	}
	public static final int hasVector() {
		Vector vector;
		if ((vector = (Vector) GameRegistry.getObject(251)) != null) {
			return 122;
		}
		return 0;
	}

	public static final void openItem(Node parent) {
		if(parent.children.size()==0) {
			failCode(-2146362061) ;
		} else {
			parent.reset();
		}
		
	}
	public static final int getNodeCode(Node node) {
		GameRegistry.getTopScreen().finishEditing();
		final Node n;
		if (null != (n = AppCore.asJabberSession(node))) {
			return AppCore.errorOr(n.getPending(),0);
		}
		return 0;
	}
	public static final void handleOpen(Event idx, Item req) {
		if (AppCore.nodeSlot(GameRegistry.slots) instanceof BinaryImSession) {
			HttpFetchTask.handleEvent(idx, req);
		}
	}
	public static final int checkConnection(BinaryImSession parent) {
		GameRegistry.getTopScreen().finishEditing();
		return AppCore.errorOr(parent.addGroupFromParts(GameRegistry.getTopLines()),0);
	}
	public static final void openNode(Node parent, Object entry, FileNode channel) {
		if (parent == null) {
			parent = channel.folder;
			entry = new ItemView(channel);
		}
		if(parent.children.size()==0) {
			failCode(-2146362061) ;
		} else {
			GameRegistry.pushScreen(parent.createReply((ItemView) entry));
		}
	}
	public static final int getChildCode(Node parent, FileNode channel) {
		final int r;
		GameRegistry.getTopScreen().finishEditing();
		if (0 != (r=AppCore.coalesceNode(parent, channel).getPending())) {
			return r;
		}
		if (GameRegistry.findScreen(0x8a)==null) {
			return 4;
		}
		return 0x8a;
	}
	public static final void queueConfig(BinaryImSession root) {
		AppCore.setFooterOrError(154, -2146094163, root.sendCheck(), 0);
	}
	public static final void tryHandleRoot() {
		try {
			Object queue;
			if ((queue=((Object[]) GameRegistry.getObject(241))[0])==null) {
				return;
			}
			if (AppCore.equalsResource(282383, AppCore.bufferToString(((XmlElement) queue).findChildByKey(282117).findChildByKey(478729).text))) {
				setOption(-2132915243, 3558496);
			} else {
				setOption(-2131800909, 3296595);
			}
		} catch (Throwable th) {
			HttpFetchTask.queueObject(th);
		}
	}
	public static final void checkValue(FileNode channel) {
		String name;
		if ((name = AppCore.asString(((Object[]) GameRegistry.getObject(241))[0])) == null) {
			if (GameRegistry.hasScreen(152)) {
				
				HttpFetchTask.initSession();
				return;
			}
			PlatformProbe.processRequest((Member) channel);
			return;
		}
		AppCore.setHeader(150, name);
	}
	public static final void setOption(int mode, int id) {
		GameRegistry.setInt(0x136, id);
		AppCore.setHeaderKey(151, mode);
	}
	public static final int handleSetting() {
		int id;
		if ((id = GameRegistry.getInt(0x136))!= 0) {
			Event menuEvent;
			BinaryImSession backMember;
			if ((menuEvent = GameRegistry.findScreen(152))!= null) {
				Vector options;
				if ((options=menuEvent.items).size() <=  2) {
					backMember = (BinaryImSession) StringUtil.findEntry(0, menuEvent.valueAt(1) );
				} else {
					Object[] node;
					int idx;
					idx=AppCore.toInt((node=(Object[]) AppCore.itemAt(options, 1).payload)[2]);
					backMember = (BinaryImSession) StringUtil.findEntry(0,AppCore.stringAt((Vector)node[3],idx));
				}
			} else {
				backMember=(BinaryImSession)AppCore.asMember(AppCore.viewNodeSlot(GameRegistry.slots)).folder;
			}
			setBinding(backMember,id);
		}
		return -1;
	}
	public static final void openRequest(Member backMember) {
		if (backMember!=null) {
			AppCore.setFooterOrError(149, -2146094163, PlatformProbe.getTarget2().sendIndex(142), 0);
			return;
		}
		AppCore.setFooterOrError(149, -2146094163, HttpFetchTask.currentItem().sendIndex(103), 0);
	}
	public static final int handleFetchResult() {
		Object payload;
		String transportCode;
		if ((payload = ((Object[]) GameRegistry.getObject(241))[0])==null) {
			return 0;
		}
		if ((transportCode = AppCore.asString(payload))!=null) {
			HttpFetchTask.sendQueued(transportCode,1);
			if (GameRegistry.hasScreen(0x28)) {
				return 0x28;
			}
			return 4;
		}
		final Throwable error;
		if ((error = AppCore.asThrowable(payload))!=null) {
			HttpFetchTask.queueObject(error);
			return 0;
		}
		return failWith(payload.toString());
	}
	public static final void submitAccount(Member backMember, BinaryImSession source, String url) {
		AppCore.setFooterOrError(143, -2146094163, backMember.requestAdd(source, url), 0);
	}
	public static final void submitName(BinaryImSession source, String name) {
		AppCore.setFooterOrError(143, -2146094163, source.sendToNode((FileNode)null, name), 0);
	}
	public static final int checkPending() {
		if (((Object[]) GameRegistry.getObject(0xf1))[0] == null) {
			return 0;
		} 
		return 150;
	}
	public static final void setBinding(BinaryImSession target, int id) {
		final String name;
		name = GameRegistry.getString(id);
		bindName(target, name);
	}
	private static void bindName(BinaryImSession target, final String name) {
		AppCore.setFooterOrError(153, -2146094163, target.sendNamed(name), 0);
	}
	public static final void openQuery(Node parent) {
		GameRegistry.pushScreen(parent.filterReply(Event.create(1926,null)));
	}
	public static final int dispatchNode(int code, Node node) {
		if (node instanceof Group) {
			HttpFetchTask.setValues(code+268,code+0x8c);
			return 0;
		} 
		HttpFetchTask.setValues(code+0x9d, code+0x56);
		return 0;
	}
	public static final void openParent(FileNode channel) {
		GameRegistry.pushScreen(channel.chatScreen());
		if (GameRegistry.isSet(0xc6)) {
			closeRequest(AppCore.asMember(channel));
		}
	}
	private static final void closeRequest(Member backMember) {
		if (backMember != null) {
			backMember.requestHistory();
		}
	}
	public static final int checkOpen(FileNode channel, Event menuEvent) {
		final String failure;
		if ((failure = AppCore.asString(menuEvent.result())) != null) {
			showMsg(failure);
			return 0;
		} else {
			final String[] created;
			if ((created = (String[]) menuEvent.result()) != null) {
				final Member backMember=(Member)channel;
				buildMail(backMember, created[0], created[1]);
				return 0;
			}
			AppCore.resetState();
			if (!channel.folder.isOpen()) {
				GameRegistry.setStringFromId(-2140793496);
				return 0x70;
			}
			if (channel.isLocked()) {
				return 0x41;
			}
			return 0x3f;
		}
	}
	public static final int checkLocked(Event menuEvent, FileNode channel) {
		if (menuEvent.changed==false && channel.isLocked()==false) {
			return 0x00;
		}
		return 0x28;
	}
	public static final void resetFlags() {
		AppCore.setFooterKey(57,-2144846021);
		StringUtil.reset();
	}
	public static final int checkEmpty() {
		if (StringUtil.pendingUpdate()==null) {
			return 0;
		} 
		return 0x3b;
	}
	public static final void openDetail(Member backMember) {
		if (backMember.names==null) {
			ScreenManager.processEntryEvent(114,backMember);
		} else {
			final String savedHeader=backMember.title;
			GameRegistry.pushScreen(Event.create(2387,null).forMember(null,backMember));
			backMember.setTitle(savedHeader);
		}
	}
	public static final int runQuery(Event menuEvent, Member source) {
		return AppCore.errorOr(source.changeMembers(menuEvent.listAt(0), 3),0);
	}
	public static final void openMessage(BinaryImSession source) {
		GameRegistry.pushScreen(GameRegistry.createScreen(0x569,AppCore.concatInt(GameRegistry.getString(-2145963681),1+GameRegistry.getInt(22)%1000)).forMember(source,null));
	}
	public static final int sendQuery(Event menuEvent, BinaryImSession source) {
		GameRegistry.getTopScreen().finishEditing();
		String[] args;
		args = GameRegistry.getTopLines(); 
		return AppCore.errorOr(source.createConference(args[0],AppCore.toInt(args[1]) != 0,menuEvent.listAt(3)),0);
	}
	public static final void openList(Member backMember) {
		Vector detail;
		if ((detail=backMember.names)==null) {
			ScreenManager.processEntryEvent(97,backMember);
		} else {
			final String savedHeader=backMember.title;
			GameRegistry.pushScreen(backMember.fillNames(Event.create(2396,null),detail));
			backMember.setTitle(savedHeader);
		}
	}
	public static final int runStored(Event menuEvent, Member source) {
		return AppCore.errorOr(source.changeMembers(menuEvent.listAt(0), 8),0);
	}
	public static final void openCollection(Member backMember) {
		Vector detail;
		if ((detail=backMember.names)==null) {
			ScreenManager.processEntryEvent(131,backMember);
		} else {
			final Event co=Event.create(2283, null);
			Node p = (BinaryImSession) backMember.folder;
			
			for (int i = detail.size();--i>=0;) {
	            final String idx = AppCore.stringAt(detail, i);
	            if (!AppCore.equalsObj(idx, p.name)) {
					final FileNode bw;
					if ((bw = p.getItem(idx))!=null) {
						co.add(bw, false);
					} else {
						co.addText(0x9a, idx);
					}
				}
			}
			if (co.items.size() == 0) {
				failCode(-2142353572);
			} else {
				GameRegistry.pushScreen(co);
			}
		}
	}
	public static final int openWithName(Object payload) {
		String name;
		if (payload != null) {
			if ((name = AppCore.asString(payload))==null) {
				GameRegistry.setStringFromId(-2143336675);
				return 112;
			}
			final BinaryImSession source=(BinaryImSession) ((Member) AppCore.viewNodeSlot(GameRegistry.slots)).folder;
			final ItemView entry=new ItemView(source);
			entry.address=name;
			entry.fullName=name;
			openNode(source,entry,null);
		}
		return -1;
	}
	public static final void setFocus(Node  idx) {
		AppCore.setHeader(109,AppCore.formatQuoted(-2144792587,idx).append(GameRegistry.getString(-2145054566)).append(GameRegistry.getString(-2145236199)));
		GameRegistry.slots[257] = idx;
	}
	public static final int closeFocus() {
	
		((Node) GameRegistry.getObject(257)).getState();
		AppCore.resetState();
		return -1;
	}
	public static final void showTree(FileNode f) {
		AppCore.setHeader(128,AppCore.formatQuoted(-2144059273,f));
	}
	public static final int openRecord(FileNode channel) {
		channel.initBuffer();
		if (GameRegistry.hasScreen(0x28)) {
			return 0x28;
		} 
		return 0x04;
	}
	public static final void addWindow(Node n) {
		Vector vector;
		if ((vector = (Vector) GameRegistry.getObject(251)) == null) {
			GameRegistry.slots[251] = (vector = HttpFetchTask.acquireVector());
		}
		vector.addElement(n);
	}
	public static final int resetWindows() {
		Vector vector;
		for (int i = StringUtil.sizeOf(vector=(Vector) GameRegistry.getObject(251)); --i>=0;) {
			AppCore.nodeAt(vector,i).setLabelMode(0);
		}
		return 0x04;
	}
	public static final void openStatus(FileNode channel) {
		AppCore.setHeader(11, AppCore.formatQuoted(-2145697621,channel));
	}
	public static final int getStatusCode(FileNode channel) {
		return AppCore.errorOr(channel.remove(),4);
	}
	
	public static final void showImage() {
		Image img;
		Object payload;
		if ((img=AppCore.asImage(payload=Node.takeScratch()))!=null) {
			GameRegistry.pushScreen(Event.create(2320,null).withImage(img));
		} else {
			failText((String) payload);
		}
	}
	
	public static final void showPage() {
		Object payload;
		String display;
		if ((display = AppCore.asString(payload=pageSource())) != null) {
			failText(display);
		} else {
			GameRegistry.slots[256] = payload;
			GameRegistry.pushScreen( ((ItemView)payload).buildFields() );
		}
	}

	public static final int getPageCode() {
		if (currentPage().owner instanceof JabberSession) {
			if (currentPage().getNote() != null) {
				return 0x66;
			}
			return -1;
		}
		if (GameRegistry.findScreen(138)!=null) {
			return 0x8c;
		}
		return 0x66;
	}

	private static ItemView currentPage() {
		return (ItemView)GameRegistry.getObject(256);
	}

	private static final Object pageSource() {
		if (GameRegistry.hasScreen(0x49)) {
			return GameRegistry.getScreenValue(73);
		}
		return Node.takeScratch();
	}

	public static final int checkPresence(FileNode channel) {
		GameRegistry.getTopScreen().finishEditing();
		return AppCore.errorOr(channel.submitEdit(),0);
	}
	public static final void checkUser(FileNode channel) {
		Member backMember;
		GameRegistry.pushText(0x864, StringUtil.flagText( (backMember=AppCore.asMember(channel)) != null && !backMember.isConference() && !backMember.isLocked() && !backMember.isPending()));
	}

	public static final int handleMessage(int code, FileNode channel) {
		AppCore.resetState();
		AppCore.resetState();
		if (code == 54) {
			HttpFetchTask.showAnnouncement((Member) channel);
			return -1;
		}
		openParent(channel);
		return 0;
	}
	public static final void showCount() {
		GameRegistry.pushWithArgs(0x4a6, StringUtil.pair(AppCore.intern(Integer.toString(GameRegistry.getInt(0x3f))), AppCore.joinValues()));

	}
	public static final int initAfter() {
		GameRegistry.getTopScreen().finishEditing();
		GameRegistry.setCodeFromText(GameRegistry.getTopScreen().valueAt(0));
		FocusSlot.initItems();
		return 0;
	}
	public static final int initApp() {
		ScreenManager.initBuffers();
		GameRegistry.initBitmaps();
		StringUtil.load();
		GameRegistry.addInt(3, 1);
		AppCore.dirty = true;
		return 0;
	}
	public static final void showEntries(final Object[] results) {
		final Event option;
		option=Event.create(2558, null);
		for (int i=0;i < results.length;i++) {
			option.addItem(AppCore.hashStringKey((Hashtable) results[i], 526209), results[i]);
		}
		GameRegistry.pushScreen(option);
	}
	public static final int showTable(Object payload) {
		showTablePayload((Hashtable) payload);
		return -1;
	}
	private static void showMsg(final String failure) {
		AppCore.setFooterKey(144,-2146223077);
		ScreenManager.sendItem2(failure);
	}
	private static void showTablePayload(final Hashtable table) {
		AppCore.setFooterKey(144,-2146223077);
		ScreenManager.postTable(table);
	}



	public static final int checkLastResult() {
		if (ScreenManager.hasLastResult()) {
			return 0x91;
		}
		return 0;
	}
	public static final void showHelp() {
		GameRegistry.pushWithArgs(2565, StringUtil.pair(null, HttpFetchTask.getStringAt(0x02)));
	}
	public static final int resolveNode(Node parent) {
		GameRegistry.getTopScreen().finishEditing();
		return AppCore.errorOr(parent.checkRename(GameRegistry.getTopScreen().valueAt(0)),0);
	}
	public static final void showGroup(TreeNode target) {
		GameRegistry.pushText(1374, target.name);
	}
	
	
	public static final int resolveGroup(TreeNode target) {
		GameRegistry.getTopScreen().finishEditing();
		return AppCore.errorOr(target.request(GameRegistry.getTopScreen().valueAt(0)),0);
	}
	public static final void resetItem(FileNode channel) {
		GameRegistry.setInt(0x2fb, 1966601);
		GameRegistry.setInt(284, 0);
		setItemFlags(channel);
	}
	public static final void resetAll() {
		GameRegistry.setInt(0x12e, 1);
		GameRegistry.setInt(0x4ee, 2032193);
		GameRegistry.pushSimple(0x4ee);
	}
	public static final int handleKeyEight(int key) {
		if (key == 8) {
			GameRegistry.showMessageById(1846851);
			return -1;
		}
		return 0;
	}
	public static final void showNotes() {
		Vector lines;
		Object object;
		if (GameRegistry.isSet(0x116)) {
			if ( (lines = AppCore.asVector( (object=AppCore.collectContacts(HttpFetchTask.acquireVector())) ) ) == null) {
				failText(object.toString());
			} else {
				GameRegistry.pushScreen(Event.create(1039,null).withList(lines,null));
			}
		} else {
			GameRegistry.pushSimple(1039);
		}
		failCode(GameRegistry.isSet(0x116)?-2131025229:-2136857682);
	}
	public static final void clearNotice() {
		GameRegistry.setInt(0x135, 0);
		AppCore.setHeaderKey(34,-2138617198);
	}
	public static final int showFirstItem() {
		GameRegistry.setCacheA(StringUtil.connectedAccounts().firstElement());
		return 0x6f;
	}
	public static final void showEvents(Node parent) {
		AppCore.collectAndShow(2338, parent.selectVisible());
	}
	public static final void showEvents2(Node parent) {
		AppCore.collectAndShow(2347, parent.selectEnabled());
	}
	public static final void showEvents3(Node parent) {
		AppCore.collectAndShow(2356, parent.selectSelected());
	}
	public static final int handleCode133(int idx) {
		if (idx == 0) {
			GameRegistry.showMessageById(2438529);
			return -1;
		} else if (idx == 0x85 || idx == 0x6f) {
			return showListResult(StringUtil.connectedAccounts(),idx,false,-2143211679);
		}
		return 0;
	}

	public static final int handleCode4(int idx) {
		if (idx == 4) {
			GameRegistry.refreshDisplay();
		}
		else if (idx == 0x78) {
			AppCore.resetState();
			AppCore.resetState();
		}
		return 0;
	}
	public static final void refreshButtons() {
		int count;
		GameRegistry.setCacheA(null);
		GameRegistry.setBool(0x131, (count=StringUtil.nodes.size())>0);
		GameRegistry.setBool(0x130, count>1);
		GameRegistry.setBool(0x133, (count=StringUtil.accountCount())>0);
		GameRegistry.setBool(0x132, count>1);
		GameRegistry.pushSimple(1484);
	}
	public static final int handleCommand(int key) {
		if (key == 152) {
			GameRegistry.addInt(0xc9,1);
		} 
		if (key == 15) {
			return countFolders();
		} else if (key == 3) {
			return showListResult(StringUtil.allAccounts(),3,true,-2143735967);
		} else if (key == 0x65) {
			return showListResult(StringUtil.connectedAccounts(),0x65,false,-2143211679);
		} else if (key == 10) {
			return AppCore.preferredHeight();
		}
		return 0;
	}

	public static final int showObject(Object payload) {
		if (payload != null) {
			GameRegistry.setSlot254Text(HttpFetchTask.finishString(AppCore.prefixBuffer().append(payload)));
		}
		return 0;
	}
	private static void buildMail(Member backMember, String user, String domain) {
		String account;
		account=backMember.name;
		GameRegistry.pushScreen(Event.create(2292,StringUtil.strings(HttpFetchTask.finishString(StringUtil.terminate(HttpFetchTask.acquireStringBuffer().append((Object) account))),user, null,AppCore.intern(Integer.toString(1)),domain)));
	}
	public static final int getSessionCode(Member backMember) {
		GameRegistry.getTopScreen().finishEditing();
		return AppCore.errorOr(((BinaryImSession) (backMember).folder).sendCheck(),0);
	}
	public static final void showProperty() {
		GameRegistry.pushText(1895,(GameRegistry.getInt(195)==0?GameRegistry.getString(-2139866238):GameRegistry.emptyString));
	}
	public static final int getConnectionCode(BinaryImSession source) {
		GameRegistry.getTopScreen().finishEditing();
		if (source == null) {
			GameRegistry.getTopScreen().valueAt(0);
			return 0;
		}
		return AppCore.errorOr(source.joinConference(GameRegistry.getTopScreen().valueAt(0)),0);
	}
	public static final void setFlagsSized(FileNode channel) {
		GameRegistry.setInt(0x7ff, channel.isVideoType()?25:24);
		GameRegistry.setInt(0x803, channel.isImageType()?25:24);
		GameRegistry.pushSimple(0x7f7);
	}
	public static final int getPoint(int cmd, FileNode channel) {
		switch (cmd) {
			
			case 0 :
				return AppCore.errorOr(channel.toggleVisible(),4);
				
			case 1 :
				return AppCore.errorOr(channel.toggleInvisible(),4);
			
		}
		return 0;
	}
	public static final void clearPost() {
		GameRegistry.setInt(0x12e, 0);
		GameRegistry.setInt(0x4ee, 1049153);
		GameRegistry.pushSimple(0x4ee);
	}
	public static final void showText() {
		GameRegistry.pushText(0x71a, formatCount());
	}

	private static final String formatCount() {
		int value;
		if ((value = GameRegistry.getInt( 0x35 )) > 0) {
			return AppCore.intern(Integer.toString(value));
		} 
		return GameRegistry.emptyString;
	}
	private static final int tryGetInt() {
		try {
			return AppCore.toInt(GameRegistry.getTopScreen().valueAt(0));
		} catch (final Throwable th) {}
		return 50;
	}

	public static final int updateCounter() {
		GameRegistry.getTopScreen().finishEditing();
		GameRegistry.setInt(0x35, tryGetInt());
		return 0;
	}
	public static final void openOutbox(Object payload) {
		AppCore.notifyEvent(AppCore.toInt(((Object[]) ((Item)payload).payload)[2]),false);
	}

	public static final void sendStartup2() {
		AppCore.setFooterKey(8, -2146223077);
		ScreenManager.sendStartup();
	}
	public static final int getRetryCode() {
		final Object[] failure;
		Object payload;
		if ((payload=(failure=(Object[])GameRegistry.getObject(241))[0])!=null) {
			return failWith(payload.toString());
		}
		if ((failure[6])==null) {
			return 0;
		}
		return 0x14;
	}
	public static final void showJid(Node parent) {
		AppCore.setHeader(77, AppCore.formatQuoted(-2146352954,parent.name));
	}
	public static final int getTCode(Node n) {
		return AppCore.errorOr(n.requestDetails(),25);
	}
	public static final void showDetail(ViewNode ref) {
		AppCore.setHeader(71, AppCore.formatQuoted(-2146352954,ref.key()));
	}
	public static final int getSizeCode(ViewNode ref) {
		return AppCore.errorOr(ref.requestDetails(),4);
	}
	public static final void openLink() {
		final String detail;
		Node root;
		root=currentPage().owner;
		
		final String postData;
		postData=currentPage().address;
		
		if (root instanceof BinaryImSession) {
			detail=HttpFetchTask.newBufferInt(1722635).append(getHostPart(postData)).appendChar(47).append(AppCore.prefixBefore(postData, '@')).appendResource(1001765).asString();
		} else if (root instanceof Group) {
			detail=HttpFetchTask.newBufferInt(4016334).append(postData).asString();
		} else {
			detail=currentPage().getNote();
		}
		AppCore.setFooterKey(102,-2145630237);
		Node.logScratch(detail);
	}
	
	private static final String getHostPart(final String url) {
		if (AppCore.startsWithKey(url, 532987)) {
			return HttpFetchTask.longToString(107156957913453L);
		}
		return AppCore.prefixBefore(AppCore.suffixAfter(url, '@'), '.');
	}
	public static final int checkDraft() {
		if (Node.takeScratch()!=null) {
			return 0x6a;
		}
		return 0;
	}
	public static final void showAlert2(Node parent, FileNode channel) {
		AppCore.setFooterOrError(85, -2145238955, AppCore.coalesceNode(parent,channel).validateName(channel.path),0);
	}
	public static final int checkSelection() {
		if (Node.takeScratch()!=null) {
			return 0x60;
		}
		return 0;
	}
	public static final void resetForItem(ViewNode ref) {
		GameRegistry.setInt(0x2fb, 1966609);
		GameRegistry.setInt(284, 1);
		setItemFlags(ref);
	}
	private static void setItemFlags(ViewNode ref) {
		TreeNode parent;
		
		if ((parent=AppCore.asTreeNode(ref))!= null) {
			if (parent.hasForm()) {
				GameRegistry.pushSimple(0x2ec);
				return;
			}
		} else {
			FileNode f;
			f = ((FileNode)ref); 
			
			GameRegistry.setBool(0x11d, f.isPackaged());
			GameRegistry.setBool(0x11e, f.canRename());
			GameRegistry.setBool(0x11f, f.canMove());
			GameRegistry.setBool(0x120, f.canCopy());
			GameRegistry.setBool(0x121, f.canShare());
			GameRegistry.setBool(0x122, f.canDelete());
			GameRegistry.setBool(0x123, f.canSend());
			GameRegistry.setBool(0x124, f.canEdit());
			GameRegistry.setBool(0x125, f.isShared());
			GameRegistry.setBool(0x126, f.isSynced());
			GameRegistry.setBool(0x127, f.isEncrypted());
			GameRegistry.setBool(0x128, f.canDownload());
			GameRegistry.setBool(0x129, f.canSelect());
			GameRegistry.setBool(0x12a, f.isArchived());
			GameRegistry.setBool(0x12b, f.canRefresh());
			GameRegistry.setBool(0x12c,  (f instanceof Member &&  !f.isConference()));
			GameRegistry.pushSimple(0x2fb);
		}
	}

	public static final int handleAction(int vecKey, ViewNode ref) {
		final FileNode channel;
		final InputField input;
		AppCore.resetState();
		channel=AppCore.asFileNode(ref);
		Member backMember;
		backMember=AppCore.asMember(ref);
		input=AppCore.asInputField(ref);
		if (vecKey == 143) {
			GameRegistry.addInt(203, 1);
		}
		if (vecKey == 1) {
			channel.closeChat();
			return 4;
		} else if (vecKey == 63) {
			if (!channel.folder.isOpen()) {
				GameRegistry.setStringFromId(-2140793496);
				return 0x70;
			}
		}
		if (vecKey == 40 || vecKey == 63 || vecKey == 85 || vecKey == 97 || vecKey == 114) {
			AppCore.resetState();
			if (vecKey != 85) {
				openParent(channel);
			}
		}
		if (vecKey == 0) {
			AppCore.resetState();
			openParent(channel);
			return AppCore.errorOr(backMember.sendAlarm(),40);
		} else if (vecKey == 0x41) {
			AppCore.resetState();
			openParent(channel);
			return 0;
		} else if (vecKey == 0x42) {
			if (input != null) {
				return input.resolveMode();
			}
		}
		return 0;
	}
	public static final void showWarning(Node parent) {
		AppCore.setFooterOrError(0x2c, -2145370776, parent.checkBatch(GameRegistry.getScreenLines(0x15)), 0);
	}
	public static final int checkCurrent() {
		if (Node.takeScratch()==null) {
			return 0;
		}
		return 0x49;
	}
	private static int showListResult(Vector entries, int i, boolean comparable, int code) {
		int idx;
		if ((idx=entries.size()) == 0) {
			GameRegistry.setStringFromId(code);
			return 112;
		} else if (idx == 1) {
			GameRegistry.setCacheA( entries.firstElement());
			return i;
		}
		GameRegistry.setInt(0x782, i);
		GameRegistry.setInt(0x784, i);
		final Event menuEvent;
		menuEvent = Event.create(1919,null); 
		for (int len=0;len < entries.size();len++) {
			menuEvent.add(AppCore.nodeAt(entries, len),comparable); 
		}
		GameRegistry.pushScreen( menuEvent.withOwner( FocusSlot.getCurrent().owner ) );
		return -1;
	}
	public static final int handleMenu(int cmd) {
		Vector vector;
		if (cmd == 0x18 || cmd == 0x17) {
			vector = StringUtil.entries();
			return showListResult(vector, cmd, false, -2143735967);
		} else {
			vector=(cmd == 0x8d || cmd == 0x16 || cmd == 0x71) ? StringUtil.connectedAccounts() : StringUtil.allAccounts();
			return showListResult(vector, cmd, cmd == 0x7c, (cmd == 0x8d || cmd == 0x16 || cmd == 0x71) ? -2143211679 : -2143735967);
		}
	}
	public static final void showSubItems(FileNode channel) {
		final Event menuEvent;
		menuEvent = Event.create( 2070,null); 
		GameRegistry.pushScreen( AppCore.addEach(menuEvent, channel.folder.children) );
	}
	public static final int getChildCodeFor(FileNode parent, TreeNode ref) {
		return AppCore.errorOr(parent.moveTo(ref),4);
	}
	public static final void showRows(Object[] results) {
		Event menuEvent;
		menuEvent = Event.create( 1811,null); 
		final Vector rows;
		rows=(Vector) results[3]; 
		for (int i =0; i<rows.size();i++) {
			menuEvent.addItem(AppCore.stringAt(rows, i) ,results);
		}
		GameRegistry.pushScreen((menuEvent).select(AppCore.toInt(results[2])));
	}
	public static final int applyResult(Item req) {
		int offset;
		if (( offset =GameRegistry.getTopScreen().indexOf(req) ) != AppCore.toInt(((Object[]) req.payload)[2]) ) {
			final Object[] ops;
			HttpFetchTask.sendQueued(((Item)(ops=((Object[]) req.payload))[5]).setOptions((String)ops[0],(String)ops[1],offset),1);
			((Event)ops[4]).refresh();
		}
		return 0;
	}
	public static final void showListA() {
		GameRegistry.pushScreen(fillSlots(Event.create(2274,null)));
	}
	public static final void showListB() {
		GameRegistry.pushScreen(fillSlots(Event.create(2139,null)));
	}
	public static final int setFlag252(String input) {
		setSlotValue(input,GameRegistry.getSlot254Text());
		return 0;
	}

	private static final void setSlotValue(final String key,final String value) {
		for (int i=15;--i >= 0;) {		
			if (AppCore.equalsResource((i+75),key)) {
				GameRegistry.setStringOrDefault((i+75),value);
				return;
			}
		}
	}
	public static final void showListC() {
		GameRegistry.pushScreen(fillSlots(Event.create(2130,null)));
	}
	public static final int showSearch(FileNode c, Object fields) {
		final String[] values;
		final String filed=(values = GameRegistry.getScreenLines(0x41))[1];
		HttpFetchTask.showSetting(c,AppCore.toInt(filed),AppCore.joinWithSpace(values[2],(String)fields));
		return -1;
	}

	public static final Event fillSlots(Event parms) {
		int len=0;
		for (;len < 15;len++) {
			final String port;
			
			port=GameRegistry.getString(0x4b+len);
			parms.addItem(port,port);
		}
		return parms;
	}
	public static final int failWith(String text) {
		GameRegistry.setStringOrDefault(0xfc, text);
		return 0x70;
	}
	public static final void failCode(int code) {
		GameRegistry.setStringFromId(code);
		closeWithCode(0x70);
	}
	public static final void failText(String failure) {
		GameRegistry.setStringOrDefault(0xfc, failure);
		closeWithCode(0x70);
	}
	private static void warnCode(int code) {
		GameRegistry.setStringFromId(code);
		closeWithCode(0x53);
	}
	public static final void closeWithCode(int code) {
		GameRegistry.setInt(1886, 0x300+(code<<16));
		GameRegistry.pushSimple(1886);
		AppCore.runCommand(5);
		GameRegistry.slots[0xfc] = null;
	}
	public static final void sendLocale() {
		GameRegistry.pushWithArgs(0x82e, StringUtil.pair(AppCore.intern(Integer.toString(StringUtil.isNotEmpty(GameRegistry.getTopLines()[2])?1:0)), AppCore.intern(Integer.toString(StringUtil.isNotEmpty(GameRegistry.getString(0xff))?1:0))));
	}
	public static final int handleField(int cmd, FileNode parent) {
		final String[] extra;
		final int key;
		key=AppCore.toInt((extra=GameRegistry.getScreenLines(0x41))[1]);
		final String headers;
		headers=extra[2]; 
		if (cmd == 0x28) {
			return AppCore.errorOr(parent.sendSms(headers, AppCore.stringAt(StringUtil.split(parent.phoneList(),','), key)),0);
		} else if (cmd == 0x00) {
			HttpFetchTask.showSetting(parent, key,AppCore.joinWithSpace(headers, GameRegistry.getString(0xff)));
			return -1;
		} else if (cmd == 0x01) {
			GameRegistry.setStringOrDefault(0xff, headers);
			HttpFetchTask.showSetting(parent, key, headers);
			return -1;
		} else if (cmd == 0x02) {
			HttpFetchTask.showSetting(parent, key,AppCore.translateText(headers));
			return -1;
		}
		return 0;
	}

	public static final int handleSelectAction(int mode) {
		if (mode==0x66) {
			AppCore.resetState();
			return 0;
		}
		final ItemView target;
		target=(ItemView)GameRegistry.getScreenValue(0x8a);
		final BinaryImSession root;
		root=(BinaryImSession) AppCore.nodeSlot(GameRegistry.slots);
		
		if (mode == 0x00) {
			openNode(root,target,null);
			return -1;
		}
		if (root.removeEntry(target.address)) {
			return 0x8a; 
		}
		return 0x04;
		
	}
	public static final void clearSaved() {
		AppCore.setHeaderKey(0x89,-2141369541);
		GameRegistry.setCacheA(BinaryImSession.instance);
		BinaryImSession.instance=null;
	}
	public static final void loadListing(BinaryImSession channel) {
		final Vector parent;
		if ((parent=channel.listEntries()).isEmpty()) {
			while (GameRegistry.findScreen(0x8a)!=null) {
				AppCore.resetState();
			}
		}
		AppCore.collectAndShow(2405, parent);
		GameRegistry.setCacheA(channel);
	}
	public static final void showStatus2(BinaryImSession parent) {
		AppCore.setFooterOrError(0x8d, -2146094163, parent.resetEntries(), 0);
	}
	public static final int checkSelected() {
		if (( (BinaryImSession)AppCore.nodeSlot(GameRegistry.slots) ).response != null) {
			return 0x8a;
		}
		return 0;
	}
	public static final void showSelected(BinaryImSession parent) {
		AppCore.setFooterOrError(0x8b, -2145238955, parent.validateName(( (ItemView)GameRegistry.getScreenValue(0x8a) ).address),0);
	}
	public static final int checkDraft2() {
		if (Node.takeScratch()!=null) {
			return 0x60;
		}
		return 0;
	}
	public static final void showQuery(Node parent) {
		Vector response;
		Object object;
		if ((response=AppCore.asVector( (object=Node.takeScratch()) ))==null) {
			failText((String)object);
		} else {
			int len;
			if ((len=response.size()) == 0) {
				failCode(-2145305175);
			} else {
				final Event menuEvent;
				menuEvent = AppCore.addEach(Event.create( 2013 ,null), response);
				if (parent instanceof Group) {
					if (len==20) {
						menuEvent.addMore(-2145632822, parent);
					}
				} else {
					if (len==50) {
						menuEvent.addMore(-2145632794, parent);
					}
				}
				GameRegistry.pushScreen(menuEvent);
			}
		}
	}
	public static final int checkItemA(Object object) {
		if (object instanceof ItemView) {
			return 0x42;
		}
		return setFlag333();
	}
	public static final int checkItemB(Object object) {
		if (object instanceof ItemView) {
			return 0x60;
		}
		return setFlag333();
	}
	private static final int setFlag333() {
		GameRegistry.addInt(0x14d, 1);
		return 0x2c; 
	}

	public static final int checkItemC(Object object) {
		if (object instanceof ItemView) {
			return 0x60;
		}
		return 0;
	}

	public static final void parseLine() {
		
	    Object object;
	    if (!((object = StringUtil.pendingUpdate()) instanceof Integer)) {
	            try {
	                    StringBuffer value = HttpFetchTask.acquireStringBuffer();
	                    StringBuffer id;
	                    final ByteBuilder packet;
	                    packet=(ByteBuilder) object;
       		    		
	                    int s = 0;
	                    while (packet.length > 0 && (s = packet.readByte()) != '\u0020') {
	                            value.append((char) s);
	                    }
	                    id = HttpFetchTask.acquireStringBuffer();
	                    while (packet.length > 0 && (s = packet.readByte()) != '\u0020') {
	                            id.append((char) s);
	                    }
	                    final String version;
	                    if (parseVersion(GameRegistry.getString(393707)) >= parseVersion(version = HttpFetchTask.finishString(value))) {
	                            throw new Throwable();
	                    }
						GameRegistry.pushWithArgs(0x7e6, StringUtil.pair(HttpFetchTask.finishString(id), version));
	            } catch (final Throwable th) {
	                    if (GameRegistry.isSet(0x12d)) {
	                            failCode(-2144518654);
	                    }
	            }
	    } else if (GameRegistry.isSet(0x12d)) {
	            failCode(AppCore.toInt(object));
	    }
	}
	private static final int parseVersion(String v) {
	    int sum = 0;
	    int i, n = 0;
	    for (i = 0; i < v.length(); ++i) {
	            final char  sym = v.charAt(i);
	            if (sym == '.') {
	                    sum = sum * 100 + n;
	                    n = 0;
	            } else if (StringUtil.isDigit(sym)) {
	                    n = n * 10 + '\u0000' + (sym - '0');
	            }
	    }
	    return sum * 100 + n;
	}
	public static final void sendFive(final String base,final String accessKey,final String secretKey,final String targetPath,final String mimeType) {
		sendFiveText(base,accessKey,secretKey,targetPath,mimeType);
	}
	private static void sendFiveText(final String param1,final String param2,final String param3,final String param4,final String param5) {
		AppCore.setFooterKey(156,-2146223077);
		Node.setScratch(buildArgs5(param1,param2,param3,param4,param5));
	}
	private static final Object[] buildArgs5(String v1,String v2,String v3,String v4,String v5) {
		return BackgroundTask.runWith(24,StringUtil.objects(null,v1,v2,v3,v4,v5));
	}
	public static final int checkError() {
		Object payload;
		if ((payload=((Object[]) GameRegistry.getObject(241))[0])!=null) {
			if (payload instanceof Throwable)
				return failWith(payload.toString());
			return 0x9b;
		}
		return 0;
	}
	public static final void fetchInto(Object[] params) {
		try {
			params[0] = RemoteLoader.fetchImage((String)params[2]);
		} catch (final Throwable error) {
			params[0] = error;
		}
	}
	public static final void showImageA() {
		final Image selected;
		Object[] parms;
		selected=(Image)(parms=(Object[])GameRegistry.getObject(241))[0];
		String[]  data;
		data=StringUtil.strings(null,(String)parms[1],(String)parms[3],(String)parms[4],(String)parms[5]);
		GameRegistry.slots[0xfd] = selected;
		GameRegistry.pushScreen(Event.create(2579,data));
	}

	public static final int sendRecord(Event idx) {
		GameRegistry.getTopScreen().finishEditing();
		final String part;
		part=idx.valueAt(0);
		final String key; 
		key=idx.valueAt(1);
		final String c;
		c=idx.valueAt(2);
		final String out;
		out=idx.valueAt(3);
		
		final String protocol;
		protocol=idx.valueAt(4);
		
		Group b;
		b=(Group) StringUtil.findEntry(3,c);
		b.upload(b.getItem(out),protocol,0L,key,part);
		return 0;
	}
	public static final void checkCode18() {
		if(GameRegistry.isSet(0x12)) {
			AppCore.setHeaderKey(0xa,-2143800354);
		} else {
			AppCore.setFooterKey(55,-2144848874);
		}
	}
	public static final void showIdInfo(FileNode channel) {
		if (GameRegistry.hasScreen(0x86) ) {
			AppCore.setFooterOrError(107, -2145364657, channel.sendFile(true), 0);
		} else {
			AppCore.setFooterOrError(107, -2145364657, channel.sendFile(false), 0);
		}
	}
	public static final int handleError2(FileNode channel) {
		final Object payload;
		if ((payload=((Object[]) GameRegistry.getObject(241))[0])!=null) {
			final Throwable th;
			if ((th=AppCore.asThrowable(payload))!=null) {
				HttpFetchTask.showError(th);
			} else {
				channel.setComment((String)payload);
			}
			if (GameRegistry.hasScreen(0x28)) {
				return 0x28;
			} 
			return 4;
		}
		return 0;
	}
	
	public static boolean isExpired(int name) {
		if (deadlines[name] < System.currentTimeMillis()) return true;
		return false;
	}
	public static void setDeadline(int key,long offset) {
		deadlines[key] = (System.currentTimeMillis()+offset);
	}
	public static boolean checkDeadline(int profile,long offset) {
		long time;
		if (deadlines[profile] < (time=System.currentTimeMillis())) {
			deadlines[profile] = time + offset;
			return true;
		}
		return false;
	}
	public static boolean isPast(long time) {
		if (time!=0 && time<System.currentTimeMillis()) return true;
		return false;
	}
	
	public static final void openNextQuery() {
		AppCore.releasePlayer();
		Event menuEvent;
		GameRegistry.pushScreen(menuEvent=Event.create(2594, null));
		setSlot259(VideoSnapshotCanvas.create(menuEvent.width,menuEvent.height));
	}
	public static final int handleAnswer() {
		final VideoSnapshotCanvas session;
		if ((session=getSession())==null) {
			return 0x0c;
		}
		int st;
		switch (st = session.getState()) {
		case 0:
		case 1:
			final Object payload;
			if ((payload=session.getResult())!=null) {
				GameRegistry.queueDisplayCallback();
				if (payload instanceof Throwable) {
					AppCore.resetState();
					HttpFetchTask.showError(payload);
				}
				else {
					if (st==1) {
						AppCore.resetState();
						return PlatformProbe.storeParams((Object[])payload);
					}
				}
			}
			return 0;
		default:
			return 0x0c;
		}
	}
	public static final void clearSession() {
		VideoSnapshotCanvas.closeQuietly(getSession());
		setSlot259(null);
	}
	private static final void setSlot259(Object session) {
		GameRegistry.slots[0x103] = session;
	}
	private static final VideoSnapshotCanvas getSession() {
		return (VideoSnapshotCanvas) GameRegistry.getObject(0x103);
	}
	
	public static final void logoutAction(BinaryImSession source) {
		source.sendLoginRequest();
		AppCore.setFooterOrError(0x82,-2145364657,0,0);
	}
	public static final int checkFailure() {
		Object payload;
		if ((payload = ((Object[]) GameRegistry.getObject(241))[0])!=null) {
			HttpFetchTask.showError(payload);
			if (payload instanceof String) {
				return 4;
			} 
			return 0x0c;
		}
		return 0;
	}
	public static final void showPrompt(Node parent) {
		Vector vector;
		Object object;
		if ((vector=AppCore.asVector( (object=AppCore.collectContacts(HttpFetchTask.acquireVector())) ) ) ==null) {
			failText(object.toString());
		} else {
			GameRegistry.pushScreen(Event.create(2657,null).withList(vector,parent));
		}
	}
	public static final int getCodeOf(Event idx) {
		return AppCore.errorOr( AppCore.saveContacts(idx.listAt(0)) ,0);
	}
	public static final void showPrompt2(Node parent) {
		Vector vector;
		Object object;
		if ((vector=AppCore.asVector( (object=AppCore.collectContacts(HttpFetchTask.acquireVector())) ) ) ==null) {
			failText(object.toString());
		} else {
			GameRegistry.pushScreen(Event.create(2648,null).withList(vector,parent));
		}
	}
	public static final int getCodeFromNode(Node parent, Event idx) {
		return AppCore.errorOr(parent.checkVector(idx.listAt(0)),0);
	}
	public static void staticClinitSuperClone() {
		MultiME.classLoaded("af");
	}
	public static void staticSuperCleaningRoutine() {
		deadlines = null;
	}
	static {
		MultiME.classLoaded("af");
	}
}
