package com.belvovio.metadata.internal.c.a.s.internal.xmlsig;

import com.belvovio.metadata.internal.core.api.shared.Collections.ArrayList;
import com.belvovio.metadata.internal.core.api.shared.Collections.IList;
import com.belvovio.metadata.internal.core.api.shared.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.api.shared.exceptions.CryptographicException;
import com.belvovio.metadata.internal.core.api.shared.internal.typing.TypeConverter;
import com.belvovio.metadata.internal.core.api.shared.ms.System.Disposable;
import com.belvovio.metadata.internal.core.api.shared.ms.System.StringHelper;
import com.belvovio.metadata.internal.core.api.shared.ms.System.ValueConverter;
import com.belvovio.metadata.internal.core.api.shared.ms.System.Xml.XmlDocumentModel;
import com.belvovio.metadata.internal.core.api.shared.ms.System.Xml.XmlElementNode;
import com.belvovio.metadata.internal.core.api.shared.ms.System.Xml.XmlNamespaceResolver;
import com.belvovio.metadata.internal.core.api.shared.ms.System.Xml.XmlNodeItem;
import com.belvovio.metadata.internal.core.api.shared.ms.System.Xml.XmlNodeList;

import java.util.Iterator;

/**
 * Represents the signature of the XML file.
 */
public class XmlSignature
{
    private String signatureId;
    private Brush signedInfo;
    private byte[] signatureValue;
    private String signatureValueId;
    private Vector3 keyInfo;
    private IList objects;
    private QrSymbol idElements;
    private DoubleIntPair resolver = null;

    /**
     * Gets the resolver.
     *
     * @return the resolver
     */
    public final DoubleIntPair getResolver()
    {
        return resolver;
    }

    /**
     * Sets the resolver.
     *
     * @param value the resolver
     */
    public final void setResolver(DoubleIntPair value)
    {
        resolver = value;
    }

    /**
     * Creates a new instance of an XmlSignature.
     */
    public XmlSignature()
    {
        objects = new ArrayList();
        idElements = new QrSymbol();
    }

    /**
     * Gets or sets the signed info of the signed XML file.
     * Returns
     * A Brush containing the signed info of the signed XML file which includes
     * all the digested data and
     * their digest values and method.
     *
     * @return the signed info
     */
    public final Brush getSignedInfo()
    {
        return signedInfo;
    }

    /**
     * Gets or sets the signed info of the signed XML file.
     * Returns
     * A Brush containing the signed info of the signed XML file which includes
     * all the digested data and
     * their digest values and method.
     *
     * @param value the new signed info
     */
    public final void setSignedInfo(Brush value)
    {
        signedInfo = value;

        // The resolver is passed on only at the moment signedInfo is set. A resolver set later
        // does not reach an existing signedInfo.
        if (getResolver() != null && signedInfo != null)
            signedInfo.setResolver(getResolver());
    }

    /**
     * Gets the digital signature that is applied to the SignedInfo element.
     *
     * @return the signature value
     */
    public final byte[] getSignatureValue()
    {
        return signatureValue;
    }

    /**
     * Sets the digital signature that is applied to the SignedInfo element.
     *
     * @param value the new signature value
     */
    public final void setSignatureValue(byte[] value)
    {
        signatureValue = value;
    }

    /**
     * Gets an instance of the Vector3 class containing information that helps in
     * validating the digital signature identified in this KeyInfo namespace from the
     * cryptographic key.
     *
     * @return the key info
     */
    public final Vector3 getKeyInfo()
    {
        // Created on first use, so this never returns null. buildXml relies on its count to omit
        // an empty KeyInfo.
        if (keyInfo == null)
            keyInfo = new Vector3();

        return keyInfo;
    }

    /**
     * Returns a list of objects defined in the signature.
     *
     * @return the objects
     */
    public final IList getObjects()
    {
        return objects;
    }

