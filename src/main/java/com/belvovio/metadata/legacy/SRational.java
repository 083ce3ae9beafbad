/*
 * Immutable fraction of two ints that computes its value, equality, hash and text directly from
 * the fields. Equality needs both parts to match exactly, so 1/2 and 2/4 differ, and equal
 * instances always share a hash code.
 */
package com.belvovio.metadata.legacy;

/**
 * Rational number (fraction). Used for numeric values with a fractional part.
 */
@Deprecated
public final class SRational {
    private final int numerator;
    private final int denominator;

    /**
     * Initializes a new instance of  struct.
     *
     * @param n Numerator (dividend).
     * @param d Denominator (divisor).
     */

    public SRational(int n, int d) {
        this.numerator = n;
        this.denominator = d;
    }

    /**
     * Gets the numerator (dividend).
     */
    public final int getNumerator() {
        return this.numerator;
    }

    /**
     * Gets the denominator (divisor).
     */
    public final int getDenominator() {
        return this.denominator;
    }

    /**
     * Gets the value of fraction.
     */
    public final double getValue() {
        // The cast widens to double before dividing, so 3/4 gives 0.75 rather than 0. A zero
        // denominator yields infinity or NaN instead of throwing.
        return (double) this.numerator / this.denominator;
    }

    public static boolean equals(SRational first, SRational second) {
        if (com.belvovio.metadata.internal.c.a.ms.e.ObjectHelper.referenceEquals(first, second)) {
            return true;
        }

        // Two nulls are equal through the reference check, and a null first argument against a
        // non-null second is false.
        return first != null ? first.equals(second) : false;
    }

    public final boolean equals(SRational other) {
        if (other == null) {
            return false;
        }

        if (com.belvovio.metadata.internal.c.a.ms.e.ObjectHelper.referenceEquals(this, other)) {
            return true;
        }

        return this.numerator == other.numerator && this.denominator == other.denominator;
    }

    @Override
    public boolean equals(Object obj) {
        return equals(com.belvovio.metadata.internal.c.a.ms.c.c.as(obj, SRational.class));
    }

    @Override
    public int hashCode() {
        // Multiplication binds tighter than XOR and wraps on overflow; for 1/2, 397 ^ 2 gives 399.
        return numerator * 397 ^ denominator;
    }

    @Override
    public String toString() {
        // Whole values print as the bare numerator, so 5/1 becomes 5.
        if (this.denominator == 1) {
            return com.belvovio.metadata.internal.c.a.ms.e.Int32.toString(this.numerator);
        }

        return com.belvovio.metadata.internal.c.a.ms.e.StringHelper.formatWithProvider(com.belvovio.metadata.internal.c.a.ms.e.f.CultureInfo.getInvariantCulture(), "{0}/{1}", this.numerator, this.denominator);
    }
}
