/*
 * Reads and writes a region record that holds one plain int. Reading stores the int on a
 * RegionRecord that replaces the generic block in slot 0 of the caller's array. Writing casts the
 * block back and writes that same int, so reading and writing are symmetric.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blockhandlers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.handlers.ElementHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.ReadOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.WriteOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.records.ByteBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.records.RegionRecord;

public class RegionRecordHandler extends ElementHandler {
    /**
     * Always returns true; the block's size is not checked before the int is read.
     */
    @Override
    public boolean readRecord(ByteBlock[] recordArr, BinaryReader reader, ReadOptions readOptions) {
        RegionRecord moveToRecord = new RegionRecord(recordArr[0]);
        moveToRecord.add(reader.readInt());
        recordArr[0] = moveToRecord;
        return true;
    }

    @Override
    public void writeRecord(ByteBlock record, BinaryWriter writer, WriteOptions writeOptions) {
        writer.writeInt(((RegionRecord) ValueConverter.tryCast(record, RegionRecord.class)).getInt());
    }
}
