package com.belvovio.metadata.internal.imaging.internal.tiff;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.DoubleFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runtime.TypeCast;

/**
 * Represents rational numbers.
 */
public class Fraction {

    /**
     * Default Tolerance.
     */
    public static final double DEFAULT_TOLERANCE = 1e-6;

    /**
     * The denominator
     */
    private int denominator;
    /**
     * The numerator
     */
    private int numerator;

    /**
     * Initializes a new instance of the {@link Fraction} class.
     */
    public Fraction() {

    }

    /**
     * Initializes a new instance of the {@link Fraction} class.
     *
     * @param numerator the integral value
     */
    public Fraction(int numerator) {
        this.numerator = numerator;
        this.denominator = 1;
    }

    /**
     * Initializes a new instance of the {@link Fraction} class.
     *
     * @param numerator   the numerator
     * @param denominator the denominator
     */
    public Fraction(int numerator, int denominator) {
        this.numerator = numerator;
        this.denominator = denominator;
    }

    /**
     * Gets the denominator.
     *
     * @return The denominator.
     */
    public int getDenominator() {
        return this.denominator;
    }

    /**
     * Gets the numerator.
     *
     * @return The numerator.
     */
    public int getNumerator() {
        return this.numerator;
    }

    /**
     * Returns this Fraction as float.
     *
     * @return float value
     */
    public float floatValue() {
        // A denominator of zero from the two-argument or no-argument constructor gives Infinity or
        // NaN here, not an exception.
        return (float) this.numerator / this.denominator;
    }

    /**
     * Returns this Fraction as double.
     *
     * @return double value
     */
    public double doubleValue() {
        return (double) this.numerator / this.denominator;
    }

    /**
     * Converts decimal to a fraction by stepping numerator and denominator
     * until the quotient is within the tolerance.
     *
     * @param value     The value.
     * @param tolerance The tolerance.
     * @return Fraction.
     */
    public static Fraction fromDouble(double value, double tolerance) {
        // start positive integers
        int numerator = Math.max(1, (int) Math.ceil(value - tolerance - 1)), denominator = 1;
        // This is integer division, so eps starts at exactly the starting numerator.
        double eps = numerator / denominator;
        // The loop assumes value is positive. For value 0.5: 1/1 is too large, so the denominator
        // becomes 2 and the numerator becomes round(0.5 * 2) = 1, giving 1/2. For zero, negative
        // or NaN values the loop may never end.
        while (MathUtils.abs(eps - value) > tolerance && numerator < Integer.MAX_VALUE) {
            if (eps < value) {
                numerator++;
            } else {
                denominator++;
                // After the denominator is raised, the numerator is reset to the nearest multiple
                // instead of being stepped down one at a time.
                numerator = TypeCast.unboxToInt(Double.valueOf(MathUtils.round(value * denominator)), 14);
            }
            eps = ((double) numerator / (double) denominator);
        }
        return new Fraction(numerator, denominator);
    }

    /**
     * Converts decimal to a fraction with the default tolerance.
     *
     * @param value The value.
     * @return Fraction.
     */
    public static Fraction fromDouble(double value) {
        return Fraction.fromDouble(value, Fraction.DEFAULT_TOLERANCE);
    }

    /**
     * Converts a float to a fraction by stepping numerator and denominator
     * until the quotient is within the tolerance.
     *
     * @param value     The value.
     * @param tolerance The tolerance.
     * @return Fraction.
     */
    public static Fraction fromFloat(float value, double tolerance) {
        // start positive integers
        int numerator = Math.max(1, (int) Math.ceil(value - tolerance - 1)), denominator = 1;
        double eps = numerator / denominator;
        while (MathUtils.abs(eps - value) > tolerance && numerator < Integer.MAX_VALUE) {
            if (eps < value) {
                numerator++;
            } else {
                denominator++;
                // value * denominator is worked out in float precision before it is rounded, so
                // results can differ from fromDouble for the same number.
                numerator = TypeCast.unboxToInt(Double.valueOf(MathUtils.round(value * denominator)), 14);
            }
            eps = ((double) numerator / denominator);
        }
        return new Fraction(numerator, denominator);
    }

    /**
     * Calculate fraction by float
     *
     * @param value float value
     * @return Fraction object
     */
    public static Fraction fromFloat(float value) {
        return Fraction.fromFloat(value, Fraction.DEFAULT_TOLERANCE);
    }

    /**
     * Convert fraction to string.
     *
     * @return String.
     */
    @Override
    public String toString() {
        // The text shows two decimals and then the raw terms, for example 0.50 (1/2).
        return StringHelper.concatObjects(new Object[]{DoubleFormatter.format(this.doubleValue(), "F2"), " (", IntFormatter.toString(this.numerator), "/", IntFormatter.toString(this.denominator), Character.valueOf(')')});
    }

    /**
     * Returns whether the <see cref="left">received value</see>
     * is equals to <see cref="right">expected value</see>
     *
     * @param left  first fraction
     * @param right second fraction
     * @return true, if equals
     */
    public static boolean areEqual(Fraction left, Fraction right) {
        boolean equals;
        // Equality compares the stored terms, not their values, so 1/2 and 2/4 are not equal. Two
        // null arguments count as equal.
        if (!ObjectUtils.referenceEquals(left, null) && !ObjectUtils.referenceEquals(right, null)) {
            equals = left.numerator == right.numerator && left.denominator == right.denominator;
        } else {
            equals = (ObjectUtils.referenceEquals(left, null) && ObjectUtils.referenceEquals(right, null));
        }
        return equals;
    }

    /**
     * Returns whether the <see cref="left">received value</see>
     * is not equals to <see cref="#right">expected value</see>
     *
     * @param left  first fraction
     * @param right second fraction
     * @return true, if NOT equals
     */
    public static boolean notEqual(Fraction left, Fraction right) {
        return !Fraction.areEqual(left, right);
    }

    /**
     * Returns a value indicating whether this instance is equal to a
     * specified object.
     *
     * @param obj An object to compare to this instance.
     * @return true if <paramref name="obj">obj</paramref> is an instance of
     * {@link Fraction}
     * and equals the value of this instance; otherwise, false.
     */
    @Override
    public boolean equals(Object obj) {
        // A non-Fraction obj becomes null through the cast and so compares unequal to this
        // instance.
        return Fraction.areEqual(this, TypeCast.tryCast(obj, Fraction.class));
    }

    /**
     * Returns the hash code for this instance.
     *
     * @return A 32-bit integer that is the hash code for this instance.
     */
    @Override
    public int hashCode() {
        // The hash is consistent with areEqual because both use only the raw numerator and
        // denominator.
        return this.numerator ^ this.denominator;
    }
}
