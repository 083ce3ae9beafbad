package com.belvovio.metadata.internal.c.a.z.private_.array;

import com.belvovio.metadata.internal.zip.exceptions.ArgumentException;
import com.belvovio.metadata.internal.zip.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.zip.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.zip.exceptions.FormatException;
import com.belvovio.metadata.internal.zip.exceptions.InvalidCastException;
import com.belvovio.metadata.internal.zip.exceptions.OverflowException;
import com.belvovio.metadata.internal.zip.private_.globalization.CultureInfo2;
import com.belvovio.metadata.internal.zip.private_.util.Base64Codec;

/**
 * Converts boxed values between the primitive kinds, Decimal, DateTime and String. Each Object
 * entry point maps null to false, zero or '\0' and dispatches on the exact runtime class. Other
 * classes are cast to IConvertible, so a value that is not one throws ClassCastException.
 */
public class ValueConverter {
    private enum ValueKind {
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
        DateTimeClass(DateTime.class),
        ObjectClass(Object.class);

        private final Class<?> targetClass;

        public static ValueKind[] copyValues() {
            return (ValueKind[]) values().clone();
        }

        ValueKind(Class<?> targetClass) {
            this.targetClass = targetClass;
        }
    }

    /**
     * Matches only the exact runtime class, so subclasses such as those of Decimal or DateTime
     * fall to ObjectClass. A null value throws NullPointerException here; the public callers check
     * for null first.
     */
    private static ValueKind valueKindOf(Object value) {
        // copyValues gives a fresh array each call, so callers cannot change the enum's own order.
        for (ValueKind valueKind : ValueKind.copyValues()) {
            if (valueKind.targetClass.equals(value.getClass())) {
                return valueKind;
            }
        }
        return ValueKind.ObjectClass;
    }

    /**
     * Holds the standard Base64 alphabet: A to Z, a to z, 0 to 9, then '+' and '/'. The array is
     * public and mutable.
     */
    public static byte[] base64Alphabet = new byte[] {0x41, 0x42, 0x43, 0x44, 0x45, 0x46, 0x47, 0x48, 0x49, 0x4A, 0x4B, 0x4C, 0x4D, 0x4E, 0x4F, 0x50, 0x51, 0x52, 0x53, 0x54, 0x55, 0x56, 0x57, 0x58, 0x59, 0x5A, 0x61, 0x62, 0x63, 0x64, 0x65, 0x66, 0x67, 0x68, 0x69, 0x6A,
        0x6B, 0x6C, 0x6D, 0x6E, 0x6F, 0x70, 0x71, 0x72, 0x73, 0x74, 0x75, 0x76, 0x77, 0x78, 0x79, 0x7A, 0x30, 0x31, 0x32, 0x33, 0x34, 0x35, 0x36, 0x37, 0x38, 0x39, 0x2B, 0x2F};

    /**
     * Converts the specified value of a specified value type to an equivalent instance of another value type.
     *
     * @param value The value to be converted.
     * @param provider  An object that supplies culture-specific formatting information.
     */
    public static boolean toBoolean(Object value, IFormatProvider provider) {
        if(value == null) {
            return false;
        }
        // Every case below passes a value whose class was matched exactly, so each cast cannot
        // fail.
        switch (valueKindOf(value)) {
            case BooleanClass: {
                return toBoolean((Boolean) value);
            }
            case CharClass: {
                return toBoolean((Character) value);
            }
            case ByteClass: {
                return toBoolean((Byte) value);
            }
            case ShortClass: {
                return toBoolean((Short) value);
            }
            case IntClass: {
                return toBoolean((Integer) value);
            }
            case LongClass: {
                return toBoolean((Long) value);
            }
            case FloatClass: {
                return toBoolean((Float) value);
            }
            case DoubleClass: {
                return toBoolean((Double) value);
            }
            case DecimalClass: {
                return toBoolean((Decimal) value);
            }
            case DateTimeClass: {
                return toBoolean((DateTime) value);
            }
            case StringClass: {
                // Only the String overload takes the provider; the others ignore culture.
                return toBoolean((String) value, provider);
            }
            default: {
                return ((IConvertible) value).toBoolean(provider);
            }
        }
    }

    /**
     * Converts the specified value of a specified value type to an equivalent instance of another value type.
     *
     * @param value The value to convert.
     */
    public static boolean toBoolean(Boolean value) {
        return value;
    }

    /**
     * Converts the specified value of a specified value type to an equivalent instance of another value type.
     *
     * @param value The value to convert.
     */
    public static boolean toBoolean(Byte value) {
        return value != 0;
    }

    /**
     * Not supported for this source type; always throws InvalidCastException.
     *
     * @param value The value to convert.
     */
    public static boolean toBoolean(Character value) {
        throw new InvalidCastException("Invalid cast from 'Character' to 'Boolean'.");
    }

    /**
     * Not supported for this source type; always throws InvalidCastException.
     *
     * @param value The value to convert.
     */
    public static boolean toBoolean(DateTime value) {
        throw new InvalidCastException("Invalid cast from 'DateTime' to 'Boolean'.");
    }

    /**
     * Converts the specified value of a specified value type to an equivalent instance of another value type.
     *
     * @param value The value to convert.
     */
    public static boolean toBoolean(Short value) {
        return value != 0;
    }

    /**
     * Converts the specified value of a specified value type to an equivalent instance of another value type.
     *
     * @param value The value to convert.
     */

    public static boolean toBoolean(Integer value) {
        return value != 0;
    }

    /**
     * Converts the specified value of a specified value type to an equivalent instance of another value type.
     *
     * @param value The value to convert.
     */
    public static boolean toBoolean(Long value) {
        return value != 0;
    }

