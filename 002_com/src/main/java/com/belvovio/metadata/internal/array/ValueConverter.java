package com.belvovio.metadata.internal.array;

import com.belvovio.metadata.internal.buffer.Base64Codec;
import com.belvovio.metadata.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.core.port.dotnet.internal.exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.port.dotnet.internal.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.port.dotnet.internal.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.core.port.dotnet.internal.exceptions.FormatException;
import com.belvovio.metadata.internal.core.port.dotnet.internal.exceptions.InvalidCastException;
import com.belvovio.metadata.internal.core.port.dotnet.internal.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.core.port.dotnet.internal.exceptions.OverflowException;
import com.belvovio.metadata.internal.globalization.CultureInfo2;
import com.belvovio.metadata.internal.core.port.dotnet.internal.ms.System.Text.Encoding;

/**
 * The suppression covers the public mutable static array below; it is kept public so other code
 * can index it directly.
 */
@SuppressWarnings("squid:S1444")
public class ValueConverter {
    /**
     * Maps each 6-bit value 0 to 63 to its Base64 character; the order matters because encoding
     * indexes it by value, e.g. 0 gives 'A', 26 gives 'a', 52 gives '0', 63 gives '/'.
     */
    public static byte[] base64Alphabet = new byte[] {
            (byte)'A', (byte)'B', (byte)'C', (byte)'D', (byte)'E', (byte)'F', (byte)'G',
            (byte)'H', (byte)'I', (byte)'J', (byte)'K', (byte)'L', (byte)'M', (byte)'N',
            (byte)'O', (byte)'P', (byte)'Q', (byte)'R', (byte)'S', (byte)'T', (byte)'U',
            (byte)'V', (byte)'W', (byte)'X', (byte)'Y', (byte)'Z', (byte)'a', (byte)'b',
            (byte)'c', (byte)'d', (byte)'e', (byte)'f', (byte)'g', (byte)'h', (byte)'i',
            (byte)'j', (byte)'k', (byte)'l', (byte)'m', (byte)'n', (byte)'o', (byte)'p',
            (byte)'q', (byte)'r', (byte)'s', (byte)'t', (byte)'u', (byte)'v', (byte)'w',
            (byte)'x', (byte)'y', (byte)'z', (byte)'0', (byte)'1', (byte)'2', (byte)'3',
            (byte)'4', (byte)'5', (byte)'6', (byte)'7', (byte)'8', (byte)'9', (byte)'+',
            (byte)'/'
    };

    /**
     * Runtime classes the converters dispatch on; any class not listed exactly, including
     * subclasses of these, falls to ObjectClass.
     */
    private enum RuntimeKind
    {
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
        DateTimeClass(DateTimeTicks.class),
        ObjectClass(Object.class);

        private final Class<?> runtimeType;

        /**
         * Returns a fresh copy on every call, so callers can never alter the shared enum values
         * array.
         */
        public static RuntimeKind[] copyValues()
        {
            return values().clone();
        }

        RuntimeKind(Class<?> runtimeType) {
            this.runtimeType = runtimeType;
        }
    }

    /**
     * Matches the exact runtime class only, so a subclass of a listed type maps to ObjectClass.
     * The value must not be null; every caller here checks for null first.
     */
    private static RuntimeKind typeCodeOf(Object value)
    {
        // Linear scan over the twelve kinds; ObjectClass is last and only matches a plain Object
        // instance, so the return after the loop covers all other classes.
        for(RuntimeKind kind : RuntimeKind.copyValues()) {
            if(kind.runtimeType.equals(value.getClass()))
                return kind;
        }

        return RuntimeKind.ObjectClass;
    }

    /**
     * Null converts to false rather than throwing; every other kind goes to its typed overload,
     * and unlisted types must implement Convertible or the cast fails with ClassCastException.
     */
    public static boolean toBoolean(Object value, FormatProvider provider) {
        if(value == null)
            return false;

        switch(typeCodeOf(value)) {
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
                return toBoolean((Decimal)value);

            case DateTimeClass:
                return toBoolean((DateTimeTicks)value);

            case StringClass:
                return toBoolean((String)value, provider);

            case ObjectClass:
            default:
                // Reached for any class not in RuntimeKind; a value that is not Convertible throws
                // ClassCastException here.
                return ((Convertible)value).toBoolean(provider);
        }
    }

    public static boolean toBoolean(Boolean value)
    {
        return value.booleanValue();
    }

    public static boolean toBoolean(Byte value)
    {
        // Any non-zero bit pattern is true, including negative bytes such as -1.
        return (value.byteValue() != 0);
    }

    @SuppressWarnings("squid:S1172")
    public static boolean toBoolean(Character value)
    {
        throw new InvalidCastException("Invalid cast from 'Character' to 'Boolean'.");
    }

    @SuppressWarnings("squid:S1172")
    public static boolean toBoolean(DateTimeTicks value)
    {
        throw new InvalidCastException("Invalid cast from 'DateTime' to 'Boolean'.");
    }

    public static boolean toBoolean(Short value)
    {
        return (value.shortValue() != 0);
    }

    public static boolean toBoolean(Integer value)
    {
        return (value.intValue() != 0);
    }

    public static boolean toBoolean(Long value)
    {
        return (value.longValue() != 0);
    }

    public static boolean toBoolean(Float value)
    {
        // Only positive and negative zero give false; NaN compares unequal to zero and so gives
        // true.
        return (value.floatValue() != 0);
    }

    public static boolean toBoolean(Double value)
    {
        return (value.doubleValue() != 0);
    }

    public static boolean toBoolean(Decimal value)
    {
        // Compares by numeric value, so zero with any scale gives false.
        return !value.equalsValue(Decimal.Zero);
    }

    public static boolean toBoolean(Object value)
    {
        return toBoolean(value, CultureInfo2.getCurrentUICulture());
    }

    /**
     * A null string gives false instead of a parse error; any other text goes to the shared
     * boolean parser.
     */
    public static boolean toBoolean(String value, FormatProvider provider)
    {
        if (value == null)
            return false;

        return BooleanUtils.parse(value);
    }

    ///<summary>
    ///Converts a value to a Unicode character, using the specified culture-specific formatting information.
    ///</summary>
    public static char toChar(Object value, FormatProvider provider)
    {
        // Null converts to the NUL character rather than throwing.
        if (value == null)
            return '\0';

        switch (typeCodeOf(value))
        {
            case BooleanClass:
                return toChar((Boolean)value);

            case CharClass:
                return toChar((Character)value);

            case ByteClass:
                return toChar((Byte)value);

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
                return toChar((Decimal)value);

            case DateTimeClass:
                return toChar((DateTimeTicks)value);

            case StringClass:
                return toChar((String)value, provider);

            case ObjectClass:
            default:
                return ((Convertible)value).toChar(provider);
        }
    }

    ///<summary>
    ///Converts a Boolean value to a Unicode character.
    ///</summary>
    @SuppressWarnings("squid:S1172")
    public static char toChar(Boolean value)
    {
        throw new InvalidCastException("Invalid cast from 'Boolean' to 'Char'.");
    }

    ///<summary>
    ///This converter does nothing for Character.
    ///</summary>
    public static char toChar(Character value)
    {
        return value;
    }

    ///<summary>
    ///Converts a Byte value to a Unicode character.
    ///</summary>
    public static char toChar(Byte value)
    {
        return (char)(value.byteValue() & 0xff);
    }

    ///<summary>
    ///Converts a Short value to a Unicode character.
    ///</summary>
    public static char toChar(Short value)
    {
        // Only the lower bound needs checking: the largest short, 32767, always fits in a char.
        if (value.shortValue() < 0)
            throw new OverflowException("Value was either too large or too small for a character.");

        return (char) (int)value.shortValue();
    }

    ///<summary>
    ///Converts a Integer value to a Unicode character.
    ///</summary>
    public static char toChar(Integer value)
    {
        // Accepts 0 through 65535, the full char range; e.g. 65 gives 'A', 65536 throws.
        if (value.intValue() < 0 || value.intValue() > '\uffff')
            throw new OverflowException("Value was either too large or too small for a character.");

        return (char) (int)value.intValue();
    }

    ///<summary>
    ///Converts a Long value to a Unicode character.
    ///</summary>
    public static char toChar(Long value)
    {
        // Same 0 to 65535 window as the Integer overload, checked on the long before narrowing so
        // high bits are never silently dropped.
        if (value < 0 || value > '\uffff')
            throw new OverflowException("Value was either too large or too small for a character.");

        return (char) (int)value.longValue();
    }

    ///<summary>
    ///This conversion always fails.
    ///</summary>
    @SuppressWarnings("squid:S1172")
    public static char toChar(Float value)
    {
        throw new InvalidCastException("Invalid cast from 'Float' to 'Char'.");
    }

    ///<summary>
    ///This conversion always fails.
    ///</summary>
    @SuppressWarnings("squid:S1172")
    public static char toChar(Double value)
    {
        throw new InvalidCastException("Invalid cast from 'Double' to 'Char'.");
    }

    ///<summary>
    ///This conversion always fails.
    ///</summary>
    @SuppressWarnings("squid:S1172")
    public static char toChar(Decimal value)
    {
        throw new InvalidCastException("Invalid cast from 'Decimal' to 'Char'.");
    }

    ///<summary>
    ///This conversion always fails.
    ///</summary>
    @SuppressWarnings("squid:S1172")
    public static char toChar(DateTimeTicks value)
    {
        throw new InvalidCastException("Invalid cast from 'DateTime' to 'Char'.");
    }

    /**
     * Null is handled here as well, so this overload never reaches the dispatcher with null.
     */
    public static char toChar(Object value) {
        if (value == null)
            return '\0';

        return toChar(value, CultureInfo2.getCurrentUICulture());
    }

