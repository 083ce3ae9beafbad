/*
 * Converts a raster-operation record between its single 32-bit body field and a RopRecord.
 */
package com.belvovio.metadata.internal.emf.codec;

import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.emf.emf.records.EmfRecord;
import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.emf.emf.records.RopRecord;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.context.ReadContext;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.context.WriteContext;
import com.belvovio.metadata.internal.c.a.i.internal.dY.BaseRecordCodec;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.lookup.ObjectConverter;

public class RopRecordCodec extends BaseRecordCodec {
    /**
     * Reads the operation as a plain int; unlike the bitmap codec, it is not wrapped in an
     * ObjectHandle. Slot 0 is replaced by the RopRecord and true is always returned.
     */
    @Override
    public boolean readRecord(EmfRecord[] record, BinaryReader reader, ReadContext ctx) {
        RopRecord rec = new RopRecord(record[0]);
        rec.setRop(reader.readInt());

        record[0] = rec;
        return true;
    }

    @Override
    public void writeRecord(EmfRecord record, BinaryWriter writer, WriteContext ctx) {
        writer.writeInt(ObjectConverter.castTo(record, RopRecord.class).getRop());
    }
}
