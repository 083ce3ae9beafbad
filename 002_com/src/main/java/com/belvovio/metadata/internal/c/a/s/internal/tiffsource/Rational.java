package com.belvovio.metadata.internal.c.a.s.internal.tiffsource;

import com.belvovio.metadata.internal.imaging.engine.core.ms.System.DoubleChecks;
import com.belvovio.metadata.internal.imaging.engine.core.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.imaging.engine.core.ms.System.StringHelper;
import com.belvovio.metadata.internal.imaging.engine.core.ms.System.Watch;
import com.belvovio.metadata.internal.imaging.engine.core.internal.casting.TypeConverter;

/**
 * Represents the value of the TIFF tag of <see cref="TiffDataType.Rational"/> type.
 */
public class Rational
{
    /**
     * Gets the denominator part of the Rational data type.
     *
     * @return The Denominator
     */
    private long denominator;
    public final long getDenominator()
    {
        return denominator;
    }
    /**
     * Gets the numerator part of the Rational data type
     *
     * @return The Numerator
     */
    private long numerator;
    public final long getNumerator()
    {
        return numerator;
    }

    /**
     * Calculates raw fractional value.
     *
     * @return Value of raw fractional value.
     */
    public final float toFloat()
    {
        // Both parts are read as unsigned 32-bit. For example, a numerator of -1 counts as
        // 4294967295. A zero denominator gives Infinity or NaN.
        return (float)(this.numerator & 0xFFFFFFFFL) / (this.denominator & 0xFFFFFFFFL);
    }

    /**
     * Calculates raw fractional value.
     *
     * @return Value of raw fractional value.
     */
    public final double toDouble()
    {
        return (double)(this.numerator & 0xFFFFFFFFL) / (this.denominator & 0xFFFFFFFFL);
    }

    /**
     * Returns the fractional value followed by the numerator and denominator.
     *
     * @return String representation of the value.
     */
    @Override
    public String toString()
    {
        return StringHelper.joinObjects(DoubleChecks.format(this.toDouble(), "F2"), " (", Watch.toUnsignedString(this.numerator), "/", Watch.toUnsignedString(this.denominator), ')');
    }

    /**
     * Represents the value of the TIFF tag of <see cref="UInt32"/> type.
     * @param value The value
     */
    public Rational(long value)
    {
        this.numerator = value;
        // A whole number n is stored as n/1.
        this.denominator = 1;
    }

    /**
     * Represents the value of the TIFF tag of <see cref="UInt32"/> type.
     */
    public Rational()
    {
    }

    /**
     * Represents the value of the TIFF tag of <see cref="Rational"/> type.
     *
     * @param numerator   The numerator.
     * @param denominator The denominator.
     */
    public Rational(long numerator, long denominator)
    {
        this.numerator = numerator;
        this.denominator = denominator;
    }

    /**
     * Determines whether the specified objects are equal.
     *
     * @param lhs The first object.
     * @param rhs The second object.
     * @return The result of the comparison.
     */
    public static boolean isEqual(Rational lhs, Rational rhs) {
        return !ObjectUtil.referenceEquals(lhs, null) && !ObjectUtil.referenceEquals(rhs, null)
                ? lhs.numerator == rhs.numerator && lhs.denominator == rhs.denominator
                : ObjectUtil.referenceEquals(lhs, null) && ObjectUtil.referenceEquals(rhs, null);
    }

    /**
     * Equals objects.
     *
     * @param obj The object to compare with.
     * @return The result of the comparison.
     */
    @Override
    public boolean equals(Object obj) {
        return isEqual(this, TypeConverter.<Rational>castTo(obj, Rational.class));
    }

    /**
     * Gets hash code of this value.
     *
     * @return Hash code.
     */
    @Override
    public int hashCode() {
        // The XOR of both parts is cut down to its low 32 bits.
        return (int) (numerator ^ denominator);
    }
}