    /**
     * Converts the specified value of a specified value type to an equivalent instance of another value type.
     *
     * @param value The value to convert.
     */
    public static boolean toBoolean(Float value) {
        return value != 0;
    }

    /**
     * Converts the specified value of a specified value type to an equivalent instance of another value type.
     *
     * @param value The value to convert.
     */
    public static boolean toBoolean(Double value) {
        return value != 0;
    }

    /**
     * Converts the specified value of a specified value type to an equivalent instance of another value type.
     *
     * @param value The value to convert.
     */
    public static boolean toBoolean(Decimal value) {
        return !value.isEqual(Decimal.ZERO);
    }

    /**
     * Converts the specified value of a specified value type to an equivalent instance of another value type.
     *
     * @param value The value to convert.
     * @param provider  An object that supplies culture-specific formatting information.
     */
    public static boolean toBoolean(String value, IFormatProvider provider) {
        // Reached by direct calls only; the Object overload has already handled null.
        if (value == null) {
            return false;
        }
        // No trimming or culture handling happens here; parsing is left to BooleanParser.
        return BooleanParser.parse((String) value);
    }

    /**
     * Converts the specified value of a specified value type to an equivalent instance of another value type.
     *
     * @param value The value to convert.
     * @param provider  An object that supplies culture-specific formatting information.
     */
    public static char toChar(Object value, IFormatProvider provider) {
        // Unlike toChar(String), which throws on null, a null Object gives '\0'.
        if(value == null) {
            return '\0';
        }
        switch (valueKindOf(value)) {
            case BooleanClass: {
                return toChar((Boolean) value);
            }
            case CharClass: {
                return toChar((Character) value);
            }
            case ByteClass: {
                return toChar((Byte) value);
            }
            case ShortClass: {
                return toChar((Short) value);
            }
            case IntClass: {
                return toChar((Integer) value);
            }
            case LongClass: {
                return toChar((Long) value);
            }
            case FloatClass: {
                return toChar((Float) value);
            }
            case DoubleClass: {
                return toChar((Double) value);
            }
            case DecimalClass: {
                return toChar((Decimal) value);
            }
            case DateTimeClass: {
                return toChar((DateTime) value);
            }
            case StringClass: {
                return toChar((String) value, provider);
            }
            default: {
                return ((IConvertible) value).toChar(provider);
            }
        }
    }

    /**
     * Not supported for this source type; always throws InvalidCastException.
     *
     * @param value The value to convert.
     */
    public static char toChar(Boolean value) {
        throw new InvalidCastException("Invalid cast from 'Boolean' to 'Char'.");
    }

    /**
     * Converts the specified value of a specified value type to an equivalent instance of another value type.
     *
     * @param value The value to convert.
     */
    public static char toChar(Character value) {
        return (char) value;
    }

    /**
     * Converts the specified value of a specified value type to an equivalent instance of another value type.
     *
     * @param value The value to convert.
     */
    public static char toChar(Byte value) {
        // The mask reads the byte as unsigned, so (byte) -1 gives character 255.
        return (char) ((value) & 0xFF);
    }

    /**
     * Converts the specified value of a specified value type to an equivalent instance of another value type.
     *
     * @param value The value to convert.
     */
    public static char toChar(Short value) {
        // A short can reach at most 32767, which is below Character.MAX_VALUE, so only negative
        // values need rejecting.
        if (value < Character.MIN_VALUE) {
            throw new OverflowException("Value was either too large or too small for a character.");
        }
        // Casts the primitive short to char; after the check above the value is 0 to 32767 and
        // keeps its number.
        return (char) value.shortValue();
    }

    /**
     * Converts the specified value of a specified value type to an equivalent instance of another value type.
     *
     * @param value The value to convert.
     */
    public static char toChar(Integer value) {
        if ((value < Character.MIN_VALUE) || (value > Character.MAX_VALUE)) {
            throw new OverflowException("Value was either too large or too small for a character.");
        }
        return (char) value.intValue();
    }

    /**
     * Converts the specified value of a specified value type to an equivalent instance of another value type.
     *
     * @param value The value to convert.
     */
    public static char toChar(Long value) {
        if ((value < Character.MIN_VALUE) ||
                (value > Character.MAX_VALUE)) {
            throw new OverflowException("Value was either too large or too small for a character.");
        }
        return (char) value.longValue();
    }

    /**
     * Not supported for this source type; always throws InvalidCastException.
     *
     * @param value The value to convert.
     */
    public static char toChar(Float value) {
        throw new InvalidCastException("Invalid cast from 'Float' to 'Char'.");
    }

    /**
     * Not supported for this source type; always throws InvalidCastException.
     *
     * @param value The value to convert.
     */
    public static char toChar(Double value) {
        throw new InvalidCastException("Invalid cast from 'Double' to 'Char'.");
    }

    /**
     * Not supported for this source type; always throws InvalidCastException.
     *
     * @param value The value to convert.
     */
    public static char toChar(Decimal value) {
        throw new InvalidCastException("Invalid cast from 'Decimal' to 'Char'.");
    }

    /**
     * Not supported for this source type; always throws InvalidCastException.
     *
     * @param value The value to convert.
     */
    public static char toChar(DateTime value) {
        throw new InvalidCastException("Invalid cast from 'DateTime' to 'Char'.");
    }

    /**
     * Converts the specified value of a specified value type to an equivalent instance of another value type.
     *
     * @param value The value to convert.
     * @param provider  An object that supplies culture-specific formatting information.
     */
    public static char toChar(String value, IFormatProvider provider) {
        // Unlike the numeric String overloads, null throws instead of giving zero.
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        // Both the empty string and strings longer than one character throw; a surrogate pair
        // counts as two and is rejected.
        if (value.length() != 1) {
            throw new FormatException("String must be exactly one character long.");
        }
        return value.charAt(0);
    }

