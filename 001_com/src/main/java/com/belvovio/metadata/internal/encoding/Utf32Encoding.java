package com.belvovio.metadata.internal.encoding;

import com.belvovio.metadata.internal.core.ported.framework.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.ported.framework.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.ported.framework.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.core.ported.framework.internal.decoders.DelegatingDecoder;
import com.belvovio.metadata.internal.core.ported.framework.internal.decoders.Utf32DecoderEngine;
import com.belvovio.metadata.internal.core.ported.framework.internal.encoders.DelegatingEncoder;
import com.belvovio.metadata.internal.core.ported.framework.internal.encoders.Utf32EncoderEngine;

/// <summary>
/// Represents a UTF-32 encoding of Unicode characters.
/// </summary>

public class Utf32Encoding extends Encoding {
    /**
     * The little-endian code page also serves as the family code page for both byte orders.
     */
    static final int utf32CodePage = 12000;
    static final int utf32BECodePage = 12001;
    private boolean bigEndian;
    private boolean byteOrderMark;

    /// <summary>
    /// Initializes a new instance of the {@link Utf32Encoding} class.
    /// </summary>
    public Utf32Encoding() {
        // By default the encoding is little-endian, writes a byte order mark, and replaces invalid
        // data instead of throwing.
        this(false, true);
    }

    /// <summary>
    /// Initializes a new instance of the {@link Utf32Encoding} class.
    /// </summary>
    /// <param name="bigEndian">If set to <tt>true</tt> big-endian byte order is used, otherwise littleendian byte order is used.</param>
    /// <param name="byteOrderMark">If set to <tt>true</tt> add byte order mark.</param>
    public Utf32Encoding(boolean bigEndian, boolean byteOrderMark) {
        this(bigEndian, byteOrderMark, false);
    }

    /// <summary>
    /// Initializes a new instance of the {@link Utf32Encoding} class.
    /// </summary>
    /// <param name="bigEndian">If set to <tt>true</tt> big-endian byte order is used, otherwise littleendian byte order is used.</param>
    /// <param name="byteOrderMark">If set to <tt>true</tt> add byte order mark.</param>
    /// <param name="throwOnInvalid">If set to <tt>true</tt> throw exception on invalid character.</param>
    public Utf32Encoding(boolean bigEndian, boolean byteOrderMark, boolean throwOnInvalid) {
        super(bigEndian ? utf32BECodePage : utf32CodePage);
        this.bigEndian = bigEndian;
        this.byteOrderMark = byteOrderMark;
        if (throwOnInvalid) {
            // With exception fallbacks, invalid input throws instead of being replaced.
            this.setFallbacks(EncoderFallback.getExceptionFallback(), DecoderFallback.getExceptionFallback());
        } else {
            // Without exception fallbacks, invalid input is replaced by U+FFFD in both directions.
            this.setFallbacks(new EncoderReplacementFallback("\uFFFD"), new DecoderReplacementFallback("\uFFFD"));
        }

        if (bigEndian) {
            this.webName = "utf-32BE";
            this.encodingName = "UTF-32 (Big-Endian)";
            this.headerName = "utf-32BE";
            this.bodyName = "utf-32BE";
        } else {
            this.webName = "utf-32";
            this.encodingName = "Unicode (UTF-32)";
            this.headerName = "utf-32";
            this.bodyName = "utf-32";
        }

        // This stays 12000 even when the big-endian code page 12001 was chosen.
        this.familyCodePage = utf32CodePage;
    }

    /// <summary>
    /// Returns the number of bytes produced by encoding a set of characters from the specified array and the encoder fallback.
    /// </summary>
    /// <param name="data">An array containing the set of characters to be encoded.</param>
    /// <param name="index">The index of the first character to be encoded.</param>
    /// <param name="length">The number of characters to be encoded.</param>
    /// <returns>The number of bytes produced by encoding the specified characters and any fallback characters.</returns>
    /// <exception cref="ArgumentNullException">data is null.</exception>
    /// <exception cref="ArgumentOutOfRangeException">index or length is out of range.</exception>
    @Override
    public int getByteCount(char[] data, int index, int length) {
        // If data is null, the exception names it "chars", and the later checks use "count" for
        // length.
        if (data == null) {
            throw new ArgumentNullException("chars");
        } else if (index < 0 || index > data.length) {
            throw new ArgumentOutOfRangeException("index", getMessage("ArgRange_Array"));
        } else if (length < 0 || length > data.length - index) {
            throw new ArgumentOutOfRangeException("count", getMessage("ArgRange_Array"));
        } else {
            // A new engine is built per call, so no partial state carries over between calls.
            return (new Utf32EncoderEngine(this.bigEndian, getEncoderFallback())).getByteCount(data, index, length);
        }
    }

