/*
 * Converts between chars and UTF-16 bytes in either byte order, with the byte order and whether a
 * preamble is emitted fixed at construction. Sizing methods work from two bytes per char, so byte
 * counts are computed arithmetically. Actual conversion builds a fresh Utf16ByteEncoder or
 * Utf16ByteDecoder on each call, using this instance's byte order and a fallback taken from the
 * base class. Public entry points check their arguments and then funnel into encodeChars or
 * decodeBytes, while getDecoder and getEncoder return wrapper objects around the same byte-level
 * converters.
 */
package com.belvovio.metadata.internal.c.a.e.internal.encoding;

import com.belvovio.metadata.internal.compat.core.dotnet.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.compat.core.dotnet.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.compat.core.dotnet.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.compat.core.dotnet.system.exceptions.EncoderExceptionFallback;
import com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper;
import com.belvovio.metadata.internal.mime.common.framework.internal.decoders.DelegatingDecoder;
import com.belvovio.metadata.internal.compat.core.dotnet.internal.decoders.Utf16ByteDecoder;
import com.belvovio.metadata.internal.mime.common.framework.internal.encoders.DelegatingEncoder;
import com.belvovio.metadata.internal.compat.core.dotnet.internal.encoders.Utf16ByteEncoder;
import com.belvovio.metadata.internal.codepages.JavaCharsetEncoding;

public class Utf16Encoding extends JavaCharsetEncoding {
    /**
     * Sets the byte order of every converter built here and of the preamble returned by
     * getPreamble.
     */
    private boolean bigEndian;
    private boolean emitBom;

    public Utf16Encoding() {
        this(false, true);
        this.bigEndian = false;
        this.emitBom = true;
    }

    /**
     * Delegates with invalid-input handling set to replacement rather than throwing.
     */
    public Utf16Encoding(boolean bigEndian, boolean byteOrderMark) {
        this(bigEndian, byteOrderMark, false/*throwOnInvalidCharacters*/);
    }

    public Utf16Encoding(boolean bigEndian, boolean emitBom, boolean throwOnInvalid) {
        // The code page passed to the base class depends on the byte order, whereas
        // windowsCodePage below is the same for both.
        super(bigEndian ? 1201 : 1200);
        // throwOnInvalid picks between an exception fallback and one that substitutes U+FFFD for
        // invalid input.
        if (throwOnInvalid) {
            setFallbacks(null/*encoderFallback*/, new EncoderExceptionFallback());
        } else {
            setFallbacks(null/*encoderFallback*/, new EncoderReplacementFallback("\ufffd"));
        }

        this.bigEndian = bigEndian;
        this.emitBom = emitBom;
        // The reported names depend on the byte order, and only the little-endian form is marked
        // for browser display.
        if (bigEndian) {
            this.webName = "unicodeFFFE";
            this.displayName = "Unicode (Big-Endian)";
            this.bodyName = "unicodeFFFE";
            this.browserDisplay = false;
            this.headerName = "unicodeFFFE";
        } else {
            this.webName = "utf-16";
            this.displayName = "Unicode";
            this.bodyName = "utf-16";
            this.browserDisplay = true;
            this.headerName = "utf-16";
        }
        this.windowsCodePage = 1200;
    }

    @Override
    public int getByteCount(char[] chars, int index, int count) {
        if (chars == null) throw new ArgumentNullException("chars");
        if (index < 0 || index > chars.length) {
            throw new ArgumentOutOfRangeException("index", identity("ArgRange_Array"));
        }
        if (count < 0 || count > chars.length - index) {
            throw new ArgumentOutOfRangeException("count", identity("ArgRange_Array"));
        }
        return charsToBytes(count);
    }

    @Override
    public int getByteCount(String s) {
        if (s == null) throw new ArgumentNullException("s");

        return charsToBytes(s.length());
    }

    private int charsToBytes(int charCount) {
        return charCount * 2;
    }

    @Override
    public int getMaxByteCount(int charCount) {
        if (charCount < 0) {
            throw new ArgumentOutOfRangeException("charCount", "Non-negative number required.");
        }

        return (int)((charCount + 1) << 1);
    }

