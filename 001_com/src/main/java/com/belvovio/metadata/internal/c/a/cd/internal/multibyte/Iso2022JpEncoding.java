/*
 * Hands out an Iso2022JpEscapeDetector for decoding and a JisX0208KatakanaEncoder, which writes
 * half-width katakana as two-byte pairs, for encoding. It also sizes worst-case buffers and
 * rejects negative counts.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.multibyte;

import com.belvovio.metadata.internal.ported.runtime.system.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.ported.runtime.system.internal.text.Decoder;
import com.belvovio.metadata.internal.ported.runtime.system.internal.text.Encoder;

public class Iso2022JpEncoding extends Iso2022JpEncodingBase {
    public Iso2022JpEncoding() {
        super(50220);
    }

    @Override
    public int getMaxByteCount(int charCount) {
        if (charCount >= 0) {
            // Five bytes per char plus eight, e.g. 10 chars give 58 and 0 chars give 8.
            return charCount * 5 + 3 + 5;
        } else {
            throw new ArgumentOutOfRangeException("charCount    ");
        }

    }

    @Override
    public int getMaxCharCount(int byteCount) {
        if (byteCount >= 0) {
            // One char per byte plus three, so 0 bytes give 3.
            return byteCount + 3;
        } else {
            throw new ArgumentOutOfRangeException("byteCount");
        }
    }

    @Override
    public Decoder createDecoder() {
        return new Iso2022JpEscapeDetector();
    }

    @Override
    public Encoder createEncoder() {
        return new JisX0208KatakanaEncoder();
    }
}
