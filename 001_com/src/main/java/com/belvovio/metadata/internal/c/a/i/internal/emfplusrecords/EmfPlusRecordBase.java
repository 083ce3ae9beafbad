/*
 * Base for per-type EMF+ record handlers: readHeader fills a record's 12-byte header before the
 * type-specific handler reads its body, and the default write only touches the shared counter.
 */
package com.belvovio.metadata.internal.c.a.i.internal.emfplusrecords;

import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.emf.emfplus.records.EmfPlusRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.recordprocessing.RecordProcessor;
import com.belvovio.metadata.internal.c.a.i.internal.emfgeometry.Counter;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.binaryio.EmfPlusReader;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.binaryio.LittleEndianWriter;

public abstract class EmfPlusRecordBase extends RecordProcessor<EmfPlusRecord> {
    /**
     * Reads the fields in the order type, flags, size, data size (2 + 2 + 4 + 4 bytes), which is
     * the order EmfPlusRecordWriter.writeHeader writes them; the stream must be at the start of a
     * record.
     */
    public static void readHeader(EmfPlusRecord record, EmfPlusReader reader) {
        record.setType(reader.readInt16());
        record.setFlags(reader.readInt16());
        record.setSize(reader.readInt32());
        record.setDataSize(reader.readInt32());
    }

    @Override
    public void write(EmfPlusRecord record, LittleEndianWriter writer, Counter counter) {
        // Sets the shared counter's index to 2 and writes no bytes; a subclass that overrides
        // write decides its own output.
        counter.index = 2;
    }
}
