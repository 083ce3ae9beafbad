package com.belvovio.metadata.internal.c.a.n.internal.tiff2;

import com.belvovio.metadata.internal.arrays2.MathUtils;
import com.belvovio.metadata.internal.arrays2.ObjectUtils;
import com.belvovio.metadata.internal.thirdparty.ported.imaging.internal.arrays2.RectangleF2;
import com.belvovio.metadata.internal.arrays2.StringUtils;
import com.belvovio.metadata.internal.arrays2.UInt32Helper;
import com.belvovio.metadata.internal.thirdparty.ported.imaging.internal.numerics.Arithmetic;

// <summary>
// Represents a rational value.
// The rational value is given by the ratio of two long integers, a numerator or denominator.
// </summary>
public class RationalLong {

    private long denominator;
    private long numerator;
    public static final double DEFAULT_TOLERANCE = 1.0E-6;

    public RationalLong() {

    }


    public RationalLong(long value) {
        this.numerator = value;
        this.denominator = 1;
    }


    public RationalLong(long numerator, long denominator) {
        this.numerator = numerator;
        this.denominator = denominator;
    }

    // <summary>
    // Gets the denominator.
    // </summary>
    // <value>
    // The denominator.
    // </value>
    public long getDenominator() {
        return denominator;
    }

    // <summary>
    // Gets the numerator.
    // </summary>
    // <value>
    // The numerator.
    // </value>
    public long getNumerator() {
        return numerator;
    }

    // <summary>
    // Gets the value as a float value.
    // </summary>
    // <returns> Float value</returns>
    public float toFloat() {
        // A zero denominator gives infinity or NaN instead of throwing.
        return (float) Arithmetic.toFloat(this.numerator, 10) / (float) Arithmetic.toFloat(this.denominator, 10);
    }

    // <summary>
    // Gets the value as a double value.
    // </summary>
    // <returns> Double value</returns>
    public double toDouble() {
        return (double) Arithmetic.toDouble(this.numerator, 10) / (double) Arithmetic.toDouble(this.denominator, 10);
    }

    // <summary>
    // Converts double precision float point value to a rational representation.
    // Controlling tolerance value affects the process performance.
    // </summary>
    // <param name="fp">
    // Floating point value.
    // </param>
    // <param name="tolerance">
    // Precision tolerance value.
    // </param>
    // <returns>
    // A <see cref="RationalLong"/> instance.
    // </returns>
    public static RationalLong fromDoubleWithTolerance(double fp, double tolerance) {
        double approximation = 0.0d;

        long numerator = 1;
        long denominator = 1;

        // Starts from 1/1; integer division happens before the conversion to double.
        approximation = Arithmetic.toDouble(Arithmetic.toLong(numerator, 10) / Arithmetic.toLong(denominator, 10), 10);
        // Search loop: numerator rises while the value is too small; when it overshoots, the
        // denominator rises and the numerator is reset to round(fp * denominator). Example: fp 0.5
        // gives 1/1, then 1/2 (round(0.5*2) = 1), which is exact. The loop only ends within
        // tolerance, so a tighter tolerance means more steps, and some inputs such as NaN never
        // end.
        while (MathUtils.abs(approximation - fp) > tolerance && numerator < Long.MAX_VALUE) {
            if (approximation < fp) {
                numerator = Math.max(numerator + 1, (long) Math.ceil((fp - tolerance) * denominator) - 1);
            } else {
                denominator++;
                numerator = Arithmetic.toLong(MathUtils.round(fp * Arithmetic.toDouble(Long.valueOf(denominator), 10)), 14);
            }

            approximation = (double) Arithmetic.toDouble(numerator, 10) / (double) Arithmetic.toDouble(denominator, 10);
        }
        return new RationalLong(numerator, denominator);
    }

    // <summary>
    // Converts double precision float point value to a rational representation.
    // </summary>
    // <param name="fp">
    // Floating point value.
    // </param>
    // <returns>
    // A <see cref="RationalLong"/> instance.
    // </returns>
    public static RationalLong fromDouble(double fp) {
        return fromDoubleWithTolerance(fp, DEFAULT_TOLERANCE);
    }

