package com.belvovio.metadata.internal.dotnet.System;

import com.belvovio.metadata.internal.c.a.pd.internal.bytes.ByteConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.bytes.NumberFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.globalization.NumberFormatInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.lang.ValueType;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;

@Experimental
public class Decimal extends ValueType implements Convertible, Formattable, Comparable {

    public static final Decimal MinValue = new Decimal("-79228162514264337593543950335");
    public static final Decimal MaxValue = new Decimal("79228162514264337593543950335");

    public static final Decimal NegativeOne = fromInt32(-1);
    public static final Decimal One = fromInt32(1);
    public static final Decimal Zero = fromInt32(0);
    private static Decimal MaxValueDiv10 = divide(MaxValue, fromInt32(10));

    final private static int MaxScale = 28;
    private static final int MaxSignificantScale = 29;
    final private static int SignMask = 0x80000000;
    final private static int DoubleMaxDigits = 16;
    private static final long FlagsMask = 0x7f00ffffL;
    private static final int FloatMaxDigits = 7;
    final private static int DoubleDigits = 15;
    final private static int ShortScale = 3;
    private static final int ShortScaleAlt = ShortScale;
    final private static int ByteScale = 5;
    private static final int ByteScaleAlt = ByteScale;
    final private static int TenScale = 10;
    private static final int TenScaleAlt = TenScale;
    final private static int NineteenScale = 19;
    final private static int TwentyScale = 20;
    private BigDecimal value;

    public Decimal() {
        this.value = BigDecimal.ZERO;
    }

    public Decimal(BigDecimal value) {
        if ((value.compareTo(MaxValue.value) <= 0) && (value.compareTo(MinValue.value) >= 0)) {
            this.value = value;
        }
        else {
            throw new OverflowException2();
        }
    }

    public Decimal(String text) {
        this.value = new BigDecimal(text);
    }

    public static Decimal fromInt32(int value) {

        BigDecimal bigValue = new BigDecimal(value);
        // Canonical representation has scale <= TenScale (10)
        if (bigValue.scale() > TenScale) {
            bigValue = bigValue.setScale(TenScale, RoundingMode.HALF_UP);
        }
        return new Decimal(bigValue);
    }

    public static Decimal fromInt64(long value) {

        BigDecimal bigValue = new BigDecimal(value);
        // Canonical representation has scale <= TenScale (10)
        if (bigValue.scale() > TenScale) {
            bigValue = bigValue.setScale(TenScale, RoundingMode.HALF_UP);
        }
        return new Decimal(bigValue);
    }

    public static Decimal fromInt64Scale19(long value) {

        BigDecimal bigValue = new BigDecimal(value);
        // Canonical representation has scale <= NineteenScale (19)
        if (bigValue.scale() > NineteenScale) {
            bigValue = bigValue.setScale(NineteenScale, RoundingMode.HALF_UP);
        }
        return new Decimal(bigValue);
    }

    public static Decimal fromInt64Scale20(long value) {
        BigDecimal bigValue = new BigDecimal(Long.toUnsignedString(value));
        if (bigValue.scale() > TwentyScale) {
            bigValue = bigValue.setScale(TwentyScale, RoundingMode.HALF_UP);
        }
        return new Decimal(bigValue);
    }

    public static Decimal fromSingle(float value) {

        if ((value >= Float.MAX_VALUE) || (value < -Float.MAX_VALUE) || Float.isNaN(value) || FloatHelper.isPositiveInfinity(value) || FloatHelper.isNegativeInfinity(value))
            throw new OverflowException2(StringHelper.format("Value {0} is greater than Decimal.MaxValue or less than Decimal.MinValue", new Object[]{value}));

        BigDecimal bigValue = new BigDecimal(value);
        if (bigValue.scale() > countDigits(bigValue)) {
            if (countDigits(bigValue) > FloatMaxDigits) {
                bigValue = bigValue.setScale(FloatMaxDigits - (countDigits(bigValue) - bigValue.scale()), RoundingMode.HALF_UP);
                if (bigValue.scale() > MaxScale) {
                    bigValue = bigValue.setScale(MaxScale, RoundingMode.HALF_UP);
                }
            }
        } else if (countDigits(bigValue) > FloatMaxDigits) {
            bigValue = bigValue.setScale(FloatMaxDigits - (countDigits(bigValue) - bigValue.scale()), RoundingMode.HALF_UP);
        }

        return normalize(new Decimal(bigValue));
    }

