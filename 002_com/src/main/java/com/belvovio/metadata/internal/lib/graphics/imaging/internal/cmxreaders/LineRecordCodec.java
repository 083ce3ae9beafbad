/*
 * Fills line records from a CMX read context and files them under their object index. The plain
 * read path always throws NotSupportedException, so line data is filled only through
 * readConditional, one condition part per call, before dispatch stores the record.
 */
package com.belvovio.metadata.internal.lib.graphics.imaging.internal.cmxreaders;

import com.belvovio.metadata.internal.lib.graphics.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.lib.graphics.imaging.internal.cmxobjects.LineRecord;
import com.belvovio.metadata.internal.c.a.i.internal.cmxreadcontext.ReadContext;
import com.belvovio.metadata.internal.c.a.i.internal.cmxrecord.RecordCodec;

public class LineRecordCodec implements RecordCodec {
    public final void rejectRecord(ReadContext readContext, LineRecord lineRecord) {
        throw new NotSupportedException();
    }

    public final void readLineConditional(ReadContext readContext, LineRecord lineRecord, byte objCondition, int bodySize) {
        // Condition 1 fills the descriptor, condition 2 fills the scaled value and flag, and any
        // other condition reads nothing and leaves the record unchanged.
        if (objCondition == 1) {
            lineRecord.setDescriptor(readContext.getReader().readDescriptor());
        } else if (objCondition == 2) {
            readContext.getStream().seek(2, 1);
            // The byte is taken unsigned and multiplied by 100, so 0xC8 gives 200 * 100 = 20000;
            // the seeks around it position the stream, so their order decides which bytes land in
            // each field.
            lineRecord.setScaledValue((readContext.getReader().readByte() & 0xFF) * 100);
            readContext.getStream().seek(4, 1);
            lineRecord.setFlag((readContext.getReader().readByte() & 0xFF) == 9);
        }
    }

    public final void dispatchLine(ReadContext readContext, LineRecord lineRecord, int objIndex) {
        // Only the low 16 bits of objIndex are kept as an unsigned key, so 0x12345 becomes 0x2345
        // and -1 becomes 65535.
        readContext.getObjects().getLines().add(Short.toUnsignedInt((short) (objIndex & 0xFFFF)), lineRecord);
    }

    @Override
    public void dispatch(ReadContext readContext, Object record, int objIndex) {
        dispatchLine(readContext, (LineRecord) record, objIndex);
    }

    @Override
    public void readConditional(ReadContext readContext, Object record, byte objCondition, int bodySize) {
        readLineConditional(readContext, (LineRecord) record, objCondition, bodySize);
    }

    @Override
    public void read(ReadContext readContext, Object record) {
        rejectRecord(readContext, (LineRecord) record);
    }
}