    /**
     * Converts the specified value of a specified value type to an equivalent instance of another value type.
     *
     * @param value The value to convert.
     * @param provider  An object that supplies culture-specific formatting information.
     */
    public static byte toByte(Object value, IFormatProvider provider) {
        if(value == null) {
            return (byte) 0;
        }
        switch (valueKindOf(value)) {
            case BooleanClass: {
                return toByte((Boolean) value);
            }
            case CharClass: {
                return toByte((Character) value);
            }
            case ByteClass: {
                return toByte((Byte) value);
            }
            case ShortClass: {
                return toByte((Short) value);
            }
            case IntClass: {
                return toByte((Integer) value);
            }
            case LongClass: {
                return toByte((Long) value);
            }
            case FloatClass: {
                return toByte((Float) value);
            }
            case DoubleClass: {
                return toByte((Double) value);
            }
            case DecimalClass: {
                return toByte((Decimal) value);
            }
            case DateTimeClass: {
                return toByte((DateTime) value);
            }
            case StringClass: {
                return toByte((String) value, provider);
            }
            default: {
                return ((IConvertible) value).toByte(provider);
            }
        }
    }

    /**
     * Converts the specified value of a specified value type to an equivalent instance of another value type.
     *
     * @param value The value to convert.
     */
    public static byte toByte(Boolean value) {
        return value ? (byte) 1 : (byte) 0;
    }

    /**
     * Converts the specified value of a specified value type to an equivalent instance of another value type.
     *
     * @param value The value to convert.
     */
    public static byte toByte(Byte value) {
        return (byte) value;
    }

    /**
     * Converts the specified value of a specified value type to an equivalent instance of another value type.
     *
     * @param value The value to convert.
     */
    public static byte toByte(Character value) {
        // A char is never negative, so only the upper limit of 255 is checked.
        if (value > '\u00ff') {
            throw new OverflowException("Value was either too large or too small for an unsigned byte.");
        }
        // Values 128 to 255 come back as negative Java bytes: 200 gives -56.
        return (byte) ((value) & 0xFF);
    }

    /**
     * Converts the specified value of a specified value type to an equivalent instance of another value type.
     *
     * @param value The value to convert.
     */
    public static byte toByte(Short value) {
        if ((value < 0) || (value > 255)) {
            throw new OverflowException("Value was either too large or too small for an unsigned byte.");
        }
        // Stored as a signed Java byte, so 255 gives -1; callers read it back with & 0xFF.
        return (byte) ((value) & 0xFF);
    }

    /**
     * Converts the specified value of a specified value type to an equivalent instance of another value type.
     *
     * @param value The value to convert.
     */
    public static byte toByte(Integer value) {
        // Only 0 to 255 is accepted: the unsigned byte range.
        if ((value < 0) || (value > 255)) {
            throw new OverflowException("Value was either too large or too small for an unsigned byte.");
        }
        return (byte) ((value) & 0xFF);
    }
    
    /**
     * Converts the specified value of a specified value type to an equivalent instance of another value type.
     *
     * @param value The value to convert.
     */
    public static byte toByte(int value) {
        // Same rule as the Integer overload, for callers that hold a primitive int.
        if ((value < 0) || (value > 255)) {
            throw new OverflowException("Value was either too large or too small for an unsigned byte.");
        }
        return (byte) ((value) & 0xFF);
    }

    /**
     * Converts the specified value of a specified value type to an equivalent instance of another value type.
     *
     * @param value The value to convert.
     */
    public static byte toByte(Long value) {
        if ((value < 0) || (value > 255)) {
            throw new OverflowException("Value was either too large or too small for an unsigned byte.");
        }
        return (byte) ((value) & 0xFF);
    }

    /**
     * Converts the specified value of a specified value type to an equivalent instance of another value type.
     *
     * @param value The value to convert.
     */
    public static byte toByte(Float value) {
    	// Widening float to double is exact, so rounding follows the double overload.
    	return toByte(value.doubleValue());

    }

    /**
     * Converts the specified value of a specified value type to an equivalent instance of another value type.
     *
     * @param value The value to convert.
     */
    public static byte toByte(Double value) {
    	// Rounds half to even through toInt32 first, so 2.5 gives 2 and 255.6 gives 256, which
    	// then fails the 0 to 255 check.
    	return toByte(toInt32(value));

    }

    /**
     * Converts the specified value of a specified value type to an equivalent instance of another value type.
     *
     * @param value The value to convert.
     */
    public static byte toByte(Decimal value) {
    	return toByte(toInt32(value));

    }

    /**
     * Converts the specified value of a specified value type to an equivalent instance of another value type.
     *
     * @param value The value to convert.
     * @param provider  An object that supplies culture-specific formatting information.
     */
    public static byte toByte(String value, IFormatProvider provider) {
        if (value == null) {
            return (byte) 0;
        }
        // The mask and cast keep the low 8 bits of the parsed result.
        return (byte) ( ByteParser.parse(value, provider) & 0xFF);
    }

    /**
     * Not supported for this source type; always throws InvalidCastException.
     *
     * @param value The value to convert.
     */
    public static byte toByte(DateTime value) {
        throw new InvalidCastException("Invalid cast from 'DateTime' to 'Byte'.");
    }

