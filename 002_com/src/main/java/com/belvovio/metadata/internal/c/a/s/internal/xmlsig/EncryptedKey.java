/*
 * Holds the parts of an xmlenc EncryptedKey element and converts between them and XML. loadXml
 * reads the attributes and the EncryptionMethod, KeyInfo, CipherData, EncryptionProperties,
 * CarriedKeyName and ReferenceList children into the object, then caches the source element. toXml
 * returns that cached element while isXmlCached reports it and otherwise builds a fresh one
 * through buildXml. The setters defined here clear cachedXml, so a changed recipient or carried
 * key name forces a rebuild.
 */
package com.belvovio.metadata.internal.c.a.s.internal.xmlsig;

import com.belvovio.metadata.internal.core.runtime.shared.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.runtime.shared.exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.core.runtime.shared.internal.lang.TypeConverter;
import com.belvovio.metadata.internal.core.runtime.shared.ms.System.Disposable;
import com.belvovio.metadata.internal.core.runtime.shared.ms.System.StringHelper;
import com.belvovio.metadata.internal.core.runtime.shared.ms.System.Xml.XmlDocumentModel;
import com.belvovio.metadata.internal.core.runtime.shared.ms.System.Xml.XmlElementNode;
import com.belvovio.metadata.internal.core.runtime.shared.ms.System.Xml.XmlNamespaceResolver;
import com.belvovio.metadata.internal.core.runtime.shared.ms.System.Xml.XmlNodeItem;
import com.belvovio.metadata.internal.core.runtime.shared.ms.System.Xml.XmlNodeList;

import java.util.Iterator;

/**
 * Represents an "EncryptedKey" element defined in the XML Encryption standard.
 */
public final class EncryptedKey extends EncryptedType {
    private String recipient;
    /**
     * Stores the CarriedKeyName text that getCarriedKeyName and setCarriedKeyName read and write;
     * null means buildXml writes no CarriedKeyName element.
     */
    private String algorithm;
    /**
     * Created on first access by getReferenceList; loadXml appends DataReference and KeyReference
     * entries to it.
     */
    private ImageData referenceList;

    /**
     * Gets the name of the recipient, or an empty string when none is set.
     */
    public final String getRecipient() {
        // A null recipient is replaced by the empty string on first read, so callers and buildXml
        // never see null here.
        if (recipient == null) {
            recipient = StringHelper.empty;
        }
        return recipient;
    }

    public final void setRecipient(String value) {
        recipient = value;
        // Clearing the cache makes toXml rebuild the element instead of returning the previously
        // loaded one.
        cachedXml = null;
    }

    /**
     * Gets or sets the carried key name.
     */
    public final String getCarriedKeyName() {
        return algorithm;
    }

    public final void setCarriedKeyName(String value) {
        algorithm = value;
        cachedXml = null;
    }

    /**
     * Gets the ReferenceList for this instance.
     */
    public final ImageData getReferenceList() {
        if (referenceList == null) {
            referenceList = new ImageData();
        }

        return referenceList;
    }

