/*
 * Writes a pattern record as type, width, height and planes, then the data size as a long, then
 * the raw bits. write first checks the bits length against the row-padded size derived from width,
 * bit count and height. writeUnchecked writes the same sequence without that check.
 */
package com.belvovio.metadata.internal.c.a.s.internal.imagerecords;

import com.belvovio.metadata.internal.c.a.s.internal.common.RecordData;
import com.belvovio.metadata.internal.c.a.s.internal.errors.InvalidDataException;
import com.belvovio.metadata.internal.c.a.s.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.s.internal.records.TileSource;

public class BitsWriter extends RecordWriter {
    public void write(BinaryWriter writer, RecordData recordData) {
        TileSource bitPattern = (TileSource) recordData;
        writer.writeInt(bitPattern.getType());
        writer.writeInt(bitPattern.getWidth());
        writer.writeInt(bitPattern.getHeight());
        writer.writeInt(bitPattern.getPlanes());
        writer.writeLong(bitPattern.getDataSize());
        // Rows are padded to 16 bits
        int multiply = ((((((bitPattern.getWidth() * (bitPattern.getBitCount() & 255)) + 15) & -16) >> 4) << 1) * bitPattern.getHeight());
        // Example: width 10 at bit count 1 gives 10 bits, rounded up to 16, which is 2 bytes per
        // row; at height 8 that is 16 bytes. Any other length throws before the bits are written.
        // Only the low 8 bits of the bit count are used.
        if (bitPattern.getBits().length != multiply) {
            throw new InvalidDataException("Invalid Bits length.");
        }
        writer.writeBytes(bitPattern.getBits());
    }

    /**
     * Same layout as write, but with no length check, so bits of any length are written as given.
     */
    public final void writeUnchecked(BinaryWriter writer, TileSource bitPattern) {
        writer.writeInt(bitPattern.getType());
        writer.writeInt(bitPattern.getWidth());
        writer.writeInt(bitPattern.getHeight());
        writer.writeInt(bitPattern.getPlanes());
        writer.writeLong(bitPattern.getDataSize());
        writer.writeBytes(bitPattern.getBits());
    }
}
