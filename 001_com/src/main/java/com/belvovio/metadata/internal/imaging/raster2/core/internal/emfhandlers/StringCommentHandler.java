/*
 * Reads and writes a comment record made of one int field followed by a blob handled by BlobCodec.
 * write mirrors read field for field, so the two must change together.
 */
package com.belvovio.metadata.internal.imaging.raster2.core.internal.emfhandlers;

import com.belvovio.metadata.internal.imaging.raster2.core.fileformats.emf.emf.records.EmfRecord;
import com.belvovio.metadata.internal.imaging.raster2.core.fileformats.emf.emf.records.StringCommentRecord;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.handlers.RecordHandler;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.objectcodecs.BlobCodec;
import com.belvovio.metadata.internal.c.a.i.internal.emfgeometry.Counter;
import com.belvovio.metadata.internal.c.a.i.internal.emfgeometry.HandleTable;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.binaryio.EmfPlusReader;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.binaryio.LittleEndianWriter;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.typeutils.ColorMath;

public class StringCommentHandler extends RecordHandler {
    @Override
    public boolean read(EmfRecord[] record, EmfPlusReader stream, HandleTable handleTable) {
        StringCommentRecord output = new StringCommentRecord(record[0]);
        output.setField(stream.readInt());
        // BlobCodec decides how many bytes the blob takes, so the stream position after this read
        // depends on it.
        output.setStringData(BlobCodec.readBlob(stream));
        record[0] = output;
        return true;
    }

    @Override
    public void write(EmfRecord r, LittleEndianWriter stream, Counter counter) {
        // ColorMath.cast narrows the generic record to the string comment type before its fields
        // are written.
        StringCommentRecord output = ColorMath.cast(r, StringCommentRecord.class);
        stream.writeInt(output.getField());
        BlobCodec.writeBlob(stream, output.getStringData());
    }
}
