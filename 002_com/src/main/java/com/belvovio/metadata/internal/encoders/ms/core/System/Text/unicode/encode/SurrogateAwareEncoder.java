package com.belvovio.metadata.internal.encoders.ms.core.System.Text.unicode.encode;

import com.belvovio.metadata.internal.encoders.dotnet.ms.System.Text.DecoderFallback;
import com.belvovio.metadata.internal.encoders.dotnet.ms.System.Char;

/**
 * Joins high and low surrogates into pairs. A high surrogate that ends a non-flushing call is kept
 * and prepended to the next call's input.
 */
public abstract class SurrogateAwareEncoder extends AbstractEncoder {
    /**
     * '\0' means nothing is pending. Otherwise the value was set by holdHighSurrogate and is a
     * high surrogate.
     */
    private char pendingHighSurrogate = '\0';

    protected SurrogateAwareEncoder(DecoderFallback sourceEncoding) {
        super(sourceEncoding);
    }

    @Override
    public void reset() {
        pendingHighSurrogate = '\0';
    }

    @Override
    protected void encodeNext(EncodeContext context) {
        char next = context.chars[context.charIndex++];
        if (Char.isSurrogate(next)) encodeCharOrSurrogate(context, next);
        else writeChar(context, next);
    }

    @Override
    protected EncodeContext createContext(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex, boolean flush) {
        // fast path
        if (pendingHighSurrogate == '\0')
            return new EncodeContext(chars, charIndex, charCount, bytes, byteIndex, flush);

        // need to process a pending character: slow path
        char[] input = prependPendingChar(chars, charIndex, charCount);
        // Clears the pending char once it is copied in, so it can be set again if this input also
        // ends with a high surrogate.
        reset();

        // Indices now refer to the copy. Positions given to the fallback are one greater than in
        // the caller's array.
        return new EncodeContext(input, 0, input.length, bytes, byteIndex, flush);
    }

    private char[] prependPendingChar(char[] chars, int charIndex, int charCount) {
        // For example, a pending high surrogate plus 3 chars gives a 4-char array.
        char[] input = new char[charCount + 1];
        input[0] = pendingHighSurrogate;
        System.arraycopy(chars, charIndex, input, 1, charCount);
        return input;
    }

    protected void writeChar(EncodeContext context, char x) {
        writeCodePoint(context, x);
    }

    /**
     * Encodes a surrogate, pairing a high surrogate with a following low surrogate.
     */
    protected void encodeCharOrSurrogate(EncodeContext context, char x) {
        char highSurrogate = x;
        // A lone low surrogate goes to the fallback.
        if (!Character.isHighSurrogate(highSurrogate))
            encodeBmpChar(context, highSurrogate);
        else if (context.charIndex >= context.charEnd)
            holdHighSurrogate(context, highSurrogate);
        else {
            char next = context.chars[context.charIndex];
            char lowSurrogate = next;
            // The following char is not consumed, so the next step encodes it on its own.
            if (!Character.isLowSurrogate(lowSurrogate))
                encodeUnpairedSurrogate(context, highSurrogate);
            else {
                ++context.charIndex;
                writeSurrogatePair(context, highSurrogate, lowSurrogate);
            }
        }
    }

    /**
     * Passes a character that is not a high surrogate to the fallback.
     */
    protected void encodeBmpChar(EncodeContext context, char x) {
        // x has already been consumed, so charIndex - 1 is its own position.
        encodeFallback(context, x, context.charIndex - 1);
    }

    /**
     * Handles a high surrogate at the end of the input: falls back when flushing,
     * otherwise keeps it as a pending character for the next call.
     */
    protected void holdHighSurrogate(EncodeContext context, char highSurrogate) {
        if (context.flushing)
            encodeFallback(context, highSurrogate, context.charIndex - 1);
        else
            pendingHighSurrogate = highSurrogate;
    }

    protected void encodeUnpairedSurrogate(EncodeContext context, char x) {
        // Here charIndex points past the high surrogate, to the char that failed to pair.
        encodeFallback(context, x, context.charIndex);
    }

    protected abstract void writeSurrogatePair(EncodeContext context, char highSurrogate, char lowSurrogate);

    protected void encodeFallback(EncodeContext context, char x, int charIndex) {
        // When fallback returns false, x is dropped and nothing is written. Replacement chars go
        // through writeCodePoint, so the subclass's byte layout applies. The reset readies the
        // buffer for the next char.
        if (fallbackBuffer.fallback(x, charIndex)) {
            while (fallbackBuffer.getRemaining() > 0)
                writeCodePoint(context, fallbackBuffer.getNextChar());

            fallbackBuffer.reset();
        }
    }

    /**
     * Writes a code point to the byte sink.
     *
     * @param context The encoding context
     * @param wchar   The code point to write out to the byte sink.
     */
    protected abstract void writeCodePoint(EncodeContext context, int wchar);
}
