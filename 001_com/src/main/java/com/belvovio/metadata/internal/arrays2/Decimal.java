/*
 * Holds a signed decimal number as a wrapped BigDecimal that stays within
 * ±79228162514264337593543950335 and keeps at most 28 fractional digits. It provides static
 * arithmetic, comparison, conversion, parsing and formatting in the style of the .NET decimal
 * type. Values enter through the constructors and the fromX factories, and most arithmetic results
 * pass through fromBigDecimal, which rounds precision and scale before the range-checking
 * constructor runs. The four-int layout (three magnitude words plus a sign/scale word) is read by
 * the int[] constructor and written by toBits, which bitsEqual uses. Static field order matters
 * because later constants are built through code that reads earlier ones.
 */
package com.belvovio.metadata.internal.arrays2;

import com.belvovio.metadata.internal.shared.platform.dotnet.internal.globalization.NumberFormatInfo;
import com.belvovio.metadata.internal.shared.platform.dotnet.internal.helpers.ByteUtils;
import com.belvovio.metadata.internal.shared.platform.dotnet.internal.helpers.ObjectFormatter;
import com.belvovio.metadata.internal.shared.platform.dotnet.internal.lang.CloneableObject;
import com.belvovio.metadata.internal.shared.platform.dotnet.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.shared.platform.dotnet.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.shared.platform.dotnet.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.shared.platform.dotnet.system.exceptions.DivideByZeroException;
import com.belvovio.metadata.internal.shared.platform.dotnet.system.exceptions.FormatException;
import com.belvovio.metadata.internal.shared.platform.dotnet.system.exceptions.InvalidCastException;
import com.belvovio.metadata.internal.shared.platform.dotnet.system.exceptions.NotImplementedException;
import com.belvovio.metadata.internal.shared.platform.dotnet.system.exceptions.OverflowException;

import java.math.BigDecimal;
import java.math.BigInteger;

public class Decimal extends CloneableObject implements ConvertibleValue, IFormattable, Comparable {
    /**
     * MinValue and MaxValue use the String constructor, which does no range check; this matters
     * because the BigDecimal constructor reads MaxValue.value and MinValue.value, which are still
     * null until these two lines have run.
     */
    public static final Decimal MinValue = new Decimal("-79228162514264337593543950335");
    public static final Decimal MaxValue = new Decimal("79228162514264337593543950335");
    /**
     * fromInt32 ends in the range-checking constructor, so these constants must stay declared
     * after MinValue and MaxValue.
     */
    public static final Decimal MinusOne = Decimal.fromInt32(-1);
    public static final Decimal One = Decimal.fromInt32(1);
    public static final Decimal Zero = Decimal.fromInt32(0);
    /**
     * Built at class load through divideChecked, whose isZero test reads Zero, so this field must
     * stay after Zero.
     */
    private static Decimal TenthOfMax = Decimal.divide(Decimal.MaxValue, Decimal.fromInt32(10));
    /**
     * Largest fractional digit count: divideChecked divides at this scale, fromBigDecimal caps at
     * it, and round and withScale reject decimals above it.
     */
    private static final int MaxScale = 28;
    /**
     * Significant-digit limit used by fromBigDecimal and by the small-number branch of fromDouble.
     */
    private static final int MaxScaleOverflow = MaxScale + 1;
    private static final int SignBit = 1 << 31;
    private static final int DoubleMaxDigits = 16;
    /**
     * Bits of bits[3] that must be clear in the int[] constructor; only bits 16 to 23 and bit 31
     * are left free.
     */
    private static final long FlagsMask = 0x7F00_FFFF;
    /**
     * Significant digits kept by fromSingle.
     */
    private static final int FloatMaxDigits = 7;
    /**
     * Significant digits kept by fromDouble; getMaxDigits also reports this value.
     */
    private static final int DoubleDigits = 15;
    private static final int FloorMode = 3;
    private static final int CeilMode = 3;
    private static final int TruncateDigitsA = 5;
    private static final int TruncateDigitsB = 5;
    private static final int ScaleLimitA = TruncateDigitsA + TruncateDigitsB;
    private static final int ScaleLimitB = ScaleLimitA;
    private static final int LongDigits = 19;
    private static final int LongScale = 20;
    /**
     * The scale of this BigDecimal is kept as-is, so 1.50 and 1.5 are different objects here;
     * equality therefore compares numerically, and hashCode strips trailing zeros first.
     */
    private BigDecimal value;

    public Decimal() {
        this.value = BigDecimal.ZERO;
    }

    /**
     * compareTo ignores scale, so any representation of a value inside the range passes. No
     * rounding happens here, and callers that need scale limits go through fromBigDecimal.
     */
    public Decimal(BigDecimal value) {
        if (value.compareTo(MaxValue.value) <= 0 && value.compareTo(MinValue.value) >= 0) {
            this.value = value;
        } else {
            throw new OverflowException();
        }
    }

    /**
     * No range or scale check is made; a malformed string throws NumberFormatException from
     * BigDecimal.
     */
    public Decimal(String value) {
        this.value = new BigDecimal(value);
    }

    public static Decimal fromInt32(int value) {
        BigDecimal v = new BigDecimal(value);
        if (v.scale() > ScaleLimitA)
            v = v.setScale(ScaleLimitA, BigDecimal.ROUND_HALF_UP);
        return new Decimal(v);
    }

    public static Decimal fromInt64(long value) {
        BigDecimal v = new BigDecimal(value & 0xffffffffffffffffL);
        if (v.scale() > ScaleLimitB)
            v = v.setScale(ScaleLimitB, BigDecimal.ROUND_HALF_UP);
        return new Decimal(v);
    }

    public static Decimal fromInt64Scaled(long value) {
        BigDecimal v = new BigDecimal(value);
        if (v.scale() > LongDigits)
            v = v.setScale(LongDigits, BigDecimal.ROUND_HALF_UP);
        return new Decimal(v);
    }

