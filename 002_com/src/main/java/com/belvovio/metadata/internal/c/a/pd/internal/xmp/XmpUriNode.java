package com.belvovio.metadata.internal.c.a.pd.internal.xmp;

import com.belvovio.metadata.internal.pdf.ObjectBridge;
import com.belvovio.metadata.internal.pdf.XmpField;
import com.belvovio.metadata.internal.pdf.XmpValue;
import com.belvovio.metadata.internal.c.a.pd.internal.regex.RegexHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.XmlAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.XmlElement;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.XmlNode;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FontLoadException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringUtils;

/**
 * Handles a single XMP property whose value is plain text or an rdf:resource reference, and reads
 * both forms back.
 */
public class XmpUriNode extends XmpNode implements XmpNodeHandler {

    private static RegexHelper uriPattern;
    /**
     * When set, the value is always written as text, never as a resource reference.
     */
    private boolean descriptionFlag;

    static {
        // Only http, https and ftp values with a two- or three-letter top-level domain match, and
        // the last character may not be a dot, comma, parenthesis or whitespace, so a URL ending
        // in a period stays text.
        uriPattern = new RegexHelper("^(http|https|ftp)\\://[a-zA-Z0-9\\-\\.]+\\.[a-zA-Z]{2,3}(:[a-zA-Z0-9]*)?/?([a-zA-Z0-9\\-\\._\\?\\,\\'/\\\\\\+&amp;%\\$#\\=~])*[^\\.\\,\\)\\(\\s]$");
    }

    /**
     * Initializes a new instance of the <see cref="XmpUriNode"/> class.
     *
     * @param field   The field.
     * @param parent  The parent.
     * @param options The options.
     */
    public XmpUriNode(XmpField field, XmpParent parent, XmpOptions options) {
        super(field, parent, options);
        this.descriptionFlag = false;
        // Only fields of type 2 are accepted, the same code getNodeType returns for this node.
        if (field.getFieldType() != 2) {
            throw new FontLoadException("field should be a property");
        }
    }

    /**
     * Initializes a new instance of the <see cref="XmpUriNode"/> class.
     *
     * @param parent  The parent.
     * @param options The options.
     */
    public XmpUriNode(XmpParent parent, XmpOptions options) {
        super(parent, options);
        this.descriptionFlag = false;
    }

    /**
     * Initializes a new instance of the <see cref="XmpUriNode"/> class.
     *
     * @param node    The node.
     * @param parent  The parent.
     * @param options The options.
     */
    public XmpUriNode(XmlNode node, XmpParent parent, XmpOptions options) {
        super(node, parent, options);
        this.descriptionFlag = false;
    }

    /**
     * Serialize field to XML.
     *
     * @return XmlNode.
     */
    @Override
    public XmlNode serialize() {
        // An empty field has no name to build the element from, so serializing it is refused.
        if (XmpField.areEqual(getField(), XmpField.getEmpty()))
            throw new InvalidOperationException("Element is not initialized.");
        XmlElement node = getOwnerDocument().createElement(getField().getPrefix(), getField().getLocalName(), getField().getNamespaceUri());

        // Qualifiers may wrap the value, so the text or resource attribute goes on the returned
        // element, which may differ from node.
        XmlElement value = appendQualifiers(node);
        // A value matching the URI pattern becomes an rdf:resource attribute; anything else
        // becomes element text.
        if (isUri()) {
            XmlAttribute attr = getOwnerDocument().createAttribute(getNamespaceProvider().getPrefix2(), "resource", getNamespaceProvider().getRdfNamespace());
            attr.setValue(getField().getValue().toString());
            value.getAttributes().append(attr);
        } else {
            String str = getValueString(getField().getValue());
            // NUL characters cannot appear in XML text, so they are removed before setting the
            // inner text.
            if (StringUtils.contains(str, "\0")) {
                str = StringUtils.replace(str, "\0", StringUtils.EMPTY);
            }
            value.setInnerText(str);
        }
        return node;
    }