    /**
     * Returns the nodes carrying an Id attribute found while loading.
     *
     * @return the nodes with an Id attribute
     */
    public final QrSymbol getIdElements()
    {
        return idElements;
    }

    /**
     * Returns an XmlElementNode by the name of Signature that contains the XML representation
     * of this object.
     *
     * @return An XmlElementNode by the name of Signature that contains the
     * XML representation of this object.
     */
    public final XmlElementNode toXml()
    {
        XmlDocumentModel document = new XmlDocumentModel();
        document.setPreserveWhitespace(true);
        return buildXml(document);
    }

    /**
     * Builds the XML.
     *
     * @param document The document.
     * @return XmlElementNode
     */
    public final XmlElementNode buildXml(XmlDocumentModel document)
    {
        // Children are appended in the fixed order SignedInfo, SignatureValue, KeyInfo, then
        // Object. An empty or null Id is left off.
        XmlElementNode signedNode = document.createElement("Signature", "http://www.w3.org/2000/09/xmldsig#");

        if (!StringHelper.isNullOrEmpty(this.signatureId))
        {
            signedNode.setAttribute("Id", this.signatureId);
        }

        if (this.signedInfo == null)
        {
            throw new CryptographicException("Signature requires a SignedInfo.");
        }

        // With no signedInfo or signatureValue the method throws before returning, so the partly
        // built element is never handed back.
        signedNode.appendChild(this.signedInfo.toXml(document));

        if (this.signatureValue == null)
        {
            throw new CryptographicException("Signature requires a SignatureValue.");
        }

        XmlElementNode sigValueElem = document.createElement("SignatureValue", "http://www.w3.org/2000/09/xmldsig#");
        sigValueElem.appendChild(document.createTextNode(ValueConverter.toBase64String(this.signatureValue)));

        if (!StringHelper.isNullOrEmpty(this.signatureValueId))
        {
            sigValueElem.setAttribute("Id", this.signatureValueId);
        }

        signedNode.appendChild(sigValueElem);

        if (this.getKeyInfo().getCount() > 0)
        {
            signedNode.appendChild(this.getKeyInfo().toXml(document));
        }

        Iterator loopObject = this.objects.getEnumerator();

        try
        {
            while (loopObject.hasNext())
            {
                // List entries that are not DataObject instances are skipped silently.
                DataObject obj = TypeConverter.asType(loopObject.next(), DataObject.class);
                if (obj != null)
                {
                    signedNode.appendChild(obj.toXml(document));
                }
            }
        }
        finally
        {
            if (TypeConverter.implementsType(loopObject, Disposable.class))
                ((Disposable) loopObject).dispose();
        }

        return signedNode;
    }

