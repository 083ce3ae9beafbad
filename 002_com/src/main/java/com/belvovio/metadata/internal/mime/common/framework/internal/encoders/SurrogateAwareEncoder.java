/*
 * Adds UTF-16 surrogate handling to AbstractEncoder. encodeStep sends ordinary chars to
 * emitCodePoint and surrogates to handleSurrogate. handleSurrogate pairs a high surrogate with the
 * low one after it for emitSurrogatePair, and sends lone surrogates through the fallback buffer. A
 * high surrogate at the end of a non-flushing call is kept in pendingHighSurrogate, and
 * createState puts it in front of the next call's chars.
 */
package com.belvovio.metadata.internal.mime.common.framework.internal.encoders;

import com.belvovio.metadata.internal.c.a.e.internal.convert.CharClassifier;
import com.belvovio.metadata.internal.c.a.e.internal.encoding.DecoderReplacementFallback;

public abstract class SurrogateAwareEncoder extends AbstractEncoder
{
    /**
     * '\0' means nothing is held; a held value is always a high surrogate, so it cannot be
     * mistaken for this marker.
     */
    private char pendingHighSurrogate = '\0';

    protected SurrogateAwareEncoder(DecoderReplacementFallback converter)
    {
        super(converter);
    }

    @Override
    public void reset()
    {
        pendingHighSurrogate = '\0';
    }

    @Override
    protected void encodeStep(EncodeState state)
    {
        char ch = state.source[state.position++];

        if (CharClassifier.isSurrogate(ch))
        {
            handleSurrogate(state, ch);
        }
        else
        {
            emitChar(state, ch);
        }
    }

    @Override
    protected EncodeState createState(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex,
                                      boolean flush)
    {
        if (pendingHighSurrogate == '\0')
        {
            return new EncodeState(chars, charIndex, charCount, bytes, byteIndex, flush);
        }

        char[] merged = prependPendingChar(chars, charIndex, charCount);
        // Clears the held char once it is copied, so it is not prepended again.
        reset();
        return new EncodeState(merged, 0, merged.length, bytes, byteIndex, flush);
    }

    private char[] prependPendingChar(char[] chars, int charIndex, int charCount)
    {
        // Example: a held high surrogate followed by 3 new chars gives a 4-char array read from
        // index 0.
        char[] merged = new char[charCount + 1];
        merged[0] = pendingHighSurrogate;
        System.arraycopy(chars, charIndex, merged, 1, charCount);

        return merged;
    }

    protected void emitChar(EncodeState state, char ch)
    {
        emitCodePoint(state, ch);
    }

    protected void handleSurrogate(EncodeState state, char ch)
    {
        char high = ch;

        // A low surrogate with no high surrogate before it goes to the fallback at its own index.
        if (!Character.isHighSurrogate(high))
        {
            emitFallbackChar(state, high);
            return;
        }

        // The high surrogate is the last input char, so its partner may arrive in the next call.
        if (state.position >= state.limit)
        {
            deferHighSurrogate(state, high);
            return;
        }

        char low = state.source[state.position];
        // When the next char is not a low surrogate it is left unread, so the next step encodes
        // it.
        if (!Character.isLowSurrogate(low))
        {
            emitUnpairedHigh(state, high);
            return;
        }

        state.position++;
        emitSurrogatePair(state, high, low);
    }

    protected void emitFallbackChar(EncodeState state, char ch)
    {
        emitFallback(state, ch, state.position - 1);
    }

    /**
     * With flush no more input follows, so the high surrogate is replaced through the fallback;
     * otherwise it is held.
     */
    protected void deferHighSurrogate(EncodeState state, char ch)
    {
        if (state.flush)
        {
            emitFallback(state, ch, state.position - 1);
        }
        else
        {
            pendingHighSurrogate = ch;
        }
    }

    protected void emitUnpairedHigh(EncodeState state, char ch)
    {
        emitFallback(state, ch, state.position);
    }

    protected abstract void emitSurrogatePair(EncodeState state, char high, char low);

    /**
     * Replacement chars are written through emitCodePoint and the buffer is reset afterwards; if
     * fallback declines, the char produces no bytes.
     */
    protected void emitFallback(EncodeState state, char ch, int index)
    {
        if (fallbackHandler.fallback(ch, index))
        {
            while (fallbackHandler.getRemaining() > 0)
            {
                emitCodePoint(state, fallbackHandler.getNextChar());
            }

            fallbackHandler.reset();
        }
    }

    protected abstract void emitCodePoint(EncodeState state, int codePoint);
}
