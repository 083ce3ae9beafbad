/*
 * Encodes and decodes UTF-16 text in either byte order, choosing the code page, names and byte
 * order mark from the constructor flags. Each counting, encoding and decoding call checks its
 * arguments and then hands the work to a newly built Utf16Encoder or Utf16Decoder. That codec is
 * set up with the byte order and the current fallback, so nothing is carried from one call to the
 * next. getEncoder and getDecoder wrap the same codecs for callers that want an object to reuse.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.Text.DecoderExceptionFallback;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.CodePageBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encoding.EncoderWrapper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encoding.Utf16Encoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textcodec.DelegatingDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textcodec.Utf16Decoder;
import com.belvovio.metadata.internal.c.a.pd.internal.annotations.ApiAttribute;

@ApiAttribute
public class UnicodeEncoding extends CodePageBase {
    /**
     * Passed to the base class: 1200 for little-endian, 1201 for big-endian.
     */
    static final int littleEndianCodePage = 1200;
    static final int bigEndianCodePage = 1201;

    private boolean bigEndian;

    /**
     * When true, getPreamble returns the two-byte mark for the chosen byte order; otherwise it
     * returns an empty array.
     */
    private boolean byteOrderMark;

    public UnicodeEncoding() {
        this(false, true);

        bigEndian = false;
        byteOrderMark = true;
    }

    public UnicodeEncoding(boolean bigEndian, boolean byteOrderMark) {
        this(bigEndian, byteOrderMark, false);
    }

    public UnicodeEncoding(boolean bigEndian, boolean byteOrderMark, boolean throwOnInvalidBytes) {
        super(bigEndian ? bigEndianCodePage : littleEndianCodePage);

        // With throwOnInvalidBytes, decoding gets an exception fallback; otherwise undecodable
        // input is replaced with U+FFFD.
        if (throwOnInvalidBytes)
            setFallbacks(null, new DecoderExceptionFallback());
        else
            setFallbacks(null, new EncodingFallback("\uFFFD"));

        this.bigEndian = bigEndian;
        this.byteOrderMark = byteOrderMark;
        if (bigEndian) {
            webName = "unicodeFFFE";
            headerName = "Unicode (Big-Endian)";
            bodyName = "unicodeFFFE";
            browserDisplay = false;
            encodingName = "unicodeFFFE";
        } else {
            webName = "utf-16";
            headerName = "Unicode";
            bodyName = "utf-16";
            browserDisplay = true;
            encodingName = "utf-16";
        }

        windowsCodePage = 1200;
    }

    @Override
    public int getByteCount(char[] chars, int index, int count) {
        if (chars == null)
            throw new ArgumentNullException("chars");

        if (index < 0 || index > chars.length)
            throw new ArgumentOutOfRangeException("index", getResourceString("ArgRange_Array"));

        if (count < 0 || count > chars.length - index)

            throw new ArgumentOutOfRangeException("count", getResourceString("ArgRange_Array"));

        // Every char is one 16-bit unit, so 5 chars need 10 bytes; the content is never looked at.
        return toByteCount(count);
    }

    @Override
    public int getByteCount(String s) {
        if (s == null)
            throw new ArgumentNullException("s");
        return toByteCount(s.length());
    }

    private int toByteCount(int charCount) {
        return charCount * 2;
    }

    @Override
    public int getMaxByteCount(int charCount) {
        if (charCount < 0)
            throw new ArgumentOutOfRangeException("charCount", "Non-negative number required.");

        // Leaves room for one char beyond the input: 3 chars give (3 + 1) shifted left by one,
        // which is 8 bytes.
        return (int) (charCount + 1L) << 1;
    }

    @Override
    public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex) {
        if (chars == null)
            throw new ArgumentNullException("chars");

        if (bytes == null)
            throw new ArgumentNullException("bytes");

        if ((charIndex < 0) || (charIndex > chars.length))
            throw new ArgumentOutOfRangeException("charIndex", "ArgRange_Array");

        if ((charCount < 0) || (charCount > (chars.length - charIndex)))
            throw new ArgumentOutOfRangeException("charCount", "ArgRange_Array");

        if ((byteIndex < 0) || (byteIndex > bytes.length))

            throw new ArgumentOutOfRangeException("byteIndex", "ArgRange_Array");

        // Space is measured from byteIndex to the end of the array; encodeChars compares it
        // against the exact need.
        int byteCount = bytes.length - byteIndex;
        if (bytes.length == 0)
            bytes = new byte[1];

        return encodeChars(chars, charIndex, charCount, bytes, byteIndex, byteCount);
    }

    @Override
    public int getBytes(String s, int charIndex, int charCount, byte[] bytes, int byteIndex) {
        if (s == null)
            throw new ArgumentNullException("s");

        // Converting to a char array sends the string through the same range checks and encoding
        // path.
        return getBytes(StringHelper.toCharArray(s), charIndex, charCount, bytes, byteIndex);
    }

    private int encodeChars(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex, int byteCount) {
        int bytesUsed = toByteCount(charCount);
        // The output must hold all 2 × charCount bytes before anything is written; otherwise
        // nothing is encoded and an exception is thrown.
        if (byteCount < bytesUsed)

            throw new ArgumentException(getResourceString("Arg_InsufficientSpace"));

        new Utf16Encoder(bigEndian, getEncoderFallback()).getBytes(chars, charIndex, charCount, bytes, byteIndex);
        return bytesUsed;
    }

    @Override
    public Decoder2 getEncoder() {
        return new UnicodeEncoder(bigEndian, getEncoderFallback());
    }

    @Override
    public Decoder getDecoder() {
        return new UnicodeDecoder(bigEndian, getDecoderFallback());
    }

    @Override
    public int getCharCount(byte[] bytes, int index, int count) {
        if (bytes == null)
            throw new ArgumentNullException("bytes");

        if (index < 0 || index > bytes.length)
            throw new ArgumentOutOfRangeException("index", getResourceString("ArgRange_Array"));

        if (count < 0 || count > bytes.length - index)

            throw new ArgumentOutOfRangeException("count", getResourceString("ArgRange_Array"));

        // Counting runs a real decode, so the result reflects whatever the fallback substitutes
        // for bad input.
        return new Utf16Decoder(bigEndian, getDecoderFallback()).decode(bytes, index, count);
    }

    @Override
    public int getMaxCharCount3(int byteCount) {
        if (byteCount < 0)
            throw new ArgumentOutOfRangeException("byteCount", "Non-negative number required.");

        // Half the bytes rounded up, plus one: 5 bytes give 2 + 1 + 1, which is 4 chars.
        return (int) ((byteCount >> 1) + (byteCount & 1) + 1L);
    }

    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
        // Unlike getCharCount, this class passes the arguments on to the decoder without range
        // checks.
        return decodeBytes(bytes, byteIndex, byteCount, chars, charIndex);
    }

    @Override
    public String getString(byte[] bytes, int index, int count) {
        // A zero count returns before bytes is checked, so a null array is accepted in that case.
        if (count == 0)
            return StringHelper.empty;

        // The array is sized by a counting pass and then filled by a second decoding pass over the
        // same bytes.
        char[] chars = new char[getCharCount(bytes, index, count)];
        decodeBytes(bytes, index, count, chars, 0);
        return StringHelper.fromChars(chars);
    }

    private int decodeBytes(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
        return new Utf16Decoder(bigEndian, getDecoderFallback()).decodeChars(bytes, byteIndex, byteCount, chars, charIndex);
    }

    @Override
    public byte[] getPreamble() {
        if (byteOrderMark) {
            if (bigEndian)
                return new byte[]{(byte) 0xFE, (byte) 0xFF};

            // The little-endian mark FF FE is the big-endian mark FE FF with its bytes swapped.
            return new byte[]{(byte) 0xFF, (byte) 0xFE};
        }

        return new byte[0];
    }

    /**
     * Returned by getDecoder; it only fixes the byte order and fallback of the Utf16Decoder it
     * wraps.
     */
    private static final class UnicodeDecoder extends DelegatingDecoder {
        public UnicodeDecoder(boolean bigEndian, DecoderFallback decoderFallback) {
            super(new Utf16Decoder(bigEndian, decoderFallback));
        }
    }

    private static class UnicodeEncoder extends EncoderWrapper {
        private UnicodeEncoder(boolean bigEndian, EncoderFallback encoderFallback) {
            super(new Utf16Encoder(bigEndian, encoderFallback));
        }
    }
}
