package com.belvovio.metadata.internal.c.a.pd.internal.pkcs;

import com.belvovio.metadata.internal.c.a.pd.internal.asn.AsnElement;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException3;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Security.Cryptography.AsnEncodedData;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Security.Cryptography.SetFFunction;
import com.belvovio.metadata.internal.c.a.pd.internal.text.TextEncoding;

/**
 * Extension that carries the name of the document being signed.
 */
public final class DocumentDescriptionExtension extends textQuoteTrie {

    // <summary>
    // Gets the OID object identifier value for this extension
    // </summary>
    public static final String OID = "1.3.6.1.4.1.311.88.2.2";
    public static final String defaultOid = null;

    private String documentName;

    // <summary>
    // Initializes a new instance of the <see cref="DocumentDescriptionExtension"/> class. When the object is instantiated using this constructor, the <see cref="DocumentName"/> property is
    // null.
    // </summary>
    public DocumentDescriptionExtension() {
        // Every constructor sets the same OID right after super(). This runs before raw data is
        // set or decoded.
        super();

        ValueConverter.as(this, AsnEncodedData.class).setOid(new SetFFunction(OID, defaultOid));
    }

    // <summary>
    // Initializes a new instance of the <see cref="DocumentDescriptionExtension"/> class, specifying the name of the document being signed. When the object is
    // instantiated using this constructor, the ASN.1-encoded value of the <paramref name="documentName"/> parameter is stored in the
    // <see cref="textQuoteTrie.getRawData"/> property.
    // </summary>
    // <param name="documentName">The name of the document being signed.</param>
    // <exception cref="ArgumentNullException"><paramref name="documentName"/> is <c>null</c>.</exception>
    public DocumentDescriptionExtension(String documentName) {
        super();

        // The null check runs before the OID is set, so a rejected call leaves no partly
        // initialised state visible to the caller.
        if (documentName == null) {
            throw new ArgumentNullException3("documentName");
        }

        ValueConverter.as(this, AsnEncodedData.class).setOid(new SetFFunction(OID, defaultOid));
        this.documentName = documentName;
        // documentName must be assigned before encoding, because encodeDocumentName reads the
        // field.
        setRawData(this.encodeDocumentName());
    }

    // <summary>
    // Initializes a new instance of the <see cref="DocumentDescriptionExtension"/> class, specifying the ASN.1-encoded information about the document being
    // signed. When the object is instantiated using this constructor, the <paramref name="encodedDocumentDescription"/> parameter is
    // stored in the <see cref="textQuoteTrie.getRawData"/> property and is used to set the <see cref="DocumentName"/> property.
    // </summary>
    // <param name="encodedDocumentDescription">The ASN.1-encoded information about the document being signed.</param>
    // <exception cref="ArgumentNullException"><paramref name="encodedDocumentDescription"/> is <c>null</c>.</exception>
    public DocumentDescriptionExtension(byte[] encodedDocumentDescription) {
        super();

        if (encodedDocumentDescription == null) {
            throw new ArgumentNullException3("encodedDocumentDescription");
        }

        ValueConverter.as(this, AsnEncodedData.class).setOid(new SetFFunction(OID, defaultOid));
        setRawData(encodedDocumentDescription);
        // The raw bytes are stored even when decoding skips them. In that case documentName stays
        // null.
        decodeDocumentName(encodedDocumentDescription);
    }

    // <summary>
    // Gets the name of the document being signed .
    // </summary>
    public String getDocumentName() {
        return this.documentName;
    }

    @Override
    public void copyFrom(AsnEncodedData asnEncodedData) {
        super.copyFrom(asnEncodedData);
        // Re-decodes after copying, so documentName follows the copied raw data. If the new data
        // is not an OCTET STRING, the previous name is left unchanged.
        decodeDocumentName(getRawData());
    }

    /**
     * Decodes the document name from an ASN.1 OCTET STRING; data with any other tag is ignored.
     */
    public void decodeDocumentName(byte[] encodedDocumentDescription) {
        // Reads index 0 without a length check, so an empty array throws. Only tag 0x04 (OCTET
        // STRING) is decoded.
        if (ValueConverter.toIntClamped(encodedDocumentDescription[0], 6) != 0x04)
            return;

        AsnElement asn1 = new AsnElement(encodedDocumentDescription);
        encodedDocumentDescription = asn1.getValue();

        // The content is expected to hold at least one byte. An empty value makes
        // offset - 1 negative and the read below throws.
        int offset = encodedDocumentDescription.length;

        // If the last byte is zero, it is a null terminator and is dropped.
        if ((ValueConverter.toIntClamped(encodedDocumentDescription[offset - 1], 6) == 0))
            offset -= 1;

        TextEncoding utf8Decoder = TextEncoding.getUTF8();
        String string = utf8Decoder.getString(encodedDocumentDescription, 0, offset);
        this.documentName = string;
    }

    /**
     * Encodes the document name, followed by a null character, as an OCTET STRING (tag 0x04).
     */
    public byte[] encodeDocumentName() {
        TextEncoding utf8Encoder = TextEncoding.getUTF8();
        // A single NUL character is appended before encoding. In UTF-8 this adds one 0x00 byte.
        // Example: "ab" encodes to content 61 62 00.
        String documentDescription = StringHelper.concat9(new Object[]{this.documentName, ValueConverter.cloneIfCloneable('\0')});


        byte[] bytes = utf8Encoder.getBytes(documentDescription);
        // The trailing NUL is part of the content and is dropped again by decodeDocumentName.
        AsnElement builder = new AsnElement((byte) 0x04, bytes);
        return builder.getEncoded();
    }

}