    public static Decimal fromDouble(double value) {

        if (Double.isNaN(value) || DoubleUtils.isPositiveInfinity(value) || DoubleUtils.isNegativeInfinity(value)
                || (Double.compare(value, Double.MAX_VALUE) > 0) || (Double.compare(value, -Double.MAX_VALUE) < 0)) {
            throw new OverflowException2(StringHelper.format("Value {0} is greater than Decimal.MaxValue or less than Decimal.MinValue", new Object[]{value}));
        }

        BigDecimal bigValue = new BigDecimal(value);
        if (bigValue.scale() > countDigits(bigValue)) {
            if (countDigits(bigValue) > MaxSignificantScale) {
                bigValue = bigValue.setScale(DoubleDigits - (countDigits(bigValue) - bigValue.scale()), RoundingMode.HALF_UP);
                if (bigValue.scale() > MaxScale) {
                    bigValue = bigValue.setScale(MaxScale, RoundingMode.HALF_UP);
                }
            }
        } else if (countDigits(bigValue) > DoubleDigits) {
            bigValue = bigValue.setScale(DoubleDigits - (countDigits(bigValue) - bigValue.scale()), RoundingMode.HALF_UP);
        }
        if ((bigValue.compareTo(MaxValue.value) > 0) || (bigValue.compareTo(MinValue.value) < 0)) {
            throw new OverflowException2();
        }
        return normalize(new Decimal(bigValue));
    }

    private static int countDigits(BigDecimal value) {
        BigInteger bigInteger = value.unscaledValue();
        boolean negative = bigInteger.signum() == -1;
        String digits = bigInteger.toString();
        if (negative)
            return digits.length() - 1;
        else
            return digits.length();
    }

    public Decimal(int[] bits) {

        if (bits == null) {
            throw new ArgumentNullException3("Bits is a null reference");
        }

        if (ArrayUtils.getLength(bits, 0) != 4) {
            throw new ArgumentException2("bits does not contain four values");
        }

        // Get the components and scale
        byte[] valueBytes = new byte[12];
        byte[] b3 = BitConverter.getBytesInt32(bits[3]);
        int sign = (b3[3] >>> 31);
        int scale = b3[2];

        // Ensure the scale is not more than 28 dp
        if ((scale > 28) || (bits[3] & FlagsMask) != 0) {
            throw new ArgumentException2("Invalid bits[3]");
        }

        byte[] b0 = BitConverter.getBytesInt32(bits[0]);
        byte[] b1 = BitConverter.getBytesInt32(bits[1]);
        byte[] b2 = BitConverter.getBytesInt32(bits[2]);

        valueBytes[11] = b0[0];
        valueBytes[10] = b0[1];
        valueBytes[9] = b0[2];
        valueBytes[8] = b0[3];

        valueBytes[7] = b1[0];
        valueBytes[6] = b1[1];
        valueBytes[5] = b1[2];
        valueBytes[4] = b1[3];

        valueBytes[3] = b2[0];
        valueBytes[2] = b2[1];
        valueBytes[1] = b2[2];
        valueBytes[0] = b2[3];

        // Just use BigInteger's constructor to construct a new BigInteger
        BigInteger bigInteger = new BigInteger(sign == 0 ? 1 : -1, valueBytes);

        // Set the new value
        this.value = new BigDecimal(bigInteger, scale);
    }

    public static Decimal fromTenThousandths(long value) {
        return divide(fromInt64Scale19(value), fromInt32(10000));
    }

