/*
 * Converts values between Boolean, Character, the Java integer types, Float, Double, Handle,
 * ColorTable and String, and also handles text in bases 2, 8, 10 and 16 and Base64. Each
 * to*(Object, FormatProvider) entry point returns a default for null, uses classify to map the
 * value's exact class to a TypeKind, and forwards it to a typed overload. For a class that is not
 * listed, most of these entry points cast the value to IConvertible, while toText tries further
 * fallbacks. Unsigned targets are carried in signed Java types: byte for Byte, int for UInt16,
 * long for UInt32 and UInt64. The ...FromSByte and ...FromUInt64 variants read the same bits the
 * other way. changeType turns a TypeInfo2 or a numeric type code into a call to one of these
 * converters through typeOfCode and convertTo, and typeCodeOf produces those codes from a value.
 */
package com.belvovio.metadata.internal.arrays;

import com.belvovio.metadata.internal.core.shared.runtime.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.shared.runtime.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.shared.runtime.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.core.shared.runtime.internal.Exceptions.FormatException;
import com.belvovio.metadata.internal.core.shared.runtime.internal.Exceptions.InvalidCastException;
import com.belvovio.metadata.internal.core.shared.runtime.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.core.shared.runtime.internal.Exceptions.OverflowException;
import com.belvovio.metadata.internal.core.shared.runtime.internal.Codec.CodePageEncoding;
import com.belvovio.metadata.internal.core.shared.runtime.internal.globalization.Encodings;
import com.belvovio.metadata.internal.bytes.Base64Decoder;
import com.belvovio.metadata.internal.core.shared.runtime.internal.reflection.TypeConverter;

public class NumericConverter {
    /**
     * Pairs each category the converters switch on with the exact class that selects it.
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
        /**
         * Handle values select DecimalClass and ColorTable values select DateTimeClass, and the
         * exception messages of the matching overloads use the Decimal and DateTime names.
         */
        DecimalClass(Handle.class),
        StringClass(String.class),

        DateTimeClass(ColorTable.class),
        ObjectClass(Object.class);

        private final Class<?> type;

