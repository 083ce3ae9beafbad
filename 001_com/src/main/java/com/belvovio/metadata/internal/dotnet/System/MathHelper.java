/*
 * Static numeric helpers over Java primitives and the Decimal type: abs, min, max, sign, ceiling,
 * floor, truncate, several rounding modes, and thin wrappers over java.lang.Math. Rounding of
 * doubles branches on digit count and mode. Zero digits use the local half-even or away-from-zero
 * code, two digits go through a per-thread DecimalFormat, and other counts convert to Decimal and
 * back. Only mode 0 (half-even) and mode 1 (midpoints away from zero) are accepted. The only
 * shared state is the per-thread formatter cache.
 */
package com.belvovio.metadata.internal.dotnet.System;

public final class MathHelper {
    public static final double E = 2.718281828459045;
    public static final double PI = 3.141592653589793;

    /**
     * DecimalFormat instances are not thread-safe, so each thread lazily gets its own formatter
     * here instead of sharing one.
     */
    private static ThreadLocal<java.text.DecimalFormat> formatCache = new ThreadLocal<java.text.DecimalFormat>();

    /**
     * Built on first use per thread with English symbols, so the separator is always '.', which
     * Double.parseDouble in round(double, int) needs. The trailing '.' in the pattern prints no
     * fraction digits but always shows the separator, so 12.0 formats as "12.".
     */
    private static java.text.DecimalFormat getDecimalFormat() {
        if ((formatCache.get()) == null)
            formatCache.set(new java.text.DecimalFormat("###.", new java.text.DecimalFormatSymbols(java.util.Locale.ENGLISH)));
        return formatCache.get();
    }

    /**
     * Drops only the calling thread's formatter; the next two-digit round on that thread builds a
     * new one.
     */
    public static void clearThreadCache() {
        formatCache.remove();
    }

    public static Decimal abs(Decimal value) {
        return Decimal.lessThan(value, Decimal.valueOf(0)) ? Decimal.negate(value) : value;
    }

    public static double abs(double value) {
        return value < 0.000000 ? -value : value;
    }

    public static float abs(float value) {
        return value < 0.000 ? -value : value;
    }

    public static int abs(int value) {
        // Integer.MIN_VALUE has no positive counterpart in int, so negating it would wrap back to
        // itself; it is rejected instead.
        if (value == Integer.MIN_VALUE)
            throw new OverflowException("Value is too small.");
        return value < 0 ? -value : value;
    }

    public static long abs(long value) {
        if (value == Long.MIN_VALUE)
            throw new OverflowException("Value is too small.");
        return value < 0 ? -value : value;
    }

    @SkipClsAttribute(value = false)
    public static byte abs(byte value) {
        // Same reason as for int: -(-128) is 128 as an int, but the cast back to byte would give
        // -128 again.
        if (value == java.lang.Byte.MIN_VALUE)
            throw new OverflowException("Value is too small.");
        return (byte) (value < 0 ? -value : value);
    }

    public static short abs(short value) {
        if (value == java.lang.Short.MIN_VALUE)
            throw new OverflowException("Value is too small.");
        return (short) (value < 0 ? -value : value);
    }

    public static Decimal ceiling(Decimal value) {
        // Drops the fraction via truncate, then steps up by one only when something was cut off:
        // 2.3 becomes 2 and then 3, while 4 stays 4.
        Decimal ret = truncate(value);
        if (Decimal.areNotEqual(ret, value)) {
            ret = Decimal.increment(ret);
        }
        return ret;
    }

    public static double ceiling(double value) {
        // Infinity and NaN pass through unchanged; floor returns a whole number as is, so only
        // non-integral values are incremented.
        if (Double.isInfinite(value) || Double.isNaN(value))
            return value;
        double ret = floor(value);
        if (ret != value)
            ret += 1;
        return ret;
    }

    public static double floor(double value) {
        return java.lang.Math.floor(value);
    }

    public static long multiplyToLong(int a, int b) {
        // The cast widens a before multiplying, so the product is computed in 64 bits: 65536 *
        // 65536 gives 4294967296 rather than the int overflow to 0.
        return (long) a * b;
    }

    public static int divideWithRemainder(int dividend, int divisor, int[] remainder) {
        // The remainder goes out through the first array slot and keeps the dividend's sign, as
        // Java % does: -7 and 2 give remainder -1 and quotient -3.
        remainder[0] = (dividend % divisor);
        return (dividend / divisor);
    }

    public static long divideWithRemainder(long dividend, long divisor, long[] remainder) {
        remainder[0] = (dividend % divisor);
        return (dividend / divisor);
    }