    /**
     * Long.toUnsignedString reads the bits as unsigned, so -1L becomes 18446744073709551615
     * instead of -1.
     */
    public static Decimal fromUInt64(long value) {
        BigDecimal v = new BigDecimal(new BigInteger(Long.toUnsignedString(value)));
        if (v.scale() > LongScale)
            v = v.setScale(LongScale, BigDecimal.ROUND_HALF_UP);
        return new Decimal(v);
    }

    public static Decimal fromSingle(float value) {
        // check for overflow
        if (value >= Float.MAX_VALUE || value < -Float.MAX_VALUE || Float.isNaN(value) ||
                FloatCompare.isNegativeInfinity(value) || FloatCompare.isPositiveInfinity(value)) {
            throw new OverflowException(
                    StringUtils.format("Value {0} is greater than Decimal.MaxValue or less than Decimal.MinValue", new Object[]{value}));
        }
        // new BigDecimal(float) widens to double and keeps every binary digit exactly; 0.1f
        // becomes 0.100000001490116119384765625, with 27 digits and scale 27.
        BigDecimal unscaled = new BigDecimal(value);

        // limit the number of significant digits
        if (unscaled.scale() > countDigits(unscaled)) {
            // This branch covers values below 0.1, where the scale exceeds the digit count because
            // of zeros right after the point.
            if (countDigits(unscaled) > FloatMaxDigits) {
                // The new scale is 7 plus the count of leading fractional zeros, so exactly seven
                // significant digits survive HALF_UP rounding; the next step caps the scale at 28.
                unscaled = unscaled.setScale(FloatMaxDigits - (countDigits(unscaled) - unscaled.scale()), BigDecimal.ROUND_HALF_UP);
                if (unscaled.scale() > MaxScale)
                    unscaled = unscaled.setScale(MaxScale, BigDecimal.ROUND_HALF_UP);
            }
        } else if (countDigits(unscaled) > FloatMaxDigits) {
            // For 0.1f there are 27 digits and scale 27, so setScale(7) gives 0.1000000. For
            // 123456789f (exactly 123456792, scale 0) the scale becomes -2, giving 123456800.
            unscaled = unscaled.setScale(FloatMaxDigits - (countDigits(unscaled) - unscaled.scale()), BigDecimal.ROUND_HALF_UP);
        }

        // normalize removes the trailing fractional zeros left by setScale, so 0.1000000 returns
        // as 0.1.
        return normalize(new Decimal(unscaled));
    }

    public static Decimal fromDouble(double value) {
        // check for overflow
        if (Double.isNaN(value) || DoubleCompare.isNegativeInfinity(value) || DoubleCompare.isPositiveInfinity(value) || value > Double.MAX_VALUE || value < -Double.MAX_VALUE) {
            throw new OverflowException(
                    StringUtils.format("Value {0} is greater than Decimal.MaxValue or less than Decimal.MinValue", new Object[]{value}));
        }
        // 0.1 becomes 0.1000000000000000055511151231257827021181583404541015625, with 55 digits
        // and scale 55; the else branch then rounds it to 0.100000000000000, which normalize turns
        // into 0.1.
        BigDecimal unscaled = new BigDecimal(value);

        // limit the number of significant digits
        if (unscaled.scale() > countDigits(unscaled)) {
            // For numbers below 0.1, rounding happens only past 29 significant digits, but it then
            // keeps 15 and caps the scale at 28.
            if (countDigits(unscaled) > MaxScaleOverflow) {
                unscaled = unscaled.setScale(DoubleDigits - (countDigits(unscaled) - unscaled.scale()), BigDecimal.ROUND_HALF_UP);
                if (unscaled.scale() > MaxScale)
                    unscaled = unscaled.setScale(MaxScale, BigDecimal.ROUND_HALF_UP);
            }
        } else if (countDigits(unscaled) > DoubleDigits) {
            unscaled = unscaled.setScale(DoubleDigits - (countDigits(unscaled) - unscaled.scale()), BigDecimal.ROUND_HALF_UP);
        }

        // Check range
        if (unscaled.compareTo(MaxValue.value) > 0 || unscaled.compareTo(MinValue.value) < 0) {
            // Large doubles pass the first check and can still fail here. For example, 1e30 is
            // exactly 1000000000000000019884624838656 (31 digits), which rounds to
            // 1.00000000000000E+30, and that exceeds MaxValue.
            throw new OverflowException();
        }

        return normalize(new Decimal(unscaled));
    }

    /**
     * Counts the digits of the unscaled integer and ignores sign and scale: -12.50 has unscaled
     * value -1250 and gives 4, and zero gives 1.
     */
    private static int countDigits(BigDecimal value) {
        BigInteger unscaled = value.unscaledValue();
        boolean isNegative = (unscaled.signum() == -1);
        int len = unscaled.toString().length();
        if (isNegative) {
            len--;
        }
        return len;
    }

