/*
 * Computes an int checksum of a string: its bytes in the default encoding are mixed by mixBytes,
 * XORed together, then XORed with the byte count and a fixed constant; null or empty gives 0.
 */
package com.belvovio.metadata.internal.shapes;

class HashUtils {

    static int computeChecksum(String text) {
        if (text == null || "".equals(text))
            return 0;

        byte[] bytes = Encoding.getDefaultEncoding().getBytes(text);
        int[] num = mixBytes(bytes);

        int hash = num[0];
        for (int i = 1; i < num.length; i++)
            hash ^= num[i];
        return hash ^ num.length ^ 52811;
    }

    // Each byte is rotated left by (position + 1) bits within a 15-bit range.
    private static int[] mixBytes(byte[] bytes) {
        int[] num = new int[bytes.length];
        for (int index = 0; index < bytes.length; index++) {
            // Masking maps negative bytes to 128..255.
            int res = bytes[index] & 0xff;
            // Doubles index+1 times; byte 200 at index 7 reaches 51200 on the eighth doubling and
            // is reduced to 18433.
            for (int i = 1; i < index + 2; i++) {
                res <<= 1;
                if (res > 32767) res -= 32767;
            }
            num[index] = res;
        }
        return num;
    }
}
