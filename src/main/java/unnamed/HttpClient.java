/*
 * Sends requests and reads responses over connections opened by AppCore, using the platform
 * HttpConnection where the connection is one and otherwise writing request headers and bodies by
 * hand and parsing the raw response. open keeps one client per listed host in a static cache so
 * later requests reuse its connection. When a cached client fails, open drops it and retries once
 * on a new connection. fetch follows redirects and checks the status, and fetchObject stores a
 * fetched body in a local file. Multipart posts declare their length before writing, so the size
 * helpers must match the writers byte for byte. initCache must run before any cached call, and
 * release moves the byte counters into AppCore totals.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.Connection;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.InputConnection;
import javax.microedition.io.OutputConnection;

import multime.MultiME;

public final class HttpClient
{
	/**
	 * Key under which register stores this client in cache; null means the client is never cached,
	 * and release then always closes it.
	 */
	private String cacheKey;
	
	/**
	 * Cast to HttpConnection, InputConnection or OutputConnection depending on the path, so each
	 * method assumes the connection supports its cast.
	 */
	private Connection connection;
	
	/**
	 * Opened lazily by getInput and getOutput and then kept, so writes made by several calls all
	 * go to one stream.
	 */
	private InputStream input;
	private OutputStream output;
	
	/**
	 * Grown by each read and write, plus a flat 255 each in fetchResponseCode; release adds them
	 * to the AppCore totals and resets them to zero.
	 */
	private int bytesSent;
	private int bytesReceived;
	/**
	 * Zero means the code has not been fetched yet; fetchResponseCode caches the first real value
	 * here.
	 */
	private int responseCode;
	
	/**
	 * Set by readBody only on the non-Http path; it maps each header name to its value.
	 */
	public Hashtable headers;
	
	/**
	 * Shared across all instances and keyed by host; it stays null until initCache runs and
	 * becomes null again after staticSuperCleaningRoutine.
	 */
	private static Hashtable cache;

	static {
		MultiME.classLoaded("aq");
	}

	public static final void initCache()
	{
		cache = new Hashtable();
	}

	/**
	 * splitEncoding removes one parameter from the URL before the connection opens, so the server
	 * never sees it; the value instead becomes a request header through setOptionalHeader.
	 */
	private HttpClient(String url, String cacheKey) throws IOException {
		this.cacheKey = cacheKey;
		Object[] parts;
		connection = AppCore.openConnection((String) (
			parts = splitEncoding(url))[0]);
		setOptionalHeader((String) parts[1]);
	}

	private HttpClient(String url) throws IOException
	{
		this(url, null);
	}

	/**
	 * For an HttpConnection the platform has already consumed the headers, so the body is read in
	 * pieces of up to 2048 bytes until readInto returns -1. A read of 0 appends nothing and the
	 * loop goes on. Otherwise the headers are parsed first, and the body is read chunked when one
	 * header contains a resource token, else read for the length in another header. If that length
	 * header is missing, Integer.parseInt gets null and throws NumberFormatException.
	 */
	public final ByteBuilder readBody() throws IOException {
		ByteBuilder body = new ByteBuilder();
		if ((connection instanceof HttpConnection)) {
			byte[] buf = HttpFetchTask.acquireBytes(2048);
			int count;
			while ((count = readInto(buf)) >= 0) {
				body.appendBytes(buf, 0, count);
			}
			HttpFetchTask.releaseBytes(buf);
			return body;
		}
		String encoding;
		if ((encoding = (String) (headers = readHeaders())
				.get(GameRegistry.getString(1116332))) != null
				&& StringUtil.find(encoding, 460989) >= 0) {
			readChunked(body);
		} else {
			readFixedLength(body, Integer.parseInt(
					(String) headers.get(GameRegistry.getString(917657))));
		}
		return body;
	}

	/**
	 * Each pass reads a size line and then that many bytes. The pass with size 0 still calls
	 * readChunk, which consumes the two bytes that follow the terminating line.
	 */
	private final void readChunked(ByteBuilder target)
			throws IOException {
		int size;
		do {
			readChunk(target, getInput(),
					size = readChunkSize());
		} while (size != 0);
	}

	private final void readFixedLength(ByteBuilder target, int length)
			throws IOException {
		target.readFrom(getInput(), length);
		bytesReceived += (length + 2);
	}

	/**
	 * The two bare reads skip the line break after each chunk's data. Their results are not
	 * checked, but they are counted.
	 */
	private final void readChunk(ByteBuilder target,
			InputStream stream, int length) throws IOException {
		target.readFrom(stream, length);

		stream.read();
		stream.read();
		bytesReceived += (length + 2);
	}

	/**
	 * Every byte is counted, including CR and LF. CR is skipped, and each other byte is folded in
	 * as the next digit by shifting four bits. If hexValue yields 1 and then 10, size goes 1 and
	 * then (1<<4)+10 = 26. EOF before the LF throws EOFException.
	 */
	private final int readChunkSize() throws IOException {
		int size = 0;

		int c;
		while ((c = getInput().read()) != -1) {
			bytesReceived += 1;
			if (c == 10)
				return size;
			if (c != 13) {
				size = (size << 4) + StringUtil.hexValue(c);
			}
		}

		throw new EOFException();
	}

	/**
	 * Lines are visited from last to index 1, so the status line is never stored. Because earlier
	 * lines are put later, a repeated header name keeps its first value. Each line splits at ':'
	 * into a name and a value, and the value drops one character after the colon. The status check
	 * runs after all headers are stored, and throws RuntimeException with the status line when it
	 * lacks the expected prefix.
	 */
	private final Hashtable readHeaders()
			throws IOException {
		Hashtable result = new Hashtable();
		Vector lines;
		int n = (lines = StringUtil.toLines(StringUtil.unfold(readHeaderBlock()
				.asString()))).size();
		while (--n > 0) {
			String line;
			String name;
			String value;
			result.put(name = AppCore.prefixBefore(line = AppCore
					.stringAt(lines, n), ':'),
					value = AppCore.substringFrom(
							AppCore.suffixAfter(line,
									':'), 1));
			if ((AppCore.equalsResource(657209, name))
					&& (AppCore.startsWithKey(value, 329549))) {
				result.put(GameRegistry.getString(329549), value);
			}
		}

		String status;
		if (!AppCore.startsWithKey(status = AppCore.stringAt(lines, 0), 788640))
			throw new RuntimeException(status);
		return result;
	}

	/**
	 * Trace for CR LF CR LF: 16, 17, 33, 34, and the block returns at 34. Bare LF LF only reaches
	 * 2, so that terminator is not recognised. EOF before the end throws EOFException.
	 */
	private final ByteBuilder readHeaderBlock()
			throws IOException {
		ByteBuilder block = new ByteBuilder();
		// CR adds 16 and LF adds 1; any other byte resets, so 34 marks CR LF CR LF
		int state = 0;

		while (true) {
			int c;
			if ((c = getInput().read()) == -1) {
				throw new EOFException();
			}
			block.appendByte(c);
			bytesReceived += 1;

			if (c == 10) {
				if (++state == 34)
					return block;
			}
			else if (c == 13)
				state += 16;
			else
				state = 0;
		}
	}

	/**
	 * Replaces any client already stored under the same key, and returns this so open can chain
	 * it.
	 */
	private final HttpClient register()
	{
		if (cacheKey != null) {
			cache.put(cacheKey, this);
		}
		return this;
	}

	private static final HttpClient getCached(String key) {
		return (HttpClient)cache.get(key);
	}

	/**
	 * Removes the entry by key alone, even if the cache now maps that key to a different client.
	 */
	public static final void evict(HttpClient client)
	{
		if ((client != null) && (client.cacheKey != null))
			cache.remove(client.cacheKey);
	}

	/**
	 * Returns the host itself, to serve as the cache key, only when the host is in the resource
	 * list; null means the client is not cached.
	 */
	private static final String checkKnownPrefix(
			String host) {
		return StringUtil.list(1771294).contains(host) ? host : null;
	}

	/**
	 * lastIndexOf gives -1 when there is no '/', so the whole path is returned.
	 */
	private static String baseName(String path)
	{
		return AppCore.substringFrom(path, path.lastIndexOf('/') + 1);
	}

	/**
	 * File size plus a fixed 170 (2+32+44+32+13+45+2) plus the byte length of the base name. The
	 * result feeds the length declared in postMultipart, so it has to track what writeFile writes
	 * for the same path.
	 */
	private static int sizeOfEntry(String path) throws IOException
	{
		RemoteLoader loader = null;
		try
		{
			return (int) (loader = new RemoteLoader(path)).getSize() + 2 + 32 + 44 + 32 + 13 + 45 + 2 + new ByteBuilder().append(baseName(path)).length;
		}
		finally {
			AppCore.closeRemote(loader);
		}
	}

	/**
	 * True only for an array with exactly one path, and only when that path equals the marker
	 * resource.
	 */
	private static boolean isSingleFile(String[] paths) {
		return (paths != null) && (paths.length == 1) && (AppCore.equalsResource(531388, paths[0]));
	}

	/**
	 * The marker file is sized as 182 plus the probe buffer length. Any other set sums sizeOfEntry
	 * over every path, which opens each file once.
	 */
	private static int totalSize(String[] paths) throws IOException {
		if (isSingleFile(paths))
		{
			return 182 + PlatformProbe.getBuffer().length;
		}

		int total = 0;
		int n = StringUtil.count(paths);

		while (--n >= 0) {
			total += sizeOfEntry(paths[n]);
		}
		return total;
	}

	/**
	 * The request is built in one buffer and sent with one write. The path is taken after the
	 * first '/', and the resource chosen depends on whether the host is cached (key non-null).
	 */
	private final HttpClient sendGet(String host, String url, String key)
			throws IOException
	{
		return write(HttpFetchTask.newBufferFromResource(329667)
				.append(AppCore.suffixAfter(url, '/'))
				.appendResource(3082184)
				.appendBuffer(boundary())
				.appendResource(526327)
				.append(host)
				.appendResource((key == null)
						? 1247231 : 1574930)
				.appendResource(1509467));
	}

	/**
	 * Requires both the resource prefix at the start and the token at an index above 0.
	 */
	private static boolean hasParams(String url) {
		return (AppCore.startsWithKey(url, 1443540)) && (
				StringUtil.find(url, 1541516) > 0);
	}

	/**
	 * Example: with the token found at 20, the value runs from 28 up to findAmpEnd, is unescaped,
	 * and is prefixed with a resource string. setOptionalHeader later drops the first ten
	 * characters of that header. When the token is absent, the header stays empty and the URL is
	 * unchanged.
	 */
	private static Object[] splitEncoding(String url) {
		String header = GameRegistry.emptyString;

		int start;
		if ((start = StringUtil.find(url, 555171)) > 0) {
			int end;
			header = AppCore.concatStrings(GameRegistry.getString(657219),
					StringUtil.unescape(AppCore.substring(url, start + 8, 
							end = AppCore.findAmpEnd(url, start))));
			url = AppCore.splice(url, start, end);
		}

		return StringUtil.pair(url, header);
	}

	private static boolean hasAttachments(String url) {
		return StringUtil.find(url, 662459) > 0;
	}

	/**
	 * Returns four objects: the URL, the files, the fields and the boundary. When the URL does not
	 * qualify, all but the URL are null, and postMultipart reads the null boundary as a
	 * non-multipart request. A qualifying URL gets a fresh random boundary, and ten named
	 * parameters are moved from the URL into fields.
	 */
	private static Object[] parseMultipart(String url)
	{
		Hashtable fields = null;
		String partBoundary = null;
		String[] files = null;

		if (((AppCore.startsWithKey(url, 2385314)) && (StringUtil.find(
				url, 4487647) > 0)) || (
				hasAttachments(url)))
		{
			partBoundary = StringUtil.randomToken();
			fields = new Hashtable();

			url = extractParam(url, fields, 615365);
			url = extractParam(url, fields, 473217);
			url = extractParam(url, fields, 276622);
			url = extractParam(url, fields, 686649);
			url = extractParam(url, fields, 621104);
			url = extractParam(url, fields, 293420);
			url = extractParam(url, fields, 484491);
			url = extractParam(url, fields, 156860);
			url = extractParam(url, fields, 156850);
			url = extractParam(url, fields, 752130);

			int start;
			if ((start = StringUtil.find(url, 662459)) > 0) {
				int end;
				files = splitLines(StringUtil.unescape(AppCore.substring(url, start + 10, end = AppCore.findAmpEnd(url, start))));
				url = AppCore.splice(url, start, end);
			}
		}

		return StringUtil.objects(url, files, fields, partBoundary);
	}

	/**
	 * Finds "&name=" through bytes 38 and 61, so the value starts name.length()+2 past the match.
	 * For name "id" matched at 5, the value begins at 9. Only the first match is moved, and a
	 * match at index 0 is not taken.
	 */
	private static String extractParam(String url, Hashtable fields, int id)
	{
		String name;

		int start;
		if ((start = url.indexOf(new ByteBuilder().appendByte(38)
				.append(name = GameRegistry.getString(id))
				.appendByte(61).asString())) > 0) {
			int end;
			fields.put(name, AppCore.substring(url, start + name.length() + 2, end = AppCore.findAmpEnd(url, start)));
			url = AppCore.splice(url, start, end);
		}

		return url;
	}

	/**
	 * Items are appended from last to first, so the joined text is in reverse order. The array
	 * must not be null.
	 */
	public static final String join(String[] items)
	{
		ByteBuilder builder = new ByteBuilder();

		int n = items.length;

		while (--n >= 0) {
			builder.appendEntry(items[n]);
		}
		return StringUtil.encodeUrl(builder.compact().asString());
	}

	private static String[] splitLines(String text) {
		Vector lines = HttpFetchTask.acquireVector();
		ByteBuilder reader;
		for (reader = ByteBuilder.wrap(
				text); reader.length > 0; )
			lines.addElement(reader.nextToken(null));
		return StringUtil.toStringArray(lines);
	}

	/**
	 * Only when one of the five tokens is present, each segment that starts with another token is
	 * cut out of the URL in turn, and the segments are concatenated into the query in the order
	 * found.
	 */
	private static Object[] parseQuery(String url)
	{
		String query = GameRegistry.emptyString;

		if ((StringUtil.find(url, 2259154) > 0) || (
				StringUtil.find(url, 2455796) > 0) || (
				StringUtil.find(url, 5404953) > 0) || (
				StringUtil.find(url, 3438955) > 0) || (
				StringUtil.find(url, 6775741) > 0))
		{
			int start;
			while ((start = StringUtil.find(
					url, 264391)) > 0)
			{
				int end;

				query = AppCore.concatStrings(query, AppCore.substring(url, start, 
						end = AppCore.findAmpEnd(url, start)));
				url = AppCore.splice(url, start, end);
			}
		}

		return StringUtil.pair(url, query);
	}

	/**
	 * The pending packet is read once, before anything is sent. The declared length adds the body,
	 * the packet slices, the form fields and the files, and the three writes that follow must
	 * produce exactly that many bytes. The encoding header is appended raw here instead of going
	 * through setOptionalHeader.
	 */
	private final HttpClient postMultipart(String host, String url, String key)
			throws IOException
	{
		ByteBuilder pending = hasParams(url) ? BinaryImSession.currentPacket() : null;

		Object[] query;
		String path = (String) (query = parseQuery(url))[0];
		String queryPart = (String) query[1];

		Object[] encoding;
		String target = (String) (encoding = splitEncoding(path))[0];
		String encodingHeader = (String) encoding[1];

		Object[] form;
		String formUrl = (String) (form = parseMultipart(target))[0];
		String[] files = AppCore.stringArrayOf(form);
		Hashtable fields = (Hashtable) form[2];
		String partBoundary = (String) form[3];
		String body;

		write(HttpFetchTask.newBufferFromResource(395197)
				.appendBuffer(buildUrl(formUrl, fields, queryPart))
				.appendResource(3082184)
				.appendBuffer(boundary())
				.appendResource(526327)
				.append(host)
				.appendResource((key != null) ? 1574930 : 1247231)
				.append(encodingHeader)
				.appendResource((partBoundary == null) ? 3213354 : 3016818)
				.append(partBoundary)
				.appendResource(1181787)
				.appendInt((body = trimQuery(formUrl, fields)).length() + partLength(pending) + formLength(fields) + totalSize(files))
				.appendPacked(168626701)).writeString(body).writeBytes(pending)
				.writeParts(fields, files, partBoundary);

		return this;
	}

	/**
	 * With no fields, the path is cut at '?' and the query is re-added after an optional resource.
	 * With fields, the whole path is kept, and a secure URL gets '&' and a resource appended.
	 */
	private static ByteBuilder buildUrl(String url, Hashtable fields, String query) {
		boolean secure = AppCore.startsWithKey(url, 2385314);

		String path = AppCore.suffixAfter(url, '/');
		ByteBuilder builder = new ByteBuilder();
		if (fields == null) {
			return builder.append(AppCore.prefixBefore(
					path, '?')).appendResource((secure) ? 2586795 : 0).append(query);
		}
		builder.append(path);
		if (secure) {
			builder.appendByte(38).appendResource(2521260);
		}
		return builder;
	}

	/**
	 * Without fields the query after '?' becomes the body; with fields the body is empty, because
	 * the parameters travel as parts.
	 */
	private static String trimQuery(String url, Hashtable fields) {
		return fields == null ? AppCore.suffixAfter(url, '?') : 
				GameRegistry.emptyString;
	}

	/**
	 * Files are written from the last index to the first, then the fields. The closing part comes
	 * only from writeFields.
	 */
	private final HttpClient writeParts(Hashtable fields, String[] files, String boundary)
			throws IOException {
		if (files != null) {
			int n = StringUtil.count(files);

			while (--n >= 0) {
				writeFile(files[n], boundary);
			}
		}

		if (fields != null) {
			writeFields(fields, boundary);
		}
		return this;
	}

	/**
	 * Fixed 36 plus, for each field, 81 plus the name length plus the escaped value length. For a
	 * name of one character whose value escapes to 5 bytes, that gives 36+81+1+5 = 123. The
	 * escaped length uses the same appendEscaped that writeFormPart uses.
	 */
	private static int formLength(Hashtable fields) {
		if (fields != null) {
			int length = 36;

			String key;
			for (Enumeration keys = fields.keys(); keys.hasMoreElements(); ) {
				key = AppCore.nextString(keys);

				length += 81 + key.length() + encodedLength(AppCore.hashString(fields, key));
			}
			return length;
		}
		return 0;
	}

	private static int encodedLength(String value) {
		return new ByteBuilder().appendEscaped(value).length;
	}

	/**
	 * Hashtable order is unspecified, but the total byte count does not depend on it. The final
	 * part closes the form.
	 */
	private final void writeFields(Hashtable fields, String boundary)
			throws IOException
	{
		String name;
		for (Enumeration keys = fields.keys(); keys.hasMoreElements(); ) {
			writeFormPart(name = AppCore.nextString(keys), 
					AppCore.hashString(fields, name), boundary);
		}
		write(startPart(boundary).appendPair(11565));
	}

	private final void writeFormPart(String name, String value, String boundary)
			throws IOException {
		write(startPart(boundary)
				.appendResource(2623314).append(name).appendResource(329656)
				.appendEscaped(value)
				.appendPair(3338));
	}

	private static ByteBuilder startPart(String boundary)
	{
		return HttpFetchTask.newBufferFromResource(149054).append(boundary);
	}

	/**
	 * The marker path sends the probe buffer, with a random token, the data file name and the
	 * buffer's type code. Any other path streams the file through RemoteLoader.copyTo after the
	 * part header, then writes the trailer through what copyTo returns.
	 */
	private final void writeFile(String path, String boundary)
			throws IOException
	{
		if (AppCore.equalsResource(531388, path)) {
			ByteBuilder data = PlatformProbe.getBuffer();
			write(startPart(boundary)
					.appendResource(2885458).append(StringUtil.randomToken()).appendResource(853886).append(StringUtil.getDataFileName())
					.appendPacked(data.getTypeCode()).appendResource(2951051));

			writeRaw(data.bytes, data.length);

			write(HttpFetchTask.newBufferFromResource(132931));
			return;
		}
		RemoteLoader loader = null;
		try {
			(loader = new RemoteLoader(path)).copyTo(write(startPart(boundary)
					.appendResource(2885458).append(StringUtil.randomToken()).appendResource(853886).append(baseName(path))
					.appendResource(2951051)))
					.write(HttpFetchTask.newBufferFromResource(132931));
		}
		finally {
			AppCore.closeRemote(loader);
		}
	}

	/**
	 * Slices start every 768 bytes, as in writeBytes. For 1600 bytes they start at 0, 768 and
	 * 1536, and the sum of their lengths is added to a fixed 3. Null data adds 0, matching
	 * writeBytes sending nothing.
	 */
	private static int partLength(ByteBuilder data)
	{
		int length = 0;

		if (data != null) {
			length = 3;

			for (int offset = 0; offset < data.length; offset += 768) {
				length += data.slice(offset).length;
			}
		}
		return length;
	}

	private final HttpClient writeBytes(ByteBuilder data)
			throws IOException
	{
		if (data == null)
		{
			return this;
		}
		write(HttpFetchTask.newBufferFromResource(198852));

		int offset = 0;

		for (; offset < data.length; offset += 768) {
			// Pending data cleared meanwhile cancels the upload, as it does AppCore.runUpload; a body
			// cut short of partLength is not sent as if whole.
			if (BinaryImSession.currentPacket() == null)
				throw new IOException();
			write(data.slice(offset));
		}

		return this;
	}

	/**
	 * Hosts that match the prefix list get the multipart POST; all others get the plain request.
	 */
	private final HttpClient sendRequest(String host, String url, String key)
			throws IOException
	{
		return (isLocalUrl(host)) ? postMultipart(
				host, url, key) : 
				sendGet(host, url, key);
	}

	/**
	 * The connection URL is a resource plus the host, and only listed hosts are cached. On any
	 * failure the client is evicted and closed. A reused client loops again, and the next pass
	 * finds no cached client and builds a new one, so a failure there propagates.
	 */
	public static final HttpClient open(String url)
			throws IOException
	{
		while (true)
		{
			HttpClient client = null;
			boolean reused = false;
			try {
				String host;
				String key = checkKnownPrefix(
						host = AppCore.prefixBefore(url, '/'));

				if (key != null) {
					client = getCached(host);
				}
				if (client == null) {
					client = new HttpClient(AppCore.resourcePlus(
							590733, host), key);
				} else {
					reused = true;
				}
				return client.sendRequest(host, url, key).register();
			} catch (Throwable e) {
				evict(client);

				AppCore.closeHttp(client);

				// a failed cached connection is dropped and the request retried on a new one
				if (!reused)
					throw e;
			}
		}
	}

	/**
	 * The path value starts 11 characters after the token and runs to findAmpEnd. It is decoded
	 * and cut from the URL, and the method returns the URL and the path.
	 */
	private static final String[] parseDisposition(String url) {
		int start = url.indexOf(GameRegistry.getString(747210));
		int end;
		String path = HttpFetchTask
				.newBufferString(AppCore
						.substring(url, start + 11, end = AppCore.findAmpEnd(url, start)))
				.toDecodedString();

		url = AppCore.splice(url, start, end);

		return StringUtil.pair(url, path);
	}

	/**
	 * Returns boxed 1 without any network use when the file already exists, and boxed 0 after
	 * downloading into it. On failure the partial file is deleted, and any error from that delete,
	 * including a null loader, is swallowed so the first error is rethrown.
	 */
	public static final Object fetchObject(String url) throws IOException {
		HttpClient client = null;
		RemoteLoader loader = null;

		try {
			String[] parts = parseDisposition(url);

			if ((loader = new RemoteLoader(parts[1])).exists()) {
				return AppCore.boxInt(1);
			}

			loader.copyFrom(client = fetch(parts[0]));
			return AppCore.boxInt(0);
		} catch (Throwable e) {
			try {
				loader.deleteFile();
			} catch (Throwable ignored) { }
			throw e;
		} finally {
			AppCore.closeHttp(client);
			AppCore.closeRemote(loader);
		}
	}

	/**
	 * The part after '?' becomes the POST body written directly, without redirect or status
	 * handling.
	 */
	private static final HttpClient openInline(String url) throws IOException
	{
		HttpClient client = null;
		try {
			return (client = new HttpClient(AppCore.prefixBefore(url, '?')))
					.setPostMethod()
					.writeString(AppCore.suffixAfter(url, '?'));
		}
		catch (Throwable e) {
			AppCore.closeHttp(client);
			throw e;
		}
	}

	/**
	 * An empty prefix list yields false.
	 */
	private static final boolean isLocalUrl(String url) {
		Vector prefixes = StringUtil.list(6555322);
		int n = prefixes.size();
		while (--n >= 0) {
			if (url.startsWith(AppCore.stringAt(prefixes, n)))
				return true;

		}

		return false;
	}

	/**
	 * Example: A redirects to B, which redirects back to A; the third pass finds A in visited and
	 * reports status 399. Ten visited URLs also report it. Each redirect closes its client before
	 * the next one opens, and any code other than 200 is reported.
	 */
	public static final HttpClient fetch(String url)
			throws IOException
	{
		if (isLocalUrl(url)) {
			return openInline(url);
		}

		Vector visited = HttpFetchTask.acquireVector();

		HttpClient client = null;
		try {
			while (true) {
				if ((visited.size() == 10) || 
						(visited.contains(url))) {
					StringUtil.reportStatus(399);
				}
				visited.addElement(url);

				int code;
				if (isRedirect(code = (client = new HttpClient(url)).fetchResponseCode())) {
					url = client.getLocation();
					AppCore.closeHttp(client);
					client = null;
					continue;
				}

				if (code != HttpConnection.HTTP_OK) {
					StringUtil.reportStatus(code);
				}
				return client;
			}
		} catch (Throwable e) {
			AppCore.closeHttp(client);
			throw e;
		}
	}

	/**
	 * The method name comes from HttpFetchTask.toUnsignedString, and one header is set beside it.
	 */
	private final HttpClient setPostMethod() throws IOException {
		((HttpConnection) connection)
		.setRequestMethod(HttpFetchTask.toUnsignedString(1414745936));
		setRequestHeader(GameRegistry.getString(788366), GameRegistry.getString(2164794));
		return this;
	}

	private final void setOptionalHeader(String header) throws IOException {
		if (StringUtil.isNotEmpty(header))
			setReferrer(AppCore.substringFrom(header, 10));
	}

	private final void setReferrer(String referrer) throws IOException {
		setRequestHeader(GameRegistry.getString(395069), referrer);
	}

	private final String getRequestHeader(String name) {
		return ((HttpConnection) connection).getRequestProperty(name);
	}

	/**
	 * Values rejected by isNotEmpty are skipped, so no empty header is sent.
	 */
	private final void setRequestHeader(String name, String value) throws IOException {
		if (StringUtil.isNotEmpty(value))
			((HttpConnection) connection).setRequestProperty(name, value);
	}

	/**
	 * A header built from a resource and boundary() is added only if it is not already set. Any
	 * failure there is ignored so the status is still read. The flat 255 per counter is added only
	 * on the first real fetch, not when the cached code is returned.
	 */
	private final int fetchResponseCode() throws IOException {
		if (responseCode != 0) {
			return responseCode;
		}

		try {
			String headerName;
			if (!StringUtil.isNotEmpty(getRequestHeader(headerName = GameRegistry
					.getString(657363))))
				setRequestHeader(headerName,
						AppCore.concatStrings(GameRegistry.getString(1509343), boundary()
							.asString()));
		} catch (Throwable ignored) {
		}
		responseCode = ((HttpConnection) connection).getResponseCode();

		bytesSent += 255;
		bytesReceived += 255;

		return responseCode;
	}

	private static final boolean isRedirect(int code) {
		return (code == HttpConnection.HTTP_MOVED_TEMP) || (code == HttpConnection.HTTP_MOVED_PERM);
	}

	private final String getLocation() throws IOException {
		return AppCore
			.intern(((HttpConnection) connection)
						.getHeaderField(GameRegistry.getString(546520)));
	}

	/**
	 * The counters are zeroed so a second release adds nothing. A client still in the cache keeps
	 * its streams and connection open for open to reuse. The check tests whether the key is
	 * present, not whether this client is the one stored.
	 */
	public final void release() {
		AppCore.addBytesReceived(bytesReceived);
		bytesReceived = 0;
		AppCore.addBytesSent(bytesSent);
		bytesSent = 0;
		if ((cacheKey == null) || (getCached(cacheKey) == null)) {
			AppCore.closeInput(input);
			AppCore.closeOutput(output);

			AppCore.closeConnection(connection);
		}
	}

	/**
	 * Returns -1 at end of stream; only positive counts are added to bytesReceived.
	 */
	public final int readInto(byte[] buf)
			throws IOException {
		int count;
		if ((count = getInput().read(buf)) > 0) {
			bytesReceived += count;
		}
		return count;
	}

	private final InputStream getInput() throws IOException {
		return input != null ? input : 
				(input = ((InputConnection) connection)
						.openInputStream());
	}

	private final OutputStream getOutput() throws IOException {
		return output != null ? output : 
				(output = ((OutputConnection) connection)
						.openOutputStream());
	}

	/**
	 * Clears the buffer after sending it, and returns this so calls can chain.
	 */
	public final HttpClient write(ByteBuilder buf) throws IOException {
		writeRaw(buf.bytes, buf.length);
		buf.clear();
		return this;
	}

	private final HttpClient writeString(String text)
			throws IOException {
		return write(HttpFetchTask.newBufferString(
				text));
	}

	/**
	 * Flushes after every write; a count of zero or less sends nothing.
	 */
	private final HttpClient writeRaw(byte[] bytes, int count)
			throws IOException {
		if (count > 0) {
			getOutput().write(bytes, 0, count);
			getOutput().flush();
			bytesSent += count;
		}

		return this;
	}

	/**
	 * Two resource strings joined by a zero byte, built fresh on each call.
	 */
	private static ByteBuilder boundary() {
		return new ByteBuilder().append(GameRegistry.getString(222))
				.appendByte(0).append(GameRegistry.getString(223)).compact();
	}

	public static void staticClinitSuperClone() {
		MultiME.classLoaded("aq");
	}

	/**
	 * After this, initCache must run again before any cached call.
	 */
	public static void staticSuperCleaningRoutine() {
		cache = null;
	}

}
