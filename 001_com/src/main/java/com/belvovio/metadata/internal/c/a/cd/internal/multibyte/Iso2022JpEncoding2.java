/*
 * Sizes buffers for code page 50222 and pairs the halfwidth-kana encoder below with a decoder that
 * recognises escape sequences. Each create call returns a new instance, so separate conversions do
 * not share state.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.multibyte;

import com.belvovio.metadata.internal.core.runtime.system.internal.Exceptions.ArgumentOutOfRangeException;

/**
 * ISO-2022-JP encoding with halfwidth katakana (code page 50222).
 */
public class Iso2022JpEncoding2 extends MultiByteEncoding {

    public Iso2022JpEncoding2() {
        super(50222);
    }

    @Override
    public int getMaxByteCount(int charCount) {
        if (charCount < 0) throw new ArgumentOutOfRangeException("charCount    ");
        // The bound grows by five bytes per char plus a fixed nine: one char gives 14, ten chars
        // give 59.
        return charCount * 5 + 2 + 7;
    }

    @Override
    public int getMaxCharCount(int byteCount) {
        if (byteCount < 0) throw new ArgumentOutOfRangeException("byteCount");
        return byteCount + 3;
    }

    @Override
    public com.belvovio.metadata.internal.core.runtime.system.internal.encoding.Encoder createEncoder() {
        return new ShiftJisKanaEncoder();
    }

    @Override
    public com.belvovio.metadata.internal.core.runtime.system.internal.encoding.Decoder createDecoder() {
        return new Iso2022JpEscapeDetector2();
    }
}
