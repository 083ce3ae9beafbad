/*
 * Reads and writes a record whose whole body is region data. RegionDataCodec handles the byte
 * layout in both directions, and the result is held in a RegionDataRecord.
 */
package com.belvovio.metadata.internal.emf.codec;

import com.belvovio.metadata.internal.shaded.graphics.imaging.fileformats.emf.emf.records.EmfRecord;
import com.belvovio.metadata.internal.shaded.graphics.imaging.fileformats.emf.emf.records.RegionDataRecord;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.codeccontext.ReadContext;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.codeccontext.WriteContext;
import com.belvovio.metadata.internal.c.a.i.internal.dY.BaseRecordCodec;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.binaryio.BinaryReader;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.binaryio.BinaryWriter;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.emfobjects.RegionDataCodec;

public class FontRecordCodec extends BaseRecordCodec
{
    // Methods
    @Override
    public boolean readRecord(EmfRecord[] outRecord, BinaryReader reader, ReadContext ctx)
    {
        // The new record is built from the one passed in outRecord[0], and the slot is overwritten
        // so the caller receives the typed record; it always reports success.
        RegionDataRecord rec = new RegionDataRecord(outRecord[0]);
        rec.setRegionData(RegionDataCodec.read(reader));
        outRecord[0] = rec;
        return true;
    }

    @Override
    public void writeRecord(EmfRecord source, BinaryWriter writer, WriteContext ctx)
    {
        // castTo gives the RegionDataRecord whose region data is written; nothing is written
        // before or after it.
        RegionDataRecord rec = (RegionDataRecord)ObjectConverter.castTo(source, RegionDataRecord.class);
        RegionDataCodec.write(writer, rec.getRegionData());
    }
}
