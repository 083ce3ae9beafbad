package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArithmeticException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.OverflowException;
import com.belvovio.metadata.internal.codec.internal.imaging.internal.bytes.NumberFormatter;
import com.belvovio.metadata.internal.codec.internal.imaging.internal.bytes.NumberParser;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collation.ByteOrderConstants;

/**
 * Represents a 64-bit unsigned integer.
 * 
 */
public class UnsignedLong extends Number implements Comparable {
    /**
     * Per-radix limits used by parseUnsigned, indexed directly by radix 2..36; slots 0 and 1 stay
     * unused, so a radix outside 2..36 reaches past the valid entries.
     */
    private static final long[] maxQuotients;
    private static final int[] maxRemainders;
    private static final int[] maxDigitCounts;
    /**
     * Global switch shared by every instance and thread; while false, arithmetic wraps modulo 2^64
     * silently.
     */
    private static boolean checkOverflow;
    static
    {
        // The tables are filled before MaxValue, Zero and One are created, because divide and
        // remainder here work only on raw values and do not depend on those constants.
        maxQuotients = new long[37];
        maxRemainders = new int[37];
        maxDigitCounts = new int[37];
        int radix = 2;
        while (radix <= 36)
        {
            // Largest value v such that v * radix still fits in 64 unsigned bits; for radix 10
            // this is 1844674407370955161.
            maxQuotients[radix] = UnsignedLong.divide(new UnsignedLong(0xFFFFFFFFFFFFFFFFL), new UnsignedLong((long) radix))
                    .value;
            // Largest digit that may follow maxQuotients[radix] without overflow; for radix 10
            // this is 5, matching the last digit of 18446744073709551615.
            maxRemainders[radix] = (int) UnsignedLong
                    .remainder(new UnsignedLong(0xFFFFFFFFFFFFFFFFL), new UnsignedLong((long) radix)).value;
            // Digit count of Long.MAX_VALUE in this radix; for radix 10 it is 19. Shorter inputs
            // cannot overflow, so the limit check can be skipped for them.
            maxDigitCounts[radix] = Long.toString(Long.MAX_VALUE, radix).length();
            radix += 1;
        }
        checkOverflow = false;
    }
    /**
     * The maximum value of a 64-bit unsigned integer: 18446744073709551615.
     * 
     */
    public static final String MAX_VALUE = "18446744073709551615";
    /**
     * Represents the largest possible value of UInt64.
     * 
     */
    public static UnsignedLong MaxValue;
    /**
     * Represents the smallest possible value of UInt64.
     * 
     */
    public static UnsignedLong Zero;
    /**
     * Represent one value
     */
    public static UnsignedLong One;
    static {
        // Parsed through the decimal string constructor, which stores the all-ones bit pattern, -1
        // as a signed long.
        MaxValue = new UnsignedLong("18446744073709551615");
        Zero = new UnsignedLong(0l);
        One = new UnsignedLong(1L);
    }
    /**
     * Indicates whether overflow exception throws on integer overflow
     * 
     * @return If true then exception
     */
    public static boolean getCheckOverflow() {
        return UnsignedLong.checkOverflow;
    }
    /**
     * Indicates whether overflow exception throws on integer overflow
     * 
     * @param value
     *            If true then exception
     */
    public static void setCheckOverflow(boolean value) {
        UnsignedLong.checkOverflow = value;
    }
    // Private
    private final long value;

    /**
     * Represents a Base Unsigned Integer
     * 
     * @param value
     */
    public UnsignedLong(long value) {
        this.value = value;
    }

    /**
     * Represents a Base Unsigned Integer
     * 
     */
    public UnsignedLong(int value) {
        this.value = value;
    }

