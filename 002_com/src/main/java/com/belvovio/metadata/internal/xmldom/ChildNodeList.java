/*
 * Acts as the document node of this DOM and as the factory that creates elements, text, comments,
 * CDATA sections, attributes, declarations and document types owned by it. The constructor adds
 * fixed node names and namespace URIs to a name table once, and binds the empty prefix to the
 * XHTML namespace URI in a resolver built over that table. Element creation goes through the
 * core's styles when they are present; otherwise the raw element is wrapped in a DomNode. The
 * declaration accessors work through the first child, converted to XmlDeclarationImpl. They return
 * null or false, or change nothing, when that yields null. The last-child slot is simply the child
 * most recently reported as inserted.
 */
package com.belvovio.metadata.internal.xmldom;

import com.belvovio.metadata.internal.engine.markup.html.ms.System.StringHelper;
import com.belvovio.metadata.internal.engine.markup.html.ms.System.Xml.NameTableImpl;
import com.belvovio.metadata.internal.engine.markup.html.ms.System.Xml.XmlNameTable;
import com.belvovio.metadata.internal.engine.markup.html.ms.System.Xml.XmlNamespaceResolver;
import com.belvovio.metadata.internal.engine.markup.html.Collections.Generic.Dictionary3;
import com.belvovio.metadata.internal.engine.markup.html.Collections.Generic.Enumerable;
import com.belvovio.metadata.internal.engine.markup.html.Collections.Generic.KeyValuePair2;
import com.belvovio.metadata.internal.engine.markup.html.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.engine.markup.html.internal.types.TypeConverter;
import com.belvovio.metadata.internal.engine.markup.html.internal.iteration.AttributeValueFilter;
import com.belvovio.metadata.internal.engine.markup.html.internal.iteration.ElementNameFilter;
import com.belvovio.metadata.internal.engine.markup.html.internal.iteration.NodeIterator;
import com.belvovio.metadata.internal.engine.markup.html.internal.iteration.NodeCursor;
import com.belvovio.metadata.internal.engine.markup.html.internal.traversal.NodeFilter;
import com.belvovio.metadata.internal.engine.markup.html.internal.traversal.NodeIteratorApi;
import com.belvovio.metadata.internal.engine.markup.html.internal.traversal.TreeWalker;
import com.belvovio.metadata.internal.engine.markup.html.internal.dom.AttributeApi;
import com.belvovio.metadata.internal.engine.markup.html.internal.dom.AttributeNodeApi;
import com.belvovio.metadata.internal.engine.markup.html.internal.dom.CdataSectionApi;
import com.belvovio.metadata.internal.engine.markup.html.internal.dom.CommentApi;
import com.belvovio.metadata.internal.engine.markup.html.internal.dom.CssNode;
import com.belvovio.metadata.internal.engine.markup.html.internal.dom.DocumentTypeApi;
import com.belvovio.metadata.internal.engine.markup.html.internal.dom.DocumentTypeInfo;
import com.belvovio.metadata.internal.engine.markup.html.internal.dom.DomImplementation;
import com.belvovio.metadata.internal.engine.markup.html.internal.dom.DomImplementationBase;
import com.belvovio.metadata.internal.engine.markup.html.internal.dom.ElementApi;
import com.belvovio.metadata.internal.engine.markup.html.internal.dom.EntityReferenceApi;
import com.belvovio.metadata.internal.engine.markup.html.internal.dom.NodeApi;
import com.belvovio.metadata.internal.engine.markup.html.internal.dom.NodeItemApi;
import com.belvovio.metadata.internal.engine.markup.html.internal.dom.NodeListApi;
import com.belvovio.metadata.internal.engine.markup.html.internal.dom.ParserContext;
import com.belvovio.metadata.internal.engine.markup.html.internal.dom.TextNodeApi;

public class ChildNodeList extends Node2 implements ParserContext {
    private byte unusedFlags = 0;

