package com.belvovio.metadata.internal.shapes;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

/**
 * <p>
 * This class provides encode/decode for Base64 data. This class is thread safe.
 * </p>
 */
class Base64Codec
{
    /**
     * <p>
     * Base 64 characters: A-Z, a-z, 0-9, '+' and '/'.
     */
    protected static final byte[] ENCODE_TABLE =
                    {
                            (byte)'A', (byte)'B', (byte)'C', (byte)'D', (byte)'E', (byte)'F', (byte)'G',
                    (byte)'H',
                    (byte)'I', (byte)'J', (byte)'K', (byte)'L', (byte)'M', (byte)'N', (byte)'O',
                    (byte)'P',
                    (byte)'Q', (byte)'R', (byte)'S', (byte)'T', (byte)'U', (byte)'V', (byte)'W',
                    (byte)'X',
                    (byte)'Y', (byte)'Z', (byte)'a', (byte)'b', (byte)'c', (byte)'d', (byte)'e',
                    (byte)'f',
                    (byte)'g', (byte)'h', (byte)'i', (byte)'j', (byte)'k', (byte)'l', (byte)'m',
                    (byte)'n',
                    (byte)'o', (byte)'p', (byte)'q', (byte)'r', (byte)'s', (byte)'t', (byte)'u',
                    (byte)'v',
                    (byte)'w', (byte)'x', (byte)'y', (byte)'z', (byte)'0', (byte)'1', (byte)'2',
                    (byte)'3',
                    (byte)'4', (byte)'5', (byte)'6', (byte)'7', (byte)'8', (byte)'9', (byte)'+',
                    (byte)'/'
                    };

    /**
     * Decode alphabet: maps a byte to its 6-bit value; -1 invalid, -2 whitespace, -3 padding.
     */
    protected static final byte[] decodeTable = new byte[256];

    /**
     * The table is indexed by unsigned byte value 0..255. All table characters are ASCII, so the
     * (byte) casts stay non-negative.
     */
    static
    {
        // put all at default value(=-1=not known to be valid)
        for (int i = 0; i < decodeTable.length; i++)
        {
            decodeTable[i] = -1;
        }
        // define valid values with known content
        for (byte i = 0; i < ENCODE_TABLE.length; i++)
        {
            // i is a byte, which is fine because the table has only 64 entries.
            decodeTable[ENCODE_TABLE[i]] = i;
        }
        // valid whitespace chars => ignored, (is -2)
        decodeTable[(byte)' '] = -2;
        decodeTable[(byte)'\n'] = -2;
        decodeTable[(byte)'\r'] = -2;
        decodeTable[(byte)'\t'] = -2;
        decodeTable[(byte)'\f'] = -2;
        // PAD char (num 61 is '=' ) is also valid
        decodeTable[(byte)'='] = -3;
    }

    /**
     * <p>
     * Encodes binary data using the base64 algorithm but does not chunk the output.
     * </p>
     *
     * @param binaryData
     *            binary data to encode
     * @return byte[] containing Base64 characters in their UTF-8 representation.
     */
    public static byte[] encode(byte[] binaryData)
    {
        return encode(binaryData, false);
    }

    /**
     * <p>
     * Encodes binary data using the base64 algorithm and optionally chunks the output into 76 character blocks.
     * </p>

     * @param binaryData
     *            binary data to encode
     * @param isChunked
     *            if <code>true</code> this encoder will chunk the base64 result into 76 character blocks
     * @return byte[] containing Base64 characters in their UTF-8 representation.
     */
    public static byte[] encode(
                                  byte[] binaryData,
                                  boolean isChunked)
    {
        ByteArrayInputStream bais = new ByteArrayInputStream(binaryData);
        int lengthDataBits = binaryData.length;
        // The input length is rounded up to a multiple of 3 so the buffer fits the padded output.
        // For example, 5 bytes become 6, which encode to 8 characters.
        int fewerThan24bits = lengthDataBits % 3;
        if(fewerThan24bits != 0)
            lengthDataBits += 3 - fewerThan24bits;
        int c = lengthDataBits * 4 / 3;
        ByteArrayOutputStream baos = new ByteArrayOutputStream(c);
        try
        {
            encode(bais, baos, isChunked);
        }
        catch (IOException ioe)
        {
            throw new RuntimeException(ioe);
        }
        return baos.toByteArray();
    }

