package com.belvovio.metadata.internal.conversion.System;

import com.belvovio.metadata.internal.c.a.s.internal.buffers.CodePageEncoding;
import com.belvovio.metadata.internal.core.api.shared.internal.conversion.Base64Codec;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.globalization4.CultureProvider;
import com.belvovio.metadata.internal.core.api.shared.exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.api.shared.exceptions.ArgumentException2;
import com.belvovio.metadata.internal.core.api.shared.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.api.shared.exceptions.FormatException;
import com.belvovio.metadata.internal.core.api.shared.exceptions.InvalidCastException;
import com.belvovio.metadata.internal.core.api.shared.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.core.api.shared.exceptions.OverflowException;

public class ValueConverter {

    public static byte[] base64Alphabet;

    private static ValueConverter.TypeCode classifyType(Object var0) {
        ValueConverter.TypeCode[] var1 = ValueConverter.TypeCode.values2();

        for (ValueConverter.TypeCode var5 : var1) {
            if (var5.runtimeClass.equals(var0.getClass())) {
                return var5;
            }
        }

        return ValueConverter.TypeCode.ObjectClass;
    }

    public static boolean toBoolean(Object var0, FormatProvider var1) {
        if (var0 == null) {
            return false;
        } else {
            ValueConverter.TypeCode var2 = classifyType(var0);
            switch (var2) {
                case BooleanClass:
                    return booleanFromBoolean((Boolean) var0);
                case CharClass:
                    return booleanFromChar((Character) var0);
                case ByteClass:
                    return booleanFromByte((Byte) var0);
                case ShortClass:
                    return booleanFromShort((Short) var0);
                case IntClass:
                    return booleanFromInt((Integer) var0);
                case LongClass:
                    return booleanFromLong((Long) var0);
                case FloatClass:
                    return booleanFromFloat((Float) var0);
                case DoubleClass:
                    return booleanFromDouble((Double) var0);
                case DecimalClass:
                    return booleanFromDecimal((NetDecimal) var0);
                case DateTimeClass:
                    return booleanFromDateTime((DateTime) var0);
                case StringClass:
                    return toBooleanFromString((String) var0, var1);
                default:
                    return ((Convertible) var0).toBoolean(var1);
            }
        }
    }

    public static boolean booleanFromBoolean(Boolean var0) {
        return var0;
    }

    public static boolean booleanFromByte(Byte var0) {
        return var0 != 0;
    }

    public static boolean booleanFromChar(Character var0) {
        throw new InvalidCastException("Invalid cast from 'Character' to 'Boolean'.");
    }

    public static boolean booleanFromDateTime(DateTime var0) {
        throw new InvalidCastException("Invalid cast from 'DateTime' to 'Boolean'.");
    }

    public static boolean booleanFromShort(Short var0) {
        return var0 != 0;
    }

    public static boolean booleanFromInt(Integer var0) {
        return var0 != 0;
    }

    public static boolean booleanFromLong(Long var0) {
        return var0 != 0L;
    }

    public static boolean parseBoolean(String var0) {
        if (var0 == null) {
            return false;
        } else {
            return BooleanHelper.parseBoolean(var0);
        }
    }

    public static boolean booleanFromFloat(Float var0) {
        return var0 != 0.0F;
    }

    public static boolean booleanFromDouble(Double var0) {
        return var0 != 0.0D;
    }

    public static boolean booleanFromDecimal(NetDecimal var0) {
        return !var0.equalsValue(NetDecimal.Zero) != false;
    }

    public static boolean toBoolean(Object var0) {
        return toBoolean(var0, CultureProvider.getCurrent());
    }

    public static boolean toBooleanFromString(String var0, FormatProvider var1) {
        if (var0 == null) {
            return false;
        } else {
            return BooleanHelper.parseBoolean(var0);
        }
    }

    public static char toChar(Object var0, FormatProvider var1) {
        if (var0 == null) {
            return '\u0000';
        }
        ValueConverter.TypeCode var2 = classifyType(var0);
        switch (var2) {
            case BooleanClass:
                return charFromBoolean((Boolean)var0);
            case CharClass:
                return charFromChar((Character)var0);
            case ByteClass:
                return charFromByte((Byte)var0);
            case ShortClass:
                return charFromShort((Short)var0);
            case IntClass:
                return charFromInt((Integer)var0);
            case LongClass:
                return charFromLong((Long)var0);
            case FloatClass:
                return charFromFloat((Float)var0);
            case DoubleClass:
                return charFromDouble((Double)var0);
            case DecimalClass:
                return charFromDecimal((NetDecimal)var0);
            case DateTimeClass:
                return charFromDateTime((DateTime)var0);
            case StringClass:
                return charFromString((String)var0, var1);
            default:
                return ((Convertible)var0).toChar(var1);
        }
    }

    public static char charFromBoolean(Boolean var0) {
        throw new InvalidCastException("Invalid cast from 'Boolean' to 'Char'.");
    }

    public static char charFromChar(Character var0) {
        return var0;
    }

    public static char charFromByte(Byte var0) {
        return (char)(var0 & 255);
    }

    public static char charFromShort(Short var0) {
        if (var0 < 0) {
            throw new OverflowException("Value was either too large or too small for a character.");
        } else {
            return (char)var0.shortValue();
        }
    }

    public static char charFromInt(Integer var0) {
        if (var0 >= 0 && var0 <= '\uffff') {
            return (char)var0.intValue();
        } else {
            throw new OverflowException("Value was either too large or too small for a character.");
        }
    }

    public static char charFromLong(Long var0) {
        if (var0 >= 0L && var0 <= 65535L) {
            return (char)var0.longValue();
        } else {
            throw new OverflowException("Value was either too large or too small for a character.");
        }
    }

    public static char parseChar(String var0) {
        if (var0 == null) {
            throw new ArgumentNullException("value");
        } else if (var0.length() != 1) {
            throw new FormatException();
        } else {
            return var0.charAt(0);
        }
    }

    public static char charFromFloat(Float var0) {
        throw new InvalidCastException("Invalid cast from 'Float' to 'Char'.");
    }

    public static char charFromDouble(Double var0) {
        throw new InvalidCastException("Invalid cast from 'Double' to 'Char'.");
    }

    public static char charFromDecimal(NetDecimal var0) {
        throw new InvalidCastException("Invalid cast from 'Decimal' to 'Char'.");
    }

    public static char charFromDateTime(DateTime var0) {
        throw new InvalidCastException("Invalid cast from 'DateTime' to 'Char'.");
    }

    public static char toChar(Object var0) {
        if (var0 == null) {
            return '\u0000';
        } else {
            return toChar(var0, CultureProvider.getCurrent());
        }
    }

    public static char charFromString(String var0, FormatProvider var1) {
        if (var0 == null) {
            throw new ArgumentNullException("value");
        } else if (var0.length() != 1) {
            throw new FormatException("String must be exactly one character long.");
        } else {
            return var0.charAt(0);
        }
    }

    public static byte toByte(Object var0) {
        return toByte(var0, CultureProvider.getCurrent());
    }

    public static byte toSByte(Object var0) {
        return toSByte(var0, CultureProvider.getCurrent());
    }