    @Override
    public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex) {
        if (chars == null) throw new ArgumentNullException("chars");
        if (bytes == null) throw new ArgumentNullException("bytes");
        if (charIndex < 0 || charIndex > chars.length) throw new ArgumentOutOfRangeException("charIndex", "ArgRange_Array");
        if (charCount < 0 || charCount > chars.length - charIndex) throw new ArgumentOutOfRangeException("charCount", "ArgRange_Array");

        if (byteIndex < 0 || byteIndex > bytes.length) throw new ArgumentOutOfRangeException("byteIndex", "ArgRange_Array");
        // Space is measured from the caller's array before the empty-array substitution below.
        // With an empty array byteCount stays 0, so any non-zero charCount still fails in
        // encodeChars, and a zero-length request encodes into a one-byte scratch array.
        int byteCount = bytes.length - byteIndex;
        if (bytes.length == 0) {
            bytes = new byte[1];
        }

        return encodeChars(chars, charIndex, charCount, bytes, byteIndex, byteCount);
    }

    @Override
    public int getBytes(String s, int charIndex, int charCount, byte[] bytes, int byteIndex) {
        if (s == null) throw new ArgumentNullException("s");
        // Converts the string to a char array and reuses the array overload's checks.
        return getBytes(StringHelper.toCharArray(s), charIndex, charCount, bytes, byteIndex);
    }

    private int encodeChars(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex, int byteCount) {
        // The space check runs before encoding, so nothing is written to bytes when space is
        // short; the returned count is the computed size, not a value from the encoder.
        int requiredBytes = charsToBytes(charCount);
        if (byteCount < requiredBytes) {
            throw new ArgumentException(identity("Arg_InsufficientSpace"));
        }

        new Utf16ByteEncoder(this.bigEndian, getDecoderFallback()).getBytes(chars, charIndex, charCount, bytes, byteIndex);
        return requiredBytes;
    }

    @Override
    public CodePageEncoder getDecoder() {
        return new Utf16Decoder(this.bigEndian, getDecoderFallback());
    }

    @Override
    public CodePageDecoder getEncoder() {
        return new Utf16Encoder(this.bigEndian, getEncoderFallback());
    }

    @Override
    public int getCharCount(byte[] bytes, int index, int count) {
        if (bytes == null) throw new ArgumentNullException("bytes");
        if (index < 0 || index > bytes.length) {
            throw new ArgumentOutOfRangeException("index", identity("ArgRange_Array"));
        }

        if (count < 0 || count > bytes.length - index) {
            throw new ArgumentOutOfRangeException("count", identity("ArgRange_Array"));
        }
        return new Utf16ByteDecoder(this.bigEndian, getEncoderFallback())
                .getCharCount(bytes, index, count);
    }

    @Override
    public int getMaxCharCount2(int byteCount) {
        if (byteCount < 0) {
            throw new ArgumentOutOfRangeException("byteCount", "Non-negative number required.");
        }

        return (int)((byteCount >> 1) + (byteCount & 1) + 1);
    }

    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
        return decodeBytes(bytes, byteIndex, byteCount, chars, charIndex);
    }

    @Override
    public String getString(byte[] bytes, int index, int count) {
        if (count == 0) return StringHelper.empty;
        char[] buffer = new char[getCharCount(bytes, index, count)];
        decodeBytes(bytes, index, count, buffer, 0);
        return StringHelper.fromCharArray(buffer);
    }

    private int decodeBytes(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
        return new Utf16ByteDecoder(this.bigEndian, getEncoderFallback())
                .getChars(bytes, byteIndex, byteCount, chars, charIndex);
    }

    @Override
    public byte[] getPreamble() {
        if (this.emitBom) {
            if (this.bigEndian) {
                return new byte[] { -2, -1 };
            } else {
                return new byte[] { -1, -2 };
            }
        }
        return new byte[0];
    }

    /**
     * Returned by getDecoder; wraps a Utf16ByteEncoder with the given byte order.
     */
    private static class Utf16Decoder extends DelegatingEncoder {
        private Utf16Decoder(boolean bigEndian, DecoderReplacementFallback fallback) {
            super(new Utf16ByteEncoder(bigEndian, fallback));
        }
    }

    /**
     * Returned by getEncoder; wraps a Utf16ByteDecoder with the given byte order.
     */
    private static final class Utf16Encoder extends DelegatingDecoder {
        public Utf16Encoder(boolean bigEndian, DecoderFallback fallback) {
            super(new Utf16ByteDecoder(bigEndian, fallback));
        }
    }
}
