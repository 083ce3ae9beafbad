package com.belvovio.metadata.internal.conversion2;

import java.util.Arrays;

/**
 * Decodes standard Base64 text ("A"-"Z", "a"-"z", "0"-"9", "+", "/", with "=" padding) into bytes.
 * Characters outside the alphabet are skipped wherever they appear, so line breaks or spaces may
 * be mixed in.
 */
public final class Base64Decoder {
    // Mapping table from 6-bit nibbles to Base64 characters.
    private static final char[] BASE64_ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
            .toCharArray();

    // Mapping table from Base64 characters to 6-bit nibbles.
    private static final int[] DECODE_TABLE = new int[0x100];

    // Initializing the decoding table
    static {
        // -1 marks characters the decoder skips.
        Arrays.fill(DECODE_TABLE, -1);
        for (int i = 0, iS = BASE64_ALPHABET.length; i < iS; i++) {
            DECODE_TABLE[BASE64_ALPHABET[i]] = i;
        }
        // The padding character decodes to zero
        DECODE_TABLE['='] = 0;
    }

    /**
     * Null or empty input gives an empty array. Input whose significant length is not a multiple
     * of 4 gives null rather than an exception.
     */
    public static final byte[] decode(String encoded) {
        // Determining the length of the input string
        final int sLen = (encoded != null) ? encoded.length() : 0;

        // Check special case
        if (sLen == 0) {
            return new byte[0];
        }

        // Length of trailing '=' characters
        int padSize = 0;

        // Number of unused characters in the input string
        int rejects = 0;

        // Calculate rejects: number of non-alphabet characters
        for (int i = 0; i < sLen; i++) {
            // '=' maps to 0, so padding counts as significant here and toward the multiple-of-4
            // check.
            if (decodeChar(encoded.charAt(i)) < 0) {
                ++rejects;
            }
        }

        // Validate the length of the input string (disregard rejects)
        if (((sLen - rejects) % 4) != 0) {
            return null;
        }

        // Count padding from end of string (disregard rejects)
        {
            int endPadCount = 0;
            // Walks back over trailing characters that map to 0 or less (skipped characters, '='
            // and also 'A') but counts only '='. The first character is never examined.
            for (int i = sLen; i > 1 && decodeChar(encoded.charAt(--i)) <= 0; ) {
                if (encoded.charAt(i) == '=') {
                    ++endPadCount;
                }
            }
            // Each significant character carries 6 bits. "TWE=" gives 4*6/8 = 3, minus 1 pad, so 2
            // bytes; "TWFu" gives 3 bytes.
            padSize = endPadCount;
        }

        // Creating a byte array for the result byte sequence;
        // subtracting from the length of the input string
        // the length of the rejects and the padding size,
        // thus obtaining the size of the part that is decoded
        byte[] bString = new byte[((((sLen - rejects) * 6) >> 3) - padSize)]; // decoded size

        // Input and output indices in the source and destination arrays, respectively
        int si = 0;
        // Skipped characters are passed over inside each 4-character group, so output position
        // never depends on where line breaks fall.
        int bi = 0;

        // Auxiliary variable accumulating four 6-bit values (24 bits)
        int n = 0;

        // Until the output index reaches the output array size do ...
        while (bi < bString.length) {
            // ... reset auxiliary variable n
            // and assign its initial value '0'
            n = 0x00;

            // Read four significant characters of the input string
            for (int i = 0; i < 4; i++) {
                // Getting the index of a character in the decoding table
                // corresponding to the current character of the input string
                int b = decodeChar(encoded.charAt(si++));

                // If this character is "significant" ...
                if (b >= 0) {
                    // ... adding its index into auxiliary variable n
                    // at the 6-bit position corresponding to the loop index
                    n |= b << (18 - (6 * i));
                }
                // ... otherwise ...
                else {
                    // ... repeating this step with the next character
                    --i;
                }
            }

            // Bitwise shift to the right of variable n by 16 bits
            // and cast to byte type - we get
            // the first byte of the unpacked Base64 sequence and write
            // it to the output array using the current value of the output index
            bString[bi++] = (byte) (n >> 16);
            // If there are more elements in the output array, then ...
            if (bi < bString.length) {
                // ... we shift the auxiliary variable n 8 bits to the right
                // and cast to byte type - we get
                // the second byte of the unpacked Base64 sequence and write
                // it into the output array with the current value of the output index
                bString[bi++] = (byte) (n >> 8);

                // If there are more elements in the output array, then ...
                if (bi < bString.length) {
                    // ... we cast the auxiliary variable n to
                    // byte type - we get
                    // the third byte of the unpacked Base64 sequence and write
                    // it into the output array with the current value of the output index
                    bString[bi++] = (byte) n;
                }
            }
        }

        // Return array of bytes
        return bString;
    }

    private static int decodeChar(char c) {
        return c < DECODE_TABLE.length ? DECODE_TABLE[c] : -1;
    }

}
