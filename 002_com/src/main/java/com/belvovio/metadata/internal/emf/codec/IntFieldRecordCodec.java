/*
 * Converts a record whose body is one 32-bit value between those bytes and an IntFieldRecord.
 */
package com.belvovio.metadata.internal.emf.codec;

import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.emf.emf.records.EmfRecord;
import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.emf.emf.records.IntFieldRecord;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.context.ReadContext;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.context.WriteContext;
import com.belvovio.metadata.internal.c.a.i.internal.dY.BaseRecordCodec;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.lookup.ObjectConverter;

public class IntFieldRecordCodec extends BaseRecordCodec {
    /**
     * Wraps map[0] as an IntFieldRecord, reads one int into its value, puts the typed record back
     * into slot 0 and always returns true.
     */
    @Override
    public boolean readRecord(EmfRecord[] map, BinaryReader reader, ReadContext ctx) {
        IntFieldRecord rec = new IntFieldRecord(map[0]);
        rec.setValue(reader.readInt());

        map[0] = rec;
        return true;
    }

    @Override
    public void writeRecord(EmfRecord record, BinaryWriter writer, WriteContext ctx) {
        writer.writeInt(ObjectConverter.castTo(record, IntFieldRecord.class).getValue());
    }
}
