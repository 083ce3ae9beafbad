/*
 * Splits UTF-16 input so that subclasses see whole code points: a non-surrogate char goes to
 * encodeCodePoint, a high surrogate followed by a low one goes to encodePair, and a lone surrogate
 * goes through the codec's fallback buffer, whose replacement chars are encoded in turn. A high
 * surrogate that ends a non-flushing call is held in pendingHigh, and createState joins it to the
 * front of the next call's input.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.encoding3;

import com.belvovio.metadata.internal.external.imaging.psd.internal.encoding.EncodingCodec;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.CharUtils;

public abstract class SurrogateAwareEncoder extends AbstractEncoder {

    /**
     * 0 means nothing is held; encodeUnit defers only high surrogates, and none of them is 0.
     */
    private char pendingHigh;

    protected SurrogateAwareEncoder(EncodingCodec codec) {
        super(codec);
        this.pendingHigh = 0;
    }

    @Override
    public void reset() {
        // Drops a held high surrogate without encoding it.
        pendingHigh = 0;
    }

    @Override
    protected void encodeChunk(EncodeState state) {
        char ch = state.chars[state.pos++];
        if (CharUtils.isSurrogate(ch)) {
            encodeUnit(state, ch);
        } else {
            encodeChar(state, ch);
        }
    }

    // A high surrogate held back from a previous non-flushing call is prepended to the new input.
    @Override
    protected EncodeState createState(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex,
                                      boolean flush) {
        if (pendingHigh == 0) {
            return new EncodeState(chars, charIndex, charCount, bytes, byteIndex, flush);
        }

        char[] joined = withPending(chars, charIndex, charCount);
        // Clearing after the copy keeps the held char from being prepended twice. Example: D83D
        // held and a next call with [DE00] give [D83D, DE00], which is encoded as one pair.
        reset();
        return new EncodeState(joined, 0, joined.length, bytes, byteIndex, flush);
    }

    private char[] withPending(char[] chars, int charIndex, int charCount) {
        char[] joined = new char[charCount + 1];
        joined[0] = pendingHigh;
        System.arraycopy(chars, charIndex, joined, 1, charCount);
        return joined;
    }

    protected void encodeChar(EncodeState state, char ch) {
        encodeCodePoint(state, (int) ch);
    }

    protected void encodeUnit(EncodeState state, char ch) {
        char high = ch;
        // A low surrogate with no high surrogate before it goes to the fallback as a lone unit.
        if (!Character.isHighSurrogate(high)) {
            encodeBmp(state, high);
            return;
        }

        // The high surrogate is the last char, so its partner may come in the next call.
        if (state.pos >= state.end) {
            deferHighSurrogate(state, high);
            return;
        }

        char low = state.chars[state.pos];
        if (!Character.isLowSurrogate(low)) {
            encodeLoneHigh(state, high);
            return;
        }

        // Consumes the low surrogate so that the loop does not treat it as a new char.
        ++state.pos;
        encodePair(state, high, low);
    }

    protected void encodeBmp(EncodeState state, char ch) {
        encodeFallback(state, ch, state.pos - 1);
    }

    protected void deferHighSurrogate(EncodeState state, char ch) {
        if (state.flush) {
            encodeFallback(state, ch, state.pos - 1);
        } else {
            pendingHigh = ch;
        }
    }

    protected void encodeLoneHigh(EncodeState state, char ch) {
        encodeFallback(state, ch, state.pos);
    }

    protected abstract void encodePair(EncodeState state, char high, char low);

    /**
     * Each replacement char goes back through encodeCodePoint; the buffer is drained and reset so
     * the next fallback starts empty.
     */
    protected void encodeFallback(EncodeState state, char ch, int index) {
        if (encoder.fallback(ch, index)) {
            while (encoder.getRemaining() > 0) {
                encodeCodePoint(state, (int) encoder.getNextChar());
            }
            encoder.reset();
        }
    }

    /**
     * Receives one char value, either from encodeChar or as a fallback replacement.
     */
    protected abstract void encodeCodePoint(EncodeState state, int codePoint);

}
