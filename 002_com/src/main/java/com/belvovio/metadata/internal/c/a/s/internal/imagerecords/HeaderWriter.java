/*
 * Writes a CoreHeader as 12 bytes: a 32-bit size, then width, height, planes and bit count as 16
 * bits each. BitmapBlock.writeBitmap uses it when the header size is 12. Larger values lose their
 * high bits; a width of 70000 is written as 4464.
 */
package com.belvovio.metadata.internal.c.a.s.internal.imagerecords;

import com.belvovio.metadata.internal.c.a.s.internal.common.RecordData;
import com.belvovio.metadata.internal.c.a.s.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.s.internal.records.CoreHeader;

public class HeaderWriter extends RecordWriter {
    public void write(BinaryWriter writer, RecordData recordData) {
        CoreHeader bitmapCoreHeader = (CoreHeader) recordData;
        writer.writeUInt32(bitmapCoreHeader.getSize() & 4294967295L);
        writer.writeUInt16(bitmapCoreHeader.getWidth() & 65535);
        writer.writeUInt16(bitmapCoreHeader.getHeight() & 65535);
        writer.writeUInt16(bitmapCoreHeader.getPlanes() & 65535);
        writer.writeUInt16(bitmapCoreHeader.getBitCount() & 65535);
    }
}