    /**
     * Parses node value.
     *
     * @param node The node.
     */
    @Override
    public void parse(XmlNode node) {
        if (!matches(node))
            throw new FontLoadException("Wrong format of property");

        // The value is read from the unwrapped node, but the field name always comes from the
        // outer node.
        XmlNode valueNode = unwrapNode(node);
        // Child content takes priority over an rdf:resource attribute; a node with neither yields
        // an empty string value.
        if (valueNode.hasChildNodes())
            setField(ObjectBridge.createField(node.getPrefix(), node.getLocalName(), node.getNamespaceUri(), XmpValue.fromString(valueNode.getInnerText())));
        else if (valueNode.getAttributes() != null && valueNode.getAttributes().getItem(StringUtils.concat(new String[]{getNamespaceProvider().getPrefix2(), ":", "resource"})) != null) {
            XmlAttribute attr = valueNode.getAttributes().getItem(StringUtils.concat(new String[]{getNamespaceProvider().getPrefix2(), ":", "resource"}));
            if (attr == null)
                throw new FontLoadException("Wrong format of XmlNode");
            setField(ObjectBridge.createField(node.getPrefix(), node.getLocalName(), node.getNamespaceUri(), XmpValue.fromString(attr.getValue())));
        } else
            setField(ObjectBridge.createField(node.getPrefix(), node.getLocalName(), node.getNamespaceUri(), XmpValue.fromString(StringUtils.EMPTY)));
    }

    /**
     * Check node
     *
     * @param node XmlNode
     * @return true if the node can be read as a URI property
     */
    @Override
    public boolean matches(XmlNode node) {
        // A null node, or a wrapper with no rdf:value child, is rejected here.
        if (node == null)
            return false;

        // A value wrapper is judged by its rdf:value child, not by itself.
        if (isValueWrapper(node)) {
            return matches(findChild(node.getFirstChild(), StringUtils.concat(new String[]{getNamespaceProvider().getPrefix2(), ":value"})));
        }
        // Three element shapes are accepted: text as the first child, no children with an
        // rdf:resource attribute, or an empty element with no attributes.
        if (node.getXmlNodeType() == 1 && node.hasChildNodes() && node.getFirstChild().getXmlNodeType() == 3)
            return true;
        if (node.getXmlNodeType() == 1 && !node.hasChildNodes() && node.getAttributes() != null
                && node.getAttributes().getItem(StringUtils.concat(new String[]{getNamespaceProvider().getPrefix2(), ":", "resource"})) != null)
            return true;
        if (node.getXmlNodeType() == 1 && StringUtils.areEqual(node.getInnerXml(), StringUtils.EMPTY)
                && (node.getAttributes() == null || node.getAttributes().size() == 0))
            return true;

        return false;
    }

    /**
     * Gets node type.
     *
     * @return int
     */
    @Override
    public int getNodeType() {
        return 2;
    }

    /**
     * Gets a value indicating whether this instance is URI.
     *
     * @return bool
     */
    @Override
    public boolean isUri() {
        // The description flag forces text output even when the value looks like a URL.
        if (this.descriptionFlag)
            return false;

        return uriPattern.isMatch(getField().getValue().toString());
    }

    /**
     * Checks if qualifier is allowed field.
     *
     * @param qualifier The qualifier.
     * @return bool
     */
    @Override
    protected boolean isQualifierAllowed(XmpField qualifier) {
        // An rdf:value field takes no qualifiers; an rdf:li field takes only the language
        // qualifier; all other fields take any qualifier.
        if ((StringUtils.areEqual(getField().getName(), getNamespaceProvider().getValueName())))
            return false;
        return !(StringUtils.areEqual(getField().getName(), getNamespaceProvider().getLiName())) || !XmpField.areNotEqual(qualifier, XmpField.getLang());
    }

    public boolean getDescriptionFlag() {
        return descriptionFlag;
    }

    public void setDescriptionFlag(boolean value) {
        descriptionFlag = value;
    }
}
