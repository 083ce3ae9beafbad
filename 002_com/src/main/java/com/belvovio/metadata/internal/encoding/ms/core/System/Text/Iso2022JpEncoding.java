/*
 * Exposes the ISO-2022-JP encoder and decoder through the array-based encoding API, checking
 * arguments before delegating. Every delegated call passes flush as true, so encoded output and
 * byte counts include the bytes that return to ASCII at the end. The array-returning getBytes
 * overloads encode into an oversized buffer and copy out only the bytes written.
 */
package com.belvovio.metadata.internal.encoding.ms.core.System.Text;

import com.belvovio.metadata.internal.encoding.ms.System.ArgumentNullException;
import com.belvovio.metadata.internal.encoding.ms.System.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.encoding.ms.System.Text.EncodingBase;

class Iso2022JpEncoding extends EncodingBase {
    /**
     * @param codePage the code page identifier
     */
    Iso2022JpEncoding(int codePage) {
        super(codePage);
    }

    @Override
    public int getByteCount(char[] chars, int charIndex, int charCount) {
        if (chars == null) {
            throw new ArgumentNullException("chars");
        }

        if ((charIndex < 0) || (charIndex > chars.length)) {
            throw new ArgumentOutOfRangeException("index");
        }

        if ((charCount < 0) || (charCount > (chars.length - charIndex))) {
            throw new ArgumentOutOfRangeException("count");
        }

        // With flush set, the count includes any 0x0f and ESC ( B written at the end.
        return getEncoder().getByteCount(chars, charIndex, charCount, true);
    }

    @Override
    public byte[] getBytes(char[] chars) {
        if (chars == null) {
            throw new ArgumentNullException("chars");
        }

        // extra room for the escape sequences written when flushing
        byte[] bytes = new byte[chars.length * 6 + 8];
        // Goes through the five-argument overload, so the final mode-closing bytes also land in
        // the buffer.
        int bytesWritten = getBytes(chars, 0, chars.length, bytes, 0);

        // The buffer is larger than needed, so the result is trimmed to bytesWritten; empty input
        // gives an empty array when the encoder is already in ASCII.
        byte[] resultBytes = new byte[bytesWritten];
        System.arraycopy(bytes, 0, resultBytes, 0, bytesWritten);

        return resultBytes;
    }

    @Override
    public byte[] getBytes(char[] chars, int charIndex, int charCount) {
        if (chars == null) {
            throw new ArgumentNullException("chars");
        }

        if (charIndex < 0 || charIndex > chars.length) {
            throw new ArgumentOutOfRangeException("charIndex");
        }

        if (charCount < 0 || charCount > chars.length - charIndex) {
            throw new ArgumentOutOfRangeException("charCount");
        }

        // extra room for the escape sequences written when flushing
        byte[] bytes = new byte[charCount * 6 + 8];
        // Output starts at position 0 of the scratch buffer whatever charIndex is, so the copy
        // below also starts at 0.
        int bytesWritten = getBytes(chars, charIndex, charCount, bytes, 0);

        byte[] resultBytes = new byte[bytesWritten];
        System.arraycopy(bytes, 0, resultBytes, 0, bytesWritten);

        return resultBytes;
    }

    @Override
    public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex) {
        // No checks here; the encoder's getBytes throws on null arrays or out-of-range indexes.
        return getEncoder().getBytes(chars, charIndex, charCount, bytes, byteIndex, true);
    }

    @Override
    public int getCharCount(byte[] bytes, int index, int count) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }

        if ((index < 0) || (index > bytes.length)) {
            throw new ArgumentOutOfRangeException("index");
        }

        if ((count < 0) || (index + count > bytes.length)) {
            throw new ArgumentOutOfRangeException("count");
        }

        // The count is taken with flush set, the same as in getChars.
        return getDecoder().getCharCount(bytes, index, count, true);
    }

    @Override
    public int getChars(byte[] bytes, int index, int count, char[] chars, int charIndex) {
        // No arguments are checked here; any validation is left to the decoder.
        return getDecoder().getChars(bytes, index, count, chars, charIndex, true);
    }

    @Override
    public int getMaxByteCount(int byteCount) {
        if (byteCount < 0) {
            throw new ArgumentOutOfRangeException("byteCount < 0");
        }

        // For example, 3 gives 3 * 6 + 8 = 26.
        return byteCount * 6 + 8;
    }

    @Override
    public int getMaxCharCount(int byteCount) {
        if (byteCount < 0) {
            throw new ArgumentOutOfRangeException("byteCount < 0");
        }

        // Allows one char per byte plus one spare.
        return byteCount + 1;
    }
}