    public static byte toSByte(Object var0, FormatProvider var1) {
        if (var0 == null) {
            return 0;
        }
        ValueConverter.TypeCode var2 = classifyType(var0);
        switch (var2) {
            case BooleanClass:
                return sbyteFromBoolean((Boolean)var0);
            case CharClass:
                return sbyteFromChar((Character)var0);
            case ByteClass:
                return sbyteFromByte((Byte)var0);
            case ShortClass:
                return sbyteFromShort((Short)var0);
            case IntClass:
                return sbyteFromInt((Integer)var0);
            case LongClass:
                return sbyteFromLong((Long)var0);
            case FloatClass:
                return sbyteFromFloat((Float)var0);
            case DoubleClass:
                return sbyteFromDouble((Double)var0);
            case DecimalClass:
                return sbyteFromDecimal((NetDecimal)var0);
            case DateTimeClass:
                return sbyteFromDateTime((DateTime)var0);
            case StringClass:
                return sbyteFromString((String)var0, var1);
            default:
                return ((Convertible)var0).toSByte(var1);
        }
    }

    public static byte sbyteFromBoolean(Boolean var0) {
        return (byte)(var0 ? 1 : 0);
    }

    public static byte sbyteFromByte(Byte var0) {
        return var0;
    }

    public static byte sbyteFromChar(Character var0) {
        if (var0 > 127) {
            throw new OverflowException("Value was either too large or too small for a signed byte.");
        } else {
            return (byte)var0.charValue();
        }
    }

    public static byte sbyteFromShort(Short var0) {
        if (var0 >= -128 && var0 <= 127) {
            return var0.byteValue();
        } else {
            throw new OverflowException("Value was either too large or too small for a signed byte.");
        }
    }

    public static byte sbyteFromInt(Integer var0) {
        if (var0 >= -128 && var0 <= 127) {
            return var0.byteValue();
        } else {
            throw new OverflowException("Value was either too large or too small for a signed byte.");
        }
    }

    public static byte sbyteFromLong(Long var0) {
        if (var0 >= -128L && var0 <= 127L) {
            return (byte)var0.byteValue();
        } else {
            throw new OverflowException("Value was either too large or too small for a signed byte.");
        }
    }

    public static byte sbyteFromFloat(Float var0) {
        return sbyteFromDouble(var0.doubleValue());
    }

    public static byte sbyteFromDouble(Double var0) {
        return sbyteFromInt(toInt32FromDouble(var0));
    }

    public static byte sbyteFromDecimal(NetDecimal var0) {
        return sbyteFromInt(int32FromDecimal(var0));
    }

    public static byte sbyteFromString(String var0, FormatProvider var1) {
        if (var0 == null) {
            throw new ArgumentNullException("value");
        } else {
            return TileGrid.parse(var0, 7, var1);
        }
    }

    public static byte sbyteFromDateTime(DateTime var0) {
        throw new InvalidCastException("Invalid cast from 'DateTime' to 'SByte'.");
    }

    public static byte toByte(Object var0, FormatProvider var1) {
        if (var0 == null) {
            return 0;
        } else {
            ValueConverter.TypeCode var2 = classifyType(var0);
            switch (var2) {
                case BooleanClass:
                    return byteFromBoolean((Boolean) var0);
                case CharClass:
                    return byteFromChar((Character) var0);
                case ByteClass:
                    return byteFromByte((Byte) var0);
                case ShortClass:
                    return byteFromShort((Short) var0);
                case IntClass:
                    return byteFromInt((Integer) var0);
                case LongClass:
                    return byteFromLong((Long) var0);
                case FloatClass:
                    return byteFromFloat((Float) var0);
                case DoubleClass:
                    return byteFromDouble((Double) var0);
                case DecimalClass:
                    return byteFromDecimal((NetDecimal) var0);
                case DateTimeClass:
                    return byteFromDateTime((DateTime) var0);
                case StringClass:
                    return byteFromString((String) var0, var1);
                default:
                    return ((Convertible) var0).toByte(var1);
            }
        }
    }

    public static byte byteFromBoolean(Boolean var0) {
        return (byte)(var0 ? 1 : 0);
    }

    public static byte byteFromByte(Byte var0) {
        return var0;
    }

    public static byte byteFromChar(Character var0) {
        if (var0 > 255) {
            throw new OverflowException("Value was either too large or too small for an unsigned byte.");
        } else {
            return (byte)(var0 & 255);
        }
    }

    public static byte byteFromShort(Short var0) {
        if (var0 >= 0 && var0 <= 255) {
            return (byte)(var0 & 255);
        } else {
            throw new OverflowException("Value was either too large or too small for an unsigned byte.");
        }
    }

    public static byte byteFromInt(Integer var0) {
        if (var0 >= 0 && var0 <= 255) {
            return (byte)(var0 & 255);
        } else {
            throw new OverflowException("Value was either too large or too small for an unsigned byte.");
        }
    }

    public static byte byteFromLong(Long var0) {
        if (var0 >= 0L && var0 <= 255L) {
            return (byte)((int)(var0 & 255L));
        } else {
            throw new OverflowException("Value was either too large or too small for an unsigned byte.");
        }
    }

    public static byte byteFromFloat(Float var0) {
        return byteFromDouble(var0.doubleValue());
    }

    public static byte byteFromDouble(Double var0) {
        return byteFromInt(toInt32FromDouble(var0));
    }

    public static byte byteFromDecimal(NetDecimal var0) {
        return (byte)byteFromInt(int32FromDecimal(var0));
    }

    public static byte parseByte(String var0) {
        return byteFromString(var0, CultureProvider.getCurrent());
    }

    public static byte byteFromString(String var0, FormatProvider var1) {
        if (var0 == null) {
            return 0;
        } else {
            int var2 = ByteText.parse(var0, var1);
            return (byte)(var2 & 255);
        }
    }

    public static byte byteFromDateTime(DateTime var0) {
        throw new InvalidCastException("Invalid cast from 'DateTime' to 'Byte'.");
    }

    public static byte parseByteWithBase(String var0, int var1) {
        if (var0 == null) {
            return 0;
        } else {
            String[] var2 = new String[] { var0 };
            validateAndTrimBase(var2, var1);
            String var3 = var2[0];
            int var4;
            try {
                var4 = parseIntRadix(var3, var1);
            } catch (NumberFormatException var6) {
                throw new FormatException(var6.getMessage());
            }

            if (var4 >= 0 && var4 <= 255) {
                return (byte)var4;
            } else {
                throw new OverflowException("Value was either too large or too small for an unsigned byte.");
            }
        }
    }

    public static short toInt16(Object var0) {
        return toInt16(var0, CultureProvider.getCurrent());
    }

    public static short toInt16(Object var0, FormatProvider var1) {
        if (var0 == null) {
            return 0;
        }
        ValueConverter.TypeCode var2 = classifyType(var0);
        switch (var2) {
            case BooleanClass:
                return int16FromBoolean((Boolean)var0);
            case CharClass:
                return int16FromChar((Character)var0);
            case ByteClass:
                return int16FromByte((Byte)var0);
            case ShortClass:
                return int16FromShort((Short)var0);
            case IntClass:
                return int16FromInt((Integer)var0);
            case LongClass:
                return int16FromLong((Long)var0);
            case FloatClass:
                return int16FromFloat((Float)var0);
            case DoubleClass:
                return int16FromDouble((Double)var0);
            case DecimalClass:
                return int16FromDecimal((NetDecimal)var0);
            case DateTimeClass:
                return int16FromDateTime((DateTime)var0);
            case StringClass:
                return int16FromString((String)var0, var1);
            default:
                return ((Convertible)var0).toInt16(var1);
        }
    }

