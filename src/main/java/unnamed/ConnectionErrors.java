package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import multime.MultiME;

public final class ConnectionErrors extends FileNode {
	
	public static long[] deadlines;
	
	public String text;
	private int mode;

	public ConnectionErrors(Group parent, String address, String displayName, int online, String statusText) {
		super(parent, address, displayName);
		this.mode = (0 != online ? 1 : 0);
		this.text = statusText;
	}

	public ConnectionErrors(Node folder, ByteBuilder in) {
		super(folder, in);
		this.text = in.readString();
	}

	public final ConnectionErrors attachToFolder() {
		setOnline(false);
		this.folder.updateItem(this);
		return this;
	}

	public final ByteBuilder writeTo(ByteBuilder out) {
		return super.writeTo(out).writeString(this.text);
	}

	public final int computeIcon() {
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
		setOnline(false);
		super.reset();
	}
	
	public final void applyMode() {
		setOnline(this.mode != 0);
		dirty=true;
		updateFlags();
	}
	
	public final void setMode(int mode) {
		this.mode = (mode != 0 ? 1 : 0);
		applyMode();
	}

	public static final void queueVector(BinaryImSession account, Vector selection) {
		AppCore.setFooterOrError(78, -2145361722, account.sendVectorC(selection), 0);
	}
	public static final void queueAll(BinaryImSession account) {
		AppCore.setFooterOrError(118, -2145361400, account.sendLookup(), 0);
	}

	public static final int handleLoadError() {
		Integer code;
		
		Object result = ((Object[]) GameRegistry.getObject(241))[0];
		if ((code = AppCore.asInteger(result)) != null) {
			int errorCode = code.intValue();
			if (0==errorCode) {
				HttpFetchTask.queueText(-2145820177);
				return 52;
			}
			GameRegistry.setStringFromId(-2141822424);
			return 112;
		}
		final Throwable error;
		if ((error = AppCore.asThrowable(result)) != null) {
			return failWith(error.toString());
		}
		return 0;
	}
	public static final void pushEntry(ExpandableItem letter) {
		GameRegistry.pushScreen(AppCore.addEach(Event.create(2998,null),letter.children));
	}
	public static final void queueItem(BinaryImSession account, ExpandableItem letter) {
		AppCore.setFooterOrError(18, -2144443778, account.sendFlagged(letter), 0);
	}
	public static final int storeCache(Object val) {
		GameRegistry.setCurrentLetter( AppCore.asExpandable(val));
		return 0;
	}

	public static final int handleReply(Event screen, Record record, final Object payload) {
		Integer page;
		if ((page = AppCore.asInteger(payload)) != null) {
			GameRegistry.setInt(0x13a, 0);
			return record.open(page);
		}
		else {
			GameRegistry.setInt(0x13a, screen.selectedIndex);
			ExpandableItem letter;
			if ((letter = AppCore.asExpandable(payload)) == null) {
				return 38;
			}
			GameRegistry.setCurrentLetter(letter);
			if (record.hasSelection()) {
				record.toggleSelected(letter);
				return 43;
			}
			setOpenModeOf(record);
			return 0;
		}
	}

	public static final void clearCaches() {
		GameRegistry.setCurrentLetter(null);
		GameRegistry.setListSlot(null);
	}

	public static final void updateSelection(Record record, final ExpandableItem letter) {
		final boolean canDeselect;
		final boolean hasSelection;
		final int len;
		final Vector parts;
		final boolean canSelect ;

		canSelect = ( letter != null && !record.isSelected(letter));
		canDeselect = (letter != null && record.isSelected(letter));
		if ( (len = (parts = record.selection).size())>  0) {
			hasSelection = true;
		} else {
			hasSelection = false;
		}

		boolean letterOnly= ( letter != null && len == 0 );
		GameRegistry.setListSlot(len==0?null:parts);
		GameRegistry.pushWithArgs(2887, StringUtil.strings(HttpFetchTask.finishString(HttpFetchTask.newStringBuffer(-2146017382).append(len).append(')')), StringUtil.flagText(canSelect), StringUtil.flagText(canDeselect), StringUtil.flagText(hasSelection), StringUtil.flagText(letterOnly)));
	}
	public static final int handleCode(int code, Record record, ExpandableItem letter) {
		if (code == 0) {
			record.toggleSelected(letter);
			return 43;
		}
		if (code == 54 || code == 68) {
			AppCore.popScreen();
		}
		return 0;
	}
	public static final void queueRecord(BinaryImSession account, Record record) {
		AppCore.setFooterOrError(58, -2146094163, account.sendRecord(record), 0);
	}
	public static final void refreshList(BinaryImSession account) {
		GameRegistry.pushScreen(account.buildEvents());
		if (GameRegistry.isSet(0x139)) {
 			Record record = account.findRecord(0);
 			GameRegistry.setCurrentFolder(record);
 			handleRecord(account, record);
		} else {
			GameRegistry.setCurrentFolder(null);
		}
		setAutoOpen(false);
	}

	public static final int storeValue(Object val) {
		if (AppCore.asRecord(val) == null) {
			return 12;
		}
		GameRegistry.setCurrentFolder(val);
		return 0;
	}
	private static void setAutoOpen(boolean autoOpen) {
		GameRegistry.setBool(0x139, autoOpen);
	}
	
