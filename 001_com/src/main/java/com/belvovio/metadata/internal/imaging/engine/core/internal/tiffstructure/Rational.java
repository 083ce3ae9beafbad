/*
 * Holds a fraction as a numerator and a denominator. It converts to float or double by reading
 * both as unsigned 32-bit values, and compares instances field by field.
 */
package com.belvovio.metadata.internal.imaging.engine.core.internal.tiffstructure;

import com.belvovio.metadata.internal.imaging.engine.core.internal.runtime.BitMath;
import com.belvovio.metadata.internal.imaging.engine.core.internal.system.DoubleFormatter;
import com.belvovio.metadata.internal.imaging.engine.core.internal.system.LongFormatter;
import com.belvovio.metadata.internal.imaging.engine.core.internal.system.StringFormatter;
import com.belvovio.metadata.internal.imaging.engine.core.internal.system.TypeInfo2;

public class Rational {
    private long denominator;
    private long numerator;

    public Rational() {
    }

    public Rational(long numerator) {
        this.numerator = numerator;
        this.denominator = 1;
    }

    public Rational(long numerator, long denominator) {
        this.numerator = numerator;
        this.denominator = denominator;
    }

    public final long getDenominator() {
        return this.denominator;
    }

    public final long getNumerator() {
        return this.numerator;
    }

    public final float toFloat() {
        // Only the low 32 bits count: a numerator of -1 reads as 4294967295, and a zero
        // denominator yields NaN or infinity rather than an exception.
        return ((float) (this.numerator & 0xffffffffL)) / (this.denominator & 0xffffffffL);
    }

    public final double toDouble() {
        return ((double) (this.numerator & 0xffffffffL)) / (this.denominator & 0xffffffffL);
    }

    @Override
    public String toString() {
        // The text shows the raw signed fields, which can differ from the unsigned value the
        // number is computed from.
        return StringFormatter.concat(new Object[]{DoubleFormatter.format(this.toDouble(), "F2"), " (",
                LongFormatter.format((this.numerator)), "/", LongFormatter.format((this.denominator)), ')'});
    }

    public static boolean areEqual(Rational a, Rational b) {
        boolean isNotNull = !(TypeInfo2.referenceEquals(a, null)) && !(TypeInfo2.referenceEquals(b, null));
        // Two nulls are equal and one null is not. Otherwise the fields must match exactly, so 1/2
        // and 2/4 differ.
        return isNotNull ? (a.numerator == b.numerator) && (a.denominator == b.denominator) : (TypeInfo2.referenceEquals(a, null) && TypeInfo2.referenceEquals(b, null));
    }

    @Override
    public boolean equals(Object obj) {
        return areEqual(this, BitMath.asType(obj, Rational.class));
    }

    @Override
    public int hashCode() {
        // Equal fields give equal hashes, which keeps this consistent with equals.
        return (int) (this.numerator ^ this.denominator);
    }
}
