package com.belvovio.metadata.internal.arrays;

import com.belvovio.metadata.internal.common.core.dotnet.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.common.core.dotnet.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.common.core.dotnet.internal.Exceptions.OverflowException;
import com.belvovio.metadata.internal.common.core.dotnet.system.Enum;

/**
 * The type Math utils.
 */
public final class MathUtils {

    /**
     * The constant E.
     */
    public static final double E = 2.7182818284590452354;

    /**
     * The constant PI.
     */
    public static final double PI = 3.14159265358979323846;

    /**
     * Abs handle.
     *
     * @param value the value
     * @return the handle
     */
    public static Handle abs(Handle value) {
        return Handle.lessThan(value, Handle.fromInt(0)) ? Handle.negateValue(value) : value;
    }

    /**
     * Abs double.
     *
     * @param value the value
     * @return the double
     */
    public static double abs(double value) {
        // For -0.0 the test is false, so -0.0 is returned unchanged.
        return value < 0.0D ? -value : value;
    }

    /**
     * Abs float.
     *
     * @param value the value
     * @return the float
     */
    public static float abs(float value) {
        return value < 0.0F ? -value : value;
    }

    /**
     * Abs int.
     *
     * @param value the value
     * @return the int
     */
    public static int abs(int value) {
        // Negating Integer.MIN_VALUE wraps back to -2147483648, so there is no positive result to
        // return and this throws.
        if (value == -2147483648) {
            throw new OverflowException("Value is too small.");
        } else {
            return value < 0 ? -value : value;
        }
    }

    /**
     * Abs long.
     *
     * @param value the value
     * @return the long
     */
    public static long abs(long value) {
        // Negating Long.MIN_VALUE overflows back to itself, so it throws instead of returning a
        // negative value.
        if (value == -9223372036854775808L) {
            throw new OverflowException("Value is too small.");
        } else {
            return value < 0L ? -value : value;
        }
    }

    /**
     * Abs byte.
     *
     * @param value the value
     * @return the byte
     */
    @CLSCompliant(false)
    public static byte abs(byte value) {
        // 128 does not fit in a byte; the cast would turn it back into -128.
        if (value == -128) {
            throw new OverflowException("Value is too small.");
        } else {
            return (byte)(value < 0 ? -value : value);
        }
    }

    /**
     * Abs short.
     *
     * @param value the value
     * @return the short
     */
    public static short abs(short value) {
        // 32768 does not fit in a short; the cast would turn it back into -32768.
        if (value == -32768) {
            throw new OverflowException("Value is too small.");
        } else {
            return (short)(value < 0 ? -value : value);
        }
    }

    /**
     * Ceiling handle.
     *
     * @param value the value
     * @return the handle
     */
    public static Handle ceiling(Handle value) {
        Handle intValue = floor(value);
        if (Handle.notEquals(intValue, value)) {
            intValue = Handle.preincrement(intValue);
        }

        return intValue;
    }

    /**
     * Ceiling double.
     *
     * @param value the value
     * @return the double
     */
    public static double ceiling(double value) {
        // NaN and infinities pass through. Otherwise a non-integral value is floored and then
        // bumped up by one: 2.3 gives 3, and -2.3 gives -3 + 1 = -2.
        if (!Double.isInfinite(value) && !Double.isNaN(value)) {
            double th = floor(value);
            if (th != value) {
                ++th;
            }

            return th;
        } else {
            return value;
        }
    }


    /**
     * Floor double.
     *
     * @param value the value
     * @return the double
     */
    public static double floor(double value) {
        return Math.floor(value);
    }

    /**
     * Multiply to long long.
     *
     * @param a the a
     * @param b the b
     * @return the long
     */
    public static long multiplyToLong(int a, int b) {
        // Both operands are widened before multiplying, so the product cannot overflow 32 bits.
        // For example, 65536 * 65536 gives 4294967296, not 0.
        return (long)a * (long)b;
    }