    public static short int16FromBoolean(Boolean var0) {
        return (short)(var0 != false ? 1 : 0);
    }

    public static short int16FromChar(Character var0) {
        if (var0 > 32767) {
            throw new OverflowException("Value was either too large or too small for an Int16.");
        } else {
            return (short)var0.charValue();
        }
    }

    public static short int16FromByte(Byte var0) {
        return (short)(var0 & 255);
    }

    public static short int16FromInt(Integer var0) {
        if (var0 >= -32768 && var0 <= 32767) {
            return var0.shortValue();
        } else {
            throw new OverflowException("Value was either too large or too small for an Int16.");
        }
    }

    public static short int16FromShort(Short var0) {
        return var0;
    }

    public static short int16FromLong(Long var0) {
        if (var0 >= -32768L && var0 <= 32767L) {
            return (short)var0.shortValue();
        } else {
            throw new OverflowException("Value was either too large or too small for an Int16.");
        }
    }

    public static short int16FromFloat(Float var0) {
        return int16FromDouble(var0.doubleValue());
    }

    public static short int16FromDouble(Double var0) {
        return int16FromInt(toInt32FromDouble(var0));
    }

    public static short int16FromDecimal(NetDecimal var0) {
        return (short)int16FromInt(int32FromDecimal(var0));
    }

    public static short int16FromString(String var0, FormatProvider var1) {
        if (var0 == null) {
            return 0;
        } else {
            return CodeBlock.parse(var0, 7, var1);
        }
    }

    public static short int16FromDateTime(DateTime var0) {
        throw new InvalidCastException("Invalid cast from 'DateTime' to 'Int16'.");
    }

    public static int toUInt16(Object var0) {
        return toUInt16(var0, CultureProvider.getCurrent());
    }

    public static int toUInt16(Object var0, FormatProvider var1) {
        if (var0 == null) {
            return 0;
        } else {
            ValueConverter.TypeCode var2 = classifyType(var0);
            switch (var2) {
                case BooleanClass:
                    return uint16FromBoolean((Boolean) var0);
                case CharClass:
                    return uint16FromChar((Character) var0);
                case ByteClass:
                    return uint16FromByte((Byte) var0);
                case ShortClass:
                    return uint16FromShort((Short) var0);
                case IntClass:
                    return uint16FromInt((Integer) var0);
                case LongClass:
                    return uint16FromLong((Long) var0);
                case FloatClass:
                    return uint16FromFloat((Float) var0);
                case DoubleClass:
                    return uint16FromDouble((Double) var0);
                case DecimalClass:
                    return uint16FromDecimal((NetDecimal) var0);
                case DateTimeClass:
                    return uint16FromDateTime((DateTime) var0);
                case StringClass:
                    return uint16FromString((String) var0, var1);
                default:
                    return ((Convertible) var0).toUInt16(var1);
            }
        }
    }

    public static int uint16FromBoolean(Boolean var0) {
        return (char)(var0 ? 1 : 0);
    }

    public static int uint16FromChar(Character var0) {
        return var0;
    }

    public static int uint16FromByte(Byte var0) {
        return var0 & 255;
    }

    public static int uint16FromShort(Short var0) {
        if (var0 < 0) {
            throw new OverflowException("Value was either too large or too small for a UInt16.");
        } else {
            return var0;
        }
    }

    public static int uint16FromInt(Integer var0) {
        if (var0 >= 0 && var0 <= '\uffff') {
            return var0;
        } else {
            throw new OverflowException("Value was either too large or too small for a UInt16.");
        }
    }

    public static int uint16FromLong(Long var0) {
        if (var0 >= 0L && var0 <= 65535L) {
            return (char)var0.intValue();
        } else {
            throw new OverflowException("Value was either too large or too small for a UInt16.");
        }
    }

    public static int uint16FromFloat(Float var0) {
        return uint16FromDouble(var0.doubleValue());
    }

    public static int uint16FromDouble(Double var0) {
        return uint16FromInt(toInt32FromDouble(var0));
    }

    public static int uint16FromDecimal(NetDecimal var0) {
        return uint16FromInt(int32FromDecimal(var0));
    }

    public static int uint16FromString(String var0, FormatProvider var1) {
        if (var0 == null) {
            return 0;
        } else {
            return UInt16Parser.parse(var0, 7, var1);
        }
    }

    public static int uint16FromDateTime(DateTime var0) {
        throw new InvalidCastException("Invalid cast from 'DateTime' to 'UInt16'.");
    }

    public static int toInt32(Object var0) {
        return toInt32(var0, CultureProvider.getCurrent());
    }

    public static int toInt32(Object var0, FormatProvider var1) {
        if (var0 == null) {
            return 0;
        }
        ValueConverter.TypeCode var2 = classifyType(var0);
        switch (var2) {
            case BooleanClass:
                return int32FromBoolean((Boolean)var0);
            case CharClass:
                return int32FromChar((Character)var0);
            case ByteClass:
                return int32FromByte((Byte)var0);
            case ShortClass:
                return int32FromShort((Short)var0);
            case IntClass:
                return int32FromInt((Integer)var0);
            case LongClass:
                return int32FromLong((Long)var0);
            case FloatClass:
                return int32FromFloat((Float)var0);
            case DoubleClass:
                return toInt32FromDouble((Double)var0);
            case DecimalClass:
                return int32FromDecimal((NetDecimal)var0);
            case DateTimeClass:
                return int32FromDateTime((DateTime)var0);
            case StringClass:
                return int32FromString((String)var0, var1);
            default:
                return ((Convertible)var0).toInt32(var1);
        }
    }

    public static int int32FromBoolean(Boolean var0) {
        return var0 ? 1 : 0;
    }

    public static int int32FromChar(Character var0) {
        return var0;
    }

    public static int int32FromByte(Byte var0) {
        return var0 & 255;
    }

    public static int int32FromShort(Short var0) {
        return var0;
    }

    public static int int32FromInt(Integer var0) {
        return var0;
    }

    public static int int32FromLong(Long var0) {
        if (var0 >= -2147483648L && var0 <= 2147483647L) {
            return (int)var0.longValue();
        } else {
            throw new OverflowException("Value was either too large or too small for an Int32.");
        }
    }

    public static int int32FromFloat(Float var0) {
        return toInt32FromDouble(var0.doubleValue());
    }

    public static int toInt32FromDouble(Double var0) {
        if (var0 >= 0.0D) {
            if (var0 < 2.1474836475E9D) {
                int var2 = var0.intValue();
                double var3 = var0 - (double)var2;
                if (var3 > 0.5D || var3 == 0.5D && (var2 & 1) != 0) {
                    ++var2;
                }

                return var2;
            }
        } else if (var0 >= -2.1474836485E9D) {
            int var1 = var0.intValue();
            double var4 = var0 - (double)var1;
            if (var4 < -0.5D || var4 == -0.5D && (var1 & 1) != 0) {
                --var1;
            }

            return var1;
        }

        throw new OverflowException("Value was either too large or too small for an Int32.");
    }

