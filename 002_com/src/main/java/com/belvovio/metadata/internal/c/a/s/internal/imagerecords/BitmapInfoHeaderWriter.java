/*
 * Writes an InfoHeader as a 40-byte run in fixed order: size, width, height, planes, bit count,
 * compression, image size, the two resolutions, colors used and colors important.
 * BitmapBlock.writeBitmap chooses it for any header whose size is not 12. The field order matches
 * the InfoHeader branch of BitmapBlock.writeInPlace.
 */
package com.belvovio.metadata.internal.c.a.s.internal.imagerecords;

import com.belvovio.metadata.internal.c.a.s.internal.common.RecordData;
import com.belvovio.metadata.internal.c.a.s.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.s.internal.records.InfoHeader;

public class BitmapInfoHeaderWriter extends RecordWriter {
    public void write(BinaryWriter writer, RecordData recordData) {
        InfoHeader infoHeader = (InfoHeader) recordData;
        // Masking with 4294967295L turns the int into its unsigned 32-bit value as a long; masking
        // with 65535 keeps only the low 16 bits.
        writer.writeUInt32(infoHeader.getSize() & 4294967295L);
        writer.writeInt32(infoHeader.getWidth());
        writer.writeInt32(infoHeader.getHeight());
        writer.writeUInt16(infoHeader.getPlanes() & 65535);
        writer.writeUInt16(infoHeader.getBitCount() & 65535);
        writer.writeUInt32(infoHeader.getCompression() & 4294967295L);
        writer.writeUInt32(infoHeader.getImageSize() & 4294967295L);
        writer.writeInt32(infoHeader.getXPelsPerMeter());
        writer.writeInt32(infoHeader.getYPelsPerMeter());
        writer.writeUInt32(infoHeader.getColorsUsed() & 4294967295L);
        writer.writeUInt32(infoHeader.getColorsImportant() & 4294967295L);
    }
}
