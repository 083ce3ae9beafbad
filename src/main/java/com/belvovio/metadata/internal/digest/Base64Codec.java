package com.belvovio.metadata.internal.digest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

class Base64Codec {
    /**
     * Sixty-four entries, so every 6-bit group value from 0 to 63 has exactly one output byte.
     */
    protected static final byte[] ENCODE_ALPHABET =
            {  65,  66,  67,  68,  69,  70,  71,  72,  73,  74,
                    75,  76,  77,  78,  79,  80,  81,  82,  83,  84,
                    85,  86,  87,  88,  89,  90,  97,  98,  99, 100,
                    101, 102, 103, 104, 105, 106, 107, 108, 109, 110,
                    111, 112, 113, 114, 115, 116, 117, 118, 119, 120,
                    121, 122,  48,  49,  50,  51,  52,  53,  54,  55,
                    56,  57,  43,  47};

    /**
     * Maps an input byte back to its 6-bit value: -1 means not part of the alphabet, -2 means
     * whitespace to skip, and -3 means the '=' padding mark.
     */
    protected final static byte[] DECODE_TABLE = new byte[256];
    static {
        // Every slot starts at -1 so that any byte not listed below counts as unexpected in strict
        // decoding.
        for( int i=0; i<DECODE_TABLE.length; i++ )
            DECODE_TABLE[i] = -1;
        // A byte counter is enough here, because the alphabet has 64 entries and the index stays
        // below 127.
        for( byte i=0; i<ENCODE_ALPHABET.length; i++)
            DECODE_TABLE[ENCODE_ALPHABET[i]]=i;

        // Ignore these
        DECODE_TABLE[' '] = -2;
        // Line breaks are mapped too, so text written with lineBreaks=true decodes without extra
        // handling.
        DECODE_TABLE['\n'] = -2;
        DECODE_TABLE['\r'] = -2;
        DECODE_TABLE['\t'] = -2;
        DECODE_TABLE['\f'] = -2;

        // '=' means to stop
        DECODE_TABLE['='] = -3;
    }

    /**
     * Produces one unbroken line of output with no newline characters.
     */
    public static byte[] encode( byte[] arData ) {
        return encode(arData, false);
    }

    /**
     * Encode an array into Base64 format.
     *
     * @param arData
     *            Array to be encoded.
     * @param lineBreaks
     *            breaks lines every 76 characters when true.
     * @return the Base64 text as bytes.
     */
    public static byte[] encode( byte[] arData, boolean lineBreaks )
    {
        ByteArrayInputStream in = new ByteArrayInputStream( arData );
        // Rounds the length up to whole 3-byte groups to size the buffer. For example, 10 bytes
        // become 12, which gives 16 output characters.
        int len = arData.length;
        int rem;
        if( (rem = len%3) != 0 )
            len += 3 - rem;

        // This is only the starting capacity. The newlines added when lineBreaks is true can make
        // the output grow past it.
        int outBufSize = len*4/3;

        ByteArrayOutputStream out = new ByteArrayOutputStream(outBufSize);

        try {
            // The in-memory streams used here are not expected to fail, so the checked exception
            // is rethrown as a RuntimeException rather than declared.
            encodeStream(in, out, lineBreaks);
        } catch (IOException e) { throw new RuntimeException(e); }

        return out.toByteArray();
    }

    /**
     * Encode the input stream as a Base64 stream and write the output to the
     * output stream.
     *
     * @param in
     *            the data to encode.
     * @param out
     *            receives the Base64 text.
     * @param lineBreaks
     *            breaks lines every 76 characters when true.
     * @throws java.io.IOException
     *            if reading or writing fails.
     */
    public static void encodeStream(
                                 InputStream in,
                                 OutputStream out,
                                 boolean lineBreaks)
            throws IOException
    {
        int bytes[] = new int[3];
        int lineLength = 0;

        // Reads one 3-byte group per pass. A short group means the input has ended, so done stops
        // the loop after the padded group is written.
        for (boolean done=false; !done && ((bytes[0] = in.read()) != -1);) {
            bytes[1] = in.read();
            bytes[2] = in.read();

            // The top 6 bits of the first byte. The read value is always in 0..255, so the shift
            // gives an index from 0 to 63.
            out.write(ENCODE_ALPHABET[bytes[0]>>2]);
            if (bytes[1] != -1) {
                // Combines the low 2 bits of byte 0 with the high 4 bits of byte 1.
                out.write(ENCODE_ALPHABET[(bytes[0]<<4 & 0x30) | bytes[1]>>4]);
                if (bytes[2] != -1) {
                    out.write(ENCODE_ALPHABET[(bytes[1]<<2 & 0x3C) | bytes[2]>>6]);
                    out.write(ENCODE_ALPHABET[bytes[2] & 0x3F]);
                } else {
                    // With only two input bytes, the third character carries the low 4 bits of
                    // byte 1 shifted left, and one '=' pads the group to 4 characters.
                    out.write(ENCODE_ALPHABET[(bytes[1]<<2 & 0x3C)]);
                    out.write('=');
                    done = true;
                }
            } else {
                // With only one input byte, its low 2 bits fill the second character, and "=="
                // pads the group.
                out.write(ENCODE_ALPHABET[bytes[0]<<4 & 0x30]);
                out.write('=');
                out.write('=');
                done = true;
            }
            lineLength += 4;
            // Every group adds 4 characters, so a break falls after 19 groups, that is 76
            // characters.
            if (lineBreaks && (lineLength >= 76)) {
                out.write('\n');
                lineLength = 0;
            }
        }

        // Ends a partial last line with a newline. An empty input writes nothing at all.
        if (lineBreaks && (lineLength >= 1)) {
            out.write('\n');
            lineLength = 0;
        }

        out.flush();
    }

