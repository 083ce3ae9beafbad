package com.belvovio.metadata.core;

/**
 * Represents the Ascii raw tag.
 */
public final class RawAsciiTag extends RawTag {
    /**
     * Initializes a new instance of the <see cref="RawAsciiTag"/> class.
     *
     * @param id    The identifier.
     * @param value The value.
     */
    public RawAsciiTag(long id, String value) {
        // Type code 2 is the TIFF ASCII field type.
        super(id, 2, new PropertyValue(value), value);
    }

    /**
     * Gets the raw value of Ascii tag.
     */
    public final String getTagValue() {
        return (String) getValue().getRawValue();
    }

    /**
     * Determines whether the specified <see cref="object"/> is equal to this instance.
     *
     * @param obj The <see cref="object"/> to compare with this instance.
     * @return true if the specified <see cref="object"/> is equal to this instance; otherwise, false.
     */
    @Override
    public boolean equals(Object obj) {
        // obj must be a RawAsciiTag, or the tags are unequal. A null value on either side makes the
        // tags unequal, even if both are null.
        if (!(obj instanceof RawAsciiTag)) {
            return false;
        }
        String oValue = com.belvovio.metadata.internal.c.a.ms.lang.c.k(((RawAsciiTag) obj).getRawValue(), String.class);
        String tValue = com.belvovio.metadata.internal.c.a.ms.lang.c.k(getRawValue(), String.class);

        if (oValue == null || tValue == null) {
            return false;
        }

        if (oValue.length() != tValue.length()) {
            return false;
        }

        // Strings are compared char by char after the length check. For example, "ab" and "abc"
        // differ at the length check.
        for (int i = 0; i < oValue.length(); i++) {
            if (!(tValue.charAt(i) == oValue.charAt(i))) {
                return false;
            }
        }

        return true;
    }
}
