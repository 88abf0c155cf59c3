/*
 * Keeps one chat account session as a tree node: the stored form holds its contact groups, a root
 * group, the server host and the port, and onClose is called over and over to move the session
 * through its steps. It first resolves an endpoint on a background task, then opens the
 * connection, may run a two-step HTTP sign-in, and starts a background reader. That reader parses
 * incoming markup from a shared byte buffer into the pendingMessages queue. Each later onClose
 * call feeds received bytes to that buffer, pops one parsed element and routes it by tag to a
 * handler. The handlers answer the server, rebuild the contact tree and record messages. The
 * reader thread and the caller share two objects, the receive buffer and the queue, and both are
 * locked when used. Once sendHandshake creates the inflater, outgoing packets are packed
 * differently and incoming bytes are inflated first.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import multime.MultiME;

/**
 * Session node that adds network handling and a contact roster to Node. Fields are filled lazily:
 * most are null until onPrepare, load or the connection steps in onClose set them.
 */
public class JabberSession extends Node {
	static {
		// Reports the class load to MultiME under the same key that staticClinitSuperClone passes.
		MultiME.classLoaded("ae");
	}

	/**
	 * Collects nodes for which isTemporary() is true, through updateItem. It is created in
	 * onPrepare and is not saved.
	 */
	private TreeNode temporaryGroup;
	/**
	 * Arguments of the resolver task started in onClose state 1. disposeResources wipes them.
	 */
	private Object[] resolverArgs;
	/**
	 * Receives contacts first seen through a presence update that are not in the roster. It is
	 * saved after the base fields and is exposed by getPendingGroup.
	 */
	private TreeNode rootGroup;
	/**
	 * Server host. setEndpoint sets it, rename clears it, and isReady treats a non-empty value as
	 * resolved.
	 */
	private String host;
	private int port;
	/**
	 * Created by sendHandshake and released by disposeResources. While it is non-null, outgoing
	 * packets are packed with a true flag and received bytes pass through process().
	 */
	private Task inflater;
	/**
	 * Reader arguments {this, receive buffer, parser} from createReader. Slot 1 is the buffer
	 * shared by writeBuffer and readChar.
	 */
	private Object[] readerArgs;
	/**
	 * Parsed elements from the reader thread, taken one per onClose call by pollPacket.
	 */
	private Vector pendingMessages;
	/**
	 * Throwable caught by handleArgs. The next isReady call throws it again.
	 */
	private Throwable failure;
	/**
	 * Set by the sign-in steps: either the caught exception or the first line of the second reply.
	 * checkSession and handleQuery read it.
	 */
	private Object lastError;
	/**
	 * Two-slot scratch from validateName. Slot 1 holds the id the reply must carry, and
	 * handleMessage puts the result in slot 0.
	 */
	private Object[] replyArgs;
	/**
	 * 0, 1 or 2 as picked by detectVariant. It selects which codes mapCode returns.
	 */
	private int variant;

	public JabberSession(int kind, String jid, String label) {
		super(kind, jid, label);
	}

	public JabberSession(ByteBuilder source) {
		super(source);
	}

	public final ByteBuilder load() {
		ByteBuilder dataBuffer;
		// The stored layout is the base fields, a group count, that many groups (Node.save writes
		// these), the root group, then host and port.
		int childIndex = (dataBuffer = super.load()).readInt();

		// A count of zero or less adds no groups. Each group read is added through addGroup before
		// the root group is read.
		while (--childIndex >= 0) {
			this.addGroup(new TreeNode(this, dataBuffer, false));
		}

		// The true flag marks this as the root group. It is read after all plain groups because
		// save writes it there.
		this.rootGroup = new TreeNode(this, dataBuffer, true);
		this.host = dataBuffer.readString(null);
		this.port = dataBuffer.readInt();
		return dataBuffer;
	}

	/**
	 * Called before use. The session is online-bound by default because wantedStatus starts at 1.
	 */
	public final void onPrepare() {
		super.onPrepare();
		this.pendingMessages = HttpFetchTask.acquireVector();
		this.temporaryGroup = new TreeNode(this, -2145551488);
		this.rootGroup = new TreeNode(this, -2146272402);
		this.wantedStatus = 1;
		// The variant must be known before computeState, because mapCode picks its codes from it.
		this.detectVariant();
		this.layer = this.computeState();
	}

	public final TreeNode getPendingGroup() {
		return this.rootGroup;
	}

	public final ByteBuilder save(ByteBuilder dataBuffer, boolean compressed) {
		// Writes the root group, the host and then the port after Node's fields. load reads them
		// back in exactly that order, so the two must change together.
		return rootGroup.writeTo(super.save(dataBuffer, compressed)).writeString(this.host).writeInt(this.port);
	}

	public final int computeState() {
		return this.mapCode(this.lastState);
	}

	public int getKind() {
		return 2;
	}

	public int getExtra() {
		return 401774;
	}

	public String getServerHost() {
		return this.host;
	}

	public int getPort() {
		return this.port;
	}

	private InputField findContact(String jid) {
		return (InputField) this.getItem(jid);
	}

	private final String buildResource() {
		// Joins getHost() and getServerHost() with a single separator character. buildAddressed
		// sends the result.
		return HttpFetchTask.newBufferString(this.getHost()).appendChar(64).append(this.getServerHost()).asString();
	}

	public String getDomain() {
		return AppCore.suffixAfter(this.name, '@');
	}

	/**
	 * Returns {display name, label, index as text}. The list is tested from its last entry down to
	 * index 1, so entry 0 is never tested. On the first entry the name ends with, the name is cut
	 * before '@' and that entry's index is returned. With no match, the name is kept and the index
	 * comes out as 0, or -1 for an empty list. A PlatformProbe always gets index 0 and its full
	 * name.
	 */
	public final String[] getIdentity() {
		String displayName = this.name;
		int suffixIndex;

		if (!(this instanceof PlatformProbe)) {
			Vector suffixes;
			suffixIndex = (suffixes = StringUtil.list(-2140986826)).size();

			do {
				if (--suffixIndex <= 0) {
					return StringUtil.strings(displayName, this.label, AppCore.intern(Integer.toString(suffixIndex)));
				}
			} while (!displayName.endsWith(AppCore.stringAt(suffixes, suffixIndex)));

			displayName = AppCore.prefixBefore(displayName, '@');
		} else {
			suffixIndex = 0;
		}

		return StringUtil.strings(displayName, this.label, AppCore.intern(Integer.toString(suffixIndex)));
	}

