/*
 * Implements a bounded decimal number stored in one BigDecimal field, limited to the range between
 * MinValue and MaxValue, with conversions to and from Java primitives, a packed four-int form,
 * text parsing and formatting. Arithmetic results and parsed text pass through fromBigDecimal,
 * which limits the scale before the range-checking BigDecimal constructor runs, while the float
 * and double factories first cut the exact binary expansion down to 7 or 15 significant digits.
 * Values compare by magnitude regardless of scale, and hashCode strips trailing zeros so that 1.5
 * and 1.50 agree. Instances are mutable through copyTo and the increment and decrement methods,
 * and copyTo refuses to write into the five shared constants.
 */
package com.belvovio.metadata.internal.arrays;

import com.belvovio.metadata.internal.core.ported.dotnet.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.ported.dotnet.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.ported.dotnet.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.core.ported.dotnet.internal.Exceptions.DivideByZeroException;
import com.belvovio.metadata.internal.core.ported.dotnet.internal.Exceptions.FormatException;
import com.belvovio.metadata.internal.core.ported.dotnet.internal.Exceptions.InvalidCastException;
import com.belvovio.metadata.internal.core.ported.dotnet.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.core.ported.dotnet.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.core.ported.dotnet.internal.Exceptions.OverflowException;
import com.belvovio.metadata.internal.core.ported.dotnet.internal.util.ByteUtils;
import com.belvovio.metadata.internal.core.ported.dotnet.internal.util.NumberFormatter;
import com.belvovio.metadata.internal.core.ported.dotnet.internal.globalization.NumberFormatInfo;
import com.belvovio.metadata.internal.core.ported.dotnet.internal.values.CloneableValue;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * Behaves as a value type: callers that need an independent instance use copy or clone, and static
 * operators return new instances except unaryPlus and the increment and decrement methods, which
 * touch the argument itself.
 */
@StructMarker
public class Handle extends CloneableValue implements IConvertible, CustomFormatter2, Comparable {
    public static final Handle MinValue;
    public static final Handle MaxValue;
    public static final Handle MinusOne;
    public static final Handle One;
    public static final Handle Zero;
    /**
     * Identity-based set, so only the exact constant objects are protected; an equal but separate
     * instance such as Zero.copy() can still be written to.
     */
    private static final Set<Handle> readOnlyValues;
    private static final int MaxScale = 28;
    private static final int ScaleLimit = 29;
    private static final int SignBit = 0x80000000;
    private static final int DoubleDigits = 16;
    private static final long SignScaleMask = 2130771967L;
    private static final int SingleDigits = 7;
    private static final int DoublePrecisionDigits = 15;
    private static final int IntScaleLimit = 10;
    private static final int UIntScaleLimit = 10;
    private static final int Int64ScaleLimit = 19;
    private static final int UInt64ScaleLimit = 20;

    /**
     * The numeric value; BigDecimal is immutable, so copies may share the same object without
     * aliasing problems.
     */
    private BigDecimal value;

    static {
        // MinValue and MaxValue must be assigned first: fromInt goes through the range-checking
        // constructor, which reads MaxValue.value and MinValue.value and would fail on a null
        // constant.
        MinValue = new Handle("-79228162514264337593543950335");
        MaxValue = new Handle("79228162514264337593543950335");
        MinusOne = fromInt(-1);
        One = fromInt(1);
        Zero = fromInt(0);
        // Filled after all five constants exist; copyTo consults it to block writes into them.
        readOnlyValues = Collections.newSetFromMap(new IdentityHashMap<>());
        readOnlyValues.addAll(Arrays.asList(MinValue, MaxValue, MinusOne, One, Zero));
    }


    /**
     * Zero with scale 0, the state copy() starts from before copyTo overwrites it.
     */
    public Handle() {
        value = BigDecimal.ZERO;
    }

    /**
     * Rejects anything above MaxValue or below MinValue with OverflowException; most factories end
     * here, so this is the central range guard.
     */
    public Handle(BigDecimal value) {
        if (!(value.compareTo(Handle.MaxValue.value) <= 0) || value.compareTo(Handle.MinValue.value) < 0)
            throw new OverflowException();

        this.value = value;
    }

    /**
     * Builds the value from three 32-bit words and a sign; the four bytes from each getBytes call
     * are placed in reverse order so hi fills bytes 0 to 3, mid 4 to 7 and lo 8 to 11 of the
     * big-endian magnitude BigInteger expects.
     */
    public Handle(int lo, int mid, int hi, boolean isNegative, byte scale) {
        if (scale > 0x1C) {
            throw new ArgumentOutOfRangeException("scale", "Scale out of range");
        }
        BigInteger unscaledValue;
        byte[] array = new byte[12];
        byte[] loArray = BitHelper.getBytes(lo);
        byte[] midArray = BitHelper.getBytes(mid);
        byte[] hiArray = BitHelper.getBytes(hi);
        array[11] = loArray[0];
        array[10] = loArray[1];
        array[9] = loArray[2];
        array[8] = loArray[3];
        array[7] = midArray[0];
        array[6] = midArray[1];
        array[5] = midArray[2];
        array[4] = midArray[3];
        array[3] = hiArray[0];
        array[2] = hiArray[1];
        array[1] = hiArray[2];
        array[0] = hiArray[3];
        // With all three words zero the magnitude is zero and BigInteger yields plain zero, so
        // isNegative cannot produce a negative zero.
        unscaledValue = new BigInteger((!isNegative) ? 1 : -1, array);
        this.value = new BigDecimal(unscaledValue, scale);
    }

    /**
     * No range check and no trimming here; text BigDecimal cannot read throws
     * NumberFormatException, and the class uses this path for MinValue, MaxValue and large fixed
     * literals.
     */
    public Handle(String value) {
        this.value = new BigDecimal(value);
    }

    /**
     * Integer input gives a value with scale 0; the smaller integer factories below all route
     * through here.
     */
    public static Handle fromInt(int v) {
        BigDecimal printableValue = new BigDecimal(v);
        if (printableValue.scale() > IntScaleLimit) {
            printableValue = printableValue.setScale(IntScaleLimit, BigDecimal.ROUND_HALF_UP);
        }
        return new Handle(printableValue);
    }