    /**
     * Div rem int.
     *
     * @param a         the a
     * @param b         the b
     * @param remainder the remainder
     * @return the int
     */
    public static int divRem(int a, int b, int[] remainder) {
        // The caller must pass an array of at least one element. A zero b throws from % before the
        // array is written. The remainder takes the sign of a: -7 and 2 give -3 with remainder -1.
        remainder[0] = a % b;
        return a / b;
    }

    /**
     * Div rem long.
     *
     * @param a         the a
     * @param b         the b
     * @param remainder the remainder
     * @return the long
     */
    public static long divRem(long a, long b, long[] remainder) {
        // Same contract as the int version: an array of length one or more is needed, b of zero
        // throws, and the remainder takes the sign of a.
        remainder[0] = a % b;
        return a / b;
    }

    /**
     * IEEE remainder double.
     *
     * @param x the x
     * @param y the y
     * @return the double
     */
    public static double IEEERemainder(double x, double y) {
        // A zero divisor yields NaN instead of throwing.
        if (y == 0.0D) {
            return Double.NaN;
        } else {
            // x minus the nearest multiple of y: 7 and 3 give 7 - 3*2 = 1, while 8 and 3 give 8 -
            // 3*3 = -1.
            double th = x - y * Math.rint(x / y);
            if (th != 0.0D) {
                return th;
            } else {
                return x > 0.0D ? 0.0D : DoubleConversions.fromLong(Long.MIN_VALUE);
            }
        }
    }

    /**
     * Log base double.
     *
     * @param x the x
     * @param y the y
     * @return the double
     */
    public static double logBase(double x, double y) {
        // log(1) is 0, so base 1 would divide by zero; NaN is returned instead. x is the value and
        // y the base.
        if (y == 1.0D) {
            return Double.NaN;
        } else {
            double th = log(x) / log(y);
            // Comparing -0.0 == 0.0 is true, so a negative zero result is returned as +0.0.
            return th == 0.0D ? 0.0D : th;
        }
    }

    /**
     * Max unsigned byte.
     *
     * @param a the a
     * @param b the b
     * @return the byte
     */
    public static byte maxUnsigned(byte a, byte b) {
        // Both bytes are compared as 0 to 255, so (byte)-1, read as 255, beats 127. The original
        // signed byte is returned.
        return (a & 255) > (b & 255) ? a : b;
    }

    /**
     * Max handle.
     *
     * @param a the a
     * @param b the b
     * @return the handle
     */
    public static Handle max(Handle a, Handle b) {
        // On a tie b is returned.
        return Handle.greaterThan(a, b) ? a : b;
    }

    /**
     * Max double.
     *
     * @param a the a
     * @param b the b
     * @return the double
     */
    public static double max(double a, double b) {
        // A NaN in either argument makes the result NaN. On a tie b is returned.
        if (!DoubleUtils.isNaN(a) && !DoubleUtils.isNaN(b)) {
            return a > b ? a : b;
        } else {
            return Double.NaN;
        }
    }

    /**
     * Max float.
     *
     * @param a the a
     * @param b the b
     * @return the float
     */
    public static float max(float a, float b) {
        if (!FloatFormatter.isNaN(a) && !FloatFormatter.isNaN(b)) {
            return a > b ? a : b;
        } else {
            return Float.NaN;
        }
    }

    /**
     * Max int.
     *
     * @param a the a
     * @param b the b
     * @return the int
     */
    public static int max(int a, int b) {
        return a > b ? a : b;
    }

    /**
     * Max long.
     *
     * @param a the a
     * @param b the b
     * @return the long
     */
    public static long max(long a, long b) {
        return a > b ? a : b;
    }

    /**
     * Max byte.
     *
     * @param a the a
     * @param b the b
     * @return the byte
     */
    @CLSCompliant(false)
    public static byte max(byte a, byte b) {
        return a > b ? a : b;
    }

    /**
     * Max short.
     *
     * @param a the a
     * @param b the b
     * @return the short
     */
    public static short max(short a, short b) {
        return a > b ? a : b;
    }

    /**
     * Max unsigned long.
     *
     * @param a the a
     * @param b the b
     * @return the long
     */
    @CLSCompliant(false)
    public static long maxUnsigned(long a, long b) {
        return (a & 4294967295L) > (b & 4294967295L) ? (a & 4294967295L) : (b & 4294967295L);
    }

