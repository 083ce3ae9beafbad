/*
 * Decodes palette data records laid out as an int32 index, an int32 header size, an int32 bits
 * size and then a byte block whose length is the two sizes added together. readRecord returns the
 * typed record through record[0]. writeRecord produces no bytes; it only sets the context's result
 * to 2.
 */
package com.belvovio.metadata.internal.emf.codec;

import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.codeccontext.ReadContext;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.codeccontext.WriteContext;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.binaryio.BinaryReader;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.binaryio.BinaryWriter;
import com.belvovio.metadata.internal.c.a.i.internal.dY.BaseRecordCodec;
import com.belvovio.metadata.internal.shaded.graphics.imaging.fileformats.emf.emf.records.EmfRecord;
import com.belvovio.metadata.internal.shaded.graphics.imaging.fileformats.emf.emf.records.EmfPaletteDataRecord;

public class PaletteDataRecordCodec extends BaseRecordCodec {

    @Override
    public boolean readRecord(EmfRecord[] record, BinaryReader reader, ReadContext context) {
        EmfPaletteDataRecord paletteRecord = new EmfPaletteDataRecord(record[0]);
        paletteRecord.setIndex(reader.readInt32());
        paletteRecord.setHeaderSize(reader.readInt32());
        paletteRecord.setBitsSize(reader.readInt32());

        // Adding in long keeps a sum such as 2,000,000,000 + 2,000,000,000 from wrapping to a
        // negative int, so an oversized block fails the record-size check instead.
        long size = (long) paletteRecord.getHeaderSize() + paletteRecord.getBitsSize();
        if (size > paletteRecord.getSize()) {
            throw new IllegalStateException("Invalid data size: " + size);
        }
        // When the sum is zero or negative, no bytes are read and the data stays unset.
        if (size > 0) {
            paletteRecord.setData(reader.readBytes((int) size));
        }

        record[0] = paletteRecord;
        return true;
    }

    @Override
    public void writeRecord(EmfRecord p, BinaryWriter writer, WriteContext context) {
        context.result = 2;
    }
}
