/*
 * Implements a signed decimal value on top of a BigDecimal, limited to ±(2^96 − 1) and convertible
 * to and from a four-int form that holds a 96-bit magnitude, a sign and a scale. Values come in
 * through factories for Java primitives and unsigned readings of them, through text and through
 * the int forms. The BigDecimal constructor checks the range, and fromBigDecimal, which arithmetic
 * and parsing use, also bounds the scale to 28 places. Arithmetic and rounding are static methods
 * that return new instances, but decrement, postDecrement and postIncrement write into their
 * argument. The five shared constants must be built in declaration order, and an identity set
 * makes copyTo refuse to overwrite them.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.DivideByZeroException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.FormatException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidCastException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.OverflowException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.CloneableBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.ByteUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.EnumBase;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.ApiAttribute;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/// <summary>
/// Represents a decimal floating-point number.
/// </summary>
@ApiAttribute
public class Number extends CloneableBase implements Convertible, Formattable, Comparable{

    /**
     * The bounds are ±79228162514264337593543950335, which is 2^96 − 1, the largest magnitude that
     * the 12-byte buffers of toBits and the int-array constructor can hold. They use the String
     * constructor, which skips the range check. They must be declared before any constant built
     * through the BigDecimal constructor, because that constructor reads MAX_VALUE.value and
     * MIN_VALUE.value.
     */
    public static final Number MIN_VALUE = new Number("-79228162514264337593543950335");

    public static final Number MAX_VALUE = new Number("79228162514264337593543950335");

    /**
     * fromInt goes through the range-checking constructor, so this works only because MIN_VALUE
     * and MAX_VALUE are already assigned when static initialisation reaches this line.
     */
    public static final Number NEGATIVE_ONE = Number.fromInt(-1);

    public static final Number ONE = Number.fromInt(1);

    public static final Number ZERO = Number.fromInt(0);

    /**
     * Membership is by identity, not equals, so only the five shared constant instances are
     * protected. Another Number with the same value, such as a fresh copy of ZERO, can still be
     * written through copyTo.
     */
    private static final Set<Number> READ_ONLY_VALUES = Collections.newSetFromMap(new IdentityHashMap<Number, Boolean>());

    static {
        // Static initialisers run in textual order, so this block must follow the five
        // assignments; placed earlier it would add nulls.
        Number.READ_ONLY_VALUES.addAll(Arrays.asList(Number.MIN_VALUE, Number.MAX_VALUE, Number.NEGATIVE_ONE,
                Number.ONE, Number.ZERO));
    }

    /**
     * Largest scale that the constructors and the rounding methods accept: 28 digits after the
     * decimal point.
     */
    private final static int MAX_SCALE = 28;

    /**
     * fromBigDecimal uses this as a digit count: a value with more than 29 significant digits is
     * rounded to 29.
     */
    private final static int SCALE_LIMIT = MAX_SCALE + 1;

    private final static int SIGN_BIT = (int) 0x80000000;

    private final static int SCALE_SHIFT = 16;

    /**
     * The int-array constructor rejects a fourth word with any bit set under this mask, which
     * leaves only bit 31 for the sign and bits 16 to 23 for the scale.
     */
    private final static long FLAGS_MASK = 0x7F00FFFF;

    /**
     * Number of significant decimal digits fromFloat keeps when it rounds the exact binary
     * expansion of a float; DOUBLE_DIGITS plays the same role for fromDouble.
     */
    private final static int FLOAT_DIGITS = 7;

    private final static int DOUBLE_DIGITS = 15;

    private final static int INT_SCALE_LIMIT = 10;

    private final static int UINT_SCALE_LIMIT = 10;

    private final static int LONG_SCALE_LIMIT = 19;

    private final static int ULONG_SCALE_LIMIT = 20;

    /**
     * BigDecimal is immutable, so this value is never changed in place; instead the field is
     * reassigned, by copyTo, decrement, postDecrement, increment, postIncrement and roundWithMode.
     */
    private BigDecimal value;

    public Number() {
        this.value = BigDecimal.ZERO;
    }

    /**
     * Throws OverflowException for anything beyond ±(2^96 − 1). The scale is kept as given;
     * fromBigDecimal is the path that also bounds it.
     */
    public Number(BigDecimal a) {
        if (a.compareTo(Number.MAX_VALUE.value) > 0 || a.compareTo(Number.MIN_VALUE.value) < 0) {
            throw new OverflowException();
        }
        this.value = a;
    }

    /**
     * Builds the magnitude from three 32-bit words, with lo as the least significant. Only the
     * upper scale bound is checked. With isNegative set and all three words zero, the result is
     * plain zero, because BigInteger accepts a negative sign with a zero magnitude and yields
     * zero.
     */
    public Number(int lo, int mid, int hi, boolean isNegative, byte scale) {
        if (scale > MAX_SCALE)
            throw new ArgumentOutOfRangeException("scale", "Scale out of range");

        // Bytes 0 to 3 come from hi, 4 to 7 from mid and 8 to 11 from lo, each word's bytes
        // reversed from the order getBytes returns them. BigInteger(int, byte[]) reads this
        // magnitude most significant byte first.
        byte[] bytes = new byte[12];
        byte[] loBytes = ByteConverter.getBytes(lo);
        byte[] midBytes = ByteConverter.getBytes(mid);
        byte[] hiBytes = ByteConverter.getBytes(hi);

        bytes[11] = loBytes[0];
        bytes[10] = loBytes[1];
        bytes[9] = loBytes[2];
        bytes[8] = loBytes[3];

        bytes[7] = midBytes[0];
        bytes[6] = midBytes[1];
        bytes[5] = midBytes[2];
        bytes[4] = midBytes[3];

        bytes[3] = hiBytes[0];
        bytes[2] = hiBytes[1];
        bytes[1] = hiBytes[2];
        bytes[0] = hiBytes[3];

        BigInteger bi = new BigInteger(!isNegative ? 1 : -1, bytes);
        this.value = new BigDecimal(bi, scale);
    }

    /**
     * No range check and no scale limit; text that BigDecimal cannot read throws
     * NumberFormatException.
     */
    public Number(String value) {
        this.value = new BigDecimal(value);
    }

    /**
     * new BigDecimal(int) has scale 0 and every int lies far inside the bounds, so the result is
     * the exact integer.
     */
    public static Number fromInt(int a) {
        BigDecimal bd = new BigDecimal(a);
        if (bd.scale() > INT_SCALE_LIMIT) {
            bd = bd.setScale(INT_SCALE_LIMIT, BigDecimal.ROUND_HALF_UP);
        }

        return new Number(bd);
    }

    /**
     * Only the low 32 bits are kept and read as unsigned, so -1 gives 4294967295.
     */
    public static Number fromUInt32(long a) {
        BigDecimal bigDecimal = new BigDecimal(a & 0xFFFFFFFFL);
        if (bigDecimal.scale() > UINT_SCALE_LIMIT) {
            bigDecimal = bigDecimal.setScale(UINT_SCALE_LIMIT, BigDecimal.ROUND_HALF_UP);
        }
        return new Number(bigDecimal);
    }

    public static Number fromLong(long a) {
        BigDecimal bigDecimal = new BigDecimal(a);

        if (bigDecimal.scale() > LONG_SCALE_LIMIT) {
            bigDecimal = bigDecimal.setScale(LONG_SCALE_LIMIT, BigDecimal.ROUND_HALF_UP);
        }
        return new Number(bigDecimal);
    }

    /**
     * The long is read as unsigned through its unsigned text, so -1 gives 18446744073709551615.
     */
    public static Number fromULong(long a) {
        BigDecimal bigDecimal = new BigDecimal(Long.toUnsignedString(a));

        if (bigDecimal.scale() > ULONG_SCALE_LIMIT) {
            bigDecimal = bigDecimal.setScale(ULONG_SCALE_LIMIT, BigDecimal.ROUND_HALF_UP);
        }
        return new Number(bigDecimal);
    }

    /**
     * Converts through the exact binary expansion of the float, rounds it to about seven
     * significant digits to drop binary noise, and lets normalize remove trailing zeros. For 1.1f
     * the expansion 1.10000002384185791015625 has 24 digits and scale 23. It takes the else
     * branch, is rounded to scale 7 − 1 = 6, giving 1.100000, and normalize returns 1.1.
     */
    public static Number fromFloat(float a) {
        if (a >= Float.MAX_VALUE || a < -Float.MAX_VALUE || Float.isNaN(a) || FloatFormatter.isPositiveInfinity(a) || FloatFormatter.isNegativeInfinity(a)) {
            throw new OverflowException(StringExtensions.format("Value {0} is greater than Decimal.MaxValue or less than Decimal.MinValue", new Object[]{Float.valueOf(a)}));
        }
        BigDecimal bigDecimal = new BigDecimal((double) a);
        // A scale above the digit count means the magnitude is below 0.1. Such values are rounded
        // only when they have more than 29 digits. The new scale 7 − (digits − scale) keeps seven
        // significant digits, capped at 28 places; for 0.00123 (unscaled 123, scale 5) that would
        // be scale 9.
        if (bigDecimal.scale() > countDigits(bigDecimal)) {
            if (countDigits(bigDecimal) > MAX_SCALE + 1) {
                bigDecimal = bigDecimal.setScale(FLOAT_DIGITS - (countDigits(bigDecimal) - bigDecimal.scale()), BigDecimal.ROUND_HALF_UP);
                if (bigDecimal.scale() > MAX_SCALE) {
                    bigDecimal = bigDecimal.setScale(MAX_SCALE, BigDecimal.ROUND_HALF_UP);
                }
            }
        } else if (countDigits(bigDecimal) > FLOAT_DIGITS) {
            // For values of 0.1 and above, digits − scale counts the integer digits, so the new
            // scale leaves seven significant digits. With more than seven integer digits the scale
            // turns negative and the integer part itself is rounded: 123456792f, with nine digits,
            // goes to scale −2 and becomes 123456800.
            bigDecimal = bigDecimal.setScale(FLOAT_DIGITS - (countDigits(bigDecimal) - bigDecimal.scale()), BigDecimal.ROUND_HALF_UP);
        }

        // The constructor's range check applies here, so a finite float beyond ±(2^96 − 1), such
        // as 1e30f, throws OverflowException.
        Number result = normalize(new Number(bigDecimal));
        return result;
    }

    /**
     * Follows the same steps as fromFloat but keeps fifteen significant digits. For 0.1 the exact
     * expansion has 55 digits and scale 55, so the else branch rounds it to scale 15, giving
     * 0.100000000000000, and normalize returns 0.1.
     */
    public static Number fromDouble(double a) {
        if (Double.isNaN(a) || DoubleFormatter.isPositiveInfinity(a) || DoubleFormatter.isNegativeInfinity(a) || a > Double.MAX_VALUE || a < -Double.MAX_VALUE) {
            throw new OverflowException(StringExtensions.format("Value {0} is greater than Decimal.MaxValue or less than Decimal.MinValue", new Object[]{Double.valueOf(a)}));
        }
        BigDecimal bigDecimal = new BigDecimal(a);
        if (bigDecimal.scale() > countDigits(bigDecimal)) {
            if (countDigits(bigDecimal) > MAX_SCALE + 1) {
                bigDecimal = bigDecimal.setScale(DOUBLE_DIGITS - (countDigits(bigDecimal) - bigDecimal.scale()), BigDecimal.ROUND_HALF_UP);
                if (bigDecimal.scale() > MAX_SCALE) {
                    bigDecimal = bigDecimal.setScale(MAX_SCALE, BigDecimal.ROUND_HALF_UP);
                }
            }
        } else if (countDigits(bigDecimal) > DOUBLE_DIGITS) {
            bigDecimal = bigDecimal.setScale(DOUBLE_DIGITS - (countDigits(bigDecimal) - bigDecimal.scale()), BigDecimal.ROUND_HALF_UP);
        }

        // Checks the range before normalize, raising the same OverflowException the constructor
        // would raise.
        if (bigDecimal.compareTo(Number.MAX_VALUE.value) > 0 || bigDecimal.compareTo(Number.MIN_VALUE.value) < 0) {
            throw new OverflowException();
        }

        Number result = normalize(new Number(bigDecimal));
        return result;
    }

    /**
     * Counts the decimal digits of the unscaled value, ignoring the minus sign: -1.50 (unscaled
     * -150) gives 3. Zero gives 1, so the result is never below 1.
     */
    private static int countDigits(BigDecimal a) {
        BigInteger integer = a.unscaledValue();
        boolean isNegate = integer.signum() == -1;
        int digits = integer.toString().length();
        if (isNegate) {
            digits--;
        }

        return digits;
    }

    /**
     * Reads the four-word layout that toBits writes: words 0 to 2 are the low, middle and high 32
     * bits of the magnitude, and word 3 holds the sign and the scale. A null array throws, and so
     * does any length other than four.
     */
    public Number(int[] bits) {
        if (bits == null)
            throw new ArgumentNullException("Bits is a null reference");
        if (bits.length != 4)
            throw new ArgumentException("bits does not contain four values");

        byte[] bytes = new byte[12];

        byte[] signBytes = ByteConverter.getBytes(bits[3]);
        // The byte is sign-extended to int, so >>> 31 yields 1 exactly when that byte's top bit is
        // set.
        boolean isNegative = (signBytes[3] >>> 31) != 0;
        byte scale = signBytes[2];
        // Rejects scales above 28 and any bit outside the sign and scale fields, such as a fourth
        // word with bit 0 set.
        if (scale > MAX_SCALE || (bits[3] & FLAGS_MASK) != 0) {
            throw new ArgumentException("Invalid bits[3]");
        }

        byte[] loBytes = ByteConverter.getBytes(bits[0]);
        byte[] midBytes = ByteConverter.getBytes(bits[1]);
        byte[] hiBytes = ByteConverter.getBytes(bits[2]);

        bytes[11] = loBytes[0];
        bytes[10] = loBytes[1];
        bytes[9] = loBytes[2];
        bytes[8] = loBytes[3];

        bytes[7] = midBytes[0];
        bytes[6] = midBytes[1];
        bytes[5] = midBytes[2];
        bytes[4] = midBytes[3];

        bytes[3] = hiBytes[0];
        bytes[2] = hiBytes[1];
        bytes[1] = hiBytes[2];
        bytes[0] = hiBytes[3];
        BigInteger bi = new BigInteger(!isNegative ? 1 : -1, bytes);
        value = new BigDecimal(bi, scale);
    }

    /**
     * Reads a count of ten-thousandths through divide: 12345 becomes 1.2345, and toInt64Scaled
     * maps it back.
     */
    public static Number fromLongTenThousandths(long l) {
        return divideBy(fromLong(l), fromInt(10000));
    }

    /**
     * Produces the four-word form the int-array constructor accepts: the absolute value is packed
     * into 96 bits, and the sign and scale go into word 3. So -1.5 becomes magnitude 15 with scale
     * 1 and the sign set. A negative scale, as in 1E+2, is first widened to scale 0, so the
     * magnitude becomes 100.
     */
    public static int[] toBits(Number d) {
        int[] result = new int[4];

        Number value = d;
        boolean isNegative = false;

        if (lessThan(d, ZERO)) {
            value = Number.negate(d);
            isNegative = true;
        }
        BigDecimal decimalValue = value.value;
        int scale = decimalValue.scale();
        if (scale < 0) {
            decimalValue = decimalValue.setScale(0);
            scale = 0;
        }
        // toByteArray gives big-endian two's complement. For a non-negative number it may carry an
        // extra leading zero byte; for 2^96 − 1 that makes 13 bytes.
        byte[] data = decimalValue.unscaledValue().toByteArray();

        // Right-aligns the magnitude bytes into a 96-bit buffer.
        byte[] fullBytes = new byte[12];
        // Copies from the last byte backwards and stops when the source runs out. Short arrays are
        // therefore zero-padded on the left, and the leading zero byte of a 13-byte array is left
        // out.
        int src = data.length - 1;
        for (int dest = fullBytes.length - 1; dest >= 0; dest--) {
            fullBytes[dest] = data[src--];
            if (src < 0) {
                break;
            }
        }

        // The fourth word carries the scale and the sign.
        byte[] scaleBytes = new byte[4];
        // Scale 0 leaves the scale byte zero. Otherwise the scale goes in the second byte of the
        // word, and the sign goes in the first byte as 0x80.
        if (scale > 0) {
            scaleBytes[1] = (byte) scale;
        }

        if (isNegative) {
            scaleBytes[0] = (byte) 0x80;
        }

        byte[] loBytes = new byte[4];
        byte[] midBytes = new byte[4];
        byte[] hiBytes = new byte[4];

        // Word 0 takes the last four buffer bytes, which are the least significant, and word 2
        // takes the first four. Inside each word the bytes keep their buffer order when
        // ByteUtils.toInt32 reads them.
        loBytes[3] = fullBytes[11];
        loBytes[2] = fullBytes[10];
        loBytes[1] = fullBytes[9];
        loBytes[0] = fullBytes[8];

        midBytes[3] = fullBytes[7];
        midBytes[2] = fullBytes[6];
        midBytes[1] = fullBytes[5];
        midBytes[0] = fullBytes[4];

        hiBytes[3] = fullBytes[3];
        hiBytes[2] = fullBytes[2];
        hiBytes[1] = fullBytes[1];
        hiBytes[0] = fullBytes[0];

        result[0] = ((int) (ByteUtils.toInt32(loBytes, 0, false)));
        result[1] = ((int) (ByteUtils.toInt32(midBytes, 0, false)));
        result[2] = ((int) (ByteUtils.toInt32(hiBytes, 0, false)));
        result[3] = ((int) (ByteUtils.toInt32(scaleBytes, 0, false)));

        return result;
    }

    /**
     * Drops trailing fractional zeros one place at a time while the plain text still contains a
     * decimal point. So 1.500 becomes 1.5 and 2.00 becomes 2. Zeros of an
     * integer such as 100 remain because the text has no separator.
     */
    public static Number normalize(Number value) {
        BigDecimal floor = value.value;
        String toString = floor.toPlainString();
        String s = ".";

        // setScale without a rounding mode throws ArithmeticException if a nonzero digit would be
        // lost. That cannot happen here, because the loop runs only while the last plain digit is
        // a zero after the point; 0.000 ends as 0.
        while (toString.endsWith("0") && toString.contains(s)) {
            floor = floor.setScale(floor.scale() - 1);
            toString = floor.toPlainString();
        }

        return new Number(floor);
    }

    /**
     * Compares numerically, so 0.00 counts as zero whatever its scale.
     */
    public boolean isZero() {
        return equalsValue(ZERO);
    }

    /**
     * Passes through the range check, which cannot fail here because the bounds are symmetric.
     */
    public static Number negate(Number d) {
        return new Number(d.value.negate());
    }

    /**
     * A null operand on either side yields null rather than an exception. The sum goes through
     * fromBigDecimal, so its scale is bounded, and a sum beyond the limits, such as MAX_VALUE plus
     * ONE, throws OverflowException.
     */
    public static Number add(Number x, Number y) {
        if (x == null || y == null) {
            return null;
        }
        return fromBigDecimal(x.value.add(y.value));
    }

    public static Number subtract(Number x, Number y) {
        if (x == null || y == null) {
            return null;
        }
        return fromBigDecimal(x.value.subtract(y.value));
    }

    /**
     * Zero is handled on its own so that every zero hashes to 0 whatever its scale.
     */
    @Override
    public int hashCode() {
        // Values equal by comparison but differing in scale must hash alike.
        return value.signum() == 0 ? 0 : value.stripTrailingZeros().hashCode();
    }

    public static Number addValues(Number d1, Number d2) {
        return Number.add(d1, d2);
    }

    /**
     * Writes the lowered value into d itself and returns a separate copy, so after decrement(x)
     * both x and the result hold x − 1.
     */
    public static Number decrement(Number d) {
        d.value = Number.fromBigDecimal(d.value.subtract(BigDecimal.ONE)).value;
        return d.copy();
    }

    /**
     * Returns a copy of the old value, then lowers d by one in place: for d = 5 the result is 5
     * and d becomes 4.
     */
    public static Number postDecrement(Number d) {
        Number copy = d.copy();

        d.value = Number.fromBigDecimal(d.value.subtract(BigDecimal.ONE)).value;
        return copy;
    }

    /**
     * Works on a copy, so the argument keeps its value; the returned instance is a second copy
     * holding d + 1.
     */
    public static Number increment(Number d) {
        d = d.copy();
        d.value = Number.fromBigDecimal(d.value.add(BigDecimal.ONE)).value;
        return d.copy();
    }

    /**
     * The result holds the old value, and d itself is raised by one: for d = 5 the result is 5 and
     * d becomes 6.
     */
    public static Number postIncrement(Number d) {
        Number copy = d.copy();

        d.value = Number.fromBigDecimal(d.value.add(BigDecimal.ONE)).value;
        return copy;
    }

    public static Number subtractValues(Number d1, Number d2) {
        return Number.subtract(d1, d2);
    }

    public static Number negateValue(Number d) {
        return Number.negate(d);
    }

    /**
     * Returns the same instance, not a copy.
     */
    public static Number unaryPlus(Number d) {
        return d;
    }

    public static Number abs(Number d) {
        return new Number(d.value.abs());
    }

    public static Number times(Number d1, Number d2) {
        return Number.multiply(d1, d2);
    }

    public static Number divideBy(Number d1, Number d2) {
        return Number.divide(d1, d2);
    }

    public static Number modulo(Number d1, Number d2) {
        return Number.remainder(d1, d2);
    }

    /**
     * longValue drops the fraction toward zero and keeps only the low 64 bits of larger integers;
     * toLongUnchecked below does the same.
     */
    private static long toLongRaw(Number value) {
        return value.value.longValue();
    }

    private static long toLongUnchecked(Number value) {
        return value.value.longValue();
    }

    public static short toInt16Unchecked(Number d) {
        return (short) (toLongRaw(d) & 0xFF);
    }

    @ByteOrderHint
    public static byte toByteUnchecked(Number d) {
        return (byte) toLongUnchecked(d);
    }

    /**
     * The bounds 0 to 65535 are checked on the untruncated value, then the fraction is dropped:
     * 65.9 gives 'A', while 65535.5 throws.
     */
    public static char toCharChecked(Number d) {
        if (greaterThan(d, Number.fromInt(65535)) || lessThan(d, Number.fromLong(0))) {
            throw new OverflowException("Value was either too large or too small for an Char.");
        }
        return (char) toLongRaw(d);
    }

    public static short toShortUnchecked(Number d) {
        return (short) toLongUnchecked(d);
    }

    /**
     * Keeps the low 16 bits of the truncated value: 65537 gives 1 and -1 gives 65535.
     */
    @ByteOrderHint(value = false)
    public static int toUInt16Unchecked(Number d) {
        return ((int) (toLongRaw(d) & 0xFFFF));
    }

    public static int toInt32Unchecked(Number d) {
        return (((int) toLongUnchecked(d)));
    }

    /**
     * Keeps the low 32 bits read as unsigned, so -1 gives 4294967295.
     */
    @ByteOrderHint(value = false)
    public static long toUInt32Unchecked(Number d) {
        return toLongRaw(d) & 0xFFFFFFFFL;
    }

    /**
     * The range is checked against the long limits before truncation. The fraction is then dropped
     * toward zero, so -2.7 gives -2.
     */
    public static long toInt64Checked(Number d) {
        if (greaterThan(d, Number.fromLong(Long.MAX_VALUE))) {
            throw new OverflowException("Value was either too large or too small for an Int64.");
        }
        if (lessThan(d, Number.fromLong(Long.MIN_VALUE))) {
            throw new OverflowException("Value was either too large or too small for an Int64.");
        }
        return toLongUnchecked(d);
    }

    @ByteOrderHint(value = false)
    public static long toInt64Unchecked(Number d) {
        return toLongRaw(d);
    }

    public static float toSingle(Number d) {
        return d.value.floatValue();
    }

    public static double toDouble(Number d) {
        return d.value.doubleValue();
    }

    /**
     * Reads the byte as unsigned, so (byte) -1 gives 255; fromSByte below keeps the sign instead.
     */
    public static Number fromUByte(byte value) {
        return fromInt(value & 0xFF);
    }

    @ByteOrderHint
    public static Number fromSByte(byte value) {
        return fromInt(value);
    }

    public static Number fromInt16(short value) {
        return fromInt(value);
    }

    /**
     * Masks to 16 bits, so -1 gives 65535.
     */
    @ByteOrderHint
    public static Number fromUInt16(int value) {
        return fromInt(value & 0xFFFF);
    }

    public static Number fromChar(char ch) {
        return fromInt(ch);
    }

    public static Number fromInt32(int value) {
        return Number.fromInt(value);
    }

    @ByteOrderHint
    public static Number fromUInt32Value(long value) {
        return Number.fromUInt32(value);
    }

    public static Number fromInt64(long value) {
        return Number.fromLong(value);
    }

    @ByteOrderHint
    public static Number fromUInt64(long value) {
        return Number.fromULong(value);
    }

    public static Number fromSingle(float value) {
        return Number.fromFloat(value);
    }

    public static Number fromDoubleValue(double value) {
        return Number.fromDouble(value);
    }

    public static boolean notEquals(Number x, Number y) {
        return !Number.equalTo(x, y);
    }

    /**
     * A null on either side gives false, so notEquals(null, null) is true. Otherwise values are
     * compared by magnitude, so 1.5 equals 1.50.
     */
    public static boolean equalTo(Number x, Number y) {
        if (x == null || y == null) {
            return false;
        }
        return exactlyEquals(x, y);
    }

    /**
     * Each relational method returns false when either side is null, so lessThan and
     * greaterThanOrEqual can both be false for the same pair.
     */
    public static boolean greaterThan(Number x, Number y) {
        if (x == null || y == null) {
            return false;
        }
        return compare(x, y) > 0;
    }

    public static boolean greaterThanOrEqual(Number x, Number y) {
        if (x == null || y == null) {
            return false;
        }
        return compare(x, y) >= 0;
    }

    public static boolean lessThan(Number x, Number y) {
        if (x == null || y == null) {
            return false;
        }
        return compare(x, y) < 0;
    }

    public static boolean lessThanOrEqual(Number x, Number y) {
        if (x == null || y == null) {
            return false;
        }
        return compare(x, y) <= 0;
    }

    /**
     * The numeric comparison decides first, and the four-word comparison is a second route to
     * true. Both arguments must be non-null, because compare reads their values.
     */
    public static boolean exactlyEquals(Number a, Number b) {
        return 0 == Number.compare(a, b) || sameBits(a, b);
    }

    private static boolean sameBits(Number a, Number b) {
        int[] aBits = toBits(a);
        int[] bBits = toBits(b);

        return aBits[0] == bBits[0] && aBits[1] == bBits[1] && aBits[2] == bBits[2] && aBits[3] == bBits[3];
    }

    /**
     * Integer, Long and Double arguments are converted to a Number and compared numerically, so a
     * Number holding 2.0 equals Integer 2. Any other type that is not a Number gives false.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Number)) {
            if (obj instanceof Integer) {
                return equalsValue(Number.fromInt(TypeConverter.toInt32(obj)));
            } else if (obj instanceof Long) {
                return equalsValue(Number.fromLong(TypeConverter.toInt64(obj)));
            } else if (obj instanceof Double) {
                return equalsValue(Number.fromDouble(TypeConverter.toDouble(obj)));
            }
            return false;
        }

        return Number.exactlyEquals((Number) obj, this);
    }

    /**
     * Dividing by one to scale 0 with ROUND_FLOOR floors the value: 2.7 gives 2 and -2.7 gives -3.
     */
    public static Number truncateScale(Number value) {
        return new Number(value.value.divide(BigDecimal.valueOf(1), 0, BigDecimal.ROUND_FLOOR));
    }

    /**
     * Positive values are floored directly. Zero and negatives are negated, floored and negated
     * back, which rounds toward zero: -2.7 becomes 2.7, then 2, then -2.
     */
    public static Number truncate(Number d) {
        if (Number.greaterThan(d, ZERO)) {
            return Number.truncateScale(d);
        }
        return Number.negate(Number.truncateScale(Number.negate(d)));
    }

    /**
     * Rounds the magnitude and restores the sign at the end. The mode must be 0 or 1 and decimals
     * must lie in 0 to 28. The final setScale uses HALF_UP for mode 1 and HALF_EVEN for mode 0,
     * and fixes the scale at decimals.
     */
    public static Number roundWithMode(Number d, int decimals, short mode) {
        if (mode != 0 && mode != 1) {
            throw new ArgumentException(StringExtensions.concatAll(new String[]{"The value '", EnumBase.getName(MidpointRounding.class, mode), "' is not valid for this usage of the type MidpointRounding."}), "mode");
        }
        if (decimals < 0 || decimals > MAX_SCALE) {
            throw new ArgumentOutOfRangeException("decimals", "[0,28]");
        }

        boolean isNeg = d.value.signum() < 0;
        if (isNeg) {
            d = Number.negate(d);
        }

        Number powerOfTen = Number.fromDouble(MathUtils.pow(10.0, decimals));
        Number integralPart = truncateScale(d);
        Number fractionalPart = subtractValues(d, integralPart);
        // The fraction is below one, so scaling it by 10^28 stays under the upper bound, and
        // truncating drops any digits past the 28th place. Dividing by 10^(28 − decimals) then
        // shifts the fraction left by decimals places. For 2.345 with two decimals, 0.345 becomes
        // 3.45 × 10^27 and then 34.5; MathUtils.round resolves that under mode before it is
        // divided by 100 and added back to 2.
        fractionalPart = multiply(fractionalPart, new Number("10000000000000000000000000000"));
        fractionalPart = truncateScale(fractionalPart);
        fractionalPart = divide(fractionalPart, divideBy(new Number("10000000000000000000000000000"), powerOfTen));
        fractionalPart = MathUtils.round(fractionalPart, mode);
        Number result = addValues(integralPart, divide(fractionalPart, powerOfTen));

        int bigDecimalRoundingMode = mode == 1 ? BigDecimal.ROUND_HALF_UP : BigDecimal.ROUND_HALF_EVEN;
        result.value = result.value.setScale(decimals, bigDecimalRoundingMode);

        if (isNeg) {
            result = Number.negate(result);
        }

        return result;
    }

    public static Number roundNearest(Number d) {
        return MathUtils.round(d);
    }

    public static Number roundWithMidpoint(Number d, short mode) {
        return MathUtils.round(d, mode);
    }

    /**
     * Rounds half to even and keeps exactly decimals places: to two places, 2.345 gives 2.34,
     * 2.355 gives 2.36 and 1 gives 1.00.
     */
    public static Number roundToDecimals(Number d, int decimals) {
        if (decimals < 0) {
            throw new ArgumentOutOfRangeException("decimals");
        }
        if (decimals > MAX_SCALE) {
            throw new ArgumentOutOfRangeException("decimals");
        }
        return new Number(d.value.divide(BigDecimal.valueOf(1), decimals, BigDecimal.ROUND_HALF_EVEN));
    }

    /**
     * Trailing zeros are stripped, and a negative scale is set back to 0 so that whole results
     * stay in integer form: 2.5 × 4 gives 10.0, which strips to 1E+1 and then becomes 10.
     * fromBigDecimal then bounds the scale and checks the range.
     */
    public static Number multiply(Number x, Number y) {
        if (x == null || y == null) {
            return null;
        }
        // Zero operands return a fresh copy of ZERO rather than the shared instance.
        if (x.isZero() || y.isZero()) {
            return Number.ZERO.copy();
        }
        BigDecimal value = x.value.multiply(y.value).stripTrailingZeros();
        if (value.scale() < 0) {
            value = value.setScale(0, BigDecimal.ROUND_HALF_UP);
        }
        return Number.fromBigDecimal(value);
    }

    public static Number divide(Number x, Number y) {
        if (x == null || y == null) {
            return null;
        }
        // The zero divisor is checked before the zero-dividend shortcut, so 0 / 0 throws
        // DivideByZeroException.
        if (y.isZero()) {
            throw new DivideByZeroException();
        }
        if (x.isZero()) {
            // A copy keeps the shared constant out of callers' hands, since decrement and the
            // post-operators write into their argument.
            return Number.ZERO.copy();
        }

        // The quotient is computed to 28 places with HALF_UP, so 1 / 3 gives 28 threes after the
        // point.
        BigDecimal value = x.value.divide(y.value, MAX_SCALE, BigDecimal.ROUND_HALF_UP).stripTrailingZeros();
        if (value.scale() < 0) {
            value = value.setScale(0, BigDecimal.ROUND_HALF_UP);
        }
        return Number.fromBigDecimal(value);
    }

    /**
     * The sign follows the dividend, as BigDecimal.remainder defines it: -7 % 3 gives -1 and 7 %
     * -3 gives 1.
     */
    public static Number remainder(Number x, Number y) {
        if (x == null || y == null) {
            return null;
        }
        if (y.isZero()) {
            throw new DivideByZeroException();
        }
        if (x.isZero()) {
            return Number.ZERO.copy();
        }

        BigDecimal value = x.value.remainder(y.value);
        return Number.fromBigDecimal(value);
    }

    /**
     * Orders by numeric value, ignoring scale; a null argument on either side throws
     * NullPointerException.
     */
    public static int compare(Number x, Number y) {
        return x.value.compareTo(y.value);
    }

    /**
     * Compares this instance to the specified System.Decimal object and indicates
     * whether this instance is greater than, equal to, or less than the specified
     * System.Decimal object.
     */
    public int compareToValue(Number value) {
        return Number.compare(this, value);
    }

    /**
     * Returns a value indicating whether this instance is equal to the specified
     * System.Decimal object.
     */
    public boolean equalsValue(Number value) {
        return Number.exactlyEquals(value, this);
    }

    public static Number floor(Number d) {
        return MathUtils.floor(d);
    }

    /**
     * Style 111 has bit 0x20 set, so the decimal separator is accepted. A null provider means the
     * current culture's settings are used.
     */
    public static Number parse(String s) {
        return Number.parseWithStyleAndProvider(s, 111, null);
    }

    public static Number parseWithStyle(String s, int style) {
        return Number.parseWithStyleAndProvider(s, style, null);
    }

    public static Number parseWithProvider(String s, FormatProvider provider) {
        return Number.parseWithStyleAndProvider(s, 111, provider);
    }

    /**
     * Converts the string representation of a number to its System.Decimal
     * equivalent using the specified style and culture-specific format.
     */
    public static Number parseWithStyleAndProvider(String s, int style, FormatProvider provider) {
        if (s == null) {
            throw new ArgumentNullException("s");
        }

        if ((style & 0x200) != 0) {
            throw new ArgumentException("Decimal.TryParse does not accept AllowHexSpecifier", "style");
        }

        // parseInternal writes its result into slot 0 of this array. Malformed text ends in
        // FormatException, and text beyond the bounds ends in OverflowException.
        Number par[] = new Number[1];
        parseInternal(s, style, provider, par, true);
        return par[0];
    }

    /**
     * On null text or any exception, value[0] is set to the shared ZERO instance and false is
     * returned. The caller's array must have at least one slot.
     */
    public static boolean tryParse(String s, Number[] value) {
        if (s == null) {
            value[0] = ZERO;
            return false;
        }

        try {
            return parseInternal(s, 111, null, value, false);
        } catch(Exception e) {
            value[0] = ZERO;
            return false;
        }
    }

    /**
     * Works like tryParse, but a style with bit 0x200 set returns false at once instead of raising
     * the exception that parseWithStyleAndProvider throws.
     */
    public static boolean tryParseWithStyle(String s, int style, FormatProvider provider, Number[] value) {
        if (s == null || (style & 0x200) != 0) {
            value[0] = ZERO;
            return false;
        }

        try {
            return parseInternal(s, style, provider, value, false);
        } catch (Exception e) {
            value[0] = ZERO;
            return false;
        }
    }

    static boolean parseInternal(String s, int style, FormatProvider provider, Number[] value, boolean isExecption) {
        com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.globalization.ByteOrderConstants c;

        // A null provider selects the current culture's separators and symbols.
        if (provider == null) {
            c = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.globalization.ByteOrderConstants.getCurrentInfo();
        }
        else {
            c = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.globalization.ByteOrderConstants.getInstance(provider);
        }

        // NUL characters are removed and the text is trimmed before the style switch. Styles other
        // than 7, 167, 111 and 383 skip the switch entirely.
        if (StringExtensions.contains(s, "\0")) {
            s = StringExtensions.replaceText(s, "\0", "");
        }
        s = StringExtensions.trim(s);

        // Removes the separators, symbols and parentheses that the style permits.
        switch (style) {
            case 7:
            case 167: {
                if (StringExtensions.indexOf(s, c.getNumberGroupSeparator()) != -1) {
                    s = StringExtensions.replaceText(s, c.getNumberGroupSeparator(), "");
                }
            }
            break;
            case 111: {
                // Text wrapped in parentheses is rewritten with the culture's negative sign in
                // front.
                if (s.startsWith("(") && s.endsWith(")")) {
                    String temps = StringExtensions.trim(StringExtensions.substring(s, 1, s.length() - 2));
                    s = c.getNegativeSign() + temps;
                }
                // Group separators are removed only when they differ from the decimal separator,
                // so a culture that uses the same character for both keeps its decimal point.
                if (StringExtensions.indexOf(s, c.getNumberGroupSeparator()) != -1 && !c.getNumberGroupSeparator().equals(c.getNumberDecimalSeparator())) {
                    s = StringExtensions.replaceText(s, c.getNumberGroupSeparator(), "");
                }
            }
            break;
            case 383: {
                // Style 383 removes the currency symbol first, then the parentheses and the group
                // separators. In a culture using '$' and ',', "$1,234" becomes "1234".
                if (StringExtensions.indexOf(s, c.getCurrencySymbol()) != -1) {
                    s = StringExtensions.replaceText(s, c.getCurrencySymbol(), "");
                    s = StringExtensions.trim(s);
                }

                if (s.startsWith("(") && s.endsWith(")")) {
                    String temps = StringExtensions.trim(StringExtensions.substring(s, 1, s.length() - 2));
                    s = c.getNegativeSign() + temps;
                }

                if (StringExtensions.indexOf(s, c.getNumberGroupSeparator()) != -1) {
                    s = StringExtensions.replaceText(s, c.getNumberGroupSeparator(), "");
                }
            }
            break;
        }

        try {
            // Bit 0x20 decides whether a decimal separator may appear: without it, any separator
            // throws FormatException; with it, the culture's separator is replaced by '.', which
            // BigDecimal reads. Bit 0x100 picks the currency separator instead of the number
            // separator.
            if ((style & 0x20) == 0) {
                String tempPp = (style & 0x100) != 0 ? c.getCurrencyDecimalSeparator() : c.getNumberDecimalSeparator();
                if (StringExtensions.contains(s, tempPp)) {
                    throw new FormatException();
                }
            }
            else {
                String tempPp = (style & 0x100) != 0 ? c.getCurrencyDecimalSeparator() : c.getNumberDecimalSeparator();
                if (StringExtensions.indexOf(s, tempPp) != -1) {
                    s = StringExtensions.replaceText(s, tempPp, ".");
                }
            }
            // BigDecimal also accepts exponent forms such as "1E+3". Its NumberFormatException is
            // turned into FormatException, while the OverflowException below is not caught here.
            BigDecimal decimal = new BigDecimal(s);
            if (decimal.compareTo(Number.MAX_VALUE.value) > 0 || decimal.compareTo(Number.MIN_VALUE.value) < 0) {
                throw new OverflowException();
            }

            // fromBigDecimal bounds the scale, so the stored value can differ in scale from the
            // text.
            value[0] = Number.fromBigDecimal(decimal);
            return true;
        }
        catch (NumberFormatException e) {
            throw new FormatException(e.getMessage());
        }
    }

    /**
     * Returns the code of this type within system.TypeCode enumeration if present.
     */
    @Override
    public int getTypeCode() {
        return 15;
    }

    /**
     * Returns an 8-bit byte value by truncating the fractional portion
     * of System.Decimal value. Throws OverflowException in case the value is too large
     * or negative.
     */
    public static byte toByteTruncated(Number d) {
        // The bounds apply to the untruncated value, so 255.5 and -0.5 both throw. Within range
        // the result carries the bits of 0 to 255; for example, 200 is returned as the Java byte
        // -56.
        if (Number.greaterThan(d, Number.fromInt(255)) || Number.lessThan(d, ZERO)) {
            throw new OverflowException("Value is greater than Byte.MaxValue or less than Byte.MinValue");
        }
        return (byte) (Number.truncate(d).value.byteValue() & 0xFF);
    }

    /**
     * Returns an 8-bit signed byte by truncating the fractional portion
     * of System.Decimal value. Throws OverflowException in case the value is too
     * large or too small.
     */
    public static byte toSByteTruncated(Number d) {
        // The bounds apply before truncation, so 127.5 throws even though it would truncate to
        // 127.
        if (Number.greaterThan(d, Number.fromInt(127)) || Number.lessThan(d, Number.fromInt(-128))) {
            throw new OverflowException("Value is greater than Byte.MaxValue or less than Byte.MinValue");
        }
        return Number.truncate(d).value.byteValue();
    }

    /**
     * Converts the value to an equivalent double-precision floating-point number.
     */
    public static double toDoubleValue(Number d) {
        return d.value.doubleValue();
    }

    /**
     * Returns a 16-bit signed short by truncating the fractional portion
     * of System.Decimal value. Throws OverflowException in case the value is too
     * large or too small.
     */
    public static short toInt16Truncated(Number d) {
        // The Int16 limits are checked on the untruncated value, so 32767.5 throws.
        if (Number.greaterThan(d, Number.fromInt(Short.MAX_VALUE)) || Number.lessThan(d, Number.fromInt(Short.MIN_VALUE))) {
            throw new OverflowException("Value is greater than Int16.MaxValue or less than Int16.MinValue");
        }
        return Number.truncate(d).value.shortValue();
    }

    /**
     * Returns a 16-bit unsigned value, held in an int, by truncating the fractional portion
     * of System.Decimal value. Throws OverflowException in case the value is too large
     * or negative.
     */
    public static int toUInt16Truncated(Number d) {
        // shortValue of 40000 is negative; masking with 0xFFFF restores 40000.
        if (Number.greaterThan(d, Number.fromInt(65535)) || Number.lessThan(d, Number.fromInt(0))) {
            throw new OverflowException("Value is greater than UInt16.MaxValue or less than UInt16.MinValue");
        }
        return Number.truncate(d).value.shortValue() & 0xFFFF;
    }

    /**
     * Returns a 32-bit signed integer by truncating the fractional portion
     * of System.Decimal value. Throws OverflowException in case the value is too
     * large or too small.
     */
    public static int toInt32Truncated(Number d) {
        if (Number.greaterThan(d, Number.fromInt(Integer.MAX_VALUE)) || Number.lessThan(d,
                Number.fromInt(Integer.MIN_VALUE))) {
            throw new OverflowException("Value is greater than Int32.MaxValue or less than Int32.MinValue");
        }
        return Number.truncate(d).value.intValue();
    }

    /**
     * Returns a 32-bit unsigned integer, held in a long, by truncating the fractional portion
     * of System.Decimal value. Throws OverflowException in case the value is too
     * large or negative.
     */
    public static long toUInt32Truncated(Number d) {
        // intValue of 4294967295 is -1; masking with 0xFFFFFFFFL restores 4294967295.
        if (Number.greaterThan(d, Number.fromUInt32(4294967295L)) || Number.lessThan(d,
                Number.fromUInt32(0))) {
            throw new OverflowException("Value is greater than Int32.MaxValue or less than Int32.MinValue");
        }
        return Number.truncate(d).value.intValue() & 0xFFFFFFFFL;
    }

    /**
     * Returns a 64-bit signed integer by truncating the fractional portion
     * of System.Decimal value. Throws OverflowException in case the value is too
     * large or too small.
     */
    public static long toInt64Truncated(Number d) {
        if (Number.greaterThan(d, Number.fromLong(Long.MAX_VALUE)) || Number.lessThan(d,
                Number.fromLong(Long.MIN_VALUE))) {
            throw new OverflowException("Value is greater than Int64.MaxValue or less than Int64.MinValue");
        }
        return Number.truncate(d).value.longValue();
    }

    /**
     * Returns the bits of a 64-bit unsigned integer by truncating the fractional portion
     * of System.Decimal value. Throws OverflowException in case the value is too
     * large or negative.
     */
    public static long toUInt64Truncated(Number d) {
        // Above Long.MAX_VALUE, longValue keeps the low 64 bits, so 18446744073709551615 is
        // returned as -1L and must be read as unsigned.
        if (Number.greaterThan(d, new Number("18446744073709551615")) || Number.lessThan(d,
                Number.fromULong(0))) {
            throw new OverflowException("Value is greater than UInt64.MaxValue or less than UInt64.MinValue");
        }
        return Number.truncate(d).value.longValue();
    }

    /**
     * Scales by 10000 and truncates toward zero: 1.23456 becomes 12345.6 and then 12345.
     * fromLongTenThousandths does the reverse.
     */
    public static long toInt64Scaled(Number value) {
        return Number.times(value, Number.fromInt(10000)).value.longValue();
    }

    /**
     * Converts the value to an equivalent single-precision floating-point
     * number.
     */
    public static float toFloatWrapper(Number d) {
        return TypeConverter.toSingle(d);
    }

    // Explicit Interface

    @Override
    public Object convertTo(TypeDescriptor targetType, FormatProvider provider) {
        if (targetType == null) {
            throw new ArgumentNullException("targetType");
        }



        throw new NotImplementedException();
    }

    @Override
    public boolean toBoolean(FormatProvider provider) {
        return TypeConverter.toBoolean(this);
    }

    @Override
    public byte toByte(FormatProvider provider) {
        return TypeConverter.toByte(this);
    }

    @Override
    public char toChar(FormatProvider provider) {
        throw new InvalidCastException();
    }

    @Override
    public DateTimeValue toDateTime(FormatProvider provider) {
        throw new InvalidCastException();
    }

    /**
     * Returns this instance itself rather than a copy, so in-place changes made by decrement or
     * the post-operators show through it.
     */
    @Override
    public Number toDecimal(FormatProvider provider) {
        return this;
    }

    /**
     * Multiplying by ONE adds a zero scale, so the result equals value and keeps its scale.
     */
    public BigDecimal toBigDecimal(FormatProvider provider) {
        return value.multiply(BigDecimal.ONE);
    }

    @Override
    public double toDouble(FormatProvider provider) {
        return TypeConverter.toDouble(this);
    }

    @Override
    public short toInt16(FormatProvider provider) {
        return TypeConverter.toInt16(this);
    }

    @Override
    public int toInt32(FormatProvider provider) {
        return TypeConverter.toInt32(this);
    }

    @Override
    public long toInt64(FormatProvider provider) {
        return TypeConverter.toInt64(this);
    }

    @Override
    public byte toSByte(FormatProvider provider) {
        return TypeConverter.toSByte(this);
    }

    @Override
    public float toSingle(FormatProvider provider) {
        return TypeConverter.toSingle(this);
    }

    @Override
    public int toUInt16(FormatProvider provider) {
        return TypeConverter.toUInt16(this);
    }

    @Override
    public long toUInt32(FormatProvider provider) {
        return TypeConverter.toUInt32(this);
    }

    @Override
    public long toUInt64(FormatProvider provider) {
        return TypeConverter.toUInt64(this);
    }

    // Methods

    @Override
    public String format(String format, FormatProvider formatProvider) {
        return com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.NumberFormatter.format(format, this, formatProvider);
    }

    /**
     * Formats with "G" and no provider, through NumberFormatter.
     */
    @Override
    public String toString() {
        return format("G", null);
    }

    public String formatDefault(String format) {
        return format(format, null);
    }

    @Override
    public String toStringProvider(FormatProvider formatProvider) {
        return format("G", formatProvider);
    }

    /**
     * Rejects writes into the five shared constants, by identity. Sharing the BigDecimal reference
     * is enough because BigDecimal is immutable.
     */
    public void copyTo(Number clone) {
        if (READ_ONLY_VALUES.contains(clone)) {
            throw new InvalidOperationException("Cannot clone into read-only value");
        }
        clone.value = this.value;
    }

    /**
     * Starts from a fresh zero instance, which is never in the read-only set, so copyTo cannot
     * throw here.
     */
    public Number copy() {
        Number result = new Number();
        copyTo(result);
        return result;
    }

    @Override
    public Object clone(){
        return copy();
    }

    /**
     * Bounds the scale before the range check, rounding HALF_UP, and returns zero for null. When
     * the digit count equals the scale, as for 0.25 (unscaled 25, scale 2), the value is set to 28
     * places. With more than 29 digits and enough scale, 29 significant digits are kept; 30 digits
     * at scale 29 go to scale 28. Otherwise only a scale over 28 is cut to 28.
     */
    public static Number fromBigDecimal(BigDecimal value) {
        if (value == null) {
            return new Number();
        }
        if (countDigits(value) > 0 && countDigits(value) != value.scale()) {
            if (countDigits(value) > SCALE_LIMIT && value.scale() >= countDigits(value) - MAX_SCALE - 1) {
                value = value.setScale(MAX_SCALE - (countDigits(value) - value.scale()) + 1, BigDecimal.ROUND_HALF_UP);
            } else if (value.scale() > MAX_SCALE) {
                value = value.setScale(MAX_SCALE, BigDecimal.ROUND_HALF_UP);
            }
        } else {
            value = value.setScale(MAX_SCALE, BigDecimal.ROUND_HALF_UP);
        }

        return new Number(value);
    }

    /**
     * Returns the internal BigDecimal itself, or null for a null argument.
     */
    public static BigDecimal unwrap(Number d) {
        if (d == null) {
            return null;
        }
        return d.value;
    }

    @Override
    public Object Clone(){
        return this.copy();
    }

    /**
     * Casts its argument, so an argument that is not a Number throws ClassCastException, and the
     * read-only check of copyTo still applies.
     */
    @Override
    public void CloneTo(Object clonedObject){
        this.copyTo((Number) clonedObject);
    }

    /**
     * Casts to Number, so other types throw ClassCastException and null throws
     * NullPointerException.
     */
    @Override
    public int compareTo(Object obj) {
        return this.compareToValue((Number)obj);
    }
}