    public static int[] toBits(Decimal d) {
        int[] bits = new int[4];
        boolean isNegative = false;
        Decimal posDec = d;

        if (lessThan(d, Zero)) {
            posDec = negate(d);
            isNegative = true;
        }

        // Adjust the scale, if for some reason, it's -ve
        BigDecimal bigValue = posDec.value;
        int scale = bigValue.scale();
        if (scale < 0) {
            bigValue = bigValue.setScale(0);
            scale = 0;
        }

        byte[] unscaledValue = bigValue.unscaledValue().toByteArray();
        byte[] bytes = new byte[12];

        // Copy the bytes over to the right area of the array
        int k = unscaledValue.length - 1;
        for (int i = bytes.length - 1; i >= 0; i--) {
            bytes[i] = unscaledValue[k--];
            if (k < 0) {
                break;
            }
        }

        byte[] scaleAndMisc = new byte[4];
        if (scale > 0) {
            // The scale is stored in the second byte
            scaleAndMisc[1] = (byte) scale;
        }

        if (isNegative) {
            scaleAndMisc[0] = (byte) 0x80;
        }

        byte[] chunk0 = new byte[4];
        byte[] chunk1 = new byte[4];
        byte[] chunk2 = new byte[4];

        chunk0[3] = bytes[11];
        chunk0[2] = bytes[10];
        chunk0[1] = bytes[9];
        chunk0[0] = bytes[8];

        chunk1[3] = bytes[7];
        chunk1[2] = bytes[6];
        chunk1[1] = bytes[5];
        chunk1[0] = bytes[4];

        chunk2[3] = bytes[3];
        chunk2[2] = bytes[2];
        chunk2[1] = bytes[1];
        chunk2[0] = bytes[0];

        bits[0] = ByteConverter.readInt(chunk0, 0, false);
        bits[1] = ByteConverter.readInt(chunk1, 0, false);
        bits[2] = ByteConverter.readInt(chunk2, 0, false);
        bits[3] = ByteConverter.readInt(scaleAndMisc, 0, false);
        return bits;
    }

    public static Decimal normalize(Decimal d) {
        BigDecimal bd = d.value;
        String str = bd.toPlainString();
        String dot = ".";
        while (str.endsWith("0") && str.indexOf(dot) != -1) {
            bd = bd.setScale(bd.scale() - 1); // strip the special trailing zero and reduce the scale correspondingly
            str = bd.toPlainString();
        }

        return new Decimal(bd);
    }

    public boolean toBoolean() {
        return this.equalsDecimal(Zero);
    }

    public static Decimal negate(Decimal d) {
        Decimal negDecimal = new Decimal(d.value.negate());
        return negDecimal;
    }

    public static Decimal add(Decimal d1, Decimal d2) {
        if ((d1 != null) && (d2 != null)) {
            BigDecimal result = d1.value.add(d2.value);
            return fromBigDecimal(result);
        }

        return null;
    }

    public static Decimal subtract(Decimal d1, Decimal d2) {
        if ((d1 != null) && (d2 != null)) {
            BigDecimal result = d1.value.subtract(d2.value);
            return fromBigDecimal(result);
        }

        return null;
    }

    @Override
    public int hashCode() {
        return value.stripTrailingZeros().hashCode();
    }

    public static Decimal plus(Decimal d1, Decimal d2) {
        return add(d1, d2);
    }

    public static Decimal decrement(Decimal d) {
        return add(d, NegativeOne);
    }

    public static Decimal increment(Decimal d) {
        return add(d, One);
    }

    public static Decimal minus(Decimal d1, Decimal d2) {
        return subtract(d1, d2);
    }

    public static Decimal negateOp(Decimal d) {
        return negate(d);
    }

    public static Decimal unaryPlus(Decimal d) {
        return d;
    }

    public static Decimal abs(Decimal d) {
        return new Decimal(d.value.abs());
    }

    public static Decimal multiply(Decimal d1, Decimal d2) {
        return multiplyImpl(d1, d2);
    }

    public static Decimal divide(Decimal d1, Decimal d2) {
        return divideImpl(d1, d2);
    }

    public static Decimal remainder(Decimal d1, Decimal d2) {
        return remainderImpl(d1, d2);
    }

    private static long toLongLow(Decimal d) {
        return d.value.longValue();
    }

    private static long toLongValue(Decimal d) {
        return d.value.longValue();
    }

    public static short toShortLow(Decimal d) {
        return (short) (toLongLow(d) & 0xFF);
    }

    @CLSCompliant(false)
    public static byte toByte(Decimal d) {
        return (byte) toLongValue(d);
    }

