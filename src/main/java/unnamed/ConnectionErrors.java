package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import multime.MultiME;

public final class ConnectionErrors extends FileNode {
	
	public static long[] deadlines;
	
	private String label;
	private int mode;

	public ConnectionErrors(SyncTask parent, String name, String label, int file, String protocol) {
		super(parent, name, label);
		this.mode = (0 != file ? 1 : 0);
		this.label = protocol;
	}

	public final ConnectionErrors attachToFolder() {
		setMarked(false);
		this.folder.updateItem(this);
		return this;
	}

	public final Packet joinPath(Packet sb) {
		return super.joinPath(sb).appendSegment(this.label);
	}

	public final int computeMode() {
		return SyncTask.phaseFor(this.mode);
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

	public static final void queueVector(ConfigFlags parent, Vector nodes) {
		Tools.startTask(78, -2145361722, parent.requestBatch(nodes), 0);
	}
	public static final void queueAll(ConfigFlags root) {
		Tools.startTask(118, -2145361400, root.requestAll(), 0);
	}

	public static final int handleLoadError() {
		Integer i;
		
		Object val = ((Object[]) Ui.slot(241))[0];
		if ((i = Tools.asInteger(val)) != null) {
			int errorCode = i.intValue();
			if (0==errorCode) {
				Core.showNotice(-2145820177);
				return 52;
			}
			Ui.setErrorText(-2141822424);
			return 112;
		}
		final Throwable t;
		if ((t = Tools.asThrowable(val)) != null) {
			return failWith(t.toString());
		}
		return 0;
	}
	public static final void pushEntry(ExpandableItem record) {
		Ui.show(Tools.fill(Event.create(2998,null),record.children));
	}
	public static final void queueItem(ConfigFlags root, ExpandableItem entry) {
		Tools.startTask(18, -2144443778, root.requestItem(entry), 0);
	}
	public static final int storeCache(Object val) {
		Ui.setCurrentEntry( Tools.asEntry(val));
		return 0;
	}

	public static final int handleReply(Event idx, Record client, final Object payload2) {
		Integer i;
		if ((i = Tools.asInteger(payload2)) != null) {
			Ui.setInt(0x13a, 0);
			return client.onResult(i);
		}
		else {
			Ui.setInt(0x13a, idx.selectedIndex);
			ExpandableItem r;
			if ((r = Tools.asEntry(payload2)) == null) {
				return 38;
			}
			Ui.setCurrentEntry(r);
			if (client.hasPending()) {
				client.addEntry(r);
				return 43;
			}
			reportStatus(client);
			return 0;
		}
	}

	public static final void clearCaches() {
		Ui.setCurrentEntry(null);
		Ui.setSelection(null);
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
		Ui.setSelection(len==0?null:parts);
		Ui.setTexts(2887, Helpers.fiveStrings(Core.text(Core.buffer(-2146017382).append(len).append(')')), Helpers.flagText(httpsOk), Helpers.flagText(suffix), Helpers.flagText(partsCopy), Helpers.flagText(isHead)));
	}
	public static final int handleCode(int index, Record client, ExpandableItem entry) {
		if (index == 0) {
			client.addEntry(entry);
			return 43;
		}
		if (index == 54 || index == 68) {
			Tools.back();
		}
		return 0;
	}
	public static final void queueRecord(ConfigFlags parent, Record record) {
		Tools.startTask(58, -2146094163, parent.requestRecord(record), 0);
	}
	public static final void refreshList(ConfigFlags entry2) {
		Ui.show(entry2.listScreen());
		if (Ui.flag(0x139)) {
 			Record a = entry2.recordAt(0);
 			Ui.setCurrentRecord(a);
 			handleRecord(entry2, a);
		} else {
			Ui.setCurrentRecord(null);
		}
		setFlag313(false);
	}

	public static final int storeValue(Object val) {
		if (Tools.asRecord(val) == null) {
			return 12;
		}
		Ui.setCurrentRecord(val);
		return 0;
	}
	private static void setFlag313(boolean flag) {
		Ui.setFlag(0x139, flag);
	}
	
	public static final void handleRecord(ConfigFlags parent, Record record) {
		if (record.isOpen()) {
			Ui.open(2972);
			return;
		} else if (!record.needsRequest()) {
			record.activate();
			return;
		}
		Tools.startTask(41, -2145100355, record.request(parent), 0);
	}
	public static final void handleEmpty(ConfigFlags parent) {
		if (!parent.entries.isEmpty() && !Ui.inStack(38)) {
			refreshList(parent);
			return;
		}
		Tools.startTask(37, -2144903786, parent.requestList(), 0);
	}
	public static final void handleEntry(ConfigFlags parent, ExpandableItem entry) {
		if (entry.target == null) {
			Tools.startTask(48, -2145362463, parent.requestEntry(entry), 0);
			return;
		}
		ConfigFlags.openEntry(entry);
	}
	private static int setStatus312(int i) {
		Ui.setInt(0x138, i);
		return 48;
	}
	private static int reportStatus(Record client) {
		return setStatus312(client.statusCode());
	}
	public static final void updateCard(ExpandableItem entry3) {
		Ui.setSelection(entry3);
		Ui.setTexts(0xb14, Helpers.twoStrings(Helpers.flagText(entry3.expanded), Helpers.flagText(entry3.pinned)));
	}
	private static void clearStatus() {
		Ui.setInt(0x13d, (Ui.flag(0x13b)?-1:500002));
	}
	public static final int mapCodeAction(int code) {
		clearStatus();
		switch (code) {
		case 0:
			Ui.setInt(0x13e, 2);
			break;
		case 1:
			Ui.setInt(0x13e, 1);
			break;
		case 2:
			Ui.setInt(0x13e, 6);
			break;
		case 3:
			Ui.setInt(0x13e, 7);
			break;
		case 4:
			return setStatus312(3);
		case 5:
			return setStatus312(1);
		case 6:
			return setStatus312(2);
		case 60:
			if (Ui.flag(0x13c)) {
				Ui.setInt(0x13d, 0);
				return 42;
			}
		default:
			return 0;
		}
		return 72;
	}
	
	public static final void queueList(ConfigFlags parent, Vector channels) {
		Tools.startTask(72, -2145623894, parent.requestChannels(channels), 0);
	}

	private static void setMode6() {
		Ui.setInt(0x13e, 6);
	}

	private static void setMode7() {
		Ui.setInt(0x13e, 7);
	}

	public static final int handleSwitch(int code, Record client) {
		clearStatus();
		switch (code) {

		case 0:
			Ui.setInt(0x13e, 2);
			break;

		case 1:
			Ui.setInt(0x13e, 1);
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
			if (Ui.flag(0x13c)) {
				Ui.setInt(0x13d, 0);
				return 42;
			}

		default:
			return 0;
		}
		return 72;
	}

	public static final void queueTable(ConfigFlags parent, Vector entries) {
		Tools.startTask(42, -2145623922, parent.requestTable(entries), 0);
	}
	public static final int openMain() {
		Ui.currentScreen().finishEditing();
		if (!Ui.flag(0xbe)) {
			Core.showHome();
		}
		return 0;
	}
	public static final void openFirst() {
		Screens.clear();
		Screens.select(36, null);
		Core.showHome();
		Vector ids;
		Ui.showRoot(Tools.fill(Event.create(2714,null),ids=Helpers.connectedAccounts()));
		if (ids.size() == 1) {
			Ui.select(ids.firstElement());
			handleEmpty((ConfigFlags) Tools.focused(Ui.slots));
		}
	}
	public static final int storeObject(Object payload) {
		setFlag313(true);
		Ui.select(payload);
		return 0;
	}

	public static final int checkFlags52() {
		if (Ui.inStack(52)) {
			return 52;
		}
		else if (Ui.inStack(43)) {
			return 43;
		}
		Tools.back();
		return 0;
	}
	public static final void queueOptions(ConfigFlags parent) {
		Tools.startTask(81, -2146606874, parent.requestOptions(), 0);
	}
	public static final void showEntryFor(ConfigFlags parent, Record client) {
		Ui.show(Tools.fill(Event.create(2928,null),parent.entriesOf(client)));
	}
	public static final int setSortCode(Record client) {
		Ui.setInt(0x13d, client.sortCode);
		return 0;
	}
	
	public static final void handleAckItem(ConfigFlags parent) {
		Tools.startTask(82, -2145361120, parent.requestAck(), 0);
	}

	public static final void handleMessageItem(ConfigFlags parent) {
		Tools.startTask(79, -2144705728, parent.requestMessages(), 0);
	}
	public static final int handleBoolean(boolean enabled) {
		Tools.dismiss(4);
		warnCode (enabled ? -2145229925 : -2144246934 );
		return 0;
	}
	public static final int checkFlags43() {
		if (Ui.inStack(43)) {
			return 43;
		}
		Tools.back();
		Tools.back();
		return -1;
	}
	public static final int handleEntryAction(int code, ExpandableItem entry) {
		if (code <= 2) {
			Tools.back();
		}
		switch (code) {
		case 0:
			Ui.show(entry.detailScreen());
			return -1;
		case 1:
			Ui.show(entry.editScreen());
			return -1;
		case 2:
			Ui.show(entry.infoScreen());
			return -1;
		case 48:
			entry.expand();
			break;
		case 60:
			if (Ui.flag(0x13c)) {
				Ui.setInt(0x13d, 0);
				return 42;
			}
		}
		return 0;
	}
	public static final void updateStats() {
		Ui.setInt(0x12d, 1);
		Ui.setTexts(0x375, Helpers.threeStrings(Ui.statusLine(), Ui.titleLine(), Tools.format(AppState.isPremium()? 466848 : 597911, (Object) Ui.resource(0xd1f8a))));
	}
	public static final void openAccount() {
		Ui.show(Tools.fill(Event.create(1908,null),Helpers.folders).withOwner(Screens.current().folder));
		Ui.currentScreen().nextAction = 0x88;
	}
	public static final int handleNodeCheck(Node node) {
		if (node == null) {
			return 4;
		}
		return Tools.codeOr(4, 4);
	}
	private static int countFolders() {
		int size;
		if ((size = Helpers.folders.size()) == 0) {
			Ui.setErrorText(-2143735967);
			return 112;
		}
		if (1 == size) {
			return Helpers.openSingle();
		}
		return 0;
	}
	public static final void openAccountList() {
		Ui.show(Tools.fill(Event.create(1908,null),Helpers.folders).withOwner(Screens.current().folder));
	}
	public static final int nodeCode(Node node) {
		if (node == null) {
			return Helpers.openSingle();
		}
		return Tools.codeOr(node.refresh(),4);
	}
	public static final void openSettings() {
		final Event menu=Tools.fillSelectable(Event.create(1804,null),Helpers.folders);
		menu.addToggle(-2145044920,0x10);
		menu.addToggle(-2145307027,0x1f);
		menu.addOption(-1,-2144323954,0x03).addOption(-1,-2143799618,0x04).addOption(-1,-2145110282,0x02);
		Ui.show(menu);
	}
	public static final int storeAndCode(int code, Object payload) {
		Ui.select(payload);
		if (payload != null) {
			return 47;
		}
		if (code > 4) {
			return code;
		}
		Ui.setInt(0x12e, code);
		return 76;
	}
	public static final int hasVector() {
		Vector vector;
		if ((vector = (Vector) Ui.slot(251)) != null) {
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
		Ui.currentScreen().finishEditing();
		final PageNode n;
		if (null != (n = Tools.asPage(node))) {
			return Tools.codeOr(n.request(),0);
		}
		return 0;
	}
	public static final void handleOpen(Event idx, Item req) {
		if (Tools.focused(Ui.slots) instanceof ConfigFlags) {
			Core.openItem(idx, req);
		}
	}
	public static final int checkConnection(ConfigFlags parent) {
		Ui.currentScreen().finishEditing();
		return Tools.codeOr(parent.requestLogin(Ui.inputValues()),0);
	}
	public static final void openNode(Node parent, Object entry, FileNode channel) {
		if (parent == null) {
			parent = channel.folder;
			entry = new ItemView(channel);
		}
		if(parent.children.size()==0) {
			failCode(-2146362061) ;
		} else {
			Ui.show(parent.screenFor((ItemView) entry));
		}
	}
	public static final int getChildCode(Node parent, FileNode channel) {
		final int r;
		Ui.currentScreen().finishEditing();
		if (0 != (r=Tools.pageFor(parent, channel).request())) {
			return r;
		}
		if (Ui.findScreen(0x8a)==null) {
			return 4;
		}
		return 0x8a;
	}
	public static final void queueConfig(ConfigFlags root) {
		Tools.startTask(154, -2146094163, root.requestConfig(), 0);
	}
	public static final void tryHandleRoot() {
		try {
			Object queue;
			if ((queue=((Object[]) Ui.slot(241))[0])==null) {
				return;
			}
			if (Tools.equalsText(282383, Tools.normalize(((XmlElement) queue).child(282117).child(478729).text))) {
				setOption(-2132915243, 3558496);
			} else {
				setOption(-2131800909, 3296595);
			}
		} catch (Throwable th) {
			Core.report(th);
		}
	}
	public static final void checkValue(FileNode channel) {
		String name;
		if ((name = Tools.asString(((Object[]) Ui.slot(241))[0])) == null) {
			if (Ui.inStack(152)) {
				
				Core.closeMenu();
				return;
			}
			AppState.openMember((Member) channel);
			return;
		}
		Tools.showMessage(150, name);
	}
	public static final void setOption(int mode, int id) {
		Ui.setInt(0x136, id);
		Tools.showQuestion(151, mode);
	}
	public static final int handleSetting() {
		int id;
		if ((id = Ui.intAt(0x136))!= 0) {
			Event menuEvent;
			ConfigFlags backMember;
			if ((menuEvent = Ui.findScreen(152))!= null) {
				Vector options;
				if ((options=menuEvent.items).size() <=  2) {
					backMember = (ConfigFlags) Helpers.lookup(0, menuEvent.valueAt(1) );
				} else {
					Object[] node;
					int idx;
					idx=Tools.toInt((node=(Object[]) Tools.itemAt(options, 1).data)[2]);
					backMember = (ConfigFlags) Helpers.lookup(0,Tools.stringAt((Vector)node[3],idx));
				}
			} else {
				backMember=(ConfigFlags)Tools.memberOf(Tools.focusedFile(Ui.slots)).folder;
			}
			setBinding(backMember,id);
		}
		return -1;
	}
	public static final void openRequest(Member backMember) {
		if (backMember!=null) {
			Tools.startTask(149, -2146094163, AppState.currentMember().requestPage(142), 0);
			return;
		}
		Tools.startTask(149, -2146094163, Core.defaultMember().requestPage(103), 0);
	}
	public static final int handleFetchResult() {
		Object payload;
		String transportCode;
		if ((payload = ((Object[]) Ui.slot(241))[0])==null) {
			return 0;
		}
		if ((transportCode = Tools.asString(payload))!=null) {
			Core.toast(transportCode,1);
			if (Ui.inStack(0x28)) {
				return 0x28;
			}
			return 4;
		}
		final Throwable error;
		if ((error = Tools.asThrowable(payload))!=null) {
			Core.report(error);
			return 0;
		}
		return failWith(payload.toString());
	}
	public static final void submitAccount(Member backMember, ConfigFlags source, String url) {
		Tools.startTask(143, -2146094163, backMember.requestAdd(source, url), 0);
	}
	public static final void submitName(ConfigFlags source, String name) {
		Tools.startTask(143, -2146094163, source.requestRename((FileNode)null, name), 0);
	}
	public static final int checkPending() {
		if (((Object[]) Ui.slot(0xf1))[0] == null) {
			return 0;
		} 
		return 150;
	}
	public static final void setBinding(ConfigFlags target, int id) {
		final String name;
		name = Ui.text(id);
		bindName(target, name);
	}
	private static void bindName(ConfigFlags target, final String name) {
		Tools.startTask(153, -2146094163, target.requestBind(name), 0);
	}
	public static final void openQuery(Node parent) {
		Ui.show(parent.prepare(Event.create(1926,null)));
	}
	public static final int dispatchNode(int code, Node node) {
		if (node instanceof Group) {
			Core.showHelp(code+268,code+0x8c);
			return 0;
		} 
		Core.showHelp(code+0x9d, code+0x56);
		return 0;
	}
	public static final void openParent(FileNode channel) {
		Ui.show(channel.parentView().base().screen());
		if (Ui.flag(0xc6)) {
			closeRequest(Tools.memberOf(channel));
		}
	}
	private static final void closeRequest(Member backMember) {
		if (backMember != null) {
			backMember.release();
		}
	}
	public static final int checkOpen(FileNode channel, Event menuEvent) {
		final String failure;
		if ((failure = Tools.asString(menuEvent.result())) != null) {
			showMsg(failure);
			return 0;
		} else {
			final String[] created;
			if ((created = (String[]) menuEvent.result()) != null) {
				final Member backMember=(Member)channel;
				buildMail(backMember, created[0], created[1]);
				return 0;
			}
			Ui.dropScreen();
			if (!channel.folder.canOpen()) {
				Ui.setErrorText(-2140793496);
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
		Tools.showWaiting(57,-2144846021);
		Helpers.reset();
	}
	public static final int checkEmpty() {
		if (Helpers.pendingUpdate()==null) {
			return 0;
		} 
		return 0x3b;
	}
	public static final void openDetail(Member backMember) {
		if (backMember.names==null) {
			ScreenManager.load(114,backMember);
		} else {
			final String savedHeader=backMember.title;
			Ui.show(Event.create(2387,null).forMember(null,backMember));
			backMember.setTitle(savedHeader);
		}
	}
	public static final int runQuery(Event menuEvent, Member source) {
		return Tools.codeOr(source.search(menuEvent.fieldAt(0), 3),0);
	}
	public static final void openMessage(ConfigFlags source) {
		Ui.show(Ui.createScreen(0x569,Tools.withNumber(Ui.text(-2145963681),1+Ui.intAt(22)%1000)).forConfig(source,null));
	}
	public static final int sendQuery(Event menuEvent, ConfigFlags source) {
		Ui.currentScreen().finishEditing();
		String[] args;
		args = Ui.inputValues(); 
		return Tools.codeOr(source.requestConnect(args[0],Tools.parseNumber(args[1]),menuEvent.fieldAt(3)),0);
	}
	public static final void openList(Member backMember) {
		Vector detail;
		if ((detail=backMember.names)==null) {
			ScreenManager.load(97,backMember);
		} else {
			final String savedHeader=backMember.title;
			Ui.show(backMember.fillNames(Event.create(2396,null),detail));
			backMember.setTitle(savedHeader);
		}
	}
	public static final int runStored(Event menuEvent, Member source) {
		return Tools.codeOr(source.search(menuEvent.fieldAt(0), 8),0);
	}
	public static final void openCollection(Member backMember) {
		Vector detail;
		if ((detail=backMember.names)==null) {
			ScreenManager.load(131,backMember);
		} else {
			final Event co=Event.create(2283, null);
			Node p = (ConfigFlags) backMember.folder;
			
			for (int i = detail.size();--i>=0;) {
	            final String idx = Tools.stringAt(detail, i);
	            if (!Tools.same(idx, (Object) p.jid)) {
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
				Ui.show(co);
			}
		}
	}
	public static final int openWithName(Object payload) {
		String name;
		if (payload != null) {
			if ((name = Tools.asString(payload))==null) {
				Ui.setErrorText(-2143336675);
				return 112;
			}
			final ConfigFlags source=(ConfigFlags) ((Member) Tools.focusedFile(Ui.slots)).folder;
			final ItemView entry=new ItemView(source);
			entry.address=name;
			entry.title=name;
			openNode(source,entry,null);
		}
		return -1;
	}
	public static final void setFocus(Node  idx) {
		Tools.showBuffer(109,Tools.describe(-2144792587,idx).append(Ui.text(-2145054566)).append(Ui.text(-2145236199)));
		Ui.slots[257] = idx;
	}
	public static final int closeFocus() {
	
		((Node) Ui.slot(257)).refresh();
		Tools.back();
		return -1;
	}
	public static final void showTree(FileNode f) {
		Tools.showBuffer(128,Tools.describe(-2144059273,f));
	}
	public static final int openRecord(FileNode channel) {
		channel.apply();
		if (Ui.inStack(0x28)) {
			return 0x28;
		} 
		return 0x04;
	}
	public static final void addWindow(Node n) {
		Vector vector;
		if ((vector = (Vector) Ui.slot(251)) == null) {
			Ui.slots[251] = (vector = Core.newVector());
		}
		vector.addElement(n);
	}
	public static final int resetWindows() {
		Vector vector;
		for (int i = Helpers.sizeOf(vector=(Vector) Ui.slot(251)); --i>=0;) {
			Tools.nodeAt(vector,i).setState(0);
		}
		return 0x04;
	}
	public static final void openStatus(FileNode channel) {
		Tools.showBuffer(11, Tools.describe(-2145697621,channel));
	}
	public static final int getStatusCode(FileNode channel) {
		return Tools.codeOr(channel.requestState(),4);
	}
	
	public static final void showImage() {
		Image img;
		Object payload;
		if ((img=Tools.asImage(payload=Node.lastResult()))!=null) {
			Ui.show(Event.create(2320,null).withImage(img));
		} else {
			failText((String) payload);
		}
	}
	
	public static final void showPage() {
		Object payload;
		String display;
		if ((display = Tools.asString(payload=pageSource())) != null) {
			failText(display);
		} else {
			Ui.slots[256] = payload;
			Ui.show( ((ItemView)payload).screen() );
		}
	}

	public static final int getPageCode() {
		if (currentPage().owner instanceof PageNode) {
			if (currentPage().link() != null) {
				return 0x66;
			}
			return -1;
		}
		if (Ui.findScreen(138)!=null) {
			return 0x8c;
		}
		return 0x66;
	}

	private static ItemView currentPage() {
		return (ItemView)Ui.slot(256);
	}

	private static final Object pageSource() {
		if (Ui.inStack(0x49)) {
			return Ui.dataOf(73);
		}
		return Node.lastResult();
	}

	public static final int checkPresence(FileNode channel) {
		Ui.currentScreen().finishEditing();
		return Tools.codeOr(channel.requestPresence(),0);
	}
	public static final void checkUser(FileNode channel) {
		Member backMember;
		Ui.setText(0x864, Helpers.flagText( (backMember=Tools.memberOf(channel)) != null && !backMember.isHidden() && !backMember.isLocal() && !backMember.isClosed()));
	}

	public static final int handleMessage(int code, FileNode channel) {
		Tools.back();
		Tools.back();
		if (code == 54) {
			Core.showMember((Member) channel);
			return -1;
		}
		openParent(channel);
		return 0;
	}
	public static final void showCount() {
		Ui.setTexts(0x4a6, Helpers.twoStrings(Tools.digits(Integer.toString(Ui.intAt(0x3f))), Tools.timeText()));

	}
	public static final int initAfter() {
		Ui.currentScreen().finishEditing();
		Ui.setInput(Ui.currentScreen().valueAt(0));
		Screens.start();
		return 0;
	}
	public static final int initApp() {
		ScreenManager.init();
		Ui.reset();
		Helpers.load();
		Ui.mark(3, 1);
		Tools.started = true;
		return 0;
	}
	public static final void showEntries(final Object[] results) {
		final Event option;
		option=Event.create(2558, null);
		for (int i=0;i < results.length;i++) {
			option.addItem(Tools.field((Hashtable) results[i], 526209), results[i]);
		}
		Ui.show(option);
	}
	public static final int showTable(Object payload) {
		showTablePayload((Hashtable) payload);
		return -1;
	}
	private static void showMsg(final String failure) {
		Tools.showWaiting(144,-2146223077);
		ScreenManager.showMessage(failure);
	}
	private static void showTablePayload(final Hashtable table) {
		Tools.showWaiting(144,-2146223077);
		ScreenManager.showTable(table);
	}



	public static final int checkLastResult() {
		if (ScreenManager.isActive()) {
			return 0x91;
		}
		return 0;
	}
	public static final void showHelp() {
		Ui.setTexts(2565, Helpers.twoStrings(null, Core.info(0x02)));
	}
	public static final int resolveNode(Node parent) {
		Ui.currentScreen().finishEditing();
		return Tools.codeOr(parent.requestChild(Ui.currentScreen().valueAt(0)),0);
	}
	public static final void showGroup(RefTarget target) {
		Ui.setText(1374, target.name);
	}
	
	
	public static final int resolveGroup(RefTarget target) {
		Ui.currentScreen().finishEditing();
		return Tools.codeOr(target.request(Ui.currentScreen().valueAt(0)),0);
	}
	public static final void resetItem(FileNode channel) {
		Ui.setInt(0x2fb, 1966601);
		Ui.setInt(284, 0);
		setItemFlags(channel);
	}
	public static final void resetAll() {
		Ui.setInt(0x12e, 1);
		Ui.setInt(0x4ee, 2032193);
		Ui.open(0x4ee);
	}
	public static final int handleKeyEight(int key) {
		if (key == 8) {
			Ui.openDialog(1846851);
			return -1;
		}
		return 0;
	}
	public static final void showNotes() {
		Vector lines;
		Object object;
		if (Ui.flag(0x116)) {
			if ( (lines = Tools.asVector( (object=Tools.fetch(Core.newVector())) ) ) == null) {
				failText(object.toString());
			} else {
				Ui.show(Event.create(1039,null).withList(lines,null));
			}
		} else {
			Ui.open(1039);
		}
		failCode(Ui.flag(0x116)?-2131025229:-2136857682);
	}
	public static final void clearNotice() {
		Ui.setInt(0x135, 0);
		Tools.showQuestion(34,-2138617198);
	}
	public static final int showFirstItem() {
		Ui.select(Helpers.connectedAccounts().firstElement());
		return 0x6f;
	}
	public static final void showEvents(Node parent) {
		Tools.showList(2338, parent.eventList());
	}
	public static final void showEvents2(Node parent) {
		Tools.showList(2347, parent.historyList());
	}
	public static final void showEvents3(Node parent) {
		Tools.showList(2356, parent.draftList());
	}
	public static final int handleCode133(int idx) {
		if (idx == 0) {
			Ui.openDialog(2438529);
			return -1;
		} else if (idx == 0x85 || idx == 0x6f) {
			return showListResult(Helpers.connectedAccounts(),idx,false,-2143211679);
		}
		return 0;
	}

	public static final int handleCode4(int idx) {
		if (idx == 4) {
			Ui.refresh();
		}
		else if (idx == 0x78) {
			Tools.back();
			Tools.back();
		}
		return 0;
	}
	public static final void refreshButtons() {
		int count;
		Ui.select(null);
		Ui.setFlag(0x131, (count=Helpers.folders.size())>0);
		Ui.setFlag(0x130, count>1);
		Ui.setFlag(0x133, (count=Helpers.accountCount())>0);
		Ui.setFlag(0x132, count>1);
		Ui.open(1484);
	}
	public static final int handleCommand(int key) {
		if (key == 152) {
			Ui.mark(0xc9,1);
		} 
		if (key == 15) {
			return countFolders();
		} else if (key == 3) {
			return showListResult(Helpers.allAccounts(),3,true,-2143735967);
		} else if (key == 0x65) {
			return showListResult(Helpers.connectedAccounts(),0x65,false,-2143211679);
		} else if (key == 10) {
			return Tools.openDefault();
		}
		return 0;
	}

	public static final int showObject(Object payload) {
		if (payload != null) {
			Ui.setStatus(Core.text(Tools.newBuffer().append(payload)));
		}
		return 0;
	}
	private static void buildMail(Member backMember, String user, String domain) {
		String account;
		account=backMember.name;
		Ui.show(Event.create(2292,Helpers.fiveStrings(Core.text(Helpers.completeBuffer(Core.emptyBuffer().append((Object) account))),user, null,Tools.digits(Integer.toString(1)),domain)));
	}
	public static final int getSessionCode(Member backMember) {
		Ui.currentScreen().finishEditing();
		return Tools.codeOr(((ConfigFlags) (backMember).folder).requestSession(),0);
	}
	public static final void showProperty() {
		Ui.setText(1895,(Ui.intAt(195)==0?Ui.text(-2139866238):Ui.emptyText));
	}
	public static final int getConnectionCode(ConfigFlags source) {
		Ui.currentScreen().finishEditing();
		if (source == null) {
			Ui.currentScreen().valueAt(0);
			return 0;
		}
		return Tools.codeOr(source.requestJoin(Ui.currentScreen().valueAt(0)),0);
	}
	public static final void setFlagsSized(FileNode channel) {
		Ui.setInt(0x7ff, channel.canRead()?25:24);
		Ui.setInt(0x803, channel.canWrite()?25:24);
		Ui.open(0x7f7);
	}
	public static final int getPoint(int cmd, FileNode channel) {
		switch (cmd) {
			
			case 0 :
				return Tools.codeOr(channel.requestOpen(),4);
				
			case 1 :
				return Tools.codeOr(channel.requestSave(),4);
			
		}
		return 0;
	}
	public static final void clearPost() {
		Ui.setInt(0x12e, 0);
		Ui.setInt(0x4ee, 1049153);
		Ui.open(0x4ee);
	}
	public static final void showText() {
		Ui.setText(0x71a, formatCount());
	}

	private static final String formatCount() {
		int value;
		if ((value = Ui.intAt( 0x35 )) > 0) {
			return Tools.digits(Integer.toString(value));
		} 
		return Ui.emptyText;
	}
	private static final int tryGetInt() {
		try {
			return Tools.toInt((Object) Ui.currentScreen().valueAt(0));
		} catch (final Throwable th) {}
		return 50;
	}

	public static final int updateCounter() {
		Ui.currentScreen().finishEditing();
		Ui.setInt(0x35, tryGetInt());
		return 0;
	}
	public static final void openOutbox(Object payload) {
		Tools.openSlot(Tools.toInt(((Object[]) ((Item)payload).data)[2]),false);
	}

	public static final void sendStartup2() {
		Tools.showWaiting(8, -2146223077);
		ScreenManager.start();
	}
	public static final int getRetryCode() {
		final Object[] failure;
		Object payload;
		if ((payload=(failure=(Object[])Ui.slot(241))[0])!=null) {
			return failWith(payload.toString());
		}
		if ((failure[6])==null) {
			return 0;
		}
		return 0x14;
	}
	public static final void showJid(Node parent) {
		Tools.showBuffer(77, Tools.describe(-2146352954,(Object) parent.jid));
	}
	public static final int getTCode(Node n) {
		return Tools.codeOr(n.requestInfo(),25);
	}
	public static final void showDetail(Ref ref) {
		Tools.showBuffer(71, Tools.describe(-2146352954,(Object) ref.key()));
	}
	public static final int getSizeCode(Ref ref) {
		return Tools.codeOr(ref.requestDetails(),4);
	}
	public static final void openLink() {
		final String detail;
		Node root;
		root=currentPage().owner;
		
		final String postData;
		postData=currentPage().address;
		
		if (root instanceof ConfigFlags) {
			detail=Core.builder(1722635).add(getHostPart(postData)).addChar(47).add(Tools.cutAt(postData, '@')).addText(1001765).build();
		} else if (root instanceof Group) {
			detail=Core.builder(4016334).add(postData).build();
		} else {
			detail=currentPage().link();
		}
		Tools.showWaiting(102,-2145630237);
		Node.browse(detail);
	}
	
	private static final String getHostPart(final String url) {
		if (Tools.startsWithCode(url, 532987)) {
			return Core.packedText(107156957913453L);
		}
		return Tools.cutAt(Tools.trimAt(url, '@'), '.');
	}
	public static final int checkDraft() {
		if (Node.lastResult()!=null) {
			return 0x6a;
		}
		return 0;
	}
	public static final void showAlert2(Node parent, FileNode channel) {
		Tools.startTask(85, -2145238955, Tools.pageFor(parent,channel).requestFor(channel.linkText()),0);
	}
	public static final int checkSelection() {
		if (Node.lastResult()!=null) {
			return 0x60;
		}
		return 0;
	}
	public static final void resetForItem(Ref ref) {
		Ui.setInt(0x2fb, 1966609);
		Ui.setInt(284, 1);
		setItemFlags(ref);
	}
	private static void setItemFlags(Ref ref) {
		RefTarget parent;
		
		if ((parent=Tools.targetOf(ref))!= null) {
			if (parent.hasForm()) {
				Ui.open(0x2ec);
				return;
			}
		} else {
			FileNode f;
			f = ((FileNode)ref); 
			
			Ui.setFlag(0x11d, f.isPackaged());
			Ui.setFlag(0x11e, f.canRename());
			Ui.setFlag(0x11f, f.canMove());
			Ui.setFlag(0x120, f.canCopy());
			Ui.setFlag(0x121, f.canShare());
			Ui.setFlag(0x122, f.canDelete());
			Ui.setFlag(0x123, f.canSend());
			Ui.setFlag(0x124, f.canEdit());
			Ui.setFlag(0x125, f.isShared());
			Ui.setFlag(0x126, f.isSynced());
			Ui.setFlag(0x127, f.isEncrypted());
			Ui.setFlag(0x128, f.canDownload());
			Ui.setFlag(0x129, f.canSelect());
			Ui.setFlag(0x12a, f.isArchived());
			Ui.setFlag(0x12b, f.canRefresh());
			Ui.setFlag(0x12c,  (f instanceof Member &&  !f.isHidden()));
			Ui.open(0x2fb);
		}
	}

	public static final int handleAction(int vecKey, Ref ref) {
		final FileNode channel;
		final InputField input;
		Ui.dropScreen();
		channel=Tools.fileOf(ref);
		Member backMember;
		backMember=Tools.memberOfRef(ref);
		input=Tools.inputOf(ref);
		if (vecKey == 143) {
			Ui.mark(203, 1);
		}
		if (vecKey == 1) {
			channel.openFile();
			return 4;
		} else if (vecKey == 63) {
			if (!channel.folder.canOpen()) {
				Ui.setErrorText(-2140793496);
				return 0x70;
			}
		}
		if (vecKey == 40 || vecKey == 63 || vecKey == 85 || vecKey == 97 || vecKey == 114) {
			Tools.back();
			if (vecKey != 85) {
				openParent(channel);
			}
		}
		if (vecKey == 0) {
			Tools.back();
			openParent(channel);
			return Tools.codeOr(backMember.requestProfile(),40);
		} else if (vecKey == 0x41) {
			Tools.back();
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
		Tools.startTask(0x2c, -2145370776, parent.requestWith(Ui.textsOf(0x15)), 0);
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
			Ui.setErrorText(code);
			return 112;
		} else if (idx == 1) {
			Ui.select( entries.firstElement());
			return i;
		}
		Ui.setInt(0x782, i);
		Ui.setInt(0x784, i);
		final Event menuEvent;
		menuEvent = Event.create(1919,null); 
		for (int len=0;len < entries.size();len++) {
			menuEvent.addChoice(Tools.nodeAt(entries, len),comparable); 
		}
		Ui.show( menuEvent.withOwner( Screens.current().folder ) );
		return -1;
	}
	public static final int handleMenu(int cmd) {
		Vector vector;
		if (cmd == 0x18 || cmd == 0x17) {
			vector = Helpers.otherAccounts();
			return showListResult(vector, cmd, false, -2143735967);
		} else {
			vector=(cmd == 0x8d || cmd == 0x16 || cmd == 0x71) ? Helpers.connectedAccounts() : Helpers.allAccounts();
			return showListResult(vector, cmd, cmd == 0x7c, (cmd == 0x8d || cmd == 0x16 || cmd == 0x71) ? -2143211679 : -2143735967);
		}
	}
	public static final void showSubItems(FileNode channel) {
		final Event menuEvent;
		menuEvent = Event.create( 2070,null); 
		Ui.show( Tools.fill(menuEvent, channel.folder.children) );
	}
	public static final int getChildCodeFor(FileNode parent, RefTarget ref) {
		return Tools.codeOr(parent.requestLink(ref),4);
	}
	public static final void showRows(Object[] results) {
		Event menuEvent;
		menuEvent = Event.create( 1811,null); 
		final Vector rows;
		rows=(Vector) results[3]; 
		for (int i =0; i<rows.size();i++) {
			menuEvent.addItem(Tools.stringAt(rows, i) ,results);
		}
		Ui.show((menuEvent).select(Tools.toInt(results[2])));
	}
	public static final int applyResult(Item req) {
		int offset;
		if (( offset =Ui.currentScreen().indexOf(req) ) != Tools.toInt(((Object[]) req.data)[2]) ) {
			final Object[] ops;
			Core.toast(((Item)(ops=((Object[]) req.data))[5]).source().update((String)ops[0],(String)ops[1],offset),1);
			((Event)ops[4]).refresh();
		}
		return 0;
	}
	public static final void showListA() {
		Ui.show(fillSlots(Event.create(2274,null)));
	}
	public static final void showListB() {
		Ui.show(fillSlots(Event.create(2139,null)));
	}
	public static final int setFlag252(String input) {
		setSlotValue(input,Ui.inputText());
		return 0;
	}

	private static final void setSlotValue(final String key,final String value) {
		for (int i=15;--i >= 0;) {		
			if (Tools.equalsText((i+75),key)) {
				Ui.setString((i+75),value);
				return;
			}
		}
	}
	public static final void showListC() {
		Ui.show(fillSlots(Event.create(2130,null)));
	}
	public static final int showSearch(FileNode c, Object fields) {
		final String[] values;
		final String filed=(values = Ui.textsOf(0x41))[1];
		Core.editField(c,Tools.toInt((Object) filed),Tools.combine(values[2],(String)fields));
		return -1;
	}

	public static final Event fillSlots(Event parms) {
		int len=0;
		for (;len < 15;len++) {
			final String port;
			
			port=Ui.text(0x4b+len);
			parms.addItem(port,port);
		}
		return parms;
	}
	public static final int failWith(String text) {
		Ui.setString(0xfc, text);
		return 0x70;
	}
	public static final void failCode(int code) {
		Ui.setErrorText(code);
		closeWithCode(0x70);
	}
	public static final void failText(String failure) {
		Ui.setString(0xfc, failure);
		closeWithCode(0x70);
	}
	private static void warnCode(int code) {
		Ui.setErrorText(code);
		closeWithCode(0x53);
	}
	public static final void closeWithCode(int code) {
		Ui.setInt(1886, 0x300+(code<<16));
		Ui.open(1886);
		Tools.dismiss(5);
		Ui.slots[0xfc] = null;
	}
	public static final void sendLocale() {
		Ui.setTexts(0x82e, Helpers.twoStrings(Tools.digits(Integer.toString(Helpers.isSet(Ui.inputValues()[2])?1:0)), Tools.digits(Integer.toString(Helpers.isSet(Ui.text(0xff))?1:0))));
	}
	public static final int handleField(int cmd, FileNode parent) {
		final String[] extra;
		final int key;
		key=Tools.toInt((Object) (extra=Ui.textsOf(0x41))[1]);
		final String headers;
		headers=extra[2]; 
		if (cmd == 0x28) {
			return Tools.codeOr(parent.requestField(headers, Tools.stringAt(Helpers.split(parent.fieldNames(),','), key)),0);
		} else if (cmd == 0x00) {
			Core.editField(parent, key,Tools.combine(headers, Ui.text(0xff)));
			return -1;
		} else if (cmd == 0x01) {
			Ui.setString(0xff, headers);
			Core.editField(parent, key, headers);
			return -1;
		} else if (cmd == 0x02) {
			Core.editField(parent, key,Tools.toggled(headers));
			return -1;
		}
		return 0;
	}

	public static final int handleSelectAction(int mode) {
		if (mode==0x66) {
			Tools.back();
			return 0;
		}
		final ItemView target;
		target=(ItemView)Ui.dataOf(0x8a);
		final ConfigFlags root;
		root=(ConfigFlags) Tools.focused(Ui.slots);
		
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
		Tools.showQuestion(0x89,-2141369541);
		Ui.select(ConfigFlags.pending);
		ConfigFlags.pending=null;
	}
	public static final void loadListing(ConfigFlags channel) {
		final Vector parent;
		if ((parent=channel.listing()).isEmpty()) {
			while (Ui.findScreen(0x8a)!=null) {
				Tools.back();
			}
		}
		Tools.showList(2405, parent);
		Ui.select(channel);
	}
	public static final void showStatus2(ConfigFlags parent) {
		Tools.startTask(0x8d, -2146094163, parent.requestStatus(), 0);
	}
	public static final int checkSelected() {
		if (( (ConfigFlags)Tools.focused(Ui.slots) ).selection != null) {
			return 0x8a;
		}
		return 0;
	}
	public static final void showSelected(ConfigFlags parent) {
		Tools.startTask(0x8b, -2145238955, parent.requestFor(( (ItemView)Ui.dataOf(0x8a) ).address),0);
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
		if ((response=Tools.asVector( (object=Node.lastResult()) ))==null) {
			failText((String)object);
		} else {
			int len;
			if ((len=response.size()) == 0) {
				failCode(-2145305175);
			} else {
				final Event menuEvent;
				menuEvent = Tools.fill(Event.create( 2013 ,null), response);
				if (parent instanceof Group) {
					if (len==20) {
						menuEvent.addMore(-2145632822, parent);
					}
				} else {
					if (len==50) {
						menuEvent.addMore(-2145632794, parent);
					}
				}
				Ui.show(menuEvent);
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
		Ui.mark(0x14d, 1);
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
	    if (!((object = Helpers.pendingUpdate()) instanceof Integer)) {
	            try {
	                    StringBuffer value = Core.emptyBuffer();
	                    StringBuffer id;
	                    final Packet packet;
	                    packet=(Packet) object;
       		    		
	                    int s = 0;
	                    while (packet.remaining > 0 && (s = packet.readByte()) != '\u0020') {
	                            value.append((char) s);
	                    }
	                    id = Core.emptyBuffer();
	                    while (packet.remaining > 0 && (s = packet.readByte()) != '\u0020') {
	                            id.append((char) s);
	                    }
	                    final String version;
	                    if (parseVersion(Ui.text(393707)) >= parseVersion(version = Core.text(value))) {
	                            throw new Throwable();
	                    }
						Ui.setTexts(0x7e6, Helpers.twoStrings(Core.text(id), version));
	            } catch (final Throwable th) {
	                    if (Ui.flag(0x12d)) {
	                            failCode(-2144518654);
	                    }
	            }
	    } else if (Ui.flag(0x12d)) {
	            failCode(Tools.toInt(object));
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
	            } else if (Helpers.isDigit(sym)) {
	                    n = n * 10 + '\u0000' + (sym - '0');
	            }
	    }
	    return sum * 100 + n;
	}
	public static final void sendFive(final String base,final String accessKey,final String secretKey,final String targetPath,final String mimeType) {
		sendFiveText(base,accessKey,secretKey,targetPath,mimeType);
	}
	private static void sendFiveText(final String param1,final String param2,final String param3,final String param4,final String param5) {
		Tools.showWaiting(156,-2146223077);
		Node.post(buildArgs5(param1,param2,param3,param4,param5));
	}
	private static final Object[] buildArgs5(String v1,String v2,String v3,String v4,String v5) {
		return Requests.build(24,Helpers.sixValues(null,v1,v2,v3,v4,v5));
	}
	public static final int checkError() {
		Object payload;
		if ((payload=((Object[]) Ui.slot(241))[0])!=null) {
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
		selected=(Image)(parms=(Object[])Ui.slot(241))[0];
		String[]  data;
		data=Helpers.fiveStrings(null,(String)parms[1],(String)parms[3],(String)parms[4],(String)parms[5]);
		Ui.slots[0xfd] = selected;
		Ui.show(Event.create(2579,data));
	}

	public static final int sendRecord(Event idx) {
		Ui.currentScreen().finishEditing();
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
		
		SyncTask b;
		b=(SyncTask) Helpers.lookup(3,c);
		b.upload(b.fileNamed(out),protocol,0L,key,part);
		return 0;
	}
	public static final void checkCode18() {
		if(Ui.flag(0x12)) {
			Tools.showQuestion(0xa,-2143800354);
		} else {
			Tools.showWaiting(55,-2144848874);
		}
	}
	public static final void showIdInfo(FileNode channel) {
		if (Ui.inStack(0x86) ) {
			Tools.startTask(107, -2145364657, channel.requestInfoFull(), 0);
		} else {
			Tools.startTask(107, -2145364657, channel.requestInfoBasic(), 0);
		}
	}
	public static final int handleError2(FileNode channel) {
		final Object payload;
		if ((payload=((Object[]) Ui.slot(241))[0])!=null) {
			final Throwable th;
			if ((th=Tools.asThrowable(payload))!=null) {
				Core.showError(th);
			} else {
				channel.setComment((String)payload);
			}
			if (Ui.inStack(0x28)) {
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
		Tools.stopMedia();
		Event menuEvent;
		Ui.show(menuEvent=Event.create(2594, null));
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
				Ui.closeAll();
				if (payload instanceof Throwable) {
					Tools.back();
					Core.showError(payload);
				}
				else {
					if (st==1) {
						Tools.back();
						return AppState.handleSnapshot((Object[])payload);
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
		Ui.slots[0x103] = session;
	}
	private static final VideoSnapshotCanvas getSession() {
		return (VideoSnapshotCanvas) Ui.slot(0x103);
	}
	
	public static final void logoutAction(ConfigFlags source) {
		source.logout();
		Tools.startTask(0x82,-2145364657,0,0);
	}
	public static final int checkFailure() {
		Object payload;
		if ((payload = ((Object[]) Ui.slot(241))[0])!=null) {
			Core.showError(payload);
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
		if ((vector=Tools.asVector( (object=Tools.fetch(Core.newVector())) ) ) ==null) {
			failText(object.toString());
		} else {
			Ui.show(Event.create(2657,null).withNodes(vector,parent));
		}
	}
	public static final int getCodeOf(Event idx) {
		return Tools.codeOr( Tools.lookupCode(idx.fieldAt(0)) ,0);
	}
	public static final void showPrompt2(Node parent) {
		Vector vector;
		Object object;
		if ((vector=Tools.asVector( (object=Tools.fetch(Core.newVector())) ) ) ==null) {
			failText(object.toString());
		} else {
			Ui.show(Event.create(2648,null).withList(vector,parent));
		}
	}
	public static final int getCodeFromNode(Node parent, Event idx) {
		return Tools.codeOr(parent.openField(idx.fieldAt(0)),0);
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
