package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpegcommon;

/**
 * Integer arithmetic helpers.
 */
public final class IntMath {
    /**
     * Performs rounded right shift.
     *
     * @param n   Value to shift
     * @param bit Number of bits to shift
     * @return Rounded result
     */
    public static int shiftRoundNearest(int n, int bit) {
        // Because - binds tighter than << and + tighter than >>, this reads as (n + 2^(bit-1)) >>
        // bit, which adds half a step before shifting; for example n=5, bit=1 gives (5+1)>>1 = 3.
        // bit must be at least 1, since for bit=0 the shift count is -1.
        return (1 << bit - 1) + n >> bit;
    }

    /**
     * Ceiling division: ceil(dividend / divisor).
     *
     * @param dividend Numerator
     * @param divisor  Denominator
     * @return Ceiling of division result
     */
    public static int ceilDiv(int dividend, int divisor) {
        // This holds for a non-negative dividend and a positive divisor, e.g. ceilDiv(10, 4) =
        // 13/4 = 3; the sum can overflow near Integer.MAX_VALUE.
        return (dividend + divisor - 1) / divisor;
    }

    /**
     * Arithmetic right shift by specified bits.
     *
     * @param value Value to shift
     * @param bits  Number of bits to shift
     * @return Shifted result
     */
    public static int shiftRight(int value, int bits) {
        return value >> bits;
    }

    /**
     * Alignment calculation: align up to boundary.
     *
     * @param value     Value to align
     * @param alignment Alignment boundary
     * @return Aligned value
     */
    public static int alignUp(int value, int alignment) {
        int adjusted = value + (alignment - 1);
        // For example alignUp(130, 128) gives 257 - 1 = 256. With a negative value the % result is
        // negative, so the step goes the other way.
        return adjusted - adjusted % alignment;
    }

    private IntMath() {
        // Prevent instantiation
    }
}
