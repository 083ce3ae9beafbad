/*
 * Reads and writes a brush record as a 32-bit value followed by a flags payload whose encoding
 * belongs wholly to ExtendedRecordSerializer. Read and write follow the same field order, so a
 * record read here is written back in the same layout. Both methods expect the stream at the start
 * of the record body.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blockhandlers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.handlers.ElementHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.ReadOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.WriteOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.ExtendedRecordSerializer;
import com.belvovio.metadata.internal.c.a.pd.internal.records.BrushRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.ByteBlock;

public class BrushRecordHandler extends ElementHandler {
    @Override
    public boolean read(ByteBlock[] blocks, BinaryReader reader, ReadOptions options) {
        BrushRecord block = new BrushRecord(blocks[0]);
        block.value(reader.readInt32());
        // The serializer starts right after the four-byte value, and the stream position after
        // this call is wherever the serializer stops.
        block.flags(ExtendedRecordSerializer.read(reader));
        // The typed record replaces the generic block in the caller's array, and true reports that
        // a record was produced.
        blocks[0] = block;
        return true;
    }

    @Override
    public void write(ByteBlock block, BinaryWriter writer, WriteOptions options) {
        // This is a plain cast, so a block of any other type raises ClassCastException before
        // anything is written.
        BrushRecord copy = (BrushRecord) block;
        writer.writeInt32(copy.value());
        ExtendedRecordSerializer.write(writer, copy.flags());
    }
}
