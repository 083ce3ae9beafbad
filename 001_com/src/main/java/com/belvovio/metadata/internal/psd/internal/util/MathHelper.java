/*
 * Static numeric helpers: abs, min, max (signed and masked unsigned), ceiling/floor, sign,
 * division with remainder, several rounding variants for double and Decimal, and thin wrappers
 * over java.lang.Math. There is no shared state. Rounding modes are the short values 0 and 1. Any
 * other value throws an InvalidParameterException2 whose message names the MidpointRounding
 * constant through Enums.getName. round(double, int, short) passes decimals 0 to the double path
 * and otherwise rounds through Decimal.
 */
package com.belvovio.metadata.internal.psd.internal.util;

import com.belvovio.metadata.internal.core.imaging.psd.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.core.imaging.psd.internal.Exceptions.InvalidParameterException2;
import com.belvovio.metadata.internal.core.imaging.psd.internal.Exceptions.NegativeSizeException;
import com.belvovio.metadata.internal.core.imaging.psd.internal.Exceptions.NotANumberException;

import com.belvovio.metadata.internal.core.imaging.psd.system.Enums;

public final class MathHelper {

    /**
     * For -0.0 the comparison with 0.0 is false, so -0.0 is returned as given. NaN also falls
     * through unchanged.
     */
    public static double abs(double value) {
        if (value < 0.0) {
            return -value;
        }
        return value;
    }

    public static float abs(float value) {
        if (value < 0.0f) {
            return -value;
        }
        return value;
    }

    public static int abs(int value) {
        // Integer.MIN_VALUE has no positive counterpart, since negating it overflows back to
        // itself, so it is rejected instead of being returned negative.
        if (value == Integer.MIN_VALUE) {
            throw new NegativeSizeException("Value is too small.");
        }
        if (value < 0) {
            return -value;
        }
        return value;
    }

    public static short abs(short value) {
        if (value == Short.MIN_VALUE) {
            throw new NegativeSizeException("Value is too small.");
        }
        if (value < 0) {
            return (short) -value;
        }
        return value;
    }

    /**
     * Adds one to the floor when the value has a fraction. Example: -1.5 floors to -2, differs
     * from the input, so the result is -1. Infinities and NaN are returned unchanged.
     */
    public static double ceiling(double value) {
        if (Double.isInfinite(value) || Double.isNaN(value)) {
            return value;
        }

        double result = floor(value);
        if (result != value) {
            result++;
        }
        return result;
    }

    public static double floor(double a) {
        return Math.floor(a);
    }

    /**
     * Truncating Java division: quotient is returned and remainder written to result[0], which
     * must have at least one slot. Example: -7, 2 gives -3 with remainder -1. A zero b throws
     * ArithmeticException.
     */
    public static int divRem(int a, int b, int[] result) {
        result[0] = (a % b);
        return a / b;
    }

    public static byte maxUnsigned(byte a, byte b) {
        // Bytes are compared as 0..255 but returned in their signed form. Example: (byte) 0x80
        // beats 0x7F.
        if ((a & 0xFF) > (b & 0xFF)) {
            return a;
        }
        return b;
    }

    public static double max(double a, double b) {
        // Without this check a NaN would make a > b false and b would be returned, so NaN in
        // either argument propagates explicitly.
        if (DoubleHelper.isNaN(a) || DoubleHelper.isNaN(b)) {
            return Double.NaN;
        }

        if (a > b) {
            return a;
        }
        return b;
    }

    public static float max(float a, float b) {
        if (FloatHelper.isNaN(a) || FloatHelper.isNaN(b)) {
            return Float.NaN;
        }

        if (a > b) {
            return a;
        }
        return b;
    }

    public static int max(int a, int b) {
        if (a > b) {
            return a;
        }
        return b;
    }

    public static long max(long a, long b) {
        if (a > b) {
            return a;
        }
        return b;
    }

    public static short max(short a, short b) {
        if (a > b) {
            return a;
        }
        return b;
    }

    public static long maxUnsigned(long a, long b) {
        // Only the low 32 bits take part, and the result is the masked, non-negative value.
        if ((a & 0xFFFFFFFFL) > (b & 0xFFFFFFFFL)) {
            return a & 0xFFFFFFFFL;
        }
        return b & 0xFFFFFFFFL;
    }

    public static int maxUnsigned(int a, int b) {
        // Only the low 16 bits take part, and the masked value is returned. Example: 0x1FFFF and 2
        // compare as 0xFFFF and 2, giving 0xFFFF.
        if ((a & 0xFFFF) > (b & 0xFFFF)) {
            return a & 0xFFFF;
        }
        return b & 0xFFFF;
    }

