package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.FormatException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidCastException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.OverflowException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collation.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bytes.Base64Decoder;

public class TypeConverter {
    private static final int bytesPerGroup = 3;
    private static final int charsPerGroup = 4;
    public static byte[] base64Alphabet = new byte[] {65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79, 80, 81, 82, 83, 84, 85, 86, 87, 88, 89, 90, 97, 98, 99, 100, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112, 113, 114, 115, 116, 117, 118, 119, 120, 121, 122, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 43, 47};
    private static final int bytesPerLine = 57;

    private static TypeCode typeCodeOf(Object obj) {
        for (TypeCode typeCode : TypeCode.getAll()) {
            if (typeCode.type.equals(obj.getClass())) {
                return typeCode;
            }
        }
        return TypeCode.ObjectClass;
    }

    private static void throwNotImplemented() {
        throw new NotImplementedException();
    }

    public static boolean toBoolean(Object value, FormatProvider provider) {
        if (value == null) {
            return false;
        }
        switch (typeCodeOf(value)) {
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
                return toBoolean((Decimal) value);
            case DateTimeClass:
                return toBoolean((DateTimeValue) value);
            case StringClass:
                return toBoolean((String) value, provider);

            default:
                return ((Convertible) value).toBoolean(provider);
        }
    }

    public static boolean toBoolean(Boolean value) {
        return (boolean) value;
    }

    public static boolean toBoolean(Byte value) {
        return value != 0;
    }

    public static boolean toBoolean(Character value) {
        throw new InvalidCastException("Invalid cast from 'Character' to 'Boolean'.");
    }

    public static boolean toBoolean(DateTimeValue value) {
        throw new InvalidCastException("Invalid cast from 'DateTime' to 'Boolean'.");
    }

    public static boolean toBoolean(Short value) {
        return value != 0;
    }

    public static boolean toBoolean(Integer value) {
        return value != 0;
    }

    public static boolean toBoolean(Long value) {
        return value != 0L;
    }

    public static boolean toBoolean(String value) {
        if (value == null) {
            return false;
        }
        return BooleanConverter.parse(value);
    }

    public static boolean toBoolean(Float value) {
        return value != 0f;
    }

    public static boolean toBoolean(Double value) {
        return value != 0.0f;
    }

    public static boolean toBoolean(Decimal value) {
        return !value.isEqual(Decimal.ZERO);
    }

    public static boolean toBoolean(Object value) {
        return toBoolean(value, CultureInfo.getCurrentCulture());
    }

    public static boolean toBoolean(String value, FormatProvider provider) {
        if (value == null) {
            return false;
        }
        return BooleanConverter.parse(value);
    }

    public static char toChar(Object value, FormatProvider provider) {
        if (value == null) {
            return (char) 0;
        }
        switch (typeCodeOf(value)) {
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
                return toChar((Decimal) value);

            case DateTimeClass:
                return toChar((DateTimeValue) value);

            case StringClass:
                return toChar((String) value, provider);

            default:
                return ((Convertible) value).toChar(provider);
        }
    }

    public static char toChar(Boolean value) {
        throw new InvalidCastException("Invalid cast from 'Boolean' to 'Char'.");
    }

    public static char toChar(Character value) {
        return (char) value;
    }

    public static char toChar(Byte value) {
        if (value < 0) {
            throw new OverflowException("Value was either too large or too small for a character.");
        }
        return (char) value.byteValue();
    }

    public static char toCharUnsigned(Byte value) {
        return (char) (value & 255);
    }

    public static char toChar(Short value) {
        if (value < 0) {
            throw new OverflowException("Value was either too large or too small for a character.");
        }
        return (char) value.shortValue();
    }

    public static char toChar(Integer value) {
        if (value < '\u0000' || value > '\uFFFF') {
            throw new OverflowException("Value was either too large or too small for a character.");
        }
        return (char) value.intValue();
    }

    public static char toChar(Long value) {
        if (value < 0 || value > 65535) {
            throw new OverflowException("Value was either too large or too small for a character.");
        }
        return (char) value.longValue();
    }

    public static char toChar(String value) {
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

    public static char toChar(Decimal value) {
        throw new InvalidCastException("Invalid cast from 'Decimal' to 'Char'.");
    }

    public static char toChar(DateTimeValue value) {
        throw new InvalidCastException("Invalid cast from 'DateTime' to 'Char'.");
    }

    public static char toChar(Object value) {
        if (value == null) {
            return (char) 0;
        }
        return toChar(value, CultureInfo.getCurrentCulture());
    }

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
        return toSByte(value, CultureInfo.getCurrentCulture());
    }

    public static byte toByte(Object value) {
        return toByte(value, CultureInfo.getCurrentCulture());
    }

    public static byte toSByte(Object value, FormatProvider provider) {
        if (value == null) {
            return 0;
        }
        switch (typeCodeOf(value)) {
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
                return toSByte((Decimal) value);
            case DateTimeClass:
                return toSByte((DateTimeValue) value);
            case StringClass:
                return toSByte((String) value, provider);
            default:
                return ((Convertible) value).toSByte(provider);
        }
    }

    public static byte toSByte(Boolean value) {
        return (byte) (((boolean) value) ? 1 : 0);
    }

    public static byte toSByteChecked(Byte value) {
        if ((value & 255) > 127) {
            throw new OverflowException("Value was either too large or too small for a signed byte.");
        }
        return (byte) value;
    }

    public static byte toSByte(Byte value) {
        return (byte) value;
    }

    public static byte toSByte(Character value) {
        if (value > 127) {
            throw new OverflowException("Value was either too large or too small for a signed byte.");
        }
        return (byte) value.charValue();
    }

    public static byte toSByte(Short value) {
        if (value < -128 || value > 127) {
            throw new OverflowException("Value was either too large or too small for a signed byte.");
        }
        return value.byteValue();
    }

    public static byte toSByte(Integer value) {
        if (value < -128 || value > 127) {
            throw new OverflowException("Value was either too large or too small for a signed byte.");
        }
        return value.byteValue();
    }

    public static byte toSByte(Long value) {
        if (value < -128 || value > 127) {
            throw new OverflowException("Value was either too large or too small for a signed byte.");
        }
        return value.byteValue();
    }

    public static byte toSByteChecked(Long value) {
        if (Int64Helper.compare(value, (long) 127) > 0) {
            throw new OverflowException("Value was either too large or too small for a signed byte.");
        }
        return value.byteValue();
    }

    public static byte toSByte(Float value) {
        return toSByte(value.doubleValue());
    }

    public static byte toSByte(Double value) {
        return toSByte(toInt32(value));
    }

    public static byte toSByte(Decimal value) {
        return toSByte(toInt32(value));
    }

    public static byte toSByte(String value) {
        if (value == null) {
            return 0;
        }
        return toSByte(value, CultureInfo.getCurrentCulture());
    }

