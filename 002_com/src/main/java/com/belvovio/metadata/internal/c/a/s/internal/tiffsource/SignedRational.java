package com.belvovio.metadata.internal.c.a.s.internal.tiffsource;

import com.belvovio.metadata.internal.imaging.engine.core.ms.System.DoubleChecks;
import com.belvovio.metadata.internal.imaging.engine.core.ms.System.IntegerFormatter;
import com.belvovio.metadata.internal.imaging.engine.core.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.imaging.engine.core.ms.System.StringHelper;
import com.belvovio.metadata.internal.imaging.engine.core.internal.casting.TypeConverter;

/**
 * Represents the value of the TIFF tag of {@link SignedRational} type.
 */
public class SignedRational
{
    /**
     * Gets the denominator part of the Rational data type.
     *
     * @return The Denominator
     */
    private int denominator;
    public final int getDenominator()
    {
        return denominator;
    }
    /**
     * Gets the numerator part of the Rational data type
     *
     * @return The Numerator
     */
    private int numerator;
    public final int getNumerator()
    {
        return numerator;
    }

    /**
     * Calculates raw fractional value.
     *
     * @return Value of raw fractional value.
     */
    public final double toDouble()
    {
        // The division is done in double, so a zero denominator gives Infinity or NaN instead of
        // throwing. For example, 1/0 gives Infinity, and the default 0/0 gives NaN.
        return (double)this.numerator / this.denominator;
    }

    /**
     * Returns the fractional value followed by the numerator and denominator.
     *
     * @return String representation of the value.
     */
    @Override
    public String toString()
    {
        // For example, 1/3 is formatted as "0.33 (1/3)".
        return StringHelper.joinObjects(DoubleChecks.format(this.toDouble(), "F2"), " (", IntegerFormatter.toInvariantString(this.numerator), "/", IntegerFormatter.toInvariantString(this.denominator), ')');
    }

    /**
     * Represents the value of the TIFF tag of {@link SignedRational} type.
     */
    public SignedRational()
    {
    }

    /**
     * Represents the value of the TIFF tag of {@link SignedRational} type.
     *
     * @param numerator   The numerator.
     * @param denominator The denominator.
     */
    public SignedRational(int numerator, int denominator)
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
    public static boolean isEqual(SignedRational lhs, SignedRational rhs) {
        // Two nulls are equal, and null never equals a value. The parts are compared as stored, so
        // 1/2 and 2/4 are not equal.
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
        return isEqual(this, TypeConverter.<SignedRational>castTo(obj, SignedRational.class));
    }

    /**
     * Gets hash code of this value.
     *
     * @return Hash code.
     */
    @Override
    public int hashCode() {
        // Equal values hash alike. Swapped parts collide, so 1/2 and 2/1 have the same hash.
        return numerator ^ denominator;
    }
}