        TypeKind(Class<?> type) {
            this.type = type;
        }
    }

    /**
     * Matches by exact class equality, not instanceof, so a subclass of a listed class falls
     * through to ObjectClass and reaches the fallback branch of the dispatchers. The value must be
     * non-null, because getClass on null throws NullPointerException; every caller shown checks
     * for null first.
     */
    private static TypeKind classify(Object value) {
        for (TypeKind typeKind : TypeKind.values()) {
            if (typeKind.type.equals(value.getClass())) {
                return typeKind;
            }
        }
        return TypeKind.ObjectClass;
    }

    private static void throwNotImplemented() {
        throw new NotImplementedException();
    }

    //<editor-fold desc="converter Boolean from any value">
    public static boolean toBoolean(Object value, FormatProvider provider) {
        // Null yields false rather than throwing. Integer 5 gives true, Character 'x' throws
        // InvalidCastException, and a value of an unlisted class is cast to IConvertible, which
        // throws ClassCastException if the value does not implement it.
        if (value == null) {
            return false;
        }
        switch (classify(value)) {
            case BooleanClass:
                return toBoolean((Boolean) value);
            case CharClass:
                return toBoolean((Character) value);
            case ByteClass:
                return toBoolean((Byte) value);
            case ShortClass:
                return toBoolean((Short) value);
            case IntClass:
                return toBoolean((Integer) value);
            case LongClass:
                return toBoolean((Long) value);
            case FloatClass:
                return toBoolean((Float) value);
            case DoubleClass:
                return toBoolean((Double) value);
            case DecimalClass:
                return toBoolean((Handle) value);
            case DateTimeClass:
                return toBoolean((ColorTable) value);
            case StringClass:
                return toBoolean((String) value, provider);
            default:
                return ((IConvertible) value).toBoolean(provider);
        }
    }

    public static boolean toBoolean(Boolean value) {
        return value;
    }

    public static boolean toBoolean(Byte value) {
        // Any nonzero byte is true, negative ones included.
        return value != 0;
    }

    public static boolean toBoolean(Character value) {
        throw new InvalidCastException("Invalid cast from 'Character' to 'Boolean'.");
    }

    public static boolean toBoolean(ColorTable value) {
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

    public static boolean toBoolean(String value) {
        if (value == null) return false;
        return BooleanFormatter.parse(value);
    }

    public static boolean toBoolean(Float value) {
        // NaN compares unequal to 0, so NaN converts to true here and in the Double overload.
        return value != 0;
    }

    public static boolean toBoolean(Double value) {
        return value != 0;
    }

    public static boolean toBoolean(Handle value) {
        return !value.isEqualTo(Handle.Zero);
    }
    //</editor-fold>

    public static boolean toBoolean(Object value) {
        // Supplies the current Encodings instance as the provider, although for String input that
        // provider is not passed any further.
        return toBoolean(value, Encodings.current());
    }

    public static boolean toBoolean(String value, FormatProvider provider) {
        // Parses exactly as toBoolean(String) does, because the provider is not passed on to
        // BooleanFormatter.parse.
        if (value == null) {
            return false;
        }
        return BooleanFormatter.parse(value);
    }

    //<editor-fold desc="converter Char from any value">
    public static char toChar(Object value, FormatProvider provider) {
        // Null maps to char 0. A Byte goes to toCharUnsigned, so (byte) -1 becomes char 255
        // instead of reaching the negative-value OverflowException in toChar(Byte).
        if (value == null) {
            return 0;
        }
        switch (classify(value)) {
            case BooleanClass:
                return toChar((Boolean) value);
            case CharClass:
                return toChar((Character) value);
            case ByteClass:
                return toCharUnsigned((Byte) value);
            case ShortClass:
                return toChar((Short) value);
            case IntClass:
                return toChar((Integer) value);
            case LongClass:
                return toChar((Long) value);
            case FloatClass:
                return toChar((Float) value);
            case DoubleClass:
                return toChar((Double) value);
            case DecimalClass:
                return toChar((Handle) value);
            case DateTimeClass:
                return toChar((ColorTable) value);
            case StringClass:
                return toChar((String) value, provider);
            default:
                return ((IConvertible) value).toChar(provider);
        }
    }

    public static char toChar(Boolean value) {
        throw new InvalidCastException("Invalid cast from 'Boolean' to 'Char'.");
    }

    public static char toChar(Character value) {
        return value;
    }

    public static char toChar(Byte value) {
        // Reads the byte as signed, so negatives throw and only 0..127 convert.
        if (value < 0) {
            throw new OverflowException("Value was either too large or too small for a character.");
        }
        return (char) value.intValue();
    }

    // treats the byte as unsigned
    public static char toCharUnsigned(Byte value) {
        // Masking maps -128..-1 onto 128..255, so every byte converts without overflow.
        return (char) (value & 0xff);
    }

    public static char toChar(Short value) {
        // Only the lower bound needs a check, because a short never exceeds 32767 and that fits in
        // a char.
        if (value < 0) {
            throw new OverflowException("Value was either too large or too small for a character.");
        }
        return (char) value.shortValue();
    }

    public static char toChar(Integer value) {
        // Accepts 0..0xffff, the full char range. For example, 65536 or -1 throws
        // OverflowException.
        if (value < 0 || value > 0xffff) {
            throw new OverflowException("Value was either too large or too small for a character.");
        }
        return (char) value.intValue();
    }

    public static char toChar(Long value) {
        if (value < 0 || value > 0xffff) {
            throw new OverflowException("Value was either too large or too small for a character.");
        }
        return (char) value.longValue();
    }

    public static char toChar(String value) {
        // A null string throws here, unlike the Object overload, which yields 0. Any length other
        // than 1 throws FormatException, including "ab" and the empty string.
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        if (value.length() != 1) {
            throw new FormatException();
        }
        return value.charAt(0);
    }

    public static char toChar(Float value) {
        throw new InvalidCastException("Invalid cast from 'Float' to 'Char'.");
    }

    public static char toChar(Double value) {
        throw new InvalidCastException("Invalid cast from 'Double' to 'Char'.");
    }

    public static char toChar(Handle value) {
        throw new InvalidCastException("Invalid cast from 'Decimal' to 'Char'.");
    }

    public static char toChar(ColorTable value) {
        throw new InvalidCastException("Invalid cast from 'DateTime' to 'Char'.");
    }
    //</editor-fold>

    public static char toChar(Object value) {
        if (value == null) {
            return 0;
        }
        return toChar(value, Encodings.current());
    }

    public static char toChar(String value, FormatProvider provider) {
        // Performs the same checks as toChar(String) but puts a message on the FormatException.
        // The provider is not used.
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        if (value.length() != 1) {
            throw new FormatException("String must be exactly one character long.");
        }
        return value.charAt(0);
    }

    public static byte toSByte(Object value) {
        return NumericConverter.toSByte(value, Encodings.current());
    }

    public static byte toByte(Object value) {
        return NumericConverter.toByte(value, Encodings.current());
    }

    public static byte toSByte(Object value, FormatProvider provider) {
        // SByte results are Java bytes holding -128..127. A Byte input goes to toSByte(Byte) and
        // is returned unchanged. toSByteFromByte is the variant that reads its input as unsigned
        // and rejects 128..255.
        if (value == null) return 0;
        switch (classify(value)) {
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
                return toSByte((Handle) value);
            case DateTimeClass:
                return toSByte((ColorTable) value);
            case StringClass:
                return toSByte((String) value, provider);
            default:
                return ((IConvertible) value).toSByte(provider);
        }
    }

    //<editor-fold desc="converter SByte from any value">
    public static byte toSByte(Boolean value) {
        return (byte) (value ? 1 : 0);
    }

    // treats the byte as unsigned
    public static byte toSByteFromByte(Byte value) {
        // Reads the bits as unsigned, so (byte) 0x80 counts as 128 and throws, while 0x00..0x7f
        // pass through unchanged.
        if ((value.byteValue() & 0xff) > 0x7f) {
            throw new OverflowException("Value was either too large or too small for a signed byte.");
        }
        return value;
    }

    public static byte toSByte(Byte value) {
        return value;
    }

    public static byte toSByte(Character value) {
        // A char is never negative, so only the upper bound 127 is checked: 'A' (65) converts and
        // char 200 throws.
        if (value > 0x7f) {
            throw new OverflowException("Value was either too large or too small for a signed byte.");
        }
        return (byte) value.charValue();
    }

    public static byte toSByte(Short value) {
        // The range -128..127 is checked in the wider type before narrowing, so 200 throws instead
        // of wrapping to -56. The Integer and Long overloads below follow the same rule.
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

    // treats the long as unsigned
    public static byte toSByteFromUInt64(Long value) {
        // Only an upper limit is tested, through LongCompare.compare against 127, before the value
        // is narrowed with byteValue.
        if (LongCompare.compare(value.longValue(), 127L) > 0) {
            throw new OverflowException("Value was either too large or too small for a signed byte.");
        }
        return value.byteValue();
    }

    public static byte toSByte(Float value) {
        // The cast to double and the boxing that follows make this call resolve to
        // toSByte(Double), so Float shares its rounding.
        return NumericConverter.toSByte((double) value);
    }

    public static byte toSByte(Double value) {
        // Rounds through toInt32(Double), which sends ties to the even integer, and then
        // range-checks the int. 126.5 becomes 126, while 127.5 becomes 128 and throws
        // OverflowException.
        return NumericConverter.toSByte(NumericConverter.toInt32(value));
    }

    public static byte toSByte(Handle value) {
        return NumericConverter.toSByte(NumericConverter.toInt32(value));
    }

    public static byte toSByte(String value) {
        // A null string yields 0 here, while the provider overload below throws
        // ArgumentNullException for the same input.
        if (value == null) return 0;
        return NumericConverter.toSByte(value, Encodings.current());
    }

    public static byte toSByte(String value, FormatProvider provider) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        return SByteFormatter.parse(value, 7, provider);
    }

    public static byte parseSByte(String value, int fromBase) {
        // Null text yields 0 before fromBase is examined, so even an invalid base is not reported
        // in that case.
        if (value == null) {
            return 0;
        }
        // checkBase validates the base and may shorten the text, so the text travels in a
        // one-element array used as an out-parameter and is read back afterwards.
        String[] refValue = new String[]{value};
        checkBase(refValue, fromBase);
        value = refValue[0];

        int result;
        try {
            // Integer.parseInt accepts a leading '+' itself, and checkBase has already removed any
            // base-16 prefix.
            result = Integer.parseInt(value, fromBase);
        } catch (NumberFormatException e) {
            // NumberFormatException is rethrown as FormatException with the same message, so
            // callers see one exception type for malformed digits.
            throw new FormatException(e.getMessage());
        }

        // Non-decimal text is read as a raw 8-bit pattern: any value up to 255 is accepted and
        // narrowed, so hex "FF" gives -1 and "80" gives -128. Decimal text must lie in -128..127,
        // so "200" throws OverflowException.
        if ((fromBase != 10 && result <= 255) || // so 0xFF that in the range of byte
                (result >= Byte.MIN_VALUE && result <= Byte.MAX_VALUE)) {
            return (byte) result;
        } else {
            throw new OverflowException("Value was either too large or too small for a signed byte.");
        }
    }

    public static byte toSByte(ColorTable value) {
        throw new InvalidCastException("Invalid cast from 'DateTime' to 'SByte'.");
    }
    //</editor-fold>

    public static byte toByte(Object value, FormatProvider provider) {
        // Byte results are unsigned 0..255 stored in a Java byte, so results above 127 come back
        // negative. For example, Integer 200 returns (byte) -56, which a caller must mask with
        // 0xff to read as 200.
        if (value == null) {
            return 0;
        }
        switch (classify(value)) {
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
                return toByte((Handle) value);
            case DateTimeClass:
                return toByte((ColorTable) value);
            case StringClass:
                return toByte((String) value, provider);
            default:
                return ((IConvertible) value).toByte(provider);
        }
    }

    //<editor-fold desc="converter byte from any value">
    public static byte toByte(Boolean value) {
        return (byte) (value ? 1 : 0);
    }

    public static byte toByte(Byte value) {
        // Returned unchanged, because the bits already form the unsigned value.
        return value;
    }

    // treats the byte as signed
    public static byte toByteFromSByte(Byte value) {
        // Reads the input as signed, so -1 throws rather than becoming 255.
        if (value < 0) {
            throw new OverflowException("Value was either too large or too small for an unsigned byte.");
        }
        return value;
    }

    public static byte toByte(Character value) {
        // Chars above 255 throw. Chars 0..255 keep their low 8 bits, so char 200 becomes (byte)
        // -56.
        if (value > 0xff) {
            throw new OverflowException("Value was either too large or too small for an unsigned byte.");
        }
        return (byte) (value & 0xff);
    }

    public static byte toByte(Short value) {
        // The boxed and primitive short, int and long overloads all check 0..255 before masking,
        // so both 256 and -1 throw.
        if (value < 0 || value > 0xff) {
            throw new OverflowException("Value was either too large or too small for an unsigned byte.");
        }
        return (byte) (value & 0xff);
    }

    public static byte toByte(short value) {
        // The primitive overloads let calls such as toByte(toInt32(...)) bind without boxing the
        // intermediate result.
        if (value < 0 || value > 0xff) {
            throw new OverflowException("Value was either too large or too small for an unsigned byte.");
        }
        return (byte) (value & 0xff);
    }

    public static byte toByte(Integer value) {
        if (value < 0 || value > 0xff) {
            throw new OverflowException("Value was either too large or too small for an unsigned byte.");
        }
        return (byte) (value & 0xff);
    }

    public static byte toByte(int value) {
        if (value < 0 || value > 0xff) {
            throw new OverflowException("Value was either too large or too small for an unsigned byte.");
        }
        return (byte) (value & 0xff);
    }

    public static byte toByte(Long value) {
        if (value < 0 || value > 0xff) {
            throw new OverflowException("Value was either too large or too small for an unsigned byte.");
        }
        return (byte) (value & 0xff);
    }

    public static byte toByte(long value) {
        if (value < 0 || value > 0xff) {
            throw new OverflowException("Value was either too large or too small for an unsigned byte.");
        }
        return (byte) (value & 0xff);
    }

    public static byte toByte(Float value) {
        // With no primitive double overload present, (double) value boxes to Double, so Float
        // follows the Double path.
        return toByte((double) value);
    }

    public static byte toByte(Double value) {
        // Rounds half to even through toInt32 and then range-checks the int. 254.5 gives 254,
        // while 255.5 rounds to 256 and throws.
        return toByte(toInt32(value));
    }

    public static byte toByte(Handle value) {
        return toByte(toInt32(value));
    }

    public static byte toByte(String value) {
        return NumericConverter.toByte(value, Encodings.current());
    }

    public static byte toByte(String value, FormatProvider provider) {
        if (value == null) {
            return 0;
        }
        // Only the low 8 bits of the parsed result are returned.
        return (byte) (ByteUtils.parseByteWithProvider(value, provider) & 0xff);
    }

    public static byte toByte(ColorTable value) {
        throw new InvalidCastException("Invalid cast from 'DateTime' to 'Byte'.");
    }

    public static byte parseByte(String value, int fromBase) {
        if (value == null) {
            return 0;
        }
        String[] refValue = new String[]{value};
        checkBase(refValue, fromBase);
        value = refValue[0];

        int result;
        try {
            result = parseInt32Plain(value, fromBase);
        } catch (NumberFormatException e) {
            throw new FormatException(e.getMessage());
        }

        // Unlike parseSByte and parseInt16, every base uses the same unsigned range 0..255. Hex
        // "FF" gives 255 (stored as (byte) -1) and decimal "256" throws.
        if (result < 0 || result > 0xff) {
            throw new OverflowException("Value was either too large or too small for an unsigned byte.");
        }
        return (byte) result;
    }
    //</editor-fold>

    public static short toInt16(Object value) {
        return toInt16(value, Encodings.current());
    }

    public static short toInt16(Object value, FormatProvider provider) {
        // Byte input is widened as unsigned. Character values above 32767 throw OverflowException,
        // as do Integer, Long and rounded floating values outside -32768..32767. ColorTable input
        // throws InvalidCastException.
        if (value == null) {
            return 0;
        }
        switch (classify(value)) {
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
                return toInt16((Handle) value);
            case DateTimeClass:
                return toInt16((ColorTable) value);
            case StringClass:
                return toInt16((String) value, provider);
            default:
                return ((IConvertible) value).toInt16(provider);
        }
    }

    //<editor-fold desc="converter Short from any value">
    public static short toInt16(Boolean value) {
        return (short) (value ? 1 : 0);
    }

    public static short toInt16(Character value) {
        // Chars 32768..65535 exceed Short.MAX_VALUE and throw, while lower values fit unchanged.
        if (value > Short.MAX_VALUE) {
            throw new OverflowException("Value was either too large or too small for an Int16.");
        }
        return (short) value.charValue();
    }

    public static short toInt16(Byte value) {
        // Masking reads the byte as unsigned, so (byte) -1 gives 255, whereas toInt16FromSByte
        // below keeps the sign and gives -1.
        return (short) (value & 0xff);
    }

    // treats the byte as signed
    public static short toInt16FromSByte(Byte value) {
        return (short) value.byteValue();
    }

    public static short toInt16(Short value) {
        return value;
    }

    public static short toInt16(Integer value) {
        // The range -32768..32767 is checked before narrowing, so 40000 throws instead of
        // wrapping; the Long overload does the same.
        if (value < Short.MIN_VALUE || value > Short.MAX_VALUE) {
            throw new OverflowException("Value was either too large or too small for an Int16.");
        }
        return value.shortValue();
    }

    public static short toInt16(Long value) {
        if (value < Short.MIN_VALUE || value > Short.MAX_VALUE) {
            throw new OverflowException("Value was either too large or too small for an Int16.");
        }
        return value.shortValue();
    }

    // treats the long as unsigned
    public static short toInt16FromUInt64(Long value) {
        // As in toSByteFromUInt64, only the upper limit 32767 is tested, through
        // LongCompare.compare, before narrowing.
        if (LongCompare.compare(value.longValue(), 32767L) > 0) {
            throw new OverflowException("Value was either too large or too small for an Int16.");
        }
        return value.shortValue();
    }

    public static short toInt16(Float value) {
        return NumericConverter.toInt16((double) value);
    }

    public static short toInt16(Double value) {
        // Rounding in toInt32 comes first. 32766.5 becomes 32766, while 32767.5 becomes 32768 and
        // throws in the range check.
        return NumericConverter.toInt16(NumericConverter.toInt32(value));
    }

    public static short toInt16(Handle value) {
        return NumericConverter.toInt16(NumericConverter.toInt32(value));
    }

    public static short toInt16(String value) {
        return toInt16(value, Encodings.current());
    }

    public static short toInt16(String value, FormatProvider provider) {
        if (value == null) {
            return 0;
        }
        return Int16Formatter.parse(value, 7, provider);
    }

    public static short parseInt16(String value, int fromBase) {
        if (value == null) {
            return 0;
        }
        String[] refValue = new String[]{value};
        checkBase(refValue, fromBase);
        value = refValue[0];
        int result;
        try {
            result = parseInt32Plain(value, fromBase);
        } catch (NumberFormatException e) {
            throw new FormatException(e.getMessage());
        }

        // As in parseSByte, non-decimal text is a 16-bit pattern: values up to 65535 are accepted
        // and narrowed, so hex "FFFF" gives -1 and "8000" gives -32768. Decimal text must lie in
        // -32768..32767.
        if ((fromBase != 10 && result <= 65535) ||
                (result >= Short.MIN_VALUE && result <= Short.MAX_VALUE)) {
            return (short) result;
        } else {
            throw new OverflowException("Value was either too large or too small for an Int16.");
        }
    }

    public static short toInt16(ColorTable value) {
        throw new InvalidCastException("Invalid cast from 'DateTime' to 'Int16'.");
    }
    //</editor-fold>

    public static int toUInt16(Object value) {
        return toUInt16(value, Encodings.current());
    }

    public static int toUInt16(Object value, FormatProvider provider) {
        // UInt16 results are carried in an int holding 0..65535, so callers never need to mask
        // them.
        if (value == null) {
            return 0;
        }

        switch (classify(value)) {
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
                return toUInt16((Handle) value);
            case DateTimeClass:
                return toUInt16((ColorTable) value);
            case StringClass:
                return toUInt16((String) value, provider);
            default:
                return ((IConvertible) value).toUInt16(provider);
        }
    }

    //<editor-fold desc="converter UnsignedShort or UShort from any value ">
    public static int toUInt16(Boolean value) {
        return value ? 1 : 0;
    }

    public static int toUInt16(Byte value) {
        return value & 0xff;
    }

    // treats the byte as signed
    public static int toUInt16FromSByte(Byte value) {
        // Reads the byte as signed, so negative bytes throw and 0..127 pass through as they are.
        if (value < 0) {
            throw new OverflowException("Value was either too large or too small for a UInt16.");
        }
        return value.byteValue();
    }

    public static int toUInt16(Character value) {
        // Every char value 0..65535 is already a valid UInt16, so no check is needed.
        return value;
    }

    public static int toUInt16(Short value) {
        // Only negatives are rejected, because 0..32767 always fits.
        if (value < 0) {
            throw new OverflowException("Value was either too large or too small for a UInt16.");
        }
        return value.intValue();
    }

    public static int toUInt16(Integer value) {
        // Accepts 0..65535, so 65536 or -1 throws.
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
        return toUInt16((double) value);
    }

    public static int toUInt16(Double value) {
        // Rounds half to even through toInt32, then boxes the int and range-checks it in
        // toUInt16(Integer). -0.5 rounds to 0 and passes, while -0.6 rounds to -1 and throws.
        return toUInt16(NumericConverter.toInt32(value));
    }

    public static int toUInt16(Handle value) {
        return toUInt16(NumericConverter.toInt32(value));
    }

    public static int toUInt16(String value) {
        return toUInt16(value, Encodings.current());
    }

    public static int toUInt16(String value, FormatProvider provider) {
        if (value == null) {
            return 0;
        }
        return UInt16Formatter.parse(value, 7, provider);
    }

    public static int toUInt16(ColorTable value) {
        throw new InvalidCastException("Invalid cast from 'DateTime' to 'UInt16'.");
    }
    //</editor-fold>

    public static int parseUInt16(String value, int fromBase) {
        if (value == null) {
            return 0;
        }
        String[] refValue = new String[]{value};
        checkBase(refValue, fromBase);
        value = refValue[0];
        int result;
        try {
            result = parseInt32Plain(value, fromBase);
        } catch (NumberFormatException e) {
            throw new FormatException(e.getMessage());
        }
        // Every base uses the range 0..65535, so hex "FFFF" returns 65535 instead of the -1 that
        // parseInt16 gives.
        if (result < 0 || result > 65535) {
            throw new OverflowException("Value was either too large or too small for a UInt16.");
        }
        return result;
    }

    public static int toInt32(Object value) {
        return toInt32(value, Encodings.current());
    }

    public static int toInt32(Object value, FormatProvider provider) {
        if (value == null) {
            return 0;
        }
        switch (classify(value)) {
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
                return toInt32((Handle) value);
            case DateTimeClass:
                return toInt32((ColorTable) value);
            case StringClass:
                return toInt32((String) value, provider);
            default:
                return ((IConvertible) value).toInt32(provider);
        }
    }

    //<editor-fold desc="converter int32 from any value">
    public static int toInt32(Boolean value) {
        return value ? 1 : 0;
    }

    public static int toInt32(Byte value) {
        return value & 0xff;
    }

    // treats the byte as signed
    public static int toInt32FromSByte(Byte value) {
        return value.byteValue();
    }

    public static int toInt32(Character value) {
        return value;
    }

    public static int toInt32(Short value) {
        return value;
    }

    public static int toInt32(Integer value) {
        return value;
    }

    public static int toInt32(Long value) {
        // Values outside Integer.MIN_VALUE..Integer.MAX_VALUE throw instead of being truncated by
        // intValue.
        if (value < Integer.MIN_VALUE || value > Integer.MAX_VALUE) {
            throw new OverflowException("Value was either too large or too small for an Int32.");
        }
        return value.intValue();
    }

    public static int toInt32(Float value) {
        return toInt32((double) value);
    }

    public static int toInt32(Double value) {
        // Rounds to the nearest int with ties going to the even neighbour. intValue truncates
        // toward zero, and the fraction left in dValue decides whether to step one further from
        // zero. So 2.5 stays 2, 3.5 becomes 4, -2.5 stays -2 and -3.5 becomes -4.
        double dValue;
        if (value >= 0.0) {
            // The bound 2147483647.5 keeps rounding inside the int range: 2147483647.4 stays
            // Integer.MAX_VALUE, while anything from 2147483647.5 upward throws.
            if (value < 2147483647.5) {
                int iValue = value.intValue();
                dValue = value - iValue;
                if (dValue > 0.5 || dValue == 0.5 && (iValue & 1) != 0) iValue++;
                return iValue;
            }
        } else if (value >= -2147483648.5) {
            int iValue = value.intValue();
            dValue = value - iValue;
            if (dValue < -0.5 || dValue == -0.5 && (iValue & 1) != 0) iValue--;
            return iValue;
        }
        // NaN fails both range tests and ends here with OverflowException, as do both infinities.
        throw new OverflowException("Value was either too large or too small for an Int32.");
    }

    public static int toInt32(Handle value) {
        return toInt32(Handle.toDouble(value));
    }

    public static int toInt32(String value) {
        return toInt32(value, Encodings.current());
    }

    public static int toInt32(String value, FormatProvider provider) {
        if (value == null) {
            return 0;
        }
        return IntFormatter.parse(value, 7, provider);
    }

    public static int parseInt32(String value, int fromBase) {
        if (value == null) {
            return 0;
        }
        String[] refValue = new String[]{value};
        checkBase(refValue, fromBase);
        value = refValue[0];

        try {
            // Base 16 is parsed by IntFormatter.parse with argument 515. Bases 2, 8 and 10 use
            // parseInt32Plain, so a 32-digit binary string that starts with 1 fails there and
            // surfaces as FormatException.
            if (fromBase == 16) {
                return IntFormatter.parse(value, 515);
            } else {
                return parseInt32Plain(value, fromBase);
            }

        } catch (NumberFormatException e) {
            throw new FormatException(e.getMessage());
        }
    }

    private static void checkBase(String[] refValue, int fromBase) {
        // Only bases 2, 8, 10 and 16 are accepted; any other base throws ArgumentException before
        // the text is looked at.
        if (fromBase != 2 && fromBase != 8 && fromBase != 10 && fromBase != 16) {
            throw new ArgumentException("Invalid Base.");
        }

        String value = refValue[0];
        // An empty string is rejected with ArgumentOutOfRangeException. Null is not checked here,
        // because every caller shown returns early for null.
        if (value.equals("")) {
            throw new ArgumentOutOfRangeException("value");
        }

        // A leading minus is allowed only in base 10, so non-decimal text must be written without
        // one.
        if (fromBase != 10 && value.startsWith("-")) {
            throw new ArgumentException("value");
        }

        // For base 16, one leading '+' and then one "0x" or "0X" prefix are removed and written
        // back through refValue[0], so "+0x1F" becomes "1F". Other bases leave refValue untouched.
        if (fromBase == 16) {
            if (value.startsWith("+")) {
                value = value.substring(1);
            }
            if (value.startsWith("0X") || value.startsWith("0x")) {
                value = value.substring(2);
            }

            refValue[0] = value;
        }
    }

    public static int toInt32(ColorTable value) {
        throw new InvalidCastException("Invalid cast from 'DateTime' to 'Int32'.");
    }
    //</editor-fold>

    public static long toUInt32(Object value) {
        return toUInt32(value, Encodings.current());
    }

    public static long toUInt32(Object value, FormatProvider provider) {
        // UInt32 results use a long holding 0..4294967295.
        if (value == null) {
            return 0;
        }
        switch (classify(value)) {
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
                return toUInt32((Handle) value);
            case DateTimeClass:
                return toUInt32((ColorTable) value);
            case StringClass:
                return toUInt32((String) value, provider);
            default:
                return ((IConvertible) value).toUInt32(provider);
        }
    }

    //<editor-fold desc="converter unsigned int32 or UInt32 from any value">
    public static long toUInt32(Boolean value) {
        return value ? 1 : 0;
    }

    public static long toUInt32(Character value) {
        return value;
    }

    public static long toUInt32(Byte value) {
        return value & 0xff; // 0 to 0xff
    }

    // treats the byte as signed
    public static long toUInt32FromSByte(Byte value) {
        if (value < 0) {
            throw new OverflowException("Value was either too large or too small for a UInt32.");
        }
        return value.byteValue();
    }

    public static long toUInt32(Short value) {
        if (value < 0) {
            throw new OverflowException("Value was either too large or too small for a UInt32.");
        }
        return value;
    }

    public static long toUInt32(Integer value) {
        // Every non-negative int fits, so only negatives are rejected.
        if (value < 0) {
            throw new OverflowException("Value was either too large or too small for a UInt32.");
        }
        return value.longValue();
    }

    public static long toUInt32(Long value) {
        // Accepts 0..0xffffffffL (4294967295), so 4294967296 throws.
        if (value < 0 || value > 0xffffffffL) {
            throw new OverflowException("Value was either too large or too small for a UInt32.");
        }
        return value;
    }

    public static long toUInt32(Float value) {
        return toUInt32((double) value);
    }

    public static long toUInt32(Double value) {
        // Accepts [-0.5, 4294967295.5), and the lower bound lets values from -0.5 to 0 round to 0.
        // The fraction is measured against the truncated value masked to 32 bits, and ties go to
        // even. So 2.5 gives 2, 3.5 gives 4 and 4294967295.4 gives 4294967295, while NaN fails the
        // test and throws.
        if (value >= -0.5 && value < 4294967295.5) {
            long lValue = value.longValue();
            double dValue = value - (lValue & 0xffffffffL);
            if ((dValue > 0.5) || (dValue == 0.5 && ((lValue & 0xffffffffL) & 1) != 0)) {
                lValue++;
            }
            return lValue;
        }
        throw new OverflowException("Value was either too large or too small for a UInt32.");
    }

    public static long toUInt32(Handle value) {
        return toUInt32(Handle.toDouble(value));
    }

    public static long toUInt32(String value) {
        return toUInt32(value, Encodings.current());
    }

    public static long toUInt32(String value, FormatProvider provider) {
        if (value == null) {
            return 0;
        }
        return UInt32Formatter.parse(value, 7, provider);
    }

    public static long toUInt32(ColorTable value) {
        throw new InvalidCastException("Invalid cast from 'DateTime' to 'UInt32'.");
    }
    //</editor-fold>

    public static long parseUInt32(String value, int fromBase) {
        if (value == null) {
            return 0;
        }
        String[] refValue = new String[]{value};
        checkBase(refValue, fromBase);
        value = refValue[0];

        // A leading minus is rejected with OverflowException. In bases other than 10, checkBase
        // has already thrown ArgumentException for text that starts with '-'.
        if (value.startsWith("-")) {
            throw new OverflowException();
        }
        try {
            // Long.parseLong lets values past Integer.MAX_VALUE parse. Hex "FFFFFFFF" gives
            // 4294967295, while "100000000" gives 4294967296 and throws OverflowException.
            if (value.startsWith("+")) {
                value = value.substring(1);
            }
            long result = Long.parseLong(value, fromBase);
            if (result > 0xFFFFFFFFL) {
                throw new OverflowException("Value was either too large or too small for a UInt32.");
            }
            return result;
        } catch (NumberFormatException e) {
            throw new FormatException(e.getMessage());
        }
    }

    private static int parseInt32Plain(String value, int radix) {
        // Removes one leading '+'. Integer.parseInt then checks the digits and the int range and
        // throws NumberFormatException on failure, which each calling parse method turns into
        // FormatException.
        if (value.startsWith("+")) {
            value = value.substring(1);
        }
        return Integer.parseInt(value, radix);
    }

    private static long parseInt64Plain(String value, int radix) {
        if (value.startsWith("+")) {
            value = value.substring(1);
        }
        return Long.parseLong(value, radix);
    }

    public static long toInt64(Object value) {
        return toInt64(value, Encodings.current());
    }

    public static long toInt64(Object value, FormatProvider provider) {
        if (value == null) {
            return 0;
        }
        switch (classify(value)) {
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
                return toInt64((Handle) value);
            case DateTimeClass:
                return toInt64((ColorTable) value);
            case StringClass:
                return toInt64((String) value, provider);
            default:
                return ((IConvertible) value).toInt64(provider);
        }
    }

    //<editor-fold desc="converter long from any value">
    public static long toInt64(Boolean value) {
        return value ? 1 : 0;
    }

    public static long toInt64(Character value) {
        return value;
    }

    public static long toInt64(Byte value) {
        return value & 0xff;
    }

    // treats the byte as signed
    public static long toInt64FromSByte(Byte value) {
        return value.byteValue();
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

    // treats the long as unsigned
    public static long toInt64FromUInt64(Long value) {
        // Compares through LongCompare.compare against Long.MAX_VALUE, and a value that passes is
        // returned unchanged.
        if (LongCompare.compare(value.longValue(), Long.MAX_VALUE) > 0) {
            throw new OverflowException();
        }
        return value;
    }

    public static long toInt64(Float value) {
        return toInt64((double) value);
    }

    public static long toInt64(Double value) {
        // Rejects values beyond the double bounds of the long range, then casts the result of
        // MathUtils.roundToEven to long.
        if (value > 9223372036854775807.0 || value < -9223372036854775808.0) {
            throw new OverflowException();
        }
        return (long) MathUtils.roundToEven(value);
    }

    public static long toInt64(Handle value) {
        // Null yields 0. The range test runs in Handle arithmetic against Long.MAX_VALUE and
        // Long.MIN_VALUE before the value is reduced to double and rounded by toInt64(Double).
        if (value == null) {
            return 0;
        }
        if ((Handle.compare(value, Handle.fromInt64(Long.MAX_VALUE)) > 0) ||
                (Handle.compare(value, Handle.fromInt64(Long.MIN_VALUE)) < 0)) {
            throw new OverflowException();
        }
        return toInt64(Handle.toDouble(value));
    }

    public static long toInt64(String value) {
        // The text is first parsed by Handle.parse to test the long range. It is then passed to
        // the provider overload with the current Encodings, which repeats that test before
        // Int64Formatter.parse, so out-of-range text throws OverflowException before any formatter
        // sees it.
        if (value == null) {
            return 0;
        }
        Handle d = Handle.parse(value);

        if ((Handle.compare(d, Handle.fromInt64(Long.MAX_VALUE)) > 0) ||
                (Handle.compare(d, Handle.fromInt64(Long.MIN_VALUE)) < 0)) {
            throw new OverflowException();
        }
        return toInt64(value, Encodings.current());
    }

    public static long toInt64(String str, FormatProvider provider) {
        if (str == null) {
            return 0;
        }

        Handle d = Handle.parse(str);

        if ((Handle.compare(d, Handle.fromInt64(Long.MAX_VALUE)) > 0) ||
                (Handle.compare(d, Handle.fromInt64(Long.MIN_VALUE)) < 0)) {
            throw new OverflowException();
        }
        return Int64Formatter.parse(str, 7, provider);
    }

    public static long toInt64(ColorTable value) {
        throw new InvalidCastException("Invalid cast from 'DateTime' to 'Int64'.");
    }
    //</editor-fold>

    public static long parseInt64(String value, int fromBase) {
        if (value == null) {
            return 0;
        }
        String[] refValue = new String[]{value};
        checkBase(refValue, fromBase);
        value = refValue[0];

        try {
            // Base 16 goes to parseHex64, which reads up to 16 digits as a raw 64-bit pattern, so
            // "FFFFFFFFFFFFFFFF" returns -1. Other bases use Long.parseLong and keep the signed
            // long range.
            if (fromBase == 16) {
                return parseHex64(value);
            }
            return Long.parseLong(value, fromBase);
        } catch (NumberFormatException e) {
            if (value.equals("8000000000000000") && fromBase == 16) {
                return Long.MIN_VALUE;
            }
            throw new FormatException(e.getMessage());
        }
    }

    private static long parseHex64(String str) {
        long l1 = 0;
        int len = str.length();
        // A length of 0 or more than 16 digits throws FormatException, because 16 hex digits
        // already fill 64 bits.
        if (len > 16 || len == 0) {
            throw new FormatException("Incorrect length: " + len);
        }

        int idx = 0;

        // Digits are read from the rightmost one while idx grows by 4, so each digit lands in its
        // own nibble: "1F" gives (15 << 0) | (1 << 4) = 31. A sixteenth digit of 8 or more sets
        // the sign bit, so "8000000000000000" gives Long.MIN_VALUE.
        for (int i = len - 1; i >= 0; --i, idx += 4) {
            char c = str.charAt(i);
            long n = 0;
            if (c >= '0' && c <= '9') {
                n = (c - '0');
            } else if (c >= 'A' && c <= 'F') {
                n = (c - 'A' + 10);
            } else if (c >= 'a' && c <= 'f') {
                n = (c - 'a' + 10);
            } else {
                // Signs, prefixes and every other non-hex character are refused here, because
                // checkBase has already stripped a leading '+' and the 0x prefix.
                throw new FormatException(String.format("%c - incorrect symbol!", c));
            }
            l1 |= (n << idx);
        }
        return l1;
    }

    public static long toUInt64(Object value) {
        return toUInt64(value, Encodings.current());
    }

    public static long toUInt64(Object value, FormatProvider provider) {
        // UInt64 results are carried in a long. The typed overloads reject negative signed inputs
        // instead of reinterpreting their bits.
        if (value == null) {
            return 0;
        }

        switch (classify(value)) {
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
                return toUInt64((Handle) value);
            case DateTimeClass:
                return toUInt64((ColorTable) value);
            case StringClass:
                return toUInt64((String) value, provider);
            default:
                return ((IConvertible) value).toUInt64(provider);
        }
    }

    //<editor-fold desc="converter unsigned long or ULong from any value">
    public static long toUInt64(Boolean value) {
        return toInt64(value);
    }

    public static long toUInt64(Character value) {
        return toInt64(value);
    }

    public static long toUInt64(Byte value) {
        // value & 0xff is an int, so it boxes to Integer and calls toInt64(Integer), giving
        // 0..255.
        return toInt64(value & 0xff);
    }

    // treats the byte as signed
    public static long toUInt64FromSByte(Byte value) {
        if (value < 0) {
            throw new OverflowException();
        }
        return toInt64(value);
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
        return toInt64(value) & 0xffffffffffffffffL;
    }

    // treats the long as unsigned
    public static long toUInt64FromUInt64(Long value) {
        // The bits already form the unsigned value, so they are returned unchanged.
        return value;
    }

    public static long toUInt64(Float value) {
        return toUInt64((double) value);
    }

    public static long toUInt64(Double value) {
        // Negative inputs throw, including -0.3, which rounding would have taken to 0.
        // Non-negative values go through the range check and rounding of toInt64(Double).
        if (value < 0) {
            throw new OverflowException();
        }
        return toInt64(value);
    }

    public static long toUInt64(Handle value) {
        // A value below Handle.Zero throws. Any other value takes the range check of
        // toInt64(Handle), which rejects anything above Long.MAX_VALUE.
        if (Handle.compare(value, Handle.Zero) < 0) {
            throw new OverflowException();
        }
        return toInt64(value) & 0xffffffffffffffffL;
    }

    public static long toUInt64(String value) {
        if (value == null) {
            return 0;
        }
        return LongCompare.parse(value, Encodings.current());
    }

    public static long toUInt64(String str, FormatProvider provider) {
        if (str == null) {
            return 0;
        }
        return LongCompare.parse(str, 7, provider);
    }

    public static long toUInt64(ColorTable value) {
        throw new InvalidCastException("Invalid cast from 'DateTime' to 'UInt64'.");
    }

    //</editor-fold>

    public static long parseUInt64(String value, int fromBase) {
        if (value == null) {
            return 0;
        }
        String[] refValue = new String[]{value};
        checkBase(refValue, fromBase);
        value = refValue[0];

        try {
            // Long.parseLong is tried first and covers values up to Long.MAX_VALUE. If it throws
            // NumberFormatException, for example on hex "FFFFFFFFFFFFFFFF" or decimal
            // "18446744073709551615", a second attempt with LongCompare.parse is made for bases 16
            // and 10 only.
            return Long.parseLong(value, fromBase);
        } catch (NumberFormatException e) {
            if (fromBase == 16) {
                try {
                    return LongCompare.parse(value, 515);
                } catch (RuntimeException ignored) {
                    throw new FormatException(e.getMessage());
                }
            }
            if (fromBase == 10) {
                try {
                    return LongCompare.parse(value);
                } catch (RuntimeException ignored) {
                    throw new FormatException(e.getMessage());
                }
            }
            throw new FormatException(e.getMessage());
        }
    }

    public static float toSingle(Object value) {
        return toSingle(value, Encodings.current());
    }

    public static float toSingle(Object value, FormatProvider provider) {
        // Character and ColorTable input throws InvalidCastException and Byte is read unsigned. No
        // integer overload checks its range, because every Java integer fits within float's range.
        if (value == null) {
            return 0;
        }
        switch (classify(value)) {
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
                return toSingle((Handle) value);
            case DateTimeClass:
                return toSingle((ColorTable) value);
            case StringClass:
                return toSingle((String) value, provider);
            default:
                return ((IConvertible) value).toSingle(provider);
        }
    }

    //<editor-fold desc="converter float from any value">
    public static float toSingle(Byte value) {
        return value & 0xff;
    }

    // treats the byte as signed
    public static float toSingleFromSByte(Byte value) {
        return value.byteValue();
    }

    public static float toSingle(Character value) {
        throw new InvalidCastException("Invalid cast from 'Character' to 'Single'.");
    }

    public static float toSingle(Short value) {
        return value;
    }

    public static float toSingle(Integer value) {
        // Widening int to float can round, because float keeps 24 significant bits: 16777217
        // becomes 16777216.0f.
        return value;
    }

    public static float toSingle(Long value) {
        return value;
    }

    public static float toSingle(Float value) {
        return value;
    }

    public static float toSingle(Double value) {
        // Narrowing rounds to the nearest float, and a value beyond float's range becomes infinity
        // instead of throwing.
        return (float) (double) value;
    }

    public static float toSingle(Handle value) {
        return Handle.toSingle(value);
    }

    public static float toSingle(String value) {
        return toSingle(value, Encodings.current());
    }

    public static float toSingle(String value, FormatProvider provider) {
        if (value == null) {
            return 0;
        }
        return FloatFormatter.parse(value, 231, provider);
    }

    public static float toSingle(Boolean value) {
        return value ? 1 : 0;
    }

    public static float toSingle(ColorTable value) {
        throw new InvalidCastException("Invalid cast from 'DateTime' to 'Single'.");
    }
    //</editor-fold>

    public static double toDouble(Object value) {
        return NumericConverter.toDouble(value, Encodings.current());
    }

    public static double toDouble(Object value, FormatProvider provider) {
        if (value == null) {
            return 0;
        }

        switch (classify(value)) {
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
                return toDouble((Handle) value);
            case DateTimeClass:
                return toDouble((ColorTable) value);
            case StringClass:
                return toDouble((String) value, provider);
            default:
                return ((IConvertible) value).toDouble(provider);
        }
    }

    //<editor-fold desc="converter double from any value">
    public static double toDouble(Byte value) {
        return value & 0xff;
    }

    // treats the byte as signed
    public static double toDoubleFromSByte(Byte value) {
        return value.byteValue();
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

    public static double toDouble(Long value) {
        // long-to-double conversion keeps 53 significant bits, so 9007199254740993 becomes
        // 9007199254740992.0.
        return value;
    }

    public static double toDouble(Float value) {
        // Widening is exact, so 0.1f yields 0.10000000149011612 rather than 0.1. toText(Float)
        // goes through the float's text to keep such digits out of the output.
        return value;
    }

    public static double toDouble(Double value) {
        return value;
    }

    public static double toDouble(Handle value) {
        return Handle.toDouble(value);
    }

    public static double toDouble(String value) {
        if (value == null) {
            return 0;
        }
        return DoubleUtils.parse(value, Encodings.current());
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

    public static double toDouble(ColorTable value) {
        throw new InvalidCastException("Invalid cast from 'DateTime' to 'Double'.");
    }
    //</editor-fold>

    public static Handle toDecimal(Object value, FormatProvider provider) {
        // Null yields Handle.Zero. Character and ColorTable input throws, and the numeric
        // overloads build the Handle through its from* factories.
        if (value == null) {
            return Handle.Zero;
        }

        switch (classify(value)) {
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
                return toDecimal((Handle) value);
            case DateTimeClass:
                return toDecimal((ColorTable) value);
            case StringClass:
                return toDecimal((String) value, provider);
            default:
                return ((IConvertible) value).toDecimal(provider);
        }
    }

    //<editor-fold desc="converter fixed from any value">
    public static Handle toDecimal(Boolean value) {
        return Handle.fromInt32(value ? 1 : 0);
    }

    public static Handle toDecimal(Byte value) {
        return Handle.fromByte(value);
    }

    // treats the byte as signed
    public static Handle toDecimalFromSByte(Byte value) {
        return Handle.fromInt64(value.byteValue());
    }

    public static Handle toDecimal(Character value) {
        throw new InvalidCastException("Invalid cast from 'Character' to 'Decimal'.");
    }

    public static Handle toDecimal(Short value) {
        return Handle.fromInt16(value);
    }

    public static Handle toDecimal(Integer value) {
        return Handle.fromInt32(value);
    }

    public static Handle toDecimal(Long value) {
        return Handle.fromInt64Value(value);
    }

    public static Handle toDecimal(Float value) {
        return Handle.fromSingleValue(value);
    }

    public static Handle toDecimal(Double value) {
        return Handle.fromDoubleValue(value);
    }

    public static Handle toDecimal(Handle value) {
        // Returns the same Handle instance, not a new one.
        return value;
    }

    public static Handle toDecimal(String value) {
        if (value == null) {
            return Handle.Zero;
        }
        return Handle.parseWithProvider(value, Encodings.current());
    }

    public static Handle toDecimal(Object value) {
        if (value != null) {
            return toDecimal(value, Encodings.current());
        } else {
            return Handle.Zero;
        }
    }

    public static Handle toDecimal(String value, FormatProvider provider) {
        if (value == null) {
            return Handle.Zero;
        }

        return Handle.parseWithStyleAndProvider(value, 111, provider);
    }

    public static Handle toDecimal(ColorTable value) {
        throw new InvalidCastException("Invalid cast from 'DateTime' to 'Decimal'.");
    }
    //</editor-fold>

    public static ColorTable toDateTime(ColorTable value) {
        // Returns the argument itself, and the DateTimeClass case of the Object dispatcher ends
        // here too.
        return value;
    }

    public static ColorTable toDateTime(Object value) {
        return toDateTime(value, Encodings.current());
    }

    public static ColorTable toDateTime(Object value, FormatProvider provider) {
        // Null yields the result of ColorTable.MinValue.copy(), while the String overloads below
        // return new ColorTable(0L) for null. Only String, ColorTable and IConvertible values
        // convert; every other listed type throws InvalidCastException.
        if (value == null) {
            return ColorTable.MinValue.copy();
        }
        switch (classify(value)) {
            case BooleanClass:
                return toDateTime((Boolean) value);
            case CharClass:
                return toDateTime((Character) value);
            case ByteClass:
                return toDateTime((Byte) value);
            case ShortClass:
                return toDateTime((Short) value);
            case IntClass:
                return toDateTime((Integer) value);
            case LongClass:
                return toDateTime((Long) value);
            case FloatClass:
                return toDateTime((Float) value);
            case DoubleClass:
                return toDateTime((Double) value);
            case DecimalClass:
                return toDateTime((Handle) value);
            case DateTimeClass:
                return toDateTime((ColorTable) value);
            case StringClass:
                return toDateTime((String) value, provider);
            default:
                return ((IConvertible) value).toDateTime(provider);
        }
    }

    public static ColorTable toDateTime(String value) {
        if (value == null)
            return new ColorTable(0L);
        return ColorTable.parse(value, Encodings.current());
    }

    public static ColorTable toDateTime(String value, FormatProvider provider) {
        if (value == null) {
            return new ColorTable(0L);
        }
        return ColorTable.parse(value, provider);
    }

    //<editor-fold desc="converter DateTime from any value">
    public static ColorTable toDateTime(Byte value) {
        throw new InvalidCastException("Invalid cast from 'Byte' to 'DateTime'.");
    }

    public static ColorTable toDateTime(Short value) {
        throw new InvalidCastException("Invalid cast from 'Short' to 'DateTime'.");
    }

    public static ColorTable toDateTime(Integer value) {
        throw new InvalidCastException("Invalid cast from 'Integer' to 'DateTime'.");
    }

    public static ColorTable toDateTime(Long value) {
        throw new InvalidCastException("Invalid cast from 'Long' to 'DateTime'.");
    }

    public static ColorTable toDateTime(Boolean value) {
        throw new InvalidCastException("Invalid cast from 'Boolean' to 'DateTime'.");
    }

    public static ColorTable toDateTime(Character value) {
        throw new InvalidCastException("Invalid cast from 'Character' to 'DateTime'.");
    }

    public static ColorTable toDateTime(Float value) {
        throw new InvalidCastException("Invalid cast from 'Float' to 'DateTime'.");
    }

    public static ColorTable toDateTime(Double value) {
        throw new InvalidCastException("Invalid cast from 'Double' to 'DateTime'.");
    }

    public static ColorTable toDateTime(Handle value) {
        throw new InvalidCastException("Invalid cast from 'Decimal' to 'DateTime'.");
    }
    //</editor-fold>

    public static String toText(Object value) {
        // Passes a null provider, unlike most typed single-argument toText overloads, which pass
        // Encodings.current().
        return toText(value, null);
    }

    public static String toText(Object value, FormatProvider provider) {
        // Null yields StringHelper.empty. Listed classes go to their typed overloads, and the
        // provider is passed along.
        if (value == null) {
            return StringHelper.empty;
        }
        switch (classify(value)) {
            case BooleanClass:
                return toText((Boolean) value, provider);
            case CharClass:
                return toText((Character) value, provider);
            case ByteClass:
                return toText((Byte) value, provider);
            case ShortClass:
                return toText((Short) value, provider);
            case IntClass:
                return toText((Integer) value, provider);
            case LongClass:
                return toText((Long) value, provider);
            case FloatClass:
                return toText((Float) value, provider);
            case DoubleClass:
                return toText((Double) value, provider);
            case DecimalClass:
                return toText((Handle) value, provider);
            case DateTimeClass:
                return toText((ColorTable) value, provider);
            case StringClass:
                return toText((String) value, provider);
            default:
                // The results of TypeConverter.cast are null-checked. A value that is an
                // IConvertible is formatted by it; failing that, a CustomFormatter2 is formatted
                // with a null format string; failing both, value.toString() is used.
                final IConvertible itsConv = TypeConverter.cast(value, IConvertible.class);

                if (itsConv != null) {
                    return itsConv.toText(provider);
                } else {
                    final CustomFormatter2 formatable = TypeConverter.cast(value, CustomFormatter2.class);
                    if (formatable != null) {
                        return formatable.format(null, provider);
                    }
                    else if (value != null) {
                        return value.toString();
                    }
                    else {
                        return StringHelper.empty;
                    }
                }
        }
    }

    /**
     * In bases other than 10, a negative value is written as its two's-complement digits.
     */
    public static String toTextBase(int value, int fromBase) {
        if (fromBase != 2 && fromBase != 8 && fromBase != 10 && fromBase != 16) {
            throw new ArgumentException("Invalid Base.");
        }
        // Integer.toString and toUnsignedString write lowercase digits, so -1 gives "ffffffff" in
        // base 16. In base 10 the minus sign is kept.
        String res = Integer.toString(value, fromBase);
        if (fromBase != 10 && res.startsWith("-")) {
            res = Integer.toUnsignedString(value, fromBase);
        }
        return res;
    }

    public static String toTextBase(byte value, int fromBase) {
        if (fromBase != 2 && fromBase != 8 && fromBase != 10 && fromBase != 16) {
            throw new ArgumentException("Invalid Base.");
        }
        // The byte is read unsigned first, so (byte) -1 gives "ff" in base 16 and "255" in base
        // 10. The int overload keeps -1 in base 10.
        int iValue = value & 0xff;
        String res = Integer.toString(iValue, fromBase);
        if (fromBase != 10 && res.startsWith("-")) {
            res = res.substring(1);
        }
        return res;
    }

    public static String toTextBase(short value, int fromBase) {
        if (fromBase != 2 && fromBase != 8 && fromBase != 10 && fromBase != 16) {
            throw new ArgumentException("Invalid Base.");
        }
        String res = Integer.toString(value, fromBase);
        if (fromBase != 10 && res.startsWith("-")) {
            // A negative short is re-read as its 16-bit pattern, so -1 gives "ffff" instead of the
            // 32-bit "ffffffff", while base 10 keeps "-1".
            res = Integer.toString(value & 0xFFFF, fromBase);
        }
        return res;
    }

    public static String toTextBase(long value, int fromBase) {
        if (fromBase != 2 && fromBase != 8 && fromBase != 10 && fromBase != 16) {
            throw new ArgumentException("Invalid Base.");
        }
        String res = Long.toString(value, fromBase);
        if (fromBase != 10 && res.startsWith("-")) {
            // A negative long prints as its 64-bit unsigned form, so -1 gives "ffffffffffffffff"
            // in base 16.
            res = Long.toUnsignedString(value, fromBase);
        }
        return res;
    }

    //<editor-fold desc="toString any value">
    public static String toText(Boolean value) {
        return toText(value, null);
    }

    public static String toText(Boolean value, FormatProvider provider) {
        // The provider is not used, and BooleanFormatter.format alone decides the text.
        return BooleanFormatter.format(value);
    }

    public static String toText(Character value) {
        return Character.toString(value);
    }

    public static String toText(Character value, FormatProvider provider) {
        return Character.toString(value);
    }

    public static String toText(Byte value) {
        // Formats the unsigned value as an Integer through IntFormatter with the current
        // Encodings, so (byte) -1 is written as 255. The provider overload goes to ByteUtils
        // instead.
        return toText(Integer.valueOf(value & 0xff), Encodings.current());
    }

    // treats the byte as signed
    public static String toTextFromSByte(Byte value) {
        return toTextFromSByte(value, Encodings.current());
    }

    public static String toText(Byte value, FormatProvider provider) {
        return ByteUtils.toStringWithProvider(value, provider);
    }

    // treats the byte as signed
    public static String toTextFromSByte(Byte value, FormatProvider provider) {
        return SByteFormatter.format(value.byteValue(), provider);
    }

    public static String toText(Short value) {
        return toText(value, Encodings.current());
    }

    public static String toText(Short value, FormatProvider provider) {
        return Int16Formatter.format(value, provider);
    }

    public static String toText(Integer value) {
        return toText(value, Encodings.current());
    }

    public static String toText(Integer value, FormatProvider provider) {
        return IntFormatter.format(value, provider);
    }

    public static String toText(Long value) {
        return toText(value, Encodings.current());
    }

    public static String toText(Long value, FormatProvider provider) {
        return Int64Formatter.format(value, provider);
    }

    public static String toText(Float value) {
        return toText(value, Encodings.current());
    }

    /**
     * The float's shortest decimal text is read back as a double and formatted as that double.
     */
    public static String toText(Float value, FormatProvider provider) {
        // For example, 0.1f becomes the double 0.1 rather than 0.10000000149011612, so the
        // widening error never shows in the text.
        return toText(Double.valueOf(Float.toString(value)), provider);
    }

    public static String toText(Double value) {
        return toText(value, Encodings.current());
    }

    public static String toText(Double value, FormatProvider provider) {
        return DoubleUtils.format(value, provider);
    }

    public static String toText(Handle value) {
        return toText(value, Encodings.current());
    }

    public static String toText(Handle value, FormatProvider provider) {
        // Handle text here, and ColorTable text below, comes from the object's own format method
        // with a null format string and the given provider.
        return value.format((String) null, provider);
    }

    public static String toText(ColorTable value) {
        return toText(value, Encodings.current());
    }

    public static String toText(ColorTable value, FormatProvider provider) {
        return value.format((String) null, provider);
    }

    public static String toText(String value) {
        // Returns the same reference. The provider overload below also ignores its provider.
        return value;
    }

    public static String toText(String value, FormatProvider provider) {
        return value;
    }
    //</editor-fold>

    // Decodes string either using Base64 algorithm.
    public static byte[] decodeBase64(String input) throws FormatException {
        // A null result from Base64Decoder.decode is reported as FormatException, so callers never
        // receive null.
        byte[] bytes = Base64Decoder.decode(input);
        if (bytes == null)
            throw new FormatException("The string contains invalid characters");
        return bytes;
    }

    // Decodes string either using Base64 algorithm.
    public static byte[] decodeBase64(char[] inArray, int offset, int length) {
        // The char range is first turned into a String by StringHelper.fromChars and then decoded
        // like any other text.
        return decodeBase64(StringHelper.fromChars(inArray, offset, length));
    }

    public static int typeCodeOf(Object obj) {
        // Null throws ArgumentNullException instead of returning a code. Each code returned maps
        // back to the same class in typeOfCode, for example 9 to Integer and 16 to ColorTable;
        // Byte, Short, Integer and Long get 6, 7, 9 and 11.
        if (obj == null) {
            throw new ArgumentNullException("value");
        }

        switch (classify(obj)) {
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
            case StringClass:
                return 18;
            case DateTimeClass:
                return 16;
            case ObjectClass:
                return 1;
            default:
                throw new NotImplementedException();
        }
    }

    public static int encodeBase64Chars(byte[] inArray, int offset, int length, char[] outArray, int offset2) {
        throw new NotImplementedException();
    }

    public static int encodeBase64Chars(byte[] inArray, int offset, int length, char[] outArray, int offset2, int options) {
        throw new NotImplementedException();
    }

    //<editor-fold desc="encode to base64 string">
    private final static int groupBytes = 3;
    /**
     * Base64 turns each group of groupBytes (3) input bytes into groupChars (4) output characters
     * by splitting 24 bits into four 6-bit indexes.
     */
    private final static int groupChars = 4;

    /**
     * The standard 64-entry Base64 alphabet (A-Z, a-z, 0-9, '+', '/'), indexed by a 6-bit value
     * 0..63.
     */
    public static byte[] base64Alphabet = {
            (byte) 'A', (byte) 'B', (byte) 'C', (byte) 'D', (byte) 'E', (byte) 'F', (byte) 'G', (byte) 'H',
            (byte) 'I', (byte) 'J', (byte) 'K', (byte) 'L', (byte) 'M', (byte) 'N', (byte) 'O', (byte) 'P',
            (byte) 'Q', (byte) 'R', (byte) 'S', (byte) 'T', (byte) 'U', (byte) 'V', (byte) 'W', (byte) 'X',
            (byte) 'Y', (byte) 'Z', (byte) 'a', (byte) 'b', (byte) 'c', (byte) 'd', (byte) 'e', (byte) 'f',
            (byte) 'g', (byte) 'h', (byte) 'i', (byte) 'j', (byte) 'k', (byte) 'l', (byte) 'm', (byte) 'n',
            (byte) 'o', (byte) 'p', (byte) 'q', (byte) 'r', (byte) 's', (byte) 't', (byte) 'u', (byte) 'v',
            (byte) 'w', (byte) 'x', (byte) 'y', (byte) 'z', (byte) '0', (byte) '1', (byte) '2', (byte) '3',
            (byte) '4', (byte) '5', (byte) '6', (byte) '7', (byte) '8', (byte) '9', (byte) '+', (byte) '/'
    };

    /**
     * 57 input bytes fill one output line of 57 / 3 * 4 = 76 characters in encodeBase64Lines.
     */
    private static final int base64LineLimit = 57;

    public static String toBase64String(byte[] inArray) {
        if (inArray == null) {
            throw new ArgumentNullException("inArray");
        }
        return toBase64String(inArray, 0, inArray.length);
    }

    public static String toBase64String(byte[] inArray, int offset, int length) {
        if (inArray == null) {
            throw new ArgumentNullException("inArray");
        }

        if (offset < 0 || length < 0) {
            throw new ArgumentOutOfRangeException("offset < 0 || length < 0");
        }
        // Written as a subtraction so the check cannot overflow int the way offset + length could.
        // For example, with an array of length 10, offset 8 and length 3, the test 8 > 7 throws.
        if (offset > inArray.length - length) {
            throw new ArgumentOutOfRangeException("offset + length > array.Length");
        }
        // The encoder yields ASCII bytes, which the ASCII CodePageEncoding turns into a String,
        // one character per byte.
        byte[] ascii7bytes = encodeBase64Bytes(inArray, offset, length);

        return CodePageEncoding.getAsciiInstance().getString(ascii7bytes);
    }

    static void encodeBase64Group(byte[] src, int srcOffset, int srcLen, byte[] dst, int dstOffset) {
        final byte[] b64alpha = base64Alphabet;

        // Bytes are masked to 0..255 before shifting, because a negative byte would sign-extend
        // and put high bits into the shifted index. Three bytes are read from srcOffset and four
        // are written at dstOffset, so callers must provide that much room.
        final int byte1 = src[srcOffset] & 0xff;
        final int byte2 = src[srcOffset + 1] & 0xff;
        final int byte3 = src[srcOffset + 2] & 0xff;

        // The 24 bits are cut into four 6-bit indexes: the top 6 bits of byte1; the low 2 of byte1
        // with the top 4 of byte2; the low 4 of byte2 with the top 2 of byte3; and the low 6 of
        // byte3. Bytes 77, 97 and 110 give indexes 19, 22, 5 and 46, which is "TWFu".
        dst[dstOffset    ] = b64alpha[  byte1 >> 2                 ];
        dst[dstOffset + 1] = b64alpha[((byte1 << 4) & 0x30) | (byte2 >> 4 )];
        dst[dstOffset + 2] = b64alpha[((byte2 << 2) & 0x3c) | (byte3 >> 6 )];
        dst[dstOffset + 3] = b64alpha[ byte3 & 0x3f];
    }

    public static byte[] encodeBase64Bytes(byte[] src, int offset, int length) {
        // Callers must pass a range inside src, because this method does no bounds checks. The
        // public toBase64String overloads validate offset and length before calling it.
        final int srcMain = length / groupBytes;
        final int srcRemains = length % groupBytes;

        // The output length is ceil(length / 3) * 4: length 4 gives ((4 + 2) / 3) * 4 = 8, length
        // 3 gives 4, and length 0 gives an empty array.
        final int dstGroups = (length != 0) ? (((length + 2) / groupBytes) * groupChars) : 0;

        byte[] dstBuf = new byte[dstGroups];
        int srcOffset = offset;
        int dstOffset = 0;
        // Full 3-byte groups are encoded first, which leaves srcOffset and dstOffset at the
        // trailing partial group.
        for (int i=0; i<srcMain; i++) {
            encodeBase64Group(src, srcOffset, groupBytes, dstBuf, dstOffset);
            srcOffset += groupBytes;
            dstOffset += groupChars;
        }
        final byte[] b64alphabet = base64Alphabet;
        // A 1-byte tail gives 2 characters plus "==", and a 2-byte tail gives 3 characters plus
        // "=". The bits of the absent bytes count as zero, so the single byte 77 encodes as
        // "TQ==". With no tail nothing more is written.
        switch (srcRemains) {
            case 1:
                final int byte1 = src[srcOffset] & 0xff;
                dstBuf[dstOffset]     = b64alphabet[ byte1 >> 2 ];
                dstBuf[dstOffset + 1] = b64alphabet[(byte1 << 4) & 0x30];
                dstBuf[dstOffset + 2] = (byte)'=';
                dstBuf[dstOffset + 3] = (byte)'=';
                break;
            case 2:
                final int byte1s = src[srcOffset] & 0xff;
                final int byte2s = src[srcOffset + 1] & 0xff;
                dstBuf[dstOffset]     = b64alphabet[ byte1s >> 2 ];
                dstBuf[dstOffset + 1] = b64alphabet[((byte1s << 4) & 0x30) | (byte2s >> 4)];
                dstBuf[dstOffset + 2] = b64alphabet[((byte2s << 2) & 0x3c)];
                dstBuf[dstOffset + 3] = (byte)'=';
                break;
        }

        return dstBuf;
    }

    public static String toBase64String(byte[] inArray, int options /*Base64FormattingOptions*/) {
        if (inArray == null) {
            throw new ArgumentNullException("inArray");
        }
        return toBase64String(inArray, 0, inArray.length, options);
    }

    public static String toBase64String(byte[] inArray, int offset, int length, int options /*Base64FormattingOptions*/) {
        if (inArray == null) {
            throw new ArgumentNullException("inArray");
        }

        if (offset < 0 || length < 0) {
            throw new ArgumentOutOfRangeException("offset < 0 || length < 0");
        }

        if (offset > inArray.length - length) {
            throw new ArgumentOutOfRangeException("offset + length > array.Length");
        }

        // The early return for zero length also covers the line-wrapped form, which relies on
        // receiving at least one byte.
        if (length == 0) {
            return StringHelper.empty;
        }

        // Only an options value of exactly 1 wraps lines; every other value, known or not, gives
        // the single-line encoding.
        if (options == 1) {
            return encodeBase64Lines(inArray, offset, length).toString();
        } else {
            return CodePageEncoding.getAsciiInstance().getString(encodeBase64Bytes(inArray, offset, length));
        }
    }

    static StringBuilder encodeBase64Lines(byte[] inArray, int offset, int length) {
        StringBuilder sb = new StringBuilder();
        // The input is cut into lineGroupQuant full 57-byte lines plus remainBytes left over.
        // Because 57 is a multiple of 3, only the last piece can need '=' padding. For example,
        // 120 bytes give two 76-character lines and a last line of 6 bytes, which is 8 characters.
        final int lineGroupQuant = length / base64LineLimit;
        final int remainBytes = length % base64LineLimit;
        int inOffset = offset;

        for (int i=0; i<lineGroupQuant; i++) {
            byte[] chars = encodeBase64Bytes(inArray, inOffset, base64LineLimit);
            sb.append(CodePageEncoding.getAsciiInstance().getString(chars));
            // Each full line is followed by CR LF.
            sb.append("\r\n");
            inOffset += base64LineLimit;
        }

        // When the input ends exactly on a line boundary, no remainder line is written. Instead
        // the end of the buffer is shortened by LineBreak.value.length() characters, the step that
        // removes the break appended after the last full line. length must be positive, which
        // toBase64String ensures.
        if (remainBytes == 0) {
            sb.delete(sb.length() - LineBreak.value.length(), sb.length());
        }
        else {
            byte[] rest = encodeBase64Bytes(inArray, inOffset, remainBytes);
            sb.append(CodePageEncoding.getAsciiInstance().getString(rest));
        }
        return sb;
    }
    //</editor-fold>

    public static boolean isConvertible(Object value) {
        throw new NotImplementedException();
    }

    public static Object changeType(Object value, TypeInfo2 conversionType) {
        // A null conversionType is an error only when value is non-null. With a null value it
        // reaches convertTo, which returns null.
        if ((value != null) && (conversionType == null)) {
            throw new ArgumentNullException("conversionType");
        }
        Encodings encoding = Encodings.current();
        FormatProvider fmt;
        // A ColorTable target uses the current Encodings' dateTimeFormat, and every other target
        // uses its defaultFormat.
        if (conversionType == TypeConverter.getTypeInfo(ColorTable.class))
            fmt = encoding.dateTimeFormat();
        else
            fmt = encoding.defaultFormat();

        return convertTo(value, conversionType, fmt, true);
    }

    public static Object changeType(Object value, int typeCode) {
        Encodings encoding = Encodings.current();
        // typeOfCode throws ArgumentException for negative codes or codes above 18. Codes 0 and 17
        // give null, which convertTo turns into null for a null value and InvalidCastException
        // otherwise.
        TypeInfo2 conversionType = typeOfCode(typeCode);

        FormatProvider fmt;
        if (conversionType == TypeConverter.getTypeInfo(ColorTable.class))
            fmt = encoding.dateTimeFormat();
        else
            fmt = encoding.defaultFormat();

        return convertTo(value, conversionType, fmt, true);
    }

    public static Object changeType(Object value, TypeInfo2 conversionType, FormatProvider provider) {
        if ((value != null) && (conversionType == null)) {
            throw new ArgumentNullException("conversionType");
        }
        return convertTo(value, conversionType, provider, true);
    }

    public static Object changeType(Object value, int typeCode, FormatProvider provider) {
        return convertTo(value, typeOfCode(typeCode), provider, true);
    }

    private static TypeInfo2 typeOfCode(int typeCode) {
        // Codes follow typeCodeOf. The code pairs 5 and 6, 7 and 8, 9 and 10, and 11 and 12 each
        // give one Java class: Byte, Short, Integer and Long. Code 2 gives DBNull, which convertTo
        // always refuses.
        switch (typeCode) {
            case 0:
                return null;
            case 1:
                return TypeConverter.getTypeInfo(Object.class);
            case 2:
                return TypeConverter.getTypeInfo(DBNull.class);
            case 3:
                return TypeConverter.getTypeInfo(Boolean.class);
            case 4:
                return TypeConverter.getTypeInfo(Character.class);
            case 5:
                return TypeConverter.getTypeInfo(Byte.class);
            case 6:
                return TypeConverter.getTypeInfo(Byte.class);
            case 7:
                return TypeConverter.getTypeInfo(Short.class);
            case 8:
                return TypeConverter.getTypeInfo(Short.class);
            case 9:
                return TypeConverter.getTypeInfo(Integer.class);
            case 10:
                return TypeConverter.getTypeInfo(Integer.class);
            case 11:
                return TypeConverter.getTypeInfo(Long.class);
            case 12:
                return TypeConverter.getTypeInfo(Long.class);
            case 13:
                return TypeConverter.getTypeInfo(Float.class);
            case 14:
                return TypeConverter.getTypeInfo(Double.class);
            case 15:
                return TypeConverter.getTypeInfo(Handle.class);
            case 16:
                return TypeConverter.getTypeInfo(ColorTable.class);
            case 18:
                return TypeConverter.getTypeInfo(String.class);
            default:
                // The only code in 1..18 without a case is 17, which returns null; anything
                // outside that range throws.
                if ((typeCode <= 0) || (typeCode > 0x12)) {
                    throw new ArgumentException("typeCode");
                }

                return null;
        }
    }

    private static Object convertTo(Object value, TypeInfo2 conversionType, FormatProvider provider, boolean tryAsChangeType) {
        // A null value converts to null unless the target reports isSpecialType, in which case
        // InvalidCastException is thrown. This check runs before the null-target check, so a null
        // value with a null target returns null.
        if (value == null) {
            if ((conversionType != null) && conversionType.isSpecialType()) {
                throw new InvalidCastException("Null object can not be converted to a value type.");
            }
            return null;
        }

        if (conversionType == null) {
            throw new InvalidCastException("Cannot cast to destination type.");
        }

        // A value whose class already has the target TypeInfo2 is returned as the same object,
        // without calling any converter.
        if (TypeConverter.getTypeInfo(value.getClass()) == conversionType) {
            return value;
        }

        if (conversionType == null) {
            throw new ArgumentNullException();
        }

        // An Object target accepts any value unchanged, and a DBNull target always throws.
        if (conversionType == typeOfCode(1)) {
            return value;
        }

        if (conversionType == typeOfCode(2)) {
            throw new InvalidCastException("Cannot cast to DBNull, it's not IConvertible");
        }

        // Each remaining target is compared by reference with typeOfCode's TypeInfo2 and sent to
        // the matching (Object, provider) converter, and the primitive result is boxed into the
        // returned Object.
        if (conversionType == typeOfCode(3)) return toBoolean(value, provider);

        if (conversionType == typeOfCode(4)) return toChar(value, provider);

        if (conversionType == typeOfCode(5))  return toSByte(value, provider);

        if (conversionType == typeOfCode(6)) return toByte(value, provider);

        if (conversionType == typeOfCode(7)) return toInt16(value, provider);

        if (conversionType == typeOfCode(8)) return toUInt16(value, provider);

        if (conversionType == typeOfCode(9)) return toInt32(value, provider);

        if (conversionType == typeOfCode(10)) return toUInt32(value, provider);

        if (conversionType == typeOfCode(11)) return toInt64(value, provider);

        if (conversionType == typeOfCode(12)) return toUInt64(value, provider);

        if (conversionType == typeOfCode(13)) return toSingle(value, provider);

        if (conversionType == typeOfCode(14)) return toDouble(value, provider);

        if (conversionType == typeOfCode(15)) return toDecimal(value, provider);

        if (conversionType == typeOfCode(16)) return toDateTime(value, provider);

        if (conversionType == typeOfCode(18)) return toText(value, provider);
        else {
            // When tryAsChangeType is set, a target that matched none of the codes gets the value
            // back unconverted; otherwise InvalidCastException names both types.
            if (tryAsChangeType) {
                return value;
            }
            throw new InvalidCastException("Value is not a convertible object: "
                    + TypeConverter.getTypeInfo(value.getClass()).toString() + " to " + conversionType.getName());
        }
    }
}
