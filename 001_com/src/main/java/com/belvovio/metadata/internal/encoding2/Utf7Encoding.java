package com.belvovio.metadata.internal.encoding2;

import com.belvovio.metadata.internal.shared.ported.dotnet.internal.decoders.DecoderAdapter;
import com.belvovio.metadata.internal.shared.ported.dotnet.internal.decoders.Utf7DecoderImpl;
import com.belvovio.metadata.internal.shared.ported.dotnet.internal.encoders.EncoderAdapter;
import com.belvovio.metadata.internal.shared.ported.dotnet.internal.encoders.Utf7EncoderImpl;
import com.belvovio.metadata.internal.shared.ported.dotnet.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.shared.ported.dotnet.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.shared.ported.dotnet.system.exceptions.ArgumentOutOfRangeException;

/**
 * Represents a UTF-7 encoding of characters.
 */
public class Utf7Encoding extends Encoding {
    static final int codePage = 65000;

    private boolean allowOptionals;

    /**
     * Initializes a new instance of the {@code Utf7Encoding} class.
     */
    public Utf7Encoding() {
        this(false);
    }

    /**
     * Initializes a new instance of the {@code Utf7Encoding} class.
     *
     * @param allowOptionals If {@code true} then allow optionals.
     */
    public Utf7Encoding(boolean allowOptionals) {
        super(codePage);
        this.allowOptionals = allowOptionals;
        bodyName = "utf-7";
        encodingName = "Unicode (UTF-7)";
        headerName = "utf-7";
        isMailNewsDisplay = true;
        isMailNewsSave = true;
        webName = "utf-7";
        windowsCodePage = 1200;
        // UTF-7 decoding uses its own fallback that turns each undecodable byte into the char of
        // the same value instead of a replacement char.
        setDecoderFallback(new Utf7DecoderFallback());
    }

    @Override
    public int getByteCount(char[] chars, int index, int count) {
        // A fresh encoder per call keeps these stateless methods free of shift state left over
        // from earlier calls.
        return new Utf7EncoderImpl(allowOptionals, getEncoderFallback()).getByteCount(chars, index, count);
    }

    @Override
    public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex) {
        return new Utf7EncoderImpl(allowOptionals, getEncoderFallback()).getBytes(chars, charIndex, charCount, bytes, byteIndex);
    }

    @Override
    public int getCharCount(byte[] bytes, int index, int count) {
        return new Utf7DecoderImpl(getDecoderFallback()).getCharCount(bytes, index, count);
    }

    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
        return new Utf7DecoderImpl(getDecoderFallback()).getChars(bytes, byteIndex, byteCount, chars, charIndex);
    }

    /**
     * Creates an encoder.
     *
     * @return A new UTF-7 encoder.
     */
    @Override
    public Encoder getEncoder() {
        return new Utf7Encoder(allowOptionals, getEncoderFallback());
    }

    /**
     * Creates a decoder.
     *
     * @return A new UTF-7 decoder.
     */
    @Override
    public Decoder getDecoder() {
        return new Utf7Decoder(getDecoderFallback());
    }

    /**
     * Calculates the maximum number of bytes produced by encoding the specified number of characters.
     *
     * @param charCount The number of characters.
     * @return The maximum number of bytes produced by encoding the specified number of characters.
     */
    @Override
    public int getMaxByteCount(int charCount) {
        if (charCount < 0) throw new ArgumentOutOfRangeException("charCount", "Non-negative number required.");
        // Worst case of three bytes per char plus two for a shift-in and shift-out pair; for 10
        // chars this gives 32.
        return charCount * 3 + 2;
    }

    /**
     * Calculates the maximum number of characters produced by decoding the specified number of bytes.
     *
     * @param byteCount The number of bytes.
     * @return The maximum number of characters produced by decoding the specified number of bytes.
     */
    @Override
    public int getMaxCharCount(int byteCount) {
        if (byteCount < 0) throw new ArgumentOutOfRangeException("byteCount", "Non-negative number required.");
        // An empty input still reserves room for one char, so callers never size a zero-length
        // buffer from this.
        if (byteCount == 0) return 1;
        return byteCount;
    }

    /**
     * Returns a hash code for this instance.
     *
     * @return A hash code for the current {@code Utf7Encoding}.
     */
    @Override
    public int hashCode() {
        int hashCode = super.hashCode();
        // Negating the base hash keeps instances that differ only in allowOptionals apart in
        // hashed collections, matching equals.
        if (allowOptionals) hashCode = -hashCode;
        return hashCode;
    }

    /**
     * Determines whether the specified {@code Object} is equal to the current {@code Utf7Encoding}.
     *
     * @param value The {@code Object} to compare with the current {@code Utf7Encoding}.
     * @return true if value is an instance of Utf7Encoding and is equal to the current Utf7Encoding; otherwise, false.
     */
    @Override
    public boolean equals(Object value) {
        Utf7Encoding that = value instanceof Utf7Encoding ? (Utf7Encoding) value : null;
        return that != null
                && this.allowOptionals == that.allowOptionals
                && this.getEncoderFallback().equals(that.getEncoderFallback())
                && this.getDecoderFallback().equals(that.getDecoderFallback());
    }

    /**
     * Reports one char per fallback, matching the single char that the buffer produces.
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
        private char fallbackChar = '\0';
        /**
         * -1 marks no active fallback, which reset restores and fallback checks against.
         */
        private int remaining = -1;
        private int fallbackSize;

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
            if (bytesUnknown == null) throw new ArgumentNullException("bytesUnknown");
            if (index < 0 || bytesUnknown.length < index) throw new ArgumentOutOfRangeException("index");

            // A non-negative remaining means a fallback is still pending; starting another before
            // reset is rejected.
            if (remaining >= 0) throw new ArgumentException("[UTF7DecoderFallbackBuffer.Fallback] Can't have recursive fallbacks");
            // The decoder is expected to hand over exactly one byte it cannot decode; any other
            // length is rejected.
            if (bytesUnknown.length != 1)
                throw new ArgumentException("[UTF7DecoderFallbackBuffer.Fallback] Only possible fallback case should be 1 unknown byte");

            // The unknown byte is widened unsigned, so 0x80 becomes char 0x0080 rather than a
            // negative value.
            fallbackChar = (char) (bytesUnknown[0] & 0xff);
            // A zero byte yields no fallback output, and remaining stays unchanged.
            if (fallbackChar == '\0') return false;

            remaining = 1;
            fallbackSize = 1;
            return true;
        }

        @Override
        public char getNextChar() {
            // Yields the stored char once; after that it returns '\0' while remaining keeps
            // decreasing.
            return remaining-- > 0 ? fallbackChar : '\0';
        }

        @Override
        public boolean movePrevious() {
            // Steps back over one produced char only when a fallback is active; the result is true
            // while remaining is in 0..fallbackSize.
            if (remaining >= 0) remaining++;
            return (remaining >= 0 && remaining <= fallbackSize);
        }
    }

    private static class Utf7Decoder extends DecoderAdapter {

        private Utf7Decoder(DecoderFallback fallback) {
            super(new Utf7DecoderImpl(fallback));
        }
    }

    private static class Utf7Encoder extends EncoderAdapter {

        private Utf7Encoder(boolean allowOptionals, EncoderFallback fallback) {
            super(new Utf7EncoderImpl(allowOptionals, fallback));
        }
    }
}
