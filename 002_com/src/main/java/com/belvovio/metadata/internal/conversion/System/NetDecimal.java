/*
 * Represents a bounded decimal number as a single mutable BigDecimal field, limited to
 * ±79228162514264337593543950335, with conversions to and from Java primitives, strings and a
 * four-int layout. Incoming values pass through factory methods such as fromInt32, fromFloat,
 * fromDouble and fromBigDecimal, which trim digits and scale before the range-checked BigDecimal
 * constructor runs. Arithmetic results take the same route through fromBigDecimal. Comparisons are
 * numeric via BigDecimal.compareTo, so 1.5 and 1.50 count as equal. Parsing cleans the text with a
 * NumberFormatInfo before BigDecimal reads it, and integer conversions check the range and then
 * drop the fraction.
 */
package com.belvovio.metadata.internal.conversion.System;

import com.belvovio.metadata.internal.conversion.dotnet.runtime.exceptions.ArgumentException;
import com.belvovio.metadata.internal.conversion.dotnet.runtime.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.conversion.dotnet.runtime.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.conversion.dotnet.runtime.exceptions.DivideByZeroException;
import com.belvovio.metadata.internal.conversion.dotnet.runtime.exceptions.FormatException;
import com.belvovio.metadata.internal.conversion.dotnet.runtime.exceptions.InvalidCastException;
import com.belvovio.metadata.internal.conversion.dotnet.runtime.exceptions.OverflowException;
import com.belvovio.metadata.internal.globalization4.NumberFormatInfo;
import com.belvovio.metadata.internal.conversion.dotnet.runtime.internal.util.ByteReader;
import com.belvovio.metadata.internal.conversion2.NumberFormatter;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Instances change only through the value field, which copyTo, increment and roundTo assign.
 * MinValue, MaxValue, NegativeOne, One and Zero are shared instances, so code holding one of them
 * must not assign its value field.
 */
@FormulaException
public class NetDecimal extends com.belvovio.metadata.internal.convert.ChartRendererBase implements Convertible, Formattable, Comparable {
    public static final NetDecimal MinValue;
    public static final NetDecimal MaxValue;
    public static final NetDecimal NegativeOne;
    public static final NetDecimal One;
    public static final NetDecimal Zero;
    private static NetDecimal MaxValueOverTen;
    /**
     * The wrapped number. Its scale stays as the factory methods produced it, so equal numbers may
     * differ in scale, for example 1.5 and 1.50.
     */
    private BigDecimal value;

    /**
     * Gives zero with scale 0 and skips the range check. copy relies on this before it overwrites
     * the field.
     */
    public NetDecimal() {
        this.value = BigDecimal.ZERO;
    }

    /**
     * Rejects values above MaxValue or below MinValue with OverflowException; limiting the scale
     * is left to the factory methods. MinValue and MaxValue must already be set, which the static
     * block ensures by building them with the String constructor.
     */
    public NetDecimal(BigDecimal bigDecimal1) {

        if (bigDecimal1.compareTo(this.MaxValue.value) > 0 || bigDecimal1.compareTo(this.MinValue.value) < 0) {
            throw new OverflowException();
        }

        this.value = bigDecimal1;
    }

    /**
     * Keeps the scale written in the text and does no range check. Malformed text raises
     * BigDecimal's NumberFormatException.
     */
    public NetDecimal(String charSequence) {
        this.value = new BigDecimal(charSequence);
    }

    public static NetDecimal fromInt32(int value) {
        // An int converts with scale 0, for example -7 stays -7, and always lies within range.
        BigDecimal bd = new BigDecimal(value);
        if (bd.scale() > 10) {
            bd = bd.setScale(10, (int) java.math.BigDecimal.ROUND_HALF_UP);
        }
        return new NetDecimal(bd);
    }

    public static NetDecimal fromLongScale10(long value) {
        // ANDing with all 64 bits set leaves the long unchanged, so the value is read as signed:
        // -5 stays -5.
        BigDecimal bd = new BigDecimal(value &  0xFFFFFFFFFFFFFFFFL);
        if (bd.scale() > 10) {
            bd = bd.setScale(10, (int) java.math.BigDecimal.ROUND_HALF_UP);
        }
        return new NetDecimal(bd);
    }

    public static NetDecimal fromLongScale19(long value) {
        BigDecimal bd = new BigDecimal(value);
        if (bd.scale() > 19) {
            bd = bd.setScale(19, (int) java.math.BigDecimal.ROUND_HALF_UP);
        }
        return new NetDecimal(bd);
    }

    public static NetDecimal fromLongScale20(long value) {
        // Reading the long as unsigned text turns negative inputs into large positives, for
        // example -1L becomes 18446744073709551615.
        BigDecimal bd = new BigDecimal(Long.toUnsignedString(value));
        if (bd.scale() > 20) {
            bd = bd.setScale(20, (int) java.math.BigDecimal.ROUND_HALF_UP);
        }
        return new NetDecimal(bd);
    }

