/*
 * Immutable fraction of two longs. Its value, equality, hash code and text all run the fields
 * through conversion helpers instead of using them directly, and hashCode multiplies the converted
 * numerator by 397 and XORs in the converted denominator.
 */
package com.belvovio.metadata.legacy;

/**
 * Rational number (fraction). Used for numeric values with a fractional part.
 */
@Deprecated
public final class Rational {
    private final long numerator;
    private final long denominator;

    /**
     * Initializes a new instance of  struct.
     *
     * @param n Numerator (dividend).
     * @param d Denominator (divisor).
     */

    public Rational(long n, long d) {
        this.numerator = n;
        this.denominator = d;
    }

    /**
     * Gets the numerator (dividend).
     */
    public final long getNumerator() {
        return this.numerator;
    }

    /**
     * Gets the denominator (divisor).
     */
    public final long getDenominator() {
        return this.denominator;
    }

    /**
     * Gets the value of fraction.
     */
    public final double getValue() {
        // Both parts go through castToDouble, so the division is done in floating point rather
        // than in long arithmetic.
        return com.belvovio.metadata.internal.c.a.ms.c.c.castToDouble(this.numerator, 10) / com.belvovio.metadata.internal.c.a.ms.c.c.castToDouble(this.denominator, 10);
    }

    public static boolean equals(Rational first, Rational second) {
        if (com.belvovio.metadata.internal.c.a.ms.e.ObjectHelper.referenceEquals(first, second)) {
            return true;
        }

        // Two nulls are caught by the reference check above. A null first argument with a non-null
        // second gives false, and anything else defers to the instance overload.
        return first != null ? first.equals(second) : false;
    }

    public final boolean equals(Rational other) {
        if (other == null) {
            return false;
        }

        if (com.belvovio.metadata.internal.c.a.ms.e.ObjectHelper.referenceEquals(this, other)) {
            return true;
        }

        // Fields are compared by value after conversion, not as reduced fractions, so 1/2 and 2/4
        // are not equal.
        return com.belvovio.metadata.internal.c.a.ms.c.c.castToUInt32(this.numerator, 10) == com.belvovio.metadata.internal.c.a.ms.c.c.castToUInt32(other.numerator, 10) &&
                com.belvovio.metadata.internal.c.a.ms.c.c.castToUInt32(this.denominator, 10) == com.belvovio.metadata.internal.c.a.ms.c.c.castToUInt32(other.denominator, 10);
    }

    @Override
    public boolean equals(Object obj) {
        return equals(com.belvovio.metadata.internal.c.a.ms.c.c.as(obj, Rational.class));
    }

    @Override
    public int hashCode() {
        return com.belvovio.metadata.internal.c.a.ms.c.c.castToInt32(numerator, 10) * 397 ^ com.belvovio.metadata.internal.c.a.ms.c.c.castToInt32(denominator, 10);
    }

    @Override
    public String toString() {
        // A denominator that converts to 1 prints only the numerator. Otherwise the
        // invariant-culture pattern renders numerator 3 and denominator 4 as 3/4.
        if (com.belvovio.metadata.internal.c.a.ms.c.c.castToUInt32(this.denominator, 10) == 1) {
            return com.belvovio.metadata.internal.c.a.ms.e.UInt32.toString(this.numerator);
        }

        return com.belvovio.metadata.internal.c.a.ms.e.StringHelper.formatWithProvider(com.belvovio.metadata.internal.c.a.ms.e.f.CultureInfo.getInvariantCulture(), "{0}/{1}", this.numerator, this.denominator);
    }
}
