/*
 * Represents one simple XMP property whose value is text, converting between XML elements and the
 * XmpQualifiedName that holds its name and value. fromXmlNode first checks the element with
 * canAccept, then unwraps a description element and reads the value from inner text, from the
 * resource attribute, or as empty. toXmlNode reverses this: it writes the value as a resource
 * attribute when isUri matches, and as element text otherwise. Qualifiers are attached through
 * appendQualifiers and limited by isValidQualifier. The readOnly flag only turns off URL
 * detection, which forces text output.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.xmp;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.regex.FontShorthandParser;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.XamlElement;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.XmlAttributeNode;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.XmlElement;

/**

 Xmp property.
 */
class XmpPropertyNode extends XmpPropertyBase implements XmpValueNode {
    /**
     * Matches values that start with an http, https or ftp scheme, have a host ending in a two- or
     * three-letter label, an optional port and path characters, and do not end with a period,
     * comma, parenthesis or whitespace; a plain word never matches.
     */
    private static FontShorthandParser urlPattern = new FontShorthandParser("^(http|https|ftp)\\://[a-zA-Z0-9\\-\\.]+\\.[a-zA-Z]{2,3}(:[a-zA-Z0-9]*)?/?([a-zA-Z0-9\\-\\._\\?\\,\\'/\\\\\\+&amp;%\\$#\\=~])*[^\\.\\,\\)\\(\\s]$");
    private boolean readOnly = false;

    /**

     Create new XmpPropertyNode.
     
     @param field Node name.
     @param type Node type.
     @param document Xmp document.
     */
    public XmpPropertyNode(XmpQualifiedName field, XmpNodeOptions type, XmpParseOptions document) {
        super(field, type, document);
        // Only names whose value kind is 2 are accepted for this node.
        if (field.getValueKind() != 2) {
            throw new ArgumentException("field should be a property");
        }
    }

    /**

     Create new XmpPropertyNode.
     
     @param type Node type.
     @param document Xmp document.
     */
    public XmpPropertyNode(XmpNodeOptions type, XmpParseOptions document) {
        super(type, document);
    }

    /**

     Create new xmp property from xml node.
     
     @param section Xml node.
     @param type Property type.
     @param document Xmp document.
     */
    public XmpPropertyNode(XmlElement section, XmpNodeOptions type, XmpParseOptions document) {
        super(section, type, document);
    }

    @Override
    public XmlElement toXmlNode() {
        // An empty name has no prefix or local name to build an element from.
        if (getName().equals(XmpQualifiedName.getEmpty())) {
            throw new InvalidOperationException("Element is not initialized.");
        }

        XamlElement node = getDocument().createElement(getName().getPrefix(), getName().getLocalName(), getName().getNamespace());
        // Qualifiers may make the value go on an inner element, so the value is written to target,
        // while the outer node is what is returned.
        XamlElement target = appendQualifiers(node);
        if (isUri()) {
            // The attribute uses the namespace provider's prefix and RDF namespace, so it matches
            // the resource attribute that fromXmlNode and canAccept look up.
            XmlAttributeNode attribute = getDocument().createAttribute(getNamespaceProvider().getPrefix(), "resource", getNamespaceProvider().getRdfNamespace());
            attribute.setNodeValue(getName().getValue().toString());
            target.getAttributes().append(attribute);
        } else {
            String val = valueToString(getName().getValue());
            // When the text starts with a NUL character, every NUL in it is removed, not just the
            // first; for example "\0ab\0c" becomes "abc".
            if (StringHelper.startsWith(val, "\0")) {
                val = StringHelper.replace(val, "\0", StringHelper.Empty);
            }
            target.setInnerText(val);
        }

        return node;
    }

    /**

     Fills xmp property with xml data.
     
     @param node XmlElement.
     */
    @Override
    public void fromXmlNode(XmlElement node) {
        if (!canAccept(node)) {
            throw new ArgumentException("Wrong format of property");
        }
        // The value may sit inside a description wrapper, but the property's name is always taken
        // from the outer node.
        XmlElement valueNode = unwrapDescription(node);
        if (valueNode.hasChildNodes()) {
            setName(new XmpQualifiedName(node.getPrefix(), node.getLocalName(), node.getNamespaceURI(), XmpValue.fromString(valueNode.getInnerText())));
        } else if (valueNode.getAttributes() != null && valueNode.getAttributes().getNamedItem(StringHelper.concat(new String[]{getNamespaceProvider().getPrefix(), ":", "resource"})) != null) {
            XmlAttributeNode attr = valueNode.getAttributes().getNamedItem(StringHelper.concat(new String[]{getNamespaceProvider().getPrefix(), ":", "resource"}));
            if (attr == null) {
                throw new ArgumentException("Wrong format of XmlNode");
            }

            setName(new XmpQualifiedName(node.getPrefix(), node.getLocalName(), node.getNamespaceURI(), XmpValue.fromString(attr.getTextContent())));
        } else {
            setName(new XmpQualifiedName(node.getPrefix(), node.getLocalName(), node.getNamespaceURI(), XmpValue.fromString(StringHelper.Empty)));
        }
    }

    @Override
    public boolean canAccept(XmlElement node) {
        if (node == null) {
            return false;
        }

        // A node accepted by isValidNode is judged by its child named with the provider's prefix
        // and ":value", found starting from the first child.
        if (isValidNode(node)) {
            return canAccept(findChildByName(node.getFirstChild(), StringHelper.concat(new String[]{getNamespaceProvider().getPrefix(), ":value"})));
        } else if (node.getNodeType() == 1 && node.hasChildNodes() && node.getFirstChild().getNodeType() == 3) {
            return true;
        } else if (node.getNodeType() == 1 && !node.hasChildNodes() && node.getAttributes() != null && node.getAttributes().getNamedItem(StringHelper.concat(new String[]{getNamespaceProvider().getPrefix(), ":", "resource"})) != null) {
            return true;
        } else if (node.getNodeType() == 1 && StringHelper.isEqualOrdinal(node.getInnerXml(), StringHelper.Empty) && (node.getAttributes() == null || node.getAttributes().size() == 0)) {
            return true;
        }
        return false;
    }

    @Override
    public int getKind() {
        // Matches XmpNodeKind.PROPERTY.
        return 2;
    }

    // A value that looks like a URL is written as a resource attribute unless the flag is set.
    @Override
    public boolean isUri() {
        if (readOnly) {
            return false;
        }
        return urlPattern.isMatch(getName().getValue().toString());
    }

    @Override
    protected boolean isValidQualifier(XmpQualifiedName field) {
        // A node named as the value element takes no qualifiers; a list item takes only xml:lang;
        // any other property takes all.
        if (StringHelper.isEqualOrdinal(getName().getQualifiedName(), getNamespaceProvider().getValueName())) {
            return false;
        }
        if (StringHelper.isEqualOrdinal(getName().getQualifiedName(), getNamespaceProvider().getLiName())) {
            return field.equals(XmpQualifiedName.getXmlLang());
        }
        return true;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean value) {
        readOnly = value;
    }
}
