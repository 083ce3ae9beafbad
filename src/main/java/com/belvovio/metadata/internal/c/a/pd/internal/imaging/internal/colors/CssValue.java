package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors;

/**
 * Represents a CSS property value.
 */
public abstract class CssValue {
    /**
     * Represents keyword type.
     */
    public static final short TYPE_KEYWORD = 0;
    /**
     * Represents number type.
     */
    public static final short TYPE_NUMBER = 1;
    /**
     * Represents list type.
     */
    public static final short TYPE_LIST = 2;
    /**
     * Represents function type.
     */
    public static final short TYPE_FUNCTION = 3;

    /**
     * Fixed at construction; equals and hashCode both rest on this code alone.
     */
    private final short type;

    /**
     * Creates CSS value.
     *
     * @param type The type number.
     */
    protected CssValue(final short type) {
        this.type = type;
    }

    /**
     * Determines whether the specified value has the same type as the current value.
     *
     * @param other The value to compare with the current value.
     * @return true if both values have the same type; otherwise, false.
     */
    protected boolean isSameValue(final CssValue other) {
        // Only the type code is compared, so two values of the same type are equal here whatever
        // their content, unless a subclass overrides this.
        if (this == other) {
            return true;
        }
        // A null never matches, not even itself through equals.
        if (other == null) {
            return false;
        }
        return this.type == other.type;
    }

    /**
     * Converts the value to its text representation.
     *
     * @return The text representation.
     */
    public abstract String toText();

    /**
     * Parses the given text according to the current value.
     *
     * @param text The given text value.
     */
    public abstract void parse(String text);

    /**
     * Gets the CSS value type.
     *
     * @return The CSS value type.
     */
    public short getType() {
        return this.type;
    }

    /**
     * Returns the text representation of the value.
     *
     * @return The text representation.
     */
    @Override
    public String toString() {
        // Delegates to toText, so subclasses define their text form once and string concatenation
        // shows the CSS text.
        return this.toText();
    }

    /**
     * Determines whether the specified object is equal to the current object.
     *
     * @param o The object to compare with the current object.
     * @return true if the specified object is equal to the current object; otherwise, false.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CssValue)) {
            return false;
        }
        // Any CssValue subclass may match another subclass with the same type code.
        return isSameValue((CssValue) o);
    }

    /**
     * Serves as the default hash function.
     *
     * @return A hash code for the current object.
     */
    @Override
    public int hashCode() {
        // The hash is the type code itself; every list hashes to 2. This stays consistent with
        // equals, since equal values share a type.
        return this.type;
    }
}
