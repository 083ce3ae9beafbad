/*
 * Passes 50220 to MultiByteEncoding and wires in two helpers. createEncoder returns a new
 * Iso2022JpEscapeDecoder typed as Decoder, and createDecoder returns a new
 * HalfwidthKatakanaEncoder typed as Decoder2, one fresh instance per call. The two size methods
 * give worst-case bounds from a count and reject negative counts.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.Decoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.Decoder2;

public class Iso2022JpEncoding extends com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.MultiByteEncoding {
    public Iso2022JpEncoding() {
        super(50220);
    }

    @Override
    public int getMaxByteCount(int charCount) {
        if (charCount < 0) {
            throw new ArgumentOutOfRangeException("charCount    ");
        }
        // Allows five bytes per char plus eight, so 10 chars give 58, and zero chars still give 8.
        return charCount * 5 + 8;
    }

    @Override
    public int getMaxCharCount(int byteCount) {
        if (byteCount < 0) {
            throw new ArgumentOutOfRangeException("byteCount");
        }
        // Allows one char per byte plus three, so 0 bytes give 3 and 10 bytes give 13.
        return byteCount + 3;
    }

    @Override
    public Decoder createEncoder() {
        return new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Iso2022JpEscapeDecoder();
    }

    @Override
    public Decoder2 createDecoder() {
        return new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.HalfwidthKatakanaEncoder();
    }
}
