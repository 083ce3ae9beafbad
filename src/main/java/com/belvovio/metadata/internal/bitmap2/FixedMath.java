/*
 * Rounding arithmetic on raw int fixed-point values: multiply and divide scale by 2^16 through a
 * long intermediate, and the align methods snap values to multiples of 64 by clearing the low six
 * bits.
 */
package com.belvovio.metadata.internal.bitmap2;

/**
 * Int fixed point math helper.
 * 
 * @remarks All int values in this class are fixed point F26x6.
 */
public class FixedMath {

    // Methods:
    /**
     * Multiplies two fixed point values.
     * 
     * @parm multiplicand The multiplicand.
     * @parm multiplier The multiplier.
     * @return The product of two values.
     */
    public static int multiplyFixed(int multiplicand, int multiplier) {
        // Works on magnitudes and reapplies the sign afterwards, so rounding is symmetric: 98304
        // times 131072 gives 196608, and -98304 times 131072 gives -196608.
        int sign = 1;

        if (multiplicand < 0) {
            multiplicand = -multiplicand;
            sign = -1;
        }

        if (multiplier < 0) {
            multiplier = -multiplier;
            sign = -sign;
        }

        // The long product avoids 32-bit overflow; adding 0x8000 before shifting by 16 rounds half
        // away from zero.
        int product = (int) (((long) multiplicand * multiplier + 0x8000) >> 16);

        return sign > 0 ? product : -product;
    }

    /**
     * Divides a value by a value.
     * 
     * @parm dividend The value that will be divided by a value.
     * @parm divisor The value to divide by this value.
     * @return The quotient of the specified value being divided by the
     *         specified value.
     */
    public static int divideFixed(int dividend, int divisor) {
        int sign = 1;

        if (dividend < 0) {
            dividend = -dividend;
            sign = -1;
        }

        if (divisor < 0) {
            divisor = -divisor;
            sign = -sign;
        }

        long quotient;

        // A zero divisor yields Integer.MAX_VALUE with the dividend's sign instead of throwing.
        if (divisor == 0) {
            quotient = Integer.MAX_VALUE;
        } else {
            // Adding half the divisor rounds the quotient; divideFixed(65536, 131072) gives
            // (4294967296 + 65536) / 131072 = 32768.
            quotient = (((long) dividend << 16) + (divisor >> 1)) / divisor;
        }

        return sign < 0 ? (int) ((-quotient) & 0xFFFFFFFF) : (int) (quotient & 0xFFFFFFFF);
    }

    /**
     * Aligns value v down to the nearest 64-integer divisor.
     * 
     * @parm value F26x6 value.
     * @return F26x6 value.
     */
    public static int alignDown64(int value) {
        // Clearing the low six bits rounds toward negative infinity: 100 becomes 64 and -1 becomes
        // -64.
        return (value) & ~0x3F;
    }

    /**
     * Aligns value v to the nearest 64-integer divisor.
     * 
     * @parm value F26x6 value.
     * @return F26x6 value.
     */
    public static int alignNearest64(int value) {
        // Adding 32 first rounds to the nearest multiple: 100 becomes 128 and 95 becomes 64.
        return (value + 0x20) & ~0x3F;
    }

    /**
     * Aligns value v up to the nearest 64-integer divisor.
     * 
     * @parm value F26x6 value.
     * @return F26x6 value.
     */
    public static int alignUp64(int value) {
        // Adding 63 first rounds up: 65 becomes 128, while 64 stays 64.
        return (value + 0x3F) & ~0x3F;
    }
}
