package com.belvovio.metadata.internal.c.a.psd.internal.numeric;

import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.Exceptions.DivideByZeroException;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.Exceptions.FormatException;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.Exceptions.InvalidValueException;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.Exceptions.OverflowException;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.conversion.ByteConverter;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.conversion.NumberFormatter;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.globalization.NumberFormatInfo;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.runtime.CloneableValue;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.system.ApiMirror;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.system.EnumNames;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * Represents a decimal floating-point number.
 * A decimal value is a 128-bit value, consisting of a 1-bit sign, a 96-bit integer number,
 * and a scaling factor used to specify what portion of it is a decimal fraction.
 * This portion is specified by an integer power of ten between 0 and 28.
 */
@ApiMirror
public class Decimal extends CloneableValue implements Convertible, Formattable, Comparable {

    /**
     * The minimum decimal value.
     */

    public static final Decimal MinValue = new Decimal("-79228162514264337593543950335");

    /**
     * The maximum decimal value.
     */

    public static final Decimal MaxValue = new Decimal("79228162514264337593543950335");

    /**
     * The negative one Decimal value.
     */

    public static final Decimal MinusOne = Decimal.ofInt(-1);

    /**
     * The one Decimal value.
     */

    public static final Decimal One = Decimal.ofInt(1);

    /**
     * The zero Decimal value.
     */

    public static final Decimal Zero = Decimal.ofInt(0);

    /**
     * Identity set, so only these exact shared instances are protected; an equal value built
     * elsewhere is not treated as read-only.
     */
    private static final Set<Decimal> readOnlyValues = Collections.newSetFromMap(new IdentityHashMap<Decimal, Boolean>());

    static {
        // These constants must be created before this line, because field initializers run in
        // source order and an empty list would protect nothing.
        readOnlyValues.addAll(Arrays.asList(MinValue, MaxValue, MinusOne, One, Zero));
    }

    private BigDecimal value;

    /**
     * Decimal constructor.
     */

    public Decimal() {
        value = BigDecimal.ZERO;
    }

    /**
     * Decimal constructor.
     *
     * @param value Decimal value.
     */

    public Decimal(BigDecimal value) {

        // The value must lie within the Decimal range.

        if (value.compareTo(MaxValue.value) <= 0 && value.compareTo(MinValue.value) >= 0) {
            this.value = value;
        } else {
            throw new OverflowException();
        }
    }

    /**
     * Decimal constructor.
     *
     * @param value Decimal value.
     */

    public Decimal(String value) {
        // No range check here, unlike the BigDecimal constructor, so a string beyond the Decimal
        // limits is stored as given.
        this.value = new BigDecimal(value);
    }

    public static Decimal ofInt(int value) {

        BigDecimal decValue = new BigDecimal(value);
        // An int has scale 0, so this rounding never runs; the same holds for the other integral
        // factories below.
        if (decValue.scale() > 10) {
            decValue = decValue.setScale(10, BigDecimal.ROUND_HALF_UP);
        }

        return new Decimal(decValue);
    }

    public static Decimal ofUnsignedInt(long value) {

        // Masking keeps the low 32 bits as an unsigned value, so -1 becomes 4294967295.
        BigDecimal decValue = new BigDecimal(value & 0xFFFFFFFFL);
        if (decValue.scale() > 10) {
            decValue = decValue.setScale(10, BigDecimal.ROUND_HALF_UP);
        }

        return new Decimal(decValue);
    }

    public static Decimal ofLong(long value) {

        BigDecimal decValue = new BigDecimal(value);
        if (decValue.scale() > 19) {
            decValue = decValue.setScale(19, BigDecimal.ROUND_HALF_UP);
        }

        return new Decimal(decValue);
    }

    public static Decimal ofUnsignedLong(long value) {

        BigDecimal decValue = new BigDecimal(Long.toUnsignedString(value));
        if (decValue.scale() > 20) {
            decValue = decValue.setScale(20, BigDecimal.ROUND_HALF_UP);
        }

        return new Decimal(decValue);
    }

    public static Decimal ofFloat(float number) {

        // Float.MAX_VALUE itself is rejected because the test uses >=, while -Float.MAX_VALUE is
        // accepted.
        if (number >= Float.MAX_VALUE ||
                number < -Float.MAX_VALUE ||
                Float.isNaN(number) ||
                FloatChecks.isPositiveInfinity(number) ||
                FloatChecks.isNegativeInfinity(number)) {
            throw new OverflowException(StringFormatter.format("Value {0} is greater than Decimal.MaxValue or less than Decimal.MinValue", new Object[]{Float.valueOf(number)}));
        }

        // new BigDecimal(float) keeps the exact binary expansion, so 0.1f yields many digits that
        // the code below trims back.
        BigDecimal fromFloat = new BigDecimal(number);

        int precision = 0;

        // When the scale exceeds the digit count the value is below 1 in magnitude with leading
        // zeros after the point.
        if (fromFloat.scale() > digitCount(fromFloat)) {
            precision = digitCount(fromFloat);

            if (precision > 7) {
                // Keeps about 7 significant digits, the float precision, and then caps the scale
                // at 28.
                fromFloat = fromFloat.setScale(
                        7 - (digitCount(fromFloat) - fromFloat.scale()),
                        BigDecimal.ROUND_HALF_UP);

                // Severe precision loss
                if (fromFloat.scale() > 28)
                    fromFloat = fromFloat.setScale(28, BigDecimal.ROUND_HALF_UP);
            }
        } else {
            // For values of 1 or more, this rounds to 7 significant digits: 123456789f becomes
            // 123456800 with scale -2.
            precision = 7;
            if (digitCount(fromFloat) > precision)
                fromFloat = fromFloat.setScale(
                        precision - (digitCount(fromFloat) - fromFloat.scale()),
                        BigDecimal.ROUND_HALF_UP);
        }

        // Normalizing removes the trailing zeros left by the rounding, so the stored scale is the
        // smallest one that keeps the value.
        return Decimal.normalize(new Decimal(fromFloat));
    }

