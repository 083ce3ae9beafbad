/*
 * Encodes and decodes HZ text, where ASCII runs alternate with double-byte runs entered by "~{"
 * and left by "~}", using the code page 52936 table. Every count, encode and decode call builds a
 * new HzEncoder or HzDecoder and runs it with flush set. So each call starts outside double-byte
 * mode, closes any open run at the end, and emits any pending byte. The array-returning overloads
 * size a scratch buffer with the max-count methods, then copy out only the used part.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.Decoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.Decoder2;

/**
 * Hz 2312 character encoding.
 */
public class Hz2312Encoding extends CodePageEncoding {

    /**
     * Initializes a new instance of the Encoding class.
     */
    public Hz2312Encoding() {
        super(52936);
    }

    /**
     * Calculates the maximum number of bytes produced by encoding the specified
     * number of characters.
     *
     * @param charCount The number of characters to encode.
     * @return The maximum number of bytes produced by encoding the specified
     * number of characters, that is, the maximum possible value returned by
     * GetBytes for the given charCount
     */
    @Override
    public int getMaxByteCount(int charCount) {
        if (charCount < 0) {
            throw new ArgumentOutOfRangeException("charCount");
        }
        // Four bytes per char cover a two-byte char plus the two-byte mode switch that may precede
        // it. The extra six leave room for the "~}" that flush writes. 3 chars give 18.
        return charCount * 4 + 6;
    }

    @Override
    public int getMaxCharCount3(int byteCount) {
        if (byteCount < 0) {
            throw new ArgumentOutOfRangeException("byteCount");
        }
        // A fresh decoder never writes more chars than it reads bytes, and one more is allowed on
        // top. 10 bytes give 11.
        return byteCount + 1;
    }

    /**
     * When overridden in a derived class, calculates the number of bytes
     * produced by encoding a set of characters from the specified character
     * array.
     *
     * @param chars The character array containing the set of characters to
     * encode.
     * @param index The zero-based index of the first character to encode.
     * @param count The number of characters to encode.
     * @return The number of bytes produced by encoding the specified characters.
     */
    @Override
    public int getByteCount(char[] chars, int index, int count) {
        if (chars == null) {
            throw new ArgumentNullException("chars");
        }
        if (index < 0 || index > chars.length) {
            throw new ArgumentOutOfRangeException("index");
        }
        if (count < 0 || count > chars.length - index) {
            throw new ArgumentOutOfRangeException("count");
        }
        // Flushing a fresh encoder means the "~}" that closes a double-byte run at the end is
        // included in the count.
        return this.getEncoder().getBytesFlush(chars, index, count, true);
    }

    /**
     * When overridden in a derived class, encodes all the characters in the
     * specified array into the sequence of bytes.
     *
     * @param chars The character array containing the set of characters to
     * encode.
     * @return A byte array containing the results of encoding the specified set
     * of characters.
     */
    @Override
    public byte[] getBytes(char[] chars) {
        if (chars == null) {
            throw new ArgumentNullException("chars");
        }
        return getBytes(chars, 0, chars.length);
    }

    /**
     * When overridden in a derived class, encodes a set of characters from the
     * specified character array into the specified byte array.
     *
     * @param chars The character array containing the set of characters to
     * encode.
     * @param index The zero-based index of the first character to encode.
     * @param count The number of characters to encode.
     * @return A byte array containing the results of encoding the specified set
     * of characters.
     */
    @Override
    public byte[] getBytes(char[] chars, int index, int count) {
        if (chars == null) {
            throw new ArgumentNullException("chars");
        }
        if (index < 0 || index > chars.length) {
            throw new ArgumentOutOfRangeException("charIndex");
        }
        if (count < 0 || count > chars.length - index) {
            throw new ArgumentOutOfRangeException("charCount");
        }
        // The scratch buffer is sized for the worst case, then only the bytes actually written are
        // copied, so the result length equals the encoded length.
        byte[] tmp = new byte[this.getMaxByteCount(count)];
        count = this.getBytes(chars, index, count, tmp, 0);
        byte[] data = new byte[count];
        System.arraycopy(tmp, 0, data, 0, data.length);
        return data;
    }

