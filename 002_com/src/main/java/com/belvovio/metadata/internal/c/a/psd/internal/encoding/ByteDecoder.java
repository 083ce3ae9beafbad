/*
 * Converts between chars and UTF-8 bytes. Each count or conversion call builds a new Utf8Encoder
 * or Utf8Decoder from the current fallback and passes its arguments straight through, so range
 * checking is left to those helpers. The constructor flags choose exception or replacement
 * fallbacks and whether a three-byte preamble is produced. Equality compares code page, preamble
 * flag and both fallbacks.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.encoding;

import com.belvovio.metadata.internal.shaded.lib.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.psd.internal.decoding.DelegatingDecoder;
import com.belvovio.metadata.internal.shaded.lib.psd.internal.decoders.Utf8Decoder;
import com.belvovio.metadata.internal.c.a.psd.internal.encoding3.DelegatingEncoder;
import com.belvovio.metadata.internal.c.a.psd.internal.encoding3.Utf8Encoder;
import com.belvovio.metadata.internal.shaded.lib.psd.system.ApiMirror;

@ApiMirror
public class ByteDecoder extends CodePageEncoding {
    /**
     * Read only by getPreamble and equals.
     */
    private boolean emitIdentifier;

    public ByteDecoder() {
        this(false, false);
    }

    public ByteDecoder(boolean emitIdentifier) {
        this(emitIdentifier, false);
    }

    public ByteDecoder(boolean emitIdentifier, boolean allowExceptions) {
        super(65001);
        this.emitIdentifier = emitIdentifier;

        // allowExceptions applies to both directions at once: either both fallbacks throw or both
        // substitute.
        if (allowExceptions)
            setFallbacks(DecoderFallback.exceptionFallback(), EncoderFallback.exceptionFallback());
        else
            setFallbacks(DecoderFallback.replacementFallback(), EncoderFallback.replacementFallback());

        bodyName = "utf-8";
        webName = "utf-8";
        encodingName = "utf-8";
        displayName = "Unicode (UTF-8)";
        isMailNewsDisplay = true;
        isBrowserDisplay = true;
        fallbackEnabled = true;
        emitPreamble = true;
        mode = 1200;
    }

    @Override
    public int getByteCount(char[] chars, int index, int count) {
        // The encoder runs without an output array, so only the byte count is produced.
        Utf8Encoder encoder = new Utf8Encoder(getDecoderFallback());
        return encoder.encode(chars, index, count);
    }

    @Override
    public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int index) {
        Utf8Encoder encoder = new Utf8Encoder(getDecoderFallback());
        return encoder.encode(chars, charIndex, charCount, bytes, index);
    }

    @Override
    public int getCharCount(byte[] bytes, int index, int count) {
        Utf8Decoder decoder = new Utf8Decoder(getEncoderFallback());
        return decoder.decode(bytes, index, count);
    }

    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
        Utf8Decoder decoder = new Utf8Decoder(getEncoderFallback());
        return decoder.decode(bytes, byteIndex, byteCount, chars, charIndex);
    }

    @Override
    public CodePageEncoder getDecoder() {
        return new Utf8DelegatingEncoder(this.getDecoderFallback());
    }

    @Override
    public CodePageDecoder getEncoder() {
        return new Utf8DelegatingDecoder(this.getEncoderFallback());
    }

    @Override
    public int getMaxByteCount(int charCount) {
        if (charCount < 0)
            throw new ArgumentException("charCount", "Non-negative number required.");
        // Allows three bytes per char plus one extra char: 4 chars give 15.
        return (charCount + 1) * 3;
    }

    @Override
    public int getMaxCharCount3(int byteCount) {
        if (byteCount < 0)
            throw new ArgumentException("byteCount", "Non-negative number required.");
        // One char per byte plus one: 6 bytes give 7.
        return byteCount + 1;
    }

    @Override
    public byte[] getPreamble() {
        // Emits the three-byte preamble only when emitIdentifier is set; otherwise an empty array.
        return (emitIdentifier) ? new byte[]{(byte) 0xEF, (byte) 0xBB, (byte) 0xBF} : new byte[0];
    }

    @Override
    public boolean equals(Object value) {
        // Null or any other type yields false.
        ByteDecoder that = (value instanceof ByteDecoder) ? (ByteDecoder) value : null;
        return (that != null &&
                this.codePage == that.codePage &&
                this.emitIdentifier == that.emitIdentifier &&
                this.getEncoderFallback().equals(that.getEncoderFallback()) &&
                this.getDecoderFallback().equals(that.getDecoderFallback()));
    }

    @Override
    public int hashCode() {
        // Uses only the base hash; emitIdentifier adds nothing to it.
        return super.hashCode();
    }

    @ApiMirror
    private static class Utf8DelegatingDecoder extends DelegatingDecoder {
        protected Utf8DelegatingDecoder(EncoderFallback fallback) {
            super(new Utf8Decoder(fallback));
        }
    }

    @ApiMirror
    private static class Utf8DelegatingEncoder extends DelegatingEncoder {

        private Utf8DelegatingEncoder(DecoderFallback fallback) {
            super(new Utf8Encoder(fallback));
        }
    }
}