    /**
     * Decodes Base64 text given as a string in the given character encoding.
     */
    public static byte[] encodeString( String s, String charEncoding ) throws UnsupportedEncodingException
    {
        // The string's bytes in charEncoding are decoded as Base64 text, and the decoded bytes are
        // returned.
        return decode( s.getBytes(charEncoding) );
    }

    /**
     * Decode an array of ASCII characters into a byte array.
     *
     * @param arData
     *            the data to convert to an array of bytes.
     * @return the bytes in their original form.
     */
    public static byte[] decode( byte[] arData ) {
        ByteArrayInputStream in = new ByteArrayInputStream( arData );
        int len = arData.length;
        int rem;
        // Rounds the length up to whole 4-character groups before estimating the output size.
        // Whitespace makes this an overestimate, and the buffer grows if needed.
        if( (rem = len%4) != 0 )
            len += 4 - rem;

        // For example, 16 characters give a starting capacity of 12 bytes.
        int outBufSize = len*3/4;

        ByteArrayOutputStream out = new ByteArrayOutputStream(outBufSize);
        try {
            // Decoding is lenient here: unknown bytes and whitespace are skipped instead of
            // rejected.
            decodeStream(in, out, false);
        } catch (IOException e) { throw new RuntimeException(e); }
        return out.toByteArray();
    }

    // Returns the next Base64 digit value, skipping whitespace and '=', or -1 at the end of input.
    private final static int readDecodeChar(InputStream in, boolean strict)
            throws IOException {
        // Counts '=' marks seen during this call. In strict mode, a data character after a '=' is
        // rejected.
        int eqCnt=0;
        while( true ) {
            int r = in.read();
            if( r==-1 ) return -1;
            byte res = DECODE_TABLE[r];
            if( strict )
                if( res == -1 || ( eqCnt > 0 && res > -1 ) )
                    throw new IOException("Unexpected character");
            if( res == -3 )
            {
                ++eqCnt;
            }
            // Only real 6-bit values are returned; whitespace and '=' codes make the loop read on.
            if( res > -1 )
                return res;
        }
    }

    /**
     * Decodes a Base64 stream of characters into a stream of bytes.
     * In cases of <code>strict</code> decoding, throws an exception
     * if an unexpected character appears in the input stream.
     *
     * @param in
     *          the Base64 text.
     * @param out
     *          receives the decoded bytes.
     * @param strict
     *          true, if in strict mode (will not ignore unexpected input).
     * @throws IOException
     *          if reading or writing fails, or on unexpected input in strict mode.
     */

    public static void decodeStream( InputStream in,
                              OutputStream out,
                              boolean strict )
            throws IOException
    {
        int bytes[] = new int[ 4 ];

        // Since '=' is skipped, the end of a group is found from end of input, which shows up as
        // -1.
        for (boolean done=false;!done && (bytes[0] = readDecodeChar(in, strict))!=-1;) {
            // A single leftover character carries fewer than 8 bits, so it produces no output byte
            // and is dropped.
            if ((bytes[1] = readDecodeChar(in, strict))==-1)
                break;

            bytes[2] = readDecodeChar(in, strict);
            bytes[3] = readDecodeChar(in, strict);

            // Only the low 8 bits of the value passed to write are kept, so the high bits left
            // over from the shifts do not matter.
            out.write( (bytes[0] << 2) | bytes[1] >> 4);

            if (bytes[2] != -1) {
                // Output is written only for the characters that were present: 3 characters give 2
                // bytes and 2 characters give 1 byte.
                out.write((bytes[1] << 4) | bytes[2] >> 2);
                if (bytes[3] != -1) {
                    out.write( (bytes[2] << 6) | bytes[3]);
                } else {
                    done = true;
                }
            } else {
                done = true;
            }
        }

        out.flush();
    }
}
