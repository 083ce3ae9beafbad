/*
 * Reads and writes a record of bounds, a data size and a data array handled by ArrayCodec. Writing
 * first encodes the array into a temporary buffer so its real byte length is known. That length
 * must be known because the size field comes before the data in the stream.
 */
package com.belvovio.metadata.internal.emf.codec;

import com.belvovio.metadata.internal.shaded.graphics.imaging.fileformats.emf.emf.records.DataRecord;
import com.belvovio.metadata.internal.shaded.graphics.imaging.fileformats.emf.emf.records.EmfRecord;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.codeccontext.ReadContext;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.codeccontext.WriteContext;
import com.belvovio.metadata.internal.c.a.i.internal.dY.BaseRecordCodec;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.binaryio.BinaryReader;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.binaryio.BinaryWriter;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.shaded.graphics.imaging.system.io.ByteStream;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers.BoundsCodec;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.emfobjects.ArrayCodec;

public class TextRecordCodec extends BaseRecordCodec
{
    // Methods
    @Override
    public boolean readRecord(EmfRecord[] outRecord, BinaryReader reader, ReadContext ctx)
    {
        DataRecord record = new DataRecord(outRecord[0]);
        record.setBounds(BoundsCodec.read(reader));
        // This size tells ArrayCodec how much data follows.
        record.setDataSize(reader.readInt());
        (record).setData(ArrayCodec.read(reader, record.getDataSize()));
        outRecord[0] = record;
        return true;
    }

    @Override
    public void writeRecord(EmfRecord rec, BinaryWriter writer, WriteContext ctx)
    {
        DataRecord record = (DataRecord)ObjectConverter.castTo(rec, DataRecord.class);
        byte[] array = null;
        // A scratch buffer so the encoded length can be measured before anything goes to the real
        // writer.
        ByteStream stream = new ByteStream();

        try
        {
            BinaryWriter w = new BinaryWriter(stream);

            try
            {
                ArrayCodec.write(w, record.getData());
                w.flush();
                // The buffer is copied out only after the flush, so every byte ArrayCodec wrote is
                // included.
                array = stream.toArray();
            }
            finally
            {
                // The writer is disposed before the stream it wraps.
                w.dispose();
            }

        }

        finally
        {
            stream.dispose();
        }

        // The stored data size is replaced by the encoded length, which changes the record passed
        // in; an array that encodes to 12 bytes sets it to 12 whatever it held before.
        record.setDataSize(array.length);
        BoundsCodec.write(writer, record.getBounds());
        writer.writeInt(record.getDataSize());
        // The buffered bytes follow the size field, matching the order readRecord expects.
        writer.write(array, 0, array.length);
    }
}
