/*
 * Converts boxed Java values between boolean, character, integer, floating, Decimal, ByteArrayBox
 * and String types, and encodes and decodes base64 text. Each toX(Object, FormatProvider) method
 * classifies the value's exact class with findTypeCode and hands it to a typed overload of the
 * same name; for most targets, classes outside the table must implement Convertible and convert
 * themselves. The typed overloads do one of four things: range-check and narrow, round floating
 * values (ties go to the even neighbour in toInt32 and toUInt32), parse strings through helper
 * parsers, or throw InvalidCastException for pairs with no conversion. The parseX(String, int)
 * methods accept bases 2, 8, 10 and 16 after validateBase has normalised the text, and convertTo
 * picks a target by ReflectedType or numeric type code and runs the chain in convertValue. The
 * only shared state is the static base64 lookup table.
 */
package com.belvovio.metadata.internal.dotnet.System;

import com.belvovio.metadata.internal.c.a.pd.internal.bytes.Base64;
import com.belvovio.metadata.internal.c.a.pd.internal.globalization.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.text.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.interop.ValueConverter;

public class ObjectConverter {
    /**
     * Lookup table of 64 output symbols, indexed by a 6-bit value from 0 to 63. encodeGroup and
     * the tail cases in encodeBase64 read it directly, so its order fixes the encoded text and its
     * length must stay 64.
     */
    public static byte[] base64Alphabet = new byte[] {
            65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79, 80, 81, 82, 83, 84, 85, 86, 87, 88, 89, 90, 97, 98, 99, 100, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112, 113, 114, 115, 116, 117, 118, 119, 120, 121, 122, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 43, 47
    };
    /**
     * Base64 proportions: groupInputSize bytes become groupOutputSize symbols, and lineInputLength
     * bytes (19 groups) fill one 76-symbol line. encodeBase64 and encodeWithLineBreaks write these
     * same numbers as literals.
     */
    private static final int groupInputSize = 3;
    private static final int groupOutputSize = 4;
    private static final int lineInputLength = 57;
    /**
     * Throws NotSupportedException for every input, and nothing is written to outArray.
     */
    public static int encodeUnsupported(byte[] inArray, int offsetIn, int length, char[] outArray, int offsetOut) {
        throw new NotSupportedException();
    }

    /**
     * Same as the five-argument form; the options value is not read before the throw.
     */
    public static int encodeUnsupported(byte[] inArray, int offsetIn, int length, char[] outArray, int offsetOut, int options) {
        throw new NotSupportedException();
    }

    /**
     * Matches the exact runtime class against each TypeCode entry with equals, so a subclass of a
     * listed class is not recognised and falls through to ObjectClass. The value must be non-null,
     * since value.getClass() is called; every caller checks for null first.
     */
    private static TypeCode findTypeCode(Object value) {
        for (TypeCode typeCode : TypeCode.allTypes()) {
            if (typeCode.type.equals(value.getClass())) {
                return typeCode;
            }
        }

        // Returning ObjectClass here covers every class not in the table, not only Object itself.
        return TypeCode.ObjectClass;
    }

    /**
     * Private helper that throws NotSupportedException unconditionally.
     */
    private static void throwUnsupported() {
        throw new NotSupportedException();
    }

    /**
     * This dispatch pattern is shared by the numeric, Decimal and DateTime dispatchers below. Null
     * yields the target's zero value, findTypeCode picks a typed overload, and any other class is
     * cast to Convertible, which throws ClassCastException if the class does not implement it. The
     * provider is passed only to the String overload and the Convertible call.
     */
    public static boolean toBoolean(Object value, FormatProvider provider) {
        if (value == null) {
            return false;
        }
        switch (findTypeCode(value)) {
            case BooleanClass:
                return toBoolean((Boolean)value);
            case CharClass:
                return toBoolean((Character)value);
            case ByteClass:
                return toBoolean((Byte)value);
            case ShortClass:
                return toBoolean((Short)value);
            case IntClass:
                return toBoolean((Integer)value);
            case LongClass:
                return toBoolean((Long)value);
            case FloatClass:
                return toBoolean((Float)value);
            case DoubleClass:
                return toBoolean((Double)value);
            case DecimalClass:
                return toBoolean((Decimal) value);
            case DateTimeClass:
                return toBoolean((ByteArrayBox) value);
            case StringClass:
                return toBoolean((String)value, provider);
            default:
                return ((Convertible)value).toBoolean(provider);
        }
    }

    public static boolean toBoolean(Boolean value) {
        return value;
    }

    /**
     * Any non-zero value is true, negative bytes included: (byte)-1 gives true.
     */
    public static boolean toBoolean(Byte value) {
        return value != 0;
    }

    /**
     * There is no Character conversion; this throws for every input, and toBoolean(Object) reaches
     * it for any Character value.
     */
    public static boolean toBoolean(Character value) {
        throw new InvalidCastException("Invalid cast from 'Character' to 'Boolean'.");
    }

    public static boolean toBoolean(ByteArrayBox value) {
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
     * Null maps to false rather than to an error; other text goes to BooleanHelper.parse, whose
     * rejection rules apply.
     */
    public static boolean toBoolean(String value) {
        if (value == null) {
            return false;
        }

        return BooleanHelper.parse(value);
    }

    /**
     * Compares against zero with float semantics, so -0.0f gives false and NaN gives true, because
     * NaN != 0 holds.
     */
    public static boolean toBoolean(Float value) {
        return value != 0;
    }

    public static boolean toBoolean(Double value) {
        return value != 0;
    }

    public static boolean toBoolean(Decimal value) {
        return !value.equals(Decimal.ZERO);
    }

    /**
     * Uses the invariant culture, which matters only for strings and Convertible values.
     */
    public static boolean toBoolean(Object value) {
        return toBoolean(value, CultureInfo.getInvariant());
    }

    /**
     * Null still maps to false here, unlike toChar(String, FormatProvider), which throws for null.
     */
    public static boolean toBoolean(String value, FormatProvider provider) {
        if (value == null) {
            return false;
        }

        return BooleanHelper.parse(value);
    }

    /**
     * Null gives the character 0. Byte values take the unsigned path toCharUnsigned, so (byte)-1
     * becomes character 255 rather than throwing as toChar(Byte) would.
     */
    public static char toChar(Object value, FormatProvider provider) {
        if (value == null) {
            return 0;
        }
        switch (findTypeCode(value)) {
            case BooleanClass:
                return toChar((Boolean)value);
            case CharClass:
                return toChar((Character)value);
            case ByteClass:
                return toCharUnsigned((Byte)value);
            case ShortClass:
                return toChar((Short)value);
            case IntClass:
                return toChar((Integer)value);
            case LongClass:
                return toChar((Long)value);
            case FloatClass:
                return toChar((Float)value);
            case DoubleClass:
                return toChar((Double)value);
            case DecimalClass:
                return toChar((Decimal) value);
            case DateTimeClass:
                return toChar((ByteArrayBox) value);
            case StringClass:
                return toChar((String)value, provider);
            default:
                return ((Convertible)value).toChar(provider);
        }
    }

    /**
     * Booleans never convert to char; this always throws InvalidCastException.
     */
    public static char toChar(Boolean value) {
        throw new InvalidCastException("Invalid cast from 'Boolean' to 'Char'.");
    }

    public static char toChar(Character value) {
        return value;
    }

    /**
     * Signed reading of the byte: negatives throw, and 0 to 127 map to the same code point.
     */
    public static char toChar(Byte value) {
        if (value < 0) {
            throw new OverflowException("Value was either too large or too small for a character.");
        }

        return (char) value.byteValue();
    }

    /**
     * Treats the byte as unsigned by masking with 255: (byte)-56 becomes character 200.
     */
    public static char toCharUnsigned(Byte value) {
        return (char) (value.byteValue() & 255);
    }

    /**
     * Only negatives are rejected; every non-negative short, up to 32767, fits in a char.
     */
    public static char toChar(Short value) {
        if (value < 0) {
            throw new OverflowException("Value was either too large or too small for a character.");
        }
        return (char) value.shortValue();
    }

    /**
     * Accepts 0 through 0xFFFF (65535), the full char range; 65536 and -1 both throw.
     */
    public static char toChar(Integer value) {
        if (value < 0 || value > 0xFFFF) {
            throw new OverflowException("Value was either too large or too small for a character.");
        }

        return (char) value.intValue();
    }

    /**
     * The bounds are checked in long arithmetic before the narrowing cast, so a large long cannot
     * wrap into the char range.
     */
    public static char toChar(Long value) {
        if (value < 0 || value > 0xFFFF) {
            throw new OverflowException("Value was either too large or too small for a character.");
        }

        return (char) value.longValue();
    }

    /**
     * Requires exactly one character. Null throws ArgumentNullException, and both empty and longer
     * strings throw FormatException: "ab" fails while "a" returns 'a'.
     */
    public static char toChar(String value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        if (value.length() != 1) {
            throw new FormatException();
        }
        return value.charAt(0);
    }

    /**
     * Floating, Decimal and DateTime sources never convert to char; this and the next three
     * overloads always throw InvalidCastException.
     */
    public static char toChar(Float value) {
        throw new InvalidCastException("Invalid cast from 'Float' to 'Char'.");
    }

    public static char toChar(Double value) {
        throw new InvalidCastException("Invalid cast from 'Double' to 'Char'.");
    }

    public static char toChar(Decimal value) {
        throw new InvalidCastException("Invalid cast from 'Decimal' to 'Char'.");
    }

    public static char toChar(ByteArrayBox value) {
        throw new InvalidCastException("Invalid cast from 'DateTime' to 'Char'.");
    }

    /**
     * Null yields character 0 before the invariant culture is looked up.
     */
    public static char toChar(Object value) {
        if (value == null) {
            return 0;
        }
        return toChar(value, CultureInfo.getInvariant());
    }

    /**
     * Same one-character rule as toChar(String), but the FormatException carries a message.
     */
    public static char toChar(String value, FormatProvider provider) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        if (value.length() != 1) {
            throw new FormatException("String must be exactly one character long.");
        }

        return value.charAt(0);
    }

    public static byte toSByte(Object value) {
        return toSByte(value, CultureInfo.getInvariant());
    }

    public static byte toByte(Object value) {
        return toByte(value, CultureInfo.getInvariant());
    }

