package com.belvovio.metadata.internal.codec.internal.imaging.internal.bytes;

import java.util.Arrays;

/**
  * Class for base64 coding.
 */
 public final class Base64 {
	 
	private static final char[] alphabet =
			"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

	/**
	 * Indexed by character code; -1 marks characters outside the alphabet, which decode skips. '='
	 * counts as decodable.
	 */
	private static final int[] decodeTable = new int[256];

	static {
		Arrays.fill(decodeTable, -1);
		
		for (int i = 0, n = alphabet.length; i < n; i++) {
			decodeTable[alphabet[i]] = i;
		}
		
		decodeTable['='] = 0; // padding character decodes as zero
	}


    /**
     * Encodes <code>len</code> bytes starting at offset <code>offset</code> in an
     * array into a char array of base64 encoded data.
     * <p>
     * If <code>newlines</code> is <code>true</code>, a CRLF pair is inserted
     * after every 76 encoded characters (19 encoded blocks of 4 characters),
     * except at the very end of the data.
     * <p>
     * The size of the encoded data without newlines is
     * <code>4 * ((len - 1) / 3 + 1)</code>.
     *
     * @param offset
     *            The offset in <code>in</code> where to start.
     * @param len
     *            The number of bytes to encode.
     * @param newlines
     *            Whether to insert newlines as explained above.
     * @return The encoded data as char array.
     */
    public static char[] encode(byte[] in, int offset, int len, boolean newlines)
    {
        // A null or empty array, or a zero length, yields an empty result whatever the offset.
        if (in == null || in.length == 0 || len == 0)
            return new char[0];

        // length covered by whole 3-byte blocks
        int evenLen = len / 3 * 3;
        // size of encoding without newline characters
        int size = ((len - 1) / 3 + 1) << 2;
        // size of encoding with newline characters
        int total = size + (newlines ? (size - 1) / 76 << 1 : 0);
        // The / binds tighter than <<, so two characters are added per full 76-character line
        // except the last. len 57 gives 76 characters and no break; len 58 gives 80 plus one CRLF,
        // 82 in total.
        char[] out = new char[total];
        for (int i = offset, j = 0, blocks = 0; i < offset + evenLen; )
        {
            // Masking with 0xff undoes sign extension; three bytes form one 24-bit group cut into
            // four 6-bit indices, so "Man" becomes "TWFu".
            int a = (0xff & ((int) in[i++])) << 16 | (0xff & ((int) in[i++])) << 8 | (0xff & ((int) in[i++]));
            out[j++] = alphabet[(a >>> 18) & 0x3f];
            out[j++] = alphabet[(a >>> 12) & 0x3f];
            out[j++] = alphabet[(a >>>  6) & 0x3f];
            out[j++] = alphabet[a & 0x3f];

            // per RFC 2045, newline after every 76 characters
            if (newlines && ++blocks == 19 && j < total - 2)
            {
                // The j < total - 2 condition keeps a CRLF from being written when the 19th block
                // ends the data.
                out[j++] = '\r';
                out[j++] = '\n';

                blocks = 0;
            }
        }

        // encode the remaining one or two bytes with padding
        int left = len - evenLen;
        if (left > 0)
        {
            // The one or two leftover bytes are placed so three 6-bit groups can be cut from bits
            // 17..0, with the low two bits zero. A single byte 0xFF gives tail 0x3FC00 and encodes
            // as "/w==". The tail is written at fixed positions at the end of out, after any line
            // break.
            int tail = ((0xff & ((int) in[offset + evenLen])) << 10)
                | ((left == 2) ? ((0xff & ((int) in[offset + len - 1])) << 2) : 0);

            out[total - 4] = alphabet[tail >> 12];
            out[total - 3] = alphabet[(tail >>> 6) & 0x3f];
            // with a single remaining byte two padding characters are needed
            out[total - 2] = (left == 2) ? alphabet[tail & 0x3f] : '=';
            out[total - 1] = '=';
        }

        return out;
    }


    /**
     * Encodes an array of bytes into a base64 string.
     * <p>
     * See {@link #encode(byte[], int, int, boolean)} for more details.
     *
     * @param in
     *            The array of bytes to be encoded.
     * @param newlines
     *            Whether newlines are to be inserted into the data.
     * @return A string with base64 encoded char array representation of the
     *         byte array.
     */
    public static String encodeToString(byte[] in, boolean newlines)
    {
        return encodeRangeToString(in, 0, in.length, newlines);
    }


    /**
     * Encodes <code>len</code> bytes starting at offset <code>off</code> in an
     * array into a base64 string.
     * <p>
     * See {@link #encode(byte[], int, int, boolean)} for more details.
     *
     * @param off
     *            The offset in <code>in</code> where to start.
     * @param len
     *            The number of bytes to encode.
     * @param newlines
     *            Whether to insert newlines as explained above.
     * @return The encoded data as a string.
     */
    public static String encodeRangeToString(byte[] in, int off, int len, boolean newlines)
    {
        return new String(encode(in, off, len, newlines));
    }


    /**
     * Decodes the given base64 encoded string back to a byte array.
     *
     * @param in
     *            The string to be decoded.
     * @return The decoded bytes as byte array. If the string is <code>null</code> or its
     *         length is 0, an array with size 0 is returned. Characters not contained in the
     *         alphabet used for encoding are skipped; if the number of remaining characters
     *         is not a multiple of the encoding block (4 characters), <code>null</code>
     *         is returned.
     */
    public static byte[] decode(String in)
    {
        int ilen = (in != null) ? in.length() : 0;
        if (ilen == 0)
        {
            return new byte[0];
        }

        // Count non decodable characters
        int count = 0;
        for( int i = 0; i < ilen; i++ )
        {
            if( decodeChar( in.charAt( i ) ) < 0 )
            {
                count++;
            }
        }

        // Check length of string before decoding
        if( ( ilen - count ) % 4 != 0 )
        {
            return null;
        }

        // Count padding characters
        int padNum = 0;
        // Scans back from the end past characters that decode to 0 or below ('=', 'A' and skipped
        // characters), counting only '='. The first character is never examined.
        for( int i = ilen; i > 1 && decodeChar( in.charAt( --i ) ) <= 0; )
        {
            if( in.charAt( i ) == '=' )
            {
                padNum++;
            }
        }

        // Calculate size of result
        int olen = ( ( ilen - count ) * 6 >> 3 ) - padNum;

        // Generate result
        byte[] out = new byte[olen];

        // Each decodable character carries 6 bits, minus one byte per '='. "TWE=" gives 24 bits, 3
        // bytes, less 1, so 2 bytes.
        for( int i = 0, k = 0; k < olen; )
        {
            int value = 0;
            for( int j = 0; j < 4; j++ )
            {
                // Skipped characters undo the j step, so each group collects exactly four
                // decodable characters; the length check above keeps the string from running out.
                int v = decodeChar( in.charAt( i++ ) );
                if( v >= 0 )
                {
                    value |= v << ( 18 - j * 6 );
                }
                else
                {
                    j--;
                }
            }
            out[k++] = (byte) ( value >> 16 );
            // These checks stop the last group from emitting the zero bits that stand for padding.
            if( k < olen )
            {
                out[k++] = (byte) ( value >> 8 );
                if( k < olen )
                {
                    out[k++] = (byte) value;
                }
            }
        }

        return out;
    }

    private static int decodeChar(char c)
    {
        return c < decodeTable.length ? decodeTable[c] : -1;
    }
	

}