    /**
     * Represents a Base Unsigned Integer
     * 
     * @param value
     */
    public UnsignedLong(String value) {
        // A hex prefix with an optional trailing L is accepted; every other string is read as
        // plain decimal, and a sign or whitespace makes parsing fail.
        if (value.startsWith("0x") || value.startsWith("0X")) {
            value = value.substring(2);
            if (value.endsWith("L")) {
                value = value.substring(0, value.length() - 1);
            }
            this.value = parseUnsigned(value, 0x10);
        } else {
            this.value = parseUnsigned(value, 10);
        }
    }

    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public byte byteValue() {
        // Narrowing keeps only the low bits, so large unsigned values wrap rather than saturate.
        return (byte) (int) value;
    }

    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public short shortValue() {
        return (short) (int) value;
    }

    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public int intValue() {
        return (int) value;
    }

    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public long longValue() {
        return value;
    }

    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public float floatValue() {
        // Goes through the formatted text so that values at or above 2^63 convert as positive
        // numbers; this depends on toString producing text Float can parse.
        return Float.parseFloat(toString());
    }

    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public double doubleValue() {
        return Double.parseDouble(toString());
    }

    /**
     * Compares this value with another one as unsigned numbers.
     * 
     */
    public int compareValue(UnsignedLong obj) {
        return compareUnsigned(value, obj.value);
    }

    /**
     * Flipping the sign bit maps unsigned order onto signed order; for example 0xFFFFFFFFFFFFFFFF
     * becomes 0x7FFF... and sorts last.
     */
    private static int compareUnsigned(long n1, long n2) {
        n1 ^= 0x8000000000000000l;
        n2 ^= 0x8000000000000000l;
        return (n1 < n2) ? -1 : (n1 > n2) ? 1 : 0;
    }

