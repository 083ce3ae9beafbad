package com.belvovio.metadata.internal.bytes3;

import java.util.Arrays;

/**
 * Base64 converter
 * 
 */
public final class Base64 {

    private static final char [] alphabet =
        "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    private static final int [] decodeTable = new int [256];

    static
    {
        // A value of -1 marks characters outside the alphabet, such as whitespace or line breaks.
        // decode skips them.
        Arrays.fill(decodeTable, -1);
        for (int i = 0, len = alphabet.length; i < len; i ++)
            decodeTable[ alphabet[i] ] = i;
        // Padding decodes as 0 bits, so it still fills out a 4-character group. The padding count
        // later trims the extra bytes.
        decodeTable[ '=' ] = 0;
    }

    /**
     * Encodes the specified sequence to Base64.
     * @param sequence Input sequence
     * @param offset Offset of the input sequence.
     * @param length Length of the input sequence.
     * @param lineBreaks Split result to lines or not
     */
    public final static char [] encode(byte [] sequence, int offset, int length, boolean lineBreaks)
    {

        // An empty input gives an empty array. The offset is not checked.
        if (sequence == null || sequence.length == 0 || length == 0)
            return new char[0];

        // m is the length rounded down to whole 3-byte groups, and n is 4 characters for each
        // group with any partial group rounded up. For example, length 10 gives m = 9 and n = 16.
        // With line breaks, t adds 2 characters for every full 76 characters.
        int m = (length / 3) * 3,
            n = ((length - 1) / 3 + 1) << 2,
            t = n + (lineBreaks? ((n - 1) / 76 << 1) : 0);

        char [] result = new char [t];

        for(int s = offset, d = 0, cc = 0, b1, b2, b3; s < offset + m; )
        {
            b1 = sequence[s++] & 0xff;
            b2 = sequence[s++] & 0xff;
            b3 = sequence[s++] & 0xff;

            result[ d++ ] = alphabet[ (b1 >>> 2) & 0x3f ];
            result[ d++ ] = alphabet[ ( (b1 << 4) | (b2 >>> 4) ) & 0x3f ];
            result[ d++ ] = alphabet[ ( (b2 << 2) | (b3 >>> 6) ) & 0x3f ];
            result[ d++ ] = alphabet[ b3 & 0x3f ];

            // Nineteen groups make 76 characters per line. The check against d stops a line break
            // from being written at the very end.
            if (lineBreaks && (++ cc) == 19 && d < t - 2) {
                result[d ++] = '\r';
                result[d ++] = '\n';
                cc = 0;
            }
        }

        int r = length - m;
        if (r > 0)
        {
            int b1 = sequence[ offset + m ] & 0xff;
            int b2 = (r == 2)? (sequence[ offset + length - 1 ] & 0xff): 0;

            // The one or two leftover bytes are packed so that the top 6-bit fields line up with
            // the last quad of the output.
            int b4 = (b1 << 10) | (b2 << 2);

            // The last quad is written at the end of the result, which places it after any line
            // breaks.
            result[ t - 4 ] = alphabet[ b4 >> 12 ];
            result[ t - 3 ] = alphabet[ ( b4 >>> 6) & 0x3f ];

            // One leftover byte gives two padding characters, and two leftover bytes give one.
            result[ t - 2 ] = (r == 2)? alphabet[ b4 & 0x3f ] : '=';
            result[ t - 1 ] = '=';
        }
        return result;
    }

    /**
     * Encodes the specified sequence to Base64.
     * @param sequence Input sequence
     * @param lineBreaks Split result to lines or not
     */
    public final static String encodeToString(byte [] sequence, boolean lineBreaks) {
        return encodeRangeToString(sequence, 0, sequence.length, lineBreaks);
    }

    /**
     * Encodes the specified range of byte array to Base64.
     * @param sequence Input sequence
     * @param offset Offset of the input sequence.
     * @param length Length of the input sequence.
     * @param lineBreaks Split result to lines or not
     */
    public final static String encodeRangeToString(byte [] sequence, int offset, int length, boolean lineBreaks) {
        return new String(encode(sequence, offset, length, lineBreaks));
    }

    /**
     * Decodes Base64 string to byte array.
     * @param sequence Base64-encoded sequence.
     */
    public final static byte [] decode(String sequence) {

        int l = (sequence != null)? sequence.length(): 0;
        if (l == 0)
            return new byte [0];

        int c1 = 0;
        // Characters outside the alphabet are counted so that they can be left out of the length
        // and the quad check.
        for (int i = 0; i < l; i++)
            if (decodeChar(sequence.charAt(i)) < 0)
                c1 ++;

        // A string whose significant characters do not come in whole quads returns null rather
        // than throwing.
        if ( ((l - c1) % 4) != 0 )
            return null;

        // count trailing padding characters
        int pad = 0;
        // The scan goes backward over padding and skipped characters, counting each '='. It stops
        // at the first alphabet character other than 'A', since that character's value is 0 and
        // also meets the loop condition.
        for (int i = l; i > 1 && decodeChar(sequence.charAt(--i)) <= 0; )
            if (sequence.charAt(i) == '=')
                pad ++;

        // Six bits per significant character, minus the padding. For example, 8 characters with
        // one '=' gives 48/8 - 1 = 5 bytes.
        int resultLength = ( ((l - c1) * 6) >> 3) - pad;

        byte [] result = new byte [ resultLength ];

        for (int d = 0, s = 0; d < resultLength; ) {
            c1 = 0;
            for (int i = 0; i < 4; i ++) {
                int c = decodeChar(sequence.charAt(s ++));
                if ( c >= 0 )
                    c1 |= (c << (18 - i * 6) );
                else
                    i --;
            }

            result[ d ++ ] = (byte) ( c1 >> 16 );
            // The last quad may supply only 1 or 2 bytes, so the writes stop at resultLength.
            if (d < resultLength) {
                result[ d ++ ] = (byte) ( c1 >> 8 );
                if (d < resultLength)
                    result[ d ++ ] = (byte) c1;
            }
        }

        return result;
    }

    private static int decodeChar(char c) {
        return c < decodeTable.length ? decodeTable[c] : -1;
    }

}
