package com.belvovio.metadata.internal.c.a.pd.internal.settings;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

/**
 * <p>Encodes and decodes to and from Base64 notation.</p>
 */
class Base64 {
    // -- constants
    /**
     * Invalid character signal.
     */
    private static final int INVALID = -1;
    /**
     * Special value to indicate the end-of-stream.
     */
    private static final int EOF = -1;
    /**
     * Special value to indicate whitespace (to be ignored).
     */
    private static final int WHITESPACE = -2;
    /**
     * Special value to indicate equals sign (to end string conversions).
     */
    private static final int PAD = -3;
    /**
     * The 64 valid Base64 values.
     */
    protected static final byte[] ENCODE_ALPHABET =
            {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q',
                    'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', 'a', 'b', 'c', 'd', 'e', 'f', 'g',
                    'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w',
                    'x', 'y', 'z', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '+', '/'};
    /**
     * Translates a Base64 value to either its 6-bit reconstruction value or a negative number
     * indicating some other meaning.
     */
    protected static final byte[] DECODE_TABLE = new byte[256];

    static {
        // Every byte value starts as INVALID, so anything outside the alphabet, whitespace and '='
        // is rejected or skipped.
        for (int i = 0; i < DECODE_TABLE.length; i++) {
            DECODE_TABLE[i] = INVALID;
        }
        // A byte index is enough because the alphabet has only 64 entries. Each entry maps back to
        // its position, so 'A' gives 0 and '/' gives 63.
        for (byte i = 0; i < ENCODE_ALPHABET.length; i++) {
            DECODE_TABLE[ENCODE_ALPHABET[i]] = i;
        }
        // The whitespace and pad markers are written last, after the alphabet, so they take effect
        // for these characters.
        DECODE_TABLE[' '] = WHITESPACE;
        DECODE_TABLE['\n'] = WHITESPACE;
        DECODE_TABLE['\r'] = WHITESPACE;
        DECODE_TABLE['\t'] = WHITESPACE;
        DECODE_TABLE['\f'] = WHITESPACE;
        DECODE_TABLE['='] = PAD;
    }

    /**
     * Prevents instantiation.
     */
    private Base64() {
    }

    /**
     * Encodes a byte array into Base64 notation without line breaks.
     *
     * @param bytes Byte array to encode data from.
     * @return The converted base64 string.
     */
    public static String encodeToString(byte[] bytes) {
        return encodeToString(bytes, false);
    }

