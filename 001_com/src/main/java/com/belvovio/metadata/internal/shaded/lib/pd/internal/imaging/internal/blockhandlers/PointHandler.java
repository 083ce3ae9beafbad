/*
 * Carries a single point through IntPointIo. Read decodes it into a PointRecord placed in
 * blocks[0] and returns true, and write encodes the record's point back.
 */
package com.belvovio.metadata.internal.shaded.lib.pd.internal.imaging.internal.blockhandlers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.IntPointIo;
import com.belvovio.metadata.internal.shaded.lib.pd.internal.imaging.internal.handlers.ElementHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.shaded.lib.pd.internal.imaging.internal.options.ReadOptions;
import com.belvovio.metadata.internal.shaded.lib.pd.internal.imaging.internal.options.WriteOptions;
import com.belvovio.metadata.internal.shaded.lib.pd.internal.imaging.internal.util.TypeCast;
import com.belvovio.metadata.internal.shaded.lib.pd.internal.records.ByteBlock;
import com.belvovio.metadata.internal.shaded.lib.pd.internal.records.PointRecord;

public class PointHandler extends ElementHandler {
    @Override
    public boolean read(ByteBlock[] blocks, BinaryReader reader, ReadOptions options) {
        PointRecord block = new PointRecord(blocks[0]);
        // The point's byte layout is owned by IntPointIo; this handler adds no fields before or
        // after it.
        block.setPoint(IntPointIo.readPoint(reader));
        // Slot 0 is replaced so the caller continues with the typed record.
        blocks[0] = block;
        return true;
    }

    @Override
    public void write(ByteBlock block, BinaryWriter writer, WriteOptions options) {
        // Expects a PointRecord, the type read stores.
        PointRecord record = TypeCast.tryCast(block, PointRecord.class);
        IntPointIo.writePoint(writer, record.getPoint());
    }
}