    /**
     * When overridden in a derived class, encodes a set of characters from the
     * specified character array into the specified byte array.
     *
     * @param chars The character array containing the set of characters to
     * encode.
     * @param index The zero-based index of the first character to encode.
     * @param count The number of characters to encode.
     * @param bytes The byte array to contain the resulting sequence of bytes.
     * @param byteIndex The zero-based index at which to start writing the
     * resulting sequence of bytes.
     * @return The actual number of bytes written into bytes.
     */
    @Override
    public int getBytes(char[] chars, int index, int count, byte[] bytes, int byteIndex) {
        // Range checks happen inside HzEncoder.getBytesFlush. A new encoder per call means mode
        // never carries over between calls, and flush closes any run left open.
        Decoder2 en = this.getEncoder();
        return en.getBytesFlush(chars, index, count, bytes, byteIndex, true);
    }

    /**
     * When overridden in a derived class, calculates the number of characters
     * produced by decoding a sequence of bytes from the specified byte array.
     *
     * @param bytes The byte array containing the sequence of bytes to decode.
     * @param index The index of the first byte to decode.
     * @param count The number of bytes to decode.
     * @return The number of characters produced by decoding the specified
     * sequence of bytes.
     */
    @Override
    public int getCharCount(byte[] bytes, int index, int count) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }
        if (index < 0 || index > bytes.length) {
            throw new ArgumentOutOfRangeException("index");
        }
        if (count < 0 || index + count > bytes.length) {
            throw new ArgumentOutOfRangeException("count");
        }
        // With flush set, a trailing incomplete byte is counted as the '?' the decoder emits for
        // it.
        return this.getDecoder().getCharCountFlush(bytes, index, count, true);
    }

    /**
     * When overridden in a derived class, decodes all the bytes in the
     * specified byte array into a set of characters.
     *
     * @param bytes The byte array containing the sequence of bytes to decode.
     * @return A character array containing the results of decoding the specified
     * sequence of bytes.
     */
    @Override
    public char[] getChars(byte[] bytes) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }
        return getChars(bytes, 0, bytes.length);
    }

    /**
     * When overridden in a derived class, decodes a sequence of bytes from the
     * specified byte array into the specified character array.
     *
     * @param bytes The byte array containing the sequence of bytes to decode.
     * @param index The index of the first bytes to decode.
     * @param count The number of bytes to decode.
     * @return A character array containing the results of decoding the specified
     * sequence of bytes.
     */
    @Override
    public char[] getChars(byte[] bytes, int index, int count) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }
        if (index < 0 || bytes.length < index) {
            throw new ArgumentOutOfRangeException("byteIndex");
        }
        if (count < 0 || bytes.length < index + count) {
            throw new ArgumentOutOfRangeException("byteCount");
        }
        // Same pattern as getBytes: decode into a buffer of getMaxCharCount3 size, then copy only
        // the chars actually written.
        char[] tmp = new char[this.getMaxCharCount3(count)];
        count = this.getChars(bytes, index, count, tmp, 0);
        char[] chars = new char[count];
        System.arraycopy(tmp, 0, chars, 0, chars.length);
        return chars;
    }

    /**
     * When overridden in a derived class, decodes a sequence of bytes from the
     * specified byte array into the specified character array.
     *
     * @param bytes The byte array containing the sequence of bytes to decode.
     * @param index The index of the first byte to decode.
     * @param count The number of bytes to decode.
     * @param chars The character array to contain the resulting set of
     * characters.
     * @param charIndex The starting index in the character array where the
     * resulting set of characters should be stored.
     * @return The actual number of characters written into chars.
     */
    @Override
    public int getChars(byte[] bytes, int index, int count, char[] chars, int charIndex) {
        // A fresh decoder starts outside double-byte mode. Flush writes any pending byte as '?'
        // and resets the decoder.
        Decoder dec = this.getDecoder();
        return dec.getCharsFlush(bytes, index, count, chars, charIndex, true);
    }

    @Override
    public Decoder2 getEncoder() {
        // Each call returns a new instance, so a caller encoding across several calls must keep
        // and reuse the one it got.
        return new HzEncoder();
    }

    @Override
    public Decoder getDecoder() {
        return new HzDecoder();
    }
}
