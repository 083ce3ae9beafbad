/*
 * Handles a palette record whose body is a 32-bit value followed by an array payload. ArrayHelper
 * handles the array's encoding and its length. Read and write use the same field order, so the
 * array always follows the value, and the record read here replaces the generic block in the
 * caller's array.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blockhandlers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codecs.ArrayHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.handlers.ElementHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.ReadOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.WriteOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.records.ByteBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.records.PaletteRecord;

public class PaletteRecordHandler extends ElementHandler {
    @Override
    public boolean read(ByteBlock[] blocks, BinaryReader reader, ReadOptions options) {
        PaletteRecord block = new PaletteRecord(blocks[0]);
        block.value(reader.readInt32());
        // ArrayHelper starts reading right after the value and decides how many bytes the array
        // takes.
        block.flags(ArrayHelper.read(reader));
        // The typed palette record goes back through the caller's array slot, and true reports
        // success.
        blocks[0] = block;
        return true;
    }

    @Override
    public void write(ByteBlock block, BinaryWriter writer, WriteOptions options) {
        // This is a direct cast, so a block of another type raises ClassCastException before any
        // byte is written.
        PaletteRecord copy = (PaletteRecord) block;
        writer.writeInt32(copy.value());
        // The array is written last, the same order in which read consumes it.
        ArrayHelper.write(writer, copy.flags());
    }
}
