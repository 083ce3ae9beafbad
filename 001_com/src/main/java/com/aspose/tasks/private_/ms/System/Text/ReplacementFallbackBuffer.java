/*
 * Substitutes a fixed replacement string for undecodable bytes, handing out its characters one at
 * a time. fallback arms the buffer by setting remaining to the string length, getNextChar walks
 * through the string, and reset disarms it.
 */
package com.aspose.tasks.private_.ms.System.Text;

public final class ReplacementFallbackBuffer extends DecoderFallbackBuffer {
    private String replacement;
    private int remaining = -1, position = -1;


    public ReplacementFallbackBuffer(DecoderReplacementFallback parent) {
        replacement = parent.getReplacement();
    }


    @Override
    public boolean fallback(byte[] bytesUnknown, int index) {
        // We expect no previous fallback in our buffer
        if (remaining >= 1) {
            throwRecursiveFallback(bytesUnknown);
        }

        // An empty replacement string produces no fallback
        if (replacement.length() == 0) {
            return false;
        } else {
            remaining = replacement.length();
            // getNextChar increments position before reading, so -1 makes the first call read
            // index 0. For a replacement "?", remaining becomes 1; the first call returns '?', and
            // the next returns 0.
            position = -1;
            return true;
        }
    }

    @Override
    public char getNextChar() {
        --remaining;
        position++;
        if (remaining < 0) {
            return (char) 0;
        } else if (remaining == Integer.MAX_VALUE) {
            // Calls past the end keep decrementing remaining. If it wraps from Integer.MIN_VALUE
            // to MAX_VALUE, it is set back to -1.
            remaining = -1;
            return (char) 0;
        } else {
            return replacement.charAt(position);
        }
    }

    @Override
    public int getRemaining() {
        return remaining < 0 ? 0 : remaining;
    }

    @Override
    public void reset() {
        remaining = -1;
        position = -1;
        byteStart = 0;
    }

    @Override
    public int getFallbackCharCount(byte[] bytes, int index) {
        return replacement.length();

    }
}
