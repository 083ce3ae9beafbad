/*
 * Reads and writes a record whose body is an item count followed by that many items, using one of
 * three codecs. decode wraps the incoming generic record in a ByteArrayRecord, reads the count and
 * chooses a codec from the record's flags. configure writes the length of the item array as the
 * count and makes the same choice from the same flags. The flags must therefore be unchanged
 * between reading and writing, or the items are written in a different coding than they were read.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.ReadOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.WriteOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.RecordHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records2.TypeCodecA;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records2.TypeCodecB;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records2.TypeCodecC;
import com.belvovio.metadata.internal.c.a.pd.internal.model.BaseRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.model.ByteArrayRecord;

public class ByteArrayHandler  extends RecordHandler{

    @Override
    public boolean decode(BaseRecord[] newRecord, BinaryReader reader,
            ReadOptions options) {
        ByteArrayRecord result = new ByteArrayRecord(newRecord[0]);
        // The count goes straight to the codec; no range or sign check is made in this method.
        int pairCount = reader.readInt();
        // Wide takes precedence: a record that is both wide and paletted always uses TypeCodecB,
        // and only a record that is not wide can reach the paletted test.
        if (result.isWide()) {
			result.setItems(TypeCodecB.decode(pairCount, reader));
		} else {
			if (result.isPaletted())
				result.setItems(TypeCodecC.decode(pairCount, reader));
			else
				result.setItems(TypeCodecA.decode(pairCount, reader));
		}
        
        
        // The one-element array is an in-out slot: the typed record replaces the generic one for
        // the caller, and this method always reports true.
        newRecord[0] = result;
        return true;
    }

    @Override
    public void configure(BaseRecord record, BinaryWriter stream,
            WriteOptions options) {
    	ByteArrayRecord container = ValueConverter.tryCast(record, ByteArrayRecord.class);
        // The count written is the actual array length, so it always agrees with the number of
        // items the codec writes next.
        stream.writeInt(container.getItems().length);

        if (container.isWide())
            TypeCodecB.encode(container.getItems(), stream);
        else
        {
            if (container.isPaletted())
            	TypeCodecC.encode(container.getItems(), stream);
            else
            	TypeCodecA.encode(container.getItems(), stream);
        }
    }

}
