/*
 * Encodes and decodes two-byte-per-char Unicode text in either byte order. Each count or
 * conversion method checks its array ranges and then hands the work to a new UnicodeEncoder or
 * UnicodeDecoder. That helper is built on every call from the stored bigEndian flag and a
 * fallback, so no conversion state carries over between calls. Byte counts are exactly two per
 * char, and the maximum counts add one char of slack. The byteOrderMark flag is read only by
 * getPreamble.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.encoding;

import com.belvovio.metadata.internal.shaded.lib.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.shaded.lib.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.shaded.lib.psd.internal.Exceptions.InvalidValueException;
import com.belvovio.metadata.internal.shaded.lib.psd.internal.Exceptions.Text.EncoderExceptionFallback;
import com.belvovio.metadata.internal.c.a.psd.internal.decoding.DelegatingDecoder;
import com.belvovio.metadata.internal.shaded.lib.psd.internal.decoders.UnicodeDecoder;
import com.belvovio.metadata.internal.c.a.psd.internal.encoding3.DelegatingEncoder;
import com.belvovio.metadata.internal.shaded.lib.psd.internal.encoders.UnicodeEncoder;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.StringFormatter;
import com.belvovio.metadata.internal.c.a.psd.internal.encoding2.JavaCharsetAdapter;
import com.belvovio.metadata.internal.shaded.lib.psd.system.ApiMirror;

@ApiMirror
public class AxisElement extends JavaCharsetAdapter {
    /**
     * Fixes the code page, the name fields, the byte order of every helper created later and the
     * order of the preamble bytes.
     */
    private boolean bigEndian;
    private boolean byteOrderMark;

    /**
     * Defaults to little-endian with a preamble and the replacement fallback.
     */
    public AxisElement() {
        this(false, true);

        bigEndian = false;
        byteOrderMark = true;
    }

    public AxisElement(boolean bigEndian, boolean byteOrderMark) {
        this(bigEndian, byteOrderMark, false);
    }

    public AxisElement(boolean bigEndian, boolean byteOrderMark, boolean throwOnInvalid) {
        // Passes code page 1201 for big-endian and 1200 otherwise, before the fallbacks and names
        // are set.
        super((bigEndian) ? 1201 : 1200);

        // throwOnInvalid chooses the second fallback: one that throws, or one that substitutes
        // U+FFFD; the first slot always gets null.
        if (throwOnInvalid)
            this.setFallbacks(null, new EncoderExceptionFallback());
        else
            this.setFallbacks(null, new EncoderReplacementFallback("\uFFFD"));
        this.bigEndian = bigEndian;
        this.byteOrderMark = byteOrderMark;
        // The name fields depend on byte order, and only the little-endian form is marked for
        // mail/news display.
        if (bigEndian) {
            webName = "unicodeFFFE";
            displayName = "Unicode (Big-Endian)";
            bodyName = "unicodeFFFE";
            isMailNewsDisplay = false;
            encodingName = "unicodeFFFE";
        } else {
            webName = "utf-16";
            displayName = "Unicode";
            bodyName = "utf-16";
            isMailNewsDisplay = true;
            encodingName = "utf-16";
        }

        mode = 1200;
    }

    @Override
    public int getByteCount(char[] chars, int index, int count) {
        if (chars == null)
            throw new ArgumentNullException("chars");
        // index may equal chars.length, but count must fit in what remains: with length 5 and
        // index 3, count may be at most 2.
        if (index < 0 || index > chars.length)
            throw new ArgumentException("index", identity("ArgRange_Array"));
        if (count < 0 || count > chars.length - index)
            throw new ArgumentException("count", identity("ArgRange_Array"));

        // Chars are never inspected, so surrogates also count as two bytes each.
        return bytesForChars(count);
    }

    @Override
    public int getByteCount(String s) {
        if (s == null)
            throw new ArgumentNullException("s");

        return bytesForChars(s.length());
    }

    private int bytesForChars(int count) {
        return count * 2;
    }

    @Override
    public int getMaxByteCount(int charCount) {
        if (charCount < 0)
            throw new ArgumentException("charCount", "Non-negative number required.");
        // Adds one char of slack and doubles it in long arithmetic: charCount 3 gives (3+1)*2 = 8.
        return (int) ((charCount + 1L) << 1);
    }

    @Override
    public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex) {
        if (chars == null)
            throw new ArgumentNullException("chars");
        if (bytes == null)
            throw new ArgumentNullException("bytes");

        if (charIndex < 0 || charIndex > chars.length)
            throw new ArgumentException("charIndex", "ArgRange_Array");
        if (charCount < 0 || charCount > chars.length - charIndex)
            throw new ArgumentException("charCount", "ArgRange_Array");
        if (byteIndex < 0 || byteIndex > bytes.length)
            throw new ArgumentException("byteIndex", "ArgRange_Array");

        // Room from byteIndex to the array end; encodeChars checks it before anything is written.
        int size = bytes.length - byteIndex;
        if (bytes.length == 0)

            bytes = new byte[1];

        return encodeChars(chars, charIndex, charCount, bytes, byteIndex, size);
    }

    @Override
    public int getBytes(String s, int charIndex, int charCount, byte[] bytes, int byteIndex) {
        if (s == null)
            throw new ArgumentNullException("s");

        // Copies the string into a char array so the same range checks apply.
        return getBytes(StringFormatter.toCharArray(s), charIndex, charCount, bytes, byteIndex);
    }

    private int encodeChars(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex,
                            int byteCount) {
        // Example: a 10-byte array with byteIndex 6 leaves 4 bytes, so two chars fit, while three
        // chars need 6 bytes and throw before any byte is written.
        int needed = bytesForChars(charCount);
        if (byteCount < needed)
            throw new InvalidValueException(identity("Arg_InsufficientSpace"));


        UnicodeEncoder encoder = new UnicodeEncoder(bigEndian, getDecoderFallback());
        encoder.encode(chars, charIndex, charCount, bytes, byteIndex);
        // Returns the computed size, not a value from the encoder.
        return needed;
    }

    @Override
    public CodePageEncoder getDecoder() {
        // Each call wraps a new UnicodeEncoder with the current byte order and fallback.
        return new UnicodeDelegatingEncoder(bigEndian, getDecoderFallback());
    }

    @Override
    public CodePageDecoder getEncoder() {
        return new UnicodeDelegatingDecoder(bigEndian, getEncoderFallback());
    }

    @Override
    public int getCharCount(byte[] bytes, int index, int count) {
        if (bytes == null)
            throw new ArgumentNullException("bytes");
        if (index < 0 || index > bytes.length)
            throw new ArgumentException("index", identity("ArgRange_Array"));
        if (count < 0 || count > bytes.length - index)
            throw new ArgumentException("count", identity("ArgRange_Array"));

        // The decoder counts the chars without any output array.
        UnicodeDecoder decoder = new UnicodeDecoder(bigEndian, getEncoderFallback());
        return decoder.decode(bytes, index, count);
    }

    @Override
    public int getMaxCharCount3(int byteCount) {
        if (byteCount < 0)
            throw new ArgumentException("byteCount", "Non-negative number required.");
        // Halves the byte count, rounds up and adds one: 5 bytes give 2+1+1 = 4.
        return (int) ((byteCount >> 1) + (byteCount & 1) + 1L);
    }

    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
        // No range checks here; the arguments go straight to the decoder.
        return decodeBytes(bytes, byteIndex, byteCount, chars, charIndex);
    }

    @Override
    public String decodeToString(byte[] bytes, int byteIndex, int byteCount) {
        // A zero count returns the empty string before any check, so even a null array gives an
        // empty result.
        if (byteCount == 0)
            return StringFormatter.EMPTY;

        // Two passes: the first counts the chars so the array can be sized exactly, the second
        // decodes into it from position 0.
        int count = getCharCount(bytes, byteIndex, byteCount);
        char[] chars = new char[count];
        decodeBytes(bytes, byteIndex, byteCount, chars, 0);
        return StringFormatter.fromChars(chars);
    }

    private int decodeBytes(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
        UnicodeDecoder decoder = new UnicodeDecoder(bigEndian, getEncoderFallback());
        return decoder.decode(bytes, byteIndex, byteCount, chars, charIndex);
    }

    @Override
    public byte[] getPreamble() {
        // Gives FE FF for big-endian, FF FE for little-endian, or an empty array when
        // byteOrderMark is false; each call returns a new array.
        return (byteOrderMark) ? ((bigEndian) ? new byte[]{(byte) 0xFE, (byte) 0xFF} : new byte[]{(byte) 0xFF, (byte) 0xFE}) : (new byte[0]);
    }

    private static class UnicodeDelegatingEncoder extends DelegatingEncoder {

        private UnicodeDelegatingEncoder(boolean bigEndian, DecoderFallback fallback) {
            super(new UnicodeEncoder(bigEndian, fallback));
        }
    }

    private static final class UnicodeDelegatingDecoder extends DelegatingDecoder {

        public UnicodeDelegatingDecoder(boolean bigEndian, EncoderFallback fallback) {
            super(new UnicodeDecoder(bigEndian, fallback));
        }
    }
}