    public static int int32FromDecimal(NetDecimal var0) {
        return toInt32FromDouble(NetDecimal.toDouble(var0));
    }

    public static int parseInt32(String var0) {
        return int32FromString(var0, CultureProvider.getCurrent());
    }

    public static int int32FromString(String var0, FormatProvider var1) {
        if (var0 == null) {
            return 0;
        } else {
            return IntegerFormatter.parse(var0, 7, var1);
        }
    }

    public static int parseInt32WithBase(String var0, int var1) {
        if (var0 == null) {
            return 0;
        } else {
            String[] var2 = new String[] { var0 };
            validateAndTrimBase(var2, var1);
            String var3 = var2[0];

            try {
                return var1 == 16 ? IntegerFormatter.parseWithStyles(var3, 515) : parseIntRadix(var3, var1);
            } catch (NumberFormatException var5) {
                throw new FormatException(var5.getMessage());
            }
        }
    }

    private static void validateAndTrimBase(String[] var0, int var1) {
        if (var1 != 2 && var1 != 8 && var1 != 10 && var1 != 16) {
            throw new ArgumentException("Invalid Base.");
        } else if (var0[0].equals("")) {
            throw new ArgumentException2("value");
        } else if (var1 != 10 && var0[0].startsWith("-")) {
            throw new ArgumentException("value");
        } else {
            if (var1 == 16) {
                if (var0[0].startsWith("+")) {
                    var0[0] = var0[0].substring(1);
                }

                if (var0[0].startsWith("0X") || var0[0].startsWith("0x")) {
                    var0[0] = var0[0].substring(2);
                }
            }

        }
    }

    public static int int32FromDateTime(DateTime var0) {
        throw new InvalidCastException("Invalid cast from 'DateTime' to 'Int32'.");
    }

    public static long toUInt32(Object var0) {
        return toUInt32(var0, CultureProvider.getCurrent());
    }

    public static long toUInt32(Object var0, FormatProvider var1) {
        if (var0 == null) {
            return 0L;
        }
        ValueConverter.TypeCode var2 = classifyType(var0);
        switch (var2) {
            case BooleanClass:
                return uint32FromBoolean((Boolean)var0);
            case CharClass:
                return uint32FromChar((Character)var0);
            case ByteClass:
                return uint32FromByte((Byte)var0);
            case ShortClass:
                return uint32FromShort((Short)var0);
            case IntClass:
                return uint32FromInt((Integer)var0);
            case LongClass:
                return uint32FromLong((Long)var0);
            case FloatClass:
                return uint32FromFloat((Float)var0);
            case DoubleClass:
                return uint32FromDouble((Double)var0);
            case DecimalClass:
                return uint32FromDecimal((NetDecimal)var0);
            case DateTimeClass:
                return uint32FromDateTime((DateTime)var0);
            case StringClass:
                return uint32FromString((String)var0, var1);
            default:
                return ((Convertible)var0).toUInt32(var1);
        }
    }

    public static long uint32FromBoolean(Boolean var0) {
        return var0 ? 1L : 0L;
    }

    public static long uint32FromChar(Character var0) {
        return var0.charValue();
    }

    public static long uint32FromByte(Byte var0) {
        return var0 & 255;
    }

    public static long uint32FromShort(Short var0) {
        if (var0 < 0) {
            throw new OverflowException("Value was either too large or too small for a UInt32.");
        } else {
            return var0;
        }
    }

    public static long uint32FromInt(Integer var0) {
        if (var0 < 0) {
            throw new OverflowException("Value was either too large or too small for a UInt32.");
        } else {
            return var0;
        }
    }

    public static long uint32FromLong(Long var0) {
        if (var0 >= 0L && var0 <= 4294967295L) {
            return var0;
        } else {
            throw new OverflowException("Value was either too large or too small for a UInt32.");
        }
    }

    public static long uint32FromFloat(Float var0) {
        return uint32FromDouble(var0.doubleValue());
    }

    public static long uint32FromDouble(Double var0) {
        if (var0 >= -0.5D && var0 < 4.2949672955E9D) {
            long var2 = var0.longValue();
            double var4 = var0 - (double)(var2 & 4294967295L);
            if (var4 > 0.5D || var4 == 0.5D && (var2 & 4294967295L & 1L) != 0L) {
                ++var2;
            }

            return var2;
        } else {
            throw new OverflowException("Value was either too large or too small for a UInt32.");
        }
    }

    public static long uint32FromDecimal(NetDecimal var0) {
        return uint32FromDouble(NetDecimal.toDouble(var0));
    }

    public static long uint32FromString(String var0, FormatProvider var1) {
        if (var0 == null) {
            return 0L;
        } else {
            return Watch.parse(var0, 7, var1);
        }
    }

    public static long uint32FromDateTime(DateTime var0) {
        throw new InvalidCastException("Invalid cast from 'DateTime' to 'UInt32'.");
    }

    public static long parseUInt32WithBase(String var0, int var1) {
        if (var0 == null) {
            return 0L;
        } else {
            String[] var2 = new String[] { var0 };
            validateAndTrimBase(var2, var1);
            String var3 = var2[0];
            if (var3.startsWith("-")) {
                throw new OverflowException();
            } else {
                try {
                    if (var3.startsWith("+")) {
                        var3 = var3.substring(1);
                    }

                    long var4 = Long.parseLong(var3, var1);
                    if (var4 > 0xFFFFFFFFL) {
                        throw new OverflowException("Value was either too large or too small for a UInt32.");
                    }
                    return var4;
                } catch (NumberFormatException var5) {
                    throw new FormatException(var5.getMessage());
                }
            }
        }
    }

    private static int parseIntRadix(String var0, int var1) {
        if (var0.startsWith("+")) {
            var0 = var0.substring(1);
        }

        return Integer.parseInt(var0, var1);
    }

    public static long toInt64(Object var0) {
        return toInt64(var0, CultureProvider.getCurrent());
    }

    public static long toInt64(Object var0, FormatProvider var1) {
        if (var0 == null) {
            return 0L;
        }
        ValueConverter.TypeCode var2 = classifyType(var0);
        switch (var2) {
            case BooleanClass:
                return int64FromBoolean((Boolean)var0);
            case CharClass:
                return int64FromChar((Character)var0);
            case ByteClass:
                return int64FromByte((Byte)var0);
            case ShortClass:
                return int64FromShort((Short)var0);
            case IntClass:
                return int64FromInt((Integer)var0);
            case LongClass:
                return int64FromLong((Long)var0);
            case FloatClass:
                return int64FromFloat((Float)var0);
            case DoubleClass:
                return int64FromDouble((Double)var0);
            case DecimalClass:
                return int64FromDecimal((NetDecimal)var0);
            case DateTimeClass:
                return int64FromDateTime((DateTime)var0);
            case StringClass:
                return int64FromString((String)var0, var1);
            default:
                return ((Convertible)var0).toInt64(var1);
        }
    }

    public static long int64FromBoolean(Boolean var0) {
        return var0 ? 1L : 0L;
    }

    public static long int64FromChar(Character var0) {
        return var0.charValue();
    }

