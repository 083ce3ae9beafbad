package com.belvovio.metadata.internal.c.a.pd.internal.l56p;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.DoubleFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.math.MathUtil;

/**
 * Represents signed Rational binary data type.
 */
public class SignedRational
{

    /**
     * Signed 32-bit fields, so negative fractions such as -1/2 are representable.
     */
    private int numerator;
    private int denominator;
    public static final double EPSILON = 1.0E-006;
    
    /**
     * Gets the denominator.
     */
    public int getDenominator() {
           return this.denominator;
    }

    /**
     * Gets the numerator.
     */
    public int getNumerator() {
           return this.numerator;
    }    
    
    public SignedRational()
    {
        this.numerator = 0;
        this.denominator = 0;
    }
    
    /**
     * Initializes a new instance of the <see cref="SignedRational"/> class.
     * 
     */
    public SignedRational(int numerator)
    {
        this.numerator = numerator;
        this.denominator = 1;
    }
    
    /**
     * Initializes a new instance of the <see cref="SignedRational"/> class.
     * 
     */
    public SignedRational(int numerator, int denominator)
    {
        this.numerator = numerator;
        this.denominator = denominator;
    }
    
    /**
     * Creates a <see cref="SignedRational"/> from a double. The
     * approximation is refined until the error is below the specified epsilon.
     * 
     */
    public static SignedRational fromDouble(double value, double epsilon) {

        // Starts at n/1, n being 1 or an integer just below the target less epsilon if that is larger.
        // It raises the numerator while below the target, otherwise it raises the
        // denominator and rounds the numerator. E.g. -0.5: 1/1 is above, so it tries 2 and gets
        // round(-1.0) = -1, giving -1/2. A NaN input returns 1/1 at once.
        int numerator = Math.max(1, (int)Math.ceil(value - epsilon - 1));
        int denominator = 1;

        double v = (double)numerator / denominator;
        while (MathUtils.abs(v - value) > epsilon)
        {
            if (v < value)
            {
                if (numerator == Integer.MAX_VALUE)
                {
                    break;
                }
                numerator++;
            }
            else
            {
                // Increment the denominator, then round the numerator
                denominator++;
                numerator = MathUtil.roundToInt(value * denominator);
            }

            v = (double)numerator / denominator;
        }

        return new SignedRational(numerator, denominator);
    }
    
    /**
     * Creates a <see cref="SignedRational"/> from a double.
     * The approximation is refined until the error is below <see cref="EPSILON"/>.
     * 
     */
    public static SignedRational fromDouble(double value)
    {
        return SignedRational.fromDouble(value, SignedRational.EPSILON);
    }

    /**
     * Creates a <see cref="SignedRational"/> from a float. The 
     * approximation is refined until the error is below the specified epsilon.
     * 
     */
    public static SignedRational fromFloat(float value, double epsilon) {
        // Same search as fromDouble, with the float widened to double for comparison.
        int numerator = Math.max(1, (int)Math.ceil(value - epsilon - 1));
        int denominator = 1;

        double v = (double)numerator / denominator;
        while (MathUtils.abs(v - value) > epsilon)
        {
            if (v < value)
            {
                if (numerator == Integer.MAX_VALUE)
                {
                    break;
                }
                numerator++;
            }
            else
            {
                // Increment the denominator, then round the numerator
                denominator++;
                numerator = MathUtil.roundFloatToInt(value * denominator);
            }

            v = (double)numerator / denominator;
        }

        return new SignedRational(numerator, denominator);
    }

    /**
     * Creates a <see cref="SignedRational"/> from a float.
     * The approximation is refined until the error is below <see cref="EPSILON"/>.     
     */
    public static SignedRational fromFloat(float value)
    {
        return SignedRational.fromFloat(value, SignedRational.EPSILON);
    }
    
    /**
     * Converts to float.
     * 
     */
    public float toFloat()
    {
        // A zero denominator yields Infinity or NaN, not an exception.
        return ((float)this.numerator) / this.denominator;
    }

    /**
     * Converts to double.
     * 
     */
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
            IntFormatter.format(this.numerator), 
            "/", 
            IntFormatter.format(this.denominator), 
            Character.valueOf(')') });
    }
    
    @Override
    public boolean equals(Object obj)
    {
        if (obj == this)
        {
            return true;
        }

        if (!(obj instanceof SignedRational))
        {
            return false;
        }

        SignedRational r = (SignedRational)obj;
        // Compares fields directly, so 1/2 and 2/4 differ.
        return r.numerator == this.numerator && r.denominator == this.denominator;
    }

    @Override
    public int hashCode()
    {
        // Equal fields give equal hashes, consistent with equals.
        return this.numerator ^ this.denominator;
    }
}
