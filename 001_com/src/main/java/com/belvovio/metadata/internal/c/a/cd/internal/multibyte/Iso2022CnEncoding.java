/*
 * Sizes buffers for code page 50227 and returns a new decoder or encoder on each create call, so
 * separate conversions never share lead-byte or other per-instance state.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.multibyte;

import com.belvovio.metadata.internal.core.runtime.system.internal.Exceptions.ArgumentOutOfRangeException;

/**
 * Encoding class for ISO-2022 Simplified Chinese (code page 50227).
 */
public class Iso2022CnEncoding extends MultiByteEncoding {

    public Iso2022CnEncoding() {
        super(50227);
    }

    @Override
    public int getMaxByteCount(int charCount) {
        if (charCount < 0) throw new ArgumentOutOfRangeException("charCount");
        return charCount * 2 + 2;
    }

    @Override
    public int getMaxCharCount(int byteCount) {
        if (byteCount < 0) throw new ArgumentOutOfRangeException("byteCount");
        // The decoder writes at most one char per byte, plus one '?' on flush for a lead byte
        // still held, so 5 bytes give at most 6 chars.
        return byteCount + 1;
    }

    @Override
    public com.belvovio.metadata.internal.core.runtime.system.internal.encoding.Encoder createEncoder() {
        return new Iso2022CnEncoder();
    }

    @Override
    public com.belvovio.metadata.internal.core.runtime.system.internal.encoding.Decoder createDecoder() {
        return new Iso2022CnDecoder();
    }
}