    public static byte minUnsigned(byte a, byte b) {
        if ((a & 0xFF) < (b & 0xFF)) {
            return a;
        }
        return b;
    }

    public static double min(double a, double b) {
        if (DoubleHelper.isNaN(a) || DoubleHelper.isNaN(b)) {
            return Double.NaN;
        }

        if (a < b) {
            return a;
        }
        return b;
    }

    public static float min(float a, float b) {
        if (FloatHelper.isNaN(a) || FloatHelper.isNaN(b)) {
            return Float.NaN;
        }

        if (a < b) {
            return a;
        }
        return b;
    }

    public static int min(int a, int b) {
        if (a < b) {
            return a;
        }
        return b;
    }

    public static long min(long a, long b) {
        if (a < b) {
            return a;
        }
        return b;
    }

    public static long minUnsigned(long a, long b) {
        if ((a & 0xFFFFFFFFL) < (b & 0xFFFFFFFFL)) {
            return a & 0xFFFFFFFFL;
        }
        return b & 0xFFFFFFFFL;
    }

    public static int minUnsigned(int a, int b) {
        if ((a & 0xFFFF) < (b & 0xFFFF)) {
            return a & 0xFFFF;
        }
        return b & 0xFFFF;
    }

    /**
     * Keeps the integer part and moves it one step away from zero when the fraction part meets the
     * conditions below.
     */
    public static Decimal roundAwayFromZero(Decimal d) {
        Decimal integerPart = Decimal.truncate(d);
        Decimal fractionalPart = Decimal.subtract(d, integerPart);
        // odd is true when the integer part minus twice its truncated half is non-zero. Example: 3
        // gives 3 - 1*2 = 1 (odd). -3 gives -3 - (-1)*2 = -1 (odd).
        boolean odd = Decimal.notEqual(Decimal.subtract(integerPart, Decimal.multiply(Decimal.truncate(Decimal.multiply(integerPart, new Decimal("0.5"))), new Decimal("2.0"))), new Decimal("0.0"));

        // A fraction beyond ±0.5 moves one step away from zero, while exactly ±0.5 moves only from
        // an odd integer part. Example: 2.5 stays 2, 3.5 becomes 4, -3.5 becomes -4.
        if (Decimal.equal(fractionalPart, new Decimal("0.5")) && odd
                || Decimal.greaterThan(fractionalPart, new Decimal("0.5"))) {
            integerPart = Decimal.increment(integerPart);
        } else if (Decimal.lessThan(fractionalPart, new Decimal("-0.5")) || Decimal.equal(fractionalPart, new Decimal("-0.5")) && odd) {
            integerPart = Decimal.subtract(integerPart, Decimal.ofInt(1));
        }

        return integerPart;
    }

    public static Decimal round(Decimal d, short mode) {
        if (mode != 0 && mode != 1) {
            throw new InvalidParameterException2(MessageFormatter.format(new String[]{
                    "The value '", Enums.getName(MidpointRounding.class, mode), "' is not valid for this usage of the type MidpointRounding."}),
                    "mode");
        }

        // Mode 0 routes to roundAwayFromZero and mode 1 to roundToEven.
        if (mode == 0) {
            return roundAwayFromZero(d);
        } else {
            return roundToEven(d);
        }
    }

    static Decimal roundToEven(Decimal d) {
        Decimal integerPart = Decimal.truncate(d);
        Decimal fractionalPart = Decimal.subtract(d, integerPart);

        // Truncation gives the fraction the sign of d. So a fraction of at least 0.5 moves up and
        // one of at most -0.5 moves down. Example: 2.5 gives 3, -2.5 gives -3.
        if (Decimal.greaterThanOrEqual(integerPart, Decimal.ofInt(0)) && Decimal.greaterThanOrEqual(fractionalPart, new Decimal("0.5"))) {
            integerPart = Decimal.increment(integerPart);
        } else if (Decimal.lessThan(integerPart, Decimal.ofInt(0)) && Decimal.greaterThan(fractionalPart, new Decimal("0.5"))) {
            integerPart = Decimal.increment(integerPart);
        } else if (Decimal.lessThan(fractionalPart, new Decimal("-0.5")) || Decimal.equal(fractionalPart, new Decimal("-0.5"))) {
            integerPart = Decimal.subtract(integerPart, Decimal.ofInt(1));
        }

        return integerPart;
    }