    public Decimal(int[] bits) {
        if (bits == null) {
            throw new ArgumentNullException("Bits is a null reference");
        }
        if (ArrayUtils.getLength(bits, 0) != 4) {
            throw new ArgumentException("bits does not contain four values");
        }
        // packed is a big-endian magnitude for BigInteger(int, byte[]), so the bytes from bits[2]
        // lead and those from bits[0] end it.
        byte[] packed = new byte[12];
        // bits[0..2] hold the 96-bit magnitude, bits[3] the sign and the scale
        byte[] dpBytes0 = BitConverter.getBytes(bits[0]);
        byte[] dpBytes1 = BitConverter.getBytes(bits[1]);
        byte[] dpBytes2 = BitConverter.getBytes(bits[2]);
        byte[] signScaleMSB = BitConverter.getBytes(bits[3]);
        // The byte is sign-extended to int before the unsigned shift, so sign is 1 exactly when
        // that byte's top bit is set.
        int sign = signScaleMSB[3] >>> 31;
        byte scale = signScaleMSB[2];
        // A scale above 28, or any bit set under FlagsMask, is rejected with ArgumentException.
        if (scale <= MaxScale && (bits[3] & FlagsMask) == 0) {
            packed[11] = dpBytes0[0];
            packed[10] = dpBytes0[1];
            packed[9] = dpBytes0[2];
            packed[8] = dpBytes0[3];
            packed[7] = dpBytes1[0];
            packed[6] = dpBytes1[1];
            packed[5] = dpBytes1[2];
            packed[4] = dpBytes1[3];
            packed[3] = dpBytes2[0];
            packed[2] = dpBytes2[1];
            packed[1] = dpBytes2[2];
            packed[0] = dpBytes2[3];
            BigInteger maxInt = new BigInteger(sign == 0 ? 1 : -1, packed);
            // No range check is needed: twelve bytes hold at most 2^96 − 1, which equals MaxValue.
            this.value = new BigDecimal(maxInt, scale);
        } else {
            throw new ArgumentException("Invalid bits[3]");
        }
    }

    /**
     * Interprets the long as ten-thousandths. For example, 12345 gives 1.2345, and 15000 gives 1.5
     * because divideChecked strips trailing zeros. toScaledInt64 goes the other way.
     */
    public static Decimal fromBasisPoints(long basisPoints) {
        Decimal number = Decimal.fromInt64Scaled(basisPoints);
        Decimal divisor = Decimal.fromInt32(10000);
        return Decimal.divide(number, divisor);
    }

    public static int[] toBits(Decimal d) {
        int[] result = new int[4];
        boolean isNegative = false;
        // Negative values are negated first, so toByteArray below yields a positive magnitude and
        // the sign travels only in the fourth word.
        if (lessThan(d, Zero)) {
            isNegative = true;
            d = negate(d);
        }
        BigDecimal value = d.value;
        int scale = value.scale();
        // A negative scale, as stripTrailingZeros produces for 1E+3, is expanded to 1000 with
        // scale 0 because the layout cannot store a negative scale.
        if (scale < 0) {
            value = value.setScale(0);
            scale = 0;
        }
        byte[] bytes = value.unscaledValue().toByteArray();
        byte[] packed = new byte[12];
        int index = bytes.length - 1;
        // Copies from the least significant end, right-aligned, and takes at most 12 bytes. For
        // MaxValue, toByteArray returns 13 bytes with a leading 0x00, and that leading byte is
        // dropped.
        for (int j = packed.length - 1; j >= 0; j--) {
            packed[j] = bytes[index--];
            if (index < 0) {
                break;
            }
        }
        // sign[1] carries the scale and sign[0] carries 0x80 as the negative flag; their bit
        // positions in result[3] follow ByteUtils.readInt's byte order.
        byte[] sign = new byte[4];
        if (scale > 0) {
            sign[1] = (byte) scale;
        }
        if (isNegative) {
            sign[0] = -128;
        }
        byte[] p4 = new byte[4];
        byte[] p5 = new byte[4];
        byte[] p6 = new byte[4];
        // Each four-byte group keeps packed's big-endian order; the last four bytes of packed, the
        // least significant, form result[0].
        p4[3] = packed[11];
        p4[2] = packed[10];
        p4[1] = packed[9];
        p4[0] = packed[8];
        p5[3] = packed[7];
        p5[2] = packed[6];
        p5[1] = packed[5];
        p5[0] = packed[4];
        p6[3] = packed[3];
        p6[2] = packed[2];
        p6[1] = packed[1];
        p6[0] = packed[0];
        result[0] = ByteUtils.readInt(p4, 0, false);
        result[1] = ByteUtils.readInt(p5, 0, false);
        result[2] = ByteUtils.readInt(p6, 0, false);
        result[3] = ByteUtils.readInt(sign, 0, false);
        return result;
    }

    /**
     * Removes trailing zeros only while a decimal point appears in the plain string. For example,
     * 1.2500 becomes 1.25, while 100 keeps its zeros. setScale without a rounding mode works here
     * because only a 0 digit is ever dropped.
     */
    public static Decimal normalize(Decimal d) {
        BigDecimal decimalValue = d.value;
        String str = decimalValue.toPlainString();
        String decSeparator = ".";
        // Zero with scale 2 goes "0.00", then "0.0", then "0", and stops once no point remains.
        // Negative values work the same way, so -1.50 becomes -1.5.
        while (str.endsWith("0") && str.indexOf(decSeparator) != -1) {
            decimalValue = decimalValue.setScale(decimalValue.scale() - 1);
            str = decimalValue.toPlainString();
        }
        return new Decimal(decimalValue);
    }

    /**
     * Goes through valueEquals, so 0.00 and -0 also count as zero.
     */
    public boolean isZero() {
        return this.equalsDecimal(Decimal.Zero);
    }

    public static Decimal negate(Decimal x) {
        return new Decimal(x.value.negate());
    }

    /**
     * A null operand gives null rather than an exception; the sum passes through fromBigDecimal,
     * which rounds and throws OverflowException past MaxValue or MinValue.
     */
    public static Decimal add(Decimal x, Decimal y) {
        if ((x == null) || (y == null)) {
            return null;
        }
        return Decimal.fromBigDecimal(x.value.add(y.value));
    }

    public static Decimal subtract(Decimal x, Decimal y) {
        if ((x == null) || (y == null)) {
            return null;
        }
        return Decimal.fromBigDecimal(x.value.subtract(y.value));
    }

    /**
     * Stripping trailing zeros lets 1.50 and 1.5 hash the same, matching equals, which compares
     * numerically.
     */
    @Override
    public int hashCode() {
        return value.stripTrailingZeros().hashCode();
    }

    public static Decimal plus(Decimal x, Decimal y) {
        return Decimal.add(x, y);
    }

