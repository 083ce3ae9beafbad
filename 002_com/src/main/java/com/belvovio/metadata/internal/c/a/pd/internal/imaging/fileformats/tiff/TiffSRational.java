package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.tiff;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.NumberConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runtime.StringUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runtime.DoubleFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runtime.Int32Formatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runtime.BitUtils;

/**
 * Represents signed rational {@link Float} values.
 */
public class TiffSRational {

    /**
     * Value used for detect equality of two float numbers.
     */
    public static final double EPSILON = 1e-6;

    /** Signed rational denominator */
    private int denominator = 0;
    /** Signed rational nominator */
    private int nominator = 0;

    /**
     * Initializes a new instance of the SRational class.
     */

    public TiffSRational() {

    }

    /**
     * Initializes a new instance of the SRational class.
     *
     * @param wholePart The integer value.
     */

    public TiffSRational(int wholePart) {
        this.nominator = wholePart;
        this.denominator = 1;
    }


    /**
     * Initializes a new instance of the SRational class.
     *
     * @param nominator   Rational nominator.
     * @param denominator Rational denominator.
     */

    public TiffSRational(int nominator, int denominator) {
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

    public static TiffSRational approximateFraction(double value, double epsilon) {
        int numerator = Math.max(1, (int) Math.ceil(value - epsilon - 1));
        //Знаменатель
        int denominator = 1;
        // Starts at n/1, n being 1 or the integer just below the target less epsilon if larger.
        double rational = numerator / denominator;
        // This is the same stepping search as the unsigned version, but negative targets also
        // work. For example, -0.5 moves to denominator 2 with numerator -1, giving -1/2. The loop
        // also ends when the numerator reaches the int limit.
        while (BitUtils.abs(rational - value) > epsilon && numerator < Integer.MAX_VALUE) {
            if (rational < value) {
                numerator++;
            } else {
                denominator++;
                numerator = NumberConverter.toInt32((double) denominator * value);
            }
            rational = (double) numerator / (double) denominator;
        }
        return new TiffSRational(numerator, denominator);
    }


    /**
     * Получает приближённое отношение, представляющее число value.
     *
     * @param value Число, которое требуется представить дробью.
     * @return Приблизительный результат представления дробью.
     */

    public static TiffSRational approximateFraction(double value) {
        return approximateFraction(value, EPSILON);
    }

    /**
     * Получает приближённое отношение, представляющее число value.
     *
     * @param value   Число, которое требуется представить дробью.
     * @param epsilon Используется для определения, равны ли два рациональных числа.
     * @return Приблизительный результат представления дробью.
     */

    public static TiffSRational approximateFraction(float value, double epsilon) {
        int numerator = Math.max(1, (int) Math.ceil(value - epsilon - 1));
        //Знаменатель
        int denominator = 1;
        double rational = numerator / denominator;
        while (BitUtils.abs(rational - value) > epsilon && numerator < Integer.MAX_VALUE) {
            if (rational < value) {
                numerator++;
            } else {
                denominator++;
                // (float) denominator * value is computed in float, so it is less precise for
                // large denominators than the double overload.
                numerator = NumberConverter.toInt32((float) denominator * value);
            }
            rational = (double) numerator / (double) denominator;
        }
        return new TiffSRational(numerator, denominator);
    }


    /**
     * Получает приближённое отношение, представляющее число value.
     *
     * @param value Число, которое требуется представить дробью.
     * @return Приблизительный результат представления дробью.
     */

    public static TiffSRational approximateFraction(float value) {
        return approximateFraction(value, EPSILON);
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
     * Gets the nominator.
     *
     * @return The nominator.
     */

    public int getNominator() {
        return this.nominator;
    }


    /**
     * Gets float value of Rational.
     *
     * @return The float value.
     */

    public float getValue() {
        // Both parts are cast before dividing, so a zero denominator gives infinity or NaN instead
        // of ArithmeticException. The default 0/0 gives NaN.
        return (float) (nominator) / (float) (denominator);
    }

    public double getValueD() {
        return (double) (nominator) / (double) (denominator);
    }

    @Override
    public String toString() {
        double sVal = getValueD();
        // Two decimal places followed by the raw fraction. For example, -1/2 gives "-0.50 (-1/2)".
        return StringUtils.concat(
                new Object[]{DoubleFormatter.format(sVal, "F2"), " (", Int32Formatter.format(nominator), "/", Int32Formatter.format(denominator), ')'});
    }


    /**
     * Tests whether o is a SRational with the same values for nominator and denominator as this SRational.
     *
     * @param obj — The Object to test..
     * @return true if obj is a Rational object and has the same values for nominator and denominator as this Rational; otherwise, false.
     */

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (!(obj instanceof TiffSRational)) {
            return false;
        }

        TiffSRational rational = (TiffSRational) obj;

        // No normalization is done, so 1/2 differs from 2/4, and -1/2 differs from 1/-2.
        return rational.nominator == nominator && rational.denominator == denominator;
    }


    /**
     * Gets the hash code.
     *
     * @return The hash code.
     */

    @Override
    public int hashCode() {
        // XOR of both parts. Equal objects always get equal hashes, but 1/2 and 2/1 collide.
        return this.nominator ^ this.denominator;
    }
}