    // <summary>
    // Converts float point value to a rational representation.
    // Controlling tolerance value affects the process performance.
    // </summary>
    // <param name="fp">
    // Floating point value.
    // </param>
    // <param name="tolerance">
    // Precision tolerance value.
    // </param>
    // <returns>
    // A <see cref="RationalLong"/> instance.
    // </returns>
    public static RationalLong fromFloatWithTolerance(float fp, double tolerance) {
        double approximation = 0.0d;

        long numerator = 1;
        long denominator = 1;

        approximation = Arithmetic.toDouble(Arithmetic.toLong(numerator, 10) / Arithmetic.toLong(denominator, 10), 10);
        while (MathUtils.abs(approximation - fp) > tolerance && numerator < Long.MAX_VALUE) {
            if (approximation < fp) {
                numerator = Math.max(numerator + 1, (long) Math.ceil((fp - tolerance) * denominator) - 1);
            } else {
                denominator++;
                // Unlike the double version, the denominator is converted to float before
                // multiplying.
                numerator = Arithmetic.toLong(MathUtils.round(fp * Arithmetic.toFloat(Long.valueOf(denominator), 10)), 14);
            }

            approximation = (double) Arithmetic.toDouble(numerator, 10) / (double) Arithmetic.toDouble(denominator, 10);
        }

        return new RationalLong(numerator, denominator);
    }

    // <summary>
    // Converts float point value to a rational representation.
    // </summary>
    // <param name="fp">
    // Floating point value.
    // </param>
    // <returns>
    // A <see cref="RationalLong"/> instance.
    // </returns>
    public static RationalLong fromFloat(float fp) {
        return fromFloatWithTolerance(fp, RationalLong.DEFAULT_TOLERANCE);
    }

    // <summary>
    // Returns a <see cref="System.String"/> that represents this instance.
    // </summary>
    // <returns>
    // A <see cref="System.String"/> that represents this instance.
    // </returns>
    @Override
    public String toString() {
        // Both parts are printed as unsigned 32-bit values.
        return StringUtils.concat(new Object[]{RectangleF2.format(toDouble(), "F2"), " (", UInt32Helper.toString(numerator), "/", UInt32Helper.toString(denominator), Arithmetic.box(Character.valueOf(')'))});
    }

    // <summary>
    // Determines whether the specified <see cref="RationalLong"/> instances are equal.
    // </summary>
    // <param name="obj1">The left <see cref="RationalLong"/> instance.</param>
    // <param name="obj2">The right <see cref="RationalLong"/> instance.</param>
    // <returns>
    // True, if both instances are equal.
    // </returns>
    public static boolean areEqual(RationalLong obj1, RationalLong obj2) {
        boolean res = false;

        // Two nulls are equal; a null and a non-null value are not.
        if (!ObjectUtils.referenceEquals(obj1, null) && !ObjectUtils.referenceEquals(obj2, null)) {
            // Compares parts directly, so 1/2 and 2/4 are not equal.
            res = Arithmetic.toLong(Long.valueOf(obj1.numerator), 10) == Arithmetic.toLong(Long.valueOf(obj2.numerator), 10) &&
                    Arithmetic.toLong(Long.valueOf(obj1.denominator), 10) == Arithmetic.toLong(Long.valueOf(obj2.denominator), 10);
        } else if (ObjectUtils.referenceEquals(obj1, null) && ObjectUtils.referenceEquals(obj2, null)) {
            res = true;
        }

        return res;
    }

    public static boolean areNotEqual(RationalLong obj1, RationalLong obj2) {
        return !areEqual(obj1, obj2);
    }

    // <summary>
    // Determines whether the specified <see cref="System.Object"/> is equal to this instance.
    // </summary>
    // <param name="obj">The <see cref="System.Object"/> to compare with this instance.</param>
    // <returns>
    // 	<c>true</c> if the specified <see cref="System.Object"/> is equal to this instance; otherwise, <c>false</c>.
    // </returns>
    @Override
    public boolean equals(Object obj) {
        RationalLong rat = Arithmetic.asType(obj, RationalLong.class);
        return areEqual(this, rat);
    }

    // <summary>
    // Returns a hash code for this instance.
    // </summary>
    // <returns>
    // A hash code for this instance, suitable for use in hashing algorithms and data structures like a hash table.
    // </returns>
    @Override
    public int hashCode() {
        // The XOR of both parts is cut to an int; equal values always get equal hashes.
        return Arithmetic.toInt(Arithmetic.toLong(numerator, 10) ^ Arithmetic.toLong(denominator, 10), 10);
    }
}
