/*
 * Reads a palette record: a version, a start index and an entry count, then that many four-byte
 * entries packed into ARGB ints. Writing emits no bytes and only sets the write context mode.
 */
package com.belvovio.metadata.internal.emf.codec;

import com.belvovio.metadata.internal.shaded.graphics.imaging.fileformats.emf.emf.records.EmfRecord;
import com.belvovio.metadata.internal.shaded.graphics.imaging.fileformats.emf.emf.records.PaletteRecord;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.codeccontext.ReadContext;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.codeccontext.WriteContext;
import com.belvovio.metadata.internal.c.a.i.internal.dY.BaseRecordCodec;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.binaryio.BinaryReader;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.binaryio.BinaryWriter;

//----------------------------------------------------
//	Codec classes for EMF specific records.
//----------------------------------------------------

public class PaletteEntriesCodec extends BaseRecordCodec
{
    // Methods
    @Override
    public boolean readRecord(EmfRecord[] outRecord, BinaryReader reader, ReadContext ctx)
    {
        PaletteRecord record = new PaletteRecord(outRecord[0]);
        record.setVersion(reader.readInt());
        record.setStart(reader.readInt());
        record.setNumEntries(reader.readInt());
        // The bytes past the first 20 are the room for entries, at 4 bytes each, so a size of 36
        // allows 4; the subtraction is done in long so a large size cannot overflow.
        long maxEntries = ((long) record.getSize() - 20) / 4;
        // Rejects a negative count, or one the record cannot hold, before the array is allocated.
        if (record.getNumEntries() < 0 || record.getNumEntries() > maxEntries)
        {
            throw new IllegalArgumentException("Invalid palette entry count: " + record.getNumEntries());
        }
        int[] array = new int[record.getNumEntries()];

        for (int i = 0; i < array.length; i++)
        {
            // The first byte of each entry is skipped.
            reader.readByte();
            byte val1 = reader.readByte();
            byte val2 = reader.readByte();
            byte val3 = reader.readByte();
            // Packs the other three bytes under full alpha with the third byte highest; bytes
            // 0x10, 0x20, 0x30 give 0xFF302010.
            array[i] = ((255 << 24) | ((val3 & 255) << 16) | ((val2 & 255) << 8) | (255 & val1));
        }

        record.setEntries(array);
        outRecord[0] = record;
        return true;
    }

    @Override
    public void writeRecord(EmfRecord rec, BinaryWriter writer, WriteContext ctx)
    {
        // No bytes are written; only the context mode changes to 2.
        ctx.mode = 2;
    }
}