    public static NetDecimal fromFloat(float value) {

        // Rejects NaN, both infinities and magnitudes at or beyond Float.MAX_VALUE. Finite values
        // still above MaxValue, such as 1e30f, pass here and are then rejected by the
        // constructor's range check.
        if ((value >= Float.MAX_VALUE) || (value < -Float.MAX_VALUE) || Float.isNaN(value) ||
                FloatChecks.isPositiveInfinity(value) || FloatChecks.isNegativeInfinity(value)) {
            throw new OverflowException(StringExtensions.format("Value {0} is greater than Decimal.MaxValue or less than Decimal.MinValue", value));
        }

        // Widening to double and using the BigDecimal(double) constructor gives the exact binary
        // expansion, which usually has far more digits than the float carries.
        BigDecimal bd = new BigDecimal((double) value);
        // This branch covers values whose digits all lie after the point, such as 0.1f widened to
        // double; when more than 7 of them remain the value is rounded to 7 significant
        // digits and the scale capped at 28.
        if (bd.scale() > countDigits(bd)) {
            if (countDigits(bd) > 7) {
                bd = bd.setScale(7 - (countDigits(bd) - bd.scale()), BigDecimal.ROUND_HALF_UP);

                if (bd.scale() > 28) {
                    bd = bd.setScale(28, BigDecimal.ROUND_HALF_UP);
                }
            }
        } else {
            // Rounds to 7 significant digits. 1.1f expands to 1.10000002384185791015625 (24
            // digits, scale 23), so the new scale is 7 - (24 - 23) = 6, giving 1.100000.
            if (countDigits(bd) > 7) {
                bd = bd.setScale(7 - (countDigits(bd) - bd.scale()), BigDecimal.ROUND_HALF_UP);
            }
        }
        NetDecimal result = new NetDecimal(bd);
        // normalize removes the trailing zeros that the rounding left behind, so 1.100000 becomes
        // 1.1.
        result = normalize(result);
        return result;
    }

    public static NetDecimal fromDouble(double value) {
        // Rejects NaN and both infinities with OverflowException. Finite values beyond MaxValue
        // fail the range check further down.
        if (Double.isNaN(value) || DoubleChecks.isPositiveInfinity(value) || DoubleChecks.isNegativeInfinity(value) || (value > Double.MAX_VALUE) || (value < -Double.MAX_VALUE)) {
            throw new OverflowException(StringExtensions.format("Value {0} is greater than Decimal.MaxValue or less than Decimal.MinValue", value));
        }

        BigDecimal bd = new BigDecimal(value);
        // This branch handles values with leading fractional zeros. It reduces them only when the
        // exact expansion has more than 29 digits, rounding to 15 significant digits and capping
        // the scale at 28.
        if (bd.scale() > countDigits(bd)) {
            if (countDigits(bd) > 29) {
                bd = bd.setScale(15 - (countDigits(bd) - bd.scale()), BigDecimal.ROUND_HALF_UP);

                if (bd.scale() > 28) {
                    bd = bd.setScale(28, BigDecimal.ROUND_HALF_UP);
                }
            }
        } else {
            // Rounds to 15 significant digits. 0.1 expands to a 55-digit unscaled value with scale
            // 55, so the new scale is 15 - (55 - 55) = 15, giving 0.100000000000000, which
            // normalize trims to 0.1.
            if (countDigits(bd) > 15) {
                bd = bd.setScale(15 - (countDigits(bd) - bd.scale()), BigDecimal.ROUND_HALF_UP);
            }
        }

        NetDecimal result;
        // overflow check
        if (bd.compareTo(MaxValue.value) > 0 || bd.compareTo(MinValue.value) < 0) {
            throw new OverflowException();
        }
        else {
            result = new NetDecimal(bd);
        }
        result = normalize(result);
        return result;
    }

    private static int countDigits(BigDecimal value) {
        // Counts the digits of the unscaled value without its sign: -12.30 has unscaled value
        // -1230 and gives 4, and zero gives 1. Callers compare this count with the scale, and
        // digits minus scale is the number of integer digits when it is positive.
        BigInteger bi = value.unscaledValue();

        boolean isNegative = bi.signum() == -1; // negative values have '-' symbol
        int digits = bi.toString().length();
        if (isNegative) {
            digits--;
        }

        return digits;
    }


    // bits[0..2] hold the 96-bit magnitude, bits[3] holds the sign and the scale
    public NetDecimal(int[] bitRepresentation) {
        if (bitRepresentation == null) {
            throw new ArgumentNullException("Bits is a null reference");
        }
        if (ArrayExtensions.getLength(bitRepresentation, 0) != 4) {
            throw new ArgumentException("bits does not contain four values");
        }

        byte[] buffer = new byte[12];

        byte[] miniBuffer = ByteConverter.getBytes(bitRepresentation[3]);

        // A negative byte widens to a negative int, so the unsigned shift by 31 yields 1 exactly
        // when the top bit of miniBuffer[3] is set.
        int sign = miniBuffer[3] >>> 31; // find sign of number

        byte scale = miniBuffer[2];
        if (scale > 28) {
            throw new ArgumentException("Invalid bits[3]");
        }

        // The mask covers bits 0-15 and 24-30, so only the scale byte (bits 16-23) and the sign
        // bit 31 may be set. Any other set bit rejects the input.
        if ((bitRepresentation[3] & 0x7F00FFFFL) != 0) {
            throw new ArgumentException("Invalid bits[3]");
        }

        byte[] firstThirdBuffer = ByteConverter.getBytes(bitRepresentation[0]);
        byte[] secondThirdBuffer = ByteConverter.getBytes(bitRepresentation[1]);
        byte[] thirdThirdBuffer = ByteConverter.getBytes(bitRepresentation[2]);

        // Each word's four bytes are laid in reverse order. bits[0] fills buffer[8..11] and
        // bits[2] fills buffer[0..3], so BigInteger reads bits[2] as the most significant word.
        buffer[11] = firstThirdBuffer[0];
        buffer[10] = firstThirdBuffer[1];
        buffer[9] = firstThirdBuffer[2];
        buffer[8] = firstThirdBuffer[3];

        buffer[7] = secondThirdBuffer[0];
        buffer[6] = secondThirdBuffer[1];
        buffer[5] = secondThirdBuffer[2];
        buffer[4] = secondThirdBuffer[3];

        buffer[3] = thirdThirdBuffer[0];
        buffer[2] = thirdThirdBuffer[1];
        buffer[1] = thirdThirdBuffer[2];
        buffer[0] = thirdThirdBuffer[3];

        // BigInteger takes the sign separately from the 12-byte magnitude. An all-zero magnitude
        // gives zero even when the sign bit is set.
        BigInteger bg = new BigInteger((sign == 0 ? 1 : -1), buffer);

        // The value is the unscaled integer divided by 10^scale, so magnitude 12345 with scale 2
        // is 123.45. The largest 96-bit magnitude equals MaxValue, so no range check is needed
        // here.
        this.value = new BigDecimal(bg, scale);
    }