    public static char toChar(Decimal d) {
        if (greaterThan(d, fromInt32(65535)) || lessThan(d, fromInt64Scale19(0))) {
            throw new OverflowException2("Value was either too large or too small for an Char.");
        }
        return (char) toLongLow(d);
    }

    public static short toShort(Decimal d) {
        return (short) toLongValue(d);
    }

    @CLSCompliant(false)
    public static int toUInt16(Decimal d) {
        return (int) (toLongLow(d) & 0xFFFF);
    }

    public static int toInt32(Decimal d) {
        return (int) toLongValue(d);
    }

    @CLSCompliant(false)
    public static long toUInt32(Decimal d) {
        return toLongLow(d) & 0xFFFFFFFFFFFFFFFFL;
    }

    public static long toInt64(Decimal d) {
        if (greaterThan(d, fromInt64Scale19(9223372036854775807L))) {
            throw new OverflowException2("Value was either too large or too small for an Int64.");
        }
        if (lessThan(d, fromInt64Scale19(-9223372036854775808L))) {
            throw new OverflowException2("Value was either too large or too small for an Int64.");
        }
        return toLongValue(d);
    }

    @CLSCompliant(false)
    public static long toUInt64(Decimal d) {
        return toLongLow(d) & 0xFFFFFFFFFFFFFFFFL;
    }

    public static float toSingle(Decimal d) {
        return d.value.floatValue();
    }

    public static double toDouble(Decimal d) {
        return d.value.doubleValue();
    }

    public static Decimal fromByte(byte value) {

        short i = (short) (0xFF & value);
        return Decimal.fromInt32(i);
    }

    @CLSCompliant(false)
    public static Decimal fromSByte(byte value) {
        return Decimal.fromInt32(value);
    }

    public static Decimal fromInt16(short value) {
        return Decimal.fromInt32(value);
    }

    @CLSCompliant(false)
    public static Decimal fromUInt16(int value) {
        int i = 0xFFFF & value;
        return Decimal.fromInt32(i);
    }

    public static Decimal fromChar(char value) {
        return Decimal.fromInt32((int) value);
    }

    public static Decimal fromInt32Wrap(int value) {
        return Decimal.fromInt32(value);
    }

    @CLSCompliant(false)
    public static Decimal fromUInt64(long value) {
        return Decimal.fromInt64Scale20(value);
    }

    public static Decimal fromInt64Scaled(long value) {
        return fromInt64Scale19(value);
    }

    @CLSCompliant(false)
    public static Decimal fromUInt64Scaled(long value) {
        return fromInt64Scale20(value);
    }

    public static Decimal fromSingleAlt(float value) {
        return Decimal.fromSingle(value);
    }

    public static Decimal fromDoubleAlt(double value) {
        return Decimal.fromDouble(value);
    }

    public static boolean notEquals(Decimal d1, Decimal d2) {
        return !equal(d1, d2);
    }

    public static boolean equal(Decimal d1, Decimal d2) {
        if ((d1 != null) && (d2 != null)) {
            return equalValue(d1, d2);
        }

        return false;
    }

    public static boolean greaterThan(Decimal d1, Decimal d2) {
        if ((d1 != null) && (d2 != null)) {
            return compare(d1, d2) > 0;
        }

        return false;
    }

    public static boolean greaterOrEqual(Decimal d1, Decimal d2) {
        if ((d1 != null) && (d2 != null)) {
            return compare(d1, d2) >= 0;
        }

        return false;
    }

    public static boolean lessThan(Decimal d1, Decimal d2) {
        if ((d1 != null) && (d2 != null)) {
            return compare(d1, d2) < 0;
        }

        return false;
    }

    public static boolean lessOrEqual(Decimal d1, Decimal d2) {
        if ((d1 != null) && (d2 != null)) {
            return compare(d1, d2) <= 0;
        }

        return false;
    }

    public static boolean equalValue(Decimal d1, Decimal d2) {
        return (compare(d1, d2) == 0) || bitsEqual(d1, d2);
    }

