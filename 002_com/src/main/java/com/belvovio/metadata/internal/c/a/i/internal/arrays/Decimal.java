/*
 * Holds a signed decimal number in a BigDecimal kept within ±79228162514264337593543950335, and
 * converts it to and from Java primitives, a four-int encoding, culture-aware strings and the
 * Convertible interface. The float and double factories keep about 7 or 15 significant digits and
 * then normalize away trailing fractional zeros. fromBigDecimal, which add and tryParse both route
 * through, caps the scale at 28 or keeps 29 significant digits. Comparison and equality go by
 * numeric value, so 1.0 and 1.00 are equal and hash alike. The to* integer conversions range-check
 * the unrounded value and then drop the fraction toward zero.
 */
package com.belvovio.metadata.internal.c.a.i.internal.arrays;

import com.belvovio.metadata.internal.core.shared.runtime.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.shared.runtime.internal.Exceptions.ArgumentException3;
import com.belvovio.metadata.internal.core.shared.runtime.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.shared.runtime.internal.Exceptions.FormatException;
import com.belvovio.metadata.internal.core.shared.runtime.internal.Exceptions.OverflowException;
import com.belvovio.metadata.internal.core.shared.runtime.internal.Exceptions.UnsupportedTypeCodeException;
import com.belvovio.metadata.internal.globalization3.CultureProviders;
import com.belvovio.metadata.internal.lookup.BaseObject;
import com.belvovio.metadata.internal.core.shared.runtime.internal.util.ByteReader;
import com.belvovio.metadata.internal.numeric.internal.parsing.FormattingHelper;
import com.belvovio.metadata.internal.core.shared.runtime.system.Serializable;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

@Serializable
public class Decimal extends BaseObject implements Convertible, Formattable, Comparable {
    /**
     * Both bounds come from the String constructor, which does no range check, and they must be
     * declared before the constants below. fromInt32 goes through the range-checking constructor,
     * which reads MaxValue.value and MinValue.value during static initialization.
     */
    public static final Decimal MinValue = new Decimal("-79228162514264337593543950335");
    public static final Decimal MaxValue = new Decimal("79228162514264337593543950335");
    public static final Decimal NegativeOne = fromInt32(-1);
    public static final Decimal One = fromInt32(1);
    public static final Decimal Zero = fromInt32(0);

    // shared instances that copyTo refuses to overwrite
    private static final Set<Decimal> readOnlyValues = Collections.newSetFromMap(new IdentityHashMap<Decimal, Boolean>());
    static {
        // Membership is by identity, so only these exact shared instances are protected; a fresh
        // Decimal with an equal value, such as fromInt32(1), can still be overwritten by copyTo.
        readOnlyValues.addAll(Arrays.asList(MinValue, MaxValue, NegativeOne, One, Zero));
    }

    /**
     * The only instance state. copyTo shares this reference rather than copying the number.
     */
    private BigDecimal value;

    public Decimal() {
        value = BigDecimal.ZERO;
    }

    /**
     * The range check is inclusive: exactly MaxValue or MinValue is accepted, and anything beyond
     * either throws OverflowException. The scale is kept as given, so 2.50 stays 2.50.
     */
    public Decimal(BigDecimal value) {
        if ((value.compareTo(MaxValue.value) <= 0) && (value.compareTo(MinValue.value) >= 0)) {
            this.value = value;
        } else {
            throw new OverflowException();
        }
    }

    /**
     * Stores whatever BigDecimal accepts, with no range check; malformed text raises BigDecimal's
     * NumberFormatException.
     */
    public Decimal(String str) {
        this.value = new BigDecimal(str);
    }

    /**
     * A BigDecimal built from an int has scale 0, so the result is the exact integer; for example,
     * -1 stays -1.
     */
    public static Decimal fromInt32(int value) {
        BigDecimal decimal = new BigDecimal(value);
        if (decimal.scale() > 10) {
            decimal = decimal.setScale(10, BigDecimal.ROUND_HALF_UP);
        }

        return new Decimal(decimal);
    }

    public static Decimal fromUInt32(long value) {
        // Keeps only the low 32 bits, so a negative long is read as unsigned: -1L becomes
        // 4294967295.
        value = value & 0xFFFFFFFFL;

        BigDecimal decimal = new BigDecimal(value);
        if (decimal.scale() > 10) {
            decimal = decimal.setScale(10, BigDecimal.ROUND_HALF_UP);
        }

        return new Decimal(decimal);
    }

    public static Decimal fromInt64(long value) {
        BigDecimal decimal = new BigDecimal(value);
        if (decimal.scale() > 19) {
            decimal = decimal.setScale(19, BigDecimal.ROUND_HALF_UP);
        }

        return new Decimal(decimal);
    }

