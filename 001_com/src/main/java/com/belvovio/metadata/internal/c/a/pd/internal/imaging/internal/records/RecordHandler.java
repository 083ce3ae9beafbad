/*
 * Base for per-type record handlers, supplying the shared 12-byte header read and a write-time
 * setting applied to every record.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.handlers.RecordHandlerBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.WriteOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.emfplus.BaseRecord;

public abstract class RecordHandler extends RecordHandlerBase<BaseRecord> {
    /**
     * Reads two shorts and then two ints, in the order RecordListWriter.writeRecord emits them. No
     * range checks happen here.
     */
    public static void readRecordFields(BaseRecord record, BinaryReader reader) {
        record.setType(reader.readShort());
        record.setFlags(reader.readShort());
        record.setSize(reader.readInt());
        record.setDataSize(reader.readInt());
    }

    @Override
    public void configure(BaseRecord record, BinaryWriter writer, WriteOptions options) {
        // Every record written through a handler that does not override this gets mode 2.
        options.mode = 2;
    }
}
