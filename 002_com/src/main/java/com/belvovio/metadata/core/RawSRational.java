package com.belvovio.metadata.core;

/**
 * Represents a rational number of two 32-bit integers
 */
public final class RawSRational {
    // region private members

    private final int numerator;
    /**
     * Both fields are fixed at construction, and a zero denominator is not rejected.
     */
    private final int denominator;

    // endregion

    // region constructors

    /**
     * Initializes a new instance of the RawSRational class.
     *
     * @param numerator Tag value numerator.
     * @param denominator Tag value denominator.
     */
    public RawSRational(int numerator, int denominator) {
        this.numerator = numerator;
        this.denominator = denominator;
    }

    // endregion

    // region public properties

    /**
     * Gets the numerator.
     */
    public final int getNumerator() {
        return this.numerator;
    }

    /**
     * Gets the denominator.
     */
    public final int getDenominator() {
        return this.denominator;
    }

    /**
     * Gets the value.
     */
    public final double getValue() {
        // The cast to double avoids integer division, so 1/2 gives 0.5 instead of 0. A zero
        // denominator gives Infinity or -Infinity, or NaN for 0/0, rather than throwing.
        return this.numerator / (double) this.denominator;
    }

    // endregion

    // region public methods

    /**
     * Indicates whether two specified <see cref="RawSRational"/> instances are equal.
     *
     * @param lhs The first instance.
     * @param rhs The second instance.
     * @return True if the specified <see cref="RawSRational"/> instances are equal; otherwise, false.
     */
    public static boolean equals(RawSRational lhs, RawSRational rhs) {
        // && binds tighter than ||, so lhs.equals is called only after !ai.A(lhs, null) passes.
        // op_Equality and op_Inequality route through here.
        return com.belvovio.metadata.internal.c.a.ms.e.ai.A(lhs, rhs)
                || !com.belvovio.metadata.internal.c.a.ms.e.ai.A(lhs, null) && lhs.equals(rhs);
    }

    /**
     * Indicates whether this instance and a specified <see cref="RawSRational"/> object are equal.
     *
     * @param rhs An <see cref="RawSRational"/> object to compare to this instance.
     * @return True if the specified <see cref="RawSRational"/> object is equal to the current instance; otherwise, false.
     */
    public final boolean equals(RawSRational rhs) {
        if (com.belvovio.metadata.internal.c.a.ms.e.ai.A(rhs, null)) {
            return false;
        }

        if (com.belvovio.metadata.internal.c.a.ms.e.ai.A(this, rhs)) {
            return true;
        }

        // The comparison is exact and field by field, so 1/2 and 2/4 are unequal even though
        // getValue returns 0.5 for both.
        return this.numerator == rhs.numerator
                && this.denominator == rhs.denominator;
    }

    /**
     * Compares this instance with a specified object and indicates wherever it's equal.
     *
     * @param obj An object to compare with this instance.
     * @return True if equal; otherwise, false.
     */
    @Override
    public boolean equals(Object obj) {
        return this.equals(com.belvovio.metadata.internal.c.a.ms.lang.c.k(obj, RawSRational.class));
    }

    /**
     * Gets the hash code for this instance.
     *
     * @return hash code for this instance.
     */
    @Override
    public int hashCode() {
        // * binds tighter than ^, so 3/4 hashes to (3 * 397) ^ 4 = 1191 ^ 4 = 1187. Equal fields
        // always give equal hashes.
        return this.numerator * 397 ^ this.denominator;
    }

    public static boolean op_Equality(RawSRational left, RawSRational right) {
        return equals(left, right);
    }

    public static boolean op_Inequality(RawSRational left, RawSRational right) {
        return !op_Equality(left, right);
    }

    /**
     * Returns String representation of this instance.
     *
     * @return String representation of this instance.
     */
    @Override
    public String toString() {
        // A denominator of 1 prints the numerator alone with no /1. Every other denominator uses
        // the "{0}/{1}" pattern.
        if (this.denominator == 1) {
            return com.belvovio.metadata.internal.c.a.ms.e.W.toString(this.numerator);
        }

        return com.belvovio.metadata.internal.c.a.ms.e.au.a(
                com.belvovio.metadata.internal.c.a.ms.e.f.b.cHa(),
                "{0}/{1}", this.numerator, this.denominator);
    }

    // endregion
}
