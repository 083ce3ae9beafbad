package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.tiff;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.NumberConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runtime.StringUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runtime.DoubleFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runtime.BitUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runtime.LongFormatter;

/**
 * Represents rational {@link Float} values.
 */
public class TiffRational {

    /**
     * Value used for detect equality of two float numbers.
     */
    public static final double EPSILON = 1e-6;

    /// <summary>
    ///  Знаменатель
    /// </summary>
    private long denominator;
    /// <summary>
    ///  Числитель
    /// </summary>
    private long nominator;


    /**
     * Initializes a new instance of the Rational class.
     */

    public TiffRational() {
    }


    /**
     * Initializes a new instance of the Rational class.
     *
     * @param wholePart The integer value.
     */

    public TiffRational(long wholePart) {
        this.nominator = wholePart;
        this.denominator = 1;
    }

    /**
     * Initializes a new instance of the Rational class.
     *
     * @param nominator   Rational nominator.
     * @param denominator Rational denominator.
     */

    public TiffRational(long nominator, long denominator) {
        this.nominator = nominator;
        this.denominator = denominator;
    }


    /**
     * Получает приближённое отношение, представляющее число value.
     *
     * @param value   Число, которое требуется представить дробью.
     * @param epsilon Используется для определения, равны ли два рациональных числа.
     * @return Приблизительный результат представления дробью.
     */

    public static TiffRational approximateFraction(double value, double epsilon) {
        long numerator;
        long denominator;
        numerator = 1;
        //Знаменатель
        denominator = 1;
        // The search starts from 1/1. This is long division and gives exactly 1.0.
        double rational = (numerator & 0xFFFFFFFFL) / (denominator & 0xFFFFFFFFL);
        // Below the target, the numerator is raised. Otherwise the next denominator is tried, with
        // the numerator re-derived from it. For example, 2.5 steps 1/1, 2/1, 3/1, then 5/2. The
        // loop ends when the result is within epsilon or the numerator reaches the long limit.
        while (BitUtils.abs(rational - value) > epsilon && numerator < Long.MAX_VALUE) {
            if (rational < value) {
                numerator = Math.max(numerator + 1, (long) Math.ceil((value - epsilon) * denominator) - 1);
            } else {
                denominator++;
                numerator = NumberConverter.toUInt32(denominator * value);
            }
            rational = (double) numerator / denominator;
        }
        return new TiffRational(numerator, denominator);
    }

    /**
     * Получает приближённое отношение, представляющее число value.
     *
     * @param value Число, которое требуется представить дробью.
     * @return Приблизительный результат представления дробью.
     */

    public static TiffRational approximateFraction(double value) {
        return approximateFraction(value, EPSILON);
    }


    /**
     * Получает приближённое отношение, представляющее число value.
     *
     * @param value   Число, которое требуется представить дробью.
     * @param epsilon Используется для определения, равны ли два рациональных числа.
     * @return Приблизительный результат представления дробью.
     */

    public static TiffRational approximateFraction(float value, double epsilon) {
        long numerator;
        long denominator;
        numerator = 1;
        //Знаменатель
        denominator = 1;
        double rational = (numerator & 0xFFFFFFFFL) / (denominator & 0xFFFFFFFFL);
        while (BitUtils.abs(rational - value) > epsilon && numerator < Long.MAX_VALUE) {
            if (rational < value) {
                numerator = Math.max(numerator + 1, (long) Math.ceil((value - epsilon) * denominator) - 1);
            } else {
                denominator++;
                // denominator * value is a float multiplication here, so large denominators keep
                // less precision than in the double overload.
                numerator = NumberConverter.toUInt32((denominator * value));
            }
            rational = (double) numerator / denominator;
        }
        return new TiffRational(numerator, denominator);
    }


    /**
     * Получает приближённое отношение, представляющее число value.
     *
     * @param value Число, которое требуется представить дробью.
     * @return Приблизительный результат представления дробью.
     */

    public static TiffRational approximateFraction(float value) {
        return approximateFraction(value, EPSILON);
    }


    /// <summary>
    ///  Getting denominator
    /// </summary>

    public long getDenominator() {
        return this.denominator;
    }


    /// <summary>
    ///  Getting nominator
    /// </summary>

    public long getNominator() {
        return this.nominator;
    }


    /// <summary>
    ///  Getting float of Rational
    /// </summary>

    public float getValue() {
        // Float division does not throw. A zero denominator gives infinity, or NaN for the default
        // 0/0.
        return (float) nominator / (float) denominator;
    }

    public double getValueD() {
        return (double) nominator / (double) denominator;
    }

    @Override
    public String toString() {
        double value = getValueD();
        // Two decimal places followed by the raw fraction. For example, 1/2 gives "0.50 (1/2)".
        return StringUtils.concat(
                new Object[]{DoubleFormatter.format(value, "F2"), " (", LongFormatter.format(nominator), "/", LongFormatter.format(denominator), ')'});
    }


    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (!(obj instanceof TiffRational)) {
            return false;
        }

        TiffRational rational = (TiffRational) obj;

        // Numerator and denominator are compared directly without reducing, so 1/2 and 2/4 are not
        // equal.
        return rational.nominator == nominator && rational.denominator == denominator;
    }


    @Override
    public int hashCode() {
        // & binds tighter than ^, so the hash XORs the low 32 bits of each part. Equal objects
        // always hash equally.
        return (int) (this.nominator & 0xFFFFFFFFL ^ this.denominator & 0xFFFFFFFFL);
    }
}