    public static long int64FromByte(Byte var0) {
        return var0 & 255;
    }

    public static long int64FromShort(Short var0) {
        return var0.longValue();
    }

    public static long int64FromInt(Integer var0) {
        return var0.longValue();
    }

    public static long int64FromLong(Long var0) {
        return var0;
    }

    public static long int64FromFloat(Float var0) {
        return int64FromDouble(var0.doubleValue());
    }

    public static long int64FromDouble(Double var0) {
        if (!(var0 > 9.223372036854776E18D) && !(var0 < -9.223372036854776E18D)) {
            return Double.valueOf(MathHelper.round(var0)).longValue();
        } else {
            throw new OverflowException();
        }
    }

    public static long int64FromDecimal(NetDecimal var0) {
        if (var0 == null) {
            return 0L;
        } else if (NetDecimal.compare(var0, NetDecimal.fromLongScale19(Long.MAX_VALUE)) <= 0 && NetDecimal.compare(var0, NetDecimal.fromLongScale19(Long.MIN_VALUE)) >= 0) {
            return int64FromDouble(NetDecimal.toDouble(var0));
        } else {
            throw new OverflowException();
        }
    }

    public static long parseInt64(String var0) {
        if (var0 == null) {
            return 0L;
        } else {
            NetDecimal var1 = NetDecimal.parse(var0);
            if (NetDecimal.compare(var1, NetDecimal.fromLongScale19(Long.MAX_VALUE)) <= 0 && NetDecimal.compare(var1, NetDecimal.fromLongScale19(Long.MIN_VALUE)) >= 0) {
                return int64FromString(var0, CultureProvider.getCurrent());
            } else {
                throw new OverflowException();
            }
        }
    }

    public static long int64FromString(String var0, FormatProvider var1) {
        if (var0 == null) {
            return 0L;
        } else {
            NetDecimal var2 = NetDecimal.parse(var0);
            if (NetDecimal.compare(var2, NetDecimal.fromLongScale19(Long.MAX_VALUE)) <= 0 && NetDecimal.compare(var2, NetDecimal.fromLongScale19(Long.MIN_VALUE)) >= 0) {
                return ScalingAwareElement.parse(var0, 7, var1);
            } else {
                throw new OverflowException();
            }
        }
    }

    public static long int64FromDateTime(DateTime var0) {
        throw new InvalidCastException("Invalid cast from 'DateTime' to 'Int64'.");
    }

    public static long parseInt64WithBase(String var0, int var1) {
        if (var0 == null) {
            return 0L;
        } else {
            String[] var2 = new String[] { var0 };
            validateAndTrimBase(var2, var1);
            String var3 = var2[0];

            try {
                return Long.parseLong(var3, var1);
            } catch (NumberFormatException var5) {
                if (var3.equals("8000000000000000") && var1 == 16) {
                    return Long.MIN_VALUE;
                } else {
                    throw new FormatException(var5.getMessage());
                }
            }
        }
    }

    public static long toUInt64(Object var0) {
        return toUInt64(var0, CultureProvider.getCurrent());
    }

    public static long toUInt64(Object var0, FormatProvider var1) {
        if (var0 == null) {
            return 0L;
        }
        ValueConverter.TypeCode var2 = classifyType(var0);
        switch (var2) {
            case BooleanClass:
                return uint64FromBoolean((Boolean)var0);
            case CharClass:
                return uint64FromChar((Character)var0);
            case ByteClass:
                return uint64FromByte((Byte)var0);
            case ShortClass:
                return uint64FromShort((Short)var0);
            case IntClass:
                return uint64FromInt((Integer)var0);
            case LongClass:
                return uint64FromLong((Long)var0);
            case FloatClass:
                return uint64FromFloat((Float)var0);
            case DoubleClass:
                return uint64FromDouble((Double)var0);
            case DecimalClass:
                return uint64FromDecimal((NetDecimal)var0);
            case DateTimeClass:
                return uint64FromDateTime((DateTime)var0);
            case StringClass:
                return uint64FromString((String)var0, var1);
            default:
                return ((Convertible)var0).toUInt64(var1);
        }
    }

    public static long uint64FromBoolean(Boolean var0) {
        return int64FromBoolean(var0);
    }

    public static long uint64FromChar(Character var0) {
        return int64FromChar(var0);
    }

    public static long uint64FromByte(Byte var0) {
        return int64FromInt(var0 & 255);
    }

    public static long uint64FromShort(Short var0) {
        if (var0 < 0) {
            throw new OverflowException();
        } else {
            return int64FromShort(var0);
        }
    }

    public static long uint64FromInt(Integer var0) {
        if (var0 < 0) {
            throw new OverflowException();
        } else {
            return int64FromInt(var0);
        }
    }

    public static long uint64FromLong(Long var0) {
        if (var0 < 0L) {
            throw new OverflowException();
        } else {
            return int64FromLong(var0) & -1L;
        }
    }

    public static long uint64FromFloat(Float var0) {
        return uint64FromDouble(var0.doubleValue());
    }

    public static long uint64FromDouble(Double var0) {
        if (var0 < 0.0D) {
            throw new OverflowException();
        } else {
            return int64FromDouble(var0);
        }
    }

    public static long uint64FromDecimal(NetDecimal var0) {
        if (NetDecimal.compare(var0, NetDecimal.Zero) < 0) {
            throw new OverflowException();
        } else {
            return int64FromDecimal(var0) & -1L;
        }
    }

    public static long uint64FromString(String var0, FormatProvider var1) {
        if (var0 == null) {
            return 0L;
        } else {
            return UInt64Parser.parse(var0, 7, var1);
        }
    }

    public static long uint64FromDateTime(DateTime var0) {
        throw new InvalidCastException("Invalid cast from 'DateTime' to 'UInt64'.");
    }

    public static float toSingle(Object var0) {
        return toSingle(var0, CultureProvider.getCurrent());
    }

    public static float toSingle(Object var0, FormatProvider var1) {
        if (var0 == null) {
            return 0.0F;
        }
        ValueConverter.TypeCode var2 = classifyType(var0);
        switch (var2) {
            case BooleanClass:
                return singleFromBoolean((Boolean)var0);
            case CharClass:
                return singleFromChar((Character)var0);
            case ByteClass:
                return singleFromByte((Byte)var0);
            case ShortClass:
                return singleFromShort((Short)var0);
            case IntClass:
                return singleFromInt((Integer)var0);
            case LongClass:
                return singleFromLong((Long)var0);
            case FloatClass:
                return singleFromFloat((Float)var0);
            case DoubleClass:
                return singleFromDouble((Double)var0);
            case DecimalClass:
                return singleFromDecimal((NetDecimal)var0);
            case DateTimeClass:
                return singleFromDateTime((DateTime)var0);
            case StringClass:
                return singleFromString((String)var0, var1);
            default:
                return ((Convertible)var0).toSingle(var1);
        }
    }

    public static float singleFromByte(Byte var0) {
        return (float)(var0 & 255);
    }

    public static float singleFromChar(Character var0) {
        throw new InvalidCastException("Invalid cast from 'Character' to 'Single'.");
    }

    public static float singleFromShort(Short var0) {
        return var0.floatValue();
    }

