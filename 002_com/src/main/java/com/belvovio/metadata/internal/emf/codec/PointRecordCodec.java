/*
 * Reads and writes a record made of an origin point followed by an extent size, each handled by
 * its own codec. readRecord wraps record[0] into the typed point record and passes it back through
 * record[0]. writeRecord casts the record and writes the origin and then the extent, the same
 * order in which readRecord consumes them.
 */
package com.belvovio.metadata.internal.emf.codec;

import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.codeccontext.ReadContext;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.codeccontext.WriteContext;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.binaryio.BinaryReader;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.binaryio.BinaryWriter;
import com.belvovio.metadata.internal.c.a.i.internal.dY.BaseRecordCodec;
import com.belvovio.metadata.internal.shaded.graphics.imaging.fileformats.emf.emf.records.EmfRecord;
import com.belvovio.metadata.internal.shaded.graphics.imaging.fileformats.emf.emf.records.EmfPointRecord;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers.PointCodec;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers.SizeCodec;
import com.belvovio.metadata.internal.lookup.ObjectConverter;

public class PointRecordCodec extends BaseRecordCodec {

    @Override
    public boolean readRecord(EmfRecord[] record, BinaryReader reader, ReadContext context) {
        EmfPointRecord pointRecord = new EmfPointRecord(record[0]);
        pointRecord.setOrigin(PointCodec.read(reader));
        // The extent must follow the origin; both codecs work sequentially on the stream, so
        // swapping these calls would mix up the two values.
        pointRecord.setExtent(SizeCodec.read(reader));

        record[0] = pointRecord;
        return true;
    }

    @Override
    public void writeRecord(EmfRecord p, BinaryWriter writer, WriteContext context) {
        EmfPointRecord pointRecord = ObjectConverter.castTo(p, EmfPointRecord.class);
        PointCodec.write(writer, pointRecord.getOrigin());
        SizeCodec.write(writer, pointRecord.getExtent());
    }
}
