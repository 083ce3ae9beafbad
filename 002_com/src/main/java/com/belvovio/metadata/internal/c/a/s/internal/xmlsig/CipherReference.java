/*
 * Models an xenc reference to cipher data, pairing the URI and transform chain from the base class
 * with an optional cipher value byte array. toXml writes an element named by the reference type,
 * adding URI only when non-empty and Transforms only when the chain is non-empty. loadXml reverses
 * this, requiring a URI, loading any enc:Transforms child and caching the source element.
 */
package com.belvovio.metadata.internal.c.a.s.internal.xmlsig;

import com.belvovio.metadata.internal.core.api.shared.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.api.shared.exceptions.CryptographicException;
import com.belvovio.metadata.internal.core.api.shared.internal.typing.TypeConverter;
import com.belvovio.metadata.internal.core.api.shared.ms.System.StringHelper;
import com.belvovio.metadata.internal.core.api.shared.ms.System.Xml.XmlDocumentModel;
import com.belvovio.metadata.internal.core.api.shared.ms.System.Xml.XmlElementNode;
import com.belvovio.metadata.internal.core.api.shared.ms.System.Xml.XmlNamespaceResolver;
import com.belvovio.metadata.internal.core.api.shared.ms.System.Xml.XmlNodeItem;

/**
 * Represents a CipherReference element.
 */
public final class CipherReference extends ReferenceBase
{
    private byte[] cipherValue;

    /**
     * Creates a new CipherReference.
     */
    public CipherReference()
    {
        setReferenceType("CipherReference");
    }

    /**
     * xenc:CipherValue element
     */
    public final byte[] getCipherValue()
    {
        // Stored bytes are hidden whenever the base class reports its cache invalid, so a value
        // given to setCipherValue reads back as null until the cache is valid.
        if (!isCacheValid())
        {
            return null;
        }
        return cipherValue;
    }

    /**
     * xenc:CipherValue element
     *
     * @param value the cipher value
     */
    public final void setCipherValue(byte[] value)
    {
        cipherValue = value;
    }

    /**
     * To document model.
     *
     * @param document the document to create the element in
     * @return System.Xml.XmlElementNode
     */
    public final XmlElementNode toXml(XmlDocumentModel document)
    {
        if (getReferenceType() == null)
        {
            throw new CryptographicException("The Reference type must be set in an EncryptedReference object.");
        }
        XmlElementNode referenceElement = document.createElement(getReferenceType(), "http://www.w3.org/2001/04/xmlenc#");
        String uri = getUri();
        if (!StringHelper.isNullOrEmpty(uri))
        {
            referenceElement.setAttribute("URI", uri);
        }
        // An empty chain writes no Transforms element at all.
        if (getTransformChain().getCount() > 0)
            referenceElement.appendChild(getTransformChain().toXml(document, "http://www.w3.org/2001/04/xmlenc#"));

        return referenceElement;
    }

    /**
     * Initializes the object with the specified value.
     *
     * @param value the CipherReference element
     */
    @Override
    public void loadXml(XmlElementNode value)
    {
        if (value == null)
        {
            throw new ArgumentNullException("value");
        }

        // The element's own local name becomes the type, so a later toXml reuses it; this is set
        // before the URI check, so a failing load still changes it.
        setReferenceType(value.getLocalName());
        String uri = ChartShape.getAttribute(value, "URI", "http://www.w3.org/2001/04/xmlenc#");
        if (uri != null)
        {
            setUri(uri);
            // Binding the enc prefix lets the XPath below match only a direct Transforms child in
            // the xenc namespace.
            XmlNamespaceResolver resolver = new XmlNamespaceResolver(value.getOwnerDocument().getNameTable());
            resolver.addNamespace("enc", "http://www.w3.org/2001/04/xmlenc#");
            XmlNodeItem transforms = value.selectSingleNode("enc:Transforms", resolver);
            if (transforms != null)
            {
                getTransformChain().loadXml(TypeConverter.asType(transforms, XmlElementNode.class));
            }
            // The element is cached only after a load that found a URI.
            cachedXml = value;
        }
        else
        {
            throw new CryptographicException("A Uri attribute is required for a CipherReference element.");
        }
    }
}
