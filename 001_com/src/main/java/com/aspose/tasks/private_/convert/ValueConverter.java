/*
 * Converts boxed values between boolean, char, the signed and unsigned integer widths, float,
 * double, DecimalValue, DateTimeValue and String, and encodes bytes as base 64. Each target has an
 * Object dispatcher that finds the value's exact runtime class through kindOf and calls the
 * matching per-source overload. Classes outside that list are cast to DateValueFunction, while
 * toStr instead tries DateValueFunction, then Formattable, then toString. The overloads either
 * widen directly, check the range and throw OverflowException, round floating and decimal sources
 * to an integer (ties to even on the Int32 and UInt32 paths and the narrower types built on them),
 * or throw InvalidCastException for pairs with no conversion. Single-argument entry points take
 * their provider from RegionContext.current(), and convertTo picks a dispatcher from a target
 * ClrType.
 */
package com.aspose.tasks.private_.convert;

import com.aspose.tasks.exceptions.ArgumentException;
import com.aspose.tasks.exceptions.ArgumentNullException;
import com.aspose.tasks.exceptions.ArgumentOutOfRangeException;
import com.aspose.tasks.exceptions.FormatException;
import com.aspose.tasks.exceptions.InvalidCastException;
import com.aspose.tasks.exceptions.NotSupportedException;
import com.aspose.tasks.exceptions.OverflowException;
import com.aspose.tasks.private_.encoding.Base64Decoder;
import com.aspose.tasks.private_.globalization.RegionContext;
import com.aspose.tasks.private_.ms.System.Text.TextEncoding;
import com.aspose.tasks.private_.types.ColorRounding;

public class ValueConverter {
    /**
     * The base-64 encoder looks up each 6-bit group (0 to 63) in this table to get its output
     * character. encodeBlock and encodeBase64Bytes read it directly, so the order of its 64
     * entries fixes the encoded text.
     */
    public static byte base64Alphabet[] = new byte[]{'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O',
            'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j',
            'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z', '0', '1', '2', '3', '4',
            '5', '6', '7', '8', '9', '+', '/'};

    /**
     * Picks the conversion case by exact runtime class: getClass() is compared with equals, so a
     * subclass of a listed class does not match. Any unlisted class falls back to ObjectClass,
     * which the dispatchers send to their default branch. Callers must rule out null first,
     * because value.getClass() would throw; every dispatcher here does so.
     */
    private static TypeKind kindOf(Object value) {
        // Scans the twelve constants in declaration order and returns the first exact match.
        for (TypeKind kindOf : TypeKind.cloneValues()) {
            if (kindOf.clrType.equals(value.getClass())) {
                return kindOf;
            }
        }
        return TypeKind.ObjectClass;
    }

    /**
     * Null gives false and each listed class goes to its own overload. Any other class is cast to
     * DateValueFunction and asked for asBoolean, so an object that does not implement it raises
     * ClassCastException. The provider is passed on only to the string and DateValueFunction
     * paths.
     */
    public static boolean toBoolean(Object obj, EmfMetafile provider) {
        if (obj == null) {
            return false;
        }
        switch (kindOf(obj)) {
            case BooleanClass:
                return toBoolean((Boolean) obj);
            case CharClass:
                return toBoolean((Character) obj);
            case ByteClass:
                return toBoolean((Byte) obj);
            case ShortClass:
                return toBoolean((Short) obj);
            case IntClass:
                return toBoolean((Integer) obj);
            case LongClass:
                return toBoolean((Long) obj);
            case FloatClass:
                return toBoolean((Float) obj);
            case DoubleClass:
                return toBoolean((Double) obj);
            case DecimalClass:
                return decimalToBoolean((DecimalValue) obj);
            case DateTimeClass:
                return dateTimeToBoolean((DateTimeValue) obj);
            case StringClass:
                return stringToBoolean((String) obj, provider);
            default:
                return ((DateValueFunction) obj).asBoolean(provider);
        }
    }

    public static boolean toBoolean(Boolean obj) {
        return obj;
    }

    /**
     * Any non-zero bit pattern is true, so (byte)-1 also gives true.
     */
    public static boolean toBoolean(Byte value) {
        return value != 0;
    }

    /**
     * Characters have no boolean meaning here, so the dispatcher's CharClass branch always ends in
     * this InvalidCastException.
     */
    public static boolean toBoolean(Character value) {
        throw new InvalidCastException("Invalid cast from 'Character' to 'Boolean'.");
    }

    public static boolean dateTimeToBoolean(DateTimeValue value) {
        throw new InvalidCastException("Invalid cast from 'DateTime' to 'Boolean'.");
    }

    public static boolean toBoolean(Short value) {
        return value != 0;
    }

    public static boolean toBoolean(Integer value) {
        return value != 0;
    }

    public static boolean toBoolean(Long value) {
        return value != 0;
    }

    /**
     * The float is widened and compared with 0, so NaN gives true (NaN != 0), while both 0.0f and
     * -0.0f give false.
     */
    public static boolean toBoolean(Float value) {
        return value != 0;
    }

    public static boolean toBoolean(Double value) {
        return value != 0;
    }

    /**
     * The test uses DecimalValue.equalsTo against the shared zero constant, not reference
     * identity.
     */
    public static boolean decimalToBoolean(DecimalValue value) {
        return !value.equalsTo(DecimalValue.zero);
    }

    /**
     * Supplies the provider from RegionContext.current(). Every single-argument Object entry point
     * here follows this pattern except toStr(Object).
     */
    public static boolean toBoolean(Object obj) {
        return toBoolean(obj, RegionContext.current());
    }

    /**
     * The provider is not used, and BooleanText.parse does all the parsing. Null gives false, as
     * in the Object dispatcher.
     */
    public static boolean stringToBoolean(String obj, EmfMetafile provider) {
        if (obj == null) {
            return false;
        }
        return BooleanText.parse(obj);
    }

    /**
     * Null gives the NUL character. Only Character, Byte, Short, Integer, Long and String sources
     * can succeed. Boolean, Float, Double, Decimal and DateTime sources always throw
     * InvalidCastException through their overloads.
     */
    public static char toChar(Object obj, EmfMetafile provider) {
        if (obj == null) {
            return '\0';
        }
        switch (kindOf(obj)) {
            case BooleanClass:
                return toChar((Boolean) obj);
            case CharClass:
                return toChar((Character) obj);
            case ByteClass:
                return toChar((Byte) obj);
            case ShortClass:
                return toChar((Short) obj);
            case IntClass:
                return toChar((Integer) obj);
            case LongClass:
                return toChar((Long) obj);
            case FloatClass:
                return toChar((Float) obj);
            case DoubleClass:
                return toChar((Double) obj);
            case DecimalClass:
                return decimalToChar((DecimalValue) obj);
            case DateTimeClass:
                return dateTimeToChar((DateTimeValue) obj);
            case StringClass:
                return stringToChar((String) obj, provider);
            default:
                return ((DateValueFunction) obj).asChar(provider);
        }
    }

    public static char toChar(Boolean value) {
        throw new InvalidCastException("Invalid cast from 'Boolean' to 'Char'.");
    }

    public static char toChar(Character value) {
        return value;
    }

    /**
     * Reads the byte as unsigned, so (byte)-1 becomes the character 0x00FF and is not
     * sign-extended.
     */
    public static char toChar(Byte value) {
        return (char)(value & 0xff);
    }

    /**
     * Only negatives need to be rejected, because the largest Short, 32767, already fits in a
     * char. -1 throws OverflowException.
     */
    public  static char toChar(Short value) {
        if (value < 0) {
            throw new OverflowException("Value was either too large or too small for a character.");
        }
        return (char)value.shortValue();
    }

    /**
     * Accepts 0 through 0xFFFF, so the narrowing cast below never wraps. 65536 or -1 throws
     * OverflowException.
     */
    public static char toChar(Integer value) {
        if (value < 0 || value > 0xffff) {
            throw new OverflowException("Value was either too large or too small for a character.");
        }
        return (char)value.intValue();
    }

    public static char toChar(Long value) {
        if (value < 0 || value > 0xffff) {
            throw new OverflowException("Value was either too large or too small for a character.");
        }
        return (char)value.longValue();
    }

    public static char toChar(Float value) {
        throw new InvalidCastException("Invalid cast from 'Float' to 'Char'.");
    }

    public static char toChar(Double value) {
        throw new InvalidCastException("Invalid cast from 'Double' to 'Char'.");
    }

    public static char decimalToChar(DecimalValue value) {
        throw new InvalidCastException("Invalid cast from 'Decimal' to 'Char'.");
    }