    /**
     * Max unsigned long.
     *
     * @param a the a
     * @param b the b
     * @return the long
     */
    @CLSCompliant(false)
    public static long maxUnsignedLong(long a, long b) {
        // The ordering comes from UnsignedLongHelper.compare. On a tie b is returned.
        return UnsignedLongHelper.compare(a, b) > 0 ? a : b;
    }

    /**
     * Max unsigned int.
     *
     * @param a the a
     * @param b the b
     * @return the int
     */
    @CLSCompliant(false)
    public static int maxUnsigned(int a, int b) {
        return (a & '\uffff') > (b & '\uffff') ? (a & '\uffff') : (b & '\uffff');
    }

    /**
     * Min unsigned byte.
     *
     * @param a the a
     * @param b the b
     * @return the byte
     */
    public static byte minUnsigned(byte a, byte b) {
        // Same 0 to 255 ordering as maxUnsigned(byte), returning the original byte.
        return (a & 255) < (b & 255) ? a : b;
    }

    /**
     * Min handle.
     *
     * @param a the a
     * @param b the b
     * @return the handle
     */
    public static Handle min(Handle a, Handle b) {
        // On a tie b is returned.
        return Handle.lessThan(a, b) ? a : b;
    }

    /**
     * Min double.
     *
     * @param a the a
     * @param b the b
     * @return the double
     */
    public static double min(double a, double b) {
        // A NaN in either argument makes the result NaN. On a tie b is returned.
        if (!DoubleUtils.isNaN(a) && !DoubleUtils.isNaN(b)) {
            return a < b ? a : b;
        } else {
            return Double.NaN;
        }
    }

    /**
     * Min float.
     *
     * @param a the a
     * @param b the b
     * @return the float
     */
    public static float min(float a, float b) {
        if (!FloatFormatter.isNaN(a) && !FloatFormatter.isNaN(b)) {
            return a < b ? a : b;
        } else {
            return Float.NaN;
        }
    }

    /**
     * Min int.
     *
     * @param a the a
     * @param b the b
     * @return the int
     */
    public static int min(int a, int b) {
        return a < b ? a : b;
    }

    /**
     * Min long.
     *
     * @param a the a
     * @param b the b
     * @return the long
     */
    public static long min(long a, long b) {
        return a < b ? a : b;
    }

    /**
     * Min byte.
     *
     * @param a the a
     * @param b the b
     * @return the byte
     */
    @CLSCompliant(false)
    public static byte min(byte a, byte b) {
        return a < b ? a : b;
    }

    /**
     * Min short.
     *
     * @param a the a
     * @param b the b
     * @return the short
     */
    public static short min(short a, short b) {
        return a < b ? a : b;
    }

    /**
     * Min unsigned long.
     *
     * @param a the a
     * @param b the b
     * @return the long
     */
    @CLSCompliant(false)
    public static long minUnsigned(long a, long b) {
        return (a & 4294967295L) < (b & 4294967295L) ? (a & 4294967295L) : (b & 4294967295L);
    }

    /**
     * Min unsigned long.
     *
     * @param a the a
     * @param b the b
     * @return the long
     */
    @CLSCompliant(false)
    public static long minUnsignedLong(long a, long b) {
        return UnsignedLongHelper.compare(a, b) < 0 ? a : b;
    }

    /**
     * Min unsigned int.
     *
     * @param a the a
     * @param b the b
     * @return the int
     */
    @CLSCompliant(false)
    public static int minUnsigned(int a, int b) {
        return (a & '\uffff') < (b & '\uffff') ? (a & '\uffff') : (b & '\uffff');
    }

    /**
     * Floor handle.
     *
     * @param value the value
     * @return the handle
     */
    public static Handle floor(Handle value) {
        return Handle.floor(value);
    }

    /**
     * Truncate handle.
     *
     * @param value the value
     * @return the handle
     */
    public static Handle truncate(Handle value) {
        return Handle.truncate(value);
    }