    ///<summary>
    ///Converts the specified one-character string to an equivalent char.
    ///</summary>
    public static char toChar(String value, FormatProvider provider)
    {
        // Unlike the other string converters in this class, a null string throws instead of
        // returning a default.
        if (value == null)
            throw new ArgumentNullException("value");

        // Rejects both empty and multi-character strings; "ab" and "" both throw FormatException.
        if (value.length() != 1)
            throw new FormatException("String must be exactly one character long.");

        return value.charAt(0);
    }


    @SuppressWarnings("squid:S1611")
    public static byte toSByte(Object value)
    {
        return toSByte(value, CultureInfo2.getCurrentUICulture());
    }

    @SuppressWarnings("squid:S1611")
    public static byte toByte(Object value)
    {
        return toByte(value, CultureInfo2.getCurrentUICulture());
    }

    ///<summary>
    ///Converts a value to an 8-bit signed integer, using the specified culture-specific formatting information.
    ///</summary>
    public static byte toSByte(Object value, FormatProvider provider)
    {
        // Null converts to 0.
        if (value == null)
            return 0;

        switch (typeCodeOf(value))
        {
            case BooleanClass:
                return toSByte((Boolean)value);

            case CharClass:
                return toSByte((Character)value);

            case ByteClass:
                return toSByte((Byte)value);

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
                return toSByte((DateTimeTicks)value);

            case StringClass:
                return toSByte((String)value, provider);

            case ObjectClass:
            default:
                return ((Convertible)value).toSByte(provider);
        }
    }

    ///<summary>
    ///Converts a Boolean value to an 8-bit signed integer.
    ///</summary>
    public static byte toSByte(Boolean value)
    {
        // True gives 1, false gives 0.
        return (byte)(value ? 1 : 0);
    }

    ///<summary>
    ///Converts a Byte value to an 8-bit signed integer.
    ///</summary>
    public static byte toSByte(Byte value)
    {
        return value;
    }

    ///<summary>
    ///Converts a 16-bit unsigned integer (Character) to an 8-bit signed integer.
    ///</summary>
    public static byte toSByte(Character value)
    {
        if (value.charValue() > '\u007f')
            throw new OverflowException("Value was either too large or too small for a signed byte.");

        // Safe narrowing: after the check the value is 0 to 127, which fits a signed byte
        // unchanged.
        return (byte) value.charValue();
    }

    ///<summary>
    ///Converts a Short value to an 8-bit signed integer.
    ///</summary>
    public static byte toSByte(Short value)
    {
        // Range is the signed byte range -128 to 127; 128 throws rather than wrapping to -128.
        if (value.shortValue() < -128 || value.shortValue() > 127)
            throw new OverflowException("Value was either too large or too small for a signed byte.");

        return value.byteValue();
    }

    ///<summary>
    ///Converts a Integer value to an 8-bit signed integer.
    ///</summary>
    public static byte toSByte(Integer value)
    {
        if (value.intValue() < -128 || value.intValue() > 127)
            throw new OverflowException("Value was either too large or too small for a signed byte.");

        return value.byteValue();
    }

    ///<summary>
    ///Converts a Long value to an 8-bit signed integer.
    ///</summary>
    public static byte toSByte(Long value)
    {
        if (value < -128 || value > 127)
            throw new OverflowException("Value was either too large or too small for a signed byte.");

        return value.byteValue();
    }

    ///<summary>
    ///Converts a Single value to an 8-bit signed integer.
    ///</summary>
    public static byte toSByte(Float value)
    {
        // Widening to double keeps the same rounding and range rules as the Double overload.
        return toSByte((double)value);
    }

    ///<summary>
    ///Converts a Double value to an 8-bit signed integer.
    ///</summary>
    public static byte toSByte(Double value)
    {
        // Rounds to int first (half to even), then range-checks; e.g. 2.5 gives 2, 127.6 gives 128
        // and then throws.
        return toSByte(toInt32(value));
    }

    ///<summary>
    ///Converts a Decimal value to an 8-bit signed integer.
    ///</summary>
    public static byte toSByte(Decimal value)
    {
        return toSByte(toInt32(value));
    }

    ///<summary>
    ///Converts the specified string representation of an integral value to an equivalent 8-bit signed integer.
    ///</summary>
    public static byte toSByte(String value, FormatProvider provider)
    {
        if (value == null)
            throw new ArgumentNullException("value");

        // The numeric style flags and the provider decide which characters the parser accepts.
        return SByteUtils.parse(value, 7, provider);
    }

    ///<summary>
    ///This conversion always raises an exception.
    ///</summary>
    @SuppressWarnings("squid:S1172")
    public static byte toSByte(DateTimeTicks value)
    {
        throw new InvalidCastException("Invalid cast from 'DateTime' to 'SByte'.");
    }

    ///<summary>
    ///Converts a value to an 8-bit unsigned integer, using the specified culture-specific formatting information.
    ///</summary>
    public static byte toByte(Object value, FormatProvider provider)
    {
        // Null converts to 0.
        if (value == null)
            return 0;

        switch (typeCodeOf(value))
        {
            case BooleanClass:
                return toByte((Boolean)value);

            case CharClass:
                return toByte((Character)value);

            case ByteClass:
                return toByte((Byte)value);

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
                return toByte((DateTimeTicks)value);

            case StringClass:
                return toByte((String)value, provider);

            case ObjectClass:
            default:
                return ((Convertible)value).toByte(provider);
        }
    }

    ///<summary>
    ///Converts a Boolean value to an 8-bit unsigned integer.
    ///</summary>
    public static byte toByte(Boolean value)
    {
        return (byte)(value ? 1 : 0);
    }

    ///<summary>
    ///This converter does nothing for Byte.
    ///</summary>
    public static byte toByte(Byte value)
    {
        return value;
    }

    /**
     * Accepts 0 to 255 and returns the low 8 bits; 255 comes back as the byte -1, which callers
     * read unsigned.
     */
    public static byte checkedByte(int value)
    {
        if(value < 0 || value > 255)
            throw new OverflowException("Value was either too large or too small for an unsigned byte.");

        // After the check the mask does not change the value; the cast stores 128 to 255 as
        // negative Java bytes.
        return (byte)(value & 0xff);
    }

    public static byte checkedByte(long value)
    {
        if(value < 0 || value > 255)
            throw new OverflowException("Value was either too large or too small for an unsigned byte.");

        return (byte)(int)(value & 0xff);
    }

    ///<summary>
    ///Converts a 16-bit unsigned integer (Character) to an 8-bit unsigned integer.
    ///</summary>
    public static byte toByte(Character value)
    {
        if (value.charValue() > '\u00ff')
            throw new OverflowException("Value was either too large or too small for an unsigned byte.");

        return (byte) (value.charValue() & 0xff);
    }

    ///<summary>
    ///Converts a Short value to an 8-bit unsigned integer.
    ///</summary>
    public static byte toByte(Short value)
    {
        // Unsigned byte range 0 to 255; -1 and 256 both throw.
        if (value.shortValue() < 0 || value.shortValue() > 255)
            throw new OverflowException("Value was either too large or too small for an unsigned byte.");

        return (byte) (value.shortValue() & 0xff);
    }

    ///<summary>
    ///Converts a Integer value to an 8-bit unsigned integer.
    ///</summary>
    public static byte toByte(Integer value)
    {
        if (value.intValue() < 0 || value.intValue() > 255)
            throw new OverflowException("Value was either too large or too small for an unsigned byte.");

        return (byte) (value.intValue() & 0xff);
    }

    ///<summary>
    ///Converts a Long value to an 8-bit unsigned integer.
    ///</summary>
    public static byte toByte(Long value)
    {
        if (value < 0 || value > 255)
            throw new OverflowException("Value was either too large or too small for an unsigned byte.");

        return (byte) (value & 0xff);
    }

    ///<summary>
    ///Converts a Single value to an 8-bit unsigned integer.
    ///</summary>
    public static byte toByte(Float value)
    {
        return toByte((double)value);
    }

    ///<summary>
    ///Converts a Double value to an 8-bit unsigned integer.
    ///</summary>
    public static byte toByte(Double value)
    {
        // Rounds half to even, then range-checks; e.g. 254.5 gives 254, 255.5 gives 256 and
        // throws.
        return checkedByte(toInt32(value));
    }

    ///<summary>
    ///Converts a Decimal value to an 8-bit unsigned integer.
    ///</summary>
    public static byte toByte(Decimal value)
    {
        return checkedByte(toInt32(value));
    }

    ///<summary>
    ///Converts the specified string representation of an integral value to an equivalent 8-bit unsigned integer.
    ///</summary>
    public static byte toByte(String value)
    {
        return toByte(value, CultureInfo2.getCurrentUICulture());
    }

    ///<summary>
    ///Converts the specified string representation of an integral value to an equivalent 8-bit unsigned integer,
    ///using the specified culture-specific formatting information.
    ///</summary>
    public static byte toByte(String value, FormatProvider provider)
    {
        // Null converts to 0 rather than throwing, unlike the SByte string overload.
        if (value == null)
            return 0;

        // The mask keeps only the low 8 bits of whatever the parser returns; values above 127 end
        // up as negative Java bytes.
        return (byte) (ByteUtils.parseByte(value, provider) & 0xff);
    }

    ///<summary>
    ///This conversion always raises an exception.
    ///</summary>
    @SuppressWarnings("squid:S1172")
    public static byte toByte(DateTimeTicks value)
    {
        throw new InvalidCastException("Invalid cast from 'DateTime' to 'Byte'.");
    }

    ///<summary>
    ///Converts a value to a 16-bit signed integer, using the current culture.
    ///</summary>
    public static short toInt16(Object value)
    {
        return toInt16(value, CultureInfo2.getCurrentUICulture());
    }

