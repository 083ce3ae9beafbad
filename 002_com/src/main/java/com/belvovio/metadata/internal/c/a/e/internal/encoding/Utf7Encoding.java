/*
 * Converts between chars and UTF-7 bytes. Encoding sizes and writes bytes through Base64Encoder,
 * and decoding counts and reads chars through Utf7ByteDecoder; each is built fresh per call with a
 * fallback from the base class, and the encoder also gets the allowOptionals flag. The constructor
 * installs a custom fallback whose buffer turns one unrecognised byte into the char with the same
 * value. Equality covers allowOptionals and both fallbacks, and hashCode folds in allowOptionals
 * by its sign.
 */
package com.belvovio.metadata.internal.c.a.e.internal.encoding;

import com.belvovio.metadata.internal.compat.core.dotnet.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.compat.core.dotnet.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.compat.core.dotnet.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.mime.common.framework.internal.decoders.DelegatingDecoder;
import com.belvovio.metadata.internal.compat.core.dotnet.internal.decoders.Utf7ByteDecoder;
import com.belvovio.metadata.internal.mime.common.framework.internal.encoders.Base64Encoder;
import com.belvovio.metadata.internal.mime.common.framework.internal.encoders.DelegatingEncoder;

public class Utf7Encoding extends Encoding {
    /**
     * Passed to every Base64Encoder built here, and part of both equals and hashCode.
     */
    private boolean allowOptionals;

    public Utf7Encoding() {
        this(false);
    }

    public Utf7Encoding(boolean allowOptionals) {
        super(65000);
        this.allowOptionals = allowOptionals;
        this.webName = "utf-7";
        this.displayName = "Unicode (UTF-7)";
        this.bodyName = "utf-7";
        this.mailNewsDisplay = true;
        this.mailNewsSave = true;
        this.headerName = "utf-7";
        this.windowsCodePage = 1200;
        // Installs the fallback defined below in place of the base class default.
        setEncoderFallback(new Utf7DecoderFallback());
    }

    @Override
    public int getByteCount(char[] chars, int index, int count) {
        return new Base64Encoder(allowOptionals, getDecoderFallback()).getByteCount(chars, index, count);
    }

    @Override
    public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex) {
        return new Base64Encoder(allowOptionals, getDecoderFallback()).getBytes(chars, charIndex, charCount, bytes, byteIndex);
    }

    @Override
    public int getCharCount(byte[] bytes, int index, int count) {
        return new Utf7ByteDecoder(getEncoderFallback()).getCharCount(bytes, index, count);
    }

    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
        return new Utf7ByteDecoder(getEncoderFallback()).getChars(bytes, byteIndex, byteCount, chars, charIndex);
    }

    @Override
    public CodePageEncoder getDecoder() {
        return new Utf7Decoder(allowOptionals, getDecoderFallback());
    }

    @Override
    public CodePageDecoder getEncoder() {
        return new Utf7Encoder(getEncoderFallback());
    }

    @Override
    public int getMaxByteCount(int charCount) {
        if (charCount < 0) {
            throw new ArgumentOutOfRangeException("charCount", "Non-negative number required.");
        }
        return (charCount * 3) + 2;
    }

    @Override
    public int getMaxCharCount2(int byteCount) {
        if (byteCount < 0) {
            throw new ArgumentOutOfRangeException("byteCount", "Non-negative number required.");
        }
        return byteCount == 0 ? 1 : byteCount;
    }

    @Override
    public int hashCode() {
        int hashCode = super.hashCode();
        return allowOptionals ? -hashCode : hashCode;
    }

    @Override
    public boolean equals(Object value) {
        // A null or non-Utf7Encoding value becomes null and compares unequal.
        Utf7Encoding other = value instanceof Utf7Encoding ? (Utf7Encoding) value : null;
        return other != null
                && this.allowOptionals == other.allowOptionals
                && getDecoderFallback().equals(other.getDecoderFallback())
                && getEncoderFallback().equals(other.getEncoderFallback());
    }

    /**
     * Returned by getDecoder; wraps a Base64Encoder with the same allowOptionals setting.
     */
    private static class Utf7Decoder extends DelegatingEncoder {
        private Utf7Decoder(boolean allowOptionals, DecoderReplacementFallback fallback) {
            super(new Base64Encoder(allowOptionals, fallback));
        }
    }

    private static class Utf7Encoder extends DelegatingDecoder {
        private Utf7Encoder(DecoderFallback fallback) {
            super(new Utf7ByteDecoder(fallback));
        }
    }

    /**
     * Holds no state: all instances compare equal and share one constant hash, and each fallback
     * yields at most one char.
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

        @Override
        public boolean equals(Object value) {
            return value instanceof Utf7DecoderFallback;
        }

        @Override
        public int hashCode() {
            return 984;
        }
    }

    private static class Utf7DecoderFallbackBuffer extends DecoderFallbackBuffer {
        /**
         * -1 means idle, 1 means a char is waiting, and 0 means it has been handed out.
         */
        private int remaining = -1;
        private char fallbackChar = 0;
        private int fallbackCount;

        @Override
        public void reset() {
            this.remaining = -1;
        }

        @Override
        public int getRemaining() {
            // Reports the idle value -1 to callers as 0.
            return remaining > 0 ?  remaining : 0;
        }

        @Override
        public boolean fallback(byte[] bytesUnknown, int index) {
            if (null == bytesUnknown) throw new ArgumentNullException("bytesUnknown");
            if (index < 0 || bytesUnknown.length < index) throw new ArgumentOutOfRangeException("index");

            // A second fallback is refused until the previous one has been read past its end or
            // reset, since only then does remaining return to -1.
            if (this.remaining >= 0) {
                throw new ArgumentException("[UTF7DecoderFallbackBuffer.Fallback] Can't have recursive fallbacks");
            }

            if (bytesUnknown.length != 1) {
                throw new ArgumentException("[UTF7DecoderFallbackBuffer.Fallback] Only possible fallback case should be 1 unknown byte");
            }

            // The byte is read unsigned, so byte -1 becomes char 255; a zero byte yields no
            // replacement and leaves the buffer idle.
            this.fallbackChar = (char)(bytesUnknown[0] & 255);
            if (this.fallbackChar == 0) {
                return false;
            }

            this.remaining = 1;
            this.fallbackCount = 1;
            return true;
        }

        @Override
        public char getNextChar() {
            // Post-decrement: from 1 it returns fallbackChar and leaves 0, and the next call
            // returns 0 and moves remaining to -1, which allows a new fallback.
            if (this.remaining-- > 0){
                return this.fallbackChar;
            }
            return 0;
        }
    }
}
