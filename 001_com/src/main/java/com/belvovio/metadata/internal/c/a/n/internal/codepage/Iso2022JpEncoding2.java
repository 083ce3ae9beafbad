/*
 * Describes code page 50220 as a double-byte encoding whose decoder is the ISO-2022-JP escape
 * matcher and whose encoder maps halfwidth Katakana to two-byte JIS X 0208 sequences; both size
 * methods reject negative counts and return padded upper bounds.
 */
package com.belvovio.metadata.internal.c.a.n.internal.codepage;

import com.belvovio.metadata.internal.encoding2.Decoder;
import com.belvovio.metadata.internal.encoding2.Encoder;
import com.belvovio.metadata.internal.compat.ported.net.system.exceptions.ArgumentOutOfRangeException;

public class Iso2022JpEncoding2 extends DoubleByteEncoding {

    public Iso2022JpEncoding2() {
        super(50220);
    }

    @Override
    public int getByteCount(int charCount) {
        if (charCount < 0) throw new ArgumentOutOfRangeException("charCount    ");
        // Allows five bytes per char plus eight spare, so 3 chars give 3*5+8 = 23.
        return (charCount * 5) + 8;
    }

    @Override
    public int getCharCount(int byteCount) {
        if (byteCount < 0) throw new ArgumentOutOfRangeException("byteCount");
        return byteCount + 3;
    }

    @Override
    public Decoder createDecoder() {
        return new Iso2022JpEscapeMatcher();
    }

    @Override
    public Encoder createEncoder() {
        return new HalfwidthKanaToJisX0208Encoder();
    }
}