    private static boolean bitsEqual(Decimal d1, Decimal d2) {
        int[] bits1 = toBits(d1);
        int[] bits2 = toBits(d2);
        return (bits1[0] == bits2[0]) &&
                (bits1[1] == bits2[1]) &&
                (bits1[2] == bits2[2]) &&
                (bits1[3] == bits2[3]);
    }

    @Override
    public boolean equals(Object value) {
        if (value instanceof Decimal) {
            return equalValue((Decimal) value, this);
        }

        if (value instanceof Integer) {
            Decimal otherDecimal = fromInt32(ObjectConverter.toInt32(value));
            return this.equalsDecimal(otherDecimal);
        }

        if (value instanceof Long) {
            Decimal otherDecimal = fromInt64Scale19(ObjectConverter.toInt64(value));
            return this.equalsDecimal(otherDecimal);
        }

        if (value instanceof Double) {
            Decimal otherDecimal = fromDouble(ObjectConverter.toDouble(value));
            return this.equalsDecimal(otherDecimal);
        }

        return false;
    }

    public static Decimal truncateToInt(Decimal d) {
        return new Decimal(d.value.divide(BigDecimal.valueOf(1L), 0, RoundingMode.DOWN));
    }

    public static Decimal truncate(Decimal d) {
        if (greaterThan(d, Zero)) {
            return truncateToInt(d);
        } else {
            return negate(truncateToInt(negate(d)));
        }
    }

    public static Decimal round(Decimal d, int decimals, short mode) {
        // 0 and 1 are the only supported MidpointRounding modes
        if ((mode != 0) && (mode != 1)) {
            throw new ArgumentException2(StringHelper.concat(new String[]{"The value '", EnumUtils.getName(MidpointRounding.class, mode), "' is not valid for this usage of the type MidpointRounding."}), "mode");
        }

        if ((decimals < 0) || (decimals > MaxScale)) {
            throw new ArgumentOutOfRangeException2("decimals", "[0,28]");
        }

        boolean isNegative = d.value.signum() < 0;
        if (isNegative) {
            d = negate(d);
        }

        Decimal roundPower = fromDouble(MathHelper.pow(10.0, decimals));
        Decimal truncatedDecimal = truncateToInt(d);
        Decimal floatingPart = plus(truncatedDecimal, divideImpl(MathHelper.round(divideImpl(truncateToInt(multiplyImpl(minus(d, truncatedDecimal), new Decimal("10000000000000000000000000000"))), divide(new Decimal("10000000000000000000000000000"), roundPower)), mode), roundPower));
        RoundingMode rm = (mode == 1) ? RoundingMode.HALF_UP : RoundingMode.HALF_EVEN;
        floatingPart.value = floatingPart.value.setScale(decimals, rm);

        return isNegative ? negate(floatingPart) : floatingPart;
    }

    public static Decimal ceiling(Decimal d) {
        return new Decimal(d.value.setScale(0, RoundingMode.CEILING));
    }

    public static Decimal roundTo(Decimal d, short mode) {
        return MathHelper.round(d, mode);
    }

    public static Decimal setScale(Decimal d, int decimals) {
        if (decimals < 0) {
            throw new ArgumentOutOfRangeException2("decimals");
        }

        if (decimals > MaxScale) {
            throw new ArgumentOutOfRangeException2("decimals");
        }

        return new Decimal(d.value.divide(BigDecimal.valueOf(1L), decimals, RoundingMode.HALF_EVEN));
    }

    public static Decimal multiplyImpl(Decimal d1, Decimal d2) {
        if ((d1 != null) && (d2 != null)) {
            // Multiplication by zero returns Zero
            if (d1.toBoolean() || d2.toBoolean()) {
                return Zero;
            }

            BigDecimal result = d1.value.multiply(d2.value).stripTrailingZeros();
            if (result.scale() < 0) {
                result = result.setScale(0, RoundingMode.HALF_UP);
            }

            return fromBigDecimal(result);
        }

        return null;
    }

    public static Decimal divideImpl(Decimal d1, Decimal d2) {
        if ((d1 != null) && (d2 != null)) {
            if (d2.toBoolean()) {
                throw new DivideByZeroException();
            }

            // Division of zero returns Zero
            if (d1.toBoolean()) {
                return Zero;
            }

            BigDecimal result = d1.value.divide(d2.value, MaxScale, RoundingMode.HALF_UP).stripTrailingZeros();
            if (result.scale() < 0) {
                result = result.setScale(0, RoundingMode.HALF_UP);
            }

            return fromBigDecimal(result);
        }

        return null;
    }