    /**
     * Load an xml element containing the EncryptedKey by doing a necessary parsing.
     *
     * @param value The XmlElement to parse.
     */
    public void loadXml(XmlElementNode value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        // The resolver binds the enc and ds prefixes used by the selectNode and selectNodes
        // queries below.
        XmlNamespaceResolver nsm = new XmlNamespaceResolver(value.getOwnerDocument().getNameTable());
        nsm.addNamespace("enc", "http://www.w3.org/2001/04/xmlenc#");
        nsm.addNamespace("ds", "http://www.w3.org/2000/09/xmldsig#");

        // Each attribute is read in the xmlenc namespace through ChartShape.getAttributeValue;
        // setRecipient here also clears the cache, which is set again at the end.
        setId(ChartShape.getAttributeValue(value, "Id", "http://www.w3.org/2001/04/xmlenc#"));
        setType(ChartShape.getAttributeValue(value, "Type", "http://www.w3.org/2001/04/xmlenc#"));
        setMimeType(ChartShape.getAttributeValue(value, "MimeType", "http://www.w3.org/2001/04/xmlenc#"));
        setEncoding(ChartShape.getAttributeValue(value, "Encoding", "http://www.w3.org/2001/04/xmlenc#"));
        setRecipient(ChartShape.getAttributeValue(value, "Recipient", "http://www.w3.org/2001/04/xmlenc#"));

        XmlNodeItem lEncryptionMethod = value.selectNode("enc:EncryptionMethod", nsm);
        // An EncryptionMethod is always assigned, even when the element has no EncryptionMethod
        // child, so buildXml then writes an empty EncryptionMethod element.
        setEncryptionMethod(new EncryptionMethod());
        if (lEncryptionMethod != null) {
            getEncryptionMethod().loadXml(TypeConverter.castTo(lEncryptionMethod, XmlElementNode.class));
        }

        // KeyInfo is likewise replaced by a fresh Vector3 on every load; buildXml writes it only
        // when its count is above zero.
        setKeyInfo(new Vector3());
        XmlNodeItem lKeyInfo = value.selectNode("ds:KeyInfo", nsm);
        if (lKeyInfo != null) {
            getKeyInfo().loadXml(TypeConverter.castTo(lKeyInfo, XmlElementNode.class));
        }

        // Retrieve the cipher data.
        XmlNodeItem lCipherData = value.selectNode("enc:CipherData", nsm);
        // CipherData is required: without it an InvalidOperationException is thrown, and the
        // attributes, method and key info set above stay on this object.
        if (lCipherData != null) {
            setCipherData(new CipherData());
            getCipherData().loadXml(TypeConverter.castTo(lCipherData, XmlElementNode.class));
        } else {
            throw new InvalidOperationException("Cipher data is not specified.");
        }

        // Load each EncryptionProperty of the EncryptionProperties element.
        XmlNodeItem lEncryptionProperties = value.selectNode("enc:EncryptionProperties", nsm);
        XmlNodeList lEncryptionPropertyList; // XmlNodeList
        if (lEncryptionProperties != null) {
            lEncryptionPropertyList = lEncryptionProperties.selectNodes("enc:EncryptionProperty", nsm);
            if (lEncryptionPropertyList != null) {
                Iterator lEncryptionPropertyEnumerator = lEncryptionPropertyList.iterator();
                try {
                    XmlNodeItem n;
                    while (lEncryptionPropertyEnumerator.hasNext()) {
                        n = (XmlNodeItem) lEncryptionPropertyEnumerator.next();
                        // Each EncryptionProperty is loaded into its own TableReader and appended
                        // to the inherited properties list.
                        TableReader enp = new TableReader();
                        enp.load(TypeConverter.castTo(n, XmlElementNode.class));
                        getEncryptionProperties().add(enp);
                    }
                } finally {
                    // The enumerator is disposed only when it implements Disposable; the same
                    // finally pattern guards each loop in this method.
                    if (TypeConverter.isOfType(lEncryptionPropertyEnumerator, Disposable.class)) {
                        ((Disposable) lEncryptionPropertyEnumerator).dispose();
                    }
                }
            }
        }

        XmlNodeItem lCarriedKeyName = value.selectNode("enc:CarriedKeyName", nsm);
        if (lCarriedKeyName != null) {
            // The inner text is stored without trimming, and the setter also clears the cache.
            setCarriedKeyName(lCarriedKeyName.getInnerText());
        }

        XmlNodeItem lReferenceList = value.selectNode("enc:ReferenceList", nsm);
        if (lReferenceList != null) {
            // All DataReference entries, loaded as TileGrid, are added before any KeyReference
            // entries, loaded as Image2, so the list groups them by kind rather than keeping
            // document order.
            XmlNodeList lReferenceNodes = lReferenceList.selectNodes("enc:DataReference", nsm);
            if (lReferenceNodes != null) {
                Iterator lReferenceNodesEnumerator = lReferenceNodes.iterator();
                try {
                    XmlNodeItem n;
                    while (lReferenceNodesEnumerator.hasNext()) {
                        n = (XmlNodeItem) lReferenceNodesEnumerator.next();
                        TileGrid dn = new TileGrid();
                        dn.load(TypeConverter.castTo(n, XmlElementNode.class));
                        // Entries are appended to whatever the lazily created list already holds;
                        // nothing here empties it before a reload.
                        getReferenceList().addItem(dn);
                    }
                } finally {
                    if (TypeConverter.isOfType(lReferenceNodesEnumerator, Disposable.class)) {
                        ((Disposable) lReferenceNodesEnumerator).dispose();
                    }
                }
            }

            lReferenceNodes = lReferenceList.selectNodes("enc:KeyReference", nsm);
            if (lReferenceNodes != null) {
                Iterator lReferenceNodesEnumerator = lReferenceNodes.iterator();
                try {
                    XmlNodeItem n;
                    while (lReferenceNodesEnumerator.hasNext()) {
                        n = (XmlNodeItem) lReferenceNodesEnumerator.next();
                        Image2 kn = new Image2();
                        kn.load(TypeConverter.castTo(n, XmlElementNode.class));
                        getReferenceList().addItem(kn);
                    }
                } finally {
                    if (TypeConverter.isOfType(lReferenceNodesEnumerator, Disposable.class)) {
                        ((Disposable) lReferenceNodesEnumerator).dispose();
                    }
                }
            }
        }

        // Caching the parsed element last means toXml returns it unchanged, while isXmlCached
        // holds, until a setter clears it.
        cachedXml = value;
    }

