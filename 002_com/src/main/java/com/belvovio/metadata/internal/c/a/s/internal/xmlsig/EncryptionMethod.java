package com.belvovio.metadata.internal.c.a.s.internal.xmlsig;

import com.belvovio.metadata.internal.core.runtime.shared.exceptions.ArgumentException2;
import com.belvovio.metadata.internal.core.runtime.shared.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.runtime.shared.ms.System.IntegerFormatter;
import com.belvovio.metadata.internal.core.runtime.shared.ms.System.StringHelper;
import com.belvovio.metadata.internal.core.runtime.shared.ms.System.ValueConverter;
import com.belvovio.metadata.internal.core.runtime.shared.ms.System.Xml.XmlDocumentModel;
import com.belvovio.metadata.internal.core.runtime.shared.ms.System.Xml.XmlElementNode;
import com.belvovio.metadata.internal.core.runtime.shared.ms.System.Xml.XmlNamespaceResolver;
import com.belvovio.metadata.internal.core.runtime.shared.ms.System.Xml.XmlNodeItem;

/**
 * Holds the Algorithm attribute and optional KeySize of an XML Encryption EncryptionMethod
 * element; a keySize of 0 means no size has been set.
 */
public class EncryptionMethod {
    private String algorithm;
    private int keySize = 0;
    private XmlElementNode cachedXml = null;

    public EncryptionMethod() {
        cachedXml = null;
    }

    public final void setKeySize(int value) {
        // Zero and negative sizes are both rejected, so once set keySize is always at least 1 and
        // 0 keeps meaning unset.
        if (value <= 0) {
            throw new ArgumentException2("value", "The key size should be a non negative integer.");
        }

        keySize = value;
        // Any cached element no longer matches the new size, so it is dropped.
        cachedXml = null;
    }

    public final String getAlgorithm() {
        return algorithm;
    }

    /// <summary>
    /// Serialize this instance to an xml element by using the instance of the System.Xml.XmlDocument class specified.
    /// </summary>
    /// <param name="document">XmlDocument target document.</param>
    /// <returns>The serialized XML representation for EncryptionMethod Element.</returns>
    public final XmlElementNode toXml(XmlDocumentModel document) {
        // <xenc:EncryptionMethod>
        XmlElementNode xmlEncAlgorithm = document.createElement("EncryptionMethod", "http://www.w3.org/2001/04/xmlenc#");
        // Algorithm Attribute
        if (!StringHelper.isNullOrEmpty(algorithm)) {
            xmlEncAlgorithm.setAttribute("Algorithm", algorithm);
        }

        // <KeySize> Element
        if (keySize > 0) {
            XmlElementNode xmlSessionKeySize = document.createElement("KeySize", "http://www.w3.org/2001/04/xmlenc#");
            // The size is written as the element's text, e.g. 256 becomes "256".
            xmlSessionKeySize.appendChild(document.createTextNode(IntegerFormatter.format(keySize, null, null)));
            xmlEncAlgorithm.appendChild(xmlSessionKeySize);
        }

        return xmlEncAlgorithm;

    }

    /// <summary>
    /// Load an XML element representing an EncryptionMethod by doing a necessary parsing.
    /// </summary>
    /// <param name="value">XmlElement containing the XML representation of EncryptionMethod.</param>
    public final void loadXml(XmlElementNode value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        // The "enc" prefix must be bound before selectNode, or "enc:KeySize" would not match the
        // xenc namespace.
        XmlNamespaceResolver nsm = new XmlNamespaceResolver(value.getOwnerDocument().getNameTable());
        nsm.addNamespace("enc", "http://www.w3.org/2001/04/xmlenc#");

        EncryptionMethod em = this;
        // Get the Algorithm Attribute
        algorithm = ChartShape.getAttributeValue(value, "Algorithm", "http://www.w3.org/2001/04/xmlenc#");

        // Get the underlying elements.
        // <KeySize>
        XmlNodeItem lKeySize = value.selectNode("enc:KeySize", nsm);
        if (lKeySize != null) {
            // Text is trimmed first, so surrounding whitespace is accepted; a value of 0 or below
            // still throws through setKeySize.
            em.setKeySize(ValueConverter.int32FromString(ChartShape.trimValue(lKeySize.getInnerText()), null));
        }

        // Assigned last because setKeySize above clears cachedXml.
        cachedXml = value;
    }
}