	private final void setEndpoint(String host, int port) {
		// A result is kept only while the session waits in state 2. A late resolver result in any
		// other state is dropped.
		if (this.state != 2) {
			return;
		}

		this.port = port;
		this.host = host;
	}

	private void enqueue(Object packet) {
		// Locks the vector because runReceiver adds to it on its own task while onClose takes from
		// it.
		synchronized (pendingMessages) {
			this.pendingMessages.addElement(packet);
		}
	}

	public int computeCount() {
		return 311;
	}

	/**
	 * When the session is locked and the subscription is not the given resource, the low 16 bits of
	 * the mapped code are kept and the high part is replaced.
	 */
	public final int mapStatus(int statusCode, String subscription) {
		// Worked case: variant 0, raw status 1 and a locked session give 312 & 0xffff = 312, plus
		// 20578304, which is 20578616.
		int mappedValue = this.mapCode(statusCode);

		if (this.isLocked() && !AppCore.equalsResource(292019, subscription)) {
			return (mappedValue & 0xffff) + 20578304;
		}

		return mappedValue;
	}

	/**
	 * Variant 1 has only two codes: 233 for raw 0 and 241 for any other value. For the other
	 * variants, raw 0 gives the offline code, 1 gives the online code, 2 to 5 add distinct high
	 * bits, and any other value (including negatives) takes the 0xfd0000 bits. For example,
	 * variant 0 with raw 4 gives 312 | 0xfa0000 = 16384312.
	 */
	public int mapCode(int rawCode) {
		if (this.variant == 1) {
			if (rawCode == 0) {
				return 233;
			}

			return 241;
		}

		int onlineCode;
		int offlineCode;

		if (this.variant == 2) {
			onlineCode = 223;
			offlineCode = 224;
		} else {
			onlineCode = 312;
			offlineCode = 310;
		}

		switch (rawCode) {
			case 0: {
				return offlineCode;
			}

			case 1: {
				return onlineCode;
			}

			case 2: {
				return onlineCode | 0xf90000;
			}

			case 3: {
				return onlineCode | 0xfc0000;
			}

			case 4: {
				return onlineCode | 0xfa0000;
			}

			case 5: {
				return onlineCode | 0xfb0000;
			}

			default: {
				return onlineCode | 0xfd0000;
			}
		}
	}

	/**
	 * Tears the session down once Node allows it. lastState becomes 0, so layer becomes the
	 * offline code of the current variant, and every connection resource is freed.
	 */
	public final int checkReady() {
		int errorCode;

		if (0 != (errorCode = super.checkReady())) {
			return errorCode;
		}

		this.lastState = this.computeLastState();
		this.failure = null;
		this.layer = this.mapCode(this.lastState);
		this.setFlags(0);
		this.disposeResources();
		return 0;
	}

	/**
	 * A new name can mean a new server, so the resolved endpoint is cleared. isReady then turns
	 * false, and the next state 1 resolves again. The variant is detected again from the new name.
	 */
	public final int rename(String newName, String newLabel) {
		int errorCode;

		if (0 != (errorCode = super.rename(newName, newLabel))) {
			return errorCode;
		}

		this.host = null;
		this.port = 0;
		this.detectVariant();
		this.layer = this.computeState();
		return 0;
	}

	/**
	 * The first suffix wins. The second one is tested only if the first fails, and neither is
	 * tested unless getKind() returns 2.
	 */
	private final void detectVariant() {
		this.variant = 0;

		if (this.getKind() == 2) {
			if (this.name.endsWith(GameRegistry.getString(1188487))) {
				this.variant = 1;
				return;
			}

			if (this.name.endsWith(GameRegistry.getString(664133))) {
				this.variant = 2;
			}
		}
	}

	/**
	 * Frees everything that connecting built: the connection, the received bytes, both task
	 * argument arrays, the inflater (so later packets are packed without it), any recorded failure
	 * and the queued elements.
	 */
	private final void disposeResources() {
		this.disconnect();
		this.buffer.clear();
		wipeArray(this.resolverArgs);
		this.resolverArgs = null;
		wipeArray(this.readerArgs);
		this.readerArgs = null;
		this.releaseInflater();
		this.failure = null;
		this.pendingMessages.removeAllElements();
	}

	/**
	 * The entries AppCore.saveLogs stores ({Integer, String, String} each). No line of the program
	 * records such entries for a session, so there are none to hand on.
	 */
	public final Vector logEntries() {
		return HttpFetchTask.acquireVector();
	}

	/**
	 * Null-safe, because either array may not have been created yet.
	 */
	private static void wipeArray(Object[] args) {
		if (args != null) {
			StringUtil.clearArgs(args);
		}
	}

	private final void releaseInflater() {
		Task.release(this.inflater);
		this.inflater = null;
	}

	/**
	 * A failure stored by the resolver task is thrown here unchecked through rethrow, so the
	 * caller in onClose or buildArgs sees the resolver's own error. Without a failure, the session
	 * counts as ready once a non-empty host is set.
	 */
	public boolean isReady() {
		try {
			if (this.failure != null) {
				throw this.failure;
			}

			return StringUtil.isNotEmpty(this.host);
		} catch (Throwable error) {
			throw JabberSession.<RuntimeException>rethrow(error);
		}
	}

	/**
	 * Computes the id that the next sendRequest will stamp, without using it up. For example, with
	 * requestSequence 4, makeId gives "a5" and moves the counter to 5, and the decrement puts it
	 * back to 4, so the next sendRequest also stamps "a5".
	 */
	private final String nextId() {
		String generatedId = this.makeId();
		--this.requestSequence;
		return generatedId;
	}

	/**
	 * Increments requestSequence before formatting, so ids run "a1", "a2" and so on.
	 */
	private final String makeId() {
		return new ByteBuilder().appendChar(97).appendInt(++this.requestSequence).asString();
	}

	private int sendRequest(XmlElement element) {
		// The id goes under the same attribute key that handleMessage reads back to match replies.
		return this.sendPacket(element.setAttr(131362, this.makeId()));
	}

	public final int sendPacket(XmlElement element) {
		// Packing depends on whether an inflater exists. That holds only after sendHandshake has
		// created it.
		return this.sendNow(element.toMessage().pack(this.inflater != null));
	}

	/**
	 * Only raw sends push the keep-alive deadline back. sendPacket leaves the deadline alone.
	 */
	private final int sendBytes(byte[] data) {
		this.resetTimeout();
		return this.sendNow(new ByteBuilder().appendBytes(data).pack(this.inflater != null));
	}