	public static final void handleRecord(BinaryImSession account, Record record) {
		if (record.isFetchedEmpty()) {
			GameRegistry.pushSimple(2972);
			return;
		} else if (!record.needsRequest()) {
			record.showLetters();
			return;
		}
		AppCore.setFooterOrError(41, -2145100355, record.request(account), 0);
	}
	public static final void handleEmpty(BinaryImSession account) {
		if (!account.records.isEmpty() && !GameRegistry.hasScreen(38)) {
			refreshList(account);
			return;
		}
		AppCore.setFooterOrError(37, -2144903786, account.sendDefaultRequest(), 0);
	}
	public static final void handleEntry(BinaryImSession account, ExpandableItem letter) {
		if (letter.url == null) {
			AppCore.setFooterOrError(48, -2145362463, account.sendPending(letter), 0);
			return;
		}
		BinaryImSession.dispatchAction(letter);
	}
	private static int setOpenMode(int openMode) {
		GameRegistry.setInt(0x138, openMode);
		return 48;
	}
	private static int setOpenModeOf(Record record) {
		return setOpenMode(record.openMode());
	}
	public static final void updateCard(ExpandableItem letter) {
		GameRegistry.setListSlot(letter);
		GameRegistry.pushWithArgs(0xb14, StringUtil.pair(StringUtil.flagText(letter.toggled), StringUtil.flagText(letter.checked)));
	}
	private static void resetTargetFolder() {
		GameRegistry.setInt(0x13d, (GameRegistry.isSet(0x13b)?-1:500002));
	}
	public static final int mapCodeAction(int code) {
		resetTargetFolder();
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
			return setOpenMode(3);
		case 5:
			return setOpenMode(1);
		case 6:
			return setOpenMode(2);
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
	
	public static final void queueList(BinaryImSession account, Vector selection) {
		AppCore.setFooterOrError(72, -2145623894, account.sendVectorB(selection), 0);
	}

	private static void setMode6() {
		GameRegistry.setInt(0x13e, 6);
	}

	private static void setMode7() {
		GameRegistry.setInt(0x13e, 7);
	}

	public static final int handleSwitch(int code, Record record) {
		resetTargetFolder();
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
			record.selection.removeAllElements();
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

	public static final void queueTable(BinaryImSession account, Vector selection) {
		AppCore.setFooterOrError(42, -2145623922, account.sendEntries(selection), 0);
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
		Vector accounts;
		GameRegistry.replaceScreens(AppCore.addEach(Event.create(2714,null),accounts=StringUtil.connectedAccounts()));
		if (accounts.size() == 1) {
			GameRegistry.setCurrentAccount(accounts.firstElement());
			handleEmpty((BinaryImSession) AppCore.nodeSlot(GameRegistry.slots));
		}
	}
	public static final int storeObject(Object payload) {
		setAutoOpen(true);
		GameRegistry.setCurrentAccount(payload);
		return 0;
	}

	public static final int checkFlags52() {
		if (GameRegistry.hasScreen(52)) {
			return 52;
		}
		else if (GameRegistry.hasScreen(43)) {
			return 43;
		}
		AppCore.popScreen();
		return 0;
	}
	public static final void queueOptions(BinaryImSession account) {
		AppCore.setFooterOrError(81, -2146606874, account.syncPending(), 0);
	}
	public static final void showEntryFor(BinaryImSession account, Record record) {
		GameRegistry.pushScreen(AppCore.addEach(Event.create(2928,null),account.otherRecords(record)));
	}
	public static final int setTargetFolder(Record record) {
		GameRegistry.setInt(0x13d, record.id);
		return 0;
	}
	
	public static final void handleAckItem(BinaryImSession account) {
		AppCore.setFooterOrError(82, -2145361120, account.sendConfigRequest(), 0);
	}

	public static final void handleMessageItem(BinaryImSession account) {
		AppCore.setFooterOrError(79, -2144705728, account.sendProfile(), 0);
	}
	public static final int handleBoolean(boolean enabled) {
		AppCore.notifyKind(4);
		warnCode (enabled ? -2145229925 : -2144246934 );
		return 0;
	}
	public static final int checkFlags43() {
		if (GameRegistry.hasScreen(43)) {
			return 43;
		}
		AppCore.popScreen();
		AppCore.popScreen();
		return -1;
	}
	public static final int handleEntryAction(int code, ExpandableItem letter) {
		if (code <= 2) {
			AppCore.popScreen();
		}
		switch (code) {
		case 0:
			GameRegistry.pushScreen(letter.makeHeader());
			return -1;
		case 1:
			GameRegistry.pushScreen(letter.makeSummary());
			return -1;
		case 2:
			GameRegistry.pushScreen(letter.makeDetail());
			return -1;
		case 48:
			letter.toggle();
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
		GameRegistry.pushScreen(AppCore.addEach(Event.create(1908,null),StringUtil.nodes).focusOn(FocusSlot.getCurrent().owner));
		GameRegistry.getTopScreen().nextAction = 0x88;
	}
	public static final int handleNodeCheck(Node node) {
		if (node == null) {
			return 4;
		}
		return AppCore.errorOr(4, 4);
	}
	private static int checkAccountCount() {
		int count;
		if ((count = StringUtil.nodes.size()) == 0) {
			GameRegistry.setStringFromId(-2143735967);
			return 112;
		}
		if (1 == count) {
			return StringUtil.openSingle();
		}
		return 0;
	}
	public static final void openAccountList() {
		GameRegistry.pushScreen(AppCore.addEach(Event.create(1908,null),StringUtil.nodes).focusOn(FocusSlot.getCurrent().owner));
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
		GameRegistry.setCurrentAccount(payload);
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
		Vector windows;
		if ((windows = (Vector) GameRegistry.getObject(251)) != null) {
			return 122;
		}
		return 0;
	}

	public static final void openItem(Node account) {
		if(account.children.size()==0) {
			failCode(-2146362061) ;
		} else {
			account.reset();
		}
		
	}
	public static final int getNodeCode(Node node) {
		GameRegistry.getTopScreen().finishEditing();
		final Node jabber;
		if (null != (jabber = AppCore.asJabberSession(node))) {
			return AppCore.errorOr(jabber.addContactFromForm(),0);
		}
		return 0;
	}
	public static final void handleOpen(Event screen, Item item) {
		if (AppCore.nodeSlot(GameRegistry.slots) instanceof BinaryImSession) {
			HttpFetchTask.handleEvent(screen, item);
		}
	}
	public static final int checkConnection(BinaryImSession account) {
		GameRegistry.getTopScreen().finishEditing();
		return AppCore.errorOr(account.addPhoneContact(GameRegistry.getTopLines()),0);
	}
	public static final void openNode(Node account, Object view, FileNode contact) {
		if (account == null) {
			account = contact.folder;
			view = new ItemView(contact);
		}
		if(account.children.size()==0) {
			failCode(-2146362061) ;
		} else {
			GameRegistry.pushScreen(account.createReply((ItemView) view));
		}
	}
	public static final int getChildCode(Node account, FileNode contact) {
		final int errorCode;
		GameRegistry.getTopScreen().finishEditing();
		if (0 != (errorCode=AppCore.coalesceNode(account, contact).addContactFromForm())) {
			return errorCode;
		}
		if (GameRegistry.findScreen(0x8a)==null) {
			return 4;
		}
		return 0x8a;
	}
	public static final void queueConfig(BinaryImSession account) {
		AppCore.setFooterOrError(154, -2146094163, account.sendCheck(), 0);
	}
	public static final void tryHandleRoot() {
		try {
			Object reply;
			if ((reply=((Object[]) GameRegistry.getObject(241))[0])==null) {
				return;
			}
			if (AppCore.equalsResource(282383, AppCore.bufferToString(((XmlElement) reply).findChildByKey(282117).findChildByKey(478729).text))) {
				setOption(-2132915243, 3558496);
			} else {
				setOption(-2131800909, 3296595);
			}
		} catch (Throwable th) {
			HttpFetchTask.queueObject(th);
		}
	}
	public static final void checkValue(FileNode contact) {
		String replyText;
		if ((replyText = AppCore.asString(((Object[]) GameRegistry.getObject(241))[0])) == null) {
			if (GameRegistry.hasScreen(152)) {
				
				HttpFetchTask.initSession();
				return;
			}
			PlatformProbe.processRequest((Member) contact);
			return;
		}
		AppCore.setHeader(150, replyText);
	}
	public static final void setOption(int messageId, int id) {
		GameRegistry.setInt(0x136, id);
		AppCore.setHeaderKey(151, messageId);
	}
	public static final int handleSetting() {
		int id;
		if ((id = GameRegistry.getInt(0x136))!= 0) {
			Event menuEvent;
			BinaryImSession account;
			if ((menuEvent = GameRegistry.findScreen(152))!= null) {
				Vector options;
				if ((options=menuEvent.items).size() <=  2) {
					account = (BinaryImSession) StringUtil.findEntry(0, menuEvent.valueAt(1) );
				} else {
					Object[] payload;
					int index;
					index=AppCore.toInt((payload=(Object[]) AppCore.itemAt(options, 1).payload)[2]);
					account = (BinaryImSession) StringUtil.findEntry(0,AppCore.stringAt((Vector)payload[3],index));
				}
			} else {
				account=(BinaryImSession)AppCore.asMember(AppCore.viewNodeSlot(GameRegistry.slots)).folder;
			}
			setBinding(account,id);
		}
		return -1;
	}
	public static final void openRequest(Member member) {
		if (member!=null) {
			AppCore.setFooterOrError(149, -2146094163, PlatformProbe.selectedAccount().sendIndex(142), 0);
			return;
		}
		AppCore.setFooterOrError(149, -2146094163, HttpFetchTask.selectedAccount().sendIndex(103), 0);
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
	public static final void submitAccount(Member member, BinaryImSession account, String url) {
		AppCore.setFooterOrError(143, -2146094163, member.requestAdd(account, url), 0);
	}
	public static final void submitName(BinaryImSession account, String name) {
		AppCore.setFooterOrError(143, -2146094163, account.sendToNode((FileNode)null, name), 0);
	}
	public static final int checkPending() {
		if (((Object[]) GameRegistry.getObject(0xf1))[0] == null) {
			return 0;
		} 
		return 150;
	}
	public static final void setBinding(BinaryImSession account, int id) {
		final String name;
		name = GameRegistry.getString(id);
		bindName(account, name);
	}
	private static void bindName(BinaryImSession account, final String name) {
		AppCore.setFooterOrError(153, -2146094163, account.sendNamed(name), 0);
	}
	public static final void openQuery(Node account) {
		GameRegistry.pushScreen(account.filterReply(Event.create(1926,null)));
	}
	public static final int dispatchNode(int code, Node node) {
		if (node instanceof Group) {
			HttpFetchTask.setValues(code+268,code+0x8c);
			return 0;
		} 
		HttpFetchTask.setValues(code+0x9d, code+0x56);
		return 0;
	}
	public static final void openChat(FileNode contact) {
		GameRegistry.pushScreen(contact.chatScreen());
		if (GameRegistry.isSet(0xc6)) {
			requestHistoryOf(AppCore.asMember(contact));
		}
	}
	private static final void requestHistoryOf(Member member) {
		if (member != null) {
			member.requestHistory();
		}
	}
	public static final int checkOpen(FileNode contact, Event menuEvent) {
		final String failure;
		if ((failure = AppCore.asString(menuEvent.result())) != null) {
			showMsg(failure);
			return 0;
		} else {
			final String[] created;
			if ((created = (String[]) menuEvent.result()) != null) {
				final Member member=(Member)contact;
				buildMail(member, created[0], created[1]);
				return 0;
			}
			AppCore.popScreen();
			if (!contact.folder.isOpen()) {
				GameRegistry.setStringFromId(-2140793496);
				return 0x70;
			}
			if (contact.isLocked()) {
				return 0x41;
			}
			return 0x3f;
		}
	}
	public static final int checkLocked(Event menuEvent, FileNode contact) {
		if (menuEvent.changed==false && contact.isLocked()==false) {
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
	public static final void openDetail(Member member) {
		if (member.names==null) {
			ScreenManager.processEntryEvent(114,member);
		} else {
			final String savedTitle=member.title;
			GameRegistry.pushScreen(Event.create(2387,null).forMember(null,member));
			member.setTitle(savedTitle);
		}
	}
	public static final int runQuery(Event menuEvent, Member member) {
		return AppCore.errorOr(member.changeMembers(menuEvent.listAt(0), 3),0);
	}
	public static final void openMessage(BinaryImSession account) {
		GameRegistry.pushScreen(GameRegistry.createScreen(0x569,AppCore.concatInt(GameRegistry.getString(-2145963681),1+GameRegistry.getInt(22)%1000)).forMember(account,null));
	}
	public static final int sendQuery(Event menuEvent, BinaryImSession account) {
		GameRegistry.getTopScreen().finishEditing();
		String[] lines;
		lines = GameRegistry.getTopLines(); 
		return AppCore.errorOr(account.createConference(lines[0],AppCore.toInt(lines[1]) != 0,menuEvent.listAt(3)),0);
	}
	public static final void openList(Member member) {
		Vector names;
		if ((names=member.names)==null) {
			ScreenManager.processEntryEvent(97,member);
		} else {
			final String savedTitle=member.title;
			GameRegistry.pushScreen(member.fillNames(Event.create(2396,null),names));
			member.setTitle(savedTitle);
		}
	}
	public static final int runStored(Event menuEvent, Member member) {
		return AppCore.errorOr(member.changeMembers(menuEvent.listAt(0), 8),0);
	}
	public static final void openCollection(Member member) {
		Vector names;
		if ((names=member.names)==null) {
			ScreenManager.processEntryEvent(131,member);
		} else {
			final Event screen=Event.create(2283, null);
			Node account = (BinaryImSession) member.folder;
			
			for (int i = names.size();--i>=0;) {
	            final String memberName = AppCore.stringAt(names, i);
	            if (!AppCore.equalsObj(memberName, account.name)) {
					final FileNode contact;
					if ((contact = account.getItem(memberName))!=null) {
						screen.add(contact, false);
					} else {
						screen.addText(0x9a, memberName);
					}
				}
			}
			if (screen.items.size() == 0) {
				failCode(-2142353572);
			} else {
				GameRegistry.pushScreen(screen);
			}
		}
	}
	public static final int openWithName(Object payload) {
		String address;
		if (payload != null) {
			if ((address = AppCore.asString(payload))==null) {
				GameRegistry.setStringFromId(-2143336675);
				return 112;
			}
			final BinaryImSession account=(BinaryImSession) ((Member) AppCore.viewNodeSlot(GameRegistry.slots)).folder;
			final ItemView view=new ItemView(account);
			view.address=address;
			view.fullName=address;
			openNode(account,view,null);
		}
		return -1;
	}
	public static final void setFocus(Node  account) {
		AppCore.setHeader(109,AppCore.formatQuoted(-2144792587,account).append(GameRegistry.getString(-2145054566)).append(GameRegistry.getString(-2145236199)));
		GameRegistry.slots[257] = account;
	}
	public static final int closeFocus() {
	
		((Node) GameRegistry.getObject(257)).getState();
		AppCore.popScreen();
		return -1;
	}
	public static final void showTree(FileNode contact) {
		AppCore.setHeader(128,AppCore.formatQuoted(-2144059273,contact));
	}
	public static final int openRecord(FileNode contact) {
		contact.clearMessages();
		if (GameRegistry.hasScreen(0x28)) {
			return 0x28;
		} 
		return 0x04;
	}
	public static final void addWindow(Node account) {
		Vector windows;
		if ((windows = (Vector) GameRegistry.getObject(251)) == null) {
			GameRegistry.slots[251] = (windows = HttpFetchTask.acquireVector());
		}
		windows.addElement(account);
	}
	public static final int resetWindows() {
		Vector windows;
		for (int i = StringUtil.sizeOf(windows=(Vector) GameRegistry.getObject(251)); --i>=0;) {
			AppCore.nodeAt(windows,i).setLabelMode(0);
		}
		return 0x04;
	}
	public static final void openStatus(FileNode contact) {
		AppCore.setHeader(11, AppCore.formatQuoted(-2145697621,contact));
	}
	public static final int removeContact(FileNode contact) {
		return AppCore.errorOr(contact.remove(),4);
	}
	
	public static final void showImage() {
		Image image;
		Object payload;
		if ((image=AppCore.asImage(payload=Node.takeScratch()))!=null) {
			GameRegistry.pushScreen(Event.create(2320,null).withImage(image));
		} else {
			failText((String) payload);
		}
	}
	
	public static final void showPage() {
		Object payload;
		String failure;
		if ((failure = AppCore.asString(payload=pageSource())) != null) {
			failText(failure);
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

	public static final int checkPresence(FileNode contact) {
		GameRegistry.getTopScreen().finishEditing();
		return AppCore.errorOr(contact.submitEdit(),0);
	}
	public static final void checkUser(FileNode contact) {
		Member member;
		GameRegistry.pushText(0x864, StringUtil.flagText( (member=AppCore.asMember(contact)) != null && !member.isConference() && !member.isLocked() && !member.isPending()));
	}

	public static final int handleMessage(int code, FileNode contact) {
		AppCore.popScreen();
		AppCore.popScreen();
		if (code == 54) {
			HttpFetchTask.showAnnouncement((Member) contact);
			return -1;
		}
		openChat(contact);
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
		GameRegistry.initFonts();
		StringUtil.load();
		GameRegistry.addInt(3, 1);
		AppCore.dirty = true;
		return 0;
	}
	public static final void showEntries(final Object[] results) {
		final Event screen;
		screen=Event.create(2558, null);
		for (int i=0;i < results.length;i++) {
			screen.addItem(AppCore.hashStringKey((Hashtable) results[i], 526209), results[i]);
		}
		GameRegistry.pushScreen(screen);
	}
	public static final int showTable(Object payload) {
		showTablePayload((Hashtable) payload);
		return -1;
	}
	private static void showMsg(final String failure) {
		AppCore.setFooterKey(144,-2146223077);
		ScreenManager.fetchPath(failure);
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
	public static final int resolveNode(Node account) {
		GameRegistry.getTopScreen().finishEditing();
		return AppCore.errorOr(account.createGroup(GameRegistry.getTopScreen().valueAt(0)),0);
	}
	public static final void showGroup(TreeNode group) {
		GameRegistry.pushText(1374, group.name);
	}
	
	
	public static final int resolveGroup(TreeNode group) {
		GameRegistry.getTopScreen().finishEditing();
		return AppCore.errorOr(group.request(GameRegistry.getTopScreen().valueAt(0)),0);
	}
	public static final void resetItem(FileNode contact) {
		GameRegistry.setInt(0x2fb, 1966601);
		GameRegistry.setInt(284, 0);
		setItemFlags(contact);
	}
	public static final void resetAll() {
		GameRegistry.setInt(0x12e, 1);
		GameRegistry.setInt(0x4ee, 2032193);
		GameRegistry.pushSimple(0x4ee);
	}
	public static final int handleKeyEight(int code) {
		if (code == 8) {
			GameRegistry.showMessageById(1846851);
			return -1;
		}
		return 0;
	}
	public static final void showNotes() {
		Vector lines;
		Object result;
		if (GameRegistry.isSet(0x116)) {
			if ( (lines = AppCore.asVector( (result=AppCore.collectContacts(HttpFetchTask.acquireVector())) ) ) == null) {
				failText(result.toString());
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
		GameRegistry.setCurrentAccount(StringUtil.connectedAccounts().firstElement());
		return 0x6f;
	}
	public static final void showIgnoredList(Node account) {
		AppCore.collectAndShow(2338, account.selectIgnored());
	}
	public static final void showVisibleList(Node account) {
		AppCore.collectAndShow(2347, account.selectVisible());
	}
	public static final void showInvisibleList(Node account) {
		AppCore.collectAndShow(2356, account.selectInvisible());
	}
	public static final int handleCode133(int code) {
		if (code == 0) {
			GameRegistry.showMessageById(2438529);
			return -1;
		} else if (code == 0x85 || code == 0x6f) {
			return showListResult(StringUtil.connectedAccounts(),code,false,-2143211679);
		}
		return 0;
	}

	public static final int handleCode4(int code) {
		if (code == 4) {
			GameRegistry.refreshDisplay();
		}
		else if (code == 0x78) {
			AppCore.popScreen();
			AppCore.popScreen();
		}
		return 0;
	}
	public static final void refreshButtons() {
		int count;
		GameRegistry.setCurrentAccount(null);
		GameRegistry.setBool(0x131, (count=StringUtil.nodes.size())>0);
		GameRegistry.setBool(0x130, count>1);
		GameRegistry.setBool(0x133, (count=StringUtil.connectedCount())>0);
		GameRegistry.setBool(0x132, count>1);
		GameRegistry.pushSimple(1484);
	}
	public static final int handleCommand(int code) {
		if (code == 152) {
			GameRegistry.addInt(0xc9,1);
		} 
		if (code == 15) {
			return checkAccountCount();
		} else if (code == 3) {
			return showListResult(StringUtil.allAccounts(),3,true,-2143735967);
		} else if (code == 0x65) {
			return showListResult(StringUtil.connectedAccounts(),0x65,false,-2143211679);
		} else if (code == 10) {
			return AppCore.preferredHeight();
		}
		return 0;
	}

	public static final int showObject(Object payload) {
		if (payload != null) {
			GameRegistry.setInputText(HttpFetchTask.finishString(AppCore.prefixBuffer().append(payload)));
		}
		return 0;
	}
	private static void buildMail(Member member, String user, String domain) {
		String memberName;
		memberName=member.name;
		GameRegistry.pushScreen(Event.create(2292,StringUtil.strings(HttpFetchTask.finishString(StringUtil.terminate(HttpFetchTask.acquireStringBuffer().append(memberName))),user, null,AppCore.intern(Integer.toString(1)),domain)));
	}
	public static final int getSessionCode(Member member) {
		GameRegistry.getTopScreen().finishEditing();
		return AppCore.errorOr(((BinaryImSession) (member).folder).sendCheck(),0);
	}
	public static final void showProperty() {
		GameRegistry.pushText(1895,(GameRegistry.getInt(195)==0?GameRegistry.getString(-2139866238):GameRegistry.emptyString));
	}
	public static final int getConnectionCode(BinaryImSession account) {
		GameRegistry.getTopScreen().finishEditing();
		if (account == null) {
			GameRegistry.getTopScreen().valueAt(0);
			return 0;
		}
		return AppCore.errorOr(account.joinConference(GameRegistry.getTopScreen().valueAt(0)),0);
	}
	public static final void setFlagsSized(FileNode contact) {
		GameRegistry.setInt(0x7ff, contact.isOnVisibleList()?25:24);
		GameRegistry.setInt(0x803, contact.isOnInvisibleList()?25:24);
		GameRegistry.pushSimple(0x7f7);
	}
	public static final int toggleVisibility(int cmd, FileNode contact) {
		switch (cmd) {
			
			case 0 :
				return AppCore.errorOr(contact.toggleVisible(),4);
				
			case 1 :
				return AppCore.errorOr(contact.toggleInvisible(),4);
			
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
		final Object[] results;
		Object payload;
		if ((payload=(results=(Object[])GameRegistry.getObject(241))[0])!=null) {
			return failWith(payload.toString());
		}
		if ((results[6])==null) {
			return 0;
		}
		return 0x14;
	}
	public static final void showJid(Node account) {
		AppCore.setHeader(77, AppCore.formatQuoted(-2146352954,account.name));
	}
	public static final int getTCode(Node account) {
		return AppCore.errorOr(account.requestDetails(),25);
	}
	public static final void showDetail(ViewNode node) {
		AppCore.setHeader(71, AppCore.formatQuoted(-2146352954,node.key()));
	}
	public static final int getSizeCode(ViewNode node) {
		return AppCore.errorOr(node.requestDetails(),4);
	}
	public static final void openLink() {
		final String link;
		Node owner;
		owner=currentPage().owner;
		
		final String address;
		address=currentPage().address;
		
		if (owner instanceof BinaryImSession) {
			link=HttpFetchTask.newBufferFromResource(1722635).append(getHostPart(address)).appendChar(47).append(AppCore.prefixBefore(address, '@')).appendResource(1001765).asString();
		} else if (owner instanceof Group) {
			link=HttpFetchTask.newBufferFromResource(4016334).append(address).asString();
		} else {
			link=currentPage().getNote();
		}
		AppCore.setFooterKey(102,-2145630237);
		Node.logScratch(link);
	}
	
	private static final String getHostPart(final String address) {
		if (AppCore.startsWithKey(address, 532987)) {
			return HttpFetchTask.longToString(107156957913453L);
		}
		return AppCore.prefixBefore(AppCore.suffixAfter(address, '@'), '.');
	}
	public static final int checkDraft() {
		if (Node.takeScratch()!=null) {
			return 0x6a;
		}
		return 0;
	}
	public static final void showAlert2(Node account, FileNode contact) {
		AppCore.setFooterOrError(85, -2145238955, AppCore.coalesceNode(account,contact).validateName(contact.path),0);
	}
	public static final int checkSelection() {
		if (Node.takeScratch()!=null) {
			return 0x60;
		}
		return 0;
	}
	public static final void resetForItem(ViewNode node) {
		GameRegistry.setInt(0x2fb, 1966609);
		GameRegistry.setInt(284, 1);
		setItemFlags(node);
	}
	private static void setItemFlags(ViewNode node) {
		TreeNode group;
		
		if ((group=AppCore.asTreeNode(node))!= null) {
			if (group.hasForm()) {
				GameRegistry.pushSimple(0x2ec);
				return;
			}
		} else {
			FileNode contact;
			contact = ((FileNode)node); 
			
			GameRegistry.setBool(0x11d, contact.isPackaged());
			GameRegistry.setBool(0x11e, contact.canRename());
			GameRegistry.setBool(0x11f, contact.canMove());
			GameRegistry.setBool(0x120, contact.canCopy());
			GameRegistry.setBool(0x121, contact.canShare());
			GameRegistry.setBool(0x122, contact.canDelete());
			GameRegistry.setBool(0x123, contact.canSend());
			GameRegistry.setBool(0x124, contact.canEdit());
			GameRegistry.setBool(0x125, contact.isShared());
			GameRegistry.setBool(0x126, contact.isSynced());
			GameRegistry.setBool(0x127, contact.isEncrypted());
			GameRegistry.setBool(0x128, contact.canDownload());
			GameRegistry.setBool(0x129, contact.canSelect());
			GameRegistry.setBool(0x12a, contact.isArchived());
			GameRegistry.setBool(0x12b, contact.canRefresh());
			GameRegistry.setBool(0x12c,  (contact instanceof Member &&  !contact.isConference()));
			GameRegistry.pushSimple(0x2fb);
		}
	}

	public static final int handleAction(int code, ViewNode node) {
		final FileNode contact;
		final InputField input;
		AppCore.popScreen();
		contact=AppCore.asFileNode(node);
		Member member;
		member=AppCore.asMember(node);
		input=AppCore.asInputField(node);
		if (code == 143) {
			GameRegistry.addInt(203, 1);
		}
		if (code == 1) {
			contact.closeChat();
			return 4;
		} else if (code == 63) {
			if (!contact.folder.isOpen()) {
				GameRegistry.setStringFromId(-2140793496);
				return 0x70;
			}
		}
		if (code == 40 || code == 63 || code == 85 || code == 97 || code == 114) {
			AppCore.popScreen();
			if (code != 85) {
				openChat(contact);
			}
		}
		if (code == 0) {
			AppCore.popScreen();
			openChat(contact);
			return AppCore.errorOr(member.sendAlarm(),40);
		} else if (code == 0x41) {
			AppCore.popScreen();
			openChat(contact);
			return 0;
		} else if (code == 0x42) {
			if (input != null) {
				return input.resolveMode();
			}
		}
		return 0;
	}
	public static final void showWarning(Node account) {
		AppCore.setFooterOrError(0x2c, -2145370776, account.checkBatch(GameRegistry.getScreenLines(0x15)), 0);
	}
	public static final int checkCurrent() {
		if (Node.takeScratch()==null) {
			return 0;
		}
		return 0x49;
	}
	private static int showListResult(Vector entries, int command, boolean comparable, int emptyMessageId) {
		int count;
		if ((count=entries.size()) == 0) {
			GameRegistry.setStringFromId(emptyMessageId);
			return 112;
		} else if (count == 1) {
			GameRegistry.setCurrentAccount( entries.firstElement());
			return command;
		}
		GameRegistry.setInt(0x782, command);
		GameRegistry.setInt(0x784, command);
		final Event menuEvent;
		menuEvent = Event.create(1919,null); 
		for (int i=0;i < entries.size();i++) {
			menuEvent.add(AppCore.nodeAt(entries, i),comparable); 
		}
		GameRegistry.pushScreen( menuEvent.focusOn( FocusSlot.getCurrent().owner ) );
		return -1;
	}
	public static final int handleMenu(int cmd) {
		Vector vector;
		if (cmd == 0x18 || cmd == 0x17) {
			vector = StringUtil.binaryAccounts();
			return showListResult(vector, cmd, false, -2143735967);
		} else {
			vector=(cmd == 0x8d || cmd == 0x16 || cmd == 0x71) ? StringUtil.connectedAccounts() : StringUtil.allAccounts();
			return showListResult(vector, cmd, cmd == 0x7c, (cmd == 0x8d || cmd == 0x16 || cmd == 0x71) ? -2143211679 : -2143735967);
		}
	}
	public static final void showSubItems(FileNode contact) {
		GameRegistry.pushScreen( AppCore.addEach(Event.create( 2070,null), contact.folder.children) );
	}
	public static final int getChildCodeFor(FileNode contact, TreeNode group) {
		return AppCore.errorOr(contact.moveTo(group),4);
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
	public static final int applyResult(Item item) {
		int index;
		if (( index =GameRegistry.getTopScreen().indexOf(item) ) != AppCore.toInt(((Object[]) item.payload)[2]) ) {
			final Object[] payload;
			HttpFetchTask.sendQueued(((Item)(payload=((Object[]) item.payload))[5]).setOptions((String)payload[0],(String)payload[1],index),1);
			((Event)payload[4]).refresh();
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
		setSlotValue(input,GameRegistry.getInputText());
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
	public static final int showSearch(FileNode contact, Object fields) {
		final String[] values;
		final String indexText=(values = GameRegistry.getScreenLines(0x41))[1];
		HttpFetchTask.showPhoneChoice(contact,AppCore.toInt(indexText),AppCore.joinWithSpace(values[2],(String)fields));
		return -1;
	}

	public static final Event fillSlots(Event screen) {
		int i=0;
		for (;i < 15;i++) {
			final String label;
			
			label=GameRegistry.getString(0x4b+i);
			screen.addItem(label,label);
		}
		return screen;
	}
	public static final int failWith(String message) {
		GameRegistry.setStringOrDefault(0xfc, message);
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
		AppCore.notifyKind(5);
		GameRegistry.slots[0xfc] = null;
	}
	public static final void sendLocale() {
		GameRegistry.pushWithArgs(0x82e, StringUtil.pair(AppCore.intern(Integer.toString(StringUtil.isNotEmpty(GameRegistry.getTopLines()[2])?1:0)), AppCore.intern(Integer.toString(StringUtil.isNotEmpty(GameRegistry.getString(0xff))?1:0))));
	}
	public static final int handleField(int cmd, FileNode contact) {
		final String[] lines;
		final int index;
		index=AppCore.toInt((lines=GameRegistry.getScreenLines(0x41))[1]);
		final String message;
		message=lines[2]; 
		if (cmd == 0x28) {
			return AppCore.errorOr(contact.sendSms(message, AppCore.stringAt(StringUtil.split(contact.phoneList(),','), index)),0);
		} else if (cmd == 0x00) {
			HttpFetchTask.showPhoneChoice(contact, index,AppCore.joinWithSpace(message, GameRegistry.getString(0xff)));
			return -1;
		} else if (cmd == 0x01) {
			GameRegistry.setStringOrDefault(0xff, message);
			HttpFetchTask.showPhoneChoice(contact, index, message);
			return -1;
		} else if (cmd == 0x02) {
			HttpFetchTask.showPhoneChoice(contact, index,AppCore.translateText(message));
			return -1;
		}
		return 0;
	}

	public static final int handleSelectAction(int code) {
		if (code==0x66) {
			AppCore.popScreen();
			return 0;
		}
		final ItemView view;
		view=(ItemView)GameRegistry.getScreenValue(0x8a);
		final BinaryImSession account;
		account=(BinaryImSession) AppCore.nodeSlot(GameRegistry.slots);
		
		if (code == 0x00) {
			openNode(account,view,null);
			return -1;
		}
		if (account.removeEntry(view.address)) {
			return 0x8a; 
		}
		return 0x04;
		
	}
	public static final void clearSaved() {
		AppCore.setHeaderKey(0x89,-2141369541);
		GameRegistry.setCurrentAccount(BinaryImSession.instance);
		BinaryImSession.instance=null;
	}
	public static final void loadListing(BinaryImSession account) {
		final Vector entries;
		if ((entries=account.listEntries()).isEmpty()) {
			while (GameRegistry.findScreen(0x8a)!=null) {
				AppCore.popScreen();
			}
		}
		AppCore.collectAndShow(2405, entries);
		GameRegistry.setCurrentAccount(account);
	}
	public static final void showStatus2(BinaryImSession account) {
		AppCore.setFooterOrError(0x8d, -2146094163, account.resetEntries(), 0);
	}
	public static final int checkSelected() {
		if (( (BinaryImSession)AppCore.nodeSlot(GameRegistry.slots) ).response != null) {
			return 0x8a;
		}
		return 0;
	}
	public static final void showSelected(BinaryImSession account) {
		AppCore.setFooterOrError(0x8b, -2145238955, account.validateName(( (ItemView)GameRegistry.getScreenValue(0x8a) ).address),0);
	}
	public static final int checkDraft2() {
		if (Node.takeScratch()!=null) {
			return 0x60;
		}
		return 0;
	}
	public static final void showQuery(Node account) {
		Vector results;
		Object result;
		if ((results=AppCore.asVector( (result=Node.takeScratch()) ))==null) {
			failText((String)result);
		} else {
			int count;
			if ((count=results.size()) == 0) {
				failCode(-2145305175);
			} else {
				final Event menuEvent;
				menuEvent = AppCore.addEach(Event.create( 2013 ,null), results);
				if (account instanceof Group) {
					if (count==20) {
						menuEvent.addMore(-2145632822, account);
					}
				} else {
					if (count==50) {
						menuEvent.addMore(-2145632794, account);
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
		return bumpCounter();
	}
	public static final int checkItemB(Object object) {
		if (object instanceof ItemView) {
			return 0x60;
		}
		return bumpCounter();
	}
	private static final int bumpCounter() {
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
		
	    Object update;
	    if (!((update = StringUtil.pendingUpdate()) instanceof Integer)) {
	            try {
	                    StringBuffer versionBuffer = HttpFetchTask.acquireStringBuffer();
	                    StringBuffer idBuffer;
	                    final ByteBuilder packet;
	                    packet=(ByteBuilder) update;
       		    		
	                    int ch = 0;
	                    while (packet.length > 0 && (ch = packet.readByte()) != '\u0020') {
	                            versionBuffer.append((char) ch);
	                    }
	                    idBuffer = HttpFetchTask.acquireStringBuffer();
	                    while (packet.length > 0 && (ch = packet.readByte()) != '\u0020') {
	                            idBuffer.append((char) ch);
	                    }
	                    final String version;
	                    if (parseVersion(GameRegistry.getString(393707)) >= parseVersion(version = HttpFetchTask.finishString(versionBuffer))) {
	                            throw new Throwable();
	                    }
						GameRegistry.pushWithArgs(0x7e6, StringUtil.pair(HttpFetchTask.finishString(idBuffer), version));
	            } catch (final Throwable th) {
	                    if (GameRegistry.isSet(0x12d)) {
	                            failCode(-2144518654);
	                    }
	            }
	    } else if (GameRegistry.isSet(0x12d)) {
	            failCode(AppCore.toInt(update));
	    }
	}
	private static final int parseVersion(String version) {
	    int sum = 0;
	    int i, part = 0;
	    for (i = 0; i < version.length(); ++i) {
	            final char  ch = version.charAt(i);
	            if (ch == '.') {
	                    sum = sum * 100 + part;
	                    part = 0;
	            } else if (StringUtil.isDigit(ch)) {
	                    part = part * 10 + (ch - '0');
	            }
	    }
	    return sum * 100 + part;
	}
	public static final void sendFive(final String base,final String accessKey,final String secretKey,final String targetPath,final String mimeType) {
		startImageFetch(base,accessKey,secretKey,targetPath,mimeType);
	}
	private static void startImageFetch(final String base,final String imageUrl,final String secretKey,final String targetPath,final String mimeType) {
		AppCore.setFooterKey(156,-2146223077);
		Node.setScratch(runImageFetch(base,imageUrl,secretKey,targetPath,mimeType));
	}
	private static final Object[] runImageFetch(String base,String imageUrl,String secretKey,String targetPath,String mimeType) {
		return BackgroundTask.runWith(24,StringUtil.objects(null,base,imageUrl,secretKey,targetPath,mimeType));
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
		final Image image;
		Object[] results;
		image=(Image)(results=(Object[])GameRegistry.getObject(241))[0];
		String[]  texts;
		texts=StringUtil.strings(null,(String)results[1],(String)results[3],(String)results[4],(String)results[5]);
		GameRegistry.slots[0xfd] = image;
		GameRegistry.pushScreen(Event.create(2579,texts));
	}

	public static final int sendRecord(Event screen) {
		GameRegistry.getTopScreen().finishEditing();
		final String subject;
		subject=screen.valueAt(0);
		final String sender; 
		sender=screen.valueAt(1);
		final String accountName;
		accountName=screen.valueAt(2);
		final String address;
		address=screen.valueAt(3);
		
		final String body;
		body=screen.valueAt(4);
		
		Group account;
		account=(Group) StringUtil.findEntry(3,accountName);
		account.upload(account.getItem(address),body,0L,sender,subject);
		return 0;
	}
	public static final void checkCode18() {
		if(GameRegistry.isSet(0x12)) {
			AppCore.setHeaderKey(0xa,-2143800354);
		} else {
			AppCore.setFooterKey(55,-2144848874);
		}
	}
	public static final void showIdInfo(FileNode contact) {
		if (GameRegistry.hasScreen(0x86) ) {
			AppCore.setFooterOrError(107, -2145364657, contact.sendFile(true), 0);
		} else {
			AppCore.setFooterOrError(107, -2145364657, contact.sendFile(false), 0);
		}
	}
	public static final int handleError2(FileNode contact) {
		final Object payload;
		if ((payload=((Object[]) GameRegistry.getObject(241))[0])!=null) {
			final Throwable error;
			if ((error=AppCore.asThrowable(payload))!=null) {
				HttpFetchTask.showError(error);
			} else {
				contact.sendLinks((String)payload);
			}
			if (GameRegistry.hasScreen(0x28)) {
				return 0x28;
			} 
			return 4;
		}
		return 0;
	}
	
	public static boolean isExpired(int gate) {
		if (deadlines[gate] < System.currentTimeMillis()) return true;
		return false;
	}
	public static void setDeadline(int gate,long offset) {
		deadlines[gate] = (System.currentTimeMillis()+offset);
	}
	public static boolean checkDeadline(int gate,long offset) {
		long time;
		if (deadlines[gate] < (time=System.currentTimeMillis())) {
			deadlines[gate] = time + offset;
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
		Event screen;
		GameRegistry.pushScreen(screen=Event.create(2594, null));
		setCanvas(VideoSnapshotCanvas.create(screen.width,screen.height));
	}
	public static final int handleAnswer() {
		final VideoSnapshotCanvas canvas;
		if ((canvas=getCanvas())==null) {
			return 0x0c;
		}
		int state;
		switch (state = canvas.getState()) {
		case 0:
		case 1:
			final Object payload;
			if ((payload=canvas.getResult())!=null) {
				GameRegistry.queueDisplayCallback();
				if (payload instanceof Throwable) {
					AppCore.popScreen();
					HttpFetchTask.showError(payload);
				}
				else {
					if (state==1) {
						AppCore.popScreen();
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
		VideoSnapshotCanvas.closeQuietly(getCanvas());
		setCanvas(null);
	}
	private static final void setCanvas(Object canvas) {
		GameRegistry.slots[0x103] = canvas;
	}
	private static final VideoSnapshotCanvas getCanvas() {
		return (VideoSnapshotCanvas) GameRegistry.getObject(0x103);
	}
	
	public static final void logoutAction(BinaryImSession account) {
		account.sendLoginRequest();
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
	public static final void listPhoneBookForExport(Node account) {
		Vector contacts;
		Object result;
		if ((contacts=AppCore.asVector( (result=AppCore.collectContacts(HttpFetchTask.acquireVector())) ) ) ==null) {
			failText(result.toString());
		} else {
			GameRegistry.pushScreen(Event.create(2657,null).withList(contacts,account));
		}
	}
	public static final int getCodeOf(Event screen) {
		return AppCore.errorOr( AppCore.saveContacts(screen.listAt(0)) ,0);
	}
	public static final void listPhoneBookForImport(Node account) {
		Vector contacts;
		Object result;
		if ((contacts=AppCore.asVector( (result=AppCore.collectContacts(HttpFetchTask.acquireVector())) ) ) ==null) {
			failText(result.toString());
		} else {
			GameRegistry.pushScreen(Event.create(2648,null).withList(contacts,account));
		}
	}
	public static final int getCodeFromNode(Node account, Event screen) {
		return AppCore.errorOr(account.checkVector(screen.listAt(0)),0);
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
