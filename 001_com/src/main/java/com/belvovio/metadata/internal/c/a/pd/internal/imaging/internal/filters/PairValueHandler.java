/*
 * Reads and writes a record made of two int fields and two values. The first value always uses
 * AngleCodecA. The second uses AngleCodecB when the record is compound, else AngleCodecA. decode
 * fills a PairValueRecord in the order ordinal, secondary, first, second, and configure writes the
 * same four fields in the same order, so the two methods stay in step field by field.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.ReadOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.WriteOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.RecordHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records2.AngleCodecA;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records2.AngleCodecB;
import com.belvovio.metadata.internal.c.a.pd.internal.model.BaseRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.model.PairValueRecord;

public class PairValueHandler extends RecordHandler {
    @Override
    public boolean decode(BaseRecord[] newRecord, BinaryReader reader,
            ReadOptions options) {
        PairValueRecord result = new PairValueRecord(newRecord[0]);
        // The ordinal and secondary ints are taken as read, with no range check.
        result.setOrdinal(reader.readInt());
        result.setSecondary(reader.readInt());
        result.setFirst(AngleCodecA.decode(reader));
        // The compound test reads the wrapped header, not the two ints just read, so those ints do
        // not affect which codec decodes the second value.
        if (result.isCompound()){
			result.setSecond(AngleCodecB.decode(reader));
		} else{
			result.setSecond(AngleCodecA.decode(reader));
		}
        newRecord[0] = result;
        return true;
    }

    @Override
    public void configure(BaseRecord record, BinaryWriter stream,
            WriteOptions options) {
        PairValueRecord pair = ValueConverter.tryCast(record, PairValueRecord.class);
        // The write order must match the read order in decode exactly, or every later field
        // shifts.
        stream.writeInt(pair.getOrdinal());
        stream.writeInt(pair.getSecondary());
        AngleCodecA.encode(pair.getFirst(), stream);
        if (pair.isCompound())
            AngleCodecB.encode(pair.getSecond(), stream);
        else
            AngleCodecA.encode(pair.getSecond(), stream);
    }
}
