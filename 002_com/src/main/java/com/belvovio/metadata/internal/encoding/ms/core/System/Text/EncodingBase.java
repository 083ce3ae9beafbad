/*
 * Abstract base for Encoding subclasses. It checks array arguments on the counting and
 * array-returning calls, then hands the conversion to the encoder from getEncoder() or the decoder
 * from getDecoder(). Both array-returning methods work the same way. They size a scratch buffer
 * with the worst-case estimate from getMaxByteCount or getMaxCharCount, convert through the
 * five-argument overload, and copy out only as many elements as that overload reports written. The
 * five-argument getBytes and getChars pass their arguments straight through with no checks of
 * their own.
 */
package com.belvovio.metadata.internal.encoding.ms.core.System.Text;

abstract class EncodingBase extends com.belvovio.metadata.internal.shared.compat.ms.System.Text.Encoding {
    /**
     * The code page number is only forwarded to the Encoding superclass; nothing here stores it.
     */
    protected EncodingBase(int windowsCodePage) {
        super(windowsCodePage);
    }

    @Override
    public int getByteCount(char[] chars, int index, int count) {
        if (chars == null)
            throw new com.belvovio.metadata.internal.shared.compat.ms.System.ArgumentNullException("chars");

        // index may equal chars.length, which means an empty tail. With a 10-element array, index
        // 10 passes, and the next check then accepts only count 0.
        if (index < 0 || index > chars.length)
            throw new com.belvovio.metadata.internal.shared.compat.ms.System.ArgumentOutOfRangeException("index");

        // Writing the limit as chars.length - index avoids adding index and count. With length 10
        // and index 7, count may be 0 to 3.
        if (count < 0 || count > chars.length - index)
            throw new com.belvovio.metadata.internal.shared.compat.ms.System.ArgumentOutOfRangeException("count");

        return getEncoder().getByteCount(chars, index, count, true);
    }

    @Override
    public byte[] getBytes(char[] chars) {
        if (chars == null)
            throw new com.belvovio.metadata.internal.shared.compat.ms.System.ArgumentNullException("chars");

        // Covers the whole array. An empty array gives count 0 and so a zero-length result.
        return getBytes(chars, 0, chars.length);
    }

    @Override
    public byte[] getBytes(char[] chars, int index, int count) {
        if (chars == null)
            throw new com.belvovio.metadata.internal.shared.compat.ms.System.ArgumentNullException("chars");

        if(index < 0 || index > chars.length)
            throw new com.belvovio.metadata.internal.shared.compat.ms.System.ArgumentOutOfRangeException("charIndex");

        if(count < 0 || count > chars.length - index)
            throw new com.belvovio.metadata.internal.shared.compat.ms.System.ArgumentOutOfRangeException("charCount");

        // Encode into a worst-case buffer, then trim to the bytes actually written
        byte[] largeArray = new byte[getMaxByteCount(count)];
        // The result is how many bytes were actually written, which can be below the worst case.
        // If getMaxByteCount(3) gave 12 and 3 bytes were written, the returned array has 3 bytes.
        int lowerBound = getBytes(chars, index, count, largeArray, 0);
        byte[] dest = new byte[lowerBound];
        System.arraycopy(largeArray, 0, dest, 0, lowerBound);

        return dest;
    }

    @Override
    public int getBytes(char[] chars, int index, int count, byte[] bytes, int byteIndex) {
        // No argument is validated here. The array-returning getBytes runs its range checks before
        // it reaches this call.
        return getEncoder().getBytes(chars, index, count, bytes, byteIndex, true);
    }

    @Override
    public int getCharCount(byte[] bytes, int index, int count) {
        if (bytes == null)
            throw new com.belvovio.metadata.internal.shared.compat.ms.System.ArgumentNullException("bytes");

        if(index < 0 || index > bytes.length)
            throw new com.belvovio.metadata.internal.shared.compat.ms.System.ArgumentOutOfRangeException("index");

        // The upper bound is checked as index + count. With 8 bytes and index 5, count 3 passes
        // and count 4 throws.
        if(count < 0 || index + count > bytes.length)
            throw new com.belvovio.metadata.internal.shared.compat.ms.System.ArgumentOutOfRangeException("count");

        return getDecoder().getCharCount(bytes, index, count, true);
    }

    @Override
    public char[] decodeChars(byte[] bytes) {
        if (bytes == null)
            throw new com.belvovio.metadata.internal.shared.compat.ms.System.ArgumentNullException("bytes");

        // Whole-array form that goes through the three-argument overload, where index 0 and count
        // bytes.length always pass the checks.
        return decodeChars(bytes, 0, bytes.length);
    }

    @Override
    public char[] decodeChars(byte[] bytes, int index, int count) {
        if (bytes == null)
            throw new com.belvovio.metadata.internal.shared.compat.ms.System.ArgumentNullException("bytes");

        if(index < 0 || bytes.length < index)
            throw new com.belvovio.metadata.internal.shared.compat.ms.System.ArgumentOutOfRangeException("byteIndex");

        if(count < 0 || bytes.length < index + count)
            throw new com.belvovio.metadata.internal.shared.compat.ms.System.ArgumentOutOfRangeException("byteCount");

        // Decode into a worst-case buffer, then trim to the chars actually written
        char[] largeArray = new char[getMaxCharCount(count)];
        // getChars reports how many chars it wrote. Only that prefix of the worst-case buffer is
        // returned, so no unused trailing slots reach the caller.
        int lowerBound = getChars(bytes, index, count, largeArray, 0);
        char[] dest = new char[lowerBound];
        System.arraycopy(largeArray, 0, dest, 0, lowerBound);

        return dest;
    }

    @Override
    public int getChars(byte[] bytes, int index, int count, char[] chars, int charIndex) {
        // Like the five-argument getBytes, this goes straight to the decoder with no checks;
        // decodeChars validates before calling it.
        return getDecoder().getChars(bytes, index, count, chars, charIndex, true);
    }
}