    /**
     * Loader given to the constructor; it supplies the core and the current source name, and it
     * receives style sheet and script lists.
     */
    private XhtmlDocumentLoader ownerSettings;
    /**
     * The loader's core, cast once at construction; its styles decide how elements are built, and
     * cloneNode uses it to create the copy.
     */
    private XhtmlDomImplementation documentTypeNode;
    /**
     * Name table shared with the namespace resolver; the public name fields hold the strings it
     * returned.
     */
    private XmlNameTable nameTable;
    private XmlNamespaceResolver namespaceManager;
    private boolean standalone;
    private String baseUri;
    private DomImplementationBase domImplementation;
    /**
     * Holds the child most recently passed to onChildInserted, which getLastChild returns; it
     * stays null until the first insertion.
     */
    private Node2 parentLink;

    /**
     Initializes a new document owned by the given loader and registers the well-known names in its name table.
     */
    public ChildNodeList(XhtmlDocumentLoader loader) {

        this.ownerSettings = loader;
        // The cast requires the loader's core to be an XhtmlDomImplementation; any other type
        // throws ClassCastException here.
        this.documentTypeNode = (XhtmlDomImplementation) loader.getCore();
        this.domImplementation = new DomImplementation();
        this.nameTable = new NameTableImpl();
        // The resolver is built over the same name table, so its lookups share the table that
        // holds the names added below.
        this.namespaceManager = new XmlNamespaceResolver(this.nameTable);
        // Each name is kept as the string the table returns for it, and later code compares
        // against these fields.
        this.documentName = this.nameTable.add("#document");
        this.documentFragmentName = this.nameTable.add("#document-fragment");
        this.commentName = this.nameTable.add("#comment");
        this.textName = this.nameTable.add("#text");
        this.cdataSectionName = this.nameTable.add("#cdata-section");
        this.entityName = this.nameTable.add("#entity");
        this.xmlnsPrefix = this.nameTable.add("xmlns");
        this.xmlPrefix = this.nameTable.add("xml");
        this.xmlnsNamespaceUri = this.nameTable.add("http://www.w3.org/2000/xmlns/");
        this.xmlNamespaceUri = this.nameTable.add("http://www.w3.org/XML/1998/namespace");
        this.xhtmlNamespaceUri = this.nameTable.add("http://www.w3.org/1999/xhtml");

        // Binds the empty prefix to the XHTML URI, so unprefixed names resolve to that namespace
        // by default.
        this.namespaceManager.addNamespace(StringHelper.empty, this.xhtmlNamespaceUri);
    }

    public final XmlNameTable getNameTable() {
        return this.nameTable;
    }

    public final XmlNamespaceResolver getNamespaceManager() {
        return this.namespaceManager;
    }

    @Override
    public final DocumentTypeInfo getDocumentTypeInfo() {
        // Looks for the document type among the document's own children by kind 10 and converts
        // the match to DocumentTypeNode.
        return TypeConverter.castTo(this.findAncestorByKind((byte) 10), DocumentTypeNode.class);
    }

    @Override
    public final DocumentTypeApi getDocumentTypeNode() {
        return this.documentTypeNode;
    }

    @Override
    public ChildNodeList getOwnerDocument() {
        return this;
    }

