/*
 * Encodes UTF-16 chars as UTF-8, writing one to four bytes per code point according to the char's
 * range; surrogate pairs and lone surrogates go through the inherited surrogate logic.
 * getByteCount does not run the encoder. It walks the input with a SourceCursor and adds up the
 * same byte lengths, asking the fallback buffer for replacements of lone surrogates and measuring
 * those. Both paths test the ranges in the same order: below 0x80, below 0x800, any other
 * non-surrogate, then surrogates.
 */
package com.belvovio.metadata.internal.mime.common.framework.internal.encoders;

import com.belvovio.metadata.internal.c.a.e.internal.convert.CharClassifier;
import com.belvovio.metadata.internal.c.a.e.internal.encoding.DecoderReplacementFallback;

import java.util.ArrayList;
import java.util.List;

public class Utf8Encoder extends SurrogateAwareEncoder
{
    /**
     * Initializes a new instance of the {@code Utf8Encoder} class.
     *
     * @param converter the fallback used for characters that cannot be encoded.
     */
    public Utf8Encoder(DecoderReplacementFallback converter)
    {
        super(converter);
    }

    /**
     * Example: 2 chars allow 9 bytes; a surrogate pair takes 4 bytes for 2 chars, so 3 per char
     * covers it.
     */
    @Override
    protected int maxByteCount(int charCount)
    {
        // Up to 3 bytes per char, plus room for one extra char.
        return (charCount + 1) * 3;
    }

    @Override
    public int getByteCount(char[] chars, int charIndex, int charCount, boolean flush)
    {
        int byteCount = 0;
        // Without flush, a trailing high surrogate is kept back rather than counted as fallback
        // output.
        SourceCursor cursor = new SourceCursor(chars, charIndex, charCount, flush);

        // Unlike getBytes, this neither writes bytes nor uses or changes the held high surrogate.
        while (cursor.position < cursor.limit)
        {
            // countBytes may advance the cursor past a low surrogate, so each pair is counted
            // once.
            byteCount += countBytes(cursor, cursor.chars[cursor.position++]);
        }

        return byteCount;
    }

    private int countBytes(SourceCursor cursor, char ch)
    {
        // The checks run in order, so isTwoByte only sees chars of 0x80 or more and isNonSurrogate
        // only sees chars of 0x800 or more.
        if (isAscii(ch))
        {
            return 1;
        }
        if (isTwoByte(ch))
        {
            return 2;
        }
        if (isNonSurrogate(ch))
        {
            return 3;
        }

        // A pair counts 4 bytes and its low surrogate is skipped; the look-ahead happens only when
        // a next char exists.
        if (cursor.position < cursor.limit &&
            CharClassifier.isSurrogatePair(ch, cursor.chars[cursor.position]))
        {
            cursor.position++;
            return 4;
        }
        // A trailing high surrogate without flush counts 0, since getBytes holds it instead of
        // writing it.
        if (cursor.position >= cursor.limit && !cursor.flush && Character.isHighSurrogate(ch))
        {
            return 0;
        }

        // Any other surrogate is replaced by fallback chars, each measured by the same ranges; a
        // surrogate among them counts 4.
        List<Character> pendingFallback = collectFallback(ch, cursor.position);
        int count = 0;
        for (Character fallbackChar : pendingFallback)
        {
            if (isAscii(fallbackChar.charValue()))
            {
                count++;
            }
            else if (isTwoByte(fallbackChar.charValue()))
            {
                count += 2;
            }
            else if (isNonSurrogate(fallbackChar.charValue()))
            {
                count += 3;
            }
            else
            {
                count += 4;
            }
        }

        return count;
    }

    private List<Character> collectFallback(char ch, int index)
    {
        List<Character> list = new ArrayList<Character>();
        // Uses the shared fallback buffer and resets it, so counting leaves it ready for the next
        // use.
        if (fallbackHandler.fallback(ch, index))
        {
            while (fallbackHandler.getRemaining() > 0)
            {
                list.add(fallbackHandler.getNextChar());
            }

            fallbackHandler.reset();
        }
        return list;
    }

    @Override
    protected void encodeStep(EncodeState state)
    {
        char ch = state.source[state.position++];

        // Example: 'é' (0xE9) takes the two-byte branch and writes 0xC3 0xA9.
        if (isAscii(ch))
        {
            emitAscii(state, ch);
        }
        else if (isTwoByte(ch))
        {
            emitTwoByte(state, ch);
        }
        else if (isNonSurrogate(ch))
        {
            emitThreeByte(state, ch);
        }
        else
        {
            emitSurrogate(state, ch);
        }
    }

    private boolean isAscii(char ch)
    {
        return ch < 0x80;
    }

    private boolean isTwoByte(char ch)
    {
        return ch < 0x800;
    }

    private boolean isNonSurrogate(char ch)
    {
        return !CharClassifier.isSurrogate(ch);
    }

    private void emitAscii(EncodeState state, char ch)
    {
        state.write((byte) ch);
    }

    private void emitTwoByte(EncodeState state, char ch)
    {
        // The top 5 bits go after the 110 lead marker and the low 6 bits after 10.
        state.write((byte) (0xC0 | (ch >> 6)));
        state.write((byte) (0x80 | (ch & 0x3F)));
    }

    /**
     * Example: 0x20AC becomes 0xE2 0x82 0xAC.
     */
    private void emitThreeByte(EncodeState state, char ch)
    {
        state.write((byte) (0xE0 | (ch >> 12)));
        state.write((byte) (0x80 | ((ch >> 6) & 0x3F)));
        state.write((byte) (0x80 | (ch & 0x3F)));
    }

    /**
     * Delegates to handleSurrogate, which may read the next input char to form a pair.
     */
    private void emitSurrogate(EncodeState state, char ch)
    {
        handleSurrogate(state, ch);
    }

    /**
     * Fallback replacement chars arrive here and are split by the same ranges as in encodeStep.
     */
    @Override
    protected void emitCodePoint(EncodeState state, int ch)
    {
        if (isAscii((char) ch))
        {
            emitAscii(state, (char) ch);
        }
        else if (isTwoByte((char) ch))
        {
            emitTwoByte(state, (char) ch);
        }
        else if (isNonSurrogate((char) ch))
        {
            emitThreeByte(state, (char) ch);
        }
        else
        {
            emitSurrogate(state, (char) ch);
        }
    }

    @Override
    protected void emitSurrogatePair(EncodeState state, char highSurrogate, char lowSurrogate)
    {
        // Example: 0xD83D and 0xDE00 form 0x1F600, written as 0xF0 0x9F 0x98 0x80.
        int codePoint = Character.toCodePoint(highSurrogate, lowSurrogate);
        state.write((byte) (0xF0 | (codePoint >> 18)));
        state.write((byte) (0x80 | ((codePoint >> 12) & 0x3F)));
        state.write((byte) (0x80 | ((codePoint >> 6) & 0x3F)));
        state.write((byte) (0x80 | (codePoint & 0x3F)));
    }

    /**
     * Holds the read position, end and flush flag for getByteCount, kept apart from EncodeState so
     * counting needs no output array.
     */
    private static class SourceCursor
    {
        public char[] chars;
        public int position;
        public int limit;
        public boolean flush;

        public SourceCursor(char[] chars, int position, int count, boolean flush)
        {
            this.chars = chars;
            this.position = position;
            this.limit = position + count;
            this.flush = flush;
        }
    }
}