	private final String serverAddress() {
		// The host and the port joined by a separator. onClose state 3 passes it to setConnection.
		return HttpFetchTask.newBufferString(this.getServerHost()).appendChar(58).appendInt(this.getPort()).asString();
	}

	/**
	 * Uses the same name test that detectVariant uses for variant 2.
	 */
	private final boolean isXmppMode() {
		if (this.getKind() == 2 && this.name.endsWith(GameRegistry.getString(664133))) {
			return true;
		}

		return false;
	}

	/**
	 * In that mode, true means "keep waiting": the sign-in task has not stored a result yet. Once
	 * lastError is set, it goes to StringUtil.raise. Every other mode returns false at once.
	 */
	private final boolean checkSession() {
		if (this.isXmppMode()) {
			if (this.lastError == null) {
				return true;
			}

			StringUtil.raise(this.lastError);
		}

		return false;
	}

	/**
	 * Adds the node to temporaryGroup only when it reports itself as temporary.
	 */
	public final void updateItem(FileNode node) {
		super.updateItem(node);
		this.temporaryGroup.addIf(node, node.isTemporary());
	}

	/**
	 * Does one step per call, chosen by state. 0 frees everything. 1 starts endpoint resolution. 2
	 * waits for isReady. 3 opens the connection and may start the sign-in. 4 waits for the
	 * connection, then starts the reader and opens the stream. Any later state moves received
	 * bytes and handles at most one queued element.
	 */
	public final void onClose() {
		switch (this.state) {
			case 0: {
				this.disposeResources();
				this.setFlags(0);
				break;
			}

			case 1: {
				// buildArgs returns null when the endpoint is already known, so no task is
				// started.
				this.resolverArgs = this.buildArgs();
				this.setFlags(131082);
				AppCore.dirty = true;
				break;
			}

			case 2: {
				if (this.isReady()) {
					this.setFlags(196628);
					AppCore.dirty = true;
				}

				break;
			}

			case 3: {
				// Ids start again from "a1" on every new connection.
				this.requestSequence = 0;
				this.setConnection(this.serverAddress());

				if (this.isXmppMode()) {
					this.sendAuthRequest();
				}

				this.setFlags(262174);
				AppCore.dirty = true;
				break;
			}

			case 4: {
				if (!this.checkSession()) {
					// Phase 40 marks the stream as opening. The handlers later move it to 60, 70
					// and 80.
					this.phase = 40;

					// Status 1 means ready, and a negative status is a failure. Any other status
					// leaves the session in this state until the next call.
					if (this.connection.getStatus() == 1) {
						this.readerArgs = this.createReader();
						this.setFlags(327730);
						AppCore.dirty = true;
						this.sendStreamOpen();
					} else if (this.connection.getStatus() < 0) {
						this.disconnect();
					}
				}

				break;
			}

			default: {
				this.flushOutgoing();
				XmlElement packet;

				// Only one element is handled per call, so a burst of input is spread over later
				// calls.
				if (null != (packet = this.pollPacket())) {
					this.dispatch(packet);
					AppCore.dirty = true;
					AppCore.resetRequested = true;
				}

				break;
			}
		}

		// keep-alive: a single space once the idle deadline has passed
		if (this.timeoutMillis > 0L && ConnectionErrors.isPast(this.deadlineMillis)) {
			this.sendBytes(new byte[] {32 });
		}
	}

	/**
	 * Matches the tag against a fixed list of resources, and the first tag in the list is ignored.
	 * A tag that matches nothing is dropped.
	 */
	private final void dispatch(XmlElement packet) {
		String tagName = packet.tag;

		if (AppCore.equalsResource(395182, tagName)) {
			return;
		}

		if (AppCore.equalsResource(553455, tagName)) {
			this.handleQuery(packet);
			return;
		}

		if (AppCore.equalsResource(619622, tagName)) {
			this.handleVersion(packet);
			return;
		}

		if (AppCore.equalsResource(488559, tagName)) {
			this.sendStreamOpen();
			return;
		}

		if (AppCore.equalsResource(554102, tagName)) {
			this.handlePresenceUpdate(packet);
			return;
		}

		if (AppCore.equalsResource(473217, tagName)) {
			this.handleStatusMsg(packet);
			return;
		}

		if (AppCore.equalsResource(488574, tagName)) {
			this.recover();
			return;
		}

		if (AppCore.equalsResource(684574, tagName)) {
			this.sendHandshake();
			return;
		}

		// Handlers for this tag are tried in this order, and the first one that returns true wins.
		// handleMessage claims every element with its child, so handlers after it never see those
		// elements.
		if (AppCore.equalsResource(160695, packet.tag)) {
			if (this.handleAck(packet)) {
				return;
			}

			if (this.handleMessage(packet)) {
				return;
			}

			if (this.handleIqResult(packet)) {
				return;
			}

			if (this.handleRoster(packet)) {
				return;
			}

			if (this.handleIq(packet)) {
				return;
			}

			if (this.handleDisco(packet)) {
				return;
			}
		}
	}

	private final void resetTimeout() {
		// The idle limit is 25 s on a tablet and 60 s otherwise.
		long timeoutValue = this.timeoutMillis = PlatformProbe.isTablet() ? 25000L : 60000L;
		this.deadlineMillis = System.currentTimeMillis() + timeoutValue;
	}

	private void sendStreamOpen() {
		// Sent raw through sendBytes, so each stream open also resets the keep-alive deadline.
		this.sendBytes(HttpFetchTask.newBufferFromResource(8155888).append(this.getDomain()).appendPacked(15906).toBytes());
	}

	public String getJid() {
		return this.name;
	}

	private final void sendPresence() {
		// The same packet as validateName, but addressed to this session's own id and not tracked
		// in replyArgs.
		this.sendRequest(XmlElement.ofName(160695).setCodeAttr(201627).setAttr(132846, this.getJid()).appendLong(2942572289160348L));
	}

	/**
	 * Returns the not-open code without sending anything. Otherwise it returns the result of
	 * sendRequest, and the reply later arrives in replyArgs[0].
	 */
	public final int validateName(String jid) {
		if (!this.isOpen()) {
			return -2140793496;
		}

		this.replyArgs = Node.setScratch(new Object[2]);
		// Must come before sendRequest so that it predicts the id that sendRequest is about to
		// stamp.
		this.replyArgs[1] = this.nextId();
		return this.sendRequest(XmlElement.ofName(160695).setCodeAttr(201627).setAttr(132846, jid).appendLong(2942572289160348L));
	}