    /**
     * Converts the specified value of a specified value type to an equivalent instance of another value type.
     *
     * @param value The value to convert.
     * @param provider  An object that supplies culture-specific formatting information.
     */
    public static short toInt16(Object value, IFormatProvider provider) {
        if(value == null) {
            return (short) 0;
        }
        switch (valueKindOf(value)) {
            case BooleanClass: {
                return toInt16((Boolean) value);
            }
            case CharClass: {
                return toInt16((Character) value);
            }
            case ByteClass: {
                return toInt16((Byte) value);
            }
            case ShortClass: {
                return toInt16((Short) value);
            }
            case IntClass: {
                return toInt16((Integer) value);
            }
            case LongClass: {
                return toInt16((Long) value);
            }
            case FloatClass: {
                return toInt16((Float) value);
            }
            case DoubleClass: {
                return toInt16((Double) value);
            }
            case DecimalClass: {
                return toInt16((Decimal) value);
            }
            case DateTimeClass: {
                return toInt16((DateTime) value);
            }
            case StringClass: {
                return toInt16((String) value, provider);
            }
            default: {
                return ((IConvertible) value).toInt16(provider);
            }
        }
    }

    /**
     * Converts the specified value of a specified value type to an equivalent instance of another value type.
     *
     * @param value The value to convert.
     */
    public static short toInt16(Boolean value) {
        return (short) (value ? 1 : 0);
    }

    /**
     * Converts the specified value of a specified value type to an equivalent instance of another value type.
     *
     * @param value The value to convert.
     */
    public static short toInt16(Character value) {
        // Chars above 32767 cannot fit a signed short and are rejected.
        if (value > Short.MAX_VALUE) {
            throw new OverflowException("Value was either too large or too small for an Int16.");
        }
        return (short) value.charValue();
    }

    /**
     * Converts the specified value of a specified value type to an equivalent instance of another value type.
     *
     * @param value The value to convert.
     */
    public static short toInt16(Byte value) {
        // The byte is read as unsigned, so (byte) -1 gives 255, not -1.
        return (short) ((value) & 0xFF);
    }

    /**
     * Converts the specified value of a specified value type to an equivalent instance of another value type.
     *
     * @param value The value to convert.
     */
    public static short toInt16(Integer value) {
        if ((value < Short.MIN_VALUE ) || (value > Short.MAX_VALUE)) {
            throw new OverflowException("Value was either too large or too small for an Int16.");
        }
        return (short) value.intValue();
    }

    /**
     * Converts the specified value of a specified value type to an equivalent instance of another value type.
     *
     * @param value The value to convert.
     */
    public static short toInt16(Short value) {
        return (short) value;
    }

    /**
     * Converts the specified value of a specified value type to an equivalent instance of another value type.
     *
     * @param value The value to convert.
     */
    public static short toInt16(Long value) {
        // The value must fit -32768 to 32767.
        if ((value < Short.MIN_VALUE) || (value > Short.MAX_VALUE)) {
            throw new OverflowException("Value was either too large or too small for an Int16.");
        }
        return (short) value.longValue();
    }

    /**
     * Converts the specified value of a specified value type to an equivalent instance of another value type.
     *
     * @param value The value to convert.
     */
    public static short toInt16(Float value) {
        return toInt16(value.doubleValue());
    }

    /**
     * Converts the specified value of a specified value type to an equivalent instance of another value type.
     *
     * @param value The value to convert.
     */
    public static short toInt16(Double value) {
        // Rounds half to even through toInt32, then range-checks against short; values beyond the
        // int range throw from toInt32 first.
        return toInt16(toInt32(value));
    }

    /**
     * Converts the specified value of a specified value type to an equivalent instance of another value type.
     *
     * @param value The value to convert.
     */
    public static short toInt16(Decimal value) {
        return toInt16(toInt32(value));
    }

    /**
     * Converts the specified value of a specified value type to an equivalent instance of another value type.
     *
     * @param value The value to convert.
     * @param provider  An object that supplies culture-specific formatting information.
     */
    public static short toInt16(String value, IFormatProvider provider) {
        if (value == null)
        {
            return (short)0;
        }
        // The 7 is a style flag value passed on unchanged; the same value is used for Int32 and
        // Int64.
        return Int16Parser.parse(value, 7, provider);
    }

    /**
     * Not supported for this source type; always throws InvalidCastException.
     *
     * @param value The value to convert.
     */
    public static short toInt16(DateTime value) {
        throw new InvalidCastException("Invalid cast from 'DateTime' to 'Int16'.");
    }

    /**
     * Converts the specified value to an int using the current culture.
     *
     * @param value The value to convert.
     */
    public static int toInt32(Object value) {
        // Uses the current culture, so string results can depend on the thread's culture settings.
        return toInt32(value, CultureInfo2.getCurrentCulture());
    }

    /**
     * Converts the specified value of a specified value type to an equivalent instance of another value type.
     *
     * @param value The value to convert.
     * @param provider  An object that supplies culture-specific formatting information.
     */
    public static int toInt32(Object value, IFormatProvider provider) {
        if(value == null) {
            return 0;
        }
        switch (valueKindOf(value)) {
            case BooleanClass: {
                return toInt32((Boolean) value);
            }
            case CharClass: {
                return toInt32((Character) value);
            }
            case ByteClass: {
                return toInt32((Byte) value);
            }
            case ShortClass: {
                return toInt32((Short) value);
            }
            case IntClass: {
                return toInt32((Integer) value);
            }
            case LongClass: {
                return toInt32((Long) value);
            }
            case FloatClass: {
                return toInt32((Float) value);
            }
            case DoubleClass: {
                return toInt32((Double) value);
            }
            case DecimalClass: {
                return toInt32((Decimal) value);
            }
            case DateTimeClass: {
                return toInt32((DateTime) value);
            }
            case StringClass: {
                return toInt32((String) value, provider);
            }
            default: {
                return ((IConvertible) value).toInt32(provider);
            }
        }
    }

    /**
     * Converts the specified value of a specified value type to an equivalent instance of another value type.
     *
     * @param value The value to convert.
     */
    public static int toInt32(Boolean value) {
        return value ? (int)(1) : (int)(0);
    }

