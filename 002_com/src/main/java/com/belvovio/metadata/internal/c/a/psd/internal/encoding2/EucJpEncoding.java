/*
 * Exposes EUC_JP conversion through the CodePageEncoding API. Char-to-byte calls go to a new
 * EucJpEncoder from getDecoder(), and byte-to-char calls go to a new EucJpDecoder from
 * getEncoder(). Each conversion call makes a fresh coder and passes flush = true, so no lead-byte
 * state carries between calls and a trailing lead byte becomes the decoder's fallback char.
 * encode3 and decode allocate a worst-case buffer, convert into it, then copy out only the written
 * part.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.encoding2;

import com.belvovio.metadata.internal.shaded.imaging.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.psd.internal.encoding.CodePageDecoder;
import com.belvovio.metadata.internal.c.a.psd.internal.encoding.CodePageEncoder;
import com.belvovio.metadata.internal.c.a.psd.internal.encoding.CodePageEncoding;

public class EucJpEncoding extends CodePageEncoding {

    public EucJpEncoding() {
        super(51932);
    }

    @Override
    public int getMaxByteCount(int charCount) {
        if (charCount < 0)
            throw new ArgumentException("charCount");
        // Two bytes per char plus two spare, so 5 chars give 12.
        return charCount * 2 + 2;
    }

    @Override
    public int getMaxCharCount3(int byteCount) {
        if (byteCount < 0)
            throw new ArgumentException("byteCount");
        // One char per byte at most, plus one slot for the char a flushed lead byte produces; 6
        // bytes give 7.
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

        // Worst-case size, 8 bytes for 3 chars; the copy below trims it to the bytes actually
        // written.
        byte[] b = new byte[getMaxByteCount(count)];

        int bytesWritten = getBytes(chars, index, count, b, 0);

        byte[] result = new byte[bytesWritten];
        System.arraycopy(b, 0, result, 0, bytesWritten);

        return result;
    }

    @Override
    public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex) {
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

        // Counting runs a full decode with flush, so a lone trailing lead byte such as 0x8E counts
        // as one char.
        return getEncoder().getCharCount(bytes, index, count, true);
    }

    @Override
    public char[] decode(byte[] bytes, int byteIndex, int byteCount) {
        if (bytes == null)
            throw new ArgumentNullException("bytes");
        // As in getCharCount, an index equal to the length is accepted here, so an empty array
        // decodes to no chars.
        if ((byteIndex < 0) || (bytes.length < byteIndex))
            throw new ArgumentException("byteIndex");
        if ((byteCount < 0) || (bytes.length < byteIndex + byteCount))
            throw new ArgumentException("byteCount");

        // For bytes 0x41 0xA4 this buffer has 3 slots, the decoder writes 'A' and the fallback
        // char, and the result gets length 2.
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
        return new EucJpEncoder();
    }

    @Override
    public CodePageDecoder getEncoder() {
        // Supplies the byte-to-char coder that getChars, getCharCount and decode use, again as a
        // new instance per call.
        return new EucJpDecoder();
    }
}
