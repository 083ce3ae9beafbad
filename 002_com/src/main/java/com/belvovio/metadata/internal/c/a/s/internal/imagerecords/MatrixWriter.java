/*
 * Writes a color endpoint matrix as nine signed 32-bit values: red X, Y and Z, then green, then
 * blue in the same order, 36 bytes in all. ExtendedInfoWriter and ExtendedPaletteWriter embed it.
 */
package com.belvovio.metadata.internal.c.a.s.internal.imagerecords;

import com.belvovio.metadata.internal.c.a.s.internal.common.RecordData;
import com.belvovio.metadata.internal.c.a.s.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.s.internal.records.ColorSpaceRecord;

public class MatrixWriter extends RecordWriter {
    public void write(BinaryWriter writer, RecordData recordData) {
        ColorSpaceRecord colorSpaceRecord = (ColorSpaceRecord) recordData;
        writer.writeInt32(colorSpaceRecord.getRed().getX());
        writer.writeInt32(colorSpaceRecord.getRed().getY());
        writer.writeInt32(colorSpaceRecord.getRed().getZ());
        writer.writeInt32(colorSpaceRecord.getGreen().getX());
        writer.writeInt32(colorSpaceRecord.getGreen().getY());
        writer.writeInt32(colorSpaceRecord.getGreen().getZ());
        writer.writeInt32(colorSpaceRecord.getBlue().getX());
        writer.writeInt32(colorSpaceRecord.getBlue().getY());
        writer.writeInt32(colorSpaceRecord.getBlue().getZ());
    }
}
