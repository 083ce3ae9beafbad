/*
 * Adds surrogate handling to BufferedEncoder. encodeChunk sends non-surrogate chars to
 * writeCodePoint and surrogates to encodeChar. encodeChar pairs a high surrogate with the low one
 * after it for writeSurrogatePair and sends unpaired surrogates to the fallback. A high surrogate
 * at the end of non-flushing input is held in a field, and createState prepends it to the next
 * call's input.
 */
package com.belvovio.metadata.internal.c.a.i.internal.encoding;

import com.belvovio.metadata.internal.common.runtime.system.internal.lang.CharUtils;
import com.belvovio.metadata.internal.common.runtime.system.internal.text.EncoderFallback;

public abstract class SurrogateAwareEncoder extends BufferedEncoder {
    protected SurrogateAwareEncoder(EncoderFallback fallback) {
        super(fallback);
    }

    @Override
    public void reset() {
        // Clears only the held surrogate; createState calls this after prepending it, so the held
        // char is not used twice.
        highSurrogate = '\0';
    }

    @Override
    protected void encodeChunk(EncodeState state) {
        char ch = state.chars[state.index++];
        if (CharUtils.isSurrogate(ch)){
            encodeChar(state, ch);
        } else {
            writeChar(state, ch);
        }
    }

    @Override
    protected EncodeState createState(char[] chars, int index, int count, byte[] bytes, int byteIndex, boolean flush) {
        if (highSurrogate == '\0') {
            return new EncodeState(chars, index, count, bytes, byteIndex, flush);
        }

        char[] mergedChars = prependDanglingSurrogate(chars, index, count);
        reset();

        return new EncodeState(mergedChars, 0, mergedChars.length, bytes, byteIndex, flush);
    }

    private char[] prependDanglingSurrogate(char[] chars, int index, int count) {
        char[] merged = new char[count + 1];
        merged[0] = highSurrogate;
        System.arraycopy(chars, index, merged, 1, count);
        return merged;
    }

    protected void writeChar(EncodeState state, char ch) {
        writeCodePoint(state, ch);
    }

    protected void encodeChar(EncodeState state, char ch) {
        // A surrogate that is not high is a lone low surrogate, because a low surrogate that
        // follows a high one is consumed below along with it.
        if (!Character.isHighSurrogate(ch)) {
            writeBasic(state, ch);
            return;
        }

        if (state.index >= state.end) {
            holdHighSurrogate(state, ch);
            return;
        }

        char ch2 = state.chars[state.index];
        if (!Character.isLowSurrogate(ch2)) {
            writeUnpairedHigh(state, ch);
            // Let the loop encode the next chunk from ch2.
            return;
        }

        // Consumes the low surrogate so the loop does not encode it again on its own.
        state.index++;

        writeSurrogatePair(state, ch, ch2);
    }

    protected void writeBasic(EncodeState state, char ch) {
        writeFallback(state, ch, state.index - 1);
    }

    protected void holdHighSurrogate(EncodeState state, char ch) {
        if (state.flush) {
            writeFallback(state, ch, state.index - 1);
            return;
        }
        highSurrogate = ch;
    }

    protected void writeUnpairedHigh(EncodeState state, char ch) {
        // Passes state.index, the position of the char after ch, whereas writeBasic and
        // holdHighSurrogate pass ch's own position.
        writeFallback(state, ch, state.index);
    }

    protected abstract void writeSurrogatePair(EncodeState state, char highSurrogate, char lowSurrogate);

    protected void writeFallback(EncodeState state, char ch, int index) {
        if (fallbackEncoder.fallback(ch, index)) {
            while (fallbackEncoder.getRemaining() > 0) {
                writeCodePoint(state, fallbackEncoder.getNextChar());
            }

            fallbackEncoder.reset();
        }
    }

    protected abstract void writeCodePoint(EncodeState state, int codePoint);

    /**
     * '\0' means nothing is held; no surrogate has that value, so the marker cannot be mistaken
     * for a held char.
     */
    private char highSurrogate = '\0';
}
