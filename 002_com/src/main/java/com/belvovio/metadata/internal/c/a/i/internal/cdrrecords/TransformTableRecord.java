/*
 * Reads a table of transformation matrices into a TransformList. The record begins with an offset
 * to the next record, a matrix count and an offset to an array of per-matrix offsets, all relative
 * to the record's own start. Each listed entry is visited by absolute seek, and only entries whose
 * type field is 8 become a Matrix. The method ends by seeking to the next-record offset, so the
 * caller continues after the table however far the entries took the stream.
 */
package com.belvovio.metadata.internal.c.a.i.internal.cdrrecords;

import com.belvovio.metadata.internal.core.vendor.imaging.fileformats.cdr.objects.CdrObject;
import com.belvovio.metadata.internal.core.vendor.imaging.fileformats.cdr.objects.TransformList;
import com.belvovio.metadata.internal.core.vendor.imaging.internal.cdrparsing.CdrReader;
import com.belvovio.metadata.internal.core.vendor.imaging.internal.cdrparsing.ParseContext;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.core.vendor.imaging.system.io.Stream2;
import com.belvovio.metadata.internal.core.vendor.imaging.system.collections.Generic.ObjectList;
import com.belvovio.metadata.internal.core.vendor.imaging.internal.geometry.Matrix;

public class TransformTableRecord extends RecordHandler {
    @Override
    protected void readRecord(CdrReader reader, ParseContext context, CdrObject o, int size) {
        TransformList obj = ObjectConverter.castTo(o, TransformList.class);
        if (obj == null)
            return;
        Stream2 stream = reader.getStream();
        long start = stream.getPosition();
        long end = stream.getLength();
        if (start >= end)
            return;
        // The size is cut to the bytes left in the stream. With start 100, end 150 and size 80,
        // end minus size is 70, which is below start, so size becomes 50.
        if (size > end || end - size < start)
            size = (int) (end - start);

        int nextOffset = reader.readSizedInt(context.getCoordSize());
        int matrixCount = reader.readSizedInt(context.getCoordSize());
        int matrixOffset = reader.readSizedInt(context.getCoordSize());
        if (matrixOffset < 0 || matrixOffset >= size)
            return;
        if (matrixCount < 0)
            matrixCount = 0;
        // Each offset is counted as four bytes, so size 50 and matrixOffset 10 allow at most 10
        // entries.
        if (matrixCount > ((size - matrixOffset) / 4))
            matrixCount = ((size - matrixOffset) / 4);

        int[] offsets = new int[matrixCount];
        stream.seek(start + matrixOffset, 0);
        for (int i = 0; i < offsets.length; i++)
            offsets[i] = reader.readSizedInt(context.getCoordSize());

        ObjectList matrices = new ObjectList();
        for (int i = 0; i < offsets.length; i++) {
            stream.seek(start + offsets[i], 0);
            // From version 1300 each entry has 8 bytes before its type field.
            if (context.getVersion() >= 1300)
                stream.seek(8, 1);
            short strictID = reader.readInt16();
            if (strictID == 8) {
                if (context.getVersion() >= 600)
                    stream.seek(6, 1);
                double m11, m12, m13, m21, m22, m23;
                // Version 500 and up store doubles; earlier versions use readFixed for the linear
                // terms and 32-bit integers for the translation.
                if (context.getVersion() >= 500) {
                    // translation units depend on the file version
                    m11 = reader.readDouble();
                    m12 = reader.readDouble();
                    // The translation is divided by 1000 before version 600 and by 254000 from
                    // 600, so a stored 254000 becomes 1.0 in a version 600 file.
                    m13 = reader.readDouble() / (context.getVersion() < 600 ? 1000.0 : 254000.0);
                    m21 = reader.readDouble();
                    m22 = reader.readDouble();
                    m23 = reader.readDouble() / (context.getVersion() < 600 ? 1000.0 : 254000.0);
                }
                else {
                    m11 = reader.readFixed();
                    m12 = reader.readFixed();
                    m13 = reader.readInt32() / 1000.0;
                    m21 = reader.readFixed();
                    m22 = reader.readFixed();
                    m23 = reader.readInt32() / 1000.0;
                }
                Matrix matrix = new Matrix((float) m11, (float) m12, (float) m21, (float) m22, (float) m13, (float) m23);
                matrices.addItem(matrix);
            }
        }
        obj.setMatrices(matrices);

        stream.seek(start + nextOffset, 0);
    }
}
