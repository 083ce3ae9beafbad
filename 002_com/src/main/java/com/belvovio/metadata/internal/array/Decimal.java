/*
 * Represents a decimal number as a BigDecimal kept between MinValue and MaxValue, with a scale of
 * at most 28 wherever fromBigDecimal is used. Factories for integers, floats and doubles, the
 * parsers and the arithmetic methods all build their result as a BigDecimal and wrap it in a new
 * instance, mostly through fromBigDecimal or the range-checked public constructor. Range-checked
 * conversions back to primitives cut off the fraction. toBits and the int[] constructor convert to
 * and from a four-int layout: a 96-bit magnitude plus a word holding the scale and sign. The
 * shared constants are read-only instances that increment and copyTo will not change, and their
 * static initialization order matters.
 */
package com.belvovio.metadata.internal.array;

import com.belvovio.metadata.internal.conversion.ObjectBase;
import com.belvovio.metadata.internal.shared.ported.runtime.internal.exceptions.ArgumentException;
import com.belvovio.metadata.internal.shared.ported.runtime.internal.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.shared.ported.runtime.internal.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.shared.ported.runtime.internal.exceptions.DivideByZeroException;
import com.belvovio.metadata.internal.shared.ported.runtime.internal.exceptions.FormatException;
import com.belvovio.metadata.internal.shared.ported.runtime.internal.exceptions.InvalidCastException;
import com.belvovio.metadata.internal.shared.ported.runtime.internal.exceptions.InvalidStateException;
import com.belvovio.metadata.internal.shared.ported.runtime.internal.exceptions.OverflowException;
import com.belvovio.metadata.internal.shared.ported.runtime.internal.globalization.NumberFormatInfo;
import com.belvovio.metadata.internal.shared.ported.runtime.internal.util.EndianBitConverter;
import com.belvovio.metadata.internal.shared.ported.runtime.internal.util.NumberFormatter;

@AttributeList()
public class Decimal extends ObjectBase implements Convertible, Formattable, Comparable {
    /**
     * Built through the private constructor because the public BigDecimal constructor compares
     * against MaxValue.value, which is still null while these two fields are being initialized.
     * MaxValue is 2^96−1, the largest magnitude that fits the 12 bytes packed by toBits.
     */
    public static final Decimal MinValue = new Decimal("-79228162514264337593543950335", true);
    public static final Decimal MaxValue = new Decimal("79228162514264337593543950335", true);
    
    /**
     * Flagged read-only, so increment leaves them unchanged and copyTo refuses them as a target.
     * multiply and divideChecked return Zero itself for zero operands, so callers can receive this
     * shared instance.
     */
    public static final Decimal NegativeOne = ofIntFlagged(-1, true);
    public static final Decimal One = ofIntFlagged(1, true);
    
    public static final Decimal Zero = ofIntFlagged(0, true);

    /**
     * Must stay below MaxValue and Zero: divide calls isZero, which compares against Zero. The
     * 28-place division gives 7922816251426433759354395033.5, which fromBigDecimal keeps unchanged
     * because it has only 29 digits.
     */
    private static Decimal MaxValueDiv10 = Decimal.divide(MaxValue, Decimal.ofInt(10));
    /**
     * Read-only is checked by copyTo and increment; the arithmetic and rounding methods build new
     * instances instead of altering constants.
     */
    private final boolean readOnly;
    /**
     * Not final because increment, copyTo, copy and round assign it after construction.
     */
    private java.math.BigDecimal value;

    /**
     * Skips the range check. The constants and ofIntFlagged use it.
     */
    private Decimal(java.math.BigDecimal value, boolean readOnly) {
        this.value = value;
        this.readOnly = readOnly;
    }

    private Decimal(String value, boolean readOnly) {
        this(new java.math.BigDecimal(value), readOnly);
    }

    public Decimal() {
        this(java.math.BigDecimal.ZERO, false);
    }

    public Decimal(java.math.BigDecimal value) {
        // Rejects values outside MinValue..MaxValue with OverflowException. The scale is not
        // limited here; fromBigDecimal does that before calling this constructor.
        if (value.compareTo(MaxValue.value) > 0 || value.compareTo(MinValue.value) < 0) {
            throw new OverflowException();
        }

        this.value = value;
        this.readOnly = false;
    }

    public Decimal(String value) {
        // BigDecimal syntax applies, so malformed text fails with java.lang.NumberFormatException
        // rather than this class's FormatException.
        this(value, false);
    }

    public static Decimal ofInt(int value) {
        // The result is writable and has scale 0.
        return ofIntFlagged(value, false);
    }

    private static Decimal ofIntFlagged(int value, boolean readOnly) {
        java.math.BigDecimal res = new java.math.BigDecimal(value);

        if (res.scale() > 10) {
            res = res.setScale(10, java.math.RoundingMode.HALF_UP);
        }

        return new Decimal(res, readOnly);
    }