    /**
     * Converts the specified value of a specified value type to an equivalent instance of another value type.
     *
     * @param value The value to convert.
     */
    public static int toInt32(Character value) {
        return (int) value.charValue();
    }

    /**
     * Converts the specified value of a specified value type to an equivalent instance of another value type.
     *
     * @param value The value to convert.
     */
    public static int toInt32(Byte value) {
        // Unsigned read: (byte) -128 gives 128.
        return (int) ((value) & 0xFF);
    }

    /**
     * Converts the specified value of a specified value type to an equivalent instance of another value type.
     *
     * @param value The value to convert.
     */
    public static int toInt32(Short value) {
        return (int) value;
    }

    /**
     * Converts the specified value of a specified value type to an equivalent instance of another value type.
     *
     * @param value The value to convert.
     */
    public static int toInt32(Integer value) {
        return (int) value;
    }
    
    
    /**
     * Converts the specified value of a specified value type to an equivalent instance of another value type.
     *
     * @param value The value to convert.
     */
    public static int toInt32(Long value) {
        // The long must fit the int range; 2^31 throws.
        if ((value < Integer.MIN_VALUE) || (value > Integer.MAX_VALUE)) 
        {
            throw new OverflowException("Value was either too large or too small for an Int32.");
        }
        return value.intValue();
    }

    /**
     * Converts the specified value of a specified value type to an equivalent instance of another value type.
     *
     * @param value The value to convert.
     */
    public static int toInt32(Float value) {
        return toInt32(value.doubleValue());
    }

    /**
     * Converts the specified value to an int, rounding halves to the nearest even number.
     *
     * @param value The value to convert.
     */
    public static int toInt32(Double value) {
        int rounded;
        if (value >= 0) {
            // Values at or above 2147483647.5 would round past Integer.MAX_VALUE, so they fall
            // through to the overflow below; NaN also fails this test and both branches, so it
            // throws too.
            if (value < 2147483647.5) {
                rounded = value.intValue();
                double test = value - rounded;
                // Rounds half to even: 2.5 truncates to 2 with test 0.5 and stays 2 because 2 is
                // even, while 3.5 truncates to 3 and becomes 4; 2.7 always becomes 3.
                if ((test > 0.5) || ((test == 0.5) && ((rounded & 1) != 0))) {
                    rounded++;
                }
                return rounded;
            }
        } else {
            // The lower limit is inclusive at -2147483648.5, which rounds half to even to
            // -2147483648, the smallest int.
            if (value >= -2147483648.5) {
                rounded = value.intValue();
                double test = value - rounded;
                // The mirror of the positive case: -2.5 stays -2, -3.5 becomes -4, -2.7 becomes
                // -3.
                if ((test < -0.5) || ((test == -0.5) && ((rounded & 1) != 0))) {
                    rounded--;
                }
                return rounded;
            }
        }
        throw new OverflowException("Value was either too large or too small for an Int32.");
    }

    /**
     * Converts the specified value of a specified value type to an equivalent instance of another value type.
     *
     * @param value The value to convert.
     */
    public static int toInt32(Decimal value) {
        // Goes through double, so Decimal values with more digits than a double holds may round
        // before conversion.
        return toInt32(Decimal.toDouble(value));
    }

    /**
     * Converts the specified value of a specified value type to an equivalent instance of another value type.
     *
     * @param value The value to convert.
     * @param provider  An object that supplies culture-specific formatting information.
     */
    public static int toInt32(String value, IFormatProvider provider) {
        if (value == null) {
            return 0;
        }
        return Int32Parser.parse(value, 7, provider);
    }

    // Validates the base and, for base 16, strips a leading '+' and a "0x"/"0X" prefix.
    // The string is passed in a one-element array so the trimmed value reaches the caller.
    private static void checkBaseAndTrim(String[] value, int base) {
        if ((base != 2) && (base != 8) && (base != 10) && (base != 16)) {
            throw new ArgumentException("Invalid Base.");
        }
        // An empty string is rejected here; after the base-16 prefix is stripped, "0x" alone
        // reaches parseHexInt64 as empty and fails there.
        if (value[0].equals("")) {
            throw new ArgumentOutOfRangeException("value");
        }
        // Only base 10 accepts a leading minus; other bases are read as unsigned bit patterns.
        if (base != 10) {
            if (value[0].startsWith("-")) {
                throw new ArgumentException("value");
            }
        }
        if (base == 16) {
            if (value[0].startsWith("+")) {
                value[0] = value[0].substring(1);
            }
            if (value[0].startsWith("0X") || value[0].startsWith("0x")) {
                value[0] = value[0].substring(2);
            }
        }
    }
    
    /**
     * Not supported for this source type; always throws InvalidCastException.
     *
     * @param value The value to convert.
     */
    public static int toInt32(DateTime value) {
        throw new InvalidCastException("Invalid cast from 'DateTime' to 'Int32'.");
    }

    /**
     * Converts the specified value to a long using the current culture.
     *
     * @param value The value to convert.
     */
    public static long toInt64(Object value) {
    	  // Uses the current culture, like toInt32(Object).
    	  return toInt64(value, CultureInfo2.getCurrentCulture());
    }

    /**
     * Converts the specified value of a specified value type to an equivalent instance of another value type.
     *
     * @param value The value to convert.
     * @param provider  An object that supplies culture-specific formatting information.
     */
    public static long toInt64(Object value, IFormatProvider provider) {
         if(value == null) {
    	     return 0L;
    	 }
         switch (valueKindOf(value)) {
             case BooleanClass: {
                 return toInt64((Boolean) value);
             }
             case CharClass: {
                 return toInt64((Character) value);
             }
             case ByteClass: {
                 return toInt64((Byte) value);
             }
             case ShortClass: {
                 return toInt64((Short) value);
             }
             case IntClass: {
                 return toInt64((Integer) value);
             }
             case LongClass: {
                 return toInt64((Long) value);
             }
             case FloatClass: {
                 return toInt64((Float) value);
             }
             case DoubleClass: {
                 return toInt64((Double) value);
             }
             case DecimalClass: {
                 return toInt64((Decimal) value);
             }
             case DateTimeClass: {
                 return toInt64((DateTime) value);
             }
             case StringClass: {
                 return toInt64((String) value, provider);
             }
             default: {
                 return ((IConvertible) value).toInt64(provider);
             }
         }
     }

