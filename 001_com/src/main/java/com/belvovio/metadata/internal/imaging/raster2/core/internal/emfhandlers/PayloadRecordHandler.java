/*
 * Reads and writes a record of four ints followed by a data block whose length is the sum of the
 * third and fourth ints.
 */
package com.belvovio.metadata.internal.imaging.raster2.core.internal.emfhandlers;

import com.belvovio.metadata.internal.imaging.raster2.core.fileformats.emf.emf.records.EmfRecord;
import com.belvovio.metadata.internal.imaging.raster2.core.fileformats.emf.emf.records.PayloadRecord;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.handlers.RecordHandler;
import com.belvovio.metadata.internal.c.a.i.internal.emfgeometry.Counter;
import com.belvovio.metadata.internal.c.a.i.internal.emfgeometry.HandleTable;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.binaryio.EmfPlusReader;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.binaryio.LittleEndianWriter;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.typeutils.ColorMath;

public class PayloadRecordHandler extends RecordHandler {
    @Override
    public boolean read(EmfRecord[] record, EmfPlusReader stream, HandleTable handleTable) {
        PayloadRecord output = new PayloadRecord(record[0]);
        output.setFirst(stream.readInt());
        output.setSecond(stream.readInt());
        output.setThird(stream.readInt());
        output.setFourth(stream.readInt());
        // For example, third 40 and fourth 1024 read 1064 bytes. A sum of 0 or less reads nothing
        // and leaves data unset.
        int totalSize = output.getThird() + output.getFourth();
        if (totalSize > 0) {
            output.setData(stream.readBytes(totalSize));
        }
        record[0] = output;
        return true;
    }

    @Override
    public void write(EmfRecord r, LittleEndianWriter stream, Counter counter) {
        PayloadRecord output = ColorMath.cast(r, PayloadRecord.class);
        stream.writeInt(output.getFirst());
        stream.writeInt(output.getSecond());
        stream.writeInt(output.getThird());
        stream.writeInt(output.getFourth());
        // The written length comes from the data array, not from the third and fourth fields.
        // Callers that change data must keep those fields summing to its length, or the record
        // will not read back the same. Null or empty data writes only the four ints.
        if (output.getData() != null && output.getData().length > 0) {
            stream.write(output.getData(), 0, output.getData().length);
        }
    }
}