    public static double remainder(double x, double y) {
        if (y == 0)
            return Double.NaN;
        // rint picks the nearest integer quotient, with ties going to even, so the result lies
        // within half of y: x=5 and y=3 give 5 - 3*2 = -1, where % would give 2.
        double ret = x - y * (java.lang.Math.rint(x / y));
        if (ret == 0) {
            // A zero result gets an explicit sign: positive zero when x is positive, otherwise
            // negative zero (the pattern with only the sign bit set).
            ret = x > 0.0 ? 0.0 : BitConverter.bitsToDouble(0x8000000000000000L);
        }
        return ret;
    }

    public static double logBase(double a, double newBase) {
        if (newBase == 1)
            return Double.NaN;
        double ret = (log(a) / log(newBase));
        // A zero quotient may be negative zero; the comparison is true for it too, and the
        // assignment replaces it with positive zero.
        if (ret == 0)
            ret = 0;
        return ret;
    }

    public static byte maxUnsigned(byte val1, byte val2) {
        // Masking with 0xff reads each byte as 0–255, so (byte)-1 counts as 255 and beats 127; the
        // unmasked byte is returned.
        return ((val1 & 0xff) > (val2 & 0xff)) ? val1 : val2;
    }

    public static Decimal max(Decimal val1, Decimal val2) {
        return Decimal.greaterThan(val1, val2) ? val1 : val2;
    }

    public static double max(double val1, double val2) {
        // Without this check, a NaN in val1 would make the comparison false and return val2, so
        // the result would depend on argument order.
        if (DoubleUtils.isNaN(val1) || DoubleUtils.isNaN(val2))
            return Double.NaN;
        return val1 > val2 ? val1 : val2;
    }

    public static float max(float val1, float val2) {
        if (FloatHelper.isNaN(val1) || FloatHelper.isNaN(val2))
            return Float.NaN;
        return val1 > val2 ? val1 : val2;
    }

    public static int max(int val1, int val2) {
        return val1 > val2 ? val1 : val2;
    }

    public static long max(long val1, long val2) {
        return val1 > val2 ? val1 : val2;
    }

    @SkipClsAttribute(value = false)
    public static byte max(byte val1, byte val2) {
        return val1 > val2 ? val1 : val2;
    }

    public static short max(short val1, short val2) {
        return val1 > val2 ? val1 : val2;
    }

    @SkipClsAttribute(value = false)
    public static long maxUnsigned(long val1, long val2) {
        return ((val1 & 0xFFFFFFFFL) > (val2 & 0xFFFFFFFFL)) ? (val1 & 0xFFFFFFFFL) : (val2 & 0xFFFFFFFFL);
    }

    @SkipClsAttribute(value = false)
    public static long maxSigned(long val1, long val2) {
        return LongUtils.compareUnsigned((val1), (val2)) > 0 ? val1 : val2;
    }

    @SkipClsAttribute(value = false)
    public static int maxUnsigned(int val1, int val2) {
        return ((val1 & 0xFFFF) > (val2 & 0xFFFF)) ? (val1 & 0xFFFF) : (val2 & 0xFFFF);
    }

    public static byte minUnsigned(byte val1, byte val2) {
        return ((val1 & 0xff) < (val2 & 0xff)) ? val1 : val2;
    }

    public static Decimal min(Decimal val1, Decimal val2) {
        return Decimal.lessThan(val1, val2) ? val1 : val2;
    }

    public static double min(double val1, double val2) {
        if (DoubleUtils.isNaN(val1) || DoubleUtils.isNaN(val2))
            return Double.NaN;
        return val1 < val2 ? val1 : val2;
    }

    public static float min(float val1, float val2) {
        if (FloatHelper.isNaN(val1) || FloatHelper.isNaN(val2))
            return Float.NaN;
        return val1 < val2 ? val1 : val2;
    }

    public static int min(int val1, int val2) {
        return val1 < val2 ? val1 : val2;
    }

    public static long min(long val1, long val2) {
        return val1 < val2 ? val1 : val2;
    }

    @SkipClsAttribute(value = false)
    public static byte min(byte val1, byte val2) {
        return val1 < val2 ? val1 : val2;
    }

    public static short min(short val1, short val2) {
        return val1 < val2 ? val1 : val2;
    }

    @SkipClsAttribute(value = false)
    public static long minUnsigned(long val1, long val2) {
        return ((val1 & 0xFFFFFFFFL) < (val2 & 0xFFFFFFFFL)) ? (val1 & 0xFFFFFFFFL) : (val2 & 0xFFFFFFFFL);
    }

    @SkipClsAttribute(value = false)
    public static long minSigned(long val1, long val2) {
        return LongUtils.compareUnsigned((val1), (val2)) < 0 ? val1 : val2;
    }

