/*
 * Converts boxed Java values, strings and a Decimal type between Boolean, Char, Byte, Int16,
 * Int32, UInt32, Int64, Single, Double and Decimal, and encodes bytes as Base64 text. Each
 * toX(Object, provider) method maps the runtime class to a ValueKind through kindOf and forwards
 * to the matching typed overload. Strings go to parser helpers with the provider, and any other
 * object is cast to Convertible. Overloads without a provider pass Culture.getCurrentCulture().
 * Most Byte inputs are read as unsigned 0..255, UInt32 results are widened to long, and the Int32
 * and UInt32 paths round fractions half to even before range checks, as do the Byte and Int16
 * paths that go through Int32.
 */
package com.belvovio.metadata.internal.c.a.e.internal.convert;

import com.belvovio.metadata.internal.common.compat.dotnet.system.DateTime;
import com.belvovio.metadata.internal.common.compat.dotnet.system.FormatProvider;
import com.belvovio.metadata.internal.common.compat.dotnet.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.common.compat.dotnet.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.common.compat.dotnet.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.common.compat.dotnet.system.exceptions.FormatException;
import com.belvovio.metadata.internal.common.compat.dotnet.system.exceptions.InvalidCastException;
import com.belvovio.metadata.internal.common.compat.dotnet.system.exceptions.OverflowException;
import com.belvovio.metadata.internal.c.a.e.internal.arrays.Base64Codec;
import com.belvovio.metadata.internal.c.a.e.internal.encoding.Encoding;
import com.belvovio.metadata.internal.common.compat.dotnet.internal.globalization.Culture;

/**
 * All members are static, and the class keeps no instance state apart from the shared
 * base64Alphabet table.
 */
public class ValueConverter {
    /**
     * Maps each 6-bit value 0..63 to its Base64 character: indexes 0-25 are 'A'-'Z', 26-51 are
     * 'a'-'z', 52-61 are '0'-'9', 62 is '+' and 63 is '/'. encodeBlock and encodeBase64 index it
     * directly with shifted and masked bits, so it must keep exactly 64 entries in this order.
     */
    public static byte[] base64Alphabet = {
            (byte) 'A', (byte) 'B', (byte) 'C', (byte) 'D', (byte) 'E', (byte) 'F', (byte) 'G', (byte) 'H',
            (byte) 'I', (byte) 'J', (byte) 'K', (byte) 'L', (byte) 'M', (byte) 'N', (byte) 'O', (byte) 'P',
            (byte) 'Q', (byte) 'R', (byte) 'S', (byte) 'T', (byte) 'U', (byte) 'V', (byte) 'W', (byte) 'X',
            (byte) 'Y', (byte) 'Z',
            (byte) 'a', (byte) 'b', (byte) 'c', (byte) 'd', (byte) 'e', (byte) 'f', (byte) 'g', (byte) 'h',
            (byte) 'i', (byte) 'j', (byte) 'k', (byte) 'l', (byte) 'm', (byte) 'n', (byte) 'o', (byte) 'p',
            (byte) 'q', (byte) 'r', (byte) 's', (byte) 't', (byte) 'u', (byte) 'v', (byte) 'w', (byte) 'x',
            (byte) 'y', (byte) 'z',
            (byte) '0', (byte) '1', (byte) '2', (byte) '3', (byte) '4', (byte) '5', (byte) '6', (byte) '7',
            (byte) '8', (byte) '9', (byte) '+', (byte) '/'
    };

    /**
     * Ties each supported boxed Java class to a constant that the dispatchers switch on.
     * ObjectClass is the fallback result of kindOf and has no case of its own, so it lands in each
     * switch's default branch.
     */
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

        /**
         * The exact runtime class that kindOf compares against.
         */
        private final Class<?> javaClass;

        /**
         * Returns the constants in declaration order for kindOf to scan.
         */
        public static ValueKind[] kinds() {
            return values().clone();
        }

