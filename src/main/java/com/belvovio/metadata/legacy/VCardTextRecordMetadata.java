package com.belvovio.metadata.legacy;

/**
 * WARNING! THIS CLASS IS PART OF LEGACY API AND IS DEPRECATED!
 * Represents text property of VCard metadata property
 */
@Deprecated
public class VCardTextRecordMetadata extends VCardRecordMetadata implements er<String> {

    /**
     * Gets the media type parameter.
     */
    public final String getMediaTypeParameter() {
        return getParameter(MEDIA_TYPE_PROPERTY, String.class);
    }

    /**
     * Gets the charset parameter.
     */
    public final String getCharsetParameter() {
        return getParameter(CHARSET_PROPERTY, String.class);
    }

    public int getContentType() {
        return 1;
    }

    /**
     * Gets record value.
     */
    public final String getValue() {
        // The value is stored under the record's own type name rather than a fixed key, so it
        // depends on the name given to the constructor.
        return getPropertyValue(getTypeName()).toStringOrNull();
    }

    private void setValue(String value) {
        set(getTypeName(), value);
    }

    /**
     * super must run first, because setValue keys by getTypeName(), which the base constructor
     * sets.
     */
    VCardTextRecordMetadata(String typeName, String value) {
        super(typeName);
        setValue(value);
    }

    /**
     * Returns a value indicating whether this record contents are quoted-printable encoded.
     * @return Returns true if the record contents are quoted-printable encoded.
     */
    public final boolean isQuotedPrintable() {
        return VCardStrings.equalsIgnoreCase(getEncodingParameter(),
                QUOTED_PRINTABLE_ENCODING);
    }

    /**
     * Returns the human-readable text of the record if it was encoded.
     * @param defaultEncoding The default encoding to be used for decoding
     *                        when decoding Quoted-Printable encoded value.
     * @return Returns the human-readable text.
     */
    public final String getReadabilityValue(String defaultEncoding) {
        // defaultEncoding is used only for quoted-printable values. Any other encoding returns the
        // stored text unchanged.
        return isQuotedPrintable() ?
                VCardStrings.decodeQuotedPrintable(
                        getValue(),
                        defaultEncoding
                ) :
                getValue();
    }

    static final String MEDIA_TYPE_PROPERTY = "MEDIATYPE";
    static final String CHARSET_PROPERTY = "CHARSET";
    static final String QUOTED_PRINTABLE_ENCODING = "QUOTED-PRINTABLE";
}