    /**
     * The input's scale is kept, so 1.5 (unscaled 15, scale 1) and 1.50 (unscaled 150, scale 2)
     * produce different bits.
     */
    public static int[] toBits(NetDecimal d) {
        int[] bits = new int[4];

        boolean isNegative = false;
        NetDecimal absValue = d;
        if (NetDecimal.lessThan(d, NetDecimal.Zero)) {
            // Negative, so first unnegate to make get correct scale data
            absValue = NetDecimal.negate(d);
            isNegative = true;
        }

        BigDecimal bg = absValue.value;
        int scale = bg.scale();
        // A negative scale, as in 1E+3, is widened to scale 0 (1000) because the layout stores no
        // negative scale. setScale(0) only adds zeros here, so no rounding mode is needed.
        if (scale < 0) {
            bg = bg.setScale(0);
            scale = 0;
        }

        // toByteArray is big-endian two's complement, so a positive magnitude whose top bit is set
        // gets an extra leading zero byte.
        byte[] buffer = bg.unscaledValue().toByteArray();

        byte[] firstThirdBuffer = new byte[4];
        byte[] secondThirdBuffer = new byte[4];
        byte[] thirdThirdBuffer = new byte[4];
        byte[] miniBufferLast = new byte[4];

        // right-align the big-endian magnitude in 12 bytes
        byte[] tmpBuffer = new byte[12];
        // Copies from the last byte backwards. A 13-byte array, which occurs when bit 95 of the
        // magnitude is set, loses only its leading zero byte, because the loop ends once i passes
        // 0.
        int j2 = buffer.length - 1;
        for (int i = (tmpBuffer.length - 1); (i >= 0); i--) {
            tmpBuffer[i] = buffer[j2--];
            if (j2 < 0) {
                break;
            }
        }

        // The scale goes into byte 1 and the sign flag 0x80 into byte 0 of the fourth word. A zero
        // scale and a positive sign leave both bytes 0.
        if (scale > 0) {
            miniBufferLast[1] = (byte) scale;
        }

        if (isNegative) {
            miniBufferLast[0] = (byte) 128;
        }

        // Each word copies four bytes in order: bits[0] takes tmpBuffer[8..11], the least
        // significant bytes, and bits[2] takes tmpBuffer[0..3].
        firstThirdBuffer[3] = tmpBuffer[11];
        firstThirdBuffer[2] = tmpBuffer[10];
        firstThirdBuffer[1] = tmpBuffer[9];
        firstThirdBuffer[0] = tmpBuffer[8];

        secondThirdBuffer[3] = tmpBuffer[7];
        secondThirdBuffer[2] = tmpBuffer[6];
        secondThirdBuffer[1] = tmpBuffer[5];
        secondThirdBuffer[0] = tmpBuffer[4];

        thirdThirdBuffer[3] = tmpBuffer[3];
        thirdThirdBuffer[2] = tmpBuffer[2];
        thirdThirdBuffer[1] = tmpBuffer[1];
        thirdThirdBuffer[0] = tmpBuffer[0];

        // All four words are read with the same flag, so they share one byte order.
        bits[0] = ByteReader.readInt32(firstThirdBuffer, 0, false);
        bits[1] = ByteReader.readInt32(secondThirdBuffer, 0, false);
        bits[2] = ByteReader.readInt32(thirdThirdBuffer, 0, false);
        bits[3] = ByteReader.readInt32(miniBufferLast, 0, false);

        return bits;
    }

    /**
     * Drops trailing fractional zeros one at a time, for example 1.500 becomes 1.5. The check looks
     * for the '.' that toPlainString always writes.
     */
    public static NetDecimal normalize(NetDecimal value) {
        BigDecimal Orginalvalue = value.value;
        String decimalString=Orginalvalue.toPlainString();

        String decimal = ".";
        while (decimalString.endsWith("0")&&decimalString.indexOf(decimal)!=-1) {
            // setScale without a rounding mode throws ArithmeticException if a nonzero digit would
            // be lost, but the endsWith test guarantees the dropped digit is 0. Text with no '.'
            // ends the loop, so 100 keeps its zeros.
            Orginalvalue = Orginalvalue.setScale(Orginalvalue.scale() - 1);
          decimalString=Orginalvalue.toPlainString();
        }


        return new NetDecimal(Orginalvalue);
    }


    public boolean isZero() {
        // The comparison is numeric, so both 0 and 0.00 count as zero.
        return this.equalsValue(NetDecimal.Zero);
    }


    public static NetDecimal negate(NetDecimal value) {
        // The range is symmetric, so negating never trips the constructor's range check.
        return new NetDecimal(value.value.negate());
    }


