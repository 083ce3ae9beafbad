package com.belvovio.metadata.internal.dotnet.System;

import com.belvovio.metadata.internal.c.a.pd.internal.globalization.NumberFormatInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.numbers.Int64Parser;
import com.belvovio.metadata.internal.c.a.pd.internal.numbers.NumberFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.ValueConverter;

/**
 * Represents a 64-bit unsigned integer.
 */
public class UInt64 extends Number implements Comparable {

    public UInt64(Long value) {
        this.value = value;
    }

    public UInt64(long value) {
        this.value = value;
    }

    public UInt64(int value) {
        this.value = new Long(value);
    }

    public UInt64(String value) {
        // Only the hex form accepts a "0x"/"0X" prefix and a trailing "L". A decimal string with
        // either, or with a sign, fails in parseUnsignedLong.
        if (value.startsWith("0x") || value.startsWith("0X")) {
            value = value.substring(2);

            if (value.endsWith("L")) {
                value = value.substring(0, value.length() - 1);
            }

            this.value = parseUnsignedLong(value, 16);
        } else {
            this.value = parseUnsignedLong(value, 10);
        }

    }

    /**
     * A process-wide switch shared by all threads. When true, increment, decrement, add, subtract
     * and multiply throw on wraparound; otherwise they wrap modulo 2^64.
     */
    private static boolean checked = false;
    /**
     * The 64 bits are held in a signed long, so values from 2^63 up are stored as negative
     * numbers. Comparison, division, remainder and decimal conversion here treat the bits as
     * unsigned.
     */
    private Long value;
    public static final String MAX_VALUE_STRING = "18446744073709551615";
    public static UInt64 MAX_VALUE;
    public static UInt64 MIN_VALUE;
    public static UInt64 ONE;

    public static boolean isChecked() {
        return checked;
    }

    public static void setChecked(boolean value) {
        checked = value;
    }

    /**
     * Converts this value of this instance to a System.Byte.
     *
     * @return The converted value of this instance.
     */
    @Override
    public byte byteValue() {
        // byteValue, shortValue and intValue keep only the low 8, 16 and 32 bits.
        return this.value.byteValue();
    }

    /**
     * Converts this value of this instance to a System.Int16.
     *
     * @return The converted value of this instance.
     */
    @Override
    public short shortValue() {
        return this.value.shortValue();
    }

    /**
     * Converts this value of this instance to a System.Int32.
     *
     * @return The converted value of this instance.
     */
    @Override
    public int intValue() {
        return this.value.intValue();
    }

    @Override
    public long longValue() {
        // Returns the raw bits, so values of 2^63 and above come back negative: MAX_VALUE gives
        // -1.
        return this.value;
    }

    /**
     * Converts this value of this instance to a System.Single.
     *
     * @return The converted value of the this instance.
     */
    @Override
    public float floatValue() {
        return Float.parseFloat(this.toString());
    }

    /**
     * Converts this value of this instance to a System.Double.
     *
     * @return The converted value of this instance.
     */
    @Override
    public double doubleValue() {
        return Double.parseDouble(this.toString());
    }

    public int compare(UInt64 value) {
        return compareUnsigned(this.value.longValue(), value.value.longValue());
    }

    private static int compareUnsigned(long x, long y) {
        // Flipping the sign bit maps unsigned order onto signed order: 2^64-1 becomes
        // Long.MAX_VALUE and 0 becomes Long.MIN_VALUE.
        x = x ^ 0x8000000000000000L;
        y = y ^ 0x8000000000000000L;
        return (x < y) ? -1 : ((x > y) ? 1 : 0);
    }