    public static Decimal decrement(Decimal x) {
        return Decimal.add(x, Decimal.MinusOne);
    }

    public static Decimal increment(Decimal x) {
        return Decimal.add(x, Decimal.One);
    }

    public static Decimal minus(Decimal x, Decimal y) {
        return Decimal.subtract(x, y);
    }

    public static Decimal unaryMinus(Decimal d) {
        return Decimal.negate(d);
    }

    public static Decimal unaryPlus(Decimal d) {
        return d;
    }

    public static Decimal abs(Decimal d) {
        return new Decimal(d.value.abs());
    }

    public static Decimal multiply(Decimal x, Decimal y) {
        return multiplyChecked(x, y);
    }

    public static Decimal divide(Decimal x, Decimal y) {
        return divideChecked(x, y);
    }

    public static Decimal remainder(Decimal x, Decimal y) {
        return remainderChecked(x, y);
    }

    /**
     * longValue drops the fraction toward zero (2.9 gives 2, -2.9 gives -2) and keeps only the low
     * 64 bits of larger values.
     */
    private static long toInt64Raw(Decimal x) {
        BigDecimal v = x.value;
        return v.longValue();
    }

    private static long toInt64Wrapped(Decimal x) {
        BigDecimal v = x.value;
        return v.longValue();
    }

    /**
     * Keeps the low 8 bits: 300 gives 44.
     */
    public static short toShortMasked(Decimal x) {
        return (short) (toInt64Raw(x) & 0xFF);
    }

    /**
     * The cast wraps, so 200 gives -56.
     */
    public static byte toSByteWrapped(Decimal x) {
        return (byte) toInt64Wrapped(x);
    }

    /**
     * The range 0 to 65535 is checked before the fraction is dropped, so 65535.5 throws.
     */
    public static char toChar(Decimal x) {
        if (Decimal.greaterThan(x, Decimal.fromInt32(65535)) || Decimal.lessThan(x, Decimal.fromInt64Scaled(0L))) {
            throw new OverflowException("Value was either too large or too small for an Char.");
        }
        return (char) toInt64Raw(x);
    }

    public static short toInt16Wrapped(Decimal x) {
        return (short) toInt64Wrapped(x);
    }

    /**
     * Keeps the low 16 bits: 70000 gives 4464.
     */
    public static int toUInt16Masked(Decimal x) {
        return (int) (toInt64Raw(x) & 0xFFFF);
    }

    public static int toInt32Wrapped(Decimal x) {
        return (int) toInt64Wrapped(x);
    }

    public static long toUInt32Masked(Decimal x) {
        return toInt64Raw(x) & 0xffffffffL;
    }

    /**
     * Bounds are compared exactly, so 9223372036854775807.5 throws even though its truncation
     * would fit.
     */
    public static long toInt64Checked(Decimal x) {
        if (Decimal.greaterThan(x, Decimal.fromInt64Scaled(Long.MAX_VALUE))) {
            throw new OverflowException("Value was either too large or too small for an Int64.");
        } else if (Decimal.lessThan(x, Decimal.fromInt64Scaled(Long.MIN_VALUE))) {
            throw new OverflowException("Value was either too large or too small for an Int64.");
        }
        return toInt64Wrapped(x);
    }

    public static long toUInt64Masked(Decimal x) {
        long v = toInt64Raw(x);
        return v & 0xffffffffffffffffL;
    }

    /**
     * Precision beyond float is lost, and the result is a float approximation.
     */
    public static float toSingleValue(Decimal d) {
        return d.value.floatValue();
    }

    public static double toDoubleValue(Decimal d) {
        return d.value.doubleValue();
    }

    /**
     * Masking reads the byte as unsigned, so (byte) -1 gives 255, whereas fromSByte gives -1.
     */
    public static Decimal fromByte(byte d) {
        return Decimal.fromInt32(d & 0xFF);
    }

    public static Decimal fromSByte(byte d) {
        return Decimal.fromInt32(d);
    }

    public static Decimal fromInt16(short d) {
        return Decimal.fromInt32(d);
    }

    /**
     * Masking reads the low 16 bits as unsigned, so -1 gives 65535.
     */
    public static Decimal fromUInt16(int d) {
        return Decimal.fromInt32(d & 0xFFFF);
    }

    public static Decimal fromChar(char d) {
        return Decimal.fromInt32(d);
    }

    public static Decimal fromInt32Value(int d) {
        return Decimal.fromInt32(d);
    }

    public static Decimal fromInt64Value(long d) {
        return Decimal.fromInt64(d);
    }

    public static Decimal fromInt64Bounded(long x) {
        return fromInt64Scaled(x);
    }

    public static Decimal fromUInt64Value(long d) {
        return Decimal.fromUInt64(d & 0xFF_FF_FF_FF_FF_FF_FF_FFL);
    }

    public static Decimal fromSingleValue(float d) {
        return Decimal.fromSingle(d);
    }

    public static Decimal fromDoubleValue(double d) {
        return Decimal.fromDouble(d);
    }

    /**
     * Because equalsOp returns false for a null, notEquals returns true whenever either side is
     * null.
     */
    public static boolean notEquals(Decimal x, Decimal y) {
        return !Decimal.equalsOp(x, y);
    }

    public static boolean equalsOp(Decimal x, Decimal y) {
        if ((x == null) || (y == null)) {
            return false;
        }
        return valueEquals(x, y);
    }

    /**
     * Each of the four ordering tests returns false when an operand is null, so greaterThan and
     * lessThanOrEqual can both be false for the same pair.
     */
    public static boolean greaterThan(Decimal x, Decimal y) {
        if ((x == null) || (y == null)) {
            return false;
        }
        return Decimal.compare(x, y) > 0;
    }

    public static boolean greaterThanOrEqual(Decimal x, Decimal y) {
        if ((x == null) || (y == null)) {
            return false;
        }
        return Decimal.compare(x, y) >= 0;
    }