    /**
     * Signed-byte dispatch. A Byte is returned as is through toByte2, since a Java byte already
     * holds the signed range -128 to 127; other sources are range-checked against that range.
     */
    public static byte toSByte(Object value, FormatProvider provider) {
        if (value == null) {
            return 0;
        }
        switch (findTypeCode(value)) {
            case BooleanClass:
                return toSByte((Boolean)value);
            case CharClass:
                return toSByte((Character)value);
            case ByteClass:
                return toByte2((Byte)value);
            case ShortClass:
                return toSByte((Short)value);
            case IntClass:
                return toSByte((Integer)value);
            case LongClass:
                return toSByte((Long)value);
            case FloatClass:
                return toSByte((Float)value);
            case DoubleClass:
                return toSByte((Double)value);
            case DecimalClass:
                return toSByte((Decimal)value);
            case DateTimeClass:
                return toSByte((ByteArrayBox) value);
            case StringClass:
                return toSByte((String)value, provider);
            default:
                return ((Convertible)value).toSByte(provider);
        }
    }

    public static byte toSByte(Boolean value) {
        return (byte) (value ? 1 : 0);
    }

    /**
     * Reads the byte as unsigned and rejects anything above 127, so only 0 to 127 pass: (byte)-1
     * reads as 255 and throws.
     */
    public static byte toByte(Byte value) {
        if ((value.byteValue() & 255) > 127) {
            throw new OverflowException("Value was either too large or too small for a signed byte.");
        }
        return value;
    }

    /**
     * Identity conversion that toSByte(Object, FormatProvider) uses for Byte values.
     */
    public static byte toByte2(Byte value) {
        return value;
    }

    /**
     * Characters above 127 throw; char is unsigned, so no lower check is needed.
     */
    public static byte toSByte(Character value) {
        if (value > 127) {
            throw new OverflowException("Value was either too large or too small for a signed byte.");
        }
        return (byte) value.charValue();
    }

    /**
     * Range check against -128 to 127 before byteValue, which would otherwise keep only the low 8
     * bits (200 would become -56). The Integer and Long overloads below follow the same rule.
     */
    public static byte toSByte(Short value) {
        if (value < Byte.MIN_VALUE || value > Byte.MAX_VALUE) {
            throw new OverflowException("Value was either too large or too small for a signed byte.");
        }
        return value.byteValue();
    }

    public static byte toSByte(Integer value) {
        if (value < Byte.MIN_VALUE || value > Byte.MAX_VALUE) {
            throw new OverflowException("Value was either too large or too small for a signed byte.");
        }
        return value.byteValue();
    }

    public static byte toSByte(Long value) {
        if (value < Byte.MIN_VALUE || value > Byte.MAX_VALUE) {
            throw new OverflowException("Value was either too large or too small for a signed byte.");
        }
        return value.byteValue();
    }

    /**
     * Throws when UInt64Helper.compare ranks the value above 127; only this upper limit is tested.
     */
    public static byte toByte2(Long value) {
        if (UInt64Helper.compare(value, 127) > 0) {
            throw new OverflowException("Value was either too large or too small for a signed byte.");
        }
        return value.byteValue();
    }

    /**
     * Widens to double and reuses the Double overload, so the same rounding applies.
     */
    public static byte toSByte(Float value) {
        return toSByte((double)value);
    }

    /**
     * Rounds through toInt32(Double) before the signed-byte range check. 126.5 rounds to 126
     * (even) and passes, while 127.5 rounds to 128 and throws OverflowException.
     */
    public static byte toSByte(Double value) {
        return toSByte(toInt32(value));
    }

    /**
     * Decimal goes through toInt32(Decimal), which converts to double first, and then through the
     * same range check.
     */
    public static byte toSByte(Decimal value) {
        return toSByte(toInt32(value));
    }

    /**
     * Null gives 0 here, whereas toSByte(String, FormatProvider) throws ArgumentNullException for
     * null.
     */
    public static byte toSByte(String value) {
        if (value == null) {
            return 0;
        }
        return toSByte(value, CultureInfo.getInvariant());
    }

