package com.belvovio.metadata.legacy;

/**
 * Represents a single Lyrics3 field.
 */
@Deprecated
public final class Lyrics3Field implements IMetadataProperty {
    private String fieldValue;
    private String name;

    /**
     * Initializes a new instance of the {@link Lyrics3Field} class.
     *
     * @param name  The field name in Lyrics3 tag.
     * @param value The value of the field.
     */
    public Lyrics3Field(String name, String value) {
        setName(name);
        setValue(value);
    }

    /**
     * Gets the field size (string length, D5 format).
     */
    @SuppressWarnings("WeakerAccess")
    public final String getSize() {
        // Pads the value length to five digits, so a 12-character value gives "00012". The length
        // is counted in characters.
        return com.belvovio.metadata.internal.c.a.ms.e.Int32.toString(getValue().length(), "D5");
    }

    /**
     * Gets the field value.
     */
    public final String getValue() {
        // A null value reads as empty text, so getSize and getByteCount never see null.
        String value = fieldValue;
        return (value == null) ? com.belvovio.metadata.internal.c.a.ms.e.StringHelper.Empty : value;
    }

    /**
     * Sets the field value.
     *
     * @param value
     */
    public final void setValue(String value) {
        fieldValue = value;
    }

    /**
     * Gets the field name in Lyrics3 tag.
     */
    @Override
    public final String getName() {
        return name;
    }

    /**
     * Sets the field name in Lyrics3 tag.
     *
     * @param value
     */
    @Override
    public final void setName(String value) {
        name = value;
    }

    /**
     * Gets the formatted value.
     *
     * @return The formatted value.
     */
    @Override
    public final String getFormattedValue() {
        return getValue();
    }

    /**
     * Gets the byte size of {@link Lyrics3Field} (ID+SIZE+VALUE).
     */
    int getByteCount() {
        // For example, the value "abc" counts 3 + 5 + 3 = 11.
        return 3 + 5 + getValue().length(); // 3 bytes for ID, 5 bytes for SIZE
    }

    @Override
    public String toString() {
        return com.belvovio.metadata.internal.c.a.ms.e.StringHelper.format("ID: {0}, size: {1}, value: {2}",
                getName(),
                getSize(),
                getValue());
    }
}
