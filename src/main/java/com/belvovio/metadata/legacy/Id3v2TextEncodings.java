package com.belvovio.metadata.legacy;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * The text encodings of ID3v2 frames, by their encoding byte: 0 ISO-8859-1, 1 UTF-16 with a byte
 * order mark, 2 UTF-16 big-endian without one, 3 UTF-8.
 */
final class Id3v2TextEncodings {
    private Id3v2TextEncodings() {
    }

    /**
     * Encodes the text; null gives no bytes.
     */
    static byte[] encode(String text, int encoding) {
        if (text == null) {
            return new byte[0];
        }
        if (encoding == 1) {
            byte[] bytes = text.getBytes(StandardCharsets.UTF_16LE);
            byte[] result = new byte[bytes.length + 2];
            result[0] = (byte) 0xFF;
            result[1] = (byte) 0xFE;
            System.arraycopy(bytes, 0, result, 2, bytes.length);
            return result;
        }
        return text.getBytes(charset(encoding));
    }

    /**
     * The terminator of a string in the encoding: one zero byte, or two for UTF-16.
     */
    static byte[] terminator(int encoding) {
        return new byte[encoding == 1 || encoding == 2 ? 2 : 1];
    }

    /**
     * Decodes count bytes from the offset; a UTF-16 string starts with its byte order mark.
     */
    static String decode(byte[] data, int offset, int count, int encoding) {
        if (encoding == 1 && count >= 2) {
            boolean bigEndian = data[offset] == (byte) 0xFE && data[offset + 1] == (byte) 0xFF;
            boolean littleEndian = data[offset] == (byte) 0xFF && data[offset + 1] == (byte) 0xFE;
            if (bigEndian || littleEndian) {
                return new String(data, offset + 2, count - 2, bigEndian ? StandardCharsets.UTF_16BE : StandardCharsets.UTF_16LE);
            }
            return new String(data, offset, count, StandardCharsets.UTF_16LE);
        }
        return new String(data, offset, count, charset(encoding));
    }

    /**
     * Finds the end of the string that starts at the offset: the index of its terminator, or the
     * end of the data.
     */
    static int findTerminator(byte[] data, int offset, int encoding) {
        int step = terminator(encoding).length;
        for (int i = offset; i + step <= data.length; i += step) {
            if (data[i] == 0 && (step == 1 || data[i + 1] == 0)) {
                return i;
            }
        }
        return data.length;
    }

    private static Charset charset(int encoding) {
        switch (encoding) {
            case 1:
                return StandardCharsets.UTF_16LE;
            case 2:
                return StandardCharsets.UTF_16BE;
            case 3:
                return StandardCharsets.UTF_8;
            default:
                return StandardCharsets.ISO_8859_1;
        }
    }
}
