/*
 * Reads and writes a record of four ints, of which only the first three are kept in a MetaRecord.
 * The fourth is skipped on read and written as 0.
 */
package com.belvovio.metadata.internal.emf.codec;

import com.belvovio.metadata.internal.shaded.graphics.imaging.fileformats.emf.emf.records.EmfRecord;
import com.belvovio.metadata.internal.shaded.graphics.imaging.fileformats.emf.emf.records.MetaRecord;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.codeccontext.ReadContext;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.codeccontext.WriteContext;
import com.belvovio.metadata.internal.c.a.i.internal.dY.BaseRecordCodec;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.binaryio.BinaryReader;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.binaryio.BinaryWriter;

public class MetaRecordCodec extends BaseRecordCodec
{
    // Methods
    @Override
    public boolean readRecord(EmfRecord[] outRecord, BinaryReader reader, ReadContext ctx)
    {
        MetaRecord record = new MetaRecord(outRecord[0]);
        record.setValue1(reader.readInt());
        record.setValue2(reader.readInt());
        record.setValue3(reader.readInt());
        // The fourth int is read only to move the stream past it; its value is dropped.
        reader.readInt();
        outRecord[0] = record;
        return true;
    }

    @Override
    public void writeRecord(EmfRecord rec, BinaryWriter writer, WriteContext ctx)
    {
        // A record that is not already a MetaRecord is wrapped by the MetaRecord constructor, so
        // any EmfRecord can be written without a cast failure.
        MetaRecord record = rec instanceof MetaRecord ? (MetaRecord) rec : new MetaRecord(rec);
        writer.writeInt(record.getValue1());
        writer.writeInt(record.getValue2());
        writer.writeInt(record.getValue3());
        // A constant 0 fills the fourth slot, because no value for it is kept.
        writer.writeInt(0);
    }
}