    public static boolean lessThan(Decimal x, Decimal y) {
        if ((x == null) || (y == null)) {
            return false;
        }
        return Decimal.compare(x, y) < 0;
    }

    public static boolean lessThanOrEqual(Decimal x, Decimal y) {
        if ((x == null) || (y == null)) {
            return false;
        }
        return Decimal.compare(x, y) <= 0;
    }

    /**
     * compare ignores scale, so 1.5 equals 1.50; bitsEqual is consulted only when compare finds a
     * difference. There is no null check, so callers such as equalsOp screen nulls first.
     */
    public static boolean valueEquals(Decimal x, Decimal y) {
        if (Decimal.compare(x, y) == 0) {
            return true;
        } else {
            return bitsEqual(x, y);
        }
    }

    /**
     * All four words from toBits must match, which means magnitude, scale and sign all agree.
     */
    private static boolean bitsEqual(Decimal a, Decimal b) {
        int[] bitsA = Decimal.toBits(a);
        int[] bitsB = Decimal.toBits(b);
        return (bitsA[0] == bitsB[0]) &&
                (bitsA[1] == bitsB[1]) &&
                (bitsA[2] == bitsB[2]) &&
                (bitsA[3] == bitsB[3]);
    }

    /**
     * Boxed Integer, Long and Double are turned into a Decimal through LongConverter and the
     * matching factory and then compared numerically; any other non-Decimal gives false.
     */
    @Override
    public boolean equals(Object other) {
        if (!(other instanceof Decimal)) {
            if (other instanceof Integer) {
                return equalsDecimal(Decimal.fromInt32(LongConverter.toInt32(other)));
            } else if (other instanceof Long) {
                return equalsDecimal(Decimal.fromInt64Scaled(LongConverter.toInt64(other)));
            } else if (other instanceof Double) {
                // This path runs through fromDouble, which keeps 15 significant digits and throws
                // OverflowException for NaN, infinities and values out of range, rather than
                // returning false.
                return equalsDecimal(Decimal.fromDouble(LongConverter.toDouble(other)));
            } else return false;
        }
        Decimal d = (Decimal) other;
        return Decimal.valueEquals(d, this);
    }

    /**
     * Rounds toward zero at scale 0: 2.7 gives 2 and -2.7 gives -2.
     */
    public static Decimal truncate(Decimal d) {
        return new Decimal(d.value.divide(BigDecimal.valueOf(1L), 0, BigDecimal.ROUND_DOWN));
    }

    /**
     * Positive values are truncated directly; zero and negative values are negated, truncated and
     * negated back, so -2.7 becomes 2.7, then 2, then -2.
     */
    public static Decimal truncateWithSign(Decimal x) {
        if (Decimal.greaterThan(x, Decimal.Zero)) {
            return Decimal.truncate(x);
        } else {
            return Decimal.negate(Decimal.truncate(Decimal.negate(x)));
        }
    }

    /**
     * Only type 0 or 1 and decimals 0 to 28 are accepted. The fractional part is rounded
     * separately from the integer part, and the two are added back.
     */
    public static Decimal round(Decimal d, int decimals, short type) {
        if (type != 0 && type != 1) {
            throw new ArgumentException(StringUtils.concat(new String[]{
                    "The value '", EnumUtils.getName(MidpointRounding.class, type), "' is not valid for this usage of the type MidpointRounding."}), "mode");
        } else if (decimals < 0 || decimals > MaxScale) {
            throw new ArgumentOutOfRangeException("decimals", "[0,28]");
        } else {
            // Rounding works on the magnitude; the sign is restored at the end.
            boolean sign = d.value.signum() < 0;
            if (sign) {
                d = Decimal.negate(d);
            }

            // The double 1e28 is 9999999999999999583119736832, but fromDouble's 15-digit rounding
            // turns it back into exactly 10^28, and the same holds for each power of ten in range.
            Decimal r10 = fromDouble(MathUtils.pow(10.0, decimals));

            // Round the decimal part
            Decimal temp = truncate(d);
            // For d = 2.345 and decimals = 2, the fraction 0.345 is scaled by 10^28, truncated and
            // divided by 10^26 to give 34.5. MathUtils.round resolves that according to type, and
            // the result is divided by 100 and added to 2.
            r10 = plus(
                    temp,
                    divideChecked(
                            MathUtils.round(
                                    Decimal.divideChecked(
                                            truncate(
                                                    Decimal.multiplyChecked(
                                                            Decimal.minus(d, temp), new Decimal("10000000000000000000000000000"))),
                                            Decimal.divide(new Decimal("10000000000000000000000000000"), r10)),
                                    type), r10));

            // setScale fixes the result at exactly decimals fractional digits: type 1 rounds any
            // leftover digits HALF_UP and type 0 rounds them HALF_EVEN.
            int roundingMode = type == 1 ? java.math.BigDecimal.ROUND_HALF_UP : java.math.BigDecimal.ROUND_HALF_EVEN;
            // Writing the field directly changes only r10, which plus created fresh through
            // fromBigDecimal, so no shared constant is altered.
            r10.value = r10.value.setScale(decimals, roundingMode);

            if (sign) {
                r10 = Decimal.negate(r10);
            }
            return r10;
        }
    }

    public static Decimal ceiling(Decimal d) {
        return MathUtils.ceiling(d);
    }

    public static Decimal roundSimple(Decimal d, short digits) {
        return MathUtils.round(d, digits);
    }

    /**
     * Rounds or pads to the given scale with HALF_EVEN: 2.345 at 2 gives 2.34, 2.355 gives 2.36,
     * and 2 gives 2.00.
     */
    public static Decimal withScale(Decimal d, int decimals) {
        if (decimals < 0) {
            throw new ArgumentOutOfRangeException("decimals");
        } else if (decimals > 28) {
            throw new ArgumentOutOfRangeException("decimals");
        } else {
            return new Decimal(d.value.divide(BigDecimal.valueOf(1), decimals, BigDecimal.ROUND_HALF_EVEN));
        }
    }