	public final int setStatus(int rawStatus) {
		// The wish is recorded even when it cannot be sent, so handleDisco can apply it after the
		// roster loads.
		this.wantedStatus = rawStatus;
		return this.isOpen() ? this.applyStatus(rawStatus) : (this.isLocked() ? -2142366050 : this.setLabelMode(0));
	}

	/**
	 * Service ids always go out as status 1. Status 3 only sets a code attribute and adds no
	 * identity block. A status outside 1 to 6 sends a bare element.
	 */
	private final int applyStatus(int status) {
		if (this.isServiceJid()) {
			status = 1;
		}

		this.lastState = status;
		this.layer = this.mapCode(this.lastState);
		XmlElement presence = XmlElement.ofName(554102);
		int identity = 0;

		switch (status) {
			case 1: {
				identity = -2146684309;
				break;
			}

			case 2: {
				presence.addTextChild(1253829803013287L);
				identity = -2146159165;
				break;
			}

			case 3: {
				presence.setCodeAttr(619097);
				break;
			}

			case 4: {
				presence.addTextChild(1163867418031271L);
				identity = -2145569370;
				break;
			}

			case 5: {
				presence.addTextChild(972380596106407L);
				identity = -2145831465;
				break;
			}

			case 6: {
				presence.addTextChild(690897029461159L);
				identity = -2146159090;
				break;
			}
		}

		if (identity != 0) {
			presence.addChild(GameRegistry.getString(554212), GameRegistry.getString(66032));
			// The cast and the shift put the identity in the upper 32 bits, and 399706 fills the
			// lower 32 bits.
			presence.addTextChild(399706L + ((long) identity << 32));
			presence.addChildLong(8852631971961110L).appendText(this.getOwnerName());
		}

		return this.sendPacket(presence);
	}

	public final FileNode createItem(String jid) {
		return null;
	}

	/**
	 * Despite its name, this disconnects and clears counters. It always returns 0.
	 */
	public final int computeLastState() {
		this.disconnect();
		this.lastState = 0;
		this.resetCounters();
		return 0;
	}

	/**
	 * Returns null once the endpoint is known. Otherwise it starts background task 10 with {this}.
	 */
	public Object[] buildArgs() {
		if (this.isReady()) {
			return null;
		}

		return BackgroundTask.runWith(10, StringUtil.objects(this));
	}

	/**
	 * A resolved value with a separator after its first character is split into host and port.
	 * Anything else falls back to the domain on port 5222. A non-numeric port or a lookup failure
	 * is stored as failure, so isReady throws it later.
	 */
	public final void handleArgs(Object[] args) {
		try {
			String serverInfo;

			if ((serverInfo = resolveHost(this.name)) != null && serverInfo.indexOf(58) > 0) {
				Vector serverParts = StringUtil.split(serverInfo, ':');
				((JabberSession) args[0]).setEndpoint(AppCore.stringAt(serverParts, 0), Integer.parseInt(AppCore.stringAt(serverParts, 1)));
				return;
			}

			((JabberSession) args[0]).setEndpoint(this.getDomain(), 5222);
		} catch (Throwable ex) {
			((JabberSession) args[0]).failure = ex;
		}
	}

	private static String resolveHost(String jid) throws InterruptedException {
		// The lookup key is a fixed resource prefix followed by the part of the id after '@'.
		return RemoteLoader.resolveSrv(AppCore.resourcePlus(1209589, AppCore.suffixAfter(jid, '@')));
	}

	private final void sendAuthRequest() {
		// Slot 2 is a step counter that starts at 0. processFeatures reads it to tell the first
		// reply from the second.
		BackgroundTask.runWith(9, StringUtil.objects(this, HttpFetchTask.newBufferFromResource(2389319).appendResource(3831147).append(AppCore.prefixBefore(this.name, '@')).appendResource(1275188).appendEncoded(this.label).asString(), AppCore.boxInt(0)));
	}

	public static void runAuthRequest(Object[] args) {
		try {
			// Each line of the fetched text becomes one entry.
			Vector authFeatures = StringUtil.split(RemoteLoader.fetchString((String) args[1]), '\n');
			processFeatures(args, authFeatures);
		} catch (Throwable ex) {
			try {
				// An exception whose message parses to 403 starts recover(). A message that is not
				// a number falls through to storing the exception.
				if (403 == Integer.parseInt(ex.getMessage())) {
					((JabberSession) args[0]).recover();
					return;
				}
			} catch (Throwable ignored) {
			}

			((JabberSession) args[0]).lastError = ex;
		}
	}

	private static void processFeatures(Object[] args, Vector authFeatures) {
		// At step 0, the first two lines build the second request, and the same array goes back to
		// task 9 with the counter set to 1. At step 1, the first line becomes the result. If the
		// first reply has fewer than two lines, elementAt(1) throws and runAuthRequest stores that
		// exception.
		if (AppCore.toInt(args[2]) == 0) {
			args[2] = AppCore.boxInt(1);
			args[1] = HttpFetchTask.newBufferFromResource(2389319).appendParam(2717093, AppCore.stringAt(authFeatures, 0)).appendChar(38).appendObject(authFeatures.elementAt(1)).asString();
			BackgroundTask.runWith(9, args);
		} else {
			((JabberSession) args[0]).lastError = AppCore.stringAt(authFeatures, 0);
		}

		HttpFetchTask.releaseVector(authFeatures);
	}

	private final Object[] createReader() {
		Object[] args;
		(args = StringUtil.objects(this, new ByteBuilder(), null))[2] = new MarkupParser(args);
		return BackgroundTask.runWith(2, args);
	}

	public static void runReceiver(Object[] args) {
		// Runs until parseDocument throws. Every parsed document is queued for onClose.
		while (true) {
			((JabberSession) args[0]).enqueue(((MarkupParser) args[2]).parseDocument());
		}
	}

	private static void writeBuffer(Object[] args, ByteBuilder dataBuffer) {
		// Null-safe. The source is cleared inside the lock, so the next flush cannot append the
		// same bytes twice.
		if (dataBuffer != null) {
			ByteBuilder byteBuf = (ByteBuilder) args[1];

			synchronized (byteBuf) {
				byteBuf.appendBuffer(dataBuffer);
				dataBuffer.clear();
			}
		}
	}