    public static float singleFromInt(Integer var0) {
        return var0.floatValue();
    }

    public static float singleFromLong(Long var0) {
        return var0.floatValue();
    }

    public static float singleFromFloat(Float var0) {
        return var0;
    }

    public static float singleFromDouble(Double var0) {
        return var0.floatValue();
    }

    public static float singleFromDecimal(NetDecimal var0) {
        return NetDecimal.toSingle(var0);
    }

    public static float singleFromString(String var0, FormatProvider var1) {
        if (var0 == null) {
            return 0.0F;
        } else {
            return FloatChecks.parseWithStyle(var0, 231, var1);
        }
    }

    public static float singleFromBoolean(Boolean var0) {
        return var0 ? 1.0F : 0.0F;
    }

    public static float singleFromDateTime(DateTime var0) {
        throw new InvalidCastException("Invalid cast from 'DateTime' to 'Single'.");
    }

    public static double toDouble(Object var0) {
        return toDouble(var0, CultureProvider.getCurrent());
    }

    public static double toDouble(Object var0, FormatProvider var1) {
        if (var0 == null) {
            return 0.0D;
        }
        ValueConverter.TypeCode var2 = classifyType(var0);
        switch (var2) {
            case BooleanClass:
                return doubleFromBoolean((Boolean)var0);
            case CharClass:
                return doubleFromChar((Character)var0);
            case ByteClass:
                return doubleFromByte((Byte)var0);
            case ShortClass:
                return doubleFromShort((Short)var0);
            case IntClass:
                return doubleFromInt((Integer)var0);
            case LongClass:
                return doubleFromLong((Long)var0);
            case FloatClass:
                return doubleFromFloat((Float)var0);
            case DoubleClass:
                return doubleFromDouble((Double)var0);
            case DecimalClass:
                return doubleFromDecimal((NetDecimal)var0);
            case DateTimeClass:
                return doubleFromDateTime((DateTime)var0);
            case StringClass:
                return doubleFromString((String)var0, var1);
            default:
                return ((Convertible)var0).toDouble(var1);
        }
    }

    public static double doubleFromByte(Byte var0) {
        return var0 & 255;
    }

    public static double doubleFromShort(Short var0) {
        return var0.doubleValue();
    }

    public static double doubleFromChar(Character var0) {
        throw new InvalidCastException("Invalid cast from 'Character' to 'Double'.");
    }

    public static double doubleFromInt(Integer var0) {
        return var0.doubleValue();
    }

    public static double doubleFromLong(Long var0) {
        return var0.doubleValue();
    }

    public static double doubleFromFloat(Float var0) {
        return var0.floatValue();
    }

    public static double doubleFromDouble(Double var0) {
        return var0;
    }

    public static double doubleFromDecimal(NetDecimal var0) {
        return NetDecimal.toDouble(var0);
    }

    public static double parseDouble(String var0) {
        if (var0 == null) {
            return 0.0D;
        } else {
            return DoubleChecks.parse(var0, CultureProvider.getCurrent());
        }
    }

    public static double doubleFromString(String var0, FormatProvider var1) {
        if (var0 == null) {
            return 0.0D;
        } else {
            return DoubleChecks.parseWithStyle(var0, 231, var1);
        }
    }

    public static double doubleFromBoolean(Boolean var0) {
        return var0 ? 1.0D : 0.0D;
    }

    public static double doubleFromDateTime(DateTime var0) {
        throw new InvalidCastException("Invalid cast from 'DateTime' to 'Double'.");
    }

    public static NetDecimal toDecimal(Object var0, FormatProvider var1) {
        if (var0 == null) {
            return NetDecimal.Zero;
        }
        ValueConverter.TypeCode var2 = classifyType(var0);
        switch (var2) {
            case BooleanClass:
                return decimalFromBoolean((Boolean)var0);
            case CharClass:
                return decimalFromChar((Character)var0);
            case ByteClass:
                return decimalFromByte((Byte)var0);
            case ShortClass:
                return decimalFromShort((Short)var0);
            case IntClass:
                return decimalFromInt((Integer)var0);
            case LongClass:
                return decimalFromLong((Long)var0);
            case FloatClass:
                return decimalFromFloat((Float)var0);
            case DoubleClass:
                return decimalFromDouble((Double)var0);
            case DecimalClass:
                return decimalFromDecimal((NetDecimal)var0);
            case DateTimeClass:
                return decimalFromDateTime((DateTime)var0);
            case StringClass:
                return decimalFromString((String)var0, var1);
            default:
                return ((Convertible)var0).toDecimal(var1);
        }
    }

    public static NetDecimal decimalFromBoolean(Boolean var0) {
        return NetDecimal.fromInt32Value(var0 ? 1 : 0);
    }

    public static NetDecimal decimalFromByte(Byte var0) {
        return NetDecimal.fromByteUnsigned(var0);
    }

    public static NetDecimal decimalFromShort(Short var0) {
        return NetDecimal.fromInt16(var0);
    }

    public static NetDecimal decimalFromChar(Character var0) {
        throw new InvalidCastException("Invalid cast from 'Character' to 'Decimal'.");
    }

    public static NetDecimal decimalFromDateTime(DateTime var0) {
        throw new InvalidCastException("Invalid cast from 'DateTime' to 'Decimal'.");
    }

    public static NetDecimal decimalFromInt(Integer var0) {
        return NetDecimal.fromInt32Value(var0);
    }

    public static NetDecimal decimalFromLong(Long var0) {
        return NetDecimal.fromInt64(var0);
    }

    public static NetDecimal decimalFromFloat(Float var0) {
        return NetDecimal.fromFloatValue(var0);
    }

    public static NetDecimal decimalFromDouble(Double var0) {
        return NetDecimal.fromDoubleValue(var0);
    }

    public static NetDecimal decimalFromDecimal(NetDecimal var0) {
        return var0;
    }

    public static NetDecimal decimalFromString(String var0, FormatProvider var1) {
        if (var0 == null) {
            return NetDecimal.Zero;
        } else {
            return NetDecimal.parseWithStyles(var0, 111, var1);
        }
    }

    public static DateTime dateTimeFromDateTime(DateTime var0) {
        return var0;
    }

    public static DateTime toDateTime(Object var0, FormatProvider var1) {
        if (var0 == null) {
            return DateTime.MinValue.copy();
        }
        ValueConverter.TypeCode var2 = classifyType(var0);
        switch (var2) {
            case BooleanClass:
                return dateTimeFromBoolean((Boolean)var0);
            case CharClass:
                return dateTimeFromChar((Character)var0);
            case ByteClass:
                return dateTimeFromByte((Byte)var0);
            case ShortClass:
                return dateTimeFromShort((Short)var0);
            case IntClass:
                return dateTimeFromInt((Integer)var0);
            case LongClass:
                return dateTimeFromLong((Long)var0);
            case FloatClass:
                return dateTimeFromFloat((Float)var0);
            case DoubleClass:
                return dateTimeFromDouble((Double)var0);
            case DecimalClass:
                return dateTimeFromDecimal((NetDecimal)var0);
            case DateTimeClass:
                return dateTimeFromDateTime((DateTime)var0);
            case StringClass:
                return DateTime.parseWithProvider((String)var0, var1);
            default:
                return ((Convertible)var0).toDateTime(var1);
        }
    }

