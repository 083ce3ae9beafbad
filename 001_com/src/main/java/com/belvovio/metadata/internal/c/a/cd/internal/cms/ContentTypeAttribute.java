/*
 * Holds a PKCS#9 attribute whose own OID is always fixed to the content-type identifier and whose
 * value is a single DER-encoded OBJECT IDENTIFIER. The value lives either as a decoded Oid or as
 * raw bytes waiting to be decoded. The constructors and decodeOid fill the Oid directly. copyFrom
 * only stores the raw bytes, and getContentType decodes them on first use and then clears them.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.cms;

import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.Security.Cryptography.CryptographicException;
import com.belvovio.metadata.internal.c.a.cd.internal.cryptography.AsnEncodedData;
import com.belvovio.metadata.internal.c.a.cd.internal.cryptography.Oid;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.der.DerNode;
import com.belvovio.metadata.internal.c.a.cd.internal.der.OidCodec;

public final class ContentTypeAttribute extends Pkcs9Attribute {
    public static final String CONTENT_TYPE_OID = "1.2.840.113549.1.9.3";
    public static final String CONTENT_TYPE_NAME = "Content Type";
    /**
     * The decoded content type. It stays null after the no-argument constructor until a value is
     * decoded.
     */
    private Oid contentTypeOid;
    /**
     * Raw bytes taken by copyFrom and not yet decoded. A non-null value makes the next
     * getContentType call re-decode and replace contentTypeOid.
     */
    private byte[] encodedValue;

    public ContentTypeAttribute() {
        TypeConverter.<ContentTypeAttribute, AsnEncodedData>cast(this, AsnEncodedData.class).setOid(new Oid(CONTENT_TYPE_OID, CONTENT_TYPE_NAME));
        encodedValue = null;
    }

    public ContentTypeAttribute(String oval) {
        TypeConverter.<ContentTypeAttribute, AsnEncodedData>cast(this, AsnEncodedData.class).setOid(new Oid(CONTENT_TYPE_OID, CONTENT_TYPE_NAME));
        contentTypeOid = new Oid(oval);
        // The raw value is produced by DER-encoding the OID just built, so the raw data and the
        // decoded Oid agree from the start.
        this.setRawData(getEncodedOid());
        encodedValue = null;
    }

    public ContentTypeAttribute(byte[] value) {
        if (value == null) {
            throw new ArgumentNullException("encodedContentType");
        }
        TypeConverter.<ContentTypeAttribute, AsnEncodedData>cast(this, AsnEncodedData.class).setOid(new Oid(CONTENT_TYPE_OID, CONTENT_TYPE_NAME));
        setRawData(value);
        // The raw bytes are stored before decoding, so a value whose first byte is not 6 throws
        // only after setRawData has run.
        decodeOid(value);
    }

    public Oid getContentType() {
        if (encodedValue != null) {
            decodeOid(encodedValue);
        }
        return contentTypeOid;
    }

    @Override
    public void copyFrom(AsnEncodedData asnEncodedData) {
        super.copyFrom(asnEncodedData);
        // Decoding is deferred: the copied bytes are parsed only when getContentType is next
        // called.
        encodedValue = asnEncodedData.getRawData();
    }

    public void decodeOid(byte[] encodedKey) {
        // A DER OBJECT IDENTIFIER starts with tag byte 6. Any other leading byte is rejected
        // before the node is parsed.
        if (encodedKey == null || TypeConverter.toInt32(encodedKey[0], 6) != 6) {
            throw new CryptographicException("Expected an OID.");
        }
        DerNode oidNode = new DerNode(encodedKey);
        contentTypeOid = new Oid(OidCodec.decode(oidNode));
        // Clearing the pending bytes here stops getContentType from decoding the same value again.
        encodedValue = null;
    }

    public byte[] getEncodedOid() {
        if (contentTypeOid == null) {
            // With no decoded OID there is nothing to encode, so callers such as the String
            // constructor pass null on to setRawData.
            return null;
        }
        DerNode encodedNode = OidCodec.encode(contentTypeOid.getValue());
        return encodedNode.encode();
    }
}
