package com.belvovio.metadata.internal.compat.System;

/**
 * Helper class for some mathematical operations.
 */
public final class MathHelper
{
    /**
     Returns the absolute value of a double-precision floating-point number.
     param {double} value
     A number that is greater than or equal to Double.MinValue, but less than or equal to Double.MaxValue.
     return The absolute value of value.
     */
    public static double absDouble(double value)
    {
        // -0.0 is not below zero and comes back as -0.0; NaN comes back unchanged.
        return value < 0 ? -value : value;
    }

    /**
     Returns the absolute value of a single-precision floating-point number.

     value
     A number that is greater than or equal to Float.MinValue, but less than or equal to Float.MaxValue.

     The absolute value of value.
     */
    public static float absFloat(float value)
    {
        return value < 0 ? -value : value;
    }

    /**
     Returns the absolute value of a 32-bit signed integer.
     param {int} value
     A number that is greater than Integer.MinValue, but less than or equal to Integer.MaxValue.
     return A 32-bit signed integer, x, such that 0 ≤ x ≤Integer.MaxValue.
     */
    public static int absInt(int value)
    {
        // Integer.MIN_VALUE has no positive counterpart, so it throws instead of wrapping back to
        // itself.
        if (value == Integer.MIN_VALUE) throw new FormatException2("Value is too small.");
        return value < 0 ? -value : value;
    }

    public static long absLong(long value)
    {
        // Long.MIN_VALUE throws for the same reason.
        if (value == Long.MIN_VALUE) throw new FormatException2("Value is too small.");
        return value < 0 ? -value : value;
    }

    public static double ceiling(double value) {
        if (Double.isInfinite( value ) || Double.isNaN( value )) {
            return value;
        }
        // 2.3 gives 3.0 and -2.3 gives -2.0. -0.5 gives 0.0, not -0.0.
        double v = floor( value );
        if (v != value) {
            v += 1L;
        }
        return v;
    }

    public static double floor(double d) {
        return Math.floor( d );
    }

    /**
     Divides two 32-bit signed integers and returns the remainder along with the integer quotient.
     param {int} numerator
     The dividend.
     param {int} denominator
     The divisor.
     param  remainder
     The remainder.
     return The quotient.
     */
    public static int divRem(int numerator, int denominator, int[] remainder) {
        // The remainder takes the numerator's sign: -7 and 2 give quotient -3 and remainder -1. A
        // zero denominator throws ArithmeticException, and remainder needs at least one slot.
        remainder[0] = numerator % denominator;
        return numerator / denominator;
    }

    public static byte maxByte(byte val1, byte val2)
    {
        // Compares as unsigned, so (byte) -1 (255) wins over 1.
        return (val1 & 0x00FF) > (val2 & 0x00FF) ? val1 : val2;
    }

    /**
     Returns the larger of two double-precision floating-point numbers.
     param {double} val1
     The first of two double-precision floating-point numbers to compare.
     param {double} val2
     The second of two double-precision floating-point numbers to compare.
     return
     Parameter val1 or val2, whichever is larger. If val1, val2, or both val1 and val2 are NaN, NaN is returned.
     */
    public static double maxDouble(double val1, double val2)
    {
        if (DoubleUtil.isNaN(val1) || DoubleUtil.isNaN(val2))
        {
            return Double.NaN;
        }
        double longVal1 = val1;
        double longVal2 = val2;

        // When the values compare equal, including 0.0 against -0.0, val2 is returned.
        return (longVal1 > longVal2) ? longVal1 : longVal2;
    }

    /**
     Returns the larger of two single-precision floating-point numbers.
     param {float} val1
     The first of two single-precision floating-point numbers to compare.
     param {float} val2
     The second of two single-precision floating-point numbers to compare.
     return
     Parameter val1 or val2, whichever is larger. If val1, val2, or both val1 and val2 are NaN, NaN is returned.
     */
    public static float maxFloat(float val1, float val2)
    {
        if (FloatUtil.isNaN(val1) || FloatUtil.isNaN(val2))
        {
            return Float.NaN;
        }
        float longVal1 = val1;
        float longVal2 = val2;

        return (longVal1 > longVal2) ? longVal1 : longVal2;
    }

