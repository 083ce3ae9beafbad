/*
 * Exposes HzGb2312Encoder and HzGb2312Decoder through the CodePageEncoding API. Char-to-byte calls
 * go to a new encoder from getDecoder(), and byte-to-char calls go to a new decoder from
 * getEncoder(). Each conversion call makes a fresh coder and passes flush = true, so state does
 * not carry from one call to the next. encode3 and decode size a scratch buffer with
 * getMaxByteCount or getMaxCharCount3, convert into it and copy out only the written part, so
 * those bounds must cover what the coders can write.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.encoding2;

import com.belvovio.metadata.internal.shaded.imaging.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.psd.internal.encoding.CodePageDecoder;
import com.belvovio.metadata.internal.c.a.psd.internal.encoding.CodePageEncoder;
import com.belvovio.metadata.internal.c.a.psd.internal.encoding.CodePageEncoding;

public class HzGb2312Encoding extends CodePageEncoding {

    public HzGb2312Encoding() {
        super(52936);
    }

    @Override
    public int getMaxByteCount(int charCount) {
        if (charCount < 0)
            throw new ArgumentException("charCount");
        // Four bytes per char plus six spare, a larger bound than the EUC encodings use; 2 chars
        // give 14.
        return charCount * 4 + 6;
    }

    @Override
    public int getMaxCharCount3(int byteCount) {
        if (byteCount < 0)
            throw new ArgumentException("byteCount");
        // One char per byte plus one spare slot, so 9 bytes give 10.
        return byteCount + 1;
    }

    @Override
    public int getByteCount(char[] chars, int index, int count) {
        if (chars == null)
            throw new ArgumentNullException("chars");
        if ((index < 0) || (index > chars.length))
            throw new ArgumentException("index");
        if ((count < 0) || (count > (chars.length - index)))
            throw new ArgumentException("count");

        // Counts by encoding into the encoder's own scratch array and returning how many bytes
        // were written.
        return getDecoder().getBytes(chars, index, count, true);
    }

    @Override
    public byte[] encode4(char[] chars) {
        if (chars == null)
            throw new ArgumentNullException("chars");
        return encode3(chars, 0, chars.length);
    }

    @Override
    public byte[] encode3(char[] chars, int index, int count) {
        if (chars == null)
            throw new ArgumentNullException("chars");
        if ((index < 0) || (index > chars.length))
            throw new ArgumentException("charIndex");
        if ((count < 0) || (count > (chars.length - index)))
            throw new ArgumentException("charCount");

        // Worst-case size from getMaxByteCount, 18 bytes for 3 chars; the copy below trims it to
        // the bytes actually written.
        byte[] b = new byte[getMaxByteCount(count)];

        int bytesWritten = getBytes(chars, index, count, b, 0);

        byte[] result = new byte[bytesWritten];
        System.arraycopy(b, 0, result, 0, bytesWritten);

        return result;
    }

    @Override
    public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex) {
        // Flush is always true here, so each call ends with the encoder reset.
        return getDecoder().getBytes(chars, charIndex, charCount, bytes, byteIndex, true);
    }

    @Override
    public int getCharCount(byte[] bytes, int index, int count) {
        if (bytes == null)
            throw new ArgumentNullException("bytes");
        if ((index < 0) || (index > bytes.length))
            throw new ArgumentException("index");
        if ((count < 0) || (index + count > bytes.length))
            throw new ArgumentException("count");

        // Counting runs a full decode with flush, so the count matches what decode returns for the
        // same bytes.
        return getEncoder().getCharCount(bytes, index, count, true);
    }

    @Override
    public char[] decode(byte[] bytes, int byteIndex, int byteCount) {
        if (bytes == null)
            throw new ArgumentNullException("bytes");
        // An index equal to the length is accepted here, so an empty input array decodes to an
        // empty result.
        if ((byteIndex < 0) || (bytes.length < byteIndex))
            throw new ArgumentException("byteIndex");
        if ((byteCount < 0) || (bytes.length < byteIndex + byteCount))
            throw new ArgumentException("byteCount");

        // Sized from getMaxCharCount3, 5 slots for 4 bytes; the copy below trims the result to the
        // chars written.
        char[] c = new char[getMaxCharCount3(byteCount)];

        int charsWritten = getChars(bytes, byteIndex, byteCount, c, 0);

        char[] result = new char[charsWritten];
        System.arraycopy(c, 0, result, 0, charsWritten);

        return result;
    }

    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
        return getEncoder().getChars(bytes, byteIndex, byteCount, chars, charIndex, true);
    }

    @Override
    public CodePageEncoder getDecoder() {
        // Supplies the char-to-byte coder that getBytes and getByteCount use; a new instance per
        // call keeps calls independent.
        return new HzGb2312Encoder();
    }

    @Override
    public CodePageDecoder getEncoder() {
        // Supplies the byte-to-char coder that getChars, getCharCount and decode use, again as a
        // new instance per call.
        return new HzGb2312Decoder();
    }
}