    public static Handle fromUInt32(long value) {
        // Only the low 32 bits are kept, so a long of -1 becomes 4294967295.
        BigDecimal printableValue = new BigDecimal(value & 4294967295L);
        if (printableValue.scale() > UIntScaleLimit) {
            printableValue = printableValue.setScale(UIntScaleLimit, BigDecimal.ROUND_HALF_UP);
        }
        return new Handle(printableValue);
    }

    public static Handle fromInt64(long value) {
        BigDecimal printableValue = new BigDecimal(value);
        if (printableValue.scale() > Int64ScaleLimit) {
            printableValue = printableValue.setScale(Int64ScaleLimit, BigDecimal.ROUND_HALF_UP);
        }
        return new Handle(printableValue);
    }

    public static Handle fromUInt64(long value) {
        // Reads the bits as unsigned, so -1L becomes 18446744073709551615, which is still inside
        // the range.
        BigDecimal printableValue = new BigDecimal(Long.toUnsignedString(value));
        if (printableValue.scale() > UInt64ScaleLimit) {
            printableValue = printableValue.setScale(UInt64ScaleLimit, BigDecimal.ROUND_HALF_UP);
        }
        return new Handle(printableValue);
    }

    /**
     * Rejects NaN, both infinities and anything at or beyond plus or minus Float.MAX_VALUE, then
     * limits the exact expansion to about 7 significant digits before trimming zeros.
     */
    public static Handle fromSingle(float value) {
        if (value >= Float.MAX_VALUE || value < -3.4028235E+38f
                || Float.isNaN(value)
                || FloatFormatter.isPositiveInfinity(value)
                || FloatFormatter.isNegativeInfinity(value)) {
            throw new OverflowException(
                    StringHelper.format("Value {0} is greater than Decimal.MaxValue or less than Decimal.MinValue",
                            new Object[]{Float.valueOf(value)}));
        }

        // The float is widened to double and expanded exactly, so 0.1f becomes
        // 0.100000001490116119384765625 with 27 digits and scale 27.
        BigDecimal printableValue = new BigDecimal(value);

        // Scale above the digit count means leading zeros after the point; only expansions longer
        // than 29 digits are cut, to 7 digits past those zeros and at most 28 places, while 0.0625
        // (3 digits, scale 4) stays exact.
        if (printableValue.scale() > getDigitCount(printableValue)) {
            if (getDigitCount(printableValue) > ScaleLimit) {
                int arrMaxValue = SingleDigits;
                arrMaxValue -= (getDigitCount(printableValue) - printableValue.scale());
                printableValue = printableValue.setScale(arrMaxValue, BigDecimal.ROUND_HALF_UP);
                if (printableValue.scale() > MaxScale) {
                    printableValue = printableValue.setScale(MaxScale, BigDecimal.ROUND_HALF_UP);
                }
            }
        } else {
            // Here digit count minus scale is the count of integer digits, so 7 minus it keeps 7
            // significant digits: 0.1f has 27 digits and scale 27 and becomes 0.1000000, and
            // 123456792 gets scale -2 and becomes 123456800.
            if (getDigitCount(printableValue) > SingleDigits) {
                int arrMaxValue = SingleDigits;
                arrMaxValue -= (getDigitCount(printableValue) - printableValue.scale());
                printableValue = printableValue.setScale(arrMaxValue, BigDecimal.ROUND_HALF_UP);
            }
        }

        // Removes the padding left by setScale, so 0.1000000 ends as 0.1.
        return trimTrailingZeros(new Handle(printableValue));
    }

    /**
     * Same flow as fromSingle with 15 significant digits, plus an explicit range check after
     * rounding.
     */
    public static Handle fromDouble(double value) {
        if (Double.isNaN(value)
                || DoubleUtils.isPositiveInfinity(value)
                || DoubleUtils.isNegativeInfinity(value)
                || value > Double.MAX_VALUE
                || value < -1.7976931348623157E+308) {
            throw new OverflowException(
                    StringHelper.format("Value {0} is greater than Decimal.MaxValue or less than Decimal.MinValue",
                            new Object[]{Double.valueOf(value)}));
        }

        BigDecimal printableValue = new BigDecimal(value);

        // For example 0.1 expands to 55 digits with scale 55, takes the lower branch and is
        // rounded to 15 places, 0.100000000000000, which trimming turns into 0.1.
        if (printableValue.scale() > getDigitCount(printableValue)) {
            if (getDigitCount(printableValue) > ScaleLimit) {
                int arrMaxValue = DoublePrecisionDigits;
                arrMaxValue -= (getDigitCount(printableValue) - printableValue.scale());
                printableValue = printableValue.setScale(arrMaxValue, BigDecimal.ROUND_HALF_UP);
                if (printableValue.scale() > MaxScale) {
                    printableValue = printableValue.setScale(MaxScale, BigDecimal.ROUND_HALF_UP);
                }
            }
        } else {
            if (getDigitCount(printableValue) > DoublePrecisionDigits) {
                int arrMaxValue;
                arrMaxValue = DoublePrecisionDigits;
                arrMaxValue -= (getDigitCount(printableValue) - printableValue.scale());
                printableValue = printableValue.setScale(arrMaxValue, BigDecimal.ROUND_HALF_UP);
            }
        }
        // Values above the range throw here, for example 1e30.
        if (!(printableValue.compareTo(Handle.MaxValue.value) <= 0) || printableValue.compareTo(Handle.MinValue.value) < 0)
            throw new OverflowException();

        return trimTrailingZeros(new Handle(printableValue));
    }

    // Number of digits of the unscaled value, without the sign.
    private static int getDigitCount(BigDecimal value) {
        // Zero gives "0", so the count is at least 1 for every value.
        BigInteger bigInteger = value.unscaledValue();
        boolean isNegative = (bigInteger.signum() == -1);
        String intValue = bigInteger.toString();
        int result = intValue.length();

        if (isNegative) result--;

        return result;
    }