    // Returns the first direct child whose node kind matches.
    protected Node2 findAncestorByKind(byte nodeKind) {
        for (Node2 node = this.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node.getNodeKind() == nodeKind) {
                return node;
            }
        }
        return null;
    }

    protected DomNode findHtmlElement(String localName) {

        // Builds a node iterator rooted at the first child, with whatToShow 1 and an
        // ElementNameFilter for the given name, and returns that iterator's root converted to
        // DomNode.
        return TypeConverter.castTo(
                this.createRangeIterator(
                        this.getFirstChild(),
                        1,
                        new ElementNameFilter(localName),
                        false)
                        .getRoot(),
                DomNode.class);
    }

    @Override
    public final CssNode getDocumentElement() {
        // The name is passed as upper-case "HTML"; when that lookup yields null, the first direct
        // child of kind 1 is used instead.
        DomNode html = this.findHtmlElement("HTML");
        if (html != null) {
            return html;
        } else {
            return TypeConverter.castTo(this.findAncestorByKind((byte) 1), DomNode.class);
        }
    }

    @Override
    public final CssNode createElement(String qualifiedName) {
        String prefix = null;
        String localName = null;

        {
            // One-element arrays act as out parameters: splitName writes the prefix and the local
            // name into slot 0, and both are copied back below.
            String[] prefixLocalName = new String[]{prefix};
            String[] localNameLocalName = new String[]{localName};

            this.splitName(qualifiedName, prefixLocalName, localNameLocalName);

            prefix = prefixLocalName[0];
            localName = localNameLocalName[0];
        }


        // A null namespace URI is passed, so the element carries only the prefix and local name
        // taken from the qualified name.
        return this.createElementNode(prefix, localName, null);
    }

    public CssNode createElementNode(String prefix, String localName, String namespaceUri) {
        // When the core has styles, they receive the new ElementNode together with this document,
        // and their result is returned. Without styles, the element is wrapped in a DomNode owned
        // by this document.
        if (this.documentTypeNode.getStyles() != null) {
            return this.documentTypeNode.getStyles().apply((ElementApi) new ElementNode(prefix, localName, namespaceUri, this), (ParserContext) this);
        } else {
            return new DomNode(new ElementNode(prefix, localName, namespaceUri, this), this);
        }
    }

    public final NodeListApi createNodeList() {
        return new NodeListImpl(this);
    }

    @Override
    public final TextNodeApi createTextNode(String data) {
        return new TextNodeImpl(data, this);
    }

    @Override
    public final CdataSectionApi createCdataSection(String data) {
        return new CdataSectionImpl(data, this);
    }

    public final CommentApi createComment(String data) {
        return new CommentImpl(data, this);
    }

    public final AttributeNodeApi createAttributeNode(String namespaceUri, String localName) {
        return new AttributeNodeImpl(namespaceUri, localName, this);
    }

    @Override
    public final AttributeApi createAttribute(String name) {
        String prefix = StringHelper.empty;
        String localName = StringHelper.empty;
        // The namespace URI remains the empty string; only the prefix and the local name come from
        // splitting the name.
        String namespaceUri = StringHelper.empty;

        {
            String[] prefixLocalName = new String[]{prefix};
            String[] localNameLocalName = new String[]{localName};

            this.splitName(name, prefixLocalName, localNameLocalName);

            prefix = prefixLocalName[0];
            localName = localNameLocalName[0];
        }


        return this.createElementWithAttributes(prefix, localName, namespaceUri);
    }

    public final AttributeNode createAttributeWithPrefix(String name, String ns) {
        String prefix = StringHelper.empty;
        String localName = StringHelper.empty;

        {
            String[] prefixLocalName = new String[]{prefix};
            String[] localNameLocalName = new String[]{localName};

            // Here the second argument is the one split into prefix and local name, and the first
            // argument is passed on as the namespace URI.
            this.splitName(ns, prefixLocalName, localNameLocalName);

            prefix = prefixLocalName[0];
            localName = localNameLocalName[0];
        }


        return this.createElementWithAttributes(prefix, localName, name);
    }

    public final AttributeNode createElementWithAttributes(String prefix, String localName, String namespaceUri) {
        // The attribute wraps a fresh ElementNode. When styles exist, their result for that
        // element is stored on the attribute with setCache.
        ElementNode e = new ElementNode(prefix, localName, namespaceUri, this);
        AttributeNode a = new AttributeNode(e, this);

        if (this.documentTypeNode.getStyles() != null) {
            a.setCache(this.documentTypeNode.getStyles().apply(e));
        }

        return a;
    }

    public final EntityReferenceApi createEntityReference(String name) {
        return new EntityReferenceImpl(name, this);
    }

    public final XmlDeclarationImpl createDeclaration(String encoding, String version, String standalone) {
        return new XmlDeclarationImpl(encoding, version, standalone, this);
    }

    @Override
    public final DocumentTypeInfo createDocumentType(String name, String publicId, String systemId, String internalSubset) {
        return new DocumentTypeNode(name, publicId, systemId, internalSubset, this);
    }

    @Override
    public final NodeItemApi createProcessingInstruction(String target) {
        return NodeFactory.create(this, target);
    }

    public final NodeList2 createFromList(Enumerable<String> items) {
        return NodeFactory.create(this, items);
    }

    protected final NodeList2 resolveNamespaces(Dictionary3<String, Enumerable<KeyValuePair2<String, String>>> items) {
        // Both variants pass the items and this document to NodeFactory.create and differ only in
        // the trailing int: 0 here and 1 in the strict version.
        return NodeFactory.create(this, items, 0);
    }

    protected final NodeList2 resolveNamespacesStrict(Dictionary3<String, Enumerable<KeyValuePair2<String, String>>> items) {
        return NodeFactory.create(this, items, 1);

    }

    public final NodeApi attachTo(NodeApi node, boolean deep) {
        // Only setParent is called on the clone; it is not added to the child list. The cast to
        // Node2 throws ClassCastException for a clone of any other type.
        NodeApi clone = node.cloneNode(deep);

        ((Node2) clone).setParent(this);

        return clone;
    }


    @Override
    public final CssNode createElementInScope(String namespaceUri, String qualifiedName) {
        String prefix = null;
        String localName = null;

        {
            String[] prefixLocalName = new String[]{prefix};
            String[] localNameLocalName = new String[]{localName};

            this.splitName(qualifiedName, prefixLocalName, localNameLocalName);

            prefix = prefixLocalName[0];
            localName = localNameLocalName[0];
        }


        // The scope is pushed so the prefix binding is in force while the element is created, and
        // it is popped afterwards so the binding does not outlive this call.
        this.getNamespaceManager().pushScope();
        this.getNamespaceManager().addNamespace(prefix, namespaceUri);

        CssNode node = this.createElementNode(prefix, localName, namespaceUri);

        this.getNamespaceManager().popScope();

        return node;
    }

    public final AttributeApi createElementWithNamespace(String namespaceUri, String qualifiedName) {
        String prefix = null;
        String localName = null;

        {
            String[] prefixLocalName = new String[]{prefix};
            String[] localNameLocalName = new String[]{localName};

            this.splitName(qualifiedName, prefixLocalName, localNameLocalName);

            prefix = prefixLocalName[0];
            localName = localNameLocalName[0];
        }


        // Uses the same split as createElement, but the result is built by
        // createElementWithAttributes with the given namespace URI, so an AttributeNode is
        // returned.
        return this.createElementWithAttributes(prefix, localName, namespaceUri);
    }

    public final NodeItemApi createNodeIterator(String target, String data) {
        return NodeFactory.create(this, target, data);
    }

    public final CssNode getElementsByName(String name) {
        // The walker is rooted at this document, with whatToShow 1 and an AttributeValueFilter for
        // the name. Only its first match is taken, and the finally block disposes the walker even
        // if nextNode throws.
        TreeWalker walker = this.getOwnerDocument().createTreeWalker(this, 1, new AttributeValueFilter(name), false);
        try {
            return TypeConverter.castTo(walker.nextNode(), DomNode.class);
        } finally {
            if (walker != null) walker.dispose();
        }
    }

    public final XmlDeclarationImpl getDeclaration() {
        // Only the first child is considered, so a declaration in any other position is not found.
        return TypeConverter.castTo(this.getFirstChild(), XmlDeclarationImpl.class);
    }

    public final String getImplementationName() {
        return this.ownerSettings.getCurrentSource().getName();
    }

    public final String getDeclarationVersion() {
        XmlDeclarationImpl dec = this.getDeclaration();
        if (dec != null) {
            return dec.getVersion();
        }
        return null;
    }

    public final boolean isDeclarationStandalone() {
        XmlDeclarationImpl dec = this.getDeclaration();
        if (dec != null) {
            // Only the exact string "yes" counts as standalone; "no", the empty string and a
            // missing declaration all give false.
            return "yes".equals(dec.getStandalone());
        }
        return false;
    }

    public final void setDeclarationStandalone(boolean value) {
        // Without a declaration these setters change nothing; no declaration is created.
        XmlDeclarationImpl dec = this.getDeclaration();
        if (dec != null) {
            dec.setStandalone(value ? "yes" : "no");
        }
    }

    public final String getDeclarationEncoding() {
        XmlDeclarationImpl dec = this.getDeclaration();
        if (dec != null) {
            return dec.getEncoding();
        }
        return null;
    }

    public final void setDeclarationEncoding(String value) {
        XmlDeclarationImpl dec = this.getDeclaration();
        if (dec != null) {
            dec.setEncoding(value);
        }
    }

    /**
     * This flag is separate from the declaration's standalone value and is not kept in step with
     * it.
     */
    public final boolean isStandalone() {
        return this.standalone;
    }

    public final void setStandalone(boolean value) {
        this.standalone = value;
    }

    public final String getBaseUri() {
        return this.baseUri;
    }

    @Override
    public final void setBaseUri(String value) {
        this.baseUri = value;
    }

    public final NodeApi appendUnsupported(NodeApi newChild) {
        // Always throws NotSupportedException; the argument is never read.
        throw new NotSupportedException();
    }

    @Override
    public final DomImplementationBase getDomImplementation() {
        return this.domImplementation;
    }

    public final NodeApi insertUnsupported(NodeApi node, String key, String value) {
        throw new NotSupportedException();
    }

    @Override
    public String getNodeName() {
        return this.baseUri;
    }

    @Override
    public String getNamespace() {
        return this.documentName;
    }

    @Override
    public byte getNodeKind() {
        return 9;
    }

    @Override
    public NodeApi cloneNode(boolean deep) {
        // The copy is a fresh document that the core builds from this document's name, namespace
        // and document type info. Only the base URI is carried over; the deep flag and the
        // children are not used.
        ParserContext clone = this.getDocumentTypeNode().createDocument(this.getName(), this.getNamespace(), this.getDocumentTypeInfo());
        clone.setBaseUri(this.getBaseUri());
        return clone;
    }

    @Override
    public final NodeIteratorApi createRangeIterator(NodeApi root, int whatToShow, NodeFilter filter, boolean expandEntityReferences) {
        // Each call creates a new iterator or walker over the given root; the document keeps no
        // reference to it.
        return new NodeIterator(root, whatToShow, filter, expandEntityReferences);
    }

    @Override
    public final TreeWalker createTreeWalker(NodeApi root, int whatToShow, NodeFilter filter, boolean expandEntityReferences) {
        return new NodeCursor(root, whatToShow, filter, expandEntityReferences);
    }

    /**
     * Name table strings for prefixes and namespace URIs, set once in the constructor; unlike the
     * node-name fields below they are not final, so they can be reassigned.
     */
    public String xmlnsPrefix;
    public String xmlPrefix;
    public String xmlnsNamespaceUri;
    public String xmlNamespaceUri;
    public String xhtmlNamespaceUri;
    /**
     * Fixed node names from the name table; for example, textName is what text nodes return from
     * getNamespace.
     */
    public final String documentName;
    public final String documentFragmentName;
    public final String commentName;
    public final String textName;
    public final String cdataSectionName;
    public final String entityName;

    @Override
    public Node2 getLastChild() {
        return this.parentLink;
    }

    @Override
    public void onChildInserted(Node2 child) {
        // getLastChild returns whichever child was passed here most recently, regardless of where
        // that child was placed.
        this.parentLink = child;
    }

    public final XhtmlDocumentLoader getOwnerSettings() {
        return this.ownerSettings;
    }

    public final void addSettings(String... settings) {
        this.ownerSettings.addStyleSheets(settings);
    }

    public final void removeSettings(String... settings) {
        this.ownerSettings.addScripts(settings);
    }

    @Override
    public ParserContext getOwnerDocument2() {
        return this.getOwnerDocument();
    }
}
