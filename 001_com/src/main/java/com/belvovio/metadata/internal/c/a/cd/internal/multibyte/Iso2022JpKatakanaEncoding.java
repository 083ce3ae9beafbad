/*
 * Differs from Iso2022JpEncoding only in the objects it hands out. Its decoder,
 * Iso2022JpKatakanaEscapeDetector, also accepts the 27 38 64 sequence, and its encoder,
 * JisX0201KatakanaEncoder, writes half-width katakana as single bytes; the buffer estimates are
 * the same.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.multibyte;

import com.belvovio.metadata.internal.ported.runtime.system.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.ported.runtime.system.internal.text.Decoder;
import com.belvovio.metadata.internal.ported.runtime.system.internal.text.Encoder;

public class Iso2022JpKatakanaEncoding extends Iso2022JpEncodingBase {
    public Iso2022JpKatakanaEncoding() {
        super(50221);
    }

    @Override
    public int getMaxByteCount(int charCount) {
        if (charCount >= 0) {
            // For example, 4 chars give 4 * 5 + 3 + 5 = 28 bytes.
            return charCount * 5 + 3 + 5;
        } else {
            throw new ArgumentOutOfRangeException("charCount    ");
        }

    }

    @Override
    public int getMaxCharCount(int byteCount) {
        if (byteCount >= 0) {
            return byteCount + 3;
        } else {
            throw new ArgumentOutOfRangeException("byteCount");
        }
    }

    @Override
    public Decoder createDecoder() {
        return new Iso2022JpKatakanaEscapeDetector();
    }

    @Override
    public Encoder createEncoder() {
        return new JisX0201KatakanaEncoder();
    }
}