    public static DateTime parseDateTime(String var0) {
        if (var0 == null) {
            return new DateTime(0L);
        } else {
            return DateTime.parseWithProvider(var0, CultureProvider.getCurrent());
        }
    }

    public static DateTime dateTimeFromByte(Byte var0) {
        throw new InvalidCastException("Invalid cast from 'Byte' to 'DateTime'.");
    }

    public static DateTime dateTimeFromShort(Short var0) {
        throw new InvalidCastException("Invalid cast from 'Short' to 'DateTime'.");
    }

    public static DateTime dateTimeFromInt(Integer var0) {
        throw new InvalidCastException("Invalid cast from 'Integer' to 'DateTime'.");
    }

    public static DateTime dateTimeFromLong(Long var0) {
        throw new InvalidCastException("Invalid cast from 'Long' to 'DateTime'.");
    }

    public static DateTime dateTimeFromBoolean(Boolean var0) {
        throw new InvalidCastException("Invalid cast from 'Boolean' to 'DateTime'.");
    }

    public static DateTime dateTimeFromChar(Character var0) {
        throw new InvalidCastException("Invalid cast from 'Character' to 'DateTime'.");
    }

    public static DateTime dateTimeFromFloat(Float var0) {
        throw new InvalidCastException("Invalid cast from 'Float' to 'DateTime'.");
    }

    public static DateTime dateTimeFromDouble(Double var0) {
        throw new InvalidCastException("Invalid cast from 'Double' to 'DateTime'.");
    }

    public static DateTime dateTimeFromDecimal(NetDecimal var0) {
        throw new InvalidCastException("Invalid cast from 'Decimal' to 'DateTime'.");
    }

    public static String toString3(Object var0) {
        return toString2(var0, (FormatProvider)null);
    }

    public static String toString2(Object var0, FormatProvider var1) {
        if (var0 == null) {
            return StringHelper.Empty;
        }
        ValueConverter.TypeCode var2 = classifyType(var0);
        switch (var2) {
            case BooleanClass:
                return stringFromBoolean((Boolean)var0, var1);
            case CharClass:
                return stringFromChar((Character)var0, var1);
            case ByteClass:
                return stringFromByte((Byte)var0, var1);
            case ShortClass:
                return stringFromShort((Short)var0, var1);
            case IntClass:
                return stringFromInt((Integer)var0, var1);
            case LongClass:
                return stringFromLong((Long)var0, var1);
            case FloatClass:
                return stringFromFloat((Float)var0, var1);
            case DoubleClass:
                return stringFromDouble((Double)var0, var1);
            case DecimalClass:
                return stringFromDecimal((NetDecimal)var0, var1);
            case DateTimeClass:
                return stringFromDateTime((DateTime)var0, var1);
            case StringClass:
                return stringFromString((String)var0, var1);
            default:
                Object var3 = TypeConverter.castTo(var0, Convertible.class);
                if (var3 != null) {
                    return ((Convertible)var3).toString2(var1);
                } else {
                    var3 = TypeConverter.castTo(var0, Formattable.class);
                    if (var3 != null) {
                        return ((Formattable)var3).format((String)null, var1);
                    } else {
                        return var0 != null ? var0.toString() : StringHelper.Empty;
                    }
                }
        }
    }

    public static String toBaseString(int var0, int var1) {
        if (var1 != 2 && var1 != 8 && var1 != 10 && var1 != 16) {
            throw new ArgumentException("Invalid Base.");
        } else {
            String var2 = Integer.toString(var0, var1);
            if (var1 != 10 && var2.startsWith("-")) {
                var2 = Integer.toUnsignedString(var0, var1);
            }

            return var2;
        }
    }

    public static String stringFromBoolean(Boolean var0, FormatProvider var1) {
        return BooleanHelper.format(var0);
    }

    public static String stringFromChar(Character var0, FormatProvider var1) {
        return Character.toString((char)var0);
    }

    public static String stringFromByte(Byte var0, FormatProvider var1) {
        return ByteText.format(var0, var1);
    }

    public static String stringFromShort(Short var0, FormatProvider var1) {
        return CodeBlock.format(var0, var1);
    }

    public static String stringFromInt(Integer var0, FormatProvider var1) {
        return IntegerFormatter.format(var0, var1);
    }

    public static String stringFromLong(Long var0, FormatProvider var1) {
        return ScalingAwareElement.format(var0, var1);
    }

    public static String stringFromFloat(Float var0, FormatProvider var1) {
        return stringFromDouble(Double.valueOf(Float.toString(var0)), var1);
    }

    public static String stringFromDouble(Double var0, FormatProvider var1) {
        return DoubleChecks.format(var0, var1);
    }

    public static String stringFromDecimal(NetDecimal var0, FormatProvider var1) {
        return var0.format((String)null, var1);
    }

    public static String stringFromDateTime(DateTime var0, FormatProvider var1) {
        return var0.format((String)null, var1);
    }

    public static String identityString(String var0) {
        return var0;
    }

    public static String stringFromString(String var0, FormatProvider var1) {
        return var0;
    }

    public static byte[] decodeBase64(String var0) throws FormatException {
        byte[] var1 = Base64Codec.tryDecodeBase64(var0);
        if (var1 == null) {
            throw new FormatException("The string contains invalid characters");
        } else {
            return var1;
        }
    }