    ///<summary>
    ///Converts a value to a 16-bit signed integer, using the specified culture-specific formatting information.
    ///</summary>
    public static short toInt16(Object value, FormatProvider provider)
    {
        // Null converts to 0.
        if (value == null)
            return 0;

        switch (typeCodeOf(value))
        {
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
                return toInt16((Long)value);

            case FloatClass:
                return toInt16((Float)value);

            case DoubleClass:
                return toInt16((Double)value);

            case DecimalClass:
                return toInt16((Decimal)value);

            case DateTimeClass:
                return toInt16((DateTimeTicks)value);

            case StringClass:
                return toInt16((String)value, provider);

            case ObjectClass:
            default:
                return ((Convertible)value).toInt16(provider);
        }
    }

    ///<summary>
    ///Converts a Boolean value to a 16-bit signed integer.
    ///</summary>
    public static short toInt16(Boolean value)
    {
        return (short)(value ? 1 : 0);
    }

    ///<summary>
    ///Converts a Unicode character to a 16-bit signed integer.
    ///</summary>
    public static short toInt16(Character value)
    {
        if (value.charValue() > '\u7fff')
            throw new OverflowException("Value was either too large or too small for an Int16.");

        return (short) value.charValue();
    }

    ///<summary>
    ///Converts a Byte value, taken as unsigned, to a 16-bit signed integer.
    ///</summary>
    public static short toInt16(Byte value)
    {
        // The byte is read as unsigned, so byte -1 gives 255, not -1.
        return (short) (value.byteValue() & 0xff);
    }

    ///<summary>
    ///Converts a Integer value to a 16-bit signed integer.
    ///</summary>
    public static short toInt16(Integer value)
    {
        // Signed 16-bit range; 32768 throws instead of wrapping to -32768.
        if (value.intValue() < -32768 || value.intValue() > 32767)
            throw new OverflowException("Value was either too large or too small for an Int16.");

        return value.shortValue();
    }

    ///<summary>
    ///This converter does nothing for Short.
    ///</summary>
    public static short toInt16(Short value)
    {
        return value;
    }

    ///<summary>
    ///Converts a Long value to a 16-bit signed integer.
    ///</summary>
    public static short toInt16(Long value)
    {
        if (value < -32768 || value > 32767)
            throw new OverflowException("Value was either too large or too small for an Int16.");

        return value.shortValue();
    }

    ///<summary>
    ///Converts a Single value to a 16-bit signed integer.
    ///</summary>
    public static short toInt16(Float value)
    {
        return toInt16((double)value);
    }

    ///<summary>
    ///Converts a Double value to a 16-bit signed integer.
    ///</summary>
    public static short toInt16(Double value)
    {
        // Rounds to int first, then applies the Int16 range check; e.g. 32767.5 rounds to 32768
        // and throws.
        return toInt16(toInt32(value));
    }

    ///<summary>
    ///Converts a Decimal value to a 16-bit signed integer.
    ///</summary>
    public static short toInt16(Decimal value)
    {
        return toInt16(toInt32(value));
    }

    ///<summary>
    ///Converts the specified string representation of an integral value to an equivalent 16-bit signed integer
    ///using the specified culture-specific formatting information.
    ///</summary>
    public static short toInt16(String value, FormatProvider provider)
    {
        if (value == null)
            return 0;

        // Null was turned into 0 above; the parser enforces the short range.
        return ShortUtils.parseShortAt(value, 7, provider);
    }

    ///<summary>
    ///This conversion always raises an exception.
    ///</summary>
    @SuppressWarnings("squid:S1172")
    public static short toInt16(DateTimeTicks value)
    {
        throw new InvalidCastException("Invalid cast from 'DateTime' to 'Int16'.");
    }

    /**
     * Returns int because Java has no unsigned 16-bit type other than char; results are 0 to
     * 65535.
     */
    public static int toUInt16(Object value)
    {
        return toUInt16(value, CultureInfo2.getCurrentUICulture());
    }

    ///<summary>
    ///Converts a value to a 16-bit unsigned integer, using the specified culture-specific formatting information.
    ///</summary>
    public static int toUInt16(Object value, FormatProvider provider)
    {
        // Null converts to 0.
        if (value == null)
            return 0;

        switch (typeCodeOf(value))
        {
            case BooleanClass:
                return toUInt16((Boolean)value);

            case CharClass:
                return toUInt16((Character)value);

            case ByteClass:
                return toUInt16((Byte)value);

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
                return toUInt16((DateTimeTicks)value);

            case StringClass:
                return toUInt16((String)value, provider);

            case ObjectClass:
            default:
                return ((Convertible)value).toUInt16(provider);
        }
    }

    ///<summary>
    ///Converts a Boolean value to a 16-bit unsigned integer.
    ///</summary>
    public static int toUInt16(Boolean value)
    {
        return (value ? 1 : 0);
    }

    ///<summary>
    ///Converts a Unicode character to a 16-bit unsigned integer.
    ///</summary>
    public static int toUInt16(Character value)
    {
        // Every char value 0 to 65535 fits, so no range check is needed.
        return (int)value.charValue();
    }

    ///<summary>
    ///Converts a Byte value to a 16-bit unsigned integer.
    ///</summary>
    public static int toUInt16(Byte value)
    {
        // Byte read as unsigned, so -1 gives 255.
        return (int) (value.byteValue() & 0xff);
    }

    ///<summary>
    ///Converts a Short value to a 16-bit unsigned integer.
    ///</summary>
    public static int toUInt16(Short value)
    {
        // Only negatives are rejected; the largest short, 32767, is within range.
        if (value.shortValue() < 0)
            throw new OverflowException("Value was either too large or too small for a UInt16.");

        return value.intValue();
    }

    ///<summary>
    ///Converts a Integer value to a 16-bit unsigned integer.
    ///</summary>
    public static int toUInt16(Integer value)
    {
        // UInt16 range 0 to 65535, held in an int.
        if (value.intValue() < 0 || value.intValue() > 65535)
            throw new OverflowException("Value was either too large or too small for a UInt16.");

        return (int) value.intValue();
    }

    ///<summary>
    ///Converts a Long value to a 16-bit unsigned integer.
    ///</summary>
    public static int toUInt16(Long value)
    {
        if (value < 0 || value > 65535L)
            throw new OverflowException("Value was either too large or too small for a UInt16.");

        return value.intValue();
    }

    ///<summary>
    ///Converts a Single value to a 16-bit unsigned integer.
    ///</summary>
    public static int toUInt16(Float value)
    {
        return toUInt16((double)value);
    }

    ///<summary>
    ///Converts a Double value to a 16-bit unsigned integer.
    ///</summary>
    public static int toUInt16(Double value)
    {
        // Rounds to int first; a double outside the Int32 range throws there before the UInt16
        // check.
        return toUInt16(toInt32(value));
    }

    ///<summary>
    ///Converts a Decimal value to a 16-bit unsigned integer.
    ///</summary>
    public static int toUInt16(Decimal value)
    {
        return toUInt16(toInt32(value));
    }

    ///<summary>
    ///Converts the specified string representation of an integral value to an equivalent 16-bit unsigned integer,
    ///using the specified culture-specific formatting information.
    ///</summary>
    public static int toUInt16(String value, FormatProvider provider)
    {
        if (value == null)
            return 0;

        return ModuleMapper.parse(value, 7, provider);
    }

    ///<summary>
    ///This conversion always raises an exception.
    ///</summary>
    @SuppressWarnings("squid:S1172")
    public static int toUInt16(DateTimeTicks value)
    {
        throw new InvalidCastException("Invalid cast from 'DateTime' to 'UInt16'.");
    }

    ///<summary>
    ///Converts a value to a 32-bit signed integer, using the current culture.
    ///</summary>
    public static int toInt32(Object value)
    {
        return toInt32(value, CultureInfo2.getCurrentUICulture());
    }


    ///<summary>
    ///Converts a value to a 32-bit signed integer, using the specified culture-specific formatting information.
    ///</summary>
    public static int toInt32(Object value, FormatProvider provider)
    {
        // Null converts to 0.
        if (value == null)
            return 0;

        switch (typeCodeOf(value))
        {
            case BooleanClass:
                return toInt32((Boolean)value);

            case CharClass:
                return toInt32((Character)value);

            case ByteClass:
                return toInt32((Byte)value);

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
                return toInt32((DateTimeTicks)value);

            case StringClass:
                return toInt32((String)value, provider);

            case ObjectClass:
            default:
                return ((Convertible)value).toInt32(provider);
        }
    }

    ///<summary>
    ///Converts a Boolean value to a 32-bit signed integer.
    ///</summary>
    public static int toInt32(Boolean value)
    {
        return (value ? 1 : 0);
    }

    ///<summary>
    ///Converts a Unicode character to a 32-bit signed integer.
    ///</summary>
    public static int toInt32(Character value)
    {
        // Every char fits in an int, giving 0 to 65535.
        return (int)value.charValue();
    }

    ///<summary>
    ///Converts a Byte value, taken as unsigned, to a 32-bit signed integer.
    ///</summary>
    public static int toInt32(Byte value)
    {
        // Byte read as unsigned, so byte -1 gives 255.
        return (int) (value.byteValue() & 0xff);
    }

    ///<summary>
    ///Converts a Short value to a 32-bit signed integer.
    ///</summary>
    public static int toInt32(Short value)
    {
        return (int) value.shortValue();
    }

    ///<summary>
    ///This converter does nothing for Integer.
    ///</summary>
    public static int toInt32(Integer value)
    {
        return value;
    }

    ///<summary>
    ///Converts a Long value to a 32-bit signed integer.
    ///</summary>
    public static int toInt32(Long value)
    {
        // Checked before narrowing so that, e.g., 2147483648L throws instead of wrapping to
        // Integer.MIN_VALUE.
        if (value.longValue() >= Integer.MIN_VALUE && value.longValue() <= Integer.MAX_VALUE) {
            return value.intValue();
        } else {
            throw new OverflowException("Value was either too large or too small for an Int32.");
        }
    }

    ///<summary>
    ///Converts a Single value to a 32-bit signed integer.
    ///</summary>
    public static int toInt32(Float value)
    {
        return toInt32((double)value);
    }

