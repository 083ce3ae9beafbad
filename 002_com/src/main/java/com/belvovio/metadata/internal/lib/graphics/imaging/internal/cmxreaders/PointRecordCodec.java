/*
 * Reads point records, each with a value, a ratio, a signed value and an index, and stores them
 * under their object index. read and condition 1 of readConditional read these fields in the same
 * order, but only read seeks the stream before the index, so the two paths are not
 * interchangeable.
 */
package com.belvovio.metadata.internal.lib.graphics.imaging.internal.cmxreaders;

import com.belvovio.metadata.internal.lib.graphics.imaging.internal.cmxobjects.PointRecord;
import com.belvovio.metadata.internal.c.a.i.internal.cmxreadcontext.ReadContext;
import com.belvovio.metadata.internal.c.a.i.internal.cmxrecord.RecordCodec;
import com.belvovio.metadata.internal.lib.graphics.imaging.internal.cmxrecord.RecordReader;

public class PointRecordCodec extends RecordReader implements RecordCodec<PointRecord> {
    @Override
    public final void read(ReadContext readContext, PointRecord pointRecord) {
        pointRecord.setValue(readContext.getReader().readValue());
        // The ratio is an unsigned 16-bit value divided by 100, so raw 250 gives 2.5f and raw
        // 0xFFFF gives 655.35f.
        pointRecord.setRatio((float) (readContext.getReader().readShort() & 0xffff) / 100.0f);
        pointRecord.setSignedValue(readContext.getReader().readSignedValue());
        readContext.getStream().seek(2, 1);
        pointRecord.setIndex(readContext.getReader().readIndex());
    }

    @Override
    public final void readConditional(ReadContext readContext, PointRecord pointRecord, byte objCondition, int bodySize) {
        // Any condition other than 1 reads nothing and leaves the record as it was.
        if (objCondition == 1) {
            pointRecord.setValue(readContext.getReader().readValue());
            pointRecord.setRatio((float) (readContext.getReader().readShort() & 0xffff) / 100.0f);
            pointRecord.setSignedValue(readContext.getReader().readSignedValue());
            pointRecord.setIndex(readContext.getReader().readIndex());
        }
    }

    @Override
    public final void dispatch(ReadContext readContext, PointRecord pointRecord, int objIndex) {
        readContext.getObjects().getPoints().add(Short.toUnsignedInt((short) (objIndex & 0xFFFF)), pointRecord);
    }
}
