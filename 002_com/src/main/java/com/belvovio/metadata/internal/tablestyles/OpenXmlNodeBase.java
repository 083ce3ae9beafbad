/*
 * Serves as a base XML document for Open XML parts, routing element creation through a factory
 * supplied by the subclass and exposing its root as a typed XmlNode. Static tables are filled once
 * in the static initializer and shared by every instance. They map the known namespace URIs to
 * their usual prefixes and back, and hold prebuilt character data for the xml namespace
 * declaration and the Choice/Fallback names of markup-compatibility content.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.tablestyles.internal.common.AttributeNameTable;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;

abstract class OpenXmlNodeBase extends com.belvovio.metadata.internal.tablestyles.ms.System.Xml.XmlDocumentModel {

    StreamReader relationships;
    RelationshipCollection context;

    /**
     * Both maps are built together from knownNamespacePairs, so each entry in one has its reverse
     * in the other.
     */
    static final Dictionary2<String, String> namespaceToPrefix = new Dictionary2<>();
    static final Dictionary2<String, String> prefixToNamespace = new Dictionary2<>();

    /**
     * Alternates URI then prefix; the initializer steps by two, so the array length must stay
     * even.
     */
    private static final String[] knownNamespacePairs = {
            "http://schemas.openxmlformats.org/officeDocument/2006/relationships", "r",
            "http://schemas.openxmlformats.org/presentationml/2006/main", "p",
            "http://schemas.microsoft.com/office/2006/activeX", "ox",
            "http://schemas.openxmlformats.org/drawingml/2006/main", "a",
            "http://schemas.microsoft.com/office/powerpoint/2010/main", "p14",
            "urn:schemas-microsoft-com:vml", "v",
            "http://schemas.openxmlformats.org/markup-compatibility/2006", "mc",
    };

    /**
     * A separate, shorter list in a different order from knownNamespacePairs; adding a URI to one
     * list does not add it to the other.
     */
    static final String[] knownNamespaceUris = {
            "http://schemas.openxmlformats.org/officeDocument/2006/relationships",
            "http://schemas.openxmlformats.org/presentationml/2006/main",
            "http://schemas.openxmlformats.org/drawingml/2006/main",
            "http://schemas.microsoft.com/office/2006/activeX",
    };

    /**
     * Begins with a space so it can be written straight after an element name or a previous
     * attribute; it also sets xml:space to preserve.
     */
    static final char[] xmlnsXmlAttribute = StringHelper.toCharArray(StringHelper.format(" xmlns:xml=\"{0}\" xml:space=\"preserve\"", "http://www.w3.org/XML/1998/namespace"));

    private static final char[] powerPointNamespace = StringHelper.toCharArray("http://schemas.microsoft.com/office/powerpoint/2010/main");
 
    private static final AttributeNameTable markupCompatChoices;

    static {
        for (int i = 0; i < knownNamespacePairs.length; i += 2) {
            namespaceToPrefix.set_Item(knownNamespacePairs[i], knownNamespacePairs[i + 1]);
            prefixToNamespace.set_Item(knownNamespacePairs[i + 1], knownNamespacePairs[i]);
        }

        // Name table for the two alternate-content child names, Choice and Fallback.
        markupCompatChoices = new com.belvovio.metadata.internal.tablestyles.internal.common.AttributeNameTable("Choice", "Fallback");
    }

    protected abstract ElementFactory createElementFactory();

    /**
     * Returns the first element with the given local name and namespace, or null when none exists.
     */
    public final XmlNode findElement(String localName, String namespaceUri) {
        com.belvovio.metadata.internal.tablestyles.ms.System.Xml.XmlElementNodeList _list = getElementsByTagName(localName, namespaceUri);
        if (_list.getCount() < 1) {
            return null;
        }
        return com.belvovio.metadata.internal.tablestyles.internal.common.TypeConverter.castTo(_list.item(0), XmlNode.class);
    }

    public final XmlNode getTypedNode() {
        // Must call super, because getDocumentElement below is overridden to call this method and
        // calling it here would recurse without end.
        return (XmlNode)super.getDocumentElement();
    }

    @Override
    public com.belvovio.metadata.internal.tablestyles.ms.System.Xml.XmlElementNode createElement(String prefix, String localName, String namespaceUri) {
        // The subclass factory decides which node type to build for each name; a null result means
        // it cannot supply one and raises DuplicateElementException.
        com.belvovio.metadata.internal.tablestyles.ms.System.Xml.XmlElementNode _element = createElementFactory().create(prefix, localName, namespaceUri, this);

        if (_element != null)
            return _element;

        throw new com.belvovio.metadata.internal.tablestyles.exceptions.DuplicateElementException();
    }

    @Override
    public com.belvovio.metadata.internal.tablestyles.ms.System.Xml.XmlElementNode getDocumentElement() {
        return getTypedNode();
    }
}