    ///<summary>
    ///Converts a Double value to a 32-bit signed integer, rounding half to even.
    ///</summary>
    public static int toInt32(Double value)
    {
        // The signs are handled separately because intValue() truncates toward zero, so the
        // fraction left over has the sign of the input.
        if (value.doubleValue() >= 0)
        {
            // Upper bound is MAX_VALUE + 0.5 so that values just below it still round down into
            // range; MAX_VALUE + 0.5 itself and NaN fall through to the throw.
            if (value.doubleValue() < Integer.MAX_VALUE + 0.5D)
            {
                // Truncates toward zero; e.g. 3.5 gives 3 with diff 0.5, and 3 is odd, so the
                // result becomes 4.
                int temp = value.intValue();
                double diff = value.doubleValue() - temp;
                // Rounds up for fractions above one half, and for exactly one half only when the
                // truncated value is odd, so ties land on even.
                if (diff > 0.5 || diff == 0.5 && (temp & 1) != 0)
                    temp++;
                return temp;
            }
        }
        else
        {
            // Lower bound is MIN_VALUE - 0.5 inclusive; a tie at exactly that point rounds to
            // MIN_VALUE, which is even, so it cannot step below range.
            if (value.doubleValue() >= Integer.MIN_VALUE - 0.5D)
            {
                // For negatives the truncation moves toward zero, e.g. -3.5 gives -3 with diff
                // -0.5; -3 is odd, so the result becomes -4.
                int temp = value.intValue();
                double diff = value.doubleValue() - temp;
                if (diff < -0.5 || diff == -0.5 && (temp & 1) != 0)
                    temp--;
                return temp;
            }
        }

        // Reached for out-of-range values and for NaN, since every comparison with NaN is false.
        throw new OverflowException("Value was either too large or too small for an Int32.");
    }

    ///<summary>
    ///Converts a Decimal value to a 32-bit signed integer.
    ///</summary>
    public static int toInt32(Decimal value)
    {
        // Goes through double, so Decimal values with more precision than a double can hold may
        // round differently than exact decimal rounding.
        return toInt32((double)Decimal.toDouble(value));
    }

    ///<summary>
    ///Converts the specified string representation of an integral value to an equivalent 32-bit signed integer
    ///using the current culture.
    ///</summary>
    public static int toInt32(String value)
    {
        return toInt32(value, CultureInfo2.getCurrentUICulture());
    }

    ///<summary>
    ///Converts the specified string representation of an integral value to an equivalent 32-bit signed integer
    ///using the specified culture-specific formatting information.
    ///</summary>
    ///<param name="value">string representation of an integral value</param>
    ///<param name="provider">culture-specific formatting information</param>
    ///<returns>int</returns>
    public static int toInt32(String value, FormatProvider provider)
    {
        // Null converts to 0.
        if(value == null)
            return 0;

        return HexIntFormatter.parse(value, 7, provider);
    }

    ///<summary>
    ///Converts a string of digits in the given base (2, 8, 10 or 16) to a 32-bit signed integer.
    ///</summary>
    ///<param name="value">string representation of an integral value</param>
    ///<param name="fromBase">radix specification</param>
    ///<returns>int</returns>
    ///<exception cref="FormatException">Invalid contents of value.</exception>
    public static int parseWithRadix(String value, int fromBase)
    {
        // Null converts to 0, but an empty string throws in normalizeDigits.
        if(value == null)
            return 0;

        // A one-element array lets normalizeDigits hand back the string with any sign or 0x prefix
        // removed.
        String[] valueWrapper = new String[]{value};

        normalizeDigits(valueWrapper, fromBase);

        String normalizedValue = valueWrapper[0];

        try
        {
            // Base 16 goes to the hex parser with its own style flags; other bases go through
            // parseSigned, which drops one leading '+'.
            if(fromBase == 16)
            {
                return HexIntFormatter.parse(normalizedValue, 0x203);
            }
            else
            {
                return parseSigned(normalizedValue, fromBase);
            }
        }
        catch (NumberFormatException exception)
        {
            // Converts the JDK parse error into this library's FormatException so callers catch a
            // single exception type for bad digits.
            throw new FormatException(exception.getMessage());
        }
    }

    ///<summary>
    ///Validates the base and the digits; for base 16 strips a leading '+' and a 0x prefix.
    ///</summary>
    private static void normalizeDigits(String[] digits, int base)
    {
        // Only bases 2, 8, 10 and 16 are accepted; any other base throws before the string is
        // examined.
        if (base != 2 && base != 8 && base != 10 && base != 16)
            throw new ArgumentException("Invalid Base.");

        // An empty string is treated as out of range, not as a format error.
        if(digits[0].equals(""))
            throw new ArgumentOutOfRangeException("value");

        // A minus sign is allowed only in base 10; "-1" in base 2 throws.
        if (base != 10 && digits[0].startsWith("-"))
            throw new ArgumentException("value");

        // The order matters: '+' is removed before the prefix, so "+0x1F" becomes "1F", while
        // "0x+1F" keeps the '+'.
        if (base == 16)
        {
            // allow a 0x prefix if base is 16.
            if (digits[0].startsWith("+"))
            {
                digits[0] = digits[0].substring(1);
            }
            if (digits[0].startsWith("0X") || digits[0].startsWith("0x"))
            {
                digits[0] = digits[0].substring(2);
            }
        }
    }

    ///<summary>
    ///This conversion always raises an exception.
    ///</summary>
    @SuppressWarnings("squid:S1172")
    public static int toInt32(DateTimeTicks value)
    {
        throw new InvalidCastException("Invalid cast from 'DateTime' to 'Int32'.");
    }

    /**
     * Returns long because an unsigned 32-bit value, 0 to 4294967295, does not fit in a Java int.
     */
    public static long toUInt32(Object value)
    {
        return toUInt32(value, CultureInfo2.getCurrentUICulture());
    }

    ///<summary>
    ///Converts a value to an 32-bit unsigned integer, using the specified culture-specific formatting information.
    ///</summary>
    public static long toUInt32(Object value, FormatProvider provider)
    {
        // Null converts to 0.
        if (value == null)
            return 0;

        switch (typeCodeOf(value))
        {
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
                return toUInt32((DateTimeTicks)value);

            case StringClass:
                return toUInt32((String)value, provider);

            case ObjectClass:
            default:
                return ((Convertible)value).toUInt32(provider);
        }
    }

    ///<summary>
    ///Converts a Boolean value to a 32-bit unsigned integer.
    ///</summary>
    public static long toUInt32(Boolean value)
    {
        return value ? (long)1 : (long)0;
    }

    ///<summary>
    ///Converts a Unicode character to a 32-bit unsigned integer.
    ///</summary>
    public static long toUInt32(Character value)
    {
        return (long)value.charValue();
    }

    ///<summary>
    ///Converts a Byte value to a 32-bit unsigned integer.
    ///</summary>
    public static long toUInt32(Byte value)
    {
        return (long) (value.byteValue() & 0xff);
    }

    ///<summary>
    ///Converts a Short value to a 32-bit unsigned integer.
    ///</summary>
    public static long toUInt32(Short value)
    {
        // Only negative values are rejected; every non-negative short fits.
        if (value.shortValue() < 0)
            throw new OverflowException("Value was either too large or too small for a UInt32.");

        return (long) value.shortValue();
    }

    ///<summary>
    ///Converts a Integer value to a 32-bit unsigned integer.
    ///</summary>
    public static long toUInt32(Integer value)
    {
        // Only negative values are rejected; every non-negative int is a valid UInt32.
        if (value.intValue() < 0)
            throw new OverflowException("Value was either too large or too small for a UInt32.");

        return (long) value.intValue();
    }

    ///<summary>
    ///Converts a Long value to a 32-bit unsigned integer.
    ///</summary>
    public static long toUInt32(Long value)
    {
        // UInt32 range 0 to 4294967295 inclusive, kept as a long.
        if (value < 0 || value > 4294967295L)
            throw new OverflowException("Value was either too large or too small for a UInt32.");

        return (long) value;
    }

    ///<summary>
    ///Converts a Single value to a 32-bit unsigned integer.
    ///</summary>
    public static long toUInt32(Float value)
    {
        return toUInt32((double) value);
    }

    ///<summary>
    ///Converts a Double value to a 32-bit unsigned integer, rounding half to even.
    ///</summary>
    public static long toUInt32(Double value)
    {
        // Accepts from -0.5 inclusive so small negative fractions round to 0; e.g. -0.4 truncates
        // to 0 with diff -0.4 and stays 0. NaN fails both comparisons and throws.
        if (value >= -0.5 && value < 4294967295L + 0.5)
        {
            // The cast truncates toward zero; inside the accepted range the result is 0 to
            // 4294967295, so the masks below leave it unchanged.
            long temp = (long) (double)value;
            double diff = (double)value - (temp & 0xffffffffL);
            // Bumps the value up for fractions above one half, and for exactly one half only when
            // the truncated value is odd.
            if (diff > 0.5 || diff == 0.5 && (temp & 0xffffffffL & 1L) != 0L)
                temp += 1L;
            return temp;
        }

        throw new OverflowException("Value was either too large or too small for a UInt32.");
    }

    ///<summary>
    ///Converts a Decimal value to a 32-bit unsigned integer.
    ///</summary>
    public static long toUInt32(Decimal value)
    {
        // Goes through double, so very precise Decimal values are rounded after the double
        // conversion.
        return toUInt32((double)Decimal.toDouble(value));
    }

    ///<summary>
    ///Converts the specified string representation of an integral value to an equivalent 32-bit unsigned integer,
    ///using the specified culture-specific formatting information.
    ///</summary>
    public static long toUInt32(String value, FormatProvider provider)
    {
        // Null converts to 0.
        if (value == null)
            return 0;

        return UIntegerUtils.parse(value, 7, provider);
    }

    ///<summary>
    ///This conversion always raises an exception.
    ///</summary>
    @SuppressWarnings("squid:S1172")
    public static long toUInt32(DateTimeTicks value)
    {
        throw new InvalidCastException("Invalid cast from 'DateTime' to 'UInt32'.");
    }

