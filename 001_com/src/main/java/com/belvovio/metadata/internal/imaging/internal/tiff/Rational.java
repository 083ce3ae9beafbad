package com.belvovio.metadata.internal.imaging.internal.tiff;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.DoubleFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.LongFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;

/**
 * Represents a 64-bit unsigned fraction.
 */
public class Rational {
    /**
     * The default tolerance
     */
    public static final double DEFAULT_TOLERANCE = 1E-6;
    private long m_numerator;
    private long m_denominator;

    /**
     * Initializes a new instance of the {@link Rational} class.
     */
    public Rational() {
    }

    /**
     * Initializes a new instance of the {@link Rational} class.
     *
     * @param integralValue The integral value.
     */
    public Rational(long integralValue) {
        m_numerator = integralValue;
        m_denominator = 1;

    }

    /**
     * Initializes a new instance of the {@link Rational} class.
     *
     * @param numerator   The numerator.
     * @param denominator The denominator.
     */
    public Rational(long numerator, long denominator) {
        m_numerator = numerator;
        m_denominator = denominator;
    }

    /**
     * Gets the denominator.
     */
    public long getDenominator() {
        return (m_denominator);
    }

    /**
     * Gets the numerator.
     */
    public long getNumerator() {
        return (m_numerator);
    }

    /**
     * Converts to float.
     */
    public float toFloat() {
        // Both parts are masked to their low 32 bits and treated as unsigned, as in a TIFF
        // rational; a zero denominator yields infinity or NaN rather than an exception.
        return (float) ((m_numerator & 0xFFFFFFFFL) / ((float) (m_denominator & 0xFFFFFFFFL)));
    }

    /**
     * Converts to double.
     */
    public double toDouble() {
        // The division is carried out in double precision, but the denominator is first narrowed
        // to float, so denominators above 2^24 may lose precision.
        return (double) (m_numerator & 0xFFFFFFFFL) / ((float) (m_denominator & 0xFFFFFFFFL));
    }

    /**
     * Converts the value of the current Rational object to its equivalent from a specified double and tolerance.
     *
     * @param value   Specified double value.
     * @param epsilon Accuracy of conversion: |(p/q - value)| &lt;= epsilon.
     * @return Returns Rational value.
     */
    public static Rational fromDouble(double value, double epsilon) {
        long numerator = 1;
        long denominator = 1;
        // The starting fraction is 1/1, so the search moves up from 1 for larger values and down
        // by raising the denominator for smaller ones.
        double frac = (numerator & 0xFFFFFFFFL) / (denominator & 0xFFFFFFFFL) & 0xFFFFFFFFL;

        // The search steps one unit at a time. For 0.5 it goes 1/1, then 1/2 with numerator
        // ceil(0.5*2)=1, and stops. A tiny epsilon takes many steps; the numerator jumps to just
        // below a large value and stops at the unsigned 32-bit limit.
        while (MathUtils.abs(frac - value) > epsilon && numerator < 0xFFFFFFFFL) {
            if (frac < value) {
                numerator = Math.max(numerator + 1, Math.min((long) Math.ceil((value - epsilon) * denominator) - 1, 0xFFFFFFFFL));
            } else {
                denominator += 1;
                // After the denominator grows, the numerator restarts at the smallest value not
                // below the target, so the next fraction is at or just above it.
                numerator = ValueConverter.toUInt32(MathUtils.ceiling(value * (denominator & 0xFFFFFFFFL)), 14);
            }
            frac = (double) (numerator & 0xFFFFFFFFL) / (denominator & 0xFFFFFFFFL);
        }
        return new Rational(numerator, denominator);
    }

    /**
     * Converts the value of the current Rational object to its equivalent from a specified double.
     *
     * @param value Specified double value.
     * @return Returns Rational value.
     */
    public static Rational fromDouble(double value) {
        return fromDouble(value, DEFAULT_TOLERANCE);
    }

    /**
     * Converts the value of the current Rational object to its equivalent from a specified float and tolerance.
     *
     * @param value   Specified float value.
     * @param epsilon Accuracy of conversion: |(p/q - value)| &lt;= epsilon.
     * @return Returns Rational value.
     */
    public static Rational fromFloat(float value, double epsilon) {
        long numerator = 1;
        long denominator = 1;
        double frac = (numerator & 0xFFFFFFFFL) / (denominator & 0xFFFFFFFFL) & 0xFFFFFFFFL;

        while (MathUtils.abs(frac - value) > epsilon && numerator < 0xFFFFFFFFL) {
            if (frac < value) {
                numerator = Math.max(numerator + 1, Math.min((long) Math.ceil((value - epsilon) * denominator) - 1, 0xFFFFFFFFL));
            } else {
                denominator += 1;
                numerator = ValueConverter.toUInt32(MathUtils.ceiling(value * (denominator & 0xFFFFFFFFL)), 14);
            }
            frac = (double) (numerator & 0xFFFFFFFFL) / (denominator & 0xFFFFFFFFL);
        }
        return new Rational(numerator, denominator);
    }

    /**
     * Converts the value of the current Rational object to its equivalent from a specified float.
     *
     * @param value Specified float value.
     * @return Returns Rational value.
     */
    public static Rational fromFloat(float value) {
        return fromFloat(value, DEFAULT_TOLERANCE);
    }

    /**
     * Returns the decimal value followed by the fraction.
     */
    @Override
    public String toString() {
        return StringHelper.concatObjects(new Object[]{DoubleFormatter.format(toDouble(), "F2"),
                " (", LongFormatter.format(m_numerator), "/", LongFormatter.format(m_denominator), ')'});
    }

    /**
     * Check objects for equality.
     *
     * @param obj1 A object.
     * @param obj2 A object to compare to object1.
     * @return Returns true if two objects are equal.
     */
    public static boolean areEqual(Rational obj1, Rational obj2) {
        boolean result;
        if (ObjectUtils.referenceEquals(obj1, null) || ObjectUtils.referenceEquals(obj2, null)) {
            result = ObjectUtils.referenceEquals(obj1, null) && ObjectUtils.referenceEquals(obj2, null);
        } else {
            // Only the low 32 bits of each part are compared, so 1/2 and 2/4 are not equal, while
            // values that differ only above bit 31 are.
            result = ValueConverter.toUInt32(obj1.m_numerator, 10) == ValueConverter.toUInt32(obj2.m_numerator, 10) && ValueConverter.toUInt32(obj1.m_denominator, 10) == ValueConverter.toUInt32(obj2.m_denominator, 10);
        }
        return result;
    }

    /**
     * Check objects for inequality.
     *
     * @param obj1 A object.
     * @param obj2 A object to compare to object1.
     * @return Returns true if two objects are not equal.
     */
    public static boolean areNotEqual(Rational obj1, Rational obj2) {
        return !areEqual(obj1, obj2);
    }

    /**
     * Check object for equality.
     *
     * @param obj The object.
     * @return Returns true if current object is equal to parameter object.
     */
    @Override
    public boolean equals(Object obj) {
        // A non-Rational object is treated as null, so comparing with one is false unless this is
        // null, which cannot happen in a method call.
        return areEqual(this, ValueConverter.tryCast(obj, Rational.class));
    }

    /**
     * Serves as a hash function for a particular type.
     */
    @Override
    public int hashCode() {
        // The hash uses the same low 32 bits that equality compares, so equal values always hash
        // alike.
        return ValueConverter.toInt(ValueConverter.toUInt32(m_numerator, 10) ^ ValueConverter.toUInt32(m_denominator, 10), 10);
    }
}
