/*
 * Reads a six-value transform from a matrix record and stores it as a Matrix2 on the
 * CdrStyleRecord passed in; when the cast yields null, nothing is read.
 */
package com.belvovio.metadata.internal.c.a.i.internal.cdrrecords;

import com.belvovio.metadata.internal.core.graphics.imaging.Matrix2;
import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.cdr.objects.CdrObject;
import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.cdr.objects.CdrStyleRecord;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.cdrreader.CdrDocumentReader;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.cdrreader.CdrRecordReader;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.conversion.ObjectConverter;

public class MatrixRecordHandler extends RecordHandler {
    @Override
    protected void readRecord(CdrRecordReader reader17, CdrDocumentReader cdrDocumentReader, CdrObject cdrObject, int size) {
        CdrStyleRecord matrixRecord = ObjectConverter.castTo(cdrObject, CdrStyleRecord.class);
        if (matrixRecord == null) {
            return;
        }

        // Each stored row is two factors and a translation, a, b, e then c, d, f, while Matrix2
        // takes a, b, c, d, e, f, so the read order must stay as it is.
        double a = reader17.readDouble();
        double b = reader17.readDouble();
        // Only the translations are divided by 254000, e.g. a stored 508000 becomes 2.0; all six
        // values are then narrowed to float.
        double e = reader17.readDouble() / 254000d;

        double c = reader17.readDouble();
        double d = reader17.readDouble();
        double f = reader17.readDouble() / 254000d;

        matrixRecord.setMatrix(new Matrix2((float) a, (float) b, (float) c, (float) d, (float) e, (float) f));
    }
}