    /**
     * Converts the specified value of a specified value type to an equivalent instance of another value type.
     *
     * @param value The value to convert.
     */
    public static long toInt64(Boolean value) {
    	return value ? (long)(1) : (long)(0);
    }

    /**
     * Converts the specified value of a specified value type to an equivalent instance of another value type.
     *
     * @param value The value to convert.
     */
    public static long toInt64(Character value) {
        return (long) value;
    }

    /**
     * Converts the specified value of a specified value type to an equivalent instance of another value type.
     *
     * @param value The value to convert.
     */
    public static long toInt64(Byte value) {
        // Unsigned read, same as toInt32.
        return (long) ((value) & 0xFF);
    }

    /**
     * Converts the specified value of a specified value type to an equivalent instance of another value type.
     *
     * @param value The value to convert.
     */
    public static long toInt64(Short value) {
    	return (long) value;
    }

    /**
     * Converts the specified value of a specified value type to an equivalent instance of another value type.
     *
     * @param value The value to convert.
     */
    public static long toInt64(Integer value) {
    	return (long) value.intValue();
    }

    /**
     * Converts the specified value of a specified value type to an equivalent instance of another value type.
     *
     * @param value The value to convert.
     */
    public static long toInt64(Long value) {
    	return value;
    }


    /**
     * Converts the specified value of a specified value type to an equivalent instance of another value type.
     *
     * @param value The value to convert.
     */
    public static long toInt64(Float value) {
    	return toInt64(value.doubleValue());
    }

    /**
     * Converts the specified value of a specified value type to an equivalent instance of another value type.
     *
     * @param value The value to convert.
     */
    public static long toInt64(Double value) {
    	// The lower bound is -9223372036854775807.0, one above Long.MIN_VALUE as written; in
    	// double both limits round to 2^63 in size. A NaN passes both tests.
    	if ((value > 9223372036854775807.0 ) || (value < -9223372036854775807.0)) {
            throw new OverflowException();
        }
    	// MathRounding decides the rounding of halves.
    	return Double.valueOf(MathRounding.round(value.doubleValue())).longValue();
    }

    /**
     * Converts the specified value of a specified value type to an equivalent instance of another value type.
     *
     * @param value The value to convert.
     */
    public static long toInt64(Decimal value) {
    	// Null gives 0 here, matching the String overloads.
    	if (value == null) 
    	{
            return (long)0;
        }
        // The range is checked on the Decimal before it becomes a double, because the double
        // conversion can lose precision near the limits.
        if ((Decimal.compare(value, Decimal.fromInt64(Long.MAX_VALUE)) > 0) ||  (Decimal.compare(value, Decimal.fromInt64(Long.MIN_VALUE)) < 0))
        	{
            throw new OverflowException();
        }
    	// Goes through double after the range check, so large Decimal values may round to the
    	// nearest representable double.
    	return toInt64( (Double) Decimal.toDouble(value));
    }

    /**
     * Converts the specified value of a specified value type to an equivalent instance of another value type.
     *
     * @param value The value to convert.
     * @param provider  An object that supplies culture-specific formatting information.
     */
    public static long toInt64(String value, IFormatProvider provider)
    {
        if (value == null)
        {
            return (long)0;
        }

        // Parses once as Decimal only to check the range, so too large a value throws
        // OverflowException rather than a parser error; the value is then parsed again by
        // Int64Parser.
        Decimal d = Decimal.fromString(value);
        if ((Decimal.compare(d, Decimal.fromInt64(Long.MAX_VALUE)) > 0) || (Decimal.compare(d,Decimal.fromInt64(Long.MIN_VALUE)) < 0))
        {
            throw new OverflowException();
        }
        return Int64Parser.parse(value, 7, provider);
    }

    /**
     * Not supported for this source type; always throws InvalidCastException.
     *
     * @param value The value to convert.
     */
    public static long toInt64(DateTime value) {
        throw new InvalidCastException("Invalid cast from 'DateTime' to 'Int64'.");
    }


    // Parses a string in base 2, 8, 10 or 16 into a long.
    public static long parseInt64(String value, int base)
    {
        // A null string gives 0 before the base is checked, so an invalid base with null input
        // does not throw.
        if (value == null)
        {
            return 0;
        }

        // A one-element array lets checkBaseAndTrim hand back the string with the sign and "0x"
        // prefix removed.
        String[] parts = new String[] { value };
        checkBaseAndTrim(parts, base);
        value = parts[0];
        long ret64;

        try
        {
            if (base == 16)
            {
                // Base 16 goes to parseHexInt64, which reads raw bits, so out-of-range hex does
                // not reach the catch as a NumberFormatException.
                return parseHexInt64(value);
            }
            // Bases 2, 8 and 10 use Long.parseLong, which keeps a sign and rejects values beyond
            // the long range.
            return Long.parseLong((String)value, base);

        }
        catch (NumberFormatException e)
        {
            // Long.parseLong is the fallback path when base is not 16; this branch only matches
            // when base is 16, where the value "8000000000000000" maps to Long.MIN_VALUE.
            if (value.equals("8000000000000000") && (base == 16))
            {
                ret64 = Long.MIN_VALUE;
            }
            else
            {
                throw new FormatException(e.getMessage());
            }

        }
        return ret64;
    }

