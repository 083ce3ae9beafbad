/*
 * Carries two unsigned 16-bit values, first and then second, from a BinaryReader into a
 * TwoValueRecord and back out through a PsdWriter. As in the other handlers, storage that is not a
 * TwoValueRecord is rejected with an ArgumentException before anything is read or written.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.PsdWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.metafile.ImagingObject;
import com.belvovio.metadata.internal.c.a.pd.internal.metafile.MetafileContext;
import com.belvovio.metadata.internal.c.a.pd.internal.metafile.TwoValueRecord;

public class TwoValueRecordHandler extends WmfRecordHandler {
    @Override
    public void read(ImagingObject storage, BinaryReader reader, MetafileContext host) {
        // tryCast returns null instead of throwing on a mismatch. The check turns that into an
        // exception that names both classes.
        TwoValueRecord record = ValueConverter.tryCast(storage, TwoValueRecord.class);
        if (record == null) {
            throw new ArgumentException(StringHelper.concatAll(ObjectUtils.getType(this).getName(), " don't read object ", ObjectUtils.getType(storage).getName()));
        }

        // Each value lies in the range 0 to 65535, and the order first then second must match
        // write.
        record.setFirst(reader.readUnsignedShort());
        record.setSecond(reader.readUnsignedShort());
    }

    @Override
    public void write(ImagingObject storage, PsdWriter writer) {
        TwoValueRecord record = ValueConverter.tryCast(storage, TwoValueRecord.class);
        if (record == null) {
            throw new ArgumentException(StringHelper.concatAll(ObjectUtils.getType(this).getName(), " don't write object ", ObjectUtils.getType(storage).getName()));
        }
        // These values are written in the same order as read, so swapping these two lines would
        // exchange the values on the next read.
        writer.writeUShort(record.getFirst());
        writer.writeUShort(record.getSecond());
    }
}