    public static Decimal fromUInt64(long value) {
        // Goes through the unsigned decimal string so the top bit counts as magnitude: -1L becomes
        // 18446744073709551615, which is still below MaxValue.
        BigDecimal decimal = new BigDecimal(Long.toUnsignedString(value));
        if (decimal.scale() > 20) {
            decimal = decimal.setScale(20, BigDecimal.ROUND_HALF_UP);
        }

        return new Decimal(decimal);
    }

    public static Decimal fromSingle(float value) {
        // The >= test rejects Float.MAX_VALUE itself, along with NaN and both infinities. Finite
        // floats above MaxValue pass this test and are rejected later by the range-checking
        // constructor, also with OverflowException.
        if (value >= java.lang.Float.MAX_VALUE || value < -java.lang.Float.MAX_VALUE || Float.isNaN(value) || FloatHelper.isPositiveInfinity(value) || FloatHelper.isNegativeInfinity(value)) {
            throw new OverflowException(StringHelper.format("Value {0} is greater than Decimal.MaxValue or less than Decimal.MinValue", new Object[]{value}));
        }

        // The float widens to double and BigDecimal takes its exact binary value, so 1.1f becomes
        // 1.10000002384185791015625; the steps below trim those digits.
        BigDecimal decimal = new BigDecimal(value);

        // A scale larger than the digit count means the magnitude is below 0.1; for example, 0.05
        // has unscaled value 5 and scale 2. The else branch takes zero and magnitudes from 0.1 up.
        if (decimal.scale() > digitCount(decimal)) {

            // Fractions of more than 7 digits are cut back to about 7 significant digits, then
            // capped at 28 decimal places.
            if (digitCount(decimal) > 7) {
                // The new scale is 7 plus the number of leading fractional zeros. 0.01f is
                // 0.00999999977648258209228515625 (27 digits at scale 29), so the scale becomes 7
                // - (27 - 29) = 9. That gives 0.010000000, and normalize then leaves 0.01.
                decimal = decimal.setScale(7 - (digitCount(decimal) - decimal.scale()), BigDecimal.ROUND_HALF_UP);
                if (decimal.scale() > 28) {
                    decimal = decimal.setScale(28, BigDecimal.ROUND_HALF_UP);
                }
            }

        } else if (digitCount(decimal) > 7) {
            // Keeps 7 significant digits. 1.1f has 24 digits at scale 23, so the scale becomes 7 -
            // (24 - 23) = 6, giving 1.100000, which normalize turns into 1.1. Larger values get a
            // negative scale; for example, 16777216f becomes 1.677722E+7.
            decimal = decimal.setScale(7 - (digitCount(decimal) - decimal.scale()), BigDecimal.ROUND_HALF_UP);
        }

        // The constructor range-checks first, and then normalize strips trailing fractional zeros.
        return Decimal.normalize(new Decimal(decimal));
    }

    public static Decimal fromDouble(double value) {
        // Finite doubles outside the Decimal range pass this test and are caught by the range
        // check after rounding.
        if (Double.isNaN(value) || DoubleHelper.isPositiveInfinity(value) || DoubleHelper.isNegativeInfinity(value) || value > Double.MAX_VALUE || value < -Double.MAX_VALUE) {
            throw new OverflowException(StringHelper.format("Value {0} is greater than Decimal.MaxValue or less than Decimal.MinValue", new Object[]{value}));
        }

        BigDecimal decimal = new BigDecimal(value);

        // As in fromSingle, this branch covers magnitudes below 0.1. It only trims when the
        // unscaled value has more than 29 digits, and then it keeps 15 significant digits.
        if (decimal.scale() > digitCount(decimal)) {

            if (digitCount(decimal) > 29) {
                // 0.01 as a double is exactly
                // 0.01000000000000000020816681711721685132943093776702880859375, which has 58
                // digits at scale 59. The scale becomes 15 - (58 - 59) = 16, and normalize leaves
                // 0.01.
                decimal = decimal.setScale(15 - (digitCount(decimal) - decimal.scale()), BigDecimal.ROUND_HALF_UP);
                if (decimal.scale() > 28) {
                    decimal = decimal.setScale(28, BigDecimal.ROUND_HALF_UP);
                }
            }

        } else if (digitCount(decimal) > 15) {
            // 0.1 as a double has 55 digits at scale 55, so it lands here. The scale becomes 15,
            // giving 0.100000000000000, and normalize turns that into 0.1.
            decimal = decimal.setScale(15 - (digitCount(decimal) - decimal.scale()), BigDecimal.ROUND_HALF_UP);
        }

        // Doubles go up to about 1.8e308, so a value such as 1e30 reaches this check and is
        // rejected with OverflowException.
        if (decimal.compareTo(MaxValue.value) <= 0 && decimal.compareTo(MinValue.value) >= 0) {
            return Decimal.normalize(new Decimal(decimal));
        } else {
            throw new OverflowException();
        }
    }

