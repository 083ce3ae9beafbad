package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.types;

/**
 * Typed wrapper around an int option. Equality and hashing depend only on the value.
 */
public final class Options {
    public static final Options NONE = new Options(0);
    public static final Options FLAG_4096 = new Options(4096);
    public static final Options FLAG_8192 = new Options(8192);


    private int value;

    /**
     * Gets the value.
     *
     * @return The value.
     */
    public int getValue() {
        return value;
    }

    /**
     * Initializes a new instance of the Options class.
     *
     * @param value The value.
     */
    private Options(int value) {
        this.value = value;
    }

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
        if (!(obj instanceof Options))
            return false;

        return value == ((Options) obj).value;
    }
}