    /**
     * Sign int.
     *
     * @param value the value
     * @return the int
     */
    public static int sign(Handle value) {
        if (Handle.greaterThan(value, Handle.fromInt(0))) {
            return 1;
        } else {
            return Handle.equalTo(value, Handle.fromInt(0)) ? 0 : -1;
        }
    }

    /**
     * Sign int.
     *
     * @param value the value
     * @return the int
     */
    public static int sign(double value) {
        // NaN has no sign, so it throws ArithmeticException. Both zeros give 0.
        if (DoubleUtils.isNaN(value)) {
            throw new com.belvovio.metadata.internal.common.core.dotnet.internal.Exceptions.ArithmeticException("NAN");
        } else if (value > 0.0D) {
            return 1;
        } else {
            return value == 0.0D ? 0 : -1;
        }
    }

    /**
     * Sign int.
     *
     * @param value the value
     * @return the int
     */
    public static int sign(float value) {
        // NaN throws ArithmeticException. Both zeros give 0.
        if (FloatFormatter.isNaN(value)) {
            throw new com.belvovio.metadata.internal.common.core.dotnet.internal.Exceptions.ArithmeticException("NAN");
        } else if (value > 0.0F) {
            return 1;
        } else {
            return value == 0.0F ? 0 : -1;
        }
    }

    /**
     * Sign int.
     *
     * @param value the value
     * @return the int
     */
    public static int sign(int value) {
        if (value > 0) {
            return 1;
        } else {
            return value == 0 ? 0 : -1;
        }
    }

    /**
     * Sign int.
     *
     * @param value the value
     * @return the int
     */
    public static int sign(long value) {
        if (value > 0L) {
            return 1;
        } else {
            return value == 0L ? 0 : -1;
        }
    }

    /**
     * Sign int.
     *
     * @param value the value
     * @return the int
     */
    @CLSCompliant(false)
    public static int sign(byte value) {
        if (value > 0) {
            return 1;
        } else {
            return value == 0 ? 0 : -1;
        }
    }

    /**
     * Sign int.
     *
     * @param value the value
     * @return the int
     */
    public static int sign(short value) {
        if (value > 0) {
            return 1;
        } else {
            return value == 0 ? 0 : -1;
        }
    }


    /**
     * Sin double.
     *
     * @param value the value
     * @return the double
     */
    public static double sin(double value) {
        return Math.sin(value);
    }

    /**
     * Cos double.
     *
     * @param value the value
     * @return the double
     */
    public static double cos(double value) {
        return Math.cos(value);
    }


    /**
     * Tan double.
     *
     * @param value the value
     * @return the double
     */
    public static double tan(double value) {
        return Math.tan(value);
    }

    /**
     * Sinh double.
     *
     * @param value the value
     * @return the double
     */
    public static double sinh(double value) {
        return Math.sinh(value);
    }

    /**
     * Cosh double.
     *
     * @param value the value
     * @return the double
     */
    public static double cosh(double value) {
        return Math.cosh(value);
    }


    /**
     * Tanh double.
     *
     * @param value the value
     * @return the double
     */
    public static double tanh(double value) {
        return Math.tanh(value);
    }

    /**
     * Acos double.
     *
     * @param value the value
     * @return the double
     */
    public static double acos(double value) {
        return Math.acos(value);
    }

    /**
     * Asin double.
     *
     * @param value the value
     * @return the double
     */
    public static double asin(double value) {
        return Math.asin(value);
    }

    /**
     * Atan double.
     *
     * @param value the value
     * @return the double
     */
    public static double atan(double value) {
        return Math.atan(value);
    }


    /**
     * Atan 2 double.
     *
     * @param x the x
     * @param y the y
     * @return the double
     */
    public static double atan2(double x, double y) {
        return Math.atan2(x, y);
    }

    /**
     * Exp double.
     *
     * @param value the value
     * @return the double
     */
    public static double exp(double value) {
        return Math.exp(value);
    }

    /**
     * Log double.
     *
     * @param value the value
     * @return the double
     */
    public static double log(double value) {
        return Math.log(value);
    }

    /**
     * Log 10 double.
     *
     * @param value the value
     * @return the double
     */
    public static double log10(double value) {
        return Math.log10(value);
    }

