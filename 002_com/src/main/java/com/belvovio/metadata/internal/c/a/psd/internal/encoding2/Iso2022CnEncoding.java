/*
 * Binds code page 50227 to a fresh table encoder and a fresh Iso2022CnDecoder on each request, so
 * each caller gets its own decoder state. It also gives fixed worst-case size bounds.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.encoding2;

public class Iso2022CnEncoding extends BaseCodec {
    public Iso2022CnEncoding() {
        super(50227);
    }

    @Override
    public int getByteCount(int charCount) {
        if (charCount < 0) {
            throw new com.belvovio.metadata.internal.libs.imaging.psd.internal.Exceptions.ArgumentException("charCount");
        } else {
            // Allows two bytes per char plus two more, so 5 chars allow 12 bytes.
            return charCount * 2 + 2;
        }
    }

    @Override
    public int getCharCount(int byteCount) {
        if (byteCount < 0) {
            throw new com.belvovio.metadata.internal.libs.imaging.psd.internal.Exceptions.ArgumentException("byteCount");
        } else {
            // Allows one char per byte plus one for a '?' flushed from a dangling lead byte: 5
            // bytes allow 6 chars.
            return byteCount + 1;
        }
    }

    @Override
    public com.belvovio.metadata.internal.libs.imaging.psd.internal.codec.CodePageEncoder getEncoder() {
        return new TableEncoder();
    }

    @Override
    public com.belvovio.metadata.internal.libs.imaging.psd.internal.codec.CodePageDecoder getDecoder() {
        return new Iso2022CnDecoder();
    }
}