    /**
     * Counts the decimal digits of the unscaled value, not counting its minus sign; zero counts as
     * one digit.
     */
    private static int digitCount(BigDecimal decimal) {
        BigInteger unscaled = decimal.unscaledValue();
        boolean isNegative = unscaled.signum() == -1;
        int length = unscaled.toString().length();
        return isNegative ? length - 1 : length;
    }

    /**
     * bits[0..2] form a 96-bit unsigned magnitude, and bits[3] carries the scale and sign. Twelve
     * bytes hold at most 2^96 - 1, which equals MaxValue, so no range check is needed.
     */
    public Decimal(int[] bits) {
        if (bits == null) {
            throw new ArgumentNullException("Bits is a null reference");
        }

        if (bits.length != 4) {
            throw new ArgumentException("bits does not contain four values");
        }

        // big-endian magnitude built from the three low words; bits[3] holds sign and scale
        byte[] data = new byte[12];
        byte[] scale = ByteConverter.getBytesInt32(bits[3]);
        // scale[3] is a signed byte, so after promotion to int the unsigned shift yields 1 exactly
        // when its top bit is set and 0 otherwise.
        int sign = (scale[3] >>> 31);

        // The mask leaves only bits 16 to 23 and bit 31 of bits[3] free; any other set bit, or a
        // scale above 28, is rejected.
        if (scale[2] > 28 || (bits[3] & 0x7F00FFFF) != 0) {
            throw new ArgumentException("Invalid bits[3]");
        }

        byte[] bits1 = ByteConverter.getBytesInt32(bits[0]);
        byte[] bits2 = ByteConverter.getBytesInt32(bits[1]);
        byte[] bits3 = ByteConverter.getBytesInt32(bits[2]);

        // Each word's bytes go in reversed order, and bits[2] fills data[0..3], so the twelve
        // bytes form the big-endian magnitude that BigInteger(signum, magnitude) expects.
        data[11] = bits1[0];
        data[10] = bits1[1];
        data[9] = bits1[2];
        data[8] = bits1[3];
        data[7] = bits2[0];
        data[6] = bits2[1];
        data[5] = bits2[2];
        data[4] = bits2[3];
        data[3] = bits3[0];
        data[2] = bits3[1];
        data[1] = bits3[2];
        data[0] = bits3[3];

        // With the sign flag set on a zero magnitude, BigInteger still yields zero.
        BigInteger val = new BigInteger(sign == 0 ? 1 : -1, data);
        // scale[2] becomes the BigDecimal scale, so magnitude 15 with scale 1 and the sign bit set
        // reads as -1.5.
        this.value = new BigDecimal(val, scale[2]);
    }

    /**
     * Produces the layout that the int[] constructor reads: the magnitude of the absolute value
     * goes in bits[0..2], and the scale and sign go in bits[3].
     */
    public static int[] toBits(Decimal value) {
        int[] bits = new int[4];
        Decimal newValue = value;
        int sign = 0;

        // The magnitude is stored unsigned, so a negative value is negated and its sign kept as a
        // flag; -1.5 is encoded as 1.5 with sign 1.
        if (isLess(value, Decimal.Zero)) {
            newValue = negate(value);
            sign = 1;
        }

        BigDecimal bigDecimal = newValue.value;
        int scaleInt = bigDecimal.scale();

        // A negative scale, as in 1.677722E+7, is expanded to scale 0 (16777220). setScale without
        // a rounding mode is exact here because raising the scale only appends zeros.
        if (scaleInt < 0) {
            bigDecimal = bigDecimal.setScale(0);
            scaleInt = 0;
        }

        BigInteger unscaledValue = bigDecimal.unscaledValue();
        // toByteArray is big-endian two's complement and may carry a leading zero sign byte;
        // MaxValue's array is 13 bytes with a 0 in front.
        byte[] data = unscaledValue.toByteArray();

        byte[] data1 = new byte[12];
        int x = data.length - 1;
        // Copies from the low end so the value is right-aligned in data1. The copy stops at twelve
        // bytes, so MaxValue's 13th, leading zero byte is left out, and shorter arrays leave the
        // high bytes zero.
        for (int i = data1.length - 1; i >= 0; --i) {
            data1[i] = data[x--];

            if (x < 0) {
                break;
            }
        }

        byte[] scale = new byte[4];
        if (scaleInt > 0) {
            // For bits[3] to pass the constructor's mask, scale[1] must end up in bits 16 to 23
            // and scale[0] in the top byte.
            scale[1] = (byte) scaleInt;
        }

        if (sign != 0) {
            scale[0] = (byte) 0x80;
        }

        byte[] bits1 = new byte[4];
        byte[] bits2 = new byte[4];
        byte[] bits3 = new byte[4];

        // bits1 takes data1[8..11], the least significant four bytes, in reversed order, so it
        // becomes bits[0] and undoes the constructor's placement.
        bits1[3] = data1[11];
        bits1[2] = data1[10];
        bits1[1] = data1[9];
        bits1[0] = data1[8];

        bits2[3] = data1[7];
        bits2[2] = data1[6];
        bits2[1] = data1[5];
        bits2[0] = data1[4];

        bits3[3] = data1[3];
        bits3[2] = data1[2];
        bits3[1] = data1[1];
        bits3[0] = data1[0];

        bits[0] = ByteReader.readInt32(bits1, 0, false);
        bits[1] = ByteReader.readInt32(bits2, 0, false);
        bits[2] = ByteReader.readInt32(bits3, 0, false);
        bits[3] = ByteReader.readInt32(scale, 0, false);

        return bits;
    }

