/*
 * Defines code page 50222: it bounds buffer sizes and pairs HalfWidthKatakanaMapper as encoder
 * with EscapeSequenceDetector as decoder, creating a new one on each request.
 */
package com.belvovio.metadata.internal.core.base.system.internal.encodings;

import com.belvovio.metadata.internal.core.base.system.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.base.system.internal.text.Decoder;
import com.belvovio.metadata.internal.core.base.system.internal.text.Encoder;

public class LayoutHelper extends CodePageEncoding {
    public LayoutHelper() {
        super(50222);
    }

    @Override
    public int getMaxByteCount(int charCount) {
        if (charCount < 0) {
            throw new ArgumentException("charCount    ");
        } else {
            // Five bytes per char plus 9; for example, 4 chars allow 29 bytes.
            return 5 * charCount + 9;
        }
    }

    @Override
    public int getMaxCharCount(int byteCount) {
        if (byteCount < 0) {
            throw new ArgumentException("byteCount");
        } else {
            // One more char per byte is not allowed, only 3 extra; for example, 10 bytes allow 13
            // chars.
            return byteCount + 3;
        }
    }

    @Override
    public Encoder getEncoder() {
        return new HalfWidthKatakanaMapper();
    }

    @Override
    public Decoder getDecoder() {
        return new EscapeSequenceDetector();
    }
}
