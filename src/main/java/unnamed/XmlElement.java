/*
 * Mutable element tree with a tag, child elements, a text buffer, a parent link and lazily created
 * attributes. Chainable builders name tags and attributes by registry string keys or by strings
 * built from numbers. Long values pack a tag reference in the low 32 bits and a second reference
 * in the high 32. The finders scan children from last to first, and toString serializes the tree
 * recursively with escaped text and attribute values.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import multime.MultiME;

public final class XmlElement {
    public String tag;
    public Vector children;
    public StringBuffer text;
    public XmlElement parent;
    /**
     * Created on the first non-null put and holds only non-null values.
     */
    private Hashtable attributes;

    static {
        MultiME.classLoaded("bd");
    }

    public XmlElement() {
        this(null, null, null);
    }

    public static final XmlElement ofName(int ref) {
        return new XmlElement(GameRegistry.getString(ref));
    }

    /**
     * Low 32 bits give the tag resource and high 32 bits the resource stored as the id attribute
     * (key 357140); findByLong matches the same packing.
     */
    public static final XmlElement fromLong(long encoded) {
        return ofName((int) encoded).setIdAttr((int) (encoded >>> 32));
    }

    public XmlElement(int tagHash) {
        this(HttpFetchTask.toUnsignedString(tagHash));
    }

    private XmlElement(String tag) {
        this.tag = tag;
    }

    public XmlElement(String tag, XmlElement parent, Hashtable attrs) {
        this.parent = parent;
        this.attributes = attrs;
        this.tag = tag;
    }

    /**
     * Low 32 bits give the child tag and high 32 bits its text, both as registry strings.
     */
    public final XmlElement addTextChild(long idRef) {
        addChild(GameRegistry.getString((int) idRef), GameRegistry.getString((int) (idRef >> 32)));
        return this;
    }

    public final XmlElement addChildElement(XmlElement child) {
        if (this.children == null) {
            this.children = HttpFetchTask.acquireVector();
        }
        this.children.addElement(child);
        return this;
    }

    public final XmlElement appendText(Object content) {
        if (this.text == null) {
            this.text = HttpFetchTask.acquireStringBuffer();
        }
        this.text.append(content);
        return this;
    }

    public final String getAttrByKey(int attrKey) {
        return getAttribute(GameRegistry.getString(attrKey));
    }

    public final String getAttr(int attrHash) {
        return getAttribute(HttpFetchTask.toUnsignedString(attrHash));
    }

    /**
     * An absent attribute reaches parseInt as null, which throws NumberFormatException.
     */
    public final int getIntAttr(int attrHash) {
        return Integer.parseInt(getAttr(attrHash));
    }

    private String getAttribute(String name) {
        if (this.attributes == null) {
            return null;
        }
        return (String) this.attributes.get(name);
    }

    public final XmlElement setAttr(int attrKey, String value) {
        return putAttribute(GameRegistry.getString(attrKey), value);
    }

    public final XmlElement putAttr(int attrHash, String value) {
        return putAttribute(HttpFetchTask.toUnsignedString(attrHash), value);
    }

    /**
     * A null name does nothing, and a null value removes the attribute, so setAttr with null
     * deletes.
     */
    private XmlElement putAttribute(String name, String value) {
        if (name != null) {
            if (value != null) {
                if (this.attributes == null) {
                    this.attributes = new Hashtable();
                }
                this.attributes.put(name, value);
            } else if (this.attributes != null) {
                this.attributes.remove(name);
            }
        }
        return this;
    }

    public final XmlElement findChildByKey(int tagKey) {
        return findChild(GameRegistry.getString(tagKey));
    }

    /**
     * Unlike appendLong, which returns this, this returns the new child so calls can build below
     * it.
     */
    public final XmlElement addChildLong(long idRef) {
        XmlElement child = fromLong(idRef);
        addChildElement(child);
        return child;
    }

    public final XmlElement appendLong(long idRef) {
        return addChildElement(fromLong(idRef));
    }

    public final XmlElement addChild(String childTag, String childText) {
        XmlElement newChild = new XmlElement(childTag);
        if (childText != null) {
            newChild.appendText(childText);
        }
        addChildElement(newChild);
        return newChild;
    }

    /**
     * Scans from the last child to the first, as the other finders do, so with duplicates the most
     * recently added match wins.
     */
    public final XmlElement findByLong(long idRef) {
        int i = StringUtil.sizeOf(this.children);
        while (--i >= 0) {
            XmlElement child = childAt(i);
            if (AppCore.equalsResource((int) idRef, child.tag)
                && AppCore.equalsResource((int) (idRef >>> 32),
                    child.getAttribute(GameRegistry.getString(357140)))) {
                return child;
            }
        }
        return null;
    }

    public final XmlElement findChild(String childTag) {
        int i = StringUtil.sizeOf(this.children);
        while (--i >= 0) {
            XmlElement child = AppCore.xmlAt(this.children, i);
            if (AppCore.equalsObj(child.tag, childTag)) {
                return child;
            }
        }
        return null;
    }

    public final XmlElement findChildByText(String targetText) {
        Vector list = this.children;
        int i = StringUtil.sizeOf(list);
        while (--i >= 0) {
            XmlElement child = AppCore.xmlAt(list, i);
            if (AppCore.equalsObj(targetText, AppCore.bufferToString(child.text))) {
                return child;
            }
        }
        return null;
    }

    public final XmlElement childAt(int index) {
        return AppCore.xmlAt(this.children, index);
    }

    private XmlElement setIdAttr(int ref) {
        return setAttr(357140, GameRegistry.getString(ref));
    }

    public final XmlElement setCodeAttr(int ref) {
        return setAttr(280826, GameRegistry.getString(ref));
    }

    /**
     * The child must exist; unlike getChildText, there is no fallback.
     */
    public final String getChildValue(int key) {
        XmlElement child = findChildByKey(key);
        return AppCore.bufferToString(child.text);
    }

    public final String getCodeAttr() {
        return getAttribute(GameRegistry.getString(280826));
    }

    /**
     * Any failure, such as a missing child, returns the registry's empty string.
     */
    public final String getChildText(String childTag) {
        try {
            XmlElement child = findChild(childTag);
            return AppCore.bufferToString(child.text);
        } catch (Throwable ignored) {
            return GameRegistry.emptyString;
        }
    }

    /**
     * Sets the code attribute, moves attribute 292015's value into 132846 and removes 292015. When
     * 292015 is absent, 132846 is removed too.
     */
    public final XmlElement buildFooter() {
        return setCodeAttr(423062)
            .setAttr(132846, getAttribute(GameRegistry.getString(292015)))
            .setAttr(292015, null);
    }

    public final ByteBuilder toMessage() {
        return new ByteBuilder().append(toString());
    }

    private final boolean isEmpty() {
        return ((this.text == null) && (this.children == null));
    }

    /**
     * Attributes appear in Hashtable enumeration order with escaped values. An element with
     * neither text nor children closes itself here.
     */
    private final String openTag() {
        StringBuffer sb = HttpFetchTask.acquireStringBuffer()
            .append('<').append(this.tag);
        if (this.attributes != null) {
            Enumeration keys = this.attributes.keys();
            while (keys.hasMoreElements()) {
                Object key;
                StringBuffer escaped = escapeObject(this.attributes.get(
                    key = keys.nextElement()));
                sb.append(' ').append(key).append('=')
                    .append('"').append((Object) escaped).append('"');
                HttpFetchTask.finishString(escaped);
            }
        }
        if (isEmpty()) {
            sb.append('/').append('>');
        } else {
            sb.append('>');
        }
        return HttpFetchTask.finishString(sb);
    }

    private final String closeTag() {
        return HttpFetchTask.finishString(HttpFetchTask.acquireStringBuffer()
            .append('<').append('/').append(this.tag).append('>'));
    }

    private static StringBuffer escapeObject(Object value) {
        return (value == null) ? null : escape(value.toString());
    }

    /**
     * Replaces each &, double quote, < and > with a string from HttpFetchTask; every other
     * character is copied unchanged.
     */
    private static StringBuffer escape(String text) {
        StringBuffer sb = HttpFetchTask.acquireStringBuffer();
        int len = text.length();
        for (int i = 0; i < len; i++) {
            char c;
            if ((c = text.charAt(i)) == '&') {
                sb.append(HttpFetchTask.longToString(255289286950L));
            } else if (c == '"') {
                sb.append(HttpFetchTask.longToString(65371272212774L));
            } else if (c == '<') {
                sb.append(HttpFetchTask.toUnsignedString(997485606));
            } else if (c == '>') {
                sb.append(HttpFetchTask.toUnsignedString(997484326));
            } else {
                sb.append(c);
            }
        }
        return sb;
    }

    /**
     * Children are appended after the escaped text through their own toString. Tag a with text x
     * gives <a>x</a>, and a bare tag a gives <a/> with no closing tag.
     */
    public final String toString() {
        String opening = openTag();
        StringBuffer sb = HttpFetchTask.acquireStringBuffer().append(opening);
        if (this.text != null) {
            StringBuffer escaped = escapeObject(this.text);
            sb.append((Object) escaped);
            HttpFetchTask.finishString(escaped);
        }
        for (int i = 0; i < StringUtil.sizeOf(this.children); i++) {
            sb.append(this.children.elementAt(i));
        }
        if (!isEmpty()) {
            sb.append(closeTag());
        }
        return HttpFetchTask.finishString(sb);
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("bd");
    }

    public static void staticSuperCleaningRoutine() {}
}
