package com.belvovio.metadata.legacy;

/**
 * Represents vCard agent record.
 */
@Deprecated
public class VCardAgentRecordMetadata extends VCardRecordMetadata implements er<VCardMetadata> {

    /**
     * Initializes a new instance of the VCardAgentRecordMetadata class.
     *
     * @param typeName The type name.
     * @param value    The value.
     */
    VCardAgentRecordMetadata(String typeName, VCardMetadata value) {
        // The type name is passed to the base first, because setValue and getValue both key the
        // stored value by getTypeName().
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
        return VCardContentType.Agent;
    }

    /**
     * Gets the value.
     *
     * @return The value.
     */
    public final VCardMetadata getValue() {
        // The value is read back from the entry stored under the type name, not kept in a field,
        // and is cast to VCardMetadata.
        return (VCardMetadata) getPropertyValue(getTypeName()).toMetadata();
    }

    /**
     * Sets the value.
     *
     * @param value The value.
     */
    private void setValue(VCardMetadata value) {
        setMetadata(getTypeName(), value);
    }
}