    // Parses up to 16 hex digits into the bits of a long, so values with the top bit set are allowed.
    private static long parseHexInt64(String str)
    {
        int len = str.length();
        // Sixteen hex digits fill all 64 bits; an empty string would otherwise return 0.
        if ((len > 16) || (len == 0))
        {
            throw new FormatException("Incorrect length: " + len);
        }

        long ret = 0;
        // Walks from the last digit, with l growing by 4 per digit, so "1F" gives 0xF then 0x1
        // shifted by 4, which is 31.
        for (int i = len - 1, l = 0; i >= 0; --i, l += 4)
        {
            long value;

            char ch = str.charAt(i);

            if ((ch >= '0') && (ch <= '9'))
            {
                value = ch - '0';
            }
            else if ((ch >= 'A') && (ch <= 'F'))
            {
                value = (10 + ch - 'A');
            }
            else if ((ch >= 'a') && (ch <= 'f'))
            {
                value = (10 + ch - 'a');
            }
            else
            {
                // Any character other than 0-9, A-F or a-f throws, including spaces and an inner
                // sign.
                throw new FormatException(String.format("%c - incorrect symbol!", ch));
            }

            // A top digit of 8 or more sets the sign bit, so "FFFFFFFFFFFFFFFF" gives -1 instead
            // of overflowing.
            ret |= (value << l);
        }
        return ret;
    }

    /**
     * Converts the specified value of a specified value type to an equivalent instance of another value type.
     *
     * @param value The value to convert.
     * @param provider  An object that supplies culture-specific formatting information.
     */
    public static float toSingle(Object value, IFormatProvider provider) {
        if (value == null) {
            return 0;
        }
        switch (valueKindOf(value)) {
            case BooleanClass: {
                return toSingle((Boolean) value);
            }
            case CharClass: {
                return toSingle((Character) value);
            }
            case ByteClass: {
                return toSingle((Byte) value);
            }
            case ShortClass: {
                return toSingle((Short) value);
            }
            case IntClass: {
                return toSingle((Integer) value);
            }
            case LongClass: {
                return toSingle((Long) value);
            }
            case FloatClass: {
                return toSingle((Float) value);
            }
            case DoubleClass: {
                return toSingle((Double) value);
            }
            case DecimalClass: {
                return toSingle((Decimal) value);
            }
            case DateTimeClass: {
                return toSingle((DateTime) value);
            }
            case StringClass: {
                return toSingle((String) value, provider);
            }
            default: {
                return ((IConvertible) value).toSingle(provider);
            }
        }
    }

    /**
     * Converts the specified value of a specified value type to an equivalent instance of another value type.
     *
     * @param value The value to convert.
     */
    public static float toSingle(Byte value) {
    	// Unsigned read: (byte) -1 gives 255.0.
    	return (float) ((value) & 0xFF);
    }

    /**
     * Not supported for this source type; always throws InvalidCastException.
     *
     * @param value The value to convert.
     */
    public static float toSingle(Character value) {
        throw new InvalidCastException("Invalid cast from 'Character' to 'Single'.");
    }

    /**
     * Converts the specified value of a specified value type to an equivalent instance of another value type.
     *
     * @param value The value to convert.
     */
    public static float toSingle(Short value) {
    	return (float) value;
    }

    /**
     * Converts the specified value of a specified value type to an equivalent instance of another value type.
     *
     * @param value The value to convert.
     */
    public static float toSingle(Integer value) {
    	return (float) value.intValue();
    }

    /**
     * Converts the specified value of a specified value type to an equivalent instance of another value type.
     *
     * @param value The value to convert.
     */
    public static float toSingle(Long value) {
    	// A long above 2^24 in size may lose low digits as a float.
    	return (float) value.longValue();
    }

    /**
     * Converts the specified value of a specified value type to an equivalent instance of another value type.
     *
     * @param value The value to convert.
     */
    public static float toSingle(Float value) {
    	return (Float) value;
    }

    /**
     * Converts the specified value of a specified value type to an equivalent instance of another value type.
     *
     * @param value The value to convert.
     */
    public static float toSingle(Double value) {
    	// Doubles beyond float range become infinity; no overflow check is made.
    	return value.floatValue();
    }

    /**
     * Converts the specified value of a specified value type to an equivalent instance of another value type.
     *
     * @param value The value to convert.
     */
    public static float toSingle(Decimal value) {
    	return Decimal.toSingle((Decimal) value);
    }
    
    /**
     * Converts the specified value of a specified value type to an equivalent instance of another value type.
     *
     * @param value The value to convert.
     * @param provider  An object that supplies culture-specific formatting information.
     */
    public static float toSingle(String value, IFormatProvider provider) {
    	   if (value == null) 
           {
               return (float)0;
           }

           // The 231 is a style flag value passed on unchanged, as for double.
           return SingleParser.parse(value, 231, provider);

    }

    /**
     * Converts the specified value of a specified value type to an equivalent instance of another value type.
     *
     * @param value The value to convert.
     */
    public static float toSingle(Boolean value) {
    	return value ? (float)(1) : (float)(0);

    }

    /**
     * Not supported for this source type; always throws InvalidCastException.
     *
     * @param value The value to convert.
     */
    public static float toSingle(DateTime value) {
        throw new InvalidCastException("Invalid cast from 'DateTime' to 'Single'.");
    }
    
    
    /**
     * Converts the specified value to a double using the current culture.
     *
     * @param value The value to convert.
     */
    public static double toDouble(Object value) {
    	 // Uses the current culture; "1,5" may parse differently from one locale to another.
    	 return toDouble(value, CultureInfo2.getCurrentCulture());
    }