    @SkipClsAttribute(value = false)
    public static int minUnsigned(int val1, int val2) {
        return ((val1 & 0xFFFF) < (val2 & 0xFFFF)) ? (val1 & 0xFFFF) : (val2 & 0xFFFF);
    }

    public static Decimal roundHalfEven(Decimal d) {
        Decimal integralPart = Decimal.floor(d);
        Decimal fractionalPart = Decimal.subtract(d, integralPart);
        // Rounds up when the fraction is above one half, or exactly one half with an odd integral
        // part i. The middle term 2*(i/2 - floor(i/2)) is 0 for even i and 1 for odd i. For 2.5,
        // i=2 gives 0 and the result stays 2; for 3.5, i=3 gives 2*(1.5-1)=1 and the result is 4.
        if (Decimal.areEqual(fractionalPart, new Decimal("0.5")) && Decimal.areNotEqual(Decimal.multiply(new Decimal("2.0"), Decimal.subtract(Decimal.divide(integralPart, new Decimal("2.0")), Decimal.floor(Decimal.divide(integralPart, new Decimal("2.0"))))), new Decimal("0.0")) || Decimal.greaterThan(fractionalPart, new Decimal("0.5"))) {
            integralPart = Decimal.increment(integralPart);
        }
        return integralPart;
    }

    public static Decimal round(Decimal d, int decimals) {
        return Decimal.round(d, decimals);
    }

    public static Decimal round(Decimal d, int decimals, short mode) {
        return Decimal.round(d, decimals, mode);
    }

    public static Decimal round(Decimal d, short mode) {
        // Any mode other than 0 or 1 throws, with the mode's enum name in the message.
        if ((mode == 0) == false && (mode == 1) == false)
            throw new ArgumentException(StringHelper.concat(new String[]{"The value '", Enum.getName(MidpointRounding.class, mode), "' is not valid for this usage of the type MidpointRounding."}), "mode");
        if (mode == 0)
            return roundHalfEven(d);
        else
            return roundHalfUp(d);
    }

    static Decimal roundHalfUp(Decimal d) {
        Decimal whole = Decimal.floor(d);
        Decimal frac = Decimal.subtract(d, whole);
        // At or above zero, a fraction of exactly one half rounds up; below zero it must exceed
        // one half, so midpoints move away from zero. For 2.5 the result is 3; for -2.5 the floor
        // is -3 and the fraction 0.5 is not incremented, giving -3.
        if (Decimal.greaterThanOrEqual(whole, Decimal.valueOf(0)) && Decimal.greaterThanOrEqual(frac, new Decimal("0.5")))
            whole = Decimal.increment(whole);
        else if (Decimal.lessThan(whole, Decimal.valueOf(0)) && Decimal.greaterThan(frac, new Decimal("0.5")))
            whole = Decimal.increment(whole);
        return whole;
    }

    public static double roundHalfEven(double a) {
        if (Double.isInfinite(a) || Double.isNaN(a))
            return a;

        // Returning zero directly keeps the sign of negative zero.
        if (a == 0.000000)
            return a;

        double floor = floor(a);
        double ceiling = ceiling(a);

        // On an exact tie the odd neighbour is skipped: 2.5 has floor 2 and gives 2, 3.5 has floor
        // 3 and gives 4, and -2.5 has floor -3 with abs(-3 % 2) = 1, so it gives -2.
        if (abs(ceiling - a) == abs(floor - a)) {
            if (abs(floor % 2) == 1) {
                return ceiling;
            } else {
                return floor;
            }
        }

        return abs(ceiling - a) > abs(floor - a) ? floor : ceiling;
    }

    public static double round(double a, int decimals) {
        if (Double.isInfinite(a) || Double.isNaN(a))
            return a;
        if (decimals < 0 || decimals > 15)
            throw new ArgumentOutOfRangeException("Value is too small or too big.");
        if (decimals == 0)
            return roundHalfEven(a);
        double ret;
        if (decimals == 2) {
            try {
                // Scales by 100, lets DecimalFormat round to a whole number with its default
                // half-even mode, parses the text and scales back: 0.125 becomes 12.5, formats as
                // "12.", and yields 0.12.
                ret = (Double.parseDouble((getDecimalFormat().format(a * 100.000000)))) / 100.000000;
            } catch (java.lang.StringIndexOutOfBoundsException exc) {
                // If formatting or parsing fails, rounding falls back to the Decimal path or to a
                // formatter that uses the default locale.
                ret = roundToDigits(a, decimals, (short) 0);
            } catch (java.lang.NumberFormatException exc) {
                ret = (Double.parseDouble((new java.text.DecimalFormat("###.").format(a * 100.000000)))) / 100.000000;
            }
        } else {
            ret = roundToDigits(a, decimals, (short) 0);
        }
        return ret;
    }