    public static Decimal multiplyChecked(Decimal x, Decimal y) {
        if ((x == null) || (y == null)) {
            return null;
        }
        // Multiplying by zero always returns zero
        if (x.isZero() || y.isZero()) {
            // The shared Zero instance is returned, so a zero result carries scale 0 whatever the
            // operands' scales.
            return Decimal.Zero;
        }
        // Multiply and remove trailing zeroes
        BigDecimal v = x.value.multiply(y.value).stripTrailingZeros();
        // Remove negative scale
        if (v.scale() < 0)
            v = v.setScale(0, BigDecimal.ROUND_HALF_UP);
        return Decimal.fromBigDecimal(v);
    }

    public static Decimal divideChecked(Decimal x, Decimal y) {
        if ((x == null) || (y == null)) {
            return null;
        }
        // If you try to divide by zero ...
        if (y.isZero()) {
            throw new DivideByZeroException();
        }
        // Zero divided by anything is zero
        if (x.isZero()) {
            return Decimal.Zero;
        }
        // Divide and remove trailing zeroes
        BigDecimal v = x.value.divide(y.value, Decimal.MaxScale, BigDecimal.ROUND_HALF_UP).stripTrailingZeros();
        // Remove negative scale
        if (v.scale() < 0)
            v = v.setScale(0, BigDecimal.ROUND_HALF_UP);
        return Decimal.fromBigDecimal(v);
    }

    public static Decimal remainderChecked(Decimal x, Decimal y) {
        if ((x == null) || (y == null)) {
            return null;
        }
        if (y.isZero()) {
            throw new DivideByZeroException();
        }
        if (x.isZero()) {
            return Decimal.Zero;
        }
        // BigDecimal.remainder takes the dividend's sign, so -7 and 3 give -1.
        return Decimal.fromBigDecimal(x.value.remainder(y.value));
    }

    /**
     * There is no null check, and scale is ignored, so 2.0 and 2 compare equal.
     */
    public static int compare(Decimal d1, Decimal d2) {
        return d1.value.compareTo(d2.value);
    }

    public int compareToDecimal(Decimal obj) {
        return Decimal.compare(this, obj);
    }

    public boolean equalsDecimal(Decimal other) {
        return Decimal.valueEquals(other, this);
    }

    public static Decimal floor(Decimal d) {
        return MathUtils.floor(d);
    }

    public static Decimal parse(String s) {
        return Decimal.parse(s, 111, null);
    }

    public static Decimal parse(String s, int style) {
        return Decimal.parse(s, style, null);
    }

    public static Decimal parse(String s, EmfMetafile fmt) {
        return Decimal.parse(s, 111, fmt);
    }

    /**
     * Style bit 0x200 is refused. The one-element array carries the result out of parseInternal,
     * which throws on any failure here.
     */
    public static Decimal parse(String s, int style, EmfMetafile fmt) {
        if (s == null) {
            throw new ArgumentNullException("s");
        }
        if ((style & 0x200) != 0) {
            throw new ArgumentException("Decimal.TryParse does not accept AllowHexSpecifier", "style");
        } else {
            Decimal[] result = new Decimal[]{null};
            parseInternal(s, style, fmt, result, true);
            return result[0];
        }
    }

    /**
     * result must have at least one slot; on failure it receives Zero, and any exception from
     * parsing, overflow included, is turned into false.
     */
    public static boolean tryParse(String s, Decimal[] result) {
        if (s == null) {
            result[0] = Decimal.Zero;
            return false;
        } else {
            try {
                return parseInternal(s, 111, null, result, false);
            } catch (Exception ex) {
                result[0] = Decimal.Zero;
                return false;
            }
        }
    }

    public static boolean tryParse(String s, int style, EmfMetafile provider, Decimal[] result) {
        if ((s == null) || ((style & 0x200) != 0)) {
            result[0] = Decimal.Zero;
            return false;
        }
        try {
            return parseInternal(s, style, provider, result, false);
        } catch (Exception ex) {
            result[0] = Decimal.Zero;
            return false;
        }
    }

