/*
 * Stores a fraction as a long numerator and denominator and returns its value as float or double
 * by plain division. approximateFraction builds one from a decimal by trying candidate fractions
 * until one lies within a tolerance of the target, and the result is returned as found, not
 * reduced. Equality and hashing use the stored pair rather than its value, so two fractions with
 * the same value can compare unequal.
 */
package com.belvovio.metadata.internal.c.a.cd.fileformats.tiff;

import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.arrays.DoubleUtils;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.LongToString;
import com.belvovio.metadata.internal.numeric.MathHelper;

public class TiffRational {
    public static final double EPSILON = 1.0E-6;
    /**
     * Both fields keep what the constructor was given. A zero denominator makes the getters return
     * NaN or infinity, and the no-argument constructor leaves the fraction at 0/0.
     */
    private long denominator;
    private long nominator;

    public TiffRational() {
    }

    public TiffRational(long nominator) {
        this.nominator = nominator;
        this.denominator = 1L;
    }

    public TiffRational(long nominator, long denominator) {
        this.nominator = nominator;
        this.denominator = denominator;
    }

    /**
     * Worked case for 2.5: 1/1, then 2/1, then 3/1, which lies above 2.5, so the denominator goes
     * to 2 and the numerator rounds to 5. That gives 5/2, which is exact.
     */
    public static TiffRational approximateFraction(final double value, final double epsilon) {
        long nominator = 1L;
        long denominator = 1L;
        // Starts at 1/1 and steps towards the value: raises the numerator while below it,
        // otherwise raises the denominator and rounds the numerator to match. For 0.5 this goes
        // 1/1 to 1/2. It ends once the value is within epsilon (or at the long limit), so values
        // that need large denominators take many steps.
        for (double approximateValue = (nominator & 4294967295L) / (denominator & 4294967295L); MathUtils.abs(approximateValue - value) > epsilon && nominator < Long.MAX_VALUE; approximateValue = nominator / (double) denominator) {
            if (approximateValue < value) {
                // Jumps the numerator to just below the target for the current denominator instead
                // of adding one each time. For 100.0 at denominator 1 it goes from 1 straight to
                // 99.
                nominator = Math.max(nominator + 1, (long) Math.ceil((value - epsilon) * denominator) - 1);
            } else {
                ++denominator;
                // Rounding to value times the new denominator gives the nearest candidate for that
                // denominator.
                nominator = MathHelper.roundToLong(value * denominator);
            }
        }

        return new TiffRational(nominator, denominator);
    }

    public static TiffRational approximateFraction(final double value) {
        return approximateFraction(value, 1.0E-6);
    }

    /**
     * The float is widened to double in each expression, so the target is the float's exact binary
     * value.
     */
    public static TiffRational approximateFraction(final float value, final double epsilon) {
        long nominator = 1L;
        long denominator = 1L;
        for (double approximateValue = (nominator & 4294967295L) / (denominator & 4294967295L); MathUtils.abs(approximateValue - value) > epsilon && nominator < Long.MAX_VALUE; approximateValue = nominator / (double) denominator) {
            if (approximateValue < value) {
                nominator = Math.max(nominator + 1, (long) Math.ceil((value - epsilon) * denominator) - 1);
            } else {
                ++denominator;
                nominator = MathHelper.roundToLong(value * denominator);
            }
        }

        return new TiffRational(nominator, denominator);
    }

    public static TiffRational approximateFraction(final float value) {
        return approximateFraction(value, 1.0E-6);
    }

    public long getDenominator() {
        return this.denominator;
    }

    public long getNominator() {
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
        return StringHelper.concat(new Object[]{DoubleUtils.format(this.getValueD(), "F2"), " (", LongToString.toString(this.nominator), "/", LongToString.toString(this.denominator), Character.valueOf(')')});
    }

    /**
     * Compares the stored pair exactly, so 1/2 and 2/4 are not equal.
     */
    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }

        if (!(obj instanceof TiffRational)) {
            return false;
        }

        final TiffRational value = (TiffRational) obj;
        return (value.nominator == this.nominator && value.denominator == this.denominator);
    }

    public int hashCode() {
        // XORs the low 32 bits of each field, so 5/2 hashes to 7, the same as 2/5.
        return (int) (this.nominator & 4294967295L ^ this.denominator & 4294967295L);
    }
}