    public static Decimal ofLongScale10(long value) {
        long val = (value & (long) 0xffffffffffffffffL);
        // Any long fits well inside MaxValue, so the range check in the constructor cannot fail
        // here.
        java.math.BigDecimal res = new java.math.BigDecimal(val);

        if (res.scale() > 10) {
            res = res.setScale(10, java.math.RoundingMode.HALF_UP);
        }

        return new Decimal(res);
    }

    public static Decimal ofLongScale19(long value) {
        java.math.BigDecimal res = new java.math.BigDecimal(value);

        if (res.scale() > 19) {
            res = res.setScale(19, java.math.RoundingMode.HALF_UP);
        }

        return new Decimal(res);
    }

    public static Decimal ofLongScale20(long value) {
        // Reads the bits as unsigned, so -1L becomes 18446744073709551615.
        java.math.BigDecimal res = new java.math.BigDecimal(Long.toUnsignedString(value));

        if (res.scale() > 20) {
            res = res.setScale(20, java.math.RoundingMode.HALF_UP);
        }

        return new Decimal(res);
    }

    public static Decimal ofFloat(float value) {
        // NaN and the infinities are rejected here. A finite float such as 1e30f passes this test
        // but still fails the range check when new Decimal(res) is built below.
        if (value >= Float.MAX_VALUE || value < -Float.MAX_VALUE
                || Float.isNaN(value) || FloatComparer.isNegativeInfinity(value) || FloatComparer.isPositiveInfinity(value)) {
            throw new OverflowException(StringUtils.format("Value {0} is greater than Decimal.MaxValue or less than Decimal.MinValue", new Object[]{value}));
        }
        // Gives the float's exact binary value, which usually has many more digits than the float
        // really holds.
        java.math.BigDecimal res = new java.math.BigDecimal(value);

        // A scale above the digit count means a magnitude below 0.1; such values are trimmed only
        // when they carry more than 7 digits, keeping about 7 significant digits, the precision
        // of a float.
        if (res.scale() > countDigits(res)) {
            if (countDigits(res) > 7) {
                // countDigits minus scale is negative here and counts the zeros after the point,
                // so the new scale keeps 7 significant digits. With 30 digits at scale 32, the
                // scale becomes 9, giving 0.00 followed by 7 digits.
                res = res.setScale((7 - (countDigits(res) - res.scale())), java.math.RoundingMode.HALF_UP);
                // A very small float such as 1e-30f needs more than 28 places, so it rounds to
                // zero here, and stripZeros then reduces it to a plain 0.
                if (res.scale() > 28) {
                    res = res.setScale(28, java.math.RoundingMode.HALF_UP);
                }
            }
        } else {
            // The exact value of 0.1f has as many digits as its scale (27), so it lands here. Its
            // scale becomes 7, giving 0.1000000, and stripZeros turns that into 0.1.
            if (countDigits(res) > 7) {
                res = res.setScale((7 - (countDigits(res) - res.scale())), java.math.RoundingMode.HALF_UP);
            }
        }

        return stripZeros(new Decimal(res));
    }

    public static Decimal ofDouble(double value) {
        // Only NaN and the infinities are rejected here. Every finite double passes and is
        // range-checked after rounding.
        if (Double.isNaN(value) || DoubleUtils.isNegativeInfinity(value) || DoubleUtils.isPositiveInfinity(value)
                || value > Double.MAX_VALUE || value < -Double.MAX_VALUE) {
            throw new OverflowException(StringUtils.format("Value {0} is greater than Decimal.MaxValue or less than Decimal.MinValue", new Object[]{value}));
        }

        java.math.BigDecimal res = new java.math.BigDecimal(value);

        if (res.scale() > countDigits(res)) {
            // For magnitudes below 0.1, trimming happens only above 29 digits. The new scale keeps
            // 15 significant digits, and the cap at 28 places follows.
            if (countDigits(res) > 29) {
                res = res.setScale((15 - (countDigits(res) - res.scale())), java.math.RoundingMode.HALF_UP);
                if (res.scale() > 28) {
                    res = res.setScale(28, java.math.RoundingMode.HALF_UP);
                }
            }
        } else {
            // The exact value of 0.1d has 55 digits at scale 55, so it takes this branch. Its
            // scale becomes 15, and stripZeros reduces the result to 0.1.
            if (countDigits(res) > 15) {
                res = res.setScale((15 - (countDigits(res) - res.scale())), java.math.RoundingMode.HALF_UP);
            }
        }

        // Checked after rounding, so 1e300 passes the first test but throws here.
        if (res.compareTo(Decimal.MaxValue.value) > 0 || res.compareTo(Decimal.MinValue.value) < 0) {
            throw new OverflowException();
        }

        return Decimal.stripZeros(new Decimal(res));
    }