    /**
     * Encodes a byte array into Base64 notation.
     *
     * @param bytes      Byte array to encode data from.
     * @param breakLines A value indicating whether to break the output into lines of
     *                   76 characters.
     * @return The converted base64 string.
     */
    public static String encodeToString(byte[] bytes, boolean breakLines) {
        try {
            // Output holds only alphabet characters, '=' and '\n', so an ASCII decode maps each
            // byte to one char.
            return new String(encodeBytes(bytes, breakLines), "ASCII");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e); // Can't happen.
        }
    }

    /**
     * Encodes a byte array into Base64 notation without line breaks.
     *
     * @param bytes Byte array to encode data from.
     * @return The converted base64 byte array.
     */
    public static byte[] encodeBytes(byte[] bytes) {
        return encodeBytes(bytes, false);
    }

    /**
     * Encodes a byte array into Base64 notation.
     *
     * @param bytes      Byte array to encode data from.
     * @param breakLines A value indicating whether to break the output into lines of
     *                   76 characters.
     * @return The converted base64 byte array.
     */
    public static byte[] encodeBytes(byte[] bytes, boolean breakLines) {
        ByteArrayInputStream _bais = new ByteArrayInputStream(bytes);
        // Rounds the length up to a multiple of 3 to size the buffer. For example, 5 bytes become
        // 6, giving 8 output characters. This value only sizes the buffer; it does not limit the
        // output.
        int len = bytes.length;
        if (len % 3 != 0) {
            len += 3 - (len % 3);
        }
        int outLen = len * 4 / 3;
        ByteArrayOutputStream _baos = new ByteArrayOutputStream(outLen);
        try {
            encodeStream(_bais, _baos, breakLines);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return _baos.toByteArray();
    }

    /**
     * Encodes an input stream into Base64 notation and sends results to output stream.
     *
     * @param inputStream  The data input stream.
     * @param outputStream The output stream.
     * @param breakLines   A value indicating whether to break the output into lines of
     *                     76 characters.
     * @throws IOException If an I/O error occurs.
     */
    public static void encodeStream(InputStream inputStream, OutputStream outputStream,
                                    boolean breakLines) throws IOException {
        // Counts the characters written since the last line break. It only matters when breakLines
        // is true.
        int lineLength = 0;

        int inputBuff[] = new int[3];
        boolean last = false;

        // Reads one 3-byte group per pass, and read() returns -1 past the end. The 'last' flag
        // stops the loop once a padded group has been written.
        while (!last && (inputBuff[0] = inputStream.read()) != EOF) {
            inputBuff[1] = inputStream.read();
            inputBuff[2] = inputStream.read();
            // write the 1st byte
            outputStream.write(ENCODE_ALPHABET[(inputBuff[0] >> 2)]);
            // write the 2nd byte and the decision which padding to use
            if (inputBuff[1] != EOF) {
                // For example, bytes 0x4D 0x61 give indices 19 ('T') and 22 ('W') for the first
                // two output characters.
                outputStream.write(ENCODE_ALPHABET[((inputBuff[0] << 4) & 0x30)
                        | (inputBuff[1] >> 4)]);
                // write the 3rd and 4th bytes and the decision which padding to use
                if (inputBuff[2] != EOF) {
                    outputStream.write(ENCODE_ALPHABET[((inputBuff[1] << 2) & 0x3c)
                            | (inputBuff[2] >> 6)]);
                    outputStream.write(ENCODE_ALPHABET[(inputBuff[2] & 0x3f)]);
                } else {
                    // With two input bytes, the output is three characters plus one '=', making 4
                    // characters.
                    outputStream.write(ENCODE_ALPHABET[(inputBuff[1] << 2) & 0x3c]);
                    outputStream.write('=');
                    last = true;
                }
            } else {
                // With one input byte, the output is two characters plus "==".
                outputStream.write(ENCODE_ALPHABET[(inputBuff[0] << 4) & 0x30]);
                outputStream.write('=');
                outputStream.write('=');
                last = true;
            }
            lineLength += 4;
            // Groups are 4 characters and 76 is a multiple of 4, so a break falls exactly after 19
            // groups.
            if (breakLines && lineLength >= MAX_LINE_LENGTH) {
                outputStream.write('\n');
                lineLength = 0;
            }
        }
        // Ends a partial last line with '\n'. When the line is already full, lineLength is 0 here
        // and no extra newline is added.
        if (breakLines && lineLength >= 1) {
            outputStream.write('\n');
            lineLength = 0;
        }
        outputStream.flush();
    }

    /**
     * Decodes Base64 content in byte array format and returns the decoded byte array.
     *
     * @param base64String The Base64 string of data that needs to be decoded.
     * @return The decoded bytes.
     */
    public static byte[] decode(String base64String) {
        // Uses the platform default charset. Base64 text is ASCII, which most default charsets
        // encode identically.
        return decodeBytes(base64String.getBytes());
    }

    /**
     * Decodes Base64 content in byte array format and returns the decoded byte array.
     *
     * @param base64String The Base64 string of data that needs to be decoded.
     * @param encoding     Encoding standard to use, for instance "ASCII".
     * @return The decoded bytes.
     * @throws UnsupportedEncodingException If the character encoding specified is not supported.
     */
    public static byte[] decodeWithCharset(String base64String, String encoding) throws
            UnsupportedEncodingException {
        return decodeBytes(base64String.getBytes(encoding));
    }

    /**
     * Decodes Base64 content in byte array format and returns the decoded byte array.
     *
     * @param bytes Data of the Base64 encoded byte array that needs to be decoded.
     * @return The decoded data byte array
     */
    public static byte[] decodeBytes(byte[] bytes) {
        ByteArrayInputStream _bais = new ByteArrayInputStream(bytes);
        // Rounds the length up to a multiple of 4 to size the buffer. For example, 10 characters
        // become 12, giving 9 bytes.
        int len = bytes.length;
        if (len % 4 != 0) {
            len += 4 - (len % 4);
        }
        int outLen = len * 3 / 4;
        ByteArrayOutputStream _baos = new ByteArrayOutputStream(outLen);
        try {
            // Decoding is lenient here: invalid characters, whitespace and '=' are skipped rather
            // than rejected.
            decodeStream(_bais, _baos, false);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return _baos.toByteArray();
    }

    /**
     * Reads <tt>inputStream</tt>, skipping whitespace, padding and invalid characters, and
     * returns the next 6 bits as a value between 0 and 63, or EOF.
     *
     * @param inputStream   The inputStream containing Base64 data.
     * @param invertibility Use invertibility checks or not.
     * @return The next 6-bits or EOF.
     * @throws IOException If invalids characters are found in <tt>inputStream</tt>.
     */
    private static final int readSextet(InputStream inputStream, boolean invertibility)
            throws IOException {
        int ch = 0;
        int padding = 0;
        byte b;
        do {
            ch = inputStream.read();
            if (ch == EOF) {
                return EOF;
            }
            // The byte is already in the range 0 to 255 because read() returns an int, so it
            // indexes the 256-entry table directly.
            b = DECODE_TABLE[ch];
            // In strict mode, an invalid character throws. So does an alphabet character after an
            // '=' read in the same call.
            if (invertibility && (b == INVALID || (padding > 0 && b > INVALID))) {
                throw new IOException("Unexpected character");
            }
            if (b == PAD) {
                padding++;
            }
        } while (b <= INVALID);
        return b;
    }

    /**
     * Decodes Base64 content in <tt>inputStream</tt> and sends results into <tt>outputStream</tt>.
     *
     * @param inputStream  The data to decode.
     * @param outputStream The output stream.
     * @param strict       Do strict decoding or not.
     * @throws IOException If the content is improperly padded, or the input stream have trouble
     *                      reading data or output stream have trouble writing data.
     */
    public static void decodeStream(InputStream inputStream, OutputStream outputStream,
                                    boolean strict) throws IOException {
        int inputBuff[] = new int[4];
        boolean last = false;
        // At least two sextets are needed to make a byte. A lone trailing sextet is dropped
        // without output.
        while (!last && (inputBuff[0] = readSextet(inputStream, strict)) != EOF
                && (inputBuff[1] = readSextet(inputStream, strict)) != EOF) {
            inputBuff[2] = readSextet(inputStream, strict);
            inputBuff[3] = readSextet(inputStream, strict);
            // write the 1st byte
            outputStream.write((byte) ((inputBuff[0] << 2) | (inputBuff[1] >> 4)));
            // write the 2nd byte
            if (inputBuff[2] != EOF) {
                outputStream.write((byte) ((inputBuff[1] << 4) | (inputBuff[2] >> 2)));
                // write the 3rd byte
                if (inputBuff[3] != EOF) {
                    outputStream.write((byte) ((inputBuff[2] << 6) | inputBuff[3]));
                } else {
                    // A missing fourth sextet ends decoding after two bytes, the same as when "="
                    // padding is present.
                    last = true;
                }
            } else {
                // A missing third sextet ends decoding after one byte.
                last = true;
            }
        }
        outputStream.flush();
    }

    // Static Data.

    /**
     * Maximum line length (76) of Base64 output.
     */
    private final static int MAX_LINE_LENGTH = 76;
}
