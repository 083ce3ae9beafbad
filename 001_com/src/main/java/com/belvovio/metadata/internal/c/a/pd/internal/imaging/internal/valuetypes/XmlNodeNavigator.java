/*
 * Presents an in-memory node tree as a forward-only pull reader: each read() moves a cursor one
 * step in document order through advanceNode, and the node it lands on is saved as currentParent.
 * The attribute moves, attribute getters and getDepth then work relative to that saved node. An
 * element that is not self-closing is visited twice, the second time with atEndElement set so it
 * reports END_ELEMENT. Namespace queries walk from the current element up through its ancestors
 * and read the xmlns attributes. Only the cursor is kept; the tree is not copied.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.valuetypes;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NullReferenceException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encoding.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.lookup.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.IDictionary;

class XmlNodeNavigator extends XmlReader implements ParserContextProvider, NamespaceResolver {
    /**
     * Supplies the name table, DTD and base URI for createNodeInfo and getNameTable; it is null
     * when the root has type DOCUMENT but is not an XmlDocument.
     */
    private XmlDocument document;
    /**
     * The start and the outer bound of the walk; the cursor never climbs above it.
     */
    private DrawStyle rootNode;
    /**
     * Null before the first read, once the walk has ended, and after reset(); most getters then
     * return empty or default values.
     */
    private DrawStyle currentNode;
    private DrawStyle currentParent; // node reached by the last read(); attributes are taken from it
    /**
     * 0 before the first read, 1 while walking, 2 when a fragment-like root had no first child, 3
     * after the walk ran past the last node, 4 after reset(); read() returns false in 2, 3 and 4.
     */
    private int state = 0;
    /**
     * Goes up by one on each step down into a child and down by one on each climb back to a
     * parent; sibling steps and end tags leave it unchanged.
     */
    private int depth;
    /**
     * When true, the element in currentNode is being reported as its closing tag, so getNodeType
     * gives END_ELEMENT and no attributes or children are reported.
     */
    private boolean atEndElement;
    /**
     * Set for document, fragment and entity-reference roots: the walk starts at the root's first
     * child and ends instead of climbing back to the root.
     */
    private boolean isFragment;

    XmlNodeNavigator(XmlNodeNavigator other) {
        // Starts a new walk rooted at the other navigator's current node, not at its root.
        this(other.currentNode);
    }

    public XmlNodeNavigator(DrawStyle root) {
        if (root == null) {
            throw new NullReferenceException();
        }

        this.rootNode = root;
        this.depth = 0;
        // For a document root the document is the root itself; for any other node it is the node's
        // owner document.
        this.document = this.rootNode.getNodeType() == XmlNodeType.DOCUMENT
                ? (this.rootNode instanceof XmlDocument ? (XmlDocument) this.rootNode : null)
                : this.rootNode.getOwnerDocument();
        switch (root.getNodeType()) {
            case XmlNodeType.ENTITY_REFERENCE:
            case XmlNodeType.DOCUMENT:
            case XmlNodeType.DOCUMENT_FRAGMENT:
                this.isFragment = true;
                break;
            default:
                break;
        }
    }

    @Override
    public int getAttributeCount() {
        // Attributes are counted only while walking, so the count is 0 both before the first read
        // and after the end.
        if (this.state != 1) {
            return 0;
        }

        if (this.atEndElement || this.currentNode == null) {
            return 0;
        }

        DrawStyle parent = this.currentParent;
        // Counts the attributes of the node reached by read(), even while the cursor sits on one
        // of its attributes.
        return parent.getAttributes() != null ? parent.getAttributes().size() : 0;
    }

    @Override
    public String getName() {
        if (this.currentNode == null) {
            // Before the first read, and after the walk ends, the root's base URI is reported.
            return this.rootNode.getBaseUri();
        }

        return this.currentNode.getBaseUri();
    }

    @Override
    public boolean isAttributeSupported() {
        return true;
    }

    @Override
    public boolean isDocumentIterable() {
        return true;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public int getDepth() {
        if (this.currentNode == null) {
            return 0;
        }

        // Depth is relative to the node from read(): an attribute of it is one level deeper, and a
        // value node inside that attribute is two levels deeper.
        return this.currentNode == this.currentParent
                ? this.depth
                : (this.currentNode.getNodeType() == XmlNodeType.ATTRIBUTE ? this.depth + 1 : this.depth + 2);
    }

    @Override
    public boolean isAtEnd() {
        return this.state == 3 || this.state == 2;
    }

    @Override
    public boolean hasChildNodes() {
        if (this.atEndElement || this.currentNode == null) {
            return false;
        }

        DrawStyle parent = this.currentParent;
        // Decides on the attribute collection of the node from read(), not on its child list.
        if (parent.getAttributes() == null || parent.getAttributes().size() == 0) {
            return false;
        }

        return true;
    }

    @Override
    public boolean hasValue() {
        if (this.currentNode == null) {
            return false;
        }

        // Containers and markers such as elements, documents and end tags carry no value; all
        // other types, text and attributes among them, do.
        switch (this.currentNode.getNodeType()) {
            case XmlNodeType.ELEMENT:
            case XmlNodeType.ENTITY_REFERENCE:
            case XmlNodeType.DOCUMENT:
            case XmlNodeType.DOCUMENT_FRAGMENT:
            case XmlNodeType.NOTATION:
            case XmlNodeType.END_ELEMENT:
            case XmlNodeType.END_ENTITY:
                return false;
            default:
                return true;
        }
    }

    @Override
    public boolean isNotDefaultAttribute() {
        if (this.currentNode == null) {
            return false;
        }

        if (this.currentNode.getNodeType() != XmlNodeType.ATTRIBUTE) {
            return false;
        }

        // Gives the inverse of isSpecified() on the attribute under the cursor.
        return !((XmlAttribute) this.currentNode).isSpecified();

    }

    @Override
    public boolean isSelfClosing() {
        if (this.currentNode == null) {
            return false;
        }

        if (this.currentNode.getNodeType() == XmlNodeType.ELEMENT) {
            // Used by advanceNode as well: a self-closing element gets no separate end tag.
            return ((XmlElement) this.currentNode).isEmpty();
        }

        return false;
    }

    @Override
    public String getPrefix() {
        if (this.currentNode == null) {
            return StringHelper.empty;
        }

        switch (this.currentNode.getNodeType()) {
            case XmlNodeType.ELEMENT:
            case XmlNodeType.ATTRIBUTE:
            case XmlNodeType.ENTITY_REFERENCE:
            case XmlNodeType.DOCUMENT_TYPE:
            case XmlNodeType.PROCESSING_INSTRUCTION:
            case XmlNodeType.XML_DECLARATION:
                // For these named node types this returns the node's local name; for all other
                // types it returns the empty string.
                return this.currentNode.getLocalName();
            default:
                return StringHelper.empty;
        }
    }

    @Override
    public String getLocalName() {
        if (this.currentNode == null) {
            return StringHelper.empty;
        }

        switch (this.currentNode.getNodeType()) {
            case XmlNodeType.ELEMENT:
            case XmlNodeType.ATTRIBUTE:
            case XmlNodeType.ENTITY_REFERENCE:
            case XmlNodeType.DOCUMENT_TYPE:
            case XmlNodeType.PROCESSING_INSTRUCTION:
            case XmlNodeType.XML_DECLARATION:
                return this.currentNode.getName();
            default:
                return StringHelper.empty;
        }
    }

    @Override
    public String getNamespaceUri() {
        if (this.currentNode == null) {
            return StringHelper.empty;
        }

        return this.currentNode.getNamespaceUri();
    }

    @Override
    public XmlNameTable getNameTable() {
        return this.document.getNameTable();
    }

    @Override
    public int getNodeType() {
        if (this.currentNode == null) {
            return XmlNodeType.NONE;
        }

        // The end-tag flag overrides the node's own type, so one element node is reported first as
        // ELEMENT and later as END_ELEMENT.
        return this.atEndElement ? XmlNodeType.END_ELEMENT : this.currentNode.getNodeType();
    }

    @Override
    public String getRawText() {
        if (this.currentNode == null) {
            return StringHelper.empty;
        }

        // Returns the node's prefix.
        return this.currentNode.getPrefix();
    }

    @Override
    public int getState() {
        return this.state;
    }

    @Override
    public XmlSchemaInfo getTypeInfo() {
        return this.currentNode != null ? this.currentNode.getSchemaInfo() : null;
    }

    @Override
    public String getValue() {
        // A document type has no value of its own in hasValue, so its internal subset is returned
        // instead.
        if (this.getNodeType() == XmlNodeType.DOCUMENT_TYPE) {
            return ((XmlDocumentType) this.currentNode).getInternalSubset();
        }

        return this.hasValue() ? this.currentNode.getValue() : StringHelper.empty;
    }

    @Override
    public String getRawLength() {
        if (this.currentNode == null) {
            // Returns the xml:lang in scope, using the root when no node is current;
            // createNodeInfo passes it on as the context's language.
            return this.rootNode.getXmlLang();
        }

        return this.currentNode.getXmlLang();
    }

    @Override
    public int getXmlSpace() {
        if (this.currentNode == null) {
            return this.rootNode.getXmlSpace();
        }

        return this.currentNode.getXmlSpace();
    }

    @Override
    public void reset() {
        // State 4 makes each later read() return false.
        this.currentNode = null;
        this.state = 4;
    }

    @Override
    public String getAttributeValue(int i) {
        // these are special cases for XmlDeclaration and DocumentType nodes
        if (this.getNodeType() == XmlNodeType.XML_DECLARATION) {
            XmlDeclaration declaration = (this.currentNode instanceof XmlDeclaration
                    ? (XmlDeclaration) this.currentNode
                    : null);

            // Pseudo-attributes are indexed in a fixed order: 0 is the version, 1 is the encoding
            // if it is non-empty and otherwise the standalone value, and 2 is standalone only when
            // an encoding is present. With encoding "UTF-8" and standalone "yes", index 2 gives
            // "yes".
            if (i == 0) {
                return declaration.getVersion();
            } else if (i == 1) {
                if (!StringHelper.equalsNullSafe(declaration.getEncoding(), StringHelper.empty)) {
                    return declaration.getEncoding(); // first encoding, then standalone
                } else if (!StringHelper.equalsNullSafe(declaration.getStandalone(), StringHelper.empty)) {
                    return declaration.getStandalone();
                }
            } else if (i == 2
                    && !StringHelper.equalsNullSafe(declaration.getEncoding(), StringHelper.empty)
                    && declaration.getStandalone() != null) {
                return declaration.getStandalone();
            }

            throw new ArgumentOutOfRangeException("Index out of range.");
        } else if (this.getNodeType() == XmlNodeType.DOCUMENT_TYPE) {
            XmlDocumentType docType = (this.currentNode instanceof XmlDocumentType
                    ? (XmlDocumentType) this.currentNode
                    : null);

            // Index 0 is the public id, or the system id when the public id is empty; index 1 is
            // the system id only when the public id is empty. Any other case throws.
            if (i == 0) {
                if (!"".equals(docType.getPublicId())) {
                    return docType.getPublicId();
                } else if (!"".equals(docType.getSystemId())) {
                    return docType.getSystemId();
                }
            } else if (i == 1
                    && "".equals(docType.getPublicId())
                    && !"".equals(docType.getSystemId())) {
                return docType.getSystemId();
            }

            throw new ArgumentOutOfRangeException("Index out of range.");
        }

        if (this.atEndElement || this.currentNode == null) {
            return null;
        }

        if (i < 0 || i > this.getAttributeCount()) {
            throw new ArgumentOutOfRangeException("Index out of range.");
        }

        // Reads from the node saved by read(), so the result is the same whether the cursor is on
        // the element or on one of its attributes.
        return this.currentParent.getAttributes().itemAt(i).getValue();
    }

    @Override
    public String getAttributeValueByName(String name) {
        if (this.atEndElement || this.currentNode == null) {
            return null;
        }

        if (this.getNodeType() == XmlNodeType.XML_DECLARATION) {
            // Declarations and document types have no attribute collection, so a name is mapped to
            // one of their fields.
            return this.getDeclarationValue(name);
        } else if (this.getNodeType() == XmlNodeType.DOCUMENT_TYPE) {
            return this.getDocTypeValue(name);
        } else {
            if (this.currentParent.getAttributes() == null) {
                return null;
            }

            XmlAttribute attr = this.currentParent.getAttributes().getNamedItem(name);
            if (attr == null) {
                return null;
            }

            return attr.getValue();
        }
    }

    @Override
    public String getAttributeValueByNameNs(String localName, String namespaceUri) {
        if (this.atEndElement || this.currentNode == null) {
            return null;
        }

        if (this.getNodeType() == XmlNodeType.XML_DECLARATION) {
            // The namespace is ignored for declarations and document types; only the local name
            // picks the field.
            return this.getDeclarationValue(localName);
        } else if (this.getNodeType() == XmlNodeType.DOCUMENT_TYPE) {
            return this.getDocTypeValue(localName);
        } else {
            if (this.currentParent.getAttributes() == null) {
                return null;
            }

            XmlAttribute attr = this.currentParent.getAttributes().getNamedItemNs(localName, namespaceUri);
            if (attr == null) {
                return null;
            }

            return attr.getValue();
        }
    }

    private String getDeclarationValue(String name) {
        XmlDeclaration declaration = (this.currentNode instanceof XmlDeclaration
                ? (XmlDeclaration) this.currentNode
                : null);

        // The case numbers match the positions of the keywords given to nameTable at the end of
        // the class; any other name yields null.
        switch (nameTable.keywordIndex(name)) {
            case 0: // "version"
                return declaration.getVersion();
            case 1: // "encoding"
                // An empty encoding is reported as null, the same as an absent one.
                return !StringHelper.equalsNullSafe(declaration.getEncoding(), StringHelper.empty)
                        ? declaration.getEncoding()
                        : null;
            case 2: // "standalone"
                return declaration.getStandalone();
            default:
                return null;
        }
    }

    private String getDocTypeValue(String name) {
        XmlDocumentType docType = (this.currentNode instanceof XmlDocumentType
                ? (XmlDocumentType) this.currentNode
                : null);

        switch (nameTable.keywordIndex(name)) {
            case 3: // "PUBLIC"
                return docType.getPublicId();
            case 4: // "SYSTEM"
                return docType.getSystemId();
            default:
                return null;
        }
    }

    @Override
    public XmlParserContext createNodeInfo() {
        return new XmlParserContext(this.document.getNameTable(),
                this.currentNode == null
                        ? new XmlNamespaceManager(this.document.getNameTable())
                        : this.currentNode.createNamespaceManager(),
                this.document.getDocumentType() != null ? this.document.getDocumentType().getDtd() : null,
                this.currentNode == null ? this.document.getBaseUri() : this.currentNode.getBaseUri(),
                this.getRawLength(),
                this.getXmlSpace(),
                CodePageEncoding.getUnicode());
    }

    @Override
    public IDictionary<String, String> getNamespaceMapping(int scope) {
        // Collects prefix-to-namespace bindings from the current node, or the root before reading,
        // outward through its ancestors. A binding found first is kept, so the closest declaration
        // wins. For <a xmlns:p="u1"><b xmlns:p="u2"/></a> read at b, p maps to u2.
        IDictionary<String, String> ns = new Dictionary2<String, String>();

        DrawStyle sourceNode = this.currentNode != null ? this.currentNode : this.rootNode;
        while (sourceNode.getNodeType() != XmlNodeType.DOCUMENT) {
            for (int i = 0; sourceNode.getAttributes() != null && i < sourceNode.getAttributes().size(); i++) {
                XmlAttribute attr = (sourceNode.getAttributes().itemAt(i));
                if ("http://www.w3.org/2000/xmlns/".equals(attr.getNamespaceUri())) {
                    // A prefixed declaration such as xmlns:p gives key "p"; the default
                    // declaration xmlns has no prefix and gives the empty key.
                    String prefix = ("xmlns".equals(attr.getPrefix())
                            ? attr.getLocalName()
                            : StringHelper.empty);

                    if (!ns.containsKey(prefix)) {
                        ns.addItem(prefix, attr.getValue());
                    }
                }
            }

            // Scope 2 reads only the starting node and does not go up to its ancestors.
            if (scope == 2) {
                break;
            }

            sourceNode = sourceNode.getParentNode();
            if (sourceNode == null) {
                break;
            }
        }

        // Scope 0 also adds the built-in xml prefix, which is never declared by an attribute.
        if (scope == 0) {
            ns.addItem("xml", "http://www.w3.org/XML/1998/namespace");
        }

        return ns;
    }

    private XmlElement getCurrentElement() {
        // Gives the element whose declarations are in scope: the element itself, an attribute's
        // owner, or the parent of a content node. It returns null for any other type or for a
        // parent that is not an element, and callers then fall back to the built-in bindings.
        XmlElement node = null;
        switch (this.currentNode.getNodeType()) {
            case XmlNodeType.ELEMENT:
                node = (XmlElement) this.currentNode;
                break;
            case XmlNodeType.ATTRIBUTE:
                node = ((XmlAttribute) this.currentNode).getOwnerElement();
                break;
            case XmlNodeType.TEXT:
            case XmlNodeType.CDATA:
            case XmlNodeType.WHITESPACE:
            case XmlNodeType.SIGNIFICANT_WHITESPACE:
            case XmlNodeType.PROCESSING_INSTRUCTION:
            case XmlNodeType.COMMENT:
            case XmlNodeType.ENTITY_REFERENCE:
                DrawStyle parent = this.currentNode.getParentNode();
                node = (parent instanceof XmlElement
                        ? (XmlElement) parent
                        : null);
                break;

        }
        return node;
    }

    @Override
    public String lookupPrefix(String namespaceUri) {
        if (this.currentNode == null) {
            return null;
        }

        // xmlns attribute defined on current node sets the default namespace
        XmlElement elem = this.getCurrentElement();
        // Walks up from the nearest element. An empty argument matches the declaration that has an
        // empty prefix; any other argument matches a declaration whose local name equals it. The
        // declared value is returned.
        while (elem != null) {
            for (int i = 0; i < elem.getAttributes().size(); i++) {
                XmlAttribute attr = elem.getAttributes().itemAt(i);
                if ("http://www.w3.org/2000/xmlns/".equals(attr.getNamespaceUri())) {
                    if ("".equals(namespaceUri)) {
                        if ("".equals(attr.getPrefix())) {
                            return attr.getValue();
                        }
                    } else if (StringHelper.equalsNullSafe(attr.getLocalName(), namespaceUri)) {
                        return attr.getValue();
                    }
                }
            }

            DrawStyle parent = elem.getParentNode();
            elem = (parent instanceof XmlElement ? (XmlElement) parent : null);
        }

        // When no ancestor declares the name, only xml and xmlns resolve, to their fixed namespace
        // URIs.
        switch (nameTable.keywordIndex(namespaceUri)) {
            case 5: // "xml"
                return "http://www.w3.org/XML/1998/namespace";
            case 6: // "xmlns"
                return "http://www.w3.org/2000/xmlns/";
            default:
                return null;
        }
    }

    @Override
    public String lookupNamespace(String prefix) {
        // Passes the argument to findPrefix, which matches declarations by their value.
        return findPrefix(prefix, false);
    }

    /**
     * Walks up from the nearest element to find an xmlns declaration whose value equals the given
     * URI. It returns that declaration's local name, or the empty string for an unprefixed
     * declaration. The flag only selects which equality helper compares the values.
     */
    public String findPrefix(String namespaceUri, boolean includeDefaultNs) {
        if (this.currentNode == null) {
            return null;
        }

        // xmlns attribute defined on current node sets the default namespace
        XmlElement elem = this.getCurrentElement();
        while (elem != null) {
            for (int i = 0; i < elem.getAttributes().size(); i++) {
                XmlAttribute attr = elem.getAttributes().itemAt(i);
                if (includeDefaultNs) {
                    if (ObjectUtils.equals(attr.getNamespaceUri(), "http://www.w3.org/2000/xmlns/")
                            && ObjectUtils.equals(attr.getValue(), namespaceUri)) {
                        return !StringHelper.equalsNullSafe(attr.getPrefix(), StringHelper.empty)
                                ? attr.getLocalName()
                                : StringHelper.empty;
                    }
                } else {
                    if ("http://www.w3.org/2000/xmlns/".equals(attr.getNamespaceUri())
                            && StringHelper.equalsNullSafe(attr.getValue(), namespaceUri)) {
                        return !StringHelper.equalsNullSafe(attr.getPrefix(), StringHelper.empty)
                                ? attr.getLocalName()
                                : StringHelper.empty;
                    }
                }
            }

            DrawStyle parent = elem.getParentNode();
            elem = (parent instanceof XmlElement ? (XmlElement) parent : null);
        }

        // With no matching declaration, the two reserved namespace URIs map back to xml and xmlns.
        switch (nameTable.keywordIndex(namespaceUri)) {
            case 7: // XML namespace URI
                return "xml";
            case 8: // xmlns namespace URI
                return "xmlns";
            default:
                return null;
        }
    }

    @Override
    public void moveToAttribute(int i) {
        if (this.atEndElement || i < 0 || i > this.getAttributeCount()) {
            throw new ArgumentOutOfRangeException();
        }

        // Moving to an attribute also marks the reader as walking, so getAttributeCount stops
        // returning 0.
        this.state = 1;
        this.currentNode = this.currentParent.getAttributes().itemAt(i);
    }

    @Override
    public boolean moveToAttributeByName(String name) {
        if (this.atEndElement || this.currentNode == null) {
            return false;
        }

        // step out of a child node of an attribute
        DrawStyle oldCrt = this.currentNode;
        // If the cursor is inside an attribute's value, it first moves up to that attribute, so
        // the lookup is not made from a text node.
        if (this.currentNode.getParentNode().getNodeType() == XmlNodeType.ATTRIBUTE) {
            this.currentNode = this.currentNode.getParentNode();
        }

        if (this.currentParent.getAttributes() == null) {
            return false;
        }

        XmlAttribute attr = this.currentParent.getAttributes().getNamedItem(name);
        if (attr == null) {
            // On a miss the cursor goes back to where it was, including any position inside an
            // attribute value.
            this.currentNode = oldCrt; // get back old pos
            return false;
        }

        this.currentNode = attr;

        return true;
    }

    @Override
    public boolean moveToAttributeNs(String localName, String namespaceUri) {
        if (this.atEndElement || this.currentNode == null) {
            return false;
        }

        if (this.currentParent.getAttributes() == null) {
            return false;
        }

        XmlAttribute attr = this.currentParent.getAttributes().getNamedItemNs(localName, namespaceUri);
        if (attr == null) {
            return false;
        }

        this.currentNode = attr;

        return true;
    }

    @Override
    public boolean moveToElement() {
        if (this.currentNode == null) {
            return false;
        }

        DrawStyle parent = this.currentParent;
        if (this.currentNode != parent) {
            // Returns to the node from read() from an attribute or an attribute's value; it
            // returns false when the cursor is already there.
            this.currentNode = parent;
            return true;
        }

        return false;
    }

    @Override
    public boolean moveToFirstAttribute() {
        if (this.currentNode == null) {
            return false;
        }

        if (this.currentParent.getAttributes() == null) {
            return false;
        }

        if (this.currentParent.getAttributes().size() > 0) {
            this.currentNode = this.currentParent.getAttributes().itemAt(0);
            return true;
        }

        return false;
    }

    @Override
    public boolean moveToNextAttribute() {
        if (this.currentNode == null) {
            return false;
        }

        DrawStyle node = this.currentNode;

        if (this.currentNode.getNodeType() != XmlNodeType.ATTRIBUTE) {
            if (this.currentNode.getParentNode() != null
                    && this.currentNode.getParentNode().getNodeType() == XmlNodeType.ATTRIBUTE) {
                // From a value node inside an attribute, the search continues from that attribute.
                node = this.currentNode.getParentNode(); // try get attribute
            } else {
                return this.moveToFirstAttribute(); // maybe we are on element
            }
        }

        XmlAttributeCollection attrList = ((XmlAttribute) node).getOwnerElement().getAttributes();

        // Finds the current attribute by identity and takes the one after it. The loop stops
        // before the last item, so the last attribute yields false. With attributes [x, y], on x
        // it moves to y; on y it returns false.
        for (int i = 0; i < attrList.size() - 1; i++) {
            if (attrList.itemAt(i) == node) {
                i++; // get next attribute
                if (i == attrList.size()) {
                    return false;
                }

                this.currentNode = attrList.itemAt(i);
                return true;
            }
        }

        // no following attribute
        return false;
    }

    @Override
    public boolean read() {
        switch (this.state) {
            case 2:
            case 3:
            case 4:
                return false;
            default:
                if (this.getBinaryHelper() != null) {
                    // Any partial read state held by the binary helper is cleared before the
                    // cursor moves.
                    this.getBinaryHelper().reset();
                }

                boolean result = this.advanceNode();
                // After each read, currentParent is updated to the new position, and the attribute
                // moves work relative to it until the next read.
                this.currentParent = this.currentNode;

                return result;
        }
    }

    private boolean advanceNode() {
        if (this.getState() == 0) // first read() ever called
        {
            this.currentNode = this.rootNode;
            this.state = 1;
            if (this.isFragment) {
                // A fragment-like root is not reported itself; the walk begins at its first child,
                // and a childless one ends at once in state 2.
                this.currentNode = this.rootNode.getFirstChild();
            }
            if (this.currentNode == null) {
                this.state = 2;
                return false;
            }
            return true;
        }

        // Any attribute move is undone first, so the walk always continues from the node that
        // read() reached.
        this.moveToElement();

        // Children are entered only on the opening visit, and entity references are never entered,
        // so their content is not walked.
        DrawStyle nextNode = !this.atEndElement && this.currentNode.getNodeType() != XmlNodeType.ENTITY_REFERENCE
                ? this.currentNode.getFirstChild()
                : null;
        if (nextNode != null) // step down
        {
            this.atEndElement = false;
            this.currentNode = nextNode;
            this.depth++;
            return true;
        }

        if (this.currentNode == this.rootNode) {
            // A non-empty root gets a closing visit before the end. For <a><b/></a> the reads give
            // a, b, the end of a, then false.
            if (!this.isSelfClosing() && !this.atEndElement) {
                // generate end tag
                this.atEndElement = true;
                return true;
            }

            // reset to END_OF_FILE position
            this.atEndElement = false;
            this.currentNode = null;
            this.state = 3;
            return false;
        }

        // a non-empty element without children still gets an end tag
        if (!this.atEndElement
                && !this.isSelfClosing()
                && this.currentNode.getNodeType() == XmlNodeType.ELEMENT) {
            this.atEndElement = true;
            return true;
        }

        // step next, or parent if there are no more siblings
        DrawStyle nextSibling = this.currentNode.getNextSibling();
        if (nextSibling != null) {
            this.atEndElement = false;
            this.currentNode = nextSibling;
            return true;
        }

        DrawStyle parent = this.currentNode.getParentNode();
        // A fragment-like walk stops when it would climb back to the root, because the root is
        // never reported.
        if (parent != null
                && (parent != this.rootNode || !this.isFragment)) {
            this.currentNode = parent;
            this.depth--;
            this.atEndElement = true;
            return true;
        }

        this.atEndElement = false;
        this.currentNode = null;
        this.state = 3;
        return false;
    }

    @Override
    public boolean moveToNextAttributeValue() {
        // From an attribute it steps into the attribute's first value node; from a value node it
        // steps to the next one. It returns false when neither case holds or no further node
        // exists.
        if (this.currentNode.getNodeType() == XmlNodeType.ATTRIBUTE) {
            if (this.currentNode.getFirstChild() == null) {
                return false;
            }

            this.currentNode = this.currentNode.getFirstChild();
            return true;
        }

        // On a child node of an attribute? - Move to its next sibling.
        if (this.currentNode.getParentNode().getNodeType() == XmlNodeType.ATTRIBUTE) {
            if (this.currentNode.getNextSibling() == null) {
                return false;
            }

            this.currentNode = this.currentNode.getNextSibling();
            return true;
        }

        return false;
    }

    @Override
    public String describe() {
        return super.describe();
    }

    @Override
    public void rejectWrite() {
        // Always throws; this reader has no write support.
        throw new NotSupportedException("Should not happen.");
    }

    @Override
    public void dispose() {
        super.dispose();
    }

    /**
     * Keywords looked up by getDeclarationValue, getDocTypeValue, lookupPrefix and findPrefix; the
     * case numbers in those switches follow the order of this list.
     */
    private final static KeywordTable nameTable = new KeywordTable("version",
            "encoding",
            "standalone",
            "PUBLIC",
            "SYSTEM",
            "xml",
            "xmlns",
            "http://www.w3.org/XML/1998/namespace",
            "http://www.w3.org/2000/xmlns/");
}
