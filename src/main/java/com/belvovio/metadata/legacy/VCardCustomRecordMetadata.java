package com.belvovio.metadata.legacy;

/**
 * Represents vCard custom record.
 */
@Deprecated
public class VCardCustomRecordMetadata extends VCardRecordMetadata implements er<String> {

    /**
     * Initializes a new instance of the VCardCustomRecordMetadata class.
     *
     * @param typeName The type name.
     * @param value    The value.
     */
    VCardCustomRecordMetadata(String typeName, String value) {
        // The type name must be set before setValue, which stores the value under it.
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
        return VCardContentType.Custom;
    }

    /**
     * Gets the value.
     *
     * @return The value.
     */
    public final String getValue() {
        // The value is read back as text from the entry stored under the type name.
        return getPropertyValue(getTypeName()).toStringOrNull();
    }

    /**
     * Sets the value.
     *
     * @param value The value.
     */
    private void setValue(String value) {
        set(getTypeName(), value);
    }
}