    public static Decimal ofDouble(double number) {
        if (Double.isNaN(number) ||
                DoubleChecks.isPositiveInfinity(number) ||
                DoubleChecks.isNegativeInfinity(number) ||
                number > Double.MAX_VALUE ||
                number < -Double.MAX_VALUE) {
            throw new OverflowException(StringFormatter.format("Value {0} is greater than Decimal.MaxValue or less than Decimal.MinValue", new Object[]{Double.valueOf(number)}));
        }

        BigDecimal fromDouble = new BigDecimal(number);

        int precision = 0;

        // Same scheme as ofFloat, but with 15 significant digits to match double precision.
        if (fromDouble.scale() > digitCount(fromDouble)) {
            precision = digitCount(fromDouble);

            if (precision > 29) {
                fromDouble = fromDouble.setScale(
                        15 - (digitCount(fromDouble) - fromDouble.scale()),
                        BigDecimal.ROUND_HALF_UP);

                // Severe precision loss
                if (fromDouble.scale() > 28)
                    fromDouble = fromDouble.setScale(28, BigDecimal.ROUND_HALF_UP);
            }
        } else {
            precision = 15;
            if (digitCount(fromDouble) > precision)
                fromDouble = fromDouble.setScale(
                        precision - (digitCount(fromDouble) - fromDouble.scale()),
                        BigDecimal.ROUND_HALF_UP);
        }

        // Unlike ofFloat, this checks the Decimal range before constructing, because a double can
        // reach far beyond 7.9e28.
        if (fromDouble.compareTo(Decimal.MaxValue.value) <= 0 &&
                fromDouble.compareTo(Decimal.MinValue.value) >= 0) {
            return Decimal.normalize(new Decimal(fromDouble));
        } else {
            throw new OverflowException();
        }
    }

    /**
     * Counts the decimal digits of the unscaled value, leaving out any minus sign; zero counts as
     * 1 digit.
     */
    private static int digitCount(BigDecimal number) {
        BigInteger unscaledValue = number.unscaledValue();

        boolean negative = (unscaledValue.signum() == -1);
        String unscaledValueString = unscaledValue.toString();
        int digits = unscaledValueString.length();

        if (negative)
            digits--;

        return digits;
    }

    /**
     * The layout is bits[0] low, bits[1] middle and bits[2] high 32 bits of the 96-bit magnitude;
     * bits[3] holds the scale in bits 16 to 23 and the sign in bit 31.
     */
    public Decimal(int[] bits) {
        if (bits == null) {
            throw new ArgumentNullException("Bits is a null reference");
        }
        if (bits.length != 4) {
            throw new InvalidValueException("bits does not contain four values");
        }

        byte[] intBytes = new byte[12];
        byte[] last = ByteArrays.int32ToBytes(bits[3]);
        // The sign is taken from the fourth byte returned for bits[3], so which byte is read
        // depends on the byte order used by int32ToBytes.
        int sign = (last[3] >>> 31);
        byte scaleFactor = last[2];
        // The mask 0x7F00FFFF covers every bit other than the sign and the scale byte; any of them
        // being set rejects the input.
        if (scaleFactor > 28 || (bits[3] & 0x7F00FFFFL) != 0) {
            // the scale factor must not exceed 28 and the unused bits must be zero
            throw new InvalidValueException("Invalid bits[3]");
        }

        byte[] firstPart = ByteArrays.int32ToBytes(bits[0]);
        byte[] secondPart = ByteArrays.int32ToBytes(bits[1]);
        byte[] thirdPart = ByteArrays.int32ToBytes(bits[2]);

        // Reverses each word into big-endian order with the high word first, as the BigInteger
        // signum-and-magnitude constructor expects.
        intBytes[11] = firstPart[0];
        intBytes[10] = firstPart[1];
        intBytes[9] = firstPart[2];
        intBytes[8] = firstPart[3];

        intBytes[7] = secondPart[0];
        intBytes[6] = secondPart[1];
        intBytes[5] = secondPart[2];
        intBytes[4] = secondPart[3];

        intBytes[3] = thirdPart[0];
        intBytes[2] = thirdPart[1];
        intBytes[1] = thirdPart[2];
        intBytes[0] = thirdPart[3];

        // The magnitude is always non-negative and the sign is applied separately, so a zero
        // magnitude yields 0 whatever the sign bit says.
        BigInteger isntValueShifted = new BigInteger((sign == 0) ? 1 : -1, intBytes);
        value = new BigDecimal(isntValueShifted, scaleFactor);
    }