    public static double roundToEven(double a) {
        if (Double.isInfinite(a) || Double.isNaN(a)) {
            return a;
        }

        if (a == 0.0) {
            return a;
        }

        // Uses the neighbouring integers around a. Equal floor and ceiling means a is already
        // integral.
        double lowerBound = MathHelper.floor(a);
        double upperBound = MathHelper.ceiling((a));
        if (lowerBound == upperBound) {
            return lowerBound;
        }

        // On an exact tie the odd neighbour is skipped. Example: 2.5 gives 2, 3.5 gives 4, and for
        // -2.5 the floor -3 has |(-3) % 2| = 1, so -2 is returned.
        if (abs(upperBound - a) == abs(lowerBound - a)) {
            return (abs(lowerBound % 2) == 1.0) ? upperBound : lowerBound;
        }

        return (abs(upperBound - a) > abs(lowerBound - a)) ? lowerBound : upperBound;
    }

    public static double round(double a, int decimals) {
        if (Double.isInfinite(a) || Double.isNaN(a)) {
            return a;
        }
        // Decimals must be 0..15. 0 goes to roundToEven, while other counts scale by 10^decimals
        // and use Math.round, which rounds halves upward. Example: 1.2345 with 2 gives 123.45,
        // then 123, then 1.23.
        if ((decimals < 0) || (decimals > 15)) {
            throw new ArgumentException2("Value is too small or too big.");
        }
        if (decimals == 0) {
            return roundToEven(a);
        }

        long scale = 1L;
        for (int i = 0; i < decimals; i++) {
            scale *= 10;
        }

        double scaled = a * scale;
        // A scaled value at or beyond Long.MAX_VALUE cannot pass through Math.round without
        // saturating, so the input is returned unrounded.
        if (abs(scaled) >= (double) Long.MAX_VALUE) {
            return a;
        }
        return ((double) Math.round(scaled) / scale);
    }

    public static double round(double a, short mode) {
        if (Double.isInfinite(a) || Double.isNaN(a)) {
            return a;
        }

        if (mode != 0 && mode != 1) {
            throw new InvalidParameterException2(MessageFormatter.format(new String[]{
                    "The value '", Enums.getName(MidpointRounding.class, mode), "' is not valid for this usage of the type MidpointRounding."}),
                    "mode");
        }

        // Mode 0 rounds halves to even here. Mode 1 shifts by 0.5 away from zero before flooring
        // or ceiling. Example: 2.5 gives 3 and -2.5 gives -3.
        if (mode == 0) {
            return roundToEven(a);
        }
        return (a > 0.0) ? floor((a + 0.5)) : ceiling((a - 0.5));
    }

    public static double round(double a, int decimals, short mode) {
        if (Double.isInfinite(a) || Double.isNaN(a)) {
            return a;
        }

        if (mode != 0 && mode != 1) {
            throw new InvalidParameterException2(MessageFormatter.format(new String[]{
                    "The value '", Enums.getName(MidpointRounding.class, mode), "' is not valid for this usage of the type MidpointRounding."}),
                    "mode");
        }

        // Decimals are not range-checked on this path. Non-zero counts go through Decimal.
        if (decimals == 0) {
            return round(a, mode);
        } else {
            return roundDecimal(a, decimals, mode);
        }
    }

    private static double roundDecimal(double a, int decimals, short mode) {
        // Converts to Decimal, rounds with Decimal.round using the given decimals and mode, then
        // converts back to double.
        return Decimal.toDouble(Decimal.round(Decimal.fromDouble(a), decimals, mode));
    }

    public static int sign(double value) {
        if (DoubleHelper.isNaN(value)) {
            throw new NotANumberException("NAN");
        }
        if (value > 0.0) {
            return 1;
        } else if (value == 0.0) {
            return 0;
        }
        return -1;
    }

    public static int sign(float value) {
        // NaN throws instead of returning a sign. -0.0 equals 0.0 and yields 0.
        if (FloatHelper.isNaN(value)) {
            throw new NotANumberException("NAN");
        }
        if (value > 0.0) {
            return 1;
        } else if (value == 0.0) {
            return 0;
        }
        return -1;
    }

    public static int sign(long value) {
        if (value > 0) {
            return 1;
        } else if (value == 0) {
            return 0;
        }
        return -1;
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

    public static double pow(double x, double y) {
        // Math.pow(NaN, 0.0) returns 1.0, so this check makes a NaN base yield NaN even for a zero
        // exponent.
        if (DoubleHelper.isNaN(x)) {
            return Double.NaN;
        }
        return Math.pow(x, y);
    }

    public static double sqrt(double d) {
        return Math.sqrt(d);
    }


}
