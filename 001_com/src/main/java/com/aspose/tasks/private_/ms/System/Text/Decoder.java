package com.aspose.tasks.private_.ms.System.Text;

import com.aspose.tasks.exceptions.ArgumentException;
import com.aspose.tasks.exceptions.ArgumentException2;
import com.aspose.tasks.exceptions.ArgumentNullException3;

/**
 *
 * Converts an encoded sequence of bytes into characters.
 */
public abstract class Decoder {
    public DecoderFallback fallback = null;
    public DecoderFallbackBuffer fallbackBuffer = null;

    /**
     * Initializes a new instance of the {@link Decoder} class.
     */
    protected Decoder() {
    }

    /**
     * Gets the DecoderFallback object for this Decoder object.
     *
     * @return Core.Text.DecoderFallback.
     */
    public final DecoderFallback getFallback() {
        return fallback;
    }

    /**
     * Gets the DecoderFallbackBuffer object associated with this
     * Decoder object.
     *
     * @return Core.Text.DecoderFallbackBuffer.
     */
    public final DecoderFallbackBuffer getFallbackBuffer() {
        // Created on first use from this decoder's fallback, or from the default when none is set.
        // Before that, hasFallbackBuffer returns false.
        if (fallbackBuffer == null) {
            if (fallback != null) {
                fallbackBuffer = fallback.createFallbackBuffer();
            } else {
                fallbackBuffer = DecoderFallback.getDefault().createFallbackBuffer();
            }
        }
        return fallbackBuffer;
    }

    /**
     * Gets a value indicating whether this Decoder has a
     * DecoderFallbackBuffer.
     *
     * @return boolean.
     */
    public final boolean hasFallbackBuffer() {
        return fallbackBuffer != null;
    }

    /**
     * When overridden in a derived class, resets the Decoder to its
     * initial state.
     *
     * @return void.
     */
    public void reset() {
        byte[] buf = new byte[0];
        // Decoding empty input with refresh true lets a subclass flush its state. The char count
        // sizes the array that getChars writes into.
        int charCount = getCharCount(buf, 0, 0, true);
        // Pretend we created this 0-length array, just as an alibi to call
        // getChars 
        char[] dummy = new char[charCount];
        // This the one with the real reset inside           
        getChars(buf, 0, 0, dummy, 0, true);
        // The fallback buffer is reset only if one was already created, so reset does not create
        // one.
        if (fallbackBuffer != null)
            fallbackBuffer.reset();
    }

    /**
     * When overridden in a derived class, calculates the number of
     * characters produced by decoding a sequence of bytes from the specified
     * byte array.
     *
     * @param bytes the byte array containing the sequence of bytes to decode.
     * @param index the index of the first byte to decode.
     * @param count The number of bytes to decode.
     * @return int.
     */
    public abstract int getCharCount(byte[] bytes, int index, int count);

    /**
     * Calculates the number of characters produced by decoding a sequence of
     * bytes from the specified byte array.
     *
     * @param bytes   The byte array containing the sequence of bytes to decode.
     * @param index   The index of the first byte to decode.
     * @param count   The number of bytes to decode.
     * @param refresh true to simulate the Decoder retaining any state
     *                data from previous calls; or, false to specify the
     *                Decoder to start working in an initial state.
     * @return int.
     */
    public int getCharCount(byte[] bytes, int index, int count, boolean refresh) {
        if (bytes == null) {
            throw new ArgumentNullException3("bytes", "Array cannot be null.");
        }
        if (count < 0) {
            throw new ArgumentException2("count", "Non-negative number required.");
        }

        // refresh is not used here. The range is copied so the abstract overload always sees index
        // 0.
        byte[] tmpBytes = new byte[count];
        for (int i = 0; i < count; i++)
            tmpBytes[i] = bytes[i + index];

        return getCharCount(tmpBytes, 0, count);
    }

