/*
 * Provides UTF-7 encoding and decoding, building a fresh Utf7Encoder or Utf7Decoder for each call.
 * allowOptionals is handed to every encoder the class builds. The constructor installs its own
 * decoder fallback, whose buffer replays a single rejected byte as one char instead of a
 * replacement symbol. That buffer holds one pending char: it moves from idle (remaining -1) to
 * loaded (1) on a fallback, then back down through getNextChar. Equality and hashing both take
 * allowOptionals into account.
 */
package com.belvovio.metadata.internal.common.platform.runtime.internal.text;

import com.belvovio.metadata.internal.common.platform.runtime.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.common.platform.runtime.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.common.platform.runtime.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.i.internal.decoding.DecoderAdapter;
import com.belvovio.metadata.internal.common.platform.runtime.internal.decoding.Utf7Decoder;
import com.belvovio.metadata.internal.c.a.i.internal.encoding.EncoderAdapter;
import com.belvovio.metadata.internal.c.a.i.internal.encoding.Utf7Encoder;
import com.belvovio.metadata.internal.common.platform.runtime.system.ApiMarker;

@ApiMarker
public class DecodeResult extends Encoding {
    /**
     * Declares at most one char per fallback, matching the single char the buffer replays.
     */
    private static class Utf7DecoderFallback extends DecoderFallback {
        @Override
        public int getMaxCharCount() {
            return 1;
        }

        @Override
        public DecoderFallbackBuffer createFallbackBuffer() {
            return new Utf7DecoderFallbackBuffer();
        }
    }

    /**
     * remaining encodes the state: -1 is idle, 1 means the char is loaded, and 0 means it was read
     * but the buffer is not yet idle again.
     */
    private static class Utf7DecoderFallbackBuffer extends DecoderFallbackBuffer {
        private char fallbackChar = 0;
        private int remaining = -1;
        private int pending = 0;

        @Override
        public void reset() {
            // Returns the buffer to idle so a new fallback is accepted; fallbackChar is left as it
            // was.
            remaining = -1;
        }

        @Override
        public int getRemaining() {
            // Clamps the idle value -1 so callers see 0.
            return remaining > 0 ? remaining : 0;
        }

        @Override
        public boolean fallback(byte[] bytesUnknown, int index) {
            if (bytesUnknown == null) {
                throw new ArgumentNullException("bytesUnknown");
            }

            // index may equal the array length.
            if (index < 0 || bytesUnknown.length < index) {
                throw new ArgumentOutOfRangeException("index");
            }

            // After a fallback, remaining stays at 0 or above until getNextChar has been called
            // twice or reset runs; any fallback in between throws.
            if (remaining >= 0) {
                throw new ArgumentException("[UTF7DecoderFallbackBuffer.Fallback] Can't have recursive fallbacks");
            } else if (bytesUnknown.length != 1) {
                throw new ArgumentException("[UTF7DecoderFallbackBuffer.Fallback] Only possible fallback case should be 1 unknown byte");
            } else {
                fallbackChar = (char) (bytesUnknown[0] & 0xff);
                // A zero byte produces no fallback output and leaves the buffer idle.
                if (fallbackChar == 0) {
                    return false;
                }

                remaining = 1;
                pending = 1;
                return true;
            }
        }

        @Override
        public char getNextChar() {
            // Post-decrement: from 1 this returns fallbackChar and leaves 0; the next call returns
            // '\0' and leaves -1, which is idle again.
            if (remaining-- > 0) return fallbackChar;
            return '\0';
        }
    }

    @ApiMarker
    private static class Utf7DecoderAdapter extends DecoderAdapter {
        private Utf7DecoderAdapter(DecoderFallback fallback) {
            super(new Utf7Decoder(fallback));
        }
    }

    @ApiMarker
    private static class Utf7EncoderAdapter extends EncoderAdapter {
        private Utf7EncoderAdapter(boolean allowOptionals, EncoderFallback fallback) {
            super(new Utf7Encoder(allowOptionals, fallback));
        }
    }

    /**
     * Passed to every Utf7Encoder and compared in both equals and hashCode.
     */
    private boolean allowOptionals;

    public DecodeResult() {
        this(false);
    }

    public DecodeResult(boolean allowOptionals) {
        // 65000 goes to the base constructor; unlike ByteReader, equals here does not compare
        // codePage.
        super(65000);
        this.allowOptionals = allowOptionals;
        webName = "utf-7";
        displayName = "Unicode (UTF-7)";
        bodyName = "utf-7";
        isSingleByte = true;
        hasPreamble = true;
        name = "utf-7";
        flags = 1200;
        // Only the decoder fallback is replaced; the encoder fallback stays as the base class set
        // it.
        setDecoderFallback(new Utf7DecoderFallback());
    }

    @Override
    public int getByteCount(char[] chars, int charIndex, int charCount) {
        // Counting runs the encoder over the range, so the result depends on content and on
        // allowOptionals.
        return new Utf7Encoder(allowOptionals, getEncoderFallback()).encode(chars, charIndex, charCount);
    }

    @Override
    public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex) {
        return new Utf7Encoder(allowOptionals, getEncoderFallback()).encodeInto(chars, charIndex, charCount, bytes, byteIndex);
    }

    @Override
    public int getCharCount(byte[] bytes, int byteIndex, int byteCount) {
        return new Utf7Decoder(getDecoderFallback()).decode(bytes, byteIndex, byteCount);
    }

    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
        return new Utf7Decoder(getDecoderFallback()).decodeInto(bytes, byteIndex, byteCount, chars, charIndex);
    }

    @Override
    public Decoder getDecoder() {
        return new Utf7EncoderAdapter(allowOptionals, getEncoderFallback());
    }

    @Override
    public Encoder getEncoder() {
        return new Utf7DecoderAdapter(getDecoderFallback());
    }

    @Override
    public int getMaxByteCount(int charCount) {
        if (charCount < 0) {
            throw new ArgumentOutOfRangeException("charCount", "Non-negative number required.");
        } else {
            // Allows three bytes per char plus two: 4 chars give 14, and 0 chars give 2.
            return charCount * 3 + 2;
        }
    }

    @Override
    public int getMaxCharCount(int byteCount) {
        if (byteCount < 0) {
            throw new ArgumentOutOfRangeException("byteCount", "Non-negative number required.");
        } else {
            // Empty input still reports 1; otherwise the bound is one char per byte.
            return byteCount == 0 ? 1 : byteCount;
        }
    }

    @Override
    public int hashCode() {
        int baseHash = super.hashCode();
        // allowOptionals negates the base hash, so 37 becomes -37; a base hash of 0 stays 0 either
        // way.
        return allowOptionals ? -baseHash : baseHash;
    }

    @Override
    public boolean equals(Object value) {
        // instanceof is false for null, so null and other types compare unequal.
        DecodeResult other = value instanceof DecodeResult ? (DecodeResult) value : null;
        return other != null
                && allowOptionals == other.allowOptionals
                && getEncoderFallback().equals(other.getEncoderFallback())
                && getDecoderFallback().equals(other.getDecoderFallback());
    }
}