    public static NetDecimal add(NetDecimal d1, NetDecimal d2) {
        // A null operand yields null rather than an exception. The sum goes through
        // fromBigDecimal, which limits digits and scale before the range check, so 0.1 + 0.15
        // gives 0.25 widened to scale 28.
        if ((d1 == null) || (d2 == null)) {
            return null;
        }
        return NetDecimal.fromBigDecimal(d1.value.add(d2.value));
    }

    public static NetDecimal subtract(NetDecimal d1, NetDecimal d2) {

        // Follows the same null and scale rules as add.
        if ((d1 == null) || (d2 == null)) {
            return null;
        }
        return NetDecimal.fromBigDecimal(d1.value.subtract(d2.value));
    }


    @Override
    public int hashCode() {
        // Stripping trailing zeros before hashing gives 1.5 and 1.50 the same hash, which matches
        // equals, since equals compares numerically.
        int i = this.value.stripTrailingZeros().hashCode();
        return i;
    }


    public static NetDecimal sum(NetDecimal value1, NetDecimal value2) {
        return add(value1, value2);
    }

    /**
     * Returns a separate copy of the new value; the argument is left unchanged.
     */
    public static NetDecimal increment(NetDecimal value) {
        // The input is not null-checked. Adding 1 goes through fromBigDecimal, so MaxValue plus
        // one throws OverflowException.
        NetDecimal v = fromBigDecimal(value.value.add(BigDecimal.ONE));
        value = value.copy();
        value.value = v.value;
        return value.copy();
    }

    public static NetDecimal difference(NetDecimal value1, NetDecimal value2) {
        return subtract(value1, value2);
    }


    public static NetDecimal product(NetDecimal value1, NetDecimal value2) {
        return multiply(value1, value2);
    }


    public static NetDecimal quotient(NetDecimal value1, NetDecimal value2) {
        return divide(value1, value2);
    }


    private static long toInt64(NetDecimal value) {
        // longValue drops the fraction and keeps only the low 64 bits; callers check the range
        // first.
        return value.value.longValue();
    }


    public static char toChar(NetDecimal value) {
        // Accepts 0 through 65535. longValue then drops the fraction, so 65.9 gives 'A'.
        if (NetDecimal.greaterThan(value, NetDecimal.fromInt32(65535)) || NetDecimal.lessThan(value, NetDecimal.fromLongScale19(0L))) {
            throw new OverflowException(
                    "Value was either too large or too small for an Char.");
        }
        return (char) toInt64(value);
    }


    public static float toSingle(NetDecimal value) {
        // Gives the nearest float via BigDecimal.floatValue. No result overflows, because MaxValue
        // is about 7.9e28.
        return value.value.floatValue();
    }


    public static double toDouble(NetDecimal value) {
        return value.value.doubleValue();
    }


    public static NetDecimal fromByteUnsigned(byte value) {
        // Masking reads the byte as unsigned, so (byte) -1 gives 255.
        return NetDecimal.fromInt32((value & 0xFF));
    }


    public static NetDecimal fromSByte(byte value) {
        // The byte is read as signed, so (byte) -1 gives -1.
        return NetDecimal.fromInt32(value);
    }


    public static NetDecimal fromInt16(short value) {
        return NetDecimal.fromInt32(value);
    }


    public static NetDecimal fromUInt16(int value) {
        // Only the low 16 bits count, so -1 gives 65535 and 65537 gives 1.
        return NetDecimal.fromInt32(value & 0xFFFF);
    }


    public static NetDecimal fromChar(char value) {
        // Converts the char's code unit, so 'A' gives 65.
        return NetDecimal.fromInt32(value);
    }


    public static NetDecimal fromInt32Value(int value) {
        return NetDecimal.fromInt32(value);
    }


    public static NetDecimal fromLongValue(long value) {
        // Routes through fromLongScale10, which keeps the sign.
        return NetDecimal.fromLongScale10(value);
    }


    public static NetDecimal fromInt64(long value) {
        return NetDecimal.fromLongScale19(value);
    }


    public static NetDecimal fromUInt64(long value) {
        // Reads the long as unsigned via fromLongScale20.
        return NetDecimal.fromLongScale20(value);
    }


    public static NetDecimal fromFloatValue(float value) {
        return NetDecimal.fromFloat(value);
    }


    public static NetDecimal fromDoubleValue(double value) {
        return NetDecimal.fromDouble(value);
    }


    public static boolean notEqual(NetDecimal value1, NetDecimal value2) {
        // equal returns false when either operand is null, so notEqual returns true.
        return !NetDecimal.equal(value1, value2);
    }


    public static boolean equal(NetDecimal d1, NetDecimal d2) {
        // A null on either side, including both, gives false.
        if ((d1 == null) || (d2 == null)) {
            return false;
        }
        return valuesEqual(d1, d2);
    }


    public static boolean greaterThan(NetDecimal value1, NetDecimal value2) {
        // A null operand gives false in all four ordering tests, so greaterThan and lessOrEqual
        // can both be false for the same pair.
        if ((value1 == null) || (value2 == null)) {
            return false;
        }
        return compare(value1, value2) > 0;
    }


    public static boolean greaterOrEqual(NetDecimal value1, NetDecimal value2) {
        if ((value1 == null) || (value2 == null)) {
            return false;
        }
        return compare(value1, value2) >= 0;
    }


    public static boolean lessThan(NetDecimal value1, NetDecimal value2) {
        if ((value1 == null) || (value2 == null)) {
            return false;
        }
        return compare(value1, value2) < 0;
    }


    public static boolean lessOrEqual(NetDecimal value1, NetDecimal value2) {
        if ((value1 == null) || (value2 == null)) {
            return false;
        }
        return compare(value1, value2) <= 0;
    }

