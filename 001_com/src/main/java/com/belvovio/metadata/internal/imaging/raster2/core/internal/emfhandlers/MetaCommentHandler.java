/*
 * Reads a comment record made of an int field, a MetaCodec structure, a width and a height,
 * followed by optional raw bytes. Write emits nothing and only signals through the counter.
 */
package com.belvovio.metadata.internal.imaging.raster2.core.internal.emfhandlers;

import com.belvovio.metadata.internal.imaging.raster2.core.fileformats.emf.emf.records.EmfRecord;
import com.belvovio.metadata.internal.imaging.raster2.core.fileformats.emf.emf.records.MetaCommentRecord;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.handlers.RecordHandler;
import com.belvovio.metadata.internal.c.a.i.internal.emfgeometry.Counter;
import com.belvovio.metadata.internal.c.a.i.internal.emfgeometry.HandleTable;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.emfstructs.MetaCodec;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.binaryio.EmfPlusReader;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.binaryio.LittleEndianWriter;

public class MetaCommentHandler extends RecordHandler {
    @Override
    public boolean read(EmfRecord[] record, EmfPlusReader stream, HandleTable handleTable) {
        MetaCommentRecord output = new MetaCommentRecord(record[0]);
        output.setField(stream.readInt());
        output.setMeta(MetaCodec.read(stream));
        output.setWidth(stream.readInt());
        output.setHeight(stream.readInt());
        // The height doubles as the length of the trailing data. A zero or negative height reads
        // nothing and leaves data unset.
        if (output.getHeight() > 0) {
            output.setData(stream.readBytes(output.getHeight()));
        }
        record[0] = output;
        return true;
    }

    @Override
    public void write(EmfRecord r, LittleEndianWriter stream, Counter counter) {
        // No bytes are written. The counter's status is set to 2, the same value
        // MultiFormatHandler.write uses for comment ids whose output it skips.
        counter.status = 2;
    }
}
