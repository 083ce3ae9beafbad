/*
 * Decodes standard-alphabet Base64 text into bytes, skipping any character outside the alphabet.
 * It returns an empty array for null or empty input, and null when the count of alphabet
 * characters, padding included, is not a multiple of four. A static table gives each character its
 * 6-bit value. decodeBase64 counts the usable characters, sizes the output from them, then fills
 * it one four-character block at a time.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.common;

import java.util.Arrays;

import com.belvovio.metadata.internal.imaging.core.psd.internal.elementtypes.ByteConstants;

final class Base64Decoder {

    private final static char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();
    /**
     * Indexed by character code below 256; -1 marks a character that the decoder skips.
     */
    private final static int[] decodeTable = new int[256];

    static {
        Arrays.fill(decodeTable, -1);
        for (int iAlphabet = 0, n = alphabet.length; iAlphabet < n; iAlphabet++) {
            decodeTable[alphabet[iAlphabet]] = iAlphabet;
        }

        // Padding counts as a data character worth zero bits, so it fills out the last block; the
        // output length leaves its bytes out.
        decodeTable['='] = 0;
    }

    public static byte[] decodeBase64(String encoded) {
        int inputLength = encoded != null ? encoded.length() : 0;

        if (inputLength == 0)
            return ByteConstants.EMPTY;

        byte[] decoded = null;
        int skippedCharCount = 0;
        int paddingCharCount = 0;
        int blockCount = 0;
        int iInput = 0;
        int iOutput = 0;

        for (int i = 0, n = inputLength; i < n; i++) {
            if (decodeChar(encoded.charAt(i)) < 0) {
                ++skippedCharCount;
            }
        }

        if (((inputLength - skippedCharCount) % 4) != 0) {
            return null;
        }

        // Count the '=' padding at the end of the input.
        int iLast = inputLength;
        // Walks back over trailing characters that are skipped or worth 0, counting only the '='
        // among them.
        while (iLast > 1 && decodeChar(encoded.charAt(--iLast)) <= 0) {
            if (encoded.charAt(iLast) == '=') {
                ++paddingCharCount;
            }
        }

        // Each usable character carries 6 bits: "TWE=" gives (4*6)>>3 = 3, minus 1 padding = 2
        // bytes.
        blockCount = ((((inputLength - skippedCharCount) * 6) >> 3) - paddingCharCount);
        decoded = new byte[blockCount];

        while (iOutput < blockCount) {
            int thisBlockDecoded = 0;

            for (int j = 0; j < 4; j++) {
                int sExtractedChar = decodeChar(encoded.charAt(iInput++));

                if (sExtractedChar >= 0) {
                    // The first character of a block lands at bit 18 and the fourth at bit 0,
                    // forming 24 bits.
                    thisBlockDecoded |= sExtractedChar << (18 - j * 6);
                }
                else {
                    // Nothing has been decoded for that char
                    // so repeat this iteration.
                    j--;
                }
            }

            decoded[iOutput++] = (byte) (thisBlockDecoded >> 16);
            // These bounds checks drop the padding bytes of the final block.
            if (iOutput < blockCount) {
                decoded[iOutput++] = (byte) (thisBlockDecoded >> 8);

                if (iOutput < blockCount) {
                    decoded[iOutput++] = (byte) thisBlockDecoded;
                }
            }
        }

        return decoded;
    }

    private static int decodeChar(char c) {
        // Characters at or above 256 count as skipped.
        return c < decodeTable.length ? decodeTable[c] : -1;
    }
}
