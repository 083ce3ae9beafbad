/*
 * Static numeric helpers covering absolute value, min and max, sign, rounding, truncation,
 * ceiling, division with remainder and thin wrappers over java.lang.Math, overloaded across
 * several of byte, short, int, long, float, double and DecimalValue. Decimal rounding is built
 * from truncate, add, negate and increment on DecimalValue, while double rounding combines floor
 * and ceiling from this class. In round(DecimalValue, short) and round(double, short), mode 0
 * selects roundToEven and mode 1 rounds halves away from zero. Those two and round(double, int,
 * short) throw ArgumentException for any other mode. The class holds no state.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.OverflowException;
import com.belvovio.metadata.internal.c.a.pd.internal.lang.EnumBase;

public final class MathUtils {
    public static final double E = 2.718281828459045d;
    public static final double PI = 3.141592653589793d;

    @ClsCompliant(isCompliant = false)
    public static byte abs(byte value) {
        // The minimum has no positive byte counterpart: negating -128 gives 128, which casts back
        // to -128, so that input throws OverflowException instead.
        if (value == Byte.MIN_VALUE)
        {
            throw new OverflowException("Value is too small.");
        }
        return (byte) (value < 0 ? -value : value);
    }

    public static short abs(short value) {
        if (value == Short.MIN_VALUE) {
            throw new OverflowException("Value is too small.");
        }
        return (short) (value < 0 ? -value : value);
    }

    public static int abs(int value) {
        if (value == Integer.MIN_VALUE) {
            throw new OverflowException("Value is too small.");
        }
        return value < 0 ? -value : value;
    }

    /**
     * As in the narrower overloads, Long.MIN_VALUE is rejected because its negation wraps back to
     * itself.
     */
    public static long abs(long value) {
        if (value == Long.MIN_VALUE) {
            throw new OverflowException("Value is too small.");
        }
        return value < 0 ? -value : value;
    }

    /**
     * Negates only values below zero, so zero and positive inputs come back as the same object.
     */
    public static DecimalValue abs(DecimalValue value) {
        if (DecimalValue.lessThan(value, DecimalValue.fromInt(0))) {
            return DecimalValue.negate(value);
        }
        return value;
    }

    /**
     * NaN fails the test and is returned as is, and -0.0f is returned unchanged because it is not
     * less than zero.
     */
    public static float abs(float value) {
        return value < 0.0f ? -value : value;
    }

    public static double abs(double value) {
        return value < 0.0d ? -value : value;
    }

    /**
     * Truncates and adds one only when a fraction was dropped: 2.3 truncates to 2, which differs
     * from the input, so the result is 3.
     */
    public static DecimalValue ceiling(DecimalValue value) {
        DecimalValue res = truncate(value);
        if (DecimalValue.notEqual(res, value)) {
            res = DecimalValue.increment(res);
        }
        return res;
    }

    /**
     * Infinite and NaN inputs pass straight through; otherwise the floor is raised by one when the
     * input had a fraction, so -2.5 floors to -3 and gives -2.
     */
    public static double ceiling(double value) {
        if (Double.isInfinite(value) || Double.isNaN(value)) {
            return value;
        }
        double flr = floor(value);
        if (flr != value) {
            flr += 1.0d;
        }
        return flr;
    }

    public static double floor(double value) {
        return Math.floor(value);
    }

    /**
     * Widening a to long before multiplying keeps the full product: 65536 * 65536 gives
     * 4294967296, not the int overflow result 0.
     */
    public static long multiplyWide(int a, int b) {
        return (long) a * b;
    }

    /**
     * refRemainder is an out parameter whose element 0 receives the remainder while the quotient
     * is returned. / truncates toward zero and % takes the dividend's sign, so -7 and 2 give
     * quotient -3 and remainder -1.
     */
    public static int divRem(int a, int b, int[] refRemainder) {
        refRemainder[0] = a % b;
        return a / b;
    }

    public static long divRem(long a, long b, long[] refRemainder) {
        refRemainder[0] = a % b;
        return a / b;
    }

    public static double remainder(double x, double y) {
        if (y == 0.0d) {
            return Double.NaN;
        }
        // Subtracts the nearest multiple of y: for x 5 and y 3, rint(1.666...) is 2, so rem is 5 -
        // 6 = -1; x 6 and y 3 gives 0 and falls through to the signed-zero return.
        double rem = x - (y * Math.rint(x / y));
        if (rem != 0.0d) {
            return rem;
        }
        // a zero result keeps a negative sign unless x is positive
        return x > 0.0d ? 0.0d : ByteConverter.bitsToDouble(Long.MIN_VALUE);
    }

    /**
     * Divides natural logs; base 1 gives NaN up front. The zero check turns a -0.0 quotient into
     * +0.0: a 1 and base 0.5 gives 0 / -0.693, which is -0.0 and comes back as 0.0.
     */
    public static double logBase(double a, double base) {
        if (base == 1.0d) {
            return Double.NaN;
        }
        double res = log(a) / log(base);
        if (res == 0.0d) {
            return 0.0d;
        }
        return res;
    }

    /**
     * Compares the bytes as unsigned 0 to 255 but returns the chosen argument in its signed form:
     * x -1 (255) and y 1 gives -1.
     */
    public static byte maxUnsigned(byte x, byte y) {
        return (x & 255) > (y & 255) ? x : y;
    }

    public static DecimalValue max(DecimalValue value1, DecimalValue value2) {
        return DecimalValue.greaterThan(value1, value2) ? value1 : value2;
    }

    /**
     * Any NaN operand yields NaN; otherwise a plain comparison, so for 0.0 and -0.0, which compare
     * equal, the second argument is returned.
     */
    public static double max(double x, double y) {
        if (DoubleFormatter.isNaN(x) || DoubleFormatter.isNaN(y)) {
            return Double.NaN;
        }
        return x > y ? x : y;
    }

    public static float max(float x, float y) {
        if (FloatFormatter.isNaN(x) || FloatFormatter.isNaN(y)) {
            return Float.NaN;
        }
        return x > y ? x : y;
    }

    public static int max(int x, int y) {
        return x > y ? x : y;
    }

    public static long max(long x, long y) {
        return x > y ? x : y;
    }

    @ClsCompliant(isCompliant = false)
    public static byte max(byte x, byte y) {
        return x > y ? x : y;
    }

    public static short max(short x, short y) {
        return x > y ? x : y;
    }

    /**
     * Compares only the low 32 bits and returns the winner masked to them, so x -1 is treated and
     * returned as 4294967295.
     */
    @ClsCompliant(isCompliant = false)
    public static long maxUnsigned(long x, long y) {
        return (x & 0xffffffffL) > (y & 0xffffffffL) ? x & 0xffffffffL : y & 0xffffffffL;
    }

    /**
     * Picks x only when Int64Helper.compare reports it greater; ties return y.
     */
    @ClsCompliant(isCompliant = false)
    public static long maxCompare(long x, long y) {
        return Int64Helper.compare(x, y) > 0 ? x : y;
    }

    /**
     * Compares and returns only the low 16 bits: x 65537 is treated as 1.
     */
    @ClsCompliant(isCompliant = false)
    public static int maxUnsigned(int x, int y) {
        return (x & 65535) > (y & 65535) ? x & 65535 : y & 65535;
    }

    /**
     * x -1 and y 1 gives 1, since 255 is the larger unsigned value.
     */
    public static byte minUnsigned(byte x, byte y) {
        return (x & 255) < (y & 255) ? x : y;
    }

    public static DecimalValue min(DecimalValue value1, DecimalValue value2) {
        return DecimalValue.lessThan(value1, value2) ? value1 : value2;
    }

    public static double min(double x, double y) {
        if (DoubleFormatter.isNaN(x) || DoubleFormatter.isNaN(y)) {
            return Double.NaN;
        }
        return x < y ? x : y;
    }

    public static float min(float x, float y) {
        if (FloatFormatter.isNaN(x) || FloatFormatter.isNaN(y)) {
            return Float.NaN;
        }
        return x < y ? x : y;
    }

    public static int min(int x, int y) {
        return x < y ? x : y;
    }

    public static long min(long x, long y) {
        return x < y ? x : y;
    }

    @ClsCompliant(isCompliant = false)
    public static byte min(byte x, byte y) {
        return x < y ? x : y;
    }

    public static short min(short x, short y) {
        return x < y ? x : y;
    }

    /**
     * Masks both sides to 32 bits like maxUnsigned(long) and returns the smaller masked value.
     */
    @ClsCompliant(isCompliant = false)
    public static long minUnsigned(long x, long y) {
        return (x & 0xffffffffL) < (y & 0xffffffffL) ? x & 0xffffffffL : y & 0xffffffffL;
    }

    @ClsCompliant(isCompliant = false)
    public static long minCompare(long x, long y) {
        // Ties return y, as in maxCompare.
        return Int64Helper.compare(x, y) < 0 ? x : y;
    }

    @ClsCompliant(isCompliant = false)
    public static int minUnsigned(int x, int y) {
        return (x & 65535) < (y & 65535) ? x & 65535 : y & 65535;
    }

    // rounds a half fraction towards the even neighbour
    public static DecimalValue roundToEven(DecimalValue a) {
        // Splits the value into a truncated integral part and a signed fraction, then tests the
        // integral part's parity. 2.5 has even integral 2 and stays 2; 3.5 is odd and becomes 4.
        // Any fraction above 0.5 increments and any below -0.5 decrements.
        DecimalValue integralPart = DecimalValue.truncate(a);
        DecimalValue fractionalPart = DecimalValue.add(a, DecimalValue.negate(integralPart));
        boolean odd = DecimalValue.notEqual(DecimalValue.remainder(integralPart, new DecimalValue("2.0")), new DecimalValue("0.0"));
        if ((DecimalValue.equal(fractionalPart, new DecimalValue("0.5")) && odd) || DecimalValue.greaterThan(fractionalPart, new DecimalValue("0.5"))) {
            integralPart = DecimalValue.increment(integralPart);
        } else if ((DecimalValue.equal(fractionalPart, new DecimalValue("-0.5")) && odd) || DecimalValue.lessThan(fractionalPart, new DecimalValue("-0.5"))) {
            integralPart = DecimalValue.add(integralPart, DecimalValue.fromInt(-1));
        }
        return integralPart;
    }

    public static DecimalValue round(DecimalValue d, int decimals) {
        return DecimalValue.round(d, decimals);
    }

    /**
     * The error message names the mode through EnumBase.getName on MidpointRounding.
     */
    public static DecimalValue round(DecimalValue d, short mode) {
        if (mode < 0 || mode > 1) {
            throw new ArgumentException(StringHelper.concatAll(new String[]{"The value '", EnumBase.getName(MidpointRounding.class, mode), "' is not valid for this usage of the type MidpointRounding."}), "mode");
        }
        if (mode == 0) {
            return roundToEven(d);
        }
        return roundAwayFromZero(d);
    }

    static DecimalValue roundAwayFromZero(DecimalValue d) {
        // A non-negative integral part with fraction 0.5 or more is incremented, so 2.5 gives 3. A
        // fraction of -0.5 or below is decremented: -2.5 truncates to -2 with fraction -0.5 and
        // gives -3, and -0.5 has integral 0 and gives -1.
        DecimalValue integralPart = DecimalValue.truncate(d);
        DecimalValue fractionalPart = DecimalValue.add(d, DecimalValue.negate(integralPart));
        if (DecimalValue.greaterThanOrEqual(integralPart, DecimalValue.fromInt(0)) && DecimalValue.greaterThanOrEqual(fractionalPart, new DecimalValue("0.5"))) {
            integralPart = DecimalValue.increment(integralPart);
        } else if (DecimalValue.lessThan(integralPart, DecimalValue.fromInt(0)) && DecimalValue.greaterThan(fractionalPart, new DecimalValue("0.5"))) {
            integralPart = DecimalValue.increment(integralPart);
        } else if (DecimalValue.lessThan(fractionalPart, new DecimalValue("-0.5")) || DecimalValue.equal(fractionalPart, new DecimalValue("-0.5"))) {
            integralPart = DecimalValue.add(integralPart, DecimalValue.fromInt(-1));
        }
        return integralPart;
    }

    public static DecimalValue round(DecimalValue d, int decimals, short mode) {
        return DecimalValue.round(d, decimals, mode);
    }

    public static double roundToEven(double a) {
        if (Double.isInfinite(a) || Double.isNaN(a)) {
            return a;
        }
        // Zero returns early, so -0.0 keeps its sign.
        if (a == 0.0d) {
            return a;
        }
        double lowerBound = floor(a);
        double upperBound = ceiling(a);
        // Integral values, including doubles too large to hold a fraction, have equal floor and
        // ceiling and return unchanged.
        if (lowerBound == upperBound) {
            return lowerBound;
        }
        double upperExceededDiff = abs(upperBound - a);
        double lowerExceededDiff = abs(lowerBound - a);
        // On a tie the lower bound's parity decides: 2.5 keeps 2, 3.5 goes up to 4, and -1.5 has
        // lower bound -2 whose remainder is -0.0, so -2 is returned.
        if (upperExceededDiff == lowerExceededDiff) {
            return abs(lowerBound % 2.0d) == 1.0d ? upperBound : lowerBound;
        }
        return upperExceededDiff > lowerExceededDiff ? lowerBound : upperBound;
    }

    public static double round(double d, int decimals) {
        if (Double.isInfinite(d) || Double.isNaN(d)) {
            return d;
        }
        if (decimals < 0 || decimals > 15) {
            throw new ArgumentOutOfRangeException("Value is too small or too big.");
        }
        if (decimals == 0) {
            return roundToEven(d);
        }
        long divisor = 1;
        for (int i = 0; i < decimals; i++) {
            divisor *= 10;
        }
        double scaled = d * divisor;
        // At or beyond the long range Math.round would saturate, so d is returned unrounded.
        if (abs(scaled) >= (double) Long.MAX_VALUE) {
            return d;
        }
        // Math.round rounds halves toward positive infinity: 1.25 with one decimal scales to 12.5,
        // rounds to 13 and divides back to 1.3.
        return ((double) Math.round(scaled)) / divisor;
    }

    public static double round(double d, short mode) {
        if (Double.isInfinite(d) || Double.isNaN(d)) {
            return d;
        }
        if (mode < 0 || mode > 1) {
            throw new ArgumentException(StringHelper.concatAll(new String[]{"The value '", EnumBase.getName(MidpointRounding.class, mode), "' is not valid for this usage of the type MidpointRounding."}), "mode");
        }
        if (mode == 0) {
            return roundToEven(d);
        }
        // Positive values add 0.5 and floor, others subtract 0.5 and take the ceiling, so 2.5
        // gives 3 and -2.5 gives ceiling(-3.0), which is -3.
        if (d > 0.0d) {
            return floor(d + 0.5d);
        }
        return ceiling(d - 0.5d);
    }

    public static double round(double d, int decimals, short mode) {
        if (Double.isInfinite(d) || Double.isNaN(d)) {
            return d;
        }
        if (mode < 0 || mode > 1) {
            throw new ArgumentException(StringHelper.concatAll(new String[]{"The value '", EnumBase.getName(MidpointRounding.class, mode), "' is not valid for this usage of the type MidpointRounding."}), "mode");
        }
        // No range check on decimals is made here; nonzero counts go through DecimalValue in
        // roundCore.
        if (decimals == 0) {
            return round(d, mode);
        }
        return roundCore(d, decimals, mode);
    }

    private static double roundCore(double d, int decimals, short mode) {
        return DecimalValue.toDouble(DecimalValue.round(DecimalValue.fromDouble(d), decimals, mode));
    }

    public static double truncate(double d) {
        if (Double.isInfinite(d) || Double.isNaN(d)) {
            return d;
        }
        // Both branches move toward zero, so -2.7 gives -2; zero, including -0.0, falls through
        // unchanged.
        if (d > 0.0d) {
            return floor(d);
        }
        if (d < 0.0d) {
            return ceiling(d);
        }
        return d;
    }

    public static DecimalValue floor(DecimalValue d) {
        return DecimalValue.floor(d);
    }

    public static DecimalValue truncate(DecimalValue d) {
        return DecimalValue.truncate(d);
    }

    public static int sign(DecimalValue value) {
        return DecimalValue.greaterThan(value, DecimalValue.fromInt(0)) ? 1 : DecimalValue.equal(value, DecimalValue.fromInt(0)) ? 0 : -1;
    }

    public static int sign(double value) {
        if (DoubleFormatter.isNaN(value)) {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArithmeticException("NAN");
        }
        // -0.0 compares equal to 0.0 and yields 0.
        return value > 0.0d ? 1 : value == 0.0d ? 0 : -1;
    }

    public static int sign(float value) {
        if (FloatFormatter.isNaN(value)) {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArithmeticException("NAN");
        }
        return value > 0.0f ? 1 : value == 0.0f ? 0 : -1;
    }

    public static int sign(int value) {
        return value > 0 ? 1 : value == 0 ? 0 : -1;
    }

    public static int sign(long value) {
        return value > 0 ? 1 : value == 0 ? 0 : -1;
    }

    @ClsCompliant(isCompliant = false)
    public static int sign(byte value) {
        return value > 0 ? 1 : value == 0 ? 0 : -1;
    }

    public static int sign(short value) {
        return value > 0 ? 1 : value == 0 ? 0 : -1;
    }

    public static double sin(double a) {
        return Math.sin(a);
    }

    public static double cos(double a) {
        return Math.cos(a);
    }

    public static double tan(double a) {
        return Math.tan(a);
    }

    public static double sinh(double value) {
        return Math.sinh(value);
    }

    public static double cosh(double value) {
        return Math.cosh(value);
    }

    public static double tanh(double value) {
        return Math.tanh(value);
    }

    public static double acos(double d) {
        return Math.acos(d);
    }

    public static double asin(double d) {
        return Math.asin(d);
    }

    public static double atan(double d) {
        return Math.atan(d);
    }

    public static double atan2(double y, double x) {
        return Math.atan2(y, x);
    }

    public static double exp(double d) {
        return Math.exp(d);
    }

    public static double log(double d) {
        return Math.log(d);
    }

    public static double log10(double d) {
        return Math.log10(d);
    }

    public static double pow(double x, double y) {
        // Math.pow returns 1.0 for any base when y is zero, so this check makes pow(NaN, 0) give
        // NaN.
        if (DoubleFormatter.isNaN(x)) {
            return Double.NaN;
        }
        return Math.pow(x, y);
    }

    public static double sqrt(double d) {
        return Math.sqrt(d);
    }
}
