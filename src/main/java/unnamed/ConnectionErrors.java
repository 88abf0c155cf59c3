package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import multime.MultiME;

public final class ConnectionErrors extends FileNode {
	
	public static long[] deadlines;
	
	private String label;
	private int mode;

	public ConnectionErrors(Group parent, String name, String label, int file, String protocol) {
		super(parent, name, label);
		this.mode = (0 != file ? 1 : 0);
		this.label = protocol;
	}

	public final ConnectionErrors attachToFolder() {
		setMarked(false);
		this.folder.updateItem(this);
		return this;
	}

	public final ByteBuilder joinPath(ByteBuilder sb) {
		return super.joinPath(sb).appendSegment(this.label);
	}

	public final int computeMode() {
		return Group.phaseFor(this.mode);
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

	public static final void queueVector(aj parent, Vector nodes) {
		ba.startTask(78, -2145361722, parent.requestBatch(nodes), 0);
	}
	public static final void queueAll(aj root) {
		ba.startTask(118, -2145361400, root.requestAll(), 0);
	}

	public static final int handleLoadError() {
		Integer i;
		
		Object val = ((Object[]) GameRegistry.slot(241))[0];
		if ((i = ba.asInteger(val)) != null) {
			int errorCode = i.intValue();
			if (0==errorCode) {
				HttpFetchTask.showNotice(-2145820177);
				return 52;
			}
			GameRegistry.setErrorText(-2141822424);
			return 112;
		}
		final Throwable t;
		if ((t = ba.asThrowable(val)) != null) {
			return failWith(t.toString());
		}
		return 0;
	}
	public static final void pushEntry(ExpandableItem record) {
		GameRegistry.show(ba.fill(Event.create(2998,null),record.children));
	}
	public static final void queueItem(aj root, ExpandableItem entry) {
		ba.startTask(18, -2144443778, root.requestItem(entry), 0);
	}
	public static final int storeCache(Object val) {
		GameRegistry.setCurrentEntry( ba.asEntry(val));
		return 0;
	}

	public static final int handleReply(Event idx, Record client, final Object payload2) {
		Integer i;
		if ((i = ba.asInteger(payload2)) != null) {
			GameRegistry.setInt(0x13a, 0);
			return client.onResult(i);
		}
		else {
			GameRegistry.setInt(0x13a, idx.selectedIndex);
			ExpandableItem r;
			if ((r = ba.asEntry(payload2)) == null) {
				return 38;
			}
			GameRegistry.setCurrentEntry(r);
			if (client.hasPending()) {
				client.addEntry(r);
				return 43;
			}
			reportStatus(client);
			return 0;
		}
	}

	public static final void clearCaches() {
		GameRegistry.setCurrentEntry(null);
		GameRegistry.setSelection(null);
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
		GameRegistry.setSelection(len==0?null:parts);
		GameRegistry.setTexts(2887, StringUtil.fiveStrings(HttpFetchTask.text(HttpFetchTask.buffer(-2146017382).append(len).append(')')), StringUtil.flagText(httpsOk), StringUtil.flagText(suffix), StringUtil.flagText(partsCopy), StringUtil.flagText(isHead)));
	}
	public static final int handleCode(int index, Record client, ExpandableItem entry) {
		if (index == 0) {
			client.addEntry(entry);
			return 43;
		}
		if (index == 54 || index == 68) {
			ba.back();
		}
		return 0;
	}
	public static final void queueRecord(aj parent, Record record) {
		ba.startTask(58, -2146094163, parent.requestRecord(record), 0);
	}
	public static final void refreshList(aj entry2) {
		GameRegistry.show(entry2.listScreen());
		if (GameRegistry.flag(0x139)) {
 			Record a = entry2.recordAt(0);
 			GameRegistry.setCurrentRecord(a);
 			handleRecord(entry2, a);
		} else {
			GameRegistry.setCurrentRecord(null);
		}
		setFlag313(false);
	}

	public static final int storeValue(Object val) {
		if (ba.asRecord(val) == null) {
			return 12;
		}
		GameRegistry.setCurrentRecord(val);
		return 0;
	}
	private static void setFlag313(boolean flag) {
		GameRegistry.setFlag(0x139, flag);
	}
	
	public static final void handleRecord(aj parent, Record record) {
		if (record.isOpen()) {
			GameRegistry.open(2972);
			return;
		} else if (!record.needsRequest()) {
			record.activate();
			return;
		}
		ba.startTask(41, -2145100355, record.request(parent), 0);
	}
	public static final void handleEmpty(aj parent) {
		if (!parent.entries.isEmpty() && !GameRegistry.inStack(38)) {
			refreshList(parent);
			return;
		}
		ba.startTask(37, -2144903786, parent.requestList(), 0);
	}
	public static final void handleEntry(aj parent, ExpandableItem entry) {
		if (entry.target == null) {
			ba.startTask(48, -2145362463, parent.requestEntry(entry), 0);
			return;
		}
		aj.openEntry(entry);
	}
	private static int setStatus312(int i) {
		GameRegistry.setInt(0x138, i);
		return 48;
	}
	private static int reportStatus(Record client) {
		return setStatus312(client.statusCode());
	}
	public static final void updateCard(ExpandableItem entry3) {
		GameRegistry.setSelection(entry3);
		GameRegistry.setTexts(0xb14, StringUtil.twoStrings(StringUtil.flagText(entry3.expanded), StringUtil.flagText(entry3.pinned)));
	}
	private static void clearStatus() {
		GameRegistry.setInt(0x13d, (GameRegistry.flag(0x13b)?-1:500002));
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
			if (GameRegistry.flag(0x13c)) {
				GameRegistry.setInt(0x13d, 0);
				return 42;
			}
		default:
			return 0;
		}
		return 72;
	}
	
