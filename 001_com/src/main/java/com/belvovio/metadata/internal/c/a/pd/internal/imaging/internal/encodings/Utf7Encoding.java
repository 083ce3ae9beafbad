/*
 * Implements code page 65000 (UTF-7), handing encoding to Base64Encoder and decoding to
 * Base64Decoder. A new codec is built for each call with the current fallbacks. allowOptionals is
 * passed to every encoder, takes part in equals and flips the sign of hashCode. Decoding uses its
 * own fallback, which turns a single undecodable byte into the char of the same unsigned value and
 * hands it out through a small counter-driven buffer.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encoding.Base64Encoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encoding.EncoderWrapper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textcodec.Base64Decoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textcodec.DelegatingDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.annotations.ApiAttribute;

@ApiAttribute
public class Utf7Encoding extends CodePageEncoding {
    static final int codePage4 = 65000;

    /**
     * Passed to every Base64Encoder this class builds; decoding ignores it.
     */
    private boolean allowOptionals;

    public Utf7Encoding() {
        this(false);
    }

    public Utf7Encoding(boolean allowOptionals) {
        super(codePage4);

        this.allowOptionals = allowOptionals;
        bodyName = webName = "utf-7";
        headerName = "Unicode (UTF-7)";
        encodingName = "utf-7";
        mailNewsDisplay = true;
        mailNewsSave = true;
        windowsCodePage = 1200;
        // Replaces the fallbacks set by the base class, so undecodable bytes are passed through as
        // chars.
        setDecoderFallback(new Utf7DecoderFallback());
    }

    @Override
    public int getByteCount(char[] chars, int charIndex, int charCount) {
        return new Base64Encoder(allowOptionals, getEncoderFallback()).getBytes(chars, charIndex, charCount);
    }

    @Override
    public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex) {
        return new Base64Encoder(allowOptionals, getEncoderFallback()).getBytes(chars, charIndex, charCount, bytes, byteIndex);
    }

    @Override
    public int getCharCount(byte[] bytes, int byteIndex, int byteCount) {
        return new Base64Decoder(getDecoderFallback()).decode(bytes, byteIndex, byteCount);
    }

    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
        return new Base64Decoder(getDecoderFallback()).decodeChars(bytes, byteIndex, byteCount, chars, charIndex);
    }

    @Override
    public Decoder2 getEncoder() {
        return new Utf7Encoder(allowOptionals, getEncoderFallback());
    }

    @Override
    public Decoder getDecoder() {
        return new Utf7Decoder(getDecoderFallback());
    }

    @Override
    public int getMaxByteCount(int charCount) {
        if (charCount < 0)
            throw new ArgumentOutOfRangeException("charCount", "Non-negative number required.");

        // Three bytes per char plus two: 4 chars give 14 bytes.
        return charCount * 3 + 2;
    }

    @Override
    public int getMaxCharCount3(int byteCount) {
        if (byteCount < 0)
            throw new ArgumentOutOfRangeException("byteCount", "Non-negative number required.");

        // Zero bytes still report room for one char; otherwise the bound is one char per byte.
        return (byteCount == 0) ? 1 : byteCount;
    }

    @Override
    public int hashCode() {
        int hashCode = super.hashCode();
        // Negating keeps the two allowOptionals settings apart in hashing and stays consistent
        // with equals, which compares that flag.
        return allowOptionals ? -hashCode : hashCode;
    }

    @Override
    public boolean equals(Object value) {
        Utf7Encoding enc = (value instanceof Utf7Encoding) ? (Utf7Encoding) value : null;
        // Both fallbacks must also match, so two instances with the same flag but different
        // fallbacks are not equal.
        return (enc != null && allowOptionals == enc.allowOptionals && getEncoderFallback().equals(enc.getEncoderFallback()) && getDecoderFallback().equals(enc.getDecoderFallback()));
    }

    private static class Utf7DecoderFallback extends DecoderFallback {
        @Override
        public int getMaxCharCount() {
            // Each fallback yields exactly one char, matching what the buffer below hands out.
            return 1;
        }

        @Override
        public DecoderFallbackBuffer createFallbackBuffer() {
            return new Utf7DecoderFallbackBuffer();
        }

        @Override
        public boolean equals(Object value) {
            return value instanceof Utf7DecoderFallback;
        }

        @Override
        public int hashCode() {
            // A fixed value, so all instances, which equals treats as one, hash alike.
            return 984;
        }
    }

    private static class Utf7DecoderFallbackBuffer extends DecoderFallbackBuffer {
        private char fallbackChar = 0;
        /**
         * -1 means idle, 1 means a char is waiting, and 0 or below means the char has been handed
         * out.
         */
        private int remaining = -1;
        private int fallbackLength;

        @Override
        public void reset() {
            remaining = -1;
        }

        @Override
        public int getRemaining() {
            return remaining > 0 ? remaining : 0;
        }

        @Override
        public boolean fallback(byte[] bytesUnknown, int index) {
            if (bytesUnknown == null)
                throw new ArgumentNullException("bytesUnknown");

            if (index < 0 || bytesUnknown.length < index)
                throw new ArgumentOutOfRangeException("index");

            // A waiting or just-read char (remaining 1 or 0) blocks a new fallback; the idle
            // state, or remaining pushed below zero by extra getNextChar calls, lets it through.
            if (remaining >= 0)
                throw new ArgumentException("[UTF7DecoderFallbackBuffer.Fallback] Can't have recursive fallbacks");

            if (bytesUnknown.length != 1)
                throw new ArgumentException("[UTF7DecoderFallbackBuffer.Fallback] Only possible fallback case should be 1 unknown byte");

            // The mask reads the byte as unsigned, so byte -128 becomes char 128 instead of a
            // negative value.
            fallbackChar = (char) (bytesUnknown[0] & 0xFF);
            // A zero byte produces no fallback char and leaves remaining unchanged.
            if (fallbackChar == 0)
                return false;

            remaining = 1;
            fallbackLength = 1;
            return true;
        }

        @Override
        public char getNextChar() {
            // The decrement comes after the test: from 1 it returns the char and leaves 0, then
            // returns 0 and leaves -1, which is idle again.
            return remaining-- > 0 ? fallbackChar : 0;
        }

        @Override
        public boolean movePrevious() {
            if (remaining >= 0)
                remaining++;

            // From 0 it steps back to 1 and returns true so the char can be read again; when
            // remaining is negative nothing moves and false is returned.
            return remaining >= 0 && remaining <= fallbackLength;
        }
    }

    @ApiAttribute
    private static class Utf7Decoder extends DelegatingDecoder {
        private Utf7Decoder(DecoderFallback decoderFallback) {
            super(new Base64Decoder(decoderFallback));
        }
    }

    @ApiAttribute
    private static class Utf7Encoder extends EncoderWrapper {
        private Utf7Encoder(boolean allowOptionals, EncoderFallback encoderFallback) {
            super(new Base64Encoder(allowOptionals, encoderFallback));
        }
    }
}
