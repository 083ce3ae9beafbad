package com.belvovio.metadata.core;

/**
 * Represents a rational number of two unsigned 32-bit integers
 */
public final class RawRational {
    // region private members

    private final long numerator;
    /**
     * Both fields are fixed at construction, and nothing here keeps the denominator nonzero.
     */
    private final long denominator;

    // endregion

    // region constructors

    /**
     * Initializes a new instance of the RawRational class.
     *
     * @param numerator Tag value numerator.
     * @param denominator Tag value denominator.
     */
    public RawRational(long numerator, long denominator) {
        this.numerator = numerator;
        this.denominator = denominator;
    }

    // endregion

    // region public properties

    /**
     * Gets the numerator.
     */
    public final long getNumerator() {
        return this.numerator;
    }

    /**
     * Gets the denominator.
     */
    public final long getDenominator() {
        return this.denominator;
    }

    /**
     * Gets the value.
     */
    public final double getValue() {
        // Both parts go through c.Z(..., 10) before dividing, so the division works on those
        // results rather than on the raw longs.
        return com.belvovio.metadata.internal.c.a.ms.lang.c.Z(this.numerator, 10)
                / com.belvovio.metadata.internal.c.a.ms.lang.c.Z(this.denominator, 10);
    }

    // endregion

    // region public methods

    /**
     * Indicates whether two specified <see cref="RawRational"/> instances are equal.
     *
     * @param lhs The first instance.
     * @param rhs The second instance.
     * @return True if the specified <see cref="RawRational"/> instances are equal; otherwise, false.
     */
    public static boolean equals(RawRational lhs, RawRational rhs) {
        // && binds tighter than ||, so this reads ai.A(lhs, rhs) || (!ai.A(lhs, null) &&
        // lhs.equals(rhs)). lhs.equals is reached only when the second test passes.
        return com.belvovio.metadata.internal.c.a.ms.e.ai.A(lhs, rhs)
                || !com.belvovio.metadata.internal.c.a.ms.e.ai.A(lhs, null) && lhs.equals(rhs);
    }

    /**
     * Indicates whether this instance and a specified <see cref="RawRational"/> object are equal.
     *
     * @param rhs An <see cref="RawRational"/> object to compare to this instance.
     * @return True if the specified <see cref="RawRational"/> object is equal to the current instance; otherwise, false.
     */
    public final boolean equals(RawRational rhs) {
        if (com.belvovio.metadata.internal.c.a.ms.e.ai.A(rhs, null)) {
            return false;
        }

        if (com.belvovio.metadata.internal.c.a.ms.e.ai.A(this, rhs)) {
            return true;
        }

        // Numerators and denominators are compared field by field after c.V(..., 10), not by the
        // value of the fraction.
        return com.belvovio.metadata.internal.c.a.ms.lang.c.V(Long.valueOf(this.numerator), 10)
                == com.belvovio.metadata.internal.c.a.ms.lang.c.V(Long.valueOf(rhs.numerator), 10)
                && com.belvovio.metadata.internal.c.a.ms.lang.c.V(Long.valueOf(this.denominator), 10)
                == com.belvovio.metadata.internal.c.a.ms.lang.c.V(Long.valueOf(rhs.denominator), 10);
    }

    /**
     * Compares this instance with a specified object and indicates wherever it's equal.
     *
     * @param obj An object to compare with this instance.
     * @return True if equal; otherwise, false.
     */
    @Override
    public boolean equals(Object obj) {
        return this.equals(com.belvovio.metadata.internal.c.a.ms.lang.c.k(obj, RawRational.class));
    }

    /**
     * Gets the hash code for this instance.
     *
     * @return hash code for this instance.
     */
    @Override
    public int hashCode() {
        // * binds tighter than ^, so the numerator part is multiplied by 397 before the XOR with
        // the denominator part.
        return com.belvovio.metadata.internal.c.a.ms.lang.c.U(this.numerator, 10) * 397
                ^ com.belvovio.metadata.internal.c.a.ms.lang.c.U(this.denominator, 10);
    }

    /**
     * op_Inequality is defined as the negation of this, so the two always give opposite answers.
     */
    public static boolean op_Equality(RawRational left, RawRational right) {
        return equals(left, right);
    }

    public static boolean op_Inequality(RawRational left, RawRational right) {
        return !op_Equality(left, right);
    }

    /**
     * Returns String representation of this instance.
     *
     * @return String representation of this instance.
     */
    @Override
    public String toString() {
        // A denominator of 1 prints the numerator alone with no /1. Every other denominator,
        // including 0, uses the "{0}/{1}" pattern.
        if (com.belvovio.metadata.internal.c.a.ms.lang.c.V(Long.valueOf(denominator), 10) == 1L) {
            return com.belvovio.metadata.internal.c.a.ms.e.aB.jk(this.numerator);
        }

        return com.belvovio.metadata.internal.c.a.ms.e.au.a(
                com.belvovio.metadata.internal.c.a.ms.e.f.b.cHa(),
                "{0}/{1}", this.numerator, this.denominator);
    }

    // endregion
}
