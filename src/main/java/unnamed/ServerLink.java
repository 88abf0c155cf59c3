/*
 * Describes a remote link and turns it into request URLs. The first constructor reads base URL,
 * session, secret, path and query from a parent table and leaves layer at -1, which isUnset treats
 * as the unset form. The second reads an item table, takes the base URL as given and sets layer to
 * 221. buildUrl and getName branch on that form: the unset form puts the query into the URL and
 * shows the bare title, while the other form shows the title with its count.
 */
package unnamed;

import java.util.Hashtable;

import multime.MultiME;

public final class ServerLink extends ViewNode {
    private String baseUrl;
    private String sessionId;
    private String secret;
    private String title;
    private String path;
    private String query;
    private int count;

    static {
        MultiME.classLoaded("ac");
    }

    public ServerLink(Hashtable parentTable) {
        title = GameRegistry.getString(-2144575232);
        baseUrl = lookupString(parentTable, 681577);
        sessionId = lookupString(parentTable, 264052);
        // The secret is derived from the same entry as sessionId, passed through AppCore.concatStrings.
        secret = AppCore.concatStrings(lookupString(parentTable, 264052), HttpFetchTask.toUnsignedString(1885960750));
        path = lookupString(parentTable, 484979);
        query = lookupString(parentTable, 353914);
        // Count and layer at -1 mark the unset form used by buildUrl and getName.
        count = -1;
        layer = -1;
    }

    public ServerLink(Hashtable itemTable, String base) {
        baseUrl = base;
        sessionId = StringUtil.normalize(AppCore.hashStringKey(itemTable, 747135));
        title = StringUtil.normalize(AppCore.hashStringKey(itemTable, 812682));
        secret = AppCore.hashStringKey(itemTable, 550530);
        path = AppCore.hashStringKey(itemTable, 419486);
        // The count object from the item table is turned into an int by AppCore.toInt.
        count = AppCore.toInt(lookupCount(itemTable));
        layer = 221;
    }

    private static String lookupString(Hashtable map, int key) {
        // Keys are built by resourcePlus from resource 1009242 and the string with the given id,
        // so every lookup depends on the string table.
        return (String) map.get(AppCore.resourcePlus(1009242, GameRegistry.getString(key)));
    }

    private static Object lookupCount(Hashtable map) {
        return map.get(GameRegistry.getString(550550));
    }

    public final String buildUrl(String resource) {
        ByteBuilder builder = HttpFetchTask.newBufferFromResource(458935).append(baseUrl);

        if (isUnset())
            builder.appendResource(1533498).appendEncoded(sessionId).appendPacked(1885960750).appendPacked(1029990719).append(query).appendResource(616017);
        else
            builder.appendResource(1140265).appendEncoded(sessionId).appendPacked(1029990719);

        // Both forms then append the path, a parameter carrying resource concatenated with secret,
        // an '&' (char 38) and a closing resource.
        return builder.append(path).appendParam(2123434, AppCore.concatStrings(resource, secret)).appendChar(38)
                .appendResource(2521260).asString();
    }

    private final boolean isUnset() {
        if (layer < 0) {
            return true;
        }
        return false;
    }

    public final String getName() {
        if (isUnset()) {
            return title;
        }
        String name = title;
        // For a title "Inbox" with count 3 the text is "Inbox [3" followed by the stored closing
        // string.
        StringBuffer sb = HttpFetchTask.acquireStringBuffer();
        sb.append(name);
        sb.append(' ');
        sb.append('[');
        sb.append(count);
        sb.append(GameRegistry.getString(-2147064156));
        return HttpFetchTask.finishString(sb);
    }

    public final int getLayer() {
        return layer;
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("ac");
    }

    public static void staticSuperCleaningRoutine() {}
}
