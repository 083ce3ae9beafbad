/*
 * Turns a sequence of base-928 codewords into a string of '0' and '1' characters. decodeToHex
 * reads the codewords seven at a time and builds each group as one number held in five 16-bit
 * limbs. It writes that number into a shared buffer of 16-bit words through setBits, giving each
 * group a 69-bit slot. It then reads the buffer back word by word, trimmed to the total bit count.
 */
package com.belvovio.metadata.internal.base928.radix;

import com.belvovio.metadata.internal.ported.dotnet.barcode.DecodeException;
import com.belvovio.metadata.internal.ported.dotnet.barcode.internal.ms.System.Text.TextBuilder;
import com.belvovio.metadata.internal.ported.dotnet.barcode.internal.operators.TypeCasts;
import com.belvovio.metadata.internal.ported.dotnet.barcode.internal.runtime.MathUtils;
import com.belvovio.metadata.internal.ported.dotnet.barcode.internal.runtime.Radix;
import com.belvovio.metadata.internal.ported.dotnet.barcode.internal.runtime.Strings;

/**
 * Base928RadixConversion.
 *
 */
public class Base928RadixConversion {
    /**
     * Sixty-nine rows cover 2^0 to 2^68, and seven base-928 digits are enough to hold them, since
     * 928^7 (about 5.9e20) exceeds 2^68 (about 2.95e20).
     */
    private static int[][] digitTable = new int[69][7];

    // Row j holds 2^j as seven base-928 digits, most significant first.
    private static void initDigitTable() {
        int val;
        int[] digits = new int[7];
        digits[6] = 1;

        for (int i2 = 5; i2 >= 0; i2--) {
            digits[i2] = 0;
        }

        for (int j2 = 0; j2 < 7; j2++) {
            digitTable[0][j2] = TypeCasts.castToInt(digits[j2], 9);
        }

        // Each row doubles the previous one, starting at the least significant digit and carrying
        // val / 928 upward; row 9 ends in 512, so row 10 gets 1024 % 928 = 96 in digit 6 and a
        // carry of 1 into digit 5.
        for (int j = 1; j < 69; j++) {
            val = 0;

            for (int i = 6; i >= 1; i--) {
                val = 2 * digits[i] + (val / 928);
                digits[i] = val % 928;
                digitTable[j][i] = TypeCasts.castToInt(digits[i], 9);
            }

            // The top digit takes the last carry without a modulo and still stays below 928,
            // because 2^68 fits in seven digits.
            digits[0] = 2 * digits[0] + (val / 928);
            digitTable[j][0] = TypeCasts.castToInt(digits[0], 9);
        }
    }

    // Packs the codewords, seven per group, into a string of binary digits.
    public static String decodeToHex(Integer[] msg) {
        int mWidth = msg.length;
        int[] buffer = new int[mWidth];
        int[] dg = new int[5];
        int numBits = 0;
        int obits = 0;

        for (int start = 0; start < mWidth; start += 7) {
            int limit = MathUtils.min(mWidth - start, 7);
            // A full group of seven codewords yields 7 * 10 - 1 = 69 bits; a final group of two
            // yields 19.
            int groupBits = limit * 10 - 1;
            numBits += groupBits;
            dg[4] = msg[start];

            int i2;
            for (i2 = 3; i2 >= 0; i2--) {
                dg[i2] = 0;
            }

            // Each step scales the limbs by 928, adds the next codeword and moves anything above
            // 16 bits one limb up. dg[0] is never scaled, and for codewords below 928 this loses
            // nothing: after six codewords the value is under 928^6, which is less than 2^64, so
            // dg[0] is still zero.
            for (i2 = 1; i2 < limit; i2++) {
                int j;
                for (j = 4; j > 0; j--) {
                    dg[j] *= 928;
                }

                dg[4] = dg[4] + msg[start + i2];

                for (j = 4; j > 0; j--) {
                    dg[j - 1] = dg[j - 1] + (dg[j] >> 16);
                    dg[j] = dg[j] & 0xFFFF;
                }
            }

            i2 = 4;

            // Limbs are written lowest first into the group's highest positions; for 69 bits they
            // land at offsets 53, 37, 21 and 5, and finally at 0 with just 5 bits from dg[0].
            for (int i = groupBits; i >= 0; i -= 16) {
                limit = MathUtils.min(i, 16);
                setBits(buffer, (obits + i) - limit, limit, TypeCasts.castToInt(dg[i2], 9));
                i2--;
            }

            // The slot advances a full 69 bits even after a short group, and a short group can
            // only be the last one.
            obits += 69;
        }

        TextBuilder sb = new TextBuilder();

        int bhi = numBits;

        for (int m : buffer) {
            int n;
            // When fewer than 16 bits remain, the word is shifted right so that only its leading
            // bhi bits print; with 19 bits in total, the second word gives its top 3.
            if (16 > bhi) {
                n = TypeCasts.castToInt(m, 8) >> 16 - bhi;
                n = TypeCasts.castToInt(n, 9);
                sb.append(Strings.padLeft(Radix.format(TypeCasts.castTo(n, 8), 2), bhi, '0'));
                break;
            }

            sb.append(Strings.padLeft(Radix.format(TypeCasts.castTo(m, 8), 2), 16, '0'));
            bhi -= 16;
            if (bhi <= 0) {
                break;
            }
        }

        return sb.toString();
    }

    /**
     * Positions count from the most significant bit of each 16-bit word, so position p is mask
     * 32768 >> (p % 16) in bits[p / 16]. The value's lowest bit goes to offset + nbits - 1 and its
     * highest to offset, each bit set or cleared. An offset above 1600 or a width above 16 raises
     * DecodeException.
     */
    private static void setBits(int[] bits, int offset, int nbits, int value) {
        if (offset > 1600 || nbits > 16) {
            throw new DecodeException("Internal error in Base928RadixConversion.");
        }

        for (int n = nbits - 1; n >= 0; --n) {
            int l;
            if ((TypeCasts.castTo(value, 8) & 1) != 0) {
                l = TypeCasts.castToInt(32768 >> ((offset + n) % 16), 9);
                bits[(offset + n) / 16] = TypeCasts.castToInt(TypeCasts.castTo(bits[(offset + n) / 16], 8) | TypeCasts.castTo(l, 8), 9);
            } else {
                l = TypeCasts.castToInt(~(32768 >> ((offset + n) % 16)), 9);
                bits[(offset + n) / 16] = TypeCasts.castToInt(TypeCasts.castTo(bits[(offset + n) / 16], 8) & TypeCasts.castTo(l, 8), 9);
            }

            value = TypeCasts.castToInt(TypeCasts.castToInt(value, 8) >> 1, 9);
        }

    }

    static {
        // Runs when the class loads, so digitTable is filled before any static method can run.
        initDigitTable();
    }
}
