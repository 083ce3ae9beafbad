/*
 * Reads XData strings stored as UTF-16, with a 16-bit character count ahead of the text.
 */
package com.belvovio.metadata.internal.cd.internal.xdata;

import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadXdataContainer;
import com.belvovio.metadata.internal.c.a.cd.internal.bytes.BitArray2;
import com.belvovio.metadata.internal.core.engine.cd.internal.bytes.ByteConverter;
import com.belvovio.metadata.internal.core.engine.cd.internal.context.CadSettings;

/**
 The UTF-16 XData string.
 */
public class Utf16XdataString extends XdataReader {
    public Utf16XdataString(BitArray2 bitStream, long bitPosition, CadXdataContainer xdata, CadSettings settings) {
        super(bitStream, bitPosition, xdata, settings);
    }

    @Override
    protected String readCodePageString() {
        // The count is in characters of two bytes each: a count of 3 reads 6 bytes and advances 48
        // bits, and the count is also passed to decodeTextPrefix.
        short size = readUInt16();
        byte[] valueBytes = ByteConverter.readBytes(bitStream, getBitPosition(), size * 2);
        bitPosition += size * 16;
        return ByteConverter.decodeTextPrefix(valueBytes, size, stringEncoder.getEncoding());
    }
}