    /**
     * Removes one leading '+', then the JDK parser handles the digits and a minus sign in the
     * given base.
     */
    private static int parseSigned(String value, int fromBase)
    {
        if (value.startsWith("+"))
            value = value.substring(1);

        return Integer.parseInt(value, fromBase);
    }

    public static long toInt64(Object value)
    {
        return toInt64(value, CultureInfo2.getCurrentUICulture());
    }

    ///<summary>
    ///Converts a value to a 64-bit signed integer, using the specified culture-specific formatting information.
    ///</summary>
    public static long toInt64(Object value, FormatProvider provider)
    {
        // Null converts to 0.
        if (value == null)
            return 0L;

        switch (typeCodeOf(value))
        {
            case BooleanClass:
                return toInt64((Boolean)value);

            case CharClass:
                return toInt64((Character)value);

            case ByteClass:
                return toInt64((Byte)value);

            case ShortClass:
                return toInt64((Short)value);

            case IntClass:
                return toInt64((Integer)value);

            case LongClass:
                return toInt64((Long)value);

            case FloatClass:
                return toInt64((Float)value);

            case DoubleClass:
                return toInt64((Double)value);

            case DecimalClass:
                return toInt64((Decimal)value);

            case DateTimeClass:
                return toInt64((DateTimeTicks)value);

            case StringClass:
                return toInt64((String)value, provider);

            case ObjectClass:
            default:
                return ((Convertible)value).toInt64(provider);
        }
    }

    ///<summary>
    ///Converts a Boolean value to a 64-bit signed integer.
    ///</summary>
    public static long toInt64(Boolean value)
    {
        return (value ? 1L : 0L);
    }

    ///<summary>
    ///Converts a Unicode character to a 64-bit signed integer.
    ///</summary>
    public static long toInt64(Character value)
    {
        return (long) value.charValue();
    }

    ///<summary>
    ///Converts a Byte value, taken as unsigned, to a 64-bit signed integer.
    ///</summary>
    public static long toInt64(Byte value)
    {
        // Byte read as unsigned, so -1 gives 255.
        return (long) (value.byteValue() & 0xff);
    }

    ///<summary>
    ///Converts a Short value to a 64-bit signed integer.
    ///</summary>
    public static long toInt64(Short value)
    {
        return (long) value.shortValue();
    }

    ///<summary>
    ///Converts a Integer value to a 64-bit signed integer.
    ///</summary>
    public static long toInt64(Integer value)
    {
        return (long) value.intValue();
    }

    ///<summary>
    ///This converter does nothing for Long.
    ///</summary>
    public static long toInt64(Long value)
    {
        return value;
    }

    ///<summary>
    ///Converts a Single value to a 64-bit signed integer.
    ///</summary>
    public static long toInt64(Float value)
    {
        return toInt64((double)value);
    }

    ///<summary>
    ///Converts a Double value to a 64-bit signed integer.
    ///</summary>
    public static long toInt64(Double value)
    {
        // Out-of-range values throw before rounding; NaN passes both comparisons and goes on to
        // the rounding call.
        if (value > Long.MAX_VALUE || value < Long.MIN_VALUE)
        {
            throw new OverflowException();
        }

        return Double.valueOf(MathUtils.round(value.doubleValue())).longValue();
    }

    ///<summary>
    ///Converts a Decimal value to a 64-bit signed integer.
    ///</summary>
    public static long toInt64(Decimal value)
    {
        // Null converts to 0, unlike most typed overloads here, which would fail on null.
        if (value == null)
            return (long)0;

        // The range is checked on the exact Decimal before converting to double, where precision
        // would be lost.
        if (Decimal.compare(value, Decimal.ofLongScale19(Long.MAX_VALUE)) > 0
                || Decimal.compare(value, Decimal.ofLongScale19(Long.MIN_VALUE)) < 0)
        {
            throw new OverflowException();
        }

        return toInt64((double)Decimal.toDouble(value));
    }

    ///<summary>
    ///Converts the specified string representation of an integral value to an equivalent 64-bit signed integer.
    ///</summary>
    public static long toInt64(String value)
    {
        if (value == null)
            return 0;

        // Parses the text as a Decimal first only to reject out-of-range values with
        // OverflowException; the returned value comes from the integer parse below.
        Decimal dec = Decimal.parse(value);
        if (Decimal.compare(dec, Decimal.ofLongScale19(Long.MAX_VALUE)) > 0
                || Decimal.compare(dec, Decimal.ofLongScale19(Long.MIN_VALUE)) < 0)
        {
            throw new OverflowException();
        }

        return toInt64(value, CultureInfo2.getCurrentUICulture());
    }

    ///<summary>
    ///Converts the specified string representation of an integral value to an equivalent 64-bit signed integer,
    ///using the specified culture-specific formatting information.
    ///</summary>
    public static long toInt64(String value, FormatProvider provider)
    {
        if (value == null)
            return 0;

        // Same Decimal range check as the one-argument overload, done before the integer parse.
        Decimal dec = Decimal.parse(value);
        if (Decimal.compare(dec, Decimal.ofLongScale19(Long.MAX_VALUE)) > 0
                || Decimal.compare(dec, Decimal.ofLongScale19(Long.MIN_VALUE)) < 0)
        {
            throw new OverflowException();
        }

        // The final parse still decides which characters are allowed, so text the Decimal parser
        // accepts may still fail here.
        return NumberFormatter.parse(value, 7, provider);
    }

    ///<summary>
    ///This conversion always raises an exception.
    ///</summary>
    @SuppressWarnings("squid:S1172")
    public static long toInt64(DateTimeTicks value)
    {
        throw new InvalidCastException("Invalid cast from 'DateTime' to 'Int64'.");
    }

    /**
     * Returns the unsigned 64-bit value in a signed long; only non-negative values get through the
     * checks, so the sign bit is never set.
     */
    public static long toUInt64(Object value)
    {
        return toUInt64(value, CultureInfo2.getCurrentUICulture());
    }

    ///<summary>
    ///Converts a value to an 64-bit unsigned integer, using the specified culture-specific formatting information.
    ///</summary>
    public static long toUInt64(Object value, FormatProvider provider)
    {
        // Null converts to 0.
        if (value == null)
            return 0;

        switch (typeCodeOf(value))
        {
            case BooleanClass:
                return toUInt64((Boolean)value);

            case CharClass:
                return toUInt64((Character)value);

            case ByteClass:
                return toUInt64((Byte)value);

            case ShortClass:
                return toUInt64((Short)value);

            case IntClass:
                return toUInt64((Integer)value);

            case LongClass:
                return toUInt64((Long)value);

            case FloatClass:
                return toUInt64((Float)value);

            case DoubleClass:
                return toUInt64((Double)value);

            case DecimalClass:
                return toUInt64((Decimal)value);

            case DateTimeClass:
                return toUInt64((DateTimeTicks)value);

            case StringClass:
                return toUInt64((String)value, provider);

            case ObjectClass:
            default:
                return ((Convertible)value).toUInt64(provider);
        }
    }

    ///<summary>
    ///Converts a Boolean value to a 64-bit unsigned integer.
    ///</summary>
    @SuppressWarnings("squid:S1172")
    public static long toUInt64(Boolean value)
    {
        return toInt64(value);
    }

    ///<summary>
    ///Converts a Unicode character to a 64-bit unsigned integer.
    ///</summary>
    public static long toUInt64(Character value)
    {
        return toInt64(value);
    }

    ///<summary>
    ///Converts a Byte value to a 64-bit unsigned integer.
    ///</summary>
    public static long toUInt64(Byte value)
    {
        // The byte is widened as unsigned first, so -1 gives 255.
        return toInt64(Integer.valueOf(value.byteValue() & 0xff));
    }

    ///<summary>
    ///Converts a Short value to a 64-bit unsigned integer.
    ///</summary>
    public static long toUInt64(Short value)
    {
        if (value.shortValue() < 0)
            throw new OverflowException();

        return toInt64(value);
    }

    ///<summary>
    ///Converts a Integer value to a 64-bit unsigned integer.
    ///</summary>
    public static long toUInt64(Integer value)
    {
        if (value.intValue() < 0)
            throw new OverflowException();

        return toInt64(value);
    }

    ///<summary>
    ///Converts a Long value to a 64-bit unsigned integer.
    ///</summary>
    public static long toUInt64(Long value)
    {
        // Negative longs throw; the mask after it keeps all 64 bits and does not change the
        // result.
        if (value < 0)
            throw new OverflowException();

        return toInt64(value) & ~0L;
    }

    ///<summary>
    ///Converts a Single value to a 64-bit unsigned integer.
    ///</summary>
    public static long toUInt64(Float value)
    {
        return toUInt64((double)value);
    }

    ///<summary>
    ///Converts a Double value to a 64-bit unsigned integer.
    ///</summary>
    public static long toUInt64(Double value)
    {
        // Only negatives are rejected here; the Int64 range check and rounding happen in toInt64.
        if (value < 0)
            throw new OverflowException();

        return toInt64(value);
    }

    ///<summary>
    ///Converts a Decimal value to a 64-bit unsigned integer.
    ///</summary>
    public static long toUInt64(Decimal value)
    {
        // The sign is checked here; range and rounding are left to toInt64(Decimal).
        if (Decimal.compare(value, Decimal.Zero) < 0)
            throw new OverflowException();

        return toInt64(value) & ~0L;
    }

    ///<summary>
    ///Converts the specified string representation of an integral value to an equivalent 64-bit unsigned integer,
    ///using the specified culture-specific formatting information.
    ///</summary>
    public static long toUInt64(String value, FormatProvider provider)
    {
        // Null converts to 0.
        if (value == null)
            return 0;

        return BlockReader.parse(value, 7, provider);
    }

    ///<summary>
    ///This conversion always raises an exception.
    ///</summary>
    @SuppressWarnings("squid:S1172")
    public static long toUInt64(DateTimeTicks value)
    {
        throw new InvalidCastException("Invalid cast from 'DateTime' to 'UInt64'.");
    }

