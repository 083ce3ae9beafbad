/*
 * Converts boxed values between Boolean, char, byte, short, int, unsigned 32-bit (held in a long),
 * long, float, double and Report, and encodes byte arrays as Base64 text. Each toX(Object,
 * provider) dispatcher first returns a fixed default for null, then uses typeCodeOf to match the
 * value's exact runtime class and passes the cast value to a per-source helper. The helpers widen,
 * check the range and throw OverflowException, round half to even through doubleToInt32 or
 * doubleToUInt32, hand strings to external parsers, or throw InputSource2 for pairs that have no
 * conversion. Classes not listed in TypeCode are cast to IConvertible and asked to convert
 * themselves. The Base64 path runs from toBase64String through encodeBytes and encodeBlock, which
 * share the static base64Chars table.
 */
package com.belvovio.metadata.internal.c.a.ms.System;

import com.belvovio.metadata.internal.c.a.ms.System.Globalization.CultureInfo2;
import com.belvovio.metadata.internal.c.a.ms.System.Text.EncodingBase;

public class ScalingAwareElement {
    /**
     * Lookup table indexed by a 6-bit value from 0 to 63. encodeBlock and encodeBytes read it to
     * turn each index into its Base64 character. The array is public and not final, so any write
     * to it changes every later encoding.
     */
    public static byte[] base64Chars = new byte[]
    {
        'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P',
        'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', 'a', 'b', 'c', 'd', 'e', 'f',
        'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v',
        'w', 'x', 'y', 'z', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '+', '/'
    };

    /**
     * Each constant holds the exact Class it stands for. typeCodeOf matches on this class, and the
     * switch in every dispatcher picks a helper by constant. ObjectClass is the fallback for any
     * class not listed.
     */
    private enum TypeCode {
        BooleanClass(Boolean.class),
        CharClass(Character.class),
        ByteClass(Byte.class),
        ShortClass(Short.class),
        IntClass(Integer.class),
        LongClass(Long.class),
        FloatClass(Float.class),
        DoubleClass(Double.class),
        DecimalClass(Report.class),
        StringClass(String.class),
        DateTimeClass(ModuleMapper.class),
        ObjectClass(Object.class),;

        /**
         * Returns a clone of values(), so the caller gets its own array and the enum's constants
         * are left as they are.
         */
        public static TypeCode[] copyValues() {
            return TypeCode.values().clone();
        }

        private final Class<?> systemType;

        TypeCode(Class<?> systemType) {
            this.systemType = systemType;
        }
    };

    /**
     * Linear scan over the constants that compares classes with equals, so only exact classes
     * match. A subclass of Report or ModuleMapper therefore falls through to ObjectClass, and the
     * dispatcher then casts it to IConvertible. value must not be null: getClass would throw, and
     * every dispatcher checks for null before calling this.
     */
    private static TypeCode typeCodeOf(Object value) {
        TypeCode[] values = TypeCode.copyValues();
        for (TypeCode a1 : values) {
            if (a1.systemType.equals(value.getClass())) {
                return a1;
            }
        }

        return TypeCode.ObjectClass;
    }

    /**
     * A null value gives false. Numeric sources give true when they are non-zero, Character and
     * ModuleMapper throw InputSource2, and strings are parsed. Any other class must implement
     * IConvertible or the cast in the default branch throws ClassCastException.
     */
    public static boolean toBoolean(Object value, IFormatProvider provider) {
        if (value == null) {
            return false;
        }

        switch (typeCodeOf(value)) {
            case BooleanClass:
                return unboxBoolean((Boolean)value);
            case CharClass:
                return charToBoolean((Character)value);
            case ByteClass:
                return byteToBoolean((Byte)value);
            case ShortClass:
                return shortToBoolean((Short)value);
            case IntClass:
                return intToBoolean((Integer)value);
            case LongClass:
                return longToBoolean((Long)value);
            case FloatClass:
                return floatToBoolean((Float)value);
            case DoubleClass:
                return doubleToBoolean((Double)value);
            case DecimalClass:
                return decimalToBoolean((Report)value);
            case DateTimeClass:
                return dateTimeToBoolean((ModuleMapper)value);
            case StringClass:
                return stringToBoolean((String)value, provider);
            default:
                return ((IConvertible)value).toBoolean(provider);
        }
    }

    public static boolean unboxBoolean(Boolean value) {
        // Auto-unboxing. It is reached from toBoolean only after the null check, so the Boolean
        // here is never null on that path.
        return value;
    }

    public static boolean byteToBoolean(Byte value) {
        // The comparison uses the signed byte, but any non-zero bit pattern counts as true, so the
        // sign does not matter here.
        return value != 0;
    }

    public static boolean charToBoolean(Character value) {
        throw new InputSource2("Invalid cast from 'Character' to 'Boolean'.");
    }

    public static boolean dateTimeToBoolean(ModuleMapper value) {
        throw new InputSource2("Invalid cast from 'DateTime' to 'Boolean'.");
    }

    public static boolean shortToBoolean(Short value) {
        return value != 0;
    }

    public static boolean intToBoolean(Integer value) {
        return value != 0;
    }

    public static boolean longToBoolean(Long value) {
        return value != 0;
    }

    /**
     * Gives the same result as stringToBoolean: null gives false and any other text goes to
     * QrSymbol.parseBoolean.
     */
    public static boolean stringToBooleanChecked(String value) {
        if (value == null) {
            return false;
        }
        return QrSymbol.parseBoolean(value);
    }