    public static Decimal remainderImpl(Decimal d1, Decimal d2) {
        if ((d1 != null) && (d2 != null)) {
            if (d2.toBoolean()) {
                throw new DivideByZeroException();
            }

            // Zero mod anything returns zero
            if (d1.toBoolean()) {
                return Zero;
            }

            BigDecimal result = d1.value.remainder(d2.value);
            return fromBigDecimal(result);
        }

        return null;
    }

    public static int compare(Decimal d1, Decimal d2) {
        return d1.value.compareTo(d2.value);
    }

    @Override
    public int compareTo(Object other) {
        return compareTo2((Decimal) other);
    }

    public int compareTo2(Decimal other) {
        return compare(this, other);
    }

    public boolean equalsDecimal(Decimal value) {
        return equalValue(value, this);
    }

    public static Decimal floor(Decimal d) {
        return new Decimal(d.value.setScale(0, RoundingMode.FLOOR));
    }

    public static Decimal parse(String s) {
        return parseStyled(s, 111, null);
    }

    public static Decimal parseStyle(String s, int style) {
        return parseStyled(s, style, null);
    }

    public static Decimal parseProvider(String s, CultureInfo2 provider) {
        return parseStyled(s, 111, provider);
    }

    public static Decimal parseStyled(String s, int style, CultureInfo2 provider) {

        if (s == null) {
            throw new ArgumentNullException3("s");
        }

        if ((style & 0x200) != 0)
            throw new ArgumentException2("Decimal.TryParse does not accept AllowHexSpecifier", "style");

        Decimal decimal = null;
        Decimal[] results = {decimal};

        parseInternal(s, style, provider, results, true);

        decimal = results[0];
        return decimal;
    }

    public static boolean tryParse(String s, Decimal[] results) {
        if (s == null) {
            results[0] = Zero;
            return false;
        }

        try {
            return parseInternal(s, 111, null, results, false);
        } catch (Exception ex) {
            results[0] = Zero;
            return false;
        }
    }

    public static boolean tryParseStyled(String s, int style, CultureInfo2 provider, Decimal[] results) {
        if ((s == null) || ((style & 0x200) != 0)) {
            results[0] = Zero;
            return false;
        }

        try {
            return parseInternal(s, style, provider, results, false);
        } catch (Exception ex) {
            results[0] = Zero;
            return false;
        }
    }

