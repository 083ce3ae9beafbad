/*
 * Follows the same structure and size bounds as Iso2022JpEncoding, but passes 50221 to
 * MultiByteEncoding. createEncoder returns an Iso2022JpStrictEscapeDecoder and createDecoder
 * returns a JisX0201KatakanaEncoder, with a new instance on each call.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.Decoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.Decoder2;

public class Iso2022JpHalfKanaEncoding extends com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.MultiByteEncoding {
    public Iso2022JpHalfKanaEncoding() {
        super(50221);
    }

    @Override
    public int getMaxByteCount(int charCount) {
        if (charCount < 0) {
            throw new ArgumentOutOfRangeException("charCount    ");
        }
        // The worst case is five bytes per char plus eight, so 3 chars give 23 and 0 chars give 8.
        return charCount * 5 + 8;
    }

    @Override
    public int getMaxCharCount(int byteCount) {
        if (byteCount < 0) {
            throw new ArgumentOutOfRangeException("byteCount");
        }
        // Allows three chars beyond the byte count, so 5 bytes give 8.
        return byteCount + 3;
    }

    @Override
    public Decoder createEncoder() {
        return new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.Iso2022JpStrictEscapeDecoder();
    }

    @Override
    public Decoder2 createDecoder() {
        return new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.JisX0201KatakanaEncoder();
    }
}