    /**
     * Serialize this instance data into an Xml Element.
     */
    public XmlElementNode toXml() {
        if (isXmlCached()) {
            return cachedXml;
        }

        XmlDocumentModel doc = new XmlDocumentModel();
        // Each uncached call builds in a new indented document, so the element belongs to that
        // document rather than to one the caller supplies.
        doc.setIndent(true);
        return buildXml(doc);
    }

    /**
     * Build an xml element representing this instance of the EncryptedKey object with respect to the document passed in.
     *
     * @param document The document target for the xml representation
     * @return The XmlElement for the EncryptedKey Element.
     */
    public final XmlElementNode buildXml(XmlDocumentModel document) {
        // Children are appended in a fixed order: EncryptionMethod, KeyInfo, CipherData,
        // EncryptionProperties, ReferenceList, then CarriedKeyName. This method ignores cachedXml
        // and always builds anew.
        XmlElementNode encryptedKey = document.createElement("EncryptedKey", "http://www.w3.org/2001/04/xmlenc#");

        // Id Attribute
        if (!StringHelper.isNullOrEmpty(getId())) {
            // Attributes are written only for non-empty values, so a null or empty Id, Type,
            // MimeType, Encoding or Recipient produces no attribute.
            encryptedKey.setAttribute("Id", getId());
        }

        // Type attribute
        if (!StringHelper.isNullOrEmpty(getType())) {
            encryptedKey.setAttribute("Type", getType());
        }

        // MimeType attribute
        if (!StringHelper.isNullOrEmpty(getMimeType())) {
            encryptedKey.setAttribute("MimeType", getMimeType());
        }

        // Encoding attribute
        if (!StringHelper.isNullOrEmpty(getEncoding())) {
            encryptedKey.setAttribute("Encoding", getEncoding());
        }

        // Recipient attribute
        if (!StringHelper.isNullOrEmpty(getRecipient())) {
            encryptedKey.setAttribute("Recipient", getRecipient());
        }

        // Add the encryption method.
        if (getEncryptionMethod() != null) {
            encryptedKey.appendChild(getEncryptionMethod().toXml(document));
        }

        // Add the keyinfo
        if (getKeyInfo().getCount() > 0) {
            encryptedKey.appendChild(getKeyInfo().toXml(document));
        }

        // Add the Cipher Data
        if (getCipherData() != null) {
            encryptedKey.appendChild(getCipherData().toXml(document));
        } else {
            // Missing cipher data fails the build with the same message loadXml uses, after the
            // earlier children were already appended to the new element.
            throw new InvalidOperationException("Cipher data is not specified.");
        }

        // Add the EncryptionProperties (if any)
        if (getEncryptionProperties().size() > 0) {
            // The wrapper is written only when at least one property exists, so no empty
            // EncryptionProperties element appears; ReferenceList below follows the same rule.
            XmlElementNode encryptionProperties = document.createElement("EncryptionProperties", "http://www.w3.org/2001/04/xmlenc#");
            for (int i = 0; i < getEncryptionProperties().size(); i++) {
                encryptionProperties.appendChild(getEncryptionProperties().get(i).toXmlElement(document));
            }
            encryptedKey.appendChild(encryptionProperties);
        }

        // Add the References (if any)
        if (getReferenceList().size() > 0) {
            XmlElementNode referenceList = document.createElement("ReferenceList", "http://www.w3.org/2001/04/xmlenc#");
            for (int i = 0; i < getReferenceList().size(); i++) {
                referenceList.appendChild(getReferenceList().get(i).toXml(document));
            }
            encryptedKey.appendChild(referenceList);
        }

        // Add the carried key name
        if (getCarriedKeyName() != null) {
            // Only null suppresses CarriedKeyName; an empty string still produces the element with
            // an empty text node.
            XmlElementNode carriedKeyName = document.createElement("CarriedKeyName", "http://www.w3.org/2001/04/xmlenc#");
            carriedKeyName.appendChild(document.createTextNode(getCarriedKeyName()));
            encryptedKey.appendChild(carriedKeyName);
        }

        return encryptedKey;
    }
}
