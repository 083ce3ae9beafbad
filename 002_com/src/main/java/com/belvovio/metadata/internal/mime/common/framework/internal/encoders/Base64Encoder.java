/*
 * Encodes chars in the manner of UTF-7. Chars in the direct set are written as single ASCII bytes.
 * Every other char enters a run opened by '+', and its UTF-16 code units are written as 6-bit
 * groups from the Base64 alphabet. bitBuffer and bitCount carry an open run across calls; a direct
 * char or a flushing call closes the run by writing the leftover bits and then '-'. getByteCount
 * saves and restores both fields, so counting leaves the run as it was.
 */
package com.belvovio.metadata.internal.mime.common.framework.internal.encoders;

import com.belvovio.metadata.internal.mime.common.framework.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.e.internal.encoding.DecoderReplacementFallback;

public class Base64Encoder extends AbstractEncoder
{

    private boolean allowExtended;

    private byte[] alphabet;
    private boolean[] directChars;
    /**
     * bitCount holds -1 when no run is open, and 0 or more for the bits still waiting in
     * bitBuffer.
     */
    private final int noPendingBits = -1;
    private final int zeroBits = 0;
    /**
     * Only the low bitCount bits are still unwritten; older bits are shifted out or masked away.
     */
    public int bitBuffer = zeroBits;
    public int bitCount = noPendingBits;

    public Base64Encoder(boolean allowExtended, DecoderReplacementFallback converter)
    {
        super(converter);
        this.allowExtended = allowExtended;
        initTables();
    }

    @Override
    public void reset()
    {
        bitBuffer = zeroBits;
        bitCount = noPendingBits;
    }

    @Override
    public int getByteCount(char[] chars, int charIndex, int charCount, boolean flush)
    {
        // getBytes changes the run state, so it is saved here and restored in finally.
        int savedBuffer = bitBuffer;
        int savedCount = bitCount;
        try
        {
            return getBytes(chars, charIndex, charCount, new byte[maxByteCount(charCount)], 0, flush);
        }
        finally
        {
            bitBuffer = savedBuffer;
            bitCount = savedCount;
        }
    }

    @Override
    protected void finish(EncodeState state)
    {
        flushBits(state);
    }

    @Override
    protected void encodeStep(EncodeState state)
    {
        char ch = state.source[state.position++];

        if (isDirect(ch))
        {
            emitDirect(state, ch);
        }
        else
        {
            encodeBase64(state, ch);
        }
    }

    private boolean isDirect(char ch)
    {
        // The ch < 0x80 test comes first, so the 128-entry table is never indexed past its end.
        return ch < 0x80 && directChars[ch];
    }

    private void emitDirect(EncodeState state, char ch)
    {
        if (bitCount >= 0)
        {
            closeRun(state);
        }

        state.write((byte) ch);
    }

    private void encodeBase64(EncodeState state, char ch)
    {
        // A '+' outside a run is written as "+-"; inside a run it is Base64-encoded like any other
        // char.
        if (bitCount < 0 && ch == '+')
        {
            emitPlusSign(state); // open run as plus
            emitMinusSign(state); // close run since '-' required
            return;
        }

        if (bitCount < 0)
        {
            emitPlusSign(state); // start new plus run
        }

        // Example: the first char of a run raises bitCount from 0 to 16; the loop writes sextets
        // at shifts 10 and 4 and leaves 4 bits, and the next char brings bitCount to 20.
        bitBuffer = (bitBuffer << 16) | ch;
        bitCount += 16;

        while (bitCount >= 6)
        {
            bitCount -= 6;
            emitSextet(state);
        }
    }

    private void emitSextet(EncodeState state)
    {
        // Takes the 6 bits just above the bitCount bits still unwritten.
        state.write(alphabet[bitBuffer >> bitCount & 0x3f]);
    }

    /**
     * Example: with 4 bits left, shifting by 2 puts them at the top of the last sextet, with two
     * zero bits below.
     */
    private void emitRemainingBits(EncodeState state)
    {
        // left-align the leftover bits into one last sextet
        state.write(alphabet[bitBuffer << 6 - bitCount & 0x3f]);
        bitCount = zeroBits;
    }

    private void emitPlusSign(EncodeState state)
    {
        state.write((byte) '+');
        // Opening a run sets bitCount to 0, so the next char's 16 bits start a fresh group.
        bitCount = zeroBits;
    }

    private void emitMinusSign(EncodeState state)
    {
        state.write((byte) '-');
        bitCount = noPendingBits;
    }

    /**
     * Writes the leftover bits only if some remain, then '-', which returns bitCount to -1.
     */
    private void closeRun(EncodeState state)
    {
        if (bitCount > 0)
        {
            emitRemainingBits(state);
        }

        emitMinusSign(state);
    }

    private void flushBits(EncodeState state)
    {
        // Without flush an open run stays open, so the next call continues the same Base64 group.
        if (bitCount < 0 || !state.flush)
        {
            return;
        }

        // flush only if caller signalled completion
        closeRun(state);
        bitBuffer = 0;
    }

    @Override
    public int maxByteCount(int charCount)
    {
        if (charCount < 0)
        {
            throw new ArgumentOutOfRangeException("charCount", "Non-negative number required.");
        }

        // Example: one char that opens and closes a run writes '+', three sextets and '-', which
        // is 5 bytes and equals 1 * 3 + 2.
        return charCount * 3 + 2;
    }

    private void initTables()
    {
        alphabet = new byte[64];
        for (int i = 0; i < 64; i++)
        {
            // Index i gives the Base64 digit for value i: 0 to 25 are 'A' to 'Z', 26 to 51 are 'a'
            // to 'z', 52 to 61 are digits, then '+' and '/'.
            alphabet[i] = (byte) "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".charAt(i);
        }
        // Marks, by ASCII code, the chars written as themselves outside a run.
        directChars = new boolean[128];
        int directCharsCount = "\t\n\r '(),-./0123456789:?ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz".length();
        for (int i = 0; i < directCharsCount; i++)
        {
            directChars["\t\n\r '(),-./0123456789:?ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz".charAt(i)] = true;
        }

        // The extended punctuation becomes direct only when allowExtended is set.
        if (allowExtended)
        {
            int extendedCharsCount = "!\"#$%&*;<=>@[]^_`{|}".length();
            for (int i = 0; i < extendedCharsCount; i++)
            {
                directChars["!\"#$%&*;<=>@[]^_`{|}".charAt(i)] = true;
            }
        }

    }


}
