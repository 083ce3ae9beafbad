/*
 * Keeps an XMP node as a raw XML element instead of a structured value. Parsing accepts any
 * element and stores the element itself as the value. Serialization deep-clones the element that
 * the node has held since construction.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.xmp;

import com.belvovio.metadata.internal.c.a.pd.internal.xml.XmlElement;

class XmpSimpleNode extends XmpPropertyBase {

    /**
     * Only the XmlElement constructors set this, and parseFrom does not change it, so
     * serializeNode emits the element from construction time.
     */
    private XmlElement sourceNode;

    public XmpSimpleNode(XmpQualifiedName qualifiedName, XmpNodeOptions namespaceProvider, XmpParseOptions document) {
        this(qualifiedName, namespaceProvider, document, false);
    }

    public XmpSimpleNode(XmpQualifiedName qualifiedName, XmpNodeOptions namespaceProvider, XmpParseOptions document,
            boolean isCorrupted) {
        super(qualifiedName, namespaceProvider, document, isCorrupted);
    }

    public XmpSimpleNode(XmpNodeOptions namespaceProvider, XmpParseOptions document) {
        this(namespaceProvider, document, false);
    }

    public XmpSimpleNode(XmpNodeOptions namespaceProvider, XmpParseOptions document, boolean isCorrupted) {
        super(namespaceProvider, document, isCorrupted);
    }

    public XmpSimpleNode(XmlElement node, XmpNodeOptions namespaceProvider, XmpParseOptions document) {
        this(node, namespaceProvider, document, false);
    }

    public XmpSimpleNode(XmlElement node, XmpNodeOptions namespaceProvider, XmpParseOptions document, boolean isCorrupted) {
        super(node, namespaceProvider, document, isCorrupted);
        this.sourceNode = node;
    }

    @Override
    public XmlElement serializeNode() {
        return getDocument().cloneNode(sourceNode, true);
    }

    @Override
    public void parseFrom(XmlElement node) {
        setName(new XmpQualifiedName(node.getPrefix(), node.getLocalName(), node.getNamespaceUri(), new XmpValue(node)));
    }

    @Override
    public boolean isParsable(XmlElement node) {
        // Returns true for any argument, null included.
        return true;
    }

    @Override
    public int getNodeKind() {
        return 3;
    }
}
