package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.helpers;

/**
 * Helpers for mapping integer codes and testing flag bytes.
 */
public final class CodeMapper {

    /**
     * Maps code 1 to 0, code 2 to 1 and any other code to 2.
     *
     * @param value Source code.
     * @return Mapped code.
     */
    public static int mapCode(int value) {
        // Codes 1 and 2 map to 0 and 1; every other value, including 0 and negatives, falls to 2.
        switch (value) {
            case 1:
                return 0;
            case 2:
                return 1;
            default:
                return 2;
        }
    }

    /**
     * Determines whether the supplied byte contains the first flag.
     *
     * @param value Source byte.
     * @return <c>true</c> when the first flag bit is present.
     */
    public static boolean hasFirstBit(byte value) {
        // Only the exact values 1 and 3 count; other bits set in the byte make the test fail, so 5
        // returns false.
        return value == 1 || value == 3;
    }

    /**
     * Determines whether the supplied byte contains the second flag.
     *
     * @param value Source byte.
     * @return <c>true</c> when the second flag bit is present.
     */
    public static boolean hasSecondBit(byte value) {
        return value == 2 || value == 3;
    }

    /**
     * Inverts the supplied integer code.
     *
     * @param value Integer code to invert.
     * @return Inverted code.
     */
    public static int invert(int value) {
        // Any nonzero input gives 0, so applying this twice does not restore values other than 0
        // and 1.
        return value == 0 ? 1 : 0;
    }

    /**
     * Swaps two integer codes.
     *
     * @param value Current code.
     * @return Code obtained by swapping the values.
     */
    public static int swapPair(int value) {
        // Swapping is reversible only for 1 and 2; every other input collapses to 0.
        switch (value) {
            case 1:
                return 2;
            case 2:
                return 1;
            default:
                return 0;
        }
    }

    private CodeMapper() {
    }
}
