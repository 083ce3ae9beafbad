/*
 * Pairs the extended escape detector with a single-byte katakana encoder. It keeps the same size
 * bounds as the 50220 encoding, so 10 characters give 58 bytes and 10 bytes give 13 characters.
 */
package com.belvovio.metadata.internal.encoding.japanese;

import com.belvovio.metadata.internal.core.api.elements.system.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.metadata.internal.core.api.elements.internal.text.Decoder;
import com.belvovio.metadata.internal.core.api.elements.internal.text.Encoder;

// Code page 50221: half-width katakana are written with the single-byte JIS X 0201 set.
public class Iso2022JpExtendedEncoding extends EncodingInfo {

    public Iso2022JpExtendedEncoding() {
        super(50221);
    }
    @Override
    public int getMaxByteCount(int charCount) {
        if (charCount < 0) {
            throw new ArgumentOutOfRangeException2("charCount    ");
        } else {
            return charCount * 5 + 8;
        }
    }
    @Override
    public int getMaxCharCount(int byteCount) {
        if (byteCount < 0) {
            throw new ArgumentOutOfRangeException2("byteCount");
        } else {
            return byteCount + 3;
        }
    }
    @Override
    public Decoder createDecoder() { return new Iso2022JpExtendedEscapeDetector(); }
    @Override
    public Encoder createEncoder() { return new JisX0201Encoder(); }
}