    /**
     * Pow double.
     *
     * @param x the x
     * @param y the y
     * @return the double
     */
    public static double pow(double x, double y) {
        // A NaN base gives NaN even when y is 0, where Math.pow would return 1.0.
        return DoubleUtils.isNaN(x) ? Double.NaN : Math.pow(x, y);
    }

    /**
     * Sqrt double.
     *
     * @param value the value
     * @return the double
     */
    public static double sqrt(double value) {
        return Math.sqrt(value);
    }

    /**
     * Round to even double.
     *
     * @param value the value
     * @return the double
     */
    public static double roundToEven(double value) {
        if (!Double.isInfinite(value) && !Double.isNaN(value)) {
            // Zero is returned as is, which keeps the sign of -0.0.
            if (value == 0.0D) {
                return value;
            } else {
                double thf = floor(value);
                double thc = ceiling(value);
                // Floor equal to ceiling means the value is already integral.
                if (thf == thc) {
                    return thf;
                } else {
                    double th1 = abs(thc - value);
                    double th2 = abs(thf - value);
                    if (th1 == th2) {
                        // A tie goes to the even neighbour. For 2.5 the floor 2 is even, giving 2.
                        // For 3.5 the floor 3 is odd, giving 4. For -2.5 the floor is -3 and -3 %
                        // 2 is -1, so abs is needed to give 1 and pick -2.
                        return abs(thf % 2.0D) == 1.0D ? thc : thf;
                    } else {
                        // Without a tie, the nearer neighbour wins: 2.3 gives 2 and 2.7 gives 3.
                        return th1 > th2 ? thf : thc;
                    }
                }
            }
        } else {
            return value;
        }
    }
    /**
     * Round handle.
     *
     * @param a    the a
     * @param nDig the n dig
     * @return the handle
     */
    public static Handle round(Handle a, int nDig) {
        return Handle.setScale(a, nDig);
    }

    /**
     * Round to even handle.
     *
     * @param value the value
     * @return the handle
     */
    public static Handle roundToEven(Handle value) {
        if (Handle.lessThan(value, Handle.fromInt(0))) {
            return Handle.negateValue(roundToEven(Handle.negateValue(value)));
        }
        Handle thf = Handle.truncate(value);
        Handle exp = Handle.minus(value, thf);
        // Midpoint test: the fraction is exactly 0.5 and thf is odd. For 3.5, 3/2 - trunc(3/2) =
        // 0.5, and doubled that is 1, which is nonzero, so the result is 4. For 2.5 it is 0, so 2
        // is kept. A fraction above 0.5 always rounds up.
        if ((Handle.equalTo(exp, new Handle("0.5")) && Handle.notEquals(Handle.multiply(new Handle("2.0"), Handle.minus(Handle.divide(thf, new Handle("2.0")), Handle.truncate(Handle.divide(thf, new Handle("2.0"))))), new Handle("0.0"))) || Handle.greaterThan(exp, new Handle("0.5"))) {
            return Handle.preincrement(thf);
        }

        return thf;
    }

    /**
     * Round away from zero handle.
     *
     * @param value the value
     * @return the handle
     */
    static Handle roundAwayFromZero(Handle value) {
        Handle thf = Handle.truncate(value);
        Handle exp = Handle.minus(value, thf);
        if (Handle.greaterThanOrEqual(thf, Handle.fromInt(0)) && Handle.greaterThanOrEqual(exp, new Handle("0.5"))) {
            return Handle.preincrement(thf);
        } else if (Handle.lessThan(value, Handle.fromInt(0))) {
            return Handle.negateValue(roundAwayFromZero(Handle.negateValue(value)));
        } else {
            return thf;
        }
    }

    /**
     * Round handle.
     *
     * @param value the value
     * @param nDig  the n dig
     * @param mode  the mode
     * @return the handle
     */
    public static Handle round(Handle value, int nDig, short mode) {
        return Handle.roundDecimals(value, nDig, mode);
    }

