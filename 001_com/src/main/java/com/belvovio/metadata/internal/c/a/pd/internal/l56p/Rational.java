package com.belvovio.metadata.internal.c.a.pd.internal.l56p;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.DoubleFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.LongFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.math.MathUtil;

/**
 * Represents Rational binary data type.
 */
public class Rational
{

    /**
     * Stored as long but treated as an unsigned 32-bit pair; hashCode uses only the low 32 bits of
     * each.
     */
    private long numerator;
    private long denominator;
    public static final double EPSILON = 1.0E-006;
    
    /**
     * Gets the denominator.
     */
    public long getDenominator() {
           return this.denominator;
    }

    /**
     * Gets the numerator.
     */
    public long getNumerator() {
           return this.numerator;
    }    
    
    public Rational()
    {
    }
    
    /**
     * Initializes a new instance of the <see cref="Rational"/> class.
     * 
     */
    public Rational(long numerator)
    {
        this.numerator = numerator;
        this.denominator = 1;
    }
    
    /**
     * Initializes a new instance of the <see cref="Rational"/> class.
     * 
     */
    public Rational(long numerator, long denominator)
    {
        this.numerator = numerator;
        this.denominator = denominator;
    }
    
    /// <summary>
    ///     Creates a <see cref="Rational" /> from a double. The approximation is refined until
    ///     the error is below the specified epsilon.
    /// </summary>
    /// <param name="f"> The double to convert. </param>
    /// <param name="e"> The maximum error. </param>
    /// <returns> A <see cref="Rational" /> representing the value. </returns>
    public static Rational fromDouble(double f, double e) {
        // The search starts at 1/1. It raises the numerator while it is below the target,
        // otherwise it raises the denominator and rounds the numerator to it. E.g. 2.5 gives 2/1,
        // then 3/1, then 5/2. The result may be unreduced: -1 gives -2/2. A NaN input fails the
        // comparison at once and yields 1/1.
        long n = 1, d = 1;
        for (double v = ((double)(n & 0xFFFFFFFFL)) / (d & 0xFFFFFFFFL); MathUtils.abs(v - f) > e && n < Long.MAX_VALUE; v = (double)n / d)
        {
            if (v < f)
            {
                n = Math.max(n + 1, (long)Math.ceil((f - e) * d) - 1);
            }
            else
            {
                // Increment the denominator, then round the numerator
                n = MathUtil.roundToLong(
                    f * ++d);
            }
        }

        return new Rational(n, d);
    }
    
    /**
     * Creates a <see cref="Rational"/>
     * The approximation is refined until the error is below <see cref="EPSILON"/>.
     * 
     */
    public static Rational fromDouble(double value)
    {
        return Rational.fromDouble(value, Rational.EPSILON);
    }

    /// <summary>
    ///     Creates a <see cref="Rational" /> from a float. The approximation is refined until
    ///     the error is below the specified epsilon.
    /// </summary>
    /// <param name="f"> The float to convert. </param>
    /// <param name="e"> The maximum error. </param>
    /// <returns> A <see cref="Rational" /> representing the value. </returns>
    public static Rational fromFloat(float f, double e)
    {
        // Same search as fromDouble. The float is widened to double, so the target is the float's
        // exact value.
        long n = 1, d = 1;
        for (double v = ((double)(n & 0xFFFFFFFFL)) / (d & 0xFFFFFFFFL); MathUtils.abs(v - f) > e && n < Long.MAX_VALUE; v = (double)n / d)
        {
            if (v < f)
            {
                n = Math.max(n + 1, (long)Math.ceil((f - e) * d) - 1);
            }
            else
            {
                // Increment the denominator, then round the numerator
                n = MathUtil.roundFloatToLong(f * ++d);
            }
        }

        return new Rational(n, d);
    }
    
    /**
     * Creates a <see cref="Rational"/> from a float.
     * The approximation is refined until the error is below <see cref="EPSILON"/>.
     * 
     */
    public static Rational fromFloat(float value)
    {
        return Rational.fromFloat(value, Rational.EPSILON);
    }
    
    /// <summary> Converts to float. </summary>
    /// <returns> A float representing the numerator divided by the denominator. </returns>
    public float toFloat()
    {
        // A zero denominator gives Infinity or NaN rather than an exception.
        return ((float)this.numerator) / this.denominator;
    }

    /// <summary> Converts to double. </summary>
    /// <returns> A double representing the numerator divided by the denominator. </returns>
    public double toDouble() {
        return ((double)this.numerator) / this.denominator;
    }

    @Override
    public String toString() {
        return StringHelper.concatObjects(
            new Object[] { 
            DoubleFormatter.format(
                this.toDouble(), "F2"), 
            " (", 
            LongFormatter.format(this.numerator), 
            "/", 
            LongFormatter.format(this.denominator), 
            Character.valueOf(')') });
    }
    
    @Override
    public boolean equals(Object obj)
    {
        if (obj == this)
        {
            return true;
        }

        if (!(obj instanceof Rational))
        {
            return false;
        }

        Rational r = (Rational)obj;
        // Structural equality, so 1/2 and 2/4 are not equal.
        return r.numerator == this.numerator && r.denominator == this.denominator;
    }

    @Override
    public int hashCode()
    {
        // Equal fractions have equal low bits, so this stays consistent with equals.
        return (int)((this.numerator & 0xFFFFFFFFL) ^ (this.denominator & 0xFFFFFFFFL));
    }
}
