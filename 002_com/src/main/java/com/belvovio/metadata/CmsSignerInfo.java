package com.belvovio.metadata;

import com.belvovio.metadata.internal.c.a.ms.c.c;
import com.belvovio.metadata.internal.c.a.ms.e.ag;
import com.belvovio.metadata.internal.c.a.ms.e.v;

import java.util.Date;

/**
 * Represents signer info.
 */
public class CmsSignerInfo extends MetadataContainer {

    CmsSignerInfo() {
        super(29);
    }

    /**
     * Gets raw data of sid field of SignerInfo data structure.
     */
    public final byte[] getSignerIdentifier() {
        return getNode("SignerIdentifier").toByteArray();
    }

    /**
     * Sets raw data of sid field of SignerInfo data structure.
     */
    final void setSignerIdentifier(byte[] value) {
        setBytes("SignerIdentifier", value);
    }

    public final Oid getDigestAlgorithm() {
        return (Oid) getNode("DigestAlgorithm").toMetadata();
    }

    final void setDigestAlgorithm(Oid value) {
        setMetadata("DigestAlgorithm", value);
    }

    public final CmsAttribute[] getSignedAttributes() {
        // The getter and the setter share the node key "SignerAttributes".
        return c.cast(getNode("SignerAttributes").toMetadataArray(), CmsAttribute[].class);
    }

    final void setSignedAttributes(CmsAttribute[] value) {
        setMetadata("SignerAttributes", value);
    }

    public final Oid getSignatureAlgorithm() {
        return (Oid) getNode("SignatureAlgorithm").toMetadata();
    }

    final void setSignatureAlgorithm(Oid value) {
        setMetadata("SignatureAlgorithm", value);
    }

    /**
     * Gets the value of the signature itself.
     */
    public final String getSignatureValue() {
        return getNode("SignatureValue").toString();
    }

    final void setSignatureValue(String value) {
        set("SignatureValue", value);
    }

    public final CmsAttribute[] getUnsignedAttributes() {
        return c.cast(getNode("UnsignedAttributes").toMetadataArray(), CmsAttribute[].class);
    }

    final void setUnsignedAttributes(CmsAttribute[] value) {
        setMetadata("UnsignedAttributes", value);
    }

    /**
     * Gets the signing time if any.
     */
    public final Date getSigningTime() {
        // Only the signed attributes are searched, and the first one with the signing-time OID
        // wins.
        for (CmsAttribute attribute : getSignedAttributes()) {
            if ("1.2.840.113549.1.9.5".equals(attribute.getOid().getValue())) {
                ag result = Asn1Utils.parse(attribute.getValue());
                // A parse with no value yields null rather than throwing.
                return result.hasValue() ? v.C((v) result.getValue()) : null;
            }
        }
        return null;
    }
}