    /**
     * Determines whether this value equals another one.
     * 
     */
    public boolean isEqualTo(UnsignedLong obj) {
        if (this == obj) {
            return true;
        }
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        return value == obj.value;
    }

    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof UnsignedLong)) {
            return false;
        }
        return isEqualTo((UnsignedLong) obj);
    }

    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public int hashCode() {
        // Same folding formula as Long.hashCode, so it agrees with equals, which compares the raw
        // bits.
        return (int) (value ^ (value >>> 32));
    }

    /**
     * Returns the TypeCode for Unsigned Integer
     * 
     */
    public int getTypeCode() {
        return 12;
    }

    /**
     * Convert to Unsigned String 0 - 18446744073709551615
     * 
     */
    public static String toUnsignedString(UnsignedLong x) {
        return formatUnsigned(x.longValue());
    }

    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public String toString() {
        return NumberFormatter.format(null, this, ByteOrderConstants.defaultProvider());
    }

    /**
     * Formats this value using the given provider.
     * 
     */
    public String formatWith(FormatProvider provider) {
        return NumberFormatter.format(null, this, ByteOrderConstants.resolveProvider(provider));
    }

    /**
     * Formats this value using the given format.
     * 
     */
    public String formatSpec(String format) {
        return NumberFormatter.format(format, this, ByteOrderConstants.defaultProvider());
    }

    /**
     * Formats this value using the given format and provider.
     * 
     */
    public String formatSpecWith(String format, FormatProvider provider) {
        return NumberFormatter.format(format, this, ByteOrderConstants.resolveProvider(provider));
    }

    /**
     * Reports whether value * radix + newDigit would exceed 2^64 - 1. A negative value, meaning at
     * least 2^63, is always reported as over the limit.
     */
    private static boolean exceedsLimit(long value, int newDigit, int radix) {
        boolean exceedsLimit = true;
        if (value >= 0) {
            exceedsLimit = (value < maxQuotients[radix])
                    ? false
                    : ((value > maxQuotients[radix]) ? true : ((newDigit > maxRemainders[radix]) ? true : false));
        }
        return exceedsLimit;
    }

    /**
     * Parse unsigned
     * 
     * @param s
     *            string
     * @param radix
     *            Base radix
     * @return long value
     */
    public static long parseUnsigned(String s, int radix) {
        long value = 0;
        int length = s.length();
        if (length == 0) {
            throw new OverflowException("empty string");
        }
        // Checking starts only at the digit index where overflow becomes possible; for radix 10
        // that is index 18, the 19th digit.
        int multiplicationCheckPoint = maxDigitCounts[radix] - 1;
        for (int i = 0; i < length; i++) {
            int digit = digitValue(s.charAt(i), radix);
            // Any character that is not a digit, including a sign, space or empty prefix
            // remainder, is reported as OverflowException rather than a format error.
            if (digit == -1) {
                throw new OverflowException(s);
            }
            if ((i >= multiplicationCheckPoint) && exceedsLimit(value, digit, radix)) {
                throw new OverflowException("Too large for unsigned long: " + s);
            }
            value *= radix;
            value += digit;
        }
        return value;
    }

    /**
     * Fast paths for radix 8, 10 and 16; other radixes and characters not matched there fall back
     * to Character.digit, which returns -1 for non-digits.
     */
    private static int digitValue(char c, int radix) {
        switch (radix) {
            case 8:
                if (c >= '0' && c <= '7') {
                    return c - '0';
                }
                break;

            case 10:
                if (c >= '0' && c <= '9') {
                    return c - '0';
                }
                break;

            case 16:
                if (c >= '0' && c <= '9') {
                    return c - '0';
                }
                if (c >= 'A' && c <= 'F') {
                    return c - 'A' + 10;
                }
                if (c >= 'a' && c <= 'f') {
                    return c - 'a' + 10;
                }
                break;

            default:
                break;
        }

        return Character.digit(c, radix);
    }

    /**
     * Converts the string representation of a number to an equivalent 64-bit
     * unsigned integer.
     * 
     * @param value
     *            A string that contains the number to convert.
     * @return A 64-bit unsigned integer that is equivalent to the numeric value
     *         or symbol specified in value.
     */
    public static UnsignedLong fromString(String value) {
        return NumberFormatter.toUnsigned(NumberParser.parse(value));
    }

    /**
     * Converts the string representation of a number in a specified base to an
     * equivalent 64-bit unsigned integer.
     * 
     * @param value
     *            A string that contains the number to convert.
     * @param fromBase
     *            The base of the number in value.
     * @return A 64-bit unsigned integer that is equivalent to the number
     *         specified in value.
     */
    public static UnsignedLong fromStringBase(String value, int fromBase) {
        return NumberFormatter.toUnsigned(NumberParser.parseBase(value, fromBase));
    }

    /**
     * Converts the string representation of a number to an equivalent 64-bit
     * unsigned integer.
     * 
     * @param value
     *            A string that contains the number to convert.
     * @param provider
     *            An object that supplies culture-specific parsing information
     *            about value.
     * @return A 64-bit unsigned integer that is equivalent to the numeric value
     *         or symbol specified in value.
     */
    public static UnsignedLong fromStringWith(String value, FormatProvider provider) {
        return NumberFormatter.toUnsigned(NumberParser.parseWith(value, provider));
    }

    /**
     * Converts the string representation of a number in a specified base to an
     * equivalent 64-bit unsigned integer.
     * 
     * @param value
     *            A string that contains the number to convert.
     * @param fromBase
     *            The base of the number in value.
     * @param provider
     *            An object that supplies culture-specific parsing information
     *            about value.
     * @return A 64-bit unsigned integer that is equivalent to the number
     *         specified in value.
     */
    public static UnsignedLong fromStringBaseWith(String value, int fromBase, FormatProvider provider) {
        return NumberFormatter.toUnsigned(NumberParser.parseBaseWith(value, fromBase, provider));
    }

    /**
     * Converts the string representation of a Number in a specified style to
     * its 64-bit unsigned integer equivalent. A return value indicates whether
     * the conversion succeeded or failed.
     * 
     * @param s
     *            A string containing a number to convert.
     * @param result
     *            When this method returns, contains 64-bit unsigned integer value
     *            equivalent to the number specified in the s parameter, if the
     *            conversion succeeded.
     * @return true if s was converted successfully; otherwise, false.
     */
    public static boolean tryParse(String s, UnsignedLong[] result) {
        // A base argument of 7 is passed through as is to fromStringBaseWith.
        return tryParseWith(s, 7, ByteOrderConstants.defaultProvider(), result);
    }

    /**
     * Converts the string representation of a Number in a specified culture and
     * style to its 64-bit unsigned integer equivalent. A return value indicates
     * whether the conversion succeeded or failed.
     * 
     * @param s
     *            A string containing a number to convert.
     * @param provider
     *            An object that supplies culture-specific parsing information
     *            about s.
     * @param result
     *            When this method returns, contains 64-bit unsigned integer value
     *            equivalent to the number specified in the s parameter, if the
     *            conversion succeeded.
     * @return true if s was converted successfully; otherwise, false.
     */
    public static boolean tryParseWith(String s, int fromBase, FormatProvider provider, UnsignedLong[] result) {
        try {
            result[0] = fromStringBaseWith(s, fromBase, provider);
            return true;
        } catch (com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception e) {
            return false;
        }
    }

    /**
     * Increments a value.
     * 
     * @param x
     *            The value.
     * @return The incremented value.
     */
    public static UnsignedLong increment(UnsignedLong x) {
        // MaxValue - 1 is computed on each call; incrementing MaxValue wraps to zero when checking
        // is off.
        if (checkOverflow && (isGreater(x, subtract(MaxValue, One)))) {
            throw new ArithmeticException("Overflow: op_Increment");
        }
        return new UnsignedLong(x.value + 1);
    }

    /**
     * Decrements a value.
     * 
     * @param x
     *            The value.
     * @return The decremented value.
     */
    public static UnsignedLong decrement(UnsignedLong x) {
        // Throws for zero only, since zero is the only value less than one; the message text names
        // the increment operation.
        if (checkOverflow && (isLess(x, increment(new UnsignedLong(0l))))) {
            throw new ArithmeticException("Overflow: op_Increment");
        }
        return new UnsignedLong(x.value - 1);
    }

    /**
     * Determines a bitwise NOT.
     * 
     * @param x
     *            The value.
     * @return The result of the bitwise Not operation.
     */
    public static UnsignedLong bitwiseNot(UnsignedLong x) {
        return new UnsignedLong(~x.value);
    }

    /**
     * Determines a bitwise AND.
     * 
     * @param left
     *            The left operand.
     * @param right
     *            The right operand.
     * @return The result of the bitwise AND of left and right.
     */
    public static UnsignedLong bitwiseAnd(UnsignedLong left, UnsignedLong right) {
        return new UnsignedLong(left.value & right.value);
    }

    /**
     * Determines a bitwise OR.
     * 
     * @param left
     *            The left operand.
     * @param right
     *            The right operand.
     * @return The result of the bitwise OR of left and right.
     */
    public static UnsignedLong bitwiseOr(UnsignedLong left, UnsignedLong right) {
        return new UnsignedLong(left.value | right.value);
    }

    /**
     * Determines a bitwise XOR.
     * 
     * @param left
     *            The left operand.
     * @param right
     *            The right operand.
     * @return The result of the bitwise XOR of left and right.
     */
    public static UnsignedLong bitwiseXor(UnsignedLong left, UnsignedLong right) {
        return new UnsignedLong(left.value ^ right.value);
    }

    /**
     * Determines the sum of two values.
     * 
     * @param left
     *            The left operand.
     * @param right
     *            The right operand.
     * @return The sum of the operands.
     */
    public static UnsignedLong add(UnsignedLong left, UnsignedLong right) {
        UnsignedLong n = new UnsignedLong(left.value + right.value);
        // With unsigned wraparound the sum is smaller than an operand exactly when overflow
        // happened; zero operands are excluded because they can never overflow.
        if (checkOverflow && (isGreater(left, Zero) && isGreater(right, Zero))
                && (isLess(n, left) || isLess(n, right))) {
            throw new ArithmeticException("Owerflow: op_Addition");
        }
        return n;
    }

    /**
     * Determines the difference between two values.
     * 
     * @param left
     *            The left operand.
     * @param right
     *            The right operand.
     * @return The difference between the operands.
     */
    public static UnsignedLong subtract(UnsignedLong left, UnsignedLong right) {
        if (checkOverflow && (isLess(left, right))) {
            throw new ArithmeticException("Underflow: op_Subtraction");
        }
        return new UnsignedLong(left.value - right.value);
    }

    /**
     * Determines the product of two values.
     * 
     * @param left
     *            The left operand.
     * @param right
     *            The right operand.
     * @return The product of the operands.
     */
    public static UnsignedLong multiply(UnsignedLong left, UnsignedLong right) {
        // The zero check comes first because the overflow test below divides by right.
        if ((compareUnsigned(left.value, Zero.value) == 0) || (compareUnsigned(right.value, Zero.value) == 0)) {
            return Zero;
        }
        long v = left.value * right.value;
        // If the wrapped product divided by right does not give back left, the true product went
        // past 64 bits.
        UnsignedLong res = divide(new UnsignedLong(v), right);
        if (checkOverflow && (isNotEqual(left, res))) {
            throw new ArithmeticException("Owerflow: op_Multiply");
        }
        return new UnsignedLong(v);
    }

    /**
     * Determines the quotient of two values.
     * 
     * @param left
     *            The left operand.
     * @param right
     *            The right operand.
     * @return The quotient of the operands.
     */
    public static UnsignedLong divide(UnsignedLong left, UnsignedLong right) {
        if (right.isEqualTo(Zero)) {
            throw new ArithmeticException("Division by zero");
        }
        // The names are swapped: divisor holds the dividend (left) and dividend holds the divisor
        // (right).
        long divisor = left.value;
        long dividend = right.value;

        // A divisor at or above 2^63 fits into any 64-bit value at most once, so the quotient is 0
        // or 1.
        if (dividend < 0) {
            return (compareUnsigned(divisor, dividend) < 0) ? Zero : One;
        }
        if (divisor >= 0) {
            return new UnsignedLong(divisor / dividend);
        }

        // Halving makes the value nonnegative for signed division; the doubled estimate is low by
        // at most one, which the final comparison corrects.
        long quotient = ((divisor >>> 1) / dividend) << 1;
        divisor -= quotient * dividend;
        return new UnsignedLong(quotient + ((compareUnsigned(divisor, dividend) >= 0) ? 1 : 0));
    }

    /**
     * Determines the remainder after the division of two values.
     * 
     * @param left
     *            The left operand.
     * @param right
     *            The right operand.
     * @return The remainder after division.
     */
    public static UnsignedLong remainder(UnsignedLong left, UnsignedLong right) {
        if (right.isEqualTo(Zero)) {
            throw new ArithmeticException("Division by zero");
        }
        long divisor = left.value;
        long dividend = right.value;
        // Divisor at or above 2^63: the remainder is left itself, or left minus right once.
        if (dividend < 0) {
            return (compareUnsigned(divisor, dividend) < 0) ? new UnsignedLong(divisor)
                    : new UnsignedLong(divisor - dividend);
        }
        if (divisor >= 0) {
            return new UnsignedLong(divisor % dividend);
        }

        // Same halving estimate as divide; the leftover is reduced by right at most once.
        long quotient = ((divisor >>> 1) / dividend) << 1;
        divisor -= quotient * dividend;
        return new UnsignedLong(divisor - ((compareUnsigned(divisor, dividend) >= 0) ? dividend : 0));
    }

    /**
     * Shift right by bits.
     * 
     * @param x
     *            The value.
     * @param count
     *            Number of bits to shift.
     * @return The result of the right shift operation.
     */
    public static UnsignedLong shiftRight(UnsignedLong x, int count) {
        // Java masks count to its low 6 bits, so a count of 64 leaves the value unchanged.
        return new UnsignedLong(x.value >>> count);
    }

    /**
     * Shift left by bits.
     * 
     * @param x
     *            The value.
     * @param count
     *            Number of bits to shift.
     * @return The result of the left shift operation.
     */
    public static UnsignedLong shiftLeft(UnsignedLong x, int count) {
        return new UnsignedLong(x.value << count);
    }

    /**
     * Determines whether two values are equal.
     * 
     * @param left
     *            The left operand.
     * @param right
     *            The right operand.
     * @return True if the two values are equal, false otherwise.
     */
    public static boolean isEqual(UnsignedLong left, UnsignedLong right) {
        return left.value == right.value;
    }

    /**
     * Determines whether two values are not equal.
     * 
     * @param left
     *            The left operand.
     * @param right
     *            The right operand.
     * @return True if the two values are not equal, false otherwise.
     */
    public static boolean isNotEqual(UnsignedLong left, UnsignedLong right) {
        return left.value != right.value;
    }

    /**
     * Determines whether the left value is greater than the right value.
     * 
     * @param left
     *            The left operand.
     * @param right
     *            The right operand.
     * @return True if the left value is greater than the right value, false
     *         otherwise.
     */
    public static boolean isGreater(UnsignedLong left, UnsignedLong right) {
        return compareUnsigned(left.value, right.value) > 0;
    }

    /**
     * Determines whether the left value is less than the right value.
     * 
     * @param left
     *            The left operand.
     * @param right
     *            The right operand.
     * @return True if the left value is less than the right value, false
     *         otherwise.
     */
    public static boolean isLess(UnsignedLong left, UnsignedLong right) {
        return compareUnsigned(left.value, right.value) < 0;
    }

    /**
     * Determines whether the left value is greater than or equal to the right
     * value.
     * 
     * @param left
     *            The left operand.
     * @param right
     *            The right operand.
     * @return True if the left value is greater than or equal to the right
     *         value, false otherwise.
     */
    public static boolean isGreaterOrEqual(UnsignedLong left, UnsignedLong right) {
        return compareUnsigned(left.value, right.value) >= 0;
    }

    /**
     * Determines whether the left value is less than or equal to the right
     * value.
     * 
     * @param left
     *            The left operand.
     * @param right
     *            The right operand.
     * @return True if the left value is less than or equal to the right value,
     *         false otherwise.
     */
    public static boolean isLessOrEqual(UnsignedLong left, UnsignedLong right) {
        return compareUnsigned(left.value, right.value) <= 0;
    }

    /**
     * Gets the size of object (in bytes).
     * 
     */
    public static int getSizeInBytes() {
        return 8;
    }

    /**
     * Returns an array of bytes that was based on the current object.
     * 
     * @return The array of bytes that was based on the current object.
     */
    public byte[] toBytes() {
        return ByteConverter.getBytes(value);
    }

    /**
     * Creates a value from an array of bytes.
     * 
     * @param array
     * @return 64-bit unsigned integer.
     */
    public static UnsignedLong fromBytes(byte[] array) {
        return new UnsignedLong(ByteConverter.getInt64(array, 0));
    }

    /**
     * Values at or above 2^63 are rebuilt by decimal addition: the low 63 bits are added digit by
     * digit onto the text of 2^63, which starts as 09223372036854775808.
     */
    private static String formatUnsigned(long l) {
        if (l < 0) {
            char[] buf = "-9223372036854775808".toCharArray();

            buf[0] = '0';
            long shift = l & Long.MAX_VALUE;

            int i = buf.length - 1;
            while (i != 0) {
                if (shift == 0 && buf[i] <= '9') {
                    break;
                }
                char stub = (char) (buf[i] + (char) (shift % 10));
                buf[i--] = stub;
                shift = shift / 10;
                // Carry into the next higher digit; since buf[i] was already decremented, i + 1 is
                // the digit just written.
                if (buf[i + 1] > '9') {
                    buf[i + 1] -= 10;
                    buf[i] += 1;
                }
            }
            // 49 is the code of '1': offset is 1 when the leading position is still '0' and 0 when
            // a carry set it to '1', so no leading zero is printed.
            int offset = 49 - buf[0];
            return new String(buf, offset, buf.length - offset);
        } else {
            return String.valueOf(l);
        }
    }

    @Override
    public int compareTo(Object obj) {
        return this.compareValue((UnsignedLong) obj);
    }
}