    public static boolean valuesEqual(NetDecimal d1, NetDecimal d2) {
        // compare ignores scale, so 2.0 equals 2.00. Neither argument may be null.
        return compare(d1, d2) == 0 || bitsEqual(d1, d2);
    }

    private static boolean bitsEqual(NetDecimal d1, NetDecimal d2) {
        // Compares the four-word layouts, which include the scale, so 1.5 and 1.50 differ here.
        int[] bits1 = toBits(d1);
        int[] bits2 = toBits(d2);
        return bits1[0] == bits2[0] && bits1[1] == bits2[1] && bits1[2] == bits2[2] && bits1[3] == bits2[3];
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof NetDecimal)) {
            // Integer, Long and Double arguments are converted first and then compared
            // numerically, so NetDecimal("2").equals(2) is true. A NaN or infinite Double makes
            // fromDouble throw OverflowException. Any other type, including null, gives false.
            if (obj instanceof Integer) return this.equalsValue(fromInt32(ValueConverter.unboxInt32(obj)));
            if (obj instanceof Long) return this.equalsValue(fromLongScale19(ValueConverter.unboxInt64(obj)));
            if (obj instanceof Double) return this.equalsValue(fromDouble(ValueConverter.unboxDouble(obj)));
            return false;
        }

        return valuesEqual((NetDecimal) (obj), this);
    }

    public static NetDecimal truncate(NetDecimal value) {
        // Rounds toward zero, so -1.5 becomes -1; round applies it to the magnitude.
        return new NetDecimal(value.value.divide((BigDecimal.valueOf(1L)), 0, BigDecimal.ROUND_DOWN));
    }

    public static NetDecimal round(NetDecimal value) {
        // Zero and negative values take the second branch. Either way 2.7 gives 2 and -2.7 gives
        // -2.
        if (NetDecimal.greaterThan(value, Zero)) {
            return truncate(value);
        } else {
            return NetDecimal.negate(truncate(NetDecimal.negate(value)));
        }
    }

    // mode: 0 rounds half to even, 1 rounds half away from zero
    public static NetDecimal roundTo(NetDecimal value, int decimals, short mode) {
        if (((mode != 0) && (mode != 1))) {
            throw new ArgumentException(StringExtensions.concat("The value '", EnumExtensions.getName(MidpointRounding.class, mode),
                    "' is not valid for this usage of the type MidpointRounding."), "mode");
        }
        // decimals must lie between 0 and 28, the largest scale the bit layout allows.
        if (((decimals < 0) || (decimals > 28))) {
            throw new ArgumentOutOfRangeException("decimals", "[0,28]");
        }
        // Works on the magnitude and restores the sign at the end, so the midpoint rule acts the
        // same on both sides of zero.
        boolean isNegative = value.value.signum() < 0;
        if (isNegative) {
            value = NetDecimal.negate(value);
        }
        // Holds 10^decimals, for example 100 when decimals = 2.
        NetDecimal newNetDecimal10Power = NetDecimal.fromDouble(MathHelper.pow(10.0, decimals));
        NetDecimal truncatedValue = NetDecimal.truncate(value);

        // Shifts the fraction left by 28 digits and truncates it, then divides by 10^(28 -
        // decimals), so the digits past the kept ones become a fraction for MathHelper.round to
        // resolve with mode; dividing by 10^decimals moves it back. For 2.345 with decimals = 2,
        // the fraction 0.345 becomes 3450000000000000000000000000 and then 34.5, which is rounded
        // and divided by 100 before 2 is added back.
        NetDecimal updatedValuePart = NetDecimal.divide(
                MathHelper.round(NetDecimal.divide(
                        NetDecimal.truncate(NetDecimal.multiply(NetDecimal.difference(value, truncatedValue), new NetDecimal("10000000000000000000000000000"))),
                        NetDecimal.quotient(new NetDecimal("10000000000000000000000000000"), newNetDecimal10Power)),
                        mode),

                newNetDecimal10Power);

        // sum returns a new object, so the value field assigned below belongs to that object and
        // not to the caller's argument.
        value = NetDecimal.sum(truncatedValue, updatedValuePart);
        int roundingBigDecimalCode = 0;
        if (mode == 1) roundingBigDecimalCode = java.math.BigDecimal.ROUND_HALF_UP;
        else roundingBigDecimalCode = java.math.BigDecimal.ROUND_HALF_EVEN;
        // Fixes the scale at exactly decimals digits, so 2.3 with decimals = 2 becomes 2.30. The
        // same mode picks the BigDecimal rounding rule.
        value.value = value.value.setScale(decimals, roundingBigDecimalCode);
        if (isNegative) {
            value = NetDecimal.negate(value);
        }
        return value;
    }


    public static NetDecimal multiply(NetDecimal x, NetDecimal y) {

        if ((x == null) || (y == null)) {
            return null;
        }

        // A zero operand returns the shared Zero instance.
        if (x.isZero() || y.isZero()) {
            return NetDecimal.Zero;
        }

        // stripTrailingZeros can leave a negative scale: 20 × 50 = 1000 becomes 1E+3. setScale(0)
        // turns it back into 1000 before fromBigDecimal limits digits and checks the range.
        BigDecimal result = x.value.multiply(y.value).stripTrailingZeros();
        if (result.scale() < 0) {
            result = result.setScale(0, BigDecimal.ROUND_HALF_UP);
        }
        return NetDecimal.fromBigDecimal(result);
    }


    public static NetDecimal divide(NetDecimal x, NetDecimal y) {

        if ((x == null) || (y == null)) {
            return null;
        }

        // The divisor is tested first, so 0 / 0 throws DivideByZeroException.
        if (y.isZero()) {
            throw new DivideByZeroException();
        }

        if (x.isZero()) {
            return NetDecimal.Zero;
        }

        // The quotient is rounded half up to 28 fractional digits, so 1 / 3 gives 28 threes after
        // the point. A negative scale left by stripping is reset as in multiply, so 10 / 0.5 gives
        // 20 rather than 2E+1.
        BigDecimal result = x.value.divide(y.value, 28, BigDecimal.ROUND_HALF_UP).stripTrailingZeros();
        if (result.scale() < 0) {
            result = result.setScale(0, BigDecimal.ROUND_HALF_UP);
        }
        return NetDecimal.fromBigDecimal(result);
    }

    public static int compare(NetDecimal value1, NetDecimal value2) {
        // Numeric order from BigDecimal.compareTo, ignoring scale. Both arguments must be
        // non-null.
        return value1.value.compareTo(value2.value);
    }


    public int compareWith(NetDecimal value) {
        return compare(this, value);
    }

    public boolean equalsValue(NetDecimal obj) {
        return valuesEqual(obj, this);
    }


    // Parses s with the default number style and the current culture.
    public static NetDecimal parse(String s) {
        return parseWithStyles(s, 111, null);
    }


    // Parses s with the default number style and the culture of the given provider.
    public static NetDecimal parseWithProvider(String charSequence, FormatProvider iFormatProvider) {
        return parseWithStyles(charSequence, 111, iFormatProvider);
    }


    // Throws FormatException or OverflowException when charSequence cannot be parsed.
    public static NetDecimal parseWithStyles(String charSequence, int integer, FormatProvider iFormatProvider) {
        if (charSequence == null) {
            throw new ArgumentNullException("s");
        }
        // Style bit 0x200 is refused before any parsing, as the message states.
        if ((integer & 0x200) != 0) {
            throw new ArgumentException("Decimal.TryParse does not accept AllowHexSpecifier",
                    "style");
        }
        // A one-element array serves as the output slot. tryParseCore either fills it and returns
        // true or throws, so a normal return always carries a result.
        NetDecimal[] result = new NetDecimal[]{null};
        tryParseCore(charSequence, integer, iFormatProvider, result, true);
        return result[0];
    }


    /**
     * output needs at least one element. On null text, the 0x200 style bit or any exception from
     * parsing, overflow included, output[0] becomes Zero and the method returns false.
     */
    public static boolean tryParse(String underlyingVariable, int style, FormatProvider formatProvider, NetDecimal[] output) {

        if ((underlyingVariable == null) || ((style & 0x200) != 0)) {
            output[0] = Zero;
            return false;
        } else {
            try {
                return tryParseCore(underlyingVariable, style, formatProvider, output, false);
            } catch (Exception ex) {
                output[0] = Zero;
                return false;
            }
        }
    }


    static boolean tryParseCore(String underlyingVariable, int style, FormatProvider formatProvider, NetDecimal[] output, boolean throwException) {
        // A null provider means the current culture's NumberFormatInfo.
        NumberFormatInfo nfi = formatProvider == null ? NumberFormatInfo.getCurrentInfo() : NumberFormatInfo.getInstance(formatProvider);

        // NUL characters are removed anywhere in the text before it is trimmed.
        if (StringExtensions.contains(underlyingVariable, "\0")) {
            underlyingVariable = StringExtensions.replace(underlyingVariable, "\0", "");
        }


        underlyingVariable = StringExtensions.trim(underlyingVariable);
        // Styles 7 and 167 only drop group separators. 111 also makes a number in parentheses
        // negative and drops group separators only when they differ from the decimal separator.
        // 383 first strips the currency symbol and then handles parentheses and group separators.
        // Other styles change nothing here.
        switch (style) {
            case 7:
            case 167:

                if (StringExtensions.indexOf(underlyingVariable, nfi.getNumberGroupSeparator()) != -1) {
                    underlyingVariable = StringExtensions.replace(underlyingVariable, nfi.getNumberGroupSeparator(), "");
                }

                break;
            case 111:
                // A number in parentheses is negative
                if (underlyingVariable.startsWith("(") && underlyingVariable.endsWith(")")) {
                    // The text inside the parentheses is trimmed and gets the culture's negative
                    // sign in front.
                    String inner = StringExtensions.trim(StringExtensions.substring(underlyingVariable, 1, underlyingVariable.length() - 2));
                    underlyingVariable = nfi.getNegativeSign() + inner;
                }

                // When the group and decimal separators are the same, removal is skipped so that
                // the decimal separator is not deleted as a group separator.
                if (StringExtensions.indexOf(underlyingVariable, nfi.getNumberGroupSeparator()) != -1 && (nfi.getNumberGroupSeparator() != nfi.getNumberDecimalSeparator())) {
                    underlyingVariable = StringExtensions.replace(underlyingVariable, nfi.getNumberGroupSeparator(), "");
                }

                break;
            case 383:
                if (StringExtensions.indexOf(underlyingVariable, nfi.getCurrencySymbol()) != -1) {
                    underlyingVariable = StringExtensions.trim(StringExtensions.replace(underlyingVariable, nfi.getCurrencySymbol(), ""));
                }
                // A number in parentheses is negative
                if (underlyingVariable.startsWith("(") && underlyingVariable.endsWith(")")) {
                    String inner = StringExtensions.trim(StringExtensions.substring(underlyingVariable, 1, underlyingVariable.length() - 2));
                    underlyingVariable = nfi.getNegativeSign() + inner;
                }

                if (StringExtensions.indexOf(underlyingVariable, nfi.getNumberGroupSeparator()) != -1) {
                    underlyingVariable = StringExtensions.replace(underlyingVariable, nfi.getNumberGroupSeparator(), "");
                }
                break;
            default:
                break;
        }

        try {
            // 0x20: decimal point allowed, 0x100: currency symbol allowed
            if ((style & 0x20) == 0) {
                String underlyingThousandsSeparatorreplacement = (style & 0x100) != 0
                        ? nfi.getCurrencyDecimalSeparator()
                        : nfi.getNumberDecimalSeparator();

                // Without the decimal-point bit, any decimal separator in the text fails the
                // parse.
                if (StringExtensions.contains(underlyingVariable, underlyingThousandsSeparatorreplacement)) {
                    throw new FormatException();
                }

            } else {
                String underlyingThousandsSeparatorreplacement = (style & 0x100) != 0
                        ? nfi.getCurrencyDecimalSeparator()
                        : nfi.getNumberDecimalSeparator();

                // Otherwise the culture's separator becomes '.', which BigDecimal expects. Group
                // separators are already gone, so with style 111, whose 0x20 bit is set, and a
                // culture using '.' for groups and ',' for decimals, 1.234,5 becomes 1234,5 and
                // then 1234.5.
                if (StringExtensions.indexOf(underlyingVariable, underlyingThousandsSeparatorreplacement) != -1) {
                    underlyingVariable = StringExtensions.replace(underlyingVariable, underlyingThousandsSeparatorreplacement,
                            ".");
                }
            }


            // BigDecimal also accepts exponent forms such as 1E3. An out-of-range value throws
            // OverflowException, which the catch below lets through, while NumberFormatException
            // becomes FormatException.
            BigDecimal bg = new BigDecimal(underlyingVariable);
            if (bg.compareTo(MaxValue.value) > 0 || bg.compareTo(MinValue.value) < 0) {
                throw new OverflowException();
            }
            // fromBigDecimal then limits digits and scale.
            output[0] = fromBigDecimal(bg);
            return true;
        } catch (NumberFormatException ex) {
            throw new FormatException(ex.getMessage());
        }
    }


    public static byte toByte(NetDecimal value) {

        // Any negative value, even -0.5, is rejected, as is anything above 255 such as 255.5.
        // round then drops the fraction.
        if ((greaterThan(value, NetDecimal.fromInt32(255)) || lessThan(value, Zero))) {
            throw new OverflowException("Value is greater than Byte.MaxValue or less than Byte.MinValue");
        }

        NetDecimal natural = round(value);

        // byteValue keeps the low 8 bits. For 200 the returned byte is -56, whose unsigned reading
        // is 200.
        int result = natural.value.byteValue() & 0xFF;
        return (byte) result;
    }


    public static double toDoubleExact(NetDecimal d) {
        return d.value.doubleValue();
    }


    public static short toInt16(NetDecimal value) {
        // A value even a fraction above 32767 or below -32768 throws. Inside the range, round
        // drops the fraction, so 12.9 gives 12.
        if ((greaterThan(value, NetDecimal.fromInt32(32767)) || lessThan(value, NetDecimal.fromInt32(-32768)))) {
            throw new OverflowException("Value is greater than Int16.MaxValue or less than Int16.MinValue");
        }
        return (round(value).value.shortValue());
    }


    public static int toUInt16(NetDecimal value) {
        if ((greaterThan(value, NetDecimal.fromInt32(65535)) || lessThan(value, NetDecimal.fromInt32(0)))) {
            throw new OverflowException("Value is greater than UInt16.MaxValue or less than UInt16.MinValue");
        }
        // shortValue gives a signed result: 40000 becomes -25536, and the mask restores 40000.
        int result = (short) round(value).value.shortValue();
        result = result & 0xFFFF;
        return result;
    }


    public static int toInt32(NetDecimal value) {
        // Works like toInt16 with the int limits.
        if ((greaterThan(value, NetDecimal.fromInt32(2147483647)) || lessThan(value, NetDecimal.fromInt32(-2147483648)))) {
            throw new OverflowException("Value is greater than Int32.MaxValue or less than Int32.MinValue");
        }
        return (round(value).value.intValue());
    }


    public static long toUInt32(NetDecimal value) {
        if ((greaterThan(value, NetDecimal.fromLongScale10(4294967295L)) || lessThan(value,
                NetDecimal.fromLongScale10(0L)))) {
            throw new OverflowException("Value is greater than Int32.MaxValue or less than Int32.MinValue");
        }
        // intValue wraps values above the int maximum: 3000000000 gives -1294967296, and the mask
        // on the next line restores 3000000000.
        long result = round(value).value.intValue();
        result = result & 0xFFFFFFFFL;
        return result;
    }


    public static long toInt64Exact(NetDecimal value) {
        // Checks against the long limits, then drops the fraction.
        if ((greaterThan(value, NetDecimal.fromLongScale19(9223372036854775807L)) || lessThan(value, NetDecimal.fromLongScale19(-9223372036854775808L)))) {
            throw new OverflowException("Value is greater than Int64.MaxValue or less than Int64.MinValue");
        }
        return (round(value).value.longValue());
    }


    public static long toUInt64(NetDecimal value) {
        // The bounds are 0 and 18446744073709551615. longValue keeps the low 64 bits, so values
        // above Long.MAX_VALUE come back as negative longs with the same bits:
        // 18446744073709551615 gives -1.
        if ((greaterThan(value, new NetDecimal("18446744073709551615")) || lessThan(value,
                NetDecimal.fromLongScale20(0L)))) {
            throw new OverflowException("Value is greater than UInt64.MaxValue or less than UInt64.MinValue");
        }
        return round(value).value.longValue();
    }


    public static float toFloat(NetDecimal value) {
        return ValueConverter.toSingle(value);
    }


    /**
     * These interface conversions ignore the provider argument, and most of them pass this
     * instance to ValueConverter.
     */
    @Override
    public boolean toBoolean(FormatProvider iFormatProvider) {
        return ValueConverter.toBoolean(this);
    }


    @Override
    public byte toByte(FormatProvider iFormatProvider) {
        return ValueConverter.toByte(this);
    }


    @Override
    public char toChar(FormatProvider iFormatProvider) {

        // Conversion to char through this interface always throws InvalidCastException, unlike the
        // static toChar.
        throw new InvalidCastException();
    }


    @Override
    public DateTime toDateTime(FormatProvider iFormatProvider) {

        throw new InvalidCastException();
    }


    @Override
    public NetDecimal toDecimal(FormatProvider iFormatProvider) {
        // Returns this instance itself, not a copy, so the caller shares the mutable value field.
        return this;
    }


    @Override
    public double toDouble(FormatProvider iFormatProvider) {
        return ValueConverter.toDouble(this);
    }


    @Override
    public short toInt16(FormatProvider iFormatProvider) {
        return ValueConverter.toInt16(this);
    }


    @Override
    public int toInt32(FormatProvider iFormatProvider) {
        return ValueConverter.toInt32(this);
    }


    @Override
    public long toInt64(FormatProvider iFormatProvider) {
        return ValueConverter.toInt64(this);
    }


    @Override
    public byte toSByte(FormatProvider iFormatProvider) {
        return ValueConverter.toSByte(this);
    }


    @Override
    public float toSingle(FormatProvider iFormatProvider) {
        return ValueConverter.toSingle(this);
    }


    @Override
    public int toUInt16(FormatProvider iFormatProvider) {
        return ValueConverter.toUInt16(this);
    }


    @Override
    public long toUInt32(FormatProvider iFormatProvider) {
        return ValueConverter.toUInt32(this);
    }


    @Override
    public long toUInt64(FormatProvider iFormatProvider) {
        return ValueConverter.toUInt64(this);
    }


    @Override
    public String toString(String format, FormatProvider iFormatProvider) {
        // All formatting is left to NumberFormatter. toString() and toString(provider) pass the
        // format "G".
        return NumberFormatter.format(format, this, iFormatProvider);
    }


    @Override
    public String toString() {
        return toString("G", null);
    }


    @Override
    public String toString(FormatProvider iFormatProvider) {
        return toString("G", iFormatProvider);
    }


    public void copyTo(NetDecimal target) {
        // Shares the BigDecimal reference. BigDecimal is immutable, so a later assignment to
        // either object's field does not affect the other.
        target.value = this.value;
    }

    public NetDecimal copy() {
        // Starts from the default constructor, so no range check runs on the copied value.
        NetDecimal target = new NetDecimal();
        copyTo(target);
        return target;
    }


    /**
     * clone and Clone both return a separate NetDecimal made by copy.
     */
    @Override
    public Object clone() {

        return this.copy();
    }


    /**
     * Arithmetic and parsing results pass through here. A null input gives zero; otherwise digits
     * and scale are limited as below and the constructor then checks the range.
     */
    public static NetDecimal fromBigDecimal(BigDecimal newValue) {


        if (newValue == null) return new NetDecimal();
        else {
            // A value with no integer digits, where the digit count equals the scale, is widened
            // to scale 28, so 0.25 becomes 0.2500000000000000000000000000.
            if ((countDigits(newValue) <= 0) || (countDigits(newValue) == newValue.scale())) {
                newValue = newValue.setScale(28, BigDecimal.ROUND_HALF_UP);
            }

            else {
                // With more than 29 digits and enough of them fractional, the value is rounded
                // half up to 29 significant digits. A 32-digit value with scale 30 has 2 integer
                // digits, so it gets scale 29 - 2 = 27.
                if ((countDigits(newValue) > 29) && ((newValue.scale()) >= (countDigits(newValue) - 29))) {
                    newValue = newValue.setScale(29 - (countDigits(newValue) - newValue.scale()),
                            BigDecimal.ROUND_HALF_UP);
                } else if ((newValue.scale() > 28)) {
                    newValue = newValue.setScale(28, BigDecimal.ROUND_HALF_UP);
                }
            }
        }
        NetDecimal result = new NetDecimal(newValue);
        return result;
    }


    @Override
    public Object Clone() {
        return this.copy();
    }


    @Override
    public int compareTo(Object value) {
        // An argument that is not a NetDecimal fails the cast with ClassCastException.
        return this.compareWith((NetDecimal) value);
    }

    ;

    static {
        // MinValue and MaxValue come first and use the String constructor, which has no range
        // check. Every later construction compares against them, so moving these lines down would
        // make class initialization fail.
        MinValue = new NetDecimal("-79228162514264337593543950335");
        // The bound is 2^96 - 1, the largest magnitude that the three 32-bit words of the bit
        // layout can hold.
        MaxValue = new NetDecimal("79228162514264337593543950335");
        NegativeOne = NetDecimal.fromInt32(-1);
        One = NetDecimal.fromInt32(1);
        Zero = NetDecimal.fromInt32(0);
        // MaxValue divided by 10 through quotient gives 7922816251426433759354395033.5.
        MaxValueOverTen = NetDecimal.quotient(MaxValue, NetDecimal.fromInt32(10));
    }
}
