package com.belvovio.metadata.internal.encoding2;

import com.belvovio.metadata.internal.arrays2.StringUtils;
import com.belvovio.metadata.internal.shared.ported.dotnet.internal.codepage.EncodingBase;
import com.belvovio.metadata.internal.shared.ported.dotnet.internal.decoders.DecoderAdapter;
import com.belvovio.metadata.internal.shared.ported.dotnet.internal.decoders.Utf16DecoderImpl;
import com.belvovio.metadata.internal.shared.ported.dotnet.internal.encoders.EncoderAdapter;
import com.belvovio.metadata.internal.shared.ported.dotnet.internal.encoders.Utf16EncoderImpl;
import com.belvovio.metadata.internal.shared.ported.dotnet.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.shared.ported.dotnet.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.shared.ported.dotnet.system.exceptions.ArgumentOutOfRangeException;

/**
 * Represents a UTF-16 encoding of characters.
 */
public class UnicodeEncoding extends EncodingBase {
    static final int codePage = 1200;
    static final int bigEndianCodePage = 1201;
    private boolean bigEndian;
    private boolean emitBom;

    /**
     * Initializes a new instance of the {@code UnicodeEncoding} class.
     */
    public UnicodeEncoding() {
        // The two assignments repeat what the delegated constructor has already set: little-endian
        // with a BOM.
        this(false, true);
        this.bigEndian = false;
        this.emitBom = true;
    }

    /**
     * Initializes a new instance of the {@code UnicodeEncoding} class.
     *
     * @param bigEndian If {@code true} then the big-endian byte order is used.
     * @param byteOrderMark If {@code true} then the preamble contains a Unicode byte order mark.
     */
    public UnicodeEncoding(boolean bigEndian, boolean byteOrderMark) {
        this(bigEndian, byteOrderMark, false);
    }

    /**
     * Initializes a new instance of the {@code UnicodeEncoding} class.
     *
     * @param bigEndian     If {@code true} then the big-endian byte order is used.
     * @param byteOrderMark If {@code true} then the preamble contains a Unicode byte order mark.
     * @param throwOnInvalidBytes If {@code true} then throw on invalid bytes.
     */
    public UnicodeEncoding(boolean bigEndian, boolean byteOrderMark, boolean throwOnInvalidBytes) {
        // The code page records the byte order: 1201 for big-endian, 1200 for little-endian.
        super(bigEndian ? bigEndianCodePage : codePage);
        if (throwOnInvalidBytes) {
            // No encoder fallback is passed here; only the decoder fallback depends on
            // throwOnInvalidBytes.
            setFallbacks(null, new DecoderExceptionFallback());
        } else {
            // Without throwing, each invalid sequence decodes to U+FFFD.
            setFallbacks(null, new DecoderReplacementFallback("\ufffd"));
        }
        this.bigEndian = bigEndian;
        this.emitBom = byteOrderMark;
        if (bigEndian) {
            bodyName = "unicodeFFFE";
            encodingName = "Unicode (Big-Endian)";
            headerName = "unicodeFFFE";
            isBrowserSave = false;
            webName = "unicodeFFFE";
        } else {
            bodyName = "utf-16";
            encodingName = "Unicode";
            headerName = "utf-16";
            isBrowserSave = true;
            webName = "utf-16";
        }
        // Both byte orders report 1200 as the Windows code page.
        windowsCodePage = codePage;
    }

    @Override
    public int getByteCount(char[] chars, int index, int count) {
        if (chars == null) throw new ArgumentNullException("chars");
        if (index < 0 || index > chars.length) throw new ArgumentOutOfRangeException("index", getResourceString("ArgRange_Array"));
        if (count < 0 || count > chars.length - index)
            throw new ArgumentOutOfRangeException("count", getResourceString("ArgRange_Array"));
        // The count is always two bytes per UTF-16 code unit, surrogates included, because it
        // ignores the content; 5 chars give 10 bytes.
        int charCount = charsToBytes(count);
        return charCount;
    }

    /**
     * Calculates the number of bytes produced by encoding a string.
     *
     * @param s The String.
     * @return The number of bytes produced by encoding a String.
     */
    @Override
    public int getByteCount(String s) {
        if (s == null) throw new ArgumentNullException("s");
        int charCount = charsToBytes(s.length());
        return charCount;
    }

    private int charsToBytes(int charCount) {
        // This is not checked for overflow; a count above Integer.MAX_VALUE / 2 wraps to a
        // negative value.
        return charCount * 2;
    }

    /**
     * Calculates the maximum number of bytes produced by encoding the specified number of characters.
     *
     * @param charCount The number of characters.
     * @return The maximum number of bytes produced by encoding the specified number of characters.
     */
    @Override
    public int getMaxByteCount(int charCount) {
        if (charCount < 0) throw new ArgumentOutOfRangeException("charCount", "Non-negative number required.");
        // The addition is done in long, but the cast to int comes before the shift, so it is the
        // shift that can overflow. For 10 chars this gives 22.
        return (int) (charCount + 1L) << 1;
    }

