/*
 * Converts values between booleans, chars, the boxed integer and floating types, Decimal,
 * DateTimeValue and String, parses integer text in bases 2, 8, 10 and 16, and encodes bytes as
 * Base64 text. Each Object overload classifies its argument with typeCodeOf by exact class and
 * forwards it to a typed overload; a class outside the table goes to the default branch, which
 * calls the matching method on ConvertibleValue. Typed overloads throw InvalidCastException for
 * pairs that have no conversion and OverflowException when a value is outside the target range.
 * Floating values are rounded half to even before integer range checks. Unsigned targets are
 * carried in wider Java types: UInt16 in int, UInt32 and UInt64 in long. convertTo turns a runtime
 * type or numeric type code into a target class, and convertInternal picks the converter by
 * comparing that class against typeForCode results in a fixed order.
 */
package com.belvovio.metadata.internal.arrays2;

import com.belvovio.metadata.internal.common.api.net.internal.codec.Base64;
import com.belvovio.metadata.internal.common.api.net.internal.globalization.CultureData;
import com.belvovio.metadata.internal.encoding2.Encoding;
import com.belvovio.metadata.internal.common.api.net.internal.util.Arithmetic;
import com.belvovio.metadata.internal.common.api.net.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.common.api.net.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.common.api.net.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.common.api.net.system.exceptions.FormatException;
import com.belvovio.metadata.internal.common.api.net.system.exceptions.InvalidCastException;
import com.belvovio.metadata.internal.common.api.net.system.exceptions.NotImplementedException;
import com.belvovio.metadata.internal.common.api.net.system.exceptions.OverflowException;

/**
 * All members are static and the class keeps no instance state; its shared data are the group-size
 * constants, the line size and the public alphabet array.
 */
public class LongConverter {
    /**
     * Base64 group sizes: input bytes and output characters per group.
     */
    private static final int base64InGroup = 3;
    private static final int base64OutGroup = 4;
    /**
     * Holds 64 entries, indexed by a 6-bit group value from 0 to 63: 0 to 25 are upper-case
     * letters, 26 to 51 lower-case letters, 52 to 61 digits, 62 is '+' and 63 is '/'. encodeBlock
     * and encodeBytes read it on every call, so any write into this public array changes all later
     * Base64 output.
     */
    public static byte[] base64Alphabet = new byte[]{
            // Upper case Alphabet
            65 /*'A'*/, 66 /*'B'*/, 67 /*'C'*/,
            68 /*'D'*/, 69 /*'E'*/, 70 /*'F'*/, 71 /*'G'*/, 72 /*'H'*/, 73 /*'I'*/,
            74 /*'J'*/, 75 /*'K'*/, 76 /*'L'*/, 77 /*'M'*/, 78 /*'N'*/, 79 /*'O'*/,
            80 /*'P'*/, 81 /*'Q'*/, 82 /*'R'*/, 83 /*'S'*/, 84 /*'T'*/, 85 /*'U'*/,
            86 /*'V'*/, 87 /*'W'*/, 88 /*'X'*/, 89 /*'Y'*/, 90 /*'Z'*/,
            // Lower case Alphabet
            97 /*'a'*/, 98 /*'b'*/, 99 /*'c'*/,
            100 /*'d'*/, 101 /*'e'*/, 102 /*'f'*/, 103 /*'g'*/, 104 /*'h'*/,
            105 /*'i'*/, 106 /*'j'*/, 107 /*'k'*/, 108 /*'l'*/, 109 /*'m'*/,
            110 /*'n'*/, 111 /*'o'*/, 112 /*'p'*/, 113 /*'q'*/, 114 /*'r'*/,
            115 /*'s'*/, 116 /*'t'*/, 117 /*'u'*/, 118 /*'v'*/, 119 /*'w'*/,
            120 /*'x'*/, 121 /*'y'*/, 122 /*'z'*/,
            // Numerals
            48 /*'0'*/, 49 /*'1'*/, 50 /*'2'*/, 51 /*'3'*/, 52 /*'4'*/,
            53 /*'5'*/, 54 /*'6'*/, 55 /*'7'*/, 56 /*'8'*/, 57 /*'9'*/,
            // Symbols
            43 /*'+'*/, 47 /*'/'*/
    };
    /**
     * Input bytes per line for line-broken Base64; 57 bytes form 19 groups of 3, which become 19 ×
     * 4 = 76 output characters per line.
     */
    private static final int mimeLineBytes = 57;

    /**
     * A null value gives false. Dispatch uses the value's exact class, so a subclass of a listed
     * class goes to the default branch, and the cast to ConvertibleValue there throws
     * ClassCastException for any object that does not implement it. The provider only reaches the
     * String branch and the default branch.
     */
    public static boolean ToBoolean(Object value, FormatProvider provider) {
        if (value == null) {
            return false;
        }
        switch (typeCodeOf(value)) {
            case BooleanClass:
                return ToBoolean((Boolean) value);
            case CharClass:
                return ToBoolean((Character) value);
            case ByteClass:
                return ToBoolean((Byte) value);
            case ShortClass:
                return ToBoolean((Short) value);
            case IntClass:
                return ToBoolean((Integer) value);
            case LongClass:
                return ToBoolean((Long) value);
            case FloatClass:
                return ToBoolean((Float) value);
            case DoubleClass:
                return ToBoolean((Double) value);
            case DecimalClass:
                return ToBoolean((Decimal) value);
            case DateTimeClass:
                return ToBoolean((DateTimeValue) value);
            case StringClass:
                return ToBoolean((String) value, provider);
            default:
                return ((ConvertibleValue) value).toBoolean(provider);
        }
    }

    public static boolean ToBoolean(Boolean value) {
        return value;
    }

    /**
     * Any nonzero value is true and zero is false; the Short, Integer and Long overloads below
     * follow the same rule.
     */
    public static boolean ToBoolean(Byte value) {
        return (boolean) (value != 0);
    }

    /**
     * Chars have no boolean meaning here, so this always throws; the Object dispatcher sends every
     * Character here.
     */
    public static boolean ToBoolean(Character value) {
        throw new InvalidCastException("Invalid cast from 'Character' to 'Boolean'.");
    }

    public static boolean ToBoolean(DateTimeValue value) {
        throw new InvalidCastException("Invalid cast from 'DateTime' to 'Boolean'.");
    }

    public static boolean ToBoolean(Short value) {
        return (boolean) (value != 0);
    }

    public static boolean ToBoolean(Integer value) {
        return (boolean) (value != 0);
    }

    public static boolean ToBoolean(Long value) {
        return (boolean) (value != 0);
    }

    /**
     * A null string gives false rather than an exception; any other text is judged by
     * BooleanHelper.parse.
     */
    public static boolean ToBoolean(String value) {
        if (value == null) {
            return false;
        }
        return BooleanHelper.parse(value);
    }

    /**
     * Uses plain float inequality, so NaN counts as true (NaN != 0 holds), while -0.0f compares
     * equal to 0 and gives false; the Double overload behaves the same way.
     */
    public static boolean ToBoolean(Float value) {
        return (boolean) (value != 0);
    }

    public static boolean ToBoolean(Double value) {
        return (boolean) (value != 0);
    }

    /**
     * Only a value that equalsDecimal reports as equal to Decimal.ZERO gives false; every other
     * Decimal is true.
     */
    public static boolean ToBoolean(Decimal value) {
        return !value.equalsDecimal(Decimal.ZERO);
    }

    /**
     * Same as the two-argument form, with the current culture as the provider.
     */
    public static boolean ToBoolean(Object value) {
        return ToBoolean(value, CultureData.getCurrent());
    }

    /**
     * Like the one-argument string overload, null gives false and other text goes to
     * BooleanHelper.parse.
     */
    public static boolean ToBoolean(String value, FormatProvider provider) {
        if (value == null) {
            return false;
        }
        return BooleanHelper.parse(value);
    }

    public static char ToChar(Object value, FormatProvider provider) {
        if (value == null) {
            return (char) 0;
        }
        switch (typeCodeOf(value)) {
            case BooleanClass:
                return ToChar((Boolean) value);
            case CharClass:
                return ToChar((Character) value);
            case ByteClass:
                return ToCharUnchecked((Byte) value);
            case ShortClass:
                return ToChar((Short) value);
            case IntClass:
                return ToChar((Integer) value);
            case LongClass:
                return ToChar((Long) value);
            case FloatClass:
                return ToChar((Float) value);
            case DoubleClass:
                return ToChar((Double) value);
            case DecimalClass:
                return ToChar((Decimal) value);
            case DateTimeClass:
                return ToChar((DateTimeValue) value);
            case StringClass:
                return ToChar((String) value, provider);
            default:
                return ((ConvertibleValue) value).toChar(provider);
        }
    }

    /**
     * Booleans have no char mapping, so this always throws.
     */
    public static char ToChar(Boolean value) {
        throw new InvalidCastException("Invalid cast from 'Boolean' to 'Char'.");
    }

    public static char ToChar(Character value) {
        return value;
    }

    /**
     * Bytes are signed in Java, so only 0 to 127 pass; those map to the char with the same code,
     * and any negative byte throws.
     */
    public static char ToChar(Byte value) {
        if (value < 0) {
            throw new OverflowException("Value was either too large or too small for a character.");
        }
        return (char) value.byteValue();
    }

    /**
     * Reads the byte as unsigned by masking with 0xff, giving 0 to 255: (byte)0x80 becomes char
     * 128 and never overflows.
     */
    public static char ToCharUnchecked(Byte value) {
        return (char) (value.byteValue() & 0xff);
    }

    /**
     * Only the lower bound is checked because the largest short, 32767, already fits in a char.
     */
    public static char ToChar(Short value) {
        if (value < 0) {
            throw new OverflowException("Value was either too large or too small for a character.");
        }
        return (char) value.shortValue();
    }

    /**
     * Accepts 0 to 65535 inclusive, the full char range; 65536 or -1 throws. The Long overload
     * applies the same bounds.
     */
    public static char ToChar(Integer value) {
        if ((value < 0) || (value > 65535)) {
            throw new OverflowException("Value was either too large or too small for a character.");
        }
        return (char) value.intValue();
    }

    public static char ToChar(Long value) {
        if ((value < 0L) || (value > 65535L)) {
            throw new OverflowException("Value was either too large or too small for a character.");
        }
        return (char) value.longValue();
    }

    /**
     * Unlike ToChar(Object), a null string throws ArgumentNullException. The text must be exactly
     * one character, so "" and "ab" both throw FormatException, here with no message; the provider
     * overload below adds one.
     */
    public static char ToChar(String value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        if (value.length() != 1) {
            throw new FormatException();
        }
        return value.charAt(0);
    }

    /**
     * Floating and Decimal values have no char conversion, so this and the next two overloads
     * always throw.
     */
    public static char ToChar(Float value) {
        throw new InvalidCastException("Invalid cast from 'Float' to 'Char'.");
    }

    public static char ToChar(Double value) {
        throw new InvalidCastException("Invalid cast from 'Double' to 'Char'.");
    }

    public static char ToChar(Decimal value) {
        throw new InvalidCastException("Invalid cast from 'Decimal' to 'Char'.");
    }