    public static int typeCodeOf(Object var0) {
        if (var0 == null) {
            throw new ArgumentNullException("value");
        } else {
            ValueConverter.TypeCode var1 = classifyType(var0);
            switch (var1) {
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
    }

    public static int encodeBytesToChars(byte[] var0, int var1, int var2, char[] var3, int var4) {
        throw new NotSupportedException();
    }

    public static String toBase64String(byte[] var0) {
        if (var0 == null) {
            throw new ArgumentNullException("inArray");
        } else {
            return toBase64StringRange(var0, 0, var0.length);
        }
    }

    public static String toBase64StringRange(byte[] var0, int var1, int var2) {
        if (var0 == null) {
            throw new ArgumentNullException("inArray");
        } else if (var1 >= 0 && var2 >= 0) {
            if (var1 > var0.length - var2) {
                throw new ArgumentException2("offset + length > array.Length");
            } else {
                byte[] var3 = encodeBase64Bytes(var0, var1, var2);
                return CodePageEncoding.getUsAscii().decodeToString(var3);
            }
        } else {
            throw new ArgumentException2("offset < 0 || length < 0");
        }
    }

    static void encodeBase64Block(byte[] var0, int var1, int var2, byte[] var3, int var4) {
        byte[] var5 = base64Alphabet;
        int var6 = var0[var1] & 255;
        int var7 = var0[var1 + 1] & 255;
        int var8 = var0[var1 + 2] & 255;
        var3[var4] = var5[var6 >> 2];
        var3[var4 + 1] = var5[(var6 << 4 & 48) + (var7 >> 4)];
        var3[var4 + 2] = var5[(var7 << 2 & 60) + (var8 >> 6)];
        var3[var4 + 3] = var5[var8 & 63];
    }

    public static byte[] encodeBase64Bytes(byte[] var0, int var1, int var2) {
        byte var3 = 3;
        byte var4 = 4;
        int var5 = var2 / var3;
        int var6 = var2 % var3;
        int var7 = 0;
        byte[] var8 = new byte[var2 != 0 ? (var2 + 2) / var3 * var4 : 0];

        int var9;
        for (var9 = 0; var9 < var5; ++var9) {
            encodeBase64Block(var0, var1, var3, var8, var7);
            var1 += var3;
            var7 += var4;
        }

        var9 = var1;
        byte[] var10 = base64Alphabet;
        switch (var6) {
            case 1:
                byte var12 = var0[var9];
                int var14 = var12 & 255;
                var8[var7] = var10[var14 >> 2];
                var8[var7 + 1] = var10[var14 << 4 & 48];
                var8[var7 + 2] = 61;
                var8[var7 + 3] = 61;
                break;
            case 2:
                byte var11 = var0[var9];
                byte var15 = var0[var9 + 1];
                int var13 = var11 & 255;
                int var16 = var15 & 255;
                var8[var7] = var10[var13 >> 2];
                var8[var7 + 1] = var10[(var13 << 4 & 48) + (var16 >> 4)];
                var8[var7 + 2] = var10[var16 << 2 & 60];
                var8[var7 + 3] = 61;
                break;
            default:
                break;
        }
        return var8;
    }

    public static Object convert(Object var0, ClrType var1) {
        if (var0 != null) {
            if (var1 == null) {
                throw new ArgumentNullException("conversionType");
            }
        }

        CultureProvider var2 = CultureProvider.getCurrent();
        Object var3;
        if (var1 == TypeConverter.getTypeInfo(DateTime.class)) {
            var3 = var2.getDateTimeProvider();
        } else {
            var3 = var2.getNumberProvider();
        }

        return convertTo(var0, var1, (FormatProvider)var3, true);
    }

    public static Object convertByTypeCode(Object var0, int var1, FormatProvider var2) {
        return convertTo(var0, typeForCode(var1), var2, true);
    }

    private static ClrType typeForCode(int var0) {
        switch(var0) {
            case 0:
            case 17:
                return null;
            case 1:
                return TypeConverter.getTypeInfo(Object.class);
            case 2:
                return TypeConverter.getTypeInfo(Band.class);
            case 3:
                return TypeConverter.getTypeInfo(Boolean.class);
            case 4:
                return TypeConverter.getTypeInfo(Character.class);
            case 5:
            case 6:
                return TypeConverter.getTypeInfo(Byte.class);
            case 7:
            case 8:
                return TypeConverter.getTypeInfo(Short.class);
            case 9:
            case 10:
                return TypeConverter.getTypeInfo(Integer.class);
            case 11:
            case 12:
                return TypeConverter.getTypeInfo(Long.class);
            case 13:
                return TypeConverter.getTypeInfo(Float.class);
            case 14:
                return TypeConverter.getTypeInfo(Double.class);
            case 15:
                return TypeConverter.getTypeInfo(NetDecimal.class);
            case 16:
                return TypeConverter.getTypeInfo(DateTime.class);
            case 18:
                return TypeConverter.getTypeInfo(String.class);
            default:
                throw new ArgumentException("typeCode");
        }
    }

    private static Object convertTo(Object var0, ClrType var1, FormatProvider var2, boolean var3) {
        if (var0 == null) {
            if (var1 != null) {
                if (var1.isValueType()) {
                    throw new InvalidCastException("Null object can not be converted to a value type.");
                }
            }

            return null;
        } else if (var1 == null) {
            throw new InvalidCastException("Cannot cast to destination type.");
        } else if (TypeConverter.getTypeInfo(var0.getClass()) == var1) {
            return var0;
        } else if (var1 == null) {
            throw new ArgumentNullException();
        } else if (var1 == typeForCode(1)) {
            return var0;
        } else if (var1 == typeForCode(2)) {
            throw new InvalidCastException("Cannot cast to DBNull, it's not IConvertible");
        } else if (var1 == typeForCode(3)) {
            return toBoolean(var0, var2);
        } else if (var1 == typeForCode(4)) {
            return toChar(var0, var2);
        } else if (var1 == typeForCode(5)) {
            return toSByte(var0, var2);
        } else if (var1 == typeForCode(6)) {
            return toByte(var0, var2);
        } else if (var1 == typeForCode(7)) {
            return toInt16(var0, var2);
        } else if (var1 == typeForCode(8)) {
            return toUInt16(var0, var2);
        } else if (var1 == typeForCode(9)) {
            return toInt32(var0, var2);
        } else if (var1 == typeForCode(10)) {
            return toUInt32(var0, var2);
        } else if (var1 == typeForCode(11)) {
            return toInt64(var0, var2);
        } else if (var1 == typeForCode(12)) {
            return toUInt64(var0, var2);
        } else if (var1 == typeForCode(13)) {
            return toSingle(var0, var2);
        } else if (var1 == typeForCode(14)) {
            return toDouble(var0, var2);
        } else if (var1 == typeForCode(15)) {
            return toDecimal(var0, var2);
        } else if (var1 == typeForCode(16)) {
            return toDateTime(var0, var2);
        } else if (var1 == typeForCode(18)) {
            return toString2(var0, var2);
        } else if (var3) {
            return var0;
        } else {
            throw new InvalidCastException("Value is not a convertible object: " + TypeConverter.getTypeInfo(var0.getClass()).toString() + " to " + var1.getName());
        }
    }

    static {
        base64Alphabet = new byte[]{(byte)'A', (byte)'B', (byte)'C', (byte)'D', (byte)'E', (byte)'F', (byte)'G', (byte)'H', (byte)'I', (byte)'J', (byte)'K', (byte)'L', (byte)'M', (byte)'N', (byte)'O', (byte)'P', (byte)'Q', (byte)'R', (byte)'S', (byte)'T', (byte)'U', (byte)'V', (byte)'W', (byte)'X', (byte)'Y', (byte)'Z', (byte)'a', (byte)'b', (byte)'c', (byte)'d', (byte)'e', (byte)'f', (byte)'g', (byte)'h', (byte)'i', (byte)'j', (byte)'k', (byte)'l', (byte)'m', (byte)'n', (byte)'o', (byte)'p', (byte)'q', (byte)'r', (byte)'s', (byte)'t', (byte)'u', (byte)'v', (byte)'w', (byte)'x', (byte)'y', (byte)'z', (byte)'0', (byte)'1', (byte)'2', (byte)'3', (byte)'4', (byte)'5', (byte)'6', (byte)'7', (byte)'8', (byte)'9', (byte)'+', (byte)'/'};
    }

    private static enum TypeCode {
        BooleanClass(Boolean.class),
        CharClass(Character.class),
        ByteClass(Byte.class),
        ShortClass(Short.class),
        IntClass(Integer.class),
        LongClass(Long.class),
        FloatClass(Float.class),
        DoubleClass(Double.class),
        DecimalClass(NetDecimal.class),
        StringClass(String.class),
        DateTimeClass(DateTime.class),
        ObjectClass(Object.class);

        private final Class<?> runtimeClass;

        public static ValueConverter.TypeCode[] values2() {
            return (ValueConverter.TypeCode[])values().clone();
        }

        private TypeCode(Class<?> var3) {
            this.runtimeClass = var3;
        }
    }
}
