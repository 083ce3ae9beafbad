package com.belvovio.metadata.legacy;

/**
 * Represents vCard binary record.
 */
@Deprecated
public class VCardBinaryRecordMetadata extends VCardRecordMetadata implements er<byte[]> {

    /**
     * Initializes a new instance of the VCardBinaryRecordMetadata class.
     *
     * @param typeName The type name.
     * @param value    The value.
     */
    VCardBinaryRecordMetadata(String typeName, byte[] value) {
        // The base constructor must run first, since the value is stored under getTypeName().
        super(typeName);
        setValue(value);
    }

    /**
     * Gets the content type.
     *
     * @return The content type.
     */
    @Override
    public int getContentType() {
        return VCardContentType.Binary;
    }

    /**
     * Gets the value.
     *
     * @return The value.
     */
    public final byte[] getValue() {
        // The bytes come from the entry stored under the type name, not from a field.
        return getPropertyValue(getTypeName()).toByteArray();
    }

    /**
     * Sets the value.
     *
     * @param value The value.
     */
    private void setValue(byte[] value) {
        setBytes(getTypeName(), value);
    }
}
