package com.belvovio.metadata.internal.c.a.s.internal.xmlsig;

import com.belvovio.metadata.internal.core.runtime.shared.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.runtime.shared.ms.System.StringHelper;
import com.belvovio.metadata.internal.core.runtime.shared.ms.System.Xml.XmlDocumentModel;
import com.belvovio.metadata.internal.core.runtime.shared.ms.System.Xml.XmlElementNode;

/**
 * Represents a "KeyName" element defined in the XML Signature standard.
 */
public class KeyName extends XmlElementBase {
    private String keyName = null;

    /**
     * Creates a new KeyName instance.
     */
    public KeyName() {
        // Starts with no name; the value stays null until it is set or loaded.
        this(null);
    }

    /**
     * Creates a new KeyName instance with the key name
     */
    public KeyName(String keyName) {
        setKeyName(keyName);
    }

    /**
     * Gets the value for this KeyName.
     */
    public final String getKeyName() {
        return keyName;
    }

    /**
     * Sets the value for this KeyName.
     */
    public final void setKeyName(String value) {
        keyName = value;
    }

    /**
     * Returns the XML representation of this object.
     */
    @Override
    public XmlElementNode getElement() {
        // Each call builds a new indented document, so the returned element belongs to that
        // document, not to any caller's document.
        XmlDocumentModel document = new XmlDocumentModel();
        document.setIndent(true);
        return toXmlElement(document);
    }

    /**
     * Returns the <see langword="KeyName"/> XML representation.
     */
    @Override
    public XmlElementNode toXmlElement(XmlDocumentModel document) {
        XmlElementNode node = document.createElement("KeyName", "http://www.w3.org/2000/09/xmldsig#");
        // Written untrimmed, while loadXml trims, so the round trip is lossy: " abc " saves as "
        // abc " but loads back as "abc".
        node.appendChild(document.createTextNode(keyName));
        return node;
    }

    /**
     * Loads the specified XML element.
     */
    @Override
    public void loadXml(XmlElementNode value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        // Leading and trailing whitespace of the element text is removed.
        keyName = StringHelper.trimWhitespace(value.getInnerText());
    }

}