    ///<summary>
    ///Converts a value to a single-precision floating-point number, using the current culture.
    ///</summary>
    public static float toSingle(Object value)
    {
        return toSingle(value, CultureInfo2.getCurrentUICulture());
    }

    ///<summary>
    ///Converts a value to a single-precision floating-point number, using the specified culture-specific formatting
    ///information.
    ///</summary>
    public static float toSingle(Object value, FormatProvider provider)
    {
        // Null converts to 0.
        if (value == null)
            return 0.0f;

        switch (typeCodeOf(value))
        {
            case BooleanClass:
                return toSingle((Boolean)value);

            case CharClass:
                return toSingle((Character)value);

            case ByteClass:
                return toSingle((Byte)value);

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
                return toSingle((DateTimeTicks)value);

            case StringClass:
                return toSingle((String)value, provider);

            case ObjectClass:
            default:
                return ((Convertible)value).toSingle(provider);
        }
    }

    ///<summary>
    ///Converts a Byte value to a float value.
    ///</summary>
    public static float toSingle(Byte value)
    {
        // Byte read as unsigned, so -1 gives 255.0f.
        return (float) (value.byteValue() & 0xff);
    }

    ///<summary>
    ///This conversion always raises an exception.
    ///</summary>
    @SuppressWarnings("squid:S1172")
    public static float toSingle(Character value)
    {
        throw new InvalidCastException("Invalid cast from 'Character' to 'Single'.");
    }

    ///<summary>
    /// Converts a value to a single-precision floating-point number.
    ///</summary>
    public static float toSingle(Short value)
    {
        return (float) value.shortValue();
    }

    ///<summary>
    /// Converts a Integer value to a single-precision floating-point number.
    ///</summary>
    public static float toSingle(Integer value)
    {
        return (float) value.intValue();
    }

    ///<summary>
    ///Converts a Long value to a single-precision floating-point number.
    ///</summary>
    public static float toSingle(Long value)
    {
        return (float) value.longValue();
    }

    ///<summary>
    /// This converter does nothing for Single.
    ///</summary>
    public static float toSingle(Float value)
    {
        return value.floatValue();
    }

    ///<summary>
    ///Converts a Double value to a float value.
    ///</summary>
    public static float toSingle(Double value)
    {
        // Narrowing can lose precision, and values beyond the float range become infinity.
        return value.floatValue();
    }

    ///<summary>
    ///Converts a Decimal value to a float value.
    ///</summary>
    public static float toSingle(Decimal value)
    {
        return (float) Decimal.toFloat(value);
    }

    ///<summary>
    ///Converts the specified string representation of a number to its single-precision floating-point number
    ///equivalent, using the specified culture-specific format information.
    ///</summary>
    public static float toSingle(String value, FormatProvider provider)
    {
        if (value == null)
            return 0.0f;

        // The numeric style flags and the provider decide which number formats are accepted.
        return FloatComparer.parse(value, 231, provider);
    }

    ///<summary>
    ///Converts a Boolean value to a float value.
    ///</summary>
    public static float toSingle(Boolean value)
    {
        return value ? 1.0f : 0.0f;
    }

    ///<summary>
    ///This conversion always raises an exception.
    ///</summary>
    @SuppressWarnings("squid:S1172")
    public static float toSingle(DateTimeTicks value)
    {
        throw new InvalidCastException("Invalid cast from 'DateTime' to 'Single'.");
    }

    ///<summary>
    ///Converts a value to a double-precision floating-point number, using the current culture.
    ///</summary>
    public static double toDouble(Object value)
    {
        return toDouble(value, CultureInfo2.getCurrentUICulture());
    }

    ///<summary>
    ///Converts a value to a double-precision floating-point number, using the specified culture-specific formatting
    ///information.
    ///</summary>
    public static double toDouble(Object value, FormatProvider provider)
    {
        // Null converts to 0.0.
        if (value == null)
            return 0.0;

        switch (typeCodeOf(value))
        {
            case BooleanClass:
                return toDouble((Boolean)value);

            case CharClass:
                return toDouble((Character)value);

            case ByteClass:
                return toDouble((Byte)value);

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
                return toDouble((DateTimeTicks)value);

            case StringClass:
                return toDouble((String)value, provider);

            case ObjectClass:
            default:
                return ((Convertible)value).toDouble(provider);
        }
    }

    ///<summary>
    ///Converts a Byte value to a double-precision floating-point number.
    ///</summary>
    public static double toDouble(Byte value)
    {
        // Byte read as unsigned, so -1 gives 255.0.
        return (double) (value.byteValue() & 0xff);
    }

    ///<summary>
    /// Converts a 16-bit signed integer to a double-precision floating-point number.
    ///</summary>
    public static double toDouble(Short value)
    {
        return (double) value.shortValue();
    }

    ///<summary>
    ///This conversion always raises an exception.
    ///</summary>
    @SuppressWarnings("squid:S1172")
    public static double toDouble(Character value)
    {
        throw new InvalidCastException("Invalid cast from 'Character' to 'Double'.");
    }

    ///<summary>
    /// Converts a Integer value to a double-precision floating-point number.
    ///</summary>
    public static double toDouble(Integer value)
    {
        return (double) value.intValue();
    }

    ///<summary>
    /// Converts a Long value to a double-precision floating-point number.
    ///</summary>
    public static double toDouble(Long value)
    {
        // Longs beyond 2^53 in magnitude may not be exactly representable and are rounded to the
        // nearest double.
        return (double) value.longValue();
    }

    ///<summary>
    ///Converts a Single value to a double-precision floating-point number.
    ///</summary>
    public static double toDouble(Float value)
    {
        return (double) value.floatValue();
    }

    ///<summary>
    /// This converter does nothing for Double.
    ///</summary>
    public static double toDouble(Double value)
    {
        return value.doubleValue();
    }

    ///<summary>
    ///Converts a Decimal value to a double-precision floating-point number.
    ///</summary>
    public static double toDouble(Decimal value)
    {
        return Decimal.toDouble(value);
    }

    ///<summary>
    ///Converts the specified string representation of a number to a double-precision floating-point number.
    ///</summary>
    public static double toDouble(String value)
    {
        if (value == null)
            return 0;

        // Uses the current UI culture, not the invariant culture, so decimal separators follow
        // that culture.
        return DoubleUtils.parseDouble(value, CultureInfo2.getCurrentUICulture());
    }

    ///<summary>
    ///Converts the specified string representation of a number to a double-precision floating-point number,
    ///using the specified culture-specific formatting information.
    ///</summary>
    public static double toDouble(String value, FormatProvider provider)
    {
        if (value == null)
            return 0.0;

        // The numeric style flags and the provider decide which number formats are accepted.
        return DoubleUtils.parseDoubleAt(value, 231, provider);
    }

    ///<summary>
    ///Converts a Boolean value to a double-precision floating-point number.
    ///</summary>
    public static double toDouble(Boolean value)
    {
        return (value ? 1 : 0);
    }

    ///<summary>
    ///This conversion always raises an exception.
    ///</summary>
    @SuppressWarnings("squid:S1172")
    public static double toDouble(DateTimeTicks value)
    {
        throw new InvalidCastException("Invalid cast from 'DateTime' to 'Double'.");
    }

    ///<summary>
    ///Converts a value to a Decimal number, using the specified culture-specific formatting information.
    ///</summary>
    ///<returns>Decimal</returns>
    public static Decimal toDecimal(Object value, FormatProvider provider)
    {
        // Null converts to Decimal zero.
        if (value == null)
            return Decimal.Zero;

        switch (typeCodeOf(value))
        {
            case BooleanClass:
                return toDecimal((Boolean)value);

            case CharClass:
                return toDecimal((Character)value);

            case ByteClass:
                return toDecimal((Byte)value);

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
                return toDecimal((DateTimeTicks)value);

            case StringClass:
                return toDecimal((String)value, provider);

            case ObjectClass:
            default:
                return ((Convertible)value).toDecimal(provider);
        }
    }

    ///<summary>
    ///Converts a Boolean value to a Decimal number.
    ///</summary>
    ///<returns>Decimal</returns>
    public static Decimal toDecimal(Boolean value)
    {
        return Decimal.ofInt32(value ? 1 : 0);
    }

    ///<summary>
    ///Converts a Byte value to a Decimal number.
    ///</summary>
    ///<returns>Decimal</returns>
    public static Decimal toDecimal(Byte value)
    {
        // The byte is taken as unsigned, so -1 gives 255.
        return Decimal.ofUnsignedByte(value.byteValue());
    }

    ///<summary>
    ///Converts a Short value to a Decimal number.
    ///</summary>
    ///<returns>Decimal</returns>
    public static Decimal toDecimal(Short value)
    {
        return Decimal.ofShort(value.shortValue());
    }

    ///<summary>
    ///This conversion always raises an exception.
    ///</summary>
    @SuppressWarnings("squid:S1172")
    public static Decimal toDecimal(Character value)
    {
        throw new InvalidCastException("Invalid cast from 'Character' to 'Decimal'.");
    }

    ///<summary>
    ///This conversion always raises an exception.
    ///</summary>
    @SuppressWarnings("squid:S1172")
    public static Decimal toDecimal(DateTimeTicks value)
    {
        throw new InvalidCastException("Invalid cast from 'DateTime' to 'Decimal'.");
    }

    ///<summary>
    ///Converts a Integer value to a Decimal number.
    ///</summary>
    ///<returns>Decimal</returns>
    public static Decimal toDecimal(Integer value)
    {
        return Decimal.ofInt32(value.intValue());
    }

    ///<summary>
    ///Converts a Long value to a Decimal number.
    ///</summary>
    ///<returns>Decimal</returns>
    public static Decimal toDecimal(Long value)
    {
        return Decimal.ofInt64Scale19(value.longValue());
    }

