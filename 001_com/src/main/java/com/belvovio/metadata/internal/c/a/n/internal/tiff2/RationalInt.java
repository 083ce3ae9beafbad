/*
 * Holds a fraction of two ints, converts it to float or double, and builds one from a floating
 * value by trying denominators upward until a fraction lies within a tolerance of it. Equality
 * compares numerator and denominator exactly, so equal values written differently are not equal.
 */
package com.belvovio.metadata.internal.c.a.n.internal.tiff2;

import com.belvovio.metadata.internal.arrays2.Equality;
import com.belvovio.metadata.internal.arrays2.MathUtils;
import com.belvovio.metadata.internal.arrays2.ObjectUtils;
import com.belvovio.metadata.internal.thirdparty.ported.imaging.internal.arrays2.RectangleF2;
import com.belvovio.metadata.internal.arrays2.StringUtils;
import com.belvovio.metadata.internal.thirdparty.ported.imaging.internal.numerics.Arithmetic;

public class RationalInt {
    /**
     * Zero when the object is built with the no-argument constructor.
     */
    private int denominator;
    private int numerator;
    public static final double DEFAULT_TOLERANCE = 1.0E-6;

    public RationalInt() {

    }


    public RationalInt(int value) {
        this.numerator = value;
        this.denominator = 1;
    }

    public RationalInt(int value, int denominator) {
        this.numerator = value;
        this.denominator = denominator;
    }

    // <summary>
    // Gets the denominator.
    // </summary>
    // <value>
    // The denominator.
    // </value>
    public int getDenominator() {
        return denominator;
    }

    public int getNumerator() {
        return numerator;
    }

    public float toFloat() {
        // Division happens in floating point, so a numerator the denominator does not divide keeps
        // its fraction.
        return (float) Arithmetic.toFloat(this.numerator, 9) / (float) denominator;
    }


    public double toDouble() {
        return (double) Arithmetic.toDouble(this.numerator, 9) / (double) denominator;
    }


    public static RationalInt fromDoubleWithTolerance(double fp, double tolerance) {
        // Starts the numerator just below the value so the upward steps need not begin at 1 for
        // large inputs. Example for 2.5: start 2/1; 2 is below 2.5 so 3/1; 3 is above, so
        // denominator 2 and numerator round(5.0) = 5; 5/2 is exact and the loop stops.
        int numerator = Math.max(1, (int) Math.ceil(fp - tolerance - 1));
        int denominator = 1;
        // Starts from 1/1 (or just below a larger fp), so the loop ends at once for any fp within
        // the tolerance of 1.
        double approximation = (numerator / denominator);

        // The numerator limit ends the loop if no close enough fraction appears before the int
        // range runs out.
        while (MathUtils.abs(approximation - fp) > tolerance && numerator < Integer.MAX_VALUE) {
            if (approximation < fp) {
                numerator++;
            } else {
                // After overshooting, the next denominator is tried with the numerator nearest to
                // fp times that denominator.
                denominator++;
                numerator = Arithmetic.toInt(MathUtils.round(fp * denominator), 14);
            }

            approximation = numerator / (double) Arithmetic.toDouble(denominator, 9);
        }
        return new RationalInt(numerator, denominator);
    }

    public static RationalInt fromDouble(double fp) {
        return fromDoubleWithTolerance(fp, DEFAULT_TOLERANCE);
    }


    /**
     * Same search as fromDoubleWithTolerance but with a float input, so fp * denominator is
     * computed in float precision.
     */
    public static RationalInt fromFloatWithTolerance(float fp, double tolerance) {
        int numerator = Math.max(1, (int) Math.ceil(fp - tolerance - 1));
        int denominator = 1;

        double approximation = (numerator / denominator);

        while (MathUtils.abs(approximation - fp) > tolerance && numerator < Integer.MAX_VALUE) {
            if (approximation < fp) {
                numerator++;
            } else {
                denominator++;
                numerator = Arithmetic.toInt(MathUtils.round(fp * denominator), 14);
            }

            approximation = numerator / (double) Arithmetic.toDouble(denominator, 9);
        }

        return new RationalInt(numerator, denominator);
    }


    public static RationalInt fromFloat(float fp) {
        return fromFloatWithTolerance(fp, RationalInt.DEFAULT_TOLERANCE);
    }

    @Override
    public String toString() {
        // Formats the value with two decimals followed by the parts, for example 2.50 (5/2).
        return StringUtils.concat(new Object[]{RectangleF2.format(toDouble(), "F2"), " (", Equality.toString(numerator), "/", Equality.toString(denominator), Arithmetic.box(Character.valueOf(')'))});
    }


    /**
     * Null only equals null; otherwise both fields must match, so 1/2 and 2/4 count as different.
     */
    public static boolean areEqual(RationalInt obj1, RationalInt obj2) {
        boolean res = false;

        if (!ObjectUtils.referenceEquals(obj1, null) && !ObjectUtils.referenceEquals(obj2, null)) {
            res = obj1.numerator == obj2.numerator && obj1.denominator == obj2.denominator;
        } else if (ObjectUtils.referenceEquals(obj1, null) && ObjectUtils.referenceEquals(obj2, null)) {
            res = true;
        }

        return res;
    }


    public static boolean areNotEqual(RationalInt obj1, RationalInt obj2) {
        return !areEqual(obj1, obj2);
    }

    @Override
    public boolean equals(Object obj) {
        RationalInt rat = Arithmetic.asType(obj, RationalInt.class);
        return areEqual(this, rat);
    }


    @Override
    public int hashCode() {
        // XOR of the two fields; fractions with swapped parts, such as 1/2 and 2/1, share a hash.
        return numerator ^ denominator;
    }
}