    private static int countDigits(java.math.BigDecimal bigDec) {
        // Counts the digits of the unscaled value without the minus sign. For example, -123.45 has
        // unscaled value -12345 and counts 5. Zero counts as 1.
        java.math.BigInteger bigInt = bigDec.unscaledValue();
        boolean isNegative = bigInt.signum() == -1;
        int digits = bigInt.toString().length();

        return isNegative ? (digits - 1) : digits;
    }

    public Decimal(int[] bits) {
        if (bits == null) {
            throw new ArgumentNullException("Bits is a null reference");
        }
        // The array must hold exactly four ints: three magnitude words followed by the scale and
        // sign word.
        if (ArrayHelper.lengthOf(bits, 0) != 4) {
            throw new ArgumentException("bits does not contain four values");
        }

        final int HI = 3;

        // ByteConverter.toBytes is read here with its third byte as the scale and its fourth byte
        // as the one holding the sign bit.
        byte[] sign_scale = ByteConverter.toBytes(bits[HI]);

        byte scale = sign_scale[2];
        // A byte masked with (byte) 0xff stays sign-extended to int, so the shift yields 1 exactly
        // when that byte's top bit is set.
        int sign = (int) ((sign_scale[3] & (byte) 0xff) >>> 31);

        // The mask requires every bit of bits[3] to be zero except the scale byte and the sign
        // bit. A scale above 28 is also rejected.
        if (scale > 28 || (bits[HI] & 0x7F00FFFF) != 0)
            throw new ArgumentException("Invalid bits[3]");

        byte[] hiArr = ByteConverter.toBytes(bits[0]);
        byte[] midArr1 = ByteConverter.toBytes(bits[1]);
        byte[] midArr2 = ByteConverter.toBytes(bits[2]);

        // Assembles a 12-byte big-endian magnitude, the order BigInteger expects. bits[0] becomes
        // the lowest four bytes and bits[2] the highest, and each word's bytes are reversed as
        // they are copied.
        byte[] bytes = new byte[12];
        bytes[11] = (byte) (hiArr[0] & (byte) 0xff);
        bytes[10] = (byte) (hiArr[1] & (byte) 0xff);
        bytes[9] = (byte) (hiArr[2] & (byte) 0xff);
        bytes[8] = (byte) (hiArr[3] & (byte) 0xff);

        bytes[7] = (byte) (midArr1[0] & (byte) 0xff);
        bytes[6] = (byte) (midArr1[1] & (byte) 0xff);
        bytes[5] = (byte) (midArr1[2] & (byte) 0xff);
        bytes[4] = (byte) (midArr1[3] & (byte) 0xff);

        bytes[3] = (byte) (midArr2[0] & (byte) 0xff);
        bytes[2] = (byte) (midArr2[1] & (byte) 0xff);
        bytes[1] = (byte) (midArr2[2] & (byte) 0xff);
        bytes[0] = (byte) (midArr2[3] & (byte) 0xff);

        // When the magnitude is all zero, the result is zero even with the sign bit set.
        java.math.BigInteger num = new java.math.BigInteger((sign == 0) ? 1 : -1, bytes);
        // A bits[3] of 0x00020000 puts 2 in the scale byte, so {12345, 0, 0, 0x00020000} yields
        // 123.45.
        this.value = new java.math.BigDecimal(num, scale);
        this.readOnly = false;
    }

    public static int[] toBits(Decimal d) {
        int[] v = new int[4];

        boolean isNegative = false;
        Decimal dec = d;
        // The magnitude is encoded as a positive number and the sign is kept separately, as the
        // layout requires.
        if (Decimal.lessThan(d, Decimal.Zero)) {
            dec = Decimal.negate(d);
            isNegative = true;
        }

        java.math.BigDecimal decVal = dec.value;
        int scale = decVal.scale();
        // The layout cannot store a negative scale, so 1.2E+3 is expanded to 1200 with scale 0.
        if (scale < 0) {
            decVal = decVal.setScale(0);
            scale = 0;
        }

        // toByteArray returns big-endian two's complement, so a non-negative value may start with
        // a zero sign byte; for example, 255 gives {0x00, 0xFF}.
        byte[] bytes = decVal.unscaledValue().toByteArray();

        byte[] bits = new byte[12];
        int numIndex = bytes.length - 1;
        // Copies from the end so the lowest byte lands at index 11, and stops when the source runs
        // out, leaving the upper bytes zero. At most 12 bytes are taken, so for a value near
        // MaxValue only the leading zero sign byte of its 13-byte array is dropped.
        for (int i = bits.length - 1; i >= 0; i--) {
            bits[i] = bytes[numIndex--];
            if (numIndex < 0) break;
        }

        // These bytes build the scale and sign word: the scale goes in the second byte and 0x80 in
        // the first, matching what the int[] constructor checks.
        byte[] scaleArr = new byte[4];
        if (scale > 0)
            scaleArr[1] = (byte) scale;
        if (isNegative)
            scaleArr[0] = (byte) 0x80;

        // Each word takes four bytes in reverse order: v[0] comes from the lowest four bytes and
        // v[2] from the highest, mirroring the int[] constructor.
        byte[] hiArr = new byte[4], midArr1 = new byte[4], midArr2 = new byte[4];
        hiArr[3] = bits[11];
        hiArr[2] = bits[10];
        hiArr[1] = bits[9];
        hiArr[0] = bits[8];
        midArr1[3] = bits[7];
        midArr1[2] = bits[6];
        midArr1[1] = bits[5];
        midArr1[0] = bits[4];
        midArr2[3] = bits[3];
        midArr2[2] = bits[2];
        midArr2[1] = bits[1];
        midArr2[0] = bits[0];

        v[0] = EndianBitConverter.readInt32(hiArr, 0, false);
        v[1] = EndianBitConverter.readInt32(midArr1, 0, false);
        v[2] = EndianBitConverter.readInt32(midArr2, 0, false);
        v[3] = EndianBitConverter.readInt32(scaleArr, 0, false);

        return v;
    }

