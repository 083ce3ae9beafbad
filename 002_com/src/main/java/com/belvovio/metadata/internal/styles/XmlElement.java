/*
 * Stores an element's tag name, a kind, a child list and an AttributeMap, and serializes them
 * depth-first through ElementWriter. It also answers a subset of DOM-style queries. Attribute,
 * class and style lookups read from the AttributeMap, while the navigation and type queries return
 * fixed null or false values regardless of the stored children.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.CollectionUtil;
import com.belvovio.metadata.internal.styles.internal.StringUtils;
import com.belvovio.metadata.internal.styles.internal.StringUtils2;
import java.util.ArrayList;

/**
 * Mutable element model backed by a child list and attribute storage.
 */
class XmlElement extends ElementBase implements ItemGroupEntryWriter, HtmlElement {
    /**
     * A shared zero-length array returned by getClassNames; callers get the same instance each
     * time.
     */
    private static String[] EMPTY = new String[0];

    private String tagName;
    private int kind;
    private ChildList children;
    private AttributeMap attributes;
    private int index;
    private double scale;

    XmlElement(final String tagName) {
        this(tagName, 0);
    }

    XmlElement(final String tagName, final int kind) {
        StringUtils.isNullOrEmpty(tagName);
        this.tagName = tagName;
        this.kind = kind;

        // Kind 1 gets a plain child list; every other kind gets an OwnedChildList that is handed
        // this element.
        if (kind == 1) {
            children = new SimpleChildList();
        } else {
            children = new OwnedChildList(this);
        }

        attributes = new AttributeMap();
    }

    @Override
    void writeTo(ElementWriter w) throws Exception {
        // The start tag and attributes are written before any child, and writeEnd runs after the
        // last child, so the output nests in tree order.
        w.writeStart(tagName, kind);
        attributes.writeTo(w);
        for (ElementBase child : children) {
            child.writeTo(w);
        }
        w.writeEnd();
    }

    final String getTagName() {
        return tagName;
    }

    final ChildList getChildren() {
        return children;
    }

    final AttributeMap getAttributes() {
        return attributes;
    }

    @Override
    final ElementBase copyNode() {
        final XmlElement copy;
        (copy = new XmlElement(tagName, kind)).index = index;
        for (final AttributeEntry h : attributes) {
            copy.attributes.add(h);
        }
        return copy;
    }

    final XmlElement[] getAncestors() {
        final ArrayList<XmlElement> list = new ArrayList<XmlElement>();
        // Walks parent links up to the root, then fills the array back to front so index 0 is the
        // root. For root > a > this the result is [root, a], and a parentless element gets an
        // empty array.
        for (XmlElement x = getParent(); x != null; x = x.getParent()) {
            CollectionUtil.addAndGetIndex(list, x);
        }
        final XmlElement[] xs;
        XmlElement[] ancestors = xs = new XmlElement[list.size()];
        for (int i = 0; i < list.size(); ++i) {
            xs[xs.length - i - 1] = list.get(i);
        }
        return ancestors;
    }

    final void clearContent() {
        attributes.clear();
        children.clear();
    }

    final int getIndex() {
        return index;
    }

    final void setIndex(int index) {
        this.index = index;
    }
    
    final double getScale() {
        return scale;
    }

    final void setScale(double scale) {
        this.scale = scale;
    }

    @Override
    public final ComputedStyle getComputedStyle() {
        StyleElement styleAttribute;
        // A style attribute must be a StyleElement here or the cast fails. Without one, the shared
        // default style is returned.
        if ((styleAttribute = (StyleElement) attributes.getByName("style")) != null) {
            return styleAttribute.getStyleValue();
        }
        return ComputedStyle.DEFAULT;
    }

    @Override
    public final DomNode getParentNode() {
        return getParent();
    }

    @Override
    public final DomNode getFirstChild() {
        return null;
    }

    @Override
    public final DomNode getLastChild() {
        return null;
    }

    @Override
    public final DomNode getPreviousSibling() {
        return null;
    }

    @Override
    public final DomNode[] getChildNodes() {
        return null;
    }

    @Override
    public final boolean isFirst() {
        return false;
    }

    @Override
    public final boolean isLast() {
        return false;
    }

    @Override
    public final boolean hasChildren() {
        return false;
    }

    @Override
    public final boolean isRoot() {
        return false;
    }

    @Override
    public final boolean isEmptyElement() {
        return false;
    }

    @Override
    public final boolean isDefaultElement() {
        return false;
    }

    @Override
    public final String getNamespace() {
        return null;
    }

    @Override
    public final String getAttribute(final String attribName) {
        // Passing null as the default means an absent attribute returns null.
        return getAttributeValue(attribName, null);
    }

    @Override
    public final String getAttributeValue(final String attribName, final String def) {
        final AttributeEntry h;
        if ((h = attributes.getByName(attribName)) != null) {
            return h.getValue();
        }
        return def;
    }

    @Override
    public final String[] getClassNames() {
        final String attributeValue;
        if (StringUtils2.isEqualOrEmpty(attributeValue = getAttributeValue("class", ""), "")) {
            return EMPTY;
        }
        // Only a value containing a space is trimmed and split on runs of spaces, e.g. " a  b "
        // gives [a, b]. A value with no space is returned as a single-element array.
        if (attributeValue.indexOf(' ') >= 0) {
            return attributeValue.trim().split(" +");
        }
        return new String[] { attributeValue };
    }

    @Override
    public final String getPrefix() {
        return null;
    }

    @Override
    public final String getLocalName() {
        return null;
    }

    @Override
    public final String getNodeName() {
        // Unlike getLocalName and getPrefix, the node name reports the stored tag name.
        return tagName;
    }

    @Override
    public final boolean isText() {
        return false;
    }
}
