/*
 * Reads a two-byte pair record and stores it under its object index. read and condition 1 of
 * readConditional parse the same two bytes, first then second; other conditions read nothing.
 */
package com.belvovio.metadata.internal.lib.graphics.imaging.internal.cmxreaders;

import com.belvovio.metadata.internal.lib.graphics.imaging.internal.cmxobjects.PairRecord;
import com.belvovio.metadata.internal.c.a.i.internal.cmxreadcontext.ReadContext;
import com.belvovio.metadata.internal.c.a.i.internal.cmxrecord.RecordCodec;
import com.belvovio.metadata.internal.lib.graphics.imaging.internal.cmxrecord.RecordReader;

public class PairRecordCodec extends RecordReader implements RecordCodec<PairRecord> {
    @Override
    public final void read(ReadContext readContext, PairRecord pairRecord) {
        readPairValues(readContext, pairRecord);
    }

    @Override
    public final void readConditional(ReadContext readContext, PairRecord pairRecord, byte objCondition, int bodySize) {
        if (objCondition == 1) {
            readPairValues(readContext, pairRecord);
        }
    }

    @Override
    public final void dispatch(ReadContext readContext, PairRecord pairRecord, int objIndex) {
        // Only the low 16 bits of objIndex form the key, taken unsigned, so indexes 65536 and 0
        // both give key 0.
        readContext.getObjects().getPairs().add(Short.toUnsignedInt((short) (objIndex & 0xFFFF)), pairRecord);
    }

    private static void readPairValues(ReadContext readContext, PairRecord pairRecord) {
        // The setters must run in this order because each one takes the next byte from the shared
        // reader.
        pairRecord.setFirst(readContext.getReader().readByte());
        pairRecord.setSecond(readContext.getReader().readByte());
    }
}