    public static byte toSByte(String value, FormatProvider provider) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        return DxfBlockTable.parse(value, 7, provider);
    }

    public static byte parseSByte(String value, int base) {
        if (value == null) {
            return 0;
        }
        String[] pValue = new String[] {value};
        normalizeNumberString(pValue, base);
        value = pValue[0];
        int i;
        try {
            i = Integer.parseInt(value, base);
        } catch (NumberFormatException ex) {
            throw new FormatException(ex.getMessage());
        }
        if (base != 10 && i <= 0xff || i >= -128 && i <= 127) {
            return (byte) i;
        } else {
            throw new OverflowException("Value was either too large or too small for a signed byte.");
        }
    }

    public static byte toSByte(DateTimeValue value) {
        throw new InvalidCastException("Invalid cast from 'DateTime' to 'SByte'.");
    }

    public static byte toByte(Object value, FormatProvider provider) {
        if (value == null) {
            return 0;
        }
        switch (typeCodeOf(value)) {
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
                return toByte((Decimal) value);
            case DateTimeClass:
                return toByte((DateTimeValue) value);
            case StringClass:
                return toByte((String) value, provider);
            default:
                return ((Convertible) value).toByte(provider);
        }
    }

    public static byte toByte(Boolean value) {
        return (byte) (((boolean) value) ? 1 : 0);
    }

    public static byte toByte(Byte value) {
        return (byte) value;
    }

    public static byte toByteChecked(Byte value) {
        if (value < 0) {
            throw new OverflowException("Value was either too large or too small for an unsigned byte.");
        }
        return (byte) value;
    }

    public static byte toByte(Character value) {
        if (value > 255) {
            throw new OverflowException("Value was either too large or too small for an unsigned byte.");
        }
        return (byte) (value.charValue() & 255);
    }

    public static byte toByte(Short value) {
        if (value < 0 || value > 255) {
            throw new OverflowException("Value was either too large or too small for an unsigned byte.");
        }
        return (byte) (value.shortValue() & 255);
    }

    public static byte toByte(short value) {
        if (value < 0 || value > 255) {
            throw new OverflowException("Value was either too large or too small for an unsigned byte.");
        }
        return (byte) (value & 255);
    }

    public static byte toByte(Integer value) {
        if (value < 0 || value > 255) {
            throw new OverflowException("Value was either too large or too small for an unsigned byte.");
        }
        return (byte) (value.intValue() & 255);
    }

    public static byte toByte(int value) {
        if (value < 0 || value > 255) {
            throw new OverflowException("Value was either too large or too small for an unsigned byte.");
        }
        return (byte) (value & 255);
    }

    public static byte toByte(Long value) {
        if (value < 0 || value > 255) {
            throw new OverflowException("Value was either too large or too small for an unsigned byte.");
        }
        return (byte) (value & 255L);
    }

    public static byte toByte(long value) {
        if (value < 0 || value > 255) {
            throw new OverflowException("Value was either too large or too small for an unsigned byte.");
        }
        return (byte) (value & 255);
    }

    public static byte toByte(Float value) {
        return toByte(value.doubleValue());
    }

    public static byte toByte(Double value) {
        return toByte(toInt32(value));
    }

    public static byte toByte(Decimal value) {
        return toByte(toInt32(value));
    }

    public static byte toByte(String value) {
        return toByte(value, CultureInfo.getCurrentCulture());
    }

    public static byte toByte(String value, FormatProvider provider) {
        if (value == null) {
            return 0;
        }
        return (byte) (ByteHash.parse(value, provider) & 255);
    }

    public static byte toByte(DateTimeValue value) {
        throw new InvalidCastException("Invalid cast from 'DateTime' to 'Byte'.");
    }

    public static byte parseByte(String value, int base) {
        if (value == null) {
            return 0;
        }
        String[] pValue = new String[] {value};
        normalizeNumberString(pValue, base);
        value = pValue[0];
        int i;
        try {
            i = toInt32Core(value, base);
        } catch (NumberFormatException ex) {
            throw new FormatException(ex.getMessage());
        }
        if (i < 0 || i > 255) {
            throw new OverflowException("Value was either too large or too small for an unsigned byte.");
        }
        return (byte) i;
    }

    public static short toInt16(Object value) {
        return toInt16(value, CultureInfo.getCurrentCulture());
    }

    public static short toInt16(Object value, FormatProvider provider) {
        if (value == null) {
            return 0;
        }
        switch (typeCodeOf(value)) {
            case BooleanClass:
                return toInt16((Boolean) value);
            case CharClass:
                return toInt16((Character) value);
            case ByteClass:
                return toInt16Unsigned((Byte) value);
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
                return toInt16((Decimal) value);
            case DateTimeClass:
                return toInt16((DateTimeValue) value);
            case StringClass:
                return toInt16((String) value, provider);
            default:
                return ((Convertible) value).toInt16(provider);
        }
    }

    public static short toInt16(Boolean value) {
        return (short) (((boolean) value) ? 1 : 0);
    }

    public static short toInt16(Character value) {
        if (value > 32767) {
            throw new OverflowException("Value was either too large or too small for an Int16.");
        }
        return (short) value.charValue();
    }

    public static short toInt16Unsigned(Byte value) {
        return (short) (value & 255);
    }

    public static short toInt16(Byte value) {
        return (short) value.byteValue();
    }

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

    public static short toInt16Checked(Long value) {
        if (Int64Helper.compare(value, (long) 32767) > 0) {
            throw new OverflowException("Value was either too large or too small for an Int16.");
        }
        return value.shortValue();
    }

    public static short toInt16(Float value) {
        return toInt16(value.doubleValue());
    }

    public static short toInt16(Double value) {
        return toInt16(toInt32(value));
    }

    public static short toInt16(Decimal value) {
        return toInt16(toInt32(value));
    }

    public static short toInt16(String value) {
        return toInt16(value, CultureInfo.getCurrentCulture());
    }

    public static short toInt16(String value, FormatProvider provider) {
        if (value == null) {
            return 0;
        }
        return KeyParser.parse(value, 7, provider);
    }

    public static short parseInt16(String value, int base) {
        if (value == null) {
            return 0;
        }

        String[] pValue = new String[] {value};
        normalizeNumberString(pValue, base);
        value = pValue[0];
        int i;
        try {
            i = toInt32Core(value, base);
        } catch (NumberFormatException ex) {
            throw new FormatException(ex.getMessage());
        }
        if (base != 10 && i <= 0xffff || i >= -32768 && i <= 32767) {
            return (short) i;
        } else {
            throw new OverflowException("Value was either too large or too small for an Int16.");
        }
    }

    public static short toInt16(DateTimeValue value) {
        throw new InvalidCastException("Invalid cast from 'DateTime' to 'Int16'.");
    }

    public static int toUInt16(Object value) {
        return toUInt16(value, CultureInfo.getCurrentCulture());
    }

    public static int toUInt16(Object value, FormatProvider provider) {
        if (value == null) {
            return 0;
        }
        switch (typeCodeOf(value)) {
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
                return toUInt16((Decimal) value);
            case DateTimeClass:
                return toUInt16((DateTimeValue) value);
            case StringClass:
                return toUInt16((String) value, provider);
            default:
                return ((Convertible) value).toUInt16(provider);
        }
    }

    public static int toUInt16(Boolean value) {
        return (boolean) value ? 1 : 0;
    }

    public static int toUInt16(Character value) {
        return value;
    }

    public static int toUInt16(Byte value) {
        return (value & 255);
    }

    public static int toUInt16Checked(Byte value) {
        if (value < 0) {
            throw new OverflowException("Value was either too large or too small for a UInt16.");
        }
        return value.byteValue();
    }

    public static int toUInt16(Short value) {
        if (value < 0) {
            throw new OverflowException("Value was either too large or too small for a UInt16.");
        }
        return value.shortValue();
    }

    public static int toUInt16(Integer value) {
        if (value < 0 || value > 65535) {
            throw new OverflowException("Value was either too large or too small for a UInt16.");
        }
        return value.intValue();
    }

    public static int toUInt16(Long value) {
        if (value < 0 || value > 65535) {
            throw new OverflowException("Value was either too large or too small for a UInt16.");
        }
        return value.intValue();
    }

    public static int toUInt16(Float value) {
        return toUInt16(value.doubleValue());
    }

    public static int toUInt16(Double value) {
        return toUInt16(toInt32(value));
    }

    public static int toUInt16(Decimal value) {
        return toUInt16(toInt32(value));
    }

    public static int toUInt16(String value) {
        return toUInt16(value, CultureInfo.getCurrentCulture());
    }

    public static int toUInt16(String value, FormatProvider provider) {
        if (value == null) {
            return 0;
        }
        return CharParser.parse(value, 7, provider);
    }

    public static int toUInt16(DateTimeValue value) {
        throw new InvalidCastException("Invalid cast from 'DateTime' to 'UInt16'.");
    }

    public static int parseUInt16(String value, int base) {
        if (value == null) {
            return 0;
        }
        String[] pValue = new String[] {value};
        normalizeNumberString(pValue, base);
        value = pValue[0];
        int i;
        try {
            i = toInt32Core(value, base);
        } catch (NumberFormatException ex) {
            throw new FormatException(ex.getMessage());
        }
        if (i < 0 || i > 65535) {
            throw new OverflowException("Value was either too large or too small for a UInt16.");
        }
        return i;
    }

    public static int toInt32(Object value) {
        return toInt32(value, CultureInfo.getCurrentCulture());
    }

    public static int toInt32(Object value, FormatProvider provider) {
        if (value == null) {
            return 0;
        }
        switch (typeCodeOf(value)) {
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
                return toInt32((Decimal) value);
            case DateTimeClass:
                return toInt32((DateTimeValue) value);
            case StringClass:
                return toInt32((String) value, provider);
            default:
                return ((Convertible) value).toInt32(provider);
        }
    }

    public static int toInt32(Boolean value) {
        return (boolean) value ? 1 : 0;
    }

    public static int toInt32(Character value) {
        return value;
    }

    public static int toInt32(Byte value) {
        return (value & 255);
    }

    public static int toInt32Signed(Byte value) {
        return value.byteValue();
    }

    public static int toInt32(Short value) {
        return value.shortValue();
    }

    public static int toInt32(Integer value) {
        return value;
    }

    public static int toInt32(Long value) {
        if (value < -2147483648 || value > 2147483647) {
            throw new OverflowException("Value was either too large or too small for an Int32.");
        }
        return value.intValue();
    }

    public static int toInt32(Float value) {
        return toInt32(value.doubleValue());
    }

    public static int toInt32(Double value) {
        if (value >= 0) {
            if (value < 2147483647.5d) {
                int i = value.intValue();
                // Round half to even
                double fraction = value - i;
                if (fraction > 0.5 || fraction == 0.5 && (i & 1) != 0) {
                    i++;
                }
                return i;
            }
        } else if (value >= -2147483648.5d) {
            int i = value.intValue();
            // Round half to even
            double fraction = value - i;
            if (fraction < -0.5 || fraction == -0.5 && (i & 1) != 0) {
                i--;
            }
            return i;
        }
        throw new OverflowException("Value was either too large or too small for an Int32.");
    }

    public static int toInt32(Decimal value) {
        return toInt32(Decimal.toDouble(value));
    }

    public static int toInt32(String value) {
        return toInt32(value, CultureInfo.getCurrentCulture());
    }

    public static int toInt32(String value, FormatProvider provider) {
        if (value == null) {
            return 0;
        }
        return IntFormatter.parse(value, 7, provider);
    }

    public static int parseInt32(String value, int base) {
        if (value == null) {
            return 0;
        }
        String[] pValue = new String[] {value};
        normalizeNumberString(pValue, base);
        value = pValue[0];
        try {
            if (base == 16) {
                return IntFormatter.parse(value, 515);
            }
            return toInt32Core(value, base);
        } catch (NumberFormatException ex) {
            throw new FormatException(ex.getMessage());
        }
    }

    private static void normalizeNumberString(String[] value, int base) {
        if (base != 2 && base != 8 && base != 10 && base != 16) {
            throw new ArgumentException("Invalid Base.");
        }
        if (value[0].equals("")) {
            throw new ArgumentOutOfRangeException("value");
        }
        if (base != 10 && value[0].startsWith("-")) {
            throw new ArgumentException("value");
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

    public static int toInt32(DateTimeValue value) {
        throw new InvalidCastException("Invalid cast from 'DateTime' to 'Int32'.");
    }

    public static long toUInt32(Object value) {
        return toUInt32(value, CultureInfo.getCurrentCulture());
    }

    public static long toUInt32(Object value, FormatProvider provider) {
        if (value == null) {
            return 0;
        }
        switch (typeCodeOf(value)) {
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
                return toUInt32((Decimal) value);
            case DateTimeClass:
                return toUInt32((DateTimeValue) value);
            case StringClass:
                return toUInt32((String) value, provider);
            default:
                return ((Convertible) value).toUInt32(provider);
        }
    }

    public static long toUInt32(Boolean value) {
        return (boolean) value ? 1 : 0;
    }

    public static long toUInt32(Character value) {
        return value;
    }

    public static long toUInt32(Byte value) {
        return (value & 255);
    }

    public static long toUInt32Checked(Byte value) {
        if (value < 0) {
            throw new OverflowException("Value was either too large or too small for a UInt32.");
        }
        return value.byteValue();
    }

    public static long toUInt32(Short value) {
        if (value < 0) {
            throw new OverflowException("Value was either too large or too small for a UInt32.");
        }
        return value.shortValue();
    }

    public static long toUInt32(Integer value) {
        if (value < 0) {
            throw new OverflowException("Value was either too large or too small for a UInt32.");
        }
        return value.longValue();
    }

    public static long toUInt32(Long value) {
        if (value < 0 || value > 4294967295L) {
            throw new OverflowException("Value was either too large or too small for a UInt32.");
        }
        return value;
    }

    public static long toUInt32(Float value) {
        return toUInt32(value.doubleValue());
    }

    public static long toUInt32(Double value) {
        if (value >= -0.5 && value < 4294967295.5) {
            // Return uint value in long type.
            long tmp = value.longValue();
            double fraction = value - (tmp & 0xFFFFFFFFL);
            if (fraction > 0.5 || fraction == 0.5 && (tmp & 0xFFFFFFFFL & 1) != 0) {
                tmp++;
            }
            return tmp;
        }
        throw new OverflowException("Value was either too large or too small for a UInt32.");
    }

    public static long toUInt32(Decimal value) {
        return toUInt32(Decimal.toDouble(value));
    }

    public static long toUInt32(String value) {
        return toUInt32(value, CultureInfo.getCurrentCulture());
    }

    public static long toUInt32(String value, FormatProvider provider) {
        if (value == null) {
            return 0;
        }
        return LongFormatter.parse(value, 7, provider);
    }

    public static long toUInt32(DateTimeValue value) {
        throw new InvalidCastException("Invalid cast from 'DateTime' to 'UInt32'.");
    }

    public static long parseUInt32(String value, int base) {
        if (value == null) {
            return 0;
        }
        String[] pValue = new String[] {value};
        normalizeNumberString(pValue, base);
        value = pValue[0];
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

    private static int toInt32Core(String value, int base)
        throws NumberFormatException {
        int i;
        if (value.startsWith("+")) {
            value = value.substring(1);
        }
        i = Integer.parseInt(value, base);
        return i;
    }

    private static long toInt64Core(String value, int base)
        throws NumberFormatException {
        if (value.startsWith("+")) {
            value = value.substring(1);
        }
        return Long.parseLong(value, base);
    }

    public static long toInt64(Object value) {
        return toInt64(value, CultureInfo.getCurrentCulture());
    }

    public static long toInt64(Object value, FormatProvider provider) {
        if (value == null) {
            return 0;
        }
        switch (typeCodeOf(value)) {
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
                return toInt64((Decimal) value);
            case DateTimeClass:
                return toInt64((DateTimeValue) value);
            case StringClass:
                return toInt64((String) value, provider);
            default:
                return ((Convertible) value).toInt64(provider);
        }
    }

    public static long toInt64(Boolean value) {
        return (boolean) value ? 1 : 0;
    }

    public static long toInt64(Character value) {
        return value;
    }

    public static long toInt64(Byte value) {
        return value & 255;
    }

    public static long toInt64Signed(Byte value) {
        return value.byteValue();
    }

    public static long toInt64(Short value) {
        return value.shortValue();
    }

    public static long toInt64(Integer value) {
        return value.intValue();
    }

    public static long toInt64(Long value) {
        return value;
    }

    public static long toInt64Checked(Long value) {
        if (Int64Helper.compare(value, Long.MAX_VALUE) > 0) {
            throw new OverflowException();
        }
        return value;
    }

    public static long toInt64(Float value) {
        return toInt64(value.doubleValue());
    }

    public static long toInt64(Double value) {
        if (value > Long.MAX_VALUE || value < Long.MIN_VALUE) {
            throw new OverflowException();
        }
        return Double.valueOf(MathUtils.round(value.doubleValue())).longValue();
    }

    public static long toInt64(Decimal value) {
        if (value == null) {
            return 0;
        }
        if (Decimal.compare(value, Decimal.valueOf(Long.MAX_VALUE)) <= 0 && Decimal.compare(value, Decimal.valueOf(Long.MIN_VALUE)) >= 0) {
            return toInt64(Decimal.toDouble(value));
        }
        throw new OverflowException();
    }

    public static long toInt64(String value) {
        if (value == null) {
            return 0;
        }
        Decimal n1 = Decimal.parse(value);
        if (Decimal.compare(n1, Decimal.valueOf(Long.MAX_VALUE)) <= 0 && Decimal.compare(n1, Decimal.valueOf(Long.MIN_VALUE)) >= 0) {
            return toInt64(value, CultureInfo.getCurrentCulture());
        }
        throw new OverflowException();
    }

    public static long toInt64(String value, FormatProvider provider) {
        if (value == null) {
            return 0;
        }
        Decimal n1 = Decimal.parse(value);
        if (Decimal.compare(n1, Decimal.valueOf(Long.MAX_VALUE)) <= 0 && Decimal.compare(n1, Decimal.valueOf(Long.MIN_VALUE)) >= 0) {
            return LongParser.parse(value, 7, provider);
        }
        throw new OverflowException();
    }

    public static long toInt64(DateTimeValue value) {
        throw new InvalidCastException("Invalid cast from 'DateTime' to 'Int64'.");
    }

    public static long parseInt64(String value, int base) {
        if (value == null) {
            return 0;
        }
        String[] pValue = new String[] {value};
        normalizeNumberString(pValue, base);
        value = pValue[0];
        try {
            if (base == 16) {
                return parseHexLong(value);
            }
            return Long.parseLong(value, base);
        } catch (NumberFormatException ex) {
            if (value.equals("8000000000000000") && base == 16) {
                return Long.MIN_VALUE;
            }
            throw new FormatException(ex.getMessage());
        }
    }

    private static long parseHexLong(String hex) {
        int len = hex.length();
        if (len > 16 || len == 0) {
            throw new FormatException("Incorrect length: " + len);
        }
        long result = 0;
        for (int i = len - 1, j = 0; i >= 0; i--, j += 4) {

            char ch = hex.charAt(i);

            long retVar;
            if (ch >= '0' && ch <= '9') {
                retVar = ch - '0';
            } else if (ch >= 'A' && ch <= 'F') {
                retVar = ch - 'A' + 10;
            } else if (ch >= 'a' && ch <= 'f') {
                retVar = ch - 'a' + 10;
            } else {
                throw new FormatException(String.format("%c - incorrect symbol!", ch));
            }

            result |= (retVar << j);
        }

        return result;
    }

    public static long toUInt64(Object value) {
        return toUInt64(value, CultureInfo.getCurrentCulture());
    }

    public static long toUInt64(Object value, FormatProvider provider) {
        if (value == null) {
            return 0;
        }
        switch (typeCodeOf(value)) {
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
                return toUInt64Checked((Long) value);
            case FloatClass:
                return toUInt64((Float) value);
            case DoubleClass:
                return toUInt64((Double) value);
            case DecimalClass:
                return toUInt64((Decimal) value);
            case DateTimeClass:
                return toUInt64((DateTimeValue) value);
            case StringClass:
                return toUInt64((String) value, provider);
            default:
                return ((Convertible) value).toUInt64(provider);
        }
    }

    public static long toUInt64(Boolean value) {
        return toInt64(value);
    }

    public static long toUInt64(Character value) {
        return toInt64(value);
    }

    public static long toUInt64(Byte value) {
        return toInt64(value & 255);
    }

    public static long toUInt64Checked(Byte value) {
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

    public static long toUInt64Checked(Long value) {
        if (value < 0) {
            throw new OverflowException();
        }
        return (toInt64(value)) & (0xffffffffffffffffL);
    }

    public static long toUInt64(Long value) {
        return value;
    }

    public static long toUInt64(Float value) {
        return toUInt64(value.doubleValue());
    }

    public static long toUInt64(Double value) {
        if (value < 0) {
            throw new OverflowException();
        }
        return toInt64(value);
    }

    public static long toUInt64(Decimal value) {
        if (Decimal.compare(value, Decimal.ZERO) < 0) {
            throw new OverflowException();
        }
        return (toInt64(value)) & (0xffffffffffffffffL);
    }

    public static long toUInt64(String value) {
        if (value == null) {
            return 0;
        }
        return Int64Helper.parseWith(value, CultureInfo.getCurrentCulture());
    }

    public static long toUInt64(String value, FormatProvider provider) {
        if (value == null) {
            return 0;
        }
        return Int64Helper.parseBaseWith(value, 7, provider);
    }

    public static long toUInt64(DateTimeValue value) {
        throw new InvalidCastException("Invalid cast from 'DateTime' to 'UInt64'.");
    }

    public static long parseUInt64(String value, int base) {
        if (value == null) {
            return 0;
        }
        String[] pValue = new String[] {value};
        normalizeNumberString(pValue, base);
        value = pValue[0];
        try {
        	return Long.parseLong(value, base);
        } catch (NumberFormatException ex) {
			if (base == 16) {
                try {
					return Int64Helper.parseBase(value, 515);
				} catch (RuntimeException e) {
					throw new FormatException(ex.getMessage());
				}
			} else if (base == 10) {
				try {
					return Int64Helper.parse(value);
				} catch (RuntimeException e) {
					throw new FormatException(ex.getMessage());
				}
			} else {
				throw new FormatException(ex.getMessage());
			}
        }
    }

    public static float toSingle(Object value) {
        return toSingle(value, CultureInfo.getCurrentCulture());
    }

    public static float toSingle(Object value, FormatProvider provider) {
        if (value == null) {
            return 0;
        }
        switch (typeCodeOf(value)) {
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
                return toSingle((Decimal) value);
            case DateTimeClass:
                return toSingle((DateTimeValue) value);
            case StringClass:
                return toSingle((String) value, provider);
            default:
                return ((Convertible) value).toSingle(provider);
        }
    }

    public static float toSingle(Byte value) {
        return (value & 255);
    }

    public static float toSingleSigned(Byte value) {
        return value.byteValue();
    }

    public static float toSingle(Character value) {
        throw new InvalidCastException("Invalid cast from 'Character' to 'Single'.");
    }

    public static float toSingle(Short value) {
        return value.shortValue();
    }

    public static float toSingle(Integer value) {
        return value.intValue();
    }

    public static float toSingle(Long value) {
        return value.longValue();
    }

    public static float toSingle(Float value) {
        return value;
    }

    public static float toSingle(Double value) {
        return value.floatValue();
    }

    public static float toSingle(Decimal value) {
        return Decimal.toSingle(value);
    }

    public static float toSingle(String value) {
        return toSingle(value, CultureInfo.getCurrentCulture());
    }

    public static float toSingle(String value, FormatProvider provider) {
        if (value == null) {
            return 0;
        }
        return FloatFormatter.parse(value, 231, provider);
    }

    public static float toSingle(Boolean value) {
        return (boolean) value ? 1 : 0;
    }

    public static float toSingle(DateTimeValue value) {
        throw new InvalidCastException("Invalid cast from 'DateTime' to 'Single'.");
    }

    public static double toDouble(Object value) {
        return toDouble(value, CultureInfo.getCurrentCulture());
    }

    public static double toDouble(Object value, FormatProvider provider) {
        if (value == null) {
            return 0;
        }
        switch (typeCodeOf(value)) {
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
                return toDouble((Decimal) value);
            case DateTimeClass:
                return toDouble((DateTimeValue) value);
            case StringClass:
                return toDouble((String) value, provider);
            default:
                return ((Convertible) value).toDouble(provider);
        }
    }

    public static double toDouble(Byte value) {
        return (value & 255);
    }

    public static double toDoubleSigned(Byte value) {
        return value.byteValue();
    }

    public static double toDouble(Short value) {
        return value.shortValue();
    }

    public static double toDouble(Character value) {
        throw new InvalidCastException("Invalid cast from 'Character' to 'Double'.");
    }

    public static double toDouble(Integer value) {
        return value.intValue();
    }

    public static double toDouble(Long value) {
        return value.longValue();
    }

    public static double toDouble(Float value) {
        return value.floatValue();
    }

    public static double toDouble(Double value) {
        return value;
    }

    public static double toDouble(Decimal value) {
        return Decimal.toDouble(value);
    }

    public static double toDouble(String value) {
        if (value == null) {
            return 0;
        }
        return DoubleFormatter.parse(value, CultureInfo.getCurrentCulture());
    }

    public static double toDouble(String value, FormatProvider provider) {
        if (value == null) {
            return 0;
        }
        return DoubleFormatter.parse(value, 231, provider);
    }

    public static double toDouble(Boolean value) {
        return (boolean) value ? 1 : 0;
    }

    public static double toDouble(DateTimeValue value) {
        throw new InvalidCastException("Invalid cast from 'DateTime' to 'Double'.");
    }

    public static Decimal toDecimal(Object value, FormatProvider provider) {
        if (value == null) {
            return Decimal.ZERO;
        }
        switch (typeCodeOf(value)) {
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
                return toDecimal((Decimal) value);
            case DateTimeClass:
                return toDecimal((DateTimeValue) value);
            case StringClass:
                return toDecimal((String) value, provider);
            default:
                return ((Convertible) value).toDecimal(provider);
        }
    }

    public static Decimal toDecimal(Boolean value) {
        return Decimal.fromInt32(value ? 1 : 0);
    }

    public static Decimal toDecimal(Byte value) {
        return Decimal.fromInt32(value & 255);
    }

    public static Decimal toDecimalSigned(Byte value) {
        return Decimal.valueOf(value.byteValue());
    }

    public static Decimal toDecimal(Short value) {
        return Decimal.create(value.shortValue());
    }

    public static Decimal toDecimal(Character value) {
        throw new InvalidCastException("Invalid cast from 'Character' to 'Decimal'.");
    }

    public static Decimal toDecimal(DateTimeValue value) {
        throw new InvalidCastException("Invalid cast from 'DateTime' to 'Decimal'.");
    }

    public static Decimal toDecimal(Integer value) {
        return Decimal.fromInt32(value.intValue());
    }

    public static Decimal toDecimal(Long value) {
        return Decimal.fromInt64(value.longValue());
    }

    public static Decimal toDecimal(Float value) {
        return Decimal.valueOf(value.floatValue());
    }

    public static Decimal toDecimal(Double value) {
        return Decimal.valueOf(value.doubleValue());
    }

    public static Decimal toDecimal(Decimal value) {
        return value;
    }

    public static Decimal toDecimal(String value) {
        if (value == null) {
            return Decimal.ZERO;
        }
        return Decimal.parse(value, CultureInfo.getCurrentCulture());
    }

    public static Decimal toDecimal(Object value) {
        if (value != null) {
            return toDecimal(value, CultureInfo.getCurrentCulture());
        }
        return Decimal.ZERO;
    }

    public static Decimal toDecimal(String value, FormatProvider provider) {
        if (value == null) {
            return Decimal.ZERO;
        }
        return Decimal.parse(value, 111, provider);
    }

    public static DateTimeValue toDateTime(DateTimeValue value) {
        return value;
    }

    public static DateTimeValue toDateTime(Object value) {
        return toDateTime(value, CultureInfo.getCurrentCulture());
    }

    public static DateTimeValue toDateTime(Object value, FormatProvider provider) {
        if (value == null) {
            return DateTimeValue.MIN_VALUE.copy();
        }
        switch (typeCodeOf(value)) {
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
                return toDateTime((Decimal) value);
            case DateTimeClass:
                return toDateTime((DateTimeValue) value);
            case StringClass:
                return toDateTime((String) value, provider);
            default:
                return ((Convertible) value).toDateTime(provider);
        }
    }

    public static DateTimeValue toDateTime(String value) {
        if (value == null) {
            return new DateTimeValue(0l);
        }
        return DateTimeValue.parse(value, CultureInfo.getCurrentCulture());
    }

    public static DateTimeValue toDateTime(String value, FormatProvider provider) {
        if (value == null) {
            return new DateTimeValue(0l);
        }
        return DateTimeValue.parse(value, provider);
    }

    public static DateTimeValue toDateTime(Byte value) {
        throw new InvalidCastException("Invalid cast from 'Byte' to 'DateTime'.");
    }

    public static DateTimeValue toDateTime(Short value) {
        throw new InvalidCastException("Invalid cast from 'Short' to 'DateTime'.");
    }

    public static DateTimeValue toDateTime(Integer value) {
        throw new InvalidCastException("Invalid cast from 'Integer' to 'DateTime'.");
    }

    public static DateTimeValue toDateTime(Long value) {
        throw new InvalidCastException("Invalid cast from 'Long' to 'DateTime'.");
    }

    public static DateTimeValue toDateTime(Boolean value) {
        throw new InvalidCastException("Invalid cast from 'Boolean' to 'DateTime'.");
    }

    public static DateTimeValue toDateTime(Character value) {
        throw new InvalidCastException("Invalid cast from 'Character' to 'DateTime'.");
    }

    public static DateTimeValue toDateTime(Float value) {
        throw new InvalidCastException("Invalid cast from 'Float' to 'DateTime'.");
    }

    public static DateTimeValue toDateTime(Double value) {
        throw new InvalidCastException("Invalid cast from 'Double' to 'DateTime'.");
    }

    public static DateTimeValue toDateTime(Decimal value) {
        throw new InvalidCastException("Invalid cast from 'Decimal' to 'DateTime'.");
    }

    public static String toStr(Object value) {
        return toStr(value, null);
    }

    public static String toStr(Object value, FormatProvider provider) {
        if (value == null) {
            return StringHelper.empty;
        }
        switch (typeCodeOf(value)) {
            case BooleanClass:
                return toStr((Boolean) value, provider);
            case CharClass:
                return toStr((Character) value, provider);
            case ByteClass:
                return toStr((Byte) value, provider);
            case ShortClass:
                return toStr((Short) value, provider);
            case IntClass:
                return toStr((Integer) value, provider);
            case LongClass:
                return toStr((Long) value, provider);
            case FloatClass:
                return toStr((Float) value, provider);
            case DoubleClass:
                return toStr((Double) value, provider);
            case DecimalClass:
                return toStr((Decimal) value, provider);
            case DateTimeClass:
                return toStr((DateTimeValue) value, provider);
            case StringClass:
                return toStr((String) value, provider);
            default:
                Convertible c = ValueConverter.tryCast(value, Convertible.class);
                if (c != null) {
                    return c.toString(provider);
                }
                Formattable f = ValueConverter.tryCast(value, Formattable.class);
                if (f != null) {
                    return f.toString(null, provider);
                }
                return value != null ? value.toString() : StringHelper.empty;
        }
    }

    public static String toStringWithBase(int value, int base) {
        if (base != 2 && base != 8 && base != 10 && base != 16) {
            throw new ArgumentException("Invalid Base.");
        }
        String result = Integer.toString(value, base);
        if (base != 10 && result.startsWith("-")) {
            result = Integer.toUnsignedString(value, base);
        }
        return result;
    }

    public static String toStr(Boolean value) {
        return BooleanConverter.toString((boolean) value);
    }

    public static String toStr(Boolean value, FormatProvider provider) {
        return BooleanConverter.toString((boolean) value);
    }

    public static String toStr(Character value) {
        return Character.toString(value);
    }

    public static String toStr(Character value, FormatProvider provider) {
        return Character.toString(value);
    }

    public static String toStrUnsigned(Byte value) {
        return toStr((int) (value & 255), CultureInfo.getCurrentCulture());
    }

    public static String toFormattedString(Byte value) {
        return toFormattedString(value, CultureInfo.getCurrentCulture());
    }

    public static String toStringWithBase(byte value, int base) {
        if (base != 2 && base != 8 && base != 10 && base != 16) {
            throw new ArgumentException("Invalid Base.");
        }
        String result = Integer.toString(value & 255, base);
        if (base != 10 && result.startsWith("-")) {
            result = result.substring(1);
        }
        return result;
    }

    public static String toStringWithBase(short value, int base) {
        if (base != 2 && base != 8 && base != 10 && base != 16) {
            throw new ArgumentException("Invalid Base.");
        }
        String result = Integer.toString((int) value, base);
        if (base != 10 && result.startsWith("-")) {
            result = Integer.toString(value & 0xFFFF, base);
        }
        return result;
    }

    public static String toStringWithBase(long value, int base) {
        if (base != 2 && base != 8 && base != 10 && base != 16) {
            throw new ArgumentException("Invalid Base.");
        }
        String result = Long.toString(value, base);
        if (base != 10 && result.startsWith("-")) {
            result = Long.toUnsignedString(value, base);
        }
        return result;
    }

    public static String toStr(Byte value, FormatProvider provider) {
        return ByteHash.toString(value.byteValue(), provider);
    }

    public static String toFormattedString(Byte value, FormatProvider provider) {
        return DxfBlockTable.toString(value.byteValue(), provider);
    }

    public static String toStr(Short value) {
        return toStr(value, CultureInfo.getCurrentCulture());
    }

    public static String toStr(Short value, FormatProvider provider) {
        return KeyParser.toString(value.shortValue(), provider);
    }

    public static String toStr(Integer value) {
        return toStr(value, CultureInfo.getCurrentCulture());
    }

    public static String toStr(Integer value, FormatProvider provider) {
        return IntFormatter.toString(value.intValue(), provider);
    }

    public static String toStr(Long value) {
        return toStr(value, CultureInfo.getCurrentCulture());
    }

    public static String toStr(Long value, FormatProvider provider) {
        return LongParser.toString(value.longValue(), provider);
    }

    public static String toStr(Float value) {
        return toStr(value, CultureInfo.getCurrentCulture());
    }

    public static String toStr(Float value, FormatProvider provider) {
        return toStr(Double.valueOf(Float.toString(value)), provider);
    }

    public static String toStr(Double value) {
        return toStr(value, CultureInfo.getCurrentCulture());
    }

    public static String toStr(Double value, FormatProvider provider) {
        return DoubleFormatter.toString(value.doubleValue(), provider);
    }

    public static String toStr(Decimal value) {
        return toStr(value, CultureInfo.getCurrentCulture());
    }

    public static String toStr(Decimal value, FormatProvider provider) {
        return value.toString((String) null, provider);
    }

    public static String toStr(DateTimeValue value) {
        return toStr(value, CultureInfo.getCurrentCulture());
    }

    public static String toStr(DateTimeValue value, FormatProvider provider) {
        return value.toString((String) null, provider);
    }

    public static String toStr(String value) {
        return value;
    }

    public static String toStr(String value, FormatProvider provider) {
        return value;
    }

    public static byte[] decodeBase64(String s)
        throws FormatException {
        byte[] result = Base64Decoder.decode(s);
        if (result == null) {
            throw new FormatException("The string contains invalid characters");
        }
        return result;
    }

    public static byte[] decodeBase64(char[] chars, int offset, int length) {
        return decodeBase64(StringHelper.fromCharRange(chars, offset, length));
    }

    public static int typeCodeValueOf(Object value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        switch (typeCodeOf(value)) {
            case ObjectClass:
                return 1;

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

            default:
                throw new NotImplementedException();
        }
    }

    public static int getChars(byte[] inArray, int inOffset, int inLength, char[] outArray, int outOffset) {
        throwNotImplemented();
        return 0;
    }

    public static int getChars(byte[] inArray, int inOffset, int inLength, char[] outArray, int outOffset, int outLength) {
        throwNotImplemented();
        return 0;
    }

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
        if (offset > inArray.length - length) {
            throw new ArgumentOutOfRangeException("offset + length > array.Length");
        }
        byte[] outChars = encodeBase64(inArray, offset, length);
        return CodePageEncoding.getAscii().getString(outChars);
    }

    static void encodeBase64Group(byte[] inGroup, int i, int n, byte[] outGroup, int o) {
        byte[] chars = base64Alphabet;

        int inTotal = inGroup[i++] & 255;
        int inBuffer = inTotal;
        inTotal = inGroup[i++] & 255;
        inBuffer = inBuffer << 8 | inTotal;
        inTotal = inGroup[i++] & 255;
        inBuffer = inBuffer << 8 | inTotal;

        outGroup[o++] = chars[inBuffer >> 18];
        outGroup[o++] = chars[inBuffer >> 12 & 63];
        outGroup[o++] = chars[inBuffer >> 6 & 63];
        outGroup[o] = chars[inBuffer & 63];
    }

    public static byte[] encodeBase64(byte[] inData, int inOffset, int inLength) {
        int inRemainder = inLength % bytesPerGroup;
        int inIndex = inOffset;
        int inGroupNumber = inLength / bytesPerGroup;

        // set output length
        byte[] outChars = new byte[
                inLength != 0
                    ? ((inLength + (bytesPerGroup - 1)) / bytesPerGroup) * charsPerGroup
                    : 0];
        int outIndex = 0;
        for (int i = 0; i < inGroupNumber; i++) {
            encodeBase64Group(inData, inIndex, bytesPerGroup, outChars, outIndex);
            inIndex += bytesPerGroup;
            outIndex += charsPerGroup;
        }

        byte[] chars = base64Alphabet;
        int inBuffer;
        switch (inRemainder) {
            case 2:
                inBuffer = inData[inIndex++] & 255;
                int inNext = inData[inIndex] & 255;
                outChars[outIndex++] = chars[inBuffer >> 2];
                outChars[outIndex++] = chars[(inBuffer << 4) & 0x30 | inNext >> 4];
                outChars[outIndex++] = chars[(inNext << 2) & 0x3c];
                outChars[outIndex] = (byte) '=';
                break;
            case 1:
                inBuffer = inData[inIndex++] & 255;
                outChars[outIndex++] = chars[inBuffer >> 2];
                outChars[outIndex++] = chars[(inBuffer << 4) & 63];
                outChars[outIndex++] = (byte) '=';
                outChars[outIndex] = (byte) '=';
                break;
            default:
                break;
        }

        return outChars;
    }

    public static String toBase64String(byte[] inArray, int options) {
        if (inArray == null) {
            throw new ArgumentNullException("inArray");
        }
        return toBase64String(inArray, 0, inArray.length, options);
    }

    public static String toBase64String(byte[] inArray, int offset, int length, int options) {
        if (inArray == null) {
            throw new ArgumentNullException("inArray");
        }
        if (offset < 0 || length < 0) {
            throw new ArgumentOutOfRangeException("offset < 0 || length < 0");
        }
        if (offset > inArray.length - length) {
            throw new ArgumentOutOfRangeException("offset + length > array.Length");
        }
        if (length == 0) {
            return StringHelper.empty;
        }
        if (options == 1 /* insert line breaks */) {
            return encodeBase64Lines(inArray, offset, length).toString();
        } else {
            return CodePageEncoding.getAscii().getString(encodeBase64(inArray, offset, length));
        }
    }

    static StringBuilder encodeBase64Lines(byte[] inArray, int offset, int length) {
        StringBuilder sb = new StringBuilder();
        int lineLenth = 57;
        int newLines = length / lineLenth;
        int bytesLeft = length % lineLenth;

        for (int i = 0; i < newLines; i++) {
            byte[] lineBuffer = encodeBase64(inArray, offset, lineLenth);
            sb.append(CodePageEncoding.getAscii().getString(lineBuffer));
            sb.append("\r\n");
            offset += lineLenth;
        }

        if (bytesLeft == 0) {
            int newLineLen = NewLines.lineSeparator.length();
            sb.delete(sb.length() - newLineLen, sb.length());
        } else {
            byte[] lineBuffer = encodeBase64(inArray, offset, bytesLeft);
            sb.append(CodePageEncoding.getAscii().getString(lineBuffer));
        }

        return sb;
    }

    public static boolean isConvertible(Object value) {
        throwNotImplemented();
        return false;
    }

    public static Object convertTo(Object value, TypeDescriptor targetType) {
        if (value != null && targetType == null) {
            throw new ArgumentNullException("conversionType");
        }
        CultureInfo culture = CultureInfo.getCurrentCulture();
        FormatProvider provider;
        if (targetType == ValueConverter.getTypeDescriptor(DateTimeValue.class)) {
            provider = culture.getDateTimeFormat();
        } else {
            provider = culture.getNumberFormat();
        }
        return convertToType(value, targetType, provider, true);
    }

    public static Object convertTo(Object value, int typeCode) {
        CultureInfo culture = CultureInfo.getCurrentCulture();
        TypeDescriptor targetType = typeCodeToType(typeCode);
        FormatProvider provider;
        if (targetType == ValueConverter.getTypeDescriptor(DateTimeValue.class)) {
            provider = culture.getDateTimeFormat();
        } else {
            provider = culture.getNumberFormat();
        }
        return convertToType(value, targetType, provider, true);
    }

    public static Object convertTo(Object value, TypeDescriptor targetType, FormatProvider provider) {
        if (value != null && targetType == null) {
            throw new ArgumentNullException("conversionType");
        }
        return convertToType(value, targetType, provider, true);
    }

    public static Object convertTo(Object value, int typeCode, FormatProvider provider) {
        return convertToType(value, typeCodeToType(typeCode), provider, true);
    }

    private static TypeDescriptor typeCodeToType(int typeCode) {
        TypeDescriptor result;
        switch (typeCode) {
            case 0: // Empty
            case 17:
                result = null;
                break;
            case 1: // Object
                result = ValueConverter.getTypeDescriptor(Object.class);
                break;
            case 2: // DBNull
                result = ValueConverter.getTypeDescriptor(DBNull.class);
                break;
            case 3: // Boolean
                result = ValueConverter.getTypeDescriptor(Boolean.class);
                break;
            case 4: // Char
                result = ValueConverter.getTypeDescriptor(Character.class);
                break;
            case 5: // SByte
            case 6: // Byte
                result = ValueConverter.getTypeDescriptor(Byte.class);
                break;
            case 7: // Int16
            case 8: // UInt16
                result = ValueConverter.getTypeDescriptor(Short.class);
                break;
            case 9: // Int32
            case 10: // UInt32
                result = ValueConverter.getTypeDescriptor(Integer.class);
                break;
            case 11: // Int64
            case 12: // UInt64
                result = ValueConverter.getTypeDescriptor(Long.class);
                break;
            case 13: // Single
                result = ValueConverter.getTypeDescriptor(Float.class);
                break;
            case 14: // Double
                result = ValueConverter.getTypeDescriptor(Double.class);
                break;
            case 15: // Decimal
                result = ValueConverter.getTypeDescriptor(Decimal.class);
                break;
            case 16: // DateTime
                result = ValueConverter.getTypeDescriptor(DateTimeValue.class);
                break;
            case 18: // String
                result = ValueConverter.getTypeDescriptor(String.class);
                break;
            default:
                throw new ArgumentException("typeCode");
        }
        return result;
    }

    private static Object convertToType(Object value,
            TypeDescriptor targetType, FormatProvider provider, boolean tryTargetIfNull) {
        if (value == null) {
            if (targetType != null && targetType.isValueType()) {
                throw new InvalidCastException("Null object can not be converted to a value type.");
            }
            return null;
        }
        if (targetType == null) {
            throw new InvalidCastException("Cannot cast to destination type.");
        }
        if (ValueConverter.getTypeDescriptor(value.getClass()) == targetType) {
            return value;
        }
        if (targetType == null) {
            throw new ArgumentNullException();
        } else if (targetType == typeCodeToType(1)/*Object*/) {
            return value;
        } else if (targetType == typeCodeToType(2)/*DBNull*/) {
            throw new InvalidCastException("Cannot cast to DBNull, it's not IConvertible");
        } else if (targetType == typeCodeToType(3)/*Boolean*/) {
            return toBoolean(value, provider);
        } else if (targetType == typeCodeToType(4)/*Char*/) {
            return toChar(value, provider);
        } else if (targetType == typeCodeToType(5)/*SByte*/) {
            return toSByte(value, provider);
        } else if (targetType == typeCodeToType(6)/*Byte*/) {
            return toByte(value, provider);
        } else if (targetType == typeCodeToType(7)/*Int16*/) {
            return toInt16(value, provider);
        } else if (targetType == typeCodeToType(8)/*UInt16*/) {
            return toUInt16(value, provider);
        } else if (targetType == typeCodeToType(9)/*Int32*/) {
            return toInt32(value, provider);
        } else if (targetType == typeCodeToType(10)/*UInt32*/) {
            return toUInt32(value, provider);
        } else if (targetType == typeCodeToType(11)/*Int64*/) {
            return toInt64(value, provider);
        } else if (targetType == typeCodeToType(12)/*UInt64*/) {
            return toUInt64(value, provider);
        } else if (targetType == typeCodeToType(13)/*Single*/) {
            return toSingle(value, provider);
        } else if (targetType == typeCodeToType(14)/*Double*/) {
            return toDouble(value, provider);
        } else if (targetType == typeCodeToType(15)/*Decimal*/) {
            return toDecimal(value, provider);
        } else if (targetType == typeCodeToType(16)/*DateTime*/) {
            return toDateTime(value, provider);
        } else if (targetType == typeCodeToType(18)/*String*/) {
            return toStr(value, provider);
        } else if (tryTargetIfNull) {
            return value;
        } else {
            throw new InvalidCastException("Value is not a convertible object: " + ValueConverter.getTypeDescriptor(value.getClass()).toString() + " to " + targetType.getFullName());
        }
    }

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
        ObjectClass(Object.class);

        private final Class<?> type;
        TypeCode(Class<?> type) {
            this.type = type;
        }

        public static TypeCode[] getAll() {
            return values().clone();
        }

        public static TypeCode parse(String name) {
            return Enum.valueOf(TypeCode.class, name);
        }
    }
}
