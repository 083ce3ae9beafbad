/*
 * Stores a fraction as an int numerator and denominator and returns its value as float or double
 * by division. approximateFraction searches for a fraction within a tolerance of a decimal, and
 * equality and hashing use the raw pair. Compared with the long-based rational, the search starts
 * nearer the target and then raises the numerator only one step at a time.
 */
package com.belvovio.metadata.internal.c.a.cd.fileformats.tiff;

import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.arrays.DoubleUtils;
import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.numeric.MathHelper;

public class TiffSRational {
    public static final double EPSILON = 1.0E-6;
    /**
     * Both fields start at 0, so the no-argument constructor gives 0/0 and the value getters
     * return NaN.
     */
    private int denominator = 0;
    private int nominator = 0;

    public TiffSRational() {
    }

    public TiffSRational(int nominator) {
        this.nominator = nominator;
        this.denominator = 1;
    }

    public TiffSRational(int nominator, int denominator) {
        this.nominator = nominator;
        this.denominator = denominator;
    }

    public static TiffSRational approximateFraction(final double value, final double epsilon) {
        // For 2.5, ceil(1.499999) gives a start of 2. Any input at or below 1 starts the numerator
        // at 1.
        int nominator = Math.max(1, (int) Math.ceil(value - epsilon - 1));
        int denominator = 1;
        // Starts at n/1 (1, or the integer just below a larger value) and never lowers the
        // numerator below the first rounded value; for negative input the numerator is rounded
        // to a negative, e.g. -0.5 reaches -1/2 after one denominator step.
        for (double approximateValue = nominator / denominator; MathUtils.abs(approximateValue - value) > epsilon && nominator < Integer.MAX_VALUE; approximateValue = nominator / (double) denominator) {
            if (approximateValue < value) {
                // Adds one at a time with no jump, so the start value chosen above is what keeps
                // the first pass short for large inputs.
                ++nominator;
            } else {
                ++denominator;
                // After the denominator grows, the numerator is rounded from value times
                // denominator, which can make it negative for negative input.
                nominator = MathHelper.roundToInt(value * denominator);
            }
        }

        // Worked case for 2.5: 2/1, then 3/1, which lies above, then denominator 2 with numerator
        // 5, giving 5/2.
        return new TiffSRational(nominator, denominator);
    }

    public static TiffSRational approximateFraction(final double value) {
        return approximateFraction(value, 1.0E-6);
    }

    public static TiffSRational approximateFraction(final float value, final double epsilon) {
        int nominator = Math.max(1, (int) Math.ceil(value - epsilon - 1));
        int denominator = 1;
        for (double approximateValue = nominator / denominator; MathUtils.abs(approximateValue - value) > epsilon && nominator < Integer.MAX_VALUE; approximateValue = nominator / (double) denominator) {
            if (approximateValue < value) {
                ++nominator;
            } else {
                ++denominator;
                nominator = MathHelper.roundToInt(value * denominator);
            }
        }

        return new TiffSRational(nominator, denominator);
    }

    public static TiffSRational approximateFraction(final float value) {
        return approximateFraction(value, 1.0E-6);
    }

    public int getDenominator() {
        return this.denominator;
    }

    public int getNominator() {
        return this.nominator;
    }

    public float getValue() {
        return nominator / (float) denominator;
    }

    /**
     * Gets the double value.
     *
     * @return The double value.
     */
    public double getValueD() {
        return nominator / (double) denominator;
    }

    public String toString() {
        return StringHelper.concat(new Object[]{DoubleUtils.format(this.getValueD(), "F2"), " (", IntFormatter.toString(this.nominator), "/", IntFormatter.toString(this.denominator), Character.valueOf(')')});
    }

    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }

        if (!(obj instanceof TiffSRational)) {
            return false;
        }

        final TiffSRational value = (TiffSRational) obj;
        return (value.nominator == this.nominator && value.denominator == this.denominator);
    }

    public int hashCode() {
        // XORs the raw ints, so 5/2 and 2/5 both hash to 7, and equal pairs always hash the same.
        return this.nominator ^ this.denominator;
    }
}