    /**
     * This is the inverse of the int[] constructor. Only the low 12 bytes of the magnitude are
     * copied, so a value wider than 96 bits would lose its high bytes.
     */
    public static int[] toBits(Decimal decimal) {
        int[] bits = new int[4];

        boolean negate = false;
        Decimal dec = decimal;
        // The sign is removed first so that toByteArray returns the plain magnitude rather than
        // two's complement.
        if (lessThan(decimal, Decimal.Zero)) {
            dec = Decimal.negate(decimal);
            negate = true;
        }

        BigDecimal bd = dec.value;

        int scale = bd.scale();
        if (scale < 0) {
            // A negative scale, such as 1E+3, is expanded to an integer, because the layout can
            // only hold scales from 0 to 28.
            bd = bd.setScale(0);
            scale = 0;
        }

        byte[] unscaledValue = bd.unscaledValue().toByteArray();

        byte[] intValue = new byte[12];

        int index = unscaledValue.length - 1;
        int intIndex = intValue.length - 1;

        // Copies bytes from the least significant end, right-aligned into 12 bytes; a shorter
        // magnitude leaves the high bytes zero.
        for (int i = intValue.length - 1; i >= 0; i--) {
            intValue[intIndex--] = unscaledValue[index--];

            if (index < 0) {
                break;
            }
        }

        byte[] thirdPart = new byte[4];
        byte[] secondPart = new byte[4];
        byte[] firstPart = new byte[4];

        byte[] fourPart = new byte[4];

        // The scale goes in byte 1 and the sign bit in byte 0, read big-endian below, which
        // matches bits 16 to 23 and bit 31.
        if (scale > 0) {
            fourPart[1] = (byte) scale;
        }
        if (negate) {
            fourPart[0] = -128;
        }

        thirdPart[3] = intValue[0 * 4 + 3];
        thirdPart[2] = intValue[0 * 4 + 2];
        thirdPart[1] = intValue[0 * 4 + 1];
        thirdPart[0] = intValue[0 * 4 + 0];

        secondPart[3] = intValue[1 * 4 + 3];
        secondPart[2] = intValue[1 * 4 + 2];
        secondPart[1] = intValue[1 * 4 + 1];
        secondPart[0] = intValue[1 * 4 + 0];

        firstPart[3] = intValue[2 * 4 + 3];
        firstPart[2] = intValue[2 * 4 + 2];
        firstPart[1] = intValue[2 * 4 + 1];
        firstPart[0] = intValue[2 * 4 + 0];

        bits[0] = ByteConverter.readInt32(firstPart, 0, false);
        bits[1] = ByteConverter.readInt32(secondPart, 0, false);
        bits[2] = ByteConverter.readInt32(thirdPart, 0, false);
        bits[3] = ByteConverter.readInt32(fourPart, 0, false);

        return bits;
    }

    // Normalization - remove trailing zeros
    public static Decimal normalize(Decimal d) {
        BigDecimal bi = d.value;

        String plainString = bi.toPlainString();
        // toPlainString always uses '.'.
        String decimalSeparator = ".";

        while (plainString.endsWith("0") && plainString.contains(decimalSeparator)) {
            // Stops when no separator is left, so 1.500 becomes 1.5 and 100 is left as is.
            bi = bi.setScale(bi.scale() - 1);

            plainString = bi.toPlainString();
        }

        return new Decimal(bi);
    }

    public boolean isZero() {
        return equalsValue(Zero);
    }

    public static Decimal negate(Decimal decimal) {
        return new Decimal(decimal.value.negate());
    }

    /**
     * The addition operator '+' adds two Decimal values
     * and produces a Decimal result.
     *
     * @param value1 A Decimal value.
     * @param value2 A Decimal value.
     * @return The sum of the two Decimal values.
     */

    public static Decimal add(Decimal value1, Decimal value2) {
        if (value1 == null || value2 == null) {
            return null;
        }

        Decimal result = fromDecimal(value1.value.add(value2.value));

        return result;
    }

    /**
     * The subtraction operator '-' subtracts two Decimal values
     * and produces a Decimal result.
     *
     * @param value1 A Decimal value.
     * @param value2 A Decimal value.
     * @return The difference between the two Decimal values.
     */

    public static Decimal subtract(Decimal value1, Decimal value2) {
        if (value1 == null || value2 == null)
            return null;

        return fromDecimal(value1.value.subtract(value2.value));
    }

    @Override
    public int hashCode() {
        return value.stripTrailingZeros().hashCode();
    }

    /**
     * The addition operator '+' adds two Decimal values
     * and produces a Decimal result.
     * This method is identical to the Add method.
     *
     * @param value1 A Decimal value.
     * @param value2 A Decimal value.
     * @return The sum of the two Decimal values.
     */