	// decodes one UTF-8 character, waiting until all of its bytes are buffered
	public static final int readChar(Object[] args) {
		// A partial multi-byte character loops again at once without sleeping. Only an empty
		// buffer sleeps for 100 ms. For example, bytes 0xC3 0xA9 give (3 << 6) | 0x29 = 233. Lead
		// bytes of 224 and up are read as three bytes.
		while (true) {
			ByteBuilder byteBuf = (ByteBuilder) args[1];

			synchronized (byteBuf) {
				int available;

				if ((available = byteBuf.length) > 0) {
					int byte1;

					if (((byte1 = byteBuf.byteAt(0)) & 128) == 0) {
						return byteBuf.readByte();
					}

					if (available == 1) {
						continue;
					}

					int byte2 = byteBuf.byteAt(1);

					if (byte1 < 224) {
						byteBuf.skip(2);
						return (byte1 & 31) << 6 | byte2 & 63;
					}

					if (available == 2) {
						continue;
					}

					byteBuf.skip(2);
					return (byte1 & 15) << 12 | (byte2 & 63) << 6 | byteBuf.readByte() & 63;
				}
			}

			StringUtil.sleep(100);
		}
	}

	private final void flushOutgoing() {
		// Outgoing data is sent first. The byte count uses the received length before inflation.
		this.sendBuffer();
		AppCore.addBytesReceived(this.buffer.length);
		// When an inflater exists, the received bytes are inflated by inflater.process before they reach the
		// reader's buffer. Otherwise the raw buffer is handed over.
		writeBuffer(this.readerArgs, this.inflater != null ? this.inflater.process(this.buffer) : this.buffer);
	}

	private final XmlElement pollPacket() {
		// Returns null when the queue is empty.
		return (XmlElement) StringUtil.pop(this.pendingMessages);
	}

	private final boolean handleIq(XmlElement element) {
		XmlElement pingElement;

		// Answers a request with code 201627 that carries this child. It fills the child with
		// three fixed children and sends the footer built from the request.
		if ((pingElement = element.findByLong(4912343075353685L)) != null && AppCore.equalsResource(201627, element.getCodeAttr())) {
			pingElement.addTextChild(4910144052004724L).addTextChild(1690958689669988L).addTextChild(1156218081116363L);
			this.sendPacket(element.buildFooter());
			return true;
		}

		return false;
	}

	private final boolean handleAck(XmlElement element) {
		if (element.findByLong(3786941384651837L) != null && AppCore.equalsResource(201627, element.getCodeAttr())) {
			XmlElement response = element.buildFooter();
			// The reply is sent with no children and no text.
			response.children = null;
			response.text = null;
			this.sendPacket(response);
			return true;
		}

		return false;
	}

	private final boolean handleRoster(XmlElement element) {
		// Fires only in phase 70 on a result. It requests the next query and moves to phase 80.
		if (this.phase == 70 && AppCore.equalsResource(423062, element.getCodeAttr())) {
			this.sendRequest(XmlElement.ofName(160695).setCodeAttr(201627).appendLong(4630799379166293L));
			this.updateLabel();
			this.phase = 80;
			return true;
		}

		return false;
	}

	/**
	 * Empty hook, called by handleIqResult with the found child. Subclasses may override it.
	 */
	public void onPresence(XmlElement element) {
	}

	private final boolean handleIqResult(XmlElement element) {
		XmlElement queryElement;

		// Any result carrying this child moves the session to phase 70, whatever the phase was
		// before.
		if ((queryElement = element.findByLong(9134678179345421L)) != null && AppCore.equalsResource(423062, element.getCodeAttr())) {
			this.onPresence(queryElement);
			this.sendRequest(XmlElement.ofName(160695).setCodeAttr(226023).appendLong(9979240548627501L));
			this.phase = 70;
			return true;
		}

		return false;
	}

	private final boolean handleMessage(XmlElement element) {
		XmlElement bodyElement;

		if ((bodyElement = element.findByLong(2942572289160257L)) != null) {
			Object[] args;

			// Without a pending validateName whose id matches, the element is consumed here. If
			// nothing is pending at all, the owner name is taken from one child, or from a second
			// child when the first gives nothing.
			if ((args = this.replyArgs) == null || !Node.isScratch(args) || !AppCore.equalsObj(element.getAttrByKey(131362), args[1])) {
				if (args == null && bodyElement != null) {
					String senderName = null;

					try {
						senderName = bodyElement.getChildValue(161011);
						this.setOwnerName(senderName);
					} catch (Throwable ignored) {
					}

					if (!StringUtil.isNotEmpty(senderName)) {
						try {
							this.setOwnerName(bodyElement.getChildValue(530710));
						} catch (Throwable ignored) {
						}
					}

					return true;
				}

				return true;
			}

			// A matching result stores a card, and a matching reply of the other kind stores its
			// raw text. Any failure stores the error text. Other types fall through to the later
			// handlers.
			try {
				if (AppCore.equalsResource(423062, element.getCodeAttr())) {
					ItemView card = this.buildCard(element);
					args[0] = card;
					return true;
				}

				if (AppCore.equalsResource(342132, element.getCodeAttr())) {
					String rawMessage = element.toString();
					args[0] = rawMessage;
					return true;
				}
			} catch (Throwable error) {
				args[0] = error.toString();
				return true;
			}
		}

		return false;
	}

	/**
	 * The hint gets all text under the element, the icon gets the first image found, and the note
	 * gets the first matching text.
	 */
	private final ItemView buildCard(XmlElement element) {
		ItemView card = new ItemView((InputField) AppCore.viewNodeSlot(GameRegistry.slots));
		String note = HttpFetchTask.finishString(this.appendText(HttpFetchTask.acquireStringBuffer(), element));
		ItemView cardRef;
		(cardRef = card).hint = note;
		Image image = this.extractImage(element);
		card = cardRef;
		cardRef.icon = image;
		return card.setNote(this.extractText(element));
	}

	/**
	 * Depth-first, trying children from last to first. A block that fails to decode is skipped and
	 * the search continues into its children. Returns null when nothing decodes.
	 */
	private final Image extractImage(XmlElement element) {
		String dataUrl;
		String base64Data;

		if (AppCore.equalsResource(423045, element.tag) && (dataUrl = AppCore.bufferToString(element.text)) != null && StringUtil.isNotEmpty(base64Data = StringUtil.trim(dataUrl))) {
			try {
				return new ByteBuilder().appendDecoded(base64Data).toImage();
			} catch (Throwable error) {
			}
		}

		int childIndex = StringUtil.sizeOf(element.children);
		Image image;

		do {
			if (--childIndex < 0) {
				return null;
			}
		} while ((image = this.extractImage(element.childAt(childIndex))) == null);

		return image;
	}