    /**
     * Round handle.
     *
     * @param value the value
     * @param mode  the mode
     * @return the handle
     */
    public static Handle round(Handle value, short mode) {
        // Only modes 0 (to even) and 1 (away from zero) are accepted, and the ArgumentException
        // names the MidpointRounding value.
        if (mode != 0 && mode != 1) {
            throw new ArgumentException(StringHelper.concat(new String[]{"The value '", Enum.getName(MidpointRounding.class, mode), "' is not valid for this usage of the type MidpointRounding."}), "mode");
        } else {
            return mode == 0 ? roundToEven(value) : roundAwayFromZero(value);
        }
    }

    /**
     * Round double.
     *
     * @param value the value
     * @param nDig  the n dig
     * @return the double
     */
    public static double round(double value, int nDig) {
        if (!Double.isInfinite(value) && !Double.isNaN(value)) {
            // Only 0 to 15 digits are accepted; 10^15 still fits in the long scale factor. nDig 0
            // uses half-to-even rounding instead of Math.round.
            if (nDig >= 0 && nDig <= 15) {
                if (nDig == 0) {
                    return roundToEven(value);
                } else {
                    long num = 1L;

                    for(int i = 0; i < nDig; ++i) {
                        num *= 10L;
                    }

                    // Midpoints go toward positive infinity through Math.round. With nDig 1, 1.25
                    // scales to 12.5 and becomes 1.3, while -1.25 scales to -12.5 and becomes
                    // -1.2.
                    double scaled = value * (double)num;
                    if (abs(scaled) >= (double)Long.MAX_VALUE) {
                        return value;
                    }
                    return (double)Math.round(scaled) / (double)num;
                }
            } else {
                throw new ArgumentOutOfRangeException("Value is too small or too big.");
            }
        } else {
            return value;
        }
    }

    /**
     * Round double.
     *
     * @param value the value
     * @param mode  the mode
     * @return the double
     */
    public static double round(double value, short mode) {
        if (!Double.isInfinite(value) && !Double.isNaN(value)) {
            // The mode is checked only after NaN and infinity have been returned, so an invalid
            // mode goes unreported for them. Mode 0 rounds half to even, mode 1 rounds away from
            // zero, and any other value throws.
            if (mode != 0 && mode != 1) {
                throw new ArgumentException(StringHelper.concat(new String[]{"The value '", Enum.getName(MidpointRounding.class, mode), "' is not valid for this usage of the type MidpointRounding."}), "mode");
            } else if (mode == 0) {
                return roundToEven(value);
            } else {
                // Away from zero on both sides: 2.5 becomes 3 and -2.5 becomes -3.
                return value > 0.0D ? floor(value + 0.5D) : ceiling(value - 0.5D);
            }
        } else {
            return value;
        }
    }

    /**
     * Round double.
     *
     * @param value the value
     * @param nDig  the n dig
     * @param mode  the mode
     * @return the double
     */
    public static double round(double value, int nDig, short mode) {
        if (!Double.isInfinite(value) && !Double.isNaN(value)) {
            if (mode != 0 && mode != 1) {
                throw new ArgumentException(StringHelper.concat(new String[]{"The value '", Enum.getName(MidpointRounding.class, mode), "' is not valid for this usage of the type MidpointRounding."}), "mode");
            } else if (nDig == 0) {
                return round(value, mode);
            } else {
                return roundInternal(value, nDig, mode);
            }
        } else {
            return value;
        }
    }

    /**
     * Round internal double.
     *
     * @param value the value
     * @param nDig  the n dig
     * @param mode  the mode
     * @return the double
     */
    private static double roundInternal(double value, int nDig, short mode) {
        return Handle.toDouble(Handle.roundDecimals(Handle.fromDouble(value), nDig, mode));
    }


    /**
     * Truncate double.
     *
     * @param value the value
     * @return the double
     */
    public static double truncate(double value) {
        if (!Double.isInfinite(value) && !Double.isNaN(value)) {
            // Positive values go to floor and negative ones to ceiling, so -2.7 becomes -2. Both
            // zeros, NaN and infinities are returned unchanged.
            if (value > 0.0D) {
                return floor(value);
            } else {
                return value < 0.0D ? ceiling(value) : value;
            }
        } else {
            return value;
        }
    }

}