    public static double round(double a, short mode) {
        if (Double.isInfinite(a) || Double.isNaN(a))
            return a;
        if ((mode == 0) == false && (mode == 1) == false)
            throw new ArgumentException(StringHelper.concat(new String[]{"The value '", Enum.getName(MidpointRounding.class, mode), "' is not valid for this usage of the type MidpointRounding."}), "mode");
        // Mode 1 shifts by one half toward the value's sign and then drops the fraction: 2.4 gives
        // floor(2.9)=2, 2.5 gives 3, and -2.5 gives ceiling(-3.0)=-3.
        if (mode == 0)
            return roundHalfEven(a);
        else
            return (a > 0.000000) ? floor(a + 0.5) : ceiling(a - 0.5);
    }

    public static double round(double a, int decimals, short mode) {
        if (Double.isInfinite(a) || Double.isNaN(a))
            return a;
        if ((mode == 0) == false && (mode == 1) == false)
            throw new ArgumentException(StringHelper.concat(new String[]{"The value '", Enum.getName(MidpointRounding.class, mode), "' is not valid for this usage of the type MidpointRounding."}), "mode");
        // Zero digits reuse the whole-number rounding; any other count goes through Decimal, with
        // no 0–15 range check in this overload.
        if (decimals == 0)
            return round(a, mode);
        return roundToDigits(a, decimals, mode);
    }

    private static double roundToDigits(double value, int digits, short mode) {
        return Decimal.toDouble(Decimal.round(Decimal.valueOf(value), digits, mode));
    }

    public static double truncate(double d) {
        if (Double.isInfinite(d) || Double.isNaN(d))
            return d;
        // Moves toward zero, using floor for positives and ceiling for negatives, so -2.7 gives
        // -2; zero is returned as is.
        return (d > 0.000000) ? floor(d) : (d < 0.000000) ? ceiling(d) : d;
    }

    public static Decimal increment(Decimal value) {
        return Decimal.increment(value);
    }

    public static Decimal truncate(Decimal h) {
        return Decimal.floor(h);
    }

    public static int sign(Decimal value) {
        return Decimal.greaterThan((value), (Decimal.valueOf(0))) ? 1 : Decimal.areEqual((value), (Decimal.valueOf(0))) ? 0 : -1;
    }

    public static int sign(double value) {
        // NaN has no sign; without this check every comparison below would be false and the result
        // would be -1.
        if (DoubleUtils.isNaN(value))
            throw new ArithmeticErrorException("NAN");
        return (value > 0.000000) ? 1 : (value == 0.000000) ? 0 : -1;
    }

    public static int sign(float value) {
        if (FloatHelper.isNaN(value))
            throw new ArithmeticErrorException("NAN");
        return (value > 0.000) ? 1 : (value == 0.000) ? 0 : -1;
    }

    public static int sign(int value) {
        return (value > 0) ? 1 : (value == 0) ? 0 : -1;
    }

    public static int sign(long value) {
        return (value > 0) ? 1 : (value == 0) ? 0 : -1;
    }

    @SkipClsAttribute(value = false)
    public static int sign(byte value) {
        return (value > 0) ? 1 : (value == 0) ? 0 : -1;
    }

    public static int sign(short value) {
        return (value > 0) ? 1 : (value == 0) ? 0 : -1;
    }

    public static double sin(double a) {
        return (java.lang.Math.sin(a));
    }

    public static double cos(double d) {
        return (java.lang.Math.cos(d));
    }

    public static double tan(double a) {
        return (java.lang.Math.tan(a));
    }

    public static double sinh(double a) {
        return (java.lang.Math.sinh(a));
    }

    public static double cosh(double value) {
        return (java.lang.Math.cosh(value));
    }

    public static double tanh(double value) {
        return (java.lang.Math.tanh(value));
    }

    public static double acos(double d) {
        return (java.lang.Math.acos(d));
    }

    public static double asin(double d) {
        return (java.lang.Math.asin(d));
    }

    public static double atan(double d) {
        return (java.lang.Math.atan(d));
    }

    public static double atan2(double y, double x) {
        return (java.lang.Math.atan2(y, x));
    }

    public static double exp(double d) {
        return (java.lang.Math.exp(d));
    }

    public static double log(double d) {
        return (java.lang.Math.log(d));
    }

    public static double log10(double d) {
        return (java.lang.Math.log10(d));
    }

    public static double pow(double x, double y) {
        // Math.pow returns 1.0 for a zero exponent even when the base is NaN; this check makes a
        // NaN base give NaN in every case.
        if (DoubleUtils.isNaN(x))
            return Double.NaN;
        return (java.lang.Math.pow(x, y));
    }

    public static double sqrt(double d) {
        return (java.lang.Math.sqrt(d));
    }
}