    /**
     * Works on the plain string so exponent forms are handled: 1.677722E+7 prints as 16777220, has
     * no separator, and is returned unchanged, while 2.500 becomes 2.5.
     */
    public static Decimal normalize(Decimal value) {

        // normalize without exponent
        BigDecimal newValue = value.value;
        String str = newValue.toPlainString();

        String decSep = ".";
        // The loop stops once no separator remains, so integer zeros as in 100 are kept.
        while (str.endsWith("0") && str.contains(decSep)) {

            // Dropping one place at a time only removes a zero, so setScale needs no rounding
            // mode. 3.00 becomes 3.0 and then 3, where the separator disappears and the loop ends.
            newValue = newValue.setScale(newValue.scale() - 1);
            str = newValue.toPlainString();
        }

        return new Decimal(newValue);
    }

    public static Decimal negate(Decimal value) {
        // MinValue is exactly -MaxValue, so negating any in-range value stays within the range
        // check.
        return new Decimal(value.value.negate());
    }

    public static Decimal add(Decimal value1, Decimal value2) {
        if (value1 != null && value2 != null) {
            // The sum passes through fromBigDecimal, which trims the scale and then range-checks,
            // so MaxValue + One throws OverflowException.
            return fromBigDecimal(value1.value.add(value2.value));
        }

        // unspecified null handling
        return null;
    }

    /**
     * Returns a hash code for this instance.
     *
     * @return the hash code.
     */
    @Override
    public int hashCode() {
        // Trailing zeros are stripped so that values equals treats as equal, like 1.0 and 1.00,
        // get the same hash.
        return value.stripTrailingZeros().hashCode();
    }

    public static Decimal plus(Decimal value1, Decimal value2) {
        return add(value1, value2);
    }

    /**
     * longValue drops the fraction toward zero and keeps only the low 64 bits of larger values, so
     * callers check the range first.
     */
    private static long truncateToLong(Decimal value) {
        BigDecimal integerValue = value.value;

        return integerValue.longValue();
    }

    public static char toChar(Decimal value) {
        // The 0 to 65535 range is checked on the unrounded value, then the fraction is dropped:
        // 65.9 gives 65, which is 'A'.
        if (isGreater(value, Decimal.fromInt32(0xFFFF))
                || isLess(value, Decimal.fromInt64(0x0))) {
            throw new OverflowException("Value was either too large or too small for an Char.");
        }
        long integerValue = truncateToLong(value);
        return (char) integerValue;
    }

    public static float toSingle(Decimal value) {
        // floatValue returns the nearest float and can lose digits. MaxValue, about 7.9e28, is
        // well inside float range.
        return value.value.floatValue();
    }

    public static double toDouble(Decimal value) {
        return value.value.doubleValue();
    }

    public static Decimal fromByte(byte value) {
        // The mask reads the byte as unsigned, so (byte) -1 gives 255.
        return Decimal.fromInt32(value & 0xff);
    }

    public static Decimal fromInt16(short value) {
        return Decimal.fromInt32(value);
    }

    public static Decimal fromInt32Value(int value) {
        return Decimal.fromInt32(value);
    }

    public static Decimal fromInt64Value(long value) {
        return Decimal.fromInt64(value);
    }