    /// <summary>
    /// Encodes a set of characters from the specified array and any encoder fallback, then writes the encoded bytes and any fallback characters to the specified byte array.
    /// </summary>
    /// <param name="data">An array containing the set of characters to be encoded.</param>
    /// <param name="charIndex">The index of the first character to be encoded.</param>
    /// <param name="charCount">The number of characters to be encoded.</param>
    /// <param name="buffer">The byte array to receive the encoded bytes and any fallback bytes.</param>
    /// <param name="byteIndex">The index of the first byte to receive the encoded bytes.</param>
    /// <returns>The number of bytes required for the encoded characters.</returns>
    /// <exception cref="ArgumentException">buffer has not enough space from byteIndex on.</exception>
    @Override
    public int getBytes(char[] data, int charIndex, int charCount, byte[] buffer, int byteIndex) {
        // If buffer is null, this throws NullPointerException before data is checked.
        int bufferSpaceNeeded = buffer.length - byteIndex;
        // The count is computed before anything is written, so a buffer that is too small causes
        // no partial output. The input is therefore encoded twice.
        int encodedLength = this.getByteCount(data, charIndex, charCount);
        if (bufferSpaceNeeded < encodedLength) {
            throw new ArgumentException(getMessage("Arg_InsufficientSpace"));
        } else {
            (new Utf32EncoderEngine(this.bigEndian, getEncoderFallback())).getBytes(data, charIndex, charCount, buffer, byteIndex);
            // The method returns the precomputed count, not a value from the engine.
            return encodedLength;
        }
    }

    /// <summary>
    /// Returns an encoder that converts characters into a UTF-32 encoded byte sequence, using the encoder fallback.
    /// </summary>
    /// <returns>A UTF-32 encoder.</returns>
    @Override
    public Encoder getEncoder() {
        return new Utf32Encoding.Utf32Encoder(this.bigEndian, this.getEncoderFallback());
    }

    /// <summary>
    /// Calculates the maximum possible number of bytes produced by encoding the given number of characters.
    /// </summary>
    /// <param name="charCount">The number of characters to be encoded.</param>
    /// <returns>The maximum number of bytes produced by encoding the specified number of characters.</returns>
    /// <exception cref="ArgumentOutOfRangeException">charCount is negative.</exception>
    @Override
    public int getMaxByteCount(int charCount) {
        if (charCount < 0) {
            throw new ArgumentOutOfRangeException("charCount", "Non-negative number required.");
        } else {
            // One character of slack is added, for example 10 characters give 44 bytes. charCount
            // above 536870910 overflows int.
            return (charCount + 1) * 4;
        }
    }

    /// <summary>
    /// Calculates the maximum possible number of characters produced by decoding the given number of bytes.
    /// </summary>
    /// <param name="byteCount">The number of bytes to be decoded.</param>
    /// <returns>The maximum number of characters produced by decoding the specified number of bytes.</returns>
    /// <exception cref="ArgumentOutOfRangeException">byteCount is negative.</exception>
    @Override
    public int getMaxCharCount(int byteCount) {
        if (byteCount < 0) {
            throw new ArgumentOutOfRangeException("byteCount", "Non-negative number required.");
        } else {
            // This bound is generous, for example 8 bytes give 6 characters.
            return byteCount / 2 + 2;
        }
    }