    public static char ToChar(DateTimeValue value) {
        throw new InvalidCastException("Invalid cast from 'DateTime' to 'Char'.");
    }

    /**
     * Null gives '\0' before dispatch; anything else is converted with the current culture.
     */
    public static char ToChar(Object value) {
        if (value == null) {
            return (char) 0;
        }
        return ToChar(value, CultureData.getCurrent());
    }

    public static char ToChar(String value, FormatProvider provider) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        if (value.length() != 1) {
            throw new FormatException("String must be exactly one character long.");
        }
        return value.charAt(0);
    }

    /**
     * Converts with the current culture; ToByte(Object) below does the same for the unsigned form.
     */
    public static byte ToSByte(Object value) {
        return ToSByte(value, CultureData.getCurrent());
    }

    public static byte ToByte(Object value) {
        return ToByte(value, CultureData.getCurrent());
    }

    /**
     * Returns 0 for null. The Char branch uses the checked overload, while the Byte branch keeps
     * the byte's bits unchanged.
     */
    public static byte ToSByte(Object value, FormatProvider provider) {
        if (value == null) {
            return (byte) 0;
        }
        switch (typeCodeOf(value)) {
            case BooleanClass:
                return ToSByte((Boolean) value);
            case CharClass:
                return ToSByteChecked((Character) value);
            case ByteClass:
                return ToSByte((Byte) value);
            case ShortClass:
                return ToSByte((Short) value);
            case IntClass:
                return ToSByte((Integer) value);
            case LongClass:
                return ToSByte((Long) value);
            case FloatClass:
                return ToSByte((Float) value);
            case DoubleClass:
                return ToSByte((Double) value);
            case DecimalClass:
                return ToSByte((Decimal) value);
            case DateTimeClass:
                return ToSByte((DateTimeValue) value);
            case StringClass:
                return ToSByte((String) value, provider);
            default:
                return ((ConvertibleValue) value).toSByte(provider);
        }
    }

    /**
     * true gives 1 and false gives 0; ToByte(Boolean) and ToInt16(Boolean) follow the same
     * mapping.
     */
    public static byte ToSByte(Boolean value) {
        return (byte) (value ? 1 : 0);
    }

    /**
     * Reads the byte as unsigned before comparing, so every negative byte (for example (byte)-1,
     * read as 255) throws and only 0 to 127 pass.
     */
    public static byte ToSByteChecked(Byte value) {
        if ((value.byteValue() & 0xff) > 127) {
            throw new OverflowException("Value was either too large or too small for a signed byte.");
        }
        return (byte) value;
    }

    public static byte ToSByte(Byte value) {
        return (byte) value;
    }

    public static byte ToSByteChecked(Character value) {
        if (value > 127) {
            throw new OverflowException("Value was either too large or too small for a signed byte.");
        }
        return (byte) value.charValue();
    }

    /**
     * Must lie in -128 to 127; the Integer and Long overloads below use the same bounds.
     */
    public static byte ToSByte(Short value) {
        if ((value < -128) || (value > 127)) {
            throw new OverflowException("Value was either too large or too small for a signed byte.");
        }
        return (byte) value.shortValue();
    }

    public static byte ToSByte(Integer value) {
        if ((value < -128) || (value > 127)) {
            throw new OverflowException("Value was either too large or too small for a signed byte.");
        }
        return (byte) value.intValue();
    }

    public static byte ToSByte(Long value) {
        if ((value < -128L) || (value > 127L)) {
            throw new OverflowException("Value was either too large or too small for a signed byte.");
        }
        return (byte) value.longValue();
    }

    /**
     * The only guard is Int64Helper.compare against 127: a result above zero throws, otherwise the
     * cast keeps the low eight bits.
     */
    public static byte ToSByteChecked(Long value) {
        if (Int64Helper.compare(value, 127L) > 0) {
            throw new OverflowException("Value was either too large or too small for a signed byte.");
        }
        return (byte) value.longValue();
    }

    /**
     * Widens the float to double and reuses the Double path, so rounding and range rules match
     * exactly.
     */
    public static byte ToSByte(Float value) {
        return ToSByte((double) value.floatValue());
    }

    /**
     * Rounds half to even through ToInt32Rounded before the range check: 127.5 rounds to 128 and
     * throws, while -128.5 rounds to -128 and passes.
     */
    public static byte ToSByte(Double value) {
        return ToSByte(ToInt32Rounded(value));
    }

    /**
     * Goes through ToInt32(Decimal), which rounds via a double, and then applies the signed byte
     * range check.
     */
    public static byte ToSByte(Decimal value) {
        return ToSByte(ToInt32(value));
    }

    /**
     * A null string gives 0 here, whereas the provider overload throws ArgumentNullException for
     * null.
     */
    public static byte ToSByte(String value) {
        if (value == null) {
            return 0;
        }
        return ToSByte(value, CultureData.getCurrent());
    }

    /**
     * Parsing is delegated to SignedByte.parseByte with the fixed style argument 7 and the
     * caller's provider.
     */
    public static byte ToSByte(String value, FormatProvider provider) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        return SignedByte.parseByte(value, 7, provider);
    }

    /**
     * Null gives 0; ValidateBase checks the base and may rewrite the text through the one-element
     * array. In base 10 the result must lie in -128 to 127. In bases 2, 8 and 16, where
     * ValidateBase has already rejected a leading '-', values up to 255 are accepted and cast:
     * "ff" in base 16 gives 255 and returns (byte)-1, while "100" in base 16 gives 256 and throws.
     * Parse errors from Integer.parseInt are rethrown as FormatException.
     */
    public static byte parseSByte(String value, int base) {
        if (value == null) {
            return 0;
        }
        String[] valueRef = {value};
        ValidateBase(valueRef, base);
        value = valueRef[0];
        int i;
        try {
            i = Integer.parseInt(value, base);
        } catch (NumberFormatException e) {
            throw new FormatException(e.getMessage());
        }
        if (((base == 10) || (i > 255)) && ((i < -128) || (i > 127))) {
            throw new OverflowException("Value was either too large or too small for a signed byte.");
        }
        return (byte) i;
    }

    public static byte ToSByte(DateTimeValue value) {
        throw new InvalidCastException("Invalid cast from 'DateTime' to 'SByte'.");
    }

    /**
     * Returns 0 for null. Char, Short, Integer and Long inputs go through checked overloads that
     * accept only 0 to 255, while a Byte input is returned with its bits unchanged.
     */
    public static byte ToByte(Object value, FormatProvider provider) {
        if (value == null) {
            return (byte) 0;
        }
        switch (typeCodeOf(value)) {
            case BooleanClass:
                return ToByte((Boolean) value);
            case CharClass:
                return ToByteChecked((Character) value);
            case ByteClass:
                return ToByte((Byte) value);
            case ShortClass:
                return ToByteChecked((Short) value);
            case IntClass:
                return ToByteChecked((Integer) value);
            case LongClass:
                return ToByteChecked((Long) value);
            case FloatClass:
                return ToByte((Float) value);
            case DoubleClass:
                return ToByte((Double) value);
            case DecimalClass:
                return ToByte((Decimal) value);
            case DateTimeClass:
                return ToByte((DateTimeValue) value);
            case StringClass:
                return ToByte((String) value, provider);
            default:
                return ((ConvertibleValue) value).toByte(provider);
        }
    }

    public static byte ToByte(Boolean value) {
        return (byte) (value ? 1 : 0);
    }

    /**
     * Keeps the byte's bits; in the unsigned reading (byte)-56 stands for 200.
     */
    public static byte ToByte(Byte value) {
        return (byte) value;
    }

    /**
     * Rejects negative bytes, so only 0 to 127 pass without overflow.
     */
    public static byte ToByteChecked(Byte value) {
        if (value < 0) {
            throw new OverflowException("Value was either too large or too small for an unsigned byte.");
        }
        return (byte) value;
    }

    /**
     * Accepts code points 0 to 255. The masked cast stores values above 127 as negative Java
     * bytes: 'ÿ' (255) becomes (byte)-1.
     */
    public static byte ToByteChecked(Character value) {
        if (value > 255) {
            throw new OverflowException("Value was either too large or too small for an unsigned byte.");
        }
        return (byte) (value.charValue() & 0xff);
    }

    /**
     * Accepts 0 to 255; 200 passes and is stored as (byte)-56, which has the same bits. The
     * Integer and Long overloads below use the same range.
     */
    public static byte ToByteChecked(Short value) {
        if ((value < 0) || (value > 255)) {
            throw new OverflowException("Value was either too large or too small for an unsigned byte.");
        }
        return (byte) (value.shortValue() & 0xff);
    }

    public static byte ToByteChecked(Integer value) {
        if ((value < 0) || (value > 255)) {
            throw new OverflowException("Value was either too large or too small for an unsigned byte.");
        }
        return (byte) (value.intValue() & 0xff);
    }

    public static byte ToByteChecked(Long value) {
        if ((value < 0L) || (value > 255L)) {
            throw new OverflowException("Value was either too large or too small for an unsigned byte.");
        }
        return (byte) (value & 0xffL);
    }

    public static byte ToByte(Float value) {
        return ToByte((double) value.floatValue());
    }

    /**
     * Rounds half to even and then range checks: 254.5 rounds to 254 (even) and passes, while
     * 255.5 rounds to 256 (255 is odd) and throws.
     */
    public static byte ToByte(Double value) {
        return ToByteChecked(ToInt32Rounded(value));
    }

    /**
     * Rounds through ToInt32(Decimal) before the 0-to-255 check.
     */
    public static byte ToByte(Decimal value) {
        return ToByteChecked(ToInt32(value));
    }

    public static byte ToByte(String value) {
        return ToByte(value, CultureData.getCurrent());
    }

    /**
     * Null gives 0; otherwise ByteUtils.parse reads the text with the provider and only its low
     * eight bits are kept in the returned byte.
     */
    public static byte ToByte(String value, FormatProvider provider) {
        if (value == null) {
            return 0;
        }
        return (byte) (ByteUtils.parse(value, provider) & 0xff);
    }

    /**
     * DateTime values have no numeric form here, so this and the matching DateTime overloads
     * always throw.
     */
    public static byte ToByte(DateTimeValue value) {
        throw new InvalidCastException("Invalid cast from 'DateTime' to 'Byte'.");
    }

    /**
     * Null gives 0. After ValidateBase, the text is parsed as an int and must lie in 0 to 255 in
     * every base: "ff" in base 16 gives 255, returned as (byte)-1; "256" in base 10 throws
     * OverflowException; "-1" in base 10 parses to -1 and also overflows, while "-1" in base 16 is
     * already rejected by ValidateBase.
     */
    public static byte parseByte(String value, int base) {
        if (value == null) {
            return 0;
        }
        String[] valueRef = {value};
        ValidateBase(valueRef, base);
        value = valueRef[0];
        int i;
        try {
            i = parseInt32Raw(value, base);
        } catch (NumberFormatException e) {
            throw new FormatException(e.getMessage());
        }
        if ((i < 0) || (i > 255)) {
            throw new OverflowException("Value was either too large or too small for an unsigned byte.");
        }
        return (byte) i;
    }

    public static short ToInt16(Object value) {
        return ToInt16(value, CultureData.getCurrent());
    }

    /**
     * Returns 0 for null. A Byte input is read as unsigned (0 to 255); Char, Integer and Long
     * inputs are range checked against -32768 to 32767.
     */
    public static short ToInt16(Object value, FormatProvider provider) {
        if (value == null) {
            return (short) 0;
        }
        switch (typeCodeOf(value)) {
            case BooleanClass:
                return ToInt16((Boolean) value);
            case CharClass:
                return ToInt16Checked((Character) value);
            case ByteClass:
                return ToInt16((Byte) value);
            case ShortClass:
                return ToInt16((Short) value);
            case IntClass:
                return ToInt16Checked((Integer) value);
            case LongClass:
                return ToInt16Checked((Long) value);
            case FloatClass:
                return ToInt16((Float) value);
            case DoubleClass:
                return ToInt16((Double) value);
            case DecimalClass:
                return ToInt16((Decimal) value);
            case DateTimeClass:
                return ToInt16((DateTimeValue) value);
            case StringClass:
                return ToInt16((String) value, provider);
            default:
                return ((ConvertibleValue) value).toInt16(provider);
        }
    }

    public static short ToInt16(Boolean value) {
        return (short) (value ? 1 : 0);
    }

    public static short ToInt16Checked(Character value) {
        if (value > 32767) {
            throw new OverflowException("Value was either too large or too small for an Int16.");
        }
        return (short) value.charValue();
    }

    /**
     * Unsigned reading: (byte)-1 becomes 255. The next overload keeps the sign instead, so the
     * same byte gives -1 there.
     */
    public static short ToInt16(Byte value) {
        return (short) (value.byteValue() & 0xff);
    }

    public static short ToInt162(Byte value) {
        return (short) value;
    }

    /**
     * Must lie in -32768 to 32767; the checked Long overload below uses the same bounds.
     */
    public static short ToInt16Checked(Integer value) {
        if ((value < -32768) || (value > 32767)) {
            throw new OverflowException("Value was either too large or too small for an Int16.");
        }
        return (short) value.intValue();
    }

    public static short ToInt16(Short value) {
        return value;
    }

    public static short ToInt16Checked(Long value) {
        if ((value < -32768L) || (value > 32767L)) {
            throw new OverflowException("Value was either too large or too small for an Int16.");
        }
        return (short) value.longValue();
    }

    /**
     * The only guard is Int64Helper.compare against 32767; when it does not report a greater
     * value, the cast keeps the low 16 bits.
     */
    public static short ToInt16Checked2(Long value) {
        if (Int64Helper.compare(value, 32767L) > 0) {
            throw new OverflowException("Value was either too large or too small for an Int16.");
        }
        return (short) value.longValue();
    }

    public static short ToInt16(Float value) {
        return ToInt16((double) value.floatValue());
    }

    /**
     * Rounds half to even before the Int16 range check: 32766.5 rounds to 32766, while 32767.5
     * rounds to 32768 and throws.
     */
    public static short ToInt16(Double value) {
        return ToInt16Checked(ToInt32Rounded(value));
    }

    public static short ToInt16(Decimal value) {
        return ToInt16Checked(ToInt32(value));
    }

    public static short ToInt16(String value) {
        return ToInt16(value, CultureData.getCurrent());
    }

    /**
     * Null gives 0; other text goes to Int16Helper.parse with style argument 7 and the provider.
     */
    public static short ToInt16(String value, FormatProvider provider) {
        if (value == null) {
            return 0;
        }
        return Int16Helper.parse(value, 7, provider);
    }

    /**
     * Null gives 0. In base 10 the parsed int must lie in -32768 to 32767. In bases 2, 8 and 16,
     * values up to 65535 are accepted and cast: "8000" in base 16 gives 32768 and returns -32768,
     * "ffff" returns -1, and "10000" in base 16 gives 65536 and throws.
     */
    public static short parseInt16(String value, int base) {
        if (value == null) {
            return 0;
        }
        String[] valueRef = {value};
        ValidateBase(valueRef, base);
        value = valueRef[0];
        int i;
        try {
            i = parseInt32Raw(value, base);
        } catch (NumberFormatException e) {
            throw new FormatException(e.getMessage());
        }
        if (((base == 10) || (i > 65535)) && ((i < -32768) || (i > 32767))) {
            throw new OverflowException("Value was either too large or too small for an Int16.");
        }
        return (short) i;
    }

    public static short ToInt16(DateTimeValue value) {
        throw new InvalidCastException("Invalid cast from 'DateTime' to 'Int16'.");
    }

    public static int ToUInt16(Object value) {
        return ToUInt16(value, CultureData.getCurrent());
    }

    /**
     * Returns 0 for null, written as (char)0 and widened to int. Results lie in 0 to 65535; Short,
     * Integer and Long inputs are range checked, while Byte and Char inputs are widened without
     * overflow.
     */
    public static int ToUInt16(Object value, FormatProvider provider) {
        if (value == null) {
            return (char) 0;
        }
        switch (typeCodeOf(value)) {
            case BooleanClass:
                return ToUInt16((Boolean) value);
            case CharClass:
                return ToUInt16((Character) value);
            case ByteClass:
                return ToUInt16((Byte) value);
            case ShortClass:
                return ToUInt16Checked((Short) value);
            case IntClass:
                return ToUInt16Checked((Integer) value);
            case LongClass:
                return ToUInt16Checked((Long) value);
            case FloatClass:
                return ToUInt16((Float) value);
            case DoubleClass:
                return ToUInt16((Double) value);
            case DecimalClass:
                return ToUInt16((Decimal) value);
            case DateTimeClass:
                return ToUInt16((DateTimeValue) value);
            case StringClass:
                return ToUInt16((String) value, provider);
            default:
                return ((ConvertibleValue) value).toUInt16(provider);
        }
    }

    public static int ToUInt16(Boolean value) {
        return (value ? 1 : 0);
    }

    /**
     * Every char already lies in 0 to 65535, so widening to int cannot overflow.
     */
    public static int ToUInt16(Character value) {
        return value;
    }

    /**
     * Reads the byte as unsigned, giving 0 to 255.
     */
    public static int ToUInt16(Byte value) {
        return value.byteValue() & 0xff;
    }

    /**
     * Unlike ToUInt16(Byte), a negative byte throws here: (byte)-1 overflows instead of becoming
     * 255.
     */
    public static int ToUInt16Checked(Byte value) {
        if (value < 0) {
            throw new OverflowException("Value was either too large or too small for a UInt16.");
        }
        return value;
    }

    /**
     * Only negatives need rejecting, since the largest short, 32767, is below 65535.
     */
    public static int ToUInt16Checked(Short value) {
        if (value < 0) {
            throw new OverflowException("Value was either too large or too small for a UInt16.");
        }
        return value;
    }

    public static int ToUInt16Checked(Integer value) {
        if ((value < 0) || (value > 65535)) {
            throw new OverflowException("Value was either too large or too small for a UInt16.");
        }
        return value;
    }

    /**
     * After the 0-to-65535 check the value fits an int, so the narrowing cast is exact.
     */
    public static int ToUInt16Checked(Long value) {
        if ((value < 0L) || (value > 65535L)) {
            throw new OverflowException("Value was either too large or too small for a UInt16.");
        }
        return (int) value.longValue();
    }

    public static int ToUInt16(Float value) {
        return ToUInt16((double) value.floatValue());
    }

    /**
     * Rounds half to even, then range checks: -0.5 rounds to 0 (even) and passes, -0.6 rounds to
     * -1 and throws, and 65535.5 rounds to 65536 and throws.
     */
    public static int ToUInt16(Double value) {
        return ToUInt16Checked(ToInt32Rounded(value));
    }

    public static int ToUInt16(Decimal value) {
        return ToUInt16Checked(ToInt32(value));
    }

    public static int ToUInt16(String value) {
        return ToUInt16(value, CultureData.getCurrent());
    }

    /**
     * Null gives 0; other text goes to UInt16Helper.parse with style argument 7.
     */
    public static int ToUInt16(String value, FormatProvider provider) {
        if (value == null) {
            return 0;
        }
        return UInt16Helper.parse(value, 7, provider);
    }

    public static int ToUInt16(DateTimeValue value) {
        throw new InvalidCastException("Invalid cast from 'DateTime' to 'UInt16'.");
    }

    /**
     * Null gives 0. The parsed int must lie in 0 to 65535 in every base and is returned as an int,
     * so "ffff" in base 16 returns 65535 rather than a negative value.
     */
    public static int parseUInt16(String value, int base) {
        if (value == null) {
            return 0;
        }
        String[] valueRef = {value};
        ValidateBase(valueRef, base);
        value = valueRef[0];
        int i;
        try {
            i = parseInt32Raw(value, base);
        } catch (NumberFormatException e) {
            throw new FormatException(e.getMessage());
        }
        if ((i < 0) || (i > 65535)) {
            throw new OverflowException("Value was either too large or too small for a UInt16.");
        }
        return i;
    }

    public static int ToInt32(Object value) {
        return ToInt32(value, CultureData.getCurrent());
    }

    /**
     * Returns 0 for null. A Long input is range checked, and a Double input is rounded half to
     * even with an overflow check.
     */
    public static int ToInt32(Object value, FormatProvider provider) {
        if (value == null) {
            return 0;
        }
        switch (typeCodeOf(value)) {
            case BooleanClass:
                return ToInt32((Boolean) value);
            case CharClass:
                return ToInt32((Character) value);
            case ByteClass:
                return ToInt32((Byte) value);
            case ShortClass:
                return ToInt32((Short) value);
            case IntClass:
                return ToInt32((Integer) value);
            case LongClass:
                return ToInt32Checked((Long) value);
            case FloatClass:
                return ToInt32((Float) value);
            case DoubleClass:
                return ToInt32Rounded((Double) value);
            case DecimalClass:
                return ToInt32((Decimal) value);
            case DateTimeClass:
                return ToInt32((DateTimeValue) value);
            case StringClass:
                return ToInt32((String) value, provider);
            default:
                return ((ConvertibleValue) value).toInt32(provider);
        }
    }

    public static int ToInt32(Boolean value) {
        return (value ? 1 : 0);
    }

    public static int ToInt32(Character value) {
        return value;
    }

    /**
     * Reads the byte as unsigned (0 to 255); ToInt32Signed below keeps the sign.
     */
    public static int ToInt32(Byte value) {
        return value.byteValue() & 0xff;
    }

    public static int ToInt32Signed(Byte value) {
        return value;
    }

    public static int ToInt32(Short value) {
        return value;
    }

    public static int ToInt32(Integer value) {
        return value;
    }

    /**
     * Must lie in the int range, -2147483648 to 2147483647; the cast then keeps the value exactly.
     */
    public static int ToInt32Checked(Long value) {
        if ((value < -2147483648L) || (value > 2147483647L)) {
            throw new OverflowException("Value was either too large or too small for an Int32.");
        }
        return (int) value.longValue();
    }

    /**
     * Widens to double so float and double share the same rounding and overflow rules.
     */
    public static int ToInt32(Float value) {
        return ToInt32Rounded((double) value.floatValue());
    }

    // Rounds half to even; NaN and out-of-range values overflow.
    public static int ToInt32Rounded(Double value) {
        double d, temp;

        // Positive branch: intValue truncates, so temp is the fraction in [0, 1). A fraction above
        // 0.5 rounds up, and exactly 0.5 rounds up only from an odd integer: 2.6 gives 3, 2.5
        // stays 2, 3.5 gives 4. The exclusive bound 2147483647.5 keeps result++ from passing
        // Integer.MAX_VALUE.
        if (value >= 0) {
            if (value < 2147483647.5) {
                d = value;

                int result = value.intValue();

                temp = d - result;

                if (temp > 0.5 || temp == 0.5 && (result & 1) != 0)
                    result++;

                return result;
            }
        } else if (value >= -2147483648.5) {
            d = value;

            // intValue truncates toward zero, so temp lies in (-1, 0]; -2.6 gives -3, -2.5 stays
            // -2 (even), -3.5 becomes -4. The lower bound -2147483648.5 is inclusive, and that
            // value rounds to the even int -2147483648, so result-- never goes below the int
            // range.
            int result = value.intValue();

            temp = d - result;

            if (temp < -0.5 || temp == -0.5 && (result & 1) != 0)
                result--;

            return result;
        }
        // Reached when the value is at least 2147483647.5, below -2147483648.5, or NaN, since NaN
        // fails both comparisons.
        throw new OverflowException("Value was either too large or too small for an Int32.");

    }

    /**
     * Converts the Decimal to a double first, then rounds half to even with the same overflow
     * bounds.
     */
    public static int ToInt32(Decimal value) {
        return ToInt32Rounded(Decimal.toDoubleValue(value));
    }

    public static int ToInt32(String value) {
        return ToInt32(value, CultureData.getCurrent());
    }

    /**
     * Null gives 0; other text goes to Equality.parse with style argument 7 and the provider.
     */
    public static int ToInt32(String value, FormatProvider provider) {
        if (value == null) {
            return 0;
        }
        return Equality.parse(value, 7, provider);
    }

    /**
     * Null gives 0. After ValidateBase, hexadecimal text goes to Equality.parse with style
     * argument 515, and the other bases go to parseInt32Raw. Only NumberFormatException is turned
     * into FormatException, so other exceptions from Equality.parse pass through unchanged. In
     * bases 2 and 8, the digits must fit the signed int range for Integer.parseInt.
     */
    public static int parseInt32(String value, int base) {
        if (value == null) {
            return 0;
        }

        String[] valueRef = {value};
        ValidateBase(valueRef, base);

        value = valueRef[0];
        try {
            if (base == 16)
                return Equality.parse(value, 515);
            else
                return parseInt32Raw(value, base);
        } catch (NumberFormatException ex) {
            throw new FormatException(ex.getMessage());
        }

    }

    /**
     * Uses a one-element array as an in-out parameter so the caller sees the trimmed hexadecimal
     * text. Checks run in a fixed order: an unsupported base throws ArgumentException, then empty
     * text throws ArgumentOutOfRangeException, then a leading '-' outside base 10 throws
     * ArgumentException. The value must not be null, because equals is called on it; every caller
     * checks for null first.
     */
    private static void ValidateBase(String[] value, int base) {
        if (base != 2 && base != 8 && base != 10 && base != 16)
            throw new ArgumentException("Invalid Base.");
        if (value[0].equals(""))
            throw new ArgumentOutOfRangeException("value");
        if (base != 10 && value[0].startsWith("-"))
            throw new ArgumentException("value");

        // Strips '+' before "0x", so "+0x1A" becomes "1A". The prefix check accepts both "0X" and
        // "0x".
        if (base == 16) {
            if (value[0].startsWith("+"))
                value[0] = value[0].substring(1);
            if (value[0].startsWith("0X") || value[0].startsWith("0x"))
                value[0] = value[0].substring(2);
        }
    }

    public static int ToInt32(DateTimeValue value) {
        throw new InvalidCastException("Invalid cast from 'DateTime' to 'Int32'.");
    }

    public static long ToInt64(Object value) {
        return ToInt64(value, CultureData.getCurrent());
    }

    /**
     * Returns 0 for null. Boolean, Char, Byte, Short, Integer and Long widen without overflow;
     * Float, Double, Decimal and String are range checked by their overloads.
     */
    public static long ToInt64(Object value, FormatProvider provider) {
        if (value == null) {
            return 0L;
        }
        switch (typeCodeOf(value)) {
            case BooleanClass:
                return ToInt64((Boolean) value);
            case CharClass:
                return ToInt64((Character) value);
            case ByteClass:
                return ToInt64((Byte) value);
            case ShortClass:
                return ToInt64((Short) value);
            case IntClass:
                return ToInt64((Integer) value);
            case LongClass:
                return ToInt64((Long) value);
            case FloatClass:
                return ToInt64((Float) value);
            case DoubleClass:
                return ToInt64((Double) value);
            case DecimalClass:
                return ToInt64((Decimal) value);
            case DateTimeClass:
                return ToInt64((DateTimeValue) value);
            case StringClass:
                return ToInt64((String) value, provider);
            default:
                return ((ConvertibleValue) value).toInt64(provider);
        }
    }

    public static long ToInt64(Boolean value) {
        return value ? 1L : 0L;
    }

    public static long ToInt64(Character value) {
        return value;
    }

    /**
     * Unsigned reading of the byte: (byte)-1 gives 255.
     */
    public static long ToInt64(Byte value) {
        return value.byteValue() & 0xff;
    }

    /**
     * Rejects negative bytes; a byte from 0 to 127 is returned widened to long.
     */
    public static long ToUInt32Checked2(Byte value) {
        if (value < 0) {
            throw new OverflowException("Value was either too large or too small for a UInt32.");
        }
        return value;
    }

    public static long ToUInt32Checked(Short value) {
        if (value < 0) {
            throw new OverflowException("Value was either too large or too small for a UInt32.");
        }
        return value;
    }

    /**
     * Rejects negative ints; every non-negative int fits the unsigned 32-bit range, so there is no
     * upper check.
     */
    public static long ToUInt32Checked(Integer value) {
        if (value < 0) {
            throw new OverflowException("Value was either too large or too small for a UInt32.");
        }
        return value;
    }

    /**
     * Accepts 0 to 0xffffffff (4294967295) inclusive; 4294967296 or -1 throws.
     */
    public static long ToUInt32Checked2(Long value) {
        if ((value < 0L) || (value > 0xffffffffL)) {
            throw new OverflowException("Value was either too large or too small for a UInt32.");
        }
        return value;
    }

    public static long ToUInt32(Float value) {
        return ToUInt32((double) value.floatValue());
    }

    // Rounds half to even within the unsigned 32-bit range; NaN overflows.
    public static long ToUInt32(Double value) {
        if (!((value >= -0.5) && (value < 4294967295.5))) {
            throw new OverflowException("Value was either too large or too small for a UInt32.");
        }
        // After the range check, truncation leaves l between 0 and 4294967295 (-0.5 truncates to
        // 0), so the 0xffffffff mask leaves l unchanged. Traces: 1.5 gives 2, 2.5 stays 2, -0.4
        // gives 0, 4294967294.5 stays 4294967294 (even). Because the upper bound is exclusive, l
        // is never incremented past 4294967295.
        double d = value;

        long l = value.longValue();

        double temp = d - (l & 0xffffffffL);

        if (temp > 0.5 || temp == 0.5 && (l & 0xffffffffL & 1L) != 0L)
            l++;

        return l;
    }

    /**
     * Converts the Decimal to a double first, then applies the same rounding and bounds.
     */
    public static long ToUInt32(Decimal value) {
        return ToUInt32(Decimal.toDoubleValue(value));
    }

    public static long ToUInt32(String value) {
        return ToUInt32(value, CultureData.getCurrent());
    }

    /**
     * Null gives 0; other text goes to UInt32Helper.parse with style argument 7.
     */
    public static long ToUInt32(String value, FormatProvider provider) {
        if (value == null) {
            return 0L;
        }
        return UInt32Helper.parse(value, 7, provider);
    }

    public static long ToUInt32(DateTimeValue value) {
        throw new InvalidCastException("Invalid cast from 'DateTime' to 'UInt32'.");
    }

    /**
     * A leading '-' reaching this check (only possible in base 10, since ValidateBase rejects it
     * in other bases) throws OverflowException. The text is parsed as a long, so any 32-bit
     * unsigned value fits, and the result must not exceed 0xFFFFFFFF. The OverflowException thrown
     * inside the try is not a NumberFormatException, so it reaches the caller unchanged.
     */
    public static long parseUInt32(String value, int base) {
        if (value == null) {
            return 0L;
        }
        String[] valueRef = {value};
        ValidateBase(valueRef, base);
        value = valueRef[0];
        if (value.startsWith("-")) {
            throw new OverflowException();
        }
        try {
            if (value.startsWith("+")) {
                value = value.substring(1);
            }
            long result = Long.parseLong(value, base);
            if (result > 0xFFFFFFFFL) {
                throw new OverflowException("Value was either too large or too small for a UInt32.");
            }
            return result;
        } catch (NumberFormatException ex) {
            throw new FormatException(ex.getMessage());
        }
    }

    /**
     * Removes one leading '+' and leaves all other validation to Integer.parseInt, whose
     * NumberFormatException the callers turn into FormatException.
     */
    private static int parseInt32Raw(String value, int base) {
        if (value.startsWith("+"))
            value = value.substring(1);

        return Integer.parseInt(value, base);
    }

    /**
     * Long counterpart of parseInt32Raw: removes one leading '+' and hands the rest to
     * Long.parseLong.
     */
    private static long parseInt64Raw(String value, int base) {
        if (value.startsWith("+"))
            value = value.substring(1);

        return Long.parseLong(value, base);
    }

    public static long ToInt642(Object value) {
        return ToInt642(value, CultureData.getCurrent());
    }

    /**
     * Same routing as ToInt64(Object, FormatProvider), except that the Boolean, Char and Byte
     * branches call the ToInt642 overloads and the default branch calls toInt642 on
     * ConvertibleValue.
     */
    public static long ToInt642(Object value, FormatProvider provider) {
        if (value == null) {
            return 0L;
        }
        switch (typeCodeOf(value)) {
            case BooleanClass:
                return ToInt642((Boolean) value);
            case CharClass:
                return ToInt642((Character) value);
            case ByteClass:
                return ToInt642((Byte) value);
            case ShortClass:
                return ToInt64((Short) value);
            case IntClass:
                return ToInt64((Integer) value);
            case LongClass:
                return ToInt64((Long) value);
            case FloatClass:
                return ToInt64((Float) value);
            case DoubleClass:
                return ToInt64((Double) value);
            case DecimalClass:
                return ToInt64((Decimal) value);
            case DateTimeClass:
                return ToInt64((DateTimeValue) value);
            case StringClass:
                return ToInt64((String) value, provider);
            default:
                return ((ConvertibleValue) value).toInt642(provider);
        }
    }

    public static long ToInt642(Boolean value) {
        return value ? 1L : 0L;
    }

    public static long ToInt642(Character value) {
        return value;
    }

    /**
     * Unsigned reading of the byte; ToInt64Signed below keeps the sign, so (byte)-1 gives 255 here
     * and -1 there.
     */
    public static long ToInt642(Byte value) {
        return value.byteValue() & 0xff;
    }

    public static long ToInt64Signed(Byte value) {
        return value;
    }

    public static long ToInt64(Short value) {
        return value;
    }

    public static long ToInt64(Integer value) {
        return value;
    }

    public static long ToInt64(Long value) {
        return value;
    }

    /**
     * Throws only when Int64Helper.compare reports the value as greater than Long.MAX_VALUE;
     * otherwise the value is returned unchanged.
     */
    public static long ToInt64Checked(Long value) {
        if (Int64Helper.compare(value, Long.MAX_VALUE) > 0) {
            throw new OverflowException();
        }
        return value;
    }

    public static long ToInt64(Float value) {
        return ToInt64((double) value.floatValue());
    }

    /**
     * The literal 9223372036854775807.0 becomes the double 2^63 (9223372036854775808), so the
     * bounds compare against ±2^63. Rounding is done by MathUtils.roundToEven, and the result is
     * then narrowed to long.
     */
    public static long ToInt64(Double value) {
        if (value > 9223372036854775807.0 || value < -9223372036854775807.0) {
            throw new OverflowException();
        }

        return Double.valueOf(MathUtils.roundToEven(value)).longValue();

    }

    /**
     * Null gives 0. The value must lie between the Decimal bounds built by Decimal.fromInt64Scaled
     * from Long.MAX_VALUE and Long.MIN_VALUE, else OverflowException; the conversion itself then
     * goes through a double and ToInt64(Double).
     */
    public static long ToInt64(Decimal value) {
        if (value == null) {
            return 0;
        }
        if (Decimal.compare(value, Decimal.fromInt64Scaled(Long.MAX_VALUE)) > 0 || Decimal.compare(value, Decimal.fromInt64Scaled(Long.MIN_VALUE)) < 0) {
            throw new OverflowException();
        }
        return ToInt64(Decimal.toDoubleValue(value));
    }

    /**
     * Null gives 0. The text is parsed as a Decimal first so that out-of-range numbers raise
     * OverflowException. It is then handed to the provider overload with the current culture,
     * which repeats that range check before parsing the long.
     */
    public static long ToInt64(String value) {
        if (value == null) {
            return 0L;
        }

        Decimal d = Decimal.parse(value);
        if (Decimal.compare(d, Decimal.fromInt64Scaled(Long.MAX_VALUE)) > 0 || Decimal.compare(d, Decimal.fromInt64Scaled(Long.MIN_VALUE)) < 0) {
            throw new OverflowException();
        }

        return ToInt64(value, CultureData.getCurrent());
    }

    /**
     * Checks the range with Decimal.parse, which is called without the provider, before
     * Int64Parser.parse reads the text with style argument 7 and the provider. Text that
     * Decimal.parse rejects fails at that first step.
     */
    public static long ToInt64(String value, FormatProvider provider) {
        if (value == null) {
            return 0L;
        }
        Decimal d = Decimal.parse(value);

        if (Decimal.compare(d, Decimal.fromInt64Scaled(Long.MAX_VALUE)) > 0 || Decimal.compare(d, Decimal.fromInt64Scaled(Long.MIN_VALUE)) < 0) {
            throw new OverflowException();
        }

        return Int64Parser.parse(value, 7, provider);
    }

    public static long ToInt64(DateTimeValue value) {
        throw new InvalidCastException("Invalid cast from 'DateTime' to 'Int64'.");
    }

    /**
     * Null gives 0. After ValidateBase strips any '+' or "0x", the text goes to Long.parseLong. On
     * failure, the exact hexadecimal text "8000000000000000" (2^63) returns Long.MIN_VALUE, which
     * has the same 64 bits, so "0x8000000000000000" also gives Long.MIN_VALUE. Any other failure
     * becomes FormatException.
     */
    public static long parseInt64(String value, int base) {
        if (value == null) {
            return 0L;
        }
        String[] valueRef = {value};
        ValidateBase(valueRef, base);
        value = valueRef[0];
        try {
            return Long.parseLong(value, base);
        } catch (NumberFormatException ex) {
            if (value.equals("8000000000000000") && base == 16) {
                return Long.MIN_VALUE;
            }
            throw new FormatException(ex.getMessage());
        }
    }

    public static long ToUInt64(Object value) {
        return ToUInt64(value, CultureData.getCurrent());
    }

    /**
     * Returns 0 for null. Results are long values. Negative Short, Integer, Long, Double and
     * Decimal inputs throw OverflowException; Byte input is read as unsigned.
     */
    public static long ToUInt64(Object value, FormatProvider provider) {
        if (value == null) {
            return 0L;
        }
        switch (typeCodeOf(value)) {
            case BooleanClass:
                return ToUInt64((Boolean) value);
            case CharClass:
                return ToUInt64((Character) value);
            case ByteClass:
                return ToUInt64((Byte) value);
            case ShortClass:
                return ToUInt64Checked((Short) value);
            case IntClass:
                return ToUInt64Checked((Integer) value);
            case LongClass:
                return ToUInt64Checked((Long) value);
            case FloatClass:
                return ToUInt64((Float) value);
            case DoubleClass:
                return ToUInt64Checked((Double) value);
            case DecimalClass:
                return ToUInt64Checked((Decimal) value);
            case DateTimeClass:
                return ToUInt64((DateTimeValue) value);
            case StringClass:
                return ToUInt64((String) value, provider);
            default:
                return ((ConvertibleValue) value).toUInt64(provider);
        }
    }

    /**
     * Reuses the ToInt642 mappings: Boolean gives 1 or 0, and a char gives its code in the next
     * overload.
     */
    public static long ToUInt64(Boolean value) {
        return ToInt642(value);
    }

    public static long ToUInt64(Character value) {
        return ToInt642(value);
    }

    /**
     * Masks the byte to 0 to 255, boxes it as an Integer, and widens it through ToInt64(Integer).
     */
    public static long ToUInt64(Byte value) {
        return ToInt64(Integer.valueOf(value.byteValue() & 0xff));
    }

    /**
     * A negative byte throws; otherwise ToInt642 widens it unchanged.
     */
    public static long ToUInt64Checked(Byte value) {
        if (value < 0) {
            throw new OverflowException();
        }
        return ToInt642(value);
    }

    public static long ToUInt64Checked(Short value) {
        if (value < 0) {
            throw new OverflowException();
        }
        return ToInt64(value);
    }

    public static long ToUInt64Checked(Integer value) {
        if (value < 0) {
            throw new OverflowException();
        }
        return ToInt64(value);
    }

    /**
     * Masking with ~0L keeps all 64 bits, so a non-negative value passes through unchanged; only
     * the sign check can throw.
     */
    public static long ToUInt64Checked(Long value) {
        if (value < 0L) {
            throw new OverflowException();
        }
        return ToInt64(value) & ~0L;
    }

    public static long ToUInt64(Long value) {
        return value;
    }

    /**
     * Widens to double and uses the checked Double path, so any negative float throws.
     */
    public static long ToUInt64(Float value) {
        return ToUInt64Checked(Double.valueOf(value.floatValue()));
    }

    /**
     * The sign test runs before rounding, so -0.4 throws even though it would round to 0, while
     * -0.0 is not below 0.0 and passes. Positive values are then bounded by ToInt64(Double), which
     * throws above 2^63.
     */
    public static long ToUInt64Checked(Double value) {
        if (value < 0.0) {
            throw new OverflowException();
        }
        return ToInt64(value);
    }

    /**
     * Negative Decimals throw first; ToInt64(Decimal) then applies the signed 64-bit bounds, and
     * the ~0L mask keeps every bit.
     */
    public static long ToUInt64Checked(Decimal value) {
        if (Decimal.compare(value, Decimal.ZERO) < 0) {
            throw new OverflowException();
        }
        return ToInt64(value) & ~0L;
    }

    /**
     * Null gives 0; other text goes to Int64Helper.parse with the current culture.
     */
    public static long ToUInt64(String value) {
        if (value == null) {
            return 0L;
        }
        return Int64Helper.parse(value, CultureData.getCurrent());
    }

    /**
     * Null gives 0; other text goes to Int64Helper.parse with style argument 7 and the provider.
     */
    public static long ToUInt64(String value, FormatProvider provider) {
        if (value == null) {
            return 0L;
        }
        return Int64Helper.parse(value, 7, provider);
    }

    public static long ToUInt64(DateTimeValue value) {
        throw new InvalidCastException("Invalid cast from 'DateTime' to 'UInt64'.");
    }

    /**
     * Null gives 0. Long.parseLong is tried first. If it fails, hexadecimal text is retried with
     * Int64Helper.parse and style argument 515, and decimal text with Int64Helper.parse; a failure
     * in either retry rethrows the first parse message as FormatException. Bases 2 and 8 have no
     * retry.
     */
    public static long parseUInt64(String value, int base) {
        if (value == null) {
            return 0L;
        }
        String[] valueRef = {value};
        ValidateBase(valueRef, base);
        value = valueRef[0];
        try {
            return Long.parseLong(value, base);
        } catch (NumberFormatException ex) {
            if (base == 16) {
                try {
                    return Int64Helper.parse(value, 515);
                } catch (RuntimeException e) {
                    throw new FormatException(ex.getMessage());
                }
            } else if (base == 10) {
                try {
                    return Int64Helper.parse(value);
                } catch (RuntimeException e) {
                    throw new FormatException(ex.getMessage());
                }
            }

            throw new FormatException(ex.getMessage());
        }
    }

    public static float ToSingle(Object value) {
        return ToSingle(value, CultureData.getCurrent());
    }

    /**
     * Returns 0 for null. Char and DateTime inputs throw; Byte is read as unsigned.
     */
    public static float ToSingle(Object value, FormatProvider provider) {
        if (value == null) {
            return 0;
        }
        switch (typeCodeOf(value)) {
            case BooleanClass:
                return ToSingle((Boolean) value);
            case CharClass:
                return ToSingle((Character) value);
            case ByteClass:
                return ToSingle((Byte) value);
            case ShortClass:
                return ToSingle((Short) value);
            case IntClass:
                return ToSingle((Integer) value);
            case LongClass:
                return ToSingle((Long) value);
            case FloatClass:
                return ToSingle((Float) value);
            case DoubleClass:
                return ToSingle((Double) value);
            case DecimalClass:
                return ToSingle((Decimal) value);
            case DateTimeClass:
                return ToSingle((DateTimeValue) value);
            case StringClass:
                return ToSingle((String) value, provider);
            default:
                return ((ConvertibleValue) value).toSingle(provider);
        }
    }

    /**
     * Unsigned reading, so (byte)-1 gives 255.0f; ToSingleSigned below gives -1.0f for the same
     * byte.
     */
    public static float ToSingle(Byte value) {
        return value.byteValue() & 0xff;
    }

    public static float ToSingleSigned(Byte value) {
        return value;
    }

    public static float ToSingle(Character value) {
        throw new InvalidCastException("Invalid cast from 'Character' to 'Single'.");
    }

    public static float ToSingle(Short value) {
        return value;
    }

    public static float ToSingle(Integer value) {
        return value;
    }

    /**
     * Widening to float can round: 16777217L (2^24 + 1) becomes 1.6777216E7 because a float holds
     * only 24 significant bits.
     */
    public static float ToSingle(Long value) {
        return value;
    }

    public static float ToSingle(Float value) {
        return value;
    }

    /**
     * Narrowing rounds to the nearest float, and magnitudes beyond the float range become
     * infinity: 1e40 gives Float.POSITIVE_INFINITY.
     */
    public static float ToSingle(Double value) {
        return value.floatValue();
    }

    public static float ToSingle(Decimal value) {
        return Decimal.toSingleValue(value);
    }

    public static float ToSingle(String value) {
        return ToSingle(value, CultureData.getCurrent());
    }

    /**
     * Null gives 0; other text goes to FloatCompare.parseFloat with style argument 231 and the
     * provider.
     */
    public static float ToSingle(String value, FormatProvider provider) {
        if (value == null) {
            return 0;
        }
        return FloatCompare.parseFloat(value, 231, provider);
    }

    public static float ToSingle(Boolean value) {
        return (value ? 1.0f : 0.0f);
    }

    public static float ToSingle(DateTimeValue value) {
        throw new InvalidCastException("Invalid cast from 'DateTime' to 'Single'.");
    }

    public static double ToDouble(Object value) {
        return ToDouble(value, CultureData.getCurrent());
    }

    public static double ToDouble(Object value, FormatProvider provider) {
        if (value == null) {
            return 0;
        }
        switch (typeCodeOf(value)) {
            case BooleanClass:
                return ToDouble((Boolean) value);
            case CharClass:
                return ToDouble((Character) value);
            case ByteClass:
                return ToDoubleUnsigned((Byte) value);
            case ShortClass:
                return ToDouble((Short) value);
            case IntClass:
                return ToDouble((Integer) value);
            case LongClass:
                return ToDouble((Long) value);
            case FloatClass:
                return ToDouble((Float) value);
            case DoubleClass:
                return ToDouble((Double) value);
            case DecimalClass:
                return ToDouble((Decimal) value);
            case DateTimeClass:
                return ToDouble((DateTimeValue) value);
            case StringClass:
                return ToDouble((String) value, provider);
            default:
                return ((ConvertibleValue) value).toDouble(provider);
        }
    }

    public static double ToDoubleUnsigned(Byte value) {
        return value.byteValue() & 0xff;
    }

    public static double ToDoubleSigned(Byte value) {
        return value;
    }

    public static double ToDouble(Short value) {
        return value;
    }

    public static double ToDouble(Character value) {
        throw new InvalidCastException("Invalid cast from 'Character' to 'Double'.");
    }

    public static double ToDouble(Integer value) {
        return value;
    }

    /**
     * Large longs can lose precision: 9007199254740993L (2^53 + 1) becomes 9007199254740992.0.
     */
    public static double ToDouble(Long value) {
        return value;
    }

    public static double ToDouble(Float value) {
        return value;
    }

    public static double ToDouble(Double value) {
        return value;
    }

    public static double ToDouble(Decimal value) {
        return Decimal.toDoubleValue(value);
    }

    /**
     * Null gives 0.0; other text is parsed by RectangleF2.parseDouble with the current culture.
     * The provider overload passes style argument 231 instead.
     */
    public static double ToDouble(String value) {
        if (value == null) {
            return 0.0d;
        }
        return RectangleF2.parseDouble(value, CultureData.getCurrent());
    }

    public static double ToDouble(String value, FormatProvider provider) {
        if (value == null) {
            return (double) 0;
        }
        return RectangleF2.parseDouble(value, 231, provider);
    }

    public static double ToDouble(Boolean value) {
        return (value ? (double) 1 : (double) 0);
    }

    public static double ToDouble(DateTimeValue value) {
        throw new InvalidCastException("Invalid cast from 'DateTime' to 'Double'.");
    }

    /**
     * Returns Decimal.ZERO for null. Char and DateTime inputs throw; each other listed type uses
     * its own Decimal factory.
     */
    public static Decimal ToDecimal(Object value, FormatProvider provider) {
        if (value == null) {
            return Decimal.ZERO;
        }
        switch (typeCodeOf(value)) {
            case BooleanClass:
                return ToDecimal((Boolean) value);
            case CharClass:
                return ToDecimal((Character) value);
            case ByteClass:
                return ToDecimal((Byte) value);
            case ShortClass:
                return ToDecimal((Short) value);
            case IntClass:
                return ToDecimal((Integer) value);
            case LongClass:
                return ToDecimal((Long) value);
            case FloatClass:
                return ToDecimal((Float) value);
            case DoubleClass:
                return ToDecimal((Double) value);
            case DecimalClass:
                return ToDecimal((Decimal) value);
            case DateTimeClass:
                return ToDecimal((DateTimeValue) value);
            case StringClass:
                return ToDecimal((String) value, provider);
            default:
                return ((ConvertibleValue) value).toDecimal(provider);
        }
    }

    public static Decimal ToDecimal(Boolean value) {
        return Decimal.fromInt32Value(value ? 1 : 0);
    }

    /**
     * Uses Decimal.fromByte; ToDecimalSigned below uses Decimal.fromSByte for the signed reading
     * of the same byte.
     */
    public static Decimal ToDecimal(Byte value) {
        return Decimal.fromByte(value);
    }

    public static Decimal ToDecimalSigned(Byte value) {
        return Decimal.fromSByte(value);
    }

    public static Decimal ToDecimal(Short value) {
        return Decimal.fromInt16(value);
    }

    public static Decimal ToDecimal(Character value) {
        throw new InvalidCastException("Invalid cast from 'Character' to 'Decimal'.");
    }

    public static Decimal ToDecimal(DateTimeValue value) {
        throw new InvalidCastException("Invalid cast from 'DateTime' to 'Decimal'.");
    }

    public static Decimal ToDecimal(Integer value) {
        return Decimal.fromInt32Value(value);
    }

    /**
     * Builds the Decimal with Decimal.fromInt64Bounded.
     */
    public static Decimal ToDecimal(Long value) {
        return Decimal.fromInt64Bounded(value);
    }

    public static Decimal ToDecimal(Float value) {
        return Decimal.fromSingleValue(value);
    }

    public static Decimal ToDecimal(Double value) {
        return Decimal.fromDoubleValue(value);
    }

    public static Decimal ToDecimal(Decimal value) {
        return value;
    }

    public static Decimal ToDecimal(String value) {
        if (value == null) {
            return Decimal.ZERO;
        }
        return Decimal.parse(value, CultureData.getCurrent());
    }

    /**
     * Returns Decimal.ZERO for null before dispatching with the current culture.
     */
    public static Decimal ToDecimal(Object value) {
        if (value != null) {
            return ToDecimal(value, CultureData.getCurrent());
        }
        return Decimal.ZERO;
    }

    /**
     * Null gives Decimal.ZERO; other text goes to Decimal.parse with style argument 111 and the
     * provider.
     */
    public static Decimal ToDecimal(String value, FormatProvider provider) {
        if (value == null) {
            return Decimal.ZERO;
        }
        return Decimal.parse(value, 111, provider);
    }

    public static DateTimeValue ToDateTime(DateTimeValue value) {
        return value;
    }

    public static DateTimeValue ToDateTime(Object value) {
        return ToDateTime(value, CultureData.getCurrent());
    }

    /**
     * A null value gives DateTimeValue.DEFAULT.copy(). Only DateTimeValue, String and
     * ConvertibleValue inputs can succeed; every numeric, boolean or char input throws
     * InvalidCastException.
     */
    public static DateTimeValue ToDateTime(Object value, FormatProvider provider) {
        if (value == null) {
            return DateTimeValue.DEFAULT.copy();
        }
        switch (typeCodeOf(value)) {
            case BooleanClass:
                return ToDateTime((Boolean) value);
            case CharClass:
                return ToDateTime((Character) value);
            case ByteClass:
                return ToDateTime((Byte) value);
            case ShortClass:
                return ToDateTime((Short) value);
            case IntClass:
                return ToDateTime((Integer) value);
            case LongClass:
                return ToDateTime((Long) value);
            case FloatClass:
                return ToDateTime((Float) value);
            case DoubleClass:
                return ToDateTime((Double) value);
            case DecimalClass:
                return ToDateTime((Decimal) value);
            case DateTimeClass:
                return ToDateTime((DateTimeValue) value);
            case StringClass:
                return ToDateTime((String) value, provider);
            default:
                return ((ConvertibleValue) value).toDateTime(provider);
        }
    }

    /**
     * A null string gives new DateTimeValue(0L), unlike ToDateTime(Object), which returns
     * DateTimeValue.DEFAULT.copy() for null.
     */
    public static DateTimeValue ToDateTime(String value) {
        if (value == null) {
            return new DateTimeValue(0L);
        }
        return DateTimeValue.parse(value, CultureData.getCurrent());
    }

    public static DateTimeValue ToDateTime(String value, FormatProvider provider) {
        if (value == null) {
            return new DateTimeValue(0L);
        }
        return DateTimeValue.parse(value, provider);
    }

    public static DateTimeValue ToDateTime(Byte value) {
        throw new InvalidCastException("Invalid cast from 'Byte' to 'DateTime'.");
    }

    public static DateTimeValue ToDateTime(Short value) {
        throw new InvalidCastException("Invalid cast from 'Short' to 'DateTime'.");
    }

    public static DateTimeValue ToDateTime(Integer value) {
        throw new InvalidCastException("Invalid cast from 'Integer' to 'DateTime'.");
    }

    public static DateTimeValue ToDateTime(Long value) {
        throw new InvalidCastException("Invalid cast from 'Long' to 'DateTime'.");
    }

    public static DateTimeValue ToDateTime(Boolean value) {
        throw new InvalidCastException("Invalid cast from 'Boolean' to 'DateTime'.");
    }

    public static DateTimeValue ToDateTime(Character value) {
        throw new InvalidCastException("Invalid cast from 'Character' to 'DateTime'.");
    }

    public static DateTimeValue ToDateTime(Float value) {
        throw new InvalidCastException("Invalid cast from 'Float' to 'DateTime'.");
    }

    public static DateTimeValue ToDateTime(Double value) {
        throw new InvalidCastException("Invalid cast from 'Double' to 'DateTime'.");
    }

    public static DateTimeValue ToDateTime(Decimal value) {
        throw new InvalidCastException("Invalid cast from 'Decimal' to 'DateTime'.");
    }

    public static String ToText(Object value) {
        return ToText(value, null);
    }

    /**
     * Null gives StringUtils.Empty. The one-argument overload passes a null provider, so the typed
     * formatters receive null unless a caller supplies one.
     */
    public static String ToText(Object value, FormatProvider provider) {

        if (value == null) {
            return StringUtils.Empty;
        }
        switch (typeCodeOf(value)) {
            case BooleanClass:
                return ToText((Boolean) value, provider);
            case CharClass:
                return ToText((Character) value, provider);
            case ByteClass:
                return ToText((Byte) value, provider);
            case ShortClass:
                return ToText((Short) value, provider);
            case IntClass:
                return ToText((Integer) value, provider);
            case LongClass:
                return ToText((Long) value, provider);
            case FloatClass:
                return ToText((Float) value, provider);
            case DoubleClass:
                return ToText((Double) value, provider);
            case DecimalClass:
                return ToText((Decimal) value, provider);
            case DateTimeClass:
                return ToText((DateTimeValue) value, provider);
            case StringClass:
                return ToText((String) value, provider);
            default:
                {
                    // The default branch tries ConvertibleValue.toText first, then
                    // IFormattable.format with a null format, and finally Object.toString.
                    ConvertibleValue convert = Arithmetic.tryCast(value, ConvertibleValue.class);
                    if (convert != null) {
                        return convert.toText(provider);
                    }

                    IFormattable formattable = Arithmetic.tryCast(value, IFormattable.class);
                    if (formattable != null) {
                        return formattable.format(null, provider);
                    }

                    if (value != null) {
                        return value.toString();
                    }

                    return StringUtils.Empty;
                }
        }
    }

    /**
     * Base 10 prints the signed value; other bases print the unsigned 32-bit pattern, so -1 in
     * base 16 gives "ffffffff" and -1 in base 10 gives "-1". Any base other than 2, 8, 10 or 16
     * throws ArgumentException.
     */
    public static String ToTextRadix(int value, int base) {
        if (base != 2 && base != 8 && base != 10 && base != 16) {
            throw new ArgumentException("Invalid Base.");
        }
        String str = (base == 10) ? Integer.toString(value, base) : Integer.toUnsignedString(value, base);
        if (base != 10) {
            if (str.startsWith("-")) {
                str = str.substring(1);
            }
        }

        return str;
    }

    public static String ToText(Boolean value) {
        return BooleanHelper.format(value);
    }

    public static String ToText(Boolean value, FormatProvider provider) {
        return BooleanHelper.format(value);
    }

    public static String ToText(Character value) {
        return Character.toString(value);
    }

    public static String ToText(Character value, FormatProvider provider) {
        return Character.toString(value);
    }

    /**
     * Formats the unsigned reading: (byte)-1 becomes Integer 255 and is formatted as "255".
     * ToText2 below formats through SignedByte.format instead.
     */
    public static String ToText(Byte value) {
        return ToText(Integer.valueOf(value.byteValue() & 0xff), CultureData.getCurrent());
    }

    public static String ToText2(Byte value) {
        return ToTextBase(value, CultureData.getCurrent());
    }

    /**
     * Masks the byte to 0 to 255 in every base, so (byte)-1 gives "255" in base 10 and "11111111"
     * in base 2.
     */
    public static String ToText(byte value, int base) {
        if (base != 2 && base != 8 && base != 10 && base != 16) {
            throw new ArgumentException("Invalid Base.");
        }
        String txt = Integer.toString(value & 0xff, base);
        if (base != 10) {
            if (txt.startsWith("-"))
                return txt.substring(1);
        }

        return txt;
    }

    /**
     * Base 10 keeps the sign, while the other bases print the 16-bit pattern: (short)-1 gives "-1"
     * in base 10 and "ffff" in base 16.
     */
    public static String ToText(short value, int base) {
        if (base != 2 && base != 8 && base != 10 && base != 16) {
            throw new ArgumentException("Invalid Base.");
        }
        String txt = Integer.toString((base == 10) ? value : (value & 0xffff), base);
        if (base != 10) {
            if (txt.startsWith("-"))
                return txt.substring(1);
        }

        return txt;
    }

    /**
     * Base 10 keeps the sign; other bases print the unsigned 64-bit pattern, so -1L in base 16
     * gives "ffffffffffffffff".
     */
    public static String ToText(long value, int base) {
        if (base != 2 && base != 8 && base != 10 && base != 16) {
            throw new ArgumentException("Invalid Base.");
        }
        String txt = (base == 10) ? Long.toString(value, base) : Long.toUnsignedString(value, base);
        if (base != 10) {
            if (txt.startsWith("-"))
                return txt.substring(1);
        }

        return txt;
    }

    public static String ToText(Byte value, FormatProvider provider) {
        return ByteUtils.format(value, provider);
    }

    public static String ToTextBase(Byte value, FormatProvider provider) {
        return SignedByte.format(value, provider);
    }

    public static String ToText(Short value) {
        return ToText(value, CultureData.getCurrent());
    }

    public static String ToText(Short value, FormatProvider provider) {
        return Int16Helper.format(value, provider);
    }

    public static String ToText(Integer value) {
        return ToText(value, CultureData.getCurrent());
    }

    public static String ToText(Integer value, FormatProvider provider) {
        return Equality.format(value, provider);
    }

    public static String ToText(Long value) {
        return ToText(value, CultureData.getCurrent());
    }

    public static String ToText(Long value, FormatProvider provider) {
        return Int64Parser.format(value, provider);
    }

    public static String ToText(Float value) {
        return ToText(value, CultureData.getCurrent());
    }

    /**
     * Goes through Float.toString before widening, so 0.1f is formatted as the double 0.1 rather
     * than as 0.10000000149011612.
     */
    public static String ToText(Float value, FormatProvider provider) {
        return ToText(Double.valueOf(Float.toString(value)), provider);
    }

    public static String ToText(Double value) {
        return ToText(value, CultureData.getCurrent());
    }

    public static String ToText(Double value, FormatProvider provider) {
        return RectangleF2.formatDouble(value, provider);
    }

    public static String ToText(Decimal value) {
        return ToText(value, CultureData.getCurrent());
    }

    /**
     * Passes a null format string so Decimal.format applies its default format with the provider;
     * the DateTimeValue overload below does the same.
     */
    public static String ToText(Decimal value, FormatProvider provider) {
        return value.format((String) null, provider);
    }

    public static String ToText(DateTimeValue value) {
        return ToText(value, CultureData.getCurrent());
    }

    public static String ToText(DateTimeValue value, FormatProvider provider) {
        return value.format((String) null, provider);
    }

    /**
     * Returns its argument, so a null string stays null here, while ToText(Object) turns null into
     * StringUtils.Empty.
     */
    public static String ToText(String value) {
        return value;
    }

    public static String ToText(String value, FormatProvider provider) {
        return value;
    }

    /**
     * Base64.decode signals bad input by returning null, which is turned into FormatException
     * here.
     */
    public static byte[] decodeBase64(String value) throws FormatException {
        byte[] result = Base64.decode(value);

        if (result == null)
            throw new FormatException("The string contains invalid characters");

        return result;
    }

    /**
     * Copies length chars starting at offset into a String with StringUtils.fromChars, then
     * decodes that String.
     */
    public static byte[] decodeBase64(char[] inArray, int offset, int length) {
        String s = StringUtils.fromChars(inArray, offset, length);
        return decodeBase64(s);
    }

    /**
     * Null throws ArgumentNullException. The returned numbers are those that typeForCode maps back
     * to the same classes: Boolean 3, Character 4, Byte 6, Short 7, Integer 9, Long 11, Float 13,
     * Double 14, Decimal 15, DateTimeValue 16, String 18. Any class not matched exactly gets 1.
     */
    public static int getTypeCode(Object value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        switch (typeCodeOf(value)) {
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
                throw new NotImplementedException();
        }
    }

    /**
     * Always throws NotImplementedException, as does the overload with options below.
     */
    public static int encodeBlock(byte[] inArray, int offset, int length, char[] outArray, int offsetOut) {
        throw new NotImplementedException();
    }

    public static int encodeBlock(byte[] inArray, int offsetIn, int length, char[] outArray, int offsetOut, int options) {
        throw new NotImplementedException();
    }

    /**
     * Encodes the whole array; a null array throws before inArray.length is read.
     */
    public static String toBase64String(byte[] inArray) {
        if (inArray == null) {
            throw new ArgumentNullException("inArray");
        }
        return toBase64String(inArray, 0, inArray.length);
    }

    /**
     * Comparing offset with inArray.length - length avoids computing offset + length, which could
     * overflow int. For example, offset 2, length 3 on a 4-byte array gives 2 > 1 and throws. Zero
     * length encodes to an empty string.
     */
    public static String toBase64String(byte[] inArray, int offset, int length) {
        if (inArray == null) {
            throw new ArgumentNullException("inArray");
        }
        if ((offset < 0) || (length < 0)) {
            throw new ArgumentOutOfRangeException("offset < 0 || length < 0");
        }

        if (offset > inArray.length - length) {
            throw new ArgumentOutOfRangeException("offset + length > array.Length");
        }

        byte[] value = encodeBytes(inArray, offset, length);
        return Encoding.getAscii().getString(value);
    }

    /**
     * Reads exactly three bytes from offsetIn and writes four characters. Each byte is masked to 0
     * to 255 so the shifts see unsigned values. For "Man" (77, 97, 110) the 6-bit groups are 19,
     * 22, 5 and 46, which index the alphabet as "TWFu".
     */
    static void encodeBlock(byte[] inArray, int offsetIn, int length, byte[] outArray, int offsetOut) {
        byte[] alphabet = base64Alphabet;
        {
            int b0 = 0xFF & inArray[offsetIn], b1 = 0xFF & inArray[offsetIn + 1], b2 = 0xFF & inArray[offsetIn + 2];
            outArray[offsetOut] = alphabet[b0 >> 2];
            outArray[offsetOut + 1] = alphabet[((b0 << 4) & 0x30) | (b1 >> 4)];
            outArray[offsetOut + 2] = alphabet[((b1 << 2) & 0x3C) | (b2 >> 6)];
            outArray[offsetOut + 3] = alphabet[b2 & 0x3F];
        }
    }

    /**
     * Full 3-byte groups go through encodeBlock, and a trailing 1 or 2 bytes are padded with '='
     * (0x3D), so the output length is always a multiple of 4. No bounds checks happen here; the
     * public callers validate offset and length first.
     */
    public static byte[] encodeBytes(byte[] inArray, int offsetIn, int length) {
        int blockSizeIn = base64InGroup;
        int blockSizeOut = base64OutGroup;
        int blockCnt = length / blockSizeIn;
        int leftOver = length % blockSizeIn;
        // (length + 2) / 3 rounds the group count up: 5 bytes give 7 / 3 = 2 groups, or 8
        // characters, and 3 bytes give exactly 4. Zero length yields an empty array.
        byte[] output = new byte[(length != 0) ? ((length + 2) / blockSizeIn * blockSizeOut) : 0];

        int iOut = 0;
        for (int i = 0; i < blockCnt; i++) {
            encodeBlock(inArray, offsetIn, blockSizeIn, output, iOut);
            offsetIn += blockSizeIn;
            iOut += blockSizeOut;
        }

        byte[] alphabet = base64Alphabet;
        switch (leftOver) {
            case 0: {
                break;
            }

            // One leftover byte gives two data characters and two '=' signs: "M" (77) yields
            // groups 19 and 16, or "TQ==".
            case 1: {
                int b0 = 0xFF & inArray[offsetIn];
                output[iOut] = alphabet[b0 >> 2];
                output[iOut + 1] = alphabet[(b0 << 4) & 0x30];
                output[iOut + 2] = 0x3D;
                output[iOut + 3] = 0x3D;
                break;
            }

            // Two leftover bytes give three data characters and one '=': "Ma" yields "TWE=".
            case 2: {
                int b0 = 0xFF & inArray[offsetIn];
                int b1 = 0xFF & inArray[offsetIn + 1];
                output[iOut] = alphabet[b0 >> 2];
                output[iOut + 1] = alphabet[((b0 << 4) & 0x30) | (b1 >> 4)];
                output[iOut + 2] = alphabet[(b1 << 2) & 0x3C];
                output[iOut + 3] = 0x3D;
                break;
            }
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
     * Null throws, and the bounds are checked in the same overflow-avoiding form as the
     * three-argument overload. Zero length returns StringUtils.Empty before any encoding. An
     * options value of 1 selects line-broken output from encodeLines; any other value gives one
     * continuous string.
     */
    public static String toBase64String(byte[] inArray, int offset, int length, int options) {
        if (inArray == null) {
            throw new ArgumentNullException("inArray");
        }

        if ((offset < 0) || (length < 0)) {
            throw new ArgumentOutOfRangeException("offset < 0 || length < 0");
        } else if (offset > inArray.length - length) {
            throw new ArgumentOutOfRangeException("offset + length > array.Length");
        }

        if (length == 0) {
            return StringUtils.Empty;
        }
        if (options == 1) {
            return encodeLines(inArray, offset, length).toString();
        } else {
            byte[] value = encodeBytes(inArray, offset, length);
            return Encoding.getAscii().getString(value);
        }
    }

    // Encodes in lines of 57 input bytes, separated by CRLF.
    static StringBuilder encodeLines(byte[] inArray, int offsetIn, int length) {
        // 120 bytes give two full lines of 76 characters with a CRLF after each, followed by the 6
        // leftover bytes as 8 characters. 114 bytes give two full lines, and the trailing
        // separator is then removed.
        StringBuilder sb = new StringBuilder();
        int loops = length / mimeLineBytes;
        int extras = length % mimeLineBytes;

        for (int i = 0; i < loops; i++) {
            byte[] output = encodeBytes(inArray, offsetIn, mimeLineBytes);
            String result = Encoding.getAscii().getString(output);
            sb.append(result).append("\r\n");
            offsetIn += mimeLineBytes;
        }

        if (extras == 0) {
            // Runs only when the input is an exact multiple of 57 bytes, so the last appended
            // separator is trimmed. The number of characters removed is taken from
            // Environment.NEW_LINE rather than from the "\r\n" appended above. Callers never pass
            // zero length, since toBase64String returns early for it.
            sb.delete(sb.length() - Environment.NEW_LINE.length(), sb.length());
        } else {
            byte[] output = encodeBytes(inArray, offsetIn, extras);
            String result = Encoding.getAscii().getString(output);
            sb.append(result);
        }

        return sb;
    }

    public static boolean canConvert(Object from) {
        throw new NotImplementedException();
    }

    /**
     * A non-null value with a null target throws ArgumentNullException. The provider is the
     * current culture's date-time format when the target is DateTimeValue and its number format
     * otherwise.
     */
    public static Object convertTo(Object value, RuntimeType conversionType) {
        if ((value != null) && (conversionType == null)) {
            throw new ArgumentNullException("conversionType");
        }
        CultureData ci = CultureData.getCurrent();
        FormatProvider provider;
        if (conversionType == Arithmetic.getRuntimeType(DateTimeValue.class)) {
            provider = ci.getDateTimeFormat();
        } else {
            provider = ci.getNumberFormat();
        }
        return convertInternal(value, conversionType, provider, true);
    }

    /**
     * The code is mapped by typeForCode, so an unknown code throws ArgumentException, and codes 0
     * and 17 give a null target, which convertInternal accepts only for a null value.
     */
    public static Object convertTo(Object value, int typeCode) {
        CultureData ci = CultureData.getCurrent();
        RuntimeType conversionType = typeForCode(typeCode);
        FormatProvider provider;
        if (conversionType == Arithmetic.getRuntimeType(DateTimeValue.class)) {
            provider = ci.getDateTimeFormat();
        } else {
            provider = ci.getNumberFormat();
        }
        return convertInternal(value, conversionType, provider, true);
    }

    public static Object convertTo(Object value, RuntimeType conversionType, FormatProvider ifp) {
        if ((value != null) && (conversionType == null)) {
            throw new ArgumentNullException("conversionType");
        }
        return convertInternal(value, conversionType, ifp, true);
    }

    /**
     * The caller's provider is passed through unchanged; typeForCode rejects unknown codes as in
     * the other typeCode overload.
     */
    public static Object convertTo(Object value, int typeCode, FormatProvider ifp) {
        RuntimeType conversionType = typeForCode(typeCode);
        return convertInternal(value, conversionType, ifp, true);
    }

    /// <summary>
    ///     Converts type code to type
    /// </summary>
    /// <param name="typeCode">type code to convert</param>
    private static RuntimeType typeForCode(int typeCode) {
        switch (typeCode) {
            case 0:         // Empty
            case 17: {       // DBNull
                return null;
            }

            case 1: {         // Object
                return Arithmetic.getRuntimeType(Object.class);
            }

            // Code 2 maps to the Angle360Function runtime type; convertInternal refuses to convert
            // to this type.
            case 2:         // DBNull
            {
                return Arithmetic.getRuntimeType(Angle360Function.class);
            }

            case 3:         // Boolean
            {
                return Arithmetic.getRuntimeType(Boolean.class);
            }

            case 4:         // Char
            {
                return Arithmetic.getRuntimeType(Character.class);
            }

            // Code pairs 5 and 6, 7 and 8, 9 and 10, and 11 and 12 each resolve to the same class.
            case 5:         // SByte
            case 6: {         // Byte
                return Arithmetic.getRuntimeType(Byte.class);
            }

            case 7:         // Short
            case 8: {         // UShort
                return Arithmetic.getRuntimeType(Short.class);
            }

            case 9:         // Integer
            case 10: {        // UInteger
                return Arithmetic.getRuntimeType(Integer.class);
            }

            case 11:        // Long
            case 12: {        // ULong
                return Arithmetic.getRuntimeType(Long.class);
            }

            case 13: {        // Float
                return Arithmetic.getRuntimeType(Float.class);
            }

            case 14: {        // Double
                return Arithmetic.getRuntimeType(Double.class);
            }

            case 15: {        // Decimal
                return Arithmetic.getRuntimeType(Decimal.class);
            }

            case 16: {        // DateTimeValue
                return Arithmetic.getRuntimeType(DateTimeValue.class);
            }

            case 18: {        // String
                return Arithmetic.getRuntimeType(String.class);
            }

        }

        // Reached for any code outside 0 to 18, for example -1 or 19.
        throw new ArgumentException("typeCode");
    }

    /**
     * A null value returns null, unless the target is a value type, which throws
     * InvalidCastException. A non-null value with a null target also throws InvalidCastException.
     * A value whose runtime type already equals the target is returned as is, and an Object target
     * returns the value unchanged.
     */
    private static Object convertInternal(Object value, RuntimeType conversionType, FormatProvider provider, boolean throwException) {
        if (value == null) {
            if (conversionType != null && conversionType.isValueType())
                throw new InvalidCastException("Null object can not be converted to a value type.");
            return null;
        }
        if (conversionType == null)
            throw new InvalidCastException("Cannot cast to destination type.");

        if (Arithmetic.getRuntimeType(value.getClass()) == conversionType) {
            return value;
        }

        if (conversionType == null) {
            throw new ArgumentNullException();
        }
        if (conversionType.isSameClass(typeForCode(1))) {
            return value;
        }
        if (conversionType.isSameClass(typeForCode(2))) {
            throw new InvalidCastException("Cannot cast to DBNull, it's not IConvertible");
        }

        // Targets are tried in code order, and the first class that matches wins. Because paired
        // codes share a class, a Byte target uses ToByte, a Short target ToInt16, an Integer
        // target ToInt32, and a Long target ToInt642. Each converter here uses the current
        // culture, and its primitive result is boxed into the returned Object.
        if (conversionType.isSameClass(typeForCode(3))) {
            return ToBoolean(value);
        }
        if (conversionType.isSameClass(typeForCode(4))) {
            return ToChar(value);
        }
        if (conversionType.isSameClass(typeForCode(5))) {
            return ToByte(value);
        }
        if (conversionType.isSameClass(typeForCode(6))) {
            return ToSByte(value);
        }
        if (conversionType.isSameClass(typeForCode(7))) {
            return ToInt16(value);
        }
        if (conversionType.isSameClass(typeForCode(8))) {
            return ToUInt16(value);
        }
        if (conversionType.isSameClass(typeForCode(9))) {
            return ToInt32(value);
        }
        if (conversionType.isSameClass(typeForCode(10))) {
            return ToInt64(value);
        }
        if (conversionType.isSameClass(typeForCode(11))) {
            return ToInt642(value);
        }
        if (conversionType.isSameClass(typeForCode(12))) {
            return ToUInt64(value);
        }
        if (conversionType.isSameClass(typeForCode(13))) {
            return ToSingle(value);
        }
        if (conversionType.isSameClass(typeForCode(14))) {
            return ToDouble(value);
        }
        if (conversionType.isSameClass(typeForCode(15))) {
            return ToDecimal(value);
        }
        if (conversionType.isSameClass(typeForCode(16))) {
            return ToDateTime(value);
        }
        if (conversionType.isSameClass(typeForCode(18))) {
            return ToText(value);
        }


        // Every convertTo overload passes true, so a target that matches no check ends in
        // InvalidCastException naming both types.
        if (!throwException)
            return value;
        throw new InvalidCastException("Value is not a convertible object: " + Arithmetic.getRuntimeType(value.getClass()).toString() + " to " + conversionType.getFullName());

    }

    /**
     * Always throws NotImplementedException.
     */
    private static void throwNotImplemented() {
        throw new NotImplementedException();
    }

    // Finds the category whose class is exactly the value's class; anything else is an object.
    private static TypeCode typeCodeOf(Object obj) {
        // The class comparison uses equals, so only an exact class matches; a subclass of a listed
        // class is reported as ObjectClass. The listed classes are all distinct, so at most one
        // constant can match.
        for (TypeCode tc : TypeCode.getAll()) {
            if (tc.clazz.equals(obj.getClass()))
                return tc;
        }

        return TypeCode.ObjectClass;
    }

    /**
     * Pairs each category with the Java class that typeCodeOf compares against. The dispatch
     * switches use these constants, and getTypeCode turns them into the numbers that typeForCode
     * reads.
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
        DateTimeClass(DateTimeValue.class),
        ObjectClass(Object.class),
        ;

        private final Class<?> clazz;

        /**
         * Returns a new array of every constant in declaration order, so a caller cannot change
         * the enum's own list.
         */
        public static TypeCode[] getAll() {
            return values().clone();
        }

        /**
         * Looks a constant up by its exact name, such as "IntClass"; Enum.valueOf throws
         * IllegalArgumentException for any other name.
         */
        public static TypeCode fromName(String name) {
            return Enum.valueOf(TypeCode.class, name);
        }

        private TypeCode(Class<?> clazz) {
            this.clazz = clazz;
        }
    }
}