    public static byte toSByte(String value, FormatProvider provider) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        return ByteFormatter.parse(value, 7, provider);
    }

    /**
     * Parses in base 2, 8, 10 or 16; null gives 0. Outside base 10 the text is read as an unsigned
     * bit pattern: "ff" in base 16 is 255, which passes the first clause and is cast to (byte)-1.
     * In base 10 only -128 to 127 pass, so "200" throws OverflowException while "-5" returns -5.
     */
    public static byte parseSByte(String s, int fromBase) {
        if (s == null) {
            return 0;
        }

        // validateBase reports its normalised text back through this one-element array, because
        // the callee cannot reassign a String argument.
        String[] values = { s };
        validateBase(values, fromBase);
        String value = values[0];

        int returnValue;
        try {
            returnValue = Integer.parseInt(value, fromBase);
        }
        catch (NumberFormatException e) {
            // Integer.parseInt failures, including values beyond the int range, are reported as
            // FormatException rather than OverflowException.
            throw new FormatException(e.getMessage());
        }

        if (fromBase != 10 && returnValue <= 255 || returnValue >= Byte.MIN_VALUE && returnValue <= Byte.MAX_VALUE) {
            return (byte) returnValue;
        }
        throw new OverflowException("Value was either too large or too small for a signed byte.");
    }

    public static byte toSByte(ByteArrayBox value) {
        throw new InvalidCastException("Invalid cast from 'DateTime' to 'SByte'.");
    }

    /**
     * Unsigned-byte dispatch. Results are Java bytes that hold the 0 to 255 range as a bit
     * pattern, so 200 comes back as (byte)-56. A Byte source is returned unchanged through
     * toByteIdentity.
     */
    public static byte toByte(Object value, FormatProvider provider) {
        if (value == null) {
            return 0;
        }
        switch (findTypeCode(value)) {
            case BooleanClass:
                return toByte((Boolean)value);
            case CharClass:
                return toByte((Character)value);
            case ByteClass:
                return toByteIdentity((Byte)value);
            case ShortClass:
                return toByte((Short)value);
            case IntClass:
                return toByte((Integer)value);
            case LongClass:
                return toByte((Long)value);
            case FloatClass:
                return toByte((Float)value);
            case DoubleClass:
                return toByte((Double)value);
            case DecimalClass:
                return toByte((Decimal)value);
            case DateTimeClass:
                return toByte((ByteArrayBox) value);
            case StringClass:
                return toByte((String)value, provider);
            default:
                return ((Convertible)value).toByte(provider);
        }
    }

    public static byte toByte(Boolean value) {
        return (byte) (value ? 1 : 0);
    }

    public static byte toByteIdentity(Byte value) {
        return value;
    }

    /**
     * Signed check on a Byte: negatives are rejected, and 0 to 127 are returned unchanged.
     */
    public static byte toByte4(Byte value) {
        if (value < 0) {
            throw new OverflowException("Value was either too large or too small for an unsigned byte.");
        }
        return value;
    }

    /**
     * Accepts characters 0 to 255. Masking with 255 before the cast keeps the low 8 bits, so 255
     * yields (byte)-1.
     */
    public static byte toByte(Character value) {
        if (value > 255) {
            throw new OverflowException("Value was either too large or too small for an unsigned byte.");
        }
        return (byte) (value & 255);
    }

    /**
     * Rejects anything outside 0 to 255 before masking. Inside that range the mask changes nothing
     * and the cast keeps the bit pattern; the Integer and Long overloads below follow the same
     * rule.
     */
    public static byte toByte(Short value) {
        if (value < 0 || value > 255) {
            throw new OverflowException("Value was either too large or too small for an unsigned byte.");
        }
        return (byte) (value & 255);
    }

    public static byte toByte(Integer value) {
        if (value < 0 || value > 255) {
            throw new OverflowException("Value was either too large or too small for an unsigned byte.");
        }
        return (byte) (value & 255);
    }

    public static byte toByte(Long value) {
        if (value < 0 || value > 255) {
            throw new OverflowException("Value was either too large or too small for an unsigned byte.");
        }
        return (byte) (value & 255);
    }

    /**
     * Widens to double so the Double overload's rounding and range check apply.
     */
    public static byte toByte(Float value) {
        return toByte((double)value);
    }

    /**
     * Rounds through toInt32 first, with ties going to the even neighbour. 254.5 becomes 254 and
     * passes, 255.5 becomes 256 and throws OverflowException, and -0.4 rounds to 0 and passes.
     */
    public static byte toByte(Double value) {
        return toByte(toInt32(value));
    }

    public static byte toByte(Decimal value) {
        return toByte(toInt32(value));
    }

    public static byte toByte(String value) {
        return toByte(value, CultureInfo.getInvariant());
    }

    /**
     * Null gives 0. Whatever int ByteHelper.parse returns is masked to its low 8 bits before the
     * cast to byte.
     */
    public static byte toByte(String value, FormatProvider provider) {
        if (value == null) {
            return 0;
        }
        return (byte) (ByteHelper.parse(value, provider) & 255);
    }

    public static byte toByte(ByteArrayBox value) {
        throw new InvalidCastException("Invalid cast from 'DateTime' to 'Byte'.");
    }

    /**
     * Unlike parseSByte, every base uses the same 0 to 255 limit. "ff" in base 16 gives 255,
     * returned as (byte)-1, and "100" in base 16 (256) throws OverflowException. A base-10 "-1"
     * reaches the range check and throws OverflowException; other bases reject a leading '-'
     * earlier, in validateBase.
     */
    public static byte parseByte(String s, int fromBase) {
        if (s == null) {
            return 0;
        }

        String[] values = { s };
        validateBase(values, fromBase);
        String value = values[0];

        int returnValue;
        try {
            // parseRawInt strips a leading '+' before calling Integer.parseInt.
            returnValue = parseRawInt(value, fromBase);
        }
        catch (NumberFormatException e) {
            throw new FormatException(e.getMessage());
        }


        if (returnValue < 0 || returnValue > 255) {
            throw new OverflowException("Value was either too large or too small for an unsigned byte.");
        }
        return (byte) returnValue;
    }

    public static short toInt16(Object value) {
        return toInt16(value, CultureInfo.getInvariant());
    }

    /**
     * Int16 dispatch. Byte sources use the unsigned reading (0 to 255), and Long sources go
     * through toInt16Checked, which range-checks in signed long arithmetic.
     */
    public static short toInt16(Object value, FormatProvider provider) {
        if (value == null) {
            return 0;
        }
        switch (findTypeCode(value)) {
            case BooleanClass:
                return toInt16((Boolean)value);
            case CharClass:
                return toInt16((Character)value);
            case ByteClass:
                return toInt16((Byte)value);
            case ShortClass:
                return toInt16((Short)value);
            case IntClass:
                return toInt16((Integer)value);
            case LongClass:
                return toInt16Checked((Long)value);
            case FloatClass:
                return toInt16((Float)value);
            case DoubleClass:
                return toInt16((Double)value);
            case DecimalClass:
                return toInt16((Decimal) value);
            case DateTimeClass:
                return toInt16((ByteArrayBox) value);
            case StringClass:
                return toInt16((String)value, provider);
            default:
                return ((Convertible)value).toInt16(provider);
        }
    }

    public static short toInt16(Boolean value) {
        return (short) (value ? 1 : 0);
    }

    /**
     * Characters above Short.MAX_VALUE (32767) throw; smaller code points convert directly.
     */
    public static short toInt16(Character value) {
        if (value > Short.MAX_VALUE) {
            throw new OverflowException("Value was either too large or too small for an Int16.");
        }
        return (short) value.charValue();
    }

    /**
     * Unsigned reading of the byte: (byte)-1 gives 255. toInt162 below keeps the signed value
     * instead and gives -1.
     */
    public static short toInt16(Byte value) {
        return (short) (value & 255);
    }

    public static short toInt162(Byte value) {
        return (short) value.byteValue();
    }

    /**
     * The range -32768 to 32767 is checked before shortValue, which would otherwise keep only the
     * low 16 bits (40000 would wrap to -25536).
     */
    public static short toInt16(Integer value) {
        if (value < Short.MIN_VALUE || value > Short.MAX_VALUE) {
            throw new OverflowException("Value was either too large or too small for an Int16.");
        }
        return value.shortValue();
    }

    public static short toInt16(Short value) {
        return value;
    }

    public static short toInt16Checked(Long value) {
        if (value < Short.MIN_VALUE || value > Short.MAX_VALUE) {
            throw new OverflowException("Value was either too large or too small for an Int16.");
        }
        return value.shortValue();
    }

    /**
     * Only an upper limit is tested, through UInt64Helper.compare against 32767.
     */
    public static short toInt162(Long value) {
        if (UInt64Helper.compare(value, 32767) > 0) {
            throw new OverflowException("Value was either too large or too small for an Int16.");
        }
        return value.shortValue();
    }

    public static short toInt16(Float value) {
        return toInt16((double)value);
    }

    /**
     * Rounds with toInt32 first: 32767.5 becomes 32768 and throws, while 1.5 becomes 2.
     */
    public static short toInt16(Double value) {
        return toInt16(toInt32(value));
    }

    public static short toInt16(Decimal value) {
        return toInt16(toInt32(value));
    }

    public static short toInt16(String value) {
        return toInt16(value, CultureInfo.getInvariant());
    }

    public static short toInt16(String value, FormatProvider provider) {
        if (value == null) {
            return 0;
        }
        return Int16Utils.parse(value, 7, provider);
    }

    /**
     * Same pattern as parseSByte with a 16-bit window. In bases 2, 8 and 16, values up to 65535
     * are accepted as a bit pattern, so "ffff" in base 16 returns (short)-1; base 10 requires
     * -32768 to 32767.
     */
    public static short parseInt16(String s, int fromBase) {
        if (s == null) {
            return 0;
        }

        String[] values = { s };
        validateBase(values, fromBase);
        String value = values[0];

        int returnValue;
        try {
            returnValue = parseRawInt(value, fromBase);
        }
        catch (NumberFormatException e) {
            throw new FormatException(e.getMessage());
        }

        if (fromBase != 10 && returnValue <= 65535 || returnValue >= Short.MIN_VALUE && returnValue <= Short.MAX_VALUE) {
            return (short) returnValue;
        }
        throw new OverflowException("Value was either too large or too small for an Int16.");
    }

    public static short toInt16(ByteArrayBox value) {
        throw new InvalidCastException("Invalid cast from 'DateTime' to 'Int16'.");
    }

    public static int toUInt16(Object value) {
        return toUInt16(value, CultureInfo.getInvariant());
    }

    /**
     * UInt16 results are returned in an int so the full 0 to 65535 range stays non-negative; Byte
     * sources use the unsigned reading.
     */
    public static int toUInt16(Object value, FormatProvider provider) {
        if (value == null) {
            return 0;
        }
        switch (findTypeCode(value)) {
            case BooleanClass:
                return toUInt16((Boolean)value);
            case CharClass:
                return toUInt16((Character)value);
            case ByteClass:
                return toUInt16Unsigned((Byte)value);
            case ShortClass:
                return toUInt16((Short)value);
            case IntClass:
                return toUInt16((Integer)value);
            case LongClass:
                return toUInt16((Long)value);
            case FloatClass:
                return toUInt16((Float)value);
            case DoubleClass:
                return toUInt16((Double)value);
            case DecimalClass:
                return toUInt16((Decimal)value);
            case DateTimeClass:
                return toUInt16((ByteArrayBox)value);
            case StringClass:
                return toUInt16((String)value, provider);
            default:
                return ((Convertible)value).toUInt16(provider);
        }
    }

    public static int toUInt16(Boolean value) {
        return value ? 1 : 0;
    }

    /**
     * Every char fits, since char and UInt16 share the range 0 to 65535.
     */
    public static int toUInt16(Character value) {
        return value.charValue();
    }

    public static int toUInt16Unsigned(Byte value) {
        return value & 255;
    }

    /**
     * Signed reading: negatives throw, and 0 to 127 pass.
     */
    public static int toUInt162(Byte value) {
        if (value < 0) {
            throw new OverflowException("Value was either too large or too small for a UInt16.");
        }
        return value.byteValue();
    }

    /**
     * Only negatives can fail; the largest short, 32767, is within range.
     */
    public static int toUInt16(Short value) {
        if (value < 0) {
            throw new OverflowException("Value was either too large or too small for a UInt16.");
        }
        return value.shortValue();
    }

    /**
     * Bounds are 0 to 65535 inclusive; 65536 and -1 both throw.
     */
    public static int toUInt16(Integer value) {
        if (value < 0 || value > 65535) {
            throw new OverflowException("Value was either too large or too small for a UInt16.");
        }
        return value;
    }

    public static int toUInt16(Long value) {
        if (value < 0 || value > 65535) {
            throw new OverflowException("Value was either too large or too small for a UInt16.");
        }
        return value.intValue();
    }

    public static int toUInt16(Float value) {
        return toUInt16((double)value);
    }

    /**
     * Rounds through toInt32 first and then applies the 0 to 65535 check. 65535.5 rounds to 65536
     * and throws; -0.5 rounds to 0 and passes.
     */
    public static int toUInt16(Double value) {
        return toUInt16(toInt32(value));
    }

    public static int toUInt16(Decimal value) {
        return toUInt16(toInt32(value));
    }

    public static int toUInt16(String value) {
        return toUInt16(value, CultureInfo.getInvariant());
    }

    public static int toUInt16(String value, FormatProvider provider) {
        if (value == null) {
            return 0;
        }

        return IntegerComparer.parse(value, 7, provider);
    }

    public static int toUInt16(ByteArrayBox value) {
        throw new InvalidCastException("Invalid cast from 'DateTime' to 'UInt16'.");
    }

    /**
     * All bases share the 0 to 65535 window: "ffff" in base 16 returns 65535, and "10000" in base
     * 16 (65536) throws OverflowException.
     */
    public static int parseUInt16(String s, int fromBase) {
        if (s == null) {
            return 0;
        }

        String[] values = { s };
        validateBase(values, fromBase);
        String value = values[0];

        int returnValue;
        try {
            returnValue = parseRawInt(value, fromBase);
        }
        catch (NumberFormatException e) {
            throw new FormatException(e.getMessage());
        }


        if (returnValue < 0 || returnValue > 65535) {
            throw new OverflowException("Value was either too large or too small for a UInt16.");
        }
        return returnValue;
    }

    public static int toInt32(Object value) {
        return toInt32(value, CultureInfo.getInvariant());
    }

    /**
     * Int32 dispatch. Byte sources are read unsigned through toInt32Unsigned, so (byte)-1 gives
     * 255.
     */
    public static int toInt32(Object value, FormatProvider provider) {
        if (value == null) {
            return 0;
        }
        switch (findTypeCode(value)) {
            case BooleanClass:
                return toInt32((Boolean)value);
            case CharClass:
                return toInt32((Character)value);
            case ByteClass:
                return toInt32Unsigned((Byte)value);
            case ShortClass:
                return toInt32((Short)value);
            case IntClass:
                return toInt32((Integer)value);
            case LongClass:
                return toInt32((Long)value);
            case FloatClass:
                return toInt32((Float)value);
            case DoubleClass:
                return toInt32((Double)value);
            case DecimalClass:
                return toInt32((Decimal)value);
            case DateTimeClass:
                return toInt32((ByteArrayBox)value);
            case StringClass:
                return toInt32((String)value, provider);
            default:
                return ((Convertible)value).toInt32(provider);
        }
    }

    public static int toInt32(Boolean value) {
        return value ? 1 : 0;
    }

    /**
     * Returns the char's code point, 0 to 65535.
     */
    public static int toInt32(Character value) {
        return value.charValue();
    }

    public static int toInt32Unsigned(Byte value) {
        return value & 255;
    }

    /**
     * Signed reading of the byte, unlike toInt32Unsigned: (byte)-1 gives -1.
     */
    public static int toInt322(Byte value) {
        return value.intValue();
    }

    public static int toInt32(Short value) {
        return value.intValue();
    }

    public static int toInt32(Integer value) {
        return value;
    }

    /**
     * Checks the long against Integer.MIN_VALUE and Integer.MAX_VALUE before intValue truncates
     * it.
     */
    public static int toInt32(Long value) {
        if (value < Integer.MIN_VALUE || value > Integer.MAX_VALUE) {
            throw new OverflowException("Value was either too large or too small for an Int32.");
        }
        return value.intValue();
    }

    public static int toInt32(Float value) {
        return toInt32((double)value);
    }

    /**
     * Rounds to the nearest int, with ties going to the even neighbour. intValue truncates toward
     * zero, the leftover fraction decides the step, and on an exact half an odd whole part is
     * moved. So 2.5 stays 2, 3.5 becomes 4, -2.5 stays -2, -3.5 becomes -4, and 2.6 becomes 3. NaN
     * fails the range test in the negative branch and throws OverflowException.
     */
    public static int toInt32(Double value) {
        if (value >= 0) {
            // The bound is exclusive: 2147483647.5 and above throw. Values just below it truncate
            // to 2147483647 with a fraction under one half, so the increment cannot run past
            // Integer.MAX_VALUE.
            if (value < 2147483647.5d) {
                double fractionValue;
                int wholeValue = value.intValue();

                fractionValue = value - wholeValue;

                if (fractionValue > 0.5d || fractionValue == 0.5d && (wholeValue & 1) != 0) {
                    wholeValue++;
                }

                return wholeValue;
            }
        }
        else {
            // Mirror of the positive case. -2147483648.5 itself is allowed because its tie rounds
            // to the even Integer.MIN_VALUE, while anything below it throws.
            if (value >= -2147483648.5d) {
                double fractionValue;
                int wholeValue = value.intValue();

                fractionValue = value - wholeValue;

                if (fractionValue < -0.5d || fractionValue == -0.5d && (wholeValue & 1) != 0) {
                    wholeValue--;
                }

                return wholeValue;
            }
        }
        throw new OverflowException("Value was either too large or too small for an Int32.");
    }

    public static int toInt32(Decimal value) {
        return toInt32(Decimal.toDouble(value));
    }

    public static int toInt32(String value) {
        return toInt32(value, CultureInfo.getInvariant());
    }

    public static int toInt32(String value, FormatProvider provider) {
        if (value == null) {
            return 0;
        }
        return IntFormatter.parse(value, 7, provider);
    }

    /**
     * Hex text goes to IntFormatter.parse with its own style flags, while bases 2, 8 and 10 use
     * parseRawInt; either path reports NumberFormatException as FormatException. For bases 2, 8
     * and 10 there is no separate range check: values beyond the int range fail inside
     * Integer.parseInt.
     */
    public static int parseInt32(String s, int fromBase) {
        if (s == null) {
            return 0;
        }
        String[] values = { s };
        validateBase(values, fromBase);
        String value = values[0];

        try {
            return fromBase == 16 ? IntFormatter.parse(value, 515) : parseRawInt(value, fromBase);
        }
        catch (NumberFormatException e) {
            throw new FormatException(e.getMessage());
        }
    }

    // Checks the base and strips a leading '+' and a hex prefix in place.
    private static void validateBase(String[] s, int fromBase) {
        // The base is checked before the text, so an invalid base throws ArgumentException even
        // for empty input. Callers have already turned null into 0, so s[0] is non-null here.
        if (fromBase != 2 && fromBase != 8 && fromBase != 10 && fromBase != 16) {
            throw new ArgumentException("Invalid Base.");
        }

        if (s[0].equals("")) {
            throw new ArgumentOutOfRangeException("value");
        }

        // A minus sign is allowed only in base 10. parseByte, parseUInt16 and parseUInt32 then
        // reject a base-10 '-' themselves.
        if (fromBase != 10 && s[0].startsWith("-")) {
            throw new ArgumentException("value");
        }

        // The '+' is removed before the prefix, so "+0x1F" becomes "1F". Only base 16 strips a
        // prefix; "0x10" in base 10 reaches the parser unchanged.
        if (fromBase == 16) {
            if (s[0].startsWith("+")) {
                s[0] = s[0].substring(1);
            }

            if (s[0].startsWith("0X") || s[0].startsWith("0x")) {
                s[0] = s[0].substring(2);
            }
        }
    }

    public static int toInt32(ByteArrayBox value) {
        throw new InvalidCastException("Invalid cast from 'DateTime' to 'Int32'.");
    }

    public static long toUInt32(Object value) {
        return toUInt32(value, CultureInfo.getInvariant());
    }

    /**
     * UInt32 results travel in a long so that 0 to 4294967295 stays non-negative; Byte sources are
     * masked with 0xFF.
     */
    public static long toUInt32(Object value, FormatProvider provider) {
        if (value == null) {
            return 0;
        }
        switch (findTypeCode(value)) {
            case BooleanClass:
                return toUInt32((Boolean)value);
            case CharClass:
                return toUInt32((Character)value);
            case ByteClass:
                return toUInt32((Byte)value);
            case ShortClass:
                return toUInt32((Short)value);
            case IntClass:
                return toUInt32((Integer)value);
            case LongClass:
                return toUInt32((Long)value);
            case FloatClass:
                return toUInt32((Float)value);
            case DoubleClass:
                return toUInt32((Double)value);
            case DecimalClass:
                return toUInt32((Decimal)value);
            case DateTimeClass:
                return toUInt32((ByteArrayBox)value);
            case StringClass:
                return toUInt32((String)value, provider);
            default:
                return ((Convertible)value).toUInt32(provider);
        }
    }

    public static long toUInt32(Boolean value) {
        return value ? 1L : 0L;
    }


    /**
     * Widens the char to 0 to 65535.
     */
    public static long toUInt32(Character value) {
        return value;
    }

    public static long toUInt32(Byte value) {
        return value & 0xFFL;
    }

    /**
     * Signed reading: negative bytes throw, unlike toUInt32(Byte), which masks them into 128 to
     * 255.
     */
    public static long toUInt32Checked(Byte value) {
        if (value < 0) {
            throw new OverflowException("Value was either too large or too small for a UInt32.");
        }
        return value;
    }

    public static long toUInt32(Short value) {
        if (value < 0) {
            throw new OverflowException("Value was either too large or too small for a UInt32.");
        }
        return value;
    }

    /**
     * Only negatives throw; every non-negative int is below the UInt32 maximum.
     */
    public static long toUInt32(Integer value) {
        if (value < 0) {
            throw new OverflowException("Value was either too large or too small for a UInt32.");
        }
        return value;
    }

    /**
     * The upper bound 0xFFFFFFFF (4294967295) is compared in long arithmetic, so 4294967296
     * throws.
     */
    public static long toUInt32(Long value) {
        if (value < 0 || value > 0xFFFFFFFFL) {
            throw new OverflowException("Value was either too large or too small for a UInt32.");
        }
        return value;
    }

    public static long toUInt32(Float value) {
        return toUInt32((double)value);
    }

    /**
     * Rounds to the nearest integer, with ties going to the even neighbour, inside the range from
     * -0.5 up to but excluding 4294967295.5. 2.5 gives 2 and 3.5 gives 4. -0.3 truncates to 0, and
     * its negative remainder is left alone, giving 0. NaN fails the range test and throws.
     */
    public static long toUInt32(Double value) {
        if (value >= -0.5d && value < 4294967295.5d) {
            long i = value.longValue();

            // The remainder is measured against the low 32 bits of the truncated value; inside the
            // accepted range those bits equal i itself.
            double temp = value - (i & 0xffffffffL);

            if (temp > 0.5d || (temp == 0.5d && (i & 0xffffffffL & 1) != 0L)) {
                i++;
            }

            return i;
        }

        throw new OverflowException("Value was either too large or too small for a UInt32.");
    }

    public static long toUInt32(Decimal value) {
        return toUInt32(Decimal.toDouble(value));
    }

    public static long toUInt32(String value) {
        return toUInt32(value, CultureInfo.getInvariant());
    }

    public static long toUInt32(String value, FormatProvider provider) {
        if (value == null) {
            return 0;
        }

        return UInt32Helper.parseWithBaseProvider(value, 7, provider);
    }

    public static long toUInt32(ByteArrayBox value) {
        throw new InvalidCastException("Invalid cast from 'DateTime' to 'UInt32'.");
    }

    /**
     * In base 10 a leading '-' is rejected with OverflowException before parsing, even for "-0";
     * other bases already fail in validateBase. Long.parseLong is used so values up to 0xFFFFFFFF
     * fit before the range check: "ffffffff" in base 16 returns 4294967295, and "100000000" in
     * base 16 throws OverflowException.
     */
    public static long parseUInt32(String s, int fromBase) {
        if (s == null) {
            return 0;
        }

        String[] values = { s };
        validateBase(values, fromBase);
        String value = values[0];

        long returnValue = 0;

        if (value.startsWith("-")) {
            throw new OverflowException();
        }

        try {
            // validateBase has already removed the '+' from base-16 text; this strip covers the
            // other bases.
            if (value.startsWith("+")) {
                value = value.substring(1);
            }
            returnValue = Long.parseLong(value, fromBase);
        }
        catch (NumberFormatException e) {
            throw new FormatException(e.getMessage());
        }
        if (returnValue > 0xFFFFFFFFL) {
            throw new OverflowException("Value was either too large or too small for a UInt32.");
        }
        return returnValue;
    }

    /**
     * Strips one leading '+' before Integer.parseInt, so "+12" and "12" parse alike.
     */
    private static int parseRawInt(String s, int b) {
        String value = s;
        if (value.startsWith("+")) {
            value = value.substring(1);
        }

        return Integer.parseInt(value, b);
    }

    private static long parseRawLong(String s, int b) {
        String value = s;
        if (value.startsWith("+")) {
            value = value.substring(1);
        }
        return Long.parseLong(value, b);
    }

    public static long toInt64(Object value) {
        return toInt64(value, CultureInfo.getInvariant());
    }

    /**
     * Int64 dispatch. Byte uses the unsigned reading, and Long goes through the identity toInt642.
     */
    public static long toInt64(Object value, FormatProvider provider) {
        if (value == null) {
            return 0;
        }
        switch (findTypeCode(value)) {
            case BooleanClass:
                return toInt64((Boolean)value);
            case CharClass:
                return toInt64((Character)value);
            case ByteClass:
                return toInt64Unsigned((Byte)value);
            case ShortClass:
                return toInt64((Short)value);
            case IntClass:
                return toInt64((Integer)value);
            case LongClass:
                return toInt642((Long)value);
            case FloatClass:
                return toInt64((Float)value);
            case DoubleClass:
                return toInt64((Double)value);
            case DecimalClass:
                return toInt64((Decimal)value);
            case DateTimeClass:
                return toInt64((ByteArrayBox)value);
            case StringClass:
                return toInt64((String)value, provider);
            default:
                return ((Convertible)value).toInt64(provider);
        }
    }

    public static long toInt64(Boolean value) {
        return value ? 1L : 0L;
    }

    public static long toInt64(Character value) {
        return value;
    }

    /**
     * Masks to 0 to 255, so (byte)-1 gives 255; toInt642(Byte) keeps -1.
     */
    public static long toInt64Unsigned(Byte value) {
        return value & 255;
    }

    public static long toInt642(Byte value) {
        return value.byteValue();
    }

    public static long toInt64(Short value) {
        return value.shortValue();
    }

    public static long toInt64(Integer value) {
        return value.longValue();
    }

    public static long toInt642(Long value) {
        return value;
    }

    /**
     * Throws when UInt64Helper.compare ranks the value above Long.MAX_VALUE. toInt64(Object,
     * FormatProvider) does not reach this overload; it uses toInt642 for Long values.
     */
    public static long toInt64(Long value) {
        if (UInt64Helper.compare((long)value, Long.MAX_VALUE) > 0) {
            throw new OverflowException();
        }
        return value;
    }

    public static long toInt64(Float value) {
        return toInt64((double)value);
    }

    /**
     * Rejects magnitudes beyond the bound, then rounds with MathHelper.roundHalfEven and narrows
     * with longValue. The bound literal equals 2^63 as a double, and the strict comparisons let
     * exactly plus or minus 2^63 through to the rounding step.
     */
    public static long toInt64(Double value) {
        if (value > 9.2233720368547758E18D || value < -9.2233720368547758E18D) {
            throw new OverflowException();
        }

        return Double.valueOf(MathHelper.roundHalfEven(value)).longValue();
    }

    public static long toInt64(Decimal value) {
        if (value == null) {
            return 0;
        }

        if (Decimal.compare(value, Decimal.fromInt64Scale19(Long.MAX_VALUE)) > 0 || Decimal.compare(value, Decimal.fromInt64Scale19(Long.MIN_VALUE)) < 0) {
            throw new OverflowException();
        }

        return toInt64(Decimal.toDouble(value));
    }

    /**
     * Parses the text twice. First Decimal.parse reads it only to range-check against the long
     * bounds; then the provider overload repeats that check before Int64Utils.parse. Text that
     * Decimal.parse rejects fails at the first step.
     */
    public static long toInt64(String value) {
        if (value == null) {
            return 0;
        }

        Decimal decimalValue = Decimal.parse(value);

        if (Decimal.compare(decimalValue, Decimal.fromInt64Scale19(Long.MAX_VALUE)) > 0 || Decimal.compare(decimalValue, Decimal.fromInt64Scale19(Long.MIN_VALUE)) < 0) {
            throw new OverflowException();
        }

        return toInt64(value, CultureInfo.getInvariant());
    }

    public static long toInt64(String value, FormatProvider provider) {
        if (value == null) {
            return 0;
        }

        Decimal decimalValue = Decimal.parse(value);

        if (Decimal.compare(decimalValue, Decimal.fromInt64Scale19(Long.MAX_VALUE)) > 0 || Decimal.compare(decimalValue, Decimal.fromInt64Scale19(Long.MIN_VALUE)) < 0) {
            throw new OverflowException();
        }

        return Int64Utils.parse(value, 7, provider);
    }

    public static long toInt64(ByteArrayBox value) {
        throw new InvalidCastException("Invalid cast from 'DateTime' to 'Int64'.");
    }

    /**
     * Long.parseLong handles values up to Long.MAX_VALUE in every base. Only the exact digits
     * "8000000000000000" in base 16 (after validateBase strips any '+' or 0x) are mapped to
     * Long.MIN_VALUE; other values above Long.MAX_VALUE, such as "ffffffffffffffff", surface as
     * FormatException.
     */
    public static long parseInt64(String s, int fromBase) {
        if (s == null) {
            return 0;
        }

        String[] values = { s };
        validateBase(values, fromBase);
        String value = values[0];

        long returnValue = 0;

        try {
            returnValue = Long.parseLong(value, fromBase);
        }
        catch (NumberFormatException e) {
            if (value.equals("8000000000000000") && fromBase == 16) {
                return Long.MIN_VALUE;
            }
            throw new FormatException(e.getMessage());
        }


        return returnValue;
    }

    public static long toUInt64(Object value) {
        return toUInt64(value, CultureInfo.getInvariant());
    }

    /**
     * UInt64 results share the long type with Int64, so a value from 0 to Long.MAX_VALUE is
     * returned as is. Byte sources are masked to 0 to 255, and Long sources go through toUInt642,
     * which rejects negatives.
     */
    public static long toUInt64(Object value, FormatProvider provider) {
        if (value == null) {
            return 0;
        }
        switch (findTypeCode(value)) {
            case BooleanClass:
                return toUInt64((Boolean)value);
            case CharClass:
                return toUInt64((Character)value);
            case ByteClass:
                return toUInt64Unsigned((Byte)value);
            case ShortClass:
                return toUInt64((Short)value);
            case IntClass:
                return toUInt64((Integer)value);
            case LongClass:
                return toUInt642((Long)value);
            case FloatClass:
                return toUInt64((Float)value);
            case DoubleClass:
                return toUInt64((Double)value);
            case DecimalClass:
                return toUInt64((Decimal)value);
            case DateTimeClass:
                return toUInt64((ByteArrayBox)value);
            case StringClass:
                return toUInt64((String)value, provider);
            default:
                return ((Convertible)value).toUInt64(provider);
        }
    }

    /**
     * Boolean and Character values are never negative, so they reuse the Int64 conversions
     * directly.
     */
    public static long toUInt64(Boolean value) {
        return toInt64(value);
    }

    public static long toUInt64(Character value) {
        return toInt64(value);
    }

    /**
     * value & 255 is an int, so this calls toInt64(Integer) with a value from 0 to 255.
     */
    public static long toUInt64Unsigned(Byte value) {
        return toInt64(value & 255);
    }

    /**
     * Rejects negative bytes and then reuses the unsigned path, which returns the same number for
     * 0 to 127.
     */
    public static long toUInt642(Byte value) {
        if (value < 0) {
            throw new OverflowException();
        }

        return toInt64Unsigned(value);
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

    /**
     * Negative longs throw. The & -1L mask keeps all 64 bits, so non-negative input is returned
     * unchanged.
     */
    public static long toUInt642(Long value) {
        if (value < 0) {
            throw new OverflowException();
        }

        return toInt642(value) & -1L;
    }

    /**
     * Returns the long as is, negatives included; toUInt64(Object, FormatProvider) uses toUInt642
     * for Long values instead.
     */
    public static long toUInt64(Long value) {
        return value;
    }

    public static long toUInt64(Float value) {
        return toUInt64((double)value);
    }

    /**
     * Negatives throw OverflowException before the Int64 conversion, so -0.4 throws here even
     * though it would round to 0.
     */
    public static long toUInt64(Double value) {
        if (value < 0) {
            throw new OverflowException();
        }

        return toInt64(value);
    }

    /**
     * Negative Decimals throw; the rest go through toInt64(Decimal), which also enforces the upper
     * long bound.
     */
    public static long toUInt64(Decimal value) {
        if (Decimal.compare(value, Decimal.ZERO) < 0) {
            throw new OverflowException();
        }

        return toInt64(value) & -1L;
    }

    /**
     * Null gives 0; other text is parsed by UInt64Helper with the invariant culture.
     */
    public static long toUInt64(String value){
        if (value == null) {
            return 0;
        }

        return UInt64Helper.parse(value, CultureInfo.getInvariant());
    }

    public static long toUInt64(String value, FormatProvider provider) {
        if (value == null) {
            return 0;
        }

        return UInt64Helper.parse(value, 7, provider);
    }

    public static long toUInt64(ByteArrayBox value) {
        throw new InvalidCastException("Invalid cast from 'DateTime' to 'UInt64'.");
    }

    /**
     * Values up to Long.MAX_VALUE parse with Long.parseLong. When that fails, base-16 and base-10
     * text gets a second try through UInt64Helper.parse, so text that Long.parseLong rejects, such
     * as values above Long.MAX_VALUE, can still succeed there. If the second try also fails, the
     * FormatException carries the first parser's message. Bases 2 and 8 get no second try.
     */
    public static long parseUInt64(String s, int fromBase) {
        if (s == null) {
            return 0;
        }

        String[] values = { s };
        validateBase(values, fromBase);
        String value = values[0];

        long returnValue = 0;

        try {
            returnValue = Long.parseLong(value, fromBase);
        }
        catch (NumberFormatException e) {
            if (fromBase == 16) {
                try {
                    returnValue = UInt64Helper.parse(value, 515);
                } catch (RuntimeException ex) {
                    throw new FormatException(e.getMessage());
                }
            } else if (fromBase == 10) {
                try {
                    returnValue = UInt64Helper.parse(value);
                } catch (RuntimeException ex ) {
                    throw new FormatException(e.getMessage());
                }
            } else {
                throw new FormatException(e.getMessage());
            }
        }
        return returnValue;
    }

    public static float toSingle(Object value) {
        return toSingle(value, CultureInfo.getInvariant());
    }

    /**
     * Single dispatch. Byte values use toSingle2, the unsigned reading, so (byte)-1 gives 255.0f.
     * Character sources throw, unlike toInt32, which returns the code point.
     */
    public static float toSingle(Object value, FormatProvider provider) {
        if (value == null) {
            return 0;
        }
        switch (findTypeCode(value)) {
            case BooleanClass:
                return toSingle((Boolean)value);
            case CharClass:
                return toSingle((Character)value);
            case ByteClass:
                return toSingle2((Byte)value);
            case ShortClass:
                return toSingle((Short)value);
            case IntClass:
                return toSingle((Integer)value);
            case LongClass:
                return toSingle((Long)value);
            case FloatClass:
                return toSingle((Float)value);
            case DoubleClass:
                return toSingle((Double)value);
            case DecimalClass:
                return toSingle((Decimal)value);
            case DateTimeClass:
                return toSingle((ByteArrayBox)value);
            case StringClass:
                return toSingle((String)value, provider);
            default:
                return ((Convertible)value).toSingle(provider);
        }
    }

    public static float toSingle2(Byte value) {
        return value & 255;
    }

    public static float toSingle(Byte value) {
        return (float) value.byteValue();
    }

    public static float toSingle(Character value) {
        throw new InvalidCastException("Invalid cast from 'Character' to 'Single'.");
    }

    public static float toSingle(Short value) {
        return (float) value.shortValue();
    }

    public static float toSingle(Integer value) {
        return (float) value.intValue();
    }

    /**
     * A float holds 24 bits of significand, so large longs are rounded: 16777217L becomes
     * 16777216.0f.
     */
    public static float toSingle(Long value) {
        return (float) value.longValue();
    }

    public static float toSingle(Float value) {
        return value;
    }

    /**
     * Narrows with floatValue: values beyond the float range become infinity, and extra digits are
     * rounded away.
     */
    public static float toSingle(Double value) {
        return value.floatValue();
    }

    public static float toSingle(Decimal value) {
        return Decimal.toSingle(value);
    }

    public static float toSingle(String value) {
        return toSingle(value, CultureInfo.getInvariant());
    }

    public static float toSingle(String value, FormatProvider provider) {
        if (value == null) {
            return 0;
        }

        return FloatHelper.parse(value, 231, provider);
    }

    public static float toSingle(Boolean value) {
        return value ? (float) 1 : (float) 0;
    }

    public static float toSingle(ByteArrayBox value) {
        throw new InvalidCastException("Invalid cast from 'DateTime' to 'Single'.");
    }

    public static double toDouble(Object value) {
        return toDouble(value, CultureInfo.getInvariant());
    }

    public static double toDouble(Object value, FormatProvider provider) {
        if (value == null) {
            return 0;
        }
        switch (findTypeCode(value)) {
            case BooleanClass:
                return toDouble((Boolean)value);
            case CharClass:
                return toDouble((Character)value);
            case ByteClass:
                return toDouble2((Byte)value);
            case ShortClass:
                return toDouble((Short)value);
            case IntClass:
                return toDouble((Integer)value);
            case LongClass:
                return toDouble((Long)value);
            case FloatClass:
                return toDouble((Float)value);
            case DoubleClass:
                return toDouble((Double)value);
            case DecimalClass:
                return toDouble((Decimal)value);
            case DateTimeClass:
                return toDouble((ByteArrayBox)value);
            case StringClass:
                return toDouble((String)value, provider);
            default:
                return ((Convertible)value).toDouble(provider);
        }
    }

    public static double toDouble2(Byte value) {
        return value & 255;
    }

    public static double toDouble(Byte value) {
        return (double) value.byteValue();
    }

    public static double toDouble(Short value) {
        return (double) value.shortValue();
    }

    public static double toDouble(Character value) {
        throw new InvalidCastException("Invalid cast from 'Character' to 'Double'.");
    }

    public static double toDouble(Integer value) {
        return (double) value.intValue();
    }

    /**
     * Longs above 2^53 may not convert exactly: 9007199254740993L becomes 9007199254740992.0.
     */
    public static double toDouble(Long value) {
        return (double) value.longValue();
    }

    public static double toDouble(Float value) {
        return (double) value.floatValue();
    }

    public static double toDouble(Double value) {
        return value;
    }

    public static double toDouble(Decimal value) {
        return Decimal.toDouble(value);
    }

    /**
     * Null gives 0.0; other text goes to DoubleUtils with the invariant culture.
     */
    public static double toDouble(String value) {
        if (value == null) {
            return 0;
        }

        return DoubleUtils.parse(value, CultureInfo.getInvariant());
    }

    public static double toDouble(String value, FormatProvider provider) {
        if (value == null) {
            return 0;
        }
        return DoubleUtils.parse(value, 231, provider);
    }

    public static double toDouble(Boolean value) {
        return value ? 1 : 0;
    }

    public static double toDouble(ByteArrayBox value) {
        throw new InvalidCastException("Invalid cast from 'DateTime' to 'Double'.");
    }

    /**
     * Decimal dispatch. Null gives Decimal.ZERO, and Byte values take toDecimal2, which uses the
     * Decimal.fromByte factory, while toDecimal(Byte) uses Decimal.fromSByte.
     */
    public static Decimal toDecimal(Object value, FormatProvider provider) {
        if (value == null) {
            return Decimal.ZERO;
        }
        switch (findTypeCode(value)) {
            case BooleanClass:
                return toDecimal((Boolean)value);
            case CharClass:
                return toDecimal((Character)value);
            case ByteClass:
                return toDecimal2((Byte)value);
            case ShortClass:
                return toDecimal((Short)value);
            case IntClass:
                return toDecimal((Integer)value);
            case LongClass:
                return toDecimal((Long)value);
            case FloatClass:
                return toDecimal((Float)value);
            case DoubleClass:
                return toDecimal((Double)value);
            case DecimalClass:
                return toDecimal((Decimal)value);
            case DateTimeClass:
                return toDecimal((ByteArrayBox)value);
            case StringClass:
                return toDecimal((String)value, provider);
            default:
                return ((Convertible)value).toDecimal(provider);
        }
    }

    public static Decimal toDecimal(Boolean value) {
        return Decimal.fromInt32Wrap(value ? 1 : 0);
    }

    public static Decimal toDecimal2(Byte value) {
        return Decimal.fromByte(value);
    }

    public static Decimal toDecimal(Byte value) {
        return Decimal.fromSByte(value);
    }

    public static Decimal toDecimal(Short value) {
        return Decimal.fromInt16(value);
    }

    public static Decimal toDecimal(Character value) {
        throw new InvalidCastException("Invalid cast from 'Character' to 'Decimal'.");
    }

    public static Decimal toDecimal(ByteArrayBox value) {
        throw new InvalidCastException("Invalid cast from 'DateTime' to 'Decimal'.");
    }

    public static Decimal toDecimal(Integer value) {
        return Decimal.fromInt32Wrap(value);
    }

    public static Decimal toDecimal(Long value) {
        return Decimal.fromInt64Scaled(value);
    }

    public static Decimal toDecimal(Float value) {
        return Decimal.fromSingleAlt(value);
    }

    public static Decimal toDecimal(Double value) {
        return Decimal.fromDoubleAlt(value);
    }

    public static Decimal toDecimal(Decimal value) {
        return value;
    }

    public static Decimal toDecimal(String value) {
        if (value == null) {
            return Decimal.ZERO;
        }

        return Decimal.parseProvider(value, CultureInfo.getInvariant());
    }

    /**
     * Null returns Decimal.ZERO before the culture lookup.
     */
    public static Decimal toDecimal(Object value) {
        if (value == null) {
            return Decimal.ZERO;
        }

        return toDecimal(value, CultureInfo.getInvariant());
    }

    public static Decimal toDecimal(String value, FormatProvider provider) {
        if (value == null) {
            return Decimal.ZERO;
        }

        return Decimal.parseStyled(value, 111, provider);
    }

    /**
     * Identity conversion; the same instance is returned.
     */
    public static ByteArrayBox toDateTime(ByteArrayBox value) {
        return value;
    }

    public static ByteArrayBox toDateTime(Object value) {
        return toDateTime(value, CultureInfo.getInvariant());
    }

    /**
     * DateTime dispatch. Null gives ByteArrayBox.DEFAULT_INSTANCE.getDefault(), String values are
     * parsed with the provider, and every numeric, Boolean or Character source throws
     * InvalidCastException.
     */
    public static ByteArrayBox toDateTime(Object value, FormatProvider provider) {
        if (value == null) {
            return ByteArrayBox.DEFAULT_INSTANCE.getDefault();
        }

        switch (findTypeCode(value)) {
            case BooleanClass:
                return toDateTime((Boolean)value);
            case CharClass:
                return toDateTime((Character)value);
            case ByteClass:
                return toDateTime2((Byte)value);
            case ShortClass:
                return toDateTime((Short)value);
            case IntClass:
                return toDateTime((Integer)value);
            case LongClass:
                return toDateTime3((Long)value);
            case FloatClass:
                return toDateTime((Float)value);
            case DoubleClass:
                return toDateTime((Double)value);
            case DecimalClass:
                return toDateTime((Decimal) value);
            case DateTimeClass:
                return toDateTime((ByteArrayBox)value);
            case StringClass:
                return toDateTime((String) value, provider);
            default:
                return ((Convertible)value).toDateTime(provider);
        }
    }

    /**
     * For null text the String overloads return new ByteArrayBox(0L) rather than the default
     * instance that toDateTime(Object) returns.
     */
    public static ByteArrayBox toDateTime(String value) {
        if (value == null) {
            return new ByteArrayBox(0L);
        }

        return ByteArrayBox.parse(value, CultureInfo.getInvariant());
    }

    public static ByteArrayBox toDateTime(String value, FormatProvider provider) {
        if (value == null) {
            return new ByteArrayBox(0L);
        }

        return ByteArrayBox.parse(value, provider);
    }

    /**
     * Byte, Short, Integer, Long and the other non-text sources below always throw
     * InvalidCastException.
     */
    public static ByteArrayBox toDateTime2(Byte value) {
        throw new InvalidCastException("Invalid cast from 'Byte' to 'DateTime'.");
    }

    public static ByteArrayBox toDateTime(Short value) {
        throw new InvalidCastException("Invalid cast from 'Short' to 'DateTime'.");
    }

    public static ByteArrayBox toDateTime(Integer value) {
        throw new InvalidCastException("Invalid cast from 'Integer' to 'DateTime'.");
    }

    public static ByteArrayBox toDateTime3(Long value) {
        throw new InvalidCastException("Invalid cast from 'Long' to 'DateTime'.");
    }

    public static ByteArrayBox toDateTime(Boolean value) {
        throw new InvalidCastException("Invalid cast from 'Boolean' to 'DateTime'.");
    }

    public static ByteArrayBox toDateTime(Character value) {
        throw new InvalidCastException("Invalid cast from 'Character' to 'DateTime'.");
    }

    public static ByteArrayBox toDateTime(Float value) {
        throw new InvalidCastException("Invalid cast from 'Float' to 'DateTime'.");
    }

    public static ByteArrayBox toDateTime(Double value) {
        throw new InvalidCastException("Invalid cast from 'Double' to 'DateTime'.");
    }

    public static ByteArrayBox toDateTime(Decimal value) {
        throw new InvalidCastException("Invalid cast from 'Decimal' to 'DateTime'.");
    }

    /**
     * Passes a null provider on to whichever formatter the dispatch picks.
     */
    public static String toStr(Object value) {
        return toStr(value, null);
    }

    /**
     * String dispatch. Null gives StringHelper.EMPTY, and String values are returned as is.
     * Classes outside the table are tried through ValueConverter.castTo first as Convertible, then
     * as Formattable, and otherwise fall back to Object.toString.
     */
    public static String toStr(Object value, FormatProvider provider) {
        if (value == null) {
            return StringHelper.EMPTY;
        }

        switch (findTypeCode(value)) {
            case BooleanClass:
                return toStr((Boolean)value, provider);
            case CharClass:
                return toStr((Character)value, provider);
            case ByteClass:
                return toStr((Byte)value, provider);
            case ShortClass:
                return toStr((Short)value, provider);
            case IntClass:
                return toStr((Integer)value, provider);
            case LongClass:
                return toStr((Long)value, provider);
            case FloatClass:
                return toStr((Float)value, provider);
            case DoubleClass:
                return toStr((Double)value, provider);
            case DecimalClass:
                return toStr((Decimal)value, provider);
            case DateTimeClass:
                return toStr((ByteArrayBox)value, provider);
            case StringClass:
                return toStr((String) value, provider);
            default:
                Convertible conv = ValueConverter.castTo(value, Convertible.class);

                if (conv != null) {
                    return conv.toStringWith(provider);
                }

                Formattable fmt = ValueConverter.castTo(value, Formattable.class);

                if (fmt != null) {
                    return fmt.format(null, provider);
                }

                if (value != null) {
                    return value.toString();
                }
        }

        return StringHelper.EMPTY;
    }

    /**
     * For negatives, non-decimal output shows the 32-bit two's-complement pattern: -1 gives
     * "ffffffff" in base 16 and thirty-two ones in base 2, while base 10 keeps "-1". Only bases 2,
     * 8, 10 and 16 are allowed.
     */
    public static String toStringInBase(int n, int toBase) {
        if ((toBase != 2) && (toBase != 8) && (toBase != 10) && (toBase != 16)) {
            throw new ArgumentException("Invalid Base.");
        }

        String returnStr = Integer.toString(n, toBase);

        if ((toBase != 10) && returnStr.startsWith("-")) {
            returnStr = Integer.toUnsignedString(n, toBase);
        }

        return returnStr;
    }

    public static String toStr(Boolean value) {
        return BooleanHelper.toString(value);
    }

    public static String toStr(Boolean value, FormatProvider provider) {
        return BooleanHelper.toString(value);
    }

    public static String toStr(Character value) {
        return Character.toString(value);
    }

    public static String toStr(Character value, FormatProvider provider) {
        return Character.toString(value);
    }

    /**
     * Masks to 0 to 255 and formats through toStr(Integer, FormatProvider), so (byte)-1 prints
     * "255"; toStr2 below formats through ByteFormatter instead.
     */
    public static String toStr(Byte value) {
        return toStr(value & 255, CultureInfo.getInvariant());
    }

    public static String toStr2(Byte value) {
        return toStr2(value, CultureInfo.getInvariant());
    }

    /**
     * The byte is masked to 0 to 255 before formatting, so -1 gives "ff" in base 16 and "11111111"
     * in base 2.
     */
    public static String toStringInBase(byte n, int toBase) {
        if ((toBase != 2) && (toBase != 8) && (toBase != 10) && (toBase != 16)) {
            throw new ArgumentException("Invalid Base.");
        }

        String returnStr = Integer.toString(n & 255, toBase);

        if ((toBase != 10) && returnStr.startsWith("-")) {
            returnStr = returnStr.substring(1);
        }

        return returnStr;
    }

    /**
     * In bases 2, 8 and 16, negative shorts are reformatted from their 16-bit pattern: -1 gives
     * "ffff" in base 16, not the 32-bit "ffffffff".
     */
    public static String toStringInBase(short n, int toBase) {
        if ((toBase != 2) && (toBase != 8) && (toBase != 10) && (toBase != 16)) {
            throw new ArgumentException("Invalid Base.");
        }

        String returnStr = Integer.toString(n, toBase);

        if ((toBase != 10) && returnStr.startsWith("-")) {
            returnStr = Integer.toString(n & 0xFFFF, toBase);
        }

        return returnStr;
    }

    /**
     * 64-bit counterpart: in base 16, -1 gives sixteen 'f' digits through Long.toUnsignedString.
     */
    public static String toStringInBase(long n, int toBase) {
        if ((toBase != 2) && (toBase != 8) && (toBase != 10) && (toBase != 16)) {
            throw new ArgumentException("Invalid Base.");
        }

        String returnStr = Long.toString(n, toBase);

        if ((toBase != 10) && returnStr.startsWith("-")) {
            returnStr = Long.toUnsignedString(n, toBase);
        }

        return returnStr;
    }

    /**
     * With a provider, the Byte goes straight to ByteHelper.toString; toStr(Object,
     * FormatProvider) uses this overload for Byte values.
     */
    public static String toStr(Byte value, FormatProvider provider) {
        return ByteHelper.toString(value, provider);
    }

    public static String toStr2(Byte value, FormatProvider provider) {
        return ByteFormatter.toString(value, provider);
    }

    public static String toStr(Short value) {
        return toStr(value, CultureInfo.getInvariant());
    }

    public static String toStr(Short value, FormatProvider provider) {
        return Int16Utils.toString(value, provider);
    }

    public static String toStr(Integer value) {
        return toStr(value, CultureInfo.getInvariant());
    }

    public static String toStr(Integer value, FormatProvider provider) {
        return IntFormatter.toString(value, provider);
    }

    public static String toStr(Long value) {
        return toStr(value, CultureInfo.getInvariant());
    }

    public static String toStr(Long value, FormatProvider provider) {
        return Int64Utils.formatLong(value, provider);
    }

    public static String toStr(Float value) {
        return toStr(value, CultureInfo.getInvariant());
    }

    /**
     * Goes through Float.toString and back to a double so the shortest float text is kept. 0.1f
     * reaches DoubleUtils as 0.1, whereas a plain widening cast would give 0.10000000149011612.
     */
    public static String toStr(Float value, FormatProvider provider) {
        return toStr(Double.valueOf(Float.toString(value)), provider);
    }

    public static String toStr(Double value) {
        return toStr(value, CultureInfo.getInvariant());
    }

    public static String toStr(Double value, FormatProvider provider) {
        return DoubleUtils.toString(value, provider);
    }

    public static String toStr(Decimal value) {
        return toStr(value, CultureInfo.getInvariant());
    }

    public static String toStr(Decimal value, FormatProvider provider) {
        return value.format((String) null, provider);
    }

    public static String toStr(ByteArrayBox value) {
        return toStr(value, CultureInfo.getInvariant());
    }

    public static String toStr(ByteArrayBox value, FormatProvider provider) {
        return value.format((String) null, provider);
    }

    /**
     * Returns the same reference, so null stays null here, while toStr(Object) turns null into
     * StringHelper.EMPTY.
     */
    public static String toStr(String value) {
        return value;
    }

    public static String toStr(String value, FormatProvider provider) {
        return value;
    }

    /**
     * A null result from Base64.decode becomes a FormatException here; any exception Base64.decode
     * throws itself passes through unchanged.
     */
    public static byte[] decodeBase64(String value) throws FormatException {
        byte[] result = Base64.decode(value);

        if (result == null) {
            throw new FormatException("The string contains invalid characters");
        }

        return result;
    }

    /**
     * Builds a String from the offset and length slice of the char array, then decodes it like the
     * String overload.
     */
    public static byte[] decodeBase64(char[] value, int offset, int length) {
        return decodeBase64(StringHelper.fromChars(value, offset, length));
    }

    /**
     * Returns the numeric code for the value's table class. The numbers line up with typeForCode:
     * an Integer gives 9, and typeForCode(9) returns the Integer type info. Unlisted classes give
     * 1, the Object code, and null throws ArgumentNullException.
     */
    public static int getTypeCode(Object value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        switch (findTypeCode(value)) {
            case BooleanClass:
                return 3;
            case CharClass:
                return 4;
            case ByteClass:
                return 6;
            case ShortClass:
                return 7;
            case IntClass:
                return 9;
            case LongClass:
                return 11;
            case FloatClass:
                return 13;
            case DoubleClass:
                return 14;
            case DecimalClass:
                return 15;
            case DateTimeClass:
                return 16;
            case StringClass:
                return 18;
            case ObjectClass:
                return 1;
            default:
                throw new NotSupportedException();
        }
    }

    public static String toBase64String(byte[] inArray) {
        if (inArray == null) {
            throw new ArgumentNullException("inArray");
        }

        return toBase64String(inArray, 0, inArray.length);
    }

    /**
     * The test offset > inArray.length - length avoids computing offset + length, which could
     * overflow int. With a 10-byte array, offset 8 and length 3 throw because 8 exceeds 7.
     * CodePageEncoding turns the encoded bytes into text.
     */
    public static String toBase64String(byte[] inArray, int offset, int length) {
        if (inArray == null) {
            throw new ArgumentNullException("inArray");
        }

        if (offset >= 0 && length >= 0) {
            if (offset > inArray.length - length) {
                throw new ArgumentOutOfRangeException("offset + length > array.Length");
            }

            byte[] encoded = encodeBase64(inArray, offset, length);
            return CodePageEncoding.getInstance().getString(encoded);
        }

        throw new ArgumentOutOfRangeException("offset < 0 || length < 0");
    }

    /**
     * Packs three bytes into four 6-bit table indices: the top 6 bits of the first byte; its low 2
     * bits with the second byte's top 4; the second byte's low 4 with the third's top 2; then the
     * third's low 6. For bytes 0x4D, 0x61, 0x6E the indices are 19, 22, 5 and 46. Three bytes are
     * read from offset on, so callers pass only full groups.
     */
    static void encodeGroup(byte[] input, int offset, int length, byte[] output, int outOffset) {
        byte[] alphabet = ObjectConverter.base64Alphabet;
        // Masking with 0xff turns the signed Java byte into 0 to 255, so the right shifts below do
        // not pull in sign bits.
        int first = input[offset] & 0xff;
        int second = input[offset + 1] & 0xff;
        int third = input[offset + 2] & 0xff;
        output[outOffset] = alphabet[first >> 2];
        output[outOffset + 1] = alphabet[first << 4 & 0x30 | second >> 4];
        output[outOffset + 2] = alphabet[second << 2 & 0x3c | third >> 6];
        output[outOffset + 3] = alphabet[third & 0x3f];
    }

    /**
     * Encodes length bytes from offset into padded base64 symbols, returned as a byte array. The
     * output size rounds up to whole 4-symbol groups: length 4 gives (4 + 2) / 3 * 4 = 8 bytes,
     * one full group plus a 1-byte tail. Length 0 gives an empty array and writes nothing.
     */
    public static byte[] encodeBase64(byte[] inArray, int offset, int length) {
        int inputSize = 3;
        int outputSize = 4;
        int groupCount = length / inputSize;
        int remainder = length % inputSize;
        byte[] output = new byte[length != 0 ? (length + 2) / inputSize * outputSize : 0];
        int outOffset = 0;

        // The caller's offset parameter is reused as a cursor and ends at the first byte of the
        // tail.
        for (int group = 0; group < groupCount; group++) {
            encodeGroup(inArray, offset, inputSize, output, outOffset);
            offset += inputSize;
            outOffset += outputSize;
        }

        byte[] alphabet = ObjectConverter.base64Alphabet;
        // 61 is the '=' padding character
        switch (remainder) {
            // One leftover byte fills two symbols and two pad bytes. For 0xFF the indices are 63
            // and 48; the second index takes only the byte's low 2 bits, shifted up.
            case 1: {
                int first = inArray[offset] & 0xff;
                output[outOffset] = alphabet[first >> 2];
                output[outOffset + 1] = alphabet[first << 4 & 0x30];
                output[outOffset + 2] = 61;
                output[outOffset + 3] = 61;
                break;
            }
            // Two leftover bytes fill three symbols and one pad byte, using the same bit split as
            // encodeGroup with the missing third byte treated as zero.
            case 2: {
                int first = inArray[offset] & 0xff;
                int second = inArray[offset + 1] & 0xff;
                output[outOffset] = alphabet[first >> 2];
                output[outOffset + 1] = alphabet[first << 4 & 0x30 | second >> 4];
                output[outOffset + 2] = alphabet[second << 2 & 0x3c];
                output[outOffset + 3] = 61;
                break;
            }
            default:
                break;
        }

        return output;
    }

    public static String toBase64String(byte[] inArray, int options) {
        if (inArray == null) {
            throw new ArgumentNullException("inArray");
        }

        return toBase64String(inArray, 0, inArray.length, options);
    }

    /**
     * Zero length returns StringHelper.EMPTY before any encoding, which also keeps
     * encodeWithLineBreaks from being called with nothing to encode. Options other than 1 produce
     * one unbroken line, as the three-argument overload does.
     */
    public static String toBase64String(byte[] inArray, int offset, int length, int options) {
        if (inArray == null) {
            throw new ArgumentNullException("inArray");
        }

        if (offset >= 0 && length >= 0) {
            if (offset > inArray.length - length) {
                throw new ArgumentOutOfRangeException("offset + length > array.Length");
            }

            if (length == 0) {
                return StringHelper.EMPTY;
            }

            // options == 1 inserts line breaks
            if (options == 1) {
                return encodeWithLineBreaks(inArray, offset, length).toString();
            }

            return CodePageEncoding.getInstance().getString(encodeBase64(inArray, offset, length));
        }

        throw new ArgumentOutOfRangeException("offset < 0 || length < 0");
    }

    /**
     * Encodes each run of 57 input bytes into one 76-symbol line followed by "\r\n", then encodes
     * the shorter tail. For 120 bytes that gives two full lines and a 6-byte tail of 8 symbols;
     * for 114 bytes there is no tail, so the separator after the second line is trimmed. length
     * must be positive, since the trim would otherwise run on an empty builder.
     */
    static StringBuilder encodeWithLineBreaks(byte[] inArray, int offset, int length) {
        StringBuilder builder = new StringBuilder();
        int lineCount = length / 57;
        int remainder = length % 57;

        for (int line = 0; line < lineCount; line++) {
            byte[] encoded = encodeBase64(inArray, offset, 57);
            // Each full line is encoded as its own 19 groups, so no padding appears inside the
            // text; only the tail may be padded.
            builder.append(CodePageEncoding.getInstance().getString(encoded));
            builder.append("\r\n");
            offset += 57;
        }

        if (remainder == 0) {
            // Drop the separator after the last full line.
            int newLineLength = Environment.NEW_LINE.length();
            builder.delete(builder.length() - newLineLength, builder.length());
        } else {
            byte[] encoded = encodeBase64(inArray, offset, remainder);
            builder.append(CodePageEncoding.getInstance().getString(encoded));
        }

        return builder;
    }

    /**
     * Throws NotSupportedException for every value, null included.
     */
    public static boolean isUnsupported(Object value) {
        throw new NotSupportedException();
    }

    /**
     * A null value with a null type passes this guard and ends as null in convertValue. The
     * provider comes from the invariant culture: its date-time format when the target is the
     * ByteArrayBox type, otherwise its number format.
     */
    public static Object convertTo(Object value, ReflectedType t) {
        if ((value != null) && (t == null)) {
            throw new ArgumentNullException("conversionType");
        }

        CultureInfo currentCulture = CultureInfo.getInvariant();
        FormatProvider formatProvider = t == ValueConverter.getTypeInfo(ByteArrayBox.class) ? currentCulture.getDateTimeFormat() : currentCulture.getNumberFormat();
        return convertValue(value, t, formatProvider, true);
    }

    /**
     * typeForCode resolves the code first, so an unknown code throws ArgumentException even for a
     * null value, and codes 0 and 17 give a null type.
     */
    public static Object convertTo(Object value, int typeCode) {
        CultureInfo currentCulture = CultureInfo.getInvariant();
        ReflectedType type = typeForCode(typeCode);
        FormatProvider formatProvider = type == ValueConverter.getTypeInfo(ByteArrayBox.class) ? currentCulture.getDateTimeFormat() : currentCulture.getNumberFormat();
        return convertValue(value, type, formatProvider, true);
    }

    /**
     * Same null-type guard as the two-argument form, but the caller supplies the provider.
     */
    public static Object convertTo(Object value, ReflectedType t, FormatProvider provider) {
        if ((value != null) && (t == null)) {
            throw new ArgumentNullException("conversionType");
        }

        return convertValue(value, t, provider, true);
    }

    /**
     * There is no guard for a null type here. Codes 0 and 17 reach convertValue with t null, which
     * returns null for a null value and throws InvalidCastException otherwise.
     */
    public static Object convertTo(Object value, int typeCode, FormatProvider provider) {
        ReflectedType type = typeForCode(typeCode);
        return convertValue(value, type, provider, true);
    }

    /**
     * Maps numeric type codes to reflected types. Each signed and unsigned pair shares one Java
     * type (5 and 6 give Byte, 7 and 8 Short, 9 and 10 Integer, 11 and 12 Long), so several codes
     * resolve to the same type.
     */
    private static ReflectedType typeForCode(int typeCode) {
        switch (typeCode) {
            case 0: //TypeCode.Empty
            case 17:
                // Null reference
                return null;
            case 1: //TypeCode.Object.
                return ValueConverter.getTypeInfo(Object.class);
            case 2: //TypeCode.DBNull.
                return ValueConverter.getTypeInfo(DBNull.class);
            case 3: //TypeCode.Boolean.
                return ValueConverter.getTypeInfo(Boolean.class);
            case 4: //TypeCode.Char.
                return ValueConverter.getTypeInfo(Character.class);
            case 5: //TypeCode.SByte.
            case 6: //TypeCode.Byte.
                return ValueConverter.getTypeInfo(Byte.class);
            case 7: //TypeCode.Int16.
            case 8: //TypeCode.UInt16.
                return ValueConverter.getTypeInfo(Short.class);
            case 9: //TypeCode.Int32.
            case 10: //TypeCode.UInt32.
                return ValueConverter.getTypeInfo(Integer.class);
            case 11: //TypeCode.Int64.
            case 12: //TypeCode.UInt64.
                return ValueConverter.getTypeInfo(Long.class);
            case 13: //TypeCode.Single.
                return ValueConverter.getTypeInfo(Float.class);
            case 14: //TypeCode.Double.
                return ValueConverter.getTypeInfo(Double.class);
            case 15: // Decimal.
                return ValueConverter.getTypeInfo(Decimal.class);
            case 16: //TypeCode.DateTime.
                return ValueConverter.getTypeInfo(ByteArrayBox.class);
            case 18: //TypeCode.String.
                return ValueConverter.getTypeInfo(String.class);
            default:
                throw new ArgumentException("typeCode");
        }
    }

    /**
     * Converts value to the type that t describes. Null maps to null unless t is interop-only. An
     * exact type match returns the value itself; the match compares ValueConverter.getTypeInfo of
     * the value's class with t by reference. Otherwise the checks run in type-code order, and the
     * first target that isSameType matches picks the single-argument converter, which uses the
     * invariant culture. Reordering the checks changes which converter handles the paired integer
     * types. When returnUnconvertible is true, as every caller passes it, an unmatched target
     * returns the value unchanged.
     */
    private static Object convertValue(Object value, ReflectedType t, FormatProvider provider, boolean returnUnconvertible) {
        if (value == null) {
            if ((t != null) && t.isInteropOnly()) {
                throw new InvalidCastException("Null object can not be converted to a value type.");
            } else {

                return null;
            }
        }

        if (t == null) {
            throw new InvalidCastException("Cannot cast to destination type.");
        }

        if (ValueConverter.getTypeInfo(value.getClass()) == t) {
            return value;
        }

        if (t == null) {
            throw new ArgumentNullException();
        }

        // typeForCode(1) is the Object type, so any value converted to Object comes back
        // unchanged.
        if (t.isSameType(typeForCode(1))) {
            return value;
        }

        if (t.isSameType(typeForCode(2))) {
            throw new InvalidCastException("Cannot cast to DBNull, it's not IConvertible");
        }

        if (t.isSameType(typeForCode(3))) {
            return toBoolean(value);
        }

        if (t.isSameType(typeForCode(4))) {
            return toChar(value);
        }

        if (t.isSameType(typeForCode(5))) {
            return toByte(value);
        }

        if (t.isSameType(typeForCode(6))) {
            return toSByte(value);
        }

        if (t.isSameType(typeForCode(7))) {
            return toInt16(value);
        }

        if (t.isSameType(typeForCode(8))) {
            return toUInt16(value);
        }

        if (t.isSameType(typeForCode(9))) {
            return toInt32(value);
        }

        if (t.isSameType(typeForCode(10))) {
            return toUInt32(value);
        }

        if (t.isSameType(typeForCode(11))) {
            return toInt64(value);
        }

        if (t.isSameType(typeForCode(12))) {
            return toUInt64(value);
        }

        if (t.isSameType(typeForCode(13))) {
            return toSingle(value);
        }

        if (t.isSameType(typeForCode(14))) {
            return toDouble(value);
        }

        if (t.isSameType(typeForCode(15))) {
            return toDecimal(value);
        }

        if (t.isSameType(typeForCode(16))) {
            return toDateTime(value);
        }

        if (t.isSameType(typeForCode(18))) {
            return toStr(value);
        }

        if (returnUnconvertible) {
            return value;
        }

        throw new InvalidCastException("Value is not a convertible object: " + ValueConverter.getTypeInfo(value.getClass()).toString() + " to " + t.getFullName());
    }

    /**
     * Table of recognised boxed classes that findTypeCode uses. Each constant stores the exact
     * Class it matches, and ObjectClass also serves as the result for unlisted classes.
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
        DecimalClass(Decimal.class),
        StringClass(String.class),
        DateTimeClass(ByteArrayBox.class),
        ObjectClass(Object.class);

        private final Class<?> type;

        TypeCode(Class<?> t) {
            this.type = t;
        }

        public static TypeCode[] allTypes() {
            return values().clone();
        }

        /**
         * Looks up a constant by its exact name; Enum.valueOf throws IllegalArgumentException for
         * an unknown name.
         */
        public static TypeCode fromName(String name) {
            return Enum.valueOf(TypeCode.class, name);
        }
    }
}