    /// <summary>
    /// Returns a Byte array containing a Byte order mark if the encoding object is configured to include a Byte order mark.
    /// <para>Returns an array of length zero if the encoding object is not configured to include a Byte order mark.</para>
    /// </summary>
    /// <returns>A Byte array containing a Byte order mark if the encoding object is configured to include a Byte order mark; otherwise, a zero-length array.</returns>
    @Override
    public byte[] getPreamble() {
        byte[] numArray;
        if (this.byteOrderMark) {
            numArray = new byte[4];
            if (this.bigEndian) {
                // The big-endian mark is 00 00 FE FF; -2 and -1 are 0xFE and 0xFF, and the
                // untouched slots stay 0.
                numArray[2] = -2;
                numArray[3] = -1;
            } else {
                // The little-endian mark is FF FE 00 00.
                numArray[0] = -1;
                numArray[1] = -2;
            }

            return numArray;
        } else {
            // A new array is returned on every call, so callers can modify it.
            numArray = new byte[0];
            return numArray;
        }
    }

    @Override
    public boolean equals(Object value) {
        Utf32Encoding that = value instanceof Utf32Encoding ? (Utf32Encoding) value : null;
        // Encodings that differ only in byte order or byte order mark are never equal, even though
        // they share the family code page.
        return that != null && this.codePage == that.codePage && this.bigEndian == that.bigEndian && this.byteOrderMark == that.byteOrderMark && super.equals(value);
    }

    @Override
    public int hashCode() {
        // XOR with two different constants gives all four combinations of flags distinct
        // adjustments. Since equals compares both flags, equal objects keep equal hashes.
        int hashCode = super.hashCode();
        if (bigEndian) {
            hashCode ^= 31;
        }

        if (byteOrderMark) {
            hashCode ^= 63;
        }

        return hashCode;
    }

    /// <summary>
    /// Calculates the number of characters produced by decoding a sequence of bytes from the specified byte array.
    /// </summary>
    /// <param name="buffer">The byte array containing the sequence of bytes to decode.</param>
    /// <param name="index">The index of the first byte to decode.</param>
    /// <param name="count">The number of bytes to decode.</param>
    /// <returns>The number of characters produced by decoding the specified sequence of bytes.</returns>
    @Override
    public int getCharCount(byte[] buffer, int index, int count) {
        // Arguments go to the engine without the range checks that getByteCount performs here.
        return new Utf32DecoderEngine(this.bigEndian, getDecoderFallback()).getCharCount(buffer, index, count);
    }

    /// <summary>
    /// Decodes a sequence of bytes from the specified byte array and any fallback bytes, then writes the resulting set of characters and any fallback characters to the specified character array.
    /// </summary>
    /// <param name="buffer">The byte array containing the sequence of bytes to decode.</param>
    /// <param name="index">The index of the first byte to decode.</param>
    /// <param name="count">The number of bytes to decode.</param>
    /// <param name="chars">The character array to receive the resulting set of characters and any fallback characters.</param>
    /// <param name="charIndex">The index of the first character to receive the resulting set of characters.</param>
    /// <returns>The actual number of decoded characters written into chars.</returns>
    @Override
    public int getChars(byte[] buffer, int index, int count, char[] chars, int charIndex) {
        // Arguments go to the engine without checks in this method.
        return new Utf32DecoderEngine(this.bigEndian, getDecoderFallback()).getChars(buffer, index, count, chars, charIndex);
    }

    /// <summary>
    /// Returns a decoder that converts a UTF-32 encoded byte sequence into characters, using the decoder fallback.
    /// </summary>
    /// <returns>A UTF-32 decoder.</returns>
    @Override
    public Decoder getDecoder() {
        return new Utf32Encoding.Utf32Decoder(this.bigEndian, getDecoderFallback());
    }

    /// <summary>
    /// A UTF-32 decoder.
    /// </summary>
    private static final class Utf32Decoder extends DelegatingDecoder {
        public Utf32Decoder(boolean bigEndian, DecoderFallback fallback) {
            super(new Utf32DecoderEngine(bigEndian, fallback));
        }
    }

    /// <summary>
    /// A UTF-32 encoder.
    /// </summary>
    private static class Utf32Encoder extends DelegatingEncoder {
        private Utf32Encoder(boolean bigEndian, EncoderFallback fallback) {
            super(new Utf32EncoderEngine(bigEndian, fallback));
        }
    }
}