    ///<summary>
    ///Converts a Single value to a Decimal number.
    ///</summary>
    ///<returns>Decimal</returns>
    public static Decimal toDecimal(Float value)
    {
        return Decimal.ofFloatAuto(value.floatValue());
    }

    ///<summary>
    ///Converts a Double value to a Decimal number.
    ///</summary>
    ///<returns>Decimal</returns>
    public static Decimal toDecimal(Double value)
    {
        return Decimal.ofDoubleAuto(value.doubleValue());
    }

    ///<summary>
    ///This converter does nothing for Decimal.
    ///</summary>
    ///<returns>Decimal</returns>
    public static Decimal toDecimal(Decimal value)
    {
        return value;
    }

    ///<summary>
    ///Converts the specified string representation of a number to an equivalent Decimal number,
    ///using the specified culture-specific format information.
    ///</summary>
    ///<returns>Decimal</returns>
    public static Decimal toDecimal(String value, FormatProvider provider)
    {
        if (value == null)
            return Decimal.Zero;

        // The numeric style flags and the provider decide which number formats are accepted.
        return Decimal.parseStyled(value, 111, provider);
    }

    ///<summary>
    ///This converter does nothing for DateTime.
    ///</summary>
    ///<returns>DateTime</returns>
    public static DateTimeTicks toDateTime(DateTimeTicks value)
    {
        return value;
    }

    ///<summary>
    ///Converts a value to a DateTime, using the specified culture-specific formatting information.
    ///</summary>
    ///<returns>DateTime</returns>
    public static DateTimeTicks toDateTime(Object value, FormatProvider provider)
    {
        // Null yields a copy of the default value, so callers cannot change the shared instance.
        if (value == null)
            return DateTimeTicks.DefaultValue.copy();

        switch (typeCodeOf(value))
        {
            case BooleanClass:
                return toDateTime((Boolean)value);

            case CharClass:
                return toDateTime((Character)value);

            case ByteClass:
                return toDateTime(((Byte)value));

            case ShortClass:
                return toDateTime((Short)value);

            case IntClass:
                return toDateTime((Integer)value);

            case LongClass:
                return toDateTime((Long)value);

            case FloatClass:
                return toDateTime((Float)value);

            case DoubleClass:
                return toDateTime((Double)value);

            case DecimalClass:
                return toDateTime((Decimal)value);

            case DateTimeClass:
                return toDateTime((DateTimeTicks)value);

            case StringClass:
                return DateTimeTicks.parse((String)value, provider);

            case ObjectClass:
            default:
                return ((Convertible)value).toDateTime(provider);
        }
    }

    ///<summary>
    ///Converts a string to a DateTime, using the current culture.
    ///</summary>
    ///<returns>DateTime</returns>
    public static DateTimeTicks toDateTime(String value)
    {
        // Null gives a fresh zero-tick value instead of throwing.
        if (value == null)
            return new DateTimeTicks(0L);

        return DateTimeTicks.parse(value, CultureInfo2.getCurrentUICulture());
    }

    ///<summary>
    ///This conversion always raises an exception.
    ///</summary>
    @SuppressWarnings("squid:S1172")
    public static DateTimeTicks toDateTime(Byte value)
    {
        throw new InvalidCastException("Invalid cast from 'Byte' to 'DateTime'.");
    }

    ///<summary>
    ///This conversion always raises an exception.
    ///</summary>
    @SuppressWarnings("squid:S1172")
    public static DateTimeTicks toDateTime(Short value)
    {
        throw new InvalidCastException("Invalid cast from 'Short' to 'DateTime'.");
    }

    ///<summary>
    ///This conversion always raises an exception.
    ///</summary>
    @SuppressWarnings("squid:S1172")
    public static DateTimeTicks toDateTime(Integer value)
    {
        throw new InvalidCastException("Invalid cast from 'Integer' to 'DateTime'.");
    }

    ///<summary>
    ///This conversion always raises an exception.
    ///</summary>
    @SuppressWarnings("squid:S1172")
    public static DateTimeTicks toDateTime(Long value)
    {
        throw new InvalidCastException("Invalid cast from 'Long' to 'DateTime'.");
    }

    ///<summary>
    ///This conversion always raises an exception.
    ///</summary>
    @SuppressWarnings("squid:S1172")
    public static DateTimeTicks toDateTime(Boolean value)
    {
        throw new InvalidCastException("Invalid cast from 'Boolean' to 'DateTime'.");
    }

    ///<summary>
    ///This conversion always raises an exception.
    ///</summary>
    @SuppressWarnings("squid:S1172")
    public static DateTimeTicks toDateTime(Character value)
    {
        throw new InvalidCastException("Invalid cast from 'Character' to 'DateTime'.");
    }

    ///<summary>
    ///This conversion always raises an exception.
    ///</summary>
    @SuppressWarnings("squid:S1172")
    public static DateTimeTicks toDateTime(Float value)
    {
        throw new InvalidCastException("Invalid cast from 'Float' to 'DateTime'.");
    }

    ///<summary>
    ///This conversion always raises an exception.
    ///</summary>
    @SuppressWarnings("squid:S1172")
    public static DateTimeTicks toDateTime(Double value)
    {
        throw new InvalidCastException("Invalid cast from 'Double' to 'DateTime'.");
    }

    ///<summary>
    ///This conversion always raises an exception.
    ///</summary>
    @SuppressWarnings("squid:S1172")
    public static DateTimeTicks toDateTime(Decimal value)
    {
        throw new InvalidCastException("Invalid cast from 'Decimal' to 'DateTime'.");
    }

    ///<summary>
    ///Converts a value to a string, using the specified culture-specific formatting information.
    ///</summary>
    public static String toStringValue(Object value, FormatProvider provider)
    {
        // Null converts to the empty string.
        if (value == null)
            return StringUtils.Empty;

        switch (typeCodeOf(value))
        {
            case BooleanClass:
                return toStringValue((Boolean)value, provider);

            case CharClass:
                return toStringValue((Character)value, provider);

            case ByteClass:
                return toStringValue((Byte)value, provider);

            case ShortClass:
                return toStringValue((Short)value, provider);

            case IntClass:
                return toStringValue((Integer)value, provider);

            case LongClass:
                return toStringValue((Long)value, provider);

            case FloatClass:
                return toStringValue((Float)value, provider);

            case DoubleClass:
                return toStringValue((Double)value, provider);

            case DecimalClass:
                return toStringValue((Decimal)value, provider);

            case DateTimeClass:
                return toStringValue((DateTimeTicks)value, provider);

            case StringClass:
                return toStringValue((String)value, provider);

            case ObjectClass:
            default:
                // Tries Convertible first, then Formattable, and only then plain toString, so a
                // type implementing both interfaces is formatted through Convertible.
                Convertible ic = ObjectConverter.coerce(value, Convertible.class);
                if(ic != null)
                    return ic.toString(provider);

                Formattable fo = ObjectConverter.coerce(value, Formattable.class);
                if(fo != null)
                    return fo.format(null, provider);

                if(value != null)
                    return value.toString();

                return StringUtils.Empty;
        }
    }

    /// <summary>
    /// Converts a value to a string in the specified base (2, 8, 10 or 16).
    /// </summary>
    /// <param name="value"> The value to convert.</param>
    /// <param name="toBase"> The base of the result.</param>
    /// <returns> String representation of converted value of given base.</returns>
    public static String toStringWithBase(int value, int toBase)
    {
        if (toBase != 2 && toBase != 8 && toBase != 10 && toBase != 16)
        {
            throw new ArgumentException("Invalid Base.");
        }
        String res = Integer.toString(value, toBase);

        // For bases other than 10 a negative value is written as its two's-complement digits, so
        // (-255, 16) gives "ffffff01".
        if (toBase != 10 && res.startsWith("-"))
        {
            res = Integer.toUnsignedString(value, toBase);
        }
        return res;
    }

    ///<summary>
    ///Converts a Boolean value to a string.
    ///</summary>
    public static String toStringValue(Boolean value, FormatProvider provider)
    {
        return BooleanUtils.format(value.booleanValue());
    }

    ///<summary>
    ///Converts a Unicode character to a String.
    ///</summary>
    public static String toStringValue(Character value, FormatProvider provider)
    {
        return String.valueOf(value.charValue());
    }

    ///<summary>
    ///Converts a Byte value to a string.
    ///</summary>
    public static String toStringValue(Byte value, FormatProvider provider)
    {
        return ByteUtils.formatWith(value.byteValue(), provider);
    }

    ///<summary>
    ///Converts a Short value to a string.
    ///</summary>
    public static String toStringValue(Short value, FormatProvider provider)
    {
        return ShortUtils.formatWith(value.shortValue(), provider);
    }

    ///<summary>
    ///Converts a Integer value to a string.
    ///</summary>
    public static String toStringValue(Integer value, FormatProvider provider)
    {
        return HexIntFormatter.format(value.intValue(), provider);
    }

    ///<summary>
    ///Converts a Long value to a string.
    ///</summary>
    public static String toStringValue(Long value, FormatProvider provider)
    {
        return NumberFormatter.format(value.longValue(), provider);
    }

    ///<summary>
    ///Converts a Float value to a string.
    ///</summary>
    public static String toStringValue(Float value, FormatProvider provider)
    {
        return toStringValue(Double.valueOf(Float.toString(value)), provider);
    }

    ///<summary>
    ///Converts a Double value to a string.
    ///</summary>
    public static String toStringValue(Double value, FormatProvider provider)
    {
        return DoubleUtils.formatWith(value.doubleValue(), provider);
    }

    ///<summary>
    ///Converts a Decimal value to a string.
    ///</summary>
    public static String toStringValue(Decimal value, FormatProvider provider)
    {
        return value.format(null, provider);
    }

    ///<summary>
    ///Converts a DateTime value to a string.
    ///</summary>
    public static String toStringValue(DateTimeTicks value, FormatProvider provider)
    {
        return value.format((String)null, provider);
    }

