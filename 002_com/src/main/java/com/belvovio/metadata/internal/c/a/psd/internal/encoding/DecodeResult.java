/*
 * Converts between chars and UTF-7 bytes. Each call delegates to a new Utf7Encoder or Utf7Decoder,
 * and only the encoders receive the allowOptionals flag. The constructor installs a custom
 * fallback whose buffer turns one undecodable byte into the char with the same unsigned value.
 * Equality and hashing depend on allowOptionals and the fallbacks, not on the code page.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.encoding;

import com.belvovio.metadata.internal.shaded.lib.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.shaded.lib.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.shaded.lib.psd.internal.Exceptions.InvalidValueException;
import com.belvovio.metadata.internal.c.a.psd.internal.decoding.DelegatingDecoder;
import com.belvovio.metadata.internal.shaded.lib.psd.internal.decoders.Utf7Decoder;
import com.belvovio.metadata.internal.c.a.psd.internal.encoding3.DelegatingEncoder;
import com.belvovio.metadata.internal.c.a.psd.internal.encoding3.Utf7Encoder;
import com.belvovio.metadata.internal.shaded.lib.psd.system.ApiMirror;

@ApiMirror
public class DecodeResult extends CodePageEncoding {
    /**
     * Used when building encoders and in equals and hashCode.
     */
    private boolean allowOptionals;

    public DecodeResult() {
        this(false);
    }

    public DecodeResult(boolean allowOptionals) {
        super(65000);
        this.allowOptionals = allowOptionals;


        bodyName = "utf-7";
        webName = "utf-7";
        encodingName = "utf-7";
        displayName = "Unicode (UTF-7)";

        fallbackEnabled = true;


        emitPreamble = true;

        mode = 1200;
        // Replaces the encoder fallback after base setup, so every Utf7Decoder built later gets
        // Utf7EncoderFallback.
        setEncoderFallback(new Utf7EncoderFallback());
    }

    @Override
    public int getByteCount(char[] chars, int index, int count) {
        Utf7Encoder encoder = new Utf7Encoder(allowOptionals, getDecoderFallback());
        return encoder.encode(chars, index, count);
    }

    @Override
    public int getBytes(char[] chars, int index, int count, byte[] bytes, int byteIndex) {
        Utf7Encoder encoder = new Utf7Encoder(allowOptionals, getDecoderFallback());
        return encoder.encode(chars, index, count, bytes, byteIndex);
    }

    @Override
    public int getCharCount(byte[] bytes, int index, int count) {
        Utf7Decoder decoder = new Utf7Decoder(getEncoderFallback());
        return decoder.decode(bytes, index, count);
    }

    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
        Utf7Decoder decoder = new Utf7Decoder(getEncoderFallback());
        return decoder.decode(bytes, byteIndex, byteCount, chars, charIndex);
    }

    @Override
    public CodePageEncoder getDecoder() {
        return new Utf7DelegatingEncoder(this.allowOptionals, this.getDecoderFallback());
    }

    @Override
    public CodePageDecoder getEncoder() {
        return new Utf7DelegatingDecoder(this.getEncoderFallback());
    }

    @Override
    public int getMaxByteCount(int charCount) {
        if (charCount < 0)
            throw new ArgumentException("charCount", "Non-negative number required.");
        // Three bytes per char plus two: 4 chars give 14.
        return charCount * 3 + 2;
    }

    @Override
    public int getMaxCharCount3(int byteCount) {
        if (byteCount < 0)
            throw new ArgumentException("byteCount", "Non-negative number required.");
        // Zero bytes still report room for one char; otherwise one char per byte, so 9 bytes give
        // 9.
        return (byteCount == 0) ? 1 : byteCount;
    }

    @Override
    public int hashCode() {
        int num = super.hashCode();
        // Negated when allowOptionals is set: a base hash of 7 becomes -7, and 0 stays 0 either
        // way.
        return (this.allowOptionals) ? -num : num;
    }

    @Override
    public boolean equals(Object value) {
        // Unlike ByteDecoder, the code page is not compared.
        DecodeResult that = (value instanceof DecodeResult) ? (DecodeResult) value : null;
        return (that != null && this.allowOptionals == that.allowOptionals &&
                this.getDecoderFallback().equals(that.getDecoderFallback()) &&
                this.getEncoderFallback().equals(that.getEncoderFallback()));
    }

    /**
     * Holds at most one pending char; remaining -1 means idle, and 0 or more counts as pending.
     */
    private static class Utf7FallbackBuffer extends DecoderFallbackBuffer {

        private char fallbackChar = '\0';
        private int remaining = -1;
        private int position;

        @Override
        public void reset() {
            this.remaining = -1;
        }

        @Override
        public int getRemaining() {
            // Clamps the idle marker -1 to 0.
            return this.remaining > 0 ? this.remaining : 0;
        }

        @Override
        public boolean fallback(byte[] bytesUnknown, int index) {
            if (bytesUnknown == null)
                throw new ArgumentNullException("bytesUnknown");
            if (index < 0 || bytesUnknown.length < index)
                throw new ArgumentException("index");

            // A fallback that is still pending means this call is recursive
            if (this.remaining >= 0)
                throw new InvalidValueException("[UTF7DecoderFallbackBuffer.Fallback] Can't have recursive fallbacks");

            // Any input other than exactly one byte throws.
            if (bytesUnknown.length != 1)
                throw new InvalidValueException("[UTF7DecoderFallbackBuffer.Fallback] Only possible fallback case should be 1 unknown byte");

            // Masks to an unsigned value, so byte -128 becomes char 128 instead of being
            // sign-extended.
            this.fallbackChar = (char) (bytesUnknown[0] & 0xFF);
            // A zero byte yields no replacement: returns false and stays idle.
            if (this.fallbackChar == '\0')
                return false;

            // One char is now pending.
            this.remaining = 1;
            this.position = 1;
            return true;
        }

        @Override
        public char getNextChar() {
            // Post-decrement: the first call returns fallbackChar and leaves remaining at 0, the
            // next returns '\0' and leaves -1. fallback accepts a new byte only at -1 or after
            // reset.
            return this.remaining-- > 0 ? this.fallbackChar : '\0';
        }
    }

    private static class Utf7EncoderFallback extends EncoderFallback {

        /**
         * One char, matching what Utf7FallbackBuffer can hold.
         */
        @Override
        public int getMaxCharCount() {
            return 1;
        }

        @Override
        public DecoderFallbackBuffer createFallbackBuffer() {
            return new Utf7FallbackBuffer();
        }
    }

    @ApiMirror
    private static class Utf7DelegatingDecoder extends DelegatingDecoder {

        /**
         * Wraps a new Utf7Decoder that keeps the fallback given at creation.
         */
        private Utf7DelegatingDecoder(EncoderFallback fallback) {
            super(new Utf7Decoder(fallback));
        }
    }

    @ApiMirror
    private static class Utf7DelegatingEncoder extends DelegatingEncoder {

        /**
         * Passes allowOptionals on so streaming encoding matches getBytes.
         */
        private Utf7DelegatingEncoder(boolean allowOptionals, DecoderFallback fallback) {
            super(new Utf7Encoder(allowOptionals, fallback));
        }
    }
}
