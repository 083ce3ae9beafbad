/*
 * Moves one pen through PenCodec. Read decodes it into a PenRecord stored in blocks[0] and returns
 * true, and write encodes the record's pen with the same codec.
 */
package com.belvovio.metadata.internal.shaded.lib.pd.internal.imaging.internal.blockhandlers;

import com.belvovio.metadata.internal.shaded.lib.pd.internal.imaging.internal.handlers.ElementHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.shaded.lib.pd.internal.imaging.internal.options.ReadOptions;
import com.belvovio.metadata.internal.shaded.lib.pd.internal.imaging.internal.options.WriteOptions;
import com.belvovio.metadata.internal.shaded.lib.pd.internal.imaging.internal.pens.PenCodec;
import com.belvovio.metadata.internal.shaded.lib.pd.internal.imaging.internal.util.TypeCast;
import com.belvovio.metadata.internal.shaded.lib.pd.internal.records.ByteBlock;
import com.belvovio.metadata.internal.shaded.lib.pd.internal.records.PenRecord;

public class PenHandler extends ElementHandler {
    @Override
    public boolean read(ByteBlock[] blocks, BinaryReader reader, ReadOptions options) {
        PenRecord block = new PenRecord(blocks[0]);
        // All pen fields and their order are defined by PenCodec, so this handler reads nothing
        // else.
        block.setPen(PenCodec.readPen(reader));
        // The decoded record goes back to the caller through slot 0.
        blocks[0] = block;
        return true;
    }

    @Override
    public void write(ByteBlock block, BinaryWriter writer, WriteOptions options) {
        // Expects a PenRecord, matching what read stores in the array.
        PenRecord record = TypeCast.tryCast(block, PenRecord.class);
        PenCodec.writePen(writer, record.getPen());
    }
}
