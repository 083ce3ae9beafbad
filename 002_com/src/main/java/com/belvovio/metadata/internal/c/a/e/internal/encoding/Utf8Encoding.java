/*
 * Converts between chars and UTF-8 bytes. Encoding counts and writes bytes with a fresh
 * Utf8ByteEncoder on each call, and decoding uses a fresh Watch instance, each given a fallback
 * from the base class. The constructor fixes whether a preamble is emitted and whether invalid
 * input is replaced or handled by the default fallbacks. getDecoder and getEncoder return wrappers
 * around the same two converters.
 */
package com.belvovio.metadata.internal.c.a.e.internal.encoding;

import com.belvovio.metadata.internal.compat.core.dotnet.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.mime.common.framework.internal.decoders.DelegatingDecoder;
import com.belvovio.metadata.internal.compat.core.dotnet.internal.decoders.Watch;
import com.belvovio.metadata.internal.mime.common.framework.internal.encoders.DelegatingEncoder;
import com.belvovio.metadata.internal.compat.core.dotnet.internal.encoders.Utf8ByteEncoder;

public class Utf8Encoding extends Encoding {
    /**
     * Controls getPreamble and takes part in equals.
     */
    private boolean emitBom;

    public Utf8Encoding() {
        this(false, false);
    }

    public Utf8Encoding(boolean emitBom) {
        this(emitBom, false);
    }

    public Utf8Encoding(boolean emitBom, boolean useReplacement) {
        super(65001);
        this.emitBom = emitBom;
        // useReplacement chooses the replacement fallback pair; otherwise the default pair is
        // installed.
        if (useReplacement) {
            setFallbacks(DecoderReplacementFallback.replacementFallback(), DecoderFallback.replacementFallback());
        } else {
            setFallbacks(DecoderReplacementFallback.defaultFallback(), DecoderFallback.defaultFallback());
        }

        this.bodyName = "utf-8";
        this.webName = "utf-8";
        this.headerName = "utf-8";
        this.displayName = "Unicode (UTF-8)";
        this.browserDisplay = true;
        this.browserSave = true;
        this.mailNewsDisplay = true;
        this.mailNewsSave = true;
        this.windowsCodePage = 1200;
    }

    @Override
    public int getByteCount(char[] chars, int index, int count) {
        return new Utf8ByteEncoder(getDecoderFallback()).getByteCount(chars, index, count);
    }

    @Override
    public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex) {
        return new Utf8ByteEncoder(getDecoderFallback()).getBytes(chars, charIndex, charCount, bytes, byteIndex);
    }

    @Override
    public int getCharCount(byte[] bytes, int index, int count) {
        return new Watch(getEncoderFallback()).getCharCount(bytes, index, count);
    }

    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
        return new Watch(getEncoderFallback()).getChars(bytes, byteIndex, byteCount, chars, charIndex);
    }

    @Override
    public CodePageEncoder getDecoder() {
        return new Utf8Decoder(getDecoderFallback());
    }

    @Override
    public CodePageDecoder getEncoder() {
        return new Utf8Encoder(getEncoderFallback());
    }

    @Override
    public int getMaxByteCount(int charCount) {
        if (charCount < 0) {
            throw new ArgumentOutOfRangeException("charCount", "Non-negative number required.");
        }
        return (charCount + 1) * 3;
    }

    @Override
    public int getMaxCharCount2(int byteCount) {
        if (byteCount < 0) {
            throw new ArgumentOutOfRangeException("byteCount", "Non-negative number required.");
        }
        return byteCount + 1;
    }

    @Override
    public byte[] getPreamble() {
        if (this.emitBom) {
            return new byte[] { -17, -69, -65 };
        }
        return new byte[0];
    }

    @Override
    public boolean equals(Object value) {
        Utf8Encoding other = value instanceof Utf8Encoding ? (Utf8Encoding) value : null;
        return other != null && this.codePage == other.codePage && this.emitBom == other.emitBom && getEncoderFallback().equals(other.getEncoderFallback()) && getDecoderFallback().equals(other.getDecoderFallback());
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    /**
     * Returned by getEncoder; wraps a Watch built with the given fallback.
     */
    private static class Utf8Encoder extends DelegatingDecoder {
        protected Utf8Encoder(DecoderFallback fallback) {
            super(new Watch(fallback));
        }
    }

    /**
     * Returned by getDecoder; wraps a Utf8ByteEncoder built with the given fallback.
     */
    private static class Utf8Decoder extends DelegatingEncoder {
        private Utf8Decoder(DecoderReplacementFallback fallback) {
            super(new Utf8ByteEncoder(fallback));
        }
    }
}