    /**
     * <p>
     * Encodes binary data using the base64 algorithm and optionally chunks the output into 76 character blocks.
     * </p>
     *
     * @param inStream
     *            binary data to encode as InputStream
     * @param outStream
     *            encoded binary data as OutputStream
     * @param isChunked
     *            if <code>true</code> this encoder will chunk the base64 result into 76 character blocks
     */
    public static void encode(
                                   InputStream inStream,
                                   OutputStream outStream,
                                   boolean isChunked) throws IOException
    {
        int[] buf = new int[3];
        int cntStop = 0;
        boolean dataleft = true;
        // Each pass reads up to three bytes. read() returns -1 past the end, which marks the
        // missing bytes.
        while (dataleft && (buf[0] = inStream.read()) != -1)
        {
            buf[1] = inStream.read();
            buf[2] = inStream.read();

            outStream.write(ENCODE_TABLE[buf[0] >> 2]);
            if(buf[1] != -1)
            {
                outStream.write(ENCODE_TABLE[((buf[0] << 4) & 0x30) | (buf[1] >> 4)]);
                if(buf[2] != -1)
                {
                    outStream.write(ENCODE_TABLE[((buf[1] << 2) & 0x3c) | (buf[2] >> 6)]);
                    outStream.write(ENCODE_TABLE[buf[2] & 0x3f]);
                }
                else
                {
                    outStream.write(ENCODE_TABLE[(buf[1] << 2) & 0x3c]);
                    // When only two bytes remain, the output is three characters and one '='. The
                    // data ended, so the loop stops.
                    outStream.write('=');
                    dataleft = false;
                }
            }
            else
            {
                // When only one byte remains, the output is two characters and '=='.
                outStream.write(ENCODE_TABLE[(buf[0] << 4) & 0x30]);
                outStream.write('=');
                outStream.write('=');
                dataleft = false;
            }
            cntStop += 4;
            // The count rises by 4, and 76 is divisible by 4, so each line holds exactly 76
            // characters before the '\n'.
            if(isChunked && cntStop >= 76)
            {
                outStream.write('\n');
                cntStop = 0;
            }
        }
        // The final partial line also gets its newline, so chunked output always ends with '\n'.
        if(isChunked && cntStop >= 1)
        {
            outStream.write('\n');
            cntStop = 0;
        }
        outStream.flush();
    }
    
     /**
     * <p>
     * Decodes Base64 text given in the named character encoding.
     * </p>
     *
     * @param binaryData
     *            Base64 text to decode
     * @param encoding
     *            name of the character encoding of the text
     * @return byte[] containing the decoded octets.
     */
    public static byte[] encode(
                                  String binaryData,  String encoding) throws UnsupportedEncodingException
    {
        // The string is turned into bytes and decoded, so this method decodes despite its name.
        return decode(binaryData.getBytes(encoding));
    }

    /**
     * <p>
     * Decodes Base64 data into octets
     * </p>
     *
     * @param base64Data
     *            byte array containing Base64 data
     * @return byte[]
     */
    public static byte[] decode(byte[] base64Data)
    {
        ByteArrayInputStream bais = new ByteArrayInputStream(base64Data);
        int lengthDataBits = base64Data.length;
        int fewerThan32bits = lengthDataBits % 4;
        if(fewerThan32bits != 0)
            lengthDataBits += 4 - fewerThan32bits;
        // The capacity is an estimate: whitespace and padding make the real output smaller, and
        // the buffer grows if needed.
        int c = lengthDataBits * 3 / 4;
        ByteArrayOutputStream baos = new ByteArrayOutputStream(c);
        try
        {
            decode(bais, baos, false);
        }
        catch (IOException ioe)
        {
                throw new RuntimeException(ioe);
        }
        return baos.toByteArray();
    }

    /**
     * Returns the next 6-bit value, skipping whitespace and padding, or -1 at end of stream. In
     * strict mode an unknown byte, or a value after '=', throws.
     */
    private final static int readDecodeByte(
                                       InputStream inStream,
                               boolean isStrict) throws IOException
                               {
        int b;
        byte c;
        int bPad = 0;
        do
        {
            b = inStream.read();
            if(b == -1)
                    return -1;
            c = decodeTable[b];
            if(isStrict)
            {
                // check if an illegal char OR a PAD-char before a non-PAD-char
                if(c == -1 || (bPad > 0 && c > -1))
                    throw new IOException("Unexpected character");
            }
            if(c == -3)
                bPad++;
        }
        while(c <= -1);

        return c;
                               }

    /**
     * <p>
     * Decodes Base64 data into octets
     * </p>
     *
     * @param inStream
     *            encoded binary data in InputStream
     * @param outStream
     *            decoded binary data in OutputStream
     * @param isStrict
     *            whether to throw on invalid input
     */
    public static void decode(
                      InputStream inStream,
                      OutputStream outStream,
                      boolean isStrict) throws IOException
    {
        int[] buf = new int[4];
        boolean dataleft = true;
        // At least two values are needed for one output byte. A single leftover value is dropped.
        while(dataleft && (buf[0] = readDecodeByte(inStream, isStrict)) != -1 && (buf[1] = readDecodeByte(inStream, isStrict)) != -1)
        {
            buf[2] = readDecodeByte(inStream, isStrict);
            buf[3] = readDecodeByte(inStream, isStrict);

            // write() keeps only the low 8 bits, so bits shifted above bit 7 fall away.
            outStream.write(buf[0] << 2 | buf[1] >> 4);
            // Missing third or fourth values end decoding after one or two bytes respectively.
            if(buf[2] != -1)
            {
                outStream.write(buf[1] << 4 | buf[2] >> 2);
                if(buf[3] != -1)
                    {
                    outStream.write(buf[2] << 6 | buf[3]);
                }
                else
                {
                    dataleft = false;
                }
            }
            else
            {
                dataleft = false;
            }
        }
        outStream.flush();

    }
}
