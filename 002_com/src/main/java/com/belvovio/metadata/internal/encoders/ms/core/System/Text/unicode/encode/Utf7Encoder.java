/*
 * Encodes chars as UTF-7. Chars in the direct table are written as single ASCII bytes. All other
 * chars are packed 16 bits at a time into base64 runs opened with '+' and closed with '-'. The
 * shift state lives in bits and bitCount across calls, so a run can span several encode calls. A
 * run is closed only when a direct char arrives or a flushing call ends.
 */
package com.belvovio.metadata.internal.encoders.ms.core.System.Text.unicode.encode;

import com.belvovio.metadata.internal.encoders.dotnet.ms.System.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.encoders.dotnet.ms.System.Text.DecoderFallback;

public class Utf7Encoder extends AbstractEncoder {
    private boolean allowOptionalChars;

    private byte[] base64Chars;
    private boolean[] directChars;

    private final int NO_SHIFT = -1;
    private final int SHIFTED = 0;

    public int bits = 0;
    /**
     * -1 means outside a base64 run; 0 or more means inside one, counting the bits not yet
     * written.
     */
    public int bitCount = NO_SHIFT;

    public Utf7Encoder(boolean allowOptionalChars, DecoderFallback sourceEncoding) {
        super(sourceEncoding);
        this.allowOptionalChars = allowOptionalChars;
        initTables();
    }

    @Override
    public void reset() {
        bits = 0;
        bitCount = NO_SHIFT;
    }

    @Override
    public int getByteCount(char[] chars, int index, int count, boolean flush) {
        // The shift state is restored afterwards.
        int savedBits = bits;
        int savedBitCount = bitCount;
        // Runs the full encoder into a scratch array, so 'é' with flush counts 5 bytes, for
        // "+AOk-".
        int byteCount = encode(chars, index, count, new byte[getMaxByteCount(count)], 0, flush);
        bits = savedBits;
        bitCount = savedBitCount;
        return byteCount;
    }

    @Override
    protected void flush(EncodeContext context) {
        flushIfFlushing(context);
    }

    @Override
    protected void encodeNext(EncodeContext context) {
        char next = context.chars[context.charIndex++];
        if (isDirect(next))
            writeDirect(context, next);
        else
            encodeShifted(context, next);
    }

    private boolean isDirect(char next) {
        // The < 0x80 check keeps non-ASCII chars from indexing past the 128-entry table.
        return next < 0x80 && directChars[next];
    }

    private void writeDirect(EncodeContext context, char next) {
        if (bitCount >= 0)
            closeShift(context);
        context.writeByte((byte) next);
    }

    private void encodeShifted(EncodeContext context, char x) {
        // special case the '+'
        if (bitCount < 0 && x == '+') {
            // Outside a run, '+' is written as "+-", since it is in neither direct list. Inside a
            // run it is base64-encoded like any other char.
            startShift(context);
            endShift(context);
        } else {
            if (bitCount < 0)
                startShift(context);

            // At most 21 pending bits are ever read, so older bits pushed past the top of the int
            // do not affect the output.
            bits = (bits << 16) | x;
            bitCount += 16;
            // For 'é' (0x00E9) just after '+', bitCount 16 emits group 0 ('A') and group 14 ('O'),
            // leaving 4 bits pending.
            while (bitCount >= 6) {
                bitCount -= 6;
                emitBase64Char(context);
            }
        }
    }

    private void emitBase64Char(EncodeContext context) {
        int code = bits >> bitCount & 63;
        context.writeByte(base64Chars[code]);
    }

    private void flushPartialBits(EncodeContext context) {
        // Pads the remaining bits with zeros to fill one 6-bit group. For 'é', the 4 leftover bits
        // give (0xE9 << 2) & 63 = 36, which is 'k', completing "+AOk".
        context.writeByte(base64Chars[bits << 6 - bitCount & 63]);
        bitCount = 0;
    }

    private void startShift(EncodeContext context) {
        context.writeByte((byte) '+');
        bitCount = SHIFTED;
    }

    private void endShift(EncodeContext context) {
        context.writeByte((byte) '-');
        bitCount = NO_SHIFT;
    }

    private void closeShift(EncodeContext context) {
        // With bitCount 0 no bits are pending, so only '-' is written.
        if (bitCount > SHIFTED)
            flushPartialBits(context);
        endShift(context);
    }

    private void flushIfFlushing(EncodeContext context) {
        // Only a flushing call closes an open run; otherwise the run stays open for the next
        // call's chars.
        if (bitCount >= 0 && context.flushing) {
            closeShift(context);
            bits = 0;
        }
    }

    public int getMaxByteCount(int charCount) {
        if (charCount < 0)
            throw new ArgumentOutOfRangeException("charCount", "Non-negative number required.");

        // Three bytes per char plus two for the '+' and '-' around a run; a single 'é' uses all 5.
        return 3 * charCount + 2;
    }

    private void initTables() {
        base64Chars = new byte["ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".length()];
        for (int i = 0; i < 64; ++i)
            base64Chars[i] = (byte) "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".charAt(i);

        directChars = new boolean[128];
        for (int i = 0, l = "\t\n\r '(),-./0123456789:?ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz".length(); i < l; ++i)
            directChars["\t\n\r '(),-./0123456789:?ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz".charAt(i)] = true;

        // Adds the optional punctuation to the direct set; '+' is absent from both lists.
        if (allowOptionalChars)
            for (int i = 0, l = "!\"#$%&*;<=>@[]^_`{|}".length(); i < l; ++i)
                directChars["!\"#$%&*;<=>@[]^_`{|}".charAt(i)] = true;
    }
}