    /**
     * When overridden in a derived class, decodes a sequence of bytes from
     * the specified byte array into the specified character array.
     *
     * @param bytes     The byte array containing the sequence of bytes to decode.
     * @param byteIndex The index of the first byte to decode.
     * @param byteCount The number of bytes to decode.
     * @param chars     The character array to contain the resulting set of
     *                  characters.
     * @param charIndex The character index at which to start writing the
     *                  resulting set of characters.
     * @return int.
     */
    public abstract int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex);

    /**
     * Decodes a sequence of bytes from the specified byte array into the
     * specified character array.
     *
     * @param bytes     The byte array containing the sequence of bytes to decode.
     * @param byteIndex The index of the first byte to decode.
     * @param byteCount The number of bytes to decode.
     * @param chars     The character array to contain the resulting set of
     *                  characters.
     * @param charIndex The character index at which to start writing the
     *                  resulting set of characters.
     * @param refresh   true to simulate the Decoder retaining any state
     *                  data from previous calls; or, false to specify the
     *                  Decoder to start working in an initial state.
     * @return int.
     */
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex, boolean refresh) {
        return getChars(bytes, byteIndex, byteCount, chars, charIndex);
    }

    /**
     * Decodes a sequence of bytes from the specified byte array into the
     * specified character array.
     *
     * @param bytes     The byte array containing the sequence of bytes to decode.
     * @param byteIndex The index of the first byte to decode.
     * @param byteCount The number of bytes to decode.
     * @param chars     The character array to contain the resulting set of
     *                  characters.
     * @param charIndex The character index at which to start writing the
     *                  resulting set of characters.
     * @param charCount The number of characters to decode.
     * @param refresh   true to simulate the Decoder retaining any state
     *                  data from previous calls; or, false to specify the
     *                  Decoder to start working in an initial state.
     * @return int.
     */
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex, int charCount, boolean refresh) {
        if (chars == null || bytes == null) {
            throw new ArgumentNullException3((chars == null) ? "chars" : "bytes", "Array cannot be null.");
        }
        if (byteCount < 0 || charCount < 0) {
            throw new ArgumentException2((byteCount < 0) ? "byteCount" : "charCount", "Non-negative number required.");
        }

        byte[] tmpBytes = new byte[byteCount];
        for (int i = 0; i < byteCount; i++)
            tmpBytes[i] = bytes[i + byteIndex];

        char[] tmpChars = new char[charCount];
        int charsCount = getChars(tmpBytes, 0, byteCount, tmpChars, 0, refresh);

        // The result is capped at charCount, the same as Encoding.getChars with a char limit.
        if (charsCount < charCount)
            charCount = charsCount;

        for (int i = 0; i < charCount; i++)
            chars[i + charIndex] = tmpChars[i];

        return charCount;
    }

    /**
     * Converts a sequence of bytes from the specified byte array into
     * characters encoded in the specified character array.
     *
     * @param bytes      The bytes to convert.
     * @param byteIndex  The index of the first byte to convert.
     * @param byteCount  The number of bytes to convert.
     * @param chars      The character array to contain the resulting set of
     *                   characters.
     * @param charIndex  The character index at which to start writing the
     *                   resulting set of characters.
     * @param charCount  The maximum number of characters to use in the
     *                   conversion.
     * @param refresh    true to simulate the Decoder retaining any state
     *                   data from previous calls; or, false to specify the
     *                   Decoder to start working in an initial state.
     * @param bytesUsed  When this method returns, contains an integer value
     *                   equal to the number of bytes that were consumed by the conversion.
     * @param charsUsed  When this method returns, contains an integer value
     *                   equal to the number of characters produced by the conversion.
     * @param complete2  When this method returns, contains a boolean value
     *                   which is true if all the characters specified by charCount were produced;
     *                   otherwise, false.
     * @return void.
     */
    public void convert(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex, int charCount, boolean refresh, int[] bytesUsed, int[] charsUsed, boolean[] complete2) {
        if (chars == null || bytes == null) {
            throw new ArgumentNullException3((chars == null) ? "chars" : "bytes", "Array cannot be null.");
        }

        if (byteCount < 0 || charCount < 0) {
            throw new ArgumentException2((byteCount < 0) ? "byteCount" : "charCount", "Non-negative number required.");
        }

        this.convertInternal(bytes, byteIndex, byteCount, chars, charIndex, charCount, refresh, bytesUsed, charsUsed, complete2);
    }

    private void convertInternal(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex, int charCount, boolean refresh, int[] bytesUsed, int[] charsUsed, boolean[] complete2) {
        // Validate the parameters.
        if (bytes != null && chars != null) {
            if (byteIndex < 0 || byteCount < 0) {
                throw new ArgumentException2(byteIndex < 0 ? "byteIndex" : "byteCount", "Non-negative number required.");
            } else if (charIndex < 0 || charCount < 0) {
                throw new ArgumentException2(charIndex < 0 ? "charIndex" : "charCount", "Non-negative number required.");
            } else if (bytes.length - byteIndex < byteCount) {
                throw new ArgumentException2("bytes", "Index and count must refer to a location within the buffer.");
            } else if (chars.length - charIndex < charCount) {
                throw new ArgumentException2("chars", "Index and count must refer to a location within the buffer.");
            }
        } else {
            throw new ArgumentNullException3((bytes == null) ? "bytes" : "chars", "Array cannot be null.");
        }
        // This searches for the largest input prefix whose output fits, halving each time.
        // Example: 10 bytes at one char each with charCount 3 tries 10, 5, then 2, which converts.
        bytesUsed[0] = byteCount;
        // Keep trying to get the data, halving the output size each time
        while (bytesUsed[0] > 0) {
            // Determine if everything will fit.
            if (getCharCount(bytes, byteIndex, bytesUsed[0], refresh) <= charCount) {
                // Convert the data.
                charsUsed[0] = getChars(bytes, byteIndex, bytesUsed[0],
                        chars, charIndex, refresh);
                // Complete only when every input byte was used and the fallback buffer has no
                // chars waiting.
                complete2[0] = (bytesUsed[0] == byteCount &&
                        (fallbackBuffer == null ||
                                fallbackBuffer.getRemaining() == 0));
                // Done.
                return;
            }

            // Try half of the bytes.
            refresh = false;
            // Only the first attempt uses the caller's refresh value. Later, smaller tries pass
            // false.
            bytesUsed[0] /= 2;
        }

        // If we get here, then we overflowed on the first character.
        throw new ArgumentException("Conversion buffer overflow.");
    }

}