    /**
     * Reads the packed form that toBits produces: three magnitude words in bits[0] to bits[2] and
     * a flags word in bits[3].
     */
    public Handle(int[] bits) {
        if (bits == null) {
            throw new ArgumentNullException("Bits is a null reference");
        }
        if (bits.length != 4) {
            throw new ArgumentException("bits does not contain four values");
        }

        BigInteger unscaledValue;
        byte[] array = new byte[12];
        byte[] flags = BitHelper.getBytes(bits[3]);
        // The byte is sign-extended to int, so the unsigned shift yields 1 exactly when its top
        // bit is set.
        int sign = ((int) flags[3]) >>> 31;
        byte scale = flags[2];

        // The mask allows only bits 16 to 23 and bit 31 of the flags word to be set; any other
        // bit, or a scale above 28, throws ArgumentException.
        if (scale > 0x1C || (bits[3] & 0x7F00FFFF) != 0) {
            throw new ArgumentException("Invalid bits[3]");
        }

        byte[] loArray = BitHelper.getBytes(bits[0]);
        byte[] midArray = BitHelper.getBytes(bits[1]);
        byte[] hiArray = BitHelper.getBytes(bits[2]);
        array[11] = loArray[0];
        array[10] = loArray[1];
        array[9] = loArray[2];
        array[8] = loArray[3];
        array[7] = midArray[0];
        array[6] = midArray[1];
        array[5] = midArray[2];
        array[4] = midArray[3];
        array[3] = hiArray[0];
        array[2] = hiArray[1];
        array[1] = hiArray[2];
        array[0] = hiArray[3];

        unscaledValue = new BigInteger((sign == 0) ? 1 : -1, array);
        this.value = new BigDecimal(unscaledValue, scale);
    }

    /**
     * Treats the long as a count of ten-thousandths: 12345 becomes 1.2345.
     */
    public static Handle fromMoney(long value) {
        return divide(fromInt64(value), fromInt(10000));
    }

    /**
     * Inverse of the int[] constructor: works on the absolute value, packs its unscaled integer
     * into 12 bytes and records the sign and scale in result[3].
     */
    public static int[] toBits(Handle value) {
        int[] result = new int[4];

        boolean isNegative = false;

        Handle dArg = value;

        // Negating first makes the unscaled value non-negative, so the bytes copied below are a
        // magnitude and the sign travels only in the flags word.
        if (lessThan(dArg, Zero)) {
            dArg = negate(dArg);
            isNegative = true;
        }

        int scale = dArg.value.scale();

        BigDecimal valueTemp = dArg.value;

        // A negative scale cannot be stored in the flags byte, so it is expanded exactly first:
        // 1.2E+3 becomes 1200 with scale 0.
        if (scale < 0) {
            valueTemp = valueTemp.setScale(0);
            scale = 0;
        }

        BigInteger b = valueTemp.unscaledValue();
        // toByteArray is big-endian two's complement and may carry a leading zero sign byte, for
        // example 13 bytes when the top bit of a 12-byte magnitude is set.
        byte[] bBytes = (b.toByteArray());

        byte[] iArgBytes = new byte[12];

        int j = bBytes.length - 1;

        // Copies right-aligned from the least significant byte; a shorter array leaves leading
        // zeros, and only the last 12 source bytes are used, which drops a leading zero sign byte.
        for (int i = iArgBytes.length - 1; i >= 0; i--) {
            iArgBytes[i] = bBytes[j--];

            if (j < 0) break;
        }

        byte[] argLen = new byte[4];
        byte[] hi32 = new byte[4];
        byte[] mid32 = new byte[4];
        byte[] low32 = new byte[4];

        if (scale > 0) {
            byte s = (byte) scale;
            // scale byte of the flags word
            argLen[1] = s;
        }

        if (isNegative) {
            // sign flag of the flags word
            argLen[0] = (byte) 128;
        }

        // Each word takes its four bytes in the same reversed grouping used for the flags word, so
        // readInt sees the 32-bit chunks lo, mid and hi.
        low32[3] = iArgBytes[11];
        low32[2] = iArgBytes[10];
        low32[1] = iArgBytes[9];
        low32[0] = iArgBytes[8];
        mid32[3] = iArgBytes[7];
        mid32[2] = iArgBytes[6];
        mid32[1] = iArgBytes[5];
        mid32[0] = iArgBytes[4];
        hi32[3] = iArgBytes[3];
        hi32[2] = iArgBytes[2];
        hi32[1] = iArgBytes[1];
        hi32[0] = iArgBytes[0];

        result[0] = ByteUtils.readInt(low32, 0, false);
        result[1] = ByteUtils.readInt(mid32, 0, false);
        result[2] = ByteUtils.readInt(hi32, 0, false);
        result[3] = ByteUtils.readInt(argLen, 0, false);

        return result;
    }

    /*
        Drops trailing zeros of the fractional part while the plain
        text still contains a decimal point.
    */
    public static Handle trimTrailingZeros(Handle value) {
        // toPlainString always writes '.', so 1.500 becomes 1.5. The value 100 has no separator,
        // so its integer zeros stay.
        BigDecimal result = value.value;
        String resultString = result.toPlainString();
        String numberDecSeparator = ".";

        // For example 2.000 loses one place per pass, 2.00, 2.0, and stops at 2 because the plain
        // text then has no point.
        while (resultString.endsWith("0") && resultString.contains(numberDecSeparator)) {
            // Exact without a rounding mode, because the last digit removed is always zero.
            result = result.setScale(result.scale() - 1);
            resultString = result.toPlainString();
        }
        return new Handle(result);
    }

    /**
     * Compares by value, so 0.00 and 0 both count as zero.
     */
    public boolean isZero() {
        return this.isEqualTo(Zero);
    }

    /**
     * Passes through the range check; the range is symmetric, so negating a valid value stays in
     * range.
     */
    public static Handle negate(Handle value) { return new Handle(value.value.negate()); }