    /**
     * Converts the specified value of a specified value type to an equivalent instance of another value type.
     *
     * @param value The value to convert.
     * @param provider  An object that supplies culture-specific formatting information.
     */
    public static double toDouble(Object value, IFormatProvider provider) {
        if (value == null) {
            return 0;
        }
        switch (valueKindOf(value)) {
            case BooleanClass: {
                return toDouble((Boolean) value);
            }
            case CharClass: {
                return toDouble((Character) value);
            }
            case ByteClass: {
                return toDouble((Byte) value);
            }
            case ShortClass: {
                return toDouble((Short) value);
            }
            case IntClass: {
                return toDouble((Integer) value);
            }
            case LongClass: {
                return toDouble((Long) value);
            }
            case FloatClass: {
                return toDouble((Float) value);
            }
            case DoubleClass: {
                return toDouble((Double) value);
            }
            case DecimalClass: {
                return toDouble((Decimal) value);
            }
            case DateTimeClass: {
                return toDouble((DateTime) value);
            }
            case StringClass: {
                return toDouble((String) value, provider);
            }
            default: {
                return ((IConvertible) value).toDouble(provider);
            }
        }
    }
    
    /**
     * Converts the specified value of a specified value type to an equivalent instance of another value type.
     *
     * @param value The value to convert.
     */
    public static double toDouble(Byte value) {
    	// Unsigned read: (byte) -1 gives 255.0.
    	return (double) ((value) & 0xFF);
    }

    /**
     * Converts the specified value of a specified value type to an equivalent instance of another value type.
     *
     * @param value The value to convert.
     */
    public static double toDouble(Short value) {
    	return (double) value;
    }

    /**
     * Not supported for this source type; always throws InvalidCastException.
     *
     * @param value The value to convert.
     */
    public static double toDouble(Character value) {
    	throw new InvalidCastException("Invalid cast from 'Character' to 'Double'.");
    }

    /**
     * Converts the specified value of a specified value type to an equivalent instance of another value type.
     *
     * @param value The value to convert.
     */
    public static double toDouble(Integer value) {
    	return (double) value.intValue();
    }

    /**
     * Converts the specified value of a specified value type to an equivalent instance of another value type.
     *
     * @param value The value to convert.
     */
    public static double toDouble(Long value) {
        return (double) value.longValue();
    }

    /**
     * Converts the specified value of a specified value type to an equivalent instance of another value type.
     *
     * @param value The value to convert.
     */
    public static double toDouble(Float value) {
        return (double) value.floatValue();
    }

    /**
     * Converts the specified value of a specified value type to an equivalent instance of another value type.
     *
     * @param value The value to convert.
     */
    public static double toDouble(Double value) {
    	return (double) value;
    }

    /**
     * Converts the specified value of a specified value type to an equivalent instance of another value type.
     *
     * @param value The value to convert.
     */
    public static double toDouble(Decimal value) {
        return Decimal.toDouble((Decimal) value);
    }

    /**
     * Converts the specified value of a specified value type to an equivalent instance of another value type.
     *
     * @param value The value to convert.
     * @param provider  An object that supplies culture-specific formatting information.
     */
    public static double toDouble(String value, IFormatProvider provider) {
        if (value == null) 
        {
            return (double)0;
        }

        return DoubleParser.parse((String) value, 231, provider);

    }
    
    /**
     * Converts the specified value of a specified value type to an equivalent instance of another value type.
     *
     * @param value The value to convert.
     */
    public static double toDouble(Boolean value) {
    	return (double) (value ? (double)(1) : (double)(0));
    }
    
    /**
     * Not supported for this source type; always throws InvalidCastException.
     *
     * @param value The value to convert.
     */
    public static double toDouble(DateTime value) {
    	throw new InvalidCastException("Invalid cast from 'DateTime' to 'Double'.");
    }
    
    /**
     * Converts the specified 32-bit signed integer to an equivalent String representation in the specified base.
     * For bases other than 10 a negative value gives its two's-complement digits.
     *
     * @param value The integer to convert.
     * @param radix The base of the String that is returned: 2, 8, 10 or 16.
     */
    public static String toStringWithBase(int value, int radix) {
    	if ((radix != 2) && (radix != 8) && (radix != 10) && (radix != 16)) {
        throw new ArgumentException("Invalid Base.");
        }
        // Integer.toString gives a sign and magnitude, so for radix 16 the value -255 gives "-ff"
        // and then the two's-complement digits "ffffff01".
        String result = Integer.toString((int) value, radix);
        if (radix != 10)
             {
                 if (result.startsWith("-"))
                 {
                     result = Integer.toUnsignedString(value, radix);
                 }
             }
        return result;
    	}

    /**
     * Converts the specified 64-bit signed integer to an equivalent String representation in the specified base.
     * For bases other than 10 a negative value gives its two's-complement digits.
     *
     * @param value The long value to convert.
     * @param radix The base of the String that is returned: 2, 8, 10 or 16.
     */
    public static String toStringWithBase(long value, int radix) {

    	if ((radix != 2) && (radix != 8) && (radix != 10) && (radix != 16)) {
        throw new ArgumentException("Invalid Base.");
    	}
        // -1 in radix 2 becomes 64 ones.
        String result = Long.toString((long) value, radix);
        if (radix != 10)
        {
            if (result.startsWith("-"))
            {
                result = Long.toUnsignedString(value, radix);
            }
        }
        return result;

    }

    /**
     * Base64 decoding.
     *
     * @param value Base64 representation of binary data.
     */
    public static byte[] decodeBase64(String value) throws FormatException {
    	byte[] decodeInfo = Base64Codec.decode(value);
        // Treats a null result from the codec as malformed input and throws FormatException
        // instead of returning null.
        if (decodeInfo == null)
        {
            throw new FormatException("The string contains invalid characters");
        }
        return decodeInfo;

    }

}
