/*
 * Encodes UTF-16 chars as UTF-8. Chars below 0x80 take one byte, chars below 0x800 take two, and
 * other non-surrogates take three. A high surrogate followed by a low one becomes a four-byte
 * sequence through the inherited pairing logic, while unpaired surrogates go to the fallback.
 * getByteCount measures the same result without writing: it walks its own cursor and drains the
 * shared fallback buffer to size the replacement chars.
 */
package com.belvovio.metadata.internal.encoders.ms.core.System.Text.unicode.encode;

import com.belvovio.metadata.internal.encoders.dotnet.ms.System.Text.DecoderFallback;
import com.belvovio.metadata.internal.encoders.dotnet.ms.System.Char;

import java.util.ArrayList;
import java.util.List;

public class Utf8Encoder extends SurrogateAwareEncoder {
    public Utf8Encoder(DecoderFallback sourceEncoding) {
        super(sourceEncoding);
    }

    @Override
    protected int getMaxByteCount(int charCount) {
        // three bytes per UTF-16 char, with room for one more char
        return 3 * (charCount + 1);
    }

    @Override
    public int getByteCount(char[] chars, int index, int count, boolean flush) {
        int byteCount = 0;

        for (
                CharInput input = new CharInput(chars, index, count, flush);
                input.index < input.end; )
            byteCount += getCharByteCount(input, input.chars[input.index++]);

        return byteCount;
    }

    private int getCharByteCount(CharInput input, char x) {
        if (isOneByte(x)) return 1;
        if (isTwoByte(x)) return 2;
        if (isThreeByte(x)) return 3;

        // a surrogate pair takes four bytes
        if (input.index < input.end && Char.isSurrogatePair(x, input.chars[input.index])) {
            ++input.index;
            return 4;
        }

        // a trailing high surrogate stays pending until the next chunk or the flush
        if (input.index >= input.end && !input.flushing && Character.isHighSurrogate(x)) return 0;

        // Replacement chars are sized by the same ranges, and anything past them is counted as 4.
        List<Character> fallback = getFallbackChars(x, input.index);

        int count = 0;
        for (char y : fallback) {
            if (isOneByte(y)) count += 1;
            else if (isTwoByte(y)) count += 2;
            else if (isThreeByte(y)) count += 3;
            else count += 4;
        }
        return count;
    }

    private List<Character> getFallbackChars(char x, int index) {
        List<Character> result = new ArrayList<>();
        // Uses the same fallback buffer as encoding and resets it after draining, so the buffer
        // starts empty for the next char.
        if (fallbackBuffer.fallback(x, index)) {
            while (fallbackBuffer.getRemaining() > 0)
                result.add(fallbackBuffer.getNextChar());

            fallbackBuffer.reset();
        }

        return result;
    }

    @Override
    protected void encodeNext(EncodeContext context) {
        char x = context.chars[context.charIndex++];
        // The checks depend on this order, since isTwoByte and isThreeByte on their own also match
        // smaller chars.
        if (isOneByte(x)) writeOneByte(context, x);
        else if (isTwoByte(x)) writeTwoBytes(context, x);
        else if (isThreeByte(x)) writeThreeBytes(context, x);
        else writeSurrogateFallback(context, x);
    }

    private boolean isOneByte(char x) {
        return x < 128;
    }

    private boolean isTwoByte(char x) {
        return x < 0x800;
    }

    private boolean isThreeByte(char x) {
        return !Char.isSurrogate(x);
    }

    private void writeOneByte(EncodeContext context, char x) {
        context.writeByte((byte) x);
    }

    private void writeTwoBytes(EncodeContext context, char x) {
        // 'é' (0xE9) becomes C3 A9: 0xC0 | 3, then 0x80 | 0x29.
        context.writeByte((byte) (0xC0 | (x >> 6)));
        context.writeByte((byte) (0x80 | (x & 0x3F)));
    }

    private void writeThreeBytes(EncodeContext context, char x) {
        // '€' (0x20AC) becomes E2 82 AC.
        context.writeByte((byte) (0xE0 | (x >> 12)));
        context.writeByte((byte) (0x80 | ((x >> 6) & 0x3F)));
        context.writeByte((byte) (0x80 | (x & 0x3F)));
    }

    private void writeSurrogateFallback(EncodeContext context, char x) {
        encodeCharOrSurrogate(context, x);
    }

    @Override
    protected void writeCodePoint(EncodeContext context, int x) {
        // Fallback chars arrive as ints and are narrowed to one UTF-16 char, then written by the
        // same ranges as encodeNext.
        char c = (char) x;
        if (isOneByte(c)) writeOneByte(context, c);
        else if (isTwoByte(c)) writeTwoBytes(context, c);
        else if (isThreeByte(c)) writeThreeBytes(context, c);
        else writeSurrogateFallback(context, c);
    }

    @Override
    protected void writeSurrogatePair(EncodeContext context, char high, char low) {
        int x = Character.toCodePoint(high, low);
        // U+1F600 from D83D DE00 becomes F0 9F 98 80.
        context.writeByte((byte) (0xF0 | (x >> 18)));
        context.writeByte((byte) (0x80 | ((x >> 12) & 0x3F)));
        context.writeByte((byte) (0x80 | ((x >> 6) & 0x3F)));
        context.writeByte((byte) (0x80 | (x & 0x3F)));
    }

    /**
     * Read cursor for getByteCount, like EncodeContext but with no output array; end is exclusive.
     */
    private static class CharInput {
        public char[] chars;
        public int index;
        public int end;
        public boolean flushing;

        public CharInput(char[] chars, int index, int count, boolean flushing) {
            this.chars = chars;
            this.index = index;
            this.end = index + count;
            this.flushing = flushing;
        }
    }
}