	public static final void queueList(aj parent, Vector channels) {
		ba.startTask(72, -2145623894, parent.requestChannels(channels), 0);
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
			if (GameRegistry.flag(0x13c)) {
				GameRegistry.setInt(0x13d, 0);
				return 42;
			}

		default:
			return 0;
		}
		return 72;
	}

	public static final void queueTable(aj parent, Vector entries) {
		ba.startTask(42, -2145623922, parent.requestTable(entries), 0);
	}
	public static final int openMain() {
		GameRegistry.currentScreen().finishEditing();
		if (!GameRegistry.flag(0xbe)) {
			HttpFetchTask.showHome();
		}
		return 0;
	}
	public static final void openFirst() {
		FocusSlot.clear();
		FocusSlot.select(36, null);
		HttpFetchTask.showHome();
		Vector ids;
		GameRegistry.showRoot(ba.fill(Event.create(2714,null),ids=StringUtil.connectedAccounts()));
		if (ids.size() == 1) {
			GameRegistry.select(ids.firstElement());
			handleEmpty((aj) ba.focused(GameRegistry.slots));
		}
	}
	public static final int storeObject(Object payload) {
		setFlag313(true);
		GameRegistry.select(payload);
		return 0;
	}

	public static final int checkFlags52() {
		if (GameRegistry.inStack(52)) {
			return 52;
		}
		else if (GameRegistry.inStack(43)) {
			return 43;
		}
		ba.back();
		return 0;
	}
	public static final void queueOptions(aj parent) {
		ba.startTask(81, -2146606874, parent.requestOptions(), 0);
	}
	public static final void showEntryFor(aj parent, Record client) {
		GameRegistry.show(ba.fill(Event.create(2928,null),parent.entriesOf(client)));
	}
	public static final int setSortCode(Record client) {
		GameRegistry.setInt(0x13d, client.sortCode);
		return 0;
	}
	
	public static final void handleAckItem(aj parent) {
		ba.startTask(82, -2145361120, parent.requestAck(), 0);
	}

	public static final void handleMessageItem(aj parent) {
		ba.startTask(79, -2144705728, parent.requestMessages(), 0);
	}
	public static final int handleBoolean(boolean enabled) {
		ba.dismiss(4);
		warnCode (enabled ? -2145229925 : -2144246934 );
		return 0;
	}
	public static final int checkFlags43() {
		if (GameRegistry.inStack(43)) {
			return 43;
		}
		ba.back();
		ba.back();
		return -1;
	}
	public static final int handleEntryAction(int code, ExpandableItem entry) {
		if (code <= 2) {
			ba.back();
		}
		switch (code) {
		case 0:
			GameRegistry.show(entry.detailScreen());
			return -1;
		case 1:
			GameRegistry.show(entry.editScreen());
			return -1;
		case 2:
			GameRegistry.show(entry.infoScreen());
			return -1;
		case 48:
			entry.expand();
			break;
		case 60:
			if (GameRegistry.flag(0x13c)) {
				GameRegistry.setInt(0x13d, 0);
				return 42;
			}
		}
		return 0;
	}
	public static final void updateStats() {
		GameRegistry.setInt(0x12d, 1);
		GameRegistry.setTexts(0x375, StringUtil.threeStrings(GameRegistry.statusLine(), GameRegistry.titleLine(), ba.format(PlatformProbe.isPremium()? 466848 : 597911, (Object) GameRegistry.resource(0xd1f8a))));
	}
	public static final void openAccount() {
		GameRegistry.show(ba.fill(Event.create(1908,null),StringUtil.folders).withOwner(FocusSlot.current().folder));
		GameRegistry.currentScreen().nextAction = 0x88;
	}
	public static final int handleNodeCheck(Node node) {
		if (node == null) {
			return 4;
		}
		return ba.codeOr(4, 4);
	}
	private static int countFolders() {
		int size;
		if ((size = StringUtil.folders.size()) == 0) {
			GameRegistry.setErrorText(-2143735967);
			return 112;
		}
		if (1 == size) {
			return StringUtil.openSingle();
		}
		return 0;
	}
	public static final void openAccountList() {
		GameRegistry.show(ba.fill(Event.create(1908,null),StringUtil.folders).withOwner(FocusSlot.current().folder));
	}
	public static final int nodeCode(Node node) {
		if (node == null) {
			return StringUtil.openSingle();
		}
		return ba.codeOr(node.refresh(),4);
	}
	public static final void openSettings() {
		final Event menu=ba.fillSelectable(Event.create(1804,null),StringUtil.folders);
		menu.addToggle(-2145044920,0x10);
		menu.addToggle(-2145307027,0x1f);
		menu.addOption(-1,-2144323954,0x03).addOption(-1,-2143799618,0x04).addOption(-1,-2145110282,0x02);
		GameRegistry.show(menu);
	}
	public static final int storeAndCode(int code, Object payload) {
		GameRegistry.select(payload);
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
		if ((vector = (Vector) GameRegistry.slot(251)) != null) {
			return 122;
		}
		return 0;
	}

	public static final void openItem(Node parent) {
		if(parent.children.size()==0) {
			failCode(-2146362061) ;
		} else {
			parent.open();
		}
		
	}
	public static final int getNodeCode(Node node) {
		GameRegistry.currentScreen().finishEditing();
		final Node n;
		if (null != (n = ba.asPage(node))) {
			return ba.codeOr(n.request(),0);
		}
		return 0;
	}
	public static final void handleOpen(Event idx, Item req) {
		if (ba.focused(GameRegistry.slots) instanceof aj) {
			HttpFetchTask.openItem(idx, req);
		}
	}
	public static final int checkConnection(aj parent) {
		GameRegistry.currentScreen().finishEditing();
		return ba.codeOr(parent.requestLogin(GameRegistry.inputValues()),0);
	}
	public static final void openNode(Node parent, Object entry, FileNode channel) {
		if (parent == null) {
			parent = channel.folder;
			entry = new ItemView(channel);
		}
		if(parent.children.size()==0) {
			failCode(-2146362061) ;
		} else {
			GameRegistry.show(parent.screenFor((ItemView) entry));
		}
	}
	public static final int getChildCode(Node parent, FileNode channel) {
		final int r;
		GameRegistry.currentScreen().finishEditing();
		if (0 != (r=ba.pageFor(parent, channel).request())) {
			return r;
		}
		if (GameRegistry.findScreen(0x8a)==null) {
			return 4;
		}
		return 0x8a;
	}
	public static final void queueConfig(aj root) {
		ba.startTask(154, -2146094163, root.requestConfig(), 0);
	}
	public static final void tryHandleRoot() {
		try {
			Object queue;
			if ((queue=((Object[]) GameRegistry.slot(241))[0])==null) {
				return;
			}
			if (ba.equalsText(282383, ba.normalize(((XmlElement) queue).child(282117).child(478729).text))) {
				setOption(-2132915243, 3558496);
			} else {
				setOption(-2131800909, 3296595);
			}
		} catch (Throwable th) {
			HttpFetchTask.report(th);
		}
	}
	public static final void checkValue(FileNode channel) {
		String name;
		if ((name = ba.asString(((Object[]) GameRegistry.slot(241))[0])) == null) {
			if (GameRegistry.inStack(152)) {
				
				HttpFetchTask.closeMenu();
				return;
			}
			PlatformProbe.openMember((Member) channel);
			return;
		}
		ba.showMessage(150, name);
	}
	public static final void setOption(int mode, int id) {
		GameRegistry.setInt(0x136, id);
		ba.showQuestion(151, mode);
	}
	public static final int handleSetting() {
		int id;
		if ((id = GameRegistry.intAt(0x136))!= 0) {
			Event menuEvent;
			aj backMember;
			if ((menuEvent = GameRegistry.findScreen(152))!= null) {
				Vector options;
				if ((options=menuEvent.items).size() <=  2) {
					backMember = (aj) StringUtil.lookup(0, menuEvent.valueAt(1) );
				} else {
					Object[] node;
					int idx;
					idx=ba.toInt((node=(Object[]) ba.itemAt(options, 1).data)[2]);
					backMember = (aj) StringUtil.lookup(0,ba.stringAt((Vector)node[3],idx));
				}
			} else {
				backMember=(aj)ba.memberOf(ba.focusedFile(GameRegistry.slots)).folder;
			}
			setBinding(backMember,id);
		}
		return -1;
	}
	public static final void openRequest(Member backMember) {
		if (backMember!=null) {
			ba.startTask(149, -2146094163, PlatformProbe.currentMember().requestPage(142), 0);
			return;
		}
		ba.startTask(149, -2146094163, HttpFetchTask.defaultMember().requestPage(103), 0);
	}
	public static final int handleFetchResult() {
		Object payload;
		String transportCode;
		if ((payload = ((Object[]) GameRegistry.slot(241))[0])==null) {
			return 0;
		}
		if ((transportCode = ba.asString(payload))!=null) {
			HttpFetchTask.toast(transportCode,1);
			if (GameRegistry.inStack(0x28)) {
				return 0x28;
			}
			return 4;
		}
		final Throwable error;
		if ((error = ba.asThrowable(payload))!=null) {
			HttpFetchTask.report(error);
			return 0;
		}
		return failWith(payload.toString());
	}
	public static final void submitAccount(Member backMember, aj source, String url) {
		ba.startTask(143, -2146094163, backMember.requestAdd(source, url), 0);
	}
	public static final void submitName(aj source, String name) {
		ba.startTask(143, -2146094163, source.requestRename((FileNode)null, name), 0);
	}
	public static final int checkPending() {
		if (((Object[]) GameRegistry.slot(0xf1))[0] == null) {
			return 0;
		} 
		return 150;
	}
	public static final void setBinding(aj target, int id) {
		final String name;
		name = GameRegistry.text(id);
		bindName(target, name);
	}
	private static void bindName(aj target, final String name) {
		ba.startTask(153, -2146094163, target.requestBind(name), 0);
	}
	public static final void openQuery(Node parent) {
		GameRegistry.show(parent.prepare(Event.create(1926,null)));
	}
	public static final int dispatchNode(int code, Node node) {
		if (node instanceof Group) {
			HttpFetchTask.showHelp(code+268,code+0x8c);
			return 0;
		} 
		HttpFetchTask.showHelp(code+0x9d, code+0x56);
		return 0;
	}
	public static final void openParent(FileNode channel) {
		GameRegistry.show(channel.parentView().base().screen());
		if (GameRegistry.flag(0xc6)) {
			closeRequest(ba.memberOf(channel));
		}
	}
	private static final void closeRequest(Member backMember) {
		if (backMember != null) {
			backMember.release();
		}
	}
	public static final int checkOpen(FileNode channel, Event menuEvent) {
		final String failure;
		if ((failure = ba.asString(menuEvent.result())) != null) {
			showMsg(failure);
			return 0;
		} else {
			final String[] created;
			if ((created = (String[]) menuEvent.result()) != null) {
				final Member backMember=(Member)channel;
				buildMail(backMember, created[0], created[1]);
				return 0;
			}
			GameRegistry.dropScreen();
			if (!channel.folder.canOpen()) {
				GameRegistry.setErrorText(-2140793496);
				return 0x70;
			}
			if (channel.isLocal()) {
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
		ba.showWaiting(57,-2144846021);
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
			ScreenManager.load(114,backMember);
		} else {
			final String savedHeader=backMember.title;
			GameRegistry.show(Event.create(2387,null).forMember(null,backMember));
			backMember.setTitle(savedHeader);
		}
	}
	public static final int runQuery(Event menuEvent, Member source) {
		return ba.codeOr(source.search(menuEvent.fieldAt(0), 3),0);
	}
	public static final void openMessage(aj source) {
		GameRegistry.show(GameRegistry.createScreen(0x569,ba.withNumber(GameRegistry.text(-2145963681),1+GameRegistry.intAt(22)%1000)).forConfig(source,null));
	}
	public static final int sendQuery(Event menuEvent, aj source) {
		GameRegistry.currentScreen().finishEditing();
		String[] args;
		args = GameRegistry.inputValues(); 
		return ba.codeOr(source.requestConnect(args[0],ba.parseNumber(args[1]),menuEvent.fieldAt(3)),0);
	}
	public static final void openList(Member backMember) {
		Vector detail;
		if ((detail=backMember.names)==null) {
			ScreenManager.load(97,backMember);
		} else {
			final String savedHeader=backMember.title;
			GameRegistry.show(backMember.fillNames(Event.create(2396,null),detail));
			backMember.setTitle(savedHeader);
		}
	}
	public static final int runStored(Event menuEvent, Member source) {
		return ba.codeOr(source.search(menuEvent.fieldAt(0), 8),0);
	}
	public static final void openCollection(Member backMember) {
		Vector detail;
		if ((detail=backMember.names)==null) {
			ScreenManager.load(131,backMember);
		} else {
			final Event co=Event.create(2283, null);
			Node p = (aj) backMember.folder;
			
			for (int i = detail.size();--i>=0;) {
	            final String idx = ba.stringAt(detail, i);
	            if (!ba.same(idx, (Object) p.jid)) {
					final FileNode bw;
					if ((bw = p.fileNamed(idx))!=null) {
						co.addChoice(bw, false);
					} else {
						co.addText(0x9a, idx);
					}
				}
			}
			if (co.items.size() == 0) {
				failCode(-2142353572);
			} else {
				GameRegistry.show(co);
			}
		}
	}
	public static final int openWithName(Object payload) {
		String name;
		if (payload != null) {
			if ((name = ba.asString(payload))==null) {
				GameRegistry.setErrorText(-2143336675);
				return 112;
			}
			final aj source=(aj) ((Member) ba.focusedFile(GameRegistry.slots)).folder;
			final ItemView entry=new ItemView(source);
			entry.address=name;
			entry.title=name;
			openNode(source,entry,null);
		}
		return -1;
	}
	public static final void setFocus(Node  idx) {
		ba.showBuffer(109,ba.describe(-2144792587,idx).append(GameRegistry.text(-2145054566)).append(GameRegistry.text(-2145236199)));
		GameRegistry.slots[257] = idx;
	}
	public static final int closeFocus() {
	
		((Node) GameRegistry.slot(257)).refresh();
		ba.back();
		return -1;
	}
	public static final void showTree(FileNode f) {
		ba.showBuffer(128,ba.describe(-2144059273,f));
	}
	public static final int openRecord(FileNode channel) {
		channel.apply();
		if (GameRegistry.inStack(0x28)) {
			return 0x28;
		} 
		return 0x04;
	}
	public static final void addWindow(Node n) {
		Vector vector;
		if ((vector = (Vector) GameRegistry.slot(251)) == null) {
			GameRegistry.slots[251] = (vector = HttpFetchTask.newVector());
		}
		vector.addElement(n);
	}
	public static final int resetWindows() {
		Vector vector;
		for (int i = StringUtil.sizeOf(vector=(Vector) GameRegistry.slot(251)); --i>=0;) {
			ba.nodeAt(vector,i).setState(0);
		}
		return 0x04;
	}
	public static final void openStatus(FileNode channel) {
		ba.showBuffer(11, ba.describe(-2145697621,channel));
	}
	public static final int getStatusCode(FileNode channel) {
		return ba.codeOr(channel.requestState(),4);
	}
	
	public static final void showImage() {
		Image img;
		Object payload;
		if ((img=ba.asImage(payload=Node.lastResult()))!=null) {
			GameRegistry.show(Event.create(2320,null).withImage(img));
		} else {
			failText((String) payload);
		}
	}
	
	public static final void showPage() {
		Object payload;
		String display;
		if ((display = ba.asString(payload=pageSource())) != null) {
			failText(display);
		} else {
			GameRegistry.slots[256] = payload;
			GameRegistry.show( ((ItemView)payload).screen() );
		}
	}

	public static final int getPageCode() {
		if (currentPage().owner instanceof Node) {
			if (currentPage().link() != null) {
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
		return (ItemView)GameRegistry.slot(256);
	}

	private static final Object pageSource() {
		if (GameRegistry.inStack(0x49)) {
			return GameRegistry.dataOf(73);
		}
		return Node.lastResult();
	}

	public static final int checkPresence(FileNode channel) {
		GameRegistry.currentScreen().finishEditing();
		return ba.codeOr(channel.requestPresence(),0);
	}
	public static final void checkUser(FileNode channel) {
		Member backMember;
		GameRegistry.setText(0x864, StringUtil.flagText( (backMember=ba.memberOf(channel)) != null && !backMember.isHidden() && !backMember.isLocal() && !backMember.isClosed()));
	}

	public static final int handleMessage(int code, FileNode channel) {
		ba.back();
		ba.back();
		if (code == 54) {
			HttpFetchTask.showMember((Member) channel);
			return -1;
		}
		openParent(channel);
		return 0;
	}
	public static final void showCount() {
		GameRegistry.setTexts(0x4a6, StringUtil.twoStrings(ba.digits(Integer.toString(GameRegistry.intAt(0x3f))), ba.timeText()));

	}
	public static final int initAfter() {
		GameRegistry.currentScreen().finishEditing();
		GameRegistry.setInput(GameRegistry.currentScreen().valueAt(0));
		FocusSlot.start();
		return 0;
	}
	public static final int initApp() {
		ScreenManager.init();
		GameRegistry.reset();
		StringUtil.load();
		GameRegistry.mark(3, 1);
		ba.started = true;
		return 0;
	}
	public static final void showEntries(final Object[] results) {
		final Event option;
		option=Event.create(2558, null);
		for (int i=0;i < results.length;i++) {
			option.addItem(ba.field((Hashtable) results[i], 526209), results[i]);
		}
		GameRegistry.show(option);
	}
	public static final int showTable(Object payload) {
		showTablePayload((Hashtable) payload);
		return -1;
	}
	private static void showMsg(final String failure) {
		ba.showWaiting(144,-2146223077);
		ScreenManager.showMessage(failure);
	}
	private static void showTablePayload(final Hashtable table) {
		ba.showWaiting(144,-2146223077);
		ScreenManager.showTable(table);
	}



	public static final int checkLastResult() {
		if (ScreenManager.isActive()) {
			return 0x91;
		}
		return 0;
	}
	public static final void showHelp() {
		GameRegistry.setTexts(2565, StringUtil.twoStrings(null, HttpFetchTask.info(0x02)));
	}
	public static final int resolveNode(Node parent) {
		GameRegistry.currentScreen().finishEditing();
		return ba.codeOr(parent.requestChild(GameRegistry.currentScreen().valueAt(0)),0);
	}
	public static final void showGroup(TreeNode target) {
		GameRegistry.setText(1374, target.name);
	}
	
	
	public static final int resolveGroup(TreeNode target) {
		GameRegistry.currentScreen().finishEditing();
		return ba.codeOr(target.request(GameRegistry.currentScreen().valueAt(0)),0);
	}
	public static final void resetItem(FileNode channel) {
		GameRegistry.setInt(0x2fb, 1966601);
		GameRegistry.setInt(284, 0);
		setItemFlags(channel);
	}
	public static final void resetAll() {
		GameRegistry.setInt(0x12e, 1);
		GameRegistry.setInt(0x4ee, 2032193);
		GameRegistry.open(0x4ee);
	}
	public static final int handleKeyEight(int key) {
		if (key == 8) {
			GameRegistry.openDialog(1846851);
			return -1;
		}
		return 0;
	}
	public static final void showNotes() {
		Vector lines;
		Object object;
		if (GameRegistry.flag(0x116)) {
			if ( (lines = ba.asVector( (object=ba.fetch(HttpFetchTask.newVector())) ) ) == null) {
				failText(object.toString());
			} else {
				GameRegistry.show(Event.create(1039,null).withList(lines,null));
			}
		} else {
			GameRegistry.open(1039);
		}
		failCode(GameRegistry.flag(0x116)?-2131025229:-2136857682);
	}
	public static final void clearNotice() {
		GameRegistry.setInt(0x135, 0);
		ba.showQuestion(34,-2138617198);
	}
	public static final int showFirstItem() {
		GameRegistry.select(StringUtil.connectedAccounts().firstElement());
		return 0x6f;
	}
	public static final void showEvents(Node parent) {
		ba.showList(2338, parent.eventList());
	}
	public static final void showEvents2(Node parent) {
		ba.showList(2347, parent.historyList());
	}
	public static final void showEvents3(Node parent) {
		ba.showList(2356, parent.draftList());
	}
	public static final int handleCode133(int idx) {
		if (idx == 0) {
			GameRegistry.openDialog(2438529);
			return -1;
		} else if (idx == 0x85 || idx == 0x6f) {
			return showListResult(StringUtil.connectedAccounts(),idx,false,-2143211679);
		}
		return 0;
	}

	public static final int handleCode4(int idx) {
		if (idx == 4) {
			GameRegistry.refresh();
		}
		else if (idx == 0x78) {
			ba.back();
			ba.back();
		}
		return 0;
	}
	public static final void refreshButtons() {
		int count;
		GameRegistry.select(null);
		GameRegistry.setFlag(0x131, (count=StringUtil.folders.size())>0);
		GameRegistry.setFlag(0x130, count>1);
		GameRegistry.setFlag(0x133, (count=StringUtil.accountCount())>0);
		GameRegistry.setFlag(0x132, count>1);
		GameRegistry.open(1484);
	}
	public static final int handleCommand(int key) {
		if (key == 152) {
			GameRegistry.mark(0xc9,1);
		} 
		if (key == 15) {
			return countFolders();
		} else if (key == 3) {
			return showListResult(StringUtil.allAccounts(),3,true,-2143735967);
		} else if (key == 0x65) {
			return showListResult(StringUtil.connectedAccounts(),0x65,false,-2143211679);
		} else if (key == 10) {
			return ba.openDefault();
		}
		return 0;
	}

	public static final int showObject(Object payload) {
		if (payload != null) {
			GameRegistry.setStatus(HttpFetchTask.text(ba.newBuffer().append(payload)));
		}
		return 0;
	}
	private static void buildMail(Member backMember, String user, String domain) {
		String account;
		account=backMember.name;
		GameRegistry.show(Event.create(2292,StringUtil.fiveStrings(HttpFetchTask.text(StringUtil.completeBuffer(HttpFetchTask.emptyBuffer().append((Object) account))),user, null,ba.digits(Integer.toString(1)),domain)));
	}
	public static final int getSessionCode(Member backMember) {
		GameRegistry.currentScreen().finishEditing();
		return ba.codeOr(((aj) (backMember).folder).requestSession(),0);
	}
	public static final void showProperty() {
		GameRegistry.setText(1895,(GameRegistry.intAt(195)==0?GameRegistry.text(-2139866238):GameRegistry.emptyText));
	}
	public static final int getConnectionCode(aj source) {
		GameRegistry.currentScreen().finishEditing();
		if (source == null) {
			GameRegistry.currentScreen().valueAt(0);
			return 0;
		}
		return ba.codeOr(source.requestJoin(GameRegistry.currentScreen().valueAt(0)),0);
	}
	public static final void setFlagsSized(FileNode channel) {
		GameRegistry.setInt(0x7ff, channel.canRead()?25:24);
		GameRegistry.setInt(0x803, channel.canWrite()?25:24);
		GameRegistry.open(0x7f7);
	}
	public static final int getPoint(int cmd, FileNode channel) {
		switch (cmd) {
			
			case 0 :
				return ba.codeOr(channel.requestOpen(),4);
				
			case 1 :
				return ba.codeOr(channel.requestSave(),4);
			
		}
		return 0;
	}
	public static final void clearPost() {
		GameRegistry.setInt(0x12e, 0);
		GameRegistry.setInt(0x4ee, 1049153);
		GameRegistry.open(0x4ee);
	}
	public static final void showText() {
		GameRegistry.setText(0x71a, formatCount());
	}

	private static final String formatCount() {
		int value;
		if ((value = GameRegistry.intAt( 0x35 )) > 0) {
			return ba.digits(Integer.toString(value));
		} 
		return GameRegistry.emptyText;
	}
	private static final int tryGetInt() {
		try {
			return ba.toInt((Object) GameRegistry.currentScreen().valueAt(0));
		} catch (final Throwable th) {}
		return 50;
	}

	public static final int updateCounter() {
		GameRegistry.currentScreen().finishEditing();
		GameRegistry.setInt(0x35, tryGetInt());
		return 0;
	}
	public static final void openOutbox(Object payload) {
		ba.openSlot(ba.toInt(((Object[]) ((Item)payload).data)[2]),false);
	}

	public static final void sendStartup2() {
		ba.showWaiting(8, -2146223077);
		ScreenManager.start();
	}
	public static final int getRetryCode() {
		final Object[] failure;
		Object payload;
		if ((payload=(failure=(Object[])GameRegistry.slot(241))[0])!=null) {
			return failWith(payload.toString());
		}
		if ((failure[6])==null) {
			return 0;
		}
		return 0x14;
	}
	public static final void showJid(Node parent) {
		ba.showBuffer(77, ba.describe(-2146352954,(Object) parent.jid));
	}
	public static final int getTCode(Node n) {
		return ba.codeOr(n.requestInfo(),25);
	}
	public static final void showDetail(ViewNode ref) {
		ba.showBuffer(71, ba.describe(-2146352954,(Object) ref.key()));
	}
	public static final int getSizeCode(ViewNode ref) {
		return ba.codeOr(ref.requestDetails(),4);
	}
	public static final void openLink() {
		final String detail;
		Node root;
		root=currentPage().owner;
		
		final String postData;
		postData=currentPage().address;
		
		if (root instanceof aj) {
			detail=HttpFetchTask.builder(1722635).add(getHostPart(postData)).addChar(47).add(ba.cutAt(postData, '@')).addText(1001765).build();
		} else if (root instanceof Group) {
			detail=HttpFetchTask.builder(4016334).add(postData).build();
		} else {
			detail=currentPage().link();
		}
		ba.showWaiting(102,-2145630237);
		Node.browse(detail);
	}
	
	private static final String getHostPart(final String url) {
		if (ba.startsWithCode(url, 532987)) {
			return HttpFetchTask.packedText(107156957913453L);
		}
		return ba.cutAt(ba.trimAt(url, '@'), '.');
	}
	public static final int checkDraft() {
		if (Node.lastResult()!=null) {
			return 0x6a;
		}
		return 0;
	}
	public static final void showAlert2(Node parent, FileNode channel) {
		ba.startTask(85, -2145238955, ba.pageFor(parent,channel).requestFor(channel.linkText()),0);
	}
	public static final int checkSelection() {
		if (Node.lastResult()!=null) {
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
		
		if ((parent=ba.targetOf(ref))!= null) {
			if (parent.hasForm()) {
				GameRegistry.open(0x2ec);
				return;
			}
		} else {
			FileNode f;
			f = ((FileNode)ref); 
			
			GameRegistry.setFlag(0x11d, f.isPackaged());
			GameRegistry.setFlag(0x11e, f.canRename());
			GameRegistry.setFlag(0x11f, f.canMove());
			GameRegistry.setFlag(0x120, f.canCopy());
			GameRegistry.setFlag(0x121, f.canShare());
			GameRegistry.setFlag(0x122, f.canDelete());
			GameRegistry.setFlag(0x123, f.canSend());
			GameRegistry.setFlag(0x124, f.canEdit());
			GameRegistry.setFlag(0x125, f.isShared());
			GameRegistry.setFlag(0x126, f.isSynced());
			GameRegistry.setFlag(0x127, f.isEncrypted());
			GameRegistry.setFlag(0x128, f.canDownload());
			GameRegistry.setFlag(0x129, f.canSelect());
			GameRegistry.setFlag(0x12a, f.isArchived());
			GameRegistry.setFlag(0x12b, f.canRefresh());
			GameRegistry.setFlag(0x12c,  (f instanceof Member &&  !f.isHidden()));
			GameRegistry.open(0x2fb);
		}
	}

	public static final int handleAction(int vecKey, ViewNode ref) {
		final FileNode channel;
		final InputField input;
		GameRegistry.dropScreen();
		channel=ba.fileOf(ref);
		Member backMember;
		backMember=ba.memberOfRef(ref);
		input=ba.inputOf(ref);
		if (vecKey == 143) {
			GameRegistry.mark(203, 1);
		}
		if (vecKey == 1) {
			channel.openFile();
			return 4;
		} else if (vecKey == 63) {
			if (!channel.folder.canOpen()) {
				GameRegistry.setErrorText(-2140793496);
				return 0x70;
			}
		}
		if (vecKey == 40 || vecKey == 63 || vecKey == 85 || vecKey == 97 || vecKey == 114) {
			ba.back();
			if (vecKey != 85) {
				openParent(channel);
			}
		}
		if (vecKey == 0) {
			ba.back();
			openParent(channel);
			return ba.codeOr(backMember.requestProfile(),40);
		} else if (vecKey == 0x41) {
			ba.back();
			openParent(channel);
			return 0;
		} else if (vecKey == 0x42) {
			if (input != null) {
				return input.submit();
			}
		}
		return 0;
	}
	public static final void showWarning(Node parent) {
		ba.startTask(0x2c, -2145370776, parent.requestWith(GameRegistry.textsOf(0x15)), 0);
	}
	public static final int checkCurrent() {
		if (Node.lastResult()==null) {
			return 0;
		}
		return 0x49;
	}
	private static int showListResult(Vector entries, int i, boolean comparable, int code) {
		int idx;
		if ((idx=entries.size()) == 0) {
			GameRegistry.setErrorText(code);
			return 112;
		} else if (idx == 1) {
			GameRegistry.select( entries.firstElement());
			return i;
		}
		GameRegistry.setInt(0x782, i);
		GameRegistry.setInt(0x784, i);
		final Event menuEvent;
		menuEvent = Event.create(1919,null); 
		for (int len=0;len < entries.size();len++) {
			menuEvent.addChoice(ba.nodeAt(entries, len),comparable); 
		}
		GameRegistry.show( menuEvent.withOwner( FocusSlot.current().folder ) );
		return -1;
	}
	public static final int handleMenu(int cmd) {
		Vector vector;
		if (cmd == 0x18 || cmd == 0x17) {
			vector = StringUtil.otherAccounts();
			return showListResult(vector, cmd, false, -2143735967);
		} else {
			vector=(cmd == 0x8d || cmd == 0x16 || cmd == 0x71) ? StringUtil.connectedAccounts() : StringUtil.allAccounts();
			return showListResult(vector, cmd, cmd == 0x7c, (cmd == 0x8d || cmd == 0x16 || cmd == 0x71) ? -2143211679 : -2143735967);
		}
	}
	public static final void showSubItems(FileNode channel) {
		final Event menuEvent;
		menuEvent = Event.create( 2070,null); 
		GameRegistry.show( ba.fill(menuEvent, channel.folder.children) );
	}
	public static final int getChildCodeFor(FileNode parent, TreeNode ref) {
		return ba.codeOr(parent.requestLink(ref),4);
	}
	public static final void showRows(Object[] results) {
		Event menuEvent;
		menuEvent = Event.create( 1811,null); 
		final Vector rows;
		rows=(Vector) results[3]; 
		for (int i =0; i<rows.size();i++) {
			menuEvent.addItem(ba.stringAt(rows, i) ,results);
		}
		GameRegistry.show((menuEvent).select(ba.toInt(results[2])));
	}
	public static final int applyResult(Item req) {
		int offset;
		if (( offset =GameRegistry.currentScreen().indexOf(req) ) != ba.toInt(((Object[]) req.data)[2]) ) {
			final Object[] ops;
			HttpFetchTask.toast(((Item)(ops=((Object[]) req.data))[5]).source().update((String)ops[0],(String)ops[1],offset),1);
			((Event)ops[4]).refresh();
		}
		return 0;
	}
	public static final void showListA() {
		GameRegistry.show(fillSlots(Event.create(2274,null)));
	}
	public static final void showListB() {
		GameRegistry.show(fillSlots(Event.create(2139,null)));
	}
	public static final int setFlag252(String input) {
		setSlotValue(input,GameRegistry.inputText());
		return 0;
	}

	private static final void setSlotValue(final String key,final String value) {
		for (int i=15;--i >= 0;) {		
			if (ba.equalsText((i+75),key)) {
				GameRegistry.setString((i+75),value);
				return;
			}
		}
	}
	public static final void showListC() {
		GameRegistry.show(fillSlots(Event.create(2130,null)));
	}
	public static final int showSearch(FileNode c, Object fields) {
		final String[] values;
		final String filed=(values = GameRegistry.textsOf(0x41))[1];
		HttpFetchTask.editField(c,ba.toInt((Object) filed),ba.combine(values[2],(String)fields));
		return -1;
	}

	public static final Event fillSlots(Event parms) {
		int len=0;
		for (;len < 15;len++) {
			final String port;
			
			port=GameRegistry.text(0x4b+len);
			parms.addItem(port,port);
		}
		return parms;
	}
	public static final int failWith(String text) {
		GameRegistry.setString(0xfc, text);
		return 0x70;
	}
	public static final void failCode(int code) {
		GameRegistry.setErrorText(code);
		closeWithCode(0x70);
	}
	public static final void failText(String failure) {
		GameRegistry.setString(0xfc, failure);
		closeWithCode(0x70);
	}
	private static void warnCode(int code) {
		GameRegistry.setErrorText(code);
		closeWithCode(0x53);
	}
	public static final void closeWithCode(int code) {
		GameRegistry.setInt(1886, 0x300+(code<<16));
		GameRegistry.open(1886);
		ba.dismiss(5);
		GameRegistry.slots[0xfc] = null;
	}
	public static final void sendLocale() {
		GameRegistry.setTexts(0x82e, StringUtil.twoStrings(ba.digits(Integer.toString(StringUtil.isSet(GameRegistry.inputValues()[2])?1:0)), ba.digits(Integer.toString(StringUtil.isSet(GameRegistry.text(0xff))?1:0))));
	}
	public static final int handleField(int cmd, FileNode parent) {
		final String[] extra;
		final int key;
		key=ba.toInt((Object) (extra=GameRegistry.textsOf(0x41))[1]);
		final String headers;
		headers=extra[2]; 
		if (cmd == 0x28) {
			return ba.codeOr(parent.requestField(headers, ba.stringAt(StringUtil.split(parent.fieldNames(),','), key)),0);
		} else if (cmd == 0x00) {
			HttpFetchTask.editField(parent, key,ba.combine(headers, GameRegistry.text(0xff)));
			return -1;
		} else if (cmd == 0x01) {
			GameRegistry.setString(0xff, headers);
			HttpFetchTask.editField(parent, key, headers);
			return -1;
		} else if (cmd == 0x02) {
			HttpFetchTask.editField(parent, key,ba.toggled(headers));
			return -1;
		}
		return 0;
	}

	public static final int handleSelectAction(int mode) {
		if (mode==0x66) {
			ba.back();
			return 0;
		}
		final ItemView target;
		target=(ItemView)GameRegistry.dataOf(0x8a);
		final aj root;
		root=(aj) ba.focused(GameRegistry.slots);
		
		if (mode == 0x00) {
			openNode(root,target,null);
			return -1;
		}
		if (root.hasPath(target.address)) {
			return 0x8a; 
		}
		return 0x04;
		
	}
	public static final void clearSaved() {
		ba.showQuestion(0x89,-2141369541);
		GameRegistry.select(aj.pending);
		aj.pending=null;
	}
	public static final void loadListing(aj channel) {
		final Vector parent;
		if ((parent=channel.listing()).isEmpty()) {
			while (GameRegistry.findScreen(0x8a)!=null) {
				ba.back();
			}
		}
		ba.showList(2405, parent);
		GameRegistry.select(channel);
	}
	public static final void showStatus2(aj parent) {
		ba.startTask(0x8d, -2146094163, parent.requestStatus(), 0);
	}
	public static final int checkSelected() {
		if (( (aj)ba.focused(GameRegistry.slots) ).selection != null) {
			return 0x8a;
		}
		return 0;
	}
	public static final void showSelected(aj parent) {
		ba.startTask(0x8b, -2145238955, parent.requestFor(( (ItemView)GameRegistry.dataOf(0x8a) ).address),0);
	}
	public static final int checkDraft2() {
		if (Node.lastResult()!=null) {
			return 0x60;
		}
		return 0;
	}
	public static final void showQuery(Node parent) {
		Vector response;
		Object object;
		if ((response=ba.asVector( (object=Node.lastResult()) ))==null) {
			failText((String)object);
		} else {
			int len;
			if ((len=response.size()) == 0) {
				failCode(-2145305175);
			} else {
				final Event menuEvent;
				menuEvent = ba.fill(Event.create( 2013 ,null), response);
				if (parent instanceof Group) {
					if (len==20) {
						menuEvent.addMore(-2145632822, parent);
					}
				} else {
					if (len==50) {
						menuEvent.addMore(-2145632794, parent);
					}
				}
				GameRegistry.show(menuEvent);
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
		GameRegistry.mark(0x14d, 1);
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
	                    StringBuffer value = HttpFetchTask.emptyBuffer();
	                    StringBuffer id;
	                    final ByteBuilder packet;
	                    packet=(ByteBuilder) object;
       		    		
	                    int s = 0;
	                    while (packet.remaining > 0 && (s = packet.readByte()) != '\u0020') {
	                            value.append((char) s);
	                    }
	                    id = HttpFetchTask.emptyBuffer();
	                    while (packet.remaining > 0 && (s = packet.readByte()) != '\u0020') {
	                            id.append((char) s);
	                    }
	                    final String version;
	                    if (parseVersion(GameRegistry.text(393707)) >= parseVersion(version = HttpFetchTask.text(value))) {
	                            throw new Throwable();
	                    }
						GameRegistry.setTexts(0x7e6, StringUtil.twoStrings(HttpFetchTask.text(id), version));
	            } catch (final Throwable th) {
	                    if (GameRegistry.flag(0x12d)) {
	                            failCode(-2144518654);
	                    }
	            }
	    } else if (GameRegistry.flag(0x12d)) {
	            failCode(ba.toInt(object));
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
		ba.showWaiting(156,-2146223077);
		Node.post(buildArgs5(param1,param2,param3,param4,param5));
	}
	private static final Object[] buildArgs5(String v1,String v2,String v3,String v4,String v5) {
		return BackgroundTask.build(24,StringUtil.sixValues(null,v1,v2,v3,v4,v5));
	}
	public static final int checkError() {
		Object payload;
		if ((payload=((Object[]) GameRegistry.slot(241))[0])!=null) {
			if (payload instanceof Throwable)
				return failWith(payload.toString());
			return 0x9b;
		}
		return 0;
	}
	public static final void fetchInto(Object[] params) {
		try {
			params[0] = RemoteLoader.load((String)params[2]);
		} catch (final Throwable error) {
			params[0] = error;
		}
	}
	public static final void showImageA() {
		final Image selected;
		Object[] parms;
		selected=(Image)(parms=(Object[])GameRegistry.slot(241))[0];
		String[]  data;
		data=StringUtil.fiveStrings(null,(String)parms[1],(String)parms[3],(String)parms[4],(String)parms[5]);
		GameRegistry.slots[0xfd] = selected;
		GameRegistry.show(Event.create(2579,data));
	}

	public static final int sendRecord(Event idx) {
		GameRegistry.currentScreen().finishEditing();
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
		b=(Group) StringUtil.lookup(3,c);
		b.upload(b.fileNamed(out),protocol,0L,key,part);
		return 0;
	}
	public static final void checkCode18() {
		if(GameRegistry.flag(0x12)) {
			ba.showQuestion(0xa,-2143800354);
		} else {
			ba.showWaiting(55,-2144848874);
		}
	}
	public static final void showIdInfo(FileNode channel) {
		if (GameRegistry.inStack(0x86) ) {
			ba.startTask(107, -2145364657, channel.requestInfoFull(), 0);
		} else {
			ba.startTask(107, -2145364657, channel.requestInfoBasic(), 0);
		}
	}
	public static final int handleError2(FileNode channel) {
		final Object payload;
		if ((payload=((Object[]) GameRegistry.slot(241))[0])!=null) {
			final Throwable th;
			if ((th=ba.asThrowable(payload))!=null) {
				HttpFetchTask.showError(th);
			} else {
				channel.setComment((String)payload);
			}
			if (GameRegistry.inStack(0x28)) {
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
		ba.stopMedia();
		Event menuEvent;
		GameRegistry.show(menuEvent=Event.create(2594, null));
		setSlot259(VideoSnapshotCanvas.open(menuEvent.width,menuEvent.height));
	}
	public static final int handleAnswer() {
		final VideoSnapshotCanvas session;
		if ((session=getSession())==null) {
			return 0x0c;
		}
		int st;
		switch (st = session.state()) {
		case 0:
		case 1:
			final Object payload;
			if ((payload=session.result())!=null) {
				GameRegistry.closeAll();
				if (payload instanceof Throwable) {
					ba.back();
					HttpFetchTask.showError(payload);
				}
				else {
					if (st==1) {
						ba.back();
						return PlatformProbe.handleSnapshot((Object[])payload);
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
		return (VideoSnapshotCanvas) GameRegistry.slot(0x103);
	}
	
	public static final void logoutAction(aj source) {
		source.logout();
		ba.startTask(0x82,-2145364657,0,0);
	}
	public static final int checkFailure() {
		Object payload;
		if ((payload = ((Object[]) GameRegistry.slot(241))[0])!=null) {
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
		if ((vector=ba.asVector( (object=ba.fetch(HttpFetchTask.newVector())) ) ) ==null) {
			failText(object.toString());
		} else {
			GameRegistry.show(Event.create(2657,null).withNodes(vector,parent));
		}
	}
	public static final int getCodeOf(Event idx) {
		return ba.codeOr( ba.lookupCode(idx.fieldAt(0)) ,0);
	}
	public static final void showPrompt2(Node parent) {
		Vector vector;
		Object object;
		if ((vector=ba.asVector( (object=ba.fetch(HttpFetchTask.newVector())) ) ) ==null) {
			failText(object.toString());
		} else {
			GameRegistry.show(Event.create(2648,null).withList(vector,parent));
		}
	}
	public static final int getCodeFromNode(Node parent, Event idx) {
		return ba.codeOr(parent.openField(idx.fieldAt(0)),0);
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
