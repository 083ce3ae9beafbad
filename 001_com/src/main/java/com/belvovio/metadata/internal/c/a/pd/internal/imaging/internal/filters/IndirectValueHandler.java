/*
 * Reads and writes a record holding one value, choosing between two codecs by the record's flag.
 * decode wraps the generic record in an IndirectValueRecord and decodes the value with AngleCodecB
 * when flagged, else AngleCodecA. configure makes the same choice from the same flag, so a value
 * is always written with the codec matching the flag it carries.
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
import com.belvovio.metadata.internal.c.a.pd.internal.model.IndirectValueRecord;

public class IndirectValueHandler extends RecordHandler {
    @Override
    public boolean decode(BaseRecord[] newRecord, BinaryReader reader,
            ReadOptions options) {
        IndirectValueRecord result = new IndirectValueRecord(newRecord[0]);
        // The flag comes from the wrapped header, not from the stream, so no bytes are read before
        // the value itself.
        if (result.isFlagged()) {
			result.setValue(AngleCodecB.decode(reader));
		} else {
			result.setValue(AngleCodecA.decode(reader));
		}
        
        // The typed record replaces the generic one in the caller's slot, and the method always
        // returns true.
        newRecord[0] = result;
        return true;
    }

    @Override
    public void configure(BaseRecord record, BinaryWriter stream,
            WriteOptions options) {
        IndirectValueRecord pair = ValueConverter.tryCast(record, IndirectValueRecord.class);
        // Changing the flag after decoding without converting the value would write it in the
        // other codec's format.
        if (pair.isFlagged())
            AngleCodecB.encode(pair.getValue(), stream);
        else
            AngleCodecA.encode(pair.getValue(), stream);
    }
}
