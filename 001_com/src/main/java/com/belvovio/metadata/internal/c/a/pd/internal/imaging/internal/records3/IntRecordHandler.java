/*
 * Moves a single unsigned 16-bit value between the stream and an IntRecord. read fills the record
 * from a BinaryReader, and write emits the same value through a PsdWriter. Storage of any other
 * type is rejected with an ArgumentException before any value is read or written.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.PsdWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.metafile.ImagingObject;
import com.belvovio.metadata.internal.c.a.pd.internal.metafile.IntRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.metafile.MetafileContext;

public class IntRecordHandler extends WmfRecordHandler {
    @Override
    public void read(ImagingObject storage, BinaryReader reader, MetafileContext host) {
        // A null from tryCast means storage is not an IntRecord. The message built below names
        // this handler's class and the storage's class.
        IntRecord record = ValueConverter.tryCast(storage, IntRecord.class);
        if (record == null) {
            throw new ArgumentException(StringHelper.concatAll(ObjectUtils.getType(this).getName(), " don't read object ", ObjectUtils.getType(storage).getName()));
        }
        record.setValue(reader.readUnsignedShort());
    }

    @Override
    public void write(ImagingObject storage, PsdWriter writer) {
        IntRecord record = ValueConverter.tryCast(storage, IntRecord.class);
        if (record == null) {
            throw new ArgumentException(StringHelper.concatAll(ObjectUtils.getType(this).getName(), " don't write object ", ObjectUtils.getType(storage).getName()));
        }

        // The value is written as an unsigned short to mirror readUnsignedShort, so read and write
        // agree on width and signedness and the value keeps its range of 0 to 65535.
        writer.writeUShort(record.getValue());
    }
}
