package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.types;

/**
 * Typed wrapper around an int code with sixteen fixed instances, valued 1 to 16.
 */
public final class Code {
    public static final Code CODE_1 = new Code(1);

    public static final Code CODE_2 = new Code(2);

    public static final Code CODE_3 = new Code(3);

    public static final Code CODE_4 = new Code(4);

    public static final Code CODE_5 = new Code(5);

    public static final Code CODE_6 = new Code(6);

    public static final Code CODE_7 = new Code(7);

    public static final Code CODE_8 = new Code(8);

    public static final Code CODE_9 = new Code(9);

    public static final Code CODE_10 = new Code(10);

    public static final Code CODE_11 = new Code(11);

    public static final Code CODE_12 = new Code(12);

    public static final Code CODE_13 = new Code(13);

    public static final Code CODE_14 = new Code(14);

    public static final Code CODE_15 = new Code(15);

    public static final Code CODE_16 = new Code(16);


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
     * Initializes a new instance of the Code class.
     *
     * @param value The value.
     */
    private Code(int value) {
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
        if (!(obj instanceof Code))
            return false;

        return value == ((Code) obj).value;
    }
}
