package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encoding;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.CharUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.EncoderFallback;

public abstract class SurrogateAwareEncoder extends AbstractEncoder {
    private char pendingHighSurrogate = '\u0000';

    protected SurrogateAwareEncoder(EncoderFallback fallback) {
        super(fallback);
    }

    @Override
    public void reset() {
        pendingHighSurrogate = '\u0000';
    }

    @Override
    protected void encodeNext(EncodingState state) {
        char c = state.chars[state.charIndex++];
        if (CharUtils.isSurrogate(c))
            encodeChar(state, c);
        else
            encodeCodeUnit(state, c);
    }

    @Override
    protected EncodingState createState(char[] chars, int charIndex, int charCount,
                                        byte[] bytes, int byteIndex, boolean flush) {
        if (pendingHighSurrogate == '\u0000') {
            return new EncodingState(chars, charIndex, charCount, bytes, byteIndex, flush);
        }

        // a high surrogate kept from the previous call goes before the new chars
        char[] charsWithFallback = prependPendingChar(chars, charIndex, charCount);
        this.reset();
        return new EncodingState(charsWithFallback, 0, charsWithFallback.length, bytes, byteIndex, flush);
    }

    private char[] prependPendingChar(char[] chars, int charIndex, int charCount) {
        char[] charsWithFallback = new char[charCount + 1];
        charsWithFallback[0] = pendingHighSurrogate;
        System.arraycopy(chars, charIndex, charsWithFallback, 1, charCount);
        return charsWithFallback;
    }

    protected void encodeCodeUnit(EncodingState state, char c) {
        encodeCodePoint(state, c);
    }

    protected void encodeChar(EncodingState state, char c) {
        if (!Character.isHighSurrogate(c)) {
            encodeLoneLowSurrogate(state, c);
            return;
        }

        if (state.charIndex >= state.charEnd) {
            deferHighSurrogate(state, c);
            return;
        }

        char highSurrogate = c, lowSurrogate = state.chars[state.charIndex];
        if (!Character.isLowSurrogate(lowSurrogate)) {
            encodeLoneHighSurrogate(state, c);
            return;
        }
        state.charIndex++;
        encodeSurrogatePair(state, highSurrogate, lowSurrogate);
    }

    protected void encodeLoneLowSurrogate(EncodingState state, char c) {
        encodeFallback(state, c, state.charIndex - 1);
    }

    protected void deferHighSurrogate(EncodingState state, char c) {
        if (state.flush)
            encodeFallback(state, c, state.charIndex - 1);
        else
            pendingHighSurrogate = c;
    }

    protected void encodeLoneHighSurrogate(EncodingState state, char c) {
        encodeFallback(state, c, state.charIndex);
    }

    protected abstract void encodeSurrogatePair(EncodingState state, char highSurrogate, char lowSurrogate);

    protected void encodeFallback(EncodingState state, char c, int index) {
        if (fallbackBuffer.fallback(c, index)) {
            while (fallbackBuffer.getRemaining() > 0) {
                encodeCodePoint(state, fallbackBuffer.getNextChar());
            }

            fallbackBuffer.reset();
        }
    }

    protected abstract void encodeCodePoint(EncodingState state, int codePoint);
}