    /**
     * Picks a NumberFormatInfo, removes NUL characters and trims, applies cleanup for four exact
     * style values, handles the decimal separator by style bits, then parses with BigDecimal and
     * range-checks the result.
     */
    static boolean parseInternal(
            String input,
            int options,
            EmfMetafile formatProvider,
            Decimal[] dest,
            boolean throwException) {
        NumberFormatInfo cultureInfo;
        if (formatProvider == null) {
            cultureInfo = NumberFormatInfo.getCurrentInfo();
        } else {
            cultureInfo = NumberFormatInfo.getInstance(formatProvider);
        }
        if (StringUtils.contains(input, "\0")) {
            input = StringUtils.replace(input, "\0", "");
        }
        input = StringUtils.trim(input);
        // Only these four exact style values get symbol, parenthesis or group-separator cleanup;
        // any other combination goes straight to the separator step.
        switch (options) {
            case 7:
            case 167:
                if (StringUtils.indexOf(input, cultureInfo.getNumberGroupSeparator()) != -1) {
                    input = StringUtils.replace(input, cultureInfo.getNumberGroupSeparator(), "");
                }
                break;
            case 111:
                // Input wrapped in parentheses is unwrapped and given the culture's negative sign.
                if (input.startsWith("(") && input.endsWith(")")) {
                    input = StringUtils.trim(StringUtils.substring(input, 1, input.length() - 2));
                    input = cultureInfo.getNegativeSign() + input;
                }
                if (StringUtils.indexOf(input, cultureInfo.getNumberGroupSeparator()) != -1) {
                    // The group separator is removed only when it differs from the decimal
                    // separator, so a culture that uses one character for both keeps it for the
                    // separator step.
                    if (!cultureInfo.getNumberGroupSeparator().equals(cultureInfo.getNumberDecimalSeparator())) {
                        input = StringUtils.replace(input, cultureInfo.getNumberGroupSeparator(), "");
                    }
                }
                break;
            case 383:
                if (StringUtils.indexOf(input, cultureInfo.getCurrencySymbol()) != -1) {
                    input = StringUtils.replace(input, cultureInfo.getCurrencySymbol(), "");
                    input = StringUtils.trim(input);
                }
                if (input.startsWith("(") && input.endsWith(")")) {
                    input = StringUtils.trim(StringUtils.substring(input, 1, input.length() - 2));
                    input = cultureInfo.getNegativeSign() + input;
                }
                if (StringUtils.indexOf(input, cultureInfo.getNumberGroupSeparator()) != -1) {
                    input = StringUtils.replace(input, cultureInfo.getNumberGroupSeparator(), "");
                }
                break;
        }

        try {
            // With bit 0x20 clear, any decimal separator causes FormatException; with it set, the
            // separator is replaced by "." for BigDecimal. Bit 0x100 selects the currency
            // separator instead of the number separator.
            if ((options & 0x20) == 0) {
                String groupSplitter = ((options & 0x100) != 0) ? cultureInfo.getCurrencyDecimalSeparator() : cultureInfo.getNumberDecimalSeparator();
                if (StringUtils.contains(input, groupSplitter)) {
                    throw new FormatException();
                }
            } else {
                String groupSplitter = ((options & 0x100) != 0) ? cultureInfo.getCurrencyDecimalSeparator() : cultureInfo.getNumberDecimalSeparator();
                if (StringUtils.indexOf(input, groupSplitter) != -1) {
                    input = StringUtils.replace(input, groupSplitter, ".");
                }
            }
            // BigDecimal also accepts forms such as "1E5" and a leading "+". Its
            // NumberFormatException becomes FormatException below, while OverflowException passes
            // out unchanged.
            BigDecimal v = new BigDecimal(input);
            if ((v.compareTo(Decimal.MaxValue.value) > 0) ||
                    (v.compareTo(Decimal.MinValue.value) < 0)) {
                throw new OverflowException();
            }
            // fromBigDecimal still rounds past 28 fractional digits or 29 significant digits.
            dest[0] = Decimal.fromBigDecimal(v);
            return true;
        } catch (java.lang.NumberFormatException ex) {
            throw new FormatException(ex.getMessage());
        }
    }

    @Override
    public int getMaxDigits() {
        return DoubleDigits;
    }

    /**
     * The range is checked before truncation, so 255.9 and -0.5 both throw, while 12.7 gives 12.
     */
    public static byte toByte(Decimal value) {
        if (Decimal.greaterThan(value, Decimal.fromInt32(255)) || Decimal.lessThan(value, Decimal.Zero)) {
            throw new OverflowException("Value is greater than Byte.MaxValue or less than Byte.MinValue");
        } else {
            value = Decimal.truncateWithSign(value);
            // Masking and casting back to byte makes 128 to 255 come out as negative Java bytes;
            // 200 gives -56.
            return (byte) (value.value.byteValue() & 0xFF);
        }
    }

    public static byte toSByte(Decimal value) {
        if (Decimal.greaterThan(value, Decimal.fromInt32(127)) || Decimal.lessThan(value, Decimal.fromInt32(-128))) {
            throw new OverflowException("Value is greater than Byte.MaxValue or less than Byte.MinValue");
        } else {
            value = Decimal.truncateWithSign(value);
            return value.value.byteValue();
        }
    }

    public static double toDoubleStrict(Decimal value) {
        return value.value.doubleValue();
    }

    public static short toInt16(Decimal value) {
        if (Decimal.greaterThan(value, Decimal.fromInt32(32767)) || Decimal.lessThan(value, Decimal.fromInt32(-32768))) {
            throw new OverflowException("Value is greater than Int16.MaxValue or less than Int16.MinValue");
        } else {
            value = Decimal.truncateWithSign(value);
            return value.value.shortValue();
        }
    }

    /**
     * shortValue wraps 65535 to -1, and masking restores 65535 in the int.
     */
    public static int toUInt16(Decimal value) {
        if (Decimal.greaterThan(value, Decimal.fromInt32(65535)) || Decimal.lessThan(value, Decimal.fromInt32(0))) {
            throw new OverflowException("Value is greater than UInt16.MaxValue or less than UInt16.MinValue");
        } else {
            value = Decimal.truncateWithSign(value);
            return (int) (value.value.shortValue() & 0xFFFF);
        }
    }

    public static int toInt32(Decimal value) {
        if ((Decimal.greaterThan(value, Decimal.fromInt32(Integer.MAX_VALUE)) || Decimal.lessThan(value, Decimal.fromInt32(Integer.MIN_VALUE)))) {
            throw new OverflowException("Value is greater than Int32.MaxValue or less than Int32.MinValue");
        } else {
            value = Decimal.truncateWithSign(value);
            return value.value.intValue();
        }
    }

    /**
     * intValue wraps values above 2147483647, and the mask restores them: 4294967295 gives back
     * 4294967295.
     */
    public static long toUInt32(Decimal value) {
        if ((Decimal.greaterThan(value, Decimal.fromInt64(4294967295L)) || Decimal.lessThan(value, Decimal.fromInt64(0L)))) {
            throw new OverflowException("Value is greater than Int32.MaxValue or less than Int32.MinValue");
        } else {
            value = Decimal.truncateWithSign(value);
            return value.value.intValue() & 0xffffffffL;
        }
    }

    public static long toInt64(Decimal value) {
        if (Decimal.greaterThan(value, Decimal.fromInt64Scaled(Long.MAX_VALUE)) ||
                Decimal.lessThan(value, Decimal.fromInt64Scaled(Long.MIN_VALUE))) {
            throw new OverflowException("Value is greater than Int64.MaxValue or less than Int64.MinValue");
        } else {
            value = Decimal.truncateWithSign(value);
            return value.value.longValue();
        }
    }