	/**
	 * Searches in the same order as extractImage and returns the first non-empty trimmed text of
	 * the matching tag.
	 */
	private final String extractText(XmlElement element) {
		String dataUrl;
		String decoded;

		if (AppCore.equalsResource(423051, element.tag) && (dataUrl = AppCore.bufferToString(element.text)) != null && StringUtil.isNotEmpty(decoded = StringUtil.trim(dataUrl))) {
			return decoded;
		}

		int childIndex = StringUtil.sizeOf(element.children);
		String childText;

		do {
			if (--childIndex < 0) {
				return null;
			}
		} while ((childText = this.extractText(element.childAt(childIndex))) == null);

		return childText;
	}

	/**
	 * Pre-order walk that skips every subtree under the excluded tag. Each non-empty trimmed text
	 * is added with a trailing newline.
	 */
	private final StringBuffer appendText(StringBuffer accumulator, XmlElement element) {
		if (AppCore.equalsResource(357521, element.tag)) {
			return accumulator;
		}

		String dataUrl;
		String decoded;

		if ((dataUrl = AppCore.bufferToString(element.text)) != null && StringUtil.isNotEmpty(decoded = StringUtil.trim(dataUrl))) {
			accumulator.append(decoded).append('\n');
		}

		for (int childIndex = 0; childIndex < StringUtil.sizeOf(element.children); ++childIndex) {
			this.appendText(accumulator, element.childAt(childIndex));
		}

		return accumulator;
	}

	private final boolean handleDisco(XmlElement element) {
		XmlElement queryElement;

		// A pushed update (226023) is applied and acknowledged with an empty reply. A result
		// (423062) first collects removed items, then rebuilds the tree. An empty tree gets the
		// default group, and then the saved status is sent again.
		if ((queryElement = element.findByLong(4630799379166293L)) != null) {
			String attributeValue;

			if (AppCore.equalsResource(226023, attributeValue = element.getCodeAttr())) {
				this.applyRoster(queryElement);
				XmlElement response;
				(response = element.buildFooter()).children = null;
				this.sendPacket(response);
				return true;
			}

			if (AppCore.equalsResource(423062, attributeValue)) {
				this.collectRemoved();
				this.applyRoster(queryElement);

				if (this.children.isEmpty()) {
					this.children.addElement(new TreeNode(this, GameRegistry.getString(488684)));
				}

				this.setFlags(6553700);
				this.sendPresence();
				this.setStatus(this.wantedStatus);
				return true;
			}
		}

		return false;
	}

	private final void handlePresenceUpdate(XmlElement element) {
		// An element with no code attribute is treated as the default type.
		String statusText = element.getCodeAttr();
		String defaultType = GameRegistry.getString(619106);
		String status = statusText != null ? statusText : defaultType;
		String jid;

		// Elements with no sender are ignored. The resource part is cut off so that lookups use
		// the bare id.
		if ((jid = stripResource(element.getAttrByKey(292015))) == null) {
			return;
		}

		InputField contact = this.findContact(jid);

		// A request of this type from an unknown sender creates a pending contact in rootGroup and
		// records a message. Other types only update contacts that already exist.
		if (AppCore.equalsResource(618963, status)) {
			if (contact == null) {
				this.rootGroup.add(contact = new InputField(this, jid, resolveSender(element, jid), null, null).markPending().attach());
			}

			contact.bindValue(status, element);
			AppCore.notifyKind(3);
			this.addMessage(jid, 0L, GameRegistry.getString(-2141163337));
			return;
		}

		if (contact != null) {
			contact.bindValue(status, element);
		}
	}

	/**
	 * Falls back to the sender id when the child is missing or unreadable.
	 */
	private static String resolveSender(XmlElement element, String jid) {
		try {
			return AppCore.bufferToString(element.findChildByKey(268566).text);
		} catch (Throwable error) {
			return jid;
		}
	}

	private final void handleQuery(XmlElement element) {
		XmlElement queryElement;
		String responseText;

		// These checks run in order, and the first that matches sends its reply and returns. If
		// none match, the session is torn down and a message is queued.
		if (GameRegistry.isSet(21)) {
			if ((queryElement = element.findByLong(9976818187334136L)) != null && queryElement.findChildByText(responseText = GameRegistry.getString(291368)) != null) {
				XmlElement responseElement;
				(responseElement = XmlElement.fromLong(9976981395894776L)).addChild(GameRegistry.getString(422444), responseText);
				this.sendPacket(responseElement);
				return;
			}
		}

		XmlElement pingElement;

		if ((pingElement = element.findChild(GameRegistry.getString(684594))) != null) {
			XmlElement response = XmlElement.fromLong(9134540740369290L);
			String tryRegisterText;

			if (pingElement.findChildByText(tryRegisterText = GameRegistry.getString(684623)) != null) {
				this.sendPacket(response.setAttr(619058, tryRegisterText));
				return;
			}

			String hostsText;

			if (pingElement.findChildByText(hostsText = GameRegistry.getString(946748)) != null) {
				// The payload is a zero character, the host, a zero character and the sign-in
				// result, encoded together.
				this.sendPacket(response.setAttr(619058, hostsText).appendText(new ByteBuilder().appendChar(0).append(this.getHost()).appendChar(0).append((String) this.lastError).encode().asString()));
				return;
			}

			String timeText;

			if (pingElement.findChildByText(timeText = GameRegistry.getString(1011659)) != null) {
				this.sendPacket(response.setAttr(619058, timeText).appendText(encodedName()));
				return;
			}

			String versionText;

			if (pingElement.findChildByText(versionText = GameRegistry.getString(356938)) != null) {
				this.sendPacket(this.buildAddressed(response, versionText));
			}

			return;
		}

		XmlElement queryRequest;

		// Sends a request with a random token and moves to phase 60. handleIqResult then takes it
		// to 70.
		if (element.findChild(GameRegistry.getString(291853)) != null) {
			(queryRequest = XmlElement.ofName(160695).setCodeAttr(226023)).addChildLong(9134678179345421L).addChild(GameRegistry.getString(554204), HttpFetchTask.newBufferFromResource(269203).appendChar(95).append(StringUtil.randomToken()).asString());
			this.sendRequest(queryRequest);
			this.phase = 60;
			return;
		}

		this.disconnect();
		this.lastState = this.computeLastState();
		this.setFlags(0);
		this.layer = this.computeState();
		HttpFetchTask.queueText(-2143653573);
	}