    public static Decimal stripZeros(Decimal value) {
        java.math.BigDecimal dec = value.value;
        String decStr = dec.toPlainString();
        // Removes one trailing zero at a time, and only while a decimal point remains: 1.500
        // becomes 1.5, and 1.0 becomes 1, while 10 is left alone. Reducing the scale without a
        // rounding mode is exact because the digit removed is always zero.
        while (decStr.endsWith("0") && decStr.indexOf(".") != -1) {
            dec = dec.setScale(dec.scale() - 1);
            decStr = dec.toPlainString();
        }

        // The public constructor range-checks the result, and the result is always writable.
        return new Decimal(dec);
    }

    public boolean isZero() {
        // Compares numerically, so 0.000 counts as zero.
        return equalsValue(Zero);
    }

    public static Decimal negate(Decimal c) {
        return new Decimal(c.value.negate());
    }

    public static Decimal add(Decimal c1, Decimal c2) {
        // A null operand gives null rather than an exception.
        if (c1 == null || c2 == null) {
            return null;
        }
        // fromBigDecimal trims the sum to the allowed precision and throws OverflowException if it
        // passes MaxValue.
        return fromBigDecimal(c1.value.add(c2.value));
    }

    public static Decimal subtract(Decimal c1, Decimal c2) {
        if (c1 == null || c2 == null) {
            return null;
        }
        return fromBigDecimal(c1.value.subtract(c2.value));
    }

    @Override
    public int hashCode() {
        // Trailing zeros are stripped so that 1.50 and 1.5, which equal treats as equal, hash the
        // same.
        return value.stripTrailingZeros().hashCode();
    }

    public static Decimal plus(Decimal c1, Decimal c2) {
        return add(c1, c2);
    }

    // x++
    public static Decimal increment(Decimal c) {
        // Mutates the argument in place unless it is read only; the returned object is a separate
        // instance holding the new value.
        Decimal res = fromBigDecimal(c.value.add(java.math.BigDecimal.ONE));
        if (!c.readOnly) {
            c.value = res.value;
        }
        return res;
    }

    public static Decimal minus(Decimal c1, Decimal c2) {
        return subtract(c1, c2);
    }

    public static Decimal times(Decimal c1, Decimal c2) {
        return multiply(c1, c2);
    }

    public static Decimal divide(Decimal c1, Decimal c2) {
        return divideChecked(c1, c2);
    }

    private static long toLong(Decimal c) {
        // longValue drops any fraction.
        return c.value.longValue();
    }

    public static char toChar(Decimal c) {
        // The allowed range is 0 through 65535 inclusive, checked before the fraction is dropped,
        // so 65.9 becomes 'A'.
        if (greaterThan(c, ofInt(java.lang.Character.MAX_VALUE)) || lessThan(c, ofLongScale19(0))) {
            throw new OverflowException("Value was either too large or too small for an Char.");
        }
        return (char) toLong(c);
    }

    /**
     * Converts the value to a float; precision may be lost.
     */
    public static float toFloat(Decimal c) {
        return c.value.floatValue();
    }

    /**
     * Converts the value to a double; precision may be lost.
     */
    public static double toDouble(Decimal c) {
        return c.value.doubleValue();
    }

    /**
     * Creates a Decimal from an unsigned byte value.
     */
    public static Decimal ofUnsignedByte(byte value) {
        // Masking reads the byte as unsigned, so (byte) -1 gives 255.
        return ofInt(value & 255);
    }

    public static Decimal ofSignedByte(byte value) {
        return ofInt(value);
    }

    public static Decimal ofShort(short value) {
        return ofInt(value);
    }

    public static Decimal ofUInt16(int value) {
        // Keeps only the low 16 bits, so 70000 becomes 4464.
        return ofInt(value & 65535);
    }

    public static Decimal ofChar(char value) {
        return ofInt(value);
    }