    public static Decimal plus(Decimal value1, Decimal value2) {
        return add(value1, value2);
    }

    /**
     * The increment operator '++' adds 1 to a Decimal value,
     * and produces a Decimal result.
     * The argument itself, unless it is a shared constant, is updated; the new value is returned.
     *
     * @param d A Decimal value.
     * @return The incremented value of the argument.
     */

    public static Decimal increment(Decimal d) {
        // This mutates the argument in place, unless the argument is one of the shared
        // constants, and then returns a separate copy.
        BigDecimal number = d.value;

        number = fromDecimal(number.add(BigDecimal.ONE)).value;
        if (Decimal.readOnlyValues.contains(d))
            return fromDecimal(number);
        d.value = number;

        return d.copy();
    }

    /**
     * The subtraction operator '-' subtracts two Decimal values
     * and produces a Decimal result.
     * This method is identical to the Subtract method.
     *
     * @param value1 A Decimal value.
     * @param value2 A Decimal value.
     * @return The difference between the two Decimal values.
     */

    public static Decimal minus(Decimal value1, Decimal value2) {
        return subtract(value1, value2);
    }

    /**
     * The multiplication operator '*' multiplies two Decimal
     * values and produces a Decimal result.
     * This method is identical to the Multiply method.
     *
     * @param value1 A Decimal value.
     * @param value2 A Decimal value.
     * @return The product of the two Decimal values.
     */

    public static Decimal times(Decimal value1, Decimal value2) {
        return multiply(value1, value2);
    }

    /**
     * The division operator '/' divides two Decimal
     * values and produces a Decimal result.
     * This method is identical to the Divide method.
     *
     * @param dividend A Decimal value.
     * @param divisor A Decimal value.
     * @return The quotient of the two Decimal values.
     */

    public static Decimal dividedBy(Decimal dividend, Decimal divisor) {
        return divide(dividend, divisor);
    }

    private static long toLong(Decimal value) {
        return value.value.longValue();
    }

    /**
     * The explicit cast conversion from a Decimal to a char.
     * If the Decimal is greater than 0xFFFF or it is negative,
     * an OverflowException exception is thrown.
     *
     * @param value A Decimal value.
     * @return A char value with the same value as d.
     */

    public static char toChar(Decimal value) {
        // The bounds are inclusive, so 65535 and 0 pass; a fraction is then dropped by longValue.
        if (greaterThan(value, ofInt(0XFFFF)) || lessThan(value, Decimal.ofLong(0))) {
            throw new OverflowException("Value was either too large or too small for an Char.");
        }
        long a = toLong(value);
        char c = (char) a;
        return c;
    }

    /**
     * An explicit cast operation on the Decimal type.
     * Converts to Float equivalent
     *
     * @param value A Decimal value.
     * @return A float value with the same value as d.
     */

    public static float toFloat(Decimal value) {
        return (float) value.value.floatValue();
    }

    /**
     * The explicit cast conversion from a Decimal to a double.
     * Converts to Double equivalent
     *
     * @param value A Decimal value.
     * @return The closest double approximating d.
     */

    public static double toDouble(Decimal value) {
        double a = (double) value.value.doubleValue();

        return a;
    }

    /**
     * The implicit cast operation of a Byte type to Decimal.
     *
     * @param value A Byte value.
     * @return A Decimal value with the same value as the Byte.
     */

    public static Decimal ofByte(byte value) {
        return Decimal.ofInt((int) (value & 0xFF));
    }

    /**
     * The implicit cast operation of a Short type to Decimal.
     *
     * @param value A Short value.
     * @return A Decimal value with the same value as the Short.
     */

    public static Decimal ofShort(short value) {
        return Decimal.ofInt(value);
    }

    /**
     * The implicit cast operation of a Int32 type to Decimal.
     *
     * @param value A int32 value.
     * @return A Decimal value with the same value as the int32.
     */

    public static Decimal ofInt32(int value) {
        return Decimal.ofInt(value);
    }

    /**
     * The implicit cast operation of a Int64 type to Decimal.
     *
     * @param value A int64 value.
     * @return A Decimal value with the same value as the int64.
     */

    public static Decimal ofInt64(long value) {
        return Decimal.ofLong(value);
    }

    /**
     * The explicit cast conversion from a Single to a Decimal.
     * If the Single is NaN, infinity, or less than Decimal.MinValue
     * or greater than Decimal.MaxValue, an OverflowException exception is thrown.
     *
     * @param number A Single value.
     * @return The closest Decimal approximating f.
     */

    public static Decimal ofSingle(float number) {
        return ofFloat(number);
    }

    /**
     * The explicit cast conversion from a Double to a Decimal.
     * If the Double is NaN, infinity, or less than Decimal.MinValue
     * or greater than Decimal.MaxValue, an OverflowException exception is thrown.
     *
     * @param number A Double value.
     * @return The closest Decimal approximating d.
     */

    public static Decimal ofFloat64(double number) {
        return ofDouble(number);
    }