    /**
     * longValue keeps the low 64 bits, so 18446744073709551615 returns -1L, the same bit pattern
     * read as unsigned.
     */
    public static long toUInt64(Decimal value) {
        if (Decimal.greaterThan(value, new Decimal("18446744073709551615")) || Decimal.lessThan(value, Decimal.fromUInt64(0L))) {
            throw new OverflowException("Value is greater than UInt64.MaxValue or less than UInt64.MinValue");
        } else {
            value = Decimal.truncateWithSign(value);
            return value.value.longValue();
        }
    }

    /**
     * Inverse of fromBasisPoints: 1.2345 gives 12345, and longValue drops any further digits, so
     * 1.23456 also gives 12345.
     */
    public static long toScaledInt64(Decimal value) {
        value = multiply(value, fromInt32(10000));
        return value.value.longValue();
    }

    public static float toSingle(Decimal value) {
        return LongConverter.toSingle(value);
    }

    @Override
    public Object convertTo(RuntimeType conversionType, EmfMetafile formatProvider) {
        if (conversionType == null) {
            throw new ArgumentNullException("targetType");
        }
        throw new NotImplementedException();
    }

    @Override
    public boolean toBoolean(EmfMetafile formatProvider) {
        return LongConverter.toBoolean(this);
    }

    @Override
    public byte toByte(EmfMetafile formatProvider) {
        return LongConverter.toByte(this);
    }

    @Override
    public char toChar(EmfMetafile formatProvider) {
        throw new InvalidCastException();
    }

    @Override
    public PointF2 toDateTime(EmfMetafile formatProvider) {
        throw new InvalidCastException();
    }

    /**
     * Returns this same instance, not a copy.
     */
    @Override
    public Decimal toDecimal(EmfMetafile formatProvider) {
        return this;
    }

    /**
     * Multiplying by ONE yields a new BigDecimal with the same value and scale.
     */
    public BigDecimal toBigDecimal(EmfMetafile formatProvider) {
        return value.multiply(BigDecimal.ONE);
    }

    @Override
    public double toDouble(EmfMetafile formatProvider) {
        return LongConverter.toDouble(this);
    }

    @Override
    public short toInt16Provider(EmfMetafile formatProvider) {
        return LongConverter.toInt16(this);
    }

    @Override
    public int toInt32Provider(EmfMetafile formatProvider) {
        return LongConverter.toInt32(this);
    }

    @Override
    public long toInt64Provider(EmfMetafile formatProvider) {
        return LongConverter.toInt64(this);
    }

    @Override
    public byte toSByteProvider(EmfMetafile formatProvider) {
        return LongConverter.toSByte(this);
    }

    @Override
    public float toSingleProvider(EmfMetafile formatProvider) {
        return LongConverter.toSingle(this);
    }

    @Override
    public int toUInt16Provider(EmfMetafile formatProvider) {
        return LongConverter.toUInt16(this);
    }

    @Override
    public long toUInt32Provider(EmfMetafile formatProvider) {
        return LongConverter.toUInt32(this);
    }

    @Override
    public long toUInt64Provider(EmfMetafile formatProvider) {
        return LongConverter.toUInt64(this);
    }

    @Override
    public String format(String format, EmfMetafile formatProvider) {
        return ObjectFormatter.format(format, this, formatProvider);
    }

    /**
     * Formats with "G" and a null provider through ObjectFormatter.
     */
    @Override
    public String toString() {
        return this.format("G", (EmfMetafile) null);
    }

    public String format(String format) {
        return this.format(format, (EmfMetafile) null);
    }

    @Override
    public String toStringWithProvider(EmfMetafile formatProvider) {
        return this.format("G", formatProvider);
    }

    /**
     * Shares the BigDecimal reference; BigDecimal is immutable, so later arithmetic on either
     * Decimal does not affect the other.
     */
    public void copyTo(Decimal destination) {
        destination.value = this.value;
    }

    public Decimal copy() {
        Decimal d = new Decimal();
        this.copyTo(d);
        return d;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    /**
     * Normalizes any BigDecimal to this type's limits, and null becomes zero. Numbers with more
     * than 29 digits that are not purely fractional, and whose scale is at least the excess, are
     * rounded HALF_UP to 29 significant digits. Otherwise the scale is capped at 28.
     */
    public static Decimal fromBigDecimal(BigDecimal value) {
        if (value == null) {
            return new Decimal();
        }

        int value_len = countDigits(value);
        int value_scl = value.scale();

        // Check for precision
        if (value_len > 0 && value_len != value_scl && value_len > MaxScaleOverflow && value_scl >= (value_len - MaxScaleOverflow)) {
            // Round to Decimal's precision
            value = value.setScale(MaxScaleOverflow - (value_len - value_scl), BigDecimal.ROUND_HALF_UP);
        }
        // Check for scale
        else if (value_scl > MaxScale) {
            // Round to the maximum scale
            value = value.setScale(MaxScale, BigDecimal.ROUND_HALF_UP);
        }
        // The constructor's range check can still throw OverflowException after rounding.
        return new Decimal(value);
    }

    /**
     * Exposes the internal BigDecimal itself, and returns null for a null Decimal.
     */
    public static BigDecimal unwrap(Decimal d) {
        if (d == null) {
            return null;
        }
        return d.value;
    }

    @Override
    public Object Clone() {
        return copy();
    }

    /**
     * The cast throws ClassCastException when dest is not a Decimal.
     */
    @Override
    public void CloneTo(Object dest) {
        copyTo((Decimal) dest);
    }

    /**
     * Compares numerically through compare; a non-Decimal argument throws ClassCastException.
     */
    @Override
    public int compareTo(Object obj) {
        return compareToDecimal((Decimal) obj);
    }

}
