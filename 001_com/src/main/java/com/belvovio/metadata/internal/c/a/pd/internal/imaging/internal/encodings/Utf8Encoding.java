/*
 * Implements code page 65001 (UTF-8), handing each count, encode and decode call to a new
 * Utf8Encoder or Utf8Decoder from the encoding and textcodec packages. Those codecs are built with
 * the current fallbacks. The constructor flags decide whether a byte order mark is emitted and
 * whether invalid input throws or is replaced. The nested Utf8Decoder and Utf8Encoder share names
 * with those codecs, so the codecs are named by full package.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encoding.EncoderWrapper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textcodec.DelegatingDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.annotations.ApiAttribute;

@ApiAttribute
public class Utf8Encoding extends CodePageEncoding {
    static final int codePage5 = 65001;

    private boolean emitBom;

    public Utf8Encoding() {
        this(false, false);
    }

    public Utf8Encoding(boolean emitBom) {
        this(emitBom, false);
    }

    public Utf8Encoding(boolean emitBom, boolean throwOnInvalidBytes) {
        super(codePage5);

        this.emitBom = emitBom;
        // Both fallbacks are set together, so encoding and decoding either both throw or both use
        // the standard replacing fallback.
        if (throwOnInvalidBytes)
            setFallbacks(EncoderFallback.getExceptionFallback(), DecoderFallback.getExceptionFallback());
        else
            setFallbacks(EncoderFallback.getStandardSafeFallback(), DecoderFallback.getStandardSafeFallback());
        bodyName = "utf-8";
        webName = "utf-8";
        encodingName = "utf-8";
        headerName = "Unicode (UTF-8)";
        browserDisplay = true;
        singleByte = true;
        mailNewsDisplay = true;
        mailNewsSave = true;
        windowsCodePage = 1200;
    }

    @Override
    public int getByteCount(char[] chars, int charIndex, int charCount) {
        // The encoder's three-argument call returns the byte count without writing any output.
        return new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encoding.Utf8Encoder(getEncoderFallback()).getBytes(chars, charIndex, charCount);
    }

    @Override
    public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex) {
        return new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encoding.Utf8Encoder(getEncoderFallback()).getBytes(chars, charIndex, charCount, bytes, byteIndex);
    }

    @Override
    public int getCharCount(byte[] bytes, int byteIndex, int byteCount) {
        return new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textcodec.Utf8Decoder(getDecoderFallback()).decode(bytes, byteIndex, byteCount);
    }

    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
        return new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textcodec.Utf8Decoder(getDecoderFallback()).decodeChars(bytes, byteIndex, byteCount, chars, charIndex);
    }

    @Override
    public Decoder2 getEncoder() {
        return new Utf8Encoder(getEncoderFallback());
    }

    @Override
    public Decoder getDecoder() {
        return new Utf8Decoder(getDecoderFallback());
    }

    @Override
    public int getMaxByteCount(int charCount) {
        if (charCount < 0)
            throw new ArgumentOutOfRangeException("charCount", "Non-negative number required.");

        // Three bytes per char with one char of slack: 4 chars give 15 bytes.
        return (charCount + 1) * 3;
    }

    @Override
    public int getMaxCharCount3(int byteCount) {
        if (byteCount < 0)
            throw new ArgumentOutOfRangeException("byteCount", "Non-negative number required.");

        // One char per byte plus one: 6 bytes give at most 7 chars.
        return byteCount + 1;
    }

    @Override
    public byte[] getPreamble() {
        // EF BB BF is the UTF-8 byte order mark, returned only when emitBom was set.
        if (emitBom)
            return new byte[]{(byte) 0xEF, (byte) 0xBB, (byte) 0xBF};

        return new byte[0];
    }

    @Override
    public boolean equals(Object value) {
        Utf8Encoding enc = (value instanceof Utf8Encoding) ? (Utf8Encoding) value : null;
        // codePage, emitBom and both fallbacks must match. hashCode ignores emitBom, so instances
        // that differ only in it share a hash without being equal, which the equals contract
        // allows.
        return (enc != null && codePage == enc.codePage && emitBom == enc.emitBom && getDecoderFallback().equals(enc.getDecoderFallback()) && getEncoderFallback().equals(enc.getEncoderFallback()));
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @ApiAttribute
    private static class Utf8Decoder extends DelegatingDecoder {
        protected Utf8Decoder(DecoderFallback decoderFallback) {
            super(new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textcodec.Utf8Decoder(decoderFallback));
        }
    }

    @ApiAttribute
    private static class Utf8Encoder extends EncoderWrapper {
        private Utf8Encoder(EncoderFallback encoderFallback) {
            super(new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encoding.Utf8Encoder(encoderFallback));
        }
    }
}