    /**
     * Returns null when either side is null; an out-of-range sum such as MaxValue plus One throws
     * OverflowException through fromBigDecimal.
     */
    public static Handle add(Handle left, Handle right) {
        if (left != null && right != null)
            return fromBigDecimal(left.value.add(right.value));
        return null;
    }

    public static Handle subtract(Handle left, Handle right) {
        if (left != null && right != null)
            return fromBigDecimal(left.value.subtract(right.value));
        return null;
    }

    /**
     * Trailing zeros are stripped so values that compare equal at different scales, such as 1.5
     * and 1.50, hash alike.
     */
    @Override
    public int hashCode() { return value.stripTrailingZeros().hashCode(); }

    public static Handle plus(Handle left, Handle right) { return add(left, right); }

    /**
     * Changes the argument in place, then returns an independent copy of the new value; the post
     * forms below copy first, so for x = 5 postincrement returns 5 and leaves x at 6.
     */
    public static Handle predecrement(Handle value) {
        value.value = fromBigDecimal(value.value.subtract(BigDecimal.ONE)).value;
        return value.copy();
    }

    public static Handle postdecrement(Handle value) {
        Handle old = value.copy();
        value.value = fromBigDecimal(value.value.subtract(BigDecimal.ONE)).value;
        return old;
    }

    public static Handle preincrement(Handle value) {
        value.value = fromBigDecimal(value.value.add(BigDecimal.ONE)).value;
        return value.copy();
    }

    public static Handle postincrement(Handle value) {
        Handle old = value.copy();
        value.value = fromBigDecimal(value.value.add(BigDecimal.ONE)).value;
        return old;
    }

    public static Handle minus(Handle left, Handle right) { return subtract(left, right); }

    public static Handle negateValue(Handle value) { return negate(value); }

    /**
     * Returns the same instance rather than a copy, so the caller shares it with the argument.
     */
    public static Handle unaryPlus(Handle value) { return value; }

    public static Handle abs(Handle value) { return new Handle(value.value.abs()); }

    public static Handle multiply(Handle left, Handle right) { return multiplyInternal(left, right); }

    public static Handle divide(Handle left, Handle right) { return divideInternal(left, right); }

    public static Handle remainder(Handle left, Handle right) { return remainderInternal(left, right); }

    /**
     * longValue drops the fraction toward zero and keeps only the low 64 bits of the integer part:
     * -2.7 gives -2.
     */
    private static long toLongTruncated(Handle x) {
        return x.value.longValue();
    }

    private static long toLongWrapped(Handle x) {
        return x.value.longValue();
    }

    public static short toInt16Masked(Handle value) {
        // Keeps only the low 8 bits of the truncated value: 300 gives 44.
        return (short) (toLongTruncated(value) & 255L);
    }

    @ClsCompliant
    public static byte toSByteUnchecked(Handle value) {
        // Wraps on the low 8 bits with no range check: 200 gives -56.
        return (byte) toLongWrapped(value);
    }


    public static char toChar(Handle value) {

        // Range is checked before truncation, so 65.9 gives 65 and 65535.5 throws.
        if (greaterThan(value, fromInt(65535)) || lessThan(value, fromInt64(0L))) {
            throw new OverflowException("Value was either too large or too small for an Char.");
        }

        return (char) toLongTruncated(value);
    }

    public static short toInt16Unchecked(Handle value) {
        // Wraps with no check: 40000 gives -25536.
        return (short) toLongWrapped(value);
    }

    @ClsCompliant(value = false)
    public static int toUInt16Unchecked(Handle value) {
        // Low 16 bits as an unsigned int: -1 gives 65535.
        return (int) (toLongTruncated(value) & 65535L);
    }

    public static int toInt32Unchecked(Handle value) {
        return (int) toLongWrapped(value);
    }

    @ClsCompliant(value = false)
    public static long toUInt32Unchecked(Handle value) {
        // Low 32 bits as an unsigned long: -1 gives 4294967295.
        return toLongTruncated(value) & 0xFFFFFFFFL;
    }

    /**
     * Range is checked on the exact value before truncating toward zero, so 9223372036854775807.5
     * throws.
     */
    public static long toInt64Checked(Handle value) {

        if (greaterThan(value, fromInt64(Long.MAX_VALUE))) {
            throw new OverflowException("Value was either too large or too small for an Int64.");
        }

        if (lessThan(value, fromInt64(Long.MIN_VALUE))) {
            throw new OverflowException("Value was either too large or too small for an Int64.");
        }

        return toLongWrapped(value);
    }

    @ClsCompliant(value = false)
    public static long toUInt64Unchecked(Handle value) {
        // Values above Long.MAX_VALUE come back as the same 64-bit pattern read signed:
        // 18446744073709551615 gives -1L.
        return toLongTruncated(value);
    }

    public static float toSingle(Handle x) {
        return x.value.floatValue();
    }

    public static double toDouble(Handle x) {
        return x.value.doubleValue();
    }

    /**
     * Reads the byte as unsigned, so (byte) -1 becomes 255, while fromSByte keeps -1.
     */
    public static Handle fromByte(byte x) {
        return fromInt(x & 0xFF);
    }

    @ClsCompliant
    public static Handle fromSByte(byte x) {
        return fromInt((int) x);
    }

    public static Handle fromInt16(short x) {
        return fromInt(x);
    }

    @ClsCompliant
    public static Handle fromUInt16(int x) {
        // Keeps the low 16 bits, so -1 becomes 65535.
        return fromInt(x & 0xFFFF);
    }

    public static Handle fromChar(char value) {
        return fromInt(value);
    }

    public static Handle fromInt32(int value) {
        return fromInt(value);
    }

    @ClsCompliant
    public static Handle fromUInt32Checked(long x) {
        return fromUInt32(x);
    }

    public static Handle fromInt64Value(long x) {
        return fromInt64(x);
    }

    @ClsCompliant
    public static Handle fromUInt64Value(long value) {
        return fromUInt64(value);
    }

