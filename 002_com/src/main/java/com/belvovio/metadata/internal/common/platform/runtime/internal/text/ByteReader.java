/*
 * Provides UTF-8 encoding and decoding. Each count, encode and decode call goes to a new
 * Utf8Encoder or Utf8Decoder built with the fallback the instance currently holds. The constructor
 * flags decide whether invalid input goes to exception or replacement fallbacks, in both
 * directions at once, and whether getPreamble returns the three-byte mark. The max-count methods
 * derive bounds from arithmetic alone. Equality covers the mark flag and both fallbacks.
 */
package com.belvovio.metadata.internal.common.platform.runtime.internal.text;

import com.belvovio.metadata.internal.common.platform.runtime.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.i.internal.decoding.DecoderAdapter;
import com.belvovio.metadata.internal.common.platform.runtime.internal.decoding.Utf8Decoder;
import com.belvovio.metadata.internal.c.a.i.internal.encoding.EncoderAdapter;
import com.belvovio.metadata.internal.c.a.i.internal.encoding.Utf8Encoder;
import com.belvovio.metadata.internal.common.platform.runtime.system.ApiMarker;

@ApiMarker
public class ByteReader extends Encoding {
    /**
     * Read only by getPreamble and equals.
     */
    private boolean emitIdentifier;

    /**
     * Defaults to no byte order mark and to replacement fallbacks.
     */
    public ByteReader() {
        this(false, false);
    }

    public ByteReader(boolean emitIdentifier) {
        this(emitIdentifier, false);
    }

    public ByteReader(boolean emitIdentifier, boolean throwOnInvalidBytes) {
        // 65001 goes to the base constructor and ends up in the codePage field that equals
        // compares.
        super(65001);
        this.emitIdentifier = emitIdentifier;
        // Both directions switch together, so this class offers no way to throw in one direction
        // only.
        if (throwOnInvalidBytes) {
            setFallbacks(EncoderFallback.exceptionFallback(), DecoderFallback.exceptionFallback());
        } else {
            setFallbacks(EncoderFallback.replacementFallback(), DecoderFallback.replacementFallback());
        }

        bodyName = "utf-8";
        webName = "utf-8";
        name = "utf-8";
        displayName = "Unicode (UTF-8)";
        isBrowserDisplay = true;
        isBrowserSave = true;
        isSingleByte = true;
        hasPreamble = true;
        flags = 1200;
    }

    @Override
    public int getByteCount(char[] chars, int charIndex, int charCount) {
        // No checks happen at this level; counting runs the encoder over the range, so the result
        // depends on the content and on the fallback.
        return new Utf8Encoder(getEncoderFallback()).encode(chars, charIndex, charCount);
    }

    @Override
    public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex) {
        // Like the other codec calls, this uses a fresh encoder, so no partial character carries
        // over between calls.
        return new Utf8Encoder(getEncoderFallback()).encodeInto(chars, charIndex, charCount, bytes, byteIndex);
    }

    @Override
    public int getCharCount(byte[] bytes, int byteIndex, int byteCount) {
        return new Utf8Decoder(getDecoderFallback()).decode(bytes, byteIndex, byteCount);
    }

    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
        return new Utf8Decoder(getDecoderFallback()).decodeInto(bytes, byteIndex, byteCount, chars, charIndex);
    }

    @Override
    public Decoder getDecoder() {
        return new Utf8EncoderAdapter(getEncoderFallback());
    }

    @Override
    public Encoder getEncoder() {
        return new Utf8DecoderAdapter(getDecoderFallback());
    }

    @Override
    public int getMaxByteCount(int charCount) {
        if (charCount < 0) {
            throw new ArgumentOutOfRangeException("charCount", "Non-negative number required.");
        } else {
            // Allows three bytes per char plus one spare char: 4 chars give (4 + 1) * 3 = 15.
            return (charCount + 1) * 3;
        }
    }

    @Override
    public int getMaxCharCount(int byteCount) {
        if (byteCount < 0) {
            throw new ArgumentOutOfRangeException("byteCount", "Non-negative number required.");
        } else {
            // Allows at most one char per byte plus one spare, so 0 bytes give 1.
            return byteCount + 1;
        }
    }

    @Override
    public byte[] getPreamble() {
        if (emitIdentifier) {
            // UTF-8 byte order mark EF BB BF
            return new byte[] { -17, -69, -65 };
        } else {
            return new byte[0];
        }
    }

    @Override
    public boolean equals(Object value) {
        // instanceof is false for null, so null and other types compare unequal.
        ByteReader other = value instanceof ByteReader ? (ByteReader) value : null;
        return other != null
                && codePage == other.codePage
                && emitIdentifier == other.emitIdentifier
                && getDecoderFallback().equals(other.getDecoderFallback())
                && getEncoderFallback().equals(other.getEncoderFallback());
    }

    @Override
    public int hashCode() {
        // The hash comes only from the base class, so emitIdentifier and the fallbacks have no
        // effect on it.
        return super.hashCode();
    }

    @ApiMarker
    private static class Utf8DecoderAdapter extends DecoderAdapter {
        protected Utf8DecoderAdapter(DecoderFallback fallback) {
            super(new Utf8Decoder(fallback));
        }
    }

    @ApiMarker
    private static class Utf8EncoderAdapter extends EncoderAdapter {
        private Utf8EncoderAdapter(EncoderFallback fallback) {
            super(new Utf8Encoder(fallback));
        }
    }
}
