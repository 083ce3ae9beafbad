package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.types;

/**
 * Typed wrapper around an int. The class is not final, but the private constructor still limits
 * instances to the four constants.
 */
public class Grade {
    public static final Grade GRADE_1 = new Grade(1);

    public static final Grade GRADE_2 = new Grade(2);

    public static final Grade GRADE_3 = new Grade(3);

    public static final Grade GRADE_4 = new Grade(4);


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
     * Initializes a new instance of the Grade class.
     *
     * @param value The value.
     */
    private Grade(int value) {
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
        if (!(obj instanceof Grade))
            return false;

        return value == ((Grade) obj).value;
    }
}
