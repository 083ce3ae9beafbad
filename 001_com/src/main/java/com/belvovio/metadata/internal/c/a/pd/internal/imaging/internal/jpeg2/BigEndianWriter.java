/*
 * Adds big-endian 16-bit writes to OffsetStream, and ScanHeader.write uses it to emit the JPEG
 * scan-header length field.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.OffsetStream;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

public class BigEndianWriter extends OffsetStream {
    public BigEndianWriter(DataStream stream) {
        super(stream);
    }

    BigEndianWriter(DataStream stream, boolean ownsStream) {
        super(stream, ownsStream);
    }

    // writes the low 16 bits, high byte first
    public void writeShort(int value) {
        checkNotDisposed();

        // Masking to 16 bits first means any higher bits are dropped; for 0x1ABCD this writes 0xAB
        // and then 0xCD.
        writeByte((byte) (((value & 0xFFFF) >> 8)));
        writeByte((byte) (0xFF & ((value & 0xFFFF))));


    }


}
