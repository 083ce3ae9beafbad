package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.v;

import java.util.Date;

// Represents CmsSignerInfo encoded object
@Deprecated
public class CmsSignerInfo extends MetadataContainer {

    CmsSignerInfo() {
        super(29);
    }

    // Gets the SignerIdentifier of the SignerInfo structure.
    public final byte[] getSignerIdentifier() {
        return this.getMetadataItem("SignerIdentifier").toByteArray();
    }

    final void setSignerIdentifier(byte[] value) {
        this.setBytes("SignerIdentifier", value);
    }

    // Gets the digestAlgorithm object of the SignerInfo structure.
    public final Oid getDigestAlgorithm() {
        return (Oid) this.getMetadataItem("DigestAlgorithm").toMetadata();
    }

    final void setDigestAlgorithm(Oid value) {
        this.setObject("DigestAlgorithm", value);
    }

    // Gets the signedAttrs objects of the SignerInfo structure; signedAttrs is a collection of attribute objects.
    public final CmsAttribute[] getSignedAttributes() {
        // The getter and setter share the key "SignerAttributes".
        return com.belvovio.metadata.internal.c.a.ms.c.c.cast(this.getMetadataItem("SignerAttributes").toMetadataArray(), CmsAttribute[].class);
    }

    final void setSignedAttributes(CmsAttribute[] value) {
        this.setObject("SignerAttributes", value);
    }

    // Gets the signatureAlgorithm object of the SignerInfo structure.
    public final Oid getSignatureAlgorithm() {
        return (Oid) this.getMetadataItem("SignatureAlgorithm").toMetadata();
    }

    final void setSignatureAlgorithm(Oid value) {
        this.setObject("SignatureAlgorithm", value);
    }

    // Gets the SignatureValue of the SignerInfo structure.
    public final String getSignatureValue() {
        return this.getMetadataItem("SignatureValue").toString();
    }

    final void setSignatureValue(String value) {
        this.set("SignatureValue", value);
    }

    // Gets the UnsignedAttributes objects of the SignerInfo structure; UnsignedAttributes is a collection of attribute objects.
    public final CmsAttribute[] getUnsignedAttributes() {
        return com.belvovio.metadata.internal.c.a.ms.c.c.cast(this.getMetadataItem("UnsignedAttributes").toMetadataArray(), CmsAttribute[].class);
    }

    final void setUnsignedAttributes(CmsAttribute[] value) {
        this.setObject("UnsignedAttributes", value);
    }

    // Gets the signing time object of the SignerInfo structure; signing time is taken from signedAttrs attribute object.
    public final Date getSigningTime() {
		// Returns null when there is no signing-time attribute, and also when the attribute's
		// value does not parse.
		for (CmsAttribute attribute : this.getSignedAttributes())
        {
            // 1.2.840.113549.1.9.5 is the PKCS#9 signing-time OID; only the first matching
            // attribute is used.
            if ("1.2.840.113549.1.9.5".equals(attribute.getOid().getValue()))
            {
                com.belvovio.metadata.internal.c.a.ms.e.ag dt = TimeParser.parse(attribute.getValue());
                return dt.hasValue()
                    ? v.C((v) dt.getValue())
                    : null;
            }
        }

        return null;
    }

}
