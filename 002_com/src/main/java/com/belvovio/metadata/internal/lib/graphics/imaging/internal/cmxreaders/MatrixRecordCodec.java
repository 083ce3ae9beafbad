/*
 * Reads a six-entry matrix record as 16-bit values and stores it under its object index. read and
 * condition 1 of readConditional parse the same six shorts in the same order; any other condition
 * leaves the record untouched.
 */
package com.belvovio.metadata.internal.lib.graphics.imaging.internal.cmxreaders;

import com.belvovio.metadata.internal.lib.graphics.imaging.internal.cmxio.CmxBinaryReader;
import com.belvovio.metadata.internal.lib.graphics.imaging.internal.cmxobjects.MatrixRecord;
import com.belvovio.metadata.internal.c.a.i.internal.cmxreadcontext.ReadContext;
import com.belvovio.metadata.internal.c.a.i.internal.cmxrecord.RecordCodec;
import com.belvovio.metadata.internal.lib.graphics.imaging.internal.cmxrecord.RecordReader;

public class MatrixRecordCodec extends RecordReader implements RecordCodec<MatrixRecord> {
    @Override
    public final void read(ReadContext readContext, MatrixRecord matrixRecord) {
        readMatrixValues(readContext, matrixRecord);
    }

    @Override
    public final void readConditional(ReadContext readContext, MatrixRecord matrixRecord, byte objCondition, int bodySize) {
        if (objCondition == 1) {
            readMatrixValues(readContext, matrixRecord);
        }
    }

    @Override
    public final void dispatch(ReadContext readContext, MatrixRecord matrixRecord, int objIndex) {
        // The key keeps only the low 16 bits of objIndex as an unsigned value, so 70000 maps to
        // 4464.
        readContext.getObjects().getMatrices().add(Short.toUnsignedInt((short) (objIndex & 0xFFFF)), matrixRecord);
    }

    private static void readMatrixValues(ReadContext readContext, MatrixRecord matrixRecord) {
        CmxBinaryReader reader = readContext.getReader();
        // Entries are read in the order M11, M12, M21, M22, M31, M32; reordering these calls would
        // put stream values into the wrong cells.
        matrixRecord.setM11(reader.readShort());
        matrixRecord.setM12(reader.readShort());
        matrixRecord.setM21(reader.readShort());
        matrixRecord.setM22(reader.readShort());
        matrixRecord.setM31(reader.readShort());
        matrixRecord.setM32(reader.readShort());
    }
}