    static boolean parseInternal(String s, int style, CultureInfo2 provider, Decimal[] results, boolean isFromParse) {
        NumberFormatInfo formatInfo;

        if (provider == null) {
            formatInfo = NumberFormatInfo.createWritable();
        } else {
            formatInfo = NumberFormatInfo.getInstance(provider);
        }

        // Remove NUL characters
        if (StringHelper.startsWith(s, "\u0000")) {
            s = StringHelper.replace(s, "\u0000", "");
        }
        s = StringHelper.trim(s);

        switch (style) {
            case 7:
            case 167:
                if (StringHelper.indexOf(s, formatInfo.getNumberGroupSeparator()) != -1) {
                    s = StringHelper.replace(s, formatInfo.getNumberGroupSeparator(), "");
                }
                break;
            case 111:
                if (s.startsWith("(") && s.endsWith(")")) {
                    String substring = StringHelper.trim(StringHelper.substring(s, 1, s.length() - 2));
                    s = formatInfo.getNegativeSign() + substring;
                }
                if (StringHelper.indexOf(s, formatInfo.getNumberGroupSeparator()) != -1 && !formatInfo.getNumberGroupSeparator().equals(formatInfo.getNumberDecimalSeparator()))
                    s = StringHelper.replace(s, formatInfo.getNumberGroupSeparator(), "");
                break;
            case 383:
                if (StringHelper.indexOf(s, formatInfo.getCurrencySymbol()) != -1) {
                    s = StringHelper.trim(StringHelper.replace(s, formatInfo.getCurrencySymbol(), ""));
                }
                if (s.startsWith("(") && s.endsWith(")")) {
                    String substring = StringHelper.trim(StringHelper.substring(s, 1, s.length() - 2));
                    s = formatInfo.getNegativeSign() + substring;
                }
                if (StringHelper.indexOf(s, formatInfo.getNumberGroupSeparator()) != -1) {
                    s = StringHelper.replace(s, formatInfo.getNumberGroupSeparator(), "");
                }
                break;
            default:
                break;
        }

        try {
            String decimalSeparator;
            if ((style & 0x20) == 0) {
                if ((style & 0x100) != 0) {
                    decimalSeparator = formatInfo.getCurrencyDecimalSeparator();
                } else {
                    decimalSeparator = formatInfo.getNumberDecimalSeparator();
                }

                if (StringHelper.startsWith(s, decimalSeparator)) {
                    throw new FormatException2();
                }
            } else {
                if ((style & 0x100) != 0) {
                    decimalSeparator = formatInfo.getCurrencyDecimalSeparator();
                } else {
                    decimalSeparator = formatInfo.getNumberDecimalSeparator();
                }
                if (StringHelper.indexOf(s, decimalSeparator) != -1) {
                    s = StringHelper.replace(s, decimalSeparator, ".");
                }
            }

            BigDecimal bd = new BigDecimal(s);

            if ((bd.compareTo(Decimal.MaxValue.value) <= 0) && (bd.compareTo(Decimal.MinValue.value) >= 0)) {
                results[0] = fromBigDecimal(bd);
                return true;
            } else {
                throw new OverflowException2();
            }

        } catch (NumberFormatException nfe) {
            throw new FormatException2(nfe.getMessage());
        }
    }

    @Override
    public int getTypeCode() {
        return 15;
    }

    public static byte toByteChecked(Decimal value) {
        if (greaterThan(value, fromInt32(255)) || lessThan(value, Zero)) {
            throw new OverflowException2("Value is greater than Byte.MaxValue or less than Byte.MinValue");
        }
        return (byte) (truncate(value).value.byteValue() & 0xFF);
    }

    public static byte toSByte(Decimal value) {
        if (greaterThan(value, fromInt32(127)) || lessThan(value, fromInt32(-128))) {
            throw new OverflowException2("Value is greater than Byte.MaxValue or less than Byte.MinValue");
        }
        return truncate(value).value.byteValue();
    }

    public static double toDoubleValue(Decimal value) {
        return value.value.doubleValue();
    }

    public static short toInt16(Decimal value) {
        if (greaterThan(value, fromInt32(Short.MAX_VALUE)) || lessThan(value, fromInt32(Short.MIN_VALUE))) {
            throw new OverflowException2("Value is greater than Int16.MaxValue or less than Int16.MinValue");
        }
        return truncate(value).value.shortValue();
    }

    public static int toUInt16Checked(Decimal value) {
        if (greaterThan(value, fromInt32(65535)) || lessThan(value, fromInt32(0))) {
            throw new OverflowException2("Value is greater than UInt16.MaxValue or less than UInt16.MinValue");
        }
        return truncate(value).value.shortValue() & 0xFFFF;
    }

    public static int toInt32Checked(Decimal value) {
        if (greaterThan(value, fromInt32(Integer.MAX_VALUE)) || lessThan(value, fromInt32(Integer.MIN_VALUE))) {
            throw new OverflowException2("Value is greater than Int32.MaxValue or less than Int32.MinValue");
        }
        return truncate(value).value.intValue();
    }

    public static long toUInt32Checked(Decimal value) {
        if (greaterThan(value, fromInt64(2147483647L * 2 + 1L)) || lessThan(value, fromInt64(0))) {
            throw new OverflowException2("Value is greater than Int32.MaxValue or less than Int32.MinValue");
        }
        return truncate(value).value.intValue() & 0xFFFFFFFFL;
    }

    public static long toInt64Checked(Decimal value) {
        if (greaterThan(value, fromInt64Scale19(9223372036854775807L)) || lessThan(value, fromInt64Scale19(-9223372036854775808L))) {
            throw new OverflowException2("Value is greater than Int64.MaxValue or less than Int64.MinValue");
        }
        return truncate(value).value.longValue();
    }

