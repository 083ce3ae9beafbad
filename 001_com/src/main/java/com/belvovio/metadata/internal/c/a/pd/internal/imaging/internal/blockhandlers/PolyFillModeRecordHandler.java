/*
 * Reads a polygon fill-mode record by decoding one value with FillModeCodec and storing it on a
 * PolyFillModeRecord, which replaces the generic block in the caller's array. Writing sends no
 * bytes through the writer; it only sets version to 2 on the WriteOptions object passed in, and
 * later users of that object see the change.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blockhandlers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.handlers.ElementHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codecs.FillModeCodec;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.ReadOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.WriteOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.records.ByteBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.records.PolyFillModeRecord;

public class PolyFillModeRecordHandler extends ElementHandler {
    /**
     * Always returns true once the decoded value is stored in slot 0.
     */
    @Override
    public boolean readRecord(ByteBlock[] recordArr, BinaryReader reader, ReadOptions readOptions) {
        PolyFillModeRecord moveToRecord = new PolyFillModeRecord(recordArr[0]);
        moveToRecord.add(FillModeCodec.read(reader));
        recordArr[0] = moveToRecord;
        return true;
    }

    @Override
    public void writeRecord(ByteBlock record, BinaryWriter writer, WriteOptions writeOptions) {
        writeOptions.version = 2;
    }
}