    public static Decimal fromSingleValue(float value) {
        return Decimal.fromSingle(value);
    }

    public static Decimal fromDoubleValue(double value) {
        return Decimal.fromDouble(value);
    }

    public static boolean isNotEqual(Decimal d1, Decimal d2) {
        return !isEqual(d1, d2);
    }

    /**
     * A null operand makes each comparison helper return false, so isNotEqual(null, x) is true.
     */
    public static boolean isEqual(Decimal value1, Decimal value2) {
        if (value1 != null && value2 != null) {
            return valuesEqual(value1, value2);
        }

        return false;
    }

    public static boolean isGreater(Decimal value1, Decimal value2) {
        if (value1 != null && value2 != null) {
            return compare(value1, value2) > 0;
        }

        return false;
    }

    public static boolean isGreaterOrEqual(Decimal value1, Decimal value2) {
        if (value1 != null && value2 != null) {
            return compare(value1, value2) >= 0;
        }

        return false;
    }

    public static boolean isLess(Decimal value1, Decimal value2) {
        if (value1 != null && value2 != null) {
            return compare(value1, value2) < 0;
        }

        return false;
    }

    public static boolean isLessOrEqual(Decimal value1, Decimal value2) {
        if (value1 != null && value2 != null) {
            return compare(value1, value2) <= 0;
        }

        return false;
    }

    /**
     * compare ignores scale, so 2.0 and 2.00 are equal. Only when it reports a difference are the
     * toBits encodings compared word by word.
     */
    public static boolean valuesEqual(Decimal value1, Decimal value2) {
        return compare(value1, value2) == 0 || bitsEqual(value1, value2);
    }

    private static boolean bitsEqual(Decimal value1, Decimal value2) {
        int[] bits1 = toBits(value1);
        int[] bits2 = toBits(value2);

        return bits1[0] == bits2[0] && bits1[1] == bits2[1] && bits1[2] == bits2[2] && bits1[3] == bits2[3];
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Decimal) {
            return valuesEqual((Decimal) obj, this);
        }

        // Boxed Integer, Long and Double values are converted to Decimal and compared by value, so
        // new Decimal("5.00").equals(5) is true. Other types, such as Short, give false.
        if (obj instanceof Integer) {
            return this.equalsValue(Decimal.fromInt32(ObjectConverter.<Integer>toInt32(obj)));
        }

        if (obj instanceof Long) {
            return this.equalsValue(Decimal.fromInt64(ObjectConverter.<Long>toInt64(obj)));
        }

        if (obj instanceof Double) {
            return this.equalsValue(Decimal.fromDouble(ObjectConverter.<Double>toDouble(obj)));
        }