    public static long toUInt64Checked(Decimal value) {
        if (greaterThan(value, new Decimal("18446744073709551615")) || lessThan(value, fromInt64Scale20(0))) {
            throw new OverflowException2("Value is greater than UInt64.MaxValue or less than UInt64.MinValue");
        }
        return truncate(value).value.longValue();
    }

    public static long toInt64Divided(Decimal value) {
        return multiply(value, fromInt32(10000)).value.longValue();
    }

    public static float toSingleChecked(Decimal value) {
        return ObjectConverter.toSingle(value);
    }

    @Override
    public Object toType(ReflectedType targetType, CultureInfo2 provider) {
        if (targetType == null) {
            throw new ArgumentNullException3("targetType");
        }

        throw new NotSupportedException3();
    }

    @Override
    public boolean toBoolean(CultureInfo2 provider) {
        return ObjectConverter.toBoolean(this);
    }

    @Override
    public byte toByte(CultureInfo2 provider) {
        return ObjectConverter.toByte(this);
    }

    @Override
    public char toChar(CultureInfo2 provider) {
        throw new InvalidCastException();
    }

    @Override
    public ByteArrayBox toDateTime(CultureInfo2 provider) {
        throw new InvalidCastException();
    }

    @Override
    public Decimal toDecimal(CultureInfo2 provider) {
        return this;
    }

    public BigDecimal toBigDecimal(CultureInfo2 provider) {
        return value.multiply(BigDecimal.ONE);
    }

    @Override
    public double toDouble(CultureInfo2 provider) {
        return ObjectConverter.toDouble(this);
    }

    @Override
    public short toInt16(CultureInfo2 provider) {
        return ObjectConverter.toInt16(this);
    }

    @Override
    public int toInt32(CultureInfo2 provider) {
        return ObjectConverter.toInt32(this);
    }

    @Override
    public long toInt64(CultureInfo2 provider) {
        return ObjectConverter.toInt64(this);
    }

    @Override
    public byte toSByte(CultureInfo2 provider) {
        return ObjectConverter.toSByte(this);
    }

    @Override
    public float toSingle(CultureInfo2 provider) {
        return ObjectConverter.toSingle(this);
    }

    @Override
    public int toUInt16(CultureInfo2 provider) {
        return ObjectConverter.toUInt16(this);
    }

    @Override
    public long toUInt32(CultureInfo2 provider) {
        return ObjectConverter.toUInt32(this);
    }

    @Override
    public long toUInt64(CultureInfo2 provider) {
        return ObjectConverter.toUInt64(this);
    }

    @Override
    public String format(String format, CultureInfo2 formatProvider) {
        return NumberFormatter.format(format, this, formatProvider);
    }

    @Override
    public String toString() {
        return format("G", (CultureInfo2) null);
    }

    public String formatDefault(String format) {
        return format(format, (CultureInfo2) null);
    }

    @Override
    public String toStringWith(CultureInfo2 provider) {
        return format("G", provider);
    }

    public void copyTo(Decimal that) {
        that.value = this.value;
    }

    public Decimal copy() {
        Decimal decimal = new Decimal();
        this.copyTo(decimal);
        return decimal;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    public static Decimal fromBigDecimal(BigDecimal value) {
        if (value == null) {
            return new Decimal();
        }

        int scaleDigits = countDigits(value);
        int scale = value.scale();

        // Keep at most 29 significant digits and a scale of at most 28
        if (scaleDigits > 0 && (scaleDigits != scale) && (scaleDigits > MaxSignificantScale) && (scale >= (scaleDigits - MaxSignificantScale))) {
            value = value.setScale(MaxSignificantScale - (scaleDigits - scale), RoundingMode.HALF_UP);
        } else if (scale > MaxScale) {
            // Round the value only if the scale exceeds 28
            value = value.setScale(MaxScale, RoundingMode.HALF_UP);
        }

        return new Decimal(value);
    }

    public static BigDecimal toBigDecimalValue(Decimal value) {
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
    public void CloneTo(Object that) {
        this.copyTo((Decimal) that);
    }

}
