package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.types;

/**
 * Typed wrapper around an int flag. Equality and hashing use only the value, so two instances with
 * the same value are interchangeable as map keys.
 */
public final class Flags {
    public static final Flags NONE = new Flags(0);
    public static final Flags FLAG_256 = new Flags(256);
    public static final Flags FLAG_512 = new Flags(512);


    /**
     * Gets the value.
     *
     * @return The value.
     */
    public int getValue() {
        return value;
    }

    /**
     * Initializes a new instance of the Flags class.
     *
     * @param value The value.
     */
    private Flags(int value) {
        this.value = value;
    }

    private int value;

    /**
     * Serves as a hash function for a particular type.
     *
     * @return A hash code for the current Object.
     */
    @Override
    public int hashCode() {
        return value;
    }

    /**
     * Determines whether the specified Object is equal to the current Object.
     *
     * @param obj The Object to compare with the current Object.
     * @return true if the specified Object is equal to the current Object; otherwise, false.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Flags))
            return false;

        return value == ((Flags) obj).value;
    }
}