        ValueKind(Class<?> javaClass) {
            this.javaClass = javaClass;
        }
    }

    /**
     * Matches by exact class equality rather than instanceof, so only an instance whose class is
     * exactly one of the listed classes gets that kind; everything else gets ObjectClass. The
     * value must be non-null because getClass is called, and each dispatcher returns its zero
     * default before calling here.
     */
    private static ValueKind kindOf(Object value) {
        for (ValueKind kind : ValueKind.kinds()) {
            if (kind.javaClass.equals(value.getClass())) {
                return kind;
            }
        }
        return ValueKind.ObjectClass;
    }

    /**
     * Null gives false rather than an exception. Integer and floating kinds give true when
     * non-zero, strings are parsed, and Character and DateTime throw InvalidCastException.
     */
    public static boolean toBoolean(Object value, FormatProvider formatProvider) {
        if (value == null) {
            return false;
        }
        switch (kindOf(value)) {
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
                return toBoolean((DateTime) value);
            case StringClass:
                return toBoolean((String) value, formatProvider);
            default:
                // Any class without its own kind must implement Convertible; otherwise this cast
                // throws ClassCastException.
                return ((Convertible) value).toBoolean(formatProvider);
        }
    }

    public static boolean toBoolean(Boolean value) {
        return value;
    }

    public static boolean toBoolean(Byte value) {
        return value != 0;
    }

    /**
     * Always throws, because Char has no Boolean conversion here; DateTime below is handled the
     * same way.
     */
    public static boolean toBoolean(Character value) {
        throw new InvalidCastException("Invalid cast from 'Character' to 'Boolean'.");
    }

    public static boolean toBoolean(DateTime value) {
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
     * Null gives false; all other text goes to StringBoolean.parse unchanged, with no trimming
     * done here.
     */
    public static boolean toBoolean(String value) {
        if (value == null) {
            return false;
        }
        return StringBoolean.parse(value);
    }

    /**
     * NaN compares unequal to zero, so NaN converts to true; -0.0f equals 0 and gives false.
     */
    public static boolean toBoolean(Float value) {
        return (float) value != 0;
    }

    public static boolean toBoolean(Double value) {
        return (double) value != 0;
    }

    /**
     * The result depends on value equality through isEqualTo with Decimal.ZERO, not on identity.
     */
    public static boolean toBoolean(Decimal value) {
        return !value.isEqualTo(Decimal.ZERO);
    }

    /**
     * Chosen only when the argument's static type is Object, and it supplies the current culture.
     * An argument whose static type is String binds to toBoolean(String) instead.
     */
    public static boolean toBoolean(Object value) {
        return toBoolean(value, Culture.getCurrentCulture());
    }

    /**
     * Null gives false; non-null text goes to StringBoolean.parse, so the result is the same as
     * the one-argument String overload.
     */
    public static boolean toBoolean(String value, FormatProvider provider) {
        if (value == null) {
            return false;
        }
        return StringBoolean.parse(value);
    }

    /**
     * Null yields character 0. Integer kinds are range-checked to 0..0xFFFF, Boolean and the
     * floating and Decimal kinds throw InvalidCastException, and a String must be exactly one
     * character long.
     */
    public static char toChar(Object value, FormatProvider provider) {
        if (value == null) {
            return (char) 0;
        }
        switch (kindOf(value)) {
            case BooleanClass:
                return toChar((Boolean) value);
            case CharClass:
                return toChar((Character) value);
            case ByteClass:
                return toChar((Byte) value);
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
                return toChar((DateTime) value);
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
        return value;
    }

    /**
     * Masks to 0..255 so that a negative signed byte maps to its unsigned value; for example,
     * (byte) -1 gives character 255.
     */
    public static char toChar(Byte value) {
        return (char) (value & 0xFF);
    }

    /**
     * Only negative values need rejecting, because Short.MAX_VALUE 32767 already fits under
     * 0xFFFF. For example, -1 throws OverflowException and 65 gives 'A'.
     */
    public static char toChar(Short value) {
        if (value < 0) {
            throw new OverflowException("Value was either too large or too small for a character.");
        }
        return (char) (short) value;
    }

    /**
     * Rejects anything outside 0..65535 before the narrowing cast. Without the check the cast
     * keeps only the low 16 bits, so 70000 would wrap to 4464.
     */
    public static char toChar(Integer value) {
        if (value < 0 || value > 0xFFFF) {
            throw new OverflowException("Value was either too large or too small for a character.");
        }
        return (char) (int) value;
    }

    /**
     * Uses the same 0..0xFFFF check as the Integer overload, done in long arithmetic so that large
     * values such as 2^40 are caught rather than truncated.
     */
    public static char toChar(Long value) {
        if (value < 0 || value > 0xFFFF) {
            throw new OverflowException("Value was either too large or too small for a character.");
        }
        return (char) (long) value;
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

    public static char toChar(DateTime value) {
        throw new InvalidCastException("Invalid cast from 'DateTime' to 'Char'.");
    }

    /**
     * Unlike the other String overloads, null throws ArgumentNullException instead of returning a
     * default. "A" gives 'A', while "AB" throws FormatException.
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

    /**
     * Null yields 0. Byte results stand for unsigned values 0..255, so a result above 127 comes
     * back as a negative Java byte; for example, 200 is returned as -56.
     */
    public static byte toByte(Object value, FormatProvider provider) {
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
                return toByte((Decimal) value);
            case DateTimeClass:
                return toByte((DateTime) value);
            case StringClass:
                return toByte((String) value, provider);
            default:
                return ((Convertible) value).toByte(provider);
        }
    }

    public static byte toByte(Boolean value) {
        return value ? (byte) 1 : (byte) 0;
    }

    /**
     * Returns the bits unchanged; a stored -1 already means 255 in this unsigned view.
     */
    public static byte toByte(Byte value) {
        return value;
    }

    /**
     * Characters above 255 overflow. After the check the mask changes nothing, because the value
     * already fits in 0..255.
     */
    public static byte toByte(Character value) {
        if (value > 0xFF) {
            throw new OverflowException("Value was either too large or too small for an unsigned byte.");
        }
        return (byte) (value & 0xFF);
    }

    /**
     * Negative shorts overflow, although the cast alone would wrap them. 255 passes and returns
     * (byte) -1; 256 throws.
     */
    public static byte toByte(Short value) {
        if (value < 0 || value > 0xFF) {
            throw new OverflowException("Value was either too large or too small for an unsigned byte.");
        }
        return (byte) (value & 0xFF);
    }

    /**
     * Applies the same 0..255 rule as the Short overload, checked before narrowing so that 256
     * does not wrap to 0.
     */
    public static byte toByte(Integer value) {
        if (value < 0 || value > 0xFF) {
            throw new OverflowException("Value was either too large or too small for an unsigned byte.");
        }
        return (byte) (value & 0xFF);
    }

    public static byte toByte(Long value) {
        if (value < 0 || value > 0xFF) {
            throw new OverflowException("Value was either too large or too small for an unsigned byte.");
        }
        return (byte) (value & 0xFF);
    }

    /**
     * Widens to double and reuses the Double path, so floats also round half to even.
     */
    public static byte toByte(Float value) {
        return toByte((double) value);
    }

    /**
     * Rounds through toInt32(Double) first, which throws for values outside Int32, then applies
     * the 0..255 check. For example, 254.5 rounds to 254 and succeeds, while 255.5 rounds to 256
     * and overflows.
     */
    public static byte toByte(Double value) {
        return toByte(toInt32(value));
    }

    /**
     * Goes through toInt32(Decimal), which converts to double and rounds half to even, and then
     * applies the 0..255 check.
     */
    public static byte toByte(Decimal value) {
        return toByte(toInt32(value));
    }

    public static byte toByte(String value) {
        return toByte(value, Culture.getCurrentCulture());
    }

    /**
     * Null yields 0. The parsed value is reduced to its low 8 bits, and any range check is left to
     * ByteParser.parse.
     */
    public static byte toByte(String value, FormatProvider provider) {
        if (value == null) {
            return 0;
        }
        return (byte) (ByteParser.parse(value, provider) & 0xFF);
    }

    public static byte toByte(DateTime value) {
        throw new InvalidCastException("Invalid cast from 'DateTime' to 'Byte'.");
    }

    /**
     * Accepts bases 2, 8, 10 and 16. The value is read back from the one-element array because
     * validateParseArgs writes the stripped base-16 form there. A NumberFormatException from
     * Integer.parseInt becomes FormatException. For example, "FF" in base 16 gives 255 (returned
     * as (byte) -1), while "100" in base 16 is 256 and overflows.
     */
    public static byte toByte(String value, int fromBase) {
        if (value == null) {
            return 0;
        }
        String[] value2 = new String[]{value};
        validateParseArgs(value2, fromBase);
        value = value2[0];
        int newValue;
        try {
            newValue = parseIntWithBase(value, fromBase);
        } catch (NumberFormatException e) {
            throw new FormatException(e.getMessage());
        }
        // The value is parsed into an int first so that, in base 10, inputs such as -5 or 300 are
        // caught here instead of being wrapped by the byte cast.
        if (newValue < 0 || newValue > 255) {
            throw new OverflowException("Value was either too large or too small for an unsigned byte.");
        }
        return (byte) newValue;
    }

    public static short toInt16(Object value) {
        return toInt16(value, Culture.getCurrentCulture());
    }

    /**
     * Null yields 0. Wider integers are range-checked to -32768..32767. Double, Float and Decimal
     * are rounded half to even through toInt32 and then checked.
     */
    public static short toInt16(Object value, FormatProvider provider) {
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
                return toInt16((Decimal) value);
            case DateTimeClass:
                return toInt16((DateTime) value);
            case StringClass:
                return toInt16((String) value, provider);
            default:
                return ((Convertible) value).toInt16(provider);
        }
    }

    public static short toInt16(Boolean value) {
        return value ? (short) 1 : (short) 0;
    }

    /**
     * Chars run to 65535 but Int16 stops at 32767, so character 40000, for example, overflows
     * instead of turning negative.
     */
    public static short toInt16(Character value) {
        if (value > Short.MAX_VALUE) {
            throw new OverflowException("Value was either too large or too small for an Int16.");
        }
        return (short) (char) value;
    }

    /**
     * Treats the byte as unsigned, so (byte) -1 becomes 255, not -1.
     */
    public static short toInt16(Byte value) {
        return (short) (value & 0xFF);
    }

    /**
     * The range check comes before shortValue, which would otherwise keep only the low 16 bits;
     * 40000 would become -25536.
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

    public static short toInt16(Long value) {
        if (value < Short.MIN_VALUE || value > Short.MAX_VALUE) {
            throw new OverflowException("Value was either too large or too small for an Int16.");
        }
        return value.shortValue();
    }

    public static short toInt16(Float value) {
        return toInt16((double) value);
    }

    /**
     * Works in two stages: it rounds to int, which overflows beyond Int32, then applies the Int16
     * check. For example, 32767.5 rounds to 32768 and overflows, while 32766.5 rounds to 32766.
     */
    public static short toInt16(Double value) {
        return toInt16(toInt32(value));
    }

    public static short toInt16(Decimal value) {
        return toInt16(toInt32(value));
    }

    /**
     * Null yields 0; otherwise ShortParser.parse handles parsing and range checks, using the given
     * provider and flag value.
     */
    public static short toInt16(String value, FormatProvider provider) {
        if (value == null) {
            return (short) 0;
        }
        return ShortParser.parse(value, 7, provider);
    }

    public static short toInt16(DateTime value) {
        throw new InvalidCastException("Invalid cast from 'DateTime' to 'Int16'.");
    }

    /**
     * Returns int because Java's short cannot hold 0..65535; values outside that range throw.
     */
    public static int toUInt16(Long value) {
        if (value < 0 || value > 0xFFFF) {
            throw new OverflowException("Value was either too large or too small for a UInt16.");
        }
        return value.intValue();
    }

    public static int toInt32(Object value) {
        return toInt32(value, Culture.getCurrentCulture());
    }

    /**
     * Null yields 0. Among the integer kinds only Long needs a range check; floating and Decimal
     * values are rounded half to even.
     */
    public static int toInt32(Object value, FormatProvider provider) {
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
                return toInt32((Decimal) value);
            case DateTimeClass:
                return toInt32((DateTime) value);
            case StringClass:
                return toInt32((String) value, provider);
            default:
                return ((Convertible) value).toInt32(provider);
        }
    }

    public static int toInt32(Boolean value) {
        return value ? 1 : 0;
    }

    /**
     * Widens the char's code unit (0..65535) without any check.
     */
    public static int toInt32(Character value) {
        return value;
    }

    /**
     * Uses the unsigned view, so a byte stored as -56 gives 200.
     */
    public static int toInt32(Byte value) {
        return value & 0xFF;
    }

    public static int toInt32(Short value) {
        return value;
    }

    public static int toInt32(Integer value) {
        return value;
    }

    /**
     * For example, 2147483648L throws and 2147483647L passes.
     */
    public static int toInt32(Long value) {
        if (value < Integer.MIN_VALUE || value > Integer.MAX_VALUE) {
            throw new OverflowException("Value was either too large or too small for an Int32.");
        }
        return value.intValue();
    }

    /**
     * Widening float to double is exact, so rounding happens only once, in the Double overload.
     */
    public static int toInt32(Float value) {
        return toInt32((double) value);
    }

    // Rounds to the nearest integer, ties to even.
    public static int toInt32(Double value) {
        // intValue truncates toward zero, so dif is the fractional part and carries the sign of
        // value. The result moves one step away from zero when dif is larger than a half, or
        // equals a half and the truncated result is odd. Examples: 2.5 gives 2, 3.5 gives 4, -2.5
        // gives -2 and -3.5 gives -4.
        if (value >= 0) {
            // 2147483647.5 is the smallest value that would round past Integer.MAX_VALUE, since
            // its truncation 2147483647 is odd; any value at or above it falls through to the
            // overflow throw.
            if (value < 2147483647.5) {
                int result = value.intValue();
                double dif = value - result;
                if (dif > 0.5 || dif == 0.5 && (result & 1) != 0) {
                    result++;
                }
                return result;
            }
        } else {
            // This is the matching lower bound. -2147483648.5 truncates to Integer.MIN_VALUE,
            // which is even, so that tie stays in range; anything below it overflows.
            if (value >= -2147483648.5) {
                int result = value.intValue();
                double dif = value - result;
                if (dif < -0.5 || dif == -0.5 && (result & 1) != 0) {
                    result--;
                }
                return result;
            }
        }
        // Reached for values out of range and also for NaN, because NaN fails every comparison
        // above.
        throw new OverflowException("Value was either too large or too small for an Int32.");
    }

    /**
     * Converts through double, so rounding follows the Double overload.
     */
    public static int toInt32(Decimal value) {
        return toInt32(Decimal.toDouble(value));
    }

    public static int toInt32(String value) {
        return toInt32(value, Culture.getCurrentCulture());
    }

    /**
     * Null yields 0; otherwise IntegerText.parse parses the text with the given provider.
     */
    public static int toInt32(String value, FormatProvider provider) {
        if (value == null) {
            return 0;
        }
        return IntegerText.parse(value, 7, provider);
    }

    /**
     * Base 16 goes to IntegerText.parse with its own flag value, after validateParseArgs has
     * stripped any '+' and '0x'. Bases 2, 8 and 10 go through Integer.parseInt. There, a value
     * beyond the int range throws NumberFormatException and so surfaces as FormatException rather
     * than OverflowException.
     */
    public static int toInt32(String value, int fromBase) {
        if (value == null) {
            return 0;
        }
        String[] value2 = new String[]{value};
        validateParseArgs(value2, fromBase);
        value = value2[0];
        try {
            if (fromBase == 16) {
                return IntegerText.parse(value, 515);
            }
            return parseIntWithBase(value, fromBase);
        } catch (NumberFormatException e) {
            throw new FormatException(e.getMessage());
        }
    }

    // Checks the base and value; for base 16 strips a leading '+' and "0x" prefix in place.
    private static void validateParseArgs(String[] value, int fromBase) {
        // Any base other than 2, 8, 10 or 16 is rejected before the value is examined.
        if (fromBase != 2 && fromBase != 8 && fromBase != 10 && fromBase != 16) {
            throw new ArgumentException("Invalid Base.");
        }
        // An empty value is rejected with ArgumentOutOfRangeException. value[0] must be non-null,
        // which both callers ensure by returning 0 for null first.
        if (value[0].equals("")) {
            throw new ArgumentOutOfRangeException("value");
        }
        // Only base 10 may carry a leading '-'.
        if (fromBase != 10 && value[0].startsWith("-")) {
            throw new ArgumentException("value");
        }
        // The sign check above runs before any stripping, so "-0x1F" is rejected while "+0x1F"
        // becomes "1F". The one-element array is how the shortened text reaches the caller.
        if (fromBase == 16) {
            if (value[0].startsWith("+")) {
                value[0] = value[0].substring(1);
            }
            if (value[0].startsWith("0X") || value[0].startsWith("0x")) {
                value[0] = value[0].substring(2);
            }
        }
    }

    public static int toInt32(DateTime value) {
        throw new InvalidCastException("Invalid cast from 'DateTime' to 'Int32'.");
    }

    /**
     * UInt32 results are returned as long so that the whole range 0..4294967295 stays
     * non-negative.
     */
    public static long toUInt32(Object value) {
        return toUInt32(value, Culture.getCurrentCulture());
    }

    /**
     * Null yields 0. Negative integers overflow, Long is limited to 0..0xFFFFFFFF, and floating
     * values round half to even.
     */
    public static long toUInt32(Object value, FormatProvider provider) {
        if (null == value) {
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
                return toUInt32((Decimal) value);
            case DateTimeClass:
                return toUInt32((DateTime) value);
            case StringClass:
                return toUInt32((String) value, provider);
            default:
                return ((Convertible) value).toUInt32(provider);
        }
    }

    public static long toUInt32(Boolean value) {
        return value ? 1 : 0;
    }

    public static long toUInt32(Character value) {
        return (long) value;
    }

    /**
     * Masks after widening so that the byte is read as 0..255.
     */
    public static long toUInt32(Byte value) {
        return (long) value & 0xFF;
    }

    /**
     * Negative shorts overflow. No upper check is needed, because 32767 fits.
     */
    public static long toUInt32(Short value) {
        if (value < 0) {
            throw new OverflowException("Value was either too large or too small for a UInt32.");
        }
        return (long) value;
    }

    public static long toUInt32(Integer value) {
        if (value < 0) {
            throw new OverflowException("Value was either too large or too small for a UInt32.");
        }
        return (long) value;
    }

    /**
     * For example, 4294967295L passes, while 4294967296L and -1L throw.
     */
    public static long toUInt32(Long value) {
        if (value < 0 || value > 0xFFFFFFFFl) {
            throw new OverflowException("Value was either too large or too small for a UInt32.");
        }
        return (long) value;
    }

    public static long toUInt32(Float value) {
        return toUInt32((double) value);
    }

    /**
     * Accepts [-0.5, 4294967295.5) because those are the values that round into 0..4294967295.
     * longValue truncates toward zero, so inputs between -0.5 and 0 truncate to 0, and their
     * negative dif never triggers the increment; -0.5 itself gives 0. Ties go to even: 2.5 gives 2
     * and 3.5 gives 4. NaN fails the range test and overflows.
     */
    public static long toUInt32(Double value) {
        if (value >= -0.5 && value < 4294967295.5) {
            long result = value.longValue();
            double dif = value - (result & 0xFFFFFFFFl);
            if (dif > 0.5 || dif == 0.5 && (result & 0xFFFFFFFFl & 1) != 0) {
                result = result + 1;
            }
            return result;
        }
        throw new OverflowException("Value was either too large or too small for a UInt32.");
    }

    public static long toUInt32(Decimal value) {
        return toUInt32(Decimal.toDouble(value));
    }

    /**
     * Null yields 0; otherwise LongParser.parse applies the parsing and range rules with the given
     * provider.
     */
    public static long toUInt32(String value, FormatProvider provider) {
        if (null == value) {
            return 0;
        }
        return LongParser.parse(value, 7, provider);
    }

    public static long toUInt32(DateTime value) {
        throw new InvalidCastException("Invalid cast from 'DateTime' to 'UInt32'.");
    }

    /**
     * Drops one leading '+' and then parses with Integer.parseInt in the given radix. Callers turn
     * its NumberFormatException into FormatException.
     */
    private static int parseIntWithBase(String value, int fromBase) {
        if (value.startsWith("+")) {
            value = value.substring(1);
        }
        return Integer.parseInt(value, fromBase);
    }

    public static long toInt64(Object value) {
        return toInt64(value, Culture.getCurrentCulture());
    }

    /**
     * Null yields 0. Integer kinds widen without checks, with Byte read as unsigned. Double and
     * Decimal are range-checked before rounding, and strings are range-checked as Decimal before
     * parsing.
     */
    public static long toInt64(Object value, FormatProvider provider) {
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
                return toInt64((Decimal) value);
            case DateTimeClass:
                return toInt64((DateTime) value);
            case StringClass:
                return toInt64((String) value, provider);
            default:
                return ((Convertible) value).toInt64(provider);
        }
    }

    public static long toInt64(Boolean value) {
        return value ? 1 : 0;
    }

    public static long toInt64(Character value) {
        return (long) value;
    }

    public static long toInt64(Byte value) {
        return (long) value & 0xFF;
    }

    public static long toInt64(Short value) {
        return (long) value;
    }

    public static long toInt64(Integer value) {
        return (long) value;
    }

    public static long toInt64(Long value) {
        return value;
    }

    public static long toInt64(Float value) {
        return toInt64((double) value);
    }

    /**
     * Rejects values beyond the long range by comparing as doubles, then rounds with
     * MathHelper.round and narrows the double result with longValue.
     */
    public static long toInt64(Double value) {
        if (value > Long.MAX_VALUE || value < Long.MIN_VALUE) {
            throw new OverflowException();
        }
        return Double.valueOf(MathHelper.round(value)).longValue();
    }

    /**
     * Null yields 0 here, unlike most typed overloads. The bounds are compared as Decimal values
     * before the conversion to double and the rounding in toInt64(Double).
     */
    public static long toInt64(Decimal value) {
        if (value == null) {
            return 0;
        }
        if (Decimal.compare(value, Decimal.fromLong(Long.MAX_VALUE)) > 0
                || Decimal.compare(value, Decimal.fromLong(Long.MIN_VALUE)) < 0) {
            throw new OverflowException();
        }
        return toInt64(Decimal.toDouble(value));
    }

    /**
     * Parses the text once as Decimal only to check the long range. It then delegates to the
     * provider overload with the current culture, which repeats that check and does the real parse
     * with LongFormat.parse.
     */
    public static long toInt64(String value) {
        if (value == null) {
            return 0;
        }
        Decimal d = Decimal.parse(value);
        if (Decimal.compare(d, Decimal.fromLong(Long.MAX_VALUE)) > 0
                || Decimal.compare(d, Decimal.fromLong(Long.MIN_VALUE)) < 0) {
            throw new OverflowException();
        }

        return toInt64(value, Culture.getCurrentCulture());
    }

    /**
     * Null yields 0. The pre-check uses Decimal.parse(value) without the provider, while the
     * returned value comes from LongFormat.parse with the provider; an exception from either parse
     * propagates.
     */
    public static long toInt64(String value, FormatProvider provider) {
        if (value == null) {
            return 0;
        }

        Decimal d = Decimal.parse(value);
        if (Decimal.compare(d, Decimal.fromLong(Long.MAX_VALUE)) > 0
                || Decimal.compare(d, Decimal.fromLong(Long.MIN_VALUE)) < 0) {
            throw new OverflowException();
        }
        return LongFormat.parse(value, 7, provider);
    }

    public static long toInt64(DateTime value) {
        throw new InvalidCastException("Invalid cast from 'DateTime' to 'Int64'.");
    }

    public static float toSingle(Object value) {
        return toSingle(value, Culture.getCurrentCulture());
    }

    /**
     * Null yields 0. Integer kinds convert with Java's widening casts, which can round large Int32
     * and Int64 values to the nearest float. Character and DateTime throw.
     */
    public static float toSingle(Object value, FormatProvider provider) {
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
                return toSingle((Decimal) value);
            case DateTimeClass:
                return toSingle((DateTime) value);
            case StringClass:
                return toSingle((String) value, provider);
            default:
                return ((Convertible) value).toSingle(provider);
        }
    }

    /**
     * Uses the unsigned view of the byte, so (byte) -1 gives 255.0f.
     */
    public static float toSingle(Byte value) {
        return (float) (value & 0xFF);
    }

    public static float toSingle(Character value) {
        throw new InvalidCastException("Invalid cast from 'Character' to 'Single'.");
    }

    public static float toSingle(Short value) {
        return (float) value;
    }

    public static float toSingle(Integer value) {
        return (float) value;
    }

    public static float toSingle(Long value) {
        return (float) value;
    }

    public static float toSingle(Float value) {
        return value;
    }

    /**
     * Narrowing double to float rounds to the nearest float, and values beyond the float range
     * become infinity instead of throwing.
     */
    public static float toSingle(Double value) {
        return (float) (double) value;
    }

    public static float toSingle(Decimal value) {
        return Decimal.toSingle(value);
    }

    /**
     * Null yields 0; otherwise FloatChecks.parse decides what is accepted, using its flag value
     * and the provider.
     */
    public static float toSingle(String value, FormatProvider provider) {
        if (value == null) {
            return 0;
        }
        return FloatChecks.parse(value, 231, provider);
    }

    public static float toSingle(Boolean value) {
        return value ? 1 : 0;
    }

    public static float toSingle(DateTime value) {
        throw new InvalidCastException("Invalid cast from 'DateTime' to 'Single'.");
    }

    public static double toDouble(Object value) {
        return toDouble(value, Culture.getCurrentCulture());
    }

    /**
     * Null yields 0. Integer and floating kinds widen with Java casts, where Long values above
     * 2^53 can lose their lowest digits. Character and DateTime throw.
     */
    public static double toDouble(Object value, FormatProvider provider) {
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
                return toDouble((Decimal) value);
            case DateTimeClass:
                return toDouble((DateTime) value);
            case StringClass:
                return toDouble((String) value, provider);
            default:
                return ((Convertible) value).toDouble(provider);
        }
    }

    /**
     * Uses the unsigned view of the byte, so (byte) -1 gives 255.0.
     */
    public static double toDouble(Byte value) {
        return (double) (value & 0xFF);
    }

    public static double toDouble(Short value) {
        return (double) value;
    }

    public static double toDouble(Character value) {
        throw new InvalidCastException("Invalid cast from 'Character' to 'Double'.");
    }

    public static double toDouble(Integer value) {
        return (double) value;
    }

    public static double toDouble(Long value) {
        return (double) value;
    }

    public static double toDouble(Float value) {
        return (double) value;
    }

    public static double toDouble(Double value) {
        return value;
    }

    public static double toDouble(Decimal value) {
        return Decimal.toDouble(value);
    }

    /**
     * Calls the two-argument DoubleParser.parse with the current culture, a different entry point
     * from the one the provider overload below uses.
     */
    public static double toDouble(String value) {
        if (null == value) {
            return 0;
        }
        return DoubleParser.parse(value, Culture.getCurrentCulture());
    }

    /**
     * Null yields 0; otherwise DoubleParser.parse does the parsing, with a flag value and the
     * given provider.
     */
    public static double toDouble(String value, FormatProvider provider) {
        if (null == value) {
            return 0;
        }
        return DoubleParser.parse(value, 231, provider);
    }

    public static double toDouble(Boolean value) {
        return value ? 1 : 0;
    }

    public static double toDouble(DateTime value) {
        throw new InvalidCastException("Invalid cast from 'DateTime' to 'Double'.");
    }

    /**
     * Null yields Decimal.ZERO. Numeric kinds are built through Decimal's from* factories,
     * Character and DateTime throw, and strings are parsed with the provider.
     */
    public static Decimal toDecimal(Object value, FormatProvider provider) {
        if (value == null) {
            return Decimal.ZERO;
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
                return toDecimal((Decimal) value);
            case DateTimeClass:
                return toDecimal((DateTime) value);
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
        return Decimal.fromByte(value);
    }

    public static Decimal toDecimal(Short value) {
        return Decimal.fromInt16(value);
    }

    public static Decimal toDecimal(Character value) {
        throw new InvalidCastException("Invalid cast from 'Character' to 'Decimal'.");
    }

    public static Decimal toDecimal(DateTime value) {
        throw new InvalidCastException("Invalid cast from 'DateTime' to 'Decimal'.");
    }

    public static Decimal toDecimal(Integer value) {
        return Decimal.fromInt32(value);
    }

    public static Decimal toDecimal(Long value) {
        return Decimal.fromInt64(value);
    }

    public static Decimal toDecimal(Float value) {
        return Decimal.fromSingle(value);
    }

    public static Decimal toDecimal(Double value) {
        return Decimal.fromDouble(value);
    }

    /**
     * Returns the same instance, not a copy.
     */
    public static Decimal toDecimal(Decimal value) {
        return value;
    }

    /**
     * Null yields Decimal.ZERO; otherwise the dispatcher runs with the current culture.
     */
    public static Decimal toDecimal(final Object value) {
        return ((value != null) ? toDecimal(value, Culture.getCurrentCulture()) : Decimal.ZERO);
    }

    /**
     * Null yields Decimal.ZERO; otherwise Decimal.parse does the parsing, with a flag value and
     * the provider.
     */
    public static Decimal toDecimal(final String value, final FormatProvider provider) {
        return (value == null) ? Decimal.ZERO : Decimal.parse(value, 111, provider);
    }

    /**
     * Formats with the current culture through the provider overload.
     */
    public static String toText(Integer intValue) {
        return toText(intValue, Culture.getCurrentCulture());
    }

    /**
     * Leaves formatting to IntegerText.toString with the given provider.
     */
    public static String toText(Integer intValue, FormatProvider provider) {
        return IntegerText.toString(intValue, provider);
    }

    public static String toText(Long longValue) {
        return toText(longValue, Culture.getCurrentCulture());
    }

    public static String toText(Long longValue, FormatProvider provider) {
        return LongFormat.toString(longValue, provider);
    }

    public static String toText(Decimal decValue) {
        return toText(decValue, Culture.getCurrentCulture());
    }

    /**
     * Passes a null format to Decimal.toString, which leaves the choice of format to Decimal,
     * together with the given provider.
     */
    public static String toText(Decimal decValue, FormatProvider provider) {
        return decValue.toString(null, provider);
    }

    /**
     * A null result from Base64Codec.decode becomes a FormatException here, so callers get either
     * the bytes or an exception.
     */
    public static byte[] base64ToBytes(String s) throws FormatException {
        byte[] bytes = Base64Codec.decode(s);
        if (null == bytes) {
            throw new FormatException("The string contains invalid characters");
        }
        return bytes;
    }

    /**
     * Encodes the whole array. Null is rejected before its length is read.
     */
    public static String toBase64(byte[] inArray) {
        if (null == inArray) {
            throw new ArgumentNullException("inArray");
        }
        return toBase64(inArray, 0, inArray.length);
    }

    /**
     * The test offset > inArray.length - length is a form of offset + length > inArray.length that
     * cannot overflow. With 10 bytes, offset 8 and length 3 give 8 > 7 and throw. Unlike the
     * options overload, a zero length reaches encodeBase64 and gets a zero-size buffer back.
     */
    public static String toBase64(byte[] inArray, int offset, int length) {
        if (null == inArray) {
            throw new ArgumentNullException("inArray");
        }
        if (offset < 0 || length < 0) {
            throw new ArgumentOutOfRangeException("offset < 0 || length < 0");
        }
        if (offset > inArray.length - length) {
            throw new ArgumentOutOfRangeException("offset + length > array.Length");
        }
        byte[] b64 = encodeBase64(inArray, offset, length);
        // The alphabet and '=' are all ASCII, so ASCII decoding turns each output byte into one
        // character.
        return Encoding.getASCII().getString(b64);
    }

    /**
     * Reads exactly three bytes from offset and writes four characters from offsetOut, so the
     * caller must make sure both ranges exist. Each byte is masked with 0xFF because Java bytes
     * are signed, and a negative value shifted right would give a negative index. Example: 'M',
     * 'a', 'n' (0x4D, 0x61, 0x6E) give indexes 19, 22, 5 and 46, which spell TWFu.
     */
    static void encodeBlock(byte[] input, int offset, int length, byte[] output, int offsetOut) {
        byte[] alphabetBytes = base64Alphabet;
        int wholeWord = input[offset];
        int wrd2 = input[offset + 1];
        int wrd3 = input[offset + 2];
        wholeWord = wholeWord & 0xFF;
        wrd2 = wrd2 & 0xFF;
        wrd3 = wrd3 & 0xFF;
        // The first character takes the top 6 bits of byte one. The second takes its low 2 bits
        // followed by the top 4 of byte two, the third takes the low 4 bits of byte two followed
        // by the top 2 of byte three, and the fourth takes the low 6 bits of byte three.
        output[offsetOut] = alphabetBytes[wholeWord >> 2];
        output[offsetOut + 1] = alphabetBytes[((wholeWord << 4) & 0x30) | (wrd2 >> 4)];
        output[offsetOut + 2] = alphabetBytes[((wrd2 << 2) & 0x3c) | (wrd3 >> 6)];
        output[offsetOut + 3] = alphabetBytes[wrd3 & 0x3f];
    }

    /**
     * The output size rounds the input up to whole 3-byte groups of 4 characters each: 4 bytes
     * give ((4 + 2) / 3) * 4 = 8, and 0 bytes give 0. Full groups go through encodeBlock, and a
     * trailing 1 or 2 bytes are encoded inline with '=' padding, so the output length is always a
     * multiple of 4.
     */
    public static byte[] encodeBase64(byte[] input, int offset, int length) {
        final int INPUT_STEP = 3, OUTPUT_STEP = 4;
        int remaining = length % INPUT_STEP;
        int totalSize = (length != 0) ? (((length + 2) / INPUT_STEP) * OUTPUT_STEP) : 0;
        byte[] output = new byte[totalSize];

        byte[] alphabetBytes;
        int i, offsetIn, offsetOut = 0;
        // After this loop, offsetIn points at the leftover input and offsetOut at the last four
        // output slots.
        for (offsetIn = offset, i = 0; i < length / INPUT_STEP; i++) {
            encodeBlock(input, offsetIn, INPUT_STEP, output, offsetOut);
            offsetIn += INPUT_STEP;
            offsetOut += OUTPUT_STEP;
        }
        int wholeWord;
        int wrd2;
        alphabetBytes = base64Alphabet;
        switch (remaining) {
            // With one leftover byte, its 8 bits fill one character and 2 bits of the next,
            // followed by two '=' pads. For example, 0x4D gives TQ==.
            case 1:
                wholeWord = input[offsetIn];
                wholeWord = wholeWord & 0xFF;
                output[offsetOut] = alphabetBytes[wholeWord >> 2];
                output[offsetOut + 1] = alphabetBytes[(wholeWord << 4) & 0x30];
                output[offsetOut + 2] = '=';
                output[offsetOut + 3] = '=';
                break;
            // With two leftover bytes, their 16 bits fill two characters and 4 bits of the third,
            // followed by one '='. For example, 0x4D 0x61 gives TWE=.
            case 2:
                wholeWord = input[offsetIn];
                wrd2 = input[offsetIn + 1];
                wholeWord = wholeWord & 0xFF;
                wrd2 = wrd2 & 0xFF;
                output[offsetOut] = alphabetBytes[wholeWord >> 2];
                output[offsetOut + 1] = alphabetBytes[((wholeWord << 4) & 0x30) | (wrd2 >> 4)];
                output[offsetOut + 2] = alphabetBytes[(wrd2 << 2) & 0x3c];
                output[offsetOut + 3] = '=';
                break;
        }
        return output;
    }

    /**
     * Encodes the whole array with the given options; only options == 1 changes the output, by
     * adding line breaks.
     */
    public static String toBase64(byte[] inArray, int options) {
        if (null == inArray) {
            throw new ArgumentNullException("inArray");
        }
        return toBase64(inArray, 0, inArray.length, options);
    }

    /**
     * Applies the same bounds checks as the three-argument overload, but a zero length returns
     * StringHelper.empty before options are examined. That also keeps encodeLines from being
     * called with nothing to encode.
     */
    public static String toBase64(byte[] inArray, int offset, int length, int options) {
        if (null == inArray) {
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
        // Option 1 selects line-wrapped output; every other value gives a single unbroken line.
        if (options == 1) {
            StringBuilder slen = encodeLines(inArray, offset, length);
            return slen.toString();
        }
        byte[] b64 = encodeBase64(inArray, offset, length);
        return Encoding.getASCII().getString(b64);
    }

    // Encodes 57 input bytes per line, giving 76-character lines separated by CRLF.
    static StringBuilder encodeLines(byte[] inData, int offset, int length) {
        // Requires length > 0: when rem is 0, the loop must have appended at least one separator
        // for the trim below to remove.
        StringBuilder sb = new StringBuilder();
        final int LINE_LENGTH = 57;
        // For example, 120 bytes give 2 full lines of 76 characters plus a 6-byte tail of 8
        // characters, and 114 bytes give 2 lines and no tail.
        int lines = length / LINE_LENGTH;
        int rem = length % LINE_LENGTH;

        for (int i = 0; i < lines; i++) {
            // Each full line encodes exactly 57 bytes, a multiple of 3, so no '=' appears inside a
            // line.
            byte[] b64 = encodeBase64(inData, offset, LINE_LENGTH);
            sb.append(Encoding.getASCII().getString(b64));
            sb.append("\r\n");
            offset += LINE_LENGTH;
        }

        // With no tail, the last separator is left dangling and is removed by trimming as many
        // characters as NewLine.value holds.
        if (rem == 0) {
            int eolLength = NewLine.value.length();
            sb.delete(sb.length() - eolLength, sb.length());
        } else {
            // The tail follows the last separator directly and carries any '=' padding, so in this
            // branch the result ends with encoded text, not a line break.
            byte[] remB64 = encodeBase64(inData, offset, rem);
            sb.append(Encoding.getASCII().getString(remB64));
        }
        return sb;
    }
}
