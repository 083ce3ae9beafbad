/*
 * Converts a color record to and from a single int32. readRecord builds the typed record from
 * record[0], reads the color and hands it back through record[0]. writeRecord writes that same
 * int32 from the cast record, so reading and writing use the same four-byte layout.
 */
package com.belvovio.metadata.internal.emf.codec;

import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.codeccontext.ReadContext;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.codeccontext.WriteContext;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.binaryio.BinaryReader;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.binaryio.BinaryWriter;
import com.belvovio.metadata.internal.c.a.i.internal.dY.BaseRecordCodec;
import com.belvovio.metadata.internal.shaded.graphics.imaging.fileformats.emf.emf.records.EmfRecord;
import com.belvovio.metadata.internal.shaded.graphics.imaging.fileformats.emf.emf.records.EmfColorRecord;
import com.belvovio.metadata.internal.lookup.ObjectConverter;

public class ColorRecordCodec extends BaseRecordCodec {

    @Override
    public boolean readRecord(EmfRecord[] record, BinaryReader reader, ReadContext context) {
        EmfColorRecord colorRecord = new EmfColorRecord(record[0]);
        // The color is kept as the raw int32 read from the stream; no splitting into channels
        // happens here.
        colorRecord.setColor(reader.readInt32());

        record[0] = colorRecord;
        return true;
    }

    @Override
    public void writeRecord(EmfRecord p, BinaryWriter writer, WriteContext context) {
        writer.writeInt32(ObjectConverter.castTo(p, EmfColorRecord.class).getColor());
    }
}
