/*
 * Models a DOM element node that holds its qualified-name parts, an attribute map, a style
 * container, a string-keyed data store and an optional shadow root. The attribute methods do not
 * touch the map themselves. They pass this element to static NamedNodeMap helpers, which do the
 * lookup, creation and removal. Tree queries build tree walkers, or ElementCollection objects over
 * a filter, and selectors go to the browsing context's selector engine. innerHTML and outerHTML
 * use the ResourceService serializer and the DomContext fragment parser. Disposal releases the
 * attribute map and any disposable values kept in the data store.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.dom;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.css.cascade.CssProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.css.StyleContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.errors.DomErrors;
import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.InternedName;
import com.belvovio.metadata.internal.html.collections.ElementCollection;
import com.belvovio.metadata.internal.html.collections.HTMLCollection;
import com.belvovio.metadata.internal.html.collections.NamedNodeMap;
import com.belvovio.metadata.internal.html.collections.NodeList;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMInitDictParameterAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNullableAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.traversal.ITreeWalker;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.traversal.filters.ChildElementFilter;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.traversal.filters.ClassNameFilter;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.traversal.filters.InnerContentFilter;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.traversal.filters.NamespaceTagNameFilter;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.traversal.filters.TagNameFilter;
import com.belvovio.metadata.internal.c.a.pd.internal.html.services.ResourceService;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.validation.NameValidator;

import java.util.Iterator;

@DOMObjectAttribute
@DOMNameAttribute(name = "Element")
public class Element extends Node implements IChildNode, IParentNode {
    /**
     * Tags of HTML elements that attachShadow accepts. The list is filled once in the static block
     * and matched against _Tag, which holds the interned local name, so a prefixed element still
     * matches by its local part.
     */
    private static final GenericList<InternedName> ShadowSupportedElements = new GenericList<>();

    static {
        ShadowSupportedElements.addItem(com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.ARTICLE);
        ShadowSupportedElements.addItem(com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.ASIDE);
        ShadowSupportedElements.addItem(com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.BLOCKQUOTE);
        ShadowSupportedElements.addItem(com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.BODY);
        ShadowSupportedElements.addItem(com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.DIV);
        ShadowSupportedElements.addItem(com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.FOOTER);
        ShadowSupportedElements.addItem(com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.H1);
        ShadowSupportedElements.addItem(com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.H2);
        ShadowSupportedElements.addItem(com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.H3);
        ShadowSupportedElements.addItem(com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.H4);
        ShadowSupportedElements.addItem(com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.H5);
        ShadowSupportedElements.addItem(com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.H6);
        ShadowSupportedElements.addItem(com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.HEADER);
        ShadowSupportedElements.addItem(com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.MAIN);
        ShadowSupportedElements.addItem(com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.NAV);
        ShadowSupportedElements.addItem(com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.P);
        ShadowSupportedElements.addItem(com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.SECTION);
        ShadowSupportedElements.addItem(com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames.SPAN);
    }
    private final String tagName;
    private NamedNodeMap attributes;
    private StyleContainer styleContainer;
    private String localName;
    private String namespaceURI;
    private String prefix;
    /**
     * Per-element slot storage used by setData and getData. Values that are Disposable are
     * disposed, and the store is cleared, when the element is disposed with disposing set to true.
     */
    private Dictionary2<String, Object> store = new Dictionary2<>();

    private ShadowRoot shadowRoot;

    /**
     * Splits the qualified name into its parts. tagName keeps the matching name, while _Tag is
     * interned from the local name only, so tag checks ignore any prefix. The attribute map and
     * style container are built last and bound to this element.
     */
    public Element(QualifiedName name, HtmlDocument doc) {
        super(doc);
        this.localName = name.getLocalName();
        this.namespaceURI = name.getNamespaceURI();
        this.prefix = name.getPrefix();
        this.tagName = name.getMatchingName();
        this._Tag = InternedName.intern(name.getLocalName());
        this.attributes = new NamedNodeMap(this);
        this.styleContainer = new StyleContainer(this);
    }

    @Override
    public NamedNodeMap getAttributes() {
        return attributes;
    }

    @Override
    public boolean hasAttributes() {
        return attributes.getLength() > 0;
    }

    @Override
    public String getLocalName() {
        return localName;
    }

    @Override
    @DOMNameAttribute(name = "namespaceURI")
    @DOMNullableAttribute
    public String getNamespaceURI() {
        return this.namespaceURI;
    }

    @Override
    @DOMNameAttribute(name = "prefix")
    @DOMNullableAttribute
    public String getPrefix() {
        return this.prefix;
    }

    @Override
    public String getNodeName() {
        return getTagName();
    }

    @Override
    public int getNodeType() {
        // 1 is the DOM node type for elements, and the sibling walks below test for the same
        // value.
        return 1;
    }

    @DOMNameAttribute(name = "tagName")
    public String getTagName() {
        return tagName;
    }

    @DOMNameAttribute(name = "id")
    public String getId() {
        // An absent id attribute yields the empty string, unlike getAttribute, which yields null.
        // getClassName follows the same rule for the class attribute.
        String id = getAttribute("id");
        return id == null ? StringHelper.Empty : id;
    }

    @DOMNameAttribute(name = "id")
    public void setId(String value) {
        setAttribute("id", value);
    }

    @DOMNameAttribute(name = "className")
    public String getClassName() {
        String className = getAttribute("class");
        return className == null ? StringHelper.Empty : className;
    }

    @DOMNameAttribute(name = "className")
    public void setClassName(String value) {
        setAttribute("class", value);
    }

    @Override
    public String getTextContent() {
        // The show mask 4 limits the walker to text nodes, so the text under this element is
        // joined in tree order. With no text nodes the result is the empty string.
        ITreeWalker walker = nodeDocument.createTreeWalker(this, 4L, null);
        TextBuilder result = new TextBuilder();

        while (walker.nextNode() != null) {
            result.append(walker.getCurrentNode());
        }
        return result.toString();
    }

    @Override
    public void setTextContent(String value) {
        Text data = null;

        // A null or empty value leaves data null, so replaceAll only clears the children and no
        // empty Text node is inserted.
        if (!StringHelper.isNullOrEmpty(value)) {
            data = new Text(value, nodeDocument);
        }
        replaceAll(data, this);
    }


    @DOMNameAttribute(name = "getAttribute")
    @DOMNullableAttribute
    public String getAttribute(String name) {
        // Returns null, not the empty string, when this element has no attribute of that name.
        Attr attr = NamedNodeMap.getAttribute(name, this);
        return attr == null ? null : attr.getValue();
    }

    @DOMNameAttribute(name = "getAttributeNS")
    @DOMNullableAttribute
    public String getAttributeNS(String namespace, String name) {
        Attr attr = NamedNodeMap.getAttribute(namespace, name, this);
        return attr != null ? attr.getValue() : null;
    }

    @DOMNameAttribute(name = "setAttribute")
    public void setAttribute(String name, String value) {
        // An invalid name throws before any lookup, so a rejected call never changes the attribute
        // map.
        if (!NameValidator.isValidName(name)) {
            throw DomErrors.invalidCharacterError();
        }

        // Only for elements in the HTML namespace is the name passed through
        // StringHelper.concatCulture before the lookup. Elements in other namespaces use the name
        // exactly as given.
        if (StringHelper.isEqualOrdinal(com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.NamespaceNames.HTML, this.getNamespaceURI())) {
            name = StringHelper.concatCulture(name);
        }

        Attr attr = NamedNodeMap.getAttribute(name, this);

        // A missing attribute is created with no namespace or prefix and gets its value before it
        // is appended. An existing attribute is updated in place through Attr.change.
        if (attr == null) {
            attr = new Attr(QualifiedName.create(name, null, null, nodeDocument), nodeDocument);
            Attr.setValue(this, attr, value);
            NamedNodeMap.append(attr, this);
        } else {
            Attr.change(attr, this, value);
        }
    }

    @DOMNameAttribute(name = "setAttributeNS")
    public void setAttributeNS(String namespace, String name, String value) {
        // The one-element arrays act as out parameters. validateAndExtract may replace the
        // namespace and fills in the prefix and local name. After it runs, name holds the prefix,
        // which goes to NamedNodeMap.setAttribute together with the local name and namespace.
        String[] namespaceRef = {namespace};
        String[] prefixRef = new String[1];
        String[] localNameRef = new String[1];

        QualifiedName.validateAndExtract(name, namespaceRef, prefixRef, localNameRef, nodeDocument);
        namespace = namespaceRef[0];
        name = prefixRef[0];

        NamedNodeMap.setAttribute(this, localNameRef[0], value, name, namespace);
    }

    @DOMNameAttribute(name = "removeAttribute")
    public void removeAttribute(String name) {
        NamedNodeMap.removeAttribute(name, this);
    }

    @DOMNameAttribute(name = "removeAttributeNS")
    public void removeAttributeNS(String namespace, String name) {
        NamedNodeMap.removeAttribute(namespace, name, this);
    }

    @DOMNameAttribute(name = "hasAttribute")
    public boolean hasAttribute(String name) {
        return NamedNodeMap.getAttribute(name, this) != null;
    }

    @DOMNameAttribute(name = "hasAttributeNS")
    public boolean hasAttributeNS(String namespace, String name) {
        return NamedNodeMap.getAttribute(namespace, name, this) != null;
    }

    @DOMNameAttribute(name = "getAttributeNode")
    public Attr getAttributeNode(String name) {
        return NamedNodeMap.getAttribute(name, this);
    }

    @DOMNameAttribute(name = "setAttributeNode")
    public Attr setAttributeNode(Attr newAttr) {
        return NamedNodeMap.setAttribute(newAttr, this);
    }

    @DOMNameAttribute(name = "removeAttributeNode")
    public Attr removeAttributeNode(Attr oldAttr) {
        // Removing an attribute node that does not belong to this element throws a not-found error
        // instead of returning null.
        if (!NamedNodeMap.contains(this, oldAttr)) {
            throw DomErrors.notFoundError();
        }
        NamedNodeMap.remove(oldAttr, this);
        return oldAttr;
    }

    @DOMNameAttribute(name = "getAttributeNodeNS")
    public Attr getAttributeNodeNS(String namespace, String name) {
        return NamedNodeMap.getAttribute(namespace, name, this);
    }

    @DOMNameAttribute(name = "setAttributeNodeNS")
    public Attr setAttributeNodeNS(Attr newAttr) {
        return NamedNodeMap.setAttribute(newAttr, this);
    }

    @DOMNameAttribute(name = "getElementsByTagName")
    public HTMLCollection getElementsByTagName(String localName) {
        return new ElementCollection(this, new TagNameFilter(localName));
    }

    @DOMNameAttribute(name = "getElementsByTagNameNS")
    public HTMLCollection getElementsByTagNameNS(String namespace, String localName) {
        // The "*" interned in the document's name table is handed to the filter along with the
        // namespace and local name, for the DOM wildcard match.
        return new ElementCollection(this, new NamespaceTagNameFilter(namespace, localName, nodeDocument.getNameTable().intern("*")));
    }

    @Override
    public void remove() {
        // A detached element has no parent, so remove does nothing in that case.
        if (this.getParentNode() != null) {
            this.getParentNode().removeChild(this);
        }
    }

    @Override
    public Element getFirstElementChild() {
        // The show mask 1 restricts the walker to elements, so firstChild skips text and other
        // node kinds. The finally block disposes the walker on every path.
        ITreeWalker walker = nodeDocument.createTreeWalker(this, 1L, null);
        try {
            return ValueConverter.castTo(walker.firstChild(), Element.class);
        } finally {
            if (walker != null) {
                walker.dispose();
            }
        }
    }

    @Override
    public Element getLastElementChild() {
        // Uses the same element-only walker as getFirstElementChild but takes the last element
        // child.
        ITreeWalker walker = nodeDocument.createTreeWalker(this, 1L, null);
        try {
            return ValueConverter.castTo(walker.lastChild(), Element.class);
        } finally {
            if (walker != null) {
                walker.dispose();
            }
        }
    }

    @Override
    public Element getPreviousElementSibling() {
        Node node = this.getPreviousSibling();

        // Steps backward past non-element siblings and returns null when no earlier element
        // sibling exists.
        while (node != null && node.getNodeType() != 1) {
            node = node.getPreviousSibling();
        }
        return (Element) node;
    }

    @Override
    public Element getNextElementSibling() {
        Node node = this.getNextSibling();

        // Steps forward past non-element siblings and returns null when no later element sibling
        // exists.
        while (node != null && node.getNodeType() != 1) {
            node = node.getNextSibling();
        }
        return (Element) node;
    }


    @Override
    public int getChildElementCount() {
        // Builds a new child-element collection on each call and returns its length.
        return this.getChildren().getLength();
    }

    @Override
    public HTMLCollection getChildren() {
        return new ElementCollection(this, new ChildElementFilter(this));
    }

    @Override
    public NodeList querySelectorAll(String selectors) {
        // Selector matching is delegated to the browsing context's selector engine, with this
        // element as the scope.
        return nodeDocument.getBrowsingContext().getSelectorEngine().querySelectorAll(selectors, (Node) this);
    }

    @Override
    public Element querySelector(String selectors) {
        return nodeDocument.getBrowsingContext().getSelectorEngine().querySelector(selectors, (Node) this);
    }

    @DOMNameAttribute(name = "schemaTypeInfo")
    public TypeInfo getSchemaTypeInfo() {
        return new TypeInfo(this);
    }

    @DOMNameAttribute(name = "setIdAttribute")
    public void setIdAttribute(String name, boolean isId) {
        Attr attr = this.getAttributeNode(name);

        if (attr != null) {
            attr.setId(isId);
        }
    }

    @DOMNameAttribute(name = "setIdAttributeNS")
    public void setIdAttributeNS(String namespace, String name, boolean isId) {
        Attr attr = this.getAttributeNodeNS(namespace, name);

        if (attr != null) {
            attr.setId(isId);
        }
    }

    @DOMNameAttribute(name = "setIdAttributeNode")
    public void setIdAttributeNode(Attr idAttr, boolean isId) {
        // Looks up this element's attribute by idAttr's name, so the flag lands on that attribute
        // even if it is a different Attr object than idAttr. Nothing happens when no attribute of
        // that name exists.
        Attr attr = this.getAttributeNode(idAttr.getName());

        if (attr != null) {
            attr.setId(isId);
        }
    }

    @DOMNameAttribute(name = "innerHTML")
    public String getInnerHTML() {
        // Serializes through the ResourceService serializer with an InnerContentFilter for this
        // element. getOuterHTML calls the same serializer without a filter.
        ResourceService resource = nodeDocument.getContext().getService(ResourceService.class);
        return resource.getSerializer().serialize(this, new InnerContentFilter(this), true);
    }

    @DOMNameAttribute(name = "innerHTML")
    public void setInnerHTML(String value) {
        // Removes every existing child first. next is read before removeChild so the loop can
        // continue once the node is detached. The document context is then cast to DomContext,
        // which throws ClassCastException for any other type, and parses value as a fragment into
        // this element.
        Node node = getFirstChild();

        while (node != null) {
            Node next = node.getNextSibling();
            removeChild(node);
            node = next;
        }
        ((DomContext) (nodeDocument.getContext()))
                .parseFragment(this, value);
    }

    @DOMNameAttribute(name = "outerHTML")
    public String getOuterHTML() {
        ResourceService rs = nodeDocument.getContext().getService(ResourceService.class);
        return rs.getSerializer().serialize(this, true);
    }

    @DOMNameAttribute(name = "outerHTML")
    public void setOuterHTML(String value) {
        // Setting the outer HTML is not supported and does nothing.
    }

    @DOMNameAttribute(name = "attachShadow")
    @DOMInitDictParameterAttribute(name = "mode", optional = false)
    public ShadowRoot attachShadow(int mode) {
        //Shadow roots may only be attached to a limited set of element types.

        if (!StringHelper.isEqualOrdinal(this.getNamespaceURI(), com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.NamespaceNames.HTML)) {
            // Elements outside the HTML namespace are rejected first, then tags not in
            // ShadowSupportedElements. Both cases throw a not-supported error.
            throw DomErrors.notSupportedError();
        }

        if (!ShadowSupportedElements.containsItem(this._Tag)) {
            throw DomErrors.notSupportedError();
        }

        // Each element holds at most one shadow root. A second attach throws an invalid-state
        // error and leaves the first root in place.
        if (shadowRoot != null) {
            throw DomErrors.invalidStateError();
        }

        // The root is stored before it is returned, so getShadowRoot and the check above both see
        // it.
        shadowRoot = new ShadowRoot(nodeDocument, mode, this);
        return shadowRoot;
    }

    @DOMNameAttribute(name = "shadowRoot")
    public ShadowRoot getShadowRoot() {
        // A shadow root in mode 1 is not exposed to callers.
        if (shadowRoot == null || shadowRoot.getMode() == 1) {
            // Null is returned both when no root was attached and when the root is hidden, so
            // callers cannot tell the two cases apart.
            return null;
        }
        return shadowRoot;
    }

    @DOMNameAttribute(name = "getElementsByClassName")
    public HTMLCollection getElementsByClassName(String classNames) {
        // Each call wraps a new ElementCollection over this element, with a filter built from the
        // whole class-name string.
        return new ElementCollection(this, new ClassNameFilter(classNames));
    }

    public StyleContainer getStyleContainer() {
        return this.styleContainer;
    }

    /**
     * Computed style comes from this element's own StyleContainer. The overload below passes a
     * pseudo-element name through to it.
     */
    public CssProperty getComputedStyle() {
        return this.styleContainer.getComputedStyle();
    }

    public CssProperty getComputedStyle(String pseudoElt) {
        return this.styleContainer.getComputedStyle(pseudoElt);
    }

    public void setData(String slotName, Object data) {
        // Setting an existing slot replaces its value. Stored values are disposed along with the
        // element if they are Disposable.
        store.set_Item(slotName, data);
    }

    public Object getData(String slotName) {
        // Returns null both for a missing slot and for a slot that holds null.
        if (store.containsKey(slotName)) {
            return store.get_Item(slotName);
        }
        return null;
    }


    /**
     * Interned local name set in the constructor. It is public and mutable, and attachShadow and
     * equals(InternedName) read it.
     */
    public InternedName _Tag;

    /**
     * This overloads Object.equals rather than overriding it, so callers of equals(Object) never
     * reach it. A null tag returns false before the comparison with _Tag.
     */
    public boolean equals(InternedName tag) {
        if (ObjectUtils.isEqual(null, tag)) {
            return false;
        }
        return ObjectUtils.isEqual(this._Tag, tag);
    }

    @Override
    protected void dispose(boolean disposing) {
        // The base class is disposed first. Only when disposing is true are the attribute map and
        // the store values released.
        super.dispose(disposing);
        if (disposing) {
            attributes.dispose();
            Iterator iterator = store.getValues().iterator();
            try {
                while (iterator.hasNext()) {
                    // Values that do not cast to Disposable are skipped. The finally block
                    // disposes the iterator, if it implements Disposable, even when a value's
                    // dispose throws.
                    Disposable disposable = ValueConverter.castTo(iterator.next(), Disposable.class);
                    if (disposable != null) {
                        disposable.dispose();
                    }
                }
            } finally {
                if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
            // Clearing after disposal drops the references, so a later getData returns null.
            store.clear();
        }
    }

    public InternedName getTag() {
        return _Tag;
    }
}