    public static Decimal ofInt32(int value) {
        return ofInt(value);
    }

    public static Decimal ofInt64(long value) {
        return ofLongScale10(value);
    }

    public static Decimal ofInt64Scale19(long value) {
        return ofLongScale19(value);
    }

    public static Decimal ofInt64Scale20(long value) {
        return ofLongScale20(value);
    }

    public static Decimal ofFloatAuto(float value) {
        return ofFloat(value);
    }

    public static Decimal ofDoubleAuto(double value) {
        return ofDouble(value);
    }

    public static boolean notEquals(Decimal t1, Decimal t2) {
        // equalValues is false when either side is null, so notEquals(null, null) is true.
        return !equalValues(t1, t2);
    }

    public static boolean equalValues(Decimal t1, Decimal t2) {
        if (t1 == null || t2 == null) {
            return false;
        }
        return equal(t1, t2);
    }

    public static boolean greaterThan(Decimal t1, Decimal t2) {
        // Every comparison helper returns false for a null operand, so for null both lessThan and
        // greaterOrEqual are false.
        if (t1 == null || t2 == null) {
            return false;
        }
        return compare(t1, t2) > 0;
    }

    public static boolean greaterOrEqual(Decimal d1, Decimal d2) {
        if (d1 == null || d2 == null) {
            return false;
        }
        return compare(d1, d2) >= 0;
    }

    public static boolean lessThan(Decimal t1, Decimal t2) {
        if (t1 == null || t2 == null) {
            return false;
        }
        return compare(t1, t2) < 0;
    }

    public static boolean lessOrEqual(Decimal d1, Decimal d2) {
        if (d1 == null || d2 == null) {
            return false;
        }
        return compare(d1, d2) <= 0;
    }

    public static boolean equal(Decimal d1, Decimal d2) {
        // Has no null guard, because compare dereferences both operands. When compare is not zero,
        // equal falls back to comparing the four words from toBits.
        return compare(d1, d2) == 0 || sameBits(d1, d2);
    }

    private static boolean sameBits(Decimal d1, Decimal d2) {
        int[] expected = toBits(d1);
        int[] actual = toBits(d2);

        return expected[0] == actual[0] && expected[1] == actual[1] && expected[2] == actual[2] && expected[3] == actual[3];
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Decimal) {
            return equal((Decimal) obj, this);
        }

        if (obj instanceof Integer)
            return equalsValue(ofInt(ValueConverter.toInt32(obj)));

        // A Long is read as signed.
        if (obj instanceof Long)
            return equalsValue(ofLongScale19(ValueConverter.toInt64(obj)));

        // ofDouble throws OverflowException for NaN or infinity, so such a Double makes this call
        // throw instead of returning false.
        if (obj instanceof Double)
            return equalsValue(ofDouble(ValueConverter.toDouble(obj)));