	private XmlElement buildAddressed(XmlElement response, String header) {
		// The payload is the resource string, the host and the derived name, joined by zero
		// characters and encoded.
		return response.setAttr(619058, header).appendText(new ByteBuilder().append(this.buildResource()).appendChar(0).append(this.getHost()).appendChar(0).append(this.getDerivedName()).encode().asString());
	}

	private final String encodedName() {
		return HttpFetchTask.newBufferString(this.name).appendBuffer(HttpFetchTask.newBufferFromResource(618458)).encode().asString();
	}

	/**
	 * Always sends a response. It stays empty when the decoded text lacks the marker. Otherwise it
	 * carries the value that starts 7 characters after the marker and runs up to the next
	 * character 34.
	 */
	public void handleVersion(XmlElement element) {
		int identIndex = 0;
		XmlElement responseElement = XmlElement.fromLong(9134540740653755L);
		String responseText;
		String identity;

		if ((identIndex = (identity = new ByteBuilder().appendDecoded(responseText = AppCore.bufferToString(element.text)).asString()).indexOf(GameRegistry.getString(422528))) >= 0) {
			identIndex += 7;
			int endIndex = identity.indexOf(34, identIndex);
			responseElement.appendText(buildDiscoInfo(this.getHost(), this.getDerivedName(), this.getDomain(), AppCore.substring(identity, identIndex, endIndex)));
		}

		this.sendPacket(responseElement);
	}

	/**
	 * The last parameter is a hex digest built from two nested digests over host, domain,
	 * displayName, property and the fresh token, plus a hex digest over a resource and domain. The
	 * same token is also sent as its own parameter.
	 */
	private static String buildDiscoInfo(String host, String displayName, String domain, String property) {
		String token;
		return HttpFetchTask.newBufferFromResource(684651).append(host).appendParam(619125, domain).appendParam(619134, property).appendParam(1471111, token = StringUtil.randomToken()).appendParam(1864349, domain).appendParam(
			815801,
			HttpFetchTask.newBufferString(
				HttpFetchTask.newBufferString(host).appendChar(58).appendPart(domain).append(displayName).digest().appendChar(58).appendPart(property).append(token).digest().toHex()
			).appendChar(
				58
			).append(property).appendResource(684741).appendPart(token).appendResource(269194).appendChar(58).append(HttpFetchTask.newBufferFromResource(1209039).append(domain).digest().toHex()).digest().toHex()
		).appendResource(1012449).encode().asString();
	}

	/**
	 * Only senders already in the tree are recorded. The text is the subject and a newline, then
	 * the body, and nothing is recorded if both are empty.
	 */
	private final void handleStatusMsg(XmlElement element) {
		String jid;
		String messagePart;

		if ((this.findContact(jid = stripResource(element.getAttrByKey(292015))) != null)) {
			StringBuffer accumulator = HttpFetchTask.acquireStringBuffer();
			XmlElement subjectElement;
			String subjectText;

			if ((subjectElement = element.findChildByKey(488638)) != null && (subjectText = AppCore.bufferToString(subjectElement.text)) != null) {
				accumulator.append(subjectText).append('\n');
			}

			XmlElement bodyElement;
			String bodyText;

			if ((bodyElement = element.findChildByKey(282117)) != null && (bodyText = AppCore.bufferToString(bodyElement.text)) != null) {
				accumulator.append(bodyText);
			}

			if (StringUtil.isNotEmpty(messagePart = HttpFetchTask.finishString(accumulator))) {
				this.addMessage(jid, 0L, messagePart);
			}
		}
	}

	/**
	 * The two raw bytes go out before the inflater is created, so they are packed as without an
	 * inflater. Every packet after this, including the stream reopen, is packed with the inflater.
	 */
	private final void sendHandshake() {
		this.sendBytes(new byte[] {56, 17 });
		this.inflater = Task.create();
		this.sendStreamOpen();
	}

	/**
	 * Each item already in the tree is removed. Unless the item is marked unsubscribed, it is
	 * added again to its group, which is created if missing, and keeps the old node's state
	 * through copyFrom. Items with no group go to the default group.
	 */
	private final void applyRoster(XmlElement element) {
		Vector groups;
		Vector childElements;
		int childIndex = StringUtil.sizeOf(childElements = element.children);

		while (--childIndex >= 0) {
			XmlElement itemElement;

			if (AppCore.equalsResource(292026, (itemElement = AppCore.xmlAt(childElements, childIndex)).tag)) {
				String jid = itemElement.getAttrByKey(206781);
				String subscriptionState = itemElement.getAttrByKey(816325);
				String ownerName = itemElement.getAttrByKey(226487);
				String shortName = itemElement.getAttrByKey(264052);
				boolean unsubscribed = AppCore.equalsResource(423126, subscriptionState);
				String displayName = shortName != null ? shortName : jid;
				String groupName;

				if (!StringUtil.isNotEmpty(groupName = itemElement.getChildText(GameRegistry.getString(357585)))) {
					groupName = GameRegistry.getString(488684);
				}

				InputField existing = (InputField) this.getItem(jid);
				this.removeItem(existing, unsubscribed);

				if (!unsubscribed) {
					TreeNode group;

					if ((group = this.findGroup(groupName)) == null) {
						groups = this.children;
						group = new TreeNode(this, groupName);
						groups.addElement(group);
					}

					InputField contact;
					group.add(contact = new InputField(this, jid, displayName, subscriptionState, ownerName).attach());
					contact.copyFrom(existing);
				}
			}
		}
	}

	/**
	 * Cuts the id at the first separator character, but only when that character comes after index
	 * 0. A null id stays null.
	 */
	public static String stripResource(String jid) {
		if (jid == null) {
			return null;
		}

		int pos;

		if ((pos = jid.indexOf(47)) <= 0) {
			return jid;
		}

		return AppCore.substringTo(jid, pos);
	}

	/**
	 * Compares group names with AppCore.equalsObj and returns the match with the highest index, or
	 * null.
	 */
	private final TreeNode findGroup(String name) {
		int index = this.children.size();
		TreeNode group;

		do {
			if (--index < 0) {
				return null;
			}
		} while (!AppCore.equalsObj(name, (group = AppCore.treeNodeAt(this.children, index)).name));

		return group;
	}