    /**
     * The test for inequality operator '!=' determines whether
     * two Decimal values are nonidentical, and produces a boolean result.
     *
     * @param value1 A Decimal value.
     * @param value2 A Decimal value.
     * @return True if the two Decimal values are not equal; false otherwise.
     */

    public static boolean notEqual(Decimal value1, Decimal value2) {
        return !safeEquals(value1, value2);
    }

    //region Compare

    public static boolean safeEquals(Decimal value1, Decimal value2) {
        if (value1 == null || value2 == null) return false;
        return equal(value1, value2);
    }

    /**
     * The greater-than operator '>' determines whether one Decimal value
     * is strictly greater than another, and produces a boolean result.
     *
     * @param value1 A Decimal value.
     * @param value2 A Decimal value.
     * @return True if the first decimal is strictly greater than the second; false otherwise.
     */

    public static boolean greaterThan(Decimal value1, Decimal value2) {
        if (value1 == null || value2 == null) return false;
        return compare(value1, value2) > 0;
    }

    /**
     * The greater-than-or-equal-to operator '>=' determines whether one
     * Decimal value is greater than or equal to another, and produces a
     * boolean result.
     *
     * @param value1 A Decimal value.
     * @param value2 A Decimal value.
     * @return True if the first decimal is greater than or equal to the second; false otherwise.
     */

    public static boolean greaterOrEqual(Decimal value1, Decimal value2) {
        if (value1 == null || value2 == null) return false;
        return compare(value1, value2) >= 0;
    }

    /**
     * The less-than operator '&lt;' determines whether one Decimal value
     * is strictly less than another, and produces a boolean result.
     *
     * @param value1 A Decimal value.
     * @param value2 A Decimal value.
     * @return True if the first decimal is strictly less than the second; false otherwise.
     */

    public static boolean lessThan(Decimal value1, Decimal value2) {
        if (value1 == null || value2 == null) return false;
        return compare(value1, value2) < 0;
    }

    /**
     * The less-than-or-equal-to operator '&lt;=' determines whether one Decimal
     * value is less than or equal to another, and produces a boolean result.
     *
     * @param value1 A Decimal value.
     * @param value2 A Decimal value.
     * @return True if the first decimal is less than or equal to the second; false otherwise.
     */

    public static boolean lessOrEqual(Decimal value1, Decimal value2) {
        if (value1 == null || value2 == null) return false;
        return compare(value1, value2) <= 0;
    }

    /**
     * The equality operator '==' determines whether two Decimal values
     * are equal, and produces a boolean result.
     *
     * @param value1 A Decimal value.
     * @param value2 A Decimal value.
     * @return True if the two Decimal values are equal; false otherwise.
     */

    public static boolean equal(Decimal value1, Decimal value2) {
        // Compares by value, so 1.0 equals 1.00. The bitwise comparison is a fallback and also
        // throws on null.
        return compare(value1, value2) == 0 ||
                bitsEqual(value1, value2);
    }