    public boolean isEqualTo(UInt64 value) {

        if (ObjectUtils.referenceEquals(null, value))
            return false;
        if (ObjectUtils.referenceEquals(this, value))
            return true;
        return this.value.equals(value.value);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj))
            return false;
        if (ObjectUtils.referenceEquals(this, obj))
            return true;
        // An object of any other type, including another Number holding the same value, is never
        // equal.
        if (ObjectUtils.getType(obj) != ValueConverter.getTypeInfo(UInt64.class))
            return false;
        return isEqualTo((UInt64) obj);
    }

    /**
     * Returns the hash code for this instance.
     *
     * @return A 32-bit signed integer hash code.
     */
    @Override
    public int hashCode() {
        return this.value.hashCode();
    }

    public int getTypeCode() {
        return 12;
    }

    public static String toDecimalString(UInt64 value) {
        // Converts the unsigned bits directly instead of using the culture-dependent formatting of
        // toString.
        return toUnsignedString(value.longValue());
    }

    /**
     * Converts the numeric value of this instance to its equivalent string representation.
     *
     * @return The string representation of the value of this instance.
     */
    @Override
    public String toString() {
        return NumberFormatter.format(null, this, NumberFormatInfo.getCurrentReadOnly());
    }

    /**
     * Converts the numeric value of this instance to its equivalent string representation, using the specified culture-specific format information.
     *
     * @param provider An object that supplies culture-specific formatting information about this instance.
     * @return The string representation of the value of this instance as specified by provider.
     */
    public String formatWith(CultureInfo2 provider) {
        return NumberFormatter.format(null, this, NumberFormatInfo.getInstance(provider));
    }

    /**
     * Converts the numeric value of this instance to its equivalent string representation using the specified format.
     *
     * @param format A numeric format string.
     * @return The string representation of the value of this instance as specified by format.
     */
    public String formatWith(String format) {
        return NumberFormatter.format(format, this, NumberFormatInfo.getCurrentReadOnly());
    }

    /**
     * Converts the numeric value of this instance to its equivalent string representation using the specified format and culture-specific format information.
     *
     * @param format   A numeric format string.
     * @param provider An object that supplies culture-specific formatting information about this instance.
     * @return The string representation of the value of this instance as specified by format and provider.
     */
    public String formatWith(String format, CultureInfo2 provider) {
        return NumberFormatter.format(format, this, NumberFormatInfo.getInstance(provider));
    }

    /**
     * Per-radix limits for radices 2 to 36; indexes 0 and 1 are unused. maxDivByBase and
     * maxModByBase hold the unsigned quotient and remainder of 2^64-1 by the radix. For radix 10
     * they are 1844674407370955161 and 5.
     */
    private static final long[] maxDivByBase = new long[37];
    private static final int[] maxModByBase = new int[37];
    private static final int[] maxDigits = new int[37];

    static {
        for (int i = 2; i <= 36; ++i) {
            // This runs while MIN_VALUE is still null. divide and remainder tolerate that because
            // isEqualTo(null) returns false, so their zero check passes.
            maxDivByBase[i] = divide(new UInt64(-1L), new UInt64((long) i)).value;
            maxModByBase[i] = (int) remainder(new UInt64(-1L), new UInt64((long) i)).value.longValue();
            // Counts the digits of Long.MAX_VALUE, not of the unsigned maximum; for radix 10 this
            // is 19.
            maxDigits[i] = (Long.toString(Long.MAX_VALUE, i)).length();
        }
        // Must come after the loop, because parsing MAX_VALUE_STRING reads the tables just filled.
        MAX_VALUE = new UInt64(MAX_VALUE_STRING);
        MIN_VALUE = new UInt64(0L);
        ONE = new UInt64(1L);
    }

    /**
     * Tells whether total * radix + digit would exceed 2^64-1. A negative total already stands for
     * at least 2^63, so any further digit overflows.
     */
    private static boolean willOverflow(long total, int digit, int radix) {
        if (total >= 0) {
            if (total < maxDivByBase[radix])
                return false;
            if (total > maxDivByBase[radix])
                return true;
            // total == maxDivByBase[radix] here
            return digit > maxModByBase[radix];
        } else {
            return true;
        }
    }

    public static long parseUnsignedLong(String s, int radix) {
        // error checks
        if (s.length() == 0)
            throw new OverflowException2("empty string");

        // The first maxDigits - 1 digits are taken unchecked because they cannot pass 2^64-1; in
        // radix 10, 18 digits stay below 10^18. An empty string or an invalid character also throws
        // OverflowException2.
        int avail = maxDigits[radix] - 1;
        long value = 0;
        for (int i = 0; i < s.length(); ++i) {
            char ch = s.charAt(i);
            int digit = digitValue(ch, radix);
            if (digit == -1)
                throw new OverflowException2(s);
            if (i >= avail && willOverflow(value, digit, radix))
                throw new OverflowException2("Too large for unsigned long: " + s);
            // The product may pass Long.MAX_VALUE and turn negative, but the bits still hold the
            // correct unsigned value.
            value = (value * radix) + digit;
        }
        return value;
    }

    private static int digitValue(char ch, int radix) {
        // Radices other than 8, 10 and 16 go straight to Character.digit, which returns -1 for a
        // character that is invalid in that radix.
        switch (radix) {
            case 8: {
                // Fast path for radix = 8.
                if (ch >= '0' && ch <= '7')
                    return ch - '0';
                break;
            }

            case 10: {
                // Fast path for radix = 10.
                if (ch >= '0' && ch <= '9')
                    return ch - '0';
                break;
            }

            case 16: {
                // Fast path for radix = 16.
                if (ch >= '0' && ch <= '9')
                    return ch - '0';

                if (ch >= 'A' && ch <= 'F')
                    return ch - 'A' + 10;

                if (ch >= 'a' && ch <= 'f')
                    return ch - 'a' + 10;
            }
            break;
        }
        return Character.digit(ch, radix);
    }

    public static UInt64 parse(String s) {
        return NumberFormatter.create(Int64Parser.parse(s));
    }

    public static UInt64 parseRadix(String s, int radix) {
        return NumberFormatter.create(Int64Parser.parse(s, radix));
    }

    public static UInt64 parseProvider(String s, CultureInfo2 provider) {
        return NumberFormatter.create(Int64Parser.parse(s, provider));
    }

    public static UInt64 parseRadixProvider(String s, int radix, CultureInfo2 provider) {
        return NumberFormatter.create(Int64Parser.parse(s, radix, provider));
    }

    public static boolean tryParse(String s, UInt64[] result) {
        return tryParse(s, 7, NumberFormatInfo.getCurrentReadOnly(), result);
    }

    public static boolean tryParse(String s, int radix, CultureInfo2 provider, UInt64[] result) {
        try {
            result[0] = parseRadixProvider(s, radix, provider);
            return true;
        } catch (InvalidDataException2 e) {
            return false;
        }
    }

    public static UInt64 increment(UInt64 value) {
        // With checked set, only MAX_VALUE itself throws; unchecked, MAX_VALUE + 1 wraps to 0.
        if (checked && isGreaterThan(value, subtract(MAX_VALUE, ONE)))
            throw new ArithmeticException2("Owerflow: op_Increment");

        return new UInt64(value.value + 1);
    }

    public static UInt64 decrement(UInt64 value) {
        // With checked set, only 0 throws; unchecked, 0 - 1 wraps to MAX_VALUE.
        if (checked && isLessThan(value, increment(new UInt64(0L))))
            throw new ArithmeticException2("Owerflow: op_Increment");

        return new UInt64(value.value - 1);
    }

    public static UInt64 complement(UInt64 value) {
        return new UInt64(~(value.value));
    }

    public static UInt64 bitwiseAnd(UInt64 lparam, UInt64 rparam) {
        return new UInt64(lparam.value & rparam.value);
    }

    public static UInt64 bitwiseOr(UInt64 lparam, UInt64 rparam) {
        return new UInt64(lparam.value | rparam.value);
    }

    public static UInt64 bitwiseXor(UInt64 lparam, UInt64 rparam) {
        return new UInt64(lparam.value ^ rparam.value);
    }

    public static UInt64 add(UInt64 lparam, UInt64 rparam) {
        UInt64 res = new UInt64(lparam.value + rparam.value);
        // When both operands are non-zero, a wrapped sum is smaller than an operand: MAX_VALUE + 1
        // gives 0, which is below MAX_VALUE.
        if ((checked
                && isGreaterThan(lparam, MIN_VALUE)
                && isGreaterThan(rparam, MIN_VALUE)
                && (isLessThan(res, lparam) || isLessThan(res, rparam)))) {
            throw new ArithmeticException2("Owerflow: op_Addition");
        }
        return res;
    }

    public static UInt64 subtract(UInt64 lparam, UInt64 rparam) {
        if (checked && isLessThan(lparam, rparam))
            throw new ArithmeticException2("Underflow: op_Subtraction");
        return new UInt64(lparam.value - rparam.value);
    }

    public static UInt64 multiply(UInt64 lparam, UInt64 rparam) {
        // A zero operand returns early, which also keeps the overflow check below from dividing by
        // zero.
        if (compareUnsigned(lparam.value, MIN_VALUE.value) == 0 || compareUnsigned(rparam.value, MIN_VALUE.value) == 0)
            return MIN_VALUE;
        long res = lparam.value * rparam.value;
        // A product that wrapped no longer divides back to lparam.
        if (checked && isNotEqual(lparam, divide(new UInt64(res), rparam)))
            throw new ArithmeticException2("Owerflow: op_Multiply");
        return new UInt64(res);
    }

    public static UInt64 divide(UInt64 lparam, UInt64 rparam) {
        if (rparam.isEqualTo(MIN_VALUE))
            throw new ArithmeticException2("Division by zero");

        long n = lparam.value;
        long d = rparam.value;
        // A negative d is at least 2^63 as unsigned, so the quotient cannot exceed 1.
        if (d < 0) {
            // Answer should be 0 or 1
            if (compareUnsigned(n, d) < 0)
                return MIN_VALUE;  // n < d
            else
                return ONE;                     // n >= d
        }
        // Answer will have bit 63 == 0
        if (n >= 0)  // both positive
            return new UInt64(n / d);
        else {
            // divides n/2 by d, doubles the quotient and then corrects it
            long q = (n >>> 1) / d << 1;
            // Halving n makes it a valid signed dividend. The doubled quotient is at most one
            // short, because the remainder left here is below 2d. For 2^64-1 by 10: q =
            // 1844674407370955160, the remainder is 15 >= 10, so q becomes 1844674407370955161.
            n -= q * d;
            if (compareUnsigned(n, d) >= 0)
                q++;
            return new UInt64(q);
        }
    }

    public static UInt64 remainder(UInt64 lparam, UInt64 rparam) {
        if (rparam.isEqualTo(MIN_VALUE))
            throw new ArithmeticException2("Division by zero");
        long n = lparam.value;
        long d = rparam.value;
        if (d < 0) {
            // Answer is n or n - d
            if (compareUnsigned(n, d) < 0)
                return new UInt64(n);
            else
                return new UInt64(n - d);
        }
        if (n >= 0)
            return new UInt64(n % d);
        else {
            // Answer should be in range [0,d)
            long r = n - ((n >>> 1) / d << 1) * d;
            // r is below 2d here, so subtracting d once is enough.
            return new UInt64(r - (compareUnsigned(r, d) >= 0 ? d : 0));
        }
    }

    public static UInt64 shiftRight(UInt64 v, int bits) {
        // The logical shift fills with zeros, as an unsigned value requires. Java uses only the
        // low six bits of the count, so a shift by 64 returns the value unchanged.
        return new UInt64(v.value >>> bits);
    }

    public static UInt64 shiftLeft(UInt64 v, int bits) {
        return new UInt64(v.value << bits);
    }

    public static boolean isEqual(UInt64 lparam, UInt64 rparam) {
        return lparam.value.equals(rparam.value);
    }

    public static boolean isNotEqual(UInt64 lparam, UInt64 rparam) {
        return !lparam.value.equals(rparam.value);
    }

    public static boolean isGreaterThan(UInt64 lparam, UInt64 rparam) {
        return (compareUnsigned(lparam.value, rparam.value) > 0);
    }

    public static boolean isLessThan(UInt64 lparam, UInt64 rparam) {
        return (compareUnsigned(lparam.value, rparam.value) < 0);
    }

    public static boolean isGreaterOrEqual(UInt64 lparam, UInt64 rparam) {
        return (compareUnsigned(lparam.value, rparam.value) >= 0);
    }

    public static boolean isLessOrEqual(UInt64 lparam, UInt64 rparam) {
        return (compareUnsigned(lparam.value, rparam.value) <= 0);
    }

    /**
     * Returns the number of bytes used to store this type.
     *
     * @return The number of bytes used to store this type.
     */
    public static int getByteCount() {
        return 8;
    }

    /**
     * Converts the value of the current System.UInt64 object to an 8-byte unsigned integer.
     *
     * @return An 8-byte unsigned integer whose value is the same as the current System.UInt64 object.
     */
    public byte[] toBytes() {
        return BitConverter.getBytesUInt64(value);
    }

    /**
     * Returns a 64-bit unsigned integer converted from the first eight bytes of a byte array.
     *
     * @param value A byte array.
     * @return The value formed by the first eight bytes of the array.
     */
    public static UInt64 fromBytes(byte[] value) {
        return new UInt64(BitConverter.toInt64(value, 0));
    }

    private static String toUnsignedString(long i) {
        int chars = 19;

        final long div32Mask = Long.MAX_VALUE;
        // The left-hand i is read before the compound assignment clears the sign bit, so ispos is
        // true only when that bit was already clear. Afterwards i holds the value minus 2^63.
        boolean ispos = (i == (i &= div32Mask));

        if (ispos)
            return Long.toString(i);

        // These are the digits of 2^63 with a leading '0' slot for a carry. The loop adds the
        // remaining low 63 bits to them column by column from the right.
        String zero = "-9223372036854775808";
        char[] numbers = zero.toCharArray();
        numbers[0] = '0';

        int c = chars;
        long q;
        while (c != 0 && i != 0) {
            q = i / 10;
            long r = (i % 10);
            char ch = (char) (numbers[c] + r);
            numbers[c] = ch;
            if (ch > '9') {
                ch -= (char) 10;
                numbers[c] = ch;
                numbers[c - 1]++;
            }

            i = q;
            --c;

        }

        // finish a carry left over when the loop stopped early
        for (c = chars; c > 0; --c) {
            if (numbers[c] > '9') {
                numbers[c] -= (char) 10;
                numbers[c - 1]++;
            }
        }

        // Starts at index 0 when a carry reached the leading slot; otherwise the '0' is skipped.
        // For -1 this yields 9223372036854775807 + 9223372036854775808 = "18446744073709551615".
        c = '1' - numbers[0];
        return new String(numbers, c, numbers.length - c);
    }

    /**
     * Compares this object to the specified object and returns an integer that indicates whether the value of this instance is less than, equal to, or greater than the value of the specified object.
     *
     * @param o The object to compare to the current instance.
     * @return Zero if the value of this instance is equal to the value of value; -1 if the value of this instance is less than value; 1 if the value of this instance is greater than value.
     */
    @Override
    public int compareTo(Object o) {
        // Any other type throws ClassCastException, and a null argument throws
        // NullPointerException inside compare.
        return compare((UInt64) o);
    }
}
