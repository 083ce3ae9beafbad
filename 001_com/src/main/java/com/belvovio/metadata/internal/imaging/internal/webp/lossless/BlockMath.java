/*
 * Turns values into prefix codes with extra bits, using the shared tables below 512 and computing
 * them from the bit length of v - 1 above that. Also subtracts packed pixels channel by channel
 * and shifts with rounding up.
 */
package com.belvovio.metadata.internal.imaging.internal.webp.lossless;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.util.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.DeflateConstants;

public final class BlockMath {
    // Values below this limit are encoded through the lookup tables
    private static final int prefixLimit = 512;

    static BytePair lookupPrefixCode(int i) {
        byte[] pair = DeflateConstants.prefixCodes[i];
        return new BytePair(pair[0], pair[1]);
    }

    static void prefixEncodeWithExtra(int v, int[] pCode, int[] pExtraBits, int[] pExtraBitsValue) {
        if (v < prefixLimit) {
            BytePair context = lookupPrefixCode(v);
            pCode[0] = context.first & 0xFF;
            pExtraBits[0] = (context.second & 0xFF);
            pExtraBitsValue[0] = DeflateConstants.prefixExtraBits[v] & 0xFF;
        } else {
            prefixEncodeLargeWithExtra(v, pCode, pExtraBits, pExtraBitsValue);
        }
    }


    static void prefixEncode(int v, int[] pCode, int[] pExtraBits) {
        if (v < prefixLimit) {
            BytePair context = lookupPrefixCode(v);
            pCode[0] = context.first & 0xFF;
            pExtraBits[0] = (context.second & 0xFF);
        } else {
            prefixEncodeLarge(v, pCode, pExtraBits);
        }
    }

    /**
     * The code is twice the bit length of v - 1 plus the next lower bit. For v 600 and a bitLength
     * of 9, 599 gives code 18 with 8 extra bits.
     */
    static void prefixEncodeLarge(int v, int[] pCode, int[] pExtraBits) {
        --v;
        int highestBit = MathUtils.bitLength(v);
        int secondHighest = (v >> highestBit - 1) & 1;

        pExtraBits[0] = highestBit - 1;
        pCode[0] = 2 * highestBit + secondHighest;
    }

    static void prefixEncodeLargeWithExtra(int v, int[] pCode, int[] pExtraBits, int pExtraBitsValue[]) {
        --v;
        int highestBit = MathUtils.bitLength(v);
        int secondHighest = (v >> highestBit - 1) & 1;
        pExtraBits[0] = highestBit - 1;

        // Keeps the bits of v - 1 below the two coded bits, so 599 & 255 = 87.
        pExtraBitsValue[0] = v & ((1 << pExtraBits[0]) - 1);
        pCode[0] = 2 * highestBit + secondHighest;
    }

    /**
     * Subtracts each byte modulo 256. Alpha and green are biased by 0x00ff00ff, and red and blue
     * by 0xff00ff00, so that a borrow never reaches the next channel. Green 0x05 minus 0x07 gives
     * 0xFE.
     */
    static int subtractPixels(int a, int b) {
        return (int) (((0x00ff00ffL + (a & 0xff00ff00L) - (b & 0xff00ff00L)) & 0xff00ff00L)
                | ((((0xff00ff00L + (a & 0x00ff00ff)) & 0xFFFFFFFFL) - (b & 0x00ff00ff)) & 0x00ff00ffL));
    }

    /**
     * Divides by 2^bits and rounds up: 100 with 3 bits gives (100 + 7) >> 3 = 13.
     */
    static int ceilShift(int a, int bits) {
        return ((a) + (1 << (bits)) - 1) >> (bits);
    }

    private BlockMath() {
    }
}