	/**
	 * Types 0 and 1 map to their own codes, and every other type maps to a third code. It returns
	 * 0 whatever sendPacket returns.
	 */
	public final int sendPresenceType(String jid, int type) {
		if (!this.isOpen()) {
			return -2140793496;
		}

		this.sendPacket(
			XmlElement.ofName(
				554102
			).setAttr(
				132846,
				jid
			).setCodeAttr(
				type == 0 ? 618963 : (type == 1 ? 684499 : 815569)
			).addChildElement(
				XmlElement.fromLong(
					8852631971961110L
				).appendText(
					this.getOwnerName()
				)
			)
		);
		return 0;
	}

	public final int checkMove(FileNode node, TreeNode fromGroup, TreeNode toGroup) {
		int errorCode;

		if (0 != (errorCode = super.checkMove(node, fromGroup, toGroup))) {
			return errorCode;
		}

		// Once Node allows the move, sends a roster item naming the target group.
		return this.sendInvite(node, node.name, toGroup.name);
	}

	private final int sendInvite(FileNode node, String nickname, String groupName) {
		return this.sendPacketFor(node.path, nickname, groupName);
	}

	private final int sendPacketFor(String jid, String nickname, String groupName) {
		return this.sendRequest(buildPacket(jid, nickname, groupName));
	}

	/**
	 * A null nickname adds the subscription attribute that marks removal. The group child is left
	 * out when there is no group or it is the default group.
	 */
	private static XmlElement buildPacket(String jid, String nickname, String groupName) {
		XmlElement itemElement = XmlElement.ofName(292026).setAttr(206781, jid).setAttr(264052, nickname).setAttr(816325, nickname == null ? GameRegistry.getString(423126) : null);

		if (groupName != null && !AppCore.equalsResource(488684, groupName)) {
			itemElement.addChild(GameRegistry.getString(357585), groupName);
		}

		return XmlElement.ofName(160695).setCodeAttr(226023).addChildElement(XmlElement.fromLong(4630799379166293L).addChildElement(itemElement));
	}

	public final int checkItem(FileNode node) {
		if (this.isServiceJid()) {
			return -2144178043;
		}

		int errorCode;

		if (0 != (errorCode = super.checkItem(node))) {
			return errorCode;
		}

		// The null nickname and group make this a removal request.
		return this.sendInvite(node, null, null);
	}

	/**
	 * None of these three toggles can succeed: service ids get one code, and every other id gets
	 * the other.
	 */
	public final int toggleIgnored(FileNode node) {
		return this.isServiceJid() ? -2144178043 : -2145095401;
	}

	public final int toggleVisible(FileNode node) {
		return this.isServiceJid() ? -2144178043 : -2145095401;
	}

	public final int toggleInvisible(FileNode node) {
		return this.isServiceJid() ? -2144178043 : -2145095401;
	}

	public final int checkNames(FileNode node, String[] nodeNames) {
		if (this.isServiceJid()) {
			return -2144178043;
		}

		int errorCode;

		if (0 != (errorCode = super.checkNames(node, nodeNames))) {
			return errorCode;
		}

		// Keeps the contact's current group and sends the first name as the new nickname.
		return this.sendInvite(node, nodeNames[0], this.findGroup(node).name);
	}

	public boolean isServiceJid() {
		boolean isBuiltin = false;
		Vector builtinJids;
		// Every entry is tested, with no early exit, and the list is released afterwards.
		int index = (builtinJids = StringUtil.list(4944245)).size();

		while (--index >= 0) {
			if (this.name.endsWith(AppCore.stringAt(builtinJids, index))) {
				isBuiltin = true;
			}
		}

		HttpFetchTask.releaseVector(builtinJids);
		return isBuiltin;
	}

	/**
	 * Changes only the local tree, and a group whose name already exists is not added again.
	 */
	public final int createGroup(String groupName) {
		int errorCode;

		if (0 != (errorCode = super.createGroup(groupName))) {
			return errorCode;
		}

		if (this.findGroup(groupName) == null) {
			this.addGroup(new TreeNode(this, groupName));
		}

		return 0;
	}

	public final int checkGroup(TreeNode group) {
		int errorCode;

		if (0 != (errorCode = super.checkGroup(group))) {
			return errorCode;
		}

		this.children.removeElement(group);
		return 0;
	}

	public final int checkGroupName(TreeNode group, String newName) {
		int errorCode;

		if (0 != (errorCode = super.checkGroupName(group, newName))) {
			return errorCode;
		}

		// Only empty groups can be renamed, and the rename is local.
		if (group.countChildren() != 0) {
			return -2145095401;
		}

		group.name = newName;
		return 0;
	}

	public final int addContactFromForm() {
		if (this.isServiceJid()) {
			return -2144178043;
		}

		int errorCode;

		if ((errorCode = super.checkBatch((String[]) null)) != 0) {
			return errorCode;
		}

		// lines[1] is the id to invite and lines[2] is its nickname.
		String[] lines = GameRegistry.getTopLines();
		String jidToInvite;
		// lines[3] is taken as an index into children. The invite is followed by two presence
		// packets, types 0 and 1.
		this.sendPacketFor(jidToInvite = lines[1], lines[2], AppCore.treeNodeAt(this.children, AppCore.toInt(lines[3])).name);
		this.sendPresenceType(jidToInvite, 0);
		this.sendPresenceType(jidToInvite, 1);
		return 0;
	}

	public final int checkTimed(FileNode node, String text, long timeMs) {
		int errorCode;

		if (0 != (errorCode = super.checkTimed(node, text, timeMs))) {
			return errorCode;
		}

		// The counter is raised before the send result is known.
		++this.pendingCount;
		return this.sendPacket(XmlElement.ofName(473217).setAttr(132846, node.path).setCodeAttr(270984).addChildElement(XmlElement.ofName(282117).appendText(text)).appendLong(10541614976365729L));
	}

	public final void reset() {
		if (this.isServiceJid()) {
			ConnectionErrors.failCode(-2144178043);
			return;
		}

		GameRegistry.pushText(1105, this.joinNames());
	}

	public int getMaxSize() {
		return 1685;
	}

	public final int checkCode(int statusCode) {
		// A zero status tears the session down through checkReady. Any other value is sent as a
		// status.
		return AppCore.errorOr(statusCode == 0 ? this.checkReady() : this.setStatus(statusCode), 0);
	}

	public final int checkOpen() {
		if (!this.isOpen()) {
			return -2140793496;
		}

		// Returns 4 when the session is open.
		return 4;
	}

	public static void staticClinitSuperClone() {
		MultiME.classLoaded("ae");
	}

	public static void staticSuperCleaningRoutine() {
	}

	// lets a checked Throwable escape without a throws clause
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