    ///<summary>
    ///This converter does nothing for String.
    ///</summary>
    public static String toStringValue(String value, FormatProvider provider)
    {
        return value;
    }

    /**
     * The codec reports invalid input by returning null, which becomes FormatException here.
     */
    public static byte[] fromBase64String(String s) throws FormatException
    {
        byte[] data = Base64Codec.decode(s);

        if(data == null)
            throw new FormatException("The string contains invalid characters");

        return data;
    }

    public static int encodeBase64Chars(byte[] buffer, int offset, int length, char[] chars, int charOffset)
    {
        throw new NotSupportedException();
    }

    /**
     * The exception names "inArray" as the parameter.
     */
    public static String toBase64String(byte[] data)
    {
        if (data == null)
            throw new ArgumentNullException("inArray");

        return toBase64String(data, 0, data.length);
    }

    ///<summary>
    ///Converts a range of a byte array to its Base64 string representation.
    ///</summary>
    public static String toBase64String(byte[] data, int offset, int length)
    {
        if (data == null)
            throw new ArgumentNullException("inArray");

        // Negative offsets and lengths are rejected before the sum check below.
        if (offset < 0 || length < 0)
            throw new ArgumentOutOfRangeException("offset < 0 || length < 0");

        // Written as a subtraction so that offset + length cannot overflow int; e.g. length 10,
        // offset 8, count 3 throws because 8 > 10 - 3.
        if (offset > data.length - length)
            throw new ArgumentOutOfRangeException("offset + length > array.Length");

        byte[] block;
        block = encodeBase64(data, offset, length);
        // Every output byte is a Base64 character or '=', so ASCII decoding maps each byte to one
        // char.
        return (Encoding.getASCII()).getString(block);
    }

    /**
     * Always reads exactly three bytes from aStart; the length argument is not used, so callers
     * must pass full blocks only.
     */
    static void encodeBase64Block(byte[] aInput, int aStart, int aLength,
                                         byte[] aDecodeOutput, int aPos)
    {
        // encode 3 bytes to 4 characters; always reads three input bytes.
        byte table[] = base64Alphabet;

        int b0 = aInput[aStart] & 0xFF;
        int b1 = aInput[aStart + 1] & 0xFF;
        int b2 = aInput[aStart + 2] & 0xFF;

        // Splits 24 bits into four 6-bit indexes; e.g. bytes 'M','a','n' (77, 97, 110) give
        // indexes 19, 22, 5, 46, i.e. "TWFu".
        aDecodeOutput[aPos + 0] = table[b0 >> 2];
        // The low 2 bits of b0 become the high bits of the index, and the top 4 bits of b1 fill
        // the rest.
        aDecodeOutput[aPos + 1] = table[b0 << 4 & 0x30 | b1 >> 4];
        // The low 4 bits of b1 and the top 2 bits of b2 form the third index.
        aDecodeOutput[aPos + 2] = table[b1 << 2 & 0x3c | b2 >> 6];
        aDecodeOutput[aPos + 3] = table[b2 & 0x3f];
    }

    ///<summary>
    ///Encodes aLength bytes of the input, starting at aStart, to Base64 with '=' padding.
    ///</summary>
    public static byte[] encodeBase64(byte[] aInput, int aStart, int aLength)
    {
        // j is the write position in the output and advances 4 per block; aStart advances 3 per
        // block.
        int j = 0, k = 0;

        int block = 3;
        int chars = 4;
        int blocks = aLength / block;     // number of blocks
        int blockRest = aLength % block;  // number of bytes left for last block
        int decodeLen = 0;  // length of resulting array

        // Output length rounds up to whole 4-character groups; e.g. 4 input bytes give (4 + 2) / 3
        // * 4 = 8 characters. Zero bytes give an empty array.
        if(aLength != 0)
            decodeLen = (aLength + 2) / block * chars;

        byte decode[] = new byte[decodeLen];

        // Generate data, all blocks except padding
        for (k = 0, j = 0; k < blocks; k++, j += block, aStart += block) {
            // Only full 3-byte blocks are encoded here; the 1 or 2 leftover bytes are handled by
            // the switch below.
            encodeBase64Block(aInput, aStart, block, decode, j);
        }

        // Pad the last block as required
        byte table[] = base64Alphabet;

        // One leftover byte gives two characters and "==", two leftover bytes give three
        // characters and "="; with no leftover nothing is written.
        switch(blockRest) {
            case 1:
                int b = aInput[aStart] & 0xFF;

                decode[j + 0] = table[b >> 2];
                // The missing bits of the absent second byte count as zero.
                decode[j + 1] = table[b << 4 & 0x30];
                decode[j + 2] = (byte)'=';
                decode[j + 3] = (byte)'=';

                break;

            case 2:
                int b1 = aInput[aStart] & 0xFF;
                int b2 = aInput[aStart + 1] & 0xFF;

                decode[j + 0] = table[b1 >> 2];
                decode[j + 1] = table[b1 << 4 & 0x30 | b2 >> 4];
                // The missing bits of the absent third byte count as zero.
                decode[j + 2] = table[b2 << 2 & 0x3c];
                decode[j + 3] = (byte)'=';

                break;
        }

        return decode;
    }

    ///<summary>
    ///Converts a value to the specified type, using the current culture.
    ///</summary>
    public static Object convert(Object value, TypeRef conversionType)
    {
        // Null with a null target is allowed here; convertTo then returns null.
        if (value != null && conversionType == null)
        {
            throw new ArgumentNullException("conversionType");
        }

        CultureInfo2 culture = CultureInfo2.getCurrentUICulture();
        // The provider chosen depends on whether the target is the date type; the result is passed
        // through to every converter.
        FormatProvider provider = conversionType == ObjectConverter.getTypeInfo(DateTimeTicks.class) ?
                culture.getNumberFormat() : culture.getDateTimeFormat();

        return convertTo(value, conversionType, provider, true);
    }

    ///<summary>
    ///Returns the type for the given type code; null for codes 0 and 17.
    ///</summary>
    private static TypeRef typeForCode(int code)
    {
        // Codes 5 and 6, 7 and 8, 9 and 10, 11 and 12 map to the same Java type, so in convertTo
        // only the earlier branch of each pair can match.
        switch (code) 
        {
            case 0:
                return null;
            case 1:
                return ObjectConverter.getTypeInfo(Object.class);
            case 2:
                return ObjectConverter.getTypeInfo(DBNull.class);
            case 3:
                return ObjectConverter.getTypeInfo(Boolean.class);
            case 4:
                return ObjectConverter.getTypeInfo(Character.class);
            case 5:
                return ObjectConverter.getTypeInfo(Byte.class);
            case 6:
                return ObjectConverter.getTypeInfo(Byte.class);
            case 7:
                return ObjectConverter.getTypeInfo(Short.class);
            case 8:
                return ObjectConverter.getTypeInfo(Short.class);
            case 9:
                return ObjectConverter.getTypeInfo(Integer.class);
            case 10:
                return ObjectConverter.getTypeInfo(Integer.class);
            case 11:
                return ObjectConverter.getTypeInfo(Long.class);
            case 12:
                return ObjectConverter.getTypeInfo(Long.class);
            case 13:
                return ObjectConverter.getTypeInfo(Float.class);
            case 14:
                return ObjectConverter.getTypeInfo(Double.class);
            case 15:
                return ObjectConverter.getTypeInfo(Decimal.class);
            case 16:
                return ObjectConverter.getTypeInfo(DateTimeTicks.class);
            case 17:
                return null;
            case 18:
                return ObjectConverter.getTypeInfo(String.class);
        }

        // Codes outside 0 to 18 throw.
        throw new ArgumentException("typeCode");
    }

    private static Object convertTo(Object value, TypeRef conversionType, FormatProvider provider, boolean tryCasting)
    {
        if (value == null)
        {
            // Null converts to null for reference targets, but a value-type target cannot hold
            // null and throws.
            if (conversionType != null && conversionType.isValueType())
                throw new InvalidCastException("Null object can not be converted to a value type.");
            return null;
        }

        if (conversionType == null)
            throw new InvalidCastException("Cannot cast to destination type.");

        // An exact type match returns the same instance without converting.
        if (ObjectConverter.getTypeInfo(value.getClass()) == conversionType)
            return value;

        if (conversionType == null) throw new ArgumentNullException();

        // Use shortcut for known primitive types
        if (conversionType == typeForCode(1)) return value;
        else if (conversionType == typeForCode(2)) throw new InvalidCastException("Cannot cast to DBNull, it's not IConvertible");
        else if (conversionType == typeForCode(3)) return toBoolean(value, provider);
        else if (conversionType == typeForCode(4)) return toChar(value, provider);
        else if (conversionType == typeForCode(5)) return toSByte(value, provider);
        else if (conversionType == typeForCode(6)) return toByte(value, provider);
        else if (conversionType == typeForCode(7)) return toInt16(value, provider);
        else if (conversionType == typeForCode(8)) return toUInt16(value, provider);
        else if (conversionType == typeForCode(9)) return toInt32(value, provider);
        else if (conversionType == typeForCode(10)) return toUInt32(value, provider);
        else if (conversionType == typeForCode(11)) return toInt64(value, provider);
        else if (conversionType == typeForCode(12)) return toUInt64(value, provider);
        else if (conversionType == typeForCode(13)) return toSingle(value, provider);
        else if (conversionType == typeForCode(14)) return toDouble(value, provider);
        else if (conversionType == typeForCode(15)) return toDecimal(value, provider);
        else if (conversionType == typeForCode(16)) return toDateTime(value, provider);
        else if (conversionType == typeForCode(18)) return toStringValue(value, provider);

        // With tryCasting set, a value whose target matches none of the known types is returned
        // unchanged instead of throwing.
        if (tryCasting)
            return value;

        throw new InvalidCastException("Value is not a convertible object: " + ObjectConverter.getTypeInfo(value.getClass()).toString() +
                                  " to " + conversionType.getFullName());
    }
}
