package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.StringHelper;

/**
 * User defined frame. This class cannot be inherited.
 */
@Deprecated
public final class UserDefinedFrame extends TagFrame {
    private String description;
    private String value;

    public UserDefinedFrame(String description, String value) {
        setDescription(description);
        setValue(value);
        // The name is set after the values and is always "TXXX", whatever is passed in.
        setName("TXXX");
    }

    /**
     * Gets the description.
     *
     * @return The description.
     */
    public final String getDescription() {
        return description;
    }

    /**
     * Sets the description.
     *
     * @param value The description.
     */
    public final void setDescription(String value) {
        description = value;
    }

    /**
     * Gets the value.
     *
     * @return The value.
     */
    public final String getValue() {
        return value;
    }

    /**
     * Sets the value.
     *
     * @param value The value.
     */
    public final void setValue(String value) {
        this.value = value;
    }

    public String getFormattedValue() {
        // The description and value are joined by a slash, so "Mood" and "calm" format as
        // "Mood/calm".
        return StringHelper.formatWithProvider(com.belvovio.metadata.internal.c.a.ms.e.f.CultureInfo.getInvariantCulture(), "{0}/{1}", getDescription(), getValue());
    }

    public String toString() {
        // The name and value are joined by a colon with no space, so this gives "TXXX:calm".
        return StringHelper.formatWithProvider(com.belvovio.metadata.internal.c.a.ms.e.f.CultureInfo.getInvariantCulture(), "{0}:{1}", getName(), getValue());
    }
}