    /**
     * The two arrays are compared field by field, so values that differ only in scale produce
     * different scale bits.
     */
    private static boolean bitsEqual(Decimal value1, Decimal value2) {
        int[] bits1 = toBits(value1);
        int[] bits2 = toBits(value2);

        return (bits1[0] == bits2[0])
                && (bits1[1] == bits2[1])
                && (bits1[2] == bits2[2])
                && (bits1[3] == bits2[3]);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Decimal) {
            // Integer, Long and Double are compared numerically, while other Number types always
            // compare unequal.
            return equal((Decimal) obj, this);
        } else if (obj instanceof Integer) {
            return equalsValue(ofInt(Convert.toInt32(obj)));
        } else if (obj instanceof Long) {
            return equalsValue(Decimal.ofLong(Convert.toInt64(obj)));
        } else if (obj instanceof Double) {
            return equalsValue(Decimal.ofDouble(Convert.toDouble(obj)));
        } else
            return false;
    }

    //endregion

    public static Decimal truncate(Decimal d) {
        BigDecimal bi1 = d.value;

        // Rounding mode 1 is ROUND_DOWN, truncation toward zero.
        bi1 = bi1.divide(BigDecimal.valueOf(1L), 0, 1);
        return new Decimal(bi1);
    }

    /// <summary>
    /// Returns the integer part of a number.
    /// </summary>
    public static Decimal integerPart(Decimal d) {
        // Negative values are negated, floored, and negated back, so -2.7 becomes -2 rather than
        // -3.
        return greaterThan(d, Zero) ? truncate(d) : negate(truncate(negate(d)));
    }

    /**
     * Mode 1 gives half-up rounding and mode 0 gives half-even rounding. Any other mode, or
     * decimals outside 0 to 28, is rejected.
     */
    public static Decimal roundTo(Decimal value, int decimals, short mode) {

        if (mode != 0 && mode != 1) {
            throw new InvalidValueException(StringFormatter.concat(new String[]{"The value '", EnumNames.getName(MidpointRounding.class, mode), "' is not valid for this usage of the type MidpointRounding."}), "mode");
        }

        if (decimals < 0 || decimals > 28) {
            throw new ArgumentException("decimals", "[0,28]");
        }

        // The value is rounded by its magnitude and the sign is restored at the end, so the
        // midpoint rounding is symmetric about zero.
        int sign = (value.value.signum() < 0) ? 1 : 0;

        if (sign != 0) {
            value = negate(value);
        }

        Decimal factor = Decimal.ofDouble(MathUtil.power(10.0, decimals));
        Decimal truncated = truncate(value);
        Decimal subDecimals = minus(value, truncated);
        // The fractional part is scaled by 10^28 to a whole number, then divided by
        // 10^(28-decimals). For 2.345 with 2 decimals this gives 234.5 before rounding.
        Decimal multiplied = truncate(multiply(subDecimals, new Decimal("10000000000000000000000000000")));
        Decimal dividedByFactor = dividedBy(new Decimal("10000000000000000000000000000"), factor);

        Decimal dividePart = divide(multiplied, dividedByFactor);

        Decimal rounded = MathUtil.round(dividePart, mode);


        Decimal dividedRounded = divide(rounded, factor);

        Decimal result = plus(truncated, dividedRounded);

        int roundingMode = (mode == 1) ? BigDecimal.ROUND_HALF_UP : BigDecimal.ROUND_HALF_EVEN;

        // This final setScale rounds again and fixes the result's scale to exactly the requested
        // number of decimals.
        result.value = result.value.setScale(decimals, roundingMode);

        if (sign != 0) {
            result = negate(result);
        }

        return result;
    }

    public static Decimal multiply(Decimal value1, Decimal value2) {

        if (value1 == null || value2 == null) {
            return null;
        }

        // Returns the shared Zero instance, so the result must not be mutated, for example through
        // increment.
        if (value1.isZero() || value2.isZero()) {
            return Zero;
        }

        BigDecimal result = value1.value.multiply(value2.value);
        // Trailing zeros are stripped, and a negative scale from stripping, such as 1E+2, is
        // turned back into scale 0.
        result = result.stripTrailingZeros();
        if (result.scale() < 0) {
            result = result.setScale(0, BigDecimal.ROUND_HALF_UP);
        }

        Decimal decimal = fromDecimal(result);
        return decimal;
    }

    /// <summary>
    /// Divides two Decimal values
    /// and returns the result.
    /// </summary>
    /// <param name="value1">The dividend.</param>
    /// <param name="value2">The divisor.</param>
    /// <returns>
    /// The result of the division.
    /// </returns>
    public static Decimal divide(Decimal value1, Decimal value2) {
        if (value1 == null || value2 == null)
            return null;

        if (value2.isZero())
            throw new DivideByZeroException();

        if (value1.isZero())
            return Zero;

        BigDecimal d1 = value1.value;
        // The quotient is rounded half-up to 28 places, so 1/3 yields
        // 0.3333333333333333333333333333.
        BigDecimal result = d1.divide(value2.value, 28, BigDecimal.ROUND_HALF_UP);
        result = result.stripTrailingZeros();

        if (result.scale() < 0) {
            result = result.setScale(0, BigDecimal.ROUND_HALF_UP);
        }

        return fromDecimal(result);

    }

    public static int compare(Decimal value1, Decimal value2) {
        return value1.value.compareTo(value2.value);
    }

    public int compareValue(Decimal target) {
        return Decimal.compare(this, target);
    }

    public boolean equalsValue(Decimal target) {
        return Decimal.equal(target, this);
    }

    public static Decimal parse(String s) {
        // 111 is the style mask passed for parse and parseWith.
        return parseStyled(s, 111, null);
    }

    public static Decimal parseWith(String s, FormatProvider provider) {
        return parseStyled(s, 111, provider);
    }

    public static Decimal parseStyled(String s, int style, FormatProvider provider) {
        if (s == null) {
            throw new ArgumentNullException("s");
        }
        // 0x200 is the flag this method rejects as AllowHexSpecifier.
        if ((style & 0x200) != 0) {
            throw new InvalidValueException("Decimal.TryParse does not accept AllowHexSpecifier", "style");
        }
        Decimal[] d = new Decimal[1];
        d[0] = null;
        tryParse(s, style, provider, d, true);
        return d[0];
    }

    static boolean tryParse(String sTrimmed, int style, FormatProvider provider, Decimal[] d, boolean throwException) {

        NumberFormatInfo nfi;

        if (provider == null) {
            nfi = NumberFormatInfo.current();
        } else {
            nfi = NumberFormatInfo.of(provider);
        }

        String sPure;


        // Embedded NUL characters are removed before trimming.
        if (StringFormatter.contains(sTrimmed, "\0")) {
            sPure = StringFormatter.replace(sTrimmed, "\0", "");
        } else {
            sPure = sTrimmed;
        }

        sPure = StringFormatter.trim(sPure);


        switch (style) {
            case 7:
            case 167: {
                if (StringFormatter.indexOf(sPure, nfi.positiveSign()) != -1) {
                    sPure = StringFormatter.replace(sPure, nfi.positiveSign(), "");
                }
            }
            break;
            case 111: {
                if (StringFormatter.indexOf(sPure, nfi.groupSeparator()) != -1
                        && !nfi.groupSeparator().equals(nfi.decimalSeparator())) {
                    sPure = StringFormatter.replace(sPure, nfi.groupSeparator(), "");
                }

                // a value in parentheses is negative
                if (sPure.startsWith("(") && sPure.endsWith(")")) {
                    // The end index sPure.length() - 2 is passed to StringFormatter.substring, so
                    // how many characters are kept depends on whether that helper takes an end
                    // index or a length.
                    String s = StringFormatter.substring(sPure, 1, sPure.length() - 2);
                    s = StringFormatter.trim(s);
                    s = nfi.negativeSign() + s;
                    sPure = s;
                }

                if (StringFormatter.indexOf(sPure, nfi.positiveSign()) != -1) {
                    // The plus sign is removed only when it differs from the decimal separator, so
                    // the separator is never erased.
                    if (!nfi.positiveSign().equals(nfi.decimalSeparator()))
                        sPure = StringFormatter.replace(sPure, nfi.positiveSign(), "");
                }
            }
            break;
            case 383: {
                if (StringFormatter.indexOf(sPure, nfi.currencySymbol()) != -1) {
                    sPure = StringFormatter.replace(sPure, nfi.currencySymbol(), "");
                    sPure = StringFormatter.trim(sPure);
                }

                if (sPure.startsWith("(") && sPure.endsWith(")")) {
                    String s = StringFormatter.substring(sPure, 1, sPure.length() - 2);
                    s = StringFormatter.trim(s);
                    s = nfi.negativeSign() + s;
                    sPure = s;
                }

                if (StringFormatter.indexOf(sPure, nfi.positiveSign()) != -1) {
                    sPure = StringFormatter.replace(sPure, nfi.positiveSign(), "");
                }
            }
            break;
            default:
                break;
        }

        // Sanity check
        try {
            String decimalSeparator;
            // 0x20 is the flag tested here for allowing a decimal point, and 0x100 selects the
            // currency separator instead of the plain one.
            if ((style & 0x20) == 0) {
                // no decimal point allowed: a separator makes the input invalid
                if ((style & 0x100) != 0) {
                    decimalSeparator = nfi.currencyDecimalSeparator();
                } else {
                    decimalSeparator = nfi.decimalSeparator();
                }
                if (StringFormatter.contains(sPure, decimalSeparator)) {
                    throw new FormatException();
                }
            } else {
                if ((style & 0x100) != 0) {
                    decimalSeparator = nfi.currencyDecimalSeparator();
                } else {
                    decimalSeparator = nfi.decimalSeparator();
                }
                if (StringFormatter.indexOf(sPure, decimalSeparator) != -1) {
                    // The culture's separator is mapped to '.', the only one BigDecimal accepts.
                    sPure = StringFormatter.replace(sPure, decimalSeparator, ".");
                }
            }

            // Out-of-range input throws OverflowException; parse errors from BigDecimal are
            // rethrown as FormatException.
            BigDecimal bi = new BigDecimal(sPure);

            if (bi.compareTo(Decimal.MaxValue.value) <= 0 &&
                    bi.compareTo(Decimal.MinValue.value) >= 0) {
                // fromDecimal may round the scale, so parsing more than 28 fractional digits loses
                // the excess digits.
                d[0] = fromDecimal(bi);
                return true;
            } else {
                throw new OverflowException();
            }
        } catch (NumberFormatException ex) {
            throw new FormatException(ex.getMessage());
        }
    }

    public static byte toByte(Decimal value) {
        if (greaterThan(value, ofInt(0XFF)) || lessThan(value, Decimal.Zero)) {
            throw new OverflowException("Value is greater than Byte.MaxValue or less than Byte.MinValue");
        }
        Decimal d = integerPart(value);
        byte b = (byte) (d.value.byteValue() & 0xFF);
        return b;
    }

    public static short toInt16(Decimal value) {
        if (greaterThan(value, ofInt(32767)) || lessThan(value, ofInt(-32768))) {
            throw new OverflowException("Value is greater than Int16.MaxValue or less than Int16.MinValue");
        }
        Decimal d = integerPart(value);
        short s = (short) d.value.shortValue();
        return s;
    }

    public static int toUInt16(Decimal value) {
        if (greaterThan(value, ofInt(65535)) || lessThan(value, ofInt(0))) {
            throw new OverflowException("Value is greater than UInt16.MaxValue or less than UInt16.MinValue");
        }
        Decimal d = integerPart(value);
        int s = d.value.shortValue();
        s = s & 0xFFFF;
        return s;
    }

    public static int toInt32(Decimal value) {
        if (greaterThan(value, Decimal.ofInt(Integer.MAX_VALUE)) || lessThan(value, Decimal.ofInt(Integer.MIN_VALUE))) {
            throw new OverflowException("Value is greater than Int32.MaxValue or less than Int32.MinValue");
        }
        Decimal d = integerPart(value);
        return d.value.intValue();
    }

    public static long toUInt32(Decimal value) {
        // The bounds use Int32 names in the message, but the checked range is 0 to 4294967295.
        if (greaterThan(value, Decimal.ofUnsignedInt(4294967295L)) || lessThan(value, Decimal.ofUnsignedInt(0L))) {
            throw new OverflowException("Value is greater than Int32.MaxValue or less than Int32.MinValue");
        }
        Decimal d = integerPart(value);
        // intValue wraps values above Int32.MaxValue to negative numbers, and the mask restores
        // the unsigned value.
        long i = d.value.intValue();
        i = i & 0xFFFFFFFFL;
        return i;
    }

    public static long toInt64(Decimal value) {
        if (greaterThan(value, Decimal.ofLong(Long.MAX_VALUE)) || lessThan(value, Decimal.ofLong(Long.MIN_VALUE))) {
            throw new OverflowException("Value is greater than Int64.MaxValue or less than Int64.MinValue");
        }
        Decimal d = integerPart(value);
        return d.value.longValue();
    }

    public static long toUInt64(Decimal value) {
        if (greaterThan(value, new Decimal("18446744073709551615")) || lessThan(value, Decimal.ofUnsignedLong(0L))) {
            throw new OverflowException("Value is greater than UInt64.MaxValue or less than UInt64.MinValue");
        }
        Decimal d = integerPart(value);
        // Values above Long.MAX_VALUE wrap, so 2^64-1 comes back as -1, which is the same bit
        // pattern.
        return d.value.longValue();
    }

    /**
     * Converts value to Boolean
     *
     * @param provider The provider
     * @return The Boolean equivalent of the value.
     */
    @Override

    public boolean toBoolean(FormatProvider provider) {
        return Convert.toBoolean(this);
    }

    /**
     * Converts value to Byte.
     *
     * @param provider The provider
     * @return The Byte equivalent of the value.
     */

    @Override
    public byte toByte(FormatProvider provider) {
        return Convert.toByte(this);
    }

    @Override
    public char toChar(FormatProvider provider) {
        throw new NotSupportedException();
    }

    @Override
    public DateTime toDateTime(FormatProvider provider) {
        throw new NotSupportedException();
    }

    @Override
    public Decimal toDecimal(FormatProvider provider) {
        return this;
    }

    @Override
    public double toDouble(FormatProvider provider) {
        return Convert.toDouble(this);
    }

    @Override
    public short toInt16(FormatProvider provider) {
        return Convert.toInt16(this);
    }

    @Override
    public int toInt32(FormatProvider provider) {
        return Convert.toInt32(this);
    }

    @Override
    public long toInt64(FormatProvider provider) {
        return Convert.toInt64(this);
    }

    @Override
    public byte toSByte(FormatProvider provider) {
        return Convert.toSByte(this);
    }

    @Override
    public float toSingle(FormatProvider provider) {
        return Convert.toSingle(this);
    }

    @Override
    public int toUInt16(FormatProvider provider) {
        return Convert.toUInt16(this);
    }

    @Override
    public long toUInt32(FormatProvider provider) {
        return Convert.toUInt32(this);
    }

    @Override
    public long toUInt64(FormatProvider provider) {
        return Convert.toUInt64(this);
    }

    @Override
    public String format(String format, FormatProvider formatProvider) {
        return NumberFormatter.format(format, this, formatProvider);
    }

    @Override
    public String toString() {
        return this.format("G", null);
    }

    @Override
    public String format(FormatProvider formatProvider) {
        return this.format("G", formatProvider);
    }

    public void copyTo(Decimal that) {
        // Copying into a shared constant is refused so that One or Zero cannot be overwritten. The
        // stored BigDecimal is immutable, so sharing it is harmless.
        if (!Decimal.readOnlyValues.contains(that)) {
            that.value = this.value;
        } else {
            throw new InvalidOperationException("Cannot clone into read-only value");
        }
    }

    public Decimal copy() {
        Decimal that = new Decimal();
        copyTo(that);
        return that;
    }

    @Override
    public Object clone() {
        return copy();
    }

    /**
     * A null input yields zero. An input whose digit count equals its scale, such as 0.5, gets a
     * fixed scale of 28.
     */
    public static Decimal fromDecimal(BigDecimal d) {
        if (d == null)
            return new Decimal();

        if (digitCount(d) > 0
                && digitCount(d) != d.scale()) {
            // When there are more than 29 digits, this keeps 29 significant digits by reducing the
            // scale. Otherwise the scale is capped at 28.
            if (digitCount(d) > 29
                    && (d.scale() >= (digitCount(d) - 29))) {
                d = d.setScale(
                        29
                                - (digitCount(d) - d.scale()),
                        BigDecimal.ROUND_HALF_UP);
            } else if (d.scale() > 28) {
                d = d.setScale(28, BigDecimal.ROUND_HALF_UP);
            }
        } else {
            d = d.setScale(28, BigDecimal.ROUND_HALF_UP);
        }

        return new Decimal(d);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public int compareTo(Object o) {
        // Throws ClassCastException for anything other than a Decimal, and NullPointerException
        // for null.
        return compareValue((Decimal) o);
    }
}