    public static Handle fromSingleValue(float value) {
        return fromSingle(value);
    }

    public static Handle fromDoubleValue(double value) {
        return fromDouble(value);
    }

    public static boolean notEquals(Handle left, Handle right) {
        return !equals2(left, right);
    }

    /**
     * Null on either side gives false, so notEquals with a null argument is true.
     */
    public static boolean equals2(Handle left, Handle right) {
        return (left != null) && (right != null) && equalsValue(left, right);
    }

    /**
     * These four comparisons return false when either side is null instead of throwing.
     */
    public static boolean greaterThan(Handle left, Handle right) {
        boolean result = false;

        if (left != null && right != null) {
            result = compareValues(left, right) > 0;
        }

        return result;
    }

    public static boolean greaterThanOrEqual(Handle left, Handle right) {
        boolean result = false;

        if (left != null && right != null) {
            result = compareValues(left, right) >= 0;
        }

        return result;
    }

    public static boolean lessThan(Handle left, Handle right) {
        boolean result = false;

        if (left != null && right != null) {
            result = compareValues(left, right) < 0;
        }

        return result;
    }

    public static boolean lessThanOrEqual(Handle left, Handle right) {
        boolean result = false;

        if (left != null && right != null) {
            result = compareValues(left, right) <= 0;
        }

        return result;
    }

    /**
     * True when the numbers are equal regardless of scale, so 1.5 equals 1.50; otherwise the
     * packed toBits forms are compared too. Both arguments must be non-null.
     */
    public static boolean equalsValue(Handle a, Handle b) {
        return compareValues(a, b) == 0 || sameBits(a, b);
    }

    /**
     * Compares the four words toBits produces, which include sign and scale.
     */
    private static boolean sameBits(Handle a, Handle b) {
        int[] bitsa = toBits(a);
        int[] bitsb = toBits(b);

        return bitsa[0] == bitsb[0] &&
                bitsa[1] == bitsb[1] &&
                bitsa[2] == bitsb[2] &&
                bitsa[3] == bitsb[3];
    }

    /**
     * Accepts Handle, Integer, Long and Double and compares them by value; other types, such as
     * Float or BigDecimal, give false. A Double that fromDouble rejects, such as NaN, makes this
     * method throw OverflowException.
     */
    @Override
    public boolean equals(Object value) {
        if (value instanceof Handle)
            return Handle.equalsValue((Handle) value, this);

        if (value instanceof Integer)
            return isEqualTo(fromInt(NumericConverter.toInt32(value)));

        if (value instanceof Long)
            return isEqualTo(fromInt64(NumericConverter.toInt64(value)));

        if (value instanceof Double)
            return isEqualTo(fromDouble(NumericConverter.toDouble(value)));

        return false;
    }

    public static Handle truncate(Handle value) {
        // ROUND_FLOOR at scale 0 rounds toward negative infinity: 2.7 gives 2, -2.5 gives -3.
        return new Handle(
                value.value.divide(BigDecimal.valueOf(1), 0, BigDecimal.ROUND_FLOOR));
    }

    /**
     * Positive values are floored and the rest use minus floor of the negation, so the result
     * moves toward zero: 2.7 gives 2 and -2.7 gives -2.
     */
    public static Handle round(Handle value) {
        if (greaterThan(value, Zero)) {
            return truncate(value);
        }
        return negate(truncate(negate(value)));
    }

    public static Handle roundDecimals(Handle value, int decimals, short mode) {
        // mode 0 rounds half to even, mode 1 rounds half away from zero
        if (mode != 0 && mode != 1) {
            throw new ArgumentException(StringHelper.concat13(new String[]{
                    "The value '",
                    com.belvovio.metadata.internal.core.ported.dotnet.system.Enum.getName(MidpointRounding.class, mode),
                    "' is not valid for this usage of the type MidpointRounding."}),
                    "mode");
        }

        // Range is checked after the mode, so an invalid mode is reported first.
        if (decimals < 0 || decimals > 28) {
            throw new ArgumentOutOfRangeException("decimals", "[0,28]");
        }

        BigDecimal valueTemp = value.value;

        // Rounding works on the absolute value and the sign is restored at the end, so both modes
        // behave symmetrically around zero.
        boolean isNegative = (valueTemp.signum() < 0);

        if (isNegative) {
            value = negate(value);
        }

        // factor is 10 to the power decimals, for example 100 for two places.
        Handle factor = Handle.fromDouble(MathUtils.pow(10.0, decimals));
        Handle trunc = truncate(value);
        // The fraction is scaled by 10^28 and truncated, keeping at most 28 fractional digits as
        // an integer: for 2.345 with two places, trunc is 2 and frac is
        // 3450000000000000000000000000.
        Handle frac = multiplyInternal(minus(value, trunc),
                new Handle("10000000000000000000000000000"));
        frac = truncate(frac);
        // Dividing by 10^28 over factor leaves the fraction in units of the last kept place:
        // 3450000000000000000000000000 divided by 10^26 gives 34.5, which MathUtils.round then
        // rounds under mode before it is scaled back by factor.
        frac = divideInternal(frac, divide(new Handle("10000000000000000000000000000"), factor));
        frac = divideInternal(MathUtils.round(frac, mode), factor);
        Handle out = plus(trunc, frac);

        // The final setScale fixes the result to exactly decimals places with the matching half
        // rule, so the output has a uniform scale.
        int scaleRoundingMode = (mode == 1) ? BigDecimal.ROUND_HALF_UP : BigDecimal.ROUND_HALF_EVEN;
        out.value = out.value.setScale(decimals, scaleRoundingMode);

        if (isNegative) {
            out = negate(out);
        }

        return out;
    }

    public static Handle ceiling(Handle value) {
        return MathUtils.ceiling(value);
    }

    public static Handle roundToMode(Handle value, short mode) {
        return MathUtils.round(value, mode);
    }