    public static boolean floatToBoolean(Float value) {
        // Follows Java float comparison: -0.0f equals 0 and gives false, while NaN is not equal to
        // 0 and gives true.
        return value != 0;
    }

    public static boolean doubleToBoolean(Double value) {
        return value != 0;
    }

    public static boolean decimalToBoolean(Report value) {
        // Zero is detected through Report.equals against Report.ZERO, so the result depends on how
        // Report defines equality.
        return !value.equals(Report.ZERO);
    }

    public static boolean stringToBoolean(String value, IFormatProvider provider) {
        if (value == null) {
            return false;
        }
        // The provider is not passed on; the text goes to QrSymbol.parseBoolean as it is.
        return QrSymbol.parseBoolean(value);
    }

    /**
     * A null value gives '\0'. Boolean, floating-point, Report and ModuleMapper sources throw,
     * integer sources are range-checked against 0 to 65535, and strings must be exactly one
     * character long.
     */
    public static char toChar(Object value, IFormatProvider provider) {
        if (value == null) {
            return '\0';
        }

        switch (typeCodeOf(value)) {
            case BooleanClass:
                return booleanToChar((Boolean)value);
            case CharClass:
                return unboxChar((Character)value);
            case ByteClass:
                return byteToChar((Byte)value);
            case ShortClass:
                return shortToChar((Short)value);
            case IntClass:
                return intToChar((Integer)value);
            case LongClass:
                return longToChar((Long)value);
            case FloatClass:
                return floatToChar((Float)value);
            case DoubleClass:
                return doubleToChar((Double)value);
            case DecimalClass:
                return decimalToChar((Report)value);
            case DateTimeClass:
                return dateTimeToChar((ModuleMapper)value);
            case StringClass:
                return stringToChar((String)value, provider);
            default:
                return ((IConvertible)value).toChar(provider);
        }
    }

    public static char booleanToChar(Boolean value) {
        throw new InputSource2("Invalid cast from 'Boolean' to 'Char'.");
    }

    public static char unboxChar(Character value) {
        return value;
    }

    public static char byteToChar(Byte value) {
        return (char)(value & 0xFF);
    }

    public static char shortToChar(Short value) {
        // A short can be no larger than 32767, which always fits in a char, so only negative
        // values need a check; '\0' promotes to the int 0.
        if (value < '\0') {
            throw new OverflowException("Value was either too large or too small for a character.");
        }
        return (char)value.shortValue();
    }

    public static char intToChar(Integer value) {
        // The allowed range is 0 to 65535. For example, 65536 and -1 both throw.
        if (value < '\0' || value > '\uFFFF') {
            throw new OverflowException("Value was either too large or too small for a character.");
        }
        return (char)value.intValue();
    }

    public static char longToChar(Long value) {
        // Same range as intToChar, compared as long values, so large longs such as 4294967296L are
        // rejected instead of being truncated.
        if (value < '\0' || value > '\uFFFF') {
            throw new OverflowException("Value was either too large or too small for a character.");
        }
        return (char)value.longValue();
    }

    public static char floatToChar(Float value) {
        throw new InputSource2("Invalid cast from 'Float' to 'Char'.");
    }

    public static char doubleToChar(Double value) {
        throw new InputSource2("Invalid cast from 'Double' to 'Char'.");
    }

    public static char decimalToChar(Report value) {
        throw new InputSource2("Invalid cast from 'Decimal' to 'Char'.");
    }

    public static char dateTimeToChar(ModuleMapper value) {
        throw new InputSource2("Invalid cast from 'DateTime' to 'Char'.");
    }

