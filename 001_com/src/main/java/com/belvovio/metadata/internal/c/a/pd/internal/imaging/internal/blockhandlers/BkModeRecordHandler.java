/*
 * Reads and writes a record whose only payload is a point, held on a ModeRecord. readRecord wraps
 * the raw block from records[0] in a ModeRecord, fills its points through IntPointIo and stores it
 * back in records[0]. writeRecord casts the block back and emits the stored points through
 * IntPointIo.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blockhandlers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.handlers.ElementHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.ReadOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.WriteOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.IntPointIo;
import com.belvovio.metadata.internal.c.a.pd.internal.records.ByteBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.records.ModeRecord;

public class BkModeRecordHandler extends ElementHandler {
    @Override
    public boolean readRecord(ByteBlock[] records, BinaryReader reader, ReadOptions options) {
        // The new record is built from the raw block and then replaces it in records[0], so
        // callers read the parsed form from the same array slot.
        ModeRecord mode = new ModeRecord(records[0]);
        mode.setPoints(IntPointIo.readPoint(reader));
        records[0] = mode;
        return true;
    }

    @Override
    public void writeRecord(ByteBlock block, BinaryWriter writer, WriteOptions options) {
        // The block passed in is expected to be the ModeRecord produced by readRecord, because
        // only that type carries the points written below.
        ModeRecord info = ValueConverter.<ModeRecord>tryCast(block, ModeRecord.class);
        IntPointIo.writePoints(writer, info.getPoints());
    }
}