    public static int max(int val1, int val2)
    {
        return val1 > val2 ? val1 : val2;
    }

    /**
     Returns the larger of two 64-bit signed integers.
     param {long} val1
     The first of two 64-bit signed integers to compare.
     param {long} val2
     The second of two 64-bit signed integers to compare.
     return Parameter val1 or val2, whichever is larger.
     */
    public static long maxLong(long val1, long val2)
    {
        long val1Signed = val1;
        long val2Signed = val2;
        return (val1Signed > val2Signed) ? val1 : val2;
    }

    /**
     * Returns the larger of the low 32 bits of two values, read as unsigned integers.
     */
    public static long maxUnsignedLong(long val1, long val2)
    {
        // Only the low 32 bits take part, and the masked value is returned: -1 yields 4294967295.
        long longVal1 = val1 & 0x00000000FFFFFFFFL;
        long longVal2 = val2 & 0x00000000FFFFFFFFL;
        return (longVal1 > longVal2) ? longVal1 : longVal2;
    }

    /**
     Returns the smaller of two double-precision floating-point numbers.
     param
     A double-precision floating-point number.
     param
     A double-precision floating-point number.
     return
     Parameter val1 or val2, whichever is smaller. If val1, val2, or both val1 and val2 are equal to NaN, NaN is returned.
     */
    public static double minDouble(double val1, double val2)
    {
        if (DoubleUtil.isNaN(val1) || DoubleUtil.isNaN(val2))
        {
            return Double.NaN;
        }

        return (val1 < val2) ? val1 : val2;
    }

    /**
     Returns the smaller of two single-precision floating-point numbers.

     val1
     A single-precision floating-point number.
     val2
     A single-precision floating-point number.

     Parameter val1 or val2, whichever is smaller. If val1, val2, or both val1 and val2 are equal to NaN, NaN is returned.
     */
    public static float minFloat(float val1, float val2)
    {
        if (FloatUtil.isNaN(val1) || FloatUtil.isNaN(val2))
        {
            return Float.NaN;
        }
        return (val1 < val2) ? val1 : val2;
    }

    public static int minInt(int val1, int val2)
    {
        return val1 < val2 ? val1 : val2;
    }

    /**
     Returns the smaller of two 64-bit signed integers.

     val1
     A 64-bit signed integer to compare.
     val2
     A 64-bit signed integer to compare.

     Parameter val1 or val2, whichever is smaller.
     */
    public static long minLong(long val1, long val2)
    {
        return val1 < val2 ? val1 : val2;
    }

    /**
     * Ties round to the even neighbour: 2.5 gives 2, 3.5 gives 4 and -2.5 gives -2. Zero keeps its
     * sign.
     */
    public static double round(double value) {
        if (Double.isInfinite(value) || Double.isNaN(value)) {
            return value;
        }
        if (value == 0.0) {
            return value;
        }

        double xf = floor( value );
        double yf = ceiling( value );

        if (absDouble( yf - value ) == absDouble( xf - value )) {
            // xf % 2 is 1 or -1 when floor is odd, hence the absolute value.
            return absDouble( xf % 2 ) == 1.0 ? yf : xf;
        }

        return  absDouble( yf - value ) > absDouble( xf - value )
                        ? xf
                        : yf;
    }

    public static int signum(long i) {
        return (i > 0) ? 1 : (i == 0) ? 0 : -1;
    }

    public static double pow(double x, double y)
    {
        // Math.pow(NaN, 0) is 1.0; this check makes any NaN base give NaN.
        if (DoubleUtil.isNaN(x))
        {
            return Double.NaN;
        }
        return Math.pow( x, y );
    }

    public static double sqrt(double value) {
        return Math.sqrt( value );
    }
}