    /**
     * Rounds to the given places with half-to-even, 2.345 giving 2.34 and 2.355 giving 2.36; it
     * also widens the scale, so 1.5 with two places becomes 1.50.
     */
    public static Handle setScale(Handle value, int decimals) {
        if (decimals < 0) {
            throw new ArgumentOutOfRangeException("decimals");
        }
        if (decimals > 28) {
            throw new ArgumentOutOfRangeException("decimals");
        }

        return new Handle(
                value.value.divide(BigDecimal.valueOf(1), decimals, BigDecimal.ROUND_HALF_EVEN));
    }

    /**
     * Returns null when either side is null; a product outside the range throws OverflowException
     * through fromBigDecimal.
     */
    public static Handle multiplyInternal(Handle left, Handle right) {
        if (left != null && right != null) {
            if (left.isZero() || right.isZero()) {
                // Returns a new zero instance, not the shared Zero constant, so the result can
                // be changed in place.
                return Zero.copy();
            }

            BigDecimal result = left.value.multiply(right.value);
            // drop trailing zeros of the product, e.g. 7.000 becomes 7
            result = result.stripTrailingZeros();
            // Stripping can leave a negative scale, as when 2.5 times 4 gives 1E+1, and this turns
            // it back into 10 with scale 0.
            if (result.scale() < 0) result = result.setScale(0, BigDecimal.ROUND_HALF_UP);

            return fromBigDecimal(result);
        }

        return null;
    }

    /**
     * A zero divisor throws DivideByZeroException before the zero-dividend shortcut, so 0 divided
     * by 0 throws too.
     */
    public static Handle divideInternal(Handle left, Handle right) {
        if (left != null && right != null) {
            if (right.isZero()) {
                throw new DivideByZeroException();
            }
            if (left.isZero()) {
                return Zero.copy();
            }

            // The quotient is cut at 28 places with half-up rounding: 1 divided by 3 gives
            // 0.3333333333333333333333333333.
            BigDecimal result = left.value.divide(right.value, MaxScale, BigDecimal.ROUND_HALF_UP);
            // drop trailing zeros of the quotient
            result = result.stripTrailingZeros();
            if (result.scale() < 0) result = result.setScale(0, BigDecimal.ROUND_HALF_UP);

            return fromBigDecimal(result);
        }

        return null;
    }

    /**
     * BigDecimal.remainder takes the sign of the dividend, so -7 by 3 gives -1.
     */
    public static Handle remainderInternal(Handle left, Handle right) {
        if (left != null && right != null) {
            if (right.isZero()) {
                throw new DivideByZeroException();
            }
            if (left.isZero()) {
                return Zero.copy();
            }

            return fromBigDecimal(left.value.remainder(right.value));
        }

        return null;
    }

    /**
     * Compares by value, ignoring scale; either argument being null throws NullPointerException.
     */
    public static int compareValues(Handle left, Handle right) {
        return left.value.compareTo(right.value);
    }

    public int compareValue(Handle obj) {
        return compareValues(this, obj);
    }

    public boolean isEqualTo(Handle value) {
        return Handle.equalsValue(value, this);
    }

    public static Handle floor(Handle value) {
        return MathUtils.floor(value);
    }

    /**
     * The three short overloads pass style 111 and, when missing, a null provider, which means the
     * invariant format.
     */
    public static Handle parse(String s) {
        return parseWithStyleAndProvider(s, 111, null);
    }

    public static Handle parseWithStyle(String s, int style) {
        return parseWithStyleAndProvider(s, style, null);
    }

    public static Handle parseWithProvider(String s, FormatProvider provider) {
        return parseWithStyleAndProvider(s, 111, provider);
    }

    public static Handle parseWithStyleAndProvider(String s, int style, FormatProvider provider) {
        if (s == null) {
            throw new ArgumentNullException("s");
        }

        if ((style & 0x200) != 0) {
            // hex specifier is not supported for decimals
            throw new ArgumentException("Decimal.TryParse does not accept AllowHexSpecifier", "style");
        }

        // A one-slot array acts as the output parameter of tryParseInternal.
        Handle[] result = new Handle[]{null};

        tryParseInternal(s, style, provider, result, true);

        return result[0];
    }

    /**
     * A null string or any exception leaves the shared Zero constant in result[0] and returns
     * false, so no parse error escapes.
     */
    public static boolean tryParse(String s, Handle[] result) {
        if (s == null) {
            result[0] = Zero;
            return false;
        }

        try {
            return tryParseInternal(s, 111, null, result, false);
        } catch (Exception ex) {
            result[0] = Zero;
            return false;
        }
    }

    public static boolean tryParseWithStyle(String s, int style, FormatProvider provider,
            Handle[] result) {
        // Null input or the 0x200 style bit skips parsing and reports failure with Zero, the same
        // result as a caught exception.
        if (s != null && ((style & 0x200) == 0)) {
            try {
                return tryParseInternal(s, style, provider, result, false);
            } catch (Exception ex) {
                result[0] = Zero;
                return false;
            }
        }

        result[0] = Zero;
        return false;
    }

