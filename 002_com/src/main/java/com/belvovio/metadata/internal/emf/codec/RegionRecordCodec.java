/*
 * Reads and writes a region record whose payload is an int32 mode. readRecord builds the typed
 * record from record[0], reads the mode and stores the typed record back into record[0].
 * writeRecord casts the record and writes the mode, giving the same four-byte layout in both
 * directions.
 */
package com.belvovio.metadata.internal.emf.codec;

import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.codeccontext.ReadContext;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.codeccontext.WriteContext;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.binaryio.BinaryReader;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.binaryio.BinaryWriter;
import com.belvovio.metadata.internal.c.a.i.internal.dY.BaseRecordCodec;
import com.belvovio.metadata.internal.shaded.graphics.imaging.fileformats.emf.emf.records.EmfRecord;
import com.belvovio.metadata.internal.shaded.graphics.imaging.fileformats.emf.emf.records.EmfRegionRecord;
import com.belvovio.metadata.internal.lookup.ObjectConverter;

public class RegionRecordCodec extends BaseRecordCodec {

    @Override
    public boolean readRecord(EmfRecord[] record, BinaryReader reader, ReadContext context) {
        EmfRegionRecord regionRecord = new EmfRegionRecord(record[0]);
        // The mode is stored as read, with no range check.
        regionRecord.setMode(reader.readInt32());

        record[0] = regionRecord;
        return true;
    }

    @Override
    public void writeRecord(EmfRecord p, BinaryWriter writer, WriteContext context) {
        writer.writeInt32(ObjectConverter.castTo(p, EmfRegionRecord.class).getMode());
    }
}
