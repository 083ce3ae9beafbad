/*
 * Holds a rational as two longs, converts it to float or double, formats it and compares it part
 * by part.
 */
package com.belvovio.metadata.internal.imaging.internal.tiff;

import com.belvovio.metadata.internal.array.DoubleUtils;
import com.belvovio.metadata.internal.imaging.internal.system.LongUtils;
import com.belvovio.metadata.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.array.StringUtils;
import com.belvovio.metadata.internal.conversion.ObjectConverter;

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
        return denominator;
    }

    public final long getNumerator() {
        return numerator;
    }

    public final float toFloat() {
        // Both parts are read as unsigned 32-bit values, so a numerator of -1 counts as
        // 4294967295. A zero denominator gives infinity or NaN rather than an exception.
        return (float)(numerator & 0xffffffffL) / (denominator & 0xffffffffL);
    }

    public final double toDouble() {
        return (double)(numerator & 0xffffffffL) / (denominator & 0xffffffffL);
    }

    @Override
    public String toString() {
        // Shows the quotient formatted with pattern F2, followed by the raw signed parts in
        // parentheses, so 3/4 ends with (3/4).
        return StringUtils.concat(new Object[]{DoubleUtils.formatPattern(toDouble(), "F2"),
                " (", LongUtils.toString(numerator), "/", LongUtils.toString(denominator), ')'});
    }

    /**
     * Two nulls are equal and a single null is not; otherwise both parts must match exactly, so
     * 1/2 and 2/4 differ.
     */
    public static boolean equalValues(Rational left, Rational right) {
        if ((ObjectUtils.referenceEquals(left, (Rational)null)) || (ObjectUtils.referenceEquals(right, (Rational)null))) {
            return (ObjectUtils.referenceEquals(left, (Rational)null) && ObjectUtils.referenceEquals(right, (Rational)null));
        }
        return (left.numerator == right.numerator) && (left.denominator == right.denominator);
    }

    @Override
    public boolean equals(Object obj) {
        return equalValues(this, ObjectConverter.coerce(obj, Rational.class));
    }

    @Override
    public int hashCode() {
        // XOR of the parts cut to int; equal parts give equal hashes, which keeps it consistent
        // with equalValues.
        return (int)(numerator ^ denominator);
    }
}