    /**
     * Normalizes the text by style, turns the decimal separator into ".", parses with BigDecimal
     * and range-checks the value; only NumberFormatException is turned into FormatException, so an
     * OverflowException passes out unchanged.
     */
    static boolean tryParseInternal(String s, int style, FormatProvider provider,
            Handle[] result, boolean throwOnError) {
        NumberFormatInfo nfi;

        if (provider == null) {
            nfi = NumberFormatInfo.createInvariant();
        } else {
            nfi = NumberFormatInfo.getInstance(provider);
        }

        // Remove null characters

        if (StringHelper.contains(s, "\0")) {
            s = StringHelper.replaceString(s, "\0", "");
        }

        // Trimming after NUL removal lets padding that surrounded NUL characters be removed too.
        s = StringHelper.trim(s);

        // Only styles 7, 167, 111 and 383 get preprocessing; any other style reaches BigDecimal
        // with just NULs and outer whitespace removed.
        switch (style) {
            case 7:
            case 167: {
                if (StringHelper.indexOfOrdinal(s, nfi.getNumberGroupSeparator()) != -1) {
                    s = StringHelper.replaceString(s, nfi.getNumberGroupSeparator(), "");
                }

                break;
            }

            case 111: {
                // "(value)" denotes a negative value
                if (s.startsWith("(") && s.endsWith(")")) {
                    s = StringHelper.trim(StringHelper.substring(s, 1, s.length() - 2));
                    s = nfi.getNegativeSign() + s;
                }

                // The group separator is kept when it equals the decimal separator, since removing
                // it would also remove the decimal point.
                if (StringHelper.indexOfOrdinal(s, nfi.getNumberGroupSeparator()) != -1
                        && !nfi.getNumberGroupSeparator().equals(nfi.getNumberDecimalSeparator())) {
                    s = StringHelper.replaceString(s, nfi.getNumberGroupSeparator(), "");
                }

                break;
            }

            case 383: {
                // The currency symbol is removed first, so text with both a symbol and parentheses
                // reaches the parentheses check with only the parenthesized number left.
                if (StringHelper.indexOfOrdinal(s, nfi.getCurrencySymbol()) != -1) {
                    s = StringHelper.trim(StringHelper.replaceString(s, nfi.getCurrencySymbol(), ""));
                }

                // "(value)" denotes a negative value
                if (s.startsWith("(") && s.endsWith(")")) {
                    s = StringHelper.trim(StringHelper.substring(s, 1, s.length() - 2));
                    s = nfi.getNegativeSign() + s;
                }

                if (StringHelper.indexOfOrdinal(s, nfi.getNumberGroupSeparator()) != -1) {
                    s = StringHelper.replaceString(s, nfi.getNumberGroupSeparator(), "");
                }

                break;
            }

            default:
                break;
        }

        /*
        Without the decimal point style a decimal separator is rejected,
        otherwise it is replaced by "." for the BigDecimal parser.
        */
        try {
            // Bit 0x100 selects the currency decimal separator instead of the number one for both
            // the rejection and the replacement below.
            if ((style & 0x0020) == 0) {
                String decSep;

                if ((style & 0x0100) != 0) {
                    decSep = nfi.getCurrencyDecimalSeparator();
                } else {
                    decSep = nfi.getNumberDecimalSeparator();
                }

                if (StringHelper.contains(s, decSep)) {
                    throw new FormatException();
                }
            } else {
                String decSep;

                if ((style & 0x0100) != 0) {
                    decSep = nfi.getCurrencyDecimalSeparator();
                } else {
                    decSep = nfi.getNumberDecimalSeparator();
                }

                if (StringHelper.indexOfOrdinal(s, decSep) != -1) {
                    s = StringHelper.replaceString(s, decSep, ".");
                }
            }

            // BigDecimal also accepts exponent notation such as 1E3, so such text parses unless
            // preprocessing changed it.
            BigDecimal parsedValue = new BigDecimal(s);

            // Values outside the range are rejected here before fromBigDecimal adjusts the scale.
            if (parsedValue.compareTo(Handle.MaxValue.value) > 0
                    || parsedValue.compareTo(Handle.MinValue.value) < 0) {
                throw new OverflowException();
            }

            result[0] = fromBigDecimal(parsedValue);

            return true;
        } catch (NumberFormatException ex) {
            // Malformed text from BigDecimal is reported as the FormatException this class's
            // callers expect.
            throw new FormatException(ex.getMessage());
        }
    }

    @Override
    public int getTypeCode() {
        return 15;
    }

    /**
     * Checks the exact value first, so 255.9 and -0.5 throw even though rounding toward zero would
     * land in range; values in range then lose their fraction.
     */
    public static byte toByte(Handle value) {
        if (greaterThan(value, fromInt(255)) || lessThan(value, Zero)) {
            throw new OverflowException("Value is greater than Byte.MaxValue or less than Byte.MinValue");
        }

        return (byte) (round(value).value.byteValue() & 0xFF);
    }

    public static byte toSByte(Handle value) {
        if (greaterThan(value, fromInt(127)) || lessThan(value, fromInt(-128))) {
            throw new OverflowException("Value is greater than Byte.MaxValue or less than Byte.MinValue");
        }

        return round(value).value.byteValue();
    }

    public static double toDoubleUnchecked(Handle x) {
        return x.value.doubleValue();
    }

    public static short toInt16(Handle value) {
        if (greaterThan(value, fromInt(32767)) || lessThan(value, fromInt(-32768))) {
            throw new OverflowException("Value is greater than Int16.MaxValue or less than Int16.MinValue");
        }

        return round(value).value.shortValue();
    }

    public static int toUInt16(Handle value) {
        if (greaterThan(value, fromInt(65535)) || lessThan(value, fromInt(0))) {
            throw new OverflowException("Value is greater than UInt16.MaxValue or less than UInt16.MinValue");
        }

        // shortValue gives the low 16 bits signed and the mask reads them unsigned, so 65535 comes
        // back as 65535.
        return round(value).value.shortValue() & 0xFFFF;
    }

    public static int toInt32(Handle value) {
        if (greaterThan(value, fromInt(Integer.MAX_VALUE)) || lessThan(value, fromInt(Integer.MIN_VALUE))) {
            throw new OverflowException("Value is greater than Int32.MaxValue or less than Int32.MinValue");
        }

        return round(value).value.intValue();
    }

    public static long toUInt32(Handle value) {
        if (greaterThan(value, fromUInt32(4294967295L)) || lessThan(value, fromUInt32(0L))) {
            throw new OverflowException("Value is greater than Int32.MaxValue or less than Int32.MinValue");
        }

        // intValue keeps the low 32 bits and the mask reads them unsigned, so values up to
        // 4294967295 survive.
        return round(value).value.intValue() & 0xFFFFFFFFL;
    }

    public static long toInt64(Handle value) {
        if (greaterThan(value, Handle.fromInt64(Long.MAX_VALUE)) || lessThan(value, Handle.fromInt64(Long.MIN_VALUE))) {
            throw new OverflowException("Value is greater than Int64.MaxValue or less than Int64.MinValue");
        }

        return round(value).value.longValue();
    }

