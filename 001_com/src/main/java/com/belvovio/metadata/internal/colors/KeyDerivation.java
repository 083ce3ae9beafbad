/*
 * Derives an outputSize-byte key from a password and salt as PBKDF2 with HMAC-SHA1. Each hLen-byte
 * block is the XOR of an iterated HMAC chain; the blocks are concatenated and the excess is cut
 * off.
 */
package com.belvovio.metadata.internal.colors;

import com.belvovio.metadata.internal.colors.common.helpers.HmacEngine;

class KeyDerivation {
    public static byte[] deriveKey(byte[] password, byte[] salt, int iterations, int outputSize) throws Exception {
        HmacEngine mac = new HmacEngine("HmacSHA1");
        mac.init(password);
        int hLen = mac.getMacLength();
        int r = blockCount(outputSize, hLen);
        // rSize is what the last block contributes. For example, outputSize 32 with hLen 20 gives
        // r 2 and rSize 12, so the 40 computed bytes are cut to 32.
        int rSize = outputSize - ((r - 1) * hLen);
        byte[] key = new byte[r * hLen];
        int pos = 0;
        for (int i = 1; i <= r; i++) {
            computeBlock(key, pos, mac, salt, iterations, i);
            pos += hLen;
        }
        if (rSize < hLen) {
            byte[] fullKey = new byte[outputSize];
            System.arraycopy(key, 0, fullKey, 0, outputSize);
            return fullKey;
        }
        return key;
    }

    /**
     * Ceiling division: 40/20 gives 2, 41/20 gives 3.
     */
    public static int blockCount(int outputSize, int hLen) {
        int r = outputSize / hLen;
        if ((outputSize % hLen) > 0) {
            r++;
        }
        return r;
    }

    private static void computeBlock(byte[] blocks, int offset, HmacEngine mac, byte[] salt, int iterations, int blockIndex) {
        byte[] u;
        int hLen = mac.getMacLength();
        byte[] U = new byte[hLen];
        byte[] T = new byte[salt.length + 4];
        System.arraycopy(salt, 0, T, 0, salt.length);
        // Block indexes start at 1 and are appended to the salt as four big-endian bytes; each
        // byte cast keeps only the low 8 bits of its quotient.
        writeBigEndian(T, salt.length, blockIndex);
        int counter = 0;
        byte[] u2 = T;
        // With zero iterations the block stays all zero.
        while (counter < iterations) {
            u = mac.compute(u2);
            xorInto(U, u);
            counter++;
            u2 = u;
        }
        System.arraycopy(U, 0, blocks, offset, hLen);
    }

    private static void xorInto(byte[] dst, byte[] src) {
        for (int i = 0; i < dst.length; i++) {
            dst[i] = (byte) (dst[i] ^ src[i]);
        }
    }

    private static void writeBigEndian(byte[] buf, int offset, int value) {
        buf[offset + 0] = (byte) (value / 16777216);
        buf[offset + 1] = (byte) (value / 65536);
        buf[offset + 2] = (byte) (value / 256);
        buf[offset + 3] = (byte) value;
    }
}
