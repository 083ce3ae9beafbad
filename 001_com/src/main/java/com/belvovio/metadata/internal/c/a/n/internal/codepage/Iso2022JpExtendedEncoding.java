/*
 * Describes code page 50221 with the same padded size estimates as code page 50220. Its decoder is
 * the extended escape matcher, which also accepts ESC & @, and its encoder turns each halfwidth
 * Katakana char into a single JIS X 0201 byte.
 */
package com.belvovio.metadata.internal.c.a.n.internal.codepage;

import com.belvovio.metadata.internal.encoding2.Decoder;
import com.belvovio.metadata.internal.encoding2.Encoder;
import com.belvovio.metadata.internal.compat.ported.net.system.exceptions.ArgumentOutOfRangeException;

public class Iso2022JpExtendedEncoding extends DoubleByteEncoding {

    public Iso2022JpExtendedEncoding() {
        super(50221);
    }

    @Override
    public int getByteCount(int charCount) {
        if (charCount < 0) throw new ArgumentOutOfRangeException("charCount    ");
        return (charCount * 5) + 8;
    }

    @Override
    public int getCharCount(int byteCount) {
        if (byteCount < 0) throw new ArgumentOutOfRangeException("byteCount");
        // Gives three chars of slack over the byte count, so 10 bytes give 13.
        return byteCount + 3;
    }

    @Override
    public Decoder createDecoder() {
        return new Iso2022JpExtendedEscapeMatcher();
    }

    @Override
    public Encoder createEncoder() {
        return new HalfwidthKanaToJisX0201Encoder();
    }
}