    /**
     * Unlike the other string helpers, null throws here instead of giving a default. Both "" and
     * "ab" throw TagEntry. The provider is not read.
     */
    public static char stringToChar(String value, IFormatProvider provider) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        if (value.length() != 1) {
            throw new TagEntry("String must be exactly one character long.");
        }
        return value.charAt(0);
    }

    /**
     * The result stands for an unsigned value from 0 to 255 but is stored in a signed Java byte,
     * so 200 comes back as (byte)-56. Callers that need the number must mask it with & 0xFF.
     */
    public static byte toByte(Object value, IFormatProvider provider) {
        if (value == null) {
            return 0;
        }

        switch (typeCodeOf(value)) {
            case BooleanClass:
                return booleanToByte((Boolean)value);
            case CharClass:
                return charToByte((Character)value);
            case ByteClass:
                return unboxByte((Byte)value);
            case ShortClass:
                return shortToByte((Short)value);
            case IntClass:
                return intToByte((Integer)value);
            case LongClass:
                return longToByte((Long)value);
            case FloatClass:
                return floatToByte((Float)value);
            case DoubleClass:
                return doubleToByte((Double)value);
            case DecimalClass:
                return decimalToByte((Report)value);
            case DateTimeClass:
                return dateTimeToByte((ModuleMapper)value);
            case StringClass:
                return stringToByteWithProvider((String)value, provider);
            default:
                return ((IConvertible)value).toByte(provider);
        }
    }

    public static byte booleanToByte(Boolean value) {
        return (byte)(value ? 1 : 0);
    }

    public static byte unboxByte(Byte value) {
        return value;
    }

    public static byte charToByte(Character value) {
        // A char is never negative, so only the upper bound of 255 is checked.
        if (value > '\u00FF') {
            throw new OverflowException("Value was either too large or too small for an unsigned byte.");
        }
        return (byte)(value & 0xFF);
    }

    public static byte shortToByte(Short value) {
        // Accepts 0 to 255. The mask and cast keep the bit pattern, so 255 returns (byte)-1, whose
        // bits are 0xFF.
        if (value < 0 || value > 255) {
            throw new OverflowException("Value was either too large or too small for an unsigned byte.");
        }
        return (byte)(value & 0xFF);
    }

    public static byte intToByte(Integer value) {
        if (value < 0 || value > 255) {
            throw new OverflowException("Value was either too large or too small for an unsigned byte.");
        }
        return (byte)(value & 0xFF);
    }

    public static byte longToByte(Long value) {
        if (value < 0 || value > 255) {
            throw new OverflowException("Value was either too large or too small for an unsigned byte.");
        }
        return (byte)(value & 0xFF);
    }

    public static byte floatToByte(Float value) {
        // The float is widened to double, so it follows doubleToByte's rounding: 2.5f gives 2 and
        // 3.5f gives 4.
        return doubleToByte((double)value);
    }

    public static byte doubleToByte(Double value) {
        // Rounds half to even through doubleToInt32 and then range-checks. 255.5 rounds to 256 and
        // throws the byte overflow, while 3e9 throws earlier with the Int32 message.
        return intToByte(doubleToInt32(value));
    }

    public static byte decimalToByte(Report value) {
        return intToByte(decimalToInt32(value));
    }

    public static byte stringToByte(String value) {
        // Uses the current culture as the format provider.
        return stringToByteWithProvider(value, CultureInfo2.currentCulture());
    }

    public static byte stringToByteWithProvider(String value, IFormatProvider provider) {
        if (value == null) {
            return 0;
        }
        // Whatever DecodeResult.parseByte returns is cut to its low eight bits and then stored as
        // a signed byte, as in the other byte helpers.
        return (byte)(DecodeResult.parseByte(value, provider) & 0xFF);
    }

    public static byte dateTimeToByte(ModuleMapper value) {
        throw new InputSource2("Invalid cast from 'DateTime' to 'Byte'.");
    }

    /**
     * A null value gives 0. Every numeric source must fit from -32768 to 32767, fractional sources
     * are rounded half to even through doubleToInt32, and Character and ModuleMapper go through
     * their own helpers.
     */
    public static short toInt16(Object value, IFormatProvider provider) {
        if (value == null) {
            return 0;
        }

        switch (typeCodeOf(value)) {
            case BooleanClass:
                return booleanToInt16((Boolean)value);
            case CharClass:
                return charToInt16((Character)value);
            case ByteClass:
                return byteToInt16((Byte)value);
            case ShortClass:
                return unboxInt16((Short)value);
            case IntClass:
                return intToInt16((Integer)value);
            case LongClass:
                return longToInt16((Long)value);
            case FloatClass:
                return floatToInt16((Float)value);
            case DoubleClass:
                return doubleToInt16((Double)value);
            case DecimalClass:
                return decimalToInt16((Report)value);
            case DateTimeClass:
                return dateTimeToInt16((ModuleMapper)value);
            case StringClass:
                return stringToInt16((String)value, provider);
            default:
                return ((IConvertible)value).toInt16(provider);
        }
    }

    public static short booleanToInt16(Boolean value) {
        return (short)(value ? 1 : 0);
    }

    public static short charToInt16(Character value) {
        if (value > Short.MAX_VALUE) {
            throw new OverflowException("Value was either too large or too small for an Int16.");
        }
        return (short)value.charValue();
    }

    public static short byteToInt16(Byte value) {
        // The byte is read as unsigned, so (byte)-1 gives 255 and not -1.
        return (short)(value & 0xFF);
    }

    public static short intToInt16(Integer value) {
        // Accepts -32768 to 32767. For example, 40000 throws instead of wrapping to a negative
        // short.
        if (value < Short.MIN_VALUE || value > Short.MAX_VALUE) {
            throw new OverflowException("Value was either too large or too small for an Int16.");
        }
        return value.shortValue();
    }

    public static short unboxInt16(Short value) {
        return value;
    }

    public static short longToInt16(Long value) {
        if (value < Short.MIN_VALUE || value > Short.MAX_VALUE) {
            throw new OverflowException("Value was either too large or too small for an Int16.");
        }
        return value.shortValue();
    }

    public static short floatToInt16(Float value) {
        // Widens to double and shares doubleToInt16's rounding and range checks.
        return doubleToInt16((double)value);
    }

    public static short doubleToInt16(Double value) {
        // Rounds first and checks the range afterwards. 32767.4 gives 32767, but 32767.5 rounds to
        // 32768 because 32767 is odd, and that throws.
        return intToInt16(doubleToInt32(value));
    }

    public static short decimalToInt16(Report value) {
        // Goes through a double, then the same half-to-even rounding and Int16 range check.
        return intToInt16(decimalToInt32(value));
    }

    public static short stringToInt16(String value, IFormatProvider provider) {
        if (value == null) {
            return 0;
        }
        // Int16Parser receives the same constant 7 that the Int32, UInt32 and Int64 string helpers
        // pass to their parsers.
        return Int16Parser.parse(value, 7, provider);
    }

    public static short dateTimeToInt16(ModuleMapper value) {
        throw new InputSource2("Invalid cast from 'DateTime' to 'Int16'.");
    }

    /**
     * Uses the current culture as the format provider.
     */
    public static int toInt32(Object value) {
        return toInt32WithProvider(value, CultureInfo2.currentCulture());
    }

    /**
     * A null value gives 0. Char, byte and short sources widen without checks, long sources are
     * range-checked, float, double and Report sources are rounded half to even, and strings go to
     * Int32Parser.
     */
    public static int toInt32WithProvider(Object value, IFormatProvider provider) {
        if (value == null) {
            return 0;
        }

        switch (typeCodeOf(value)) {
            case BooleanClass:
                return booleanToInt32((Boolean)value);
            case CharClass:
                return charToInt32((Character)value);
            case ByteClass:
                return byteToInt32((Byte)value);
            case ShortClass:
                return shortToInt32((Short)value);
            case IntClass:
                return unboxInt32((Integer)value);
            case LongClass:
                return longToInt32((Long)value);
            case FloatClass:
                return floatToInt32((Float)value);
            case DoubleClass:
                return doubleToInt32((Double)value);
            case DecimalClass:
                return decimalToInt32((Report)value);
            case DateTimeClass:
                return dateTimeToInt32((ModuleMapper)value);
            case StringClass:
                return stringToInt32WithProvider((String)value, provider);
            default:
                return ((IConvertible)value).toInt32(provider);
        }
    }

    public static int booleanToInt32(Boolean value) {
        return value ? 1 : 0;
    }

    public static int charToInt32(Character value) {
        // Widening: a char becomes a value from 0 to 65535.
        return value;
    }

    public static int byteToInt32(Byte value) {
        // The mask reads the byte as unsigned, giving 0 to 255.
        return value & 0xFF;
    }

    public static int shortToInt32(Short value) {
        // Sign-extending widening, so negative shorts stay negative.
        return value;
    }

    public static int unboxInt32(Integer value) {
        return value;
    }

    public static int longToInt32(Long value) {
        // Rejects longs outside -2147483648 to 2147483647 instead of letting intValue keep only
        // the low 32 bits.
        if (value < Integer.MIN_VALUE || value > Integer.MAX_VALUE) {
            throw new OverflowException("Value was either too large or too small for an Int32.");
        }
        return value.intValue();
    }

    public static int floatToInt32(Float value) {
        // Widening to double is exact, so a float rounds here just as the equal double would.
        return doubleToInt32((double)value);
    }

    // Rounds half to even; NaN and out-of-range values throw.
    public static int doubleToInt32(Double value) {
        // NaN fails this test and, in the else branch, also fails the lower bound, so it reaches
        // the throw at the end.
        if (value >= 0) {
            // The bound excludes 2147483647.5 itself: truncating it gives 2147483647, which is
            // odd, so half-to-even would step up to 2147483648 and overflow.
            if (value < 2147483647.5) {
                // intValue truncates toward zero, and diff holds the fraction. Worked values: 2.5
                // gives n=2 with diff 0.5 and n even, so 2; 3.5 gives n=3, which is odd, so 4; 2.7
                // gives 3 because diff is above 0.5.
                int n = value.intValue();
                double diff = value - (double)n;
                if (diff > 0.5 || (diff == 0.5 && (n & 1) != 0)) {
                    n++;
                }
                return n;
            }
        } else {
            // The lower bound includes -2147483648.5: truncating gives n=-2147483648, diff is -0.5
            // and n is even, so it returns Integer.MIN_VALUE without stepping down.
            if (value >= -2147483648.5) {
                int n = value.intValue();
                double diff = value - (double)n;
                // Mirror of the positive branch, stepping away from zero. -2.5 gives -2 because n
                // is even, -3.5 gives -4, and -2.7 gives -3.
                if (diff < -0.5 || (diff == -0.5 && (n & 1) != 0)) {
                    n--;
                }
                return n;
            }
        }
        // Reached for positive values from 2147483647.5 up, negative values below -2147483648.5,
        // both infinities and NaN.
        throw new OverflowException("Value was either too large or too small for an Int32.");
    }

    public static int decimalToInt32(Report value) {
        // The Report is reduced to a double and then rounded half to even, so 2.5 gives 2.
        return doubleToInt32(Report.toDouble(value));
    }

    public static int stringToInt32(String value) {
        // Uses the current culture as the format provider.
        return stringToInt32WithProvider(value, CultureInfo2.currentCulture());
    }

    public static int stringToInt32WithProvider(String value, IFormatProvider provider) {
        if (value == null) {
            return 0;
        }
        // Null text gives 0. Any other text goes to Int32Parser with the same constant 7 used by
        // the other integer parsers here.
        return Int32Parser.parse(value, 7, provider);
    }

    public static int dateTimeToInt32(ModuleMapper value) {
        throw new InputSource2("Invalid cast from 'DateTime' to 'Int32'.");
    }

    /**
     * Unsigned 32-bit results are held in a long, from 0 to 4294967295, and the current culture is
     * the provider.
     */
    public static long toUInt32(Object value) {
        return toUInt32WithProvider(value, CultureInfo2.currentCulture());
    }

    /**
     * A null value gives 0. Negative integer sources throw, Long sources must fit in 32 unsigned
     * bits, and fractional sources are rounded half to even through doubleToUInt32.
     */
    public static long toUInt32WithProvider(Object value, IFormatProvider provider) {
        if (value == null) {
            return 0;
        }

        switch (typeCodeOf(value)) {
            case BooleanClass:
                return booleanToUInt32((Boolean)value);
            case CharClass:
                return charToUInt32((Character)value);
            case ByteClass:
                return byteToUInt32((Byte)value);
            case ShortClass:
                return shortToUInt32((Short)value);
            case IntClass:
                return intToUInt32((Integer)value);
            case LongClass:
                return unboxUInt32((Long)value);
            case FloatClass:
                return floatToUInt32((Float)value);
            case DoubleClass:
                return doubleToUInt32((Double)value);
            case DecimalClass:
                return decimalToUInt32((Report)value);
            case DateTimeClass:
                return dateTimeToUInt32((ModuleMapper)value);
            case StringClass:
                return stringToUInt32((String)value, provider);
            default:
                return ((IConvertible)value).toUInt32(provider);
        }
    }

    public static long booleanToUInt32(Boolean value) {
        return value ? 1 : 0;
    }

    public static long charToUInt32(Character value) {
        // Widening: a char gives 0 to 65535, which always fits.
        return value;
    }

    public static long byteToUInt32(Byte value) {
        // The mask reads the byte as unsigned, so (byte)-1 gives 255.
        return value & 0xFF;
    }

    public static long shortToUInt32(Short value) {
        // Any short from 0 to 32767 fits, so only negative values are rejected.
        if (value < 0) {
            throw new OverflowException("Value was either too large or too small for a UInt32.");
        }
        return value;
    }

    public static long intToUInt32(Integer value) {
        if (value < 0) {
            throw new OverflowException("Value was either too large or too small for a UInt32.");
        }
        return value;
    }

    public static long unboxUInt32(Long value) {
        // The Long must lie from 0 to 4294967295. For example, 4294967296L and -1L both throw.
        if (value < 0 || value > 4294967295L) {
            throw new OverflowException("Value was either too large or too small for a UInt32.");
        }
        return value;
    }

    public static long floatToUInt32(Float value) {
        // Widens to double and shares the unsigned rounding and range rules.
        return doubleToUInt32((double)value);
    }

    // Rounds half to even; NaN and out-of-range values throw.
    public static long doubleToUInt32(Double value) {
        // The test is negated so that NaN, for which every comparison is false, also throws. The
        // range is -0.5 inclusive to 4294967295.5 exclusive, because 4294967295.5 would round up
        // to 4294967296.
        if (!(value >= -0.5 && value < 4294967295.5)) {
            throw new OverflowException("Value was either too large or too small for a UInt32.");
        }
        // longValue truncates toward zero. Inputs from -0.5 up to just below 0 give i=0 with a
        // negative diff, so they return 0. Otherwise 6.5 gives 6, because 6 is even, and 7.5 gives
        // 8.
        long i = value.longValue();
        double diff = value - i;
        if (diff > 0.5 || (diff == 0.5 && (i & 1) != 0)) {
            i++;
        }

        return i;
    }

    public static long decimalToUInt32(Report value) {
        // Goes through a double, so it takes the same range test and rounding as doubleToUInt32.
        return doubleToUInt32(Report.toDouble(value));
    }

    public static long stringToUInt32(String value, IFormatProvider provider) {
        if (value == null) {
            return 0;
        }
        // Null text gives 0. Otherwise UInt32Parser gets the text with the constant 7 and the
        // caller's provider.
        return UInt32Parser.parse(value, 7, provider);
    }

    public static long dateTimeToUInt32(ModuleMapper value) {
        throw new InputSource2("Invalid cast from 'DateTime' to 'UInt32'.");
    }

    /**
     * Uses the current culture as the format provider.
     */
    public static long toInt64(Object value) {
        return toInt64WithProvider(value, CultureInfo2.currentCulture());
    }

    /**
     * A null value gives 0. Every integer source widens to long, float, double and Report sources
     * are range-checked and rounded, and strings are range-checked as Report before Int64Parser
     * reads them.
     */
    public static long toInt64WithProvider(Object value, IFormatProvider provider) {
        if (value == null) {
            return 0;
        }

        switch (typeCodeOf(value)) {
            case BooleanClass:
                return booleanToInt64((Boolean)value);
            case CharClass:
                return charToInt64((Character)value);
            case ByteClass:
                return byteToInt64((Byte)value);
            case ShortClass:
                return shortToInt64((Short)value);
            case IntClass:
                return intToInt64((Integer)value);
            case LongClass:
                return unboxInt64((Long)value);
            case FloatClass:
                return floatToInt64((Float)value);
            case DoubleClass:
                return doubleToInt64((Double)value);
            case DecimalClass:
                return decimalToInt64((Report)value);
            case DateTimeClass:
                return dateTimeToInt64((ModuleMapper)value);
            case StringClass:
                return stringToInt64WithProvider((String)value, provider);
            default:
                return ((IConvertible)value).toInt64(provider);
        }
    }

    public static long booleanToInt64(Boolean value) {
        return value ? 1 : 0;
    }

    public static long charToInt64(Character value) {
        return value;
    }

    public static long byteToInt64(Byte value) {
        return value & 0xFF;
    }

    public static long shortToInt64(Short value) {
        // Sign-extending widening; a short, int or char always fits in a long.
        return value;
    }

    public static long intToInt64(Integer value) {
        return value;
    }

    public static long unboxInt64(Long value) {
        return value;
    }

    public static long floatToInt64(Float value) {
        return doubleToInt64((double)value);
    }

    public static long doubleToInt64(Double value) {
        // Long.MAX_VALUE and Long.MIN_VALUE are promoted to double for the comparison, which turns
        // them into exactly 2^63 and -2^63. Rounding is then done by MathHelper.round, and
        // longValue narrows the result.
        if (value > Long.MAX_VALUE || value < Long.MIN_VALUE) {
            throw new OverflowException();
        }
        return Double.valueOf(MathHelper.round(value)).longValue();
    }

    public static long decimalToInt64(Report value) {
        // A null Report gives 0 when called directly; from the dispatcher, null never gets this
        // far.
        if (value == null) {
            return 0;
        }
        // The range is checked on the Report itself, but in-range values still pass through a
        // double. Above 2^53 that loses digits: 9007199254740993 becomes 9007199254740992 before
        // rounding.
        if (Report.compare(value, Report.fromLong( Long.MAX_VALUE )) <= 0 && Report.compare(value, Report.fromLong( Long.MIN_VALUE )) >= 0) {
            return doubleToInt64(Report.toDouble(value));
        }
        throw new OverflowException();
    }

    /**
     * The text is parsed with Report.parse for the range check and then handed to
     * stringToInt64WithProvider with the current culture, which checks the range again before
     * parsing.
     */
    public static long stringToInt64Checked(String value) {
        if (value == null) {
            return 0;
        }
        Report decimal = Report.parse(value);
        if (Report.compare(decimal, Report.fromLong( Long.MAX_VALUE )) <= 0 && Report.compare(decimal, Report.fromLong( Long.MIN_VALUE )) >= 0) {
            return stringToInt64WithProvider(value, CultureInfo2.currentCulture());
        }
        throw new OverflowException();
    }

    public static long stringToInt64WithProvider(String value, IFormatProvider provider) {
        if (value == null) {
            return 0;
        }
        // The range test reads the text with Report.parse, which is given no provider. Only text
        // whose value lies within the long range reaches Int64Parser, which does get the provider.
        Report decimal = Report.parse(value);
        if (Report.compare(decimal, Report.fromLong( Long.MAX_VALUE )) <= 0 && Report.compare(decimal, Report.fromLong( Long.MIN_VALUE )) >= 0) {
            return Int64Parser.parse(value, 7, provider);
        }
        throw new OverflowException();
    }

    public static long dateTimeToInt64(ModuleMapper value) {
        throw new InputSource2("Invalid cast from 'DateTime' to 'Int64'.");
    }

    /**
     * Uses the current culture as the format provider.
     */
    public static float toSingle(Object value) {
        return toSingleWithProvider(value, CultureInfo2.currentCulture());
    }

    /**
     * A null value gives 0. Integer and floating-point sources convert by Java widening or
     * narrowing, Character and ModuleMapper throw, and strings go to FormatSettings.parseSingle.
     */
    public static float toSingleWithProvider(Object value, IFormatProvider provider) {
        if (value == null) {
            return 0;
        }

        switch (typeCodeOf(value)) {
            case BooleanClass:
                return booleanToSingle((Boolean)value);
            case CharClass:
                return charToSingle((Character)value);
            case ByteClass:
                return byteToSingle((Byte)value);
            case ShortClass:
                return shortToSingle((Short)value);
            case IntClass:
                return intToSingle((Integer)value);
            case LongClass:
                return longToSingle((Long)value);
            case FloatClass:
                return unboxSingle((Float)value);
            case DoubleClass:
                return doubleToSingle((Double)value);
            case DecimalClass:
                return decimalToSingle((Report)value);
            case DateTimeClass:
                return dateTimeToSingle((ModuleMapper)value);
            case StringClass:
                return stringToSingle((String)value, provider);
            default:
                return ((IConvertible)value).toSingle(provider);
        }
    }

    public static float byteToSingle(Byte value) {
        // The byte is read as unsigned, so (byte)-1 gives 255.0f.
        return value & 0xFF;
    }

    public static float charToSingle(Character value) {
        throw new InputSource2("Invalid cast from 'Character' to 'Single'.");
    }

    public static float shortToSingle(Short value) {
        return value;
    }

    public static float intToSingle(Integer value) {
        return value;
    }

    public static float longToSingle(Long value) {
        // A float keeps only 24 bits of mantissa, so large longs round: 16777217L becomes
        // 16777216.0f. No exception is thrown.
        return value;
    }

    public static float unboxSingle(Float value) {
        return value;
    }

    public static float doubleToSingle(Double value) {
        // Narrowing with floatValue never throws. Doubles beyond the float range become infinity,
        // and small ones lose precision.
        return value.floatValue();
    }

    public static float decimalToSingle(Report value) {
        return Report.toSingle(value);
    }

    public static float stringToSingle(String value, IFormatProvider provider) {
        if (value == null) {
            return 0;
        }
        // Null text gives 0. FormatSettings.parseSingle gets the constant 231, the same one
        // stringToDoubleWithProvider passes to DataPoint3.parseDouble.
        return FormatSettings.parseSingle(value, 231, provider);
    }

    public static float booleanToSingle(Boolean value) {
        return value ? 1 : 0;
    }

    public static float dateTimeToSingle(ModuleMapper value) {
        throw new InputSource2("Invalid cast from 'DateTime' to 'Single'.");
    }

    /**
     * Uses the current culture as the format provider.
     */
    public static double toDouble(Object value) {
        return toDoubleWithProvider(value, CultureInfo2.currentCulture());
    }

    public static double toDoubleWithProvider(Object value, IFormatProvider provider) {
        if (value == null) {
            return 0;
        }

        switch (typeCodeOf(value)) {
            case BooleanClass:
                return booleanToDouble((Boolean)value);
            case CharClass:
                return charToDouble((Character)value);
            case ByteClass:
                return byteToDouble((Byte)value);
            case ShortClass:
                return shortToDouble((Short)value);
            case IntClass:
                return intToDouble((Integer)value);
            case LongClass:
                return longToDouble((Long)value);
            case FloatClass:
                return floatToDouble((Float)value);
            case DoubleClass:
                return unboxDouble((Double)value);
            case DecimalClass:
                return decimalToDouble((Report)value);
            case DateTimeClass:
                return dateTimeToDouble((ModuleMapper)value);
            case StringClass:
                return stringToDoubleWithProvider((String)value, provider);
            default:
                return ((IConvertible)value).toDouble(provider);
        }
    }

    public static double byteToDouble(Byte value) {
        // The byte is read as unsigned, giving 0 to 255.
        return value & 0xFF;
    }

    public static double shortToDouble(Short value) {
        return value;
    }

    public static double charToDouble(Character value) {
        throw new InputSource2("Invalid cast from 'Character' to 'Double'.");
    }

    public static double intToDouble(Integer value) {
        return value;
    }

    public static double longToDouble(Long value) {
        // A long above 2^53 in size may round to the nearest double, with no exception.
        return value;
    }

    public static double floatToDouble(Float value) {
        // Widening is exact, but it shows the float's binary value: 0.1f becomes
        // 0.10000000149011612.
        return value;
    }

    public static double unboxDouble(Double value) {
        return value;
    }

    public static double decimalToDouble(Report value) {
        return Report.toDouble(value);
    }

    /**
     * Null gives 0. It calls the two-argument DataPoint3.parseDouble with the current culture,
     * while stringToDoubleWithProvider passes the constant 231 as well.
     */
    public static double stringToDoubleChecked(String value) {
        if (value == null) {
            return 0;
        }
        return DataPoint3.parseDouble(value, CultureInfo2.currentCulture());
    }

    public static double stringToDoubleWithProvider(String value, IFormatProvider provider) {
        if (value == null) {
            return 0;
        }
        return DataPoint3.parseDouble(value, 231, provider);
    }

    public static double booleanToDouble(Boolean value) {
        return value ? 1 : 0;
    }

    public static double dateTimeToDouble(ModuleMapper value) {
        throw new InputSource2("Invalid cast from 'DateTime' to 'Double'.");
    }

    /**
     * A null value gives Report.ZERO. Boolean and numeric sources go to the matching Report
     * factory, Character and ModuleMapper throw, and strings go to Report.parse.
     */
    public static Report toDecimal(Object value, IFormatProvider provider) {
        if (value == null) {
            return Report.ZERO;
        }

        switch (typeCodeOf(value)) {
            case BooleanClass:
                return booleanToDecimal((Boolean)value);
            case CharClass:
                return charToDecimal((Character)value);
            case ByteClass:
                return byteToDecimal((Byte)value);
            case ShortClass:
                return shortToDecimal((Short)value);
            case IntClass:
                return intToDecimal((Integer)value);
            case LongClass:
                return longToDecimal((Long)value);
            case FloatClass:
                return floatToDecimal((Float)value);
            case DoubleClass:
                return doubleToDecimal((Double)value);
            case DecimalClass:
                return unboxDecimal((Report)value);
            case DateTimeClass:
                return dateTimeToDecimal((ModuleMapper)value);
            case StringClass:
                return stringToDecimal((String)value, provider);
            default:
                return ((IConvertible)value).toDecimal(provider);
        }
    }

    public static Report booleanToDecimal(Boolean value) {
        return Report.fromInt32(value ? 1 : 0);
    }

    public static Report byteToDecimal(Byte value) {
        // The byte is passed without the & 0xFF mask that the other byte helpers apply, so
        // Report.fromByte decides how its sign is read.
        return Report.fromByte(value);
    }

    public static Report shortToDecimal(Short value) {
        return Report.fromInt16(value);
    }

    public static Report charToDecimal(Character value) {
        throw new InputSource2("Invalid cast from 'Character' to 'Decimal'.");
    }

    public static Report dateTimeToDecimal(ModuleMapper value) {
        throw new InputSource2("Invalid cast from 'DateTime' to 'Decimal'.");
    }

    public static Report intToDecimal(Integer value) {
        return Report.fromInt32(value);
    }

    public static Report longToDecimal(Long value) {
        return Report.fromInt64(value);
    }

    public static Report floatToDecimal(Float value) {
        // Float and double sources are converted by Report.fromSingle and Report.fromDouble, which
        // decide the rounding and range.
        return Report.fromSingle(value);
    }

    public static Report doubleToDecimal(Double value) {
        return Report.fromDouble(value);
    }

    public static Report unboxDecimal(Report value) {
        return value;
    }

    public static Report toDecimalWithDefault(Object value) {
        // Null gives Report.ZERO before toDecimal is called; otherwise the current culture is the
        // provider.
        return value != null ? toDecimal(value, CultureInfo2.currentCulture()) : Report.ZERO;
    }

    public static Report stringToDecimal(String value, IFormatProvider provider) {
        if (value == null) {
            return Report.ZERO;
        }
        // Null text gives Report.ZERO. Otherwise Report.parse gets the constant 111 and the
        // caller's provider.
        return Report.parse(value, 111, provider);
    }

    /**
     * Null text gives new ModuleMapper(0L) instead of throwing; other text goes to
     * ModuleMapper.parse with the provider.
     */
    public static ModuleMapper stringToDateTime(String value, IFormatProvider provider) {
        if (value == null) {
            return new ModuleMapper(0L);
        }
        return ModuleMapper.parse(value, provider);
    }

    public static String toBaseString(int value, int radix) {
        // Only radixes 2, 8, 10 and 16 are accepted; for example, radix 3 throws
        // ArgumentException.
        if ((radix != 2) && (radix != 8) && (radix != 10) && (radix != 16)) {
            throw new ArgumentException("Invalid Base.");
        }

        // Gives lowercase digits without a prefix: 255 in radix 16 gives "ff", and in radix 2 it
        // gives "11111111".
        String result = Integer.toString(value, radix);
        // Integer.toString keeps a leading minus for negatives; only radix 10 keeps it here, so
        // for radix 2, 8 and 16 a negative gives its two's-complement digits: -255 gives
        // "ffffff01" in radix 16.
        if ((radix != 10) && result.startsWith("-")) {
            result = Integer.toUnsignedString(value, radix);
        }

        return result;
    }

    public static byte[] fromBase64String(String value) throws TagEntry {
        // A null result from Base64.decode is taken as malformed input and turned into a TagEntry.
        byte[] bytes = com.belvovio.metadata.internal.runtime.ms.core.System.Base64.decode(value);
        if (bytes == null) {
            throw new TagEntry("The string contains invalid characters");
        }
        return bytes;
    }

    public static String toBase64String(byte[] inArray) {
        if (inArray == null) {
            throw new ArgumentNullException("inArray");
        }
        // Encodes the whole array by passing offset 0 and the full length to the range-checked
        // overload.
        return toBase64String(inArray, 0, inArray.length);
    }

    public static String toBase64String(byte[] inArray, int offset, int length) {
        if (inArray == null) {
            throw new ArgumentNullException("inArray");
        }
        // Negative values are rejected first so that the subtraction in the next test cannot go
        // below the int range.
        if (offset < 0 || length < 0) {
            throw new ArgumentOutOfRangeException("offset < 0 || length < 0");
        }
        // Written as a subtraction so that offset + length can never overflow. With an array of
        // length 10, offset 8 and length 3, 8 > 7 throws.
        if (offset > inArray.length - length) {
            throw new ArgumentOutOfRangeException("offset + length > array.Length");
        }

        byte[] bytes = encodeBytes(inArray, offset, length);

        // Every output byte is a table character or '=', so decoding them as ASCII gives the
        // Base64 text one character per byte.
        return EncodingBase.getAsciiEncoding().getString(bytes);
    }

    /**
     * Reads exactly the three bytes at offset, offset+1 and offset+2 and writes four characters at
     * outOffset. It splits the 24 bits into four 6-bit indexes, so "Man" (77, 97, 110) gives
     * indexes 19, 22, 5 and 46, which are "TWFu".
     */
    static void encodeBlock(byte[] input, int offset, int length, byte[] output, int outOffset) {
        final byte[] base64Chars = ScalingAwareElement.base64Chars;
        final int b0 = input[offset] & 0xff;
        final int b1 = input[offset+1] & 0xff;
        final int b2 = input[offset+2] & 0xff;

        output[outOffset] = base64Chars[b0 >> 2];
        // (b0 << 4) & 0x30 moves the low two bits of b0 into index bits 5 and 4, and b1 >> 4 adds
        // the high four bits of b1.
        output[outOffset + 1] = base64Chars[((b0 << 4) & 0x30) | (b1 >> 4)];
        // (b1 << 2) & 0x3c places the low four bits of b1 in bits 5 to 2, and b2 >> 6 adds the top
        // two bits of b2.
        output[outOffset + 2] = base64Chars[((b1 << 2) & 0x3c) | (b2 >> 6)];
        output[outOffset + 3] = base64Chars[b2 & 0x3f];
    }

    /**
     * Encodes the whole three-byte groups with encodeBlock, then writes the one or two leftover
     * bytes with '=' padding. Range checks are done by toBase64String, not here.
     */
    public static byte[] encodeBytes(byte[] inArray, int offset, int length) {
        final int inputGroupSize = 3;
        final int outputGroupSize = 4;

        int loops = length / inputGroupSize;
        int remainder = length % inputGroupSize;

        // Rounds the length up to whole groups of three: for length 5, (5+2)/3 = 2 groups give 8
        // output bytes. Length 0 gives an empty array.
        byte[] output = new byte[length != 0 ? (length+2) / inputGroupSize * outputGroupSize : 0];

        int outOffset = 0;
        // Each pass consumes three input bytes and writes four output characters, moving both
        // offsets forward.
        for (int i = 0; i < loops; i++) {
            encodeBlock(inArray, offset, inputGroupSize, output, outOffset);

            offset += inputGroupSize;
            outOffset += outputGroupSize;
        }

        final byte[] base64Chars = ScalingAwareElement.base64Chars;
        // remainder is the number of bytes left after the whole groups. One byte such as 77 ('M')
        // gives indexes 19 and 16 plus "==", which is "TQ==". Two bytes, "Ma", give 19, 22 and 4
        // plus "=", which is "TWE=".
        switch (remainder) {
            case 1:
                final int b0 = inArray[offset] & 0xff;

                output[outOffset] = base64Chars[b0 >> 2];
                output[outOffset + 1] = base64Chars[((b0 << 4) & 0x30)];
                output[outOffset + 2] = '=';
                output[outOffset + 3] = '=';
                break;
            case 2:
                final int b0_ = inArray[offset] & 0xff;
                final int b1 = inArray[offset+1] & 0xff;

                output[outOffset] = base64Chars[b0_ >> 2];
                output[outOffset + 1] = base64Chars[((b0_ << 4) & 0x30) | (b1 >> 4)];
                output[outOffset + 2] = base64Chars[((b1 << 2) & 0x3c)];
                output[outOffset + 3] = '=';
                break;
            // A remainder of 0 leaves nothing to write, because the loop has already filled every
            // output slot.
            default:
        }

        return output;
    }
}