    public static char dateTimeToChar(DateTimeValue value) {
        throw new InvalidCastException("Invalid cast from 'DateTime' to 'Char'.");
    }

    /**
     * Checks for null itself, then delegates with the current region provider. The two-argument
     * dispatcher would also return the NUL character for null.
     */
    public static char toChar(Object value) {
        if (value == null) {
            return '\0';
        }
        return toChar(value, RegionContext.current());
    }
    /**
     * Unlike the numeric string parsers, this method throws ArgumentNullException for null instead
     * of returning a default. Exactly one UTF-16 unit is required, so "ab", "" and a supplementary
     * character (two units) all throw FormatException. The provider is not used.
     */
    public static char stringToChar(String value, EmfMetafile provider) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        if (value.length() != 1) {
            throw new FormatException("String must be exactly one character long.");
        }
        return value.charAt(0);
    }

    public static byte toSByte(Object value) {
        return toSByte(value, RegionContext.current());
    }

    public static byte toByte(Object value) {
        return toByte(value, RegionContext.current());
    }

    /**
     * Dispatcher for signed bytes, with Java's byte holding the result in -128..127. Null gives 0,
     * and any unlisted class goes to DateValueFunction.asSByte through a cast.
     */
    public static byte toSByte(Object value, EmfMetafile provider) {
        if (value == null) {
            return 0;
        }
        switch (kindOf(value)) {
            case BooleanClass:
                return toSByte((Boolean) value);
            case CharClass:
                return toSByte((Character) value);
            case ByteClass:
                return toSByte((Byte) value);
            case ShortClass:
                return toSByte((Short) value);
            case IntClass:
                return toSByte((Integer) value);
            case LongClass:
                return toSByte((Long) value);
            case FloatClass:
                return toSByte((Float) value);
            case DoubleClass:
                return toSByte((Double) value);
            case DecimalClass:
                return decimalToSByte((DecimalValue) value);
            case DateTimeClass:
                return dateTimeToSByte((DateTimeValue) value);
            case StringClass:
                return stringToSByte((String) value, provider);
            default:
                return ((DateValueFunction) value).asSByte(provider);
        }
    }

    public static byte toSByte(Boolean value) {
        return (byte)(value ? 1 : 0);
    }

    /**
     * Returns the bit pattern unchanged. The widening overloads elsewhere mask a Byte with 0xff
     * and so read it as unsigned, but a byte result keeps the same bits either way.
     */
    public static byte toSByte(Byte value) {
        return value;
    }

    /**
     * A char is never negative, so only the upper bound 0x7F needs checking. 'A' (65) passes and
     * 200 throws.
     */
    public static byte toSByte(Character value) {
        if (value > 0x007f) {
            throw new OverflowException("Value was either too large or too small for a signed byte.");
        }
        return (byte)value.charValue();
    }

    public static byte toSByte(Short value) {
        if (value < -128 || value > 127) {
            throw new OverflowException("Value was either too large or too small for a signed byte.");
        }
        return (byte)value.shortValue();
    }

    public static byte toSByte(Integer value) {
        if (value < -128 || value > 127) {
            throw new OverflowException("Value was either too large or too small for a signed byte.");
        }
        return (byte)value.intValue();
    }

    public static byte toSByte(Long value) {
        if (value < -128 || value > 127) {
            throw new OverflowException("Value was either too large or too small for a signed byte.");
        }
        return (byte)value.longValue();
    }

    /**
     * Widens to double and reuses the Double path, so float sources follow the same rounding and
     * range rules.
     */
    public static byte toSByte(Float value) {
        return toSByte(value.doubleValue());
    }

    /**
     * Rounds through toInt32(Double) first, ties to even, then checks the range. 126.5 gives 126,
     * while 127.5 rounds to 128 and throws OverflowException. Values beyond the Int32 range
     * already throw inside toInt32.
     */
    public static byte toSByte(Double value) {
        return toSByte(toInt32(value));
    }

    /**
     * Converts the decimal to double, rounds it with toInt32(Double), then applies the signed-byte
     * range check.
     */
    public static byte decimalToSByte(DecimalValue value) {
        return toSByte(decimalToInt32(value));
    }

    /**
     * Null throws ArgumentNullException here, whereas the other numeric string parsers in this
     * class return 0 or zero for null. The constant is passed unchanged to SByteFormat.parse along
     * with the provider.
     */
    public static byte stringToSByte(String value, EmfMetafile provider) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        return SByteFormat.parse(value, 7, provider);
    }

    public static byte dateTimeToSByte(DateTimeValue value) {
        throw new InvalidCastException("Invalid cast from 'DateTime' to 'SByte'.");
    }

    /**
     * Dispatcher for unsigned bytes. The 0..255 result is carried in Java's signed byte, so 200
     * comes back as the bit pattern of (byte)-56 and callers must mask with 0xff to read it as
     * 200.
     */
    public static byte toByte(Object value, EmfMetafile provider) {
        if (value == null) {
            return 0;
        }
        switch (kindOf(value)) {
            case BooleanClass:
                return toByte((Boolean) value);
            case CharClass:
                return toByte((Character) value);
            case ByteClass:
                return toByte((Byte) value);
            case ShortClass:
                return toByte((Short) value);
            case IntClass:
                return toByte((Integer) value);
            case LongClass:
                return toByte((Long) value);
            case FloatClass:
                return toByte((Float) value);
            case DoubleClass:
                return toByte((Double) value);
            case DecimalClass:
                return decimalToByte((DecimalValue) value);
            case DateTimeClass:
                return dateTimeToByte((DateTimeValue) value);
            case StringClass:
                return stringToByte((String) value, provider);
            default:
                return ((DateValueFunction) value).asByte(provider);
        }
    }

    public static byte toByte(Boolean value) {
        return (byte)(value ? 1 : 0);
    }

    public static byte toByte(Byte value) {
        return value;
    }

    /**
     * Rejects anything above 0xFF, then keeps the low eight bits. So 200 is stored as the bits of
     * (byte)-56.
     */
    public static byte toByte(Character value) {
        if (value > 0x00ff) {
            throw new OverflowException("Value was either too large or too small for an unsigned byte.");
        }
        return (byte)(value & 0xff);
    }

    /**
     * The valid range is 0 to 255, and 256 or -1 throws OverflowException. The mask therefore
     * never drops set bits.
     */
    public static byte toByte(Short value) {
        if (value < 0 || value > 0xff) {
            throw new OverflowException("Value was either too large or too small for an unsigned byte.");
        }
        return (byte)(value.shortValue() & 0xff);
    }

    public static byte toByte(Integer value) {
        if (value < 0 || value > 0xff) {
            throw new OverflowException("Value was either too large or too small for an unsigned byte.");
        }
        return (byte)(value.intValue() & 0xff);
    }

    /**
     * Primitive-int version that the Double and Decimal paths call after rounding. It follows the
     * same 0..255 rule as toByte(Integer).
     */
    public static byte intToByte(int value) {
        if (value < 0 || value > 0xff) {
            throw new OverflowException("Value was either too large or too small for an unsigned byte.");
        }
        return (byte)(value & 0xff);
    }

    public static byte toByte(Long value) {
        if (value < 0 || value > 0xff) {
            throw new OverflowException("Value was either too large or too small for an unsigned byte.");
        }
        return (byte)(value.longValue() & 0xff);
    }

    /**
     * Applies the same 0..255 rule to a primitive long.
     */
    public static byte longToByte(long value) {
        if (value < 0 || value > 0xff) {
            throw new OverflowException("Value was either too large or too small for an unsigned byte.");
        }
        return (byte)(value & 0xff);
    }

    public static byte toByte(Float value) {
        return toByte(value.doubleValue());
    }

    /**
     * Rounds ties to even through toInt32(Double) before the range check. 254.5 gives 254, 255.5
     * rounds to 256 and throws, and -0.4 rounds to 0 and passes.
     */
    public static byte toByte(Double value) {
        return intToByte(toInt32(value));
    }

    public static byte decimalToByte(DecimalValue value) {
        return intToByte(decimalToInt32(value));
    }

    public static byte stringToByte(String value) {
        return stringToByte(value, RegionContext.current());
    }

    /**
     * Null gives 0. The parsed value is masked to its low eight bits and cast, so the returned
     * byte carries the unsigned value as its bit pattern, as toByte(Integer) does.
     */
    public static byte stringToByte(String value, EmfMetafile provider) {
        if (value == null) {
            return 0;
        }
        return (byte)(ByteFormat.parse(value, provider) & 0xff);
    }

    public static byte dateTimeToByte(DateTimeValue value) {
        throw new InvalidCastException("Invalid cast from 'DateTime' to 'Byte'.");
    }

    public static short toInt16(Object value) {
        return toInt16(value, RegionContext.current());
    }

    /**
     * Dispatcher for signed 16-bit values, with the same rules as the others for null and for the
     * default branch.
     */
    public static short toInt16(Object value, EmfMetafile provider) {
        if (value == null) {
            return 0;
        }
        switch (kindOf(value)) {
            case BooleanClass:
                return toInt16((Boolean) value);
            case CharClass:
                return toInt16((Character) value);
            case ByteClass:
                return toInt16((Byte) value);
            case ShortClass:
                return toInt16((Short) value);
            case IntClass:
                return toInt16((Integer) value);
            case LongClass:
                return toInt16((Long) value);
            case FloatClass:
                return toInt16((Float) value);
            case DoubleClass:
                return toInt16((Double) value);
            case DecimalClass:
                return decimalToInt16((DecimalValue) value);
            case DateTimeClass:
                return dateTimeToInt16((DateTimeValue) value);
            case StringClass:
                return stringToInt16((String) value, provider);
            default:
                return ((DateValueFunction) value).asInt16(provider);
        }
    }

    public static short toInt16(Boolean value) {
        return (short)(value ? 1 : 0);
    }

    /**
     * Characters above 0x7FFF would become negative shorts, so they throw OverflowException.
     * 0x7FFF itself gives 32767.
     */
    public static short toInt16(Character value) {
        if (value > 0x7fff) {
            throw new OverflowException("Value was either too large or too small for an Int16.");
        }
        return (short)value.charValue();
    }

    /**
     * Reads the byte as unsigned, so (byte)-1 gives 255, not -1.
     */
    public static short toInt16(Byte value) {
        return (short)(value & 0xff);
    }

    /**
     * The -32768..32767 check runs before shortValue(), which would otherwise wrap 40000 to -25536
     * without any error.
     */
    public static short toInt16(Integer value) {
        if (value < -32768 || value > 32767) {
            throw new OverflowException("Value was either too large or too small for an Int16.");
        }
        return value.shortValue();
    }

    public static short toInt16(Short value) {
        return value;
    }

    public static short toInt16(Long value) {
        if (value < -32768 || value > 32767) {
            throw new OverflowException("Value was either too large or too small for an Int16.");
        }
        return value.shortValue();
    }

    public static short toInt16(Float value) {
        return toInt16(value.doubleValue());
    }

    /**
     * Rounds ties to even with toInt32(Double), then applies the Int16 range check. 32767.5 rounds
     * to 32768 and throws.
     */
    public static short toInt16(Double value) {
        return toInt16(toInt32(value));
    }

    public static short decimalToInt16(DecimalValue value) {
        return toInt16(decimalToInt32(value));
    }

    /**
     * Null gives 0. Parsing and range handling are left to Int16Format.parse, which receives the
     * unchanged constant and the provider.
     */
    public static short stringToInt16(String value, EmfMetafile provider) {
        if (value == null) {
            return 0;
        }
        return Int16Format.parse(value, 7, provider);
    }

    public static short dateTimeToInt16(DateTimeValue value) {
        throw new InvalidCastException("Invalid cast from 'DateTime' to 'Int16'.");
    }

    public static int toUInt16(Object value) {
        return toUInt16(value, RegionContext.current());
    }

    /**
     * Unsigned 16-bit results are returned as int, so 0..65535 fits without sign problems.
     */
    public static int toUInt16(Object value, EmfMetafile provider) {
        if (value == null) {
            return 0;
        }
        switch (kindOf(value)) {
            case BooleanClass:
                return toUInt16((Boolean) value);
            case CharClass:
                return toUInt16((Character) value);
            case ByteClass:
                return toUInt16((Byte) value);
            case ShortClass:
                return toUInt16((Short) value);
            case IntClass:
                return toUInt16((Integer) value);
            case LongClass:
                return toUInt16((Long) value);
            case FloatClass:
                return toUInt16((Float) value);
            case DoubleClass:
                return toUInt16((Double) value);
            case DecimalClass:
                return decimalToUInt16((DecimalValue) value);
            case DateTimeClass:
                return dateTimeToUInt16((DateTimeValue) value);
            case StringClass:
                return stringToUInt16((String) value, provider);
            default:
                return ((DateValueFunction) value).asUInt16(provider);
        }
    }

    public static int toUInt16(Boolean value) {
        return value ? 1 : 0;
    }

    /**
     * A char already spans 0..65535, so it is returned without a check.
     */
    public static int toUInt16(Character value) {
        return value;
    }

    public static int toUInt16(Byte value) {
        return value & 0xff;
    }

    /**
     * Negative shorts throw, and every non-negative short is already in range.
     */
    public static int toUInt16(Short value) {
        if (value < 0) {
            throw new OverflowException("Value was either too large or too small for a UInt16.");
        }
        return value;
    }

    public static int toUInt16(Integer value) {
        if (value < 0 || value > 0xffff) {
            throw new OverflowException("Value was either too large or too small for a UInt16.");
        }
        return value;
    }

    public static int toUInt16(Long value) {
        if (value < 0 || value > 0xffff) {
            throw new OverflowException("Value was either too large or too small for a UInt16.");
        }
        return value.intValue();
    }

    public static int toUInt16(Float value) {
        return toUInt16(value.doubleValue());
    }

    /**
     * Rounds through toInt32(Double), then checks 0..0xFFFF. 65535.4 gives 65535, while 65535.5
     * rounds to 65536 and throws.
     */
    public static int toUInt16(Double value) {
        return toUInt16(toInt32(value));
    }

    public static int decimalToUInt16(DecimalValue value) {
        return toUInt16(decimalToInt32(value));
    }

    public static int stringToUInt16(String value, EmfMetafile provider) {
        if (value == null) {
            return 0;
        }
        return UInt16Format.parse(value, 7, provider);
    }

    public static int dateTimeToUInt16(DateTimeValue value) {
        throw new InvalidCastException("Invalid cast from 'DateTime' to 'UInt16'.");
    }

    public static int toInt32(Object value) {
        return toInt32(value, RegionContext.current());
    }

    /**
     * Dispatcher for Int32. Float, Double and Decimal sources are rounded to nearest with ties to
     * even, not truncated.
     */
    public static int toInt32(Object value, EmfMetafile provider) {
        if (value == null) {
            return 0;
        }
        switch (kindOf(value)) {
            case BooleanClass:
                return toInt32((Boolean) value);
            case CharClass:
                return toInt32((Character) value);
            case ByteClass:
                return toInt32((Byte) value);
            case ShortClass:
                return toInt32((Short) value);
            case IntClass:
                return toInt32((Integer) value);
            case LongClass:
                return toInt32((Long) value);
            case FloatClass:
                return toInt32((Float) value);
            case DoubleClass:
                return toInt32((Double) value);
            case DecimalClass:
                return decimalToInt32((DecimalValue) value);
            case DateTimeClass:
                return dateTimeToInt32((DateTimeValue) value);
            case StringClass:
                return stringToInt32((String) value, provider);
            default:
                return ((DateValueFunction) value).asInt32(provider);
        }
    }

    public static int toInt32(Boolean value) {
        return value ? 1 : 0;
    }

    public static int toInt32(Character value) {
        return value;
    }

    /**
     * Reads the byte as unsigned, so (byte)-128 gives 128.
     */
    public static int toInt32(Byte value) {
        return value & 0xff;
    }

    public static int toInt32(Short value) {
        return value;
    }

    public static int toInt32(Integer value) {
        return value;
    }

    /**
     * Longs outside Integer.MIN_VALUE..Integer.MAX_VALUE throw instead of being cut down by
     * intValue().
     */
    public static int toInt32(Long value) {
        if (value < Integer.MIN_VALUE || value > Integer.MAX_VALUE) {
            throw new OverflowException("Value was either too large or too small for an Int32.");
        }
        return value.intValue();
    }

    public static int toInt32(Float value) {
        return toInt32(value.doubleValue());
    }

    // Rounds to the nearest integer, ties to even.
    public static int toInt32(Double value) {
        // In the positive branch, only values below 2147483647.5 round to at most
        // Integer.MAX_VALUE. Larger values, and NaN (which fails every comparison), fall through
        // to the OverflowException.
        if (value >= 0.0) {
            if (value < 2147483647.5) {
                // intValue() truncates toward zero, so fraction is the discarded part, in [0, 1).
                int result = value.intValue();
                double fraction = value - result;
                // Rounds up when the discarded part is over one half, or exactly one half with an
                // odd truncated value. So 2.5 stays 2, 3.5 becomes 4 and 2.6 becomes 3.
                if (fraction > 0.5 || fraction == 0.5 && (result & 1) != 0) {
                    result++;
                }
                return result;
            }
        } else if (value >= -2147483648.5) {
            // Truncation toward zero leaves a fraction in (-1, 0]. For -3.5 the result is -3 with
            // fraction -0.5, and since -3 is odd it moves to -4; -2.5 stays -2.
            int result = value.intValue();
            double fraction = value - result;
            if (fraction < -0.5 || fraction == -0.5 && (result & 1) != 0) {
                result--;
            }
            return result;
        }
        // Reached for values at or beyond the bounds above, and for NaN.
        throw new OverflowException("Value was either too large or too small for an Int32.");
    }

    /**
     * Passes through double, so a decimal with more significant digits than a double can hold is
     * first rounded to double, then rounded to an integer with ties to even.
     */
    public static int decimalToInt32(DecimalValue value) {
        return toInt32(DecimalValue.toDouble(value));
    }

    public static int stringToInt32(String value) {
        return stringToInt32(value, RegionContext.current());
    }

    /**
     * Null gives 0. Otherwise the provider and the unchanged constant are passed to
     * IntegerFormat.parse.
     */
    public static int stringToInt32(String value, EmfMetafile provider) {
        if (value == null) {
            return 0;
        }
        return IntegerFormat.parse(value, 7, provider);
    }

    /**
     * Parses in base 2, 8, 10 or 16. checkRadixInput prepares the text; hex digits then go to
     * IntegerFormat.parse and the other bases to parseSignedRadix. For example, "+101" in base 2
     * gives 5 and "-12" in base 10 gives -12.
     */
    public static int stringToInt32(String value, int fromBase) {
        if (value == null) {
            return 0;
        }
        // A one-element array lets checkRadixInput hand back the trimmed string, since a Java
        // String cannot be changed in place.
        String[] holder = {value};
        checkRadixInput(holder, fromBase);
        String digits = holder[0];
        try {
            if (fromBase == 16) {
                return IntegerFormat.parse(digits, 515);
            }
            return parseSignedRadix(digits, fromBase);
        } catch (NumberFormatException ex) {
            throw new FormatException(ex.getMessage());
        }
    }

    // Validates the base and strips a leading '+' and a hex prefix in place.
    private static void checkRadixInput(String[] holder, int fromBase) {
        // Only the four listed bases are accepted; 3 or 36 throws ArgumentOutOfRangeException.
        if (fromBase != 2 && fromBase != 8 && fromBase != 10 && fromBase != 16) {
            throw new ArgumentOutOfRangeException("Invalid Base.");
        }
        // The emptiness test runs on the raw input, before any prefix is stripped.
        if (holder[0].equals("")) {
            throw new ArgumentException("value");
        }
        // A minus sign is allowed only in base 10. In bases 2, 8 and 16 a leading '-' throws
        // ArgumentOutOfRangeException before parsing.
        if (fromBase != 10 && holder[0].startsWith("-")) {
            throw new ArgumentOutOfRangeException("value");
        }
        if (fromBase == 16) {
            // The '+' is removed before the prefix test, so "+0x1F" becomes "1F", while "0x+1F"
            // still holds its '+' once the prefix is gone.
            if (holder[0].startsWith("+")) {
                holder[0] = holder[0].substring(1);
            }
            if (holder[0].startsWith("0X") || holder[0].startsWith("0x")) {
                holder[0] = holder[0].substring(2);
            }
        }
    }

    public static int dateTimeToInt32(DateTimeValue value) {
        throw new InvalidCastException("Invalid cast from 'DateTime' to 'Int32'.");
    }

    public static long toUInt32(Object value) {
        return toUInt32(value, RegionContext.current());
    }

    /**
     * Dispatcher for UInt32, which returns results in 0..4294967295 as long.
     */
    public static long toUInt32(Object value, EmfMetafile provider) {
        if (value == null) {
            return 0;
        }
        switch (kindOf(value)) {
            case BooleanClass:
                return toUInt32((Boolean) value);
            case CharClass:
                return toUInt32((Character) value);
            case ByteClass:
                return toUInt32((Byte) value);
            case ShortClass:
                return toUInt32((Short) value);
            case IntClass:
                return toUInt32((Integer) value);
            case LongClass:
                return toUInt32((Long) value);
            case FloatClass:
                return toUInt32((Float) value);
            case DoubleClass:
                return toUInt32((Double) value);
            case DecimalClass:
                return decimalToUInt32((DecimalValue) value);
            case DateTimeClass:
                return dateTimeToUInt32((DateTimeValue) value);
            case StringClass:
                return stringToUInt32((String) value, provider);
            default:
                return ((DateValueFunction) value).asUInt32(provider);
        }
    }

    public static long toUInt32(Boolean value) {
        return value ? 1 : 0;
    }

    public static long toUInt32(Character value) {
        return value;
    }

    public static long toUInt32(Byte value) {
        return value & 0xff;
    }

    public static long toUInt32(Short value) {
        if (value < 0) {
            throw new OverflowException("Value was either too large or too small for a UInt32.");
        }
        return value;
    }

    /**
     * Only negatives are out of range, since every non-negative int is below 2^32.
     */
    public static long toUInt32(Integer value) {
        if (value < 0) {
            throw new OverflowException("Value was either too large or too small for a UInt32.");
        }
        return value;
    }

    /**
     * Accepts 0..4294967295 inclusive; 4294967296 or -1 throws OverflowException.
     */
    public static long toUInt32(Long value) {
        if (value >= 0 && value <= 4294967295L) {
            return value;
        }
        throw new OverflowException("Value was either too large or too small for a UInt32.");
    }

    public static long toUInt32(Float value) {
        return toUInt32(value.doubleValue());
    }

    /**
     * Accepts [-0.5, 4294967295.5), the span that rounds into 0..4294967295. -0.4 truncates to 0
     * with fraction -0.4 and returns 0. 7.5 gives 7 with fraction 0.5 and, since 7 is odd, becomes
     * 8, while 6.5 stays 6. NaN fails the range test and throws.
     */
    public static long toUInt32(Double value) {
        if (value >= -0.5 && value < 4294967295.5) {
            long result = value.longValue();
            // Within the accepted range the truncated value is non-negative and below 2^32, so the
            // mask leaves it unchanged and fraction is the discarded part.
            double fraction = value - (result & 0xFFFFFFFFL);
            if (fraction > 0.5 || (fraction == 0.5 && (result & 0xFFFFFFFFL & 1) != 0)) {
                result++;
            }
            return result;
        }
        throw new OverflowException("Value was either too large or too small for a UInt32.");
    }

    public static long decimalToUInt32(DecimalValue value) {
        return toUInt32(DecimalValue.toDouble(value));
    }

    /**
     * Null gives 0. Otherwise parsing is left to UInt32Format.parse, which gets the constant and
     * the provider.
     */
    public static long stringToUInt32(String value, EmfMetafile provider) {
        if (value == null) {
            return 0;
        }
        return UInt32Format.parse(value, 7, provider);
    }

    public static long dateTimeToUInt32(DateTimeValue value) {
        throw new InvalidCastException("Invalid cast from 'DateTime' to 'UInt32'.");
    }

    /**
     * Removes one leading '+' before Integer.parseInt, so "+17" in base 8 gives 15.
     */
    private static int parseSignedRadix(String value, int radix) {
        if (value.startsWith("+")) {
            value = value.substring(1);
        }
        return Integer.parseInt(value, radix);
    }

    public static long toInt64(Object value) {
        return toInt64(value, RegionContext.current());
    }

    /**
     * Dispatcher for Int64. Float, Double and Decimal sources are checked against the long limits
     * and then rounded with MathUtil.round.
     */
    public static long toInt64(Object value, EmfMetafile provider) {
        if (value == null) {
            return 0;
        }
        switch (kindOf(value)) {
            case BooleanClass:
                return toInt64((Boolean) value);
            case CharClass:
                return toInt64((Character) value);
            case ByteClass:
                return toInt64((Byte) value);
            case ShortClass:
                return toInt64((Short) value);
            case IntClass:
                return toInt64((Integer) value);
            case LongClass:
                return toInt64((Long) value);
            case FloatClass:
                return toInt64((Float) value);
            case DoubleClass:
                return toInt64((Double) value);
            case DecimalClass:
                return decimalToInt64((DecimalValue) value);
            case DateTimeClass:
                return dateTimeToInt64((DateTimeValue) value);
            case StringClass:
                return stringToInt64((String) value, provider);
            default:
                return ((DateValueFunction) value).asInt64(provider);
        }
    }

    public static long toInt64(Boolean value) {
        return value ? 1 : 0;
    }

    /**
     * A char widens to its code unit value, 0..65535.
     */
    public static long toInt64(Character value) {
        return value;
    }

    public static long toInt64(Byte value) {
        return value & 0xff;
    }

    public static long toInt64(Short value) {
        return value;
    }

    public static long toInt64(Integer value) {
        return value;
    }

    public static long toInt64(Long value) {
        return value;
    }

    public static long toInt64(Float value) {
        return toInt64(value.doubleValue());
    }

    /**
     * Throws OverflowException for values above the long maximum or below the minimum. Otherwise
     * it rounds with MathUtil.round and narrows the rounded double with longValue().
     */
    public static long toInt64(Double value) {
        if (value > 9223372036854775807.0 || value < -9223372036854775808.0) {
            throw new OverflowException();
        }
        return Double.valueOf(MathUtil.round(value)).longValue();
    }

    /**
     * Null gives 0. The range test compares the value with Long.MAX_VALUE and Long.MIN_VALUE built
     * through fromDouble, and then toInt64(Double) converts the double form.
     */
    public static long decimalToInt64(DecimalValue value) {
        if (value == null) {
            return 0;
        }
        if (DecimalValue.compare(value, DecimalValue.fromDouble(Long.MAX_VALUE)) > 0 || DecimalValue.compare(value, DecimalValue.fromDouble(Long.MIN_VALUE)) < 0)  {
            throw new OverflowException();
        }
        return toInt64(DecimalValue.toDouble(value));
    }

    /**
     * Parses the text as a DecimalValue, with no provider, to compare it with the long limits and
     * throw OverflowException when it lies outside. It then calls the two-argument overload, which
     * repeats that check before Int64Format.parse gives the result.
     */
    public static long stringToInt64(String value) {
        if (value == null) {
            return 0;
        }
        DecimalValue d = DecimalValue.parse(value);
        if (DecimalValue.compare(d, DecimalValue.fromDouble(Long.MAX_VALUE)) > 0 || DecimalValue.compare(d, DecimalValue.fromDouble(Long.MIN_VALUE)) < 0)  {
            throw new OverflowException();
        }
        return stringToInt64(value, RegionContext.current());
    }

    /**
     * Null gives 0. The decimal pre-parse confines the value to the long range before
     * Int64Format.parse is asked for the long, with the constant and provider passed through.
     */
    public static long stringToInt64(String value, EmfMetafile provider) {
        if (value == null) {
            return 0;
        }
        DecimalValue d = DecimalValue.parse(value);
        if (DecimalValue.compare(d, DecimalValue.fromDouble(Long.MAX_VALUE)) > 0 || DecimalValue.compare(d, DecimalValue.fromDouble(Long.MIN_VALUE)) < 0)  {
            throw new OverflowException();
        }
        return Int64Format.parse(value, 7, provider);
    }

    public static long dateTimeToInt64(DateTimeValue value) {
        throw new InvalidCastException("Invalid cast from 'DateTime' to 'Int64'.");
    }

    public static long toUInt64(Object value) {
        return toUInt64(value, RegionContext.current());
    }

    /**
     * Dispatcher for UInt64, whose results are carried in a signed long. The numeric overloads
     * throw OverflowException for negative sources and otherwise reuse the Int64 conversions.
     */
    public static long toUInt64(Object value, EmfMetafile provider) {
        if (value == null) {
            return 0L;
        }
        switch (kindOf(value)) {
            case BooleanClass:
                return toUInt64((Boolean) value);
            case CharClass:
                return toUInt64((Character) value);
            case ByteClass:
                return toUInt64((Byte) value);
            case ShortClass:
                return toUInt64((Short) value);
            case IntClass:
                return toUInt64((Integer) value);
            case LongClass:
                return toUInt64((Long) value);
            case FloatClass:
                return toUInt64((Float) value);
            case DoubleClass:
                return toUInt64((Double) value);
            case DecimalClass:
                return decimalToUInt64((DecimalValue) value);
            case DateTimeClass:
                return dateTimeToUInt64((DateTimeValue) value);
            case StringClass:
                return stringToUInt64((String) value, provider);
            default:
                return ((DateValueFunction) value).asUInt64(provider);
        }
    }

    public static long toUInt64(Boolean value) {
        return toInt64(value);
    }

    public static long toUInt64(Character value) {
        return toInt64(value);
    }

    /**
     * Masks to 0..255 before widening, so (byte)-1 gives 255.
     */
    public static long toUInt64(Byte value) {
        return toInt64(value & 0xFF);
    }

    public static long toUInt64(Short value) {
        if (value < 0) {
            throw new OverflowException();
        }
        return toInt64(value);
    }

    public static long toUInt64(Integer value) {
        if (value < 0) {
            throw new OverflowException();
        }
        return toInt64(value);
    }

    public static long toUInt64(Long value) {
        if (value < 0) {
            throw new OverflowException();
        }
        return toInt64(value) & 0xFFFFFFFFFFFFFFFFL;
    }

    public static long toUInt64(Float value) {
        return toUInt64(value.doubleValue());
    }

    /**
     * Any negative value throws, so -0.3 is rejected even though it would round to 0. Non-negative
     * values follow toInt64(Double).
     */
    public static long toUInt64(Double value) {
        if (value < 0) {
            throw new OverflowException();
        }
        return toInt64(value);
    }

    /**
     * Rejects negatives by comparing with DecimalValue.zero, then leaves the upper bound and the
     * rounding to decimalToInt64.
     */
    public static long decimalToUInt64(DecimalValue value) {
        if (DecimalValue.compare(value, DecimalValue.zero) < 0) {
            throw new OverflowException();
        }
        return decimalToInt64(value) & 0xFFFFFFFFFFFFFFFFL;
    }

    /**
     * Null gives 0. Otherwise parsing is left to UInt64Format.parse with the constant and
     * provider.
     */
    public static long stringToUInt64(String value, EmfMetafile provider) {
        if (value == null) {
            return 0;
        }
        return UInt64Format.parse(value, 7, provider);
    }

    public static long dateTimeToUInt64(DateTimeValue value) {
        throw new InvalidCastException("Invalid cast from 'DateTime' to 'UInt64'.");
    }

    public static float toSingle(Object value) {
        return toSingle(value, RegionContext.current());
    }

    /**
     * Dispatcher for float. Character and DateTime sources always throw InvalidCastException, and
     * integer sources widen, which rounds large values to the nearest float.
     */
    public static float toSingle(Object value, EmfMetafile provider) {
        if (value == null) {
            return 0;
        }
        switch (kindOf(value)) {
            case BooleanClass:
                return toSingle((Boolean) value);
            case CharClass:
                return toSingle((Character) value);
            case ByteClass:
                return toSingle((Byte) value);
            case ShortClass:
                return toSingle((Short) value);
            case IntClass:
                return toSingle((Integer) value);
            case LongClass:
                return toSingle((Long) value);
            case FloatClass:
                return toSingle((Float) value);
            case DoubleClass:
                return toSingle((Double) value);
            case DecimalClass:
                return decimalToSingle((DecimalValue) value);
            case DateTimeClass:
                return dateTimeToSingle((DateTimeValue) value);
            case StringClass:
                return stringToSingle((String) value, provider);
            default:
                return ((DateValueFunction) value).asSingle(provider);
        }
    }

    /**
     * Reads the byte as unsigned, so (byte)-1 gives 255.0f.
     */
    public static float toSingle(Byte value) {
        return value & 0xff;
    }

    public static float toSingle(Character value) {
        throw new InvalidCastException("Invalid cast from 'Character' to 'Single'.");
    }

    public static float toSingle(Short value) {
        return value;
    }

    public static float toSingle(Integer value) {
        return value;
    }

    /**
     * Widening long to float rounds to the nearest float, so 16777217 becomes 16777216.0f.
     */
    public static float toSingle(Long value) {
        return value;
    }

    public static float toSingle(Float value) {
        return value;
    }

    /**
     * Narrowing rounds to the nearest float, and doubles beyond the float range become infinity
     * instead of throwing.
     */
    public static float toSingle(Double value) {
        return value.floatValue();
    }

    public static float decimalToSingle(DecimalValue value) {
        return DecimalValue.toSingle(value);
    }

    /**
     * Null gives 0. Otherwise FloatUtil.parse receives the string, the unchanged constant and the
     * provider.
     */
    public static float stringToSingle(String value, EmfMetafile provider) {
        if (value == null) {
            return 0;
        }
        return FloatUtil.parse(value, 231, provider);
    }

    public static float toSingle(Boolean value) {
        return value ? 1 : 0;
    }

    public static float dateTimeToSingle(DateTimeValue value) {
        throw new InvalidCastException("Invalid cast from 'DateTime' to 'Single'.");
    }

    public static double toDouble(Object value) {
        return toDouble(value, RegionContext.current());
    }

    /**
     * Dispatcher for double, with the same rules for null and the default branch. Character and
     * DateTime sources always throw InvalidCastException.
     */
    public static double toDouble(Object value, EmfMetafile provider) {
        if (value == null) {
            return 0;
        }
        switch (kindOf(value)) {
            case BooleanClass:
                return toDouble((Boolean) value);
            case CharClass:
                return toDouble((Character) value);
            case ByteClass:
                return toDouble((Byte) value);
            case ShortClass:
                return toDouble((Short) value);
            case IntClass:
                return toDouble((Integer) value);
            case LongClass:
                return toDouble((Long) value);
            case FloatClass:
                return toDouble((Float) value);
            case DoubleClass:
                return toDouble((Double) value);
            case DecimalClass:
                return decimalToDouble((DecimalValue) value);
            case DateTimeClass:
                return dateTimeToDouble((DateTimeValue) value);
            case StringClass:
                return stringToDouble((String) value, provider);
            default:
                return ((DateValueFunction) value).asDouble(provider);
        }
    }

    public static double toDouble(Byte value) {
        return value & 0xff;
    }

    public static double toDouble(Short value) {
        return value;
    }

    public static double toDouble(Character value) {
        throw new InvalidCastException("Invalid cast from 'Character' to 'Double'.");
    }

    public static double toDouble(Integer value) {
        return value;
    }

    /**
     * Converting long to double keeps values up to 2^53 exact and rounds larger ones to the
     * nearest double.
     */
    public static double toDouble(Long value) {
        return value;
    }

    public static double toDouble(Float value) {
        return value;
    }

    public static double toDouble(Double value) {
        return value;
    }

    public static double decimalToDouble(DecimalValue value) {
        return DecimalValue.toDouble(value);
    }

    /**
     * Null gives 0. Otherwise it calls the two-argument DoubleFormat.parse with the current region
     * provider, while the overload below also passes a constant.
     */
    public static double stringToDouble(String value) {
        if (value == null) {
            return 0;
        }
        return DoubleFormat.parse(value, RegionContext.current());
    }

    public static double stringToDouble(String value, EmfMetafile provider) {
        if (value == null) {
            return 0;
        }
        return DoubleFormat.parse(value, 231, provider);
    }

    public static double toDouble(Boolean value) {
        return value ? 1 : 0;
    }

    public static double dateTimeToDouble(DateTimeValue value) {
        throw new InvalidCastException("Invalid cast from 'DateTime' to 'Double'.");
    }

    /**
     * Dispatcher for decimal. Null gives DecimalValue.zero, and a DecimalValue source comes back
     * unchanged through identityDecimal.
     */
    public static DecimalValue toDecimal(Object value, EmfMetafile provider) {
        if (value == null) {
            return DecimalValue.zero;
        }
        switch (kindOf(value)) {
            case BooleanClass:
                return toDecimal((Boolean) value);
            case CharClass:
                return toDecimal((Character) value);
            case ByteClass:
                return toDecimal((Byte) value);
            case ShortClass:
                return toDecimal((Short) value);
            case IntClass:
                return toDecimal((Integer) value);
            case LongClass:
                return toDecimal((Long) value);
            case FloatClass:
                return toDecimal((Float) value);
            case DoubleClass:
                return toDecimal((Double) value);
            case DecimalClass:
                return identityDecimal((DecimalValue) value);
            case DateTimeClass:
                return dateTimeToDecimal((DateTimeValue) value);
            case StringClass:
                return stringToDecimal((String) value, provider);
            default:
                return ((DateValueFunction) value).asDecimal(provider);
        }
    }

    public static DecimalValue toDecimal(Boolean value) {
        return DecimalValue.fromInt32(value ? 1 : 0);
    }

    public static DecimalValue toDecimal(Byte value) {
        // The byte is read as unsigned, so (byte)-56 becomes 200, like the other Byte reads.
        return DecimalValue.fromInt32(value & 0xff);
    }

    public static DecimalValue toDecimal(Short value) {
        return DecimalValue.fromInt16(value);
    }

    public static DecimalValue toDecimal(Character value) {
        throw new InvalidCastException("Invalid cast from 'Character' to 'Decimal'.");
    }

    public static DecimalValue dateTimeToDecimal(DateTimeValue value) {
        throw new InvalidCastException("Invalid cast from 'DateTime' to 'Decimal'.");
    }

    public static DecimalValue toDecimal(Integer value) {
        return DecimalValue.fromInt32(value);
    }

    public static DecimalValue toDecimal(Long value) {
        return DecimalValue.fromInt64(value);
    }

    /**
     * Conversion of float and double into decimal is left to DecimalValue.fromSingle and
     * fromDouble.
     */
    public static DecimalValue toDecimal(Float value) {
        return DecimalValue.fromSingle(value);
    }

    public static DecimalValue toDecimal(Double value) {
        return DecimalValue.fromDouble(value);
    }

    public static DecimalValue identityDecimal(DecimalValue value) {
        return value;
    }

    /**
     * Null gives DecimalValue.zero. Otherwise DecimalValue.parse receives the constant and the
     * provider.
     */
    public static DecimalValue stringToDecimal(String value, EmfMetafile provider) {
        if (value == null) {
            return DecimalValue.zero;
        }
        return DecimalValue.parse(value, 111, provider);
    }

    public static DateTimeValue identityDateTime(DateTimeValue value) {
        return value;
    }

    public static DateTimeValue toDateTime(Object value) {
        return toDateTime(value, RegionContext.current());
    }

    /**
     * Dispatcher for DateTimeValue. Strings are parsed with DateTimeValue.parse and the provider,
     * a DateTimeValue source passes through unchanged, and each numeric, boolean or char source
     * throws InvalidCastException. Null yields DateTimeValue.minValue.copy().
     */
    public static DateTimeValue toDateTime(Object value, EmfMetafile provider) {
        if (value == null) {
            return DateTimeValue.minValue.copy();
        }
        switch (kindOf(value)) {
            case BooleanClass:
                return booleanToDateTime((Boolean) value);
            case CharClass:
                return charToDateTime((Character) value);
            case ByteClass:
                return byteToDateTime((Byte) value);
            case ShortClass:
                return shortToDateTime((Short) value);
            case IntClass:
                return integerToDateTime((Integer) value);
            case LongClass:
                return longToDateTime((Long) value);
            case FloatClass:
                return floatToDateTime((Float) value);
            case DoubleClass:
                return doubleToDateTime((Double) value);
            case DecimalClass:
                return decimalToDateTime((DecimalValue) value);
            case DateTimeClass:
                return identityDateTime((DateTimeValue) value);
            case StringClass:
                return DateTimeValue.parse((String) value, provider);
            default:
                return ((DateValueFunction) value).asDateTime(provider);
        }
    }

    /**
     * Null gives new DateTimeValue(0L) here, whereas toDateTime(Object) returns
     * DateTimeValue.minValue.copy() for null.
     */
    public static DateTimeValue stringToDateTime(String value) {
        if (value == null) {
            return new DateTimeValue(0L);
        }
        return DateTimeValue.parse(value, RegionContext.current());
    }

    public static DateTimeValue byteToDateTime(Byte value) {
        throw new InvalidCastException("Invalid cast from 'Byte' to 'DateTime'.");
    }

    public static DateTimeValue shortToDateTime(Short value) {
        throw new InvalidCastException("Invalid cast from 'Short' to 'DateTime'.");
    }

    public static DateTimeValue integerToDateTime(Integer value) {
        throw new InvalidCastException("Invalid cast from 'Integer' to 'DateTime'.");
    }

    public static DateTimeValue longToDateTime(Long value) {
        throw new InvalidCastException("Invalid cast from 'Long' to 'DateTime'.");
    }

    public static DateTimeValue booleanToDateTime(Boolean value) {
        throw new InvalidCastException("Invalid cast from 'Boolean' to 'DateTime'.");
    }

    public static DateTimeValue charToDateTime(Character value) {
        throw new InvalidCastException("Invalid cast from 'Character' to 'DateTime'.");
    }

    public static DateTimeValue floatToDateTime(Float value) {
        throw new InvalidCastException("Invalid cast from 'Float' to 'DateTime'.");
    }

    public static DateTimeValue doubleToDateTime(Double value) {
        throw new InvalidCastException("Invalid cast from 'Double' to 'DateTime'.");
    }

    public static DateTimeValue decimalToDateTime(DecimalValue value) {
        throw new InvalidCastException("Invalid cast from 'Decimal' to 'DateTime'.");
    }

    /**
     * Passes a null provider instead of the current region one, so the formatters below receive
     * null when called this way.
     */
    public static String toStr(Object value) {
        return toStr(value, (EmfMetafile) null);
    }

    /**
     * Dispatcher for String; null gives StringFormatter.EMPTY. The default branch tries
     * DateValueFunction.asString, then Formattable.format with a null format, then
     * Object.toString. Unlike the other dispatchers, it never makes a cast that can fail.
     */
    public static String toStr(Object value, EmfMetafile provider) {
        if (value == null) {
            return StringFormatter.EMPTY;
        }
        switch (kindOf(value)) {
            case BooleanClass:
                return booleanToString((Boolean) value, provider);
            case CharClass:
                return charToString((Character) value, provider);
            case ByteClass:
                return byteToString((Byte) value, provider);
            case ShortClass:
                return shortToString((Short) value, provider);
            case IntClass:
                return integerToString((Integer) value, provider);
            case LongClass:
                return longToString((Long) value, provider);
            case FloatClass:
                return floatToString((Float) value, provider);
            case DoubleClass:
                return doubleToString((Double) value, provider);
            case DecimalClass:
                return decimalToString((DecimalValue) value, provider);
            case DateTimeClass:
                return dateTimeToString((DateTimeValue) value, provider);
            case StringClass:
                return stringIdentity((String) value, provider);
            default:
                // A null result from tryCast moves on to the next option.
                DateValueFunction df = ColorRounding.tryCast(value, DateValueFunction.class);
                if (df != null) {
                    return df.asString(provider);
                }
                Formattable fm = ColorRounding.tryCast(value, Formattable.class);
                if (fm != null) {
                    return fm.format(null, provider);
                }
                if (value != null) {
                    return value.toString();
                }
                return StringFormatter.EMPTY;
        }
    }

    /**
     * Bases other than 2, 8, 10 and 16 throw ArgumentOutOfRangeException. Digits come in lower
     * case from Integer.toString, so 255 in base 16 gives "ff", and -1 in base 2 gives 32 ones.
     */
    public static String intToRadixString(int value, int radix) {
        switch (radix) {
            case 2:
            case 8:
            case 10:
            case 16:
                break;
            default:
                throw new ArgumentOutOfRangeException("Invalid Base.");
        }
        String result = Integer.toString(value, radix);
        // For bases other than 10 a negative value is written as its two's-complement digits, so
        // -1 in base 16 gives "ffffffff".
        if (radix != 10 && result.startsWith("-")) {
            result = Integer.toUnsignedString(value, radix);
        }
        return result;
    }

    /**
     * The provider is not passed on, so BooleanText.format alone decides the text.
     */
    public static String booleanToString(Boolean value, EmfMetafile provider) {
        return BooleanText.format(value);
    }

    /**
     * Always gives a one-character string; the provider is not used.
     */
    public static String charToString(Character value, EmfMetafile provider) {
        return java.lang.Character.toString(value);
    }

    public static String byteToString(Byte value, EmfMetafile provider) {
        return ByteFormat.format(value, provider);
    }

    public static String shortToString(Short value, EmfMetafile provider) {
        return Int16Format.format(value, provider);
    }

    public static String integerToString(Integer value) {
        return integerToString(value, RegionContext.current());
    }

    public static String integerToString(Integer value, EmfMetafile provider) {
        return IntegerFormat.format(value, provider);
    }

    public static String longToString(Long value, EmfMetafile provider) {
        return Int64Format.format(value, provider);
    }

    public static String floatToString(Float value) {
        return floatToString(value, RegionContext.current());
    }

    /**
     * Round-trips through Float.toString so the shortest float text survives. 0.1f becomes the
     * double 0.1, not 0.10000000149011612, before DoubleFormat.format.
     */
    public static String floatToString(Float value, EmfMetafile provider) {
        return doubleToString(Double.valueOf(Float.toString(value)), provider);
    }

    public static String doubleToString(Double value, EmfMetafile provider) {
        return DoubleFormat.format(value, provider);
    }

    /**
     * Formats with a null format string, so the layout depends on DecimalValue.format and the
     * provider.
     */
    public static String decimalToString(DecimalValue value, EmfMetafile provider) {
        return value.format(null, provider);
    }

    /**
     * The cast to String picks the format overload that takes a format string, here null.
     */
    public static String dateTimeToString(DateTimeValue value, EmfMetafile provider) {
        return value.format((String) null, provider);
    }

    public static String stringIdentity(String value, EmfMetafile provider) {
        return value;
    }

    /**
     * Base64Decoder.decode signals bad input by returning null, which becomes a FormatException. A
     * non-null array is returned as it is.
     */
    public static byte[] fromBase64String(String str) throws FormatException {
        byte[] result = Base64Decoder.decode(str);
        if (result == null) {
            throw new FormatException("The string contains invalid characters");
        }
        return result;
    }

    public static int encodeToChars(byte[] buf, int bufOffset, int bufLen, char[] chars, int charsOffset) {
        throw new NotSupportedException();
    }

    /**
     * Encodes the whole array and names inArray in the exception for null input, as the ranged
     * overload does.
     */
    public static String toBase64String(byte[] value) {
        if (value == null) {
            throw new ArgumentNullException("inArray");
        }
        return toBase64String(value, 0, value.length);
    }

    /**
     * Checks offset and length for negatives, then compares offset with value.length - length so a
     * large offset plus length cannot overflow int. For a 10-byte array, offset 8 with length 3
     * fails because 8 > 7. Length 0 produces an empty byte array and so an empty string.
     */
    public static String toBase64String(byte[] value, int offset, int length) {
        if (value == null) {
            throw new ArgumentNullException("inArray");
        }
        if (offset < 0 || length < 0) {
            throw new ArgumentException("offset < 0 || length < 0");
        }
        if (offset > value.length - length) {
            throw new ArgumentException("offset + length > array.Length");
        }
        byte[] encodedBytes = encodeBase64Bytes(value, offset, length);
        // The encoded bytes are passed to TextEncoding.instance().decode to build the returned
        // String.
        return TextEncoding.instance().decode(encodedBytes);
    }

    /**
     * Turns the three bytes at offset into four characters at encodedOffset, always reading three
     * bytes whatever len holds. The 24 bits split into four 6-bit indices: bytes 0x4D, 0x61 and
     * 0x6E give 19, 22, 5 and 46, which the alphabet turns into "TWFu".
     */
    static void encodeBlock(byte[] bytes, int offset, int len, byte[] encodedBytes,
                                        int encodedOffset) {
        byte[] map = base64Alphabet;
        // Masking with 0xff puts each byte in 0..255, so the right shifts below bring in zeros,
        // not copies of the sign bit.
        int byte1 = ((int) bytes[offset]) & 0xff;
        int byte2 = ((int) bytes[offset + 1]) & 0xff;
        int byte3 = ((int) bytes[offset + 2]) & 0xff;
        encodedBytes[encodedOffset] = map[byte1 >> 2];
        // The low two bits of the first byte become the top of the second index, joined to the
        // high four bits of the second byte.
        encodedBytes[encodedOffset + 1] = map[((byte1 << 4) & 0x30) | (byte2 >> 4)];
        // The low four bits of the second byte and the top two bits of the third byte make the
        // third index.
        encodedBytes[encodedOffset + 2] = map[((byte2 << 2) & 0x3c) | (byte3 >> 6)];
        encodedBytes[encodedOffset + 3] = map[byte3 & 0x3f];

    }

    /// Returns a byte[] containing the given data in base 64
    public static byte[] encodeBase64Bytes(byte[] raw, int offset, int length) {
        // Full three-byte groups go through encodeBlock, and a remainder of 1 or 2 bytes is padded
        // with '='. The output length is ((length + 2) / 3) * 4, so 4 input bytes give 8
        // characters, 1 gives 4, and 0 gives an empty array.
        int blockCount = length / 3;
        int left = length % 3;
        byte[] result = new byte[length != 0 ? ((length + 2) / 3 * 4) : 0];
        int c = 0;
        // offset moves through the input while c tracks the output position, four characters for
        // every three bytes.
        for (int i = 0; i < blockCount; i++) {
            encodeBlock(raw, offset, 3, result, c);
            offset += 3;
            c += 4;
        }
        byte[] map = base64Alphabet;
        int b1;
        int b2;
        int b3;
        switch (left) {
            // One leftover byte: its 8 bits fill one full index and the top two bits of a second,
            // whose low four bits are zero. Two '=' then pad the group.
            case 1:
                b1 = raw[offset] & 0xff;
                result[c] = map[b1 >> 2];
                result[c + 1] = map[((b1 << 4) & 0x30)];
                result[c + 2] = (byte) '=';
                result[c + 3] = (byte) '=';
                break;
            // Two leftover bytes: their 16 bits fill two full indices and four bits of a third,
            // followed by one '=' pad.
            case 2:
                b1 = raw[offset] & 0xff;
                b2 = raw[offset + 1] & 0xff;
                result[c] = map[b1 >> 2];
                result[c + 1] = map[((b1 << 4) & 0x30) | (b2 >> 4)];
                result[c + 2] = map[(b2 << 2) & 0x3c];
                result[c + 3] = (byte) '=';
                break;
        }
        return result;
    }

    /**
     * An options value of 1 asks for line-broken output; any other value gives one unbroken
     * string.
     */
    public static String toBase64String(byte[] value, int options) {
        if (value == null) {
            throw new ArgumentNullException("inArray");
        }
        return toBase64String(value, 0, value.length, options);
    }

    public static String toBase64String(byte[] value, int offset, int length, int options) {
        if (value == null) {
            throw new ArgumentNullException("inArray");
        }
        if (offset < 0 || length < 0) {
            throw new ArgumentException("offset < 0 || length < 0");
        }
        if (offset > value.length - length) {
            throw new ArgumentException("offset + length > array.Length");
        }
        // Returns before encoding, so encodeLines is never called with a length of zero.
        if (length == 0) {
            return StringFormatter.EMPTY;
        }
        if (options == 1) {
            return encodeLines(value, offset, length).toString();
        }
        byte[] encodedBytes = encodeBase64Bytes(value, offset, length);
        return TextEncoding.instance().decode(encodedBytes);
    }

    /**
     * Encodes 57 input bytes per line, which makes 76 output characters, and appends CR LF after
     * each full line. For 120 bytes that is two full lines from 114 bytes, then the remaining 6
     * bytes as an 8-character last line with no break after it.
     */
    static StringBuilder encodeLines(byte[] value, int offset, int length) {
        StringBuilder sb = new StringBuilder();
        int blockCount = length / 57;
        int left = length % 57;
        for (int i = 0; i < blockCount; i++) {
            byte[] encodedBytes = encodeBase64Bytes(value, offset, 57);
            sb.append(TextEncoding.instance().decode(encodedBytes));
            sb.append("\r\n");
            offset += 57;
        }
        // With no remainder, the last thing appended is a line separator. It is deleted, with the
        // length taken from NewLine.VALUE, so the text does not end with a break. For example, 114
        // bytes give two lines with one separator between them.
        if (left == 0) {
            int newLineLength = NewLine.VALUE.length();
            sb.delete(sb.length() - newLineLength, sb.length());
        } else {
            byte[] encodedBytes = encodeBase64Bytes(value, offset, left);
            sb.append(TextEncoding.instance().decode(encodedBytes));
        }
        return sb;
    }

    /**
     * Maps each recognised runtime class to the case kindOf reports; ObjectClass is the fallback
     * for everything else.
     */
    private enum TypeKind {
        BooleanClass(Boolean.class),
        CharClass(Character.class),
        ByteClass(Byte.class),
        ShortClass(Short.class),
        IntClass(Integer.class),
        LongClass(Long.class),
        FloatClass(Float.class),
        DoubleClass(Double.class),
        DecimalClass(DecimalValue.class),
        StringClass(String.class),
        DateTimeClass(DateTimeValue.class),
        ObjectClass(Object.class);

        public static TypeKind[] cloneValues() {return values().clone();}

        private final Class<?> clrType;

        TypeKind(Class<?> clrType) {this.clrType = clrType;}
    }

    /**
     * Converts to the type described by conversionType. A non-null value with a null target throws
     * ArgumentNullException, but a null value with a null target reaches convertInternal, which
     * returns null. DateTime targets use the region's date-time provider and all others its format
     * provider. Because fullConvert is true, an unrecognised target returns the value unchanged
     * instead of throwing.
     */
    public static Object convertTo(Object value, ClrType conversionType) {
        if (value != null && conversionType == null) {
            throw new ArgumentNullException("conversionType");
        }
        RegionContext ctx = RegionContext.current();
        EmfMetafile provider =
                (conversionType == ColorRounding.classOf(DateTimeValue.class) ?
                ctx.dateTimeProvider() : ctx.formatProvider());
        return convertInternal(value, conversionType, provider, true);
    }

    /**
     * Maps a numeric type code to a ClrType through ColorRounding.classOf. Signed and unsigned
     * codes share a Java wrapper class: 5 and 6 both give Byte, 7 and 8 Short, 9 and 10 Integer,
     * 11 and 12 Long. Codes 0 and 17 give null, and codes outside 0..18 throw
     * ArgumentOutOfRangeException.
     */
    private static ClrType typeForCode(int typeCode) {
        switch (typeCode) {
            case 1: return ColorRounding.classOf(Object.class);
            case 2: return ColorRounding.classOf(DbNull.class);
            case 3: return ColorRounding.classOf(Boolean.class);
            case 4: return ColorRounding.classOf(Character.class);
            case 5: return ColorRounding.classOf(Byte.class);
            case 6: return ColorRounding.classOf(Byte.class);
            case 7: return ColorRounding.classOf(Short.class);
            case 8: return ColorRounding.classOf(Short.class);
            case 9: return ColorRounding.classOf(Integer.class);
            case 10: return ColorRounding.classOf(Integer.class);
            case 11: return ColorRounding.classOf(Long.class);
            case 12: return ColorRounding.classOf(Long.class);
            case 13: return ColorRounding.classOf(Float.class);
            case 14: return ColorRounding.classOf(Double.class);
            case 15: return ColorRounding.classOf(DecimalValue.class);
            case 16: return ColorRounding.classOf(DateTimeValue.class);
            case 17: return null;
            case 18: return ColorRounding.classOf(String.class);
            case 0: return null;
            default: throw new ArgumentOutOfRangeException("typeCode");
        }
    }

    /**
     * A null value returns null unless the target is a value type, which throws
     * InvalidCastException; a null target with a non-null value also throws InvalidCastException.
     * A value whose class already is the target comes back as is. Otherwise the target is compared
     * with typeForCode results by reference (==), in code order, and the first match picks the
     * converter. These comparisons hold only when classOf gives the same instance for the same
     * class.
     */
    private static Object convertInternal(
            Object value,
            ClrType conversionType,
            EmfMetafile provider,
            boolean fullConvert
    ) {
        if (value == null) {
            if (conversionType != null && conversionType.isValueType()) {
                throw new InvalidCastException("Null object can not be converted to a value type.");
            }
            return null;
        }
        if (conversionType == null) {
            throw new InvalidCastException("Cannot cast to destination type.");
        }
        if (ColorRounding.classOf(value.getClass()) == conversionType) {
            return value;
        }
        if (conversionType == null) {
            throw new ArgumentNullException();
        }
        // An Object target takes any value without conversion.
        if (conversionType == typeForCode(1)) {
            return value;
        }
        // A DBNull target always throws InvalidCastException.
        if (conversionType == typeForCode(2)) {
            throw new InvalidCastException("Cannot cast to DBNull, it's not IConvertible");
        }
        if (conversionType == typeForCode(3)) {
            return toBoolean(value, provider);
        }
        if (conversionType == typeForCode(4)) {
            return toChar(value, provider);
        }
        if (conversionType == typeForCode(5)) {
            return toSByte(value, provider);
        }
        if (conversionType == typeForCode(6)) {
            return toByte(value, provider);
        }
        if (conversionType == typeForCode(7)) {
            return toInt16(value, provider);
        }
        if (conversionType == typeForCode(8)) {
            return toUInt16(value, provider);
        }
        if (conversionType == typeForCode(9)) {
            return toInt32(value, provider);
        }
        if (conversionType == typeForCode(10)) {
            return toUInt32(value, provider);
        }
        if (conversionType == typeForCode(11)) {
            return toInt64(value, provider);
        }
        if (conversionType == typeForCode(12)) {
            return toUInt64(value, provider);
        }
        if (conversionType == typeForCode(13)) {
            return toSingle(value, provider);
        }
        if (conversionType == typeForCode(14)) {
            return toDouble(value, provider);
        }
        if (conversionType == typeForCode(15)) {
            return toDecimal(value, provider);
        }
        if (conversionType == typeForCode(16)) {
            return toDateTime(value, provider);
        }
        if (conversionType == typeForCode(18)) {
            return toStr(value, provider);
        }
        // Reached when no code matched. With fullConvert the value comes back unchanged; otherwise
        // an InvalidCastException names both the source and the target types.
        if (fullConvert) {
            return value;
        } else {
            throw new InvalidCastException(
                    "Value is not a convertible object: " +
                            ColorRounding.classOf(value.getClass()).toString() +
                            " to " + conversionType.fullName());
        }
    }
}
