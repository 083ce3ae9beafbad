/*
 * Reads and writes the single short of a ShortValueRecord, with no branch on the context. Read
 * stores one signed short, and write casts the stored value to short and emits it. An object of
 * another type makes either method throw ArgumentException built from this codec's class name and
 * the object's class name.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.PsdWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfobjects.ImagingObject;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfobjects.MetafileContext;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfobjects.ShortValueRecord;

public class ShortValueCodec extends DxfTableCollection {
    @Override
    public void read(ImagingObject record, BinaryReader binaryReader, MetafileContext metafileContextBase) {
        ShortValueRecord result = ValueConverter.tryCast(record, ShortValueRecord.class);
        if (result == null) {
            throw new ArgumentException(StringHelper.concatAll(new String[] { ObjectUtils.getType(this).getName(), " don't read object ", ObjectUtils.getType(record).getName() }));
        }
        // Exactly one word is consumed, and the context parameter is not read, so the record size
        // does not change the layout.
        result.setValue(binaryReader.readShort());
    }

    @Override
    public void write(ImagingObject record, PsdWriter wmfWriter) {
        ShortValueRecord normalValueRecord = ValueConverter.tryCast(record, ShortValueRecord.class);
        if (normalValueRecord == null) {
            throw new ArgumentException(StringHelper.concatAll(new String[] { ObjectUtils.getType(this).getName(), " don't write object ", ObjectUtils.getType(record).getName() }));
        } else {
            // The cast keeps the low 16 bits of the stored value, so a value that came from read
            // is written back unchanged.
            wmfWriter.writeShort((short) normalValueRecord.getValue());
        }
    }
}
