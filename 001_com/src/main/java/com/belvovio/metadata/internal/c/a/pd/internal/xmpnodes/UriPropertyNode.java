package com.belvovio.metadata.internal.c.a.pd.internal.xmpnodes;

import com.belvovio.metadata.internal.pdf.action2.PropertyFactory;
import com.belvovio.metadata.internal.pdf.action2.PropertyValue;
import com.belvovio.metadata.internal.pdf.action2.XmpProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.regex.FontShorthandParser;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.XmlAttributeNode;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.XamlElement;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.XmlElement;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

public class UriPropertyNode extends XmpNode implements Disposable {
    private static FontShorthandParser uriPattern = new FontShorthandParser("^(http|https|ftp)\\://[a-zA-Z0-9\\-\\.]+\\.[a-zA-Z]{2,3}(:[a-zA-Z0-9]*)?/?([a-zA-Z0-9\\-\\._\\?\\,\\'/\\\\\\+&amp;%\\$#\\=~])*[^\\.\\,\\)\\(\\s]$");
    private boolean resourceFlag;

    public UriPropertyNode(XmpProperty property, IntegerCollection rdfTypes, textQuoteMap textManager) {
        super(property, rdfTypes, textManager);
        this.resourceFlag = false;
        if (property.getType() != 2) {
            throw new ArgumentException2("field should be a property");
        }
    }

    public UriPropertyNode(IntegerCollection rdfTypes, textQuoteMap textManager) {
        super(rdfTypes, textManager);
        this.resourceFlag = false;
    }

    public UriPropertyNode(XmlElement node, IntegerCollection rdfTypes, textQuoteMap textManager) {
        super(node, rdfTypes, textManager);
        this.resourceFlag = false;
    }

    @Override
    public XmlElement buildNode() {
        if (XmpProperty.areEqual(getProperty(), XmpProperty.getEmpty())) {
            throw new InvalidOperationException2("Element is not initialized.");
        }
        final XamlElement el = this.getDocument().createElement(this.getProperty().getPrefix(), this.getProperty().getLocalName(), this.getProperty().getNamespaceUri());
        final XamlElement v = this.getValueElement(el);
        if (this.isResource()) {
            // URL values are written as a resource attribute instead of text
            final XmlAttributeNode attribute = this.getDocument().createAttribute(this.getNamespace().getPrefix(), "resource", this.getNamespace().getUri());
            attribute.setNodeValue(this.getProperty().getValue().toString());
            v.getAttributes().append(attribute);
        }
        else {
            String value = this.formatValue(this.getProperty().getValue());
            if (StringHelper.startsWith(value, "\u0000")) {
                value = StringHelper.replace(value, "\u0000", StringHelper.Empty);
            }
            v.setTextValue(value);
        }
        return el;
    }

    @Override
    public void setFromNode(XmlElement node) {
        if (!this.isValidFormat(node)) {
            throw new ArgumentException2("Wrong format of property");
        }
        XmlElement xmlElement = this.findElement(node);
        if (xmlElement.isEmptyElement()) {
            this.setValue(PropertyFactory.create(node.getPrefix(), node.getLocalName(), node.getNamespaceUri(), PropertyValue.fromString(xmlElement.getInnerText())));
        }
        else if (xmlElement.getAttributes() != null && xmlElement.getAttributes().getNamedItem(StringHelper.concat5(new String[]{this.getNamespace().getPrefix(), ":", "resource"})) != null) {
            XmlAttributeNode xmlAttributeNode = xmlElement.getAttributes().getNamedItem(StringHelper.concat5(new String[]{this.getNamespace().getPrefix(), ":", "resource"}));
            if (xmlAttributeNode == null) {
                throw new ArgumentException2("Wrong format of XmlNode");
            }
            this.setValue(PropertyFactory.create(node.getPrefix(), node.getLocalName(), node.getNamespaceUri(), PropertyValue.fromString(xmlAttributeNode.getTextContent())));
        }
        else {
            this.setValue(PropertyFactory.create(node.getPrefix(), node.getLocalName(), node.getNamespaceUri(), PropertyValue.fromString(StringHelper.Empty)));
        }
    }

    @Override
    public boolean isValidFormat(XmlElement node) {
        if (node == null) {
            return false;
        }
        if (this.isValueElement(node)) {
            return this.isValidFormat(this.findChild(node.getParentNode(), StringHelper.concat5(new String[]{this.getNamespace().getPrefix(), ":value"})));
        }
        if (node.getNodeType() == 1 && node.isEmptyElement() && node.getParentNode().getNodeType() == 3) {
            return true;
        }
        if (node.getNodeType() == 1 && !node.isEmptyElement() && node.getAttributes() != null && node.getAttributes().getNamedItem(StringHelper.concat5(new String[]{this.getNamespace().getPrefix(), ":", "resource"})) != null) {
            return true;
        }
        return node.getNodeType() == 1 && StringHelper.isEqualOrdinal(node.getTextValue(), StringHelper.Empty) && (node.getAttributes() == null || node.getAttributes().size() == 0);
    }

    @Override
    public int getKind() {
        return 2;
    }

    @Override
    public boolean isResource() {
        return !this.resourceFlag && uriPattern.matches(this.getProperty().getValue().toString());
    }

    @Override
    protected boolean isAcceptable(XmpProperty property) {
        return !StringHelper.isEqualOrdinal(this.getProperty().getName(), this.getNamespace().getRdfPrefix()) && (!StringHelper.isEqualOrdinal(this.getProperty().getName(), this.getNamespace().getLocalName()) || !XmpProperty.areNotEqual(property, XmpProperty.getDefault()));
    }

    public boolean getResourceFlag() {
        return this.resourceFlag;
    }

    public void setResourceFlag(boolean value) {
        this.resourceFlag = value;
    }
}