    public static long toUInt64(Handle value) {
        if (greaterThan(value, new Handle("18446744073709551615")) || lessThan(value, Handle.fromUInt64(0L))) {
            throw new OverflowException("Value is greater than UInt64.MaxValue or less than UInt64.MinValue");
        }

        // Values above Long.MAX_VALUE come back as the negative long with the same bit pattern.
        return round(value).value.longValue();
    }

    /**
     * Inverse of fromMoney: scales by 10000 and longValue drops what is left, so 1.23456 gives
     * 12345.
     */
    public static long toMinorUnits(Handle value) {
        return multiply(value, fromInt(10000)).value.longValue();
    }

    public static float toSingleChecked(Handle value) {
        return NumericConverter.toSingle(value);
    }

    @Override
    public Object convert(TypeInfo2 conversionType, FormatProvider provider) {
        if (conversionType == null) {
            throw new ArgumentNullException("targetType");
        }

        // Every non-null target type ends in NotImplementedException.
        throw new NotImplementedException();
    }

    @Override
    public boolean toBoolean(FormatProvider provider) {
        return NumericConverter.toBoolean(this);
    }

    @Override
    public byte toByteValue(FormatProvider provider) {
        return NumericConverter.toByte(this);
    }

    @Override
    public char toCharValue(FormatProvider provider) {
        throw new InvalidCastException();
    }

    @Override
    public ColorTable toTypeValue(FormatProvider provider) {
        throw new InvalidCastException();
    }

    @Override
    public Handle toDecimal(FormatProvider provider) {
        // Returns this instance, not a copy.
        return this;
    }

    public BigDecimal toBigDecimal(FormatProvider provider) {
        // Multiplying by ONE, whose scale is 0, gives a BigDecimal with the same value and scale.
        return value.multiply(BigDecimal.ONE);
    }

    @Override
    public double toDoubleValue(FormatProvider provider) {
        return NumericConverter.toDouble(this);
    }

    @Override
    public short toInt16Value(FormatProvider provider) {
        return NumericConverter.toInt16(this);
    }

    @Override
    public int toInt32Value(FormatProvider provider) {
        return NumericConverter.toInt32(this);
    }

    @Override
    public long toInt64Value(FormatProvider provider) {
        return NumericConverter.toInt64(this);
    }

    @Override
    public byte toSByteValue(FormatProvider provider) {
        return NumericConverter.toSByte(this);
    }

    @Override
    public float toSingleValue(FormatProvider provider) {
        return NumericConverter.toSingle(this);
    }

    @Override
    public int toUInt16Value(FormatProvider provider) {
        return NumericConverter.toUInt16(this);
    }

    @Override
    public long toUInt32Value(FormatProvider provider) {
        return NumericConverter.toUInt32(this);
    }

    @Override
    public long toUInt64Value(FormatProvider provider) {
        return NumericConverter.toUInt64(this);
    }

    @Override
    public String format(String format, FormatProvider formatProvider) {
        return NumberFormatter.format(format, this, formatProvider);
    }

    @Override
    public String toString() {
        // Formats with the "G" format and no provider, through the same NumberFormatter path as
        // format.
        return format("G", (FormatProvider) null);
    }

    public String formatWith(String format) {
        return format(format, (FormatProvider) null);
    }

    @Override
    public String toStringWithProvider(FormatProvider provider) {
        return format("G", provider);
    }

    /**
     * Shares the immutable BigDecimal with dest; the identity check makes a write into any of the
     * five constants throw InvalidOperationException.
     */
    public void copyTo(Handle dest) {
        if (Handle.readOnlyValues.contains(dest)) {
            throw new InvalidOperationException("Cannot clone into read-only value");
        }
        dest.value = value;
    }

    /**
     * A fresh instance is never in the read-only set, so copyTo cannot throw here.
     */
    public Handle copy() {
        Handle result = new Handle();
        copyTo(result);
        return result;
    }

    @Override
    public Object clone() { return this.copy(); }

    /**
     * Null gives zero. Values whose digit count equals their scale, such as 0.5, are padded or
     * rounded to 28 places, so 0.5 becomes 0.5000000000000000000000000000.
     */
    public static Handle fromBigDecimal(BigDecimal value) {
        if (value == null) return new Handle();

        BigDecimal printableValue = value;

        if (getDigitCount(printableValue) > 0 && getDigitCount(printableValue) != printableValue.scale()) {
            // With more than 29 digits the new scale is 29 minus the integer digit count, keeping
            // 29 significant digits: 33 digits with scale 32 end with scale 28.
            if (getDigitCount(printableValue) > ScaleLimit
                    && printableValue.scale() >= getDigitCount(printableValue) - ScaleLimit) {
                int arrMaxValue = ScaleLimit;
                arrMaxValue -= (getDigitCount(printableValue) - printableValue.scale());
                printableValue = printableValue.setScale(arrMaxValue, BigDecimal.ROUND_HALF_UP);
            } else if (printableValue.scale() > MaxScale) {
                printableValue = printableValue.setScale(MaxScale, BigDecimal.ROUND_HALF_UP);
            }
        } else {
            // Values like 0.12345678901234567890123456789012, all digits after the point, are
            // rounded half-up to 28 places here.
            printableValue = printableValue.setScale(MaxScale, BigDecimal.ROUND_HALF_UP);
        }

        return new Handle(printableValue);
    }


    /**
     * Returns the internal BigDecimal itself, or null for null input.
     */
    public static BigDecimal unwrap(Handle value) {
        if (value == null) {
            return null;
        }
        return value.value;
    }


    @Override
    public Object Clone() {
        return this.copy();
    }

    @Override
    public void CloneTo(Object target) {
        // A target of another type throws ClassCastException from the cast.
        this.copyTo((Handle) target);
    }

    /**
     * Casts without checking, so a non-Handle argument throws ClassCastException and null throws
     * NullPointerException.
     */
    @Override
    public int compareTo(Object obj) {
        return compareValue((Handle) obj);
    }


}