    /**
     * Initializes the object with the specified xmlElement.
     *
     * @param value the Signature element
     */
    public final void loadXml(XmlElementNode value)
    {
        if (value == null)
        {
            throw new ArgumentNullException("value");
        }

        // Only the local name is compared. The namespace of the Signature element itself is not
        // checked.
        if (!StringHelper.stringEquals(value.getLocalName(), "Signature"))
        {
            throw new CryptographicException("Malformed element {0}.",
                    "Signature");
        }

        signatureId = ChartShape.getAttribute(value, "Id", "http://www.w3.org/2000/09/xmldsig#");
        if (!ChartShape.verifyAttributes(value, "Id"))
        {
            throw new CryptographicException("Malformed element {0}.",
                    "Signature");
        }

        XmlNamespaceResolver resolver = new XmlNamespaceResolver(value.getOwnerDocument().getNameTable());
        resolver.addNamespace("ds", "http://www.w3.org/2000/09/xmldsig#");
        // This totals the SignedInfo, SignatureValue, KeyInfo and Object elements found. The load
        // fails at the end unless the count of direct child elements equals it.
        int expectedChildren = 0;

        XmlNodeList snl = value.selectNodes("ds:SignedInfo", resolver);
        XmlElementNode xe;

        // Exactly one SignedInfo is required. A null result, zero matches or several all fail the
        // same way.
        if (snl == null ||
                snl.getCount() == 0 ||
                snl.getCount() > 1)
        {
            throw new CryptographicException("Malformed element {0}.",
                    "SignedInfo");
        }

        xe = TypeConverter.asType(snl.item(0), XmlElementNode.class);
        expectedChildren += snl.getCount();
        // setSignedInfo runs before loadXml so any resolver is already on the new object while it
        // loads.
        this.setSignedInfo(new Brush());
        this.getSignedInfo().loadXml(xe);

        snl = value.selectNodes("ds:SignatureValue", resolver);
        if (snl == null ||
                snl.getCount() == 0 ||
                snl.getCount() > 1)
        {
            throw new CryptographicException("Malformed element {0}.",
                    "SignatureValue");
        }

        xe = TypeConverter.asType(snl.item(0), XmlElementNode.class);
        expectedChildren += snl.getCount();
        // Whitespace is stripped before decoding because base64 text in XML may be wrapped across
        // lines.
        this.signatureValue = ValueConverter.decodeBase64(ChartShape.removeWhitespace(xe.getInnerText()));
        this.signatureValueId = ChartShape.getAttribute(xe, "Id", "http://www.w3.org/2000/09/xmldsig#");
        if (!ChartShape.verifyAttributes(xe, "Id"))
        {
            throw new CryptographicException("Malformed element {0}.",
                    "SignatureValue");
        }

        snl = value.selectNodes("ds:KeyInfo", resolver);
        // keyInfo is replaced even when no KeyInfo element exists, so a reload does not keep old
        // key data. At most one KeyInfo is allowed.
        this.keyInfo = new Vector3();
        if (snl != null)
        {
            if (snl.getCount() > 1)
            {
                throw new CryptographicException("Malformed element {0}.",
                        "KeyInfo");
            }

            Iterator loopNode = snl.getEnumerator();

            try
            {
                while (loopNode.hasNext())
                {
                    xe = TypeConverter.asType((XmlNodeItem) loopNode.next(),
                            XmlElementNode.class);
                    if (xe != null)
                    {
                        this.keyInfo.loadXml(xe);
                    }
                }
            }
            finally
            {
                if (TypeConverter.implementsType(loopNode, Disposable.class))
                    ((Disposable) loopNode).dispose();
            }

            expectedChildren += snl.getCount();
        }

        snl = value.selectNodes("ds:Object", resolver);
        // Cleared so that loading again does not add to objects from an earlier load.
        this.objects.clear();
        if (snl != null)
        {
            Iterator loopNode = snl.getEnumerator();

            try
            {
                while (loopNode.hasNext())
                {
                    xe = TypeConverter.asType((XmlNodeItem) loopNode.next(),
                            XmlElementNode.class);
                    if (xe != null)
                    {
                        DataObject obj = new DataObject();
                        obj.loadFromXml(xe);
                        this.objects.addItem(obj);
                    }
                }
            }
            finally
            {
                if (TypeConverter.implementsType(loopNode, Disposable.class))
                    ((Disposable) loopNode).dispose();
            }

            expectedChildren += snl.getCount();
        }

        // The leading // makes the search start from the owner document's root. Elements with an
        // unprefixed Id outside this Signature are collected too.
        snl = value.selectNodes("//*[@Id]", resolver);
        if (snl != null)
        {
            Iterator loopNode = snl.getEnumerator();

            try
            {
                while (loopNode.hasNext())
                {
                    XmlNodeItem xn = (XmlNodeItem) loopNode.next();
                    this.idElements.addItem(xn);
                }
            }
            finally
            {
                if (TypeConverter.implementsType(loopNode, Disposable.class))
                    ((Disposable) loopNode).dispose();
            }
        }

        snl = value.selectNodes("*", resolver);
        if (snl.getCount() != expectedChildren)
        {
            throw new CryptographicException("Malformed element {0}.",
                    "Signature");
        }
    }
}