        return false;
    }

    public static Decimal floor(Decimal d) {
        // mode 3 rounds toward negative infinity
        return round(d, 0, (short) 3);
    }

    public static Decimal truncate(Decimal d) {
        if (Decimal.greaterOrEqual(d, Decimal.Zero))
            return floor(d);

        // A negative value is floored on its magnitude, which moves it toward zero: -2.7 becomes
        // 2.7, floors to 2, and is negated back to -2.
        return Decimal.negate(floor(Decimal.negate(d)));
    }

    public static Decimal round(Decimal d, int decimals, short mode) {
        // decimals must be in 0 through 28, the scale range this class uses.
        if (decimals < 0)
            throw new ArgumentOutOfRangeException("decimals");
        if (decimals > 28)
            throw new ArgumentOutOfRangeException("decimals");

        java.math.RoundingMode roundingMode;
        // Mode 0 rounds half to even and mode 1 rounds half away from zero, so 2.5 gives 2 in mode
        // 0 and 3 in mode 1. Modes 2 through 4 round toward zero, toward negative infinity and
        // toward positive infinity.
        switch (mode) {
            case 0:
                roundingMode = java.math.RoundingMode.HALF_EVEN;
                break;
            case 1:
                roundingMode = java.math.RoundingMode.HALF_UP;
                break;
            case 2:
                roundingMode = java.math.RoundingMode.DOWN;
                break;
            case 3:
                roundingMode = java.math.RoundingMode.FLOOR;
                break;
            case 4:
                roundingMode = java.math.RoundingMode.CEILING;
                break;
            default:
                throw new ArgumentException(StringUtils.concat(new String[]{"The value '", EnumHelper.getName(MidpointRounding.class, mode), "' is not valid for this usage of the type MidpointRounding."}), "mode");
        }
        // value is set directly, so the result skips both fromBigDecimal and the range check, and
        // it is writable.
        Decimal decimal = new Decimal();
        decimal.value = (d.value.setScale(decimals, roundingMode)).stripTrailingZeros();
        // stripTrailingZeros turns 1200 into 1.2E+3, which has a negative scale. setScale(0) turns
        // it back into 1200.
        if (decimal.value.scale() < 0) {
            decimal.value = decimal.value.setScale(0);
        }
        return decimal;
    }

    public static Decimal multiply(Decimal c1, Decimal c2) {
        if (c1 == null || c2 == null) {
            return null;
        }

        // Returns the shared read-only Zero rather than a new instance.
        if (c1.isZero() || c2.isZero()) {
            return Decimal.Zero;
        }

        // The same stripping and negative-scale handling as in round. fromBigDecimal then limits
        // the result to 29 significant digits and 28 places, and throws OverflowException beyond
        // MaxValue.
        java.math.BigDecimal res = c1.value.multiply(c2.value).stripTrailingZeros();
        if (res.scale() < 0) {
            res = res.setScale(0, java.math.RoundingMode.HALF_UP);
        }

        return Decimal.fromBigDecimal(res);
    }

    public static Decimal divideChecked(Decimal c1, Decimal c2) {
        if (c1 == null || c2 == null) {
            return null;
        }

        // The divisor is tested first, so 0 divided by 0 throws DivideByZeroException rather than
        // returning Zero.
        if (c2.isZero()) {
            throw new DivideByZeroException();
        }

        if (c1.isZero()) {
            return Decimal.Zero;
        }

        // Divides to 28 places, rounding half up: 1/3 gives 0.3333333333333333333333333333, and
        // 2/4 gives 0.5 once the zeros are stripped.
        java.math.BigDecimal res = c1.value.divide(c2.value, 28, java.math.RoundingMode.HALF_UP).stripTrailingZeros();

        if (res.scale() < 0) {
            res = res.setScale(0, java.math.RoundingMode.HALF_UP);
        }

        return Decimal.fromBigDecimal(res);
    }

    public static int compare(Decimal c1, Decimal c2) {
        // compareTo ignores scale, so 1.0 and 1.00 compare as 0. A null operand throws
        // NullPointerException.
        return c1.value.compareTo(c2.value);
    }

    public int compareValue(Decimal other) {
        return compare(this, other);
    }

    public boolean equalsValue(Decimal other) {
        return equal(other, this);
    }

    public static Decimal parse(String s) {
        // Style 111 is NumberStyles.Number, which allows a decimal point, group separators and
        // parentheses.
        return parseStyled(s, 111, null);
    }

    public static Decimal parseWithProvider(String s, FormatProvider provider) {
        return parseStyled(s, 111, provider);
    }

    public static Decimal parseStyled(String s, int style, FormatProvider provider) {
        if (s == null) {
            throw new ArgumentNullException("s");
        }

        // 0x200: AllowHexSpecifier
        if ((style & 0x200) != 0) {
            throw new ArgumentException("Decimal.TryParse does not accept AllowHexSpecifier", "style");
        }

        // A one-element array serves as the output slot that parseCore fills.
        final Decimal[] result = new Decimal[] { null };
        parseCore(s, style, provider, result, true);
        return result[0];
    }

    public static boolean tryParse(String s, int style, FormatProvider provider, Decimal[] result) {
        // Any exception, including FormatException and OverflowException, is reported as false
        // with Zero stored in the result. A null string or a hex style gives the same outcome
        // without parsing.
        if (s != null && (style & 0x200) == 0) {
            try {
                return parseCore(s, style, provider, result, false);
            } catch (Exception ex) {
                // falls through to the failure result
            }
        }

        result[0] = Decimal.Zero;
        return false;
    }

    static boolean parseCore(String s, int style, FormatProvider provider, Decimal[] result, boolean throwOnError) {
        NumberFormatInfo numfmt;
        if (provider == null) {
            // With no provider, the invariant culture's separators and symbols are used.
            numfmt = NumberFormatInfo.invariant();
        } else {
            numfmt = NumberFormatInfo.forProvider(provider);
        }
        String zero = "\0";

        // NUL characters are removed everywhere in the text before it is trimmed.
        if (StringUtils.contains(s, zero))
            s = StringUtils.replace(s, zero, "");

        String sTrim = StringUtils.trim(s);
        String replString;
        int index;
        // Only these four styles get separator and symbol preprocessing. Any other style goes
        // straight to the decimal-point check.
        switch (style) {
            case 7:      // NumberStyles.Integer
            case 167:    // NumberStyles.Float
                index = StringUtils.indexOf(sTrim, numfmt.numberGroupSeparator());
                if (index != -1) {
                    sTrim = StringUtils.replace(sTrim, numfmt.numberGroupSeparator(), "");
                }
                break;

            case 111:    // NumberStyles.Number
                // a number in parentheses is negative: "(xxx.yy)" == "-xxx.yy"
                if (sTrim.startsWith("(") && sTrim.endsWith(")")) {
                    replString = StringUtils.substring(sTrim, 1, sTrim.length() - 2);
                    replString = StringUtils.trim(replString);
                    sTrim = numfmt.negativePrefix() + replString;
                }
                index = StringUtils.indexOf(sTrim, numfmt.numberGroupSeparator());
                // If the group separator is the same as the decimal separator, removing it would
                // also delete the decimal point, so it is kept.
                if (index != -1 && !numfmt.numberGroupSeparator().equals(numfmt.decimalSeparator())) {
                    sTrim = StringUtils.replace(sTrim, numfmt.numberGroupSeparator(), "");
                }
                break;

            case 383:    // NumberStyles.Currency
                // The currency symbol is removed before the parentheses check, so "($5)" still
                // reads as negative.
                index = StringUtils.indexOf(sTrim, numfmt.currencySymbol());
                if (index != -1) {
                    sTrim = StringUtils.trim(StringUtils.replace(sTrim, numfmt.currencySymbol(), ""));
                }
                if (sTrim.startsWith("(") && sTrim.endsWith(")")) {
                    replString = StringUtils.substring(sTrim, 1, sTrim.length() - 2);
                    replString = StringUtils.trim(replString);
                    sTrim = numfmt.negativePrefix() + replString;
                }
                index = StringUtils.indexOf(sTrim, numfmt.numberGroupSeparator());
                if (index != -1) {
                    sTrim = StringUtils.replace(sTrim, numfmt.numberGroupSeparator(), "");
                }
                break;

            default:
                break;
        }

        try {
            // 0x20: AllowDecimalPoint, 0x100: AllowCurrencySymbol
            if ((style & 0x20) == 0) {
                String separator = (style & 0x100) != 0 ? numfmt.currencyDecimalSeparator() : numfmt.decimalSeparator();
                boolean containsSeparator = StringUtils.contains(sTrim, separator);
                if (containsSeparator)
                    throw new FormatException();
            } else {
                // BigDecimal only understands "." as the decimal separator
                String separator = (style & 0x100) != 0 ? numfmt.currencyDecimalSeparator() : numfmt.decimalSeparator();
                index = StringUtils.indexOf(sTrim, separator);
                if (index != -1) {
                    // Group separators have already been removed, so with "," as the decimal
                    // separator, "1.234,5" in Number style becomes "1234,5" and then "1234.5".
                    sTrim = StringUtils.replace(sTrim, separator, ".");
                }
            }

            java.math.BigDecimal bigDec = new java.math.BigDecimal(sTrim);
            if (bigDec.compareTo(Decimal.MaxValue.value) > 0 || bigDec.compareTo(Decimal.MinValue.value) < 0) {
                // OverflowException is not caught below, so it reaches the caller of parseStyled
                // unchanged.
                throw new OverflowException();
            }

            result[0] = fromBigDecimal(bigDec);
            return true;

        } catch (java.lang.NumberFormatException ex) {
            // Every BigDecimal syntax error, such as an empty string, surfaces as this class's
            // FormatException.
            throw new FormatException(ex.getMessage());
        }
    }

    public static byte toByte(Decimal c) {
        // The range check runs before truncation, so values from 0 through 255 inclusive are
        // accepted.
        if (greaterThan(c, ofInt(255)) || lessThan(c, Zero)) {
            throw new OverflowException("Value is greater than Byte.MaxValue or less than Byte.MinValue");
        }
        // The result is a Java byte, so 200.9 truncates to 200 and is returned as -56. Mask it
        // with 255 to read it as unsigned.
        return (byte) (truncate(c).value.byteValue() & 255);
    }

    public static double toDoubleExact(Decimal d) {
        return d.value.doubleValue();
    }

    public static short toInt16(Decimal c) {
        // The bounds apply to the untruncated value, so a value just above Short.MAX_VALUE by a
        // fraction throws rather than truncating.
        if (greaterThan(c, ofInt(java.lang.Short.MAX_VALUE)) || lessThan(c, ofInt(java.lang.Short.MIN_VALUE))) {
            throw new OverflowException("Value is greater than Int16.MaxValue or less than Int16.MinValue");
        }
        return truncate(c).value.shortValue();
    }

    public static int toUInt16(Decimal c) {
        if (greaterThan(c, ofInt(65535)) || lessThan(c, ofInt(0))) {
            throw new OverflowException("Value is greater than UInt16.MaxValue or less than UInt16.MinValue");
        }
        // The short cast can come out negative, and the mask restores the unsigned value: 40000
        // passes as -25536 and comes back as 40000.
        return truncate(c).value.shortValue() & 65535;
    }

    public static int toInt32(Decimal c) {
        if (greaterThan(c, ofInt(java.lang.Integer.MAX_VALUE)) || lessThan(c, ofInt(java.lang.Integer.MIN_VALUE))) {
            throw new OverflowException("Value is greater than Int32.MaxValue or less than Int32.MinValue");
        }
        return truncate(c).value.intValue();
    }

    public static long toUInt32(Decimal c) {
        // The upper bound works out to 4294967295. For 3000000000, intValue gives -1294967296, and
        // the mask restores 3000000000.
        if (greaterThan(c, ofLongScale10((long) java.lang.Integer.MAX_VALUE * 2 + 1)) || lessThan(c, ofLongScale10(0))) {
            throw new OverflowException("Value is greater than Int32.MaxValue or less than Int32.MinValue");
        }
        return truncate(c).value.intValue() & 4294967295L;
    }

    public static long toInt64(Decimal c) {
        if (greaterThan(c, ofLongScale19(java.lang.Long.MAX_VALUE)) || lessThan(c, ofLongScale19(java.lang.Long.MIN_VALUE))) {
            throw new OverflowException("Value is greater than Int64.MaxValue or less than Int64.MinValue");
        }
        return truncate(c).value.longValue();
    }

    public static long toUInt64(Decimal c) {
        if (greaterThan(c, new Decimal("18446744073709551615")) || lessThan(c, ofLongScale20(0))) {
            throw new OverflowException("Value is greater than UInt64.MaxValue or less than UInt64.MinValue");
        }
        // longValue keeps the low 64 bits, so values above Long.MAX_VALUE come back as negative
        // longs: 18446744073709551615 returns -1.
        return truncate(c).value.longValue();
    }

    public static float toSingle(Decimal c) {
        return ValueConverter.toSingle(c);
    }

    public boolean toBoolean(FormatProvider provider) {
        return ValueConverter.toBoolean(this);
    }

    public byte convertToByte(FormatProvider provider) {
        return ValueConverter.toByte(this);
    }

    public char convertToChar(FormatProvider provider) {
        // Conversion to char through this interface always throws, even though the static toChar
        // method exists.
        throw new InvalidCastException();
    }

    public DateTimeTicks convertToDateTime(FormatProvider provider) {
        throw new InvalidCastException();
    }

    public Decimal convertToDecimal(FormatProvider provider) {
        // Returns this same instance, not a copy.
        return this;
    }

    public double convertToDouble(FormatProvider provider) {
        return ValueConverter.toDouble(this);
    }

    public short convertToInt16(FormatProvider provider) {
        return ValueConverter.toInt16(this);
    }

    public int convertToInt32(FormatProvider provider) {
        return ValueConverter.toInt32(this);
    }

    public long convertToInt64(FormatProvider provider) {
        return ValueConverter.toInt64(this);
    }

    public byte convertToSByte(FormatProvider provider) {
        return ValueConverter.toSByte(this);
    }

    public float convertToSingle(FormatProvider provider) {
        return ValueConverter.toSingle(this);
    }

    public int convertToUInt16(FormatProvider provider) {
        return ValueConverter.toUInt16(this);
    }

    public long convertToUInt32(FormatProvider provider) {
        return ValueConverter.toUInt32(this);
    }

    public long convertToUInt64(FormatProvider provider) {
        return ValueConverter.toUInt64(this);
    }

    public String format(String format, FormatProvider provider) {
        return NumberFormatter.format(format, this, provider);
    }

    @Override    
    public String toString() {
        // Uses the "G" format with a null provider.
        return format("G", null);
    }

    public String toStringWith(FormatProvider provider) {
        return format("G", provider);
    }

    public void copyTo(Decimal d) {
        // A read-only target is refused. Otherwise the target shares this instance's BigDecimal,
        // which is immutable.
        if (d.readOnly) {
            throw new InvalidStateException("Cannot clone into read-only value");
        }
        d.value = this.value;
    }

    public Decimal copy() {
        // The copy is always writable, even when copied from a read-only constant.
        Decimal res = new Decimal();
        res.value = this.value;
        return res;
    }

    @Override
    public Object clone() {
        return copy();
    }

    public static Decimal fromBigDecimal(java.math.BigDecimal value) {
        // A null argument gives a new writable zero.
        if (value == null) return new Decimal();

        // Keeps 29 significant digits when there are more: a 31-digit value at scale 5 has 26
        // integer digits, so its scale becomes 3.
        if (countDigits(value) > 0 && countDigits(value) != value.scale() && (countDigits(value) > 29) && (value.scale() >= (countDigits(value) - 29)))
            value = value.setScale((29 - (countDigits(value) - value.scale())), java.math.RoundingMode.HALF_UP);

        // Caps the scale at 28: a 31-digit fraction at scale 31 skips the step above because its
        // digit count equals its scale, and is rounded here to 28 places.
        if (value.scale() > 28) {
            value = value.setScale(28, java.math.RoundingMode.HALF_UP);
        }

        // The public constructor throws OverflowException outside MinValue..MaxValue.
        return new Decimal(value);
    }

    public int compareTo(Object target) {
        // A target that is not a Decimal throws ClassCastException, and a null target throws
        // NullPointerException inside compare.
        return compareValue((Decimal) target);
    }

    @Override
    public Object Clone() {
        return copy();
    }
}