        return false;
    }

    public static Decimal truncate(Decimal value) {
        // Rounds toward zero, so -1.5 becomes -1, not -2.
        return new Decimal(value.value.divide(BigDecimal.valueOf(1), 0, BigDecimal.ROUND_DOWN));
    }

    public static Decimal round(Decimal value) {
        // Both branches truncate toward zero: 2.7 gives 2, and -2.7 is negated to 2.7, truncated
        // to 2 and negated back to -2.
        if (Decimal.isGreater(value, Decimal.Zero)) {
            return Decimal.truncate(value);
        } else {
            return Decimal.negate(Decimal.truncate(Decimal.negate(value)));
        }
    }

    public static int compare(Decimal value1, Decimal value2) {
        return value1.value.compareTo(value2.value);
    }

    public int compareValue(Decimal other) {
        return compare(this, other);
    }

    public boolean equalsValue(Decimal other) {
        return valuesEqual(other, this);
    }

    public static Decimal parse(String value) {
        // Style 0x6F (111) selects the group-separator and parentheses handling in tryParse, and
        // its bit 0x20 allows a decimal separator.
        return parseWithStyle(value, 0x6F, null);
    }

    public static Decimal parseWithProvider(String value, FormatProvider formatProvider) {
        return parseWithStyle(value, 0x6F, formatProvider);
    }

    public static Decimal parseWithStyle(String value, int style, FormatProvider formatProvider) {
        if (value == null) {
            throw new ArgumentNullException("s");
        }

        if ((style & 0x200) != 0) {
            throw new ArgumentException("Decimal.TryParse does not accept AllowHexSpecifier", "style");
        }

        // This one-element array serves as the out parameter that tryParse fills.
        Decimal[] result = new Decimal[1];
        tryParse(value, style, formatProvider, result, true);

        return result[0];
    }

    static boolean tryParse(String value, int style, FormatProvider provider, Decimal[] result, boolean throwOnMalformedString) {

        // inner string will be parsed into number according to NumberStyles and provider
        CultureProviders numberInfo;
        if (provider == null) {
            // With no provider, the current culture's separators and signs are used.
            numberInfo = CultureProviders.current();
        } else {
            numberInfo = CultureProviders.of(provider);
        }

        String valueInner;
        // NUL characters are deleted anywhere in the text, and then surrounding whitespace is
        // trimmed.
        if (StringHelper.contains(value, "\0")) {
            valueInner = StringHelper.replaceValue(value, "\0", "");
        } else {
            valueInner = value;
        }

        valueInner = StringHelper.trim(valueInner);

        // Only styles 7, 167, 111 and 383 get this clean-up; any other style goes straight to the
        // separator handling below.
        switch (style) {

            case 7:
            case 167: {
                // Styles 7 and 167 only strip positive signs. Group separators and parentheses
                // stay in the text and make BigDecimal fail with FormatException.
                if (StringHelper.indexOfString(valueInner, numberInfo.positiveSign()) != -1) {
                    valueInner = StringHelper.replaceValue(valueInner, numberInfo.positiveSign(), "");
                }
                break;
            }

            case 111: {

                // remove group separators
                if (StringHelper.indexOfString(valueInner, numberInfo.groupSeparator()) != -1
                        && !numberInfo.groupSeparator().equals(numberInfo.decimalSeparator())) {
                    // When the group and decimal separators are the same string, group separators
                    // are left in place. Otherwise, with group separator ',', "1,234.5" becomes
                    // "1234.5".
                    valueInner = StringHelper.replaceValue(valueInner, numberInfo.groupSeparator(), "");
                    valueInner = StringHelper.trim(valueInner);
                }

                // parentheses denote a negative value
                if (valueInner.startsWith("(") && valueInner.endsWith(")")) {

                    // Group separators are already gone at this point, so "(1,234)" is handled as
                    // well; the culture's negative sign is then placed in front of the inner text.
                    valueInner = StringHelper.trim(StringHelper.substring(valueInner, 1, valueInner.length() - 2));
                    valueInner = numberInfo.negativeSign() + valueInner;
                }

                // The comparison keeps a positive sign that is also the decimal separator from
                // wiping out the decimal point.
                if (StringHelper.indexOfString(valueInner, numberInfo.positiveSign()) != -1
                        && !numberInfo.positiveSign().equals(numberInfo.decimalSeparator())) {
                    valueInner = StringHelper.replaceValue(valueInner, numberInfo.positiveSign(), "");
                }
                break;
            }

            // The same steps as style 111, but without the checks that the separators differ.
            case 383: {

                // remove group separators
                if (StringHelper.indexOfString(valueInner, numberInfo.groupSeparator()) != -1) {
                    valueInner = StringHelper.replaceValue(valueInner, numberInfo.groupSeparator(), "");
                    valueInner = StringHelper.trim(valueInner);
                }

                // parentheses denote a negative value
                if (valueInner.startsWith("(") && valueInner.endsWith(")")) {

                    valueInner = StringHelper.trim(StringHelper.substring(valueInner, 1, valueInner.length() - 2));
                    valueInner = numberInfo.negativeSign() + valueInner;
                }

                if (StringHelper.indexOfString(valueInner, numberInfo.positiveSign()) != -1) {
                    valueInner = StringHelper.replaceValue(valueInner, numberInfo.positiveSign(), "");
                }
                break;
            }
        }

        try {

            // With bit 0x20 clear, no decimal point is allowed, so in a culture whose separator is
            // '.', style 7 rejects "1.5" with FormatException. If bit 0x100 is also set, the
            // currency symbol is the text that is refused.
            if ((style & 0x20) == 0) {

                String decimalSeparator = "";

                if ((style & 0x100) != 0) {
                    decimalSeparator = numberInfo.currencySymbol();
                } else {
                    decimalSeparator = numberInfo.decimalSeparator();
                }

                if (StringHelper.contains(valueInner, decimalSeparator)) {
                    throw new FormatException();
                }
            } else {

                String decimalSeparator = "";

                // With bit 0x100, the currency symbol is removed and the currency decimal
                // separator is used instead of the number one.
                if ((style & 0x100) != 0) {
                    valueInner = StringHelper.trim(StringHelper.replaceValue(valueInner, numberInfo.currencySymbol(), ""));
                    decimalSeparator = numberInfo.currencyDecimalSeparator();
                } else {
                    decimalSeparator = numberInfo.decimalSeparator();
                }

                if (StringHelper.indexOfString(valueInner, decimalSeparator) != -1) {

                    // Mapping the culture's separator to '.' lets BigDecimal read it: with
                    // separator ',', "3,25" becomes "3.25".
                    valueInner = StringHelper.replaceValue(valueInner, decimalSeparator, ".");
                }
            }

            BigDecimal newValue = new BigDecimal(valueInner);

            // The range is checked on the exact parsed value, before fromBigDecimal adjusts its
            // scale.
            if (newValue.compareTo(Decimal.MaxValue.value) > 0 || newValue.compareTo(Decimal.MinValue.value) < 0) {
                throw new OverflowException();
            }

            // fromBigDecimal pads or trims the scale, so parsing "0.5" stores 0.5 at scale 28.
            result[0] = Decimal.fromBigDecimal(newValue);
            return true;
        } catch (NumberFormatException ex) {
            // Malformed text surfaces as FormatException carrying BigDecimal's message.
            throw new FormatException(ex.getMessage());
        }
    }

    public static byte toByte(Decimal value) {
        // The 0 to 255 range is checked before truncation, so 255.5 throws while 254.9 gives 254.
        // The result is the low 8 bits as a Java byte, so 200 comes back as -56.
        if (!Decimal.isGreater(value, Decimal.fromInt32(0xFF)) && !Decimal.isLess(value, Decimal.Zero)) {
            return (byte) (round(value).value.byteValue() & 0xFF);
        } else {
            throw new OverflowException("Value is greater than Byte.MaxValue or less than Byte.MinValue");
        }
    }

    public static byte toSByte(Decimal value) {
        if (!Decimal.isGreater(value, Decimal.fromInt32(0x7F)) && !Decimal.isLess(value, Decimal.fromInt32(-0x80))) {
            return round(value).value.byteValue();
        } else {
            throw new OverflowException("Value is greater than Byte.MaxValue or less than Byte.MinValue");
        }
    }

    public static double toDoubleChecked(final Decimal value) {
        return value.value.doubleValue();
    }

    public static short toInt16(Decimal value) {
        if (!Decimal.isGreater(value, Decimal.fromInt32(0x7FFF)) && !Decimal.isLess(value, Decimal.fromInt32(-0x8000))) {
            return round(value).value.shortValue();
        } else {
            throw new OverflowException("Value is greater than Int16.MaxValue or less than Int16.MinValue");
        }
    }

    public static int toUInt16(Decimal value) {
        if (!Decimal.isGreater(value, Decimal.fromInt32(0xFFFF)) && !Decimal.isLess(value, Decimal.fromInt32(0))) {
            // shortValue & 0xFFFF widens to an unsigned int: 65535 has a shortValue of -1 and
            // comes back as 65535.
            return round(value).value.shortValue() & 0xFFFF;
        } else {
            throw new OverflowException("Value is greater than UInt16.MaxValue or less than UInt16.MinValue");
        }
    }

    public static int toInt32(Decimal value) {
        if (!Decimal.isGreater(value, Decimal.fromInt32(java.lang.Integer.MAX_VALUE))
                && !Decimal.isLess(value, Decimal.fromInt32(java.lang.Integer.MIN_VALUE))) {
            return round(value).value.intValue();
        } else {
            throw new OverflowException("Value is greater than Int32.MaxValue or less than Int32.MinValue");
        }
    }

    public static long toUInt32(Decimal value) {
        if (!Decimal.isGreater(value, Decimal.fromUInt32(4294967295L))
                && !Decimal.isLess(value, Decimal.fromUInt32(0L))) {
            // intValue & 0xFFFFFFFFL recovers the unsigned value: 4294967295 has an intValue of -1
            // and returns 4294967295L.
            return round(value).value.intValue() & 0xFFFFFFFFL;
        } else {
            throw new OverflowException("Value is greater than Int32.MaxValue or less than Int32.MinValue");
        }
    }

    public static long toInt64(Decimal value) {
        if (!Decimal.isGreater(value, Decimal.fromInt64(Long.MAX_VALUE))
                && !Decimal.isLess(value, Decimal.fromInt64(Long.MIN_VALUE))) {
            return round(value).value.longValue();
        } else {
            throw new OverflowException("Value is greater than Int64.MaxValue or less than Int64.MinValue");
        }
    }

    public static long toUInt64(Decimal value) {
        // The upper bound is built from a string because it exceeds long. longValue keeps the low
        // 64 bits, so 18446744073709551615 returns -1L, its unsigned bit pattern.
        if (!Decimal.isGreater(value, new Decimal("18446744073709551615"))
                && !Decimal.isLess(value, Decimal.fromUInt64(0L))) {
            return round(value).value.longValue();
        } else {
            throw new OverflowException("Value is greater than UInt64.MaxValue or less than UInt64.MinValue");
        }
    }

    public static float toSingleChecked(Decimal value) {
        return ObjectConverter.toSingle(value);
    }

    /**
     * These Convertible overloads ignore the provider and hand the work to ObjectConverter; the
     * char and DateTime overloads throw UnsupportedTypeCodeException.
     */
    @Override
    public boolean toBoolean(FormatProvider provider) {
        return ObjectConverter.toBoolean(this);
    }

    @Override
    public byte toByte(FormatProvider provider) {
        return ObjectConverter.toByte(this);
    }

    @Override
    public char toChar(FormatProvider provider) {
        throw new UnsupportedTypeCodeException();
    }

    @Override
    public DateTime toDateTime(FormatProvider provider) {
        throw new UnsupportedTypeCodeException();
    }

    @Override
    public Decimal toDecimal(FormatProvider provider) {
        // Returns this same instance, not a copy.
        return this;
    }

    @Override
    public double toDouble(FormatProvider provider) {
        return ObjectConverter.toDouble(this);
    }

    @Override
    public short toInt16(FormatProvider provider) {
        return ObjectConverter.toInt16(this);
    }

    @Override
    public int toInt32(FormatProvider provider) {
        return ObjectConverter.toInt32(this);
    }

    @Override
    public long toInt64(FormatProvider provider) {
        return ObjectConverter.toInt64(this);
    }

    @Override
    public byte toSByte(FormatProvider provider) {
        return ObjectConverter.toSByte(this);
    }

    @Override
    public float toSingle(FormatProvider provider) {
        return ObjectConverter.toSingle(this);
    }

    @Override
    public int toUInt16(FormatProvider provider) {
        return ObjectConverter.toUInt16(this);
    }

    @Override
    public long toUInt32(FormatProvider provider) {
        return ObjectConverter.toUInt32(this);
    }

    @Override
    public long toUInt64(FormatProvider provider) {
        return ObjectConverter.toUInt64(this);
    }

    @Override
    public String format(String format, FormatProvider provider) {
        return FormattingHelper.format(format, this, provider);
    }

    @Override
    public String toString() {
        // Uses the general "G" format with no provider.
        return format("G", null);
    }

    @Override
    public String toString(FormatProvider provider) {
        return format("G", provider);
    }

    public void copyTo(Decimal clone) {
        // This is an identity check: writing into a shared constant such as Zero would change it
        // for every user, so those instances throw ArgumentException3.
        if (readOnlyValues.contains(clone)) {
            throw new ArgumentException3("Cannot clone into read-only value");
        }

        // Sharing the reference is enough because BigDecimal is immutable.
        clone.value = value;

    }

    public Decimal duplicate() {
        // A fresh instance is never in readOnlyValues, so copyTo cannot throw here.
        Decimal clone = new Decimal();
        copyTo(clone);
        return clone;
    }

    @Override
    public Object clone() {
        return duplicate();
    }

    public static Decimal fromBigDecimal(BigDecimal value) {

        // A null input yields zero rather than an exception.
        if (value == null) {
            return new Decimal();
        } else {
            // Equal digit count and scale means a magnitude from 0.1 up to just below 1, such as
            // 0.25; those values take the else branch.
            if (digitCount(value) > 0 && digitCount(value) != value.scale()) {

                if (digitCount(value) > 29 && value.scale() >= (digitCount(value) - 29)) {
                    // Keeps 29 significant digits. A sum like 123.4567890123456789012345678901 has
                    // 31 digits at scale 28, so the scale becomes 29 - (31 - 28) = 26.
                    value = value.setScale(29 - (digitCount(value) - value.scale()), BigDecimal.ROUND_HALF_UP);
                } else if (value.scale() > 28) {
                    // Otherwise, a scale above 28 is rounded half-up to 28 places.
                    value = value.setScale(28, BigDecimal.ROUND_HALF_UP);
                }
            } else {
                // Values from 0.1 to below 1 are padded or rounded to exactly 28 places, so 0.25
                // becomes 0.2500000000000000000000000000.
                value = value.setScale(28, BigDecimal.ROUND_HALF_UP);
            }
        }

        // The range check comes last, after any rounding, and throws OverflowException for
        // out-of-range values.
        return new Decimal(value);
    }

    @Override
    public Object Clone() {
        return duplicate();
    }

    @Override
    public void CloneTo(Object dst) {
        // A dst that is not a Decimal fails the cast with ClassCastException.
        copyTo((Decimal) dst);
    }

    @Override
    public int compareTo(Object value) {
        return compareValue((Decimal) value);
    }
}