    @Override
    public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex) {
        if (chars == null) throw new ArgumentNullException("chars");
        if (bytes == null) throw new ArgumentNullException("bytes");
        if (charIndex < 0 || charIndex > chars.length)
            throw new ArgumentOutOfRangeException("charIndex", "ArgRange_Array");
        if (charCount < 0 || charCount > chars.length - charIndex)
            throw new ArgumentOutOfRangeException("charCount", "ArgRange_Array");
        if (byteIndex < 0 || byteIndex > bytes.length)
            throw new ArgumentOutOfRangeException("byteIndex", "ArgRange_Array");

        // The space is measured before any substitution, so an empty target array gives zero
        // space.
        int byteCount = bytes.length - byteIndex;
        // An empty target is swapped for a one-byte array; a nonzero charCount then fails the
        // space check, and zero chars write nothing.
        if (bytes.length == 0) bytes = new byte[1];
        return getBytesInternal(chars, charIndex, charCount, bytes, byteIndex, byteCount);
    }

    /**
     * Encodes a set of characters from the specified String into the specified byte array.
     *
     * @param s     The String containing the set of characters to encode.
     * @param charIndex The index of the first character to encode.
     * @param charCount The number of characters to encode.
     * @param bytes      The byte array to contain the resulting sequence of bytes.
     * @param byteIndex      The index at which to start writing the resulting sequence of bytes.
     * @return The actual number of bytes written into bytes.
     */
    @Override
    public int getBytes(String s, int charIndex, int charCount, byte[] bytes, int byteIndex) {
        if (s == null)
            throw new ArgumentNullException("s");
        return getBytes(StringUtils.toCharArray(s), charIndex, charCount, bytes, byteIndex);
    }

    private int getBytesInternal(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex, int byteCount) {
        int byteLength = charsToBytes(charCount);
        // The whole output must fit before anything is written, so a short buffer throws without
        // leaving a partial write.
        if (byteCount < byteLength) {
            throw new ArgumentException(getResourceString("Arg_InsufficientSpace"));
        }
        Utf16EncoderImpl encoder = new Utf16EncoderImpl(bigEndian, getEncoderFallback());
        encoder.getBytes(chars, charIndex, charCount, bytes, byteIndex);
        // Returns the computed length, not the encoder's own count.
        return byteLength;
    }

    /**
     * Creates an encoder.
     *
     * @return A new UTF-16 encoder.
     */
    @Override
    public Encoder getEncoder() {
        return new UnicodeEncoder(bigEndian, getEncoderFallback());
    }

    /**
     * Creates a decoder.
     *
     * @return A new UTF-16 decoder.
     */
    @Override
    public Decoder getDecoder() {
        return new UnicodeDecoder(bigEndian, getDecoderFallback());
    }

    @Override
    public int getCharCount(byte[] bytes, int byteIndex, int byteCount) {
        if (bytes == null) throw new ArgumentNullException("bytes");
        if (byteIndex < 0 || byteIndex > bytes.length) throw new ArgumentOutOfRangeException("index", getResourceString("ArgRange_Array"));
        if (byteCount < 0 || byteCount > bytes.length - byteIndex)
            throw new ArgumentOutOfRangeException("count", getResourceString("ArgRange_Array"));
        return new Utf16DecoderImpl(bigEndian, getDecoderFallback()).getCharCount(bytes, byteIndex, byteCount);
    }

    /**
     * Calculates the maximum number of characters produced by decoding the specified number of bytes.
     *
     * @param byteCount The number of bytes.
     * @return The maximum number of characters produced by decoding the specified number of bytes.
     */
    @Override
    public int getMaxCharCount(int byteCount) {
        if (byteCount < 0) throw new ArgumentOutOfRangeException("byteCount", "Non-negative number required.");
        // An odd trailing byte counts as one char, to cover a fallback, plus one spare; 5 bytes
        // give 4.
        return (int) ((byteCount >> 1) + (byteCount & 1) + 1L);
    }

    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
        // This method does no argument checks of its own; bad arguments go straight to the
        // decoder.
        return getCharsInternal(bytes, byteIndex, byteCount, chars, charIndex);
    }

    @Override
    public String getString(byte[] bytes, int index, int count) {
        // An empty range returns at once; the arguments are then not checked at all.
        if (count == 0)
            return StringUtils.EMPTY;

        // The bounds checks are done by getCharCount before the array is allocated.
        char[] chars = new char[getCharCount(bytes, index, count)];
        getCharsInternal(bytes, index, count, chars, 0);
        return StringUtils.fromChars(chars);
    }

    private int getCharsInternal(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
        Utf16DecoderImpl decoder = new Utf16DecoderImpl(bigEndian, getDecoderFallback());
        return decoder.getChars(bytes, byteIndex, byteCount, chars, charIndex);
    }

    /**
     * Returns the preamble encoding of the byte order mark.
     *
     * @return The preamble encoding of the byte order mark, or an empty array if no byte order mark is emitted.
     */
    @Override
    public byte[] getPreamble() {
        if (emitBom) {
            // The preamble is FE FF for big-endian and FF FE for little-endian, and it is never
            // written by getBytes.
            return bigEndian ? new byte[]{(byte) 0xfe, (byte) 0xff} : new byte[]{(byte) 0xff, (byte) 0xfe};
        } else {
            return new byte[]{};
        }
    }

    private static class UnicodeEncoder extends EncoderAdapter {

        private UnicodeEncoder(boolean bigEndian, EncoderFallback encoderFallback) {
            super(new Utf16EncoderImpl(bigEndian, encoderFallback));
        }
    }

    private static final class UnicodeDecoder extends DecoderAdapter {

        public UnicodeDecoder(boolean bigEndian, DecoderFallback fallback) {
            super(new Utf16DecoderImpl(bigEndian, fallback));
        }
    }
}
