/*
 * Reads and writes a record whose body is a single int. decode wraps the generic record in a
 * SingleValueRecord, stores the int and puts the typed record back in the caller's slot. configure
 * casts the record and writes that int back unchanged.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.ReadOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.WriteOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.RecordHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.model.BaseRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.model.SingleValueRecord;

public class SingleValueHandler  extends RecordHandler{

    @Override
    public boolean decode(BaseRecord[] newRecord, BinaryReader reader,
            ReadOptions options) {
    	SingleValueRecord result = new SingleValueRecord(newRecord[0]);
        // Any int value is accepted; no range check is made.
        result.setValue(reader.readInt());
        newRecord[0] = result;
        return true;
    }

    @Override
    public void configure(BaseRecord record, BinaryWriter stream,
            WriteOptions options) {
    	// The cast assumes the record is a SingleValueRecord, as decode produces.
    	SingleValueRecord value = ValueConverter.tryCast(record, SingleValueRecord.class);
        stream.writeInt(value.getValue());
    }

}
