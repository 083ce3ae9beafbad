/*
 * Converts between a generic EMF record and an EMF+ comment record that carries nested EMF+
 * records. read wraps the caller's record, parses the nested records from the stream and puts the
 * wrapper back in the caller's array. write hands the nested records to a record writer.
 */
package com.belvovio.metadata.internal.imaging.raster2.core.internal.emfhandlers;

import com.belvovio.metadata.internal.imaging.raster2.core.fileformats.emf.emf.records.EmfPlusCommentRecord;
import com.belvovio.metadata.internal.imaging.raster2.core.fileformats.emf.emf.records.EmfRecord;
import com.belvovio.metadata.internal.imaging.raster2.core.fileformats.emf.emfplus.records.EmfPlusRecord;
import com.belvovio.metadata.internal.c.a.i.internal.emfgeometry.HandleTable;
import com.belvovio.metadata.internal.c.a.i.internal.emfplusrecords.EmfPlusRecordWriter;
import com.belvovio.metadata.internal.c.a.i.internal.emfplusrecords.RecordReader;
import com.belvovio.metadata.internal.c.a.i.internal.emfgeometry.Counter;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.diagnostics.Preconditions;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.binaryio.EmfPlusReader;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.binaryio.LittleEndianWriter;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.typeutils.ColorMath;

public final class EmfPlusCommentCodec {
    /**
     * records is used in and out, so it needs at least one element: element 0 is wrapped and then
     * replaced. Returns true only if at least one nested record was read.
     */
    public static boolean read(EmfRecord[] records, EmfPlusReader stream, int commentDataSize, int dataSize, HandleTable objectTable) {
        EmfPlusCommentRecord commentRecord = new EmfPlusCommentRecord(records[0]);
        commentRecord.setDataSize(commentDataSize);
        commentRecord.setCommentId(dataSize);
        Preconditions.check(commentRecord.getRecords() == null, "Emf+ comment record is not empty.");
        RecordReader reader = new RecordReader(objectTable, stream);
        // The nested records are read up to the byte count given as commentDataSize.
        EmfPlusRecord[] items = reader.readRecords(commentRecord.getDataSize());
        // A null result becomes an empty array, so the length check below gives false instead of
        // throwing.
        if (items == null) {
            items = new EmfPlusRecord[0];
        }
        commentRecord.setRecords(items);
        // Replacing element 0 in place lets the caller see the parsed comment record.
        records[0] = commentRecord;
        return commentRecord.getRecords().length > 0;
    }

    public static void write(EmfRecord r, LittleEndianWriter stream, Counter coutner) {
        // r must be a comment record for this cast. Only the nested records are written, not
        // fields of the comment itself.
        EmfPlusCommentRecord output = ColorMath.cast(r, EmfPlusCommentRecord.class);
        EmfPlusRecordWriter writer = new EmfPlusRecordWriter(stream, coutner);
        writer.writeRecords(output.getRecords());
    }
}
